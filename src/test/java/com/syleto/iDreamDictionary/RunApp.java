/*
 * Shared launch helpers for the tests, and a runnable test that prints the view tree before and
 * after the first frame, followed by the recorded native calls. putExpansionFile writes a file of
 * a chosen size where the expansion library looks for the main file of the current versionCode.
 * launchWithExpansion uses the size VenomActivity expects, so no download starts, while launch
 * alone uses whatever file is already there. drawFrame calls the renderer's callbacks directly on
 * the test thread, with a 480 by 800 surface and null GL objects, which the renderer never uses.
 */
package com.syleto.iDreamDictionary;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Helpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * The start: Robolectric as the app's host. Run it with mvn -B test -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	/** Puts a main expansion file of the given size where the expansion library looks. */
	static void putExpansionFile(long nSize) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		int nVersion = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionCode;
		File dir = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/" + context.getPackageName());
		dir.mkdirs();
		RandomAccessFile file = new RandomAccessFile(new File(dir,
				Helpers.getExpansionAPKFileName(context, true, nVersion)), "rw");
		// Only the length is set, and the contents stay zero bytes.
		file.setLength(nSize);
		file.close();
	}

	/** Launches VenomActivity from the launcher, as Android does. */
	static ActivityController<VenomActivity> launch() {
		Context context = RuntimeEnvironment.getApplication();
		// setup takes the activity through create, start, resume and making it visible, as a
		// launch would.
		return Robolectric.buildActivity(VenomActivity.class,
				context.getPackageManager().getLaunchIntentForPackage(
						context.getPackageName())).setup();
	}

	/** Launches the app with the main expansion file of the size VenomActivity expects. */
	static ActivityController<VenomActivity> launchWithExpansion() throws Exception {
		// A bare instance is made only to read the expected size; it is never attached or started.
		putExpansionFile(new VenomActivity().nFileSize);
		return launch();
	}

	/** One frame, as the GL thread would draw it. */
	static void drawFrame(VenomActivity activity) {
		VenomGL2View.VenomRenderer renderer = activity.mView.RenderSystem;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onDrawFrame(null);
	}

	/**
	 * Prints the view and then its children, indenting each level by two more spaces.
	 */
	static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	@Test
	public void run() throws Exception {
		VenomActivity activity = launchWithExpansion().get();
		System.out.println("On screen at launch:");
		print(activity.layout, "  ");
		drawFrame(activity);
		System.out.println("On screen after the first frame:");
		print(activity.layout, "  ");
		System.out.println("Native calls:");
		for (String call : ShadowVenomGlue.calls) {
			System.out.println("  " + call);
		}
	}
}
