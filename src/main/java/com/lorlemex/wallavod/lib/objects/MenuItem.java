/*
 * Menu entry with an id, name, English name, a URI string and a sub-genre list, exposed both as
 * public fields and through getters and setters.
 */
package com.lorlemex.wallavod.lib.objects;

import java.util.ArrayList;

public class MenuItem {

	public String id;
	public String Name;
	public String EnglishName;
	public String WallaUri;
	public ArrayList<GenreSummary> subGenres;



	public ArrayList<GenreSummary> getSubGenres() {
		return subGenres;
	}

	/**
	 * Stores the given list itself, so later changes to that list show here; subGenres is null
	 * until set.
	 */
	public void setSubGenres(ArrayList<GenreSummary> subGenres) {
		this.subGenres = subGenres;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getEnglishName() {
		return EnglishName;
	}
	public void setEnglishName(String englishName) {
		EnglishName = englishName;
	}
	public String getWallaUri() {
		return WallaUri;
	}
	public void setWallaUri(String wallaUri) {
		WallaUri = wallaUri;
	}
	
}
