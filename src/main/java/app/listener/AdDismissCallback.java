/*
 * Runs when a full-screen interstitial is dismissed: it clears the activity's held ad, starts
 * loading the next one, and raises the stored ads counter by one.
 */
package app.listener;

import android.content.Context;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.activity.ActivityMain;

public final class AdDismissCallback extends FullScreenContentCallback {
    public final ActivityMain activity;

    public AdDismissCallback(ActivityMain activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        final ActivityMain activity = this.activity;
        // Nulling the field first means the spent ad cannot be shown again while its replacement
        // loads.
        activity.interstitialAd = null;
        // The counter update that follows reads pref_ads_count from pref.dat (default 0) and
        // stores it plus one through setAdsCount, so a stored 3 becomes 4.
        activity.loadInterstitialAd();
        ((AppTv) activity.getApplication()).getPreferences()
                .setAdsCount(((AppTv) activity.getApplication()).getPreferences().context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE)
                .getInt("pref_ads_count", 0) + 1);
    }
}
