/*
 * Drives the complex-number screen through its keys and checks what the display, the history
 * panel, the memory and history screens and the drawer show. start() opens ComplexCalculate the
 * way the app does: SciCalculate is launched, StartMode asks it for category 5, and the intent it
 * then starts is used to build the complex activity. press() clicks keys by id in order and
 * returns the display text with U+2006 removed; with no ids it only reads the display. A few tests
 * call Complexcalc and ParseComplexNumber directly. The history tests idle the main looper and lay
 * out RecyclerViews before they read rows.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ComplexCalculateTest {

    /** Starts the app, then the complex screen as StartMode opens category 5. */
    private ComplexCalculate start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The app's own launch intent is used so SciCalculate starts as it would from the
        // launcher, and setup() carries it through create, start and resume.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(5, main);
        // getNextStartedActivity takes the intent that doStartMode made main start, so
        // ComplexCalculate gets the same action and extras.
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ComplexCalculate.class, started).setup().get();
    }

    private static String press(ComplexCalculate cc, int... keys) {
        for (int key : keys) {
            cc.findViewById(key).performClick();
        }
        // U+2006 is removed wherever the display puts it, so the expected strings can be written
        // without those narrow spaces.
        return ((TextView) cc.findViewById(R.id.cpx_display)).getText().toString().replace("\u2006", "");
    }

    @Test
    public void rectangularProduct() {
        ComplexCalculate cc = start();
        String shown = press(cc, R.id.cpx_open, R.id.cpx_3, R.id.cpx_plus, R.id.cpx_4, R.id.cpx_i, R.id.cpx_close,
                R.id.cpx_times, R.id.cpx_open, R.id.cpx_1, R.id.cpx_minus, R.id.cpx_2, R.id.cpx_i, R.id.cpx_close,
                R.id.cpx_equals);
        // (3 + 4i)(1 − 2i) = 3 − 6i + 4i − 8i² = 11 − 2i. The display echoes the question, then
        // "=" and the answer on a new line, with U+00D7 and U+2212 as the times and minus signs.
        assertEquals("(3 + 4i) \u00d7 (1 \u2212 2i) =\n11 \u2212 2i", shown);
        // the answer goes on as the first operand
        assertTrue(press(cc, R.id.cpx_plus, R.id.cpx_1, R.id.cpx_equals).endsWith("=\n12 \u2212 2i"));
    }

    @Test
    public void polarFormInDegreesAndRadians() {
        ComplexCalculate cc = start();
        // One press of drg from the start puts the screen in degrees, as sin 30 = 0.5 in the trig
        // test also shows. So 2∠90 is 2i, and adding 1 gives 1 + 2i.
        assertTrue(press(cc, R.id.cpx_drg, R.id.cpx_2, R.id.cpx_angle, R.id.cpx_9, R.id.cpx_0, R.id.cpx_plus,
                R.id.cpx_1, R.id.cpx_equals).endsWith("=\n1 + 2i"));
        // rp shows the last answer in polar form: |1 + 2i| = √5 ≈ 2.2361 and atan(2/1) ≈ 63.4349°,
        // each rounded to four decimals.
        assertTrue(press(cc, R.id.cpx_rp).endsWith("=\n2.2361cis63.4349\u00b0"));
        // in radians the same angle is read as 90 rad
        press(cc, R.id.cpx_clear, R.id.cpx_rp, R.id.cpx_drg);
        // The clear, rp and drg presses first switch the answer form back to rectangular and the
        // unit to radians. In radians cos 90 ≈ −0.44807 and sin 90 ≈ 0.89400. Rounded to four
        // places, 0.8940 loses its trailing zero and shows as 0.894.
        assertEquals("1cis90 =\n-0.4481 + 0.894i", press(cc, R.id.cpx_1, R.id.cpx_angle, R.id.cpx_9, R.id.cpx_0, R.id.cpx_equals));
    }

    @Test
    public void powersAndRoots() {
        ComplexCalculate cc = start();
        // (1 + i)² = 1 + 2i + i² = 2i. A zero real part is left out of the answer.
        assertTrue(press(cc, R.id.cpx_open, R.id.cpx_1, R.id.cpx_plus, R.id.cpx_i, R.id.cpx_close, R.id.cpx_power,
                R.id.cpx_2, R.id.cpx_equals).endsWith("=\n2i"));
        // cpx_close ends the root's bracket. The sign key makes the 4 negative, and √(−4) = 2i.
        assertTrue(press(cc, R.id.cpx_root, R.id.cpx_4, R.id.cpx_sign, R.id.cpx_close, R.id.cpx_equals).endsWith("=\n2i"));
        // A digit typed after "=" starts a new question, while an operator carries the answer on,
        // as in rectangularProduct. 2^(1 + i) = 2(cos ln 2 + i sin ln 2) ≈ 2(0.76924 + 0.63896i) =
        // 1.5385 + 1.2779i.
        assertTrue(press(cc, R.id.cpx_2, R.id.cpx_power, R.id.cpx_open, R.id.cpx_1, R.id.cpx_plus, R.id.cpx_i,
                R.id.cpx_close, R.id.cpx_equals).endsWith("=\n1.5385 + 1.2779i"));
    }

    @Test
    public void trigAndHyperbolicFunctions() {
        ComplexCalculate cc = start();
        // In degrees, sin 30° = 0.5.
        assertTrue(press(cc, R.id.cpx_drg, R.id.cpx_sin, R.id.cpx_3, R.id.cpx_0, R.id.cpx_close, R.id.cpx_equals).endsWith("=\n0.5"));
        // sinh(i) = i·sin 1 ≈ 0.8415i. The hyperbolic function does not depend on the angle unit.
        assertTrue(press(cc, R.id.cpx_sinh, R.id.cpx_i, R.id.cpx_close, R.id.cpx_equals).endsWith("=\n0.8415i"));
        // asin 2 = π/2 − i·ln(2 + √3) ≈ 1.5708 − 1.3170i. In degrees both parts are scaled by
        // 180/π, which gives 90 − 75.4561i.
        assertTrue(press(cc, R.id.cpx_asin, R.id.cpx_2, R.id.cpx_close, R.id.cpx_equals).endsWith("=\n90 \u2212 75.4561i"));
    }

    @Test
    public void conjugateKey() {
        ComplexCalculate cc = start();
        // conj negates only the imaginary part, and its bracket takes the whole 3 + 4i.
        assertEquals("conj(3 + 4i) =\n3 \u2212 4i", press(cc, R.id.cpx_conj, R.id.cpx_3, R.id.cpx_plus, R.id.cpx_4,
                R.id.cpx_i, R.id.cpx_close, R.id.cpx_equals));
    }

    @Test
    public void signedImaginaryPartAndTheOperandBeforeA120DegreeTerm() {
        // 3 + (−2)i is 3 − 2i; 2 + 5∠120° keeps the 2
        assertEquals("3.000000000000,-2.000000000000", Complexcalc.doCalculations("{3~+~-2i}", 2, false));
        // doCalculations returns the real and imaginary parts joined by a comma, with twelve
        // decimals and no zero before the point, so −0.5 reads -.500000000000. Here 2 + 5(cos 120°
        // + i sin 120°) = 2 − 2.5 + 4.330127i.
        assertEquals("-.500000000000,4.330127018922", Complexcalc.doCalculations("2~+~5$H", 2, false));
    }

    @Test
    public void magnitudeSymbolsTakeOnlyTheirOwnExponent() {
        // The expected text equals the input, so the exponent 30 is kept whole and no symbol
        // replaces any part of it.
        assertEquals("2E30", ParseComplexNumber.doReplaceWithSymbols("2E30"));
    }

    @Test
    public void errorsAndEditing() {
        ComplexCalculate cc = start();
        // 1 ÷ 0 puts the sci_undefined message in the display in place of an answer.
        assertEquals(cc.getString(R.string.sci_undefined), press(cc, R.id.cpx_1, R.id.cpx_divide, R.id.cpx_0, R.id.cpx_equals));
        // A bracket still open at "=" gives the sci_close_brackets message, while the typed "(2"
        // stays as input, as the next steps show.
        assertEquals(cc.getString(R.string.sci_close_brackets), press(cc, R.id.cpx_open, R.id.cpx_2, R.id.cpx_equals));
        // delete takes back one key at a time, the imaginary term too
        assertEquals("(2", press(cc, R.id.cpx_i, R.id.cpx_delete));
        // digits do not run on after an imaginary term
        assertEquals("(2i", press(cc, R.id.cpx_i, R.id.cpx_5));
    }

    @Test
    public void historyPanelPutsAnAnswerBack() {
        ComplexCalculate cc = start();
        press(cc, R.id.cpx_open, R.id.cpx_1, R.id.cpx_plus, R.id.cpx_i, R.id.cpx_close, R.id.cpx_power, R.id.cpx_2, R.id.cpx_equals);
        // Idling the main looper lets the history list bind the new entry before its first row is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = cc.findViewById(R.id.fragment_cpx_frame);
        TextView row = (TextView) rows.getChildAt(0);
        // Rows carry the CPX: prefix, and the exponent reads back as a plain 2 in the row text.
        assertEquals("CPX: (1 + i)2 = 2i", row.getText().toString().replace("\u2006", "").trim());
        press(cc, R.id.cpx_3, R.id.cpx_plus);
        // Clicking the row puts its answer, 2i, after the typed "3 +".
        row.performClick();
        assertEquals("3 + 2i =\n3 + 2i", press(cc, R.id.cpx_equals));
        // a polar answer kept in degrees is refused once the screen is in radians
        press(cc, R.id.cpx_drg, R.id.cpx_rp, R.id.cpx_i, R.id.cpx_equals, R.id.cpx_drg, R.id.cpx_clear);
        // After i is worked in degrees and in polar form, drg returns to radians and clear empties
        // the display. The newest row then holds 1cis90°.
        shadowOf(Looper.getMainLooper()).idle();
        TextView polar = (TextView) rows(cc, R.id.fragment_cpx_frame).getChildAt(0);
        // The row text is also the failure message, so a mismatch shows what the row holds.
        assertTrue(polar.getText().toString(), polar.getText().toString().endsWith("= 1cis90\u00b0"));
        polar.performClick();
        // With no keys, press only reads the display, which stays empty because the polar row was
        // not put in.
        assertEquals("", press(cc));
    }

    @Test
    public void historyEntryWithAGroupingCommaGoesBackWholeInArabic() {
        DatabaseHelper dh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // insert takes the entry as history stores it, with its <br /> prefix, so the row exists
        // without any calculation being typed.
        dh.insert("<br />CPX: 1,234.5 = 1,234.5");
        dh.close();
        ComplexCalculate cc = start();
        // in Arabic the comma of a stored entry is still a grouping comma, not a decimal point
        Locale.setDefault(new Locale("ar"));
        // The default locale is changed after start, so only the click that puts the entry back
        // runs under Arabic.
        rows(cc, R.id.fragment_cpx_frame).getChildAt(0).performClick();
        assertEquals("1,234.5 =\n1,234.5", press(cc, R.id.cpx_equals));
    }

    @Test
    public void drawerAndBackLeadToTheOtherScreens() {
        ComplexCalculate cc = start();
        // The drawer marks the complex entry as the current screen.
        assertTrue(((NavigationView) cc.findViewById(R.id.navview)).getMenu().findItem(R.id.complex).isChecked());
        // Back finishes the screen with RESULT_OK and a result intent whose source is direct and
        // whose back_key is notback.
        cc.onBackPressed();
        assertTrue(cc.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cc).getResultCode());
        assertEquals("direct", shadowOf(cc).getResultIntent().getStringExtra("source"));
        assertEquals("notback", shadowOf(cc).getResultIntent().getStringExtra("back_key"));
    }

    private static RecyclerView rows(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        // measure(0, 0) passes UNSPECIFIED specs, and layout gives a 1000×4000 box, so the
        // RecyclerView creates and binds row views. Before a layout pass, getChildAt has no rows
        // to return.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    /** Opens the screen the calculator asked for, taps its row and hands its result back. */
    private static Activity pick(ComplexCalculate cc, Class<? extends Activity> cls, int list, int row) {
        // getNextStartedActivityForResult takes the intent the calculator started for a result,
        // and the child is built from it so it sees the same extras.
        Intent intent = shadowOf(cc).getNextStartedActivityForResult().intent;
        Activity child = Robolectric.buildActivity(cls, intent).setup().get();
        rows(child, list).getChildAt(row).performClick();
        // Only a child that has finished hands its result code and intent back. Memorylist stays
        // open after a store, since the memory test reads its rows afterwards.
        if (child.isFinishing()) {
            shadowOf(cc).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        return child;
    }

    @Test
    public void memoriesAndHistoryScreenPutValuesBack() {
        ComplexCalculate cc = start();
        press(cc, R.id.cpx_open, R.id.cpx_1, R.id.cpx_plus, R.id.cpx_i, R.id.cpx_close, R.id.cpx_power, R.id.cpx_2,
                R.id.cpx_equals, R.id.cpx_ms);
        // memory 3 takes the answer, then gives it back
        Activity store = pick(cc, Memorylist.class, R.id.rv, 2);
        // Row index 2 is the third memory. The list is laid out again so the row shows 2i in its
        // second text view.
        TextView stored = rows(store, R.id.rv).getChildAt(2).findViewById(R.id.rowTextView2);
        assertEquals("2i", stored.getText().toString().replace("\u2006", "").trim());
        // mr opens Memorylist for a result, and picking row 2 then puts 2i after "3 +".
        press(cc, R.id.cpx_3, R.id.cpx_plus, R.id.cpx_mr);
        pick(cc, Memorylist.class, R.id.rv, 2);
        assertEquals("3 + 2i =\n3 + 2i", press(cc, R.id.cpx_equals));
        // the history screen lists the complex entries (type 5); the one picked goes back in
        press(cc, R.id.cpx_hist);
        // The entry put back is 3 + 2i, since (3 + 2i) × 2 = 6 + 4i.
        pick(cc, History.class, R.id.history_recycler, 0);
        assertTrue(press(cc, R.id.cpx_times, R.id.cpx_2, R.id.cpx_equals).endsWith("=\n6 + 4i"));
    }

    @Test
    public void complexKeysTakeTheComplexKeysColour() {
        // custom colours on: i, conj and the other complex keys in the Complex keys colour (field 8)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_checkbox46", true).putString("cc_def", "#000000|#000000|#000000|#000000|#000000"
                        + "|#000000|#000000|#000000|#654321|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0").commit();
        ComplexCalculate cc = start();
        // Counting the |-separated fields from 0, field 8 is #654321. The key background is a
        // GradientDrawable whose colour comes back with full alpha, 0xFF654321.
        assertEquals(0xFF654321, ((GradientDrawable) cc.findViewById(R.id.cpx_i).getBackground()).getColor().getDefaultColor());
        assertEquals(0xFF654321, ((GradientDrawable) cc.findViewById(R.id.cpx_conj).getBackground()).getColor().getDefaultColor());
    }
}
