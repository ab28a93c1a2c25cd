/*
 * Full item detail decoded by Gson, adding duration, season, credits, genres, rating and media to
 * the BaseMovie fields. The image getters build URLs from the media types, sized by whether the
 * device is a tablet. The static helpers classify a Movie or an Event by its dates in seconds. An
 * item is new if published at most 21 whole days ago. It is last-chance if removal is 0 to 21
 * whole days away.
 */
package com.lorlemex.wallavod.lib.retrofit.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlemex.wallavod.lib.api.ApiHelpers;
import com.lorlemex.wallavod.lib.db.PrefUtils;
import com.lorlemex.wallavod.lib.retrofit.ApiConsts;
import com.lorlemex.wallavod.lib.retrofit.response.main.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Movie extends BaseMovie {

    @SerializedName("showId")
    @Expose
    private String showId;

    @SerializedName("duration")
    @Expose
    private Integer duration;

    @SerializedName("is_israeli")
    @Expose
    private String isIsraeli;

    @SerializedName("season")
    @Expose
    private Season season;

    /**
     * A primitive, so an absent key leaves false. getKidsEvent boxes it, so it never returns null.
     */
    @SerializedName("isKidsEvent")
    @Expose
    private boolean isKidsEvent;

    @SerializedName("weblink")
    @Expose
    private String weblink;

    @SerializedName("episodeNumber")
    @Expose
    private String episodeNo;

    /**
     * A primitive double: 0.0 when the JSON has no rating.
     */
    @SerializedName("rating")
    @Expose
    private double rating;

    @SerializedName("genres")
    @Expose
    private List<Genre> genres = new ArrayList<>();

    @SerializedName("credits")
    @Expose
    private Credits credits;

    @SerializedName("abstract")
    @Expose
    private String _abstract;

    @SerializedName("media")
    @Expose
    private Media media;

    /**
     * The JSON key is spelled "languageges". The list stays empty if the key is absent.
     */
    @SerializedName("languageges")
    @Expose
    private ArrayList<String> languageges = new ArrayList<>();

    public double getRating() {
        return rating;
    }

    public ArrayList<String> getLanguageges() {
        return languageges;
    }

    public Media getMedia() {
        return media;
    }

    public Boolean getKidsEvent() {
        return isKidsEvent;
    }

    public void setKidsEvent(Boolean kidsEvent) {
        isKidsEvent = kidsEvent;
    }

    /**
     * Requires media to be present. A missing types block, poster entry or file gives an empty
     * string instead of a URL. The size is 248 on a tablet and 200 on a handset.
     */
    public String getImagePoster() {
        return getMedia().getTypes() != null
                && getMedia().getTypes().getImagePoster() != null
                && getMedia().getTypes().getImagePoster().getFile() != null
                ? ApiHelpers.buildImageUrl(getMedia().getTypes().getImagePoster().getFile(), PrefUtils.isTablet() ? ApiConsts.IMAGE_TABLET_IMAGE_SIZE : ApiConsts.HANDSET_IMAGE_SIZE) : "";
    }

    /**
     * Same checks and sizes as getImagePoster, but reads the "type_29" episode image.
     */
    public String getImageEpisode() {
        return getMedia().getTypes() != null
                && getMedia().getTypes().getImageEpisode() != null
                && getMedia().getTypes().getImageEpisode().getFile() != null
                ? ApiHelpers.buildImageUrl(getMedia().getTypes().getImageEpisode().getFile(), PrefUtils.isTablet() ? ApiConsts.IMAGE_TABLET_IMAGE_SIZE : ApiConsts.HANDSET_IMAGE_SIZE) : "";
    }

    public String getShowId() {
        return showId;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getWeblink() {
        return weblink;
    }


    public List<Genre> getGenres() {
        return genres;
    }

    public Credits getCredits() {
        return credits;
    }

    public String getAbstract() {
        return _abstract;
    }

    public String getEpisodeNo() {
        return episodeNo;
    }

    /**
     * Converts the seconds to milliseconds and subtracts from now. The Calendar round trip returns
     * the same millis, and integer division by 86,400,000 gives whole days, truncated. Published
     * 10.5 days ago gives 10 and true; 22 days ago gives false. A future date gives a negative
     * count and also returns true.
     */
    public static boolean isNewItem(Movie movie) {
        if (movie != null && movie.getPublicationDate() != null && !movie.getPublicationDate().equals(0L)) {
            long timeDifference = System.currentTimeMillis() - (movie.getPublicationDate() * 1000);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeDifference);
            return (c.getTime().getTime() / (24 * 60 * 60 * 1000)) <= 21;
        }
        return false;
    }

    /**
     * Unlike the Movie overload it does not skip a zero date. A zero date gives a day count far
     * above 21, so the result is still false.
     */
    public static boolean isNewItem(Event event) {
        if (event != null && event.getPublicationDate() != null) {
            long timeDifference = System.currentTimeMillis() - (event.getPublicationDate() * 1000);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeDifference);
            return (c.getTime().getTime() / (24 * 60 * 60 * 1000)) <= 21;
        }
        return false;
    }

    /**
     * Counts whole days from now until removal, truncated toward zero. Removal in 3.5 days gives 3
     * and true. Removal 12 hours ago also gives 0 and true. A default removal date of 0 gives a
     * large negative count and false.
     */
    public static boolean isLastChanceItem(Movie movie) {
        if (movie != null && movie.getRemovalDate() != null) {
            long timeDifference = (movie.getRemovalDate() * 1000) - System.currentTimeMillis();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeDifference);
            long days = c.getTime().getTime() / (24 * 60 * 60 * 1000);
            return days >= 0 && days <= 21;
        }
        return false;
    }


    /**
     * Same day arithmetic as the Movie overload, using the Event's removal date.
     */
    public static boolean isLastChanceItem(Event event) {
        if (event != null && event.getRemovalDate() != null) {
            long timeDifference = (event.getRemovalDate() * 1000) - System.currentTimeMillis();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeDifference);
            long days = c.getTime().getTime() / (24 * 60 * 60 * 1000);
            return days >= 0 && days <= 21;
        }
        return false;
    }

    public Season getSeason() {
        return season;
    }

    public String getIsIsraeli() {
        return isIsraeli;
    }

    public class Genre {

        @SerializedName("id")
        @Expose
        private Integer id;

        @SerializedName("genreName")
        @Expose
        private String genreName;

        public Integer getId() {
            return id;
        }

        public String getGenreName() {
            return genreName;
        }


    }

    public class Credits {

        @SerializedName("directors")
        @Expose
        private List<String> directors = new ArrayList<>();

        @SerializedName("actors")
        @Expose
        private List<String> actors = new ArrayList<>();

        @SerializedName("producer")
        @Expose
        private List<String> producers = new ArrayList<>();

        /**
         * Returns an empty list if Gson set the field to null from an explicit JSON null.
         * Directors and actors are returned as stored. The JSON key is the singular "producer".
         */
        public List<String> getProducers() {
            return producers != null ? producers : new ArrayList<String>();
        }

        public List<String> getDirectors() {
            return directors;
        }

        public List<String> getActors() {
            return actors;
        }
    }
}
