/*
 * WallaAd variant that adds only an image URL.
 */
package com.solledex.ads.objects;

public class CubeWallaAd extends WallaAd {
	
	public String ImageUrl;
	
}
