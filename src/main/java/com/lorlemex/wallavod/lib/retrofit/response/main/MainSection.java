/*
 * Gson model of one section: its title, an id, whether more items exist, the MoreResponse
 * describing where they are, and its events.
 */
package com.lorlemex.wallavod.lib.retrofit.response.main;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainSection {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("compId")
    private Integer compId;

    /**
     * Boxed, so a reply without this key leaves null, and unboxing it in a condition would throw.
     */
    @Expose
    @SerializedName("hasMore")
    private Boolean hasMore;

    @Expose
    @SerializedName("more")
    private MoreResponse more;

    /**
     * No constructor sets a default, so the list is null when the key is absent.
     */
    @Expose
    @SerializedName("events")
    private List<Event> movies;


    public String getTitle() {
        return title;
    }


    public Boolean getHasMore() {
        return hasMore;
    }


    public MoreResponse getMore() {
        return more;
    }

    public Integer getCompId() {
        return compId;
    }

    public List<Event> getMovies() {
        return movies;
    }
}
