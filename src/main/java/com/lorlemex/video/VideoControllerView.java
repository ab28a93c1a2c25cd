/*
 * The bar reaches the player only through MediaPlayerControl, and every path checks that the
 * player is not null, because it stays null until setMediaPlayer. One Handler runs two runnables:
 * one hides the bar after SHOW_TIME_MS, and the other refreshes the seek bar and times every
 * second while the bar shows. show restarts both and hide cancels both, so the last call decides
 * what is pending. The bar starts out GONE and needs setAnchorView to be placed.
 */
package com.lorlemex.video;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import mint.lib.R;

/**
 * The player's control bar: play/pause, the position with a seek bar, and full screen. It sits at the
 * bottom of its anchor, shows on toggleDisplay and hides itself after a few seconds.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * Times are in milliseconds, as formatTime reads them, and getBufferPercentage is 0 to 100, as
     * updateProgress divides it by 100.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    private static final int SHOW_TIME_MS = 3000;

    private MediaPlayerControl mPlayer;
    /**
     * Bound to the looper of the constructing thread, so both runnables run there.
     */
    private final Handler mHandler = new Handler();
    private final Button mPauseButton;
    private final Button mFullscreenButton;
    private final SeekBar mProgress;
    private final TextView mCurrentTime;
    private final TextView mEndTime;
    private boolean mShowing;

    private final Runnable mHide = this::hide;
    /**
     * It reposts itself only while mShowing is true, so the loop ends on its own after hide.
     */
    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mShowing) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_controller, this, true);
        mPauseButton = (Button) findViewById(R.id.controller_pause);
        mFullscreenButton = (Button) findViewById(R.id.controller_fullscreen);
        mProgress = (SeekBar) findViewById(R.id.controller_progress);
        mCurrentTime = (TextView) findViewById(R.id.controller_time_current);
        mEndTime = (TextView) findViewById(R.id.controller_time);

        // A pause happens only if the player allows it, while start is always called; show then
        // keeps the bar up for another SHOW_TIME_MS.
        mPauseButton.setOnClickListener(v -> {
            if (mPlayer == null) {
                return;
            }
            if (mPlayer.isPlaying()) {
                if (mPlayer.canPause()) {
                    mPlayer.pause();
                }
            } else {
                mPlayer.start();
            }
            updatePausePlay();
            show();
        });
        mFullscreenButton.setOnClickListener(v -> {
            if (mPlayer != null) {
                mPlayer.toggleFullScreen();
            }
            show();
        });
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || mPlayer == null) {
                    return;
                }
                // The long product avoids int overflow. For example, 7,200,000 ms × 500 / 1000
                // gives 3,600,000 ms, but the product would overflow an int.
                int position = (int) ((long) mPlayer.getDuration() * progress / seekBar.getMax());
                // Seeks only in a direction the player allows; a position equal to the current one
                // counts as forward.
                if (position < mPlayer.getCurrentPosition() ? mPlayer.canSeekBackward() : mPlayer.canSeekForward()) {
                    mPlayer.seekTo(position);
                }
                updateProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The bar stays up while it is dragged; onStopTrackingTouch calls show to restart
                // the timer.
                mHandler.removeCallbacks(mHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                show();
            }
        });
        setVisibility(GONE);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
        updateFullScreen();
    }

    /**
     * Places the bar at the bottom of the anchor, moving it from a previous anchor.
     */
    public void setAnchorView(ViewGroup view) {
        // A view can have only one parent, and addView to the new anchor would throw while the old
        // one holds it.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        view.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void toggleDisplay() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    public void updateFullScreen() {
        if (mPlayer != null) {
            mFullscreenButton.setText(mPlayer.isFullScreen() ? R.string.video_controller_exit_fullscreen : R.string.video_controller_fullscreen);
        }
    }

    private void show() {
        mShowing = true;
        setVisibility(VISIBLE);
        updatePausePlay();
        // Removing before posting keeps a single progress loop when show is called repeatedly.
        mHandler.removeCallbacks(mUpdateProgress);
        mHandler.post(mUpdateProgress);
        // Each show pushes the hide back to a full SHOW_TIME_MS from now.
        mHandler.removeCallbacks(mHide);
        mHandler.postDelayed(mHide, SHOW_TIME_MS);
    }

    private void hide() {
        mShowing = false;
        setVisibility(GONE);
        mHandler.removeCallbacks(mUpdateProgress);
        mHandler.removeCallbacks(mHide);
    }

    private void updatePausePlay() {
        if (mPlayer != null) {
            mPauseButton.setText(mPlayer.isPlaying() ? R.string.video_controller_pause : R.string.video_controller_play);
        }
    }

    private void updateProgress() {
        if (mPlayer == null) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // A zero or unknown duration would divide by zero, so the bar keeps its last progress.
        if (duration > 0) {
            mProgress.setProgress((int) ((long) mProgress.getMax() * position / duration));
        }
        // For example, 40% of a max of 1000 gives 400.
        mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * mProgress.getMax() / 100);
        mCurrentTime.setText(formatTime(position));
        mEndTime.setText(formatTime(duration));
    }

    private static String formatTime(int ms) {
        // Negative input shows as zero. For example, 3,725,000 ms gives 3725 s, which is 1:02:05,
        // and 65,000 ms gives 01:05.
        int seconds = Math.max(ms, 0) / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
