/*
 * Drives the MainMenuCats screen under Robolectric against the default shared preferences. Each
 * test seeds those preferences before building the activity, so the screen reads them during
 * setup. Each test ends by clicking OK and reading back "main_menu_order", the pipe-separated
 * category list the screen saves. Together the tests cover chosen extra categories joining that
 * list, a custom order clearing "prefs_checkbox53", and the reset button rebuilding the default
 * order with any chosen extras kept.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuCatsTest {

    @Test
    public void chosenExtraCategoriesJoinTheMenuOrderAndOkSavesIt() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("prefs_list17", "1|A").commit();
        MainMenuCats cats = Robolectric.buildActivity(MainMenuCats.class).setup().get();
        RecyclerView list = cats.findViewById(R.id.my_recycler_view);
        // Fifteen rows are the thirteen default categories 0 to 12 plus the two, 13 and 23, that
        // the stored "1|A" adds, as the saved order at the end confirms.
        assertEquals(15, list.getAdapter().getItemCount());
        // A RecyclerView only creates child views once it has been measured and laid out; without
        // these two calls getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertEquals("Basic calculator", ((TextView) list.getChildAt(0).findViewById(R.id.mytextview)).getText().toString());

        cats.findViewById(R.id.okbtn).performClick();
        assertEquals("0|1|2|3|4|5|6|7|8|9|10|11|12|13|23", prefs.getString("main_menu_order", ""));
    }

    @Test
    public void resetRestoresTheDefaultOrder() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Alphabetical sorting is switched on here, so the assertion after OK shows that saving a
        // custom order is what turned it off.
        prefs.edit().putString("main_menu_order", "2|1|0|3|4|5|6|7|8|9|10|11|12").putBoolean("prefs_checkbox53", true).commit();
        MainMenuCats cats = Robolectric.buildActivity(MainMenuCats.class).setup().get();
        cats.findViewById(R.id.okbtn).performClick();
        // a custom order turns alphabetical sorting off
        assertEquals(false, prefs.getBoolean("prefs_checkbox53", true));

        // A fresh activity reads the custom order just saved, so the reset below has a non-default
        // order to undo.
        cats = Robolectric.buildActivity(MainMenuCats.class).setup().get();
        cats.findViewById(R.id.resetlist).performClick();
        cats.findViewById(R.id.okbtn).performClick();
        assertEquals("0|1|2|3|4|5|6|7|8|9|10|11|12", prefs.getString("main_menu_order", ""));
    }

    // extra categories chosen after the order was arranged: reset lists them too
    @Test
    public void resetAfterAddingExtraCategoriesKeepsThem() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("main_menu_order", "2|1|0|3|4|5|6|7|8|9|10|11|12").putString("prefs_list17", "1|A").commit();
        MainMenuCats cats = Robolectric.buildActivity(MainMenuCats.class).setup().get();
        cats.findViewById(R.id.resetlist).performClick();
        cats.findViewById(R.id.okbtn).performClick();
        // The extras still come after the defaults in the same place as in the first test, even
        // though the arranged order had them missing.
        assertEquals("0|1|2|3|4|5|6|7|8|9|10|11|12|13|23", prefs.getString("main_menu_order", ""));
    }
}
