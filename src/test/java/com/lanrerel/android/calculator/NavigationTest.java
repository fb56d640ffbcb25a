package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.Menu;

import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static SciCalculate start(String... prefs) {
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int i = 0; i < prefs.length; i += 2) {
            editor.putString(prefs[i], prefs[i + 1]);
        }
        editor.commit();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
    }

    private static Menu drawer(SciCalculate main) {
        return ((NavigationView) main.findViewById(R.id.navview)).getMenu();
    }

    @Test
    public void drawerFollowsTheSavedMenuOrder() {
        Menu menu = drawer(start("main_menu_order", "8|1|0|12"));
        assertEquals(4, menu.size());
        assertEquals(R.id.time, menu.getItem(0).getItemId());
        assertEquals("Time calculator", menu.getItem(0).getTitle().toString());
        assertEquals(R.id.fullcalculator, menu.getItem(1).getItemId());
        assertEquals(R.id.periodictable, menu.getItem(3).getItemId());
    }

    @Test
    public void drawerHidesTheExtraCategoriesNotChosen() {
        Menu menu = drawer(start("prefs_list17", "6|A"));
        assertNotNull(menu.findItem(R.id.bmi));
        assertNotNull(menu.findItem(R.id.mwid));
        assertNull(menu.findItem(R.id.ascii));
        assertNull(menu.findItem(R.id.sunmoon));
        assertNotNull(menu.findItem(R.id.hexcalc));
        // the screen's own category is the checked one
        assertEquals(true, menu.findItem(R.id.fullcalculator).isChecked());
    }
}
