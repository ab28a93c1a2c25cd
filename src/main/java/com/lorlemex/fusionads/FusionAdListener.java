package com.lorlemex.fusionads;

/**
 * Methods for interacting with the ads manager when it completes an ad fetch or fails trying.
 */
public interface FusionAdListener {

	/**
	 * Receives the resolved ad, or null when no ad will be delivered for the request.
	 */
	public void LoadAd(VideoFusionAd pAd);
}
