/*
 * Lookback spans in milliseconds for alert queries: hour is 3,600,000 and today is 86,400,000.
 */
package com.alvavia.lib.rest;

import unnamed.Clock;

public enum TimeUnit {
    hour(3600000L),
    today(86400000L),
    /**
     * Computed once at class initialization from the clock, in whole seconds scaled back to
     * milliseconds.
     */
    all(Clock.toUnixSeconds(Clock.now()) * 1000L);
    private long value;
    private TimeUnit(long value) {
        this.value = value;
    }
    public final long getValue() {
        return value;
    }
}//enum TimeUnit
