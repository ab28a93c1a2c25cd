/*
 * Gson-mapped result of VodAPI.generalSearch: the matching items as Movie objects, the echoed
 * query, sort and paging values, a total amount, and a side navigation list of categories with
 * their own counts. Page arrives as a String here, while GenreResponse maps page as an Integer.
 */
package com.lorlemex.wallavod.lib.retrofit.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GeneralSearchResponse {


    @SerializedName("amount")
    @Expose
    private Integer amount;

    @SerializedName("limit")
    @Expose
    private Integer limit;

    @SerializedName("page")
    @Expose
    private String page;

    @SerializedName("sort")
    @Expose
    private String sort;

    @SerializedName("query")
    @Expose
    private String query;

    /**
     * No initializer, so this is null when the JSON has no "events" key.
     */
    @SerializedName("events")
    @Expose
    private List<Movie> events;

    /**
     * Starts as an empty list and stays empty if the key is absent. An explicit JSON null replaces
     * it with null.
     */
    @SerializedName("sideNav")
    @Expose
    private List<SideNav> sideNavList = new ArrayList<>();

    public List<Movie> getEvents() {
        return events;
    }

    public List<SideNav> getSideNavList() {
        return sideNavList;
    }

    public String getQuery() {
        return query;
    }

    public String getSort() {
        return sort;
    }

    public String getPage() {
        return page;
    }

    public Integer getLimit() {
        return limit;
    }

    public Integer getAmount() {
        return amount;
    }

    /**
     * One side navigation entry: an id, names, an item count and a kids flag.
     */
    public class SideNav {

        @SerializedName("id")
        @Expose
        private Integer id;

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("englishName")
        @Expose
        private String englishName;

        @SerializedName("amount")
        @Expose
        private Integer amount;

        /**
         * The JSON key is "isKidsEvents" with a trailing s. It is a Boolean, so null when absent.
         */
        @SerializedName("isKidsEvents")
        @Expose
        private Boolean isKidsEvent;

        public Integer getId() {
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

        public Boolean getKidsEvent() {
            return isKidsEvent;
        }
    }
}
