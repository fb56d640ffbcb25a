package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SciCalculateTest {

    private SciCalculate start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
    }

    private static void press(SciCalculate main, int... keys) {
        for (int key : keys) {
            main.findViewById(key).performClick();
        }
    }

    private static String shown(SciCalculate main) {
        return ((TextView) main.findViewById(R.id.display)).getText().toString();
    }

    @Test
    public void launcherComputesBracketsBeforeTimes() {
        SciCalculate main = start();
        press(main, R.id.key_open, R.id.key2, R.id.key_plus, R.id.key3, R.id.key_close,
                R.id.key_times, R.id.key4, R.id.key_equals);
        assertTrue(shown(main), shown(main).endsWith("= 20") || shown(main).endsWith("=\n20"));
    }

    @Test
    public void divisionByZeroShowsItsMessage() {
        SciCalculate main = start();
        press(main, R.id.key5, R.id.key_divide, R.id.key0, R.id.key_equals);
        assertEquals(main.getString(R.string.sci_divide_by_zero), shown(main));
    }

    @Test
    public void unclosedBracketIsRefused() {
        SciCalculate main = start();
        press(main, R.id.key_open, R.id.key2, R.id.key_plus, R.id.key3, R.id.key_equals);
        assertEquals(main.getString(R.string.sci_close_brackets), shown(main));
    }
}
