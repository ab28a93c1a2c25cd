package com.solledex.ads.listeners;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.solledex.ads.objects.WallaAd;

/**
 * All callbacks default to no-ops, so subclasses override only those they need.
 */
public abstract class  WallaAdListener {
	
	/** 
	* A callback method called when success loading the ad
	* @param adView , the ad for the webview.
	*/
    public void onAdLoaded(PublisherAdView adView) {
    }
    
    /**
     * A callback method called on failure loading the ad
     */
    public void onAdFailedToLoad() {  
    }
    
    /**
     * A callback method for loading specific ad to the screen.
     * @param ad , the ad to load on the screen.
     */
    public void loadAd(WallaAd ad) {  
    }

    /**
     * Returns true unless a subclass overrides it.
     */
    public boolean checkPosition() {
	   return true;
    }
}
