/*
 * Keeps one process-wide cast controller that tracks the cast connection state, shows or hides a
 * media route button to match it, and sends a video to the receiver. initService must run first:
 * it stores the receiver application id that CastSettings reads, and it registers a state listener
 * that keeps mCastSession and mShowButton current and forwards connect and disconnect events.
 * initCastingActivity then binds the button and callbacks for a screen. fetchAndCastMedia
 * downloads a JSON description, builds the media info from it and loads it into the current
 * session, then opens ExpandedControlsActivity once the receiver reports status. Failures are
 * logged through logCrash and, where a listener is set, passed on to mOnErrorListener.
 */
package com.lorlemex.chromecast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.helpers.volleyExtension.VolleySingleton;
import com.lorlemex.logger.LogLevel;
import com.lorlemex.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChromecastManager {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * state below.
     */
    private static final ChromecastManager mInstance = new ChromecastManager();
    public static ChromecastManager getInstance() {
        return mInstance;
    }

    private CastContext mCastContext;
    private CastStateListener mCastStateListener;
    private CastSession mCastSession;
    private MediaRouteButton mChromecastButton;
    private OnErrorListener mOnErrorListener;
    private OnSessionConnectingListener mConnectingListener;
    private OnSessionConnectedListener mConnectedListener;
    private OnSessionDisconnectedListener mDisconnectedListener;

    private String mApplicationId;
    private String mLastFlvplUrl;

    /**
     * Stays false until the state listener reports a device, so a button bound before that starts
     * hidden.
     */
    private boolean mShowButton = false;

    private static final String URL_TEST =  "https://staging-metadata.example/vod/vodcm/staging-cu1/HLS/redirection_playback_url.m3u8?https_streaming=true";

    public void initService (Context context, final String applicationId, final OnErrorListener onErrorListener){

        // Without Play Services, mApplicationId is left unset, so a later initCastingActivity
        // takes its invalid-id branch.
        if (!GeneralUtils.isGooglePlayServicesAvailable(context)){
            return;
        }

        // Assigned before getSharedInstance, because CastSettings builds the cast options from
        // getApplicationId.
        mApplicationId = applicationId;

        try {
            mCastContext = CastContext.getSharedInstance(context);
            // Detaches the listener from an earlier call before the field is replaced. Without
            // this, a second initService would leave the old listener attached, and each state
            // change would be handled twice.
            removeChromeCastListeners();

            mCastStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int newState) {

                            // Every state sets the button flag and then reapplies it to the bound
                            // button. Only CONNECTED fetches the live session, and the two
                            // disconnected states clear it, so isCastingSessionConnected then
                            // returns false.
                            switch (newState){
                                case CastState.NO_DEVICES_AVAILABLE:
                                    mCastSession = null;
                                    mShowButton = false;
                                    showCastButton();
                                    break;
                                case CastState.NOT_CONNECTED:
                                    mCastSession = null;
                                    mShowButton = true;
                                    showCastButton();
                                    if (mDisconnectedListener != null){
                                        mDisconnectedListener.onDisconnected();
                                    }
                                    break;
                                case CastState.CONNECTING:
                                    mShowButton = true;
                                    showCastButton();
                                    if (mConnectingListener != null){
                                        mConnectingListener.onConnecting();
                                    }
                                    break;
                                case CastState.CONNECTED:
                                    mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
                                    mShowButton = true;
                                    showCastButton();
                                    if (mConnectedListener != null){
                                        mConnectedListener.onConnected();
                                    }
                                    break;
                            }
                }
            };

            addChromeCastListeners();

        } catch (Exception e){
            // Only errors raised here reach this listener; later fetch and cast errors go to the
            // one given to initCastingActivity.
            onErrorListener.onError(e);
        }
    }

    public void initCastingActivity(Context context,MediaRouteButton button, OnSessionConnectingListener connectingListener, OnSessionConnectedListener connectedListener, OnSessionDisconnectedListener disconnectedListener, OnErrorListener onErrorListener){

        // The button and listeners are stored before the checks, so even a call that fails
        // validation replaces the ones bound by the previous screen.
        mChromecastButton = button;
        mOnErrorListener = onErrorListener;

        mConnectingListener = connectingListener;
        mConnectedListener = connectedListener;
        mDisconnectedListener = disconnectedListener;

        if (context == null){
            logCrash(new Exception("context cant be null"));
            return;
        }

        if (button == null){
            logCrash(new Exception("media button cant be null"));
            return;
        }

        if (mApplicationId == null || mApplicationId.isEmpty()){
            logCrash(new Exception("invalid application id"));
            // Cast never started (flag off or no Play Services): the button stays hidden.
            showCastButton();
            return;
        }

        // Limits the button's route picker to devices that can run the receiver with this
        // application id.
        MediaRouteSelector selector =
                new MediaRouteSelector.Builder()
                        .addControlCategory(
                                CastMediaControlIntent.categoryForCast(mApplicationId))
                        .build();

        mChromecastButton.setRouteSelector(selector);
        // Applies the current flag at once, because the state listener may have fired before this
        // button was bound.
        showCastButton();

    }

    /**
     * Does nothing until a button is bound, so state changes that arrive earlier only update
     * mShowButton.
     */
    private void showCastButton(){

        if (mChromecastButton == null){
            return;
        }

        mChromecastButton.setVisibility(mShowButton ? View.VISIBLE : View.GONE);
    }

    public void fetchAndCastMedia(final Context context, String flvplUrl){

        // Stored before validation, so retryLastCast repeats whatever was last requested,
        // including a null or empty value that is rejected again.
        mLastFlvplUrl = flvplUrl;

        if (context == null){
            logCrash(new Exception("context cant be null"));
            return;
        }

        if (flvplUrl == null || flvplUrl.isEmpty()){
            logCrash(new Exception("invalid flvplUrl"));
            return;
        }

        RequestQueue volleyQueue = VolleySingleton.getInstance().getRequestQueue();

        // Volley calls back later, so this method returns before any casting happens.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, flvplUrl,null,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {

                    if (resp != null){

                        try {

                            String mediaUrl = null;

                            // The stream URL sits at the top level and the other fields sit under
                            // items.item; a missing items or item object throws JSONException,
                            // which the catch below reports.
                            if (resp.has("video_src_iphone")){
                                mediaUrl = resp.getString("video_src_iphone");
                            }

                            JSONObject itemObj = resp.getJSONObject("items").getJSONObject("item");

                            Integer mediaDuration = null;
                            if (itemObj.has("duration")){
                                // The duration is read as a string and parsed, so a non-numeric
                                // value throws NumberFormatException, which is also caught below.
                                mediaDuration = Integer.valueOf(itemObj.getString("duration"));
                            }

                            String mediaTitle = null;
                            if (itemObj.has("title")){
                                mediaTitle = itemObj.getString("title");
                            }

                            String mediaSubtitle = null;
                            if (itemObj.has("subtitle")){
                                mediaSubtitle = itemObj.getString("subtitle");
                            }

                            String mediaImage = null;
                            if (itemObj.has("preview_pic")){
                                mediaImage = itemObj.getString("preview_pic");
                            }

                            // Without a stream URL or a duration nothing is cast and no error is
                            // reported; the title, subtitle and image are optional.
                            if (mediaUrl == null || mediaDuration == null){
                                return;
                            }

                            MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                            mediaMetadata.putString(MediaMetadata.KEY_TITLE, mediaTitle);
                            mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, mediaSubtitle);
                            if (mediaImage != null){
                                mediaMetadata.addImage(new WebImage(Uri.parse(mediaImage)));
                            }

                            // The duration arrives in seconds and the builder takes milliseconds,
                            // so "95" becomes 95000.
                            MediaInfo mediaInfo = new MediaInfo.Builder(mediaUrl)
                                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                                    .setContentType("application/x-mpegurl")
                                    .setMetadata(mediaMetadata)
                                    .setStreamDuration(mediaDuration*1000)
                                    .build();

                            // castMedia reads mCastSession, which only the CONNECTED state sets.
                            // With no session, the call throws inside this try and is reported as
                            // an error.
                            castMedia(context, mediaInfo);

                        } catch (Exception e){
                            logCrash(e);
                            if (mOnErrorListener != null){
                                mOnErrorListener.onError(e);
                            }
                        }
                    }
                }

            }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures end here instead of in onResponse.
                logCrash(error);
                if (mOnErrorListener != null){
                    mOnErrorListener.onError(error);
                }
            }
        });
        volleyQueue.add(objectRequest);
    }

    private void castMedia(final Context context, MediaInfo mediaInfo){

        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if (remoteMediaClient == null){
            return;
        }

        // The listener is registered before load, so the first status update that the load
        // triggers is not missed.
        remoteMediaClient.addListener(new RemoteMediaClient.Listener() {
            @Override
            public void onStatusUpdated() {

                if (context == null){
                    logCrash(new Exception("context cant be null"));
                    return;
                }

                Intent intent = new Intent(context, ExpandedControlsActivity.class);
                // Needed because the context may not be an Activity, and starting an activity from
                // outside one requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Removing itself after the first status update opens the controls screen once per
                // cast, not on every later update.
                remoteMediaClient.removeListener(this);

            }

            @Override
            public void onMetadataUpdated() {}

            @Override
            public void onQueueStatusUpdated() {}

            @Override
            public void onPreloadStatusUpdated() {}

            @Override
            public void onSendingRemoteMediaRequest() {}

            @Override
            public void onAdBreakStatusUpdated() {}

        });

        remoteMediaClient.load(mediaInfo);
    }

    public void retryLastCast(final Context context){
        // Reuses the last URL with the new context; if nothing was fetched yet, the URL is null
        // and the call only logs an error.
        fetchAndCastMedia(context, mLastFlvplUrl);
    }

    public boolean isCastingSessionConnected(){

        // Needs both a stored session and a live connection; with no session it returns false
        // without calling the framework.
        if (mCastSession != null && mCastSession.isConnected()){
            return true;
        }

        return false;
    }

    private void addChromeCastListeners(){
        mCastContext.addCastStateListener(mCastStateListener);
    }

    private void removeChromeCastListeners(){
        mCastContext.removeCastStateListener(mCastStateListener);
    }

    public void destroyService(){
        if (isCastingSessionConnected()){
            // Passing true asks the receiver to stop playback as the session ends; nothing happens
            // when no session is connected.
            mCastContext.getSessionManager().endCurrentSession(true);
        }
    }

    /**
     * Package-private so CastSettings can read it; it is null until initService stores it, and
     * stays null if Play Services are missing.
     */
    String getApplicationId(){
        return mApplicationId;
    }

    private void logCrash(Throwable t){
        // Exceptions from logging are swallowed, so reporting a failure never throws into the
        // Volley or cast callback that called it.
        try {
            Logger.updateVisualLog(LogLevel.Error, "chromecast", "ChromecastManager.java: " + t.toString());
            Map<String, String> errParams = new HashMap<>();
            // getMessage can return null, for example for an exception built without a message, so
            // the map may hold a null value.
            errParams.put("errorMessage", t.getMessage());

            Logger.lCapture("chromecast", new Exception("chromecast : ChromecastManager.java"),  errParams , 6);
        } catch (Exception ignored){}
    }

    public interface OnSessionConnectingListener {
        void onConnecting();
    }

    public interface OnSessionConnectedListener {
        void onConnected();
    }

    public interface OnSessionDisconnectedListener {
        void onDisconnected();
    }

    public interface OnErrorListener {
        void onError(Exception e);
    }

}
