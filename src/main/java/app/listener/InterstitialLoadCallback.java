/*
 * Stores a newly loaded interstitial on ActivityMain so that it can be shown later; load failures
 * are not overridden here, so on failure the field keeps its previous value.
 */
package app.listener;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.elvitec.android.rokutv.activity.ActivityMain;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final ActivityMain activity;

    public InterstitialLoadCallback(ActivityMain activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        activity.interstitialAd = interstitialAd;
    }
}
