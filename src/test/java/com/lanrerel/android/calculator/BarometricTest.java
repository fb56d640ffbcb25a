/*
 * Tests the barometric screen through its keypad and input fields. open() reaches the screen
 * through StartMode and idles the looper, press() clicks keys and then idles, and shown() reads a
 * field. Each value test leaves one of four values empty, moves between fields with button13, and
 * expects the empty one to be filled in. One test checks theme colours by comparing the brightness
 * of text and background.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarometricTest {

    // SciCalculate opens category 33 through StartMode
    private Barometric open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(33, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("sci", intent.getStringExtra("from"));
        Barometric b = Robolectric.buildActivity(Barometric.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return b;
    }

    private static void press(Barometric b, int... keys) {
        for (int key : keys) b.findViewById(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shown(Barometric b, int id) {
        return ((TextView) b.findViewById(id)).getText().toString();
    }

    @Test
    public void unitChoiceReadsOnWhatLiesBehindItInSand() {
        // The theme preference is committed before the screen is built, so the screen starts with
        // it already set.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("prefs_list1", "4").commit();
        TextView metric = open().findViewById(R.id.radio0);
        View behind = metric;
        // Climbs from the radio button to the nearest ancestor with a plain colour background,
        // which is the colour drawn behind its text.
        while (!(behind.getBackground() instanceof ColorDrawable))
            behind = (View) behind.getParent();
        int text = metric.getCurrentTextColor(), background = ((ColorDrawable) behind.getBackground()).getColor();
        // Sand's web text colour, #000000, sat on the layout's #111D2E (a difference of 26)
        assertTrue(Integer.toHexString(background), Math.abs(brightness(text) - brightness(background)) > 70);
    }

    /**
     * Weighted luma on a 0–255 scale: black gives 0 and white gives 255.
     */
    private static int brightness(int colour) {
        return (299 * Color.red(colour) + 587 * Color.green(colour) + 114 * Color.blue(colour)) / 1000;
    }

    @Test
    public void pressuresAndTemperatureGiveTheAltitude() {
        Barometric b = open();
        // The first button13 skips the empty first field. 15, 900 and 1013 go into the next three
        // fields, and input1 receives the solved altitude.
        press(b, R.id.button13, R.id.button1, R.id.button5, R.id.button13,
                R.id.button9, R.id.button0, R.id.button0, R.id.button13,
                R.id.button1, R.id.button0, R.id.button1, R.id.button3, R.id.button13);
        assertEquals("1008.9508", shown(b, R.id.input1));
    }

    @Test
    public void anImperialInputKeepsItsUnitsAfterASolve() {
        Barometric b = open();
        // 59 °F, 29 and 30 inHg; the temperature edited without a change gives the same altitude
        press(b, R.id.radio1, R.id.button13, R.id.button5, R.id.button9, R.id.button13,
                R.id.button2, R.id.button9, R.id.button13, R.id.button3, R.id.button0, R.id.button13);
        String altitude = shown(b, R.id.input1);
        // Tapping input2 and moving on without typing must leave both the Fahrenheit text and the
        // altitude as they were.
        press(b, R.id.input2, R.id.button13);
        assertEquals("59", shown(b, R.id.input2));
        assertEquals(altitude, shown(b, R.id.input1));
    }

    @Test
    public void altitudeAndPressuresGiveTheTemperature() {
        Barometric b = open();
        // The reverse of the first solve: altitude 1009, temperature skipped, and the same
        // pressures. 15.014 is a little above the 15 that gave 1008.9508.
        press(b, R.id.button1, R.id.button0, R.id.button0, R.id.button9, R.id.button13, R.id.button13,
                R.id.button9, R.id.button0, R.id.button0, R.id.button13,
                R.id.button1, R.id.button0, R.id.button1, R.id.button3, R.id.button13);
        assertEquals("15.014", shown(b, R.id.input2));
    }

    @Test
    public void twoEmptyValuesOrAnAltitudeOutOfRangeAreRefused() {
        Barometric b = open();
        // With only 12000 entered and a single next pressed, input2 stays empty.
        press(b, R.id.button1, R.id.button2, R.id.button0, R.id.button0, R.id.button0, R.id.button13);
        assertEquals("", shown(b, R.id.input2));
        // After button11 and two more next presses, input3 still shows nothing.
        press(b, R.id.button11, R.id.button13, R.id.button13);
        assertEquals("", shown(b, R.id.input3));
    }
}
