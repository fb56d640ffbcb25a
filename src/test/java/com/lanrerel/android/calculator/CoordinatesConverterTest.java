/*
 * Tests CoordinatesConverter, which SciCalculate starts through StartMode. The on-screen keys
 * enter a point in decimal degrees, and the results page handed to the WebView is checked for its
 * degrees-minutes-seconds, UTM and MGRS forms. Further cases check that three digits can be typed
 * for the second value. The static Coordinates methods turn UTM, UPS and MGRS back into latitude
 * and longitude.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoordinatesConverterTest {

    // SciCalculate opens category 38 through StartMode
    private CoordinatesConverter open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(38, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        CoordinatesConverter cc = Robolectric.buildActivity(CoordinatesConverter.class, intent).setup().get();
        // Idling runs work the screen posted while starting, before any key is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        return cc;
    }

    private static void press(CoordinatesConverter cc, int... keys) {
        for (int key : keys) cc.findViewById(key).performClick();
        // The looper is idled once after all the clicks, so posted updates to the fields and
        // results page have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void decimalDegreesConvertToDmsUtmAndMgrs() {
        CoordinatesConverter cc = open();
        ((Spinner) cc.findViewById(R.id.coordinates_spin)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The keys type 48.8584, then next, then 2.2945, then next; the second next produces the
        // results page.
        press(cc, R.id.button_coordinates_4, R.id.button_coordinates_8, R.id.button_coordinates_point, R.id.button_coordinates_8,
                R.id.button_coordinates_5, R.id.button_coordinates_8, R.id.button_coordinates_4, R.id.button_coordinates_next,
                R.id.button_coordinates_2, R.id.button_coordinates_point, R.id.button_coordinates_2, R.id.button_coordinates_9,
                R.id.button_coordinates_4, R.id.button_coordinates_5, R.id.button_coordinates_next);
        String page = shadowOf((WebView) cc.findViewById(R.id.coordinates_result)).getLastLoadDataWithBaseURL().data;
        // 0.8584° × 60 = 51.504′ and 0.504′ × 60 = 30.24″.
        assertTrue(page, page.contains("51' 30.24"));
        // Longitude 2.2945° falls in UTM zone ⌊(2.2945 + 180) / 6⌋ + 1 = 31, north of the equator.
        assertTrue(page, page.contains("UTM : 31 N 448252"));
        // The MGRS form keeps the last five digits of the easting, 48252.
        assertTrue(page, page.contains("MGRS : 31UDQ 48252 11955"));
    }

    @Test
    public void aLongitudeOfAHundredDegreesCanBeTyped() {
        CoordinatesConverter cc = open();
        ((Spinner) cc.findViewById(R.id.coordinates_spin)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        press(cc, R.id.button_coordinates_1, R.id.button_coordinates_next,
                R.id.button_coordinates_1, R.id.button_coordinates_0, R.id.button_coordinates_0);
        // All three digits of 100 reach the second field.
        assertEquals("100", ((TextView) cc.findViewById(R.id.input_2_dec)).getText().toString());
    }

    @Test
    public void gridCoordinatesGoBackToDegrees() {
        // The UTM point gives back about 48.8584 and 2.2945, returned as strings.
        String[] utm = Coordinates.latLonFromUTM(31, "North", 448252, 5411935);
        assertEquals(48.8584, Double.parseDouble(utm[0]), 1e-3);
        assertEquals(2.2945, Double.parseDouble(utm[1]), 1e-3);
        // A southern-hemisphere point comes back with a negative latitude.
        String[] south = Coordinates.latLonFromUTM(56, "South", 334786, 6252080);
        assertTrue(Double.parseDouble(south[0]) < -33.8);
        // In UPS, easting and northing 2000000 is the false origin, so the point is the pole, at
        // latitude 90.
        String[] ups = Coordinates.latLonFromUPS("North", 2000000, 2000000);
        assertEquals(90, Double.parseDouble(ups[0]), 1e-6);
        String[] bad = Coordinates.latLonFromMgrs("not a grid");
        // Text that cannot be read as a grid gives an empty string in element 1.
        assertEquals("", bad[1]);
    }
}
