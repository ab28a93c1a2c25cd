/*
 * One section of a page: a type code, whether more items exist, its More link, a name and its
 * items.
 */
package com.lorlemex.wallavod.lib.objects;

import java.util.ArrayList;

public class MovieSection {

	public int Type;
	public boolean HasMore;

	public More More;
	public String sectionName;

	public ArrayList<GalleryItem> movies;

	/**
	 * Leaves Type at 0, HasMore false and the other fields null.
	 */
	public MovieSection() {}

	/**
	 * Sets only Type; the other fields stay at their defaults.
	 */
	public MovieSection(int type) {
		Type = type;

	}

	public String getSectionName() {
		return sectionName;
	}

	public ArrayList<GalleryItem> getMovies() {
		return movies;
	}

	public int getType() {
		return Type;
	}

	public boolean isHasMore() {
		return HasMore;
	}

	public More getMore() {
		return More;
	}

}
