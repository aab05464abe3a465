package com.revenuecat.purchases.models;

/**
 * Stand-in for RevenueCat's (billing) SubscriptionOption, which is not rebuilt here: a way to buy a
 * subscription, here only its free phase (null when it has none).
 */
public final class SubscriptionOption {

    private final PricingPhase freePhase;

    public SubscriptionOption(PricingPhase freePhase) {
        this.freePhase = freePhase;
    }

    public PricingPhase getFreePhase() {
        return freePhase;
    }

}
