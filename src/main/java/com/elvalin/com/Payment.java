package com.elvalin.com;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the products by index (item 0 is the one the S9 icon buys) and reports each bought or
 * owned product by its index.
 */
public class Payment
{
    /**
     * A sku's position here is its item index; inserting or reordering skus renumbers items
     * already bought.
     */
    private static final List<String> ITEM_SKUS = Arrays.asList("wallpaper_pack");

    private OnCallback mCallback;

    /**
     * Nothing here needs the context or the provider yet; the products are fixed.
     */
    public Payment(Context context, BillingProvider billingProvider)
    {
    }

    public void setmCallback(OnCallback callback)
    {
        this.mCallback = callback;
    }

    public String getSku(int index)
    {
        // An index past the end throws IndexOutOfBoundsException.
        return ITEM_SKUS.get(index);
    }

    /**
     * Called by BillingManager with the purchases that the store reports.
     */
    public void onPurchasesUpdated(List<Purchase> purchases)
    {
        for (Purchase purchase : purchases) {
            // A sku not listed gives -1 and is skipped; mCallback must be set before any listed
            // purchase arrives.
            int index = ITEM_SKUS.indexOf(purchase.getSku());
            if (index >= 0)
                mCallback.onSuccess(index);
        }
    }

    public interface OnCallback
    {
        void onSuccess(int index);

        void onFail(int index);
    }
}
