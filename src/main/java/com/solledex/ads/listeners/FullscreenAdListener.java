/*
 * Callback base for a full-screen interstitial, with empty hooks for load and close.
 */
package com.solledex.ads.listeners;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public abstract class FullscreenAdListener {
	
    public void onAdLoaded(PublisherInterstitialAd fullscreenAd){}
    
    public void onAdClosed(){}

}
