/*
 * Holds a sub-genre's id, name and count, set by Gson or by the constructor; it has getters only
 * and no setters.
 */
package com.lorlemex.wallavod.lib.retrofit.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A sub-genre of a GenreResponse. toString gives the name, which is what the spinner shows.
 */
public class SubGenre {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Boxed, so a missing key leaves it null instead of zero.
     */
    @SerializedName("amount")
    @Expose
    private Integer amount;

    public SubGenre(String id, String name, Integer amount) {
        this.id = id;
        this.name = name;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return name;
    }
}
