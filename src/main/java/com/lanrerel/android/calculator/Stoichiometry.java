/*
 * Runs a mass calculator over a reaction. The launching intent supplies the equation text, one
 * coefficient and one formula string per compound. Up front, each compound gets a display formula
 * with sub- and superscripts and a molar mass built from the periodic-table resource arrays.
 * onStart reads preferences, inflates the layout and shows one row per compound, and the keypad
 * feeds digits into the row selected by reagent. After Next confirms a number, every other row
 * gets its coefficient × molar mass × (entered value ÷ (coefficient × molar mass of the entered
 * compound)). The keypad methods share x, digits, decimal_point, reagent and calc_made, and only
 * all-clear (or a new onStart) releases a shown result.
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
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Pattern;

@SuppressLint({"ClickableViewAccessibility", "CutPasteId"})
public class Stoichiometry extends Activity {

    // Row containers, one per compound slot; slots past the compound count are hidden in onStart.
    TableLayout[] tables;
    // parameters holds each row's label view (coefficient, formula, molar mass) and inputs each
    // row's value view; both are indexed by compound position.
    TextView[] parameters, inputs;
    TextView header, the_equation;
    // compounds are the raw formula strings from the intent, parsed for masses; coefficients are
    // parallel decimal strings used in BigDecimal arithmetic.
    ArrayList<String> compounds, coefficients;
    // x is the number being typed and always uses '.' as its separator, whatever mark is
    // displayed; layout_values holds the pipe-separated custom theme values.
    String equation, x = "", layout_values[];
    int screensize = 0;
    // Sent back through the result intent; its "back_key" entry tells the caller how the activity
    // was left.
    Bundle bundle = new Bundle();
    boolean decimal_point = false;
    // Display forms of compounds in the same order, produced by doParseOutput.
    ArrayList<String> the_compounds = new ArrayList<>();
    // Molar mass string per compound as returned by the calculator, parallel to compounds.
    ArrayList<String> masses = new ArrayList<>();
    // reagent is the index of the row receiving input; digits counts the integer digits typed so
    // far and is capped in doNumber.
    int reagent = 0, digits = 0;
    // Set after a calculation; it blocks typing, backspace and Next until all-clear resets it.
    boolean calc_made = false;
    // Separator used when numbers are formatted for display; onStart switches it to the localized
    // comma when CheckForComma reports one.
    String point = ".";
    // atnos and symbols are parallel arrays from the periodic table resources, with symbols cut
    // out of items; answers holds one result string per compound.
    String[] atnos, items, symbols, answers;
    // design selects the theme branches throughout; vibration is the preference value passed to
    // Vibration.
    int design = 19, vibration = 3;
    boolean vibration_mode = true, screen_on = false;
    private Context context;
    Vibration vibrator;
    Typeface roboto;
    int decimals = 4;
    // click turns on the key sound; was_clicked stops repeated ACTION_DOWN events from
    // retriggering feedback until ACTION_UP.
    boolean decimal_mark = false, threed = true, vibrate_after = false,
            buttons_bold = false, mono_borders = true, pressed_color = true,
            custom_layout = false, custom_mono = false,
            click = false, was_clicked = false;
    AudioManager mAudioManager;
    // soundVolume is the 0–100 preference for the click player; userVolume keeps the music stream
    // volume that was in place before this activity raised it.
    int soundVolume = 50, userVolume;
    // True while the music stream is raised by this activity and still has to be restored.
    boolean userVolumeChanged = false;
    private static final int MAX_VOLUME = 100;
    MediaPlayer mediaPlayer;
    Button[] button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        roboto = ResourcesCompat.getFont(Stoichiometry.this, R.font.roboto);

        vibrator = new Vibration(this);
        context = this;

        // back_key starts as "notback"; only onBackKeyPressed overwrites it before the bundle is
        // returned.
        bundle.putString("back_key", "notback");
        Bundle extras1 = getIntent().getExtras();
        if(extras1!=null){
            equation = extras1.getString("result");
            coefficients = extras1.getStringArrayList("coefficients");
            compounds = extras1.getStringArrayList("compounds");
            if(compounds != null){
                for (int k = 0; k < compounds.size(); k++) {
                    // The display version is built once here; onStart reuses it every time the
                    // layout is rebuilt.
                    the_compounds.add(doParseOutput(compounds.get(k)));
                }
            } else { // data corrupted
                finish();
            }

            items = getResources().getStringArray(R.array.ptable_symbol);

            symbols = new String[items.length];
            for (int k = 0; k < items.length; k++) {
                // Keeps only the text between the first "(" and the first ")" of each resource
                // entry, so an entry "Name (Ab)" yields "Ab"; these are the symbols getMolarMass
                // matches.
                symbols[k] = items[k].substring(items[k].indexOf("(") + 1, items[k].indexOf(")"));
            }

            // Indexed like symbols: entry k of atnos replaces symbol k in getMolarMass.
            atnos = getResources().getStringArray(R.array.ptable_atno);

            for (int l = 0; l < compounds.size(); l++) {
                // Must run after symbols and atnos are filled, because getMolarMass reads both.
                masses.add(getMolarMass(compounds.get(l)));
            }

            // Sized to the compound count so doNext can index it by row.
            answers = new String[compounds.size()];
        } else { // extras null
            finish();
        }
    }

    // Turns a formula into an expression: symbols become atomic masses, "~+~" separates the terms
    // and "~*~" multiplies a term by its count; the expression is then evaluated.
    private String getMolarMass(String molarmass) {
        String thePart = "";
        String s0 = "", s1;
        boolean found0a = false, found0b = false, found0c = false;
        int index0 = 0;
        boolean exitELSE = false;

        // If present, remove the charge part
        if (molarmass.contains("^")) {
            // Everything from the first "^" on is dropped, so a charge suffix such as "^2-" never
            // enters the mass.
            molarmass = molarmass.substring(0, molarmass.indexOf("^"));
        }

        // The scan starts at index 1 because index 0 always begins the first term. It stops at the
        // first place needing a separator: an uppercase letter not directly after "(", a digit, or
        // a "(".
        for (int n = 1; n < molarmass.length(); n++) {
            if (molarmass.charAt(n) == ')') {
                continue;
            }
            if (Character.isLetter(molarmass.charAt(n)) && molarmass.charAt(n - 1) != '(') {
                // lower case letters belong to the previous symbol
                if (Character.isLowerCase(molarmass.charAt(n))) {
                    continue;
                }
                // upper case states for a new element
                found0a = true;
                index0 = n;
                break;
            }
            if (Character.isDigit(molarmass.charAt(n))) {
                found0b = true; // the next digit is recognized
                index0 = n;
                break;
            }
            if (molarmass.charAt(n) == '(') {
                found0c = true;
                index0 = n;
                break;
            }
        }

        // Each pass splits at index0, inserts "~+~" before a new element or group or "~*~" before
        // a count, then rescans the new string. For "H2O" this gives "H~*~2O", then "H~*~2~+~O",
        // after which the scan reaches the end and exitELSE stops the loop. A single symbol such
        // as "O" never enters the loop because index0 stays 0.
        while (index0 > 0) {
            if ((found0a || found0c)) {
                s0 = molarmass.substring(0, index0);
                s1 = molarmass.substring(index0);
                thePart = s0 + "~+~" + s1;
            } else if (found0b) {
                s0 = molarmass.substring(0, index0);
                s1 = molarmass.substring(index0);
                thePart = s0 + "~*~" + s1;
            }
            molarmass = thePart; // the name (molarmass) is re-used
            found0a = false;
            found0b = false;
            found0c = false;

            // look for the next place where a separator is needed
            for (int l = 1; l < molarmass.length(); l++) {
                // separators and closing parentheses are skipped, except the last character
                if (!((molarmass.charAt(l) == ')' || molarmass.charAt(l) == '~' ||
                        molarmass.charAt(l) == '+' || molarmass.charAt(l) == '*') && l != molarmass.length() - 1)) {
                    // A letter directly after "~" or "(" is already separated, so only unseparated
                    // letters set index0 again.
                    if (Character.isLetter(molarmass.charAt(l)) && molarmass.charAt(l - 1) != '~' && molarmass.charAt(l - 1) != '(') {
                        if (Character.isLowerCase(molarmass.charAt(l))) {
                            // A lowercase letter in the last position ends the splitting, since it
                            // only continues the previous symbol.
                            if (l != molarmass.length() - 1) {
                                continue;
                            }
                            exitELSE = true;
                        }
                        // upper case states for a new element
                        found0a = true;
                        index0 = l;
                        break;
                    }
                    // A digit after another digit belongs to the same count, and one after "~" is
                    // already separated.
                    if (Character.isDigit(molarmass.charAt(l)) && !Character.isDigit(molarmass.charAt(l - 1)) &&
                            molarmass.charAt(l - 1) != '~') {
                        found0b = true; // the next digit is recognized
                        index0 = l;
                        break;
                    }
                    if (molarmass.charAt(l) == '(' && !(molarmass.charAt(l - 1) == '~')) {
                        found0c = true;
                        index0 = l;
                        break;
                    }
                }
                // Reaching the last character without a new split point sets exitELSE, and the
                // check after the for ends the while.
                if (l == molarmass.length() - 1) {
                    // nothing left to separate
                    exitELSE = true;
                }
            }

            if (exitELSE) {
                exitELSE = false;
                break;
            }
        }

        // Replace the element symbols with their atomic masses
        if (!molarmass.contains("~")) {
            for (int l = 0; l < symbols.length; l++) {
                if (molarmass.equals(symbols[l])) {
                    molarmass = atnos[l];
                    break;
                }
            }
        } else {
            // Parentheses are removed and the string split on "~", so the candidate symbols are
            // the pieces made only of letters; for "H~*~2~+~O" they are "H" and "O".
            String[] filtered = molarmass.replaceAll("\\(", "").replaceAll("\\)", "").split("~");
            ArrayList<String> to_comply = new ArrayList<>();
            for (String aFiltered : filtered) {
                if (!aFiltered.contains("+") && !aFiltered.contains("*") &&
                        Pattern.matches("[a-zA-Z]+", aFiltered)) {
                    to_comply.add(aFiltered);
                }
            }

            for (int m = 0; m < to_comply.size(); m++) {
                for (int n = 0; n < symbols.length; n++) {
                    if (to_comply.get(m).equals(symbols[n])) {
                        String tk1, tk2;
                        // When a symbol is followed by "~", it is replaced together with that "~",
                        // otherwise the bare symbol is replaced everywhere. "H~*~2~+~O" becomes
                        // the H entry of atnos, then "~*~2~+~", then the O entry.
                        if (molarmass.contains(to_comply.get(m) + "~")) {
                            tk1 = to_comply.get(m) + "~";
                            tk2 = atnos[n] + "~";
                        } else {
                            tk1 = to_comply.get(m);
                            tk2 = atnos[n];
                        }
                        molarmass = molarmass.replaceAll(tk1, tk2);
                        break;
                    }
                }
            }
        }

        // Operators are rewritten into the tokens handed to Standardcalc: "+" as "plus", "*" as
        // "×", and parentheses as "#[" and "]#"; the "~" markers stay in the string.
        String a1 = molarmass.replaceAll("\\+", "plus");

        a1 = a1.replaceAll("\\*", "\u00D7");

        a1 = a1.replaceAll("\\(", "#\\[");

        a1 = a1.replaceAll("\\)", "\\]#");

        // Evaluated with the arguments 1, "undefined" and false; the returned string is stored as
        // the molar mass and later parsed by BigDecimal in doNext.
        return Standardcalc.doCalculations(a1, 1, "undefined", false);
    }

    // Turns a formula string into display text: each "^" charge becomes a superscript and each
    // digit run after a non-digit becomes a subscript, using HTML sup/sub tags below API 22 and
    // Unicode characters otherwise.
    private String doParseOutput(String theinput) {
        String before = "", after = "", output = null;
        int index1 = 0;
        boolean f1 = false;
        String s0 = "", s1;

        // Each pass rewrites the first "^" and removes it, so the loop repeats until no charge
        // marker is left.
        do {
            if (theinput.contains("^")) {
                before = theinput.substring(0, theinput.indexOf("^"));
                after = theinput.substring(theinput.indexOf("^") + 1);
                // older APIs use HTML tags instead of Unicode superscript characters
                if (Build.VERSION.SDK_INT < 22) {
                    // A leading digit becomes the charge digit, followed by a minus if the next
                    // character is "-" and a plus otherwise. A leading "-" becomes a minus,
                    // preceded by the digit after it if there is one, and anything else gets a
                    // plus. For example, after "^" in "SO4^2-", "2-" becomes
                    // "<sup><small>2-</small></sup>".
                    if (!after.isEmpty() && Character.isDigit(after.charAt(0))) {
                        boolean negative = after.length() > 1 && after.charAt(1) == '-';
                        after = "<sup><small>" + after.charAt(0) + (negative ? "-" : "+") + "</small></sup>" + after.substring(negative ? 2 : 1);
                    } else if (!after.isEmpty() && after.charAt(0) == '-') {
                        if (after.length() > 1 && Character.isDigit(after.charAt(1))) {
                            after = "<sup><small>" + after.charAt(1) + "-</small></sup>" + after.substring(2);
                        } else {
                            after = "<sup><small>-</small></sup>" + after.substring(1);
                        }
                    } else {
                        after = "<sup><small>+</small></sup>" + after;
                    }
                } else {
                    // Same rules with Unicode superscripts: "SO4^2-" becomes "SO4²⁻", and "Na^"
                    // becomes "Na⁺".
                    if (!after.isEmpty() && Character.isDigit(after.charAt(0))) {
                        boolean negative = after.length() > 1 && after.charAt(1) == '-';
                        after = getSuperDigit(after.substring(0, 1)) + (negative ? "\u207B" : "\u207A") + after.substring(negative ? 2 : 1);
                    } else if (!after.isEmpty() && after.charAt(0) == '-') {
                        if (after.length() > 1 && Character.isDigit(after.charAt(1))) {
                            after = getSuperDigit(after.substring(1, 2)) + "\u207B" + after.substring(2);
                        } else {
                            after = "\u207B" + after.substring(1);
                        }
                    } else {
                        after = "\u207A" + after;
                    }
                }

                theinput = before + after;
            } else {
                break;
            }
        } while (true);
        // For empty input s0 stays empty, the scan finds nothing, and the string is returned
        // unchanged.
        if (!theinput.isEmpty()) {
            s0 = theinput;
        }
        // first digit that follows a non-digit character
        for (int l = 0; l < s0.length(); l++) {
            // A digit starts a subscript only if it is not at index 0 and follows neither a digit
            // nor ">". The ">" rule keeps digits right after an HTML tag, such as the charge digit
            // inside <small>, from being subscripted.
            if (l > 0 && Character.isDigit(s0.charAt(l)) && (s0.charAt(l - 1) != '>' && !Character.isDigit(s0.charAt(l - 1)))) {
                index1 = l;
                break;
            }
        }

        // Each pass subscripts the run at index1, up to four digits at a time, then searches the
        // rewritten string again. Unicode sub- and superscript digits are not counted by
        // Character.isDigit, so converted runs are not found twice. For "SO4²⁻": index1 = 2 and s1
        // = "4²⁻" holds one digit, so the output is "SO₄²⁻" and the rescan finds nothing more.
        while (index1 > 0) {
            s0 = theinput.substring(0, index1);
            s1 = theinput.substring(index1);
            // older APIs use HTML tags instead of Unicode subscript characters
            if (Build.VERSION.SDK_INT < 22) {
                if (s1.length() > 3 && Character.isDigit(s1.charAt(1)) && Character.isDigit(s1.charAt(2)) &&
                        Character.isDigit(s1.charAt(3))) {
                    output = s0 + "<sub><small>" + s1.substring(0, 4) + "</small></sub>" + s1.substring(4);
                } else if (s1.length() > 2 && Character.isDigit(s1.charAt(1)) && Character.isDigit(s1.charAt(2))) {
                    output = s0 + "<sub><small>" + s1.substring(0, 3) + "</small></sub>" + s1.substring(3);
                } else if (s1.length() > 1 && Character.isDigit(s1.charAt(1))) {
                    output = s0 + "<sub><small>" + s1.substring(0, 2) + "</small></sub>" + s1.substring(2);
                } else {
                    output = s0 + "<sub><small>" + s1.charAt(0) + "</small></sub>" + s1.substring(1);
                }
            } else {
                if (s1.length() > 3 && Character.isDigit(s1.charAt(1)) && Character.isDigit(s1.charAt(2)) &&
                        Character.isDigit(s1.charAt(3))) {
                    output = s0 + getSubDigit(s1.substring(0, 4)) + s1.substring(4);
                } else if (s1.length() > 2 && Character.isDigit(s1.charAt(1)) && Character.isDigit(s1.charAt(2))) {
                    output = s0 + getSubDigit(s1.substring(0, 3)) + s1.substring(3);
                } else if (s1.length() > 1 && Character.isDigit(s1.charAt(1))) {
                    output = s0 + getSubDigit(s1.substring(0, 2)) + s1.substring(2);
                } else {
                    output = s0 + getSubDigit(s1.substring(0, 1)) + s1.substring(1);
                }
            }
            theinput = output;

            // If no further digit is found, the loop reaches the last index and sets f1, which
            // ends the while; otherwise index1 points at the next run.
            for (int l = 0; l < theinput.length(); l++) {
                if (l > 0 && Character.isDigit(theinput.charAt(l)) && (theinput.charAt(l - 1) != '>' &&
                        !Character.isDigit(theinput.charAt(l - 1)))) {
                    index1 = l;
                    break;
                }
                if (l == theinput.length() - 1) {
                    f1 = true;
                }
            }

            if (f1) {
                break;
            }
        }

        return theinput;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hardware acceleration is requested for the window before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Preferences must be read before the layout is built, because screen_on, design, decimals
        // and layout_values are used below.
        getPrefs();
        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The content view is replaced on every onStart, so all view references below are looked
        // up again and doAllclear resets the entry state, discarding any typed or computed values.
        setContentView(R.layout.activity_stoichiometry);

        screensize = Screensize.getSize(this);

        tables = new TableLayout[12];
        tables[0] = findViewById(R.id.tableLayout500);
        tables[1] = findViewById(R.id.tableLayout505);
        tables[2] = findViewById(R.id.tableLayout510);
        tables[3] = findViewById(R.id.tableLayout515);
        tables[4] = findViewById(R.id.tableLayout520);
        tables[5] = findViewById(R.id.tableLayout525);
        tables[6] = findViewById(R.id.tableLayout530);
        tables[7] = findViewById(R.id.tableLayout535);
        tables[8] = findViewById(R.id.tableLayout540);
        tables[9] = findViewById(R.id.tableLayout545);
        tables[10] = findViewById(R.id.tableLayout550);
        tables[11] = findViewById(R.id.tableLayout555);
        parameters = new TextView[12];
        parameters[0] = findViewById(R.id.textView1Decl);
        parameters[1] = findViewById(R.id.textView1Molarmass);
        parameters[2] = findViewById(R.id.textView2Decl);
        parameters[3] = findViewById(R.id.textView2Molarmass);
        parameters[4] = findViewById(R.id.textView3Decl);
        parameters[5] = findViewById(R.id.textView3Molarmass);
        parameters[6] = findViewById(R.id.textView4Decl);
        parameters[7] = findViewById(R.id.textView4Molarmass);
        parameters[8] = findViewById(R.id.textView5Decl);
        parameters[9] = findViewById(R.id.textView5Molarmass);
        parameters[10] = findViewById(R.id.textView6Decl);
        parameters[11] = findViewById(R.id.textView6Molarmass);
        for (TextView parameter : parameters) {
            parameter.setBackgroundColor(Color.WHITE);
            parameter.setTextColor(Color.BLACK);
        }
        inputs = new TextView[12];
        inputs[0] = findViewById(R.id.textView1Result);
        inputs[1] = findViewById(R.id.textView2Result);
        inputs[2] = findViewById(R.id.textView3Result);
        inputs[3] = findViewById(R.id.textView4Result);
        inputs[4] = findViewById(R.id.textView5Result);
        inputs[5] = findViewById(R.id.textView6Result);
        inputs[6] = findViewById(R.id.textView7Result);
        inputs[7] = findViewById(R.id.textView8Result);
        inputs[8] = findViewById(R.id.textView9Result);
        inputs[9] = findViewById(R.id.textView10Result);
        inputs[10] = findViewById(R.id.textView11Result);
        inputs[11] = findViewById(R.id.textView12Result);
        for (TextView input : inputs) {
            input.setTextColor(Color.BLACK);
        }
        // Slots past the last compound are hidden. Each visible row shows "coefficient × formula
        // (mass molarmass)" with the mass formatted to the decimals preference, and only the first
        // value view gets the input placeholder.
        for (int l = 0; l < parameters.length; l++) {
            if (l > compounds.size() - 1) {
                tables[l].setVisibility(View.GONE);
                continue;
            }

            tables[l].setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                parameters[l].setText(Html.fromHtml(coefficients.get(l) + " × " + the_compounds.get(l) +
                        " (" + FormatNumber.doFormatNumber(masses.get(l), point, 1, decimals, false, 12) + " " +
                        getString(R.string.molarmass) + ")", 0));
                inputs[l].setText((l == 0) ? Html.fromHtml(getString(R.string.twoCharsAnswerPlaceholder), 0) : "");
            } else {
                parameters[l].setText(Html.fromHtml(coefficients.get(l) + " × " + the_compounds.get(l) +
                        " (" + FormatNumber.doFormatNumber(masses.get(l), point, 1, decimals, false, 12) + " " +
                        getString(R.string.molarmass) + ")"));
                inputs[l].setText((l == 0) ? Html.fromHtml(getString(R.string.twoCharsAnswerPlaceholder)) : "");
            }
            // Value views are made two and a half button heights tall, rounded down to whole
            // pixels.
            inputs[l].getLayoutParams().height = (int) Math.floor(2.5f * getResources().getDimension(R.dimen.button_height));
        }
        doAllclear();

        button = new Button[14];
        button[0] = findViewById(R.id.zeroButton);
        button[1] = findViewById(R.id.oneButton);
        button[2] = findViewById(R.id.twoButton);
        button[3] = findViewById(R.id.threeButton);
        button[4] = findViewById(R.id.fourButton);
        button[5] = findViewById(R.id.fiveButton);
        button[6] = findViewById(R.id.sixButton);
        button[7] = findViewById(R.id.sevenButton);
        button[8] = findViewById(R.id.eightButton);
        button[9] = findViewById(R.id.nineButton);
        button[10] = findViewById(R.id.pointButton);
        button[11] = findViewById(R.id.nextButton);
        button[12] = findViewById(R.id.allclearButton);
        button[13] = findViewById(R.id.clearButton);

        // Themes above 17 get equal margins on every key: the custom theme 18 uses
        // layout_values[16] dp, 19 and 20 use 3 dp, and higher themes use none.
        if (design > 17) {
            int padding;
            if (design == 18) {
                padding = Utils.dpToPixels(this, Integer.parseInt(layout_values[16]));
            } else if (design <= 20) {
                padding = Utils.dpToPixels(this, 3);
            } else {
                padding = Utils.dpToPixels(this, 0);
            }
            for (Button aButton : button) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) aButton.getLayoutParams();
                params.setMargins(padding, padding, padding, padding);
                aButton.setLayoutParams(params);
                aButton.setPadding(0, 0, 0, 0);
            }
        } else {
            for (Button aButton : button) {
                aButton.setPadding(0, 0, 0, 0);
            }
        }

        // With a comma locale, the point key shows a comma and numbers are displayed with it,
        // while x keeps '.' internally.
        if (CheckForComma.isComma(this)) {
            button[10].setText(getString(R.string.comma));
            point = getString(R.string.comma);
        } else {
            point = ".";
        }

        header = findViewById(R.id.header_stoichiometry);
        header.setTypeface(roboto);
        // Themes 1, 5 and every one above 7 get a white header title.
        if (design == 1 || design == 5 || design > 7) {
            header.setTextColor(Color.WHITE);
        }
        the_equation = findViewById(R.id.header_result);
        the_equation.setTypeface(roboto);
        // Screen size classes above 4 get an extra 5 dp of line spacing for the equation.
        if (screensize > 4) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5, getResources().getDisplayMetrics());
            the_equation.setLineSpacing(px, 1);
        }
        switch (screensize) {
            case 1:
            case 2:
            case 3:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                the_equation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case 4:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                the_equation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                break;
            case 5:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                the_equation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                break;
            case 6:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                the_equation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                break;
        }
        header.setText(getString(R.string.stoichiometry));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            the_equation.setText(Html.fromHtml(equation, 0));
        } else {
            the_equation.setText(Html.fromHtml(equation));
        }

        final LinearLayout test = findViewById(R.id.stoichiometry_layout);
        // the layout takes 90% of the screen width
        int width = getResources().getDisplayMetrics().widthPixels;
        // Integer division rounds the width down before nine tenths are taken, so 1085 px gives
        // 108 × 9 = 972 px.
        test.getLayoutParams().width = (width / 10) * 9;
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, test);
            MonoThemes.doTextViewTextColor(this, design, header);
            MonoThemes.doTextViewTextColor(this, design, the_equation);
        } else {
            StandardThemes.doLinearLayoutBackground(test, design, threed, layout_values);
            StandardThemes.doTitleTextViews(header, design, layout_values);
            StandardThemes.doTitleTextViews(the_equation, design, layout_values);
        }

        // doLayout waits for the first layout pass, and the listener removes itself so key styling
        // runs once per onStart.
        test.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        doLayout();

                        test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );
    }

    // Styles every key (font, text size by density and screen size, background and text colour by
    // theme) and attaches the shared touch listener and btn1Listener.
    private void doLayout() {
        final float scale = getResources().getDisplayMetrics().density;
        // vibration and click sound on touch
        final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // was_clicked makes a held or repeated press act once until ACTION_UP clears it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!was_clicked) {
                        was_clicked = true;
                        if (vibration_mode && !vibrate_after) {
                            vibrator.doSetVibration(vibration);
                        }
                        if (click) {
                            // raise the music stream to its maximum while no music is playing
                            if (mAudioManager == null) {
                                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            }
                            // The music volume is saved and raised to its maximum at most once
                            // until onPause or onDestroy restores it, and not while music is
                            // playing.
                            if (!mAudioManager.isMusicActive() && !userVolumeChanged) {
                                userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                                userVolumeChanged = true;
                            }
                            // Any previous player is stopped and released before a new one is
                            // created, so only one click player exists at a time.
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                }
                                mediaPlayer.reset();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(context, R.raw.dynamic);
                            // Logarithmic scaling, 1 − ln(100 − soundVolume) / ln(100): a
                            // soundVolume of 50 gives 1 − 3.912 / 4.605 ≈ 0.15, and 0 gives 0.
                            float myVolume = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
                            mediaPlayer.setVolume(myVolume, myVolume);
                            mediaPlayer.start();
                        }
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    was_clicked = false;
                    if (vibration_mode && !vibrate_after) {
                        vibrator.doCancelVibration();
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener still runs.
                return false;
            }
        };

        for (int l = 0; l < button.length; l++) {
            if (buttons_bold) {
                button[l].setTypeface(roboto, Typeface.BOLD);
            } else {
                button[l].setTypeface(roboto);
            }

            button[l].setOnTouchListener(myOnTouchLister);

            ViewGroup.LayoutParams params = button[l].getLayoutParams();
            // On the smallest screen class the key height is fixed at 25 px.
            if (screensize == 1){
                params.height = 25;
            }

            // Dense screens of size class 4 get smaller key text, with the smallest size for the
            // key at index 0, which depends on the theme number.
            if (scale > 2f && Screensize.getMySize(this) < 5.3 && screensize == 4) {
                if (l == 0) {
                    if (design < 13) {
                        button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
                    } else {
                        button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                    }
                } else if (l == 5){
                    if (design < 13) {
                        button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                    } else {
                        button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    }
                } else if (l == 15){
                    if (design < 13) {
                        button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    } else {
                        button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    }
                } else {
                    button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                }
            } else {
                if (scale > 2f && screensize == 4 && design < 13) {
                    if (l == 0) {
                        button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                    } else if (l == 5){
                        button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    } else if (l == 15){
                        button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    } else {
                        button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    }
                } else {
                    if (scale > 1f && scale < 2.5f && Screensize.getMySize(this) > 5.3 &&
                            Screensize.getMySize(this) < 5.6 && screensize == 4) {
                        if (l == 0) {
                            button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                        } else if (l == 5) {
                            button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        } else if (l == 15) {
                            button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        } else {
                            button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        }
                    } else if (l == 0 && screensize == 5) {
                        button[l].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    }
                }
            }

            // theme
            if (design > 20 || custom_mono) {
                if (mono_borders) {
                    if (pressed_color) {
                        button[l].setBackgroundResource(R.drawable.button_background_mono2);
                    } else {
                        button[l].setBackgroundResource(R.drawable.button_background_mono2b);
                    }
                } else {
                    if (pressed_color) {
                        button[l].setBackgroundResource(R.drawable.button_background_mono);
                    } else {
                        button[l].setBackgroundResource(R.drawable.button_background_mono2c);
                    }
                }
                if (design == 18) {
                    button[l].setTextColor(Color.parseColor(layout_values[14]));
                } else if (design == 22 || (design > 37 && design < 44)) {
                    button[l].setTextColor(Color.WHITE);
                } else {
                    button[l].setTextColor(Color.BLACK);
                }
            } else {
                Buttons.doButtons(button[l], this, design, threed, layout_values);
            }

            button[l].setOnClickListener(btn1Listener);
        }
    }

    private void getPrefs() {
        //Get the app's shared preferences
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The day/night preference picks both the theme key and its default: prefs_list23 with
        // default 21, or prefs_list1 with default 19.
        final boolean dayNight = app_preferences.getBoolean("prefs_checkbox73", false);
        String s;
        if (dayNight) s = "21";
        else s = "19";
        String themi;
        if (dayNight) themi = "prefs_list23";
        else themi = "prefs_list1";
        String pref1 = app_preferences.getString(themi, s);
        Objects.requireNonNull(pref1);
        // A stored value that is not an integer makes parseInt throw here and for the other
        // numeric preferences below.
        design = Integer.parseInt(pref1);

        String pref2 = app_preferences.getString("prefs_list8", "3");
        Objects.requireNonNull(pref2);
        vibration = Integer.parseInt(pref2);

        screen_on = app_preferences.getBoolean("prefs_checkbox7", false);

        String pref4 = app_preferences.getString("prefs_list2", "4");
        Objects.requireNonNull(pref4);
        decimals = Integer.parseInt(pref4);

        vibration_mode = app_preferences.getBoolean("prefs_checkbox1", true);

        decimal_mark = app_preferences.getBoolean("prefs_checkbox19", false);

        threed = app_preferences.getBoolean("prefs_checkbox15", true);

        vibrate_after = app_preferences.getBoolean("prefs_checkbox37", false);

        buttons_bold = app_preferences.getBoolean("prefs_checkbox40", false);

        // Vibration is forced off for one specific manufacturer and model.
        if (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("KFSOWI")) {
            vibration_mode = false;
        }

        mono_borders = app_preferences.getBoolean("prefs_checkbox74", true);
        pressed_color = app_preferences.getBoolean("prefs_checkbox75", true);
        // custom_mono is cleared on every read and only set again by doCustom_Layout_Values.
        custom_mono = false;

        // Default custom theme: pipe-separated values read by index elsewhere, such as [14] for
        // key text colour and [16] for key margin in dp.
        String def = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|" +
                "#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
        click = app_preferences.getBoolean("prefs_checkbox76", false);
        String pref10 = app_preferences.getString("prefs_list25", "50");
        Objects.requireNonNull(pref10);
        soundVolume = Integer.parseInt(pref10);

        custom_layout = app_preferences.getBoolean("prefs_checkbox46", false);
        // The custom layout only overrides themes below 21; it switches to design 18 and fills
        // layout_values, which the design 18 branches depend on.
        if (custom_layout) {
            if (design < 21) {
                design = 18; // custom
                String inp = app_preferences.getString("cc_def", def);
                Objects.requireNonNull(inp);
                doCustom_Layout_Values(inp);
            }
        }
    }

    private void doCustom_Layout_Values(String p) {
        // The "|" is escaped because split takes a regular expression; CustomMono then decides
        // from the values whether mono styling applies.
        layout_values = p.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    // Dispatches on the view id to the keypad methods; with vibrate_after set, vibration runs
    // after the action instead of on touch down.
    private final View.OnClickListener btn1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //each button updates global variables (digits, decimal point) based on its value
            if(v.getId() == R.id.zeroButton){
                doNumber(0);
            } else if(v.getId() == R.id.oneButton){
                doNumber(1);
            } else if(v.getId() == R.id.twoButton){
                doNumber(2);
            } else if(v.getId() == R.id.threeButton){
                doNumber(3);
            } else if(v.getId() == R.id.fourButton){
                doNumber(4);
            } else if(v.getId() == R.id.fiveButton){
                doNumber(5);
            } else if(v.getId() == R.id.sixButton){
                doNumber(6);
            } else if(v.getId() == R.id.sevenButton){
                doNumber(7);
            } else if(v.getId() == R.id.eightButton){
                doNumber(8);
            } else if(v.getId() == R.id.nineButton){
                doNumber(9);
            } else if(v.getId() == R.id.pointButton){
                doDecimalpoint();
            } else if(v.getId() == R.id.nextButton) {
                doNext();
            } else if(v.getId() == R.id.allclearButton){
                doAllclear();
            } else if(v.getId() == R.id.clearButton){
                doClear();
            }

            if (vibration_mode && vibrate_after) {
                vibrator.doSetVibration(vibration);
            }
        }
    };

    // Digits are ignored while a result is shown. Integer digits are capped: digits ≤ 11 still
    // admits the twelfth, after which only digits after a decimal point are accepted. The row is
    // redrawn through FormatNumber with the display separator.
    private void doNumber(int number) {
        if(!calc_made){
            if(digits <= 11 || decimal_point){
                x = x + number;
                if (!decimal_point) {
                    digits ++;
                }
                inputs[reagent].setText(FormatNumber.doFormatNumber(x, point, 1, decimals, false, 12));
            }
        }
    }

    // At most one point is added; on empty input "0." is written so the number starts with a zero.
    private void doDecimalpoint() {
        if(!calc_made){
            if(!decimal_point){
                if(x.isEmpty()){
                    x = x + "0.";
                } else {
                    x = x + ".";
                }
                decimal_point = true;
                inputs[reagent].setText(FormatNumber.doFormatNumber(x, point, 1, decimals, false, 12));
            }
        }
    }

    // Next has two roles: with a number typed it computes all rows, and with nothing typed it
    // moves input to the next compound.
    private void doNext() {
        if(calc_made){
            return;
        }

        if(!x.isEmpty()){
            if(x.endsWith(".")){
                x = x.substring(0, x.length() - 1);
            }

            // result0 = x ÷ (coefficient × mass of the entered compound), kept to 308 significant
            // digits with half-up rounding. For example, coefficient 2, mass 18 and x = 36 give
            // result0 = 1, so a compound with coefficient 1 and mass 32 gets 32.
            MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
            BigDecimal result0 = new BigDecimal(x).divide(new BigDecimal(coefficients.get(reagent)).
                    multiply(new BigDecimal(masses.get(reagent))), mc);
            for (int l = 0; l < compounds.size(); l++) {
                if (l == reagent) {
                    // The entered compound keeps its typed string rather than a recomputed value.
                    answers[l] = x;
                } else {
                    answers[l] = new BigDecimal(coefficients.get(l)).
                            multiply(new BigDecimal(masses.get(l)).multiply(result0)).toString();
                }
            }
            for (int l = 0; l < answers.length; l++) {
                inputs[l].setText(FormatNumber.doFormatNumber(answers[l], point, 1, decimals, false, 12));
            }

            calc_made = true;
        } else {
            // With nothing typed, the current row shows the kResult text and the next row the
            // two-character placeholder, or the four-character one if it is the last row; on the
            // last row nothing changes.
            if(reagent == compounds.size() - 1){
                return;
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    inputs[reagent].setText(Html.fromHtml(getString(R.string.kResult), 0));
                    if (reagent + 1 < compounds.size() - 1) {
                        inputs[reagent + 1].setText(Html.fromHtml(getString(R.string.twoCharsAnswerPlaceholder), 0));
                    } else {
                        inputs[reagent + 1].setText(Html.fromHtml(getString(R.string.fourCharsAnswerPlaceholder), 0));
                    }
                } else {
                    inputs[reagent].setText(Html.fromHtml(getString(R.string.kResult)));
                    if (reagent + 1 < compounds.size() - 1) {
                        inputs[reagent + 1].setText(Html.fromHtml(getString(R.string.twoCharsAnswerPlaceholder)));
                    } else {
                        inputs[reagent + 1].setText(Html.fromHtml(getString(R.string.fourCharsAnswerPlaceholder)));
                    }
                }
            }
            reagent++;
        }
    }

    // Returns to the first row, empties x and the counters, clears calc_made, and puts the
    // placeholder back in the first row only.
    private void doAllclear() {
        reagent = 0;
        x = "";
        decimal_point = false;
        digits = 0;
        calc_made = false;
        for (int l = 0; l < compounds.size(); l++) {
            if (l == 0) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    inputs[l].setText(Html.fromHtml(getString(R.string.twoCharsAnswerPlaceholder), 0));
                } else {
                    inputs[l].setText(Html.fromHtml(getString(R.string.twoCharsAnswerPlaceholder)));
                }
            } else {
                inputs[l].setText("");
            }
        }
    }

    private void doClear() {
        if (!calc_made) {
            if (!x.isEmpty()) {
                // Removes the last typed character; digits keeps its count.
                x = x.substring(0, x.length() - 1);
                // reset the decimal point state when the '.' has been deleted
                decimal_point = x.contains(".");
                inputs[reagent].setText(FormatNumber.doFormatNumber(x, point, 1, decimals, false, 12));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup only runs with the click preference on, matching the only place where the player
        // is created and the volume raised. userVolumeChanged is cleared so the next press can
        // raise the volume again.
        if (click) {
            // releasing the media player completely
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            // restore the user's volume of the music stream
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same cleanup as onPause; the null and flag checks make it do nothing if onPause already
        // ran.
        if (click) {
            // releasing the media player completely
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            // restore the user's volume of the music stream
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is tracked from its first down event and consumed here, so the action
        // happens on release.
        if(keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a tracked, non-cancelled back release leaves the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK
                && event.isTracking()
                && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void onBackKeyPressed() {
        // Returns RESULT_OK with back_key set to "back" in place of the "notback" stored in
        // onCreate.
        bundle.putString("back_key", "back");
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    // Maps each ASCII digit to its Unicode subscript form and drops any other character, so "12"
    // gives "₁₂".
    private String getSubDigit(String token) {
        StringBuilder temp = new StringBuilder();
        StringBuilder temp2 = new StringBuilder(token);
        for (int m = 0; m < temp2.length(); m++) {
            switch (temp2.charAt(m)) {
                case '0':
                    temp.append("\u2080");
                    break;
                case '1':
                    temp.append("\u2081");
                    break;
                case '2':
                    temp.append("\u2082");
                    break;
                case '3':
                    temp.append("\u2083");
                    break;
                case '4':
                    temp.append("\u2084");
                    break;
                case '5':
                    temp.append("\u2085");
                    break;
                case '6':
                    temp.append("\u2086");
                    break;
                case '7':
                    temp.append("\u2087");
                    break;
                case '8':
                    temp.append("\u2088");
                    break;
                case '9':
                    temp.append("\u2089");
                    break;
            }
        }
        return temp.toString();
    }

    // Maps digits to Unicode superscripts: 1, 2 and 3 use the Latin-1 characters and the others
    // the superscript block; other characters are dropped.
    private String getSuperDigit(String token) {
        StringBuilder temp = new StringBuilder();
        StringBuilder temp2 = new StringBuilder(token);
        for (int m = 0; m < temp2.length(); m++) {
            switch (temp2.charAt(m)) {
                case '0':
                    temp.append("\u2070");
                    break;
                case '1':
                    temp.append("\u00B9");
                    break;
                case '2':
                    temp.append("\u00B2");
                    break;
                case '3':
                    temp.append("\u00B3");
                    break;
                case '4':
                    temp.append("\u2074");
                    break;
                case '5':
                    temp.append("\u2075");
                    break;
                case '6':
                    temp.append("\u2076");
                    break;
                case '7':
                    temp.append("\u2077");
                    break;
                case '8':
                    temp.append("\u2078");
                    break;
                case '9':
                    temp.append("\u2079");
                    break;
            }
        }
        return temp.toString();
    }
}
