/*
 * Hosts the OpenGL ES 2 surface the native engine draws into. The constructor registers the view
 * and its context with VenomGlue, then attaches a renderer that drives the native side on the GL
 * thread. Once the surface has a size, the renderer sends the native side its paths and that size.
 * On each frame it runs the native step and then the parent activity's Update. Parent must be set
 * before the first frame, because onDrawFrame calls it without a check.
 */
package com.syleto.iDreamDictionary;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The OpenGL ES 2 view that the native side draws into. It hands the back key to the native
 * side, and its renderer drives the native side from the GL thread.
 */
public class VenomGL2View extends GLSurfaceView {
	public VenomRenderer RenderSystem;

	public VenomGL2View(Context context, int nVersion) {
		super(context);
		// VenomGlue reaches the activity and the context only through these.
		VenomGlue.ParentView = this;
		VenomGlue.context = context;

		// This must come before setRenderer, because GLSurfaceView refuses to change the client
		// version once a renderer is set.
		setEGLContextClientVersion(2);
		RenderSystem = new VenomRenderer(context, nVersion);
		setRenderer(RenderSystem);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			VenomGlue.BackButton();
			// Returning true consumes the key, so the default back handling, which would finish
			// the activity, never runs; GlueTest checks that the activity stays open.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static class VenomRenderer implements GLSurfaceView.Renderer {
		public VenomActivity Parent;
		Context context;
		int nVersion;
		boolean bSplashHidden = false;

		VenomRenderer(Context context, int nVersion) {
			this.context = context;
			this.nVersion = nVersion;
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		/**
		 * GLSurfaceView calls this again whenever the surface size changes, so path and init reach
		 * the native side each time, not just once.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// The native side is told where its files are before it is started.
			ApplicationInfo info = context.getApplicationInfo();
			VenomGlue.path(info.sourceDir, info.nativeLibraryDir, context
					.getFilesDir().getAbsolutePath(), Integer.toString(nVersion));
			VenomGlue.init(width, height);
		}

		public void onDrawFrame(GL10 gl) {
			// Update runs here on the GL thread, after the native step, so requests made during
			// the step are handled in the same frame.
			VenomGlue.step();
			Parent.Update();

			// The splash stays up until the first frame is drawn.
			if (bSplashHidden == false) {
				bSplashHidden = true;
				Parent.hideSplashScreen();
			}
		}
	}
}
