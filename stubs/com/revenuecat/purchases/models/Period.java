package com.revenuecat.purchases.models;

/**
 * Stand-in for RevenueCat's (billing) Period, which is not rebuilt here: a length such as P3D,
 * P1W, P1M or P1Y (ISO 8601) as a value and a unit.
 */
public final class Period {

    private final int value;
    private final Unit unit;

    public Period(int value, Unit unit) {
        this.value = value;
        this.unit = unit;
    }

    public int getValue() {
        return value;
    }

    public Unit getUnit() {
        return unit;
    }

    public enum Unit {
        DAY,
        WEEK,
        MONTH,
        YEAR,
        UNKNOWN
    }

}
