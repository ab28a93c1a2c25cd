/*
 * Shared constants for the REST layer: the service base URLs for handset and tablet, the
 * preference key for stored settings JSON, paging defaults, image sizes passed when building image
 * URLs, and content keys and a numeric type.
 */
package com.lorlemex.wallavod.lib.retrofit;

public class ApiConsts {

    public static final String BASE_URL_HANDSET = "https://ws.media.example/ws-v3/mobile/android/";
    public static final String BASE_URL_TABLET = "https://ws.media.example/ws-v3/tablet/android/";
    public static final String KEY_SETTINGS = "settings_key";
    public static final String KEY_EPISODE = "episode";
    public static final String KEY_MOVIE = "movie";

    public static final int DEFAULT_PAGE_NUMBER = 1;
    public static final int DEFAULT_PAGE_LIMIT = 25;


    /**
     * Movie picks the tablet or handset size with PrefUtils.isTablet() when building poster and
     * episode image URLs.
     */
    public static final int HANDSET_IMAGE_SIZE = 200;
    public static final int HANDSET_SHOW_CASE_IMAGE_SIZE = 400;
    public static final int IMAGE_TABLET_IMAGE_SIZE = 248;
    public static final int SHOW_CASE_TABLET_IMAGE_SIZE = 720;
    public static final int DEFAULT_IMAGE_SIZE = 720;


    public static final int TYPE_MOVIE = 178;
}
