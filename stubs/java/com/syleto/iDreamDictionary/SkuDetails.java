/*
 * Stand-in for Google Play's in-app billing helper (not served by any registry here); the billing
 * service behind it can't be had, so the stand-in store answers from its own records.
 */
package com.syleto.iDreamDictionary;

/**
 * Only the price; the real one parses JSON.
 */
public class SkuDetails {
    private final String mPrice;

    public SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
