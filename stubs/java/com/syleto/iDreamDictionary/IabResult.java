/*
 * Stand-in for Google Play's in-app billing helper (not served by any registry here); the billing
 * service behind it can't be had, so the stand-in store answers from its own records.
 */
package com.syleto.iDreamDictionary;

/**
 * Lacks the real getMessage; the message shows only in toString.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return mMessage + " (response " + mResponse + ")";
    }
}
