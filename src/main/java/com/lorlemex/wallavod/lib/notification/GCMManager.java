/*
 * Manages this app's push topic subscription through the notifications library. Turning
 * notifications on is a two-step chain: every topic for the app id is dropped first, and only when
 * that succeeds is the single topic for the current build subscribed, so the device ends up on one
 * topic. Turning them off runs only the first step. The app id and topic both follow
 * LibAppUtils.isDebug(), and the caller's BackendEvents, which may be null, hears the final
 * result.
 */
package com.lorlemex.wallavod.lib.notification;

import com.lorlemex.notifications_api.NotificationManager;
import com.lorlemex.wallavod.lib.LibAppUtils;
import com.lorlemex.wallavod.lib.db.PrefUtils;

public class GCMManager {

    public static final int APPLICATION_ID = 13;
    public static final int APPLICATION_DEBUG_ID = 29;
    private final String MAIN_TOPIC = "39";
    private final String DEBUG_TOPIC = "58";
    /**
     * Shared instance created eagerly at class load; getInstance returns it.
     */
    private static final GCMManager Instance = new GCMManager();

    public GCMManager() {
    }

    public static GCMManager getInstance() {
        return Instance;
    }

    /**
     * Calls success only after both the unsubscribe and the subscribe succeed. A failure at either
     * step calls fail, and when the unsubscribe fails no subscribe is tried.
     */
    public void notificationsOn(BackendEvents events) {
        String topicId = LibAppUtils.isDebug() ? DEBUG_TOPIC : MAIN_TOPIC;
        unSubscribeAllTopics(new BackendEvents() {
            @Override
            public void success() {
                NotificationManager.getInstance().subscribeToTopic(LibAppUtils.isDebug() ? APPLICATION_DEBUG_ID : APPLICATION_ID, topicId, new NotificationManager.OnRequestSuccessListener() {
                    @Override
                    public void onRequestSuccess() {
                        if (events != null)
                            events.success();
                    }
                }, new NotificationManager.OnRequestErrorListener() {
                    @Override
                    public void onRequestError() {
                        if (events != null)
                            events.fail();
                    }
                });
            }

            @Override
            public void fail() {
                if (events != null)
                    events.fail();
            }
        });
    }

    public void notificationsOff(BackendEvents events) {
        unSubscribeAllTopics(events);
    }

    private void unSubscribeAllTopics(BackendEvents events) {
        // The push token stored in the settings identifies the device here, so PrefUtils settings
        // must already be loaded before this runs.
        NotificationManager.getInstance().unsubscribAll(PrefUtils.getSettings().getApiPushToken(), (LibAppUtils.isDebug() ? APPLICATION_DEBUG_ID : APPLICATION_ID), new NotificationManager.OnRequestSuccessListener() {
            @Override
            public void onRequestSuccess() {
                if (events != null)
                    events.success();
            }
        }, new NotificationManager.OnRequestErrorListener() {
            @Override
            public void onRequestError() {
                if (events != null)
                    events.fail();
            }
        });
    }

    public interface BackendEvents {
        void success();

        void fail();
    }

}
