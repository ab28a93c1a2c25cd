/*
 * Static helpers over one private SharedPreferences file named PREF, plus a tablet flag, all
 * reached through a Context stored by init. init must run before any getter or setter, because
 * each of them calls getSharedPreferences on that stored context. Settings objects are kept as a
 * Gson JSON string under settings_key.
 */
package com.lorlemex.wallavod.lib.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorlemex.wallavod.lib.retrofit.response.SettingsResponse;

public class PrefUtils {

	public static final String PREF_FILE = "PREF";
	private static Context context;
	private static boolean mIsTablet;

	public PrefUtils() {
		super();
	}

	public static void setString(String key, String value) {
		// Mode 0 is Context.MODE_PRIVATE. apply updates the in-memory values at once and writes
		// them to disk in the background.
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.apply();
	}
	
	public static void setInt(String key, Integer value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public static Integer getInt(String key, Integer defValue) {
		// -1 is returned only if getSharedPreferences gave null; otherwise the stored value or
		// defValue is returned.
		Integer result = -1;
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, 0);
		if (settings != null)
			result = settings.getInt(key, defValue);
		return result;
	}

	public static String getString(String key, String defValue) {
		String result = "";
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, 0);
		if (settings != null)
			result = settings.getString(key, defValue);
		return result;
	}


	public static void setBoolean(String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, 0);
		return settings.getBoolean(key, defValue);
	}

	/**
	 * Removes every key in PREF, including the saved settings. The tablet flag is a static field
	 * and is not affected.
	 */
	public static void clear() {
		SharedPreferences settings = context.getSharedPreferences(PREF_FILE, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.apply();
	}
	
	public static void saveSettings(SettingsResponse settings){
		Gson gson = new Gson();
		String settingsString = gson.toJson(settings);
		setString("settings_key", settingsString);
	}
	
	public static SettingsResponse getSettings(){
		// With nothing saved, the default is the empty string, and Gson returns null for empty
		// input. Callers therefore get null until saveSettings has run.
		String settingsString = getString("settings_key", "");
		Gson gson = new Gson();
		return gson.fromJson(settingsString, SettingsResponse.class);
	}
	
	public static void init(final Context ctx, boolean isTablet) {
		// Can be called again; the latest context and flag replace the earlier ones for all later
		// calls.
		context = ctx;
		mIsTablet = isTablet;
	}
	
	public static boolean isTablet() {
		return mIsTablet;
	}

}
