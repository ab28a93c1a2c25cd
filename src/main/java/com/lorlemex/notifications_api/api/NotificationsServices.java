/*
 * Declares the notification server's HTTP endpoints for Retrofit; each relative path is resolved
 * against the base URL of whatever Retrofit instance creates the implementation. Registration,
 * subscribe, unsubscribe and unsubscribe-all post one request object from the objects package as a
 * JSON body. Renewing the unique id is form-encoded and returns an RxJava Single. Subscription
 * info is a GET whose parameters travel in the query string.
 */
package com.lorlemex.notifications_api.api;

import com.lorlemex.notifications_api.objects.RegisterObject;
import com.lorlemex.notifications_api.objects.SubscribObject;
import com.lorlemex.notifications_api.objects.SubscribeInfo;
import com.lorlemex.notifications_api.objects.UnsubscribeAllObject;
import com.lorlemex.notifications_api.objects.UnsubscribeObject;
import com.lorlemex.notifications_api.objects.UpdateUserIdResponse;

import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NotificationsServices {

    @Headers({"Content-Type: application/json; charset=UTF-8"})
    @POST("registration")
    Call<Object> registerApp(@Body RegisterObject registerObject);

    @Headers({"Content-Type: application/json; charset=UTF-8"})
    @POST("subscribe")
    Call<Object> subscricToTopic(@Body SubscribObject subscribObject);

    @Headers({"Content-Type: application/json; charset=UTF-8"})
    @POST("unsubscribe")
    Call<Object> unsubscribe(@Body UnsubscribeObject unsubscribeObject);

    @Headers({"Content-Type: application/json; charset=UTF-8"})
    @POST("unsubscribe-all-topics")
    Call<Object> unsubscribAll(@Body UnsubscribeAllObject unsubscribeAllObject);

    /**
     * Sent as form fields named unique-id, new-unique-id and app-id, not as JSON, so no request
     * object is involved.
     */
    @FormUrlEncoded
    @POST("renew-unique-id")
    Single<UpdateUserIdResponse> updateUserDeviceId(
            @Field("unique-id")String  uniqueId,
            @Field("new-unique-id") String newUniqueId,
            @Field("app-id")int appId
            );

    /**
     * Both values go into the query string, for example app-id=7&unique-id=abc.
     */
    @GET("subscriptions-info")
    Call<SubscribeInfo> subscribeInfo(@Query("app-id") int appId, @Query("unique-id") String uniqueId);
}
