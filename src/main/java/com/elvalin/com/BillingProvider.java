package com.elvalin.com;

/**
 * Gives access to the activity's BillingManager.
 */
public interface BillingProvider
{
    /**
     * Payment takes a provider in its constructor.
     */
    BillingManager getBillingManager();
}
