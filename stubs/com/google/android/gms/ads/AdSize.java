// Stand-in for the AdMob SDK's AdSize (ad service, not rebuilt): a width and height in dp that the
// plain ad views ignore.
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    /**
     * Drops both values, unlike AdMob's AdSize, which keeps them.
     */
    public AdSize(int width, int height) {
    }
}
