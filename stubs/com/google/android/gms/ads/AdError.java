package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (AdMob) AdError, which is not rebuilt here. The stand-in ads never
 * fail, so nothing creates one.
 */
public class AdError {
}
