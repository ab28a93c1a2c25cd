package com.drarozo.WallaVOD.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MainScrollView extends ScrollView {

    private GestureDetector mGestureDetector;

    public MainScrollView(Context context) {
        super(context);

        // Create a new gesture detector
        mGestureDetector = new GestureDetector(context, new YScrollDetector());

        // Turn off the faded edge
        setFadingEdgeLength(0);
    }

    public MainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Create a new gesture detector
        mGestureDetector = new GestureDetector(context, new YScrollDetector());

        // Turn off the faded edge
        setFadingEdgeLength(0);
    }

    public MainScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Create a new gesture detector
        mGestureDetector = new GestureDetector(context, new YScrollDetector());

        // Turn off the faded edge
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when ScrollView itself would and the detector reports a mostly vertical
        // scroll, so horizontal drags stay with the children. Because of &&, the detector sees
        // only events ScrollView already wants to intercept.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    // Return false if we're scrolling in the x direction
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A tie counts as horizontal: distanceX 5 with distanceY 5 gives false.
            return (Math.abs(distanceY) > Math.abs(distanceX));
        }
    }
}
