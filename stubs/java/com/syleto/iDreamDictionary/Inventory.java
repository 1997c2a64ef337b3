/*
 * Stand-in for Google Play's in-app billing helper (not served by any registry here); the billing
 * service behind it can't be had, so the stand-in store answers from its own records.
 */
package com.syleto.iDreamDictionary;

import java.util.HashMap;
import java.util.Map;

/**
 * Lacks the real class's hasPurchase, hasDetails and erasePurchase.
 */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
