/*
 * Renders any Drawable into a new ARGB_8888 bitmap of the requested size, by drawing onto a Canvas
 * that wraps that bitmap.
 */
package com.lanrerel.android.calculator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableToBitmap {

    /** Draws the drawable into a new bitmap of the given size; a size of 0 throws IllegalArgumentException. */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints only within its bounds, so they are first set to cover the whole
        // bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
