/*
 * Robolectric tests for the molar-mass screen, which is opened from the main screen through
 * StartMode category 23. The calculate helper types a formula, presses calculate and returns the
 * result text. Tests check the molar mass and percentage output for plain, hydrate and bracketed
 * formulas. They also check the invalid-input message, the result sent on back, and an element
 * picked from Elementlist being appended to the formula. The last test checks that Elementlist
 * takes its title colours from a custom colour setting.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MolWeightTest {

    // Category 23, opened through StartMode from the main screen.
    private MolWeight open() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        StartMode.doStartMode(23, main);
        // StartMode starts the molar-mass screen with a plain start, not one for a result, so the
        // intent is read with getNextStartedActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MolWeight.class, intent).setup().get();
    }

    /**
     * Each call replaces the formula text, so one screen can be reused for several formulas in
     * turn.
     */
    private static String calculate(MolWeight screen, String formula) {
        ((EditText) screen.findViewById(R.id.mw_formula)).setText(formula);
        screen.findViewById(R.id.mw_calculate).performClick();
        return ((TextView) screen.findViewById(R.id.mw_result)).getText().toString();
    }

    @Test
    public void sulfuricAcidMassAndPercentages() {
        String shown = calculate(open(), "H2SO4");
        assertTrue(shown, shown.startsWith("Molar mass: 98.0785 g/mol"));
        // Percentages are listed in the order the elements first appear in the formula, to two
        // decimals.
        assertTrue(shown, shown.contains("H 2.06%; S 32.69%; O 65.25%"));
    }

    @Test
    public void hydrateWaterAndBracketsCount() {
        MolWeight screen = open();
        // CuSO4·5H2O = 159.609 + 5 × 18.01528; H comes only from the water
        String shown = calculate(screen, "CuSO4·5H2O");
        assertTrue(shown, shown.startsWith("Molar mass: 249.685 g/mol"));
        assertTrue(shown, shown.contains("Cu 25.45%; S 12.84%; O 57.67%; H 4.04%"));
        shown = calculate(screen, "Ca(OH)2");
        // The bracket count multiplies the whole group, giving two O and two H.
        assertTrue(shown, shown.startsWith("Molar mass: 74.0927 g/mol"));
        // an element written twice is counted once: acetic acid
        shown = calculate(screen, "CH3COOH");
        assertTrue(shown, shown.contains("C 40"));
        assertTrue(shown, shown.contains("O 53.29%"));
    }

    @Test
    public void openedFromTheMainScreenItHasTheDrawerAndBackSaysSo() {
        MolWeight screen = open();
        // The navigation view is present when the screen is opened this way.
        assertNotNull(screen.findViewById(R.id.navview));
        screen.onBackPressed();
        Intent result = shadowOf(screen).getResultIntent();
        // Going back finishes the screen with extras telling the caller that it closed by back on
        // a screen opened directly.
        assertEquals("notback", result.getStringExtra("back_key"));
        assertEquals("direct", result.getStringExtra("source"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownElementOrOpenBracketIsRefused() {
        MolWeight screen = open();
        assertEquals(screen.getString(R.string.mw_invalid), calculate(screen, "Xy2"));
        // An unknown symbol and a bracket that is never closed both give the same invalid message
        // instead of a mass.
        assertEquals(screen.getString(R.string.mw_invalid), calculate(screen, "Ca(OH2"));
    }

    @Test
    public void elementPickedFromTheListIsAppended() {
        MolWeight screen = open();
        ((EditText) screen.findViewById(R.id.mw_formula)).setText("Na");
        screen.findViewById(R.id.mw_element).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Elementlist list = Robolectric.buildActivity(Elementlist.class, request.intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        rv.measure(0, 0);
        // A tall layout makes the list create rows down to adapter position 16, so
        // findViewHolderForAdapterPosition finds a holder for it.
        rv.layout(0, 0, 1000, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(16).itemView.performClick(); // Chlorine (Cl)
        assertTrue(list.isFinishing());
        // The picked element's result is returned to the molar-mass screen, which appends Cl to
        // the Na already typed.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        String shown = ((EditText) screen.findViewById(R.id.mw_formula)).getText().toString();
        assertEquals("NaCl", shown);
        assertTrue(calculate(screen, shown).startsWith("Molar mass: 58.4428 g/mol"));
    }

    @Test
    public void elementListTakesTheCustomColours() {
        // a single-colour custom layout: the list title takes its background (field 0) and text (field 15)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_checkbox46", true).putString("cc_def", "#123456|#123456|#123456|#123456|#123456|#123456"
                        + "|#123456|#123456|#123456|#000000|#123456|#123456|#FFFFFF|#FF0000|#FFFFFF|#FEDCBA|0|1|0").commit();
        // commit writes the preferences before this screen is built, so Elementlist reads the
        // custom colours when it opens.
        MolWeight screen = open();
        screen.findViewById(R.id.mw_element).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        TextView title = Robolectric.buildActivity(Elementlist.class, intent).setup().get().findViewById(R.id.selection);
        // Both colours are the fields' hex values with full alpha added.
        assertEquals(0xFFFEDCBA, title.getCurrentTextColor());
        assertEquals(0xFF123456, ((ColorDrawable) title.getBackground()).getColor());
    }
}
