/*
 * Runs the main remote screen. onCreate applies the stored theme and orientation, places the phone
 * or tablet fragment, starts the consent check and the interstitial load, and schedules two
 * delayed start tasks before handling intent extras and a possible review prompt. Interstitial
 * display depends on a persistent action counter, and premium users skip it entirely. Intent flags
 * that open the paywall or the device settings are handled on creation and again on each new
 * intent. Every resume warns about an active VPN unless that warning was turned off.
 */
package com.elvitec.android.rokutv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.work.impl.model.MultiPurposeCallback;

import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.util.ActionUtils;
import com.elvitec.android.rokutv.util.SystemUtils;
import com.elvitec.android.rokutv.util.TvPreferences;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.button.MaterialButton;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import androidx.privacysandbox.ads.adservices.java.internal.ReviewAndDeviceMenuCallback;

import app.dialog.PremiumDialog;
import app.dialog.SettingsDialog;
import app.fragment.MainPagerFragment;
import app.fragment.MainTabletFragment;
import app.listener.AdDismissCallback;
import app.listener.ConsentUpdateListener;
import app.listener.DelayedMainTask;
import app.listener.DismissClickListener;
import app.listener.DismissListener;
import app.listener.InterstitialLoadCallback;
import app.listener.NoOpClickListener;
import app.listener.VpnDialogListener;

/**
 * Main screen: MAIN_FRAME holds MainPagerFragment on phones and MainTabletFragment on tablets, both
 * under the tag "f_main". It owns the interstitial ad, the consent state and the paywall dialog,
 * and starts the worker that talks to the box.
 */
public class ActivityMain extends AppCompatActivity {

    /**
     * Starts null; showInterstitialAd treats null as not loaded and keeps counting instead of
     * showing.
     */
    public InterstitialAd interstitialAd;
    public ConsentInformation consentInformation;
    public ConsentForm consentForm;
    /**
     * Created without an explicit Looper, so it posts to the thread that builds the activity,
     * which is the main thread; the start tasks and the delayed page switch run through it.
     */
    public final Handler handler = new Handler();

    /**
     * A fresh request is built for each load, so a consent status saved after one load only
     * affects the next request.
     */
    private AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        int status = ((AppTv) getApplication()).getPreferences().getConsentStatus();
        // Consent status 0 or 2 asks for non-personalised ads, as the app-open ad does.
        if (status == 0 || status == 2) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * Premium users never start a load; the result goes to InterstitialLoadCallback, which
     * receives this activity.
     */
    public final void loadInterstitialAd() {
        if (((AppTv) getApplication()).getPreferences().isPremium()) {
            return;
        }
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", getAdRequest(), new InterstitialLoadCallback(this));
    }

    /**
     * Every call counts one action in pref_ads_count. The loaded ad is shown once the count reaches
     * 39; AdDismissCallback then adds one, and 40 is stored as 0.
     */
    public final void showInterstitialAd() {
        TvPreferences preferences = ((AppTv) getApplication()).getPreferences();
        if (preferences.isPremium()) {
            return;
        }
        // The counter is read straight from pref.dat rather than through a TvPreferences getter;
        // below the threshold each call stores count plus one, so for example 12 becomes 13 and no
        // ad shows.
        int count = preferences.context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).getInt("pref_ads_count", 0);
        // Both conditions must hold; at 39 or more with no loaded ad, the call falls through to
        // the increment like any other.
        if (count >= 39 && this.interstitialAd != null) {
            // The dismiss callback is attached before show, so it handles the close of this
            // showing.
            this.interstitialAd.setFullScreenContentCallback(new AdDismissCallback(this));
            this.interstitialAd.show(this);
        } else {
            preferences.setAdsCount(count + 1);
        }
    }

    // Key feedback, unless the haptic setting is off
    public final void vibrateIfEnabled() {
        // A missing pref_haptic key counts as enabled, so a fresh install vibrates.
        if (!getSharedPreferences("pref.dat", Context.MODE_PRIVATE).getBoolean("pref_haptic", true)) {
            return;
        }
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // One 30 ms pulse at the device's default strength; if there is no vibrator service,
            // nothing happens.
            vibrator.vibrate(VibrationEffect.createOneShot(30L, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    /**
     * fromTutorial is passed as the fragment argument of the same name, and the dialog is
     * registered in the fragment manager under "f_premium".
     */
    public final void showPremiumDialog(boolean fromTutorial) {
        Bundle args = new Bundle();
        args.putBoolean("fromTutorial", fromTutorial);
        PremiumDialog dialog = new PremiumDialog();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "f_premium");
    }

    // Status and navigation bar icons follow the theme again after a dialog has changed them
    public final void applySystemUiFlags() {
        // isNight is a resource value, so it follows the qualifiers of the current configuration;
        // in day mode light is true and the bars get dark icons for a light background.
        boolean light = !getResources().getBoolean(R.bool.isNight);
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        controller.setAppearanceLightStatusBars(light);
        controller.setAppearanceLightNavigationBars(light);
    }

    /**
     * Closes the settings dialog and the sub-screens of the pages, and shows the remote.
     */
    public final void popToMainFragment() {
        // Both broadcasts are limited to this package by setPackage; the dialog close is sent
        // first, then the back command, then page 0 is selected.
        sendBroadcast(new Intent("action_dialog").setPackage(getPackageName()).putExtra("cmd", "dialog_close"));
        sendBroadcast(new Intent("f_action2").setPackage(getPackageName()).putExtra("cmd", "cmd_back"));
        ActionUtils.showPage(this, 0);
    }

    /**
     * Handles at most one flag per call, in the order tutorial, settings premium, settings
     * devices, and removes the flag it acts on so a second call with the same Intent does nothing.
     * Example: an intent with both p_tutorial and p_settings_premium opens the paywall with
     * fromTutorial true and leaves p_settings_premium in place.
     */
    private void openExtras(Intent intent) {
        if (intent.getBooleanExtra("p_tutorial", false)) {
            intent.removeExtra("p_tutorial");
            showPremiumDialog(true);
        } else if (intent.getBooleanExtra("p_settings_premium", false)) {
            intent.removeExtra("p_settings_premium");
            showPremiumDialog(false);
        } else if (intent.getBooleanExtra("p_settings_devices", false)) {
            intent.removeExtra("p_settings_devices");
            // Defaults to 0 when the extra is missing, and the delayed task reads 0 as no device
            // to open.
            long id = intent.getLongExtra("p_settings_tv", 0);
            if (getResources().getBoolean(R.bool.is_tablet)) {
                // Tablets show the settings dialog built with 2 instead of switching pages, and
                // the device id is not used there.
                SettingsDialog.newInstance(2).show(getSupportFragmentManager(), "settings");
            } else {
                // The pages exist once the pager has laid out
                handler.postDelayed(() -> {
                    // The isFinishing check makes the 500 ms task do nothing if the activity
                    // closed in the meantime.
                    if (!isFinishing()) {
                        ActionUtils.showPage(this, 2);
                        if (id != 0) {
                            ActionUtils.openDevice(this, id);
                        }
                    }
                }, 500L);
            }
        }
    }

    private void requestReview() {
        TvPreferences preferences = ((AppTv) getApplication()).getPreferences();
        // Returns early unless shouldShowAd(3) allows a prompt.
        if (!preferences.shouldShowAd(3)) {
            return;
        }
        // The time stamp under timeKey(3) is written before the review flow is requested, so it is
        // saved even when the flow fails.
        SharedPreferences.Editor editor = preferences.context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE).edit();
        editor.putLong(androidx.profileinstaller.PromoPreferences.timeKey(3), System.currentTimeMillis());
        editor.apply();
        ReviewManager manager = ReviewManagerFactory.create(this);
        // The completion callback receives this activity and the manager.
        manager.requestReviewFlow().addOnCompleteListener(new ReviewAndDeviceMenuCallback(this, manager, 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme and orientation as in ActivitySplash and ActivityConnect
        switch (((AppTv) getApplication()).getPreferences().getTheme()) {
            // Any theme value other than 1, 2 or 3 leaves the current night mode unchanged.
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case 3:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            // Orientation 1 is portrait, which locks phones; 4 is sensor, which lets tablets
            // rotate.
            setRequestedOrientation(1);
        } else {
            setRequestedOrientation(4);
        }
        // Night mode and orientation are set before super.onCreate, so the first inflation already
        // uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager restores "f_main" itself, so the fragment is
        // only placed on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.MAIN_FRAME, getResources().getBoolean(R.bool.is_tablet) ? new MainTabletFragment() : new MainPagerFragment(), "f_main")
                    .commitAllowingStateLoss();
        }

        this.consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The request uses default parameters; success goes to ConsentUpdateListener with this
        // activity and failure goes to the second callback.
        this.consentInformation.requestConsentInfoUpdate(this, new ConsentRequestParameters.Builder().build(),
                new ConsentUpdateListener(this), new MultiPurposeCallback(12));
        // The load starts without waiting for the consent update, so its request uses whatever
        // status is already stored.
        loadInterstitialAd();

        // The worker is enqueued first; connecting the default box follows once it listens.
        handler.postDelayed(new DelayedMainTask(this, 0), 300L);
        // The second task runs 1200 ms after the first one.
        handler.postDelayed(new DelayedMainTask(this, 1), 1500L);
        openExtras(getIntent());
        requestReview();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, and openExtras then acts on
        // its flags as onCreate does.
        setIntent(intent);
        openExtras(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs only for changes the manifest declares as handled by the activity; receivers
        // of action_device are told orientation_change.
        sendBroadcast(new Intent("action_device").setPackage(getPackageName()).putExtra("cmd", "orientation_change"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Warn about an active VPN unless the user chose to skip this warning
        if (SystemUtils.isVpnActive() && !isFinishing() && !getSharedPreferences("pref.dat", Context.MODE_PRIVATE).getBoolean("pref_vpn_skip", false)) {
            // A new dialog is built on each resume while a VPN is active, so leaving the screen
            // and coming back shows it again.
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_vpn, null);
            RelativeLayout dismissButton = dialogView.findViewById(R.id.DIALOG_DISMISS);
            LinearLayout contentView = dialogView.findViewById(R.id.DIALOG_CONTENT);
            MaterialButton okButton = dialogView.findViewById(R.id.DIALOG_OK);
            MaterialButton cancelButton = dialogView.findViewById(R.id.DIALOG_CANCEL);
            MaterialButton hideButton = dialogView.findViewById(R.id.DIALOG_HIDE);
            // The dialog is cancelable, so back or an outside tap also closes it and triggers the
            // dismiss listener.
            AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(true).setView(dialogView).create();
            // Feature 1 is no title; together with the transparent background, the inflated layout
            // draws the whole dialog.
            alertDialog.requestWindowFeature(1);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Runs however the dialog closes, whether by a button, back or an outside tap.
            alertDialog.setOnDismissListener(new DismissListener(this, 0));
            alertDialog.show();
            // OK and hide share one listener type, told apart by 0 and 1; cancel and the
            // DIALOG_DISMISS area both use DismissClickListener with the dialog.
            okButton.setOnClickListener(new VpnDialogListener(this, alertDialog, 0));
            hideButton.setOnClickListener(new VpnDialogListener(this, alertDialog, 1));
            cancelButton.setOnClickListener(new DismissClickListener(alertDialog, 0));
            contentView.setOnClickListener(new NoOpClickListener(0));
            dismissButton.setOnClickListener(new DismissClickListener(alertDialog, 1));
        }
    }
}
