/*
 * Stand-in for com.google.android.gms.ads.doubleclick.PublisherInterstitialAd (Ad Manager
 * interstitial) of Google Mobile Ads (play-services-ads), which this build does not use. loadAd asks
 * no ad service and reports no fill through the listener's onAdFailedToLoad, posted on the main
 * looper, so callers take their no-ad branch. Nothing ever loads, so show() does nothing.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.Correlator;

public final class PublisherInterstitialAd {

    private AdListener mAdListener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // no ad service to address
    }

    public void setCorrelator(Correlator correlator) {
        // no ad service to address
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        // never loaded: nothing to show
    }
}
