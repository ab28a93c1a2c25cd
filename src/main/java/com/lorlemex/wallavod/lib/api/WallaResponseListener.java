package com.lorlemex.wallavod.lib.api;

/**
 * 
 * Response/Error listener for API calls.
 *
 * You may implement this in order to be on listen for events that might happen
 * (mainly responses).
 *
 * @see WallaResponseException
 * @see WallaResponse
 * @see WallaAPI
 */
public interface WallaResponseListener<R extends WallaResponse> {
	
	// //////////////////////////////////////////////////////////////
	// Functions
	// ////////////////////////////////////////////////////////////////////
	
	/**
	 * Callback when response is received
	 * 
	 * @param response result object from the response
	 */
	public abstract void onResponseReceived(R response);
	
	/**
	 * Callback when the api call fails
	 * 
	 * @param exception an object containing the reason for the failure
	 * 
	 * @see WallaResponseException
	 */
	public abstract void onError(Exception exception);
}
