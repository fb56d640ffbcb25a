package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint({"ClickableViewAccessibility", "ApplySharedPref", "SetTextI18n", "CutPasteId", "RtlHardcoded"})
public class TimeCalculate extends androidx.appcompat.app.d_2 implements GestureOverlayView.OnGesturePerformedListener {

    //Variables
    StringBuilder calctext = new StringBuilder();
    String previous_result = "", division_sign = "\u00F7", after_cursor = "";
    boolean swap_arrows = false, operators = false, closedbrackets = false, number = false,
            decimal_point = false, equals = false, from_equals = false, timer = false, timerset = false;
    int colons = 0, design = 19, function_type = 0, decimals = 4;
    String point = ".";
    boolean color_brackets = true;
    Bundle bundle = new Bundle();
    String sourcepoint = "";
    boolean started = false;
    String time = "", new_time = "", place = "";
    boolean time_showing = false, specific_time_showing = false, ans_made = false;
    Handler handler;
    Runnable runnable;
    TextView tv;
    String[] layout_values;

    private void doOperator(int op) {

        if (!started && !timer && !timerset) {
            if (!time.isEmpty()) {
                tv.setGravity(Gravity.RIGHT);
                if (time_showing) {
                    time_showing = false;
                    if (handler != null) {
                        handler.removeCallbacks(runnable);
                        handler = null;
                        runnable = null;
                    }
                }
                // The time brought in from the stopwatch or clock is padded to hh:mm:ss before an
                // operator is appended. "5" becomes "00:00:5", "5:30" becomes "00:05:30", and
                // "5:30:00" becomes "05:30:00".
                if (time.contains(":")) {
                    int match = 0;
                    for (int i = 0; i < time.length(); i++) {
                        // This counts the colons in time; one colon means mm:ss, more means
                        // hh:mm:ss.
                        if (time.startsWith(":", i)) {
                            match++;
                        }
                    }
                    if (match == 1) {
                        if (time.substring(0, time.indexOf(":")).length() == 1) {
                            calctext.append("00:0").append(time);
                        } else {
                            calctext.append("00:").append(time);
                        }
                    } else {
                        if (time.substring(0, time.indexOf(":")).length() == 1) {
                            calctext.append("0").append(time);
                        } else {
                            calctext.append(time);
                        }
                    }

                } else {
                    calctext.append("00:00:").append(time);
                }
                time = "";
                number = true;
            }
            if (specific_time_showing) {
                calctext.setLength(0);
                calctext.append(new_time);
                specific_time_showing = false;
            }
            if (calctext.length() > 0) {
                // A trailing "~" means the expression already ends in an operator token such as
                // "~plus~". Both tildes are removed along with the token, and the new operator
                // replaces it instead of stacking a second one.
                if (calctext.substring(calctext.length() - 1).equals("~")) {
                    try {
                        calctext.delete(calctext.length() - 1, calctext.length());
                        // This works only because the closing tilde was deleted first; lastIndexOf
                        // then finds the token's opening tilde.
                        calctext.delete(calctext.lastIndexOf("~"), calctext.length());
                        switch (op) {
                            case 1:
                                calctext.append("~plus~");
                                break;
                            case 2:
                                calctext.append("~minus~");
                                break;
                            case 3:
                                calctext.append("~\u00D7~");
                                break;
                            case 4:
                                calctext.append("~").append(division_sign).append("~");
                                break;
                        }

                        setOutputTexts();
                        operators = true;
                        number = false;
                        colons = 0;
                        decimal_point = false;
                        from_equals = false;
                        if (closedbrackets) {
                            closedbrackets = false;
                        }
                        return;
                    } catch (Exception ex) {
                    }
                }
            }
            if (function_type <= 0) {
                if (number) {
                    if (calctext.length() > 0) {
                        // An operator cannot follow a lone minus sign, because no number exists
                        // yet.
                        if (calctext.substring(calctext.length() - 1).equals("-")) {
                            return;
                        }
                    }
                    // After equals, colons is recounted from the result text so that
                    // doCheck4Colons sees the real colon count. E.g. "1:02:03" gives 7 - 5 = 2.
                    if (equals) {
                        String tmp = calctext.toString();
                        if (tmp.contains(":")) {
                            int q1 = tmp.length();
                            int w1 = tmp.replaceAll(":", "").length();
                            colons = q1 - w1;
                        } else {
                            colons = 0;
                        }
                        equals = false;
                    }
                    if (calctext.length() > 0) {
                        // A trailing "." or ":" is dropped so the operand is not left unfinished.
                        // colons is kept in step with the removed colon.
                        if (calctext.substring(calctext.length() - 1).equals(".")) {
                            calctext.delete(calctext.length() - 1, calctext.length());
                        }
                    }
                    if (calctext.length() > 0) {
                        if (calctext.substring(calctext.length() - 1).equals(":")) {
                            calctext.delete(calctext.length() - 1, calctext.length());
                            colons--;
                        }
                    }
                    doCheck4Colons();
                    switch (op) {
                        case 1:
                            calctext.append("~plus~");
                            break;
                        case 2:
                            calctext.append("~minus~");
                            break;
                        case 3:
                            calctext.append("~\u00D7~");
                            break;
                        case 4:
                            calctext.append("~").append(division_sign).append("~");
                            break;
                    }
                    setOutputTexts();
                    operators = true;
                    number = false;
                    colons = 0;
                    decimal_point = false;
                    from_equals = false;
                    if (closedbrackets) {
                        closedbrackets = false;
                    }
                    if (ans_made) {
                        ans_made = false;
                    }
                }
            }
        }
    }

    private void doPrevious() {

        if (equals) {
            // A second press after equals copies the formatted last result as HTML, with a
            // plain-text fallback, and then clears the calculator. It does not insert the result.
            String tmp = ParseTimenumber.doParseTimenumber(previous_result, point, decimals, color_brackets);
            String tmp2 = tmp;
            if (tmp.contains("<")) {
                try {
                    tmp2 = PlainString.getPlainString(tmp);
                } catch (Exception ex) {
                    tmp2 = tmp;
                }
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip1 = ClipData.newHtmlText("history1", tmp2, tmp);
                clipboard.setPrimaryClip(clip1);
                showLongToast(getString(2131954156));
                doClear();
            }
            return;
        }
        if (!number && !previous_result.isEmpty()) {
            if (!started && !time_showing && !specific_time_showing && function_type <= 0 && !timer && !timerset) {
                calctext.append("$\u03C1");
                number = true;
                operators = false;
                ans_made = true;
                if (equals) {
                    equals = false;
                }
                setOutputTexts();
            }
        }
    }

    private void doSetForEditMode() {
        showLongToast(getString(2131952337));
        Button brackets_left = findViewById(R.id.brackets_left), brackets_right = findViewById(R.id.brackets_right);
        brackets_left.setContentDescription(swap_arrows ? getString(2131954180) : getString(2131954179));
        brackets_right.setContentDescription(swap_arrows ? getString(2131953027) : getString(2131953026));
        String right_arrow;
        // The two switch blocks must stay in step. They differ only in the Html.fromHtml overload,
        // because FROM_HTML_MODE_LEGACY needs API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            switch (design) {
                case 1:
                    brackets_left.setText(Html.fromHtml(swap_arrows ? getString(2131953034) : getString(2131953029), Html.FROM_HTML_MODE_LEGACY));
                    right_arrow = swap_arrows ? getString(2131954188) : getString(2131954183);
                    break;
                case 5:
                case 8:
                case 9:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 19:
                case 20:
                    brackets_left.setText(Html.fromHtml(swap_arrows ? getString(2131953036) : getString(2131953035), Html.FROM_HTML_MODE_LEGACY));
                    right_arrow = swap_arrows ? getString(2131954190) : getString(2131954189);
                    break;
                case 10:
                case 11:
                case 17:
                    brackets_left.setText(Html.fromHtml(swap_arrows ? getString(2131953031) : getString(2131953030), Html.FROM_HTML_MODE_LEGACY));
                    right_arrow = swap_arrows ? getString(2131954185) : getString(2131954184);
                    break;
                case 18:
                    // Design 18 reuses the arrow strings of the group above but swaps the colour
                    // #FFFF00 for the theme colour in layout_values[15].
                    brackets_left.setText(Html.fromHtml(swap_arrows ? getString(2131953036).replace("#FFFF00", layout_values[15]) : getString(2131953035).replace("#FFFF00", layout_values[15]), Html.FROM_HTML_MODE_LEGACY));
                    right_arrow = swap_arrows ? getString(2131954190).replace("#FFFF00", layout_values[15]) : getString(2131954189).replace("#FFFF00", layout_values[15]);
                    break;
                default:
                    // Designs above 20 take their arrows from MonoThemes. Unlisted designs up to
                    // 20 use the default strings.
                    if (design > 20) {
                        brackets_left.setText(Html.fromHtml(MonoThemes.doLeftBracketArrow(TimeCalculate.this, design, swap_arrows), Html.FROM_HTML_MODE_LEGACY));
                        right_arrow = MonoThemes.doRightBracketArrow(TimeCalculate.this, design, swap_arrows);
                    } else {
                        brackets_left.setText(Html.fromHtml(swap_arrows ? getString(2131953033) : getString(2131953032), Html.FROM_HTML_MODE_LEGACY));
                        right_arrow = swap_arrows ? getString(2131954187) : getString(2131954186);
                    }
            }
            brackets_right.setText(Html.fromHtml(right_arrow, Html.FROM_HTML_MODE_LEGACY));
        } else {
            switch (design) {
                case 1:
                    brackets_left.setText(Html.fromHtml(swap_arrows ? getString(2131953034) : getString(2131953029)));
                    right_arrow = swap_arrows ? getString(2131954188) : getString(2131954183);
                    break;
                case 5:
                case 8:
                case 9:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 19:
                case 20:
                    brackets_left.setText(Html.fromHtml(swap_arrows ? getString(2131953036) : getString(2131953035)));
                    right_arrow = swap_arrows ? getString(2131954190) : getString(2131954189);
                    break;
                case 10:
                case 11:
                case 17:
                    brackets_left.setText(Html.fromHtml(swap_arrows ? getString(2131953031) : getString(2131953030)));
                    right_arrow = swap_arrows ? getString(2131954185) : getString(2131954184);
                    break;
                case 18:
                    brackets_left.setText(Html.fromHtml(swap_arrows ? getString(2131953036).replace("#FFFF00", layout_values[15]) : getString(2131953035).replace("#FFFF00", layout_values[15])));
                    right_arrow = swap_arrows ? getString(2131954190).replace("#FFFF00", layout_values[15]) : getString(2131954189).replace("#FFFF00", layout_values[15]);
                    break;
                default:
                    if (design > 20) {
                        brackets_left.setText(Html.fromHtml(MonoThemes.doLeftBracketArrow(TimeCalculate.this, design, swap_arrows)));
                        right_arrow = MonoThemes.doRightBracketArrow(TimeCalculate.this, design, swap_arrows);
                    } else {
                        brackets_left.setText(Html.fromHtml(swap_arrows ? getString(2131953033) : getString(2131953032)));
                        right_arrow = swap_arrows ? getString(2131954187) : getString(2131954186);
                    }
            }
            brackets_right.setText(Html.fromHtml(right_arrow));
        }
    }

    private void doReturnActivity() {
        // The caller is told whether it was opened from "sci" ("direct") or from anywhere else
        // ("indirect"). Any other sourcepoint, including an empty one, counts as indirect.
        bundle.putString("source", sourcepoint.equals("sci") ? "direct" : "indirect");
        Intent returnIntent = new Intent();
        returnIntent.putExtras(bundle);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void doReverseSign() {
        if (function_type <= 0 && !ans_made && !started && !time_showing && !specific_time_showing && !timer && !timerset) {
            if (!number) {
                if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("-")) {
                    calctext.delete(calctext.length() - 1, calctext.length());
                } else {
                    calctext.append("-");
                }
            } else {
                // For a group that ends in "]#", the sign sits just before the matching "#[". Only
                // the last "#[" is checked, so nested "#[" groups are not matched.
                if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("]#")) {
                    if (calctext.lastIndexOf("#[") > 0 && calctext.substring(calctext.lastIndexOf("#[") - 1, calctext.lastIndexOf("#[")).equals("-")) {
                        calctext.delete(calctext.lastIndexOf("#[") - 1, calctext.lastIndexOf("#["));
                    } else {
                        calctext.insert(calctext.lastIndexOf("#["), "-");
                    }
                } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 1).equals("]")) {
                    // find the '[' that opens the closing bracket at the end
                    int j = calctext.length() - 2;
                    int bracket = 0;
                    // This scans backwards and counts inner "]" so that it stops at the "["
                    // matching the final "]". If none is found, j is clamped to 0 and the sign
                    // goes at the start.
                    while (j >= 0) {
                        if (calctext.charAt(j) == ']') {
                            bracket++;
                        }
                        if (calctext.charAt(j) == '[' && bracket > 0) {
                            bracket--;
                        } else if (calctext.charAt(j) == '[' && bracket == 0) {
                            break;
                        }
                        j--;
                    }
                    if (j < 0) {
                        j = 0;
                    }
                    if (j > 0) {
                        if (calctext.substring(j - 1, j).equals("-")) {
                            calctext.delete(j - 1, j);
                        } else {
                            calctext.insert(j, "-");
                        }
                    } else {
                        calctext.insert(j, "-");
                    }
                } else if (Character.isDigit(calctext.charAt(calctext.length() - 1))) {
                    // walk back to the character before the last number
                    int p = calctext.length() - 1;
                    // Digits, "." and ":" all belong to one time value, so "-" toggles in front of
                    // the whole "hh:mm:ss".
                    while (p >= 0 && (Character.isDigit(calctext.charAt(p)) || calctext.charAt(p) == '.' || calctext.charAt(p) == ':')) {
                        p--;
                    }
                    boolean minus = p >= 0 && calctext.charAt(p) == '-';
                    if (p < 0) {
                        p = 0;
                    }
                    if (minus) {
                        if (p == 0) {
                            calctext.delete(0, 1);
                        } else {
                            calctext.delete(p, p + 1);
                        }
                    } else {
                        if (p == 0) {
                            calctext.insert(0, "-");
                        } else {
                            calctext.insert(p + 1, "-");
                        }
                    }
                }
            }
            setOutputTexts();
            if (equals) {
                equals = false;
                decimal_point = false;
            }
        }
    }

    private void doRight() {
        if (after_cursor.isEmpty()) {
            return;
        }
        try {
            int i = 1;
            // For a bracketed group, the loop only finds the group's end. i stays 1, so just one
            // character moves right per call.
            if (after_cursor.startsWith("[") || (after_cursor.length() > 1 && after_cursor.startsWith("-["))) {
                int j = 0;
                for (int q = 0; q < after_cursor.length() - 1; q++) {
                    if (after_cursor.charAt(q) == '[') {
                        j++;
                    }
                    if (after_cursor.charAt(q) == ']') {
                        j--;
                        if (j == 0) {
                            break;
                        }
                    }
                }
            } else if (after_cursor.startsWith("~")) {
                String tmp = after_cursor.substring(1);
                // The whole "~op~" token moves at once. E.g. "~plus~5" gives tmp "plus~5", i = 5 +
                // 1 = 6, and "~plus~" is moved.
                i = tmp.substring(0, tmp.indexOf("~") + 1).length() + 1;
            } else if (after_cursor.length() > 1 && (after_cursor.startsWith("#[") || after_cursor.startsWith("]#") || after_cursor.startsWith("@(") || after_cursor.startsWith(")@") || after_cursor.startsWith("$"))) {
                // Two-character markers move together so the cursor never splits them.
                i = 2;
            }
            calctext.append(after_cursor.substring(0, i));
            after_cursor = after_cursor.substring(i);
            doUpdateSettings();
        } catch (Exception ex) {
            calctext.append(after_cursor);
            after_cursor = "";
            doUpdateSettings();
        }
        setOutputTexts();
    }

    private void doShowStopwatchHistory() {

        // Stopwatch history can only be opened when no number or answer is pending, since its
        // result is inserted as a new operand (request code 5).
        if (!ans_made && !number) {
            if (function_type <= 0 && !time_showing && !specific_time_showing && !timer && !timerset) {
                Intent startIntent2 = new Intent();
                startIntent2.setClass(TimeCalculate.this, StopwatchHistory.class);
                startActivityForResult(startIntent2, 5);
            }
        }
    }

    private void doSpecificWorldTime() {
        if (calctext.length() != 0 && function_type <= 0 && !ans_made && !started && !time_showing && !specific_time_showing && !timer && !timerset
                && calctext.toString().contains(":")) {
            // ok takes three values. 1 rejects the input, 2 means calctext was adjusted to
            // hh:mm:ss, and 0 means it was accepted as is. Any value other than 1 opens the zone
            // list with request code 6.
            int ok = 0;
            String[] a, b;
            a = calctext.toString().split(":");
            if (a.length <= 3) {
                // Negative times, bare numbers, more than three fields and any field longer than
                // two digits are not valid clock times.
                if (a[0].contains("-")) {
                    ok = 1;
                } else if (a.length == 1) {
                    ok = 1;
                } else {
                    if (a[0].length() > 2) {
                        ok = 1;
                    } else if (a[1].length() > 2) {
                        ok = 1;
                    } else if (a.length == 2) {
                        calctext.append(":00");
                        tv.setText(calctext.toString());
                        ok = 2;
                    } else {
                        if (!a[2].contains(".")) {
                            if (a[2].length() > 2) {
                                ok = 1;
                            }
                        } else {
                            // The split on "(?!^)" breaks the whole-seconds part into single
                            // characters, so b.length is the digit count. Only exactly two digits
                            // are accepted, and the fraction is then cut off.
                            b = a[2].substring(0, a[2].indexOf(".")).split("(?!^)");
                            if (b.length != 2) {
                                ok = 1;
                            } else {
                                calctext.delete(calctext.lastIndexOf("."), calctext.length());
                                tv.setText(calctext.toString());
                                ok = 2;
                            }
                        }
                    }
                }
            } else {
                ok = 1;
            }
            if (ok != 1) {
                Intent startIntent2 = new Intent(this, Timelist.class);
                startActivityForResult(startIntent2, 6);
            }
        }
    }

    private void doSpecific_time() {

        tv.setGravity(Gravity.CENTER);
        specific_time_showing = true;
        String[] b, c;
        String my_time;
        SimpleDateFormat my_format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        Date date = new Date();
        my_time = calctext.toString();
        String dateString = my_format.format(date);
        String tmp7 = getCurrent_Time();
        if (!tmp7.isEmpty()) {
            // Adds the chosen zone's current time and subtracts the device's local clock to shift
            // the entered time. E.g. entered 10:00:00, zone clock 15:00:00, local 13:00:00 gives
            // 10:00:00 plus 2:00:00, which is 12:00:00.
            new_time = TimeCalc.doCalculations(my_time + "~plus~" + "#[" + tmp7 + "~minus~" + dateString + "]#", point, decimals);
            b = new_time.split(":");
            // A field in scientific notation with a negative exponent is a tiny leftover from the
            // arithmetic; it is forced to 0 so that Integer.parseInt below does not throw.
            if (b[0].contains("E-")) {
                b[0] = "0";
            }
            if (b.length > 1) {
                if (b[1].contains("E-")) {
                    b[1] = "0";
                }
            }
            if (b.length > 2) {
                if (b[2].contains("E-")) {
                    b[2] = "0";
                }
            }
            // Wraps the hour into one day. An hour of -3 becomes 21, and an hour of 27 becomes 3.
            // Only one step of 24 is applied, so a result two days out stays out of range.
            if (Integer.parseInt(b[0]) < 1) {
                new_time = (String.valueOf(Integer.parseInt(b[0]) + 24) + ":" + b[1] + ":" + b[2]);
            } else if (Integer.parseInt(b[0]) > 24) {
                new_time = String.valueOf(Integer.parseInt(b[0]) - 24) + ":" + b[1] + ":" + b[2];
            } else {
                new_time = b[0] + ":" + b[1] + ":" + b[2];
            }
            // An hour of exactly 24 is shown as 0, so "24:05:00" becomes "0:05:00" and then gets
            // padded to "00:05:00" below.
            if (new_time.length() > 1) {
                if (new_time.startsWith("24")) {
                    new_time = "0" + new_time.substring(2);
                }
            }
            // This assumes my_time has three colon-separated fields. doSpecificWorldTime appends
            // ":00" to "hh:mm" input before this runs, so b[2] exists.
            b = my_time.split(":");
            c = new_time.split(":");
            String x;
            if (b[0].length() == 1) { // check if single digit
                b[0] = "0" + b[0];
            }
            if (b[1].length() == 1) { // check if single digit
                b[1] = "0" + b[1];
            }
            if (b[2].length() == 1) { // check if single digit
                b[2] = "0" + b[2];
            }
            if (c[0].length() == 1) { // check if single digit
                c[0] = "0" + c[0];
            }
            if (c[1].length() == 1) { // check if single digit
                c[1] = "0" + c[1];
            }
            if (c[2].length() == 1) { // check if single digit
                c[2] = "0" + c[2];
            }
            x = b[0] + ":" + b[1] + ":" + b[2];
            new_time = c[0] + ":" + c[1] + ":" + c[2];
            calctext.setLength(0);
            // The text is HTML with a <br /> line break, so it is rendered through Html.fromHtml
            // rather than set as plain text. calctext now holds display text, not an expression,
            // until specific_time_showing is cleared.
            calctext.append(getString(2131953078)).append(" ").append(x).append("<br />");
            calctext.append(getString(2131953663).replace("X", place)).append(" ").append(new_time);
            if (Build.VERSION.SDK_INT >= 24) {
                tv.setText(Html.fromHtml(calctext.toString(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(calctext.toString()));
            }
        }
    }
}
