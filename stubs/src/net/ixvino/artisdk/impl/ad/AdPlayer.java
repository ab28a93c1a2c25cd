// Stand-in for the bundled ad SDK's missing ad engine AdPlayer (net.ixvino.artisdk). It plays no ad: it holds its
// params, answers with no ad (empty URL, 0 times), completes init and reports every ad break as missed.
package net.ixvino.artisdk.impl.ad;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import net.ixvino.artisdk.api.AMEventType;
import net.ixvino.artisdk.api.AMInitParams;
import net.ixvino.artisdk.impl.util.LocationEvent;
import net.ixvino.artisdk.impl.util.Logger2;

public class AdPlayer {
    private static final String TAG = "HDK:: " + AdPlayer.class.getSimpleName();
    private AMInitParams initParams;
    private SdkCallback callback;

    public AdPlayer(AMInitParams initParams, SdkCallback callback) {
        this.callback = callback;
        setInitParams(initParams);
    }

    /**
     * Init completes at once, posted so the caller has stored this player before it hears of it.
     */
    public void setInitParams(AMInitParams initParams) {
        this.initParams = initParams;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onInitComplete(true);
            }
        });
    }

    public void setAdVolume(float volume) {
    }

    /**
     * No ad is available: the break is reported as missed, so the host resumes its content.
     */
    public void startAdBreak(float percent, int numberOfAds) {
        Logger2.info(TAG, "startAdBreak: no ad available");
        if (callback != null) {
            callback.onSdkEvent(AMEventType.EVT_AD_MISSED, null);
        }
    }

    public void stopAdBreak() {
    }

    public void updateVideoState(String state) {
    }

    public void updateVideoTime(float percent) {
    }

    public void resumeAd() {
    }

    public void pauseAd() {
    }

    public void updateDisplayFrame(Rect frame) {
    }

    public String getVideoAdUrl() {
        return "";
    }

    public float getAdCurrentTime() {
        return 0;
    }

    public float getAdDuration() {
        return 0;
    }

    public void errorAdPlay(String errorMessage) {
        Logger2.error(TAG, "errorAdPlay: " + errorMessage);
    }

    public void showAdOverlay() {
    }

    public void hideAdOverlay() {
    }

    public void updateVideoAdTime(float adTimePercentage, float duration) {
    }

    public void reportSession(LocationEvent locationEvent) {
    }

    public void release() {
    }

    public void destroy() {
        callback = null;
        initParams = null;
    }
}
