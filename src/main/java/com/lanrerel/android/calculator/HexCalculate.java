/*
 * Drives the programmer's calculator screen. onKey offers each press to the RPN handler first,
 * then to one editing method chosen by view id or key_token tag, and finally redraws the display.
 * The editing methods append to or trim calctext and keep the flags number, operators,
 * computed_number, digits and open_brackets in step with it. doSetFlags rebuilds those flags
 * whenever the text is replaced. The text, base and word width are saved to preferences in onPause
 * and read back in onCreate, and answers from the memory and history screens return through
 * onActivityResult.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The hex / oct / bin / dec calculator (category 2). The typed expression is kept in calctext in
 * Hexcalc's form: numbers in the current base (calcmode 1 hex, 2 oct, 3 bin, 4 dec), operators
 * "~plus~", "~minus~", "~×~", "~÷~", brackets "#[ ... ]#" ("[ ... ]" inside), a bitwise operator
 * between two numbers as "x$ay" ($a AND, $b OR, $c XOR, $d NAND, $e NOR, $f XNOR), NOT as "x$i_v"
 * and one-bit shifts and rotates as "x$n_count_v" ($n left, $o right, $l rotate left, $m rotate
 * right), v being the decimal value worked out when the key is pressed. It is shown through
 * ParseHexnumber; equals evaluates it with Hexcalc and adds the line to the history. In RPN mode
 * "=" enters the typed number on the stack instead.
 */
public class HexCalculate extends AppCompatActivity {

    /**
     * Request codes of the three screens started for a result; onActivityResult tells their
     * answers apart by them.
     */
    private static final int HISTORY_RESULT = 1;
    private static final int MEMORY_RESULT = 2;
    private static final int RPN_HISTORY_RESULT = 3;
    /** the history's names of the bases, by calcmode */
    private static final String[] NAMES = {"HEX", "OCT", "BIN", "DEC"};
    /** the memories' names of the bases, by calcmode */
    private static final String[] OPERATIONS = {"Hex", "Oct", "Bin", "Dec"};

    StringBuilder calctext = new StringBuilder();
    TextView tv;
    /** 1 hex, 2 oct, 3 bin, 4 dec */
    int calcmode = 1;
    /** word width of the rotates: 1 = 8 bits, 2 = 16, 4 = 32, 3 = 64 */
    int bitdepth_choice = 3;
    /**
     * The length of the number being typed; operators reset it and doSetFlags rebuilds it.
     */
    int digits = 0;
    /**
     * The nesting depth of brackets not yet closed; equals and RPN entry wait until it is back to
     * 0.
     */
    int open_brackets = 0;
    /**
     * True while the current term ends in a typed digit; a bitwise operator needs it, and an
     * opening bracket is refused while it holds.
     */
    boolean number = false;
    /**
     * True when the current term ends in a NOT or shift result, that is when it holds "_"; no
     * digit may follow it.
     */
    boolean computed_number = false;
    /**
     * True while the display shows a result or an error; the next digit or bracket starts afresh,
     * and the next operator starts from the answer x.
     */
    boolean equals = false;
    /**
     * True when calctext ends in an arithmetic operator, so a second operator replaces it and
     * equals is refused.
     */
    boolean operators = false;
    /** digit grouping with commas, and groups of 4 in decimal too */
    boolean bitwise_mode = false;
    boolean dec_4commas = false;
    /**
     * Read from preferences and passed only to ParseHexnumber, so it changes how the text is
     * shown, not its value.
     */
    boolean docompile = true;
    /**
     * Passed to every calculation, one-bit shift and display, so all of them use the same setting.
     */
    boolean right_logical = false;
    /** the last answer, in calcmode */
    String x = "";
    /** "from" of the starting intent: "sci" when opened from the main screen */
    String sourcepoint = "";
    /** RPN mode: the stack RPN_RecyclerAdapter shows (X last), in calcmode */
    boolean rpn = false;
    final ArrayList<String> rpn_stack = new ArrayList<>();
    RPN_RecyclerAdapter rpn_adapter;
    // custom colours (cc_def) of the drawer, which the RPN stack rows take too
    String[] layout_values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "from" extra, sourcepoint stays empty: that picks the plain layout and makes
        // Back return a result instead of going to the main screen.
        if (getIntent().getStringExtra("from") != null) sourcepoint = getIntent().getStringExtra("from");
        // the toolbar and drawer come only with a screen opened from another one
        if (sourcepoint.isEmpty()) {
            setContentView(R.layout.hex_calculate);
        } else {
            setContentView(R.layout.hex_drawer);
            // On the plain layout layout_values stays null and is passed to the RPN adapter as it
            // is.
            layout_values = ScienceDrawer.setUpDrawer(this, R.id.hexcalc, 2, "others");
        }
        tv = findViewById(R.id.hex_display);
        ScienceDrawer.doKeypad(this, findViewById(R.id.hex_layout), tv);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The preferences are read before doSetKeys and doSetOutputTexts, which use calcmode,
        // bitdepth_choice and these flags.
        docompile = prefs.getBoolean("prefs_checkbox17", true);
        right_logical = prefs.getBoolean("prefs_checkbox44", false);
        calcmode = prefs.getInt("hex_calcmode", 1);
        bitdepth_choice = prefs.getInt("hex_bitdepth", 3);
        // writeInstanceState stores "" after equals, so a finished calculation is not restored as
        // text.
        calctext.append(prefs.getString("hex_calctext", ""));
        // a decimal value handed over by the main screen is put in, in the base shown
        String x_value = getIntent().getStringExtra("x_value");
        // Only a plain decimal integer is taken, and it replaces the restored text: "-12" arrives
        // as a decimal number and is converted into the base shown.
        if (x_value != null && x_value.matches("-?\\d+")) {
            calctext.setLength(0);
            calctext.append(doChangefromdec(x_value));
        }
        // The flags are derived from the restored text, so a half-typed expression continues with
        // the right bracket depth and operator state.
        doSetFlags();
        doSetKeys();
        doSetOutputTexts();
        // When the activity is recreated, the fragment manager restores the history fragment
        // itself; adding another one would show it twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.hex_history, new HexHistoryFragment()).commit();
        }
    }

    /**
     * Back returns RESULT_OK with back_key "notback", source "direct" (opened from the main
     * screen) or "indirect" and x_value, the last answer (RPN: X) in decimal for the main screen;
     * with direct back on (prefs_checkbox69) it goes to the main screen.
     */
    @Override
    public void onBackPressed() {
        if (!sourcepoint.isEmpty() && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefs_checkbox69", false)) {
            startActivity(new Intent(getApplicationContext(), SciCalculate.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("EXIT", false).putExtra("screen", "other"));
        } else {
            // In RPN mode the answer is X, the top of the stack; otherwise it is the last result
            // x, which is empty after an error or before any equals.
            String answer = rpn ? (rpn_stack.isEmpty() ? "" : rpn_stack.get(rpn_stack.size() - 1)) : x;
            // An empty answer is sent as "" rather than converted.
            setResult(RESULT_OK, new Intent().putExtra("back_key", "notback")
                    .putExtra("source", sourcepoint.equals("sci") ? "direct" : "indirect")
                    .putExtra("x_value", answer.isEmpty() ? "" : Hexcalc.doChangetodec(answer, calcmode)));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        writeInstanceState(this);
    }

    /** Saves what is typed, the base and the word width, to be read back by onCreate. */
    void writeInstanceState(Context context) {
        // Called from onPause, so the typed text is kept however the screen is left.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("hex_calctext", equals ? "" : calctext.toString())
                .putInt("hex_calcmode", calcmode).putInt("hex_bitdepth", bitdepth_choice).apply();
    }

    public void onKey(View view) {
        int id = view.getId();
        String key = ((Button) view).getText().toString();
        // Operators are told apart by their key_token tag and digits by the button caption; a key
        // without a tag gets "" and falls through to doNumber unless its id matches first.
        String tag = view.getTag(R.id.key_token) == null ? "" : view.getTag(R.id.key_token).toString();
        // doRpnKey returns false for the keys it leaves to the normal handling below.
        if (rpn && doRpnKey(id, tag)) {
            doSetOutputTexts();
            return;
        }
        if (id == R.id.hex_equals) {
            doEquals();
            return;
        }
        if (id == R.id.hex_ms || id == R.id.hex_mr) {
            // memories of screen 2 (12 in RPN mode, X): type 1 stores the answer with its base,
            // type 2 returns a memory_id
            String value = rpn ? (rpn_stack.isEmpty() ? "" : rpn_stack.get(rpn_stack.size() - 1)) : equals ? x : "";
            // MS with nothing to store does nothing; MR always opens the list.
            if (id == R.id.hex_ms && value.length() == 0) return;
            Bundle b = new Bundle();
            b.putString("type", id == R.id.hex_ms ? "1" : "2");
            b.putString("screen", rpn ? "12" : "2");
            // OPERATIONS and NAMES are both indexed by calcmode - 1.
            b.putString("operation", OPERATIONS[calcmode - 1]);
            b.putString("expression", value);
            b.putString("value", value);
            startActivityForResult(new Intent(this, Memorylist.class).putExtras(b), MEMORY_RESULT);
            return;
        }
        if (id == R.id.hex_hist) {
            startActivityForResult(new Intent(this, History.class).putExtra("type", 2), HISTORY_RESULT);
            return;
        }
        if (id == R.id.hex_rpn_history) {
            startActivityForResult(new Intent(this, RPN_History.class).putExtra("type", "hex"), RPN_HISTORY_RESULT);
            return;
        }
        if (id == R.id.hex_rpn) {
            doRpnMode(!rpn);
            return;
        }
        if (id == R.id.hex_clear) {
            doAllclear();
        } else if (id == R.id.hex_delete) {
            doClear();
        } else if (id == R.id.hex_mode_hex || id == R.id.hex_mode_oct || id == R.id.hex_mode_bin
                || id == R.id.hex_mode_dec) {
            doChangeMode(id == R.id.hex_mode_hex ? 1 : id == R.id.hex_mode_oct ? 2
                    : id == R.id.hex_mode_bin ? 3 : 4);
        } else if (id == R.id.hex_bits) {
            // 64 -> 8 -> 16 -> 32 -> 64 bits
            bitdepth_choice = bitdepth_choice == 3 ? 1 : bitdepth_choice == 1 ? 2 : bitdepth_choice == 2 ? 4 : 3;
            doSetKeys();
        } else if (id == R.id.hex_open) {
            doOpenbrackets();
        } else if (id == R.id.hex_close) {
            doClosebrackets();
        } else if (tag.equals("plus") || tag.equals("minus") || tag.equals("×") || tag.equals("÷")) {
            // The arithmetic tag is wrapped in "~" here, giving for example "~plus~".
            doOperator("~" + tag + "~");
        } else if (tag.equals("$i") || tag.equals("$n") || tag.equals("$o") || tag.equals("$l")
                || tag.equals("$m")) {
            doUnary(tag);
        } else if (tag.startsWith("$")) {
            // Any other "$" tag is taken as a bitwise operator between two numbers.
            doBitwise(tag);
        } else {
            // Every key not matched above is a digit key, and its caption is appended as typed.
            doNumber(key);
        }
        doSetOutputTexts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one that returns no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) return;
        String value = null;
        if (requestCode == MEMORY_RESULT && data.getStringExtra("memory_id") != null) {
            // a memory holds its value in the base it was stored in, the one now shown
            DatabaseHelper dh = new DatabaseHelper(this);
            // RPN mode reads from the RPN memories and normal mode from its own; the value is used
            // as stored, without base conversion.
            value = rpn ? dh.selectHexRPNMemoryValue(data.getStringExtra("memory_id"))
                    : dh.selectHexMemoryValue(data.getStringExtra("memory_id"));
            dh.close();
        } else if ((requestCode == HISTORY_RESULT || requestCode == RPN_HISTORY_RESULT && rpn)
                && data.getStringExtra("result") != null) {
            // indexOf gives -1 for an unknown base name, so from becomes 0 and the line is
            // dropped; "OCT" gives 1 + 1 = 2.
            int from = java.util.Arrays.asList(NAMES).indexOf(data.getStringExtra("calc_type")) + 1;
            // Grouping commas and spaces of the shown result are removed before the digits are
            // checked.
            value = data.getStringExtra("result").replaceAll("[,\\s]", "");
            if (from == 0 || !value.matches("-?[0-9A-F]+")) return;
            // The result passes through decimal into the base now shown: "1010" from a BIN line
            // becomes "A" in hex.
            value = doChangefromdec(Hexcalc.doChangetodec(value, from));
        }
        // In RPN mode a recalled value goes straight onto the stack.
        if (rpn && value != null && value.length() > 0) {
            doRpnPush(value);
            return;
        }
        // a value goes in where a number may start, as a tap on the history panel does
        if (value != null && value.length() > 0 && (!number && !computed_number || equals)) {
            // A shown result is cleared first, so the recalled value starts a new expression.
            if (equals) doAllclear();
            calctext.append(value);
            doSetFlags();
            doSetOutputTexts();
        }
    }

    /** The number being typed: the text after the last operator or bracket. */
    private String currentTerm() {
        String text = calctext.toString();
        // The term starts after the last "~" of an operator or "[" of a bracket; with neither,
        // lastIndexOf gives -1 and the whole text is the term. "1F~plus~#[3" gives "3".
        int start = Math.max(text.lastIndexOf("~"), text.lastIndexOf("["));
        return text.substring(start + 1);
    }

    private void doNumber(String digit) {
        if (equals) doAllclear();
        String term = currentTerm();
        // a NOT or a shift closes its number; after a bracket an operator must come first
        if (term.contains("_") || term.endsWith("]") || term.endsWith("]#")) return;
        calctext.append(digit);
        number = true;
        operators = false;
        digits++;
    }

    /** After equals the answer becomes the first operand of the next calculation. */
    private void doTakeAnswer() {
        if (equals) {
            // equals is cleared before the flags are rebuilt, so the answer x becomes ordinary
            // typed text.
            equals = false;
            calctext.setLength(0);
            calctext.append(x);
            doSetFlags();
        }
    }

    private void doOperator(String operator) {
        doTakeAnswer();
        // No operator is accepted at the start, right after an opening bracket, or between a
        // bitwise operator and its missing second number.
        if (calctext.length() == 0 || calctext.toString().endsWith("$")
                || calctext.toString().endsWith("[") || currentTerm().matches(".*\\$[a-f]")) {
            return;
        }
        // The last character is the closing "~" of the previous operator, so searching back from
        // length - 2 finds its opening "~": "5~plus~" is cut back to "5".
        if (operators) {
            // a second operator replaces the first
            calctext.delete(calctext.lastIndexOf("~", calctext.length() - 2), calctext.length());
        }
        calctext.append(operator);
        operators = true;
        number = false;
        digits = 0;
    }

    /** AND, OR, XOR, NAND, NOR, XNOR: one between two numbers. */
    private void doBitwise(String token) {
        doTakeAnswer();
        String term = currentTerm();
        // Only one bitwise operator is allowed per term: after "3$a4" another is refused, because
        // the term already holds "$".
        if (!number || term.contains("$")) return;
        calctext.append(token);
        number = false;
        digits = 0;
    }

    /** NOT and the one-bit shifts and rotates act at once on the number just typed. */
    private void doUnary(String token) {
        doTakeAnswer();
        String term = currentTerm();
        String value;
        int count = 1;
        // A plain number is converted to decimal and shifted once.
        if (term.matches("[0-9A-F-]+")) {
            value = Hexcalc.doChangetodec(term, calcmode);
        } else if (!token.equals("$i") && term.matches("[0-9A-F-]+\\" + token + "_\\d+_-?\\d+")) {
            // the same shift again: one more bit, from the value already shifted
            String[] parts = term.split("_");
            // The same shift pressed again, for example on the term "A$n_1_20": split gives the
            // count 1 + 1 = 2 and the decimal value "20" to shift once more.
            count = Integer.parseInt(parts[1]) + 1;
            value = parts[2];
            // The old "$n_1_20" part is cut from calctext, which leaves the number "A" for the new
            // suffix; NOT cannot repeat, because its form has only one "_".
            calctext.delete(calctext.length() - term.length() + term.indexOf("$"), calctext.length());
            term = term.substring(0, term.indexOf("$"));
        } else {
            return;
        }
        // value is decimal at this point, the same form as calcmode 4.
        value = HexComputations.doComputations(value + token, 4, bitdepth_choice, right_logical);
        // The stored value stays decimal whatever base is shown.
        calctext.append(token).append(token.equals("$i") ? "" : "_" + count).append("_").append(value);
        number = false;
        computed_number = true;
    }

    private void doOpenbrackets() {
        if (equals) doAllclear();
        // An opening bracket cannot follow a number or a closed bracket; an operator must come
        // between them.
        if (number || calctext.toString().endsWith("]") || calctext.toString().endsWith("]#")) return;
        // The depth before opening picks the form: at depth 0 it is "#[", deeper levels use "[".
        calctext.append(open_brackets > 0 ? "[" : "#[");
        open_brackets++;
    }

    private void doClosebrackets() {
        String text = calctext.toString();
        // A close is refused when nothing is open, or when it would come after an operator, right
        // after "[", or before a bitwise operator's second number.
        if (open_brackets == 0 || operators || text.endsWith("[") || text.endsWith("$")
                || currentTerm().matches(".*\\$[a-f]")) return;
        open_brackets--;
        calctext.append(open_brackets == 0 ? "]#" : "]");
        number = false;
    }

    /** Switches the base; a lone number or answer is carried over into the new base. */
    private void doChangeMode(int mode) {
        // Stack entries go to decimal while calcmode is still the old base. They come back in the
        // new base below, after calcmode is set, because doChangefromdec reads calcmode.
        for (int i = 0; i < rpn_stack.size(); i++) {
            rpn_stack.set(i, Hexcalc.doChangetodec(rpn_stack.get(i), calcmode));
        }
        // Only a text that is one plain number, or a shown answer, is carried over; doAllclear
        // below drops an expression.
        String term = equals ? x : calctext.toString();
        String value = "";
        if (term.matches("-?[0-9A-F]+")) {
            value = Hexcalc.doChangetodec(term, calcmode);
        }
        // x is converted too, so Back, memory store and the next operator still read it in the
        // base shown.
        String x_dec = x.matches("-?[0-9A-F]+") ? Hexcalc.doChangetodec(x, calcmode) : "";
        // doAllclear clears equals, so a shown answer comes back as an editable number in the new
        // base.
        doAllclear();
        calcmode = mode;
        if (x_dec.length() > 0) x = doChangefromdec(x_dec);
        if (value.length() > 0) {
            calctext.append(doChangefromdec(value));
            number = true;
        }
        for (int i = 0; i < rpn_stack.size(); i++) {
            rpn_stack.set(i, doChangefromdec(rpn_stack.get(i)));
        }
        if (rpn_adapter != null) rpn_adapter.notifyDataSetChanged();
        doSetKeys();
    }

    private String doChangefromdec(String dec) {
        return Hexcalc.doChangefromdec(dec, calcmode);
    }

    private void doClear() {
        // After a result, or with nothing typed, delete clears everything.
        if (equals || calctext.length() == 0) {
            doAllclear();
            return;
        }
        String text = calctext.toString();
        String term = currentTerm();
        // A trailing operator is removed whole, found the same way as in doOperator.
        if (text.endsWith("~")) {
            calctext.delete(text.lastIndexOf("~", text.length() - 2), text.length());
        } else if (term.contains("_")) {
            // A NOT or shift suffix is removed whole, back to its number: "A$n_2_40" becomes "A".
            calctext.delete(text.length() - term.length() + term.indexOf("$"), text.length());
        } else if (text.endsWith("]#") || text.endsWith("#[")) {
            // The two-character bracket tokens are removed together.
            calctext.delete(text.length() - 2, text.length());
            open_brackets += text.endsWith("]#") ? 1 : -1;
        } else if (text.endsWith("$a") || text.endsWith("$b") || text.endsWith("$c")
                || text.endsWith("$d") || text.endsWith("$e") || text.endsWith("$f")) {
            calctext.delete(text.length() - 2, text.length());
        } else {
            // Otherwise one character goes: a digit or an inner bracket.
            char last = text.charAt(text.length() - 1);
            if (last == '[') open_brackets--;
            if (last == ']') open_brackets++;
            calctext.deleteCharAt(text.length() - 1);
        }
        doSetFlags();
    }

    /** Sets number, operators and digits from calctext as it stands. */
    private void doSetFlags() {
        String rest = calctext.toString();
        String term = currentTerm();
        operators = rest.endsWith("~");
        number = term.matches(".*[0-9A-F]") && !term.contains("_");
        computed_number = term.contains("_");
        // digits counts the characters after the last "$" of the term, or the whole term when it
        // has none.
        digits = number ? term.substring(term.lastIndexOf("$") + 1).length() : 0;
        // The depth is recounted from the text; "#[" and "]#" each hold one bracket character, so
        // each counts once.
        open_brackets = 0;
        for (char c : rest.toCharArray()) {
            if (c == '[') open_brackets++;
            if (c == ']') open_brackets--;
        }
    }

    /**
     * x, calcmode and rpn_stack are kept, so the last answer survives a clear.
     */
    void doAllclear() {
        calctext.setLength(0);
        digits = 0;
        open_brackets = 0;
        number = false;
        operators = false;
        equals = false;
        computed_number = false;
    }

    private void doEquals() {
        String text = calctext.toString();
        // Equals needs a complete expression: nothing may be pending after an operator, "[" or
        // bitwise operator, and a second press is ignored.
        if (text.length() == 0 || equals || operators || text.endsWith("$") || text.endsWith("[")
                || currentTerm().matches(".*\\$[a-f]")) return;
        // Unclosed brackets only show a hint; equals stays false, so typing can go on.
        if (open_brackets > 0) {
            tv.setText(getString(R.string.sci_close_brackets));
            return;
        }
        String result;
        try {
            // Hexcalc returns decimal text or an error word; an exception is treated as "NaN",
            // which doErrorMessage shows as undefined.
            result = Hexcalc.doCalculations(text, calcmode, bitdepth_choice, right_logical);
        } catch (Exception e) {
            result = "NaN";
        }
        equals = true;
        String message = doErrorMessage(result);
        if (message == null) {
            // The decimal result is converted into the base shown before it is kept as x and
            // written to the history.
            x = doChangefromdec(result);
            computed_number = true;
            String expression = ParseHexnumber.doParseHexnumber(text, calcmode, bitdepth_choice, false,
                    dec_4commas, false, false, right_logical);
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            databaseHelper.insert(NAMES[calcmode - 1] + ": "
                    + expression + " = " + x);
            databaseHelper.close();
            HexHistoryFragment history = (HexHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.hex_history);
            // The history fragment is refreshed only once its view exists.
            if (history != null && history.text != null) {
                history.list = history.doHistoryList();
                history.doSetRecyclerAdapter();
            }
            tv.setText(Html.fromHtml(doParseHexText() + " =<br />" + x));
            return;
        }
        // After an error there is no answer for Back, the memories or a following operator.
        x = "";
        tv.setText(message);
    }

    /** What is shown for a result of Hexcalc that is no number; null for a number. */
    private String doErrorMessage(String result) {
        if (result.equals("divide by zero")) return getString(R.string.sci_divide_by_zero);
        if (result.equals("overflow")) return getString(R.string.hex_overflow);
        // Anything but a decimal integer, such as "NaN", is shown as undefined.
        return result.matches("-?\\d+") ? null : getString(R.string.sci_undefined);
    }

    /** RPN mode shows the stack where the history panel is. */
    private void doRpnMode(boolean on) {
        rpn = on;
        doAllclear();
        RecyclerView stack = findViewById(R.id.rpn_stack);
        // The adapter is made on the first switch and kept; later switches only show or hide the
        // list.
        if (rpn_adapter == null) {
            rpn_adapter = new RPN_RecyclerAdapter(this, rpn_stack, layout_values, 20, ".", "hex");
            stack.setLayoutManager(new LinearLayoutManager(this));
            stack.setAdapter(rpn_adapter);
        }
        stack.setVisibility(on ? View.VISIBLE : View.GONE);
        findViewById(R.id.hex_history).setVisibility(on ? View.GONE : View.VISIBLE);
        doSetOutputTexts();
    }

    /**
     * In RPN mode "=" enters the typed number; an arithmetic or bitwise operator between two
     * numbers takes Y and X off the stack and puts back their result, which goes into the RPN
     * history. Other keys, and operators inside brackets, act on the number being typed.
     */
    private boolean doRpnKey(int id, String tag) {
        // Any key first clears a shown result or error.
        if (equals) doAllclear();
        if (id == R.id.hex_equals) {
            doRpnPush(null);
            return true;
        }
        // Inside brackets, operators edit the expression as in normal mode; the expression is
        // evaluated when it is pushed.
        if (open_brackets > 0) return false;
        String op = tag.equals("plus") || tag.equals("minus") || tag.equals("×") || tag.equals("÷")
                ? "~" + tag + "~" : tag.matches("\\$[a-f]") ? tag : null;
        if (op == null) return false;
        // The typed entry is pushed first; an entry that fails to evaluate stops here, and with
        // fewer than two values the operator does nothing more. With [5] on the stack and 3 typed,
        // plus pushes 3, takes X = 3 and Y = 5, and leaves [8].
        if (!doRpnPush(null) || rpn_stack.size() < 2) return true;
        String x = rpn_stack.remove(rpn_stack.size() - 1);
        String y = rpn_stack.remove(rpn_stack.size() - 1);
        // Y comes first, so minus and divide give Y - X and Y ÷ X.
        String result = doRpnValue(y + op + x);
        if (result == null) {
            // the operands stay, the error is shown
            rpn_stack.add(y);
            rpn_stack.add(x);
            return true;
        }
        DatabaseHelper dh = new DatabaseHelper(this);
        dh.insertHexRPNHistory_Values(NAMES[calcmode - 1] + ": " + result);
        dh.close();
        doRpnPush(result);
        return true;
    }

    /** The value of a calculation in calcmode, or null after showing why there is none. */
    private String doRpnValue(String expression) {
        String result;
        try {
            result = Hexcalc.doCalculations(expression, calcmode, bitdepth_choice, right_logical);
        } catch (Exception e) {
            result = "NaN";
        }
        String message = doErrorMessage(result);
        if (message == null) return doChangefromdec(result);
        doAllclear();
        // equals marks the error on the display, so doSetOutputTexts leaves it there and the next
        // key clears it.
        equals = true;
        tv.setText(message);
        return null;
    }

    /** Puts value, or what is typed, on the stack; false when what is typed has no value. */
    private boolean doRpnPush(String value) {
        if (value == null) {
            // With nothing complete typed there is nothing to push; this is not a failure, so the
            // caller carries on with the stack as it is.
            if (calctext.length() == 0 || open_brackets > 0 || operators) return true;
            // The typed text may be a whole expression, and its value is what goes on the stack.
            value = doRpnValue(calctext.toString());
            if (value == null) return false;
            doAllclear();
        }
        rpn_stack.add(value);
        // Reached only in RPN mode, after doRpnMode has made the adapter.
        rpn_adapter.notifyDataSetChanged();
        return true;
    }

    private String doParseHexText() {
        return ParseHexnumber.doParseHexnumber(calctext.toString(), calcmode, bitdepth_choice,
                bitwise_mode, dec_4commas, docompile, false, right_logical);
    }

    private void doSetOutputTexts() {
        // While a result or error is shown, the display keeps it.
        if (!equals) tv.setText(Html.fromHtml(doParseHexText()));
    }

    /** Only the digits of the base can be typed; the keys show the base and the word width. */
    private void doSetKeys() {
        int[] keys = {R.id.hex_2, R.id.hex_3, R.id.hex_4, R.id.hex_5, R.id.hex_6, R.id.hex_7,
                R.id.hex_8, R.id.hex_9, R.id.hex_a, R.id.hex_b, R.id.hex_c, R.id.hex_d, R.id.hex_e,
                R.id.hex_f};
        // The base for calcmode 1 to 4.
        int base = new int[]{16, 8, 2, 10}[calcmode - 1];
        for (int i = 0; i < keys.length; i++) {
            // keys[i] is the digit i + 2, so in octal (base 8) keys 2 to 7 stay on and 8 to F go
            // off; 0 and 1 are not in the list and stay on in every base.
            findViewById(keys[i]).setEnabled(i + 2 < base);
            // the design's key colours show no disabled state: the digits outside the base are dimmed
            findViewById(keys[i]).setAlpha(i + 2 < base ? 1 : 0.4f);
        }
        int[] modes = {R.id.hex_mode_hex, R.id.hex_mode_oct, R.id.hex_mode_bin, R.id.hex_mode_dec};
        for (int i = 0; i < modes.length; i++) {
            findViewById(modes[i]).setSelected(i + 1 == calcmode);
        }
        ((Button) findViewById(R.id.hex_bits)).setText(new String[]{"8", "16", "64", "32"}[bitdepth_choice - 1] + " bit");
    }
}
