package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import java.util.Objects;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class FeetInches extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;

    TextView tv;

    float tvtextsize = (float) 0;

    StringBuilder calctext = new StringBuilder();
    String fra_expression = "", dec_expression = "", fra_final_expression = "", dec_final_expression = "";
    int fra_digits = 0, dec_digits = 0, fra_open_brackets = 0, dec_open_brackets = 0, fraction_commas = 0;
    boolean fra_operators = false, fra_openbrackets = false, fra_closedbrackets = false, dec_operators = false, dec_openbrackets = false, dec_closedbrackets = false, fra_number = false, dec_number = false, decimal_point = false;
    boolean fraction_made = false, fra_square_root = false, dec_square_root = false, fra_equals = false, dec_equals = false;
    String dec_memory_total = "", fra_memory_total = "";
    boolean dec_memory = false, fra_memory = false, dec_mem_made = false, fra_mem_made = false;
    boolean fra_feet_made = false, fra_inches_made = false, dec_feet_made = false, dec_inches_made = false;
    int mode = 1;
    boolean fractions_mode = true;

    // previous values
    String fra_previous_result = "", dec_previous_result = "";
    boolean fra_ans_made = false, dec_ans_made = false;
    int fra_previous_type = 0, dec_previous_type = 0;

    // settings
    int design = 19, vibration = 3, decimals = 4, history_max = 1, soundVolume = 50;
    boolean memoryalert = true, screen_on = false, full_screen = false, vibration_mode = true, vibrate_after = false, threed = true;
    boolean divider = false, color_brackets = true, decimal_mark = false, swap_arrows = false, timestamp = false;
    boolean simplify_fraction = false, buttons_bold = false, swap_ans = false, rt_memory = false;
    boolean indian_format = false, roots_before = false, directback = false, stacked = false, mono_borders = true;
    boolean pressed_color = true;
    boolean actionbar = true, menu_alphabetic_sorting = false, click = false;
    String include_more_calcs = "", previous_include_more_calcs = "";
    boolean paused = false, previous_roots_before = false;

    // misc
    Bundle bundle = new Bundle();
    String sourcepoint = "";
    boolean edit_mode = false, edit_mode_used = false;

    // custom layout
    boolean custom_layout = false, custom_mono = false, old_stacked = false;

    private void doUpdateSettings() {

        // Only the active mode's flags are cleared here; the other mode keeps its own state until
        // it becomes active.
        if (fractions_mode) {

            fra_number = false;
            fra_digits = 0;
            fraction_commas = 0;
            fra_square_root = false;
            fra_closedbrackets = false;
            fra_openbrackets = false;
            fra_open_brackets = 0;
            fra_operators = false;
            fra_feet_made = false;
            fra_inches_made = false;
        } else {

            dec_number = false;
            decimal_point = false;
            dec_digits = 0;
            dec_square_root = false;
            dec_closedbrackets = false;
            dec_openbrackets = false;
            dec_open_brackets = 0;
            dec_operators = false;
            dec_feet_made = false;
            dec_inches_made = false;
        }

        String text = "";

        if (calctext.length() > 0) {
            text = this.calctext.toString();

            // Check for open brackets
            for (int i = text.length() - 1; i > 1; i--) {
                // A closing "]#" met before any opening "#[" means the latest group is already
                // closed, so the open flag is cleared and the scan stops.
                if (text.startsWith("]#", i - 2)) {
                    if (fractions_mode) {
                        fra_openbrackets = false;
                    } else {
                        dec_openbrackets = false;
                    }
                    break;
                } else if (text.startsWith("#[", i - 2)) {

                    if (fractions_mode) {
                        fra_openbrackets = true;
                    } else {
                        dec_openbrackets = true;
                    }

                    // Check for nested brackets
                    for (int i1 = 0; i1 < text.substring(text.lastIndexOf("#[")).length(); i1++) {

                        if (text.substring(text.lastIndexOf("#[")).startsWith("[", i1)) {

                            if (fractions_mode) {
                                fra_open_brackets = fra_open_brackets + 1;
                            } else {
                                dec_open_brackets = dec_open_brackets + 1;
                            }
                        } else if (text.substring(text.lastIndexOf("#[")).startsWith("]", i1)) {

                            if (fractions_mode) {
                                fra_open_brackets = fra_open_brackets - 1;
                            } else {
                                dec_open_brackets = dec_open_brackets - 1;
                            }
                        }
                    }
                    break;
                }
            }

            // An expression ending in "]#" has just closed a group, so the open-bracket state is
            // reset to zero regardless of what the scan above found.
            if (calctext.length() > 1) {
                if (calctext.substring(calctext.length() - 2).equals("]#")) {

                    if (fractions_mode) {
                        fra_closedbrackets = true;
                        fra_openbrackets = false;
                        fra_open_brackets = 0;
                    } else {
                        dec_closedbrackets = true;
                        dec_openbrackets = false;
                        dec_open_brackets = 0;
                    }
                }
            }

            // Check for fraction
            if (fractions_mode && calctext.length() > 0) {
                if (Character.isDigit(calctext.charAt(calctext.length() - 1))) {

                    fraction_commas = 0;
                    for (int i = calctext.length() - 1; i >= 0; i--) {

                        if (Character.isDigit(calctext.charAt(i))) {
                            continue;
                        }
                        if (calctext.charAt(i) == ',') {
                            fraction_commas = fraction_commas + 1;
                        } else {
                            break;
                        }
                    }

                } else if (calctext.charAt(calctext.length() - 1) == ',') {

                    fraction_commas = 0;
                    for (int i = calctext.length() - 1; i >= 0; i--) {
                        if (Character.isDigit(calctext.charAt(i))) {
                            continue;
                        }
                        if (calctext.charAt(i) == ',') {
                            fraction_commas = fraction_commas + 1;
                        } else {
                            break;
                        }
                    }
                }
            }

            if (calctext.length() > 0) {
                // A digit, a decimal point, a comma, a feet or inches mark, or a closed group all
                // count as the end of an operand, so operators may follow it.
                if (Character.isDigit(calctext.toString().charAt(calctext.length() - 1))
                        || calctext.toString().charAt(calctext.length() - 1) == '.'
                        || calctext.toString().charAt(calctext.length() - 1) == ','
                        || calctext.toString().charAt(calctext.length() - 1) == '\''
                        || calctext.toString().charAt(calctext.length() - 1) == '"'
                        || calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("]#")) {

                    if (fractions_mode) {
                        fra_number = true;
                    } else {
                        dec_number = true;
                    }
                } else {

                    if (fractions_mode) {
                        fra_number = false;
                    } else {
                        dec_number = false;
                    }
                }
            }

            // Check for operator
            if (calctext.length() > 0) {
                // "~" is the operator marker; after an operator the current operand is empty, so
                // every per-operand flag is cleared. The fractions branch leaves decimal_point
                // alone and the decimal branch leaves fraction_commas alone, since each belongs to
                // one mode.
                if (calctext.substring(calctext.length() - 1).equals("~")) {

                    if (fractions_mode) {
                        fra_operators = true;
                        fraction_commas = 0;
                        fra_number = false;
                        fra_square_root = false;
                        fra_closedbrackets = false;
                        fra_feet_made = false;
                        fra_inches_made = false;
                    } else {
                        dec_operators = true;
                        dec_number = false;
                        decimal_point = false;
                        dec_square_root = false;
                        dec_closedbrackets = false;
                        dec_feet_made = false;
                        dec_inches_made = false;
                    }
                }
            }

            // Check for roots
            if (calctext.length() > 1) {
                // A root marker at the end counts as a number as well, so the flags allow what may
                // follow a root.
                if (calctext.substring(calctext.length() - 2).equals("$A")
                        || calctext.substring(calctext.length() - 2).equals("$B")
                        || calctext.substring(calctext.length() - 2).equals("$C")
                        || calctext.substring(calctext.length() - 2).equals("$D")) {

                    if (fractions_mode) {
                        fra_square_root = true;
                        fra_number = true;
                    } else {
                        dec_square_root = true;
                        dec_number = true;
                    }
                }
            }

            if (calctext.length() > 0) {
                // After a closing "#" or "]", the last unit mark before any digit shows whether
                // the operand ended in feet or inches; meeting a digit first leaves both flags
                // unset.
                if (calctext.substring(calctext.length() - 1).equals("#")
                        || calctext.substring(calctext.length() - 1).equals("]")) {

                    for (int i = calctext.length() - 1; i >= 0; i--) {

                        if (Character.isDigit(calctext.charAt(i))) {
                            break;
                        } else if (calctext.charAt(i) == '\'') {
                            if (fractions_mode) {
                                fra_feet_made = true;
                            } else {
                                dec_feet_made = true;
                            }
                            break;
                        } else if (calctext.charAt(i) == '"') {
                            if (fractions_mode) {
                                fra_inches_made = true;
                            } else {
                                dec_inches_made = true;
                            }
                            break;
                        }
                    }
                }
            }

            // Narrows text to the current operand: the part after the last operator, unless a
            // bracket closes after it; else the part after the last '[' when no operator follows
            // it; else the whole expression when it holds no operator. Any other shape leaves text
            // empty, so the unit, point and root checks below find nothing.
            if (calctext.toString().contains("~") && !calctext.substring(calctext.lastIndexOf("~") + 1).contains("]")) {

                text = calctext.substring(calctext.lastIndexOf("~") + 1);
            } else if (calctext.toString().contains("[") && !calctext.substring(calctext.lastIndexOf("[") + 1).contains("~")) {

                text = calctext.substring(calctext.lastIndexOf("[") + 1);
            } else if (!calctext.toString().contains("~")) {

                text = this.calctext.toString();
            } else {
                text = "";
            }

            // Check for feet and inches
            if (text.contains("'")) {
                if (fractions_mode) {
                    fra_feet_made = true;
                } else {
                    dec_feet_made = true;
                }
            }

            if (text.contains("\"")) {
                if (fractions_mode) {
                    fra_inches_made = true;
                } else {
                    dec_inches_made = true;
                }
            }

            // Check for decimal point
            if (text.contains(".")) {
                // decimal_point has no fractions or decimal twin; it is set whenever the current
                // operand holds a '.', in either mode.
                decimal_point = true;
            }

            // Check for square roots
            if (text.contains("$")) {
                if (text.contains("$A") || text.contains("$B") || text.contains("$C") || text.contains("$D")) {

                    if (fractions_mode) {
                        fra_square_root = true;
                        fra_number = true;
                    } else {
                        dec_square_root = true;
                        dec_number = true;
                    }
                } else if (text.contains("$\u0108") || text.contains("$\u0118")) {

                    if (Character.isDigit(text.charAt(text.length() - 1))) {

                        if (fractions_mode) {
                            fra_number = true;
                        } else {
                            dec_number = true;
                        }
                    }
                }
            }

        } else { // Disable operators if calctext is empty

            if (fractions_mode) {
                fra_equals = false;
                fra_number = false;
                fra_operators = false;
                fraction_commas = 0;
                fra_digits = 0;
                fra_openbrackets = false;
                fra_closedbrackets = false;
                fra_open_brackets = 0;
                fra_square_root = false;
                fra_ans_made = false;
                fra_final_expression = "";
                fra_feet_made = false;
                fra_inches_made = false;
                fraction_made = false;
            } else {

                dec_equals = false;
                dec_number = false;
                decimal_point = false;
                dec_operators = false;
                dec_digits = 0;
                dec_openbrackets = false;
                dec_closedbrackets = false;
                dec_open_brackets = 0;
                dec_square_root = false;
                dec_ans_made = false;
                dec_final_expression = "";
                dec_feet_made = false;
                dec_inches_made = false;
            }
        }
    }

    private void getMenuItems(int item) {

        if (item == R.id.home) {

            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {

            MenuItems.getMenuItems(this, item, "others");
        }
    }

    // Returns the stored answer in the active mode's format, or clears everything and shows a
    // message when it cannot be used there.
    private String getOldAnswer() {

        String result;

        if (fractions_mode) {
            result = fra_previous_result;
        } else {
            result = dec_previous_result;
        }

        // In fractions mode a result with commas is already a fraction; a whole number without '.'
        // becomes n over 1, so "5" turns into "5,0,1".
        if (fractions_mode && result.contains(",")) {
            return result;
        } else if (fractions_mode && !result.contains(",")) {

            // A fractions-mode result with a decimal point, or a decimal-mode result holding
            // commas, falls through to the clear-and-message path below.
            if (!result.contains(".")) {
                return result + ",0,1";
            }
        } else if (!result.contains(",")) {
            return result;
        }

        doAllclear();
        tv.setGravity(Gravity.CENTER);
        tv.setText(getString(2131952978));
        return "";
    }

    private void getPrefs() {

        // Get the app's preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Two list keys supply the design number, picked by one checkbox; the chosen string must
        // parse as an int or parseInt throws.
        design = Integer.parseInt(Objects.requireNonNull(prefs.getBoolean("prefs_checkbox73", false)
                ? prefs.getString("prefs_list23", "21") : prefs.getString("prefs_list1", "19")));
        vibration = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list8", "3")));
        decimals = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list2", "4")));
        memoryalert = prefs.getBoolean("prefs_checkbox9", true);
        history_max = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list4", "1")));
        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        full_screen = prefs.getBoolean("prefs_checkbox8", false);
        vibration_mode = prefs.getBoolean("prefs_checkbox1", true);
        threed = prefs.getBoolean("prefs_checkbox15", true);
        divider = prefs.getBoolean("prefs_checkbox16", false);
        color_brackets = prefs.getBoolean("prefs_checkbox18", true);
        decimal_mark = prefs.getBoolean("prefs_checkbox19", false);
        actionbar = prefs.getBoolean("prefs_checkbox31", true);
        simplify_fraction = prefs.getBoolean("prefs_checkbox24", false);
        vibrate_after = prefs.getBoolean("prefs_checkbox37", false);
        buttons_bold = prefs.getBoolean("prefs_checkbox40", false);
        swap_ans = prefs.getBoolean("prefs_checkbox41", false);
        swap_arrows = prefs.getBoolean("prefs_checkbox35", true);
        include_more_calcs = prefs.getString("prefs_list17", "");
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        menu_alphabetic_sorting = prefs.getBoolean("prefs_checkbox53", false);
        timestamp = prefs.getBoolean("prefs_checkbox29", false);
        rt_memory = prefs.getBoolean("prefs_checkbox50", false);
        roots_before = prefs.getBoolean("prefs_checkbox36", false);
        indian_format = prefs.getBoolean("prefs_checkbox64", false);
        directback = prefs.getBoolean("prefs_checkbox69", false);
        stacked = prefs.getBoolean("prefs_checkbox72", false);
        mono_borders = prefs.getBoolean("prefs_checkbox74", true);
        pressed_color = prefs.getBoolean("prefs_checkbox75", true);
        click = prefs.getBoolean("prefs_checkbox76", false);
        soundVolume = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list25", "50")));

        // Disable button vibration on this device model
        if ((Build.MANUFACTURER.equals("Amazon")) && (Build.MODEL.equals("KFSOWI"))) {
            vibration_mode = false;
        }

        // Custom layout
        custom_mono = false;

        // A custom layout replaces only designs below 21 and forces design 18, then loads the
        // colours from the stored "|" separated string, whose default is given inline.
        if (custom_layout && (design < 21)) {
            design = 18;
            doCustom_Layout_Values(Objects.requireNonNull(prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000" + "|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000" + "|#FFFFFF|#503EC8|1|1|0")));
        }
    }

    // The drawer closes first if open; direct back returns to SciCalculate only when a source
    // point is set; otherwise the activity finishes and reports whether it was opened from "sci".
    private void onBackKeyPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (directback && !sourcepoint.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), SciCalculate.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", false);
            intent.putExtra("screen", "other");
            startActivity(intent);
        } else {
            // Callers read "source" from the result bundle: "direct" only when sourcepoint is
            // "sci".
            bundle.putString("source", (sourcepoint.equals("sci") ? "direct" : "indirect"));

            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // Restores saved state, with each field's current value as the default when its key is
    // missing. Returns true only when "fra_expression" was ever saved, so callers can tell a first
    // start from a restore.
    private boolean readInstanceState(Context context) {

        SharedPreferences state = context.getSharedPreferences("FeetInchesPrefs", 0);

        fra_expression = state.getString("fra_expression", fra_expression);
        dec_expression = state.getString("dec_expression", dec_expression);
        previous_include_more_calcs = state.getString("previous_include_more_calcs", previous_include_more_calcs);

        dec_memory_total = state.getString("dec_memory_total", dec_memory_total);
        fra_memory_total = state.getString("fra_memory_total", fra_memory_total);
        fra_previous_result = state.getString("fra_previous_result", fra_previous_result);
        dec_previous_result = state.getString("dec_previous_result", dec_previous_result);

        fra_open_brackets = state.getInt("fra_open_brackets", fra_open_brackets);
        dec_open_brackets = state.getInt("dec_open_brackets", dec_open_brackets);
        fraction_commas = state.getInt("fraction_commas", fraction_commas);
        fra_digits = state.getInt("fra_digits", fra_digits);
        dec_digits = state.getInt("dec_digits", dec_digits);
        mode = state.getInt("mode", mode);
        fra_previous_type = state.getInt("fra_previous_type", fra_previous_type);
        dec_previous_type = state.getInt("dec_previous_type", dec_previous_type);

        // tvtextsize stays 0 unless a size was saved.
        tvtextsize = state.getFloat("tvtextsize", tvtextsize);
        fractions_mode = state.getBoolean("fractions_mode", fractions_mode);
        fra_operators = state.getBoolean("fra_operators", fra_operators);
        dec_operators = state.getBoolean("dec_operators", dec_operators);
        fra_openbrackets = state.getBoolean("fra_openbrackets", fra_openbrackets);
        dec_openbrackets = state.getBoolean("dec_openbrackets", dec_openbrackets);
        fra_closedbrackets = state.getBoolean("fra_closedbrackets", fra_closedbrackets);
        dec_closedbrackets = state.getBoolean("dec_closedbrackets", dec_closedbrackets);
        fra_number = state.getBoolean("fra_number", fra_number);
        dec_number = state.getBoolean("dec_number", dec_number);
        decimal_point = state.getBoolean("decimal_point", decimal_point);
        fraction_made = state.getBoolean("fraction_made", fraction_made);
        fra_square_root = state.getBoolean("fra_square_root", fra_square_root);
        dec_square_root = state.getBoolean("dec_square_root", dec_square_root);
        fra_equals = state.getBoolean("fra_equals", fra_equals);
        dec_equals = state.getBoolean("dec_equals", dec_equals);
        paused = state.getBoolean("paused", paused);
        previous_roots_before = state.getBoolean("previous_roots_before", previous_roots_before);

        dec_memory = state.getBoolean("dec_memory", dec_memory);
        fra_memory = state.getBoolean("fra_memory", fra_memory);
        edit_mode = state.getBoolean("edit_mode", edit_mode);
        edit_mode_used = state.getBoolean("edit_mode_used", edit_mode_used);

        fra_ans_made = state.getBoolean("fra_ans_made", fra_ans_made);
        dec_ans_made = state.getBoolean("dec_ans_made", dec_ans_made);
        dec_mem_made = state.getBoolean("dec_mem_made", dec_mem_made);
        fra_mem_made = state.getBoolean("fra_mem_made", fra_mem_made);

        fra_feet_made = state.getBoolean("fra_feet_made", fra_feet_made);
        fra_inches_made = state.getBoolean("fra_inches_made", fra_inches_made);
        dec_feet_made = state.getBoolean("dec_feet_made", dec_feet_made);
        dec_inches_made = state.getBoolean("dec_inches_made", dec_inches_made);

        old_stacked = state.getBoolean("old_stacked", old_stacked);

        return state.contains("fra_expression");
    }
}
