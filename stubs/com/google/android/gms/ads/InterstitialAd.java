package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Mobile Ads interstitial; there is no ad network. loadAd makes the ad loaded;
 * show() makes it not loaded and then, on the main thread, calls onAdClosed() of the listener set
 * by then, as when the viewer closes the ad.
 */
public class InterstitialAd
{
    private boolean mLoaded;
    private AdListener mAdListener;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener adListener)
    {
        this.mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest)
    {
        // Loaded at once; real ads load over the network.
        mLoaded = true;
    }

    public boolean isLoaded()
    {
        return mLoaded;
    }

    public void show()
    {
        mLoaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null)
                    mAdListener.onAdClosed();
            }
        });
    }
}
