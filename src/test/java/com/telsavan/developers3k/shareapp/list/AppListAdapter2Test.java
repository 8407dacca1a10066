/*
 * Robolectric tests that install three sample apps, launch MainActivity and put a separate
 * AppListAdapter2 over three package names into its own RecyclerView. One test switches
 * SortPreferences.sortMode and checks the row labels after each sort and filter. The other opens
 * the first card's menu through pick and checks the dialogs, toast, pending state and intents each
 * item gives. It also checks that the activity's main list grows after a resume that follows an
 * install.
 */
package com.telsavan.developers3k.shareapp.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkshare.shareapp.bluetooth.R;
import com.telsavan.developers3k.shareapp.MainActivity;
import com.telsavan.developers3k.shareapp.SampleApps;
import com.telsavan.developers3k.shareapp.util.SortPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The second adapter over MainActivity, in a list of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListAdapter2Test {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AppListAdapter2 adapter;
    private RecyclerView list;

    @Before
    public void start() {
        SampleApps.installThree();
        controller = SampleApps.launch();
        activity = controller.get();
        // The ArrayList copy gives the adapter a resizable list, since Arrays.asList alone is
        // fixed-size.
        adapter = new AppListAdapter2(activity,
                new ArrayList<>(Arrays.asList("com.example.zebra", "com.example.apple", "com.example.banana")));
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
    }

    /**
     * Always taps child 0, the first row laid out, so every menu refers to one package. Idling
     * after each click lets the dialog show and the item's work run. The result is null if nothing
     * was started.
     */
    private Intent pick(int row) {
        list.getChildAt(0).performClick();
        SampleApps.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(row);
        SampleApps.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sortsAndFiltersByTheSameRules() {
        // Mode 0 keeps the order the packages were passed in.
        SortPreferences.sortMode = 0;
        adapter.sortPackages();
        assertEquals(Arrays.asList("Zebra Camera", "apple Notes", "Banana Chat"), SampleApps.labels(list));
        SortPreferences.sortMode = 1;
        adapter.sortPackages();
        assertEquals(Arrays.asList("Banana Chat", "Zebra Camera", "apple Notes"), SampleApps.labels(list));
        // Mode 2 puts "apple" before "Banana", so case is ignored.
        SortPreferences.sortMode = 2;
        adapter.sortPackages();
        assertEquals(Arrays.asList("apple Notes", "Banana Chat", "Zebra Camera"), SampleApps.labels(list));
        // "NOTE" still matches "apple Notes", so filtering ignores case, and an empty query brings
        // back all three rows.
        adapter.filterPackages("NOTE");
        assertEquals(Arrays.asList("apple Notes"), SampleApps.labels(list));
        adapter.filterPackages("");
        assertEquals(3, SampleApps.labels(list).size());
    }

    @Test
    public void cardMenuRunsTheActionsAndAsksForARefreshAfterSettingsOrUninstall() {
        SampleApps.cards(list);
        for (int tap = 1; tap <= 4; tap++) {
            int menus = ShadowDialog.getShownDialogs().size();
            // Each of these taps on item 4 shows exactly one new dialog.
            pick(4);
            assertEquals(menus + 1, ShadowDialog.getShownDialogs().size());
        }
        pick(2);
        assertEquals("com.example.zebra", activity.pendingPackage);
        assertEquals(0, activity.pendingAction);
        assertEquals(activity.getString(R.string.permissionError), ShadowToast.getTextOfLatestToast());
        // Clearing makes each later pick return only what its own tap started.
        shadowOf(activity).clearNextStartedActivities();

        assertEquals("market://details?id=com.example.zebra", pick(4).getDataString());
        SampleApps.install("com.example.cherry", "cherry Radio", 10, 0, 0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pick(5).getAction());
        // The list grows only after pause and resume, going from 5 rows to 6 after the next
        // install.
        controller.pause().resume();
        RecyclerView mainList = SampleApps.list(activity);
        assertEquals(5, SampleApps.labels(mainList).size());
        SampleApps.install("com.example.date", "date Diary", 10, 0, 0);
        assertEquals(Intent.ACTION_DELETE, pick(6).getAction());
        controller.pause().resume();
        assertEquals(6, SampleApps.labels(mainList).size());
    }
}
