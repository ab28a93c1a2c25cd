/*
 * Holds the body of the unsubscribe-all request: only the app id and unique id, with no topic.
 */
package com.lorlemex.notifications_api.objects;

import com.google.gson.annotations.SerializedName;

public class UnsubscribeAllObject {

    @SerializedName("app-id")
    private int mAppId = 0;

    @SerializedName("unique-id")
    private String mDeviceId;

    public UnsubscribeAllObject(int mAppId, String mDeviceId) {
        this.mAppId = mAppId;
        this.mDeviceId = mDeviceId;
    }
}
