package com.lorlemex.wallavod.lib.objects;

import java.util.ArrayList;

/**
 * A genre as the org.json parsers read it (ApiHelpers.parseGenreSummary), with its sub-genres.
 */
public class GenreSummary {
	public String id;
	public String name;
	public String englishName;
	public int count;
	public boolean isKids;
	public ArrayList<GenreSummary> SubGenres = new ArrayList<GenreSummary>();
}
