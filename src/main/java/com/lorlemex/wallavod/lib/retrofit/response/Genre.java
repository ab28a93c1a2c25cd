package com.lorlemex.wallavod.lib.retrofit.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A genre: a child of a drawer entry (VodAPI.fetchDrawer) and the genre of a GenreResponse.
 * The parent id and the Hebrew name of the parent are set locally by the drawer.
 */
public class Genre {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("englishName")
    @Expose
    private String englishName;

    /**
     * Boxed: a missing key stays null, which marks the entry as not being a real genre.
     */
    @SerializedName("amount")
    @Expose
    private Integer amount;

    private Integer parentId;

    private String hebrewName;

    public Genre(String englishName, String id, String name) {
        this.englishName = englishName;
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getHebrewName() {
        return hebrewName;
    }

    public void setHebrewName(String hebrewName) {
        this.hebrewName = hebrewName;
    }
}
