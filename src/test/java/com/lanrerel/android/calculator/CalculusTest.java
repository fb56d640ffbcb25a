/*
 * Tests the calculus screen. calculate() picks a mode in the spinner, types an expression, presses
 * go and returns the text of the screen's tv field. typeValue() stands in for the CustomKbd
 * screen: it checks that CustomKbd was started and hands a result back through receiveResult. The
 * mode is always chosen before its values are typed.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculusTest {

    // Category 10, opened through StartMode from the main screen.
    private static Calculus open() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        StartMode.doStartMode(10, main);
        return Robolectric.buildActivity(Calculus.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String calculate(Calculus screen, int mode, String f) {
        ((Spinner) screen.findViewById(R.id.calc_mode)).setSelection(mode);
        ((EditText) screen.findViewById(R.id.calc_input)).setText(f);
        screen.findViewById(R.id.calc_go).performClick();
        return screen.tv.getText().toString();
    }

    /** Opens CustomKbd for a value as the screen does and hands its result back. */
    private static void typeValue(Calculus screen, int view, String value) {
        screen.findViewById(view).performClick();
        Intent kbd = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomKbd.class.getName(), kbd.getComponent().getClassName());
        // The reply carries the request's own "type" extra back, together with the value and
        // "back_key" set to "notback".
        Intent back = new Intent().putExtra("type", kbd.getIntExtra("type", 0)).putExtra("result", value).putExtra("back_key", "notback");
        shadowOf(screen).receiveResult(kbd, Activity.RESULT_OK, back);
    }

    @Test
    public void derivativeIntegralLimitAndSeries() {
        Calculus screen = open();
        // Mode 0 differentiates, so x^2 gives 2*x.
        assertEquals("2*x", calculate(screen, 0, "x^2"));
        ((Spinner) screen.findViewById(R.id.calc_mode)).setSelection(1);
        // Bounds 0 and 3 for mode 1: the integral of x^2 is 3³/3 − 0 = 9, shown as 9.0.
        typeValue(screen, R.id.calc_value1, "0");
        typeValue(screen, R.id.calc_value2, "3");
        assertEquals("9.0", calculate(screen, 1, "x^2"));
        // Mode 2 gives 1 for sin(x)/x, with no value typed for it in this test.
        assertEquals("1", calculate(screen, 2, "sin(x)/x"));
        ((Spinner) screen.findViewById(R.id.calc_mode)).setSelection(3);
        typeValue(screen, R.id.calc_value2, "3");
        // With 3 as the second value, mode 3 gives the series of exp(x) up to x^3: 1 + x + x²/2! +
        // x³/3!.
        assertEquals("1+x+x^2/2+x^3/6", calculate(screen, 3, "exp(x)"));
        // An empty expression returns the cannot_not_be_solved string instead of a result.
        assertEquals(screen.getString(R.string.cannot_not_be_solved), calculate(screen, 0, ""));
    }
}
