package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads (AdMob) initialization result, which is not rebuilt here.
 * The app only passes it on; it carries nothing.
 */
public interface InitializationStatus {
}
