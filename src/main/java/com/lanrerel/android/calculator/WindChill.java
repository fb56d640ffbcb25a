/*
 * An activity that reads a temperature and a wind speed from its own keypad, checks each against a
 * permitted range, converts both to Celsius and to the speed unit at spinner index 0, and shows
 * the wind chill index in three temperature units together with a frostbite line. Entry runs in
 * two stages guarded by temp_made and speed_made: digits, the decimal mark, the sign and backspace
 * act on whichever value is still open, and each EXE press closes one stage. The typed strings,
 * the stage flags, the result HTML and both spinner positions are stored in a private
 * SharedPreferences file in onPause and read back in onStart and onResume. Views are looked up and
 * sized in onStart, with button styling put off until the first global layout. Preferences drive
 * the theme, sizes, vibration and a click sound that raises the music stream volume for a while.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import java.math.RoundingMode;
import java.util.Objects;

@SuppressLint({"ClickableViewAccessibility", "RtlHardcoded", "ApplySharedPref"})
public class WindChill extends AppCompatActivity {
    // Name of the private SharedPreferences file shared by writeInstanceState and
    // readInstanceState; the keys inside are the field names, such as temp, speed and wci.
    public static final String PREFERENCES_FILE = "WindChillPrefs";
    // Top of the 0 to 100 click volume scale used by the logarithmic gain in the touch listener.
    private static final int MAX_VOLUME = 100;
    private final View.OnTouchListener myOnTouchLister;
    final String instructions;
    // Index 0 shows the temperature, 1 the wind speed and 2 the result; onStart binds them to the
    // views input2, input1 and input3 in that order.
    TextView[] inputs = new TextView[3];
    // Headings filled in onStart: index 0 from the windspeed string, 1 from temp and 2 from
    // windchill.
    TextView[] titles = new TextView[3];
    TextView header;
    // Fifteen keypad buttons created in onStart: digits 0 to 9 at their own index, then the
    // decimal mark, sign, all clear, backspace and EXE at 10 to 14.
    Button[] button;
    Spinner[] spinners = new Spinner[2];
    WebView wv;
    Typeface roboto;
    // Background and text colors put into the help WebView page; doLayout replaces both from the
    // current theme before the page is loaded.
    String background_color = "#373737";
    String text_color = "#FFFFFF";
    // Selected spinner indexes, read when EXE is pressed: temps_position by doCheckTemperature,
    // getTemperature and the result layout, speeds_position by doCheckWindSpeed and getWindSpeed.
    int temps_position = 0;
    int speeds_position = 0;
    String[] temps;
    String[] speeds;
    // Raw typed values, always stored with '.' as the decimal mark so Double.parseDouble can read
    // them; wci holds the finished result HTML.
    String temp = "";
    String speed = "";
    String wci = "";
    // temp_made is set once EXE accepts the temperature, and speed_made once it accepts the speed
    // and shows the result; only doAllclear and a fresh initial state clear them.
    boolean temp_made = false;
    boolean speed_made = false;
    // Decimal mark used for display: either '.' or the comma resource when CheckForComma reports a
    // comma.
    String point = ".";
    // Size class from Screensize, forced to 2 on small screens; it selects text sizes and heights,
    // and a value with no matching case keeps the layout defaults.
    int screensize = 0;
    // Theme number: values above 20 take the MonoThemes path, 18 is forced for custom layouts, and
    // lower values use StandardThemes.
    int design = 19;
    int decimals = 4;
    int vibration = 3;
    boolean screen_on = false;
    boolean full_screen = false;
    boolean vibration_mode = true;
    boolean vibrate_after = false;
    boolean threed = true;
    boolean decimal_mark = false;
    boolean buttons_bold = false;
    boolean directback = false;
    boolean custom_colors = false;
    boolean mono_borders = true;
    boolean pressed_color = true;
    boolean black_background = false;
    // Set true in onPause and stored, then cleared again in onResume.
    boolean paused = false;
    // Current and last stored value of the prefs_list17 preference; when they differ in onStart,
    // the activity restarts itself.
    String include_more_calcs = "";
    String previous_include_more_calcs = "";
    // Result extras for the caller: onCreate adds back_key notback, and onBackKeyPressed or
    // onActivityResult adds source before finishing.
    Bundle bundle = new Bundle();
    // Value of the from extra in the launching intent; empty means no toolbar, drawer or back
    // menu, and sci marks a direct launch.
    String sourcepoint = "";
    boolean actionbar = true;
    // At most one custom Snackbar message exists at a time; showLongToast shows nothing new until
    // this field is null again.
    Snackbar toast_snackBar;
    private Toast toast = null;
    boolean menu_alphabetic_sorting = false;
    boolean custom_layout = false;
    // Custom layout fields split from the cc_def preference on '|'; doLayout reads indexes 14 and
    // 16, and setUpNavigation reads index 11.
    String[] layout_values;
    // Four colors split from qfcc_def when custom colors are on; index 1 becomes the input field
    // background.
    String[] thecustom_colors;
    boolean custom_mono = false;
    private DrawerLayout mDrawerLayout;
    protected ArrayAdapter<CharSequence> mAdapter1;
    protected ArrayAdapter<CharSequence> mAdapter2;
    NavigationView mNavigationView;
    Vibration vb;
    // Click sound preference; when true the touch listener plays R.raw.click, and onPause and
    // onDestroy put back the music volume.
    boolean click = false;
    MediaPlayer mp;
    private Context context;
    AudioManager mAudioManager;
    // userVolume keeps the music stream volume from before it was raised to maximum; soundVolume
    // is the 0 to 100 click loudness from prefs_list25.
    int userVolume, soundVolume = 50;
    // userVolumeChanged records that the volume was raised and must be put back; was_clicked lets
    // only the first ACTION_DOWN of a press give feedback.
    boolean userVolumeChanged = false, was_clicked = false;

    {
        // HTML template for the help WebView: doDisplayWebInfo replaces XXX with the body text,
        // WWW with the text color and ZZZ with the background color.
        instructions = "<html><head><LINK href=\"file:///android_asset/css/myStyle2.css\" type=\"text/css\" rel=\"stylesheet\"/><style>body{color: WWW; background-color: ZZZ;}</style></head><body>XXX</body></html>";

        // Touch listener shared by every keypad button; it gives press feedback before the click
        // handler runs.
        myOnTouchLister = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // was_clicked blocks repeated feedback until ACTION_UP clears it, so one press
                    // gives one vibration and one click.
                    if (!was_clicked) {
                        was_clicked = true;
                        // With vibrate_after off, vibration starts on touch down and is cancelled
                        // on touch up; with it on, the click listener vibrates after the action
                        // instead.
                        if (vibration_mode && !vibrate_after) {
                            vb.doSetVibration(vibration);
                        }
                        if (click) {
                            if (mAudioManager == null) {
                                mAudioManager = (AudioManager) context
                                        .getSystemService(AUDIO_SERVICE);
                            }
                            // While music is playing the volume is left alone. Otherwise the
                            // current music volume is saved once and the stream is set to its
                            // maximum so the click can be heard; onPause or onDestroy puts the
                            // saved volume back.
                            if (!mAudioManager.isMusicActive()) {
                                if (!userVolumeChanged) {
                                    userVolume = mAudioManager
                                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                            mAudioManager.getStreamMaxVolume(
                                                    AudioManager.STREAM_MUSIC), 0);
                                    userVolumeChanged = true;
                                }
                            }
                            // Any earlier player is stopped, reset and released before a new one
                            // is created, so at most one MediaPlayer is held.
                            if (mp != null) {
                                if (mp.isPlaying()) {
                                    mp.stop();
                                }
                                mp.reset();
                                mp.release();
                                mp = null;
                            }
                            mp = MediaPlayer.create(context, R.raw.click);
                            // Maps the 0 to 100 setting onto a logarithmic gain: soundVolume 50
                            // gives 1 − ln 50 / ln 100 ≈ 0.15, 90 gives 1 − ln 10 / ln 100 = 0.5,
                            // and 0 gives 0.
                            float log = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
                            mp.setVolume(log, log);
                            mp.start();
                        }
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    was_clicked = false;
                    if (vibration_mode && !vibrate_after) {
                        vb.doCancelVibration();
                    }
                }
                // Returning false leaves the event unconsumed, so the button still reports its
                // click to btn1Listener.
                return false;
            }
        };

        // Click handler shared by all buttons; it dispatches on the view id to the digit, decimal
        // mark, sign, all clear, backspace and EXE actions.
        btn1Listener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (view.getId() == R.id.b0) {
                    doNumber(0);
                } else if (view.getId() == R.id.b1) {
                    doNumber(1);
                } else if (view.getId() == R.id.b2) {
                    doNumber(2);
                } else if (view.getId() == R.id.b3) {
                    doNumber(3);
                } else if (view.getId() == R.id.b4) {
                    doNumber(4);
                } else if (view.getId() == R.id.b5) {
                    doNumber(5);
                } else if (view.getId() == R.id.b6) {
                    doNumber(6);
                } else if (view.getId() == R.id.b7) {
                    doNumber(7);
                } else if (view.getId() == R.id.b8) {
                    doNumber(8);
                } else if (view.getId() == R.id.b9) {
                    doNumber(9);
                } else if (view.getId() == R.id.b_period) {
                    doDecimalPoint();
                } else if (view.getId() == R.id.b_plusminus) {
                    doMinus();
                } else if (view.getId() == R.id.b_allclear) {
                    doAllclear();
                } else if (view.getId() == R.id.b_clear) {
                    doClear();
                } else if (view.getId() == R.id.b_EXE) {
                    doEXE();
                }
                // With vibrate_after set, vibration comes after the action rather than on touch
                // down; any exception from the vibration call is swallowed.
                if (vibration_mode && vibrate_after) {
                    try {
                        vb.doSetVibration(vibration);
                    } catch (Exception ignored) {
                    }
                }
            }
        };
    }

    // Assigned in the instance initializer above, a plain assignment Java accepts before the
    // declaration; doLayout attaches it to every button.
    private final View.OnClickListener btn1Listener;

    // Goes back to the first stage: clears both values and flags, shows the enter prompt in the
    // temperature field and empties the speed and result fields. The unit spinners keep their
    // positions.
    private void doAllclear() {
        temp_made = speed_made = false;
        temp = speed = "";
        // Html.fromHtml with FROM_HTML_MODE_LEGACY exists from API 24, and older devices use the
        // one-argument form; the same split appears wherever HTML is shown.
        if (Build.VERSION.SDK_INT >= 24) {
            inputs[0].setText(Html.fromHtml(getString(R.string.enter_value), Html.FROM_HTML_MODE_LEGACY));
        } else {
            inputs[0].setText(Html.fromHtml(getString(R.string.enter_value)));
        }
        inputs[1].setText("");
        inputs[2].setText("");
    }

    // Restarts this activity from its own intent, with transitions suppressed before and after, so
    // a changed preference takes effect on a fresh instance.
    private void doMakeNewActivity() {
        final Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    // Only the temperature can be negative. The sign is prepended once while the temperature is
    // still open and goes away only by backspacing through the whole string or clearing. On an
    // empty entry it leaves just '-', which doEXE treats as no value.
    private void doMinus() {
        if (!temp_made) {
            if (!temp.contains("-")) {
                temp = "-" + temp;
                inputs[0].setText(temp);
            }
        }
    }

    // Appends a digit to whichever value is open: the temperature before the first EXE, the speed
    // after it, and nothing once both are accepted.
    private void doNumber(int number) {
        String input;
        if (!temp_made) {
            // The substring starts at the dot, so its length is the dot plus the decimals; for
            // '1.2345' it is 5 and further digits are ignored, which caps input at four decimals.
            if ((temp).contains(".")) {
                String temp_minus = temp.substring((temp).indexOf("."));
                if (temp_minus.length() > 4) {
                    return;
                }
            }
            // A lone '0' refuses a second 0, while any other digit is appended, so '0' followed by
            // 5 gives '05'.
            if ((temp).equals("0")) {
                if (number == 0) {
                    return;
                }
            }
            input = temp + number;
            temp = input;
            inputs[0].setText(temp);
        } else {
            // The speed follows the same four-decimal and leading-zero rules; once speed_made is
            // set, digits do nothing.
            if (!speed_made) {
                if ((speed).contains(".")) {
                    String speed_minus = speed.substring((speed).indexOf("."));
                    if (speed_minus.length() > 4) {
                        return;
                    }
                }
                if ((speed).equals("0")) {
                    if (number == 0) {
                        return;
                    }
                }
                input = speed + number;
                speed = input;
                inputs[1].setText(speed);
            }
        }
    }

    // Backspace removes the last character of the open value and shows the enter prompt again when
    // that empties it; an accepted temperature can no longer be edited this way.
    private void doClear() {
        if ((!temp_made) && (!temp.isEmpty())) {
            temp = temp.substring(0, temp.length() - 1);
            if (!temp.isEmpty()) {
                inputs[0].setText(temp);
            } else {
                if (Build.VERSION.SDK_INT < 24) {
                    inputs[0].setText(Html.fromHtml(getString(R.string.enter_value)));
                } else {
                    inputs[0]
                            .setText(Html.fromHtml(getString(R.string.enter_value), Html.FROM_HTML_MODE_LEGACY));
                }
            }
        } else if ((temp_made) && (!speed_made) && (!speed.isEmpty())) {
            speed = speed.substring(0, speed.length() - 1);
            if (!speed.isEmpty()) {
                inputs[1].setText(speed);
            } else {
                if (Build.VERSION.SDK_INT < 24) {
                    inputs[1].setText(Html.fromHtml(getString(R.string.enter_value)));
                } else {
                    inputs[1]
                            .setText(Html.fromHtml(getString(R.string.enter_value), Html.FROM_HTML_MODE_LEGACY));
                }
            }
        }
    }

    // Returns true and shows a message when the temperature lies outside the range for the
    // selected unit, which stops doEXE. Limits are −50 to 50 °F at index 1, 223.15 to 283.15 K at
    // index 2, and −50 to 10 °C otherwise; both ends are allowed.
    private boolean doCheckTemperature(String result) {
        switch (temps_position) {
            case 1:
                if (Double.parseDouble(result) < -50) {
                    showLongToast(getString(R.string.too_low).replace("XX", "-50°F"));
                    return true;
                } else if (Double.parseDouble(result) > 50) {
                    showLongToast(getString(R.string.too_high).replace("XX", "50°F"));
                    return true;
                }
                break;
            case 2:
                if (Double.parseDouble(result) < 223.15) {
                    showLongToast(getString(R.string.too_low).replace("XX", "223.15K"));
                    return true;
                } else if (Double.parseDouble(result) > 283.15) {
                    showLongToast(getString(R.string.too_high).replace("XX", "283.15K"));
                    return true;
                }
                break;
            default:
                if (Double.parseDouble(result) < -50) {
                    showLongToast(getString(R.string.too_low).replace("XX", "-50°C"));
                    return true;
                } else if (Double.parseDouble(result) > 10) {
                    showLongToast(getString(R.string.too_high).replace("XX", "10°C"));
                    return true;
                }
                break;
        }
        return false;
    }

    // Same range check for the wind speed. Each lower limit is about 4.8 in the index 0 unit after
    // getWindSpeed scales it, for example 1.33 × 3.6 ≈ 4.8 and 2.6 × 1.852 ≈ 4.8, and the upper
    // limits sit near 177 the same way (49.17 × 3.6 ≈ 177). The message names the unit from speeds
    // at the matching index.
    private boolean doCheckWindSpeed(String result) {
        switch (speeds_position) {
            case 1:
                if (Double.parseDouble(result) < 1.33) {
                    showLongToast(getString(R.string.too_low_speed).replace("XX", "1.33 " + speeds[1]));
                    return true;
                } else if (Double.parseDouble(result) > 49.17) {
                    showLongToast(getString(R.string.too_high_speed).replace("XX", "49.17 " + speeds[1]));
                    return true;
                }
                break;
            case 2:
                if (Double.parseDouble(result) < 3.0) {
                    showLongToast(getString(R.string.too_low_speed).replace("XX", "3.0 " + speeds[2]));
                    return true;
                } else if (Double.parseDouble(result) > 110) {
                    showLongToast(getString(R.string.too_high_speed).replace("XX", "110 " + speeds[2]));
                    return true;
                }
                break;
            case 3:
                if (Double.parseDouble(result) < 2.6) {
                    showLongToast(getString(R.string.too_low_speed).replace("XX", "2.6 " + speeds[3]));
                    return true;
                } else if (Double.parseDouble(result) > 95) {
                    showLongToast(getString(R.string.too_high_speed).replace("XX", "95 " + speeds[3]));
                    return true;
                }
                break;
            default:
                if (Double.parseDouble(result) < 4.8) {
                    showLongToast(getString(R.string.too_low_speed).replace("XX", "4.8 " + speeds[0]));
                    return true;
                } else if (Double.parseDouble(result) > 177) {
                    showLongToast(getString(R.string.too_high_speed).replace("XX", "177 " + speeds[0]));
                    return true;
                }
                break;
        }
        return false;
    }

    // Each press closes one stage. The first validates the temperature and moves the prompt to the
    // speed field; the second validates the speed, computes the index and writes the result; later
    // presses do nothing until all clear.
    private void doEXE() {
        if (!temp_made) {
            // A trailing dot is dropped, so '12.' is stored as '12' before the range check parses
            // it.
            if ((!temp.isEmpty()) && (temp).endsWith(".")) {
                temp = temp.substring(0, temp.length() - 1);
                inputs[0].setText(temp);
            }
            // '-0' becomes '0', and a lone '-' counts as no entry, so nothing advances.
            if (temp.equals("-0")) {
                temp = "0";
                inputs[0].setText(temp);
            }
            if (!temp.isEmpty()) {
                if (!(temp).equals("-")) {
                    // An out-of-range value leaves temp_made false, so the user can still correct
                    // it with backspace.
                    if (doCheckTemperature(temp)) {
                        return;
                    }
                    temp_made = true;
                    if (Build.VERSION.SDK_INT >= 24) {
                        inputs[1].setText(Html.fromHtml(getString(R.string.enter_value), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        inputs[1].setText(Html.fromHtml(getString(R.string.enter_value)));
                    }
                }
            }
        } else if (!speed_made) {
            // The speed gets the same trailing-dot trim, and an out-of-range speed leaves
            // speed_made false.
            if ((!speed.isEmpty()) && speed.endsWith(".")) {
                speed = speed.substring(0, speed.length() - 1);
                inputs[1].setText(speed);
            }
            if (!speed.isEmpty()) {
                if (doCheckWindSpeed(speed)) {
                    return;
                }
                speed_made = true;

                // Both inputs are converted to Celsius and to the index 0 speed unit before the
                // formula; for example, 14 at temperature index 1 gives (14 − 32) / 9 × 5 = −10.
                double mytemp = getTemperature(temp);
                double wind = getWindSpeed(speed);
                double compute = getWindChillIndex(mytemp, wind);

                StringBuilder sb = new StringBuilder();

                // The first figure is in the unit chosen on the temperature spinner, and the other
                // two follow in brackets, each rounded to one place. With an index of −32.57 and
                // index 0 selected, the text reads −32.6, then −26.6 and 240.6, with symbols taken
                // from temps.
                switch (temps_position) {
                    case 1:
                        sb.append("T<sub><small>wc</small></sub> = ").append(
                                round((compute * 9.0 / 5.0) + 32.0, 1)).append(temps[1])
                                .append(" (").append(round(compute, 1)).append(temps[0])
                                .append(" ").append(getString(R.string.or)).append(" ").append(
                                        round(compute + 273.15, 1)).append(temps[2]).append(")");
                        break;
                    case 2:
                        sb.append("T<sub><small>wc</small></sub> = ").append(round(compute + 273.15, 1))
                                .append(temps[2]).append(" (").append(round(compute, 1)).append(
                                temps[0]).append(" ").append(getString(R.string.or)).append(" ")
                                .append(round((compute * 9.0 / 5.0) + 32.0, 1)).append(temps[1])
                                .append(")");
                        break;
                    default:
                        sb.append("T<sub><small>wc</small></sub> = ").append(round(compute, 1)).append(
                                temps[0]).append(" (").append(round((compute * 9.0 / 5.0) + 32.0,
                                1)).append(temps[1]).append(" ").append(getString(R.string.or))
                                .append(" ").append(round(compute + 273.15, 1)).append(temps[2])
                                .append(")");
                        break;
                }

                String frostbite_time;

                // A frostbite time is computed only when the Celsius temperature is at or below 0;
                // warmer air always gets the no-frostbite line.
                if (mytemp <= 0) {
                    String frostbite;

                    // For temperature index 1 together with speed index 2, the raw typed values go
                    // to the F branch of getFrostbiteTime, which converts them itself; every other
                    // pair passes the already converted Celsius and speed values.
                    if ((temps_position == 1) && (speeds_position == 2)) {
                        frostbite = "F";
                        mytemp = Double.parseDouble(temp);
                        wind = Double.parseDouble(speed);
                    } else {
                        frostbite = "C";
                    }

                    int frostbite_int = getFrostbiteTime(frostbite, mytemp, wind);

                    // 10000 is the marker getFrostbiteTime returns when its power term is not a
                    // number. A positive time fills XX in frostbite_after, and zero or a negative
                    // value shows frostbite_almost.
                    if (frostbite_int != 10000) {
                        sb.append("<br />").append(
                                frostbite_int > 0 ? getString(R.string.frostbite_after).replace(
                                        "XX", Integer.toString(frostbite_int)) :
                                        getString(R.string.frostbite_almost));
                    } else {
                        sb.append("<br />").append(getString(R.string.frostbite_none));
                    }
                } else {
                    sb.append("<br />").append(getString(R.string.frostbite_none));
                }

                frostbite_time = sb.toString();

                // Keeping the HTML in wci lets onResume show the result again after the activity
                // comes back.
                wci = frostbite_time;

                // Every dot in the assembled HTML, including any in the resource strings, is
                // replaced by the current decimal mark for display; the stored wci keeps its dots.
                if (Build.VERSION.SDK_INT < 24) {
                    inputs[2].setText(Html.fromHtml(frostbite_time.replaceAll("\\.", point)));

                } else {
                    inputs[2].setText(Html.fromHtml(frostbite_time.replaceAll("\\.", point),
                            Html.FROM_HTML_MODE_LEGACY));
                }
            }
        }
    }

    // Converts the typed temperature to Celsius: index 1 by (t − 32) / 9 × 5, index 2 by
    // subtracting 273.15, and any other index as typed.
    private double getTemperature(String temp) {

        double t;

        switch (temps_position) {
            case 1:
                t = (Double.parseDouble(temp) - 32) / 9 * 5;
                break;
            case 2:
                t = Double.parseDouble(temp) - 273.15;
                break;
            default:
                t = Double.parseDouble(temp);
                break;
        }
        return t;
    }

    // Scales the typed speed into the unit of spinner index 0: index 1 by 3.6, index 2 by 1.60934,
    // index 3 by 1.852, and any other index unchanged; 10 at index 1 gives 36.
    private double getWindSpeed(String speed) {

        double s;

        switch (speeds_position) {
            case 1:
                s = Double.parseDouble(speed) * 3.6;
                break;
            case 2:
                s = Double.parseDouble(speed) * 1.60934;
                break;
            case 3:
                s = Double.parseDouble(speed) * 1.852;
                break;
            default:
                s = Double.parseDouble(speed);
                break;
        }
        return s;
    }

    // Wind chill index formula for a Celsius temperature and a speed in the index 0 unit. For −20
    // and 30: 30^0.16 ≈ 1.7233, giving 13.12 − 12.43 − 19.59 − 13.67 ≈ −32.57.
    private double getWindChillIndex(double temp, double wind) {
        return 13.12 + 0.6215 * temp - 11.37 * Math.pow(wind, 0.16) + 0.3965 * temp * Math.pow(wind,
                0.16);
    }

    // Returns a whole number from the frostbite expression, or 10000 when it cannot be evaluated.
    // With unit C, temp −20 and wind 30: −24.5 × (30 × 0.667 + 4.8) + 2111 ≈ 1503.2, times
    // 15.2^−1.668 ≈ 0.01068, gives about 16.06, returned as 16.
    private int getFrostbiteTime(String unit, double temp, double wind) {
        double min = 0;

        // above -4.8°C the power term is NaN, which is reported as 10000 (no frostbite time)

        if (unit.equals("F")) {

            // The F branch first turns the temperature into Celsius with (temp − 32) × 5 / 9 and
            // scales the speed by 8 / 5, then applies the same expression; for 0 °F the base is
            // −4.8 + 17.78 ≈ 12.98.
            min = ((-24.5 * ((8.0 * wind / 5.0 * 0.667) + 4.8)) + 2111) * Math.pow(
                    (-4.8 - ((temp - 32) * 5 / 9)), -1.668);

            if (Double.isNaN(min)) {
                return 10000;
            }
        } else
        if (unit.equals("C")) {

            // Here temp must already be Celsius and wind already in the index 0 unit, because
            // doEXE passes the converted values on this path.
            min = ((-24.5 * ((wind * 0.667) + 4.8)) + 2111) * Math.pow((-4.8 - temp), -1.668);

            if (Double.isNaN(min)) {
                return 10000;
            }
        }
        // Math.round rounds to the nearest whole value, with halves going up, and the cast narrows
        // it to int; if neither unit matches, min stays 0 and 0 is returned.
        return (int) Math.round(min);
    }

    // Rounds half up on the exact binary value of the double, so −32.57 to one place gives −32.6.
    // The double result is printed by StringBuilder in Java's default form, so a whole number such
    // as 5 appears as 5.0.
    private double round(double value, int places) {

        BigDecimal bd = new BigDecimal(value);

        bd = bd.setScale(places, RoundingMode.HALF_UP);

        bd = bd.stripTrailingZeros();

        return bd.doubleValue();
    }

    // Adds the decimal mark to the open value at most once, padding an empty entry to '0.' and a
    // lone sign to '-0.'. The speed cannot be negative, so only emptiness is checked there.
    private void doDecimalPoint() {

        if (!temp_made) {
            if (!temp.contains(".")) {
                if (temp.isEmpty() || temp.equals("-")) {
                    temp = temp + "0" + ".";
                } else {
                    temp = temp + ".";
                }
                inputs[0].setText(temp);
            }
        } else {
            if (!speed_made) {
                if (!speed.contains(".")) {
                    if (speed.isEmpty()) {
                        speed = "0" + ".";
                    } else {
                        speed = speed + ".";
                    }
                    inputs[1].setText(speed);
                }
            }
        }
    }

    // Splits the stored custom layout string on '|' and lets CustomMono decide from those fields
    // whether the custom theme is drawn in the mono style.
    private void doCustom_Layout_Values(String customLayoutValues) {

        layout_values = customLayoutValues.split("\\|");

        custom_mono = CustomMono.doCustomMono(layout_values);

    }

    // Applies theme, sizes and listeners to the buttons and fields. onStart runs it once, on the
    // first global layout of the test container, so every view exists and has layout params.
    private void doLayout() {

        // In a comma locale, the decimal button shows the comma resource and point is set so
        // results are shown with it.
        if (CheckForComma.isComma(this)) {

            point = getString(R.string.comma);

            button[10].setText(getString(R.string.comma));
        } else {
            point = ".";
        }

        // Button margins in dp are 3 for designs above 17, custom field 16 for design 18 (1 with
        // the default cc_def string), and 0 above 20; Utils.dpToPixels converts them to pixels.
        if (design > 17) {
            int margin = 3;

            if (design == 18) {
                margin = Integer.parseInt(layout_values[16]);
            } else if (design > 20) {
                margin = 0;
            }

            margin = Utils.dpToPixels(this, margin);

            for (Button aButton : button) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) aButton
                        .getLayoutParams();
                lp.setMargins(margin, margin, margin, margin);
                aButton.setLayoutParams(lp);
                aButton.setPadding(0, 0, 0, 0);
            }
        } else {
            for (Button aButton : button) {
                aButton.setPadding(0, 0, 0, 0);
            }
        }

        final float scale = getResources().getDisplayMetrics().density;

        // Every button gets the thin font, both shared listeners, and a text size by screensize:
        // 17 dp at 2, 20 at 3 and 4, 25 at 5, 35 at 6, and 15 otherwise.
        for (Button aButton : button) {

            aButton.setTypeface(roboto);

            aButton.setOnTouchListener(myOnTouchLister);

            aButton.setOnClickListener(btn1Listener);

            switch (screensize) {
                case 2:
                    aButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    break;
                case 3:
                case 4:
                    aButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    break;
                case 5:
                    aButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    break;
                case 6:
                    aButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    break;
                default:
                    aButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    break;
            }

            // The height is the text size × 1.8 × display density, floored; at density 2 and
            // screensize 3 that is 2 × 20 × 1.8 = 72 pixels.
            aButton.getLayoutParams().height = (int) Math.floor(screensize == 2 || screensize == 3 || screensize == 4
                    ? scale * 20 * 1.8f : screensize == 5 ? scale * 25 * 1.8f : screensize == 6 ? scale
                    * 35 * 1.8f : scale * 15 * 1.8f);

            // Mono designs and custom mono layouts pick one of four background drawables from
            // mono_borders and pressed_color. Their text is custom field 14 for design 18, white
            // for 22 and 38 to 43, and black otherwise; other designs are styled by
            // Buttons.doButtons.
            if ((design > 20) || (custom_mono)) {

                aButton.setBackgroundResource(mono_borders ?
                        pressed_color ? R.drawable.button_pressed_border_color : R.drawable
                                .button_unpressed_border_color
                        : pressed_color ? R.drawable.button_pressed_color : R.drawable
                                .button_unpressed_color);

                aButton.setTextColor(design == 18 ? Color.parseColor(layout_values[14]) : (design ==
                        22) || ((design > 37) && (design < 44)) ? Color.WHITE : Color.BLACK);

            } else {
                Buttons.doButtons(aButton, this, design, threed, layout_values);
            }
        }

        final LinearLayout test = findViewById(R.id.test);

        String rgb;

        // Mono designs use white inputs with black text and take their colors from MonoThemes;
        // other designs get theirs from StandardThemes. In both cases background_color and
        // text_color feed the help page.
        if (design > 20) {

            MonoThemes.doLinearLayoutBackground(this, design, test);

            for (TextView input : inputs) {
                input.setBackgroundColor(Color.WHITE);
                input.setTextColor(Color.BLACK);
            }

            MonoThemes.doTextViewTextColor(this, design, header);

            for (TextView title : titles) {
                MonoThemes.doTextViewTextColor(this, design, title);
            }

            text_color = (design == 22) || ((design > 37) && (design < 44)) ? "#FFFFFF" :
                    "#000000";

            // Masking with 0xFFFFFF drops the alpha byte, so the page gets a six-digit hex color;
            // 0xFF373737 becomes #373737.
            rgb = String.format("#%06X", (0xFFFFFF & MonoThemes.thecolors(this, design)));

        } else {

            StandardThemes.doLinearLayoutBackground(test, design, threed, layout_values);

            StandardThemes.doTitleTextViews(header, design, layout_values);

            text_color = StandardThemes.doWebTextColor(design, layout_values);

            rgb = StandardThemes.doWebBackgroundColor(design, threed, layout_values);
        }

        background_color = rgb;

        // Non-mono designs color the inputs with custom color 1 or silver, choose black or white
        // text by contrast, and draw the titles black on white.
        if (design < 21) {

            for (TextView input : inputs) {
                if (custom_colors) {
                    input.setBackgroundColor(Color.parseColor(thecustom_colors[1]));
                } else {
                    input.setBackgroundColor(getResources().getColor(R.color.Silver));
                }
                if (custom_colors) {
                    input.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(
                            thecustom_colors[1])));
                } else {
                    input.setTextColor(Utils.blackOrWhiteContrastingColor(getResources().getColor(
                            R.color.Silver)));
                }
            }

            for (TextView title : titles) {
                title.setBackgroundColor(Color.WHITE);
                title.setTextColor(Color.BLACK);
            }

        }
    }

    // Posting to the WebView queue runs the page load on the UI thread once the view can handle
    // it. In R.string.box the word turquoise becomes the theme color for mono designs, or blue
    // when black_background is on and the background check reports white.
    private void doDisplayWebInfo() {
        wv.post(new Runnable() {
            @Override
            public void run() {
                wv.setVisibility(View.VISIBLE);
                String contents = getMyString(R.string.box);
                if (design > 20) {
                    contents = contents.replace("turquoise", MonoThemes.myhexcolors(context, design));
                } else {
                    if ((black_background) && (Check4WhiteBackground.isWhite(context))) {
                        contents = contents.replace("turquoise", "blue");
                    }
                }
                wv.loadDataWithBaseURL("file:///android_asset/", instructions.replace("XXX", contents)
                        .replace("WWW", text_color).replace("ZZZ", background_color),
                        "text/html", "utf-8", null);
            }
        });
    }

    // Copies stored values into the fields, keeping each field's current value when its key is
    // missing. It returns whether a temp key exists, so callers fall back to setInitialState on
    // the first run.
    private boolean readInstanceState(Context context) {
        SharedPreferences state = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        temp = state.getString("temp", temp);
        speed = state.getString("speed", speed);
        wci = state.getString("wci", wci);
        previous_include_more_calcs = state.getString("previous_include_more_calcs",
                previous_include_more_calcs);
        paused = state.getBoolean("paused", paused);
        temp_made = state.getBoolean("temp_made", temp_made);
        speed_made = state.getBoolean("speed_made", speed_made);
        temps_position = state.getInt("temps_position", temps_position);
        speeds_position = state.getInt("speeds_position", speeds_position);
        return state.contains("temp");
    }

    // Default state when nothing has been stored: the first stage, empty values, and unit index 0
    // on both spinners.
    private void setInitialState() {
        paused = false;
        temps_position = 0;
        speeds_position = 0;
        temp = "";
        speed = "";
        wci = "";
        temp_made = false;
        speed_made = false;
    }

    // Stores every field that readInstanceState reads, using commit so the write finishes before
    // the method returns.
    private void writeInstanceState(Context context) {

        SharedPreferences.Editor state = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit();

        state.putString("temp", temp);
        state.putString("speed", speed);
        state.putString("wci", wci);
        state.putString("previous_include_more_calcs", previous_include_more_calcs);
        state.putBoolean("temp_made", temp_made);
        state.putBoolean("speed_made", speed_made);
        state.putBoolean("paused", paused);
        state.putInt("temps_position", temps_position);
        state.putInt("speeds_position", speeds_position);

        state.commit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // When Check4Ads allows it, an ad is shown first with ad audio muted; any exception from
        // this is ignored, so the calculator still opens.
        try {
            if (Check4Ads.doCheck4Ads(this)) {
                MobileAds.setAppVolume(0.0f);
                AdManager.getAd().show(this);
            }
        } catch (Exception ignored) {
        }

        super.onCreate(savedInstanceState);

        roboto = ResourcesCompat.getFont(this, R.font.robotothin);

        vb = new Vibration(this);
        context = this;

        // The from extra decides whether onStart builds the toolbar, drawer and back menu, and
        // whether back reports a direct or indirect source.
        final Intent extras = getIntent();
        final Bundle mBundle = extras.getExtras();

        if (mBundle != null) {
            sourcepoint = mBundle.getString("from", "");
        }

        // back_key notback goes out in the result, where an onActivityResult like the one below
        // checks for it before passing the result on.
        bundle.putString("back_key", "notback");
    }

    // Only a launch with a from extra inflates back_menu. Mono designs set item 0 to a back arrow
    // and item 1 to a home icon, white for 22 and 38 to 43 and black otherwise, and the
    // custom_calcs item is removed.
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!sourcepoint.isEmpty()) {
            final MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.back_menu, menu);
            if (design > 20) {
                if ((design == 22) || ((design > 37) && (design < 44))) {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_home_white_24dp));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_24dp_white));
                } else {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_home_black_24dp));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_24dp_black));
                }
            }
            menu.removeItem(R.id.custom_calcs);
        }
        return true;
    }

    // AddDrawerNavigation builds the drawer menu with this calculator's item marked. A selected
    // item is checked and routed through getMenuItems, and returning true keeps the selection
    // shown.
    private void setDrawerNav() {

        mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar,
                include_more_calcs, menu_alphabetic_sorting, full_screen, R.id.windchill, 2);

        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    // This method will trigger on item Click of navigation menu
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        menuItem.setChecked(true);

                        getMenuItems(menuItem.getItemId());

                        return true;
                    }
                });
    }

    // With an action bar the inline title row is emptied. Without one, the menu icon is hidden and
    // the home icon starts SciCalculate with CLEAR_TOP and EXIT true.
    private void setUpNavigation() {

        mDrawerLayout = AddNavigation.setUpNavigation(this, this,
                design, layout_values, threed, actionbar);

        if (actionbar) {
            final LinearLayout llTitles = findViewById(R.id.llTitles);
            llTitles.removeAllViews();
        } else {
            final ImageView mHelpView = findViewById(R.id.nav_main_menu);
            mHelpView.setVisibility(View.GONE);
            final ImageView mHomeView = findViewById(R.id.nav_home);
            if (design > 20) {
                mHomeView.setImageResource(((design == 22) || ((design > 37) &&
                        (design < 44)) ? R.drawable.ic_home_white_24dp : R.drawable
                        .ic_home_black_24dp));
            }
            mHomeView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final Intent intent = new Intent(getApplicationContext(),
                            SciCalculate.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                }
            });
        }

        final TextView more_calculators = findViewById(R.id.more_calculators);
        final TextView quick_help_guide = findViewById(R.id.quick_help_guide);

        final ImageView[] mIcons = {findViewById(R.id.more_calculators_icon), findViewById(R.id
                .quick_help_guide_icon)};

        // Exactly two icons are set, taken from the first two drawables for the current theme.
        Drawable[] menudrawables = Drawables.getMenuIconDrawables(this, design, custom_mono,
                layout_values);

        for (int i = 0; i < 2; i++) {
            mIcons[i].setImageDrawable(menudrawables[i]);
        }

        // The drawer text turns black for mono designs 21 to 37 except 22, for design 44, and for
        // custom mono layouts whose field 11 color calls for black text by contrast.
        if (((custom_mono) || (design > 20)) && (((design > 20) && (design < 38) && (design != 22))
                || ((design == 44)) || ((custom_mono) && (Utils.blackOrWhiteContrastingColor(Color.parseColor(
                layout_values[11])) == Color.BLACK)))) {
            more_calculators.setTextColor(getResources().getColor(R.color.Black));
            quick_help_guide.setTextColor(getResources().getColor(R.color.Black));
        }

        more_calculators.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Intent mIntent = new Intent().setClass(WindChill.this, Preferences.class);
                startActivity(mIntent);
            }
        });

        quick_help_guide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Intent mIntent = new Intent().setClass(WindChill.this, Helplist.class);
                startActivity(mIntent);
            }
        });
    }

    // Choosing this calculator's own entry only closes the drawer; any other id goes to MenuItems
    // with the others tag.
    private void getMenuItems(final int itemId) {

        if (itemId == R.id.windchill) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            MenuItems.getMenuItems(this, itemId, "others");
        }
    }

    // Back first closes an open drawer. Otherwise, with directback on and a known source, it jumps
    // straight to SciCalculate; failing that it finishes with RESULT_OK and a source of direct
    // when launched from sci, indirect otherwise.
    private void onBackKeyPressed() {
        if ((mDrawerLayout != null) && (mDrawerLayout.isDrawerOpen(Gravity.LEFT))) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            if ((directback) && (!sourcepoint.isEmpty())) {
                final Intent intent = new Intent(getApplicationContext(),
                        SciCalculate.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", false);
                intent.putExtra("screen", "other");
                startActivity(intent);
            } else {
                bundle.putString("source", sourcepoint.equals("sci") ? "direct" : "indirect");
                final Intent data = new Intent();
                data.putExtras(bundle);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    // Toolbar items go through the same routing as drawer items before the default handling.
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        getMenuItems(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    // Shows a message in a custom layout inside a top-aligned Snackbar lasting 3500 ms. The
    // Snackbar view stays invisible until onShown, then hides again 3500 ms later and clears
    // toast_snackBar; while one is pending, further calls show nothing.
    private void showLongToast(String myMessage) {
        try {
            if (toast_snackBar == null) {
                toast_snackBar = Snackbar.make(findViewById(R.id.test), "",
                        3500);

                final View toast_layout = getLayoutInflater().inflate(R.layout.toast_bubble,
                        (ViewGroup) findViewById(R.id.toast_layout_root));

                final View view = toast_snackBar.getView();
                view.setVisibility(View.INVISIBLE);
                view.setBackgroundColor(Color.TRANSPARENT);

                final Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout)
                        toast_snackBar.getView();
                snackBarView.setPadding(0, 0, 0, 0);
                final TextView text = toast_layout.findViewById(R.id.toast_text);

                text.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(myMessage,
                        Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(myMessage));

                snackBarView.addView(toast_layout, 0);

                final FrameLayout.LayoutParams layoutParams =
                        (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                view.setLayoutParams(layoutParams);

                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        view.setVisibility(View.VISIBLE);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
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
            final LayoutInflater inflater = getLayoutInflater();
            final View layout = inflater.inflate(R.layout.custom_toast_text__year4,
                    (ViewGroup) findViewById(R.id.toast_layout_root2));
            final TextView text = layout.findViewById(R.id.text);
            text.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(myMessage,
                    Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(myMessage));
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            if (Build.VERSION.SDK_INT < 30) {
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    // Reads all display and input preferences. List values are stored as strings and parsed to
    // int, so a stored value that is not numeric makes parseInt throw.
    private void getPrefs() {

        final SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(this);

        // With prefs_checkbox73 on, the design comes from prefs_list23 (default 21); otherwise it
        // comes from prefs_list1 (default 19).
        design = Integer.parseInt(Objects.requireNonNull(prefs1.getBoolean("prefs_checkbox73",
                false) ? prefs1.getString("prefs_list23", "21") : prefs1.getString("prefs_list1",
                "19")));

        decimals = Integer.parseInt(Objects.requireNonNull(prefs1.getString("prefs_list2", "4")));

        vibration = Integer.parseInt(Objects.requireNonNull(prefs1.getString("prefs_list8", "3")));

        screen_on = prefs1.getBoolean("prefs_checkbox7", false);

        full_screen = prefs1.getBoolean("prefs_checkbox8", false);

        vibration_mode = prefs1.getBoolean("prefs_checkbox1", true);

        threed = prefs1.getBoolean("prefs_checkbox15", true);

        actionbar = prefs1.getBoolean("prefs_checkbox31", true);

        vibrate_after = prefs1.getBoolean("prefs_checkbox37", false);

        buttons_bold = prefs1.getBoolean("prefs_checkbox40", false);

        include_more_calcs = prefs1.getString("prefs_list17", "");

        decimal_mark = prefs1.getBoolean("prefs_checkbox19", false);

        custom_layout = prefs1.getBoolean("prefs_checkbox46", false);

        menu_alphabetic_sorting = prefs1.getBoolean("prefs_checkbox53", false);

        directback = prefs1.getBoolean("prefs_checkbox69", false);

        custom_colors = prefs1.getBoolean("prefs_checkbox66", false);

        mono_borders = prefs1.getBoolean("prefs_checkbox74", true);

        pressed_color = prefs1.getBoolean("prefs_checkbox75", true);

        click = prefs1.getBoolean("prefs_checkbox76", false);

        soundVolume = Integer.parseInt(Objects.requireNonNull(prefs1.getString("prefs_list25",
                "50")));

        // Vibration is forced off on one device model, identified by its manufacturer and model
        // strings.
        if ((Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("KFSOWI")))) {
            vibration_mode = false;
        }

        // custom_mono is reset on each call and can become true only through the custom layout
        // path below.
        custom_mono = false;

        // A custom layout replaces any non-mono design with 18 and loads the layout fields from
        // cc_def or its built-in default.
        if ((custom_layout) && (design < 21)) {

            design = 18;

            doCustom_Layout_Values(Objects.requireNonNull(prefs1.getString("cc_def",
                    "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0")));
        }

        // black_background is considered only for non-mono designs, and turns on when prefs_list24
        // contains D.
        if ((design < 21) && (!custom_mono)) {
            if (Objects.requireNonNull(prefs1.getString("prefs_list24", "")).contains("D")) {
                black_background = true;
            }
        }

        // Mono designs ignore custom colors; when they are on, the four qfcc_def colors are split
        // on '|'.
        if (design > 20) {
            custom_colors = false;
        }

        if (custom_colors) {
            thecustom_colors = Objects.requireNonNull(prefs1.getString("qfcc_def",
                    "#FFFFFF|#BFBF3E|#FF6891|#99FFCC")).split("\\|");
        }
    }

    private String getMyString(int id) {
        return getString(id);
    }

    // Rebuilds the whole screen on every start: restores state, reads preferences, may restart the
    // activity, sets window flags and content, looks up and sizes the views, and leaves button
    // styling to doLayout.
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onStart() {
        super.onStart();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // State is read before getPrefs and before the spinners exist, so setSelection below can
        // restore the stored units.
        if (!readInstanceState(this)) {
            setInitialState();
        }

        getPrefs();

        // When the prefs_list17 value differs from the stored one, the new value is saved and the
        // activity restarts; the rest of this method still runs on the instance that is finishing.
        if (!include_more_calcs.equals(previous_include_more_calcs)) {
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }

        // Locks the screen to portrait, allowing either portrait direction reported by the sensor.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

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

        setContentView(R.layout.wind_chill);

        // Without a source, the toolbar and drawer containers are removed from the layout; an
        // exception from a missing view there is ignored.
        if (!sourcepoint.isEmpty()) {
            AddToolbar.doToolbar(this, design, layout_values);
            setUpNavigation();
            setDrawerNav();
        } else {
            try {
                final LinearLayout mFull = findViewById(R.id.full);
                final LinearLayout mCoordinatorLayout = findViewById(R.id.coordinatorLayout);
                final LinearLayout mNavLayout = findViewById(R.id.nav_layout);
                final DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
                mCoordinatorLayout.removeAllViews();
                mDrawerLayout.removeView(mCoordinatorLayout);
                mFull.removeView(mNavLayout);
            } catch (Exception ignored) {
            }
        }

        final float scale = getResources().getDisplayMetrics().density;

        // Screens that Screensize.getMySize measures below 4.05, and one named device model, are
        // treated as size 2.
        screensize = Screensize.getSize(this);

        if ((Screensize.getMySize(this) < 4.05) || ((Build.MANUFACTURER.
                equalsIgnoreCase("HUAWEI")) && (Build.MODEL.contains("Y336-U02")))) {
            screensize = 2;
        }

        header = findViewById(R.id.header);
        header.setTypeface(roboto);

        // Titles are parsed as HTML: head1 shows the windspeed string, head2 temp and head3
        // windchill.
        for (int i = 0; i < titles.length; i++) {
            switch (i) {
                case 0:
                    titles[i] = findViewById(R.id.head1);
                    if (Build.VERSION.SDK_INT < 24) {
                        titles[i].setText(Html.fromHtml(getString(R.string.windspeed)));
                    } else {
                        titles[i].setText(Html.fromHtml(getString(R.string.windspeed),
                                Html.FROM_HTML_MODE_LEGACY));
                    }
                    break;
                case 1:
                    titles[i] = findViewById(R.id.head2);
                    if (Build.VERSION.SDK_INT < 24) {
                        titles[i].setText(Html.fromHtml(getString(R.string.temp)));
                    } else {
                        titles[i].setText(Html.fromHtml(getString(R.string.temp),
                                Html.FROM_HTML_MODE_LEGACY));
                    }
                    break;
                case 2:
                    titles[i] = findViewById(R.id.head3);
                    if (Build.VERSION.SDK_INT < 24) {
                        titles[i].setText(Html.fromHtml(getString(R.string.windchill)));
                    } else {
                        titles[i].setText(Html.fromHtml(getString(R.string.windchill),
                                Html.FROM_HTML_MODE_LEGACY));
                    }
                    break;
            }
            titles[i].setTypeface(roboto);
        }

        // The temperature is inputs[0] but lives in the input2 view, and the speed is inputs[1] in
        // input1; all three fields are read-only scrolling displays.
        for (int i = 0; i < inputs.length; i++) {
            switch (i) {
                case 0:
                    inputs[i] = findViewById(R.id.input2);
                    break;
                case 1:
                    inputs[i] = findViewById(R.id.input1);
                    break;
                case 2:
                    inputs[i] = findViewById(R.id.input3);
                    break;
            }
            inputs[i].setTypeface(roboto);
            inputs[i].setMovementMethod(ScrollingMovementMethod.getInstance());
            inputs[i].setClickable(false);
        }

        for (int i = 0; i < spinners.length; i++) {
            switch (i) {
                case 0:
                    spinners[i] = findViewById(R.id.spinner1);
                    break;
                case 1:
                    spinners[i] = findViewById(R.id.spinner2);
                    break;
            }

            // Mono designs give both spinners the spinner_background_a drawable.
            if (design > 20) {
                spinners[i].setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.spinner_background_a, null));
            }
        }

        // temps and speeds supply both the spinner entries and the unit symbols in messages and
        // results, so their order must match the index cases in the check and conversion methods.
        temps = getResources().getStringArray(R.array.temps);
        speeds = getResources().getStringArray(R.array.speeds);

        mAdapter1 = new CustomArrayAdapter<CharSequence>(this, temps);
        mAdapter2 = new CustomArrayAdapter<CharSequence>(this, speeds);

        spinners[0].setAdapter(mAdapter1);
        spinners[1].setAdapter(mAdapter2);

        // Restores the stored unit choices. The listeners below only update the position fields,
        // so changing a unit does not convert values already typed.
        spinners[0].setSelection(temps_position);
        spinners[1].setSelection(speeds_position);

        spinners[0].setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position,
                                               long id) {
                        temps_position = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        showLongToast(getMyString(R.string.oops));
                    }
                });

        spinners[1].setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position,
                                               long id) {
                        speeds_position = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        showLongToast(getMyString(R.string.oops));
                    }
                });

        // The help page can be zoomed by gesture without on-screen controls, and its text is
        // larger above size 4 and smaller below 3.
        wv = findViewById(R.id.webView);
        wv.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);

        if (screensize > 4) {
            wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        } else if (screensize < 3) {
            wv.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        }


        // Header, input, title and spinner sizes depend on screensize. Each field height is base ×
        // 1.3 × density, and the result field is 2.5 times taller; at density 2 and size 3 that
        // gives 52 and 130 pixels. Sizes without a case keep the layout defaults.
        switch (screensize) {
            case 1:
            case 2:

                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

                for (int i = 0; i < inputs.length; i++) {
                    inputs[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    if (i == 2) {
                        inputs[i].setMinHeight((int) Math.floor(scale * 15 * 1.3f * 2.5f));
                        inputs[i].setMaxHeight((int) Math.floor(scale * 15 * 1.3f * 2.5f));
                    } else {
                        inputs[i].setMinHeight((int) Math.floor(scale * 15 * 1.3f));
                        inputs[i].setMaxHeight((int) Math.floor(scale * 15 * 1.3f));
                    }
                }

                for (TextView title : titles) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    title.setMinHeight((int) Math.floor(scale * 15 * 1.3f));
                }

                for (Spinner spinner : spinners) {
                    spinner.getLayoutParams().height = (int) Math.floor(scale * 15 * 1.3f);
                }

                break;
            case 3:
            case 4:

                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

                for (int i = 0; i < inputs.length; i++) {
                    inputs[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    if (i == 2) {
                        inputs[i].setMinHeight((int) Math.floor(scale * 20 * 1.3f * 2.5f));
                        inputs[i].setMaxHeight((int) Math.floor(scale * 20 * 1.3f * 2.5f));
                    } else {
                        inputs[i].setMinHeight((int) Math.floor(scale * 20 * 1.3f));
                        inputs[i].setMaxHeight((int) Math.floor(scale * 20 * 1.3f));
                    }
                }

                for (TextView title : titles) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    title.setMinHeight((int) Math.floor(scale * 20 * 1.3f));
                }

                for (Spinner spinner : spinners) {
                    spinner.getLayoutParams().height = (int) Math.floor(scale * 20 * 1.3f);
                }

                break;
            case 5:

                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);

                for (int i = 0; i < inputs.length; i++) {
                    inputs[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    if (i == 2) {
                        inputs[i].setMinHeight((int) Math.floor(scale * 30 * 1.3f * 2.5f));
                        inputs[i].setMaxHeight((int) Math.floor(scale * 30 * 1.3f * 2.5f));
                    } else {
                        inputs[i].setMinHeight((int) Math.floor(scale * 30 * 1.3f));
                        inputs[i].setMaxHeight((int) Math.floor(scale * 30 * 1.3f));
                    }
                }

                for (TextView title : titles) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    title.setMinHeight((int) Math.floor(scale * 30 * 1.3f));
                }

                for (Spinner spinner : spinners) {
                    spinner.getLayoutParams().height = (int) Math.floor(scale * 30 * 1.3f);
                }

                break;
            case 6:

                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);

                for (int i = 0; i < inputs.length; i++) {
                    inputs[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    if (i == 2) {
                        inputs[i].setMinHeight((int) Math.floor(scale * 40 * 1.3f * 2.5f));
                        inputs[i].setMaxHeight((int) Math.floor(scale * 40 * 1.3f * 2.5f));
                    } else {
                        inputs[i].setMinHeight((int) Math.floor(scale * 40 * 1.3f));
                        inputs[i].setMaxHeight((int) Math.floor(scale * 40 * 1.3f));
                    }
                }

                for (TextView title : titles) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    title.setMinHeight((int) Math.floor(scale * 40 * 1.3f));
                }

                for (Spinner spinner : spinners) {
                    spinner.getLayoutParams().height = (int) Math.floor(scale * 40 * 1.3f);
                }
                break;
        }

        // Index order ties position 10 to the decimal button, which doLayout relabels in comma
        // locales.
        button = new Button[15];

        button[0] = findViewById(R.id.b0);
        button[1] = findViewById(R.id.b1);
        button[2] = findViewById(R.id.b2);
        button[3] = findViewById(R.id.b3);
        button[4] = findViewById(R.id.b4);
        button[5] = findViewById(R.id.b5);
        button[6] = findViewById(R.id.b6);
        button[7] = findViewById(R.id.b7);
        button[8] = findViewById(R.id.b8);
        button[9] = findViewById(R.id.b9);
        button[10] = findViewById(R.id.b_period);
        button[11] = findViewById(R.id.b_plusminus);
        button[12] = findViewById(R.id.b_allclear);
        button[13] = findViewById(R.id.b_clear);
        button[14] = findViewById(R.id.b_EXE);

        final LinearLayout test = findViewById(R.id.test);

        // doLayout needs measured views with layout params, so it runs on the first global layout,
        // and the listener removes itself so later layouts do not repeat it.
        test.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        doLayout();
                        test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    // Back key down is tracked and consumed only for the first event; the action fires on key up,
    // so repeats and cancelled presses do not trigger it.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.isTracking()) && (!event.isCanceled())) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // When a child finishes with RESULT_OK, back_key notback and source direct, this activity
    // passes the same extras on and finishes too, so a chain of calculators unwinds to the direct
    // caller.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            try {
                final Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if ("notback".equals(bundle.getString("back_key"))) {
                        if ("direct".equals(bundle.getString("source"))) {
                            final Intent resultdata = new Intent();
                            resultdata.putExtras(bundle);
                            setResult(Activity.RESULT_OK, resultdata);
                            finish();
                        }
                    }
                }
            } catch (Exception we) {
                // In the catch block, bundle is the field, because the local one is scoped to the
                // try; a null data intent lands here and finishes with this activity's own source.
                bundle.putString("source", sourcepoint.equals("sci") ? "direct" : "indirect");
                final Intent resultData = new Intent();
                resultData.putExtras(bundle);
                setResult(Activity.RESULT_OK, resultData);
                finish();
            }
        }
    }

    // Reloads state and preferences and refills the three fields: the enter prompt for an empty
    // open value, otherwise the stored text with '.' shown as the current decimal mark. The result
    // appears only when both stages are done, and the views must already be bound by onStart.
    protected void onResume() {
        super.onResume();

        if (!readInstanceState(this)) {
            setInitialState();
        }

        getPrefs();

        if (paused) {
            paused = false;
        }

        if (CheckForComma.isComma(this)) {
            point = getString(R.string.comma);
        } else {
            point = ".";
        }

        if ((!temp_made) && (temp.isEmpty())) {
            if (Build.VERSION.SDK_INT >= 24) {
                inputs[0].setText(Html.fromHtml(getString(R.string.enter_value),
                        Html.FROM_HTML_MODE_LEGACY));
            } else {
                inputs[0].setText(Html.fromHtml(getString(R.string.enter_value)));
            }
        } else if (!temp.isEmpty()) {
            inputs[0].setText(temp.replace(".", point));
        }

        if ((temp_made) && (!speed_made) && (speed.isEmpty())) {
            if (Build.VERSION.SDK_INT >= 24) {
                inputs[1].setText(Html.fromHtml(getString(R.string.enter_value),
                        Html.FROM_HTML_MODE_LEGACY));
            } else {
                inputs[1].setText(Html.fromHtml(getString(R.string.enter_value)));
            }
        } else if ((temp_made) && (!speed.isEmpty())) {
            inputs[1].setText(speed.replace(".", point));
        }

        if ((temp_made) && (speed_made) && (!wci.isEmpty())) {
            if (Build.VERSION.SDK_INT >= 24) {
                inputs[2].setText(
                        Html.fromHtml(wci.replaceAll("\\.", point),
                                Html.FROM_HTML_MODE_LEGACY));
            } else {
                inputs[2].setText(
                        Html.fromHtml(wci.replaceAll("\\.", point)));
            }
        }

        doDisplayWebInfo();
    }

    // Releases the click player, puts back the music volume if it was raised, and stores state
    // along with the current prefs_list17 value, so the next onStart restarts only when that
    // preference has changed.
    @Override
    protected void onPause() {
        super.onPause();

        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context
                        .getSystemService(AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        userVolume, 0);
                userVolumeChanged = false;
            }
        }

        paused = true;
        previous_include_more_calcs = include_more_calcs;
        writeInstanceState(this);
    }

    // Dismisses any pending message so it does not show over another screen.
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

    // Same audio cleanup as onPause; once onPause has run, there is normally nothing left to
    // release or put back.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context
                        .getSystemService(AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    // Spinner adapter that uses spinner_item for both the closed view and the dropdown rows,
    // styling them with the thin font and sizing them by screensize.
    class CustomArrayAdapter<T> extends ArrayAdapter<T> {

        public CustomArrayAdapter(Context context, T[] objects) {
            super(context, R.layout.spinner_item, objects);
        }

        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The dropdown row is built with the base class getView, so it reuses the spinner_item
            // layout and its drop_down_item TextView.
            View v = super.getView(position, convertView, parent);

            TextView t = v.findViewById(R.id.drop_down_item);

            t.setTypeface(roboto);
            t.setGravity(Gravity.CENTER);
            t.setPadding(0, 0, 5, 0);
            t.setSingleLine(false);
            // Rows are white on black only when black_background is on and the background check
            // does not report white; otherwise they are black on white.
            if (black_background) {
                if (!Check4WhiteBackground.isWhite(context)) {
                    t.setBackgroundColor(getResources().getColor(R.color.Black));
                    t.setTextColor(getResources().getColor(R.color.White));
                } else {
                    t.setBackgroundColor(getResources().getColor(R.color.White));
                    t.setTextColor(getResources().getColor(R.color.Black));
                }
            } else {
                t.setBackgroundColor(getResources().getColor(R.color.White));
                t.setTextColor(getResources().getColor(R.color.Black));
            }

            final float scale = getResources().getDisplayMetrics().density;

            // Row text size and fixed height follow screensize, with the height at base × 1.3 ×
            // density; sizes without a case keep the layout's values.
            switch (screensize) {
                case 1:
                case 2:
                    t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    t.setMinHeight((int) Math.floor(scale * 15 * 1.3f));
                    t.setMaxHeight((int) Math.floor(scale * 15 * 1.3f));
                    break;
                case 3:
                case 4:
                    t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    t.setMinHeight((int) Math.floor(scale * 20 * 1.3f));
                    t.setMaxHeight((int) Math.floor(scale * 20 * 1.3f));
                    break;
                case 5:
                    t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    t.setMinHeight((int) Math.floor(scale * 30 * 1.3f));
                    t.setMaxHeight((int) Math.floor(scale * 30 * 1.3f));
                    break;
                case 6:
                    t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    t.setMinHeight((int) Math.floor(scale * 40 * 1.3f));
                    t.setMaxHeight((int) Math.floor(scale * 40 * 1.3f));
                    break;
            }

            return v;
        }

        // Affects default (closed) state of the spinner
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner text drops its font padding so it fits the spinner height set in
            // onStart; size 1 gets a 12 × 1.3 height, smaller than size 2.
            View v = super.getView(position, convertView, parent);

            TextView t = v.findViewById(R.id.drop_down_item);

            t.setTypeface(roboto);
            t.setGravity(Gravity.CENTER);
            t.setIncludeFontPadding(false);
            t.setPadding(0, 0, 0, 0);

            final float scale = getResources().getDisplayMetrics().density;

            switch (screensize) {
                case 1:
                    t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    t.setMinHeight((int) Math.floor(scale * 12 * 1.3f));
                    t.setMaxHeight((int) Math.floor(scale * 12 * 1.3f));
                    break;
                case 2:
                    t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    t.setMinHeight((int) Math.floor(scale * 15 * 1.3f));
                    t.setMaxHeight((int) Math.floor(scale * 15 * 1.3f));
                    break;
                case 3:
                case 4:
                    t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    t.setMinHeight((int) Math.floor(scale * 20 * 1.3f));
                    t.setMaxHeight((int) Math.floor(scale * 20 * 1.3f));
                    break;
                case 5:
                    t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    t.setMinHeight((int) Math.floor(scale * 30 * 1.3f));
                    t.setMaxHeight((int) Math.floor(scale * 30 * 1.3f));
                    break;
                case 6:
                    t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    t.setMinHeight((int) Math.floor(scale * 40 * 1.3f));
                    t.setMaxHeight((int) Math.floor(scale * 40 * 1.3f));
                    break;
            }

            return v;

        }
    }
}
