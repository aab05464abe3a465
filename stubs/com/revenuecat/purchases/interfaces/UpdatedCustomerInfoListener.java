package com.revenuecat.purchases.interfaces;

import com.revenuecat.purchases.CustomerInfo;

/**
 * Stand-in for RevenueCat's (billing) listener of customer-info changes, which is not rebuilt here.
 */
public interface UpdatedCustomerInfoListener {

    void onReceived(CustomerInfo customerInfo);

}
