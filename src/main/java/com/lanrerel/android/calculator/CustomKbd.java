/*
 * Runs a full-screen numeric keypad that builds one input string and hands it back to the calling
 * screen as an activity result. onCreate reads the requested function and type from the intent,
 * and onStart inflates the key grid. After the first layout pass, doLayout styles the keys and
 * attaches the touch and click listeners, and onResume restores a saved matrix expression. Each
 * key press goes through btn1Listener to one editing method, which changes the shared string x and
 * a set of flags describing its last term, then redraws the output view. OK validates x and
 * returns it under "result"; the back key returns "back_key" set to "back" instead.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;
import java.util.regex.Pattern;

@SuppressLint({"ClickableViewAccessibility", "CutPasteId"})
public class CustomKbd extends AppCompatActivity {
    // Top of the 0–100 volume scale used by the logarithmic click-volume curve in onTouch.
    private static final int MAX_VOLUME = 100;
    Context context;
    //Toasts
    private Toast toast = null;
    // Only one snackbar message is tracked at a time; while this is non-null, showLongToast shows
    // nothing new. It is cleared 3.5 s after the message appears, and in onStop.
    Snackbar toast_snackBar;
    //Button highlighting/pressing
    Button[] button;
    //Sound
    AudioManager mAudioManager;
    // Music stream volume saved before the click sound raises it to maximum. onPause and onDestroy
    // restore it while userVolumeChanged is true, so the save happens once per raise.
    int userVolume;
    boolean userVolumeChanged;
    //Audio media Player
    MediaPlayer mp;
    //Custom Kbd Bundle data
    Bundle bundle = new Bundle();
    //Prefs
    int type;
    // function selects the key set and input rules ("mats", "limits", "series", "integral",
    // "dms_lat", "dms_long", "notation"); type refines it, e.g. series with type 2.
    String function = "";
    // Holds x across onPause/onResume for "mats" so typed terms survive; the caller can also
    // preset it with the "expression" extra.
    String expression = "";
    int screensize = 0;
    // These flags describe the last term of x and gate which keys are accepted: decimal_point
    // blocks a second point, pi and limit block digits after the constant, unknown marks an x
    // term, number enables the operators, and operator blocks a second operator.
    boolean decimal_point = false;
    boolean pi = false;
    boolean limit = false;
    boolean unknown = false;
    boolean number = false;
    boolean operator = false;
    // x is the raw input. In "mats" terms are joined by "~+~" or "~−~", where "~" is a separator
    // that doParseresult shows as a space, and each unknown is written "x^" plus one digit.
    String x = "";
    String point = "";
    // Design codes as used below: 18 is the custom layout, 19 and 20 get 3 dp margins, and values
    // above 20 are the mono themes.
    int design = 19;
    int vibration = 3;
    int trig = 2;
    boolean vibration_mode = true;
    boolean decimal_mark = false;
    boolean threed = true;
    boolean vibrate_after = false;
    boolean mono_borders = true;
    boolean pressed_color = true;
    boolean landscape = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean click = false;
    // Set on ACTION_DOWN and cleared on ACTION_UP, so a second touch-down before a lift gives no
    // extra vibration or click.
    boolean was_clicked = false;
    int soundVolume = 50;
    Vibration vb;
    //Custom Layout
    String[] layout_values;
    //GUI
    Typeface roboto;
    //Output
    TextView tv;
    TextView tv1;
    int decimals = 4;
    //check if vibration and/or click is already running (to avoid stuttering)
    //touch listener which plays vibration and click sound on key press
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //performs the haptic feedback
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!was_clicked) {
                    was_clicked = true;

                    // Vibrates here only when vibrate_after is false; otherwise btn1Listener
                    // vibrates after the click has been handled.
                    if (vibration_mode && !vibrate_after) {
                        vb.doSetVibration(vibration);
                    }

                    if (click) {
                        if (mAudioManager == null)
                            mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);

                        //set system volume to max, store user value and lock
                        if (!mAudioManager.isMusicActive()) {
                            // Only the first press since the last restore saves the user's volume,
                            // so the saved value is never overwritten with the raised maximum. The
                            // whole step is skipped while music is playing.
                            if (!userVolumeChanged) {
                                userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                                userVolumeChanged = true;
                            }
                        }
                        //sound to fit volume slider
                        if (mp != null) {
                            // A fresh player is created for each press; the previous one is
                            // stopped if still sounding and released first, so players do not pile
                            // up.
                            if (mp.isPlaying())
                                mp.stop();
                            mp.reset();
                            mp.release();
                            mp = null;
                        }
                        mp = MediaPlayer.create(context, R.raw.fx);
                        float log1;
                        // Maps the 0–100 slider onto a logarithmic gain. soundVolume 0 gives 1 −
                        // log100/log100 = 0, 50 gives about 1 − 3.91/4.61 ≈ 0.15, and 90 gives 1 −
                        // log10/log100 = 0.5.
                        log1 = (float) (1 - Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME));
                        mp.setVolume(log1, log1);
                        mp.start();
                    }
                }
            }
            //clear press effect when finger is lifted
            if (event.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;

                if (vibration_mode && !vibrate_after) {
                    // Stops a vibration started on touch-down once the finger lifts.
                    vb.doCancelVibration();
                }
            }

            // Returning false leaves the event unconsumed, so the button still gets its normal
            // press handling and btn1Listener's onClick fires.
            return false;
        }
    };
    //numpad listeners
    private final View.OnClickListener btn1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Clear key
            if (v.getId() == R.id.BTN_clear) {
                doClear();
                //All Clear key
            } else if (v.getId() == R.id.BTN_allclear) {
                doAllClear();
                //Plus_minus key
            } else if (v.getId() == R.id.BTN_plusminus) {
                // In "mats" this key is relabelled "x" and inserts an unknown instead of toggling
                // the sign.
                if (function.equals("mats"))
                    doUnknown();
                else
                    doPlusminus();
            } else if (v.getId() == R.id.DECIMALPOINT) {
                doDecimalpoint();
                //Ok key
            } else if (v.getId() == R.id.BTN_OK) {
                doOK();
            } else if (v.getId() == R.id.BTN_Pi_Inf) {
                // In "limits" this key shows the infinity sign and appends infinity; otherwise it
                // appends pi.
                if (function.equals("limits"))
                    doInfinity();
                else
                    doPi();
            } else if (v.getId() == R.id.Plus) {
                // doOperator appends a plus for 1 and a minus for any other value.
                doOperator(1);
            } else if (v.getId() == R.id.Minus) {
                doOperator(2);
            }
            //number keys
            else if (v.getId() == R.id.NO_0)
                doNumber("0");
            else if (v.getId() == R.id.NO_1)
                doNumber("1");
            else if (v.getId() == R.id.NO_2)
                doNumber("2");
            else if (v.getId() == R.id.NO_3)
                doNumber("3");
            else if (v.getId() == R.id.NO_4)
                doNumber("4");
            else if (v.getId() == R.id.NO_5)
                doNumber("5");
            else if (v.getId() == R.id.NO_6)
                doNumber("6");
            else if (v.getId() == R.id.NO_7)
                doNumber("7");
            else if (v.getId() == R.id.NO_8)
                doNumber("8");
            else if (v.getId() == R.id.NO_9)
                doNumber("9");

            //reset button weights for standard layouts
            try {
                // Replaces each key's layout params with new TableRow params of the same size,
                // weight 1 and centred. The new params carry no margins, so for designs 19 and 20
                // the next block must run after this one to put the margins back.
                if (design < 18 || design == 19 || design == 20) {
                    for (View itemButton : button) {
                        ViewGroup.LayoutParams params = itemButton.getLayoutParams();
                        TableRow.LayoutParams newParams = new TableRow.LayoutParams(params.width, params.height);
                        newParams.weight = (float) 1.0;
                        newParams.gravity = Gravity.CENTER;
                        itemButton.setLayoutParams(newParams);
                    }
                }
            } catch (Exception ignored) {
            }

            //set layout after clicking button
            try {
                // Designs 18–20 get square margins again: the custom value from layout_values[16]
                // for 18, and 3 dp for 19 and 20. A non-numeric entry makes parseInt throw; the
                // catch swallows it and the keys keep their params.
                if (design > 17 && design < 21) {
                    int dp;
                    if (design == 18)
                        dp = Utils.dpToPixels(context, Integer.parseInt(layout_values[16]));
                    else
                        dp = Utils.dpToPixels(context, 3);

                    for (View itemButton : button) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) itemButton.getLayoutParams();
                        marginParams.setMargins(dp, dp, dp, dp); //square
                        itemButton.setLayoutParams(marginParams);
                        itemButton.setPadding(0, 0, 0, 0);
                    }
                }
            } catch (Exception ignored) {
            }

            //play system vibration
            if (vibration_mode && vibrate_after) {
                // With vibrate_after set, the vibration comes after the key's action instead of on
                // touch-down.
                vb.doSetVibration(vibration);
            }
        }
    };

    // Resets x and every term flag and empties the result view; tv1 keeps its text.
    private void doAllClear() {
        x = "";
        decimal_point = false;
        pi = false;
        limit = false;
        number = false;
        operator = false;
        unknown = false;
        tv.setText("");
    }

    // Recomputes the term flags from x after a deletion in "mats". A trailing "~" means x ends
    // with an operator, so operator is set and the other flags cleared. Otherwise only the text
    // after the last "~" is scanned, and number, unknown and decimal_point are set true when a
    // digit, 'x' or '.' is found; flags already true stay true. Example: "2~+~x^3" scans "x^3" and
    // sets number and unknown.
    private void doCheck4numbers() {
        String check;
        if (x.endsWith("~")) {
            number = false;
            unknown = false;
            decimal_point = false;
            operator = true;
            return;
        } else if (x.contains("~")) {
            check = x.substring(x.lastIndexOf("~") + 1);
            operator = false;
        } else
            check = x;

        for (int i = 0; i < check.length(); i++) {
            if (Character.isDigit(check.charAt(i)))
                number = true;
            else if (check.charAt(i) == 'x')
                unknown = true;
            else if (check.charAt(i) == '.')
                decimal_point = true;
        }
    }

    // True when x already holds an unknown with exponent var, e.g. var "3" with x "2x^3~+~x^1".
    // doNumber uses this to refuse a repeated power.
    private boolean doCheckindex(String var) {
        return x.contains("x^" + var);
    }

    private void doClear() {
        if (x.isEmpty()) return;

        /*Remove Decimal point dot when
         * 0. -> 0
         * */
        if (x.endsWith(".")) {
            x = x.substring(0, x.length() - 1);
            decimal_point = false;
        }
        /*Remove Unknown with index 1 for regression matrix:
         * 2x^1 -> 2
         */
        else if (x.length() > 2 && x.endsWith("x^1")) {
            x = x.substring(0, x.length() - 3);
            unknown = false;
        }
        /*Remove Unknown Power 1 for regression matrix:
         * x^2 -> x^1
         */
        else if (x.length() > 2 && x.startsWith("x^", x.length() - 3)) {
            x = x.substring(0, x.length() - 1) + "1";
        }
        /*Remove Plus/Minus operator:
         * 1+ -> 1
         */
        else if (x.endsWith("~")) {
            x = x.substring(0, x.length() - 1);  //remove trailing separator
            // Example "1~+~": the first cut gives "1~+", whose last "~" is at index 1, so the
            // second cut leaves "1".
            x = x.substring(0, x.lastIndexOf("~")); //remove operator and its leading separator
            operator = false;
        } else {
            x = x.substring(0, x.length() - 1);
            // pi and limit are cleared only once their symbol no longer appears in x.
            if (pi && !x.contains(getString(R.string.pi)))
                pi = false;
            if (limit && !x.contains("\u221E"))
                limit = false;
        }

        //Reset all bool after clear all
        if (x.isEmpty()) {
            number = false;
            decimal_point = false;
            unknown = false;
            operator = false;
            pi = false;
            limit = false;
        }

        // Only "mats" rebuilds flags from the remaining text; other functions rely on the specific
        // resets above.
        if (!x.isEmpty() && function.equals("mats")) { //check for char/bools if x != empty
            doCheck4numbers();
        }

        // "mats" output is formatted by doParseresult. Elsewhere the raw text is shown with each
        // "." replaced by the locale's point mark; the backslash escapes the replacement so the
        // mark is inserted literally.
        if (function.equals("mats"))
            doParseresult(x);
        else
            tv.setText(x.replaceAll("\\.", "\\" + point));
    }

    // Splits the stored custom layout string on "|" into the fields read elsewhere (14 for key
    // text colour, 16 for margin in dp). CustomMono decides from these fields whether the custom
    // layout uses mono key styling.
    private void doCustom_Layout_Values(String layouts) { //recreate layout from Sharedstrings->Custom Layout
        layout_values = layouts.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    private void doDecimalpoint() {
        if (pi || limit || unknown)
            return;

        // Series with type 2 takes whole numbers only.
        if (function.equals("series") && type == 2) {
            return;
        }

        // One point per term. The branch below prefixes a zero when no digit precedes the point:
        // "" → "0.", "-" → "-0.", "3~+~" → "3~+~0.", while "12" → "12.".
        if (decimal_point)
            return;

        //prefix 0 when no number precedes the decimal point
        if (!x.isEmpty() && !x.endsWith("-") && !x.endsWith("~"))
            x = x + ".";
        else
            x = x + "0.";

        decimal_point = true;
        operator = false;

        if (function.equals("mats"))
            doParseresult(x);
        else
            tv.setText(x.replaceAll("\\.", "\\" + point));
    }

    private void doInfinity() {
        if (!function.equals("limits")) return;

        // Infinity is allowed only as the whole input or after a lone minus: "" → "∞", "-" → "-∞";
        // anything else is ignored. limit then blocks digits and the decimal point.
        if (!limit && (x.isEmpty() || x.equals("-"))) {
            x = x + "\u221E";
            limit = true;
            tv.setText(x.replaceAll("\\.", "\\" + point));
        }
    }

    //set layout height/size according to screensize
    private void doLayout() {
        //set button margins and padding
        int margin_dp = 0;

        // Margins are converted from dp to px: design 18 reads layout_values[16], mono designs
        // (above 20) get none, and 19 and 20 get 3 dp. Designs up to 17 only have their padding
        // cleared.
        if (design > 17) {
            if (design == 18)
                margin_dp = Utils.dpToPixels(this, Integer.parseInt(layout_values[16]));
            else if (design > 20)
                margin_dp = Utils.dpToPixels(this, 0);
            else
                margin_dp = Utils.dpToPixels(this, 3);

            for (Button itemButton : button) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) itemButton.getLayoutParams();
                marginParams.setMargins(margin_dp, margin_dp, margin_dp, margin_dp); //square
                itemButton.setLayoutParams(marginParams);
                itemButton.setPadding(0, 0, 0, 0);
            }
        } else {
            for (Button itemButton : button) {
                itemButton.setPadding(0, 0, 0, 0);
            }
        }

        LinearLayout layout = findViewById(R.id.LinearLayout0);
        //set backgrounds and output colors
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, layout);
            tv.setBackgroundColor(Color.WHITE);
            tv.setTextColor(Color.BLACK);
            tv1.setBackgroundColor(Color.WHITE);
            tv1.setTextColor(Color.BLACK);
        } else {
            StandardThemes.doLinearLayoutBackground(layout, design, threed, layout_values);
            StandardThemes.doOutputTextViews(tv, design, threed, layout_values);
            StandardThemes.doOutputTextViews(tv1, design, threed, layout_values);
        }

        float scale = getResources().getDisplayMetrics().density;

        // Listeners are attached here, so keys respond only after the first global layout pass has
        // run doLayout.
        for (Button itemButton : button) {
            //Button font type
            itemButton.setTypeface(roboto);

            //button effects
            itemButton.setOnTouchListener(myOnTouchLister);
            //button click listener
            itemButton.setOnClickListener(btn1Listener);

            // Mono themes and mono-style custom layouts use one of four ripple backgrounds, chosen
            // by mono_borders and pressed_color. Design 18 takes its text colour from
            // layout_values[14], designs 22 and 38–43 get white text, and all others black.
            if (design > 20 || custom_mono) {
                if (design > 20)
                    ((ViewGroup.MarginLayoutParams) itemButton.getLayoutParams()).setMargins(0, 0, 0, 0);

                if (mono_borders) {
                    if (pressed_color)
                        itemButton.setBackgroundResource(R.drawable.ripple_keys1);
                    else
                        itemButton.setBackgroundResource(R.drawable.ripple_keys2);
                } else {
                    if (pressed_color)
                        itemButton.setBackgroundResource(R.drawable.ripple_keys3);
                    else
                        itemButton.setBackgroundResource(R.drawable.ripple_keys4);
                }

                if (design == 18)
                    itemButton.setTextColor(Color.parseColor(layout_values[14]));
                else if (design == 22 || (design > 37 && design < 44))
                    itemButton.setTextColor(Color.WHITE);
                else
                    itemButton.setTextColor(Color.BLACK);
            } else {
                Buttons.doButtons(itemButton, this, design, threed, layout_values);
            }

            ViewGroup.LayoutParams itemButtonParams = itemButton.getLayoutParams();

            // Key height is the dp text size × density × 2.5, floored; screensize 3 on a
            // density-2.0 screen gives 20 × 2 × 2.5 = 100 px. screensize 2 counts as small here
            // but as medium for the output views below, and values outside 1–6 leave size and
            // height unchanged.
            switch (screensize) {
                case 3:
                case 4: { //medium
                    itemButtonParams.height = (int) Math.floor(20 * scale * (float) 2.50);
                    itemButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    break;
                }
                case 5: { //large
                    itemButtonParams.height = (int) Math.floor(25 * scale * (float) 2.50);
                    itemButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    break;
                }
                case 6: { //xlarge
                    itemButtonParams.height = (int) Math.floor(30 * scale * (float) 2.50);
                    itemButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                    break;
                }
                case 1:
                case 2: { //small
                    itemButtonParams.height = (int) Math.floor(15 * scale * (float) 2.50);
                    itemButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    break;
                }
            }

            itemButton.setPadding(0, 0, 0, 0);

        }

        switch (screensize) {
            case 1: { //small
                if (landscape)
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                else
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                // Adding 0.5 before floor rounds to the nearest pixel: density 2.625 gives
                // floor(131.25 + 0.5) = 131.
                tv.setMinHeight((int) Math.floor(50 * scale + (float) 0.5));
                break;
            }
            case 4:
            case 3:
            case 2: { //medium
                if (landscape)
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                else
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tv.setMinHeight((int) Math.floor(50 * scale + (float) 0.5));
                break;
            }
            case 5:
            case 6: { //large/xlarge
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tv.setMinHeight((int) Math.floor(75 * scale + (float) 0.5));
                break;
            }
        }
    }

    private void doNumber(String s) {
        // In "mats" a digit either extends the number part of the current term or, right after an
        // unknown, sets that unknown's power.
        if (function.equals("mats")) {
            //Accept only numbers except 0/1 when unknown is true
            if (unknown && (s.equals("0") || s.equals("1")))
                return;

            //Accept only numbers when unknown is false
            if (!unknown) {
                //replace a lone 0 at the start of a term
                if (x.equals("0") || x.endsWith("~0"))
                    x = x.substring(0, x.length() - 1);

                x = x + s; //add number
                number = true;
                operator = false;
            }
            //Only check for certain index of unknown
            else {
                // With an unknown pending, the digit replaces its default power 1: "2x^1" + "3" →
                // "2x^3". It is refused when that power already exists in x, or when the power was
                // already set (last char not "1"); 0 and 1 were rejected above.
                if (doCheckindex(s)) {
                    showLongToast(context.getString(R.string.error_doublets));
                    return;
                }

                if (x.substring(x.length() - 1).equals("1")) {
                    x = x.substring(0, x.length() - 1) + s;
                    number = true;
                    operator = false;
                } else {
                    showLongToast(context.getString(R.string.error_unknown_index));
                    return;
                }
            }
            // Redraws with superscript formatting after every accepted digit.
            doParseresult(x);
        }
        //No digits after Pi or infinity
        else if (!pi && !limit) {
            //Series function: First parameter is set to max of 10
            if (function.equals("series") && type == 2 && Double.parseDouble(x + s) > 10) {
                showLongToast(context.getString(R.string.error_max_index));
                return;
            } else if (function.equals("integral") && (Double.parseDouble(x + s) > 1000 || Double.parseDouble(x + s) < -1000)) {
                if (Double.parseDouble(x + s) > 1000)
                    showLongToast(context.getString(R.string.error_max_range_double));
                else if (Double.parseDouble(x + s) < -1000)
                    showLongToast(context.getString(R.string.error_min_range_double));
                return;
            }
            //Coordinates conversion only: check for lat/long
            else if (function.equals("dms_lat") || function.equals("dms_long")) {
                if (function.equals("dms_lat") && Double.parseDouble(x + s) > 90) {
                    showLongToast(context.getString(R.string.error_lat_err));
                    return;
                } else if (function.equals("dms_long") && Double.parseDouble(x + s) > 180) {
                    showLongToast(context.getString(R.string.error_long_err));
                    return;
                }
            }

            //Stop when max input length is reached and "." is inactive
            if (!decimal_point && x.length() > 12)
                return;

            // A lone "0" is replaced, so "0" then "5" gives "5", not "05".
            if (x.equals("0"))
                x = "";

            x = x + s;

            tv.setText(x.replaceAll("\\.", "\\" + point));
        }
    }

    private void doOK() {
        // Empty input or a lone minus is ignored. A trailing point is completed: "3." → "3.0".
        if (!x.isEmpty() && !x.equals("-")) {
            //complete trailing decimal point with 0
            if (x.endsWith("."))
                x = x + "0";

            if (function.equals("mats")) {
                //check for x in term
                if (!x.contains("x") || x.endsWith("~")) {
                    showLongToast(context.getString(R.string.unknown_mssg));
                    return;
                }

                //shortcut to Linear regression only (avoid index x^1)
                if (unknown && x.endsWith("1") && x.substring(0, x.length() - 1).contains("x^1")) {
                    showLongToast(context.getString(R.string.error_doublets));
                    return;
                }
                // When the last term has no unknown, a plain number between two operators or at
                // the start before an operator is refused. Examples: "x^2~+~5~+~1" and
                // "2~+~x^2~+~3"; a constant last term alone, as in "x^2~+~3", passes.
                if (!unknown) { //Quadratic/Cubic Regression only (no numbers between unknown terms allowed)
                    if (Pattern.compile(".*~\\d+~.*").matcher(x).matches()) {
                        showLongToast(context.getString(R.string.error_no_consant));
                        return;
                    } else if (Pattern.compile("\\d+~.*").matcher(x).matches()) {
                        showLongToast(context.getString(R.string.error_no_consant));
                        return;
                    }
                }
            }

            // Returns type and the final text under "result" with RESULT_OK. The bundle still
            // holds "back_key" = "notback" from onCreate, which is how the caller tells this apart
            // from a back press.
            bundle.putInt("type", type);
            bundle.putString("result", x);

            Intent i = new Intent();
            i.putExtras(bundle);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    private void doOperator(int v) {
        // An operator needs a digit or unknown in the current term and cannot follow another
        // operator, so "" and "2~+~" take no operator.
        if (!number)
            return;

        if (operator)
            return;

        //shortcut to Linear regression only (avoid index x^1)
        if (unknown && x.endsWith("1") && x.substring(0, x.length() - 1).contains("x^1")) {
            showLongToast(context.getString(R.string.error_doublets));
            return;
        }

        // The same constant-term checks as doOK, run before each new operator.
        if (!unknown) { //Quadratic/Cubic Regression only (no numbers between unknown terms allowed)
            if (Pattern.compile(".*~\\d+~.*").matcher(x).matches()) {
                showLongToast(context.getString(R.string.error_no_consant));
                return;
            } else if (Pattern.compile("\\d+~.*").matcher(x).matches()) {
                showLongToast(context.getString(R.string.error_no_consant));
                return;
            }
        }

        if (v == 1) {
            x = x + "~+~";

        } else {
            // U+2212 is the typographic minus sign, kept distinct from the "-" used for a leading
            // sign.
            x = x + "~\u2212~";
        }

        // The new term starts empty, so its flags are cleared and operator stays set until a digit
        // or x arrives.
        number = false;
        unknown = false;
        decimal_point = false;
        operator = true;
        doParseresult(x);
    }

    //Parse text
    private void doParseresult(String xx) {
        String upper;
        String lower;
        String index;

        // Each pass turns the first "^" and the single character after it into HTML superscript,
        // with power 1 shown as a plain x. The loop ends when no "^" remains, so every "^" needs a
        // following character, as doUnknown's "x^1" provides. Example: "2x^3~+~x^1" →
        // "2x<sup><small>3</small></sup>~+~x<sup><small></small></sup>".
        while (xx.contains("^")) {
            upper = xx.substring(0, xx.indexOf("^"));
            lower = xx.substring(xx.indexOf("^") + 2);
            index = xx.substring(xx.indexOf("^") + 1, xx.indexOf("^") + 2);

            if (index.equals("1")) //ignore x^1
                index = "";

            xx = upper + "<sup><small>" + index + "</small></sup>" + lower;
        }

        //Set text
        tv.setText(Html.fromHtml(xx.replaceAll("\\.", "\\" + point).replaceAll("~", " ")));
    }

    private void doPi() {
        //Series and Coordinate conversion: No Pi usage
        if ((function.equals("series") && type == 2) || function.equals("dms_lat") || function.equals("dms_long"))
            return;

        if (pi) //avoid more than 1 Pi constant
            return;

        // Appended after whatever is typed; pi then blocks further digits and the decimal point.
        x = x + getString(R.string.pi);
        pi = true;
        tv.setText(x.replaceAll("\\.", "\\" + point));
    }

    private void doPlusminus() {
        //Series and Coordinate conversion: No Plusminus usage
        if ((function.equals("series") && type == 2) || function.equals("dms_lat") || function.equals("dms_long"))
            return;

        // Toggles a leading minus: "12" → "-12" → "12". Empty input gets a lone "-" so the sign
        // can come first; pressing again on "-" empties x.
        if (!x.isEmpty()) {
            if (x.startsWith("-")) {
                x = x.substring(1);
            } else {
                x = "-" + x;
            }
        } else {
            x = "-";
        }

        tv.setText(x.replaceAll("\\.", "\\" + point));
    }

    private void doStartup_layout() {

        // Runs on every onStart, so preferences are reloaded and tv, tv1 and button are rebound to
        // freshly inflated views each time.
        getPrefs();

        //create layout from XML by normal calculator design
        setContentView(R.layout.calc);
        //get screen metrics
        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (metrics.widthPixels > metrics.heightPixels)
            landscape = true;

        tv1 = findViewById(R.id.TextView2); //formula textview
        tv = findViewById(R.id.TextView1); //result textview

        if (function.equals("mats"))
            tv1.setText(Html.fromHtml(getString(R.string.presa1)));

        screensize = Screensize.getSize(this);

        TableLayout tb = findViewById(R.id.TableLayout0);
        ViewGroup.LayoutParams params = tb.getLayoutParams();
        // Table width is 90% of screen width, with integer division first: 1080 px → 108 × 9 = 972
        // px.
        params.width = metrics.widthPixels / 10 * 9;

        //number keys
        button = new Button[18];
        button[0] = findViewById(R.id.NO_7);
        button[1] = findViewById(R.id.NO_8);
        button[2] = findViewById(R.id.NO_9);
        button[3] = findViewById(R.id.BTN_allclear);
        button[4] = findViewById(R.id.NO_4);
        button[5] = findViewById(R.id.NO_5);
        button[6] = findViewById(R.id.NO_6);
        button[7] = findViewById(R.id.BTN_clear);
        button[8] = findViewById(R.id.NO_1);
        button[9] = findViewById(R.id.NO_2);
        button[10] = findViewById(R.id.NO_3);
        button[11] = findViewById(R.id.BTN_plusminus);
        button[12] = findViewById(R.id.NO_0);
        button[13] = findViewById(R.id.DECIMALPOINT); //point/comma
        button[14] = findViewById(R.id.BTN_OK);
        button[15] = findViewById(R.id.BTN_Pi_Inf);
        button[16] = findViewById(R.id.Plus);
        button[17] = findViewById(R.id.Minus);

        // point is the mark shown in place of "." on every redraw; x itself always stores ".".
        if (CheckForComma.isComma(this)) {
            point = getString(R.string.comma);
            button[13].setText(getString(R.string.comma));
        } else
            point = ".";

        if (function.equals("limits"))
            button[15].setText("\u221E"); //infinity symbol

        if (function.equals("mats"))
            button[11].setText("x");

        if (function.equals("notation")) {
            button[13].setVisibility(View.GONE); //point/comma
            button[15].setVisibility(View.GONE); //PI (3.14) symbol
        }

        // Plus and minus are visible only in "mats", where the pi/infinity key is hidden.
        if (function.equals("mats"))
            button[15].setVisibility(View.GONE); //hide Pi/Inf key for matrices, + and - keys otherwise
        else {
            button[16].setVisibility(View.GONE);
            button[17].setVisibility(View.GONE);
        }
        //coordinate conversion
        if (function.equals("dms_lat") || function.equals("dms_long")) {
            // Coordinate input blanks the labels of the sign and pi keys; doPlusminus and doPi
            // also ignore presses there.
            button[11].setText("");
            button[15].setText("");
        }

        final LinearLayout layout = findViewById(R.id.LinearLayout0);
        //LinearLayout surrounding View Listener
        ViewTreeObserver vto = layout.getViewTreeObserver();
        // Runs doLayout once the container has been laid out, then removes the listener, so
        // styling is applied once per inflation rather than on every layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                doLayout();
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void doUnknown() {
        if (unknown)
            return;

        // A term holds at most one unknown. It starts with power 1, which a following digit 2–9
        // replaces in doNumber; number is set so an operator may follow straight away.
        x = x + "x^1"; //add x with index 1
        unknown = true;
        number = true;
        operator = false;
        doParseresult(x);
    }

    private void getPrefs() {

// Get the xml/preferences.xml preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Design comes from the mono-theme list when that option is ticked, else from the standard
        // list. List preferences are stored as strings and parsed, so a non-numeric value throws
        // NumberFormatException.
        if (prefs.getBoolean("prefs_checkbox73", false))
            design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list23", "21")));
        else
            design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list1", "19")));

        vibration = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list8", "3")));
        trig = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list3", "2")));
        decimals = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list2", "4")));
        vibration_mode = prefs.getBoolean("prefs_checkbox1", true);
        decimal_mark = prefs.getBoolean("prefs_checkbox19", false);
        threed = prefs.getBoolean("prefs_checkbox15", true);
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        vibrate_after = prefs.getBoolean("prefs_checkbox37", false);
        mono_borders = prefs.getBoolean("prefs_checkbox74", true);
        pressed_color = prefs.getBoolean("prefs_checkbox75", true);
        click = prefs.getBoolean("prefs_checkbox76", false);
        soundVolume = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list25", "50")));

        // Vibration is switched off for one specific device model.
        if (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("KFSOWI"))
            vibration_mode = false;

        // Reset so custom_mono is true only when the custom-layout branch below sets it.
        custom_mono = false;

        //custom layout
        if (custom_layout && design < 21) {
            design = 18;
            String layouts = prefs.getString("cc_def",
                    "#000000" + '|' + "#000000" + '|' + "#000000" + '|' + "#000000" + '|' + "#000000" + '|' +
                            "#000000" + '|' + "#000000" + '|' + "#000000" + '|' + "#000000" + '|' + "#000000" + '|' +
                            "#FFFFFF" + '|' + "#111D2E" + '|' + "#FFFFFF" + '|' + "#FF0000" + '|' +
                            "#FFFFFF" + '|' + "#503EC8" + '|' + '1' + '|' + '1' + '|' + '0');
            doCustom_Layout_Values(Objects.requireNonNull(layouts));
        }
    }

    // Overwrites "back_key" with "back" and still reports RESULT_OK, so the caller must check that
    // key rather than the result code. x is not returned.
    private void onBackKeyPressed() {
        Intent i;
        bundle.putString("back_key", "back");
        i = new Intent();
        i.putExtras(bundle);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    //decide when to show which toast (standard or snackbar)
    private void showLongToast(@NonNull final String message) {
        try {
            // A new snackbar is built only when none is pending, so messages raised while one is
            // showing are dropped.
            if (toast_snackBar == null) {
                ViewGroup viewGroup = findViewById(R.id.LinearLayout0);

                //use of snackbar as permanent toast
                toast_snackBar = Snackbar.make(viewGroup, "", 3500);

                // Inflate our toast layout
                @SuppressLint("InflateParams") View promptView = getLayoutInflater().inflate(R.layout.toast, (ViewGroup) findViewById(R.id.layout_root));

                final View snackbar = toast_snackBar.getView();
                // The bar stays invisible with a transparent background until onShown; it carries
                // the inflated toast layout placed at top centre.
                snackbar.setVisibility(View.INVISIBLE);
                snackbar.setBackgroundColor(Color.TRANSPARENT);

                final Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                layout.setPadding(0, 0, 0, 0);

                TextView message_box = promptView.findViewById(R.id.message_box);

                // From API 24 (N) the flag-taking HTML overload is used, and the older one before
                // that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    message_box.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)); //set message text as Html code
                else
                    message_box.setText(Html.fromHtml(message)); //set message text as Html code

                layout.addView(promptView, 0);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbar.getLayoutParams();
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                snackbar.setLayoutParams(params);

                // 3.5 s after showing, the view is hidden and toast_snackBar is cleared, which
                // lets the next message through.
                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(@NonNull Snackbar transientBottomBar) {
                        super.onShown(transientBottomBar);
                        snackbar.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                snackbar.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500); // 3.5 seconds
                    }
                });

                toast_snackBar.show();
            }
        } catch (IllegalStateException e) {
            // Get the layout inflater
            @SuppressLint("InflateParams") View custom_view = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.mytoast_root));
            // Set the text of toast
            TextView message_box = custom_view.findViewById(R.id.toastmessage);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                message_box.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)); //set message text as Html code
            else
                message_box.setText(Html.fromHtml(message)); //set message text as Html code

            // Fallback, reached when building or showing the snackbar throws
            // IllegalStateException: a Toast with a custom view. Any earlier toast is cancelled so
            // only the latest shows.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }

            // Create the toast
            toast = new Toast(getApplicationContext());
            // Gravity is set only below API 30 (R).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Set toast duration and view
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(custom_view);
            // Show the toast
            toast.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent_extras = getIntent();
        Bundle extras = intent_extras.getExtras();// receive ints/strings from fragment intent data

        // Without extras the activity finishes at once. "expression" is optional and stays "" when
        // absent.
        if (extras != null) {
            type = extras.getInt("type");
            function = extras.getString("function");

            if (extras.getString("expression") != null)
                expression = extras.getString("expression");
        } else finish();


        // Default result marker: doOK returns it unchanged, and onBackKeyPressed replaces it.
        bundle.putString("back_key", "notback");

        //set Font type
        roboto = ResourcesCompat.getFont(this, R.font.roboto);
        vb = new Vibration(this);
        // context is used by the listeners and the toast and audio code; it is set here, before
        // onStart makes any key available.
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and restores the saved music volume, as onPause does;
        // userVolumeChanged keeps the restore from running twice.
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }

            if (mAudioManager == null)
                mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);

            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0); //set user volume for mediaplayer
                userVolumeChanged = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key down is tracked and consumed. The action waits for key up, so a press
        // the system cancels does nothing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            event.startTracking();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        } else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the "mats" input so onResume can rebuild it after onStart has recreated the views.
        if (function.equals("mats"))
            expression = x;
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null)
                mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);

            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0); //set user volume for mediaplayer
                userVolumeChanged = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onStart has already called getPrefs through doStartup_layout, so a fresh
        // start reads preferences twice.
        getPrefs();

        // An expression passed in, or the one last edited, is restored on resume. Flags are rebuilt
        // from its last term: unknown if that term has x, number always, and decimal_point if that
        // term has a ".".
        if (function.equals("mats") && !expression.isEmpty()) {
            x = expression;
            // Repaints the restored text into the newly inflated result view.
            doParseresult(x);

            String next = x;

            if (next.contains("~")) {
                next = next.substring(next.lastIndexOf("~") + 1);
            }
            if (next.contains("x"))
                unknown = true;
            number = true;
            if (next.contains(".")) {
                decimal_point = true;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The window gets the hardware-acceleration flag before doStartup_layout inflates the
        // content view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        doStartup_layout();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending messages are dismissed when the screen stops, and the fields are cleared so
        // showLongToast builds anew next time.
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
