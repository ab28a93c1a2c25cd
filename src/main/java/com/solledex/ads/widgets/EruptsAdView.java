/*
 * Shows an EruptsAd as a dialog: after a delay it fills the WallaBannerAdView in its layout and
 * shows itself if an activity is visible, and once the ad reports its init done it drops the
 * container in with a bounce. The end of that animation adds the distance to the campaign, a
 * countdown that dismisses the dialog, and the close button. Dismissing destroys the ad view and
 * then calls the listener given to the constructor.
 */
package com.solledex.ads.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.shared.BaseMintApplication;
import com.solledex.ads.R;
import com.solledex.ads.helpers.LocationAdSettings;
import com.solledex.ads.listeners.InitListener;
import com.solledex.ads.objects.CampaignsObj;
import com.solledex.ads.objects.EruptsAd;

public class EruptsAdView extends Dialog {

    private Context mContext;
    private EruptsAd mAdData;
    private Location mUserCurrentLocation;
    private BaseMintApplication mAppContext;
    private Handler mHandler;
    private LocationAdSettings mLocationApi;
    /**
     * Caller's dismiss listener, called after the ad view is destroyed; may be null.
     */
    private DialogInterface.OnDismissListener mDismissListener;

    /**
     * Provider name given to the Location built for the campaign point.
     */
    private final String AD_LOCATION = "adLocation";

    /**
     * Takes the distance as whole meters.
     */
    private final String DISTANCE_FORMAT = "במרחק: %d מ׳";
    /**
     * Puts the seconds left after a fixed prefix, so 7 gives 00:07.
     */
    private final String TIMER_FORMAT = "00:0%d";

    public EruptsAdView(Context context, EruptsAd data, BaseMintApplication appContext, Location location, DialogInterface.OnDismissListener dismiss) {
        super(context, R.style.Dialog_Erupts_Ad);
        setContentView(R.layout.erupts_ad);
        // Touches outside the dialog don't close it.
        setCanceledOnTouchOutside(false);

        mContext = context;
        mAdData = data;
        mUserCurrentLocation = location;
        mAppContext = appContext;
        mHandler = new Handler();
        mLocationApi = new LocationAdSettings();
        mDismissListener = dismiss;
        // init runs after setContentView so the delayed runnable can find the layout's views.
        init();
    }

    private void init() {
        // Default delay is 2 s; DelayShowTime is whole seconds, so "3" gives 3000 ms, and a
        // non-numeric value keeps the default.
        int delayShowTime = 2000;
        if (mAdData.DelayShowTime != null) {
            try {
                delayShowTime = Integer.parseInt(mAdData.DelayShowTime) * 1000;
            } catch (NumberFormatException e) { }
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final WallaBannerAdView adView = findViewById(R.id.erupts_ad_view);
                // AdWidth and AdHeight are in dp and converted to px, with 20 dp margins on every
                // side.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(GeneralUtils.dpToPx(mAdData.AdWidth), GeneralUtils.dpToPx(mAdData.AdHeight));
                int marings = GeneralUtils.dpToPx(20);
                layoutParams.setMargins(marings, marings, marings, marings);

                adView.setLayoutParams(layoutParams);
                // The drop-in animation runs only if the dialog is already showing when init is
                // done; the error code isn't checked.
                adView.setAd(mAdData, mAppContext, new InitListener() {
                    @Override
                    public void onInitDone(int errorCode) {
                        if (EruptsAdView.this.isShowing()) {
                            startTopToBottomAnimation();
                        }
                    }
                });

                setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        adView.destroyAd();
                        if (mDismissListener != null) {
                            mDismissListener.onDismiss(dialogInterface);
                        }
                    }
                });

                // The dialog shows only if BaseMintApplication reports a visible activity,
                // otherwise it stays hidden; any exception from show is dropped.
                if (BaseMintApplication.isActivityVisible()) {
                    try {
                        EruptsAdView.this.show();
                    } catch (Exception e){}
                }
            }
        }, delayShowTime);
    }

    private void startTopToBottomAnimation() {
        FrameLayout container = findViewById(R.id.erupts_ad_container);
        // Starts 1000 px above its place and bounces down over one second; fillAfter keeps the
        // final position once it ends.
        final TranslateAnimation startShowAnimation = new TranslateAnimation(0, 0, -1000, 0);
        startShowAnimation.setInterpolator(new BounceInterpolator());
        startShowAnimation.setDuration(1000);
        startShowAnimation.setFillAfter(true);

        startShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Distance, timer and close button are set up only after the drop-in ends; the
                // close image is loaded from CloseBtnUrl with Glide.
                setDistance();
                setCountDownTimer();

                ImageView closeBtn = findViewById(R.id.erupts_close_btn);
                Glide.with(mContext).load(mAdData.CloseBtnUrl).into(closeBtn);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        container.startAnimation(startShowAnimation);
    }

    /**
     * With ShowDistance set, the campaign is looked up by ExclusiveName, and without a campaign or
     * a user location the text keeps its layout visibility. distanceTo returns meters and the cast
     * truncates, so 152.8 m shows 152.
     */
    private void setDistance() {
        TextView distance = findViewById(R.id.erupts_distance_txt);
        if (mAdData.ShowDistance) {
            CampaignsObj campProp = mLocationApi.getCampaigns().get(mAdData.ExclusiveName);
            if (campProp != null && mUserCurrentLocation != null) {
                Location adLocation = new Location(AD_LOCATION);
                adLocation.setLongitude(Double.parseDouble(campProp.Longitude));
                adLocation.setLatitude(Double.parseDouble(campProp.Latitude));
                float distInMeter = mUserCurrentLocation.distanceTo(adLocation);
                distance.setText(String.format(DISTANCE_FORMAT, (int)distInMeter));
                distance.setVisibility(View.VISIBLE);
            }
        } else {
            distance.setVisibility(View.GONE);
        }
    }

    /**
     * CloseDelayTime is whole seconds; each tick shows the whole seconds left, truncated, and the
     * end dismisses the dialog, which also runs the dismiss listener.
     */
    private void setCountDownTimer() {
        final TextView countDownTxt = findViewById(R.id.erupts_timer_txt);
        if (mAdData.CloseDelayTime != null) {
            try {
                int closeDelayTime = Integer.parseInt(mAdData.CloseDelayTime) * 1000;

                new CountDownTimer(closeDelayTime, 1000) {
                    public void onTick(long millisUntilFinished) {
                        countDownTxt.setText(String.format(TIMER_FORMAT, (millisUntilFinished / 1000)));
                    }

                    public void onFinish() {
                        EruptsAdView.this.dismiss();
                    }
                }.start();

            } catch (NumberFormatException e) {
                // A non-numeric delay hides the timer, and the dialog then doesn't close by
                // itself.
                countDownTxt.setVisibility(View.GONE);
            }
        } else {
            countDownTxt.setVisibility(View.GONE);
        }
    }
}
