package com.galtetro.app.billing.util;

import java.util.HashMap;
import java.util.Map;

/** The products the store says the user owns, by product id. */
public class Inventory {
    private final Map<String, Purchase> mPurchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    /** The purchase of the product, null when the user doesn't own it. */
    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }
}
