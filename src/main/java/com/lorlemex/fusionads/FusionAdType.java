package com.lorlemex.fusionads;

/**
 * The ad type.
 * 
 */
public enum FusionAdType {
	/**
	 * Static.
	 */
	Static,

	/**
	 * Sponsorship.
	 */
	Sponsorship,

	/**
	 * Full screen in landscape.
	 */
	FullScreenLandscape,

	/**
	 * Full screen in portrait.
	 */
	FullScreenPortrait,

	/**
	 * Floating.
	 */
	Floating,

	/**
	 * Small floating.
	 */
	FloatingSmall,

	/**
	 * Rich floating.
	 */
	FloatingRich,
	/**
	 * Video fusion ad.
	 */
	Video,

	/**
	 * VAST Video fusion ad.
	 */
	VideoVast,

	/**
	 * Pre roll fusion ad.
	 */
	PreRoll,

	/**
	 * Mid roll fusion ad.
	 */
	MidRoll,

	/**
	 * Post roll fusion ad.
	 */
	PostRoll,

	/**
	 * Sponsored Article Ad type.
	 */
	SponsoredArticle,
	
	/**
	 * Branding strip ad.
	 */
	BrandStrip;
}
