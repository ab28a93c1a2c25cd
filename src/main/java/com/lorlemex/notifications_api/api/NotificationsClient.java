package com.lorlemex.notifications_api.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the push-notification backend. getInstance(baseUrl) builds it for that base
 * URL; getInstance() gives the client of the last base URL given.
 */
public class NotificationsClient {

    private static NotificationsClient sInstance;

    private final String mBaseUrl;
    private final NotificationsServices mService;

    private NotificationsClient(String baseUrl) {
        mBaseUrl = baseUrl;
        mService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(NotificationsServices.class);
    }

    public static synchronized NotificationsClient getInstance(String baseUrl) {
        if (sInstance == null || !sInstance.mBaseUrl.equals(baseUrl)) {
            sInstance = new NotificationsClient(baseUrl);
        }
        return sInstance;
    }

    /**
     * Null until a base URL has been given.
     */
    public static synchronized NotificationsClient getInstance() {
        return sInstance;
    }

    public NotificationsServices getService() {
        return mService;
    }
}
