package com.lorlemex.wallavod.lib.retrofit.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchResponse {

    @Expose
    @SerializedName("query")
    private String query;
    @Expose
    @SerializedName("events")
    private Events events;

    public String getQuery() {
        return query;
    }

    public Events getEvents() {
        return events;
    }

    /**
     * Filled from the nested "events" object; getEvents returns null when the response has no such
     * key. A missing list stays empty; an explicit JSON null for either list makes that getter
     * return null.
     */
    public static class Events {
        @Expose
        @SerializedName("movies")
        private List<Search> movies = new ArrayList<>();
        @Expose
        @SerializedName("tvshows")
        private List<Search> tvshows = new ArrayList<>();

        public List<Search> getMovies() {
            return movies;
        }

        public List<Search> getTvshows() {
            return tvshows;
        }
    }
}
