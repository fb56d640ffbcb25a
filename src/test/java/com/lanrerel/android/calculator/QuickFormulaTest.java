/*
 * Robolectric tests drive the quick-formula screen the way the main calculator reaches it. open()
 * builds SciCalculate from the package's launch intent, asks StartMode for category 6 and replays
 * the started intent into QuickFormula. The helpers then pick spinner entries, fill fields and
 * read views. Some tests feed one activity's result intent back into another with receiveResult.
 * The Doppler and RLC cases call Formulas directly, and the drawer tests read the NavigationView
 * menu of the built screen.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QuickFormulaTest {

    // SciCalculate opens category 6 through StartMode
    private ActivityController<QuickFormula> open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(6, main);
        // getNextStartedActivity pops the intent StartMode started, so calling it again would give
        // null; the "from" extra must mark the main screen as the source.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("sci", intent.getStringExtra("from"));
        ActivityController<QuickFormula> c = Robolectric.buildActivity(QuickFormula.class, intent).setup();
        // Work posted to the main looper during setup has run by the time the controller is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static void choose(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Spinner selection callbacks can be posted rather than run at once, so the looper is
        // idled before the header or fields are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pythagoreanTheoremSolvesTheEmptySide() {
        QuickFormula q = open().get();
        // Position 48 of qf_spinner is asserted to be the Pythagorean theorem; changing the
        // spinner's list order breaks these tests.
        choose(q, R.id.qf_spinner, 48);
        assertEquals("Pythagorean theorem", shown(q, R.id.qf_header));
        type(q, R.id.qf_var1, "3");
        type(q, R.id.qf_var2, "4");
        // With var3 left empty it is the unknown: sqrt(3² + 4²) = sqrt(25) = 5, written both to
        // the result and back into the empty field.
        q.findViewById(R.id.qf_solve).performClick();
        assertEquals("5", shown(q, R.id.qf_result));
        assertEquals("5", shown(q, R.id.qf_var3));
    }

    @Test
    public void dopplerWaveSpeedAndParallelRlcImpedanceAreSolved() {
        // a 440 Hz source moving away at 20 m/s in air (340 m/s) is heard at 440 * 340 / 360 Hz
        assertEquals(340, Double.parseDouble(Formulas.doppler_effect_2("415.55555555555554", "440", "", "20")), 1e-9);
        // R = 100, L = 0.01, C = 0.0001 at 2000 rad/s: 1 / sqrt(1/R^2 + (1/(wL) - wC)^2)
        assertEquals(6.6519, Double.parseDouble(Formulas.parallel_rlc("", "0.01", "0.0001", "2000", "100", 1)), 1e-4);
    }

    @Test
    public void oneEmptyFieldIsNeededAndBadValuesGiveNoResult() {
        QuickFormula q = open().get();
        choose(q, R.id.qf_spinner, 48);
        type(q, R.id.qf_var1, "3");
        // Only var1 is filled, so two fields are empty and the screen asks for exactly one empty
        // field.
        q.findViewById(R.id.qf_solve).performClick();
        assertEquals(q.getString(R.string.qf_one_empty), shown(q, R.id.qf_result));
        type(q, R.id.qf_var2, "x");
        q.findViewById(R.id.qf_solve).performClick();
        // "x" cannot be read as a number, so with one field empty the solve gives the no-result
        // text rather than a value.
        assertEquals(q.getString(R.string.qf_no_result), shown(q, R.id.qf_result));
    }

    @Test
    public void favouriteButtonKeepsTheChosenFormula() {
        ActivityController<QuickFormula> c = open();
        QuickFormula q = c.get();
        // A long click on a favourite button opens FavFormulas and passes which button it is as
        // button_number.
        q.findViewById(R.id.fav1).performLongClick();
        Intent intent = shadowOf(q).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("button_number", 0));
        FavFormulas f = Robolectric.buildActivity(FavFormulas.class, intent).setup().get();
        choose(f, R.id.spinner1, 10);
        f.findViewById(R.id.OK_button).performClick();
        // FavFormulas returns the chosen spinner position as a string extra, not an int.
        assertEquals("10", shadowOf(f).getResultIntent().getStringExtra("position"));
        // Feeding that result back relabels fav1; a plain click on it then loads the formula at
        // position 10 into the header.
        shadowOf(q).receiveResult(intent, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        assertEquals("Circle area", ((Button) q.findViewById(R.id.fav1)).getText().toString());
        q.findViewById(R.id.fav1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Circle area", shown(q, R.id.qf_header));
    }

    // the drawer of the calculator screens, with this category's two "add" entries
    @Test
    public void drawerEntryOpensTheFormulaEditor() {
        QuickFormula q = open().get();
        Menu menu = ((NavigationView) q.findViewById(R.id.navview)).getMenu();
        // The current category's entry is shown checked in the drawer.
        assertTrue(menu.findItem(R.id.formula).isChecked());
        // Menu item id 1 is one of the "add" entries; triggering it starts CreateFormula.
        menu.performIdentifierAction(1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CreateFormula.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
    }

    // with alphabetic sorting on, each "add" entry stands once in the drawer
    @Test
    public void sortedDrawerShowsTheAddEntriesOnce() {
        // commit() writes synchronously, so the screen built by open() already sees the setting.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("prefs_checkbox53", true).commit();
        Menu menu = ((NavigationView) open().get().findViewById(R.id.navview)).getMenu();
        // Every item with id 1 is counted.
        int adds = 0;
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getItemId() == 1) adds++;
        assertEquals(1, adds);
    }

    // with no formula of the user's saved, DeleteFormula closes at once and says so
    @Test
    public void myFormulasSaysWhenNoneIsSaved() {
        QuickFormula q = open().get();
        q.findViewById(R.id.qf_my_formulas).performClick();
        // The list of saved formulas is started for a result, so receiveResult below has a
        // matching request.
        Intent intent = shadowOf(q).getNextStartedActivityForResult().intent;
        DeleteFormula list = Robolectric.buildActivity(DeleteFormula.class, intent).setup().get();
        // DeleteFormula sets its result during setup when nothing is saved; passing that result
        // back makes QuickFormula show the toast.
        shadowOf(q).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Nothing is saved yet.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
