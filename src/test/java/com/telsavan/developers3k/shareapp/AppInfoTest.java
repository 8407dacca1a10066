/*
 * Robolectric tests for the app info screen. One installs a package with one granted and one
 * denied permission, opens the screen from the first card's info button, and checks every field
 * and row colour. The other opens the screen for a package that is not installed and checks the
 * fallbacks.
 */
package com.telsavan.developers3k.shareapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apkshare.shareapp.bluetooth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    /**
     * Reads a view's text as a String, so assertEquals compares content rather than CharSequence
     * types.
     */
    private static String text(AppInfoClass info, int id) {
        return String.valueOf(((TextView) info.findViewById(id)).getText());
    }

    private static String row(View row) {
        return ((TextView) row.findViewById(R.id.deviceinfo)).getText() + " " + status(row).getText();
    }

    private static TextView status(View row) {
        return row.findViewById(R.id.deviceinfo_value);
    }

    @Test
    public void infoIconShowsTheAppAndItsPermissionsAllowedOrDenied() {
        // GregorianCalendar months count from 0, so month 3 shows as 04. The update date, set one
        // day later by SampleApps.install, shows the next day.
        PackageInfo apple = SampleApps.install("com.example.apple", "apple Notes", 700, SampleApps.date(2026, 3, 10), 0);
        apple.requestedPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};
        // Flags line up with requestedPermissions by index: CAMERA is granted, and READ_CONTACTS
        // has 0, so it counts as denied.
        apple.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED, 0};
        // Installing again replaces the PackageInfo, so the permission arrays set above are what
        // the package manager returns.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(apple);
        MainActivity activity = SampleApps.start();
        // cards measures and lays out the list, so its children exist before getChildAt is called.
        SampleApps.cards(SampleApps.list(activity));
        SampleApps.list(activity).getChildAt(0).findViewById(R.id.openinapp).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The info button only records the intent. The test then builds AppInfoClass itself from
        // that captured intent.
        assertEquals(AppInfoClass.class.getName(), intent.getComponent().getClassName());

        AppInfoClass info = Robolectric.buildActivity(AppInfoClass.class, intent).setup().get();
        assertEquals("apple Notes", text(info, R.id.info_label));
        assertEquals("com.example.apple", text(info, R.id.info_package));
        // 700 is under 1024, so formatSize shows the exact byte count.
        assertEquals("700 B", text(info, R.id.info_size));
        assertEquals("04-10-2026", text(info, R.id.info_installed));
        assertEquals("04-11-2026", text(info, R.id.info_updated));
        ListView permissions = info.findViewById(R.id.info_permissions);
        ListAdapter rows = permissions.getAdapter();
        assertEquals(2, rows.getCount());
        View allowed = rows.getView(0, null, permissions);
        View denied = rows.getView(1, null, permissions);
        assertEquals(Manifest.permission.CAMERA + " Allowed", row(allowed));
        // Allowed rows use the allowedColor resource; denied rows use plain red.
        assertEquals(info.getColor(R.color.allowedColor), status(allowed).getCurrentTextColor());
        assertEquals(Manifest.permission.READ_CONTACTS + " Denied", row(denied));
        assertEquals(Color.RED, status(denied).getCurrentTextColor());
    }

    @Test
    public void aPackageThatIsNotInstalledShowsUnknownAndNoRows() {
        // No package is installed under this name.
        Intent intent = new Intent().putExtra("packagename", "com.example.gone");
        AppInfoClass info = Robolectric.buildActivity(AppInfoClass.class, intent).setup().get();
        assertEquals("Unknown", text(info, R.id.info_label));
        // The size stays empty because getApkSize threw and the catch left the view unset.
        assertEquals("", text(info, R.id.info_size));
        assertEquals(0, ((ListView) info.findViewById(R.id.info_permissions)).getAdapter().getCount());
    }
}
