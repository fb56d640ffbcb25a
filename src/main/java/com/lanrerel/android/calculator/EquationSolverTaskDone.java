/*
 * Finishes a solver task on the UI thread. It first releases the timer and the progress dialog.
 * Then, unless the result is null or the solver was cancelled, it either shows a toast for an
 * error or an unevaluated result, or appends formatted answer HTML to solver.calctext and renders
 * it into solver.tv, setting the solved flag for the mode. In mode 2 the evaluator's
 * comma-separated "x->value" list is parsed into real and complex roots. Each group is sorted and
 * labelled "=" or "≈", depending on whether the value looks exact.
 */
package com.lanrerel.android.calculator;

import android.os.Build;
import android.text.Html;

import java.util.ArrayList;
import java.util.Collections;

class EquationSolverTaskDone implements Runnable {

    private final EquationSolverClosure21 task;

    EquationSolverTaskDone(EquationSolverClosure21 task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The cleanup steps run before the null and cancel check, so they happen on every
        // completion, including failed and cancelled ones.
        if (task.solver.cTimer != null) {
            task.solver.cancelTimer();
        }
        if (task.solver.progressDialog != null && task.solver.progressDialog.isShowing()) {
            task.solver.progressDialog.dismiss();
            task.solver.progressDialog = null;
            // The executor is shut down only in this branch, that is, only when a progress dialog
            // was still showing.
            ShutdownExecutorService.shutdownAndAwaitTermination(task.solver.executorService);
        }
        // A null result comes from an exception in the task outside its inner handlers. Together
        // with cancellation, it leaves the display untouched.
        if (task.result != null && !task.solver.cancelled) {
            // For modes 3, 5, 6 and 7, a result that still contains the function name is treated
            // as not solvable rather than as an answer.
            if (task.result.equals("Error")
                    || (task.solver.mode == 3 && task.result.contains("Factor"))
                    || (task.solver.mode == 5 && task.result.contains("PolynomialGCD"))
                    || (task.solver.mode == 6 && task.result.contains("PolynomialLCM"))
                    || (task.solver.mode == 7 && task.result.contains("Expand"))) {
                if (task.result.equals("Error")) {
                    task.solver.showLongToast(task.solver.getMyString(R.string.error_reported));
                } else {
                    task.solver.showLongToast(task.solver.getMyString(R.string.cannot_not_be_solved));
                }
            } else if (task.solver.mode == 8 && task.result.contains("Cannot_Zero")) {
                task.solver.doAlternateRootFinder();
            } else if (task.solver.mode == 8 && task.result.contains("Cannot")) {
                task.solver.showLongToast(task.solver.getMyString(R.string.cannot_not_be_solved));
            } else if (task.solver.mode == 9 && task.result.contains("Exponential Error")) {
                task.solver.showLongToast(task.solver.getMyString(R.string.cannot_not_be_solved));
            } else {
                if (task.solver.mode == 2) {
                    ArrayList<String> real = new ArrayList<>();
                    ArrayList<String> imaginary = new ArrayList<>();
                    String realx;
                    String[] split0;
                    try {
                        if (task.result.contains(",")) {
                            // Each comma-separated entry starts with the three-character "x->"
                            // prefix that substring(3) removes. An entry containing "I*" is
                            // treated as complex; any other entry is treated as real.
                            String[] tempx = task.result.split(",");
                            for (String aTempx : tempx) {
                                if (aTempx.contains("I*")) {
                                    // Splitting on "I*" separates the real part from the imaginary
                                    // coefficient. For example, "1.5-I*2.0" gives "1.5-" and
                                    // "2.0": the last character of the first piece is the joining
                                    // sign, and the rest is the real part.
                                    split0 = aTempx.substring(3).split("I\\*");
                                    if (!(split0[0].isEmpty())) {
                                        realx = task.solver.formatNumber(split0[0].substring(0, split0[0].length() - 1).replaceAll("\\(", "").replaceAll("\\)", ""));
                                        realx += split0[0].substring(split0[0].length() - 1) + task.solver.formatNumber(split0[1].replaceAll("\\(", "").replaceAll("\\)", ""));
                                    } else {
                                        // An empty first piece means a purely imaginary root, so
                                        // only the coefficient is formatted.
                                        realx = task.solver.formatNumber(split0[1].replaceAll("\\(", "").replaceAll("\\)", ""));
                                    }
                                    // A lone coefficient of -1 or 1 is reduced to its sign, so the
                                    // root shows as "-i" or "i" rather than "-1i" or "1i".
                                    if (realx.equals("-1")) {
                                        realx = "-";
                                    } else if (realx.equals("1")) {
                                        realx = "";
                                    }
                                    // These replacements collapse sign pairs produced by joining a
                                    // sign to a signed coefficient: "2+-3" becomes "2-3" and
                                    // "2--3" becomes "2+3".
                                    realx = realx.replace("+-", "-");
                                    realx = realx.replace("-+", "-");
                                    realx = realx.replace("--", "+");
                                    realx += "i";
                                    // A unit coefficient after a sign is written as a bare i, so
                                    // "2+1i" becomes "2+i".
                                    if (realx.contains("+1i")) {
                                        realx = realx.replace("+1i", "+i");
                                    }
                                    if (realx.contains("-1i")) {
                                        realx = realx.replace("-1i", "-i");
                                    }
                                    imaginary.add(realx);
                                } else {
                                    // Parentheses are stripped so the real root can be read as a
                                    // BigDecimal when sorted.
                                    real.add(aTempx.substring(3).replaceAll("\\(", "").replaceAll("\\)", ""));
                                }
                            }
                        } else if (task.result.contains("I*")) {
                            split0 = task.result.substring(3).split("I\\*");
                            if (!(split0[0].isEmpty())) {
                                realx = task.solver.formatNumber(split0[0].substring(0, split0[0].length() - 1).replaceAll("\\(", "").replaceAll("\\)", ""));
                                realx += split0[0].substring(split0[0].length() - 1) + task.solver.formatNumber(split0[1].replaceAll("\\(", "").replaceAll("\\)", ""));
                            } else {
                                realx = task.solver.formatNumber(split0[1].replaceAll("\\(", "").replaceAll("\\)", ""));
                            }
                            if (realx.equals("-1")) {
                                realx = "-";
                            } else if (realx.equals("1")) {
                                realx = "";
                            }
                            realx = realx.replace("+-", "-");
                            realx = realx.replace("-+", "-");
                            realx = realx.replace("--", "+");
                            realx += "i";
                            if (realx.contains("+1i")) {
                                realx = realx.replace("+1i", "+i");
                            }
                            if (realx.contains("-1i")) {
                                realx = realx.replace("-1i", "-i");
                            }
                            // Only this single-root path turns a lone "+i" into "i".
                            if (realx.equals("+i")) {
                                realx = "i";
                            }
                            imaginary.add(realx);
                        } else {
                            real.add(task.result.substring(3).replaceAll("\\(", "").replaceAll("\\)", ""));
                        }
                        // If no real root was found, the input has no "i", and odd_exponent is
                        // set, control passes to doAlternateRootFinder and nothing is appended
                        // here.
                        if (real.isEmpty() && (!task.solver.calctext.toString().contains("i"))) {
                            if (task.solver.odd_exponent) {
                                task.solver.doAlternateRootFinder();
                                return;
                            }
                        }
                        task.solver.calctext.append("<br />").append(task.solver.getMyString(R.string.real_answer));
                        task.solver.calctext.append("<br />");
                        if (real.isEmpty()) {
                            task.solver.calctext.append(task.solver.getMyString(R.string.none));
                            task.solver.calctext.append("<br />");
                        } else {
                            int j;
                            if (real.size() > 1) {
                                try {
                                    // Real roots are sorted by BigDecimal value. If any entry
                                    // fails to parse, the exception is swallowed and the entries
                                    // are printed without a guaranteed order.
                                    Collections.sort(real, new NumericStringComparator(this));//ascending sort
                                } catch (Exception ignored) {
                                }
                            }
                            for (j = 0; j < real.size(); j++) {
                                // A root with more fractional digits than solver.decimals, or in
                                // exponent form, is labelled approximate. With decimals 4,
                                // "0.333333" (six digits) prints as "x ≈", while "2.5" prints as
                                // "x =".
                                if ((real.get(j).contains(".") && real.get(j).substring(real.get(j).indexOf(".") + 1).length() > task.solver.decimals)
                                        || real.get(j).contains("E") || real.get(j).contains("e")) {
                                    task.solver.calctext.append("x \u2248 ").append(task.solver.formatNumber(real.get(j)));
                                    task.solver.calctext.append("<br />");
                                } else {
                                    task.solver.calctext.append("x = ").append(task.solver.formatNumber(real.get(j)));
                                    task.solver.calctext.append("<br />");
                                }
                            }
                        }
                        task.solver.calctext.append(task.solver.getMyString(R.string.complex_answer));
                        task.solver.calctext.append("<br />");
                        if (imaginary.isEmpty()) {
                            task.solver.calctext.append(task.solver.getMyString(R.string.none));
                            task.solver.calctext.append("<br />");
                        } else {
                            if (imaginary.size() > 1) {
                                try {
                                    // Complex roots are ordered by their real part only, through
                                    // ComplexStringComparator.
                                    Collections.sort(imaginary, new ComplexStringComparator(this));//ascending sort
                                } catch (Exception ignored) {
                                }
                            }
                            for (int j = 0; j < imaginary.size(); j++) {
                                // A complex root containing a point or a comma is shown as
                                // approximate.
                                if (imaginary.get(j).contains(".") || imaginary.get(j).contains(",")) {
                                    task.solver.calctext.append("x \u2248 ").append(imaginary.get(j));
                                    task.solver.calctext.append("<br />");
                                } else {
                                    task.solver.calctext.append("x = ").append(imaginary.get(j));
                                    task.solver.calctext.append("<br />");
                                }
                            }
                        }
                        if (Build.VERSION.SDK_INT >= 24) {
                            // From API 24 the flagged overload of Html.fromHtml is used, and older
                            // versions use the single-argument form. "$p1~" is turned into "~"
                            // before ParseNumber formats the text, and every "i" is then wrapped
                            // in <i> tags.
                            task.solver.tv.setText(Html.fromHtml(ParseNumber.doParseNumber(task.solver.calctext.toString().replaceAll("\\$p1~", "~"), task.solver.point, 1,
                                    task.solver.decimals, 1, false, false, false,
                                    "undefined", false, 12).replaceAll("i", "<i>i</i>"), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            task.solver.tv.setText(Html.fromHtml(ParseNumber.doParseNumber(task.solver.calctext.toString().replaceAll("\\$p1~", "~"), task.solver.point, 1,
                                    task.solver.decimals, 1, false, false, false,
                                    "undefined", false, 12).replaceAll("i", "<i>i</i>")));
                        }
                        // mode2_solve is set only after the text was rendered without an
                        // exception.
                        task.solver.mode2_solve = true;
                    } catch (Exception e) {
                        // Any failure while parsing or rendering mode 2 output ends in a long
                        // toast, and mode2_solve stays unset.
                        task.solver.showLongToast(task.solver.getMyString(2131953293));
                    }
                } else if (task.solver.mode == 3) {
                    // doCheckForDivision is given the text before the factored result is appended
                    // to it.
                    task.solver.doCheckForDivision(task.solver.calctext.toString());
                    task.solver.calctext.append("<br />= ").append(task.solver.doParseresult(task.result));
                    if (Build.VERSION.SDK_INT >= 24) {
                        task.solver.tv.setText(Html.fromHtml(ParseNumber.doParseNumber(task.solver.calctext.toString().replaceAll("\\$p1~", "~"), task.solver.point, 1,
                                task.solver.decimals, 1, false, false, false,
                                "undefined", false, 12), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        task.solver.tv.setText(Html.fromHtml(ParseNumber.doParseNumber(task.solver.calctext.toString().replaceAll("\\$p1~", "~"), task.solver.point, 1,
                                task.solver.decimals, 1, false, false, false,
                                "undefined", false, 12)));
                    }
                    task.solver.mode3_solve = true;
                } else if (task.solver.mode == 8 || task.solver.mode == 9) {
                    // Inequation and exponential results are appended as returned, without the
                    // "$p1~" replacement used for modes 2 and 3.
                    task.solver.calctext.append("<br />").append(task.result);
                    if (Build.VERSION.SDK_INT >= 24) {
                        task.solver.tv.setText(Html.fromHtml(ParseNumber.doParseNumber(task.solver.calctext.toString(), task.solver.point, 1,
                                task.solver.decimals, 1, false, false, false,
                                "undefined", false, 12), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        task.solver.tv.setText(Html.fromHtml(ParseNumber.doParseNumber(task.solver.calctext.toString(), task.solver.point, 1,
                                task.solver.decimals, 1, false, false, false,
                                "undefined", false, 12)));
                    }
                    if (task.solver.mode == 8) {
                        task.solver.mode8_solve = true;
                    } else if (task.solver.mode == 9) {
                        // The secondary message field and its view are both cleared.
                        task.solver.tv2_message = " ";
                        task.solver.tv2.setText(" ");
                        task.solver.mode9_solve = true;
                    }
                } else {
                    task.solver.calctext.append("<br />= ");
                    StringBuilder sb = new StringBuilder();
                    int j;
                    // Only digits, letters and the characters . + - * ^ / ( ) are kept, so spaces
                    // and any other characters are dropped. For example, "x^2 + 1" becomes
                    // "x^2+1".
                    for (j = 0; j < task.result.length(); j++) {
                        if (Character.isDigit(task.result.charAt(j)) || Character.isLetter(task.result.charAt(j))
                                || task.result.charAt(j) == '.' || task.result.charAt(j) == '+'
                                || task.result.charAt(j) == '-'
                                || task.result.charAt(j) == '*'
                                || task.result.charAt(j) == '^'
                                || task.result.charAt(j) == '/'
                                || task.result.charAt(j) == '('
                                || task.result.charAt(j) == ')') {
                            sb.append(task.result.charAt(j));
                        }
                    }
                    task.solver.calctext.append(task.solver.doParseresult(sb.toString()));
                    // doBinomialTextOutput runs after the GCD, LCM or expanded result has been
                    // appended to calctext.
                    task.solver.doBinomialTextOutput();
                    task.solver.tv2_message = " ";
                    task.solver.tv2.setText(" ");
                    if (task.solver.mode == 5) {
                        task.solver.mode5_solve = true;
                    } else if (task.solver.mode == 6) {
                        task.solver.mode6_solve = true;
                    } else if (task.solver.mode == 7) {
                        task.solver.mode7_solve = true;
                    }
                }
            }
        }
    }

}
