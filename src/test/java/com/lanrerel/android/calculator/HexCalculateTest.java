package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HexCalculateTest {

    /** Starts the app, then the hex screen with the intent StartMode sends for category 2. */
    private HexCalculate start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        Bundle b = new Bundle();
        b.putString("x_value", "");
        b.putString("from", "sci");
        main.startActivityForResult(new Intent().setClass(main, HexCalculate.class).putExtras(b), 6);
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(HexCalculate.class, started).setup().get();
    }

    private static String press(HexCalculate hc, int... keys) {
        for (int key : keys) {
            hc.findViewById(key).performClick();
        }
        return ((TextView) hc.findViewById(R.id.hex_display)).getText().toString();
    }

    @Test
    public void hexAndThenPlusGoesToHistory() {
        HexCalculate hc = start();
        assertEquals("[AF AND 0F = F] + 1 =\n10", press(hc, R.id.hex_a, R.id.hex_f, R.id.hex_and, R.id.hex_0,
                R.id.hex_f, R.id.hex_plus, R.id.hex_1, R.id.hex_equals));
        DatabaseHelper db = new DatabaseHelper(hc);
        assertEquals("HEX: AF AND 0F + 1 = 10", db.selectAll().get(0));
        db.close();
        // the answer is carried into decimal, and goes on as the first operand
        assertEquals("16", press(hc, R.id.hex_mode_dec));
        assertTrue(press(hc, R.id.hex_times, R.id.hex_2, R.id.hex_equals).endsWith("=\n32"));
    }

    @Test
    public void notShiftsAndRotatesActOnTheNumber() {
        HexCalculate hc = start();
        // a second shift adds one more bit to the same step
        assertEquals("[5 << 2 = 14] + 1 =\n15", press(hc, R.id.hex_5, R.id.hex_lsh, R.id.hex_lsh,
                R.id.hex_plus, R.id.hex_1, R.id.hex_equals));
        press(hc, R.id.hex_mode_dec, R.id.hex_clear);
        assertEquals("-6", press(hc, R.id.hex_5, R.id.hex_not, R.id.hex_equals).split("\n")[1]);
        // rotates stay within the word width: 8 bits
        press(hc, R.id.hex_clear, R.id.hex_bits);
        assertTrue(press(hc, R.id.hex_1, R.id.hex_2, R.id.hex_9, R.id.hex_rol, R.id.hex_equals).endsWith("=\n3"));
    }

    @Test
    public void errorsAndKeysOfTheBase() {
        HexCalculate hc = start();
        assertEquals(hc.getString(R.string.sci_divide_by_zero),
                press(hc, R.id.hex_7, R.id.hex_divide, R.id.hex_0, R.id.hex_equals));
        press(hc, R.id.hex_clear);
        assertEquals(hc.getString(R.string.sci_close_brackets),
                press(hc, R.id.hex_open, R.id.hex_1, R.id.hex_plus, R.id.hex_2, R.id.hex_equals));
        assertEquals("(1 + 2) × 3 =\n9", press(hc, R.id.hex_close, R.id.hex_times, R.id.hex_3, R.id.hex_equals));
        press(hc, R.id.hex_mode_bin);
        assertFalse(hc.findViewById(R.id.hex_2).isEnabled());
        assertTrue(hc.findViewById(R.id.hex_1).isEnabled());
        assertEquals("1010 \u00f7 11 =\n11", press(hc, R.id.hex_clear, R.id.hex_1, R.id.hex_0, R.id.hex_1,
                R.id.hex_0, R.id.hex_divide, R.id.hex_1, R.id.hex_1, R.id.hex_equals));
    }
}
