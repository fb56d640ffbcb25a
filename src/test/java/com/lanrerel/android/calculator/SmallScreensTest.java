/*
 * Opens four small tool screens, and QuickConvert, the way StartMode opens them from the main
 * screen, fills their EditText fields, presses a button and compares the result text. run sets
 * only the id and text pairs it is given, so later calls in a test reuse the inputs left by
 * earlier ones. The last test walks all five screens, checking each has a drawer whose entries
 * start other screens and that back sets the same result extras.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Percentage (21), RomanConverter (15), Humidity (27) and ColorMixer (36), opened as StartMode opens them. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    /**
     * Builds the main screen from the launcher intent, has StartMode open the category, then
     * builds the given class from the intent it started, so the screen gets StartMode's extras.
     */
    private static <T extends Activity> T open(int category, Class<T> cls) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(category, main);
        return Robolectric.buildActivity(cls, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * idsAndTexts alternates view ids and strings; an odd length runs past the array and a
     * non-EditText id fails the cast, and the result is read right after the click.
     */
    private static String run(Activity a, int button, int result, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        a.findViewById(button).performClick();
        return ((TextView) a.findViewById(result)).getText().toString();
    }

    @Test
    public void percentages() {
        Percentage p = open(21, Percentage.class);
        // 15 % of 80 is 0.15 × 80 = 12.
        assertEquals("15 % of 80 = 12", run(p, R.id.pc_of, R.id.pc_result, R.id.pc_x, "15", R.id.pc_y, "80"));
        // The inputs are kept: 15 ÷ 80 = 0.1875, that is 18.75 %.
        assertEquals("15 is 18.75 % of 80", run(p, R.id.pc_ratio, R.id.pc_result));
        // (80 − 15) ÷ 15 = 4.3333…, so 433.333333333 % to nine decimals.
        assertEquals("From 15 to 80: 433.333333333 %", run(p, R.id.pc_change, R.id.pc_result));
        // A change from 0 would divide by zero, shown as Error.
        assertEquals("Error", run(p, R.id.pc_change, R.id.pc_result, R.id.pc_x, "0"));
    }

    @Test
    public void romanNumeralsBothWays() {
        RomanConverter r = open(15, RomanConverter.class);
        assertEquals("MCMXCIV", run(r, R.id.rc_convert, R.id.rc_result, R.id.rc_input, "1994"));
        // Lower case is accepted: mmmcmxcix is 1000 × 3 + 900 + 90 + 9.
        assertEquals("3999", run(r, R.id.rc_convert, R.id.rc_result, R.id.rc_input, "mmmcmxcix"));
        String invalid = r.getString(R.string.rc_invalid);
        assertEquals(invalid, run(r, R.id.rc_convert, R.id.rc_result, R.id.rc_input, "4000"));
        assertEquals(invalid, run(r, R.id.rc_convert, R.id.rc_result, R.id.rc_input, "IIII"));
        assertEquals(invalid, run(r, R.id.rc_convert, R.id.rc_result, R.id.rc_input, "IC"));
        assertEquals(invalid, run(r, R.id.rc_convert, R.id.rc_result, R.id.rc_input, "12345678901"));
    }

    @Test
    public void dewPointAndRelativeHumidity() {
        Humidity h = open(27, Humidity.class);
        // 25 °C at 50 % gives a dew point of 13.9 °C; the next call keeps 25 °C, takes 13.86 as
        // the dew point and gives back 50.0 %.
        assertEquals("Dew point: 13.9 °C", run(h, R.id.hum_dewpoint, R.id.hum_result,
                R.id.hum_temperature, "25", R.id.hum_value, "50"));
        assertEquals("Relative humidity: 50.0 %", run(h, R.id.hum_relative, R.id.hum_result, R.id.hum_value, "13.86"));
        // 120 % humidity, and a dew point of 30 above the 25 °C temperature, are both refused with
        // Error.
        assertEquals("Error", run(h, R.id.hum_dewpoint, R.id.hum_result, R.id.hum_value, "120"));
        assertEquals("Error", run(h, R.id.hum_relative, R.id.hum_result, R.id.hum_value, "30"));
    }

    @Test
    public void mixesColours() {
        ColorMixer c = open(36, ColorMixer.class);
        // An even mix averages each channel: (255 + 0) ÷ 2 rounds to 128, which is 0x80, for red
        // and for blue.
        assertEquals("#800080", run(c, R.id.cm_mix, R.id.cm_result, R.id.cm_color1, "#FF0000", R.id.cm_color2, "#0000FF"));
        // At share 75 the first colour weighs 0.75: 0.75 × 255 ≈ 191 (0xBF) red and 0.25 × 255 ≈
        // 64 (0x40) blue.
        assertEquals("#BF0040", run(c, R.id.cm_mix, R.id.cm_result, R.id.cm_share, "75"));
        // An unparseable or empty second colour gives Error.
        assertEquals("Error", run(c, R.id.cm_mix, R.id.cm_result, R.id.cm_color2, "blue-ish"));
        assertEquals("Error", run(c, R.id.cm_mix, R.id.cm_result, R.id.cm_color2, ""));
    }

    // opened from the main screen, each (and QuickConvert, whose entry is checked) has the drawer, whose
    // categories open their screens, and back tells the main screen so
    @Test
    public void drawerAndBackResult() {
        Class<?>[] screens = {QuickConvert.class, Percentage.class, RomanConverter.class, Humidity.class, ColorMixer.class};
        // The two arrays run in parallel: screen i is opened with category i.
        int[] categories = {7, 21, 15, 27, 36};
        for (int i = 0; i < 5; i++) {
            Activity a = open(categories[i], screens[i].asSubclass(Activity.class));
            NavigationView nav = a.findViewById(R.id.navview);
            assertNotNull(nav);
            // The convert entry is checked only for QuickConvert, the first screen.
            assertTrue(i > 0 || nav.getMenu().findItem(R.id.convert).isChecked());
            // a picked category opens its screen
            nav.getMenu().performIdentifierAction(R.id.complex, 0);
            // Picking the complex entry starts ComplexCalculate from every one of the screens.
            assertEquals(ComplexCalculate.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            a.onBackPressed();
            assertEquals("direct", shadowOf(a).getResultIntent().getStringExtra("source"));
            assertEquals("notback", shadowOf(a).getResultIntent().getStringExtra("back_key"));
        }
    }
}
