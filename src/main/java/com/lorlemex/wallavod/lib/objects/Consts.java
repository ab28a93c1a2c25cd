/*
 * Shared string keys: preference names, intent extra keys, settings analytics category, action and
 * label values, and keys for scaled file data.
 */
package com.lorlemex.wallavod.lib.objects;

public class Consts {

    public static final String PREF_ADID = "advertising_id";
    public static String OPENED_FROM_NOTIFICATION = "OPENED_FROM_NOTIFICATION";
    /**
     * Preference key that SettingsHolder reads with a default of true, so a missing value counts
     * as on.
     */
    public static String NOTIFICATION_ON = "notification_on";
    public static String EXTRA_KEY_PUSH_SCHEME = "url";


    public static final String EVENT_CATEGORY_SETTINGS = "settings";
    public static final String EVENT_ACTION_CLICK = "click";
    public static final String LABEL_TERMS = "terms_and_conditions";
    public static final String LABEL_CONTACT_US = "contact_us";
    public static final String LABEL_PUSH_ON = "push_enabled";
    public static final String LABEL_PUSH_OFF= "push_disabled";



    /**
     * SCALED FILE KEYS
     */
    public static final String FILE_KEY = "file";
    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";
}
