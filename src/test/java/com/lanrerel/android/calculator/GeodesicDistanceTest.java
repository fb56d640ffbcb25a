/*
 * Robolectric tests for the geodesic screen, which takes coordinates from its own keypad and
 * prints distances, bearings or a destination point. open() reaches the screen through the main
 * screen's start mode, picks the operation in the first spinner and keeps the controller so a test
 * can pause and resume the screen around a returned result. type() maps characters to keys, and
 * text() reads any TextView back. One test exercises the separate location entry screen on its
 * own.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GeodesicDistanceTest {

    // SciCalculate opens category 42 through StartMode; the operation is chosen in the selector
    private ActivityController<GeodesicDistance> controller;

    /**
     * The operation index is the spinner position; tests use 1 for distance and bearing and 2 for
     * destination.
     */
    private GeodesicDistance open(int operation) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(42, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(GeodesicDistance.class, intent).setup();
        GeodesicDistance gd = controller.get();
        ((Spinner) gd.findViewById(R.id.spinner1)).setSelection(operation);
        shadowOf(Looper.getMainLooper()).idle();
        return gd;
    }

    private static void type(GeodesicDistance gd, String keys) {
        for (char c : keys.toCharArray()) {
            int id;
            // '.' is the decimal key, '-' the sign key and 'N' the NEXT key, which moves input to
            // the next field.
            if (c == '.') id = R.id.button11;
            else if (c == '-') id = R.id.button14;
            else if (c == 'N') id = R.id.button15;
            else id = new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                    R.id.button7, R.id.button8, R.id.button9, R.id.button10}[c - '0'];
            gd.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(GeodesicDistance gd, int id) {
        return ((TextView) gd.findViewById(id)).getText().toString();
    }

    @Test
    public void distanceAndBearingsBetweenTwoPoints() {
        GeodesicDistance gd = open(1);
        // Eiffel tower to Big Ben; the second longitude is west
        type(gd, "48.8584N2.2945N51.5007N0.1246-N");
        String distance = text(gd, R.id.length_result1);
        // The mile figure must agree with the km figure: 340.8948 / 1.609344 ≈ 211.8222.
        assertTrue(distance, distance.startsWith("340.8948 km") && distance.contains("211.8222 mi"));
        assertEquals("330.4718°", text(gd, R.id.bearing_result1));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void nextLiesInsideTheWindow() {
        GeodesicDistance gd = open(1);
        View next = gd.findViewById(R.id.button15);
        int[] at = new int[2];
        next.getLocationInWindow(at);
        // six keys of AppCompat's 88 dp minimum width put NEXT at x 473-561 of 411
        assertTrue(at[0] + " + " + next.getWidth(), next.getWidth() > 0
                && at[0] + next.getWidth() <= gd.getWindow().getDecorView().getWidth());
    }

    @Test
    public void aLoneMinusIsNotTakenAsALatitude() {
        GeodesicDistance gd = open(1);
        // next waits for digits: -48.8584 is the first latitude
        type(gd, "-N48.8584N");
        assertEquals("-48.8584", text(gd, R.id.lat_input1));
    }

    @Test
    public void pointsTypedOnTheDmsKeypad() {
        GeodesicDistance gd = open(1);
        gd.findViewById(R.id.radioButton2).performClick();
        ((Spinner) gd.findViewById(R.id.spinner5)).setSelection(1);
        // Each DMS string converts to the decimal used above, for example 48 + 51/60 + 30.24/3600
        // = 48.8584.
        String[] dms = {"48° 51' 30.24\"", "2° 17' 40.2\"", "51° 30' 2.52\"", "0° 7' 28.56\""};
        for (int i = 0; i < 4; i++) {
            gd.findViewById(R.id.button16).performClick();
            Intent picker = shadowOf(gd).getNextStartedActivity();
            assertEquals(DMS.class.getName(), picker.getComponent().getClassName());
            // Even steps ask the picker for a latitude, odd steps for a longitude.
            assertEquals(i % 2 == 0 ? "geo_dms_lat" : "geo_dms_long", picker.getStringExtra("function"));
            // DMS answers while this screen is paused behind it
            controller.pause();
            shadowOf(gd).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putExtra("back_key", "notback").putExtra("result", dms[i]));
            controller.resume();
            // button18 moves to the next field after each returned value.
            gd.findViewById(R.id.button18).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(gd, R.id.length_result1), text(gd, R.id.length_result1).startsWith("340.89"));
    }

    @Test
    public void locationScreenReturnsTheTypedPlace() {
        GeoDesicLocation loc = Robolectric.buildActivity(GeoDesicLocation.class, new Intent()).setup().get();
        loc.findViewById(R.id.go).performClick();
        // An empty place name does not finish the screen.
        assertTrue(!loc.isFinishing());
        ((EditText) loc.findViewById(R.id.ed)).setText("Paris");
        loc.findViewById(R.id.go).performClick();
        assertTrue(loc.isFinishing());
        assertEquals("Paris", shadowOf(loc).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void destinationFromBearingAndDistance() {
        GeodesicDistance gd = open(2);
        // 0°, 0°, due north 111.694 km (one degree of latitude at the equator)
        type(gd, "0N0N0N111.694N");
        String out = text(gd, R.id.output);
        // Either decimal formatting of one degree of latitude is accepted.
        assertTrue(out, out.contains("1.0000°") || out.contains("1°"));
    }

    @Test
    public void outOfRangeValuesAreRefused() {
        GeodesicDistance gd = open(1);
        // 91 is outside the ±90 latitude range, so NEXT does not move to the next field.
        type(gd, "91N");
        // the latitude field stays active: the next digits still go to it
        type(gd, "0");
        assertEquals("910", text(gd, R.id.lat_input1));
        GeodesicDistance dest = open(2);
        // A bearing of 361 exceeds 360 and is likewise kept in its field.
        type(dest, "0N0N361N");
        type(dest, "5");
        assertEquals("3615", text(dest, R.id.bearing_input));
        // 10 km is about 6.2137 mi, so the result must start with "6.21".
        assertEquals(0, dest.doConvertFromKms(10, 2).indexOf("6.21"));
    }
}
