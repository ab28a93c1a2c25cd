package net.ixvino.artisdk.api;

import android.view.View;

import java.net.URLDecoder;

import net.ixvino.artisdk.impl.logging.SdkLogger;

import org.json.JSONObject;

/**
 * <p>
 * This class contains the content information. This class must be initialized in order to send the params  {@link AMSDKAPI#initialize(AMInitParams)}.
 * <p>
 */
public class AMInitParams {
    private View mTargetUIView;
    private AMInitJsonBuilder mJsonBuilder;
    private static final String LOG_TAG = "HDK:: " + AMInitParams.class.getSimpleName();

    public AMInitParams(View targetUiView, AMInitJsonBuilder builder) {
        this.mTargetUIView = targetUiView;
        mJsonBuilder = builder;
        // Each construction pushes the builder's placement site key to the shared SessionManager.
        net.ixvino.artisdk.impl.session.SessionManager.getInstance().setPlacementSiteKey(mJsonBuilder.getPlacementSiteKey());
    }

    /**
     * targetUiView must be non-null, because its context is used to build the builder.
     */
    public AMInitParams(View targetUiView, JSONObject jsonObject) {
        this.mTargetUIView = targetUiView;
        mJsonBuilder = new AMInitJsonBuilder(mTargetUIView.getContext(), jsonObject);
        net.ixvino.artisdk.impl.session.SessionManager.getInstance().setPlacementSiteKey(mJsonBuilder.getPlacementSiteKey());
    }

    public long getInitTimeout() {
        return mJsonBuilder.getTechnicalInitTimeout();
    }

    public String getPublisherID() {
        return mJsonBuilder.getContentPublisherId();
    }

    public View getTargetUIView() {
        return mTargetUIView;
    }

    /**
     * This method return the video ID from the JSON.
     *
     * @return {@link String} - representing video ID.
     */
    public String getVideoID() {
        return mJsonBuilder.getContentId();
    }

    /**
     * This method return the URL-decoded video URL from the JSON, or an empty string if decoding fails.
     *
     * @return {@link String} - representing video URL.
     */
    public String getVideoUrl() {
        String videoUrl = "";
        try {
            // Decodes as UTF-8, turning "a%20b" into "a b". A '+' also becomes a space.
            videoUrl = URLDecoder.decode(mJsonBuilder.getContentVideoUrl(), "UTF-8");
        } catch (Exception ex) {
            SdkLogger.logError(LOG_TAG, "", ex);
        }

        return videoUrl;
    }

    /**
     * This method return the ad player type. The SDK needs to know who will play the ad if it's the SDK itself, or the application.
     *
     * @return True, if the application needs to play the side content, false is the SDK needs to play the ad breaks.
     */
    public boolean isExternalAdPlayer() {
        return mJsonBuilder.getTechnicalIsExternalAdPlayer();
    }

    /**
     * This method sets the latitude for targeting when the user's location is available.
     *
     * @param lat The latitude.
     */
    public void setLat(double lat) {
        mJsonBuilder.putTechnicalLocationLat(lat);
    }

    /**
     * This method sets the longitude for targeting when the user's location is available.
     *
     * @param lon The longitude.
     */
    public void setLon(double lon) {
        mJsonBuilder.putTechnicalLocationLon(lon);
    }

    /**
     * This method sets the UUID.
     *
     * @param uuid The uuid.
     */
    public void setUuid(String uuid) {
        mJsonBuilder.putTechnicalUuid(uuid);
    }

    /**
     * Delegates to the builder. setLat, setLon and setUuid write into this same builder.
     */
    public JSONObject toJSONObject() {
        return mJsonBuilder.toJSONObject();
    }
}
