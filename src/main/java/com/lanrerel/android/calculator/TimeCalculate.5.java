package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.gesture.GestureOverlayView;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import datetime.Moment;
import datetime.TimeSource;
import datetime.Zones;
import datetimeformat.TimestampFormatter;

@SuppressLint({"ClickableViewAccessibility", "ApplySharedPref", "SetTextI18n", "CutPasteId", "RtlHardcoded"})
public class TimeCalculate extends AppCompatActivity implements GestureOverlayView.OnGesturePerformedListener{
    Handler handler;
    Runnable runnable;
    TextView tv;
    StringBuilder calctext = new StringBuilder();
    StringBuilder history = new StringBuilder();
    String previous_result = "";
    String previous_expression = "";
    int open_brackets = 0;
    boolean operators = false;
    boolean openbrackets = false;
    boolean closedbrackets = false;
    boolean number = false;
    boolean equals = false;
    int colons = 0;
    boolean edit_mode = false;
    boolean edit_mode_used = false;
    int function_type = 0;
    boolean timer = false;
    boolean timerset = false;
    String point = ".";
    int decimals = 4;
    int date_format = 1;
    boolean color_brackets = true;
    boolean timestamp = false;
    int count = 0;
    String age = "";
    boolean started = false;
    boolean time_showing = false;
    boolean specific_time_showing = false;
    boolean ans_made = false;
    boolean equals_repeat = false;
    String the_expression = "";

    // Handles "=" for every mode of this screen. function_type below 1 evaluates a time-number
    // expression held in calctext; 1 to 10 run a date or time function on the digits typed so far.
    // Each path returns early, with nothing changed, whenever the input is incomplete.
    private void doEquals() {

        // While editing, "=" does nothing, so the expression under edit is never evaluated or
        // replaced.
        if (edit_mode) {
            return;
        }

        //no background stuff goin on
        if (started || time_showing || specific_time_showing || timer || timerset) {
            return;
        }

        //plain time-number calculation
        if(function_type < 1) {
            //the last character is a minus sign
            if (calctext.length() > 0) {
                // An expression ending in "-" still lacks its right operand and is not evaluated.
                String the_last_character = calctext.substring(calctext.length() - 1);
                if (the_last_character.equals("-")) {
                    return;
                }

            }

            // Right after a result, "=" only re-runs if the last expression used the previous
            // answer ($ρ). It then reloads that expression, so the new previous_result is fed in
            // again, like a repeated-equals chain.
            if (equals && !equals_repeat) {
                if (previous_expression.contains("$\u03C1")) {
                    calctext.setLength(0);
                    calctext.append(previous_expression);
                }

                else {
                    return;
                }
            }

            else if(equals) {
                return;
            }

            // The expression must end on a number, not an operator or open bracket.
            if (operators || openbrackets || !number) {
                return;
            }

            // A trailing decimal point is dropped, so "12." is evaluated as "12".
            if (calctext.length() > 0) {
                String the_last_character = calctext.substring(calctext.length() - 1);
                if (the_last_character.equals(".")) {
                    calctext.delete(calctext.length() - 1, calctext.length());
                }

            }

            // A trailing colon is removed along with its count, so colons stays equal to the
            // number of ":" in calctext.
            if (calctext.length() > 0) {
                String the_last_character = calctext.substring(calctext.length() - 1);
                if (the_last_character.equals(":")) {
                    colons--;
                    calctext.delete(calctext.length() - 1, calctext.length());
                }

            }

            // Pads the time fields before evaluating. It must run after the trailing ":" is
            // stripped, or it would pad a field the user never started.
            doCheck4Colons();

            String thereturn;
            //EDIT mode
            if(edit_mode_used) {
                try {

                    //catch division by zero
                    thereturn = TimeCalc.doCalculations(calctext.toString().replaceAll("\\$\u03C1", previous_result), point, decimals);

                    // Errors come back as sentinel strings rather than exceptions, so each one is
                    // checked before the value is treated as a number.
                    switch (thereturn) {
                        case "divide by zero":
                            showLongToast(getString(R.string.divide_by_zero));
                            return;
                        case "Infinity":
                        case "-Infinity":
                            showLongToast(getString(R.string.lot_of_numbers));
                            return;
                        default:
                            break;
                    }

                }

                catch (Exception e) {
                    showLongToast(getString(2131952338));
                    return;
                }
            }

            //NORMAL mode
            //catch division by zero
            try {
                // This is the evaluation whose result is shown and stored.
                thereturn = TimeCalc.doCalculations(calctext.toString().replaceAll("\\$\u03C1", previous_result), point, decimals);
            }
            //catch general error
            catch (Exception e) {
                showLongToast(getString(2131952978));
                return;
            }

            switch (thereturn) {
                case "divide by zero":
                    showLongToast(getString(R.string.divide_by_zero));
                    return;
                case "Infinity":
                case "-Infinity":
                    showLongToast(getString(R.string.lot_of_numbers));
                    return;
                default:
                    break;
            }

            // Keeps the raw expression, with $ρ still in it, so the repeated-equals check above
            // can find the placeholder next time.
            previous_expression = calctext.toString();
            the_expression = calctext.toString();
            // "~=~" marks where expression ends and result begins for the formatter. The display
            // shows the unsubstituted $ρ form.
            calctext.append("~=~");
            calctext.append(thereturn);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(calctext.toString(), point, decimals, color_brackets), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(calctext.toString(), point, decimals, color_brackets)));
            }

            //HISTORY
            history.setLength(0);
            // History gets the substituted form, so entries stay readable after previous_result
            // changes.
            history.append(calctext.toString().replaceAll("\\$\u03C1", previous_result));

            if (timestamp) {
                String stamp = TimestampFormatter.standard().printTime(TimeSource.now());
                history.append("<br />");
                history.append(stamp);
            }
            // The 1 selects this screen's history kind; the history is rebuilt from scratch for
            // each result.
            doUpdateHistory(history,1);
            // The result becomes the new input, so typing an operator next continues from it.
            calctext.setLength(0);
            calctext.append(thereturn);
            previous_result = calctext.toString();

            // The state now says a complete number was typed, with no open brackets or pending
            // operator, so the next key acts on the result.
            equals = true;
            //ready to carry on
            number = true;
            colons = 0;
            closedbrackets = false;
            openbrackets = false;
            open_brackets = 0;
            operators = false;
            if (ans_made) {
                ans_made = false;
            }
            return;
        }

        // Upper length limits for each function. Input longer than the layout allows is rejected
        // outright. Function types 6 and 7 use a minimum length instead, because they need a full
        // date-time (14 digits plus separator) before the time part.
        switch (function_type) {
            case 1:
                if(calctext.length() > 17) {
                    return;
                }
                break;
            case 2:
            case 3:
                if(calctext.length() > 16) {
                    return;
                }
                break;
            case 4:
                if(calctext.length() > 12) {
                    return;
                }
                break;
            case 5:
                if(calctext.length() > 29) {
                    return;
                }
                break;
            case 6:
            case 7:
                if(calctext.length() < 15) {
                    return;
                }
                break;
            case 8:
                if(calctext.length() > 15) {
                    return;
                }
                break;
            case 9:
                if(calctext.length() > 14) {
                    return;
                }
                break;
            case 10:
                if(calctext.length() > 8) {
                    return;
                }
                break;
        }

        switch(function_type) {

            case 1:
                //a trailing | means up to today
                if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("|")) {
                    Calendar cal = Calendar.getInstance();
                    String now = "";
                    switch (date_format) {
                        case 1:
                            SimpleDateFormat us = new SimpleDateFormat("MMddyyyy", Locale.US);
                            now = us.format(cal.getTime());
                            break;

                        case 2:
                            SimpleDateFormat europe = new SimpleDateFormat("ddMMyyyy", Locale.US);
                            now = europe.format(cal.getTime());
                            break;

                        case 3:
                            SimpleDateFormat japan = new SimpleDateFormat("yyyyMMdd", Locale.US);
                            now = japan.format(cal.getTime());
                            break;

                    }
                    calctext.append(now);
                }
                else if (calctext.length() < 17) {
                    return;
                }
                // Groups the day count with thousands separators, for example 12345 becomes
                // "12,345".
                NumberFormat formatter1 = new DecimalFormat("#,###");

                // Characters 0-7 are the first date; character 8 is the separator, so the second
                // date starts at 9.
                String datebetweenresult1 = calctext.substring(0, 8);
                String datebetweenresult2 = calctext.substring(9);
                double days_bet = Double.parseDouble(DateFunctions.days_between_dates(datebetweenresult1, datebetweenresult2, date_format));

                String daysbetweendaresult = formatter1.format(days_bet);
                tv.setGravity(Gravity.CENTER);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // French output uses its own line breaks and the literal " est : ", so its
                    // layout differs from the other locales.
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                        tv.setText(Html.fromHtml(getString(R.string.result_diff_) + "<br />" + datebetweenresult1 + " " + getString(R.string.to_thing) + " " + datebetweenresult2 + "<br />est : " + daysbetweendaresult, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tv.setText(Html.fromHtml(getString(R.string.result_diff_) + " " + datebetweenresult1 + " " + getString(R.string.to_thing) + " " + datebetweenresult2 + " =<br />" + daysbetweendaresult, Html.FROM_HTML_MODE_LEGACY));
                    }
                } else {
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                        tv.setText(Html.fromHtml(getString(R.string.result_diff_) + "<br />" + datebetweenresult1 + " " + getString(R.string.to_thing) + " " + datebetweenresult2 + "<br />est : " + daysbetweendaresult));
                    } else {
                        tv.setText(Html.fromHtml(getString(R.string.result_diff_) + " " + datebetweenresult1 + " " + getString(R.string.to_thing) + " " + datebetweenresult2 + " =<br />" + daysbetweendaresult));
                    }
                }

                break;
            case 2:
                // Needs the 8-digit date, the separator and at least one digit of day count.
                if (calctext.length() < 10) {
                    return;
                }

                String datename = calctext.substring(0, 8);
                // Everything after the separator is the day count, passed on as text.
                String days_after = calctext.substring(9);
                String datename_result = DateFunctions.datenday_after_days(datename, days_after, date_format);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                        tv.setText(Html.fromHtml(getString(R.string.from_date_) + " " + days_after + " " + getString(R.string.days_after_dd) + "<br />" + datename + ", est :<br />" + datename_result, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tv.setText(Html.fromHtml(getString(R.string.from_date_) + " " + days_after + " " + getString(R.string.days_after_dd) + " " + datename + " =<br />" + datename_result, Html.FROM_HTML_MODE_LEGACY));
                    }
                }
                else {
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                        tv.setText(Html.fromHtml(getString(R.string.from_date_) + " " + days_after + " " + getString(R.string.days_after_dd) + "<br />" + datename + ", est :<br />" + datename_result));
                    } else {
                        tv.setText(Html.fromHtml(getString(R.string.from_date_) + " " + days_after + " " + getString(R.string.days_after_dd) + " " + datename + " =<br />" + datename_result));
                    }
                }


                break;
            case 3:
                if (calctext.length() < 10) {
                    return;
                }

                String beforename = calctext.substring(0, 8);
                String before_days = calctext.substring(9);
                String beforename_result = DateFunctions.datenday_before_days(beforename, before_days, date_format);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                        tv.setText(Html.fromHtml(getString(R.string.from_date_) + " " + before_days + " " + getString(R.string.days_before_dd) + "<br />" + beforename + ", est :<br />" + beforename_result, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tv.setText(Html.fromHtml(getString(R.string.from_date_) + " " + before_days + " " + getString(R.string.days_before_dd) + " " + beforename + " =<br />" + beforename_result, Html.FROM_HTML_MODE_LEGACY));
                    }
                }
                else {
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                        tv.setText(Html.fromHtml(getString(R.string.from_date_) + " " + before_days + " " + getString(R.string.days_before_dd) + "<br />" + beforename + ", est :<br />" + beforename_result));
                    } else {
                        tv.setText(Html.fromHtml(getString(R.string.from_date_) + " " + before_days + " " + getString(R.string.days_before_dd) + " " + beforename + " =<br />" + beforename_result));
                    }
                }


                break;
            case 4:
        String datefinal;

        // With no date entered, the age clock starts from the current date-time, formatted in
        // date_format's order.
        if (calctext.length() == 0) {
            Calendar cal = Calendar.getInstance();
            switch (date_format) {
                case 1:
                    SimpleDateFormat us = new SimpleDateFormat("MMddyyyyHHmmss", Locale.US);
                    datefinal = us.format(cal.getTime());
                    break;

                case 2:
                    SimpleDateFormat europe = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.US);
                    datefinal = europe.format(cal.getTime());
                    break;

                case 3:
                    SimpleDateFormat japan = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                    datefinal = japan.format(cal.getTime());
                    break;

                default:
                    datefinal = "";

            }
            calctext.append(datefinal);

        // A negative age means the birth date is in the future, so the clock is not started.
        if (getAge().contains("-")) {
            showLongToast(getString(R.string.nasa_says_not_yet));
            return;
        }

        // The runnable reposts itself every second. The elapsed age is recomputed each tick, and a
        // quote is toasted every 15th tick (about every 15 s). The count is reset first so quotes
        // are timed from the new start.
        try {
            count = 0;
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {

                    age = getAge();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // An age whose leading number is over 120 gets a different heading. The
                        // number is read up to the first space.
                        if (age.contains(" ") && Double.parseDouble(age.substring(0, age.indexOf(" ")).trim()) > 120) {
                            tv.setText(Html.fromHtml(getMyString(R.string.near_century) + "<br />" + age, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            tv.setText(Html.fromHtml(getMyString(R.string.your_age) + "<br />" + age, Html.FROM_HTML_MODE_LEGACY));
                        }

                    } else {
                        if (age.contains(" ") && Double.parseDouble(age.substring(0, age.indexOf(" ")).trim()) > 120) {
                            tv.setText(Html.fromHtml(getMyString(R.string.near_century) + "<br />" + age));
                        } else {
                            tv.setText(Html.fromHtml(getMyString(R.string.your_age) + "<br />" + age));
                        }
                    }
                    count++;
                    if (count % 15 == 0) {
                        showLongToast(getQuote());
                    }

                    try {
                        handler.postDelayed(this, 1000);
                    } catch (Exception e) {
                        doAllClear();
                    }
                }

            };
            // The first tick runs at once, not a second later.
            handler.postDelayed(runnable, 0);

        } catch (Exception e) {
            doAllClear();
        }


            }

            else if (calctext.length() < 8) {
                return;
            }

            //add the time
            else {

                //no time
                if (calctext.length() == 8) {
                    // A date with no time is taken as midnight: "0000" is added to reach the
                    // 12-character date plus hhmm form.
                    calctext.append("0000");
                }

                if (calctext.length() < 12) {
                    return;
                }

                if (getAge().contains("-")) {
                    showLongToast(getString(R.string.nasa_says_not_yet));
                    return;
                }

                try {
                    count = 0;
                    handler = new Handler();
                    runnable = new Runnable() {
                        @Override
                        public void run() {

                            age = getAge();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (age.contains(" ") && Double.parseDouble(age.substring(0, age.indexOf(" ")).trim()) > 120) {
                                    tv.setText(Html.fromHtml(getMyString(R.string.near_century) + "<br />" + age, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    tv.setText(Html.fromHtml(getMyString(R.string.your_age) + "<br />" + age, Html.FROM_HTML_MODE_LEGACY));
                                }

                            } else {
                                if (age.contains(" ") && Double.parseDouble(age.substring(0, age.indexOf(" ")).trim()) > 120) {
                                    tv.setText(Html.fromHtml(getMyString(R.string.near_century) + "<br />" + age));
                                } else {
                                    tv.setText(Html.fromHtml(getMyString(R.string.your_age) + "<br />" + age));
                                }
                            }
                            count++;
                            if (count % 15 == 0) {
                                showLongToast(getQuote());
                            }

                            try {
                                handler.postDelayed(this, 1000);
                            } catch (Exception e) {
                                doAllClear();
                            }
                        }

                    };
                    handler.postDelayed(runnable, 0);

                } catch (Exception e) {
                    doAllClear();
                }


            }

                break;
            case 5:
                // A trailing "|" stands for now. A 14-digit date-time in date_format order is
                // appended as the second operand.
                if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("|")) {
                    Calendar cal = Calendar.getInstance();
                    String now = "";
                    switch (date_format) {
                        case 1:
                            SimpleDateFormat us = new SimpleDateFormat("MMddyyyyHHmmss", Locale.US);
                            now = us.format(cal.getTime());
                            break;

                        case 2:
                            SimpleDateFormat europe = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.US);
                            now = europe.format(cal.getTime());
                            break;

                        case 3:
                            SimpleDateFormat japan = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                            now = japan.format(cal.getTime());
                            break;

                    }
                    calctext.append(now);
                }
                else if (calctext.length() < 29) {
                    return;
                }
                String datetimebetweenresult1 = calctext.substring(0, 14);
                String datetimebetweenresult2 = calctext.substring(15);
                String daysbetweendaresult_time = DateFunctions.time_between_dates(datetimebetweenresult1, datetimebetweenresult2, getResources().getStringArray(R.array.accurate_arrays), getResources().getStringArray(R.array.descriptive_arrays), date_format);


                // Every "-" is removed so the difference is shown as a magnitude, whichever date
                // comes first.
                if (daysbetweendaresult_time.contains("-")) {
                    daysbetweendaresult_time = daysbetweendaresult_time.replaceAll("-", "");
                }

                tv.setGravity(Gravity.CENTER);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                        tv.setText(Html.fromHtml(getString(R.string.datetime_diff_result_) + "<br />" + datetimebetweenresult1 + " " + getString(R.string.to_thing) + "<br />" + datetimebetweenresult2 + " est :<br />" + daysbetweendaresult_time, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tv.setText(Html.fromHtml(getString(R.string.datetime_diff_result_) + " " + datetimebetweenresult1 + " " + getString(R.string.to_thing) + " " + datetimebetweenresult2 + " =<br />" + daysbetweendaresult_time, Html.FROM_HTML_MODE_LEGACY));
                    }
                } else {
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                        tv.setText(Html.fromHtml(getString(R.string.datetime_diff_result_) + "<br />" + datetimebetweenresult1 + " " + getString(R.string.to_thing) + "<br />" + datetimebetweenresult2 + " est :<br />" + daysbetweendaresult_time));
                    } else {
                        tv.setText(Html.fromHtml(getString(R.string.datetime_diff_result_) + " " + datetimebetweenresult1 + " " + getString(R.string.to_thing) + " " + datetimebetweenresult2 + " =<br />" + daysbetweendaresult_time));
                    }
                }


                break;
            case 6:
                // At least one colon is needed to mark the start of the time offset. Missing
                // minutes and seconds are padded with zeros. Example: "5:" becomes "5:00:00",
                // "5:3" becomes "5:30:00", and "5:30" becomes "5:30:00".
                if (colons < 1) {
                    return;
                } else if (colons == 1) {
                    if (calctext.substring(calctext.length() - 1).equals(":")) {
                        calctext.append("00:00");
                    } else if ((calctext.substring(calctext.lastIndexOf(":") + 1).length() == 1)) {
                        calctext.append("0:00");
                    } else {
                        calctext.append(":00");
                    }
                } else if (colons == 2 && calctext.substring(calctext.length() - 1).equals(":")) {
                    calctext.append("00");
                } else if (colons == 2 && (calctext.substring(calctext.lastIndexOf(":") + 1).length() == 1)) {
                    calctext.append("0");
                }
                try {

                    // The first 14 characters are the date-time and character 14 is the separator;
                    // the rest is the h:mm:ss offset. The last argument, 1, picks the direction;
                    // case 7 passes 2.
                    String datetimebefore = DateFunctions.date_time_before_or_after_event(calctext.substring(0, 14), calctext.substring(15), date_format, 1);
                    tv.setGravity(Gravity.CENTER);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv.setText(Html.fromHtml(datetimebefore, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tv.setText(Html.fromHtml(datetimebefore));
                    }
                    // Input is cleared after a successful result, so the next key starts a new
                    // entry.
                    colons = 0;
                    calctext.setLength(0);
                } catch (Exception e) {
                    showLongToast(getString(R.string.captain_confused));
                    doAllClear();
                    return;
                }
                break;
            case 7:
                // Same padding as case 6, so the offset reaches the function in h:mm:ss form.
                if (colons < 1) {
                    return;
                } else if (colons == 1) {
                    if (calctext.substring(calctext.length() - 1).equals(":")) {
                        calctext.append("00:00");
                    } else if ((calctext.substring(calctext.lastIndexOf(":") + 1).length() == 1)) {
                        calctext.append("0:00");
                    } else {
                        calctext.append(":00");
                    }
                } else if (colons == 2 && calctext.substring(calctext.length() - 1).equals(":")) {
                    calctext.append("00");
                } else if (colons == 2 && (calctext.substring(calctext.lastIndexOf(":") + 1).length() == 1)) {
                    calctext.append("0");
                }
                try {

                    String datetimebefore = DateFunctions.date_time_before_or_after_event(calctext.substring(0, 14), calctext.substring(15), date_format, 2);
                    tv.setGravity(Gravity.CENTER);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv.setText(Html.fromHtml(datetimebefore, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tv.setText(Html.fromHtml(datetimebefore));
                    }
                    colons = 0;
                    calctext.setLength(0);
                } catch (Exception e) {
                    showLongToast(getString(R.string.captain_confused));
                    doAllClear();
                    return;
                }
                break;
            case 8:
                final String unixtimestamp = calctext.toString();
                try {
                    // The input is whole seconds since the epoch, scaled to milliseconds. Example:
                    // 86400 becomes 1970-01-02 00:00:00 UTC. A non-numeric or overflowing entry
                    // raises NumberFormatException, which the catch turns into a message.
                    final long unit = Long.parseLong(unixtimestamp);
                    final Moment dt = new Moment(unit * 1000, Zones.UTC);

                    String unixtodate = "";
                    switch (date_format) {
                        case 1:
                            unixtodate = TimestampFormatter.ofPattern("MM/dd/yyyy HH:mm:ss").print(dt);
                            break;
                        case 2:
                            unixtodate = TimestampFormatter.ofPattern("dd/MM/yyyy HH:mm:ss").print(dt);
                            break;
                        case 3:
                            unixtodate = TimestampFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").print(dt);
                    }
                    // The result is appended after the typed number, so the display reads
                    // "<seconds> (Unix) = <date> (UTC)".
                    calctext.append(" (Unix)<br />= ");
                    calctext.append(unixtodate);
                    calctext.append(" (UTC)");
                    tv.setGravity(Gravity.CENTER);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv.setText(Html.fromHtml(calctext.toString(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tv.setText(Html.fromHtml(calctext.toString()));
                    }

                    calctext.setLength(0);

                } catch (Exception e) {
                    showLongToast(getString(R.string.captain_confused));
                    doAllClear();
                    return;
                }

                break;
            case 9:
                try {
                    // A date without a time is zero-filled to 14 digits, so 8 digits means
                    // midnight. Fewer than 8 is incomplete.
                    if (calctext.length() < 14) {
                        if(calctext.length() < 8) {
                            return;
                        }
                        else {
                            while (calctext.length() < 14) {
                                calctext.append("0");
                            }
                        }
                    }

                    // Both conversions read the padded text, so they must run before calctext is
                    // cleared.
                    Moment datedar = DateFunctions.getDateTime(calctext.toString(), date_format);
                    String dar_stamp = DateFunctions.getUnixTime(calctext.toString(), date_format);
                    calctext.setLength(0);
                    switch (date_format) {

                        case 1:
                            calctext.append(TimestampFormatter.ofPattern("MM/dd/yyyy HH:mm:ss").print(datedar));
                            break;
                        case 2:
                            calctext.append(TimestampFormatter.ofPattern("dd/MM/yyyy HH:mm:ss").print(datedar));
                            break;
                        case 3:
                            calctext.append(TimestampFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").print(datedar));
                            break;
                    }
                    calctext.append(" (UTC)<br />= ");
                    calctext.append(dar_stamp);
                    calctext.append(" (Unix)");
                    tv.setGravity(Gravity.CENTER);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv.setText(Html.fromHtml(calctext.toString(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tv.setText(Html.fromHtml(calctext.toString()));
                    }

                    calctext.setLength(0);

                } catch (Exception e) {
                    showLongToast(getString(R.string.captain_confused));
                    doAllClear();
                    return;
                }

                break;
            case 10:
                // Adding 0 days to the date reports the date itself, as the date and its day name.
                if (calctext.length() < 8) {
                    return;
                }
                final String datename10 = calctext.toString();
                String datename10result = DateFunctions.datenday_after_days(datename10, "0", date_format);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv.setText(Html.fromHtml(getString(R.string.from_date_) + " " + datename10 + " =<br />" + datename10result, Html.FROM_HTML_MODE_LEGACY));
                }
                else {
                    tv.setText(Html.fromHtml(getString(R.string.from_date_) + " " + datename10 + " =<br />" + datename10result));
                }

                break;
        }



    }


}
