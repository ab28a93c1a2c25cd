/*
 * Models one catalog entry with public fields set directly and plain getters over them. It carries
 * text metadata, genre lists, flags, paging values, people lists, nested entries of the same type,
 * subtitles, a video path and four Media image slots. getMediaForItemType picks an image slot from
 * a display component code. Genre, language and people lists start empty, but episodes, seasons,
 * subMovies and Subtitles start null.
 */
package com.lorlemex.wallavod.lib.objects;

import java.util.ArrayList;

public class GalleryItem {
    public String rawData = null;
    public String id = null;
    public String parentSeriesID = null;
    public String title = null;
    public String englishTitle = null;
    public String showTitle = null;
    public String summary = null;
    public String Abstract = null;
    public String realaseDate = null;
    public String parent = null;
    public String providerName = null;
    /**
     * The only private field, reachable through getParentType and setParentType.
     */
    private int parentType;
    public String seasonNumber;
    public String rating;
    public String duration;
    public int type;

    public GenreSummary genre = null;
    /**
     * Starting empty lets the list getters return a list rather than null unless a field is
     * reassigned.
     */
    public ArrayList<GenreSummary> genres = new ArrayList<GenreSummary>();
    public ArrayList<GenreSummary> subGenres = new ArrayList<GenreSummary>();

    public boolean isKids;
    public boolean isParentControl = false;
    public boolean isNewItem = false;
    public boolean isLastChanceItem = false;
    public int pageIndex;
    public int itemLimit;
    public long publicationDate;
    public long removalDate;

    public String webLink = null;
    public ArrayList<String> languages = new ArrayList<String>();

    public ArrayList<String> actors = new ArrayList<String>();
    public ArrayList<String> directors = new ArrayList<String>();
    public ArrayList<String> producers = new ArrayList<String>();

    /**
     * Null until assigned, so getEpisodes, getSeasons and getSubMovies can return null.
     */
    public ArrayList<GalleryItem> episodes;
    public ArrayList<GalleryItem> seasons;


    public ArrayList<Subtitle> Subtitles;
    public String VideoPath = null;

    /**
     * Each slot starts as an empty Media with a null Url and zero size, so image getters return an
     * object unless a field is reassigned.
     */
    public Media imagePoster = new Media();
    public Media imageEpisode = new Media();
    public Media imageSeries = new Media();
    public Media imageShowCase = new Media();

    public ArrayList<GalleryItem> subMovies;

    @Override
    public String toString() {
        // Returns the title as it is, which may be null.
        return title;
    }

    /**
     * Converts the code with CompType.fromInteger, then picks a slot: 1 gives imagePoster, while
     * 10 and 11 give imageEpisode. An unknown code becomes PosterPortrait first and so also gives
     * imagePoster. imageSeries and imageShowCase are never chosen here.
     */
    public Media getMediaForItemType(int comptype) {
        Enums.CompType compType = Enums.CompType.fromInteger(comptype);
        switch (compType) {

            case PosterPortrait:
                return imagePoster;
            case PosterLandscape:
                return imageEpisode;
            case Character:
                return imageEpisode;
        }
        // Satisfies the compiler only; fromInteger never returns null and every constant has a
        // case.
        return imagePoster;
    }

    public String getRawData() {
        return rawData;
    }

    public String getId() {
        return id;
    }

    public String getParentSeriesID() {
        return parentSeriesID;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getSummary() {
        return summary;
    }

    public String getAbstract() {
        return Abstract;
    }

    public String getRealaseDate() {
        return realaseDate;
    }

    public String getParent() {
        return parent;
    }

    public String getDuration() {
        return duration;
    }

    public String getProviderName() {
        return providerName;
    }

    public GenreSummary getGenre() {
        return genre;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this item.
     */
    public ArrayList<GenreSummary> getGenres() {
        return genres;
    }

    public ArrayList<GenreSummary> getSubGenres() {
        return subGenres;
    }

    public boolean isKids() {
        return isKids;
    }

    public boolean isParentControl() {
        return isParentControl;
    }

    public boolean isNewItem() {
        return isNewItem;
    }

    public boolean isLastChanceItem() {
        return isLastChanceItem;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getItemLimit() {
        return itemLimit;
    }

    public long getPublicationDate() {
        return publicationDate;
    }

    public long getRemovalDate() {
        return removalDate;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public String getRating() {
        return rating;
    }

    public String getWebLink() {
        return webLink;
    }

    public ArrayList<String> getLanguages() {
        return languages;
    }

    public ArrayList<String> getActors() {
        return actors;
    }

    public ArrayList<String> getDirectors() {
        return directors;
    }

    public ArrayList<String> getProducers() {
        return producers;
    }

    public ArrayList<GalleryItem> getEpisodes() {
        return episodes;
    }

    public ArrayList<GalleryItem> getSeasons() {
        return seasons;
    }

    public ArrayList<GalleryItem> getSubMovies() {
        return subMovies;
    }

    /**
     * Null until assigned.
     */
    public ArrayList<Subtitle> getSubtitles() {
        return Subtitles;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public Media getImagePoster() {
        return imagePoster;
    }

    public Media getImageEpisode() {
        return imageEpisode;
    }

    public Media getImageSeries() {
        return imageSeries;
    }

    public Media getImageShowCase() {
        return imageShowCase;
    }

    public int getParentType() {
        return parentType;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }
}
