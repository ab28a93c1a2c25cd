package com.solledex.ads.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView whose height follows its drawable's aspect ratio. The width is the fixed dp width when
 * one is given (never more than the parent allows), otherwise the width the parent offers. Without
 * a drawable of known size it measures like a plain ImageView.
 */
public class AspectRatioImageView extends ImageView {

    private final int mWidthDp;

    public AspectRatioImageView(Context context) {
        this(context, 0);
    }

    public AspectRatioImageView(Context context, int widthDp) {
        super(context);
        mWidthDp = widthDp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;
        if (mWidthDp > 0) {
            width = Math.round(mWidthDp * getResources().getDisplayMetrics().density);
            if (specMode != MeasureSpec.UNSPECIFIED) {
                width = Math.min(width, specSize);
            }
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            width = drawable.getIntrinsicWidth();
        } else {
            width = specSize;
        }
        // e.g. a 600x100 image at 360 px wide gives 60 px high
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
