package com.revenuecat.purchases;

import android.app.Activity;

/**
 * Stand-in for RevenueCat's (billing) PurchaseParams, which is not rebuilt here: the package to buy.
 */
public final class PurchaseParams {

    final Package packageToPurchase;

    private PurchaseParams(Package packageToPurchase) {
        this.packageToPurchase = packageToPurchase;
    }

    public static final class Builder {

        private final Package packageToPurchase;

        public Builder(Activity activity, Package packageToPurchase) {
            this.packageToPurchase = packageToPurchase;
        }

        public PurchaseParams build() {
            return new PurchaseParams(packageToPurchase);
        }

    }

}
