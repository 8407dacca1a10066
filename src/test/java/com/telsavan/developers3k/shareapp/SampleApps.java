/*
 * Test helper that installs packages into Robolectric's package manager, each with a real APK file
 * of a given size, a launcher activity, a green icon and install and update times. It then
 * launches MainActivity and reads the RecyclerView cards back as text. installThree is the shared
 * fixture; cards lays out the list before reading so the child views exist; waitFor pumps the main
 * looper while background tasks finish.
 */
package com.telsavan.developers3k.shareapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apkshare.shareapp.bluetooth.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Installs apps on the Robolectric device and reads what MainActivity shows, for AppStart and the
 * tests.
 */
public class SampleApps {

    /**
     * Three user apps with labels in mixed case: by name apple, Banana, Zebra; by size Banana,
     * Zebra, apple; by install date (newest first) Zebra, apple, Banana.
     */
    public static void installThree() {
        // APK sizes of 700, 3072 and 1536 bytes show as 700 B, 3.00 KB and 1.50 KB.
        install("com.example.apple", "apple Notes", 700, date(2026, 3, 10), 0);
        install("com.example.banana", "Banana Chat", 3072, date(2026, 0, 5), 0);
        install("com.example.zebra", "Zebra Camera", 1536, date(2026, 5, 15), 0);
    }

    public static long date(int year, int month, int day) {
        // GregorianCalendar months count from 0. Noon keeps the calendar day unchanged under any
        // time-zone shift of less than 12 hours.
        return new GregorianCalendar(year, month, day, 12, 0).getTimeInMillis();
    }

    /**
     * Installs a package with a launcher activity and an APK file of apkSize bytes.
     */
    public static PackageInfo install(String packageName, CharSequence label, int apkSize, long installTime, int flags) {
        Context context = RuntimeEnvironment.getApplication();
        // The file sits in the cache directory and is named after the package, so installing the
        // same package again rewrites it.
        File apk = new File(context.getCacheDir(), packageName + ".src.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            for (int i = 0; i < apkSize; i++) {
                // write(int) keeps only the low 8 bits, so the file holds exactly apkSize bytes in
                // a repeating 0–255 pattern, which the extract test compares byte for byte.
                out.write(i);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.firstInstallTime = installTime;
        // lastUpdateTime is one day (86400000 ms) after install; the info screen shows it as the
        // update date.
        packageInfo.lastUpdateTime = installTime + 86400000L;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is a CharSequence, so styled text such as the output of Html.fromHtml
        // is stored as given.
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.sourceDir = apk.getPath();
        // Both paths point at the same file, and ApkPathResolver reads publicSourceDir.
        packageInfo.applicationInfo.publicSourceDir = apk.getPath();
        packageInfo.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        shadowOf(context.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
        // Every installed package gets a launcher activity named package + ".Main"; the Open test
        // expects exactly that component.
        addLauncher(packageName, packageName + ".Main");
        return packageInfo;
    }

    public static void addLauncher(String packageName, String activityName) {
        ComponentName main = new ComponentName(packageName, activityName);
        // addActivityIfNotPresent leaves an existing component alone, so calling addLauncher again
        // for the same activity only adds its filter.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    public static MainActivity start() {
        return launch().get();
    }

    public static ActivityController<MainActivity> launch() {
        // One folder for every test, since FileProvider keeps the first root it was given.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "external").toAbsolutePath());
        Context context = RuntimeEnvironment.getApplication();
        // Gives the running app's own package an icon before launch.
        shadowOf(context.getPackageManager()).setApplicationIcon(context.getPackageName(), new ColorDrawable(Color.BLUE));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup runs create, start and resume. idle then runs whatever the activity posted to the
        // main looper.
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until done holds, while the task executor's thread works.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds. On timeout it returns quietly and leaves
        // the caller's assertions to fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    public static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * Each card as "label | package | size | date".
     */
    public static List<String> cards(RecyclerView list) {
        // RecyclerView creates children only during layout; a height of 5000 px is enough for
        // every sample card to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            cards.add(text(card, R.id.app_label) + " | " + text(card, R.id.app_package) + " | "
                    + text(card, R.id.tvSize) + " | " + text(card, R.id.tvInstalledDate));
        }
        return cards;
    }

    public static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (String card : cards(list)) {
            // A label is everything before the first " | ", so a label that contains that
            // separator would be cut short.
            labels.add(card.substring(0, card.indexOf(" | ")));
        }
        return labels;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
