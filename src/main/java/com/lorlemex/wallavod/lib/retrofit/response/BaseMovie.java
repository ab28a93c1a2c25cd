/*
 * Gson-mapped fields shared by movie-like responses such as Movie and Search: dates, ids, titles,
 * provider and parental-control data. Nested Media and Types classes mirror the media block of the
 * JSON. Each "type_N" key in Types maps to a BaseType subclass that holds one file value. Movie
 * turns those file values into image URLs. The subclasses add no fields; only the JSON key each is
 * bound to differs.
 */
package com.lorlemex.wallavod.lib.retrofit.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseMovie {

    @SerializedName("publicationDate")
    @Expose
    private Long publicationDate = 0L;

    @SerializedName("relaseDate")
    @Expose
    private String relaseDate;

    @SerializedName("removalDate")
    @Expose
    private Long removalDate = publicationDate;

    @SerializedName("eventTypeId")
    @Expose
    private Integer eventTypeId;

    @SerializedName("id")
    @Expose
    private String id;

    public String getRelaseDate() {
        return relaseDate;
    }

    /**
     * Used by Search's two-argument constructor to build an item without JSON.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setEventTypeId(Integer eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public String getId() {
        return id;
    }

    public Long getPublicationDate() {
        return publicationDate;
    }

    public Long getRemovalDate() {
        return removalDate;
    }

    public Integer getEventTypeId() {
        return eventTypeId;
    }

    public String getTypeName() {
        return typeName;
    }

    @SerializedName("typeName")
    @Expose
    private String typeName;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("englishTitle")
    @Expose
    private String englishTitle;

    @SerializedName("showTitle")
    @Expose
    private String showTitle;

    @SerializedName("about")
    @Expose
    private String about;
    /**
     * A Boolean, so it is null when the key is absent rather than false.
     */
    @Expose
    @SerializedName("parentControl")
    private Boolean parentControl;
    @SerializedName("providerId")
    @Expose
    private String providerId;

    @SerializedName("providerName")
    @Expose
    private String providerName;

    public String getTitle() {
        return title;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getAbout() {
        return about;
    }


    public Boolean getParentControl() {
        return parentControl;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    /**
     * Media block of an item. Movie.getImagePoster and getImageEpisode read its types to build
     * image URLs.
     */
    public class Media {

        @SerializedName("types")
        @Expose
        Types types;

        @SerializedName("id")
        @Expose
        public String id;

        @SerializedName("title")
        @Expose
        public String title;

        @SerializedName("providerName")
        @Expose
        String providerName;

        public String getId() {
            return id;
        }

        public String getProviderName() {
            return providerName;
        }

        public String getTitle() {
            return title;
        }

        public Types getTypes() {
            return types;
        }
    }

    /**
     * Each field is bound to one "type_N" JSON key. A key missing from the JSON leaves its field
     * null, which Movie checks before building a URL.
     */
    public class Types {

        @SerializedName("type_41")
        @Expose
        private ImagePoster imagePoster;

        @SerializedName("type_29")
        @Expose
        private ImageEpisode imageEpisode;

        @SerializedName("type_54")
        @Expose
        private ImageSeries imageSeries;

        @SerializedName("type_18")
        @Expose
        private Type18 type18;

        @SerializedName("type_67")
        @Expose
        private ImageShowCase imageShowCase;

        @SerializedName("type_19")
        @Expose
        public Type19 type19;

        @SerializedName("type_38")
        @Expose
        public Type38 type38;

        @SerializedName("type_42")
        @Expose
        public Type42 type42;

        @SerializedName("type_46")
        @Expose
        public Type46 type46;

        @SerializedName("type_62")
        @Expose
        public Type62 type62;

        @SerializedName("type_63")
        @Expose
        public Type63 type63;

        @SerializedName("type_65")
        @Expose
        public Type65 type65;

        @SerializedName("type_66")
        @Expose
        public Type66 type66;

        @SerializedName("type_68")
        @Expose
        public Type68 type68;

        @SerializedName("type_72")
        @Expose
        public Type72 type72;

        @SerializedName("type_73")
        @Expose
        public Type73 type73;

        @SerializedName("type_5")
        @Expose
        public Type5 type5;

        /**
         * A plain string that sits next to the typed entries in the same JSON object.
         */
        @SerializedName("path")
        @Expose
        public String path;

        public Type18 getType18() {
            return type18;
        }

        public ImagePoster getImagePoster() {
            return imagePoster;
        }

        public ImageEpisode getImageEpisode() {
            return imageEpisode;
        }

        public ImageSeries getImageSeries() {
            return imageSeries;
        }
    }

    /**
     * The file value is what Movie passes to ApiHelpers.buildImageUrl along with a size from
     * ApiConsts.
     */
    class BaseType {
        @SerializedName("file")
        @Expose
        private String file;

        public String getFile() {
            return file;
        }
    }

    /**
     * An empty subclass. Only the Types field it is bound to, "type_41", sets it apart from the
     * other image types.
     */
    public class ImagePoster extends BaseType {
    }

    public class ImageEpisode extends BaseType {
    }

    public class ImageSeries extends BaseType {
    }

    public class ImageShowCase extends BaseType {

    }

    public class Type18 extends BaseType {

    }

    /**
     * This subclass and the ones after it are private, so they can be named only inside BaseMovie,
     * even though the Types fields that hold them are public.
     */
    private class Type19 extends BaseType {

    }

    private class Type73 extends BaseType {

    }

    private class Type72 extends BaseType {

    }

    private class Type68 extends BaseType {

    }

    private class Type66 extends BaseType {

    }

    private class Type65 extends BaseType {

    }

    private class Type63 extends BaseType {

    }

    private class Type62 extends BaseType {

    }


    private class Type5 extends BaseType {

    }

    private class Type46 extends BaseType {

    }

    private class Type42 extends BaseType {

    }
    private class Type38 extends BaseType {

    }
}
