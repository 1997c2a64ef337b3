/*
 * Stand-in for Google Play's in-app billing helper (not served by any registry here); the billing
 * service behind it can't be had, so the stand-in store answers from its own records.
 */
package com.syleto.iDreamDictionary;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    /**
     * The stand-in store: each catalogued SKU's price, the SKUs paid for and those owned. Nothing
     * is paid until a test's own call says so: every other purchase answers unpaid.
     */
    static final Map<String, String> sCatalogue = new HashMap<String, String>();
    static final Set<String> sPaid = new HashSet<String>();
    static final Set<String> sOwned = new HashSet<String>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Succeeds at once on the caller's thread; the real helper binds the billing service
        // first.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful"));
    }

    /** Lists each asked-for SKU that the catalogue holds, with a Purchase where it is owned. */
    public void queryInventoryAsync(boolean querySkuDetails, List<?> moreSkus,
            QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        for (Object item : moreSkus) {
            String sku = (String) item;
            // Owned SKUs appear only when details are asked for; the real helper reports purchases
            // either way.
            if (querySkuDetails && sCatalogue.containsKey(sku)) {
                inv.mSkuMap.put(sku, new SkuDetails(sCatalogue.get(sku)));
                if (sOwned.contains(sku)) {
                    inv.mPurchaseMap.put(sku, new Purchase(sku));
                }
            }
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                "Inventory refresh successful"), inv);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // Answers at once; the real flow opens Play's purchase screen and answers through
        // handleActivityResult.
        if (sOwned.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(
                    BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned"), null);
        } else if (sPaid.contains(sku)) {
            sOwned.add(sku);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                    "Purchase successful"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
                    "Not paid"), null);
        }
    }
}
