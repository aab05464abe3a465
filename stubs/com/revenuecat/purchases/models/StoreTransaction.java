package com.revenuecat.purchases.models;

/**
 * Stand-in for RevenueCat's (billing) StoreTransaction, which is not rebuilt here. The stand-in
 * store never completes a purchase, so nothing creates one.
 */
public final class StoreTransaction {
}
