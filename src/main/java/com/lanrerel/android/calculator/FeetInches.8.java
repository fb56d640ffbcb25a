package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class FeetInches extends AppCompatActivity {

    StringBuilder calctext = new StringBuilder();

    String fra_expression = "";
    String dec_expression = "";

    String point = ".";
    String undefined = "undefined";

    int fra_digits = 0;
    int dec_digits = 0;

    boolean fra_operators = false;
    boolean fra_openbrackets = false;
    boolean dec_operators = false;
    boolean dec_openbrackets = false;
    boolean fra_number = false;
    boolean dec_number = false;
    boolean decimal_point = false;
    boolean fraction_made = false;
    boolean fra_equals = false;
    boolean dec_equals = false;

    String dec_memory_total = "";
    String fra_memory_total = "";

    boolean dec_mem_made = false;
    boolean fra_mem_made = false;

    int mode = 1;

    boolean fractions_mode = true;

    int decimals = 4;

    boolean memoryalert = true;
    boolean color_brackets = true;

    boolean rt_memory = false;
    boolean stacked = false;

    boolean edit_mode = false;

    Typeface nutso;
    Typeface roboto;
    Typeface droidserif;

    TextView tv;
    TextView tv1;
    TextView tv2;

    // Opens the memory list screen to store (memtype 1) or to pick a stored entry (memtype 2);
    // nothing opens if the current state does not allow the request.
    private void doMemoryStore(final int memtype) {

        if ((memtype == 1) && edit_mode) {
            return;
        }

        // A store is refused while the expression still ends in a digit, so only a finished
        // operand such as one closed by a unit mark is stored.
        if ((memtype == 1)
                && (calctext.length() > 0)
                && (Character.isDigit(calctext.charAt(calctext.length() - 1)))) {

            showLongToast(roboto, getString(2131952600));
            return;
        }

        // A stored value cannot be recalled while a number is being typed, because recall appends
        // to calctext and would run the digits together.
        if (memtype == 2) {

            if ((fractions_mode && fra_number) || (!fractions_mode && dec_number)) {
                return;
            }
        }

        final Bundle bundle = new Bundle();
        String value;

        bundle.putString("type", Integer.toString(memtype));
        bundle.putString("screen", "9");

        // Only a store carries the expression and value; a recall request sends just the type and
        // the screen id.
        if (memtype == 1) {

            String ptracalctext;

            if (fractions_mode) {

                // An expression with a pending operator or an unclosed bracket cannot be
                // evaluated, so the store is refused.
                if (fra_operators || fra_openbrackets) {
                    showLongToast(roboto, getString(2131954132));
                    return;
                }

                // "$\u03c1" stands for the previous answer
                if (!calctext.toString().contains("$\u03c1")) {

                    ptracalctext = ParseFraction.doParseFraction(calctext.toString(),
                            color_brackets);

                    bundle.putString("expression", ptracalctext);
                    value = calctext.toString();

                } else {

                    // The previous-answer token is replaced before parsing, so the stored copy
                    // does not depend on a later answer.
                    ptracalctext = ParseFraction.doParseFraction(calctext.toString()
                                    .replaceAll("\\$\u03c1", getOldAnswer()),
                            color_brackets);

                    bundle.putString("expression", ptracalctext);
                    value = calctext.toString()
                            .replaceAll("\\$\u03c1", getOldAnswer());
                }

            } else {

                if (dec_operators || dec_openbrackets) {
                    showLongToast(roboto, getString(2131954132));
                    return;
                }

                if (!calctext.toString().contains("$\u03c1")) {

                    // The decimal display uses the current point character and the user's chosen
                    // number of decimals.
                    ptracalctext = ParseNumber.doParseNumber(calctext.toString(), point, 6,
                            decimals, 1, false, color_brackets,
                            false, undefined, false, 15);

                    bundle.putString("expression", ptracalctext);
                    value = calctext.toString();

                } else {

                    ptracalctext = ParseNumber.doParseNumber(calctext.toString()
                                    .replaceAll("\\$\u03c1", getOldAnswer()),
                            point, 6, decimals, 1,
                            false, color_brackets, false,
                            undefined, false, 15);

                    bundle.putString("expression", ptracalctext);
                    value = calctext.toString()
                            .replaceAll("\\$\u03c1", getOldAnswer());
                }
            }

            bundle.putString("value", value);
        }

        final Intent toy = new Intent(FeetInches.this, Memorylist.class);

        toy.putExtras(bundle);
        // Request code 1 identifies this memory screen when the result comes back.
        startActivityForResult(toy, 1);

    }

    // Adds the last operand, or the running total when that option is on and no result is shown,
    // to the memory total for the current mode; fraction and decimal memories are kept apart.
    private void doMemoryadd() {

        if (edit_mode || (calctext.length() == 0)) {
            return;
        }

        // Same rule as for a store: the operand must be closed before it can be added.
        if (calctext.length() > 0 && (Character.isDigit(calctext.charAt(calctext.length() - 1)))) {

            showLongToast(roboto, getString(2131952600));
            return;
        }

        if (fractions_mode) {

            // An empty fraction memory starts as zero in the feet,inches,fraction text form so the
            // calculator has a left operand.
            if (fra_memory_total.isEmpty()) {
                fra_memory_total = "0,0,1\"";
            }

            // Kept to detect an add that left the total unchanged, which suppresses the toast.
            final String memory_total_old = fra_memory_total;

            // With running-total memory the whole current total is added, but only before equals;
            // after equals the shown operand is used.
            if (rt_memory && !fra_equals) {

                final String dotaltotal = doRunningTotal();

                // "Nothing" is the marker for an expression that has no total yet, so memory is
                // left as it was.
                if (dotaltotal.equals("Nothing")) {
                    return;
                }

                // Total and operand are joined with the word operator "~plus~", which is the form
                // the calculator reads.
                fra_memory_total = doParseResult(Fractioncalc.doCalculations(doParseForCalculation(
                        fra_memory_total) + "~plus~" + dotaltotal, undefined, false));

                if (memoryalert) {

                    // No alert is shown when the total is unchanged, and the MEM marker and flag
                    // are not set on that path either.
                    if (memory_total_old.equals(fra_memory_total)) {
                        return;
                    }

                    if (stacked) {
                        showLongToast(nutso, doReplaceFeet(doFormatfraction(dotaltotal)) + " "
                                + getString(2131953320) + " " + doReplaceFeet(doFormatfraction(
                                fra_memory_total)));
                    } else {
                        showLongToast(droidserif, doReplaceFeet(doFormatfraction(dotaltotal)) + " "
                                + getString(2131953320) + " " + doReplaceFeet(
                                doFormatfraction(fra_memory_total)));
                    }
                }

            } else {

                final String ctoadd;

                if (calctext.toString().contains("$\u03c1")) {

                    final String olda = getOldAnswer();

                    // An old answer of "prime" cannot be used as a number, so the add is refused
                    // with a message.
                    if (olda.equals("prime")) {
                        showLongToast(roboto, getString(2131952654));
                        return;
                    }

                    ctoadd = calctext.toString()
                            .replaceAll("\\$\u03c1", olda);

                } else {
                    ctoadd = calctext.toString();
                }

                // Nothing is added when the text ends in a closing bracket, '#', an operator tilde
                // or one of the two special markers, since no complete last operand is available.
                if ((ctoadd.isEmpty())
                        || !fra_number
                        || ctoadd.endsWith("]")
                        || ctoadd.endsWith("#")
                        || ctoadd.endsWith("~")
                        || ctoadd.endsWith("\u0108")
                        || ctoadd.endsWith("\u0118")) {
                    return;
                }

                // Only the last operand of the expression is added
                String expression = ctoadd;

                // Operators are wrapped in tildes, so the text after the last '~' is the last
                // operand; for "a~plus~b" that gives "b". Brackets are only checked when there is
                // no operator.
                if (expression.contains("~")) {
                    expression = expression.substring(expression.lastIndexOf("~") + 1);
                } else if (expression.contains("[")) {
                    expression = expression.substring(expression.lastIndexOf("[") + 1);
                }

                // A leading "$" plus marker pair is removed; this assumes the pair sits at the
                // start of the operand.
                if (expression.contains("$\u0108") || expression.contains("$\u0118")) {
                    expression = expression.substring(2);
                }

                fra_memory_total = doParseResult(Fractioncalc.doCalculations(doParseForCalculation(
                        fra_memory_total + "~plus~" + expression), undefined, false));

                if (memoryalert) {

                    if (memory_total_old.equals(fra_memory_total)) {
                        return;
                    }

                    if (stacked) {
                        showLongToast(nutso, doReplaceFeet(doFormatfraction(expression)) + " "
                                + getString(2131953320) + " " + doReplaceFeet(
                                doFormatfraction(fra_memory_total)));
                    } else {
                        showLongToast(droidserif, doReplaceFeet(doFormatfraction(expression)) + " "
                                + getString(2131953320) + " " + doReplaceFeet(
                                doFormatfraction(fra_memory_total)));
                    }
                }
            }

            // The flag lets recall and clear know this mode has a memory value.
            fra_mem_made = true;
            tv2.setText("MEM");
            return;
        }

        // An empty decimal memory starts as zero inches.
        if (dec_memory_total.isEmpty()) {
            dec_memory_total = "0\"";
        }

        final String memory_total_old = dec_memory_total;

        if (rt_memory && !dec_equals) {

            final String dotaltotal = doRunningTotal();

            if (dotaltotal.equals("Nothing")) {
                return;
            }

            // The decimal calculator takes a mode argument of 1 here, unlike the fraction
            // calculator.
            dec_memory_total = doParseResult(Standardcalc.doCalculations(doParseForCalculation(
                    dec_memory_total) + "~plus~" + dotaltotal, 1, undefined, false));

            if (memoryalert) {

                if (memory_total_old.equals(dec_memory_total)) {
                    return;
                }

                showLongToast(roboto, doReplaceFeet(doFormatNumber(dotaltotal)) + " "
                        + getString(2131953320) + " " + doReplaceFeet(doFormatNumber(
                        dec_memory_total)));
            }

        } else {

            final String ptracalctext;

            if (calctext.toString().contains("$\u03c1")) {

                final String olda = getOldAnswer();

                ptracalctext = calctext.toString()
                        .replaceAll("\\$\u03c1", olda);

            } else {
                ptracalctext = calctext.toString();
            }

            if (ptracalctext.isEmpty()
                    || !dec_number
                    || ptracalctext.endsWith("]")
                    || ptracalctext.endsWith("#")
                    || ptracalctext.endsWith("~")
                    || ptracalctext.endsWith("\u0108")
                    || ptracalctext.endsWith("\u0118")) {
                return;
            }

            String expression = ptracalctext;

            if (expression.contains("~")) {
                expression = expression.substring(expression.lastIndexOf("~") + 1);
            } else if (expression.contains("[")) {
                expression = expression.substring(expression.lastIndexOf("[") + 1);
            }

            if (expression.contains("$\u0108") || expression.contains("$\u0118")) {
                expression = expression.substring(2);
            }

            dec_memory_total = doParseResult(Standardcalc.doCalculations(doParseForCalculation(
                    dec_memory_total + "~plus~" + expression), 1, undefined, false));

            if (memoryalert) {

                if (memory_total_old.equals(dec_memory_total))
                    return;

                showLongToast(roboto, doReplaceFeet(doFormatNumber(expression)) + " "
                        + getString(2131953320) + " " + doReplaceFeet(doFormatNumber(
                        dec_memory_total)));
            }
        }

        dec_mem_made = true;
        tv2.setText("MEM");
    }

    // Same as doMemoryadd, except it subtracts with "~minus~" and shows the subtract message.
    private void doMemorysubtract() {

        if (edit_mode || (calctext.length() == 0)) {
            return;
        }

        if (calctext.length() > 0 && (Character.isDigit(calctext.charAt(calctext.length() - 1)))) {

            showLongToast(roboto, getString(2131952600));
            return;
        }

        if (fractions_mode) {

            if (fra_memory_total.isEmpty()) {
                fra_memory_total = "0,0,1\"";
            }

            final String memory_total_old = fra_memory_total;

            // With running-total memory the whole current total is subtracted, but only before
            // equals.
            if (rt_memory && !fra_equals) {

                final String dotaltotal = doRunningTotal();

                if (dotaltotal.equals("Nothing")) {
                    return;
                }

                // The order "total ~minus~ operand" decides the sign; swapping it would negate the
                // result.
                fra_memory_total = doParseResult(Fractioncalc.doCalculations(doParseForCalculation(
                        fra_memory_total) + "~minus~" + dotaltotal, undefined, false));

                if (memoryalert) {

                    if (memory_total_old.equals(fra_memory_total)) {
                        return;
                    }

                    if (stacked) {
                        showLongToast(nutso, doReplaceFeet(doFormatfraction(dotaltotal))
                                + " " + getString(2131953326) + " "
                                + doReplaceFeet(doFormatfraction(fra_memory_total)));
                    } else {
                        showLongToast(droidserif, doReplaceFeet(doFormatfraction(dotaltotal))
                                + " " + getString(2131953326) + " "
                                + doReplaceFeet(doFormatfraction(fra_memory_total)));
                    }
                }

            } else {

                final String ctosub;

                if (calctext.toString().contains("$\u03c1")) {

                    final String olda = getOldAnswer();

                    if (olda.equals("prime")) {
                        showLongToast(roboto, getString(2131952654));
                        return;
                    }

                    ctosub = calctext.toString()
                            .replaceAll("\\$\u03c1", olda);

                } else {
                    ctosub = calctext.toString();
                }

                if ((ctosub.isEmpty())
                        || !fra_number
                        || ctosub.endsWith("]")
                        || ctosub.endsWith("#")
                        || ctosub.endsWith("~")
                        || ctosub.endsWith("\u0108")
                        || ctosub.endsWith("\u0118")) {
                    return;
                }

                // Only the last operand of the expression is subtracted
                String expression = ctosub;

                if (expression.contains("~")) {
                    expression = expression.substring(expression.lastIndexOf("~") + 1);
                } else if (expression.contains("[")) {
                    expression = expression.substring(expression.lastIndexOf("[") + 1);
                }

                if (expression.contains("$\u0108") || expression.contains("$\u0118")) {
                    expression = expression.substring(2);
                }

                fra_memory_total = doParseResult(Fractioncalc.doCalculations(doParseForCalculation(
                        fra_memory_total + "~minus~" + expression), undefined, false));

                if (memoryalert) {

                    if (memory_total_old.equals(fra_memory_total)) {
                        return;
                    }

                    if (stacked) {
                        showLongToast(nutso, doReplaceFeet(doFormatfraction(expression))
                                + " " + getString(2131953326) + " "
                                + doReplaceFeet(doFormatfraction(fra_memory_total)));
                    } else {
                        showLongToast(droidserif, doReplaceFeet(doFormatfraction(expression))
                                + " " + getString(2131953326) + " "
                                + doReplaceFeet(doFormatfraction(fra_memory_total)));
                    }
                }
            }

            fra_mem_made = true;
            tv2.setText("MEM");
            return;
        }

        if (dec_memory_total.isEmpty()) {
            dec_memory_total = "0\"";
        }

        final String memory_total_old = dec_memory_total;

        if (rt_memory && !dec_equals) {

            final String dotaltotal = doRunningTotal();

            if (dotaltotal.equals("Nothing")) {
                return;
            }

            dec_memory_total = doParseResult(Standardcalc.doCalculations(doParseForCalculation(
                    dec_memory_total) + "~minus~" + dotaltotal, 1, undefined, false));

            if (memoryalert) {

                if (memory_total_old.equals(dec_memory_total)) {
                    return;
                }

                showLongToast(roboto, doReplaceFeet(doFormatNumber(dotaltotal)) + " "
                        + getString(2131953326) + " "
                        + doReplaceFeet(doFormatNumber(dec_memory_total)));
            }

        } else {

            final String ptracalctext;

            if (calctext.toString().contains("$\u03c1")) {

                final String olda = getOldAnswer();

                ptracalctext = calctext.toString()
                        .replaceAll("\\$\u03c1", olda);

            } else {
                ptracalctext = calctext.toString();
            }

            if (ptracalctext.isEmpty()
                    || !dec_number
                    || ptracalctext.endsWith("]")
                    || ptracalctext.endsWith("#")
                    || ptracalctext.endsWith("~")
                    || ptracalctext.endsWith("\u0108")
                    || ptracalctext.endsWith("\u0118")) {
                return;
            }

            String expression = ptracalctext;

            if (expression.contains("~")) {
                expression = expression.substring(expression.lastIndexOf("~") + 1);
            } else if (expression.contains("[")) {
                expression = expression.substring(expression.lastIndexOf("[") + 1);
            }

            if (expression.contains("$\u0108") || expression.contains("$\u0118")) {
                expression = expression.substring(2);
            }

            dec_memory_total = doParseResult(Standardcalc.doCalculations(doParseForCalculation(
                    dec_memory_total + "~minus~" + expression), 1, undefined, false));

            if (memoryalert) {

                if (memory_total_old.equals(dec_memory_total)) {
                    return;
                }

                showLongToast(roboto, doReplaceFeet(doFormatNumber(expression))
                        + " " + getString(2131953326) + " "
                        + doReplaceFeet(doFormatNumber(dec_memory_total)));
            }
        }

        dec_mem_made = true;
        tv2.setText("MEM");
    }

    // Clears only the memory of the current mode, and only when it holds a value; otherwise the
    // screen stays as it is.
    private void doMemoryclear() {

        if (edit_mode) {
            return;
        }

        if (fractions_mode && fra_mem_made) {

            fra_memory_total = "";
            fra_mem_made = false;

        } else if (!fractions_mode && dec_mem_made) {

            dec_memory_total = "";
            dec_mem_made = false;

        } else {
            return;
        }

        tv2.setText(" ");
    }

    // Recall appends the stored text as a new number and is ignored while a number is being typed,
    // so it cannot join onto digits.
    private void doMemoryrecall() {

        if (fractions_mode) {

            if (fra_number) {
                return;
            }

            if (fra_mem_made) {
                calctext.append(fra_memory_total);
                doSetFractionOutputTexts();
                fra_number = true;
                fra_operators = false;
            }

        } else {

            if (dec_number) {
                return;
            }

            if (dec_mem_made) {
                calctext.append(dec_memory_total);
                doSetOutputTexts();
                dec_number = true;
                dec_operators = false;
            }
        }
    }

    // Switches between mode 1 (fractions) and mode 2 (decimals); each mode keeps its own
    // expression and memory.
    private void doMode() {

        // The mode cycles 1 to 2 to 1; values outside that range are never set here.
        ++mode;

        if (mode == 3) {
            mode = 1;
        }

        // The state is saved and read back before switching, and it is reset when the read fails.
        writeInstanceState(FeetInches.this);

        if (!readInstanceState(FeetInches.this)) {
            setInitialState();
        }

        if (mode == 1) {

            fractions_mode = true;

            tv1.setText(getString(2131952653));

            if (fra_mem_made) {
                tv2.setText("MEM");
            } else {
                tv2.setText("");
            }

            // The decimal expression being left is saved before calctext is replaced by the
            // fraction expression, and the order matters: setting calctext first would lose what
            // was typed.
            dec_expression = calctext.toString();

            writeInstanceState(FeetInches.this);

            calctext.setLength(0);
            calctext.append(fra_expression);

            doSetPoint();

            // An empty expression shows the centered prompt; the HTML call with a flag only exists
            // from Android N on, so older versions use the plain form.
            if (calctext.length() == 0) {

                tv.setGravity(Gravity.CENTER);
                tv.setTypeface(roboto);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    tv.setText(Html.fromHtml(getString(2131952596)));

                } else {
                    tv.setText(Html.fromHtml(getString(2131952596),
                            Html.FROM_HTML_MODE_LEGACY));
                }

            } else
                doSetFractionOutputTexts();

        } else {

            fractions_mode = false;

            tv.setTypeface(roboto);
            tv1.setText(getString(2131952227));

            if (dec_mem_made) {
                tv2.setText("MEM");
            } else {
                tv2.setText("");
            }

            // Same swap in the other direction: the fraction text is saved, then the decimal text
            // is loaded.
            fra_expression = calctext.toString();

            writeInstanceState(FeetInches.this);

            calctext.setLength(0);
            calctext.append(dec_expression);

            doSetPoint();

            if (calctext.length() == 0) {

                tv.setGravity(Gravity.CENTER);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    tv.setText(Html.fromHtml(getString(2131952596)));

                } else {
                    tv.setText(Html.fromHtml(getString(2131952596),
                            Html.FROM_HTML_MODE_LEGACY));
                }

            } else {
                doSetOutputTexts();
            }
        }
    }

    // Appends one digit, following the digit limits and the rules about what a digit may follow.
    private void doNumber(final int num) {

        // A digit typed after equals starts a new calculation instead of extending the result.
        if ((fractions_mode && fra_equals) || (!fractions_mode && dec_equals)) {
            doAllclear();
        }

        // No digit may follow an inch mark, a closing bracket or '#', because each of these ends
        // an operand.
        if ((calctext.length() > 0)
                && (calctext.substring(calctext.length() - 1).equals("\""))) {
            return;
        }

        if ((calctext.length() > 0)
                && (calctext.substring(calctext.length() - 1).equals("]"))) {
            return;
        }

        if ((calctext.length() > 0)
                && (calctext.substring(calctext.length() - 1).equals("#"))) {
            return;
        }

        if (fractions_mode) {

            // Once a fraction part has been entered, a digit straight after the foot mark is
            // refused with a message.
            if ((calctext.length() > 0)
                    && (calctext.substring(calctext.length() - 1).equals("'"))
                    && fraction_made) {

                showLongToast(roboto, getString(2131952603));
                return;
            }

            // Fraction input allows at most 12 digits, since the check runs before the count goes
            // up.
            if (fra_digits > 11) {
                return;
            }

            if (num == 0 && (calctext.length() > 0)) {

                // Replace a single leading zero
                if (!edit_mode && fra_digits == 1
                        && (calctext.substring(calctext.length() - 1).equals("0"))) {
                    calctext.delete(calctext.length() - 1, calctext.length());
                    --fra_digits;
                }

                // A zero is refused right after a comma, so a fraction field cannot begin with 0.
                if ((calctext.length() > 0)
                        && (calctext.substring(calctext.length() - 1).equals(","))) {
                    return;
                }
            }

            calctext.append(num);

            doSetFractionOutputTexts();

            fra_number = true;
            fra_operators = false;
            ++fra_digits;

            return;
        }

        // In decimal mode, once a decimal point has been used, a digit straight after the foot
        // mark is refused.
        if ((calctext.length() > 0)
                && (calctext.substring(calctext.length() - 1).equals("'"))
                && decimal_point) {

            showLongToast(roboto, getString(2131952603));
            return;
        }

        // Replace a single leading zero
        if ((calctext.length() > 0) && (dec_digits == 1)
                && (calctext.substring(calctext.length() - 1).equals("0"))
                && !decimal_point) {

            calctext.delete(calctext.length() - 1, calctext.length());
            --dec_digits;
        }

        // The decimal part is capped by the decimals setting: with decimals = 4, ".1234" has
        // length 5 > 4, so a fifth decimal is refused.
        if (decimal_point
                && calctext.toString().contains(".")) {

            if (calctext.substring(calctext.lastIndexOf(".")).length() > decimals) {
                return;
            }
        }

        // Whole digits are capped at 15 (checked before counting); digits after the point do not
        // count toward this.
        if ((dec_digits > 14) && !decimal_point) {
            return;
        }

        calctext.append(num);

        doSetOutputTexts();

        dec_number = true;
        dec_operators = false;

        if (!decimal_point) {
            ++dec_digits;
        }
    }
}
