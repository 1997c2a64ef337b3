/*
 * Stand-in for the Google mobile ads SDK (not served by any registry here); ad services are not
 * rebuilt: this one serves blank ads and no network traffic.
 */
package com.google.android.gms.ads;

/** A banner's size in dp; -1 is the full width, -2 a height that fits the screen. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int mWidth;
    private final int mHeight;

    /**
     * The constructor is private here, unlike the SDK's public constructor for custom sizes.
     */
    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
