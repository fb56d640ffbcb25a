/*
 * Runs a time calculator screen with arithmetic on h:m:s values and brackets, ten date functions,
 * a stopwatch, a countdown timer and zone clocks. Each key handler reads a set of flags that
 * describe how the encoded expression calctext ends, appends or removes tokens, and redraws the
 * output through setOutputTexts. TimeCalc evaluates expressions, DateFunctions does the date work,
 * and history rows are written on short-lived background threads. Mode fields such as
 * function_type, started, timerset and time_showing gate most handlers. The entry state is saved
 * to a private preferences file on pause and on navigation, then restored in onStart and onResume.
 */
package com.lanrerel.android.calculator;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Hours;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.IllegalInstantException;
import org.joda.time.format.DateTimeFormat;
import android.annotation.SuppressLint;
import android.content.Context;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;


import android.view.Gravity;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import android.os.Build;
import android.text.Html;
import androidx.appcompat.app.AppCompatActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;
import android.content.ClipData;
import android.content.ClipboardManager;
import java.util.Date;
import androidx.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Display;
import com.google.android.gms.ads.AdSize;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import android.gesture.Gesture;
import android.gesture.Prediction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import com.google.android.gms.ads.MobileAds;
import java.util.ArrayList;
import android.content.pm.ActivityInfo;
import android.gesture.GestureLibraries;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
/**
 * The activity also acts as the gesture listener, so when swiping is on, a recognised swipe over
 * the keypad can move to the next screen in the swipe order or return to the caller. The
 * suppressions cover the direct text, clipboard and layout calls used throughout.
 */
@SuppressLint({"ClickableViewAccessibility", "ApplySharedPref", "SetTextI18n", "CutPasteId", "RtlHardcoded"})
public class TimeCalculate extends AppCompatActivity
        implements GestureOverlayView.OnGesturePerformedListener {
    // Set to this activity in onCreate. The button touch listener, onPause and onDestroy use it to
    // reach the audio service and to create the click sound player.
    private Context context;

    // Request codes for startActivityForResult. onActivityResult switches on them to decide how
    // the returned extras change the expression or the mode. TIME_RESULT picks a zone for the live
    // clock, and TIME_RESULT1 picks one for converting a typed time.
    public static final int HISTORY_RESULT = 1;
    public static final int CHOOSE_MEMORY = 2;
    public static final int FUNCTION_RESULT = 3;
    public static final int TIME_RESULT = 4;
    public static final int STOPWATCHHISTORY_RESULT = 5;
    public static final int TIME_RESULT1 = 6;

    // Upper end of the click volume scale. soundVolume, read from preferences, is mapped against
    // it on a logarithmic curve in the touch listener.
    private final static int MAX_VOLUME = 100;
    // handler and runnable drive whichever periodic display is active: the stopwatch, the zone
    // clock or the age counter. Code that stops a display removes the callbacks and nulls both,
    // and later code tests handler for null to see whether a display is running.
    CountDownTimer countDownTimer;
    Handler handler;
    Runnable runnable;

    // Custom colour layout, split from the 'cc_def' preference at each '|'. When design is 18,
    // indices 1, 11, 14 and 15 are read as colours and index 16 as a margin in dp.
    String[] layout_values;
    // Screen order from the 'swipe_order' preference. doForwardActivity finds this screen's entry
    // "6" and opens the entry after it.
    String[] swipe_order;

    // Name of the private preferences file that holds the calculator entry state.
    // writeInstanceState writes it and readInstanceState reads it, and both must use the same
    // keys.
    public static final String PREFERENCES_FILE = "TimeCalculatePrefs";
    // Instant the stopwatch started. getTime measures elapsed time from it on every 10 ms tick.
    DateTime start;
    TextView tv;
    TextView header;
    NavigationView mNavigationView;
    DatabaseHelper dh;
    // timelayoutbutton holds the 25 text keys and timerlayoutbutton the two image keys. onStart
    // fills both with fixed indices, and doLayoutSize picks sizes and text sizes by those indices.
    Button[] timelayoutbutton;
    ImageButton[] timerlayoutbutton;
    Typeface roboto;
    private GestureLibrary mLibrary;
    private DrawerLayout mDrawerLayout;
    // The encoded expression. Operators are stored as ~plus~, ~minus~, ~×~ and ~÷~ (or ~/~), outer
    // brackets as #[ … ]#, inner brackets as [ … ], and the last answer as the token $ρ. In date
    // functions a | separates the two fields. ParseTimenumber turns this text into display HTML.
    StringBuilder calctext = new StringBuilder();
    // Reused buffer for the line sent to the history database by doEquals and by
    // updateStopwatchHistory.
    StringBuilder history = new StringBuilder();
    // Result of the last evaluation. Before each evaluation every $ρ token is replaced by it, and
    // the ANS key inserts $ρ only when it is not empty.
    String previous_result = "";
    // Division symbol written into operator tokens, set from the divider preference to / or ÷. The
    // cursor code in the output touch listener compares against it, so it must match what was
    // stored.
    String division_sign = "÷";
    // In edit mode, the text to the right of the cursor. calctext then holds only the part left of
    // the cursor, and leaving edit mode appends this text back before the expression is checked.
    String after_cursor = "";
    // Input that produced the last result. doToggleResult redraws it, and a repeated equals
    // evaluates it again when it contains $ρ.
    String previous_expression = "";
    // Depth of the brackets open in the current outer group. At zero the next open bracket is
    // written as #[, and a close that brings it back to zero writes ]#.
    int open_brackets = 0;
    // These flags describe how calctext ends, and every key handler reads them. operators means it
    // ends with an operator token, number that it ends with an operand, openbrackets that a group
    // is open, closedbrackets that it ends with ]#, decimal_point that the current operand has a
    // point, equals that a result is shown, and from_equals that delete reformatted the result.
    // doUpdateSettings rebuilds them from the text.
    boolean operators = false;
    boolean openbrackets = false;
    boolean closedbrackets = false;
    boolean number = false;
    boolean decimal_point = false;
    boolean equals = false;
    boolean from_equals = false;
    // Number of colons in the current time operand, from 0 to 2 (h, h:m or h:m:s). doNumber and
    // doColon use it to tell which field a digit belongs to.
    int colons = 0;
    // edit_mode means the cursor is shown and the bracket keys move it. edit_mode_used makes
    // doEquals run an extra check evaluation.
    boolean edit_mode = false;
    boolean edit_mode_used = false;
    // True once the | separator between the two date fields has been written, so doBar does not
    // add a second one.
    boolean bar = false;
    // 0 for plain time arithmetic. Values 1 to 10 select a date function picked in the function
    // list; onActivityResult maps list positions to these values.
    int function_type = 0;
    // timer means the user is typing a countdown length as mm:ss. timerset means a countdown is
    // running and most other keys are blocked.
    boolean timer = false;
    boolean timerset = false;
    // Two-digit minute and second strings written by each countdown tick.
    String minutes = "";
    String seconds = "";
    MediaPlayer mp;
    // start_time is the elapsedRealtime when the countdown started, startTime its length in ms,
    // and interval its tick period. All three are saved so onResume can start a new countdown for
    // the time left.
    long start_time = 0;
    long startTime = 0;
    long interval = 0;
    // Decimal separator for display: '.' or the localized comma chosen in doLayoutSize.
    String point = ".";
    // Height in pixels left for the keypad after the output and the header. The global layout
    // callback in onStart computes it before doLayoutSize is called.
    int display_size = 0;
    // Screen size class from Screensize.getSize. It selects default text sizes and is passed to
    // doLayoutSize as its width argument.
    int screensize = 0;
    int design = 19;
    int vibration = 3;
    int decimals = 4;
    // History size in tens. updateHistory keeps at most history_max * 10 calculation rows.
    int history_max = 1;
    // 1 = month day year, 2 = day month year, 3 = year month day. It selects the digit positions
    // that doNumber, doCheckDate and the date formatters use.
    int date_format = 1;
    boolean screen_on = false;
    boolean full_screen = false;
    boolean previous_full_screen = false;
    boolean vibration_mode = true;
    Vibration vb;
    MyButton mylayoutbutton;
    boolean landscape = false;
    boolean threed = true;
    boolean divider = false;
    boolean color_brackets = true;
    boolean time_convert = false;
    boolean timestamp = false;
    boolean actionbar = true;
    boolean swiping = false;
    boolean autorotate = false;
    boolean previous_autorotate = false;
    boolean swap_arrows = false;
    boolean vibrate_after = false;
    boolean buttons_bold = false;
    boolean swap_ans = false;
    // The menu-set preference and its value at the last pause. onStart recreates the activity when
    // they differ.
    String include_more_calcs = "";
    String previous_include_more_calcs = "";
    boolean menu_alphabetic_sorting = false;
    boolean ampm = false;
    boolean directback = false;
    boolean mono_borders = true;
    boolean pressed_color = true;
    boolean paused = false;
    boolean talkback = false;
    Bundle bundle = new Bundle();
    // The 'from' extra of the launching intent. 'sci' makes the back key report a direct return to
    // the caller.
    String sourcepoint = "";
    // Number of age-display ticks since it started. Every 15th tick shows a quote.
    int count = 0;
    String age = "";
    // Index of the last quote shown. 10 is outside the 0–8 range of a pick, so the first pick is
    // not treated as a repeat; the value is reset whenever a display stops.
    int lastindex = 10;
    boolean started = false;
    // Last stopwatch or zone-clock time shown. doOperator turns it into an operand when an
    // operator is pressed, so the shown time can be used in a calculation.
    String time = "";
    // Converted time computed by doSpecific_time. doOperator uses it as the expression when an
    // operator follows that display.
    String new_time = "";
    // Zone id chosen in the zone list, used for every clock update. It is cleared whenever the
    // clock display is left.
    String time_id = "";
    String place = "";
    // time_got and specific_time_got say that a zone was picked and which display onResume should
    // start. time_showing and specific_time_showing say that the display is on screen, and they
    // block most keys.
    boolean time_got = false;
    boolean specific_time_got = false;
    boolean time_showing = false;
    boolean specific_time_showing = false;
    // Set in onStart for one specific device model in a Spanish locale. It lowers several text
    // sizes.
    boolean moto_g_XT1032 = false;
    // Whether doToggleResult is showing the result as decimal hours. The next long press on equals
    // switches back.
    boolean toggled = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    // The current operand is the $ρ token. Digits, the colon, the decimal point and the sign key
    // are refused while it is set, so nothing is typed onto the token.
    boolean ans_made = false;
    // Preference read in getPrefs. doEquals tests it when a result is already showing.
    boolean equals_repeat = false;
    // Set when edit mode starts so that the touch-up ending the long press does not also move the
    // cursor.
    boolean edit_first_time = false;
    // Input text of the last result. onResume uses it to redraw 'expression = result' after the
    // screen returns.
    String the_expression = "";
    // Output height multiplier from preferences. onStart applies it only on smaller size classes.
    float height_ratio = 1;
    // Plays a click sound on each key press when set.
    boolean click = false;
    private AdView adView;
    // toast_snackBar is the message being shown. While it is not null, new messages are not shown.
    // toast is the fallback Toast.
    private Toast toast = null;
    Snackbar toast_snackBar;
    // On the first press with no music playing, the touch listener stores the user's music volume
    // in userVolume and raises the stream to its maximum. onPause and onDestroy restore it when
    // userVolumeChanged is set.
    AudioManager mAudioManager;
    boolean was_clicked = false;
    int soundVolume = 50;
    boolean userVolumeChanged = false;
    int userVolume;
    // Ad setup in onStart runs only when this is false.
    boolean noAds = true;
    // Kept so that onStart can remove the listener added by an earlier onStart before it adds a
    // new one.
    private View.OnLayoutChangeListener mOnLayoutChangeListener;

    // Shared touch listener for every keypad key. It only adds feedback: vibration and an optional
    // click sound. was_clicked limits that to one per press. It returns false so the key's click
    // listener still runs.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!was_clicked) {
                    was_clicked = true;
                    if (vibration_mode && !vibrate_after) {
                        vb.doSetVibration(vibration); // vibrates
                    }
                    if (click) {
                        if (mAudioManager == null) {
                            mAudioManager = (AudioManager) context
                                    .getSystemService(Context.AUDIO_SERVICE);
                        }
                        // The volume is changed only when no music is playing, so a key click does
                        // not change playback the user is listening to.
                        if (!(mAudioManager.isMusicActive())) {
                            if (!userVolumeChanged) {
                                // get the user's volume
                                userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                // maximize music volume
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0 /* flags */);
                                userVolumeChanged = true;
                            }
                        }
                        // An earlier player is stopped and released first, so quick presses do not
                        // pile up MediaPlayer instances.
                        if (mp != null) {
                            if (mp.isPlaying()) {
                                mp.stop();
                            }
                            mp.reset();
                            mp.release();
                            mp = null;
                        }
                        mp = MediaPlayer.create(context, R.raw.click_01);
                        // Logarithmic curve. With soundVolume 50, log(50)/log(100) ≈ 0.85, so the
                        // player volume is about 0.15. soundVolume 0 gives 0, and 99 gives log(1)
                        // = 0, so volume 1.
                        double log1 = Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME);
                        float volume = (float) (1 - log1);
                        mp.setVolume(volume, volume);
                        mp.start();

                    }
                }
            }
            // Lifting the finger clears was_clicked for the next press and stops a vibration that
            // started on press.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if (vibration_mode && !vibrate_after) {
                    vb.doCancelVibration();
                }
            }
            return false;
        }
    };

    // Sends each key to its handler by view id. Operator codes are 1 plus, 2 minus, 3 times, 4
    // divide. In edit mode with swap_arrows on, the bracket keys move the cursor on a tap;
    // otherwise they insert brackets and the cursor moves are on their long press.
    private final View.OnClickListener btn1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.addto_right_angle_button1) {
                doMemoryStore(1);
            } else if (v.getId() == R.id.addto_right_angle_button2) {
                doMemoryStore(2);
            } else if (v.getId() == R.id.seconds_button1) {
                doColon();
            } else if (v.getId() == R.id.seconds_button2) {
                doReverseSign();
            } else if (v.getId() == R.id.arrow_right_button1) {
                if (edit_mode && swap_arrows) {
                    doRight();
                } else {
                    doOpenbracketsbutton();
                }
            } else if (v.getId() == R.id.arrow_right_button2) {
                if (edit_mode && swap_arrows) {
                    doLeft();
                } else {
                    doClosebracketsbutton();
                }
            } else if (v.getId() == R.id.clear_button) {
                doAllClear();
            } else if (v.getId() == R.id.six_button) {
                doNumber(6);
            } else if (v.getId() == R.id.seven_button) {
                doNumber(7);
            } else if (v.getId() == R.id.eight_button) {
                doNumber(8);
            } else if (v.getId() == R.id.nine_button) {
                doNumber(9);
            } else if (v.getId() == R.id.four_button) {
                doNumber(4);
            } else if (v.getId() == R.id.five_button) {
                doNumber(5);
            } else if (v.getId() == R.id.plus_button) {
                doOperator(1);
            } else if (v.getId() == R.id.two_button) {
                doNumber(2);
            } else if (v.getId() == R.id.three_button) {
                doNumber(3);
            } else if (v.getId() == R.id.times_button) {
                doOperator(3);
            } else if (v.getId() == R.id.divide_button) {
                doOperator(4);
            } else if (v.getId() == R.id.one_button) {
                doNumber(1);
            } else if (v.getId() == R.id.zero_button) {
                doNumber(0);
            } else if (v.getId() == R.id.point_button) {
                doDecimalpoint();
            } else if (v.getId() == R.id.minus_button) {
                doOperator(2);
            } else if (v.getId() == R.id.equals_button) {
                doEquals();
            } else if (v.getId() == R.id.functions_button) {
                doFunctions();
            } else if (v.getId() == R.id.timer_button) {
                doTimer();
            } else if (v.getId() == R.id.stopwatch_button) {
                doStopwatch();
            } else if (v.getId() == R.id.world_time_button) {
                doWorldtime();
            }
            // After any key the output scrolls so its last line shows. The scroll is posted so it
            // runs after the new text has been laid out; before that getLayout may be stale or
            // null, which the inner catch absorbs.
            try {
                // Scroll to the very bottom
            tv.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // y is how far the full text height exceeds the view. For example, text
                        // 300 px tall in a 200 px view scrolls to 100, and shorter text scrolls
                        // back to 0.
                        int y = tv.getLayout().getLineTop(tv.getLineCount()) - tv.getHeight();
                        if (y > 0) {
                            tv.scrollTo(0, y);
                        } else {
                            tv.scrollTo(0, 0);
                        }
                        // With vibrate_after, the vibration comes once the key has been handled
                        // rather than on press.
                        if (vibration_mode && vibrate_after) {
                            vb.doSetVibration(vibration);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            } catch (Exception e) {
            }
        }
    };

    // Long presses. The bracket keys move the edit cursor, or insert brackets when swapped. The
    // point key opens stopwatch history, equals toggles decimal hours, and the timer key cancels a
    // running countdown. Returning true keeps the click from firing as well.
    private final View.OnLongClickListener myLongClickHandler = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.arrow_right_button1) {
                if (edit_mode) {
                    if (swap_arrows) {
                        doOpenbracketsbutton();
                    } else {
                        doRight();
                    }
                }
            } else if (v.getId() == R.id.arrow_right_button2) {
                if (edit_mode) {
                    if (swap_arrows) {
                        doClosebracketsbutton();
                    } else {
                        doLeft();
                    }
                }
            } else if (v.getId() == R.id.point_button) {
                doShowStopwatchHistory();
            } else if (v.getId() == R.id.equals_button) {
                doToggleResult();
            } else if (v.getId() == R.id.timer_button) {
                doCancelTimer();
            }
            if (vibration_mode && vibrate_after) {
                vb.doSetVibration(vibration);
            }
            return true;
        }
    };
    // A long press on the output toggles edit mode.
    private final View.OnLongClickListener btn3Listener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.textView) {
                doEditMode();
            }
            return true;
        }
    };
    // In edit mode a tap on the output moves the cursor. The touched character in the displayed
    // text is mapped back to an offset in calctext + after_cursor, the string is split there, and
    // the split is moved so it never falls inside a multi-character token.
    private final View.OnTouchListener tvOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    // The first touch-up after entering edit mode ends the long press that started
                    // it, so it only clears edit_first_time.
                    if (!edit_mode || edit_first_time) {
                        if (edit_mode) {
                            edit_first_time = false;
                        }
                    } else {
                        // Move the cursor to the touched position
                        Layout layout = tv.getLayout();
                        float x = event.getX();
                        float y = event.getY();
                        // The scroll offsets are added so the touch maps to a position in the
                        // text, not in the view.
                        int line = layout.getLineForVertical((int) (y + tv.getScrollY()));
                        float lineOffset = x + tv.getScrollX();
                        int offset = layout.getOffsetForHorizontal(line, lineOffset);
                        String text = tv.getText().toString();
                        // A touch past the end is clamped to the last character. From here, offset
                        // counts the characters up to and including the touched one.
                        if (offset >= text.length()) {
                            offset = text.length() - 1;
                        }
                        String text2 = text.substring(0, offset + 1);
                        // Displayed signs are shorter than the "plus"/"minus" markers in calctext
                        int though = 0;
                        if (!text2.isEmpty()) {
                            if (text2.contains("‖")) {
                                // The cursor mark ‖ is in the display but not in calctext, so it
                                // removes one from the adjustment.
                                though = -1;
                            }
                            // Each '+' shown stands for 'plus', three characters longer than the
                            // sign alone, and each '-' for 'minus', four characters longer. The
                            // sum turns a display offset into an offset in calctext +
                            // after_cursor.
                            for (int i = 0; i < text2.length(); i++) {
                                if (text2.charAt(i) == '+') {
                                    though += 3;
                                } else if (text2.charAt(i) == '-') {
                                    though += 4;
                                }
                            }
                        }
                        // The offset is clamped into the combined string. Landing exactly on its
                        // end moves back one, and 0 or less becomes 1, so at least one character
                        // stays left of the cursor.
                        offset = offset + though;
                        int justify = 1;
                        String text3 = calctext.toString() + after_cursor;
                        if (offset == text3.length()) {
                            offset = offset - 1;
                        }
                        if (offset > text3.length()) {
                            offset = text3.length() - 1;
                        }
                        if (offset <= 0) {
                            offset = justify;
                        }

                        // The combined string is split again at the offset. The checks below move
                        // the split out of tokens.
                        calctext.setLength(0);
                        calctext.append(text3.substring(0, offset));
                        after_cursor = text3.substring(offset);
                        if (calctext.length() > 0) {
                            // A trailing ¿ or $ begins a two-character token such as $ρ, so it
                            // moves to the right side whole.
                            if (calctext.substring(calctext.length() - 1).equals("¿")
                                    || calctext.substring(calctext.length() - 1).equals("$")) {
                                after_cursor = calctext.substring(calctext.length() - 1, calctext.length())
                                        + after_cursor;
                                calctext.delete(calctext.length() - 1, calctext.length());
                            }
                        }
                         // A single ~ on the left, with the right side starting with an operator
                         // word or sign, is that operator's opening tilde, so it moves right with
                         // it.
                         if (calctext.length() > 0) {
                        if (calctext.substring(calctext.length() - 1).equals("~") && !after_cursor.isEmpty()) {
                            if (after_cursor.startsWith("p") || after_cursor.startsWith("m")
                                    || after_cursor.startsWith("×")
                                    || after_cursor.substring(0, 1).equals(division_sign)) {
                                after_cursor = "~" + after_cursor;
                                calctext.delete(calctext.length() - 1, calctext.length());
                            }
                        }
                         }
                        // If the right side starts with ~ and the left ends inside an operator
                        // (…us of plus or minus, ×, or the division sign), everything from the
                        // last ~ moves right. Example: '3~minus' | '~4' becomes '3' | '~minus~4'.
                        if (!after_cursor.isEmpty() && after_cursor.startsWith("~")) {
                            if ((calctext.length() > 1 && calctext.substring(calctext.length() - 2, calctext.length()).equals("us"))
                                    || (calctext.length() > 0 && calctext.substring(calctext.length() - 1)
                                    .equals("×"))
                                    || (calctext.length() > 0 && calctext.substring(calctext.length() - 1)
                                    .equals(division_sign))) {
                                String time_unit = calctext
                                        .substring(calctext.lastIndexOf("~"));
                                after_cursor = time_unit + after_cursor;
                                calctext.delete(calctext.length() - time_unit.length(), calctext.length());
                            }
                        }
                        // The # of a closing ]# is pulled left so ]# stays together. The # before
                        // an opening [ is pushed right so #[ stays together.
                        if (calctext.length() > 0) {
                            if (calctext.substring(calctext.length() - 1).equals("]") && !after_cursor.isEmpty()) {
                                if (after_cursor.startsWith("#")) {
                                    after_cursor = after_cursor.substring(1);
                                    calctext.append("#");
                                }
                            }
                        }
                        if (!after_cursor.isEmpty() && after_cursor.startsWith("[") && calctext.length() > 0) {
                            if (calctext.substring(calctext.length() - 1).equals("#")) {
                                after_cursor = "#" + after_cursor;
                                calctext.delete(calctext.length() - 1, calctext.length());
                            }
                        }
                        // If the split still falls inside plus or minus, everything from the last
                        // ~ moves right. Example: '1~plu' | 's~2' becomes '1' | '~plus~2'.
                        if ((after_cursor.length() > 3 && after_cursor.startsWith("plus"))
                                || (after_cursor.length() > 2 && after_cursor.startsWith("lus"))
                                || (after_cursor.length() > 1 && after_cursor.startsWith("us"))
                                || (after_cursor.length() > 4 && after_cursor.startsWith("minus"))
                                || (after_cursor.length() > 3 && after_cursor.startsWith("inus"))
                                || (after_cursor.length() > 2 && after_cursor.startsWith("nus"))
                                || (calctext.length() > 2
                                && calctext.substring(calctext.length() - 3).equals("plu") && !after_cursor.isEmpty()
                                && after_cursor.startsWith("s")
                                || (calctext.length() > 3
                                        && calctext.substring(calctext.length() - 4).equals("minu") && !after_cursor.isEmpty()
                                        && after_cursor.startsWith("s")))) {
                            String time_unit = calctext
                                    .substring(calctext.lastIndexOf("~"));
                            after_cursor = time_unit + after_cursor;
                            calctext.delete(calctext.length() - time_unit.length(), calctext.length());
                        }
                        // Redraw with the cursor mark, and rebuild the flags from the new left
                        // side, since the token at the cursor has changed.
                        setOutputTexts();
                        doUpdateSettings();
                    }
                } catch (Exception e) {
                }
            }
            // Returning false leaves the event to the view, so long-press detection for edit mode
            // still works.
            return false;
        }
    };

    // Colours the ad area to match the theme. Any failure is ignored so it cannot stop the screen
    // from loading.
    private void doAdBackground() {
        try {
            LinearLayout layout = (LinearLayout) findViewById(2131361897);
            AdBackground.doAdBackground(this, design, layout, layout_values, threed);
        } catch (Exception e) {
        }
    }

    // Resets the expression and every entry flag. It does nothing while the stopwatch or a
    // countdown runs, so those must be stopped first; doCancelTimer clears timerset before calling
    // it. It also stops the periodic display and, in edit mode, leaves it and restores the bracket
    // labels and descriptions.
    private void doAllClear() {

        if (!started && !timerset) {

            time_showing = false;
            specific_time_showing = false;

            // Stops the zone-clock or age updates. Nulling both fields lets other code test
            // handler to see whether a display is running.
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

            // Returns to right alignment, since date and clock displays centre the text.
            tv.setGravity(Gravity.RIGHT);

            function_type = 0;

            colons = 0;

            edit_mode_used = false;

            ans_made = false;
            time_got = false;
            specific_time_got = false;

            if (edit_mode) {

                edit_mode = false;

                after_cursor = "";

                Button BracketL = findViewById(R.id.arrow_right_button1);
                Button BracketR = findViewById(R.id.arrow_right_button2);

                BracketL.setText("(");
                BracketR.setText(")");

                BracketL.setContentDescription(getString(R.string.Open_Bracket));
                BracketR.setContentDescription(getString(R.string.Close_Bracket));

            }

        }

    }

    // Writes the | separator between the two fields of a date function; the colon key calls it.
    // With an empty entry, it first fills in the current date (types 1–3) or date and time (types
    // 5–7) in the chosen order, so the user only types the second value. With a partial entry, it
    // waits until the first field is complete and valid.
    private void doBar() {

        if (function_type != 0 && function_type != 4 && !ans_made) {

            if (!edit_mode) {

                if (!started) {

                    if (!time_showing && !specific_time_showing) {

                        if (!timer && !timerset) {

                            String text;

                            if (function_type < 4) {

                                if (calctext.length() == 0) {

                                    if (!bar) {

                                        Calendar c = Calendar.getInstance();

                                        switch (date_format) {

                                            case 1:
                                                // Locale.US keeps the digits ASCII, because the
                                                // fixed-position parsing elsewhere expects plain
                                                // digits.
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

                            // Stops until the first field is complete: 8 digits for types 1–3 and
                            // 14 for type 5.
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

    // Cancels a running countdown. timerset is cleared before doAllClear because that method
    // ignores calls while a countdown runs.
    private void doCancelTimer() {

        if (timerset) {

            if (countDownTimer != null)
                countDownTimer.cancel();

            timerset = false;

            doAllClear();

        }

    }

    // Completes the last time operand to h:m:s before an operator, a closing bracket, a memory
    // store or an evaluation. It acts only when the expression ends in a digit, and it counts
    // colons only after the last ~. Example: '1~plus~2:30' becomes '1~plus~2:30:00', and
    // '1~plus~2' becomes '1~plus~2:00:00'.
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

    // Checks a partly typed 8-digit date as digits arrive. It returns true after showing a message
    // when the prefix cannot start a valid date, and false when it is acceptable so far. Strings
    // over 8 characters return true. Each field is tested only once enough digits exist. Example
    // for format 1: '13' fails as month 13, '0231' fails February, and '0229' followed by a year
    // not divisible by 4 fails as no leap year.
    private boolean doCheckDate(String digits) {

        String text;

        if (digits.length() > 8)
            return true;

        // Formats 1 and 2 differ only in which of the first two digit pairs is the month. Format 3
        // puts the four-digit year first, then month and day.
        switch (date_format) {

            case 1:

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

        // Every error branch ends here. Valid prefixes have already returned false.
        showLongToast(text);

        return true;

    }

    // Checks bracket structure after an edit. Adjacent groups (][, ]##[, )(, )@@() return false at
    // once. The first #[ is marked H[, the text up to the next ]# is scanned for depth, an uneven
    // depth returns true, and the cleaned text is written to calctext. Without a closing ]#, the #
    // marks after the group are removed and any depth still open is recorded in the flags.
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

            // left_bracket starts at 1 for the H[ already passed. A # ends the count at the end of
            // the span.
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

            // Any imbalance inside the span is reported as an error.
            if (left_bracket != 0)
                return true;

            // When another #[ lies inside the span, an extra # is inserted after the last ] before
            // it. The ## cleanup below then collapses doubled marks.
            if (inner.contains("#[")) {
                String before = inner.substring(0, inner.indexOf("#["));
                String after = inner.substring(inner.indexOf("#["));
                inner = before.substring(0, before.lastIndexOf("]") + 1) + "#" +
                        before.substring(before.lastIndexOf("]") + 1) + after;
            }

            num = first_part + inner + _num;

            // Further outer groups are processed by a recursive call, which may rewrite calctext
            // again.
            if (num.contains("#[")) {
                doCheckForBracketErrors(num);
            }

            // The H marker turns back into #, and doubled ## collapse to one.
            StringBuilder sb = new StringBuilder(num
                    .replaceAll("H\\[", "#\\[")
                    .replaceAll("##", "#"));

            calctext.setLength(0);
            calctext.append(sb);

            // When nothing after the span contains #, no outer group is left open, and an empty
            // remainder means the expression ends with a closed group.
            if (!_num.contains("#")) {
                openbrackets = false;
                if (_num.isEmpty())
                    closedbrackets = true;
                open_brackets = 0;
            }

        } else {

            // No closing ]# follows. The rest is stripped of # and written back, and its depth
            // decides the result: open brackets set the flags and return false, while extra
            // closing brackets return true.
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

	// Deletes one token from the end of the expression. Right after equals it instead reformats
	// the result so it can be edited. Tokens go whole: an operator back to its opening ~, -#[, -[,
	// #[, ]#, or a colon (which also lowers colons). The flags are then rebuilt from what remains,
	// and an empty expression clears fully unless edit mode is on.
	private void doClear() {

		if (calctext.length() != 0 && !started && !time_showing && !specific_time_showing
				&& !timerset) {

			if (handler != null) {
				handler.removeCallbacks(runnable);
				handler = null;
				runnable = null;
			}
			lastindex = 10;
			final String before = calctext.toString();

			// Delete right after equals removes no character. It rewrites the result as a plain
			// editable number: integer parts over 12 digits become mantissa-and-exponent form, and
			// decimals are cut to the decimals setting. from_equals is set so the decimal point
			// key stays blocked.
			if (equals) {
				String temprun = "";
				if (calctext.toString().contains(".") || calctext.toString().contains("E")
						|| calctext.length() <= 12) {
					if (calctext.toString().contains(".") && !calctext.toString().contains("E")
							&& calctext.substring(0, calctext.indexOf(".")).length() > 12) {
						// Example: '1234567890123.5' has 13 integer digits and becomes
						// '1.2345678901235E12'. The exponent is the number of digits after the
						// first one.
						temprun = calctext.substring(0, 1) + "."
								+ calctext.substring(1, calctext.indexOf("."))
								+ calctext.substring(calctext.indexOf(".") + 1) + "E"
								+ calctext.substring(1, calctext.indexOf(".")).length();
						decimal_point = true;
					} else if (calctext.toString().contains(".")) {
						// With decimals 4, '2.123456' keeps the point and four digits, giving
						// '2.1234'.
						if (calctext.substring(calctext.indexOf(".")).length() > decimals)
							temprun = calctext.substring(0, calctext.indexOf("."))
									+ calctext.substring(calctext.indexOf("."),
											calctext.indexOf(".") + decimals + 1);
						else
							temprun = calctext.substring(0, calctext.length());
						decimal_point = true;
					} else
						temprun = calctext.toString();
				} else {
					// Integers over 12 digits: trailing zeros from index 20 down are skipped to
					// find the last significant digit. Example: '5000000000000' (13 digits) leaves
					// lastgood at 2 and gives '5.0E12'.
					int lastgood = 2;
					for (int i = calctext.length() > 20 ? 20 : calctext.length() - 1; i >= 2; i--)
						if (calctext.charAt(i) != '0') {
							lastgood = i;
							break;
						}
					temprun = calctext.substring(0, 1) + "." + calctext.substring(1, lastgood)
							+ "E" + (calctext.length() - 1);
					decimal_point = true;
				}

				calctext.setLength(0);
				calctext.append(temprun);
				setOutputTexts();

				equals = false;
				number = true;
				from_equals = true;
				return;

			} else {

				// A trailing ~ means an operator came last. Both tildes and the word between go,
				// leaving the operand before it. Example: '3~plus~' becomes '3'.
				if (calctext.substring(calctext.length() - 1).equals("~")) {
					calctext.delete(calctext.length() - 1, calctext.length());
					if (calctext.toString().contains("~"))
						calctext.delete(calctext.lastIndexOf("~"), calctext.length());
					operators = false;
				} else if (calctext.length() > 2
						&& calctext.substring(calctext.length() - 3).equals("-#[")) {
					calctext.delete(calctext.length() - 3, calctext.length());
				} else if (calctext.length() > 1
						&& calctext.substring(calctext.length() - 2).equals("-[")) {
					calctext.delete(calctext.length() - 2, calctext.length());
				} else if (calctext.length() > 1
						&& calctext.substring(calctext.length() - 2).equals("#[")) {
					calctext.delete(calctext.length() - 2, calctext.length());
				} else if (calctext.length() > 1
						&& calctext.substring(calctext.length() - 2).equals("]#")) {
					calctext.delete(calctext.length() - 2, calctext.length());
				} else if (calctext.substring(calctext.length() - 1).equals(":")) {
					calctext.delete(calctext.length() - 1, calctext.length());
					colons = colons - 1;
				} else {
					calctext.delete(calctext.length() - 1, calctext.length());
				}

				// Date functions show the raw digits; plain mode uses the formatted display.
				if (function_type > 0) {
					tv.setText(calctext.toString());
				} else {
					setOutputTexts();
				}
			}

			// Deleting ]# reopens the last group. The depth is counted again over the text from
			// the last #[, leaving out the two removed characters.
			if (before.length() > 2 && before.endsWith("]#") && before.contains("#[")) {
				open_brackets = 0;
				openbrackets = true;
				for (int i = 0; i < before.substring(before.lastIndexOf("#["))
						.length() - 2; i++) {
					if (before.substring(before.lastIndexOf("#[")).startsWith("[", i))
						open_brackets++;
					else if (before.substring(before.lastIndexOf("#[")).startsWith("]", i))
						open_brackets--;
				}
			}
			// Removing $ρ clears ans_made, and a $ρ now at the end sets it again.
			if (before.length() > 1 && before.endsWith("$\u03c1")) {
				ans_made = false;
			}
			if (calctext.length() > 1
					&& calctext.substring(calctext.length() - 2).equals("$\u03c1")) {
				ans_made = true;
			}

			// Deleting an inner ] likewise counts the depth again up to, but not including, that
			// character.
			if (before.length() > 1 && before.endsWith("]") && before.contains("#[")) {
				open_brackets = 0;
				openbrackets = true;
				for (int i = 0; i < before.substring(before.lastIndexOf("#["))
						.length() - 1; i++) {
					if (before.substring(before.lastIndexOf("#[")).startsWith("[", i))
						open_brackets++;
					else if (before.substring(before.lastIndexOf("#[")).startsWith("]", i))
						open_brackets--;
				}
			}
			// Deleting a plain [ lowers the depth by one.
			if (before.length() > 2 && before.endsWith("[")
					&& !before.endsWith("#["))
				open_brackets = open_brackets - 1;

			if (before.endsWith("."))
				decimal_point = false;

			if (calctext.length() > 1
					&& calctext.substring(calctext.length() - 2).equals("]#")) {
				closedbrackets = true;
				openbrackets = false;
				open_brackets = 0;
			}

			// number is true when the expression now ends in a digit, a point, a minus sign, ] or
			// ]#.
			if (calctext.length() > 0) {
				number = Character.isDigit(calctext.toString().charAt(calctext.length() - 1))
						|| calctext.toString().charAt(calctext.length() - 1) == '.'
						|| calctext.toString().charAt(calctext.length() - 1) == '-'
						|| calctext.toString().charAt(calctext.length() - 1) == ']'
						|| (calctext.length() > 1 && calctext.substring(calctext.length() - 2)
								.equals("]#"));
			}
			if (calctext.length() > 0
					&& calctext.substring(calctext.length() - 1).equals("~")) {
				operators = true;
				number = false;
				decimal_point = false;
				closedbrackets = false;
			}

			// tempblah is the last operand: the text after the last ~, or after the last [ when
			// that comes later. It decides decimal_point and ans_made.
			String tempblah = "";

			if (!calctext.toString().contains("~")
					|| calctext.substring(calctext.lastIndexOf("~") + 1).contains("]")) {
				if (calctext.toString().contains("[")
						&& !calctext.substring(calctext.lastIndexOf("[") + 1).contains("~")) {
					tempblah = calctext.substring(calctext.lastIndexOf("[") + 1);
				} else if (!calctext.toString().contains("~")) {
					tempblah = calctext.toString();
				}
			} else {
				tempblah = calctext.substring(calctext.lastIndexOf("~") + 1);
			}

			if (tempblah.length() > 1 && tempblah.endsWith("$\u03c1")) {
				ans_made = true;
				number = true;
				operators = false;
			} else {
				decimal_point = tempblah.contains(".");
			}

			// An empty expression in edit mode only resets flags, because doAllClear would also
			// leave edit mode.
			if (calctext.length() == 0) {
				if (edit_mode) {
					decimal_point = false;
					equals = false;
					number = false;
					openbrackets = false;
					closedbrackets = false;
					open_brackets = 0;
					operators = false;
					colons = 0;
				} else {
					doAllClear();
				}
			}
		}

	}

	// Closes one bracket level. It is allowed only in plain mode, after an operand, with a group
	// open. A trailing point or colon is dropped and the operand padded to h:m:s first. The last
	// level is written as ]# and others as ]. Example: '#[1~plus~[2' becomes '#[1~plus~[2:00:00]',
	// and a second press adds ']#'.
	private void doClosebracketsbutton() {
		if (function_type <= 0 && !operators && number && openbrackets && !started
				&& !time_showing && !specific_time_showing && !timer && !timerset) {

			// In edit mode the depth is not tracked. The choice between ] and ]# comes from
			// whether an outer group is still open on the left, and whether a ]# already lies
			// right of the cursor before any new #[.
			if (edit_mode) {
				if (calctext.toString().contains("#[")
						&& !calctext.substring((calctext.lastIndexOf("#["))).contains("]#")) {
					if (after_cursor.contains("#[") && after_cursor
							.substring(0, after_cursor.indexOf("#[")).contains("]#"))
						calctext.append("]");
					else if (!after_cursor.contains("]#"))
						calctext.append("]#");
					else
						calctext.append("]");
				} else {
					calctext.append("]");

				}
				setOutputTexts();
			} else {

				if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("."))
					calctext.delete(calctext.length() - 1, calctext.length());
				if (calctext.length() > 0
						&& calctext.substring(calctext.length() - 1).equals(":")) {
					calctext.delete(calctext.length() - 1, calctext.length());
					colons--;
				}
				open_brackets = open_brackets - 1;
				doCheck4Colons();

				if (open_brackets == 0) {
					closedbrackets = true;
					calctext.append("]#");
					openbrackets = false;
				} else
					calctext.append("]");
				setOutputTexts();

				number = true;
				if (ans_made)
					ans_made = false;
			}
		}

	}

	// Handles the colon key. In date functions it writes the | separator through doBar, pads the
	// time of day for types 6 and 7, or adds colons to their event length. In plain mode it allows
	// two colons per operand, never after a point or another colon. In timer entry it allows one,
	// and a single minute digit gets a leading zero.
	private void doColon() {
		if (ans_made)
			return;
		if (function_type > 0) {
			if (function_type == 10)
				return;
			else if (function_type < 4 || function_type == 5 || ((function_type == 6
					|| function_type == 7) && calctext.length() == 0))
				doBar();
			else if ((function_type == 6 || function_type == 7) && (calctext.length() == 11
					|| calctext.length() == 12 || calctext.length() == 13
					|| calctext.length() == 14)) {
				// Types 6 and 7: 8 date digits plus 3 to 6 time digits are padded with zeros to
				// the 14 digits of date and time before the |. Example: 11 characters get '000'.
				switch (calctext.length()) {
				case 11:
					calctext.append("000");
					break;
				case 12:
					calctext.append("00");
					break;
				case 13:
					calctext.append("0");
					break;
				}
				calctext.append("|");
				tv.setText(calctext.toString());

			} else if ((function_type == 6 || function_type == 7) && calctext.length() > 15
					&& colons < 2) {
				calctext.append(":");
				colons++;
				setOutputTexts();
			}
		} else {
			if (!started && !time_showing && !specific_time_showing && colons != 2
					&& calctext.length() != 0 && !decimal_point && number) {
				if (calctext.length() > 0
						&& calctext.substring(calctext.length() - 1).equals(":"))
					return;
				if (timer && colons == 1)
					return;
				// Timer entry: '5' becomes '05:', so doTimer can read minutes from the first two
				// characters.
				if (timer) {
					if (calctext.length() == 1)
						calctext.insert(0, "0");
					calctext.append(":");
					colons++;
					tv.setText(calctext.toString());
				} else {
					calctext.append(":");
					colons++;
					setOutputTexts();
				}
			}
		}
	}

	// Counts the colons in the last operand again: after the last ~, or across the whole
	// expression when there is none. When the text ends with ] or #, there is no operand, so the
	// count stays 0.
	private void doColonCount() {
		colons = 0;
		if (calctext.length() > 0 && !calctext.toString().endsWith("]")
				&& !calctext.toString().endsWith("#")) {
			if (calctext.toString().contains("~")
					&& calctext.substring(calctext.lastIndexOf("~")).contains(":")) {
				String temp3 = calctext.substring(calctext.lastIndexOf("~") + 1);
				for (int j = 0; j < temp3.length(); j++) {
					if (temp3.charAt(j) == ':') {
						colons++;
					}
				}
			} else if (!calctext.toString().contains("~")
					&& calctext.toString().contains(":")) {
				String temp3 = calctext.toString();
				for (int j = 0; j < temp3.length(); j++) {
					if (temp3.charAt(j) == ':') {
						colons++;
					}
				}
			}
		}
	}

	// Shows the current time in the chosen zone and refreshes it each second by posting the
	// runnable again on the main handler until something removes it. time is updated on every
	// tick, so an operator pressed during the display uses the current clock value.
	private void doCurrent_time() {

		try {
			tv.setGravity(Gravity.CENTER);
			time_showing = true;
			handler = new Handler();
			runnable = new Runnable() {
				public void run() {

					// getCurrent_Time returns empty and stops the updates when no zone is set.
					time = ampm ? getCurrent_Time_AMPM() : getCurrent_Time();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
						tv.setText(Html.fromHtml(getMyString(R.string.timernow) + " "
								+ place + " " + getMyString(R.string.is) + "<br />"
								+ time, Html.FROM_HTML_MODE_LEGACY));
					else
						//noinspection deprecation
						tv.setText(Html.fromHtml(getMyString(R.string.timernow) + " "
								+ place + " " + getMyString(R.string.is) + "<br />" + time));

					try {
						handler.postDelayed(this, 1000);
					} catch (Exception e) {
						doAllClear();
					}
				}
			};
			handler.post(runnable);

		} catch (Exception e) {
			doAllClear();
		}
	}

	// Splits the saved custom colours at '|' and asks CustomMono whether they form a single-colour
	// layout, which decides whether themed or plain drawables are used.
	private void doCustom_Layout_Values(String values) {
		layout_values = values.split("\\|");
		custom_mono = CustomMono.doCustomMono(layout_values);
	}

	// Adds a decimal point to the current operand, written as '0.' when it starts an operand. It
	// is refused after ], after a closed group, after a reformatted result, when the operand
	// already has a point, or when it has exactly one colon.
	private void doDecimalpoint() {
		if (!ans_made && !started && !time_showing && !specific_time_showing && !timer
				&& !timerset) {
			if (equals)
				doAllClear();

			if (function_type <= 0 && !from_equals && !decimal_point && !closedbrackets) {

				if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("]"))
					return;

				// A decimal minute field (h:m.x) is refused with a message; a decimal seconds
				// field (h:m:s.x) is allowed.
				if (colons == 1) {
					showLongToast(getString(R.string.decimal7));
					return;
				}
				if (calctext.length() != 0) {
					if (calctext.length() > 0
							&& calctext.substring(calctext.length() - 1).equals("~"))
						calctext.append("0.");
					else if (calctext.length() > 0
							&& calctext.substring(calctext.length() - 1).equals("["))
						calctext.append("0.");
					else
						calctext.append(".");
				} else
					calctext.append("0.");

				setOutputTexts();
				decimal_point = true;
				operators = false;
			}
		}
	}

 // Toggles the edit mode, in which the bracket buttons move the cursor
 private void doEditMode() {
 // Edit mode cannot start while a converted zone time is shown.
 if (specific_time_showing)
 return;
 // Starting edit mode after a result puts back the expression that produced it, so the user edits
 // the input rather than the answer.
 if (equals)
 if (!edit_mode)
 if (!previous_expression.isEmpty()) {
 calctext.setLength(0);
 calctext.append(previous_expression);
 previous_expression = "";
 equals = false;
 }
 // There is nothing to edit on an empty entry, and date functions and timer entry cannot be
 // edited.
 if (!edit_mode)
 if (calctext.length() == 0)
 return;
 if (function_type > 0 || timer) return;
 // Leaving edit mode: the right-hand text is joined back and the expression normalised, because
 // cursor edits can leave bracket marks doubled or misplaced. length is kept so a failed check can
 // cut the joined part off again and stay in edit mode.
 if (edit_mode) {
 int length = after_cursor.length();
 calctext.append(after_cursor);
 doUpdateSettings();
 String s;
 // Normalisation: #[#[ and [#[ become #[[, and ]#]# and ]#] become ]]#, so only the outer pair of
 // a group carries the # marks. Each loop repeats until no match is left.
 while (calctext.toString().contains("#[#["))
 {
 s = calctext.toString().replaceAll("#\\[#\\[", "#\\[\\[");
 calctext.setLength(0);
 calctext.append(s);
 }
 while (calctext.toString().contains("[#["))
 {
 s = calctext.toString().replaceAll("\\[#\\[", "#\\[\\[");
 calctext.setLength(0);
 calctext.append(s);
 }
 while (calctext.toString().contains("]#]#"))
 {
 s = calctext.toString().replaceAll("]#]#", "]]#");
 calctext.setLength(0);
 calctext.append(s);
 }
 while (calctext.toString().contains("]#]"))
 {
 s = calctext.toString().replaceAll("]#]", "]]#");
 calctext.setLength(0);
 calctext.append(s);
 }
 // If the text ends with ]# while the last group still has more [ than ], the final # is dropped
 // and the open depth restored.
 if (calctext.length()>1)
 if (calctext.substring(calctext.length()-2, calctext.length()).equals("]#"))
 if (calctext.toString().contains("#["))
 {
 int counted = 0;
 for (int i = 0; i<calctext.substring(calctext.lastIndexOf("#[")).length(); i++)
 {
  if (calctext.substring(calctext.lastIndexOf("#[")).startsWith("[", i))
  counted++;
  else if (calctext.substring(calctext.lastIndexOf("#[")).startsWith("]", i)) {
   counted--;
  }
 }
 if (counted>0)
 {
  calctext.delete(calctext.length()-1, calctext.length());
  open_brackets = counted;
  openbrackets = true;
  closedbrackets = false;
 }
 }
 // Adjacent groups get an explicit multiplication. Example: ']##[' becomes ']#~×~#[' and ']['
 // becomes ']~×~['.
 if (calctext.toString().contains("]##[")
 || calctext.toString().contains("][")
 || calctext.toString().contains(")@@(")
 || calctext.toString().contains(")(")
 || calctext.toString().contains(")@#"))
 {
  s = calctext.toString()
  .replaceAll("]##\\[", "]#~\u00d7~#[")
  .replaceAll("]\\[", "]~\u00d7~[")
  .replaceAll("\\)@@\\(", ")@~\u00d7~@(")
  .replaceAll("\\)\\(", ")~\u00d7~(")
  .replaceAll("\\)@#", ")@~\u00d7~#");
  calctext.setLength(0);
  calctext.append(s);
 }
 // A digit directly before a bracket mark also gets a multiplication. Example: '2#[' becomes
 // '2~×~#[' and '2[' becomes '2~×~['.
 s = calctext.toString();
 Matcher match = Pattern.compile("([0-9]#)").matcher(s);
 while (match.find()) {
  s = s.replace(match.group(0), match.group(0).substring(0, (match.group(0).length()-1))+"~\u00d7~#");
  calctext.setLength(0);
  calctext.append(s);
 }
 s = calctext.toString();
 Matcher match2 = Pattern.compile("([0-9]\\[)").matcher(s);
 while (match2.find()) {
  s = s.replace(match2.group(0), match2.group(0).substring(0, (match2.group(0).length()-1))+"~\u00d7~[");
  calctext.setLength(0);
  calctext.append(s);
 }
 // Unbalanced brackets, or any operand with more than two colons, cut off the joined text again
 // and leave edit mode on with a message. after_cursor still holds that text, so the user can go
 // on editing.
 if ((calctext.toString().contains("#[")) && (doCheckForBracketErrors(calctext.toString())))
 {
 calctext.delete(calctext.length()-length, calctext.length());
 doUpdateSettings();
 showLongToast(getString(R.string.bracket_error_toast));
 return;
 }
 else if (doMaxColonCount() > 2)
 {
 calctext.delete(calctext.length()-length, calctext.length());
 doUpdateSettings();
 showLongToast(getString(R.string.bracket_error_toast));
 return;
 }
 // The checks passed, so edit mode ends and the bracket keys get their normal labels back.
 showLongToast(getString(R.string.edit_mode_off_toast));
 edit_mode = false;
 Button close_brack_btn = findViewById(R.id.arrow_right_button2);
 Button open_brack_btn = findViewById(R.id.arrow_right_button1);
 close_brack_btn.setText(")");
 open_brack_btn.setText("(");
 open_brack_btn.setContentDescription(getString(R.string.left_bracket_desc));
 close_brack_btn.setContentDescription(getString(R.string.right_bracket_desc));
 // A leading ~ means the expression starts with an operator. It and the following token up to its
 // closing ~ are removed; for example '~plus~3' becomes '3'. A leading -~ is removed the same way.
 if (calctext.length()>0) {
 if (calctext.substring(0, 1).equals("~")) {
  calctext.delete(0, 1);
  calctext.delete(0, (calctext.indexOf("~")+1));
 }
 if (calctext.length()>1)
 if (calctext.substring(0, 2).equals("-~"))
 {
  calctext.delete(0, 2);
  calctext.delete(0, (calctext.indexOf("~")+1));
 }
 }
 if (calctext.length() > 0)
  setOutputTexts();
 else
  tv.setText("");
 after_cursor = "";
 }
 else
 {
 // Entering edit mode: the cursor starts at the end (after_cursor is empty), and the bracket keys
 // get arrow labels whose style depends on the theme and on swap_arrows.
 showLongToast(getString(R.string.edit_mode_on_toast));
 edit_mode = true;
 edit_mode_used = true;
 edit_first_time = true;
 after_cursor = "";
 Button close_brack_btn = findViewById(R.id.arrow_right_button2);
 Button open_brack_btn = findViewById(R.id.arrow_right_button1);
 if (swap_arrows)
 {
  open_brack_btn.setContentDescription(getString(R.string.left_bracket_to_end_desc));
  close_brack_btn.setContentDescription(getString(R.string.right_bracket_to_start_desc));
 }
 else
 {
  open_brack_btn.setContentDescription(getString(R.string.left_bracket_to_start_desc));
  close_brack_btn.setContentDescription(getString(R.string.right_bracket_to_end_desc));
 }
 // API 24 and later use the fromHtml overload with a mode flag; older versions use the
 // single-argument one. Both branches pick the same strings.
 if (Build.VERSION.SDK_INT >= 24) {
 if (design == 1) {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_multi_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_multi_btn), Html.FROM_HTML_MODE_LEGACY));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_multi_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_multi_btn), Html.FROM_HTML_MODE_LEGACY));
  }
 } else if ((design == 5) || (design == 8) || (design == 9) || ((design > 11) && (design < 17)) || ((design > 18) && (design < 21)))
 {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_plain_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_plain_btn), Html.FROM_HTML_MODE_LEGACY));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_plain_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_plain_btn), Html.FROM_HTML_MODE_LEGACY));
  }
 } else if ((design == 10) || (design == 11) || (design == 17))
 {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_multisquirrel_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_multisquirrel_btn), Html.FROM_HTML_MODE_LEGACY));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_multisquirrel_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_multisquirrel_btn), Html.FROM_HTML_MODE_LEGACY));
  }
 } else if (design == 18) {
  if (swap_arrows)
  {
   // Theme 18 uses custom colours, so the fixed highlight colour in the label is replaced by
   // layout_values[15].
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_plain_btn).replace("#FFFF00", layout_values[15]),  Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_plain_btn).replace("#FFFF00", layout_values[15]),  Html.FROM_HTML_MODE_LEGACY));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_plain_btn).replace("#FFFF00", layout_values[15]),  Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_plain_btn).replace("#FFFF00", layout_values[15]),  Html.FROM_HTML_MODE_LEGACY));
  }
 } else if (design > 20) {
  open_brack_btn.setText(Html.fromHtml(MonoThemes.doLeftBracketArrow(TimeCalculate.this, design, swap_arrows),  Html.FROM_HTML_MODE_LEGACY));
  close_brack_btn.setText(Html.fromHtml(MonoThemes.doRightBracketArrow(TimeCalculate.this, design, swap_arrows),  Html.FROM_HTML_MODE_LEGACY));
 } else {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_multisquirrel2_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_multisquirrel2_btn), Html.FROM_HTML_MODE_LEGACY));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_multisquirrel2_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_multisquirrel2_btn), Html.FROM_HTML_MODE_LEGACY));
  }
 }
 } else {
 if (design == 1) {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_multi_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_multi_btn)));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_multi_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_multi_btn)));
  }
 } else if ((design == 5) || (design == 8) || (design == 9) || ((design > 11) && (design < 17)) || ((design > 18) && (design < 21)))
 {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_plain_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_plain_btn)));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_plain_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_plain_btn)));
  }
 } else if ((design == 10) || (design == 11) || (design == 17))
 {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_multisquirrel_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_multisquirrel_btn)));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_multisquirrel_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_multisquirrel_btn)));
  }
 } else if (design == 18) {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_plain_btn).replace("#FFFF00", layout_values[15])));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_plain_btn).replace("#FFFF00", layout_values[15])));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_plain_btn).replace("#FFFF00", layout_values[15])));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_plain_btn).replace("#FFFF00", layout_values[15])));
  }
 } else if (design > 20) {
  open_brack_btn.setText(Html.fromHtml(MonoThemes.doLeftBracketArrow(TimeCalculate.this, design, swap_arrows)));
  close_brack_btn.setText(Html.fromHtml(MonoThemes.doRightBracketArrow(TimeCalculate.this, design, swap_arrows)));
 } else {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_multisquirrel2_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_multisquirrel2_btn)));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_multisquirrel2_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_multisquirrel2_btn)));
  }
 }
 }
 // On entry the whole expression is shown followed by an equals sign. The cursor mark appears once
 // the cursor moves and setOutputTexts redraws.
 if (calctext.length()>0) {
 if (Build.VERSION.SDK_INT >= 24) {
 tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(calctext.toString(), point, decimals, color_brackets)+getString(R.string.equals_sign),  Html.FROM_HTML_MODE_LEGACY));
 } else {
 tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(calctext.toString(), point, decimals, color_brackets)+getString(R.string.equals_sign)));
 }
 }
 }
 }

    // Evaluates the entry. In plain mode the expression is completed, $ρ is replaced by the last
    // result, and TimeCalc evaluates it. The output shows 'expression = result', the line goes to
    // history, and calctext keeps only the result for chaining. In date functions each type checks
    // its length, fills defaults such as now for a trailing |, and shows the DateFunctions result.
    private void doEquals() {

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
                // An expression ending in a lone minus sign has no operand yet.
                String the_last_character = calctext.substring(calctext.length() - 1);
                if (the_last_character.equals("-")) {
                    return;
                }

            }

            // Pressing equals again evaluates once more only an expression that used $ρ, now with
            // the updated result. Example: '$ρ~plus~1:00:00' adds another hour on each press. Any
            // other expression is not evaluated again.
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

            // An unfinished entry is not evaluated: one ending in an operator, one with an open
            // bracket, or one with no operand.
            if (operators || openbrackets || !number) {
                return;
            }

            // A trailing point or colon is dropped so that the operand can be padded and parsed.
            if (calctext.length() > 0) {
                String the_last_character = calctext.substring(calctext.length() - 1);
                if (the_last_character.equals(".")) {
                    calctext.delete(calctext.length() - 1, calctext.length());
                }

            }

            if (calctext.length() > 0) {
                String the_last_character = calctext.substring(calctext.length() - 1);
                if (the_last_character.equals(":")) {
                    colons--;
                    calctext.delete(calctext.length() - 1, calctext.length());
                }

            }

            doCheck4Colons();

            String thereturn;
            //EDIT mode
            if(edit_mode_used) {
                try {

                    //catch division by zero
                    thereturn = TimeCalc.doCalculations(calctext.toString().replaceAll("\\$\u03C1", previous_result), point, decimals);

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
                thereturn = TimeCalc.doCalculations(calctext.toString().replaceAll("\\$\u03C1", previous_result), point, decimals);
            }
            //catch general error
            catch (Exception e) {
                showLongToast(getString(2131952978));
                return;
            }

            // TimeCalc reports errors as result strings, so they are matched here before the
            // result is used.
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

            // The input is kept for the toggle and resume redraws. The display line is built as
            // 'expression~=~result' so that ParseTimenumber formats both sides.
            previous_expression = calctext.toString();
            the_expression = calctext.toString();
            calctext.append("~=~");
            calctext.append(thereturn);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(calctext.toString(), point, decimals, color_brackets), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(calctext.toString(), point, decimals, color_brackets)));
            }

            //HISTORY
            history.setLength(0);
            // $ρ is replaced in the history line so it reads with the actual value.
            history.append(calctext.toString().replaceAll("\\$\u03C1", previous_result));

            // With the timestamp preference on, the current date and time are added on a new line
            // of the entry.
            if (timestamp) {
                String stamp = DateTimeFormat.mediumDateTime().print(DateTime.now());
                history.append("<br />");
                history.append(stamp);
            }
            doUpdateHistory(history,1);
            // calctext is left holding only the result, so the next operator continues from it,
            // and the flags are set as for a complete operand.
            calctext.setLength(0);
            calctext.append(thereturn);
            previous_result = calctext.toString();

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

        // Length limits by type. An entry longer than the complete form is ignored, for example
        // over 17 characters for two dates with a separator. Types 6 and 7 need at least the full
        // 14-digit date and time.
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

            // Type 1: days between two dates. A trailing | means the second date is today, filled
            // in using the chosen order.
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
                // The day count is shown with grouping, so 12345 is shown as 12,345.
                NumberFormat formatter1 = new DecimalFormat("#,###");

                // The first date is characters 0–7; the second starts after the | at index 8.
                String datebetweenresult1 = calctext.substring(0, 8);
                String datebetweenresult2 = calctext.substring(9);
                double days_bet = Double.parseDouble(DateFunctions.days_between_dates(datebetweenresult1, datebetweenresult2, date_format));

                String daysbetweendaresult = formatter1.format(days_bet);
                tv.setGravity(Gravity.CENTER);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // French text puts the result after a line break and 'est :'; other languages
                    // use '='.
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
            // Type 2: the date typed before the | plus the number of days typed after it.
            case 2:
                if (calctext.length() < 10) {
                    return;
                }

                String datename = calctext.substring(0, 8);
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
            // Type 3: the same layout as type 2, giving the date that many days before.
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
            // Type 4: age since the typed date and time, redrawn each second. An empty entry uses
            // the current moment.
            case 4:
        String datefinal;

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

        // A result with a minus sign means the moment is in the future, so the display does not
        // start.
        if (getAge().contains("-")) {
            showLongToast(getString(R.string.nasa_says_not_yet));
            return;
        }

        // count is reset so that the first quote appears after 15 ticks.
        try {
            count = 0;
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {

                    age = getAge();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Ages above 120 years, the number before the first space, get a different
                        // heading.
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
                    // Every 15th tick shows a quote.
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
            // The first update is posted with no delay; each run then schedules the next one a
            // second later.
            handler.postDelayed(runnable, 0);

        } catch (Exception e) {
            doAllClear();
        }


            }

            else if (calctext.length() < 8) {
                // A date with fewer than 8 digits is incomplete.
                return;
            }

            //add the time
            else {

                //no time
                if (calctext.length() == 8) {
                    // A date without a time gets 0000, giving 12 characters: date plus HHmm.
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
            // Type 5: time between two 14-digit date-times separated by |. A trailing | uses now
            // as the second value. Minus signs are removed from the result, so the order of the
            // two values does not matter.
            case 5:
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
                // The first date-time is characters 0–13; the second starts after the | at index
                // 14.
                String datetimebetweenresult1 = calctext.substring(0, 14);
                String datetimebetweenresult2 = calctext.substring(15);
                String daysbetweendaresult_time = DateFunctions.time_between_dates(datetimebetweenresult1, datetimebetweenresult2, getResources().getStringArray(R.array.accurate_arrays), getResources().getStringArray(R.array.descriptive_arrays), date_format);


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
            // Type 6: date-time, then |, then an event length in h:m:s. The length is padded to
            // two colons and two-digit fields first. Example: '…|5:3' becomes '…|5:30:00'.
            case 6:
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

                    // Mode 1 is passed for type 6 and mode 2 for type 7. Characters 0–13 are the
                    // date-time and the event length starts at index 15.
                    String datetimebefore = DateFunctions.date_time_before_or_after_event(calctext.substring(0, 14), calctext.substring(15), date_format, 1);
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
            // Type 7: the same entry and padding as type 6, with mode 2.
            case 7:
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
            // Type 8: Unix seconds to a UTC date-time, with fields in the chosen order.
            case 8:
                final String unixtimestamp = calctext.toString();
                try {
                    final long unit = Long.parseLong(unixtimestamp);
                    // The seconds are multiplied by 1000 because DateTime takes milliseconds. A
                    // value that does not parse as a long goes to the catch and clears the entry.
                    final DateTime dt = new DateTime(unit * 1000, DateTimeZone.UTC);

                    String unixtodate = "";
                    switch (date_format) {
                        case 1:
                            unixtodate = DateTimeFormat.forPattern("MM/dd/yyyy HH:mm:ss").print(dt);
                            break;
                        case 2:
                            unixtodate = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss").print(dt);
                            break;
                        case 3:
                            unixtodate = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm:ss").print(dt);
                    }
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
            // Type 9: a date-time to Unix seconds. Between 8 and 13 digits, zeros are added up to
            // 14, so a missing time counts as midnight.
            case 9:
                try {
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

                    DateTime datedar = DateFunctions.getDateTime(calctext.toString(), date_format);
                    String dar_stamp = DateFunctions.getUnixTime(calctext.toString(), date_format);
                    calctext.setLength(0);
                    switch (date_format) {

                        case 1:
                            calctext.append(DateTimeFormat.forPattern("MM/dd/yyyy HH:mm:ss").print(datedar));
                            break;
                        case 2:
                            calctext.append(DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss").print(datedar));
                            break;
                        case 3:
                            calctext.append(DateTimeFormat.forPattern("yyyy/MM/dd HH:mm:ss").print(datedar));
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
            // Type 10: the name of a date, using the days-after function with 0 days.
            case 10:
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

    // Adds an adaptive banner below the keypad when a network is available. The view starts
    // hidden, and a failed load keeps it hidden. With no network, a placeholder with text is shown
    // instead, except in Russian locales.
    private void doFetchAd() {
        if (isNetworkAvailable()) {
            try {
                // If WebViewDatabase.getInstance returns null, no ad view is added.
                if (WebViewDatabase.getInstance(this) == null) {
                    return;
                }
                LinearLayout ad_layout;
                ad_layout = findViewById(R.id.view_layout);
                adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                // The banner takes the full height of its row and shares the width by weight.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                layoutParams.gravity = Gravity.CENTER;
                adView.setLayoutParams(layoutParams);
                AdSize adsize = getAdSize();
                adView.setAdSize(adsize);
                ad_layout.removeAllViews();
                ad_layout.addView(adView);
                adView.setVisibility(View.GONE);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Code to be executed when an ad request fails.
                        adView.setVisibility(View.GONE);
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception ignored) {
            }
        } else {
            if(!Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                ViewGroup ad_layout = findViewById(R.id.view_layout);
                ad_layout.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    View NoAd = inflater.inflate(R.layout.no_ad_space, ad_layout, false);
                    ad_layout.addView(NoAd);
                    TextView noAdText = findViewById(R.id.no_ad_space);
                    CharSequence a;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        a = Html.fromHtml(getString(R.string.no_ad_space), 0);
                    else a = Html.fromHtml(getString(R.string.no_ad_space));
                    noAdText.setText(a);
                }
            }
        }
    }

    // Opens the screen after this one in swipe_order, where this screen is entry "6". When this is
    // the last entry, or is absent, it goes to the scientific screen with 'basic' set and
    // finishes.
    private void doForwardActivity() {
        String next_activity = "";
        for(int x = 0; x < swipe_order.length; x++) {
            if(swipe_order[x].equals("6")) {
                if((x + 1) < swipe_order.length) {
                    next_activity = swipe_order[x + 1];
                    break;
                } else break;
            }
        }
        if(!next_activity.isEmpty()) {
            Intent nextpage = GestureIntents.getIntents(this, next_activity);
            if (nextpage != null) {
                nextpage.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle mybundle = new Bundle();
                mybundle.putString("from", "any");
                nextpage.putExtras(mybundle);
                startActivityForResult(nextpage, 5000);
            }
        } else {
            bundle.putString("basic", "1");
            Intent main = new Intent(this, SciCalculate.class);
            main.putExtras(bundle);
            main.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            main.putExtra("EXIT", false);
            startActivity(main);
            finish();
        }
    }

    // Opens the date function list, clearing the entry first. The chosen position comes back as
    // FUNCTION_RESULT and sets function_type.
    private void doFunctions() {
        if(edit_mode) return;
        if (!ans_made && !started && !timer && !timerset) {
            doAllClear();
            Intent intent = new Intent(this, DateFunctionlist.class);
            startActivityForResult(intent, FUNCTION_RESULT);
        }
    }

    // Sizes and styles the keypad once display_size is known. The height left after margins is
    // split into 7 rows in portrait and 4 in landscape. Each key gets that height, a text size
    // scaled from it, the listeners and the theme drawables. width is the screen size class, not
    // pixels.
    private void doLayoutSize(int width) {
        if (CheckForComma.isComma(this)) {
            point = getString(R.string.decimal_comma);
            timelayoutbutton[21].setText(getString(R.string.decimal_comma));
        } else point = ".";
        if (divider) division_sign = "/";
        else division_sign = "÷";
        timelayoutbutton[18].setText(division_sign);
        float density = getResources().getDisplayMetrics().density;
        float add_size;
        // add_size is space kept for margins. Example: density 2 in portrait with size class 4
        // gives 18 × 2 + 0.5 = 36.5 px. For designs 19 and 20 it also adds seven rows of
        // dpToPixels(5).
        if (width < 4) {
            if (landscape) add_size = (17 * density) + 0.5f;
            else add_size = (20 * density) + 0.5f;
        }
        else add_size = (18 * density) + 0.5f;
        if (design == 18) {
            if (!landscape) add_size += Utils.dpToPixels(this, (Integer.parseInt(layout_values[16]) * 2) - 1) * 7;
            else add_size += Utils.dpToPixels(this, (Integer.parseInt(layout_values[16]) * 2) - 1) * 4;
        }
        else if (design == 19 || design == 20) {
            if (!landscape) add_size += Utils.dpToPixels(this, 5) * 7;
            else add_size += Utils.dpToPixels(this, 5) * 4;
        }
        else if (design > 20) add_size = 0;
        // Example: a display_size of 1400 px minus 100 leaves 1300, so each portrait row is
        // floor(1300 / 7) = 185 px.
        float button_height = display_size - add_size;
        for (int x = 0; x < timerlayoutbutton.length; x++) {
            timerlayoutbutton[x].setOnClickListener(btn1Listener);
            timerlayoutbutton[x].setOnTouchListener(myOnTouchLister);
            ViewGroup.LayoutParams lp4 = timerlayoutbutton[x].getLayoutParams();
            if (landscape) lp4.height = (int) Math.floor(button_height / 4);
            else lp4.height = (int) Math.floor(button_height / 7);
            timerlayoutbutton[x].setLayoutParams(lp4);
            // Themes up to 20 without a mono custom layout draw the image keys through
            // ImageButtons. Index 0 gets the hourglass style and index 1 the stopwatch style.
            if (design <= 20 && !custom_mono) {
                if (x == 0)
                    ImageButtons.doHourglassButtons(timerlayoutbutton[x], this, design, threed, layout_values);
                else
                    ImageButtons.doStopwatchButtons(timerlayoutbutton[x], this, design, threed, layout_values);
            } else {
                if (mono_borders) {
                    if (pressed_color)
                        timerlayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_black);
                    else timerlayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_gray);
                } else {
                    if (pressed_color)
                        timerlayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_black_no_border);
                    else
                        timerlayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_gray_no_border);
                }
                if (design == 18) {
                    if (Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[1])) == Color.BLACK) {
                        if (x == 0)
                            timerlayoutbutton[x].setImageResource(R.drawable.library_stopwatch_normal_black);
                        else
                            timerlayoutbutton[x].setImageResource(R.drawable.library_timer_normal_black);
                    } else {
                        if (x == 0)
                            timerlayoutbutton[x].setImageResource(R.drawable.library_stopwatch_normal_white);
                        else
                            timerlayoutbutton[x].setImageResource(R.drawable.library_timer_normal_white);
                    }
                } else if (design == 22 || (design > 37 && design < 44)) {
                    if (x == 0)
                        timerlayoutbutton[x].setImageResource(R.drawable.library_stopwatch_normal_white);
                    else
                        timerlayoutbutton[x].setImageResource(R.drawable.library_timer_normal_white);
                } else if (x == 0)
                    timerlayoutbutton[x].setImageResource(R.drawable.library_stopwatch_normal_black);
                else timerlayoutbutton[x].setImageResource(R.drawable.library_timer_normal_black);

            }
        }
        FrameLayout delete_button = mylayoutbutton.findViewById(R.id.frame_b2);
        TextView delete = mylayoutbutton.findViewById(R.id.button_change);
        TextView ans = mylayoutbutton.findViewById(R.id.Button2);
        if (buttons_bold) {
            delete.setTypeface(roboto, Typeface.BOLD);
            ans.setTypeface(roboto, Typeface.BOLD);
        } else {
            if (design > 20) delete.setTypeface(roboto, Typeface.BOLD);
            else delete.setTypeface(roboto);
            ans.setTypeface(roboto);
        }
        delete_button.setClickable(true);
        delete_button.setFocusable(true);
        delete_button.setOnTouchListener(myOnTouchLister);
        // The ANS/DEL cell is one row high, and each of its two labels gets half. Example: a 185
        // px row gives 92 px each, and at density 2 the ANS text is floor(46 × 0.75) = 34 dp and
        // the DEL text floor(46 × 0.7) = 32 dp.
        ViewGroup.LayoutParams lp2 = mylayoutbutton.getLayoutParams();
        ViewGroup.LayoutParams lp3 = delete.getLayoutParams();
        ViewGroup.LayoutParams lp4 = ans.getLayoutParams();
        if (landscape) lp3.height = (int) Math.floor(button_height / 4);
        else lp3.height = (int) Math.floor(button_height / 7);
        lp2.height = lp3.height;
        lp4.height = lp3.height / 2;
        lp3.height = lp4.height;
        double ans_size = Math.floor((lp4.height / density) * .75f);
        double delete_size = Math.floor((lp3.height / density) * .7f);
        delete.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (long) delete_size);
        ans.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (long) ans_size);
        if (design <= 20 && !custom_mono)
            CustomButtons.doButtons(mylayoutbutton, context, design, threed, layout_values);
        else {
            if (design > 20) MonoThemes.doTextViews(this, design, delete, ans);
            else {
                delete.setTextColor(Color.parseColor(layout_values[15]));
                ans.setTextColor(Color.parseColor(layout_values[14]));
            }
            if (mono_borders) {
                if (pressed_color)
                    delete_button.setBackgroundResource(R.drawable.donut_buttons_black);
                else delete_button.setBackgroundResource(R.drawable.donut_buttons_gray);
            } else {
                if (pressed_color)
                    delete_button.setBackgroundResource(R.drawable.donut_buttons_black_no_border);
                else
                    delete_button.setBackgroundResource(R.drawable.donut_buttons_gray_no_border);
            }
        }
        // The cell is one button. A tap and a long press map to delete and ANS, and swap_ans swaps
        // both the mapping and the two labels so the first label matches the tap.
        if (swap_ans) {
            ans.setText("ANS");
            ans.setContentDescription(getString(R.string.delete_) + " " + getString(R.string.last_answer) + ", ");
            delete.setText("DEL");
            delete.setContentDescription(getString(R.string.use_) + " " + getString(R.string.character) + " " + getString(R.string.left));
        } else {
            delete.setText("ANS");
            delete.setContentDescription(getString(R.string.use_) + " " + getString(R.string.last_answer) + ", ");
            ans.setText("DEL");
            ans.setContentDescription(getString(R.string.delete_) + " " + getString(R.string.character) + " " + getString(R.string.left));
        }
        View.OnClickListener Del_btn = new View.OnClickListener() {
            @Override
            public void onClick(View delete) {
                if (swap_ans) doPrevious();
                else doClear();
                if (vibration_mode && vibrate_after) vb.doSetVibration(vibration);
            }
        };
        View.OnLongClickListener Del_long_btn = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View del_button) {
                if (swap_ans) doClear();
                else doPrevious();
                if (vibration_mode && vibrate_after) vb.doSetVibration(vibration);
                return true;
            }
        };
        delete_button.setOnClickListener(Del_btn);
        delete_button.setOnLongClickListener(Del_long_btn);
        for (int x = 0; x < timelayoutbutton.length; x++) {
            timelayoutbutton[x].setOnClickListener(btn1Listener);
            timelayoutbutton[x].setOnTouchListener(myOnTouchLister);
            if (buttons_bold) timelayoutbutton[x].setTypeface(roboto, Typeface.BOLD);
            else timelayoutbutton[x].setTypeface(roboto);
            ViewGroup.LayoutParams lp5 = timelayoutbutton[x].getLayoutParams();
            double ibutton_size = 0;
            float ibutton_value;
            // Landscape rows are a quarter of the height. For themes above 20, keys 3–5 and 19–22
            // take the pixels lost by rounding down. Example: 1301 px / 4 gives 325, and the
            // leftover 1 px goes to those keys.
            if (landscape) {
                ibutton_value = (float) Math.floor(button_height / 4f);
                if (design > 20 && (x == 3 || x == 4 || x == 5 || x == 19 || x == 20 || x == 21 || x == 22)) {
                    ibutton_value += ((int) button_height - (ibutton_value * 4));
                }
                lp5.height = (int) ibutton_value;
            } else {
                // Portrait rows are a seventh of the height; for themes above 20 the bottom-row
                // keys 19–22 take the leftover pixels.
                ibutton_value = (float) Math.floor(button_height / 7f);
                if (design > 20 && (x == 19 || x == 20 || x == 21 || x == 22)) {
                    ibutton_value += ((int) button_height - (ibutton_value * 7));
                }
                lp5.height = (int) ibutton_value;
            }
            timelayoutbutton[x].setLayoutParams(lp5);
            // Text size is a fraction of half a row height in dp. Smaller factors apply to the
            // function and zone keys (23, 24) and on the flagged device.
            if (!landscape && (width == 4 || width == 5)) {
                if (moto_g_XT1032) {
                    if (x == 23 || x == 24) {
                        ibutton_size = Math.floor((lp4.height / density) * .3f);
                    } else {
                        ibutton_size = Math.floor((lp4.height / density) * .35f);
                    }
                } else {
                    if (x == 23 || x == 24) ibutton_size = Math.floor((lp4.height / density) * .4f);
                    else ibutton_size = Math.floor((lp4.height / density) * .45f);
                }
            } else if (x == 23 || x == 24) {
                // One specific device model, or a 4.2–4.6 inch 540×960 screen, gets a smaller
                // factor for keys 23 and 24.
                String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
                String model = Build.MODEL;
                DisplayMetrics dm = getResources().getDisplayMetrics();
                double screenInches = Screensize.getMySize(this);
                if ((manufacturer.contains("samsung") && model.contains("919")) || (screenInches > 4.2 && screenInches < 4.6 && dm.widthPixels == 540 && dm.heightPixels == 960)) {
                    ibutton_size = Math.floor((lp4.height / density) * .4f);
                } else if (moto_g_XT1032) {
                    ibutton_size = Math.floor((lp4.height / density) * .34f);
                } else ibutton_size = Math.floor((lp4.height / density) * .45f);
            } else {
                if (moto_g_XT1032) ibutton_size = Math.floor((lp4.height / density) * .38f);
                else ibutton_size = Math.floor((lp4.height / density) * .5f);
            }
            timelayoutbutton[x].setTextSize(TypedValue.COMPLEX_UNIT_DIP, (long) ibutton_size);
            // Themes up to 20 style keys through Buttons.doButtons. Mono and custom-mono themes
            // use the bordered or borderless drawables and a text colour picked for the
            // background.
            if (design <= 20 && !custom_mono) {
                Buttons.doButtons(timelayoutbutton[x], this, design, threed, layout_values);
            } else {
                if (mono_borders) {
                    if (pressed_color)
                        timelayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_black);
                    else
                        timelayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_gray);
                } else {
                    if (pressed_color)
                        timelayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_black_no_border);
                    else
                        timelayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_gray_no_border);
                }
                if (design == 18)
                    timelayoutbutton[x].setTextColor(Color.parseColor(layout_values[14]));
                else if (design == 22 || (design > 37 && design < 44))
                    timelayoutbutton[x].setTextColor(Color.WHITE);
                else timelayoutbutton[x].setTextColor(Color.BLACK);
            }
        }
        LinearLayout linear = findViewById(R.id.linear_layout);
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, linear);
            MonoThemes.doTextViewTextColor(this, design, header);
            MonoThemes.doTextViewBackground(this, design,header);
        }
        else {
            StandardThemes.doLinearLayoutBackground(linear, design, threed, layout_values);
            StandardThemes.doTitleTextViews(header, design, layout_values);
        }
        // Mono themes use a plain white output with black text; other themes style it from the
        // theme values.
        if (design > 20) {
            tv.setBackgroundColor(Color.WHITE);
            tv.setTextColor(Color.BLACK);
        }
        else StandardThemes.doOutputTextViews(tv, design, threed, layout_values);
    }

    // Moves the edit cursor one token left by moving the end of calctext to the front of
    // after_cursor. A whole operator (back to its opening ~) or a two-character mark (#[, ]#, @(,
    // )@, $ρ) moves as one. On any exception the cursor goes to the end.
    private void doLeft() {
        if (calctext.length() == 0) return;
        try {
            if (!(calctext.length() > 0)) return;
            // Multi-character tokens are moved past the cursor as a whole
            int subtract = 1;
            if (calctext.substring(calctext.length() - 1).equals("~")) {
                String sub = calctext.substring(0, calctext.length() - 1);
                // Example: '3~plus~' moves '~plus~', which is 1 + 5 characters, to the right side.
                String remove = sub.substring(sub.lastIndexOf("~"));
                subtract = 1 + remove.length();
            } else if (calctext.length() > 1) {
                if (calctext.substring(calctext.length() - 2, calctext.length()).equals("#[")
                        || calctext.substring(calctext.length() - 2, calctext.length()).equals("]#")
                        || calctext.substring(calctext.length() - 2, calctext.length()).equals("@(")
                        || calctext.substring(calctext.length() - 2, calctext.length()).equals(")@")
                        || calctext.substring(calctext.length() - 2, calctext.length() - 1).equals("$")) {
                    subtract = 2;
                }
            }
            after_cursor = calctext.substring(calctext.length() - subtract, calctext.length()) + after_cursor;
            calctext.delete(calctext.length() - subtract, calctext.length());
            // The flags are rebuilt from the new left side, since the token before the cursor
            // changed.
            doUpdateSettings();
        }
        catch (Exception error) {
            calctext.append(after_cursor);
            after_cursor = "";
            doUpdateSettings();
        }
        setOutputTexts();
    }

    // Restarts this activity from its own intent with no animation. onStart uses it when a setting
    // that changes the layout has changed.
    @SuppressWarnings({"ConstantConditions"})
    private void doMakeNewActivity() {
        Intent tocalc;
        tocalc = getIntent();
        tocalc.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0,0);
        startActivity(tocalc);
        overridePendingTransition(0,0);
    }

    // Highest colon count of any operand. Splitting at ~ puts operands at even indices and
    // operator words at odd ones. Example: '1:2:3~plus~4' splits into '1:2:3', 'plus' and '4',
    // giving 2.
    private int doMaxColonCount() {
        int max_colon_count = 0;
        if(calctext.toString().contains("~")) {
            // Only every other segment between '~' markers is counted
            String[] a = calctext.toString().split("~");
            for (int x = 0; x < a.length; x+=2) {
                int temp = 0;
                for(int y = 0; y < a[x].length(); y++) {
                    if(a[x].charAt(y) == ':') ++temp;
                }
                if(temp > max_colon_count) max_colon_count = temp;
            }
        }
        else {
            String a = calctext.toString();
            for(int x = 0; x < a.length(); x++) {
                if(a.charAt(x) == ':') ++max_colon_count;
            }
        }
        return max_colon_count;
    }

    // Button 1 stores the current expression as a memory value and button 2 recalls one. Both open
    // Memorylist, whose choice comes back as CHOOSE_MEMORY. Storing needs a complete operand
    // outside edit mode, no open bracket and no trailing minus. Recall is refused while an operand
    // is being typed.
    private void doMemoryStore(int operation){
        if(function_type > 0 || started || time_showing || specific_time_showing || timer || timerset) return;
        if((operation != 1 || (number && !edit_mode && !operators && calctext.length() != 0)) && !(calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("-"))){
            if(operation == 2 && number) return;
            Bundle b = new Bundle();
            b.putString("type", Integer.toString(operation));
            b.putString("screen","4");
            if(operation == 1) {
                if(openbrackets){
                    showLongToast(getString(R.string.store_value_errorstring));
                    return;
                }
                // The value sent is padded to h:m:s and has $ρ replaced, so the stored memory does
                // not depend on a later result.
                doCheck4Colons();
                b.putString("expression", ParseTimenumber.doParseTimenumber(calctext.toString().replaceAll("\\$\u03C1", previous_result), point, decimals, color_brackets));
                b.putString("value", calctext.toString().replaceAll("\\$\u03C1", previous_result));
            }
            Intent myIntent = new Intent(this, Memorylist.class);
            myIntent.putExtras(b);
            startActivityForResult(myIntent, CHOOSE_MEMORY);
        }else{
            // When the key cannot act, the current output is only redrawn from its own text.
            String mText = tv.getText().toString();
            if(Build.VERSION.SDK_INT >= 24) {
                tv.setText(Html.fromHtml(mText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(mText));
            }
        }
    }

    // Adds a digit. In date functions it guides fixed-width entry: a digit that cannot start a
    // two-digit field gets a leading 0, complete fields block more digits, and prefixes are
    // checked with doCheckDate. In timer entry it builds mm:ss up to 60:00. In plain mode it keeps
    // minute and second fields at two digits and can carry overflow into higher units.
    private void doNumber(int number_var){
        if(ans_made || started || time_showing || specific_time_showing || timerset) return;
        // A digit after a result starts a new entry.
        if(equals) doAllClear();
        // Digits after the point are limited to the decimals setting. With 4, '1.2345' takes no
        // more digits.
        if(decimal_point && calctext.toString().contains(".")){
            if(calctext.substring(calctext.lastIndexOf(".")).length() > decimals) return;}
        if(function_type > 0){
            // Lengths of a complete entry for each type: 8 or 17 for one or two dates, 16 for date
            // | days, 12 for date and HHmm, 14 and 29 for date-times, 15 for Unix seconds. A digit
            // at those lengths is ignored.
            switch(function_type){
                case 1:
                case 10:if(calctext.length() == 8 || calctext.length() == 17) return; else break;
                case 2:
                case 3:if(calctext.length() == 8 || calctext.length() == 16) return;else break;
                case 4:if(calctext.length() == 12) return;else break;
                case 5:if(calctext.length() == 14 || calctext.length() == 29) return;else break;
                case 6:
                case 7:
                case 9:
                    if(calctext.length() == 14) return;else break;
                case 8: if(calctext.length() == 15) return;else break;
            }
            // While the first date has fewer than 8 digits, the prefix with the new digit is
            // checked.
            if((function_type < 8 || function_type == 9 || function_type == 10) && calctext.length() > 0 && calctext.length() < 8 && doCheckDate(calctext.toString() + (number_var)))return;
            if((function_type >= 8 && function_type != 9 && function_type != 10) || calctext.length() >= 8){
                // Types 1–3 need the | from the colon key before the second value.
                if(function_type < 4 && calctext.length() == 8)return;
                // The second date of type 1 starts at index 9, and the second date of type 5 at
                // index 15; each is checked as it grows.
                if(function_type == 1 && calctext.length() > 9 && doCheckDate(calctext.substring(9) + (number_var))) return;
                if(function_type == 5 && calctext.length() > 15 && calctext.length() < 21 && doCheckDate(calctext.substring(15) + (number_var))) return;
                if(function_type == 1 && calctext.length() > 8){
                    switch(date_format){
                        case 1:if((calctext.length() == 9 && number_var > 1) || (calctext.length() == 11 && calctext.substring(9, 11).equals("02") && number_var > 2) || (calctext.length() == 11 && number_var > 3)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                        case 2:if((calctext.length() == 9 && number_var > 3) || (calctext.length() == 11 && number_var > 1)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                        case 3:if((calctext.length() == 13 && number_var > 1) || (calctext.length() == 15 && number_var > 3)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                    }
                }
                else if(function_type == 5 && calctext.length() > 14 && calctext.length() < 21){
                    // Second date of type 5: the same leading-zero rules as type 1, shifted six
                    // places for the time digits.
                    switch(date_format){
                        case 1:if((calctext.length() == 15 && number_var > 1) || (calctext.length() == 17 && calctext.substring(15, 17).equals("02") && number_var > 2) || (calctext.length() == 17 && number_var > 3)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                        case 2:if((calctext.length() == 15 && number_var > 3) || (calctext.length() == 17 && number_var > 1)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                        case 3:if((calctext.length() == 19 && number_var > 1) || (calctext.length() == 21 && number_var > 3)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                    }
                }
                else if((function_type == 4 || ((function_type == 6 || function_type == 7) && colons == 0)) && calctext.length() > 7) {
                    // Time of day after the 8 date digits. An hour digit above 2 becomes 0d, an
                    // hour of 24 or more is refused, and a first minute digit above 5 becomes 0d.
                    // Example: at length 8, a 7 becomes '07'.
                    switch (calctext.length()) {
                        case 8:
                            if (number_var > 2) {
                                calctext.append("0").append(number_var);
                                break;
                            }else calctext.append(number_var);
                            break;
                        case 9:
                            if (calctext.substring(calctext.length() - 1).equals("2") && number_var > 3) break;
                            else calctext.append(number_var);
                            break;
                        case 10:
                            if (number_var > 5) {
                                calctext.append("0").append(number_var);
                                break;
                            }else calctext.append(number_var);
                            break;
                        default:
                            calctext.append(number_var);
                    }
                }
                else if(function_type == 9 && calctext.length() > 7) {
                    // Type 9 time of day: the same rules, with the seconds field at length 12 also
                    // padded.
                    switch (calctext.length()) {
                        case 8:
                            if (number_var > 2) {
                                calctext.append("0").append(number_var);
                                break;
                            }else calctext.append(number_var);
                            break;
                        case 9:
                            if (calctext.substring(calctext.length() - 1).equals("2") && number_var > 3) break;
                            else{
                                calctext.append(number_var);
                                break;
                            }
                        case 10:
                        case 12:
                            if (number_var > 5) {
                                calctext.append("0").append(number_var);
                                break;
                            }else calctext.append(number_var);
                            break;
                        default:
                            calctext.append(number_var);
                    }
                }
                else if(function_type == 5 && calctext.length() > 7 && calctext.length() < 13) {
                    // First date-time of type 5: the same hour, minute and second rules as type 9.
                    switch (calctext.length()) {
                        case 8:
                            if (number_var > 2) {
                                calctext.append("0").append(number_var);
                                break;
                            }else calctext.append(number_var);
                            break;
                        case 9:
                            if (calctext.substring(calctext.length() - 1).equals("2") && number_var > 3) break;
                            else calctext.append(number_var);
                            break;
                        case 10:
                        case 12:
                            if (number_var > 5) {
                                calctext.append("0").append(number_var);
                                break;
                            }else calctext.append(number_var);
                            break;
                        default:
                            calctext.append(number_var);
                    }
                }
                else if(function_type == 5 && calctext.length() > 22){
                    // Second date-time of type 5: the hour starts at index 23, minutes at 25 and
                    // seconds at 27.
                    switch (calctext.length()) {
                        case 23:
                            if (number_var > 2) {
                                calctext.append("0").append(number_var);
                                break;
                            }
                            calctext.append(number_var);
                            break;
                        case 24:
                            if (calctext.substring(calctext.length() - 1).equals("2") && number_var > 3) break;
                            else calctext.append(number_var);
                            break;
                        case 25:
                        case 27:
                            if (number_var > 5) {
                                calctext.append("0").append(number_var);
                                break;
                            }
                            calctext.append(number_var);
                            break;
                        default:
                            calctext.append(number_var);
                    }
                }
                else if((function_type == 6 || function_type == 7) && colons > 0){
                    // Event length for types 6 and 7. Minutes and seconds over 59 are refused. A
                    // single minute digit above 5 becomes 0d and the next colon is added.
                    if(colons == 1) {
                        if (Double.parseDouble(calctext.substring(calctext.lastIndexOf(":") + 1) + (number_var) ) > 59) {
                            showLongToast(getString(R.string.invaliddate));
                            return;
                        }else if(calctext.substring(calctext.length() - 1).equals(":") && number_var > 5){
                            calctext.append("0").append(number_var).append(":");
                            colons ++;
                        }else calctext.append(number_var);
                    }else if(colons == 2){
                        if (calctext.substring(calctext.lastIndexOf(":") + 1).length() > 1) return;
                        else if (Double.parseDouble(calctext.substring(calctext.lastIndexOf(":") + 1) + (number_var)) > 59) {
                            showLongToast(getString(R.string.invalidtime));
                            return;
                        }
                        else if(calctext.substring(calctext.length() - 1).equals(":") && number_var > 5) {
                            calctext.append("0").append(number_var);
                        }else calctext.append(number_var);
                    }else calctext.append(number_var);
                }else calctext.append(number_var);
            }
            else{
                // First date. Format 1 pads month and day, format 2 day and month, and format 3
                // month and day after the year. Example for format 1: '4' becomes '04'.
                switch(date_format){
                    case 1:if((calctext.length() == 2 && calctext.toString().equals("02") && number_var > 2) || (calctext.length() == 2 && number_var > 3) || (calctext.length() == 0 && number_var > 1)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                    case 2: if((calctext.length() == 2 && number_var > 1) || (calctext.length() == 0 && number_var > 3)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                    case 3: if((calctext.length() == 4 && number_var > 1) || (calctext.length() == 6 && number_var > 3)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                }
            }
            number = true;
            tv.setText(calctext.toString());
        }
        else if(timer){
            // Timer entry as mm:ss. A third digit gets a colon first, minutes are capped at 60 and
            // '60' becomes '60:00', and seconds must stay under 60.
            if(colons == 1){
                if(calctext.length() == 5) return;
                else if (calctext.substring(calctext.lastIndexOf(":")).length() > 1) {
                    if (Double.parseDouble(calctext.substring(calctext.lastIndexOf(":") + 1) + (number_var) ) >= 60) {
                        showLongToast(getString(R.string.invalidtime));
                        return;
                    } else calctext.append(number_var);
                }else calctext.append(number_var);
            }else{
                if(calctext.length() == 2){
                    calctext.append(":");
                    colons ++;
                    calctext.append(number_var);
                }else if (Double.parseDouble(calctext.toString() + (number_var)) <= 60) calctext.append(number_var);
                else {
                    showLongToast(getString(R.string.invalidtimer_time));
                    return;
                }
                if(calctext.toString().equals("60")){
                    calctext.append(":00");
                    colons ++;
                }
            }
            number = true;
            tv.setText(calctext.toString());
        }else{
            // Plain operand. No digit directly after ] or a closed group, minute and second fields
            // are capped at two digits unless after a point, and whole numbers at 12 digits.
            if(!from_equals) {
                if (closedbrackets || (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("]")))
                    return;
                if (colons > 0 && !decimal_point && calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("00"))
                    return;
                if (calctext.toString().contains("~")) {
                    if (calctext.substring(calctext.lastIndexOf("~")).contains(":")) {
                        if (calctext.substring(calctext.lastIndexOf(":") + 1).length() == 2 && !decimal_point)
                            return;
                        else if(colons == 1) {
                            if (Double.parseDouble(calctext.substring(calctext.lastIndexOf(":") + 1) + (number_var) ) > 59) {
                                // With time_convert, a minute field that overflows carries into
                                // hours. Example: '1:7' plus 5 gives 1 × 60 + 75 = 135 minutes,
                                // written '2:15'.
                                if (time_convert) {
                                    String previous = calctext.substring(calctext.lastIndexOf("~") + 1);
                                    int newminutes = Integer.parseInt(previous.substring(0, previous.indexOf(":"))) * 60 + Integer.parseInt(previous.substring(previous.indexOf(":") + 1) + (number_var));
                                    previous = Integer.toString(newminutes / 60);
                                    calctext.delete(calctext.lastIndexOf("~") + 1, calctext.length());
                                    calctext.append(previous).append(":").append(newminutes - (Integer.parseInt(previous) * 60));
                                    setOutputTexts();
                                    number = true;
                                    operators = false;
                                } else {
                                    showLongToast(getString(R.string.invaliddate));
                                }
                                return;
                            }
                        }else{
                            if(calctext.substring(calctext.lastIndexOf(":")).length() > 1){
                                if(Double.parseDouble(calctext.substring(calctext.lastIndexOf(":") + 1) + (number_var) ) >= 60) {
                                    // For h:m:s, seconds overflow carries the same way. Example:
                                    // '0:0:6' plus 5 gives 65 s, written '0:1:5'.
                                    if (time_convert) {
                                        String previous = calctext.substring(calctext.lastIndexOf("~") + 1);
                                        int newminutes = Integer.parseInt(previous.substring(0, previous.indexOf(":"))) * 3600 + Integer.parseInt(previous.substring(previous.indexOf(":") + 1, previous.lastIndexOf(":"))) * 60 + Integer.parseInt(previous.substring(previous.lastIndexOf(":") + 1) + (number_var) );
                                        previous = Integer.toString(newminutes / 60);
                                        int hours = Integer.parseInt(previous) / 60;
                                        calctext.delete(calctext.lastIndexOf("~") + 1, calctext.length());
                                        calctext.append(hours).append(":").append(Integer.parseInt(previous) - hours * 60).append(":").append(newminutes - (Integer.parseInt(previous) * 60));
                                        setOutputTexts();
                                        number = true;
                                        operators = false;
                                    } else {
                                        showLongToast(getString(R.string.invalidtime));
                                    }
                                    return;
                                }
                            }
                        }
                    } else if (!decimal_point && calctext.substring(calctext.lastIndexOf("~") + 1).length() > 11)
                        return;
                } else if (calctext.toString().contains(":")) {
                    // The same checks and carries for an expression without operators, where the
                    // whole text is the operand.
                    if (calctext.substring(calctext.lastIndexOf(":") + 1).length() == 2 && !decimal_point)
                        return;
                    else if(colons == 1){
                        if (Double.parseDouble(calctext.substring(calctext.lastIndexOf(":") + 1) + (number_var) ) > 59) {
                            if (time_convert) {
                                String previous = calctext.toString();
                                int newminutes = Integer.parseInt(previous.substring(0, previous.indexOf(":"))) * 60 + Integer.parseInt(previous.substring(previous.indexOf(":") + 1) + (number_var));
                                previous = Integer.toString(newminutes / 60);
                                calctext.setLength(0);
                                calctext.append(previous).append(":").append(newminutes - (Integer.parseInt(previous) * 60));
                                setOutputTexts();
                                number = true;
                                operators = false;
                            } else {
                                showLongToast(getString(R.string.invaliddate));
                            }
                            return;
                        }
                    }else{
                        if(calctext.substring(calctext.lastIndexOf(":")).length() > 1){
                            if(Double.parseDouble(calctext.substring(calctext.lastIndexOf(":") + 1) + (number_var) ) >= 60) {
                                if (time_convert) {
                                    String previous = calctext.toString();
                                    int newminutes = Integer.parseInt(previous.substring(0, previous.indexOf(":"))) * 3600 + Integer.parseInt(previous.substring(previous.indexOf(":") + 1, previous.lastIndexOf(":"))) * 60 + Integer.parseInt(previous.substring(previous.lastIndexOf(":") + 1) + (number_var));
                                    previous = Integer.toString(newminutes / 60);
                                    int hours = Integer.parseInt(previous) / 60;
                                    calctext.setLength(0);
                                    calctext.append(hours).append(":").append(Integer.parseInt(previous) - hours * 60).append(":").append(newminutes - (Integer.parseInt(previous) * 60));
                                    setOutputTexts();
                                    number = true;
                                    operators = false;
                                } else {
                                    showLongToast(getString(R.string.invalidtime));
                                }
                                return;
                            }
                        }
                    }
                } else if (!decimal_point && calctext.length() > 11) return;
                // Any digit that reaches this point is appended and marks the operand as in
                // progress.
                calctext.append(number_var);
                setOutputTexts();
                number = true;
                operators = false;
            }
        }
    }

    // Opens a bracket. After an operand, an implicit ~×~ is inserted first. The first level is
    // written as #[ and deeper ones as [. Example: '2' becomes '2~×~#['. In edit mode it only
    // inserts the mark, chosen by openbrackets, without counting depth.
    private void doOpenbracketsbutton(){
        if(started || time_showing || specific_time_showing || timer || timerset) return;
        if(equals) doAllClear();
        if(function_type > 0) return;
        if(edit_mode) {
            if (number) return;
            if (openbrackets) calctext.append("[");
            else calctext.append("#[");
            setOutputTexts();
            return;
        }
        if(number){
            calctext.append("~×~");
            operators = true;
            number = false;
            colons = 0;
            decimal_point = false;
            from_equals = false;
            if(closedbrackets) closedbrackets = false;
        }
        if(open_brackets == 0) calctext.append("#[");
        else calctext.append("[");
        openbrackets = true;
        open_brackets ++;
        setOutputTexts();
    }

    // Appends an operator token. A shown stopwatch or clock time is first turned into an operand
    // in hh:mm:ss form, and a shown converted time replaces the entry. An operator right after
    // another replaces it. Otherwise a completed operand is needed, which is trimmed and padded to
    // h:m:s before the token.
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
                // The shown time is padded to h:m:s. With one colon, '5:12.34' becomes
                // '00:05:12.34'. With none, '00:00:' goes in front.
                if (time.contains(":")) {
                    int match = 0;
                    for (int i = 0; i < time.length(); i++) {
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
                // A trailing ~ means the last token is an operator. It is cut back to the previous
                // ~ and the new one appended. Example: '3~plus~' with minus becomes '3~minus~'.
                if (calctext.substring(calctext.length() - 1).equals("~")) {
                    try {
                        calctext.delete(calctext.length() - 1, calctext.length());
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
                        if (calctext.substring(calctext.length() - 1).equals("-")) {
                            return;
                        }
                    }
                    // Continuing from a result: colons is counted from the result, since equals
                    // reset it to 0.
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
                    // The last operand is padded to h:m:s so the operator always follows a full
                    // time value.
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

    // ANS inserts the $ρ token where an operand may start. While a result is shown, the key
    // instead copies the formatted result to the clipboard as HTML and plain text, then calls
    // doClear to turn the result into an editable number.
    private void doPrevious() {

        if (equals) {
            String tmp = ParseTimenumber.doParseTimenumber(previous_result, point, decimals, color_brackets);
            String tmp2 = tmp;
            // Text with markup is also reduced to a plain string for the clipboard. If that fails,
            // the markup text is used for both forms.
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

    // Applies the edit-mode labels and descriptions to the bracket keys again after the keypad is
    // rebuilt. The strings are chosen by the same theme groups as in doEditMode.
    private void doSetForEditMode() {
        showLongToast(getString(2131952337));
        Button brackets_left = findViewById(R.id.arrow_right_button1), brackets_right = findViewById(R.id.arrow_right_button2);
        brackets_left.setContentDescription(swap_arrows ? getString(2131954180) : getString(2131954179));
        brackets_right.setContentDescription(swap_arrows ? getString(2131953027) : getString(2131953026));
        String right_arrow;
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
                    brackets_left.setText(Html.fromHtml(swap_arrows ? getString(2131953036).replace("#FFFF00", layout_values[15]) : getString(2131953035).replace("#FFFF00", layout_values[15]), Html.FROM_HTML_MODE_LEGACY));
                    right_arrow = swap_arrows ? getString(2131954190).replace("#FFFF00", layout_values[15]) : getString(2131954189).replace("#FFFF00", layout_values[15]);
                    break;
                default:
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

    // Returns to the calling screen with the result bundle. 'source' says whether this screen was
    // opened straight from the scientific screen.
    private void doReturnActivity() {
        bundle.putString("source", sourcepoint.equals("sci") ? "direct" : "indirect");
        Intent returnIntent = new Intent();
        returnIntent.putExtras(bundle);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    // Toggles a minus sign on the last operand. With no operand yet, it toggles a trailing '-'.
    // For a closed group it toggles the '-' before its #[ or matching [. For a number it walks
    // back over digits, points and colons. Example: '1~plus~2:30' becomes '1~plus~-2:30'.
    private void doReverseSign() {
        if (function_type <= 0 && !ans_made && !started && !time_showing && !specific_time_showing && !timer && !timerset) {
            if (!number) {
                if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("-")) {
                    calctext.delete(calctext.length() - 1, calctext.length());
                } else {
                    calctext.append("-");
                }
            } else {
                if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("]#")) {
                    if (calctext.lastIndexOf("#[") > 0 && calctext.substring(calctext.lastIndexOf("#[") - 1, calctext.lastIndexOf("#[")).equals("-")) {
                        calctext.delete(calctext.lastIndexOf("#[") - 1, calctext.lastIndexOf("#["));
                    } else {
                        calctext.insert(calctext.lastIndexOf("#["), "-");
                    }
                } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 1).equals("]")) {
                    // find the '[' that opens the closing bracket at the end
                    int j = calctext.length() - 2;
                    // bracket counts the ] marks seen on the way back, so nested groups are
                    // skipped until the matching [ at depth 0.
                    int bracket = 0;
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
                    while (p >= 0 && (Character.isDigit(calctext.charAt(p)) || calctext.charAt(p) == '.' || calctext.charAt(p) == ':')) {
                        p--;
                    }
                    boolean minus = p >= 0 && calctext.charAt(p) == '-';
                    // p below 0 means the number starts the expression, so the sign goes at index
                    // 0.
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
            // Changing the sign of a result ends the result state, so later keys edit it as an
            // entry.
            if (equals) {
                equals = false;
                decimal_point = false;
            }
        }
    }

    // Moves the cursor one token right, the mirror of doLeft. An operator moves whole from ~ to ~.
    // The marks #[, ]#, @(, )@ and $ρ move as two characters, and anything else moves one. On any
    // exception the cursor goes to the end.
    private void doRight() {
        if (after_cursor.isEmpty()) {
            return;
        }
        try {
            int i = 1;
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
                // Example: '~plus~3' gives tmp 'plus~3', and i = 5 + 1 = 6, so '~plus~' moves
                // left.
                i = tmp.substring(0, tmp.indexOf("~") + 1).length() + 1;
            } else if (after_cursor.length() > 1 && (after_cursor.startsWith("#[") || after_cursor.startsWith("]#") || after_cursor.startsWith("@(") || after_cursor.startsWith(")@") || after_cursor.startsWith("$"))) {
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
        // result is inserted as a new operand (STOPWATCHHISTORY_RESULT).
        if (!ans_made && !number) {
            // It is also unavailable in date functions and while a clock or the timer is active.
            if (function_type <= 0 && !time_showing && !specific_time_showing && !timer && !timerset) {
                Intent startIntent2 = new Intent();
                startIntent2.setClass(TimeCalculate.this, StopwatchHistory.class);
                startActivityForResult(startIntent2, STOPWATCHHISTORY_RESULT);
            }
        }
    }

    // Converts a typed local time to another zone. The entry must be a plain h:m or h:m:s with
    // fields of at most two digits and no sign. h:m is padded with :00, and a seconds fraction is
    // dropped, before the zone list opens.
    private void doSpecificWorldTime() {
        if (calctext.length() != 0 && function_type <= 0 && !ans_made && !started && !time_showing && !specific_time_showing && !timer && !timerset
                && calctext.toString().contains(":")) {
            // ok takes three values. 1 rejects the input, 2 means calctext was adjusted to
            // hh:mm:ss, and 0 means it was accepted as is. Any value other than 1 opens the zone
            // list with TIME_RESULT1.
            int ok = 0;
            String[] a, b;
            a = calctext.toString().split(":");
            if (a.length <= 3) {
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
                            // Splitting with the pattern (?!^) gives one element per character, so
                            // b.length is the number of whole-second digits, which must be 2.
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
                startActivityForResult(startIntent2, TIME_RESULT1);
            }
        }
    }

    // Shows the typed local time and the matching time in the chosen zone. TimeCalc evaluates
    // typed + (zone now − local now), the hour is brought into range by adding or subtracting 24,
    // and every field is padded to two digits. For example, an hour of 25 becomes 1 and then '01'.
    private void doSpecific_time() {

        tv.setGravity(Gravity.CENTER);
        specific_time_showing = true;
        String[] b, c;
        String my_time;
        SimpleDateFormat my_format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        Date date = new Date();
        my_time = calctext.toString();
        String dateString = my_format.format(date);
        // An empty zone time means no zone was set, and getCurrent_Time has already cleared the
        // display.
        String tmp7 = getCurrent_Time();
        if (!tmp7.isEmpty()) {
            new_time = TimeCalc.doCalculations(my_time + "~plus~" + "#[" + tmp7 + "~minus~" + dateString + "]#", point, decimals);
            b = new_time.split(":");
            // A field in exponent form with E- is a value very close to zero, so it is shown as 0.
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
            if (Integer.parseInt(b[0]) < 1) {
                new_time = (String.valueOf(Integer.parseInt(b[0]) + 24) + ":" + b[1] + ":" + b[2]);
            } else if (Integer.parseInt(b[0]) > 24) {
                new_time = String.valueOf(Integer.parseInt(b[0]) - 24) + ":" + b[1] + ":" + b[2];
            } else {
                new_time = b[0] + ":" + b[1] + ":" + b[2];
            }
            // An hour of 24 is written as 0.
            if (new_time.length() > 1) {
                if (new_time.startsWith("24")) {
                    new_time = "0" + new_time.substring(2);
                }
            }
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
            calctext.append(getString(2131953078)).append(" ").append(x).append("<br />");
            calctext.append(getString(2131953663).replace("X", place)).append(" ").append(new_time);
            if (Build.VERSION.SDK_INT >= 24) {
                tv.setText(Html.fromHtml(calctext.toString(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(calctext.toString()));
            }
        }
    }


    /**
     * Start or stop the stopwatch
     */
    private void doStopwatch() {

        // The stopwatch starts only from an empty plain entry with no other display active. A
        // second press stops it.
        if (ans_made || edit_mode || calctext.length() > 0 || function_type > 0 || time_showing || specific_time_showing || timer || timerset) {
            return;
        } else if (!started) {

            tv.setGravity(Gravity.CENTER);
            started = true;
            // Stopwatch.
            start = new DateTime();

            // The display is refreshed every 10 ms from the main-thread handler.
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    time = getTime();
                    tv.setText(time);  // Update screen.
                    handler.postDelayed(this, 10);
                }
            };
            handler.post(runnable);
        } else {

            // Stopping removes the callbacks, shows the final time and records it in stopwatch
            // history on a background thread. time stays set, so the next operator can use it as
            // an operand.
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler = null;
                runnable = null;
            }


            started = false;
            tv.setText(time);

            doUpdateHistory(null, 2);  // 2 - Stopwatch
        }
    }

    /**
     * Run a date function once in the background
     */
    private void doTestFunctions() {

        // Runs one date calculation on a single background thread, then shuts the executor down
        // from the UI thread. completed is set whether or not the call threw, so the executor is
        // always shut down.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            boolean completed = false;

            // Handle asynchronous tasks here.
            @Override
            public void run() {

                try {
                    DateFunctions.days_between_dates("04272013", "04282013", 1);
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

    /**
     * Show the timer help or start the countdown timer
     */
    private void doTimer() {

        // The timer key works in two steps. The first press shows help and sets timer, so digits
        // build mm:ss. A later press, with at least 4 characters, starts the countdown.
        if (ans_made || edit_mode || time_showing || started) {
            return;
        } else if (timerset || calctext.length() != 0) {

            if (!timer) {
                return;
            } else if (calctext.length() < 4) {
                return;
            }


            // 'mm:s' gets a zero before its last digit. Example: '05:3' becomes '05:03', which
            // gives 5 × 60 + 3 = 303 s, or 303000 ms.
            if (calctext.length() == 4) {
                calctext.insert(3, "0");
            }

            // Fixed positions: minutes are characters 0–1 and seconds start at index 3. Timer
            // entry in doNumber and doColon always writes mm: first.
            long minutes = Long.parseLong(calctext.substring(0, 2)) * 60L;
            long seconds = Long.parseLong(calctext.substring(3));

            startTime = (minutes + seconds) * 1000L;
            interval = 500L;
            countDownTimer = new MyCountDownTimer(startTime, interval);
            timerset = true;
            colons = 0;
            calctext.setLength(0);
            number = false;
            // start_time and startTime are saved so that onResume can start a new countdown for
            // the time left.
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

        // Switches a shown result between h:m:s and decimal hours. Grouping commas are removed
        // first. Example: '1:30:36' gives 30 × 60 + 36 = 1836 s, and 1836 / 3600 = 0.51, so 1.51
        // hours. A leading minus negates the total.
        if (!equals) {
            return;
        }

        if (toggled) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(previous_expression + "~=~" + previous_result, point, decimals, color_brackets), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(previous_expression + "~=~" + previous_result, point, decimals, color_brackets)));
            }
            toggled = false;
        } else {

            String sr = previous_result;

            if (sr.contains(",")) {

                DecimalFormat decim = new DecimalFormat("#,###.##");
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
                    Locale.setDefault(Locale.ENGLISH);
                }

                // When -1234.56 formats as '-1,234.56' with pattern #,###.##, commas in the result
                // are grouping marks and are removed. Otherwise replaceUnwanted treats the first
                // comma as the decimal point.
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

            // Two parts are read as h:m and three as h:m:s. A value without colons leaves hours
            // empty.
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

            BigDecimal b_total_seconds = b_minutes.multiply(b_minutes_in_hour).add(b_seconds);

            // A precision of 308 digits with half-up rounding lets divisions that do not end, such
            // as 1/3600, round instead of throwing.
            BigDecimal b_total_hours = b_total_seconds.divide(b_seconds_in_hour, new MathContext(308, RoundingMode.HALF_UP));

            BigDecimal b_period_in_hours;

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

    // Writes one history entry on a single-use background thread. Type 1 adds a calculation line,
    // and any other type a stopwatch record built from time. The executor is shut down from the UI
    // thread afterwards, whether or not the write threw.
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

    // Rebuilds the entry flags from calctext after the cursor moves or text is put in, since edits
    // in the middle leave them stale. ]# means the groups are closed. A digit, point, minus or ]
    // means an operand, and a final ~ means an operator. The last operand decides decimal_point,
    // ans_made and colons.
    private void doUpdateSettings() {

        decimal_point = false;
        number = false;
        openbrackets = false;
        closedbrackets = false;
        open_brackets = 0;
        operators = false;
        colons = 0;


        if (calctext.length() > 0) {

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

            if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("~")) {
                operators = true;
                number = false;
                decimal_point = false;
                closedbrackets = false;
            }

            // last_part is the current operand: the text after the last ~ if no ] follows it,
            // otherwise the text after the last [ if no ~ follows that, otherwise the whole text
            // when there is no ~.
            String last_part = "";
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

        // Nothing starts while a date function, the ANS token or any clock or timer is active.
        if (function_type > 0 || ans_made || started || time_showing || specific_time_showing || timer || timerset) {
            return;
        } else if (calctext.length() > 0) {

            // With an entry, the key converts that time to a zone instead of starting the live
            // clock.
            doSpecificWorldTime();
            return;
        }

        doAllClear();

        Intent intent;
        intent = new Intent(this, Timelist.class);
        // TIME_RESULT identifies the Timelist result when it returns to this activity.
        startActivityForResult(intent, TIME_RESULT);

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
        // Ad width in dp is the width in pixels divided by density. Example: 1080 px at density
        // 2.625 gives 411.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float heightPixels = outMetrics.heightPixels;

        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Orientation.
        if (widthPixels > heightPixels) {
            // landscape
            return AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(this, adWidth);
        } else {
            // portrait
            return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    // Time since the typed moment, from DateFunctions.time_since_event. Parsing errors show a
    // message and leave the empty string. For French, the unit words are shortened and line breaks
    // added after the days. Callers test the result for '-' to reject future moments.
    private String getAge() {

        String cr = "";

        String[] date_parts = getResources().getStringArray(R.array.date_parts);
        String[] short_date_parts = getResources().getStringArray(R.array.short_date_parts);

        try {

            cr = DateFunctions.time_since_event(calctext.toString(), date_parts, short_date_parts, date_format);
        } catch (IllegalFieldValueException | IllegalInstantException | StringIndexOutOfBoundsException mfe) {

            showLongToast(getString(R.string.error_date));
        }

        // Replace words.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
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
        // With no zone chosen, it stops the periodic display, clears the output and returns an
        // empty string. doSpecific_time takes that as nothing to show.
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
        // Same behaviour as getCurrent_Time, with a 12-hour clock string.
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

        // Reads every display and entry setting. List preferences are stored as strings and parsed
        // here.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // With mono themes on, the theme comes from prefs_list23 (default 21); otherwise from
        // prefs_list1 (default 19).
        String d = "19";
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

        // The orientation preference applies only when autorotate is off; otherwise onStart
        // derives landscape from the screen shape.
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


        // Default order puts the eleven screens 0–10 in sequence.
        String[] temp_swipe_order = Objects.requireNonNull(prefs.getString("swipe_order", "0|1|2|3|4|5|6|7|8|9|10")).split("\\|");

        String date_format_def = "1";

        swipe_order = temp_swipe_order;


        // Until the database says the date order was changed by hand, it is taken from the system
        // date-format setting and saved, so date entry follows the device. Patterns it does not
        // recognise give format 1. Any database or settings error keeps the preference value.
        try {
            dh = new DatabaseHelper(this);
            String convert = dh.selectDateFormat_change();
            dh.close();
            if (convert.equals("No")) {
                String androidDateFormat;
                androidDateFormat = Settings.System.getString(getContentResolver(), Settings.System.DATE_FORMAT);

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

                    // commit writes at once, so the value read back just below is the one saved.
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

            // Design 18 is the custom-colour theme. The default 'cc_def' list holds 16 colours
            // followed by three numbers; index 16 is the margin in dp used in onStart.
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

        // rand is 0–8. If it equals the previous pick, it moves on by one, so the same quote does
        // not show twice in a row.
        int rand = (int) (Math.random() * 9);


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

    // From API 23, the active network must report Wi-Fi, cellular, VPN or Ethernet transport. On
    // API 23 exactly, missing capabilities or no active network fall back to the older NetworkInfo
    // check. Below 23 only NetworkInfo is used.
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();

            if (activeNetwork != null) {
                NetworkCapabilities activeNetworkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (activeNetworkCapabilities == null && android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.M) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
                }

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


        return false;

    }

    // Back first closes the drawer. Otherwise it stops periodic displays, clears the zone state
    // and saves. Then it either jumps to the scientific screen (directback with a known caller) or
    // finishes with a result whose 'source' tells the caller how this screen was reached.
    private void onBackKeyPressed() {

        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);

        } else {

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

            // State is saved before leaving so the entry is there when the screen opens again.
            writeInstanceState(this);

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
    // Restores the entry state from the private preferences file, with the current field values as
    // defaults. It returns whether a saved expression exists; callers call setInitialState when it
    // does not. Keys must match writeInstanceState.
    private boolean readInstanceState(Context context){

        SharedPreferences mPrefs = context.getSharedPreferences(PREFERENCES_FILE, MODE_PRIVATE);

        calctext.setLength(0);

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
    // Keeps digits, E, minus signs and colons. The first comma becomes the decimal point, and
    // later commas and every other character are dropped. Example: '1.234,5' becomes '1234.5'.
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

                    if (!point) {
                        cleaned_text.append(".");
                    }

                    point = true;
                }
            }
        }

        return cleaned_text.toString();
    }

    // Builds the drawer menu for this screen and routes each selected item to getMenuItems.
    private void setDrawerNav() {

        mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs, menu_alphabetic_sorting, full_screen, R.id.time, 1);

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

    // Defaults used when no saved state exists yet.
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
    // Redraws the output from calctext through ParseTimenumber. In edit mode, ‖ is placed between
    // calctext and after_cursor and replaced by the cursor markup after parsing, so the cursor
    // stays in place through the formatting.
    private void setOutputTexts() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            if (edit_mode) {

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
    // Shows ready-made HTML. onResume uses it for the entry-format hint of date functions.
    private void setOutputTexts(final String result) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            tv.setText(Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv.setText(Html.fromHtml(result));
        }

    }

    // Builds the navigation drawer and its links. With the action bar hidden, the menu image
    // cancels any countdown and returns to the scientific screen with EXIT set.
    private void setUpNavigation() {
        mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, threed, actionbar);

        if (actionbar) {

            ((LinearLayout) findViewById(R.id.action_bar)).removeAllViews();

        } else {

            (findViewById(R.id.action_bar_main)).setVisibility(View.GONE);
            ImageView action_bar = findViewById(R.id.top_hamburger);

            if (design > 20) {

                action_bar.setImageResource((design == 22 || (design > 37 && design < 44)) ? R.drawable.expressionfullhamburger : R.drawable.fullhamburger);

            }

            action_bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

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

        // Icons are taken from Drawables in the order settings, help, history, about, matching the
        // icons array.
        Drawable[] draw = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);

        for (int i1 = 0; i1 < 4; i1++
        ) {

            icons[i1].setImageDrawable(draw[i1]);
        }

        // Dark link text is used for light mono themes, or for a custom background on which black
        // contrasts best.
        if ((custom_mono || design > 20) && ((design > 20 && design < 38 && design != 22) || design == 44 || (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK))) {
            settings.setTextColor(getResources().getColor(R.color.black));
            help.setTextColor(getResources().getColor(R.color.black));
            disp_history.setTextColor(getResources().getColor(R.color.black));
            about.setTextColor(getResources().getColor(R.color.black));

        }

        // The about entry is hidden on this screen.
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
                // HISTORY_RESULT.
                b.putInt("type", 4);

                intent3.putExtras(b);

                // The chosen history value comes back as HISTORY_RESULT and is appended as an
                // operand.
                startActivityForResult(intent3, HISTORY_RESULT);

            }

        });
    }
    // Shows a message as a snackbar pinned to the top with a custom layout. The snackbar stays
    // invisible until shown and is hidden again after 3.5 s. While one is showing, toast_snackBar
    // is not null, so a new message is not shown. If the snackbar cannot be built
    // (IllegalStateException), a custom Toast is used instead.
    private void showLongToast(String text) {
        try {
            if (toast_snackBar == null) {

                toast_snackBar = Snackbar.make(findViewById(R.id.main), "", 3500);
                LayoutInflater inflater = getLayoutInflater();
                @SuppressLint("InflateParams") final View layout = inflater.inflate(R.layout.snackbar, findViewById(R.id.toast_layout_root));
                final View snackbarView = toast_snackBar.getView();
                // The built-in snackbar body is hidden and transparent, so only the inflated
                // custom layout appears.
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

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                snackbarView.setVisibility(View.INVISIBLE);
                                // Clearing the reference after the timeout allows the next message
                                // to create a new snackbar.
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });
                toast_snackBar.show();
            }
        } catch (IllegalStateException e) {
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.custom_toast_layout, findViewById(R.id.custom_toast_layout_id));

            TextView tv = layout.findViewById(R.id.text_view_id);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(text));
            }

            // Any earlier fallback toast is cancelled so messages do not queue up.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new android.widget.Toast(getApplicationContext());
            // Below API 30 the toast is placed at the top, matching the snackbar position.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            toast.setDuration(android.widget.Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    // Stores a calculation line with the 'TIM: ' prefix. When the table holds history_max × 10
    // rows, the oldest row is deleted. If that row has a comment and history_max is below 100, the
    // limit preference is raised instead, by 1 below 10 and otherwise by 10. Example: history_max
    // 5 becomes 6. This runs on the executor thread.
    private void updateHistory(StringBuilder line) {

        try {

            dh = new DatabaseHelper(this);

            if (dh.selectAll().size() == (history_max * 10)) {

                String ID = dh.selectFirstID();

                if (history_max < 100 && dh.selectComment(ID) != null) {

                    int hist = history_max;

                    if (hist < 10) {
                        hist++;
                    } else {
                        hist = hist + 10;
                    }

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor edit = prefs.edit();

                    edit.putString("prefs_list4", Integer.toString(hist));
                    edit.apply();

                } else {

                    String[] whereArgs = {ID};

                    dh.delete("id=?", whereArgs);
                }

            }

            dh.insert("<br />" + "TIM: " + line.toString());
            dh.close();

        } catch (Exception e) {
        }
    }

    // Turns the stopped time into hh:mm:ss before storing it with the current date. Example:
    // '5:3.2' becomes '00:05:03.2', and a plain '7.1' becomes '00:00:07.1'. The table is kept to
    // 50 rows by deleting the oldest one.
    private void updateStopwatchHistory() {
        String number_field = time;

        if (time.contains(":")) {

            String[] splits;

            splits = time.split(":");

            // More than three parts is not a stopwatch time, so nothing is stored.
            if (splits.length > 3) {
                return;
            }

            if (splits.length == 2) {

                String hours = splits[0];

                String mins = splits[1];

                if (hours.length() == 1) {
                    hours = "0" + hours;
                }

                if ((mins.contains(".") && (mins.substring(0, mins.indexOf(".")).length() == 1)) || (!mins.contains(".") && mins.length() == 1)) {
                    mins = "0" + mins;
                }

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

                if ((secs.contains(".") && (secs.substring(0, secs.indexOf(".")).length() == 1)) || (!secs.contains(".") && secs.length() == 1)) {
                    secs = "0" + secs;
                }

                number_field = hours + ":" + mins + ":" + secs;

            }

        } else {

            if ((number_field.contains(".") && (number_field.substring(0, number_field.indexOf(".")).length() == 1)) ||
                    (!number_field.contains(".") && number_field.length() == 1)) {

                number_field = "00:00:0" + number_field;

            } else {

                number_field = "00:00:" + number_field;

            }

        }

        history.setLength(0);

        String date;

        // The date uses the default short format of the platform.
        date = java.text.DateFormat.getInstance().format(new Date());

        history.append(date).append(" = ").append(number_field);

        try {

            dh = new DatabaseHelper(this);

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

    // Saves the entry state to the private preferences file. commit writes synchronously, so the
    // values are stored before the finish() or screen change that follows in the callers.
    private void writeInstanceState(Context context) {

        SharedPreferences mPrefs = context.getSharedPreferences(PREFERENCES_FILE, MODE_PRIVATE);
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

        ed.commit();

    }

    /**
     * This method is used to handle the selection of items in the navigation drawer
     *
     * @param id is the item selected
     */
    public void getMenuItems(int id) {

        // Choosing this screen only closes the drawer.
        if (id == R.id.time) {

            mDrawerLayout.closeDrawer(Gravity.LEFT);

        } else {

            // Any other item stops displays, clears the zone state and saves before MenuItems
            // opens the target. Choosing the stopwatch screen also cancels a running countdown.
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


    // Applies results from the screens opened here. Only results marked back_key 'notback' are
    // used. Each request code inserts a value or sets a mode, then saves state, because onResume
    // runs next and reloads the state from the preferences file.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            Bundle extras = intent.getExtras();

            if (extras == null) {
                return;
            }
            String inter = extras.getString("back_key");

            if (inter != null && inter.equals("notback")) {

                switch (requestCode) {

                    case HISTORY_RESULT:


                        // HISTORY_RESULT: a stored calculation result is added as a new operand.
                        String result = extras.getString("result");
                        if (result != null && !result.isEmpty() ) {
                            // A value cannot be joined to an operand that is being typed, so a
                            // message is shown instead.
                            if(number && !equals){
                                String link = getString(2131952843);
                                showLongToast(link);
                                return;
                            }
                            if (equals) {
                                doAllClear();
                            }

                            String which_calc = extras.getString("calc_type");
                             if(which_calc != null) {
                                 if(which_calc.equals("TIM")) {
                                     // History entries are stored as formatted HTML. The ×10
                                     // exponent markup becomes E and whitespace is removed, so the
                                     // value reads as an operand.
                                     result = result.replaceAll("×<small>10</small><sup><small>", "E")
                                             .replaceAll("</small></sup>", "").replaceAll("\\s","");

                                     if(result.contains(",")){
                                         Locale locale = Locale.getDefault();
                                         String loc = locale.getLanguage();

                                         if(loc.equalsIgnoreCase("ar")){
                                             Locale.setDefault(Locale.ENGLISH);
                                         }
                                         DecimalFormat df = new DecimalFormat("#,###.##");
                                         String dim = df.format(-1234.56);


                                         if(dim.equals("-1,234.56")){
                                             result = result.replaceAll(",", "");
                                         }else{

                                             result = replaceUnwanted(result);

                                         }
                                     }

                                    // Non-finite or empty values are not inserted.
                                    if(result.equals("Infinity") || result.equals("-Infinity") || result.equals("NaN") ||
                                            result.isEmpty() || result.equals("∞") || result.equals("-∞")){
                                        return;
                                    }

                                     calctext.append(result);

                                     number = true;
                                     operators = false;

                                     // Count the colons in the inserted time value
                                     if(result.contains(":")){
                                         int occurrences = (result.length() - result.replaceAll(":", "").length());
                                         colons = occurrences;

                                     }else{
                                         colons = 0;
                                     }

                                     writeInstanceState(this);

                                 }



                             }


                        }
                        break;

                    case CHOOSE_MEMORY:

                        // CHOOSE_MEMORY takes a saved memory value by id. A lookup failure of any kind
                        // ends the result handling without changing the expression.
                        String memory_id = extras.getString("memory_id");

                        try{
                            String memory_value ="";
                            dh = new DatabaseHelper(this);
                            memory_value = dh.selectTimeMemoryValue(memory_id);
                            dh.close();
                            // A stored expression with operators is wrapped so it acts as one
                            // operand. If it has its own groups, their # marks are removed first.
                            // Inside an open bracket it goes in as [ … ] (or as is, when it
                            // already has groups), otherwise as #[ … ]#.
                            if(memory_value.contains("~")){
                                if(memory_value.contains("#")){
                                    memory_value = memory_value.replaceAll("#","");
                                    if(openbrackets){
                                        calctext.append(memory_value);
                                    }else {
                                        calctext.append("#[").append(memory_value).append("]#");
                                        closedbrackets = true;
                                    }
                                }else{
                                    if(openbrackets){
                                        calctext.append("[");
                                        calctext.append(memory_value);
                                        calctext.append("]");
                                    }else {
                                        calctext.append("#[").append(memory_value).append("]#");
                                        closedbrackets = true;
                                    }
                                }

                            }else {
                                calctext.append(memory_value);
                            }
                            number = true;
                            operators = false;


                        writeInstanceState(this);
                        }catch(Exception e){
                            return;
                        }




                        break;

                    case FUNCTION_RESULT:
                        // The list position maps to function_type: 0→1, 1→2, 2→3, 3→6, 4→7, 5→5,
                        // 6→8, 7→9, 8→10 and 9→4.
                        int position = extras.getInt("position");
                        switch (position) {
                            case 0:
                                function_type = 1;
                                break;
                            case 1:
                                function_type = 2;
                                break;
                            case 2:
                                function_type = 3;
                                break;
                            case 3:
                                function_type = 6;
                                break;
                            case 4:
                                function_type = 7;
                                break;
                            case 5:
                                function_type = 5;
                                break;
                            case 6:
                                function_type = 8;
                                break;
                            case 7:
                                function_type = 9;
                                break;
                            case 8:
                                function_type = 10;
                                break;
                            case 9:
                                function_type = 4;
                                break;

                        }

                        writeInstanceState(this);


                        break;
                    case TIME_RESULT:
                        // type_position picks one of six zone arrays and country_position the
                        // entry in it. In each entry, the text after the first '_' is the zone id,
                        // and the text between '- ' and '_' is the place name.
                        int type_position = extras.getInt("type_position");
                        int country_position = extras.getInt("country_position");
                        switch (type_position) {
                            case 0:
                                String[] time_ids0 = getResources().getStringArray(2130903043);
                                time_id = time_ids0[country_position].substring(time_ids0[country_position].indexOf("_") + 1);
                                place = time_ids0[country_position].substring(time_ids0[country_position].indexOf("- ") + 2, time_ids0[country_position].indexOf("_")).trim();
                                break;
                            case 1:
                                String[] time_ids1 = getResources().getStringArray(2130903054);
                                time_id = time_ids1[country_position].substring(time_ids1[country_position].indexOf("_") + 1);
                                place = time_ids1[country_position].substring(time_ids1[country_position].indexOf("- ") + 2, time_ids1[country_position].indexOf("_")).trim();
                                break;
                            case 2:
                                String[] time_ids2 = getResources().getStringArray(2130903123);
                                time_id = time_ids2[country_position].substring(time_ids2[country_position].indexOf("_") + 1);
                                place = time_ids2[country_position].substring(time_ids2[country_position].indexOf("- ") + 2, time_ids2[country_position].indexOf("_")).trim();
                                break;
                            case 3:
                                String[] time_ids3 = getResources().getStringArray(2130903185);
                                time_id = time_ids3[country_position].substring(time_ids3[country_position].indexOf("_") + 1);
                                place = time_ids3[country_position].substring(time_ids3[country_position].indexOf("- ") + 2, time_ids3[country_position].indexOf("_")).trim();
                                break;
                            case 4:
                                String[] time_ids4 = getResources().getStringArray(2130903246);
                                time_id = time_ids4[country_position].substring(time_ids4[country_position].indexOf("_") + 1);
                                place = time_ids4[country_position].substring(time_ids4[country_position].indexOf("- ") + 2, time_ids4[country_position].indexOf("_")).trim();
                                break;
                            case 5:
                                String[] time_ids5 = getResources().getStringArray(2130903190);
                                time_id = time_ids5[country_position].substring(time_ids5[country_position].indexOf("_") + 1);
                                place = time_ids5[country_position].substring(time_ids5[country_position].indexOf("- ") + 2, time_ids5[country_position].indexOf("_")).trim();
                                break;
                        }

                        // time_got makes onResume start the live zone clock.
                        time_got = true;


                        writeInstanceState(this);
                        break;
                    // A time from stopwatch history is added as a new operand. It is ignored while
                    // an operand is being typed.
                    case STOPWATCHHISTORY_RESULT:

                        result = extras.getString("result");

                        if (result != null && !result.isEmpty() ) {

                            if(number && !equals){

                                return;
                            }
                            if (equals) {
                                doAllClear();
                            }


                                calctext.append(result);
                                // A stopwatch time still shown is dropped, so a following operator
                                // does not insert it a second time.
                                if (!time.isEmpty()) {
                                    time = "";
                                tv.setGravity(Gravity.RIGHT);
                                }
                                number = true;
                                operators = false;

                                writeInstanceState(this);
                        }


                        break;
                    case TIME_RESULT1:
                        // This repeats the parsing in case TIME_RESULT. Here specific_time_got is set, so
                        // onResume calls doSpecific_time rather than doCurrent_time.
                        int type_position2 = extras.getInt("type_position");
                        int country_position2 = extras.getInt("country_position");
                        switch (type_position2) {
                            case 0:
                                String[] time_ids0 = getResources().getStringArray(2130903043);
                                time_id = time_ids0[country_position2].substring(time_ids0[country_position2].indexOf("_") + 1);
                                place = time_ids0[country_position2].substring(time_ids0[country_position2].indexOf("- ") + 2, time_ids0[country_position2].indexOf("_")).trim();
                                break;
                            case 1:
                                String[] time_ids1 = getResources().getStringArray(2130903054);
                                time_id = time_ids1[country_position2].substring(time_ids1[country_position2].indexOf("_") + 1);
                                place = time_ids1[country_position2].substring(time_ids1[country_position2].indexOf("- ") + 2, time_ids1[country_position2].indexOf("_")).trim();
                                break;
                            case 2:
                                String[] time_ids2 = getResources().getStringArray(2130903123);
                                time_id = time_ids2[country_position2].substring(time_ids2[country_position2].indexOf("_") + 1);
                                place = time_ids2[country_position2].substring(time_ids2[country_position2].indexOf("- ") + 2, time_ids2[country_position2].indexOf("_")).trim();
                                break;
                            case 3:
                                String[] time_ids3 = getResources().getStringArray(2130903185);
                                time_id = time_ids3[country_position2].substring(time_ids3[country_position2].indexOf("_") + 1);
                                place = time_ids3[country_position2].substring(time_ids3[country_position2].indexOf("- ") + 2, time_ids3[country_position2].indexOf("_")).trim();

                                break;
                            case 4:
                                String[] time_ids4 = getResources().getStringArray(2130903246);
                                time_id = time_ids4[country_position2].substring(time_ids4[country_position2].indexOf("_") + 1);
                                place = time_ids4[country_position2].substring(time_ids4[country_position2].indexOf("- ") + 2, time_ids4[country_position2].indexOf("_")).trim();

                                break;
                            case 5:
                                String[] time_ids5 = getResources().getStringArray(2130903190);
                                time_id = time_ids5[country_position2].substring(time_ids5[country_position2].indexOf("_") + 1);
                                place = time_ids5[country_position2].substring(time_ids5[country_position2].indexOf("- ") + 2, time_ids5[country_position2].indexOf("_")).trim();
                                break;
                        }

                        // specific_time_got makes onResume run doSpecific_time instead of the live
                        // clock.
                        specific_time_got = true;

                        writeInstanceState(this);

                        break;

                    default:

                        // Other screens pass back their source. When the user came straight from
                        // the scientific screen, this screen also finishes and forwards the
                        // extras, so the chain of screens closes.
                        inter = extras.getString("source");
                        if (inter != null && inter.equals("direct")) {

                            Intent in = new Intent();
                            in.putExtras(extras);
                            setResult(RESULT_OK, in);
                            finish();
                        }

                }
            }
        }
    }



    // Only setup that does not depend on the layout happens here. An interstitial may be shown,
    // the font, vibration helper and caller source are set, and the result bundle is marked
    // 'notback'. The layout itself is built in onStart, so it follows changed settings each time
    // the screen becomes visible.
    @Override
    public  void onCreate(Bundle savedInstanceState) {

        try {
            // The ads library volume is set to 0 before the interstitial is shown.
            if (Check4Ads.doCheck4Ads(this)) {
                MobileAds.setAppVolume(0.0f);


                InterstitialAd adManager = AdManager.getAd();
                adManager.show(this);
            }
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);

        roboto = ResourcesCompat.getFont(this, 2131296259);

        vb = new Vibration(this);
        context = this;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            if (extras.getString("from") != null) {
                sourcepoint = extras.getString("from");
            }

        }
        doTestFunctions();
        // back_key 'notback' marks results from normal navigation; onActivityResult checks for the
        // same value.
        bundle.putString("back_key", "notback");
    }

    // Mono themes use dark or light versions of the two menu icons, and the timer item is removed
    // on this screen.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(2131689473, menu);

        if (design > 20) {


            if (design == 22 || (design > 37  && design < 44)) {

                menu.getItem(1).setIcon(ContextCompat.getDrawable(this, 2131230986));

                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, 2131230981));
            } else {

                menu.getItem(1).setIcon(ContextCompat.getDrawable(this, 2131230985));

                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, 2131230980));
            }
        }

        menu.removeItem(R.id.timerMenu);

        return true;
    }


    // Removes and destroys the banner, then releases the click player and restores the music
    // volume that the touch listener raised.
    @Override
    protected void onDestroy() {
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {

                parent.removeView(adView);
            }
            adView.destroy();
        }
        super.onDestroy();
        if(click) {
        if (mp != null) {
            mp.release();
            mp = null;
        }

            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if(userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }

        }
    }

    // Only predictions scoring above 1.0 count. Before switching screens the periodic display is
    // stopped and state saved. left_right goes forward in the swipe order and right_left returns
    // to the caller.
    @Override
    public void onGesturePerformed(GestureOverlayView view, Gesture gesture) {
        if (swiping) {

            ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
            if (!predictions.isEmpty()) {
                Prediction prediction = predictions.get(0);
                if (prediction.score > 1.0) {

                    if (handler != null) {
                        handler.removeCallbacks(runnable);
                        runnable = null;
                        handler = null;
                    }
                    lastindex = 10;
                    time = "";
                    String action = prediction.name;
                    the_expression = "";
                    writeInstanceState(this);
                    if ("left_right".equals(action)) {
                        doForwardActivity();
                    } else if ("right_left".equals(action)) {
                        doReturnActivity();

                    }
                }
            }
        }

    }

    // Back is tracked on key down and handled on key up, so a cancelled press does not call
    // onBackKeyPressed.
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
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemid = item.getItemId();
        getMenuItems(itemid);

        return super.onOptionsItemSelected(item);
    }

    // Pauses the banner and restores the music volume. The current full-screen, autorotate and
    // menu settings are stored as the 'previous' values and saved; onStart compares them to decide
    // whether to recreate the activity.
    @Override
    protected void onPause() {

        if (adView != null) {
            adView.pause();
        }

        super.onPause();

        if(click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if(userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }

        }
        previous_full_screen = full_screen;
        previous_autorotate = autorotate;
        previous_include_more_calcs = include_more_calcs;
        writeInstanceState(this);
    }

    // Reloads state and preferences, then redraws for the active mode. Date functions show the
    // entry or a format hint for the type and date order. A chosen zone starts the clock or the
    // converted-time display, and a running countdown is started again for the time left.
    // Otherwise the expression is redrawn, as 'expression = result' after equals.
    @Override
    protected void onResume() {


        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        // If nothing has been saved yet, defaults are used.
        if (!readInstanceState(TimeCalculate.this)) {
            setInitialState();

        }
        getPrefs();

        if(function_type > 0){
            tv.setGravity(Gravity.CENTER);
            if(calctext.length() > 0){

                tv.setText(calctext.toString());

            }else{



                // Format hints are chosen by function type and date order. An unknown date order
                // returns without drawing.
                String format = "";

                switch (function_type) {
                    case 1:

                        switch (date_format) {
                            case 1:

                                format = getString(2131952183);
                                break;
                            case 2:

                                format = getString(2131952184);
                                break;
                            case 3:

                                format = getString(2131952185);
                                break;
                            default:

                                return;
                        }

                        break;
                    case 5:
                        switch (date_format) {
                        case 1:

                            format = getString(2131952189);
                            break;
                        case 2:

                            format = getString(2131952190);
                            break;
                        case 3:

                            format = getString(2131952191);
                            break;
                        default:

                            return;
                    }
                        break;
                    case 6:
                    case 7:
                        switch (date_format) {
                            case 1:

                                format = getString(2131952186);
                                break;
                            case 2:

                                format = getString(2131952187);
                                break;
                            case 3:

                                format = getString(2131952188);
                                break;
                            default:

                                return;
                        }
                            break;

                    case 2:
                    case 3:
                        switch (date_format) {
                            case 1:

                                format = getString(2131952206);
                                break;
                            case 2:

                                format = getString(2131952207);
                                break;
                            case 3:

                                format = getString(2131952208);
                                break;
                            default:

                                return;
                        }

                        break;
                    case 4:
                        switch (date_format) {
                            case 1:

                                format = getString(2131951837);
                                break;
                            case 2:

                                format = getString(2131951838);
                                break;
                            case 3:

                                format = getString(2131951839);
                                break;
                            default:

                                return;
                        }

                        break;

                    // Type 8 takes one number, so its hint does not depend on the date order.
                    // French drops the commas from it.
                    case 8:

                        Locale locale = Locale.getDefault();
                        String loc = locale.getLanguage();

                        if(loc.equalsIgnoreCase("fr")){
                            format = getString(2131952687);
                            format = format.replace(",", "");
                        }else{
                        format = getString(2131952687);
                        }
                        break;
                    case 9:
                        switch (date_format) {
                            case 1:

                                format = getString(2131952192);
                                break;
                            case 2:

                                format = getString(2131952193);
                                break;
                            case 3:

                                format = getString(2131952194);
                                break;
                            default:

                                return;
                        }

                        break;
                    case 10:
                        switch (date_format) {
                            case 1:

                                format = getString(2131954658);
                                break;
                            case 2:

                                format = getString(2131954659);
                                break;
                            case 3:

                                format = getString(2131954660);
                                break;
                            default:

                                return;
                        }

                        break;
                    default:


                        return;


                }

                setOutputTexts(format);
            }
        }else{

            if(!started){
                if(time_got) {
                    try {
                        doCurrent_time();
                    }catch(Exception e){
                    }
                }else {
                    if(specific_time_got) {
                        try {
                            doSpecific_time();
                        }catch(Exception e){
                        }
                        }else {
                    if(timerset){

                        // Time left is startTime minus the time elapsed since start_time. Example:
                        // a 300000 ms countdown started 120000 ms ago goes on with 180000 ms.
                        long clock = SystemClock.elapsedRealtime()-start_time;

                            long bal = startTime-clock;

                            if(bal > 0) {
                                tv.setGravity(Gravity.CENTER);
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                countDownTimer = new MyCountDownTimer(bal, interval);
                                start_time = SystemClock.elapsedRealtime();
                                countDownTimer.start();
                                timerset = true;

                            }else{

                                // A countdown that ran out while the screen was away is cleared
                                // completely.
                                timerset = false;
                                timer = false;
                                startTime = 0;
                                interval = 0;
                                doAllClear();
                            }

                    }else{

                    if (calctext.length() > 0) {

                        if (!edit_mode) {

                            // After equals, calctext holds only the result, so the_expression is
                            // put in front for display and calctext is then restored to the bare
                            // result.
                            if (equals && !the_expression.isEmpty()) {
                                String result = calctext.toString();
                                calctext.setLength(0);
                                calctext.append(the_expression);
                                calctext.append("~=~");
                                calctext.append(result);
                                setOutputTexts();
                                calctext.setLength(0);
                                calctext.append(result);
                            } else {

                                setOutputTexts();
                            }

                        } else {

                            // A saved edit state that cannot be drawn clears the entry.
                            try {
                                setOutputTexts();
                            }catch(Exception e){
                                doAllClear();
                            }
                        }
                    }
                }
                }

            }
            }else{

                // While the stopwatch runs, the last time it showed is drawn here.
                tv.setGravity(Gravity.CENTER);
                tv.setText(time);
            }

            }

    }

    // Builds the whole screen each time it becomes visible. It restores state and preferences,
    // recreates the activity when full screen, autorotate or the menu set changed, and fixes the
    // orientation. It then inflates the portrait or landscape layout, sets navigation, fonts,
    // output size and key references, and registers a layout listener that sizes the keypad once
    // the real height is known.
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onStart() {
        super.onStart();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // detect the Spanish Moto G XT1032, which gets a smaller text size
        try {
            if (Build.MANUFACTURER.equalsIgnoreCase("motorola") && Build.MODEL.equalsIgnoreCase("XT1032")
                    && (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) && (Locale.getDefault().getCountry().equalsIgnoreCase("es"))) {
                moto_g_XT1032 = true;
            }
        } catch (Exception e) {
            // do nothing
        }

        // set default values
        boolean check = readInstanceState(this);
        // No saved state means defaults.
        if (!check) {
            setInitialState();
        }
        getPrefs();

        // set full screen mode
        boolean restart = false;
        if (full_screen != previous_full_screen) {
            previous_full_screen = full_screen;
            restart = true;
        }

        // if include more calcs changes
        if (!include_more_calcs.equals(previous_include_more_calcs)) {
            previous_include_more_calcs = include_more_calcs;
            restart = true;
        }

        // if autorotate changes
        if (autorotate != previous_autorotate) {
            previous_autorotate = autorotate;
            restart = true;
        }
        // doMakeNewActivity finishes and restarts the activity. State is saved first so that the
        // new instance picks up the entry.
        if (restart) {
            writeInstanceState(this);
            doMakeNewActivity();
        }

        // set landscape or portrait
        if (!autorotate) {
            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            // With autorotate, landscape follows the current screen shape instead of the
            // preference.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            if (width > height) {
                landscape = true;
            } else {
                landscape = false;
            }
        }

        if (full_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // set always on
        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        int layout;
        if (landscape) {
            layout = R.layout.activity_time_calculate_landscape;
        } else {
            layout = R.layout.activity_time_calculate;
        }

        setContentView(layout);

        // no ads within 48 hours of the stored ad time
        try {
            dh = new DatabaseHelper(this);
            String adtime = dh.selectAdTime();
            if (!adtime.isEmpty()) {
                DateTime bl_time = new DateTime();
                if (Hours.hoursBetween(DateTime.parse(adtime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")), bl_time).getHours() <= 48) {
                    noAds = true;
                }
            }
            dh.close();
        } catch (Exception e) {
            // do nothing
        }

        // The toolbar version depends on whether ads are shown.
        if (!noAds) {
            AddToolbar.doToolbarWithAds(this, this.design, layout_values);
        } else {
            AddToolbar.doToolbar(this, this.design, layout_values);
        }

        // set navigation drawer
        setUpNavigation();
        setDrawerNav();

        // sets division sign
        if (divider) { // true = "/"
            division_sign = "/";
        } else {
            division_sign = "\u00F7";
        }

        // set swiping for all buttons
        if (swiping) {
            // If the gesture file cannot be loaded, the screen finishes.
            mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
            if (!mLibrary.load()) {
                finish();
            }

            GestureOverlayView gestures = findViewById(R.id.gestures);
            gestures.addOnGesturePerformedListener(this);
        }

        // check whether talkback is active
        try {
            AccessibilityManager am = (AccessibilityManager) this.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // TalkBack is detected by touch exploration being on, and it changes only the window
            // title.
            if ((am != null) && am.isEnabled() && am.isTouchExplorationEnabled()) {
                talkback = true;
            }
        } catch (Exception e) {
            // do nothing
        }

        // set the title for talkback
        if (talkback) {
            this.setTitle(getString(R.string.app_name) + " " + getString(R.string.time_title));
        }

        // get Textviews
        header = findViewById(R.id.header);
        header.setTypeface(roboto);
        tv = findViewById(R.id.textView);
        tv.setTypeface(roboto);

        // set listeners
        tv.setOnLongClickListener(btn3Listener);
        tv.setOnTouchListener(tvOnTouchLister);

        // The output scrolls inside itself, and setClickable(false) keeps taps going to the touch
        // and long-click listeners.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv.setClickable(false);
        // remove margins
        if (design > 20 || custom_mono) {
            ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).setMargins(0, 0, 0, 0);
        }

        // The size class chooses default text sizes and is passed to doLayoutSize.
        screensize = Screensize.getSize(this);

        float scaleD = getResources().getDisplayMetrics().density;

        // get and set the text size
        String float_temp;
        float font_size = 0.0f;
        // Default output text sizes by size class are 20, 25 (19 on the flagged device), 30 and 50
        // dp; a size stored in the database replaces them. The catch applies the same defaults if
        // the read fails.
        try {
            dh = new DatabaseHelper(this);
            if (screensize < 4) {
                float_temp = "20";
            } else if (screensize == 4) {
                if (moto_g_XT1032) {
                    float_temp = "19";
                } else {
                    float_temp = "25";
                }
            } else if (screensize == 5) {
                float_temp = "30";
            } else {
                float_temp = "50";
            }
            float_temp = dh.selectTextsize(float_temp);
            font_size = Float.parseFloat(float_temp);
            dh.close();
        } catch (Exception e) {
            if (font_size == 0.0f) {
                if (screensize < 4) {
                    float_temp = "20";
                } else if (screensize == 4) {
                    if (moto_g_XT1032) {
                        float_temp = "19";
                    } else {
                        float_temp = "25";
                    }
                } else if (screensize == 5) {
                    float_temp = "30";
                } else {
                    float_temp = "50";
                }
                font_size = Float.parseFloat(float_temp);
            }
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, font_size);

        // set the header text size for screen sizes 4 and 5
        if (screensize == 4 || screensize == 5) {
            if (moto_g_XT1032) {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            } else {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            }
        }

        // The output height holds a fixed number of lines: 3.5 in landscape and 5 in portrait,
        // times the font size in px. On smaller screens it is also scaled by height_ratio × 0.85.
        // Example: 25 dp at density 2 in portrait gives 250 px.
        if (screensize < 5 && height_ratio > 1) {
            if (landscape) {
                tv.setMinHeight((int) Math.floor(height_ratio * font_size * 0.85f * scaleD * 3.5f));
                tv.setMaxHeight((int) Math.floor(font_size * height_ratio * 0.85f * scaleD * 3.5f));
            } else {
                tv.setMinHeight((int) Math.floor(height_ratio * font_size * 0.85f * scaleD * 5.0f));
                tv.setMaxHeight((int) Math.floor(font_size * height_ratio * 0.85f * scaleD * 5.0f));
            }
        } else {
            if (landscape) {
                tv.setMinHeight((int) Math.floor(font_size * scaleD * 3.5f));
                tv.setMaxHeight((int) Math.floor(font_size * scaleD * 3.5f));
            } else {
                tv.setMinHeight((int) Math.floor(font_size * scaleD * 5.0f));
                tv.setMaxHeight((int) Math.floor(font_size * scaleD * 5.0f));
            }
        }

        // Date functions and the stopwatch centre the output, and arithmetic right-aligns it.
        if (function_type > 0 || started) {
            tv.setGravity(Gravity.CENTER);
        } else {
            tv.setGravity(Gravity.RIGHT);
        }

        // get buttons ids
        timelayoutbutton = new Button[25];

        // doLayoutSize relies on these indices: 18 is divide, 21 the point, 23 and 24 the keys
        // with smaller text, and 3–5 and 19–22 the keys stretched in mono themes.
        timelayoutbutton[0] = findViewById(R.id.addto_right_angle_button1);
        timelayoutbutton[0].setContentDescription(getString(R.string.time0));
        timelayoutbutton[1] = findViewById(R.id.addto_right_angle_button2);
        timelayoutbutton[1].setContentDescription(getString(R.string.time1));
        timelayoutbutton[2] = findViewById(R.id.seconds_button1);
        timelayoutbutton[2].setContentDescription(getString(R.string.time2));
        timelayoutbutton[3] = findViewById(R.id.seconds_button2);
        timelayoutbutton[3].setContentDescription(getString(R.string.time3));
        timelayoutbutton[4] = findViewById(R.id.arrow_right_button1);
        timelayoutbutton[4].setContentDescription(getString(R.string.time4));
        timelayoutbutton[5] = findViewById(R.id.arrow_right_button2);
        timelayoutbutton[5].setContentDescription(getString(R.string.time5));
        timelayoutbutton[6] = findViewById(R.id.clear_button);
        timelayoutbutton[6].setContentDescription(getString(R.string.time6));
        timelayoutbutton[7] = findViewById(R.id.seven_button);
        timelayoutbutton[8] = findViewById(R.id.eight_button);
        timelayoutbutton[9] = findViewById(R.id.nine_button);
        timelayoutbutton[10] = findViewById(R.id.four_button);
        timelayoutbutton[11] = findViewById(R.id.five_button);
        timelayoutbutton[12] = findViewById(R.id.six_button);
        timelayoutbutton[13] = findViewById(R.id.times_button);
        timelayoutbutton[13].setContentDescription(getString(R.string.time_d));
        timelayoutbutton[14] = findViewById(R.id.minus_button);
        timelayoutbutton[14].setContentDescription(getString(R.string.time_e));
        timelayoutbutton[15] = findViewById(R.id.one_button);
        timelayoutbutton[16] = findViewById(R.id.two_button);
        timelayoutbutton[17] = findViewById(R.id.three_button);
        timelayoutbutton[17].setContentDescription(getString(R.string.time_h));
        timelayoutbutton[18] = findViewById(R.id.divide_button);
        timelayoutbutton[18].setContentDescription(getString(R.string.time_i));
        timelayoutbutton[19] = findViewById(R.id.zero_button);
        timelayoutbutton[20] = findViewById(R.id.plus_button);
        timelayoutbutton[21] = findViewById(R.id.point_button);
        timelayoutbutton[21].setContentDescription(getString(R.string.time_l));
        timelayoutbutton[22] = findViewById(R.id.equals_button);
        timelayoutbutton[22].setContentDescription(getString(R.string.time_m));
        timelayoutbutton[23] = findViewById(R.id.functions_button);
        timelayoutbutton[24] = findViewById(R.id.world_time_button);

        // set listeners
        timelayoutbutton[4].setOnLongClickListener(myLongClickHandler);
        // Long presses go to the bracket keys, plus, point and equals; the handler acts on all of
        // these except plus.
        timelayoutbutton[5].setOnLongClickListener(myLongClickHandler);
        timelayoutbutton[20].setOnLongClickListener(myLongClickHandler);
        timelayoutbutton[21].setOnLongClickListener(myLongClickHandler);
        timelayoutbutton[22].setOnLongClickListener(myLongClickHandler);

        mylayoutbutton = findViewById(R.id.timep);

        // Themes above 17 use even margins: layout_values[16] dp for the custom theme, 0 for mono
        // themes and 3 dp otherwise.
        if (design > 17) {
            // remove button padding
            int mh_value;
            if (design == 18) {
                mh_value = Integer.parseInt(layout_values[16]);
            } else if (design > 20) {
                mh_value = 0;
            } else {
                mh_value = 3;
            }
            // Each margin value goes through Utils.dpToPixels before it is applied.
            mh_value = Utils.dpToPixels(this, mh_value);
            for (Button button1 : timelayoutbutton) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) button1.getLayoutParams();
                lp.setMargins(mh_value, mh_value, mh_value, mh_value);
                button1.setLayoutParams(lp);
                button1.setPadding(0, 0, 0, 0);
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mylayoutbutton.getLayoutParams();
            lp.setMargins(mh_value, mh_value, mh_value, mh_value);
            mylayoutbutton.setLayoutParams(lp);
        } else {
            for (Button button1 : timelayoutbutton) {
                button1.setPadding(0, 0, 0, 0);
            }
        }
        // The ANS/DEL cell gets no padding, so its two halves fill it.
        mylayoutbutton.setPadding(0, 0, 0, 0);


        // get buttons ids
        timerlayoutbutton = new ImageButton[2];

        timerlayoutbutton[0] = findViewById(R.id.timer_button);
        timerlayoutbutton[0].setContentDescription(getString(R.string.timer));
        timerlayoutbutton[1] = findViewById(R.id.stopwatch_button);
        timerlayoutbutton[1].setContentDescription(getString(R.string.time_equal));

        // set listeners
        timerlayoutbutton[0].setOnLongClickListener(myLongClickHandler);

        // The two image keys get the same margins as the text keys.
        if (design > 17) {
            // remove button padding
            int mh_value;
            if (design == 18) {
                mh_value = Integer.parseInt(layout_values[16]);
            } else if (design > 20) {
                mh_value = 0;
            } else {
                mh_value = 3;
            }
            mh_value = Utils.dpToPixels(this, mh_value);
            for (ImageButton imageButton : timerlayoutbutton) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageButton.getLayoutParams();
                lp.setMargins(mh_value, mh_value, mh_value, mh_value);
                imageButton.setLayoutParams(lp);
                imageButton.setPadding(0, 0, 0, 0);
            }
        } else {
            for (ImageButton imageButton : timerlayoutbutton) {
                imageButton.setPadding(0, 0, 0, 0);
            }
        }

        // load ads
        if (!noAds) {
            // Ads are set up only when noAds is false.
            doAdBackground();
            doFetchAd();
        }

        LinearLayout test = findViewById(R.id.LinearMain);

        // A listener from an earlier onStart is removed first, so the keypad is not sized twice
        // for each layout change.
        if (mOnLayoutChangeListener != null) {
            try {
                test.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            } catch (Exception e) {
                // do nothing
            }
            mOnLayoutChangeListener = null;
        }

        // Layout change listener on the main container. The keypad is sized only after a real
        // layout exists, because display_size depends on the measured heights of the output and
        // the header.
        mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
                    View v,
                    int newLeft,
                    int newTop,
                    int newRight,
                    int newBottom,
                    int oldLeft,
                    int oldTop,
                    int oldRight,
                    int oldBottom) {
                // only react when the layout bounds have changed
                if ((newLeft == oldLeft) && (newTop == oldTop)
                        && (newRight == oldRight)
                        && (newBottom == oldBottom)) {
                    // Nothing changes when the bounds are the same.
                    return;
                }

                // A one-shot global layout listener reads the heights after layout. display_size
                // is the container height minus the output, the header and 6 dp (8 dp in
                // landscape). Example: 1800 − 500 − 100 − 12 = 1188 px at density 2.
                test.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                int height = test.getHeight(); // total height of window/view
                                int adjust = 6;
                                if (landscape) {
                                    adjust = 8;
                                }
                                display_size = height - (tv.getHeight()) - (header.getHeight()) - ((int) Math.floor(adjust * scaleD));

                                doLayoutSize(screensize);

                                // The freshly inflated bracket keys need the cursor labels again
                                // when edit mode was restored from saved state.
                                if (edit_mode) {
                                    doSetForEditMode();
                                }

                                // The listener removes itself, so the next sizing happens only on
                                // the next bounds change.
                                test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
            }
        };

        test.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    // Dismisses any message so it does not outlive the screen. Both references are cleared, so the
    // next message creates a new one.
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

    // Countdown built on the platform CountDownTimer. Each tick shows the time left as mm:ss. At
    // the end it plays the default notification sound, clears the timer flags and saves state, so
    // a later resume does not start it again.
    public class MyCountDownTimer extends CountDownTimer {

        MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The alarm is played in a try block, so a missing ringtone does not stop the flags
            // from being cleared.
            tv.setText(getMyString(R.string.Time_up));

            // ALARM !!!
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                // alarm not played
            }


            timerset = false;
            timer = false;

            doWritestate();
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onTick(long millisUntilFinished) {
            // Example: 125400 ms left gives 125 s, shown as '02:05'.
            long seconds_elapsed = millisUntilFinished / 1000;
            minutes = Long.toString((seconds_elapsed) / 60);
            if (minutes.length() == 1) {
                minutes = "0" + minutes;
            }
            seconds = Long.toString((seconds_elapsed) % 60);
            if (seconds.length() == 1) {
                seconds = "0" + seconds;
            }

            tv.setText(minutes + ":" + seconds);
        }
    }

}
