/*
 * Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics v4 for Android,
 * play-services-analytics), which this build does not use. Keeps the parameters set on it (GA v4
 * keys, e.g. "&cd" for the screen name, "&cd11" for a custom dimension) and, on send, merges them
 * with the hit's own map (the hit's values win) and writes the hit to the log (tag "GAv4") instead
 * of sending it. Safe to use from several threads.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv4";

    private final Map<String, String> mParams = new LinkedHashMap<>();

    Tracker() {
    }

    /**
     * A null value removes the key.
     */
    public synchronized void set(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit;
        synchronized (this) {
            hit = new LinkedHashMap<>(mParams);
        }
        hit.putAll(params);
        Log.i(TAG, "hit " + hit);
    }
}
