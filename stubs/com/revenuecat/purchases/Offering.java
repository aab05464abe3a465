package com.revenuecat.purchases;

import java.util.List;

/**
 * Stand-in for RevenueCat's (billing) Offering, which is not rebuilt here: the packages of one
 * offering in the catalogue file.
 */
public final class Offering {

    private final List<Package> availablePackages;

    Offering(List<Package> availablePackages) {
        this.availablePackages = availablePackages;
    }

    public List<Package> getAvailablePackages() {
        return availablePackages;
    }

}
