package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the mobile ads SDK, which is not served here: no ad is ever loaded or shown. */
public class MobileAds {

    /**
     * Does nothing, whereas the SDK's initialize starts the ads SDK.
     */
    public static void initialize(Context context) {
    }
}
