/*
 * Small shared helpers for black or white text contrast and for converting dp to pixels.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public class Utils {

    /**
     * Black for a light colour, white for a dark one, by the colour's perceived brightness
     * (ITU-R 601 weights, 0 to 255, with 128 as the middle).
     */
    public static int blackOrWhiteContrastingColor(int color) {
        // Integer division truncates. Pure red gives 299 × 255 / 1000 = 76, below 128, so white;
        // pure green gives 587 × 255 / 1000 = 149, so black.
        int brightness = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
        return brightness >= 128 ? Color.BLACK : Color.WHITE;
    }

    /** The same choice as blackOrWhiteContrastingColor, as the "#RRGGBB" text the HTML styles take. */
    public static String doblackOrWhiteContrastingColor(int color) {
        return blackOrWhiteContrastingColor(color) == Color.BLACK ? "#000000" : "#FFFFFF";
    }

    /** Turns a size in dp (margins, paddings) into the pixels the layout params take. */
    public static int dpToPixels(Context context, int dp) {
        // Rounds to the nearest pixel: 8 dp at a density of 2.75 gives 22.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
