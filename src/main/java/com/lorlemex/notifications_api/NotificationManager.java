/*
 * Keeps one shared, in-memory view of this device's push-notification topics and uses Retrofit to
 * talk to the notifications server, registering the device and changing its subscriptions.
 * Registration sends the device id and token. On a "success" result it stores the token, marks the
 * first view done, then fetches subscription info, which replaces the cached topic list and posts
 * a sticky RegistrationDoneEvent. Subscribe and unsubscribe calls change the registered flag of
 * matching cached topics only after the server answers successfully. Network failures and error
 * bodies turned into throwables go to logCrash and, where one is given, to an error listener.
 */
package com.lorlemex.notifications_api;

import com.google.gson.internal.LinkedTreeMap;
import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.logger.LogLevel;
import com.lorlemex.logger.Logger;
import com.lorlemex.notifications_api.api.NotificationsClient;
import com.lorlemex.notifications_api.api.NotificationsServices;
import com.lorlemex.notifications_api.interfaces.TopicsCallback;
import com.lorlemex.notifications_api.objects.RegisterObject;
import com.lorlemex.notifications_api.objects.SubscribObject;
import com.lorlemex.notifications_api.objects.SubscribeInfo;
import com.lorlemex.notifications_api.objects.UnsubscribeAllObject;
import com.lorlemex.notifications_api.objects.UnsubscribeObject;
import com.lorlemex.notifications_api.utils.RxTransformer;
import com.lorlemex.shared.BaseMintApplication;
import com.lorlemex.shared.WallaSharedPreferences;
import com.lorlemex.utils.Consts;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class manages everything relating to registration and subscription.
 */
public class NotificationManager
{

    /**
     * Created lazily by getInstance; the private constructor makes that the only way to get an
     * instance.
     */
    private static NotificationManager INSTANCE;

    /**
     * Starts empty, so the topic getters return nothing until a subscription-info fetch succeeds.
     * A fetch replaces this reference with the server's list, while subscribe and unsubscribe only
     * change flags on its entries.
     */
    private List<SubscribeInfo.TopicsEntity> mTopicList = new LinkedList<>();

    //app ids types
    public static final int NEWS_APPLICATION = 3;
    public static final int VR_APPLICATION = 9;
    public static final int SPORTS_APPLICATION = 5;

    public static final int NEWS_DEBUG_APPLICATION = 17;
    public static final int SPORTS_DEBUG_APPLICATION = 19;

    public static final String SPORTS_APPLICATION_TOPIC = "25";
    public static final String SPORTS_DEBUG_APPLICATION_TOPIC = "51";

    private NotificationManager()
    {

    }

    public static NotificationManager getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new NotificationManager();
        }

        return INSTANCE;
    }

    /**
     * Register the device with the default notifications service.
     *
     * @param token
     * @param appId
     */
    public void registerDevice(String token, int appId,boolean shouldRegiterDefaultTopic,String customInfo)
    {
        String deviceID = getDeviceId();
        // The default-topic value is a "0"/"1" string from shouldRegisterToDefault, so a caller's
        // true still sends "0" once a registration has succeeded.
        RegisterObject registerObject = new RegisterObject(appId, deviceID, token,
                shouldRegisterToDefault(shouldRegiterDefaultTopic),customInfo);
        init(token, appId, registerObject ,
             NotificationsClient.getInstance().getService());
    }

    /**
     * Register the device using the given service.
     */
    public void registerDevice(NotificationsServices service,String token, int appId,boolean shouldRegiterDefaultTopic,String customInfo)
    {
        String deviceID = getDeviceId();
        RegisterObject registerObject = new RegisterObject(appId, deviceID, token,
                shouldRegisterToDefault(shouldRegiterDefaultTopic), customInfo);
        // Only the registration request goes through the given service; the subscription-info
        // fetch that follows a success in init uses NotificationsClient.getInstance().
        init(token, appId, registerObject, service);
    }

    /**
     * Register or Renew a device based on whether it was previously registered or not.
     */
    public void registerOrRenewDevice(String baseUrl , String token , int appId , boolean shouldRegiterDefaultTopic){
        NotificationsServices service = NotificationsClient.getInstance(baseUrl).getService();
        // When no id has been stored yet, the default is the current id, so a first run skips the
        // update call and registers directly.
        String oldDeviceId = WallaSharedPreferences.getInstance(BaseMintApplication.getInstance()).getPrefString("unique_device_id_key",getDeviceId());
        String currentDeviceId = getDeviceId();
        if(!oldDeviceId.equals(currentDeviceId)){
            // The lambda receives both result and error, so the new id is saved and registration
            // goes ahead whether or not the server accepted the id update. The id is saved before
            // registering so that the next run compares against it.
            service.updateUserDeviceId(oldDeviceId , currentDeviceId , appId).compose(RxTransformer.applySingleIOSchedulers()).subscribe((res , err)->{
                WallaSharedPreferences.getInstance(BaseMintApplication.getInstance()).setPrefString("unique_device_id_key",getDeviceId());
                registerDevice(service,token,appId,shouldRegiterDefaultTopic,"");
            });
        }
        else{
            registerDevice(service,token,appId,shouldRegiterDefaultTopic,"");
        }
    }

    /**
     * init when registration
     *
     * @param token
     * @param appId
     * @param registerObject
     */
    private void init(final String token, final int appId,
                      RegisterObject registerObject , NotificationsServices service)
    {
        // enqueue runs the request asynchronously and delivers onResponse or onFailure later, so
        // this method returns before the registration result is known.
        service.registerApp(registerObject).enqueue(new Callback<Object>()
        {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
            {
                if (response == null)
                {
                    return;
                }

                if (response.body() != null)
                {
                    // With Object as the declared body type, Gson parses the JSON object into a
                    // LinkedTreeMap, which is why the body is cast before its "result" key is
                    // read.
                    if (((LinkedTreeMap) response.body()).get("result").equals("success"))
                    {
                        // Setting FIRST_VIEW to "0" makes shouldRegisterToDefault return "0" for
                        // every later registration.
                        WallaSharedPreferences.getInstance(BaseMintApplication.getInstance()).setPrefString(Consts.FIRST_VIEW, "0");
                        WallaSharedPreferences.getInstance(BaseMintApplication.getInstance()).setPrefString("Walla_Push_Notification_Token", token);
                        // Topics are fetched only after the server confirms the registration, so
                        // the fetch runs for a device the server has just accepted.
                        getSubscriptionsInfo(appId);
                    }
                }
                else if (response.errorBody() != null)
                {
                    // A non-success response with an error body goes through onFailure so it is
                    // logged the same way as a network failure; a body whose result is not
                    // "success" is ignored.
                    onFailure(call, buildThrowable(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
                logCrash(t);
            }
        });
    }

    /**
     * check if should register to default topic
     *
     * @param shouldRegisterToDefault
     * @return
     */
    private String shouldRegisterToDefault(boolean shouldRegisterToDefault)
    {
        // Returns "1" only when FIRST_VIEW still reads "1" (also its default when unset) and the
        // caller asked for the default topic. For example, pref unset and flag true gives "1",
        // pref "0" and flag true gives "0", and flag false always gives "0".
        return !WallaSharedPreferences.getInstance(BaseMintApplication.getInstance()).
                getPrefString(Consts.FIRST_VIEW, "1").equals("1")
                || !shouldRegisterToDefault ? "0" : "1";
    }

    /**
     * This method need to be calling each time update subscription
     */
    public void getSubscriptionsInfo(int appId)
    {
        NotificationsServices notificationsServices = NotificationsClient.getInstance().getService();

        notificationsServices.subscribeInfo(appId,
                getDeviceId()).enqueue(new Callback<SubscribeInfo>()
        {
            @Override
            public void onResponse(Call<SubscribeInfo> call, Response<SubscribeInfo> response)
            {
                if (response == null)
                {
                    return;
                }

                if (response.body() != null && response.body().getResult().equals("success"))
                {
                    // The list is replaced, not merged, so a list obtained earlier from getTopics
                    // keeps the old entries.
                    mTopicList = response.body().getTopics();
                    // Sticky posting keeps the last event in EventBus, so subscribers registered
                    // after the fetch still receive it. A failed result with no error body posts
                    // nothing and logs nothing.
                    EventBus.getDefault().postSticky(new RegistrationDoneEvent());
                }
                else if (response.errorBody() != null)
                {
                    onFailure(call, buildThrowable(response.errorBody()));
                }

            }

            @Override
            public void onFailure(Call<SubscribeInfo> call, Throwable t)
            {
                logCrash(t);
            }
        });
    }

    /**
     * Fetch the available topics and notify the callback when done.
     *
     * @param appId
     */
    public void fetchTopics(int appId, final TopicsCallback callback)
    {

        NotificationsServices notificationsServices = NotificationsClient.getInstance().getService();

        notificationsServices.subscribeInfo(appId, getDeviceId()).enqueue(new Callback<SubscribeInfo>()
        {
            @Override
            public void onResponse(Call<SubscribeInfo> call, Response<SubscribeInfo> response)
            {
                if (response != null)
                {
                    if (response.body() != null && response.body().getResult().equals("success"))
                    {
                        // Unlike getSubscriptionsInfo, this path posts no RegistrationDoneEvent.
                        mTopicList = response.body().getTopics();
                    }
                    else if (response.errorBody() != null)
                    {
                        // onFailure tells the callback, once.
                        onFailure(call, buildThrowable(response.errorBody()));
                        return;
                    }
                }

                // Reached on success, on a null response and on a non-success body with no error
                // body, so the callback fires in each of those cases even though the list changed
                // only on success.
                if (callback != null)
                {
                    callback.onTopicsFetchFinished();
                }
            }

            @Override
            public void onFailure(Call<SubscribeInfo> call, Throwable t)
            {
                if (callback != null)
                {
                    // Runs for network failures and, through onResponse, for error bodies; either
                    // way the topic list is left as it was.
                    callback.onTopicsFetchFinished();
                }

                logCrash(t);
            }

        });
    }

    /**
     * unsubscribe from ALL topic
     *
     * @param appId
     */
    public void unsubscribeAll(int appId, final OnRequestErrorListener onRequestErrorListener)
    {
        initUnsubscribe(appId, onRequestErrorListener);
    }

    /**
     * unsubscribe from ALL topic; the base URL is not used
     */
    public void unsubscribeAll(String baseUrl, int appId, final OnRequestErrorListener onRequestErrorListener)
    {

        initUnsubscribe(appId, onRequestErrorListener);
    }

    /**
     * Invoke a request to the server to unsubscribe from all topics.
     */
    private void initUnsubscribe(int appId, final OnRequestErrorListener onRequestErrorListener)
    {
        UnsubscribeAllObject unsubscribeAllObject = new UnsubscribeAllObject(appId, getDeviceId());

        NotificationsServices notificationsServices = NotificationsClient.getInstance().getService();

        notificationsServices.unsubscribAll(unsubscribeAllObject).enqueue(new Callback<Object>()
        {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
            {
                if (response == null)
                {
                    return;
                }

                // isSuccessful checks only the HTTP status, unlike registration, which reads the
                // body's result field.
                if (response.isSuccessful())
                {
                    // A success clears every cached flag locally; this variant has no success
                    // listener to notify.
                    for (SubscribeInfo.TopicsEntity topicsEntity : mTopicList)
                    {
                        topicsEntity.setRegistered(false);
                    }
                }
                else if (response.errorBody() != null)
                {
                    onFailure(call, buildThrowable(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
                logCrash(t);
                if (onRequestErrorListener != null)
                {
                    onRequestErrorListener.onRequestError();
                }
            }
        });
    }

    /**
     * unsubscribe from ALL topic
     *
     * @param appId
     * @param onRequestSuccessListener
     * @param onRequestErrorListener
     */
    public void unsubscribAll(int appId, final OnRequestSuccessListener onRequestSuccessListener
            , final OnRequestErrorListener onRequestErrorListener)
    {
        // Sends the same request as initUnsubscribe but also notifies a success listener once the
        // flags are cleared.
        UnsubscribeAllObject unsubscribeAllObject = new UnsubscribeAllObject(appId, getDeviceId());

        NotificationsServices notificationsServices = NotificationsClient.getInstance().getService();

        notificationsServices.unsubscribAll(unsubscribeAllObject).enqueue(new Callback<Object>()
        {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
            {
                if (response == null)
                {
                    return;
                }
                if (response.isSuccessful())
                {
                    for (SubscribeInfo.TopicsEntity topicsEntity : mTopicList)
                    {
                        topicsEntity.setRegistered(false);
                    }
                    if (onRequestSuccessListener != null)
                    {
                        // The listener runs after the flags are cleared, so getRegisteredTopicIds
                        // called from it returns an empty list.
                        onRequestSuccessListener.onRequestSuccess();
                    }
                }
                else if (response.errorBody() != null)
                {
                    onFailure(call, buildThrowable(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
                logCrash(t);
                if (onRequestErrorListener != null)
                {
                    onRequestErrorListener.onRequestError();
                }
            }
        });
    }

    /**
     * unsubscribe from ALL topic using the service at the given base URL
     *
     * @param baseUrl
     * @param appId
     * @param onRequestSuccessListener
     * @param onRequestErrorListener
     */
    public void unsubscribAll(String baseUrl, int appId, final OnRequestSuccessListener onRequestSuccessListener
            , final OnRequestErrorListener onRequestErrorListener)
    {
        UnsubscribeAllObject unsubscribeAllObject = new UnsubscribeAllObject(appId, getDeviceId());

        // The client is obtained for the given base URL; everything else matches the overload
        // above.
        NotificationsServices notificationsServices = NotificationsClient.getInstance(baseUrl).getService();

        notificationsServices.unsubscribAll(unsubscribeAllObject).enqueue(new Callback<Object>()
        {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
            {
                if (response == null)
                {
                    return;
                }

                if (response.isSuccessful())
                {
                    for (SubscribeInfo.TopicsEntity topicsEntity : mTopicList)
                    {
                        topicsEntity.setRegistered(false);
                    }
                    if (onRequestSuccessListener != null)
                    {
                        onRequestSuccessListener.onRequestSuccess();
                    }
                }
                else if (response.errorBody() != null)
                {
                    onFailure(call, buildThrowable(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
                logCrash(t);
                if (onRequestErrorListener != null)
                {
                    onRequestErrorListener.onRequestError();
                }
            }
        });
    }

    /**
     * subscribe to topic
     *
     * @param appId
     * @param topicId
     */
    public void subscribeToTopic(int appId, final String topicId,
                                 final OnRequestSuccessListener onRequestSuccessListener
            , final OnRequestErrorListener onRequestErrorListener)
    {
        SubscribObject subscribObject = new SubscribObject(appId, getDeviceId(), topicId);

        NotificationsServices notificationsServices = NotificationsClient.getInstance().getService();

        notificationsServices.subscricToTopic(subscribObject).enqueue(new Callback<Object>()
        {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
            {
                if (response == null)
                {
                    return;
                }
                if (response.isSuccessful())
                {
                    // The cached flag changes only after a successful reply, so a failed request
                    // leaves the topic marked as it was.
                    updateTopicRegistration(topicId, true);
                    if (onRequestSuccessListener != null)
                    {
                        onRequestSuccessListener.onRequestSuccess();
                    }
                }
                else if (response.errorBody() != null)
                {
                    onFailure(call, buildThrowable(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
                logCrash(t);
                if (onRequestErrorListener != null)
                {
                    onRequestErrorListener.onRequestError();
                }
            }
        });
    }

    /**
     * invalidate the subscription model
     *
     * @param topicId
     * @param isSubscribed
     */
    public void updateTopicRegistration(String topicId, boolean isSubscribed)
    {
        // Every entry with a matching id is updated, duplicates included. An id not in the list,
        // or the empty list before any fetch, changes nothing.
        for (SubscribeInfo.TopicsEntity topicsEntity : mTopicList)
        {
            if (topicsEntity.getTopic_id().equals(topicId))
            {
                topicsEntity.setRegistered(isSubscribed);
            }
        }
    }

    /**
     * unsubscribe from topic
     *
     * @param appId
     * @param topicId
     */
    public void unsubscribe(int appId, final String topicId,
                            final OnRequestSuccessListener onRequestSuccessListener
            , final OnRequestErrorListener onRequestErrorListener)
    {
        String deviceId = getDeviceId();
        UnsubscribeObject unsubscribeObject = new UnsubscribeObject(appId, deviceId, topicId);

        NotificationsServices notificationsServices = NotificationsClient.getInstance().getService();

        notificationsServices.unsubscribe(unsubscribeObject).enqueue(new Callback<Object>()
        {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
            {
                if (response == null)
                {
                    return;
                }
                if (response.isSuccessful())
                {
                    updateTopicRegistration(topicId, false);
                    if (onRequestSuccessListener != null)
                    {
                        onRequestSuccessListener.onRequestSuccess();
                    }
                }
                else if (response.errorBody() != null)
                {
                    onFailure(call, buildThrowable(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
                logCrash(t);
                if (onRequestErrorListener != null)
                {
                    onRequestErrorListener.onRequestError();
                }
            }
        });
    }


    private String getDeviceId()
    {
        return GeneralUtils.getUniqueDeviceID(BaseMintApplication.getInstance());
    }

    /**
     * @return List of available topics
     */
    public List<SubscribeInfo.TopicsEntity> getTopics()
    {
        // Returns the field itself, not a copy, so later flag changes from subscribe and
        // unsubscribe show through, but a list set by a later fetch does not.
        return mTopicList;
    }

    /**
     * Get list of topic ids which are subscribed to
     *
     * @return List<String> of topic ids
     */
    public List<String> getRegisteredTopicIds()
    {
        // Built fresh on each call in list order; an empty or not yet fetched topic list gives an
        // empty result.
        List<String> registeredTopicIds = new LinkedList<>();
        for (SubscribeInfo.TopicsEntity topicsEntity : mTopicList)
        {
            if (topicsEntity.isRegistered())
            {
                registeredTopicIds.add(topicsEntity.getTopic_id());
            }
        }

        return registeredTopicIds;
    }

    /**
     * Get list of topic titles which are subscribed to
     *
     * @return List<String> of topic titles
     */
    public List<String> getRegisteredTopicTitles()
    {
        List<String> registeredTopicTitles = new LinkedList<>();
        for (SubscribeInfo.TopicsEntity topicsEntity : mTopicList)
        {
            if (topicsEntity.isRegistered())
            {
                registeredTopicTitles.add(topicsEntity.getTitle());
            }
        }

        return registeredTopicTitles;
    }

    /**
     * Both listener types are optional; every call site here checks for null before invoking them.
     */
    public interface OnRequestSuccessListener
    {
        void onRequestSuccess();
    }

    public interface OnRequestErrorListener
    {
        void onRequestError();
    }

    private Throwable buildThrowable(ResponseBody body)
    {
        try
        {
            // ResponseBody.string reads and consumes the body, so the error text can be read only
            // once. If reading fails, a fixed message is used instead.
            return new Throwable(body.string());
        }
        catch (IOException e)
        {
            return new Throwable("no error message");
        }

    }

    /**
     * Carries no data; it only signals that the topic list was refreshed after registration. As an
     * inner class it needs an outer instance, so it is created from within the manager.
     */
    public class RegistrationDoneEvent
    {
    }

    private void logCrash(Throwable t){
        // The Error level gives this entry the red row in VisualLogAdapter.
        Logger.updateVisualLog(LogLevel.Error,"notifications" , "NotificationManager.java: " + t.toString());
        Map<String, String> paramsMap = new HashMap<>();
        // getMessage can return null, which HashMap accepts as a value.
        paramsMap.put("errorMessage", t.getMessage());
        // The Exception is created here, so its stack trace points at logCrash rather than at the
        // failing request. The original throwable reaches only the map and the visual log.
        Logger.lCapture("notifications", new Exception("notifications : NotificationManager.java"), paramsMap, 6);
    }

}
