/*
 * The reply's only field, filled by Gson from "result".
 */
package com.lorlemex.notifications_api.objects;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of renew-unique-id.
 */
public class UpdateUserIdResponse {

    @SerializedName("result")
    private String result;
}
