package com.revenuecat.purchases;

/**
 * Stand-in for RevenueCat's (billing) PurchasesError, which is not rebuilt here.
 */
public final class PurchasesError {

    private final String message;

    PurchasesError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
