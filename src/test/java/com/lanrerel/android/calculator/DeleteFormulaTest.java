/*
 * Follows a user formula through QuickFormula, DeleteFormula and CreateFormula. Each test seeds
 * the database with one formula and its two variables, then opens QuickFormula from the main
 * screen. It then opens "My formulas" and clicks the first row, which brings up a dialog whose
 * buttons export, delete or edit. Results travel back through receiveResult with the start intents
 * saved on the way, so each screen's result handling runs in turn. The myFormulas field carries
 * DeleteFormula's start intent from openMyFormulas to the tests that return its result.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeleteFormulaTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The looper is idled after the click so any dialog or activity start the handler queues
     * exists before the next step reads it.
     */
    private static void pressInDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /**
     * The main screen is built from the package's launch intent, then StartMode starts
     * QuickFormula, which is built from that started intent.
     */
    private static QuickFormula openQuickFormula() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(6, main);
        QuickFormula q = Robolectric.buildActivity(QuickFormula.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return q;
    }

    private Intent myFormulas;

    private DeleteFormula openMyFormulas(QuickFormula q) {
        q.findViewById(R.id.qf_my_formulas).performClick();
        myFormulas = shadowOf(q).getNextStartedActivity();
        DeleteFormula d = Robolectric.buildActivity(DeleteFormula.class, myFormulas).setup().get();
        idle();
        RecyclerView list = d.findViewById(R.id.list);
        // With no window, the RecyclerView must be measured and laid out by hand; otherwise
        // findViewHolderForAdapterPosition(0) returns null and the click throws.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        return d;
    }

    private static void saveDoubleSpeed() {
        DatabaseHelper dh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Saves α = 2 × β, then looks up its id by name to attach α and β; with β = 3 the solver
        // later gives 6.
        dh.newFormula("Double speed", "α=2×β", "A~minus~#[2~×~B]#", "2", "2");
        String id = dh.selectFormulaId("Double speed");
        dh.newFormulaVariables(id, "α", "final speed");
        dh.newFormulaVariables(id, "β", "first speed");
        dh.close();
    }

    private static void pick(ListView files, String name) {
        // Every matching entry is clicked, not just the first, then the looper runs once. A prefix
        // match is needed because the exported file name only starts with "double speed_".
        for (int i = 0; i < files.getCount(); i++)
            if (files.getItemAtPosition(i).equals(name) || files.getItemAtPosition(i).toString().startsWith(name))
                files.performItemClick(null, i, i);
        idle();
    }

    // exported in DeleteFormula, deleted, then read back through QuickFormula's "add from file"
    @Test
    public void exportedFormulaIsImportedAndSolved() {
        saveDoubleSpeed();
        QuickFormula q = openQuickFormula();
        DeleteFormula d = openMyFormulas(q);
        // The neutral button exports; its result message names the file, which begins with the
        // lower-cased formula name and an underscore.
        pressInDialog(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(shadowOf(d).getResultIntent().getStringExtra("message").contains("double speed_"));
        DatabaseHelper dh = new DatabaseHelper(q);
        // Variables are deleted by the formula's id before the formula itself. Once both are gone,
        // the import is the only way "Double speed" can return to the spinner.
        dh.delete_myFormulaVariables(dh.selectFormulaId("Double speed"));
        dh.delete_myFormula("Double speed");
        dh.close();
        ((Spinner) q.findViewById(R.id.qf_spinner)).setSelection(2);
        idle();
        // The file list is the first child of the dialog's content view; the Downloads folder is
        // opened first, then the exported file inside it.
        ListView files = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        pick(files, Environment.DIRECTORY_DOWNLOADS);
        pick(files, "double speed_");
        assertEquals("Double speed", ((Spinner) q.findViewById(R.id.qf_spinner)).getSelectedItem());
        ((EditText) q.findViewById(R.id.qf_var2)).setText("3");
        q.findViewById(R.id.qf_solve).performClick();
        // 2 × 3 = 6 shows the imported formula kept its form and its variables.
        assertEquals("6", ((TextView) q.findViewById(R.id.qf_result)).getText().toString());
    }

    // "My formulas" in QuickFormula lists the user's formulas; one is picked and deleted
    @Test
    public void formulaDeletedInDeleteFormulaLeavesQuickFormulasList() {
        saveDoubleSpeed();
        QuickFormula q = openQuickFormula();
        // Seeding adds exactly one spinner entry, so deleting it must bring the count down by one.
        assertEquals(63, ((Spinner) q.findViewById(R.id.qf_spinner)).getCount());
        DeleteFormula d = openMyFormulas(q);
        // On the first dialog the negative button deletes; the dialog that follows asks for
        // confirmation, and its positive button confirms.
        pressInDialog(DialogInterface.BUTTON_NEGATIVE);
        pressInDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(d.isFinishing());
        Intent result = shadowOf(d).getResultIntent();
        assertEquals("Double speed " + d.getString(R.string.delete_successful), result.getStringExtra("message"));
        // The saved myFormulas intent is passed as the request, so QuickFormula treats this as the
        // result of its own start.
        shadowOf(q).receiveResult(myFormulas, Activity.RESULT_OK, result);
        assertEquals(62, ((Spinner) q.findViewById(R.id.qf_spinner)).getCount());
    }

    // "Edit" opens the saved formula in CreateFormula; changed there and saved again, QuickFormula
    // solves the new form
    @Test
    public void formulaEditedThroughDeleteFormulaIsSolvedInItsNewForm() {
        saveDoubleSpeed();
        QuickFormula q = openQuickFormula();
        DeleteFormula d = openMyFormulas(q);
        pressInDialog(DialogInterface.BUTTON_POSITIVE);
        Intent edit = shadowOf(d).getNextStartedActivity();
        CreateFormula c = Robolectric.buildActivity(CreateFormula.class, edit).setup().get();
        idle();
        assertEquals("α = 2 × β", ((TextView) c.findViewById(R.id.display_text)).getText().toString());
        // The keys plus and bone extend the formula, and the two submit keys save it under its
        // existing name, which finishes CreateFormula. With β = 3 the edited form then gives 7
        // instead of 6.
        for (int key : new int[]{R.id.plus, R.id.bone, R.id.submitformula, R.id.SubmitNamedFormula}) {
            c.findViewById(key).performClick();
            idle();
        }
        assertTrue(c.isFinishing());
        // Results are passed down the chain: CreateFormula's result to DeleteFormula, which then
        // finishes, and DeleteFormula's result on to QuickFormula.
        shadowOf(d).receiveResult(edit, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertTrue(d.isFinishing());
        shadowOf(q).receiveResult(myFormulas, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        ((Spinner) q.findViewById(R.id.qf_spinner)).setSelection(62);
        idle();
        ((EditText) q.findViewById(R.id.qf_var2)).setText("3");
        q.findViewById(R.id.qf_solve).performClick();
        assertEquals("7", ((TextView) q.findViewById(R.id.qf_result)).getText().toString());
    }
}
