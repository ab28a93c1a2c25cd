/*
 * Describes a section's more link: title, media category and genre id, reachable only through
 * accessors because the fields are private.
 */
package com.lorlemex.wallavod.lib.objects;

public class More {
	private String Title;
	/**
	 * Null until setCategory is called.
	 */
	private Enums.MediaItemType Category;
	private String GenreID;
	
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public Enums.MediaItemType getCategory() {
		return Category;
	}
	public void setCategory(Enums.MediaItemType category) {
		Category = category;
	}
	public String getGenreId() {
		return GenreID;
	}
	public void setGenreID(String genreID) {
		GenreID = genreID;
	}
	
	
}
