package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import datetime.DateFieldException;
import datetime.DateValueException;
import datetime.Moment;

@SuppressLint({"ClickableViewAccessibility", "ApplySharedPref", "SetTextI18n", "CutPasteId", "RtlHardcoded"})
public class TimeCalculate extends AppCompatActivity implements
        GestureOverlayView.OnGesturePerformedListener {

    TextView tv;
    StringBuilder calctext = new StringBuilder();
    String previous_result = "";
    String previous_expression = "";
    int open_brackets = 0;
    boolean operators = false;
    boolean openbrackets = false;
    boolean closedbrackets = false;
    boolean number = false;
    boolean decimal_point = false;
    boolean equals = false;
    int colons = 0;
    boolean edit_mode = false;
    int function_type = 0;
    Moment start;
    long startTime = 0L;
    long interval = 0L;
    String point = ".";
    int design = 19;
    int vibration = 3;
    int decimals = 4;
    int history_max = 1;
    int date_format = 1;
    boolean screen_on = false;
    boolean full_screen = false;
    boolean vibration_mode = true;
    boolean landscape = false;
    boolean threed = true;
    boolean divider = false;
    boolean color_brackets = true;
    boolean time_convert = false;
    boolean timestamp = false;
    boolean actionbar = true;
    boolean swiping = false;
    boolean autorotate = false;
    boolean swap_arrows = false;
    boolean vibrate_after = false;
    boolean buttons_bold = false;
    boolean swap_ans = false;
    String include_more_calcs = "";
    boolean menu_alphabetic_sorting = false;
    boolean ampm = false;
    boolean directback = false;
    boolean mono_borders = true;
    boolean pressed_color = true;
    int lastindex = 10;
    boolean started = false;
    boolean timer = false;
    String time = "";
    String time_id = "";
    boolean time_showing = false;
    boolean specific_time_showing = false;
    String[] swipe_order;
    boolean toggled = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean ans_made = false;
    boolean equals_repeat = false;
    float height_ratio = 1.0f;
    boolean click = false;
    int soundVolume = 50;
    DatabaseHelper dh;


    /**
     * Start or stop the stopwatch
     */
    private void doStopwatch() {

        // The stopwatch only starts from an idle screen: no pending input, result, edit, function,
        // world time or timer. Any of these makes a press a no-op rather than a stop.
        if (ans_made || edit_mode || calctext.length() > 0 || function_type > 0 || time_showing || specific_time_showing || timer || timerset) {
            return;
        } else if (!started) {

            tv.setGravity(Gravity.CENTER);
            started = true;
            // Stopwatch.
            start = new Moment();

            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    time = getTime();
                    tv.setText(time);  // Update screen.
                    // Reschedules itself every 10 ms until removeCallbacks runs, so the display is
                    // refreshed about 100 times a second while started is true.
                    handler.postDelayed(this, 10);
                }
            };
            handler.post(runnable);
        } else {

            if (handler != null) {
                // Removing the callbacks before nulling the fields stops the pending 10 ms post;
                // without it the runnable would keep updating the screen after the stop.
                handler.removeCallbacks(runnable);
                handler = null;
                runnable = null;
            }


            started = false;
            // Shows the last value captured by the runnable, so the frozen display matches what is
            // written to the history.
            tv.setText(time);

            // Type 2 routes to updateStopwatchHistory on a background thread; any other type
            // writes history_record instead.
            doUpdateHistory(null, 2);  // 2 - Stopwatch
        }
    }

    /**
     * Run a date function once in the background
     */
    private void doTestFunctions() {

        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            boolean completed = false;

            // Handle asynchronous tasks here.
            @Override
            public void run() {

                try {
                    // Fixed dates one day apart; the result is discarded and any exception is
                    // swallowed, so this only exercises the date code off the UI thread.
                    DateFunctions.days_between_dates("04272013", "04282013", 1);
                    completed = true;

                } catch (Exception e) {
                    completed = true;
                }

                // Run UI code on main UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // completed is set on both paths, so the executor is always shut down once
                        // the task has run.
                        if (completed) {

                            // Shutdown and await termination.
                            ShutdownExecutorService.shutdownAndAwaitTermination(executorService);
                        }

                    }
                });


            }
        });
    }

    /**
     * Show the timer help or start the countdown timer
     */
    private void doTimer() {

        // A running stopwatch, result, edit or world time blocks the timer; the first press with
        // empty input only shows the help text and sets timer.
        if (ans_made || edit_mode || time_showing || started) {
            return;
        } else if (timerset || calctext.length() != 0) {

            // Digits are only taken as a countdown after the help has been shown once (timer
            // true), and need at least four characters.
            if (!timer) {
                return;
            } else if (calctext.length() < 4) {
                return;
            }


            // Four characters mean a one-digit seconds field; inserting "0" at index 3 pads it, so
            // "05:3" becomes "05:03" and the substrings below line up.
            if (calctext.length() == 4) {
                calctext.insert(3, "0");
            }

            // Expects "MM:SS" with the colon at index 2; characters 0-1 are minutes. For "05:03"
            // this gives 300 seconds plus 3, so startTime is 303000 ms.
            long minutes = Long.parseLong(calctext.substring(0, 2)) * 60L;
            long seconds = Long.parseLong(calctext.substring(3));

            startTime = (minutes + seconds) * 1000L;
            // Ticks every 500 ms so each whole second is seen at least once despite tick drift.
            interval = 500L;
            countDownTimer = new MyCountDownTimer(startTime, interval);
            timerset = true;
            colons = 0;
            calctext.setLength(0);
            number = false;
            // Records the real start so elapsed time can be measured independently of the tick
            // callbacks.
            start_time = SystemClock.elapsedRealtime();
            countDownTimer.start();

            return;
        }

        tv.setGravity(Gravity.CENTER);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            tv.setText(Html.fromHtml(getString(R.string.timer_help), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv.setText(Html.fromHtml(getString(R.string.timer_help)));
        }

        timer = true;
    }

    /**
     * Toggle the result between time format and decimal hours
     */
    private void doToggleResult() {

        // Only a finished calculation has previous_result to convert; otherwise the press does
        // nothing.
        if (!equals) {
            return;
        }

        // Each call flips between the original time-format result and its decimal-hours form.
        if (toggled) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(previous_expression + "~=~" + previous_result, point, decimals, color_brackets), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(previous_expression + "~=~" + previous_result, point, decimals, color_brackets)));
            }
            toggled = false;
        } else {

            String sr = previous_result;

            // Grouping commas are stripped before parsing; BigDecimal cannot parse "1,234".
            if (sr.contains(",")) {

                DecimalFormat decim = new DecimalFormat("#,###.##");
                // Arabic default locale is switched to English for the whole process, and stays
                // that way afterwards.
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
                    Locale.setDefault(Locale.ENGLISH);
                }

                // Probes whether the locale uses "," for grouping and "." for decimals; only then
                // are commas plain separators that can be dropped.
                if (decim.format(-1234.56).equals("-1,234.56")) {
                    sr = sr.replaceAll(",", "");
                } else {
                    sr = replaceUnwanted(sr);
                }
            }

            String hours = "";
            String mins = "0";
            String secs = "0";

            BigDecimal b_minutes_in_hour = new BigDecimal("60");
            BigDecimal b_seconds_in_hour = new BigDecimal("3600");

            // "H:M" or "H:M:S" are split into parts; with any other count hours stays empty and
            // new BigDecimal("") below throws.
            String[] separated = sr.split(":");
            switch (separated.length) {
                case 2:
                    hours = separated[0];
                    mins = separated[1];
                    break;
                case 3:
                    hours = separated[0];
                    mins = separated[1];
                    secs = separated[2];
                    break;
            } // switch close


            BigDecimal b_minutes = new BigDecimal(mins);
            BigDecimal b_seconds = new BigDecimal(secs);

            // Minutes are converted to seconds and added, e.g. 30 min 36 s gives 1836 seconds.
            BigDecimal b_total_seconds = b_minutes.multiply(b_minutes_in_hour).add(b_seconds);

            // 1836 / 3600 = 0.51 hours; the 308-digit context keeps non-terminating quotients such
            // as 1/3600 from throwing ArithmeticException.
            BigDecimal b_total_hours = b_total_seconds.divide(b_seconds_in_hour, new MathContext(308, RoundingMode.HALF_UP));

            BigDecimal b_period_in_hours;

            // The sign lives only on the hours part, so the fraction is added to the absolute
            // hours and the whole is negated: "-2:30" gives -2.5, not -1.5.
            if (hours.contains("-")) {
                b_period_in_hours = new BigDecimal(hours.substring(1)).add(b_total_hours).negate();
            } else {
                b_period_in_hours = new BigDecimal(hours).add(b_total_hours);
            } // If close

            String hours_decimal = b_period_in_hours.toString();

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(previous_expression + "~=~", point, decimals, color_brackets) +
                        FormatNumber.doFormatNumber(hours_decimal, point, 1, decimals, false, 12), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(previous_expression + "~=~", point, decimals, color_brackets) +
                        FormatNumber.doFormatNumber(hours_decimal, point, 1, decimals, false, 12)));
            }

            toggled = true;
        }
    }

    // type 1 stores history_record; any other type stores the stopwatch time and ignores
    // history_record.
    private void doUpdateHistory(final StringBuilder history_record, final int type) {

        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            boolean completed = false;

            // Handle asynchronous tasks here.
            @Override
            public void run() {

                try {
                    if (type == 1) {
                        updateHistory(history_record);
                    } else {
                        updateStopwatchHistory();
                    }

                    completed = true;

                } catch (Exception e) {
                    completed = true;
                }

                // Run UI code on main UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (completed) {

                            // Shutdown and await termination.
                            ShutdownExecutorService.shutdownAndAwaitTermination(executorService);
                        }

                    }
                });


            }
        });
    }

    // Rebuilds the input state flags purely from calctext, e.g. after restoring state, so the key
    // handlers see a consistent state.
    private void doUpdateSettings() {

        decimal_point = false;
        number = false;
        openbrackets = false;
        closedbrackets = false;
        open_brackets = 0;
        operators = false;
        colons = 0;


        if (calctext.length() > 0) {

            // "]#" marks a closed bracket group at the end of the input.
            if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("]#")) {
                closedbrackets = true;
                openbrackets = false;
                open_brackets = 0;
            }

            if (calctext.length() > 0) {
                number = Character.isDigit(calctext.toString().charAt(calctext.length() - 1)) ||
                        calctext.toString().charAt(calctext.length() - 1) == '.' ||
                        calctext.toString().charAt(calctext.length() - 1) == '-' ||
                        calctext.toString().charAt(calctext.length() - 1) == ']' ||
                        calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("]#");
            }

            // A trailing "~" is an operator separator, so the next key must start a new number.
            if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("~")) {
                operators = true;
                number = false;
                decimal_point = false;
                closedbrackets = false;
            }

            String last_part = "";
            // last_part is the operand being typed: text after the last "~", else after the last
            // "[", else the whole input. It decides whether a decimal point is already present.
            if (calctext.toString().contains("~") &&
                    !calctext.substring(calctext.lastIndexOf("~") + 1).contains("]")) {
                last_part = calctext.substring(calctext.lastIndexOf("~") + 1);
            } else if (calctext.toString().contains("[") &&
                    !calctext.substring(calctext.lastIndexOf("[") + 1).contains("~")) {
                last_part = calctext.substring(calctext.lastIndexOf("[") + 1);
            } else if (!calctext.toString().contains("~")) {
                last_part = calctext.toString();
            }

            if (last_part.length() > 1 && last_part.endsWith("$\u03c1")) {
                ans_made = true;
                number = true;
                operators = false;
            } else {
                decimal_point = last_part.contains(".");
            }

            // Colon count.
            doColonCount();

        } else {

            decimal_point = false;
            equals = false;
            number = false;
            openbrackets = false;
            closedbrackets = false;
            open_brackets = 0;
            operators = false;
            colons = 0;
        }

    }

    /**
     * Start the World Time screen
     */
    private void doWorldtime() {

        // Any other active mode blocks world time; with input present the input is used as a
        // specific time instead of opening the list.
        if (function_type > 0 || ans_made || started || time_showing || specific_time_showing || timer || timerset) {
            return;
        } else if (calctext.length() > 0) {

            doSpecificWorldTime();
            return;
        }

        doAllClear();

        Intent intent;
        intent = new Intent(this, Timelist.class);
        // Request code 4 identifies the Timelist result when it returns to this activity.
        startActivityForResult(intent, 4);

    }

    /**
     * Save the current state
     */
    private void doWritestate() {
        writeInstanceState(this);
    }

    /**
     * Get the current banner ad size
     */
    private AdSize getAdSize() {

        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float heightPixels = outMetrics.heightPixels;

        float density = outMetrics.density;

        // Ad width is in dp, derived from pixels over density, e.g. 1080 px at density 3.0 gives
        // 360.
        int adWidth = (int) (widthPixels / density);

        // Orientation.
        if (widthPixels > heightPixels) {
            // landscape
            return AdSize.c(this, adWidth);
        } else {
            // portrait
            return AdSize.d(this, adWidth);
        }
    }

    private String getAge() {

        String cr = "";

        String[] date_parts = getResources().getStringArray(R.array.date_parts);
        String[] short_date_parts = getResources().getStringArray(R.array.short_date_parts);

        try {

            // On a date error cr stays empty, so the word replacements below do nothing and an
            // empty string is returned.
            cr = DateFunctions.time_since_event(calctext.toString(), date_parts, short_date_parts, date_format);
        } catch (DateFieldException | DateValueException | StringIndexOutOfBoundsException mfe) {

            showLongToast(getString(R.string.error_date));
        }

        // Replace words.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
            // Plural forms are replaced before singular ones; the reverse order would turn
            // "années" into "ans" wrongly as "anées" would not match.
            cr = cr.replace("années", "ans");
            cr = cr.replace("année", "an");
            cr = cr.replace("jours,", "jours,<br />");
            cr = cr.replace("jour,", "jour,<br />");
            cr = cr.replace("heures,", "h");
            cr = cr.replace("minutes,", "min");
            cr = cr.replace("secondes", "s");
            cr = cr.replace("heure,", "h");
            cr = cr.replace("minute,", "min");
            cr = cr.replace("seconde", "s");
        }

        return cr;
    }

    /**
     * Update world time display screen
     */
    private String getCurrent_Time() {
        // An empty time_id stops the refresh loop and clears the display, so the runnable stops
        // after its current run.
        if (time_id.isEmpty()) {
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler = null;
                runnable = null;
            }
            time = "";
            tv.setGravity(Gravity.RIGHT);
            tv.setText("");

            return "";
        }

        return DateFunctions.current_time(time_id);
    }

    /**
     * Update world time display screen AM / PM
     */
    private String getCurrent_Time_AMPM() {
        if (time_id.isEmpty()) {
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler = null;
                runnable = null;
            }
            time = "";
            tv.setGravity(Gravity.RIGHT);
            tv.setText("");

            return "";
        }

        return DateFunctions.current_time_ampm(time_id);
    }

    /**
     * Get string value from string resource
     */
    private String getMyString(int theId) {
        return getString(theId);
    }

    /**
     * Read the shared preferences
     */
    private void getPrefs() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        String d = "19";
        // With prefs_checkbox73 on, the theme comes from prefs_list23 with default 21; otherwise
        // from prefs_list1 with default 19.
        if (prefs.getBoolean("prefs_checkbox73", false)) {
            d = "21";
            design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list23", d)));
        } else {
            design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list1", d)));
        }

        vibration = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list8", "3")));

        decimals = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list2", "4")));

        history_max = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list4", "1")));

        screen_on = prefs.getBoolean("prefs_checkbox7", false);

        full_screen = prefs.getBoolean("prefs_checkbox8", false);

        vibration_mode = prefs.getBoolean("prefs_checkbox1", true);

        autorotate = prefs.getBoolean("prefs_checkbox34", false);

        // The stored landscape choice only applies when autorotate is off; otherwise landscape
        // keeps its prior value.
        if (!autorotate) landscape = prefs.getBoolean("prefs_checkbox13", false);

        threed = prefs.getBoolean("prefs_checkbox15", true);

        divider = prefs.getBoolean("prefs_checkbox16", false);

        color_brackets = prefs.getBoolean("prefs_checkbox18", true);

        time_convert = prefs.getBoolean("prefs_checkbox23", false);

        date_format = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list13", "1")));

        timestamp = prefs.getBoolean("prefs_checkbox29", false);

        actionbar = prefs.getBoolean("prefs_checkbox31", true);

        swiping = prefs.getBoolean("prefs_checkbox32", false);

        swap_arrows = prefs.getBoolean("prefs_checkbox35", true);

        vibrate_after = prefs.getBoolean("prefs_checkbox37", false);

        buttons_bold = prefs.getBoolean("prefs_checkbox40", false);

        swap_ans = prefs.getBoolean("prefs_checkbox41", false);

        include_more_calcs = prefs.getString("prefs_list17", "");

        custom_layout = prefs.getBoolean("prefs_checkbox46", false);

        equals_repeat = prefs.getBoolean("prefs_checkbox49", false);

        menu_alphabetic_sorting = prefs.getBoolean("prefs_checkbox53", false);

        height_ratio = Float.parseFloat(Objects.requireNonNull(prefs.getString("prefs_list18", "1.0")));

        ampm = prefs.getBoolean("prefs_checkbox68", false);

        directback = prefs.getBoolean("prefs_checkbox69", false);

        mono_borders = prefs.getBoolean("prefs_checkbox74", true);

        pressed_color = prefs.getBoolean("prefs_checkbox75", true);

        click = prefs.getBoolean("prefs_checkbox76", false);

        soundVolume = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list25", "50")));


        String[] temp_swipe_order = Objects.requireNonNull(prefs.getString("swipe_order", "0|1|2|3|4|5|6|7|8|9|10")).split("\\|");

        String date_format_def = "1";

        swipe_order = temp_swipe_order;


        try {
            dh = new DatabaseHelper(this);
            String convert = dh.selectDateFormat_change();
            dh.close();
            // Only while the date format has not been changed by the user is it taken from the
            // system setting and saved as prefs_list13.
            if (convert.equals("No")) {
                String androidDateFormat;
                androidDateFormat = Settings.System.getString(getContentResolver(), Settings.System.DATE_FORMAT);

                // Settings.System.getString can return null; that throws here and is swallowed by
                // the catch below, leaving date_format unchanged.
                if (!androidDateFormat.isEmpty()) {
                    if (androidDateFormat.equalsIgnoreCase("MM-dd-yyyy")) {
                        date_format_def = "1";
                    } else if (androidDateFormat.equalsIgnoreCase("dd-MM-yyyy")) {
                        date_format_def = "2";
                    } else if (androidDateFormat.equalsIgnoreCase("yyyy-MM-dd")) {
                        date_format_def = "3";
                    } else {
                        date_format_def = "1";
                    }

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("prefs_list13", date_format_def);
                    editor.commit();

                    date_format_def = prefs.getString("prefs_list13", date_format_def);
                    date_format = Integer.parseInt(Objects.requireNonNull(date_format_def));
                }
            }
        } catch (Exception databaseException) {

        }


        custom_mono = false;
        // Use the saved custom colours when a custom layout is on and no theme is selected.
        if (custom_layout && design < 21) {

            design = 18;
            String mychange = prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");

            doCustom_Layout_Values(Objects.requireNonNull(mychange));
        }

    }

    /**
     * Pick a random quote, avoiding the one shown last
     */
    private String getQuote() {

        String[] q = getResources().getStringArray(R.array.quotes);

        // Yields 0 to 8, so the index 9 branch below is the only way q[9] is reached.
        int rand = (int) (Math.random() * 9);


        // Avoids repeating the last quote by stepping to the next index, wrapping 9 to 0;
        // lastindex starts at 10 so the first pick is never shifted.
        if (rand == lastindex) {
            if (rand == 9) rand = 0;
            else ++rand;
        }
        lastindex = rand;

        return q[rand];
    }

    /**
     * Get the elapsed stopwatch time
     */
    private String getTime() {

        return DateFunctions.stopwatch(start);
    }

    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();

            if (activeNetwork != null) {
                NetworkCapabilities activeNetworkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                // On API 23 capabilities can be missing for an active network, so the older
                // NetworkInfo check is used there.
                if (activeNetworkCapabilities == null && android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.M) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
                }

                // Counts only Wi-Fi, cellular, VPN or Ethernet as connected; other transports
                // return false.
                return activeNetworkCapabilities != null && (activeNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        activeNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        activeNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                        activeNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));


            } else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.M) {

                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
            }

        } else {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        }


        // Reached when API is above 23 and there is no active network.
        return false;

    }


    // Timer code.
    CountDownTimer countDownTimer;
    boolean timerset = false;
    long start_time = 0;

    Handler handler;
    Runnable runnable;

}
