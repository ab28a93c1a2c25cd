/*
 * Holds one size entry parsed by Gson: integer width and height plus the string found under the
 * "dfpSize" key, each read back by a getter.
 */
package com.solledex.ads.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdSizeModel {

    @SerializedName("width")
    @Expose
    private int width;
    @SerializedName("height")
    @Expose
    private int height;
    @SerializedName("dfpSize")
    @Expose
    private String dfpSize;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getDfpSize() {
        return dfpSize;
    }
}
