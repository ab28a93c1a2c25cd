/*
 * Custom view that inflates a layout holding a CircularCounter and counts down in whole seconds.
 * It updates the circle on each tick and fires its own click when time runs out. mCurrentTime is
 * shared by start, the timer callbacks and stop, so a stopped countdown resumes from the seconds
 * left when it is started again. Detaching from the window stops the timer.
 */
package com.lorlemex.wallavod.lib.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lorlemex.wallavod.lib.R;

public class CountdownCircleView extends RelativeLayout {
    private CircularCounter mCircle;
    private CountDownTimer mTimer;
    /**
     * -1 marks that no countdown has started yet.
     */
    private int mCurrentTime = -1;

    public CountdownCircleView(Context context) {
        super(context);
        initView();
    }

    public CountdownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CountdownCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.countdown_layout, this, true);
        mCircle = findViewById(R.id.countdown_circle);
        initCircle();
    }


    private void initCircle() {
        mCircle.setFirstWidth(2f)
                .setFirstColor(getResources().getColor(android.R.color.white))
                .setBackgroundColor(getResources().getColor(android.R.color.transparent));

    }


    /**
     * Only the first call uses currentPlayTime; later calls restart from the seconds left. Any
     * running timer is cancelled first, so two timers never tick together.
     */
    public void startCountdown(int currentPlayTime) {
        if (mCurrentTime == -1) {
            mCurrentTime = currentPlayTime;
        }
        mCircle.setRange(mCurrentTime);

        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }

        mTimer = new CountDownTimer(mCurrentTime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder: 4700 ms left shows 4.
                mCurrentTime = (int) (millisUntilFinished / 1000);
                mCircle.setValues(mCurrentTime);
            }

            public void onFinish() {
                mCircle.setValues(0);
                performClick();
            }
        }.start();
    }


    public void stopCountdown() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountdown();
    }
}
