/*
 * Stand-in for Google Play's APK expansion downloader library (not served by any registry here):
 * starts the download service and carries its messages to the client.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final int MSG_ONDOWNLOADPROGRESS = 11;

    /** The intent's extra that holds the notification's PendingIntent. */
    public static final String EXTRA_PENDING_INTENT = "EPI";

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;
    public static final int DOWNLOAD_REQUIRED = 2;

    /**
     * Starts the download service. No download can finish here, so none is on record and the
     * answer is always that the licence has to be checked first.
     */
    public static int startDownloadServiceIfRequired(Context context,
            PendingIntent notificationClient, Class<?> serviceClass) throws NameNotFoundException {
        Intent service = new Intent(context, serviceClass);
        service.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        // Starts the service unconditionally; the real library first checks its download records
        // and may return NO_DOWNLOAD_REQUIRED without starting it.
        context.startService(service);
        return LVL_CHECK_REQUIRED;
    }

    /** As above, with the PendingIntent that an alarm's intent carries. */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        PendingIntent pending = notificationClient.getParcelableExtra(EXTRA_PENDING_INTENT);
        return startDownloadServiceIfRequired(context, pending, serviceClass);
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        return new IStub() {
            private boolean mBound = false;

            private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                        client.onDownloadStateChanged(msg.arg1);
                    } else if (msg.what == MSG_ONDOWNLOADPROGRESS) {
                        client.onDownloadProgress((DownloadProgressInfo) msg.obj);
                    }
                }
            });

            private final ServiceConnection mConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName name, IBinder service) {
                    client.onServiceConnected(new Messenger(service));
                }

                public void onServiceDisconnected(ComponentName name) {
                }
            };

            public Messenger getMessenger() {
                return mMessenger;
            }

            public void connect(Context c) {
                mBound = c.bindService(new Intent(c, serviceClass), mConnection,
                        Context.BIND_AUTO_CREATE);
            }

            public void disconnect(Context c) {
                if (mBound) {
                    c.unbindService(mConnection);
                    mBound = false;
                }
            }
        };
    }
}
