package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import clock.TimeSource;
import dateformat.TimestampFormatter;

@SuppressLint(value = {"ClickableViewAccessibility", "ApplySharedPref", "SetTextI18n", "CutPasteId", "RtlHardcoded"})
public class TimeCalculate extends AppCompatActivity implements GestureOverlayView.OnGesturePerformedListener {

    private android.widget.Toast toast = null;
    Snackbar toast_snackBar;

    StringBuilder calctext = new StringBuilder();
    StringBuilder history = new StringBuilder();
    String previous_result = "";
    String after_cursor = "";
    int open_brackets = 0;
    boolean operators = false;
    boolean openbrackets = false;
    boolean closedbrackets = false;
    boolean number = false;
    boolean decimal_point = false;
    boolean equals = false;
    int colons = 0;
    boolean edit_mode = false;
    boolean edit_mode_used = false;

    int function_type = 0;
    boolean timer = false;
    boolean timerset = false;
    long start_time = 0;
    long startTime = 0;
    long interval = 0;
    String point = ".";
    int design = 19;
    int decimals = 4;
    int history_max = 1;
    private DrawerLayout mDrawerLayout;
    String[] layout_values;
    boolean full_screen = false;
    boolean previous_full_screen = false;
    boolean threed = true;
    boolean color_brackets = true;
    boolean actionbar = true;
    boolean previous_autorotate = false;
    String include_more_calcs = "";
    String previous_include_more_calcs = "";
    boolean menu_alphabetic_sorting = false;
    boolean directback = false;
    boolean paused = false;

    Bundle bundle = new Bundle();

    DatabaseHelper dh;
    CountDownTimer countDownTimer;
    NavigationView mNavigationView;
    String sourcepoint = "";
    int lastindex = 10;

    String time = "";
    String new_time = "";

    TextView tv;
    String time_id = "";
    boolean time_got = false;
    boolean specific_time_got = false;
    boolean time_showing = false;
    boolean specific_time_showing = false;
    boolean custom_mono = false;

    Handler handler;
    Runnable runnable;
    boolean ans_made = false;
    String the_expression = "";

    // Back first closes an open drawer. Otherwise it stops the pending runnable, clears the time
    // display state, saves, and then leaves this screen.
    private void onBackKeyPressed() {

        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);

        } else {

            // The runnable has to be removed before the handler is dropped; if it were left posted
            // it would keep running after the activity ends.
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler = null;
                runnable = null;
            }

            lastindex = 10;
            time = "";
            the_expression = "";
            time_showing = false;
            specific_time_showing = false;
            time_got = false;
            specific_time_got = false;
            time_id = "";

            // The state is saved after the time fields are reset, so the cleared values are what
            // get restored next time.
            writeInstanceState(this);

            // With directback set and a known source, the scientific calculator is brought
            // forward, clearing the activities above it. Otherwise a result bundle reports whether
            // the source was "sci" ("direct") or some other screen ("indirect").
            if (directback && !sourcepoint.isEmpty()) {

                Intent intent1 = new Intent(getApplicationContext(), SciCalculate.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("EXIT", false);
                intent1.putExtra("screen", "other");
                startActivity(intent1);

            } else {

                if (sourcepoint.equals("sci")) {

                    bundle.putString("source", "direct");

                } else {

                    bundle.putString("source", "indirect");

                }

                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                setResult(RESULT_OK, mIntent);
                finish();

            }

        }
    }
    // Restores the state saved by writeInstanceState from the "TimeCalculatePrefs" file. Every key
    // needs the same name and type as in writeInstanceState, and a missing key keeps the current
    // field value. It returns true only if "calctext" was saved before.
    private boolean readInstanceState(Context context){

        SharedPreferences mPrefs = context.getSharedPreferences("TimeCalculatePrefs", MODE_PRIVATE);

        // Clears calctext first so the restored text replaces the current text instead of being
        // appended to it.
        calctext.setLength(0);

        // The default comes from calctext after it was cleared, so a missing key leaves the
        // expression empty.
        calctext.append(mPrefs.getString("calctext", calctext.toString()));
        previous_include_more_calcs = mPrefs.getString("previous_include_more_calcs", previous_include_more_calcs);
        previous_result = mPrefs.getString("previous_result", previous_result);
        after_cursor = mPrefs.getString("after_cursor", after_cursor);
        time_id = mPrefs.getString("time_id", time_id);
        open_brackets = mPrefs.getInt("open_brackets", open_brackets);
        colons = mPrefs.getInt("colons", colons);
        function_type = mPrefs.getInt("function_type", function_type);
        start_time = mPrefs.getLong("start_time", start_time);
        startTime = mPrefs.getLong("startTime", startTime);
        interval = mPrefs.getLong("interval", interval);
        operators = mPrefs.getBoolean("operators", operators);
        openbrackets = mPrefs.getBoolean("openbrackets", openbrackets);
        closedbrackets = mPrefs.getBoolean("closedbrackets", closedbrackets);
        number = mPrefs.getBoolean("number", number);
        decimal_point = mPrefs.getBoolean("decimal_point", decimal_point);
        equals = mPrefs.getBoolean("equals", equals);
        paused = mPrefs.getBoolean("paused", paused);
        timer = mPrefs.getBoolean("timer", timer);
        timerset = mPrefs.getBoolean("timerset", timerset);
        previous_full_screen = mPrefs.getBoolean("previous_full_screen", previous_full_screen);
        previous_autorotate = mPrefs.getBoolean("previous_autorotate", previous_autorotate);
        edit_mode = mPrefs.getBoolean("edit_mode", edit_mode);
        edit_mode_used = mPrefs.getBoolean("edit_mode_used", edit_mode_used);
        ans_made = mPrefs.getBoolean("ans_made", ans_made);
        the_expression = mPrefs.getString("the_expression", the_expression);
        new_time = mPrefs.getString("new_time", new_time);
        specific_time_showing = mPrefs.getBoolean("specific_time_showing", specific_time_showing);
        time_got = mPrefs.getBoolean("time_got", time_got);
        specific_time_got = mPrefs.getBoolean("specific_time_got", specific_time_got);

        return mPrefs.contains("calctext");
    }
    // Keeps only digits, 'E', '-' and ':', and turns the first ',' into '.'; later commas and
    // every other character are dropped. For example "1,234,5" becomes "1.2345".
    private String replaceUnwanted(String text) {

        boolean point = false;

        StringBuilder cleaned_text = new StringBuilder();

        for (int i = 0; i < text.length() ; i++) {
            if (Character.isDigit(text.charAt(i))
                    || text.charAt(i) == 'E'
                    || text.charAt(i) == '-' || text.charAt(i) == ':') {
                cleaned_text.append(text.charAt(i));
            }else {
                if (text.charAt(i) == ',') {

                    // Only the first comma becomes a decimal point, so the result holds at most
                    // one '.' that came from a comma; a '.' already in the input is dropped, not
                    // kept.
                    if (!point) {
                        cleaned_text.append(".");
                    }

                    point = true;
                }
            }
        }

        return cleaned_text.toString();
    }

    private void setDrawerNav() {

        mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs, menu_alphabetic_sorting, full_screen, R.id.hide_drawer, 1);

        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                                                            @Override
                                                            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                                                                menuItem.setChecked(true);
                                                                getMenuItems(menuItem.getItemId());
                                                                return true;
                                                            }
                                                        }
        );

    }

    // Resets the input-tracking flags and counters. It leaves calctext, after_cursor, edit_mode
    // and the time-display fields untouched.
    private void setInitialState() {

        previous_result = "";
        open_brackets = 0;
        colons = 0;
        operators = false;
        openbrackets = false;
        closedbrackets = false;
        number = false;
        decimal_point = false;
        equals = false;
        paused = false;
        timer = false;
        timerset = false;
        previous_include_more_calcs = "";
        previous_autorotate = false;
        previous_full_screen = false;
        ans_made = false;

    }
    private void setOutputTexts() {
        // FROM_HTML_MODE_LEGACY only exists from API 24 (N); older devices use the one-argument
        // fromHtml.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            if (edit_mode) {

                // The "‖" marker is inserted at the cursor position before parsing and then
                // replaced with the edit-cursor string. The marker must not occur in calctext or
                // after_cursor, or a second cursor would be drawn.
                tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(calctext.toString() + "‖" + after_cursor, point, decimals, color_brackets).replaceAll("‖", getString(R.string.edit_cursor)), Html.FROM_HTML_MODE_LEGACY));

            } else {
                tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(calctext.toString(), point, decimals, color_brackets), Html.FROM_HTML_MODE_LEGACY));
            }

        } else {
            if (edit_mode) {
                tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(calctext.toString() + "‖" + after_cursor, point, decimals, color_brackets).replaceAll("‖", getString(R.string.edit_cursor))));
            } else {
                tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(calctext.toString(), point, decimals, color_brackets)));
            }
        }
    }
    private void setOutputTexts(final String result) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            tv.setText(Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv.setText(Html.fromHtml(result));
        }

    }

    private void setUpNavigation() {
        mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, threed, actionbar);

        if (actionbar) {

            ((LinearLayout) findViewById(R.id.action_bar)).removeAllViews();

        } else {

            (findViewById(R.id.action_bar_main)).setVisibility(View.GONE);
            ImageView action_bar = findViewById(R.id.top_hamburger);

            if (design > 20) {

                // Designs 22 and 39 to 43 use the expression hamburger icon; every other design
                // above 20 uses the full hamburger icon.
                action_bar.setImageResource((design == 22 || (design > 37 && design < 44)) ? R.drawable.expressionfullhamburger : R.drawable.fullhamburger);

            }

            action_bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The countdown is cancelled before going to the main calculator, so it cannot
                    // keep ticking in the background.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }

                    Intent intent1 = new Intent(getApplicationContext(), SciCalculate.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.putExtra("EXIT", true);
                    startActivity(intent1);

                }
            });

        }

        TextView settings = findViewById(R.id.settings);
        TextView help = findViewById(R.id.help);
        TextView disp_history = findViewById(R.id.disp_history);
        TextView about = findViewById(R.id.about);

        ImageView settings_icon = findViewById(R.id.settings_icon);
        ImageView help_icon = findViewById(R.id.help_icon);
        ImageView disp_history_icon = findViewById(R.id.disp_history_icon);
        ImageView about_icon = findViewById(R.id.about_icon);


        ImageView[] icons = {settings_icon, help_icon, disp_history_icon, about_icon};

        Drawable[] draw = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);

        // The loop relies on getMenuIconDrawables returning at least four drawables in the order
        // settings, help, history, about.
        for (int i1 = 0; i1 < 4; i1++
        ) {

            icons[i1].setImageDrawable(draw[i1]);
        }

        // The menu labels turn black for designs 21 to 37 (except 22), for design 44, or for a
        // custom mono layout whose background colour (layout_values[11]) needs black text.
        if ((custom_mono || design > 20) && ((design > 20 && design < 38 && design != 22) || design == 44 || (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK))) {
            settings.setTextColor(getResources().getColor(R.color.black));
            help.setTextColor(getResources().getColor(R.color.black));
            disp_history.setTextColor(getResources().getColor(R.color.black));
            about.setTextColor(getResources().getColor(R.color.black));

        }

        about.setVisibility(View.GONE);
        (findViewById(R.id.about_icon)).setVisibility(View.GONE);

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClass(TimeCalculate.this, Preferences.class);

                startActivity(intent);
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent2 = new Intent().setClass(TimeCalculate.this, Helplist.class);

                startActivity(intent2);
            }
        });

        disp_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent3 = new Intent().setClass(TimeCalculate.this, History.class);

                Bundle b = new Bundle();
                // Type 4 selects this calculator's history list, and the result comes back with
                // request code 1.
                b.putInt("type", 4);

                intent3.putExtras(b);

                startActivityForResult(intent3, 1);

            }

        });
    }
    private void showLongToast(String text) {
        try {
            // A new snackbar is built only when none is showing, so a message that arrives while
            // one is visible is not shown.
            if (toast_snackBar == null) {

                toast_snackBar = Snackbar.make(findViewById(R.id.main), "", 3500);
                LayoutInflater inflater = getLayoutInflater();
                @SuppressLint("InflateParams") final View layout = inflater.inflate(R.layout.snackbar, findViewById(R.id.toast_layout_root));
                final View snackbarView = toast_snackBar.getView();
                // The default snackbar view is hidden and made transparent so only the inflated
                // custom layout is seen, placed at the top.
                snackbarView.setVisibility(View.INVISIBLE);
                snackbarView.setBackgroundColor(Color.TRANSPARENT);
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                snackbarLayout.setPadding(0, 0, 0, 0);
                TextView tv = layout.findViewById(R.id.message);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    tv.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tv.setText(Html.fromHtml(text));
                }

                snackbarLayout.addView(layout, 0);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                snackbarView.setLayoutParams(lp);


                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar123) {
                        super.onShown(snackbar123);

                        snackbarView.setVisibility(View.VISIBLE);

                        // The view is hidden 3500 ms after it appears, matching the snackbar
                        // duration, and the field is cleared so the next call can build a new one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                snackbarView.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });
                toast_snackBar.show();
            }
        } catch (IllegalStateException e) {
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.custom_toast_layout, findViewById(R.id.toast_layout_root2));

            TextView tv = layout.findViewById(R.id.message2);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(text));
            }

            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new android.widget.Toast(getApplicationContext());
            // The gravity is set only below API 30 (R), since on newer versions it has no effect
            // on toasts.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            toast.setDuration(android.widget.Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    private void updateHistory(StringBuilder line) {

        try {

            dh = new DatabaseHelper(this);

            // The history limit is history_max * 10 rows, so history_max 1 allows 10 entries and
            // the check fires only when the count equals that limit exactly.
            if (dh.selectAll().size() == (history_max * 10)) {

                String ID = dh.selectFirstID();

                // When the oldest entry has a comment and the limit is under 100, the stored limit
                // preference is raised instead of deleting that entry: by 1 below 10, otherwise by
                // 10. For example 5 becomes 6, and 10 becomes 20.
                if (history_max < 100 && dh.selectComment(ID) != null) {

                    int hist = history_max;

                    if (hist < 10) {
                        hist++;
                    } else {
                        hist = hist + 10;
                    }

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor edit = prefs.edit();

                    // The raised limit is written as a string under "prefs_list4"; the history_max
                    // field of this activity keeps its old value here.
                    edit.putString("prefs_list4", Integer.toString(hist));
                    edit.apply();

                } else {

                    String[] whereArgs = {ID};

                    dh.delete("id=?", whereArgs);
                }

            }

            // Each entry starts with "<br />" and a "TIM: " tag that marks it as coming from this
            // calculator.
            dh.insert("<br />" + "TIM: " + line.toString());
            dh.close();

        } catch (Exception e) {
        }
    }

    private void updateStopwatchHistory() {
        String number_field = time;

        if (time.contains(":")) {

            String[] splits;

            splits = time.split(":");

            // More than three fields cannot be put into hh:mm:ss, so no stopwatch history entry is
            // written for such a value.
            if (splits.length > 3) {
                return;
            }

            if (splits.length == 2) {

                String hours = splits[0];

                String mins = splits[1];

                if (hours.length() == 1) {
                    hours = "0" + hours;
                }

                // Pads a one-digit minute part to two digits, counting only the digits before any
                // fraction, so "5.25" becomes "05.25" and "5" becomes "05".
                if ((mins.contains(".") && (mins.substring(0, mins.indexOf(".")).length() == 1)) || (!mins.contains(".") && mins.length() == 1)) {
                    mins = "0" + mins;
                }

                // With a single colon the value is taken as hours and minutes, so "1:5" is stored
                // as "00:01:05", with the leading field fixed at "00".
                number_field = "00" + ":" + hours + ":" + mins;

            } else if (splits.length == 3) {

                String hours = splits[0];
                String mins = splits[1];
                String secs = splits[2];

                if (hours.length() == 1) {
                    hours = "0" + hours;
                }

                if (mins.length() == 1) {
                    mins = "0" + mins;
                }

                // Seconds may carry a fraction; only the whole-second digits decide the padding,
                // so "7.3" becomes "07.3" while "17.3" stays as it is.
                if ((secs.contains(".") && (secs.substring(0, secs.indexOf(".")).length() == 1)) || (!secs.contains(".") && secs.length() == 1)) {
                    secs = "0" + secs;
                }

                number_field = hours + ":" + mins + ":" + secs;

            }

        } else {

            // A value without colons is taken as seconds alone; one whole-second digit gets
            // "00:00:0" in front ("4.5" becomes "00:00:04.5"), anything longer gets "00:00:".
            if ((number_field.contains(".") && (number_field.substring(0, number_field.indexOf(".")).length() == 1)) ||
                    (!number_field.contains(".") && number_field.length() == 1)) {

                number_field = "00:00:0" + number_field;

            } else {

                number_field = "00:00:" + number_field;

            }

        }

        history.setLength(0);

        String date;

        date = TimestampFormatter.getInstance().format(TimeSource.now());

        history.append(date).append(" = ").append(number_field);

        // Any database failure is swallowed, so a history row that cannot be written is lost
        // without telling the user.
        try {

            dh = new DatabaseHelper(this);

            // The stopwatch history holds 50 entries; when it is full, the row with the first ID
            // is deleted before the new row goes in. The first ID comes from selectFirstID, the
            // same call used for the calculation history.
            if (dh.selectAllStopwatches().size() == 50) {

                String ID = dh.selectFirstID();

                String[] whereArgs = {ID};

                dh.deleteStopwatch("id=?", whereArgs);

            }

            dh.insertStopwatch_Values("<br />" + history.toString());

            dh.close();

        } catch (Exception e) {
        }

    }

    // Saves the calculator state to "TimeCalculatePrefs". Any key added here must also be read in
    // readInstanceState.
    private void writeInstanceState(Context context) {

        SharedPreferences mPrefs = context.getSharedPreferences("TimeCalculatePrefs", MODE_PRIVATE);
        SharedPreferences.Editor ed = mPrefs.edit();

        ed.putString("calctext", calctext.toString());
        ed.putString("previous_include_more_calcs", previous_include_more_calcs);
        ed.putString("previous_result", previous_result);
        ed.putString("after_cursor", after_cursor);
        ed.putString("time_id", time_id);
        ed.putInt("open_brackets", open_brackets);
        ed.putInt("colons", colons);
        ed.putInt("function_type", function_type);
        ed.putLong("start_time", start_time);
        ed.putLong("startTime", startTime);
        ed.putLong("interval", interval);
        ed.putBoolean("operators", operators);
        ed.putBoolean("openbrackets", openbrackets);
        ed.putBoolean("closedbrackets", closedbrackets);
        ed.putBoolean("number", number);
        ed.putBoolean("decimal_point", decimal_point);
        ed.putBoolean("equals", equals);
        ed.putBoolean("paused", paused);
        ed.putBoolean("timer", timer);
        ed.putBoolean("timerset", timerset);
        ed.putBoolean("previous_full_screen", previous_full_screen);
        ed.putBoolean("previous_autorotate", previous_autorotate);
        ed.putBoolean("edit_mode", edit_mode);
        ed.putBoolean("edit_mode_used", edit_mode_used);
        ed.putBoolean("ans_made", ans_made);
        ed.putString("the_expression", the_expression);
        ed.putString("new_time", new_time);
        ed.putBoolean("specific_time_showing", specific_time_showing);
        ed.putBoolean("time_got", time_got);
        ed.putBoolean("specific_time_got", specific_time_got);

        // commit() writes synchronously, so the state is on disk before the activity finishes or
        // hands control to another screen.
        ed.commit();

    }

    /**
     * This method is used to handle the selection of items in the navigation drawer
     *
     * @param id is the item selected
     */
    public void getMenuItems(int id) {

        if (id == R.id.hide_drawer) {

            mDrawerLayout.closeDrawer(Gravity.LEFT);

        } else {

            // Any choice other than hiding the drawer resets the time state the same way the back
            // key does and saves it before changing screens.
            the_expression ="";

            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler = null;
                runnable = null;
            }

            lastindex = 10;
            time = "";
            time_showing = false;
            specific_time_showing = false;
            time_got = false;
            specific_time_got = false;
            time_id = "";

            // The countdown is cancelled only when the stopwatch item is chosen, so the new
            // stopwatch screen is not fed by a timer that is still running.
            if (id == R.id.stopwatch) {

                if (countDownTimer != null) {

                    countDownTimer.cancel();
                    countDownTimer = null;

                }

            }

            writeInstanceState(this);

            MenuItems.getMenuItems(this, id, "others");


        }
    }

}
