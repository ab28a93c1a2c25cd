/*
 * Rating dialog view that inflates a star bar, a status line, a send button and a close button. It
 * shows a label for the chosen star count and reports send or close through RateViewActions. The
 * star listener keeps mUserRate, which onClick later passes to onRateDone.
 */
package com.lorlemex.wallavod.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorlemex.wallavod.lib.R;

public class RateView extends FrameLayout implements View.OnClickListener {
    private RatingBar mRatingBar;
    private TextView mRateText;
    private Button mSendBtn;
    private ImageView mCloseBtn;
    /**
     * Labels from R.array.rate_values, indexed by whole star count, so the array needs one entry
     * for each value from 0 to the bar's maximum.
     */
    private String[] mRateValues;
    private int mUserRate;

    /**
     * May stay null; onClick checks it before each callback.
     */
    private RateViewActions mActions;

    public RateView(Context context) {
        super(context);
        initView();
    }

    public RateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setRateViewActions(RateViewActions actions) {
        mActions = actions;
    }


    private void initView() {
        mRateValues = getResources().getStringArray(R.array.rate_values);
        LayoutInflater.from(getContext()).inflate(R.layout.rate_view, this, true);
        mCloseBtn = findViewById(R.id.rate_close_btn);
        mCloseBtn.setOnClickListener(this);
        mRatingBar = findViewById(R.id.rate_stars_bar);
        mRateText = findViewById(R.id.rate_state_title);
        mSendBtn = findViewById(R.id.rate_send_btn);
        mSendBtn.setOnClickListener(this);
        initRateBar();
    }


    private void initRateBar() {
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast drops any fraction: 3.5 stars gives 3 and shows the label at index 3.
                mUserRate = (int) rating;
                mRateText.setText(mRateValues[mUserRate]);
                // Making the button unclickable blocks sending zero stars.
                mSendBtn.setClickable(mUserRate != 0 ? true : false);
            }
        });
        mRatingBar.setRating(0);
        // The bar starts at 0, so setRating(0) calls no listener: the zero-star state is set here.
        mSendBtn.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        // library resource ids are not constant, so no switch here
        int id = v.getId();
        if (id == R.id.rate_close_btn) {
            if (null != mActions) {
                mActions.onRateClosed();
            }
        } else if (id == R.id.rate_send_btn) {
            // The button is disabled rather than made unclickable, so later rating changes, which
            // only toggle clickability, cannot send again.
            mSendBtn.setEnabled(false);
            mSendBtn.setText("");
            if (null != mActions) {
                mActions.onRateDone(mUserRate);
            }
        }
    }

    /**
     * Callbacks implemented by the host; onRateDone receives the whole star count.
     */
    public interface RateViewActions {
        void onRateDone(int rate);

        void onRateClosed();
    }
}
