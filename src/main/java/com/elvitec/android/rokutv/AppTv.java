/*
 * Application entry point. At creation it sets up device discovery, preferences, system utilities,
 * the purchases SDK, the Mobile Ads SDK and the app-open ad manager, and it exposes them through
 * getters. Customer-info updates, from the SDK listener or from purchaseRestore, go through
 * refreshPurchases. That method stores pref_premium and broadcasts a refresh command when the
 * premium state changes. Offerings are fetched once; their arrival is stored and announced with a
 * paywall broadcast.
 */
package com.elvitec.android.rokutv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.DIALService;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.elvitec.android.rokutv.util.SystemUtils;
import com.elvitec.android.rokutv.util.TvPreferences;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;

import net.time4j.android.ApplicationStarter;

public class AppTv extends MultiDexApplication {

    private final String TAG = "AppTv";
    private AppOpenManager appOpenManager;
    private CustomerInfo customerInfo;
    private Offerings offerings;
    private TvPreferences preferences;
    private SystemUtils utils;

    // Nothing to do once the ads SDK has been initialized
    public static void handleAdsInitialized(InitializationStatus initializationStatus) {}

    private void refreshPurchases(@NonNull CustomerInfo purchaserInfo) {

        this.customerInfo = purchaserInfo;
        // Captured before the write below; a difference from pro is what triggers the broadcast.
        boolean premium = this.preferences.isPremium();
        boolean pro = false;

        // pro is true when at least one entitlement is active. For example, a stored false
        // followed by one active entitlement writes true and sends the refresh broadcast.
        if (purchaserInfo != null && !purchaserInfo.getEntitlements().getActive().isEmpty()) {

            Log.i("PurchaseUtils","purchaserInfo ACTIVE");
            pro = true;

        } else {

            final String extra = purchaserInfo == null ? " purchaserInfo = null" : " purchaserInfo exist";
            Log.i("PurchaseUtils","purchaserInfo NOT ACTIVE: " + extra);

        }

        SharedPreferences prefs = this.preferences.context.getSharedPreferences("pref.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("pref_premium", pro);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();

        // When the value is unchanged, the same value is rewritten and no broadcast is sent.
        if (premium != pro) {

            Context context = getApplicationContext();
            Intent intent = new Intent("a_purchases");
            // Setting the package limits delivery of the broadcast to this app's own receivers.
            intent.setPackage(context.getPackageName());
            intent.putExtra("cmd", "cmd_purchases_refresh");
            context.sendBroadcast(intent);

        }

    }

    public AppOpenManager getAppOpenManager() { return this.appOpenManager; }

    public CustomerInfo getCustomerInfo() { return this.customerInfo; }

    public Offerings getOfferings() {
        return this.offerings;
    }

    public TvPreferences getPreferences() { return this.preferences; }

    public SystemUtils getUtils() { return this.utils; }

    @Override
    public void onCreate() {

        // DIAL registration and discovery setup run before super.onCreate.
        DIALService.registerApp("YOUR_DIAL_APP_ID");
        DiscoveryManager.init(getApplicationContext());

        super.onCreate();

        ApplicationStarter.initialize(this, true);
        this.preferences = new TvPreferences(getApplicationContext());
        this.utils = new SystemUtils(getApplicationContext());

        Purchases.configure(new PurchasesConfiguration.Builder(getApplicationContext(), "YOUR_REVENUECAT_API_KEY").build());
        // Runs on each customer-info update the SDK pushes, keeping pref_premium in step.
        Purchases.getSharedInstance().setUpdatedCustomerInfoListener((purchaserInfo) -> refreshPurchases(purchaserInfo));
        // getOfferings returns null until this callback arrives, and stays null if the fetch
        // fails.
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {

            @Override
            public void onError(@NonNull PurchasesError error) { Log.e(AppTv.this.TAG, error.getMessage()); }

            @Override
            public void onReceived(@NonNull Offerings offers) {

                AppTv.this.offerings = offers;
                Context context = getApplicationContext();
                Intent intent = new Intent("a_purchases");
                intent.setPackage(context.getPackageName());
                intent.putExtra("cmd", "cmd_purchases_paywall");
                context.sendBroadcast(intent);

            }

        });

        // The builder is left empty, so the default request configuration is applied.
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        MobileAds.initialize(this, new AdsInitListener());
        MobileAds.setRequestConfiguration(builder.build());

        // Built last, after preferences exist, because its ad requests read the consent status
        // through getPreferences.
        this.appOpenManager = new AppOpenManager(this);

    }

    /**
     * Restored customer info goes through refreshPurchases, like pushed updates do.
     */
    public void purchaseRestore() {

        Purchases.getSharedInstance().restorePurchases(new ReceiveCustomerInfoCallback() {

            @Override
            public void onError(@NonNull PurchasesError error) { Log.e(AppTv.this.TAG, error.getMessage()); }

            @Override
            public void onReceived(@NonNull CustomerInfo purchaserInfo) { refreshPurchases(purchaserInfo); }

        });

    }

}
