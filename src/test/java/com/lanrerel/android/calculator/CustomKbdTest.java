/*
 * Drives the CustomKbd keypad activity under Robolectric. The "function" extra of the starting
 * intent selects the keypad mode. Key views are clicked in order, and the "result" extra of the
 * intent the activity sets for its caller is then read. The latitude tests go through open(); the
 * polynomial test builds its own intent with "mats".
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomKbdTest {

    // the keypad as Ephemerides opens it for a latitude in decimal degrees
    private static CustomKbd open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomKbd.class).putExtra("function", "dms_lat");
        CustomKbd kbd = Robolectric.buildActivity(CustomKbd.class, intent).setup().get();
        // Runs pending main-looper work, so anything the activity posts during setup has finished
        // before any key is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        return kbd;
    }

    /**
     * The argument order is the typing order; an id absent from the layout makes findViewById
     * return null and the click throw.
     */
    private static void press(CustomKbd kbd, int... keys) {
        for (int key : keys) {
            kbd.findViewById(key).performClick();
        }
    }

    @Test
    public void typedLatitudeIsReturned() {
        CustomKbd kbd = open();
        press(kbd, R.id.NO_4, R.id.NO_5, R.id.DECIMALPOINT, R.id.NO_5, R.id.BTN_OK);
        assertTrue(kbd.isFinishing());
        assertEquals("45.5", shadowOf(kbd).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void latitudeAboveNinetyIsRefused() {
        CustomKbd kbd = open();
        // The 9 is kept and the 1 is dropped, since 91 would exceed 90; OK still returns what was
        // kept, so the result is "9", not an empty string.
        press(kbd, R.id.NO_9, R.id.NO_1, R.id.BTN_OK);
        assertEquals("9", shadowOf(kbd).getResultIntent().getStringExtra("result"));
    }

    // Matrix's polynomial keypad: a coefficient with zeros in it is kept whole
    @Test
    public void matrixTermKeepsTheZerosOfItsCoefficient() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomKbd.class).putExtra("function", "mats");
        CustomKbd kbd = Robolectric.buildActivity(CustomKbd.class, intent).setup().get();
        // BTN_plusminus comes between coefficient and exponent here: digits 1, 0, 0 then 2 come
        // back as "100x^2", with both zeros kept.
        press(kbd, R.id.NO_1, R.id.NO_0, R.id.NO_0, R.id.BTN_plusminus, R.id.NO_2, R.id.BTN_OK);
        assertEquals("100x^2", shadowOf(kbd).getResultIntent().getStringExtra("result"));
    }
}
