/*
 * Stand-in for com.google.android.gms.ads.formats.NativeCustomTemplateAd (Ad Manager native
 * custom-template ad) of Google Mobile Ads (play-services-ads), which this build does not use. Only
 * the interface: the stand-in AdLoader never delivers a template ad, so nothing implements it here.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public interface NativeCustomTemplateAd {

    List<String> getAvailableAssetNames();

    CharSequence getText(String assetName);

    void recordImpression();

    void performClick(String assetName);

    interface OnCustomTemplateAdLoadedListener {

        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {

        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }
}
