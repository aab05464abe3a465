/*
 * Receives the outcome of a package purchase started from the premium dialog. On completion it
 * logs a Firebase Analytics event describing the package, then shows loading and schedules a
 * delayed task on the dialog's handler. Errors, including user cancellations, are only logged.
 * Nothing happens on completion if the dialog has lost its activity.
 */
package app.dialog;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PackageType;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.models.StoreTransaction;

import java.util.Currency;

public final class PurchaseResultListener
implements PurchaseCallback {
    public final PremiumDialog dialog;
    public final Package      purchase;

    public PurchaseResultListener(PremiumDialog dialog, Package pack) {
        this.dialog = dialog;
        this.purchase = pack;
    }

    @Override
    public final void onCompleted(StoreTransaction transaction, CustomerInfo customerInfo) {
        FragmentActivity activity = this.dialog.getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Lifetime packages log "purchase", subscriptions offering a free-trial phase log
            // "START_TRIAL", and all others log "purchase"; the three bundles are otherwise built
            // the same way.
            if (this.purchase.getPackageType() == PackageType.LIFETIME) {
                FragmentActivity eventActivity = this.dialog.getActivity();
                Bundle bundle = new Bundle();
                // Price comes in micros and is scaled by 1e-6 after the cast to float: 4990000
                // micros becomes 4.99.
                bundle.putFloat("price", (float) this.purchase.getProduct().getPrice().getAmountMicros() * 1.0E-6f);
                // Currency.getInstance checks the ISO 4217 code and throws
                // IllegalArgumentException for an unknown one; toString returns the code itself.
                bundle.putString("currency", Currency.getInstance(this.purchase.getProduct().getPrice().getCurrencyCode()).toString());
                bundle.putString("item_name", this.purchase.getProduct().getDescription());
                FirebaseAnalytics.getInstance(eventActivity).logEvent("purchase", bundle);
            } else if (this.purchase.getProduct().getSubscriptionOptions() != null && this.purchase.getProduct().getSubscriptionOptions().getFreeTrial() != null && this.purchase.getProduct().getSubscriptionOptions().getFreeTrial().getFreePhase() != null) {
                FragmentActivity eventActivity = this.dialog.getActivity();
                Bundle bundle = new Bundle();
                bundle.putFloat("price", (float) this.purchase.getProduct().getPrice().getAmountMicros() * 1.0E-6f);
                bundle.putString("currency", Currency.getInstance(this.purchase.getProduct().getPrice().getCurrencyCode()).toString());
                bundle.putString("item_name", this.purchase.getProduct().getDescription());
                FirebaseAnalytics.getInstance(eventActivity).logEvent("START_TRIAL", bundle);
            } else {
                FragmentActivity eventActivity = this.dialog.getActivity();
                Bundle bundle = new Bundle();
                bundle.putFloat("price", (float) this.purchase.getProduct().getPrice().getAmountMicros() * 1.0E-6f);
                bundle.putString("currency", Currency.getInstance(this.purchase.getProduct().getPrice().getCurrencyCode()).toString());
                bundle.putString("item_name", this.purchase.getProduct().getDescription());
                FirebaseAnalytics.getInstance(eventActivity).logEvent("purchase", bundle);
            }
            dialog.showLoading();
            dialog.handler.postDelayed(new androidx.lifecycle.MultiPurposeDelayedTask(this, 11), 3000L);
        }
    }

    @Override
    public final void onError(PurchasesError e, boolean userCancelled) {
        // The dialog is left as it is on failure; no loading state is shown or dismissed here.
        Log.e("DialogPremium", e.getMessage() + ", userCancelled: " + userCancelled);
    }
}
