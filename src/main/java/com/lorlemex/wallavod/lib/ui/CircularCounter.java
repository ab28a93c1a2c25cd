/*
 * The setters store a value and call invalidate, and onDraw works out the arc and the text from
 * the stored values on every draw.
 */
package com.lorlemex.wallavod.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The countdown ring: an arc for the part of the range left, with the seconds left in its middle.
 */
public class CircularCounter extends View {

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    /**
     * Starts at 1, and setRange keeps it at 1 or more, so onDraw never divides by zero.
     */
    private int mRange = 1;
    private int mValue;

    public CircularCounter(Context context) {
        this(context, null);
    }

    public CircularCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setColor(Color.WHITE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The ring's stroke width in dp.
     */
    public CircularCounter setFirstWidth(float width) {
        // Converts dp to pixels; for example, 4 dp at density 2 gives 8 px.
        mArcPaint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        invalidate();
        return this;
    }

    public CircularCounter setFirstColor(int color) {
        mArcPaint.setColor(color);
        mTextPaint.setColor(color);
        invalidate();
        return this;
    }

    /**
     * The value at which the ring is full.
     */
    public void setRange(int range) {
        mRange = range > 0 ? range : 1;
        invalidate();
    }

    public void setValues(int value) {
        mValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inset of half the stroke keeps the stroke inside the view's edges.
        float inset = mArcPaint.getStrokeWidth() / 2;
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The sweep starts at the top and is capped at a full circle; for example, value 3 with
        // range 10 gives 108°.
        canvas.drawArc(mBounds, -90, 360f * Math.min(mValue, mRange) / mRange, false, mArcPaint);
        mTextPaint.setTextSize(getHeight() / 2.5f);
        // Adding half of (descent + ascent), which is negative, moves the baseline so the text's
        // middle sits at the view's centre.
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(mValue), getWidth() / 2f, y, mTextPaint);
    }
}
