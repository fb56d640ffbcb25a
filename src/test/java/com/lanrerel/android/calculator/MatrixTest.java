/*
 * Exercises the Matrix screen, opened as category 4 from the main calculator, by typing matrices
 * into the A and B fields, clicking an operation and reading the result text. Results separate
 * entries with two spaces and rows with a newline. They come out as fractions unless the fractions
 * box is cleared. Further tests follow the store and recall buttons into Memorylist and the
 * polynomial keypad into CustomKbd. Two tests draw the window with native graphics to check layout
 * and colour as actually painted.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MatrixTest {

    // Category 4, opened through StartMode from the main screen.
    private static Matrix open() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        // doStartMode starts the category's activity from the main screen; the recorded intent is
        // then replayed, so Matrix is built exactly as it would be launched.
        StartMode.doStartMode(4, main);
        return Robolectric.buildActivity(Matrix.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Both fields are always overwritten, so passing an empty b clears B for one-matrix
     * operations; the result text is read right after the click.
     */
    private static String press(Matrix screen, String a, String b, int button) {
        ((EditText) screen.findViewById(R.id.matrix_a)).setText(a);
        ((EditText) screen.findViewById(R.id.matrix_b)).setText(b);
        screen.findViewById(button).performClick();
        return ((TextView) screen.findViewById(R.id.matrix_result)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the label measured as drawn
    public void transposeKeyShowsItsLabelOnOneLine() {
        Matrix screen = open();
        // Runs pending main-thread work so layout is done and the label has a real line count.
        shadowOf(Looper.getMainLooper()).idle();
        TextView transpose = screen.findViewById(R.id.matrix_transpose);
        // "Matrix transpose" took three lines, a key 71 px high beside keys of 48
        assertEquals(transpose.getText().toString(), 1, transpose.getLineCount());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the check box as drawn
    public void showFractionsLabelAndBoxReadInTheDefaultDesignAndSand() {
        // "19" and "4" are the stored design values checked, the default and Sand according to the
        // comment below.
        for (String design : new String[]{"19", "4"}) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("prefs_list1", design).commit();
            Matrix screen = open();
            CheckBox box = screen.findViewById(R.id.matrix_fractions);
            View root = screen.getWindow().getDecorView();
            // The whole decor view is drawn into an ARGB bitmap, so the check sees the colours
            // actually painted rather than the ones set on the views.
            Bitmap shown = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shown));
            // The readable colour is the black or white that Utils picks against the content
            // background; it must appear somewhere in both the box and its label.
            int readable = Utils.blackOrWhiteContrastingColor(((ColorDrawable) screen.findViewById(R.id.science_content).getBackground()).getColor());
            int[] at = new int[2];
            box.getLocationInWindow(at);
            // the box and the label beside it: they were #008577 and #000000 on #333333 (default) and #111D2E (Sand)
            assertTrue(design, shows(shown, at[0], at[1], box.getCompoundPaddingLeft(), box.getHeight(), readable));
            // The left compound padding spans the box drawable, so the first region is the box
            // alone and this second one, starting past it, is the label text.
            assertTrue(design, shows(shown, at[0] + box.getCompoundPaddingLeft(), at[1], box.getWidth() - box.getCompoundPaddingLeft(), box.getHeight(), readable));
        }
    }

    /**
     * Scans the rectangle column by column for a pixel exactly equal to colour and returns at the
     * first match; a rectangle of zero width or height returns false.
     */
    private static boolean shows(Bitmap shown, int x0, int y0, int width, int height, int colour) {
        for (int x = x0; x < x0 + width; x++)
            for (int y = y0; y < y0 + height; y++)
                if (shown.getPixel(x, y) == colour) return true;
        return false;
    }

    @Test
    public void arithmeticDeterminantInverseAndTransposeInFractions() {
        Matrix screen = open();
        // A + B = [[3,2],[4,6]]; below, A·B = [[1·2+2·1, 1·0+2·2],[3·2+4·1, 3·0+4·2]] =
        // [[4,4],[10,8]].
        assertEquals("3  2\n4  6", press(screen, "1 2\n3 4", "2 0\n1 2", R.id.matrix_add));
        assertEquals("-1  2\n2  2", press(screen, "1 2\n3 4", "2 0\n1 2", R.id.matrix_subtract));
        assertEquals("4  4\n10  8", press(screen, "1 2\n3 4", "2 0\n1 2", R.id.matrix_multiply));
        assertEquals("-2", press(screen, "1 2\n3 4", "", R.id.matrix_det));
        // det A = 1·4 − 2·3 = −2, so the inverse is [[4,−2],[−3,1]] divided by −2, which is
        // [[−2,1],[3/2,−1/2]].
        assertEquals("-2  1\n3/2  -1/2", press(screen, "1 2\n3 4", "", R.id.matrix_inverse));
        assertEquals("1  3\n2  4", press(screen, "1 2\n3 4", "", R.id.matrix_transpose));
        // Expanding along the first row gives 2·(3·1/2 − 2·1) + 1·(1·1 − 3·1) = −1 − 2 = −3, so a
        // fraction entry can still give a whole result.
        assertEquals("-3", press(screen, "2 0 1\n1 3 2\n1 1 1/2", "", R.id.matrix_det));
        ((CheckBox) screen.findViewById(R.id.matrix_fractions)).setChecked(false);
        // With fractions off, fraction input is still accepted: 1/2 + 0 and 0.25 + 1/2 print as
        // 0.5 and 0.75.
        assertEquals("0.5  0.75", press(screen, "1/2 0.25", "0 1/2", R.id.matrix_add));
    }

    @Test
    public void polynomialInTheMatrixExactAndDecimal() {
        Matrix screen = open();
        // A² − 5A − 2I for A = [[1,2],[3,4]] (its characteristic polynomial) is the zero matrix.
        ((EditText) screen.findViewById(R.id.matrix_poly)).setText("x^2-5x^1-2");
        assertEquals("0  0\n0  0", press(screen, "1 2\n3 4", "", R.id.matrix_polynomial));
        ((EditText) screen.findViewById(R.id.matrix_poly)).setText("x^2-5x-2");
        // A bare x is read as x to the first power, so the same zero matrix results.
        assertEquals("0  0\n0  0", press(screen, "1 2\n3 4", "", R.id.matrix_polynomial));
        ((EditText) screen.findViewById(R.id.matrix_poly)).setText("1/2x^2+1");
        assertEquals("9/2  5\n15/2  12", press(screen, "1 2\n3 4", "", R.id.matrix_polynomial));
        ((CheckBox) screen.findViewById(R.id.matrix_fractions)).setChecked(false);
        ((EditText) screen.findViewById(R.id.matrix_poly)).setText("0.5x^2+1");
        // The same polynomial with a decimal coefficient and fractions off prints 4.5 and 7.5 in
        // place of 9/2 and 15/2.
        assertEquals("4.5  5\n7.5  12", press(screen, "1 2\n3 4", "", R.id.matrix_polynomial));
    }

    @Test
    public void singularNonSquareAndMismatchedSizesAreRefused() {
        Matrix screen = open();
        // [[1,2],[2,4]] has determinant 0 and so no inverse; a 2×3 matrix has no determinant; a
        // 2×2 plus a 1×3, and rows of unequal length, give the general error.
        assertEquals(screen.getString(R.string.matrix_singular), press(screen, "1 2\n2 4", "", R.id.matrix_inverse));
        assertEquals(screen.getString(R.string.matrix_not_square), press(screen, "1 2 3\n4 5 6", "", R.id.matrix_det));
        assertEquals(screen.getString(R.string.matrix_error), press(screen, "1 2\n3 4", "1 2 3", R.id.matrix_add));
        assertEquals(screen.getString(R.string.matrix_error), press(screen, "1 2\n3", "", R.id.matrix_det));
    }

    /**
     * Lays the list out at a fixed size so that its first rows exist as child views that can be
     * clicked.
     */
    private static RecyclerView rows(Memorylist list) {
        RecyclerView rv = list.findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    @Test
    public void resultIsStoredInAMemoryAndRecalledIntoA() {
        Matrix screen = open();
        press(screen, "1 2\n3 4", "", R.id.matrix_inverse);
        screen.findViewById(R.id.matrix_store).performClick();
        Intent store = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Matrix asks for memories with screen "3", while the main calculator uses "1".
        assertEquals("3", store.getStringExtra("screen"));
        Memorylist list = Robolectric.buildActivity(Memorylist.class, store).setup().get();
        // Clicking the second row stores the shown inverse there; the store list's result is never
        // sent back to Matrix.
        rows(list).getChildAt(1).performClick();

        ((EditText) screen.findViewById(R.id.matrix_a)).setText("");
        // A was cleared first, so the final assertion can only pass if the recall fills it.
        screen.findViewById(R.id.matrix_recall).performClick();
        Intent recall = shadowOf(screen).getNextStartedActivityForResult().intent;
        Memorylist load = Robolectric.buildActivity(Memorylist.class, recall).setup().get();
        String row = ((TextView) rows(load).getChildAt(1).findViewById(R.id.rowTextView2)).getText().toString();
        // The stored row contains 3/2, so the memory keeps the fraction form, not a decimal.
        assertTrue(row, row.contains("3/2"));
        rows(load).getChildAt(1).performClick();
        // Robolectric does not pass results between activities built by hand, so the list's result
        // code and intent are delivered to Matrix here.
        shadowOf(screen).receiveResult(recall, shadowOf(load).getResultCode(), shadowOf(load).getResultIntent());
        assertEquals("-2  1\n3/2  -1/2", ((EditText) screen.findViewById(R.id.matrix_a)).getText().toString());
    }

    /**
     * The intent is kept in sent[0] so the caller can later hand the keypad's result back with
     * receiveResult; "mats" is the function the keypad must be asked for.
     */
    private static CustomKbd keypad(Matrix screen, Intent[] sent) {
        screen.findViewById(R.id.matrix_poly_keys).performClick();
        sent[0] = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("mats", sent[0].getStringExtra("function"));
        return Robolectric.buildActivity(CustomKbd.class, sent[0]).setup().get();
    }

    private static void keys(CustomKbd kbd, int... keys) {
        for (int key : keys) {
            kbd.findViewById(key).performClick();
        }
    }

    @Test
    public void polynomialTypedOnTheKeypadIsWorkedOut() {
        Matrix screen = open();
        Intent[] sent = new Intent[1];
        CustomKbd kbd = keypad(screen, sent);
        // 2, x, 2 (its power), +, x: 2x² + x
        keys(kbd, R.id.NO_2, R.id.BTN_plusminus, R.id.NO_2, R.id.Plus, R.id.BTN_plusminus, R.id.BTN_OK);
        shadowOf(screen).receiveResult(sent[0], shadowOf(kbd).getResultCode(), shadowOf(kbd).getResultIntent());
        // 2A² + A = [[14,20],[30,44]] + [[1,2],[3,4]] = [[15,22],[33,48]].
        assertEquals("15  22\n33  48", press(screen, "1 2\n3 4", "", R.id.matrix_polynomial));
    }

    @Test
    public void keypadKeepsAPolynomialWithoutXOrEndingOnAnOperator() {
        Matrix screen = open();
        CustomKbd kbd = keypad(screen, new Intent[1]);
        // A constant with no x is refused, and the keypad stays open.
        keys(kbd, R.id.NO_3, R.id.BTN_OK);
        assertFalse(kbd.isFinishing());
        // Adding x and then + leaves the entry ending on an operator, so OK is refused again.
        keys(kbd, R.id.BTN_plusminus, R.id.Plus, R.id.BTN_OK);
        assertFalse(kbd.isFinishing());
    }
}
