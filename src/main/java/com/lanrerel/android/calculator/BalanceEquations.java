/*
 * Balances a chemical equation. The equation's sides may be joined by "=", "->" or "→"; each
 * compound is parsed into element counts with MolWeight.parseFormula. An integer matrix of element
 * and charge balances is built and passed to solve, which finds the smallest whole coefficients.
 * The result is shown with subscripts and superscripts through doParseOutput and kept in equation,
 * compounds and coefficients, which the Stoichiometry button sends on. That button is enabled only
 * after a successful balance. symbols must be filled in onCreate before doBalance can parse
 * anything.
 */
package com.lanrerel.android.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Balances a chemical equation such as "Fe + O2 = Fe2O3" (ions as "Fe^3", "SO4^-2"); the
 * balanced equation, its coefficients and compounds go to Stoichiometry.
 */
public class BalanceEquations extends AppCompatActivity {

    /**
     * Request code for the Stoichiometry screen, checked by nothing but passed to
     * startActivityForResult.
     */
    static final int STOICHIOMETRY = 1;

    EditText input;
    TextView result;
    Button stoichiometry;
    String sourcepoint = "";
    String equation = "";
    ArrayList<String> compounds = new ArrayList<>();
    ArrayList<String> coefficients = new ArrayList<>();
    Map<String, String> symbols = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // sourcepoint stays "" when the intent has no "from" extra.
        if (extras != null && extras.getString("from") != null) {
            sourcepoint = extras.getString("from");
        }
        ScienceDrawer.setContentView(this, R.layout.balance_equations, sourcepoint, R.id.balancedequations);
        for (String element : getResources().getStringArray(R.array.elements)) {
            // The key is the text between the first "(" and the first ")" of each elements entry,
            // and the value is the whole entry.
            symbols.put(element.substring(element.indexOf("(") + 1, element.indexOf(")")), element);
        }
        input = findViewById(R.id.be_equation);
        result = findViewById(R.id.be_result);
        stoichiometry = findViewById(R.id.be_stoichiometry);
        // Stays disabled until doBalance succeeds, so Stoichiometry never gets stale or empty
        // lists.
        stoichiometry.setEnabled(false);
        findViewById(R.id.be_balance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBalance();
            }
        });
        stoichiometry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BalanceEquations.this, Stoichiometry.class);
                intent.putExtra("result", equation);
                intent.putStringArrayListExtra("coefficients", coefficients);
                intent.putStringArrayListExtra("compounds", compounds);
                startActivityForResult(intent, STOICHIOMETRY);
            }
        });
    }

    // Charge after "^": "^3" is 3+, "^-2" is 2-, "^-" is 1-.
    static int getCharge(String compound) {
        // A compound with no "^" is neutral; any digits after "^" are joined into one number.
        if (!compound.contains("^")) {
            return 0;
        }
        String s = compound.substring(compound.indexOf("^") + 1);
        String digits = s.replaceAll("\\D", "");
        return (s.contains("-") ? -1 : 1) * (digits.isEmpty() ? 1 : Integer.parseInt(digits));
    }

    /**
     * Works on absolute values, and gcd(0, n) is n, which lets solve start a running gcd from 0.
     */
    private static long gcd(long a, long b) {
        a = Math.abs(a);
        b = Math.abs(b);
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    /**
     * Solves matrix · x = 0 for the smallest positive integers x: one row per element (and one
     * for the charge), one column per compound, products counted negative. Returns null when
     * there is no such solution or more than one independent one.
     */
    static long[] solve(long[][] m) {
        int rows = m.length, cols = m[0].length, rank = 0;
        int[] pivots = new int[cols];
        // Gaussian elimination column by column; rank counts the pivot rows found so far and is
        // also the row the next pivot is swapped into.
        for (int c = 0; c < cols && rank < rows; c++) {
            int p = rank;
            while (p < rows && m[p][c] == 0) p++;
            // No nonzero entry at or below row rank means this column has no pivot and becomes a
            // free column.
            if (p == rows) {
                continue;
            }
            long[] t = m[p];
            m[p] = m[rank];
            m[rank] = t;
            // Fraction-free elimination keeps the entries integers.
            for (int i = 0; i < rows; i++) {
                if (i != rank && m[i][c] != 0) {
                    long a = m[rank][c], b = m[i][c], g = 0;
                    for (int j = 0; j < cols; j++) {
                        // Row i becomes a·row_i − b·row_rank, which zeroes column c since a·b −
                        // b·a = 0. All other rows, above as well as below, are cleared, so in the
                        // end each pivot row holds only its pivot and the free column.
                        m[i][j] = a * m[i][j] - b * m[rank][j];
                        g = gcd(g, m[i][j]);
                    }
                    // Dividing each row by the gcd of its entries keeps the numbers small.
                    for (int j = 0; g > 1 && j < cols; j++) m[i][j] /= g;
                }
            }
            pivots[rank++] = c;
        }
        // Exactly one free column means the solutions are the multiples of one vector; zero free
        // columns allows only the zero solution, and more allow no unique ratio.
        if (cols - rank != 1) {
            return null;
        }
        int free = 0;
        // Pivots are increasing, so the first column where pivots[r] differs from r is the free
        // one; if none differs, it is the last column. Example: pivots 0, 1, 3 in four columns
        // give free = 2.
        for (int r = 0; r < rank && pivots[r] == free; r++) free++;
        long scale = 1;
        // scale is the lcm of the pivot magnitudes, so each -m[r][free]·scale / m[r][pivot] below
        // divides exactly.
        for (int r = 0; r < rank; r++) {
            long a = Math.abs(m[r][pivots[r]]);
            scale = scale / gcd(scale, a) * a;
        }
        long[] x = new long[cols];
        x[free] = scale;
        long g = scale;
        // Each row reads m[r][p]·x_p + m[r][free]·x_free = 0. For Fe + O2 = Fe2O3, the rows are Fe
        // [1, 0, −2] and O [0, 2, −3], pivots 0 and 1, free 2, scale 2, x = 4, 3, 2.
        for (int r = 0; r < rank; r++) {
            x[pivots[r]] = -m[r][free] * scale / m[r][pivots[r]];
            g = gcd(g, x[pivots[r]]);
        }
        // The sign of x[0] is used to make the first coefficient positive; any coefficient that is
        // then zero or negative means no all-positive balance, so null is returned.
        int sign = x[0] < 0 ? -1 : 1;
        for (int j = 0; j < cols; j++) {
            x[j] = sign * x[j] / g;
            if (x[j] <= 0) {
                return null;
            }
        }
        return x;
    }

    /**
     * Digits become subscripts and the charge becomes a superscript whose number shows only above
     * 1. Example: "SO4^-2" gives SO with subscript 4 and superscript "2−", and "Na^+" gives Na
     * with superscript "+".
     */
    private static String doParseOutput(String compound) {
        String charge = "";
        if (compound.contains("^")) {
            int q = getCharge(compound);
            charge = "<sup><small>" + (Math.abs(q) > 1 ? Math.abs(q) : "") + (q < 0 ? "−" : "+") + "</small></sup>";
            compound = compound.substring(0, compound.indexOf("^"));
        }
        return compound.replaceAll("(\\d+)", "<sub><small>$1</small></sub>") + charge;
    }

    private void doBalance() {
        stoichiometry.setEnabled(false);
        // Spaces are removed before splitting, so "Fe + O2 = Fe2O3" gives two sides. split drops a
        // trailing empty part, so "Fe=" has one side and is refused as invalid.
        String[] sides = input.getText().toString().replace(" ", "").split("=|->|→");
        if (sides.length != 2) {
            result.setText(getString(R.string.be_invalid));
            return;
        }
        List<String> all = new ArrayList<>();
        List<Map<String, Integer>> counts = new ArrayList<>();
        List<String> elements = new ArrayList<>();
        int reactants = 0;
        for (int side = 0; side < 2; side++) {
            // A "+" right after "^" is a charge sign, not a separator, so "Na^+" stays one
            // compound.
            for (String compound : sides[side].split("(?<!\\^)\\+")) {
                // A coefficient typed by the user is dropped, because solve sets its own.
                compound = compound.replaceFirst("^\\d+", "");
                Map<String, Integer> c = MolWeight.parseFormula(compound, symbols);
                if (c == null) {
                    result.setText(getString(R.string.be_invalid));
                    return;
                }
                for (String e : c.keySet()) {
                    if (!elements.contains(e)) elements.add(e);
                }
                all.add(compound);
                counts.add(c);
            }
            // reactants is the number of compounds left of the arrow; the columns from there on
            // are products.
            if (side == 0) reactants = all.size();
        }
        // One extra row holds the charge. Product columns are negated so that each row must sum to
        // zero.
        long[][] m = new long[elements.size() + 1][all.size()];
        for (int j = 0; j < all.size(); j++) {
            int sign = j < reactants ? 1 : -1;
            for (int i = 0; i < elements.size(); i++) {
                Integer n = counts.get(j).get(elements.get(i));
                m[i][j] = sign * (n == null ? 0 : n);
            }
            m[elements.size()][j] = sign * getCharge(all.get(j));
        }
        long[] x = solve(m);
        if (x == null) {
            result.setText(getString(R.string.be_cannot_balance));
            return;
        }
        StringBuilder out = new StringBuilder();
        compounds.clear();
        coefficients.clear();
        for (int j = 0; j < all.size(); j++) {
            // " → " goes before the first product and " + " between the others; a coefficient of 1
            // is not shown.
            out.append(j == 0 ? "" : j == reactants ? " → " : " + ").append(x[j] > 1 ? x[j] : "").append(doParseOutput(all.get(j)));
            compounds.add(all.get(j));
            coefficients.add(Long.toString(x[j]));
        }
        equation = out.toString();
        // equation holds the HTML, and this is what is sent to Stoichiometry as "result".
        result.setText(Html.fromHtml(equation));
        stoichiometry.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            // Only a "notback" result from a directly started chain is passed up, and this screen
            // closes with it.
            if ("notback".equals(extras.getString("back_key")) && "direct".equals(extras.getString("source"))) {
                setResult(RESULT_OK, new Intent().putExtras(extras));
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }
}
