/*
 * Loading takes no ad unit id, context or network: the id is ignored here, though the real class
 * requires it before loadAd.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial ad: no network and no real ad. loadAd makes an ad
 * ready at once; show() shows it, which uses it up and tells the listener that it was closed.
 */
public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The real class loads asynchronously and can fail, but here it is ready at once.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Whether an ad is loaded.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad, which the user closes at once.
     */
    public void show() {
        // The real class calls onAdClosed only when the user dismisses the ad; here it runs
        // synchronously inside show.
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
