/*
 * Holds one season record that Gson decodes from JSON. Each mapped key is exposed through a
 * read-only getter, with no setters or logic. Missing keys leave the String fields and the Boolean
 * null and the int fields at 0, so callers cannot tell an absent number from a real zero.
 */
package com.lorlemex.wallavod.lib.retrofit.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Season {
    @Expose
    @SerializedName("about")
    private String about;
    @Expose
    @SerializedName("englishName")
    private String englishName;
    @Expose
    @SerializedName("englishTitle")
    private String englishTitle;
    @Expose
    @SerializedName("eventTypeId")
    private int eventTypeId;
    @Expose
    @SerializedName("id")
    private int id;
    /**
     * This is a boxed Boolean, unlike the other scalars. It stays null when the key is absent or
     * JSON null, so unboxing it into a boolean can throw NullPointerException.
     */
    @Expose
    @SerializedName("parentControl")
    private Boolean parentControl;
    /**
     * Kept as a plain int, so a JSON number that does not fit in 32 bits makes Gson fail the whole
     * parse rather than truncate it.
     */
    @Expose
    @SerializedName("publicationDate")
    private int publicationDate;
    @Expose
    @SerializedName("removalDate")
    private int removalDate;
    @Expose
    @SerializedName("seasonNumber")
    private int seasonNumber;
    @Expose
    @SerializedName("showId")
    private int showId;
    @Expose
    @SerializedName("showTitle")
    private String showTitle;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("typeName")
    private String typeName;

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public int getId() {
        return id;
    }

    public int getEventTypeId() {
        return eventTypeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getAbout() {
        return about;
    }

    public Boolean getParentControl() {
        return parentControl;
    }

    public int getPublicationDate() {
        return publicationDate;
    }

    public int getRemovalDate() {
        return removalDate;
    }

    public int getShowId() {
        return showId;
    }

    public String getShowTitle() {
        return showTitle;
    }
}
