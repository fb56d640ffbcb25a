/*
 * Treats every image button the same way. background picks a keypad colour from the design number,
 * and doColors paints the button with it and tints the icon black or white to contrast. The public
 * methods are entry points for single screens and differ only in the threed flag they pass.
 */
package com.lanrerel.android.calculator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageButton;

/**
 * Colours the image keys and icon buttons by design: the keypad colour of the design as background
 * (the mono colour above 20, the custom keypad colour layout_values[11] for 18) and the icon in
 * black or white to contrast with it.
 */
public class ImageButtons {

    private static int background(Context context, int design, boolean threed, String[] layout_values) {
        // Designs above 20 take their colour from MonoThemes and never reach the switch.
        if (design > 20)
            return MonoThemes.thecolors(context, design);
        switch (design) {
            case 5:
                // Design 5 is the only one whose colour depends on the 3D flag.
                return threed ? 0xFF373737 : 0xFF111D2E;
            case 6:
            case 7:
                return 0xFF79BAEC;
            case 8:
            case 9:
            case 10:
            case 11:
                return 0xFF434F60;
            case 12:
            case 17:
            case 19:
            case 20:
                return 0xFF333333;
            case 13:
            case 14:
            case 15:
            case 16:
                return 0xFF111111;
            case 18:
                // Color.parseColor throws IllegalArgumentException when the stored value is not a
                // colour string it can read.
                return Color.parseColor(layout_values[11]);
            default:
                // All designs up to 20 that are not listed above share this colour.
                return 0xFF111D2E;
        }
    }

    private static void doColors(ImageButton ib, int design, boolean threed, String[] layout_values) {
        int color = background(ib.getContext(), design, threed, layout_values);
        ib.setBackgroundColor(color);
        // The icon tint comes from the background just chosen, so it follows whatever colour the
        // switch returned, including a custom one.
        ib.setColorFilter(Utils.blackOrWhiteContrastingColor(color));
    }

    public static void doEphemeridesResultButton(ImageButton ib, int design, String[] layout_values) {
        // threed is always false here, so design 5 gets its flat colour on this button.
        doColors(ib, design, false, layout_values);
    }

    public static void doUnitPriceImageButtons(ImageButton[] ib, int design, String[] layout_values) {
        for (ImageButton b : ib)
            doColors(b, design, false, layout_values);
    }

    public static void doFractionButton(ImageButton ib, Activity activity, int design, boolean threed, String[] layout_values) {
        doColors(ib, design, threed, layout_values);
    }

    public static void doHourglassButtons(ImageButton ib, Activity activity, int design, boolean threed, String[] layout_values) {
        doColors(ib, design, threed, layout_values);
    }

    public static void doStopwatchButtons(ImageButton ib, Activity activity, int design, boolean threed, String[] layout_values) {
        doColors(ib, design, threed, layout_values);
    }
}
