/*
 * Gson model of the main screen reply, holding the slider items under "mainslider" and the
 * sections under "promotions".
 */
package com.lorlemex.wallavod.lib.retrofit.response.main;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MainResponse {

    @Expose
    @SerializedName("mainslider")
    private List<MainSlider> sliderList;

    @Expose
    @SerializedName("promotions")
    private List<MainSection> sectionsList;

    /**
     * Gson runs this constructor before it fills fields, so a reply missing either key leaves an
     * empty list rather than null.
     */
    public MainResponse() {
        sliderList = new ArrayList<>();
        sectionsList = new ArrayList<>();
    }


    public List<MainSlider> getSliderList() {
        return sliderList;
    }

    public List<MainSection> getSection() {
        return sectionsList;
    }

}
