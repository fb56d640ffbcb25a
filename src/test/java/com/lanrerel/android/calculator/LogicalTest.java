/*
 * Checks the logic screen, which builds a truth table from an expression typed on its keypad. Keys
 * are tapped and then the main looper is idled. The display shows the expression, and the table is
 * read from the HTML last loaded into the web view. Incomplete expressions must leave that HTML
 * without a table header.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogicalTest {

    /** Starts the app, then the logic screen as StartMode opens category 28. */
    private static Logical start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(28, main);
        // The logic screen is built from the intent that StartMode made main start for category
        // 28.
        return Robolectric.buildActivity(Logical.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String press(Logical logical, int... keys) {
        for (int key : keys) {
            logical.findViewById(key).performClick();
        }
        // Idling runs work posted by the key handlers, so the display and the page are up to date
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) logical.findViewById(R.id.mydisplay)).getText().toString();
    }

    private static String page(Logical logical) {
        // Reads the HTML as it was passed to loadDataWithBaseURL, so no page has to be rendered.
        return shadowOf((WebView) logical.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void truthTableOfAnExpression() {
        Logical logical = start();
        // The bt3 and bt4 keys give the open and close brackets, as the expected display shows.
        assertEquals("A \u2227 \u00ac (B \u2228 C)", press(logical, R.id.a, R.id.and, R.id.not, R.id.bt3, R.id.b,
                R.id.or, R.id.c, R.id.bt4));
        press(logical, R.id.calc);
        String table = page(logical);
        // Three variables give three input columns plus Output, and so eight rows.
        assertTrue(table.contains("<th>A</th><th>B</th><th>C</th><th>Output</th>"));
        // only A true with B and C false gives true
        assertTrue(table.contains("<tr><td>True</td><td>False</td><td>False</td><td>True</td></tr>"));
        // True for A and B makes B ∨ C true, so its negation, and the whole expression, is false.
        assertTrue(table.contains("<tr><td>True</td><td>True</td><td>False</td><td>False</td></tr>"));
        assertTrue(table.contains("<tr><td>False</td><td>False</td><td>False</td><td>False</td></tr>"));
    }

    @Test
    public void incompleteExpressionsMakeNoTable() {
        Logical logical = start();
        // an operator must follow a variable, and an open bracket or a trailing operator stops =
        assertEquals(logical.getString(R.string.info_logical), press(logical, R.id.and));
        // A trailing operator stops the calculation, so no table header appears.
        press(logical, R.id.a, R.id.xor, R.id.calc);
        assertFalse(page(logical).contains("<th>"));
        press(logical, R.id.bt3, R.id.b, R.id.calc);
        assertFalse(page(logical).contains("<th>"));
        // XOR of two variables
        press(logical, R.id.bt4, R.id.calc);
        // A XOR (B) has two variables, so each row has three cells. The row is false only where A
        // and B are equal.
        assertTrue(page(logical).contains("<tr><td>True</td><td>True</td><td>False</td></tr>"));
        assertTrue(page(logical).contains("<tr><td>False</td><td>True</td><td>True</td></tr>"));
    }

    @Test
    public void deletedClosingBracketClosesAgain() {
        Logical logical = start();
        // ( A ) then delete ")" and close again: the group stayed open and = did nothing
        press(logical, R.id.bt3, R.id.a, R.id.bt4, R.id.bt2, R.id.bt4, R.id.and, R.id.b, R.id.calc);
        // Only the row where A and B are both true gives true.
        assertTrue(page(logical).contains("<tr><td>True</td><td>True</td><td>True</td></tr>"));
    }
}
