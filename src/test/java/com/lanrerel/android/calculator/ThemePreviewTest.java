package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThemePreviewTest {

    @Test
    public void longPressOnAThemePreviewsItAndATapChoosesIt() {
        SciCalculate main = PreferencesTest.start().get();
        PreferenceFragment themes = PreferencesTest.openHeader(
                PreferencesTest.openFromMenu(main, R.id.sci_settings, Preferences.class), 3);
        PreferencesTest.click(themes, "standard_themes");
        ShadowLooper.idleMainLooper();
        ListView list = PreferencesTest.dialog(themes).getListView();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);

        Intent intent = shadowOf(themes.getActivity()).getNextStartedActivity();
        ThemePreview preview = Robolectric.buildActivity(ThemePreview.class, intent).setup().get();
        org.junit.Assert.assertFalse(preview.isFinishing());
        String[] info = main.getResources().getStringArray(R.array.theme_info);
        assertEquals(info[1], ((TextView) preview.findViewById(R.id.tvnormaledit)).getText().toString());
        // theme_values[1] is design 2, whose toolbar is sky blue
        Toolbar toolbar = preview.findViewById(R.id.toolbar);
        assertEquals(ContextCompat.getColor(main, R.color.sky), ((ColorDrawable) toolbar.getBackground()).getColor());

        list.performItemClick(null, 4, 4);
        assertEquals(main.getResources().getStringArray(R.array.theme_values)[4],
                PreferenceManager.getDefaultSharedPreferences(main).getString("prefs_list1", ""));
    }

    @Test
    public void aSingleColourThemePreviewsInTheColourOfItsSwatch() {
        SciCalculate main = PreferencesTest.start().get();
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("prefs_checkbox73", true).commit();
        PreferenceFragment themes = PreferencesTest.openHeader(
                PreferencesTest.openFromMenu(main, R.id.sci_settings, Preferences.class), 3);
        PreferencesTest.click(themes, "single_color_themes");
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) themes.getFragmentManager().findFragmentByTag("ThemedDialogFragment");
        ListView list = ((AlertDialog) dialog.getDialog()).getListView();
        // row 17 is "Dark green", design 38
        View row = list.getAdapter().getView(17, null, list).findViewById(R.id.text1);
        int swatch = ((ColorDrawable) row.getBackground()).getColor();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 17, 17);

        Intent intent = shadowOf(themes.getActivity()).getNextStartedActivity();
        ThemePreview preview = Robolectric.buildActivity(ThemePreview.class, intent).setup().get();
        assertEquals(0xFF2D4A1C, swatch);
        assertEquals(swatch, ((ColorDrawable) preview.findViewById(R.id.mylayout).getBackground()).getColor());
    }
}
