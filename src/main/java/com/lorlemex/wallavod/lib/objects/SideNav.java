/*
 * Side-navigation entry of a search: id, names, item count and a boxed kids flag that can be null.
 */
package com.lorlemex.wallavod.lib.objects;

public class SideNav {
	public String ID;
	public String Name;
	public String EnglishName;
	public int Amount;
	public Boolean IsKidsEvents;
}
