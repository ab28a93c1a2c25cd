/*
 * Extends Movie with a season number and an episodes list of Movie items. A missing episodes key
 * leaves an empty list rather than null.
 */
package com.lorlemex.wallavod.lib.retrofit.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SeriesResponse extends Movie {

    @Expose
    @SerializedName("seasonNumber")
    private Integer seasonNumber;
    @Expose
    @SerializedName("episodes")
    private List<Movie> episodes = new ArrayList<>();

    public List<Movie> getEpisodes() {
        return episodes;
    }
}
