/*
 * Image ad that slides in from the top unless another transition is set.
 */
package com.solledex.ads.objects;

import com.solledex.ads.enums.AdAnimation;

public class StaticWallaAd extends WallaAd {
	
	public AdAnimation TransitionType = AdAnimation.SlideFromTop;
	public String ImageUrl = null;


}
