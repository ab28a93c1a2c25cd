package com.lorlemex.fusionads;

/**
 * The webview type.
 * 
 */
public enum FusionAdWebViewType {
	/**
	 * No webview content. 
	 */
	None,
	/**
	 * Content loaded from a file.
	 */
	File,
	
	/**
	 * The HTML, used for rendering simple html content in a webview.
	 */
	HTML,
	
	/**
	 * MRAID rich media content.
	 */
	MRAID;
}
