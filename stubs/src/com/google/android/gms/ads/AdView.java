/*
 * Stand-in for com.google.android.gms.ads.AdView (banner view) of Google Mobile Ads
 * (play-services-ads), which this build does not use. An empty FrameLayout: loadAd asks no ad
 * service and reports no fill through the listener's onAdFailedToLoad, posted on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setAdSize(AdSize adSize) {
        // no ad service to address
    }

    public void setAdUnitId(String adUnitId) {
        // no ad service to address
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
