/*
 * Robolectric tests of the WindChill screen, reached the way the app reaches it: the main activity
 * is launched, StartMode starts category 41, and the intent that sends opens WindChill. Each test
 * presses on-screen keys, temperature first and wind speed second, each closed by b_EXE, then
 * reads input3, which stays empty when values are refused.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WindChillTest {

    // SciCalculate opens category 41 through StartMode
    private WindChill open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        // WindChill is built from the intent SciCalculate actually started, so it gets exactly the
        // extras that activity sends.
        StartMode.doStartMode(41, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("sci", intent.getStringExtra("from"));
        WindChill w = Robolectric.buildActivity(WindChill.class, intent).setup().get();
        // Runs whatever start-up posted to the main thread before any key is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        return w;
    }

    private static void press(WindChill w, int... keys) {
        for (int key : keys) w.findViewById(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shown(WindChill w) {
        return ((TextView) w.findViewById(R.id.input3)).getText().toString();
    }

    @Test
    public void temperatureAndWindGiveTheWindChill() {
        WindChill w = open();
        // b_plusminus, b1, b0 enter -10°C and b2, b0 a 20 km/h wind; the wind chill works out near
        // -17.86, shown as -17.9°C.
        press(w, R.id.b_plusminus, R.id.b1, R.id.b0, R.id.b_EXE, R.id.b2, R.id.b0, R.id.b_EXE);
        assertTrue(shown(w), shown(w).startsWith("Twc = -17.9°C (-0.1°F or 255.3K)"));
        assertTrue(shown(w), shown(w).contains("107 minutes"));
    }

    @Test
    public void fahrenheitAndMphAreConverted() {
        WindChill w = open();
        ((Spinner) w.findViewById(R.id.spinner1)).setSelection(1);
        ((Spinner) w.findViewById(R.id.spinner2)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // 14°F is -10°C and 12.5 mph about 20.1 km/h, the first test's case in other units, so
        // -17.9°C appears beside it.
        press(w, R.id.b1, R.id.b4, R.id.b_EXE, R.id.b1, R.id.b2, R.id.b_period, R.id.b5, R.id.b_EXE);
        assertTrue(shown(w), shown(w).startsWith("Twc = -0.2°F (-17.9°C"));
    }

    @Test
    public void valuesOutsideTheRangeAreRefused() {
        WindChill w = open();
        press(w, R.id.b2, R.id.b0, R.id.b_EXE, R.id.b5, R.id.b_EXE);
        assertEquals("", shown(w));
        // b_allclear drops the first refused pair before the second is typed.
        press(w, R.id.b_allclear, R.id.b5, R.id.b_EXE, R.id.b2, R.id.b_EXE);
        assertEquals("", shown(w));
    }
}
