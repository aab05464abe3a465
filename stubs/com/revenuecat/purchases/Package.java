package com.revenuecat.purchases;

import com.revenuecat.purchases.models.StoreProduct;

/**
 * Stand-in for RevenueCat's (billing) Package, which is not rebuilt here: one entry of an offering
 * in the catalogue file.
 */
public final class Package {

    private final String identifier;
    private final PackageType packageType;
    private final StoreProduct product;

    Package(String identifier, PackageType packageType, StoreProduct product) {
        this.identifier = identifier;
        this.packageType = packageType;
        this.product = product;
    }

    public String getIdentifier() {
        return identifier;
    }

    public PackageType getPackageType() {
        return packageType;
    }

    public StoreProduct getProduct() {
        return product;
    }

}
