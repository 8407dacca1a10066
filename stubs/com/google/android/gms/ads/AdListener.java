/*
 * Ad callback base class whose onAdClosed does nothing unless overridden.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: onAdClosed() is called when an ad is closed.
 */
public class AdListener {
    public void onAdClosed() {
    }
}
