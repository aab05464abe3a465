package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (AdMob) FullScreenContentCallback, which is not rebuilt here.
 * The stand-in app-open and interstitial ads call it when shown: shown, then dismissed.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}

    public void onAdShowedFullScreenContent() {}

}
