/*
 * Robolectric tests that drive the colour picker screen, either opened from the custom colour row
 * in settings or started directly with data "1". In each test a colour is chosen, by touching the
 * wheel or typing on the hex pad. A key button is then clicked to apply it, and the test checks
 * that button's label. Two tests then press back and read the "cc_def" preference, a "|"-separated
 * string in which the tests find b0's colour at index 0 and b2's at index 2.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerActivityTest {

    /** Taps the row of a preference in the settings list. */
    static void tapRow(PreferenceFragment fragment, String key) {
        // The root adapter holds the preferences in list order, so the index i found here is the
        // row position the click handler expects.
        ListAdapter adapter = fragment.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                // Calls the screen's item-click handler directly with the found position, so no
                // list view needs to be measured or laid out.
                fragment.getPreferenceScreen().onItemClick(null, null, i, i);
                return;
            }
        }
        // No row carried the key, so the test fails with the key as its message.
        throw new AssertionError(key);
    }

    @Test
    public void colourPickedOnTheWheelBecomesTheMemoryKeysCustomColour() {
        SciCalculate main = PreferencesTest.start().get();
        PreferenceFragment themes = PreferencesTest.openHeader(
                PreferencesTest.openFromMenu(main, R.id.sci_settings, Preferences.class), 3);
        tapRow(themes, "prefs_custom_color");
        Intent intent = shadowOf(themes.getActivity()).getNextStartedActivity();
        // The custom colour row starts the picker with "1" as its data.
        assertEquals("1", intent.getDataString());
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, intent).setup().get();

        ColorPicker wheel = picker.findViewById(R.id.colorPicker);
        // A 600 by 600 layout puts the centre at (300, 300), so the touch at (600, 300) lands on
        // the right edge level with the centre.
        wheel.layout(0, 0, 600, 600);
        // the right edge of the wheel, level with its centre, is pure red
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 300, 0));
        // Clicking b0 applies the wheel's current colour to that button and shows its hex on the
        // top text.
        picker.findViewById(R.id.b0).performClick();
        assertEquals("#FF0000", ((TextView) picker.findViewById(R.id.b0).findViewById(R.id.top_text)).getText().toString());

        // Back is sent as a down event followed by an up event, the same pair a hardware key
        // produces.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(picker.isFinishing());
        String saved = PreferenceManager.getDefaultSharedPreferences(main).getString("cc_def", "");
        assertTrue(saved, saved.startsWith("#FF0000|"));
        // After the split, the saved string holds 19 entries, the first being b0's new colour.
        assertEquals(19, saved.split("\\|").length);
    }

    @Test
    public void hexPadNeedsAllSixDigitsBeforeAColourIsTaken() {
        Intent intent = new Intent().setClassName("com.lanrerel.android.calculator",
                "com.lanrerel.android.calculator.ColorPickerActivity").setData(android.net.Uri.parse("1"));
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, intent).setup().get();
        android.widget.Spinner types = picker.findViewById(R.id.type_spinner);
        // Position 1 of the type spinner brings up the hex pad keys clicked below. Idling the main
        // looper delivers the spinner's selection change before any key is clicked.
        types.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int key : new int[] {R.id.h1, R.id.h2, R.id.h3}) picker.findViewById(key).performClick();
        picker.findViewById(R.id.b2).performClick();
        TextView top = picker.findViewById(R.id.b2).findViewById(R.id.top_text);
        // With only three digits typed, the click leaves b2 at "#000000" instead of taking a
        // colour.
        assertEquals("#000000", top.getText().toString());
        for (int key : new int[] {R.id.hA, R.id.hB, R.id.hC}) picker.findViewById(key).performClick();
        picker.findViewById(R.id.b2).performClick();
        // The three further digits complete "123ABC", so the same click now applies it.
        assertEquals("#123ABC", top.getText().toString());
    }

    @Test
    public void colourEditedBeforeLeavingWithHomeIsSavedOnBack() {
        Intent intent = new Intent().setClassName("com.lanrerel.android.calculator",
                "com.lanrerel.android.calculator.ColorPickerActivity").setData(android.net.Uri.parse("1"));
        ActivityController<ColorPickerActivity> controller = Robolectric.buildActivity(ColorPickerActivity.class, intent).setup();
        ColorPickerActivity picker = controller.get();
        ((android.widget.Spinner) picker.findViewById(R.id.type_spinner)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int key : new int[] {R.id.h1, R.id.h2, R.id.h3, R.id.hA, R.id.hB, R.id.hC}) picker.findViewById(key).performClick();
        picker.findViewById(R.id.b2).performClick();

        // home, then back to the app
        controller.pause().stop().restart().start().resume();
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        String saved = PreferenceManager.getDefaultSharedPreferences(picker).getString("cc_def", "");
        // Entry index 2 is b2's colour, saved when back is pressed after the round trip.
        assertEquals("#123ABC", saved.split("\\|")[2]);
    }
}
