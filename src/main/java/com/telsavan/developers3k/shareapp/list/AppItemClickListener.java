package com.telsavan.developers3k.shareapp.list;

import android.view.View;

class AppItemClickListener implements View.OnClickListener{
	final AppListAdapter2 adapter ;
	final String packageName;

	AppItemClickListener(AppListAdapter2 adapter, String packageName) {
        this.adapter = adapter;
        this.packageName = packageName;
    }
	@Override
	public void onClick(View view) {
		// Set on every tap so that closing the ad opens the menu for this item's package.
		adapter.interstitialAd.setAdListener(new AdClosedAction(this));
		// Every fourth tap shows a loaded interstitial; the menu then opens when the ad is closed
		if (adapter.interstitialAd.isLoaded() && ((adapter.clickCount%4)==0)) {
		adapter.interstitialAd.show();
		} else {
		adapter.showActionDialog(packageName);
	}
	// Counted even when the ad is shown. Starting from 1, taps 4, 8, 12 can show one.
	adapter.clickCount++;
	}
}
