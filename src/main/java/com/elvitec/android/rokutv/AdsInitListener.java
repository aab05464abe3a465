/*
 * Passes the ads SDK's initialization-complete callback to AppTv.handleAdsInitialized.
 */
package com.elvitec.android.rokutv;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitListener implements OnInitializationCompleteListener {

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) { AppTv.handleAdsInitialized(initializationStatus); }

}
