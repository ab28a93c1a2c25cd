/*
 * Holds a main page's data: a showcase list of items and the sections below it, both null until
 * assigned.
 */
package com.lorlemex.wallavod.lib.objects;

import java.util.ArrayList;

public class MainData {
	public ArrayList<GalleryItem> showcaseMovies;
	public ArrayList<MovieSection> movieSections;

	public ArrayList<GalleryItem> getShowcaseMovies() {
		return showcaseMovies;
	}
	public ArrayList<MovieSection> getMovieSections() {
		return movieSections;
	}

}
