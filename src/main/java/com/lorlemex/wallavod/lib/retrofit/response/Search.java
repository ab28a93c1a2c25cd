/*
 * Search result item with the BaseMovie fields, where media is a plain string rather than Movie's
 * Media object. The two-argument constructor builds an item locally from a title and a type id.
 */
package com.lorlemex.wallavod.lib.retrofit.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Search extends BaseMovie {

    public Search(String title, int eventTypeId) {
        setTitle(title);
        setEventTypeId(eventTypeId);
    }

    public Search() {
    }

    @SerializedName("media")
    @Expose
    private String media;


    public String getMedia() {
        return media;
    }
}
