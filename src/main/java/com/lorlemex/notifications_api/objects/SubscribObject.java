package com.lorlemex.notifications_api.objects;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the body of the subscribe request: app id, unique id and topic id under hyphenated JSON
 * keys, all set by the one constructor.
 */
public class SubscribObject {

    @SerializedName("app-id")
    private int mAppId = 0;

    @SerializedName("unique-id")
    private String mDeviceId;

    @SerializedName("topic-id")
    private String mTopicId;

    public SubscribObject(int appId, String deviceId, String topicId) {
        this.mAppId = appId;
        this.mDeviceId = deviceId;
        this.mTopicId = topicId;
    }


}
