package com.revenuecat.purchases;

import java.util.Map;

/**
 * Stand-in for RevenueCat's (billing) EntitlementInfos, which is not rebuilt here: the active
 * entitlements by entitlement identifier.
 */
public final class EntitlementInfos {

    private final Map<String, EntitlementInfo> active;

    EntitlementInfos(Map<String, EntitlementInfo> active) {
        this.active = active;
    }

    public Map<String, EntitlementInfo> getActive() {
        return active;
    }

}
