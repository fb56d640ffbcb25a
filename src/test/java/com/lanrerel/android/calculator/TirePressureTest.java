/*
 * Checks the tire pressure screen opened from the main calculator: a load typed on its keys and
 * confirmed with OK fills the rear and front pressure fields, and the rear tire width and weight
 * unit spinners change the result. Keys are pressed by id and results read back as text.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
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
public class TirePressureTest {

    // SciCalculate opens category 37 through StartMode
    private TirePressure open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(37, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The start intent must carry from = sci, the route this screen is opened by here.
        assertEquals("sci", intent.getStringExtra("from"));
        TirePressure t = Robolectric.buildActivity(TirePressure.class, intent).setup().get();
        // Runs posted setup before any key is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        return t;
    }

    private static void press(TirePressure t, int... keys) {
        for (int key : keys) t.findViewById(key).performClick();
        // One idle after the whole sequence runs whatever the clicks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shown(TirePressure t, int id) {
        return ((TextView) t.findViewById(id)).getText().toString();
    }

    @Test
    public void loadGivesRearAndFrontPressures() {
        TirePressure t = open();
        // Keys 8 and 0 enter 80 and OK computes; every test starts from this same load.
        press(t, R.id.b8, R.id.b0, R.id.bok);
        assertEquals("124.5", shown(t, R.id.rear_psi));
        assertEquals("8.6", shown(t, R.id.rear_bar));
        assertEquals("100.6", shown(t, R.id.front_psi));
    }

    @Test
    public void aSecondPointAfterAResultIsIgnored() {
        TirePressure t = open();
        // Two points after the result leave it unchanged.
        press(t, R.id.b8, R.id.b0, R.id.bok, R.id.bpt, R.id.bpt);
        assertEquals("124.5", shown(t, R.id.rear_psi));
    }

    @Test
    public void aWiderTireOrPoundsLowerThePressure() {
        TirePressure t = open();
        press(t, R.id.b8, R.id.b0, R.id.bok);
        ((Spinner) t.findViewById(R.id.rear_tire_width)).setSelection(3);
        // Lets the posted selection change recompute before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("70.2", shown(t, R.id.rear_psi));
        ((Spinner) t.findViewById(R.id.weight_unit)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("27.9", shown(t, R.id.rear_psi));
    }
}
