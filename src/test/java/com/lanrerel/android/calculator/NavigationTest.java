/*
 * Covers how SciCalculate reaches other screens: the navigation drawer built from saved
 * preferences, start mode at launch, the options menu, swipe gestures, and the toolbar's colours.
 * Each test seeds default shared preferences and builds the main screen from the package's launch
 * intent. It then reads what Robolectric recorded as started instead of running the next activity.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Takes key and value pairs, so an odd count throws at prefs[i + 1]. Preferences are committed
     * before the activity is built because it reads them during setup.
     */
    private static SciCalculate start(String... prefs) {
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int i = 0; i < prefs.length; i += 2) {
            editor.putString(prefs[i], prefs[i + 1]);
        }
        editor.commit();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The launcher's own intent makes this a real launch, which the start mode test below
        // tells apart from a screen returning.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
    }

    private static Menu drawer(SciCalculate main) {
        return ((NavigationView) main.findViewById(R.id.navview)).getMenu();
    }

    @Test
    public void drawerFollowsTheSavedMenuOrder() {
        // "8|1|0|12" gives four entries in that order: the time calculator first, the full
        // calculator second, the periodic table fourth.
        Menu menu = drawer(start("main_menu_order", "8|1|0|12"));
        assertEquals(4, menu.size());
        assertEquals(R.id.time, menu.getItem(0).getItemId());
        assertEquals("Time calculator", menu.getItem(0).getTitle().toString());
        assertEquals(R.id.fullcalculator, menu.getItem(1).getItemId());
        assertEquals(R.id.periodictable, menu.getItem(3).getItemId());
    }

    @Test
    public void drawerHidesTheExtraCategoriesNotChosen() {
        // With "6|A" stored, bmi and mwid are listed and ascii and sunmoon are not; hexcalc is
        // listed as well.
        Menu menu = drawer(start("prefs_list17", "6|A"));
        assertNotNull(menu.findItem(R.id.bmi));
        assertNotNull(menu.findItem(R.id.mwid));
        assertNull(menu.findItem(R.id.ascii));
        assertNull(menu.findItem(R.id.sunmoon));
        assertNotNull(menu.findItem(R.id.hexcalc));
        // the screen's own category is the checked one
        assertEquals(true, menu.findItem(R.id.fullcalculator).isChecked());
    }

    @Test
    public void drawerOpensAScreenThatComesBackToTheCalculator() {
        SciCalculate main = start();
        drawer(main).performIdentifierAction(R.id.complex, 0);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // Drawer screens are started for a result with request code 5000 and "from" set to "sci",
        // so they can report back.
        assertEquals(5000, opened.requestCode);
        assertEquals(ComplexCalculate.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("sci", opened.intent.getStringExtra("from"));

        ComplexCalculate complex = Robolectric.buildActivity(ComplexCalculate.class, opened.intent).setup().get();
        // Keys 2, +, 3, i and = give 2 + 3i.
        for (int key : new int[]{R.id.cpx_2, R.id.cpx_plus, R.id.cpx_3, R.id.cpx_i, R.id.cpx_equals}) {
            complex.findViewById(key).performClick();
        }
        // Six-per-em spaces (U+2006) in the display are removed before comparing its last line.
        assertTrue(((TextView) complex.findViewById(R.id.cpx_display)).getText().toString().replace("\u2006", "").endsWith("=\n2 + 3i"));
        // Back is sent as a down and up key pair, the way a device key reaches the activity.
        complex.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        complex.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(complex).getResultCode());
        assertEquals("direct", shadowOf(complex).getResultIntent().getStringExtra("source"));
    }

    @Test
    public void startModeOpensItsCategoryAtLaunchOnly() {
        // Setting "prefs_list15" to "5" opens ComplexCalculate as soon as the main screen starts.
        SciCalculate main = start("prefs_list15", "5");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ComplexCalculate.class.getName(), opened.getComponent().getClassName());
        assertEquals("sci", opened.getStringExtra("from"));

        // a screen coming back to the calculator does not start it again, nor does category 1
        Intent back = new Intent(main, SciCalculate.class).putExtra("EXIT", false).putExtra("screen", "other");
        assertNull(shadowOf(Robolectric.buildActivity(SciCalculate.class, back).setup().get()).getNextStartedActivity());
        assertNull(shadowOf(start("prefs_list15", "1")).getNextStartedActivity());
    }

    @Test
    public void menuSwitchesModeAndQuits() {
        SciCalculate main = start();
        shadowOf(main).clickMenuItem(R.id.basiccalculator);
        Intent basic = shadowOf(main).getNextStartedActivity();
        assertEquals("2", basic.getStringExtra("basic"));
        assertTrue(basic.getBooleanExtra("STARTED", false));
        assertTrue(main.isFinishing());

        main = start();
        shadowOf(main).clickMenuItem(R.id.quit);
        // Quit starts the main screen again with EXIT true rather than only finishing.
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("EXIT", false));
    }

    @Test
    public void swipeOpensTheFirstScreenOfTheSwipeOrder() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_checkbox32", true).commit();
        SciCalculate main = start("swipe_order", "6|10");
        long t = SystemClock.uptimeMillis();
        // A 400 px rightward move with 10 px of vertical drift over 20 ms; the first entry of
        // "6|10" then opens TimeCalculate, started for a result like the drawer screens but with
        // "from" set to "any".
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 405, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 450, 410, 0));
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(5000, opened.requestCode);
        assertEquals(TimeCalculate.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("any", opened.intent.getStringExtra("from"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the toolbar drawn as it shows
    public void silverPearlAndCoralTitleReadsOnTheToolbarWith3dKeysOnAndOff() {
        for (boolean threed : new boolean[]{true, false}) {
            for (String design : new String[]{"10", "11", "17"}) {
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                        .putBoolean("prefs_checkbox15", threed).putString("prefs_list1", design).commit();
                // visible() attaches the window so that the toolbar has a size to draw into.
                Toolbar bar = Robolectric.buildActivity(SciCalculate.class).setup().visible().get().findViewById(R.id.toolbar);
                Bitmap shown = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
                bar.draw(new Canvas(shown));
                TextView title = null;
                // The last TextView among the toolbar's children is taken as the title.
                for (int i = 0; i < bar.getChildCount(); i++) {
                    if (bar.getChildAt(i) instanceof TextView) title = (TextView) bar.getChildAt(i);
                }
                // with 3D keys the toolbar was black, under the black title, drawer and menu buttons
                assertEquals(design + (threed ? " 3D" : ""), Utils.blackOrWhiteContrastingColor(shown.getPixel(1, 1)),
                        title.getCurrentTextColor() | 0xFF000000);
            }
        }
    }
}
