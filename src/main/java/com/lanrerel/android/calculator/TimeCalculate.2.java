package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.gesture.GestureOverlayView;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint({"ClickableViewAccessibility", "ApplySharedPref", "SetTextI18n", "CutPasteId", "RtlHardcoded"})
public class TimeCalculate extends androidx.appcompat.app.d_2
        implements GestureOverlayView.OnGesturePerformedListener {

    CountDownTimer countDownTimer;
    Handler handler;
    Runnable runnable;
    TextView tv;
    StringBuilder calctext = new StringBuilder();
    String after_cursor = "";
    String previous_expression = "";
    int open_brackets = 0;
    boolean operators = false;
    boolean openbrackets = false;
    boolean closedbrackets = false;
    boolean number = false;
    boolean decimal_point = false;
    boolean equals = false;
    boolean from_equals = false;
    int colons = 0;
    boolean edit_mode = false;
    boolean edit_mode_used = false;
    boolean bar = false;
    int function_type = 0;
    boolean timer = false;
    boolean timerset = false;
    int date_format = 1;
    int lastindex = 10;
    boolean started = false;
    String time = "";
    boolean time_got = false;
    boolean specific_time_got = false;
    boolean time_showing = false;
    boolean specific_time_showing = false;
    boolean ans_made = false;

    // Reset is ignored while a timer is running or set, so the display and state stay consistent
    // with the countdown.
    private void doAllClear() {

        if (!started && !timerset) {

            time_showing = false;
            specific_time_showing = false;

            // The pending runnable is removed before the handler is dropped. Otherwise a scheduled
            // update could still write to tv after clearing.
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler = null;
                runnable = null;
            }

            timer = false;
            bar = false;
            decimal_point = false;
            previous_expression = "";
            lastindex = 10;
            equals = false;
            number = false;
            openbrackets = false;
            closedbrackets = false;
            open_brackets = 0;
            operators = false;
            from_equals = false;

            calctext.setLength(0);

            time = "";

            tv.setText("");
            tv.scrollTo(0, 0);

            tv.setGravity(Gravity.RIGHT);

            function_type = 0;

            colons = 0;

            edit_mode_used = false;

            ans_made = false;
            time_got = false;
            specific_time_got = false;

            // Leaving edit mode restores the bracket buttons' normal labels and accessibility
            // descriptions.
            if (edit_mode) {

                edit_mode = false;

                after_cursor = "";

                Button BracketL = findViewById(R.id.BracketL);
                Button BracketR = findViewById(R.id.BracketR);

                BracketL.setText("(");
                BracketR.setText(")");

                BracketL.setContentDescription(getString(R.string.Open_Bracket));
                BracketR.setContentDescription(getString(R.string.Close_Bracket));

            }

        }

    }

    private void doBar() {

        // A bar is added only when a date-taking function is active. It is blocked during editing,
        // timing, time display and after an answer has been made.
        if (function_type != 0 && function_type != 4 && !ans_made) {

            if (!edit_mode) {

                if (!started) {

                    if (!time_showing && !specific_time_showing) {

                        if (!timer && !timerset) {

                            String text;

                            // With empty input, the first press fills in the current date, plus
                            // the time for types 5-7, in the selected order. That value is
                            // followed by the "|" separator.
                            if (function_type < 4) {

                                if (calctext.length() == 0) {

                                    if (!bar) {

                                        Calendar c = Calendar.getInstance();

                                        switch (date_format) {

                                            case 1:
                                                // Locale.US keeps the digits ASCII, so the date
                                                // checks and length counts still hold.
                                                SimpleDateFormat df = new SimpleDateFormat("MMddyyyy", Locale.US);
                                                text = df.format(c.getTime());
                                                break;

                                            case 2:
                                                df = new SimpleDateFormat("ddMMyyyy", Locale.US);
                                                text = df.format(c.getTime());
                                                break;

                                            case 3:
                                                df = new SimpleDateFormat("yyyyMMdd", Locale.US);
                                                text = df.format(c.getTime());
                                                break;

                                            default:
                                                text = "";
                                                break;

                                        }

                                        calctext.append(text);
                                        calctext.append("|");
                                        bar = true;
                                        tv.setText(calctext.toString());

                                    }

                                }

                            } else {

                                // Function types that take a date with a time
                                if (function_type == 5 || function_type == 6 ||
                                        function_type == 7) {

                                    if (calctext.length() == 0) {

                                        if (!bar) {

                                            Calendar c = Calendar.getInstance();
                                            SimpleDateFormat df;

                                            switch (date_format) {

                                                case 1:
                                                    df = new SimpleDateFormat("MMddyyyyHHmmss",
                                                            Locale.US);
                                                    text = df.format(c.getTime());
                                                    break;

                                                case 2:
                                                    df = new SimpleDateFormat("ddMMyyyyHHmmss",
                                                            Locale.US);
                                                    text = df.format(c.getTime());
                                                    break;

                                                case 3:
                                                    df = new SimpleDateFormat("yyyyMMddHHmmss",
                                                            Locale.US);
                                                    text = df.format(c.getTime());
                                                    break;

                                                default:
                                                    text = "";
                                                    break;

                                            }

                                            calctext.append(text);
                                            calctext.append("|");
                                            bar = true;
                                            tv.setText(calctext.toString());

                                        }

                                    }

                                }

                            }

                            // Function type 5 needs a full 14-digit date and time, and types below
                            // 4 need a full 8-digit date, before a bar may be added after typed
                            // input. For example, "0215202" (7 digits) returns here.
                            if (function_type == 5 && calctext.length() < 14 || function_type < 4 && calctext.length() < 8)
                                return;

                            if (!bar) {

                                //Check Date
                                if (function_type >= 4 || !doCheckDate(calctext.toString())) {

                                    calctext.append("|");
                                    bar = true;
                                    tv.setText(calctext.toString());

                                }

                            }

                        }

                    }

                }

            }

        }

    }

    // Cancels the countdown and then clears. timerset must be false before doAllClear, which does
    // nothing while it is set.
    private void doCancelTimer() {

        if (timerset) {

            if (countDownTimer != null)
                countDownTimer.cancel();

            timerset = false;

            doAllClear();

        }

    }

    // Pads a trailing time value to h:mm:ss form, but only when the text ends in a digit. Only the
    // segment after the last "~" is counted, so earlier operands do not affect it. For example,
    // "5" becomes "5:00:00" and "5:30" becomes "5:30:00".
    private void doCheck4Colons() {

        String this_calctext = calctext.toString();

        if (!this_calctext.isEmpty() && Character.isDigit(this_calctext.charAt(this_calctext.length() - 1))) {

            if (this_calctext.contains("~")) {

                String _calctext = this_calctext.substring(this_calctext.lastIndexOf("~") + 1);

                if (!_calctext.contains(":"))
                    colons = 0;
                else
                    colons = _calctext.length() - _calctext.replaceAll(":", "").length();

            } else {
                if (!this_calctext.contains(":"))
                    colons = 0;
                else
                    colons = this_calctext.length() - this_calctext.replaceAll(":", "").length();
            }

            // With two or more colons, the value is left unchanged.
            switch (colons) {

                case 0:
                    calctext.append(":00:00");
                    break;

                case 1:
                    calctext.append(":00");
                    break;

            }

        }

    }

    // Validates a date typed so far, checking only the fields already complete for the current
    // date_format. It returns true and shows a toast when a field is invalid. It returns false
    // when nothing is wrong yet, and also for an unknown date_format. Any input longer than 8
    // digits returns true at once with no toast.
    private boolean doCheckDate(String digits) {

        String text;

        if (digits.length() > 8)
            return true;

        switch (date_format) {

            case 1:

                // Format 1 is MMddyyyy. A month prefix such as "13" fails after two digits, while
                // year checks wait for all 8 digits.
                if (digits.length() > 7 && digits.substring(4).equals("0000"))
                    text = getString(R.string.Year_zero);
                else if (digits.length() > 1 && digits.startsWith("00"))
                    text = getString(R.string.Zero_Month);
                else if (digits.length() > 3 && digits.startsWith("00", 2))
                    text = getString(R.string.Zero_Day);
                else if (digits.length() > 1 && Double.parseDouble(digits.substring(0, 2)) > 12)
                    text = getString(R.string.Not_an_actual_month);
                else if (digits.length() > 7 && (Double.parseDouble(digits.substring(4)) % 4 > 0) && digits.startsWith("02") && (Double.parseDouble(digits.substring(2, 4)) > 28))
                    text = digits.substring(4) + " " + getString(R.string.Not_a_leap_year);
                else if (digits.length() > 3 && digits.startsWith("02") && (Double.parseDouble(digits.substring(2, 4)) > 29))
                    text = getString(R.string.Feb_day);
                else if (digits.length() > 3 && digits.startsWith("04") && (Double.parseDouble(digits.substring(2, 4)) > 30))
                    text = getString(R.string.Apr_day);
                else if (digits.length() > 3 && digits.startsWith("06") && (Double.parseDouble(digits.substring(2, 4))) > 30)
                    text = getString(R.string.Jun_day);
                else if (digits.length() > 3 && digits.startsWith("09") && (Double.parseDouble(digits.substring(2, 4))) > 30)
                    text = getString(R.string.Sep_day);
                else if (digits.length() > 3 && digits.startsWith("11") && (Double.parseDouble(digits.substring(2, 4))) > 30)
                    text = getString(R.string.Nov_day);
                else if (digits.length() > 3 && (Double.parseDouble(digits.substring(2, 4))) > 31)
                    text = getString(R.string.More_than_31_days_in_a_month);
                else
                    return false;

                break;

            case 2:

                // Format 2 is ddMMyyyy, so day and month swap offsets: the day is digits 0-2 and
                // the month is digits 2-4.
                if (digits.length() > 7 && digits.substring(4).equals("0000"))
                    text = getString(R.string.Year_zero);
                else if (digits.length() > 1 && digits.startsWith("00"))
                    text = getString(R.string.Zero_Day);
                else if (digits.length() > 3 && digits.startsWith("00", 2))
                    text = getString(R.string.Zero_Month);
                else if (digits.length() > 3 && Double.parseDouble(digits.substring(2, 4)) > 12)
                    text = getString(R.string.Not_an_actual_month);
                else if (digits.length() > 7 && (Double.parseDouble(digits.substring(4)) % 4 > 0) && digits.startsWith("02", 2) && (Double.parseDouble(digits.substring(0, 2)) > 28))
                    text = digits.substring(4) + " " + getString(R.string.Not_a_leap_year);
                else if (digits.length() > 3 && digits.startsWith("02", 2) && (Double.parseDouble(digits.substring(0, 2))) > 29)
                    text = getString(R.string.Feb_day);
                else if (digits.length() > 3 && digits.startsWith("04", 2) && (Double.parseDouble(digits.substring(0, 2))) > 30)
                    text = getString(R.string.Apr_day);
                else if (digits.length() > 3 && digits.startsWith("06", 2) && (Double.parseDouble(digits.substring(0, 2))) > 30)
                    text = getString(R.string.Jun_day);
                else if (digits.length() > 3 && digits.startsWith("09", 2) && (Double.parseDouble(digits.substring(0, 2))) > 30)
                    text = getString(R.string.Sep_day);
                else if (digits.length() > 3 && digits.startsWith("11", 2) && (Double.parseDouble(digits.substring(0, 2))) > 30)
                    text = getString(R.string.Nov_day);
                else if (digits.length() > 1 && (Double.parseDouble(digits.substring(0, 2))) > 31)
                    text = getString(R.string.More_than_31_days_in_a_month);
                else
                    return false;

                break;

            case 3:

                // Format 3 is yyyyMMdd, so the year is complete after 4 digits and the day only
                // after all 8.
                if (digits.length() > 3 && digits.startsWith("0000"))
                    text = getString(R.string.Year_zero);
                else if (digits.length() > 7 && digits.substring(6).equals("00"))
                    text = getString(R.string.Zero_Day);
                else if (digits.length() > 5 && digits.startsWith("00", 4))
                    text = getString(R.string.Zero_Month);
                else if (digits.length() > 5 && Double.parseDouble(digits.substring(4, 6)) > 12)
                    text = getString(R.string.Not_an_actual_month);
                else if (digits.length() > 7 && (Double.parseDouble(digits.substring(0, 4)) % 4 > 0) && digits.startsWith("02", 4) && (Double.parseDouble(digits.substring(6)) > 28))
                    text = digits.substring(0, 4) + " " + getString(R.string.Not_a_leap_year);
                else if (digits.length() > 3 && digits.startsWith("0000"))
                    return true;
                else if (digits.length() > 5 && digits.startsWith("00", 4))
                    return true;
                else if (digits.length() > 7 && digits.substring(6).equals("00"))
                    return true;
                else if (digits.length() > 7 && digits.startsWith("02", 4) && (Double.parseDouble(digits.substring(6))) > 29)
                    text = getString(R.string.Feb_day);
                else if (digits.length() > 7 && digits.startsWith("04", 4) && (Double.parseDouble(digits.substring(6))) > 30)
                    text = getString(R.string.Apr_day);
                else if (digits.length() > 7 && digits.startsWith("06", 4) && (Double.parseDouble(digits.substring(6))) > 30)
                    text = getString(R.string.Jun_day);
                else if (digits.length() > 7 && digits.startsWith("09", 4) && (Double.parseDouble(digits.substring(6))) > 30)
                    text = getString(R.string.Sep_day);
                else if (digits.length() > 7 && digits.startsWith("11", 4) && (Double.parseDouble(digits.substring(6))) > 30)
                    text = getString(R.string.Nov_day);
                else if (digits.length() > 7 && (Double.parseDouble(digits.substring(6))) > 31)
                    text = getString(R.string.More_than_31_days_in_a_month);
                else
                    return false;

                break;

            default:
                return false;

        }

        showLongToast(text);

        return true;

    }

    // Reconciles the "#[ ... ]#" bracket groups in calctext after an edit. It rewrites calctext
    // and the bracket flags, and returns true when a closed group has unbalanced brackets. The
    // caller must ensure num contains "#[", because indexOf returning -1 would make substring
    // throw.
    private boolean doCheckForBracketErrors(String num) {

        //Exit if this condition is true.
        if (num.contains("]##["))
            return false;

        if (num.contains("]["))
            return false;

        if (num.contains(")@@("))
            return false;

        if (num.contains(")("))
            return false;

        //Change first #[ to H[
        String first_part = num.substring(0, num.indexOf("#[")) + "H[";
        String rest = num.substring(num.indexOf("#[") + 2);

        //Split at the first ]# after it
        if (rest.contains("]#")) {

            String _num = rest.substring(rest.indexOf("]#") + 2);

            String inner = rest.substring(0, rest.indexOf("]#") + 2);

            String s;
            int left_bracket = 1;

            // Counting starts at 1 for the opener already consumed. A "#" stops the scan, which
            // ends the count at the group's closing marker.
            for (int i = 0; i < inner.length(); i++) {

                s = inner.substring(i, i + 1);

                switch (s) {

                    case "#":
                        // End of string
                        i = inner.length();
                        break;

                    case "[":
                        left_bracket++;
                        break;

                    case "]":
                        left_bracket--;
                        break;

                }

            }

            // Unbalanced brackets inside a closed group count as an error. Any other value of the
            // count lets the rewrite continue.
            if (left_bracket != 0)
                return true;

            // A nested "#" opener is moved to just after the last "]" that precedes it.
            if (inner.contains("#[")) {
                String before = inner.substring(0, inner.indexOf("#["));
                String after = inner.substring(inner.indexOf("#["));
                inner = before.substring(0, before.lastIndexOf("]") + 1) + "#" +
                        before.substring(before.lastIndexOf("]") + 1) + after;
            }

            num = first_part + inner + _num;

            if (num.contains("#[")) {
                // The recursive call writes calctext itself, but its result is overwritten by the
                // lines below, which use this level's num.
                doCheckForBracketErrors(num);
            }

            // Restores the "H[" placeholder to "#[" and collapses doubled "#" produced by the
            // splicing.
            StringBuilder sb = new StringBuilder(num
                    .replaceAll("H\\[", "#\\[")
                    .replaceAll("##", "#"));

            calctext.setLength(0);
            calctext.append(sb);

            // When no marker follows the closed group, bracket tracking is reset. The expression
            // counts as ending on a closed bracket only if nothing follows the group at all.
            if (!_num.contains("#")) {
                openbrackets = false;
                if (_num.isEmpty())
                    closedbrackets = true;
                open_brackets = 0;
            }

        } else {

            // With no closing "]#", every later "#" is stripped, so the group stays open to the
            // end of the text.
            rest = rest.replaceAll("#", "");

            calctext.setLength(0);

            calctext.append(first_part.replaceAll("H", "#")).append(rest);

            String s;
            int left_bracket = 1;

            for (int i = 0; i < rest.length(); i++) {

                s = rest.substring(i, i + 1);

                switch (s) {

                    case "#":
                        // End of string
                        i = rest.length();
                        break;

                    case "[":
                        left_bracket++;
                        break;

                    case "]":
                        left_bracket--;
                        break;

                }

            }

            // Leftover "[" means the group is still open. The count of open brackets is recorded
            // so that later closes can be matched against it.
            if (left_bracket > 0) {

                openbrackets = true;
                closedbrackets = false;
                open_brackets = left_bracket;
                return false;

            }

            if (left_bracket < 0)
                return true;

        }

        return false;

    }

}
