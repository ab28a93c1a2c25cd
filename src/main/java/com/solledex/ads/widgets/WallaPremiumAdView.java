/*
 * Shows an icon image for a premium ad that slides between a shown and a half-hidden offset on a
 * repeating schedule, opens a dialog for the ad through countAdView, and can remove itself after a
 * set time. setAd resets the state, reads the ad's timing strings, loads the icon with Glide and
 * starts the removal timer. Only a successful image load positions the icon, starts the slide loop
 * and builds the dialog. The loop is one Runnable reposted on a Handler, and the removal timer
 * hands destroyAd back to that Handler.
 */
package com.solledex.ads.widgets;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nineoldandroids.animation.ObjectAnimator;
import com.solledex.ads.listeners.IDestroyAdInterface;
import com.solledex.ads.logger.Logger;
import com.solledex.ads.objects.PremiumAd;

import java.util.Timer;
import java.util.TimerTask;

public class WallaPremiumAdView extends ImageView implements IDestroyAdInterface, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    /**
     * Fallback delays in ms, used while the matching timeout is -1; the show fallback drops to
     * 1000 after the first show step runs.
     */
    private int DEFAULT_SHOW_TIME_OUT = 3000;
    private int DEFAULT_HIDE_TIME_OUT = 3000;
    /**
     * -1 means not configured; setAd stores the ad's values here in milliseconds.
     */
    private int mShowTimeOut = -1;
    private int mHideTimeOut = -1;
    private int mShowCounter = 0;
    private int mLoopTimes = 0;
    private Context mContext;
    private PremiumAdDialog mDialog;
    private Handler mHandler;
    private ChangeButtonState mRunnable;
    private Timer mPremiumTimer;

    private int mDelayTimeRemoveSeconds = -1;


    public PremiumAd adData = null;
    private Application mApp = null;


    public WallaPremiumAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Handler bound to the constructing thread's looper; both the slide loop and the removal
        // callback run through it.
        mHandler = new Handler();
        mRunnable = new ChangeButtonState(true);

        initValues();
    }


    public void setAd(final PremiumAd ad, Application app ) {
        // Resets counters and timeouts first so a reused view does not keep the previous ad's
        // schedule.
        initValues();
        adData = ad;
        adData.countAdView(app);
        mApp = app;

        try {
            // Ad values are seconds held in strings, so "5" becomes 5000 ms; a string that does
            // not parse ends the block, and the remaining settings keep their reset values.
            if (adData.DelayTimeShow != null && !adData.DelayTimeShow.isEmpty())
                setShowTimeOut(Integer.parseInt(adData.DelayTimeShow) * 1000);

            if (adData.DelayTimeHide != null && !adData.DelayTimeHide.isEmpty())
                setHideTimeOut(Integer.parseInt(adData.DelayTimeHide) * 1000);

            if (adData.LoopTimes != null && !adData.LoopTimes.isEmpty())
                setLoopTimes(Integer.parseInt(adData.LoopTimes));

            if (adData.DelayTimeRemoveSeconds != -1)
                setDelayTimeToRemove(adData.DelayTimeRemoveSeconds);

        } catch (Exception e){}

        loadIconImage();

        // Reads the ad's value directly; -1 or 0 starts no removal timer.
        startPremiumTimer(adData.DelayTimeRemoveSeconds);
    }

    private void initValues() {
        mRunnable.setIsHide(true);
        mShowTimeOut = -1;
        mHideTimeOut = -1;
        mShowCounter = 0;
        mLoopTimes = 0;
        mDelayTimeRemoveSeconds = -1;

        // Starts the icon at the shown offset, the same position onShowView animates to.
        setTranslationX(-(this.getPaddingTop()));
    }

    private void loadIconImage() {
        String url = adData.IconBtnUrl;
        Glide.with(mContext).
                load(url).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the icon is hidden and the loop and dialog are never set up;
                        // returning false lets Glide go on with its normal handling.
                        setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        // Positioning needs the parent's measured height, so it runs only once the
                        // image is ready.
                        setPosition();

                        init();
                        setVisibility(View.VISIBLE);
                        return false;
                    }
                }).
                into(this);
    }

    private void setPosition() {
        // The parent must be a ViewGroup; the new RelativeLayout params keep only width and
        // height.
        ViewGroup rootView = ((ViewGroup) this.getParent());
        double percents = Integer.parseInt(adData.IconeHightPrecent);
        double ratio =  percents / 100.0;
        int rootHeight = rootView.getMeasuredHeight();
        // Top margin is a share of the parent height: IconeHightPrecent "25" with a height of 800
        // gives a margin of 200 px.
        double Y =  ratio * rootHeight;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height);
        lp.setMargins(0, (int)Y, 0, 0);
        setLayoutParams(lp);
    }

    public void init() {
        // The first loop step is a hide after the show timeout, which is 3000 ms unless setAd set
        // one.
        mHandler.postDelayed(mRunnable, mShowTimeOut == -1 ? DEFAULT_SHOW_TIME_OUT : mShowTimeOut);

        // The dialog is created only on the first successful load and reused afterwards.
        if (mDialog == null) {
            mDialog = new PremiumAdDialog(mContext, adData);
            mDialog.setOnDismissListener(this);
            mDialog.setOnShowListener(this);
        }
    }

    public void countAdView() {
        // Cancels pending loop steps before the dialog is shown and the click is counted.
        stopAnimation();

        if (mDialog != null)
            mDialog.show();

        adData.countAdClick(mApp);
        onShowView();
    }

    private void stopAnimation() {
        mHandler.removeCallbacks(mRunnable);
        onHideView();
    }

    private void onShowView() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationX", -getPaddingTop());
        anim.setDuration(450);
        anim.start();
    }

    private void onHideView() {
        // Slides half the layout width off the left edge: a width of 120 ends at -60.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationX", -(getLayoutParams().width/2));
        anim.setDuration(450);
        anim.start();
    }

    public void setShowTimeOut(int time) {
        mShowTimeOut = time;
    }

    public int getShowTimeOut() {
        return mShowTimeOut;
    }

    public void setHideTimeOut(int time) {
        mHideTimeOut = time;
    }

    public int getHideTimeOut() {
        return mHideTimeOut;
    }

    public void setLoopTimes(int times) {
        mLoopTimes = times;
    }

    public void setDelayTimeToRemove(int seconds) {
        mDelayTimeRemoveSeconds = seconds;
    }

    public int getLoopTimes() {
        return mLoopTimes;
    }

    @Override
    public void destroyAd() {
        this.setVisibility(GONE);
        // Removing callbacks and cancelling the timer keep both scheduled paths from running
        // again.
        stopAnimation();
        pause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        onHideView();
        adData.countAdForUrl("COLLAPSEURL");
    }

    @Override
    public void onShow(DialogInterface dialog) {
        adData.countAdForUrl("EXPANDURL");
    }

    /**
     * Drives the loop; mIsHide tells whether the next run hides or shows the icon.
     */
    private class ChangeButtonState implements Runnable {

        private boolean mIsHide;

        public ChangeButtonState(boolean isHide) {
            mIsHide = isHide;
        }

        public void setIsHide(boolean isHide) {
            mIsHide = true;
        }

        @Override
        public void run() {
            // Alternates between hiding and showing the button until the loop count is reached
            if (mIsHide) {
                mIsHide = false;
                onHideView();
                // With mLoopTimes 2, hides happen at counters 0, 1 and 2, and the third hide stops
                // the loop because 2 < 2 fails; with 0, the first hide stops it.
                if (mShowCounter < mLoopTimes) {
                    mHandler.postDelayed(this, mHideTimeOut != -1 ? mHideTimeOut : DEFAULT_HIDE_TIME_OUT);
                }
                else
                    stopAnimation();

                mShowCounter++;
            }
            else {
                mIsHide = true;
                onShowView();
                mHandler.postDelayed(this, mShowTimeOut != -1 ? mShowTimeOut : DEFAULT_SHOW_TIME_OUT);
                // After the first show step, every later show delay is 1000 ms, whatever setAd
                // configured.
                DEFAULT_SHOW_TIME_OUT = 1000;
                mShowTimeOut = 1000;
            }
        }
    }

    public synchronized void pause() {
        Logger.l("----------Pause AdView "+this);

        if (mPremiumTimer != null){
            mPremiumTimer.cancel();
            mPremiumTimer = null;
        }
    }

    /**
     * premiumTime is in seconds: 30 schedules the removal after 30000 ms. Any earlier timer is
     * cancelled first, also when no new one starts.
     */
    private void startPremiumTimer(long premiumTime){
        if (mPremiumTimer != null){
            mPremiumTimer.cancel();
            mPremiumTimer = null;
        }

        if (premiumTime >0){
            Logger.l("startFloatingTimer "+premiumTime);

            mPremiumTimer = new Timer();
            mPremiumTimer.schedule(new TimerTask() {

                @Override
                public void run() {

                    Logger.l("floating time ended");

                    // The TimerTask runs on the Timer's own thread, so destroyAd is posted to
                    // mHandler to change the view on the Handler's thread.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            destroyAd();
                        }

                    });

                }
            }, premiumTime * 1000);

        }
    }
}
