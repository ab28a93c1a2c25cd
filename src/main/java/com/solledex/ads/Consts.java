/*
 * Holds the ads package's shared constants: a log tag, a request parameter name, default display
 * settings for an ad, JSON field names read from campaign responses, and preference keys that
 * store location data.
 */
package com.solledex.ads;

import com.solledex.ads.enums.AdAnimation;
import com.solledex.ads.enums.Alignment;
import com.solledex.ads.enums.Orientation;

public class Consts {
    public static final String LOG_TAG = "ExampleAds";
    public static final String PARAM_CELLULAR_PROVIDER = "cellprovider";

    /**
     * Defaults for an ad's background colour, orientation, placement, animations and close button.
     */
    public static final String DEFAULT_BG_COLOR = "#000000";
    public static final Orientation DEFAULT_ORIENTATION = Orientation.Portrait;
    public static final Alignment DEFAULT_ALIGNMENT = Alignment.Center;
    public static final Alignment DEFAULT_CLOSE_BTN_ALIGNMENT = Alignment.TopLeft;
    public static final AdAnimation DEFAULT_ENTER_ANIMATION = AdAnimation.None;
    public static final AdAnimation DEFAULT_EXIT_ANIMATION = AdAnimation.None;
    public static final boolean DEFAULT_SHOW_CLOSE_BTN = true;
    public static final int DEFAULT_CLOSE_BTN_DELAY_TIME = 0;
    public static final int DEFAULT_DELAY_TIME = 6;
    public static final int DEFAULT_FLOATING_DELAY_TIME = 40;

    /**
     * Keys read from each campaign entry; CAMPAIGNS_CAMP names the array of campaigns, and
     * CAMPAIGNS_EXLUSIVE names the per-campaign id that LocationAdSettings joins and uses as a map
     * key.
     */
    public static final String CAMPAIGNS_TITLE = "title";
    public static final String CAMPAIGNS_LAT = "latitude";
    public static final String CAMPAIGNS_LONG = "longitude";
    public static final String CAMPAIGNS_REDIUSE = "radius";
    public static final String CAMPAIGNS_EXLUSIVE = "exclusive";
    public static final String CAMPAIGNS_CAMP = "campaigns";
    public static final String CAMPAIGNS_NAME = "name";
    public static final String CAMPAIGNS_DISTANCE = "distance";
    /**
     * Preference keys: LOCATION_CAMPAIGNS holds the whole last response, LOCATION_GEO_GROUP_IDS
     * holds the joined ids, and the last two hold the saved coordinates as strings.
     */
    public static final String LOCATION_CAMPAIGNS = "location_campaigns";
    public static final String LOCATION_GEO_GROUP_IDS = "location_geo_group_ids";
    public static final String LOCATION_LAT = "location_lat";
    public static final String LOCATION_LONG = "location_long";
}
