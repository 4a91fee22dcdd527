package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the ads SDK's load error; the stand-in only ever reports "no fill". */
public class LoadAdError {

    static final int ERROR_CODE_NO_FILL = 3;

    private final int code;

    LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=No fill.}";
    }

    /** Reports "no fill" to the listener on the main thread, as each stand-in loadAd does. */
    static void noFill(final AdListener listener) {
        // Every load fails with no fill, whereas the SDK's loads can succeed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL));
            }
        });
    }
}
