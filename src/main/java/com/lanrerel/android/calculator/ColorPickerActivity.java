/*
 * Lets the user choose colors for twenty swatch buttons by color wheel, by a six-digit hex keypad
 * or by three RGB seek bars, and stores the result as two pipe-separated records in the default
 * preferences: a 19-field main record (sixteen color strings, then margins, corners and
 * orientation) and a 4-field quick record. onCreate's first getPrefs call loads both records into
 * string fields and copies them to a private state file. onStart then rebuilds the layout,
 * restores the fields from that file and wires every listener. A swatch click goes from
 * btn1Listener to doChangeColor, which changes one field, rebuilds both record strings and redraws
 * through doSetButtonTexts and doCustomButtons. onPause saves all fields to the private file, and
 * releasing Back commits only the record that the intent's data string selects, then finishes.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;
import java.util.Objects;

/**
 * The listed lint checks are silenced for the whole class; ApplySharedPref covers the synchronous
 * commit() calls used when saving state and records.
 */
@SuppressLint({"ClickableViewAccessibility", "ApplySharedPref", "SetTextI18n", "CutPasteId", "InflateParams", "RtlHardcoded"})

public class ColorPickerActivity extends AppCompatActivity {

    // Name of the private preferences file that readInstanceState and writeInstanceState use to
    // carry all 23 color and style fields across starts, kept apart from the two records in
    // default preferences.
    public static final String PREFERENCES_FILE = "ColorPickerPrefs";
    // Top of the soundVolume scale in the click-sound loudness formula in myOnTouchLister; a
    // soundVolume of 0 maps to silence on that scale.
    private static final int MAX_VOLUME = 100;
    // Color wheel from the layout; doChoice shows, sizes and resets it, and in wheel mode
    // doChangeColor reads its current color.
    private ColorPicker colorPicker;
    protected ArrayAdapter<CharSequence> mAdapter1;
    // button holds the twenty swatches b0..b19 in index order. Indexes 0–8 get gradient
    // backgrounds and margins in doCustomButtons, 9–19 get flat colors, and each index maps to
    // exactly one color field in doChangeColor's switch.
    Button reset; MyButton button[]; SeekBar seekBar_Red, seekBar_Green, seekBar_Blue;
    TextView red, green, blue, rgb_output, tv, tv1, mainheader, radioheader1, radioheader2, radioheader3;
    Spinner spin1; RadioGroup radioGroup1, radioGroup2, radioGroup3;
    // types holds the three spinner labels whose positions 0, 1 and 2 select wheel, hex pad and
    // RGB seek bars in doChoice. The nine GradientDrawable fields are rebuilt on every
    // doCustomButtons call. origin is the intent's data string: "1" selects the main record and
    // its layouts, any other value the quick record.
    String[] types; GradientDrawable mymems, myfuncs, mynums,
            myops, myclrs, mybkts, myhex, myunks, mycmpx; String origin;
    // mp holds at most one MediaPlayer for the click sound; the old one is released before a new
    // one is created, and onPause and onDestroy release it too. radiobuttons is filled in
    // doSetOthersTextSize only to resize the seventeen option texts.
    MediaPlayer mp; Vibration vb; private Context context; RadioButton[] radiobuttons;
    // toast and toast_snackBar hold the message currently shown so that a new message or onStop
    // can cancel it. userVolume keeps the music-stream volume from before the click sound raised
    // it, so it can be put back later.
    private Toast toast = null; Typeface roboto; Snackbar toast_snackBar; int userVolume;
    // Shared by every swatch and hex key: gives press feedback on ACTION_DOWN and ends it on
    // ACTION_UP, while the click itself is left to btn1Listener.
    private final View.OnTouchListener myOnTouchLister =
            new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the first ACTION_DOWN before an ACTION_UP gives feedback; was_clicked
                    // stays set until the finger lifts, so a repeated down event cannot replay the
                    // sound.
                    if ((event.getAction() == MotionEvent.ACTION_DOWN) && !was_clicked) {
                        was_clicked = true;
                        // When vibrate_after is set, the vb.doSetVibration call is skipped here
                        // and made by btn1Listener after the click instead.
                        if (vibration_mode && !vibrate_after)
                            vb.doSetVibration(vibration);
                        if (click) {
                            if (mAudioManager == null)
                                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            // The music stream is raised to its maximum only when no music is
                            // playing and it has not already been raised; the volume from before
                            // is kept in userVolume and restored in onPause or onDestroy.
                            if ((!mAudioManager.isMusicActive()) && !userVolumeChanged) {
                                userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                                userVolumeChanged = true;
                            }
                            // The previous player is stopped and released before a new one is
                            // made, so a fast run of taps never leaves more than one MediaPlayer
                            // alive.
                            if (mp != null) {
                                if (mp.isPlaying())
                                    mp.stop();
                                mp.reset();
                                mp.release();
                                mp = null;
                            }
                            mp = MediaPlayer.create(context, R.raw.beep2);
                            float log1;
                            // Maps soundVolume on a logarithmic curve: 0 gives 1 − ln100/ln100 =
                            // 0, 50 gives 1 − ln50/ln100 ≈ 0.15, and 90 gives 1 − ln10/ln100 =
                            // 0.5, so the volume rises slowly at first and steeply near the top.
                            log1 = (float) (1 - Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME));
                            mp.setVolume(log1, log1);
                            mp.start();
                        }
                    }
                    // Lifting the finger re-arms feedback for the next press and, in
                    // press-vibration mode, makes the matching vb.doCancelVibration call.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        was_clicked = false;
                        if (vibration_mode && !vibrate_after)
                            vb.doCancelVibration();
                    }
                    // Returning false leaves the touch unconsumed, so the view still handles the
                    // press and btn1Listener's onClick still fires.
                    return false;
                }
            };

    // Single click handler for the reset button, the twenty swatches and the eighteen hex keys:
    // swatch ids b0..b19 become doChangeColor(0..19), and hex keys edit the input string.
    private final View.OnClickListener btn1Listener =
            new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Set when the hex pad has changed the input
                    boolean hex_input = false;
                    int id = v.getId();
                    // The reset button only resets the color wheel; it changes no stored color
                    // field.
                    if (id == R.id.reset_button) colorPicker.resetColorWheel();
                    else if (id == R.id.b0) doChangeColor(0);
                    else if (id == R.id.b1) doChangeColor(1);
                    else if (id == R.id.b2) doChangeColor(2);
                    else if (id == R.id.b3) doChangeColor(3);
                    else if (id == R.id.b4) doChangeColor(4);
                    else if (id == R.id.b5) doChangeColor(5);
                    else if (id == R.id.b6) doChangeColor(6);
                    else if (id == R.id.b7) doChangeColor(7);
                    else if (id == R.id.b8) doChangeColor(8);
                    else if (id == R.id.b9) doChangeColor(9);
                    else if (id == R.id.b10) doChangeColor(10);
                    else if (id == R.id.b11) doChangeColor(11);
                    else if (id == R.id.b12) doChangeColor(12);
                    else if (id == R.id.b13) doChangeColor(13);
                    else if (id == R.id.b14) doChangeColor(14);
                    else if (id == R.id.b15) doChangeColor(15);
                    else if (id == R.id.b16) doChangeColor(16);
                    else if (id == R.id.b17) doChangeColor(17);
                    else if (id == R.id.b18) doChangeColor(18);
                    else if (id == R.id.b19) doChangeColor(19);
                    else if (id == R.id.h0) {
                        // A hex key adds its digit only while fewer than six are typed, so input
                        // is capped at six characters; a seventh press changes nothing but still
                        // refreshes the display.
                        if (input.length() < 6) input = input + "0";
                        hex_input = true;
                    }
                    else if (id == R.id.h1) {
                        if (input.length() < 6) input = input + "1";
                        hex_input = true;
                    }
                    else if (id == R.id.h2) {
                        if (input.length() < 6) input = input + "2";
                        hex_input = true;
                    }
                    else if (id == R.id.h3) {
                        if (input.length() < 6) input = input + "3";
                        hex_input = true;
                    }
                    else if (id == R.id.h4) {
                        if (input.length() < 6) input = input + "4";
                        hex_input = true;
                    }
                    else if (id == R.id.h5) {
                        if (input.length() < 6) input = input + "5";
                        hex_input = true;
                    }
                    else if (id == R.id.h6) {
                        if (input.length() < 6) input = input + "6";
                        hex_input = true;
                    }
                    else if (id == R.id.h7) {
                        if (input.length() < 6) input = input + "7";
                        hex_input = true;
                    }
                    else if (id == R.id.h8) {
                        if (input.length() < 6) input = input + "8";
                        hex_input = true;
                    }
                    else if (id == R.id.h9) {
                        if (input.length() < 6) input = input + "9";
                        hex_input = true;
                    }
                    else if (id == R.id.hA) {
                        if (input.length() < 6) input = input + "A";
                        hex_input = true;
                    }
                    else if (id == R.id.hB) {
                        if (input.length() < 6) input = input + "B";
                        hex_input = true;
                    }
                    else if (id == R.id.hC) {
                        if (input.length() < 6) input = input + "C";
                        hex_input = true;
                    }
                    else if (id == R.id.hD) {
                        if (input.length() < 6) input = input + "D";
                        hex_input = true;
                    }
                    else if (id == R.id.hE) {
                        if (input.length() < 6) input = input + "E";
                        hex_input = true;
                    }
                    else if (id == R.id.hF) {
                        if (input.length() < 6) input = input + "F";
                        hex_input = true;
                    }
                    else if (id == R.id.hClear) {
                        // hClear empties input; the display then shows a bare "#".
                        input = "";
                        hex_input = true;
                    }
                    else if (id == R.id.hBack) {
                        // hBack drops the last digit, e.g. "1A3" becomes "1A"; on an empty input
                        // it does nothing, which avoids substring(0, -1).
                        if (!input.isEmpty())
                            input = input.substring(0, input.length() - 1);
                        hex_input = true;
                    }
                    // Shows the typed digits with a leading "#", e.g. input "1A" shows "#1A"; only
                    // hex-key clicks update it, because tv exists only while the hex pad is
                    // inflated.
                    if (hex_input)
                        tv.setText("#"+input);
                    // With vibrate_after set, every click, including swatch and reset clicks,
                    // makes the vb.doSetVibration call here instead of in the touch listener.
                    if (vibration_mode && vibrate_after)
                        vb.doSetVibration(vibration);
                    // After each hex-key click the eighteen keys get fresh centered, weight-1
                    // TableRow parameters from setButtonGravity.
                    if (hex_input)
                        setButtonGravity();
                }
            };

    // The eighteen hex-pad keys, filled by doChoice in the order h0..h9, hA..hF, hClear, hBack.
    Button[] manbutton;
    // thecolor is the "#RRGGBB" string most recently produced by the wheel, the hex pad or the
    // seek bars; color is the wheel's int value in wheel mode.
    String thecolor; int color;
    // Each color field holds a "#RRGGBB" string that Color.parseColor reads; margins, corners and
    // orientation hold decimal digit strings that doCustomButtons parses with Integer.parseInt, so
    // a non-numeric value would throw NumberFormatException.
    String mems = "#000000", funcs = "#000000", nums = "#000000", ops = "#000000",
            clrs = "#000000", bkts = "#000000", hex = "#000000", unks = "#000000",
            cmpx = "#000000", outback = "#000000", outbord = "#FFFFFF", butbord = "#111D2E",
            outtext1 = "#FFFFFF", outtext2 = "#FF0000", buttext1 = "#FFFFFF", buttext2 = "#FFFF00",
            margins = "1", corners = "1", orientation = "0";
    // Field order in output is the order getPrefs reads back after splitting: index 0 is mems and
    // index 18 is orientation. Every place that changes a field rebuilds this string in the same
    // order.
    String output = mems+"|"+funcs+"|"+nums+"|"+ops+"|"+clrs+"|"+bkts+"|"+hex+"|"+unks+"|"+cmpx
            +"|"+outback+"|"+outbord+"|"+butbord+"|"+outtext1+"|"+outtext2+"|"+buttext1+"|"+
            buttext2+"|"+margins+"|"+corners+"|"+orientation;
    // The four quick-record colors belong to swatches 16–19 and are joined into qf_output in this
    // order, which getPrefs reads back by index 0–3.
    String headers = "#FFFFFF", inputs = "#BFBF3E", answers = "#FF6891", edits = "#99FFCC";
    String qf_output = headers+"|"+inputs+"|"+answers+"|"+edits;
    // Set once getPrefs has read the two records, so that later starts keep the edited fields.
    boolean records_read = false;

    // input holds zero to six hex digits without the "#". The progress fields keep the RGB seek
    // bar positions across mode switches, and type_position is the spinner index doChoice and
    // doChangeColor branch on.
    String input = ""; int progress_Red = 0, progress_Green = 0, progress_Blue = 0, type_position = 0;
    // type is the selected spinner label and is used to restore the selection; the other settings
    // here are overwritten from default preferences by each getPrefs call.
    String type = ""; int vibration = 3; boolean screen_on = false,
            full_screen = false, vibration_mode = true, vibrate_after = false;
    // Size class from getSize, 1 to 6; it is 0 until onStart sets it, before any of the sizing
    // methods run.
    int screensize = 0;
    // click enables the click sound; was_clicked is set while a button is held down.
    boolean click = false; boolean was_clicked = false; AudioManager mAudioManager;
    // Sound volume in range 0..100
    int soundVolume = 50; boolean userVolumeChanged = false;

    // Builds "#RRGGBB" from three channel values, padding each to two uppercase hex digits. Values
    // below 10 are appended in decimal, which has the same digits as hex there. Example: (5, 12,
    // 255) gives "05", then "0" + "C", then "FF", so "#050CFF".
    private String RGBtoHex(int red, int green, int blue) {
        StringBuilder hex = new StringBuilder();
        hex.append("#");
        if (red < 10) {
            hex.append("0");
            hex.append(red);
        }
        else {
            if (red < 16)
                hex.append("0");
            hex.append(Integer.toHexString(red).toUpperCase());
        }
        if (green < 10) {
            hex.append("0");
            hex.append(green);
        }
        else {
            if (green < 16)
                hex.append("0");
            hex.append(Integer.toHexString(green).toUpperCase());
        }
        if (blue < 10) {
            hex.append("0");
            hex.append(blue);
        }
        else {
            if (blue < 16)
                hex.append("0");
            hex.append(Integer.toHexString(blue).toUpperCase());
        }
        return  hex.toString();
    }

    // Returns the bitwise inverse of a "#RRGGBB" color, used for the "color > complement" label.
    // Pure black and white are answered directly. Example: "#123456" has channels 0x12, 0x34 and
    // 0x56, which invert to 0xED, 0xCB and 0xA9, giving "#EDCBA9". Alpha is carried through the
    // int but left out of the result string.
    private static String compColor(String color) {
        if (color.equals("#000000"))
            return "#FFFFFF";
        else if (color.equals("#FFFFFF"))
            return "#000000";
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // stored color must stay in a form it accepts.
        int pixInt = Color.parseColor(color);
        int alpha = Color.alpha(pixInt);
        int newAlpha = alpha;
        int red = Color.red(pixInt);
        int newRed = ~red & 0xff;
        int green = Color.green(pixInt);
        int newGreen = ~green & 0xff;
        int blue = Color.blue(pixInt);
        int newBlue = ~blue & 0xff;
        int newColor = Color.argb(newAlpha, newRed, newGreen, newBlue);
        String newHex = String.format("#%02X%02X%02X", Color.red(newColor),
                Color.green(newColor), Color.blue(newColor));
        return newHex;
    }

    // Recomputes thecolor from the three seek bar values and shows both notations, e.g. "rgb(5,
    // 12, 255) = #050CFF", on a background of that color with text in a black or white chosen for
    // contrast.
    private void doCalculateColor() {
        thecolor = RGBtoHex(progress_Red, progress_Green, progress_Blue);
        rgb_output.setText("rgb("+progress_Red+", "+progress_Green+", "+progress_Blue+") = "
                +thecolor);
        rgb_output.setBackgroundColor(Color.rgb(progress_Red, progress_Green, progress_Blue));
        rgb_output.setTextColor(myBlackOrWhiteContrastingColor(progress_Red, progress_Green,
                progress_Blue));
    }

    // Applies the current picker color to the swatch at index (0–19). In wheel mode the color
    // comes from the wheel, in hex mode from the six typed digits. In RGB mode (type_position 2)
    // neither branch runs, so thecolor keeps the value doCalculateColor last set from the seek
    // bars.
    private void doChangeColor(int index) {
        if (type_position == 0) {
            color = colorPicker.getColor();
            thecolor = String.format("#%02X%02X%02X", Color.red(color), Color.green(color),
                    Color.blue(color));
            button[index].setBackgroundColor(color);
        }
        else if (type_position == 1) {
            // Hex mode needs a full six-digit input; a shorter one shows a message and returns
            // before any field changes. Since input is capped at six, passing this check means
            // exactly six digits.
            if (input.length() < 6) {
                showLongToast(getString(R.string.mystring12));
                return;
            }
            thecolor = "#"+input;
            button[index].setBackgroundColor(Color.parseColor("#"+input));
        }
        // Index-to-field map: 0–8 are the gradient swatches, 9–15 the flat-color fields of the
        // main record, and 16–19 the quick-record fields. An index outside 0–19 would change no
        // field.
        switch (index) {
            case 0:
                mems = thecolor;
                break;
            case 1:
                funcs = thecolor;
                break;
            case 2:
                nums = thecolor;
                break;
            case 3:
                ops = thecolor;
                break;
            case 4:
                clrs = thecolor;
                break;
            case 5:
                bkts = thecolor;
                break;
            case 6:
                hex = thecolor;
                break;
            case 7:
                unks = thecolor;
                break;
            case 8:
                cmpx = thecolor;
                break;
            case 9:
                outback = thecolor;
                break;
            case 10:
                outbord = thecolor;
                break;
            case 11:
                butbord = thecolor;
                break;
            case 12:
                outtext1 = thecolor;
                break;
            case 13:
                outtext2 = thecolor;
                break;
            case 14:
                buttext1 = thecolor;
                break;
            case 15:
                buttext2 = thecolor;
                break;
            case 16:
                headers = thecolor;
                break;
            case 17:
                inputs = thecolor;
                break;
            case 18:
                answers = thecolor;
                break;
            case 19:
                edits = thecolor;
                break;
        }
        // Labels are refreshed first, then both record strings are rebuilt in the order getPrefs
        // expects, and doCustomButtons redraws the swatch backgrounds from the new values.
        doSetButtonTexts(); output = mems+"|"+funcs+"|"+nums+"|"+ops+"|"+clrs+"|"+
                bkts+"|"+hex+"|"+unks+"|"+cmpx+"|"+outback+"|"+outbord+"|"+
                butbord+"|"+outtext1+"|"+outtext2+"|"+buttext1+"|"+buttext2+"|"+
                margins+"|"+corners+"|"+orientation; qf_output = headers+"|"+
                inputs+"|"+answers+"|"+edits; doCustomButtons();
    }

    // Switches the input area under the spinner by type_position: 0 shows the color wheel, 1
    // inflates the hex pad, and any other value inflates the RGB seek bars. Each switch clears
    // layout0 first, so only one pad exists at a time.
    private void doChoice() {
        if (type_position == 0) {
            // Wheel mode only removes any inflated pad and shows the wheel at the size for the
            // current screensize.
            LinearLayout layout1 = findViewById(R.id.layout0);
            layout1.removeAllViews();
            colorPicker.setVisibility(View.VISIBLE);
            reset.setVisibility(View.VISIBLE);
            doSetColorWheelSize();
        }
        else if (type_position == 1) {
            colorPicker.setVisibility(View.GONE);
            reset.setVisibility(View.GONE);
            // The wheel is hidden and reset whenever a pad is shown, so returning to wheel mode
            // starts from the reset state.
            colorPicker.resetColorWheel();
            LinearLayout layout = findViewById(R.id.layout0);
            layout.removeAllViews();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            LayoutInflater lf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (lf != null) {
                View child = lf.inflate(R.layout.hexpad, null);
                layout.addView(child);
            }
            LinearLayout linearLayout = findViewById(R.id.total_hex);
            // The pad is set to nine tenths of the screen width using integer division, e.g. 1080
            // px gives (1080 / 10) * 9 = 972 px.
            linearLayout.getLayoutParams().width = (width / 10) *9;
            tv1 = findViewById(R.id.text_hex);
            tv = findViewById(R.id.answer_hex);
            // The pad is rebuilt on every switch, but input survives, so digits typed before a
            // switch reappear here.
            tv.setText("#"+input);
            manbutton = new Button[18];
            manbutton[0] = findViewById(R.id.h0);
            manbutton[1] = findViewById(R.id.h1);
            manbutton[2] = findViewById(R.id.h2);
            manbutton[3] = findViewById(R.id.h3);
            manbutton[4] = findViewById(R.id.h4);
            manbutton[5] = findViewById(R.id.h5);
            manbutton[6] = findViewById(R.id.h6);
            manbutton[7] = findViewById(R.id.h7);
            manbutton[8] = findViewById(R.id.h8);
            manbutton[9] = findViewById(R.id.h9);
            manbutton[10] = findViewById(R.id.hA);
            manbutton[11] = findViewById(R.id.hB);
            manbutton[12] = findViewById(R.id.hC);
            manbutton[13] = findViewById(R.id.hD);
            manbutton[14] = findViewById(R.id.hE);
            manbutton[15] = findViewById(R.id.hF);
            manbutton[16] = findViewById(R.id.hClear);
            manbutton[17] = findViewById(R.id.hBack);
            float scale = getResources().getDisplayMetrics().density;
            // Hex keys share the swatch touch and click listeners, so they give the same press
            // feedback and reach the hex branches of btn1Listener.
            for (Button button : manbutton) {
                button.setTypeface(roboto);
                button.setOnTouchListener(myOnTouchLister);
                button.setOnClickListener(btn1Listener);
                ViewGroup.LayoutParams params = button.getLayoutParams();
                switch (screensize) {
                    case 1:
                    case 2:
                        // Key height is 2.5 times the text size in dp, converted to pixels: at
                        // size 15 dp and density 2.0 that is floor(15 × 2.0 × 2.5) = 75 px. For
                        // screensize 0 no case matches and the height is left as the layout set
                        // it.
                        params.height = (int) Math.floor(15 * scale * 2.5f);
                        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        break;
                    case 3:
                    case 4:
                        params.height = (int) Math.floor(20 * scale * 2.5f);
                        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        break;
                    case 5:
                        params.height = (int) Math.floor(25 * scale * 2.5f);
                        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                        break;
                    case 6:
                        params.height = (int) Math.floor(30 * scale * 2.5f);
                        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                        break;
                }
                button.setPadding(0, 0, 0, 0);
            }
            // Screen classes 4 and 0 match no case here, so the label keeps its layout text size;
            // classes 5 and 6 also enlarge the answer view and give it a minimum height of 75 dp.
            switch (screensize) {
                case 1:
                case 2:
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    break;
                case 3:
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    break;
                case 5:
                case 6:
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    tv.setMinHeight((int) Math.floor(75 * scale + 0.5f));
                    break;
            }
        }
        else {
            colorPicker.setVisibility(View.GONE);
            reset.setVisibility(View.GONE);
            colorPicker.resetColorWheel();
            LinearLayout layout = findViewById(R.id.layout0);
            layout.removeAllViews();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            LayoutInflater lf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (lf != null) {
                View child = lf.inflate(R.layout.rgbpad, null);
                layout.addView(child);
            }
            LinearLayout rgb_pad = findViewById(R.id.total_rgb);
            rgb_pad.getLayoutParams().width = (width/10)*9;
            seekBar_Red = findViewById(R.id.seekBar_Red);
            seekBar_Green = findViewById(R.id.seekBar_Green);
            seekBar_Blue = findViewById(R.id.seekBar_Blue);
            red = findViewById(R.id.red);
            green = findViewById(R.id.green);
            blue = findViewById(R.id.blue);
            rgb_output = findViewById(R.id.rgb_output);
            // Saved positions are written back before the listeners are attached, so setProgress
            // starts no callback here; the labels and doCalculateColor are then updated by hand
            // instead.
            seekBar_Red.setProgress(progress_Red); seekBar_Green.setProgress(progress_Green);
            seekBar_Blue.setProgress(progress_Blue); red.setText(Integer.toString(progress_Red));
            green.setText(Integer.toString(progress_Green));
            blue.setText(Integer.toString(progress_Blue)); doCalculateColor();
            // Each bar's listener stores its value, updates its number label and recomputes the
            // preview. A tap on a swatch then takes thecolor from here through doChangeColor.
            seekBar_Red.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    progress_Red = progress;
                    red.setText(Integer.toString(progress));
                    doCalculateColor();
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
            seekBar_Green.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    progress_Green = progress;
                    green.setText(Integer.toString(progress)); doCalculateColor();
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
            seekBar_Blue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    progress_Blue = progress;
                    blue.setText(Integer.toString(progress));
                    doCalculateColor();
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        }
    }

    // Rebuilds every swatch background from the current fields. Swatches 0–8 get drawables made by
    // MyGradientDrawable.getNewGradientDrawable from their color plus the parsed corners and
    // orientation values; 9–19 get flat colors. It then applies margins to 0–8 and shows the
    // layouts that belong to the record chosen by origin.
    private void doCustomButtons() {
        mymems = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(mems),
                Integer.parseInt(corners), Integer.parseInt(orientation), this);
        myfuncs = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(funcs),
                Integer.parseInt(corners), Integer.parseInt(orientation), this);
        mynums = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(nums),
                Integer.parseInt(corners), Integer.parseInt(orientation), this);
        myops = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(ops),
                Integer.parseInt(corners), Integer.parseInt(orientation), this);
        myclrs = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(clrs),
                Integer.parseInt(corners), Integer.parseInt(orientation), this);
        mybkts = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(bkts),
                Integer.parseInt(corners), Integer.parseInt(orientation), this);
        myhex = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(hex),
                Integer.parseInt(corners), Integer.parseInt(orientation), this);
        myunks = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(unks),
                Integer.parseInt(corners), Integer.parseInt(orientation), this);
        mycmpx = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(cmpx),
                Integer.parseInt(corners), Integer.parseInt(orientation), this);
        button[0].setBackground(mymems); button[1].setBackground(myfuncs);
        button[2].setBackground(mynums); button[3].setBackground(myops);
        button[4].setBackground(myclrs); button[5].setBackground(mybkts);
        button[6].setBackground(myhex); button[7].setBackground(myunks);
        button[8].setBackground(mycmpx);
        button[9].setBackgroundColor(Color.parseColor(outback));
        button[10].setBackgroundColor(Color.parseColor(outbord));
        button[11].setBackgroundColor(Color.parseColor(butbord));
        button[12].setBackgroundColor(Color.parseColor(outtext1));
        button[13].setBackgroundColor(Color.parseColor(outtext2));
        button[14].setBackgroundColor(Color.parseColor(buttext1));
        button[15].setBackgroundColor(Color.parseColor(buttext2));
        button[16].setBackgroundColor(Color.parseColor(headers));
        button[17].setBackgroundColor(Color.parseColor(inputs));
        button[18].setBackgroundColor(Color.parseColor(answers));
        button[19].setBackgroundColor(Color.parseColor(edits));
        ViewGroup.MarginLayoutParams params;
        int marginSize;
        // Only the nine gradient swatches get margins. A margins value of "0" still gives 1 dp, so
        // option 0 and option 1 look alike; otherwise the value is taken as a dp count, e.g. "3"
        // gives Utils.dpToPixels(this, 3).
        for (int i = 0; i < 9; ++i) {
            params = (ViewGroup.MarginLayoutParams) button[i].getLayoutParams();
            if (margins.equals("0"))
                marginSize = Utils.dpToPixels(this,
                        1);
            else
                marginSize = Utils.dpToPixels(this,
                        Integer.parseInt(margins));
            params.setMargins(marginSize, marginSize, marginSize, marginSize);
            button[i].setLayoutParams(params); button[i].setPadding(0,
                    0, 0, 0);
        }
        TableLayout tableLayout = findViewById(R.id.table_layout1);
        TableLayout tableLayout1 = findViewById(R.id.table_layout2);
        LinearLayout layout = findViewById(R.id.linear_layout1);
        RelativeLayout layout1 = findViewById(R.id.linear_layout7);
        // origin "1" shows table_layout1 and the two extra layouts for the main record; any other
        // value shows table_layout2 alone for the quick record. onBackKeyPressed saves the
        // matching record under the same test.
        if (origin.equals("1")) {
            tableLayout.setVisibility(View.VISIBLE);
            tableLayout1.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.VISIBLE);
        }
        else {
            tableLayout.setVisibility(View.GONE);
            tableLayout1.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            layout1.setVisibility(View.GONE);
        }
    }

    // Sizes each swatch and splits its height between its two text views: the upper third for
    // top_text and the rest for main_text. At screensize 3 and density 2.0 the height is 120 px,
    // giving 40 px and 80 px.
    private void doSetButtonSize() {
        float scale = getResources().getDisplayMetrics().density;
        ViewGroup.MarginLayoutParams margin;
        for (MyButton i : button) {
            TextView buttext = i.findViewById(R.id.top_text);
            TextView buttext1 = i.findViewById(R.id.main_text);
            buttext.setGravity(Gravity.RIGHT);
            buttext1.setGravity(Gravity.CENTER);
            margin = (ViewGroup.MarginLayoutParams) buttext.getLayoutParams();
            // Keeps the right-aligned top text about 5 dp from the swatch's right edge.
            margin.setMargins(0, 0, (int) Math.floor(5 * scale), 0);
            ViewGroup.LayoutParams layoutParams = i.getLayoutParams();
            ViewGroup.LayoutParams second_layout = buttext.getLayoutParams();
            ViewGroup.LayoutParams layoutParams1 = buttext1.getLayoutParams();
            switch (screensize) {
                case 1:
                case 2:
                    layoutParams.height = (int) Math.floor(45 * scale);
                    buttext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                    buttext1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    break;
                case 3:
                case 4:
                    layoutParams.height = (int) Math.floor(60 * scale);
                    buttext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    buttext1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    break;
                case 5:
                    layoutParams.height = (int) Math.floor(80 * scale);
                    buttext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    buttext1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    break;
                case 6:
                    layoutParams.height = (int) Math.floor(100 * scale);
                    buttext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    buttext1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    break;
                // For a screensize with no case the swatch is skipped entirely, so its heights and
                // text sizes stay as the layout set them.
                default:
                    continue;
            }
            second_layout.height = layoutParams.height/3;
            layoutParams1.height = layoutParams.height - second_layout.height;
        }
    }

    // Writes the two labels of every swatch. The upper text shows the field's color string and the
    // main text a fixed HTML string resource. Swatches 0–8 use buttext2 for the upper text and
    // buttext1 for the main text, while 9–19 use black or white chosen from the swatch's own
    // color.
    private void doSetButtonTexts() {
        for (int i = 0; i < button.length; ++i) {
            TextView buttext = button[i].findViewById(R.id.top_text);
            TextView buttext1 = button[i].findViewById(R.id.main_text);
            switch (i) {
                case 0:
                    buttext.setTextColor(Color.parseColor(buttext2));
                    // The local TextView named buttext1 shadows the field, so this.buttext1 is
                    // needed to reach the stored color string.
                    buttext1.setTextColor(Color.parseColor(this.buttext1));
                    // With orientation "0" the label is the color alone; any other orientation
                    // also shows its inverse from compColor, e.g. "#123456 > #EDCBA9".
                    buttext.setText(orientation.equals("0")?mems:mems+" > "+
                            compColor(mems));
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring22)));
                    break;
                case 1:
                    buttext.setTextColor(Color.parseColor(buttext2));
                    buttext1.setTextColor(Color.parseColor(this.buttext1));
                    buttext.setText(orientation.equals("0")?funcs:funcs+" > "+
                            compColor(funcs));
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring23)));
                    break;
                case 2:
                    buttext.setTextColor(Color.parseColor(buttext2));
                    buttext1.setTextColor(Color.parseColor(this.buttext1));
                    buttext.setText(orientation.equals("0")?nums:nums+" > "+
                            compColor(nums));
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring24)));
                    break;
                case 3:
                    buttext.setTextColor(Color.parseColor(buttext2));
                    buttext1.setTextColor(Color.parseColor(this.buttext1));
                    buttext.setText(orientation.equals("0")?ops:ops+" > "+
                            compColor(ops));
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring25)));
                    break;
                case 4:
                    buttext.setTextColor(Color.parseColor(buttext2));
                    buttext1.setTextColor(Color.parseColor(this.buttext1));
                    buttext.setText(orientation.equals("0")?clrs:clrs+" > "+
                            compColor(clrs));
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring21)));
                    break;
                case 5:
                    buttext.setTextColor(Color.parseColor(buttext2));
                    buttext1.setTextColor(Color.parseColor(this.buttext1));
                    buttext.setText(orientation.equals("0")?bkts:bkts+" > "+
                            compColor(bkts));
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring26)));
                    break;
                case 6:
                    buttext.setTextColor(Color.parseColor(buttext2));
                    buttext1.setTextColor(Color.parseColor(this.buttext1));
                    buttext.setText(orientation.equals("0")?hex:hex+" > "+
                            compColor(hex));
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring27)));
                    break;
                case 7:
                    buttext.setTextColor(Color.parseColor(buttext2));
                    buttext1.setTextColor(Color.parseColor(this.buttext1));
                    buttext.setText(orientation.equals("0")?unks:unks+" > "+
                            compColor(unks));
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring39)));
                    break;
                case 8:
                    buttext.setTextColor(Color.parseColor(buttext2));
                    buttext1.setTextColor(Color.parseColor(this.buttext1));
                    buttext.setText(orientation.equals("0")?cmpx:cmpx+" > "+
                            compColor(cmpx));
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring28)));
                    break;
                case 9:
                    // For the flat-color swatches both labels use the color returned by
                    // Utils.blackOrWhiteContrastingColor for that swatch's own field, so they
                    // change when the field does.
                    buttext.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(outback)));
                    buttext1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(outback)));
                    buttext.setText(outback);
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring48)));
                    break;
                case 10:
                    buttext.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(outbord)));
                    buttext1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(outbord)));
                    buttext.setText(outbord);
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring49)));
                    break;
                case 11:
                    buttext.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(butbord)));
                    buttext1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(butbord)));
                    buttext.setText(butbord);
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring15)));
                    break;
                case 12:
                    buttext.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(outtext1)));
                    buttext1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(outtext1)));
                    buttext.setText(outtext1);
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring50)));
                    break;
                case 13:
                    buttext.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                             parseColor(outtext2)));
                    buttext1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(outtext2)));
                    buttext.setText(outtext2);
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring51)));
                    break;
                case 14:
                    buttext.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(this.buttext1)));
                    buttext1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(this.buttext1)));
                    buttext.setText(this.buttext1);
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring16)));
                    break;
                case 15:
                    buttext.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(buttext2)));
                    buttext1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(buttext2)));
                    buttext.setText(buttext2);
                    buttext1.setText(Html.fromHtml(getString(R.string.mystring17)));
                    break;
                case 16:
                    buttext.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(headers)));
                    buttext1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(headers)));
                    buttext.setText(headers);
                    buttext1.setText(Html.fromHtml(getString(R.string.header_color)));
                    break;
                case 17:
                    buttext.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(inputs)));
                    buttext1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(inputs)));
                    buttext.setText(inputs);
                    buttext1.setText(Html.fromHtml(getString(R.string.input_color)));
                    break;
                case 18:
                    buttext.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(answers)));
                    buttext1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(answers)));
                    buttext.setText(answers);
                    buttext1.setText(Html.fromHtml(getString(R.string.answer_color)));
                    break;
                case 19:
                    buttext.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(edits)));
                    buttext1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.
                            parseColor(edits)));
                    buttext.setText(edits);
                    buttext1.setText(Html.fromHtml(getString(R.string.editbox_color)));
                    break;
            }
        }
    }

    // Sets the wheel to a square whose side depends on screensize, from 150 dp for class 1 to 500
    // dp for class 6; e.g. class 3 at density 2.0 gives 600 × 600 px. For class 0 the layout size
    // is kept.
    private void doSetColorWheelSize() {
        float scale = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) colorPicker.getLayoutParams();
        switch (screensize) {
            case 1:
                params.width = (int) Math.floor(150 * scale); params.height = (int) Math.floor(
                        150 * scale); break;
            case 2:
                params.width = (int) Math.floor(200 * scale); params.height = (int) Math.floor(
                        200 * scale); break;
            case 3:
            case 4:
                params.width = (int) Math.floor(300 * scale); params.height = (int) Math.floor(
                        300 * scale); break;
            case 5:
                params.width = (int) Math.floor(375 * scale); params.height = (int) Math.floor(
                        375 * scale); break;
            case 6:
                params.width = (int) Math.floor(500 * scale); params.height = (int) Math.floor(
                        500 * scale); break;
            default:
                return;
        }
    }

    // Splits the screen width, less 10 dp, between the radio groups and their headers: each group
    // gets half plus 20 dp and each header half minus 20 dp. At 1080 px and density 2.625 that is
    // 527 + 52 = 579 px and 527 − 52 = 475 px.
    private void doSetOthersSize() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        ViewGroup.LayoutParams params = radioGroup1.getLayoutParams();
        ViewGroup.LayoutParams second_params = radioGroup2.getLayoutParams();
        float scale = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams button_params = reset.getLayoutParams();
        ViewGroup.LayoutParams params1 = radioheader1.getLayoutParams();
        ViewGroup.LayoutParams second_params1 = radioheader2.getLayoutParams();
        params.width = ((width - ((int) Math.floor(10 * scale))) /2) + ((int) Math.floor(20 *
                scale));
        second_params.width = ((width - ((int) Math.floor(10 * scale))) /2) + ((int) Math.
                floor(20 * scale));
        params1.width = ((width - ((int) Math.floor(10 * scale)))/2) - ((int) Math.floor(20 *
                scale));
        second_params1.width = ((width - ((int) Math.floor(10 * scale)))/2) - ((int) Math.
                floor(20 * scale));
        // Heights for the reset button and the two headers depend on screensize; class 0 returns
        // and keeps the layout heights, though the widths above are already set.
        switch (screensize) {
            case 1:
                button_params.height = (int) Math.floor(20 * scale);
                params1.height = (int) Math.floor(30 * scale);
                second_params1.height = (int) Math.floor(30 * scale); break;
            case 2:
            case 3:
            case 4:
                button_params.height = (int) Math.floor(30 * scale);
                params1.height = (int) Math.floor(40 * scale);
                second_params1.height = (int) Math.floor(40 * scale); break;
            case 5:
                button_params.height = (int) Math.floor(40 * scale);
                params1.height = (int) Math.floor(50 * scale);
                second_params1.height = (int) Math.floor(50 * scale); break;
            case 6:
                button_params.height = (int) Math.floor(50 * scale);
                params1.height = (int) Math.floor(60 * scale);
                second_params1.height = (int) Math.floor(60 * scale); break;
            default:
                return;
        }
    }

    // Looks up the seventeen margin, corner and orientation options and gives them, the main
    // header, the reset button and the three radio headers one shared text size per screen class.
    private void doSetOthersTextSize() {
        radiobuttons = new RadioButton[17];
        radiobuttons[0] = findViewById(R.id.size0);
        radiobuttons[1] = findViewById(R.id.size1);
        radiobuttons[2] = findViewById(R.id.size2);
        radiobuttons[3] = findViewById(R.id.size3);
        radiobuttons[4] = findViewById(R.id.size4);
        radiobuttons[5] = findViewById(R.id.size5);
        radiobuttons[6] = findViewById(R.id.size6);
        radiobuttons[7] = findViewById(R.id.size7);
        radiobuttons[8] = findViewById(R.id.size8);
        radiobuttons[9] = findViewById(R.id.top0);
        radiobuttons[10] = findViewById(R.id.top1);
        radiobuttons[11] = findViewById(R.id.top2);
        radiobuttons[12] = findViewById(R.id.top3);
        radiobuttons[13] = findViewById(R.id.top4);
        radiobuttons[14] = findViewById(R.id.top5);
        radiobuttons[15] = findViewById(R.id.top6);
        radiobuttons[16] = findViewById(R.id.top7);
        // Classes 1, 2 and the unset value 0 all fall into the smallest size, 12 dp.
        if (screensize < 3) {
            mainheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            reset.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            radioheader1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            radioheader2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            radioheader3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            for (RadioButton i : radiobuttons)
                i.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        else if (screensize == 3 || screensize == 4) {
            mainheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            reset.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioheader1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioheader2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioheader3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            for (RadioButton i : radiobuttons)
                i.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        else if (screensize == 5) {
            mainheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            reset.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            radioheader1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            radioheader2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            radioheader3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            for (RadioButton i : radiobuttons)
                i.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
        else if (screensize == 6) {
            mainheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            reset.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            radioheader1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            radioheader2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            radioheader3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            for (RadioButton i : radiobuttons)
                i.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        }
    }

    // Lets the spinner listener's onNothingSelected fetch a string resource from inside the
    // anonymous class.
    private String getMyString(int id) {
        return this.getString(id);
    }

    // Loads user settings from the default preferences and, on the first call from onCreate, the
    // saved color records, then writes them to the private state file. Later calls from onStart
    // and onResume keep the per-field state readInstanceState restored, so unsaved edits survive.
    private void getPrefs()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both list settings are stored as strings and parsed here; a non-numeric stored value
        // would throw NumberFormatException.
        vibration = Integer.parseInt(Objects.
                requireNonNull(prefs.getString("prefs_list8", "3")));
        vibration_mode = prefs.getBoolean("prefs_checkbox1", true);
        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        full_screen = prefs.getBoolean("prefs_checkbox8", false);
        vibrate_after = prefs.getBoolean("prefs_checkbox37", false);
        click = prefs.getBoolean("prefs_checkbox76", false);
        soundVolume =
                Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list25", "50")));
        // After the first call only the settings above are refreshed. The color fields then come
        // from readInstanceState and the user's edits, so an onResume cannot overwrite unsaved
        // changes with the stored records.
        if (records_read) return; records_read = true;
        // Fallback main record used when none is stored; its nineteen fields follow the same order
        // as output.
        String defs = prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|" +
                "#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|" +
                "#FFFFFF|#503EC8|1|1|0");
        String qf_defs = prefs.getString("qfcc_def", "#FFFFFF|#BFBF3E|#FF6891|#99FFCC");
        // The separator is escaped because split takes a regular expression in which a bare |
        // means alternation. A stored record must carry 19 main or 4 quick fields, or the indexing
        // below throws ArrayIndexOutOfBoundsException.
        assert defs != null; String defs_array[] = defs.split("\\|");
        assert qf_defs != null; String qf_defs_array[] = qf_defs.split("\\|");
        mems = defs_array[0]; funcs = defs_array[1]; nums = defs_array[2]; ops = defs_array[3];
        clrs = defs_array[4]; bkts = defs_array[5]; hex = defs_array[6]; unks = defs_array[7];
        cmpx = defs_array[8]; outback = defs_array[9]; outbord = defs_array[10];
        butbord = defs_array[11]; outtext1 = defs_array[12]; outtext2 = defs_array[13];
        buttext1 = defs_array[14]; buttext2 = defs_array[15]; margins = defs_array[16];
        corners = defs_array[17]; orientation = defs_array[18]; headers = qf_defs_array[0];
        inputs = qf_defs_array[1]; answers = qf_defs_array[2]; edits = qf_defs_array[3];
        // The records are re-joined so that output and qf_output match the fields, then copied to
        // the private file; onStart's readInstanceState finds them there on the first start.
        output = mems+"|"+funcs+"|"+nums+"|"+ops+"|"+clrs+"|"+bkts+"|"+hex+"|"+unks+"|"+cmpx
                +"|"+outback+"|"+outbord+"|"+butbord+"|"+outtext1+"|"+outtext2+"|"+buttext1+"|"+
                buttext2+"|"+margins+"|"+corners+"|"+orientation; qf_output = headers+"|"+
                inputs+"|"+answers+"|"+edits; writeInstanceState(this);
    }

    // Sorts the screen into six size classes from its diagonal in inches and its pixel count.
    // Example: 720 × 1280 at 320 dpi is 2.25 × 4.0 in, a diagonal of about 4.59 in. That falls
    // between the 4.5 and 4.7 thresholds, so the pixel count (921,600 > 500,000) decides and the
    // result is 4.
    private int getSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        /*Use the density-based dpi for both axes when both reported dpi values
        are more than 20% off it*/
        float dpi = 160 * metrics.density,
                w = Math.abs(1.0f - metrics.xdpi/dpi), h = Math.abs(1.0f - metrics.ydpi/dpi), ratio;
        boolean ydpi = false;
        // Example: density 2.0 gives dpi 320; with reported xdpi and ydpi of 400, both deviations
        // are 0.25, so 320 is used on both axes. If either reported value is within 20 %, each
        // axis uses its own reported dpi.
        if (w > 0.2 && h > 0.2)
            ydpi = true;
        float widthInches = metrics.widthPixels / (ydpi?dpi:metrics.xdpi);
        float heightInches = metrics.heightPixels / (ydpi?dpi:metrics.ydpi);
        double screenInches = Math.sqrt(Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0));
        // ratio is the short side over the long side in either orientation, e.g. 1080 × 1920 gives
        // 0.5625; it only matters for 6.4–7.0 inch screens in the class-4 test below.
        if (metrics.widthPixels > metrics.heightPixels)
            ratio = metrics.heightPixels/((float) metrics.widthPixels);
        else ratio = metrics.widthPixels/((float) metrics.heightPixels);
        // Tests run in order, so the first match wins. Example: 1080 × 1920 at 320 dpi has a
        // diagonal of about 6.88 in and ratio 0.5625, so it fails the class-4 test and gets class
        // 5 from the 6.4–8.1 range.
        if (screenInches <= 3.5 && (metrics.widthPixels * metrics.heightPixels) <
                150000)
            return 1;
        else if ((screenInches <= 3.5 && (metrics.widthPixels * metrics.heightPixels) <
                200000) || ((screenInches > 3.5 && screenInches <= 4.5) && (metrics.widthPixels *
                metrics.heightPixels) < 200000))
            return 2;
        else if (((screenInches > 4.7 && screenInches < 6.5) || (screenInches > 6.4 &&
                screenInches < 8.1 && screenInches < 7.0 && ratio < 0.5)))
            return 4;
        else if (screenInches > 6.4 && screenInches < 8.1)
            return 5;
        else if (screenInches > 8.0)
            return 6;
        else if ((metrics.widthPixels * metrics.heightPixels) <= 500000)
            return 3;
        else return 4;
    }

    //Returns black or white, whichever contrasts better with the given RGB color.
    private int myBlackOrWhiteContrastingColor(int red, int green, int blue) {
        // Weighted sum on a 0–255 scale, computed with integer division. (255, 255, 0) gives
        // 225930 / 1000 = 225, which is at least 128, so black; (0, 0, 255) gives 29, so white.
        double luminance = (299*red + 587*green + 114*blue) / 1000;
        return (luminance >= 128) ? 0xff000000 : 0xffffffff;
    }

    // Commits only the record for the current origin, output under cc_def or qf_output under
    // qfcc_def, and then closes the activity. The other record in default preferences is left as
    // it was.
    private void onBackKeyPressed() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        if (origin.equals("1"))
            editor.putString("cc_def", output);
        else editor.putString("qfcc_def", qf_output);
        // commit() writes synchronously, so the record is stored before finish() ends the
        // activity.
        editor.commit(); finish();
    }

    /* Track the Back key on press and handle it on release. */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Tracking starts only on the first Back event, not on auto-repeats while the key is held,
        // and returning true claims the key so the default back action does not run on press.
        if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // Saves and finishes only for a tracked, uncanceled Back release; any other key, or a
        // canceled press, goes to the default handling.
        if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)
                && event.isTracking()
                && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // Read in application state from the SharedPreferences file
    private boolean readInstanceState(Context context){
        // Every field defaults to its current in-memory value, so a missing key leaves that field
        // unchanged. The result is true only when the file has a "mems" key, which onStart takes
        // to mean a saved state exists.
        boolean valueschanged = false;
        // Read in application state
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_FILE,
                Context.MODE_PRIVATE);
            mems = sp.getString("mems", mems); funcs = sp.getString("funcs", funcs); nums = sp.
                    getString("nums", nums); ops = sp.getString("ops", ops); clrs = sp.getString(
                            "clrs", clrs); bkts = sp.getString("bkts", bkts); hex = sp.getString(
                                    "hex", hex); unks = sp.getString("unks", unks); cmpx = sp.
                    getString("cmpx", cmpx); outback = sp.getString("outback", outback);
            outbord = sp.getString("outbord", outbord); butbord = sp.getString("butbord",
                    butbord); outtext1 = sp.getString("outtext1", outtext1); outtext2 = sp.getString(
                            "outtext2", outtext2); buttext1 = sp.getString("buttext1",
                    buttext1); buttext2 = sp.getString("buttext2", buttext2); margins = sp.getString(
                            "margins", margins); corners = sp.getString("corners", corners);
            orientation = sp.getString("orientation", orientation); headers = sp.getString(
                    "headers", headers); inputs = sp.getString("inputs", inputs);
            answers = sp.getString("answers", answers); edits = sp.getString("edits", edits);
        // Only "mems" is checked; since writeInstanceState always writes all 23 keys together, its
        // presence stands for the whole set.
        if (sp.contains("mems")) {
            // Indicate that a saved state was found
            valueschanged = true;
        }
        return valueschanged;
    }

    // Gives each of the eighteen hex keys new TableRow parameters with the same width and height,
    // weight 1 and centered gravity, after every hex-key click.
    private void setButtonGravity() {
        Button button[] = {findViewById(R.id.h0), findViewById(R.id.h1),
                findViewById(R.id.h2), findViewById(R.id.h3), findViewById(R.id.h4), findViewById(
                R.id.h5), findViewById(R.id.h6), findViewById(R.id.h7), findViewById(R.id.h8),
                findViewById(R.id.h9), findViewById(R.id.hA), findViewById(R.id.hB),
                findViewById(R.id.hC), findViewById(R.id.hD), findViewById(R.id.hE), findViewById(
                        R.id.hF), findViewById(R.id.hClear), findViewById(R.id.hBack)};
        for (int i = 0; i < 18; ++i) {
            try {
                ViewGroup.LayoutParams layoutParams = button[i].getLayoutParams();
                TableRow.LayoutParams params = new TableRow.LayoutParams(layoutParams.width,
                        layoutParams.height);
                params.weight = 1;
                params.gravity = Gravity.CENTER;
                button[i].setLayoutParams(params);
            }
            catch (Exception e) {
                // An exception for any key, for example when it is not in the current view tree,
                // stops the loop and leaves the remaining keys as they are.
                break;
            }
        }
    }

    // Restores the nineteen main-record fields to fixed defaults and rebuilds output. The four
    // quick fields are not reset; qf_output is only re-joined from their current values.
    private void setInitialState() {
        mems = "#000000"; funcs = "#000000"; nums = "#000000"; ops = "#000000"; clrs = "#000000";
        bkts = "#000000"; hex = "#000000"; unks = "#000000"; cmpx = "#000000"; outback = "#000000";
        outbord = "#FFFFFF"; butbord = "#111D2E"; outtext1 = "#FFFFFF"; outtext2 = "#FF0000";
        buttext1 = "#FFFFFF"; buttext2 = "#FFFF00"; margins = "1"; corners = "1"; orientation = "0";
        output = mems+"|"+funcs+"|"+nums+"|"+ops+"|"+clrs+"|"+bkts+"|"+hex+"|"+unks+"|"+cmpx
                +"|"+outback+"|"+outbord+"|"+butbord+"|"+outtext1+"|"+outtext2+"|"+buttext1+"|"+
                buttext2+"|"+margins+"|"+corners+"|"+orientation;
        qf_output = headers+"|"+inputs+"|"+answers+"|"+edits;
    }

    // Show long toast using alternative method
    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    private void showLongToast(String text) {
        // Shows text as HTML in a custom view at the top of the screen. It tries a Snackbar first,
        // and an IllegalStateException anywhere in that setup falls back to a custom Toast.
        try {
            // While an earlier snackbar is still pending (the field is non-null) the call shows
            // nothing new; the field is cleared 3.5 s after that snackbar appears.
            if (toast_snackBar == null) {
                LinearLayout linearLayout = findViewById(R.id.total_linear_layout);
                // 3500 is passed as a custom duration in milliseconds and matches the delay that
                // hides the view below.
                toast_snackBar = Snackbar.make(linearLayout, "", 3500);
                // Get custom view for Snackbar
                ViewGroup viewGroup = findViewById(R.id.tTotalPage);
                LayoutInflater inflater = getLayoutInflater();
                final View child = inflater.inflate(R.layout.toaster, viewGroup);
                // Get Snackbar view e.g - For this Snackbar
                final View snackBarView = toast_snackBar.getView();
                // Hide snackBarView until onShown() callback is called
                snackBarView.setVisibility(View.INVISIBLE); snackBarView.setBackgroundColor(
                    Color.TRANSPARENT);
                Snackbar.SnackbarLayout snackBarLayout = (Snackbar.SnackbarLayout)
                        toast_snackBar.getView();
                snackBarLayout.setPadding(0, 0, 0, 0);
                TextView textMsg = child.findViewById(R.id.toasttext);
                // Html.fromHtml(String, int) needs API 24 and above
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    textMsg.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                }
                else {
                    textMsg.setText(Html.fromHtml(text));
                }
                // Add the custom view
                snackBarLayout.addView(child, 0);
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) snackBarView.getLayoutParams();
                // The layout parameters are cast to FrameLayout's, which assumes the bar's parent
                // is a FrameLayout, and move the bar from the bottom to the top center.
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                snackBarView.setLayoutParams(params);
                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        snackBarView.setVisibility(View.VISIBLE);
                        // Hides the view again 3500 ms after it appears and clears toast_snackBar,
                        // which allows the next showLongToast call to build a new bar.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                snackBarView.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500L);
                    }
                });
                toast_snackBar.show();  // bring up the snack bar
                return;
            }
        }
        catch (IllegalStateException e) {
            // Fallback path: inflates toaster1 into a Toast with a long duration, cancelling any
            // toast still showing so messages do not queue.
            LayoutInflater inflater = getLayoutInflater();
            ViewGroup viewGroup = findViewById(R.id.toast_container);
            View inflated_view = inflater.inflate(R.layout.toaster1, viewGroup);
            TextView textMsg = inflated_view.findViewById(R.id.toasttext1);
            if (android.os.Build.VERSION.SDK_INT >= 24)
                textMsg.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            else textMsg.setText(Html.fromHtml(text));
            // Cancel the Toast that is currently shown.
            if (toast != null) { toast.cancel(); toast = null; }
            toast = new Toast(getApplicationContext());
            // Top gravity is set only below API level 30 (R); on newer levels this call is skipped
            // and the default position is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(inflated_view);
            toast.show();
        }
    }

    // Save application state
    private void writeInstanceState(Context context){
        // Save application state
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_FILE,
                Context.MODE_PRIVATE).edit();
            // Writes all 23 fields to the private state file with one synchronous commit(); the
            // keys match what readInstanceState reads.
            editor.putString("mems", mems); editor.putString("funcs", funcs);
            editor.putString("nums", nums); editor.putString("ops", ops);
            editor.putString("clrs", clrs); editor.putString("bkts", bkts);
            editor.putString("hex", hex); editor.putString("unks", unks);
            editor.putString("cmpx", cmpx); editor.putString("outback", outback);
            editor.putString("outbord", outbord); editor.putString("butbord", butbord);
            editor.putString("outtext1", outtext1); editor.putString("outtext2", outtext2);
            editor.putString("buttext1", buttext1); editor.putString("buttext2", buttext2);
            editor.putString("margins", margins); editor.putString("corners", corners);
            editor.putString("orientation", orientation); editor.putString("headers", headers);
            editor.putString("inputs", inputs); editor.putString("answers", answers);
            editor.putString("edits", edits); editor.commit(); // Save changes
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onStart() {
        // Rebuilds the whole screen on every start: restores the fields, reloads settings, applies
        // window flags, sets the layout and wires the spinner, swatches and radio groups. The
        // sizing and label methods need screensize, button and the headers, so they run last.
        super.onStart();
        // Read any saved application state (if possible).
        if(!readInstanceState(this)){
			// Defaults are restored only when the private file has no saved state; otherwise the
			// restored fields stand and the getPrefs call below returns before touching them.
			setInitialState();
		}
		// Restore preferences using default SharedPreferences object.
        getPrefs();
        // Hide the action bar
        try {
            // getActionBar returns the platform action bar, which can be absent under an AppCompat
            // theme; the null check and the empty catch keep startup going in that case.
            ActionBar ab = getActionBar();
            if (ab != null)
                ab.hide();
        }
        catch (Exception ignored) {}
        // Lock the screen to portrait, either way up, based on sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The full-screen and keep-screen-on flags are cleared as well as set, so a setting
        // switched off since the last start takes effect now.
        if (full_screen)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (screen_on)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The content view is set again on each start, so every view reference below is looked up
        // afresh and the earlier views are dropped.
        setContentView(R.layout.activity_color_picker);
        // screensize must be known before doChoice and the adapter views size themselves from it.
        screensize = getSize(); colorPicker = findViewById(R.id.colorPicker);
        reset = findViewById(R.id.reset_button); reset.setOnClickListener(btn1Listener);
        spin1 = findViewById(R.id.type_spinner); types = new String[3];
        types[0] = getString(R.string.pref_colors); types[1] = getString(R.string.
                hex_color)+" (#)"; types[2] = getString(R.string.hex_color)+" (rgb)";
        mAdapter1 = new CustomArrayAdapter<>(this, types);
        // A stored label restores its spinner position; an empty type keeps the default first
        // entry. doChoice runs in both cases so the matching pad is built at once.
        spin1.setAdapter(mAdapter1); int position = mAdapter1.getPosition(type);
        if (!type.isEmpty())
            spin1.setSelection(position); doChoice();
        // The spinner also reports its initial selection through this listener, so type and
        // type_position follow the shown entry, and doChoice may run again after the direct call
        // above.
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                type = types[pos]; type_position = pos; doChoice();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                showLongToast(getMyString(R.string.mystring95));
            }
        });
        // Swatch ids b0..b19 are stored at the same indexes that btn1Listener passes to
        // doChangeColor.
        button = new MyButton[20]; button[0] = findViewById(R.id.b0);
        button[1] = findViewById(R.id.b1); button[2] = findViewById(R.id.b2);
        button[3] = findViewById(R.id.b3); button[4] = findViewById(R.id.b4);
        button[5] = findViewById(R.id.b5); button[6] = findViewById(R.id.b6);
        button[7] = findViewById(R.id.b7); button[8] = findViewById(R.id.b8);
        button[9] = findViewById(R.id.b9); button[10] = findViewById(R.id.b10);
        button[11] = findViewById(R.id.b11); button[12] = findViewById(R.id.b12);
        button[13] = findViewById(R.id.b13); button[14] = findViewById(R.id.b14);
        button[15] = findViewById(R.id.b15); button[16] = findViewById(R.id.b16);
        button[17] = findViewById(R.id.b17); button[18] = findViewById(R.id.b18);
        button[19] = findViewById(R.id.b19);
        for (MyButton myButton : button) {
            myButton.setOnTouchListener(myOnTouchLister);
            myButton.setOnClickListener(btn1Listener);
        }
        // Each group is checked before its listener is attached, so restoring a saved choice does
        // not fire a rebuild during startup.
        radioGroup1 = findViewById(R.id.margins_radiogroup);
        switch (margins) {
            case "0": radioGroup1.check(R.id.size0); break;
            case "1": radioGroup1.check(R.id.size1); break;
            case "2": radioGroup1.check(R.id.size2); break;
            case "3": radioGroup1.check(R.id.size3); break;
        }
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any margin choice rebuilds both records and redraws the swatches; an id not in
                // the list leaves margins unchanged but still redraws.
                if (checkedId == R.id.size0) margins = "0";
                else if (checkedId == R.id.size1) margins = "1";
                else if (checkedId == R.id.size2) margins = "2";
                else if (checkedId == R.id.size3) margins = "3";
                output = mems+"|"+funcs+"|"+nums+"|"+ops+"|"+clrs+"|"+bkts+"|"+hex+"|"+unks+
                        "|"+cmpx+"|"+outback+"|"+outbord+"|"+butbord+"|"+outtext1+"|"+outtext2
                        +"|"+buttext1+"|"+buttext2+"|"+margins+"|"+corners+"|"+orientation;
                qf_output = headers+"|"+inputs+"|"+answers+"|"+edits; doCustomButtons();
            }
        });
        radioGroup2 = findViewById(R.id.corners_radiogroup);
        switch (corners) {
            case "0": radioGroup2.check(R.id.size4); break;
            case "1": radioGroup2.check(R.id.size5); break;
        }
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.size4) corners = "0";
                else if (checkedId == R.id.size5) corners = "1";
                output = mems+"|"+funcs+"|"+nums+"|"+ops+"|"+clrs+"|"+bkts+"|"+hex+"|"+unks+
                        "|"+cmpx+"|"+outback+"|"+outbord+"|"+butbord+"|"+outtext1+"|"+outtext2
                        +"|"+buttext1+"|"+buttext2+"|"+margins+"|"+corners+"|"+orientation;
                qf_output = headers+"|"+inputs+"|"+answers+"|"+edits; doCustomButtons();
            }
        });
        radioGroup3 = findViewById(R.id.orientation_radiogroup);
        // Orientation values "0" to "10" map in order to size6, size7, size8 and top0..top7; a
        // value outside that set leaves the group unchecked.
        switch (orientation) {
            case "0": radioGroup3.check(R.id.size6); break;
            case "1": radioGroup3.check(R.id.size7); break;
            case "2": radioGroup3.check(R.id.size8); break;
            case "3": radioGroup3.check(R.id.top0); break;
            case "4": radioGroup3.check(R.id.top1); break;
            case "5": radioGroup3.check(R.id.top2); break;
            case "6": radioGroup3.check(R.id.top3); break;
            case "7": radioGroup3.check(R.id.top4); break;
            case "8": radioGroup3.check(R.id.top5); break;
            case "9": radioGroup3.check(R.id.top6); break;
            case "10": radioGroup3.check(R.id.top7); break;
        }
        radioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.size6) orientation = "0";
                else if (checkedId == R.id.size7) orientation = "1";
                else if (checkedId == R.id.size8) orientation = "2";
                else if (checkedId == R.id.top0) orientation = "3";
                else if (checkedId == R.id.top1) orientation = "4";
                else if (checkedId == R.id.top2) orientation = "5";
                else if (checkedId == R.id.top3) orientation = "6";
                else if (checkedId == R.id.top4) orientation = "7";
                else if (checkedId == R.id.top5) orientation = "8";
                else if (checkedId == R.id.top6) orientation = "9";
                else if (checkedId == R.id.top7) orientation = "10";
                output = mems+"|"+funcs+"|"+nums+"|"+ops+"|"+clrs+"|"+bkts+"|"+hex+"|"+unks+
                        "|"+cmpx+"|"+outback+"|"+outbord+"|"+butbord+"|"+outtext1+"|"+outtext2
                        +"|"+buttext1+"|"+buttext2+"|"+margins+"|"+corners+"|"+orientation;
                qf_output = headers+"|"+inputs+"|"+answers+"|"+edits; doCustomButtons();
            }
        });
        mainheader = findViewById(R.id.mainheader);
        // For French locales the main header gets the mystring84 HTML text, centered.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
            mainheader.setText(Html.fromHtml(getString(R.string.mystring84)));
            mainheader.setGravity(Gravity.CENTER);
        }
        radioheader1 = findViewById(R.id.radioheader1); radioheader2 =
                findViewById(R.id.radioheader2); radioheader3 =
                findViewById(R.id.radioheader3);
        // Sizes go first, then labels; the backgrounds wait for the layout pass below.
        doSetOthersSize(); doSetButtonSize(); doSetOthersTextSize();
        doSetButtonTexts(); final LinearLayout test = findViewById(R.id.
                total_linear_layout);
        // doCustomButtons runs once after the view tree's first global layout and then removes the
        // listener, so later layout passes do not rebuild the backgrounds again.
        test.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                doCustomButtons(); test.getViewTreeObserver().
                        removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loads the roboto font and the vb helper once per activity instance; the adapter views
        // and hex keys use the font.
        super.onCreate(savedInstanceState); roboto = ResourcesCompat.getFont
                (this, R.font.roboto);
        vb = new Vibration(this); context = this;
        // origin comes from the intent's data string and decides which record Back saves and which
        // layouts doCustomButtons shows.
        Intent intent = getIntent(); origin = intent.getDataString();
        // First getPrefs call: reads both records from default preferences and writes them to the
        // private file before onStart reads it.
        getPrefs();
    }

    @Override
    protected void onDestroy() {
        // If the click sound was enabled, releases any player and puts the music volume back if it
        // was raised.
        super.onDestroy();
        if (click) {
            if (mp != null) {
                mp.release(); mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    // This is called when user switches between apps(programs),pressing the home button,
    // or minimizes the app, and also when the phone is rotated.
    @Override
    protected void onPause() {
        // Leaving the screen releases the player, restores the music volume that the click sound
        // raised, and saves every field so that the next onStart resumes the same edits.
        super.onPause();
        if (click) {
            if (mp != null) {
                mp.release(); mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
        // This saves to the private file only; the preference records change only when Back is
        // released.
        writeInstanceState(this);
    }

    @Override
    protected void onResume() {
        // Picks up settings that may have changed while the activity was paused; the records_read
        // guard in getPrefs keeps the color fields as they are.
        super.onResume();
        // Used to update variables that may have changed.
        getPrefs();
    }

    @Override
    protected void onStop() {
        // Dismisses any pending snackbar or toast so neither outlives the visible screen; clearing
        // toast_snackBar lets the next message build a new bar.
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

    // Spinner adapter that inflates spinner_item for both the closed view and the drop-down rows,
    // applying the roboto font and sizes based on screensize.
    class CustomArrayAdapter<T> extends ArrayAdapter<T> {

        public CustomArrayAdapter(Context context, T[] objects) {
            super(context, R.layout.spinner_item, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The drop-down rows reuse getView's spinner_item layout rather than a separate
            // drop-down layout, then add a dark grey background.
            View v = super.getView(position, convertView, parent);
            TextView tv = v.findViewById(R.id.drop_down_item);
            tv.setTypeface(roboto);
            tv.setBackgroundColor(getResources().getColor(R.color.dark_grey));
            float scale = getResources().getDisplayMetrics().density;
            switch (screensize) {
                case 1:
                    // Minimum heights are dp rounded to pixels, e.g. 20 dp at density 2.0 gives
                    // (int) 40.5 = 40 px; screensize 0 matches no case and keeps the layout sizes.
                    tv.setMinHeight((int) (20 * scale + 0.5f));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    break;
                case 2:
                case 3:
                case 4:
                    tv.setMinHeight((int) (30 * scale + 0.5f));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    break;
                case 5:
                case 6:
                    tv.setMinHeight((int) (50 * scale + 0.5f));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    break;
            }
            return v;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            TextView tv = v.findViewById(R.id.drop_down_item);
            tv.setTypeface(roboto);
            // The closed spinner centers its label; the drop-down rows keep the layout's own
            // gravity.
            tv.setGravity(Gravity.CENTER);
            float scale = getResources().getDisplayMetrics().density;
            switch (screensize) {
                case 1:
                    tv.setMinHeight((int) (20 * scale + 0.5f));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    break;
                case 2:
                case 3:
                case 4:
                    tv.setMinHeight((int) (30 * scale + 0.5f));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    break;
                case 5:
                case 6:
                    tv.setMinHeight((int) (50 * scale + 0.5f));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    break;
            }
            return v;
        }

    }

}
