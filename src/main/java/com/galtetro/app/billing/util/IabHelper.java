package com.galtetro.app.billing.util;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

/**
 * The old screens' in-app billing helper, on the Play billing client: it connects to the store
 * (startSetup) and asks which of the app's products the user owns (queryInventoryAsync). Without
 * a store to answer (no Play, or the connection fails) setup reports a failure and nothing counts
 * as bought. The public key is the one the app was given for checking purchase signatures; the
 * billing client checks them itself.
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    private final BillingClient mBillingClient;
    private final String mSignatureBase64;
    private boolean mSetupDone;

    public IabHelper(Context context, String base64PublicKey) {
        mSignatureBase64 = base64PublicKey;
        mBillingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener((billingResult, purchases) -> { })
                .enablePendingPurchases()
                .build();
    }

    /** Connects to the store; the listener hears whether it worked. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                mSetupDone = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mSetupDone = false;
            }
        });
    }

    /**
     * The user's owned in-app products among moreSkus (all owned ones when null); querySkuDetails
     * is not needed for ownership and is not asked for.
     */
    public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        if (!mSetupDone) {
            listener.onQueryInventoryFinished(
                    new IabResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Billing not set up"), null);
            return;
        }
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    Inventory inventory = new Inventory();
                    for (com.android.billingclient.api.Purchase p : purchases) {
                        if (p.getPurchaseState() != com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) continue;
                        for (String sku : p.getProducts()) {
                            if (moreSkus == null || moreSkus.contains(sku)) {
                                inventory.addPurchase(new Purchase(sku, p.getPurchaseToken(), p.getDeveloperPayload()));
                            }
                        }
                    }
                    listener.onQueryInventoryFinished(
                            new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage()), inventory);
                });
    }

    public void dispose() {
        mSetupDone = false;
        mBillingClient.endConnection();
    }
}
