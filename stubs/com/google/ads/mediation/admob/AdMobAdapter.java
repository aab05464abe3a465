package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads (AdMob) adapter class, which is not rebuilt here. The app only
 * uses the class as the key of its network extras in AdRequest.Builder.addNetworkExtrasBundle.
 */
public final class AdMobAdapter {
}
