/*
 * Tests the DMS degrees-minutes-seconds screen as SciCalculate uses it. The main activity is
 * driven until it starts DMS for a result, and DMS is built from that exact intent. Keys are
 * pressed, then the result goes back through receiveResult, so the main screen's own result
 * handling runs as on a device. The "function" extra tells DMS how the caller wants the angle:
 * "dms" for the expression, "rpn_dms" when RPN mode is on.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DMSTest {

    private static void press(Activity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    /**
     * Asserting the "function" extra here makes every caller fail early if the menu item starts
     * DMS in another mode.
     */
    private static DMS openDms(SciCalculate main) {
        shadowOf(main).clickMenuItem(R.id.sci_dms);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("dms", intent.getStringExtra("function"));
        DMS dms = Robolectric.buildActivity(DMS.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dms;
    }

    @Test
    public void degreesMinutesSecondsComeBackAsDecimalDegrees() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        // The 2 × is typed first so the returned angle becomes the right operand: 12 + 30/60 +
        // 36/3600 = 12.51, and 2 × 12.51 = 25.02, the value checked below.
        press(main, R.id.key2, R.id.key_times);
        DMS dms = openDms(main);
        // 12° 30' 36" = 12.51°
        press(dms, R.id.button1, R.id.button2, R.id.button_comma, R.id.button3, R.id.button0,
                R.id.button_comma, R.id.button3, R.id.button6, R.id.button_OK);
        assertTrue(dms.isFinishing());
        // The result is handed back with the request intent, code and data, which is how the main
        // screen receives the decimal value before = is pressed.
        shadowOf(main).receiveResult(dms.getIntent(), shadowOf(dms).getResultCode(), shadowOf(dms).getResultIntent());
        press(main, R.id.key_equals);
        String shown = ((TextView) main.findViewById(R.id.display)).getText().toString();
        assertTrue(shown, shown.endsWith("25.02"));
    }

    @Test
    public void afterATrigKeyTheAngleIsReadInTheAngleUnit() {
        // The angle-unit preference is committed before SciCalculate is built. The display ending
        // in 0.5 for sin 30 shows the returned angle was read in degrees.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("prefs_list3", "1").commit();
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        press(main, R.id.key_sin);
        DMS dms = openDms(main);
        // sin 30° 0' 0" in degrees
        press(dms, R.id.button3, R.id.button0, R.id.button_comma, R.id.button0, R.id.button_comma, R.id.button0, R.id.button_OK);
        shadowOf(main).receiveResult(dms.getIntent(), shadowOf(dms).getResultCode(), shadowOf(dms).getResultIntent());
        press(main, R.id.key_equals);
        String shown = ((TextView) main.findViewById(R.id.display)).getText().toString();
        assertTrue(shown, shown.endsWith("=\n0.5"));
    }

    @Test
    public void inRpnModeTheDecimalDegreesGoOnTheStack() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.sci_rpn);
        shadowOf(main).clickMenuItem(R.id.sci_dms);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("rpn_dms", intent.getStringExtra("function"));
        DMS dms = Robolectric.buildActivity(DMS.class, intent).setup().get();
        press(dms, R.id.button1, R.id.button2, R.id.button_comma, R.id.button3, R.id.button0, R.id.button_OK);
        shadowOf(main).receiveResult(intent, shadowOf(dms).getResultCode(), shadowOf(dms).getResultIntent());
        // In RPN mode the value goes straight onto rpn_stack instead of into the expression: 12 +
        // 30/60 = 12.5 is its only entry.
        assertEquals("[12.5]", main.rpn_stack.toString());
    }

    @Test
    public void minutesAboveFiftyNineAreRefused() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        DMS dms = openDms(main);
        // 1, comma, 6 starts the minutes at 6; a following 0 would make 60, so the output text
        // must stay exactly as it was.
        press(dms, R.id.button1, R.id.button_comma, R.id.button6);
        TextView output = dms.findViewById(R.id.output);
        String before = output.getText().toString();
        press(dms, R.id.button0);
        assertEquals(before, output.getText().toString());
    }
}
