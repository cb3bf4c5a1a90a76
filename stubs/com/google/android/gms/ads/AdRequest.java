package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads request; it carries nothing, since there is no ad network. */
public class AdRequest
{
    public static class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
