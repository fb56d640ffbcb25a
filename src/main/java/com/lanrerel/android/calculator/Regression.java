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

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class Regression extends androidx.appcompat.app.d_2 {

    private Context context;

    Button[] button;

    MediaPlayer mp; // Will hold an instance of the media player

    public static final int REGRESSION_RESULT = 2;
    public static final int MY_PICKED_FILE = 3;
    private static final int MY_PERMISSIONS_REQUEST_READ_WRITE = 1;

    public static final String PREFERENCES_FILE = "RegressionPrefs";

    int soundVolume = 50; // sound volume setting
    private static final int MAX_VOLUME = 100;

    private DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    private Toast toast = null;

    // data text views
    TextView[] xy_titles = new TextView[7];
    // Index 0..5 hold x1..x6 and index 6 holds y. This matches input_focused values 1..7 minus
    // one.
    TextView[] input_data = new TextView[7];
    TableRow[] x_data_rows = new TableRow[5];

    String x1_data = "";
    String x2_data = "";
    String x3_data = "";
    String x4_data = "";
    String x5_data = "";
    String x6_data = "";
    String y_data = "";
    // input_focused is 1-based: 1..6 select x1..x6 and 7 selects y.
    int input_focused = 1;
    int old_input_focused = 1;
    int variables = 2;
    TextView header;
    AppCompatRadioButton[] rb = new AppCompatRadioButton[5];
    Snackbar toast_snackBar;
    RelativeLayout radio_group_container;
    RadioGroup rGroup;
    AudioManager mAudioManager;
    int userVolume;
    boolean userVolumeChanged;

    String background_color = "#373737";
    String text_color = "#FFFFFF";
    String checked_color = "#008000";

    int type_position = 0;


    int old_position = 0;

    String regression_mode = "";
    int digits = 0;
    boolean number = false;
    boolean decimal_point = false;
    // Set once a value separator "|" has been appended. It blocks a second separator until a new
    // number is typed.
    boolean bar = false;
    boolean minus = false;
    boolean edit_mode = false;
    boolean edit_first_time = false;
    String after_cursor = "";
    boolean x1_edit = false;
    boolean x2_edit = false;
    boolean x3_edit = false;
    boolean x4_edit = false;
    boolean x5_edit = false;
    boolean x6_edit = false;
    boolean y_edit = false;

    protected ArrayAdapter<CharSequence> mAdapter1;
    String point = ".";
    int screensize = 0;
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
    String include_more_calcs = "";
    String previous_include_more_calcs = "";
    Bundle bundle = new Bundle();
    Vibration vb;
    String sourcepoint = "";
    boolean actionbar = true;

    boolean custom_layout = false;
    boolean custom_mono = false;
    String[] layout_values;
    String[] regression_modes;
    WebView wv;
    ScrollView scrollView;
    Typeface roboto;
    Spinner spin1;
    TextView radio_text;

    boolean click = false;
    boolean was_clicked = false;
    // WWW, ZZZ and XXX are placeholders for the text color, the background color and the body
    // text.
    final String instructions = "<html><head><LINK " +
            "href=\"file:///android_asset/css/myStyle2.css\" " +
            "type=\"text/css\" rel=\"stylesheet\"/>" +
            "<style>body{color: WWW; background-color: " +
            "ZZZ;}</style></head><body><p>XXX</p></body></html>";
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                // prevent multiple beeps for long hold down
                if (!was_clicked) {
                    // Stays set until ACTION_UP so that repeated ACTION_DOWN events cause no extra
                    // feedback.
                    was_clicked = true; // was clicked;
                    if (vibration_mode && !vibrate_after) {
                        vb.doSetVibration(vibration);
                    }
                    if (click) {
                        if (mAudioManager == null) {
                            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        }
                        // Raises the music stream to its maximum only once, and only when no music
                        // is playing, so the tap sound is audible. The user's level is saved in
                        // userVolume first so it can be put back later. userVolumeChanged stops a
                        // second press from overwriting the saved level with the raised one.
                        if (!mAudioManager.isMusicActive() && !userVolumeChanged) {
                            userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                            userVolumeChanged = true;

                        }
                        // Any earlier player is stopped and released before a new one is created,
                        // so rapid taps never leave several players holding native resources.
                        if (mp != null) {
                            // Stop the media player
                            if (mp.isPlaying()) {
                                mp.stop();
                            }
                            mp.reset();
                            mp.release();
                            mp = null;
                        }

                        mp = MediaPlayer.create(context, R.raw.tap_tiny);
                        // Maps the 0-100 setting onto a log curve: 1 - ln(100 -
                        // soundVolume)/ln(100). At 50 this gives about 0.15, at 0 it gives 0, and
                        // at 99 about 1. A setting of 100 takes the log of zero, which is negative
                        // infinity, so the result is positive infinity.
                        float volume = (float) (1 - Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME));
                        mp.setVolume(volume, volume);
                        mp.start();
                    }
                }
            }

            if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                was_clicked = false; // no longer was clicked
                // A vibration started on ACTION_DOWN is cancelled on release, so its length
                // follows how long the key is held.
                if (vibration_mode && !vibrate_after) {
                    vb.doCancelVibration(); // cancel the vibration manually as a result of click before
                }
            }
            // Returning false leaves the event unconsumed, so the button's click listener still
            // runs after this feedback.
            return false;
        }
    };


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
                // In edit mode the NEXT and OK keys become cursor-right and cursor-left. They only
                // advance the field or run the calculation outside edit mode.
                if (edit_mode) {
                    doRight();
                } else {
                    doNext();
                }
            } else if (v.getId() == R.id.btn_calculate) {
                if (edit_mode) {
                    doLeft();
                } else {
                    doCalculate();
                }
            } else if (v.getId() == R.id.btn_csv) {
                doCSVData();
            }

            // Button Vibration
            if (vibration_mode && vibrate_after) {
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
            doScrolling(); // call the scrolling routine
        }
    };

    private void doAllclear() {
        number = false;
        decimal_point = false;
        bar = false;
        minus = false;
        digits = 0;

        // Leaving edit mode restores the NEXT/OK labels that edit mode replaced. It also clears
        // every per-field edit flag and the text held after the cursor.
        if (edit_mode) { // then set edit mode back to false
            Button next_button = findViewById(R.id.btn_next);
            Button ok_button = findViewById(R.id.btn_calculate);
            next_button.setText("NEXT");
            ok_button.setText("OK");
            // Only screen sizes 2 and 3 get an explicit NEXT text size here. Other sizes keep
            // their current size.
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
        // When type_position is above 0 the first field's label shows a subscripted x1, since
        // several x variables are in use. Otherwise it shows a plain x.
        if (type_position > 0) {
            // Html.fromHtml without flags is used before Android N. From N on, the two-argument
            // form with FROM_HTML_MODE_LEGACY is used.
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
        // Focus returns to the first field, and the scroll to the top is posted so it runs after
        // the cleared texts have been laid out.
        input_focused = 1;
        old_input_focused = 1;
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

    }

    private void doBar() {

        // A separator is only accepted right after a number and never twice in a row. After
        // appending it, the number state is reset so the next value starts fresh.
        if (number && !bar) {
            switch (input_focused) {
                case 1: {
                    if (x1_data.isEmpty()) {
                        x1_data = x1_data + "|";
                    } else {
                        // A value ending in a bare decimal point is completed with a 0 before the
                        // separator, e.g. "3." becomes "3.0|". This way every stored value is a
                        // full number.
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
            decimal_point = false;
            number = false;
            minus = false;
            bar = true;
            digits = 0;
        }
    }


    private final View.OnLongClickListener btn3Listener = new View.OnLongClickListener() {

        public boolean onLongClick(View view) {

            if (view.getId() == R.id.textView_X1_data) {
                // A field can enter edit mode only when no other field is already being edited, so
                // only one field is edited at a time.
                if (!x2_edit && !x3_edit && !x4_edit && !x5_edit && !y_edit) {
                    doEditMode(1);
                }
            } else if (view.getId() == R.id.textView_X2_data) {
                if (!x1_edit && !x3_edit && !x4_edit && !x5_edit && !y_edit) {
                    doEditMode(2);
                }
            } else if (view.getId() == R.id.textView_X3_data) {
                if (!x1_edit && !x2_edit && !x4_edit && !x5_edit && !y_edit) {
                    doEditMode(3);
                }
            } else if (view.getId() == R.id.textView_X4_data) {
                if (!x1_edit && !x2_edit && !x3_edit && !x5_edit && !y_edit) {
                    doEditMode(4);
                }
            } else if (view.getId() == R.id.textView_X5_data) {
                if (!x1_edit && !x2_edit && !x3_edit && !x4_edit && !y_edit) {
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

    // Reports whether the text contains any letter, including non-Latin ones, as judged by
    // Character.isLetter. An empty string returns false.
    private boolean checkCSV4Letters(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLetter(s.charAt(i))) { // i.e if the char is a letter
                return true;
            }
        }
        return false;
    }

}
