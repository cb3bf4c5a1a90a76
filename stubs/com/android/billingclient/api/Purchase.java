/*
 * Holds only a sku, whereas the library's Purchase is built from the order's JSON and its
 * signature.
 */
package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing library's Purchase: the sku of an owned item. */
public class Purchase
{
    private final String mSku;

    Purchase(String sku)
    {
        this.mSku = sku;
    }

    public String getSku()
    {
        return mSku;
    }

    public static class PurchasesResult
    {
        private final int mResponseCode;
        private final List<Purchase> mPurchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList)
        {
            this.mResponseCode = responseCode;
            this.mPurchasesList = purchasesList;
        }

        public int getResponseCode()
        {
            return mResponseCode;
        }

        public List<Purchase> getPurchasesList()
        {
            return mPurchasesList;
        }
    }
}
