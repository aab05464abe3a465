package com.revenuecat.purchases.models;

/**
 * Stand-in for RevenueCat's (billing) StoreProduct, which is not rebuilt here: a product of the
 * catalogue file. Period and subscription options are null for a product bought once (lifetime).
 */
public final class StoreProduct {

    private final String id;
    private final String name;
    private final String description;
    private final Price price;
    private final Period period;
    private final SubscriptionOptions subscriptionOptions;

    public StoreProduct(String id, String name, String description, Price price, Period period, SubscriptionOptions subscriptionOptions) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.price = price;
        this.period = period;
        this.subscriptionOptions = subscriptionOptions;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Price getPrice() {
        return price;
    }

    public Period getPeriod() {
        return period;
    }

    public SubscriptionOptions getSubscriptionOptions() {
        return subscriptionOptions;
    }

}
