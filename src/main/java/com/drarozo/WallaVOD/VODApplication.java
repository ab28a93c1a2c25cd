package com.drarozo.WallaVOD;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.lorlemex.api.GoogleAnalytics;
import com.lorlemex.chromecast.ChromecastManager;
import com.lorlemex.fusionads.FusionSettings;
import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.logger.Logger;
import com.lorlemex.shared.BaseMintApplication;
import com.lorlemex.video.PlayerHistoryDB;
import com.lorlemex.wallavod.lib.api.ApiHelpers;
import com.lorlemex.wallavod.lib.db.PrefUtils;
import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.retrofit.NetworkManager;
import com.lorlemex.wallavod.lib.retrofit.response.SettingsResponse;
import com.drarozo.WallaVOD.components.dialogs.NetworkErrorDialog;
import com.drarozo.WallaVOD.interfaces.DataReady;
import com.drarozo.WallaVOD.utils.AppUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Main Application Class.
 * Holds the user preferences and applies the settings fetched from the server.
 */
public class VODApplication extends BaseMintApplication {
    /* TAG */
    private static final String TAG = VODApplication.class.getSimpleName();
    private static final String SHOW_OVER_18 = "showOver18";
    /* GA Events */
    public static final String WALLA_PUSH_NOTIFICATION = "Walla_Push_Notification";
    public static final String WALLA_PUSH_NOTIFICATION_TOKEN = "Walla_Push_Notification_Token";
    public static final String TRACKER_ORDER_BY_PRESS = "order_by";
    public static final String TRACKER_BUTTON_PRESS = "button_press";
    public static final String TRACKER_UI_ACTION = "ui_action";
    public static boolean mIsOpenNotifications = false;
    /* MEMBERS */
    private static VODApplication instance;
    private SharedPreferences userPrefs;

    private boolean isForceUpdate;
    public long startTimeInApplication = -1;
    public boolean mDisplayAdultContent;
    public HashMap<String, String> mAdsExtraParams = new HashMap<String, String>();

    public static VODApplication getInstance() {
        return instance;
    }
/* ╔═══════════════════════════════╗
   ║         ONCREATE              ║
   ╚═══════════════════════════════╝ */

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayerHistoryDB = new PlayerHistoryDB(this);
        instance = this;
        GoogleAnalytics.getInstance().init(this, R.xml.global_tracker);
        NetworkManager.get().initRestClient("http://ws.vod.example/ws-v3/mobile/android/");

        PrefUtils.init(this, getResources().getBoolean(R.bool.isTablet));

        init();
    }

    /* ╔═══════════════════════════╗
   ║        ANALYTICS        ║
   ╚═══════════════════════════╝ */

    /**
     * When sending google analytics we should check if we opened app
     * from push notifications, and than we'll append "push_" to actual category name.
     *
     * @param category The category to send google analytics with.
     */
    public void sendGoogleAnalyticsTrackPage(String category) {
        String push = "";
        if (mIsOpenNotifications) {
            push = "push_";
        }
        GoogleAnalytics.getInstance().sendGoogleAnalyticsPageView(push + category);
        mIsOpenNotifications = false;
    }

    public void sendAnalyticsByType(String type) {
        switch (type) {
            case "movies":
                sendGoogleAnalyticsTrackPage("סרטים");
                break;
            case "tvshows":
                sendGoogleAnalyticsTrackPage("סדרות ותוכניות");
                break;
            case "kids":
                sendGoogleAnalyticsTrackPage("ילדים");
                break;
        }
    }

    /**
     * init MyApplication
     */
    private void init() {

        userPrefs = getApplicationContext().getSharedPreferences("USER_PREFS", MODE_PRIVATE);

        if (!userPrefs.contains(SHOW_OVER_18)) {
            setDisplayAdultContentPref(true);
        } else {
            mDisplayAdultContent = userPrefs.getBoolean(SHOW_OVER_18, true);
        }

    }

    /**
     * Set feature flags
     */
    private void setFeatureFlags() {
        // Ads
        mIsFusionOn = PrefUtils.getSettings().getFeatureFlagFusion().equals("true");
        // Ixvino
        mIxvinoOn = PrefUtils.getSettings().getFeatureFlagIxvino().equals("true");
        // init Chrome cast
        mChromecastOn = PrefUtils.getSettings().getFeatureChromecast().equals("true");

        // Force update
        setForceUpdate(PrefUtils.getSettings().getForceUpdate().equals("true"));

        // Check if we are a reviewer
        try {
            String model = URLEncoder.encode(Build.MODEL).toLowerCase();
            if (model.contains("appcrawler") || System.getProperty("http.agent").toLowerCase().contains("googlebot")) { //AppCrawler or GoogleBot
                mIsFusionOn = false;
            }
        } catch (Exception e) {
            Log.d("error", e.getMessage());
        }

    }

    private void setDisplayAdultContentPref(boolean val) {
        mDisplayAdultContent = val;
        SharedPreferences.Editor editor = userPrefs.edit();
        editor.putBoolean(SHOW_OVER_18, val);
        editor.apply();
    }

    /*╔══════════════╗
   ║ Init Methods ║
   ╚══════════════╝ */

    /**
     * Fetch the app settings and init everything that depends on them.
     */
    public void initData() {
        // Check version
        ApiHelpers.checkPrefSettingsVersion(this);
        // Make request to settings API, update values, flags, etc
        Call<SettingsResponse> call = NetworkManager.get().api().fetchSettings(AppUtils.getSettingsUrl());
        call.enqueue(new Callback<SettingsResponse>() {
            @Override
            public void onResponse(Call<SettingsResponse> call, Response<SettingsResponse> response) {
                // save settings
                PrefUtils.saveSettings(response.body());
                // Update Retrofit base url
                updateRetrofitBaseUrl();
                // set feature flags
                setFeatureFlags();
                // Init chrome cast
                initChromeCast();
                // init fusion settings and other
                initDataAfterAppSettings();
                EventBus.getDefault().post(new DataReady(DataReady.STATUS_CODE, DataReady.SOURCE_CODE));

            }

            @Override
            public void onFailure(Call<SettingsResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                EventBus.getDefault().post(new DataReady(Enums.ListenerStatus.Fail.getIntListenerStatus(), Enums.ListenerSource.Toolbar.getIntListenerSource()));
            }
        });

    }

    private void updateRetrofitBaseUrl() {
        NetworkManager.get().initRestClient(PrefUtils.getSettings().getBaseUrl());
    }

    /**
     * Init Chromecast, and turn it off if initialization failed.
     */
    private void initChromeCast() {
        if (mChromecastOn) {
            ChromecastManager.getInstance().initService(this, getString(R.string.cheomecast_app_id), e -> {
                mChromecastOn = false;
            });
        }
    }

    /**
     * Init here all the functions that require settings API to finish first.
     */
    private void initDataAfterAppSettings() {
        initFusionSettings();
        setSessionType();
    }

    /**
     * Init Fusion data
     */
    private void initFusionSettings() {

        String flvpl = PrefUtils.getSettings().getFlvpl();
        String flvpl_live = PrefUtils.getSettings().getFlvplLive();
        String dfp_google_video_ads_url = PrefUtils.getSettings().getDfpGoogleVideoAdsUrl();
        mFusionSettings = new FusionSettings(flvpl, flvpl_live, dfp_google_video_ads_url);
    }

    /**
     * Set flags about new update/new install.
     */
    private void setSessionType() {
        String savedVersion = getPrefString("savedversion", null);
        String appVersion = GeneralUtils.getAppVersion(getInstance());
        if (savedVersion == null) { // first install of app
            mAdsExtraParams.put("new_install", "yes");
            setPrefString("savedversion", appVersion);
            getInstance().getSharedPrefs().setPrefBoolean("first_time", true);
        } else {
            // detect if app was updated
            if (appVersion != null && !appVersion.equals(savedVersion)) { // app was updated since last used
                mAdsExtraParams.put("new_update", "yes");
                setPrefString("savedversion", appVersion);
            }
        }
    }

    /* ╔══════════════════════════════╗
   ║ Getters, Setters and Dialogs ║
   ╚══════════════════════════════╝ */

    /**
     * Getter for valued in userPrefs.
     *
     * @param key          the target key.
     * @param defaultValue if key doesn't exist.
     * @return String value.
     */
    public String getPrefString(String key, String defaultValue) {
        return userPrefs.getString(key, defaultValue);
    }

    /**
     * Setter for valued in userPrefs.
     *
     * @param key The target key to add value to.
     * @param val String value to set.
     */
    public void setPrefString(String key, String val) {
        Logger.l("setPrefString " + key + "=" + val);
        SharedPreferences.Editor editor = userPrefs.edit();
        editor.putString(key, val);
        editor.apply();
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }


    @Override
    public boolean showWallaPlayerNetworkErrorDialog(Activity activity, Runnable action) {

        try {
            if (!activity.isFinishing()) {
                FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                ft.add(new NetworkErrorDialog().addTryAgainAction(action), null);
                ft.commitAllowingStateLoss();

            }
        } catch (IllegalStateException | NullPointerException ignored) {
            //Error showing dialog
        }

        return true;

    }
}
