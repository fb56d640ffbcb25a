/*
 * Tests Constantlist, which SciCalculate opens from its constants menu item. A pick takes two
 * taps: one on a list at the top level and one on an entry in it. The list then finishes, and its
 * result is handed back to SciCalculate. The cases check the list's own header and that picked
 * constants reach the expression. They also cover the alphabetic sort setting, a constant stored
 * in the database, and the element details a long press shows.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstantlistTest {

    /**
     * A 20000-pixel-high layout binds every row of the long lists, since rows are picked by child
     * index.
     */
    private static RecyclerView rows(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 20000);
        return rv;
    }

    private static String shown(SciCalculate main) {
        return ((TextView) main.findViewById(R.id.display)).getText().toString();
    }

    private static Constantlist openConstants(SciCalculate main) {
        shadowOf(main).clickMenuItem(R.id.sci_constants);
        // The menu item starts the list for a result, and that intent is used to build it so the
        // result can be routed back.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Constantlist.class, intent).setup().get();
    }

    /**
     * The first tap opens the list at index kind and the second picks the entry at index row; the
     * pick must finish the list before its result is handed to SciCalculate.
     */
    private static void pick(SciCalculate main, int kind, int row) {
        Constantlist list = openConstants(main);
        rows(list).getChildAt(kind).performClick();
        rows(list).getChildAt(row).performClick();
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    // the dialog has no window title: the list's own header names the list
    @Test
    public void ownHeaderNamesTheList() {
        Constantlist list = openConstants(Robolectric.buildActivity(SciCalculate.class).setup().get());
        // The header is the first child of the RecyclerView's parent.
        TextView header = (TextView) ((ViewGroup) list.findViewById(R.id.recyclerView).getParent()).getChildAt(0);
        assertEquals("Constants", header.getText().toString());
        // Opening the list at index 1 renames the header to "Elements".
        rows(list).getChildAt(1).performClick();
        assertEquals("Elements", header.getText().toString());
    }

    @Test
    public void pickedConstantGoesIntoTheExpression() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        main.findViewById(R.id.key2).performClick();
        main.findViewById(R.id.key_times).performClick();
        pick(main, 0, 7);   // standard gravity 9.80665
        main.findViewById(R.id.key_equals).performClick();
        // 2 × 9.80665 = 19.6133, shown at the end of the display.
        assertTrue(shown(main), shown(main).endsWith("19.6133"));
    }

    @Test
    public void sortedListsAndOwnConstantsGiveTheRowShown() {
        // With this box set the first entry of list 0 is the Avogadro constant, as the pick below
        // shows.
        PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("prefs_checkbox58", true).commit();
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        pick(main, 0, 0);   // first in alphabetic order: Avogadro constant
        // calctext holds the picked value in E notation.
        assertEquals("6.02214076E23", main.calctext.toString());
        DatabaseHelper dh = new DatabaseHelper(main);
        ContentValues row = new ContentValues();
        row.put("name", "answer");
        row.put("value", "42");
        // A row in the myconstants table, with name and value, appears in list 3; the key is
        // cleared first so calctext holds only the new pick, "42".
        dh.insert("myconstants", row);
        dh.close();
        main.findViewById(R.id.key_clear).performClick();
        pick(main, 3, 0);
        assertEquals("42", main.calctext.toString());
    }

    @Test
    public void longPressShowsTheElementsData() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        Constantlist list = openConstants(main);
        rows(list).getChildAt(1).performClick();
        // A long press on the first element opens InlineHelp with an "info_detail" extra instead
        // of picking the element.
        rows(list).getChildAt(0).performLongClick();
        Intent help = shadowOf(list).getNextStartedActivity();
        assertEquals(InlineHelp.class.getName(), help.getComponent().getClassName());
        // Only the two pieces "Atomic mass: 1" and "00794" are matched, so the text between them
        // is not checked.
        assertTrue(help.getStringExtra("info_detail"), help.getStringExtra("info_detail").contains("Atomic mass: 1") && help.getStringExtra("info_detail").contains("00794"));
    }
}
