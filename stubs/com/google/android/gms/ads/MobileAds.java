package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for Google Mobile Ads (AdMob) MobileAds, which is not rebuilt here. Initialization
 * contacts no service: it reports an empty InitializationStatus on the main looper.
 */
public final class MobileAds {

    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }

    // No ads are requested from a service, so the configuration changes nothing.
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {}

}
