/*
 * Handles a tap on an app card. It either shows the adapter's interstitial ad, whose dismissal
 * then opens the action menu, or opens the menu at once. In both cases it advances the click
 * counter it shares with the adapter.
 */
package com.telsavan.developers3k.shareapp.list;

import android.view.View;

class AppClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
    final String packageName;

    AppClickListener(AppListAdapter adapter, String packageName) {
        this.adapter = adapter;
        this.packageName = packageName;
    }

    @Override
    public void onClick(View v) {
        adapter.interstitialAd.setAdListener(new AdDismissListener(this));
        // The ad is shown on every fourth click; otherwise the action menu opens directly
        if (adapter.interstitialAd.isLoaded() && adapter.clickCount % 4 == 0) {
           adapter.interstitialAd.show();
        } else {
            adapter.showAppActions(packageName);
        }
        adapter.clickCount++;
    }
}
