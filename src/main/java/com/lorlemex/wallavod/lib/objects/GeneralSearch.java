package com.lorlemex.wallavod.lib.objects;

import java.util.ArrayList;

/**
 * One page of search results. mSideNav and mEvents stay null until they are assigned.
 */
public class GeneralSearch {
	public int mAmount;
	public int mPage;
	public int mLimit;
	public String mQuery;
	public String mSort;
	public String mPageName;
	public ArrayList<SideNav> mSideNav;

	public ArrayList<GalleryItem> mEvents;

}
