/*
 * Drives the pH screen, opened through StartMode category 16. compute() picks a chemical from the
 * indicator spinner, types a concentration with the screen's keys, presses OK and returns the
 * results text. The tests cover the toolbar's width, a weak acid, a weak and a strong base, and a
 * concentration above the chemical's maximum.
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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PhCalculateTest {

    // Category 16, opened through StartMode from the main screen.
    private PhCalculate open() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        StartMode.doStartMode(16, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PhCalculate.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void withTheActionBarTheToolbarSpansTheWidth() {
        PhCalculate screen = open();
        shadowOf(Looper.getMainLooper()).idle();
        // the logo and help images stood beside it, doing nothing, and cut its title
        assertEquals(screen.getWindow().getDecorView().getWidth(), screen.findViewById(R.id.toolbar).getWidth());
    }

    private static String compute(PhCalculate screen, int chemical, int... keys) {
        Spinner spinner = screen.findViewById(R.id.indicator_spinner);
        spinner.setSelection(chemical);
        // The listener is also called directly with the same position, so the chemical's constants
        // load without waiting for a spinner layout.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, chemical, chemical);
        for (int key : keys) {
            screen.findViewById(key).performClick();
        }
        screen.findViewById(R.id.ok).performClick();
        return ((TextView) screen.findViewById(R.id.results)).getText().toString();
    }

    @Test
    public void aceticAcidTenthMolarHasPh288() {
        // acetic acid is entry 9 (after the "choose" placeholder): pKa 4.76, 0.1 mol/L
        String shown = compute(open(), 9, R.id.zero, R.id.dot, R.id.one);
        assertTrue(shown, shown.contains("pKa = 4.76"));
        // The expected 2.88 is half of 4.76 + 1, where 1 is −log10 of 0.1 mol/L.
        assertTrue(shown, shown.endsWith("pH = 2.88"));
    }

    @Test
    public void basesUsePkbAndTheirStrongFormsIgnoreIt() {
        // For ammonia, 14 − (4.75 + 1) / 2 = 11.125, and the screen shows 11.12.
        PhCalculate screen = open();
        // ammonia 0.1 mol/L: pKb 4.75 gives pH 11.12
        assertTrue(compute(screen, 15, R.id.zero, R.id.dot, R.id.one).endsWith("pH = 11.12"));
        // sodium hydroxide 0.01 mol/L: pH 12
        screen.findViewById(R.id.reset).performClick();
        // Reset comes before the second computation, so its digits start a new concentration
        // rather than extend 0.1.
        String shown = compute(screen, 19, R.id.zero, R.id.dot, R.id.zero, R.id.one);
        // For a strong base pKb plays no part: 0.01 mol/L of hydroxide gives pOH 2, and pH 14 − 2
        // = 12.
        assertTrue(shown, shown.endsWith("pH = 12"));
    }

    @Test
    public void concentrationAboveTheMaximumIsRefused() {
        PhCalculate screen = open();
        // calcium hydroxide dissolves to 0.023 mol/L at most: the 5 of 0.05 is refused
        compute(screen, 22, R.id.zero, R.id.dot, R.id.zero, R.id.five);
        String typed = ((TextView) screen.findViewById(R.id.conc)).getText().toString();
        // Typing stops at 0.0. The decimal separator follows the locale, so both a dot and a comma
        // are accepted.
        assertTrue(typed, typed.equals("0.0") || typed.equals("0,0"));
    }
}
