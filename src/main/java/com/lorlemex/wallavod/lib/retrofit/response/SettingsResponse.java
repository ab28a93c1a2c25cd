/*
 * Maps the app's remote settings JSON into one object: API endpoint paths, media and player URLs,
 * feature flags, analytics ids, credits timing and test-device lists. Gson fills the fields, and
 * callers only read them through getters; there are no setters or logic. Most values arrive as
 * Strings, including numeric-looking ones such as cache expiration, so each caller parses and
 * interprets them itself. Defaults set in field initializers apply only when a key is absent.
 */
package com.lorlemex.wallavod.lib.retrofit.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SettingsResponse {

    @Expose
    @SerializedName("analytics_id")
    private String analyticsId;
    @Expose
    @SerializedName("analytics_prefix")
    private String analyticsPrefix;
    @Expose
    @SerializedName("api_base_url")
    private String baseUrl;
    /**
     * This is a String, not a number. A caller wanting minutes must parse it and handle null,
     * empty or non-numeric text itself.
     */
    @Expose
    @SerializedName("cache_expiration_mins")
    private String cacheExpirationMins;
    @Expose
    @SerializedName("api_push_token")
    private String apiPushToken;
    @Expose
    @SerializedName("api_main")
    private String apiMain;
    @Expose
    @SerializedName("api_toolbar")
    private String apiToolbar;
    @Expose
    @SerializedName("api_movie")
    private String apiMovie;
    @Expose
    @SerializedName("api_series")
    private String apiSeries;
    @Expose
    @SerializedName("api_season")
    private String apiSeason;
    @Expose
    @SerializedName("api_episode")
    private String apiEpisode;
    @Expose
    @SerializedName("api_recommended")
    private String apiRecommended;
    @Expose
    @SerializedName("api_genre_movie")
    private String apiGenreMovie;
    @Expose
    @SerializedName("api_genre_series")
    private String apiGenreSeries;
    @Expose
    @SerializedName("api_genre_kids")
    private String apiGenreKids;
    @Expose
    @SerializedName("api_genreslist_movie")
    private String apiGenreslistMovie;
    @Expose
    @SerializedName("api_genreslist_series")
    private String apiGenreslistSeries;
    @Expose
    @SerializedName("api_genreslist_kids")
    private String apiGenreslistKids;
    @Expose
    @SerializedName("api_search_general")
    private String apiSearchGeneral;
    @Expose
    @SerializedName("api_search_autocomplete")
    private String apiSearchAutocomplete;
    @Expose
    @SerializedName("api_rating")
    private String apiRating;
    @Expose
    @SerializedName("flvpl")
    private String flvpl;
    @Expose
    @SerializedName("flvpl_live")
    private String flvplLive;
    @Expose
    @SerializedName("base_media_url")
    private String baseMediaUrl;
    /**
     * Also a String, so how its text is read as on or off is left to callers.
     */
    @Expose
    @SerializedName("force_update")
    private String forceUpdate;
    @Expose
    @SerializedName("force_update_url")
    private String forceUpdateUrl;
    @Expose
    @SerializedName("fusion_settings_url")
    private String fusionSettingsUrl;
    @Expose
    @SerializedName("fusion_base_url")
    private String fusionBaseUrl;
    /**
     * The feature flags start as empty strings, so an absent key gives "" rather than null. An
     * explicit JSON null still replaces the default with null.
     */
    @Expose
    @SerializedName("feature_flag_fusion")
    private String featureFlagFusion = "";
    @Expose
    @SerializedName("feature_flag_bluekai")
    private String featureFlagBlueKei = "";
    @Expose
    @SerializedName("feature_flag_chromecast")
    private String featureChromecast = "";
    @Expose
    @SerializedName("feature_flag_appsflyer")
    private String featureApsFlayer = "";
    @Expose
    @SerializedName("feature_flag_ixvino")
    private String featureIxvino = "";
    @Expose
    @SerializedName("rtsp_video_format")
    private String rtspVideoFormat;
    @Expose
    @SerializedName("walla_app_name")
    private String wallaAppName;
    @Expose
    @SerializedName("walla_disclaimer_url")
    private String termsOfUseUrl;
    @Expose
    @SerializedName("push_notification_test_devices")
    private String pushNotificationTestDevices;
    @Expose
    @SerializedName("get_apps_url")
    private String getAppsUrl;
    @Expose
    @SerializedName("base_media_zone_adunit")
    private String baseMediaZoneAdunit;
    @Expose
    @SerializedName("dfp_google_video_ads_url")
    private String dfpGoogleVideoAdsUrl;
    @Expose
    @SerializedName("flvpl_for_chromecast")
    private String flvplForChromecast;
    /**
     * Starts at -1 and stays -1 when the key is missing. A JSON value outside int range fails the
     * parse.
     */
    @Expose
    @SerializedName("credits_time_sec")
    private int creditsTimeSec = -1;
    /**
     * Defaults to 11 when the key is missing.
     */
    @Expose
    @SerializedName("credits_time_animation_sec")
    private int creditsTimeAnimationSec = 11;
    /**
     * Starts empty, so a missing key gives an empty list. An explicit JSON null makes
     * getTestDevices return null.
     */
    @Expose
    @SerializedName("test_devices")
    private List<String> testDevices = new ArrayList<>();
    /**
     * Unlike testDevices this has no default, so getTestDevicesSettings returns null when the key
     * is absent.
     */
    @Expose
    @SerializedName("test_devices_settings")
    private TestDevicesSettings testDevicesSettings;
    @Expose
    @SerializedName("walla_privacy_url")
    private String wallaPrivacyUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Backed by the walla_disclaimer_url key.
     */
    public String getTermsOfUseUrl() {
        return termsOfUseUrl;
    }

    public String getApiPushToken() {
        return apiPushToken;
    }

    /**
     * Backed by feature_flag_appsflyer. Like the other flags, it is "" when that key is absent.
     */
    public String getFeatureAppsFlyer() {
        return featureApsFlayer;
    }

    public String getFeatureChromecast() {
        return featureChromecast;
    }

    /**
     * Backed by the feature_flag_bluekai key.
     */
    public String getFeatureFlagBlueKai() {
        return featureFlagBlueKei;
    }

    public String getAnalyticsId() {
        return analyticsId;
    }

    public String getAnalyticsPrefix() {
        return analyticsPrefix;
    }

    public String getCacheExpirationMins() {
        return cacheExpirationMins;
    }

    public String getApiMain() {
        return apiMain;
    }

    public String getApiToolbar() {
        return apiToolbar;
    }

    public String getApiMovie() {
        return apiMovie;
    }

    public String getApiSeries() {
        return apiSeries;
    }

    public String getApiSeason() {
        return apiSeason;
    }

    public String getApiEpisode() {
        return apiEpisode;
    }

    public String getApiRecommended() {
        return apiRecommended;
    }

    public String getApiGenreMovie() {
        return apiGenreMovie;
    }

    public String getApiGenreSeries() {
        return apiGenreSeries;
    }

    public String getApiGenreKids() {
        return apiGenreKids;
    }

    public String getApiGenreslistMovie() {
        return apiGenreslistMovie;
    }

    public String getApiGenreslistSeries() {
        return apiGenreslistSeries;
    }

    public String getApiGenreslistKids() {
        return apiGenreslistKids;
    }

    public String getApiSearchGeneral() {
        return apiSearchGeneral;
    }

    public String getApiSearchAutocomplete() {
        return apiSearchAutocomplete;
    }

    public String getApiRating() {
        return apiRating;
    }

    public String getFlvpl() {
        return flvpl;
    }

    public String getFlvplLive() {
        return flvplLive;
    }

    public String getBaseMediaUrl() {
        return baseMediaUrl;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getForceUpdateUrl() {
        return forceUpdateUrl;
    }

    public String getFusionSettingsUrl() {
        return fusionSettingsUrl;
    }

    public String getFusionBaseUrl() {
        return fusionBaseUrl;
    }

    public String getRtspVideoFormat() {
        return rtspVideoFormat;
    }

    public String getWallaAppName() {
        return wallaAppName;
    }

    public String getPushNotificationTestDevices() {
        return pushNotificationTestDevices;
    }

    /**
     * Reads the field of the same name, which holds the get_apps_url key.
     */
    public String getAppsUrl() {
        return getAppsUrl;
    }

    public String getBaseMediaZoneAdunit() {
        return baseMediaZoneAdunit;
    }

    public String getDfpGoogleVideoAdsUrl() {
        return dfpGoogleVideoAdsUrl;
    }

    public String getFlvplForChromecast() {
        return flvplForChromecast;
    }

    public List<String> getTestDevices() {
        return testDevices;
    }

    public TestDevicesSettings getTestDevicesSettings() {
        return testDevicesSettings;
    }

    public String getFeatureFlagFusion() {
        return featureFlagFusion;
    }

    public String getFeatureFlagIxvino() {
        return featureIxvino;
    }

    /**
     * Gives -1 when credits_time_sec was not in the response, from the field default.
     */
    public int getCreditsTimeSec() {
        return creditsTimeSec;
    }

    public int getCreditsTimeAnimationSec() {
        return creditsTimeAnimationSec;
    }

    public String getWallaPrivacyUrl() {
        return wallaPrivacyUrl;
    }

    /**
     * Mirrors the nested test_devices_settings object. Only its fusion_settings_url key is mapped,
     * kept apart from the top-level key of the same name, and the class declares no getter for it.
     */
    public class TestDevicesSettings {
        @Expose
        @SerializedName("fusion_settings_url")
        private String fusionSettingsUrl;
    }
}
