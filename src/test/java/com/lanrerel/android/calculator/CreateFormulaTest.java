/*
 * Exercises the formula editor CreateFormula as it is reached from QuickFormula (spinner row 1)
 * and from SciCalculate's list of own functions, and checks that what it saves comes back usable.
 * The click helper idles the main looper after each click, so spinner callbacks and posted work
 * run before anything is read. Results do not pass between these Robolectric activities by
 * themselves. Each test takes the started intent, builds the next activity from it, and hands the
 * child's result back with receiveResult. Preferences written with commit() before an activity is
 * built set the angle unit and the custom colours it reads when created.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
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
public class CreateFormulaTest {

    private static void idle() {
        // Runs every task queued on the main looper, such as the item-selected callback that
        // follows Spinner.setSelection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static QuickFormula openQuickFormula() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        // Category 6 makes SciCalculate start QuickFormula. Its started intent is taken so
        // QuickFormula gets the extras main sets.
        StartMode.doStartMode(6, main);
        QuickFormula q = Robolectric.buildActivity(QuickFormula.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return q;
    }

    private static void press(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
            // Idling between clicks lets the effects of one key settle before the next key is
            // pressed.
            idle();
        }
    }

    /**
     * setText fills the field directly, with no key events, so any text watcher on it still runs.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // "Add a formula…" in QuickFormula opens the editor; α = 2 × β is typed, named and saved, then
    // solved for α in QuickFormula
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // labels measured as drawn
    public void keysShowTheirLabelsWholeInAlignedRows() {
        QuickFormula q = openQuickFormula();
        ((Spinner) q.findViewById(R.id.qf_spinner)).setSelection(1);
        idle();
        // Selecting spinner row 1 made QuickFormula start CreateFormula, and that started intent
        // builds the editor.
        CreateFormula c = Robolectric.buildActivity(CreateFormula.class, shadowOf(q).getNextStartedActivity()).setup().get();
        idle();
        TextView log10 = c.findViewById(R.id.tempB54), constants = c.findViewById(R.id.CONST), acos = c.findViewById(R.id.xfive);
        // log10 and CONST broke onto a second line, cut, and log10 sat lower than sin
        assertEquals(c.findViewById(R.id.xone).getTop(), log10.getTop());
        // A line count of 1 means the label fits its button at the w411dp width without wrapping.
        // The equal tops checked above keep log10 on the same line as the xone key.
        assertEquals(1, log10.getLineCount());
        assertEquals(1, constants.getLineCount());
        // The hyperbolic key relabels the inverse-trig keys, so xfive then reads acosh, which must
        // also fit on one line.
        press(c, R.id.hyperbolic);
        assertEquals("acosh", acos.getText().toString());
        assertEquals(1, acos.getLineCount());
    }

    @Test
    public void formulaTypedInCreateFormulaIsSolvedInQuickFormula() {
        QuickFormula q = openQuickFormula();
        ((Spinner) q.findViewById(R.id.qf_spinner)).setSelection(1);
        idle();
        Intent intent = shadowOf(q).getNextStartedActivity();
        CreateFormula c = Robolectric.buildActivity(CreateFormula.class, intent).setup().get();
        idle();
        // The keys produce α = 2 × β. Whitespace is stripped before the check because the display
        // spaces out its operators.
        press(c, R.id.tempB11, R.id.equals, R.id.btwo, R.id.multi, R.id.tempB21);
        assertEquals("α=2×β", shown(c, R.id.display_text).replaceAll("\\s", ""));
        // submitformula moves to the naming step, where nameformvar0 shows the first variable, α.
        press(c, R.id.submitformula);
        assertEquals("α", shown(c, R.id.nameformvar0));
        type(c, R.id.name_formula_edittext, "Double speed");
        type(c, R.id.nameformvar1, "final speed");
        type(c, R.id.nameformvar3, "first speed");
        // SubmitNamedFormula saves the formula and finishes the editor with a result.
        press(c, R.id.SubmitNamedFormula);
        assertTrue(c.isFinishing());
        // The editor's result is handed to QuickFormula by hand, with RESULT_OK, as the real
        // activity would receive it.
        shadowOf(q).receiveResult(intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        ((Spinner) q.findViewById(R.id.qf_spinner)).setSelection(62);
        // Position 62 is where the saved formula appears in the spinner, as the check of the
        // selected name confirms.
        idle();
        assertEquals("Double speed", ((Spinner) q.findViewById(R.id.qf_spinner)).getSelectedItem());
        // The description typed in nameformvar3 goes with β, the value QuickFormula asks for in
        // qf_var2.
        assertEquals("β (first speed)", shown(q, R.id.qf_label2));
        type(q, R.id.qf_var2, "3");
        press(q, R.id.qf_solve);
        // α = 2 × β with β = 3 gives 6, shown without decimals.
        assertEquals("6", shown(q, R.id.qf_result));
    }

    // Degrees chosen in the settings (angles_values: 1 degrees, 2 radians): the editor says DEG and
    // the saved α = sin β is solved in degrees, β = 30 giving 0.5
    @Test
    public void formulaMadeInDegreesIsSolvedInDegrees() {
        // The prefs_list3 value is committed before QuickFormula and the editor are built, so both
        // read degrees when created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefs_list3", "1").commit();
        QuickFormula q = openQuickFormula();
        ((Spinner) q.findViewById(R.id.qf_spinner)).setSelection(1);
        idle();
        Intent intent = shadowOf(q).getNextStartedActivity();
        CreateFormula c = Robolectric.buildActivity(CreateFormula.class, intent).setup().get();
        idle();
        // display_text2 shows the angle unit the editor works in.
        assertEquals("DEG", shown(c, R.id.display_text2));
        // xone is the sin key, so these keys make α = sin β and go straight on to naming.
        press(c, R.id.tempB11, R.id.equals, R.id.xone, R.id.tempB21, R.id.submitformula);
        type(c, R.id.name_formula_edittext, "Sine");
        type(c, R.id.nameformvar1, "sine");
        type(c, R.id.nameformvar3, "angle");
        press(c, R.id.SubmitNamedFormula);
        shadowOf(q).receiveResult(intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        ((Spinner) q.findViewById(R.id.qf_spinner)).setSelection(62);
        idle();
        type(q, R.id.qf_var2, "30");
        press(q, R.id.qf_solve);
        // sin 30° = 0.5. Worked in radians, sin 30 would give about −0.988.
        assertEquals("0.5", shown(q, R.id.qf_result));
    }

    /**
     * The list is looked up and laid out again before each tap, so each row index is read from the
     * list as it stands after the earlier tap. The 20000-pixel height gives rows far down, such as
     * index 7, a view to click.
     */
    private static void pickRow(Activity list, int id, int... rows) {
        for (int row : rows) {
            RecyclerView rv = list.findViewById(id);
            rv.measure(0, 0);
            rv.layout(0, 0, 1000, 20000);
            rv.getChildAt(row).performClick();
        }
    }

    // FUNC/CONST: a long press picks a function in CustFormFunctionlist, a tap a constant in
    // Constantlist; both go into the formula. A formula without = is not taken to the naming step.
    @Test
    public void functionAndConstantGoIntoTheFormula() {
        CreateFormula c = Robolectric.buildActivity(CreateFormula.class).setup().get();
        idle();
        press(c, R.id.tempB11, R.id.plus, R.id.tempB21, R.id.submitformula);
        // Without "=", submitformula does not open the naming step, so the name field is not in
        // the layout and findViewById returns null.
        assertNull(c.findViewById(R.id.name_formula_edittext));
        // allclear empties the rejected formula before "α =" is typed again.
        press(c, R.id.allclear, R.id.tempB11, R.id.equals);
        // A long press on funcbutton opens CustFormFunctionlist, while the plain click further
        // down opens Constantlist.
        c.findViewById(R.id.funcbutton).performLongClick();
        Intent intent = shadowOf(c).getNextStartedActivity();
        CustFormFunctionlist f = Robolectric.buildActivity(CustFormFunctionlist.class, intent).setup().get();
        // Row 2 of the function list is the pick that puts abs( into the formula, as the final
        // display shows.
        pickRow(f, R.id.recyclerview, 2);
        shadowOf(c).receiveResult(intent, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        press(c, R.id.tempB21, R.id.multi);
        c.findViewById(R.id.funcbutton).performClick();
        intent = shadowOf(c).getNextStartedActivity();
        Constantlist k = Robolectric.buildActivity(Constantlist.class, intent).setup().get();
        // Two taps, row 0 and then row 7, end with the constant g = 9.8066 m/s² as Constantlist's
        // result.
        pickRow(k, R.id.recyclerView, 0, 7);
        shadowOf(c).receiveResult(intent, Activity.RESULT_OK, shadowOf(k).getResultIntent());
        // The closing bracket ends the abs( opened by the function pick.
        press(c, R.id.closebracketsbutton);
        assertEquals("α = abs(β × [g = 9.8066 m/s²])", shown(c, R.id.display_text));
    }

    @Test
    public void functionListTakesTheCustomColours() {
        // a single-colour custom layout: the list title takes its background (field 0) and text (field 15)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_checkbox46", true).putString("cc_def", "#123456|#123456|#123456|#123456|#123456|#123456"
                        + "|#123456|#123456|#123456|#000000|#123456|#123456|#FFFFFF|#FF0000|#FFFFFF|#FEDCBA|0|1|0").commit();
        CreateFormula c = Robolectric.buildActivity(CreateFormula.class).setup().get();
        idle();
        c.findViewById(R.id.funcbutton).performLongClick();
        Intent intent = shadowOf(c).getNextStartedActivity();
        TextView title = Robolectric.buildActivity(CustFormFunctionlist.class, intent).setup().get().findViewById(R.id.selection);
        // Counting the |-separated fields from 0, field 15 (#FEDCBA) is the title text colour and
        // field 0 (#123456) its background. Both come back with full alpha.
        assertEquals(0xFFFEDCBA, title.getCurrentTextColor());
        assertEquals(0xFF123456, ((ColorDrawable) title.getBackground()).getColor());
    }

    // Functionlist's list of own functions, picked in SciCalculate
    private static void pickOwnFunction(SciCalculate main, int row) {
        // clickMenuItem runs the options item as if it were picked, and SciCalculate starts
        // Functionlist for a result.
        shadowOf(main).clickMenuItem(R.id.sci_functions);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        Functionlist list = Robolectric.buildActivity(Functionlist.class, intent).setup().get();
        // Row 0 opens the own-function list, and the given row is then tapped in that list.
        pickRow(list, R.id.rv_function_list, 0, row);
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    // "Define a function" in SciCalculate's function list opens CreateFormula for a function of α;
    // saved, it is picked after a number and applied to it
    @Test
    public void userFunctionDefinedHereIsUsedInSciCalculate() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        pickOwnFunction(main, 0);
        // CreateFormula is started for a result here too, so its intent comes from
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        CreateFormula c = Robolectric.buildActivity(CreateFormula.class, intent).setup().get();
        idle();
        // Unlike a formula from QuickFormula, this function needs no "=": 2 × α goes straight on
        // to naming.
        press(c, R.id.btwo, R.id.multi, R.id.tempB11, R.id.submitformula);
        type(c, R.id.name_formula_edittext, "dbl");
        type(c, R.id.nameformvar1, "x");
        press(c, R.id.SubmitNamedFormula);
        // The editor's result is not handed back. The saved function is reached through the list
        // on the next pick instead.
        assertTrue(c.isFinishing());
        press(main, R.id.key5);
        // After 5 is typed, row 2 of the own-function list is the new dbl, and "=" gives 2 × 5 =
        // 10.
        pickOwnFunction(main, 2);
        press(main, R.id.key_equals);
        assertTrue(shown(main, R.id.display), shown(main, R.id.display).endsWith("10"));
    }

    // a built-in formula's name (in any case) and a name already saved are refused; the editor
    // stays open until the name is free
    @Test
    public void takenNamesAreRefused() {
        DatabaseHelper dh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // newFormula stores a formula directly, so its name is already taken before the editor
        // opens.
        dh.newFormula("Double speed", "α=2×β", "A~minus~#[2~×~B]#", "2", "2");
        dh.close();
        CreateFormula c = Robolectric.buildActivity(CreateFormula.class).setup().get();
        idle();
        press(c, R.id.tempB11, R.id.equals, R.id.tempB21, R.id.plus, R.id.bone, R.id.submitformula);
        type(c, R.id.nameformvar1, "final speed");
        type(c, R.id.nameformvar3, "first speed");
        // The check ignores letter case. "circle AREA" and "double speed" are both refused, and
        // the activity stays open after each.
        for (String name : new String[]{"circle AREA", "double speed"}) {
            type(c, R.id.name_formula_edittext, name);
            press(c, R.id.SubmitNamedFormula);
            assertFalse(name, c.isFinishing());
        }
        type(c, R.id.name_formula_edittext, "Speed plus one");
        press(c, R.id.SubmitNamedFormula);
        assertTrue(c.isFinishing());
    }
}
