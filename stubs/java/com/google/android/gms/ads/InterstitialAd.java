/*
 * Stand-in for the Google mobile ads SDK (not served by any registry here); ad services are not
 * rebuilt: this one serves blank ads and no network traffic.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A full screen ad: a blank dialog over the whole screen. */
public class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener = new AdListener() {
    };
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /** The outcome reaches the listener through the main looper, as a network answer would. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = cm.getActiveNetworkInfo();
                // Only connectivity decides the outcome here, unlike the real SDK, which fetches
                // an ad from its servers.
                if (network != null && network.isConnected()) {
                    mLoaded = true;
                    mAdListener.onAdLoaded();
                } else {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    /** Shows a loaded ad until it is closed; does nothing before one has loaded. */
    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        Dialog ad = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ad.setContentView(new View(mContext));
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                mAdListener.onAdClosed();
            }
        });
        ad.show();
    }
}
