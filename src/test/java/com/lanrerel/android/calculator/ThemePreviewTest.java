/*
 * Checks, under Robolectric, the theme design lists in the settings and the ThemePreview screen
 * they start. Each test opens Settings from the main calculator's menu, takes header 3, opens a
 * design list dialog and long-presses a row, which starts a preview; preview() then builds that
 * screen from the recorded intent. The checks cover the theme text, the toolbar and background
 * colours, that every key lies inside the window with 7, sin and the root sign present, and that
 * the RPN DROP label fits on one line; a plain tap instead stores the chosen value in prefs_list1.
 * Order matters: open a list, long-press, then call preview().
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemePreviewTest {

    @Test
    public void longPressOnAThemePreviewsItAndATapChoosesIt() {
        SciCalculate main = PreferencesTest.start().get();
        PreferenceFragment themes = PreferencesTest.openHeader(
                PreferencesTest.openFromMenu(main, R.id.sci_settings, Preferences.class), 3);
        ListView list = standardList(themes);
        // The listener is called directly with no row view, at position 1 and id 1, so it must
        // work without the view; the preview it starts is picked up from the intent it records.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ThemePreview preview = preview(themes);
        // A preview that finished itself during setup fails here.
        org.junit.Assert.assertFalse(preview.isFinishing());
        String[] info = main.getResources().getStringArray(R.array.theme_info);
        // The same index as the long-pressed row picks the expected text from theme_info, so list
        // rows and theme_info entries must stay in the same order.
        assertEquals(info[1], ((TextView) preview.findViewById(R.id.tvnormaledit)).getText().toString());
        // theme_values[1] is design 2, whose toolbar is sky blue
        Toolbar toolbar = preview.findViewById(R.id.toolbar);
        // The toolbar background must be a plain ColorDrawable; any other drawable makes the cast
        // throw and the test fail.
        assertEquals(ContextCompat.getColor(main, R.color.sky), ((ColorDrawable) toolbar.getBackground()).getColor());

        // A tap at row 4, again with no view, chooses the design: theme_values[4] must be stored
        // under prefs_list1, and the empty default makes a missing save fail the comparison
        // instead of throwing.
        list.performItemClick(null, 4, 4);
        assertEquals(main.getResources().getStringArray(R.array.theme_values)[4],
                PreferenceManager.getDefaultSharedPreferences(main).getString("prefs_list1", ""));
    }

    @Test
    public void aSingleColourThemePreviewsInTheColourOfItsSwatch() {
        SciCalculate main = PreferencesTest.start().get();
        PreferenceFragment themes = themes(main);
        ListView list = singleColourList(themes);
        // row 17 is "Dark green", design 38
        View row = list.getAdapter().getView(17, null, list).findViewById(R.id.text1);
        // The swatch colour is read from a freshly built row view's text1 background, so it does
        // not depend on the list being laid out.
        int swatch = ((ColorDrawable) row.getBackground()).getColor();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 17, 17);
        ThemePreview preview = preview(themes);
        assertEquals(0xFF2D4A1C, swatch);
        // The preview's mylayout background must match the swatch exactly, so list and preview
        // take the colour from the same design.
        assertEquals(swatch, ((ColorDrawable) preview.findViewById(R.id.mylayout).getBackground()).getColor());
    }

    /**
     * The qualifiers fix a 411 by 891 dp screen, the window every key must fit inside in
     * assertKeys.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aStandardAndASingleColourDesignPreviewTheirKeypadsLabelledAndInTheWindow() {
        SciCalculate main = PreferencesTest.start().get();
        PreferenceFragment themes = themes(main);
        ListView list = standardList(themes);
        // row 3 is Sand, design 4: the 63 keys
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        // For this layout the root sign sits on andybutton46; the second walk in assertKeys looks
        // only inside that key.
        assertKeys(themes, R.id.andybutton46);

        list = singleColourList(themes);
        // row 22 is Dark jade, design 43: the simple keys
        list.getOnItemLongClickListener().onItemLongClick(list, null, 22, 22);
        // The simple layout carries the root sign on digit7simple instead.
        assertKeys(themes, R.id.digit7simple);
    }

    /**
     * NATIVE graphics measures text with real fonts, so the width and line count below are
     * meaningful; the fixed screen size sets the key's width.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inRpnModeALightDesignPreviewsDropWholeOnItsKey() {
        SciCalculate main = PreferencesTest.start().get();
        // RPN mode is switched on and committed before the settings open, so the preview started
        // later already reads it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("prefs_checkbox80", true).commit();
        PreferenceFragment themes = themes(main);
        ListView list = standardList(themes);
        // row 3 is Sand, design 4, a light design
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        ThemePreview preview = preview(themes);
        // Runs work the preview posted after setup, such as layout, before the label is read.
        ShadowLooper.idleMainLooper();
        TextView drop = preview.findViewById(R.id.rpn_back).findViewById(R.id.bottom_tv);
        assertEquals("DROP", drop.getText().toString());
        assertEquals(1, drop.getLineCount());
        // The measured text width, in pixels, may not exceed the view's own width; the message
        // gives both numbers on failure.
        assertTrue(drop.getPaint().measureText("DROP") + " in " + drop.getWidth(),
                drop.getPaint().measureText("DROP") <= drop.getWidth());
    }

    /** Settings → Themes, with the single colour designs on. */
    private static PreferenceFragment themes(SciCalculate main) {
        // commit writes synchronously, so the setting is in place before the settings screen is
        // built.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("prefs_checkbox73", true).commit();
        return PreferencesTest.openHeader(PreferencesTest.openFromMenu(main, R.id.sci_settings, Preferences.class), 3);
    }

    /** The list of the standard designs, opened from Themes. */
    private static ListView standardList(PreferenceFragment themes) {
        PreferencesTest.click(themes, "standard_themes");
        // Lets the click's posted work run so the dialog exists before it is looked up.
        ShadowLooper.idleMainLooper();
        return PreferencesTest.dialog(themes).getListView();
    }

    /** The preview the settings started. */
    private static ThemePreview preview(PreferenceFragment themes) {
        // Takes one recorded started intent off the themes activity, so each call needs its own
        // long press before it.
        Intent intent = shadowOf(themes.getActivity()).getNextStartedActivity();
        // setup runs the preview through create, start and resume and makes it visible.
        return Robolectric.buildActivity(ThemePreview.class, intent).setup().get();
    }

    /** The list of the single colour designs, opened from Themes. */
    private static ListView singleColourList(PreferenceFragment themes) {
        PreferencesTest.click(themes, "single_color_themes");
        ShadowLooper.idleMainLooper();
        // The single colour list lives in a DialogFragment tagged ThemedDialogFragment, so it is
        // found through the fragment manager rather than through PreferencesTest.dialog.
        DialogFragment dialog = (DialogFragment) themes.getFragmentManager().findFragmentByTag("ThemedDialogFragment");
        return ((AlertDialog) dialog.getDialog()).getListView();
    }

    /** Opens the preview started from the settings; its keys read 7, sin and the root sign (on the given key), each inside the window. */
    private static void assertKeys(PreferenceFragment themes, int rootKey) {
        ThemePreview preview = preview(themes);
        ShadowLooper.idleMainLooper();
        // The decor view's size is the window every key must fit in.
        View window = preview.getWindow().getDecorView();
        List<String> labels = new ArrayList<>();
        // One walk over the whole tree checks every visible key's bounds and collects every
        // visible label; the list is printed if 7 or sin is missing.
        keys(window, window, labels);
        assertTrue(labels.toString(), labels.contains("7") && labels.contains("sin"));
        List<String> rootLabels = new ArrayList<>();
        // A second walk starts at the given key, so the root sign counts only if it is inside that
        // key.
        keys(preview.findViewById(rootKey), window, rootLabels);
        assertTrue(rootLabels.toString(), rootLabels.contains("\u221a"));
    }

    private static void keys(View v, View window, List<String> labels) {
        // Anything not VISIBLE is skipped with all its children, so hidden keys are neither
        // checked nor labelled.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof Button || v instanceof MyButton) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // A key must start at or after the window's origin, have a width, and end inside the
            // window: a key at x 400 and 20 wide ends at 420 and fails in a window 411 wide.
            assertTrue(v + " is outside the window", at[0] >= 0 && at[1] >= 0 && v.getWidth() > 0
                    && at[0] + v.getWidth() <= window.getWidth() && at[1] + v.getHeight() <= window.getHeight());
        }
        // Button extends TextView, so keys add their own text as well as plain labels.
        if (v instanceof TextView) labels.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) keys(((ViewGroup) v).getChildAt(i), window, labels);
    }
}
