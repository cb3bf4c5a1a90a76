/*
 * Wraps one BillingClient for an Activity. The constructor starts the connection and keeps its
 * latest response code, and buyItem launches the purchase flow for Payment's sku at an index. The
 * client's result comes back through onPurchasesUpdated and goes to Payment on success or to the
 * OnCallback on failure. queryPurchases hands already owned items to Payment, and destroy ends the
 * connection.
 */
package com.elvalin.com;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Connects to the billing client when made, buys items of Payment and hands the purchases that
 * the client reports to Payment. A buy that does not go through is reported with onFail.
 */
public class BillingManager implements PurchasesUpdatedListener
{
    private Activity mActivity;
    private Payment mPayment;
    private Payment.OnCallback mCallback;
    private BillingClient mBillingClient;
    /**
     * Starts as disconnected, so getBillingClientResponseCode reports no connection until setup
     * finishes.
     */
    private int mBillingClientResponseCode = BillingClient.BillingResponse.SERVICE_DISCONNECTED;
    /**
     * Kept because a failed result carries no purchases, and onFail still has to name the item
     * that was being bought.
     */
    private int mBuyingIndex;

    public BillingManager(Activity activity, Payment payment)
    {
        this.mActivity = activity;
        this.mPayment = payment;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                mBillingClientResponseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                mBillingClientResponseCode = BillingClient.BillingResponse.SERVICE_DISCONNECTED;
            }
        });
    }

    /**
     * Must be called before any purchase can fail, because onPurchasesUpdated calls the callback
     * without a null check.
     */
    public void setmCallback(Payment.OnCallback callback)
    {
        this.mCallback = callback;
    }

    public int getBillingClientResponseCode()
    {
        return mBillingClientResponseCode;
    }

    public void buyItem(int index)
    {
        mBuyingIndex = index;
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(mPayment.getSku(index))
                .setType(BillingClient.SkuType.INAPP).build();
        mBillingClient.launchBillingFlow(mActivity, params);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
    {
        // Any other code, such as USER_CANCELED, or an OK with a null list, counts as a failure of
        // the last item passed to buyItem.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null)
            mPayment.onPurchasesUpdated(purchases);
        else
            mCallback.onFail(mBuyingIndex);
    }

    public void queryPurchases()
    {
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // On a non-OK result nothing is reported, neither success nor failure.
        if (result.getResponseCode() == BillingClient.BillingResponse.OK)
            mPayment.onPurchasesUpdated(result.getPurchasesList());
    }

    public void destroy()
    {
        mBillingClient.endConnection();
    }
}
