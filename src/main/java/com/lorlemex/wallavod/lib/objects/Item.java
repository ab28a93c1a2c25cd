/*
 * Models a catalog entry with the same data as GalleryItem under capitalized field names. Its
 * nested lists hold Item, and SubItems takes the place of subMovies. It has no parentType and no
 * getters, so callers read the public fields.
 */
package com.lorlemex.wallavod.lib.objects;

import java.util.ArrayList;

public class Item {
	public String RawData = null;
	public String ID = null;
	public String ParentSeriesID = null;
	public String Title = null;
	public String EnglishTitle = null;
	public String ShowTitle = null;
	public String Summary = null;
	public String Abstract = null;
	public String RelaseDate = null;
	public String Parent = null;
	public String ProviderName = null;
    public String SeasonNumber;
    public String Rating;
	public String Duration;
	public int Type;

    public GenreSummary Genre = null;
	/**
	 * The genre, language and people lists start empty, while Episodes, Seasons, SubItems and
	 * Subtitles stay null until assigned.
	 */
	public ArrayList<GenreSummary> Genres = new ArrayList<GenreSummary>();
    public ArrayList<GenreSummary> SubGenres = new ArrayList<GenreSummary>();

	public boolean IsKids;
	public boolean IsParentControl = false;
	public boolean IsNewItem = false;
	public boolean IsLastChanceItem = false;
	public int PageIndex;
	public int ItemLimit;
	public long PublicationDate;
	public long RemovalDate;

	public String WebLink = null;
	public ArrayList<String> Languages = new ArrayList<String>();

    public ArrayList<String> Actors = new ArrayList<String>();
    public ArrayList<String> Directors = new ArrayList<String>();
    public ArrayList<String> Producers = new ArrayList<String>();

	public ArrayList<Item> Episodes;
    public ArrayList<Item> Seasons;


	public ArrayList<Subtitle> Subtitles;
	public String VideoPath = null;

	/**
	 * The image slots start as empty Media objects, so a selected slot is never null unless it is
	 * reassigned.
	 */
	public Media ImagePoster = new Media();
	public Media ImageEpisode = new Media();
	public Media ImageSeries = new Media();
	public Media ImageShowCase = new Media();

    public ArrayList<Item> SubItems;

	@Override
	public String toString() {
		return Title;
	}

	/**
	 * Same mapping as GalleryItem: 10 and 11 give ImageEpisode, while 1 and any unknown code give
	 * ImagePoster.
	 */
	public Media getMediaForItemType(int comptype) {
		Enums.CompType compType = Enums.CompType.fromInteger(comptype);
		switch (compType) {

		case PosterPortrait:
			return ImagePoster;
		case PosterLandscape:
			return ImageEpisode;
		case Character:
			return ImageEpisode;
		}
		return ImagePoster;
	}
}
