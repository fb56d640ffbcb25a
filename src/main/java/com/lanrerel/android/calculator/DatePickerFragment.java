/*
 * Opens a date picker dialog set to today, styled from the same theme preferences the other
 * screens read. The hosting activity receives the picked date. getActivity() is cast to
 * DatePickerDialog.OnDateSetListener, so an activity that does not implement that interface throws
 * ClassCastException.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.Calendar;
import java.util.Objects;

public class DatePickerFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        String get_prefs = ("19");
        String mono_prefs = "prefs_list1";
        String custom_layout;
        int design;
        boolean custom_mono = false;
        String[] layout_values;
        boolean black_background = false;
        boolean use_custom_colors = false;
        String default_custom_colors = ("#000000" + "|" + "#000000" + "|" + "#000000"
                + "|" + "#000000" + "|" + "#000000" + "|" + "#000000" + "|" + "#000000"
                + "|" + "#000000" + "|" + "#000000" + "|" + "#000000" + "|" + "#FFFFFF"
                + "|" + "#111D2E" + "|" + "#FFFFFF" + "|" + "#FF0000" + "|" + "#FFFFFF" + "|"
                + "#503EC8" + "|" + "1" + "|" + "1" + "|" + "0").intern();

        custom_layout = "prefs_checkbox46";
        // prefs_checkbox73 selects the mono theme list prefs_list23 with default 21 instead of
        // prefs_list1 with default 19.
        if (shared_pref.getBoolean("prefs_checkbox73", false)) {
            get_prefs = "21";
            mono_prefs = "prefs_list23";
        }
        String design_from_settings = shared_pref.getString(mono_prefs, get_prefs);
        Objects.requireNonNull(design_from_settings);
        design = Integer.parseInt(design_from_settings);
        use_custom_colors = shared_pref.getBoolean(custom_layout, false);
        boolean highest_contrast = false;
        // Custom colours replace only designs below 21, and in that case design becomes 18.
        if ((use_custom_colors) && (design < 21)) {
            design = 18;
            String custom_colours = shared_pref.getString("cc_def", default_custom_colors);
            Objects.requireNonNull(custom_colours);
            layout_values = custom_colours.split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
            // Check for contrast
            if (custom_mono) {
                // highest_contrast is true when black is the contrasting text colour for entry 11,
                // that is, when entry 11 is a light colour. It stays false for any non-mono
                // layout.
                if (Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK) {
                    highest_contrast = true;
                } else {
                    highest_contrast = false;
                }
            }

        }
        // The black background applies only to non-mono designs whose prefs_list24 value contains
        // "D".
        if ((design < 21) && (!custom_mono)) {
            String black_switch = shared_pref.getString("prefs_list24", "");
            Objects.requireNonNull(black_switch);
            if (black_switch.contains("D")) {
                if (custom_mono == false) {
                    black_background = true; // Display black background setting
                }
            }

        }

        int mono_dialog_style;
        // MonoThemes turns the design number and the three theme flags into a dialog style
        // resource.
        mono_dialog_style = MonoThemes.getAlertDialogStyle(getActivity(), design, custom_mono, highest_contrast, black_background);

        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months count from 0, which is what DatePickerDialog expects.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(requireActivity(), mono_dialog_style, (DatePickerDialog.OnDateSetListener) getActivity(), year, month, day);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Only delegates to the superclass.
        return super.getDefaultViewModelCreationExtras();
    }
}
