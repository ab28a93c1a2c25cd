package com.solledex.ads.listeners;

import com.solledex.ads.objects.WallaAd;

import java.util.ArrayList;

/**
 * Delivers a list of ads for the host to display.
 */
public interface WallaAdListListener {
	
	/**
	* Load ads to the screen.
	* @param adList , arraylist of the ads to load.
	**/
	void LoadAds(ArrayList<WallaAd> adList);

}
