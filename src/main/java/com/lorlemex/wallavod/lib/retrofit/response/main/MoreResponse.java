/*
 * Gson model of a section's "more" link: a title, a category string and an id read from "genreId",
 * plus a mapping of the category to a number.
 */
package com.lorlemex.wallavod.lib.retrofit.response.main;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoreResponse {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("catagory")
    private String catagory;

    @Expose
    @SerializedName("genreId")
    private String id;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return catagory;
    }

    public String getId() {
        return id;
    }


    /**
     * Matches exactly and case-sensitively: "tvshows" gives 1, while "Movies" falls to default and
     * gives -1. A null category throws NullPointerException, since a switch on a null String does.
     */
    public int getCategoryAsInt() {
        int category;
        switch (catagory) {
            case "movies":
                category = 0;
                break;

            case "tvshows":
                category = 1;
                break;

            case "kids":
                category = 2;
                break;

            case "special":
                category = 3;
                break;

            default:
                category = -1;
                break;
        }
        return category;
    }
}
