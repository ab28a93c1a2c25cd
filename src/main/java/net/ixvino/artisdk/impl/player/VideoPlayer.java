/*
 * Wraps an ExoPlayer instance bound to a PlayerView for ad playback. loadAd resolves the URL and
 * builds a media source on a new thread, then posts either the source or an error message to the
 * PlayerListener on the main thread. prepareSource hands a source to the player, and play and
 * pause set playWhenReady. Each player operation is skipped when the player is null, which is the
 * case after release or after a constructor failure that happens before the player is built.
 */
package net.ixvino.artisdk.impl.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import net.ixvino.artisdk.impl.util.Logger2;
import net.ixvino.artisdk.impl.util.UrlResolver;

public class VideoPlayer {
    private static final String TAG = "HDK:: " + VideoPlayer.class.getSimpleName();
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private Timeline.Window window;
    private DataSource.Factory dataSourceFactory;
    /**
     * Mirrors the last play or pause request. isPlaying returns this value rather than asking
     * ExoPlayer, so it stays true while buffering and after release.
     */
    private boolean playWhenReady;
    /**
     * Snapshot taken in release just before the player is freed.
     */
    private int lastWindowIndex;
    private Timeline.Period period;
    private PlayerListener listener = null;
    private boolean wasPlayWhenReady;

    public VideoPlayer(Context context, PlayerView playerView) {
        try {
            this.playerView = playerView;
            this.playerView.requestFocus();
            this.playerView.hideController();

            wasPlayWhenReady = false;

            // One data source factory feeds every media source type built below. It uses the class
            // name as the application part of the user agent and attaches a bandwidth meter.
            dataSourceFactory = new DefaultDataSourceFactory(
                    context,
                    Util.getUserAgent(
                            // Application Context
                            context,
                            // Application name for the user agent
                            VideoPlayer.class.getSimpleName()
                    ),
                    // Default Bandwidth Meter
                    new DefaultBandwidthMeter.Builder(context).build()
            );

            // Window & Period
            window = new Timeline.Window();
            period = new Timeline.Period();

            // Track Selector
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            // The adaptive selection factory lets the selector switch between tracks of different
            // quality during playback.
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);

            player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();

            this.playerView.setPlayer(player);
        } catch (Exception e) {
            // A failure before the player is built leaves player null, which turns later calls
            // into no-ops.
            Log.e(TAG, "", e);
        }
    }

    /**
     * Maps an ExoPlayer content-type constant to a source factory. DASH and SmoothStreaming wrap
     * the data source in a chunk source, while HLS and progressive use it directly. Unknown values
     * fall back to progressive.
     */
    private MediaSource createMediaSource(int type, Uri uri) {
        MediaSource ret = null;
        switch (type) {
            case C.TYPE_DASH:
                ret = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory),
                        dataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_SS:
                ret = new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(dataSourceFactory),
                        dataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                ret = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
            default:
                ret = new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
                break;
        }
        return ret;
    }

    private void loadSource(String videoUrl) {
        try {
            // Runs on the worker thread started by loadAd, so URL resolution and any content-type
            // lookup happen off the main thread.
            String resolvedUrl = UrlResolver.resolve(videoUrl);
            Uri uri = Uri.parse(resolvedUrl);
            // The type is first inferred from the last path segment's extension; for example, a
            // path ending in .m3u8 gives TYPE_HLS. Only TYPE_OTHER triggers the content-type
            // lookup.
            int type = Util.inferContentType(uri.getLastPathSegment());
            if (type == C.TYPE_OTHER) {
                type = resolveContentType(resolvedUrl);
            }
            MediaSource mediaSource = createMediaSource(type, uri);           
            deliverSource(mediaSource);
        } catch (Exception e) {
            // Any failure, including an unparsable URL, becomes an error message for the listener.
            // That message may be null.
            deliverError(e.getMessage());
        }
    }

    private int resolveContentType(String videoUrl) {
        int ret = C.TYPE_OTHER;
        String contentType = UrlResolver.getContentType(videoUrl);
        if (contentType != null) {
            // A case-insensitive match on "mpeg", as in "application/x-mpegURL", selects HLS. Any
            // other or missing type stays TYPE_OTHER and goes to the progressive source.
            if (contentType.toLowerCase().contains("mpeg")) {
                ret = C.TYPE_HLS;
            }
        }
        return ret;
    }

    private void deliverSource(final MediaSource source) {
        // The listener field is read when the runnable runs, not when it is posted, so a release
        // in between drops the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSourceReady(source);
                }
            }
        });
    }

    private void deliverError(final String s) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSourceError(s);
                }
            }
        });
    }

    public int getBufferedPercent() {
        if (player != null) {
            // Percentage from 0 to 100 of how far ExoPlayer has buffered.
            return player.getBufferedPercentage();
        }
        return 0;
    }

    public long getDuration() {
        long ret = 0l;
        if (player != null) {
            // ExoPlayer returns C.TIME_UNSET while the duration is unknown, so callers can receive
            // that constant rather than 0.
            ret = player.getDuration();
        }
        return ret;
    }

    public long getPosition() {
        long ret = 0l;
        if (player != null) {
            ret = player.getCurrentPosition();
        }
        return ret;
    }

    public float getVolume() {
        float ret = 0;
        if (player != null) {
            ret = player.getVolume();
        }
        return ret;
    }

    public boolean isPlaying() {
        // Reflects the requested state rather than ExoPlayer's actual playback state.
        return playWhenReady;
    }

    public void release() {
        try {
            // Cleared first, so a source or error that is still being posted finds no listener and
            // is dropped.
            listener = null;
            if (player != null) {
                wasPlayWhenReady = player.getPlayWhenReady();
                lastWindowIndex = player.getCurrentWindowIndex();
                player.release();
                player = null;
                trackSelector = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public void scaleVolume(float v) {
        if (player != null) {
            // Combines the current volume with the factor through VolumeUtils, and setVolume then
            // normalizes the result before applying it.
            setVolume(VolumeUtils.scale(getVolume(), v));
        }
    }

    public void setVideoSurfaceVisibility(int visibility) {
        if (playerView != null && playerView.getVideoSurfaceView() != null) {
            playerView.getVideoSurfaceView().setVisibility(visibility);
        }
    }

    public void setVolume(float v) {
        if (player != null) {
            // Every volume change passes through VolumeUtils.normalize before it reaches
            // ExoPlayer.
            float val = VolumeUtils.normalize(v);
            player.setVolume(val);
            Logger2.debug(TAG, "setVolume(" + val + ")");
        }
    }

    public void addPlayerListener(Player.EventListener eventListener) {
        if (player != null) {
            player.addListener(eventListener);
        }
    }

    public void prepareSource(MediaSource mediaSource) {
        if (player != null) {
            player.prepare(mediaSource);
        }
    }

    public void addVideoListener(VideoListener videoListener) {
        if (player != null) {
            player.addVideoListener(videoListener);
        }
    }

    public void loadAd(final String videoAdUrl, PlayerListener listener) {
        // Only one listener is kept. A second loadAd replaces it, so results from an earlier load
        // are delivered to the newer listener.
        this.listener = listener;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                loadSource(videoAdUrl);
            }
        });

        t.start();
    }

    public void setKeepScreenOn(boolean b) {
        if (playerView != null) {
            playerView.setKeepScreenOn(b);
        }
    }

    public void play() {
        if (player != null) {
            // Playback begins only once a prepared source is ready. Calling this before
            // prepareSource just records the request.
            playWhenReady = true;
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public void setPlayerViewVisibility(int visibility) {
        if (playerView != null) {
            playerView.setVisibility(visibility);
        }
    }

    public void setSpeed(float speed) {
        if (player != null) {
            player.setPlaybackSpeed(speed);
        }
    }

    public void pause() {
        if (player != null) {
            playWhenReady = false;
            player.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * Receives the outcome of loadAd on the main thread: either a built media source or an error
     * message.
     */
    public interface PlayerListener {
        void onSourceReady(MediaSource source);

        void onSourceError(String msg);
    }
}
