/*
 * Launches the app with a main expansion file of the wrong size, so the download path is taken,
 * and checks three outcomes: a failed download, progress and completion reported to the client,
 * and a retry alarm when there is no network. The @Before method creates the real
 * XAPKDownloaderService and registers its binder, so that the activity's bind reaches it; the
 * second test replaces that binder with its own. Robolectric only queues started services, so
 * startService takes the next one, checks that it is the downloader and runs its start command.
 */
package com.syleto.iDreamDictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The expansion file download, started as the app starts without the file. Robolectric runs no
 * service by itself: each test builds the download service and binds it where Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	Application app = RuntimeEnvironment.getApplication();
	ComponentName serviceName = new ComponentName(app, XAPKDownloaderService.class);
	ServiceController<XAPKDownloaderService> service;

	@Before
	public void wrongSizedFile() throws Exception {
		// 1000 bytes differs from the size VenomActivity expects, so the app does not take the
		// file as present and shows the download progress.
		RunApp.putExpansionFile(1000);
		service = Robolectric.buildService(XAPKDownloaderService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(serviceName,
				service.get().onBind(null));
	}

	/** Runs the start of the service that the app asked for. */
	private void startService() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(serviceName, started.getComponent());
		// The flags are 0 and the start id is 1, as for a service's first start.
		service.withIntent(started).startCommand(0, 1);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void refusedLicenceEndsInTheFailedDialog() {
		VenomActivity activity = RunApp.launch().get();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The progress dialog cannot be cancelled, so only the download's outcome closes it.
		assertFalse(shadowOf(progress).isCancelable());

		startService();
		assertEquals("Package download failed",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// On failure the GL view is never created.
		assertNull(activity.mView);
	}

	@Test
	public void progressMovesTheBarAndCompletionStartsTheApp() throws Exception {
		// Here the test is the service: it learns the client's Messenger as the service would.
		final Messenger[] client = new Messenger[1];
		// The client's connect message carries its own Messenger in replyTo, and this handler
		// keeps it so the test can send the client progress and state messages.
		Messenger fakeService = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				client[0] = msg.replyTo;
			}
		});
		shadowOf(app).setComponentNameAndServiceForBindService(serviceName,
				fakeService.getBinder());
		VenomActivity activity = RunApp.launch().get();
		ShadowLooper.idleMainLooper();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

		// 100 done of a 400 total gives 25 percent on the bar.
		client[0].send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADPROGRESS,
				new DownloadProgressInfo(400, 100)));
		ShadowLooper.idleMainLooper();
		assertEquals(25, progress.getProgress());

		// The completed state closes the progress dialog and creates the GL view in the layout.
		client[0].send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED,
				IDownloaderClient.STATE_COMPLETED, 0));
		ShadowLooper.idleMainLooper();
		assertFalse(progress.isShowing());
		assertNotNull(activity.mView);
		assertTrue(activity.mView.getParent() == activity.layout);
	}

	@Test
	public void withoutNetworkTheAlarmRestartsTheService() {
		ConnectivityManager cm = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network the service cannot download, so it schedules an alarm to try again.
		shadowOf(cm).setActiveNetworkInfo(null);
		RunApp.launch();
		startService();

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Firing that alarm delivers its broadcast to XAPKReceiver, which starts the downloader
		// again.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		ShadowLooper.idleMainLooper();
		assertEquals(serviceName, shadowOf(app).getNextStartedService().getComponent());
	}
}
