/*
 * Stand-in for the Google mobile ads SDK (not served by any registry here); ad services are not
 * rebuilt: this one serves blank ads and no network traffic.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
