package com.revenuecat.purchases.models;

/**
 * Stand-in for RevenueCat's (billing) PricingPhase, which is not rebuilt here: one phase of a
 * subscription option, here only its billing period.
 */
public final class PricingPhase {

    private final Period billingPeriod;

    public PricingPhase(Period billingPeriod) {
        this.billingPeriod = billingPeriod;
    }

    public Period getBillingPeriod() {
        return billingPeriod;
    }

}
