/*
 * Drives the Empirical formula screen, reached from the main screen through StartMode. Elements
 * arrive through a faked Elementlist result and numbers through the screen's keypad buttons. The
 * output is read from the HTML last loaded into its WebView. carbonHydrogenOxygen enters three
 * elements and their mass percentages; the tests then extend that with an edit or a molecular mass
 * before reading the result.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EmpiricalTest {

    // Category 29, opened through StartMode from the main screen.
    private Empirical open() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        StartMode.doStartMode(29, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Empirical.class, intent).setup().get();
    }

    // ELEM opens Elementlist; the symbol it returns is added
    private static void element(Empirical screen, String symbol) {
        // Pressing btn_num14 starts a request. Instead of building Elementlist, a result carrying
        // "symbol" and back_key "notback" is returned for that same request intent.
        screen.findViewById(R.id.btn_num14).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Intent picked = new Intent().putExtra("back_key", "notback").putExtra("symbol", symbol);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, picked);
    }

    private static void press(Empirical screen, int... keys) {
        for (int key : keys) {
            screen.findViewById(key).performClick();
        }
    }

    private static String shown(Empirical screen) {
        // Idling first lets the WebView load queued by the last key press happen before its data
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView wv = screen.findViewById(R.id.wv1);
        return shadowOf(wv).getLastLoadDataWithBaseURL().data;
    }

    private static Empirical carbonHydrogenOxygen(Empirical screen) {
        element(screen, "C");
        // btn_num11 separates entries, and btn_num15 after the last element moves input to the
        // percentage row.
        press(screen, R.id.btn_num11);
        element(screen, "H");
        press(screen, R.id.btn_num11);
        element(screen, "O");
        press(screen, R.id.btn_num15);
        // 40 | 6.7 | 53.3; the key btn_numN types the digit N-1
        press(screen, R.id.btn_num5, R.id.btn_num1, R.id.btn_num11, R.id.btn_num7, R.id.btn_num10, R.id.btn_num8,
                R.id.btn_num11, R.id.btn_num6, R.id.btn_num4, R.id.btn_num10, R.id.btn_num4, R.id.btn_num15);
        return screen;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // hints measured as drawn
    public void hintsShowWholeInTheirTwoLines() {
        Empirical screen = open();
        shadowOf(Looper.getMainLooper()).idle();
        TextView elements = screen.findViewById(R.id.tv_row1_col1), percentages = screen.findViewById(R.id.tv_row1_col2);
        // the boxes hold two lines: the hints showed as "Elements: tap / ELEM to pick", "Mass percentages,",
        // "Relative molecular"
        assertTrue(elements.getText() + "", elements.getLineCount() <= 2);
        element(screen, "C");
        press(screen, R.id.btn_num15);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(percentages.getText() + "", percentages.getText().length() > 0 && percentages.getLineCount() <= 2);
        screen = carbonHydrogenOxygen(open());
        TextView mass = screen.findViewById(R.id.tv_row1_col3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mass.getText() + "", mass.getText().length() > 0 && mass.getLineCount() <= 2);
    }

    @Test
    public void percentagesOfCarbonHydrogenOxygenGiveCH2O() {
        Empirical screen = carbonHydrogenOxygen(open());
        // no molecular mass: NEXT again gives the formula
        press(screen, R.id.btn_num15);
        String html = shown(screen);
        // 40/12 ≈ 3.33, 6.7/1 ≈ 6.7 and 53.3/16 ≈ 3.33 reduce to 1 : 2 : 1, hence CH₂O.
        assertTrue(html, html.contains("<h4>Empirical formula</h4></center><p><center>CH₂O<br />"));
    }

    @Test
    public void secondPointInAnEditedPercentageIsIgnored() {
        Empirical screen = carbonHydrogenOxygen(open());
        // 53.3 edited: a second point does not make it 53.3. and clear the screen
        press(screen, R.id.tv_row1_col2, R.id.btn_num10, R.id.btn_num15, R.id.btn_num15);
        String html = shown(screen);
        assertTrue(html, html.contains("CH₂O"));
    }

    @Test
    public void molecularMassGivesTheMolecularFormula() {
        Empirical screen = carbonHydrogenOxygen(open());
        // 180: glucose
        press(screen, R.id.btn_num2, R.id.btn_num9, R.id.btn_num1, R.id.btn_num15);
        String html = shown(screen);
        assertTrue(html, html.contains("C₆H₁₂O₆"));
    }
}
