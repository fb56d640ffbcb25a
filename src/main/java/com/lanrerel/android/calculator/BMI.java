/*
 * Runs a body mass index calculator screen. Digit keys build a number in the string x, and EXE
 * stores the first value as weight and the second as height, then computes and shows the index.
 * Mode 1 divides by the second value over 100, squared; mode 2 multiplies by 703.06957964; MODE
 * toggles between them and clears entry. onStart reads saved state and preferences, inflates and
 * sizes the layout, and registers a layout listener whose doLayout applies theming and attaches
 * the key listeners. onPause restores the music volume changed by the click sound and saves x,
 * mode and the menu setting to BMIPrefs; Back either jumps to SciCalculate or returns a result
 * bundle to the caller.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import java.util.Locale;
import java.util.Objects;

/**
 * Lint checks for touch listeners without performClick, literal setText strings, fixed left
 * gravity and synchronous commit are silenced for the whole class.
 */
@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class BMI extends AppCompatActivity {

    // Upper end of the 0–100 click volume scale; the touch listener maps soundVolume onto a
    // logarithmic MediaPlayer gain against it.
    private final static int MAX_VOLUME = 100;
    // Private SharedPreferences file that readInstanceState and writeInstanceState use for x, mode
    // and previous_include_more_calcs.
    public static final String PREFERENCES_FILE = "BMIPrefs";
    // Set to this activity in onCreate; the touch listener and the lifecycle hooks use it to reach
    // the audio service and to create the MediaPlayer.
    private Context context;
    // input1 shows the first value while it is typed, input2 the second and output the formatted
    // result; tv1 and tv2 carry the unit labels that doAllClear switches with the mode.
    TextView input1, input2, output, subheader, header, tv1, tv2, tv3;
    // Nine-row reference table built in onStart, with results holding the index ranges and classes
    // the matching labels; every loop walks both by the same index, so they must stay the same
    // length.
    TextView[] results, classes;
    // Fifteen keypad buttons filled in onStart; index 0 is MODE and index 1 the decimal key, which
    // doLayout treats specially.
    Button[] button;
    // Pipe-separated custom settings, filled only by getPrefs when a custom layout is active;
    // doLayout reads entries 14 and 16, setUpNavigation entry 11.
    String[] layout_values;
    // x is the number being typed and always uses '.' internally; weight receives the first
    // committed value, height the second, and bmi_index the formatted result.
    String x = "", height = "", weight = "", bmi_index = "";
    Typeface roboto;
    // Either 1 or 2; selects the formula, labels and hints, is flipped by doMode and persisted
    // across restarts.
    int mode = 1;
    // Separator shown on screen; doLayout sets it to the localized comma or '.', and every display
    // of x replaces '.' with it.
    String point = ".";
    // decimal_point blocks a second separator in x, weight_made routes keys to input2 once the
    // first value is committed, and ok freezes all entry keys once a result is shown, until AC or
    // MODE.
    boolean decimal_point = false, weight_made = false, ok = false;
    // Defaults used until getPrefs runs: design is the theme number, decimals the cap on
    // fractional digits, vibration the strength passed to Vibration.
    int screensize = 0, design = 19, decimals = 4, vibration = 3;
    // vibrate_after moves the haptic pulse from touch-down in myOnTouchLister to after the click
    // in btn1Listener.
    boolean vibration_mode = true, threed = true, vibrate_after = false;
    // directback sends Back straight to SciCalculate; mono_borders and pressed_color pick which of
    // four border drawables the non-standard themes use.
    boolean directback = false, mono_borders = true, pressed_color = true;
    // onStart compares include_more_calcs with the value saved at the last pause; a difference
    // recreates the activity so the drawer is rebuilt.
    String include_more_calcs = "", previous_include_more_calcs = "";
    Vibration vb;
    // Result extras handed back to the caller; onCreate seeds back_key as notback and the back
    // paths add source before setResult.
    Bundle bundle = new Bundle();
    // Value of the "from" extra; empty means no caller screen, which strips the drawer in onStart
    // and skips the options menu.
    String sourcepoint = "";
    boolean actionbar = true, menu_alphabetic_sorting = false, custom_layout = false, custom_mono = false;
    NavigationView mNavigationView;
    AudioManager mAudioManager;
    // Music volume saved before the click sound forces it to maximum; userVolumeChanged keeps it
    // from being saved twice and is cleared when onPause or onDestroy restores it.
    int userVolume;
    boolean userVolumeChanged;
    boolean click = false;
    // Set on ACTION_DOWN and cleared on ACTION_UP, so repeated down events within one press don't
    // vibrate or click again.
    boolean was_clicked = false;
    int soundVolume = 50;
    // Click sound player; created anew on every press and released when the activity pauses or is
    // destroyed.
    MediaPlayer mp;
    boolean full_screen = false;
    boolean screen_on = false;
    private DrawerLayout mDrawerLayout;
    // Kept so onStart can detach the previous listener before attaching a new one.
    private View.OnLayoutChangeListener mOnLayoutChangeListener;

    // Gives touch feedback on every keypad button and returns false, so the touch is not consumed
    // and btn1Listener still receives the click.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (!was_clicked) {
                    was_clicked = true;
                    // Vibration here lasts for the press and is cancelled on ACTION_UP; with
                    // vibrate_after the click listener vibrates instead.
                    if (vibration_mode && !vibrate_after) vb.doSetVibration(vibration);
                    if (click) {
                        if (mAudioManager == null)
                            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // Saves the user's music volume and raises it to maximum only while no
                        // music plays and only once; the raised level stays until onPause or
                        // onDestroy restores it.
                        if (!mAudioManager.isMusicActive() && !userVolumeChanged) {
                            userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                            userVolumeChanged = true;
                        }
                        // Stops and frees the player from the previous press before creating a new
                        // one, so rapid taps hold at most one instance.
                        if (mp != null) {
                            if (mp.isPlaying()) mp.stop();
                            mp.reset();
                            mp.release();
                            mp = null;
                        }
                        mp = MediaPlayer.create(context, R.raw.click);
                        // Logarithmic gain 1 - ln(100 - v) / ln(100): for v = 50 that is 1 - 3.912
                        // / 4.605 ≈ 0.15, for v = 0 it is 0, and it climbs steeply as v nears 100.
                        final float log1 = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
                        mp.setVolume(log1, log1);
                        mp.start();
                    }
                }
            }
            // Releasing the finger re-arms the press guard and stops the press-length vibration.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if (vibration_mode && !vibrate_after) vb.doCancelVibration();
            }
            return false;
        }
    };

    // Resets all entry state and rewrites the labels and the first hint for the current mode;
    // called by AC, by doMode and by onResume. For a mode other than 1 or 2 it clears the strings
    // and flags but returns before touching labels, input2 or output.
    private void doAllClear() {
        x = "";
        height = "";
        weight = "";
        decimal_point = false;
        weight_made = false;
        ok = false;

        switch (mode) {
            case 1: {
                subheader.setText(getString(R.string.bmi_subheader_bmi));
                tv1.setText(getString(R.string.weight_in_kg));
                tv2.setText(getString(R.string.weight_in_kg_short));
                // The Html.fromHtml overload with a flags argument exists from API 24 (N); older
                // versions use the deprecated one-argument form, a split repeated wherever hints
                // are shown.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    //noinspection deprecation
                    input1.setText(Html.fromHtml(getString(R.string.next_is_height)));
                } else {
                    input1.setText(Html.fromHtml(getString(R.string.next_is_height), Html.FROM_HTML_MODE_LEGACY));
                }
                break;
            }
            case 2: {
                subheader.setText(getString(R.string.bmi_subheader_weight));
                tv1.setText(getString(R.string.weight_in_pounds));
                tv2.setText(getString(R.string.weight_in_pounds_short));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    //noinspection deprecation
                    input1.setText(Html.fromHtml(getString(R.string.next_is_height_inches)));
                } else {
                    input1.setText(Html.fromHtml(getString(R.string.next_is_height_inches), Html.FROM_HTML_MODE_LEGACY));
                }
                break;
            }
            default: {
                return;
            }
        }
        // Only reached for modes 1 and 2; wipes the second value and any previous result.
        input2.setText("");
        output.setText("");
    }

    // Backspace for the value being typed; does nothing once a result is shown or when x is empty,
    // otherwise drops the last character and redraws whichever input field is active.
    private void doClear() {
        if (!x.isEmpty() && !ok) {
            // Deleting the separator re-enables the decimal key.
            if (x.endsWith(".")) decimal_point = false;
            x = x.substring(0, x.length() - 1);
            // With characters left, the field shows them with the display separator; with none, it
            // returns to the unit hint of the active field.
            if (!x.isEmpty()) {

                // The leading backslash makes the separator literal in the replacement string; for
                // x = "12.5" and point "," the field shows 12,5.
                if (weight_made)
                    input2.setText(x.replaceAll("\\.", "\\" + point));
                else
                    input1.setText(x.replaceAll("\\.", "\\" + point));
            } else {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (weight_made) {
                        if (mode == 1)
                            input2.setText(Html.fromHtml(getString(R.string.kg)));
                        else
                            input2.setText(Html.fromHtml(getString(R.string.in)));

                    } else {
                        if (mode == 1)
                            //noinspection deprecation
                            input1.setText(Html.fromHtml(getString(R.string.next_is_height)));
                        else
                            //noinspection deprecation
                            input1.setText(Html.fromHtml(getString(R.string.next_is_height_inches)));
                    }

                } else {
                    if (weight_made) {
                        if (mode == 1)
                            input2.setText(Html.fromHtml(getString(R.string.kg), Html.FROM_HTML_MODE_LEGACY));
                        else
                            input2.setText(Html.fromHtml(getString(R.string.in), Html.FROM_HTML_MODE_LEGACY));

                    } else {
                        if (mode == 1)
                            input1.setText(Html.fromHtml(getString(R.string.next_is_height), Html.FROM_HTML_MODE_LEGACY));
                        else
                            input1.setText(Html.fromHtml(getString(R.string.next_is_height_inches), Html.FROM_HTML_MODE_LEGACY));
                    }
                }
            }
        }
    }

    // Splits the stored custom settings on '|' into layout_values and lets CustomMono decide from
    // them whether monochrome button styling applies.
    private void doCustom_Layout_Values(String values) {
        layout_values = values.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    // Appends '.' only while entry is open, after at least one digit and when no separator exists
    // yet, so values like ".5" or "1.2.3" cannot be built.
    private void doDecimalpoint() {
        if (!ok) if (!x.isEmpty()) {
            if (!decimal_point) {
                x = x.concat(".");
                if (weight_made)
                    input2.setText(x.replaceAll("\\.", "\\" + point));
                else
                    input1.setText(x.replaceAll("\\.", "\\" + point));
                decimal_point = true;
            }
        }
    }

    // Commits the typed value: the first call moves x into weight and switches entry to input2,
    // the second moves x into height, computes the index and sets ok, which locks entry until AC
    // or MODE. Empty x does nothing.
    private void doEXE() {

        if (!ok) if (!x.isEmpty()) {

            if (!weight_made) {
                weight = x;
                x = "";
                decimal_point = false;
                weight_made = true;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (mode == 1)
                        //noinspection deprecation
                        input2.setText(Html.fromHtml(getString(R.string.kg)));
                    else
                        //noinspection deprecation
                        input2.setText(Html.fromHtml(getString(R.string.in)));
                } else {
                    if (mode == 1)
                        input2.setText(Html.fromHtml(getString(R.string.kg), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input2.setText(Html.fromHtml(getString(R.string.in), Html.FROM_HTML_MODE_LEGACY));
                }
            } else {
                // Mode 1: 70 and 175 give 70 / 1.75² = 70 / 3.0625 ≈ 22.86. Mode 2: 150 and 65
                // give 150 / 4225 × 703.06957964 ≈ 24.96. A value ending in '.', such as "12.",
                // still parses as 12.
                height = x;
                double bmi;

                if (mode == 1)
                    bmi = Double.parseDouble(weight) / Math.pow(Double.parseDouble(height) / 100, 2);
                else
                    bmi = Double.parseDouble(weight) / Math.pow(Double.parseDouble(height), 2) * 703.06957964;
                // The result goes to FormatNumber as Double.toString text with the current
                // separator and fixed formatting arguments.
                bmi_index = FormatNumber.doFormatNumber(Double.toString(bmi), point, 1, 1, false, 15);
                output.setText(bmi_index);
                ok = true;
            }
        }
    }

    // Applies theme, sizes and listeners to keys and labels; it runs from the one-shot global
    // layout listener set in onStart, after the views are laid out, and it also sets point for all
    // later displays.
    private void doLayout() {
        // Margin by theme: above 20 gets 0 dp, 19 and 20 get 3 dp, and 18 reads its dp value from
        // layout_values[16]; the result is converted to pixels before use.
        if (design > 17) {
            int margin = design > 20 ? 0 : 3;
            if (design == 18) margin = Integer.parseInt(layout_values[16]);
            margin = Utils.dpToPixels(this, margin);
            for (Button view : button) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                mlp.setMargins(margin, margin, margin, margin);
                view.setLayoutParams(mlp);
                view.setPadding(0, 0, 0, 0);
            }
        } else {
            for (Button view : button) view.setPadding(0, 0, 0, 0);
        }
        // Both the decimal key label and the display separator follow CheckForComma, so the key
        // and the shown values agree.
        if (CheckForComma.isComma(this)) {
            button[1].setText(getString(R.string.comma));
            point = getString(R.string.comma);
        } else {
            point = ".";
        }

        // Button height is floor(size × density × 2.5) px for the screen size class; the default
        // size 15 at density 2.0 gives 75 px. Button 0 gets text 3 to 5 dp smaller than the rest.
        float scale = getResources().getDisplayMetrics().density;
        for (int i = 0; i < button.length; i++) {
            button[i].setTypeface(roboto);
            // Touch feedback and click dispatch are attached only here, so the keys have no click
            // handling until the first doLayout runs.
            button[i].setOnTouchListener(myOnTouchLister);
            button[i].setOnClickListener(btn1Listener);
            final ViewGroup.LayoutParams layoutParams = button[i].getLayoutParams();
            switch (screensize) {
                case 3:
                case 4:
                    layoutParams.height = (int) Math.floor(20 * scale * 2.5f);
                    if (i == 0) {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    } else {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    }
                    break;
                case 5:
                    layoutParams.height = (int) Math.floor(25 * scale * 2.5f);
                    if (i == 0) {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    } else {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    }
                    break;
                case 6:
                    layoutParams.height = (int) Math.floor(35 * scale * 2.5f);
                    if (i == 0) {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                    } else {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    }
                    break;
                default:
                    layoutParams.height = (int) Math.floor(15 * scale * 2.5f);
                    if (i == 0) {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    } else {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    }
                    break;
            }

            // Themes up to 20 are styled by Buttons unless custom_mono is set; otherwise a border
            // drawable is picked from mono_borders and pressed_color, and text is coloured from
            // layout_values[14] for design 18, white for 22 and 38 to 43, black for the rest.
            if (design <= 20 && !custom_mono) {
                Buttons.doButtons(button[i], this, design, threed, layout_values);
            } else {
                if (mono_borders) {
                    if (pressed_color)
                        button[i].setBackgroundResource(R.drawable.border_mono_red);
                    else
                        button[i].setBackgroundResource(R.drawable.border_mono);
                } else {
                    if (pressed_color)
                        button[i].setBackgroundResource(R.drawable.border_no_monochrom_red);
                    else
                        button[i].setBackgroundResource(R.drawable.border_no_monochrom);
                }
                if (design == 18)
                    button[i].setTextColor(Color.parseColor(layout_values[14]));
                else if (design == 22 || (design > 37 && design < 44))
                    button[i].setTextColor(Color.WHITE);
                else
                    button[i].setTextColor(Color.BLACK);
            }
        }

        LinearLayout main_layout = findViewById(R.id.bmi_layout);

        // Themes above 20 colour the background and every label through MonoThemes; the others go
        // through StandardThemes with the 3-D flag and custom values.
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, main_layout);
            MonoThemes.doTextViewTextColor(this, design, header);
            MonoThemes.doTextViewTextColor(this, design, subheader);
            MonoThemes.doTextViewTextColor(this, design, tv1);
            MonoThemes.doTextViewTextColor(this, design, tv2);
            MonoThemes.doTextViewTextColor(this, design, tv3);
            MonoThemes.doTextViewTextColor(this, design, input1);
            MonoThemes.doTextViewTextColor(this, design, input2);
            MonoThemes.doTextViewTextColor(this, design, output);
            for (int i = 0; i < results.length; i++) {
                MonoThemes.doTextViewTextColor(this, design, results[i]);
                MonoThemes.doTextViewTextColor(this, design, classes[i]);
            }
        } else {
            StandardThemes.doLinearLayoutBackground(main_layout, design, threed, layout_values);
            StandardThemes.doTitleTextViews(header, design, layout_values);
            StandardThemes.doTitleTextViews(subheader, design, layout_values);
            StandardThemes.doTitleTextViews(tv1, design, layout_values);
            StandardThemes.doTitleTextViews(tv2, design, layout_values);
            StandardThemes.doTitleTextViews(tv3, design, layout_values);
            StandardThemes.doTitleTextViews(input1, design, layout_values);
            StandardThemes.doTitleTextViews(input2, design, layout_values);
            StandardThemes.doTitleTextViews(output, design, layout_values);
            for (int i = 0; i < results.length; i++) {
                StandardThemes.doTitleTextViews(results[i], design, layout_values);
                StandardThemes.doTitleTextViews(classes[i], design, layout_values);
            }
        }
    }

    // Restarts this screen with its own intent so it is rebuilt with fresh drawer contents; finish
    // runs first, and both overridePendingTransition calls suppress the exit and enter animations.
    private void doMakeNewActivity() {
        final Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    // Flips mode between 1 and 2, wrapping 3 back to 1, and clears everything, since a value typed
    // for one formula would be wrong in the other.
    private void doMode() {
        mode++;
        if (mode == 3) mode = 1;
        doAllClear();
    }

    // Appends one digit while entry is open: a leading 0 is refused, the whole part is capped at
    // three characters until a separator exists, and after it the fractional digits are capped at
    // decimals. With decimals = 4, "12.3456" plus 7 is rejected, and so is "123" plus 4.
    private void doNumber(final String num) {
        if (!ok) {
            if (!(x + num).equals("0")) {
                if (decimal_point && (x + num).substring((x + num).indexOf(".") + 1).length() > decimals)
                    return;
                if (!decimal_point && (x + num).length() > 3) return;
                x = x + num;
                if (weight_made)
                    input2.setText(x.replaceAll("\\.", "\\" + point));
                else
                    input1.setText(x.replaceAll("\\.", "\\" + point));
            }
        }
    }

    // The BMI entry only closes the drawer since this screen is already open; any other id is
    // handed to MenuItems with the "others" tag.
    private void getMenuItems(final int item) {
        if (item == R.id.bmi) mDrawerLayout.closeDrawer(Gravity.LEFT);
        else MenuItems.getMenuItems(this, item, "others");
    }

    // Loads settings from the default SharedPreferences; list values are stored as strings and
    // parsed with Integer.parseInt, so a non-numeric stored value throws. Runs in onStart and
    // onResume, so changes made in Preferences apply on return.
    private void getPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // With prefs_checkbox73 set, the theme number comes from prefs_list23, default 21, instead
        // of prefs_list1, default 19.
        if (prefs.getBoolean("prefs_checkbox73", false)) {
            design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list23", "21")));
        } else {
            design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list1", "19")));
        }
        decimals = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list2", "4")));
        vibration = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list8", "3")));
        vibration_mode = prefs.getBoolean("prefs_checkbox1", true);
        threed = prefs.getBoolean("prefs_checkbox15", true);
        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        full_screen = prefs.getBoolean("prefs_checkbox8", false);
        include_more_calcs = prefs.getString("prefs_list17", "");
        actionbar = prefs.getBoolean("prefs_checkbox31", true);
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        vibrate_after = prefs.getBoolean("prefs_checkbox37", false);
        menu_alphabetic_sorting = prefs.getBoolean("prefs_checkbox53", false);
        directback = prefs.getBoolean("prefs_checkbox69", false);
        mono_borders = prefs.getBoolean("prefs_checkbox74", true);
        pressed_color = prefs.getBoolean("prefs_checkbox75", true);
        click = prefs.getBoolean("prefs_checkbox76", false);
        soundVolume = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list25", "50")));

        // Vibration is switched off for one specific manufacturer and model pair.
        if (((Build.MANUFACTURER).equals("Amazon")) && ((Build.MODEL).equals("KFSOWI"))) {
            vibration_mode = false;
        }
        // custom_mono is reset on every load and set again only through doCustom_Layout_Values, so
        // turning the custom layout off takes effect; a custom layout applies only to themes below
        // 21, forces design 18 and falls back to def_txt when cc_def is unset.
        custom_mono = false;
        if (custom_layout && design < 21) {
            design = 18;
            String def_txt = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
            doCustom_Layout_Values(Objects.requireNonNull(prefs.getString("cc_def", def_txt)));
        }
    }

    // Back handling, in order: an open drawer closes; with directback and a caller, SciCalculate
    // is brought forward through CLEAR_TOP with EXIT false; otherwise the screen finishes and
    // returns bundle, with source direct when the caller was "sci" and indirect otherwise.
    private void onBackKeyPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (directback && !sourcepoint.isEmpty()) {
            final Intent i = new Intent(getApplicationContext(), SciCalculate.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXIT", false);
            i.putExtra("screen", "other");
            startActivity(i);
        } else {
            if (sourcepoint.equals("sci")) {
                bundle.putString("source", "direct");
            } else {
                bundle.putString("source", "indirect");
            }
            final Intent data = new Intent();
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    // Restores x, mode and previous_include_more_calcs, keeping the current values as defaults,
    // and returns whether x was ever saved, which callers use to detect a first run.
    private boolean readInstanceState(final Context context) {
        final SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE,
                Context.MODE_PRIVATE);
        x = settings.getString("x", x);
        mode = settings.getInt("mode", mode);
        previous_include_more_calcs = settings.getString("previous_include_more_calcs", previous_include_more_calcs);
        return settings.contains("x");
    }

    // Builds the drawer menu with this screen's id marked; a selected item is checked and routed
    // through getMenuItems.
    private void setDrawerNav() {
        mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs, menu_alphabetic_sorting, full_screen, R.id.bmi, 2);
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                menuItem.setChecked(true);
                getMenuItems(menuItem.getItemId());
                return true;
            }
        });
    }

    // First-run defaults for when nothing has been stored yet.
    private void setInitialState() {
        x = "";
        mode = 1;
    }

    // Installs the drawer and the settings and help entries; with the action bar the custom
    // toolbar is emptied, without it the main menu icon is hidden and a back arrow returns to
    // SciCalculate with EXIT true.
    private void setUpNavigation() {
        mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, threed, actionbar);
        if (actionbar) {
            LinearLayout layout = findViewById(R.id.custom_toolbar);
            layout.removeAllViews();
        } else {
            ImageView back = findViewById(R.id.custom_toolbar_main_menu);
            back.setVisibility(View.GONE);
            ImageView back_button = findViewById(R.id.custom_toolbar_back_button);
            if (design > 20) {
                if (design == 22 || (design > 37 && design < 44)) {
                    back_button.setImageResource(R.drawable.ic_arrow_back_white_24dp); // dark design
                } else {
                    back_button.setImageResource(R.drawable.ic_arrow_back_black_24dp);
                }
            }
            back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Intent i = new Intent(getApplicationContext(), SciCalculate.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("EXIT", true);
                    startActivity(i);
                }
            });
        }

        final TextView prefs = findViewById(R.id.settings_preferences);
        final TextView help = findViewById(R.id.settings_help);

        final ImageView[] iv = new ImageView[]{
                findViewById(R.id.settings_preferences_image),
                findViewById(R.id.settings_help_image)
        };

        // Icons come back in the order preferences, help, matching iv.
        Drawable[] drawable = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);
        
        for (int i = 0; i < 2; i++) iv[i].setImageDrawable(drawable[i]);

        // Entry text turns black for themes 21 to 37 except 22, for theme 44, and for custom mono
        // layouts whose layout_values[11] colour contrasts best with black.
        if (custom_mono || design > 20) {
            if ((design > 20 && design < 38 && design != 22) || (design == 44) || custom_mono && (Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK)) {
                prefs.setTextColor(getResources().getColor(R.color.text_color_black));
                help.setTextColor(getResources().getColor(R.color.text_color_black));
            }
        }

        prefs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent i = new Intent().setClass(BMI.this, Preferences.class);
                startActivity(i);
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent i = new Intent().setClass(BMI.this, Helplist.class);
                startActivity(i);
            }
        });
    }

    // commit writes synchronously, so the values are stored before onStart recreates the activity
    // or the screen goes away.
    private void writeInstanceState(final Context context) {
        final SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("x", x);
        editor.putInt("mode", mode);
        editor.putString("previous_include_more_calcs", previous_include_more_calcs);
        editor.commit();
    }

    // Routes keypad clicks by view id; when vibrate_after is set, the last line vibrates after
    // every click instead of on touch-down.
    private final View.OnClickListener btn1Listener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v.getId() == R.id.bmi_mode) {
                doMode();
            } else if (v.getId() == R.id.bmi_decimal) {
                doDecimalpoint();
            } else if (v.getId() == R.id.bmi_ac) {
                doAllClear();
            } else if (v.getId() == R.id.bmi_c) {
                doClear();
            } else if (v.getId() == R.id.bmi_exe) {
                doEXE();
            } else if (v.getId() == R.id.bmi_0) {
                doNumber("0");
            } else if (v.getId() == R.id.bmi_1) {
                doNumber("1");
            } else if (v.getId() == R.id.bmi_2) {
                doNumber("2");
            } else if (v.getId() == R.id.bmi_3) {
                doNumber("3");
            } else if (v.getId() == R.id.bmi_4) {
                doNumber("4");
            } else if (v.getId() == R.id.bmi_5) {
                doNumber("5");
            } else if (v.getId() == R.id.bmi_6) {
                doNumber("6");
            } else if (v.getId() == R.id.bmi_7) {
                doNumber("7");
            } else if (v.getId() == R.id.bmi_8) {
                doNumber("8");
            } else if (v.getId() == R.id.bmi_9) {
                doNumber("9");
            }

            if (vibration_mode && vibrate_after) vb.doSetVibration(vibration);
        }
    };

    // Passes a close request up the chain: when a child returns back_key "notback" with source
    // "direct", its extras are forwarded unchanged and this screen finishes too.
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            try {
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    final String back_key = extras.getString("back_key");
                    if (back_key != null && back_key.equals("notback")) {
                        final String str = extras.getString("source");
                        if (str != null && str.equals("direct")) {
                            final Intent data = new Intent();
                            data.putExtras(extras);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                }
            } catch (final Exception ignored) {
                // If reading the extras throws, for instance on a null intent, this screen returns
                // its own bundle and finishes.
                if (sourcepoint.equals("sci")) {
                    bundle.putString("source", "direct");
                } else {
                    bundle.putString("source", "indirect");
                }
                final Intent data = new Intent();
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    // An ad may be shown with ad audio muted before super.onCreate, and any failure there is
    // ignored; layout work waits for onStart.
    @Override
    public void onCreate(final Bundle bundle) {
        try {
            if (Check4Ads.doCheck4Ads(this)) {
                MobileAds.setAppVolume(0f);
                AdManager.getAd().show(this);
            }
        } catch (Exception ignored) {
        }

        super.onCreate(bundle);
        roboto = ResourcesCompat.getFont(BMI.this, R.font.roboto);
        vb = new Vibration(BMI.this);
        context = this;
        final Bundle b = getIntent().getExtras();
        if (b != null) sourcepoint = b.getString("from", "");
        // this.bundle is needed because the parameter named bundle hides the field; back_key
        // "notback" marks results from this screen for the parent's onActivityResult.
        this.bundle.putString("back_key", "notback");
    }

    // Builds a menu only when opened from another screen; for themes above 20, item 1 gets the
    // back arrow and item 0 the settings icon in white or black, and the main_menu item is
    // removed.
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        if (!sourcepoint.isEmpty()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.no_more_calcs, menu);
            if (design > 20) {
                if (design == 22 || (design > 37 && design < 44)) {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp)); // dark design
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_settings_white_36dp));
                } else {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black_24dp));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_settings_black_36dp));
                }
            }
            menu.removeItem(R.id.main_menu);
        }
        return true;
    }

    // Repeats the audio cleanup of onPause; both check mp and userVolumeChanged, so a second run
    // finds nothing to release or restore.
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
    }

    // Back is consumed on its first down event and tracked, so onKeyUp handles it.
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Only a tracked, non-cancelled release triggers onBackKeyPressed, so a cancelled gesture
        // does not navigate.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Toolbar items go through the same dispatch as the drawer before the default handling.
        getMenuItems(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    // Releases the player and restores the user's music volume, then saves state;
    // include_more_calcs is copied to previous first, so the next onStart sees no change and does
    // not recreate.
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
        previous_include_more_calcs = include_more_calcs;
        writeInstanceState(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // State and preferences are read again, then doAllClear wipes the entry, so returning to
        // the screen starts with empty fields.
        if (!readInstanceState(this)) setInitialState();
        getPrefs();
        doAllClear();
    }

    // Rebuilds the whole screen on each start: state and preferences, possible recreation, window
    // flags, content view, navigation, text sizing and the layout listener that finishes styling.
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onStart() {
        super.onStart();

        if (!readInstanceState(this)) setInitialState();
        getPrefs();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // The new value is stored before doMakeNewActivity, so the fresh instance finds both
        // values equal and does not restart again.
        if (!include_more_calcs.equals(previous_include_more_calcs)) {
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }

        // Locks to portrait, either way up by sensor; full screen and keep-screen-on are set or
        // cleared explicitly, so a disabled preference takes effect too.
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
        setContentView(R.layout.bmi);

        // With a caller, toolbar, drawer and navigation are wired; without one, the drawer header
        // and navigation panel are removed from the layout, failures ignored.
        if (!sourcepoint.isEmpty()) {
            AddToolbar.doToolbar(this, design, layout_values);
            setUpNavigation();
            setDrawerNav();
        } else {
            try {
                LinearLayout container, linearLayoutHeader, base;
                DrawerLayout drawerLayout;
                container = findViewById(R.id.base);
                linearLayoutHeader = findViewById(R.id.drawer_toolbar);
                base = findViewById(R.id.navigation_layout);
                drawerLayout = findViewById(R.id.DrawerLayout);
                linearLayoutHeader.removeAllViews();
                drawerLayout.removeView(linearLayoutHeader);
                container.removeView(base);
            } catch (Exception ignored) {

            }
        }

        // Screensize gives a class number; 1 to 6 have explicit sizes below, anything else uses
        // the default branch.
        screensize = Screensize.getSize(this);

        header = findViewById(R.id.bmi_main_tv);
        header.setTypeface(roboto);
        subheader = findViewById(R.id.bmi_input_modus_tv);
        subheader.setTypeface(roboto);
        tv1 = findViewById(R.id.bmi_input_modus_weight_tv);
        tv1.setTypeface(roboto);
        tv2 = findViewById(R.id.bmi_input_modus_height_tv);
        tv2.setTypeface(roboto);
        tv3 = findViewById(R.id.bmi_result_tv);
        tv3.setTypeface(roboto);
        tv3.setText(getString(R.string.bmi_input));
        input1 = findViewById(R.id.bmi_input_value1_tv);
        tv3.setTypeface(roboto);
        input2 = findViewById(R.id.bmi_input_value2_tv);
        tv3.setTypeface(roboto);
        output = findViewById(R.id.bmi_result_tv2);
        tv3.setTypeface(roboto);
        // Row 0 of the table is an underlined heading; rows 1 to 8 pair an index range with a
        // label from resources.
        results = new TextView[9];
        results[0] = findViewById(R.id.bmi_result_tv3_1);

        // The heading is the bmi_input text before its first colon; the resource must contain ':'
        // or substring(0, -1) throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //noinspection deprecation
            results[0].setText(Html.fromHtml("<u>" + getString(R.string.bmi_input).substring(0, getString(R.string.bmi_input).indexOf(":")) + "</u>"));
        } else {
            results[0].setText(Html.fromHtml("<u>" + getString(R.string.bmi_input).substring(0, getString(R.string.bmi_input).indexOf(":")) + "</u>", Html.FROM_HTML_MODE_LEGACY));
        }

        results[1] = findViewById(R.id.bmi_result_tv3_2);
        results[1].setText("< 15");
        results[2] = findViewById(R.id.bmi_result_tv3_3);
        results[2].setText("15 - 16");
        results[3] = findViewById(R.id.bmi_result_tv3_4);
        // point is assigned in doLayout, which runs later; here it holds the value from an earlier
        // doLayout of this instance, or '.' before the first.
        results[3].setText("16 - 18.5".replaceAll("\\.", "\\" + point));
        results[4] = findViewById(R.id.bmi_result_tv3_5);
        results[4].setText("18.5 - 25".replaceAll("\\.", "\\" + point));
        results[5] = findViewById(R.id.bmi_result_tv3_6);
        results[5].setText("25 - 30");
        results[6] = findViewById(R.id.bmi_result_tv3_7);
        results[6].setText("30 - 35");
        results[7] = findViewById(R.id.bmi_result_tv3_8);
        results[7].setText("35 - 40");
        results[8] = findViewById(R.id.bmi_result_tv3_9);
        results[8].setText("> 40");
        classes = new TextView[9];
        classes[0] = findViewById(R.id.bmi_result_tv4_1);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //noinspection deprecation
            classes[0].setText(Html.fromHtml("<u>" + getString(R.string.bmi_result) + "</u>"));
        } else {
            classes[0].setText(Html.fromHtml("<u>" + getString(R.string.bmi_result) + "</u>", Html.FROM_HTML_MODE_LEGACY));
        }

        classes[1] = findViewById(R.id.bmi_result_tv4_2);
        classes[1].setText(getString(R.string.bmi_starvation));
        classes[2] = findViewById(R.id.bmi_result_tv4_3);
        classes[2].setText(getString(R.string.bmi_very_hungry));
        classes[3] = findViewById(R.id.bmi_result_tv4_4);
        classes[3].setText(getString(R.string.bmi_indian));
        classes[4] = findViewById(R.id.bmi_result_tv4_5);
        classes[4].setText(getString(R.string.bmi_normal));
        classes[5] = findViewById(R.id.bmi_result_tv4_6);
        classes[5].setText(getString(R.string.bmi_overweight));
        classes[6] = findViewById(R.id.bmi_result_tv4_7);
        classes[6].setText(getString(R.string.bmi_type1));
        classes[7] = findViewById(R.id.bmi_result_tv4_8);
        classes[7].setText(getString(R.string.bmi_type2));
        classes[8] = findViewById(R.id.bmi_result_tv4_9);
        classes[8].setText(getString(R.string.bmi_type3));
        for (int i = 0; i < results.length; i++) {
            results[i].setTypeface(roboto);
            classes[i].setTypeface(roboto);
        }

        // Each size class sets one text size for labels and inputs and fixes their height to
        // floor(density × size × 2); at density 2.0 and size 15 that is 60 px. Table rows get a
        // smaller size.
        float scale = getResources().getDisplayMetrics().density;

        switch (screensize) {
            case 1: {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                subheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                input1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                input2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv1.setMinHeight((int) (Math.floor(scale * 12 * 2.0f)));
                tv1.setMaxHeight((int) (Math.floor(scale * 12 * 2.0f)));
                tv2.setMinHeight((int) (Math.floor(scale * 12 * 2.0f)));
                tv2.setMaxHeight((int) (Math.floor(scale * 12 * 2.0f)));
                tv3.setMinHeight((int) (Math.floor(scale * 12 * 2.0f)));
                tv3.setMaxHeight((int) (Math.floor(scale * 12 * 2.0f)));
                input1.setMinHeight((int) (Math.floor(scale * 12 * 2.0f)));
                input1.setMaxHeight((int) (Math.floor(scale * 12 * 2.0f)));
                input2.setMinHeight((int) (Math.floor(scale * 12 * 2.0f)));
                input2.setMaxHeight((int) (Math.floor(scale * 12 * 2.0f)));
                output.setMinHeight((int) (Math.floor(scale * 12 * 2.0f)));
                output.setMaxHeight((int) (Math.floor(scale * 12 * 2.0f)));

                for (int i = 0; i < results.length; i++) {
                    results[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    classes[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                }
                break;
            }

            case 2: {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                subheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                // A German locale, unless CheckLanguage reports English, gets smaller unit labels
                // in size classes 2 to 4.
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("de") && !CheckLanguage.isEnglish(this)) {
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                } else {
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                input1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                input2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                tv1.setMinHeight((int) (Math.floor(scale * 13 * 2.0f)));
                tv1.setMaxHeight((int) (Math.floor(scale * 13 * 2.0f)));
                tv2.setMinHeight((int) (Math.floor(scale * 13 * 2.0f)));
                tv2.setMaxHeight((int) (Math.floor(scale * 13 * 2.0f)));
                tv3.setMinHeight((int) (Math.floor(scale * 13 * 2.0f)));
                tv3.setMaxHeight((int) (Math.floor(scale * 13 * 2.0f)));
                input1.setMinHeight((int) (Math.floor(scale * 13 * 2.0f)));
                input1.setMaxHeight((int) (Math.floor(scale * 13 * 2.0f)));
                input2.setMinHeight((int) (Math.floor(scale * 13 * 2.0f)));
                input2.setMaxHeight((int) (Math.floor(scale * 13 * 2.0f)));
                output.setMinHeight((int) (Math.floor(scale * 13 * 2.0f)));
                output.setMaxHeight((int) (Math.floor(scale * 13 * 2.0f)));

                for (int i = 0; i < results.length; i++) {
                    results[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    classes[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                }
                break;
            }

            case 3: {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                subheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("de") && !CheckLanguage.isEnglish(this)) {
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                } else {
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                }
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                input1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                input2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                tv1.setMinHeight((int) (Math.floor(scale * 17 * 2.0f)));
                tv1.setMaxHeight((int) (Math.floor(scale * 17 * 2.0f)));
                tv2.setMinHeight((int) (Math.floor(scale * 17 * 2.0f)));
                tv2.setMaxHeight((int) (Math.floor(scale * 17 * 2.0f)));
                tv3.setMinHeight((int) (Math.floor(scale * 17 * 2.0f)));
                tv3.setMaxHeight((int) (Math.floor(scale * 17 * 2.0f)));
                input1.setMinHeight((int) (Math.floor(scale * 17 * 2.0f)));
                input1.setMaxHeight((int) (Math.floor(scale * 17 * 2.0f)));
                input2.setMinHeight((int) (Math.floor(scale * 17 * 2.0f)));
                input2.setMaxHeight((int) (Math.floor(scale * 17 * 2.0f)));
                output.setMinHeight((int) (Math.floor(scale * 17 * 2.0f)));
                output.setMaxHeight((int) (Math.floor(scale * 17 * 2.0f)));

                for (int i = 0; i < results.length; i++) {
                    results[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    classes[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                break;
            }

            case 4: {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                subheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("de") && !CheckLanguage.isEnglish(this)) {
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr") && !CheckLanguage.isEnglish(this)) {
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                } else {
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
                input1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                input2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tv1.setMinHeight((int) (Math.floor(scale * 18 * 2.0f)));
                tv1.setMaxHeight((int) (Math.floor(scale * 18 * 2.0f)));
                tv2.setMinHeight((int) (Math.floor(scale * 18 * 2.0f)));
                tv2.setMaxHeight((int) (Math.floor(scale * 18 * 2.0f)));
                tv3.setMinHeight((int) (Math.floor(scale * 18 * 2.0f)));
                tv3.setMaxHeight((int) (Math.floor(scale * 18 * 2.0f)));
                input1.setMinHeight((int) (Math.floor(scale * 18 * 2.0f)));
                input1.setMaxHeight((int) (Math.floor(scale * 18 * 2.0f)));
                input2.setMinHeight((int) (Math.floor(scale * 18 * 2.0f)));
                input2.setMaxHeight((int) (Math.floor(scale * 18 * 2.0f)));
                output.setMinHeight((int) (Math.floor(scale * 18 * 2.0f)));
                output.setMaxHeight((int) (Math.floor(scale * 18 * 2.0f)));

                for (int i = 0; i < results.length; i++) {
                    results[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    classes[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                }
                break;
            }

            case 5: {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                subheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                input1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                input2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tv1.setMinHeight((int) (Math.floor(scale * 25 * 2.0f)));
                tv1.setMaxHeight((int) (Math.floor(scale * 25 * 2.0f)));
                tv2.setMinHeight((int) (Math.floor(scale * 25 * 2.0f)));
                tv2.setMaxHeight((int) (Math.floor(scale * 25 * 2.0f)));
                tv3.setMinHeight((int) (Math.floor(scale * 25 * 2.0f)));
                tv3.setMaxHeight((int) (Math.floor(scale * 25 * 2.0f)));
                input1.setMinHeight((int) (Math.floor(scale * 25 * 2.0f)));
                input1.setMaxHeight((int) (Math.floor(scale * 25 * 2.0f)));
                input2.setMinHeight((int) (Math.floor(scale * 25 * 2.0f)));
                input2.setMaxHeight((int) (Math.floor(scale * 25 * 2.0f)));
                output.setMinHeight((int) (Math.floor(scale * 25 * 2.0f)));
                output.setMaxHeight((int) (Math.floor(scale * 25 * 2.0f)));

                for (int i = 0; i < results.length; i++) {
                    results[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    classes[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                }
                break;
            }

            case 6: {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                subheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                input1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                input2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                tv1.setMinHeight((int) (Math.floor(scale * 30 * 2.0f)));
                tv1.setMaxHeight((int) (Math.floor(scale * 30 * 2.0f)));
                tv2.setMinHeight((int) (Math.floor(scale * 30 * 2.0f)));
                tv2.setMaxHeight((int) (Math.floor(scale * 30 * 2.0f)));
                tv3.setMinHeight((int) (Math.floor(scale * 30 * 2.0f)));
                tv3.setMaxHeight((int) (Math.floor(scale * 30 * 2.0f)));
                input1.setMinHeight((int) (Math.floor(scale * 30 * 2.0f)));
                input1.setMaxHeight((int) (Math.floor(scale * 30 * 2.0f)));
                input2.setMinHeight((int) (Math.floor(scale * 30 * 2.0f)));
                input2.setMaxHeight((int) (Math.floor(scale * 30 * 2.0f)));
                output.setMinHeight((int) (Math.floor(scale * 30 * 2.0f)));
                output.setMaxHeight((int) (Math.floor(scale * 30 * 2.0f)));

                for (int i = 0; i < results.length; i++) {
                    results[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    classes[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                }
                break;
            }

            default: {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                subheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                input1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                input2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                output.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv1.setMinHeight((int) (Math.floor(scale * 15 * 2.0f)));
                tv1.setMaxHeight((int) (Math.floor(scale * 15 * 2.0f)));
                tv2.setMinHeight((int) (Math.floor(scale * 15 * 2.0f)));
                tv2.setMaxHeight((int) (Math.floor(scale * 15 * 2.0f)));
                tv3.setMinHeight((int) (Math.floor(scale * 15 * 2.0f)));
                tv3.setMaxHeight((int) (Math.floor(scale * 15 * 2.0f)));
                input1.setMinHeight((int) (Math.floor(scale * 15 * 2.0f)));
                input1.setMaxHeight((int) (Math.floor(scale * 15 * 2.0f)));
                input2.setMinHeight((int) (Math.floor(scale * 15 * 2.0f)));
                input2.setMaxHeight((int) (Math.floor(scale * 15 * 2.0f)));
                output.setMinHeight((int) (Math.floor(scale * 15 * 2.0f)));
                output.setMaxHeight((int) (Math.floor(scale * 15 * 2.0f)));

                for (int i = 0; i < results.length; i++) {
                    results[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    classes[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                }
                break;
            }
        }

        // The order must match the index rules in doLayout: 0 is MODE and 1 the decimal key.
        button = new Button[15];
        button[0] = findViewById(R.id.bmi_mode);
        button[1] = findViewById(R.id.bmi_decimal);
        button[2] = findViewById(R.id.bmi_ac);
        button[3] = findViewById(R.id.bmi_c);
        button[4] = findViewById(R.id.bmi_exe);
        button[5] = findViewById(R.id.bmi_0);
        button[6] = findViewById(R.id.bmi_1);
        button[7] = findViewById(R.id.bmi_2);
        button[8] = findViewById(R.id.bmi_3);
        button[9] = findViewById(R.id.bmi_4);
        button[10] = findViewById(R.id.bmi_5);
        button[11] = findViewById(R.id.bmi_6);
        button[12] = findViewById(R.id.bmi_7);
        button[13] = findViewById(R.id.bmi_8);
        button[14] = findViewById(R.id.bmi_9);
        final LinearLayout test = findViewById(R.id.bmi_layout);

        // Removes the listener kept from an earlier start from the current layout view, errors
        // ignored, and clears the reference before a new one is made.
        if (mOnLayoutChangeListener != null) {
            try{
                test.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            } catch (Exception ignored) {
            }
            mOnLayoutChangeListener = null;
        }
        mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, final int l, final int t, final int r, final int b, final int oldl, final int oldt, final int oldr, final int oldb) {
                // Only a real change in bounds schedules work; the one-shot global layout listener
                // runs doLayout once the tree is laid out, then removes itself so later passes
                // don't repeat the styling.
                if (l != oldl || t != oldt || r != oldr || b != oldb) {
                    test.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            doLayout();
                            test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        };
        test.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    // Adds nothing to the framework's stop handling; state is saved in onPause.
    @Override
    protected void onStop() {
        super.onStop();
    }
}
