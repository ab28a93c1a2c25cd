/*
 * Stand-in for com.google.android.gms.ads.doubleclick.PublisherAdView (Ad Manager banner view) of
 * Google Mobile Ads (play-services-ads), which this build does not use. An empty FrameLayout:
 * loadAd asks no ad service and reports no fill through the listener's onAdFailedToLoad, posted
 * on the main looper.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.Correlator;

public class PublisherAdView extends FrameLayout {

    private AdListener mAdListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setAppEventListener(AppEventListener listener) {
        // no ad, so no app events
    }

    public void setAdSizes(AdSize... adSizes) {
        // no ad service to address
    }

    public void setAdUnitId(String adUnitId) {
        // no ad service to address
    }

    public void setCorrelator(Correlator correlator) {
        // no ad service to address
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
