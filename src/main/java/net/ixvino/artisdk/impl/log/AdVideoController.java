/*
 * Plays one video ad inside the host layout's ad frame, with a transparent web overlay aligned
 * over the player and a centered spinner. The constructor builds these views and hides them.
 * playAd creates a new VideoPlayer, loads the URL through a callback, and starts a one-shot
 * countdown that fails the ad if the player never gets ready. It also starts a 500 ms background
 * poll that reports progress to the AdPlaybackListener and watches for stalled progress. Failures
 * end in onAdError, which calls resetAd to stop the poll and hide the views. Every visibility
 * change is posted to the main thread because the poll runs on its own executor thread.
 */
package net.ixvino.artisdk.impl.log;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.ixvino.artisdk.R;
import net.ixvino.artisdk.api.AMInitParams;
import net.ixvino.artisdk.impl.spinner.SpinnerController;
import net.ixvino.artisdk.impl.webview.AdCoverWebViewListener;
import net.ixvino.artisdk.impl.webview.AdView2;
import net.ixvino.artisdk.impl.webview.HdkPluginWebView;
import net.ixvino.artisdk.impl.config.ConfigManager;
import net.ixvino.artisdk.impl.util.Logger2;
import net.ixvino.artisdk.impl.util.ProgressTimer;
import net.ixvino.artisdk.impl.util.ViewUtils;
import net.ixvino.artisdk.impl.player.VideoPlayer;

public class AdVideoController {
	private static final String logTag = "HDK:: " + AdVideoController.class.getSimpleName();

	private Context appContext = null;
	private PlayerView playerView = null;
	private VideoPlayer exoPlayerBinder = null;
	private HdkPluginWebView hdkWebView;
	/**
	 * Milliseconds read from ConfigManager by startPlaybackTimers; stays -1 until the first
	 * playAd.
	 */
	private long adTimeoutMs = -1;
	/**
	 * Non-null only from startAdPlayTimer until the player is ready, has buffered data, fails or
	 * is reset. checkProgressTimeout runs only while this is null, so the countdown covers a stall
	 * at startup and ProgressTimer covers a stall later.
	 */
	private CountDownTimer playTimer = null;
	private SpinnerController spinnerController;
	private ScheduledExecutorService timerExecutor;
	/**
	 * Serializes updateProgress, which runs on the poll thread and also from the player's
	 * STATE_ENDED callback.
	 */
	private Object lock = new Object();
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Last reported position in seconds, clamped to 0..duration; resetPlayback sets it back to 0.
	 */
	private float adPosition;
	/**
	 * Never cleared between ads; it keeps the last positive duration read while playing and is 0
	 * before any reading.
	 */
	private float adDurationSeconds;
	private Rect customFrame;
	/**
	 * When true, no PlayerView is created and playAd does nothing.
	 */
	private boolean externalPlayer = false;
	private ProgressTimer progressTimer;
	private RelativeLayout targetFrame;
	private AdPlaybackListener listener;

	/**
	 * externalPlayer and targetFrame must be set before createPlayerView, which reads both. At
	 * this point exoPlayerBinder is still null, so the posted hidePlayerView finds nothing to
	 * hide.
	 */
	public AdVideoController(Context context, AMInitParams initParams, AdPlaybackListener listener, AdCoverWebViewListener adWebViewListener) {
		appContext = context;
		externalPlayer = initParams.isExternalAdPlayer();
		targetFrame = initParams.getTargetUIView().findViewById(R.id.ad_video_frame);
		createPlayerView();
		initHdkWebView(initParams, adWebViewListener);
		this.listener = listener;
		prepareViews();
		prepareOverlays();
		addSpinnerView(initParams);
		hideTargetView();
		hidePlayerView();
		hideOverlay();
	}

	/**
	 * Runs on the poll thread. The error is posted to the main thread because onAdError changes
	 * views and the countdown timer. Exceptions are caught so the fixed-rate task is not cancelled
	 * by a throw.
	 */
	private void checkProgressTimeout() {
		try {
			if (playTimer == null) {
				// A paused or stalled player asks ProgressTimer to take buffering into account as
				// well.
				boolean checkBuffer = !isPlaying();
				if (progressTimer.hasTimedOut(adPosition, checkBuffer)) {
					Runnable ui = new Runnable() {
						public void run() {
							onAdError("Ad Progress TIMEOUT!");
						}
					};
					mainHandler.post(ui);
				}
			}
		} catch (Exception exc) {
			Logger2.error(logTag, "", exc);
		}
	}
	
	/**
	 * Progress is reported only while playing, but the timeout check runs on every tick, so a
	 * stalled player still times out.
	 */
	private void updateAdProgress() {
		if (isPlaying()) {
			updateProgress(false);
		}
		checkProgressTimeout();
	}

	/**
	 * Stopping first leaves only one poll running. With an ad timeout of 10 seconds, ProgressTimer
	 * gets 10000 ms measured from now. The first tick runs immediately, then every 500 ms.
	 */
	private void startUpdateScheduler() {
		stopUpdateScheduler();
		Logger2.debug(logTag, "startUpdateAdVideoTimeScheduler");
		progressTimer = new ProgressTimer(System.currentTimeMillis(), ConfigManager.getInstance(appContext).getAdTimeoutSeconds() * 1000);
		timerExecutor = Executors.newSingleThreadScheduledExecutor();
		timerExecutor.scheduleAtFixedRate(new Runnable() {
			public void run() {
				updateAdProgress();
			}
		}, 0, 500, TimeUnit.MILLISECONDS);
	}

	/**
	 * shutdown lets a running tick finish but prevents further ones; clearing the field lets
	 * startUpdateScheduler create a new executor.
	 */
	private void stopUpdateScheduler() {
		Logger2.debug(logTag, "stopUpdateAdVideoTimeScheduler");
		if (timerExecutor != null && !timerExecutor.isShutdown()) {
			timerExecutor.shutdown();
			timerExecutor = null;
		}
	}
	
	/**
	 * Stops playback and the poll but leaves the views visible; a natural finish calls this
	 * directly, and resetAd adds the hiding.
	 */
	private void resetAdState() {
		hideSpinner();
		stopUpdateScheduler();
		pauseAd();
	}

	private boolean isPlaying() {
		boolean playing = false;
		if (exoPlayerBinder != null) {
			playing = exoPlayerBinder.isPlaying();
		}
		return playing;
	}
	
	/**
	 * A non-positive duration (not yet known) keeps the previous value. For example, 15000 ms
	 * becomes 15.0 seconds.
	 */
	private void updateAdDuration() {
		if (isPlaying()) {
			float dur = exoPlayerBinder.getDuration()/1000f;
			if (dur > 0) {
				adDurationSeconds = dur;
			}
		}
	}

	/**
	 * Returns 0 whenever the player is not playing, including when it is paused mid-ad; for
	 * example, 4200 ms becomes 4.2.
	 */
	public float getPosition() {
		return isPlaying() ? exoPlayerBinder.getPosition() / 1000f : 0;
	}

	/**
	 * Aligning every edge to the player view's id makes the overlay cover exactly the video
	 * rectangle. It starts invisible until progress is above 0. Returns null if construction
	 * throws, and initHdkWebView checks for that.
	 */
	private HdkPluginWebView createHdkWebView(
			Context context) {
		HdkPluginWebView hdkWebView = null;
		try {
			hdkWebView = new HdkPluginWebView(context);
			RelativeLayout.LayoutParams hdkVideoParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			hdkWebView.setId(R.id.hdk_plugin_webview);
			hdkVideoParams.addRule(RelativeLayout.ALIGN_START, R.id.ad_video_view);
			hdkVideoParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.ad_video_view);
			hdkVideoParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_video_view);
			hdkVideoParams.addRule(RelativeLayout.ALIGN_END, R.id.ad_video_view);
			hdkVideoParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ad_video_view);
			hdkVideoParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ad_video_view);
			hdkWebView.setLayoutParams(hdkVideoParams);
			hdkWebView.setBackgroundColor(Color.TRANSPARENT);
			hdkWebView.setVisibility(View.INVISIBLE);
		} catch (Exception exc) {
			Logger2.error(logTag, "createHdkPluginWebView: ", exc);
		}
		return hdkWebView;
	}

	private void setFrame(final int left, final int top, final int right, int bottom) {
		applyCustomFrame(new Rect(left, top, right, bottom));
	}

	/**
	 * The one-second ticks only log. onFinish fails the ad unless the countdown was cancelled
	 * first by READY, by BUFFERING with data, by an error or by a reset.
	 */
	private void startAdPlayTimer(long timeout) {
		stopAdPlayTimer();
		playTimer = new CountDownTimer(timeout, 1000) {
			public void onTick(long millisUntilFinished) {
                Logger2.debug(
						logTag, "Ad Play Timeout Tick: " + millisUntilFinished / 1000L);
			}

			public void onFinish() {
				onAdPlayTimeout();
			}
		}.start();
		Log.d(logTag, "****** startAdPlayTimer " + (timeout / 1000.0f) + " seconds");
	}

	/**
	 * Added after the overlay, so it is drawn above it in the frame.
	 */
	private void addSpinnerView(AMInitParams initParams) {
		if (spinnerController == null) {
			ImageView spinner = createSpinnerView(initParams.getTargetUIView().getContext());
			RelativeLayout frameView = initParams.getTargetUIView().findViewById(R.id.ad_video_frame);
			frameView.addView(spinner);
			spinnerController = new SpinnerController(spinner);
		}
	}

	/**
	 * An existing web view is reused. Init params and the listener are still applied and the
	 * plugin reloaded on every call.
	 */
	private void initHdkWebView(AMInitParams initParams, AdCoverWebViewListener adWebViewListener) {
		try {
			if (hdkWebView == null) {
				hdkWebView = createHdkWebView(initParams.getTargetUIView().getContext());
				RelativeLayout frameView = initParams.getTargetUIView().findViewById(R.id.ad_video_frame);
				frameView.addView(hdkWebView);
			} else {
				Logger2.debug(logTag, "------------ AMHdkPluginWebView Exists... ------------");
			}
			if (hdkWebView != null) {
				hdkWebView.setInitParams(initParams);
				hdkWebView.setAdCoverWebViewListener(adWebViewListener);
				hdkWebView.loadPlugin();
			} else {
				Logger2.error(logTag, "########### AMHdkPluginWebView is NULL!!! ###########");
			}
		} catch (Exception exc) {
			Logger2.error(logTag, "", exc);
		}
	}
	
	/**
	 * Example with a 15 s duration. At position 4.2 the result is min(4.1, 15) = 4.1; at position
	 * 0.05, -0.05 is clamped to 0; when finished, the result is 15. The 0.1 s offset keeps the
	 * reported value just behind the player.
	 */
	private void updateProgress(boolean isFinished) {
		synchronized (lock) {
			float adDuration = getDuration();
			float newPosition = isFinished ? adDuration : 
				Math.max((float)Math.min(getPosition() - 0.1, adDuration), 0);
			// The spinner hides once the position moves forward above 0 and shows while playing
			// with no advance. The listener receives every value, repeats included.
			if ((newPosition > 0) && (adPosition != newPosition)) {
				hideSpinner(); //hide spinner when playing
			} else if (isPlaying()) {
				showSpinner();
			}
			if (listener != null) {
				listener.onProgress(newPosition, adDuration);
			}
			adPosition = newPosition;
			if (adPosition > 0) {
				showOverlay();
			}
			if (isFinished) {
				resetAdState();
			}
		}
	}
	
	/**
	 * Sized from a dimension resource and centered; returns null if construction throws.
	 */
	private ImageView createSpinnerView(
			Context context) {
		ImageView spinnerView = null;
		try {
			spinnerView = new ImageView(context);
			RelativeLayout.LayoutParams hdkSpinnerParams = new RelativeLayout.LayoutParams(
					(int)context.getResources().getDimension(R.dimen.hdk_center_spinner_size),
					(int)context.getResources().getDimension(R.dimen.hdk_center_spinner_size));
			spinnerView.setId(R.id.hdk_img_spinner);
			hdkSpinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.hdk_img_spinner);
			spinnerView.setLayoutParams(hdkSpinnerParams);
			spinnerView.setBackgroundColor(Color.TRANSPARENT);
			spinnerView.setImageResource(R.drawable.ic_spinner);
			spinnerView.setVisibility(View.INVISIBLE);
		} catch (Exception exc) {
			Logger2.error(logTag, "createHdkPluginWebView: ", exc);
		}
		return spinnerView;
	}
	
	/**
	 * Only the overlay gets the frame; the player view keeps its own layout.
	 */
	private void applyCustomFrame(Rect frame) {
		customFrame = frame;
		if (hdkWebView != null) {
			hdkWebView.setCustomFrame(customFrame);
		}
	}
	
	/**
	 * loadAd reports back through the listener. A ready source is prepared on the same player,
	 * while an error or a null source fails the ad. Exceptions thrown synchronously are only
	 * logged.
	 */
	private void setContentUrl(String url) {
		try {
			exoPlayerBinder.loadAd(url, new VideoPlayer.PlayerListener() {

				@Override
				public void onSourceError(String error) {
					onAdError(error);
				}

				@Override
				public void onSourceReady(MediaSource mediaSource) {
					if (mediaSource != null) {
						exoPlayerBinder.prepareSource(mediaSource);
					} else {
						onAdError("MediaSource = NULL");
					}
				}
			});
		} catch (Exception exc) {
			Log.e(logTag, "EXCEPTION in setContentUrl:\n", exc);
		}
	}
	
	/**
	 * resetPlayback runs first so adPosition and any old countdown are cleared before the new
	 * source loads. Play is requested right away, while preparation finishes later in
	 * onSourceReady.
	 */
	private void prepareAndPlay(String url) {
		resetPlayback();
		setContentUrl(url);
		resumeAd();
	}
	
	/**
	 * The countdown is cancelled first so it cannot fire a second error for the same ad; resetAd
	 * then stops the poll and hides everything.
	 */
	private void onAdError(String errMsg) {
		stopAdPlayTimer();
		resetAd();
		if (listener != null) {
			listener.onError("ExoPlayer Error: " + errMsg);
		}
	}

	private void prepareViews() {
	}

	private void prepareOverlays() {
	}

	private void releaseExtras() {
	}

	/**
	 * Skipped for an external player or when a view already exists; centered at wrap_content
	 * inside targetFrame.
	 */
	private void createPlayerView() {
		try {
			if ((playerView == null) && (!externalPlayer)) {
				playerView = new PlayerView(appContext);
				playerView.setId(R.id.ad_video_view);
				playerView.setFocusable(true);
				playerView.setUseController(false);
				RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				playerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				playerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				playerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				playerView.setLayoutParams(playerParams);
				ViewUtils.addToParent(playerView, targetFrame, false);
			} else {
				Logger2.debug(logTag, "------------ Ad Player Exists... ------------");
			}
		} catch (Throwable exc) {
			Log.e(logTag, "", exc);
		}
	}

	/**
	 * A fresh player is bound to playerView on every playAd; its listeners feed state changes into
	 * the timers and progress.
	 */
	private void createExoPlayer() {
		try {
			exoPlayerBinder = new VideoPlayer(appContext, playerView);
			exoPlayerBinder.setKeepScreenOn(true);
			exoPlayerBinder.addPlayerListener(new Player.EventListener() {

				public void onTimelineChanged(Timeline timeline,
											  Object manifest, int reason) {
					Logger2.debug(logTag, "onTimelineChanged");
				}

				public void onTracksChanged(TrackGroupArray trackGroups,
											TrackSelectionArray trackSelections) {
					Logger2.debug(logTag, "onTracksChanged");
				}

				public void onLoadingChanged(boolean isLoading) {
					Logger2.debug(logTag, "onLoadingChanged(" + isLoading + ")");
				}

				public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
					Logger2.debug(logTag, "onPlayerStateChanged(" + playWhenReady + ", " + playbackState + ")");
					switch (playbackState) {
					case Player.STATE_ENDED: {
						// Guards against a repeated end: once updateProgress(true) has set
						// adPosition to the duration, for example 15 of 15, a later STATE_ENDED is
						// ignored.
						if (adPosition < getDuration()) {
							Logger2.debug(logTag, "ExoPlayer.STATE_ENDED");
							updateProgress(true);
						} else {
							Logger2.debug(logTag, "Already Finished AD => IGNORING ExoPlayer.STATE_ENDED!");
						}
						break;
					}
					case Player.STATE_IDLE: {
						Logger2.debug(logTag, "ExoPlayer.STATE_IDLE");
						break;
					}
					case Player.STATE_BUFFERING: {
						Logger2.debug(logTag, "ExoPlayer.STATE_BUFFERING");
						// Buffering alone does not count as started; only buffered data above 0
						// cancels the startup countdown.
						if ((exoPlayerBinder != null) && (exoPlayerBinder.getBufferedPercent() > 0)) {
							stopAdPlayTimer();
						}
						break;
					}
					case Player.STATE_READY: {
						Logger2.debug(logTag, "ExoPlayer.STATE_READY");
						stopAdPlayTimer();
						break;
					}
					}
				}

				public void onPlayerError(ExoPlaybackException error) {
					Logger2.error(logTag, "onPlayerError:", error);
					onAdError(error.getMessage());
				}

				public void onPositionDiscontinuity(int reason) {
					Logger2.debug(logTag, "onPositionDiscontinuity(" + reason + ")");
				}

				public void onPlaybackParametersChanged(
						PlaybackParameters playbackParameters) {
					Logger2.debug(logTag, "onPlaybackParametersChanged");
				}

				public void onSeekProcessed() {
					Logger2.debug(logTag, "onSeekProcessed");
				}

				public void onRepeatModeChanged(int repeatMode) {
					Logger2.debug(logTag, "onRepeatModeChanged(" + repeatMode + ")");
				}

				public void onShuffleModeEnabledChanged(
						boolean shuffleModeEnabled) {
					Logger2.debug(logTag, "onShuffleModeEnabledChanged(" + shuffleModeEnabled + ")");
				}

			});
			exoPlayerBinder.addVideoListener(new VideoListener() {

				@Override
				public void onVideoSizeChanged(int width, int height,
											   int unappliedRotationDegrees, float pixelWidthHeightRatio) {
					Logger2.debug(
							logTag,
							"onVideoSizeChanged( width=" + width + ", height=" + height
									+ ", unappliedRotationDegrees=" + unappliedRotationDegrees
									+ ", pixelWidthHeightRatio=" + pixelWidthHeightRatio);
					// The overlay follows the video's pixel size with its origin at 0,0.
					setFrame(0, 0, width, height);
				}

				@Override
				public void onRenderedFirstFrame() {
				}

				@Override
				public void onSurfaceSizeChanged(int width, int height) {
					Logger2.debug(logTag, "onSurfaceSizeChanged: " + width + " " + height);
				}
			});
		} catch (Exception exc) {
			Logger2.error(logTag, "allocExoPlayerBinder: ", exc);
		}
	}
	
	/**
	 * The field is cleared even when there was no player, so the later null checks in other
	 * methods skip it.
	 */
	private void releaseExoPlayer() {
		try {
			if (exoPlayerBinder != null) {
				exoPlayerBinder.release();
			}
			exoPlayerBinder = null;
		} catch (Exception exc) {
			Logger2.error(logTag, "releaseExoPlayerBinderPlayer: ", exc);
		}
	}
	
	/**
	 * For example, 8 seconds becomes an 8000 ms countdown.
	 */
	private void startPlaybackTimers() {
		adTimeoutMs = ConfigManager.getInstance(appContext).getAdTimeoutSeconds() * 1000;
		startAdPlayTimer(adTimeoutMs);
		ConfigManager.getInstance(appContext).getMaxDuration();
	}

	/**
	 * Safe to call repeatedly; it does nothing once the timer is cleared.
	 */
	private void stopAdPlayTimer() {
		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
			Log.d(logTag, "stopAdPlayTimer");
		}
	}
	
	private void onAdPlayTimeout() {
		onAdError("========= Ad Play Timeout! =========");
	}
	
	/**
	 * Zeroing adPosition lets the next ad's spinner and STATE_ENDED comparisons start from
	 * scratch.
	 */
	private void resetPlayback() {
		try {
			stopAdPlayTimer();
			pauseAd();
			adPosition = 0;
		} catch (Exception exc) {
			Logger2.error(logTag, "", exc);
		}
	}

	/**
	 * Returns null after release.
	 */
	public AdView2 getHdkWebView() {
		return hdkWebView;
	}
	private void showSpinner() {
		Runnable uiRunnable = new Runnable() {

			@Override
			public void run() {
				if (spinnerController != null) {
					if (!spinnerController.isVisible()) { //not visible
						spinnerController.show();
					}
				}
			}
		};
		mainHandler.post(uiRunnable);
	}
	
	private void hideSpinner() {
		Runnable uiRunnable = new Runnable() {

			@Override
			public void run() {
				if (spinnerController != null) {
					spinnerController.hide();
				}
			}
		};
		mainHandler.post(uiRunnable);
	}

	public void setPlayerVolume(float volume) {
		if (exoPlayerBinder != null) {
			exoPlayerBinder.setVolume(volume);
		}
	}

	public void updateFrame(Rect frame) {
		applyCustomFrame(frame); //update only HDK
	}
	
	/**
	 * The old player is released before a new one is created, so at most one exists. Timers start
	 * after loading begins, and the views are shown last. Any exception is reported to the
	 * listener through onAdError.
	 */
	public void playAd(String url) {
		try {
			if (!externalPlayer) {
				Log.d(logTag, "playAd ==> " + url);
				showSpinner();
				releaseExoPlayer();
				createExoPlayer();
				prepareAndPlay(url);
				startPlaybackTimers();
				startUpdateScheduler();
				showTargetView();
				showPlayerView();
			}
		} catch (Exception exc) {
			Logger2.error(logTag, "Failed to start player", exc);
			onAdError(exc.getMessage());
		}
	}

	/**
	 * Used by errors and by release; unlike resetAdState it also hides the frame, player and
	 * overlay.
	 */
	public void resetAd() {
		resetAdState();
		hideTargetView();
		hidePlayerView();
		hideOverlay();
	}

	public void setPlayerSpeed(float adSpeed) {
		if (exoPlayerBinder != null) {
			exoPlayerBinder.setSpeed(adSpeed);
		}
	}
	
	public void pauseAd() {
		if (exoPlayerBinder != null) {
			exoPlayerBinder.pause();
			Log.d(logTag, "Pause Ad");
		}
	}

	public void resumeAd() {
		if (exoPlayerBinder != null) {
			exoPlayerBinder.play();
			Log.d(logTag, "Resume Ad");
		}
	}
	
	/**
	 * Refreshes the cached value if possible, then returns it in seconds.
	 */
	public float getDuration() {
		updateAdDuration();
		return adDurationSeconds;
	}
	
	/**
	 * The listener is cleared first so the resets below report nothing. The posted hide runnables
	 * run after spinnerController and hdkWebView are nulled here, so their null checks skip them.
	 */
	public void release() {
		releaseExtras();
		stopAdPlayTimer();
		listener = null;
		if (spinnerController != null) {
			spinnerController.release();
			spinnerController = null;
		}
		resetAd();
		resetPlayback();
		releaseExoPlayer();
		if (hdkWebView != null) {
			hdkWebView.release();
			hdkWebView = null;
		}
	}

	/**
	 * Posted because callers include the poll thread; the null check tolerates a missing frame.
	 */
	public void hideTargetView() {
		Runnable uiRunnable = new Runnable() {

			@Override
			public void run() {
				if (targetFrame != null) {
					Logger2.debug(logTag, "hideTargetUIView");
					targetFrame.setVisibility(View.INVISIBLE);
				}
			}
		};
		mainHandler.post(uiRunnable);
	}

	public void showTargetView() {
		Runnable uiRunnable = new Runnable() {

			@Override
			public void run() {
				if (targetFrame != null) {
					Logger2.debug(logTag, "showTargetUIView");
					targetFrame.setVisibility(View.VISIBLE);
				}
			}
		};
		mainHandler.post(uiRunnable);
	}

	/**
	 * Does nothing until playAd has created a player, and nothing after release.
	 */
	public void hidePlayerView() {
		Runnable uiRunnable = new Runnable() {

			@Override
			public void run() {
				if (exoPlayerBinder != null) {
					Logger2.debug(logTag, "hidePlayerView");
					exoPlayerBinder.setPlayerViewVisibility(View.INVISIBLE);
					exoPlayerBinder.setVideoSurfaceVisibility(View.INVISIBLE);
				}
			}
		};
		mainHandler.post(uiRunnable);
	}

	public void showPlayerView() {
		Runnable uiRunnable = new Runnable() {

			@Override
			public void run() {
				if (exoPlayerBinder != null) {
					Logger2.debug(logTag, "showPlayerView");
					exoPlayerBinder.setPlayerViewVisibility(View.VISIBLE);
					exoPlayerBinder.setVideoSurfaceVisibility(View.VISIBLE);
				}
			}
		};
		mainHandler.post(uiRunnable);
	}

	/**
	 * Triggered by updateProgress once progress is above 0.
	 */
	public void showOverlay() {
		Runnable uiRunnable = new Runnable() {

			@Override
			public void run() {
				if (hdkWebView != null) {
					Logger2.debug(logTag, "showHdkOverlay");
					hdkWebView.setVisibility(View.VISIBLE);
				}
			}
		};
		mainHandler.post(uiRunnable);
	}

	/**
	 * The null check lets runnables still queued after release do nothing.
	 */
	public void hideOverlay() {
		Runnable uiRunnable = new Runnable() {

			@Override
			public void run() {
				if (hdkWebView != null) {
					Logger2.debug(logTag, "hideHdkOverlay");
					hdkWebView.setVisibility(View.INVISIBLE);
				}
			}
		};
		mainHandler.post(uiRunnable);
	}
}
