/*
 * Stand-in for Google Play's APK expansion downloader library (not served by any registry here):
 * what a client asks of the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * The real interface also pauses and aborts downloads.
 */
public interface IDownloaderService {
    /** Tells the service where its client listens, so it reports its state there. */
    void onClientUpdated(Messenger clientMessenger);
}
