package com.revenuecat.purchases;

import java.util.Map;

/**
 * Stand-in for RevenueCat's (billing) Offerings, which is not rebuilt here: the offerings of the
 * catalogue file by identifier.
 */
public final class Offerings {

    private final Map<String, Offering> all;

    Offerings(Map<String, Offering> all) {
        this.all = all;
    }

    public Map<String, Offering> getAll() {
        return all;
    }

}
