package com.revenuecat.purchases.models;

/**
 * Stand-in for RevenueCat's (billing) SubscriptionOptions, which is not rebuilt here: the options of
 * a subscription product, here only the free-trial one (null when there is no trial).
 */
public final class SubscriptionOptions {

    private final SubscriptionOption freeTrial;

    public SubscriptionOptions(SubscriptionOption freeTrial) {
        this.freeTrial = freeTrial;
    }

    public SubscriptionOption getFreeTrial() {
        return freeTrial;
    }

}
