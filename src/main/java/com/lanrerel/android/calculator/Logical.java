/*
 * Runs a logic-expression screen where button taps build an encoded expression in calctext. A
 * TextView shows that expression as logic symbols, and evaluation fills a WebView with a truth
 * table. The input methods check the last token and the bracket and letter flags before they
 * append or remove anything, so variables, operators and brackets alternate. doEvaluate puts each
 * row of a bundled truth-table asset into the expression, passes it to ParseLogicalExpression, and
 * then locks input until all-clear. Expression state and web colours are saved to a private
 * preferences file in onPause and read back in onStart and onResume. onStart builds the views, and
 * a one-time layout listener styles the buttons from user preferences.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import static android.text.Html.FROM_HTML_MODE_LEGACY;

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
import android.os.Handler;
import android.text.Html;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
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

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

import com.lanrerel.android.calculator.FormulaJsonWriter;

/**
 * Every handler shares its state through instance fields. onStart must run before any button
 * handler because it assigns display, webView and the button array, and those views are used
 * without null checks.
 */
@SuppressLint({"ClickableViewAccessibility", "RtlHardcoded", "ApplySharedPref"})
public class Logical extends AppCompatActivity {

    // Base of the logarithmic curve that turns the 0–100 sound preference into a MediaPlayer
    // volume in the touch listener.
    private static final int MAX_VOLUME = 100;
    // Name of the private preferences file used only by readInstanceState and writeInstanceState.
    // It is separate from the default preferences that getPrefs reads.
    public static final String PREFERENCES_FILE = "LogicalPrefs";
    private Context context;
    // Holds the 18 keys that onStart fills in a fixed order. doLayout depends on those positions:
    // indexes 6–8 (AND, OR, XOR) and 11–14 (NOT, NAND, NOR, XNOR) get the long-press help
    // listener.
    Button[] button;
    // Holds the custom-layout colour string split on "|". It is only assigned when a custom layout
    // is active, and this class reads entries 11, 14 and 16 from it.
    String[] layout_values;
    Typeface dejavusans;
    Typeface roboto;
    TextView header;
    TextView display;
    WebView webView;
    private Toast toast = null;
    Snackbar toast_snackBar;
    // Stores the expression in encoded form: uppercase A–F are variables, "~$a~" to "~$f~" are
    // binary operators, "!" is NOT, "#[" and "]#" mark the outermost brackets, and "[" and "]"
    // mark nested ones. For example, A AND NOT (B OR C) is stored as "A~$a~!#[B~$b~C]#".
    StringBuilder calctext = new StringBuilder();
    // Holds the HTML of the last truth table. It is not persisted, so onResume runs doEvaluate
    // again to rebuild it.
    StringBuilder output = new StringBuilder();
    // Size bucket from Screensize.getSize. The switches in onStart and doLayout handle buckets
    // 1–6, and any other value falls through to defaults.
    int screensize = 0;
    // True while an outermost "#[" group is unclosed. It becomes false only when open_brackets
    // drops back to zero, when "#[" is deleted, or on reset.
    boolean openbrackets = false;
    // Counts unmatched brackets, including the outer "#[". For "#[A~$a~[B", it is 2.
    int open_brackets = 0;
    // True when the last token is a variable. Binary operators and closing brackets are accepted
    // only after an operand, and NOT is refused right after a variable.
    boolean letter = false;
    // Set once a truth table is shown. After that, every input method except doAllclear returns
    // early.
    boolean calculationmade = false;
    // Colours in "#RRGGBB" form are substituted into the WebView HTML. The value "#373737" is the
    // default, and onResume treats it as not yet set by a mono theme.
    String background_color = "#373737";
    String text_color = "#FFFFFF";
    // Theme number from the preferences. In this class, 18 means a custom layout, values above 20
    // select mono themes, and 22 and 38–43 use white text.
    int design = 19;
    int vibration = 3;
    boolean screen_on = false;
    boolean full_screen = false;
    boolean vibration_mode = true;
    boolean threed = true;
    boolean vibrate_after = false;
    boolean directback = false;
    boolean mono_borders = true;
    boolean pressed_color = true;
    Vibration vibrator;
    private DrawerLayout mDrawerLayout;
    // Holds the extra-calculators preference. onStart compares it with previous_include_more_calcs
    // and recreates the activity when they differ, so the navigation drawer is rebuilt.
    String include_more_calcs = "";
    String previous_include_more_calcs = "";
    NavigationView mNavigationView;
    // This one Bundle is used as the result extras: onCreate sets back_key, and onBackKeyPressed
    // adds source before returning it.
    Bundle bundle = new Bundle();
    // Holds the "from" extra from the launching intent. When it is empty, the toolbar and drawer
    // are removed. The value "sci" makes the back result report "direct".
    String sourcepoint = "";
    boolean actionbar = true;
    boolean menu_alphabetic_sorting = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    // HTML template for the symbol legend. WWW and ZZZ become the text and background colours, and
    // YYY, QQQ and XXX become string resources. doAllclear and onResume both fill it the same way.
    final String symbols="<html><head><LINK href=\"file:///android_asset/css/myStyle.css\" type=\"text/css\" rel=\"stylesheet\"/>" +
            "<style>body{color: WWW; background-color: ZZZ;}</style></head><body><p><ul><li>YYY</li><li>QQQ</li><li>XXX</li></ul>" +
            "<table><tr><td>NOT:</td><td>&#xac;</td></tr><tr><td>AND:</td><td>&#x2227;</td></tr><tr><td>OR:</td><td>&#x2228;</td></tr>" +
            "<tr><td>XOR:</td><td>&#x22bb;</td></tr><tr><td>NAND:</td><td>&#x22bc;</td></tr><tr><td>NOR:</td><td>&#x22bd;</td></tr>" +
            "<tr><td>XNOR:</td><td><small>X</small><sub><small><small>NOR</small></small></sub></td></tr></table></p></body></html>";
    // Turns on the click sound. When it is set, onPause and onDestroy release the player and
    // restore the music volume.
    boolean click=false;
    // Lets only the first ACTION_DOWN of a touch vibrate and play the click. ACTION_UP clears it.
    boolean was_clicked=false;
    // userVolume keeps the music-stream volume that was in place before the click sound raised it.
    // soundVolume is the 0–100 preference that drives the click loudness.
    int userVolume, soundVolume=50;
    MediaPlayer mediaPlayer;
    AudioManager mAudioManager;
    // True while the music stream has been raised to its maximum for clicks. It makes sure the
    // user's original volume is saved only once and restored once.
    boolean userVolumeChanged=false;

    // Shows an ad when Check4Ads allows it, with app audio muted, then loads fonts and the
    // vibrator. It also records which screen launched this one.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any failure while showing the ad is swallowed, so the calculator still opens.
        try {
            if (Check4Ads.doCheck4Ads (this)) {
                MobileAds.setAppVolume(0f);
                AdManager.getAd().show(this);
            }
        } catch (Exception err) { }
        // Fonts and the launch source are read here, but views are built in onStart, which runs
        // after onCreate.
        super.onCreate(savedInstanceState);
        dejavusans = ResourcesCompat.getFont(this, R.font.dejavusans);
        roboto = ResourcesCompat.getFont(this, R.font.fonts_roboto_medium);
        vibrator = new Vibration(this);
        context = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sourcepoint = extras.getString("from", "");
        }
        // Defaults the result marker to "notback". onBackKeyPressed later adds the source key to
        // the same bundle.
        bundle.putString("back_key", "notback");
    }

    // Resets every input flag and the expression, then shows the symbol legend again in place of
    // any truth table. The help text is written back only when there was input, so an
    // already-empty display keeps its current text.
    private void doAllclear () {
        if (calctext.length() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                display.setText(Html.fromHtml(getString(R.string.info_logical), FROM_HTML_MODE_LEGACY));
            } else {
                display.setText(Html.fromHtml(getString(R.string.info_logical)));
            }
        }
        calctext.setLength(0);
        output.setLength(0);
        openbrackets = false;
        open_brackets = 0;
        letter = false;
        calculationmade = false;
        // Posting queues the reload on the WebView's message queue, so it runs after the current
        // click handling.
        webView.post (new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                webView.setVisibility (View.VISIBLE);
                String data = symbols.replace("XXX",getMyString(R.string.symbols_4)).
                        replace("QQQ",getMyString(R.string.symbols_2)).
                        replace("YYY",getMyString(R.string.symbols_1)).
                        replace("WWW",text_color).
                        replace("ZZZ",background_color);
                webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html","utf-8",null);
            }
        });
    }

    // Removes the last whole token rather than one character, and updates the bracket and letter
    // flags to match. It does nothing after evaluation or on an empty expression.
    private void doClear () {
        if (calculationmade) {
            return;
        }
        if (calctext.length() == 0) {
            return;
        }
        // An operator ends in "~". Deleting that tilde and then cutting back to the previous "~"
        // removes all four characters. For example, "A~$a~" becomes "A~$a" and then "A".
        if (calctext.substring(calctext.length() - 1).equals ("~")) {
            calctext.delete (calctext.length() - 1, calctext.length());
            if (calctext.toString().contains("~")) {
                calctext.delete (calctext.lastIndexOf("~"), calctext.length());
            }
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals ("#[")) {
            calctext.delete (calctext.length() - 2, calctext.length());
            openbrackets = false;
            open_brackets = 0;
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals ("]#")) {
            calctext.delete (calctext.length() - 2, calctext.length());
            openbrackets = true;
            open_brackets = 0;
            // The loop runs over the whole group from its "#[", so every remaining opening and
            // closing bracket is counted; the start at "#[" supplies the outer opening bracket.
            for (int i = 0; i < (calctext.substring(calctext.lastIndexOf("#["))).length(); i++) {
                if ((calctext.substring(calctext.lastIndexOf("#["))).startsWith("[", i)) {
                    open_brackets++;
                } else if ((calctext.substring(calctext.lastIndexOf("#["))).startsWith("]", i)) {
                    open_brackets--;
                }
            }
        } else if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals ("[")) {
            calctext.delete (calctext.length() - 1, calctext.length());
            open_brackets--;
        } else if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals ("]")) {
            calctext.delete (calctext.length() - 1, calctext.length());
            open_brackets++;
        } else {
            if (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals ("A") ||
                    calctext.substring(calctext.length() - 1).equals ("B") ||
                    calctext.substring(calctext.length() - 1).equals ("C") ||
                    calctext.substring(calctext.length() - 1).equals ("D") ||
                    calctext.substring(calctext.length() - 1).equals ("E") ||
                    calctext.substring(calctext.length() - 1).equals ("F"))) {
                letter = false;
            }
            calctext.delete (calctext.length() - 1, calctext.length());
        }

        // Variables
        if (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals ("A") ||
                calctext.substring(calctext.length() - 1).equals ("B") ||
                calctext.substring(calctext.length() - 1).equals ("C") ||
                calctext.substring(calctext.length() - 1).equals ("D") ||
                calctext.substring(calctext.length() - 1).equals ("E") ||
                calctext.substring(calctext.length() - 1).equals ("F"))) {
            letter = true;
        }

        // If the expression is now empty, it is reset fully so the legend and help text come back.
        // Otherwise the display shows the shortened expression.
        if (calctext.length() == 0) {
            doAllclear() ;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                display.setText(Html.fromHtml(doParseInput(calctext.toString()), FROM_HTML_MODE_LEGACY));
            } else {
                display.setText(Html.fromHtml(doParseInput(calctext.toString())));
            }
        }
    }

    // Closes one bracket level. When the count reaches zero, it writes the outer marker "]#" and
    // clears openbrackets. Otherwise it writes a nested "]".
    private void doCloseBrackets () {
        if (calculationmade) {
            return;
        }
        if (!openbrackets) {
            return;
        }
        // A close needs an operand right before it: either a variable or another close. This means
        // "#[" followed directly by "]" is refused.
        if (!letter && !calctext.substring(calctext.length() - 1).equals("]")) {
            return;
        }
        // Pre-decrement. With two open levels, the first close writes "]" and the second writes
        // "]#".
        if (--open_brackets == 0) {
            openbrackets = false;
            calctext.append ("]#");
        } else {
            calctext.append ("]");
        }
        letter = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            display.setText(Html.fromHtml(doParseInput(calctext.toString()), FROM_HTML_MODE_LEGACY));
        } else {
            display.setText(Html.fromHtml(doParseInput(calctext.toString())));
        }
    }

    // Splits the pipe-separated colour string from the preferences. CustomMono decides from those
    // values whether the mono button styling applies.
    private void doCustom_Layout_Values (String values) {
        layout_values = values.split("\\|");
        custom_mono=CustomMono.doCustomMono(layout_values);
    }

    // Builds a truth table for the current expression. It runs only when brackets are balanced,
    // the expression does not end in an operator or NOT, and it uses at least two distinct
    // variables.
    private void doEvaluate () {
        if (calctext.length() == 0) {
            return;
        }
        if (calculationmade) {
            return;
        }
        // An open group, a trailing operator (ending "~") or a trailing "!" all count as an
        // unfinished expression. The user sees a message and nothing is evaluated.
        if (!openbrackets) {
            if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals ("~")) {
                showLongToast(getString(R.string.part_expression_present));
                return;
            } else if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals ("!")) {
                showLongToast(getString(R.string.part_expression_present));
                return;
            }
        } else {
            showLongToast(getString(R.string.part_expression_present));
            return;
        }

        // Uppercase letters appear in calctext only as variables, because the operator codes use
        // lowercase a–f. So contains() finds each variable used, and the list keeps A–F order.
        ArrayList<String> variables = new ArrayList<>();
        if (calctext.toString().contains("A")) {
            variables.add("A");
        }
        if (calctext.toString().contains("B")) {
            variables.add("B");
        }
        if (calctext.toString().contains("C")) {
            variables.add("C");
        }
        if (calctext.toString().contains("D")) {
            variables.add("D");
        }
        if (calctext.toString().contains("E")) {
            variables.add("E");
        }
        if (calctext.toString().contains("F")) {
            variables.add("F");
        }
        // With fewer than two distinct variables, the method returns without showing a message.
        if (variables.size() < 2) {
            return;
        }

        try {
            FormulaJsonWriter formulaJsonWriter = new FormulaJsonWriter();
            String assetstring = "";
            // There are at most six letters, so once the count is at least two it always matches
            // one of these cases. A count of 3 loads truth_table3.json.
            switch (variables.size()) {
                case 2:
                    assetstring = "truth_table2.json";
                    break;
                case 3:
                    assetstring = "truth_table3.json";
                    break;
                case 4:
                    assetstring = "truth_table4.json";
                    break;
                case 5:
                    assetstring = "truth_table5.json";
                    break;
                case 6:
                    assetstring = "truth_table6.json";
                    break;
            }
            // The asset is parsed into rows of strings. Any failure in loading, parsing or
            // evaluating is caught below and reported as a calculation error.
            String json = loadJSONFromAsset(assetstring);
            String[][] chars = formulaJsonWriter.fromJson(json, String[][].class);
            output.setLength(0);
            output.append("<html><head>");
            output.append("<style>");
            output.append("td {text-align: center; white-space: nowrap; font-size: 13px; color: ").append(text_color).append("; background-color: ").append(background_color).append(";}");
            output.append("th{white-space: nowrap; font-size: 15px; color: ").append(text_color).append("; background-color: ").append(background_color).append(";}");
            output.append("#header-fixed { position: fixed; top: 0px; display: none; background-color: ").append(background_color).append(";}");
            output.append("body{color: ").append(text_color).append("; background-color: ").append(background_color).append(";}");
            output.append("</style>");
            output.append("</head><body>");
            output.append("<table border=\"0\" align=\"center\" cellspacing=\"2\" cellpadding=\"4\">");
            output.append("<thead><tr>");
            // One header cell is added per variable, in the same order that the row values are
            // mapped.
            for (int i = 0; i < variables.size(); i++) {
                output.append("<th>").append(variables.get(i)).append("</th>");
            }
            output.append("<th>").append(getString(R.string.output)).append("</th>");
            output.append("</tr></thead>");
            // Each row starts again from the original expression, so substitutions from the
            // previous row do not carry over.
            for (String[] templine : chars) {
                String tempcalctext = calctext.toString();
                output.append("<tr>");
                for (int i = 0; i < templine.length; i++) {
                    // Value i of the row replaces variable i of the list. If the expression uses A
                    // and C, the first value goes to A and the second to C. Because the lowercase
                    // operator codes are untouched, only variables change.
                    tempcalctext = tempcalctext.replaceAll(variables.get(i), templine[i]);
                    output.append("<td>").append(templine[i].replace("1", getMyString(R.string.info_true)).replace("0", getMyString(R.string.info_false))).append("</td>");
                }
                // The substituted expression is evaluated. In both the input cells and the result,
                // the digits 1 and 0 are shown as the localized true and false words.
                output.append("<td>").append
                        (ParseLogicalExpression.doCalculations(tempcalctext)
                                .replace("1",getMyString(R.string.info_true))
                                .replace("0",getMyString(R.string.info_false))).append("</td>");
                output.append("</tr>");
            }
            output.append("</table></body></html>");

            webView.post (new Runnable() {
                @SuppressLint("SetJavaScriptEnabled")
                @Override
                public void run() {
                    webView.setVisibility (View.VISIBLE);
                    webView.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html","utf-8",null);
                }
            });

            // Input is now locked until all-clear. onResume uses this flag to rebuild the table.
            calculationmade = true;
        } catch (Exception e) {
            showLongToast(getString(R.string.error_calc));
        }
    }

    // Appends an operator token. Type 4 is NOT, and types 1–3 and 5–7 are AND, OR, XOR, NAND, NOR
    // and XNOR. The same numbers are used by ShowInfo.
    private void doFunction (int type) {
        if (calculationmade) {
            return;
        }
        // Binary operators need something on their left, so they are refused on an empty
        // expression. NOT can start one.
        if (type != 4 && calctext.length() == 0) {
            return;
        }
        // NOT directly after a variable is refused.
        if (type == 4 && letter) {
            return;
        }
        // A binary operator must follow an operand: a variable, a closed outer group (ending "#")
        // or a nested close "]". For example, "A~$a~" followed by OR is refused.
        if (type != 4 && !letter && calctext.length() > 0 &&
                !calctext.substring(calctext.length() - 1).equals ("#") &&
                !calctext.substring(calctext.length() - 1).equals ("]")) {
            return;
        }

        switch (type) {
            case 1:
                calctext.append ("~$a~");
                break;
            case 2:
                calctext.append ("~$b~");
                break;
            case 3:
                calctext.append ("~$c~");
                break;
            case 4:
                calctext.append ("!");
                break;
            case 5:
                calctext.append ("~$d~");
                break;
            case 6:
                calctext.append ("~$e~");
                break;
            case 7:
                calctext.append ("~$f~");
                break;
        }
        letter = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            display.setText(Html.fromHtml(doParseInput(calctext.toString()), FROM_HTML_MODE_LEGACY));
        } else {
            display.setText(Html.fromHtml(doParseInput(calctext.toString())));
        }
    }

    // Runs once, after the first layout pass. It sets button margins, text size, height and
    // backgrounds, then colours the display, header and WebView from the theme.
    private void doLayout () {
        int padding = 0;

        // Designs above 17 get margins. Design 18 takes its dp value from layout_values[16], mono
        // designs above 20 use 0 and designs 19–20 use 3 dp. Lower designs only lose their
        // padding.
        if (design > 17) {
            if (design == 18) {
                padding = Utils.dpToPixels(this, Integer.parseInt(layout_values[16]));
            } else if (design > 20) {
                padding = Utils.dpToPixels(this, 0);
            } else {
                padding = Utils.dpToPixels(this, 3);
            }
            for (View v : button) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                layoutParams.setMargins(padding, padding, padding, padding);
                v.setLayoutParams(layoutParams);
                v.setPadding(0, 0, 0, 0);
            }
        } else {
            for (View v : button) {
                v.setPadding(0, 0, 0, 0);
            }
        }

        // The density turns the dp-based height factors below into pixels.
        float density = Logical.this.getResources().getDisplayMetrics().density;
        for (int i = 0; i < button.length; i++) {
            button[i].setTypeface(roboto);
            button[i].setOnTouchListener(myOnTouchLister);
            button[i].setOnClickListener(btn1Listener);

            // Long press opens operator help only on positions 6–8 and 11–14, which are the seven
            // operator keys.
            if ((i > 5 && i < 9) || (i>10 && i<15)) {
                button[i].setOnLongClickListener(btn2Listener);
            }

            // The text size follows the screen-size bucket. Buckets 1–2 and unknown values fall to
            // the default size.
            switch (screensize) {
                case 3:
                case 4:
                    if (i != 19) {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    } else {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    }
                    break;
                case 5:
                    if (i != 19) {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    } else {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    }
                    break;
                case 6:
                    if (i != 19) {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    } else {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                    }
                    break;
                default:
                    if (i != 19) {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    } else {
                        button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    }
            }

            ViewGroup.LayoutParams params = button[i].getLayoutParams();
            double tempheight = 0;

            // The button height is the text dp size times density times 2.5. It is 2.0 when the
            // toolbar is shown on a short screen. For example, bucket 3 at density 2.0 gives 20 ×
            // 2 × 2.5 = 100 px.
            switch (screensize) {
                case 3:
                case 4:
                    tempheight = Screensize.getMySize(this) < 4.8 && !sourcepoint.isEmpty() && actionbar ? 20f * density * 2.0f : 20f * density * 2.5f;
                    break;
                case 5:
                    tempheight = 25f * density * 2.5f;
                    break;
                case 6:
                    tempheight = 35f * density * 2.5f;
                    break;
                default:
                    tempheight = !sourcepoint.isEmpty() && actionbar ? 15f * density * 2.0f : 15f * density * 2.5f;
            }

            params.height = (int) Math.floor(tempheight);

            // Mono themes and custom mono layouts use shared drawable backgrounds, chosen by the
            // border and pressed-colour preferences. Other designs are styled by Buttons.
            if (design > 20 || custom_mono) {
                if(mono_borders) {
                    if(pressed_color)  {
                        button[i].setBackgroundResource(R.drawable.my_button_background_pressed5);
                    } else {
                        button[i].setBackgroundResource(R.drawable.my_button_background5);
                    }
                } else {
                    if(pressed_color)  {
                        button[i].setBackgroundResource(R.drawable.my_button_background_pressed);
                    } else {
                        button[i].setBackgroundResource(R.drawable.my_button_background6);
                    }
                }
                if (design == 18) {
                    button[i].setTextColor(Color.parseColor(layout_values[14]));
                } else if (design == 22 || (design > 37 && design < 44)) {
                    button[i].setTextColor(Color.WHITE);
                } else {
                    button[i].setTextColor(Color.BLACK);
                }
            } else {
                Buttons.doButtons(button[i], this, design, threed, layout_values);
            }

        }

        LinearLayout content=findViewById(R.id.content);
        TableLayout buttons=findViewById(R.id.buttons);

        // For mono themes, text_color and background_color are set here as well, so later web
        // pages match the theme.
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, content);
            display.setBackgroundColor (Color.WHITE);
            display.setTextColor (Color.BLACK);
            if (design == 22 || (design > 37 && design < 44)) {
                header.setTextColor (Color.WHITE);
                text_color = "#FFFFFF";
            } else {
                header.setTextColor (Color.BLACK);
                text_color = "#000000";
            }
            // Only the RGB bits are kept and formatted. A theme colour of 0xFF1A2B3C becomes
            // "#1A2B3C".
            background_color = String.format("#%06X", (0xFFFFFF & MonoThemes.thecolors(this,design)));
        } else {
            StandardThemes.doLinearLayoutBackground(content, design, threed, layout_values);
            StandardThemes.doOutputTextViews(display, design, threed, layout_values);
            StandardThemes.doTitleTextViews(header, design, layout_values);
            background_color = StandardThemes.doWebBackgroundColor(design, threed, layout_values);
            text_color = StandardThemes.doWebTextColor(design, layout_values);
            if (design == 5 || design == 6 || design == 7) {
                StandardThemes.doTableLayoutBackground(buttons, design, layout_values);
            }
        }
    }

    // Appends variable A–F for types 1–6 and marks the expression as ending in an operand.
    private void doLetter (int type) {
        if (calculationmade) {
            return;
        }
        // A variable is accepted on an empty expression or right after an operator ("~"), NOT
        // ("!") or an open bracket ("["). "#[" also ends in "[".
        if (calctext.length() != 0) {
            if (calctext.length() > 0 && !calctext.substring(calctext.length() - 1).equals ("~")) {
                if (calctext.length() > 0 && !calctext.substring(calctext.length() - 1).equals ("!")) {
                    if (calctext.length() > 0 && !calctext.substring(calctext.length() - 1).equals ("[")) {
                        return;
                    }
                }
            }
        }

        switch (type) {
            case 1:
                calctext.append ("A");
                break;
            case 2:
                calctext.append ("B");
                break;
            case 3:
                calctext.append ("C");
                break;
            case 4:
                calctext.append ("D");
                break;
            case 5:
                calctext.append ("E");
                break;
            case 6:
                calctext.append ("F");
                break;
        }
        letter = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            display.setText(Html.fromHtml(doParseInput(calctext.toString()), FROM_HTML_MODE_LEGACY));
        } else {
            display.setText(Html.fromHtml(doParseInput(calctext.toString())));
        }
    }

    // Restarts the activity with its own intent and no transition animation, so the layout and
    // drawer are rebuilt.
    private void doMakeNewActivity () {
        Intent launch=getIntent();
        launch.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0,0);
        startActivity (launch);
        overridePendingTransition(0,0);
    }

    // Opens one bracket level. This is allowed on an empty expression or right after an operator
    // or NOT.
    private void doOpenBrackets () {
        if (calculationmade) {
            return;
        }
        if (calctext.length() > 0 && !calctext.substring(calctext.length() - 1).equals ("~")) {
            if (calctext.length() > 0 && !calctext.substring(calctext.length() - 1).equals ("!")) {
                return;
            }
        }
        // Only the first level writes the outer marker "#[". Inner levels write "[". doClear and
        // doCloseBrackets depend on this difference.
        if (!openbrackets) {
            calctext.append ("#[");
            openbrackets = true;
        } else {
            calctext.append ("[");
        }
        open_brackets++;
        letter = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            display.setText(Html.fromHtml(doParseInput(calctext.toString()), FROM_HTML_MODE_LEGACY));
        } else {
            display.setText(Html.fromHtml(doParseInput(calctext.toString())));
        }
    }

    // Turns calctext into display HTML. "#[" and "]#" must be replaced before the single brackets,
    // or a stray "#" would remain. For example, "A~$a~!#[B~$b~C]#" becomes "A ∧ ¬ (B ∨ C)".
    private String doParseInput (String input) {
        input = input.replaceAll ("~", " ");
        input = input.replaceAll ("#\\[", "(");
        input = input.replaceAll ("]#", ")");
        input = input.replaceAll ("\\[", "(");
        input = input.replaceAll ("]", ")");
        input = input.replaceAll ("\\$a", "\u2227");
        input = input.replaceAll ("\\$b", "\u2228");
        input = input.replaceAll ("\\$c", "\u22bb");
        input = input.replaceAll ("\\$d", "\u22bc");
        input = input.replaceAll ("\\$e", "\u22bd");
        // XNOR has no single character here, so it is built from HTML markup, the same as in the
        // legend.
        input = input.replaceAll ("\\$f", "<small>X</small><sub><small><small>NOR</small></small></sub>");
        input = input.replaceAll ("!", "\u00ac ");
        return input;
    }

    // Selecting this screen's own drawer entry just closes the drawer. Every other entry is passed
    // to MenuItems.
    private void getMenuItems (int id) {
        if (id == R.id.logic) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            MenuItems.getMenuItems(this, id, "others");
        }
    }

    private String getMyString (int resid) {
        return getString(resid);
    }

    // Loads display, vibration, sound and navigation settings. The design comes from prefs_list23
    // when prefs_checkbox73 is set, and otherwise from prefs_list1.
    private void getPrefs(){
        SharedPreferences sharedPrefs= PreferenceManager.getDefaultSharedPreferences(this);
        String temp;

        if (sharedPrefs.getBoolean("prefs_checkbox73", false)) {
            temp = sharedPrefs.getString("prefs_list23", "21");
        } else {
            temp = sharedPrefs.getString("prefs_list1", "19");
        }

        Objects.requireNonNull(temp);
        design = Integer.parseInt(temp);
        temp = sharedPrefs.getString("prefs_list8", "3");
        Objects.requireNonNull(temp);
        vibration=Integer.parseInt(temp);
        vibration_mode=sharedPrefs.getBoolean("prefs_checkbox1",true);
        threed = sharedPrefs.getBoolean("prefs_checkbox15", true);
        screen_on = sharedPrefs.getBoolean ("prefs_checkbox7", false);
        full_screen = sharedPrefs.getBoolean ("prefs_checkbox8", false);
        include_more_calcs = sharedPrefs.getString ("prefs_list17", "");
        actionbar = sharedPrefs.getBoolean("prefs_checkbox31", true);
        custom_layout = sharedPrefs.getBoolean("prefs_checkbox46", false);
        vibrate_after = sharedPrefs.getBoolean("prefs_checkbox37", false);
        menu_alphabetic_sorting = sharedPrefs.getBoolean("prefs_checkbox53", false);
        directback= sharedPrefs.getBoolean("prefs_checkbox69",false);
        mono_borders = sharedPrefs.getBoolean("prefs_checkbox74", true);
        pressed_color = sharedPrefs.getBoolean ("prefs_checkbox75", true);
        click=sharedPrefs.getBoolean("prefs_checkbox76", false);
        temp=sharedPrefs.getString("prefs_list25","50");
        Objects.requireNonNull(temp);
        soundVolume=Integer.parseInt(temp);

        // Vibration is turned off on this one device model whatever the preference says.
        if (android.os.Build.MANUFACTURER.equals("Amazon") && android.os.Build.MODEL.equals("KFSOWI")) {
            vibration_mode = false;
        }
        // A custom layout applies only to non-mono designs. It forces design 18 and loads the
        // colour values that doLayout and the theme helpers index.
        custom_mono = false;
        if (custom_layout && design < 21) {
            design = 18;
            String tempStr = sharedPrefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
            Objects.requireNonNull(tempStr);
            doCustom_Layout_Values(tempStr);
        }
    }

    // Reads the whole asset in one read, with the buffer sized from available(), and decodes it as
    // UTF-8. It returns null on IOException.
    private String loadJSONFromAsset(String filename) {
        String json;
        try {
            InputStream is = getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }

        return json;
    }

    // Back closes an open drawer first. Otherwise it either jumps straight to SciCalculate or
    // finishes with a result that tells the caller whether it came from "sci".
    private void onBackKeyPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            if (directback && !sourcepoint.isEmpty()) {
                Intent intent = new Intent(getApplicationContext(), SciCalculate.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", false);
                intent.putExtra ("screen", "other");
                startActivity(intent);
            } else {
                bundle.putString("source", sourcepoint.equals("sci") ? "direct" : "indirect");
                Intent returnIntent = new Intent();
                returnIntent.putExtras(bundle);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    // Restores the expression, flags and web colours, and returns whether an expression was ever
    // saved. calctext is emptied before its default is read, so a missing key gives an empty
    // expression.
    private boolean readInstanceState(Context context) {
        SharedPreferences infopreferences = context.getSharedPreferences(Logical.PREFERENCES_FILE, android.content.Context.MODE_PRIVATE);
        calctext.setLength(0);
        calctext.append(infopreferences.getString("calctext", calctext.toString()));
        background_color = infopreferences.getString("background_color", background_color);
        text_color = infopreferences.getString("text_color", text_color);
        open_brackets = infopreferences.getInt("open_brackets", open_brackets);
        openbrackets = infopreferences.getBoolean("openbrackets", openbrackets);
        letter = infopreferences.getBoolean("letter", letter);
        calculationmade = infopreferences.getBoolean("calculationmade", calculationmade);
        previous_include_more_calcs = infopreferences.getString ("previous_include_more_calcs", previous_include_more_calcs);
        return (infopreferences.contains("calctext"));
    }

    // Builds the drawer with this screen's entry marked and routes each selection to getMenuItems.
    private void setDrawerNav () {
        mNavigationView = AddDrawerNavigation.setDrawerNav (this, actionbar, include_more_calcs, menu_alphabetic_sorting, full_screen, R.id.logic, 2);
        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected (MenuItem item) {
                        item.setChecked(true);
                        getMenuItems(item.getItemId());
                        return true;
                    }
                });
    }

    // Used when nothing was saved. It clears only the bracket and letter flags, because
    // readInstanceState has already left calctext empty.
    private void setInitialState () {
        open_brackets = 0;
        openbrackets = false;
        letter = false;
    }

    // Sets up the drawer and its header. Without the action bar, a back arrow that returns to
    // SciCalculate is shown in its place. It also wires the settings and help entries.
    @SuppressLint("SetJavaScriptEnabled")
    private void setUpNavigation () {
        mDrawerLayout = AddNavigation.setUpNavigation (this, this, design, layout_values, threed, actionbar);

        if (actionbar) {
            LinearLayout linear_layout = findViewById(R.id.detailed_information);
            linear_layout.removeAllViews();
        } else {
            ImageView close_drawer = findViewById(R.id.close_drawer);
            close_drawer.setVisibility (View.GONE);
            ImageView back_button = findViewById (R.id.back_button);
            if (design > 20) {
                back_button.setImageResource((design == 22 || (design > 37 && design < 44)) ? R.drawable.ic_arrow_back_white_24dp : R.drawable.ic_arrow_back_black_24dp);
            }
            back_button.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), SciCalculate.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXIT", true);
                    startActivity (intent);
                }
            });
        }

        TextView settings_text = findViewById(R.id.button_preferences);
        TextView help_text = findViewById(R.id.button_help);
        ImageView settings_icon = findViewById(R.id.button_preferences_image);
        ImageView help_icon = findViewById(R.id.button_help_image);
        ImageView[] icons = { settings_icon,help_icon };
        Drawable[] drawables;
        drawables = Drawables.getMenuIconDrawables (this, design, custom_mono, layout_values);

        // The icons array has two entries, and drawables is expected to have at least two, in the
        // order settings, help.
        for (int i=0;i<2;i++) {
            icons[i].setImageDrawable(drawables[i]);
        }

        // On light mono themes, or on a custom mono layout whose colour 11 contrasts with black,
        // the settings and help labels use the primary colour.
        if (custom_mono || design > 20) {
            if (((design > 20) && (design < 38) && (design != 22))
                    || (design == 44) || ((custom_mono) && (Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK))) {
                settings_text.setTextColor(getResources().getColor(R.color.colorPrimary));
                help_text.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }

        settings_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent().setClass(Logical.this, Preferences.class);
                startActivity(i);
            }
        });

        help_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent().setClass(Logical.this, Helplist.class);
                startActivity(i);
            }
        });
    }

    // Shows a message as a top-centred Snackbar with a custom layout, and falls back to a Toast if
    // the Snackbar throws IllegalStateException. While one Snackbar message is pending, later
    // calls show nothing.
    private void showLongToast(String text) {
        try {
            // The Snackbar's own view starts invisible and transparent. Only the inflated custom
            // layout becomes visible, in onShown.
            if(toast_snackBar==null) {
                toast_snackBar = Snackbar.make(findViewById(R.id.content), "", 3500);
                LayoutInflater inflater = getLayoutInflater();
                final View layout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.custom_toast_container));

                final View snackView=toast_snackBar.getView();
                snackView.setVisibility(View.INVISIBLE);
                snackView.setBackgroundColor(Color.TRANSPARENT);

                // Add the padding
                final Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                snackBarView.setPadding(0, 0, 0, 0);
                final TextView textView = layout.findViewById(R.id.custom_toast_text);
                textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(text, FROM_HTML_MODE_LEGACY) : Html.fromHtml(text));
                snackBarView.addView(layout, 0);

                final FrameLayout.LayoutParams p_layoutParams = (FrameLayout.LayoutParams) snackView.getLayoutParams();
                p_layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                snackView.setLayoutParams(p_layoutParams);

                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar sb) {
                        super.onShown(sb);
                        snackView.setVisibility(View.VISIBLE);

                        // After 3500 ms, the view is hidden and the reference cleared, so the next
                        // call can build a new Snackbar.
                        new Handler().postDelayed(
                                new java.lang.Runnable() {
                                    public void run() {
                                        snackView.setVisibility(View.INVISIBLE);
                                        toast_snackBar = null;
                                    }
                                }, 3500);
                    }
                });
                toast_snackBar.show();
            }
        } catch (IllegalStateException ex) {
            LayoutInflater lf=getLayoutInflater();
            View layout = lf.inflate(R.layout.my_toast, findViewById(R.id.container));
            final TextView textView = layout.findViewById(R.id.my_toast_view);
            textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(text, FROM_HTML_MODE_LEGACY) : Html.fromHtml(text));
            if (toast != null) {
                toast.cancel();
                toast = null;
            }

            toast=new Toast(getApplicationContext());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
            }

            toast.setDuration (Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    // commit() writes synchronously, so the saved state is on disk before onPause or onStart
    // continues, including before the activity restart in onStart.
    private void writeInstanceState(Context context) {
        SharedPreferences infopreferences = context.getSharedPreferences(Logical.PREFERENCES_FILE, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor infoeditor = infopreferences.edit();
        infoeditor.putString("calctext", calctext.toString());
        infoeditor.putString("background_color", background_color);
        infoeditor.putString("text_color", text_color);
        infoeditor.putInt("open_brackets", open_brackets);
        infoeditor.putBoolean("openbrackets", openbrackets);
        infoeditor.putBoolean("letter", letter);
        infoeditor.putBoolean("calculationmade", calculationmade);
        infoeditor.putString("previous_include_more_calcs", previous_include_more_calcs);
        infoeditor.commit();
    }

    // The toolbar menu is inflated only when a toolbar exists (sourcepoint set). Item 0 is replay
    // and item 1 is back, and both get light or dark icons for mono themes.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!sourcepoint.isEmpty()) {
            getMenuInflater().inflate(R.menu.mytoolbaricons, menu);

            if (design > 20) {
                if (design == 22 || (design > 37 && design < 44)) {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_replay_white_24dp));
                } else {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black_24dp));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_replay_black_24dp));
                }
            }
            menu.removeItem(R.id.details_view);
        }
        return true;
    }

    // Releases the click player and puts the music volume back if the clicks raised it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(click) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            }
            if(userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume,0);
                userVolumeChanged=false;
            }
        }
    }

    // Tracking the first back-key press makes the action happen on key release in onKeyUp, and a
    // repeated hold is ignored.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount () == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Back acts only for a tracked, uncancelled press.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.isTracking()
                && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem menuItem) {
        getMenuItems (menuItem.getItemId());
        return super.onOptionsItemSelected(menuItem);
    }

    // Restores the volume like onDestroy, records the current drawer setting so onStart does not
    // restart needlessly, and saves the expression state.
    @Override
    protected void onPause() {
        super.onPause();
        if(click) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            }
            if(userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume,0);
                userVolumeChanged=false;
            }
        }
        previous_include_more_calcs = include_more_calcs;
        writeInstanceState(this);
    }

    // Runs after onStart, so the views exist. It reloads state and preferences, then shows either
    // the help text or the expression.
    @Override
    protected void onResume() {
        super.onResume();
        if (!readInstanceState(this)) {
            setInitialState();
        }
        getPrefs();
        display = findViewById(R.id.mydisplay);
        display.setTypeface(dejavusans);
        display.setMovementMethod(ScrollingMovementMethod.getInstance());
        display.setClickable(false);

        if (calctext.length() == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                display.setText(Html.fromHtml(getString(R.string.info_logical)));
            } else {
                display.setText(Html.fromHtml(getString(R.string.info_logical), FROM_HTML_MODE_LEGACY));
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                display.setText(Html.fromHtml(doParseInput(calctext.toString())));
            } else {
                display.setText(Html.fromHtml(doParseInput(calctext.toString()), FROM_HTML_MODE_LEGACY));
            }
        }

        // The default dark background means no mono colours have been applied yet. They are
        // derived here from the theme.
        if (design > 20 && background_color.equals("#373737")) {
            text_color = (design == 22 || (design > 37 && design < 44)) ? "#FFFFFF" : "#000000";
            background_color = String.format("#%06X", (0xFFFFFF & MonoThemes.thecolors(this,design)));
        }

        // A saved calculated state has no saved table, so the flag is cleared and doEvaluate
        // rebuilds the table. That call sets the flag again.
        if (calculationmade) {
            calculationmade = false;
            doEvaluate();
        } else {
            webView.post (new Runnable() {
                @SuppressLint("SetJavaScriptEnabled")
                @Override
                public void run() {
                    webView.setVisibility (View.VISIBLE);
                    String data = symbols.replace("XXX",getMyString(R.string.symbols_4)).
                            replace("QQQ",getMyString(R.string.symbols_2)).
                            replace("YYY",getMyString(R.string.symbols_1)).
                            replace("WWW",text_color).
                            replace("ZZZ",background_color);
                    webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html","utf-8",null);
                }
            });
        }
    }

    // Builds the whole screen: it reads state and preferences, applies window flags, inflates the
    // layout, sets up navigation, text sizes and the button array, then waits for the first layout
    // to style the buttons.
    @SuppressLint({"SourceLockedOrientationActivity", "SetJavaScriptEnabled"})
    @Override
    protected void onStart() {
        super.onStart();

        getWindow().setFlags (
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // State and preferences are needed here, before onResume, because the theme and navigation
        // setup below depend on them.
        if (!readInstanceState(this)) {
            setInitialState();
        }
        getPrefs();

        // A changed drawer setting saves the new value first, so the restarted activity does not
        // see the difference again.
        if (!include_more_calcs.equals(previous_include_more_calcs)) {
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }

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

        setContentView (R.layout.logical);

        // With a launch source, the toolbar and drawer are set up. Without one, the drawer views
        // are removed, and any missing view is ignored.
        if (!sourcepoint.isEmpty()) {
            AddToolbar.doToolbar (this, design, layout_values);
            setUpNavigation();
            setDrawerNav();
        } else {
            try {
                LinearLayout ml = findViewById(R.id.ll);
                LinearLayout ll = findViewById(R.id.left_drawer);
                LinearLayout l2 = findViewById(R.id.first);
                DrawerLayout d2 = findViewById(R.id.drawer_layout);
                ll.removeAllViews();
                d2.removeView(ll);
                ml.removeView(l2);
            } catch (Exception e) {}
        }

        screensize = Screensize.getSize(this);
        header = findViewById (R.id.output);
        header.setTypeface(roboto);
        display = findViewById(R.id.mydisplay);
        display.setTypeface(dejavusans);
        display.setMovementMethod(ScrollingMovementMethod.getInstance());
        display.setClickable(false);

        webView = findViewById(R.id.web_view);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setFixedFontFamily("sans");
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls (false);

        // Buckets above 4 get larger web text, buckets below 3 get smaller text, and 3–4 keep the
        // default.
        if (screensize > 4) {
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        } else if (screensize < 3) {
            webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        }

        float density = Logical.this.getResources().getDisplayMetrics().density;
        float sizedp = 0;
        // The display height is fixed at 4.5 times the text size. For example, 20 dp at density
        // 2.0 gives 180 px.
        switch (screensize) {
            case 1:
            case 2:
                sizedp = 15f;
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizedp);
                display.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizedp);
                display.setMinHeight((int) Math.floor(sizedp * density * 4.5f));
                display.setMaxHeight((int) Math.floor(sizedp * density * 4.5f));
                break;
            case 3:
            case 4:
                sizedp = 20f;
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizedp);
                display.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizedp);
                display.setMinHeight((int) Math.floor(sizedp * density * 4.5f));
                display.setMaxHeight((int) Math.floor(sizedp * density * 4.5f));
                break;
            case 5:
                sizedp = 25f;
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizedp);
                display.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizedp);
                display.setMinHeight((int) Math.floor(sizedp * density * 4.5f));
                display.setMaxHeight((int) Math.floor(sizedp * density * 4.5f));
                break;
            case 6:
                sizedp = 30f;
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizedp);
                display.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizedp);
                display.setMinHeight((int) Math.floor(sizedp * density * 4.5f));
                display.setMaxHeight((int) Math.floor(sizedp * density * 4.5f));
        }

        // The order here sets the indexes that doLayout's long-press range depends on.
        button = new Button[18];
        button[0] = findViewById(R.id.a);
        button[1] = findViewById(R.id.b);
        button[2] = findViewById(R.id.c);
        button[3] = findViewById(R.id.d);
        button[4] = findViewById(R.id.e);
        button[5] = findViewById(R.id.f);
        button[6] = findViewById(R.id.and);
        button[7] = findViewById(R.id.or);
        button[8] = findViewById(R.id.xor);
        button[9] = findViewById(R.id.delete);
        button[10] = findViewById(R.id.bt2);
        button[11] = findViewById(R.id.not);
        button[12] = findViewById(R.id.nand);
        button[13] = findViewById(R.id.nor);
        button[14] = findViewById(R.id.xnor);
        button[15] = findViewById(R.id.calc);
        button[16] = findViewById(R.id.bt3);
        button[17] = findViewById(R.id.bt4);

        // doLayout needs measured views, so it waits for the first global layout. The listener
        // removes itself so styling runs once per onStart.
        final LinearLayout content = findViewById(R.id.content);
        ViewTreeObserver vto = content.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                doLayout();
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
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

    // Gives touch feedback on press only: it vibrates (unless vibration is set for after the
    // click) and plays the click sound. It returns false so the click listener still runs.
    private final android.view.View.OnTouchListener myOnTouchLister = new android.view.View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                if (!was_clicked) {
                    was_clicked = true;

                    if (vibration_mode && !vibrate_after) {
                        vibrator.doSetVibration(vibration);
                    }

                    if (click) {
                        if (mAudioManager == null) {
                            mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
                        }

                        // The music volume is raised to its maximum only when no music is playing
                        // and it has not already been raised. The user's level is saved first, for
                        // onPause and onDestroy to restore.
                        if (!mAudioManager.isMusicActive() && !userVolumeChanged) {
                            userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
                            userVolumeChanged=true;
                        }

                        // Each press releases the previous player and creates a new one, so only
                        // one click sound plays at a time.
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                        mediaPlayer = MediaPlayer.create(context, R.raw.camera);
                        // This logarithmic curve keeps low settings very quiet. A setting of 50
                        // gives 1 − ln50/ln100 ≈ 0.15, 90 gives 0.5 and 0 gives silence.
                        float volume = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
                        mediaPlayer.setVolume(volume, volume);
                        mediaPlayer.start();
                    }
                }
            }

            // Release re-arms the press feedback and stops an ongoing press vibration.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if (vibration_mode && !vibrate_after) {
                    vibrator.doCancelVibration();
                }
            }
            return false;
        }
    };

    // Routes each key to its input method by view id, then scrolls the display, re-applies button
    // layout for some designs, and vibrates if vibration is set for after the click.
    private final View.OnClickListener btn1Listener = new View.OnClickListener () {
        @Override
        public void onClick (View v) {
            if (v.getId() == R.id.a) {
                doLetter (1);
            } else if (v.getId() == R.id.b) {
                doLetter (2);
            } else if (v.getId() == R.id.c) {
                doLetter (3);
            } else if (v.getId() == R.id.d) {
                doLetter (4);
            } else if (v.getId() == R.id.e) {
                doLetter (5);
            } else if (v.getId() == R.id.f) {
                doLetter (6);
            } else if (v.getId() == R.id.and) {
                doFunction (1);
            } else if (v.getId() == R.id.or) {
                doFunction (2);
            } else if (v.getId() == R.id.xor) {
                doFunction (3);
            } else if (v.getId() == R.id.delete) {
                doAllclear();
            } else if (v.getId() == R.id.bt2) {
                doClear();
            } else if (v.getId() == R.id.not) {
                doFunction (4);
            } else if (v.getId() == R.id.nand) {
                doFunction (5);
            } else if (v.getId() == R.id.nor) {
                doFunction (6);
            } else if (v.getId() == R.id.xnor) {
                doFunction (7);
            } else if (v.getId() == R.id.calc) {
                doEvaluate();
            } else if (v.getId() == R.id.bt3) {
                doOpenBrackets();
            } else if (v.getId() == R.id.bt4) {
                doCloseBrackets();
            }

            try { // auto-scroll to the bottom of the display
                display.post(new Runnable() {
                    public void run() {
                        try {
                            // The scroll target is the bottom of the last line minus the view
                            // height. It is clamped at 0 so short text stays at the top.
                            int scrollAmount = display.getLayout().getLineTop(display.getLineCount()) - display.getHeight();
                            display.scrollTo (0, Math.max(scrollAmount, 0));
                        } catch (Exception e) { }
                    }
                });
            } catch (Exception e2) { }

            // For designs below 18 and designs 19–20, each button gets equal-weight centred
            // TableRow params again, keeping its current width and height.
            try {
                if (design < 18 || design == 19 || design == 20) {
                    for (Button button1 : button) {
                        ViewGroup.LayoutParams layoutParams = button1.getLayoutParams();
                        TableRow.LayoutParams newLayoutParams = new TableRow.LayoutParams(layoutParams.width, layoutParams.height);
                        newLayoutParams.weight = 1;
                        newLayoutParams.gravity = Gravity.CENTER;
                        button1.setLayoutParams(newLayoutParams);
                    }
                }
            } catch (Exception err) {}

            // Margins for designs 18–20 are re-applied, using the same dp values as doLayout.
            try {
                int padding = 0;
                if (design > 17 && design < 21) {
                    if (design == 18) {
                        padding = Integer.parseInt(layout_values[16]);
                    } else {
                        padding = 3;
                    }
                    padding=Utils.dpToPixels(context,padding);
                    for (Button button1 : button) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) button1.getLayoutParams();
                        layoutParams.setMargins(padding, padding, padding, padding);
                        button1.setLayoutParams(layoutParams);
                        button1.setPadding(0, 0, 0, 0);
                    }
                }
            } catch (Exception err) {}

            if (vibration_mode && vibrate_after) {
               vibrator.doSetVibration(vibration);
            }
        }
    };

    // Opens the help screen for an operator, using the same 1–7 numbering as doFunction. An
    // unknown number sends an empty text.
    private void ShowInfo (int which) {
        String info = "";
        switch (which) {
            case 1:
                info = getString(R.string.button_text_and_info);
                break;
            case 2:
                info = getString(R.string.button_text_or_info);
                break;
            case 3:
                info = getString(R.string.button_text_xor_info);
                break;
            case 4:
                info = getString(R.string.button_text_not_info);
                break;
            case 5:
                info = getString(R.string.button_text_nand_info);
                break;
            case 6:
                info = getString(R.string.button_text_nor_info);
                break;
            case 7:
                info = getString(R.string.button_text_xnor_info);
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("info_detail", info);
        bundle.putString("info_source", "logical");

        Intent intent = new Intent(this, InlineHelp.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // Long press on an operator key shows its help and consumes the event, so no click input
    // follows.
    private final View.OnLongClickListener btn2Listener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.and) {
                ShowInfo (1);
            } else if (v.getId() == R.id.or) {
                ShowInfo (2);
            } else if (v.getId() == R.id.xor) {
                ShowInfo (3);
            } else if (v.getId() == R.id.not) {
                ShowInfo (4);
            } else if (v.getId() == R.id.nand) {
                ShowInfo (5);
            } else if (v.getId() == R.id.nor) {
                ShowInfo (6);
            } else if (v.getId() == R.id.xnor) {
                ShowInfo (7);
            }
            return true;
        }
    };
}
