package com.revenuecat.purchases;

import android.content.Context;

/**
 * Stand-in for RevenueCat's (billing) PurchasesConfiguration, which is not rebuilt here. The
 * stand-in reads neither the context nor the API key.
 */
public final class PurchasesConfiguration {

    private PurchasesConfiguration() {}

    public static final class Builder {

        public Builder(Context context, String apiKey) {}

        public PurchasesConfiguration build() {
            return new PurchasesConfiguration();
        }

    }

}
