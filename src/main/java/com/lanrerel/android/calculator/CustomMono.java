/*
 * Decides whether a saved custom colour layout is a single-colour (mono) one and, if so, makes
 * sure its entry 16 is stored as "0". The layout arrives as the pipe-split string kept under the
 * "cc_def" preference. A match whose entry 16 is not yet "0" rewrites and commits that preference
 * before returning true.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

public class CustomMono {

    /**
     * commit() writes synchronously, so the stored layout is updated before this method returns;
     * the annotation silences the lint warning that prefers apply().
     */
    @SuppressLint("ApplySharedPref")
    public static boolean doCustomMono(String[] layout_values) {
        // The custom layout counts as mono when entries 1 to 11 (except 9) match entry 0
        if (layout_values != null) {
            // A null array, fewer than 19 entries, or an entry 18 other than "0" all give false.
            if (layout_values.length >= 19) {
                if (layout_values[18].equals("0")) {
                    boolean custom_mono = true;
                    String mono_color = layout_values[0];
                    // Worked case: in the default layout entries 0 to 9 are "#000000" and entry 10
                    // is "#FFFFFF", so the loop stops at i = 10 and the result is false.
                    for (int i = 1; i < 12; i++) {
                        if ((i != 9) && (!layout_values[i].equals(mono_color))) {
                            custom_mono = false;
                            break;
                        }
                    }
                    if (custom_mono) {
                        if (layout_values[16].equals("0")) {
                            return true;
                        } else {
                            // Set entry 16 to "0" and save the layout in prefs
                            StringBuilder str = new StringBuilder();
                            // Rejoins every entry with "|" so the saved string splits back into
                            // the same positions; the array passed in keeps its old entry 16, and
                            // only the stored string changes.
                            for (int j = 0; j < layout_values.length; j++) {
                                if (j > 0) {
                                    str.append("|");
                                }
                                if (j == 16) {
                                    str.append("0");
                                } else {
                                    str.append(layout_values[j]);
                                }
                            }

                            SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication());
                            SharedPreferences.Editor editor = shared_pref.edit();
                            editor.putString("cc_def", str.toString());
                            editor.commit();
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
