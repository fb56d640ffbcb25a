/*
 * Drives the scientific calculator through its function picker. A menu item starts Functionlist
 * for a result, a first row click chooses a category, and a second click chooses a function in it.
 * The result intent is then handed back to SciCalculate, and keypad clicks finish the expression.
 * Long presses open InlineHelp instead of choosing. Some tests call Statistics directly at its
 * edge values.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionlistTest {

    /**
     * Clicks the given views in order, as a user tapping the keypad would.
     */
    private static void press(Activity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    /**
     * The large layout area makes every row a child, so a child index equals a row index.
     */
    private static RecyclerView rows(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_function_list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    private static String shown(SciCalculate main) {
        return ((TextView) main.findViewById(R.id.display)).getText().toString();
    }

    // picks row `function` of category `category` and hands the choice back to the calculator
    private static void pick(SciCalculate main, int category, int function) {
        shadowOf(main).clickMenuItem(R.id.sci_functions);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        Functionlist list = Robolectric.buildActivity(Functionlist.class, intent).setup().get();
        // The category click swaps the rows for that category's functions, so rows() is called
        // again to lay out the new list before the second index is used.
        rows(list).getChildAt(category).performClick();
        rows(list).getChildAt(function).performClick();
        assertTrue(list.isFinishing());
        // Relays the picker's own result code and intent, as the system would.
        shadowOf(main).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void pickedFunctionIsAppliedToTheNumber() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        press(main, R.id.key5);
        pick(main, 1, 0);   // number functions: x!
        press(main, R.id.key_equals);
        // 5! = 120.
        assertTrue(shown(main), shown(main).endsWith("120"));
        press(main, R.id.key_clear, R.id.key3);
        pick(main, 2, 7);   // advanced scientific functions: 10 to the power x
        press(main, R.id.key_plus, R.id.key7);
        pick(main, 1, 2);   // MOD
        press(main, R.id.key3, R.id.key_equals);
        // 10³ + (7 MOD 3) = 1000 + 1 = 1001; either ending is accepted, with or without a grouping
        // separator.
        assertTrue(shown(main), shown(main).endsWith("1,001") || shown(main).endsWith("1001"));
    }

    @Test
    public void longPressOpensTheFunctionsHelp() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.sci_functions);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        Functionlist list = Robolectric.buildActivity(Functionlist.class, intent).setup().get();
        rows(list).getChildAt(1).performClick();
        // In category 1 a long press on row 2 (MOD) opens help and chooses nothing.
        rows(list).getChildAt(2).performLongClick();
        Intent help = shadowOf(list).getNextStartedActivity();
        assertEquals(InlineHelp.class.getName(), help.getComponent().getClassName());
        InlineHelp page = Robolectric.buildActivity(InlineHelp.class, help).setup().get();
        String text = ((TextView) page.findViewById(R.id.inline_help_text)).getText().toString();
        assertTrue(text, text.contains("remainder of x divided by y"));
    }

    @Test
    public void besselDistributionAndUtilityFunctionsEvaluate() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        pick(main, 5, 5);   // Bessel functions: J_n(x), n and x each closed by a comma
        press(main, R.id.key2, R.id.key_comma, R.id.key0, R.id.key_point, R.id.key5, R.id.key_comma, R.id.key_equals);
        // J₂(0.5) ≈ 0.0306.
        assertTrue(shown(main), shown(main).endsWith("0.0306"));
        press(main, R.id.key_clear);
        pick(main, 4, 3);   // statistics: binomial distribution of k = 2 in n = 5 at p = 0.5
        press(main, R.id.key2, R.id.key_comma, R.id.key5, R.id.key_comma, R.id.key0, R.id.key_point, R.id.key5,
                R.id.key_comma, R.id.key_plus);
        pick(main, 8, 1);   // utilities: round
        press(main, R.id.key2, R.id.key_point, R.id.key6, R.id.key_equals);
        // C(5,2)·0.5⁵ = 10/32 = 0.3125, round(2.6) = 3, and the sum is 3.3125.
        assertTrue(shown(main), shown(main).endsWith("3.3125"));
    }

    @Test
    public void statisticsFunctionsAtTheirEdges() {
        assertTrue(Double.isNaN(Statistics.gammaf(0)));   // a pole, not an endless recursion
        assertEquals(-0.2423, Statistics.BesselJ(1, -0.5), 1e-4);   // J1 is odd
        // The regularised incomplete beta is exactly 1 at x = 1.
        assertEquals(1.0, Statistics.betai(2, 3, 1.0), 0);
        // The Poisson peak is about 1/√(2π·800) ≈ 1/70.9 ≈ 0.0141.
        assertEquals(0.0141, Statistics.poissondist(800, 800), 1e-4);   // e^-800 underflows a double
    }

    @Test
    public void aFunctionTakesNoOperatorBeforeItsLastArgumentNorDigitsAfterIt() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        pick(main, 3, 0);   // statistical functions: erf(x)
        press(main, R.id.key1, R.id.key_plus, R.id.key_equals);
        // "+" and "=" are refused while the argument still lacks its closing comma, so only "1" is
        // added.
        assertEquals("$\u03ba1", main.calctext.toString());
        press(main, R.id.key_comma, R.id.key_comma, R.id.key7, R.id.key_point);
        // The first comma closes the argument; the second comma, the 7 and the point are all
        // refused after it.
        assertEquals("$\u03ba1,", main.calctext.toString());
        press(main, R.id.key_delete, R.id.key_delete, R.id.key_comma);
        // Two deletes remove the comma and the 1, and a comma with no digits before it is refused.
        assertEquals("$\u03ba", main.calctext.toString());
    }

    @Test
    public void longPressOnADistributionShowsHowItsArgumentsAreTyped() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.sci_functions);
        Functionlist list = Robolectric.buildActivity(Functionlist.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        rows(list).getChildAt(4).performClick();
        rows(list).getChildAt(3).performLongClick();
        InlineHelp page = Robolectric.buildActivity(InlineHelp.class, shadowOf(list).getNextStartedActivity()).setup().get();
        String text = ((TextView) page.findViewById(R.id.inline_help_text)).getText().toString();
        // Category 4, row 3 is the binomial distribution, and its help explains the comma after
        // each argument.
        assertTrue(text, text.contains("binod(k; n; p)") && text.contains("followed by a comma"));
    }
}
