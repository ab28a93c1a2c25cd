package com.lorlemex.helpers;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * The app's fonts, loaded once from assets, as spans for styled text.
 */
public class Fonts {

    private static Fonts sInstance;

    /**
     * The bold Hebrew font.
     */
    public final MetricAffectingSpan mAlmonBold;

    private Fonts(Context context) {
        mAlmonBold = new FontSpan(Typeface.createFromAsset(context.getAssets(), "fonts/almoni_bold.ttf"));
    }

    public static synchronized Fonts getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Fonts(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Draws and measures the text in one typeface (TypefaceSpan takes a Typeface only from API 28).
     */
    private static class FontSpan extends MetricAffectingSpan {
        private final Typeface mTypeface;

        FontSpan(Typeface typeface) {
            mTypeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            apply(paint);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            apply(paint);
        }

        private void apply(Paint paint) {
            paint.setTypeface(mTypeface);
        }
    }
}
