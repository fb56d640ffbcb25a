/*
 * Computes minimum front and rear tire pressures from a typed weight, a rear and a front tire
 * width picked in spinners, and a rear weight share set on a seek bar, and shows each result in
 * psi and bar. Keypad clicks go through btn1Listener to doNumber, doDecimalpoint, doClear,
 * doAllclear or doOK; these edit the entry string x and, once results exist, recompute them
 * through doOK and formatNumber. The entry, spinner choices, seek bar value and result strings are
 * saved to a private preferences file in onPause and read back in onStart and onResume. Display
 * options come from the default shared preferences in getPrefs. onStart builds and sizes the
 * views, doLayout styles the keypad after the first layout pass, and onResume refills the texts
 * and loads the help page into the WebView.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

/**
 * A simple Tire Pressure Calculator
 * <p>
 * Input rear tire width, front tire width and the weight in kg or lbs.
 * Give the percentage for the rear tire (the front tire follows with 100-x%).
 */

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "InflateParams", "ApplySharedPref"})
public class TirePressure extends AppCompatActivity {

    // Adapters for the rear width, front width and weight unit spinners, created in onStart from
    // string-array resources through CustomArrayAdapter.
    protected ArrayAdapter<CharSequence> mAdapter1;
    protected ArrayAdapter<CharSequence> mAdapter2;
    protected ArrayAdapter<CharSequence> mAdapter3;
    Typeface roboto;
    // Nine result-table cells. Indices 4 and 5 hold the rear psi and bar values, and 7 and 8 hold
    // the front ones. The other cells only get labels, typeface and size.
    TextView[] outputs = new TextView[9];
    SeekBar seekBar;
    Spinner rear_tire_width;
    Spinner front_tire_width;
    Spinner weight_unit;
    WebView webView;
    TextView header;
    TextView rear_width;
    TextView front_width;
    TextView weight_distribution;
    TextView rear;
    TextView front;
    TextView weight_input;
    // Label prefixes read from string resources in onStart, each with a trailing space so a number
    // or percentage can be appended directly.
    String rearTire;
    String frontTire;
    String weight_header;
    // Colors put into the WWW and ZZZ placeholders of the instructions template. doLayout
    // overwrites these defaults with the colors of the active theme.
    String background_color = "#373737";
    String text_color = "#FFFFFF";
    String[] rear_width_values;
    String[] front_width_values;
    String[] weight_types;
    // Rear weight share in percent, mirrored from the seek bar progress. The front share shown and
    // computed is always 100 minus this value.
    int weight_factor = 55;
    // Raw weight entry as typed. It always uses '.' as the decimal mark, and only the displayed
    // copy swaps in the locale point, so Double.parseDouble in doOK can read it.
    String x = "";
    // Formatted result strings. A non-empty rearOutput_psi is the flag the keypad, spinners and
    // seek bar check before recomputing, so edits refresh results only after OK has been pressed
    // once.
    String rearOutput_psi = "";
    String rearOutput_bar = "";
    String frontOutput_psi = "";
    String frontOutput_bar = "";
    // Decimal mark shown to the user. It is set in onStart to the comma resource or '.', and is
    // used only for display.
    String point = ".";
    // Current and previously seen spinner positions. The listeners compare the two so that a
    // repeated selection event for the same position does not trigger doOK.
    int rear_type_position = 0;
    int rear_old_position = 0;
    int front_type_position = 0;
    int front_old_position = 0;
    int weight_type_position = 0;
    int weight_old_position = 0;
    String rear_width_value = "";
    String front_width_value = "";
    String weight_type = "";
    // Size class from Screensize.getSize. The switches below handle the values 1 to 6; any other
    // value leaves the XML text sizes unchanged.
    int screensize = 0;
    private DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    // Theme number read in getPrefs. Values above 20 take the MonoThemes paths, 18 is forced when
    // a custom layout is active, and lower values use StandardThemes and Buttons.
    int design = 19;
    int vibration = 3;
    boolean screen_on = false;
    boolean full_screen = false;
    boolean vibration_mode = true;
    boolean vibrate_after = false;
    boolean threed = true;
    boolean buttons_bold = false;
    boolean directback = false;
    boolean mono_borders = true;
    boolean pressed_color = true;
    Button[] button;
    boolean black_background = false;
    // include_more_calcs is the current drawer-content preference. previous_include_more_calcs is
    // the value the running activity was built with; onStart restarts the activity when the two
    // differ.
    String include_more_calcs = "";
    String previous_include_more_calcs = "";
    // Result extras returned to the caller on finish. onCreate seeds it with back_key=notback, and
    // the back handlers add a source entry.
    Bundle bundle = new Bundle();
    // Value of the "from" extra. When empty, the activity was started without it, so onStart
    // strips the toolbar and borders and no drawer is created.
    String sourcepoint = "";
    boolean actionbar = true;
    boolean menu_alphabetic_sorting = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    Vibration vibrationHelper;
    private Context context;
    boolean click = false;
    // Set on the first ACTION_DOWN and cleared on ACTION_UP, so one touch gives at most one
    // vibration and one click sound.
    boolean was_clicked = false;
    MediaPlayer mediaPlayer;
    // Click sound volume on a 0 to 100 scale, mapped to a MediaPlayer gain in the touch listener.
    // userVolume keeps the music stream level seen before it was raised, and userVolumeChanged
    // marks that it still needs restoring.
    int soundVolume = 50;
    int userVolume;
    boolean userVolumeChanged = false;
    AudioManager mAudioManager;
    private static final int MAX_VOLUME = 100;

    // Custom layout settings split on '|'. The code reads index 11 as a background color, 14 as
    // button text color and 16 as a margin in dp. It is only filled when getPrefs loads a custom
    // layout.
    String[] layout_values;

    // Name of the private preferences file that keeps the calculator state across pauses and
    // restarts, kept apart from the default shared preferences that hold user settings.
    public static final String PREFERENCES_FILE = "TirePressurePrefs";

    // HTML wrapper for the help text. XXX becomes the body text, WWW the text color and ZZZ the
    // background color, and the stylesheet is resolved against the asset base URL given in
    // onResume.
    final String instructions = "<html><head><LINK href=\"file:///android_asset/css/myStyle2.css\" type=\"text/css\" rel=\"stylesheet\"/><style>body{color: WWW; background-color: ZZZ;}</style></head><body><p>XXX</p></body></html>";

    // Deletes the last typed character. With "80.5" it becomes "80." and, if results are shown,
    // doOK recomputes with 80.0. Deleting the last character leads to a full clear.
    private void doClear() {
        if (x.isEmpty()) return;
        x = x.substring(0,x.length()-1);
        weight_input.setText(weight_header + x.replace(".",point));
        // Requires x to be non-empty here, because doOK would return early anyway and the stale
        // results must instead be wiped by doAllclear below.
        if (!rearOutput_psi.isEmpty() && !x.isEmpty()) doOK();
        if (x.isEmpty()) doAllclear();
    }

    // Empties the entry and all four result strings and cells. Clearing rearOutput_psi also stops
    // later key presses and spinner changes from recomputing until OK is pressed again.
    private void doAllclear() {
        x = "";
        rearOutput_psi = "";
        rearOutput_bar = "";
        frontOutput_psi = "";
        frontOutput_bar = "";
        weight_input.setText(weight_header);
        outputs[4].setText(rearOutput_psi);
        outputs[5].setText(rearOutput_bar);
        outputs[7].setText(frontOutput_psi);
        outputs[8].setText(frontOutput_bar);
    }

    // Appends a digit while keeping the entry to at most three integer digits and two decimals,
    // then recomputes if results are already shown.
    private void doNumber(int number) {
        // Without a point, "999" (length 3) blocks a fourth digit. The point can still be added
        // after it, because doDecimalpoint has no length limit.
        if (!x.contains(".") && x.length() > 2) return;
        // Substring from the point includes the point itself. ".2" has length 2 and still accepts
        // a digit, but ".25" has length 3, so a third decimal is refused.
        if (x.contains(".") && x.substring(x.indexOf(".")).length() > 2) return;
        x = x + number;
        weight_input.setText(weight_header + x.replace(".",point));
        if (!rearOutput_psi.isEmpty()) doOK();
    }

    // Adds a decimal separator, turning an empty entry into "0." so parseDouble always sees a
    // leading digit. A press is ignored once a point exists, so parseDouble in doOK always gets a
    // valid number.
    private void doDecimalpoint() {
        if (x.contains(".")) return;
        if (x.isEmpty()) {
            x = x + "0.";
        }
        else {
            x = x + ".";
        }
        weight_input.setText(weight_header + x.replace(".",point));
        // Keeps the shown results in step with the entry once OK has been pressed. A trailing
        // point parses fine, since Double.parseDouble("80.") gives 80.0.
        if (!rearOutput_psi.isEmpty()) doOK();
    }

    // Converts the weight to pounds when needed, splits it by the seek bar share, and applies the
    // same power-law formula to each axle using the chosen tire width. Each result is formatted in
    // psi and in bar. It does nothing on an empty entry.
    private void doOK() {
        if (x.isEmpty()) return;
        double weight = Double.parseDouble(x);
        // Position 0 of the unit spinner is multiplied by 2.2046, the pounds-per-kilogram ratio.
        // Any other position is used as entered.
        if (weight_type_position == 0) weight = weight * 2.2046;
        // Progress 55 gives a rear share of 0.55 and a front share of 0.45. The two shares always
        // add up to 1.
        double rear_percentage = (double) seekBar.getProgress() / 100.0;
        double front_percentage = (100 - (double) seekBar.getProgress()) / 100.0;
        double factor = 153.6;
        double direction = 1.5785;
        double correction = 7.1685;
        // Pounds per square inch in one bar. Dividing a psi result by it gives bar, so 29.0 psi
        // becomes about 2.0 bar.
        double bar_psi = 14.5037738007218;
        // Spinner entries are read as numbers, so every item of the tire_widths array must parse
        // as a double, or parseDouble throws here.
        double rear_diameter = Double.parseDouble(rear_width_values[rear_type_position]);
        double front_diameter = Double.parseDouble(front_width_values[front_type_position]);
        // Pressure grows linearly with the weight on that axle and falls with the width raised to
        // the power direction. The constant correction is then subtracted, so a very small weight
        // can give a negative result.
        double rear_pressure = factor * weight * rear_percentage / Math.pow(rear_diameter,direction) - correction;
        double front_pressure = factor * weight * front_percentage / Math.pow(front_diameter, direction) - correction;
        // Each value is formatted on its own, so psi and bar are each rounded to one decimal from
        // the unrounded pressure, not from each other.
        rearOutput_psi = formatNumber(rear_pressure);
        rearOutput_bar = formatNumber(rear_pressure/bar_psi);
        frontOutput_psi = formatNumber(front_pressure);
        frontOutput_bar = formatNumber(front_pressure/bar_psi);
        outputs[4].setText(rearOutput_psi);
        outputs[5].setText(rearOutput_bar);
        outputs[7].setText(frontOutput_psi);
        outputs[8].setText(frontOutput_bar);
    }

    // Turns a double into display text with grouping and at most one decimal, using either the
    // default locale or a locale taken from the number-format preference. If formatting fails, the
    // plain Double.toString text is returned.
    private String formatNumber(double inputNumber) {
        String mNumber = Double.toString(inputNumber);
        DecimalFormat formatter;
        int final_decimals;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // "X" selects the default-locale branch below. Any other value is expected to look like
        // language_country, such as "de_DE".
        String number_format = sharedPrefs.getString("prefs_list20", "X");

        if (mNumber.isEmpty()) return mNumber;

        try {
        StringBuilder myPattern = new StringBuilder();

        // Normalizes a bare leading or trailing point so the string always has digits on both
        // sides before it is parsed again at the end.
        if (mNumber.startsWith(".")) {
            mNumber = "0" + mNumber;
        } else if (mNumber.endsWith(".")) {
            mNumber = mNumber + "0";
        }

        myPattern.append(".");

        if (mNumber.contains(".")) {
            int number_of_digits = mNumber.substring(mNumber.indexOf(".") + 1).length();
            // Every branch below appends exactly one '#', so the final pattern is always
            // "#,###.#". For example, 29.87 formats as "29.9" and 4.0 as "4".
            final_decimals = number_of_digits > 1 ? 1 : number_of_digits;
                if (final_decimals != 0) {
                    for (int k = 0; k < final_decimals; k++) {
                        myPattern.append("#");
                    }
                } else myPattern.append("#");
        } else myPattern.append("#");

            switch (Objects.requireNonNull(number_format)) {
                case "X":
                    String mylang = Locale.getDefault().getLanguage();
                    // For Arabic, the locale's symbols are kept but '.' is forced as the decimal
                    // separator and ',' as the grouping separator.
                    if (mylang.equalsIgnoreCase("ar")) {
                        DecimalFormatSymbols decimalFormatSymbols =  new DecimalFormatSymbols(Locale.getDefault());
                        decimalFormatSymbols.setDecimalSeparator('.');
                        decimalFormatSymbols.setGroupingSeparator(',');
                        formatter = new DecimalFormat("#,###"+myPattern,decimalFormatSymbols);
                    } else {
                        formatter = new DecimalFormat("#,###"+myPattern);
                    }
                    break;
                default:
                    // Splits the preference at the first underscore into language and country. A
                    // value without an underscore makes substring throw, which the catch turns
                    // into the unformatted fallback.
                    formatter = (DecimalFormat)
                            NumberFormat.getNumberInstance(new Locale(number_format.substring(0, number_format.indexOf("_")),number_format.substring(number_format.indexOf("_") + 1)));
                    formatter.applyPattern("#,###"+myPattern);
                    break;
            }
        // Parses the normalized text back to a double so the formatter applies the chosen pattern
        // and locale symbols. Any exception in this block leaves mNumber as the Double.toString
        // text.
        mNumber = (formatter.format(Double.parseDouble(mNumber)));
        } catch (Exception ignored) {}

        return mNumber;
    }

    // Keeps the split values for later theming and asks CustomMono whether they describe a
    // mono-style layout, which changes the button and menu styling paths.
    private void doCustom_Layout_Values(String values) {
        layout_values = values.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    // Loads every display and feedback setting from the default shared preferences. Called from
    // both onStart and onResume, so changes made in the settings screen take effect when the
    // activity returns to the front.
    private void getPrefs() {

        String def_value;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The same checkbox selects both the preference key and its default, so the theme comes
        // from prefs_list23 with default 21, or from prefs_list1 with default 19.
        def_value = (sharedPrefs.getBoolean("prefs_checkbox73", false) ? "21" : "19");
        String mylist = sharedPrefs.getString((sharedPrefs.getBoolean("prefs_checkbox73", false) ? "prefs_list23" : "prefs_list1"), def_value);
        design = Integer.parseInt(Objects.requireNonNull(mylist));
        screen_on = sharedPrefs.getBoolean("prefs_checkbox7",false);
        full_screen = sharedPrefs.getBoolean("prefs_checkbox8",false);
        threed = sharedPrefs.getBoolean("prefs_checkbox15",true);
        buttons_bold = sharedPrefs.getBoolean("prefs_checkbox40",false);
        actionbar = sharedPrefs.getBoolean("prefs_checkbox31",true);
        include_more_calcs = sharedPrefs.getString("prefs_list17","");
        custom_layout = sharedPrefs.getBoolean("prefs_checkbox46",false);
        menu_alphabetic_sorting = sharedPrefs.getBoolean("prefs_checkbox53",false);
        directback = sharedPrefs.getBoolean("prefs_checkbox69",false);
        mono_borders = sharedPrefs.getBoolean("prefs_checkbox74",true);
        pressed_color = sharedPrefs.getBoolean("prefs_checkbox75",true);
        mylist = sharedPrefs.getString("prefs_list8","3");
        vibration = Integer.parseInt(Objects.requireNonNull(mylist));
        vibration_mode = sharedPrefs.getBoolean("prefs_checkbox1",true);
        vibrate_after = sharedPrefs.getBoolean("prefs_checkbox37",false);
        click = sharedPrefs.getBoolean("prefs_checkbox76",false);
        mylist = sharedPrefs.getString("prefs_list25","50");
        soundVolume = Integer.parseInt(Objects.requireNonNull(mylist));

        custom_mono = false;
        // A custom layout only applies to themes below 21. It forces theme 18 and loads the
        // pipe-separated settings, falling back to the built-in default string when none are
        // saved.
        if (custom_layout && design < 21) {
            design = 18;
            String def_custom_layout_values = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#" +
                    "000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
            String mycc_layout_values = sharedPrefs.getString("cc_def", def_custom_layout_values);
            doCustom_Layout_Values(Objects.requireNonNull(mycc_layout_values));
        }

        // Only a non-mono theme below 21 can turn on black_background, and only when the color
        // preference contains the letter D. The dropdown rows and the help text color read this
        // flag.
        if (design < 21 && !custom_mono) {
            String mycolor = sharedPrefs.getString("prefs_list24", "");
            Objects.requireNonNull(mycolor);
            if (mycolor.contains("D")) {
                black_background = true;
            }
        }
    }

    // Builds the side drawer through AddDrawerNavigation with this screen's menu id, then routes
    // each selected item to getMenuItems.
    private void setDrawerNav() {
        mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs, menu_alphabetic_sorting, full_screen, R.id.tire, 2);
        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener () {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        menuItem.setChecked(true);
                        int id = menuItem.getItemId();
                        TirePressure.this.getMenuItems(id);
                        return true;
                    }
                }
        );
    }

    // The entry for this screen only closes the drawer. Any other id is handed to MenuItems to
    // open the matching screen.
    private void getMenuItems(int id) {
        if (id == R.id.tire) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else MenuItems.getMenuItems(this, id,"others");
    }

    // Used when no saved state exists. Clearing the previous value means the include_more_calcs
    // check in onStart restarts the activity if that preference is non-empty.
    private void setInitialState() {
        previous_include_more_calcs = "";
    }
    // Overwrites the fields with saved values, falling back to their current values for missing
    // keys. It returns whether "x" was ever saved, which the callers use as the first-run test.
    private boolean readInstanceState(Context mContext) {
        SharedPreferences myPrefs = mContext.getSharedPreferences(PREFERENCES_FILE, MODE_PRIVATE);
        x = myPrefs.getString("x", x);
        previous_include_more_calcs = myPrefs.getString("previous_include_more_calcs",previous_include_more_calcs);
        rear_width_value = myPrefs.getString("rear_width_value",rear_width_value);
        front_width_value = myPrefs.getString("front_width_value",front_width_value);
        weight_type = myPrefs.getString("weight_type",weight_type);
        rearOutput_psi = myPrefs.getString("rearOutput_psi",rearOutput_psi);
        rearOutput_bar = myPrefs.getString("rearOutput_bar",rearOutput_bar);
        frontOutput_psi = myPrefs.getString("frontOutput_psi",frontOutput_psi);
        frontOutput_bar = myPrefs.getString("frontOutput_bar",frontOutput_bar);
        rear_type_position = myPrefs.getInt("rear_type_position",rear_type_position);
        rear_old_position = myPrefs.getInt("rear_old_position",rear_old_position);
        front_type_position = myPrefs.getInt("front_type_position",front_type_position);
        front_old_position = myPrefs.getInt("front_old_position",front_old_position);
        weight_type_position = myPrefs.getInt("weight_type_position",weight_type_position);
        weight_old_position = myPrefs.getInt("weight_old_position",weight_old_position);
        weight_factor = myPrefs.getInt("weight_factor",weight_factor);
        return (myPrefs.contains("x"));
    }

    // Saves the same keys that readInstanceState reads, so the two lists must stay in step when
    // state is added or removed.
    private void writeInstanceState(Context mContext) {
        SharedPreferences myPrefs = mContext.getSharedPreferences(PREFERENCES_FILE, MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putString("x", x);
        prefsEditor.putString("previous_include_more_calcs", previous_include_more_calcs);
        prefsEditor.putString("rear_width_value", rear_width_value);
        prefsEditor.putString("front_width_value", front_width_value);
        prefsEditor.putString("weight_type", weight_type);
        prefsEditor.putString("rearOutput_psi", rearOutput_psi);
        prefsEditor.putString("rearOutput_bar", rearOutput_bar);
        prefsEditor.putString("frontOutput_psi", frontOutput_psi);
        prefsEditor.putString("frontOutput_bar", frontOutput_bar);
        prefsEditor.putInt("rear_type_position", rear_type_position);
        prefsEditor.putInt("rear_old_position", rear_old_position);
        prefsEditor.putInt("front_type_position", front_type_position);
        prefsEditor.putInt("front_old_position", front_old_position);
        prefsEditor.putInt("weight_type_position", weight_type_position);
        prefsEditor.putInt("weight_old_position", weight_old_position);
        prefsEditor.putInt("weight_factor", weight_factor);
        // commit writes synchronously, so the state is on disk before doMakeNewActivity finishes
        // the activity or onPause returns.
        prefsEditor.commit();
    }

    private String getMyString(int res_id) {
        return getString(res_id);
    }

    // Restarts the activity with its own intent, keeping the "from" extra. Both transitions are
    // set to 0 so the relaunch shows no animation.
    private void doMakeNewActivity() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    // Back closes an open drawer first. Otherwise, with direct-back enabled and a known caller, it
    // jumps to SciCalculate. Otherwise it returns the bundle with the source marked direct for
    // "sci" callers and indirect for others.
    private void onBackKeyPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (directback && sourcepoint.isEmpty() == false) {
            Intent intent = new Intent(getApplicationContext(),SciCalculate.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", false);
            intent.putExtra("screen","other");
            startActivity(intent);
        } else {
            if (sourcepoint.equals("sci")) {
                bundle.putString("source", "direct");
            } else bundle.putString("source", "indirect");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // Passes a child screen's result up the chain. A notback result whose source is direct makes
    // this activity finish with the same extras. Any exception, such as a null intent, instead
    // finishes with this activity's own bundle.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode) {
            case RESULT_OK:
                try {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        String c = extras.getString("back_key");
                        if (c != null && c.equals("notback")) {
                            String d = extras.getString("source");
                            if (d != null && d.equals("direct")) {
                                Intent intent2 = new Intent();
                                intent2.putExtras(extras);
                                setResult(RESULT_OK, intent2);
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Fallback result mirrors onBackKeyPressed, so the caller gets a consistent
                    // source value even when the child's extras cannot be read.
                    if (sourcepoint.equals("sci")) {
                        bundle.putString("source", "direct");
                    } else bundle.putString("source", "indirect");
                    Intent intent2 = new Intent();
                    intent2.putExtras(bundle);
                    setResult(RESULT_OK, intent2);
                    finish();
                }
                break;
        }
    }

    // Adds the in-layout navigation bar for the chosen theme. With an action bar, the dots
    // container is emptied. Without one, the contract icon is hidden and an exit icon sends
    // EXIT=true to SciCalculate. It then wires the settings and help entries.
    private void setUpNavigation() {
        mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, threed, actionbar);
        if (actionbar) {
            LinearLayout dots = findViewById(R.id.dots);
            dots.removeAllViews();
        } else {
            ImageView contract = findViewById(R.id.contract);
            contract.setVisibility(View.GONE);
            ImageView exit_bar = findViewById(R.id.exit_bar);
            // Themes 22 and 38 to 43 get the grey exit icon, other themes above 20 get the plain
            // one, and lower themes keep the layout's icon.
            if (design > 20) exit_bar.setImageResource(((design == 22 || design > 37 && design < 44) ? R.drawable.remove_grey : R.drawable.remove));
            exit_bar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(TirePressure.this.getApplicationContext(),SciCalculate.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                }
            });
        }
        TextView settings =  findViewById(R.id.settButt);
        TextView help =  findViewById(R.id.helpButt);
        ImageView settingsButt = findViewById(R.id.settingsButt);
        ImageView helpButt = findViewById(R.id.helpButt2);
        // The array returned by Drawables must hold at least two icons, for settings and help in
        // that order.
        Drawable[] Imgs = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);
        for( int i = 0; i < 2; i++ ){
            ((ImageView) (new ImageView[]{settingsButt, helpButt}[i])).setImageDrawable((Imgs[i]));
        }

        // Text turns black for themes 21 to 37 except 22, for theme 44, or for a custom mono
        // layout whose background at index 11 contrasts best with black. layout_values is only
        // read in the last case, where custom_mono guarantees it is set.
        if ((custom_mono || this.design > 20) && (this.design > 20 && this.design < 38 && this.design != 22 || this.design == 44 || (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK))) {
            settings.setTextColor(getResources().getColor(R.color.Black));
            help.setTextColor(getResources().getColor(R.color.Black));
        }
        settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent().setClass(context, Preferences.class);
                context.startActivity(intent);
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent().setClass(context, Helplist.class);
                context.startActivity(intent);
            }
        });
    }

    // Runs the main setup on every start. It restores state, reloads settings, possibly
    // relaunches, then applies window flags, inflates the layout, optionally adds the toolbar and
    // drawer, and binds and sizes all views and controls.
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onStart() {

        super.onStart();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED

        );

        // State must be read before getPrefs and the include check below, because that check
        // compares the saved previous_include_more_calcs with the fresh preference.
        if (!readInstanceState(this)) {
            setInitialState();
        }

        getPrefs();

        // A changed drawer preference needs a rebuilt activity. The new value is saved first so
        // the relaunched instance does not restart again. Execution still continues through the
        // rest of onStart for this instance.
        if (!include_more_calcs.equals(previous_include_more_calcs)) {
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }

        // Portrait is locked in either direction, so the screen-size text tables below only need
        // portrait values.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        if (full_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        setContentView(R.layout.drawer_layout4);

        // A "from" extra means the activity was opened from within the app, so it gets the
        // toolbar, navigation bar and drawer. Without it, the border views are removed and
        // failures there are ignored.
        if (!sourcepoint.isEmpty()) {
            // set Toolbar
            AddToolbar.doToolbar(this, design, layout_values);
            // add navigation view
            setUpNavigation();
            // add drawer navigation view
            setDrawerNav();
        } else {
            try {
                LinearLayout mylayout = findViewById(R.id.no_sci);
                LinearLayout myborder = findViewById(R.id.main_border);
                LinearLayout myoriginal_border = findViewById(R.id.original_border);
                DrawerLayout mydrawerlayout = findViewById(R.id.container);
                myborder.removeAllViews();
                mydrawerlayout.removeView(myborder);
                mylayout.removeView(myoriginal_border);
            } catch (Exception ignored) {}
        }

        // Text sizes below are in dip and grow with the size class: for example 12 for classes 1
        // and 2, 15 for 3 and 4, 25 for 5 and 30 for 6.
        screensize = Screensize.getSize(this);
        rearTire = getString(R.string.rear_Tire) + " ";
        frontTire = getString(R.string.front_Tire) + " ";
        weight_header = getString(R.string.weight) + " ";

        header = findViewById(R.id.ttf);
        header.setTypeface(roboto);
        rear_width = findViewById(R.id.rear_width);
        rear_width.setTypeface(roboto);
        front_width = findViewById(R.id.front_width);
        front_width.setTypeface(roboto);
        weight_distribution = findViewById(R.id.weight_distribution);
        weight_distribution.setTypeface(roboto);
        rear = findViewById(R.id.rear);
        rear.setTypeface(roboto);
        front = findViewById(R.id.front);
        front.setTypeface(roboto);
        weight_input = findViewById(R.id.weight_input);
        weight_input.setTypeface(roboto);
        outputs[0] = findViewById(R.id.tire_width);
        outputs[1] = findViewById(R.id.ttf_presssure);
        outputs[2] = findViewById(R.id.tire);
        outputs[3] = findViewById(R.id.tire_width_rear);
        outputs[4] = findViewById(R.id.rear_psi);
        outputs[5] = findViewById(R.id.rear_bar);
        outputs[6] = findViewById(R.id.tire_width_front);
        outputs[7] = findViewById(R.id.front_psi);
        outputs[8] = findViewById(R.id.front_bar);

        for (TextView output : outputs) {
            output.setTypeface(roboto);
        }
        // API 24 and later take the explicit legacy-mode flag. Older levels use the one-argument
        // fromHtml, so the tags in these string resources render on both.
        if (Build.VERSION.SDK_INT >= 24) {
            header.setText(Html.fromHtml(getString(R.string.minimum_tire_pressure),Html.FROM_HTML_MODE_LEGACY));
            rear_width.setText(Html.fromHtml(getString(R.string.rear_tire_width),Html.FROM_HTML_MODE_LEGACY));
            front_width.setText(Html.fromHtml(getString(R.string.front_tire_width),Html.FROM_HTML_MODE_LEGACY));
            outputs[1].setText(Html.fromHtml(getString(R.string.ttf_pressure), Html.FROM_HTML_MODE_LEGACY));
            outputs[2].setText(Html.fromHtml(getString(R.string.ttf_tire), Html.FROM_HTML_MODE_LEGACY));
        } else {
            header.setText(Html.fromHtml(getString(R.string.minimum_tire_pressure)));
            rear_width.setText(Html.fromHtml(getString(R.string.rear_tire_width)));
            front_width.setText(Html.fromHtml(getString(R.string.front_tire_width)));
            outputs[1].setText(Html.fromHtml(getString(R.string.ttf_pressure)));
            outputs[2].setText(Html.fromHtml(getString(R.string.ttf_tire)));
        }

        // Display density converts dp to pixels for the fixed entry-field heights.
        final float scale = getResources().getDisplayMetrics().density;

        switch(screensize) {
            case 1:
            case 2:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                rear_width.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                front_width.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                weight_distribution.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                rear.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                front.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                weight_input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // Minimum and maximum height are set to the same value, fixing the height. For
                // example, 24 dp at density 2.75 floors to 66 px.
                weight_input.setMinHeight((int) Math.floor(scale * 24));
                weight_input.setMaxHeight((int) Math.floor(scale * 24));
                for (TextView output : outputs) {
                    output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                }
                break;
            case 3:
            case 4:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                rear_width.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                front_width.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                weight_distribution.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                rear.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                front.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                weight_input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                weight_input.setMinHeight((int) Math.floor(scale * 30));
                weight_input.setMaxHeight((int) Math.floor(scale * 30));
                for (TextView output : outputs) {
                    output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                }
                break;
            case 5:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                rear_width.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                front_width.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                weight_distribution.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                rear.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                front.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                weight_input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                weight_input.setMinHeight((int) Math.floor(scale * 50));
                weight_input.setMaxHeight((int) Math.floor(scale * 50));
                for (TextView output : outputs) {
                    output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                }
                break;
            case 6:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                rear_width.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                front_width.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                weight_distribution.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                rear.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                front.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                weight_input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                weight_input.setMinHeight((int) Math.floor(scale * 60));
                weight_input.setMaxHeight((int) Math.floor(scale * 60));
                for (TextView output : outputs) {
                    output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                }
                break;
        }

        rear_tire_width = findViewById(R.id.rear_tire_width);
        front_tire_width = findViewById(R.id.front_tire_width);
        weight_unit = findViewById(R.id.weight_unit);

        // Themes above 20 replace the spinner backgrounds with the mono drawable. Other themes
        // keep the layout's drawable.
        if (design > 20) {
            rear_tire_width.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.spinner_background_mono, null));
            front_tire_width.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.spinner_background_mono, null));
            weight_unit.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.spinner_background_mono, null));
        }

        // Both width spinners use the same tire_widths array, so positions and values match
        // between them.
        rear_width_values = getResources().getStringArray(R.array.tire_widths);
        front_width_values = getResources().getStringArray(R.array.tire_widths);
        weight_types = getResources().getStringArray(R.array.weight_unit);

        mAdapter1 = new CustomArrayAdapter<>(this, rear_width_values);
        rear_tire_width.setAdapter(mAdapter1);
        // Restores the saved choice by value. An empty saved value skips this and leaves the
        // spinner on its first entry.
        int position = mAdapter1.getPosition(rear_width_value);
        if (!rear_width_value.isEmpty()) rear_tire_width.setSelection(position);
        rear_tire_width.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        rear_width_value = rear_width_values[pos];
                        rear_type_position = pos;
                        // Spinners report a selection when they are first laid out. Comparing with
                        // the old position and requiring an existing result keeps that initial
                        // event from recomputing unless the choice really changed.
                        if (rear_old_position != pos && !rearOutput_psi.isEmpty()) doOK();
                        rear_old_position = rear_type_position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );

        mAdapter2 = new CustomArrayAdapter<>(this, front_width_values);
        front_tire_width.setAdapter(mAdapter2);
        int position2 = mAdapter2.getPosition(front_width_value);
        if (!front_width_value.isEmpty()) front_tire_width.setSelection(position2);
        front_tire_width.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        front_width_value = front_width_values[pos];
                        front_type_position = pos;
                        if (front_old_position != pos && !rearOutput_psi.isEmpty()) doOK();
                        front_old_position = front_type_position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );

        mAdapter3 = new CustomArrayAdapter<>(this, weight_types);
        weight_unit.setAdapter(mAdapter3);
        int position3 = mAdapter3.getPosition(weight_type);
        if (!weight_type.isEmpty()) weight_unit.setSelection(position3);
        weight_unit.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        weight_type = weight_types[pos];
                        weight_type_position = pos;
                        if (weight_old_position != pos && !rearOutput_psi.isEmpty()) doOK();
                        weight_old_position = weight_type_position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );

        seekBar = findViewById(R.id.seekBar);
        // Progress is set before the listener is attached, so the two share labels are filled by
        // hand right after.
        seekBar.setProgress(weight_factor);
        rear.setText(rearTire + weight_factor+"%");
        front.setText(frontTire + (100-weight_factor)+"%");
        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Labels follow the thumb live. For example, progress 60 shows rear 60%
                        // and front 40%. The recalculation waits until the touch ends.
                        weight_factor = progress;
                        rear.setText(rearTire + weight_factor+"%");
                        front.setText(frontTire + (100-weight_factor)+"%");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Recomputes once per drag, and only if results are already shown.
                        if (!rearOutput_psi.isEmpty()) doOK();
                    }
                }
        );

        // x always keeps '.', and this choice only affects what is displayed and the label of the
        // point key.
        point = CheckForComma.isComma(this)? getString(R.string.comma) : ".";

        // Keypad styling needs the laid-out views, so doLayout runs on the first global layout.
        // The listener then removes itself so later layout passes do not rerun it.
        final LinearLayout test = findViewById(R.id.LinearLayout09);
        test.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        doLayout();
                        test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        webView = findViewById(R.id.tview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setFixedFontFamily("sans");
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // The help page text size follows the size class: larger for classes 5 and 6, smaller for
        // 1 and 2, and the WebView default for 3 and 4.
        if (screensize > 4) {
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        }
        else if (screensize < 3) {
            webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        }
    }

    // Binds and styles the fourteen keypad buttons. It sets touch and click listeners, text size
    // by size class, margins and backgrounds by theme, and text colors of the labels and results.
    // It also sets the colors later used by the help page.
    private void doLayout() {
        button = new Button[14];
        button[0] = this.findViewById(R.id.b0);
        button[1] = this.findViewById(R.id.b1);
        button[2] = this.findViewById(R.id.b2);
        button[3] = this.findViewById(R.id.b3);
        button[4] = this.findViewById(R.id.b4);
        button[5] = this.findViewById(R.id.b5);
        button[6] = this.findViewById(R.id.b6);
        button[7] = this.findViewById(R.id.b7);
        button[8] = this.findViewById(R.id.b8);
        button[9] = this.findViewById(R.id.b9);
        button[10] = this.findViewById(R.id.bpt);
        button[11] = this.findViewById(R.id.ball_clear);
        button[12] = this.findViewById(R.id.bclear);
        button[13] = this.findViewById(R.id.bok);
        // The point key shows the locale comma when that is the decimal mark, and a raised-dot
        // character otherwise.
        if (point.equals(this.getString(R.string.comma))) {
            button[10].setText(point);
        }
        else button[10].setText("\u0387");

        // Every button shares one touch listener for feedback and one click listener that
        // dispatches on the view id.
        for (Button value : button) {
            value.setOnTouchListener(myOnTouchLister);
            value.setOnClickListener(btn1Listener);
            value.setTypeface(roboto);
            switch (screensize) {
                case 1:
                case 2:
                    value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    break;
                case 3:
                case 4:
                    value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    break;
                case 5:
                    value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    break;
                case 6:
                    value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                    break;
            }
        }

        // Margins apply only to themes above 17. Theme 18 reads its margin in dp from
        // layout_values[16], 19 and 20 use 3 dp, and themes above 20 get 0 dp.
        if (design > 17) {
            int pixels = 0;
            if (design == 18) {
                pixels = Integer.parseInt(layout_values[16]);
            }
            else if (design <= 20) pixels = 3;
            int dps_in_pixels = Utils.dpToPixels(this, pixels);
            for(Button btn : button) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) btn.getLayoutParams();
                p.setMargins(dps_in_pixels, dps_in_pixels, dps_in_pixels, dps_in_pixels);
                btn.setLayoutParams(p);
                btn.setPadding(0, 0, 0, 0);
            }
        } else {
            for(Button btn : button) {
                btn.setPadding(0, 0, 0, 0);
            }
        }

        // Mono themes and custom mono layouts pick one of four drawables from the borders and
        // pressed-color settings. Other themes are styled by Buttons.
        for(Button btn : button) {
                //Button style
            if (this.design > 20 || custom_mono) {
                btn.setBackgroundResource(mono_borders ? (pressed_color ? R.drawable.round_bk : R.drawable.round_bk_light) : (pressed_color ?
                        R.drawable.no_corner : R.drawable.no_corner_light));
                // Theme 18 uses the custom text color at index 14. Themes 22 and 38 to 43 use
                // white, and all other mono themes use black.
                btn.setTextColor(this.design == 18 ? Color.parseColor(layout_values[14]) : (this.design == 22 || (this.design > 37 && this.design < 44) ? Color.WHITE : Color.BLACK));
            } else Buttons.doButtons(btn, this, design, threed, layout_values);
        }

        LinearLayout mylayout = findViewById(R.id.LinearLayout09);
        if (this.design > 20) {
            MonoThemes.doLinearLayoutBackground(this, this.design, mylayout);
            MonoThemes.doTextViewTextColor(this, this.design, header);
            MonoThemes.doTextViewTextColor(this, this.design, rear_width);
            MonoThemes.doTextViewTextColor(this, this.design, front_width);
            MonoThemes.doTextViewTextColor(this, this.design, weight_distribution);
            MonoThemes.doTextViewTextColor(this, this.design, rear);
            MonoThemes.doTextViewTextColor(this, this.design, front);
            MonoThemes.doTextViewTextColor(this, this.design, weight_input);
            for (TextView output : outputs) {
                MonoThemes.doTextViewTextColor(this, this.design, output);
            }
            // These colors feed the WWW and ZZZ placeholders of the help page, matching the
            // white-text themes chosen above.
            this.text_color = (this.design == 22 || (this.design > 37 && this.design < 44)) ? "#FFFFFF" : "#000000";
            // Masking with 0xFFFFFF drops the alpha byte, so 0xFF373737 becomes "#373737", a valid
            // CSS color.
            this.background_color = String.format("#%06X", (0xFFFFFF & MonoThemes.thecolors(this, this.design)));
        } else {
            StandardThemes.doLinearLayoutBackground(mylayout, this.design, threed, layout_values);
            StandardThemes.doTitleTextViews(header, this.design,layout_values);
            StandardThemes.doTitleTextViews(rear_width, this.design,layout_values);
            StandardThemes.doTitleTextViews(front_width, this.design,layout_values);
            StandardThemes.doTitleTextViews(weight_distribution, this.design,layout_values);
            StandardThemes.doTitleTextViews(rear, this.design,layout_values);
            StandardThemes.doTitleTextViews(front, this.design,layout_values);
            StandardThemes.doTitleTextViews(weight_input, this.design,layout_values);
            for(TextView output : outputs){
                StandardThemes.doTitleTextViews(output, this.design,layout_values);
            }
            this.text_color = StandardThemes.doWebTextColor(this.design,layout_values);
            this.background_color = StandardThemes.doWebBackgroundColor(design, threed, layout_values);
            // Themes outside 13 to 16 get 7 dp side margins on both table rows, plus a 2 dp top
            // margin on the first row.
            if (this.design < 13 || this.design > 16) {
                TableRow r1 = findViewById(R.id.TableLayout02);
                TableRow r2 = findViewById(R.id.TableLayout01);
                ViewGroup.MarginLayoutParams p1 = (ViewGroup.MarginLayoutParams) r1.getLayoutParams();
                ViewGroup.MarginLayoutParams p2 = (ViewGroup.MarginLayoutParams) r2.getLayoutParams();
                p1.setMargins(Utils.dpToPixels(this,7),Utils.dpToPixels(this,2),Utils.dpToPixels(this,7),0);
                p2.setMargins(Utils.dpToPixels(this,7),0,Utils.dpToPixels(this,7),0);
            }
        }
    }

    // Shows an ad when Check4Ads allows it, with ad audio muted and any failure ignored. It then
    // loads the font, keeps the context and vibration helper, reads the caller tag, and marks the
    // result bundle as notback.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            if (Check4Ads.doCheck4Ads(this)) {
                MobileAds.setAppVolume(0.0F);
                com.lanrerel.android.calculator.AdManager.getAd().show((this));
            }
        } catch (Exception e) {
        }

        super.onCreate(savedInstanceState);
        // The font must be loaded here, before onStart applies it to every text view and button.
        roboto = ResourcesCompat.getFont(this, R.font.roboto);

        context = this;
        vibrationHelper = new Vibration(this);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if(extras !=null)
        {
            // Only the "from" extra is read. A missing extra leaves sourcepoint empty, which
            // switches onStart and onCreateOptionsMenu to the stripped-down layout.
            sourcepoint = extras.getString("from", "");
        }

        // notback tells the calling screen that this activity closed by navigation rather than by
        // the back key.
        bundle.putString("back_key","notback");
    }

    // The menu is only shown when the activity came from inside the app. It relies on the first
    // two items being the contract and remove entries when theme icons are swapped.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (sourcepoint.isEmpty() == false) {
            getMenuInflater().inflate(R.menu.tire_pressure, menu);
            if (this.design > 20) {
                // Themes 22 and 38 to 43 use the grey variants of both icons, matching the exit
                // icon choice in setUpNavigation.
                menu.getItem(1).setIcon(ContextCompat.getDrawable(this, (this.design == 22 || (this.design > 37 && this.design < 44)) ? R.drawable.remove_grey : R.drawable.remove));
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, (this.design == 22 || (this.design > 37 && this.design < 44)) ? R.drawable.contract_grey : R.drawable.contract));
            }
            menu.removeItem(R.id.hide_menu);
        }
        return true;
    }

    // Starts tracking the first back press so onKeyUp can act on release. Auto-repeat events are
    // consumed without effect.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts only on a tracked, uncancelled release, so a press that started elsewhere or was
        // cancelled does not navigate.
        if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled() && event.isTracking()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // Menu ids go through the same router as drawer items before the default handling.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        getMenuItems(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Cleanup only matters when click sounds are on. It releases the player and puts back the
        // music volume saved in the touch listener.
        if (click) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            // The AudioManager is fetched lazily because it may not exist yet if no key was
            // touched.
            if (mAudioManager == null) mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    // Releases the click player and restores the music volume as onDestroy does. It then records
    // the current drawer preference and saves all state, so the next onStart finds no change to
    // restart for.
    @Override
    protected void onPause() {

        super.onPause();

        if (click) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (mAudioManager == null) mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        userVolume, 0);
                userVolumeChanged = false;
            }
        }

        previous_include_more_calcs = include_more_calcs;
        writeInstanceState(this);
    }

    // Reloads state and settings, then defers the help page load with post so the WebView is
    // attached when the page is built. It also writes the saved entry and results back into their
    // views.
    @Override
    protected void onResume() {

        super.onResume();

        if (!readInstanceState(this)) {
            setInitialState();
        }

        getPrefs();

        // The help text replaces the XXX placeholder. Its "turquoise" color words are swapped for
        // the mono theme's color, or for blue when the black-background setting meets a white
        // background.
        webView.post(new Runnable() {
            public void run() {
                webView.setVisibility(View.VISIBLE);

                String htmlSource = TirePressure.this.getMyString(R.string.Pressure);
                String changed_text;

                if (TirePressure.this.design > 20) {
                    changed_text = MonoThemes.myhexcolors(TirePressure.this.context, TirePressure.this.design);
                    htmlSource = htmlSource.replace("turquoise", changed_text);
                } else if (TirePressure.this.black_background && Check4WhiteBackground.isWhite(TirePressure.this.context)) {
                    changed_text = "blue";
                    htmlSource = htmlSource.replace("turquoise", changed_text);
                }
                webView.loadDataWithBaseURL("file:///android_asset/", instructions.replace("XXX",
                        htmlSource).replace("WWW", text_color).replace("ZZZ",background_color), "text/html", "utf-8", null);
            }
        });


        // The entry is shown with the display point, while x keeps '.' for parsing.
        weight_input.setText(weight_header + x.replace(".",point));
        outputs[4].setText(rearOutput_psi);
        outputs[5].setText(rearOutput_bar);
        outputs[7].setText(frontOutput_psi);
        outputs[8].setText(frontOutput_bar);
    }

    // Gives press feedback on touch down: vibration unless it is set for after the click, and an
    // optional click sound. Returning false lets the click listener still run.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // was_clicked gates the feedback so extra touch events before ACTION_UP do not
                // repeat it.
                if (!was_clicked) {
                    was_clicked = true;
                    if (vibration_mode && vibrate_after == false) vibrationHelper.doSetVibration(vibration);
                    if (click) {
                        if (mAudioManager == null) mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // The music stream is raised to its maximum only when no music is playing
                        // and the user's level is not already saved, so the level restored later
                        // is the original one.
                        if (!mAudioManager.isMusicActive()) {
                            if (!userVolumeChanged) {
                                userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                                userVolumeChanged = true;
                            }
                        }
                        // Each press stops and frees the previous player before creating a new
                        // one, so at most one click player exists at a time.
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        mediaPlayer = MediaPlayer.create(context, R.raw.click);
                        // Maps the 0 to 100 setting onto a logarithmic gain of 1 minus log(100 −
                        // volume) / log(100). For example, 90 gives 1 − 0.5 = 0.5, 50 gives about
                        // 0.15, and 0 gives silence.
                        double log1=Math.log(MAX_VOLUME-TirePressure.this.soundVolume)/Math.log(MAX_VOLUME);
                        float log2=(float)(1 - log1);
                        mediaPlayer.setVolume(log2,log2);
                        mediaPlayer.start();
                    }
                }
            }
            // Releasing the finger rearms feedback for the next touch and stops a vibration
            // started on touch down.
            if (action == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if (vibration_mode && vibrate_after == false) vibrationHelper.doCancelVibration();
            }
            return false;
        }
    };

    // Maps each keypad id to its action. When vibration is set for after the click, it vibrates
    // once the action has run.
    private final View.OnClickListener btn1Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.b0:
                    doNumber(0);
                    break;
                case R.id.b1:
                    doNumber(1);
                    break;
                case R.id.b2:
                    doNumber(2);
                    break;
                case R.id.b3:
                    doNumber(3);
                    break;
                case R.id.b4:
                    doNumber(4);
                    break;
                case R.id.b5:
                    doNumber(5);
                    break;
                case R.id.b6:
                    doNumber(6);
                    break;
                case R.id.b7:
                    doNumber(7);
                    break;
                case R.id.b8:
                    doNumber(8);
                    break;
                case R.id.b9:
                    doNumber(9);
                    break;
                case R.id.bpt:
                    doDecimalpoint();
                    break;
                case R.id.ball_clear:
                    doAllclear();
                    break;
                case R.id.bclear:
                    doClear();
                    break;
                case R.id.bok:
                    doOK();
                    break;
            }
            // This path complements the touch listener, which skips vibration when vibrate_after
            // is set.
            if (vibration_mode && vibrate_after) vibrationHelper.doSetVibration(vibration);
        }
    };

    // Spinner adapter that renders both the closed spinner and its dropdown rows with the
    // spinner_text layout. It centers the text in the app font and sizes it by the activity's
    // screen size class.
    class CustomArrayAdapter<T> extends ArrayAdapter<T> {

        public CustomArrayAdapter(Context context, T[] objects) {
            super(context, R.layout.spinner_text, objects);
        }

        /**
         * Dropdown rows reuse getView's layout, then get colors. They are black rows with white
         * text when the black-background setting meets a non-white background, and white rows with
         * black text otherwise.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView tv = view.findViewById(R.id.text1);

            tv.setTypeface(roboto);
            tv.setGravity(Gravity.CENTER);

            if (black_background) {
                if (!Check4WhiteBackground.isWhite(context)) {
                    tv.setBackgroundColor(getResources().getColor(R.color.Black));
                    tv.setTextColor(getResources().getColor(R.color.White));
                } else {
                    tv.setBackgroundColor(getResources().getColor(R.color.White));
                    tv.setTextColor(getResources().getColor(R.color.Black));
                }
            } else {
                tv.setBackgroundColor(getResources().getColor(R.color.White));
                tv.setTextColor(getResources().getColor(R.color.Black));
            }

            float heightf;
            final float  scale = getResources().getDisplayMetrics().density;
            switch (screensize) {
                case 1:
                case 2:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    heightf = 18f;
                    break;
                case 3:
                case 4:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    heightf = 20f;
                    break;
                case 5:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    heightf = 50f;
                    break;
                case 6:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                    heightf = 60f;
                    break;
                default:
                    return view;
            }
            // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 18 dp at
            // density 2.75 gives 49.5 + 0.5 = 50 px. An unknown size class returns earlier without
            // a minimum height.
            int heighti = (int) (heightf * scale + 0.5f);
            tv.setMinHeight(heighti);
            return view;
        }

        /**
         * The closed spinner view gets the same typeface, centering and sizes as the dropdown rows
         * but keeps its layout colors.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView tv = view.findViewById(R.id.text1);

            tv.setTypeface(roboto);
            tv.setGravity(Gravity.CENTER);

            float heightf;
            final float  scale = getResources().getDisplayMetrics().density;
            switch (screensize) {
                case 1:
                case 2:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    heightf = 18f;
                    break;
                case 3:
                case 4:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    heightf = 20f;
                    break;
                case 5:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    heightf = 50f;
                    break;
                case 6:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                    heightf = 60f;
                    break;
                default:
                    return view;
            }
            int heighti = (int) (heightf * scale + 0.5f);
            tv.setMinHeight(heighti);
            return view;
        }
    }
}
