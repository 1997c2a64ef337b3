/*
 * Stand-in for Google Play's APK expansion downloader library (not served by any registry here).
 * The download and licence servers behind the real service can't be had: this one asks the
 * licence server's stand-in, which refuses every request, so no download is ever made.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * Extends Service directly and works on the main thread, where the real class runs its work on an
 * intent service's background thread.
 */
public abstract class DownloaderService extends Service {
    /** How long the service waits for a network before it tries again. */
    static final long NETWORK_RETRY_MILLIS = 60000;

    private int mState = 0;
    private Messenger mClient = null;
    private PendingIntent mNotificationIntent = null;

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any other request is ignored; the real service also handles pause, resume and abort
            // messages.
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                mClient = msg.replyTo;
                reportState();
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mNotificationIntent = intent.getParcelableExtra(
                    DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
        }
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            setState(IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE);
            scheduleAlarm();
        } else if (!askLicenseServer(getPublicKey(), getSALT())) {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
        return START_NOT_STICKY;
    }

    /** The licence server's stand-in: it refuses every request. */
    private boolean askLicenseServer(String publicKey, byte[] salt) {
        return false;
    }

    /** Restarts the service later through the receiver that getAlarmReceiverClassName names. */
    private void scheduleAlarm() {
        Intent alarm = new Intent();
        alarm.setClassName(this, getAlarmReceiverClassName());
        alarm.putExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT, mNotificationIntent);
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, alarm,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + NETWORK_RETRY_MILLIS,
                pending);
    }

    private void setState(int state) {
        mState = state;
        reportState();
    }

    /** Reports the state to the client, once the service knows where the client is. */
    private void reportState() {
        if (mClient == null || mState == 0) {
            return;
        }
        try {
            // Only state messages are ever sent; unlike the real service, no progress message
            // reaches the client.
            mClient.send(Message.obtain(null,
                    DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
