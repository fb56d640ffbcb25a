/*
 * isEnglish reads the prefs_checkbox20 boolean, false when it is unset. updateResources makes the
 * given language the JVM default locale and the locale of the context's resources.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import java.util.Locale;

/**
 * The "always English" setting (prefs_checkbox20) and the switch of the resources' locale it asks for.
 */
public class CheckLanguage {

    public static boolean isEnglish(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefs_checkbox20", false);
    }

    public static void updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Changes the resources in place, so only strings looked up after this call come in the
        // new language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
