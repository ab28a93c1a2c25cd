/*
 * Holds the body of the registration request; each @SerializedName maps a field to the hyphenated
 * JSON key the server receives. The two constructors differ only in the ad identifier: with the
 * four-argument one it stays null.
 */
package com.lorlemex.notifications_api.objects;

import com.google.gson.annotations.SerializedName;

public class RegisterObject {

    @SerializedName("app-id")
    private int mAppId = 0;

    @SerializedName("unique-id")
    private String mDeviceId;

    @SerializedName("first-view")
    private String mFirstView;

    @SerializedName("token")
    private String mToken;

    @SerializedName("ad-identifier")
    private String mAdIdentifier;

    /**
     * Takes the token before firstView, which is the reverse of the field order, so callers must
     * pass them in this order.
     */
    public RegisterObject(int appId, String deviceId, String token, String firstView) {
        this.mAppId = appId;
        this.mDeviceId = deviceId;
        this.mFirstView = firstView;
        this.mToken = token;
    }

    public RegisterObject(int appId, String deviceId, String token, String firstView, String mAdIdentifier) {
        this.mAppId = appId;
        this.mDeviceId = deviceId;
        this.mFirstView = firstView;
        this.mToken = token;
        this.mAdIdentifier = mAdIdentifier;
    }
}
