/*
 * Stand-in for the Google mobile ads SDK (not served by any registry here); ad services are not
 * rebuilt: this one serves blank ads and no network traffic.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static class Builder {
        /**
         * This builder takes no settings and builds an empty request; the SDK's builder also takes
         * keywords and extras.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
