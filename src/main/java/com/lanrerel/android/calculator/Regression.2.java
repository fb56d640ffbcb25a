package com.lanrerel.android.calculator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.core.app.b_2;
import androidx.core.content.a_2;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class Regression extends androidx.appcompat.app.d_2 {
    // Theme colours split from a "|"-separated string; index 0 is used as the dialog background
    // and index 15 as the button text colour.
    String[] layout_values;
    // Seven slots, but only index 5 is written here, and it shows the y data.
    TextView[] input_data = new TextView[7];
    String x1_data = "";
    String x2_data = "";
    String x3_data = "";
    String x4_data = "";
    String x5_data = "";
    String x6_data = "";
    String y_data = "";

    // Which field takes input: 1 to 6 are x1 to x6 and 7 is y. doCalculate runs only when this is
    // 7.
    int input_focused = 1;
    // Number of regression variables. It fixes how many x fields are checked and sent, and how
    // many y values are needed.
    int variables = 2;
    int digits = 0;
    boolean number = false;
    boolean decimal_point = false;
    boolean bar = false;
    boolean minus = false;
    String point = ".";

    // Values above 20 make the permission dialog take its text and button colours from MonoThemes.
    int design = 19;
    Bundle bundle = new Bundle();
    boolean custom_mono = false;
    private Context context;

    // Removes the last character of the focused field and undoes the state flag that character
    // set. An empty field is left alone and nothing is redrawn.
    private void doClear() {
        String input = "";
        String remaining = "";
        boolean modified = true;
        switch (input_focused) {
            case 1:
                input = x1_data;
                break;
            case 2:
                input = x2_data;
                break;
            case 3:
                input = x3_data;
                break;
            case 4:
                input = x4_data;
                break;
            case 5:
                input = x5_data;
                break;
            case 6:
                input = x6_data;
                break;
            case 7:
                input = y_data;
                break;
        }
        if (input.isEmpty()) { modified = false; }
        if (modified) {
            switch (input_focused) {
                case 1:
                    x1_data = x1_data.substring(0, x1_data.length() - 1);
                    remaining = x1_data;
                    break;
                case 2:
                    x2_data = x2_data.substring(0, x2_data.length() - 1);
                    remaining = x2_data;
                    break;
                case 3:
                    x3_data = x3_data.substring(0, x3_data.length() - 1);
                    remaining = x3_data;
                    break;
                case 4:
                    x4_data = x4_data.substring(0, x4_data.length() - 1);
                    remaining = x4_data;
                    break;
                case 5:
                    x5_data = x5_data.substring(0, x5_data.length() - 1);
                    remaining = x5_data;
                    break;
                case 6:
                    x6_data = x6_data.substring(0, x6_data.length() - 1);
                    remaining = x6_data;
                    break;
                case 7:
                    y_data = y_data.substring(0, y_data.length() - 1);
                    remaining = y_data;
                    break;
            }
            // Reset the flag belonging to the character that was removed
            switch (input.substring(input.length() - 1)) {
                case "-":
                    minus = false;
                    break;
                case ".":
                    decimal_point = false;
                    break;
                case "|":
                    bar = false;
                    break;
            }
            // The number flag is only ever set here, never cleared. A field that now ends in a
            // digit or "." is treated as still inside a number, so the next digit continues it.
            if (!remaining.isEmpty() &&
                    (Character.isDigit(remaining.charAt(remaining.length() - 1)) || remaining.charAt(remaining.length() - 1) == '.')) {
                number = true;
            }
            doSetOutputTexts();
        }
    }

    // Splits on a literal "|", so the string must keep the colour values in fixed positions.
    private void doCustom_Layout_Values(String string) {
        layout_values = string.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    // Counts the "|" separators in each string by comparing lengths before and after stripping
    // them. For example, "1|2|3" has length 5 and "123" has length 3, giving 2. It returns true
    // and shows a toast when the counts differ, so callers stop on true.
    private boolean doCheckVariableCount(String data_A, String data_B) {
        boolean error = false;
        String dataA = data_A.replaceAll("\\|", "");
        String dataB = data_B.replaceAll("\\|", "");
        int countA = data_A.length() - dataA.length();
        int countB = data_B.length() - dataB.length();
        if (countA != countB) {
            showLongToast(getString(2131952920));
            error = true;
        }
        return error;
    }

    // "||" and ".." collapse to a single character, but "--" is removed completely, so a double
    // minus cancels out. For example, "5||--3" becomes "5|3". The loops repeat until no pair is
    // left, because a single replaceAll pass does not rescan its own output.
    private String doCheck4Duplicates(String variable) {
        while (variable.contains("||")) {
            variable = variable.replaceAll("\\|\\|", "|");
        }
        while (variable.contains("..")) {
            variable = variable.replaceAll("\\.\\.", ".");
        }
        while (variable.contains("--")) {
            variable = variable.replaceAll("--", "");
        }
        return variable;
    }

    private void doCalculate() {
        // Calculation starts only from the y field, the last one filled in.
        if (input_focused < 7) { return; }
        // A trailing "." and then a trailing "|" are removed in this order, so "4|5.|" loses only
        // its final "|".
        if (!y_data.isEmpty() && y_data.endsWith(".")) {
            y_data = y_data.substring(0, y_data.length() - 1);
            input_data[5].setText(y_data.replaceAll("\\.", point));
        }
        if (!y_data.isEmpty() && y_data.endsWith("|")) {
            y_data = y_data.substring(0, y_data.length() - 1);
            input_data[5].setText(y_data.replaceAll("\\.", point));
        }
        // y must contain at least one "|" to count as a list.
        if (!y_data.isEmpty() && y_data.contains("|")) {
            String tmp = y_data.replaceAll("\\|", "");
            int count = y_data.length() - tmp.length();
            // A list needs at least variables + 2 separators, which is variables + 3 values. For
            // example, with 2 variables, y needs 4 bars, so 5 values, and the message shows 5.
            if (count < variables + 2) {
                showLongToast(getString(2131952919).replace("XX", Integer.toString(variables + 3)));
            } else {
                // Each field is compared with the one before it, so when every check passes, all
                // fields have the same number of values as x1, and so as y. The first mismatch
                // stops the calculation after its toast.
                switch (variables) {
                    case 2:
                        if (doCheckVariableCount(x1_data, y_data)) { return; }
                        break;
                    case 3:
                        if (doCheckVariableCount(x1_data, y_data)) { return; }
                        if (doCheckVariableCount(x1_data, x2_data)) { return; }
                        break;
                    case 4:
                        if (doCheckVariableCount(x1_data, y_data)) { return; }
                        if (doCheckVariableCount(x1_data, x2_data)) { return; }
                        if (doCheckVariableCount(x2_data, x3_data)) { return; }
                        break;
                    case 5:
                        if (doCheckVariableCount(x1_data, y_data)) { return; }
                        if (doCheckVariableCount(x1_data, x2_data)) { return; }
                        if (doCheckVariableCount(x2_data, x3_data)) { return; }
                        if (doCheckVariableCount(x3_data, x4_data)) { return; }
                        break;
                    case 6:
                        if (doCheckVariableCount(x1_data, y_data)) { return; }
                        if (doCheckVariableCount(x1_data, x2_data)) { return; }
                        if (doCheckVariableCount(x2_data, x3_data)) { return; }
                        if (doCheckVariableCount(x3_data, x4_data)) { return; }
                        if (doCheckVariableCount(x4_data, x5_data)) { return; }
                        break;
                    case 7:
                        if (doCheckVariableCount(x1_data, y_data)) { return; }
                        if (doCheckVariableCount(x1_data, x2_data)) { return; }
                        if (doCheckVariableCount(x2_data, x3_data)) { return; }
                        if (doCheckVariableCount(x3_data, x4_data)) { return; }
                        if (doCheckVariableCount(x4_data, x5_data)) { return; }
                        if (doCheckVariableCount(x5_data, x6_data)) { return; }
                        break;
                    default:
                        break;
                }

                // Only the x fields in use are added, so a higher x key is absent when variables
                // is small. The receiving screen must read just as many as "variables" says.
                Intent intent = new Intent().setClass(Regression.this, Regression_Results.class);
                Bundle bundle = new Bundle();
                bundle.putInt("variables", variables);
                bundle.putString("x1_data", x1_data);
                bundle.putString("y_data", y_data);
                if (variables > 2) {
                    bundle.putString("x2_data", x2_data);
                    if (variables > 3) {
                        bundle.putString("x3_data", x3_data);
                    }
                    if (variables > 4) {
                        bundle.putString("x4_data", x4_data);
                    }
                    if (variables > 5) {
                        bundle.putString("x5_data", x5_data);
                    }
                    if (variables > 6) {
                        bundle.putString("x6_data", x6_data);
                    }
                }
                intent.putExtras(bundle);
                // Request code 2 identifies this result when it returns.
                startActivityForResult(intent, 2);
            }
        }
    }

    // Only one decimal point is allowed per number. A point with no digit before it gets a leading
    // zero, so "3|" becomes "3|0.".
    private void doDecimal_point() {
        if (decimal_point) { return; }
        switch (input_focused) {
            case 1:
                if (!x1_data.isEmpty() && Character.isDigit(x1_data.charAt(x1_data.length() - 1))) {
                    x1_data += ".";
                } else {
                    x1_data = x1_data + "0.";
                }
                break;
            case 2:
                if (!x2_data.isEmpty() && Character.isDigit(x2_data.charAt(x2_data.length() - 1))) {
                    x2_data += ".";
                } else {
                    x2_data = x2_data + "0.";
                }
                break;
            case 3:
                if (!x3_data.isEmpty() && Character.isDigit(x3_data.charAt(x3_data.length() - 1))) {
                    x3_data += ".";
                } else {
                    x3_data = x3_data + "0.";
                }
                break;
            case 4:
                if (!x4_data.isEmpty() && Character.isDigit(x4_data.charAt(x4_data.length() - 1))) {
                    x4_data += ".";
                } else {
                    x4_data = x4_data + "0.";
                }
                break;
            case 5:
                if (!x5_data.isEmpty() && Character.isDigit(x5_data.charAt(x5_data.length() - 1))) {
                    x5_data += ".";
                } else {
                    x5_data = x5_data + "0.";
                }
                break;
            case 6:
                if (!x6_data.isEmpty() && Character.isDigit(x6_data.charAt(x6_data.length() - 1))) {
                    x6_data += ".";
                } else {
                    x6_data = x6_data + "0.";
                }
                break;
            case 7:
                if (!y_data.isEmpty() && Character.isDigit(y_data.charAt(y_data.length() - 1))) {
                    y_data += ".";
                } else {
                    y_data = y_data + "0.";
                }
                break;
        }
        doSetOutputTexts();
        decimal_point = true;
        number = true;
        // A point starts the fraction part, so the digit count starts again from zero, and a
        // separator is no longer the last thing typed.
        digits = 0;
        if (bar) { bar = false; }
    }

    private void doCSVData() {
        // From Android R on, the write-storage permission is not checked, and the CSV step runs at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
                a_2.a(Regression.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            doGetCSVData();
        } else {
            // When the system says a reason should be shown, a dialog explains it before the
            // request. Otherwise a toast appears and the request is made straight away. Both use
            // request code 1.
            if (b_2.t(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                c_2.a_2 builder = new c_2.a_2(MonoThemes.getStyledContext(this, design, custom_mono, false, false));
                builder.g(getString(2131954268));
                builder.l(getString(2131953632), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        b_2.q(Regression.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                });
                builder.i(getString(2131951919), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing
                    }
                });
                final c_2 alert = builder.a();
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override public void onShow(DialogInterface dialog) {
                        // Styling is applied only for designs above 20 or a custom mono theme. The
                        // other designs keep the dialog's default look.
                        if (design > 20 || custom_mono) {
                            if (custom_mono) {
                                AlertDialogLayout dialogLayout = (AlertDialogLayout) alert.findViewById(R.id.parentPanel);
                                if (dialogLayout != null) {
                                    // The panel may be missing, so null is checked before its
                                    // colour is set.
                                    dialogLayout.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
                                }
                            }
                            TextView msgTxt = (TextView) alert.findViewById(android.R.id.message);
                            if (msgTxt != null) {
                                if (design > 20) {
                                    msgTxt.setTextColor(MonoThemes.mycolors(context, design));
                                } else if (custom_mono) {
                                    msgTxt.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                                }
                                // Larger screen classes get bigger text: 25 dip above class 4, and
                                // 30 dip for class 6.
                                int myScreen = Screensize.getSize(context);
                                if (myScreen > 4) {
                                    float size = 25;
                                    if (myScreen == 6) {
                                        size = 30;
                                    }
                                    msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
                                    alert.h(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
                                    alert.h(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
                                }
                            }
                            if (design > 20) {
                                alert.h(DialogInterface.BUTTON_POSITIVE)
                                        .setTextColor(MonoThemes.mycolors(context, design));
                                alert.h(DialogInterface.BUTTON_NEGATIVE)
                                        .setTextColor(MonoThemes.mycolors(context, design));
                            } else if (custom_mono) {
                                alert.h(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(layout_values[15]));
                                alert.h(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(layout_values[15]));
                            }
                        }
                    }
                });
                alert.show();
            } else {
                showLongToast(getMyString(2131954268));
                b_2.q(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }
}
