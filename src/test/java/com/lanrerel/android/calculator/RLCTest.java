/*
 * Tests the RLC circuit screen, opened from the main screen as category 30. type() fills the five
 * inputs, calculate starts RLC_Results, and results() builds that activity from the started
 * intent. results() then returns the HTML last loaded into its WebView, which the tests search for
 * formatted values. Two tests render the window with native graphics and compare the colours
 * actually drawn, one by perceived brightness through brightness(). The others trace numbers
 * through series, parallel and degree inputs, and check that bad input starts nothing.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class RLCTest {

    // Category 30, opened through StartMode from the main screen.
    private RLC open() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        StartMode.doStartMode(30, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(RLC.class, intent).setup().get();
    }

    /**
     * Arguments go in the order of ids: resistance, rl, inductance, capacitance, frequency; an
     * empty string leaves that field empty.
     */
    private static void type(RLC screen, String r, String rl, String l, String c, String f) {
        int[] ids = {R.id.rlc_r, R.id.rlc_rl, R.id.rlc_l, R.id.rlc_c, R.id.rlc_f};
        String[] values = {r, rl, l, c, f};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static String results(RLC screen) {
        // This is null if calculate started nothing, so callers must have had a successful
        // calculation first.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        RLC_Results results = Robolectric.buildActivity(RLC_Results.class, intent).setup().get();
        // The page load is posted, so the looper is idled before the WebView is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView wv = results.findViewById(R.id.rlcres_wv);
        return shadowOf(wv).getLastLoadDataWithBaseURL().data;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the shown choice takes its colour as it is drawn
    public void shownChoiceReadsOnTheDesignsBackground() {
        RLC screen = open();
        View root = screen.getWindow().getDecorView();
        // A full draw is needed because the spinner's shown choice gets its text colour while it
        // is drawn.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        int text = ((TextView) ((Spinner) screen.findViewById(R.id.rlc_type)).getSelectedView()).getCurrentTextColor();
        // The background must be a ColorDrawable; a different drawable type would fail the cast.
        int background = ((ColorDrawable) screen.findViewById(R.id.science_content).getBackground()).getColor();
        // the default design's #333333: it was #171717 text (brightness difference 28)
        assertTrue(Integer.toHexString(text), Math.abs(brightness(text) - brightness(background)) > 125);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the arrow takes the shown choice's colour as that is drawn, from the next frame
    public void spinnerArrowTakesTheShownChoicesColourInTheDesigns() {
        // default, Sand, single-colour Light orange and Dark azure
        String[][] designs = {{"prefs_list1", "19"}, {"prefs_list1", "4"}, {"prefs_list23", "28"}, {"prefs_list23", "40"}};
        for (String[] design : designs) {
            // prefs_checkbox73 is turned on only for the prefs_list23 designs, so each design is
            // read from its own list; commit() makes the setting visible to the screen built next.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("prefs_checkbox73", design[0].equals("prefs_list23")).putString(design[0], design[1]).commit();
            RLC screen = open();
            View root = screen.getWindow().getDecorView();
            Bitmap shown = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shown));
            // Drawing twice lets the arrow pick up the text colour one frame after the choice was
            // drawn.
            root.draw(new Canvas(shown));
            Spinner type = screen.findViewById(R.id.rlc_type);
            int text = ((TextView) type.getSelectedView()).getCurrentTextColor();
            int[] at = new int[2];
            type.getLocationInWindow(at);
            // the arrow at the spinner's end: it was #141414 on #333333 (default), #070c12 on #111D2E (Sand)
            boolean arrow = false;
            // The scanned area is a square at the spinner's right end, as wide as the spinner is
            // tall; the check passes when any pixel there equals the text colour exactly.
            for (int x = at[0] + type.getWidth() - type.getHeight(); x < at[0] + type.getWidth(); x++)
                for (int y = at[1]; y < at[1] + type.getHeight(); y++)
                    arrow |= shown.getPixel(x, y) == text;
            // The design value is the failure message, so a failing design can be told apart from
            // the others.
            assertTrue(design[1], arrow);
        }
    }

    private static int brightness(int colour) {
        // Weighted average of the channels on a 0 to 255 scale, in integer arithmetic; for
        // example, white gives 255, black gives 0 and #333333 gives 51.
        return (299 * Color.red(colour) + 587 * Color.green(colour) + 114 * Color.blue(colour)) / 1000;
    }

    @Test
    public void seriesCircuitShowsResonanceAndImpedance() {
        RLC screen = open();
        // 10 Ω, 0.1 H, 100 µF at 50 Hz: ω0 = 1/√(LC) = 316.2278 rad/s, Z = 10.0086 Ω
        type(screen, "10", "0", "0.1", "100", "50");
        ((Spinner) screen.findViewById(R.id.rlc_c_unit)).setSelection(1);
        screen.findViewById(R.id.rlc_calculate).performClick();
        String html = results(screen);
        // LC = 0.1 × 0.0001 = 1e-5 and 1/√(1e-5) = 316.2278; at ω = 2π·50 = 314.159, XL = 31.416
        // and XC = 31.831, so Z = √(100 + 0.415²) = 10.0086.
        assertTrue(html, html.contains("= $316.2278"));
        assertTrue(html, html.contains("= $10.0086"));
        assertTrue(html, html.contains("Series RLC circuit"));
    }

    @Test
    public void resultsShowTheSameAfterTheScreenComesBack() {
        RLC screen = open();
        type(screen, "10", "0", "0.1", "100", "50");
        ((Spinner) screen.findViewById(R.id.rlc_c_unit)).setSelection(1);
        screen.findViewById(R.id.rlc_calculate).performClick();
        ActivityController<RLC_Results> results = Robolectric.buildActivity(RLC_Results.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        // Running the results screen through a full stop and restart must neither lose the page
        // nor load a second copy; the single "<html" check catches a repeated page.
        results.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        WebView wv = results.get().findViewById(R.id.rlcres_wv);
        String html = shadowOf(wv).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("= $316.2278") && html.indexOf("<html") == html.lastIndexOf("<html"));
    }

    @Test
    public void parallelCircuitWithAngularFrequencyInDegrees() {
        RLC screen = open();
        // 180 °/s is π rad/s; L = 1 H, C = 1 F gives ω0 = 1 rad/s
        type(screen, "1", "0", "1", "1", "180");
        ((Spinner) screen.findViewById(R.id.rlc_type)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.rlc_fc_type)).setSelection(1);
        // Idled so that changes made by the fc_type selection are done before the frequency unit
        // is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) screen.findViewById(R.id.rlc_f_unit)).setSelection(1);
        screen.findViewById(R.id.rlc_calculate).performClick();
        String html = results(screen);
        assertTrue(html, html.contains("Parallel RLC circuit"));
        // With the unit at index 1, 180 is read in degrees per second, that is π ≈ 3.1416 rad/s.
        assertTrue(html, html.contains("= $3.1416"));
        // The "<" after $1 makes sure the value is exactly 1, not a longer number beginning with
        // 1.
        assertTrue(html, html.contains("ω_0 = 1/{√{LC}} = $1<"));
    }

    @Test
    public void zeroCapacitanceOrMissingValueOpensNothing() {
        RLC screen = open();
        // A capacitance of 0 is rejected before anything is started.
        type(screen, "10", "0", "0.1", "0", "50");
        screen.findViewById(R.id.rlc_calculate).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // An empty rl field also stops the calculation.
        type(screen, "10", "", "0.1", "1", "50");
        screen.findViewById(R.id.rlc_calculate).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
