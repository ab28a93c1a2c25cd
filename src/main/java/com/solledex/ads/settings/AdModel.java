/*
 * Holds one ad entry parsed by Gson from settings JSON: type and space strings, an enabled flag, a
 * timeout and a list of sizes, read back through getters.
 */
package com.solledex.ads.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdModel {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("space")
    @Expose
    private String space;
    @SerializedName("enabled")
    @Expose
    private boolean enabled;
    @SerializedName("timeout")
    @Expose
    private int timeout;
    @SerializedName("sizes")
    @Expose
    private ArrayList<AdSizeModel> adSizeModels = null;

    public String getType() {
        return type;
    }

    public String getSpace() {
        return space;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTimeout() {
        // Negative timeouts read as 0, so -5 gives 0 while 0 and 30 pass through unchanged.
        return timeout < 0 ? 0 : timeout;
    }

    public ArrayList<AdSizeModel> getAdSizeModels() {
        return adSizeModels;
    }
}
