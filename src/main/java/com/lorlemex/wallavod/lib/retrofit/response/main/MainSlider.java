/*
 * Gson model of one slider item: BaseMovie fields plus languages, duration, rating and media, with
 * getImage building the showcase picture URL. getImage walks media, its types and the series image
 * entry, so all three must be non-null. It uses the showcase sizes, not the poster sizes that
 * Event uses.
 */
package com.lorlemex.wallavod.lib.retrofit.response.main;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlemex.wallavod.lib.api.ApiHelpers;
import com.lorlemex.wallavod.lib.db.PrefUtils;
import com.lorlemex.wallavod.lib.retrofit.ApiConsts;
import com.lorlemex.wallavod.lib.retrofit.response.BaseMovie;

import java.util.ArrayList;
import java.util.List;

public class MainSlider extends BaseMovie {


    @Expose
    @SerializedName("languageges")
    private List<String> languageges;

    @Expose
    @SerializedName("duration")
    private String duration;

    @Expose
    @SerializedName("rating")
    private String rating;

    @Expose
    @SerializedName("media")
    private Media media;

    /**
     * Gson runs this before it fills fields, so a reply without the key leaves an empty list, not
     * null.
     */
    public MainSlider() {
        languageges=new ArrayList<>();
    }

    public Media getMyMedia() {
        return media;
    }

    public List<String> getLanguageges() {
        return languageges;
    }


    public String getDuration() {
        return duration;
    }

    public String getRating() {
        return rating;
    }

    public String getImage() {
        return ApiHelpers.buildImageUrl(getMyMedia().getTypes().getImageSeries().getFile(), PrefUtils.isTablet() ? ApiConsts.SHOW_CASE_TABLET_IMAGE_SIZE : ApiConsts.HANDSET_SHOW_CASE_IMAGE_SIZE);
    }
}
