/*
 * Maps a design number to colours. Designs above 20 read a resource colour array and a per-design
 * accent resource, and lower numbers read the saved custom layout string. The text colour is never
 * stored; it is worked out from the background on each call through Utils, and the dark or light
 * dialog choice reuses it. The remaining methods apply these colours to views or embed them in
 * HTML for text views and web pages.
 */
package com.lanrerel.android.calculator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

/**
 * Colours of the mono designs 21 to 44: one background colour each (the swatch of the design in
 * mono_theme_colors), text in black or white to contrast with it (white on the dark designs 22 and
 * 38 to 43), and an accent colour (mono<design>_accent) for headers, links, icons and dialog
 * buttons. A custom mono layout (design 18) takes its background (entry 0) and accent (entry 15)
 * from the saved custom layout "cc_def".
 */
public class MonoThemes {

    private static String[] customLayout(Context context) {
        // The stored layout is a '|'-separated list, and this default is split when none is saved.
        // Only entries 0 and 15 are read here.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("cc_def",
                "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0").split("\\|");
    }

    /** Background colour of the design. */
    public static int thecolors(Context context, int design) {
        // Design 21 is entry 0 of the array, 22 is entry 1, and so on.
        return design > 20 ? context.getResources().getIntArray(R.array.mono_theme_colors)[design - 21] : Color.parseColor(customLayout(context)[0]);
    }

    public static String thehexcolors(Context context, int design) {
        return hex(thecolors(context, design));
    }

    /** Accent colour of the design. */
    public static int mycolors(Context context, int design) {
        // The accent is looked up by resource name, so each design above 20 needs a colour named
        // mono<design>_accent.
        return design > 20 ? ContextCompat.getColor(context, context.getResources().getIdentifier("mono" + design + "_accent", "color", context.getPackageName()))
                : Color.parseColor(customLayout(context)[15]);
    }

    public static String myhexcolors(Context context, int design) {
        return hex(mycolors(context, design));
    }

    private static String hex(int color) {
        // Drops the alpha byte and pads to six hex digits, so 0xFF0000FF gives #0000FF.
        return String.format("#%06X", 0xFFFFFF & color);
    }

    private static int textColor(Context context, int design) {
        return Utils.blackOrWhiteContrastingColor(thecolors(context, design));
    }

    public static void doTextViewTextColor(Context context, int design, TextView tv) {
        tv.setTextColor(textColor(context, design));
    }

    public static void doTextViewBackground(Context context, int design, TextView tv) {
        tv.setBackgroundColor(thecolors(context, design));
    }

    public static void doLinearLayoutBackground(Context context, int design, View layout) {
        layout.setBackgroundColor(thecolors(context, design));
    }

    public static void doTableLayoutBackground(Context context, int design, View layout) {
        layout.setBackgroundColor(thecolors(context, design));
    }

    public static void doViewBackground(Context context, int design, View view) {
        view.setBackgroundColor(thecolors(context, design));
    }

    /** A key's two labels: the first in the accent colour, the second in the text colour. */
    public static void doTextViews(Context context, int design, TextView accent, TextView text) {
        accent.setTextColor(mycolors(context, design));
        text.setTextColor(textColor(context, design));
    }

    /** The body style of the HTML pages, like StandardThemes.doWebBackground. */
    public static String doWebBackground(Context context, int design) {
        return "<style type=\"text/css\"> body{color: " + hex(textColor(context, design)) + "; background-color: "
                + thehexcolors(context, design) + "; font-weight: bold;} </style>";
    }

    /** "(" with an arrow in the accent colour: towards the start, or the end when the arrows are swapped. */
    public static String doLeftBracketArrow(Context context, int design, boolean swap_arrows) {
        // &#8592; and &#8594; are the left and right arrows; swap_arrows only exchanges them.
        return "(<font color=\"" + myhexcolors(context, design) + "\">" + (swap_arrows ? "&#8594;" : "&#8592;") + "</font>";
    }

    /** ")" with an arrow in the accent colour: towards the end, or the start when the arrows are swapped. */
    public static String doRightBracketArrow(Context context, int design, boolean swap_arrows) {
        return ")<font color=\"" + myhexcolors(context, design) + "\">" + (swap_arrows ? "&#8592;" : "&#8594;") + "</font>";
    }

    /**
     * Dialog theme: dark for the dark mono designs, a dark custom mono layout (light_colour false)
     * and the black-background setting; light otherwise.
     */
    public static int getAlertDialogStyle(Context context, int design, boolean custom_mono, boolean light_colour, boolean black_background) {
        boolean dark;
        // A custom mono layout is decided by its light_colour flag first. Designs above 20 are
        // dark when their contrasting text colour is white, and other designs follow the
        // black-background setting.
        if (custom_mono)
            dark = !light_colour;
        else if (design > 20)
            dark = textColor(context, design) == Color.WHITE;
        else
            dark = black_background;
        return dark ? R.style.MonoDialogDark : R.style.MonoDialogLight;
    }

    public static Context getStyledContext(Activity activity, int design, boolean custom_mono, boolean light_colour, boolean black_background) {
        // Dialogs built from this context take the style chosen above.
        return new ContextThemeWrapper(activity, getAlertDialogStyle(activity, design, custom_mono, light_colour, black_background));
    }
}
