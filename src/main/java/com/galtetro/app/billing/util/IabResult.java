/*
 * Pairs a billing response code with its message. Only BillingResponseCode.OK counts as success,
 * and every other code is a failure.
 */
package com.galtetro.app.billing.util;

import com.android.billingclient.api.BillingClient;

/** The outcome of a billing call: the store's response code and its message. */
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

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Exactly the opposite of isSuccess, so the two never agree.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mResponse + " " + mMessage;
    }
}
