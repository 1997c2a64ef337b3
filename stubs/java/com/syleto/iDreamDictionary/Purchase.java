/*
 * Stand-in for Google Play's in-app billing helper (not served by any registry here); the billing
 * service behind it can't be had, so the stand-in store answers from its own records.
 */
package com.syleto.iDreamDictionary;

/**
 * Holds only the SKU, unlike the real one.
 */
public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
