package com.google.android.gms.ads;

/**
 * Stand-in for Google's AdMob SDK: what an ad tells of its load and close.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
