/*
 * Wraps one Google Analytics tracker behind a lazily created singleton, so screen views, events,
 * campaign parameters and custom fields all go through the same tracker. init must run before any
 * send method, because each send method uses the tracker that init creates. init also starts a
 * background thread that looks up the device advertising id and stores it on the tracker, so hits
 * sent before that thread finishes go out without it.
 */
package com.lorlemex.api;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class GoogleAnalytics {

    private static GoogleAnalytics mInstance;

    private Tracker mTracker;

    public static GoogleAnalytics getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleAnalytics();
        }
        return mInstance;
    }

    /**
     * newTracker(int) takes an XML configuration resource id, so trackingId is a resource
     * reference and not a tracking code string.
     */
    public void init(Context context, int trackingId) {
        mTracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context).newTracker(trackingId);
        sendAdvertiserId(context);
    }

    public void sendGoogleAnalyticsPageView(String screenName) {
        // Fields set on a tracker persist, so this screen name also travels with every later hit
        // until another screen name replaces it.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void sendGoogleAnalyticsEvent(String category, String action, String label) {
        // Sends an explicit value of zero rather than leaving the event value unset.
        sendGoogleAnalyticsEvent(category, action, label, 0);
    }

    public void sendGoogleAnalyticsEvent(String category, String action, String label, int value) {
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
    }

    public void sendUtmParams(String screenName, String intentString) {
        if (screenName == null || intentString == null)
            return;

        mTracker.setScreenName(screenName);

        // setCampaignParamsFromUrl reads utm_ parameters from the string, for example
        // utm_source=news in a referrer URL, and attaches them to this one screen view only.
        mTracker.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(intentString).build());
    }

    public void sendCustomParams(String paramName, boolean booleanValue) {
        // The boolean goes out as the text true or false.
        sendCustomParams(paramName, String.valueOf(booleanValue));
    }

    /**
     * Sets a custom parameter that is sent along with the GA requests.
     */
    public void sendCustomParams(String paramName, String paramValue) {
        // The leading ampersand makes the name a raw measurement protocol key, so cd3 is set as
        // &cd3; the value then rides on every later hit, and a null value is sent as the text
        // null.
        mTracker.set("&" + paramName, String.valueOf(paramValue));
    }

    private void sendAdvertiserId(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getAdvertisingIdInfo blocks and may not be called on the main thread, which
                    // is why the lookup runs on its own thread.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // custom dimension 11 carries the advertising id
                    mTracker.set("&cd11", adInfo.getId());
                } catch (NullPointerException | IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                    // On failure the stack trace is only printed and the dimension is never set.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
