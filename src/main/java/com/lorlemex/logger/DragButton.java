/*
 * On down, onTouchEvent records the raw touch point and the current translation. Each move then
 * sets the translation to that start translation plus the finger's raw offset, so the label
 * follows the finger. Down and move are consumed here; other actions go to TextView.
 */
package com.lorlemex.logger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A label that the finger drags around its parent. A click that does not come from a touch (for
 * example from accessibility) is reported through onSingleTap.
 */
public class DragButton extends TextView {

    private float mDownRawX;
    private float mDownRawY;
    private float mDownTranslationX;
    private float mDownTranslationY;

    public DragButton(Context context) {
        super(context);
    }

    public DragButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onSingleTap() {
    }

    @Override
    public boolean performClick() {
        onSingleTap();
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own coordinates shift as it
                // is translated. For example, down at raw x=100 with translation 20, then a move
                // to x=130, gives translation 50.
                mDownRawX = ev.getRawX();
                mDownRawY = ev.getRawY();
                mDownTranslationX = getTranslationX();
                mDownTranslationY = getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(mDownTranslationX + ev.getRawX() - mDownRawX);
                setTranslationY(mDownTranslationY + ev.getRawY() - mDownRawY);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
