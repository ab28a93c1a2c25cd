/*
 * Gson model of one event inside a section's list. It adds a duration and a media block to the
 * fields it inherits from BaseMovie, and builds poster and episode image URLs from that media.
 * Each image getter walks media, its types and the chosen image entry, so all three must be
 * non-null before either getter is called.
 */
package com.lorlemex.wallavod.lib.retrofit.response.main;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlemex.wallavod.lib.api.ApiHelpers;
import com.lorlemex.wallavod.lib.db.PrefUtils;
import com.lorlemex.wallavod.lib.retrofit.ApiConsts;
import com.lorlemex.wallavod.lib.retrofit.response.BaseMovie;

public class Event extends BaseMovie {

    @Expose
    @SerializedName("duration")
    private String duration;

    @Expose
    @SerializedName("media")
    private Media media;
    /**
     * Carries no Gson annotations; callers assign it with setParentType.
     */
    private Integer parentType;

    public Media getMedia() {
        return media;
    }

    public Integer getParentType() {
        return parentType;
    }

    public void setParentType(Integer parentType) {
        this.parentType = parentType;
    }

    public String getDuration() {
        return duration;
    }

    public String getImagePoster() {
        return ApiHelpers.buildImageUrl(getMedia().getTypes().getImagePoster().getFile(), PrefUtils.isTablet() ? ApiConsts.IMAGE_TABLET_IMAGE_SIZE : ApiConsts.HANDSET_IMAGE_SIZE);
    }


    public String getImageEpisode() {
        return ApiHelpers.buildImageUrl(getMedia().getTypes().getImageEpisode().getFile(), PrefUtils.isTablet() ? ApiConsts.IMAGE_TABLET_IMAGE_SIZE : ApiConsts.HANDSET_IMAGE_SIZE);
    }
}
