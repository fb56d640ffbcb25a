/*
 * Robolectric tests that drive the calculator's settings screens as a user would and then check
 * the effect on the main screen. Each test launches SciCalculate, opens Preferences from its menu,
 * taps a header row to get its PreferenceFragment and then clicks a preference. After each step
 * the helpers run pending fragment transactions, so the next fragment or dialog can be found at
 * once. Values are read and written through the default SharedPreferences, and colours through the
 * ColorPickerActivity preferences file, both of which the code under test also uses.
 * SciCalculateTest reuses these static helpers.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * Builds SciCalculate from the intent the launcher would send; setup() takes it through
     * create, start and resume. The controller is returned, not just the activity, so callers can
     * later pause and resume the screen to make new settings apply.
     */
    static ActivityController<SciCalculate> start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return Robolectric.buildActivity(SciCalculate.class, launch).setup();
    }

    /** Opens the screen a menu item of SciCalculate starts. */
    static <T extends Activity> T openFromMenu(Activity main, int item, Class<T> screen) {
        // The menu click only records the intent for the next screen. It is taken back, checked to
        // name the expected class, and the screen is then built from it by hand.
        shadowOf(main).clickMenuItem(item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens a settings header the way a tap on its row does. */
    static PreferenceFragment openHeader(Preferences prefs, int row) {
        // A header row is a list item, and a click with a null view and the row as both position
        // and id starts that header's fragment. The fragment is only added once pending
        // transactions are executed.
        prefs.getListView().performItemClick(null, row, row);
        prefs.getFragmentManager().executePendingTransactions();
        // Fragment 0 is taken as the header's fragment, so no other fragment may be held by the
        // manager ahead of it.
        return (PreferenceFragment) prefs.getFragmentManager().getFragments().get(0);
    }

    static void click(PreferenceFragment fragment, String key) {
        Preference pref = fragment.findPreference(key);
        // Calls the preference's own click listener directly, so the preference must have one set.
        // Executing transactions afterwards lets a dialog fragment it shows be found by tag.
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        fragment.getFragmentManager().executePendingTransactions();
    }

    static AlertDialog dialog(PreferenceFragment fragment) {
        // Looks the dialog up by the tag its preference uses; if no such dialog was shown this is
        // null and the cast and call below throw.
        DialogFragment dialog = (DialogFragment) fragment.getFragmentManager().findFragmentByTag("SingleChoiceDialogFragment");
        return (AlertDialog) dialog.getDialog();
    }

    @Test
    public void decimalPlacesChosenInSettingsRoundTheCalculatorsResults() {
        ActivityController<SciCalculate> controller = start();
        SciCalculate main = controller.get();
        PreferenceFragment calc_params = openHeader(openFromMenu(main, R.id.sci_settings, Preferences.class), 1);
        click(calc_params, "decimal_places");
        // Picks the third entry of the decimal-places list; idling the main looper lets the choice
        // be saved before it is read back.
        dialog(calc_params).getListView().performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        // The default "4" only comes back if nothing was stored, and the check below then fails
        // unless the third value is also 4.
        String chosen = PreferenceManager.getDefaultSharedPreferences(main).getString("prefs_list2", "4");
        assertEquals(main.getResources().getStringArray(R.array.decimal_places_values)[2], chosen);

        // Pausing and resuming makes the main screen pick up the new setting, as returning from
        // settings would.
        controller.pause().resume();
        // 2 ÷ 3 never ends in decimals, so the result shows exactly as many places as the setting
        // allows.
        for (int key : new int[] {R.id.key2, R.id.key_divide, R.id.key3, R.id.key_equals}) {
            main.findViewById(key).performClick();
        }
        String shown = ((TextView) main.findViewById(R.id.display)).getText().toString();
        // Counts characters after the point: for a display ending in 0.667 with one point, length
        // minus index minus 1 gives 3.
        assertEquals(Integer.parseInt(chosen), shown.length() - shown.indexOf('.') - 1);
    }

    private static String exportOrImport(PreferenceFragment gen_settings, String key) {
        click(gen_settings, key);
        Intent intent = shadowOf(gen_settings.getActivity()).getNextStartedActivity();
        // ExportSettings does its work while being set up, so its message can be read at once.
        Activity screen = Robolectric.buildActivity(ExportSettings.class, intent).setup().get();
        return ((TextView) screen.findViewById(R.id.export_message)).getText().toString();
    }

    @Test
    public void exportedSettingsComeBackOnImport() {
        SciCalculate main = start().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        PreferenceFragment gen_settings = openHeader(openFromMenu(main, R.id.sci_settings, Preferences.class), 0);
        // nothing exported yet: the import says so and changes nothing
        assertTrue(exportOrImport(gen_settings, "prefs_import").startsWith("Settings not copied"));

        // One string, one boolean and one int cover each stored type; a second file holds the
        // colour value.
        prefs.edit().putString("prefs_list2", "7").putBoolean("prefs_checkbox7", true).putInt("mProgress", 99).commit();
        main.getSharedPreferences(ColorPickerActivity.PREFERENCES_FILE, 0).edit().putString("cc_def", "#123456|#654321").commit();
        assertTrue(exportOrImport(gen_settings, "prefs_export").startsWith("Settings exported"));

        // Each value is changed or removed first, so the checks below only pass if the import
        // restores them.
        prefs.edit().putString("prefs_list2", "2").putBoolean("prefs_checkbox7", false).remove("mProgress").commit();
        main.getSharedPreferences(ColorPickerActivity.PREFERENCES_FILE, 0).edit().clear().commit();
        assertTrue(exportOrImport(gen_settings, "prefs_import").startsWith("Settings imported"));
        assertEquals("7", prefs.getString("prefs_list2", ""));
        assertTrue(prefs.getBoolean("prefs_checkbox7", false));
        assertEquals(99, prefs.getInt("mProgress", 0));
        assertEquals("#123456|#654321", main.getSharedPreferences(ColorPickerActivity.PREFERENCES_FILE, 0).getString("cc_def", ""));
    }

    @Test
    public void restoredBlackPanelOptionAlreadyInTheComponentListRestartsSettingsOnlyOnce() {
        SciCalculate main = start().get();
        // With both options set, opening Preferences makes it finish and start itself again.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putBoolean("prefs_checkbox71", true).putString("prefs_list24", "A").commit();
        Preferences first = openFromMenu(main, R.id.sci_settings, Preferences.class);
        assertTrue(first.isFinishing());
        // The restarted screen must not finish again, or settings would keep restarting.
        Preferences again = Robolectric.buildActivity(Preferences.class, shadowOf(first).getNextStartedActivity()).setup().get();
        assertFalse(again.isFinishing());
    }
}
