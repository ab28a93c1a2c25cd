package com.solledex.ads.listeners;

/**
 * Implementers tear down an ad through destroyAd.
 */
public interface IDestroyAdInterface {
	
	/**
	* Destroy the ad and call all the destroy/remove methods.
	*/
	public void destroyAd();
}
