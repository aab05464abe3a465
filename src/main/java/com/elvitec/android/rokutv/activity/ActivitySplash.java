/*
 * Shows the splash screen. It applies the saved theme and orientation, resets the app open ad
 * state, and for non-premium users starts an ad fetch and a purchase restore, then posts a
 * SplashTask after one second. navigateNext reads the ad state from the application's
 * AppOpenManager: one state ends the splash and opens ActivityMain, another shows the ad. Every
 * path that does not leave reposts a SplashTask 500 ms later on the shared handler.
 * delayedNavigation holds the pending task, so each repost first cancels the one before it.
 */
package com.elvitec.android.rokutv.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.elvitec.android.rokutv.AppOpenManager;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.util.SystemUtils;

import app.listener.SplashTask;

public class ActivitySplash extends AppCompatActivity {

    public static final int INITIAL_VALUE = 0;

    /**
     * Holds the latest task posted by navigateNext, so it can be removed before a new one is
     * posted or before leaving for ActivityMain. The first task, posted in onCreate, is not stored
     * here.
     */
    public SplashTask delayedNavigation;

    public final Handler handler = new Handler();

    public final void navigateNext() {
        // A task that runs after finish() returns here, so ActivityMain is not started a second
        // time.
        if (isFinishing()) { return; }
        final int status = ((AppTv) getApplication()).getAppOpenManager().getLoadAds().ordinal();
        // ordinal 0: open the main screen, ordinal 2: show the app open ad
        switch (status) {
            case 0:
                if (delayedNavigation != null) {
                    handler.removeCallbacks(delayedNavigation);
                }
                finish();
                Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
                // Only these two boolean extras are copied to the new intent; other extras of the
                // splash intent are dropped.
                if (getIntent().getBooleanExtra("p_setting_theme", false)) {
                    intent.putExtra("p_setting_theme", true);
                }
                if (getIntent().getBooleanExtra("p_settings_premium", false)) {
                    intent.putExtra("p_settings_premium", true);
                }
                // If ActivityMain is already in the task, the activities above it are closed
                // instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;

            // After asking for the ad, control still falls through to the repost below, so a task
            // stays pending while the ad is up.
            case 2:
                ((AppTv) getApplication()).getAppOpenManager().showAdIfAvailable();
                break;

            default:
                break;
        }
        if (delayedNavigation != null) {
            handler.removeCallbacks(delayedNavigation);
        }
        delayedNavigation = new SplashTask(ActivitySplash.this, 2);
        handler.postDelayed(delayedNavigation, 500L);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // Theme
        switch (((AppTv) getApplication()).getPreferences().getTheme()) {
            // Any stored theme value other than these three cases leaves the default night mode
            // unchanged.
            case AppCompatDelegate.MODE_NIGHT_YES: {
                // Night
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                SystemUtils.setStatusBarDarkMode(this, true);
                break;
            }
            case AppCompatDelegate.MODE_NIGHT_NO: {
                // Day
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                SystemUtils.setStatusBarDarkMode(this, false);
                break;
            }
            case AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY: {
                // Auto
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                }
                break;
            }
        }

        // Orientation is requested before super.onCreate and setContentView. Phones are locked to
        // portrait and tablets follow the sensor.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ((AppTv) getApplication()).getPreferences().setAdsCount(31);

        ((AppTv) getApplication()).getAppOpenManager().setLoadAds(AppOpenManager.StatusAds.NO_ADS);
        // The state is reset to NO_ADS before any fetch, so navigateNext does not act on a state
        // left from an earlier splash. Premium users get no fetch and no purchase restore.
        if (!((AppTv) getApplication()).getPreferences().isPremium()) {
            ((AppTv) getApplication()).getAppOpenManager().fetchAd(this);
        }

        if (!((AppTv) getApplication()).getPreferences().isPremium()) {
            ((AppTv) getApplication()).purchaseRestore();
        }

        // The first task runs one second after creation, with code 0 instead of the 2 used by
        // later reposts.
        handler.postDelayed(new SplashTask(ActivitySplash.this, 0), 1000L);
    }

    @Override
    protected void onDestroy() {
        // A splash recreated on rotation polls anew, so the destroyed one stops its own polling.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
