/*
 * Robolectric tests for the card's action dialog on apple Notes, the first card by name. Each test
 * taps the card, picks a row through the dialog's ListView, and checks what starts, what toasts,
 * or which file is written. Share, extract and Bluetooth finish in background tasks, so the tests
 * pump the main looper with SampleApps.waitFor until the chooser or result dialog appears. Storage
 * permission is granted per test through the application shadow; the permission test starts
 * without it to check that the action is kept and later replayed.
 */
package com.telsavan.developers3k.shareapp.list;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apkshare.shareapp.bluetooth.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telsavan.developers3k.shareapp.MainActivity;
import com.telsavan.developers3k.shareapp.SampleApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The card menu's rows, picked as a user does, on the first card: apple Notes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActionsTest {
    private static final String APPLE = "com.example.apple";
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void start() {
        SampleApps.installThree();
        activity = SampleApps.start();
        list = SampleApps.list(activity);
        // Lays out the list once, so getChildAt(0) returns apple's card in tapFirstCard.
        SampleApps.cards(list);
    }

    private ListView tapFirstCard() {
        // idle runs the click's posted work, so the dialog is showing before it is read.
        list.getChildAt(0).performClick();
        SampleApps.idle();
        return ShadowAlertDialog.getLatestAlertDialog().getListView();
    }

    private void pick(int row) {
        // performItemClick on the dialog's ListView reaches the dialog's item listener just as a
        // tap on that row would.
        shadowOf(tapFirstCard()).performItemClick(row);
        SampleApps.idle();
    }

    private void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The intent that the chooser, started by a task, offers.
     */
    private Intent chosenIntent() throws InterruptedException {
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity then
        // takes the same one.
        SampleApps.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent travels inside the chooser as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertApkUri(Intent send) {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority must match the app's FileProvider, and the path must end with the file
        // name ApkPathResolver writes.
        assertEquals("com.apkshare.shareapp.bluetooth.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/" + APPLE + ".apk"));
    }

    @Test
    public void tapOpensTheSevenActionsWithIcons() {
        ListView rows = tapFirstCard();
        ListAdapter menu = rows.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            titles.add(((TextView) menu.getView(i, null, rows).findViewById(R.id.title)).getText().toString());
            assertNotNull(((ImageView) menu.getView(i, null, rows).findViewById(R.id.icon)).getDrawable());
        }
        // This row order gives the indexes pick uses below: 0 is Open and 6 is Uninstall.
        assertEquals(Arrays.asList("Open", "Share APK", "Extract APK", "Send over Bluetooth", "Store page",
                "App settings", "Uninstall"), titles);
    }

    @Test
    public void everyFourthTapShowsALoadedInterstitialAndTheMenuAfterIt() {
        AppListAdapter adapter = (AppListAdapter) list.getAdapter();
        final int[] shown = {0};
        // The override counts show calls while still running the real show, and assigning the
        // adapter's field makes the taps use this ad.
        adapter.interstitialAd = new InterstitialAd(activity) {
            @Override
            public void show() {
                shown[0]++;
                super.show();
            }
        };
        for (int tap = 1; tap <= 8; tap++) {
            if (tap == 5) {
                // The ad is loaded only before tap 5, so taps 1–4 find nothing to show. Tap 8, the
                // next fourth tap, shows it once.
                adapter.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
            int menus = ShadowDialog.getShownDialogs().size();
            tapFirstCard();
            // Every tap adds exactly one dialog, so the menu still appears on a tap that shows an
            // ad.
            assertEquals(menus + 1, ShadowDialog.getShownDialogs().size());
            assertEquals("tap " + tap, tap == 8 ? 1 : 0, shown[0]);
        }
        // An ad is loaded again after the eighth tap.
        assertTrue(adapter.interstitialAd.isLoaded());
    }

    @Test
    public void openStartsTheLaunchIntentOrToastsWithoutOne() {
        pick(0);
        assertEquals(new ComponentName(APPLE, APPLE + ".Main"), shadowOf(activity).getNextStartedActivity().getComponent());
        // Removing the launcher filter leaves the package without a launch intent, so Open must
        // toast instead of starting an activity.
        shadowOf(activity.getPackageManager()).clearIntentFilterForActivity(new ComponentName(APPLE, APPLE + ".Main"));
        pick(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.non_launchable_package), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareApkOffersTheProviderUri() throws Exception {
        grantStorage();
        pick(1);
        Intent send = chosenIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The APK MIME type and the read-URI grant let the receiving app open the content URI.
        assertEquals("application/vnd.android.package-archive", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertApkUri(send);
    }

    @Test
    public void extractCopiesTheApkAndYesSharesIt() throws Exception {
        grantStorage();
        pick(2);
        // The copy runs on the task thread; the dialog title becomes "Success" once it is done.
        SampleApps.waitFor(() -> "Success".equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        File copy = new File(Environment.getExternalStorageDirectory(), "ShareApp/" + APPLE + ".apk");
        String source = activity.getPackageManager().getApplicationInfo(APPLE, 0).publicSourceDir;
        // The copy must match the source byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(source).toPath()), Files.readAllBytes(copy.toPath()));
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(success).getMessage().toString().contains(copy.getPath()));
        // The positive button on the success dialog starts the same share chooser as Share APK.
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SampleApps.idle();
        Intent send = chosenIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertApkUri(send);
    }

    @Test
    public void bluetoothSendsTheApkAsZipToBluetoothOnly() throws Exception {
        grantStorage();
        pick(3);
        Intent send = chosenIntent();
        // The Bluetooth send uses the zip type and is limited to the Bluetooth package, so only
        // that app can receive it.
        assertEquals("application/zip", send.getType());
        assertEquals("com.android.bluetooth", send.getPackage());
        assertApkUri(send);
    }

    @Test
    public void storePageSettingsAndUninstallOpenTheirScreens() {
        String[] expected = {Intent.ACTION_VIEW + " market://details?id=" + APPLE,
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + APPLE,
                Intent.ACTION_DELETE + " package:" + APPLE};
        for (int row = 4; row <= 6; row++) {
            pick(row);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[row - 4], intent.getAction() + " " + intent.getDataString());
        }
    }

    @Test
    public void withoutPermissionTheActionIsKeptAndRunsOnceGranted() throws Exception {
        int[] rows = {1, 2, 3};
        // Action codes do not follow row order: row 1 (Share) keeps 1, row 2 (Extract) keeps 0,
        // and row 3 (Bluetooth) keeps 2, matching the switch in onRequestPermissionsResult.
        int[] actions = {1, 0, 2};
        for (int i = 0; i < rows.length; i++) {
            pick(rows[i]);
            assertEquals(APPLE, activity.pendingPackage);
            assertEquals(actions[i], activity.pendingAction);
            // Each attempt toasts permissionError and requests WRITE_EXTERNAL_STORAGE again; each
            // pick overwrites the kept action, so only the last one remains.
            assertEquals(activity.getString(R.string.permissionError), ShadowToast.getTextOfLatestToast());
            assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        }
        SampleApps.idle();
        Intent started;
        // Robolectric records each permission request as a started activity; draining them leaves
        // the queue empty, so chosenIntent sees only the task's chooser.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
        grantStorage();
        // Delivers the result by hand with the last request code. The kept action is Bluetooth
        // from the last pick, so the chooser carries the zip type.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("application/zip", chosenIntent().getType());
    }

    @Test
    public void aMissingApkToastsThatItCouldNotBeCopied() throws Exception {
        grantStorage();
        // Deleting the source APK makes the copy's FileInputStream throw, so the task reports a
        // failure.
        new File(activity.getPackageManager().getApplicationInfo(APPLE, 0).publicSourceDir).delete();
        pick(2);
        String failed = activity.getString(R.string.app_extract_failed);
        SampleApps.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // No chooser is started after a failed copy.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
