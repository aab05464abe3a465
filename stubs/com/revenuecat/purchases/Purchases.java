package com.revenuecat.purchases;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener;
import com.revenuecat.purchases.models.Period;
import com.revenuecat.purchases.models.Price;
import com.revenuecat.purchases.models.PricingPhase;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.SubscriptionOption;
import com.revenuecat.purchases.models.SubscriptionOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for RevenueCat's Purchases (billing), which is not rebuilt here. No store is reachable:
 * the offerings come from the catalogue file /revenuecat-catalogue.json on the class path, a
 * purchase answers with an error (unpaid) and a restore finds nothing to add. Each configure starts
 * a customer with no entitlement; only a test's own call to grantEntitlementForTests makes the
 * customer paid. Callbacks are posted on the main looper.
 */
public final class Purchases {

    private static final String TAG = "Purchases";
    private static Purchases sharedInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, EntitlementInfo> activeEntitlements = new LinkedHashMap<>();
    private UpdatedCustomerInfoListener updatedCustomerInfoListener;

    private Purchases() {}

    public static Purchases configure(PurchasesConfiguration configuration) {
        sharedInstance = new Purchases();
        return sharedInstance;
    }

    public static Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("Purchases.configure has not been called");
        }
        return sharedInstance;
    }

    /**
     * As after the service's first answer, the listener hears the current customer info once it is
     * set, and again on each change.
     */
    public void setUpdatedCustomerInfoListener(UpdatedCustomerInfoListener listener) {
        this.updatedCustomerInfoListener = listener;
        notifyCustomerInfo();
    }

    public void getOfferings(ReceiveOfferingsCallback callback) {
        try {
            final Offerings offerings = readCatalogue();
            handler.post(() -> callback.onReceived(offerings));
        } catch (IOException | JSONException | IllegalArgumentException e) {
            final PurchasesError error = new PurchasesError("The offerings catalogue could not be read: " + e.getMessage());
            handler.post(() -> callback.onError(error));
        }
    }

    public void purchase(PurchaseParams purchaseParams, PurchaseCallback callback) {
        Log.i(TAG, "purchase " + purchaseParams.packageToPurchase.getIdentifier() + ": no store here");
        final PurchasesError error = new PurchasesError("The store is not available here: nothing was bought.");
        handler.post(() -> callback.onError(error, false));
    }

    public void restorePurchases(ReceiveCustomerInfoCallback callback) {
        final CustomerInfo customerInfo = customerInfo();
        handler.post(() -> callback.onReceived(customerInfo));
    }

    /**
     * For tests only: gives the configured customer the active entitlement entitlementId, bought
     * with productId and never ending, and tells the updated-customer-info listener.
     */
    public static void grantEntitlementForTests(String entitlementId, String productId) {
        Purchases purchases = getSharedInstance();
        purchases.activeEntitlements.put(entitlementId, new EntitlementInfo(productId, null));
        purchases.notifyCustomerInfo();
    }

    /**
     * For tests only: takes away every entitlement given by grantEntitlementForTests and tells the
     * updated-customer-info listener.
     */
    public static void revokeEntitlementsForTests() {
        Purchases purchases = getSharedInstance();
        purchases.activeEntitlements.clear();
        purchases.notifyCustomerInfo();
    }

    private CustomerInfo customerInfo() {
        return new CustomerInfo(new EntitlementInfos(new LinkedHashMap<>(activeEntitlements)));
    }

    private void notifyCustomerInfo() {
        final CustomerInfo customerInfo = customerInfo();
        handler.post(() -> {
            if (updatedCustomerInfoListener != null) {
                updatedCustomerInfoListener.onReceived(customerInfo);
            }
        });
    }

    /**
     * The catalogue: {"offerings": [{"identifier", "packages": [{"identifier", "packageType",
     * "product": {"id", "name", "description", "price": {"formatted", "amountMicros",
     * "currencyCode"}, "period" (absent for lifetime), "freeTrial" (optional)}}]}]}.
     */
    private static Offerings readCatalogue() throws IOException, JSONException {
        InputStream in = Purchases.class.getResourceAsStream("/revenuecat-catalogue.json");
        if (in == null) {
            throw new IOException("/revenuecat-catalogue.json is not on the class path");
        }
        JSONObject catalogue;
        try (in) {
            catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Map<String, Offering> all = new LinkedHashMap<>();
        JSONArray offerings = catalogue.getJSONArray("offerings");
        for (int i = 0; i < offerings.length(); i++) {
            JSONObject offering = offerings.getJSONObject(i);
            JSONArray entries = offering.getJSONArray("packages");
            List<Package> packages = new ArrayList<>();
            for (int j = 0; j < entries.length(); j++) {
                JSONObject entry = entries.getJSONObject(j);
                JSONObject product = entry.getJSONObject("product");
                JSONObject price = product.getJSONObject("price");
                Period period = product.has("period") ? period(product.getString("period")) : null;
                SubscriptionOptions options = null;
                if (period != null) {
                    // A subscription always has options; the free-trial option exists only with a trial.
                    options = new SubscriptionOptions(product.has("freeTrial")
                            ? new SubscriptionOption(new PricingPhase(period(product.getString("freeTrial"))))
                            : null);
                }
                packages.add(new Package(entry.getString("identifier"), PackageType.valueOf(entry.getString("packageType")),
                        new StoreProduct(product.getString("id"), product.getString("name"), product.getString("description"),
                                new Price(price.getString("formatted"), price.getLong("amountMicros"), price.getString("currencyCode")),
                                period, options)));
            }
            all.put(offering.getString("identifier"), new Offering(packages));
        }
        return new Offerings(all);
    }

    // An ISO 8601 period of one unit, such as P3D, P1W, P1M or P1Y
    private static Period period(String iso8601) {
        int value = Integer.parseInt(iso8601.substring(1, iso8601.length() - 1));
        switch (iso8601.charAt(iso8601.length() - 1)) {
            case 'D':
                return new Period(value, Period.Unit.DAY);
            case 'W':
                return new Period(value, Period.Unit.WEEK);
            case 'M':
                return new Period(value, Period.Unit.MONTH);
            case 'Y':
                return new Period(value, Period.Unit.YEAR);
            default:
                return new Period(value, Period.Unit.UNKNOWN);
        }
    }

}
