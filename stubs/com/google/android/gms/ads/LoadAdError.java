package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (AdMob) LoadAdError, which is not rebuilt here. The stand-in ads
 * always load, so nothing creates one.
 */
public class LoadAdError extends AdError {
}
