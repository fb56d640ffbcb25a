/*
 * Runs a barometric calculator screen with four value fields, h, t, lp and slp, filled in that
 * order from a keypad, in metric or imperial units picked by a radio group. The user may leave
 * exactly one field blank, and doNext computes it from the other three. The keypad handlers
 * (doNumber, doDecimalPoint, doClear and, for h and t only, doPlusMinus) edit whichever field the
 * shared *_made and *_touched flags mark as open. Tapping a confirmed field reopens it and empties
 * the computed one, so the next doNext recomputes. Entry state is saved to a private preferences
 * file in onPause and read back in onStart and onResume; onStart rebuilds the layout each time,
 * and doLayout themes the keypad after the first layout pass.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.Objects;

/**
 * The ApplySharedPref suppression goes with writeInstanceState, which uses commit so the saved
 * state is on disk before onStart may restart the activity; ClickableViewAccessibility covers the
 * raw touch listener set on the keypad buttons.
 */
@SuppressLint({"ClickableViewAccessibility", "RtlHardcoded", "ApplySharedPref"})
public class Barometric extends AppCompatActivity {
    // Name of a private SharedPreferences file that holds only the entry state written by
    // writeInstanceState; user settings are read from the default preferences in getPrefs instead.
    public static final String PREFERENCES_FILE = "BarometricPrefs";
    // Base of the logarithmic volume curve in the touch listener; soundVolume is read as a
    // position on a 0 to MAX_VOLUME scale.
    private static final int MAX_VOLUME = 100;
    // Fallback Toast from showLongToast, kept so an earlier one can be cancelled before a new one
    // is shown and so onStop can cancel it.
    private Toast toast = null;
    TextView header;
    WebView wv;
    Button[] button;
    // Value fields in entry order: index 0 shows h, 1 shows t, 2 shows lp, 3 shows slp; the views
    // are looked up again in onStart every time the layout is set.
    TextView[] inputs = new TextView[4];
    // Labels above the four fields in the same index order; setTitles fills them with the metric
    // or the imperial set.
    TextView[] titles = new TextView[4];
    RadioGroup rGroup;
    // Index 0 is radio0, which selects metric, and index 1 is radio1, which selects imperial;
    // doLayout tints both.
    AppCompatRadioButton[] rb = new AppCompatRadioButton[2];
    AudioManager mAudioManager;
    MediaPlayer mp;
    private Context context;
    // Filled from qfcc_def in getPrefs only when custom_colors is on; every use below is guarded
    // by custom_colors, so with it off these stay 0 and are not read.
    int cust_cd, cust_cd1, cust_cd2;

    String[] thecustom_colors;
    String[] layout_values;
    Typeface roboto;
    Vibration vb;
    // Colour resources for the three field looks: cd for a computed value, cd1 for a normal field
    // and cd2 for a field reopened for editing; getPrefs reassigns all three from the design.
    int cd = R.color.GreenLight, cd1 = R.color.BlueLight, cd2 = R.color.RedLight;
    // unknown means one field was left blank to be computed, calcmade that a result has been
    // produced, edit that a confirmed field is reopened (which blocks tapping another), and each
    // *_calcmade marks the one field that holds the computed value.
    boolean unknown = false, calcmade = false, edit = false, h_calcmade = false, t_calcmade = false, lp_calcmade = false, slp_calcmade = false;
    String background_color = "#373737", text_color = "#FFFFFF", checked_color = "#008000";
    // Field contents as typed, always with "." as the decimal mark so Double.parseDouble and
    // BigDecimal can read them; an empty string means no value, and h or t may briefly hold just
    // "-".
    String h = "", t = "", lp = "", slp = "";
    // *_made is set once doNext has confirmed a field, with a value or as the blank unknown;
    // *_touched while a confirmed field is reopened. Keypad input goes to the first field, in h,
    // t, lp, slp order, that is touched or not yet made. metric selects both the input ranges and
    // the formula units.
    boolean h_touched = false, t_touched = false, lp_touched = false, slp_touched = false,
            h_made = false, t_made = false, lp_made = false, slp_made = false, metric = true;

    // Decimal mark shown to the user, either "." or the comma string; it is applied only on
    // display through replace(".", point), never to the stored strings.
    String point = ".";
    // screensize picks text and button sizes, design the theme (above 20 the mono themes, 18 the
    // custom layout), decimals the rounding scale of results and the fraction limit while typing,
    // and vibration is passed to the vibrator helper.
    int screensize = 0, design = 19, decimals = 4, vibration = 3;
    boolean screen_on = false, full_screen = false, vibration_mode = true, vibrate_after = false,
            threed = true, decimal_mark = false, buttons_bold = false, directback = false,
            custom_colors = false, mono_borders = true, pressed_color = true, paused = false,
            actionbar = true, menu_alphabetic_sorting = false, custom_layout = false;
    // The drawer calculator list setting; onStart compares it with previous_include_more_calcs,
    // saved at onPause, and recreates the activity when the two differ.
    String include_more_calcs = "", previous_include_more_calcs = "";
    // Result extras returned to the caller; onCreate puts back_key "notback" in it and
    // onBackKeyPressed or the onActivityResult fallback adds source before finishing.
    Bundle bundle = new Bundle();
    // The "from" extra of the starting intent, empty if none; when non-empty the toolbar, drawer
    // and options menu are set up and back may jump straight to SciCalculate, and "sci" makes the
    // returned source "direct".
    String sourcepoint = "";
    private DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    Snackbar toast_snackBar;
    // custom_mono comes from CustomMono for a custom layout and switches the keys to the mono
    // drawables; click turns on the key sound; was_clicked allows one sound and vibration per
    // press until ACTION_UP.
    boolean custom_mono = false, click = false, was_clicked = false;
    // Key sound level read from prefs_list25; 50 is the default when the setting is absent.
    int soundVolume = 50;
    // True while the music stream has been raised to its maximum for key sounds; userVolume then
    // holds the level to put back in onPause or onDestroy.
    boolean userVolumeChanged = false;
    int userVolume;
    // Gives each keypad button its press feedback on touch down, before btn1Listener handles the
    // click.
    private final OnTouchListener myOnTouchLister = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Only the first ACTION_DOWN of a press acts; was_clicked stays set until ACTION_UP,
            // so extra down events within the same press give no second sound or vibration.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!was_clicked) {
                    was_clicked = true;

                    // With vibrate_after off, vibration starts on finger down here and is
                    // cancelled on ACTION_UP; with it on, btn1Listener vibrates after the click
                    // instead.
                    if (vibration_mode && !vibrate_after)
                        vb.doSetVibration(vibration);

                    if (click) {
                        // Sound Effect
                        if (mAudioManager == null)
                            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // The volume is raised only when no music is playing and only once:
                        // without the userVolumeChanged check, a second press would save the
                        // already raised maximum as the user's level and the earlier level could
                        // not be put back.
                        if (!mAudioManager.isMusicActive() && !userVolumeChanged) {
                            // get current system volume and change volume
                            userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                            userVolumeChanged = true;
                        }

                        // The previous player is stopped if still playing and released before a
                        // new one is made, so fast presses do not pile up MediaPlayer instances.
                        if (mp != null) {
                            if (mp.isPlaying()) {
                                mp.stop();
                            }
                            mp.reset();
                            mp.release();
                            mp = null;
                        }

                        mp = MediaPlayer.create(context, R.raw.itsoftdone);
                        // Maps the 0 to 100 setting onto a logarithmic player volume, 1 - ln(100 -
                        // v) / ln(100). For v = 50 this is 1 - 3.912 / 4.605 ≈ 0.15; for v = 90 it
                        // is 1 - ln 10 / ln 100 = 0.5; v = 0 gives 0, which is silent.
                        float log1 = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
                        mp.setVolume(log1, log1);
                        mp.start();
                    }
                }
            }
            // Lifting the finger re-arms the press guard and ends a vibration started on touch
            // down.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if (vibration_mode && !vibrate_after)
                    vb.doCancelVibration();
            }
            // Returning false leaves the event unconsumed, so the button still performs its normal
            // click and btn1Listener runs.
            return false;
        }
    };
    // Routes keypad buttons to the entry handlers by view id: button0 to button9 type digits,
    // button10 the decimal mark, button11 clears all, button12 deletes one character, button13
    // confirms with doNext and button14 toggles the sign.
    private final OnClickListener btn1Listener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.button0) {
                doNumber(0);
            } else if (v.getId() == R.id.button1) {
                doNumber(1);
            } else if (v.getId() == R.id.button2) {
                doNumber(2);
            } else if (v.getId() == R.id.button3) {
                doNumber(3);
            } else if (v.getId() == R.id.button4) {
                doNumber(4);
            } else if (v.getId() == R.id.button5) {
                doNumber(5);
            } else if (v.getId() == R.id.button6) {
                doNumber(6);
            } else if (v.getId() == R.id.button7) {
                doNumber(7);
            } else if (v.getId() == R.id.button8) {
                doNumber(8);
            } else if (v.getId() == R.id.button9) {
                doNumber(9);
            } else if (v.getId() == R.id.button10) {
                doDecimalPoint();
            } else if (v.getId() == R.id.button11) {
                doAllclear();
            } else if (v.getId() == R.id.button12) {
                doClear();
            } else if (v.getId() == R.id.button13) {
                doNext();
            } else if (v.getId() == R.id.button14) {
                doPlusMinus();
            }

            // In vibrate-after mode the vibration comes once the click has been handled; any
            // exception from the vibrator helper is swallowed so the key still works.
            if (vibration_mode && vibrate_after) {
                try {
                    vb.doSetVibration(vibration);
                } catch (Exception ignored) {
                }
            }
        }
    };
    // Handles taps on the four value fields to reopen a confirmed field. Each branch refuses while
    // another field is open, when the tapped field is the computed one, or when it or an earlier
    // field is not yet confirmed. Otherwise it marks the tapped field touched, colours it as
    // edited, and empties whichever other field held the computed value, so the next doNext finds
    // exactly one empty value and computes it again.
    private final OnClickListener btn2Listener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.input1) {
                // h can be reopened only when it is confirmed, not empty, not itself the computed
                // value, and no other field is open.
                if (edit || h_calcmade || !h_made || h.isEmpty())
                    return;
                h_touched = true;
                t_touched = false;
                lp_touched = false;
                slp_touched = false;
                // edit blocks every other field tap until doNext closes this one.
                edit = true;

                if (custom_colors) {
                    inputs[0].setBackgroundColor(cust_cd2);
                    inputs[0].setTextColor(Utils.blackOrWhiteContrastingColor(cust_cd2));
                } else {
                    inputs[0].setBackgroundResource(cd2);
                    inputs[0].setTextColor(Color.BLACK);
                }

                // idx starts at 0 and ends on the field whose computed value was cleared, which
                // gets the "?" placeholder. Example: with lp computed, tapping h empties lp and
                // shows "?" in inputs[2]; once h is changed, doNext recomputes lp.
                int idx = 0;
                if (t_calcmade) {
                    t = "";
                    t_calcmade = false;
                    idx = 1;
                } else if (lp_calcmade) {
                    lp = "";
                    lp_calcmade = false;
                    idx = 2;
                } else if (slp_calcmade) {
                    slp = "";
                    slp_calcmade = false;
                    idx = 3;
                }
                // Before any calculation there is no computed field to blank, so the tapped field
                // is only opened for editing.
                if (!calcmade)
                    return;
                // Html.fromHtml with a flags argument exists from API 24; older releases use the
                // one-argument form. Every SDK_INT >= 24 split in this class follows the same
                // pattern.
                if (Build.VERSION.SDK_INT >= 24)
                    inputs[idx].setText(Html.fromHtml(getMyString(R.string.barometric_short_qmark), Html.FROM_HTML_MODE_LEGACY));
                else
                    inputs[idx].setText(Html.fromHtml(getMyString(R.string.barometric_short_qmark)));

            } else if (v.getId() == R.id.input2) {
                // t also needs h confirmed, since fields are confirmed strictly in order.
                if (edit || !h_made || t_calcmade || !t_made || t.isEmpty())
                    return;
                t_touched = true;
                h_touched = false;
                lp_touched = false;
                slp_touched = false;
                edit = true;

                if (custom_colors) {
                    inputs[1].setBackgroundColor(cust_cd2);
                    inputs[1].setTextColor(Utils.blackOrWhiteContrastingColor(cust_cd2));
                } else {
                    inputs[1].setBackgroundResource(cd2);
                    inputs[1].setTextColor(Color.BLACK);
                }

                int idx = 0;
                // When h was the computed value idx stays 0, so the placeholder lands on
                // inputs[0].
                if (h_calcmade) {
                    h = "";
                    h_calcmade = false;
                } else if (lp_calcmade) {
                    lp = "";
                    lp_calcmade = false;
                    idx = 2;
                } else if (slp_calcmade) {
                    slp = "";
                    slp_calcmade = false;
                    idx = 3;
                }

                if (!calcmade)
                    return;

                if (Build.VERSION.SDK_INT >= 24)
                    inputs[idx].setText(Html.fromHtml(getMyString(R.string.barometric_short_qmark), Html.FROM_HTML_MODE_LEGACY));
                else
                    inputs[idx].setText(Html.fromHtml(getMyString(R.string.barometric_short_qmark)));

            } else if (v.getId() == R.id.input3) {
                // lp needs h and t confirmed before it can be reopened.
                if (edit || !h_made || !t_made || lp_calcmade || !lp_made || lp.isEmpty())
                    return;
                lp_touched = true;
                h_touched = false;
                t_touched = false;
                slp_touched = false;
                edit = true;

                if (custom_colors) {
                    inputs[2].setBackgroundColor(cust_cd2);
                    inputs[2].setTextColor(Utils.blackOrWhiteContrastingColor(cust_cd2));
                } else {
                    inputs[2].setBackgroundResource(cd2);
                    inputs[2].setTextColor(Color.BLACK);
                }

                int idx = 0;
                if (h_calcmade) {
                    h = "";
                    h_calcmade = false;
                } else if (t_calcmade) {
                    t = "";
                    t_calcmade = false;
                    idx = 1;
                } else if (slp_calcmade) {
                    slp = "";
                    slp_calcmade = false;
                    idx = 3;
                }

                if (!calcmade)
                    return;

                if (Build.VERSION.SDK_INT >= 24)
                    inputs[idx].setText(Html.fromHtml(getMyString(R.string.barometric_short_qmark), Html.FROM_HTML_MODE_LEGACY));
                else
                    inputs[idx].setText(Html.fromHtml(getMyString(R.string.barometric_short_qmark)));

            } else if (v.getId() == R.id.input4) {
                // slp needs the three earlier fields confirmed before it can be reopened.
                if (edit || !h_made || !t_made || !lp_made || slp_calcmade || !slp_made || slp.isEmpty())
                    return;
                slp_touched = true;
                h_touched = false;
                t_touched = false;
                lp_touched = false;
                edit = true;

                if (custom_colors) {
                    inputs[3].setBackgroundColor(cust_cd2);
                    inputs[3].setTextColor(Utils.blackOrWhiteContrastingColor(cust_cd2));
                } else {
                    inputs[3].setBackgroundResource(cd2);
                    inputs[3].setTextColor(Color.BLACK);
                }

                int idx = 0;
                if (h_calcmade) {
                    h = "";
                    h_calcmade = false;
                } else if (t_calcmade) {
                    t = "";
                    t_calcmade = false;
                    idx = 1;
                } else if (lp_calcmade) {
                    lp = "";
                    lp_calcmade = false;
                    idx = 2;
                }

                if (!calcmade)
                    return;

                if (Build.VERSION.SDK_INT >= 24)
                    inputs[idx].setText(Html.fromHtml(getMyString(R.string.barometric_short_qmark), Html.FROM_HTML_MODE_LEGACY));
                else
                    inputs[idx].setText(Html.fromHtml(getMyString(R.string.barometric_short_qmark)));

            }
        }
    };

    // Passes a child activity's result on: when the child reports back_key "notback" and source
    // "direct", its extras become this activity's result and the activity finishes, so the result
    // travels on to this screen's own caller.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // See which child activity is calling us back.
        if (resultCode == RESULT_OK) {
            // getExtras on a null data intent throws NullPointerException, which lands in the
            // catch below and finishes with this screen's own bundle.
            try {
                Bundle extra = data.getExtras();
                if (extra != null) {
                    String back_flag = extra.getString("back_key");
                    if (back_flag != null && back_flag.equals("notback")) {
                        String source = extra.getString("source");
                        if (source != null && source.equals("direct")) {
                            Intent output = new Intent();
                            output.putExtras(extra);
                            setResult(RESULT_OK, output);
                            finish();
                        }
                    }
                }
            } catch (Exception e) {
                // Fallback result: source is "direct" only if this screen was started with from
                // "sci", and the bundle still carries back_key "notback" from onCreate.
                if (sourcepoint.equals("sci"))
                    bundle.putString("source", "direct");
                else
                    bundle.putString("source", "indirect");

                Intent output = new Intent();
                output.putExtras(bundle);
                setResult(RESULT_OK, output);
                finish();
            }
        }
    }

    // Returns the form to its blank start: all four values emptied, every entry flag cleared, h
    // showing the input prompt, the other three empty, and all fields in the normal colour. The
    // unit radio group calls it, because values typed in one unit set do not fit the other.
    private void doAllclear() {
        h = "";
        t = "";
        lp = "";
        slp = "";

        // Only the first field gets the input prompt because entry always restarts at h.
        for (int i = 0; i < inputs.length; i++) {
            if (i == 0) {
                if (Build.VERSION.SDK_INT >= 24)
                    inputs[i].setText(Html.fromHtml(getString(R.string.barometric_short_input), Html.FROM_HTML_MODE_LEGACY));
                else
                    inputs[i].setText(Html.fromHtml(getString(R.string.barometric_short_input)));
            } else
                inputs[i].setText("");
        }

        h_made = false;
        t_made = false;
        lp_made = false;
        slp_made = false;

        h_touched = false;
        t_touched = false;
        lp_touched = false;
        slp_touched = false;

        unknown = false;
        calcmade = false;
        edit = false;
        h_calcmade = false;
        t_calcmade = false;
        lp_calcmade = false;
        slp_calcmade = false;

        // With custom colours the text colour is picked for contrast with cust_cd1; otherwise the
        // resource background is paired with black text.
        int rcd = 0;
        for (TextView input1 : inputs) {
            if (custom_colors) {
                rcd = cust_cd1;
                input1.setBackgroundColor(rcd);
            } else {
                input1.setBackgroundResource(cd1);
                rcd = Color.BLACK;
            }
            input1.setTextColor(custom_colors ? Utils.blackOrWhiteContrastingColor(rcd) : rcd);
        }
    }

    // Deletes the last character of the open field, in the same h, t, lp, slp order as doNumber
    // but skipping an open field whose value is already empty. When a value becomes empty the
    // field shows the mn_lx_clear text if a calculation has happened or a blank is already chosen,
    // otherwise the input prompt.
    private void doClear() {

        // h is the target when it is open (touched or not yet confirmed) and has something to
        // delete; an empty open h falls through to the later fields.
        if ((h_touched || !h_made) && !h.isEmpty()) {
            // Example: h "123" becomes "12" and is shown at once; "1" becomes empty and the
            // placeholder text is chosen below.
            h = h.substring(0, h.length() - 1);
            if (!h.isEmpty()) {
                inputs[0].setText(h.replace(".", point));
                return;
            }

            if (calcmade || unknown) {
                if (Build.VERSION.SDK_INT >= 24)
                    inputs[0].setText(Html.fromHtml(getString(R.string.mn_lx_clear), Html.FROM_HTML_MODE_LEGACY));
                else
                    inputs[0].setText(Html.fromHtml(getString(R.string.mn_lx_clear)));
                return;
            }
            if (Build.VERSION.SDK_INT >= 24)
                inputs[0].setText(Html.fromHtml(getString(R.string.barometric_short_input), Html.FROM_HTML_MODE_LEGACY));
            else
                inputs[0].setText(Html.fromHtml(getString(R.string.barometric_short_input)));
            return;
        }

        // Reads as: if t is not open or has nothing to delete, try lp and then slp; otherwise
        // delete from t at the end of the method.
        if (!(t_touched || !t_made) || t.isEmpty()) {
            if (!(lp_touched || !lp_made) || lp.isEmpty()) {
                // slp has no input-prompt case: once emptied it always shows the mn_lx_clear text.
                if ((slp_touched || !slp_made) && !slp.isEmpty()) {
                    slp = slp.substring(0, slp.length() - 1);
                    if (!slp.isEmpty()) {
                        inputs[3].setText(slp.replace(".", point));
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= 24)
                        inputs[3].setText(Html.fromHtml(getString(R.string.mn_lx_clear), Html.FROM_HTML_MODE_LEGACY));
                    else
                        inputs[3].setText(Html.fromHtml(getString(R.string.mn_lx_clear)));
                }
                // No open field has a character to remove, so the key does nothing.
                return;
            }
            lp = lp.substring(0, lp.length() - 1);
            if (!lp.isEmpty()) {
                inputs[2].setText(lp.replace(".", point));
                return;
            }
            if (calcmade || unknown) {
                if (Build.VERSION.SDK_INT >= 24)
                    inputs[2].setText(Html.fromHtml(getString(R.string.mn_lx_clear), Html.FROM_HTML_MODE_LEGACY));
                else
                    inputs[2].setText(Html.fromHtml(getString(R.string.mn_lx_clear)));
                return;
            }

            if (Build.VERSION.SDK_INT >= 24)
                inputs[2].setText(Html.fromHtml(getString(R.string.barometric_short_input), Html.FROM_HTML_MODE_LEGACY));
            else
                inputs[2].setText(Html.fromHtml(getString(R.string.barometric_short_input)));
            return;
        }
        t = t.substring(0, t.length() - 1);
        if (!t.isEmpty()) {
            inputs[1].setText(t.replace(".", point));
            return;
        }

        if (calcmade || unknown) {
            if (Build.VERSION.SDK_INT >= 24)
                inputs[1].setText(Html.fromHtml(getString(R.string.mn_lx_clear), Html.FROM_HTML_MODE_LEGACY));
            else
                inputs[1].setText(Html.fromHtml(getString(R.string.mn_lx_clear)));
            return;
        }
        if (Build.VERSION.SDK_INT >= 24)
            inputs[1].setText(Html.fromHtml(getString(R.string.barometric_short_input), Html.FROM_HTML_MODE_LEGACY));
        else
            inputs[1].setText(Html.fromHtml(getString(R.string.barometric_short_input)));
    }

    // Splits the pipe-separated custom layout definition; other code reads the result by position
    // (14 for key text colour, 16 for key margin, 11 for the menu text check), so the order of
    // entries is fixed.
    private void doCustom_Layout_Values(String def) {
        layout_values = def.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    // Adds a decimal mark to the open field, in the same h, t, lp, slp order as doNumber. A field
    // that already holds a mark is left alone, and an empty field starts as "0.", shown as "0,"
    // when the comma is the chosen mark.
    private void doDecimalPoint() {
        TextView inp;
        String val;
        if ((h_touched || !h_made)) {
            if (h.contains("."))
                return;
            if (h.isEmpty())
                h = "0.";
            else
                h = h + ".";
            inp = inputs[0];
            val = h;
        } else if ((t_touched || !t_made)) {
            if (t.contains("."))
                return;
            if (t.isEmpty())
                t = "0.";
            else
                t = t + ".";
            inp = inputs[1];
            val = t;
        } else if ((lp_touched || !lp_made)) {
            if (lp.contains("."))
                return;
            if (lp.isEmpty())
                lp = "0.";
            else
                lp = lp + ".";
            inp = inputs[2];
            val = lp;
        } else {
            // Reaching slp, the key does nothing unless slp is open, that is touched or not yet
            // confirmed.
            if (!slp_touched && slp_made)
                return;
            if (slp.contains("."))
                return;
            if (slp.isEmpty())
                slp = "0.";
            else
                slp = slp + ".";
            inp = inputs[3];
            val = slp;
        }
        // The stored value keeps "."; only the displayed text uses the chosen mark.
        inp.setText(val.replace(".", point));
    }

    // Themes and sizes the keypad and colours the screen once the layout has been measured; it
    // runs from the global layout listener set in onStart. It also sets text_color,
    // background_color and checked_color, which the radio tints and the WebView page read.
    private void doLayout() {
        // The comma choice changes both the displayed decimal mark and the label of button10.
        if (CheckForComma.isComma(this)) {
            point = getString(R.string.comma);
            button[10].setText(getString(R.string.comma));
        } else
            point = ".";

        // Key margins: design 18 takes its margin in dp from layout_values[16], designs above 20
        // get 0, and 19 and 20 get 3; each is converted to pixels before use. Designs up to 17
        // keep their margins and only lose padding.
        if (design > 17) {
            int padding = 3;
            if (design == 18)
                padding = Integer.parseInt(layout_values[16]);
            else if (design > 20)
                padding = 0;
            padding = Utils.dpToPixels(this, padding);
            for (Button b : button) {
                MarginLayoutParams buttonparams = (MarginLayoutParams) b.getLayoutParams();
                buttonparams.setMargins(padding, padding, padding, padding);
                b.setLayoutParams(buttonparams);
                b.setPadding(0, 0, 0, 0);
            }
        } else {
            for (Button b : button)
                b.setPadding(0, 0, 0, 0);
        }

        // Pixels per dp, used to turn the dp-based size below into a pixel button height.
        final float scale = getResources().getDisplayMetrics().density;
        float fontsize = 15;

        for (Button b : button) {
            b.setTypeface(roboto);
            b.setOnTouchListener(myOnTouchLister);
            b.setOnClickListener(btn1Listener);
            // Key text size in dp by screen class: 2 gives 17, 3 and 4 give 20, 5 gives 25, 6
            // gives 35, any other value 15.
            if (screensize == 2)
                fontsize = 17;
            else if (screensize == 3 || screensize == 4)
                fontsize = 20;
            else if (screensize == 5)
                fontsize = 25;
            else if (screensize == 6)
                fontsize = 35;
            else
                fontsize = 15;
            b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) fontsize);

            // Button height is 1.8 times a base size in pixels, floored. Example at density 2.0:
            // screensize 3 gives 20 × 2.0 × 1.8 = 72 px; screensize 1 gives 15 × 2.0 × 1.8 = 54
            // px. Screen class 2 uses base 20 here although its text size is 17.
            fontsize = 15;
            if (screensize == 2 || screensize == 3 || screensize == 4)
                fontsize = 20 * scale;
            else if (screensize == 5)
                fontsize = 25 * scale;
            else if (screensize == 6)
                fontsize = 35 * scale;
            else
                fontsize *= scale;
            fontsize *= 1.8F;
            fontsize = (float) Math.floor(fontsize);
            ViewGroup.LayoutParams params = b.getLayoutParams();
            // The height is written into the existing params object; the button picks it up on the
            // next layout pass.
            params.height = (int) fontsize;

            // Standard designs without a custom mono layout are styled by the Buttons helper; mono
            // designs and custom mono layouts take a number-key drawable from the set below.
            if (design <= 20 && !custom_mono)
                Buttons.doButtons(b, this, design, threed, layout_values);
            else {
                // mono_borders picks the edge-lit drawables and pressed_color the coloured over
                // the OLED variants; each array holds a numbers, favorites and actionbar drawable,
                // and only the numbers one at index 0 is applied to these keys.
                @SuppressLint("ResourceType") int[] bckgrd =
                        mono_borders ? (new int[]{(pressed_color ? R.drawable.numbers_edgelit_colored_full :
                                R.drawable.numbers_edgelit_oled_full), (pressed_color ? R.drawable.favorites_edgelit_colored :
                                R.drawable.favorites_edgelit_oled), (pressed_color ? R.drawable.actionbar_edgelit_colored_full :
                                R.drawable.actionbar_edgelit_oled_full)}) :
                                (new int[]{(pressed_color ? R.drawable.numbers_colored_full :
                                        R.drawable.numbers_oled_full), (pressed_color ? R.drawable.favorites_colored :
                                        R.drawable.favorites_oled), (pressed_color ? R.drawable.actionbar_colored_full :
                                        R.drawable.actionbar_oled_full)});
                b.setBackgroundResource(bckgrd[0]);
                // Key text colour: entry 14 of the custom layout for design 18, white for design
                // 22 and 38 to 43, black otherwise. The same design set gets white icons and text
                // elsewhere in this class.
                b.setTextColor((design == 18) ? Color.parseColor(layout_values[14]) : (design == 22 || (design > 37 && design < 44)) ? Color.WHITE : Color.BLACK);
            }
        }

        LinearLayout mLayout = findViewById(R.id.mainLayout);
        // Mono designs take the layout and title colours from MonoThemes; the page text colour
        // follows the same white-text design set used for the keys.
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, mLayout);
            MonoThemes.doTextViewTextColor(this, design, header);
            for (TextView t : titles)
                MonoThemes.doTextViewTextColor(this, design, t);

            text_color = (design == 22 || (design > 37 && design < 44)) ? "#FFFFFF" : "#000000";
            // The colour int is masked to its low 24 bits and printed as six hex digits, dropping
            // alpha: 0xFF373737 becomes "#373737", a form both the page style and Color.parseColor
            // accept.
            background_color = String.format("#%06X", (0xFFFFFF & MonoThemes.thecolors(this, design)));
            checked_color = MonoThemes.myhexcolors(this, design);
        } else {
            StandardThemes.doLinearLayoutBackground(mLayout, design, threed, layout_values);
            StandardThemes.doTitleTextViews(header, design, layout_values);

            // Standard designs take the page text and background colours from StandardThemes;
            // checked_color keeps its current value on this path.
            text_color = StandardThemes.doWebTextColor(design, layout_values);
            background_color = StandardThemes.doWebBackgroundColor(design, threed, layout_values);
        }

        rb[0].setTextColor(Color.parseColor(text_color));
        rb[1].setTextColor(Color.parseColor(text_color));

        // Radio Button Color
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        // Colours pair with the states above by position: unchecked buttons use the page text
        // colour and the checked one uses checked_color.
        int[] colors = new int[]{
                Color.parseColor(text_color),
                Color.parseColor(checked_color)
        };

        // One tint list serves both radio buttons so their circles match the text on the current
        // background.
        ColorStateList myList = new ColorStateList(states, colors);
        rb[0].setSupportButtonTintList(myList);
        rb[1].setSupportButtonTintList(myList);

        // Standard designs show the field titles as black on white regardless of the theme's
        // layout background.
        if (design < 21) {
            for (TextView t : titles) {
                t.setBackgroundColor(Color.WHITE);
                t.setTextColor(Color.BLACK);
            }
        }
    }

    // Restarts this screen in place: the same intent is finished and started again with no
    // animation in either direction, so the rebuilt screen appears without a transition.
    private void doMakeNewActivity() {
        Intent mIntent = getIntent();
        // The reused intent keeps its extras, so the new instance reads the same from value into
        // sourcepoint.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(mIntent);
        overridePendingTransition(0, 0);
    }

    // Confirms the open field and then, if exactly one of the four values is empty, computes it. A
    // reopened field is validated and closed; otherwise the first unconfirmed field in h, t, lp,
    // slp order is validated and confirmed, or, if empty, taken as the unknown. A failed check
    // shows a message and returns with the field still open. The last block runs after every
    // branch that does not return early.
    private void doNext() {
        // The touched branches close a field reopened through btn2Listener; they come before the
        // not-made branches so an edit is always finished first.
        if (h_touched) {

            // A trailing mark is dropped before parsing, so "12." is kept as "12".
            if (!h.isEmpty() && h.endsWith(".")) {
                h = h.substring(0, h.length() - 1);
                inputs[0].setText(h.replace(".", point));
            }

            // A lone "-" from doPlusMinus cannot be parsed by Double.parseDouble, so the field
            // stays open until a digit follows; "-." ends up here too once its trailing mark is
            // dropped.
            if (h.equals("-"))
                return;

            // A field emptied while editing after a calculation stays open; it is not taken as a
            // new unknown.
            if (h.isEmpty() && calcmade)
                return;

            if (h.isEmpty() && unknown) {
                showLongToast(getString(R.string.please_calculate_for));
                return;
            }

            // Metric h must lie from -450 to 11000; the imperial bounds below are the same range
            // in feet, for example 11000 × 3.2808 ≈ 36089, kept as 36000.
            if (metric && !h.isEmpty() && (Double.parseDouble(h) < -450 || Double.parseDouble(h) > 11000)) {
                showLongToast(getString(R.string.altitude_handler));
                return;
            }

            if (!metric && !h.isEmpty() && (Double.parseDouble(h) < -1475 || Double.parseDouble(h) > 36000)) {
                showLongToast(getString(R.string.feet_handler));
                return;
            }

            // Closing the edit returns the field to the normal colour; if some value is the only
            // empty one left, the block at the end computes it.
            if (custom_colors) {
                inputs[0].setBackgroundColor(cust_cd1);
                inputs[0].setTextColor(Utils.blackOrWhiteContrastingColor(cust_cd1));
            } else {
                inputs[0].setBackgroundResource(cd1);
                inputs[0].setTextColor(Color.BLACK);
            }

            h_touched = false;
            h_made = true;
            edit = false;

        } else if (t_touched) {

            if (!t.isEmpty() && t.endsWith(".")) {
                t = t.substring(0, t.length() - 1);
                inputs[1].setText(t.replace(".", point));
            }

            if (t.equals("-"))
                return;

            if (t.isEmpty() && calcmade)
                return;

            if (t.isEmpty() && unknown) {
                showLongToast(getString(R.string.please_calculate_for));
                return;
            }

            // Metric t must lie from -56.5 to 70; the imperial bounds are the same span in
            // Fahrenheit, for example 70 × 9/5 + 32 = 158.
            if (metric && !t.isEmpty() && (Double.parseDouble(t) < -56.5 || Double.parseDouble(t) > 70)) {
                showLongToast(getString(R.string.internal_temperature_handler));
                return;
            }

            if (!metric && !t.isEmpty() && (Double.parseDouble(t) < -69 || Double.parseDouble(t) > 158)) {
                showLongToast(getString(R.string.fahrenheit_temperature_handler));
                return;
            }

            if (custom_colors) {
                inputs[1].setBackgroundColor(cust_cd1);
                inputs[1].setTextColor(Utils.blackOrWhiteContrastingColor(cust_cd1));
            } else {
                inputs[1].setBackgroundResource(cd1);
                inputs[1].setTextColor(Color.BLACK);
            }

            t_touched = false;
            t_made = true;
            edit = false;

        } else if (lp_touched) {

            if (!lp.isEmpty() && lp.endsWith(".")) {
                lp = lp.substring(0, lp.length() - 1);
                inputs[2].setText(lp.replace(".", point));
            }

            if (lp.isEmpty() && calcmade)
                return;

            if (lp.isEmpty() && unknown) {
                showLongToast(getString(R.string.please_calculate_for));
                return;
            }

            // Metric lp must lie from 200 to 1100; the imperial bounds follow from the 0.029529983
            // factor used on results: 200 × 0.02953 ≈ 5.9 and 1100 × 0.02953 ≈ 32.5.
            if (metric && !lp.isEmpty() && (Double.parseDouble(lp) < 200 || Double.parseDouble(lp) > 1100)) {
                showLongToast(getString(R.string.partial_pressure_handler));
                return;
            }

            if (!metric && !lp.isEmpty() && (Double.parseDouble(lp) < 5.9 || Double.parseDouble(lp) > 32.5)) {
                showLongToast(getString(R.string.partial_pressure_imperial_handler));
                return;
            }

            if (custom_colors) {
                inputs[2].setBackgroundColor(cust_cd1);
                inputs[2].setTextColor(Utils.blackOrWhiteContrastingColor(cust_cd1));
            } else {
                inputs[2].setBackgroundResource(cd1);
                inputs[2].setTextColor(Color.BLACK);
            }

            lp_touched = false;
            lp_made = true;
            edit = false;

        } else if (slp_touched) {

            if (!slp.isEmpty() && slp.endsWith(".")) {
                slp = slp.substring(0, slp.length() - 1);
                inputs[3].setText(slp.replace(".", point));
            }

            if (slp.isEmpty() && calcmade)
                return;

            if (slp.isEmpty() && unknown) {
                showLongToast(getString(R.string.please_calculate_for));
                return;
            }

            // Metric slp must lie from 850 to 1100; with the same factor 850 × 0.02953 ≈ 25.1 and
            // 1100 gives 32.5, the imperial bounds.
            if (metric && !slp.isEmpty() && (Double.parseDouble(slp) < 850 || Double.parseDouble(slp) > 1100)) {
                showLongToast(getString(R.string.sea_level_handler));
                return;
            }

            if (!metric && !slp.isEmpty() && (Double.parseDouble(slp) < 25.1 || Double.parseDouble(slp) > 32.5)) {
                showLongToast(getString(R.string.sea_level_imperial_handler));
                return;
            }

            if (custom_colors) {
                inputs[3].setBackgroundColor(cust_cd1);
                inputs[3].setTextColor(Utils.blackOrWhiteContrastingColor(cust_cd1));
            } else {
                inputs[3].setBackgroundResource(cd1);
                inputs[3].setTextColor(Color.BLACK);
            }

            slp_touched = false;
            slp_made = true;
            edit = false;

        } else if (!h_made) {

            // A typed h is range-checked; an empty h becomes the unknown. h is the first field, so
            // no earlier unknown can exist here.
            if (!h.isEmpty()) {
                if (h.endsWith(".")) {
                    h = h.substring(0, h.length() - 1);
                    inputs[0].setText(h.replace(".", point));
                }

                if (h.equals("-"))
                    return;

                if (metric && (Double.parseDouble(h) < -450 || Double.parseDouble(h) > 11000)) {
                    showLongToast(getString(R.string.altitude_handler));
                    return;
                }

                if (!metric && (Double.parseDouble(h) < -1475 || Double.parseDouble(h) > 36000)) {
                    showLongToast(getString(R.string.feet_handler));
                    return;
                }
            } else {
                // Left empty: this is the value to calculate
                if (Build.VERSION.SDK_INT >= 24)
                    inputs[0].setText(Html.fromHtml(getString(R.string.barometric_short_qmark), Html.FROM_HTML_MODE_LEGACY));
                else
                    inputs[0].setText(Html.fromHtml(getString(R.string.barometric_short_qmark)));
                // From here on only one field may be left blank; a later empty t or lp gets the
                // please_calculate_for message.
                unknown = true;
            }

            h_made = true;

            // Confirming h opens t, which gets the input prompt.
            if (Build.VERSION.SDK_INT >= 24)
                inputs[1].setText(Html.fromHtml(getString(R.string.barometric_short_input), Html.FROM_HTML_MODE_LEGACY));
            else
                inputs[1].setText(Html.fromHtml(getString(R.string.barometric_short_input)));

        } else if (!t_made) {

            if (!t.isEmpty()) {
                if (t.endsWith(".")) {
                    t = t.substring(0, t.length() - 1);
                    inputs[1].setText(t.replace(".", point));
                }

                if (t.equals("-"))
                    return;

                if (metric && (Double.parseDouble(t) < -56.5 || Double.parseDouble(t) > 70)) {
                    showLongToast(getString(R.string.internal_temperature_handler));
                    return;
                }

                if (!metric && (Double.parseDouble(t) < -69 || Double.parseDouble(t) > 158)) {
                    showLongToast(getString(R.string.fahrenheit_temperature_handler));
                    return;
                }
            } else {
                // A second blank would leave two values missing, which none of the formulas below
                // can solve, so it is refused.
                if (unknown) {
                    showLongToast(getString(R.string.please_calculate_for));
                    return;
                }
                if (Build.VERSION.SDK_INT >= 24)
                    inputs[1].setText(Html.fromHtml(getString(R.string.barometric_short_qmark), Html.FROM_HTML_MODE_LEGACY));
                else
                    inputs[1].setText(Html.fromHtml(getString(R.string.barometric_short_qmark)));
                unknown = true;
            }

            t_made = true;

            // Confirming t opens lp with the input prompt.
            if (Build.VERSION.SDK_INT >= 24)
                inputs[2].setText(Html.fromHtml(getString(R.string.barometric_short_input), Html.FROM_HTML_MODE_LEGACY));
            else
                inputs[2].setText(Html.fromHtml(getString(R.string.barometric_short_input)));

        } else if (!lp_made) {

            if (!lp.isEmpty()) {
                if (lp.endsWith(".")) {
                    lp = lp.substring(0, lp.length() - 1);
                    inputs[2].setText(lp.replace(".", point));
                }

                if (metric && (Double.parseDouble(lp) < 200 || Double.parseDouble(lp) > 1100)) {
                    showLongToast(getString(R.string.partial_pressure_handler));
                    return;
                }

                if (!metric && (Double.parseDouble(lp) < 5.9 || Double.parseDouble(lp) > 32.5)) {
                    showLongToast(getString(R.string.partial_pressure_imperial_handler));
                    return;
                }
            } else {
                if (unknown) {
                    showLongToast(getString(R.string.please_calculate_for));
                    return;
                }
                if (Build.VERSION.SDK_INT >= 24)
                    inputs[2].setText(Html.fromHtml(getString(R.string.barometric_short_qmark), Html.FROM_HTML_MODE_LEGACY));
                else
                    inputs[2].setText(Html.fromHtml(getString(R.string.barometric_short_qmark)));
                unknown = true;
            }

            // Confirming lp puts the mn_lx_clear text in the slp field. If h, t and lp all hold
            // values, the block at the end computes slp at once, so slp is typed by hand only when
            // an earlier field is the unknown.
            lp_made = true;

            if (Build.VERSION.SDK_INT >= 24)
                inputs[3].setText(Html.fromHtml(getString(R.string.mn_lx_clear), Html.FROM_HTML_MODE_LEGACY));
            else
                inputs[3].setText(Html.fromHtml(getString(R.string.mn_lx_clear)));

        } else if (!slp_made) {

            if (!slp.isEmpty() && slp.endsWith(".")) {
                slp = slp.substring(0, slp.length() - 1);
                inputs[3].setText(slp.replace(".", point));
            }

            // slp cannot be left blank: with an empty slp the key does nothing, because had slp
            // been the unknown it would already have been computed when lp was confirmed.
            if (slp.isEmpty())
                return;

            if (metric && (Double.parseDouble(slp) < 850 || Double.parseDouble(slp) > 1100)) {
                showLongToast(getString(R.string.sea_level_handler));
                return;
            }

            if (!metric && (Double.parseDouble(slp) < 25.1 || Double.parseDouble(slp) > 32.5)) {
                showLongToast(getString(R.string.sea_level_imperial_handler));
                return;
            }

            // slp_made is set only for a value in range; the block below then fills the earlier
            // blank.
            slp_made = true;
        }

        // Each branch needs exactly one empty value and the other three filled; with two or more
        // empty, or none, the method returns before calcmade is set.
        if (h.isEmpty() && !t.isEmpty() && !lp.isEmpty() && !slp.isEmpty()) {
            // Shared term f = (lp / slp)^0.19026961204026105 - 1, negative when lp < slp. Its
            // exponent is the reciprocal of the 5.2557 in the pressure branches: 1 / 0.19026961 ≈
            // 5.2557. Both pressures share one unit, so imperial values need no conversion here.
            double multiplier = Double.parseDouble(lp) / Double.parseDouble(slp);
            multiplier = Math.pow(multiplier, 0.19026961204026105);
            multiplier -= 1;
            String function = Double.toString(multiplier);
            // Imperial input is converted to metric here: °F to °C. The pressure ratio above has no
            // unit. The converted value goes into a local copy, so t keeps the user's unit.
            String tv = t;
            if (!metric) {
                tv = Double.toString(((Double.parseDouble(t) - 32) * 5 / 9));
            }

            // The expression string handed to Standardcalc reads h = f × (t + 273.15) / (-0.0065 ×
            // (1 + f)). Metric example: lp 1000, slp 1013.25, t 15 give f ≈ -0.002502 and h ≈
            // -0.002502 × 288.15 / (-0.0065 × 0.997498) ≈ 111.19.
            String v_kelvin = Standardcalc.doCalculations("#[" + function + "~×~[" + tv + "~plus~273.15]]#~÷~#[-0.0065~×~[1~plus~" + function + "]]#", 2, getString(R.string.calculated), false);

            // The formula yields metres; imperial results are turned into feet, for example 111.19
            // × 3.2808 ≈ 364.8.
            if (!metric)
                v_kelvin = Double.toString(Double.parseDouble(v_kelvin) * 3.280839895);

            // The result is rounded half up to the decimals setting and trailing zeros are
            // stripped; toPlainString avoids exponent form, so 1200.0000 is shown as "1200" rather
            // than "1.2E+3", and 100.5000 as "100.5".
            BigDecimal result = new BigDecimal(v_kelvin).setScale(decimals, RoundingMode.HALF_UP);
            result = result.stripTrailingZeros();
            h = result.toPlainString();

            inputs[0].setText(h.replace(".", point));

            // The computed field gets the computed-value colour, and h_calcmade tells btn2Listener
            // to empty it when another field is reopened.
            int rcd = 0;
            if (custom_colors) {
                rcd = cust_cd;
                inputs[0].setBackgroundColor(rcd);
            } else {
                inputs[0].setBackgroundResource(cd);
                rcd = Color.BLACK;
            }
            inputs[0].setTextColor(custom_colors ? Utils.blackOrWhiteContrastingColor(rcd) : rcd);
            h_calcmade = true;

        } else if (!h.isEmpty() && t.isEmpty() && !lp.isEmpty() && !slp.isEmpty()) {

            double multiplier = Double.parseDouble(lp) / Double.parseDouble(slp);
            multiplier = Math.pow(multiplier, 0.19026961204026105);
            multiplier -= 1;
            String function = Double.toString(multiplier);
            // Imperial h is turned from feet into metres with 0.3048 before the formula.
            String hv = h;
            if (!metric) {
                hv = Double.toString(Double.parseDouble(h) * 0.3048000000);
            }

            // The expression is the h formula solved for t: t = (-0.0065 × h - 0.0065 × h × f -
            // 273.15 × f) / f, in degrees Celsius. With h 111.19 and f -0.002502 from the example
            // above it gives back about 15.
            String t_kelvin = Standardcalc.doCalculations("#[-0.0065~×~" + hv + "~minus~0.0065~×~" + hv + "~×~" + function + "~minus~273.15~×~" + function + "]#~÷~" + function, 2, getString(R.string.calculated), false);

            // Celsius results are turned into Fahrenheit in imperial mode, for example 15 × 9/5 +
            // 32 = 59.
            if (!metric)
                t_kelvin = Double.toString(Double.parseDouble(t_kelvin) * 9 / 5 + 32);

            BigDecimal result = new BigDecimal(t_kelvin).setScale(decimals, RoundingMode.HALF_UP);
            result = result.stripTrailingZeros();
            t = result.toPlainString();

            inputs[1].setText(t.replace(".", point));

            int rcd = 0;
            if (custom_colors) {
                rcd = cust_cd;
                inputs[1].setBackgroundColor(rcd);
            } else {
                inputs[1].setBackgroundResource(cd);
                rcd = Color.BLACK;
            }
            inputs[1].setTextColor(custom_colors ? Utils.blackOrWhiteContrastingColor(rcd) : rcd);
            t_calcmade = true;

        } else if (!h.isEmpty() && !t.isEmpty() && lp.isEmpty() && !slp.isEmpty()) {

            // This formula needs metric inputs: feet become metres, Fahrenheit becomes Celsius,
            // and the imperial pressure is multiplied by 33.863886666667, the inverse of the
            // 0.029529983071445 applied to the result below.
            String hv = h, tv = t, slpv = slp;
            if (!metric) {
                hv = Double.toString(Double.parseDouble(h) * 0.3048000000);
                tv = Double.toString(((Double.parseDouble(t) - 32) * 5 / 9));
                slpv = Double.toString(Double.parseDouble(slp) * 33.863886666667);
            }

            // The string reads lp = slp × (1 - 0.0065 × h / (t + 0.0065 × h + 273.15)) with $p and
            // 5.2557 after the bracket. Metric example: slp 1013.25, h 111.19, t 15 give a bracket
            // of about 0.997498 and a result near 1000, reversing the h example above.
            String pressure_kelvin = Standardcalc.doCalculations(slpv + "~×~#[1~minus~[[0.0065~×~" + hv + "]~÷~[" + tv + "~plus~0.0065~×~" + hv + "~plus~273.15]]]#$p5.2557", 2, getString(R.string.calculated), false);

            if (!metric)
                pressure_kelvin = Double.toString(Double.parseDouble(pressure_kelvin) * 0.029529983071445);

            BigDecimal result = new BigDecimal(pressure_kelvin).setScale(decimals, RoundingMode.HALF_UP);
            result = result.stripTrailingZeros();
            lp = result.toPlainString();

            inputs[2].setText(lp.replace(".", point));

            int rcd = 0;
            if (custom_colors) {
                rcd = cust_cd;
                inputs[2].setBackgroundColor(rcd);
            } else {
                inputs[2].setBackgroundResource(cd);
                rcd = Color.BLACK;
            }
            inputs[2].setTextColor(custom_colors ? Utils.blackOrWhiteContrastingColor(rcd) : rcd);
            lp_calcmade = true;

        } else if (!h.isEmpty() && !t.isEmpty() && !lp.isEmpty() && slp.isEmpty()) {

            String hv = h, tv = t, lpv = lp;
            if (!metric) {
                hv = Double.toString(Double.parseDouble(h) * 0.3048000000);
                tv = Double.toString(((Double.parseDouble(t) - 32) * 5 / 9));
                lpv = Double.toString(Double.parseDouble(lp) * 33.863886666667);
            }

            // Same bracket as the lp branch, with -5.2557 after $p, which turns the local value
            // back into slp.
            String sl_pressure_kelvin = Standardcalc.doCalculations(lpv + "~×~#[1~minus~[[0.0065~×~" + hv + "]~÷~[" + tv + "~plus~0.0065~×~" + hv + "~plus~273.15]]]#$p-5.2557", 2, getString(R.string.calculated), false);

            if (!metric)
                sl_pressure_kelvin = Double.toString(Double.parseDouble(sl_pressure_kelvin) * 0.029529983071445);

            BigDecimal result = new BigDecimal(sl_pressure_kelvin).setScale(decimals, RoundingMode.HALF_UP);
            result = result.stripTrailingZeros();
            slp = result.toPlainString();
            // slp can be computed before the user ever confirmed it, when lp is confirmed with h
            // and t filled, so it is marked confirmed here.
            slp_made = true;

            inputs[3].setText(slp.replace(".", point));

            int rcd = 0;
            if (custom_colors) {
                rcd = cust_cd;
                inputs[3].setBackgroundColor(rcd);
            } else {
                inputs[3].setBackgroundResource(cd);
                rcd = Color.BLACK;
            }
            inputs[3].setTextColor(custom_colors ? Utils.blackOrWhiteContrastingColor(rcd) : rcd);
            slp_calcmade = true;
        } else
            return;
        // Reached only after one of the four branches ran; btn2Listener checks calcmade before
        // writing the "?" placeholder.
        calcmade = true;
    }

    // Appends a digit to the open field, the first of h, t, lp, slp that is touched or not yet
    // confirmed. The whole-number length is capped per field and the fraction by decimals; a lone
    // "0" takes no second zero.
    private void doNumber(int number) {
        TextView inp;
        String val = null;

        if (h_touched || !h_made) {
            // Without a decimal mark h accepts a digit only while it has at most 4 characters, so
            // it holds at most 5: "1234" grows to "12345", which takes no more. A leading "-"
            // counts, so "-123" can only grow to "-1234". With a mark present the fraction check
            // applies instead.
            if (h.contains(".") || h.length() <= 4) {
                // The fraction length is measured before the new digit is appended and compared
                // with decimals.
                if (h.contains(".") && h.substring(h.indexOf(".") + 1).length() > decimals)
                    return;
                // Only a second zero after a lone "0" is refused; any other digit is appended, so
                // "0" then 5 gives "05".
                if (number == 0 && h.equals("0"))
                    return;
                h = h + number;
                inp = inputs[0];
                val = h;
            } else
                return;
        } else if (t_touched || !t_made) {
            // t allows at most 3 characters before a decimal mark; lp and slp below allow 4.
            if (t.contains(".") || t.length() <= 2) {
                if (t.contains(".") && t.substring(t.indexOf(".") + 1).length() > decimals)
                    return;
                if (number == 0 && t.equals("0"))
                    return;
                t = t + number;
                inp = inputs[1];
                val = t;
            } else
                return;
        } else if (lp_touched || !lp_made) {
            if (lp.contains(".") || lp.length() <= 3) {
                if (lp.contains(".") && lp.substring(lp.indexOf(".") + 1).length() > decimals)
                    return;
                if (number == 0 && lp.equals("0"))
                    return;
                lp = lp + number;
                inp = inputs[2];
                val = lp;
            } else
                return;
        } else if (slp_touched || !slp_made) {
            if (slp.contains(".") || slp.length() <= 3) {
                if (slp.contains(".") && slp.substring(slp.indexOf(".") + 1).length() > decimals)
                    return;
                if (number == 0 && slp.equals("0"))
                    return;
                slp = slp + number;
                inp = inputs[3];
                val = slp;
            } else
                return;
        } else
            return;

        // Display copy with the user's decimal mark; the stored value keeps ".".
        inp.setText(val.replace(".", point));
    }

    // Toggles a leading minus on h or t, the only fields this key reaches; it does nothing once
    // both are confirmed and neither is reopened.
    private void doPlusMinus() {
        if (h_touched || !h_made) {
            // The sign is only ever added at the front, so dropping the first character undoes it:
            // "12" becomes "-12" and back to "12". An empty field becomes "-", which doNext will
            // not confirm.
            h = h.contains("-") ? h.substring(1) : "-" + h;
            inputs[0].setText(h.replace(".", point));
        } else if (t_touched || !t_made) {
            t = t.contains("-") ? t.substring(1) : "-" + t;
            inputs[1].setText(t.replace(".", point));
        }
    }

    // Selecting this screen's own entry only closes the drawer; every other item is passed to
    // MenuItems with the "others" tag.
    private void getMenuItems(int item) {
        if (item == R.id.barometric) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else
            MenuItems.getMenuItems(this, item, "others");
    }

    // Loads the user settings into fields, then derives the colour set from design and the custom
    // colours if they are on. Called from onStart and onResume before any view is themed.
    private void getPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With prefs_checkbox73 on, design comes from prefs_list23 with default 21, otherwise from
        // prefs_list1 with default 19; the value is stored as a string and parsed to int.
        design = Integer.parseInt(Objects.requireNonNull(prefs.getString(prefs.getBoolean("prefs_checkbox73", false) ? "prefs_list23" : "prefs_list1", prefs.getBoolean("prefs_checkbox73", false) ? "21" : "19")));
        decimals = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list2", "4")));
        vibration = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list8", "3")));
        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        full_screen = prefs.getBoolean("prefs_checkbox8", false);
        vibration_mode = prefs.getBoolean("prefs_checkbox1", true);
        threed = prefs.getBoolean("prefs_checkbox15", true);
        actionbar = prefs.getBoolean("prefs_checkbox31", true);
        vibrate_after = prefs.getBoolean("prefs_checkbox37", false);
        buttons_bold = prefs.getBoolean("prefs_checkbox40", false);
        // Compared with previous_include_more_calcs in onStart to decide whether the screen must
        // be rebuilt.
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

        // Vibration is switched off for one listed device manufacturer and model pair.
        if (android.os.Build.MANUFACTURER.equals("Amazon") && android.os.Build.MODEL.equals("KFSOWI"))
            vibration_mode = false;

        custom_mono = false;
        // A custom layout applies only to standard designs; it forces design 18 and loads the
        // definition string, whose default has 19 pipe-separated entries so positions 11, 14 and
        // 16 exist.
        if (custom_layout && design < 21) {
            design = 18;
            String def = prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
            doCustom_Layout_Values(Objects.requireNonNull(def));
        }

        // Mono designs ignore custom field colours and use their own colour resources for
        // computed, normal and edited fields.
        if (design > 20) {
            custom_colors = false;
            cd = R.color.White;
            cd1 = R.color.GreenDark;
            cd2 = R.color.OffWhite;
        } else {
            cd = R.color.GreenLight;
            cd1 = R.color.BlueLight;
            cd2 = R.color.RedLight;
        }

        // Get user defined custom colors
        if (custom_colors) {
            // The definition lists four colours; index 0 is not read in this class.
            String qfcc_def = prefs.getString("qfcc_def", "#FFFFFF|#BFBF3E|#FF6891|#99FFCC");
            thecustom_colors = Objects.requireNonNull(qfcc_def).split("\\|");
            cust_cd = Color.parseColor(thecustom_colors[2]); // color for calculated values
            cust_cd1 = Color.parseColor(thecustom_colors[1]); // color for normal input fields
            cust_cd2 = Color.parseColor(thecustom_colors[3]); // color for the field being edited
        }
    }

    // Back navigation: an open drawer is closed first. Otherwise, with direct back on and a
    // non-empty sourcepoint, SciCalculate is brought to the front with CLEAR_TOP; in every other
    // case the result bundle is returned and this screen finishes.
    private void onBackKeyPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT))
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        else {
            if (directback && !sourcepoint.isEmpty()) {
                Intent mIntent = new Intent(getApplicationContext(), SciCalculate.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("EXIT", false);
                mIntent.putExtra("screen", "other");
                startActivity(mIntent);
            } else {

                // source "direct" is the value this class's own onActivityResult waits for before
                // it finishes in turn and passes the extras on.
                if (sourcepoint.equals("sci"))
                    bundle.putString("source", "direct");
                else
                    bundle.putString("source", "indirect");
                Intent output = new Intent();
                output.putExtras(bundle);
                setResult(RESULT_OK, output);
                finish();
            }
        }
    }

    // Loads the saved entry state, using the current field values as defaults, and reports whether
    // any state has been saved; writeInstanceState always writes "h", so its presence marks a
    // saved state.
    private boolean readInstanceState(Context context) {
        SharedPreferences state = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);

        h = state.getString("h", h);
        t = state.getString("t", t);
        lp = state.getString("lp", lp);
        slp = state.getString("slp", slp);

        previous_include_more_calcs = state.getString("previous_include_more_calcs", previous_include_more_calcs);

        paused = state.getBoolean("paused", paused);

        h_made = state.getBoolean("h_made", h_made);
        t_made = state.getBoolean("t_made", t_made);
        lp_made = state.getBoolean("lp_made", lp_made);
        slp_made = state.getBoolean("slp_made", slp_made);

        h_touched = state.getBoolean("h_touched", h_touched);
        t_touched = state.getBoolean("t_touched", t_touched);
        lp_touched = state.getBoolean("lp_touched", lp_touched);
        slp_touched = state.getBoolean("slp_touched", slp_touched);

        metric = state.getBoolean("metric", metric);
        unknown = state.getBoolean("unknown", unknown);
        calcmade = state.getBoolean("calcmade", calcmade);
        h_calcmade = state.getBoolean("h_calcmade", h_calcmade);
        t_calcmade = state.getBoolean("t_calcmade", t_calcmade);
        lp_calcmade = state.getBoolean("lp_calcmade", lp_calcmade);
        slp_calcmade = state.getBoolean("slp_calcmade", slp_calcmade);
        edit = state.getBoolean("edit", edit);

        // A false result makes onStart and onResume call setInitialState.
        return state.contains("h");
    }

    // Attaches the navigation view built by AddDrawerNavigation and routes item taps to
    // getMenuItems.
    private void setDrawerNav() {
        mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs, menu_alphabetic_sorting, full_screen, R.id.barometric, 2);
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Marks the tapped item as selected; returning true tells the view the selection
                // was handled.
                menuItem.setChecked(true);
                getMenuItems(menuItem.getItemId());
                return true;
            }
        });
    }

    // Blank start used when no state was saved; the calculation flags keep their field defaults,
    // which are all false.
    private void setInitialState() {
        paused = false;
        h_touched = false;
        t_touched = false;
        lp_touched = false;
        slp_touched = false;
        h = "";
        t = "";
        lp = "";
        slp = "";
        h_made = false;
        t_made = false;
        lp_made = false;
        slp_made = false;
    }

    // Title strings hold HTML markup, so they pass through Html.fromHtml before setText.
    private void setTitleText(TextView t, int s) {
        @SuppressWarnings("deprecation")
        Spanned myspan = (Build.VERSION.SDK_INT >= 24) ?
                Html.fromHtml(getString(s), Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(getString(s));
        t.setText(myspan);
    }

    // 1 sets the metric titles and 2 the _inf titles used when metric is false; any other value
    // leaves the titles unchanged.
    private void setTitles(int num) {
        if (num == 1) {
            setTitleText(titles[0], R.string.barometric_title_altitude);
            setTitleText(titles[1], R.string.barometric_title_temperature);
            setTitleText(titles[2], R.string.barometric_title_atmosphere);
            setTitleText(titles[3], R.string.barometric_title_pressure);
        } else if (num == 2) {
            setTitleText(titles[0], R.string.barometric_title_altitude_inf);
            setTitleText(titles[1], R.string.barometric_title_temperature_inf);
            setTitleText(titles[2], R.string.barometric_title_atmosphere_inf);
            setTitleText(titles[3], R.string.barometric_title_pressure_inf);
        }
    }

    // Sets up the drawer and the header icons. With the action bar on, the custom top bar is
    // emptied; without it, the drawer icon is hidden and a science icon opens SciCalculate. The
    // settings and help entries open Preferences and Helplist.
    private void setUpNavigation() {
        // Navigation Drawer
        mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, threed, actionbar);

        if (actionbar) {
            LinearLayout topbar = findViewById(R.id.topbar);
            topbar.removeAllViews();
        } else {
            ImageView mDrawer = findViewById(R.id.drawer_icon);
            mDrawer.setVisibility(View.GONE);

            // Add Sci View
            ImageView sci_view = findViewById(R.id.sci_view);
            // Mono designs get a white or black science icon by the same white-text design set
            // used for the keys; standard designs keep the layout's icon.
            if (design > 20)
                sci_view.setImageResource((design == 22 || (design > 37 && design < 44)) ? R.drawable.ic_science_white_24dp : R.drawable.ic_science_black_24dp);

            sci_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Open Sci view
                    Intent mIntent = new Intent(getApplicationContext(), SciCalculate.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // EXIT is true here, while onBackKeyPressed sends EXIT false, so SciCalculate
                    // receives which of the two paths started it.
                    mIntent.putExtra("EXIT", true);
                    startActivity(mIntent);
                }
            });
        }

        TextView textView3 = findViewById(R.id.textView3);
        TextView textView4 = findViewById(R.id.textView4);
        ImageView[] settings = new ImageView[]{findViewById(R.id.icon1), findViewById(R.id.icon2)};

        // Entries 0 and 1 of the drawable array go to icon1 and icon2.
        @SuppressWarnings("deprecation") Drawable[] drawables = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);
        for (int i = 0; i < settings.length; i++)
            settings[i].setImageDrawable(drawables[i]);

        if (custom_mono || design > 20) {
            // White menu text for mono designs 21 to 37 except 22, for design 44, and for custom
            // mono layouts where Utils.blackOrWhiteContrastingColor of entry 11 returns black.
            if ((design > 20 && design < 38 && design != 22) || design == 44 || (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK)) {
                textView3.setTextColor(getResources().getColor(R.color.menu_text_white));
                textView4.setTextColor(getResources().getColor(R.color.menu_text_white));
            }
        }

        textView3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i1 = new Intent().setClass(Barometric.this, Preferences.class);
                startActivity(i1);
            }
        });

        textView4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i2 = new Intent().setClass(Barometric.this, Helplist.class);
                startActivity(i2);
            }
        });
    }

    // Shows a message at the top of the screen for 3.5 seconds through a Snackbar dressed with a
    // custom layout, falling back to a Toast if the Snackbar path throws IllegalStateException.
    // While a Snackbar message is pending, toast_snackBar is non-null and further messages are
    // dropped, not queued.
    private void showLongToast(String message) {
        try {
            if (toast_snackBar == null) {
                // A duration other than Snackbar's LENGTH constants is taken as milliseconds, so
                // 3500 keeps it up for 3.5 seconds.
                toast_snackBar = Snackbar.make(findViewById(R.id.mainLayout), "", 3500);
                View custom_toast = getLayoutInflater().inflate(R.layout.custom_toast_layout, findViewById(R.id.toast_root));
                View view = toast_snackBar.getView();
                // The view starts invisible and transparent so only the custom layout shows, and
                // only once onShown fires.
                view.setVisibility(View.INVISIBLE);
                view.setBackgroundColor(Color.TRANSPARENT);
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                snackbarLayout.setPadding(0, 0, 0, 0);
                TextView txt = custom_toast.findViewById(R.id.customToastText);
                Spanned myspan = (Build.VERSION.SDK_INT >= 24) ?
                        Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
                        : Html.fromHtml(message);
                txt.setText(myspan);
                // The custom layout is inserted as the first child of the Snackbar's own layout.
                snackbarLayout.addView(custom_toast, 0);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                // The cast expects FrameLayout params; the gravity moves the message to the top
                // centre of the screen.
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                view.setLayoutParams(params);

                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar sb) {
                        super.onShown(sb);
                        view.setVisibility(View.VISIBLE);
                        // Another 3.5 seconds after it appears, the view is hidden and
                        // toast_snackBar is cleared, which is what lets the next message show.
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
            @SuppressLint("InflateParams") View custom_toast = getLayoutInflater().inflate(R.layout.custom_toast_layout2, (ViewGroup) findViewById(R.id.toast_layout_root));

            TextView txt = custom_toast.findViewById(R.id.text);
            Spanned myspan = (Build.VERSION.SDK_INT >= 24) ?
                    Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(message);
            txt.setText(myspan);

            // Any earlier fallback Toast is cancelled first so messages do not stack.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            // Gravity is set only below API 30.
            if (android.os.Build.VERSION.SDK_INT < 30)
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(custom_toast);
            toast.show();
        }
    }

    // Saves the entry state to the private preferences file under the same keys that
    // readInstanceState reads.
    private void writeInstanceState(Context context) {
        SharedPreferences state = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = state.edit();

        editor.putString("h", h);
        editor.putString("t", t);
        editor.putString("lp", lp);
        editor.putString("slp", slp);
        editor.putString("previous_include_more_calcs", previous_include_more_calcs);
        editor.putBoolean("h_made", h_made);
        editor.putBoolean("t_made", t_made);
        editor.putBoolean("lp_made", lp_made);
        editor.putBoolean("slp_made", slp_made);

        editor.putBoolean("paused", paused);

        editor.putBoolean("h_touched", h_touched);
        editor.putBoolean("t_touched", t_touched);
        editor.putBoolean("lp_touched", lp_touched);
        editor.putBoolean("slp_touched", slp_touched);

        editor.putBoolean("metric", metric);
        editor.putBoolean("unknown", unknown);
        editor.putBoolean("calcmade", calcmade);
        editor.putBoolean("h_calcmade", h_calcmade);
        editor.putBoolean("t_calcmade", t_calcmade);
        editor.putBoolean("lp_calcmade", lp_calcmade);
        editor.putBoolean("slp_calcmade", slp_calcmade);
        editor.putBoolean("edit", edit);
        // commit writes synchronously, so the state is stored before onStart goes on to restart
        // the activity.
        editor.commit();
    }

    // Public wrapper around getString, used where resource text is needed inside listeners and
    // runnables.
    public String getMyString(int theid) {
        return getString(theid);
    }

    // Shows an ad when Check4Ads allows it, then reads the "from" extra and prepares the result
    // bundle. The layout is not built here; onStart does that each time the screen starts.
    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            // Ad setup runs before super.onCreate, and any exception from it is swallowed so the
            // screen still opens.
            if (Check4Ads.doCheck4Ads(this)) {
                // Set the ad volume to zero
                MobileAds.setAppVolume(0);
                AdManager.getAd().show(this);
            }
        } catch (Exception ignored) {
        }

        super.onCreate(savedInstanceState);

        roboto = ResourcesCompat.getFont(this, R.font.roboto_font);
        vb = new Vibration(this);
        // Kept for the touch listener and lifecycle methods, which use it to reach the audio
        // service.
        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null)
            sourcepoint = extras.getString("from", "");
        // Every result this screen returns carries back_key "notback".
        bundle.putString("back_key", "notback");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!sourcepoint.isEmpty()) {
            // The menu is inflated only when sourcepoint is non-empty; on mono designs the icons
            // at positions 0 and 1 are swapped for black or white versions by the same white-text
            // design set.
            getMenuInflater().inflate(R.menu.menu_options, menu);
            if (design > 20) {
                if (!(design == 22 || (design > 37 && design < 44))) {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_science_black_24dp));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_factory_black_24dp));
                } else {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_science_white_24dp));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_factory_white_24dp));
                }
            }
            // The drawer entry is removed from the options menu.
            menu.removeItem(R.id.drawer_menu);
        }
        // Always true, so the menu is shown; it has no items when sourcepoint is empty.
        return true;
    }

    // Same audio cleanup as onPause; userVolumeChanged keeps the saved volume from being put back
    // twice.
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
                // reset the system volume back to the user defined value
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    // The first back key down starts tracking and is consumed; repeat events of a held key fall
    // through.
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                event.startTracking();
                return true;
            }
        }
        // Other keys, and repeated back events, keep the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    // Back acts on key up only when this activity tracked the matching key down and the press was
    // not cancelled, so an up without a tracked down is ignored.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // Options menu items go through the same routing as drawer items.
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        getMenuItems(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    // Frees the key sound player and puts back the music volume, then saves the entry state.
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
                // reset the system volume back to the user defined value
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }

        // paused is stored with the rest and reset in onResume.
        paused = true;
        // Copied before saving so onStart rebuilds the screen only if this setting changes while
        // the screen is away, for example in Preferences opened from the drawer.
        previous_include_more_calcs = include_more_calcs;
        writeInstanceState(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume can follow onPause without onStart, so the state written in onPause is read
        // again here.
        if (!readInstanceState(this))
            setInitialState();

        // Settings may have changed while paused, so colours and units are reloaded before the
        // fields are redrawn.
        getPrefs();
        if (paused)
            paused = false;

        // Decimal mark refreshed for the redraw below.
        if (CheckForComma.isComma(this))
            point = getString(R.string.comma);
        else
            point = ".";

        // The fields are redrawn from the saved flags. A field holding a value is coloured as
        // edited (cd2) if touched, else as computed (cd) if it holds the result, else normal
        // (cd1).
        if (!h_made && h.isEmpty()) {
            if (Build.VERSION.SDK_INT >= 24)
                inputs[0].setText(Html.fromHtml(getString(R.string.barometric_short_input), Html.FROM_HTML_MODE_LEGACY));
            else
                inputs[0].setText(Html.fromHtml(getString(R.string.barometric_short_input)));
            if (!custom_colors) {
                inputs[0].setBackgroundResource(cd1);
                inputs[0].setTextColor(Color.BLACK);
            } else {
                inputs[0].setBackgroundColor(cust_cd1);
                inputs[0].setTextColor(Utils.blackOrWhiteContrastingColor(cust_cd1));
            }
        } else if (!h.isEmpty()) {
            inputs[0].setText(h.replace(".", point));
            if (!custom_colors) {
                inputs[0].setBackgroundResource(h_touched ? cd2 : (h_calcmade ? cd : cd1));
                inputs[0].setTextColor(Color.BLACK);
            } else {
                inputs[0].setBackgroundColor(h_touched ? cust_cd2 : (h_calcmade ? cust_cd : cust_cd1));
                inputs[0].setTextColor(Utils.blackOrWhiteContrastingColor(h_touched ? cust_cd2 : (h_calcmade ? cust_cd : cust_cd1)));
            }
        }

        // t is redrawn only once h is confirmed; a t still waiting gets the input prompt.
        if (h_made && !t_made && t.isEmpty()) {
            if (Build.VERSION.SDK_INT >= 24)
                inputs[1].setText(Html.fromHtml(getString(R.string.barometric_short_input), Html.FROM_HTML_MODE_LEGACY));
            else
                inputs[1].setText(Html.fromHtml(getString(R.string.barometric_short_input)));
            if (!custom_colors) {
                inputs[1].setBackgroundResource(cd1);
                inputs[1].setTextColor(Color.BLACK);
            } else {
                inputs[1].setBackgroundColor(cust_cd1);
                inputs[1].setTextColor(Utils.blackOrWhiteContrastingColor(cust_cd1));
            }
        } else if (h_made && !t.isEmpty()) {
            inputs[1].setText(t.replace(".", point));
            if (!custom_colors) {
                inputs[1].setBackgroundResource(t_touched ? cd2 : (t_calcmade ? cd : cd1));
                inputs[1].setTextColor(Color.BLACK);
            } else {
                inputs[1].setBackgroundColor(t_touched ? cust_cd2 : (t_calcmade ? cust_cd : cust_cd1));
                inputs[1].setTextColor(Utils.blackOrWhiteContrastingColor(t_touched ? cust_cd2 : (t_calcmade ? cust_cd : cust_cd1)));
            }
        }

        // Before any calculation the four fields are recoloured from the touched flags alone,
        // replacing the colours set just above.
        if (!calcmade) {
            for (int idx = 0; idx < inputs.length; idx++) {
                if (!custom_colors) {
                    inputs[idx].setBackgroundResource(((idx == 0 && h_touched) || (idx == 1 && t_touched) || (idx == 2 && lp_touched) || (idx == 3 && slp_touched)) ? cd2 : cd1);
                    inputs[idx].setTextColor(Color.BLACK);
                } else {
                    int rcd = ((idx == 0 && h_touched) || (idx == 1 && t_touched) || (idx == 2 && lp_touched) || (idx == 3 && slp_touched)) ? cust_cd2 : cust_cd1;
                    inputs[idx].setBackgroundColor(rcd);
                    inputs[idx].setTextColor(Utils.blackOrWhiteContrastingColor(rcd));
                }
            }
        }

        // lp still waiting for input gets the prompt.
        if (h_made && t_made && !lp_made && !slp_made && lp.isEmpty()) {
            if (Build.VERSION.SDK_INT >= 24)
                inputs[2].setText(Html.fromHtml(getString(R.string.barometric_short_input), Html.FROM_HTML_MODE_LEGACY));
            else
                inputs[2].setText(Html.fromHtml(getString(R.string.barometric_short_input)));
            if (!custom_colors) {
                inputs[2].setBackgroundResource(cd1);
                inputs[2].setTextColor(Color.BLACK);
            } else {
                inputs[2].setBackgroundColor(cust_cd1);
                inputs[2].setTextColor(Utils.blackOrWhiteContrastingColor(cust_cd1));
            }
        } else if (h_made && t_made && lp_made && !slp_made && lp.isEmpty()) {
            // lp confirmed but empty is the unknown and gets "?".
            if (Build.VERSION.SDK_INT >= 24)
                inputs[2].setText(Html.fromHtml(getString(R.string.barometric_short_qmark), Html.FROM_HTML_MODE_LEGACY));
            else
                inputs[2].setText(Html.fromHtml(getString(R.string.barometric_short_qmark)));
            if (!custom_colors) {
                inputs[2].setBackgroundResource(cd1);
                inputs[2].setTextColor(Color.BLACK);
            } else {
                inputs[2].setBackgroundColor(cust_cd1);
                inputs[2].setTextColor(Utils.blackOrWhiteContrastingColor(cust_cd1));
            }
        } else if (h_made && t_made && lp_made && !lp.isEmpty()) {
            // lp with a value is shown and coloured by its flags.
            inputs[2].setText(lp.replace(".", point));
            if (!custom_colors) {
                inputs[2].setBackgroundResource(lp_touched ? cd2 : (lp_calcmade ? cd : cd1));
                inputs[2].setTextColor(Color.BLACK);
            } else {
                inputs[2].setBackgroundColor(lp_touched ? cust_cd2 : (lp_calcmade ? cust_cd : cust_cd1));
                inputs[2].setTextColor(Utils.blackOrWhiteContrastingColor(lp_touched ? cust_cd2 : (lp_calcmade ? cust_cd : cust_cd1)));
            }
        }

        // With lp as the unknown and slp not yet entered, slp gets the mn_lx_clear text, as doNext
        // sets it when lp is confirmed.
        if (h_made && t_made && lp_made && lp.isEmpty() && !slp_made && slp.isEmpty()) {
            if (Build.VERSION.SDK_INT >= 24)
                inputs[3].setText(Html.fromHtml(getString(R.string.mn_lx_clear), Html.FROM_HTML_MODE_LEGACY));
            else
                inputs[3].setText(Html.fromHtml(getString(R.string.mn_lx_clear)));
            if (!custom_colors) {
                inputs[3].setBackgroundResource(cd1);
                inputs[3].setTextColor(Color.BLACK);
            } else {
                inputs[3].setBackgroundColor(cust_cd1);
                inputs[3].setTextColor(Utils.blackOrWhiteContrastingColor(cust_cd1));
            }
        } else if (h_made && t_made && lp_made && !slp.isEmpty()) {
            inputs[3].setText(slp.replace(".", point));
            if (!custom_colors) {
                inputs[3].setBackgroundResource(slp_touched ? cd2 : (slp_calcmade ? cd : cd1));
                inputs[3].setTextColor(Color.BLACK);
            } else {
                inputs[3].setBackgroundColor(slp_touched ? cust_cd2 : (slp_calcmade ? cust_cd : cust_cd1));
                inputs[3].setTextColor(Utils.blackOrWhiteContrastingColor(slp_touched ? cust_cd2 : (slp_calcmade ? cust_cd : cust_cd1)));
            }
        }

        // The page load is posted to the WebView's queue, so it runs after onResume returns and
        // reads text_color and background_color as they are at that moment.
        wv.post(new Runnable() {
            @Override
            public void run() {
                wv.setVisibility(View.VISIBLE);
                // The base URL points the relative script and style paths at the app's assets; the
                // XXX, WWW and ZZZ markers in the template are replaced with the display text,
                // text colour and background colour.
                wv.loadDataWithBaseURL("file:///android_asset/", ("<html lang=\"en\" " +
                        "xmlns:m=\"http://www.w3.org/1998/Math/MathML\">" +
                        "<head>" +
                        "<link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.2.0_1.css\">" +
                        "<script src=\"flot/jquery.min.js\"></script>" +
                        "<script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>" +
                        "<style type=\"text/css\">ul{list-style: none; padding-left: 0;} body{color: " +
                        "WWW;" +
                        " background-color: ZZZ;}</style>" +
                        "</head><body><p>XXX</p></body></html>")
                        .replace("XXX", getMyString(R.string.barometric_display))
                        .replace("WWW", text_color)
                        .replace("ZZZ", background_color), "text/html", "utf-8", null);
            }
        });
    }

    // Builds the whole screen on each start: reloads state and settings, may restart itself, sets
    // window flags and the layout, adds the toolbar and drawer or removes the drawer, sizes text
    // by screen class, sets up the unit radio group and the WebView, finds the keypad buttons, and
    // defers doLayout until the first layout pass.
    @SuppressLint({"SetJavaScriptEnabled", "SourceLockedOrientationActivity"})
    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // State and settings are loaded first because the view setup below reads metric, design,
        // full_screen and the other preference fields.
        if (!readInstanceState(this))
            setInitialState();
        getPrefs();
        // A changed calculator list setting means the drawer menu is stale: the new value is saved
        // first, so the restarted instance finds no difference and does not restart again, and
        // then the activity is rebuilt.
        if (!include_more_calcs.equals(previous_include_more_calcs)) {
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }

        // Portrait only, following the sensor between the two portrait orientations.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        if (full_screen)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (screen_on)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout is set on every start, so every view reference below is looked up again.
        setContentView(R.layout.barometric); // Sets What You See
        // Only a screen with a non-empty sourcepoint gets the toolbar and drawer; otherwise the
        // drawer views are removed and any failure doing so is ignored.
        if (!sourcepoint.isEmpty()) {
            AddToolbar.doToolbar(this, design, layout_values);
            setUpNavigation(); // Declare Navagation Drawer stuff
            setDrawerNav();
        } else {
            // Remove Drawer
            try {
                LinearLayout layout = findViewById(R.id.main_content);
                LinearLayout drawer = findViewById(R.id.mDrawerPane);
                LinearLayout nav = findViewById(R.id.nav_view);
                DrawerLayout drawer_layout = findViewById(R.id.drawer_layout);

                drawer.removeAllViews();
                drawer_layout.removeView(drawer);
                layout.removeView(nav);
            } catch (Exception ignored) {
            }
        }

        final float scale = getResources().getDisplayMetrics().density;

        // Screen class from Screensize; a getMySize result below 4.05, or one listed device model,
        // is treated as class 2.
        screensize = Screensize.getSize(this);
        if ((Screensize.getMySize(this) < 4.05) || (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && Build.MODEL.contains("Y336-U02")))
            screensize = 2;

        header = findViewById(R.id.header);
        header.setTypeface(roboto);

        // The switch maps each index to its title view in order.
        for (int idx = 0; idx < titles.length; idx++) {
            switch (idx) {
                case 0:
                    titles[idx] = findViewById(R.id.title1);
                    break;
                case 1:
                    titles[idx] = findViewById(R.id.title2);
                    break;
                case 2:
                    titles[idx] = findViewById(R.id.title3);
                    break;
                case 3:
                    titles[idx] = findViewById(R.id.title4);
                    break;
            }
            titles[idx].setTypeface(roboto);
        }

        // Each index maps to its field view in entry order; all four share btn2Listener, which
        // tells them apart by id.
        for (int idx = 0; idx < inputs.length; idx++) {
            switch (idx) {
                case 0:
                    inputs[idx] = findViewById(R.id.input1);
                    break;
                case 1:
                    inputs[idx] = findViewById(R.id.input2);
                    break;
                case 2:
                    inputs[idx] = findViewById(R.id.input3);
                    break;
                case 3:
                    inputs[idx] = findViewById(R.id.input4);
                    break;
            }
            inputs[idx].setTypeface(roboto);
            inputs[idx].setOnClickListener(btn2Listener);
            // Lets a long value scroll inside its field.
            inputs[idx].setMovementMethod(ScrollingMovementMethod.getInstance());
            // setOnClickListener turns clickability on, so clickable is cleared only after the
            // listener is attached; swapping these two lines would leave the fields clickable.
            inputs[idx].setClickable(false);
        }

        rGroup = findViewById(R.id.radioGroup);
        for (int idx = 0; idx < rb.length; idx++)
            if (idx == 0)
                rb[idx] = findViewById(R.id.radio0);
            else if (idx == 1)
                rb[idx] = findViewById(R.id.radio1);

        // The saved unit is checked before the change listener is attached, so restoring it does
        // not run doAllclear and wipe the restored values.
        if (metric) {
            rGroup.check(R.id.radio0);
            setTitles(1);
        } else {
            rGroup.check(R.id.radio1);
            setTitles(2);
        }

        // Switching units clears the form, since values entered in one unit set do not fit the
        // ranges and formulas of the other.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio0) {
                    metric = true;
                    setTitles(1);
                } else if (checkedId == R.id.radio1) {
                    metric = false;
                    setTitles(2);
                }
                doAllclear();
            }
        });

        // Set up Web View
        wv = findViewById(R.id.display);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.getSettings().setFixedFontFamily("sans");
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);

        // Page text is larger for screen classes above 4 and smaller below 3.
        if (screensize > 4)
            wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        else if (screensize < 3)
            wv.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

        // JavaScript is needed by the jQuery and math scripts the page loads from the assets.
        wv.getSettings().setJavaScriptEnabled(true);

        // Text sizes and field heights by screen class; a class outside 1 to 6 keeps the layout's
        // sizes.
        switch (screensize) {
            case 1:
            case 2:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                for (int idx = 0; idx < inputs.length; idx++) {
                    inputs[idx].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    // Field height is floor(base × density × 1.8): at density 2.0, class 1 or 2
                    // gives 15 × 2 × 1.8 = 54 px. Only the first two fields also get a maximum
                    // height, so lp and slp may grow.
                    inputs[idx].setMinHeight((int) Math.floor(15 * scale * 1.8f));
                    if (idx < 2)
                        inputs[idx].setMaxHeight((int) Math.floor(15 * scale * 1.8f));
                }
                for (TextView t : titles) {
                    t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    t.setMinHeight((int) Math.floor(15 * scale * 1.3f));
                }
                for (AppCompatRadioButton b : rb)
                    b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case 3:
            case 4:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                for (int idx = 0; idx < inputs.length; idx++) {
                    inputs[idx].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    inputs[idx].setMinHeight((int) Math.floor(20 * scale * 1.8f));
                    if (idx < 2)
                        inputs[idx].setMaxHeight((int) Math.floor(20 * scale * 1.8f));
                }
                for (TextView t : titles) {
                    // French text gets titles one or two dp smaller in classes 3 to 6.
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr"))
                        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    else
                        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    t.setMinHeight((int) Math.floor(20 * scale * 1.3f));
                }
                for (AppCompatRadioButton b : rb)
                    b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                break;
            case 5:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                for (int idx = 0; idx < inputs.length; idx++) {
                    inputs[idx].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    inputs[idx].setMinHeight((int) Math.floor(30 * scale * 1.8f));
                    if (idx < 2)
                        inputs[idx].setMaxHeight((int) Math.floor(30 * scale * 1.8f));
                }
                for (TextView t : titles) {
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr"))
                        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
                    else
                        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    t.setMinHeight((int) Math.floor(30 * scale * 1.3f));
                }
                for (AppCompatRadioButton b : rb)
                    b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                break;
            case 6:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                for (int idx = 0; idx < inputs.length; idx++) {
                    inputs[idx].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    inputs[idx].setMinHeight((int) Math.floor(40 * scale * 1.8f));
                    if (idx < 2)
                        inputs[idx].setMaxHeight((int) Math.floor(40 * scale * 1.8f));
                }
                for (TextView t : titles) {
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr"))
                        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                    else
                        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                    t.setMinHeight((int) Math.floor(40 * scale * 1.3f));
                }
                for (AppCompatRadioButton b : rb)
                    b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                break;
        }

        // Find Buttons
        button = new Button[15];
        // Indexes 0 to 9 hold the digit keys, 10 the decimal mark whose label doLayout may change,
        // and 11 to 14 the clear-all, delete, next and sign keys.
        button[0] = findViewById(R.id.button0);
        button[1] = findViewById(R.id.button1);
        button[2] = findViewById(R.id.button2);
        button[3] = findViewById(R.id.button3);
        button[4] = findViewById(R.id.button4);
        button[5] = findViewById(R.id.button5);
        button[6] = findViewById(R.id.button6);
        button[7] = findViewById(R.id.button7);
        button[8] = findViewById(R.id.button8);
        button[9] = findViewById(R.id.button9);
        button[10] = findViewById(R.id.button10);
        button[11] = findViewById(R.id.button11);
        button[12] = findViewById(R.id.button12);
        button[13] = findViewById(R.id.button13);
        button[14] = findViewById(R.id.button14);

        // doLayout runs from a global layout listener, after the views have been laid out once.
        final LinearLayout test = findViewById(R.id.mainLayout);
        test.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                doLayout();
                // The listener removes itself after the first call; doLayout calls setLayoutParams
                // for some designs, which requests another layout, and each such layout would
                // otherwise run doLayout again.
                test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    // Dismisses a pending Snackbar message and cancels the fallback Toast so neither shows over
    // another screen; clearing toast_snackBar lets the next message show.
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
}
