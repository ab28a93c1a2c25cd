/*
 * Forwards analytics events and user properties to the Firebase Analytics instance for a context,
 * dropping any call whose context is null; subclasses reach Firebase only through these protected
 * static helpers.
 */
package com.lorlemex.api;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class BaseAnalyticsTagManager {

    protected static void sendLogEvent(Context appContext, String eventName, Bundle bundle) {
        if (appContext == null) {
            return;
        }

        getAnalytics(appContext).logEvent(eventName, bundle);
    }

    protected static void sendUserProperty(Context appContext, String key, String value) {
        if (appContext == null) {
            return;
        }

        getAnalytics(appContext).setUserProperty(key, value);
    }

    protected static FirebaseAnalytics getAnalytics(Context context) {
        return FirebaseAnalytics.getInstance(context);
    }
}
