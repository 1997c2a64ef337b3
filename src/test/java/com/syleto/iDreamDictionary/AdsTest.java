package com.syleto.iDreamDictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Banner and interstitial ads, from the native side's calls through Update. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	VenomActivity activity;
	/**
	 * This is the shadow's static list, shared by every test, so it must be cleared before each
	 * one.
	 */
	List<String> calls = ShadowVenomGlue.calls;

	@Before
	public void launch() throws Exception {
		activity = RunApp.launchWithExpansion().get();
		// The list is cleared after launch, so the launch's own native calls, such as
		// SetAssetManager, are not counted.
		calls.clear();
	}

	private List<AdView> banners() {
		List<AdView> banners = new ArrayList<AdView>();
		for (int i = 0; i < activity.layout.getChildCount(); i++) {
			View child = activity.layout.getChildAt(i);
			if (child instanceof AdView) {
				banners.add((AdView) child);
			}
		}
		return banners;
	}

	/**
	 * getRules is indexed by the rule verb, and RelativeLayout.TRUE in a slot means that rule is
	 * set.
	 */
	private static int rule(AdView banner, int verb) {
		return ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[verb];
	}

	@Test
	public void bannerStartsOnceStopsAndStartsAnew() {
		VenomGlue.StartAdsBanner("banner-key", 3, 1, 0);
		activity.Update();
		// A second start while a banner is up must not add another banner, as the size check below
		// shows.
		VenomGlue.StartAdsBanner("banner-key", 3, 1, 0);
		activity.Update();
		assertEquals(1, banners().size());
		AdView first = banners().get(0);
		assertEquals("banner-key", first.getAdUnitId());
		assertSame(AdSize.LEADERBOARD, first.getAdSize());
		assertEquals(RelativeLayout.TRUE, rule(first, RelativeLayout.ALIGN_PARENT_BOTTOM));

		VenomGlue.StopAdsBanner();
		activity.Update();
		assertTrue(banners().isEmpty());

		// The arguments 1, 0 give a smart banner at the top, where 3, 1 gave a leaderboard at the
		// bottom; after a stop, a fresh AdView is made.
		VenomGlue.StartAdsBanner("banner-key", 1, 0, 0);
		activity.Update();
		AdView second = banners().get(0);
		assertNotSame(first, second);
		assertSame(AdSize.SMART_BANNER, second.getAdSize());
		assertEquals(RelativeLayout.TRUE, rule(second, RelativeLayout.ALIGN_PARENT_TOP));
	}

	@Test
	public void otherProvidersStartNoAds() {
		// A last argument of 1 picks a provider other than the one used above, and neither a
		// banner nor an interstitial appears.
		VenomGlue.StartAdsBanner("banner-key", 3, 1, 1);
		activity.Update();
		VenomGlue.StartAdsInter("inter-key", 1);
		activity.Update();
		assertTrue(banners().isEmpty());
		assertTrue(ShadowDialog.getLatestDialog() == null);
	}

	@Test
	public void interstitialLoadsShowsAndLoadsTheNextWhenClosed() {
		VenomGlue.StartAdsInter("inter-key", 0);
		activity.Update();
		// Load callbacks run on the main looper, so it must idle before GotInter can appear.
		ShadowLooper.idleMainLooper();
		assertEquals(Collections.singletonList("GotInter()"), calls);

		VenomGlue.ShowAdsInter();
		activity.Update();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();
		ShadowLooper.idleMainLooper();
		// Closing the ad starts the next load, which adds a second GotInter.
		assertEquals(2, calls.size());
	}

	@Test
	public void failedInterstitialLoadIsRetried20SecondsLater() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the first load fails, and the network is put back so that the
		// retry can succeed.
		shadowOf(cm).setActiveNetworkInfo(null);
		VenomGlue.StartAdsInter("inter-key", 0);
		activity.Update();
		ShadowLooper.idleMainLooper();
		long failed = System.currentTimeMillis();
		shadowOf(cm).setActiveNetworkInfo(network);

		// The retry is timed in real time, so the test sleeps and idles the main looper every 200
		// ms, giving up after 30 s.
		while (calls.isEmpty() && System.currentTimeMillis() - failed < 30000) {
			Thread.sleep(200);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(Collections.singletonList("GotInter()"), calls);
		// At least 19 s must have passed, which leaves a second of slack below the 20 s retry
		// delay.
		assertFalse(System.currentTimeMillis() - failed < 19000);
	}
}
