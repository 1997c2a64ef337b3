/*
 * Restarts the expansion file download when the downloader's alarm fires: the marshaller decides
 * whether the download still has to run and, if so, starts XAPKDownloaderService. A failure to
 * find the app's own package is only logged.
 */
package com.syleto.iDreamDictionary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Receives the download service's alarm and restarts the service.
 */
public class XAPKReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context,
					intent, XAPKDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("NDK", "Cannot find own package!");
		}
	}
}
