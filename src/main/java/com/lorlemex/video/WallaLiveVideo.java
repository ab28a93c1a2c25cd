/*
 * VideoView that registers itself as its own prepared, completion and error listener. When
 * playback is prepared, it keeps the MediaPlayer, applies the start-up mute choice and reports
 * onStartPlayVideo; setPlayVideo starts or pauses playback and reports that too. Volume changes go
 * through the kept MediaPlayer, so they take effect only after preparation.
 */
package com.lorlemex.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class WallaLiveVideo extends VideoView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    
    /**
     * Defaults to true, so video starts muted unless setSoundOffAtStart(false) runs before
     * preparation; onPrepared applies this value and overrides any earlier mute or unmute.
     */
    private boolean         mSoundOffAtStart    = true;
    private MediaPlayer     mediaPlayer;
    private boolean         mIsSoundOn;
    private VideoStateListener mVideoStateListener;
    private boolean         mIsPlaying;
    
    public WallaLiveVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnPreparedListener(this);
        this.setOnCompletionListener(this);
        this.setOnErrorListener(this);
    }
    
    public void setSoundOffAtStart(boolean soundOffAtStart) {
        mSoundOffAtStart = soundOffAtStart;
    }
    
    /**
     * set the listener to get notified when video starts plays or pauses
     */
    public void setVideoStateListener(VideoStateListener videoStateListener) {
        this.mVideoStateListener = videoStateListener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer = mp;
        playSound();
        
        // notify the listener about to start playing video
        if (mVideoStateListener != null) {
            mVideoStateListener.onStartPlayVideo();
        }
    }
    
    private void playSound() {
        if (mSoundOffAtStart) {
            mute();
        } else {
            unmute();
        }
    }

    /**
     * Sets the player volume to zero.
     */
    public void mute() {
        setVolume(0);
        mIsSoundOn = false;
    }

    /**
     * Sets the player volume to full.
     */
    public void unmute() {
        setVolume(100);
        mIsSoundOn = true;
    }
        
    // maps a 0-100 percentage onto a logarithmic volume scale
    private void setVolume(int volumePercent) {
        // An IllegalStateException from a player that rejects setVolume in its current state is
        // ignored, and the caller still updates mIsSoundOn.
        try {
            if (mediaPlayer != null) {
                // For example, 100 gives weight 0, log term 0 and volume 1.0; 0 gives ln100/ln100
                // and volume 0.0; 50 gives 1 - ln50/ln100, about 0.15. The weight-0 guard avoids
                // log(0), which is negative infinity.
                int inverseWeight = 100 - volumePercent;
                double numerator = (inverseWeight > 0) ? Math.log(inverseWeight) : 0;
                float log1 = (float) (1 - numerator / Math.log(100));

                // Before onPrepared the player is null, so mute and unmute only change mIsSoundOn.
                mediaPlayer.setVolume(log1, log1);
            }
        } catch (IllegalStateException e) {
        }
    }
    
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as unhandled, leaving it to VideoView's own handling.
        return false;
    }
    
    public boolean isSoundOn() {
        return mIsSoundOn;
    }
    
    /**
     * starts or pauses the video and notifies the listener about it
     */
    public void setPlayVideo(boolean doPlay) {
        if (doPlay) {
            start();
            
            if (mVideoStateListener != null) {
                mVideoStateListener.onPlayVideo();
            }
        } else {
            pause();
            
            if (mVideoStateListener != null) {
                mVideoStateListener.onPauseVideo();
            }
        }
        
        // Records the requested state, not the player's: completion, whose handler is empty, and
        // errors leave it unchanged.
        mIsPlaying = doPlay;
    }
    
    public boolean isVideoPlaying() {
        return mIsPlaying;
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {}

    /**
     * listener to get notified when video starts play/pause
     */
    public interface VideoStateListener {
        public void onStartPlayVideo();
        public void onPauseVideo();
        public void onPlayVideo();
    }
}
