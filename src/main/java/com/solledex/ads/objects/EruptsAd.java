/*
 * Static image ad with a close-button image, text delay timings, an exclusive name and a distance
 * flag.
 */
package com.solledex.ads.objects;

public class EruptsAd extends StaticWallaAd {
	public String CloseBtnUrl;
	public String DelayShowTime;
	public String CloseDelayTime;
	public String ExclusiveName;
	public boolean ShowDistance;

}
