/*
 * Forwards host-app ad controls to an AdPlayer and passes the player's callbacks back to
 * registered listeners. Most control calls are posted to the main looper and catch every exception
 * into a debug log, so they return before taking effect and never throw to the caller. initialize
 * stores the params, starts crash reporting and a countdown, fetches location on a background
 * thread, and creates or reconfigures the AdPlayer. Initialization ends when the AdPlayer calls
 * onInitComplete, or when the countdown expires and calls finishInit(false). The initialized flag
 * is set by finishInit and cleared by destroy, and it gates most forwarding.
 */
package net.ixvino.artisdk.impl;

import android.graphics.Rect;
import android.location.Location;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.ixvino.artisdk.api.AMContentState;
import net.ixvino.artisdk.api.AMEventListener;
import net.ixvino.artisdk.api.AMEventType;
import net.ixvino.artisdk.api.AMInitParams;
import net.ixvino.artisdk.api.AMSDKAPI;
import net.ixvino.artisdk.api.VideoFormat;
import net.ixvino.artisdk.impl.ad.AdPlayer;
import net.ixvino.artisdk.impl.ad.SdkCallback;
import net.ixvino.artisdk.impl.config.ConfigManager;
import net.ixvino.artisdk.impl.reporting.errors.CrashReporter;
import net.ixvino.artisdk.impl.reporting.errors.ErrorReporter;
import net.ixvino.artisdk.impl.util.Logger2;
import net.ixvino.artisdk.impl.util.LocationEvent;
import net.ixvino.artisdk.impl.util.LocationProvider;
import net.ixvino.artisdk.impl.util.StreamUrlHelper;
import net.ixvino.artisdk.impl.util.device.DeviceInitializer;
import net.ixvino.artisdk.impl.util.device.UuidProvider;

/**
 * Video Ad SDK Implementation
 */
public class ArtiSdkImpl implements AMSDKAPI, SdkCallback {

    private static final String TAG = "HDK:: " + ArtiSdkImpl.class.getSimpleName();
    private AMInitParams initParams;
    /**
     * Holds one listener per event type. Registering again for the same type replaces the earlier
     * listener, and dispatchEvent drops events that have no listener.
     */
    private Map<AMEventType, AMEventListener> listeners = new HashMap<>();
    private CrashReporter crashReporter;
    /**
     * Counts down initTimeoutMs in one-second ticks. remainingSeconds keeps the whole seconds left
     * at the last tick, and finishInit saves that value after a successful init.
     */
    private CountDownTimer initTimer;
    private long initTimeoutMs;
    private int remainingSeconds;
    /**
     * This becomes true only through finishInit(true). Most control methods check it before
     * touching the player.
     */
    private boolean initialized = false;
    /**
     * Created on the first initialize and reused by later ones. destroy releases it and sets it to
     * null.
     */
    private AdPlayer adPlayer;

    public ArtiSdkImpl() {
        Log.d(TAG, "ArtiSDK Version: 1.4.000 Build: 61");
    }

    @Override
    public void setAdVolume(float volume) {
        // Unlike most controls, this one does not wait for initialization. It only needs the
        // player to exist.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adPlayer != null) {
                        adPlayer.setAdVolume(volume);
                    }
                } catch (Exception e) {
                    Logger2.debug(TAG, "", e);
                }
            }
        });
    }

    @Override
    public void startAdBreak(final float percent, final int numberOfAds) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Ignored until a successful init. Any failure thrown by the player is
                    // absorbed by the catch below.
                    if (isInitialized()) {
                        adPlayer.startAdBreak(percent, numberOfAds);
                    }
                } catch (Exception e) {
                    Logger2.debug(TAG, "", e);
                }
            }
        });
    }

    @Override
    public void stopAdBreak() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isInitialized()) {
                        adPlayer.stopAdBreak();
                    }
                } catch (Exception e) {
                    Logger2.debug(TAG, "", e);
                }
            }
        });
    }

    @Override
    public void updateVideoState(final AMContentState state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isInitialized()) {
                        // The state enum is converted to its string form before the player sees
                        // it.
                        adPlayer.updateVideoState(AMContentState.getStringValue(state));
                    }
                } catch (Exception e) {
                    Logger2.debug(TAG, "", e);
                }
            }
        });
    }

    @Override
    public void updateVideoTime(final float percent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isInitialized()) {
                        adPlayer.updateVideoTime(percent);
                    }
                } catch (Exception e) {
                    Logger2.debug(TAG, "", e);
                }
            }
        });
    }

    @Override
    public void resumeAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isInitialized() && adPlayer != null) {
                        adPlayer.resumeAd();
                    }
                } catch (Exception e) {
                    Logger2.debug(TAG, "", e);
                }
            }
        });
    }

    @Override
    public void pauseAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isInitialized() && adPlayer != null) {
                        adPlayer.pauseAd();
                    }
                } catch (Exception e) {
                    Logger2.debug(TAG, "", e);
                }
            }
        });
    }

    @Override
    public void updateDisplayFrame(final Rect frame) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isInitialized()) {
                        adPlayer.updateDisplayFrame(frame);
                    }
                } catch (Exception e) {
                    Logger2.debug(TAG, "", e);
                }
            }
        });
    }

    @Override
    public String getVideoAdUrl(VideoFormat videoFormat) {
        String ret = null;
        // Runs on the caller's thread and skips the initialization check. It returns null when no
        // player has been created yet.
        if (getAdPlayer() == null) {
            return ret;
        }
        switch (videoFormat) {
            // For HLS, the player's URL is converted through StreamUrlHelper. Every other format
            // returns the player's URL unchanged.
            case HLS:
                ret = StreamUrlHelper.toHlsUrl(getAdPlayer().getVideoAdUrl());
                break;

            default:
                ret = getAdPlayer().getVideoAdUrl();
                break;
        }
        return ret;
    }

    @Override
    public float getAdCurrentTime() {
        // Returns 0 instead of a time while idle or after destroy.
        if (isInitialized() && adPlayer != null) {
            return adPlayer.getAdCurrentTime();
        }
        return 0;
    }

    @Override
    public float getAdDuration() {
        if (isInitialized() && adPlayer != null) {
            return adPlayer.getAdDuration();
        }
        return 0;
    }

    @Override
    public void errorAdPlay(String errorMessage) {
        // Forwarded synchronously, with no initialization check, as are the two overlay calls and
        // updateVideoAdTime below.
        if (getAdPlayer() != null) {
            getAdPlayer().errorAdPlay(errorMessage);
        }
    }

    @Override
    public void showAdOverlay() {
        if (getAdPlayer() != null) {
            getAdPlayer().showAdOverlay();
        }
    }

    @Override
    public void hideAdOverlay() {
        if (getAdPlayer() != null) {
            getAdPlayer().hideAdOverlay();
        }
    }

    @Override
    public void updateVideoAdTime(float adTimePercentage, float duration) {
        if (getAdPlayer() != null) {
            getAdPlayer().updateVideoAdTime(adTimePercentage, duration);
        }
    }

    protected AdPlayer getAdPlayer() {
        return adPlayer;
    }

    @Override
    public void registerEvent(final AMEventType eventType, final AMEventListener listener) {
        // Runs on the caller's thread, unlike initialize, so a listener can be registered before
        // initialization starts.
        listeners.put(eventType, listener);
    }

    @Override
    public void initialize(final AMInitParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stored first because the crash reporter, the timer, the location lookup and
                    // device setup all read initParams.
                    initParams = params;
                    // Releases the current player only when a previous init succeeded. The
                    // instance itself is kept and reused below.
                    releaseAdPlayer();
                    startCrashReporter();
                    long timeoutSec = initParams.getInitTimeout();
                    // Converts seconds to milliseconds; for example, a timeout of 10 gives 10000
                    // ms.
                    initTimeoutMs = timeoutSec * 1000l;
                    // The countdown starts before the location, UUID and device steps, so the time
                    // they take counts toward the timeout.
                    startInitTimer();
                    // The location lookup runs asynchronously, so lat/lon may still be unset when
                    // the AdPlayer receives the params.
                    if (ConfigManager.getInstance(initParams.getTargetUIView().getContext()).isLocationEnabled()) {
                        updateLocation();
                    }
                    // The UUID is written into the params before they are handed to the AdPlayer.
                    initParams.setUuid(UuidProvider.getUuid(initParams.getTargetUIView().getContext()));
                    DeviceInitializer.init(initParams.getTargetUIView().getContext());
                    // The first initialize builds the AdPlayer with this object as its
                    // SdkCallback. Later calls pass the new params to the existing player.
                    if (adPlayer == null) {
                        adPlayer = new AdPlayer(params, ArtiSdkImpl.this);
                    } else {
                        adPlayer.setInitParams(params);
                    }
                } catch (Exception e) {
                    Logger2.debug(TAG, "", e);
                }
            }
        });
    }

    @Override
    public void destroy() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.info(TAG, "HDK: Start DESTROY");
                    // The flag is cleared first, so control calls posted after this one stop at
                    // the isInitialized check.
                    setInitialized(false);
                    cancelInitTimer();
                    if (adPlayer != null) {
                        adPlayer.destroy();
                        adPlayer = null;
                    }
                    Logger2.info(TAG, "HDK: End DESTROY");
                } catch (Exception e) {
                    Logger2.debug(TAG, "", e);
                }
            }
        });
    }

    /**
     * Start Crash Detector
     */
    private void startCrashReporter() {
        try {
            if (crashReporter == null) {
                // Built once from the application context. install and sendPendingReports still
                // run on every initialize.
                crashReporter = new CrashReporter(initParams.getTargetUIView().getContext().getApplicationContext());
            }
            crashReporter.install();
            crashReporter.sendPendingReports();
        } catch (Exception e) {
            Logger2.info(TAG, "invokeUncaughtExceptionReporter()", e);
        }
    }

    /**
     * Start a init timeout timer
     */
    private void startInitTimer() {
        cancelInitTimer();
        // Ticks every 1000 ms. If finishInit has not cancelled the timer before it runs out,
        // onFinish treats initialization as failed.
        initTimer = new CountDownTimer(initTimeoutMs, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division rounds down; for example, 4500 ms left gives 4.
                remainingSeconds = (int) (millisUntilFinished / 1000);
                Logger2.debug(TAG, "INIT Timeout Tick: " + remainingSeconds);
            }

            public void onFinish() {
                onInitTimeout();
            }
        };

        initTimer.start();
    }

    /**
     * Cancel Init Timer
     */
    private void cancelInitTimer() {
        // Accepts a null timer, so it can run before any timer exists and can be called more than
        // once.
        if (initTimer != null) {
            initTimer.cancel();

        }
        initTimer = null;
    }

    /**
     * Do When Init Timer Fired
     */
    private void onInitTimeout() {
        // Reports the timeout, marks init as failed, then notifies listeners with
        // EVT_INIT_COMPLETE(false) followed by EVT_RESUME_REQUEST.
        ErrorReporter errorReporter = new ErrorReporter(initParams.getTargetUIView().getContext());
        errorReporter.report("ArtiSDK Initialization Timeout!");
        //Alert ArtiSDK Initialization is Finished
        Log.d(TAG, "ArtiSDK Initialization finished");
        finishInit(false);
        fireEvent(AMEventType.EVT_RESUME_REQUEST);
    }

    /**
     * Update location
     */
    private void updateLocation() {

        // Runs on its own thread, so initialize continues without waiting for the location. The
        // result reaches ConfigManager for reportSession to read later.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                //Retrive Location from Location Provider
                final Location location = LocationProvider.getLocation(initParams.getTargetUIView().getContext());
                //Make Location Event from Location Provider
                if (location != null) {
                    // A null location leaves lat/lon and the stored location event unchanged.
                    initParams.setLat(location.getLatitude());
                    initParams.setLon(location.getLongitude());
                    ConfigManager.getInstance(initParams.getTargetUIView().getContext()).setLocationEvent(new LocationEvent(location));
                }
            }
        });

        t.start();
    }

    /**
     * Report the stored location event to the ad player
     */
    private void reportSession() {
        if (isInitialized()) {
            // Reads whatever event the location thread last stored in ConfigManager, which may
            // predate this init if the lookup has not finished.
            LocationEvent locationEvent = ConfigManager.getInstance(initParams.getTargetUIView().getContext()).getLocationEvent();
            adPlayer.reportSession(locationEvent);
        }
    }

    /**
     * Release the ad player before a new initialization
     */
    private void releaseAdPlayer() {
        if (isInitialized() && adPlayer != null) {
            adPlayer.release();
        }
    }

    /**
     * Send Init Complete Event
     *
     * @param result whether initialization succeeded
     */
    private void finishInit(boolean result) {
        // The flag is set before dispatching, so control calls made by listeners reacting to
        // EVT_INIT_COMPLETE pass the isInitialized check.
        setInitialized(result);
        //If an init timeout is set, save the remaining seconds to config
        if (hasInitTimeout() && result) {
            // Saved only on success and only when a positive timeout was configured.
            ConfigManager.getInstance(initParams.getTargetUIView().getContext()).setInitRemainingSeconds(remainingSeconds);
        }
        // Cancelling here means a completion that arrives before expiry stops onInitTimeout from
        // also firing.
        cancelInitTimer();
        dispatchEvent(AMEventType.EVT_INIT_COMPLETE, result);
        // Runs after the listeners are notified. After a failed init, isInitialized is false and
        // nothing is reported.
        reportSession();
    }

    private boolean isInitialized() {
        if (!initialized) {
            Logger2.debug(TAG, "HDK is IDLE");
        }
        return initialized;
    }

    @Override
    public void onInitComplete(boolean result) {
        finishInit(result);
    }

    @Override
    public void onSdkEvent(AMEventType eventType, Object data) {
        // EVT_ERROR is logged and never reaches listeners. Every other event is passed through
        // with its data.
        switch (eventType) {
            case EVT_ERROR:
                Logger2.info(TAG, AMEventType.getStringValue(eventType));

                break;
            default:
                dispatchEvent(eventType, data);
                break;
        }
    }

    /**
     * Fire an event
     *
     * @param eventType event to fire
     */
    private void fireEvent(AMEventType eventType) {
        // Events fired this way always carry a null payload.
        dispatchEvent(eventType, null);
    }

    /**
     * Dispatch an event
     *
     * @param eventType event to dispatch
     * @param data      event payload
     */
    private void dispatchEvent(AMEventType eventType, Object data) {
        AMEventListener l = listeners.get(eventType);
        if (l != null) {
            // The listener is called on whichever thread delivered the event, because
            // dispatchEvent does no posting of its own.
            l.onAMSDKEvent(eventType, data);
        }
    }

    boolean hasInitTimeout() {
        // A timeout of zero or below counts as no timeout.
        return initParams.getInitTimeout() > 0;
    }

    private void setInitialized(boolean b) {
        initialized = b;
    }
}
