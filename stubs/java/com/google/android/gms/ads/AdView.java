/*
 * Stand-in for the Google mobile ads SDK (not served by any registry here); ad services are not
 * rebuilt: this one serves blank ads and no network traffic.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner: a blank view. */
public class AdView extends View {
    private String mAdUnitId;
    private AdSize mAdSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    /**
     * Does nothing in this stub; the real SDK requests a banner and displays it.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
