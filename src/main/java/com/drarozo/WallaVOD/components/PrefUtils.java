/*
 * Saves and reads strings in app-private shared preferences under one fixed file name, with keys
 * chosen by callers.
 */
package com.drarozo.WallaVOD.components;

import android.content.Context;
import android.content.SharedPreferences;

class PrefUtils {
    private static final String PREF_FILE = "PREF";


    static void setString(Context context, String key, String value) {
        // Every setter and getter here uses the same file.
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // apply() updates memory at once and writes to disk later, so an immediate getString
        // already sees the value.
        editor.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        if (settings != null) {
            return settings.getString(key, defValue);
        } else {
            return "";
        }
    }
}
