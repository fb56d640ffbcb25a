/*
 * onKey turns each key press into tokens appended to or inserted in calctext. doSetFlags then
 * recomputes the bracket, operator and number flags from the text, and doSetOutputTexts redraws
 * the display. doEquals closes an open polar term, refuses unbalanced brackets and passes calctext
 * to Complexcalc.doCalculations. It splits the "re,im" answer into re and im, and doShowResult and
 * doAddHistory format and store it. After an answer, an operator continues from result, while
 * other input clears first. The typed text and the angle and answer modes are kept in default
 * shared preferences from onPause to onCreate.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * The complex number calculator (category 5). The typed expression is kept in calctext in
 * Complexcalc's form: operators "~+~", "~−~", "~×~", "~÷~"; an imaginary term "{4i}" or
 * "{3~+~4i}"; a polar term "◁r$Aθ▷" (θ followed by "°" in degrees); functions as "$" codes
 * followed by a bracket "#[ ... ]#" ("[ ... ]" inside); a power "x$C y" whose bracketed
 * exponent is "@( ... )@". It is shown through ParseComplexNumber; equals evaluates it with
 * Complexcalc and shows the answer in rectangular or polar form.
 */
public class ComplexCalculate extends AppCompatActivity {

    private static final int HISTORY_RESULT = 1;
    private static final int MEMORY_RESULT = 2;

    StringBuilder calctext = new StringBuilder();
    TextView tv;
    /** "from" of the starting intent: "sci" when opened from the main screen */
    String sourcepoint = "";
    /**
     * The decimal separator used only for display; it becomes the point2 string when the comma
     * setting is on.
     */
    String point = ".";
    /**
     * decimals and format come from prefs_list2 and prefs_list9 and are only passed on to
     * ParseComplexNumber.
     */
    int decimals = 4;
    int format = 1;
    boolean degrees = false;
    boolean polar = false;
    /**
     * number, operators, openbrackets and openpowerbrackets are recomputed from calctext by
     * doSetFlags. equals is set by doEquals and cleared by doAllClear or by an operator that
     * continues from the answer.
     */
    boolean number = false;
    boolean operators = false;
    boolean equals = false;
    boolean openbrackets = false;
    boolean openpowerbrackets = false;
    /** the last answer in calctext form, and its parts */
    String result = "";
    double re, im;
    /**
     * Holds calctext as it was before each change, so delete steps back one key at a time.
     */
    private final ArrayList<String> undo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("from") != null) sourcepoint = getIntent().getStringExtra("from");
        // the toolbar and drawer come only with a screen opened from another one
        if (sourcepoint.isEmpty()) {
            setContentView(R.layout.complex_calculate);
        } else {
            setContentView(R.layout.cpx_drawer);
            // The drawer is set up only when another screen opened this one.
            ScienceDrawer.setUpDrawer(this, R.id.complex, 2, "others");
        }
        tv = findViewById(R.id.cpx_display);
        ScienceDrawer.doKeypad(this, findViewById(R.id.cpx_layout), tv);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // writeInstanceState stores "" after an answer, so a finished calculation is not brought
        // back.
        calctext.append(prefs.getString("cpx_calctext", ""));
        degrees = prefs.getBoolean("cpx_degrees", false);
        decimals = Integer.parseInt(prefs.getString("prefs_list2", "4"));
        format = Integer.parseInt(prefs.getString("prefs_list9", "1"));
        if (CheckForComma.isComma(this)) point = getString(R.string.point2);
        polar = prefs.getBoolean("cpx_polar", false);
        doSetFlags();
        doSetOutputTexts();
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so it is never added twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.cpx_history, new CpxHistoryFragment()).commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        writeInstanceState(this);
    }

    /**
     * Back returns RESULT_OK with back_key "notback" and source "direct" (opened from the main
     * screen) or "indirect"; with direct back on (prefs_checkbox69) it goes to the main screen.
     */
    @Override
    public void onBackPressed() {
        // Direct back applies only when another screen opened this one.
        if (!sourcepoint.isEmpty() && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefs_checkbox69", false)) {
            startActivity(new Intent(getApplicationContext(), SciCalculate.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("EXIT", false).putExtra("screen", "other"));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("back_key", "notback")
                    .putExtra("source", sourcepoint.equals("sci") ? "direct" : "indirect"));
            finish();
        }
    }

    /** Saves what is typed and the angle and answer modes, to be read back by onCreate. */
    void writeInstanceState(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("cpx_calctext", equals ? "" : calctext.toString())
                .putBoolean("cpx_degrees", degrees).putBoolean("cpx_polar", polar).apply();
    }

    public void onKey(View view) {
        int id = view.getId();
        String key = ((Button) view).getText().toString();
        // Keys that add a token carry it under R.id.key_token: "~" for operators and "$" for
        // functions.
        String tag = view.getTag(R.id.key_token) == null ? "" : view.getTag(R.id.key_token).toString();
        if (id == R.id.cpx_equals) {
            doEquals();
            return;
        }
        if (id == R.id.cpx_ms || id == R.id.cpx_mr) {
            // memories of screen 5: type 1 stores the answer, type 2 returns a memory_id
            if (id == R.id.cpx_ms && (!equals || result.length() == 0)) return;
            Bundle b = new Bundle();
            b.putString("type", id == R.id.cpx_ms ? "1" : "2");
            b.putString("screen", "5");
            b.putString("expression", doParse(result));
            b.putString("value", result);
            startActivityForResult(new Intent(this, Memorylist.class).putExtras(b), MEMORY_RESULT);
            return;
        }
        if (id == R.id.cpx_hist) {
            startActivityForResult(new Intent(this, History.class).putExtra("type", 5), HISTORY_RESULT);
            return;
        }
        if (id == R.id.cpx_rp) {
            polar = !polar;
            // After an answer, the switch reformats it at once; otherwise only the labels and
            // display are redrawn.
            if (equals && result.length() > 0) doShowResult();
            else doSetOutputTexts();
            return;
        }
        if (id == R.id.cpx_delete) {
            // After an answer, or with nothing to undo, delete clears everything.
            if (equals || undo.isEmpty()) doAllClear();
            else {
                calctext.setLength(0);
                calctext.append(undo.remove(undo.size() - 1));
            }
        } else if (id == R.id.cpx_clear) {
            doAllClear();
        } else if (id == R.id.cpx_drg) {
            degrees = !degrees;
        } else {
            String before = calctext.toString();
            if (tag.startsWith("~")) {
                doOperator(tag);
            } else {
                // A digit or function typed after an answer starts a new calculation.
                if (equals) doAllClear();
                if (tag.startsWith("$")) {
                    // a function opens its bracket at once
                    if (!endsWithOperand() && !isPolarOpen()) calctext.append(tag).append(doOpenToken());
                } else if (id == R.id.cpx_open) {
                    if (!endsWithOperand() && !isPolarOpen()) calctext.append(doOpenToken());
                } else if (id == R.id.cpx_close) {
                    doClosebrackets();
                } else if (id == R.id.cpx_power) {
                    // "$C" marks the power, so the next open bracket becomes "@(" through
                    // doOpenToken.
                    if (endsWithOperand() && !openpowerbrackets && !isPolarOpen()) calctext.append("$C");
                } else if (id == R.id.cpx_i) {
                    doImaginary();
                } else if (id == R.id.cpx_angle) {
                    // the magnitude typed so far becomes "◁r$A", the angle follows
                    int start = doNumberStart();
                    // Example: "3~+~5" becomes "3~+~◁5$A", and the digits typed next are the
                    // angle.
                    if (start < calctext.length() && !isPolarOpen()) calctext.insert(start, "\u25c1").append("$A");
                } else if (id == R.id.cpx_sign) {
                    doReversesign();
                } else if (id == R.id.cpx_pi) {
                    if (!endsWithOperand()) calctext.append("$y");
                } else if (id == R.id.cpx_point) {
                    // One point is allowed per number.
                    if (!calctext.substring(doNumberStart()).contains(".") && !endsWithClosed()) ButtonInputs.doDecimalpoint(calctext);
                } else if (key.length() == 1 && Character.isDigit(key.charAt(0)) && !endsWithClosed()) {
                    ButtonInputs.doNumber(calctext, Integer.parseInt(key));
                }
            }
            // A key that changed nothing adds no undo step.
            if (!before.contentEquals(calctext)) undo.add(before);
        }
        doSetFlags();
        doSetOutputTexts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        String value = null;
        // A memory comes back as an id and its value is read from DatabaseHelper.
        if (requestCode == MEMORY_RESULT && data.getStringExtra("memory_id") != null) {
            DatabaseHelper dh = new DatabaseHelper(this);
            value = dh.selectComplexMemoryValue(data.getStringExtra("memory_id"));
            dh.close();
        } else if (requestCode == HISTORY_RESULT && "CPX".equals(data.getStringExtra("calc_type"))) {
            value = data.getStringExtra("result");
        }
        // a value goes in where a number may start, as a tap on the history panel does
        if (value != null && value.length() > 0 && (!number || equals)) {
            if (equals) doAllClear();
            calctext.append(value.replaceAll("\\s", ""));
            doSetFlags();
            doSetOutputTexts();
        }
    }

    private void doOperator(String operator) {
        if (equals) {
            // the answer becomes the first operand of the next calculation
            if (result.length() == 0) return;
            calctext.setLength(0);
            calctext.append(result);
            equals = false;
        }
        doClosePolar();
        if (calctext.toString().endsWith("~")) {
            // a second operator replaces the first
            calctext.setLength(calctext.length() - 3);
        } else if (!endsWithOperand()) {
            return;
        }
        calctext.append(operator);
    }

    private String doOpenToken() {
        // Right after "$C" the power bracket "@(" opens; inside one, plain "(" nests. Outside a
        // power bracket, "[" nests inside an open "#[", and "#[" starts a new bracket.
        if (calctext.toString().endsWith("$C")) return "@(";
        if (openpowerbrackets) return "(";
        return openbrackets ? "[" : "#[";
    }

    private void doClosebrackets() {
        doClosePolar();
        if (!endsWithOperand()) return;
        String text = calctext.toString();
        if (openpowerbrackets) {
            // A difference of 1 means the outermost bracket is closing, and it gets the "@" or "#"
            // end mark. Example: "2$C@(3~+~(1" gives ")", then ")@" on the next close.
            calctext.append(count(text, '(') - count(text, ')') == 1 ? ")@" : ")");
        } else if (openbrackets) {
            calctext.append(count(text, '[') - count(text, ']') == 1 ? "]#" : "]");
        }
    }

    /** The number typed last becomes an imaginary term "{bi}"; with no number typed, "{i}". */
    private void doImaginary() {
        if (endsWithClosed() || isPolarOpen()) return;
        int start = doNumberStart();
        // Example: "2~+~3" becomes "2~+~{3i}"; "2~+~" becomes "2~+~{i}", since the number starts
        // at the end.
        calctext.insert(start, "{").append("i}");
    }

    private void doReversesign() {
        if (calctext.toString().endsWith("}")) {
            // The sign goes right after "{", so "{3i}" toggles to "{-3i}"; in "{3~+~4i}" the real
            // part's sign toggles.
            int brace = calctext.lastIndexOf("{") + 1;
            if (calctext.charAt(brace) == '-') calctext.deleteCharAt(brace);
            else calctext.insert(brace, "-");
        } else if (endsWithOperand()) {
            ButtonInputs.doReversesign(calctext);
        }
    }

    /** Where the number at the end of calctext starts (with its minus sign). */
    private int doNumberStart() {
        int i = calctext.length();
        while (i > 0 && (Character.isDigit(calctext.charAt(i - 1)) || calctext.charAt(i - 1) == '.')) i--;
        // "-" here is a sign, since subtraction is "~−~", and it belongs to the number only when
        // no digit is before it. Example: in "2~×~-3", the number starts at "-".
        if (i > 0 && calctext.charAt(i - 1) == '-' && (i == 1 || !Character.isDigit(calctext.charAt(i - 2)))) i--;
        return i;
    }

    private boolean isPolarOpen() {
        // lastIndexOf gives −1 when a mark is absent, so the term is open when the last ◁ has no
        // later ▷.
        return calctext.lastIndexOf("\u25c1") > calctext.lastIndexOf("\u25b7");
    }

    /** An angle that has been typed ends the polar term: "°" in degrees, then "▷". */
    private void doClosePolar() {
        // The term is closed only once an angle digit is typed; "◁5$A" stays open.
        if (isPolarOpen() && Character.isDigit(calctext.charAt(calctext.length() - 1))) {
            calctext.append(degrees ? "\u00b0\u25b7" : "\u25b7");
        }
    }

    /** A term that takes no more digits: π, an imaginary or polar term, a closed bracket. */
    private boolean endsWithClosed() {
        String text = calctext.toString();
        return text.endsWith("$y") || text.endsWith("}") || text.endsWith("\u25b7") || text.endsWith("]")
                || text.endsWith(")") || text.endsWith(")@") || text.endsWith("]#");
    }

    private boolean endsWithOperand() {
        int n = calctext.length();
        // A trailing "." counts as an operand.
        return n > 0 && (Character.isDigit(calctext.charAt(n - 1)) || calctext.charAt(n - 1) == '.' || endsWithClosed());
    }

    private static int count(String text, char c) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) if (text.charAt(i) == c) n++;
        return n;
    }

    private void doSetFlags() {
        String text = calctext.toString();
        // "(" is counted in "@(" as well as in plain "(", so any open power bracket sets
        // openpowerbrackets.
        openbrackets = count(text, '[') > count(text, ']');
        openpowerbrackets = count(text, '(') > count(text, ')');
        operators = text.endsWith("~");
        number = endsWithOperand();
    }

    void doAllClear() {
        calctext.setLength(0);
        undo.clear();
        number = false;
        operators = false;
        equals = false;
        openbrackets = false;
        openpowerbrackets = false;
    }

    private void doEquals() {
        doClosePolar();
        doSetFlags();
        // Repeated equals, or text ending in an operator or open bracket, does nothing.
        if (equals || !number) return;
        if (openbrackets || openpowerbrackets) {
            tv.setText(getString(R.string.sci_close_brackets));
            return;
        }
        String answer;
        try {
            // The angle mode is passed as 1 for degrees and 2 otherwise.
            answer = Complexcalc.doCalculations(calctext.toString(), degrees ? 1 : 2, degrees);
        } catch (Exception e) {
            // Any failure is shown as undefined.
            answer = "undefined";
        }
        equals = true;
        result = "";
        // An answer of "3.0,4.0" gives re = 3 and im = 4; an answer without a comma is an error
        // text.
        if (answer.contains(",")) {
            re = Double.parseDouble(answer.substring(0, answer.indexOf(",")));
            im = Double.parseDouble(answer.substring(answer.indexOf(",") + 1));
        }
        // The comma test comes first, so a message answer never reads stale re and im.
        if (!answer.contains(",") || Double.isNaN(re + im) || Double.isInfinite(re + im)) {
            tv.setText(getString(answer.equals("divide by zero") ? R.string.sci_divide_by_zero : R.string.sci_undefined));
            return;
        }
        doShowResult();
        doAddHistory();
    }

    /** Stores "CPX: expression = answer" (history type 5) and shows it in the history panel. */
    private void doAddHistory() {
        DatabaseHelper dh = new DatabaseHelper(this);
        // calctext and result are stored in token form, not display form.
        dh.insert("<br />" + "CPX: " + calctext + " = " + result);
        dh.close();
        CpxHistoryFragment history = (CpxHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.cpx_history);
        // The panel is refreshed only when its view exists.
        if (history != null && history.text != null) {
            history.list = history.doHistoryList();
            history.doSetRecyclerAdapter();
        }
    }

    /** Shows the expression and its answer, in polar form "r∠θ" or rectangular form "a + bi". */
    private void doShowResult() {
        if (polar) {
            // Example: re = 3, im = 4 in degrees gives "◁5$A53.1301023542°▷". In rectangular form
            // this is "{3~+~4i}", and re = 0, im = −1 gives "{-i}".
            double angle = Math.atan2(im, re);
            result = Math.hypot(re, im) == 0 ? "0" : "\u25c1" + doFormat(Math.hypot(re, im)) + "$A"
                    + doFormat(degrees ? Math.toDegrees(angle) : angle) + (degrees ? "\u00b0\u25b7" : "\u25b7");
        } else if (im == 0) {
            result = doFormat(re);
        } else {
            String imaginary = (Math.abs(im) == 1 ? "" : doFormat(Math.abs(im))) + "i}";
            result = re == 0 ? "{" + (im < 0 ? "-" : "") + imaginary
                    : "{" + doFormat(re) + (im < 0 ? "~\u2212~" : "~+~") + imaginary;
        }
        tv.setText(Html.fromHtml(doParse(calctext.toString()) + " =<br />" + doParse(result)));
    }

    private static String doFormat(double value) {
        // Rounds to 10 places and strips trailing zeros; toPlainString keeps 1000 from showing as
        // 1E+3. A zero of any scale shows as "0".
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(10, RoundingMode.HALF_UP).stripTrailingZeros();
        return rounded.signum() == 0 ? "0" : rounded.toPlainString();
    }

    private String doParse(String text) {
        return ParseComplexNumber.doParseNumber(text, point, format, decimals, false, false);
    }

    private void doSetOutputTexts() {
        ((Button) findViewById(R.id.cpx_drg)).setText(degrees ? R.string.cpx_degrees : R.string.cpx_radians);
        ((Button) findViewById(R.id.cpx_rp)).setText(polar ? R.string.cpx_polar : R.string.cpx_rectangular);
        // After an answer, the display keeps what doShowResult wrote.
        if (!equals) tv.setText(Html.fromHtml(doParse(calctext.toString())));
    }
}
