/*
 * Hosts a keypad-driven geodesic calculator on the WGS84 ellipsoid. A spinner picks one of four
 * operations (type_position 1 to 4), doLayouts inflates that operation's form, and keypad buttons
 * edit the shared text buffer x that belongs to the field inputs[input_location]. doNext checks
 * and commits that field and moves on. When the last field is filled it computes distance and
 * bearings with GeodeticCalculator, or the end point after a bearing and distance, either inline
 * or on a single-thread executor behind a progress dialog. DMS text and place names come from
 * other activities through onActivityResult, are saved with writeInstanceState and are applied in
 * onResume; form state lives in a private SharedPreferences file, while appearance comes from the
 * default preferences read by getPrefs.
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import org.gavaghan.geodesy.Ellipsoid;
import org.gavaghan.geodesy.GeodeticCalculator;
import org.gavaghan.geodesy.GeodeticCurve;
import org.gavaghan.geodesy.GlobalCoordinates;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The suppressed lints match code below: the touch listener returns false without calling
 * performClick, drawer and toast gravities use LEFT rather than START, and writeInstanceState uses
 * commit instead of apply.
 */
@SuppressLint({"ClickableViewAccessibility", "RtlHardcoded", "ApplySharedPref"})
public class GeodesicDistance extends AppCompatActivity {
    // Name of the private preferences file that readInstanceState and writeInstanceState use for
    // form state (operation, buffer, field index, mode flags); appearance settings are read from
    // the default preferences in getPrefs instead.
    public static final String PREFERENCES_FILE = "GeodesicPrefs";
    // Request code for the DMS entry activity started by doDMS; onActivityResult takes its
    // "result" extra as the new buffer x.
    public static final int DMS_RESULT = 1;
    // Request code for the place picker started by doLocation; onActivityResult takes its "value"
    // extra as the new buffer x. Any other request code is treated as a child returning with a
    // "source" extra.
    public static final int LOCATION_RESULT = 2;
    // mAdapter1 feeds the operation spinner spin1 and is built in onStart; mAdapter2 to mAdapter4
    // are rebuilt by each doPositionNLayout, so what they hold (hemisphere letters or the unit
    // list) depends on the form shown.
    protected ArrayAdapter<CharSequence> mAdapter1;
    protected ArrayAdapter<CharSequence> mAdapter2;
    protected ArrayAdapter<CharSequence> mAdapter3;
    protected ArrayAdapter<CharSequence> mAdapter4;
    NavigationView mNavigationView;
    String[] layout_values;
    String[] thecustom_colors;
    Dialog progressDialog;
    Snackbar toast_snackBar;
    TextView header;
    TextView lat_title1;
    TextView long_title1;
    TextView lat_title2;
    TextView long_title2;
    TextView output_title;
    TextView lat_input1;
    TextView long_input1;
    TextView lat_input2;
    TextView long_input2;
    TextView output;
    // spin1 selects the operation; spin2 to spin5 are looked up again by each form and change
    // meaning with it: hemisphere pickers in layout 1, hemisphere pickers plus the distance unit
    // spin4 in layout 2, and the distance unit spin2 alone in layout 4.
    Spinner spin1;
    Spinner spin2;
    Spinner spin3;
    Spinner spin4;
    Spinner spin5;
    RadioGroup rGroup;
    ScrollView sv;
    // The two buttons of the coordinate-mode group, index 0 for decimal degrees and index 1 for
    // DMS; layouts 1 and 2 fetch and tint them again each time they are wired.
    AppCompatRadioButton[] rb = new AppCompatRadioButton[2];
    // Field views of the current form in entry order, indexed by input_location. The last element
    // is always the output view, so the length is 5 for layouts 1 and 2, 3 for layout 3 and 4 for
    // layout 4.
    TextView[] inputs;
    // Keypad buttons of the current form; the length (18, 16, 3 or 15) depends on the layout, and
    // doSetupButtons styles and wires every element, so each one must be found in the inflated
    // view.
    Button[] button;
    WebView wv;
    String[] types;
    // Hemisphere choices for the latitude and longitude spinners; doConvert2DecDegrees negates the
    // value when position 1 (S or W) is selected.
    String[] hem1_types = {"N", "S"};
    String[] hem2_types = {"E", "W"};
    LinearLayout geodesic_operations_container;
    Vibration vb;
    private Toast toast = null;
    TextView loc_title1;
    TextView loc_title2;
    TextView loc_input1;
    TextView loc_input2;
    // Result cells of the distance table in layouts 1 and 3; doNext writes only indices 0 to 2
    // (distance lines, initial bearing, final bearing).
    TextView[] results;
    TableLayout table_results;
    TextView bearing_title;
    TextView distance_title;
    TextView bearing_input;
    TextView distance_input;
    private DrawerLayout mDrawerLayout;
    // Theme colours as #RRGGBB strings; onStart replaces them from the theme, and they fill the
    // intro HTML and the radio tints, so they must stay parseable by Color.parseColor.
    String background_color = "#373737";
    String text_color = "#FFFFFF";
    String checked_color = "#008000";
    // Label of the chosen operation; onStart looks up its position in mAdapter1 by text to restore
    // spin1, and only when the label is not empty.
    String operation_type = "";
    // type_position is the index chosen in spin1: 0 shows only the intro web view, 1 to 4 select
    // the four forms. input_location is the index in inputs of the field being typed; doNext
    // advances it and doAllclear sets it back to 0.
    int type_position = 0, input_location = 0;
    // Text buffer of the active field, always with a dot as decimal separator; views show it with
    // point swapped in, and doNext parses it with Double.parseDouble.
    String x = "";
    // Start and end coordinates in signed decimal degrees, south and west negative, filled by
    // doNext just before a computation.
    double latitude1 = 0, longitude1 = 0, latitude2 = 0, longitude2 = 0;
    // decimal_degrees picks decimal versus DMS entry. dms_made and location_made mark that
    // onActivityResult put a returned value in x, so onResume copies it into the active field once
    // and clears the flag. with_scrollview records that a scrolling small-screen variant was
    // inflated.
    boolean decimal_degrees = true, dms_made = false, location_made = false, with_scrollview = false;
    Typeface roboto;
    // point is the separator shown to the user, a dot or the localized comma resource;
    // location_value holds the place text handed to the background lookup.
    String point = ".", location_value;
    // HTML template for the intro web view; onStart replaces XXX with the intro text, WWW with
    // text_color and ZZZ with background_color, and loads it with the asset folder as base URL so
    // the stylesheet link resolves.
    final String instructions = "<html><head><LINK href=\"file:///android_asset/css/myStyle10.css\" type=\"text/css\" rel=\"stylesheet\"/><style>body{color: WWW; background-color: ZZZ;}" + "</style></head><body><p>XXX</p></body></html>";
    // screensize is a size bucket from 1 to 6 that picks text sizes and heights; design is the
    // theme number, where values above 20 are mono themes and 18 the custom layout; decimals is
    // the digit count passed to FormatNumber; vibration is passed to Vibration.doSetVibration.
    int screensize = 0, design = 19, decimals = 4, vibration = 3;
    boolean screen_on = false, full_screen = false, vibration_mode = true, vibrate_after = false, threed = true,
            decimal_mark = false, buttons_bold = false, directback = false, custom_colors = false,
            mono_borders = true, pressed_color = true, black_background = false, paused = false;
    // onStart compares include_more_calcs from preferences with previous_include_more_calcs from
    // saved state; when they differ the activity restarts through doMakeNewActivity.
    String include_more_calcs = "", previous_include_more_calcs = "";
    // Extras returned to the caller on leaving: onCreate sets back_key to notback, and source is
    // set to direct or indirect on exit.
    Bundle bundle = new Bundle();
    // Value of the "from" extra; when empty, the toolbar, drawer and options menu are left out.
    String sourcepoint = "";
    boolean actionbar = true, menu_alphabetic_sorting = false, custom_layout = false, custom_mono = false;
    AudioManager mAudioManager;
    MediaPlayer mp;
    // click enables the key sound; was_clicked lets only the first ACTION_DOWN before an ACTION_UP
    // vibrate and play.
    boolean click = false, was_clicked = false;
    private Context context;
    // Scale of the logarithmic key-click volume curve in myOnTouchLister; soundVolume comes from
    // preferences on the same 0 to 100 scale.
    private static final int MAX_VOLUME = 100;
    int soundVolume = 50;
    // Music stream volume saved before the touch listener raised it to maximum; userVolumeChanged
    // says it still has to be put back in onPause or onDestroy.
    int userVolume;
    boolean userVolumeChanged = false;

    // Touch feedback for every keypad button: on press it vibrates unless vibration is set to come
    // after the click, and plays the click sound when enabled. Returning false lets the event go
    // on to the click listener, so the key action still runs.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Further ACTION_DOWN events before the matching ACTION_UP give no extra feedback.
                if (!was_clicked) {
                    was_clicked = true;
                    if (vibration_mode && !vibrate_after)
                        vb.doSetVibration(vibration);
                    if (click) {
                        if (mAudioManager == null)
                            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // The stream is raised to maximum once, and only when no music is playing;
                        // the saved level is restored in onPause or onDestroy.
                        if (!mAudioManager.isMusicActive() && !userVolumeChanged) {
                            userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                            userVolumeChanged = true;
                        }
                        // The previous player is stopped and released before a new one is created,
                        // so at most one MediaPlayer is held at a time.
                        if (mp != null) {
                            if (mp.isPlaying())
                                mp.stop();
                            mp.reset();
                            mp.release();
                            mp = null;
                        }
                        mp = MediaPlayer.create(context, R.raw.click1);
                        // Logarithmic curve: soundVolume 50 gives 1 - ln 50 / ln 100 = 1 - 3.912 /
                        // 4.605, about 0.15; soundVolume 0 gives 0.
                        float left_volume = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
                        mp.setVolume(left_volume, left_volume);
                        mp.start();
                    }
                }
            }
            // Release arms the press guard again and stops a vibration started on press.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if (vibration_mode && !vibrate_after)
                    vb.doCancelVibration();
            }
            return false;
        }
    };

    // Dispatches key clicks by view id: button1 to button10 type the digits 0 to 9, button11 the
    // decimal point, button12 and button17 clear all, button13 deletes one character, button14 the
    // minus sign, button15 and button18 go to the next field, button16 opens DMS entry and
    // button19 the place picker.
    private final View.OnClickListener btn1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button1)
                doNumber(0);
            else if (v.getId() == R.id.button2)
                doNumber(1);
            else if (v.getId() == R.id.button3)
                doNumber(2);
            else if (v.getId() == R.id.button4)
                doNumber(3);
            else if (v.getId() == R.id.button5)
                doNumber(4);
            else if (v.getId() == R.id.button6)
                doNumber(5);
            else if (v.getId() == R.id.button7)
                doNumber(6);
            else if (v.getId() == R.id.button8)
                doNumber(7);
            else if (v.getId() == R.id.button9)
                doNumber(8);
            else if (v.getId() == R.id.button10)
                doNumber(9);
            else if (v.getId() == R.id.button11)
                doDecimalPoint();
            else if (v.getId() == R.id.button12 || v.getId() == R.id.button17)
                doAllclear();
            else if (v.getId() == R.id.button13)
                doClear();
            else if (v.getId() == R.id.button14)
                doMinus();
            else if (v.getId() == R.id.button15 || v.getId() == R.id.button18)
                doNext();
            else if (v.getId() == R.id.button16)
                doDMS();
            else if (v.getId() == R.id.button19)
                doLocation();

            // When vibration is set to follow the click it fires here, after the key action,
            // instead of on touch down; a failing vibration call is ignored.
            if (vibration_mode && vibrate_after) {
                try {
                    vb.doSetVibration(vibration);
                } catch (Exception ignored) {
                }
            }
        }
    };

    // Restarts entry of the current form: empties the buffer, returns to field 0, writes that
    // field's placeholder (decimal or DMS latitude, or location) and empties every other field,
    // output included. Layouts 1 and 3 also bring back the output view in place of the results
    // table.
    private void doAllclear() {
        x = "";
        input_location = 0;
        if (type_position == 1 || type_position == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (decimal_degrees)
                    inputs[0].setText(Html.fromHtml(getString(R.string.latitude), Html.FROM_HTML_MODE_LEGACY));
                else
                    inputs[0].setText(Html.fromHtml(getString(R.string.latitude_d), Html.FROM_HTML_MODE_LEGACY));
            } else {
                if (decimal_degrees)
                    inputs[0].setText(Html.fromHtml(getString(R.string.latitude)));
                else
                    inputs[0].setText(Html.fromHtml(getString(R.string.latitude_d)));
            }
            if (type_position == 1) {
                inputs[4].setVisibility(View.VISIBLE);
                table_results.setVisibility(View.GONE);
            }
        } else if (type_position == 3 || type_position == 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                inputs[0].setText(Html.fromHtml(getString(R.string.location), Html.FROM_HTML_MODE_LEGACY));
            else
                inputs[0].setText(Html.fromHtml(getString(R.string.location)));
            if (type_position == 3) {
                inputs[2].setVisibility(View.VISIBLE);
                table_results.setVisibility(View.GONE);
            }
        }
        // Starts at 1 because field 0 has just been given its placeholder.
        for (int i = 1; i < inputs.length; i++)
            inputs[i].setText("");
        // Only the coordinate forms, layouts 1 and 2, have a scrolling variant.
        if ((type_position == 1 || type_position == 2) && with_scrollview)
            sv.scrollTo(0, 0);
    }

    // Shows a modal progress dialog and starts the place-name lookup on a new single-thread
    // executor, which is passed along with the activity and the text. The key listener consumes
    // back and outside touches do not cancel, so the dialog stays until it is dismissed in code.
    private void doBackgroundVerification(String location) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        progressDialog = CustomProgressBar.getProgressDialog(this, design, 2);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // requireNonNull throws if the dialog has no window; the transparent background leaves
        // only the progress view visible.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(R.drawable.transparent);
        progressDialog.show();

        // looks up the location's coordinates off the UI thread
        executor.execute(new GeodesicDistanceClosure21(this, location, executor));
    }

    // Deletes the last character of the buffer and redraws the field, showing the placeholder
    // again once the buffer is empty. Layout 1 allows it only in decimal mode, layout 3 never, and
    // branch order matters for layout 2: its DMS case is tested before its general case.
    private void doClear() {
        if (type_position == 1 && decimal_degrees) {
            if (x.isEmpty())
                return;
            x = x.substring(0, x.length() - 1);
            if (x.isEmpty())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude), Html.FROM_HTML_MODE_LEGACY));
                else
                    inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude)));
            else
                inputs[input_location].setText(x);
        } else if (type_position == 2 && !decimal_degrees) {
            // Layout 2 in DMS mode: coordinates at indices 0 and 1 arrive whole from the DMS
            // activity, so only bearing and distance can lose characters.
            if (input_location > 1 && !x.isEmpty()) {
                x = x.substring(0, x.length() - 1);
                if (x.isEmpty())
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude), Html.FROM_HTML_MODE_LEGACY));
                    else
                        inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude)));
                else
                    inputs[input_location].setText(x);
            }
        } else if (type_position == 2) {
            // Layout 2 in decimal mode: every field is typed on the keypad, so every field can be
            // shortened.
            if (x.isEmpty())
                return;
            x = x.substring(0, x.length() - 1);
            if (x.isEmpty())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude), Html.FROM_HTML_MODE_LEGACY));
                else
                    inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude)));
            else
                inputs[input_location].setText(x);

        } else if (type_position == 4) {
            // Layout 4: index 0 is the place name and is not edited here.
            if (input_location > 0 && !x.isEmpty()) {
                x = x.substring(0, x.length() - 1);
                if (x.isEmpty())
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude), Html.FROM_HTML_MODE_LEGACY));
                    else
                        inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude)));
                else
                    inputs[input_location].setText(x);
            }
        }
    }

    // Formats signed decimal degrees as whole degrees, whole minutes and seconds at one decimal,
    // plus a hemisphere letter when coordinate is 1 (N or S) or 2 (E or W). Example: -33.8688 with
    // coordinate 1 becomes 33.8688, degree 33, remainder 0.8688, minutes 52.128, whole minutes 52,
    // seconds 0.128 × 60 = 7.68 rounded to 7.7, giving 33° 52' 7.7" S.
    private String doConvert2DMS(double degrees, int coordinate) {
        // ddd° mm' ss" H
        BigDecimal number = new BigDecimal(degrees);
        if (degrees < 0)
            number = number.negate();

        // get the degrees
        BigDecimal degree = new BigDecimal(number.intValue());
        // Only the fraction of a degree remains after this step.
        number = number.subtract(degree);

        // get the minutes
        BigDecimal minutes = number.multiply(new BigDecimal("3600")).
                divide(new BigDecimal("60"), new MathContext(308, RoundingMode.HALF_UP));
        // minutes is the fraction times 60 (times 3600, divided by 60) at 308 significant digits;
        // intValue truncates, which is the floor because the value is never negative here.
        int whole_minutes = minutes.intValue();

        // get the seconds
        BigDecimal seconds = minutes.subtract(new BigDecimal(whole_minutes)).multiply(new BigDecimal("60")).setScale(1, RoundingMode.HALF_UP);
        // Seconds are the leftover fraction of a minute times 60 at scale 1; toPlainString keeps
        // the text free of exponent notation.
        String txt = degree.intValue() + "° " + whole_minutes + "' " + seconds.toPlainString() + "\"";
        // Any coordinate value other than 1 or 2 leaves the text without a hemisphere letter.
        if (coordinate == 1) {
            if (degrees < 0)
                txt += " S";
            else
                txt += " N";
        } else if (coordinate == 2) {
            if (degrees < 0)
                txt += " W";
            else
                txt += " E";
        }
        return txt;
    }

    // Parses DMS text back to decimal degrees, with the sign taken from the hemisphere spinner
    // rather than the text. Example: 33° 52' 7.7" loses its whitespace, ° and ' turn into commas
    // and the double quote is dropped, giving 33,52,7.7; the result is 33 + (52 × 60 + 7.7) / 3600
    // = 33.868806, negated at spinner position 1. Callers turn decimal commas into dots first
    // because commas separate the parts here; text with fewer than three parts throws.
    private double doConvert2DecDegrees(String dms, Spinner spinner) {
        dms = dms.replaceAll("\\s", "");
        dms = dms.replace("°", ",");
        dms = dms.replace("'", ",");
        dms = dms.replace("\"", "");
        String[] split = dms.split(",");
        double DD = Double.parseDouble(split[0]);
        double MM = Double.parseDouble(split[1]);
        double SS = Double.parseDouble(split[2]);
        double result = DD + (((MM * 60) + SS) / 3600);
        int position = spinner.getSelectedItemPosition();
        if (position == 1)
            return -1 * result;
        else
            return result;
    }

    // Converts a distance typed in the unit at the spinner position to kilometres, as text.
    // Position 0 and any unknown position return the text unchanged; position 1 divides by 1000,
    // so "2500" gives "2.5"; positions 2 and 4 multiply by their factors; position 3 divides by
    // 1093.6132983, so "1093.6132983" gives "1.0". Non-numeric text throws NumberFormatException.
    private String doConvert2Kms(String distance, Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        switch (position) {
            case 0:
            default:
                return distance;
            case 1:
                return Double.toString(Double.parseDouble(distance) / 1000);
            case 2:
                return Double.toString(Double.parseDouble(distance) * 1.609344);
            case 3:
                return Double.toString(Double.parseDouble(distance) / 1093.6132983);
            case 4:
                return Double.toString(Double.parseDouble(distance) * 1.852);
        }
    }

    // Converts a distance in the spinner's unit to metres for calculateEndingGlobalCoordinates.
    // Positions 0, 2, 3 and 4 are first brought to kilometres with the same factors as
    // doConvert2Kms and then multiplied by 1000, so "2.5" at position 0 gives 2500.0; position 1,
    // and any unknown position, returns the parsed number without that final step.
    private double doConvert2Meters(String distance, Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        double result;
        switch (position) {
            case 0:
                result = Double.parseDouble(distance);
                break;
            case 1:
            default:
                return Double.parseDouble(distance);
            case 2:
                result = Double.parseDouble(distance) * 1.609344;
                break;
            case 3:
                result = Double.parseDouble(distance) / 1093.6132983;
                break;
            case 4:
                result = Double.parseDouble(distance) * 1.852;
                break;
        }
        return result * 1000;
    }

    // Reverse of doConvert2Kms for a value in kilometres: 10 with spinner 1 gives "10000.0";
    // spinners 2 and 4 divide by their factors, 3 multiplies, and anything else returns the value
    // unchanged. Double.toString uses exponent form such as 1.0E7 for magnitudes from 10^7 up or
    // below 10^-3, and that text goes on to FormatNumber.
    final String doConvertFromKms(double distance, int spinner) {
        double result;
        switch (spinner) {
            case 1:
                result = distance * 1000;
                break;
            case 2:
                result = distance / 1.609344;
                break;
            case 3:
                result = distance * 1093.6132983;
                break;
            case 4:
                result = distance / 1.852;
                break;
            default:
                result = distance;
                break;
        }
        return Double.toString(result);
    }

    // Splits the pipe-separated custom layout string into layout_values; indices 11, 14 and 16 are
    // read elsewhere (menu text contrast, button text colour, button margin in dp), so the string
    // needs at least 17 parts. CustomMono then decides from the same values whether the custom
    // layout is treated as mono.
    private void doCustom_Layout_Values(String custom_colors) {
        layout_values = custom_colors.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    // Opens the DMS entry activity for the active coordinate field, only in DMS mode. Because &&
    // binds tighter than ||, the condition means layout 1 in any field, or layout 2 in its two
    // coordinate fields. An odd index asks for longitude and an even one for latitude, matching
    // the lat, long, lat, long order of inputs; the text comes back through onActivityResult under
    // DMS_RESULT.
    private void doDMS() {
        if (!decimal_degrees) {
            if (type_position == 1 || type_position == 2 && input_location < 2) {
                Bundle dms_bundle = new Bundle();
                dms_bundle.putString("calctext", "");
                if (type_position == 1) {
                    if (input_location % 2 != 0)
                        dms_bundle.putString("function", "geo_dms_long");
                    else
                        dms_bundle.putString("function", "geo_dms_lat");
                } else if (type_position == 2) {
                    if (input_location % 2 != 0)
                        dms_bundle.putString("function", "geo_dms_long");
                    else
                        dms_bundle.putString("function", "geo_dms_lat");
                }
                Intent myIntent = (new Intent()).setClass(this, DMS.class);
                myIntent.putExtras(dms_bundle);
                startActivityForResult(myIntent, DMS_RESULT);
            }
        }
    }

    // Appends the decimal point to the buffer once, turning an empty buffer or a lone minus into
    // 0. or -0., and the view shows point in place of the dot. Layout 1 takes it only in decimal
    // mode; layout 2 in its coordinate fields only in decimal mode but in bearing and distance
    // always; layout 4 in every field but the place name; layout 3 never.
    private void doDecimalPoint() {
        String val;
        if (type_position == 1 && decimal_degrees) {
            if (x.contains(".")) {
                return;
            } else {
                if (x.isEmpty() || x.equals("-"))
                    val = x + "0.";
                else
                    val = x + ".";
                x = val;
            }
            inputs[input_location].setText(x.replace(".", point));
        } else if (type_position == 2) {
            if (input_location < 2) {
                if (decimal_degrees) {
                    if (x.contains(".")) {
                        return;
                    } else {
                        if (x.isEmpty() || x.equals("-"))
                            val = x + "0.";
                        else
                            val = x + ".";
                        x = val;
                    }
                } else
                    return;
            } else {
                if (x.contains(".")) {
                    return;
                } else {
                    if (x.isEmpty() || x.equals("-"))
                        val = x + "0.";
                    else
                        val = x + ".";
                    x = val;
                }
            }
            inputs[input_location].setText(x.replace(".", point));
        } else if (type_position == 4) {
            if (input_location > 0) {
                if (x.contains("."))
                    return;
                else {
                    if (x.isEmpty() || x.equals("-"))
                        val = x + "0.";
                    else
                        val = x + ".";
                    x = val;
                }
                inputs[input_location].setText(x.replace(".", point));
            }
        }
    }

    final double[] doDistanceBetweenCoordinates(double lat1, double lng1, double lat2, double lng2) {
        GeodeticCurve m;
        m = new GeodeticCalculator().calculateGeodeticCurve(Ellipsoid.WGS84, new GlobalCoordinates(lat1, lng1), new GlobalCoordinates(lat2, lng2));
        // m.getEllipsoidalDistance() is divided by 1000 before it is returned as the distance. The array order is
        // {distance, initial bearing, final bearing}, and doNext reads it in that order.
        double distance = m.getEllipsoidalDistance() / 1000;
        double initial_bearing = m.getAzimuth();
        double final_bearing = m.getReverseAzimuth();

        return new double[]{distance, initial_bearing, final_bearing};
    }

    // Computes the end point for layout 4 from latitude1 and longitude1 as they stand, the bearing
    // in field 1 and the distance in field 2 with the unit from spin2, and returns HTML with the
    // formatted latitude and longitude plus a reverse-geocoded address line when one is found. It
    // runs on the executor thread started by doFindFinalDestinationInBackground.
    private String doFindFinalDestination() {
        String location, latitude, longitude;
        double bearing = Double.parseDouble(inputs[1].getText().toString().replace(",", "."));
        String distance_inputed = inputs[2].getText().toString().replace(",", ".");
        double distance = doConvert2Meters(distance_inputed, spin2);
        GlobalCoordinates m;
        m = doLocationAfterDistance(latitude1, longitude1, bearing, distance);
        location = "";
        // An IOException from the lookup only drops the address line; the coordinates are still
        // returned.
        try {
            if (isNetworkAvailable())
                location = getLocation(m.getLatitude(), m.getLongitude());
        } catch (IOException ignored) {
        }

        // Rounded to decimals digits with point as separator; the other FormatNumber arguments are
        // the same fixed values used for every number shown by this class.
        latitude = FormatNumber.doFormatNumber(Double.toString(m.getLatitude()), point, 1, decimals, false, 15);
        longitude = FormatNumber.doFormatNumber(Double.toString(m.getLongitude()), point, 1, decimals, false, 15);

        String txt = getString(R.string.lat) + " " + latitude + "°<br />" + getString(R.string.longi) + " " + longitude + "°";
        if (!location.isEmpty())
            txt += "<br />" + "<u>" + getString(R.string.location2) + "</u>" + "<br />" + location;
        return txt;
    }

    // Runs doFindFinalDestination on a new single-thread executor behind a progress dialog that
    // ignores outside touches and back, then posts back to the UI thread to dismiss it, shut the
    // executor down and write the HTML into the active field. That field is the output view,
    // because doNext has already moved input_location to 3 before calling this.
    private void doFindFinalDestinationInBackground() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        progressDialog = CustomProgressBar.getProgressDialog(this, design, 1);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(R.drawable.transparent);
        progressDialog.show();

        executor.execute(new Runnable() {
            String result = null;

            @Override
            public void run() {
                // Any exception leaves result null, so the output field keeps its earlier text.
                try {
                    result = doFindFinalDestination();
                } catch (Exception ignored) {
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed whether or not the computation succeeded, before
                        // any result is shown.
                        progressDialog.dismiss();
                        progressDialog = null;

                        ShutdownExecutorService.shutdownAndAwaitTermination(executor);
                        if (result != null)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                inputs[input_location].setText(Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY));
                            else
                                inputs[input_location].setText(Html.fromHtml(result));
                    }
                });
            }
        });
    }

    // Rebuilds the form for type_position: hides the intro, empties the container and inflates the
    // operation's layout, picking a scrolling variant of layouts 1 and 2 on small screens (bucket
    // below 5 and measured size below 5.8). Wiring waits for a one-shot global layout listener
    // that calls the matching doPositionNLayout and then doAllclear, so each rebuild, the one from
    // onStart included, restarts entry at field 0.
    @SuppressLint("InflateParams")
    private void doLayouts() {
        wv.setVisibility(View.GONE);
        geodesic_operations_container.removeAllViews();
        if (type_position == 1) {
            DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view;
                if (screensize < 5 && Screensize.getMySize(this) < 5.8) {
                    view = inflater.inflate(R.layout.geodesic_distance_layout1b, null);
                    with_scrollview = true;
                } else
                    view = inflater.inflate(R.layout.geodesic_distance_layout1a, null);
                geodesic_operations_container.addView(view);
            }
            // geodesic_table must exist in every inflated layout; findViewById would return null
            // and the next line would throw.
            TableLayout test = findViewById(R.id.geodesic_table);
            final ViewTreeObserver observer = test.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    doPosition1Layout();
                    doAllclear();
                    // The listener removes itself so later layout passes do not wipe the form
                    // again.
                    test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else if (type_position == 2) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view;
                if (screensize < 5 && Screensize.getMySize(this) < 5.8) {
                    view = inflater.inflate(R.layout.geodesic_destination_layout1a, null);
                    with_scrollview = true;
                } else
                    view = inflater.inflate(R.layout.geodesic_destination_layout1, null);
                geodesic_operations_container.addView(view);
            }
            TableLayout test = findViewById(R.id.geodesic_table);
            final ViewTreeObserver observer = test.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    doPosition2Layout();
                    doAllclear();
                    test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else if (type_position == 3) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.geodesic_distance_layout2, null);
                geodesic_operations_container.addView(view);
            }
            TableLayout test = findViewById(R.id.geodesic_table);
            final ViewTreeObserver observer = test.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    doPosition3Layout();
                    doAllclear();
                    test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else if (type_position == 4) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.geodesic_destination_layout2, null);
                geodesic_operations_container.addView(view);
            }
            TableLayout test = findViewById(R.id.geodesic_table);
            final ViewTreeObserver observer = test.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    doPosition4Layout();
                    doAllclear();
                    test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    // Opens the place picker for place fields only: layout 3 fields 0 and 1, or layout 4 field 0,
    // since && binds tighter than ||. Without a network it just shows a message; the picked text
    // returns through onActivityResult under LOCATION_RESULT.
    private void doLocation() {
        if (type_position == 3 && input_location < 2 || type_position == 4 && input_location == 0) {
            if (isNetworkAvailable()) {
                Intent myIntent = (new Intent()).setClass(this, GeoDesicLocation.class);
                startActivityForResult(myIntent, LOCATION_RESULT);
            } else
                showLongToast(getString(R.string.internetoff));
        }
    }

    // Solves the direct geodesic problem on WGS84: from a start point, an initial bearing in
    // degrees and a distance in metres it returns the end coordinates.
    private GlobalCoordinates doLocationAfterDistance(double latitude, double longitude, double bearing, double distance) {
        GeodeticCalculator vi;
        GlobalCoordinates sourceLatLng;
        GlobalCoordinates finalLatLng;
        // One-element array handed to vi.calculateEndingGlobalCoordinates as an out parameter. Its contents are not read
        // afterwards.
        double[] finalBearing = new double[1];
        vi = new GeodeticCalculator();
        sourceLatLng = new GlobalCoordinates(latitude, longitude);
        finalLatLng = vi.calculateEndingGlobalCoordinates(Ellipsoid.WGS84, sourceLatLng, bearing, distance, finalBearing);
        return finalLatLng;
    }

    // Restarts the activity with its own intent and no animation; the newactivity extra tells
    // onCreate to keep the saved form state instead of resetting it. overridePendingTransition
    // follows both finish and startActivity so neither transition animates.
    private void doMakeNewActivity() {
        Intent intent = getIntent();
        intent.putExtra("newactivity", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    // Prefixes a minus sign once to a decimal coordinate field; a second press does nothing, so
    // the sign goes away only by deleting back to an empty buffer or clearing. Layout 1 takes it
    // in every field in decimal mode and layout 2 only in its coordinate fields; bearing, distance
    // and DMS fields never get a sign.
    private void doMinus() {
        if (type_position == 1 && decimal_degrees) {
            if (x.contains("-"))
                return;
            else
                x = "-" + x;
            inputs[input_location].setText(x.replace(".", point));
        } else if (type_position == 2 && input_location < 2) {
            if (decimal_degrees) {
                if (x.contains("-"))
                    return;
                else {
                    x = "-" + x;
                    inputs[input_location].setText(x.replace(".", point));
                }
            }
        }
    }

    // Commits the active field, moves to the next, and once the last input of the form is filled
    // runs the computation. An empty buffer or a lone minus is ignored, so each field needs a
    // number first; decimal coordinates are range-checked, and a value out of range shows a
    // message and keeps the field active.
    private void doNext() {
        if (x.isEmpty() || x.equals("-"))
            return;
        if (type_position == 1) {
            // In layout 1 even indices hold latitudes (-90 to 90) and odd ones longitudes (-180 to
            // 180); DMS text is not range-checked here.
            if (decimal_degrees && input_location % 2 == 0) {
                if (Double.parseDouble(x) < -90 || Double.parseDouble(x) > 90) {
                    showLongToast(getString(R.string.dms_decimal));
                    return;
                }
            } else if (decimal_degrees && input_location % 2 > 0) {
                if (Double.parseDouble(x) < -180 || Double.parseDouble(x) > 180) {
                    showLongToast(getString(R.string.longitude_error));
                    return;
                }
            }
            // The buffer starts empty for the next field.
            input_location++;
            x = "";

            // Index 4 means all four coordinates are in; the values are read back from the views
            // rather than from x, after a shown comma is turned back into a dot.
            if (input_location >= 4) {
                if (decimal_degrees) {
                    latitude1 = Double.parseDouble(inputs[0].getText().toString().trim().replace(",", "."));
                    longitude1 = Double.parseDouble(inputs[1].getText().toString().trim().replace(",", "."));
                    latitude2 = Double.parseDouble(inputs[2].getText().toString().trim().replace(",", "."));
                    longitude2 = Double.parseDouble(inputs[3].getText().toString().trim().replace(",", "."));
                } else {
                    // In DMS mode each field's own hemisphere spinner sets the sign.
                    latitude1 = doConvert2DecDegrees(inputs[0].getText().toString().replace(",", "."), spin2);
                    longitude1 = doConvert2DecDegrees(inputs[1].getText().toString().replace(",", "."), spin3);
                    latitude2 = doConvert2DecDegrees(inputs[2].getText().toString().replace(",", "."), spin4);
                    longitude2 = doConvert2DecDegrees(inputs[3].getText().toString().replace(",", "."), spin5);
                }
                // The single output view gives way to the results table until doAllclear swaps
                // them back.
                inputs[4].setVisibility(View.GONE);
                table_results.setVisibility(View.VISIBLE);
                double[] results_str;
                results_str = doDistanceBetweenCoordinates(latitude1, longitude1, latitude2, longitude2);

                // units_type labels each line: index 0 for the kilometre value straight from the
                // calculator, then the doConvertFromKms conversions for spinner positions 2 and 4
                // with the labels at those same indices, so output_list has to follow the unit
                // order of those conversions.
                String[] units_type = getResources().getStringArray(R.array.output_list);
                String distance_txt = FormatNumber.doFormatNumber(Double.toString(results_str[0]), point, 1, decimals, false, 15) + " " + units_type[0];
                String distance_txt2 = "<br />" + FormatNumber.doFormatNumber(doConvertFromKms(results_str[0], 2), point, 1, decimals, false, 15) + " " + units_type[2];
                String distance_txt3 = "<br />" + FormatNumber.doFormatNumber(doConvertFromKms(results_str[0], 4), point, 1, decimals, false, 15) + " " + units_type[4];
                distance_txt = distance_txt + distance_txt2 + distance_txt3;

                // Index 1 is the initial bearing at the start point and index 2 the final bearing
                // at the end point, both in degrees.
                String bearing_txt = FormatNumber.doFormatNumber(Double.toString(results_str[1]), point, 1, decimals, false, 15) + "°";
                String bearing_txt2 = FormatNumber.doFormatNumber(Double.toString(results_str[2]), point, 1, decimals, false, 15) + "°";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    results[0].setText(Html.fromHtml(distance_txt, Html.FROM_HTML_MODE_LEGACY));
                    results[1].setText(Html.fromHtml(bearing_txt, Html.FROM_HTML_MODE_LEGACY));
                    results[2].setText(Html.fromHtml(bearing_txt2, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    results[0].setText(Html.fromHtml(distance_txt));
                    results[1].setText(Html.fromHtml(bearing_txt));
                    results[2].setText(Html.fromHtml(bearing_txt2));
                }

                // Scrolling is posted so it runs after the newly shown table has been laid out.
                if (with_scrollview)
                    sv.post(new Runnable() {
                        @Override
                        public void run() {
                            sv.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
            } else {
                // Not finished yet: the next field gets the placeholder for the current mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (decimal_degrees)
                        inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude), Html.FROM_HTML_MODE_LEGACY));
                    else
                        inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude_d), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    if (decimal_degrees)
                        inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude)));
                    else
                        inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude_d)));
                }
            }
        } else if (type_position == 2) {
            // Layout 2 fields: 0 latitude, 1 longitude, 2 bearing, 3 distance, 4 output.
            if (decimal_degrees && input_location == 0) {
                if (Double.parseDouble(x) < -90 || Double.parseDouble(x) > 90) {
                    showLongToast(getString(R.string.dms_decimal));
                    return;
                }
            } else if (decimal_degrees && input_location == 1) {
                if (Double.parseDouble(x) < -180 || Double.parseDouble(x) > 180) {
                    showLongToast(getString(R.string.longitude_error));
                    return;
                }
            }

            // Leaving the latitude field needs no check beyond the range test above.
            if (input_location == 0) {
                input_location++;
                x = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (decimal_degrees)
                        inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude), Html.FROM_HTML_MODE_LEGACY));
                    else
                        inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude_d), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    if (decimal_degrees)
                        inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude)));
                    else
                        inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude_d)));
                }
            } else {
                // The result has already been computed; further presses do nothing until the form
                // is cleared.
                if (input_location >= 4)
                    return;

                // Bearings above 360 are refused; there is no lower check, but this field cannot
                // take a minus sign.
                if (input_location == 2) {
                    double bearing = Double.parseDouble(x);
                    if (bearing > 360) {
                        showLongToast(getString(R.string.bearing_error));
                        return;
                    }
                }
                // The typed distance goes to kilometres with the unit from spin4 before the limit
                // test; 50000 at position 1 becomes 50 and passes.
                if (input_location == 3) {
                    String distance_inputed = x;
                    double distance_in_kms = Double.parseDouble(doConvert2Kms(distance_inputed, spin4));
                    // Entries above 40000 km are refused and the field stays active.
                    if (distance_in_kms > 40000) {
                        showLongToast(getString(R.string.distance_error));
                        return;
                    }
                }

                input_location++;
                x = "";
                // Field index 4 reached: the start point is read back from the views, the end
                // point is computed with the distance in metres, and the output uses the same
                // format as the input mode, DMS with hemisphere letters from doConvert2DMS in DMS
                // mode.
                if (input_location >= 4) {
                    String latitude, longitude;
                    if (decimal_degrees) {
                        latitude1 = Double.parseDouble(inputs[0].getText().toString().trim().replace(",", "."));
                        longitude1 = Double.parseDouble(inputs[1].getText().toString().trim().replace(",", "."));
                    } else {
                        latitude1 = doConvert2DecDegrees(inputs[0].getText().toString().replace(",", "."), spin2);
                        longitude1 = doConvert2DecDegrees(inputs[1].getText().toString().replace(",", "."), spin3);
                    }
                    double bearing = Double.parseDouble(inputs[2].getText().toString().replace(",", "."));
                    String distance_inputed = inputs[3].getText().toString().replace(",", ".");
                    double distance = doConvert2Meters(distance_inputed, spin4);
                    GlobalCoordinates m;
                    m = doLocationAfterDistance(latitude1, longitude1, bearing, distance);

                    String result;
                    if (decimal_degrees) {
                        latitude = FormatNumber.doFormatNumber(Double.toString(m.getLatitude()), point, 1, decimals, false, 15);
                        longitude = FormatNumber.doFormatNumber(Double.toString(m.getLongitude()), point, 1, decimals, false, 15);
                        result = getString(R.string.lat) + " : " + latitude + "°<br />" + getString(R.string.longi) + " " + longitude + "°";
                    } else {
                        latitude = doConvert2DMS(m.getLatitude(), 1);
                        longitude = doConvert2DMS(m.getLongitude(), 2);
                        result = getString(R.string.lat) + " : " + latitude + "<br />" + getString(R.string.longi) + " " + longitude;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        inputs[input_location].setText(Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY));
                    else
                        inputs[input_location].setText(Html.fromHtml(result));

                    if (with_scrollview)
                        sv.post(new Runnable() {
                            @Override
                            public void run() {
                                sv.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude), Html.FROM_HTML_MODE_LEGACY));
                    else
                        inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude)));
                }
            }
        } else if (type_position == 3) {
            // Layout 3 sends the text of the active place field to the background lookup and
            // leaves input_location unchanged here.
            location_value = inputs[input_location].getText().toString().trim();
            doBackgroundVerification(location_value);
        } else if (type_position == 4) {
            // Layout 4: field 0 is a place name resolved by the background lookup; fields 1 and 2
            // are bearing and distance (unit from spin2) with the same limits as layout 2, and
            // leaving field 2 starts doFindFinalDestinationInBackground.
            if (input_location == 0) {
                location_value = inputs[input_location].getText().toString().trim();
                doBackgroundVerification(location_value);
            } else {
                // Index 3 is the output view, reached once the computation has been started.
                if (input_location >= 3)
                    return;

                    if (input_location == 1) {
                        double bearing = Double.parseDouble(x);
                        if (bearing > 360) {
                            showLongToast(getString(R.string.bearing_error));
                            return;
                        }
                    }
                    if (input_location == 2) {
                        String distance_inputed = x;
                        double distance_in_kms = Double.parseDouble(doConvert2Kms(distance_inputed, spin2));
                        if (distance_in_kms > 40000) {
                            showLongToast(getString(R.string.distance_error));
                            return;
                        }
                    }

                    input_location++;
                    x = "";
                    if (input_location >= 3)
                        doFindFinalDestinationInBackground();
                    else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude), Html.FROM_HTML_MODE_LEGACY));
                        else
                            inputs[input_location].setText(Html.fromHtml(getString(R.string.latitude)));
                    }
            }
        }
    }

    // Appends digit d to the buffer and redraws the field. A zero is refused when the buffer is
    // exactly 0, and at most five digits may follow the point: with 1.2345 the tail .2345 has
    // length 5, so 6 is accepted giving 1.23456, after which the tail is 6 long and more digits
    // are dropped. Layout 1 takes digits only in decimal mode, layout 2 in its coordinate fields
    // only in decimal mode, layout 4 everywhere but the place field, and layout 3 never.
    private void doNumber(int d) {
        String val;
        if (type_position == 1 && decimal_degrees) {
            if (this.x.equals("0") && d == 0)
                return;
            if (x.contains(".")) {
                String sub_x = x.substring(x.indexOf("."));
                if (sub_x.length() > 5)
                    return;
            }
            val = this.x + d;
            this.x = val;
            inputs[input_location].setText(x.replace(".", point));
        } else if (type_position == 2) {
            if (input_location < 2) {
                if (decimal_degrees) {
                    if (this.x.equals("0") && d == 0)
                        return;
                    if (x.contains(".")) {
                        String sub_x = x.substring(x.indexOf("."));
                        if (sub_x.length() > 5)
                            return;
                    }
                } else
                    return;
            } else {
                if (this.x.equals("0") && d == 0)
                    return;
                if (x.contains(".")) {
                    String sub_x = x.substring(x.indexOf("."));
                    if (sub_x.length() > 5)
                        return;
                }
            }
            val = this.x + d;
            this.x = val;
            inputs[input_location].setText(x.replace(".", point));
        } else if (type_position == 4) {
            if (input_location > 0) {
                if (this.x.equals("0") && d == 0)
                    return;
                if (x.contains(".")) {
                    String sub_x = x.substring(x.indexOf("."));
                    if (sub_x.length() > 5)
                        return;
                }
                val = this.x + d;
                this.x = val;
                inputs[input_location].setText(x.replace(".", point));
            }
        }
    }

    // Wires layout 1, distance between two coordinate pairs: hemisphere spinners, the mode radio
    // group, 18 keypad buttons, four coordinate fields plus output, and the six-cell results
    // table. It runs from the layout listener set in doLayouts, after the inflated views are in
    // the hierarchy.
    private void doPosition1Layout() {
        spin2 = findViewById(R.id.spinner2);
        spin3 = findViewById(R.id.spinner3);
        spin4 = findViewById(R.id.spinner4);
        spin5 = findViewById(R.id.spinner5);
        // Mono themes (design above 20) draw the spinners on card backgrounds.
        if (design > 20) {
            spin2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.card_view_drawable, null));
            spin3.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.card_view_drawable, null));
            spin4.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.card_view_drawable, null));
            spin5.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.card_view_drawable, null));
        }
        // Latitude spinners spin2 and spin4 share the N/S adapter and longitude spinners spin3 and
        // spin5 share the E/W one.
        mAdapter2 = new CustomArrayAdapter<>(this, hem1_types);
        mAdapter3 = new CustomArrayAdapter<>(this, hem2_types);
        spin2.setAdapter(mAdapter2);
        spin3.setAdapter(mAdapter3);
        spin4.setAdapter(mAdapter2);
        spin5.setAdapter(mAdapter3);
        // tableRow1 is shown only in DMS mode and rows 2 to 4 only in decimal mode; the mode
        // listener below toggles them the same way.
        TableRow tr1 = findViewById(R.id.tableRow1);
        TableRow tr2 = findViewById(R.id.tableRow2);
        TableRow tr3 = findViewById(R.id.tableRow3);
        TableRow tr4 = findViewById(R.id.tableRow4);
        rGroup = findViewById(R.id.radioGroup);
        for (int i = 0; i < rb.length; i++) {
            if (i == 0) rb[i] = findViewById(R.id.radioButton1);
            else if (i == 1) rb[i] = findViewById(R.id.radioButton2);
        }
        rb[0].setTextColor(Color.parseColor(text_color));
        rb[1].setTextColor(Color.parseColor(text_color));
        if (screensize < 3) {
            rb[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            rb[1].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        // Change the radio button color programmatically
        // states
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };
        // colors
        int[] colors = new int[]{
                Color.parseColor(text_color),
                Color.parseColor(checked_color)
        };
        // Unchecked buttons are tinted with text_color and the checked one with checked_color,
        // both set in onStart.
        ColorStateList myLIst = new ColorStateList(states, colors);
        rb[0].setSupportButtonTintList(myLIst);
        rb[1].setSupportButtonTintList(myLIst);

        button = new Button[18];
        button[0] = findViewById(R.id.button1);
        button[1] = findViewById(R.id.button2);
        button[2] = findViewById(R.id.button3);
        button[3] = findViewById(R.id.button4);
        button[4] = findViewById(R.id.button5);
        button[5] = findViewById(R.id.button6);
        button[6] = findViewById(R.id.button7);
        button[7] = findViewById(R.id.button8);
        button[8] = findViewById(R.id.button9);
        button[9] = findViewById(R.id.button10);
        button[10] = findViewById(R.id.button11);
        button[11] = findViewById(R.id.button12);
        button[12] = findViewById(R.id.button13);
        button[13] = findViewById(R.id.button14);
        button[14] = findViewById(R.id.button15);
        button[15] = findViewById(R.id.button16);
        button[16] = findViewById(R.id.button17);
        button[17] = findViewById(R.id.button18);
        // In comma locales the decimal key shows the comma resource and point follows it, while x
        // keeps the dot.
        if (CheckForComma.isComma(this)) {
            point = getString(R.string.comma);
            button[10].setText(getString(R.string.comma));
        } else
            point = ".";
        // doSetupButtons styles and wires every element of button, so all 18 must be assigned
        // before this call.
        doSetupButtons();

        // The saved mode is applied before the listener is attached, so this check does not run
        // the listener's doAllclear.
        if (decimal_degrees) {
            rGroup.check(R.id.radioButton1);
            spin2.setVisibility(View.GONE);
            spin3.setVisibility(View.GONE);
            spin4.setVisibility(View.GONE);
            spin5.setVisibility(View.GONE);
            tr1.setVisibility(View.GONE);
            tr2.setVisibility(View.VISIBLE);
            tr3.setVisibility(View.VISIBLE);
            tr4.setVisibility(View.VISIBLE);
        } else {
            rGroup.check(R.id.radioButton2);
            spin2.setVisibility(View.VISIBLE);
            spin3.setVisibility(View.VISIBLE);
            spin4.setVisibility(View.VISIBLE);
            spin5.setVisibility(View.VISIBLE);
            tr1.setVisibility(View.VISIBLE);
            tr2.setVisibility(View.GONE);
            tr3.setVisibility(View.GONE);
            tr4.setVisibility(View.GONE);
        }

        lat_title1 = findViewById(R.id.lat_title1);
        long_title1 = findViewById(R.id.long_title1);
        lat_title2 = findViewById(R.id.lat_title2);
        long_title2 = findViewById(R.id.long_title2);
        output_title = findViewById(R.id.output_title);
        lat_input1 = findViewById(R.id.lat_input1);
        long_input1 = findViewById(R.id.long_input1);
        lat_input2 = findViewById(R.id.lat_input2);
        long_input2 = findViewById(R.id.long_input2);
        output = findViewById(R.id.output);
        // sv exists only in the scrolling variant inflated for small screens.
        if (with_scrollview) {
            sv = findViewById(R.id.sv);
            sv.scrollTo(0, 0);
        }

        // These arrays are captured by the mode listener and reused on every mode switch.
        Spinner[] spinners = new Spinner[]{spin2, spin3, spin4, spin5};
        TextView[] titles = new TextView[]{lat_title1, long_title1, lat_title2, long_title2, output_title};
        inputs = new TextView[5];
        inputs[0] = lat_input1;
        inputs[1] = long_input1;
        inputs[2] = lat_input2;
        inputs[3] = long_input2;
        inputs[4] = output;
        doSetupTextViews(titles, inputs, spinners);

        // Result cells; the one-argument doSetupTextViews colours the table and sizes these views.
        table_results = findViewById(R.id.table_results);
        results = new TextView[6];
        results[0] = findViewById(R.id.length_result1);
        results[1] = findViewById(R.id.bearing_result1);
        results[2] = findViewById(R.id.bearing_result2);
        results[3] = findViewById(R.id.length_result2);
        results[4] = findViewById(R.id.length_result3);
        results[5] = findViewById(R.id.length_result4);
        doSetupTextViews(results);

        // Switching mode swaps spinners and rows, restyles the fields for the new mode and always
        // clears the form.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButton1) {
                    decimal_degrees = true;
                    spin2.setVisibility(View.GONE);
                    spin3.setVisibility(View.GONE);
                    spin4.setVisibility(View.GONE);
                    spin5.setVisibility(View.GONE);
                    tr1.setVisibility(View.GONE);
                    tr2.setVisibility(View.VISIBLE);
                    tr3.setVisibility(View.VISIBLE);
                    tr4.setVisibility(View.VISIBLE);
                    doSetupTextViews(titles, inputs, spinners);
                } else if (checkedId == R.id.radioButton2) {
                    decimal_degrees = false;
                    spin2.setVisibility(View.VISIBLE);
                    spin3.setVisibility(View.VISIBLE);
                    spin4.setVisibility(View.VISIBLE);
                    spin5.setVisibility(View.VISIBLE);
                    tr1.setVisibility(View.VISIBLE);
                    tr2.setVisibility(View.GONE);
                    tr3.setVisibility(View.GONE);
                    tr4.setVisibility(View.GONE);
                    doSetupTextViews(titles, inputs, spinners);
                }
                doAllclear();
            }
        });

        // The placeholder is written only into a still-empty first field.
        if (inputs[0].getText().toString().isEmpty())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (decimal_degrees)
                    inputs[0].setText(Html.fromHtml(getString(R.string.latitude), Html.FROM_HTML_MODE_LEGACY));
                else
                    inputs[0].setText(Html.fromHtml(getString(R.string.latitude_d), Html.FROM_HTML_MODE_LEGACY));
            } else {
                if (decimal_degrees)
                    inputs[0].setText(Html.fromHtml(getString(R.string.latitude)));
                else
                    inputs[0].setText(Html.fromHtml(getString(R.string.latitude_d)));
            }
        // Entry starts with the output view shown and the results table hidden.
        inputs[4].setVisibility(View.VISIBLE);
        table_results.setVisibility(View.GONE);
    }

    // Wires layout 2, destination from coordinates: hemisphere spinners spin2 and spin3, a
    // distance unit spinner spin4 filled from output_list, the mode radio group, 16 keypad
    // buttons, and the latitude, longitude, bearing, distance and output fields.
    private void doPosition2Layout() {
        spin2 = findViewById(R.id.spinner2);
        spin3 = findViewById(R.id.spinner3);
        spin4 = findViewById(R.id.spinner4);
        if (design > 20) {
            spin2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.card_view_drawable, null));
            spin3.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.card_view_drawable, null));
            spin4.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.card_view_drawable, null));
        }
        String[] bearing_type = getResources().getStringArray(R.array.output_list);
        mAdapter2 = new CustomArrayAdapter<>(this, hem1_types);
        mAdapter3 = new CustomArrayAdapter<>(this, hem2_types);
        mAdapter4 = new CustomArrayAdapter<>(this, bearing_type);
        spin2.setAdapter(mAdapter2);
        spin3.setAdapter(mAdapter3);
        spin4.setAdapter(mAdapter4);

        rGroup = findViewById(R.id.radioGroup);
        for (int i = 0; i < rb.length; i++) {
            if (i == 0) rb[i] = findViewById(R.id.radioButton1);
            else if (i == 1) rb[i] = findViewById(R.id.radioButton2);
        }
        rb[0].setTextColor(Color.parseColor(text_color));
        rb[1].setTextColor(Color.parseColor(text_color));
        if (screensize < 3) {
            rb[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            rb[1].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        // Change the radio button color programmatically
        // states
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };
        // colors
        int[] colors = new int[]{
                Color.parseColor(text_color),
                Color.parseColor(checked_color)
        };
        ColorStateList myLIst = new ColorStateList(states, colors);
        rb[0].setSupportButtonTintList(myLIst);
        rb[1].setSupportButtonTintList(myLIst);

        // Sixteen buttons, button1 to button16; this form has no second clear, second next or
        // place key.
        button = new Button[16];
        button[0] = findViewById(R.id.button1);
        button[1] = findViewById(R.id.button2);
        button[2] = findViewById(R.id.button3);
        button[3] = findViewById(R.id.button4);
        button[4] = findViewById(R.id.button5);
        button[5] = findViewById(R.id.button6);
        button[6] = findViewById(R.id.button7);
        button[7] = findViewById(R.id.button8);
        button[8] = findViewById(R.id.button9);
        button[9] = findViewById(R.id.button10);
        button[10] = findViewById(R.id.button11);
        button[11] = findViewById(R.id.button12);
        button[12] = findViewById(R.id.button13);
        button[13] = findViewById(R.id.button14);
        button[14] = findViewById(R.id.button15);
        button[15] = findViewById(R.id.button16);
        if (CheckForComma.isComma(this)) {
            point = getString(R.string.comma);
            button[10].setText(getString(R.string.comma));
        } else
            point = ".";
        doSetupButtons();

        // Decimal mode shows the minus key (button[13], id button14) and hides the DMS key
        // (button[15], id button16); DMS mode swaps them, and the listener below keeps the same
        // pairing.
        if (decimal_degrees) {
            rGroup.check(R.id.radioButton1);
            spin2.setVisibility(View.GONE);
            spin3.setVisibility(View.GONE);
            button[13].setVisibility(View.VISIBLE);
            button[15].setVisibility(View.GONE);
        } else {
            rGroup.check(R.id.radioButton2);
            spin2.setVisibility(View.VISIBLE);
            spin3.setVisibility(View.VISIBLE);
            button[13].setVisibility(View.GONE);
            button[15].setVisibility(View.VISIBLE);
        }

        // A mode change in this form also clears it through doAllclear.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButton1) {
                    decimal_degrees = true;
                    spin2.setVisibility(View.GONE);
                    spin3.setVisibility(View.GONE);
                    button[13].setVisibility(View.VISIBLE);
                    button[15].setVisibility(View.GONE);
                } else if (checkedId == R.id.radioButton2) {
                    decimal_degrees = false;
                    spin2.setVisibility(View.VISIBLE);
                    spin3.setVisibility(View.VISIBLE);
                    button[13].setVisibility(View.GONE);
                    button[15].setVisibility(View.VISIBLE);
                }
                doAllclear();
            }
        });

        lat_title1 = findViewById(R.id.geo_lat_title);
        long_title1 = findViewById(R.id.geo_long_title);
        bearing_title = findViewById(R.id.bearing_title);
        distance_title = findViewById(R.id.distance_title);
        output_title = findViewById(R.id.output_title);
        lat_input1 = findViewById(R.id.geo_lat_input);
        long_input1 = findViewById(R.id.geo_long_input);
        bearing_input = findViewById(R.id.bearing_input);
        distance_input = findViewById(R.id.distance_input);
        output = findViewById(R.id.output);
        if (with_scrollview) {
            sv = findViewById(R.id.sv);
            sv.scrollTo(0, 0);
        }

        // spin4, the unit spinner, is sized along with the hemisphere spinners.
        Spinner[] spinners = new Spinner[]{spin2, spin3, spin4};
        TextView[] titles = new TextView[]{lat_title1, long_title1, bearing_title, distance_title, output_title};
        inputs = new TextView[5];
        inputs[0] = lat_input1;
        inputs[1] = long_input1;
        inputs[2] = bearing_input;
        inputs[3] = distance_input;
        inputs[4] = output;
        doSetupTextViews(titles, inputs, spinners);

        if (inputs[0].getText().toString().isEmpty())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (decimal_degrees)
                    inputs[0].setText(Html.fromHtml(getString(R.string.latitude), Html.FROM_HTML_MODE_LEGACY));
                else
                    inputs[0].setText(Html.fromHtml(getString(R.string.latitude_d), Html.FROM_HTML_MODE_LEGACY));
            } else {
                if (decimal_degrees)
                    inputs[0].setText(Html.fromHtml(getString(R.string.latitude)));
                else
                    inputs[0].setText(Html.fromHtml(getString(R.string.latitude_d)));
            }
    }

    // Wires layout 3, distance between two places: only the all clear, next and place-picker keys,
    // the two place fields plus output, and the results table. There are no spinners, so an empty
    // array is passed.
    private void doPosition3Layout() {
        button = new Button[3];
        button[0] = findViewById(R.id.button12);
        button[1] = findViewById(R.id.button15);
        button[2] = findViewById(R.id.button19);
        doSetupButtons();
        loc_title1 = findViewById(R.id.loc_title1);
        loc_title2 = findViewById(R.id.loc_title2);
        output_title = findViewById(R.id.output_title);
        loc_input1 = findViewById(R.id.loc_input1);
        loc_input2 = findViewById(R.id.loc_input2);
        output = findViewById(R.id.output);

        Spinner[] spinners = new Spinner[0];
        TextView[] titles = new TextView[]{loc_title1, loc_title2, output_title};
        inputs = new TextView[3];
        inputs[0] = loc_input1;
        inputs[1] = loc_input2;
        inputs[2] = output;
        doSetupTextViews(titles, inputs, spinners);

        table_results = findViewById(R.id.table_results);
        results = new TextView[6];
        results[0] = findViewById(R.id.length_result1);
        results[1] = findViewById(R.id.bearing_result1);
        results[2] = findViewById(R.id.bearing_result2);
        results[3] = findViewById(R.id.length_result2);
        results[4] = findViewById(R.id.length_result3);
        results[5] = findViewById(R.id.length_result4);
        doSetupTextViews(results);

        // Field 0 starts with the location placeholder; the output view shows and the results
        // table hides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            inputs[0].setText(Html.fromHtml(getString(R.string.location), Html.FROM_HTML_MODE_LEGACY));
        else
            inputs[0].setText(Html.fromHtml(getString(R.string.location)));
        inputs[2].setVisibility(View.VISIBLE);
        table_results.setVisibility(View.GONE);
    }

    // Wires layout 4, destination from a place: a distance unit spinner spin2 from output_list, 15
    // keypad buttons (digits, point, clear, delete, next and place picker, with no minus or DMS
    // key), and the place, bearing, distance and output fields.
    private void doPosition4Layout() {
        spin2 = findViewById(R.id.spinner2);
        if (design > 20)
            spin2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.card_view_drawable, null));
        String[] bearing_type = getResources().getStringArray(R.array.output_list);
        mAdapter2 = new CustomArrayAdapter<>(this, bearing_type);
        spin2.setAdapter(mAdapter2);

        button = new Button[15];
        button[0] = findViewById(R.id.button1);
        button[1] = findViewById(R.id.button2);
        button[2] = findViewById(R.id.button3);
        button[3] = findViewById(R.id.button4);
        button[4] = findViewById(R.id.button5);
        button[5] = findViewById(R.id.button6);
        button[6] = findViewById(R.id.button7);
        button[7] = findViewById(R.id.button8);
        button[8] = findViewById(R.id.button9);
        button[9] = findViewById(R.id.button10);
        button[10] = findViewById(R.id.button11);
        button[11] = findViewById(R.id.button12);
        button[12] = findViewById(R.id.button13);
        button[13] = findViewById(R.id.button15);
        button[14] = findViewById(R.id.button19);
        if (CheckForComma.isComma(this)) {
            point = getString(R.string.comma);
            button[10].setText(getString(R.string.comma));
        } else
            point = ".";
        doSetupButtons();

        loc_title1 = findViewById(R.id.loc_title1);
        bearing_title = findViewById(R.id.bearing_title);
        distance_title = findViewById(R.id.distance_title);
        output_title = findViewById(R.id.output_title);
        loc_input1 = findViewById(R.id.loc_input1);
        bearing_input = findViewById(R.id.bearing_input);
        distance_input = findViewById(R.id.distance_input);
        output = findViewById(R.id.output);

        Spinner[] spinners = new Spinner[]{spin2};
        TextView[] titles = new TextView[]{loc_title1, bearing_title, distance_title, output_title};
        inputs = new TextView[4];
        inputs[0] = loc_input1;
        inputs[1] = bearing_input;
        inputs[2] = distance_input;
        inputs[3] = output;
        doSetupTextViews(titles, inputs, spinners);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            inputs[0].setText(Html.fromHtml(getString(R.string.location), Html.FROM_HTML_MODE_LEGACY));
        else
            inputs[0].setText(Html.fromHtml(getString(R.string.location)));
    }

    // Styles and wires every element of button. Margins are set only for design above 17: design
    // 18 reads its margin in dp from layout_values[16], designs above 20 get none, the rest 3 dp;
    // padding is always cleared. Each button gets the roboto font, both listeners, a text size
    // from the size bucket and a height of that size × density × 1.8, so bucket 3 at density 2.0
    // gives floor(20 × 2.0 × 1.8) = 72 px.
    private void doSetupButtons() {
        if (design > 17) {
            int value = 3;

            if (design == 18) {
                value = Integer.parseInt(layout_values[16]);
            } else if (design > 20) {
                value = 0;
            }
            int margin = Utils.dpToPixels(this, value);

            for (Button b : button) {
                ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) b.getLayoutParams();
                // Changes requested margins
                buttonParams.setMargins(margin, margin, margin, margin);
                // Requests layout update
                b.setLayoutParams(buttonParams);
                b.setPadding(0, 0, 0, 0);
            }
        } else {
            for (Button b : button) {
                b.setPadding(0, 0, 0, 0);
            }
        }

        float mDensity = getResources().getDisplayMetrics().density;
        for (Button b : button) {
            b.setTypeface(roboto);
            b.setOnTouchListener(myOnTouchLister);
            b.setOnClickListener(btn1Listener);
            if (screensize == 3 || screensize == 4)
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            else if (screensize == 5)
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            else if (screensize == 6)
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            else
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

            // The height is written into the button's existing layout params object.
            ViewGroup.LayoutParams params = b.getLayoutParams();
            if (screensize == 3 || screensize == 4)
                params.height = (int) Math.floor(20 * mDensity * 1.8f);
            else if (screensize == 5)
                params.height = (int) Math.floor(25 * mDensity * 1.8f);
            else if (screensize == 6)
                params.height = (int) Math.floor(35 * mDensity * 1.8f);
            else
                params.height = (int) Math.floor(15 * mDensity * 1.8f);

            // Mono themes and custom mono layouts use state drawables: square or rounded from
            // mono_borders, with or without a pressed colour from pressed_color. Text colour is
            // layout_values[14] for design 18, otherwise one of two fixed colour ints chosen by
            // design; every other theme is styled by Buttons.doButtons.
            if (design > 20 || custom_mono) {
                int color;
                if (mono_borders) {// non rounded borders
                    int background;
                    if (pressed_color)
                        background = R.drawable.square_button_state;
                    else
                        background = R.drawable.square1_button_state;
                    b.setBackgroundResource(background);
                } else {// rounded borders
                    int background;
                    if (pressed_color)
                        background = R.drawable.button_state;
                    else
                        background = R.drawable.button1_state;
                    b.setBackgroundResource(background);
                }
                if (design == 18)
                    color = Color.parseColor(layout_values[14]);
                else
                    if (design == 22 || (design > 37 && design < 44))
                        color = -1;
                    else
                        color = -16777216;
                b.setTextColor(color);
            } else
                Buttons.doButtons(b, this, design, threed, layout_values);
        }
    }

    // Styles the results table and its cells: white with black text for mono themes, otherwise the
    // custom colour thecustom_colors[1] or the input_background colour, with black or white text
    // for contrast. Text size follows the size bucket; buckets outside 1 to 6 keep the layout's
    // size.
    private void doSetupTextViews(TextView[] titles) {
        if (design > 20) {
            table_results.setBackgroundColor(Color.WHITE);
            for (TextView title : titles) {
                title.setBackgroundColor(Color.WHITE);
                title.setTextColor(Color.BLACK);
            }
        } else {
            if (custom_colors) {
                table_results.setBackgroundColor(Color.parseColor(thecustom_colors[1]));
                for (TextView title : titles) {
                    title.setBackgroundColor(Color.parseColor(thecustom_colors[1]));
                    title.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(thecustom_colors[1])));
                }
            } else {
                table_results.setBackgroundColor(getResources().getColor(R.color.input_background));
                for (TextView title : titles) {
                    title.setBackgroundColor(getResources().getColor(R.color.input_background));
                    title.setTextColor(Utils.blackOrWhiteContrastingColor(getResources().getColor(R.color.input_background)));
                }
            }
        }

        switch (screensize) {
            case 1:
            case 2:
                for (TextView title : titles) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                }
                break;
            case 3:
            case 4:
                for (TextView title : titles) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                }
                break;
            case 5:
                for (TextView title : titles) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                }
                break;
            case 6:
                for (TextView title : titles) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                }
                break;
            default:
                break;
        }
    }

    // Styles a form's fields, titles and spinners. Field text is always the black or white that
    // contrasts with the field background. Field heights are text size × density × factor, fixed
    // by equal minimum and maximum, with factor 1.3 for layout 1 in decimal mode and 1.8
    // otherwise; the output and place fields get no fixed height. Example: bucket 5 at density 3.0
    // gives floor(30 × 3.0 × 1.8) = 162 px.
    private void doSetupTextViews(TextView[] titles, TextView[] inputs, Spinner[] spinners) {
        if (design > 20) {
            for (TextView input : inputs) {
                input.setBackgroundColor(Color.WHITE);
                input.setTextColor(Color.BLACK);
            }
            // header is looked up in onStart, which must run before any form is wired.
            MonoThemes.doTextViewTextColor(this, design, header);
            for (TextView title : titles) {
                MonoThemes.doTextViewTextColor(this, design, title);
            }
        } else {
            for (TextView input : inputs) {
                int color;
                if (custom_colors) {
                    input.setBackgroundColor(Color.parseColor(thecustom_colors[1]));
                    color = Color.parseColor(thecustom_colors[1]);
                } else {
                    input.setBackgroundColor(getResources().getColor(R.color.input_background));
                    color = getResources().getColor(R.color.input_background);
                }
                input.setTextColor(Utils.blackOrWhiteContrastingColor(color));
            }
            for (TextView title : titles) {
                title.setBackgroundColor(Color.WHITE);
                title.setTextColor(Color.BLACK);
            }
        }

        float mDensity = getResources().getDisplayMetrics().density;
        switch (screensize) {
            case 1:
            case 2:
                for (TextView input : inputs) {
                    input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    double height;
                    // type_position and decimal_degrees are read at call time, which is why the
                    // mode listeners call this again after changing the mode.
                    if (type_position == 1 && decimal_degrees && input.getId() != R.id.output) {
                        height = 15 * mDensity * 1.3f;
                        input.setMinHeight((int) Math.floor(height));
                        input.setMaxHeight((int) Math.floor(height));
                    } else if (input.getId() != R.id.output && input.getId() != R.id.loc_input1 && input.getId() != R.id.loc_input2) {
                        height = 15 * mDensity * 1.8f;
                        input.setMinHeight((int) Math.floor(height));
                        input.setMaxHeight((int) Math.floor(height));
                    }
                }
                for (TextView title : titles) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    title.setMinHeight((int) Math.floor(15 * mDensity * 1.3f));
                }
                for (Spinner spinner : spinners) {
                    ViewGroup.LayoutParams params = spinner.getLayoutParams();
                    params.height = (int) Math.floor(15 * mDensity * 1.8f);
                }
                break;
            case 3:
            case 4:
                for (TextView input : inputs) {
                    input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    double height;
                    if (type_position == 1 && decimal_degrees && input.getId() != R.id.output) {
                        height = 20 * mDensity * 1.3f;
                        input.setMinHeight((int) Math.floor(height));
                        input.setMaxHeight((int) Math.floor(height));
                    } else if (input.getId() != R.id.output && input.getId() != R.id.loc_input1 && input.getId() != R.id.loc_input2) {
                        height = 20 * mDensity * 1.8f;
                        input.setMinHeight((int) Math.floor(height));
                        input.setMaxHeight((int) Math.floor(height));
                    }
                }
                for (TextView title : titles) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    title.setMinHeight((int) Math.floor(20 * mDensity * 1.3f));
                }
                for (Spinner spinner : spinners) {
                    ViewGroup.LayoutParams params = spinner.getLayoutParams();
                    params.height = (int) Math.floor(20 * mDensity * 1.8f);
                }
                break;
            case 5:
                for (TextView input : inputs) {
                    double height;
                    input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    if (type_position == 1 && decimal_degrees && input.getId() != R.id.output) {
                        height = 30 * mDensity * 1.3f;
                        input.setMinHeight((int) Math.floor(height));
                        input.setMaxHeight((int) Math.floor(height));
                    } else if (input.getId() != R.id.output && input.getId() != R.id.loc_input1 && input.getId() != R.id.loc_input2) {
                        height = 30 * mDensity * 1.8f;
                        input.setMinHeight((int) Math.floor(height));
                        input.setMaxHeight((int) Math.floor(height));
                    }
                }
                for (TextView title : titles) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    title.setMinHeight((int) Math.floor(30 * mDensity * 1.3f));
                }
                for (Spinner spinner : spinners) {
                    ViewGroup.LayoutParams params = spinner.getLayoutParams();
                    params.height = (int) Math.floor(30 * mDensity * 1.8f);
                }
                break;
            // Same rules as the other buckets, written with continue so the output and place
            // fields skip setMaxHeight.
            case 6:
                for (TextView input : inputs) {
                    input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    double height;
                    if (type_position == 1 && decimal_degrees && input.getId() != R.id.output) {
                        height = 40 * mDensity * 1.3f;
                        input.setMinHeight((int) Math.floor(height));
                        height = Math.floor(height);
                    } else if (input.getId() != R.id.output && input.getId() != R.id.loc_input1 && input.getId() != R.id.loc_input2) {
                        height = 40 * mDensity * 1.8f;
                        input.setMinHeight((int) Math.floor(height));
                        height = Math.floor(height);
                    } else {
                        continue;
                    }
                    input.setMaxHeight((int) height);
                }
                for (TextView title : titles) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    title.setMinHeight((int) Math.floor(40 * mDensity * 1.3f));
                }
                for (Spinner spinner : spinners) {
                    ViewGroup.LayoutParams params = spinner.getLayoutParams();
                    params.height = (int) Math.floor(40 * mDensity * 1.8f);
                }
                break;
            default:
                break;
        }
    }

    // Forward-geocodes a place name to {latitude, longitude}, or {200, 200} when nothing is found,
    // a pair outside the valid latitude and longitude ranges. A null or empty answer is retried,
    // up to six calls in all, the first plus five retries. It blocks on the geocoder and passes on
    // an IOException from it.
    final double[] getCoordinates(String location_name) throws IOException {
        int count = 0;
        Geocoder coder = new Geocoder(this);
        double[] latlng = new double[]{200, 200};
        List<Address> address = coder.getFromLocationName(location_name, 1);
        while (address == null || address.isEmpty()) {
            address = coder.getFromLocationName(location_name, 1);
            count++;
            if (count == 5)
                break;
        }
        if (address != null && !address.isEmpty()) {
            latlng[0] = address.get(0).getLatitude();
            latlng[1] = address.get(0).getLongitude();
        }
        return latlng;
    }

    // Reverse-geocodes coordinates to the first address line of the first match, retrying a null
    // or empty answer up to six calls in all, and returns "" when nothing is found; callers here
    // read "" as no address.
    private String getLocation(double latitude, double longitude) throws IOException {
        int count = 0;
        Geocoder coder = new Geocoder(this);
        List<Address> address = coder.getFromLocation(latitude, longitude, 1);
        while (address == null || address.isEmpty()) {
            address = coder.getFromLocation(latitude, longitude, 1);
            count++;
            if (count == 5)
                break;
        }

        if (address == null || address.isEmpty())
            return "";
        else
            return address.get(0).getAddressLine(0);
    }

    // Choosing this screen's own item only closes the left drawer; every other id goes to
    // MenuItems with the "others" tag.
    private void getMenuItems(int menuid) {
        if (menuid == R.id.geodistance)
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        else
            MenuItems.getMenuItems(this, menuid, "others");
    }

    // Thin wrapper over getString, called from the runnables posted in onStart.
    final String getMyString(int string) {
        return getString(string);
    }

    // Loads settings from the default preferences. The design number comes from one of two keys
    // chosen by prefs_checkbox73, with default 21 or 19. A custom layout on a non-mono design
    // forces design 18 and splits its colour string; inside that block the local String
    // custom_colors shadows the boolean field of the same name. Designs above 20 switch custom
    // input colours off, and only non-mono designs can turn on the black spinner background.
    private void getPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String design_key;
        String design_value;
        if (prefs.getBoolean("prefs_checkbox73", false)) {
            design_key = "prefs_list23";
            design_value = "21";
        } else {
            design_key = "prefs_list1";
            design_value = "19";
        }
        // Numeric settings are stored as strings; non-numeric text throws NumberFormatException,
        // and requireNonNull throws if a stored value is null.
        design = Integer.parseInt(Objects.requireNonNull(prefs.getString(design_key, design_value)));
        decimals = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list2", "4")));
        vibration = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list8", "3")));
        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        full_screen = prefs.getBoolean("prefs_checkbox8", false);
        vibration_mode = prefs.getBoolean("prefs_checkbox1", true);
        threed = prefs.getBoolean("prefs_checkbox15", true);
        actionbar = prefs.getBoolean("prefs_checkbox31", true);
        vibrate_after = prefs.getBoolean("prefs_checkbox37", false);
        buttons_bold = prefs.getBoolean("prefs_checkbox40", false);
        include_more_calcs = prefs.getString("prefs_list17", "");
        decimal_mark = prefs.getBoolean("prefs_checkbox19", false);
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        menu_alphabetic_sorting = prefs.getBoolean("prefs_checkbox53", false);
        directback = prefs.getBoolean("prefs_checkbox69", false);
        custom_colors = prefs.getBoolean("prefs_checkbox66", false);
        mono_borders = prefs.getBoolean("prefs_checkbox74", true);
        pressed_color = prefs.getBoolean("prefs_checkbox75", true);
        click = prefs.getBoolean("prefs_checkbox76", false);
        soundVolume = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list25", "50")));

        // Vibration is forced off for one specific manufacturer and model pair.
        if (Build.MANUFACTURER.equals("Amazon"))
            if (Build.MODEL.equals("KFSOWI"))
                vibration_mode = false;
        custom_mono = false;
        if (custom_layout && design < 21) {
            design = 18;
            String custom_colors = Objects.requireNonNull(prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0"));
            doCustom_Layout_Values(custom_colors);
        }
        if (design < 21 && !custom_mono) {
            String back = Objects.requireNonNull(prefs.getString("prefs_list24", ""));
            if (back.contains("D")) black_background = true;
        }
        if (design > 20)
            custom_colors = false;
        // thecustom_colors index 1 is the field and table background used by both doSetupTextViews
        // methods.
        if (custom_colors) {
            String theColors = Objects.requireNonNull(prefs.getString("qfcc_def", "#FFFFFF|#BFBF3E|#FF6891|#99FFCC"));
            thecustom_colors = theColors.split("\\|");
        }
    }

    // Reports whether a usable network is up. From API 23 it checks the active network for Wi-Fi,
    // cellular, Ethernet or VPN transport; on API 23 itself, when there is no network or no
    // capabilities, and below API 23, it uses NetworkInfo.isConnected instead. Above API 23, no
    // active network means false.
    final boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork is available from API 23 on
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if(network != null) {
                NetworkCapabilities capabilities;
                capabilities = cm.getNetworkCapabilities(network);
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M && capabilities == null) {
                    NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
                } else return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
            } else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                return activeNetworkInfo != null && activeNetworkInfo.isConnected();
            } else return false;
        } else {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
    }

    // Back handling: an open drawer is closed first. Otherwise, with directback on and a known
    // caller source it returns to SciCalculate with CLEAR_TOP; else it finishes with RESULT_OK and
    // a source extra of direct when opened from "sci" and indirect otherwise.
    private void onBackKeyPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            if(directback && !sourcepoint.isEmpty()) {
                Intent j = new Intent(getApplicationContext(), SciCalculate.class);
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                j.putExtra("EXIT", false);
                j.putExtra("screen", "other");
                startActivity(j);
            } else {
                if (sourcepoint.equals("sci"))
                    bundle.putString("source", "direct");
                else
                    bundle.putString("source", "indirect");
                Intent myIntent = new Intent();
                myIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, myIntent);
                finish(); // close the current activity
            }
        }
    }

    // Loads the saved form state, using the current field values as defaults, and returns whether
    // the file holds the paused key, which writeInstanceState always writes; false means nothing
    // was ever saved, and callers then fall back to setInitialState.
    private boolean readInstanceState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        previous_include_more_calcs = prefs.getString("previous_include_more_calcs", previous_include_more_calcs);
        paused = prefs.getBoolean("paused", paused);
        type_position = prefs.getInt("type_position", type_position);
        x = prefs.getString("x", x);
        operation_type = prefs.getString("operation_type", operation_type);
        decimal_degrees = prefs.getBoolean("decimal_degrees", decimal_degrees);
        dms_made = prefs.getBoolean("dms_made", dms_made);
        location_made = prefs.getBoolean("location_made", location_made);
        input_location = prefs.getInt("input_location", input_location);
        return prefs.contains("paused");
    }

    // Builds the drawer menu with this screen's menu id and sends each selection through
    // getMenuItems.
    private void setDrawerNav(){
        mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs, menu_alphabetic_sorting, full_screen, R.id.geodistance, 2);
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                menuItem.setChecked(true);
                getMenuItems(menuItem.getItemId());
                return true;
            }
        });
    }

    // Resets form state to its defaults: intro screen, empty buffer, field 0, decimal mode and no
    // pending activity result.
    private void setInitialState() {
        paused = false;
        type_position = 0;
        x = "";
        input_location = 0;
        operation_type = "";
        decimal_degrees = true;
        dms_made = false;
        location_made = false;
    }

    // Sets up toolbar navigation. With an action bar the prime container is emptied; without one
    // the drawer icon hides and an exit icon sends SciCalculate an EXIT request with CLEAR_TOP.
    // The open and help items launch Preferences and Helplist and switch to black text for light
    // mono themes, or for a custom mono layout whose layout_values[11] colour takes black text.
    private void setUpNavigation(){
        mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, threed, actionbar);
        if(actionbar)
            ((LinearLayout) findViewById(R.id.prime)).removeAllViews();
        else {
            ImageView drawer = findViewById(R.id.drawer);
            drawer.setVisibility(View.GONE);
            ImageView exit = findViewById(R.id.exit);
            if(design > 20)
                exit.setImageResource(design == 22 || (design > 37 && design < 44) ? R.drawable.ic_close_white_24dp : R.drawable.ic_close_black_24dp);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent j = new Intent(getApplicationContext(), SciCalculate.class);
                    j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    j.putExtra("EXIT", true);
                    startActivity(j);
                }
            });
        }
        TextView open = findViewById(R.id.open);
        TextView help = findViewById(R.id.help);
        ImageView[] icons = {findViewById(R.id.open_icon), findViewById(R.id.help_icon)};
        Drawable[] icon_drawables = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);
        for (int i = 0; i < icons.length; i++)
            icons[i].setImageDrawable(icon_drawables[i]);
        if((custom_mono || design > 20) && ((design > 20 && design < 38 && design != 22) || design == 44 || (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK))) {
            open.setTextColor(getResources().getColor(R.color.black));
            help.setTextColor(getResources().getColor(R.color.black));
        }
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = (new Intent()).setClass(GeodesicDistance.this, Preferences.class);
                startActivity(myIntent);
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent2 = (new Intent()).setClass(GeodesicDistance.this, Helplist.class);
                startActivity(myIntent2);
                }
        });
    }

    // Shows a message as a custom view at the top of a Snackbar for 3.5 seconds. While
    // toast_snackBar is set, a new message is not shown; it is cleared 3.5 seconds after the bar
    // appears and also in onStop. If the Snackbar throws IllegalStateException, a custom Toast
    // shows the text instead, after cancelling any earlier one.
    final void showLongToast(String toast_text) {
        try {
            if (toast_snackBar == null) {
                toast_snackBar = Snackbar.make(findViewById(R.id.snackbar_stub), "", 3500);
                View layout = getLayoutInflater().inflate(R.layout.longtoast, findViewById(R.id.disp_snackbar));
                final View customSnackView = toast_snackBar.getView();
                // The stock Snackbar view stays invisible and transparent until onShown, so only
                // the inflated layout is seen.
                customSnackView.setVisibility(View.INVISIBLE);
                customSnackView.setBackgroundColor(Color.TRANSPARENT);
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                snackbarLayout.setPadding(0, 0, 0, 0);
                TextView text = layout.findViewById(R.id.disp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    text.setText(Html.fromHtml(toast_text, Html.FROM_HTML_MODE_LEGACY));
                else
                    text.setText(Html.fromHtml(toast_text));
                // Index 0 places the custom layout before the Snackbar's own children.
                snackbarLayout.addView(layout, 0);
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) customSnackView.getLayoutParams();
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                customSnackView.setLayoutParams(params);
                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        customSnackView.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                customSnackView.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        };
                        handler.postDelayed(runnable, 3500);
                    }
                });
                toast_snackBar.show();
            }
        } catch (IllegalStateException e) {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.toast_layout_root));
            TextView text = layout.findViewById(R.id.text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                text.setText(Html.fromHtml(toast_text, Html.FROM_HTML_MODE_LEGACY));
            else
                text.setText(Html.fromHtml(toast_text));
            if(toast!=null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    // Saves the form state to the private preferences file; commit writes synchronously and
    // returns only after the write.
    private void writeInstanceState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("previous_include_more_calcs", previous_include_more_calcs);
        editor.putBoolean("paused", paused);
        editor.putInt("type_position", type_position);
        editor.putString("x", x);
        editor.putString("operation_type", operation_type);
        editor.putBoolean("decimal_degrees", decimal_degrees);
        editor.putBoolean("dms_made", dms_made);
        editor.putBoolean("location_made", location_made);
        editor.putInt("input_location", input_location);
        editor.commit();
    }

    // Takes results from child activities. With RESULT_OK and back_key notback, a DMS or place
    // result replaces x and sets its flag, then the state is saved, because onResume reads state
    // from preferences before applying the flag and would otherwise restore the values saved in
    // onPause. Other request codes with source direct pass the extras on and finish; any exception
    // finishes with a source extra as onBackKeyPressed does.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String back = extras.getString("back_key");
                    if(back != null) {
                        if (back.equals("notback")) {
                            if (requestCode == DMS_RESULT) {
                                String temp = extras.getString("result");
                                if (temp == null)
                                    return;
                                x = temp;
                                dms_made = true;
                            } else if (requestCode == LOCATION_RESULT) {
                                String temp = extras.getString("value");
                                if (temp == null)
                                    return;
                                x = temp;
                                location_made = true;
                            } else {
                                String source = extras.getString("source");
                                if (source != null) {
                                    if (source.equals("direct")) {
                                        Intent resultIntent = new Intent();
                                        resultIntent.putExtras(extras);
                                        setResult(Activity.RESULT_OK, resultIntent);
                                        finish(); // close the current activity
                                    }
                                }
                                return;
                            }
                            writeInstanceState(this);
                        }
                    }
                }
            } catch (Exception ignored) {
                if (sourcepoint.equals("sci"))
                    bundle.putString("source", "direct");
                else
                    bundle.putString("source", "indirect");
                Intent myIntent = new Intent();
                myIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, myIntent);
                finish(); // close the current activity
            }
        }
    }

    // Shows an ad when Check4Ads allows it, with ad audio muted; any failure there is ignored so
    // the screen still opens.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            if(Check4Ads.doCheck4Ads(this)) {
                MobileAds.setAppVolume(0f);
                AdManager.getAd().show(this);
            }
        } catch (Exception ignored) {
        }
        super.onCreate(savedInstanceState);
        roboto = ResourcesCompat.getFont(this, R.font.roboto_light);
        vb = new Vibration(this);
        context = this;
        getPrefs();
        // "from" identifies the caller, and newactivity marks a restart made by doMakeNewActivity.
        Bundle extras = getIntent().getExtras();
        boolean temp = false;
        if (extras != null) {
            sourcepoint = extras.getString("from", "");
            temp = extras.getBoolean("newactivity", false);
        }
        // back_key notback is part of every result bundle sent back from this screen.
        bundle.putString("back_key", "notback");
        // A fresh launch resets and saves the form state and records include_more_calcs, so the
        // check in onStart does not restart at once; a restart keeps the saved state.
        if (!temp) {
            setInitialState();
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(!sourcepoint.isEmpty()) {
            // The menu exists only when there is a caller source: items 0 and 1 get light or dark
            // icons for mono themes, then the history item is removed.
            getMenuInflater().inflate(R.menu.menu_items, menu);
            if(design > 20) {
                if (design == 22 || (design > 37 && design < 44)) {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_close_white_24dp));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_history_white_24dp));
                } else {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_close_black_24dp));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_history_black_24dp));
                }
            }
            menu.removeItem(R.id.history);
        }
        return true;
    }

    // Releases the click player and restores the music volume the touch listener saved, if it
    // changed it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null)
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
        progressDialog = null;
    }

    // Back is tracked from its first down event so onKeyUp can act on it; repeats are consumed.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Tell the framework to start tracking this event.
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // A tracked, uncancelled back release goes to onBackKeyPressed.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.isTracking()
                && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuid = item.getItemId();
        getMenuItems(menuid);
        return super.onOptionsItemSelected(item);
    }

    // Same sound cleanup as onDestroy, then marks the form paused and saves its state, including
    // include_more_calcs for the restart check in onStart.
    @Override
    protected void onPause() {
        super.onPause();
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null)
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
        paused = true;
        previous_include_more_calcs = include_more_calcs;
        writeInstanceState(this);
    }

    // Reloads saved state and preferences, refreshes the decimal separator, and applies a value
    // returned by the DMS activity or place picker to the active field once: DMS text with point
    // swapped in, place text unchanged.
    @Override
    protected void onResume() {
        super.onResume();
        if (!readInstanceState(this))
            setInitialState();
        getPrefs();

        if (paused)
            paused = false;
        if (CheckForComma.isComma(this))
            point = getString(R.string.comma);
        else
            point = ".";
        if (dms_made) {
            // inputs comes from the form wired last; clearing the flag makes the value apply only
            // once.
            inputs[input_location].setText(x.replace(".", point));
            dms_made = false;
        } else if (location_made) {
            inputs[input_location].setText(x);
            location_made = false;
        }
    }

    // Rebuilds the whole screen on every start: reloads state and preferences, restarts if
    // include_more_calcs changed, sets window flags and the content view, adds toolbar and drawer
    // only when there is a caller source, computes the size bucket, applies theme colours,
    // prepares the intro web view, fills the operation spinner and rebuilds the chosen form.
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        if (!readInstanceState(this))
            setInitialState();
        getPrefs();
        // A changed setting restarts the activity; the state is saved first so the new instance
        // keeps the form.
        if (!include_more_calcs.equals(previous_include_more_calcs)) {
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        if (full_screen)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (screen_on)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.geodesic_distance);

        if(!sourcepoint.isEmpty()) {
            AddToolbar.doToolbar(this, design, layout_values);
            setUpNavigation();
            setDrawerNav();
        }
        else {
            // Without a caller source the drawer views are removed; failures there are ignored.
            try {
                LinearLayout top = findViewById(R.id.top);
                LinearLayout drawer = findViewById(R.id.leftdrawer);
                LinearLayout drawc = findViewById(R.id.drawcontainer);
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                drawer.removeAllViews();
                drawerLayout.removeView(drawer);
                top.removeView(drawc);
            } catch (Exception ignored) {
            }
        }
        // Screens measuring under 4.05 and one specific device model are forced into bucket 2.
        screensize = Screensize.getSize(this);
        if (Screensize.getMySize(this) < 4.05 || (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && Build.MODEL.contains("Y336-U02")))
            screensize = 2;
        LinearLayout vg = findViewById(R.id.snackbar_stub);
        header = findViewById(R.id.header);
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, vg);
            MonoThemes.doTextViewTextColor(this, design, header);
            text_color = design == 22 || (design > 37 && design < 44) ? "#FFFFFF" : "#000000";
            // The theme colour int is masked to its low 24 bits and printed as #RRGGBB for the
            // intro HTML.
            background_color = String.format("#%06X", 0xFFFFFF & MonoThemes.thecolors(this, design));
            checked_color = MonoThemes.myhexcolors(this, design);
        } else {
            StandardThemes.doLinearLayoutBackground(vg, design, threed, layout_values);
            StandardThemes.doTitleTextViews(header, design, layout_values);
            text_color = StandardThemes.doWebTextColor(design, layout_values);
            background_color = StandardThemes.doWebBackgroundColor(design, threed, layout_values);
        }

        wv = findViewById(R.id.web);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.getSettings().setFixedFontFamily("sans");
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        // Web text zoom follows the size bucket: 150 for buckets above 4, 75 below 3, default
        // otherwise.
        if (screensize > 4)
            wv.getSettings().setTextZoom(150);
        else if (screensize < 3)
            wv.getSettings().setTextZoom(75);

        geodesic_operations_container = findViewById(R.id.geodesic_operations_container);
        spin1 = findViewById(R.id.spinner1);
        if (design > 20)
            spin1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.card_view_drawable, null));
        String location = "";

        // One reverse-geocoding probe with a fixed coordinate pair decides which operation list
        // and intro are used: no geocoder, no network, an IOException or an empty answer selects
        // the noweb list and the intro without its second part.
        if (Geocoder.isPresent()) {
            try {
                if (isNetworkAvailable())
                    location = getLocation(48.85889, 2.29583);
            } catch (IOException ignored) {
            }
            if (location.isEmpty()) {
                types = getResources().getStringArray(R.array.geodesic_type_list_noweb);
                // The HTML load is posted to the web view's message queue, so it runs on the UI
                // thread after the current setup finishes.
                wv.post(new Runnable() {
                    @Override
                    public void run() {
                        String temp;
                        temp = getMyString(R.string.intro1);
                        wv.setVisibility(View.VISIBLE);
                        wv.loadDataWithBaseURL("file:///android_asset/", instructions.replace("XXX", temp).replace("WWW", text_color).replace("ZZZ", background_color), "text/html", "utf-8", null);
                    }
                });
            } else {
                types = getResources().getStringArray(R.array.geodesic_type_list);
                wv.post(new Runnable() {
                    @Override
                    public void run() {
                        String temp;
                        temp = getMyString(R.string.intro1) + getMyString(R.string.intro2);
                        wv.setVisibility(View.VISIBLE);
                        wv.loadDataWithBaseURL("file:///android_asset/", instructions.replace("XXX", temp).replace("WWW", text_color).replace("ZZZ", background_color), "text/html", "utf-8", null);
                    }
                });
            }
        } else {
            types = getResources().getStringArray(R.array.geodesic_type_list_noweb);
            wv.post(new Runnable() {
                @Override
                public void run() {
                    String temp;
                    temp = getMyString(R.string.intro1);
                    wv.setVisibility(View.VISIBLE);
                    wv.loadDataWithBaseURL("file:///android_asset/", instructions.replace("XXX", temp).replace("WWW", text_color).replace("ZZZ", background_color), "text/html", "utf-8", null);
                }
            });
        }
        mAdapter1 = new CustomArrayAdapter<>(this, types);
        spin1.setAdapter(mAdapter1);
        // Restores the previously chosen operation by its label.
        int position = mAdapter1.getPosition(operation_type);
        if (!operation_type.isEmpty())
            spin1.setSelection(position);
        // Picking an operation stores its label and index and rebuilds the form; index 0 empties
        // the container and shows the intro again.
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int p, long id) {
                operation_type = types[p];
                type_position = p;
                if (p > 0)
                    doLayouts();
                else {
                    geodesic_operations_container.removeAllViews();
                    wv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                showLongToast(getMyString(R.string.select_distance));
            }
        });
        // Rebuilds the form at once when the restored state already has an operation chosen.
        if (type_position > 0)
            doLayouts();
    }

    // Dismisses any pending Snackbar or Toast when the screen stops.
    @Override
    protected void onStop() {
        super.onStop();
        if (toast_snackBar != null) {
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }
        if (toast!=null) {
            toast.cancel();
            toast = null;
        }
    }

    // Spinner adapter that draws each item with spinner_layout, the roboto font, centred text,
    // density-scaled padding of 10 and 5 dp, HTML rendering for items containing <br />, and a
    // text size and minimum height from the size bucket.
    class CustomArrayAdapter<T> extends ArrayAdapter<T> {

        public CustomArrayAdapter(Context context, T[] objects) {
            super(context, R.layout.spinner_layout, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Dropdown rows reuse the base class's getView layout and then get multi-line text and
            // explicit colours.
            View v = super.getView(position, convertView, parent);
            TextView view = v.findViewById(R.id.type_spinner_item);
            view.setTypeface(roboto);
            if (view.getText().toString().contains("<br />"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    view.setText(Html.fromHtml(view.getText().toString(), Html.FROM_HTML_MODE_LEGACY));
                else
                    view.setText(Html.fromHtml(view.getText().toString()));
            view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            view.setSingleLine(false);
            // With black_background set, rows are black with white text unless
            // Check4WhiteBackground reports a white background; otherwise rows are white with
            // black text.
            if (black_background) {
                if (!Check4WhiteBackground.isWhite(context)) {
                    view.setBackgroundColor(getResources().getColor(R.color.black));
                    view.setTextColor(getResources().getColor(R.color.white));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                    view.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.white));
                view.setTextColor(getResources().getColor(R.color.black));
            }

            view.setIncludeFontPadding(true);
            final float mDensity = getResources().getDisplayMetrics().density;
            int tenmDensity = (int) (10 * mDensity);
            int fivemDensity = (int) (5 * mDensity);
            view.setPadding(tenmDensity, fivemDensity, tenmDensity, fivemDensity);
            switch (screensize) {
                case 1:
                case 2:
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    view.setMinHeight((int) Math.floor(15 * mDensity * 1.3f));
                    break;
                case 3:
                case 4:
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    view.setMinHeight((int) Math.floor(20 * mDensity * 1.3f));
                    break;
                case 5:
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    view.setMinHeight((int) Math.floor(30 * mDensity * 1.3f));
                    break;
                case 6:
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    view.setMinHeight((int) Math.floor(40 * mDensity * 1.3f));
                    break;
                default:
                    break;
            }

            return v;
        }

        /**
         * The closed spinner gets the same styling as dropdown rows but keeps the layout's colours
         * and line setting; bucket 1 gets a smaller minimum height than bucket 2.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            TextView view = v.findViewById(R.id.type_spinner_item);
            view.setTypeface(roboto);
            if (view.getText().toString().contains("<br />"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    view.setText(Html.fromHtml(view.getText().toString(), Html.FROM_HTML_MODE_LEGACY));
                else
                    view.setText(Html.fromHtml(view.getText().toString()));
            view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            view.setIncludeFontPadding(true);
            final float mDensity = getResources().getDisplayMetrics().density;
            int tenmDensity = (int) (10 * mDensity);
            int fivemDensity = (int) (5 * mDensity);
            view.setPadding(tenmDensity, fivemDensity, tenmDensity, fivemDensity);
            switch (screensize) {
                case 1:
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    view.setMinHeight((int) Math.floor(12 * mDensity * 1.3f));
                    break;
                case 2:
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    view.setMinHeight((int) Math.floor(15 * mDensity * 1.3f));
                    break;
                case 3:
                case 4:
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    view.setMinHeight((int) Math.floor(20 * mDensity * 1.3f));
                    break;
                case 5:
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    view.setMinHeight((int) Math.floor(30 * mDensity * 1.3f));
                    break;
                case 6:
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    view.setMinHeight((int) Math.floor(40 * mDensity * 1.3f));
                    break;
                default:
                    break;
            }

            return v;
        }
    }
}
