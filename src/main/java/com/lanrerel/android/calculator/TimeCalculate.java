package com.lanrerel.android.calculator;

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

import t0.h_2;

@SuppressLint({"ClickableViewAccessibility", "ApplySharedPref", "SetTextI18n", "CutPasteId", "RtlHardcoded"})
public class TimeCalculate extends androidx.appcompat.app.d_2
        implements GestureOverlayView.OnGesturePerformedListener {
    private Context context;

    public static final int HISTORY_RESULT = 1;
    public static final int CHOOSE_MEMORY = 2;
    public static final int FUNCTION_RESULT = 3;
    public static final int TIME_RESULT = 4;
    public static final int STOPWATCHHISTORY_RESULT = 5;
    public static final int TIME_RESULT1 = 6;

    // Upper end of the soundVolume scale that the click-volume formula works on.
    private final static int MAX_VOLUME = 100;
    CountDownTimer countDownTimer;
    Handler handler;
    Runnable runnable;

    String[] layout_values;
    String[] swipe_order;

    public static final String PREFERENCES_FILE = "TimeCalculatePrefs";
    x4.b_2 start;
    TextView tv;
    TextView header;
    NavigationView mNavigationView;
    DatabaseHelper dh;
    Button[] timelayoutbutton;
    ImageButton[] timerlayoutbutton;
    Typeface roboto;
    private GestureLibrary mLibrary;
    private DrawerLayout mDrawerLayout;
    StringBuilder calctext = new StringBuilder();
    StringBuilder history = new StringBuilder();
    String previous_result = "";
    String division_sign = "÷";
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
    String minutes = "";
    String seconds = "";
    MediaPlayer mp;
    long start_time = 0;
    long startTime = 0;
    long interval = 0;
    String point = ".";
    int display_size = 0;
    int screensize = 0;
    int design = 19;
    int vibration = 3;
    int decimals = 4;
    int history_max = 1;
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
    String sourcepoint = "";
    int count = 0;
    String age = "";
    int lastindex = 10;
    boolean started = false;
    String time = "";
    String new_time = "";
    String time_id = "";
    String place = "";
    boolean time_got = false;
    boolean specific_time_got = false;
    boolean time_showing = false;
    boolean specific_time_showing = false;
    boolean moto_g_XT1032 = false;
    boolean toggled = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean ans_made = false;
    boolean equals_repeat = false;
    boolean edit_first_time = false;
    String the_expression = "";
    float height_ratio = 1;
    boolean click = false;
    private h_2 adView;
    private Toast toast = null;
    Snackbar toast_snackBar;
    AudioManager mAudioManager;
    boolean was_clicked = false;
    int soundVolume = 50;
    boolean userVolumeChanged = false;
    int userVolume;
    boolean noAds = true;
    private View.OnLayoutChangeListener mOnLayoutChangeListener;

    // Gives touch feedback (vibration and click sound) on press. It returns false, so the same
    // touch still reaches the button's click and long-click listeners.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Only the first ACTION_DOWN until the next ACTION_UP gives feedback. Repeated
                // down events during one press do not vibrate or click again.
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
                        if (!(mAudioManager.isMusicActive())) {
                            // The user's music volume is read only once, before the first change.
                            // Later clicks do not overwrite the saved value with the already
                            // maximised level.
                            if (!userVolumeChanged) {
                                // get the user's volume
                                userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                // maximize music volume
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0 /* flags */);
                                userVolumeChanged = true;
                            }
                        }
                        // The previous player is stopped and released before a new one is created,
                        // so rapid taps do not leave MediaPlayer instances holding resources.
                        if (mp != null) {
                            if (mp.isPlaying()) {
                                mp.stop();
                            }
                            mp.reset();
                            mp.release();
                            mp = null;
                        }
                        mp = MediaPlayer.create(context, R.raw.click_01);
                        // Logarithmic fade so the click loudness follows perceived loudness rather
                        // than the raw slider value. With soundVolume 50: log(50)/log(100) ≈
                        // 0.849, so the player volume is about 0.151. With soundVolume 0 the ratio
                        // is 1 and the volume is 0.
                        double log1 = Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME);
                        float volume = (float) (1 - log1);
                        mp.setVolume(volume, volume);
                        mp.start();

                    }
                }
            }
            // Cancels a vibration that is still running from the press, but only in the mode that
            // vibrates on press.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if (vibration_mode && !vibrate_after) {
                    vb.doCancelVibration();
                }
            }
            return false;
        }
    };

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
                // In edit mode with swap_arrows set, a short press moves the cursor and a long
                // press enters brackets. Otherwise the roles are reversed.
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
            } else if (v.getId() == R.id.divide_button) {
                doOperator(1);
            } else if (v.getId() == R.id.two_button) {
                doNumber(2);
            } else if (v.getId() == R.id.three_button) {
                doNumber(3);
            } else if (v.getId() == R.id.times_button) {
                doOperator(3);
            } else if (v.getId() == R.id.minus_button) {
                doOperator(4);
            } else if (v.getId() == R.id.one_button) {
                doNumber(1);
            } else if (v.getId() == R.id.zero_button) {
                doNumber(0);
            } else if (v.getId() == R.id.point_button) {
                doDecimalpoint();
            } else if (v.getId() == R.id.plus_button) {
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
            // Posted so that it runs after the text has been laid out. getLayout() can be null
            // before that, which is why it sits in a try block.
            try {
                // Scroll to the very bottom
            tv.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Scroll so that the last line is at the bottom of the view. When the text
                        // fits, scroll back to the top.
                        int y = tv.getLayout().getLineTop(tv.getLineCount()) - tv.getHeight();
                        if (y > 0) {
                            tv.scrollTo(0, y);
                        } else {
                            tv.scrollTo(0, 0);
                        }
                        // In vibrate-after mode, the vibration comes once the action has finished,
                        // not on the press.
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

    // Returning true consumes the long press, so the matching short-click action does not also
    // fire.
    private final View.OnLongClickListener myLongClickHandler = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.arrow_right_button1) {
                // Outside edit mode, a long press on the arrow/bracket keys does nothing.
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
    private final View.OnLongClickListener btn3Listener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A long press on this button switches edit mode.
            if (v.getId() == R.id.equals_button2) {
                doEditMode();
            }
            return true;
        }
    };
    // In edit mode, moves the cursor to the tapped spot by splitting the expression into calctext
    // (before the cursor) and after_cursor. The first tap after entering edit mode only clears
    // edit_first_time and does not move the cursor.
    private final View.OnTouchListener tvOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    if (!edit_mode || edit_first_time) {
                        if (edit_mode) {
                            edit_first_time = false;
                        }
                    } else {
                        // Move the cursor to the touched position
                        Layout layout = tv.getLayout();
                        float x = event.getX();
                        float y = event.getY();
                        int line = layout.getLineForVertical((int) (y + tv.getScrollY()));
                        float lineOffset = x + tv.getScrollX();
                        int offset = layout.getOffsetForHorizontal(line, lineOffset);
                        String text = tv.getText().toString();
                        // Clamp to the last visible character so that substring(0, offset + 1)
                        // stays in range.
                        if (offset >= text.length()) {
                            offset = text.length() - 1;
                        }
                        String text2 = text.substring(0, offset + 1);
                        // Displayed signs are shorter than the "plus"/"minus" markers in calctext
                        int though = 0;
                        if (!text2.isEmpty()) {
                            if (text2.contains("‖")) {
                                though = -1;
                            }
                            // Each displayed '+' is stored as "plus" (three characters longer) and
                            // each '-' as "minus" (four longer). For example, a tap on "3" in
                            // "2+3" gives offset 2 + 3 = 5, which splits "2plus3" into "2plus" and
                            // "3".
                            for (int i = 0; i < text2.length(); i++) {
                                if (text2.charAt(i) == '+') {
                                    though += 3;
                                } else if (text2.charAt(i) == '-') {
                                    though += 4;
                                }
                            }
                        }
                        offset = offset + though;
                        int justify = 1;
                        String text3 = calctext.toString() + after_cursor;
                        // Keeps at least one character after the cursor, or clamps to the last one
                        // when the mapping overshoots.
                        if (offset == text3.length()) {
                            offset = offset - 1;
                        }
                        if (offset > text3.length()) {
                            offset = text3.length() - 1;
                        }
                        // The cursor is never put before the first character. Offset 0 or less
                        // becomes 1.
                        if (offset <= 0) {
                            offset = justify;
                        }

                        calctext.setLength(0);
                        calctext.append(text3.substring(0, offset));
                        after_cursor = text3.substring(offset);
                        if (calctext.length() > 0) {
                            // A trailing "¿" or "$" marker stays attached to the content that
                            // follows it, so it is moved across the cursor.
                            if (calctext.substring(calctext.length() - 1).equals("¿")
                                    || calctext.substring(calctext.length() - 1).equals("$")) {
                                after_cursor = calctext.substring(calctext.length() - 1, calctext.length())
                                        + after_cursor;
                                calctext.delete(calctext.length() - 1, calctext.length());
                            }
                        }
                         if (calctext.length() > 0) {
                        // A "~" directly before a sign or operator marker moves to the
                        // after-cursor side, keeping it with that operator.
                        if (calctext.substring(calctext.length() - 1).equals("~") && !after_cursor.isEmpty()) {
                            if (after_cursor.startsWith("p") || after_cursor.startsWith("m")
                                    || after_cursor.startsWith("×")
                                    || after_cursor.substring(0, 1).equals(division_sign)) {
                                after_cursor = "~" + after_cursor;
                                calctext.delete(calctext.length() - 1, calctext.length());
                            }
                        }
                         }
                        if (!after_cursor.isEmpty() && after_cursor.startsWith("~")) {
                            // When the cursor sits right after a sign word or an operator, the
                            // tail from the last "~" moves behind the cursor. If there is no "~",
                            // substring(-1) throws and the surrounding catch drops the whole tap.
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
                        if (calctext.length() > 0) {
                            // A "#" that follows "]" is kept on the left side together with the
                            // bracket.
                            if (calctext.substring(calctext.length() - 1).equals("]") && !after_cursor.isEmpty()) {
                                if (after_cursor.startsWith("#")) {
                                    after_cursor = after_cursor.substring(1);
                                    calctext.append("#");
                                }
                            }
                        }
                        // A "#" in front of "[" moves to the right side together with the bracket.
                        if (!after_cursor.isEmpty() && after_cursor.startsWith("[") && calctext.length() > 0) {
                            if (calctext.substring(calctext.length() - 1).equals("#")) {
                                after_cursor = "#" + after_cursor;
                                calctext.delete(calctext.length() - 1, calctext.length());
                            }
                        }
                        // A cursor that lands inside a "plus" or "minus" word is moved back to
                        // before the time unit that precedes it, so the word is never split.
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
                        // Redraws the display with the new cursor position and saves the edit
                        // state.
                        setOutputTexts();
                        doUpdateSettings();
                    }
                } catch (Exception e) {
                }
            }
            return false;
        }
    };

    // Failures here, such as a missing view or a wrong view type, are ignored, so the screen still
    // works without the ad background.
    private void doAdBackground() {
        try {
            LinearLayout layout = (LinearLayout) findViewById(2131361897);
            AdBackground.doAdBackground(this, design, layout, layout_values, threed);
        } catch (Exception e) {
        }
    }

}
