/*
 * Holds an autocomplete result: matching shows and movies as MiniItem lists, plus the query they
 * answer.
 */
package com.lorlemex.wallavod.lib.objects;

import java.util.ArrayList;

public class AutoCompleteSearch {
	public ArrayList<MiniItem> mShows;
	public ArrayList<MiniItem> mMovies;
	public String mQuery;
}
