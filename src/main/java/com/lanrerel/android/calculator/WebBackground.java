/*
 * Sets the layout's background colour once, when the layout is inflated from XML, from the design
 * or custom colours stored at that moment. A later change to the preferences does not recolour a
 * layout that already exists.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A layout in the standard design's web background (StandardThemes.doWebBackgroundColor), the background the
 * colour the screens give the labels in it (StandardThemes.doWebTextColor) was chosen for. The single-colour
 * designs give those labels a colour for the layout's own background, so there it stays clear.
 */
public class WebBackground extends LinearLayout {

    public WebBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String[] layout_values = ScienceDrawer.customColours(prefs);
        // When custom colours are set, they are always handled as design 18. Any stored design
        // number above 20 leaves the background unset.
        int design = layout_values != null ? 18 : ScienceDrawer.design(prefs);
        if (design <= 20)
            setBackgroundColor(Color.parseColor(StandardThemes.doWebBackgroundColor(design,
                    prefs.getBoolean("prefs_checkbox15", true), layout_values)));
    }
}
