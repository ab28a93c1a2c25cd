/*
 * Holds the parsed ad settings, a base ad unit string plus a list of AdModel entries, and converts
 * them to and from JSON with Gson; getAdByTypeOrNull picks an entry by its type string, and the
 * TYPE_ constants give the type strings to match against.
 */
package com.solledex.ads.settings;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdSettingsModel {

    public static String TYPE_SPONSORSHIP = "sponsorship";
    public static String TYPE_NATIVE_FEED = "native_feed";
    public static String TYPE_NATIVE_COMMENT = "native_comment";
    public static String TYPE_INTERSTITIAL = "interstitial";
    public static String TYPE_KING = "king";
    public static String TYPE_FLOATING = "floating";

    @SerializedName("baseAdUnit")
    @Expose
    private String baseAdUnit;
    @SerializedName("ads")
    @Expose
    private List<AdModel> adModels = null;

    public String getBaseAdUnit() {
        return baseAdUnit;
    }

    public List<AdModel> getAdModels() {
        return adModels;
    }

    /**
     * Scans in list order and returns the first entry whose type equals the argument; a null or
     * empty list, or no match, gives null.
     */
    public AdModel getAdByTypeOrNull(String type) {
        if (adModels != null && adModels.size() > 0) {
            for (AdModel _adModel : adModels) {
                if (_adModel.getType().equals(type))
                    return _adModel;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Builds the model from JSON whose keys match the SerializedName annotations on the fields.
     */
    public static AdSettingsModel toAdSettingsModel(String jsonStr) {
        return new Gson().fromJson(jsonStr, AdSettingsModel.class);
    }
}
