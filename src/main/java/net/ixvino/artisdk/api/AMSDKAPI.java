package net.ixvino.artisdk.api;

import android.graphics.Rect;

/**
 * This interface include the methods the SDK need to implement<br \>
 */
public interface AMSDKAPI {

    /**
     * This method should initialize the SDK
     *
     * @param amInitParams Included the init params to activate the SDK
     */
    void initialize(AMInitParams amInitParams);

    /**
     * This method returns the video ad URL for the requested format
     *
     * @param format the video format
     * @return the video ad URL
     */
    String getVideoAdUrl(VideoFormat format);

    /**
     * this method should request the content to pause by receiving {@link AMEventType#EVT_PAUSE_REQUEST} listener
     */
    void pauseAd();

    /**
     * this method should request the content to resume by receiving {@link AMEventType#EVT_RESUME_REQUEST} listener
     */
    void resumeAd();

    /**
     * this method should start the ad overLay
     */
    void showAdOverlay();

    /**
     * this method should hide the ad overLay
     */
    void hideAdOverlay();

    /**
     * this method return the ad breake current time
     *
     * @return ad breake current time or -1
     */
    float getAdCurrentTime();

    /**
     * this method return the ad breake duration
     *
     * @return ad breake duration or -1
     */
    float getAdDuration();

    /**
     * This method is used by the CP to notify the SDK that the video current time is changed by the player
     *
     * @param currentTime Video current Time
     */
    void updateVideoTime(float currentTime);

    /**
     * this method send the current content state
     *
     * @param state The video player state
     */
    void updateVideoState(AMContentState state);

    /**
     * This method will update the video perentage position on the screen for fine trageting
     *
     * @param second       The time
     * @param videoPercent the video percent
     */
    void updateVideoAdTime(float second, float videoPercent);

    /**
     * This method activate the {@link AMEventType#EVT_LINEAR_AD_START} event
     *
     * @param second    the time
     * @param ad_length add lenght
     */
    void startAdBreak(float second, int ad_length);

    /**
     * This method stops the ad break
     */
    void stopAdBreak();

    /**
     * This method will error the CP event
     *
     * @param err the error string
     */
    void errorAdPlay(String err);

    /**
     * this method destroy all ad data
     */
    void destroy();

    /**
     * this method will register to the SDK events
     *
     * @param evtType AMEventType
     * @param amEventListener AMEventListener
     */
    void registerEvent(AMEventType evtType, AMEventListener amEventListener);

    /**
     * This method will update the display frame
     * @param frame the display frame to be set
     */
    void updateDisplayFrame(Rect frame);

    /**
     * This method is used by the CP to notify the SDK what is the advertising volume<br />
     *
     * @param volume        Ad Volume
     */
    public void setAdVolume(final float volume);
}
