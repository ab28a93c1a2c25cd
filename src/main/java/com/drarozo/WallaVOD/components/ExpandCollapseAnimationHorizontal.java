package com.drarozo.WallaVOD.components;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens or closes a view by animating its width. Type 0 opens: the view is made visible and grows
 * from 0 to the width it measures to. Type 1 closes: the view shrinks from its current width to 0
 * and is then GONE. At the end the view's own width spec (from its layout) is put back, so the next
 * opening measures the same width again.
 */
public class ExpandCollapseAnimationHorizontal extends Animation {

    private static final int OPEN = 0;

    private final View mView;
    private final int mType;
    private final ViewGroup.LayoutParams mLayoutParams;
    private final int mWidthSpec;
    private final int mWidth;

    public ExpandCollapseAnimationHorizontal(View view, int type) {
        mView = view;
        mType = type;
        mLayoutParams = view.getLayoutParams();
        mWidthSpec = mLayoutParams.width;
        if (type == OPEN) {
            mWidth = measureOpenWidth();
            mLayoutParams.width = 0;
            view.setVisibility(View.VISIBLE);
            view.requestLayout();
        } else {
            mWidth = view.getWidth();
        }
    }

    /**
     * A fixed width from the layout is used as it is. MATCH_PARENT and WRAP_CONTENT are measured
     * against the parent's inner width (unbounded when the parent has not been laid out yet).
     */
    private int measureOpenWidth() {
        if (mWidthSpec > 0) return mWidthSpec;
        int available = 0;
        if (mView.getParent() instanceof View) {
            View parent = (View) mView.getParent();
            available = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        }
        int widthMeasureSpec;
        if (available <= 0) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        } else if (mWidthSpec == ViewGroup.LayoutParams.MATCH_PARENT) {
            return available;
        } else {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.AT_MOST);
        }
        mView.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return mView.getMeasuredWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            int grown = (int) (mWidth * interpolatedTime);
            mLayoutParams.width = mType == OPEN ? grown : mWidth - grown;
        } else {
            mLayoutParams.width = mWidthSpec;
            if (mType != OPEN) {
                mView.setVisibility(View.GONE);
            }
        }
        mView.requestLayout();
    }
}
