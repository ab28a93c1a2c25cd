/*
 * Bundles three URL strings that are set once at construction and left public for other code to
 * read.
 */
package com.lorlemex.fusionads;

/**
 * Global configuration for the Fusion ads handling.
 * 
 */
public class FusionSettings {
	public String mFlvplUrl = null;
	public String mFlvplLiveUrl = null;
	public String mGoogleVastUrl = null;

	public FusionSettings(String pFlvplUrl, String pFlvplLiveUrl, String pGoogleVastUrl) {
		super();
		mFlvplUrl = pFlvplUrl;
		mFlvplLiveUrl = pFlvplLiveUrl;
		mGoogleVastUrl = pGoogleVastUrl;
	}
}
