/*
 * Compact item used in autocomplete results: id, titles, a media string, type name and an event
 * type code.
 */
package com.lorlemex.wallavod.lib.objects;

public class MiniItem {
	public String ID = null;
	public String Title = null;
	public String EnglishTitle = null;
	public String Media = null;
	public String TypeName = null;
	public int EventTypeId;
}
