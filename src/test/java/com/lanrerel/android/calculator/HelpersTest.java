/*
 * Tests shared helpers through the screens that use them: black or white text chosen to contrast
 * with a background colour, the colours and dialog styles the mono designs give, and the
 * comparator that sorts two-text rows. The Robolectric runner gives each test a real activity
 * context and default preferences, which the mono theme calls read.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void contrastingColourIsBlackOnLightAndWhiteOnDark() {
        // Contrast comes back in two forms: blackOrWhiteContrastingColor returns a colour int,
        // while doblackOrWhiteContrastingColor returns the colour as a hex string, here "#000000"
        // for a white background.
        assertEquals(Color.BLACK, Utils.blackOrWhiteContrastingColor(Color.parseColor("#FFE08E")));
        assertEquals(Color.WHITE, Utils.blackOrWhiteContrastingColor(Color.parseColor("#111D2E")));
        assertEquals("#000000", Utils.doblackOrWhiteContrastingColor(Color.WHITE));
        assertEquals("#FFFFFF", Utils.doblackOrWhiteContrastingColor(Color.parseColor("#434F60")));
    }

    /** The screens give white text to the mono designs 22 and 38 to 43 and black to the rest. */
    @Test
    public void monoDesignsTextAndDialogFollowTheirBackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView tv = new TextView(activity);
        // The loop runs over designs 21 to 44 inclusive, so it covers both ends of the dark range
        // and the light designs beside it.
        for (int design = 21; design <= 44; design++) {
            // For example, design 37 and design 44 fall outside both tests and expect black text,
            // while design 38 and design 43 expect white.
            boolean dark = design == 22 || (design > 37 && design < 44);
            MonoThemes.doTextViewTextColor(activity, design, tv);
            assertEquals("design " + design, dark ? Color.WHITE : Color.BLACK, tv.getCurrentTextColor());
            // Each design must give different values from thecolors and mycolors, so one cannot
            // simply return the other.
            assertNotEquals("design " + design, MonoThemes.thecolors(activity, design), MonoThemes.mycolors(activity, design));
            // The three false flags ask for the plain dialog style, which the test expects to
            // follow the same dark or light split as the text colour.
            assertEquals("design " + design, dark ? R.style.MonoDialogDark : R.style.MonoDialogLight,
                    MonoThemes.getAlertDialogStyle(activity, design, false, false, false));
        }
        assertEquals("#0A0A0A", MonoThemes.thehexcolors(activity, 22));
        // a custom mono layout (design 18) is coloured from the saved custom layout
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("cc_def",
                "#FFFFE0|#FFFFE0|#FFFFE0|#FFFFE0|#FFFFE0|#FFFFE0|#FFFFE0|#FFFFE0|#FFFFE0|#FFFFFF|#FFFFE0|#FFFFE0|#000000|#FF0000|#000000|#503EC8|0|1|0").apply();
        // Design 18 reads the layout just saved under "cc_def", so the write has to come before
        // this call.
        MonoThemes.doTextViewTextColor(activity, 18, tv);
        assertEquals(Color.BLACK, tv.getCurrentTextColor());
        // The expected value is the sixteenth bar-separated field of the saved layout.
        assertEquals("#503EC8", MonoThemes.myhexcolors(activity, 18));
        // With the first flag set, design 18 expects the dark dialog style even though its text is
        // black.
        assertEquals(R.style.MonoDialogDark, MonoThemes.getAlertDialogStyle(activity, 18, true, false, false));
        // the dialogs the screens build on the styled context need an AppCompat theme
        new AlertDialog.Builder(MonoThemes.getStyledContext(activity, 22, false, false, false)).setMessage("?").show();
    }

    @Test
    public void rowsSortByNameKeepingTheirValues() {
        // Only the setup of the main activity matters here, and the activity it returns is not
        // kept.
        Robolectric.buildActivity(SciCalculate.class).setup();
        TwoTexts[] rows = {row("Beta", "2"), row("alpha", "1"), row("gamma", "3")};
        // If upper case sorted first, "Beta" would come before "alpha". The expected order alpha,
        // Beta, gamma shows that case does not decide the order.
        Arrays.sort(rows, new TwoTextsComparator());
        assertEquals("alpha", rows[0].getText1());
        // The value has to travel with its name, so "alpha" keeps "1" after the move.
        assertEquals("1", rows[0].getText2());
        assertEquals("gamma", rows[2].getText1());
    }

    /**
     * Builds a row through its setters, with the name as the first text and the value as the
     * second.
     */
    private static TwoTexts row(String name, String value) {
        TwoTexts row = new TwoTexts();
        row.setText1(name);
        row.setText2(value);
        return row;
    }
}
