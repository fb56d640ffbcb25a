/*
 * Collects the x and y value lists for a regression from an on-screen keypad, checks them, and
 * passes them to Regression_Results, with CSV import and export alongside. Each field is a plain
 * string whose values are joined by '|'. The key handlers edit whichever string input_focused
 * selects, and the entry flags number, decimal_point, bar, minus and digits allow only well-formed
 * values to be typed. Long-pressing a field starts an edit mode in which after_cursor holds the
 * text right of a cursor, and doUpdateSettings rebuilds the flags after every cursor move. onStart
 * builds the whole view, a one-shot global layout listener then sizes and themes it, and the
 * session is written to a private preferences file in onPause and read back in onStart and
 * onResume.
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Environment;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import android.util.DisplayMetrics;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import android.text.Layout;
import androidx.preference.PreferenceManager;
import android.content.SharedPreferences;
import androidx.appcompat.app.AlertDialog;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuInflater;
import androidx.core.content.res.ResourcesCompat;
import com.google.android.gms.ads.MobileAds;
import java.io.InputStream;
import java.io.InputStreamReader;
import android.content.pm.ActivityInfo;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import androidx.core.content.res.ResourcesCompat;
import java.util.Locale;
/**
 * The seven strings x1_data to x6_data and y_data are the only copy of the entered data. The
 * TextViews in input_data are rewritten from them and never read back, except in doTouchEvent,
 * where the shown text maps a touch to a character offset.
 */
@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class Regression extends AppCompatActivity {

    // Set to this in onCreate. The touch listener, onPause, onDestroy, the permission dialog and
    // the spinner adapter use it to reach system services and resources, so it must be set before
    // any of them run.
    private Context context;

    // Filled in onStart with 18 keypad buttons in a fixed order. doLayoutSize gives index 15
    // (btn_next) its own text size on some size classes, and doLayout relabels index 10
    // (btn_decimal_point) for comma locales.
    Button[] button;

    // Released and created again on every tap while the click sound is on, and released in onPause
    // and onDestroy, so it is null whenever the screen is not in use.
    MediaPlayer mp; // Will hold an instance of the media player

    // Request code for the Regression_Results launch in doCalculate. onActivityResult uses it to
    // show the returned "message" extra instead of passing the result on to this screen's caller.
    public static final int REGRESSION_RESULT = 2;
    // Request code for the system document picker in doGetCSVData. onActivityResult reads the
    // picked CSV for this code before it looks at the result code at all.
    public static final int MY_PICKED_FILE = 3;
    // Request code sent with the storage permission request from doCSVData;
    // onRequestPermissionsResult compares against it before continuing to doGetCSVData.
    private static final int MY_PERMISSIONS_REQUEST_READ_WRITE = 1;

    // Name of the private preferences file that writeInstanceState fills and readInstanceState
    // reads. The session held in it is reloaded on every start and resume, so the screen survives
    // being recreated.
    public static final String PREFERENCES_FILE = "RegressionPrefs";

    // Loudness of the click sound on a 0 to 100 scale. getPrefs reads it from prefs_list25, and
    // the touch listener maps it to a MediaPlayer volume through a logarithmic curve.
    int soundVolume = 50; // sound volume setting
    private static final int MAX_VOLUME = 100;

    // Only assigned in setUpNavigation, which runs when sourcepoint is non-empty. onBackKeyPressed
    // checks it for null before asking whether the drawer is open.
    private DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    // Fallback Toast for showLongToast when the snackbar cannot be built. Any earlier one is
    // cancelled before a new one is shown, and onStop cancels it.
    private Toast toast = null;

    // data text views
    TextView[] xy_titles = new TextView[7];
    // Index 0 to 5 hold the x1 to x6 fields and index 6 the y field, so the view for the focused
    // field is always input_data[input_focused - 1].
    TextView[] input_data = new TextView[7];
    // Extra x rows that doModeLayouts shows or hides. The simple mode hides all five, and with
    // variables v the first v - 2 are visible.
    TableRow[] x_data_rows = new TableRow[5];

    // Values of one field joined by '|', each written with '.' as the decimal mark whatever the
    // locale, for example "1.5|-2|3". Only the display swaps '.' for point.
    String x1_data = "";
    String x2_data = "";
    String x3_data = "";
    String x4_data = "";
    String x5_data = "";
    String x6_data = "";
    String y_data = "";
    // Field receiving keypad input: 1 to 6 select x1 to x6 and 7 selects y. doNext moves it
    // forward, and doCalculate only proceeds when it is 7.
    int input_focused = 1;
    // Focus to return to when edit mode ends. doEditMode stores the current focus here on entry
    // and restores it on exit, because the long press may target a field other than the focused
    // one.
    int old_input_focused = 1;
    // Number of columns in use, counting y. It ranges from 2 in the simple mode to 7, so the x
    // fields in use are x1 up to x(variables - 1).
    int variables = 2;
    TextView header;
    // The five model-size radio buttons. rb[k] selects variables = k + 3, and onStart checks
    // rb[variables - 3] when restoring a session with more than two columns.
    AppCompatRadioButton[] rb = new AppCompatRadioButton[5];
    // Non-null while a message is on screen. showLongToast shows nothing new until the delayed
    // runnable clears it again, and onStop dismisses it.
    Snackbar toast_snackBar;
    RelativeLayout radio_group_container;
    RadioGroup rGroup;
    // Looked up lazily the first time a click sound plays, or when onPause or onDestroy needs to
    // restore the volume.
    AudioManager mAudioManager;
    // Music stream volume saved just before the click sound raises the stream to its maximum.
    // onPause and onDestroy set the stream back to this level.
    int userVolume;
    // True while the stream volume is raised. It ensures the user's level is saved only once per
    // raise and restored only once.
    boolean userVolumeChanged;

    // Hex colours used in the web view's CSS and for the radio button tints. doLayout replaces
    // them from the active theme on the first layout pass.
    String background_color = "#373737";
    String text_color = "#FFFFFF";
    String checked_color = "#008000";

    // Position of the selected spinner item. 0 is the simple two-column mode without the radio
    // group; any other value shows the radio group and takes variables from it.
    int type_position = 0;


    // Last selected spinner position. A selection that differs from it clears all data, so
    // restoring the same position keeps the entered values.
    int old_position = 0;

    // Text of the selected spinner item. It is saved with the session and looked up again in
    // onStart to reselect the same item.
    String regression_mode = "";
    // Count of integer digits typed in the current value. doNumber refuses further digits once it
    // passes 11, so the integer part holds at most 12 digits.
    int digits = 0;
    // True once the current value has a digit or decimal point. A bar may only follow such a
    // value, and a minus may only come before one.
    boolean number = false;
    // True once the current value has its decimal point, so doDecimal_point refuses a second one.
    boolean decimal_point = false;
    // True right after a '|' is typed. It blocks a second bar until a digit or point clears it.
    boolean bar = false;
    // True once the current value starts with '-', so only one minus is accepted per value.
    boolean minus = false;
    // True while a field is edited with a cursor. During that time the next and calculate keys act
    // as right and left arrows.
    boolean edit_mode = false;
    // Set on entering edit mode so that the first touch-up on the field, which ends the long press
    // itself, does not move the cursor.
    boolean edit_first_time = false;
    // Characters to the right of the edit cursor. The field string holds only the part left of the
    // cursor, and the two are joined again when edit mode ends.
    String after_cursor = "";
    // Marks which field is in edit mode. At most one of the seven is true, because the long-press
    // handler only enters edit mode when all the others are false.
    boolean x1_edit = false;
    boolean x2_edit = false;
    boolean x3_edit = false;
    boolean x4_edit = false;
    boolean x5_edit = false;
    boolean x6_edit = false;
    boolean y_edit = false;

    protected ArrayAdapter<CharSequence> mAdapter1;
    // Decimal mark shown to the user: "." or, when CheckForComma reports a comma locale, the point
    // string resource. Stored data always keeps '.'.
    String point = ".";
    // Size class from Screensize.getSize, compared against 1 to 6 throughout the sizing code;
    // larger classes get larger text and keys.
    int screensize = 0;
    // Theme number from preferences. Values above 20 take the MonoThemes path, lower values the
    // StandardThemes and Buttons path, and 18 is the custom-colour layout that reads
    // layout_values.
    int design = 19;
    int decimals = 4;
    // variables for the menu parameters
    int vibration = 3;
    boolean screen_on = false;
    boolean full_screen = false;
    boolean vibration_mode = true;
    boolean vibrate_after = false;
    boolean threed = true;
    boolean decimal_mark = false;
    boolean buttons_bold = false;
    boolean menu_alphabetic_sorting = false;
    boolean directback = false;
    boolean mono_borders = true;
    boolean pressed_color = true;
    boolean black_background = false;
    boolean paused = false;
    // Drawer content setting from prefs_list17. onStart compares it with
    // previous_include_more_calcs and restarts the screen when the two differ.
    String include_more_calcs = "";
    String previous_include_more_calcs = "";
    // Result bundle returned to the caller. onCreate puts "back_key", and "source" is added just
    // before the screen finishes, both in onBackKeyPressed and in the error path of
    // onActivityResult.
    Bundle bundle = new Bundle();
    Vibration vb;
    // Value of the caller's "from" extra. When it is empty, the toolbar, drawer and options menu
    // are left out.
    String sourcepoint = "";
    boolean actionbar = true;

    boolean custom_layout = false;
    boolean custom_mono = false;
    // Parts of the custom layout string split on '|'. Index 0 serves as dialog background, 11 for
    // the settings text contrast, 14 as key text colour on design 18, 15 for dialog button text
    // and 16 as the key margin in dp.
    String[] layout_values;
    String[] regression_modes;
    WebView wv;
    ScrollView scrollView;
    Typeface roboto;
    Spinner spin1;
    TextView radio_text;

    // Whether key taps play a click sound, from prefs_checkbox76; onPause and onDestroy only touch
    // the player and volume when it is set.
    boolean click = false;
    // Set on the first ACTION_DOWN and cleared on ACTION_UP, so a key that is held down sounds and
    // vibrates only once.
    boolean was_clicked = false;
    // HTML template whose WWW, ZZZ and XXX markers stand for text colour, background colour and
    // message. onResume builds the same template inline.
    final String instructions = "<html><head><LINK " +
            "href=\"file:///android_asset/css/myStyle2.css\" " +
            "type=\"text/css\" rel=\"stylesheet\"/>" +
            "<style>body{color: WWW; background-color: " +
            "ZZZ;}</style></head><body><p>XXX</p></body></html>";
    // Shared by every keypad button and called before its click listener. It gives haptic and
    // sound feedback on press and returns false so the click still fires.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                // prevent multiple beeps for long hold down
                if (!was_clicked) {
                    was_clicked = true; // was clicked;
                    // With vibrate_after off, the vibration starts on press and is cancelled on
                    // release; with it on, the click listener posts the vibration after the click
                    // instead.
                    if (vibration_mode && !vibrate_after) {
                        vb.doSetVibration(vibration);
                    }
                    if (click) {
                        if (mAudioManager == null) {
                            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        }
                        // The music stream is raised to its maximum only when nothing else is
                        // playing and it is not already raised. The user's level is kept in
                        // userVolume so onPause and onDestroy can restore it.
                        if (!mAudioManager.isMusicActive() && !userVolumeChanged) {
                            userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                            userVolumeChanged = true;

                        }
                        // The player from the previous tap is stopped and released first, so at
                        // most one player exists at a time.
                        if (mp != null) {
                            // Stop the media player
                            if (mp.isPlaying()) {
                                mp.stop();
                            }
                            mp.reset();
                            mp.release();
                            mp = null;
                        }

                        // A new player is made from the raw tap sound for each press, since the
                        // previous one was released above.
                        mp = MediaPlayer.create(context, R.raw.tap_tiny);
                        // Maps soundVolume onto a logarithmic curve, 1 - ln(100 - v) / ln(100).
                        // With v = 50 this is 1 - 3.912 / 4.605, about 0.15; with v = 0 it is 0.
                        float volume = (float) (1 - Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME));
                        mp.setVolume(volume, volume);
                        mp.start();
                    }
                }
            }

            // Release re-arms the press handling, so the next ACTION_DOWN gives feedback again.
            if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                was_clicked = false; // no longer was clicked
                if (vibration_mode && !vibrate_after) {
                    vb.doCancelVibration(); // cancel the vibration manually as a result of click before
                }
            }
            // Returning false leaves the event unconsumed, so btn1Listener still receives the
            // click.
            return false;
        }
    };


    // Dispatches keypad clicks to the do* handlers by view id, then scrolls every field so that
    // its newest text stays visible.
    private final View.OnClickListener btn1Listener = new View.OnClickListener() {

        public void onClick(View v) {

            if (v.getId() == R.id.btn_0) {
                doNumber(0);
            } else if (v.getId() == R.id.btn_1) {
                doNumber(1);
            } else if (v.getId() == R.id.btn_2) {
                doNumber(2);
            } else if (v.getId() == R.id.btn_3) {
                doNumber(3);
            } else if (v.getId() == R.id.btn_4) {
                doNumber(4);
            } else if (v.getId() == R.id.btn_5) {
                doNumber(5);
            } else if (v.getId() == R.id.btn_6) {
                doNumber(6);
            } else if (v.getId() == R.id.btn_7) {
                doNumber(7);
            } else if (v.getId() == R.id.btn_8) {
                doNumber(8);
            } else if (v.getId() == R.id.btn_9) {
                doNumber(9);
            } else if (v.getId() == R.id.btn_decimal_point) {
                doDecimal_point();
            } else if (v.getId() == R.id.btn_minus) {
                doMinus();
            } else if (v.getId() == R.id.btn_clear_all) {
                doAllclear();
            } else if (v.getId() == R.id.btn_clear) {
                doClear();
            } else if (v.getId() == R.id.btn_bar) {
                doBar();
            } else if (v.getId() == R.id.btn_next) {
                // In edit mode NEXT moves the cursor right and OK moves it left; their labels are
                // arrows while edit mode lasts.
                if (edit_mode) {
                    doRight();
                } else {
                    doNext();
                }
            } else if (v.getId() == R.id.btn_calculate) {
                // Outside edit mode OK tries to finish entry and start the result screen;
                // doCalculate ignores it unless y is focused.
                if (edit_mode) {
                    doLeft();
                } else {
                    doCalculate();
                }
            } else if (v.getId() == R.id.btn_csv) {
                // The CSV key exports when both x1 and y hold data, and imports otherwise;
                // doCSVData first settles the storage permission.
                doCSVData();
            }

            // Button Vibration
            if (vibration_mode && vibrate_after) {
                // Any exception while posting or vibrating is swallowed, so the key press itself
                // is never interrupted by the haptic step.
                try {
                    // Vibrate once the focused view has handled the click
                    input_data[input_focused - 1].post(new Runnable() {

                        public void run() {
                            try {
                                vb.doSetVibration(vibration);
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
            // Runs after every key, so a field that grew past its height stays scrolled to its
            // last line.
            doScrolling(); // call the scrolling routine
        }
    };

    // Resets the entry flags, leaves edit mode if it is active, empties all seven fields, shows
    // the x1 prompt, sets focus back to x1 and scrolls the inputs to the top.
    private void doAllclear() {
        number = false;
        decimal_point = false;
        bar = false;
        minus = false;
        digits = 0;

        // Leaving edit mode here also puts the NEXT and OK labels back, and drops the text after
        // the cursor.
        if (edit_mode) { // then set edit mode back to false
            Button next_button = findViewById(R.id.btn_next);
            Button ok_button = findViewById(R.id.btn_calculate);
            next_button.setText("NEXT");
            ok_button.setText("OK");
            // Only the size classes 2 and 3 give the NEXT label its own size; other classes keep
            // the size set by doLayoutSize.
            if (screensize < 4) {
                switch (screensize) {
                    case 2: {
                        next_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        break;
                    }
                    case 3: {
                        next_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        break;
                    }
                }
            }
            edit_mode = false;
            x1_edit = false;
            x2_edit = false;
            x3_edit = false;
            x4_edit = false;
            x5_edit = false;
            x6_edit = false;
            y_edit = false;
            after_cursor = "";
        }

        // Reset all data variables to empty and the text views
        x1_data = "";
        // In multi-column modes the x1 prompt gets a subscript 1 by replacing "(x)" in the prompt
        // string; the simple mode shows the prompt unchanged.
        if (type_position > 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                input_data[0].setText(Html.fromHtml(this.getString(R.string.x_data_1).
                        replace("(x)", "(x<sub><small>1</small></sub>)")));
            } else {
                input_data[0].setText(Html.fromHtml(this.getString(R.string.x_data_1).
                        replace("(x)", "(x<sub><small>1</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                input_data[0].setText(Html.fromHtml(this.getString(R.string.x_data_1)));
            } else {
                input_data[0].setText(Html.fromHtml(this.getString(R.string.x_data_1), Html.FROM_HTML_MODE_LEGACY));
            }
        }
        x2_data = "";
        // The other fields are set blank rather than prompted; doNext and onResume add their
        // prompts when they take focus.
        input_data[1].setText("");
        x3_data = "";
        input_data[2].setText("");
        x4_data = "";
        input_data[3].setText("");
        x5_data = "";
        input_data[4].setText("");
        x6_data = "";
        input_data[5].setText("");
        y_data = "";
        input_data[6].setText("");
        input_focused = 1;
        old_input_focused = 1;
        // Posted so that the scroll runs after the cleared texts have been laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

    }

    // Closes the current value with '|' so that the next keys start a new one. It only acts when a
    // number has been typed and the last key was not already a bar.
    private void doBar() {

        if (number && !bar) {
            switch (input_focused) {
                case 1: {
                    // An empty field cannot reach here through the keys, since number needs a
                    // digit or point first; it would simply receive the bar.
                    if (x1_data.isEmpty()) {
                        x1_data = x1_data + "|";
                    } else {
                        // A value ending in '.' is completed with a zero, so "3." becomes "3.0|".
                        if (x1_data.charAt(x1_data.length() - 1) == '.') {
                            x1_data = x1_data + "0|";
                        } else {
                            x1_data = x1_data + "|";
                        }
                    }
                    break;
                }
                case 2: {
                    if (x2_data.isEmpty()) {
                        x2_data = x2_data + "|";
                    } else {
                        if (x2_data.charAt(x2_data.length() - 1) == '.') {
                            x2_data = x2_data + "0|";
                        } else {
                            x2_data = x2_data + "|";
                        }
                    }
                    break;
                }
                case 3: {
                    if (x3_data.isEmpty()) {
                        x3_data = x3_data + "|";
                    } else {
                        if (x3_data.charAt(x3_data.length() - 1) == '.') {
                            x3_data = x3_data + "0|";
                        } else {
                            x3_data = x3_data + "|";
                        }
                    }
                    break;
                }
                case 4: {
                    if (x4_data.isEmpty()) {
                        x4_data = x4_data + "|";
                    } else {
                        if (x4_data.charAt(x4_data.length() - 1) == '.') {
                            x4_data = x4_data + "0|";
                        } else {
                            x4_data = x4_data + "|";
                        }
                    }
                    break;
                }
                case 5: {
                    if (x5_data.isEmpty()) {
                        x5_data = x5_data + "|";
                    } else {
                        if (x5_data.charAt(x5_data.length() - 1) == '.') {
                            x5_data = x5_data + "0|";
                        } else {
                            x5_data = x5_data + "|";
                        }
                    }
                    break;
                }
                case 6: {
                    if (x6_data.isEmpty()) {
                        x6_data = x6_data + "|";
                    } else {
                        if (x6_data.charAt(x6_data.length() - 1) == '.') {
                            x6_data = x6_data + "0|";
                        } else {
                            x6_data = x6_data + "|";
                        }
                    }
                    break;
                }
                case 7: {
                    if (y_data.isEmpty()) {
                        y_data = y_data + "|";
                    } else {
                        if (y_data.charAt(y_data.length() - 1) == '.') {
                            y_data = y_data + "0|";
                        } else {
                            y_data = y_data + "|";
                        }
                    }
                    break;
                }
            }
            // refresh data display

            doSetOutputTexts();
            // After the bar the next value starts fresh: no digits, no point and no minus. bar
            // stays true until a digit or point clears it.
            decimal_point = false;
            number = false;
            minus = false;
            bar = true;
            digits = 0;
        }
    }


    // Long-pressing a field toggles edit mode on it, but only when no other field is in edit mode.
    // A long press on the field already being edited ends edit mode.
    private final View.OnLongClickListener btn3Listener = new View.OnLongClickListener() {

        public boolean onLongClick(View view) {

            if (view.getId() == R.id.textView_X1_data) {
                if (!x2_edit && !x3_edit && !x4_edit && !x5_edit && !x6_edit && !y_edit) {
                    doEditMode(1);
                }
            } else if (view.getId() == R.id.textView_X2_data) {
                if (!x1_edit && !x3_edit && !x4_edit && !x5_edit && !x6_edit && !y_edit) {
                    doEditMode(2);
                }
            } else if (view.getId() == R.id.textView_X3_data) {
                if (!x1_edit && !x2_edit && !x4_edit && !x5_edit && !x6_edit && !y_edit) {
                    doEditMode(3);
                }
            } else if (view.getId() == R.id.textView_X4_data) {
                if (!x1_edit && !x2_edit && !x3_edit && !x5_edit && !x6_edit && !y_edit) {
                    doEditMode(4);
                }
            } else if (view.getId() == R.id.textView_X5_data) {
                if (!x1_edit && !x2_edit && !x3_edit && !x4_edit && !x6_edit && !y_edit) {
                    doEditMode(5);
                }
            } else if (view.getId() == R.id.textView_X6_data) {
                if (!x1_edit && !x2_edit && !x3_edit && !x4_edit && !x5_edit && !y_edit) {
                    doEditMode(6);
                }
            } else if (view.getId() == R.id.textView_Y_data) {
                if (!x1_edit && !x2_edit && !x3_edit && !x4_edit && !x5_edit && !x6_edit) {
                    doEditMode(7);
                }
            }
            // consume the long click
            return true;
        }
    };

    // Returns true as soon as any character is a letter. Both CSV readers use it to skip header
    // lines and any other line with text.
    private boolean checkCSV4Letters(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLetter(s.charAt(i))) { // i.e if the char is a letter
                return true;
            }
        }
        return false;
    }

    // Deletes the last character of the focused field and clears the flag that belonged to it. An
    // empty field is left untouched and not redrawn.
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
        // modified is false for an empty field, which keeps substring(0, -1) from throwing below.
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
            // If a digit or point is now last, number is set again so that a bar or point may
            // follow; in any other case number keeps its previous value.
            if (!remaining.isEmpty() &&
                    (Character.isDigit(remaining.charAt(remaining.length() - 1)) || remaining.charAt(remaining.length() - 1) == '.')) {
                number = true;
            }
            doSetOutputTexts();
        }
    }

    // Splits the custom colour string on '|' and lets CustomMono decide from the parts whether the
    // custom-monochrome styling applies.
    private void doCustom_Layout_Values(String string) {
        layout_values = string.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    // Returns true and shows a message when the two strings hold different numbers of '|', that
    // is, different numbers of values.
    private boolean doCheckVariableCount(String data_A, String data_B) {
        boolean error = false;
        String dataA = data_A.replaceAll("\\|", "");
        String dataB = data_B.replaceAll("\\|", "");
        // The bar count is the length lost by removing bars: "1|2|3" has length 5 and "123" has
        // length 3, so it holds 2 bars and 3 values.
        int countA = data_A.length() - dataA.length();
        int countB = data_B.length() - dataB.length();
        if (countA != countB) {
            showLongToast(getString(2131952920));
            error = true;
        }
        return error;
    }

    // Collapses runs of repeated '|' and '.' into one each and drops "--" pairs, looping until
    // none remain. It is used when ending edit mode joins the two halves at the cursor.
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

    // Checks the y field and, when all columns agree in value count, starts Regression_Results
    // with every column in a bundle.
    private void doCalculate() {
        // Only runs with y focused, so the x fields must first be completed through NEXT.
        if (input_focused < 7) { return; }
        // The point is checked before the bar, and each check removes one character: "4|5." and
        // "4|5|" both become "4|5".
        if (!y_data.isEmpty() && y_data.endsWith(".")) {
            y_data = y_data.substring(0, y_data.length() - 1);
            input_data[6].setText(y_data.replaceAll("\\.", point));
        }
        if (!y_data.isEmpty() && y_data.endsWith("|")) {
            y_data = y_data.substring(0, y_data.length() - 1);
            input_data[6].setText(y_data.replaceAll("\\.", point));
        }
        // A y field without a bar holds at most one value and is ignored without a message.
        if (!y_data.isEmpty() && y_data.contains("|")) {
            String tmp = y_data.replaceAll("\\|", "");
            int count = y_data.length() - tmp.length();
            // Bars count the values minus one, so at least variables + 3 values are needed, the
            // number shown in the message. With variables 3, y needs 5 bars, which is 6 values.
            if (count < variables + 2) {
                showLongToast(getString(2131952919).replace("XX", Integer.toString(variables + 3)));
            } else {
                // x1 is compared with y and each used x field with its neighbour, so equal counts
                // chain through every column. The first mismatch shows a message and stops the
                // launch.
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

                // The bundle carries variables, x1_data and y_data, plus x2_data to x6_data only
                // for the columns in use. Values stay '|'-joined strings with '.' decimals.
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
                // REGRESSION_RESULT identifies this result when it returns.
                startActivityForResult(intent, REGRESSION_RESULT);
            }
        }
    }

    // Adds a decimal point to the current value unless it already has one. A value not ending in a
    // digit gets a leading zero first, so "" becomes "0.", "-" becomes "-0." and "4|" becomes
    // "4|0.".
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
        // digits goes back to 0, and doNumber stops counting while decimal_point is set, so the
        // 12-digit limit covers only the integer part.
        decimal_point = true;
        number = true;
        digits = 0;
        if (bar) { bar = false; }
    }

    private void doCSVData() {
        // From API 30 on no permission is checked. Below it, the check happens here and
        // doGetCSVData runs only once storage access is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
                ContextCompat.checkSelfPermission(Regression.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            doGetCSVData();
        } else {
            // When the system says a reason should be shown, a dialog explains it before the
            // request. Otherwise a toast appears and the request is made straight away. Both use
            // MY_PERMISSIONS_REQUEST_READ_WRITE.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The dialog uses MonoThemes.getStyledContext for the current design. The show
                // listener below then restyles its background, message and buttons for the mono
                // and custom-mono designs.
                AlertDialog.Builder builder = new AlertDialog.Builder(MonoThemes.getStyledContext(this, design, custom_mono, false, false));
                builder.setMessage(getString(2131954268));
                builder.setPositiveButton(getString(2131953632), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The request goes out only after the user accepts the explanation; the
                        // negative button leaves everything as it was.
                        ActivityCompat.requestPermissions(Regression.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_WRITE);
                    }
                });
                builder.setNegativeButton(getString(2131951919), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing
                    }
                });
                final AlertDialog alert = builder.create();
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override public void onShow(DialogInterface dialog) {
                        // The older designs without custom-mono keep the dialog's default look;
                        // only the mono paths restyle it.
                        if (design > 20 || custom_mono) {
                            if (custom_mono) {
                                AlertDialogLayout dialogLayout = (AlertDialogLayout) alert.findViewById(R.id.parentPanel);
                                if (dialogLayout != null) {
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
                                // Size classes 5 and 6 enlarge the message and both buttons to 25
                                // dp and 30 dp.
                                int myScreen = Screensize.getSize(context);
                                if (myScreen > 4) {
                                    float size = 25;
                                    if (myScreen == 6) {
                                        size = 30;
                                    }
                                    msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
                                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
                                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
                                }
                            }
                            if (design > 20) {
                                alert.getButton(DialogInterface.BUTTON_POSITIVE)
                                        .setTextColor(MonoThemes.mycolors(context, design));
                                alert.getButton(DialogInterface.BUTTON_NEGATIVE)
                                        .setTextColor(MonoThemes.mycolors(context, design));
                            } else if (custom_mono) {
                                // Custom-mono dialogs take their button colour from
                                // layout_values[15].
                                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(layout_values[15]));
                                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(layout_values[15]));
                            }
                        }
                    }
                });
                alert.show();
            } else {
                // Without a rationale the explanation appears as a message while the system dialog
                // asks for the permission.
                showLongToast(getMyString(2131954268));
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_WRITE);
            }
        }
    }

	// Toggles edit mode for the given input field (1-6 = x1..x6, 7 = y)
	private void doEditMode(int which)
	{
		// Entering edit mode needs a non-empty field; leaving it is allowed from any field state.
		switch(which)
		{
			case 1:
				if(!edit_mode) if(x1_data.isEmpty()) return;
				break;

			case 2:
				if(!edit_mode) if(x2_data.isEmpty()) return;
				break;

			case 3:
				if(!edit_mode) if(x3_data.isEmpty()) return;
				break;

			case 4:
				if(!edit_mode) if(x4_data.isEmpty()) return;
				break;

			case 5:
				if(!edit_mode) if(x5_data.isEmpty()) return;
				break;

			case 6:
				if(!edit_mode) if(x6_data.isEmpty()) return;
				break;

			case 7:
				if(!edit_mode) if(y_data.isEmpty()) return;
				break;
		}

		if(edit_mode)
		{
			// edit_mode is cleared before the text is redrawn so that doSetOutputTexts shows the
			// field without the cursor marker. input_focused still points at the edited field
			// during that redraw.
			edit_mode = false;
			switch(which)
			{
				case 1:
					// The text after the cursor is joined back, duplicates formed at the join are
					// collapsed, and doUpdateSettings rebuilds the entry flags from the joined
					// string.
					x1_data += after_cursor;
					x1_data = doCheck4Duplicates(x1_data);
					doSetOutputTexts();
					doUpdateSettings();
					x1_edit = false;
					break;

				case 2:
					x2_data += after_cursor;
					x2_data = doCheck4Duplicates(x2_data);
					doSetOutputTexts();
					doUpdateSettings();
					x2_edit = false;
					break;

				case 3:
					x3_data += after_cursor;
					x3_data = doCheck4Duplicates(x3_data);
					doSetOutputTexts();
					doUpdateSettings();
					x3_edit = false;
					break;

				case 4:
					x4_data += after_cursor;
					x4_data = doCheck4Duplicates(x4_data);
					doSetOutputTexts();
					doUpdateSettings();
					x4_edit = false;
					break;

				case 5:
					x5_data += after_cursor;
					x5_data = doCheck4Duplicates(x5_data);
					doSetOutputTexts();
					doUpdateSettings();
					x5_edit = false;
					break;

				case 6:
					x6_data += after_cursor;
					x6_data = doCheck4Duplicates(x6_data);
					doSetOutputTexts();
					doUpdateSettings();
					x6_edit = false;
					break;

				case 7:
					y_data +=after_cursor;
					y_data = doCheck4Duplicates(y_data);
					doSetOutputTexts();
					doUpdateSettings();
					y_edit = false;
					break;
			}
			// Focus returns to where it was before the long press.
			input_focused = old_input_focused;
			showLongToast(getString(2131952339));

			// The keys get their NEXT and OK labels back, and on size classes 2 and 3 the NEXT
			// label its normal size.
			Button a1 = findViewById(R.id.btn_next);
			Button a2 = findViewById(R.id.btn_calculate);
			a1.setText("NEXT");
			a2.setText("OK");
			if(screensize < 4)
			{
				if(screensize == 2) a1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				else if(screensize == 3) a1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			}
		}
		else
		{
			showLongToast(getString(2131952337));
			// after_cursor starts empty, so the cursor sits at the end of the field until it is
			// moved.
			edit_mode = true;
			// The touch-up that follows this long press is skipped by doTouchEvent because of this
			// flag.
			edit_first_time = true;
			after_cursor = "";
			Button a1 = findViewById(R.id.btn_next);
			Button a2 = findViewById(R.id.btn_calculate);
			Spanned arrow_left;
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
			{
				// The arrow colour follows the theme: white for designs 1, 5, 8, 9, 12 to 16, 19
				// and 20; black for 10, 11 and 17; the default colour for 18; white for 22 and 38
				// to 43; and dark blue otherwise. The two SDK branches differ only in the fromHtml
				// overload.
				if(design == 1 || design == 5 || design == 9 || design == 8 || (design > 11 && design < 17) || (design > 18 && design < 21))
								{
												a1.setText(Html.fromHtml("<font color=#FFFFFF>\u25b6</font>", Html.FROM_HTML_MODE_LEGACY));
												arrow_left = Html.fromHtml("<font color=#FFFFFF>\u25c0</font>", Html.FROM_HTML_MODE_LEGACY);
								}
								else

					if(design == 10 || design == 11 || design == 17)
				{
					a1.setText(Html.fromHtml("<font color=#000000>\u25b6</font>", Html.FROM_HTML_MODE_LEGACY));
					arrow_left = Html.fromHtml("<font color=#000000>\u25c0</font>", Html.FROM_HTML_MODE_LEGACY);
				}
				else

          if(design == 18)
          {
            a1.setText(Html.fromHtml("\u25b6", Html.FROM_HTML_MODE_LEGACY));
            arrow_left = Html.fromHtml("\u25c0", Html.FROM_HTML_MODE_LEGACY);
          }
          else

					if(design == 22 || (design > 37 && design < 44))
				{
					a1.setText(Html.fromHtml("<font color=#FFFFFF>\u25b6</font>", Html.FROM_HTML_MODE_LEGACY));
					arrow_left = Html.fromHtml("<font color=#FFFFFF>\u25c0</font>", Html.FROM_HTML_MODE_LEGACY);
				}
				else

        {
        a1.setText(Html.fromHtml("<font color=#000022>\u25b6</font>", Html.FROM_HTML_MODE_LEGACY));
        arrow_left = Html.fromHtml("<font color=#000022>\u25c0</font>", Html.FROM_HTML_MODE_LEGACY);
        }
			}
			else
      {
			if(design == 1 || design == 5 || design == 9 || design == 8 || (design > 11 && design < 17) || (design > 18 && design < 21))
			{
				a1.setText(Html.fromHtml("<font color=#FFFFFF>\u25b6</font>"));
				arrow_left = Html.fromHtml("<font color=#FFFFFF>\u25c0</font>");
			}
			else

			if(design == 10 || design == 11 || design == 17)
			{
				a1.setText(Html.fromHtml("<font color=#000000>\u25b6</font>"));
				arrow_left = Html.fromHtml("<font color=#000000>\u25c0</font>");
			}
    else

    if(design == 18)
    {
      a1.setText(Html.fromHtml("\u25b6"));
      arrow_left = Html.fromHtml("\u25c0");
    }
    else

				if(design == 22 || (design > 37 && design < 44))
			{
				a1.setText(Html.fromHtml("<font color=#FFFFFF>\u25b6</font>"));
				arrow_left = Html.fromHtml("<font color=#FFFFFF>\u25c0</font>");
			}
			else

      {
      a1.setText(Html.fromHtml("<font color=#000022>\u25b6</font>"));
      arrow_left = Html.fromHtml("<font color=#000022>\u25c0</font>");
      }
      }
			// Calculate shows the left arrow and next the right arrow, matching doLeft and doRight
			// in the click listener.
			a2.setText(arrow_left);
			if(screensize < 4)
			{
				// The right-arrow label is enlarged on size classes 2 and 3.
				if(screensize == 2) a1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				else if(screensize == 3) a1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}

			// The previous focus is saved, the edited field takes focus, and the redraw shows it
			// with the cursor marker at its end.
			switch(which)
			{
				case 1:
					old_input_focused = input_focused;
					input_focused = 1;
					doSetOutputTexts();
					x1_edit = true;
					break;

				case 2:
					old_input_focused = input_focused;
					input_focused = 2;
					doSetOutputTexts();
					x2_edit = true;
					break;

				case 3:
					old_input_focused = input_focused;
					input_focused = 3;
					doSetOutputTexts();
					x3_edit = true;
					break;

				case 4:
					old_input_focused = input_focused;
					input_focused = 4;
					doSetOutputTexts();
					x4_edit = true;
					break;

				case 5:
					old_input_focused = input_focused;
					input_focused = 5;
					doSetOutputTexts();
					x5_edit = true;
					break;

				case 6:
					old_input_focused = input_focused;
					input_focused = 6;
					doSetOutputTexts();
					x6_edit = true;
					break;

				case 7:
					old_input_focused = input_focused;
					input_focused = 7;
					doSetOutputTexts();
					y_edit = true;
					break;
			}
		}
	}

	// Exports through export2CSV when both x1 and y hold data; otherwise it imports a file into
	// the fields.
	private void doGetCSVData()
	{
		if(!x1_data.isEmpty() && !y_data.isEmpty()) export2CSV();
		else
		{
			// From API 30 (R) the system document picker is used with MY_PICKED_FILE; older
			// versions use FileChooser on external storage.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
			{
				// ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE limits the picker to documents that
				// can be opened as a stream.
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				String[] mimetypes =
				{"text/csv", "text/comma-separated-values"};
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
				startActivityForResult(intent, MY_PICKED_FILE);
			}
			else
			{
			  // The chooser is limited to ".csv" files below and opened at the external storage
			  // root.
			  final FileChooser fc = new FileChooser(this);
				fc.setFileListener(new FileChooser.FileSelectedListener() {
				    @Override public void fileSelected(final File file)
						{
							try
							{
								// getData throws a RuntimeException on a read error; it lands in
								// this catch, which shows a message.
								readFileData(getData(file.getAbsolutePath()));
							}
							catch(Exception e)
							{
								showLongToast(getMyString(2131952137));
							}
							}
						});
				fc.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface v, int keyCode, KeyEvent event)
					{
						// Back goes up one folder in the chooser and closes the dialog only at the
						// storage root; returning true consumes every key.
						if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
						{
							if(fc.getTitle().equals(Environment.getExternalStorageDirectory().toString())) fc.getDialog().dismiss();
							else fc.setPreviousLayout();
						}
						return true;
					}
				});
				fc.setExtension(".csv");
				fc.showDialog();
		}
	}
	}

  // Applies the theme to the keys, background, titles and radio buttons, and sets the colours that
  // onResume puts into the web view HTML. It runs from the one-shot layout listener.
  @SuppressLint("RestrictedApi")
	private void doLayout()
	{
		// In a comma locale the decimal key is relabelled and point follows, so the display and
		// the key match.
		if(CheckForComma.isComma(this))
		{
			button[10].setText(getString(2131952037));
			point = getString(2131952037);
		}
		else point = ".";
		// Designs above 17 get a uniform key margin: layout_values[16] dp for design 18, 0 for the
		// mono designs and 3 dp otherwise, converted to pixels by Utils.dpToPixels.
		if(design > 17)
		{
			int dip;
			if(design == 18) dip = Integer.parseInt(layout_values[16]);
			else if(design > 20) dip = 0;
			else dip = 3;

			dip = Utils.dpToPixels(this, dip);
			// The margin is written into each key's existing MarginLayoutParams and set back so
			// that the layout picks it up.
			for(Button b : button)
			{
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)b.getLayoutParams();
				params.setMargins(dip, dip, dip, dip);
				b.setLayoutParams(params);
				b.setPadding(0, 0, 0, 0);
			}
		}
		else
		{
			for(Button b : button) b.setPadding(0, 0, 0, 0);
		}
		for(Button b : button)
		{
			b.setTypeface(roboto);
			// Every key gets the feedback touch listener and the dispatching click listener here,
			// after the view is rebuilt in onStart.
			b.setOnTouchListener(myOnTouchLister);
			b.setOnClickListener(btn1Listener);
			if(design > 20 || custom_mono)
			{
				// Mono keys pick one of four background drawables from the mono_borders and
				// pressed_color preferences.
				b.setBackgroundResource(mono_borders ? (pressed_color ? 2131231282 : 2131231285) : (
						pressed_color ? 2131231281 : 2131231287));
				// Key text colour is layout_values[14] for design 18, white for 22 and 38 to 43,
				// and black otherwise.
				b.setTextColor(design == 18 ? Color.parseColor(layout_values[14]) : (design == 22 || (design > 37 && design < 44) ? Color.WHITE : Color.BLACK));
			}
			else Buttons.doButtons(b, this, design, threed, layout_values);
		}
		LinearLayout linear_layout = findViewById(R.id.linear_layout);
		if(design > 20)
		{
			// Mono designs colour the background, header, radio title and every title through
			// MonoThemes.
			MonoThemes.doLinearLayoutBackground(this, design, linear_layout);
			MonoThemes.doTextViewTextColor(this, design, header);
			MonoThemes.doTextViewTextColor(this, design, radio_text);
			for(TextView t : xy_titles) MonoThemes.doTextViewTextColor(this, design, t);
			// text_color is a hex string used both for Color.parseColor here and inside the web
			// view CSS.
			text_color = (design == 22 || (design > 37 && design < 44)) ? "#FFFFFF" : "#000000";
			for(TextView t : input_data) t.setTextColor(Color.parseColor(text_color));
			// Only the low 24 bits of the theme colour are kept, so a colour of 0xFF373737 becomes
			// "#373737".
			background_color = String.format("#%06X", (0xFFFFFF & MonoThemes.thecolors(this, design)));
			checked_color = MonoThemes.myhexcolors(this, design);
		}
		else
		{
			// The older designs take the background, titles, output fields and web colours from
			// StandardThemes with the 3D and custom values.
			StandardThemes.doLinearLayoutBackground(linear_layout, design, threed, layout_values);
			StandardThemes.doTitleTextViews(header, design, layout_values);
			StandardThemes.doTitleTextViews(radio_text, design, layout_values);
			for(TextView t : input_data)  StandardThemes.doOutputTextViews(t, design, threed, layout_values);
			text_color = StandardThemes.doWebTextColor(design, layout_values);
			background_color = StandardThemes.doWebBackgroundColor(design, threed, layout_values);
		}
		rb[0].setTextColor(Color.parseColor(text_color));
		rb[1].setTextColor(Color.parseColor(text_color));
		rb[2].setTextColor(Color.parseColor(text_color));
		rb[3].setTextColor(Color.parseColor(text_color));
		rb[4].setTextColor(Color.parseColor(text_color));
		// Radio buttons get text_color when unchecked and checked_color when checked; the
		// -state_checked row matches any unchecked button.
		int[][] states = new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};
		int[] colors = new int[]{Color.parseColor(text_color), Color.parseColor(checked_color)};
		ColorStateList colorStateList = new ColorStateList(states, colors);
		rb[0].setSupportButtonTintList(colorStateList);
		rb[1].setSupportButtonTintList(colorStateList);
		rb[2].setSupportButtonTintList(colorStateList);
		rb[3].setSupportButtonTintList(colorStateList);
		rb[4].setSupportButtonTintList(colorStateList);
		// Mono designs already coloured the titles above, so only the older designs need this
		// loop.
		if(design < 21)
		{
			for(TextView t : xy_titles) t.setTextColor(Color.parseColor(text_color));
		}
	}

	// Sets key text sizes per size class, and the height of every key to 1.8 times a base dp value
	// converted to pixels.
	private void doLayoutSize()
	{
		Resources resources = getResources();
		float scale = resources.getDisplayMetrics().density;
		for(int i = 0; i < button.length; i++)
		{
			if(screensize == 3 || screensize == 4)
			{
				// Index 15 (btn_next) gets 17 dp on class 3, against 20 dp for the other keys.
				if(screensize == 3 && i == 15) button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				else button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
			else if(screensize == 2)
			{
				// On class 2, index 15 gets 15 dp and every other key 17 dp.
				if(i != 15) button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				else button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			}
			else if(screensize == 5) button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			else if(screensize == 6) button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
			else button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			ViewGroup.LayoutParams params = button[i].getLayoutParams();
			// For classes 2 to 4 the height is 20 dp × density × 1.8, which is 72 px at density 2.
			// Classes 5 and 6 use 25 dp and 35 dp, and any other class 15 dp.
			params.height = (int)Math.floor((screensize == 2 || screensize == 3 || screensize == 4) ? ((20.f * scale) * 1.8f) : (screensize == 5 ? ((25.f * scale) * 1.8f) : (screensize == 6 ? ((35.f * scale) * 1.8f) : ((15.f * scale) * 1.8f))));
		}
	}

	// Moves the edit cursor one character to the left in the field being edited
	private void doLeft()
	{
		// Only the field with its edit flag set changes; its last character moves to the front of
		// after_cursor. With x1 "12|3" and nothing after the cursor, one press gives "12|" and
		// "3".
		if(x1_edit)
		{
			if(x1_data.isEmpty()) return;
			try
			{
				String local_data = x1_data;
				x1_data = x1_data.substring(0, x1_data.length() - 1);
				after_cursor = local_data.substring(local_data.length() - 1) + after_cursor;
				doUpdateSettings();
			}
			catch(Exception e)
			{
				// On failure the two halves are joined again and the cursor moves to the end of
				// the field.
				x1_data += after_cursor;
				after_cursor = "";
				doUpdateSettings();
			}
		}
		else if(x2_edit)
		{
			if(x2_data.isEmpty()) return;
			try
			{
				String local_data = x2_data;
				x2_data = x2_data.substring(0, x2_data.length() - 1);
				after_cursor = local_data.substring(local_data.length() - 1) + after_cursor;
				doUpdateSettings();
			}
			catch(Exception e)
			{
				x2_data += after_cursor;
				after_cursor = "";
				doUpdateSettings();
			}
		}
		else if(x3_edit)
		{
			if(x3_data.isEmpty()) return;
			try
			{
				String local_data = x3_data;
				x3_data = x3_data.substring(0, x3_data.length() - 1);
				after_cursor = local_data.substring(local_data.length() - 1) + after_cursor;
				doUpdateSettings();
			}
			catch(Exception e)
			{
				x3_data += after_cursor;
				after_cursor = "";
				doUpdateSettings();
			}
		}
		else if(x4_edit)
		{
			if(x4_data.isEmpty()) return;
			try
			{
				String local_data = x4_data;
				x4_data = x4_data.substring(0, x4_data.length() - 1);
				after_cursor = local_data.substring(local_data.length() - 1) + after_cursor;
				doUpdateSettings();
			}
			catch(Exception e)
			{
				x4_data += after_cursor;
				after_cursor = "";
				doUpdateSettings();
			}
		}
		else if(x5_edit)
		{
			if(x5_data.isEmpty()) return;
			try
			{
				String local_data = x5_data;
				x5_data = x5_data.substring(0, x5_data.length() - 1);
				after_cursor = local_data.substring(local_data.length() - 1) + after_cursor;
				doUpdateSettings();
			}
			catch(Exception e)
			{
				x5_data += after_cursor;
				after_cursor = "";
				doUpdateSettings();
			}
		}
		else if(x6_edit)
		{
			if(x6_data.isEmpty()) return;
			try
			{
				String local_data = x6_data;
				x6_data = x6_data.substring(0, x6_data.length() - 1);
				after_cursor = local_data.substring(local_data.length() - 1) + after_cursor;
				doUpdateSettings();
			}
			catch(Exception e)
			{
				x6_data += after_cursor;
				after_cursor = "";
				doUpdateSettings();
			}
		}
		else if(y_edit)
		{
			if(y_data.isEmpty()) return;
			try
			{
				String local_data = y_data;
				y_data = y_data.substring(0, y_data.length() - 1);
				after_cursor = local_data.substring(local_data.length() - 1) + after_cursor;
				doUpdateSettings();
			}
			catch(Exception e)
			{
				y_data += after_cursor;
				after_cursor = "";
				doUpdateSettings();
			}
		}
		else return;
		// Redraws the edited field with the cursor marker at its new place; with no edit flag set
		// the method returns before this.
		doSetOutputTexts();
	}

	//----- CSV -----//
	
    private void doMakeCSVFile() {
        // Every column in use must hold at least one bar and the same number of bars as its
        // neighbours. Otherwise the method returns, silently when a bar is absent and with a
        // message when counts differ.
        switch (variables) {
            case 2:
                if (x1_data.contains("|") && y_data.contains("|")) {
                    if (doCheckVariableCount(x1_data, y_data)) return;
                } else return;
                break;
            case 3:
                if (x1_data.contains("|") && x2_data.contains("|") && y_data.contains("|")) {
                    if (doCheckVariableCount(x1_data, y_data)) return;
                    if (doCheckVariableCount(x1_data, x2_data)) return;
                } else return;
                break;
            case 4:
                if (x1_data.contains("|") && x2_data.contains("|") && x3_data.contains("|") && y_data.contains("|")) {
                    if (doCheckVariableCount(x1_data, y_data)) return;
                    if (doCheckVariableCount(x1_data, x2_data)) return;
                    if (doCheckVariableCount(x2_data, x3_data)) return;
                } else return;
                break;
            case 5:
                if (x1_data.contains("|") && x2_data.contains("|") && x3_data.contains("|") && x4_data.contains("|") && y_data.contains("|")) {
                    if (doCheckVariableCount(x1_data, y_data)) return;
                    if (doCheckVariableCount(x1_data, x2_data)) return;
                    if (doCheckVariableCount(x2_data, x3_data)) return;
                    if (doCheckVariableCount(x3_data, x4_data)) return;
                } else return;
                break;
            case 6:
                if (x1_data.contains("|") && x2_data.contains("|") && x3_data.contains("|") && x4_data.contains("|") && x5_data.contains("|") && y_data.contains("|")) {
                    if (doCheckVariableCount(x1_data, y_data)) return;
                    if (doCheckVariableCount(x1_data, x2_data)) return;
                    if (doCheckVariableCount(x2_data, x3_data)) return;
                    if (doCheckVariableCount(x3_data, x4_data)) return;
                    if (doCheckVariableCount(x4_data, x5_data)) return;
                } else return;
                break;
            case 7:
                if (x1_data.contains("|") && x2_data.contains("|") && x3_data.contains("|") && x4_data.contains("|") && x5_data.contains("|") && x6_data.contains("|") && y_data.contains("|")) {
                    if (doCheckVariableCount(x1_data, y_data)) return;
                    if (doCheckVariableCount(x1_data, x2_data)) return;
                    if (doCheckVariableCount(x2_data, x3_data)) return;
                    if (doCheckVariableCount(x3_data, x4_data)) return;
                    if (doCheckVariableCount(x4_data, x5_data)) return;
                    if (doCheckVariableCount(x5_data, x6_data)) return;
                } else return;
                break;
        }
        // Builds one CSV line per value position: x1, the other x columns in use, then y,
        // separated by commas. x1 "1|2" and y "3|4" give "1,3\n2,4\n".
        StringBuilder data = new StringBuilder();
        String[] x1 = null;
        String[] x2 = null;
        String[] x3 = null;
        String[] x4 = null;
        String[] x5 = null;
        String[] x6 = null;
        String[] y = null;

        // Empty fields stay null, and the loop only writes columns that are both in use and
        // non-null.
        if (!x1_data.isEmpty()) x1 = x1_data.split("\\|");
        if (!x2_data.isEmpty()) x2 = x2_data.split("\\|");
        if (!x3_data.isEmpty()) x3 = x3_data.split("\\|");
        if (!x4_data.isEmpty()) x4 = x4_data.split("\\|");
        if (!x5_data.isEmpty()) x5 = x5_data.split("\\|");
        if (!x6_data.isEmpty()) x6 = x6_data.split("\\|");
        if (!y_data.isEmpty()) y = y_data.split("\\|");
        if (x1 != null && y != null) {
            // The loop runs over x1's value count; the checks above keep the other columns the
            // same length.
            for (int line = 0; line < x1.length; line++) {
                data.append(x1[line]).append(",");
                if (variables > 2 && x2 != null) {
                    data.append(x2[line]).append(",");
                    if (variables > 3 && x3 != null) data.append(x3[line]).append(",");
                    if (variables > 4 && x4 != null) data.append(x4[line]).append(",");
                    if (variables > 5 && x5 != null) data.append(x5[line]).append(",");
                    if (variables > 6 && x6 != null) data.append(x6[line]).append(",");
                }
                data.append(y[line]).append("\n");
            }
            String filename;
            // From API 30 on the name gets a timestamp and the file goes to the Downloads folder.
            // Earlier versions pass a name with suffix 1 to getFilename, which finds a free name
            // in a fixed folder at the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String timestamp = Timestamp.getTimestamp();
                filename = getString(2131954134).toLowerCase() + "_" + timestamp + ".csv";
            } else {
                filename = getFilename(getString(2131954134).toLowerCase() + "_" + 1 + ".csv");
            }
            try {
                File file;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + "/TechCalc");
                }
                // mkdir creates the folder when it is absent and does nothing when it exists.
                file.mkdir();
                File out = new File(file, filename);
                Writer writer = new FileWriter(out);
                writer.append(data.toString());
                writer.flush();
                writer.close();
                // The closing part of the message depends on which folder was used.
                String outputted_to = getMyString(2131952608);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    outputted_to = getMyString(2131952609);
                }
                // The message names the file and the folder; it stays until the user taps its
                // action, whose listener does nothing further.
                @SuppressLint("RestrictedApi") Snackbar snackbar = Snackbar.make(wv, getMyString(2131952610) + " " + filename + " " + outputted_to, Snackbar.LENGTH_INDEFINITE).setAction(getMyString(2131953632).toUpperCase(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                snackbar.show();
            } catch (IOException ignored) {

            }
        }
    }

    // finish runs before startActivity, and the override after each call drops both the exit and
    // the enter transition. The intent keeps its extras, so sourcepoint is read again.
    private void doMakeNewActivity() {
		//----- RESTART THIS ACTIVITY WITHOUT ANIMATION -----//
		
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void doMinus() {
        // A minus can only begin a value: once a digit or point is in, or a minus is already
        // there, the key does nothing.
        if (!number && !minus) {
            switch (input_focused) {
                case 1:
                    x1_data += "-";
                    break;
                case 2:
                    x2_data += "-";
                    break;
                case 3:
                    x3_data += "-";
                    break;
                case 4:
                    x4_data += "-";
                    break;
                case 5:
                    x5_data += "-";
                    break;
                case 6:
                    x6_data += "-";
                    break;
                case 7:
                    y_data += "-";
                    break;
            }
            doSetOutputTexts();
            minus = true;
        }
    }
	
    // Sets variables from the spinner mode and the radio group, shows the matching x rows and
    // titles, and sizes the scroll view. With no radio button checked, variables keeps its value.
    private void doModeLayouts() {
        // The simple mode hides every extra row and the radio group and fixes variables at 2.
        if (type_position == 0) {
            for (TableRow x_data_row : x_data_rows) {
                x_data_row.setVisibility(View.GONE);
            }
            radio_group_container.setVisibility(View.GONE);
            xy_titles[0].setText(getString(2131952557));
            variables = 2;
        } else {
            // rb[0] to rb[4] give variables 3 to 7. Each choice shows v - 2 extra rows and sets
            // titles 0 to v - 2.
            radio_group_container.setVisibility(View.VISIBLE);
            if (rb[0].isChecked()) {
                x_data_rows[0].setVisibility(View.VISIBLE);
                x_data_rows[1].setVisibility(View.GONE);
                x_data_rows[2].setVisibility(View.GONE);
                x_data_rows[3].setVisibility(View.GONE);
                x_data_rows[4].setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558)));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559)));
                }
                variables = 3;
            } else if (rb[1].isChecked()) {
                x_data_rows[0].setVisibility(View.VISIBLE);
                x_data_rows[1].setVisibility(View.VISIBLE);
                x_data_rows[2].setVisibility(View.GONE);
                x_data_rows[3].setVisibility(View.GONE);
                x_data_rows[4].setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558)));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559)));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560)));
                }
                variables = 4;
            } else if (rb[2].isChecked()) {
                x_data_rows[0].setVisibility(View.VISIBLE);
                x_data_rows[1].setVisibility(View.VISIBLE);
                x_data_rows[2].setVisibility(View.VISIBLE);
                x_data_rows[3].setVisibility(View.GONE);
                x_data_rows[4].setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[3].setText(Html.fromHtml(getString(2131952561), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558)));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559)));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560)));
                    xy_titles[3].setText(Html.fromHtml(getString(2131952561)));
                }
                variables = 5;
            } else if (rb[3].isChecked()) {
                x_data_rows[0].setVisibility(View.VISIBLE);
                x_data_rows[1].setVisibility(View.VISIBLE);
                x_data_rows[2].setVisibility(View.VISIBLE);
                x_data_rows[3].setVisibility(View.VISIBLE);
                x_data_rows[4].setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[3].setText(Html.fromHtml(getString(2131952561), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[4].setText(Html.fromHtml(getString(2131952562), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558)));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559)));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560)));
                    xy_titles[3].setText(Html.fromHtml(getString(2131952561)));
                    xy_titles[4].setText(Html.fromHtml(getString(2131952562)));
                }
                variables = 6;
            } else if (rb[4].isChecked()) {
                x_data_rows[0].setVisibility(View.VISIBLE);
                x_data_rows[1].setVisibility(View.VISIBLE);
                x_data_rows[2].setVisibility(View.VISIBLE);
                x_data_rows[3].setVisibility(View.VISIBLE);
                x_data_rows[4].setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[3].setText(Html.fromHtml(getString(2131952561), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[4].setText(Html.fromHtml(getString(2131952562), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[5].setText(Html.fromHtml(getString(2131952563), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558)));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559)));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560)));
                    xy_titles[3].setText(Html.fromHtml(getString(2131952561)));
                    xy_titles[4].setText(Html.fromHtml(getString(2131952562)));
                    xy_titles[5].setText(Html.fromHtml(getString(2131952563)));
                }
                variables = 7;
            }
        }
		//----- MAKE THE INPUT SCROLLVIEW TALL ENOUGH FOR THE x AND y VALUES, AT MOST A THIRD OF THE SCREEN -----//

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The height is one field per column plus 6 dp each. With fields 96 px high, 3 variables
        // and density 2, that is 288 + 36 = 324 px; on a 1920 px screen the cap is 640 px.
        int view_height = input_data[0].getHeight() * variables + (int) (variables * 6 * getResources().getDisplayMetrics().density);
        int max_height = metrics.heightPixels / 3;
        if (view_height > max_height) view_height = max_height;
        scrollView = findViewById(R.id.regression_screen_scrollview);
        scrollView.getLayoutParams().height = view_height;
    }

    // Validates the focused field, then moves focus to the next field and scrolls to it
    private void doNext() {
        // The focused field is trimmed as in doCalculate and must hold at least variables + 2
        // bars. An empty field, or one without a bar, blocks the move without a message.
        switch (input_focused) {
            case 1: {
                if (!x1_data.isEmpty() && x1_data.endsWith(".")) {
                    x1_data = x1_data.substring(0, x1_data.length() - 1);
                }
                if (!x1_data.isEmpty() && x1_data.endsWith("|")) {
                    x1_data = x1_data.substring(0, x1_data.length() - 1);
                }
                if (!x1_data.isEmpty() && x1_data.contains("|")) {
                    String x1_data2 = x1_data.replaceAll("\\|", "");
                    int x1_data_num_length = x1_data.length() - x1_data2.length();

                    // With variables 2, x1 needs 4 bars, that is 5 values, before NEXT moves on.
                    if (!(x1_data_num_length >= variables + 2)) {
                        showLongToast(getString(R.string.add_min_input).replace("XX", Integer.toString(variables + 3)));
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            case 2: {
                if (!x2_data.isEmpty() && x2_data.endsWith(".")) {
                    x2_data = x2_data.substring(0, x2_data.length() - 1);
                }
                if (!x2_data.isEmpty() && x2_data.endsWith("|")) {
                    x2_data = x2_data.substring(0, x2_data.length() - 1);
                }
                if (!x2_data.isEmpty() && x2_data.contains("|")) {
                    String x2_data2 = x2_data.replaceAll("\\|", "");
                    int x2_data_num_length = x2_data.length() - x2_data2.length();

                    if (!(x2_data_num_length >= variables + 2)) {
                        showLongToast(getString(R.string.add_min_input).replace("XX", Integer.toString(variables + 3)));
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            case 3: {
                if (!x3_data.isEmpty() && x3_data.endsWith(".")) {
                    x3_data = x3_data.substring(0, x3_data.length() - 1);
                }
                if (!x3_data.isEmpty() && x3_data.endsWith("|")) {
                    x3_data = x3_data.substring(0, x3_data.length() - 1);
                }
                if (!x3_data.isEmpty() && x3_data.contains("|")) {
                    String x3_data2 = x3_data.replaceAll("\\|", "");
                    int x3_data_num_length = x3_data.length() - x3_data2.length();

                    if (!(x3_data_num_length >= variables + 2)) {
                        showLongToast(getString(R.string.add_min_input).replace("XX", Integer.toString(variables + 3)));
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            case 4: {
                if (!x4_data.isEmpty() && x4_data.endsWith(".")) {
                    x4_data = x4_data.substring(0, x4_data.length() - 1);
                }
                if (!x4_data.isEmpty() && x4_data.endsWith("|")) {
                    x4_data = x4_data.substring(0, x4_data.length() - 1);
                }
                if (!x4_data.isEmpty() && x4_data.contains("|")) {
                    String x4_data2 = x4_data.replaceAll("\\|", "");
                    int x4_data_num_length = x4_data.length() - x4_data2.length();

                    if (!(x4_data_num_length >= variables + 2)) {
                        showLongToast(getString(R.string.add_min_input).replace("XX", Integer.toString(variables + 3)));
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            case 5: {
                if (!x5_data.isEmpty() && x5_data.endsWith(".")) {
                    x5_data = x5_data.substring(0, x5_data.length() - 1);
                }
                if (!x5_data.isEmpty() && x5_data.endsWith("|")) {
                    x5_data = x5_data.substring(0, x5_data.length() - 1);
                }
                if (!x5_data.isEmpty() && x5_data.contains("|")) {
                    String x5_data2 = x5_data.replaceAll("\\|", "");
                    int x5_data_num_length = x5_data.length() - x5_data2.length();

                    if (!(x5_data_num_length >= variables + 2)) {
                        showLongToast(getString(R.string.add_min_input).replace("XX", Integer.toString(variables + 3)));
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            case 6: {
                if (!x6_data.isEmpty() && x6_data.endsWith(".")) {
                    x6_data = x6_data.substring(0, x6_data.length() - 1);
                }
                if (!x6_data.isEmpty() && x6_data.endsWith("|")) {
                    x6_data = x6_data.substring(0, x6_data.length() - 1);
                }
                if (!x6_data.isEmpty() && x6_data.contains("|")) {
                    String x6_data2 = x6_data.replaceAll("\\|", "");
                    int x6_data_num_length = x6_data.length() - x6_data2.length();

                    if (!(x6_data_num_length >= variables + 2)) {
                        showLongToast(getString(R.string.add_min_input).replace("XX", Integer.toString(variables + 3)));
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            case 7: {
                if (!y_data.isEmpty() && y_data.endsWith(".")) {
                    y_data = y_data.substring(0, y_data.length() - 1);
                }
                if (!y_data.isEmpty() && y_data.endsWith("|")) {
                    y_data = y_data.substring(0, y_data.length() - 1);
                }
                if (!y_data.isEmpty() && y_data.contains("|")) {
                    String y_data2 = y_data.replaceAll("\\|", "");
                    int y_data_num_length = y_data.length() - y_data2.length();

                    if (!(y_data_num_length >= variables + 2)) {
                        showLongToast(getString(R.string.add_min_input).replace("XX", Integer.toString(variables + 3)));
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            default:
                break;
        }

        // The trimmed field is redrawn before focus changes.
        doSetOutputTexts();

        // Focus walks x1, x2 and so on up to x(variables - 1), then y. With variables 4 it goes
        // x1, x2, x3, y; on y, NEXT does nothing.
        switch (variables) {
            case 2: {
                // A newly focused empty field shows its prompt; the x columns get a subscript
                // index in it.
                if (input_focused == 1) {
                    input_focused = 7;
                    if (y_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[6].setText(Html.fromHtml(getString(R.string.y), 0));
                        } else {
                            //noinspection deprecation
                            input_data[6].setText(Html.fromHtml(getString(R.string.y)));
                        }
                    }
                } else {
                    return;
                }
            }
            break;
            case 3: {
                if (input_focused == 7) {
                    return;
                }

                if (input_focused == 1) {
                    input_focused = 2;
                    if (x2_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)")));
                        }
                    }
                } else {
                    input_focused = 7;
                    if (y_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[6].setText(Html.fromHtml(getString(R.string.y), 0));
                        } else {
                            //noinspection deprecation
                            input_data[6].setText(Html.fromHtml(getString(R.string.y)));
                        }
                    }
                }
            }
            break;
            case 4: {
                if (input_focused == 7) {
                    return;
                }

                if (input_focused == 1) {
                    input_focused = 2;
                    if (x2_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)")));
                        }
                    }
                } else if (input_focused == 2) {
                    input_focused = 3;
                    if (x3_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)")));
                        }
                    }
                } else {
                    input_focused = 7;
                    if (y_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[6].setText(Html.fromHtml(getString(R.string.y), 0));
                        } else {
                            //noinspection deprecation
                            input_data[6].setText(Html.fromHtml(getString(R.string.y)));
                        }
                    }

                    // The scroll target is one field height per column plus 6 dp each. With 96 px
                    // fields, 4 variables and density 2 that is 384 + 48 = 432 px; it is posted so
                    // it runs after layout.
                    final int scrollheight = input_data[0].getHeight() * variables + (int) ((variables * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                }
            }
            break;
            case 5: {
                if (input_focused == 7) {
                    return;
                }

                if (input_focused == 1) {
                    input_focused = 2;
                    if (x2_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)")));
                        }
                    }
                } else if (input_focused == 2) {
                    input_focused = 3;
                    if (x3_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)")));
                        }
                    }
                } else if (input_focused == 3) {
                    input_focused = 4;
                    if (x4_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[3].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>4</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[3].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>4</small></sub>)")));
                        }
                    }

                    // Fields higher up scroll less: the multiplier drops by one for each field
                    // that comes before y.
                    final int scrollheight = input_data[0].getHeight() * (variables - 1) + (int) (((variables - 1) * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                } else {
                    input_focused = 7;
                    if (y_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[6].setText(Html.fromHtml(getString(R.string.y), 0));
                        } else {
                            //noinspection deprecation
                            input_data[6].setText(Html.fromHtml(getString(R.string.y)));
                        }
                    }

                    final int scrollheight = input_data[0].getHeight() * variables + (int) ((variables * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                }
            }
            break;
            case 6: {
                if (input_focused == 7) {
                    return;
                }

                if (input_focused == 1) {
                    input_focused = 2;
                    if (x2_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)")));
                        }
                    }
                } else if (input_focused == 2) {
                    input_focused = 3;
                    if (x3_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)")));
                        }
                    }
                } else if (input_focused == 3) {
                    input_focused = 4;
                    if (x4_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[3].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>4</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[3].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>4</small></sub>)")));
                        }
                    }

                    final int scrollheight = input_data[0].getHeight() * (variables - 2) + (int) (((variables - 2) * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                } else if (input_focused == 4) {
                    input_focused = 5;
                    if (x5_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[4].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>5</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[4].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>5</small></sub>)")));
                        }
                    }

                    final int scrollheight = input_data[0].getHeight() * (variables - 1) + (int) (((variables - 1) * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                } else {
                    input_focused = 7;
                    if (y_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[6].setText(Html.fromHtml(getString(R.string.y), 0));
                        } else {
                            //noinspection deprecation
                            input_data[6].setText(Html.fromHtml(getString(R.string.y)));
                        }
                    }

                    final int scrollheight = input_data[0].getHeight() * variables + (int) ((variables * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                }
            }
            break;
            case 7: {
                if (input_focused == 7) {
                    return;
                }

                if (input_focused == 1) {
                    input_focused = 2;
                    if (x2_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)")));
                        }
                    }
                } else if (input_focused == 2) {
                    input_focused = 3;
                    if (x3_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)")));
                        }
                    }
                } else if (input_focused == 3) {
                    input_focused = 4;
                    if (x4_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[3].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>4</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[3].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>4</small></sub>)")));
                        }
                    }

                    final int scrollheight = input_data[0].getHeight() * (variables - 3) + (int) (((variables - 3) * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                } else if (input_focused == 4) {
                    input_focused = 5;
                    if (x5_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[4].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>5</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[4].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>5</small></sub>)")));
                        }
                    }

                    final int scrollheight = input_data[0].getHeight() * (variables - 2) + (int) (((variables - 2) * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                } else if (input_focused == 5) {
                    input_focused = 6;
                    if (x6_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[5].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>6</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[5].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>6</small></sub>)")));
                        }
                    }

                    final int scrollheight = input_data[0].getHeight() * (variables - 1) + (int) (((variables - 1) * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                } else {
                    input_focused = 7;
                    if (y_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[6].setText(Html.fromHtml(getString(R.string.y), 0));
                        } else {
                            //noinspection deprecation
                            input_data[6].setText(Html.fromHtml(getString(R.string.y)));
                        }
                    }

                    final int scrollheight = input_data[0].getHeight() * variables + (int) ((variables * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                }
            }
            break;
            default:
                break;
        }

        // The next value in the newly focused field starts with cleared flags.
        number = false;
        minus = false;
        decimal_point = false;
        bar = false;
        digits = 0;
    }



    // Appends the digit to the focused field. digits counts integer digits and refuses the 13th.
    private void doNumber(int number) {
        if (digits > 11)
            return;
        //If the user pressed a number, then add that number to the end of the appropriate variable
        switch (input_focused) {
            case 1:
                x1_data += number;
                break;
            case 2:
                x2_data += number;
                break;
            case 3:
                x3_data += number;
                break;
            case 4:
                x4_data += number;
                break;
            case 5:
                x5_data += number;
                break;
            case 6:
                x6_data += number;
                break;
            case 7:
                y_data += number;
                break;
        }

        doSetOutputTexts();
        //Increase the counter for the amount of digits before the decimal point
        if (!decimal_point)
            digits += 1;
        //The user is now typing a number, therefore number is true
        this.number = true;
        //If the user just exited out the menu, making bar true, reset it to false because it doesn't matter now
        if (bar)
            bar = false;
    }


    // Moves the first character of after_cursor onto the end of the edited field. With "12" and
    // "|34", one press gives "12|" and "34".
    private void doRight() {
        if(after_cursor.isEmpty())
            return;
        if (x1_edit) {
            try {
                // Nothing happens when no field has its edit flag set; the final redraw is skipped
                // then too.
                x1_data += after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings();
            } catch (Exception unused) {
                // On failure the rest is appended in one go and the cursor ends up at the end.
                x1_data += after_cursor;
                after_cursor = "";
                doUpdateSettings();
            }
        } else if (x2_edit) {
            try {
                x2_data += after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings();
            } catch (Exception unused) {
                x2_data += after_cursor;
                after_cursor = "";
                doUpdateSettings();
            }
        } else if (x3_edit) {
            try {
                x3_data += after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings();
            } catch (Exception unused) {
                x3_data += after_cursor;
                after_cursor = "";
                doUpdateSettings();
            }
        } else if (x4_edit) {
            try {
                x4_data += after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings();
            } catch (Exception unused) {
                x4_data += after_cursor;
                after_cursor = "";
                doUpdateSettings();
            }
        } else if (x5_edit) {
            try {
                x5_data += after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings();
            } catch (Exception unused) {
                x5_data += after_cursor;
                after_cursor = "";
                doUpdateSettings();
            }
        } else if (x6_edit) {
            try {
                x6_data += after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings();
            } catch (Exception unused) {
                x6_data += after_cursor;
                after_cursor = "";
                doUpdateSettings();
            }
        } else if (y_edit) {
            try {
                y_data += after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings();
            } catch (Exception unused) {
                y_data += after_cursor;
                after_cursor = "";
                doUpdateSettings();
            }
        } else {
            return;
        }
        doSetOutputTexts();
    }

    //If the number entry is too long at any point, scroll to the bottom so the user can see what's going on
    private void doScrolling() {
        // Each field is scrolled to its last line after layout. The top of line lineCount is the
        // text height, so 4 lines of 40 px in a 96 px view scroll 160 - 96 = 64 px; shorter text
        // scrolls to 0.
        try {
            input_data[0].post(new Runnable() {
                public void run() {
                    if (input_data[0] != null) {
                        Layout layout = input_data[0].getLayout();
                        int scroll_top = layout.getLineTop(input_data[0].getLineCount());
                        int max = Math.max(scroll_top - input_data[0].getHeight(), 0);
                        input_data[0].scrollTo(0, max);
                    }
                }
            });
            input_data[1].post(new Runnable() {
                public void run() {
                    if (input_data[1] != null) {
                        Layout layout = input_data[1].getLayout();
                        int scroll_top = layout.getLineTop(input_data[1].getLineCount());
                        int max = Math.max(scroll_top - input_data[1].getHeight(), 0);
                        input_data[1].scrollTo(0, max);
                    }
                }
            });
            input_data[2].post(new Runnable() {
                public void run() {
                    if (input_data[2] != null) {
                        Layout layout = input_data[2].getLayout();
                        int scroll_top = layout.getLineTop(input_data[2].getLineCount());
                        int max = Math.max(scroll_top - input_data[2].getHeight(), 0);
                        input_data[2].scrollTo(0, max);
                    }
                }
            });
            input_data[3].post(new Runnable() {
                public void run() {
                    if (input_data[3] != null) {
                        Layout layout = input_data[3].getLayout();
                        int scroll_top = layout.getLineTop(input_data[3].getLineCount());
                        int max = Math.max(scroll_top - input_data[3].getHeight(), 0);
                        input_data[3].scrollTo(0, max);
                    }
                }
            });
            input_data[4].post(new Runnable() {
                public void run() {
                    if (input_data[4] != null) {
                        Layout layout = input_data[4].getLayout();
                        int scroll_top = layout.getLineTop(input_data[4].getLineCount());
                        int max = Math.max(scroll_top - input_data[4].getHeight(), 0);
                        input_data[4].scrollTo(0, max);
                    }
                }
            });
            input_data[5].post(new Runnable() {
                public void run() {
                    if (input_data[5] != null) {
                        Layout layout = input_data[5].getLayout();
                        int scroll_top = layout.getLineTop(input_data[5].getLineCount());
                        int max = Math.max(scroll_top - input_data[5].getHeight(), 0);
                        input_data[5].scrollTo(0, max);
                    }
                }
            });
            input_data[6].post(new Runnable() {
                public void run() {
                    if (input_data[6] != null) {
                        Layout layout = input_data[6].getLayout();
                        int scroll_top = layout.getLineTop(input_data[6].getLineCount());
                        int max = Math.max(scroll_top - input_data[6].getHeight(), 0);
                        input_data[6].scrollTo(0, max);
                    }
                }
            });
        } catch (Exception ignored) {}
    }

    //If the user is editing something, then do the stuff to make app clearer/easier to use
    private void doSetForEditMode() {

        // Restores the edit-mode look after the view was rebuilt with edit_mode already true. It
        // sets the same arrows and sizes as doEditMode but leaves the data and flags as they were
        // restored.
        showLongToast(getString(R.string.edit_mode));

        Button button_left = findViewById(R.id.btn_next);
        Button button_right = findViewById(R.id.btn_calculate);

        Spanned left;
        Spanned right;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (design == 1 || design == 5 || design == 9 || design == 8 || design > 11 && design < 17 || design > 18 && design < 21) {
                left = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "▶" + "</font>", Html.FROM_HTML_MODE_LEGACY);
                right = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "◀" + "</font>", Html.FROM_HTML_MODE_LEGACY);
            } else if (design == 10 || design == 11 || design == 17) {
                left = Html.fromHtml("<font color=#" + "000000" + ">" + "▶" + "</font>", Html.FROM_HTML_MODE_LEGACY);
                right = Html.fromHtml("<font color=#" + "000000" + ">" + "◀" + "</font>", Html.FROM_HTML_MODE_LEGACY);
            } else if (design == 18) {
                left = Html.fromHtml("▶", Html.FROM_HTML_MODE_LEGACY);
                right = Html.fromHtml("◀", Html.FROM_HTML_MODE_LEGACY);
            } else if (design == 22 || design > 37 && design < 44) {
                left = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "▶" + "</font>", Html.FROM_HTML_MODE_LEGACY);
                right = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "◀" + "</font>", Html.FROM_HTML_MODE_LEGACY);
            } else {
                left = Html.fromHtml("<font color=#" + "000022" + ">" + "▶" + "</font>", Html.FROM_HTML_MODE_LEGACY);
                right = Html.fromHtml("<font color=#" + "000022" + ">" + "◀" + "</font>", Html.FROM_HTML_MODE_LEGACY);
            }
            button_left.setText(left);
            button_right.setText(right);
        } else {
            if (design == 1 || design == 5 || design == 9 || design == 8 || design > 11 && design < 17 || design > 18 && design < 21) {
                left = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "▶" + "</font>");
                right = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "◀" + "</font>");
            } else if (design == 10 || design == 11 || design == 17) {
                left = Html.fromHtml("<font color=#" + "000000" + ">" + "▶" + "</font>");
                right = Html.fromHtml("<font color=#" + "000000" + ">" + "◀" + "</font>");
            } else if (design == 18) {
                left = Html.fromHtml("▶");
                right = Html.fromHtml("◀");
            } else if (design == 22 || design > 37 && design < 44) {
                left = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "▶" + "</font>");
                right = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "◀" + "</font>");
            } else {
                left = Html.fromHtml("<font color=#" + "000022" + ">" + "▶" + "</font>");
                right = Html.fromHtml("<font color=#" + "000022" + ">" + "◀" + "</font>");
            }
            button_left.setText(left);
            button_right.setText(right);
        }
        // Only size classes 2 and 3 enlarge the right-arrow label.
        if (screensize < 4) {
            switch (screensize) {
                default:
                    break;
                case 2:
                    button_left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    break;
                case 3:
                    button_left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    break;
            }
        }
    }

    //This is the nitty gritty of showing the user what they've entered. Takes what's stored in the string and converts into a presentable form
    private void doSetOutputTexts() {
        // Redraws only the focused field; the others keep the text they were last given.
        TextView textView;
        CharSequence string;
        if (edit_mode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                switch (input_focused) {
                    case 1:
                        textView = input_data[0];
                        // The marker "‖" goes at the cursor, points become the locale mark, and
                        // the marker is then replaced with the cursor string resource before HTML
                        // parsing, so that resource may hold markup.
                        string = Html.fromHtml((x1_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)), Html.FROM_HTML_MODE_LEGACY);
                        break;
                    case 2:
                        textView = input_data[1];
                        string = Html.fromHtml((x2_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)), Html.FROM_HTML_MODE_LEGACY);
                        break;
                    case 3:
                        textView = input_data[2];
                        string = Html.fromHtml((x3_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)), Html.FROM_HTML_MODE_LEGACY);
                        break;
                    case 4:
                        textView = input_data[3];
                        string = Html.fromHtml((x4_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)), Html.FROM_HTML_MODE_LEGACY);
                        break;
                    case 5:
                        textView = input_data[4];
                        string = Html.fromHtml((x5_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)), Html.FROM_HTML_MODE_LEGACY);
                        break;
                    case 6:
                        textView = input_data[5];
                        string = Html.fromHtml((x6_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)), Html.FROM_HTML_MODE_LEGACY);
                        break;
                    case 7:
                        textView = input_data[6];
                        string = Html.fromHtml((y_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)), Html.FROM_HTML_MODE_LEGACY);
                        break;
                    default:
                        return;
                }
            } else {
                switch (input_focused) {
                    case 1:
                        textView = input_data[0];
                        string = Html.fromHtml((x1_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)));
                        break;
                    case 2:
                        textView = input_data[1];
                        string = Html.fromHtml((x2_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)));
                        break;
                    case 3:
                        textView = input_data[2];
                        string = Html.fromHtml((x3_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)));
                        break;
                    case 4:
                        textView = input_data[3];
                        string = Html.fromHtml((x4_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)));
                        break;
                    case 5:
                        textView = input_data[4];
                        string = Html.fromHtml((x5_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)));
                        break;
                    case 6:
                        textView = input_data[5];
                        string = Html.fromHtml((x6_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)));
                        break;
                    case 7:
                        textView = input_data[6];
                        string = Html.fromHtml((y_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)));
                        break;
                    default:
                        return;
                }
            }
        } else {
            // Outside edit mode the text is set plainly, without HTML parsing.
            switch (input_focused) {
                case 1:
                    textView = input_data[0];
                    string = x1_data.replaceAll("\\.", point);
                    break;
                case 2:
                    textView = input_data[1];
                    string = x2_data.replaceAll("\\.", point);
                    break;
                case 3:
                    textView = input_data[2];
                    string = x3_data.replaceAll("\\.", point);
                    break;
                case 4:
                    textView = input_data[3];
                    string = x4_data.replaceAll("\\.", point);
                    break;
                case 5:
                    textView = input_data[4];
                    string = x5_data.replaceAll("\\.", point);
                    break;
                case 6:
                    textView = input_data[5];
                    string = x6_data.replaceAll("\\.", point);
                    break;
                case 7:
                    textView = input_data[6];
                    string = y_data.replaceAll("\\.", point);
                    break;
                default:
                    return;
            }
        }
        // An input_focused outside 1 to 7 returns before this, leaving every field unchanged.
        textView.setText(string);

    }


    private void doTouchEvent(MotionEvent touch_event) {
        //If the user is touching the focused input while in edit mode, move the cursor to the touched position
        try {
            // Only a touch after the first one in edit mode moves the cursor; any exception, such
            // as a field without a layout, is swallowed.
            if (edit_mode && !edit_first_time) {
                int offset = 0;
                String getValue = "";
                for (int a = 1; a < 1 + 7; a++) {
                    if (a == input_focused) {
                        Layout layout = input_data[a - 1].getLayout();
                        // The view's scroll offsets are added so that touches on a scrolled field
                        // map to the right line and character.
                        float x = touch_event.getX() + input_data[a - 1].getScrollX();
                        int line = layout.getLineForVertical((int) (touch_event.getY() + input_data[a - 1].getScrollY()));
                        offset = layout.getOffsetForHorizontal(line, x);
                        getValue = input_data[a - 1].getText().toString();
                        break;
                    }
                }
                //This gives you the index of the string on which you have touched
                if (offset >= getValue.length()) {
                    offset = getValue.length() - 1;
                }
                getValue = getValue.substring(0, offset + 1);
                //The displayed cursor takes one place, so a touch after it moves the offset back by one
                if (!getValue.isEmpty()) {
                    if(getValue.contains("‖")){
                        offset = offset - 1;
                    }
                }
                //The full value of the focused input, without the cursor
                switch (input_focused) {
                    case 1:
                        getValue = x1_data + after_cursor;
                        break;
                    case 2:
                        getValue = x2_data + after_cursor;
                        break;
                    case 3:
                        getValue = x3_data + after_cursor;
                        break;
                    case 4:
                        getValue = x4_data + after_cursor;
                        break;
                    case 5:
                        getValue = x5_data + after_cursor;
                        break;
                    case 6:
                        getValue = x6_data + after_cursor;
                        break;
                    case 7:
                        getValue = y_data + after_cursor;
                        break;
                }
                // The final clamps keep the split inside the value with at least one character
                // before the cursor: with "123", offset 3 becomes 2 and offset 0 becomes 1.
                if(offset == getValue.length())
                    offset--;
                if(offset > getValue.length())
                    offset = getValue.length() - 1;
                if(offset <= 0)
                    offset = 1;
                // The value is split at the offset; the left part goes back into the field and the
                // right part becomes after_cursor.
                String offsetStart = getValue.substring(0, offset);
                after_cursor = getValue.substring(offset);
                switch (input_focused) {
                    case 1:
                        x1_data = offsetStart;
                        break;
                    case 2:
                        x2_data = offsetStart;
                        break;
                    case 3:
                        x3_data = offsetStart;
                        break;
                    case 4:
                        x4_data = offsetStart;
                        break;
                    case 5:
                        x5_data = offsetStart;
                        break;
                    case 6:
                        x6_data = offsetStart;
                        break;
                    case 7:
                        y_data = offsetStart;
                        break;
                }
                doSetOutputTexts();
                doUpdateSettings();
            } else if (edit_mode) {
                edit_first_time = false;
            }
        } catch (Exception ignored) {
        }

    }

    // Rebuilds number, decimal_point, bar, minus and digits from the text on both sides of the
    // cursor, so that the key handlers' entry rules hold wherever the cursor is placed.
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
        // All flags start cleared and are only set by the checks below.
        decimal_point = false;

        bar = false;
        minus = false;

        digits = 0;

        //End of list is a bar
        if (targetx.endsWith("|")) {
            // A field ending in a bar means a new value begins at the cursor.
            bar = true;
        }

        //Contains a bar followed by a ':'
        if (targetx.contains("|") && targetx.substring(targetx.lastIndexOf("|")).contains(":")) {

            // Values holding ':' after the last bar take this branch, and the flags then describe
            // the part after the last ':'.
            if (targetx.substring(targetx.lastIndexOf(":")).contains("-")) {
                minus = true;
            }

            if (!targetx.substring(targetx.lastIndexOf(":")).contains(".")) {

                //End of list is a ':'
                if (targetx.endsWith(":")) {
                    // With the cursor right after ':', the flags come from the text that follows
                    // the cursor, starting with an optional minus.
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
                        // With a digit before the cursor, digits counts back to the previous
                        // non-digit; a point found there sets decimal_point and sets digits to
                        // zero.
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

                        // Digits after the cursor belong to the same value, so they are added
                        // while no point interrupts them.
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

            // A point after the last bar means the current value is already in its decimal part.
            if (targetx.substring(targetx.lastIndexOf("|")).contains("-")) {
                minus = true;
            }

            //In decimal part after '|'
            number = true;
            decimal_point = true;

        } else {

            // With no bar at all, a point anywhere puts the only value into its decimal part.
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

                    // With the cursor inside a value after the last bar, the counting is the same
                    // as in the ':' branch.
                    if (!targetx.endsWith("|")) {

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

                        // With the cursor right after a bar, the flags come from the value that
                        // follows the cursor, starting with its optional minus.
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

                    // For a single value with no bar and no point, digits counts the trailing
                    // digits before the cursor plus those after it: with "12" before and "3"
                    // after, digits is 3.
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

    // Asks before writing; only the positive button calls doMakeCSVFile.
    private void export2CSV() {
        AlertDialog.Builder a = new AlertDialog.Builder(this);

        a.setMessage(getString(R.string.save_title4));

        a.setPositiveButton(getString(R.string.ok4),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        doMakeCSVFile();

                    }
                }
        );

        a.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }
        );

        a.create().show();
    }


    // Reads a CSV from a path for the chooser used before API 30. It returns the kept lines, or an
    // empty list with a message when the file does not exist.
    private ArrayList<String> getData(String fileName) throws FileNotFoundException {
        ArrayList<String> dataList = new ArrayList<>();

        File f = new File(fileName);

        if (f.exists()) {

            BufferedReader br = new BufferedReader(new FileReader(f));

            String line;
            try {
                while ((line = br.readLine()) != null) {
                    // All whitespace is removed, so "1, 2" becomes "1,2". Lines with letters, such
                    // as a header, and lines left empty are dropped.
                    String workstring = line.replaceAll("\\s", "");

                    if (!checkCSV4Letters(workstring) && !workstring.isEmpty()) {
                        dataList.add(workstring);
                    }
                }
            } catch (IOException e) {
                // A read failure is rethrown unchecked; the chooser callback in doGetCSVData
                // catches it and shows a message.
                throw new RuntimeException("Error in reading CSV file: " + e);
            }

        } else {
            showLongToast(getString(R.string.err_sys9));
        }

        return dataList;
    }


    // Returns the name unchanged when it is free, else raises its number until no file of that
    // name exists: "name_1.csv" splits into "name_", "1" and ".csv" and becomes "name_2.csv", then
    // "name_3.csv".
    private String getFilename(String supposed_filename) {
        File folder;
        File directory = new File(Environment.getExternalStorageDirectory() + "/TechCalc");
        File f = new File(directory, supposed_filename);

        if (f.exists()) {
            // The lazy first group lets the optional digit group take the number just before the
            // extension; a name without digits gets 1 inserted before its extension.
            Pattern pattern = Pattern.compile("(.*?)(\\d+)?(\\..*)?");
            do {
                Matcher matcher = pattern.matcher(supposed_filename);
                if (matcher.matches()) {
                    supposed_filename = matcher.group(1) + ((matcher.group(2) != null) ? (Integer.parseInt(matcher.group(2)) + 1) : 1) + ((matcher.group(3) != null) ? matcher.group(3) : "");
                }
                folder = new File(directory, supposed_filename);
            } while (folder.exists());
        }

        return supposed_filename;
    }


    @SuppressLint("NonConstantResourceId")
    private void getMenuItems(int i) {

        // This screen's own drawer item only closes the drawer. Every other id is passed to the
        // shared menu handler with the "others" section.
        if (i == R.id.regression) {
            // This screen's own drawer item needs no navigation.
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            MenuItems.getMenuItems(Regression.this, i, "others");
        }
    }


    private String getMyString(int id) {
        return getString(id);
    }


    // Reads display, feedback and layout settings from the default preferences. Numeric settings
    // are stored as strings and parsed here, so a non-numeric value throws NumberFormatException.
    private void getPrefs() {

        SharedPreferences Prefs;
        String designPrefs;
        Prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The theme key depends on prefs_checkbox73: prefs_list23 with default 21 when it is set,
        // prefs_list1 with default 19 otherwise.
        if (Prefs.getBoolean("prefs_checkbox73", false)) {
            designPrefs = "21";
            designPrefs = Prefs.getString("prefs_list23", designPrefs);
        } else {
            designPrefs = "19";
            designPrefs = Prefs.getString("prefs_list1", designPrefs);
        }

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

        // custom_mono is cleared on each read, so only the custom layout below can set it again.
        custom_mono = false;

        //custom layout with the older designs uses the stored colour values
        if (custom_layout && design < 21) {
            // A custom layout with an older design becomes design 18 and loads its colours from
            // "cc_def", or from the built-in default string when that key is absent.
            design = 18;
            String colorvalues_default = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
            String cc_def = Prefs.getString("cc_def", colorvalues_default);

            Objects.requireNonNull(cc_def);
            doCustom_Layout_Values(cc_def);
        }

        // For older designs that are not custom-mono, a "D" in prefs_list24 turns on the dark
        // dropdown rows in CustomArrayAdapter.
        if (design < 21 && !custom_mono) {
            String color_definition = Prefs.getString("prefs_list24", "");
            Objects.requireNonNull(color_definition);
            if (color_definition.contains("D")) {
                black_background = true;
            }
        }

    }

    private void onBackKeyPressed() {
        // An open drawer takes the back press first and only closes.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {

            // With directback on and a known caller, the press goes straight to SciCalculate with
            // "EXIT" false and "screen" set to "other".
            if (directback && !sourcepoint.isEmpty()) {
                Intent intent = new Intent(getApplicationContext(), SciCalculate.class);

                //clear the activities on top of it
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("EXIT", false);
                intent.putExtra("screen", "other");
                startActivity(intent);

            } else {
                if (sourcepoint.equals("sci")) {
                    bundle.putString("source", "direct");
                } else {
                    bundle.putString("source", "indirect");
                }

                Intent intent = new Intent();
                intent.putExtras(bundle);
                // -1 is RESULT_OK; "source" is "direct" only when the caller was "sci".
                setResult(-1, intent);
                finish();
            }
        }
    }

	// Loads CSV lines into the fields. Each line must hold exactly variables - 1 separators, all
	// ';' or all ','.
	private void readFileData(ArrayList<String> file_data) {
		int period_count, square_brackets_count, comma, line_count, digit_count;

		String[] split = {""};

		// The fields are cleared first, so a rejected file leaves all of them empty.
		doAllclear();

		for (line_count = 0; line_count < file_data.size(); line_count++) {
			// A line with ';' is split on ';' and may use ',' as its decimal mark, which becomes
			// '.'. With variables 3, "1;2,5;3" gives x1 "1", x2 "2.5" and y "3".
			if (file_data.get(line_count).contains(";")) {
				if (!file_data.get(line_count).isEmpty()) {
					if (file_data.get(line_count).endsWith(";")) {
						showLongToast(getMyString(R.string.error));
						return;
					}
				}

				period_count = 0;

				for (square_brackets_count = 0; square_brackets_count < file_data.get(line_count).length(); square_brackets_count++) {
					if (file_data.get(line_count).charAt(square_brackets_count) == ';') {
						period_count++;
					}
				}
				// The separator count must match the mode: with variables 3, a line needs exactly
				// 2 separators.
				if (period_count != (variables - 1)) {
					showLongToast(getMyString(R.string.error));
					return;
				}
				split = file_data.get(line_count).split(";");
			} else {
				if (!file_data.get(line_count).isEmpty()) {
					if (file_data.get(line_count).endsWith(",")) {
						showLongToast(getMyString(R.string.error));
						return;
					}
				}
				comma = 0;

				for (square_brackets_count = 0; square_brackets_count < file_data.get(line_count).length(); square_brackets_count++) {
					if (file_data.get(line_count).charAt(square_brackets_count) == ',') {
						comma++;
					}
				}
				if (comma != (variables - 1)) {
					showLongToast(getMyString(R.string.error));
					return;
				}
				split = file_data.get(line_count).split(",");
			}

			// The number of parts selects which fields are filled. The first line sets the fields,
			// and each later line appends "|" and its value.
			switch (split.length) {
				case 2:
					if (line_count == 0) {
						x1_data = split[0].replace(",", ".");
						y_data = split[1].replace(",", ".");
					} else {
						x1_data += "|" + split[0].replace(",", ".");
						y_data += "|" + split[1].replace(",", ".");
					}
					break;
				case 3:
					if (line_count == 0) {
						x1_data = split[0].replace(",", ".");
						x2_data = split[1].replace(",", ".");
						y_data = split[2].replace(",", ".");
					} else {
						x1_data += "|" + split[0].replace(",", ".");
						x2_data += "|" + split[1].replace(",", ".");
						y_data += "|" + split[2].replace(",", ".");
					}
					break;
				case 4:
					if (line_count == 0) {
						x1_data = split[0].replace(",", ".");
						x2_data = split[1].replace(",", ".");
						x3_data = split[2].replace(",", ".");
						y_data = split[3].replace(",", ".");
					} else {
						x1_data += "|" + split[0].replace(",", ".");
						x2_data += "|" + split[1].replace(",", ".");
						x3_data += "|" + split[2].replace(",", ".");
						y_data += "|" + split[3].replace(",", ".");
					}
					break;
				case 5:
					if (line_count == 0) {
						x1_data = split[0].replace(",", ".");
						x2_data = split[1].replace(",", ".");
						x3_data = split[2].replace(",", ".");
						x4_data = split[3].replace(",", ".");
						y_data = split[4].replace(",", ".");
					} else {
						x1_data += "|" + split[0].replace(",", ".");
						x2_data += "|" + split[1].replace(",", ".");
						x3_data += "|" + split[2].replace(",", ".");
						x4_data += "|" + split[3].replace(",", ".");
						y_data += "|" + split[4].replace(",", ".");
					}
					break;
				case 6:
					if (line_count == 0) {
						x1_data = split[0].replace(",", ".");
						x2_data = split[1].replace(",", ".");
						x3_data = split[2].replace(",", ".");
						x4_data = split[3].replace(",", ".");
						x5_data = split[4].replace(",", ".");
						y_data = split[5].replace(",", ".");
					} else {
						x1_data += "|" + split[0].replace(",", ".");
						x2_data += "|" + split[1].replace(",", ".");
						x3_data += "|" + split[2].replace(",", ".");
						x4_data += "|" + split[3].replace(",", ".");
						x5_data += "|" + split[4].replace(",", ".");
						y_data += "|" + split[5].replace(",", ".");
					}
					break;
				case 7:
					if (line_count == 0) {
						x1_data = split[0].replace(",", ".");
						x2_data = split[1].replace(",", ".");
						x3_data = split[2].replace(",", ".");
						x4_data = split[3].replace(",", ".");
						x5_data = split[4].replace(",", ".");
						x6_data = split[5].replace(",", ".");
						y_data = split[6].replace(",", ".");
					} else {
						x1_data += "|" + split[0].replace(",", ".");
						x2_data += "|" + split[1].replace(",", ".");
						x3_data += "|" + split[2].replace(",", ".");
						x4_data += "|" + split[3].replace(",", ".");
						x5_data += "|" + split[4].replace(",", ".");
						x6_data += "|" + split[5].replace(",", ".");
						y_data += "|" + split[6].replace(",", ".");
					}
					break;
				default:
					break;
			}
		}

		// Each field must consist only of digits, '.' and '|'. The first field that fails clears
		// everything and shows an error.
		boolean start = true;

		for (digit_count = 0; digit_count < x1_data.length(); digit_count++) {
			if (!Character.isDigit(x1_data.charAt(digit_count)) && x1_data.charAt(digit_count) != '.' && x1_data.charAt(digit_count) != '|') {
				start = false;
				break;
			}
		}
		if (start) {
			if (!x2_data.isEmpty()) {
				for (digit_count = 0; digit_count < x2_data.length(); digit_count++) {
					if (!Character.isDigit(x2_data.charAt(digit_count)) && x2_data.charAt(digit_count) != '.' && x2_data.charAt(digit_count) != '|') {
						start = false;
						break;
					}
				}
			}
			if (start) {
				if (!x3_data.isEmpty()) {
					for (digit_count = 0; digit_count < x3_data.length(); digit_count++) {
						if (!Character.isDigit(x3_data.charAt(digit_count)) && x3_data.charAt(digit_count) != '.' && x3_data.charAt(digit_count) != '|') {
							start = false;
							break;
						}
					}
				}
				if (start) {
					if (!x4_data.isEmpty()) {
						for (digit_count = 0; digit_count < x4_data.length(); digit_count++) {
							if (!Character.isDigit(x4_data.charAt(digit_count)) && x4_data.charAt(digit_count) != '.' && x4_data.charAt(digit_count) != '|') {
								start = false;
								break;
							}
						}
					}
					if (start) {
						if (!x5_data.isEmpty()) {
							for (digit_count = 0; digit_count < x5_data.length(); digit_count++) {
								if (!Character.isDigit(x5_data.charAt(digit_count)) && x5_data.charAt(digit_count) != '.' && x5_data.charAt(digit_count) != '|') {
									start = false;
									break;
								}
							}
						}
						if (start) {
							if (!x6_data.isEmpty()) {
								for (digit_count = 0; digit_count < x6_data.length(); digit_count++) {
									if (!Character.isDigit(x6_data.charAt(digit_count)) && x6_data.charAt(digit_count) != '.' && x6_data.charAt(digit_count) != '|') {
										start = false;
										break;
									}
								}
							}
							if (start) {
								if (!y_data.isEmpty()) {
									for (digit_count = 0; digit_count < y_data.length(); digit_count++) {
										if (!Character.isDigit(y_data.charAt(digit_count)) && y_data.charAt(digit_count) != '.' && y_data.charAt(digit_count) != '|') {
											start = false;
											break;
										}
									}
								}
								if (!start) {
									doAllclear();
									showLongToast(getMyString(R.string.error));
									return;
								}
							} else {
								doAllclear();
								showLongToast(getMyString(R.string.error));
								return;
							}
						} else {
							doAllclear();
							showLongToast(getMyString(R.string.error));
							return;
						}
					} else {
						doAllclear();
						showLongToast(getMyString(R.string.error));
						return;
					}
				} else {
					doAllclear();
					showLongToast(getMyString(R.string.error));
					return;
				}
			} else {
				doAllclear();
				showLongToast(getMyString(R.string.error));
				return;
			}
		} else {
			doAllclear();
			showLongToast(getMyString(R.string.error));
			return;
		}

		// The loaded data is shown as stored, with '.' marks.
		input_data[0].setText(x1_data);
		input_data[1].setText(x2_data);
		input_data[2].setText(x3_data);
		input_data[3].setText(x4_data);
		input_data[4].setText(x5_data);
		input_data[5].setText(x6_data);
		input_data[6].setText(y_data);

		doScrolling();

		// y takes focus and the view scrolls to the bottom, so OK can run next.
		input_focused = 7;
		final int scrollheight = input_data[0].getHeight() * variables + (int) (variables * 6 * getResources().getDisplayMetrics().density);
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, scrollheight);
			}
		});
	}

	// Loads every saved field and flag, keeping current values for absent keys, and returns
	// whether a session was ever written.
	private boolean readInstanceState(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);

		x1_data = savedSession.getString("x1_data", x1_data);
		x2_data = savedSession.getString("x2_data", x2_data);
		x3_data = savedSession.getString("x3_data", x3_data);
		x4_data = savedSession.getString("x4_data", x4_data);
		x5_data = savedSession.getString("x5_data", x5_data);
		x6_data = savedSession.getString("x6_data", x6_data);
		y_data = savedSession.getString("y_data", y_data);

		regression_mode = savedSession.getString("regression_mode", regression_mode);
		previous_include_more_calcs = savedSession.getString("previous_include_more_calcs", previous_include_more_calcs);

		digits = savedSession.getInt("digits", digits);
		type_position = savedSession.getInt("type_position", type_position);
		old_position = savedSession.getInt("old_position", old_position);
		input_focused = savedSession.getInt("input_focused", input_focused);
		old_input_focused = savedSession.getInt("old_input_focused", old_input_focused);
		variables = savedSession.getInt("variables", variables);

		paused = savedSession.getBoolean("paused", paused);
		decimal_point = savedSession.getBoolean("decimal_point", decimal_point);
		bar = savedSession.getBoolean("bar", bar);
		minus = savedSession.getBoolean("minus", minus);
		number = savedSession.getBoolean("number", number);

		x1_edit = savedSession.getBoolean("x1_edit", x1_edit);
		x2_edit = savedSession.getBoolean("x2_edit", x2_edit);
		x3_edit = savedSession.getBoolean("x3_edit", x3_edit);
		x4_edit = savedSession.getBoolean("x4_edit", x4_edit);
		x5_edit = savedSession.getBoolean("x5_edit", x5_edit);
		x6_edit = savedSession.getBoolean("x6_edit", x6_edit);
		y_edit = savedSession.getBoolean("y_edit", y_edit);
		edit_mode = savedSession.getBoolean("edit_mode", edit_mode);
		after_cursor = savedSession.getString("after_cursor", after_cursor);

		// "x1_data" is written on every save, so its presence shows that writeInstanceState has
		// run at least once.
		return savedSession.contains("x1_data");
	}

	// Builds the drawer menu through AddDrawerNavigation and sends each chosen item to
	// getMenuItems.
	private void setDrawerNav() {
		mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs, menu_alphabetic_sorting, full_screen, 2131363683, 2);

		mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				// The chosen item is marked checked before it is handled.
				menuItem.setChecked(true);
				getMenuItems(menuItem.getItemId());
				return true;
			}
		});
	}

	// Defaults for a first run: empty fields, cleared flags and no mode. Focus, variables and edit
	// state keep their field defaults.
	private void setInitialState() {
		paused = false;
		number = false;
		decimal_point = false;
		bar = false;
		digits = 0;
		x1_data = "";
		x2_data = "";
		x3_data = "";
		x4_data = "";
		x5_data = "";
		x6_data = "";
		y_data = "";
		regression_mode = "";
	}

	// With the action bar on, the in-layout title row is removed. Without it, the gear is hidden
	// and the back arrow leads to SciCalculate with "EXIT" true.
	private void setUpNavigation() {
		mDrawerLayout = AddNavigation.setUpNavigation(this, this,design, layout_values, threed, actionbar);

		if (actionbar) {
			((LinearLayout) findViewById(R.id.title_layout)).removeAllViews();
		} else {
			((ImageView) findViewById(R.id.settings_gear)).setVisibility(View.GONE);
			ImageView back_title = findViewById(R.id.action_back);

			if (design > 20) {
				// Designs above 20 other than 22 and 38 to 43 get the white arrow; those designs
				// get the black one.
				back_title.setImageResource((design != 22 && (design <= 37 || design >= 44)) ? R.drawable.ic_arrow_back_white_32dp : R.drawable.ic_arrow_back_black_32dp);
			}

			back_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent mainIntent = new Intent(getApplicationContext(), SciCalculate.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainIntent.putExtra("EXIT", true);
					startActivity(mainIntent);
				}
			});
		}

		TextView settings = findViewById(R.id.preferences);
		TextView help = findViewById(R.id.help);

		ImageView settings_cog = findViewById(2131362724), help_question_mark = findViewById(R.id.help_question_mark);
		ImageView[] settings_icons = new ImageView[]{settings_cog, help_question_mark};

		Drawable[] icons = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);

		// Two icons come back from Drawables: index 0 for settings and 1 for help.
		for (int icon = 0; icon < 2; icon++) {
			settings_icons[icon].setImageDrawable(icons[icon]);
		}

		// Settings and help text turn black for designs 21, 23 to 37 and 44, and for custom-mono
		// layouts whose layout_values[11] contrasts best with black.
		if (custom_mono || design > 20) {
			if ((design > 20 && design < 38 && design != 22) || design == 44 || (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK)) {
				settings.setTextColor(getResources().getColor(R.color.black));
				help.setTextColor(getResources().getColor(R.color.black));
			}
		}

		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent preferencesSettings = new Intent().setClass(Regression.this, Preferences.class);
				startActivity(preferencesSettings);
			}
		});

		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent helpList = new Intent().setClass(Regression.this, Helplist.class);
				startActivity(helpList);
			}
		});
	}

	// Shows a message at the top for 3.5 seconds as a custom view inside a Snackbar. While one is
	// showing, further messages are dropped.
	private void showLongToast(String toast_message) {
		try {
			if (toast_snackBar == null) { // Toast hasn't been used yet

				toast_snackBar = Snackbar.make((LinearLayout) findViewById(R.id.main_layout), "", 3500);

				View snackView = getLayoutInflater().inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

				final View view = toast_snackBar.getView();

				// The snackbar's own frame stays invisible and transparent until onShown, so only
				// the inflated layout appears.
				view.setVisibility(View.INVISIBLE);
				view.setBackgroundColor(Color.TRANSPARENT);

				Snackbar.SnackbarLayout group = (Snackbar.SnackbarLayout) toast_snackBar.getView();
				group.setPadding(0, 0, 0, 0);

				TextView text = snackView.findViewById(R.id.toast_text);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					text.setText(Html.fromHtml(toast_message, Html.FROM_HTML_MODE_LEGACY));
				} else {
					text.setText(Html.fromHtml(toast_message));
				}

				group.addView(snackView, 0);

				// Gravity on the snackbar view moves it from the bottom to the top centre.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
				params.gravity = Gravity.TOP | Gravity.CENTER;
				view.setLayoutParams(params);

				toast_snackBar.addCallback(new Snackbar.Callback() {
					@Override
					public void onShown(Snackbar snackbar) {
						super.onShown(snackbar);

						view.setVisibility(View.VISIBLE);

						// After 3500 ms the view is hidden and toast_snackBar cleared, so the next
						// message can show.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								view.setVisibility(View.INVISIBLE);
								toast_snackBar = null;
							}
						}, 3500);
					}
				});

				toast_snackBar.show();
			}
		} catch (IllegalStateException e) {
			// If building the snackbar throws IllegalStateException, a Toast with the fallback
			// layout is shown instead, replacing any earlier one.
			View layout = getLayoutInflater().inflate(R.layout.toast_layout_2, (ViewGroup) findViewById(R.id.toast_layout_root_2));

			TextView text = layout.findViewById(R.id.text_2);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				text.setText(Html.fromHtml(toast_message, Html.FROM_HTML_MODE_LEGACY));
			} else {
				text.setText(Html.fromHtml(toast_message));
			}

			if (toast != null) {
				toast.cancel();
				toast = null;
			}

			toast = new Toast(getApplicationContext());

			// Gravity is only set below API 30.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
				toast.setGravity(Gravity.TOP|Gravity.CENTER,0, 0);
			}

			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}
	}

	// Saves the fields and flags that readInstanceState reads, under the same keys. commit writes
	// synchronously, so the data is stored before the method returns.
	private void writeInstanceState(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor saveState = savedSession.edit();

		saveState.putString("x1_data", x1_data);
		saveState.putString("x2_data", x2_data);
		saveState.putString("x3_data", x3_data);
		saveState.putString("x4_data", x4_data);
		saveState.putString("x5_data", x5_data);
		saveState.putString("x6_data", x6_data);
		saveState.putString("y_data", y_data);

		saveState.putString("regression_mode", regression_mode);
		saveState.putString("previous_include_more_calcs", previous_include_more_calcs);

		saveState.putInt("digits", digits);
		saveState.putInt("type_position", type_position);
		saveState.putInt("old_position", old_position);
		saveState.putInt("input_focused", input_focused);
		saveState.putInt("old_input_focused", old_input_focused);
		saveState.putInt("variables", variables);

		saveState.putBoolean("paused", paused);
		saveState.putBoolean("decimal_point", decimal_point);
		saveState.putBoolean("bar", bar);
		saveState.putBoolean("minus", minus);
		saveState.putBoolean("number", number);

		saveState.putBoolean("x1_edit", x1_edit);
		saveState.putBoolean("x2_edit", x2_edit);
		saveState.putBoolean("x3_edit", x3_edit);
		saveState.putBoolean("x4_edit", x4_edit);
		saveState.putBoolean("x5_edit", x5_edit);
		saveState.putBoolean("x6_edit", x6_edit);
		saveState.putBoolean("y_edit", y_edit);
		saveState.putBoolean("edit_mode", edit_mode);
		saveState.putString("after_cursor", after_cursor);
		saveState.commit();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // When Check4Ads reports true, ad audio is muted and an ad from AdManager is shown
            // before the screen is set up; any exception here is ignored.
            if (Check4Ads.doCheck4Ads(this)) {
                MobileAds.setAppVolume(0f);
                AdManager.getAd().show(this);
            }
        } catch (Exception ignored) {
        }
        super.onCreate(savedInstanceState);

        roboto = ResourcesCompat.getFont(this, 2131296259);
        vb = new Vibration(this);
        // context must be set here because onStart and the listeners use it.
        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // sourcepoint stays "" when the extras carry no "from".
            sourcepoint = extras.getString("from", "");
        }
        // "notback" under "back_key" is the marker that onActivityResult looks for in returned
        // extras.
        bundle.putString("back_key", "notback");

    }

    // The menu is only inflated when a caller was given. Dark designs swap the first two icons,
    // and the graph item is removed.
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        if (!sourcepoint.isEmpty()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(2131689473, menu);
            boolean isDark = design > 20;
            if (isDark) {
                if (design == 22 || (design > 37 && design < 44)) {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, 2131230986));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, 2131230981));
                } else {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, 2131230985));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, 2131230980));
                }
            }
            menu.removeItem(R.id.action_graph2);
        }
        return true;
    }

    // Releases the player and restores the music volume if a click had raised it, the same as
    // onPause.
    @Override
    protected void onDestroy(){
        super.onDestroy();
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is tracked on its first down event and handled on up, so the action runs once per
        // press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A cancelled or untracked back press falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, including the toolbar items, goes through getMenuItems.
        getMenuItems(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    // Releases the click player, restores the music volume and saves the session, so a later start
    // or resume can rebuild the screen.
    @Override
    protected void onPause() {
        super.onPause();
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
        // Stored before saving so that onStart can detect a changed menu setting and restart.
        previous_include_more_calcs = include_more_calcs;
        writeInstanceState(this);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // MY_PERMISSIONS_REQUEST_READ_WRITE is the storage permission; the CSV is read only when the
        // first requested permission was granted.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_WRITE) {
            // If the permission is granted, get the CSV data.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The CSV flow resumes at the same point it would have reached with the permission
                // already granted.
                doGetCSVData();
            }
        }
    }

    // Reloads the session and preferences, fills every field, shows at most one prompt, and loads
    // the message into the web view.
    @Override
    protected void onResume() {
        super.onResume();
        // restore saved state, if any
        if (!readInstanceState(this)) setInitialState();
        // getPrefs runs after the state is read.
        getPrefs();

        // Stored '.' marks are shown as the locale point.
        input_data[0].setText(x1_data.replaceAll("\\.", point));
        input_data[1].setText(x2_data.replaceAll("\\.", point));
        input_data[2].setText(x3_data.replaceAll("\\.", point));
        input_data[3].setText(x4_data.replaceAll("\\.", point));
        input_data[4].setText(x5_data.replaceAll("\\.", point));
        input_data[5].setText(x6_data.replaceAll("\\.", point));
        input_data[6].setText(y_data.replaceAll("\\.", point));

        doScrolling();
        // show the prompt in the first empty input that needs one
        switch (variables) {
            // x1 is prompted whenever it is empty; otherwise only the focused empty field is. In
            // the simple mode the prompt has no subscript.
            case 2:
                if (Build.VERSION.SDK_INT >= 24) {
                    if (x1_data.isEmpty()) {
                        input_data[0].setText(Html.fromHtml(getString(2131952903), Html.FROM_HTML_MODE_LEGACY));
                    } else if (input_focused == 7 && y_data.isEmpty()) {
                        input_data[6].setText(Html.fromHtml(getString(2131952264), Html.FROM_HTML_MODE_LEGACY));
                    }
                } else {
                    if (x1_data.isEmpty()) {
                        input_data[0].setText(Html.fromHtml(getString(2131952903)));
                    } else if (input_focused == 7 && y_data.isEmpty()) {
                        input_data[6].setText(Html.fromHtml(getString(2131952264)));
                    }
                }
                break;
            case 3:
                if (x1_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)")));
                } else if (input_focused == 2 && x2_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)")));
                } else if (input_focused == 7 && y_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[6].setText(Html.fromHtml(getString(2131952264), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[6].setText(Html.fromHtml(getString(2131952264)));
                }
                break;
            case 4:
                if (x1_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)")));
                } else if (input_focused == 2 && x2_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)")));
                } else if (input_focused == 3 && x3_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)")));
                } else if (input_focused == 7 && y_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[6].setText(Html.fromHtml(getString(2131952264), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[6].setText(Html.fromHtml(getString(2131952264)));
                }
                break;
            case 5:
                if (x1_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)")));
                } else if (input_focused == 2 && x2_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)")));
                } else if (input_focused == 3 && x3_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)")));
                } else if (input_focused == 4 && x4_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[3].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>4</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[3].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>4</small></sub>)")));
                } else if (input_focused == 7 && y_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[6].setText(Html.fromHtml(getString(2131952264), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[6].setText(Html.fromHtml(getString(2131952264)));
                }
                break;
            case 6:
                if (x1_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)")));
                } else if (input_focused == 2 && x2_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)")));
                } else if (input_focused == 3 && x3_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)")));
                } else if (input_focused == 4 && x4_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[3].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>4</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[3].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>4</small></sub>)")));
                } else if (input_focused == 5 && x5_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[4].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>5</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[4].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>5</small></sub>)")));
                } else if (input_focused == 7 && y_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[6].setText(Html.fromHtml(getString(2131952264), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[6].setText(Html.fromHtml(getString(2131952264)));
                }
                break;
            case 7:
                if (x1_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)")));
                } else if (input_focused == 2 && x2_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)")));
                } else if (input_focused == 3 && x3_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)")));
                } else if (input_focused == 4 && x4_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[3].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>4</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[3].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>4</small></sub>)")));
                } else if (input_focused == 5 && x5_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[4].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>5</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[4].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>5</small></sub>)")));
                } else if (input_focused == 6 && x6_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[5].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>6</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[5].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>6</small></sub>)")));
                } else if (input_focused == 7 && y_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[6].setText(Html.fromHtml(getString(2131952264), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[6].setText(Html.fromHtml(getString(2131952264)));
                }
                break;
            default:
                break;
        }
        // paused is cleared on every resume.
        if (paused) {
            paused = false;
        }
        // Show the styled text in the web view
        wv.post(new Runnable() {
            @Override
            public void run() {
                wv.setVisibility(View.VISIBLE);
                // The markers WWW, ZZZ and XXX take the text colour, the background colour and two
                // message strings joined. The asset base URL lets the page load its stylesheet.
                wv.loadDataWithBaseURL("file:///android_asset/", "<html><head><LINK href=\"file:///android_asset/css/myStyle2.css\" type=\"text/css\" rel=\"stylesheet\"/><style>body{color: WWW; background-color: ZZZ;}</style></head><body><p>XXX</p></body></html>".replace("XXX", getMyString(2131954136) + getMyString(2131954137)).replace("WWW", text_color).replace("ZZZ", background_color), "text/html", "utf-8", null);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // MY_PICKED_FILE is the file picker, handled whatever the result code; a cancelled pick
        // returns no data and nothing changes.
        if (requestCode == MY_PICKED_FILE) {
            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.  Pull that URI from the result data,
            // to open a stream from the selected file:
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
                if (uri != null) {
                    try {
                        ArrayList<String> filedata = new ArrayList<>();
                        InputStream is = getContentResolver().openInputStream(uri);
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                        String line;

                        while ((line = br.readLine()) != null) {
                            // Whitespace is stripped, and lines with letters or nothing left are
                            // skipped, before readFileData checks the rest.
                            line = line.replaceAll("\\s", "");
                            if ((checkCSV4Letters(line)) || line.isEmpty()) continue;
                            filedata.add(line);
                        }
                        readFileData(filedata);
                        // The session is saved at once, so the onResume that follows reloads the
                        // imported data instead of the older saved copy.
                        writeInstanceState(this);
                    } catch (Exception ignored) {}
                }
            }
        } else if (resultCode == RESULT_OK) {
            // Handles OK results from screens other than the file picker; the "back_key" extra
            // must be "notback".
            try {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String back_key = extras.getString("back_key");
                    if (back_key != null && back_key.equals("notback")) {
                        // REGRESSION_RESULT returns a message to show; other codes pass a "direct"
                        // result straight up to this screen's caller and close it.
                        if(requestCode == REGRESSION_RESULT) {
                            String snackbar_pref = extras.getString("message");
                            if (snackbar_pref != null) {
                                if (!snackbar_pref.isEmpty()) {
                                    showLongToast(snackbar_pref);
                                }
                            }
                        } else {
                            // A "direct" result is handed to this screen's caller with its extras,
                            // and this screen closes.
                            String source = extras.getString("source");
                            if (source != null) {
                                if (source.equals("direct")) {
                                    Intent intent = new Intent();
                                    intent.putExtras(extras);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
                // Any exception here, for instance from null data, returns the bundle with its
                // source and closes the screen.
                if (sourcepoint.equals("sci")) {
                    bundle.putString("source", "direct");
                } else {
                    bundle.putString("source", "indirect");
                }
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onStart() {
        super.onStart();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The session is read before getPrefs and before the menu check below.
        if (!readInstanceState(this)) {
            setInitialState();
        }
        getPrefs();
        // When the menu setting changed since the last save, the new value is saved and the screen
        // restarts.
        if (!include_more_calcs.equals(previous_include_more_calcs)) {
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }
        // The screen is locked to portrait, following the sensor.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (full_screen) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (screen_on) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The layout is set here, so the view is rebuilt on every start and all view fields below
        // are looked up again.
        setContentView(R.layout.regression);
        if (!sourcepoint.isEmpty()) {
            AddToolbar.doToolbar(Regression.this, design, layout_values);
            setUpNavigation();
            setDrawerNav();
        } else {
            // Without a caller the toolbar views are removed; any failure doing so is ignored.
            try {
                LinearLayout filler = findViewById(R.id.bar);
                LinearLayout mToolbar1 = findViewById(R.id.tool_bar);
                LinearLayout mToolbar = findViewById(R.id.toolbar);
                DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
                mToolbar1.removeAllViews();
                mDrawerLayout.removeView(mToolbar1);
                filler.removeView(mToolbar);
            } catch (Exception ignored) {
            }
        }
        screensize = Screensize.getSize(this);

        xy_titles[0] = findViewById(R.id.l3x1);
        xy_titles[1] = findViewById(R.id.l3x2);
        xy_titles[2] = findViewById(R.id.l3x3);
        xy_titles[3] = findViewById(R.id.l2x1);
        xy_titles[4] = findViewById(R.id.l2x2);
        xy_titles[5] = findViewById(R.id.l2x3);
        xy_titles[6] = findViewById(R.id.lxw);

        // Titles and inputs all use the font loaded in onCreate.
        for (TextView textView : xy_titles) textView.setTypeface(roboto);

        input_data[0] = findViewById(R.id.textView_X1_data);
        input_data[1] = findViewById(R.id.textView_X2_data);
        input_data[2] = findViewById(R.id.textView_X3_data);
        input_data[3] = findViewById(R.id.textView_X4_data);
        input_data[4] = findViewById(R.id.textView_X5_data);
        input_data[5] = findViewById(R.id.textView_X6_data);
        input_data[6] = findViewById(R.id.textView_Y_data);

        // Inputs scroll inside themselves and are not clickable, so taps reach the touch listeners
        // below.
        for (TextView textView : input_data) {
            textView.setTypeface(roboto);
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            textView.setClickable(false);
        }

        // Each input forwards touch-up to doTouchEvent for cursor placement and returns false so
        // the long click can still fire.
        input_data[0].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                    doTouchEvent(event);
                return false;
            }
        });
        input_data[1].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                    doTouchEvent(event);
                return false;
            }
        });
        input_data[2].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                    doTouchEvent(event);
                return false;
            }
        });
        input_data[3].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                    doTouchEvent(event);
                return false;
            }
        });
        input_data[4].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                    doTouchEvent(event);
                return false;
            }
        });
        input_data[5].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                    doTouchEvent(event);
                return false;
            }
        });
        input_data[6].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                    doTouchEvent(event);
                return false;
            }
        });

        // All seven inputs share one long-click handler, which tells them apart by view id.
        for (TextView textView : input_data) {
            textView.setOnLongClickListener(btn3Listener);
        }

        radio_group_container = findViewById(R.id.r7adio_tab);
        x_data_rows[0] = findViewById(R.id.lxrow1);
        x_data_rows[1] = findViewById(R.id.lxrow2);
        x_data_rows[2] = findViewById(R.id.lxrow3);
        x_data_rows[3] = findViewById(R.id.xrow4);
        x_data_rows[4] = findViewById(R.id.xrow12);

        header = findViewById(R.id.heading);
        header.setTypeface(roboto);

        radio_text = findViewById(R.id.linreg_title);
        radio_text.setTypeface(roboto);

        // French locales get a fixed header text.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
            CharSequence french = "Analyse de R\u00e9gression Lin\u00e9aire";
            header.setText(french);
        }

        // Smaller classes get the shorter radio title.
        if (screensize < 4) radio_text.setText(getString(R.string.categories1));

        // Minimum heights are a base dp times density times 3.2: for classes 1 and 2 at density 2,
        // 15 × 2 × 3.2 = 96 px. The first four inputs also get it as their maximum.
        float scale = getResources().getDisplayMetrics().density;
        switch (screensize) {
            case 1:
            case 2:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                for (int i = 0; i < input_data.length; i++) {
                    input_data[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    input_data[i].setMinHeight((int) Math.floor((float) (15) * scale * 3.2f));
                    if (i < 4)
                        input_data[i].setMaxHeight((int) Math.floor((float) (15) * scale * 3.2f));
                }
                for (TextView textView : xy_titles) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    textView.setMinHeight((int) Math.floor((float) (15) * scale * 3.2f));
                }
                break;
            case 3:
            case 4:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                for (int i = 0; i < input_data.length; i++) {
                    input_data[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    input_data[i].setMinHeight((int) Math.floor((float) (20) * scale * 3.2f));
                    if (i < 4)
                        input_data[i].setMaxHeight((int) Math.floor((float) (20) * scale * 3.2f));
                }
                for (TextView textView : xy_titles) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    textView.setMinHeight((int) Math.floor((float) (20) * scale * 3.2f));
                }
                break;
            case 5:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                for (int i = 0; i < input_data.length; i++) {
                    input_data[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    input_data[i].setMinHeight((int) Math.floor((float) (30) * scale * 3.2f));
                    if (i < 4)
                        input_data[i].setMaxHeight((int) Math.floor((float) (30) * scale * 3.2f));
                }
                for (TextView textView : xy_titles) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    textView.setMinHeight((int) Math.floor((float) (30) * scale * 3.2f));
                }
                break;
            case 6:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
                for (int i = 0; i < input_data.length; i++) {
                    input_data[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    input_data[i].setMinHeight((int) Math.floor((float) (40) * scale * 3.2f));
                    if (i < 4)
                        input_data[i].setMaxHeight((int) Math.floor((float) (40) * scale * 3.2f));
                }
                for (TextView textView : xy_titles) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    textView.setMinHeight((int) Math.floor((float) (40) * scale * 3.2f));
                }
                break;
        }
        // Order matters: doLayoutSize uses index 15 and doLayout index 10.
        this.button = new Button[18];
        this.button[0] = findViewById(R.id.btn_clear_all);
        this.button[1] = findViewById(R.id.btn_8);
        this.button[2] = findViewById(R.id.btn_7);
        this.button[3] = findViewById(R.id.btn_6);
        this.button[4] = findViewById(R.id.btn_5);
        this.button[5] = findViewById(R.id.btn_4);
        this.button[6] = findViewById(R.id.btn_3);
        this.button[7] = findViewById(R.id.btn_2);
        this.button[8] = findViewById(R.id.btn_1);
        this.button[9] = findViewById(R.id.btn_csv);
        this.button[10] = findViewById(R.id.btn_decimal_point);
        this.button[11] = findViewById(R.id.btn_minus);
        this.button[12] = findViewById(R.id.btn_9);
        this.button[13] = findViewById(R.id.btn_0);
        this.button[14] = findViewById(R.id.btn_calculate);
        this.button[15] = findViewById(R.id.btn_next);
        this.button[16] = findViewById(R.id.btn_clear);
        this.button[17] = findViewById(R.id.btn_bar);


        spin1 = findViewById(R.id.regreSpinner1);
        // Mono designs give the spinner its drawable background.
        if (design > 20)
            spin1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.spinnerbackground, null));

        regression_modes = getResources().getStringArray(R.array.regression_array);
        mAdapter1 = new CustomArrayAdapter<>(this, regression_modes);
        spin1.setAdapter(mAdapter1);
        // The saved mode text is matched to a spinner position; an empty mode leaves the first
        // item selected.
        int regression_mode_spinner = mAdapter1.getPosition(regression_mode);
        if (!regression_mode.isEmpty()) spin1.setSelection(regression_mode_spinner);
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                regression_mode = regression_modes[position];
                type_position = position;
                // A mode different from the last one clears all data; old_position then follows
                // the selection, and the layout always refreshes.
                if (old_position != position && !paused) {
                    doAllclear();
                }
                old_position = type_position;
                doModeLayouts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        rGroup = findViewById(R.id.radioGroup1);

        rb[0] = findViewById(R.id.radio2r);
        rb[1] = findViewById(R.id.radio3r);
        rb[2] = findViewById(R.id.radio4r);
        rb[3] = findViewById(R.id.radio5r);
        rb[4] = findViewById(R.id.radio6r);

        for (AppCompatRadioButton appCompatRadioButton : rb) {
            appCompatRadioButton.setPadding((int) (-2.0f * scale), 0, 0, 0);
        }
        // Restores the radio selection from the saved variables.
        if (variables > 2)
            rb[variables - 3].setChecked(true);
        // Any radio change re-runs doModeLayouts, which recomputes variables.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                doModeLayouts();
            }
        });

        wv = findViewById(R.id.w2v1);

        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.getSettings().setFixedFontFamily("sans");
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        // The web view text is larger on classes above 4 and smaller below 3.
        if (screensize > 4) {
            wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        } else if (screensize < 3) {
            wv.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        }
        // Same comma check as in doLayout, so point is correct before the first layout pass.
        if (CheckForComma.isComma(this)) {
            point = getString(R.string.point);
        } else {
            point = ".";
        }

        final LinearLayout test = findViewById(R.id.r1adios_group);
        // Runs once after the first layout, when views have sizes, then removes itself.
        test.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                doLayoutSize();
                doLayout();
                doModeLayouts();
                if (edit_mode) {
                    doSetForEditMode();
                }
                test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    // Removes any visible message so it does not outlive the screen.
    @Override
    protected void onStop() {
        super.onStop();

        if (toast_snackBar != null) {
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    // Spinner adapter that sizes and colours each item by screen class and background setting.
    class CustomArrayAdapter<T> extends ArrayAdapter<T> {

        public CustomArrayAdapter(Context context, T[] objects) {
            super(context, R.layout.spinner_item, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Dropdown rows are built with getView's layout, so the drop_down_item lookup works for
            // both.
            View view = super.getView(position, convertView, parent);

            TextView tv = view.findViewById(R.id.drop_down_item);
            tv.setTypeface(roboto);
            int color;
            // Dropdown rows are dark with white text only when black_background is set and
            // Check4WhiteBackground reports false; otherwise they are white with dark text.
            if (black_background) {
                if (!Check4WhiteBackground.isWhite(context)) {
                    tv.setBackgroundColor(getResources().getColor(R.color.black_background));
                    color = getResources().getColor(R.color.white);
                } else {
                    tv.setBackgroundColor(getResources().getColor(R.color.white));
                    color = getResources().getColor(R.color.black_background);
                }
            } else {
                tv.setBackgroundColor(getResources().getColor(R.color.white));
                color = getResources().getColor(R.color.black_background);
            }
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            float scale = getResources().getDisplayMetrics().density;
            float dpAsPixels;
            switch (screensize) {
                case 1:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dpAsPixels = 20.0f; // dips
                    break;
                case 2:
                case 3:
                case 4:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dpAsPixels = 30.0f; // dips
                    break;
                case 5:
                case 6:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    dpAsPixels = 50.0f; // dips
                    break;
                default:
                    return view;
            }
            // Convert a dip value into its pixel equivalent
            int pixelsAsDips = (int) (dpAsPixels * scale + 0.5f);

            // (int)(30 × 2.75 + 0.5) gives 83 px; classes outside 1 to 6 return the row unchanged.
            tv.setMinHeight(pixelsAsDips); // Minimum Height
            return view;
        }

        /**
         * The closed spinner gets the same font, centring and minimum height as the dropdown rows,
         * without their colours.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView tv = view.findViewById(R.id.drop_down_item);
            tv.setTypeface(roboto);
            tv.setGravity(Gravity.CENTER);
            float scale = getResources().getDisplayMetrics().density;
            float dpAsPixels;
            switch (screensize) {
                case 1:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dpAsPixels = 20.0f; // dips
                    break;
                case 2:
                case 3:
                case 4:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dpAsPixels = 30.0f; // dips
                    break;
                case 5:
                case 6:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    dpAsPixels = 50.0f; // dips
                    break;
                default:
                    return view;
            }
            // Convert a dip value into its pixel equivalent
            int pixelsAsDips = (int) (dpAsPixels * scale + 0.5f);

            tv.setMinHeight(pixelsAsDips); // Minimum Height
            return view;
        }

    }

}
