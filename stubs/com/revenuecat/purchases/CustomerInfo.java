package com.revenuecat.purchases;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * Stand-in for RevenueCat's (billing) CustomerInfo, which is not rebuilt here: what the customer
 * owns. The stand-in store sells nothing, so there are no expiration dates by product, and only
 * entitlements given by Purchases.grantEntitlementForTests are active.
 */
public final class CustomerInfo {

    private final EntitlementInfos entitlements;

    CustomerInfo(EntitlementInfos entitlements) {
        this.entitlements = entitlements;
    }

    public EntitlementInfos getEntitlements() {
        return entitlements;
    }

    public Map<String, Date> getAllExpirationDatesByProduct() {
        return Collections.emptyMap();
    }

}
