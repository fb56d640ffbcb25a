/*
 * Returns true unless the locale check or one of the preference and language checks below turns
 * the comma option off.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DecimalFormat;
import java.util.Objects;

public class CheckForComma {
    public static boolean isComma(Context ctx) {
        DecimalFormat formatter1 = new DecimalFormat("#,###.###");
        double test_double = Double.parseDouble("123.456");
        String test_Result_nocomma = formatter1.format(test_double);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        String locale = prefs.getString("prefs_list20", "X");
        String number_of_decimals = prefs.getString("prefs_list22", "2");

        number_of_decimals = Objects.requireNonNull(number_of_decimals);
        int decimalPlaces = Integer.parseInt(number_of_decimals);
        boolean no_comma = prefs.getBoolean("prefs_checkbox19", false);
        boolean Comma = true;

        if (Objects.requireNonNull(locale).equals("X") || locale.equals("de_CH") || locale.equals("en_US")) {
            // With the locale preference unset ("X"), "de_CH" or "en_US", the answer is false when
            // 123.456, formatted with the default locale, lacks the app's decimal-point string
            // resource.
            if (!test_Result_nocomma.contains(ctx.getString(R.string.format_decimal_point))) {
                Comma = false;
            }
        }

        // The "prefs_checkbox19" flag, four or more decimal places in "prefs_list22", or an
        // English interface each force false whatever the locale.
        if (no_comma || (decimalPlaces >= 4) || CheckLanguage.isEnglish(ctx)) {
            Comma = false;
        }
        return Comma;
    }
}
