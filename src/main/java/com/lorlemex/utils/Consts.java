/*
 * Shared string constants: shared-preference keys, analytics event and action names, a segment
 * event name, and a content provider authority with a user id path.
 */
package com.lorlemex.utils;

public class Consts {

    public static final java.lang.String WALLA_USER_PREFS = "userPrefs";

    public static final java.lang.String PREFS_ID = "uniqeId";



    public static final java.lang.String PREF_AD_SETTINGS_STR = "appAdSettingsStr";
    public static final java.lang.String PREF_SAVED_VERSION = "savedversion";
    public static final java.lang.String PREF_SETTINGS_STR = "appSettingsStr";
    public static final java.lang.String PREF_APP_VERSION = "appVersion";

    /**
     * Unlike the final keys above, this and the following analytics and misc names are non-final
     * public static fields, so other code can reassign them at runtime.
     */
    public static String ANALYTICS_UI_ACTION = "ui_action";
    public static String ANALYTICS_UI_ACTION_CLICK = "click";
    public static String ANALYTICS_CASTING_SESSION_ON = "casting_session_on";
    public static String ANALYTICS_CASTING_SESSION_OFF = "casting_session_off";

    public static String ANALYTICS_MORE_APPS = "More_Apps";
    public static String ANALYTICS_UI_MORE_APPS_OPEN = "MoreApps_Open";
    public static String ANALYTICS_UI_MORE_APPS_DOWNLOAD = "MoreApps_Download";

    public static String MAIL_ID = "mail_id";

    public static String FIRST_VIEW = "First_View";

    public static final java.lang.String PREF_KEY_UNIQUE_DEVICE_ID = "unique_device_id_key";

    /*
     * segment
     */
    public static final java.lang.String SEGMENT_KEY_EVENT_PAGE_VIEW = "page_view";

    /*
     * CP Consts
     */

    public static final String CP_AUTHORITY = "com.solledex.api.provider.WallaNewsProvider";
    public static final String CP_USER_ID_BASE_PATH = "user_id";
}
