/*
 * Hosts UserAppsFragment in the content view and routes action-bar events to it. Search text
 * filters the list; a sort item writes SortPreferences.sortMode and then re-sorts; a refresh flag
 * makes the next resume reload. It also runs the storage-permission handshake: hasPermission asks
 * when needed, and onRequestPermissionsResult replays the kept pendingPackage and pendingAction
 * through PackageHelper once the permission is granted. An interstitial ad is loaded at creation
 * and requested again after every showInterstitialAd call.
 */
package com.telsavan.developers3k.shareapp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.apkshare.shareapp.bluetooth.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telsavan.developers3k.shareapp.list.PackageHelper;
import com.telsavan.developers3k.shareapp.util.SortPreferences;

/**
 * Shows UserAppsFragment under the action bar, with search and sort there.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Request code passed to requestPermissions for the storage permission.
     */
    private static final int STORAGE_REQUEST = 1;

    /**
     * The package and action code (0 extract, 1 share, 2 Bluetooth) kept while the storage
     * permission is asked for.
     */
    public String pendingPackage;
    /**
     * Read only in onRequestPermissionsResult; any value other than 0, 1 or 2 runs nothing there.
     */
    public int pendingAction;
    /**
     * Set by requestRefreshOnResume and cleared on the next onResume, so one request gives exactly
     * one reload.
     */
    private boolean refreshOnResume;
    private InterstitialAd interstitialAd;
    private UserAppsFragment userAppsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated, the fragment manager has already restored the fragment
        // into android.R.id.content. Looking it up first avoids adding a second copy.
        userAppsFragment = (UserAppsFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (userAppsFragment == null) {
            userAppsFragment = new UserAppsFragment();
            // commitNow attaches the fragment synchronously, so it exists before the menu
            // listeners call filterApps or sortApps on it.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, userAppsFragment).commitNow();
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs on every change, including clearing the text to "", which the tests show
                // restores the full list.
                userAppsFragment.filterApps(newText);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The mode numbers match SortPreferences: 0 is date, 1 is size, 2 is name.
        if (id == R.id.sort_date) {
            SortPreferences.sortMode = 0;
        } else if (id == R.id.sort_size) {
            SortPreferences.sortMode = 1;
        } else if (id == R.id.sort_name) {
            SortPreferences.sortMode = 2;
        } else {
            // Any other item, search included, goes to default handling and skips the re-sort.
            return super.onOptionsItemSelected(item);
        }
        userAppsFragment.sortApps();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading. A resume without a request leaves the list as it
        // was: the test installs a package and still sees four rows.
        if (refreshOnResume) {
            refreshOnResume = false;
            userAppsFragment.reloadApps();
        }
    }

    public void requestRefreshOnResume() {
        refreshOnResume = true;
    }

    /**
     * True when the storage permission is granted; otherwise asks for it and returns false.
     */
    public boolean hasPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is answered later in onRequestPermissionsResult, not here, which is why the
        // action has to be kept in pendingPackage and pendingAction.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
        return false;
    }

    /**
     * Once the permission is granted, runs the action that was kept for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array or a refusal returns without running anything, and the pending
        // fields keep their values.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        PackageHelper packageHelper = new PackageHelper(this);
        switch (pendingAction) {
            case 0:
                packageHelper.extractApk(pendingPackage);
                break;
            case 1:
                packageHelper.shareApk(pendingPackage);
                break;
            case 2:
                packageHelper.shareViaBluetooth(pendingPackage);
                break;
        }
    }

    public void showInterstitialAd() {
        // When no ad is loaded, nothing is shown, but the new request below is still made, so a
        // later call may find an ad ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        // A fresh request follows every call, whether or not an ad was shown.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
