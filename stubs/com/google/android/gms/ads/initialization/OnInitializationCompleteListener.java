package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads (AdMob) listener that MobileAds.initialize reports to.
 */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);

}
