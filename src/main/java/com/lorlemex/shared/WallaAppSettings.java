/*
 * Loads the app's remote configuration and serves it to the rest of the app through one shared
 * instance; most values are flat strings, and a few entries become lists or a map. init sets up
 * the Volley queue and drops the saved settings after an app version change. fetchSettings then
 * requests the JSON, and every path ends in parseDataSettings: the live response first, else the
 * copy saved in shared preferences, else the bundled settings-default.json asset. Only a response
 * that parses without error is saved for later launches. Callers should wait for the listener,
 * because getSettingString asks the application to restart when settings are not loaded or a key
 * is missing.
 */
package com.lorlemex.shared;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.security.ProviderInstaller;
import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.logger.LogLevel;
import com.lorlemex.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallaAppSettings {

    /* Settings field keys */
    public static final String DEF_KEY__API_MAIN = "api_main";
    public static final String DEF_KEY__API_VERTICAL_LIST = "api_vertical_list";
    public static final String DEF_KEY__API_VERTICAL = "api_vertical";
    public static final String DEF_KEY__API_SUBVERTICAL = "api_subvertical";
    public static final String DEF_KEY__ARTICLE_MINI_ITEM = "mini_item";
    public static final String DEF_KEY__API_SUPPORT_MAIL = "api_mail_support";
    public static final String DEF_KEY__QUOTE_WEBVIEW_URL = "quote_webview_url";
    public static final String DEF_KEY__BLOG_WEBVIEW_URL = "blog_webview_url";
    public static final String DEF_KEY__ARTICLE_WEBVIEW_URL = "article_webview_url";
    public static final String DEF_KEY__WRITER_WEBVIEW_URL = "writer_webview_url";
    public static final String DEF_KEY__PUSH_API_PUSH_TOKEN = "api_push_token";
    public static final String DEF_KEY__LIVEGAME_GAMES = "api_livegames";
    public static final String DEF_KEY__LIVEGAME_GAMES_TYPES = "api_livegames_game_types";
    public static final String DEF_KEY__MAIL_OLD = "mail_old_prefix";
    public static final String DEF_KEY__MAIL_FRIENDS = "mail_friends_prefix";
    public static final String DEF_KEY__GET_APPS_URL = "get_apps_url";
    public static final String DEF_KEY__FLVPL = "flvpl";
    public static final String DEF_KEY__FLVPL_LIVE = "flvpl_live";
    public static final String DEF_KEY__YORAM_VERTICAL_URL = "yoram_vertical_url";
    public static final String DEF_KEY__VERTICAL_MAIN_ITEMS_LIMIT = "vertical_main_items_limit";
    public static final String DEF_KEY__VERTICAL_TEMPLATE_URL = "api_vertical_template_url";
    public static final String DEF_KEY__VERTICALS_ADS_ENAMES  = "verticals_ads_enames";
    public static final String DEF_KEY_BASE_MAGAZINE_URL = "base_media_url_magazin";


    public static final String DEF_KEY__BASE_MEDIA_URL = "base_media_url";
    public static final String DEF_KEY__BASE_MEDIA_ZONE_ADUNIT = "base_media_zone_adunit";

    public static final String DEF_KEY__MAIL_URL = "mail_main_url";
    public static final String DEF_KEY__MAIL_ILOGIN = "api_mail_ilogin";
    public static final String DEF_KEY__TEST_DEVICES = "test_devices";
    public static final String DEF_KEY__TEST_DEVICES_SETTINGS = "test_devices_settings";
    public static final String DEF_KEY__DFP_VIDEO_ADS_URL = "dfp_google_video_ads_url";
    public static final String DEF_KEY__FEATURE_FLAG_FUSION = "feature_flag_fusion";
    public static final String DEF_KEY__FEATURE_FLAG_TABOOLA = "feature_flag_taboola";
    public static final String DEF_KEY__TABOOLA_IMPRESSION_URL = "taboola_impression_url";
    public static final String DEF_KEY__TABOOLA_PRIVACY_URL = "taboola_privacy_url";
    public static final String DEF_KEY_MAIL_COUNT_URL = "mail_count_url";
    public static final String DEF_KEY_MAIL_INTERNAL_REQUEST_WEBVIEW = "mail_internal_request_webview";
    public static final String DEF_KEY_MAIL_DOWNLOAD_FILES_PREFIX = "mail_download_files_prefix";
    public static final String DEF_KEY_IS_FORCE_UPDATE = "force_update";
    public static final String DEF_KEY_FORCE_UPDTE_URL = "force_update_url";
    public static final String DEF_KEY_FESTURE_FLAG_CHROMECAST = "feature_flag_chromecast";
    public static final String DEF_KEY_FEATURE_ONBOARDING = "feature_flag_onboarding_livegames";
    public static final String DEF_KEY__FAB_ICON = "fab_icon";
    public static final String DEF_KEY__FAB_ICON_HEADER_URL = "fab_icon_header_url";
    public static final String DEF_KEY__FAB_ICON_IMAGE_URL = "fab_icon_image_url";
    public static final String DEF_KEY__FAB_ICON_CLICK_URL = "fab_icon_click_url";
    public static final String DEF_KEY__FAB_ICON_SHOW_HEADER = "fab_icon_header_show";
    public static final String DEF_KEY__FAB_ICON_HEADER_COLOR = "fab_icon_header_color";

    /**
     * Created eagerly, but init must still run on it before use, since mApp, mQueue and
     * mSettingsData stay null until then.
     */
    protected static WallaAppSettings INSTANCE = new WallaAppSettings();

    /**
     * Filled from the mail_internal_request_webview array; parseDataSettings appends to these
     * lists and never clears them.
     */
    private ArrayList<String> mInternalRequestsWebView = new ArrayList<>();
    private ArrayList<String> mDownloadFilesPrefix = new ArrayList<>();
    private ArrayList<String> mTestDevices = new ArrayList<>();
    /**
     * Keeps the order of the JSON array, one key and value taken from each array element.
     */
    private LinkedHashMap<String, String> mVerticalsAdsEnames = new LinkedHashMap<>();
    /**
     * When set, holds per-key overrides that apply only on devices whose ID is in mTestDevices.
     */
    private JSONObject mTestDevicesSettings = null;

    private BaseMintApplication mApp;
    /**
     * Set true after any load path finishes, including the path that falls back to the default
     * asset.
     */
    private boolean mIsSettingsLoaded = false;
    private boolean mIsAdSettingsLoaded = false;

    /* hashmap to hold all the settings parse*/
    private HashMap<String,String> mSettingsData;
    private RequestQueue mQueue;

    /**
     * Creates a bare instance if clearSettings nulled INSTANCE; that instance has no queue or app
     * reference until init runs.
     */
    public static WallaAppSettings getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WallaAppSettings();
        }
        return INSTANCE;
    }

    protected void init() {
        // Makes a subclass instance the shared one, so getInstance returns the object that was
        // actually initialised.
        INSTANCE = this;
        mApp = BaseMintApplication.getInstance();
        mQueue = Volley.newRequestQueue(mApp.getApplicationContext());

        // Pre-Lollipop devices get their security provider updated through Google Play services
        // before any request goes on this queue.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            updateAndroidSecurityProvider(mApp.getApplicationContext());
        }

        mSettingsData = new HashMap<>();

        // Runs before any fetch, so a stale saved copy from an older app version is cleared before
        // it can be used as a fallback.
        checkPrefSettingsVersion();
    }

    // ------------------------------------------------------------------------
    public void fetchSettings(IWallaAppSettingsListener listener, String apiUrl) {
        // Request a json-response from the provided url
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, apiUrl, null,
                response -> {
                    // A response that throws while parsing returns false and is not saved, so the
                    // last good copy stays available for the fallback.
                    if(parseDataSettings(response)){
                        // save only valid data
                        mApp.getSharedPrefs().setPrefString("appSettingsStr", response.toString());
                    } else {
                        parseSettingUsingLocalData();
                    }

                    // The failure branch does not set the flag here because
                    // parseSettingUsingLocalData sets it itself.
                    setIsSettingsLoaded(true);
                    listener.onFinishedLoad();
                },
                error -> {
                    // On a network or HTTP error the error is logged and captured, then the saved
                    // copy or defaults are loaded, so the listener always fires.
                    Logger.updateVisualLog(LogLevel.Error, "init", "WallaAppSettings.java: " + String.valueOf(error));
                    Map<String, String> data = new HashMap<>();
                    data.put("errorMessage", error.getMessage());
                    Logger.lCapture("init", new Exception("init : WallaAppSettings.java"), data, 6);
                    parseSettingUsingLocalData();
                    listener.onFinishedLoad();
        });

        mQueue.add(jsonObjectRequest);
    }

    // ------------------------------------------------------------------------
    private void updateAndroidSecurityProvider(Context callingActivity) {
        // Any failure, such as Play services being missing, is only logged and the app continues
        // with the existing provider.
        try {
            ProviderInstaller.installIfNeeded(callingActivity);
        } catch (Exception e) {
            Log.e("SecurityException", "Google Play Services not available.");
        }
    }

    // ------------------------------------------------------------------------
    private void checkPrefSettingsVersion() {
        // The default of -9999 makes a first launch count as an upgrade. For example, stored 41
        // and installed 42 gives 41 < 42, so 42 is stored and the saved settings are removed.
        int lastVerCode = mApp.getSharedPrefs().getPrefInt("appVersion", -9999);
        try {
            PackageInfo pInfo = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0);
            int verCode = pInfo.versionCode;
            if (lastVerCode < verCode) {
                mApp.getSharedPrefs().setPrefInt("appVersion", verCode);
                // clear saved settings
                mApp.getSharedPrefs().setPrefString("appSettingsStr", null);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------------
    private void parseSettingUsingLocalData() {
        // Bad saved JSON throws into the catch, so corrupt saved data falls through to the bundled
        // defaults.
        try {
            String appSettingsString = mApp.getSharedPrefs().getPrefString("appSettingsStr", null);
            if (appSettingsString != null) {
                // use saved settings from last load
                JSONObject savedSettingsJson = new JSONObject(appSettingsString);
                parseDataSettings(savedSettingsJson);
            } else {
                // use default settings
                parseDataDefaultSettings();
            }
        } catch (Exception e) {
            // use default settings
            parseDataDefaultSettings();
        }

        setIsSettingsLoaded(true);
    }

    // ------------------------------------------------------------------------
    private void parseDataDefaultSettings() {
        // Asset read or parse errors are only logged, which can leave mSettingsData empty and
        // getSettingString asking for a restart.
        String settingsFileName = "settings-default.json";
        try {
            String appSettingsString = GeneralUtils.loadFileStringFromAssets(mApp.getApplicationContext(), settingsFileName);
            JSONObject savedSettingsJson = new JSONObject(appSettingsString);

            parseDataSettings(savedSettingsJson);
        } catch (Exception e) {
            Logger.l(e);
        }
    }

    // ------------------------------------------------------------------------
    public boolean parseSavedDataSettings() {

        // Can run before init, so it fills in the app reference and the map itself; it reads only
        // the saved copy, with no network call and no defaults.
        if (mApp == null) {
            mApp = BaseMintApplication.getInstance();
        }

        if (mSettingsData == null) {
            mSettingsData = new HashMap<>();
        }

        String appSettingsString = mApp.getSharedPrefs().getPrefString("appSettingsStr", null);
        if (appSettingsString == null) {
            return false;
        }

        try {
            JSONObject savedSettingsJson = new JSONObject(appSettingsString);
            return parseDataSettings(savedSettingsJson);

        } catch (JSONException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------------
    private boolean parseDataSettings(JSONObject settings) {
        // Keys not handled by a branch below go into mSettingsData as strings, so later loads
        // overwrite matching keys and leave other keys in place.
        Iterator<String> keys = settings.keys();

        try {
            while (keys.hasNext()) {
                String curKey = keys.next();

                if (curKey.equals(DEF_KEY__TEST_DEVICES)) {
                    JSONArray arr = settings.getJSONArray(DEF_KEY__TEST_DEVICES);
                    for (int i = 0; i < arr.length(); i++) {
                        mTestDevices.add(arr.getString(i));
                    }
                } else if (curKey.equals(DEF_KEY__TEST_DEVICES_SETTINGS)) {
                    mTestDevicesSettings = settings.getJSONObject(DEF_KEY__TEST_DEVICES_SETTINGS);
                } else if (curKey.equals(DEF_KEY_MAIL_INTERNAL_REQUEST_WEBVIEW)) {
                    JSONArray arr = settings.getJSONArray(DEF_KEY_MAIL_INTERNAL_REQUEST_WEBVIEW);
                    for (int i = 0; i < arr.length(); i++) {
                        mInternalRequestsWebView.add(arr.getString(i));
                    }
                } else if (curKey.equals(DEF_KEY_MAIL_DOWNLOAD_FILES_PREFIX)) {
                    JSONArray arr = settings.getJSONArray(DEF_KEY_MAIL_DOWNLOAD_FILES_PREFIX);
                    for (int i = 0; i < arr.length(); i++) {
                        mDownloadFilesPrefix.add(arr.getString(i));
                    }
                } else if (curKey.equals(DEF_KEY__VERTICALS_ADS_ENAMES)) {
                    JSONArray arr = settings.getJSONArray(DEF_KEY__VERTICALS_ADS_ENAMES);
                    for (int i = 0; i < arr.length(); i++) {
                        // Only the first key of each object is used. For example,
                        // [{"news":"n1"},{"sport":"s1"}] gives news→n1, then sport→s1. An empty
                        // object throws and fails the whole parse.
                        JSONObject oo = arr.getJSONObject(i);
                        Iterator<String> keys2 = oo.keys();
                        String ss = keys2.next();
                        mVerticalsAdsEnames.put(ss, oo.getString(ss));
                    }
                } else {
                    String sValue = settings.getString(curKey);
                    mSettingsData.put(curKey, sValue);
                }
            }

            // Overrides run after the full pass so they win regardless of key order. For example,
            // api_main "A" with test settings {"api_main":"B"} on a listed device ends as "B".
            String senderDeviceID = GeneralUtils.getUniqueDeviceID(mApp);
            if (mTestDevicesSettings != null && mTestDevices.contains(senderDeviceID)) {
                Iterator<String> keysTest = mTestDevicesSettings.keys();
                while (keysTest.hasNext()) {
                    String curKey = keysTest.next();
                    if(mSettingsData.containsKey(curKey)){
                        mSettingsData.remove(curKey);
                    }
                    String sValue = mTestDevicesSettings.getString(curKey);
                    mSettingsData.put(curKey, sValue);
                }
            }

            // Runs on every successful parse so the application timeout follows the newest value.
            setBackgroundTimeout();
            return true;

        } catch (Exception e) {
            Logger.l(e);
            return false;
        }
    }

    // ------------------------------------------------------------------------
    private void setBackgroundTimeout() {
        // Copies the value stored under the vertical_main_items_limit key into the application's
        // mBackgroundTimeout. A missing, empty or non-numeric value leaves the current timeout
        // unchanged.
        if (mSettingsData.containsKey(DEF_KEY__VERTICAL_MAIN_ITEMS_LIMIT)) {
            String backgroundTimeout = mSettingsData.get(DEF_KEY__VERTICAL_MAIN_ITEMS_LIMIT);
            if (backgroundTimeout != null && !backgroundTimeout.isEmpty()) {
                try {
                    BaseMintApplication.getInstance().mBackgroundTimeout = Integer.parseInt(backgroundTimeout);
                } catch (NumberFormatException ignore) {
                }
            }
        }
    }

    // ------------------------------------------------------------------------
    public ArrayList<String> getDownloadFilesPrefix() {
        // Returns the live list, not a copy, so changes made by the caller affect this instance.
        return mDownloadFilesPrefix;
    }

    // ------------------------------------------------------------------------
    public ArrayList<String> getInternalRequestsWebView() {
        return mInternalRequestsWebView;
    }

    // ------------------------------------------------------------------------
    public String getSettingString(String key) {

        // When settings are not loaded this requests a restart, but still goes on to try the
        // lookup below.
        if(!mIsSettingsLoaded){
            BaseMintApplication.getInstance().restartApplication();
        }

        try {
            // A missing key or map gives "" after a restart request, so an empty string here is
            // not a configured value.
            if (mSettingsData != null && mSettingsData.containsKey(key)) {
                return mSettingsData.get(key);
            }
            // if settings not exists in local data, restart app
            BaseMintApplication.getInstance().restartApplication();
            return "";
        }catch (NullPointerException nullPointerException){
            BaseMintApplication.getInstance().restartApplication();
            return "";
        }
    }

    // ------------------------------------------------------------------------
    public LinkedHashMap<String, String> getVerticalsAdsEnames() {
        return mVerticalsAdsEnames;
    }


    // ------------------------------------------------------------------------
    public void clearSettings() {
        // Only the static reference is cleared; the flags reset on this object, and
        // isSettingsLoaded reports false until a new instance is set.
        INSTANCE = null;
        setIsSettingsLoaded(false);
        setIsAdSettingsLoaded(false);
    }

    // ------------------------------------------------------------------------
    public boolean isSettingsLoaded() {
        // Reads the flag through INSTANCE rather than this, so it reports false after
        // clearSettings even when called on an old reference.
        return INSTANCE != null && INSTANCE.mIsSettingsLoaded;
    }

    public void setIsSettingsLoaded(boolean isSettingsLoaded) {
        this.mIsSettingsLoaded = isSettingsLoaded;
    }

    public boolean isSavedSettingsFound(){
        if (mApp == null) {
            mApp = BaseMintApplication.getInstance();
        }
        String appSettingsString = mApp.getSharedPrefs().getPrefString("appSettingsStr", null);
        // An empty string counts as not found, as does a missing key.
        return !(appSettingsString == null || appSettingsString.isEmpty());
    }

    // ------------------------------------------------------------------------
    public boolean isAdSettingsLoaded() {
        return INSTANCE != null && INSTANCE.mIsAdSettingsLoaded;
    }

    public void setIsAdSettingsLoaded(boolean isAdSettingsLoaded) {
        this.mIsAdSettingsLoaded = isAdSettingsLoaded;
    }

    public boolean isSavedAdSettingsFound(){
        if (mApp == null) {
            mApp = BaseMintApplication.getInstance();
        }
        // Checks a separate appAdSettingsStr entry; this class never writes that key itself.
        String appSettingsString = mApp.getSharedPrefs().getPrefString("appAdSettingsStr", null);
        return !(appSettingsString == null || appSettingsString.isEmpty());
    }
}
