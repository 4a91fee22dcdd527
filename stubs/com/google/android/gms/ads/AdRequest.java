package com.google.android.gms.ads;

/** Stand-in for the ads SDK's ad request: it carries nothing, since no ad is ever served. */
public class AdRequest {

    public static class Builder {
        /**
         * Builds an empty request, whereas the SDK's builder can carry targeting.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
