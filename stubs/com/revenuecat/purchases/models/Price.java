package com.revenuecat.purchases.models;

/**
 * Stand-in for RevenueCat's (billing) Price, which is not rebuilt here: the formatted price, its
 * amount in micros and its ISO 4217 currency code.
 */
public final class Price {

    private final String formatted;
    private final long amountMicros;
    private final String currencyCode;

    public Price(String formatted, long amountMicros, String currencyCode) {
        this.formatted = formatted;
        this.amountMicros = amountMicros;
        this.currencyCode = currencyCode;
    }

    public String getFormatted() {
        return formatted;
    }

    public long getAmountMicros() {
        return amountMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

}
