/*
 * Loads an app-open ad, keeps it for four hours and shows it over the app's current activity.
 * Activity lifecycle callbacks track that activity, and a process-wide observer tracks whether the
 * app is in the foreground. fetchAd must succeed before showAdIfAvailable has anything to show.
 * The StatusAds value moves from NO_ADS to LOADING, LOAD and SHOW, and returns to NO_ADS when the
 * ad is dismissed or fails to show. After that, the next fetchAd loads a fresh ad.
 */
package com.elvitec.android.rokutv;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Null until a load succeeds, and set back to null after the ad is dismissed or fails to show.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Target of show(): the most recently started or resumed activity, or null after that activity
     * is destroyed.
     */
    private Activity currentActivity;

    private final AppTv myApplication;
    /**
     * True only between onAdShowedFullScreenContent and dismissal; it keeps a second show from
     * starting meanwhile.
     */
    private boolean isShowingAd = false;
    private boolean isAppOpen;
    /**
     * Time of the last successful load, in epoch milliseconds; it starts the four-hour freshness
     * window.
     */
    private long loadTime = 0;
    /**
     * Load and show state that callers read through getLoadAds and may overwrite through
     * setLoadAds.
     */
    private StatusAds isLoadAds = StatusAds.NO_ADS;
    /**
     * Read once from resources; only tablets pass the activity's orientation to the load call.
     */
    private final boolean isTablet;

    public enum StatusAds {

        NO_ADS,
        LOADING,
        LOAD,
        SHOW

    }

    public AppOpenManager(AppTv myApplication) {

        this.myApplication = myApplication;
        this.isTablet = myApplication.getResources().getBoolean(R.bool.is_tablet);

        // Keeps currentActivity up to date for showAdIfAvailable.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner fires onStart and onStop when the whole app enters or leaves the
        // foreground, not for each activity.
        DefaultLifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {

            @Override
            public void onStart(@NonNull LifecycleOwner owner) {

                DefaultLifecycleObserver.super.onStart(owner);
                AppOpenManager.this.onStart();

            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {

                DefaultLifecycleObserver.super.onStop(owner);
                AppOpenManager.this.onStop();

            }

        };

        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);

    }

    /**
     * Builds the ad request, asking for non-personalized ads for consent status 0 or 2.
     */
    private AdRequest getAdRequest() {

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        int status = this.myApplication.getPreferences().getConsentStatus();

        if (status == 0 || status == 2) {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        }

        return adRequestBuilder.build();

    }

    /**
     * Check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {

        // The product is computed as a long. With numHours 4, the limit is 14,400,000 ms, so an ad
        // loaded 3h59m ago passes and one loaded exactly 4h ago does not.
        return (new Date()).getTime() - this.loadTime < (numHours * 3600000);

    }

    /**
     * Request an ad
     */
    public void fetchAd(Activity activity) {

        // A fresh ad is kept. An ad older than four hours falls through here and is replaced by
        // the new load. A call made while a load is pending is not blocked.
        if (isAdAvailable()) { return; }
        this.isLoadAds = StatusAds.LOADING;
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {

                Log.d(AppOpenManager.LOG_TAG, "onAdLoaded");
                AppOpenManager.this.appOpenAd = appOpenAd;
                AppOpenManager.this.loadTime = (new Date()).getTime();
                // A successful load restarts the four-hour window.
                AppOpenManager.this.isLoadAds = StatusAds.LOAD;

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                // A failed load leaves any older ad in place; isAdAvailable still rejects it once
                // it is past four hours.
                AppOpenManager.this.isLoadAds = StatusAds.NO_ADS;

            }

        };

        AdRequest request = getAdRequest();
        // Portrait unless a tablet reports its current orientation
        int orientation = 1;

        if (this.isTablet && activity != null) {

            orientation = activity.getResources().getConfiguration().orientation;

        }

        // The load is asynchronous, and the result arrives through loadCallback.
        AppOpenAd.load(
                this.myApplication,
                "YOUR_APP_OPEN_AD_UNIT_ID",
                request,
                orientation,
                this.loadCallback
        );

    }

    public StatusAds getLoadAds() {

        return this.isLoadAds;

    }

    /**
     * Utility method to check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {

        return this.appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

        // Only the current activity's destroy clears the reference: one that finishes after
        // opening another is destroyed once the new one has resumed.
        if (activity == this.currentActivity) {
            this.currentActivity = null;
        }

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

        // Both started and resumed update the reference, so it follows the activity most recently
        // brought forward.
        this.currentActivity = activity;

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {}

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

        this.currentActivity = activity;

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    /**
     * Called when the app moves to the foreground.
     */
    public void onStart() {

        this.isAppOpen = true;
        Log.d(AppOpenManager.LOG_TAG, "onStart");

    }

    /**
     * Called when the app moves to the background.
     */
    public void onStop() {

        this.isAppOpen = false;
        Log.d(AppOpenManager.LOG_TAG, "onStop");

    }

    public void setLoadAds(StatusAds status) {

        this.isLoadAds = status;

    }

    /** Shows the ad if one isn't already showing. */
    public void showAdIfAvailable() {

        // Without a successful earlier fetchAd, or once the ad has expired, this only logs.
        if (!this.isShowingAd && isAdAvailable()) {

            Log.d(LOG_TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {

                            Log.i(LOG_TAG, "onAdDismissedFullScreenContent");
                            // Clearing the ad here makes isAdAvailable false, so the next fetchAd
                            // loads a new one.
                            appOpenAd = null;
                            AppOpenManager.this.isShowingAd = false;
                            AppOpenManager.this.isLoadAds = StatusAds.NO_ADS;

                        }

                        // isShowingAd is left unchanged because it becomes true only in
                        // onAdShowedFullScreenContent.
                        @Override
                        public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {

                            // The failed ad is dropped, so the next fetchAd loads a new one.
                            appOpenAd = null;
                            AppOpenManager.this.isLoadAds = StatusAds.NO_ADS;

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                            Log.i(LOG_TAG, "onAdShowedFullScreenContent");
                            AppOpenManager.this.isShowingAd = true;
                            AppOpenManager.this.isLoadAds = StatusAds.SHOW;

                        }

                    };

            // Set before show() so getLoadAds reports SHOW at once, before the SDK's
            // onAdShowedFullScreenContent arrives.
            this.isLoadAds = StatusAds.SHOW;
            this.appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            this.appOpenAd.show(this.currentActivity);

        } else { Log.d(LOG_TAG, "Can not show ad."); }

    }

}
