package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ads SDK's interstitial: it never loads, so isLoaded stays false. */
public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        LoadAdError.noFill(listener);
    }

    /**
     * Always false, whereas the SDK's returns true after a successful load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
