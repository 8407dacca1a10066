/*
 * When the interstitial ad is closed, opens the action menu for the package that was clicked and
 * starts loading the next ad, so a later click can show one again.
 */
package com.telsavan.developers3k.shareapp.list;

import com.google.android.gms.ads.AdListener;

class AdDismissListener extends AdListener {
    final AppClickListener clickListener;

    AdDismissListener(AppClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        clickListener.adapter.showAppActions(clickListener.packageName);
        clickListener.adapter.loadAd();
    }
}
