/*
 * Robolectric tests of MainActivity's list, each starting from the three sample apps. They cover
 * which packages become cards, the card text, formatSize's unit steps, search filtering, the three
 * sort modes, and reloading on resume.
 */
package com.telsavan.developers3k.shareapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.text.Html;
import android.view.Menu;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.apkshare.shareapp.bluetooth.R;
import com.telsavan.developers3k.shareapp.list.PackageHelper;
import com.telsavan.developers3k.shareapp.util.SortPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void installApps() {
        // Runs before every test. Tests that install extra packages do so before calling start, so
        // the first load sees them.
        SampleApps.installThree();
    }

    private void start() {
        activity = SampleApps.start();
        list = SampleApps.list(activity);
    }

    @Test
    public void listShowsUserLauncherAppsOnceEachByLabelIgnoringCase() {
        // A system app must stay off the list, a second launcher activity must not duplicate
        // apple, and an HTML-styled label must read as plain "Mango Maps".
        SampleApps.install("com.example.system", "Clock", 10, 0, ApplicationInfo.FLAG_SYSTEM);
        SampleApps.addLauncher("com.example.apple", "com.example.apple.Second");
        SampleApps.install("com.example.mango", Html.fromHtml("<b>Mango</b> Maps"), 10, 0, 0);
        start();
        List<String> cards = SampleApps.cards(list);
        // "Share Apps" is listed too, although the test never installs it. Lowercase "apple Notes"
        // comes first, showing that name order ignores case.
        assertEquals(Arrays.asList("apple Notes", "Banana Chat", "Mango Maps", "Share Apps", "Zebra Camera"),
                SampleApps.labels(list));
        assertEquals("apple Notes | com.example.apple | 700 B | 04-10-2026", cards.get(0));
        // 3072 / 1024 = 3 gives "3.00 KB", and 1536 / 1024 = 1.5 gives "1.50 KB".
        assertEquals("Banana Chat | com.example.banana | 3.00 KB | 01-05-2026", cards.get(1));
        assertEquals("Zebra Camera | com.example.zebra | 1.50 KB | 06-15-2026", cards.get(4));
    }

    @Test
    public void formatSizeStepsBy1024() {
        assertEquals("1023 B", AppInfoClass.formatSize(1023));
        assertEquals("1.00 KB", AppInfoClass.formatSize(1024));
        // 5767168 is 5.5 × 1024 × 1024.
        assertEquals("5.50 MB", AppInfoClass.formatSize(5767168));
        assertEquals("3.00 GB", AppInfoClass.formatSize(3221225472L));
        // 2199023255552 is 2 × 1024⁴. GB is the top unit, so the loop stops there and shows
        // 2048.00.
        assertEquals("2048.00 GB", AppInfoClass.formatSize(2199023255552L));
    }

    @Test
    public void searchKeepsLabelsContainingTheTextIgnoringCase() {
        start();
        Menu menu = shadowOf(activity).getOptionsMenu();
        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
        // setQuery with submit false still fires onQueryTextChange. "AN" matches only "Banana
        // Chat" when case is ignored.
        search.setQuery("AN", false);
        assertEquals(Arrays.asList("Banana Chat"), SampleApps.labels(list));
        search.setQuery("camera", false);
        assertEquals(Arrays.asList("Zebra Camera"), SampleApps.labels(list));
        search.setQuery("xyz", false);
        assertEquals(Arrays.asList(), SampleApps.labels(list));
        search.setQuery("", false);
        // Empty text brings back all four cards: the three samples plus Share Apps.
        assertEquals(4, SampleApps.labels(list).size());
    }

    @Test
    public void sortChoiceSetsTheModeAndSorts() {
        start();
        Menu menu = shadowOf(activity).getOptionsMenu();
        menu.performIdentifierAction(R.id.sort_size, 0);
        assertEquals(1, SortPreferences.sortMode);
        // Largest APK first: banana at 3072 bytes, zebra at 1536, apple at 700, with Share Apps
        // above them all.
        assertEquals(Arrays.asList("Share Apps", "Banana Chat", "Zebra Camera", "apple Notes"), SampleApps.labels(list));
        menu.performIdentifierAction(R.id.sort_date, 0);
        assertEquals(0, SortPreferences.sortMode);
        // Newest install first: zebra, then apple, then banana.
        assertEquals(Arrays.asList("Zebra Camera", "apple Notes", "Banana Chat", "Share Apps"), SampleApps.labels(list));
        menu.performIdentifierAction(R.id.sort_name, 0);
        assertEquals(2, SortPreferences.sortMode);
        assertEquals(Arrays.asList("apple Notes", "Banana Chat", "Share Apps", "Zebra Camera"), SampleApps.labels(list));
        shadowOf(activity.getPackageManager()).deletePackage("com.example.apple");
        menu.performIdentifierAction(R.id.sort_date, 0);
        // With apple's package deleted, the date sort puts its card last, with the label "Unknown"
        // and an empty size and date. The card is still there because only a sort ran, not a
        // reload.
        assertEquals("Unknown | com.example.apple |  | ", SampleApps.cards(list).get(3));
    }

    @Test
    public void resumeReloadsAndSortsOnlyAfterARefreshRequest() {
        // sortMode is static, so setting it before launch makes the first load sort by size.
        SortPreferences.sortMode = 1;
        ActivityController<MainActivity> controller = SampleApps.launch();
        activity = controller.get();
        list = SampleApps.list(activity);
        SampleApps.install("com.example.cherry", "cherry Radio", 9000, SampleApps.date(2026, 6, 1), 0);
        controller.pause().resume();
        // A resume without a request keeps the old four cards, so cherry does not appear yet.
        assertEquals(4, SampleApps.labels(list).size());
        activity.requestRefreshOnResume();
        controller.pause().resume();
        // After requestRefreshOnResume, the reload picks up cherry and its 9000-byte APK places it
        // second by size, below Share Apps.
        assertEquals(Arrays.asList("Share Apps", "cherry Radio", "Banana Chat", "Zebra Camera", "apple Notes"),
                SampleApps.labels(list));
        controller.pause().resume();
        // The flag was cleared by the previous resume, so this one does not reload and the count
        // stays at 5.
        assertEquals(5, SampleApps.labels(list).size());
    }

    @Test
    public void systemLauncherPackagesAreListedOnceEach() {
        SampleApps.install("com.example.system", "Clock", 10, 0, ApplicationInfo.FLAG_SYSTEM);
        SampleApps.install("com.example.phone", "Phone", 10, 0, ApplicationInfo.FLAG_SYSTEM);
        start();
        List<String> system = new PackageHelper(activity).getSystemLauncherPackages();
        // Sorted in natural order because the helper's own order is not what is being checked.
        system.sort(null);
        assertEquals(Arrays.asList("com.example.phone", "com.example.system"), system);
    }
}
