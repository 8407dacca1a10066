/*
 * Prints MainActivity's cards for the three sample apps, then taps the first card and prints the
 * rows of the dialog menu it opens. It asserts nothing; it serves as a runnable view of the start
 * screen.
 */
package com.telsavan.developers3k.shareapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: launches MainActivity on a device with three apps installed and prints what the
 * screen shows, then taps the first card and prints the action menu. Run it with
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        SampleApps.installThree();
        MainActivity activity = SampleApps.start();
        RecyclerView list = SampleApps.list(activity);
        System.out.println("Screen of " + activity.getTitle() + ":");
        for (String card : SampleApps.cards(list)) {
            System.out.println("  " + card);
        }
        list.getChildAt(0).performClick();
        // Runs the work the click posted, so getLatestAlertDialog returns the menu.
        SampleApps.idle();
        ListAdapter menu = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        System.out.println("Tapping the first card opens:");
        for (int i = 0; i < menu.getCount(); i++) {
            // Each row is printed through its item's toString.
            System.out.println("  " + menu.getItem(i));
        }
    }
}
