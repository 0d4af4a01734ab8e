/*
 * Holds the app's two typefaces, created lazily from assets on first request and cached in static
 * fields for later calls. It also holds the preset frame list that the start screen's grid shows
 * and opens by index.
 */
package com.ixlarel.lovephotoframes.main;

import android.content.Context;
import android.graphics.Typeface;

import com.ixlarel.lovephotoframes.R;

/**
 * The app's fonts, loaded once from assets, and the preset frames with their thumbnails.
 */
public class FontLoader {
    /**
     * Preset frames; index i uses the slots of template i + 1 in ShapeDatabase.
     */
    public static final int[] frames = {
            R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6,
            R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9, R.drawable.frame_10, R.drawable.frame_11, R.drawable.frame_12,
            R.drawable.frame_13, R.drawable.frame_14, R.drawable.frame_15, R.drawable.frame_16, R.drawable.frame_17, R.drawable.frame_18,
            R.drawable.frame_19, R.drawable.frame_20, R.drawable.frame_21, R.drawable.frame_22, R.drawable.frame_23, R.drawable.frame_24};
    /**
     * The same array as frames, so the grid shows the full frame drawables as thumbnails.
     */
    public static final int[] frameThumbs = frames;

    /**
     * Created on first request and then shared by all callers.
     */
    private static Typeface typeface, headerTypeface;

    /**
     * Synchronized, so two first calls at the same time create only one typeface.
     */
    public static synchronized Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "GEORGIAI.TTF");
        }
        return typeface;
    }

    public static synchronized Typeface getHeaderTypeface(Context context) {
        if (headerTypeface == null) {
            headerTypeface = Typeface.createFromAsset(context.getAssets(), "HEADER.TTF");
        }
        return headerTypeface;
    }

    /**
     * Buttons use the same typeface as body text.
     */
    public static Typeface getButtonTypeface(Context context) {
        return getTypeface(context);
    }

    /**
     * Another name for getTypeface.
     */
    public static Typeface loadFont(Context context) {
        return getTypeface(context);
    }

    /**
     * Another name for getHeaderTypeface.
     */
    public static Typeface loadHeaderFont(Context context) {
        return getHeaderTypeface(context);
    }
}
