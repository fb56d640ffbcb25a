/*
 * Builds an element table from two parallel string arrays. On Calculate, it splits the formula at
 * hydrate dots, counts the atoms in each part with a bracket stack and merges the counts. The
 * merged counts give a normalised formula and a mass expression: Standardcalc evaluates the
 * expression and MolPercent turns it into percentages, and both are shown as HTML. The element
 * picker only appends the chosen symbol to the formula.
 */
package com.lanrerel.android.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Molecular weight of a formula such as "H2SO4", "Ca(OH)2" or the hydrate "CuSO4·5H2O", with
 * the mass percentage of each element (MolPercent). Elements can be picked from Elementlist.
 */
public class MolWeight extends AppCompatActivity {

    public static final int ELEMENT_RESULT = 1;
    static final String WATER = "18.01528"; // 2 × 1.00794 + 15.9994, the water term MolPercent zeroes

    EditText formula;
    TextView result;
    String sourcepoint = "";
    Map<String, String> masses = new LinkedHashMap<>();
    Map<String, String> names = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("from") != null) {
            sourcepoint = extras.getString("from");
        }
        ScienceDrawer.setContentView(this, R.layout.molweight, sourcepoint, R.id.mwid);
        String[] elements = getResources().getStringArray(R.array.elements);
        String[] atomic_masses = getResources().getStringArray(R.array.masses);
        for (int i = 0; i < elements.length; i++) {
            // The key is only the text between the first '(' and ')' of an entry. Both maps keep
            // resource order, and masses must match elements index for index.
            String symbol = elements[i].substring(elements[i].indexOf("(") + 1, elements[i].indexOf(")"));
            masses.put(symbol, atomic_masses[i]);
            names.put(symbol, elements[i]);
        }
        formula = findViewById(R.id.mw_formula);
        result = findViewById(R.id.mw_result);
        findViewById(R.id.mw_element).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MolWeight.this, Elementlist.class), ELEMENT_RESULT);
            }
        });
        findViewById(R.id.mw_calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCalculate();
            }
        });
    }

    /**
     * Counts the atoms of each element in a formula such as "Ca(OH)2" or "K4[Fe(CN)6]", in order
     * of first appearance; a charge after "^" is left out. Returns null for an unknown symbol, a
     * stray character or unbalanced brackets.
     */
    static LinkedHashMap<String, Integer> parseFormula(String f, Map<String, String> symbols) {
        // Everything from the first ^ on is dropped, so "SO4^2-" is counted as SO4.
        if (f.contains("^")) {
            f = f.substring(0, f.indexOf("^"));
        }
        // Holds one count map per open bracket; the bottom map collects the whole formula.
        Deque<LinkedHashMap<String, Integer>> stack = new ArrayDeque<>();
        stack.push(new LinkedHashMap<String, Integer>());
        int i = 0;
        while (i < f.length()) {
            char ch = f.charAt(i);
            if (ch == '(' || ch == '[') {
                stack.push(new LinkedHashMap<String, Integer>());
                i++;
            } else if (ch == ')' || ch == ']') {
                // A closing bracket with nothing open returns null.
                if (stack.size() < 2) {
                    return null;
                }
                LinkedHashMap<String, Integer> group = stack.pop();
                int j = ++i;
                while (i < f.length() && Character.isDigit(f.charAt(i))) i++;
                // The multiplier after a group scales every count in it before adding it to the
                // enclosing group: in "Ca(OH)2", O and H each get 2.
                int n = i > j ? Integer.parseInt(f.substring(j, i)) : 1;
                for (Map.Entry<String, Integer> e : group.entrySet()) {
                    add(stack.peek(), e.getKey(), e.getValue() * n);
                }
            } else if (Character.isUpperCase(ch)) {
                // A symbol is one capital plus any lowercase letters after it, and it must be a
                // key of the map.
                int j = i++;
                while (i < f.length() && Character.isLowerCase(f.charAt(i))) i++;
                String symbol = f.substring(j, i);
                if (!symbols.containsKey(symbol)) {
                    return null;
                }
                j = i;
                while (i < f.length() && Character.isDigit(f.charAt(i))) i++;
                add(stack.peek(), symbol, i > j ? Integer.parseInt(f.substring(j, i)) : 1);
            } else {
                // Anything else, such as a lowercase start, a leading digit or a space, makes the
                // formula invalid.
                return null;
            }
        }
        // Returns null when a bracket is left open or nothing was counted, as with "" or "()".
        return stack.size() == 1 && !stack.peek().isEmpty() ? stack.peek() : null;
    }

    private static void add(Map<String, Integer> map, String symbol, int n) {
        Integer old = map.get(symbol);
        // Repeated symbols add up: CH3COOH gives C 2, H 4, O 2.
        map.put(symbol, old == null ? n : old + n);
    }

    // The formula is rewritten with each element once ("CH3COOH" becomes "C2H4O2") and any
    // water of crystallisation after the dot, as MolPercent expects; the mass expression
    // "mass~×~count~plus~..." goes to Standardcalc.
    private void doCalculate() {
        // Splits at a middle dot, Greek ano teleia, '*' or '.'. A text holding only separators
        // gives no parts, so counts stays null below.
        String[] parts = formula.getText().toString().replace(" ", "").split("[·\u0387*.]");
        LinkedHashMap<String, Integer> counts = null;
        int water = 0;
        for (int p = 0; p < parts.length; p++) {
            String part = parts[p];
            int k = 1;
            // Only parts after the first may begin with a multiplier: in "CuSO4·5H2O", the second
            // part is 5 × H2O.
            if (p > 0) {
                int j = 0;
                while (j < part.length() && Character.isDigit(part.charAt(j))) j++;
                k = j > 0 ? Integer.parseInt(part.substring(0, j)) : 1;
                part = part.substring(j);
            }
            // A later part that is exactly H2O is tallied as water instead of as H and O, so it
            // stays a separate term. The first part is always parsed as ordinary elements.
            if (p > 0 && part.equals("H2O")) {
                water += k;
                continue;
            }
            LinkedHashMap<String, Integer> c = parseFormula(part, masses);
            if (c == null) {
                result.setText(getString(R.string.mw_invalid));
                return;
            }
            if (counts == null) {
                counts = new LinkedHashMap<>();
            }
            for (Map.Entry<String, Integer> e : c.entrySet()) {
                // Each part's counts are multiplied by its factor before merging, so "·2NH3" adds
                // N 2 and H 6.
                add(counts, e.getKey(), e.getValue() * k);
            }
        }
        if (counts == null) {
            result.setText(getString(R.string.mw_invalid));
            return;
        }
        StringBuilder normal = new StringBuilder();
        StringBuilder expression = new StringBuilder();
        String[] elems = new String[counts.size()];
        String[] elem_masses = new String[counts.size()];
        int s = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            // A count of 1 is written without a digit, as in CuSO4.
            normal.append(e.getKey()).append(e.getValue() > 1 ? e.getValue() : "");
            // Each element adds mass~×~count in order of first appearance; elems and elem_masses
            // follow the same order.
            expression.append(s > 0 ? "~plus~" : "").append(masses.get(e.getKey())).append("~×~").append(e.getValue());
            elems[s] = names.get(e.getKey());
            elem_masses[s++] = masses.get(e.getKey());
        }
        if (water > 0) {
            // Water is appended after U+0387 with its count, as in ·5H2O, and enters the
            // expression as a single WATER term.
            normal.append("\u0387").append(water > 1 ? water : "").append("H2O");
            expression.append("~plus~").append(WATER).append("~×~").append(water);
        }
        String total = Standardcalc.doCalculations(expression.toString(), 1, "undefined", false);
        // The separator follows the comma setting, so the total and the percentages use the same
        // decimal mark.
        String point = CheckForComma.isComma(this) ? getString(R.string.comma) : ".";
        String percents = MolPercent.doMolPercent(normal.toString(), expression.toString(),
                Double.parseDouble(total), elems, elem_masses, point);
        result.setText(Html.fromHtml(getString(R.string.mw_result,
                FormatNumber.doFormatNumber(total, point, 1, 4, false, 15)) + "<br>" + percents));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            if ("notback".equals(extras.getString("back_key")) && requestCode == ELEMENT_RESULT) {
                // The symbol is appended at the end of the formula, not at the cursor.
                formula.append(extras.getString("symbol"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }
}
