package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * The Regression Activity
 */

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class Regression extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    String x1_data = "", x2_data = "", x3_data = "", x4_data = "", x5_data = "", x6_data = "", y_data = "";
    int input_focused = 1;
    int digits = 0;
    boolean number = false, decimal_point = false, bar = false, minus = false;
    String after_cursor = "";
    int design = 19, decimals = 4, vibration = 3;
    boolean screen_on = false, full_screen = false, vibration_mode = true, vibrate_after = false, threed = true;
    boolean decimal_mark = false, buttons_bold = false, menu_alphabetic_sorting = false, directback = false;
    boolean mono_borders = true, pressed_color = true, black_background = false;
    String include_more_calcs = "";
    boolean actionbar = true;
    Bundle bundle = new Bundle();
    String sourcepoint = "";

    boolean custom_layout = false, custom_mono = false;
    boolean click;
    int soundVolume;

    // Recomputes the entry-state flags (number, decimal_point, bar, minus, digits) for the focused
    // field from the text before the cursor and the text in after_cursor. input_focused 1 to 6
    // selects x1 to x6, 7 selects y, and any other value is treated as an empty field.
    private void doUpdateSettings() {
        String targetx;

        switch (input_focused) {
            case 1:
                targetx = x1_data;
                break;
            case 2:
                targetx = x2_data;
                break;
            case 3:
                targetx = x3_data;
                break;
            case 4:
                targetx = x4_data;
                break;
            case 5:
                targetx = x5_data;
                break;
            case 6:
                targetx = x6_data;
                break;
            case 7:
                targetx = y_data;
                break;
            default:
                targetx = "";
                break;
        }

        //States
        number = false;
        decimal_point = false;

        bar = false;
        minus = false;

        digits = 0;

        //End of list is a bar
        if (targetx.endsWith("|")) {
            // A trailing '|' means a new list entry has just begun before the cursor.
            bar = true;
        }

        //Contains a bar followed by a ':'
        if (targetx.contains("|") && targetx.substring(targetx.lastIndexOf("|")).contains(":")) {

            if (targetx.substring(targetx.lastIndexOf(":")).contains("-")) {
                minus = true;
            }

            // With no '.' after the last ':', the number being typed may still be in its integer
            // part, so its digit run has to be measured.
            if (!targetx.substring(targetx.lastIndexOf(":")).contains(".")) {

                //End of list is a ':'
                if (targetx.endsWith(":")) {
                    // The cursor sits right after ':', so any number in this entry lies entirely
                    // in after_cursor.
                    if (!after_cursor.isEmpty() && after_cursor.startsWith("-")) {
                        minus = true;
                        // Counting starts at index 1 to skip the sign. A lone "-" leaves digits at
                        // 0.
                        if (after_cursor.length() > 1 && Character.isDigit(after_cursor.charAt(1))) {
                            for (int i = 1; i < after_cursor.length(); i++) {
                                if (Character.isDigit(after_cursor.charAt(i))) {
                                    digits++;
                                } else if (after_cursor.charAt(i) == '.') {
                                    decimal_point = true;
                                    // A '.' sets digits back to 0, so digits only counts the
                                    // integer run before a decimal point. For example, "12.5"
                                    // after the cursor gives digits 0 and decimal_point true.
                                    digits = 0;
                                    break;
                                } else {
                                    break;
                                }
                            }
                        }
                    } else if (!after_cursor.isEmpty() && Character.isDigit(after_cursor.charAt(0))) {
                        number = true;
                        for (int i = 0; i < after_cursor.length(); i++) {
                            if (Character.isDigit(after_cursor.charAt(i))) {
                                digits++;
                            } else if (after_cursor.charAt(i) == '.') {
                                decimal_point = true;
                                digits = 0;
                                break;
                            } else {
                                break;
                            }
                        }
                    }
                } else {

                    //Last character is a digit
                    if (Character.isDigit(targetx.charAt(targetx.length() - 1))) {
                        number = true;
                        // This walks backwards from the cursor over the digit run. For example,
                        // "3|1:45" gives digits 2.
                        for (int i = targetx.length() - 1; i >= 0; i--) {
                            if (Character.isDigit(targetx.charAt(i))) {
                                digits++;
                            } else if (targetx.charAt(i) == '.') {
                                decimal_point = true;
                                digits = 0;
                                break;
                            } else {
                                break;
                            }
                        }

                        // This continues into after_cursor only when the cursor is inside a digit
                        // run, so digits becomes the length of the whole run. For example, "4"
                        // before the cursor and "5" after it give 2.
                        if (!after_cursor.isEmpty() && digits > 0) {
                            for (int i = 0; i < after_cursor.length(); i++) {
                                if (Character.isDigit(after_cursor.charAt(i))) {
                                    digits++;
                                } else if (after_cursor.charAt(i) == '.') {
                                    decimal_point = true;
                                    digits = 0;
                                    break;
                                } else {
                                    break;
                                }
                            }
                        }
                    }

                }

            } else {
                //In decimal part after ':'
                number = true;
                decimal_point = true;
            }

        } else if (targetx.contains("|") && targetx.substring(targetx.lastIndexOf("|")).contains(".")) {

            if (targetx.substring(targetx.lastIndexOf("|")).contains("-")) {
                minus = true;
            }

            //In decimal part after '|'
            number = true;
            decimal_point = true;

        } else {

            // There is no '|' here, so the whole string is one entry, and a '.' or '-' anywhere in
            // it applies to the current number.
            if (targetx.contains(".")) {
                //Contains a decimal point

                if (targetx.contains("-")) {
                    minus = true;
                }

                number = true;
                decimal_point = true;

            } else {

                //No decimal point
                if (targetx.contains("|")) {

                    // The text does not end at '|', so the last entry has begun before the cursor.
                    if (!targetx.endsWith("|")) {

                        // Only the last entry's sign counts, so the search starts at the last '|'.
                        if (targetx.substring(targetx.lastIndexOf("|")).contains("-")) {
                            minus = true;
                        }

                        if (Character.isDigit(targetx.charAt(targetx.length() - 1))) {
                            number = true;
                            for (int i = targetx.length() - 1; i >= 0; i--) {
                                if (Character.isDigit(targetx.charAt(i))) {
                                    digits++;
                                } else if (targetx.charAt(i) == '.') {
                                    decimal_point = true;
                                    digits = 0;
                                    break;
                                } else {
                                    break;
                                }
                            }

                            if (!after_cursor.isEmpty() && digits > 0) {
                                for (int i = 0; i < after_cursor.length(); i++) {
                                    if (Character.isDigit(after_cursor.charAt(i))) {
                                        digits++;
                                    } else if (after_cursor.charAt(i) == '.') {
                                        decimal_point = true;
                                        digits = 0;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            }

                        }

                    } else {

                        // The cursor is right after '|', so the number, if any, lies entirely
                        // after the cursor.
                        if (!after_cursor.isEmpty() && after_cursor.startsWith("-")) {
                            minus = true;
                            if (after_cursor.length() > 1 && Character.isDigit(after_cursor.charAt(1))) {
                                for (int i = 1; i < after_cursor.length(); i++) {
                                    if (Character.isDigit(after_cursor.charAt(i))) {
                                        digits++;
                                    } else if (after_cursor.charAt(i) == '.') {
                                        decimal_point = true;
                                        digits = 0;
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            }
                        } else if (!after_cursor.isEmpty() && Character.isDigit(after_cursor.charAt(0))) {
                            // Unlike the signed case, number is not set here. Only digits and
                            // decimal_point come from after_cursor.
                            for (int i = 0; i < after_cursor.length(); i++) {
                                if (Character.isDigit(after_cursor.charAt(i))) {
                                    digits++;
                                } else if (after_cursor.charAt(i) == '.') {
                                    decimal_point = true;
                                    digits = 0;
                                    break;
                                } else {
                                    break;
                                }
                            }
                        }

                    }

                } else {

                    // This is a single entry with no '|' and no '.', so the backward loop can only
                    // stop at a non-digit such as '-'.
                    if (!targetx.isEmpty()) {

                        if (targetx.contains("-")) {
                            minus = true;
                        }

                        for (int i = targetx.length() - 1; i >= 0; i--) {
                            if (Character.isDigit(targetx.charAt(i))) {
                                digits++;
                            } else {
                                break;
                            }
                        }

                        if (!after_cursor.isEmpty() && digits > 0) {
                            for (int i = 0; i < after_cursor.length(); i++) {
                                if (Character.isDigit(after_cursor.charAt(i))) {
                                    digits++;
                                } else if (after_cursor.charAt(i) == '.') {
                                    decimal_point = true;
                                    digits = 0;
                                    break;
                                } else {
                                    break;
                                }
                            }
                        }

                    } else if (!after_cursor.isEmpty() && after_cursor.startsWith("-")) {
                        minus = true;
                        if (after_cursor.length() > 1 && Character.isDigit(after_cursor.charAt(1))) {
                            for (int i = 1; i < after_cursor.length(); i++) {
                                if (Character.isDigit(after_cursor.charAt(i))) {
                                    digits++;
                                } else if (after_cursor.charAt(i) == '.') {
                                    decimal_point = true;
                                    digits = 0;
                                    break;
                                } else {
                                    break;
                                }
                            }
                        }
                    } else if (!after_cursor.isEmpty() && Character.isDigit(after_cursor.charAt(0))) {
                        for (int i = 0; i < after_cursor.length(); i++) {
                            if (Character.isDigit(after_cursor.charAt(i))) {
                                digits++;
                            } else if (after_cursor.charAt(i) == '.') {
                                decimal_point = true;
                                digits = 0;
                                break;
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    // Asks for confirmation before writing the CSV file. The negative button only closes the
    // dialog.
    private void export2CSV() {
        AlertDialog.Builder a = new AlertDialog.Builder(this);

        a.g(getString(R.string.save_title4));

        a.l(getString(R.string.ok4),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        doMakeCSVFile();

                    }
                }
        );

        a.i(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }
        );

        a.a().show();
    }


    // Returns one string per nonblank line, with all whitespace removed. Lines that
    // checkCSV4Letters flags are dropped. A missing file shows a toast and yields an empty list. A
    // read error is rethrown unchecked, so callers only need to handle FileNotFoundException.
    private ArrayList<String> getData(String fileName) throws FileNotFoundException {
        ArrayList<String> dataList = new ArrayList<>();

        File f = new File(fileName);

        if (f.exists()) {

            BufferedReader br = new BufferedReader(new FileReader(f));

            String line;
            try {
                while ((line = br.readLine()) != null) {
                    String workstring = line.replaceAll("\\s", "");

                    if (!checkCSV4Letters(workstring) && !workstring.isEmpty()) {
                        dataList.add(workstring);
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException("Error in reading CSV file: " + e);
            }

        } else {
            showLongToast(getString(R.string.err_sys9));
        }

        return dataList;
    }


    // Returns a file name, not a path, that is not yet taken in the TechCalc folder on external
    // storage. An unused name is returned unchanged.
    private String getFilename(String supposed_filename) {
        File folder;
        File directory = new File(Environment.getExternalStorageDirectory() + "/TechCalc");
        File f = new File(directory, supposed_filename);

        if (f.exists()) {
            // Group 1 is the stem, group 2 holds any digits just before group 3, and group 3 is
            // the suffix from the first '.'. For example, "data.csv" becomes "data1.csv", and
            // "data1.csv" becomes "data2.csv".
            Pattern pattern = Pattern.compile("(.*?)(\\d+)?(\\..*)?");
            do {
                Matcher matcher = pattern.matcher(supposed_filename);
                if (matcher.matches()) {
                    // If a name has no number yet, it gets 1. Otherwise its number is raised by
                    // one, and the loop repeats until the name is free.
                    supposed_filename = matcher.group(1) + ((matcher.group(2) != null) ? (Integer.parseInt(matcher.group(2)) + 1) : 1) + ((matcher.group(3) != null) ? matcher.group(3) : "");
                }
                folder = new File(directory, supposed_filename);
            } while (folder.exists());
        }

        return supposed_filename;
    }


    @SuppressLint("NonConstantResourceId")
    private void getMenuItems(int i) {

        // The close item only closes the drawer. Every other id is passed to the shared menu
        // handler with the "others" section.
        if (i == R.id.action_close2) {
            mDrawerLayout.d(3);
        } else {
            MenuItems.getMenuItems(Regression.this, i, "others");
        }
    }


    private String getMyString(int id) {
        return getString(id);
    }


    // Loads settings into the fields. The list preferences are stored as strings and parsed with
    // parseInt, so a non-numeric stored value throws NumberFormatException.
    private void getPrefs() {

        SharedPreferences Prefs;
        String designPrefs;
        Prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The design default depends on this checkbox: 21 read from one key, or 19 read from
        // another.
        if (Prefs.getBoolean("prefs_checkbox73", false)) {
            designPrefs = "21";
            designPrefs = Prefs.getString("prefs_list23", designPrefs);
        } else {
            designPrefs = "19";
            designPrefs = Prefs.getString("prefs_list1", designPrefs);
        }

        // getString can still return null if null was stored, so this fails early instead of
        // inside parseInt.
        Objects.requireNonNull(designPrefs);
        design = Integer.parseInt(designPrefs);

        String digitsPrefs = "4";
        digitsPrefs = Prefs.getString("prefs_list2", digitsPrefs);
        Objects.requireNonNull(digitsPrefs);
        decimals = Integer.parseInt(digitsPrefs);

        String vibrationPrefs = "3";
        vibrationPrefs = Prefs.getString("prefs_list8", vibrationPrefs);
        Objects.requireNonNull(vibrationPrefs);
        vibration = Integer.parseInt(vibrationPrefs);

        screen_on = Prefs.getBoolean("prefs_checkbox7", false);

        full_screen = Prefs.getBoolean("prefs_checkbox8", false);

        vibration_mode = Prefs.getBoolean("prefs_checkbox1", true);

        threed = Prefs.getBoolean("prefs_checkbox15", true);
        decimal_mark = Prefs.getBoolean("prefs_checkbox19", false);
        actionbar = Prefs.getBoolean("prefs_checkbox31", true);
        vibrate_after = Prefs.getBoolean("prefs_checkbox37", false);
        buttons_bold = Prefs.getBoolean("prefs_checkbox40", false);
        include_more_calcs = Prefs.getString("prefs_list17", "");

        custom_layout = Prefs.getBoolean("prefs_checkbox46", false);

        menu_alphabetic_sorting = Prefs.getBoolean("prefs_checkbox53", false);
        directback = Prefs.getBoolean("prefs_checkbox69", false);
        mono_borders = Prefs.getBoolean("prefs_checkbox74", true);
        pressed_color = Prefs.getBoolean("prefs_checkbox75", true);

        click = Prefs.getBoolean("prefs_checkbox76", false);
        String versionPrefs = "50";
        versionPrefs = Prefs.getString("prefs_list25", versionPrefs);
        Objects.requireNonNull(versionPrefs);
        soundVolume = Integer.parseInt(versionPrefs);

        // This is cleared before the custom-layout step, which is the only place here that can set
        // it, so a value from an earlier call does not carry over.
        custom_mono = false;

        //custom layout with the older designs uses the stored colour values
        if (custom_layout && design < 21) {
            design = 18;
            String colorvalues_default = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
            String cc_def = Prefs.getString("cc_def", colorvalues_default);

            Objects.requireNonNull(cc_def);
            doCustom_Layout_Values(cc_def);
        }

        // The colour list is read only for older designs whose custom layout did not set
        // custom_mono. black_background is only ever set to true here and never back to false.
        if (design < 21 && !custom_mono) {
            String color_definition = Prefs.getString("prefs_list24", "");
            Objects.requireNonNull(color_definition);
            if (color_definition.contains("D")) {
                black_background = true;
            }
        }

    }

    // An open drawer is closed first, and the activity stays open.
    private void onBackKeyPressed() {
        if (mDrawerLayout != null && mDrawerLayout.C(3)) {
            mDrawerLayout.d(3);
        } else {

            // With directback on and a known source, this goes straight to SciCalculate and clears
            // the activities above it instead of returning a result.
            if (directback && !sourcepoint.isEmpty()) {
                Intent intent = new Intent(getApplicationContext(), SciCalculate.class);

                //clear the activities on top of it
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("EXIT", false);
                intent.putExtra("screen", "other");
                startActivity(intent);

            } else {
                // Otherwise the caller is told whether this screen was opened from "sci"
                // ("direct") or from somewhere else ("indirect").
                if (sourcepoint.equals("sci")) {
                    bundle.putString("source", "direct");
                } else {
                    bundle.putString("source", "indirect");
                }

                Intent intent = new Intent();
                intent.putExtras(bundle);
                // -1 is the value of RESULT_OK.
                setResult(-1, intent);
                finish();
            }
        }
    }
}
