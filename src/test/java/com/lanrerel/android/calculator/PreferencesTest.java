package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.TextView;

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

    private static ActivityController<SciCalculate> start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return Robolectric.buildActivity(SciCalculate.class, launch).setup();
    }

    /** Opens a settings header the way a tap on its row does. */
    static PreferenceFragment openHeader(SciCalculate main, int row) {
        // the settings item of every screen's menu sends this intent
        Preferences prefs = Robolectric.buildActivity(Preferences.class,
                new Intent().setClass(main, Preferences.class)).setup().get();
        prefs.getListView().performItemClick(null, row, row);
        prefs.getFragmentManager().executePendingTransactions();
        return (PreferenceFragment) prefs.getFragmentManager().getFragments().get(0);
    }

    private static void choose(PreferenceFragment fragment, String key, int row) {
        Preference pref = fragment.findPreference(key);
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        fragment.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) fragment.getFragmentManager().findFragmentByTag("SingleChoiceDialogFragment");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        alert.getListView().performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void decimalPlacesChosenInSettingsRoundTheCalculatorsResults() {
        ActivityController<SciCalculate> controller = start();
        SciCalculate main = controller.get();
        PreferenceFragment calc_params = openHeader(main, 1);
        choose(calc_params, "decimal_places", 2);
        String chosen = PreferenceManager.getDefaultSharedPreferences(main).getString("prefs_list2", "4");
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.decimal_places_values)[2], chosen);

        controller.pause().resume();
        for (int key : new int[] {R.id.key2, R.id.key_divide, R.id.key3, R.id.key_equals}) {
            main.findViewById(key).performClick();
        }
        String shown = ((TextView) main.findViewById(R.id.display)).getText().toString();
        assertEquals(Integer.parseInt(chosen), shown.length() - shown.indexOf('.') - 1);
    }
}
