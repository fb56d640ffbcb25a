/*
 * Tests the equation balancer end to end. balance() types an equation, presses the balance button
 * and returns the result text. The tests compare that text with expected coefficients or with the
 * refusal messages, and check whether the stoichiometry button is enabled. One test follows a
 * balanced equation into the Stoichiometry screen, including across a stop and restart. Others
 * call the static solve directly on small integer matrices.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BalanceEquationsTest {

    // Category 24, opened through StartMode from the main screen.
    private BalanceEquations open() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        StartMode.doStartMode(24, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The screen is built from the intent StartMode started, so it gets the same extras as it
        // would in the app.
        return Robolectric.buildActivity(BalanceEquations.class, intent).setup().get();
    }

    private static String balance(BalanceEquations screen, String equation) {
        ((EditText) screen.findViewById(R.id.be_equation)).setText(equation);
        screen.findViewById(R.id.be_balance).performClick();
        return ((TextView) screen.findViewById(R.id.be_result)).getText().toString();
    }

    @Test
    public void balancedEquationGoesOnToStoichiometry() {
        BalanceEquations screen = open();
        // Two H2 and one O2 give four H and two O on each side, matching 2H2O.
        assertEquals("2H2 + O2 → 2H2O", balance(screen, "H2 + O2 = H2O"));
        screen.findViewById(R.id.be_stoichiometry).performClick();
        // The stoichiometry button starts its screen for a result, so the intent is read from the
        // for-result record.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Stoichiometry stoich = Robolectric.buildActivity(Stoichiometry.class, intent).setup().get();
        // 4 g of hydrogen (0.992 × 2 mol) take 31.7467 g of oxygen and give 4 + 31.7467 g of water
        for (int key : new int[]{R.id.fourButton, R.id.nextButton}) {
            stoich.findViewById(key).performClick();
        }
        // The entered 4 g comes back unchanged as the first result.
        assertEquals("4", ((TextView) stoich.findViewById(R.id.textView1Result)).getText().toString());
        assertEquals("31.7467", ((TextView) stoich.findViewById(R.id.textView2Result)).getText().toString());
        assertEquals("35.7467", ((TextView) stoich.findViewById(R.id.textView3Result)).getText().toString());
    }

    @Test
    public void stoichiometryCalculatesAgainAfterTheScreenComesBack() {
        BalanceEquations screen = open();
        balance(screen, "H2 + O2 = H2O");
        screen.findViewById(R.id.be_stoichiometry).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<Stoichiometry> controller = Robolectric.buildActivity(Stoichiometry.class, intent).setup();
        controller.get().findViewById(R.id.fourButton).performClick();
        controller.get().findViewById(R.id.nextButton).performClick();
        // Takes the screen through pause, stop, restart, start and resume, as when it is hidden
        // and shown again. The looper is then idled before typing again.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Stoichiometry stoich = controller.get();
        for (int key : new int[]{R.id.fourButton, R.id.nextButton}) {
            stoich.findViewById(key).performClick();
        }
        // The same 4 g must still give 31.7467 g after the round trip.
        assertEquals("31.7467", ((TextView) stoich.findViewById(R.id.textView2Result)).getText().toString());
    }

    @Test
    public void bracketsAndIonChargesAreBalanced() {
        BalanceEquations screen = open();
        // "->" is accepted like "=", and bracketed groups are multiplied out, so each side holds 3
        // Ca, 2 P, 14 O and 12 H. In the next check, "^3" is shown as a 3+ charge, and charge
        // balances as 2·3 = 2·2 + 2.
        assertEquals("3Ca(OH)2 + 2H3PO4 → Ca3(PO4)2 + 6H2O",
                balance(screen, "Ca(OH)2 + H3PO4 -> Ca3(PO4)2 + H2O"));
        // charge: Fe3+ takes electrons from Cu
        assertEquals("2Fe3+ + Cu → 2Fe2+ + Cu2+", balance(screen, "Fe^3 + Cu = Fe^2 + Cu^2"));
        // Each row multiplied by (2, 13, 8, 10) sums to zero: 4·2 − 8, 10·2 − 2·10, and 2·13 − 2·8
        // − 10. The expected coefficients also share no common factor.
        assertArrayEquals(new long[]{2, 13, 8, 10},
                BalanceEquations.solve(new long[][]{{4, 0, -1, 0}, {10, 0, 0, -2}, {0, 2, -2, -1}}));
    }

    @Test
    public void impossibleOrMalformedEquationsAreRefused() {
        BalanceEquations screen = open();
        // H2O = H2O2 balances only with all coefficients zero: H needs a = b while O needs a = 2b.
        // The stoichiometry button stays disabled afterwards.
        assertEquals(screen.getString(R.string.be_cannot_balance), balance(screen, "H2O = H2O2"));
        assertFalse(screen.findViewById(R.id.be_stoichiometry).isEnabled());
        // A missing "=" or arrow, and an unknown symbol such as Qq, both give the invalid message
        // rather than the cannot-balance one.
        assertEquals(screen.getString(R.string.be_invalid), balance(screen, "H2 + O2"));
        assertEquals(screen.getString(R.string.be_invalid), balance(screen, "H2 + Qq = H2Qq"));
        // two independent reactions in one: no unique answer
        assertNull(BalanceEquations.solve(new long[][]{{1, 0, -1, 0}, {0, 1, 0, -1}}));
        assertTrue(true);
    }
}
