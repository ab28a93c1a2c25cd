package com.solledex.ads.objects;

import java.util.ArrayList;

/**
 * Premium ad with a draggable icon and an items container. Sizes, delays, counts and loop times
 * are strings the caller must parse. DelayTimeRemoveSeconds alone is an int, defaulting to -1, and
 * ItemsLinks starts null.
 */
public class PremiumAd extends WallaAd{
	
	/**
	 * the close button image.
	 */
	public String CloseBtnUrl;
	
	/**
	 * the image to call and drag the premium item.
	 */
	public String IconBtnUrl;
	
	/**
	 * the holder of items container url.
	 */
	public String ItemsUrl;
	
	/**
	 * The premium ad title url.
	 */
	public String TitleUrl;
	
	/**
	 * The premium ad background color.
	 */
	public String TitleBgColor;
	
	/**
	 * The delay time for premium item to hide.
	 */
	public String DelayTimeHide;
	
	/**
	 * The delay time for premium item to show.
	 */
	public String DelayTimeShow;
	
	/**
	 * The percentage height of y of the premium icon drawed.
	 */
	public String IconeHightPrecent;
	
	/**
	 * The number of the items to load.
	 */
	public String NumberOfItems;
	
	/**
	 * The height of the items container.
	 */
	public String ItemsContainerHight;
	
	/**
	 * A collection of the items links.
	 */
	public ArrayList<String> ItemsLinks;
	
	/**
	 * The delay time in seconds to remove the ad from the screen.
	 */
	public int DelayTimeRemoveSeconds = -1;
	
	/**
	 * Expand the premium ad - the text below the premium item.
	 */
	public String OnExpandAdUrl;
	
	/**
	 * Collapse the premium ad.
	 */
	public String OnCollapseAdUrl;
	
	/**
	 * Hide the premium ad.
	 */
	public String OnCloseAdUrl;
	
	/**
	 * Called when user click the X and hide the premium ad.
	 */
	public String OnCloseBtnClickedUrl;
	
	/**
	 * The number of loop times.
	 */
	public String LoopTimes;

	
}
