/*
 * String keys under a DEF_KEY__ prefix, plus SETTINGS_KEY. ApiHelpers.checkPrefSettingsVersion
 * uses SETTINGS_KEY to reset the stored settings entry to an empty string once the installed
 * version code exceeds the saved one.
 */
package com.lorlemex.wallavod.lib.api;

public class Consts {

    public static final String SETTINGS_KEY  = "settings_key";

    /**
     * Each value is mostly the constant's name in lower case without the prefix. The exceptions
     * are that the genre list keys read genreslist and the cookie prefix key drops the word
     * cookie.
     */
    public static final String DEF_KEY__API_TOOLBAR  = "api_toolbar";
    public static final String DEF_KEY__API_GENRELIST_MOVIE  = "api_genreslist_movie";
    public static final String DEF_KEY__API_GENRELIST_SERIES  = "api_genreslist_series";
    public static final String DEF_KEY__API_GENRELIST_KIDS  = "api_genreslist_kids";
    public static final String DEF_KEY__API_GENRE_MOVIE  = "api_genre_movie";
    public static final String DEF_KEY__API_GENRE_SERIES  = "api_genre_series";
    public static final String DEF_KEY__API_GENRE_KIDS  = "api_genre_kids";
    public static final String DEF_KEY__API_MOVIE  = "api_movie";
    public static final String DEF_KEY__API_SERIES  = "api_series";
    public static final String DEF_KEY__API_SEASON  = "api_season";
    public static final String DEF_KEY__API_EPISODE  = "api_episode";
    public static final String DEF_KEY__API_RATING  = "api_rating";
    public static final String DEF_KEY__API_RECOMMENDED  = "api_recommended";
    public static final String DEF_KEY__API_SEARCH_GENERAL  = "api_search_general";
    public static final String DEF_KEY__API_SEARCH_AUTOCOMPLETE  = "api_search_autocomplete";
    public static final String DEF_KEY__CACHE_EXPIRATION_MINS  = "cache_expiration_mins";
    public static final String DEF_KEY__GEMIUS_COOKIE_PREFIX  = "gemius_prefix";
    public static final String DEF_KEY__GEMIUS_ID  = "gemius_id";
}
