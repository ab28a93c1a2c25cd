/*
 * Holds the body of the unsubscribe request, with the same three keys as SubscribObject, so one
 * topic is removed for that device.
 */
package com.lorlemex.notifications_api.objects;

import com.google.gson.annotations.SerializedName;

public class UnsubscribeObject {

    @SerializedName("app-id")
    private int mAppId = 0;

    @SerializedName("unique-id")
    private String mDeviceId;

    @SerializedName("topic-id")
    private String mTopicId;

    public UnsubscribeObject(int mAppId, String mDeviceId, String mTopicId) {
        this.mAppId = mAppId;
        this.mDeviceId = mDeviceId;
        this.mTopicId = mTopicId;
    }
}
