/*
 * Pairs the text shown in a dropdown with the value it stands for.
 */
package com.lorlemex.wallavod.lib.objects;

public class DropdownListItem {

	public DropdownListItem(String displayName, String val) {
		mDisplayName = displayName;
		mValue = val;
	}

	public String mDisplayName;
	public String mValue;


}
