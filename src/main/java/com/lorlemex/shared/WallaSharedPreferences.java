/*
 * Wraps one private preferences file named "userPrefs" behind a single shared instance, with typed
 * getters and setters plus Gson-based storage for arbitrary objects. The first getInstance call
 * creates the instance, and only the first context passed in is used. On creation it stores a
 * device ID under "uniqeId" if none exists yet. Each write uses apply, which updates the in-memory
 * values at once and writes to disk in the background.
 */
package com.lorlemex.shared;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorlemex.helpers.GeneralUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class WallaSharedPreferences {

    public static final String ADDRESS_TESTER = "address_tester_v2";
    public static final String AD_TESTER = "ad_tester_v2";
    public static final String NOTIFICATIONS_REGISTERED_TOPIC_IDS = "notification_registered_topic_ids";

    private SharedPreferences mUserPrefs;

    private static WallaSharedPreferences INSTANCE;

    /**
     * Both constructors behave the same; the separate overloads only let callers pass either an
     * Application or a plain Context.
     */
    private WallaSharedPreferences(Application context) {
        mUserPrefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        // Seeds the ID only once, so later launches keep the first value even if the ID would be
        // computed differently later.
        if (!mUserPrefs.contains("uniqeId")) {
            setPrefString("uniqeId", GeneralUtils.getUniqueDeviceID(context));
        }
    }

    private WallaSharedPreferences(Context context) {
        mUserPrefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        if (!mUserPrefs.contains("uniqeId")) {
            setPrefString("uniqeId", GeneralUtils.getUniqueDeviceID(context));
        }
    }

    /**
     * Later calls ignore their context argument and return the existing instance.
     */
    public static WallaSharedPreferences getInstance(Application context) {
        if (WallaSharedPreferences.INSTANCE == null) {
            WallaSharedPreferences.INSTANCE = new WallaSharedPreferences(context);
        }

        return WallaSharedPreferences.INSTANCE;
    }

    public static WallaSharedPreferences getInstance(Context context) {
        if (WallaSharedPreferences.INSTANCE == null) {
            WallaSharedPreferences.INSTANCE = new WallaSharedPreferences(context);
        }

        return WallaSharedPreferences.INSTANCE;
    }

    // ------------------------------------------------------------------------
    // String
    // ------------------------------------------------------------------------
    public void setPrefString(String sourceKey, String data) {
        SharedPreferences.Editor edit = mUserPrefs.edit();
        // Android treats a null value as a removal, which WallaAppSettings uses to clear its saved
        // settings.
        edit.putString(sourceKey, data);
        edit.apply();
    }

    public String getPrefString(String sourceKey, String data) {
        return mUserPrefs.getString(sourceKey, data);
    }

    // ------------------------------------------------------------------------
    // Int
    // ------------------------------------------------------------------------
    public void setPrefInt(String sourceKey, Integer data) {
        SharedPreferences.Editor edit = mUserPrefs.edit();
        edit.putInt(sourceKey, data);
        edit.apply();
    }

    public int getPrefInt(String sourceKey, int data) {
        return mUserPrefs.getInt(sourceKey, data);
    }

    // ------------------------------------------------------------------------
    // Long
    // ------------------------------------------------------------------------
    public void setPrefLong(String sourceKey, long data) {
        SharedPreferences.Editor edit = mUserPrefs.edit();
        edit.putLong(sourceKey, data);
        edit.apply();
    }

    /**
     * The primitive result is boxed into a Long on return.
     */
    public Long getPrefLong(String sourceKey, long data) {
        return mUserPrefs.getLong(sourceKey, data);
    }

    // ------------------------------------------------------------------------
    // Boolean
    // ------------------------------------------------------------------------
    public void setPrefBoolean(String sourceKey, boolean data) {
        SharedPreferences.Editor edit = mUserPrefs.edit();
        edit.putBoolean(sourceKey, data);
        edit.apply();
    }

    public boolean getPrefBoolean(String sourceKey, boolean data) {
        return mUserPrefs.getBoolean(sourceKey, data);
    }

    // ------------------------------------------------------------------------
    public <T> void setT(String key, T t) {
        // The object is stored as its Gson JSON string, so getT must be given a Type that matches
        // how it was written.
        SharedPreferences.Editor edit = mUserPrefs.edit();
        Gson gson = new Gson();
        edit.putString(key, gson.toJson(t));
        edit.apply();
    }

    /**
     * When the key is absent, the default string is parsed instead; a null default makes Gson
     * return null.
     */
    public <T> T getT(String key, Type type, String data) {
        String tList = getPrefString(key, data);
        Gson gson = new Gson();
        return gson.fromJson(tList, type);
    }

    // ------------------------------------------------------------------------
    public Map<String, ?> getAllKeysMap() {
        // Returns every stored entry, including the seeded device ID.
        return mUserPrefs.getAll();
    }

    // ------------------------------------------------------------------------
    public void removePref(String sourceKey) {
        SharedPreferences.Editor edit = mUserPrefs.edit();
        edit.remove(sourceKey);
        edit.apply();
    }

    // ------------------------------------------------------------------------
    public void removePref(ArrayList<String> keysToDelete) {
        // All removals go through one editor and one apply, so they are committed together; a null
        // or empty list writes nothing.
        if (keysToDelete != null && !keysToDelete.isEmpty()) {
            SharedPreferences.Editor edit = mUserPrefs.edit();
            for (String curInvalidKey : keysToDelete) {
                edit.remove(curInvalidKey);
            }
            edit.apply();
        }
    }
}
