/*
 * Describes one subtitle track by its URL, language string and format.
 */
package com.lorlemex.wallavod.lib.objects;

public class Subtitle {
	public String Url; 
	public String LanguageStr;
	public String Format;
}
