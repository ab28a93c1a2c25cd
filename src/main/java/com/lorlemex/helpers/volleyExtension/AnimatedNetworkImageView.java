/*
 * Network image view that, when a bitmap arrives from the network rather than the cache, fades out
 * the current placeholder, swaps in the bitmap and then fades it in. setImageUrl records whether
 * the loader already holds the image before handing off to the base class. setImageBitmap uses
 * that flag and the animate switch to choose between the animated path and the immediate one.
 */
package com.lorlemex.helpers.volleyExtension;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * A {@link NetworkImageView} that fades in to the bitmap showing up instead of popping in.
 */
public class AnimatedNetworkImageView extends NetworkImageView {

    /**
     * Milliseconds; the fade-out uses it once and the fade-in uses twice it, 300 ms.
     */
    private static final int ANIM_DURATION = 150;

    /**
     * True when the image was in the loader's cache for the view's current size and scale type at
     * setImageUrl time; such bitmaps appear without a fade.
     */
    private boolean isCached;
    private boolean shouldAnimate = true;
    /**
     * Cleared only for the re-entrant call made after the fade-out, so that call takes the
     * immediate branch; the immediate branch sets it back to true.
     */
    private boolean shouldFadePlaceHolder = true;

    public AnimatedNetworkImageView(Context context) {
        super(context);
    }

    public AnimatedNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(final Bitmap bm) {
        // Example: an uncached load with animation on fades alpha from 1 to 0 over 150 ms, then
        // sets the bitmap and fades alpha from 0 to 1 over 300 ms.
        if (shouldAnimate && shouldFadePlaceHolder && !this.isCached) {
            ObjectAnimator animate = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            animate.setDuration(ANIM_DURATION);

            animate.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    shouldFadePlaceHolder = false;
                    setImageBitmap(bm);

                    ObjectAnimator.ofFloat(AnimatedNetworkImageView.this, "alpha", 0f, 1f).setDuration(2 * ANIM_DURATION).start();
                }
            });
            animate.start();
        } else {
            super.setImageBitmap(bm);
            shouldFadePlaceHolder = true;
        }
    }

    // Mark if this imageView should animate while loading.
    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Computed before super.setImageUrl so the flag matches this URL when the resulting bitmap
        // reaches setImageBitmap; width and height are 0 if the view has not been laid out yet.
        this.isCached = imageLoader.isCached(url, getWidth(), getHeight(), getScaleType());

        super.setImageUrl(url, imageLoader);
    }

}
