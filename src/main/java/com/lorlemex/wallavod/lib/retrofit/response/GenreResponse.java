/*
 * Gson-mapped result of VodAPI.fetchGenres: a page of items as Movie objects, the genre they
 * belong to, its sub-genres, and the echoed page, limit and sort values.
 */
package com.lorlemex.wallavod.lib.retrofit.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GenreResponse {

    @SerializedName("events")
    @Expose
    private List<Movie> events;

    @SerializedName("genre")
    @Expose
    private Genre genre;

    @SerializedName("page")
    @Expose
    private Integer page;

    @SerializedName("limit")
    @Expose
    private Integer limit;

    @SerializedName("sort")
    @Expose
    private String sort;

    @SerializedName("subGenres")
    @Expose
    private List<SubGenre> subGenres = new ArrayList<>();

    public List<SubGenre> getSubGenres() {
        return subGenres;
    }

    public Genre getGenre() {
        return genre;
    }

    public String getSort() {
        return sort;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getLimit() {
        return limit;
    }

    public List<Movie> getEvents() {
        return events;
    }

}
