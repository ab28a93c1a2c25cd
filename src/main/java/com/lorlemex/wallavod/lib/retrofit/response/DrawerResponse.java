package com.lorlemex.wallavod.lib.retrofit.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the drawer (VodAPI.fetchDrawer): a category with its genres. The drawer adds local
 * entries with an icon resource and no genres.
 */
public class DrawerResponse {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("englishName")
    @Expose
    private String englishName;

    @SerializedName("genres")
    @Expose
    private List<Genre> genres = new ArrayList<>();

    private int resource;

    public DrawerResponse() {
    }

    public DrawerResponse(int id, String name, int resource) {
        this.id = id;
        this.name = name;
        this.resource = resource;
    }

    /**
     * The screen title of a category, from its English name. Unknown names are returned as they are.
     */
    public static String convertEnglishNameToTitle(String englishName) {
        if ("movies".equals(englishName)) {
            return "סרטים";
        } else if ("tvshows".equals(englishName)) {
            return "סדרות ותוכניות";
        } else if ("kids".equals(englishName)) {
            return "ילדים";
        }
        return englishName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public List<Genre> getGenres() {
        return genres;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }
}
