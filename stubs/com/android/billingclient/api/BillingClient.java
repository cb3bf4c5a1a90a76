/*
 * Imitates the Play Billing client without a store. startConnection reports OK at once on the
 * calling thread, where the library connects asynchronously, and launchBillingFlow shows no
 * purchase screen and calls the listener before it returns.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the Play Billing library's BillingClient; there is no store here. The connection
 * answers OK and nothing is owned. A purchase answers USER_CANCELED (not bought) unless a test
 * has called approvePurchasesForTest(true); then the item is bought and owned by this client.
 */
public class BillingClient
{
    public @interface BillingResponse
    {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType
    {
        String INAPP = "inapp";
    }

    private static boolean sApprovePurchases;

    private final PurchasesUpdatedListener mListener;
    private final ArrayList<Purchase> mOwned = new ArrayList<>();
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener)
    {
        this.mListener = listener;
    }

    /** For tests only: whether later purchases are approved. */
    public static void approvePurchasesForTest(boolean approve)
    {
        sApprovePurchases = approve;
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener)
    {
        mReady = true;
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection()
    {
        mReady = false;
    }

    public boolean isReady()
    {
        return mReady;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        int response = !mReady ? BillingResponse.SERVICE_DISCONNECTED
                : sApprovePurchases ? BillingResponse.OK : BillingResponse.USER_CANCELED;
        if (response != BillingResponse.OK) {
            mListener.onPurchasesUpdated(response, null);
            return response;
        }
        Purchase purchase = new Purchase(params.getSku());
        mOwned.add(purchase);
        mListener.onPurchasesUpdated(response, Collections.singletonList(purchase));
        return response;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType)
    {
        if (!mReady)
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(mOwned));
    }

    public static class Builder
    {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            this.mListener = listener;
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(mListener);
        }
    }
}
