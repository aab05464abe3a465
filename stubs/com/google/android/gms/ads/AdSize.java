package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads (AdMob) AdSize, which is not rebuilt here. The anchored adaptive
 * banner keeps the 320x50 ratio for the given width, between 50 dp and the lesser of 90 dp and 15%
 * of the screen height.
 */
public final class AdSize {

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int screenHeight = context.getResources().getConfiguration().screenHeightDp;
        int height = Math.min(Math.round(width * 50 / 320f), Math.min(90, Math.round(screenHeight * 0.15f)));
        return new AdSize(Math.max(50, height));
    }

    // Height in dp
    public int getHeight() {
        return height;
    }

}
