/*
 * Drives the equation-solver screen through Robolectric, the way a user would. Each case opens
 * EquationSolver from the main screen, then `solve` does four things in order: it picks a Spinner
 * position, types the text, presses Solve and waits for the background work to clear
 * `progressDialog`. The answer is read from `tv`, and `tv2` is read as the status line. That line
 * is a single space after a successful solve and a message after a failure or a cancel. From the
 * assertions, the positions are: 0 for roots, 1 for factors, 2 for the gcd of two polynomials, 4
 * for expanding, 5 for inequations and 6 for exponential equations.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EquationSolverTest {

    // Category 9, opened through StartMode from the main screen.
    private static EquationSolver open() {
        // doStartMode only records the intent on the main activity, because Robolectric starts no
        // other activity by itself. The next line builds EquationSolver from that recorded intent.
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        StartMode.doStartMode(9, main);
        return Robolectric.buildActivity(EquationSolver.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Chooses the mode, types, presses Solve and waits for EquationSolverTaskDone on the main thread. */
    private static String solve(EquationSolver screen, int position, String text) throws InterruptedException {
        ((Spinner) screen.findViewById(R.id.eqs_mode)).setSelection(position);
        ((EditText) screen.findViewById(R.id.eqs_input)).setText(text);
        screen.findViewById(R.id.eqs_solve).performClick();
        // The loop runs at most 400 × 50 ms, about 20 s. It idles the main looper on each turn so
        // the done callback posted from the solver's thread can run and clear progressDialog. On a
        // timeout it returns whatever tv shows, so the case fails on its assertion instead of
        // hanging.
        for (int i = 0; i < 400 && screen.progressDialog != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen.tv.getText().toString();
    }

    @Test
    public void solvesRootsFactorsAndExpands() throws InterruptedException {
        EquationSolver screen = open();
        String shown = solve(screen, 0, "x^2-5x+6=0");
        // The shown text is passed as the assertion message, so a failure prints the whole answer.
        assertTrue(shown, shown.contains("x = 2") && shown.contains("x = 3"));
        assertTrue(screen.mode2_solve);
        shown = solve(screen, 0, "x^2+1=0");
        assertTrue(shown, shown.contains("x = i") && shown.contains("x = -i"));
        shown = solve(screen, 1, "x^2-1");
        assertTrue(shown, shown.contains("(-1+x)") && shown.contains("(1+x)"));
        shown = solve(screen, 4, "(x+1)^2");
        // Either rendering of the product is accepted, with or without the × sign between 2 and x.
        assertTrue(shown, shown.contains("= 1+2x+x2") || shown.contains("= 1+2×x+x2"));
    }

    @Test
    public void gcdInequationAndExponential() throws InterruptedException {
        EquationSolver screen = open();
        String shown = solve(screen, 2, "x^2-1, x^2+2x+1");
        assertTrue(shown, shown.contains("= 1+x"));
        shown = solve(screen, 5, "x^2-4>0");
        assertTrue(shown, shown.contains("x < -2 or 2 < x"));
        shown = solve(screen, 6, "2^x=8");
        assertTrue(shown, shown.contains("x ≈ 3"));
    }

    @Test
    public void inequationsShowAsTypedAboveTheirResult() throws InterruptedException {
        EquationSolver screen = open();
        // For an inequation, tv holds the input as typed, a newline, then the solution set; tv2 is
        // reset to a single space.
        assertEquals("x^2-4<0\n-2 < x < 2", solve(screen, 5, "x^2-4<0"));
        assertEquals(" ", screen.tv2.getText().toString());
        assertEquals("3x-6<=0\nx ≤ 2", solve(screen, 5, "3x-6<=0"));
        // A later equation solve must also leave tv2 at a single space.
        solve(screen, 0, "x^2-5x+6=0");
        assertEquals(" ", screen.tv2.getText().toString());
    }

    @Test
    public void inequationsWithoutPlainZerosUseTheRootFinder() throws InterruptedException {
        EquationSolver screen = open();
        // exp(x) > 2 gives x > ln 2, and ln 2 is 0.693147 to six places.
        assertEquals("exp(x)>2\n0.693147 < x", solve(screen, 5, "exp(x)>2"));
        assertEquals("x^2<=0\nx = 0", solve(screen, 5, "x^2<=0"));
        String shown = solve(screen, 5, "x*sin(x)>1");
        // x·sin(x) > 1 holds on infinitely many intervals, so only the ends of the list are fixed.
        // The first piece starts near −97.38 and the last ends near 97.38. One inner run of pieces
        // is checked with contains.
        assertTrue(shown, shown.startsWith("x*sin(x)>1\n-97.379103 < x < -94.258389 or ")
                && shown.contains(" or 1.114157 < x < 2.772605 or 6.439117 < x < 9.317243 or ") && shown.endsWith(" or 94.258389 < x < 97.379103"));
    }

    @Test
    public void periodicInequationsShowEveryPieceInTheRootFindersRange() throws InterruptedException {
        EquationSolver screen = open();
        String shown = solve(screen, 5, "sin(x)>0");
        // Each piece of sin(x) > 0 spans 2kπ to (2k+1)π. For example, 6.283185 < x < 9.424778 is
        // the stretch from 2π to 3π.
        assertTrue(shown, shown.contains(" or -6.283185 < x < -3.141593 or 0 < x < 3.141593 or 6.283185 < x < 9.424778 or "));
        shown = solve(screen, 5, "sin(x)>0.5");
        // sin(x) > 0.5 gives π/6 = 0.523599 to 5π/6 = 2.617994, and the same pair shifted by 2π.
        assertTrue(shown, shown.contains(" or 0.523599 < x < 2.617994 or 6.806784 < x < 8.901179 or "));
    }

    @Test
    public void inequationsLeaveOutWhereTheyAreNotReal() throws InterruptedException {
        EquationSolver screen = open();
        // The lower edge 0 comes from where ln is defined; the upper edge is e = 2.718282.
        assertEquals("ln(x)<1\n0 < x < 2.718282", solve(screen, 5, "ln(x)<1"));
        assertEquals("sqrt(x)<2\n0 ≤ x < 4", solve(screen, 5, "sqrt(x)<2"));
        // e^5 lies beyond the root finder's range: symja's zero stays
        assertEquals("ln(x)<5\n0 < x < 148.413159", solve(screen, 5, "ln(x)<5"));
        // an edge that is a zero: the operator decides; an edge beyond 100, past symja's zero
        assertEquals("sqrt(x-1)>0\n1 < x", solve(screen, 5, "sqrt(x-1)>0"));
        assertEquals("sqrt(x-1)<=0\nx = 1", solve(screen, 5, "sqrt(x-1)<=0"));
        assertEquals("sqrt(x^2-1)>0\nx < -1 or 1 < x", solve(screen, 5, "sqrt(x^2-1)>0"));
        assertEquals("sqrt(x^2-1)<=0\nx = -1 or x = 1", solve(screen, 5, "sqrt(x^2-1)<=0"));
        assertEquals("sqrt(x)>=0\n0 ≤ x", solve(screen, 5, "sqrt(x)>=0"));
        // The edge shifts with the argument: 150 < x < 150 + e = 152.718282.
        assertEquals("ln(x-150)<1\n150 < x < 152.718282", solve(screen, 5, "ln(x-150)<1"));
        // zeros far out: the edge search's grid widens with |x|; the 17 of ×10^17 is raised
        assertEquals("x>5,000,000\n5,000,000 < x", solve(screen, 5, "x>5000000"));
        // e^40 = 2.353853 × 10^17, so the upper edge is printed in scientific form.
        assertEquals("ln(x)<40\n0 < x < 2.353853×1017", solve(screen, 5, "ln(x)<40"));
        // an edge 100 past the last grid point, and in one step with a zero
        assertEquals("sqrt(2000000-x)<1\n1,999,999 < x ≤ 2,000,000", solve(screen, 5, "sqrt(2000000-x)<1"));
    }

    @Test
    public void unsolvableAndCancelledShowNoAnswer() throws InterruptedException {
        EquationSolver screen = open();
        // Text with no comparison sign cannot be solved as an inequation, and 2^x = −1 has no real
        // solution. Both put the cannot_not_be_solved string into tv2.
        solve(screen, 5, "x^2-4");
        assertEquals(screen.getString(R.string.cannot_not_be_solved), screen.tv2.getText().toString());
        solve(screen, 6, "2^x=-1");
        assertEquals(screen.getString(R.string.cannot_not_be_solved), screen.tv2.getText().toString());
        ((EditText) screen.findViewById(R.id.eqs_input)).setText("x^3-2=0");
        ((Spinner) screen.findViewById(R.id.eqs_mode)).setSelection(0);
        // This click starts the solve without waiting, so the progress dialog is still up when its
        // negative button is pressed.
        screen.findViewById(R.id.eqs_solve).performClick();
        screen.progressDialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is idled so the dismissal and the cancel handling run before the state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.progressDialog);
        assertTrue(screen.cancelled);
        assertEquals(screen.getString(R.string.eqs_cancelled), screen.tv2.getText().toString());
    }
}
