package com.revenuecat.purchases;

/**
 * Stand-in for RevenueCat's (billing) PackageType, which is not rebuilt here.
 */
public enum PackageType {
    UNKNOWN,
    CUSTOM,
    LIFETIME,
    ANNUAL,
    SIX_MONTH,
    THREE_MONTH,
    TWO_MONTH,
    MONTHLY,
    WEEKLY
}
