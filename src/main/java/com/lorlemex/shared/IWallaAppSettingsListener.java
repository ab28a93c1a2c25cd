/*
 * Declares one no-argument callback, onFinishedLoad, for implementers.
 */
package com.lorlemex.shared;

public interface IWallaAppSettingsListener {

	void onFinishedLoad();
}
