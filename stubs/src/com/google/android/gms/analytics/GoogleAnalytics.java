/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics v4 for Android,
 * play-services-analytics), which this build does not use: the served play-services-analytics is an
 * empty wrapper. Hands out Trackers that log their hits; nothing is sent anywhere.
 * newTracker(int) reads nothing from the tracker configuration XML it is given (tracking id,
 * sampling, auto activity tracking and the like are ignored).
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
