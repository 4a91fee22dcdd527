package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the ads SDK's banner: an empty view whose every load reports "no fill". */
public class AdView extends View {

    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always fails with no fill, whereas the SDK's loadAd can deliver an ad.
     */
    public void loadAd(AdRequest request) {
        LoadAdError.noFill(listener);
    }
}
