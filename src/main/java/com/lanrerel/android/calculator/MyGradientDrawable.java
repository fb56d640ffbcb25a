/*
 * Builds a GradientDrawable for a custom key from one colour and two small codes, one for the
 * corners and one for the fill style.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class MyGradientDrawable {

    /**
     * A custom key background. corners 0 = square, 1 = rounded. orientation 0 = the plain colour;
     * otherwise a gradient from the colour to its inverse (as the colour picker shows it):
     * 1 radial, 2 sweep, 3 to 10 linear in the eight GradientDrawable.Orientation directions.
     */
    public static GradientDrawable getNewGradientDrawable(int color, int corners, int orientation, Context context) {
        GradientDrawable drawable = new GradientDrawable();
        if (orientation == 0) {
            drawable.setColor(color);
        } else {
            // Each colour channel is flipped while alpha is kept: opaque red 0xFFFF0000 gives
            // opaque cyan 0xFF00FFFF.
            int inverse = Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
            drawable.setColors(new int[]{color, inverse});
            if (orientation == 1) {
                drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                // A radial gradient needs a radius, so 60 dp is converted to pixels for the
                // current screen.
                drawable.setGradientRadius(Utils.dpToPixels(context, 60));
            } else if (orientation == 2) {
                drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
            } else {
                // Codes 3 to 10 pick the eight Orientation constants in declaration order, with 3
                // giving TOP_BOTTOM. The modulo wraps larger codes round, so 11 gives TOP_BOTTOM
                // again.
                drawable.setOrientation(GradientDrawable.Orientation.values()[(orientation - 3) % 8]);
            }
        }
        drawable.setCornerRadius(corners == 0 ? 0 : Utils.dpToPixels(context, 8));
        return drawable;
    }
}
