/*
 * Stand-in for Google Play's APK expansion downloader library (not served by any registry here):
 * the progress that the download service reports, in bytes.
 */
package com.google.android.vending.expansion.downloader;

/**
 * Lacks the real class's speed and time-remaining fields.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;

    public DownloadProgressInfo(long overallTotal, long overallProgress) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
    }
}
