/*
 * Checks the launch sequence. With a correct expansion file the GL view is the layout's first
 * child, the splash image and a version label are shown, and the native side receives the asset
 * manager first. After one simulated frame the native side has seen path, init and step as its
 * last three calls, and the splash has been removed, leaving the GL view alone in the layout.
 */
package com.syleto.iDreamDictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startsWithSplashThenDrawsAFrame() throws Exception {
		ShadowVenomGlue.calls.clear();
		VenomActivity activity = RunApp.launchWithExpansion().get();

		assertSame(activity.mView, activity.layout.getChildAt(0));
		assertTrue(activity.imageView.getParent() == activity.layout);
		assertEquals("1.0 : 1", activity.label.getText().toString());
		assertEquals("SetAssetManager(AssetManager)", ShadowVenomGlue.calls.get(0));

		RunApp.drawFrame(activity);
		ShadowLooper.idleMainLooper();
		String path = ShadowVenomGlue.calls.get(ShadowVenomGlue.calls.size() - 3);
		// The path's last argument is the versionCode, 1, sent as a string.
		assertTrue(path, path.startsWith("path(") && path.endsWith(", 1)"));
		assertEquals("init(480, 800)", ShadowVenomGlue.calls.get(ShadowVenomGlue.calls.size() - 2));
		assertEquals("step()", ShadowVenomGlue.calls.get(ShadowVenomGlue.calls.size() - 1));
		assertNull(activity.imageView);
		assertEquals(1, activity.layout.getChildCount());
	}
}
