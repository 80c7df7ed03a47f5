package com.galtetro.app.billing.util;

/** A product the user bought in the store: its id, token and the payload sent with the order. */
public class Purchase {
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;

    public Purchase(String sku, String token, String developerPayload) {
        mSku = sku;
        mToken = token;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
