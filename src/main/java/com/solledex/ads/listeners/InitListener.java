package com.solledex.ads.listeners;

/**
 * Reports the SDK version code when initialization completes.
 */
public interface InitListener {
	
	/**
	* Notifying for SDK showInit done.
	* @param apiVersion , SDK Version code.
	**/
	void onInitDone(int apiVersion);
}
