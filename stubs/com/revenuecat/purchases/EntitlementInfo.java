package com.revenuecat.purchases;

import java.util.Date;

/**
 * Stand-in for RevenueCat's (billing) EntitlementInfo, which is not rebuilt here: the product that
 * unlocked an entitlement and when it ends (null: never).
 */
public final class EntitlementInfo {

    private final String productIdentifier;
    private final Date expirationDate;

    EntitlementInfo(String productIdentifier, Date expirationDate) {
        this.productIdentifier = productIdentifier;
        this.expirationDate = expirationDate;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

}
