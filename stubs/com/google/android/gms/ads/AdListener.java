package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads listener: told when the viewer closes an ad. */
public abstract class AdListener
{
    public void onAdClosed()
    {
    }
}
