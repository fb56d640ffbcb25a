/*
 * Tests how ReferencesCats keeps the saved category order, a "|"-separated string of codes in
 * "refs_menu_order". The preferences are written before the activity is built, so it reads them
 * during setup. Each test then checks the list size and the string it writes back after the reset
 * buttons.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferencesCatsTest {

    /**
     * 45 codes in all: a to m, the digits 1 to 9 and 0, and A to V.
     */
    private static final String DEFAULT = "a|b|c|d|e|f|g|h|i|j|k|l|m|1|2|3|4|5|6|7|8|9|0|A|B|C|D|E|F|G|H|I|J|K|L|M|N|O|P|Q|R|S|T|U|V";

    @Test
    public void savedOrderDropsTheListedCodesAndResetRestoresTheRest() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // DEFAULT.substring(3) drops "a|b", so the saved order is DEFAULT with a and b swapped;
        // prefs_list17 set to "1" makes the code 1 be left out.
        prefs.edit().putString("refs_menu_order", "b|a" + DEFAULT.substring(3)).putString("prefs_list17", "1")
                .putBoolean("prefs_checkbox56", true).commit();
        ReferencesCats cats = Robolectric.buildActivity(ReferencesCats.class).setup().get();
        // 45 codes less the dropped 1 leaves 44 rows.
        assertEquals(44, ((RecyclerView) cats.findViewById(R.id.recyclerView1)).getAdapter().getItemCount());
        // Replacing "|1|" with "|" removes code 1 together with one separator.
        assertEquals("b|a" + DEFAULT.substring(3).replace("|1|", "|"), prefs.getString("refs_menu_order", ""));

        // Resetting while the saved order differs from the default clears prefs_checkbox56.
        cats.findViewById(R.id.reset_categories).performClick();
        // the order was not the default one
        assertFalse(prefs.getBoolean("prefs_checkbox56", true));

        cats = Robolectric.buildActivity(ReferencesCats.class).setup().get();
        cats.findViewById(R.id.reset_categories_list).performClick();
        // reset_categories_list is clicked before reset_categories so the order goes back to the
        // default, still without code 1.
        cats.findViewById(R.id.reset_categories).performClick();
        assertEquals(DEFAULT.replace("|1|", "|"), prefs.getString("refs_menu_order", ""));
    }

    // a code left out earlier and listed again: reset brings it back
    @Test
    public void resetRestoresACodeNoLongerLeftOut() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The stored order lacks code 1, but prefs_list17 is not set here, so 1 is no longer left
        // out.
        prefs.edit().putString("refs_menu_order", DEFAULT.replace("|1|", "|")).commit();
        ReferencesCats cats = Robolectric.buildActivity(ReferencesCats.class).setup().get();
        cats.findViewById(R.id.reset_categories_list).performClick();
        cats.findViewById(R.id.reset_categories).performClick();
        // The same reset then writes back all 45 codes, code 1 included.
        assertEquals(DEFAULT, prefs.getString("refs_menu_order", ""));
    }
}
