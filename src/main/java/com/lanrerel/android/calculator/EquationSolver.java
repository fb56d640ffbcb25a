/*
 * doSolve reads the input and the spinner's mode and converts the shown signs to symja syntax. It
 * then starts a progress dialog, a 30-second timer and a single-thread executor that runs the
 * worker with this activity and the formula. Both the timer and the Cancel button end in doCancel,
 * which sets cancelled so that a late result is dropped. The other methods format results and
 * solve numerically, by grid scan plus bisection, writing into calctext and tv.
 */
package com.lanrerel.android.calculator;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.matheclipse.core.eval.ExprEvaluator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Equation solver: the typed expression goes to EquationSolverClosure21 on a worker thread in the
 * chosen mode (2 roots, 3 factor, 5 polynomial GCD, 6 LCM, 7 expand, 8 inequation, 9 exponential
 * equation); a progress dialog with cancel and a time limit run meanwhile, and
 * EquationSolverTaskDone shows the answer.
 */
public class EquationSolver extends AppCompatActivity {

    /**
     * Spinner position i selects mode MODES[i], so the eqs_modes array must list seven entries in
     * exactly this order.
     */
    static final int[] MODES = {2, 3, 5, 6, 7, 8, 9};
    /**
     * Milliseconds. It serves as both the timer's length and its tick interval, so the timer
     * simply fires once after 30 seconds.
     */
    static final long TIME_LIMIT = 30000;

    int mode = 2;
    /**
     * HTML text of the expression and its answer. It is rebuilt by each doSolve and shown in tv.
     */
    StringBuilder calctext = new StringBuilder();
    TextView tv;
    TextView tv2;
    String tv2_message = "";
    String point = ".";
    int decimals = 6;
    CountDownTimer cTimer;
    ProgressDialog progressDialog;
    ExecutorService executorService;
    /**
     * Set by doCancel and reset by doSolve; while it is true, an arriving result is discarded.
     */
    boolean cancelled;
    /**
     * True in mode 2 when the highest power of x is odd. A real polynomial of odd degree always
     * has a real root, which doAlternateRootFinder can search for.
     */
    boolean odd_exponent;
    boolean mode2_solve, mode3_solve, mode5_solve, mode6_solve, mode7_solve, mode8_solve, mode9_solve;
    EditText input;
    Spinner modes;
    /**
     * Name of the screen that opened this one, passed to ScienceDrawer. It stays empty when there
     * is no "from" extra.
     */
    String sourcepoint = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("from") != null) {
            sourcepoint = extras.getString("from");
        }
        ScienceDrawer.setContentView(this, R.layout.equation_solver, sourcepoint, R.id.equationsolver);
        input = findViewById(R.id.eqs_input);
        tv = findViewById(R.id.eqs_result);
        tv2 = findViewById(R.id.eqs_message);
        modes = findViewById(R.id.eqs_mode);
        modes.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.eqs_modes)));
        findViewById(R.id.eqs_solve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSolve();
            }
        });
    }

    @Override
    public void onBackPressed() {
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }

    private void doSolve() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        mode = MODES[modes.getSelectedItemPosition()];
        // Clears every flag so that none is left over from the previous solve.
        mode2_solve = mode3_solve = mode5_solve = mode6_solve = mode7_solve = mode8_solve = mode9_solve = false;
        // calctext is shown as HTML: a typed < or > is escaped so it shows as typed
        calctext = new StringBuilder(android.text.TextUtils.htmlEncode(text));
        tv.setText(text);
        tv2_message = " ";
        tv2.setText(tv2_message);
        // Inequations keep the raw text because doInequations splits it at the comparison and
        // converts each side itself.
        String formula = mode == 8 ? text : convertFormula(text);
        odd_exponent = false;
        if (mode == 2) {
            // The degree is the largest n in x^n, or 1 for a bare x. "x^3+x=2" gives 3, so
            // odd_exponent is true; "x^2=4" gives 2.
            int degree = text.contains("x") ? 1 : 0;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("x\\^(\\d+)").matcher(text);
            while (m.find()) {
                degree = Math.max(degree, Integer.parseInt(m.group(1)));
            }
            odd_exponent = degree % 2 == 1;
        }
        cancelled = false;
        // A fresh executor is made every time, because doCancel's shutdownNow leaves the previous
        // one unable to take tasks.
        executorService = Executors.newSingleThreadExecutor();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.eqs_working));
        // The dialog can be closed only by its Cancel button, not by back or an outside touch.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doCancel(getString(R.string.eqs_cancelled));
            }
        });
        progressDialog.show();
        cTimer = new CountDownTimer(TIME_LIMIT, TIME_LIMIT) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                cTimer = null;
                doCancel(getString(R.string.eqs_timeout));
            }
        };
        cTimer.start();
        // The task is queued last, after the dialog and timer exist, so even an instant result
        // finds them in place to close.
        executorService.execute(new EquationSolverClosure21(this, formula));
    }

    /** Cancel or time-out: the worker's result is dropped (EquationSolverTaskDone checks cancelled). */
    private void doCancel(String message) {
        cancelled = true;
        cancelTimer();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Interrupts the worker thread. Whether or not the evaluation stops, its result is dropped
        // through cancelled.
        executorService.shutdownNow();
        tv2_message = message;
        tv2.setText(message);
    }

    void cancelTimer() {
        if (cTimer != null) {
            cTimer.cancel();
            cTimer = null;
        }
    }

    String getMyString(int id) {
        return getString(id);
    }

    void showLongToast(String message) {
        tv2_message = message;
        tv2.setText(message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** Shown signs to symja's: × ÷ − and a single "=" become * / - and "==". */
    String convertFormula(String text) {
        // Spaces are removed, then any "=" not next to <, >, = or ! is doubled. "2x = 4" becomes
        // "2x==4", while "x <= 3" becomes "x<=3" and "a==b" stays as it is.
        return text.replace('×', '*').replace('÷', '/').replace('\u2212', '-').replace(" ", "")
                .replaceAll("(?<![<>=!])=(?!=)", "==");
    }

    /** A root or coefficient rounded to the chosen decimals without trailing zeros; other text stays. */
    String formatNumber(String number) {
        try {
            // Rounds half up and then drops trailing zeros. With 6 decimals, "1.23456789" gives
            // "1.234568" and "2.500000" gives "2.5". Any zero is returned as "0".
            BigDecimal d = new BigDecimal(number.trim()).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros();
            return d.signum() == 0 ? "0" : d.toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** symja's output for display: powers raised, * shown as ×. */
    String doParseresult(String result) {
        // A numeric or fraction exponent, with or without parentheses, becomes superscript:
        // "x^(-1/2)*y^2" becomes "x<sup>-1/2</sup>×y<sup>2</sup>". Symbolic exponents such as x^n
        // stay as they are.
        return result.replaceAll("\\^\\(?(-?[0-9/]+)\\)?", "<sup>$1</sup>").replace("*", "×");
    }

    /** A fraction in the expression is factored over the common denominator: say so. */
    void doCheckForDivision(String text) {
        tv2_message = text.contains("/") ? getString(R.string.eqs_division) : " ";
        tv2.setText(tv2_message);
    }

    /** Shows calctext (expression and "= result") in tv. */
    void doBinomialTextOutput() {
        tv.setText(Html.fromHtml(calctext.toString(), Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * Solves lhs op rhs (op one of < <= > >=): the real zeros of lhs − rhs split the line; each
     * piece's sign at its middle decides whether it belongs. "Cannot" when no comparison is found,
     * "Cannot_Zero" when the zeros cannot be found exactly. Where symja warns that it used inverse
     * functions ("ifun": sin(x)==0 gives x=0 only), the root finder's zeros are added to its own.
     */
    String doInequations(String text) {
        // The two-character operators come first in the alternation so that "<=" is not matched as
        // "<". Only the first comparison in the text is used.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(<=|>=|≤|≥|<|>)").matcher(text);
        if (!m.find()) {
            return "Cannot";
        }
        String op = m.group(1).replace("≤", "<=").replace("≥", ">=");
        // Moves everything to one side: "x^2 > 4" gives f = "(x^2)-(4)", whose zeros are then
        // sought.
        String f = "(" + convertFormula(text.substring(0, m.start())) + ")-(" + convertFormula(text.substring(m.end())) + ")";
        ExprEvaluator util = new ExprEvaluator(false, (short) 100);
        String roots = util.eval("N(Solve(" + f + "==0, x))").toString();
        // An unevaluated Solve, an empty answer or an answer with a free constant C(1) leaves no
        // finite list of zeros to split the line with.
        if (roots.contains("Solve") || roots.equals("{}") || roots.contains("C(1)")) {
            return "Cannot_Zero";
        }
        ArrayList<Double> zeros = new ArrayList<>();
        for (String r : roots.replaceAll("[{}]", "").split(",")) {
            if (r.contains("->") && !r.contains("I")) {
                zeros.add(Double.parseDouble(r.substring(r.indexOf("->") + 2).replaceAll("[()]", "").replace("*10^", "E")));
            }
        }
        if ("ifun".equals(util.getEvalEngine().getMessageShortcut())) {
            for (double z : findRoots(f, false, -100, 100)) {
                if (zeros.stream().noneMatch(y -> Math.abs(y - z) < 1e-9)) {
                    zeros.add(z);
                }
            }
        }
        return doIntervals(f, op, zeros);
    }

    /**
     * The pieces between sorted zeros and edges (where f stops being real, sought 100 beyond 0 and
     * the zeros each way; an edge at a zero is that zero) where f op 0 holds, and for
     * <= / >= a zero none of them holds as x = z, joined by "or". A piece where f is not real fails.
     */
    private String doIntervals(String f, String op, ArrayList<Double> zeros) {
        // Edges are sought from 100 below the smallest of 0 and the zeros to 100 above the
        // largest. Zeros -2 and 2 give a search over -102 to 102.
        ArrayList<Double> edges = findRoots(f, true, Math.floor(zeros.stream().reduce(0.0, Math::min)) - 100, Math.ceil(zeros.stream().reduce(0.0, Math::max)) + 100);
        // An edge that coincides with a zero is dropped, so that point is handled once, as a zero.
        edges.removeIf(e -> zeros.stream().anyMatch(z -> Math.abs(z - e) < 1e-9));
        zeros.addAll(edges);
        java.util.Collections.sort(zeros);
        ExprEvaluator util = new ExprEvaluator(false, (short) 100);
        boolean strict = !op.contains("=");
        StringBuilder out = new StringBuilder();
        boolean held = false;
        // n sorted points make n + 1 pieces, so i runs up to zeros.size() inclusive.
        for (int i = 0; i <= zeros.size(); i++) {
            double lo = i == 0 ? Double.NEGATIVE_INFINITY : zeros.get(i - 1);
            double hi = i == zeros.size() ? Double.POSITIVE_INFINITY : zeros.get(i);
            // Picks a test point inside each piece: one left of the first point, one right of the
            // last, the middle otherwise, and 0 when there are no points. Zeros -2 and 2 test at
            // -3, 0 and 3.
            double mid = i == 0 ? (zeros.isEmpty() ? 0 : hi - 1) : (i == zeros.size() ? lo + 1 : (lo + hi) / 2);
            util.defineVariable("x", mid);
            double value = util.evalf(f);
            // A NaN value makes both comparisons false, so a piece where f is not real never
            // holds.
            boolean holds = op.startsWith("<") ? value < 0 : value > 0;
            // For <= or >=, a zero lying between two failing pieces still meets f = 0 and is
            // listed on its own. For x^2 <= 0, both pieces fail (tested at -1 and 1), so "x = 0"
            // is shown.
            if (!strict && i > 0 && !held && !holds && !edges.contains(lo)) {
                out.append(out.length() > 0 ? " " + getString(R.string.eqs_or) + " " : "").append("x = ").append(formatNumber(String.valueOf(lo)));
            }
            held = holds;
            if (holds) {
                // Unbounded sides are left out. For x^2 > 4 the outer pieces give "x < -2" and "2
                // < x", joined by the "or" string.
                String lower = lo == Double.NEGATIVE_INFINITY ? "" : formatNumber(String.valueOf(lo)) + doBound(util, f, strict, edges, lo);
                String upper = hi == Double.POSITIVE_INFINITY ? "" : doBound(util, f, strict, edges, hi) + formatNumber(String.valueOf(hi));
                out.append(out.length() > 0 ? " " + getString(R.string.eqs_or) + " " : "")
                        .append(lower.isEmpty() && upper.isEmpty() ? getString(R.string.eqs_all_x) : lower + "x" + upper);
            }
        }
        return out.length() == 0 ? getString(R.string.none) : out.toString();
    }

    /** The sign at bound b: at a zero as op says, at an edge ≤ only where f is real at the shown bound. */
    private String doBound(ExprEvaluator util, String f, boolean strict, ArrayList<Double> edges, double b) {
        // At a zero, the bound includes the point exactly when the operator does.
        if (!edges.contains(b)) {
            return strict ? " < " : " ≤ ";
        }
        // The edge is tested at its rounded, displayed value, because bisection leaves it slightly
        // to one side. An edge of sqrt(x) found near 0 is tested at 0, where f is real, so it
        // shows ≤.
        util.defineVariable("x", Double.parseDouble(formatNumber(String.valueOf(b))));
        return Double.isNaN(util.evalf(f)) ? " < " : " ≤ ";
    }

    /** Solves an exponential equation (x in an exponent) numerically; "Exponential Error" when it has no real root. */
    String doExponential(String text, String formula) {
        if (!formula.contains("==")) {
            return "Exponential Error";
        }
        String f = "(" + formula.replace("==", ")-(") + ")";
        // Only x in [-100, 100] is searched, so a root outside that range gives no answer from
        // here.
        ArrayList<Double> zeros = findRoots(f, false, -100, 100);
        if (zeros.isEmpty()) {
            return "Exponential Error";
        }
        StringBuilder out = new StringBuilder();
        for (double z : zeros) {
            out.append(out.length() > 0 ? "<br />" : "").append("x \u2248 ").append(formatNumber(String.valueOf(z)));
        }
        return out.toString();
    }

    /**
     * Real zeros of f(x) in [from, to], or with edges the points where f stops being real: sign
     * changes (or changes between a real value and NaN) on a grid of 0.25 (|x| / 400 beyond ±100)
     * that ends on to, refined by bisection (for edges on being real, not on the sign).
     */
    private static ArrayList<Double> findRoots(String f, boolean edges, double from, double to) {
        ExprEvaluator util = new ExprEvaluator(false, (short) 100);
        ArrayList<Double> zeros = new ArrayList<>();
        util.defineVariable("x", from);
        double prev = util.evalf(f);
        // The step is 0.25 while |x| is at most 100 and |x|/400 beyond, so at 200 it is 0.5. The
        // final step is clipped to land exactly on to.
        for (double last = from, x; last < to; last = x) {
            x = Math.min(to, last + Math.max(0.25, Math.abs(last) / 400));
            util.defineVariable("x", x);
            double value = util.evalf(f);
            // A grid point where f is exactly 0 is itself a root. prev then becomes 0, and the
            // prev != 0 test stops the next interval from reporting that root a second time.
            if (value == 0 && !edges) {
                zeros.add(x);
            } else if (Double.isNaN(prev + value) == edges && prev != 0 && Double.compare(Math.signum(prev), Math.signum(value)) != 0) {
                double lo = last, hi = x;
                // Sixty halvings shrink a 0.25 bracket to about 2e-19, below double spacing for
                // most roots.
                for (int i = 0; i < 60; i++) {
                    double mid = (lo + hi) / 2;
                    util.defineVariable("x", mid);
                    double fm = util.evalf(f);
                    // lo keeps the state of the left end, prev: its sign when seeking roots, or
                    // whether it is real when seeking edges. hi moves onto the other state.
                    if (edges ? Double.isNaN(fm) == Double.isNaN(prev) : Double.compare(Math.signum(fm), Math.signum(prev)) == 0) {
                        lo = mid;
                    } else {
                        hi = mid;
                    }
                }
                zeros.add((lo + hi) / 2);
            }
            prev = value;
        }
        return zeros;
    }

    /**
     * The numeric root finder, for when the exact solver gives no real root (mode 2, odd degree) or
     * cannot find an inequation's zeros (mode 8).
     */
    void doAlternateRootFinder() {
        // Decoding the HTML undoes the escaping done in doSolve, so a typed < or > is found again.
        String text = Html.fromHtml(calctext.toString(), Html.FROM_HTML_MODE_LEGACY).toString();
        if (mode == 8) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(<=|>=|≤|≥|<|>)").matcher(text);
            // m.start() throws IllegalStateException when no comparison is found, so this path
            // needs text that contains one.
            m.find();
            String f = "(" + convertFormula(text.substring(0, m.start())) + ")-(" + convertFormula(text.substring(m.end())) + ")";
            // Zeros come from the grid over [-100, 100] only; doIntervals then adds the edges and
            // builds the answer.
            calctext.append("<br />").append(doIntervals(f, m.group(1).replace("≤", "<=").replace("≥", ">="), findRoots(f, false, -100, 100)));
            mode8_solve = true;
        } else {
            String formula = convertFormula(text);
            // The equation "x^3=x+1" becomes "(x^3)-(x+1)". An expression without "=" is taken as
            // equal to 0.
            String f = formula.contains("==") ? "(" + formula.replace("==", ")-(") + ")" : formula;
            calctext.append("<br />").append(getString(R.string.real_answer)).append("<br />");
            ArrayList<Double> zeros = findRoots(f, false, -100, 100);
            if (zeros.isEmpty()) {
                calctext.append(getString(R.string.none));
            }
            for (double z : zeros) {
                calctext.append("x \u2248 ").append(formatNumber(String.valueOf(z))).append("<br />");
            }
            mode2_solve = true;
        }
        tv.setText(Html.fromHtml(calctext.toString(), Html.FROM_HTML_MODE_LEGACY));
    }
}
