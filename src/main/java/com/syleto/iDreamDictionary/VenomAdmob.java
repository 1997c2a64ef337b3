package com.syleto.iDreamDictionary;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds at most one banner and one interstitial per instance.
 */
public class VenomAdmob implements VenomAd {
	private AdView adView = null; // Banner advertisment
	private InterstitialAd interstitial = null; // Insterstitial ad
	/**
	 * Guards against installing a second banner. It is reset by StopBanners.
	 */
	boolean bAdmobStarted = false; // Is admob running?
	Activity ParentContext;
	private Timer mAdRefreshTimer = null; // Retries failed interstitial loads

	public VenomAdmob(Activity context) {
		// In order to run anything, we need our parent to be saved.
		ParentContext = context;

	}

	// This does the interstitial request, for easy reloading.
	private void CreateInter() {
		// Does nothing until StartInter has created the interstitial.
		if (interstitial == null) {
			return;
		} else {
			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);

			// Set up to load our next ad.
			interstitial.setAdListener(new AdListener() {

				// Report when the ad has loaded.
				@Override
				public void onAdLoaded() {
					// Inform the native side its done.
					VenomGlue.GotInter();
				}

				// Retry in 20 seconds
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// One Timer serves every failure. The retry runs 20 seconds later and
					// loops while loads keep failing.
					if (mAdRefreshTimer == null) {
						mAdRefreshTimer = new Timer();
					}
					mAdRefreshTimer.schedule(new AdRefreshTimerTask(), 20000L);
				}

				// Reload our next ad for later.
				@Override
				public void onAdClosed() {
					CreateInter();
				}
			});
		}

	}

	private class AdRefreshTimerTask extends TimerTask {
		@Override
		public void run() {
			// The timer fires on its own thread, so the reload is posted to the UI thread.
			ParentContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Loading the interstitial if it wasn't done.
					CreateInter();
				}
			});
		}
	}

	// Start immediately.
	public void StartInter(String pszInterID) {
		// Create, set ID.
		interstitial = new InterstitialAd(ParentContext);
		// Each call replaces any earlier interstitial and its listener.
		interstitial.setAdUnitId(pszInterID);

		// Create the Ad.
		CreateInter();
	}

	// Show the ad when the ad says so.
	public void ShowInter() {
		// Show the ad if it's loaded.
		if (interstitial != null) {
			interstitial.show();
		}
	}

	// Handles banners
	public void StartBanners(String pszBannerIDIn, int nSizeIn,
			int nPositionIn, RelativeLayout layoutIn) {

		// Copies of the arguments for use on the UI thread.
		final String pszBannerID = pszBannerIDIn;
		// Final copies so the anonymous Runnable can capture them.
		final int nSize = nSizeIn;
		final int nPosition = nPositionIn;
		final Context context = ParentContext;
		final RelativeLayout layout = layoutIn;

		ParentContext.runOnUiThread(new Runnable() {
			public void run() {
				// No banner is installed
				if (bAdmobStarted == false) {
					// Set before the banner is built, so a second StartBanners posted meanwhile
					// adds nothing.
					bAdmobStarted = true;

					// Construct the banner ad.
					adView = new AdView(context);
					adView.setAdUnitId(pszBannerID);

					// Set up the parameters for making queries onto the screen
					RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

					// Size codes 0 to 3.
					if (nSize == 0) {
						// Codes 0 and 1 both give a smart banner. Codes outside 0 to 3 leave the
						// size unset.
						adView.setAdSize(AdSize.SMART_BANNER);
					} else if (nSize == 1) {
						adView.setAdSize(AdSize.SMART_BANNER);
					} else if (nSize == 2) {
						adView.setAdSize(AdSize.BANNER);
					} else if (nSize == 3) {
						adView.setAdSize(AdSize.LEADERBOARD);
					}

					// Create ad request.
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);

					// Position 1 is the bottom, anything else the top.
					if (nPosition == 1) {
						adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					} else {
						adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					}
					adParams.addRule(RelativeLayout.CENTER_IN_PARENT);

					// And now, finally, add it.
					layout.addView(adView, adParams);

				}
			}
		});
	}

	// Remove the advertisment from the system.
	public void StopBanners(RelativeLayout layout) {
		// Resetting the flag lets the next StartBanners build a fresh AdView.
		if (bAdmobStarted) {
			bAdmobStarted = false;

			if (adView != null) {
				layout.removeView(adView);
				// Destroy it too. Do it, to ensure that no
				// "IntentReceiver leaked" error appears.
				adView.destroy();
				adView = null;
			}

		}

	}
}
