/*
 * Reads the "prefs_checkbox89" flag (false if unset) from the given context's default preferences.
 * If that throws, it retries with the application context, and it returns false if both attempts
 * fail.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.Context;

public class Check4WhiteBackground {
    public static boolean isWhite(Context ctx) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("prefs_checkbox89", false);
        } catch (Exception e) {
            try {
                ctx = SciCalculate.getContextOfApplication();
                return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("prefs_checkbox89", false);
            } catch (Exception ex) {
                return false;
            }
        }
    }
}
