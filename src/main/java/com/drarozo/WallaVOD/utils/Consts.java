/*
 * Gathers the app's shared constants: keys for intents, query parameters, analytics events and
 * preferences, deep-link scheme prefixes that SchemeManager matches, media zone names and titles
 * it passes to navigation, and small int ids. The class is final and holds only static fields, so
 * callers read the values directly. Several names share one string value, so an equality check
 * cannot tell those names apart.
 */
package com.drarozo.WallaVOD.utils;

public final class Consts {
    /**
     * Charset name passed to URLDecoder.decode; UTF-8 is a standard charset, so the decode's
     * UnsupportedEncodingException is not expected for it.
     */
    public static final String UTF8 = "UTF-8";
    public static final String EMPTY = "";
    public static final String SEPARATOR = " | ";
    public static String GENRE = "genre";

    public static final String SEGMENT_KEY_EVENT_PAGE_VIEW = "page_view";

    /**
     * Drawer indices are not consecutive (0, then 4 to 7), so they cannot be used as a dense array
     * range without gaps.
     */
    public static final int DRAWER_HOME = 0;
    public static final int DRAWER_ZONE = 4;
    public static final int DRAWER_SEARCH = 5;
    public static final int DRAWER_MORE = 6;
    public static final int DRAWER_SETTINGS = 7;
    public static final String DRAWER_ITEM_KEY = "selected_drawer_item";
    public static final String GENRE_MODE = "genre_mode";

    /**
     * Media zone names are passed by SchemeManager as the zone argument to startMainActivity and
     * startGenreActivity, each paired with the title of the same kind below.
     */
    public static final String MOVIES_MEDIA_ZONE = "movies";
    public static final String SERIES_MEDIA_ZONE = "tvshows";
    public static final String KIDS_MEDIA_ZONE = "kids";
    public static final String SPECIAL_MEDIA_ZONE = "mint.new_vod_android.specials";
    public static final String MOVIES_TITLE = "סרטים";
    public static final String SERIES_TITLE = "סדרות ותוכניות";
    public static final String KIDS_TITLE = "ילדים";

    public static final String MOVIE_MAIN = "MovieMain";
    public static final String KIDS_MAIN = "KidsMain";
    public static final String SERIES_MAIN = "SeriesMain";
    /**
     * Distinct ids 0, 1 and 2 for movies, series and kids.
     */
    public static final int MOVIES_ID = 0;
    public static final int SERIES_ID = 1;
    public static final int KIDS_ID = 2;

    public static final String LABEL_AUTO_PLAY = "autoplay";
    public static final String BUNDLE_SERIES = "bundle_series";
    public static final String GENRE_ID = "genreid";
    public static final String GENRE_TYPE = "genretype";
    public static final String CATEGORY_TYPE = "categorytype";

    public static final String GENRE_PAYLOAD = "sectionname";
    public static final String CATEGORY_NAME = "categoryname";
    public static final String ITEM_ID = "itemId";
    public static final String ITEM_TYPE = "itemtype";
    public static final String ITEM_TITLE = "itemTitle";
    public static final String ITEM_PARENT_TITLE = "itemParentTitle";
    /**
     * Same string as CATEGORY_TYPE, and ITEM_CATEGORY_NAME matches CATEGORY_NAME, so either name
     * reads or writes the same extra.
     */
    public static final String ITEM_CATEGORY_TYPE = "categorytype";
    public static final String ITEM_CATEGORY_NAME = "categoryname";
    public static final String ITEM_CATEGORY_ID = "categoryid";
    public static final String ITEM_SERIES_TITLE = "seriesTitle";
    public static final String GENRE_NAME = "genrename";
    public static final String SUB_GENRE_NAME = "subgenrename";
    /**
     * Query-parameter names that SchemeManager looks up in deep links. The lookup is an exact,
     * case-sensitive HashMap match, so "kids?genreid=5" counts as having no genre and opens the
     * kids main screen instead.
     */
    public static final String KEY_GENRE_ID = "genreId";
    public static final String KEY_SERIES_ID = "seriesId";
    /**
     * Same value as ITEM_ID.
     */
    public static final String KEY_ITEM_ID = "itemId";
    public static final String KEY_KIDS = "kids";
    public static final String KEY_MOVIE = "movie";
    /**
     * "tvshows" is also SERIES_MEDIA_ZONE and SCHEMA_SERIES.
     */
    public static final String KEY_SERIES = "tvshows";
    public static final String KEY_MOVIES = "movies";
    public static final String KEY_EPISODE = "episode";
    public static final String KEY_ITEM_TYPE = "itemtype";
    public static final String KEY_MAIN = "main";
    public static final String KEY_SPECIAL = "special";
    public static final String KEY_SPECIAL_ID = "specialId";
    /**
     * Search parameter: for "search?q=abc" the query word read is "abc".
     */
    public static final String KEY_SEARCH_WORD = "q";

    /**
     * LABEL_CLICK and CLICK hold the same string.
     */
    public static final String LABEL_CLICK = "click";
    public static final String CLICK = "click";
    public static final String ADS_LAYOUT = "nv1";
    public static final String ADS_INTERSTITIAL = "n_interstitial";
    public static final String MEDIA_ITEM_CATEGORY = "item_page";
    public static final String CATEGORY_CONTENT_MENU = "content_menu";
    public static final String SPECIAL = "special";
    public static final String MAIN_PAGE = "mainPage";
    public static final String SERIE_ID = "serie_id";

    // SchemeManager
    public static final String SCHEMA_WALLA = "wallavod://";
    public static final String SCHEMA_WALLA_HTTPS = "https://vod.walla.co.il/";
    /**
     * Link words are tested with startsWith after the scheme is removed. SCHEMA_SERIES "tvshows"
     * itself starts with SCHEMA_SERIE "tvshow", so the order of those checks decides which branch
     * a link takes.
     */
    public static final String SCHEMA_ITEM = "item";
    public static final String SCHEMA_MAIN = "main";
    public static final String SCHEMA_KIDS = "kids";
    public static final String SCHEMA_SEARCH = "search";
    public static final String SCHEMA_SPECIAL = "special";
    public static final String SCHEMA_MOVIE = "movies";
    public static final String SCHEMA_SERIES = "tvshows";
    public static final String SCHEMA_SERIE = "tvshow";


    /**
     * Same value as SCHEMA_MAIN and KEY_MAIN.
     */
    public static final String DEFAULT_DATA = "main";
    public static final String CHROMCAST_ACTION = "connect";
    public static final String CHROMCAST_CATEGORY = "chrome_cast";

    public static final String SHARE = "share";
    public static final String RATE = "rate";

    public static final String SEARCH_FOR_WORD = "search_for_word";
    public static final String BACK = "back";
    public static final String PLAY = "play";
    public static final String SCROLL = "scroll";
    public static final String SCROLL_REC = "scroll_rec";
    public static final String ACTION_NEXT_TAB = "next_tab";
    public static final String ACTION_CLOSE_PLAYER = "close_player";
    public static final String ACTION_PLAY_NEXT = "play_next";
    public static final String ACTION_CANCEL_NEXT = "cancel_next";
    public static final String ACTION_AUTO_PLAY_NEXT = "auto_play_next";

    public static final String AF_SECTION_NAME = "section_name";
    public static final String AF_CATEGORY_NAME = "category_name";
    public static final String AF_GENRE_NAME = "genre_name";

    public static final String PREF_SAVED_VERSION = "savedversion";

    public static String NON_ORGANIC = "Non-Organic";
    public static String OPEN_APP = "ApplicationOpen";
    public static String AF_INSTALL_TIME = "install_time";
    public static String AF_STATUS = "af_status";
    public static final String ADD_TO_WATCHLIST = "add_to_watchlist";
    public static String TIME_IN_APPLICATION_IN_SECONDS = "TimeInApplicationInSeconds";
    public static String AF_TIME_IN_SECONDS = "TimeInSeconds";
    public static String OPEN_BETWEEN_24_TO_48_HOURS = "OpenBetween24To48Hours";

    public static String SUB_GENRE = "sub-genre";

    public static final String SETTINGS_KEY = "settings_key";
    public static final String IS_FIRST_TIME = "first_time";

    public static final String TRUE = "true";

    /**
     * Matched with contains, so it also catches https links and any string with "http" anywhere in
     * it.
     */
    public static final String SCHEME_HTTP = "http";
}
