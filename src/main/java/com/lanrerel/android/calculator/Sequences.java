/*
 * Runs the sequence calculator screen: the user picks one of thirteen integer sequences from a
 * spinner, types an index or a range "a|b" on a small keypad, and Equals computes the terms,
 * normally on a worker thread behind a progress dialog. The shared StringBuilder calctext holds
 * both the typed input and the shown result; a result carries "=" (or ":" for Bernoulli) and that
 * marker locks further editing until All Clear. Each sequence's text is kept in its own x_ slot
 * and persisted to a private SharedPreferences file in onPause, then read back in onStart and
 * onResume. Long-pressing Equals on a range result opens a chooser activity whose pick (copy, CSV
 * export, sum or product) is either run at once or stored as a flag that onResume applies. onStart
 * builds the views and reads preferences, doLayout styles the buttons after the first layout pass,
 * and the spinner listener and onResume restore the text.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.matheclipse.core.eval.ExprEvaluator;
import org.matheclipse.core.interfaces.IExpr;


/**
 * The lint suppressions match code below: the touch listener never calls performClick,
 * Gravity.LEFT is used directly, and writeInstanceState uses commit() rather than apply().
 */
@SuppressLint({"ClickableViewAccessibility", "CutPasteId", "RtlHardcoded", "ApplySharedPref"})
public class Sequences extends AppCompatActivity {
    // Private preferences file that holds the thirteen per-sequence texts, the current selection
    // and the pending-action flags; it is separate from the default preferences that getPrefs
    // reads.
    public final static String PREFERENCES_FILE = "SequencesPrefs";
    // Request code for the Sequenceslist chooser started by doChooseType; onActivityResult uses it
    // to tell that result apart from results of other activities.
    private final static int CHOOSE_TYPE = 2;
    // Request code passed with the storage permission request and matched again in
    // onRequestPermissionsResult.
    private final static int MY_PERMISSIONS_REQUEST_READ_WRITE = 1;
    // Top of the 0 to 100 scale that soundVolume uses; the click volume is computed on a
    // logarithmic curve against this value.
    private static final int MAX_VOLUME = 100;
    TextView header, tv;
    // Filled in onStart in a fixed order; doLayout attaches the long-click listener to index 14,
    // so the Equals button must stay in that position.
    Button[] button;
    DatabaseHelper dh;
    WebView formula_image;
    Typeface roboto;
    Vibration vb;
    private DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    Spinner spin1;
    private Context context;
    protected ArrayAdapter<CharSequence> mAdapter1;
    // layout_values holds the fields of the pipe-separated custom skin string; this class reads
    // index 0 for dialog background, 1 for toolbar text contrast, 14 for button text colour, 15
    // for dialog button colour and 16 for button margins in dp.
    String[] sequence_types, layout_values;
    private Toast toast = null;
    Snackbar toast_snackBar;
    // Spinner label of the current sequence; it is persisted, used to restore the spinner position
    // and lowercased into the CSV file name.
    String sequence_type = "";
    // Single working buffer for typed input and results; its content decides which keys still act,
    // because digits, bar and backspace are refused once it contains "=" or ":".
    StringBuilder calctext = new StringBuilder();
    // sequence is the code from R.array.sequence_code for the current choice, with 0 meaning none;
    // old_sequence is the previous choice whose slot must receive the buffer when the spinner
    // changes.
    int sequence = 0, old_sequence = 0;
    // One saved display text per sequence, indexed by sequence code; onPause, the spinner listener
    // and onResume move text between these slots and calctext.
    String x_1 = "", x_2 = "", x_3 = "", x_4 = "", x_5 = "", x_6 = "", x_7 = "", x_8 = "",
            x_9 = "", x_10 = "", x_11 = "", x_12 = "", x_13 = "";
    // Sample term rows shown above the formula; doModeLayouts shows y_11 for sequence 12 and y_12
    // for sequence 13, so the suffix does not always equal the sequence code.
    final String y_1 = "<p align=\"center\">{0, 1, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89 ...}</p>";
    final String y_2 = "<p align=\"center\">{1, 1, 2, 5, 14, 42, 132, 429, 1430, 4862 ...}</p>";
    final String y_3 = "<p align=\"center\">{0, 1, 3, 6, 10, 15, 21, 28, 36, 45 ...}</p>";
    final String y_4 = "<p align=\"center\">{0, 1, 4, 9, 16, 25, 36, 49, 64, 81 ...}</p>";
    final String y_5 = "<p align=\"center\">{0, 1, 5, 12, 22, 35, 51, 70, 92, 117 ...}</p>";
    final String y_6 = "<p align=\"center\">{0, 1, 6, 15, 28, 45, 66, 91, 120, 153 ...}</p>";
    final String y_7 = "<p align=\"center\">{0, 1, 7, 18, 34, 55, 81, 112, 148, 189 ...}</p>";
    final String y_8 = "<p align=\"center\">{0, 1, 8, 21, 40, 65, 96, 133, 176, 225 ...}</p>";
    final String y_9 = "<p align=\"center\">{0, 1, 9, 24, 46, 75, 111, 154, 204, 261 ...}</p>";
    final String y_10 = "<p align=\"center\">{0, 1, 10, 27, 52, 85, 126, 175, 232, 297 ...}</p>";
    final String y_11 = "<p align=\"center\">{2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37 ...}</p>";
    final String y_12 = "<p align=\"center\">{2, 1, 3, 4, 7, 11, 18, 29, 47, 76, 123 ...}</p>";
    // Set in doLayout: the page header with the jqmath stylesheet and scripts plus the theme
    // background, and the closing tags; doModeLayouts wraps sample row and formula between them.
    String webheader = "", webbackground = "", webender = "";
    // jqmath source between $$ delimiters, rendered by the script in the WebView; webbody_11 is
    // the Bernoulli generating function for sequence 11 and webbody_12 the Lucas formula for
    // sequence 13, while primes have no formula.
    String webbody_1 =
            "$${\\text\"F\"}[n] = {{{{(1+\u221a5)^n}-{(1-\u221a5)^n}}/{{2^n}\u221a5}}$$";
    String webbody_2 = "$${\\text\"C\"}[n] = {{(2n)!}/{(n+1)!n!}}$$";
    String webbody_3 = "$${\\text\"T\"}[n] = {{n(n+1)}/2}$$";
    String webbody_4 = "$${\\text\"S\"}[n] = {n^2}$$";
    String webbody_5 = "$${\\text\"P\"}[n] = {{n(3n-1)}/2}$$";
    String webbody_6 = "$${\\text\"Hex\"}[n] = {n(2n-1)}$$";
    String webbody_7 = "$${\\text\"Hep\"}[n] = {{n(5n-3)}/2}$$";
    String webbody_8 = "$${\\text\"O\"}[n] = {n(3n-2)}$$";
    String webbody_9 = "$${\\text\"N\"}[n] = {{n(7n-5)}/2}$$";
    String webbody_10 = "$${\\text\"D\"}[n] = {n(4n-3)}$$";
    String webbody_11 =
            "$${x/{{e^x}-1}}\u2261{\u2211\u2199{n=0}\u2196\u221e{{{B_n}{x^n}}/{n!}}$$";
    String webbody_12 =
            "$${\\text\"L\"}[n] = {{{{({1+\u221a5}/2)^n}+{({1-\u221a5}/2)^n}}}$$";
    // Size bucket returned by Screensize.getSize in onStart; it selects text sizes, button heights
    // and WebView text size throughout the class.
    int screensize = 0;
    // Set in onStart: when the locale uses a comma decimal mark, point is that mark and separator
    // becomes ";" so CSV columns never clash with decimals; otherwise "." and ",".
    String point = "", separator = "";
    // doCopy, doSum and doProduct are pending actions chosen in Sequenceslist and persisted until
    // onResume runs them; paused records that onPause has run and changes how the spinner listener
    // treats a switch.
    boolean doCopy = false, doSum = false, doProduct = false, screen_on = false,
            full_screen = false, vibration_mode = true, vibrate_after = false, threed = true,
            directback = false, mono_borders = true, pressed_color = true, decimal_mark = false,
            black_background = false, paused = false;
    // design selects the theme: values above 20 are mono themes, 18 is the custom skin, and values
    // above 17 get explicit button margins in doLayout.
    int design=19, decimals=4, vibration=3;
    // When the current value differs from the one saved at the last pause, onStart writes state
    // and restarts the activity.
    String include_more_calcs = "";
    String previous_include_more_calcs = "";
    // Result extras returned to the caller; onCreate puts "back_key" into it and the back handling
    // adds "source".
    Bundle bundle = new Bundle();
    // Value of the "from" extra; an empty string means the screen was opened without toolbar,
    // drawer and options menu.
    String sourcepoint = "";
    boolean actionbar = true, menu_alphabetic_sorting = false, custom_layout = false,
            custom_mono = false;
    // The square root of five to more decimal places than the 2100-digit MathContext keeps, so
    // Binet's formula in doFibonacci and doLucas stays exact after rounding.
    BigDecimal rootfive = new BigDecimal("2.23606797749978969640917366873127623544061835961152" +
            "572427089724541052092563780489941441440837878227496950817615" +
            "077378350425326772444707386358636012153345270886677817319187" +
            "916581127664532263985658053576135041753378500342339241406444" +
            "208643253909725259262722887629951740244068161177590890949849" +
            "237139072972889848208864154268989409913169357701974867888442" +
            "508975413295618317692149997742480153043411503595766833251249" +
            "881517813940800056242085524354223555610630634282023409333198" +
            "293395974635227120134174961420263590473788550438968706113566" +
            "004575713995659556695691756457822195250006053923123400500928" +
            "676487552972205676625366607448585350526233067849463342224231" +
            "763727702663240768010444331582573350589309813622634319868647" +
            "194698997018081895242644596203452214119223291259819632581110" +
            "417049580704812040345599494350685555185557251238864165501026" +
            "243631257102444961878942468290340447471611545572320173767659" +
            "046091852957560357798439805415538077906439363972302875606299" +
            "948221385217734859245351512104634555504070722787242153477875" +
            "291121212118433178933519103800801111817900459061884624964710" +
            "424424830888012940681131469595327944789899893169157746079246" +
            "180750067987712420484738050277360829155991396244891494356068" +
            "346252906440832794464268088898974604630835353787504206137475" +
            "760688340187908819255911797357446419024853787114619409019191" +
            "368803511039763843604128105811037869895185201469704564202176" +
            "389289088444637782638589379244004602887540539846015606170522" +
            "361509038577541004219368498725427185037521555769331672300477" +
            "826986666244621067846427248638527457821341006798564530527112" +
            "418059597284945519545131017230975087149652943628290254001204" +
            "778032415546448998870617799819003360656224388640963928775351" +
            "726629597143822795630795614952301544423501653891727864091304" +
            "197939711135628213936745768117492206756210888781887367167162" +
            "762262337987711153950968298289068301825908140100389550972326" +
            "150845283458789360734639611723667836657198260792144028911900" +
            "899558424152249571291832321674118997572013940378819772801528" +
            "872341866834541838286730027431532022960762861252476102864234" +
            "696302011180269122023601581012762843054186171761857514069010" +
            "156162909176398126722596559628234906785462416185794558444265" +
            "961285");
    BigDecimal two = new BigDecimal("2.0");
    // Upper index limit for the polygonal sequences, checked both while typing in doNumber and in
    // each shape method.
    BigInteger billion = new BigInteger("1000000000");
    // 2100 significant digits covers the largest allowed index: F[10000] has about 10000 ×
    // log10(1.618) − log10(√5) ≈ 2089.5, so 2090 digits.
    MathContext mc = new MathContext(2100, RoundingMode.HALF_UP);
    // click enables the key sound; was_clicked makes the touch feedback fire once per press until
    // ACTION_UP.
    boolean click = false, was_clicked = false;
    MediaPlayer mp;
    int soundVolume = 50;
    AudioManager mAudioManager;
    // Music-stream volume saved before the first click raises it to maximum; onPause and onDestroy
    // put it back when userVolumeChanged is set.
    int userVolume;
    boolean userVolumeChanged = false;
    // CSV file name chosen in doSave2CSV and read by doExportFile, including the later call after
    // a permission grant.
    String filename="";
    // Set when the user backs out of the progress dialog, so a late worker result is dropped
    // instead of shown.
    boolean cancelled = false;
    Dialog progressDialog;
    
    public Sequences() {
    }

    // Gives tactile and audible feedback on touch-down, separate from the click handling.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // was_clicked stays true until ACTION_UP, so vibration and sound start once per press.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                if(!was_clicked) {
                    was_clicked = true;
                    if(vibration_mode && !vibrate_after) {
                        vb.doSetVibration(vibration);
                    }
                    if(click) {
                        // The audio manager is fetched once and kept, since onPause and onDestroy
                        // need it to restore the volume.
                        if(mAudioManager==null) {
                            mAudioManager = (AudioManager)context.getSystemService
                                    (Context.AUDIO_SERVICE);
                        }
                        // The user's volume is saved and raised to maximum only when no music
                        // plays and it has not been raised yet; the flag stops a later press from
                        // saving the raised level as the user's value.
                        if (!mAudioManager.isMusicActive() && !userVolumeChanged) {
                            userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager
                                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                            userVolumeChanged = true;
                        }
                        // The previous player is stopped and released before a new one is made, so
                        // fast repeated presses restart the click rather than piling up players.
                        if(mp!=null) {
                            if (mp.isPlaying()) {
                                mp.stop();
                            }
                            mp.reset();
                            mp.release();
                            mp = null;
                        }
                        mp = MediaPlayer.create(context, R.raw.click);
                        // Logarithmic volume: with soundVolume 50 the value is 1 − ln(50)/ln(100)
                        // ≈ 1 − 0.849 = 0.151; with 0 it is 1 − 1 = 0, silent.
                        final float volume = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) /
                                Math.log(MAX_VOLUME)));
                        mp.setVolume(volume, volume);
                        mp.start();
                    }
                }
            }
            if(event.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if(vibration_mode && !vibrate_after) {
                    vb.doCancelVibration();
                }
            }
            // Returning false leaves the event unconsumed, so the click and long-click listeners
            // still run.
            return false;
        }
    };

    // Maps each keypad button id to its action; if vibrate_after is set, vibration follows the
    // click instead of the touch-down.
    private final View.OnClickListener btn1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.Minus) {
                doMinus();
            } else if(v.getId() == R.id.AllClear) {
                doAllClear();
            } else if(v.getId() == R.id.Clear) {
                doClear();
            } else if(v.getId() == R.id.Bar) {
                doBar();
            } else if(v.getId() == R.id.Number_0) {
                doNumber("0");
            } else if(v.getId() == R.id.Number_1) {
                doNumber("1");
            } else if(v.getId() == R.id.Number_2) {
                doNumber("2");
            } else if(v.getId() == R.id.Number_3) {
                doNumber("3");
            } else if(v.getId() == R.id.Number_4) {
                doNumber("4");
            } else if(v.getId() == R.id.Number_5) {
                doNumber("5");
            } else if(v.getId() == R.id.Number_6) {
                doNumber("6");
            } else if(v.getId() == R.id.Number_7) {
                doNumber("7");
            } else if(v.getId() == R.id.Number_8) {
                doNumber("8");
            } else if(v.getId() == R.id.Number_9) {
                doNumber("9");
            } else if(v.getId()==R.id.Equals) {
                doCalculate();
            }
            if(vibration_mode && vibrate_after) {
                vb.doSetVibration(vibration);
            }
        }
    };
    
    private final View.OnLongClickListener btn2Listener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(v.getId()==R.id.Equals) {
                // Nothing happens until a sequence is chosen; code 0 means none.
                if (sequence > 0) {
                    String contents = calctext.toString();
                    // An empty buffer falls back to the saved slot of the current sequence, so the
                    // decision below still sees the last result.
                    if (contents.isEmpty()) {
                        switch (sequence) {
                            case 1:
                                contents = x_1;
                                break;
                            case 2:
                                contents = x_2;
                                break;
                            case 3:
                                contents = x_3;
                                break;
                            case 4:
                                contents = x_4;
                                break;
                            case 5:
                                contents = x_5;
                                break;
                            case 6:
                                contents = x_6;
                                break;
                            case 7:
                                contents = x_7;
                                break;
                            case 8:
                                contents = x_8;
                                break;
                            case 9:
                                contents = x_9;
                                break;
                            case 10:
                                contents = x_10;
                                break;
                            case 11:
                                contents = x_11;
                                break;
                            case 12:
                                contents = x_12;
                                break;
                            case 13:
                                contents = x_13;
                                break;
                        }
                    }
                    // "~" appears only in the range header built by doRanges, so range results
                    // open the action chooser and other content goes to the clipboard copy, which
                    // checks for a finished result itself.
                    if (contents.contains("~")) {
                        doChooseType();
                    } else {
                        doCopy2Clipboard();
                    }
                }
            }
            if(vibration_mode && vibrate_after) {
                vb.doSetVibration(vibration);
            }
            // Returning true consumes the long press, so the Equals click (doCalculate) does not
            // also fire.
            return true;
        }
    };

    // Empties the buffer and shows the centred default message when a sequence is chosen, or a
    // blank view when none is.
    private void doAllClear() {
        calctext.setLength(0);
        if (sequence > 0) {
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            if (Build.VERSION.SDK_INT >= 24) {
                tv.setText(Html.fromHtml(getString(R.string.default_message), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(getString(R.string.default_message)));
            }
        } else {
            tv.setText("");
        }
        try {
            // The scroll reset is posted so it runs after the new text is laid out; any failure
            // there is ignored.
            tv.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        tv.scrollTo(0, 0);
                    } catch (Exception e){
                        // do nothing
                    }
                }
            });
        } catch (Exception ignored){

        }
    }
    
    // Appends the range separator, turning the input into "a|b", which doCalculate sends to
    // doRanges.
    private void doBar() {
        if(sequence>0 && calctext.length()>0) {
            // The bar needs at least one character before it, may appear once, not straight after
            // a minus (so "-|" cannot form) and not inside a finished result.
            if(!calctext.toString().contains("|") && 
                    !(calctext.substring(calctext.length()-1).equals("-")) &&
                    !calctext.toString().contains("=") &&
                    !calctext.toString().contains(":")) {
                calctext.append("|");
                tv.setText(calctext.toString());
            }
        }
    }

    // Returns one HTML line for the n-th Bernoulli number: the exact value from the symbolic
    // evaluator and, for fractions, a formatted decimal beside it.
    private String doBernoulli(String number) {
        StringBuilder stringBuilder = new StringBuilder();
        ExprEvaluator eval = new ExprEvaluator(false, (short) 100);
        IExpr result_1 = eval.eval("BernoulliB[" + number + "]");
        String string_answer = result_1.toString();
        // Removing backslashes and whitespace leaves a compact value such as 1/6 that is both
        // shown and passed back into N(...).
        string_answer = string_answer.replaceAll("\\\\", "");
        string_answer = string_answer.replaceAll("\\s+", "");
        // Only fractional values get a decimal; integer results such as B0 = 1 or zero for odd
        // indices above 1 show the exact value alone.
        if(string_answer.contains("/")) {
            IExpr result_2 = eval.eval("N(" + string_answer + ")");
            String decimal_answer = result_2.toString();
            // The evaluator's "*10^" exponent form is rewritten as "E" before the decimal is
            // passed to FormatNumber.
            decimal_answer = decimal_answer.replaceAll("\\*10\\^", "E");
            String equals = " = ";
            if(decimal_answer.contains(".")) {
                // The substring from the point includes the point, so a length above 15 means at
                // least 15 digits after it; such values are marked "≈" instead of "=".
                if (decimal_answer.substring(decimal_answer.indexOf(".")).length()>15) {
                    equals = " \u2248 ";
                }
            }
            stringBuilder.append("B<sub><small>");
            stringBuilder.append(number);
            stringBuilder.append("</small></sub> : ");
            stringBuilder.append(string_answer);
            stringBuilder.append(equals);
            stringBuilder.append(FormatNumber.doFormatNumber
                    (decimal_answer, point, 1, 15, false,15));
        } else {
            stringBuilder.append("B<sub><small>");
            stringBuilder.append(number);
            stringBuilder.append("</small></sub> : ");
            stringBuilder.append(string_answer);
        }
        // Every entry ends in a line break, which is why doRanges joins Bernoulli lines without
        // commas and doCopy2Clipboard turns the breaks into spaces.
        stringBuilder.append("<br />");
        return stringBuilder.toString();
    }

    // Builds "fraction:decimal" pairs for indices min to max joined by commas; doExportFile splits
    // on the commas and swaps each ":" for the CSV separator, which works because neither part
    // contains a comma.
    private String doBernoulli4CSV(int min, int max) {
        StringBuilder stringBuilder = new StringBuilder();
        ExprEvaluator eval = new ExprEvaluator(false, (short) 100);
        String string_answer, temp;
        for (int i = min; i<=max; i++) {
            IExpr result_1 = eval.eval("BernoulliB[" + i + "]");
            string_answer = result_1.toString();
            string_answer = string_answer.replaceAll("\\\\", "");
            string_answer = string_answer.replaceAll("\\s+", "");
            // Every value, integers included, goes through N(...), so each CSV row gets a decimal
            // column; for i = 2 the entry starts "1/6:".
            IExpr result_2 = eval.eval("N(" + string_answer + ")");
            temp = result_2.toString();
            temp = temp.replaceAll("\\*10\\^", "E");
            stringBuilder.append(string_answer);
            stringBuilder.append(":");
            stringBuilder.append(temp);
            if(i<max) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    // Runs the calculation for the current input; results arrive later through the worker's UI
    // callback, and the inline code below runs only when starting the worker throws.
    private void doCalculate() {
        if(sequence>0 && calctext.length()>0) {
            // No calculation while the input ends in an unfinished "-" or "|", or once it already
            // holds a result marked by "=" or ":".
            if(!(calctext.substring(calctext.length()-1).equals("-")) &&
            !(calctext.substring(calctext.length()-1).equals("|")) &&
                    !calctext.toString().contains("=") &&
                    !calctext.toString().contains(":")) {
                // Codes above 13 have no calculation method.
                if (sequence > 13) {
                    return;
                }
                // Throwable rather than Exception is caught, so errors raised while creating the
                // dialog or executor also reach the inline path.
                try {
                    doCalculationsinBackground(calctext.toString());
                } catch (Throwable e) {
                    // fall back to calculating on the main thread
                    String message;
                    String value = "";
                    try {
                        // Same dispatch as the worker: a "|" means a range and goes to doRanges,
                        // otherwise the single-index method for the sequence runs.
                        if (calctext.toString().contains("|")) {
                            value = doRanges(calctext.toString());
                        } else {
                            switch (sequence) {
                                case 1:
                                    value = doFibonacci(calctext.toString());
                                    break;
                                case 2:
                                    value = doCatalan(calctext.toString());
                                    break;
                                case 3:
                                    value = doTriangular(calctext.toString());
                                    break;
                                case 4:
                                    value = doSquare(calctext.toString());
                                    break;
                                case 5:
                                    value = doPentagonal(calctext.toString());
                                    break;
                                case 6:
                                    value = doHexagonal(calctext.toString());
                                    break;
                                case 7:
                                    value = doHeptagonal(calctext.toString());
                                    break;
                                case 8:
                                    value = doOctagonal(calctext.toString());
                                    break;
                                case 9:
                                    value = doNonagonal(calctext.toString());
                                    break;
                                case 10:
                                    value = doDecagonal(calctext.toString());
                                    break;
                                case 11:
                                    value = doBernoulli(calctext.toString());
                                    break;
                                case 12:
                                    value = doPrime(calctext.toString());
                                    break;
                                case 13:
                                    value = doLucas(calctext.toString());
                                    break;
                            }
                        }
                    } catch (Exception e1) {
                        // Parse failures, such as an index too long for an int, end in the generic
                        // error message with the buffer left unchanged.
                        showLongToast(getString(R.string.error));
                        return;
                    }
                    // The do* methods report limits and failures as fixed sentinel strings; each
                    // is mapped to a localised message, and any other value is treated as a real
                    // result.
                    switch(value) {
                        case "Error":
                            message = getMyString(R.string.error);
                            break;
                        case "Fib Too Big":
                            message = getMyString(R.string.fib_too_big);
                            break;
                        case "Cat Too Big":
                            message = getMyString(R.string.cat_too_big);
                            break;
                        case "Cat Too Big 1":
                            // "Cat Too Big 1" reuses the Catalan span message with 500 replaced by
                            // 100, matching the tighter span doRanges allows once the upper index
                            // passes 1000.
                            message = getMyString(R.string.cat_too_big).replace("500", "100");
                            break;
                        case "Shape Too Big":
                            message = getMyString(R.string.shape_too_big);
                            break;
                        case "Shape Exceeds Limit":
                            message = getMyString(R.string.shape_exceed_limit);
                            break;
                        case "Bernoulli Too Big":
                            message = getMyString(R.string.bernoulli_too_big);
                            break;
                        case "Bernoulli Exceeds Limit":
                            message = getMyString(R.string.bernoulli_exceeds_limit);
                            break;
                        case "Luc Too Big":
                            message = getMyString(R.string.luc_too_big);
                            break;
                        case "Exceeds Limit":
                            if (sequence == 12) {
                                message = getMyString(R.string.prime_exceed_limit);
                            } else {
                                message = getMyString(R.string.exceed_limit);
                            }
                            break;
                        case "Prime Too Big":
                            message = getMyString(R.string.prime_too_big);
                            break;
                        case "Zero":
                            message = getMyString(R.string.zero);
                            break;
                        default:
                            // Bernoulli results are already complete HTML lines, so they replace
                            // the buffer and are rendered with Html.fromHtml rather than labelled.
                            if (sequence == 11) {
                                calctext.setLength(0);
                                calctext.append(value);
                                if (Build.VERSION.SDK_INT >= 24) {
                                    tv.setText(Html.fromHtml(calctext.toString(), Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    tv.setText(Html.fromHtml(calctext.toString()));
                                }
                                try {
                                    tv.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Scrolls to the end: the top of the line past the
                                            // last minus the view height, e.g. 1200 − 400 = 800
                                            // px; a negative amount is clamped to 0.
                                            final int scrollAmount = tv.getLayout()
                                                    .getLineTop(tv.getLineCount()) - tv.getHeight();
                                            // if there is no need to scroll, scrollAmount will be <=0
                                            tv.scrollTo(0, Math.max(scrollAmount, 0));
                                        }
                                    });
                                } catch (Exception e2) {
                                    Log.e("MyTag", "Error in Scroll: " + e2);
                                }
                                return;
                            }
                            // Range results already carry their header "X[a] ~ X[b] = ...", so
                            // they replace the typed input instead of being wrapped.
                            if (value.contains("~")) {
                                calctext.setLength(0);
                                calctext.append(value);
                            } else {
                                // A single result wraps the typed index: input "5" with value "5"
                                // becomes "F[5] = 5", and the "=" then locks editing.
                                switch (sequence) {
                                    case 1:
                                        calctext.insert(0, "F[");
                                        break;
                                    case 2:
                                        calctext.insert(0, "C[");
                                        break;
                                    case 3:
                                        calctext.insert(0, "T[");
                                        break;
                                    case 4:
                                        calctext.insert(0, "S[");
                                        break;
                                    case 5:
                                        calctext.insert(0, "P[");
                                        break;
                                    case 6:
                                        calctext.insert(0, "Hex[");
                                        break;
                                    case 7:
                                        calctext.insert(0, "Hep[");
                                        break;
                                    case 8:
                                        calctext.insert(0, "O[");
                                        break;
                                    case 9:
                                        calctext.insert(0, "N[");
                                        break;
                                    case 10:
                                        calctext.insert(0, "D[");
                                        break;
                                    case 12:
                                        calctext.insert(0, "Prime[");
                                        break;
                                    case 13:
                                        calctext.insert(0, "F[");
                                        break;
                                }
                                calctext.append("] = ");
                                // Grouping happens only after the sentinel checks, so only real
                                // numeric results receive hair-space separators.
                                value = formatNumber(value);
                                calctext.append(value);
                            }
                            tv.setText(calctext.toString());
                            return;
                    }
                    showLongToast(message);
                }
            }
        }
    }

    // Shows a progress dialog, computes on a single worker thread, and posts the outcome back to
    // the UI thread where it is mapped to a message or written into calctext.
    private void doCalculationsinBackground(final String input) {
        // Cleared at the start so a cancel from an earlier calculation does not hide this one's
        // result.
        cancelled = false;
        // A fresh single-thread executor per calculation; it is shut down either when the result
        // is posted or when the user cancels.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        progressDialog = CustomProgressBar.getProgressDialog(Sequences.this, design, 1);
        // taskDialog keeps this call's dialog; progressDialog may later point at a newer
        // calculation's dialog, so the callback dismisses its own and clears the field only if it
        // still matches.
        final Dialog taskDialog = progressDialog;
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back released on the dialog cancels: the flag is set, the executor shut down,
                // the dialog dismissed and a message shown.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.
                        ACTION_UP) {
                    cancelled = true;
                    ShutdownExecutorService.shutdownAndAwaitTermination(executorService);
                    dialog.dismiss();
                    progressDialog = null;
                    showLongToast(getMyString(R.string.long_operation_text));
                }
                // Returning false lets the dialog continue its own key handling.
                return false;
            }
        });
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(R.drawable.layered_background_opacity);
        progressDialog.show();
        executorService.execute(new Runnable() {
            String result = null;

            public void run() {
                try {
                    // The range test reads the shared calctext while the methods receive the input
                    // snapshot taken when Equals was pressed.
                    if (calctext.toString().contains("|")) {
                        result = doRanges(input);
                    } else if (sequence == 1) {
                        result = doFibonacci(input);
                    } else if (sequence == 2) {
                        result = doCatalan(input);
                    } else if (sequence == 3) {
                        result = doTriangular(input);
                    } else if (sequence == 4) {
                        result = doSquare(input);
                    } else if (sequence == 5) {
                        result = doPentagonal(input);
                    } else if (sequence == 6) {
                        result = doHexagonal(input);
                    } else if (sequence == 7) {
                        result = doHeptagonal(input);
                    } else if (sequence == 8) {
                        result = doOctagonal(input);
                    } else if (sequence == 9) {
                        result = doNonagonal(input);
                    } else if (sequence == 10) {
                        result = doDecagonal(input);
                    } else if (sequence == 11) {
                        result = doBernoulli(input);
                    } else if (sequence == 12) {
                        result = doPrime(input);
                    } else if (sequence == 13) {
                        result = doLucas(input);
                    } else {
                        result = "Error";
                    }
                } catch (Exception e) {
                    // Any exception leaves result null, and the UI callback then shows nothing.
                    result = null;
                }
                // Views may only be touched on the main thread, so dismissal, messages and text
                // updates are posted there.
                runOnUiThread(new Runnable() {
                    public void run() {
                        taskDialog.dismiss();
                        if (progressDialog == taskDialog) {
                            progressDialog = null;
                        }
                        // The executor has finished its single task, so shutting it down here
                        // releases the thread.
                        ShutdownExecutorService.shutdownAndAwaitTermination(executorService);
                        // A cancelled calculation discards a result that arrives late.
                        if (result != null && !cancelled) {
                            String message;
                            switch (result) {
                                case "Error":
                                    message = getMyString(R.string.error);
                                    showLongToast(message);
                                    break;
                                case "Fib Too Big":
                                    message = getMyString(R.string.fib_too_big);
                                    showLongToast(message);
                                    break;
                                case "Cat Too Big":
                                    message = getMyString(R.string.cat_too_big);
                                    showLongToast(message);
                                    break;
                                case "Cat Too Big 1":
                                    message = getMyString(R.string.cat_too_big).replace("500", "100");
                                    showLongToast(message);
                                    break;
                                case "Shape Too Big":
                                    message = getMyString(R.string.shape_too_big);
                                    showLongToast(message);
                                    break;
                                case "Shape Exceeds Limit":
                                    message = getMyString(R.string.shape_exceed_limit);
                                    showLongToast(message);
                                    break;
                                case "Bernoulli Too Big":
                                    message = getMyString(R.string.bernoulli_too_big);
                                    showLongToast(message);
                                    break;
                                case "Luc Too Big":
                                    message = getMyString(R.string.luc_too_big);
                                    showLongToast(message);
                                    break;
                                case "Exceeds Limit":
                                    if (sequence == 12) {
                                        message = getMyString(R.string.prime_exceed_limit);
                                    } else {
                                        message = getMyString(R.string.exceed_limit);
                                    }
                                    showLongToast(message);
                                    break;
                                case "Prime Too Big":
                                    message = getMyString(R.string.prime_too_big);
                                    showLongToast(message);
                                    break;
                                case "Zero":
                                    message = getMyString(R.string.zero);
                                    showLongToast(message);
                                    break;
                                default:
                                    // Bernoulli results, and any result without "~", take the
                                    // labelled path; for Bernoulli the case below replaces the
                                    // buffer rather than adding a label.
                                    if (sequence == 11 || !result.contains("~")) {
                                        switch (sequence) {
                                            case 1:
                                                calctext.insert(0, "F[").append("] = ").append(formatNumber(result));
                                                break;
                                            case 2:
                                                calctext.insert(0, "C[").append("] = ").append(formatNumber(result));
                                                break;
                                            case 3:
                                                calctext.insert(0, "T[").append("] = ").append(formatNumber(result));
                                                break;
                                            case 4:
                                                calctext.insert(0, "S[").append("] = ").append(formatNumber(result));
                                                break;
                                            case 5:
                                                calctext.insert(0, "P[").append("] = ").append(formatNumber(result));
                                                break;
                                            case 6:
                                                calctext.insert(0, "Hex[").append("] = ").append(formatNumber(result));
                                                break;
                                            case 7:
                                                calctext.insert(0, "Hep[").append("] = ").append(formatNumber(result));
                                                break;
                                            case 8:
                                                calctext.insert(0, "O[").append("] = ").append(formatNumber(result));
                                                break;
                                            case 9:
                                                calctext.insert(0, "N[").append("] = ").append(formatNumber(result));
                                                break;
                                            case 10:
                                                calctext.insert(0, "D[").append("] = ").append(formatNumber(result));
                                                break;
                                            case 11:
                                                calctext.setLength(0);
                                                calctext.append(result);
                                                break;
                                            case 12:
                                                calctext.insert(0, "Prime[").append("] = ").append(formatNumber(result));
                                                break;
                                            case 13:
                                                calctext.insert(0, "L[").append("] = ").append(formatNumber(result));
                                                break;
                                        }
                                    } else {
                                        // Range results contain their own header and replace the
                                        // typed input whole.
                                        calctext.setLength(0);
                                        calctext.append(result);
                                    }
                                    // Here every result is rendered through Html.fromHtml, so the
                                    // Bernoulli markup shows as subscripts.
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        tv.setText(Html.fromHtml(calctext.toString(), Html.FROM_HTML_MODE_LEGACY));
                                    } else {
                                        tv.setText(Html.fromHtml(calctext.toString()));
                                    }
                                    try {
                                        // Posted so the scroll amount is measured after the new
                                        // text has been laid out.
                                        tv.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                final int scrollAmount = tv.getLayout()
                                                        .getLineTop(tv.getLineCount()) - tv.getHeight();
                                                // if there is no need to scroll, scrollAmount will be <=0
                                                tv.scrollTo(0, Math.max(scrollAmount, 0));
                                            }
                                        });
                                    } catch (Exception e) {
                                        Log.e("MyTag", "Error in Scroll: " + e);
                                    }
                            }
                        }
                    }
                });
            }
        });
    }

    // Catalan number C(n) = (2n)! / ((n+1)! n!); for n = 4 that is 40320 / (120 × 24) = 14.
    private String doCatalan(String number) {
        String temp;
        int n = Integer.parseInt(number);
        // Only an upper bound is checked here; doNumber stops the typed index at the same 10000.
        if(n>10000) {
            return "Exceeds Limit";
        }
        FactorialSwing factor = new FactorialSwing();
        BigInteger first = factor.factorial(2*n);
        BigInteger second = factor.factorial(n+1);
        BigInteger third = factor.factorial(n);
        BigInteger answer;
        try {
            // The quotient is always a whole number, so BigInteger division loses nothing.
            answer = first.divide(second.multiply(third));
            temp = answer.toString();
        } catch (Exception e) {
            return("Error");
        }
        return(temp);
    }

    // Opens the chooser for a range result and passes the current sequence; the chosen position
    // comes back to onActivityResult under CHOOSE_TYPE.
    private void doChooseType() {
        Bundle myBundle = new Bundle();
        myBundle.putInt("sequence", sequence);
        Intent myIntent = new Intent(this, Sequenceslist.class);
        myIntent.putExtras(myBundle);
        startActivityForResult(myIntent, CHOOSE_TYPE);
    }

    // Backspace: removes the last character, and only while the buffer holds no finished result.
    private void doClear() {
        if(sequence>0 && calctext.length()>0) {
            if(!calctext.toString().contains("=") &&
                    !calctext.toString().contains(":")) {
                calctext.delete(calctext.length() - 1, calctext.length());
                // Deleting the last character brings back the centred default message.
                if (calctext.length() == 0) {
                    tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    if (Build.VERSION.SDK_INT < 24) {
                        tv.setText(Html.fromHtml(getString(R.string.default_message)));
                    } else {
                        tv.setText(Html.fromHtml(getString(R.string.default_message), Html.FROM_HTML_MODE_LEGACY));
                    }
                } else {
                    tv.setText(calctext.toString());
                }
            }
        }
    }

    private void doCopy2Clipboard() {
        // Copies only a finished result: Bernoulli results are marked with ":", all others with
        // "=".
        if((sequence>0 && sequence !=11 && calctext.toString().contains("=")) ||
                (sequence==11 && calctext.toString().contains(":"))) {
            String contents = calctext.toString();
            if (contents.isEmpty()) {
                // fall back to the stored result
                switch (sequence) {
                    case 1:
                        contents = x_1;
                        break;
                    case 2:
                        contents = x_2;
                        break;
                    case 3:
                        contents = x_3;
                        break;
                    case 4:
                        contents = x_4;
                        break;
                    case 5:
                        contents = x_5;
                        break;
                    case 6:
                        contents = x_6;
                        break;
                    case 7:
                        contents = x_7;
                        break;
                    case 8:
                        contents = x_8;
                        break;
                    case 9:
                        contents = x_9;
                        break;
                    case 10:
                        contents = x_10;
                        break;
                    case 11:
                        contents = x_11;
                        break;
                    case 12:
                        contents = x_12;
                        break;
                    case 13:
                        contents = x_13;
                        break;
                }
            }
            String regex = "<br />";
            String replacement = "\n";
            // Line breaks become newlines; for Bernoulli the subscript tags are stripped and
            // breaks become spaces, so "B<sub><small>2</small></sub> : 1/6<br />" copies as "B2 :
            // 1/6 ".
            if(sequence==11) {
                contents = contents.replaceAll("<sub><small>", "");
                contents = contents.replaceAll("</small></sub>", "");
                replacement = " ";
            }
            contents = contents.replaceAll(regex, replacement);
            // If the clipboard service is unavailable nothing is copied and no message appears.
            ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (myClipboard != null) {
                ClipData clipData = ClipData.newPlainText("copiedtext", contents);
                myClipboard.setPrimaryClip(clipData);
                showLongToast(getString(R.string.copy2clipboard_text));
            }
        }
    }
    
    // Splits the pipe-separated skin string into layout_values and lets CustomMono decide from
    // those fields whether the skin is treated as a mono theme.
    private void doCustom_Layout_Values(String backgrounds) {
        layout_values = backgrounds.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    // Decagonal number n(4n − 3); for n = 3 that is 3 × 9 = 27.
    private String doDecagonal(String number) {
        String temp;
        BigInteger n = new BigInteger(number);
        // Indices above one billion are rejected, the same limit doNumber applies while typing.
        if(n.compareTo(billion)>0) {
            return "Shape Exceeds Limit";
        }
        BigInteger first = new BigInteger("4");
        BigInteger second = new BigInteger("3");
        BigInteger answer;
        try {
            answer = n.multiply(first.multiply(n).subtract(second));
            temp = answer.toString();
        } catch (Exception e) {
            return("Error");
        }
        return(temp);
    }

    // Writes the current range result as a CSV file of index and value columns; it is reached from
    // doSave2CSV or after a storage permission grant.
    private void doExportFile() {
        try {
            String number = calctext.toString();
            if (number.isEmpty()) {
                // fall back to the stored result
                switch (sequence) {
                    case 1:
                        number = x_1;
                        break;
                    case 2:
                        number = x_2;
                        break;
                    case 3:
                        number = x_3;
                        break;
                    case 4:
                        number = x_4;
                        break;
                    case 5:
                        number = x_5;
                        break;
                    case 6:
                        number = x_6;
                        break;
                    case 7:
                        number = x_7;
                        break;
                    case 8:
                        number = x_8;
                        break;
                    case 9:
                        number = x_9;
                        break;
                    case 10:
                        number = x_10;
                        break;
                    case 11:
                        number = x_11;
                        break;
                    case 12:
                        number = x_12;
                        break;
                    case 13:
                        number = x_13;
                        break;
                }
            }
            int min = 0;
            int max = 0;
            // For non-Bernoulli text everything from the first "<" on is dropped, removing the sum
            // or product lines appended by doSumRange and doProductRange.
            if (sequence != 11 && number.contains("<")) {
                number = number.substring(0, number.indexOf("<")).trim();
            }
            // The text before "=" is the header, e.g. "F[3] ~ F[6] ", which is split at "~" into
            // its two bound labels.
            String min_max = number.substring(0, number.indexOf("="));
            String[] parts = min_max.split("~");
            if (sequence != 11) {
                number = number.substring(number.indexOf("=") + 1).trim();
                // Char 8202 is U+200A, the hair space that formatNumber inserts between digit
                // groups; it and ordinary spaces are removed, leaving e.g. "2,3,5,8".
                number = number.replaceAll(String.valueOf((char) 8202), "");
                number = number.replaceAll(" ", "");
                // The bounds are read between the square brackets: 3 and 6 in the example.
                min = Integer.parseInt(parts[0].substring(parts[0].indexOf("[")
                        + 1, parts[0].indexOf("]")));
                max = Integer.parseInt(parts[1].substring(parts[1].indexOf("[")
                        + 1, parts[1].indexOf("]")));
            } else {
                // Bernoulli headers look like "B<sub><small>3</small></sub>", so the index lies
                // between the "l>" closing the small tag and the next "</".
                min = Integer.parseInt(parts[0].substring(parts[0].indexOf("l>")
                        + 2, parts[0].indexOf("</")));
                max = Integer.parseInt(parts[1].substring(parts[1].indexOf("l>")
                        + 2, parts[1].indexOf("</")));
            }

            StringBuilder stringBuilder = new StringBuilder();
            if (sequence != 11) {
                stringBuilder.append(getString(R.string.Number));
                stringBuilder.append(separator);
                stringBuilder.append(getString(R.string.Answer));
                stringBuilder.append("\n");
                // answers[i − min] lines up with the indices, so "F[3] ~ F[6] = 2, 3, 5, 8" gives
                // rows "3,2" through "6,8" with a comma separator.
                String[] answers = number.split(",");
                for (int i = min; i <= max; i++) {
                    stringBuilder.append(i);
                    stringBuilder.append(separator);
                    stringBuilder.append(answers[(i - min)]);
                    stringBuilder.append("\n");
                }
            } else {
                stringBuilder.append(getString(R.string.Number));
                stringBuilder.append(separator);
                stringBuilder.append(getString(R.string.Fraction));
                stringBuilder.append(separator);
                stringBuilder.append(getString(R.string.decimal));
                stringBuilder.append("\n");
                // Bernoulli values are recomputed rather than parsed from the display, which holds
                // HTML and rounded decimals.
                number = doBernoulli4CSV(min, max);
                String[] answers = number.split(",");
                for (int i = min; i <= max; i++) {
                    stringBuilder.append(i);
                    stringBuilder.append(separator);
                    // Each ":" between fraction and decimal becomes the column separator and each
                    // "." becomes the locale decimal mark.
                    stringBuilder.append(answers[(i - min)].replace(":", separator).replaceAll("\\.", point));
                    stringBuilder.append("\n");
                }
            }

            File folder;

            // Newer releases save to the shared Downloads folder and older ones to an app folder
            // under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 and above
                folder = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
            } else {
                // Android 10 and below
                folder = new File(Environment.getExternalStorageDirectory() + "/TechCalc");
            }

            // The mkdir result is ignored; an existing folder is fine and a failure surfaces as an
            // IOException from the writer.
            folder.mkdir();
            final File file = new File(folder, filename);

            // FileWriter replaces any file of the same name; getFilename or the timestamp keeps
            // the name new.
            FileWriter writer = new FileWriter(file);
            writer.append(stringBuilder.toString());
            writer.flush();
            writer.close();
            String addTo = getMyString(R.string.downloads_folder);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                addTo = getMyString(R.string.downloads_folder1);
            }
            // The confirmation names the file and the folder text that matches the release branch
            // chosen above.
            showLongToast(getMyString(R.string.saved_file_text1) + " " + filename + " " + addTo);
        } catch (IOException e) {
            // do nothing
        }
    }

    // Fibonacci by Binet's formula F[n] = ((1+√5)^n − (1−√5)^n) / (2^n √5) in 2100-digit decimal
    // arithmetic.
    private String doFibonacci(String number) {
        String temp;
        BigDecimal answer2;
        int n = Integer.parseInt(number);
        // Indices are limited to ±10000, which keeps every value within the working precision.
        if(n>10000 || n<-10000) {
            return("Exceeds Limit");
        }
        try {
            BigDecimal one = BigDecimal.ONE;
            // BigDecimal.pow with a MathContext accepts negative exponents, so the negative
            // indices that doMinus allows give the extended sequence, e.g. F[−3] = 2.
            BigDecimal answer1 = (one.add(rootfive)).pow(n, mc).subtract
                    ((one.subtract(rootfive)).pow(n, mc));
            answer2 = answer1.divide((two.pow(n, mc).multiply(rootfive)), mc);
            // Rounding half up to scale 0 removes the tiny residue left by finite precision: for n
            // = 5 a quotient of about 5.000… becomes "5".
            temp = answer2.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();
        } catch (Exception e) {
            return("Error");
        }
        return(temp);
    }

    // Heptagonal number n(5n − 3)/2; for n = 3 that is 3 × 12 / 2 = 18.
    private String doHeptagonal(String number) {
        String temp;
        BigInteger n = new BigInteger(number);
        if(n.compareTo(billion)>0) {
            return "Shape Exceeds Limit";
        }
        BigInteger first = new BigInteger("5");
        BigInteger second = new BigInteger("3");
        BigInteger third = new BigInteger("2");
        BigInteger answer;
        try {
            // One of n and 5n − 3 is always even, so the division by two is exact.
            answer = n.multiply(first.multiply(n).subtract(second)).divide(third);
            temp = answer.toString();
        } catch (Exception e) {
            return("Error");
        }
        return(temp);
    }

    // Hexagonal number n(2n − 1); for n = 3 that is 3 × 5 = 15.
    private String doHexagonal(String number) {
        String temp;
        BigInteger n = new BigInteger(number);
        if(n.compareTo(billion)>0) {
            return "Shape Exceeds Limit";
        }
        BigInteger first = new BigInteger("2");
        BigInteger second = new BigInteger("1");
        BigInteger answer;
        try {
            answer = n.multiply(first.multiply(n).subtract(second));
            temp = answer.toString();
        } catch (Exception e) {
            return("Error");
        }
        return(temp);
    }

    // Styles the keypad and page once the first layout pass is done: margins, sizes, listeners and
    // backgrounds for the buttons, theme colours, and the WebView page header used by
    // doModeLayouts.
    private void doLayout() {

        //Set button padding and margins.
        String dp;
        // Designs above 17 get margins of 3 dp, the custom skin (18) takes its value from
        // layout_values[16], and mono themes above 20 get none.
        if(design>17) {
            int margins = 3;
            if(design==18) {
                dp = layout_values[16];
                margins = Integer.parseInt(dp);
            } else if (design>20) {
                margins = 0;
            }
            margins = Utils.dpToPixels(Sequences.this, margins);
            for (Button b: button) {
                ViewGroup.MarginLayoutParams glp = (ViewGroup.MarginLayoutParams) b.getLayoutParams();
                glp.setMargins(margins, margins, margins, margins);
                b.setLayoutParams(glp);
                b.setPadding(0, 0, 0, 0);
            }
        } else {
            for (Button b: button) {
                b.setPadding(0, 0, 0, 0);
            }
        }

        // Density turns dp into pixels for the button height below.
        float scale = getResources().getDisplayMetrics().density;
        for (Button b: button)  {
            b.setTypeface(roboto);
            b.setOnTouchListener(myOnTouchLister);
            b.setOnClickListener(btn1Listener);
            switch (screensize) {
                case 3:
                case 4:
                    b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    break;
                case 5:
                    b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    break;
                case 6:
                    b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    break;
                default:
                    b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    break;
            }
            double buttonHeight;
            switch (screensize) {
                case 3:
                case 4:
                    // Button height is twice the text size in dp: with screensize 5 and density
                    // 2.0 that is 25 × 2 × 2 = 100 px.
                    buttonHeight = (20 * scale * 2.0f);
                    break;
                case 5:
                    buttonHeight = (25 * scale * 2.0f);
                    break;
                case 6:
                    buttonHeight = (35 * scale * 2.0f);
                    break;
                default:
                    buttonHeight = (15 * scale * 2.0f);
                    break;
            }
            int mheight = (int) Math.floor(buttonHeight);
            ViewGroup.LayoutParams params = b.getLayoutParams();
            params.height = mheight;
            // Mono themes and mono custom skins use selector backgrounds chosen by the border and
            // pressed-colour preferences.
            if(design>20 ||custom_mono) {
                if(mono_borders) {
                    if(pressed_color) {
                        b.setBackgroundResource(R.drawable.mono_button_selector_border);
                     } else {
                        b.setBackgroundResource(R.drawable.mono_button_selector_pressed_border_reduced);
                    }
                } else {
                    if(pressed_color) {
                        b.setBackgroundResource(R.drawable.mono_button_selector_no_border);
                    } else {
                        b.setBackgroundResource(R.drawable.mono_button_selector_pressed_no_border);
                    }
                }
                // colour buttons appropriately
                int color;
                // A mono custom skin sets the button text colour from layout_values[14]; designs
                // 22 and 38 to 43 use white text, the other mono themes black.
                if(design==18) {
                    color = Color.parseColor(layout_values[14]);
                } else {
                    if (design ==22 || (design>37 && design<44)) {
                        color = Color.WHITE;
                    } else {
                        // use black text
                        color = Color.BLACK;
                    }
                }
                b.setTextColor(color);
            } else {
                // Non-mono designs are styled by Buttons.doButtons from the design, 3D setting and
                // skin values.
                Buttons.doButtons(b, this, design, threed, layout_values);
            }
        }

        // Only the Equals button gets the long press that opens the chooser or copies.
        button[14].setOnLongClickListener(btn2Listener);

        LinearLayout mylayout = findViewById(R.id.sequencesScroll);
        // Themes also decide webbackground, which is placed inside the formula page header built
        // below.
        if(design>20) {
            MonoThemes.doLinearLayoutBackground(this, design, mylayout);
            MonoThemes.doTextViewTextColor(this, design, header);
            webbackground = MonoThemes.doWebBackground(this, design);
            tv.setBackgroundColor(Color.WHITE);
            tv.setTextColor(Color.BLACK);
        } else {
            StandardThemes.doLinearLayoutBackground(mylayout, design, threed, layout_values);
            StandardThemes.doOutputTextViews(tv, design, threed, layout_values);
            StandardThemes.doTitleTextViews(header, design, layout_values);
            webbackground = StandardThemes.doWebBackground(design, threed, layout_values);
            if (design == 5 || design==6 || design == 7) {
                TableLayout tablerow = findViewById(R.id.TableRow4);
                StandardThemes.doTableLayoutBackground(tablerow, design, layout_values);
            }
        }
        webheader = "<html lang=\"en\" xmlns:m=\"http://www.w3.org" +
                "/1998/Math/MathML\"><head><link rel=\"stylesheet\" " +
                "href=\"mathscribe/jqmath-0.4.0.css\">"+
                webbackground +
                "<script src=\"flot/jquery.min.js\"></script>" +
                "<script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script></head><body>";
        webender = "</body></html>";
    }

    // Lucas number L[n] = φ^n + ψ^n with φ = (1+√5)/2 and ψ = (1−√5)/2; for n = 5 about 11.09 +
    // (−0.09) rounds to 11.
    private String doLucas(String number) {
        String temp;
        BigDecimal answer1;
        int n = Integer.parseInt(number);
        if(n>10000 || n<-10000) {
            return("Exceeds Limit");
        }
        try {
            BigDecimal one = BigDecimal.ONE;
            answer1 = (one.add(rootfive)).divide(two, mc).pow(n, mc).add
                    ((one.subtract(rootfive)).divide(two, mc).pow(n, mc));
            // Rounding to scale 0 clears the residue of finite precision, as in doFibonacci.
            temp = answer1.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();
        } catch (Exception e) {
            return("Error");
        }
        return(temp);
    }

    // Restarts the activity with its own intent; both overridePendingTransition(0, 0) calls
    // suppress the closing and opening animations.
    private void doMakeNewActivity() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    // Only Fibonacci (1) and Lucas (13) take negative indices, and only before a result exists.
    private void doMinus() {
        if((sequence==1 || sequence ==13) && !calctext.toString().contains("=")) {
            // The minus is accepted only at the very start or straight after the bar, so inputs
            // like "-3|-1" can form but "5-" cannot.
            if (calctext.length() == 0 || (calctext.toString().contains("|") && calctext.toString().endsWith("|"))) {
                tv.setGravity(Gravity.LEFT);
                calctext.append("-");
                tv.setText(calctext.toString());
            }
        }
    }
    
    // Switches the screen to the current sequence: minus key label, restored slot text, and the
    // formula page in the WebView.
    private void doModeLayouts() {
        // set up buttons etc for different modes
        Button minus = findViewById(R.id.Minus);
        calctext.setLength(0);
        switch (sequence) {
            case 1:
                minus.setText("\u2212");
                calctext.append(x_1);
                formula_image.setVisibility(View.VISIBLE);
                // Loading about:blank first clears the previous formula before the new page is
                // built.
                formula_image.loadUrl("about:blank");
                formula_image.loadDataWithBaseURL("file:///android_asset/", webheader+y_1+webbody_1
                        +webender, "text/html", "utf-8", null);
                break;
            case 0:
                minus.setText("");
                formula_image.setVisibility(View.GONE);
                break;
            case 2:
                minus.setText("");
                calctext.append(x_2);
                formula_image.setVisibility(View.VISIBLE);
                formula_image.loadUrl("about:blank");
                formula_image.loadDataWithBaseURL("file:///android_asset/", webheader+y_2+webbody_2
                        +webender, "text/html", "utf-8", null);
                break;
            case 3:
                minus.setText("");
                calctext.append(x_3);
                formula_image.setVisibility(View.VISIBLE);
                formula_image.loadUrl("about:blank");
                formula_image.loadDataWithBaseURL("file:///android_asset/", webheader+y_3+webbody_3
                        +webender, "text/html", "utf-8", null);
                break;
            case 4:
                minus.setText("");
                calctext.append(x_4);
                formula_image.setVisibility(View.VISIBLE);
                formula_image.loadUrl("about:blank");
                formula_image.loadDataWithBaseURL("file:///android_asset/", webheader+y_4+webbody_4
                        +webender, "text/html", "utf-8", null);
                break;
            case 5:
                minus.setText("");
                calctext.append(x_5);
                formula_image.setVisibility(View.VISIBLE);
                formula_image.loadUrl("about:blank");
                formula_image.loadDataWithBaseURL("file:///android_asset/", webheader+y_5+webbody_5
                        +webender, "text/html", "utf-8", null);
                break;
            case 6:
                minus.setText("");
                calctext.append(x_6);
                formula_image.setVisibility(View.VISIBLE);
                formula_image.loadUrl("about:blank");
                formula_image.loadDataWithBaseURL("file:///android_asset/", webheader+y_6+webbody_6
                        +webender, "text/html", "utf-8", null);
                break;
            case 7:
                minus.setText("");
                calctext.append(x_7);
                formula_image.setVisibility(View.VISIBLE);
                formula_image.loadUrl("about:blank");
                formula_image.loadDataWithBaseURL("file:///android_asset/", webheader+y_7+webbody_7
                        +webender, "text/html", "utf-8", null);
                break;
            case 8:
                minus.setText("");
                calctext.append(x_8);
                formula_image.setVisibility(View.VISIBLE);
                formula_image.loadUrl("about:blank");
                formula_image.loadDataWithBaseURL("file:///android_asset/", webheader+y_8+webbody_8
                        +webender, "text/html", "utf-8", null);
                break;
            case 9:
                minus.setText("");
                calctext.append(x_9);
                formula_image.setVisibility(View.VISIBLE);
                formula_image.loadUrl("about:blank");
                formula_image.loadDataWithBaseURL("file:///android_asset/", webheader+y_9+webbody_9
                        +webender, "text/html", "utf-8", null);
                break;
            case 10:
                minus.setText("");
                calctext.append(x_10);
                formula_image.setVisibility(View.VISIBLE);
                formula_image.loadUrl("about:blank");
                formula_image.loadDataWithBaseURL("file:///android_asset/", webheader+y_10+webbody_10
                        +webender, "text/html", "utf-8", null);
                break;
            case 11:
                minus.setText("");
                calctext.append(x_11);
                formula_image.setVisibility(View.VISIBLE);
                formula_image.loadUrl("about:blank");
                // Bernoulli shows its generating function with no sample row.
                formula_image.loadDataWithBaseURL("file:///android_asset/", webheader+webbody_11
                        +webender, "text/html", "utf-8", null);
                break;
            case 12:
                minus.setText("");
                calctext.append(x_12);
                formula_image.setVisibility(View.VISIBLE);
                formula_image.loadUrl("about:blank");
                // Primes show a sample row with no formula.
                formula_image.loadDataWithBaseURL("file:///android_asset/", webheader+y_11
                        +webender, "text/html", "utf-8", null);
                break;
            case 13:
                minus.setText("\u2212");
                calctext.append(x_13);
                formula_image.setVisibility(View.VISIBLE);
                formula_image.loadUrl("about:blank");
                formula_image.loadDataWithBaseURL("file:///android_asset/", webheader+y_12+webbody_12
                        +webender, "text/html", "utf-8", null);
                break;
        }
        // Restored text is rendered as HTML because slots can hold Bernoulli markup or appended
        // sum and product lines with breaks.
        if (calctext.length() == 0) {
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            if (Build.VERSION.SDK_INT >= 24) {
                tv.setText(Html.fromHtml(getString(R.string.default_message), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(getString(R.string.default_message)));
            }
        } else {
            tv.setGravity(Gravity.LEFT);
            if (Build.VERSION.SDK_INT >= 24) {
                tv.setText(Html.fromHtml(calctext.toString(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(calctext.toString()));
            }
        }
        try {
            tv.post(new Runnable() {
                @Override
                public void run() {

                    // Posted so the scroll to the last line uses the measured layout.
                    final int scrollAmount = tv.getLayout().getLineTop(tv.getLineCount())
                            - tv.getHeight();
                    // if there is no need to scroll, scrollAmount will be <=0
                    tv.scrollTo(0, Math.max(scrollAmount, 0));
                }
            });
        } catch (Exception e){
            Log.e("MyTag", "Error in Scroll: " + e);
        }
    }

    // Nonagonal number n(7n − 5)/2; for n = 3 that is 3 × 16 / 2 = 24.
    private String doNonagonal(String number) {
        String temp;
        BigInteger n = new BigInteger(number);
        if(n.compareTo(billion)>0) {
            return "Shape Exceeds Limit";
        }
        BigInteger first = new BigInteger("7");
        BigInteger second = new BigInteger("5");
        BigInteger third = new BigInteger("2");
        BigInteger answer;
        try {
            answer = n.multiply(first.multiply(n).subtract(second)).divide(third);
            temp = answer.toString();
        } catch (Exception e) {
            return("Error");
        }
        return(temp);
    }

    // Appends one digit after checking that the resulting index stays within the limit of the
    // current sequence; a rejected digit shows a message and is dropped.
    private void doNumber(String num) {
        // Digits are refused after a result and when the buffer is exactly "0", which is already a
        // complete index.
        if(sequence>0 && !calctext.toString().contains("=") &&
        !calctext.toString().equals("0") && !calctext.toString().contains(":")) {
            tv.setGravity(Gravity.LEFT);
            String error_message;
            if(num.equals("0") && calctext.toString().equals("0")) {
                return;
            }
            // A zero right after a minus is ignored, so "-0" cannot form.
            if(calctext.length()>0 && num.equals("0") && calctext.substring(calctext.length() - 1)
                    .equals("-")) {
                return;
            }
            // A second zero after "|0" is ignored, so the upper bound gets no leading zeros.
            if(calctext.length()>1 && num.equals("0") && calctext.substring(calctext.length() - 2)
                    .equals("|0")) {
                return;
            }
            // In range input only the part after the bar is checked; the lower bound was checked
            // while it was typed.
            if(calctext.toString().contains("|")) {
                if(sequence==1 || sequence==2) {
                    // Fibonacci "5|1000" plus "1" would give 10001 > 10000, so the digit is
                    // refused; the second test catches negatives such as "-1000" plus "1" =
                    // −10001.
                    if (Integer.parseInt(calctext.substring(calctext.indexOf("|")+1) + num)
                            > 10000) {
                        error_message = getString(R.string.exceed_limit);
                        showLongToast(error_message);
                        return;
                    }
                    if (Integer.parseInt(calctext.substring(calctext.indexOf("|")+1) + num)
                            < -10000) {
                        error_message = getString(R.string.exceed_limit);
                        showLongToast(error_message);
                        return;
                    }
                }
                // Polygonal sequences (3 to 10) use BigInteger so long digit strings are compared
                // with one billion without overflow.
                if(sequence>2 && sequence <11) {
                    if (new BigInteger(calctext.substring(calctext.indexOf("|")+1) + num)
                            .compareTo(billion)>0) {
                        error_message = getMyString(R.string.shape_exceed_limit);
                        showLongToast(error_message);
                        return;
                    }
                }
                // Bernoulli indices stop at 200 and prime indices at one hundred million; Lucas
                // (13) is not checked here, its limit is applied in doLucas and doRanges.
                if(sequence==11) {
                    if (Integer.parseInt(calctext.substring(calctext.indexOf("|")+1) + num)
                            > 200) {
                        error_message = getString(R.string.bernoulli_exceeds_limit);
                        showLongToast(error_message);
                        return;
                    }
                }
                if(sequence==12) {
                    if (Integer.parseInt(calctext.substring(calctext.indexOf("|")+1) + num)
                            > 100000000) {
                        error_message = getString(R.string.prime_exceed_limit);
                        showLongToast(error_message);
                        return;
                    }
                }
                calctext.append(num);
                tv.setText(calctext.toString());
            } else {
                // Single-index input uses the same limits on the whole buffer.
                if (sequence == 1 || sequence == 2) {
                    if (Integer.parseInt(calctext.toString() + num) > 10000 ||
                            Integer.parseInt(calctext.toString() + num) < -10000) {
                        error_message = getString(R.string.exceed_limit);
                        showLongToast(error_message);
                        return;
                    }
                }
                if (sequence > 2 && sequence < 11) {
                    if (new BigInteger(calctext.toString() + num).compareTo(billion) > 0) {
                        error_message = getString(R.string.shape_exceed_limit);
                        showLongToast(error_message);
                        return;
                    }
                }
                if (sequence == 11) {
                    if (Integer.parseInt(calctext.toString() + num) > 200) {
                        error_message = getString(R.string.bernoulli_exceeds_limit);
                        showLongToast(error_message);
                        return;
                    }
                }
                if (sequence == 12) {
                    if (Integer.parseInt(calctext.toString() + num) > 100000000) {
                        error_message = getString(R.string.prime_exceed_limit);
                        showLongToast(error_message);
                        return;
                    }
                }
                calctext.append(num);
                tv.setText(calctext.toString());
            }
        }
    }

    // Octagonal number n(3n − 2); for n = 3 that is 3 × 7 = 21.
    private String doOctagonal(String number) {
        String temp;
        BigInteger n = new BigInteger(number);
        if(n.compareTo(billion)>0) {
            return "Shape Exceeds Limit";
        }
        BigInteger first = new BigInteger("3");
        BigInteger second = new BigInteger("2");
        BigInteger answer;
        try {
            answer = n.multiply(first.multiply(n).subtract(second));
            temp = answer.toString();
        } catch (Exception e) {
            return("Error");
        }
        return(temp);
    }

    // Pentagonal number n(3n − 1)/2; for n = 4 that is 4 × 11 / 2 = 22, matching the sample row.
    private String doPentagonal(String number) {
        String temp;
        BigInteger n = new BigInteger(number);
        if(n.compareTo(billion)>0) {
            return "Shape Exceeds Limit";
        }
        BigInteger first = new BigInteger("3");
        BigInteger second = new BigInteger("1");
        BigInteger third = new BigInteger("2");
        BigInteger answer;
        try {
            // One of n and 3n − 1 is always even, so the division is exact.
            answer = n.multiply(first.multiply(n).subtract(second)).divide(third);
            temp = answer.toString();
        } catch (Exception e) {
            return("Error");
        }
        return(temp);
    }

    // Returns the n-th prime from the symbolic evaluator's Prime function, e.g. n = 5 gives 11, or
    // a sentinel for too large an index or zero.
    private String doPrime(String number) {
        String temp;
        int n = Integer.parseInt(number);
        if(n>100000000) {
            temp = "Exceeds Limit";
        } else if(n==0) {
            temp="Zero";
        } else {
            ExprEvaluator eval = new ExprEvaluator(false, (short) 100);
            String input = "Prime(" + number + ")";
            IExpr result = eval.eval(input);
            // The evaluator's text is returned ungrouped; callers pass it through formatNumber.
            String answer = result.toString();
            temp = answer;
        }
        return temp;
    }

    // Multiplies the values of a range result and appends a "∏ = " line; onResume calls it when
    // the chooser set doProduct.
    private void doProductRange() {
        try {
            String product = calctext.toString();
            // Skipped when a product line is already present, so repeated resumes do not append it
            // again.
            if (!product.contains("\u220F")) {
                BigInteger result = BigInteger.ONE;
                String[] intarray;
                BigInteger product_num;
                // Values come from after the first "=", cut at the first "<" so an earlier sum
                // line is not read as a value.
                String durf = calctext.substring(calctext.indexOf("=") + 1).trim();
                if (durf.contains("<")) {
                    durf = durf.substring(0, durf.indexOf("<")).trim();
                }
                intarray = durf.split(", ");
                for (String aIntarray : intarray) {
                    // Hair spaces are removed before parsing; "2, 3, 5, 8" gives 2 × 3 × 5 × 8 =
                    // 240.
                    product_num = new BigInteger(aIntarray.replaceAll(String.valueOf
                            ((char) 8202), ""));
                    result = result.multiply(product_num);
                }
                // When a break already exists, one more break starts the new line; a bare range
                // gets two so a blank line separates it.
                if (calctext.toString().contains("<br />")) {
                    calctext.append("<br />\u220F = ");
                    calctext.append(formatNumber(result.toString())).append("<br />");
                } else {
                    calctext.append("<br /><br />\u220F = ");
                    calctext.append(formatNumber(result.toString())).append("<br />");
                }
                doProduct = false;
            }
        } catch (Exception e1) {
            Log.e("MyTag", "Error in doProductRange: " + e1);
        }
    }

    // Expands "a|b" into a header and every term from a to b, after checking the index and span
    // limits of the current sequence.
    private String doRanges(String numbers) {
        String temp;
        StringBuilder fibseries = new StringBuilder();
        String[] bothnumbers = numbers.split("\\|");
        // Non-numeric parts throw NumberFormatException, which the caller maps to the error
        // message.
        int number1 = Integer.parseInt(bothnumbers[0]);
        int number2 = Integer.parseInt(bothnumbers[1]);
        int number3;
        // Bounds are swapped when given in reverse, so "9|3" gives the same list as "3|9".
        if (number1>number2){
            number3 = number1;
            number1 = number2;
            number2 = number3;
        }
        // The index limits match those of the single-index methods, applied to the ordered bounds.
        if(sequence==1 && ((number2>10000) || (number1<-10000))) {
            return("Exceeds Limit");
        }
        if(sequence==2 && number2>10000) {
            return("Exceeds Limit");
        }
        if(sequence==12 && number2>100000000) {
            return("Exceeds Limit");
        }
        if(sequence>2 && sequence<11 && number2>1000000000) {
            return("Shape Exceeds Limit");
        }
        if(sequence==11 && number2>200) {
            return("Bernoulli Exceeds Limit");
        }
        // Each sequence has a maximum span and writes its header, e.g. "F[3] ~ F[6] = ".
        switch (sequence) {
            case 1:
                if (number2-number1>1000) {
                    return "Fib Too Big";
                } else {
                    fibseries.append("F[").append(number1).append("] ~ F[").append(number2).append("] = ");
                }
                break;
            case 2:
                // Catalan allows a span of 500 while the upper index is at most 1000 and only 100
                // above that.
                if (number2<1001 && number2-number1>500) {
                    return "Cat Too Big";
                } else if (number2>1000 && number2-number1>100) {
                    return "Cat Too Big 1";
                } else {
                    fibseries.append("C[").append(number1).append("] ~ C[").append(number2).append("] = ");
                }
                break;
            case 3:
                if ((number2-number1)>50000) {
                    return "Shape Too Big";
                } else {
                    fibseries.append("T[").append(number1).append("] ~ T[").append(number2).append("] = ");
                }
                break;
            case 4:
                if ((number2-number1)>50000) {
                    return("Shape Too Big");
                } else {
                    fibseries.append("S[").append(number1).append("] ~ S[").append(number2).append("] = ");
                }
                break;
            case 5:
                if ((number2-number1)>50000) {
                    return( "Shape Too Big");
                } else {
                    fibseries.append("P[").append(number1).append("] ~ P[").append(number2).append("] = ");
                }
                break;
            case 6:
                if ((number2-number1)>50000) {
                    return( "Shape Too Big");
                } else {
                    fibseries.append("Hex[").append(number1).append("] ~ Hex[").append(number2).append("] = ");
                }
                break;
            case 7:
                if ((number2-number1)>50000) {
                    return("Shape Too Big");
                } else {
                    fibseries.append("Hep[").append(number1).append("] ~ Hep[").append(number2).append("] = ");
                }
                break;
            case 8:
                if ((number2-number1)>50000) {
                    return( "Shape Too Big");
                } else {
                    fibseries.append("O[").append(number1).append("] ~ O[").append(number2).append("] = ");
                }
                break;
            case 9:
                if ((number2-number1)>50000) {
                    return("Shape Too Big");
                } else {
                    fibseries.append("N[").append(number1).append("] ~ N[").append(number2).append("] = ");
                }
                break;
            case 10:
                if ((number2-number1)>50000) {
                    return( "Shape Too Big");
                } else {
                    fibseries.append("D[").append(number1).append("] ~ D[").append(number2).append("] = ");
                }
                break;
            case 11:
                if ((number2-number1)>10) {
                    return( "Bernoulli Too Big");
                } else {
                    // The Bernoulli header ends in a break because each term is its own HTML line.
                    fibseries.append("B<sub><small>").append(number1).append("</small></sub> ~ B<sub><small>").append(number2).append("</small></sub> =<br />");
                }
                break;
            case 12:
                // A prime range starting at index 0 is rejected with the Zero message.
                if(number1==0) {
                    return("Zero");
                } else if ((number2-number1)>1000) {
                    return("Prime Too Big");
                } else {
                    fibseries.append("Prime[").append(number1).append("] ~ Prime[").append(number2).append("] = ");
                }
                break;
            case 13:
                if ((number2-number1)>1000) {
                    return("Luc Too Big");
                } else {
                    fibseries.append("L[").append(number1).append("] ~ L[").append(number2).append("] = ");
                }
                break;
        }
        String answer;
        // Each term comes from the single-index method and is grouped; for Fibonacci "3|6" this
        // yields "F[3] ~ F[6] = 2, 3, 5, 8".
        for (int n=number1; n<=number2; n++) {
            switch (sequence) {
                case 1:
                    answer = doFibonacci(Integer.toString(n));
                    answer = formatNumber(answer);
                    break;
                case 2:
                    answer = doCatalan(Integer.toString(n));
                    answer = formatNumber(answer);
                    break;
                case 3:
                    answer = doTriangular(Integer.toString(n));
                    answer = formatNumber(answer);
                    break;
                case 4:
                    answer = doSquare(Integer.toString(n));
                    answer = formatNumber(answer);
                    break;
                case 5:
                    answer = doPentagonal(Integer.toString(n));
                    answer = formatNumber(answer);
                    break;
                case 6:
                    answer = doHexagonal(Integer.toString(n));
                    answer = formatNumber(answer);
                    break;
                case 7:
                    answer = doHeptagonal(Integer.toString(n));
                    answer = formatNumber(answer);
                    break;
                case 8:
                    answer = doOctagonal(Integer.toString(n));
                    answer = formatNumber(answer);
                    break;
                case 9:
                    answer = doNonagonal(Integer.toString(n));
                    answer = formatNumber(answer);
                    break;
                case 10:
                    answer = doDecagonal(Integer.toString(n));
                    answer = formatNumber(answer);
                    break;
                case 11:
                    answer = doBernoulli(Integer.toString(n));
                    break;
                case 12:
                    answer = doPrime(Integer.toString(n));
                    answer = formatNumber(answer);
                    break;
                case 13:
                    answer = doLucas(Integer.toString(n));
                    answer = formatNumber(answer);
                    break;
                default :
                    answer = "";
                    break;
            }
            // formatNumber returns non-numeric text unchanged, so an "Error" sentinel survives
            // formatting and stops the whole range.
            if(answer.equals("Error")) {
                return("Error");
            }  else if(sequence!=11 && n<number2) {
                fibseries.append(answer).append(", ");
            } else {
                fibseries.append(answer);
            }
        }
        temp = fibseries.toString();
        return(temp);
    }

    // Chooses the CSV file name, then writes the file or first asks for storage permission; any
    // exception is swallowed.
    private void doSave2CSV() {
            try {
                // Newer releases add a timestamp to the name; older ones ask getFilename for the
                // next unused numbered name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    filename = sequence_type.toLowerCase().replace(" ", "_") + "_"
                            + Timestamp.getTimestamp() + ".csv";
                } else {
                    filename = getFilename(sequence_type.toLowerCase().replace(" ", "_")
                            + "_1.csv");
                }
                // From Android 11 on the write goes ahead without the runtime check; earlier
                // releases need WRITE_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.
                        checkSelfPermission(Sequences.this, Manifest.permission
                                .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    doExportFile();
                } else {
                    // explain why the permission is needed, then request it
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // A themed dialog explains the permission; OK triggers the request, whose
                        // outcome arrives in onRequestPermissionsResult.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                MonoThemes.getStyledContext(this, design,
                                custom_mono, false, false));
                        builder.setMessage(getString(R.string.write_file_permission));
                        builder.setPositiveButton(getString(R.string.OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        ActivityCompat.requestPermissions(Sequences.this, new String[]
                                                {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                MY_PERMISSIONS_REQUEST_READ_WRITE);
                                    }
                                });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // No action taken
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        // Styling is done when the dialog shows, because its message view and
                        // buttons exist only then.
                        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            public void onShow(DialogInterface dialog) {
                                if (design > 20 || custom_mono) {
                                    if (custom_mono) {
                                        View title = ((AlertDialogLayout) ((AlertDialog) dialog)
                                                .findViewById(R.id.parentPanel));
                                        if (title != null) {
                                            title.setBackground(new ColorDrawable
                                                    (Color.parseColor(layout_values[0])));
                                        }
                                    }
                                    TextView textView = ((AlertDialog) dialog)
                                            .findViewById(android.R.id.message);
                                    if (textView != null) {
                                        int color;
                                        if (design > 20) {
                                            color = MonoThemes.mycolors(context, design);
                                            textView.setTextColor(color);
                                        } else if (custom_mono) {
                                            color = Utils.blackOrWhiteContrastingColor
                                                    (Color.parseColor
                                                            (layout_values[0]));
                                            textView.setTextColor(color);
                                        }
                                        // Screens above size 4 get 25 dp dialog text and size 6
                                        // gets 30 dp.
                                        int width = Screensize.getSize(context);
                                        if (width > 4) {
                                            float size = 25;
                                            if (width == 6) {
                                                size = 30;
                                            }
                                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
                                            ((AlertDialog) dialog)
                                                    .getButton(DialogInterface.BUTTON_POSITIVE).
                                                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
                                            ((AlertDialog) dialog)
                                                    .getButton(DialogInterface.BUTTON_NEGATIVE)
                                                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
                                        }
                                    }
                                    if (design > 20) {
                                        ((AlertDialog) dialog)
                                                .getButton(DialogInterface.BUTTON_POSITIVE)
                                                .setTextColor(MonoThemes.mycolors
                                                        (context, design));
                                        ((AlertDialog) dialog)
                                                .getButton(DialogInterface.BUTTON_NEGATIVE)
                                                .setTextColor(MonoThemes.mycolors
                                                        (context, design));
                                    } else if (custom_mono) {
                                        ((AlertDialog) dialog)
                                                .getButton(DialogInterface.BUTTON_POSITIVE)
                                                .setTextColor(Color.parseColor
                                                        (layout_values[15]));
                                        ((AlertDialog) dialog)
                                                .getButton(DialogInterface.BUTTON_NEGATIVE)
                                                .setTextColor(Color.parseColor
                                                        (layout_values[15]));
                                    }
                                }
                            }
                        });
                        alertDialog.show();
                    } else {
                        // Without a rationale to show, a message appears and the permission is
                        // requested directly.
                        showLongToast(getMyString(R.string.write_file_permission));
                        ActivityCompat.requestPermissions(Sequences.this, new String[]
                                {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_READ_WRITE);
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
    }

    // Square number n²; for n = 5 that is 25.
    private String doSquare(String number) {
        String temp;
        BigInteger n = new BigInteger(number);
        if(n.compareTo(billion)>0) {
            return "Shape Exceeds Limit";
        }
        BigInteger answer;
        try {
            answer = n.pow(2);
            temp = answer.toString();
        } catch (Exception e) {
            return("Error");
        }
        return(temp);
    }

    // Adds the values of a range result and appends a "∑ = " line; onResume calls it when the
    // chooser set doSum.
    private void doSumRange() {
        try {
            String summing = calctext.toString();
            // Skipped when a sum line is already present, so repeated resumes do not append it
            // again.
            if (!summing.contains("\u2211")) {
                BigInteger result = BigInteger.ZERO;
                String[] intarray;
                BigInteger sum_num;
                String durf = calctext.substring(calctext.indexOf("=") + 1).trim();
                if (durf.contains("<")) {
                    durf = durf.substring(0, durf.indexOf("<")).trim();
                }
                intarray = durf.split(", ");
                for (String aIntarray : intarray) {
                    // Hair spaces are removed before parsing; "2, 3, 5, 8" sums to 18, while
                    // non-integer entries throw and the text stays unchanged.
                    sum_num = new BigInteger(aIntarray.replaceAll(String.valueOf
                            ((char) 8202), ""));
                    result = result.add(sum_num);
                }
                // The break logic matches doProductRange, so sum and product lines line up
                // whichever is added first.
                if (calctext.toString().contains("<br />")) {
                    calctext.append("<br />\u2211 = ");
                    calctext.append(formatNumber(result.toString())).append("<br />");
                } else {
                    calctext.append("<br /><br />\u2211 = ");
                    calctext.append(formatNumber(result.toString())).append("<br />");
                }
                doSum = false;
            }
        } catch (Exception e) {
            Log.e("MyTag", "Error in doSumRange: " + e);
        }
    }

    // Triangular number n(n + 1)/2; for n = 4 that is 4 × 5 / 2 = 10.
    private String doTriangular(String number) {
        String temp;
        BigInteger n = new BigInteger(number);
        if(n.compareTo(billion)>0) {
            return "Shape Exceeds Limit";
        }
        BigInteger first = new BigInteger("2");
        BigInteger answer;
        try {
            answer = n.multiply(n.add(BigInteger.ONE)).divide(first);
            temp = answer.toString();
        } catch (Exception e) {
            return("Error");
        }
        return(temp);
    }

    // Groups the digits of an integer string with hair spaces according to the user's preference;
    // anything else is returned as given.
    private String formatNumber(String number) {
        String formattedInteger = number;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Preference "1" gives no grouping, "3" groups of four, and any other value groups of
            // three.
            String decimal_display = prefs.getString("prefs_list22", "2");
            Objects.requireNonNull(decimal_display);

            int i = Integer.parseInt(decimal_display);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
            // group digits with a hair space
            symbols.setGroupingSeparator('\u200a');
            // With the default pattern 1234567 becomes "1 234 567" and with "#,####" it becomes
            // "123 4567", each gap being a hair space.
            Format formatter = new DecimalFormat("#,###", symbols);
            if(i==1) {
                formatter = new DecimalFormat("#", symbols);
            } else if(i==3) {
                formatter = new DecimalFormat("#,####", symbols);
            }
            // BigInteger parsing makes sentinels, fractions and decimals throw, so they come back
            // unchanged from the catch.
            BigInteger bigInteger = new BigInteger(number);
            formattedInteger = formatter.format(bigInteger);
        } catch (Exception e) {
            // do nothing
        }
        return formattedInteger;
    }

    // Returns a name not yet used in the app folder by increasing the trailing number until no
    // file of that name exists.
    private String getFilename(String stitle) {
        // check to see if file exists, if so add the next number to the filename
        // this avoids overwriting an existing file of the same name
        String filename = stitle;
        String RELATIVE_PATH = "/TechCalc";
        File folder = new File(Environment.getExternalStorageDirectory() + RELATIVE_PATH);
        File file = new File(folder, filename);
        if (file.exists()) {
            // The pattern splits "fibonacci_1.csv" into "fibonacci_", "1" and ".csv", giving
            // "fibonacci_2.csv"; a name without digits such as "name.csv" becomes "name1.csv".
            final Pattern p = Pattern.compile("(.*?)(\\d+)?(\\..*)?");
            do {
                Matcher m = p.matcher(filename);
                if (m.matches()) {
                    int n = 1;
                    if (m.group(2) != null) {
                        String digits = m.group(2);
                        Objects.requireNonNull(digits);
                        n = 1 + Integer.parseInt(digits);
                    }
                    filename = m.group(1) + n + ((m.group(3) == null) ? "" : m.group(3));
                }
                file = new File(folder, filename);
            } while (file.exists());
        }
        return filename;
    }

    // The item for this screen just closes the drawer; every other item is handled by MenuItems.
    private void getMenuItems(int id) {
        if (id == R.id.seq) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            MenuItems.getMenuItems(this, id, "others");
        }
    }

    private String getMyString(int id) {
        return getString(id);
    }

    // Loads theme, vibration, sound, screen and menu settings from the default preferences into
    // fields; onStart and onResume call it before building or restoring the screen.
    private void getPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String def_mode;
        boolean check = prefs.getBoolean("prefs_checkbox73", false);

        // A checkbox chooses which list preference supplies the design number.
        if (check) {
            def_mode = prefs.getString("prefs_list23", "21");
        } else {
            def_mode = prefs.getString("prefs_list1", "19");
        }
        Objects.requireNonNull(def_mode);
        design = Integer.parseInt(def_mode);
        String decs = prefs.getString("prefs_list2", "4");
        Objects.requireNonNull(decs);
        decimals = Integer.parseInt(decs);
        String vib = prefs.getString("prefs_list8", "3");
        Objects.requireNonNull(vib);
        vibration = Integer.parseInt(vib);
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
        String sound = prefs.getString("prefs_list25", "50");
        Objects.requireNonNull(sound);
        soundVolume = Integer.parseInt(sound);
        decimal_mark = prefs.getBoolean("prefs_checkbox19", false);
        // disable vibration on the Amazon KFSOWI device
        if (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("KFSOWI"))) {
            vibration_mode = false;
        }
        // Cleared first so a skin from an earlier run does not stay active after custom layout is
        // turned off.
        custom_mono = false; // initialise skin variable
        // A custom skin replaces only non-mono designs (below 21) and forces design 18.
        if (custom_layout && design < 21) {
            design = 18;
            // Default skin string: nineteen pipe-separated fields with colours first and small
            // numbers last, parsed into layout_values.
            String custom_colours1 = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|" +
                    "#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
            String custom_colours = prefs.getString("cc_def", custom_colours1);
            Objects.requireNonNull(custom_colours);
            doCustom_Layout_Values(custom_colours);
        }
        // check for black background
        if(design<21 && !custom_mono) {
            String background = prefs.getString("prefs_list24", "");
            Objects.requireNonNull(background);
            // A stored value containing "D" selects the black background used by the spinner
            // drop-down.
            if (background.contains("D")) {
                black_background = true;
            }
        }
    }

    // Closes an open drawer first; otherwise leaves the screen, either to the main calculator or
    // by finishing with a result.
    private void onBackKeyPressed() {
        if(mDrawerLayout!=null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            // close drawer
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            // With direct-back enabled and a known caller, the main calculator is brought forward
            // with the stack above it cleared.
            if (directback && !sourcepoint.isEmpty()) {
                Intent myIntent = new Intent(getApplicationContext(), SciCalculate.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.putExtra("EXIT", false);
                myIntent.putExtra("screen", "other");
                startActivity(myIntent);
            } else {
                // The result tells the caller whether it came from "sci" ("direct") or elsewhere
                // ("indirect").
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

    // Loads the persisted state, using the current field values as defaults; returns false when
    // "x_1" was never written, which callers treat as a first run.
    private boolean readInstanceState(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE,
                MODE_PRIVATE);
        x_1 = settings.getString("x_1", x_1);
        x_2 = settings.getString("x_2", x_2);
        x_3 = settings.getString("x_3", x_3);
        x_4 = settings.getString("x_4", x_4);
        x_5 = settings.getString("x_5", x_5);
        x_6 = settings.getString("x_6", x_6);
        x_7 = settings.getString("x_7", x_7);
        x_8 = settings.getString("x_8", x_8);
        x_9 = settings.getString("x_9", x_9);
        x_10 = settings.getString("x_10", x_10);
        x_11 = settings.getString("x_11", x_11);
        x_12 = settings.getString("x_12", x_12);
        x_13 = settings.getString ("x_13", x_13);
        sequence_type = settings.getString("sequence_type", sequence_type);
        sequence = settings.getInt("sequence", sequence);
        old_sequence = settings.getInt("old_sequence", old_sequence);
        paused = settings.getBoolean("paused", paused);
        previous_include_more_calcs= settings.getString("previous_include_more_calcs",
                previous_include_more_calcs);
        doCopy = settings.getBoolean("doCopy", doCopy);
        doSum = settings.getBoolean("doSum", doSum);
        doProduct = settings.getBoolean("doProduct", doProduct);
        return(settings.contains("x_1"));
    }

    private void setDrawerNav() {
        // set drawer nav here
        mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar,
                include_more_calcs, menu_alphabetic_sorting, full_screen,
                R.id.seq, 2);
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // set item as selected to persist highlight
                menuItem.setChecked(true);
                getMenuItems(menuItem.getItemId());
                return true;
            }
        });
    }

    // First-run state: every slot empty and no sequence selected.
    private void setInitialState() {
        x_1 = "";
        x_2 = "";
        x_3 = "";
        x_4 = "";
        x_5 = "";
        x_6 = "";
        x_7 = "";
        x_8 = "";
        x_9 = "";
        x_10 = "";
        x_11 = "";
        x_12 = "";
        x_13 = "";
        sequence = 0;
        old_sequence = 0;
    }

    // Builds the toolbar, drawer and the Preferences and Help entries for screens opened with a
    // known caller.
    private void setUpNavigation() {
        // Set up appbar and navigation drawer
        mDrawerLayout = AddNavigation.setUpNavigation(this, this,
                design, layout_values, threed, actionbar);

        // set up custom action bar - adds hamburger menu
        if(actionbar) {
            // With an action bar, the placeholder row is emptied.
            LinearLayout linearLayout = findViewById(R.id.mlinearlayout);
            linearLayout.removeAllViews();
        } else {
            // remove layout with empty text view.
            ImageView dummy_icon = findViewById(R.id.Icon);
            dummy_icon.setVisibility(View.GONE);
            ImageView back_icon = findViewById(R.id.leftarrow);
            if (design > 20) {
                if(design==22 || (design>37 && design<44)) {
                    back_icon.setImageResource(R.drawable.leftarrow_white);
                } else {
                    back_icon.setImageResource(R.drawable.leftarrow);
                }
            }
            // The back arrow returns to the main calculator with EXIT set to true.
            back_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(getApplicationContext(), SciCalculate.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    //pass a value to say leaving app
                    myIntent.putExtra("EXIT", true);
                    startActivity(myIntent);
                }
            });
        }

        // help toolbar item
        TextView prefs_nav = findViewById(R.id.preferences_menu);
        TextView help_nav = findViewById(R.id.help_menu);
        ImageView pref = findViewById(R.id.preficon);
        ImageView helpme = findViewById(R.id.helpicon);

        // Set Icon colours as needed
        Drawable[] myMenuIconDrawables = Drawables.getMenuIconDrawables
                (this, design, custom_mono, layout_values);
        Drawable preficon = myMenuIconDrawables[0];
        Drawable helpicon = myMenuIconDrawables[1];
        pref.setImageDrawable(preficon);
        helpme.setImageDrawable(helpicon);

        // Light mono designs, and mono skins whose toolbar colour contrasts with black, get black
        // menu text.
        if (custom_mono || design>20) {
            if ((design>20 && design<38 && design!=22) || design==44 ||
                    (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor
                            (layout_values[1])) == Color.BLACK)) {
                prefs_nav.setTextColor(getResources().getColor(R.color.black));
                help_nav.setTextColor(getResources().getColor(R.color.black));
            }
        }

        // set listeners for Preferences and Help menu items
        prefs_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent prefintent = new Intent().setClass(Sequences.this, Preferences.class);
                startActivity(prefintent);
            }
        });

        help_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent helpintent = new Intent().setClass(Sequences.this, Helplist.class);
                startActivity(helpintent);
            }
        });
    }

    // Shows a message in a snackbar styled as a top toast; only when building that fails with
    // IllegalStateException is a real Toast shown instead.
    private void showLongToast(String toast_text) {
        try {
            // A new snackbar is made only when none is active, so messages arriving while one
            // shows are dropped.
            if (toast_snackBar == null) {
                final LinearLayout linearLayout = findViewById(R.id.sequencesScroll);
                toast_snackBar = Snackbar.make(linearLayout, "", 3500);
                View layout = getLayoutInflater().inflate(R.layout.custom_midi_toast_bottom,
                        findViewById(R.id.toastLayout));

                final View mView = toast_snackBar.getView();
                // The snackbar view stays invisible until onShown, so its default look never
                // flashes before the custom layout is in place.
                mView.setVisibility(View.INVISIBLE);
                //Change toast background color
                mView.setBackgroundColor(Color.TRANSPARENT);
                //Get variable to the snackbar layout object
                final Snackbar.SnackbarLayout sLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                sLayout.setPadding(0, 0, 0, 0);

                // change toast text
                TextView text = layout.findViewById(R.id.text);
                if (Build.VERSION.SDK_INT >= 24) {
                    text.setText(Html.fromHtml(toast_text, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    text.setText(Html.fromHtml(toast_text));
                }

                // Add the view to Snackbar Layout
                sLayout.addView(layout, 0);

                // Change the LayoutParams with code to change the position of the Snackbar
                FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
                // Top gravity moves the snackbar from the bottom to the top centre.
                parentParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mView.setLayoutParams(parentParams);
                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        mView.setVisibility(View.VISIBLE);

                        // After 3500 ms the view is hidden and the field cleared, which lets the
                        // next message show.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mView.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });
                toast_snackBar.show();
            }
        } catch (IllegalStateException e) {
            // The fallback Toast cancels any earlier one first, so only the newest is visible.
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_midi_toast, findViewById(R.id.toast_layout));

            TextView text = layout.findViewById(R.id.toast_text);
            if (Build.VERSION.SDK_INT >= 24) {
                text.setText(Html.fromHtml(toast_text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                text.setText(Html.fromHtml(toast_text));
            }
            if (toast != null) {
                toast.cancel();
                toast = null;
            }

            toast = new Toast(getApplicationContext());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    // Saves slots, selection, pause flag and pending-action flags to the private preferences file
    // read by readInstanceState.
    private void writeInstanceState(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("x_1", x_1);
        editor.putString("x_2", x_2);
        editor.putString("x_3", x_3);
        editor.putString("x_4", x_4);
        editor.putString("x_5", x_5);
        editor.putString("x_6", x_6);
        editor.putString("x_7", x_7);
        editor.putString("x_8", x_8);
        editor.putString("x_9", x_9);
        editor.putString("x_10", x_10);
        editor.putString("x_11", x_11);
        editor.putString("x_12", x_12);
        editor.putString("x_13", x_13);
        editor.putString("sequence_type", sequence_type);
        editor.putInt("sequence", sequence);
        editor.putInt("old_sequence", old_sequence);
        editor.putBoolean("paused", paused);
        editor.putString("previous_include_more_calcs",previous_include_more_calcs);
        editor.putBoolean("doCopy", doCopy);
        editor.putBoolean("doSum", doSum);
        editor.putBoolean("doProduct", doProduct);
        // commit() writes synchronously, so the state is stored before this method returns.
        editor.commit();
    }


    // Handles the chooser's pick and results passed back from screens opened from here.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            try {
                Bundle extras = intent.getExtras();
                if(extras!=null) {
                    String back_key = extras.getString("back_key");
                    // Only results marked "notback" are acted on; others are ignored.
                    if (back_key!=null && back_key.equals("notback")) {
                        if (requestCode == CHOOSE_TYPE) {
                            String position = extras.getString("position");
                            Objects.requireNonNull(position);
                            int pos = Integer.parseInt(position);
                            // Positions are 0 copy, 1 CSV export, 2 sum and 3 product.
                            switch (pos) {
                                case 0:
                                    doCopy = true;
                                    // onResume reads state from preferences again, so each flag is
                                    // written there or it would be overwritten before use.
                                    writeInstanceState(this);
                                    break;
                                case 1:
                                    // Export runs at once because it reads the saved slot when the
                                    // buffer is empty.
                                    doSave2CSV();
                                    break;
                                case 2:
                                    doSum = true;
                                    writeInstanceState(this);
                                    break;
                                case 3:
                                    doProduct = true;
                                    writeInstanceState(this);
                                    break;
                            }
                        } else{
                            // Any other result marked as coming straight from the main calculator
                            // is passed up unchanged and this screen closes.
                            String source = extras.getString("source");
                            if (source!= null && source.equals("direct")) {
                                Intent mIntent = new Intent();
                                mIntent.putExtras(extras);
                                setResult(RESULT_OK, mIntent);
                                finish();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A malformed result closes this screen with the usual source-tagged result.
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

    // Sets up what must exist before onStart: font, vibration helper, context, caller marker and
    // result bundle.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // When an ad is due, the ads volume is muted before it is shown; ad failures are
            // ignored.
            if (Check4Ads.doCheck4Ads(this)) {
                MobileAds.setAppVolume(0.0F);
                AdManager.getAd().show(this);
            }
        } catch (Exception e) {
            // do nothing
        }
        super.onCreate(savedInstanceState);
        // load roboto font from file
        roboto = ResourcesCompat.getFont(this, R.font.roboto);
        vb = new Vibration(this);
        context = this;
        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            // The "from" extra decides in onStart whether toolbar and drawer are built.
            sourcepoint = extras.getString("from", "");
        }
        // The caller reads "back_key" to tell a normal return from other exits.
        bundle.putString("back_key", "notback");
    }


    // The menu exists only for screens opened with a known caller; item 0 is the drawer icon and
    // item 1 the back arrow.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(!sourcepoint.isEmpty()) {
            getMenuInflater().inflate(R.menu.activity_main, menu);
            // Mono designs swap in white or dark icons to contrast with their toolbar.
            if(design>20) {
                if(design==22 || (design>37 && design<44)) {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R
                            .drawable.leftarrow_white));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.
                            drawable.hamburger_white));
                } else {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R
                            .drawable.leftarrow));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.
                            drawable.hamburger));
                }
            }
            // A placeholder item in the shared menu resource is removed.
            menu.removeItem(R.id.NoMenuItem);
        }
        return true;
    }

    // Releases the click player and restores the user's music volume if the click sound raised it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if(mAudioManager==null) {
                mAudioManager = (AudioManager)context.getSystemService
                        (Context.AUDIO_SERVICE);
            }
            if(userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    // Starting to track the back key means onKeyUp sees isTracking, so one press and release runs
    // the back handling once.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Canceled or untracked releases fall through to the default handling.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking()
                && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        getMenuItems(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    // Restores the sound setup, then moves the buffer into the current sequence's slot and
    // persists everything.
    @Override
    protected void onPause() {
        super.onPause();
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if(mAudioManager==null) {
                mAudioManager = (AudioManager)context.getSystemService
                        (Context.AUDIO_SERVICE);
            }
            if(userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
        // paused stops the spinner listener from clearing the buffer when a selection fires after
        // returning; previous_include_more_calcs lets onStart notice a changed menu preference.
        paused = true;
        previous_include_more_calcs = include_more_calcs;
        // save layout details
        switch (sequence) {
            // The buffer is stored in its sequence's slot and emptied, which is why copy and
            // export fall back to the slot while the screen is in the background.
            case 1:
                x_1 = calctext.toString();
                calctext.setLength(0);
                break;
            case 2:
                x_2 = calctext.toString();
                calctext.setLength(0);
                break;
            case 3:
                x_3 = calctext.toString();
                calctext.setLength(0);
                break;
            case 4:
                x_4 = calctext.toString();
                calctext.setLength(0);
                break;
            case 5:
                x_5 = calctext.toString();
                calctext.setLength(0);
                break;
            case 6:
                x_6 = calctext.toString();
                calctext.setLength(0);
                break;
            case 7:
                x_7 = calctext.toString();
                calctext.setLength(0);
                break;
            case 8:
                x_8 = calctext.toString();
                calctext.setLength(0);
                break;
            case 9:
                x_9 = calctext.toString();
                calctext.setLength(0);
                break;
            case 10:
                x_10 = calctext.toString();
                calctext.setLength(0);
                break;
            case 11:
                x_11 = calctext.toString();
                calctext.setLength(0);
                break;
            case 12:
                x_12 = calctext.toString();
                calctext.setLength(0);
                break;
            case 13:
                x_13 = calctext.toString();
                calctext.setLength(0);
                break;
        }
        // Everything, including the slot just filled, is written before the activity can stop.
        writeInstanceState(this);
    }

    // Continues the CSV export once storage permission is granted, using the file name chosen
    // before the request.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_WRITE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // All permissions have been granted
                    doExportFile();
                } else {
                    // Permission was denied or request was cancelled
                }

        }
    }

    // Restores the current sequence's text, applies any pending sum, product or copy chosen in the
    // chooser, and scrolls to the end.
    @Override
    protected void onResume() {
        super.onResume();
        // State is read again here because onActivityResult may have written new flags since
        // onStart.
        if(!readInstanceState(this)) {
            setInitialState();
        }
        getPrefs();
        // The buffer is rebuilt from the slot of the current sequence.
        calctext.setLength(0);
        switch (sequence) {
            case 1:
                calctext.append(x_1);
                break;
            case 2:
                calctext.append(x_2);
                break;
            case 3:
                calctext.append(x_3);
                break;
            case 4:
                calctext.append(x_4);
                break;
            case 5:
                calctext.append(x_5);
                break;
            case 6:
                calctext.append(x_6);
                break;
            case 7:
                calctext.append(x_7);
                break;
            case 8:
                calctext.append(x_8);
                break;
            case 9:
                calctext.append(x_9);
                break;
            case 10:
                calctext.append(x_10);
                break;
            case 11:
                calctext.append(x_11);
                break;
            case 12:
                calctext.append(x_12);
                break;
            case 13:
                calctext.append(x_13);
                break;
        }
        if (calctext.length()==0) {
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            if (Build.VERSION.SDK_INT >= 24) {
                tv.setText(Html.fromHtml(getString(R.string.default_message), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(getString(R.string.default_message)));
            }
            try {
                tv.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tv.scrollTo(0, 0);
                        } catch (Exception e){
                            // do nothing
                        }
                    }
                });
            } catch (Exception e2){
                // do nothing
            }
        } else {
            tv.setGravity(Gravity.LEFT);
            // Sum and product lines are appended before rendering, sum first when both are
            // pending.
            if (doSum) {
                doSumRange();
            }
            if (doProduct) {
                doProductRange();
            }
            if (Build.VERSION.SDK_INT >= 24) {
                tv.setText(Html.fromHtml(calctext.toString(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(calctext.toString()));
            }
            try {
                tv.post(new Runnable() {
                    @Override
                    public void run() {

                        final int scrollAmount = tv.getLayout().getLineTop(tv.getLineCount())
                                - tv.getHeight();
                        // if there is no need to scroll, scrollAmount will be <=0
                        tv.scrollTo(0, Math.max(scrollAmount, 0));
                    }
                });
            } catch (Exception e) {
                Log.e("MyTag", "Error in Scroll: " + e);
            }
            // The copy runs after the text is restored, since it needs the result marker in the
            // buffer; the cleared flag is stored at the next pause.
            if (doCopy) {
                doCopy2Clipboard();
                doCopy = false;
            }
        }
    }

    // Rebuilds the whole screen on each start: preferences, window flags, layout, toolbar or
    // stripped navigation, text sizes, keypad array, formula WebView and spinner.
    @SuppressLint({"SetJavaScriptEnabled", "SourceLockedOrientationActivity"})
    @Override
    protected void onStart() {
        super.onStart();
        // Missing state means a first run and resets slots and selection.
        if(!readInstanceState(this)) {
            setInitialState();
        }

        getPrefs();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // check to see if stored text is ok for this activity
        if(!include_more_calcs.equals(previous_include_more_calcs)) {
            // A changed menu preference is saved and the activity restarted so the drawer is
            // rebuilt.
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }

        // The screen is held in portrait, allowing either portrait direction.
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

        setContentView(R.layout.sequencelayout);

        // With no known caller the drawer and Preferences/Help row are removed from the layout.
        if (!sourcepoint.isEmpty()) {
            AddToolbar.doToolbar(Sequences.this, design, layout_values);
            setUpNavigation();
            setDrawerNav();
        } else {
            try {
                LinearLayout mNavView = findViewById(R.id.nav_view);
                LinearLayout prefshelp = findViewById(R.id.PreferencesHelp);
                LinearLayout mlayout = findViewById(R.id.toolbar_main_layout);
                DrawerLayout mdrlayout = findViewById(R.id.drawer_layout);
                mNavView.removeAllViews();
                mdrlayout.removeView(mNavView);
                mlayout.removeView(prefshelp);
            } catch (Exception e) {
                // do nothing
            }
        }


        screensize=Screensize.getSize(this);

        // set point, separator and displaylanguage variables

        if (CheckForComma.isComma(this)) {
            // A comma decimal mark forces ";" as the CSV separator.
            point = getString(R.string.point);
            separator = ";";
        } else {
            point = ".";
            separator = ",";
        }

        //set the textsize of output text
        float textsize = 0;

        try {
            // open database
            dh = new DatabaseHelper(this);

            String textsize1;

            if (screensize < 4) {
                textsize1 = "20";
            } else if (screensize == 4) {
                textsize1 = "25";
            } else if (screensize == 5) {
                textsize1 = "30";
            } else {
                textsize1 = "50";
            }

            // The database returns a stored text size, with the per-screen default passed in for
            // when none is stored.
            String retrievedsize = dh.selectTextsize(textsize1);
            textsize = Float.parseFloat(retrievedsize);
            // close database
            dh.close();
        } catch (Exception e) {
            // If the database fails before a size was read, the same per-screen defaults are used.
            if (textsize==0) {
                if (screensize < 4) {
                    textsize = 20;
                } else if (screensize == 4) {
                    textsize = 25;
                } else if (screensize == 5) {
                    textsize = 30;
                } else {
                    textsize = 50;
                }
            }
        }

        // set up text views and buttons
        header = this.findViewById(R.id.TitleSequence);
        header.setTypeface(roboto);
        tv = this.findViewById(R.id.textView1);
        tv.setTypeface(roboto);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The output view is fixed at a third of the screen height, e.g. 2400 px gives 800 px, and
        // scrolls inside that.
        int height4 = metrics.heightPixels / 3;
        tv.setMinHeight(height4);
        tv.setMaxHeight(height4);
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv.setClickable(false);
        switch(screensize) {
            case 1:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                break;
            case 2:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                break;
            case 3:
            case 4:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                break;
            case 5:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                break;
            case 6:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                break;
        }

        // The order matters: doLayout treats index 14 as Equals.
        button = new Button[15];

        button[0] = findViewById(R.id.Minus);
        button[1] = findViewById(R.id.AllClear);
        button[2] = findViewById(R.id.Clear);
        button[3] = findViewById(R.id.Bar);
        button[4] = findViewById(R.id.Number_0);
        button[5] = findViewById(R.id.Number_1);
        button[6] = findViewById(R.id.Number_2);
        button[7] = findViewById(R.id.Number_3);
        button[8] = findViewById(R.id.Number_4);
        button[9] = findViewById(R.id.Number_5);
        button[10] = findViewById(R.id.Number_6);
        button[11] = findViewById(R.id.Number_7);
        button[12] = findViewById(R.id.Number_8);
        button[13] = findViewById(R.id.Number_9);
        button[14] = findViewById(R.id.Equals);

        formula_image = findViewById(R.id.formula_image);
        WebSettings websettings = formula_image.getSettings();
        formula_image.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        switch(screensize) {
            case 1:
                formula_image.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                break;
            case 5:
            case 6:
                formula_image.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                break;
            default:
                formula_image.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                break;
        }
        // JavaScript must be on for the jqmath script to render the formulas.
        formula_image.getSettings().setJavaScriptEnabled(true);
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // set up spinner
        // get sequence codes
        String[] sequence_strings = getResources().getStringArray(R.array.sequence_code);
        // Codes and labels are parallel arrays, so a spinner position maps to both its label and
        // its sequence code.
        int[] sequence_code = new int[sequence_strings.length];
        for (int n=0; n < sequence_strings.length; n++) {
            sequence_code[n] = Integer.parseInt(sequence_strings[n]);
        }
        spin1 = findViewById(R.id.sequences);
        if(design>20) {
            spin1.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.spinner_with_bg,null));
        }
        sequence_types = getResources().getStringArray(R.array.sequence_types);
        mAdapter1 = new CustomArrayAdapter<>(this, sequence_types);
        spin1.setAdapter(mAdapter1);
        //set the spinner to what you have stored
        int mPosition = mAdapter1.getPosition(sequence_type);
        // An empty label means no earlier choice, and the spinner keeps its default.
        if (!sequence_type.isEmpty()) spin1.setSelection(mPosition);
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The selection fires after setSelection as well as on user choice.
                sequence_type = sequence_types[pos];
                sequence = sequence_code[pos];
                // Before any pause a real switch clears the buffer first, so the old sequence's
                // slot receives empty text; once paused is set, the buffer is kept and saved
                // instead.
                if(old_sequence!=sequence && !paused){
                    doAllClear();
                }
                // The buffer goes into the old sequence's slot and is emptied before doModeLayouts
                // loads the new one.
                switch(old_sequence)
                {
                    case 1:
                        x_1 = calctext.toString();
                        calctext.setLength(0);
                        break;
                    case 2:
                        x_2 = calctext.toString();
                        calctext.setLength(0);
                        break;
                    case 3:
                        x_3 = calctext.toString();
                        calctext.setLength(0);
                        break;
                    case 4:
                        x_4 = calctext.toString();
                        calctext.setLength(0);
                        break;
                    case 5:
                        x_5 = calctext.toString();
                        calctext.setLength(0);
                        break;
                    case 6:
                        x_6 = calctext.toString();
                        calctext.setLength(0);
                        break;
                    case 7:
                        x_7 = calctext.toString();
                        calctext.setLength(0);
                        break;
                    case 8:
                        x_8 = calctext.toString();
                        calctext.setLength(0);
                        break;
                    case 9:
                        x_9 = calctext.toString();
                        calctext.setLength(0);
                        break;
                    case 10:
                        x_10 = calctext.toString();
                        calctext.setLength(0);
                        break;
                    case 11:
                        x_11 = calctext.toString();
                        calctext.setLength(0);
                        break;
                    case 12:
                        x_12 = calctext.toString();
                        calctext.setLength(0);
                        break;
                    case 13:
                        x_13 = calctext.toString();
                        calctext.setLength(0);
                        break;
                }
                old_sequence=sequence;
                doModeLayouts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final LinearLayout test = findViewById(R.id.sequencesScroll);
        // doLayout needs measured views, so it runs after the first layout pass and the listener
        // then removes itself.
        test.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        doLayout();
                        test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    // Dismisses any visible snackbar or toast so none stays on screen after leaving.
    @Override
    protected void onStop()
    {
        super.onStop();
        // dismiss snackbar
        if(toast_snackBar!=null) {
            toast_snackBar.dismiss();
            toast_snackBar =null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

     // Spinner adapter that applies the Roboto font and size-dependent text and height to each
     // row.
     class CustomArrayAdapter<T> extends ArrayAdapter<T> {

        public CustomArrayAdapter(Context context, T[] objects) {
            super(context, R.layout.spinner, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The drop-down reuses the closed-spinner row layout from getView and then recolours
            // it.
            View v = super.getView(position, convertView, parent);
            TextView myText = v.findViewById(R.id.spinnerText);
            myText.setTypeface(roboto);
            // With the black background the rows are dark unless Check4WhiteBackground reports
            // white; otherwise they are white with black text.
            if(black_background) {
                if(Check4WhiteBackground.isWhite(context)) {
                    myText.setBackgroundColor(getResources().getColor(R.color.white));
                    myText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    myText.setBackgroundColor(getResources().getColor(R.color.black));
                    myText.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                myText.setBackgroundColor(getResources().getColor(R.color.white));
                myText.setTextColor(getResources().getColor(R.color.black));
            }
            float scale = getResources().getDisplayMetrics().density;
            switch(screensize) {
                case 5:
                case 6:
                    myText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    // Minimum row height in pixels: 50 dp at density 2.0 gives (int) 100.5 = 100.
                    int mheight = (int) ((50 * scale) + 0.5f);
                    myText.setMinHeight(mheight);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    myText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    mheight = (int) ((30 * scale) + 0.5f);
                    myText.setMinHeight(mheight);
                    break;
            }
            return v;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v =  super.getView(position, convertView, parent);
            TextView myText=v.findViewById(R.id.spinnerText);
            myText.setTypeface(roboto);
            myText.setGravity(Gravity.CENTER);
            float scale = getResources().getDisplayMetrics().density;
            switch (screensize) {
                case 5:
                case 6:
                    myText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    int mheight = (int) ((50 * scale) + 0.5f);
                    myText.setMinHeight(mheight);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    myText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    mheight = (int) ((30 * scale) + 0.5f);
                    myText.setMinHeight(mheight);
                    break;
            }
            return v;
        }
    }
}
