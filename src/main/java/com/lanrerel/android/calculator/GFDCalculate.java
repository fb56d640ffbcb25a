/*
 * Computes descriptive statistics for a frequency distribution typed on an 18-key keypad. The
 * first field collects class values or lo:hi intervals separated by bars, and the second collects
 * the matching frequencies. OK then yields min, max, total frequency, sum of products, mode,
 * median, mean, mean absolute deviation, sample and population variance and standard deviation.
 * Key listeners send each tap to a do* method that appends to x or y and keeps the token flags
 * (number, decimal_point, bar, colon, minus, digits) in step. In edit mode the active string is
 * split at a cursor into x or y plus after_cursor, and doUpdateSettings rebuilds the flags after
 * every cursor move. onStart reads saved state and preferences, inflates the layout and sizes the
 * keys in doLayout after the first layout pass; onPause writes the entry state to a private
 * preferences file and onResume reads it back and redraws.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import static android.text.Html.FROM_HTML_MODE_LEGACY;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

/**
 * All entry state lives in the instance fields below and is mirrored to PREFERENCES_FILE on every
 * pause, so a recreated instance picks up the same input, cursor and result.
 */
@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "CutPasteId", "RtlHardcoded", "ApplySharedPref"})
public class GFDCalculate extends AppCompatActivity {

    // File name for the entry state written by writeInstanceState and read by readInstanceState;
    // it is kept separate from the default preferences that getPrefs reads.
    public static final String PREFERENCES_FILE = "GFDPrefs";

    // Filled by doCustom_Layout_Values from the custom colour string; doLayout reads index 14 as
    // the key text colour and index 16 as the margin in dp when design is 18, and setUpNavigation
    // reads index 11.
    String[] layout_values;
    // The 18 keypad keys in id order button00..button17, filled in onStart; index 10 is the
    // decimal key whose label doLayout may swap for the locale comma.
    Button[] button;
    TextView header, header1, input1, header2, input2, header3, output;
    private DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    Typeface roboto;
    MediaPlayer mp;
    Snackbar toast_snackBar;
    private Toast toast = null;
    // Flags for the token being typed: number means it already holds a digit or point,
    // decimal_point that it has a point, bar that a row was just closed, colon that the current
    // row is a range, minus that a sign was typed. They gate which keys may append and are rebuilt
    // by doUpdateSettings after cursor moves.
    boolean number = false, decimal_point = false, bar = false, colon = false, minus = false;
    // Which field receives keystrokes outside edit mode: x_made for the values field, y_made for
    // the frequencies field. doNext moves from x to y, and doClear on an empty y moves back.
    boolean x_made = false, y_made = false;
    // Raw inputs: rows separated by '|', range bounds by ':', and always '.' as the decimal mark;
    // the locale mark in point is substituted only when rendering.
    String x = "", y = "";
    // HTML text of the last successful calculation; it is persisted so onResume can redraw it and
    // is appended to the clipboard text by doCopy2Clipboard.
    String result = "";
    boolean calc_made = false;
    // Integer digits typed in the current token; doNumber stops at 12, and since a decimal point
    // resets it to 0 and stops counting, fraction digits are not limited.
    int digits = 0;
    // While true, keys 16 and 17 move a cursor instead of NEXT and OK, and the text right of the
    // cursor is held in after_cursor rather than in x or y.
    boolean edit_mode = false;
    String after_cursor = "";
    // Decimal mark used for display; onStart and doLayout set it to the locale comma string when
    // CheckForComma reports one, otherwise '.'.
    String point = ".";
    // screensize is the bucket from Screensize.getSize, display_size the panel height left for
    // keys (measured once after layout), design the theme number, decimals the precision handed to
    // FormatNumber, vibration the strength handed to Vibration.
    int screensize = 0, display_size = 0, design = 19, decimals = 4,
            vibration = 3;
    // Preference switches loaded by getPrefs on every start and resume; paused is persisted with
    // the entry state and cleared in onResume.
    boolean screen_on = false, full_screen = false, vibration_mode = true, vibrate_after = false,
            threed = true, decimal_mark = false, buttons_bold = false, menu_alphabetic_sorting = false,
            directback = false, mono_borders = true, pressed_color = true, paused = false;
    // onStart compares these two; when the menu-content preference changed since the last save,
    // the activity restarts so the drawer is rebuilt.
    String include_more_calcs = "", previous_include_more_calcs = "";
    Vibration vb;
    // Result bundle handed back to the caller through setResult; onCreate stores back_key
    // "notback" and onBackKeyPressed adds the source entry.
    Bundle bundle = new Bundle();
    // Value of the "from" launch extra; when empty onStart strips the drawer and toolbar and
    // onCreateOptionsMenu inflates no menu.
    String sourcepoint = "";
    // edit_first_time lets the finger release that ends the long press entering edit mode pass
    // without moving the cursor; x_edit and y_edit say which field is being edited.
    boolean actionbar = true, custom_layout = false, custom_mono = false, edit_first_time = false,
            x_edit = false, y_edit = false;
    // Shared constants for halving interval bounds and turning fractions into percentages.
    BigDecimal two = new BigDecimal("2"), hundred = new BigDecimal("100");
    // Every BigDecimal division passes this context, so quotients with no finite expansion such as
    // 1/3 are rounded to 308 digits instead of throwing.
    MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
    // click enables the key sound; was_clicked makes a press fire feedback only once until the
    // finger lifts.
    boolean click = false, was_clicked = false;
    AudioManager mAudioManager;
    private Context context;
    // Upper end of the logarithmic scale that turns soundVolume into a MediaPlayer volume.
    private static final int MAX_VOLUME = 100;
    // userVolume holds the music stream level before the key sound raised it; userVolumeChanged
    // makes sure it is raised only once and restored only once in onPause or onDestroy.
    int soundVolume = 50, userVolume;
    boolean userVolumeChanged = false;

    // Feedback listener attached to every key by doLayout; it only vibrates and plays the click,
    // while the click listeners do the entry work.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // ACTION_DOWN fires feedback once per press; was_clicked blocks repeats until the
            // matching ACTION_UP.
            if (e.getAction() == MotionEvent.ACTION_DOWN && !was_clicked) {
                was_clicked = true;
                if (vibration_mode && !vibrate_after) {
                    // With vibrate_after off the key vibrates on press; with it on btn1Listener
                    // vibrates after the key's action instead.
                    vb.doSetVibration(vibration);
                }
                if (click) {
                    if (mAudioManager == null) {
                        mAudioManager = (AudioManager) context
                                .getSystemService(Context.AUDIO_SERVICE);
                    }
                    // The music stream is raised to its maximum only when nothing is playing and
                    // it was not raised already, after saving the level the user had.
                    if (!mAudioManager.isMusicActive() && !userVolumeChanged) {
                        userVolume = mAudioManager
                                .getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
                        mAudioManager.setStreamVolume(
                                android.media.AudioManager.STREAM_MUSIC,
                                mAudioManager
                                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                                0);
                        userVolumeChanged = true;
                    }
                    // The previous player is stopped and released before a new one is created, so
                    // fast typing never keeps several players alive.
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            mp.stop();
                        }
                        mp.reset();
                        mp.release();
                        mp = null;
                    }
                    mp = MediaPlayer.create(context, 2131886081);
                    // Logarithmic scale: soundVolume 50 gives 1 - ln 50 / ln 100 = 1 - 3.912 /
                    // 4.605, about 0.15, while 0 gives 0 and 99 gives 1.
                    float vol = (float) (1 - (Math
                            .log(MAX_VOLUME - soundVolume) / Math
                            .log(MAX_VOLUME)));
                    mp.setVolume(vol, vol);
                    mp.start();
                }
            }
            // Lifting the finger re-arms the press feedback and stops a vibration started on
            // press.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if (vibration_mode && !vibrate_after) {
                    vb.doCancelVibration();
                }
            }
            // Returning false leaves the event to the button, so its click and long-click
            // listeners still fire.
            return false;
        }
    };

    // Main key dispatcher: every key press becomes one do* call, then the active field gets
    // post-action vibration and is scrolled to its last line.
    private final View.OnClickListener btn1Listener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.button00) {
                        doNumber(0);
                    } else if (v.getId() == R.id.button01) {
                        doNumber(1);
                    } else if (v.getId() == R.id.button02) {
                        doNumber(2);
                    } else if (v.getId() == R.id.button03) {
                        doNumber(3);
                    } else if (v.getId() == R.id.button04) {
                        doNumber(4);
                    } else if (v.getId() == R.id.button05) {
                        doNumber(5);
                    } else if (v.getId() == R.id.button06) {
                        doNumber(6);
                    } else if (v.getId() == R.id.button07) {
                        doNumber(7);
                    } else if (v.getId() == R.id.button08) {
                        doNumber(8);
                    } else if (v.getId() == R.id.button09) {
                        doNumber(9);
                    } else if (v.getId() == R.id.button10) {
                        doDecimal_point();
                    } else if (v.getId() == R.id.button11) {
                        doMinus();
                    } else if (v.getId() == R.id.button12) {
                        doAllclear();
                    } else if (v.getId() == R.id.button13) {
                        doClear();
                    } else if (v.getId() == R.id.button14) {
                        doBar();
                    } else if (v.getId() == R.id.button15) {
                        doColon();
                    } else if (v.getId() == R.id.button16) {
                        // Key 16 is NEXT in normal entry and the right cursor arrow in edit mode.
                        if (edit_mode) {
                            doRight();
                        } else {
                            doNext();
                        }
                    } else if (v.getId() == R.id.button17) {
                        // Key 17 is OK in normal entry and the left cursor arrow in edit mode.
                        if (edit_mode) {
                            doLeft();
                        } else {
                            doCalculate();
                        }
                    }
                    // Posting to the active field's queue runs the vibration on the main thread
                    // after this handler returns, so the buzz follows the key's effect; it fires
                    // only while one field is the active entry field.
                    if (vibration_mode && vibrate_after) {
                        try {
                            if (x_made) {
                                input1.post(new Runnable() {
                                    public void run() {
                                        try {
                                            vb.doSetVibration(vibration);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                });
                            } else if (y_made) {
                                input2.post(new Runnable() {
                                    public void run() {
                                        try {
                                            vb.doSetVibration(vibration);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                });
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // Scrolls the active field so its last line shows: the top of the line after
                    // the last is the text height, minus the view height, floored at 0. With 10
                    // lines of 40 px in a 300 px view the scroll is 100.
                    try {
                        if (x_made) {
                            int scrollamount = (input1.getLayout()
                                    .getLineTop(input1.getLineCount()) - input1
                                    .getHeight());
                            input1.scrollTo(0, Math.max(scrollamount, 0));
                        } else if (y_made) {
                            int scrollamount = (input2.getLayout()
                                    .getLineTop(input2.getLineCount()) - input2
                                    .getHeight());
                            input2.scrollTo(0, Math.max(scrollamount, 0));
                        }
                    } catch (Exception ignored) {
                    }
                }
            };

    // Long press on OK copies the last result; returning true consumes the event so the normal
    // click does not also run doCalculate.
    private final View.OnLongClickListener btn2Listener =
            new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (v.getId() == R.id.button17) {
                        doCopy2Clipboard();
                    }
                    // Same post-action vibration as the short-press path.
                    if (vibration_mode && vibrate_after) {
                        try {
                            if (x_made) {
                                input1.post(new Runnable() {
                                    public void run() {
                                        try {
                                            vb.doSetVibration(vibration);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                });
                            } else if (y_made) {
                                input2.post(new Runnable() {
                                    public void run() {
                                        try {
                                            vb.doSetVibration(vibration);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                });
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    return true;
                }
            };

    // Long press on a field toggles edit mode for it; a field cannot enter edit mode while the
    // other one is being edited.
    private final View.OnLongClickListener btn3Listener =
            new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (v.getId() == R.id.input1) {
                        if (!y_edit) {
                            doEditMode(1);
                        }
                    } else if (v.getId() == R.id.input2) {
                        if (!x_edit) {
                            doEditMode(2);
                        }
                    }
                    return true;
                }
            };

    // In edit mode a tap on the values field moves the cursor to the tapped character by splitting
    // x + after_cursor again.
    private final View.OnTouchListener input1OnTouchLister = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Taps are ignored while the frequencies field holds the cursor.
            if (!y_edit) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        // The release that ends the entering long press only clears
                        // edit_first_time, so it does not move the cursor.
                        if (edit_mode && !edit_first_time) {
                            // The layout maps the touch point, shifted by the current scroll, to a
                            // line and then to a character offset within the displayed text.
                            Layout layout = input1.getLayout();
                            float touchX = (float) input1.getScrollX()
                                    + event.getX();
                            int line = layout.getLineForVertical((int) ((float) input1
                                    .getScrollY() + event.getY()));
                            int off = layout.getOffsetForHorizontal(line, touchX);
                            String theinput1text = input1.getText()
                                    .toString();
                            // A tap past the end is clamped onto the last displayed character so
                            // the substring below stays in range.
                            if (off >= theinput1text.length()) {
                                off = theinput1text.length() - 1;
                            }
                            // If the displayed text up to the tap contains the '‖' character, the
                            // offset is moved left by one so that character is not counted as part
                            // of the input.
                            String bl = theinput1text.substring(0, off + 1);
                            if (!bl.isEmpty() && bl.contains("‖")) {
                                off -= 1;
                            }
                            // The offset is clamped into 1..length-1 of the full string, so a tap
                            // never puts the cursor before the first character or after the last.
                            // For "1|2|3" an offset of 5 becomes 4, leaving x "1|2|" and
                            // after_cursor "3".
                            String realx = x + after_cursor;
                            if (off == realx.length()) {
                                off -= 1;
                            }
                            if (off > realx.length()) {
                                off = realx.length() - 1;
                            }
                            if (off <= 0) {
                                off = 1;
                            }
                            String newx = realx.substring(0, off);
                            after_cursor = realx.substring(off);
                            x = newx;
                            // Redraws with the cursor marker, then rebuilds the token flags from
                            // the new end of x so the keys behave as if typing resumed there.
                            doSetOutputTexts_X();
                            doUpdateSettings(1);
                        } else if (edit_mode) {
                            edit_first_time = false;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            return false;
        }
    };

    // Same cursor placement as the values field, applied to y while it is being edited.
    private final View.OnTouchListener input2OnTouchLister = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Taps are ignored while the values field holds the cursor.
            if (!x_edit) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        if (edit_mode && !edit_first_time) {
                            Layout layout = input2.getLayout();
                            // The local x here is the horizontal touch position and shadows the
                            // values string field within this method.
                            float x = (float) input2.getScrollX()
                                    + event.getX();
                            int line = layout.getLineForVertical((int) ((float) input2
                                    .getScrollY() + event.getY()));
                            int off = layout.getOffsetForHorizontal(line, x);
                            String theinput2text = input2.getText()
                                    .toString();
                            if (off >= theinput2text.length()) {
                                off = theinput2text.length() - 1;
                            }
                            String bl = theinput2text.substring(0, off + 1);
                            if (!bl.isEmpty() && bl.contains("‖")) {
                                off -= 1;
                            }
                            // Clamps into 1..length-1 of y plus after_cursor, as for the values
                            // field.
                            String realy = y + after_cursor;
                            if (off == realy.length()) {
                                off -= 1;
                            }
                            if (off > realy.length()) {
                                off = realy.length() - 1;
                            }
                            if (off <= 0) {
                                off = 1;
                            }
                            String newy = realy.substring(0, off);
                            after_cursor = realy.substring(off);
                            y = newy;
                            // Redraws y with the marker and rebuilds the flags from the text
                            // before the cursor.
                            doSetOutputTexts_Y();
                            doUpdateSettings(2);
                        } else if (edit_mode) {
                            edit_first_time = false;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            return false;
        }
    };

    // Resets both inputs, the result and every token flag, leaves edit mode with the key labels
    // set back to NEXT and OK, and shows the placeholder string resource in the output.
    private void doAllclear() {
        x = "";
        y = "";
        result = "";
        number = false;
        decimal_point = false;
        bar = false;
        colon = false;
        minus = false;
        digits = 0;
        x_made = false;
        y_made = false;
        calc_made = false;
        // The cursor text is dropped with edit mode, so nothing typed right of the cursor survives
        // an all-clear.
        if (edit_mode) {
            TextView button16 = findViewById(R.id.button16);
            TextView button17 = findViewById(R.id.button17);
            button16.setText("NEXT");
            button17.setText("OK");
            edit_mode = false;
            x_edit = false;
            y_edit = false;
            after_cursor = "";
        }
        doSetOutputTexts_X();
        doSetOutputTexts_Y();
        // The placeholder is centred while a result is right-aligned, matching onResume and the
        // error path of doCalculate.
        output.setGravity(Gravity.CENTER);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            output.setText(Html.fromHtml(getString(2131952759), FROM_HTML_MODE_LEGACY));
        } else {
            output.setText(Html.fromHtml(getString(2131952759)));
        }
        // Each field returns to its top because its text is now one line.
        input1.scrollTo(0, 0);
        input2.scrollTo(0, 0);
        output.scrollTo(0, 0);
    }

    // Closes the current row with '|'; it acts only after the token has a digit or point and not
    // right after another bar, so empty rows cannot be made.
    private void doBar() {
        if (number && !bar) {
            // When x is not the active field the bar goes into y, and only if y is active.
            if (!x_edit && !x_made) {
                if (y_edit || y_made) {
                    y = y + "|";
                    doSetOutputTexts_Y();
                }
            } else {
                // A range still missing its upper bound cannot be closed.
                if (!x.isEmpty() && x.charAt(x.length() - 1) == ':') {
                    return;
                }
                // A completed range is closed only when its upper bound exceeds its lower bound,
                // otherwise a message is shown and nothing is appended.
                if (colon) {
                    if (doCheckforRange()) {
                        showLongToast(getString(2131954114));
                        return;
                    } else {
                        // A trailing point is completed with 0, so "2." becomes "2.0|".
                        if (!x.isEmpty() && x.charAt(x.length() - 1) == '.') {
                            x = x + "0|";
                        } else {
                            x = x + "|";
                        }
                        doSetOutputTexts_X();
                    }
                } else {
                    if (!x.isEmpty() && x.charAt(x.length() - 1) == '.') {
                        x = x + "0|";
                    } else {
                        x = x + "|";
                    }
                    doSetOutputTexts_X();
                }
            }
            // Resets the token flags for the next row; bar = true blocks a second bar until a
            // digit or point is typed.
            decimal_point = false;
            number = false;
            minus = false;
            colon = false;
            bar = true;
            digits = 0;
        }
    }

    // Validates both inputs, turns ranges into class midpoints and builds the HTML result. Any
    // parse or arithmetic failure in the try block ends in the generic error message and the
    // placeholder.
    private void doCalculate() {
        // Nothing runs while a cursor is open or either field is empty.
        if (edit_mode || x.isEmpty() || y.isEmpty()) {
            return;
        }
        // A dangling bar or colon at the end of x is dropped, so "1|2|" counts as two rows.
        if (x.contains("|") && x.endsWith("|")) {
            x = x.substring(0, x.length() - 1);
            bar = false;
            doSetOutputTexts_X();
        } else if (x.contains(":") && x.endsWith(":")) {
            x = x.substring(0, x.length() - 1);
            colon = false;
            doSetOutputTexts_X();
        }
        // A dangling bar at the end of y is dropped the same way.
        if (!y.isEmpty() && y.contains("|") && y.endsWith("|")) {
            y = y.substring(0, y.length() - 1);
            bar = false;
            doSetOutputTexts_Y();
        }
        // Both inputs need at least two rows before anything is parsed.
        if (!x.contains("|") || !y.contains("|")) {
            return;
        }
        try {
            // doCheckDuplicates shows its own message for mixed, malformed, repeated, overlapping
            // or non-adjoining rows.
            if (doCheckDuplicates(x)) {
                return;
            }
            String[] xt = x.split("\\|");
            String[] yt = y.split("\\|");
            // The first row decides between single values and intervals; mixing was already
            // rejected above.
            boolean discrete = !xt[0].contains(":");
            // Every value or interval needs exactly one frequency.
            if (xt.length != yt.length) {
                showLongToast(getString(2131952760));
                return;
            }
            // At least three rows are needed for a result.
            if (xt.length < 3) {
                showLongToast(getString(2131952008));
                return;
            }
            String mode = "";
            // Sorting a copy of the frequencies shows whether the largest one occurs more than
            // once.
            double[] dyt = new double[yt.length];
            for (int i = 0; i < yt.length; i++) {
                dyt[i] = Double.parseDouble(yt[i]);
            }
            Arrays.sort(dyt);
            double max = dyt[yt.length - 1];
            // No single mode when the highest frequency occurs more than once
            boolean max_repeated = false;
            // Because the copy is sorted, any tie for the maximum sits next to it; frequencies 3,
            // 5, 5 give a match at index 1 and the mode becomes "N/A".
            for (int i = yt.length - 2; i >= 0; i--) {
                if (dyt[i] == max) {
                    max_repeated = true;
                    break;
                }
            }
            if (max_repeated) {
                mode = "N/A";
            } else {
                // posmode is the first row, in input order, whose frequency equals the maximum.
                ArrayList<Double> frequencyarr = new ArrayList<>();
                for (String str : yt) {
                    frequencyarr.add(Double.parseDouble(str));
                }
                Collections.sort(frequencyarr);
                int posmode = 0;
                for (int i = 0; i < yt.length; i++) {
                    if (Double.parseDouble(yt[i]) == frequencyarr.get(frequencyarr.size() - 1)) {
                        posmode = i;
                        break;
                    }
                }
                // For single values the mode is that row's value as typed.
                if (!xt[posmode].contains(":")) {
                    mode = xt[posmode];
                } else {
                    // Grouped mode L + d1 / (d1 + d2) * w, with d1 and d2 the rise over the
                    // previous and next row and a missing neighbour counted as 0. For 0:10, 10:20,
                    // 20:30 with 2, 8, 4: L 10, d1 6, d2 4, w 10, mode 10 + 0.6 * 10 = 16.
                    BigDecimal totalrangelo = new BigDecimal(xt[posmode].substring(0, xt[posmode].indexOf(":")));
                    String[] rangeparts = xt[posmode].split(":");
                    BigDecimal totalrange = new BigDecimal(rangeparts[1]).subtract(new BigDecimal(rangeparts[0]));
                    BigDecimal frequencydifference;
                    if (posmode == 0) {
                        frequencydifference = new BigDecimal(yt[posmode]);
                    } else {
                        frequencydifference = new BigDecimal(yt[posmode]).subtract(new BigDecimal(yt[posmode - 1]));
                    }
                    BigDecimal frequencyNext;
                    if (posmode == yt.length - 1) {
                        frequencyNext = new BigDecimal(yt[posmode]);
                    } else {
                        frequencyNext = new BigDecimal(yt[posmode])
                                .subtract(new BigDecimal(yt[posmode + 1]));
                    }
                    BigDecimal difference = frequencydifference.divide(
                            frequencydifference.add(frequencyNext),
                            mc)
                            .multiply(totalrange);
                    BigDecimal ans = totalrangelo.add(difference);
                    // Each figure in the result goes through FormatNumber with the same locale
                    // mark and precision from decimals.
                    String answer = FormatNumber.doFormatNumber(
                            ans.toPlainString(), point, 1, decimals, false, 12);
                    mode = answer;

                }
            }
            // newxt keeps the rows as typed for the median step, while xt is rewritten to class
            // midpoints and every bound is collected for min and max. "10:20" becomes "15" and
            // adds 10 and 20 to the list.
            String[] newxt = new String[xt.length];
            ArrayList<Double> minandmaxarr = new ArrayList<>();
            for (int i = 0; i < xt.length; i++) {
                newxt[i] = xt[i];
                if (xt[i].contains(":")) {
                    String[] rangeparts = xt[i].split(":");
                    // A range with equal bounds collapses to that single value.
                    if (rangeparts[0].equals(rangeparts[1])) {
                        xt[i] = rangeparts[0];
                        minandmaxarr.add(Double.parseDouble(rangeparts[0]));
                    } else {
                        minandmaxarr.add(Double.parseDouble(rangeparts[0]));
                        minandmaxarr.add(Double.parseDouble(rangeparts[1]));
                        xt[i] = new BigDecimal(rangeparts[0])
                                .add(new BigDecimal(rangeparts[1]))
                                .divide(two, mc).toPlainString();
                    }
                } else {
                    minandmaxarr.add(Double.parseDouble(xt[i]));
                }
            }
            // Min and max are the smallest and largest bound or value over all rows.
            Collections.sort(minandmaxarr);
            String strmin = FormatNumber.doFormatNumber(String.valueOf(
                    minandmaxarr.get(0)), point, 1, decimals, false, 12);
            String strmax = FormatNumber.doFormatNumber(String.valueOf(
                    minandmaxarr.get(minandmaxarr.size() - 1)),
                    point, 1, decimals, false, 12);
            // Sum of midpoint times frequency, total frequency N and its running total per row.
            // Midpoints 5, 15, 25 with 2, 8, 4 give 230, N 14 and cumulative 2, 10, 14.
            BigDecimal productsum = BigDecimal.ZERO;
            ArrayList<BigDecimal> freqcum = new ArrayList<>();
            ArrayList<BigDecimal> percfreq = new ArrayList<>();
            ArrayList<BigDecimal> percfreqcum = new ArrayList<>();
            BigDecimal frequencysum = BigDecimal.ZERO;
            for (int i = 0; i < xt.length; i++) {
                productsum = productsum
                        .add(new BigDecimal(xt[i]).multiply(new BigDecimal(yt[i])));
                frequencysum = frequencysum.add(new BigDecimal(yt[i]));
                freqcum.add(frequencysum);
            }
            for (String str : yt) {
                percfreq.add(new BigDecimal(str).divide(frequencysum, mc)
                        .multiply(hundred));
                BigDecimal sum = BigDecimal.ZERO;
                for (int i = 0; i < percfreq.size(); i++) {
                    sum = sum.add(percfreq.get(i));
                }
                percfreqcum.add(sum);
            }
            BigDecimal median;
            // medianpos is the first row whose cumulative frequency reaches N / 2; with N 14 and
            // cumulative 2, 10, 14 that is row 1.
            BigDecimal midpoint = frequencysum.divide(two, mc);
            int medianpos = 0;
            for (int i = 0; i < freqcum.size(); i++) {
                if (freqcum.get(i).compareTo(midpoint) >= 0) {
                    medianpos = i;
                    break;
                }
            }
            // For single values the data are expanded into a comma list with each value repeated
            // by its frequency and handed to Statistics.median. Values 1, 2, 3 with 2, 1, 1 give
            // "1,1,2,3"; a fraction such as 2.5 repeats a value three times.
            if (discrete) {
                StringBuilder listData = new StringBuilder();
                double[] dyt1 = new double[yt.length];
                for (int i = 0; i < yt.length; i++) {
                    dyt1[i] = Double.parseDouble(yt[i]);
                }
                for (int i = 0; i < xt.length; i++) {
                    for (int j = 0; j < dyt1[i]; j++) {
                        listData.append(xt[i]).append(",");
                    }
                }
                // The substring drops the trailing comma.
                double med = Statistics.median(listData.substring(0, listData.length() - 1));
                median = BigDecimal.valueOf(med);
            } else {
                // Grouped median L + (N / 2 - F) / f * w, with F the cumulative frequency before
                // the median row. Continuing the example: 10 + (7 - 2) / 8 * 10 = 16.25.
                BigDecimal valmedian1;
                if (medianpos == 0) {
                    valmedian1 = midpoint;
                } else {
                    valmedian1 = midpoint.subtract(freqcum.get(medianpos - 1));
                }
                BigDecimal valmedian2 = new BigDecimal(yt[medianpos]);
                String lowerrange = newxt[medianpos];
                // Class width defaults to 1 when the median row holds no range.
                BigDecimal mcwidth = BigDecimal.ONE;
                BigDecimal medianvalue;
                BigDecimal frequencybeforemedianinterval;
                if (!lowerrange.contains(":")) {
                    medianvalue = new BigDecimal(lowerrange);
                    frequencybeforemedianinterval = valmedian1.divide(valmedian2, mc)
                            .multiply(mcwidth);
                } else {
                    String[] rangeparts = lowerrange.split(":");
                    if (!rangeparts[0].equals(rangeparts[1])) {
                        // Width is the absolute difference of the two bounds, so 10:20 gives 10.
                        mcwidth = new BigDecimal(rangeparts[0])
                                .subtract(new BigDecimal(rangeparts[1]));
                        if (mcwidth.compareTo(BigDecimal.ZERO) < 0) {
                            mcwidth = mcwidth.negate();
                        }
                    }
                    medianvalue = new BigDecimal(rangeparts[0]);
                    frequencybeforemedianinterval = valmedian1.divide(valmedian2, mc)
                            .multiply(mcwidth);
                }
                median = medianvalue.add(frequencybeforemedianinterval);
            }
            // Mean is the sum of products over N; 230 / 14 is about 16.43 in the running example.
            BigDecimal mean = productsum.divide(frequencysum, mc);
            // Mean absolute deviation: sum of f times |midpoint - mean| over the total frequency,
            // which this loop adds up again.
            BigDecimal ad = BigDecimal.ZERO;
            BigDecimal frequency = BigDecimal.ZERO;
            for (int i = 0; i < xt.length; i++) {
                BigDecimal xi_mean_diff = new BigDecimal(xt[i]).subtract(mean).abs();
                ad = ad.add(xi_mean_diff.multiply(new BigDecimal(yt[i])));
                frequency = frequency.add(new BigDecimal(yt[i]));
            }
            BigDecimal meandeviation = ad.divide(frequency, mc);
            // ss is the frequency-weighted sum of squared deviations; sv divides it by N - 1 and
            // pv by N. A total frequency of 1 makes N - 1 zero, which throws and ends in the catch
            // block below.
            BigDecimal ss = BigDecimal.ZERO;
            for (int i = 0; i < xt.length; i++) {
                BigDecimal xi_mean_diff = new BigDecimal(xt[i]).subtract(mean);
                ss = ss.add(xi_mean_diff.pow(2).multiply(new BigDecimal(yt[i])));
            }
            BigDecimal sv = ss.divide(
                    frequencysum.subtract(BigDecimal.ONE),
                    mc);
            BigDecimal pv = ss.divide(frequencysum, mc);
            // Standard deviations are square roots taken in double arithmetic, so they carry
            // double precision rather than the 308-digit context.
            String ssd = Double.toString(Math.sqrt(sv.doubleValue()));
            String psd = Double.toString(Math.sqrt(pv.doubleValue()));
            // The result is HTML, one statistic per line; the two replace calls shorten two long
            // French labels when the localized strings contain them.
            result = getString(2131954407)
                    + " " + strmin + " — " + getString(2131954408)
                    + " " + strmax + "<br />"
                    + getString(2131954403) + " "
                    + FormatNumber.doFormatNumber(
                    frequencysum.toPlainString(), point, 1, decimals, false, 12)
                    + " — " + getString(2131954404) + " "
                    + FormatNumber.doFormatNumber(
                    productsum.toPlainString(), point, 1, decimals, false, 12)
                    + "<br />" + getString(2131954398) + " " + mode
                    + " — " + getString(2131954409) + " "
                    + FormatNumber.doFormatNumber(
                    median.toPlainString(), point, 1, decimals, false, 12)
                    + "<br />" + getString(2131954393)
                    .replace("Moyenne Arithmétique", "Moy. arith.") + " "
                    + FormatNumber.doFormatNumber(
                    mean.toPlainString(), point, 1, decimals, false, 12)
                    + "<br />" + getString(2131954397)
                    .replace("Déviation Absolue moyenne", "Déviat. abs. moy.") + " "
                    + FormatNumber.doFormatNumber(
                    meandeviation.toPlainString(), point, 1, decimals, false, 12)
                    + "<br />" + getString(2131954394) + " "
                    + FormatNumber.doFormatNumber(
                    sv.toPlainString(), point, 1, decimals, false, 12)
                    + "<br />" + getString(2131954396)
                    + " " + FormatNumber.doFormatNumber(
                    ssd, point, 1, decimals, false, 12)
                    + "<br />" + getString(2131954399) + " "
                    + FormatNumber.doFormatNumber(
                    pv.toPlainString(), point, 1, decimals, false, 12)
                    + "<br />" + getString(2131954401)
                    + " " + FormatNumber.doFormatNumber(
                    psd, point, 1, decimals, false, 12);
            // calc_made lets long-press copying work and makes onResume redraw the result after a
            // restart.
            output.setGravity(Gravity.RIGHT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                output.setText(Html.fromHtml(result, FROM_HTML_MODE_LEGACY));
            } else {
                output.setText(Html.fromHtml(result));
            }
            calc_made = true;
            // Scrolling to the last line is posted because the output has no layout for the new
            // text until the next pass; a null layout just skips the scroll.
            output.post(new Runnable() {
                public void run() {
                    try {
                        int scrollamount = (output.getLayout().getLineTop(
                                output.getLineCount()) - output.getHeight());
                        output.scrollTo(0, Math.max(scrollamount, 0));
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception e) {
            // Reached for input such as a lone "-" or a divide by zero: a generic message and the
            // placeholder replace any stale result.
            showLongToast(getString(2131954611));
            output.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                output.setText(Html.fromHtml(getString(2131952759), FROM_HTML_MODE_LEGACY));
            } else {
                output.setText(Html.fromHtml(getString(2131952759)));
            }
        }
    }

    // Returns true after showing a message when the values string cannot be used. Rows must be all
    // single values or all ranges; ranges need both bounds with upper greater than lower, distinct
    // midpoints, no overlap, and each must start where the previous one ends.
    private boolean doCheckDuplicates(String s) {
        // A string with no bar holds one row and passes.
        if (!s.contains("|")) {
            return false;
        }
        String[] st = s.split("\\|");
        boolean singlenumber = false, range = false;
        for (String value : st) {
            if (value.contains(":")) {
                range = true;
            } else {
                singlenumber = true;
            }
        }
        if (singlenumber && range) {
            showLongToast(getString(2131952761));
            return true;
        }
        if (!singlenumber && range) {
            ArrayList<BigDecimal> midvalarr = new ArrayList<>();
            ArrayList<Double> lovalarr = new ArrayList<>();
            ArrayList<Double> hivalarr = new ArrayList<>();
            for (String value : st) {
                String[] rangelimits = value.split(":");
                // String.split drops trailing empty parts, so "5:" splits into one part while ":5"
                // gives an empty first part; both count as incomplete ranges.
                if (rangelimits.length == 1 || rangelimits[0].isEmpty()
                        || rangelimits[1].isEmpty()) {
                    showLongToast(getString(2131952338));
                    return true;
                }
                // An upper bound equal to or below its lower bound is rejected.
                if (Double.parseDouble(rangelimits[1]) <= Double.parseDouble(rangelimits[0])) {
                    showLongToast(getString(2131954114));
                    return true;
                }
                midvalarr.add(new BigDecimal(rangelimits[0])
                        .add(new BigDecimal(rangelimits[1])).divide(two, mc));
                lovalarr.add(Double.parseDouble(rangelimits[0]));
                hivalarr.add(Double.parseDouble(rangelimits[1]));
            }
            // Equal midpoints catch identical ranges, such as the same interval typed twice.
            for (int i = 0; i < midvalarr.size(); i++) {
                for (int j = 0; j < midvalarr.size(); j++) {
                    if (j != i && midvalarr.get(i).compareTo(midvalarr.get(j)) == 0) {
                        showLongToast(getString(2131952327));
                        return true;
                    }
                }
            }
            // Overlap means either bound of one range lies strictly inside another. 0:10 and 5:15
            // fail, while touching ranges such as 0:10 and 10:20 pass because the tests are
            // strict.
            for (int i = 0; i < lovalarr.size(); i++) {
                for (int j = 0; j < lovalarr.size(); j++) {
                    if (j != i && ((lovalarr.get(j) > lovalarr.get(i)
                            && lovalarr.get(j) < hivalarr.get(i))
                            || (hivalarr.get(j) < hivalarr.get(i) &&
                            hivalarr.get(j) > lovalarr.get(i)))) {
                        showLongToast(getString(2131952763));
                        return true;
                    }
                }
            }
            // Ranges that pass the overlap test must also adjoin in input order.
            if (doCheckRanges(s, 2)) {
                return true;
            }
            return false;
        } else if (!singlenumber) {
            return false;
        } else {
            // Single values are compared as text, so "1" and "1.0" do not count as repeats.
            boolean found = false;
            for (int i = 0; i < st.length; i++) {
                for (int j = 0; j < st.length; j++) {
                    if (j != i) {
                        if (st[j].equals(st[i])) {
                            found = true;
                            break;
                        }
                    }
                }
            }
            if (!found) {
                return false;
            }
            showLongToast(getString(2131952327));
            return true;
        }
    }

    // Checks that range rows adjoin, showing a message and returning true on a gap. Mode 2 checks
    // every pair of a finished string; mode 1 checks only the row about to receive its colon.
    private boolean doCheckRanges(String s, int whichmethod) {
        if (!s.contains("|")) {
            return false;
        }
        String[] st = s.split("\\|");
        if (whichmethod != 1) {
            // Each row's lower bound must equal the previous row's upper bound: "0:10|10:20|25:30"
            // fails at the third row.
            for (int i = 1; i < st.length; i++) {
                double lovaltemp = Double.parseDouble(
                        st[i].substring(0, st[i].indexOf(":")));
                double hivaltemp = Double.parseDouble(
                        st[i - 1].substring(st[i - 1].indexOf(":") + 1));
                if (lovaltemp == hivaltemp) {
                    continue;
                }
                showLongToast(getString(2131954115));
                return true;
            }
            return false;
        }
        // Mode 1, called from doColon: every row except the last must be of one kind, since the
        // last does not have its colon yet.
        boolean singlenumber = false, range = false;
        for (int i = 0; i < st.length - 1; i++) {
            if (st[i].contains(":")) {
                range = true;
            } else {
                singlenumber = true;
            }
        }
        if (singlenumber && range) {
            showLongToast(getString(2131952761));
            return true;
        }
        // The last row's text so far is its lower bound, compared with the upper bound of the row
        // before it; "0:10|12" is refused because 12 differs from 10.
        double val1 = Double.parseDouble(st[st.length - 1]);
        double val2 = Double.parseDouble(
                st[st.length - 2].substring(st[st.length - 2].indexOf(":") + 1));
        if (val1 == val2) {
            return false;
        }
        showLongToast(getString(2131954115));
        return true;
    }

    // Returns true only when the last row of x is a complete range whose upper bound does not
    // exceed its lower bound; incomplete ranges and single values return false.
    private boolean doCheckforRange() {
        String strtocheck;
        // Only the text after the last bar, the row still being typed, is checked.
        if (x.contains("|")) {
            strtocheck = x.substring(x.lastIndexOf("|") + 1);
        } else {
            strtocheck = x;
        }
        if (strtocheck.contains(":")) {
            String[] interval = strtocheck.split(":");
            // An empty side means the range is unfinished, and that is not an error here.
            if (interval[0].isEmpty() || interval[1].isEmpty()) {
                return false;
            }
            double hival = Double.parseDouble(interval[1]);
            double loval = Double.parseDouble(interval[0]);
            if (hival <= loval) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    // Backspace: removes the last character of the active string or, in edit mode, the character
    // just left of the cursor, then clears the flag of the character removed.
    private void doClear() {
        String realinputstring, newinputstring;
        if (edit_mode) {
            // In edit mode the field being edited is shortened; after_cursor is untouched, so the
            // cursor stays in place.
            if (!x_edit) {
                if (y_edit) {
                    if (y.isEmpty()) {
                        return;
                    }
                    realinputstring = y;
                    newinputstring = realinputstring.substring(0, realinputstring.length() - 1);
                    y = newinputstring;
                    doSetOutputTexts_Y();
                } else {
                    realinputstring = "";
                    newinputstring = "";
                }
            } else {
                if (x.isEmpty()) {
                    return;
                }
                realinputstring = x;
                newinputstring = realinputstring.substring(0, realinputstring.length() - 1);
                x = newinputstring;
                doSetOutputTexts_X();
            }
        } else {
            // Backspace on an empty frequencies field hands entry back to the values field,
            // rebuilding the flags from x and blanking y's prompt.
            if (!x_made) {
                if (y_made) {
                    if (y.isEmpty()) {
                        y_made = false;
                        x_made = true;
                        doUpdateSettings(1);
                        doSetOutputTexts_Y();
                        return;
                    }
                    realinputstring = y;
                    newinputstring = realinputstring.substring(0, realinputstring.length() - 1);
                    y = newinputstring;
                    doSetOutputTexts_Y();
                } else {
                    // With neither field active there is nothing to remove; the empty strings skip
                    // the flag steps below.
                    realinputstring = "";
                    newinputstring = "";
                }
            } else {
                if (x.isEmpty()) {
                    return;
                }
                realinputstring = x;
                newinputstring = realinputstring.substring(0, realinputstring.length() - 1);
                x = newinputstring;
                doSetOutputTexts_X();
            }
        }
        // Clearing the flag for the removed separator or sign lets that key be pressed again.
        if (realinputstring.endsWith("|")) {
            bar = false;
        } else if (realinputstring.endsWith(":")) {
            colon = false;
        } else if (realinputstring.endsWith(".")) {
            decimal_point = false;
        } else if (realinputstring.endsWith("-")) {
            minus = false;
        }
        // A digit or point left at the end marks the token as holding a number, so bar and colon
        // are allowed straight away.
        if (!newinputstring.isEmpty()) {
            if (Character.isDigit(newinputstring.charAt(newinputstring.length() - 1))
                    || newinputstring.charAt(newinputstring.length() - 1) == '.') {
                number = true;
            }
        }
    }

    // Adds the ':' between a range's bounds; only in x, once per row, and never on empty input or
    // right after a bar or a minus sign.
    private void doColon() {
        if (y_edit || y_made || colon) {
            return;
        }
        if (!x.isEmpty() && x.charAt(x.length() - 1) != '|'
                && x.charAt(x.length() - 1) != '-') {
            if (x_edit || x_made) {
                // A new range must start exactly where the previous range ended.
                if (doCheckRanges(x, 1)) {
                    return;
                }
                // A trailing point is completed with 0, so "2." becomes "2.0:".
                if (!x.isEmpty() && x.charAt(x.length() - 1) == '.') {
                    x = x + "0:";
                } else {
                    x = x + ":";
                }
                doSetOutputTexts_X();
                // The upper bound is a fresh token: digit count and point are reset and colon
                // stays set until doBar closes the row.
                colon = true;
                number = false;
                decimal_point = false;
                digits = 0;
            }
        }
    }

    // Copies the two inputs and the result only after a successful calculation, as HTML plus a
    // plain-text rendering.
    private void doCopy2Clipboard() {
        if (!calc_made) {
            return;
        }
        // Colons are shown as " - " so ranges read as intervals in the copied text.
        String html = getString(2131952756) + " : "
                + x.replaceAll(":", " - ") + "<br />";
        html = html + getString(2131952757) + " : " + y + "<br />";
        html = html + result;
        String text = html;
        // If PlainString cannot convert the HTML, the HTML itself is used as the plain-text part.
        try {
            text = PlainString.getPlainString(html);
        } catch (Exception ignored) {
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(
                CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip holds both forms, so apps that accept HTML get the line breaks and others
            // get the plain text.
            ClipData clip = ClipData.newHtmlText("copiedtext", text, html);
            clipboard.setPrimaryClip(clip);
            showLongToast(getString(2131954156));
        }
    }

    // Splits the '|'-separated custom colour string into layout_values and lets CustomMono decide
    // whether it is a mono style.
    private void doCustom_Layout_Values(String s) {
        layout_values = s.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    // Adds a decimal point to the current value token; only in x, so frequencies typed on the
    // keypad are whole numbers.
    private void doDecimal_point() {
        if (!y_edit && !y_made) {
            if (!decimal_point) {
                // A point typed first outside edit mode starts the values field.
                if (!edit_mode) {
                    if (x.isEmpty()) {
                        x_made = true;
                    }
                }
                // The point follows a digit directly; after nothing, a bar, a colon or a sign it
                // gets a leading 0, so "-" becomes "-0.".
                if (x_edit || x_made) {
                    if (!x.isEmpty() && Character.isDigit(x.charAt(x.length() - 1))) {
                        x = x + ".";
                    } else {
                        x = x + "0.";
                    }
                    doSetOutputTexts_X();
                }
                // digits is reset because only integer digits are limited, and bar is cleared so
                // the row can be closed after "0.".
                decimal_point = true;
                number = true;
                digits = 0;
                if (bar) {
                    bar = false;
                }
            }
        }
    }

    // Toggles edit mode for field 1 (x) or 2 (y). Entering needs a non-empty field; leaving joins
    // after_cursor back onto the string and rebuilds the flags from the whole text.
    private void doEditMode(int which_input) {
        if (which_input == 1) {
            if (!edit_mode) {
                if (x.isEmpty()) {
                    return;
                }
            }
        } else if (which_input == 2) {
            if (!edit_mode) {
                if (y.isEmpty()) {
                    return;
                }
            }
        }
        // Leaving: the cursor text is appended back before the redraw, so no input is lost.
        if (edit_mode) {
            edit_mode = false;
            if (which_input == 1) {
                x = x + after_cursor;
                doSetOutputTexts_X();
                doUpdateSettings(1);
                x_edit = false;
            } else if (which_input == 2) {
                y = y + after_cursor;
                doSetOutputTexts_Y();
                doUpdateSettings(2);
                y_edit = false;
            }
            showLongToast(getString(2131952339));
            TextView button16 = findViewById(R.id.button16);
            TextView button17 = findViewById(R.id.button17);
            button16.setText("NEXT");
            button17.setText("OK");
        } else {
            showLongToast(getString(2131952337));
            edit_mode = true;
            edit_first_time = true;
            after_cursor = "";
            TextView button16 = findViewById(R.id.button16);
            TextView button17 = findViewById(R.id.button17);
            // The arrow glyphs take a colour by design group: white for designs 1, 5, 8, 9, 12 to
            // 16, 19, 20, 22 and 38 to 43, black for 10, 11 and 17, unstyled for the custom design
            // 18, and a dark blue otherwise.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (design == 1 || design == 5 || design == 9 || design == 8
                        || (design > 11 && design < 17)
                        || (design > 18 && design < 21)) {
                    button16.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>",
                            FROM_HTML_MODE_LEGACY));
                    button17.setText(Html.fromHtml("<font color=#FFFFFF>◀</font>",
                            FROM_HTML_MODE_LEGACY));
                } else if (design == 10 || design == 11 || design == 17) {
                    button16.setText(Html.fromHtml("<font color=#000000>▶</font>",
                            FROM_HTML_MODE_LEGACY));
                    button17.setText(Html.fromHtml("<font color=#000000>◀</font>",
                            FROM_HTML_MODE_LEGACY));
                } else if (design == 18) {
                    button16.setText(Html.fromHtml("▶", FROM_HTML_MODE_LEGACY));
                    button17.setText(Html.fromHtml("◀", FROM_HTML_MODE_LEGACY));
                } else if (design == 22 || (design > 37 && design < 44)) {
                    button16.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>",
                            FROM_HTML_MODE_LEGACY));
                    button17.setText(Html.fromHtml("<font color=#FFFFFF>◀</font>",
                            FROM_HTML_MODE_LEGACY));
                } else {
                    button16.setText(Html.fromHtml("<font color=#000022>▶</font>",
                            FROM_HTML_MODE_LEGACY));
                    button17.setText(Html.fromHtml("<font color=#000022>◀</font>",
                            FROM_HTML_MODE_LEGACY));
                }
            } else {
                if (design == 1 || design == 5 || design == 9 || design == 8
                        || (design > 11 && design < 17)
                        || (design > 18 && design < 21)) {
                    button16.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>"));
                    button17.setText(Html.fromHtml("<font color=#FFFFFF>◀</font>"));
                } else if (design == 10 || design == 11 || design == 17) {
                    button16.setText(Html.fromHtml("<font color=#000000>▶</font>"));
                    button17.setText(Html.fromHtml("<font color=#000000>◀</font>"));
                } else if (design == 18) {
                    button16.setText(Html.fromHtml("▶"));
                    button17.setText(Html.fromHtml("◀"));
                } else if (design == 22 || (design > 37 && design < 44)) {
                    button16.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>"));
                    button17.setText(Html.fromHtml("<font color=#FFFFFF>◀</font>"));
                } else {
                    button16.setText(Html.fromHtml("<font color=#000022>▶</font>"));
                    button17.setText(Html.fromHtml("<font color=#000022>◀</font>"));
                }
            }
            // The field is redrawn with the cursor marker at its end and flagged as the one being
            // edited.
            if (which_input == 1) {
                doSetOutputTexts_X();
                x_edit = true;
            } else if (which_input == 2) {
                doSetOutputTexts_Y();
                y_edit = true;
            }
        }
    }

    // Sizes and styles the keypad once display_size is known: margins per design, the locale
    // decimal key, key heights within a cap for each screen size, text size from key height, and
    // theme colours for keys, fields, headers and rows.
    private void doLayout() {
        int diff = 0;
        // Designs above 17 get equal margins on all sides: the custom value in dp for 18, 3 dp for
        // 19 and 20, none above.
        if (design > 17) {
            if (design == 18) {
                diff = Utils.dpToPixels(this, Integer.parseInt(layout_values[16]));
            } else if (design <= 20) {
                diff = Utils.dpToPixels(this, 3);
            } else {
                diff = Utils.dpToPixels(this, 0);
            }
            for (Button button : button) {
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) button.getLayoutParams();
                // set all margins to "diff"
                layoutParams.setMargins(diff, diff, diff, diff);
                button.setLayoutParams(layoutParams);
                button.setPadding(0, 0, 0, 0);
            }
        } else {
            for (Button button : button) {
                button.setPadding(0, 0, 0, 0);
            }
        }
        // Switches the decimal key label and the display mark together so typed and shown input
        // agree.
        if (CheckForComma.isComma(this)) {
            button[10].setText(getString(2131952037));
            point = getString(2131952037);
        } else {
            point = ".";
        }
        // 45 dp is converted to pixels with +0.5 rounding and reserved; the key height is the
        // floor of a third of what is left. At density 2 with display_size 900: 809.5 left, so 269
        // px.
        float scale = getResources().getDisplayMetrics().density;
        float dpAsPixels = (45 * scale + 0.5f);
        float available_height = display_size - dpAsPixels;
        int idealButtonHeight = (int) Math.floor(available_height / 3);
        // Each key also gets the font and both listeners here, so this has to run before any key
        // is used.
        for (Button button : button) {
            button.setTypeface(roboto);
            button.setOnTouchListener(myOnTouchLister);
            button.setOnClickListener(btn1Listener);
            ViewGroup.LayoutParams btnParams = button.getLayoutParams();
            // Largest screens cap keys at 35 dp times 2.5, i.e. 87.5 dp; smaller space uses the
            // computed height.
            if (screensize == 6) {
                double cbar = 35 * scale * 2.5f;
                if (idealButtonHeight >= cbar) {
                    btnParams.height = (int) Math.floor(cbar);
                } else {
                    btnParams.height = idealButtonHeight;
                }
            } else if (screensize == 5) {
                // Cap of 25 dp times 2.5, i.e. 62.5 dp.
                double cbar = 25 * scale * 2.5f;
                if (idealButtonHeight >= cbar) {
                    btnParams.height = (int) Math.floor(cbar);
                } else {
                    btnParams.height = idealButtonHeight;
                }
            } else if (screensize == 4) {
                // Cap of 50 dp. Below 35 dp the fields are shrunk until the keys get room; at
                // density 2 a computed 269 px is capped to 100 px.
                double cbar = 20 * scale * 2.5f;
                if (idealButtonHeight >= cbar) {
                    btnParams.height = (int) Math.floor(cbar);
                } else if (idealButtonHeight < 14 * scale * 2.5f) {
                    int lin_height = ((LinearLayout) findViewById(
                            R.id.layoutinpanel)).getHeight();
                    // The loop stops once at least 105 dp (42 dp times 2.5) is free or the
                    // multiplier reaches 0.
                    float height_requirement = 42 * scale * 2.5f;
                    float multiplier = 0.95f;
                    // Shrink the text fields until the buttons get enough room
                    while (true) {
                        if (available_height < height_requirement) {
                            // Inputs are set to 9 lines and output to 7.3 lines of 20 dp text,
                            // times the multiplier: 0.95, then 0.90 and so on.
                            int initialField9 = (int) Math.floor(20 * scale * 9 * multiplier);
                            int initialField73 = (int) Math.floor(20 * scale * 7.3f * multiplier);
                            input1.setMinHeight(initialField9);
                            input1.setMaxHeight(initialField9);
                            input2.setMinHeight(initialField9);
                            input2.setMaxHeight(initialField9);
                            output.setMinHeight(initialField73);
                            output.setMaxHeight(initialField73);
                            // round2 keeps the float steps at exact hundredths, so the multiplier
                            // reaches 0.00 and the loop ends instead of drifting below zero.
                            multiplier = round2(multiplier - 0.05f, 2);
                            if (multiplier <= 0) {
                                break;
                            }
                            // Free space is measured again from the panel height minus headers,
                            // the new field heights and the 45 dp reserve.
                            available_height = lin_height - header.getHeight()
                                    - header1.getHeight() - initialField9
                                    - header3.getHeight() - initialField73 - dpAsPixels;
                        } else {
                            break;
                        }
                    }
                    // Keys take a third of whatever space the shrinking left, even if the
                    // requirement was never met.
                    idealButtonHeight = (int) Math.floor(available_height / 3);
                    btnParams.height = (int) idealButtonHeight;
                } else {
                    btnParams.height = idealButtonHeight;
                }
            } else if (screensize == 3) {
                // Cap of 37.5 dp; below 25 dp the same shrink loop runs with a 75 dp requirement
                // and 15 dp field text.
                double cbar = 15 * scale * 2.5f;
                if (idealButtonHeight >= cbar) {
                    btnParams.height = (int) Math.floor(cbar);
                } else if (idealButtonHeight < 10 * scale * 2.5f) {
                    int lin_height = ((LinearLayout) findViewById(
                            R.id.layoutinpanel)).getHeight();
                    float height_requirement = 30 * scale * 2.5f;
                    float multiplier = 0.95f;
                    while (true) {
                        if (available_height < height_requirement) {
                            float input_val;
                            float output_val;
                            if (screensize < 3) {
                                input_val = 12 * scale;
                                output_val = 12 * scale;
                            } else {
                                input_val = 15 * scale;
                                output_val = 15 * scale;
                            }
                            int initialField = (int) Math.floor(9 * input_val * multiplier);
                            int initialField7 = (int) Math.floor(7.3f * output_val * multiplier);
                            input1.setMinHeight(initialField);
                            input1.setMaxHeight(initialField);
                            input2.setMinHeight(initialField);
                            input2.setMaxHeight(initialField);
                            output.setMinHeight(initialField7);
                            output.setMaxHeight(initialField7);
                            multiplier = round2(multiplier - 0.05f, 2);
                            if (multiplier <= 0) {
                                break;
                            }
                            available_height = lin_height - header.getHeight()
                                    - header1.getHeight() - initialField
                                    - header3.getHeight() - initialField7 - dpAsPixels;
                        } else {
                            break;
                        }
                    }
                    idealButtonHeight = (int) Math.floor(available_height / 3);
                    btnParams.height = (int) idealButtonHeight;
                } else {
                    btnParams.height = idealButtonHeight;
                }
            } else {
                // Remaining sizes use the 37.5 dp cap; screen sizes below 3 shrink fields based on
                // 12 dp text.
                double cbar = 15 * scale * 2.5f;
                if (idealButtonHeight >= cbar) {
                    btnParams.height = (int) Math.floor(cbar);
                } else if (idealButtonHeight < 10 * scale * 2.5f) {
                    int lin_height = ((LinearLayout) findViewById(R.id.layoutinpanel)).getHeight();
                    float height_requirement = 30 * scale * 2.5f;
                    float multiplier = 0.95f;
                    while (true) {
                        if (available_height < height_requirement) {
                            float input_val;
                            float output_val;
                            if (screensize < 3) {
                                input_val = 12 * scale;
                                output_val = 12 * scale;
                            } else {
                                input_val = 15 * scale;
                                output_val = 15 * scale;
                            }
                            int initialField = (int) Math.floor(9 * input_val * multiplier);
                            int initialField7 = (int) Math.floor(7.3f * output_val * multiplier);
                            input1.setMinHeight(initialField);
                            input1.setMaxHeight(initialField);
                            input2.setMinHeight(initialField);
                            input2.setMaxHeight(initialField);
                            output.setMinHeight(initialField7);
                            output.setMaxHeight(initialField7);
                            multiplier = round2(multiplier - 0.05f, 2);
                            if (multiplier <= 0) {
                                break;
                            }
                            available_height = lin_height - header.getHeight()
                                    - header1.getHeight() - initialField
                                    - header3.getHeight() - initialField7 - dpAsPixels;
                        } else {
                            break;
                        }
                    }
                    idealButtonHeight = (int) Math.floor(available_height / 3);
                    btnParams.height = (int) idealButtonHeight;
                } else {
                    btnParams.height = idealButtonHeight;
                }
            }
            button.setLayoutParams(btnParams);
            button.setIncludeFontPadding(false);
            button.setPadding(0, 0, 0, 0);
            // Key text is 37 % of the key height in dp, floored: a 100 px key at density 2 is 50
            // dp, giving 18 dp text.
            long btnTxtSize = (long) Math.floor((btnParams.height / scale) * 0.37f);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnTxtSize);

            // Built-in colour designs up to 20 are styled by Buttons; mono and custom-mono styles
            // get one of four background drawables chosen by the border and pressed-colour
            // preferences.
            if (design <= 20 && !custom_mono) {
                Buttons.doButtons(button, this, design, threed, layout_values);
            } else {
                int button_border;
                if (mono_borders) {
                    if (pressed_color) {
                        button_border = 2131231282;
                    } else {
                        button_border = 2131231285;
                    }
                } else {
                    if (pressed_color) {
                        button_border = 2131231281;
                    } else {
                        button_border = 2131231287;
                    }
                }
                button.setBackgroundResource(button_border);
                int buttontextcolor;
                // Inside this branch, design 18 occurs only for a custom mono style, whose text
                // colour comes from the custom string.
                if (design == 18) {
                    buttontextcolor = Color.parseColor(layout_values[14]);
                } else {
                    if (design == 22 || (design > 37 && design < 44)) {
                        buttontextcolor = Color.WHITE;
                    } else {
                        buttontextcolor = Color.BLACK;
                    }
                }
                button.setTextColor(buttontextcolor);
            }
        }
        LinearLayout linearLayout = findViewById(R.id.layoutinpanel);
        TableRow tableRow1 = findViewById(R.id.tableRow1);
        TableRow tableRow2 = findViewById(R.id.tableRow2);
        // Mono themes: fields get white backgrounds with black text and headers get the theme
        // colour; design 21 also gives both table rows a fixed opaque background colour.
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, linearLayout);
            input1.setBackgroundColor(Color.WHITE);
            input1.setTextColor(Color.BLACK);
            input2.setBackgroundColor(Color.WHITE);
            input2.setTextColor(Color.BLACK);
            output.setBackgroundColor(Color.WHITE);
            output.setTextColor(Color.BLACK);
            MonoThemes.doTextViewTextColor(this, design, header);
            MonoThemes.doTextViewTextColor(this, design, header1);
            MonoThemes.doTextViewTextColor(this, design, header2);
            MonoThemes.doTextViewTextColor(this, design, header3);
            if (design == 21) {
                tableRow1.setBackgroundColor(0xffc0c0c0);
                tableRow2.setBackgroundColor(0xffc0c0c0);
            }
        } else {
            // Colour themes delegate backgrounds and text colours of the panel, fields, headers
            // and rows to StandardThemes.
            StandardThemes.doLinearLayoutBackground(linearLayout, design, threed, layout_values);
            StandardThemes.doOutputTextViews(input1, design, threed, layout_values);
            StandardThemes.doOutputTextViews(input1, design, threed, layout_values);
            StandardThemes.doOutputTextViews(input2, design, threed, layout_values);
            StandardThemes.doOutputTextViews(output, design, threed, layout_values);
            StandardThemes.doTitleTextViews(header, design, layout_values);
            StandardThemes.doTitleTextViews(header1, design, layout_values);
            StandardThemes.doTitleTextViews(header2, design, layout_values);
            StandardThemes.doTitleTextViews(header3, design, layout_values);
            StandardThemes.doTableRowBackground(tableRow1, design, layout_values);
            StandardThemes.doTableRowBackground(tableRow2, design, layout_values);
        }
    }

    // Left arrow in edit mode: the last character before the cursor moves to the front of
    // after_cursor. x "12|3" with after_cursor "" becomes x "12|" and after_cursor "3".
    private void doLeft() {
        if (x_edit) {
            if (x.isEmpty()) {
                return;
            }
            try {
                String realinputstring = x;
                x = realinputstring.substring(0, realinputstring.length() - 1);
                after_cursor = realinputstring.substring(realinputstring.length() - 1) + after_cursor;
                doUpdateSettings(1);
            } catch (Exception e) {
                x = x + after_cursor;
                after_cursor = "";
                doUpdateSettings(1);
            }
            doSetOutputTexts_X();
        } else if (y_edit) {
            if (y.isEmpty()) {
                return;
            }
            try {
                String realinputstring = y;
                y = realinputstring.substring(0, realinputstring.length() - 1);
                after_cursor = realinputstring.substring(realinputstring.length() - 1) + after_cursor;
                doUpdateSettings(2);
            } catch (Exception e) {
                y = y + after_cursor;
                after_cursor = "";
                doUpdateSettings(2);
            }
            doSetOutputTexts_Y();
        }
    }

    // Used by onStart after a drawer-content change; zero transitions before and after hide the
    // close and reopen.
    private void doMakeNewActivity() {
        // Restarts this activity without animation
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    // Adds a minus sign only at the start of a value token in x: not after a digit and not twice.
    private void doMinus() {
        if (!y_edit && !y_made) {
            if (!minus && !number) {
                if (!edit_mode) {
                    // A leading minus outside edit mode starts the values field.
                    if (x.isEmpty()) {
                        x_made = true;
                    }
                }
                if (x_edit || x_made) {
                    x = x + "-";
                    minus = true;
                    doSetOutputTexts_X();
                }
            }
        }
    }

    // Finishes the values field and moves entry to the frequencies field; it needs at least two
    // rows in x and is ignored in edit mode or when y is already active.
    private void doNext() {
        if (edit_mode) {
            return;
        }
        if (y_made) {
            return;
        }
        if (x.contains("|")) {
            // A trailing bar is dropped first; if that leaves a single row, entry stays in x.
            if (x.endsWith("|")) {
                x = x.substring(0, x.length() - 1);
                bar = false;
                doSetOutputTexts_X();
                if (!x.contains("|")) {
                    return;
                }
            } else if (x.endsWith(":")) {
                return;
            }
            // A finished last range with upper bound not above its lower bound is refused with a
            // message.
            if (colon) {
                if (doCheckforRange()) {
                    showLongToast(getString(2131954114));
                    return;
                }
            }
            // Token flags reset for the first frequency; the "_" shows that y now takes input.
            x_made = false;
            y_made = true;
            number = false;
            decimal_point = false;
            bar = false;
            colon = false;
            digits = 0;
            input2.setText("_");
        }
    }

    // Appends a digit to the active field; at most 12 integer digits per token, while fraction
    // digits are not counted.
    private void doNumber(int num) {
        if (digits > 11) {
            return;
        }
        if (!edit_mode) {
            // A digit typed on empty x outside edit mode starts the values field.
            if (x.isEmpty()) {
                x_made = true;
            }
        }
        // x takes the digit when active or edited, otherwise y does when active; with neither
        // active the digit is still counted but not shown.
        if (x_edit || x_made) {
            x = x + num;
            doSetOutputTexts_X();
        } else if (y_edit || y_made) {
            y = y + num;
            doSetOutputTexts_Y();
        }

        if (!decimal_point) {
            digits++;
        }
        // After any digit the token counts as a number, so bar and colon become allowed and a
        // minus sign no longer is.
        number = true;
        if (bar) {
            bar = false;
        }
    }

    // Right arrow in edit mode: the first character of after_cursor moves onto the end of the
    // edited string. x "12|" with "3" becomes "12|3" with "".
    private void doRight() {
        if (after_cursor.isEmpty()) {
            return;
        }
        // doUpdateSettings runs after each move because the token flags depend on where the cursor
        // sits.
        if (x_edit) {
            try {
                x = x + after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings(1);
            } catch (Exception e) {
                x = x + after_cursor;
                after_cursor = "";
                doUpdateSettings(1);
            }
            doSetOutputTexts_X();
        } else if (y_edit) {
            try {
                y = y + after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings(2);
            } catch (Exception e) {
                y = y + after_cursor;
                after_cursor = "";
                doUpdateSettings(2);
            }
            doSetOutputTexts_Y();
        }
    }

    // Shows the edit-mode message and relabels keys 16 and 17 as arrows; onStart calls it after
    // the relayout when the state was saved in edit mode, using the same colours by design as
    // doEditMode.
    private void doSetForEditMode() {
        showLongToast(getString(2131952337));
        TextView button16 = findViewById(R.id.button16);
        TextView button17 = findViewById(R.id.button17);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (design == 1 || design == 5 || design == 9 || design == 8
                    || (design > 11 && design < 17)
                    || (design > 18 && design < 21)) {
                button16.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>", FROM_HTML_MODE_LEGACY));
                button17.setText(Html.fromHtml("<font color=#FFFFFF>◀</font>", FROM_HTML_MODE_LEGACY));
            } else if (design == 10 || design == 11 || design == 17) {
                button16.setText(Html.fromHtml("<font color=#000000>▶</font>", FROM_HTML_MODE_LEGACY));
                button17.setText(Html.fromHtml("<font color=#000000>◀</font>", FROM_HTML_MODE_LEGACY));
            } else if (design == 18) {
                button16.setText(Html.fromHtml("▶", FROM_HTML_MODE_LEGACY));
                button17.setText(Html.fromHtml("◀", FROM_HTML_MODE_LEGACY));
            } else if (design == 22 || (design > 37 && design < 44)) {
                button16.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>", FROM_HTML_MODE_LEGACY));
                button17.setText(Html.fromHtml("<font color=#FFFFFF>◀</font>", FROM_HTML_MODE_LEGACY));
            } else {
                button16.setText(Html.fromHtml("<font color=#000022>▶</font>", FROM_HTML_MODE_LEGACY));
                button17.setText(Html.fromHtml("<font color=#000022>◀</font>", FROM_HTML_MODE_LEGACY));
            }
        } else {
            if (design == 1 || design == 5 || design == 9 || design == 8
                    || (design > 11 && design < 17)
                    || (design > 18 && design < 21)) {
                button16.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>"));
                button17.setText(Html.fromHtml("<font color=#FFFFFF>◀</font>"));
            } else if (design == 10 || design == 11 || design == 17) {
                button16.setText(Html.fromHtml("<font color=#000000>▶</font>"));
                button17.setText(Html.fromHtml("<font color=#000000>◀</font>"));
            } else if (design == 18) {
                button16.setText(Html.fromHtml("▶"));
                button17.setText(Html.fromHtml("◀"));
            } else if (design == 22 || (design > 37 && design < 44)) {
                button16.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>"));
                button17.setText(Html.fromHtml("<font color=#FFFFFF>◀</font>"));
            } else {
                button16.setText(Html.fromHtml("<font color=#000022>▶</font>"));
                button17.setText(Html.fromHtml("<font color=#000022>◀</font>"));
            }
        }
    }

    // Renders x into the first field: '.' becomes the display mark, ':' becomes " - ", '|' becomes
    // a line break, and after a bar a "_" prompts the next row. In edit mode the cursor marker
    // sits between x and after_cursor.
    private void doSetOutputTexts_X() {
        String input = "_";
        // Empty x outside edit mode shows the bare "_" prompt.
        if (edit_mode || !x.isEmpty()) {
            if (x.contains(":")) {
                // In ranges the prompt appears only right after a bar, since a row being typed
                // needs none.
                if (!edit_mode) {
                    if (x.endsWith("|")) {
                        input = "_";
                    } else {
                        input = "";
                    }
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        input1.setText(Html.fromHtml((x.replaceAll("\\.", point)
                                        .replaceAll(":", " - ").replaceAll("\\|", "<br  />")) + input,
                                FROM_HTML_MODE_LEGACY));
                    } else {
                        input1.setText(Html.fromHtml((x.replaceAll("\\.", point)
                                .replaceAll(":", " - ").replaceAll("\\|", "<br  />")) + input));
                    }
                } else {
                    // In edit mode the '‖' placed at the cursor is swapped for a string resource
                    // after the other replacements, so those replacements cannot change the
                    // marker's text.
                    input1.setText(Html.fromHtml((((x + '‖' + after_cursor)
                            .replaceAll("\\.", point).replaceAll(":", " - "))
                            .replaceAll("\\|", "<br />"))
                            .replaceAll("‖", getString(2131952161))));
                }
            } else {
                // Same rendering for single values, where no colon needs replacing.
                if (!edit_mode) {
                    if (x.endsWith("|")) {
                        input = "_";
                    } else {
                        input = "";
                    }
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        input1.setText(Html.fromHtml((x.replaceAll("\\.", point)
                                .replaceAll("\\|", "<br />")) + input, FROM_HTML_MODE_LEGACY));
                    } else {
                        input1.setText(Html.fromHtml((x.replaceAll("\\.", point)
                                .replaceAll("\\|", "<br />")) + input));
                    }
                } else {
                    input1.setText(Html.fromHtml(((x + '‖' + after_cursor).replaceAll("\\.",
                            point).replaceAll("\\|", "<br />"))
                            .replaceAll("‖", getString(2131952161))));
                }
            }
        } else {
            input1.setText(input);
        }
    }

    // Renders y with the same rules as x; the "_" prompt shows only when y is active and still
    // empty or ends in a bar.
    private void doSetOutputTexts_Y() {
        String input = "_";
        if (edit_mode || !y.isEmpty() || !y_made) {
            // An empty y that is not active shows nothing, leaving the field blank until doNext.
            if (!edit_mode && y.isEmpty()) {
                input2.setText("");
                return;
            }
            // In edit mode the marker string is shown at the cursor, with '‖' replaced last as for
            // x.
            if (edit_mode) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    input2.setText(Html.fromHtml((y + '‖' + after_cursor)
                            .replaceAll("\\.", point).replaceAll("\\|", "<br />")
                            .replaceAll("‖", getString(2131952161)), FROM_HTML_MODE_LEGACY));
                } else {
                    input2.setText(Html.fromHtml((y + '‖' + after_cursor)
                            .replaceAll("\\.", point).replaceAll("\\|", "<br />")
                            .replaceAll("‖", getString(2131952161))));
                }
            } else {
                if (y.endsWith("|")) {
                    input = "_";
                } else {
                    input = "";
                }
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    input2.setText(Html.fromHtml(((y.replaceAll("\\.", point)
                            .replaceAll("\\|", "<br />")) + input), FROM_HTML_MODE_LEGACY));
                } else {
                    input2.setText(Html.fromHtml(((y.replaceAll("\\.", point)
                            .replaceAll("\\|", "<br />")) + input)));
                }
            }
        } else {
            input2.setText(input);
        }
    }

    // Rebuilds the token flags after a cursor move or edit-mode exit by reading the end of x or y
    // (1 or 2) and the start of after_cursor, so typing resumes as if the text had been typed up
    // to the cursor.
    private void doUpdateSettings(int which_text_view) {
        number = false;
        decimal_point = false;
        bar = false;
        colon = false;
        minus = false;
        digits = 0;

        String str;
        if (which_text_view == 1) {
            str = x;
        } else if (which_text_view == 2) {
            str = y;
        } else {
            str = "";
        }
        // A trailing bar means a new row is starting, so a second bar stays blocked.
        if (str.endsWith("|")) {
            bar = true;
        }
        // colon is set whenever the string contains ':' anywhere.
        if (str.contains("|") && str.substring(str.lastIndexOf("|")).contains(":")
                || str.contains(":")) {
            colon = true;
        }
        // Last row is a range: its upper-bound part after the last ':' decides minus and whether a
        // point is present.
        if (str.contains("|") && str.substring(str.lastIndexOf("|")).contains(":")) {
            String lastcolon = str.substring(str.lastIndexOf(":"));
            if (lastcolon.contains("-")) {
                minus = true;
            }
            if (!lastcolon.contains(".")) {
                // Cursor right after the colon: the upper bound is read from after_cursor,
                // skipping a leading minus and counting digits until a point or separator.
                if (str.endsWith(":")) {
                    if (!after_cursor.isEmpty() && after_cursor.startsWith("-")) {
                        minus = true;
                        if (after_cursor.length() > 1 && Character.isDigit(after_cursor.charAt(1))) {
                            for (int j = 1; j < after_cursor.length(); j++) {
                                if (Character.isDigit(after_cursor.charAt(j))) {
                                    digits++;
                                } else if (after_cursor.charAt(j) == '.') {
                                    decimal_point = true;
                                    digits = 0;
                                    break;
                                } else {
                                    break;
                                }
                            }
                        }
                    } else if (!after_cursor.isEmpty()
                            && Character.isDigit(after_cursor.charAt(0))) {
                        number = true;
                        for (int j = 0; j < after_cursor.length(); j++) {
                            if (Character.isDigit(after_cursor.charAt(j))) {
                                digits++;
                            } else if (after_cursor.charAt(j) == '.') {
                                decimal_point = true;
                                digits = 0;
                                break;
                            } else {
                                break;
                            }
                        }
                    }
                } else if (Character.isDigit(str.charAt(str.length() - 1))) {
                    number = true;
                    for (int j = str.length() - 1; j >= 0; j--) {
                        if (Character.isDigit(str.charAt(j))) {
                            digits++;
                        } else if (str.charAt(j) == '.') {
                            decimal_point = true;
                            digits = 0;
                            break;
                        } else {
                            break;
                        }
                    }
                    if (!after_cursor.isEmpty() && digits > 0) {
                        for (int j = 0; j < after_cursor.length(); j++) {
                            if (Character.isDigit(after_cursor.charAt(j))) {
                                digits++;
                            } else if (after_cursor.charAt(j) == '.') {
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
                number = true;
                decimal_point = true;
            }
        } else if (str.contains(":")) {
            String firstcolon = str.substring(str.lastIndexOf(":"));
            if (firstcolon.contains("-")) {
                minus = true;
            }
            if (!firstcolon.contains(".")) {
                if (str.endsWith(":") && !after_cursor.isEmpty() &&
                        Character.isDigit(after_cursor.charAt(0))) {
                    number = true;
                    for (int j = 0; j < after_cursor.length(); j++) {
                        if (Character.isDigit(after_cursor.charAt(j))) {
                            digits++;
                        } else if (after_cursor.charAt(j) == '.') {
                            decimal_point = true;
                            digits = 0;
                            break;
                        } else {
                            break;
                        }
                    }
                }
            } else {
                number = true;
                decimal_point = true;
            }
        } else if (str.contains("|") && str.substring(str.lastIndexOf("|")).contains(".")) {
            String bar = str.substring(str.lastIndexOf("|"));
            if (bar.contains("-")) {
                minus = true;
            }
            number = true;
            decimal_point = true;
        } else if (str.contains(".")) {
            if (str.contains("-")) {
                minus = true;
            }
            number = true;
            decimal_point = true;
        } else if (str.contains("|")) {
            if (str.endsWith("|")) {
                if (!after_cursor.isEmpty() && after_cursor.startsWith("-")) {
                    minus = true;
                    if (after_cursor.length() > 1 && Character.isDigit(after_cursor.charAt(1))) {
                        for (int j = 1; j < after_cursor.length(); j++) {
                            if (Character.isDigit(after_cursor.charAt(j))) {
                                digits++;
                            } else if (after_cursor.charAt(j) == '.') {
                                decimal_point = true;
                                digits = 0;
                                break;
                            } else {
                                break;
                            }
                        }
                    }
                } else if (!after_cursor.isEmpty() && Character.isDigit(after_cursor.charAt(0))) {
                    for (int j = 0; j < after_cursor.length(); j++) {
                        if (Character.isDigit(after_cursor.charAt(j))) {
                            digits++;
                        } else if (after_cursor.charAt(j) == '.') {
                            decimal_point = true;
                            digits = 0;
                            break;
                        } else {
                            break;
                        }
                    }
                }
            } else {
                String lastbar = str.substring(str.lastIndexOf("|"));
                if (lastbar.contains("-")) {
                    minus = true;
                }
                if (Character.isDigit(str.charAt(str.length() - 1))) {
                    number = true;
                    for (int j = str.length() - 1; j >= 0; j--) {
                        if (Character.isDigit(str.charAt(j))) {
                            digits++;
                        } else if (str.charAt(j) == '.') {
                            decimal_point = true;
                            digits = 0;
                            break;
                        } else {
                            break;
                        }
                    }
                    if (!after_cursor.isEmpty() && digits > 0) {
                        for (int j = 0; j < after_cursor.length(); j++) {
                            if (Character.isDigit(after_cursor.charAt(j))) {
                                digits++;
                            } else if (after_cursor.charAt(j) == '.') {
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
        } else if (!str.isEmpty()) {
            if (str.contains("-")) {
                minus = true;
            }
            int j;
            for (j = str.length() - 1; j >= 0; j--) {
                if (Character.isDigit(str.charAt(j))) {
                    digits++;
                } else {
                    break;
                }
            }
            if (!after_cursor.isEmpty() && digits > 0) {
                for (j = 0; j < after_cursor.length(); j++) {
                    if (Character.isDigit(after_cursor.charAt(j))) {
                        digits++;
                    } else if (after_cursor.charAt(j) == '.') {
                        decimal_point = true;
                        digits = 0;
                        break;
                    } else {
                        break;
                    }
                }
            }
        } else {
            if (after_cursor.isEmpty()) {
                return;
            }
            if (after_cursor.startsWith("-")) {
                minus = true;
                if (after_cursor.length() > 1 && Character.isDigit(after_cursor.charAt(1))) {
                    for (int j = 1; j < after_cursor.length(); j++) {
                        if (Character.isDigit(after_cursor.charAt(j))) {
                            digits++;
                        } else if (after_cursor.charAt(j) == '.') {
                            decimal_point = true;
                            digits = 0;
                            break;
                        } else {
                            break;
                        }
                    }
                }
            } else if (Character.isDigit(after_cursor.charAt(0))) {
                for (int j = 0; j < after_cursor.length(); j++) {
                    if (Character.isDigit(after_cursor.charAt(j))) {
                        digits++;
                    } else if (after_cursor.charAt(j) == '.') {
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

    // The drawer entry for this screen just closes the drawer; any other entry is handled by
    // MenuItems.
    private void getMenuItems(int id) {
        if (id == R.id.gfd) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            MenuItems.getMenuItems(this, id, "others");
        }
    }

    // Reloaded on every start and resume so changes made in the settings screen apply on return.
    private void getPrefs() {
        // Get the user preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // design comes from prefs_list23 (default 21) when prefs_checkbox73 is set, otherwise from
        // prefs_list1 (default 19); values above 20 take the mono branches throughout this class.
        design = prefs.getBoolean("prefs_checkbox73", false) ?
                Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list23", "21"))) :
                Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list1", "19")));
        // List preferences are stored as strings and parsed here; a non-numeric value would throw
        // from onStart or onResume.
        decimals = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list2", "4")));
        vibration = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list8", "3")));
        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        full_screen = prefs.getBoolean("prefs_checkbox8", false);
        vibration_mode = prefs.getBoolean("prefs_checkbox1", true);
        threed = prefs.getBoolean("prefs_checkbox15", true);
        decimal_mark = prefs.getBoolean("prefs_checkbox19", false);
        actionbar = prefs.getBoolean("prefs_checkbox31", true);
        vibrate_after = prefs.getBoolean("prefs_checkbox37", false);
        buttons_bold = prefs.getBoolean("prefs_checkbox40", false);
        include_more_calcs = prefs.getString("prefs_list17", "");
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        menu_alphabetic_sorting = prefs.getBoolean("prefs_checkbox53", false);
        directback = prefs.getBoolean("prefs_checkbox69", false);
        mono_borders = prefs.getBoolean("prefs_checkbox74", true);
        pressed_color = prefs.getBoolean("prefs_checkbox75", true);
        click = prefs.getBoolean("prefs_checkbox76", false);
        soundVolume = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list25", "50")));
        // custom_mono is reset so it does not carry over when the custom layout is turned off.
        custom_mono = false;
        // A custom layout applies only to colour designs below 21 and forces design 18; the
        // default string has 19 '|'-separated fields.
        if (custom_layout && design < 21) {
            design = 18;
            String color_str = prefs.getString("cc_def",
                    "#000000|#000000|#000000|#000000|#000000|#000000|" +
                            "#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|" +
                            "#FFFFFF|#503EC8|1|1|0");
            doCustom_Layout_Values(Objects.requireNonNull(color_str));
        }
    }

    // Back closes an open drawer first. Otherwise it jumps to SciCalculate when directback is set
    // and the screen was opened with a source, or returns the bundle with source "direct" or
    // "indirect" and finishes.
    private void onBackKeyPressed() {
        // Handles the hardwired back key functionality
        DrawerLayout mDrawer = mDrawerLayout;
        if (mDrawer != null && mDrawer.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (directback && !sourcepoint.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), SciCalculate.class);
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
            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    // Reads every persisted entry field, with the current values as defaults so missing keys
    // change nothing. It returns true only if "result" was ever written, which writeInstanceState
    // always does, so onStart and onResume call setInitialState only before the first save.
    private boolean readInstanceState(Context context) {
        SharedPreferences saved_values = context.getSharedPreferences(PREFERENCES_FILE,
                MODE_PRIVATE);
        x = saved_values.getString("x", x);
        y = saved_values.getString("y", y);
        after_cursor = saved_values.getString("after_cursor", after_cursor);
        result = saved_values.getString("result", result);
        previous_include_more_calcs = saved_values.getString("previous_include_more_calcs",
                previous_include_more_calcs);
        digits = saved_values.getInt("digits", digits);
        paused = saved_values.getBoolean("paused", paused);
        edit_mode = saved_values.getBoolean("edit_mode", edit_mode);
        number = saved_values.getBoolean("number", number);
        decimal_point = saved_values.getBoolean("decimal_point", decimal_point);
        x_made = saved_values.getBoolean("x_made", x_made);
        y_made = saved_values.getBoolean("y_made", y_made);
        calc_made = saved_values.getBoolean("calc_made", calc_made);
        bar = saved_values.getBoolean("bar", bar);
        colon = saved_values.getBoolean("colon", colon);
        minus = saved_values.getBoolean("minus", minus);
        x_edit = saved_values.getBoolean("x_edit", x_edit);
        y_edit = saved_values.getBoolean("y_edit", y_edit);
        return saved_values.contains("result");
    }

    // Rounds half up to decimalPlace places by scaling, truncating and checking the dropped
    // fraction: round2(0.8999999f, 2) scales to 89.99999, truncates to 89, rounds to 90 and
    // returns 0.9. Values below 1 for decimalPlace still give one place.
    public static float round2(float d, int decimalPlace) {
        int n = 10;
        for (int i = 1; i < decimalPlace; i++) {
            n *= 10;
        }
        float t1 = d * n;
        int r = (int) t1;
        if ((t1 - r) >= 0.5) {
            r += 1;
        }
        return (float) r / n;
    }

    // The navigation view is built by AddDrawerNavigation from the menu preferences; every
    // selection is checked and routed through getMenuItems.
    private void setDrawerNav() {
        // Set the drawer navigation according to preferences
        mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar,
                include_more_calcs, menu_alphabetic_sorting, full_screen, R.id.gfd,
                2);
        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        menuItem.setChecked(true);
                        getMenuItems(menuItem.getItemId());
                        return true;
                    }
                });
    }

    // Clean start used when no saved state exists yet; it clears the inputs and the entry flags.
    private void setInitialState() {
        x = "";
        y = "";
        paused = false;
        number = false;
        decimal_point = false;
        x_made = false;
        y_made = false;
        calc_made = false;
        bar = false;
        colon = false;
        digits = 0;
    }

    // AddNavigation returns the drawer that onBackKeyPressed and getMenuItems close; with the
    // action bar on, the custom home toolbar is removed, otherwise the title is hidden and a home
    // icon is wired up.
    private void setUpNavigation() {
        mDrawerLayout = AddNavigation.setUpNavigation(this, this, design,
                layout_values, threed, actionbar);
        if (actionbar) {
            // remove custom_home toolbar
            ((LinearLayout) findViewById(2131363176)).removeAllViews();
        } else {
            // hide the toolbar title
            ((ImageView) findViewById(R.id.toolbar_title)).setVisibility(View.GONE);
            // set up custom_home toolbar
            ImageView custom_home = findViewById(R.id.custom_home);
            // Mono designs take one of two home icons: one for design 22 and 38 to 43, the other
            // for the rest.
            if (design > 20) {
                custom_home.setImageResource(design == 22 ||
                        (design > 37 && design < 44) ?
                        2131230986
                        : 2131230985);
            }
            // Home goes back to SciCalculate with CLEAR_TOP, so activities above it in the task
            // are closed, and EXIT true.
            custom_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear all previous intents
                    Intent intent = new Intent(getApplicationContext(),
                            SciCalculate.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                }
            });
        }
        // set up items
        TextView mSettingsText =
                findViewById(R.id.menu_settings_text);
        TextView mHelpText =
                findViewById(R.id.menu_help_text);
        ImageView[] tvs = new ImageView[2];
        ImageView i1 =
                findViewById(R.id.menu_settings_icon);
        tvs[0] = i1;
        ImageView i2 =
                findViewById(R.id.menu_help_icon);
        tvs[1] = i2;
        // Settings and help icons come from Drawables for the current design, in the order
        // settings then help.
        Drawable[] mDrawables = Drawables.getMenuIconDrawables(this, design, custom_mono,
                layout_values);
        for (int i = 0; i < tvs.length; i++) {
            tvs[i].setImageDrawable(mDrawables[i]);
        }
        if (custom_mono || design > 20) {
            // Designs 21, 23 to 37 and 44, and custom mono styles whose background colour
            // contrasts with black, use a colour resource for the two menu texts.
            if ((design > 20 && design < 38 && design != 22) || design == 44 ||
                    (custom_mono && (Utils.blackOrWhiteContrastingColor(Color.parseColor(
                            layout_values[11])) == Color.BLACK))) {
                mSettingsText.setTextColor(getResources().getColor(2131099683));
                mHelpText.setTextColor(getResources().getColor(2131099683));
            }
        }
        mSettingsText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent().setClass(GFDCalculate.this,
                                Preferences.class);
                        startActivity(intent);
                    }
                });
        mHelpText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Display the help file
                        Intent mIntent = new Intent().setClass(GFDCalculate.this,
                                Helplist.class);
                        startActivity(mIntent);
                    }
                });
    }

    // Shows a message in a Snackbar-based custom view at the top for 3.5 s. While one is still up,
    // new messages are dropped, because a new Snackbar is built only when toast_snackBar is null.
    private void showLongToast(String message) {
        // For a custom, longer duration toast
        try {
            if (toast_snackBar == null) {
                toast_snackBar = Snackbar.make(findViewById(R.id.layoutinpanel),
                        "", 3500);
                LayoutInflater inflater = getLayoutInflater();
                View snackBarLayout =
                        inflater.inflate(2131558487, (ViewGroup) findViewById(2131362370));
                // The Snackbar's own view stays invisible with a transparent background until
                // shown, and the inflated custom layout is inserted in front of its content.
                final View view = toast_snackBar.getView();
                view.setVisibility(View.INVISIBLE);
                view.setBackgroundColor(Color.TRANSPARENT);
                Snackbar.SnackbarLayout toast_layout =
                        (Snackbar.SnackbarLayout) toast_snackBar.getView();
                toast_layout.setPadding(0, 0, 0, 0);
                TextView toastTextView =
                        snackBarLayout.findViewById(R.id.snackbar_text);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    toastTextView.setText(Html.fromHtml(message, FROM_HTML_MODE_LEGACY));
                } else {
                    toastTextView.setText(Html.fromHtml(message));
                }
                toast_layout.addView(snackBarLayout, 0);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                view.setLayoutParams(params);
                // After it appears the view is hidden again after 3500 ms and the field is cleared
                // so the next message can build a new Snackbar.
                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar sb) {
                        super.onShown(sb);
                        view.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Hide the custom toast after 3.5 s
                                view.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });
                toast_snackBar.show();
            }
        } catch (IllegalStateException e) {
            View layout =
                    getLayoutInflater().inflate(2131558700,
                            findViewById(R.id.toast_layout_root));
            TextView text = layout.findViewById(R.id.text);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                text.setText(Html.fromHtml(message, FROM_HTML_MODE_LEGACY));
            } else {
                text.setText(Html.fromHtml(message));
            }
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            // Top gravity is set only below Android R.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    // Persists every entry field with commit, which writes synchronously, so the state is on disk
    // before onStart restarts the activity right after calling it.
    private void writeInstanceState(Context context) {
        SharedPreferences.Editor edit =
                context.getSharedPreferences(PREFERENCES_FILE,
                        MODE_PRIVATE).edit();
        edit.putString("x", x);
        edit.putString("y", y);
        edit.putString("after_cursor", after_cursor);
        edit.putString("result", result);
        edit.putString("previous_include_more_calcs",
                previous_include_more_calcs);
        edit.putInt("digits", digits);
        edit.putBoolean("edit_mode", edit_mode);
        edit.putBoolean("paused", paused);
        edit.putBoolean("number", number);
        edit.putBoolean("decimal_point", decimal_point);
        edit.putBoolean("x_made", x_made);
        edit.putBoolean("y_made", y_made);
        edit.putBoolean("calc_made", calc_made);
        edit.putBoolean("bar", bar);
        edit.putBoolean("colon", colon);
        edit.putBoolean("minus", minus);
        edit.putBoolean("x_edit", x_edit);
        edit.putBoolean("y_edit", y_edit);
        edit.commit();
    }

    // A child screen that returns with back_key "notback" and source "direct" makes this screen
    // pass the same bundle up and finish, so the chain unwinds to the caller.
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent mIntent) {
        super.onActivityResult(requestCode, resultCode, mIntent);
        if (resultCode == RESULT_OK) {
            try {
                Bundle mBundle = mIntent.getExtras();
                if (mBundle != null) {
                    String back_key = mBundle.getString("back_key");
                    if (back_key != null && back_key.equals("notback")) {
                        String source = mBundle.getString("source");
                        if (source != null && source.equals("direct")) {
                            Intent nrIntent = new Intent();
                            nrIntent.putExtras(mBundle);
                            setResult(RESULT_OK, nrIntent);
                            finish();
                        }
                    }
                }
            } catch (Exception e) {
                if (sourcepoint.equals("sci")) {
                    bundle.putString("source", "direct");
                } else {
                    bundle.putString("source", "indirect");
                }
                Intent nIntent = new Intent();
                nIntent.putExtras(bundle);
                setResult(RESULT_OK, nIntent);
                finish();
            }
        }
    }

    // Only one-time setup lives here; the layout, listeners and restored state are built in
    // onStart.
    @Override
    public void onCreate(Bundle savedInstance) {
        try {
            // When Check4Ads allows an ad, app ad volume is muted before showing it; any failure
            // is ignored so the calculator opens regardless.
            if (Check4Ads.doCheck4Ads(this)) {
                MobileAds.setAppVolume(0.0F);
                AdManager.getAd().show(this);
            }
        } catch (Exception ignored) {
        }
        super.onCreate(savedInstance);
        roboto = ResourcesCompat.getFont(this, 2131296259);
        vb = new Vibration(this);
        // context is kept for the sound code, which needs the activity for MediaPlayer.create and
        // the audio service.
        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // sourcepoint stays empty when the launch had no "from" extra, which selects the bare
            // layout without drawer or menu.
            sourcepoint = extras.getString("from", "");
        }
        // Marks every result this screen returns as coming from a normal exit rather than the back
        // key.
        bundle.putString("back_key", "notback");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu exists only when the screen was opened with a source; the back_to_main item is
        // always removed from it.
        if (!sourcepoint.isEmpty()) {
            getMenuInflater().inflate(2131689473, menu);
            // Mono designs replace the icons of the first two items, with one set for design 22
            // and 38 to 43 and another for the rest.
            if (design > 20) {
                MenuItem custom_home;
                if (design == 22 || (design > 37 && design < 44)) {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this,
                            2131230986));
                    custom_home = menu.getItem(0);
                    custom_home.setIcon(ContextCompat.getDrawable(this,
                            2131230981));
                } else {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this,
                            2131230985));
                    custom_home = menu.getItem(0);
                    custom_home.setIcon(ContextCompat.getDrawable(this,
                            2131230980));
                }
            }
            menu.removeItem(R.id.back_to_main);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Same cleanup as onPause, in case the activity is destroyed after the sound raised the
        // music volume.
        super.onDestroy();
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(
                        android.media.AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    // Back is tracked on its first press and handled on release, so a held key does not act
    // repeatedly.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // capture hardwired back button
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            // Tell the framework to start tracking this event.
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // capture hardwired back button
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking()
                && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar items go through the same router as drawer items.
        getMenuItems(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The key-sound player is released and the user's music volume restored so nothing stays
        // raised while the screen is away.
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(
                        android.media.AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
        // Syncing the menu-content value before saving keeps onStart from seeing a change and
        // restarting needlessly.
        previous_include_more_calcs = include_more_calcs;
        writeInstanceState(this);
    }

    @Override
    protected void onResume() {
        // State and preferences are read again because onResume can run without a preceding
        // onStart.
        super.onResume();
        if (!readInstanceState(this)) {
            setInitialState();
        }
        getPrefs();
        // A saved result is redrawn right-aligned; otherwise the centred placeholder is shown.
        if (calc_made) {
            output.setGravity(Gravity.RIGHT);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                output.setText(Html.fromHtml(result, FROM_HTML_MODE_LEGACY));
            } else {
                output.setText(Html.fromHtml(result));
            }
        } else {
            output.setGravity(Gravity.CENTER);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                output.setText(Html.fromHtml(getString(2131952759), FROM_HTML_MODE_LEGACY));
            } else {
                output.setText(Html.fromHtml(getString(2131952759)));
            }
        }
        doSetOutputTexts_X();
        doSetOutputTexts_Y();
        try {
            // The active field is scrolled to its last line; before the first layout getLayout is
            // null and the scroll is skipped.
            if (x_made) {
                int viewHeight = input1.getHeight();
                int lineTop = input1.getLayout().getLineTop(input1.getLineCount());
                int scrollamount = (lineTop - viewHeight);
                input1.scrollTo(0, Math.max(scrollamount, 0));
            } else if (y_made) {
                int viewHeight = input2.getHeight();
                int lineTop = input2.getLayout().getLineTop(input2.getLineCount());
                int scrollamount = (lineTop - viewHeight);
                input2.scrollTo(0, Math.max(scrollamount, 0));
            }
        } catch (Exception ignored) {

        }
        if (paused) {
            paused = false;
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onStart() {
        // The whole screen is rebuilt on every start: state and preferences, window flags, content
        // view, toolbar and keys.
        super.onStart();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        if (!readInstanceState(this)) {
            setInitialState();
        }
        getPrefs();
        // A changed menu-content preference saves state and restarts the activity so the drawer is
        // built with the new entries.
        if (!include_more_calcs.equals(previous_include_more_calcs)) {
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }
        // The screen stays in portrait, following the sensor only between the two portrait
        // directions.
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // turn full screen on
        if (full_screen) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // keep the screen on
        if (screen_on) {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The content view is set after getPrefs because the toolbar and navigation setup below
        // depend on design.
        setContentView(2131558545);
        // Without a source the drawer pane and toolbar are removed from the layout; failures are
        // ignored because the bare layout still works.
        if (!sourcepoint.isEmpty()) {
            AddToolbar.doToolbar(this, design, layout_values);
            setUpNavigation();
            setDrawerNav();
        } else {
            try {
                LinearLayout mLinearLayout =
                        findViewById(R.id.drawer_content);
                LinearLayout mLayout =
                        findViewById(R.id.DrawerPane);
                LinearLayout mToolbar =
                        findViewById(R.id.toolbar_layout);
                DrawerLayout mDrawerLayout =
                        findViewById(R.id.drawer_layout);
                mLayout.removeAllViews();
                mDrawerLayout.removeView(mLayout);
                mLinearLayout.removeView(mToolbar);
            } catch (Exception ignored) {

            }
        }
        float scale = getResources().getDisplayMetrics().density;
        screensize = Screensize.getSize(this);
        header = findViewById(R.id.header_input);
        header.setTypeface(roboto);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On small screens the header's line breaks become spaces so it fits on one line.
            if (screensize < 4) {
                header.setText(Html.fromHtml(getString(2131952764)
                        .replace("<br />", " "), FROM_HTML_MODE_LEGACY));
            } else {
                header.setText(Html.fromHtml(getString(2131952764), FROM_HTML_MODE_LEGACY));
            }
        } else {
            if (screensize < 4) {
                header.setText(Html.fromHtml(getString(2131952764)
                        .replace("<br />", " ")));
            } else {
                header.setText(Html.fromHtml(getString(2131952764)));
            }
        }
        header1 = findViewById(R.id.header_input1);
        header1.setTypeface(roboto);
        input1 = findViewById(R.id.input1);
        input1.setTypeface(roboto);
        input1.setOnLongClickListener(btn3Listener);
        input1.setOnTouchListener(input1OnTouchLister);
        header2 = findViewById(R.id.header_input2);
        header2.setTypeface(roboto);
        input2 = findViewById(R.id.input2);
        input2.setTypeface(roboto);
        input2.setOnLongClickListener(btn3Listener);
        input2.setOnTouchListener(input2OnTouchLister);
        header3 = findViewById(R.id.header_output);
        header3.setTypeface(roboto);
        output = findViewById(R.id.out);
        output.setTypeface(roboto);
        // Text size per screen bucket; inputs are 9 lines tall and output 7.3 lines of that size.
        // Screensize 4 at density 2 gives 360 px inputs and a 292 px output.
        switch (screensize) {
            case 6: {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
                header1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                header2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                header3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                input1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                input1.setMinHeight((int) Math.floor(40 * scale * 9));
                input1.setMaxHeight((int) Math.floor(40 * scale * 9));
                input2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                input2.setMinHeight((int) Math.floor(40 * scale * 9));
                input2.setMaxHeight((int) Math.floor(40 * scale * 9));
                output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                output.setMinHeight((int) Math.floor(40 * scale * 7.3f));
                output.setMaxHeight((int) Math.floor(40 * scale * 7.3f));
                break;
            }
            case 5: {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                header1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                header2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                header3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                input1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                input1.setMinHeight((int) Math.floor(30 * scale * 9));
                input1.setMaxHeight((int) Math.floor(30 * scale * 9));
                input2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                input2.setMinHeight((int) Math.floor(30 * scale * 9));
                input2.setMaxHeight((int) Math.floor(30 * scale * 9));
                output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                output.setMinHeight((int) Math.floor(30 * scale * 7.3f));
                output.setMaxHeight((int) Math.floor(30 * scale * 7.3f));
                break;
            }
            case 4: {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                header1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                header2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                header3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                input1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                input1.setMinHeight((int) Math.floor(20 * scale * 9));
                input1.setMaxHeight((int) Math.floor(20 * scale * 9));
                input2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                input2.setMinHeight((int) Math.floor(20 * scale * 9));
                input2.setMaxHeight((int) Math.floor(20 * scale * 9));
                output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                output.setMinHeight((int) Math.floor(20 * scale * 7.3f));
                output.setMaxHeight((int) Math.floor(20 * scale * 7.3f));
                break;
            }
            case 3: {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                header1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                header2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                header3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                input1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                input1.setMinHeight((int) Math.floor(15 * scale * 9));
                input1.setMaxHeight((int) Math.floor(15 * scale * 9));
                input2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                input2.setMinHeight((int) Math.floor(15 * scale * 9));
                input2.setMaxHeight((int) Math.floor(15 * scale * 9));
                output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                output.setMinHeight((int) Math.floor(15 * scale * 7.3f));
                output.setMaxHeight((int) Math.floor(15 * scale * 7.3f));
                break;
            }
            case 1:
            case 2: {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                header1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                header2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                header3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                input1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                input1.setMinHeight((int) Math.floor(12 * scale * 9));
                input1.setMaxHeight((int) Math.floor(12 * scale * 9));
                input2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                input2.setMinHeight((int) Math.floor(12 * scale * 9));
                input2.setMaxHeight((int) Math.floor(12 * scale * 9));
                output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                output.setMinHeight((int) Math.floor(12 * scale * 7.3f));
                output.setMaxHeight((int) Math.floor(12 * scale * 7.3f));
                break;
            }
        }
        // The fields scroll by themselves and are not clickable, so taps reach their touch and
        // long-click listeners instead.
        input1.setMovementMethod(ScrollingMovementMethod.getInstance());
        input1.setClickable(false);
        input2.setMovementMethod(ScrollingMovementMethod.getInstance());
        input2.setClickable(false);
        output.setMovementMethod(ScrollingMovementMethod.getInstance());
        output.setClickable(false);
        button = new Button[18];
        button[0] = findViewById(R.id.button00);
        button[1] = findViewById(R.id.button01);
        button[2] = findViewById(R.id.button02);
        button[3] = findViewById(R.id.button03);
        button[4] = findViewById(R.id.button04);
        button[5] = findViewById(R.id.button05);
        button[6] = findViewById(R.id.button06);
        button[7] = findViewById(R.id.button07);
        button[8] = findViewById(R.id.button08);
        button[9] = findViewById(R.id.button09);
        button[10] = findViewById(R.id.button10);
        button[11] = findViewById(R.id.button11);
        button[12] = findViewById(R.id.button12);
        button[13] = findViewById(R.id.button13);
        button[14] = findViewById(R.id.button14);
        button[15] = findViewById(R.id.button15);
        button[16] = findViewById(R.id.button16);
        button[17] = findViewById(R.id.button17);
        // Only OK gets a long-press action, copying the result.
        button[17].setOnLongClickListener(btn2Listener);
        // point is set here too, so rendering before doLayout already uses the locale mark.
        point = CheckForComma.isComma(this) ? getString(2131952037) : ".";
        LinearLayout mLayout =
                findViewById(R.id.layoutinpanel);
        // Field and header heights are known only after the first layout pass, so key sizing waits
        // for it.
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // display_size is the panel height left after the headers, the first input
                        // and the output; doLayout splits it between key rows.
                        display_size = mLayout.getHeight() - header.getHeight()
                                - header1.getHeight() - input1.getHeight()
                                - header3.getHeight() - output.getHeight();
                        doLayout();
                        // A screen restored in edit mode gets its arrow labels back after the
                        // relayout.
                        if (edit_mode) {
                            doSetForEditMode();
                        }
                        // Removing the listener makes doLayout run once per inflation; the height
                        // changes it makes would otherwise trigger it again.
                        mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending messages are dismissed when the screen stops, and clearing the field lets
        // showLongToast build a fresh Snackbar next time.
        if (toast_snackBar != null) {
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
