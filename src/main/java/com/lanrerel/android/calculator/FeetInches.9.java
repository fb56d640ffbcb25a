package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.graphics.Typeface;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Feet/inches calculator screen; keeps two parallel expression states, one for fraction entry
 * (fra_*) and one for decimal entry (dec_*), selected by fractions_mode.
 */
@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class FeetInches extends androidx.appcompat.app.d_2 {

    // Global Fields
    String division_sign = "\u00f7";

    // fraction mode
    boolean fra_operators;
    boolean fra_openbrackets, fra_closedbrackets;
    boolean fra_number;
    boolean fraction_made;
    boolean fra_square_root;
    boolean fra_equals;
    boolean fra_feet_made, fra_inches_made;
    boolean fra_ans_made;
    int fra_open_brackets;
    int fra_previous_type;
    int fraction_commas;

    // decimal mode
    boolean dec_operators;
    boolean dec_openbrackets, dec_closedbrackets;
    boolean dec_number;
    boolean decimal_point;
    boolean dec_square_root;
    boolean dec_equals;
    boolean dec_feet_made, dec_inches_made;
    boolean dec_ans_made;
    int dec_open_brackets;
    int dec_previous_type;

    // global
    Typeface roboto; // Font
    // Expression under construction; operators are wrapped in '~', the outermost open bracket is
    // written "#[" and nested ones "[", fractions are "whole,numerator,denominator", and each
    // number ends in ' (feet) or " (inches).
    StringBuilder calctext = new StringBuilder(); // Output
    String point = ".";
    String undefined = "undefined";
    boolean fractions_mode = true;
    boolean color_brackets = true;
    boolean edit_mode;
    int fra_digits, dec_digits;
    // Text after the cursor in edit mode; the display joins calctext and this with a '‖' marker
    // that is later swapped for the cursor glyph.
    String after_cursor = "";
    // Decimal places passed to ParseNumber when rendering decimal-mode output.
    int decimals = 4;

    // Opens a bracket. If a number is pending, it first gets its feet or inches mark and an
    // implicit multiplication is inserted, so "5[" becomes "5'~×~#[".
    private void doOpenbrackets() {
        // A new bracket after a finished result starts a fresh expression instead of extending the
        // answer.
        if ((fractions_mode && fra_equals) || (!fractions_mode && dec_equals)) {
            doAllclear();
        }
        if (fractions_mode && calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals(",")) {
            return; // do not let user enter an open brackets if no fractions follow comma
        }
        // In edit mode no implicit multiplication or unit marks are added; a bracket directly
        // after a number is refused, and "#[" is used only when not already inside a bracket.
        if (edit_mode) {
            if ((fractions_mode && fra_number) || (!fractions_mode && dec_number)) {
                return;
            }
            if ((fractions_mode && fra_openbrackets) || (!fractions_mode && dec_openbrackets)) {
                calctext.append("[");
            } else {
                calctext.append("#[");
            }
            if (fractions_mode) {
                doSetFractionOutputTexts();
            } else {
                doSetOutputTexts();
            }
            return;
        }
        try {
            if ((fractions_mode && fra_number) || (!fractions_mode && dec_number)) {
                if (fractions_mode) {
                    // A number that already ends in ' or " keeps its mark; only a bare number is
                    // completed.
                    if (!calctext.substring(calctext.length() - 1).equals("'") && !calctext.substring(calctext.length() - 1).equals("\"")) {
                        // A second number after a feet value becomes inches. With one comma
                        // ("3,4") the whole part is missing, so "0," is inserted before the number
                        // start, giving "0,3,4". With no comma ",0,1" is appended, so 7 becomes
                        // 7,0,1 (seven and 0/1).
                        if (fra_feet_made && !fra_inches_made) {
                            if (fraction_commas == 1) { // add ,0
                                for (int i = calctext.length() - 1; i >= 0; i --) {
                                    // Scans back to the first character that is neither digit nor
                                    // comma; that is where the current number begins, or index 0
                                    // if the whole text is the number.
                                    if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i + 1).equals(",")) || i == 0) {
                                        if (i == 0) {
                                            calctext.insert(i, "0,");
                                        } else {
                                            calctext.insert(i + 1, "0,");
                                        }
                                        fraction_commas++;
                                        break;
                                    }
                                }
                            } else {
                                if (fraction_commas == 0) { // add ,0,1
                                    calctext.append(",0,1");
                                    fraction_commas = 2;
                                }
                            }
                            calctext.append("\""); // add inches symbol
                            fra_inches_made = true;
                        } else if (!fra_feet_made && !fra_inches_made) {
                            if (fraction_commas == 1) { // add ,0
                                for (int i = calctext.length() - 1; i >= 0; i --) {
                                    if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i + 1).equals(",")) || i == 0) {
                                        if (i == 0) {
                                            calctext.insert(i, "0,");
                                        } else {
                                            calctext.insert(i + 1, "0,");
                                        }
                                        fraction_commas++;
                                        break;
                                    }
                                }
                            } else if (fraction_commas < 1) { // add ,0,1
                                calctext.append(",0,1");
                                fraction_commas = 2;
                            }
                            // A zero feet value is refused with a toast before the mark is
                            // written, leaving the normalized digits without a unit.
                            if (doCheck4ZeroFeet()) {
                                showLongToast(roboto, getString(R.string.feet_inches_no_zero_feet));
                                return;
                            }
                            calctext.append("'"); // add feet mark
                            fra_feet_made = true;
                        }
                    }
                } else {
                    if (!calctext.substring(calctext.length() - 1).equals("'") && !calctext.substring(calctext.length() - 1).equals("\"")) {
                        // In decimal mode a number typed after a decimal point also counts as
                        // inches, not only one that follows a feet value.
                        if ((dec_feet_made || decimal_point) && !dec_inches_made) {
                            calctext.append("\"");
                            dec_inches_made = true;
                        } else if (!dec_feet_made && !dec_inches_made) {
                           if (doCheck4ZeroFeet()) {
                               showLongToast(roboto, getString(R.string.feet_inches_no_zero_feet));
                               return;
                           }
                           calctext.append("'");
                           dec_feet_made = true;
                        }
                    }
                }
                // a number directly before the bracket is multiplied with it
                calctext.append("~").append("\u00d7").append("~");
                // The number term is closed, so its per-term flags are cleared before the bracket
                // opens; the next term needs its own feet and inches.
                if (fractions_mode) {
                    fraction_commas = 0;
                    fra_operators = true; // start of an operator, so allow digits
                    fra_digits = 0; // start of digits count, so 0
                    fra_number = false;
                    if (fra_closedbrackets) {
                        fra_closedbrackets = false;
                    }
                    fra_ans_made = false;
                    fra_feet_made = false;
                    fra_inches_made = false;
                } else {
                    dec_operators = true; // start of an operator, so allow digits
                    dec_digits = 0;
                    dec_number = false;
                    decimal_point = false;
                    dec_ans_made = false;
                    dec_feet_made = false;
                    dec_inches_made = false;
                }
            }

            if (fractions_mode) {
                // Bracket depth decides the marker: only depth 0 gets "#[" so the outer group can
                // be recognised when parsing.
                if (fra_open_brackets == 0) {
                    calctext.append("#[");
                } else {
                    calctext.append("[");
                }
                fra_openbrackets = true; // start of a brackets
                fra_open_brackets++;
                doSetFractionOutputTexts();
            } else {
                if (dec_open_brackets == 0) {
                    calctext.append("#[");
                } else {
                    calctext.append("[");
                }
                dec_openbrackets = true;
                dec_open_brackets++;
                doSetOutputTexts();
            }
        } catch (Exception e) {
        }
    }

    // Appends operator type 1..4 (plus, minus, ×, ÷). Any other type writes no operator but still
    // resets the term state.
    private void doOperator(int type) {
        if ((fractions_mode && fra_equals) || (!fractions_mode && dec_equals)) {
            String test = calctext.toString();
            // After equals, a result with a '-' is cleared before the new operator; otherwise the
            // result stays as the left operand.
            if (test.contains("-")) {
                doAllclear();
            } else {
                if (fractions_mode) {
                    fra_equals = false;
                } else {
                    dec_equals = false;
                }
            }
        }

        // Text ending in '~' already ends in an operator: both '~'-delimited characters are
        // removed and the new operator replaces the old, so pressing + then × leaves only ×.
        if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("~")) {
            try {
                calctext.delete(calctext.length() - 1, calctext.length());
                calctext.delete(calctext.lastIndexOf("~"), calctext.length());
                switch (type) {
                    case 1:
                        calctext.append("~").append("plus").append("~");
                        break;
                    case 2:
                        calctext.append("~").append("minus").append("~");
                        break;
                    case 3:
                        calctext.append("~").append("\u00d7").append("~");
                        break;
                    case 4:
                        calctext.append("~").append(division_sign).append("~");
                        break;
                }
                if (fractions_mode) {
                    doSetFractionOutputTexts();
                } else {
                    doSetOutputTexts();
                }
                if (fractions_mode) {
                    fra_operators = true; // start of an operator, so allow digits
                    fra_number = false;
                    fra_digits = 0; // start of digits count, so 0
                    fraction_commas = 0;
                    if (fra_closedbrackets) {
                        fra_closedbrackets = false;
                    }
                    fra_ans_made = false;
                    fra_feet_made = false;
                    fra_inches_made = false;
                    fra_previous_type = type;
                } else {
                    dec_operators = true; // start of an operator, so allow digits
                    dec_number = false;
                    dec_digits = 0;
                    decimal_point = false;
                    if (dec_closedbrackets) {
                        dec_closedbrackets = false;
                    }
                    dec_ans_made = false;
                    dec_feet_made = false;
                    dec_inches_made = false;
                    dec_previous_type = type;
                }
                return;
            } catch (Exception e) {
            }
        }

        // Only a trailing digit may take an operator. Empty text, "[", "." or "," returns without
        // change. Any other trailing character, such as ' " or "]", goes straight to appending the
        // operator with no unit mark added.
        if (calctext.length() == 0 || calctext.substring(calctext.length() - 1).equals("[") || calctext.substring(calctext.length() - 1).equals(".") || calctext.substring(calctext.length() - 1).equals(",") || Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {
            // can only operate on Digits or Keywords but not on OpenBrackets or decimal points or fraction commas
            if (calctext.length() <= 0 || !Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {
                return;
            }

            // the number before the operator gets its feet or inches mark
            if (fractions_mode) {
                // Same unit completion as for brackets: the open number becomes inches after feet,
                // otherwise feet, with fraction parts padded to "w,n,d".
                if (fra_feet_made && !fra_inches_made) {
                    if (fraction_commas == 1) { // add ,0
                        for (int i = calctext.length() - 1; i >= 0; i--) {
                            if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i + 1).equals(",")) || i == 0) {
                                if (i == 0) {
                                    calctext.insert(i, "0,");
                                } else {
                                    calctext.insert(i + 1, "0,");
                                }
                                fraction_commas++;
                                break;
                            }
                        }
                    } else {
                        if (fraction_commas == 0) { // add ,0,1
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }
                    }
                    calctext.append("\""); // add inches symbol
                    fra_inches_made = true;
                } else if (!fra_feet_made && !fra_inches_made) {
                    if (fraction_commas == 1) { // add ,0
                        for (int i = calctext.length() - 1; i >= 0; i--) {
                            if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i + 1).equals(",")) || i == 0) {
                                if (i == 0) {
                                    calctext.insert(i, "0,");
                                } else {
                                    calctext.insert(i + 1, "0,");
                                }
                                fraction_commas++;
                                break;
                            }
                        }
                    } else {
                        if (fraction_commas == 0) { // add ,0,1
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }
                    }
                    // Zero feet is rejected and the operator is not appended.
                    if (doCheck4ZeroFeet()) {
                        showLongToast(roboto, getString(R.string.feet_inches_no_zero_feet));
                        return;
                    }
                    calctext.append("'"); // add feet mark
                    fra_feet_made = true;
                }
            } else {
                if (dec_feet_made && !dec_inches_made) {
                    calctext.append("\""); // add inches mark
                    dec_inches_made = true;
                } else if (!dec_feet_made && !dec_inches_made) {
                    if (doCheck4ZeroFeet()) {
                        showLongToast(roboto, getString(R.string.feet_inches_no_zero_feet));
                        return;
                    }
                    calctext.append("'"); // add feet mark
                    dec_feet_made = true;
                }
            }
        }
        switch (type) {
            case 1:
                calctext.append("~").append("plus").append("~");
                break;
            case 2:
                calctext.append("~").append("minus").append("~");
                break;
            case 3:
                calctext.append("~").append("\u00d7").append("~");
                break;
            case 4:
                calctext.append("~").append(division_sign).append("~");
                break;
        }
        if (fractions_mode) {
            doSetFractionOutputTexts();
        } else {
            doSetOutputTexts();
        }
        // Unlike a bracket, an operator also clears fraction_made and the square-root flag, since
        // the operand it applied to is finished.
        if (fractions_mode) {
            fra_operators = true; // start of an operator, so allow digits
            fra_digits = 0;
            fraction_made = false;
            fra_number = false;
            fraction_commas = 0;
            if (fra_closedbrackets) {
                fra_closedbrackets = false;
            }
            if (fra_square_root) {
                fra_square_root = false;
            }
            fra_ans_made = false;
            fra_feet_made = false;
            fra_inches_made = false;
            fra_previous_type = type;
        } else {
            dec_operators = true; // start of an operator, so allow digits
            dec_digits = 0;
            dec_number = false;
            decimal_point = false;
            if (dec_closedbrackets) {
                dec_closedbrackets = false;
            }
            if (dec_square_root) {
                dec_square_root = false;
            }
            dec_ans_made = false;
            dec_feet_made = false;
            dec_inches_made = false;
            dec_previous_type = type;
        }
    }

    // Converts feet/inches terms into plain feet for calculation, leaving any "$Ĉ" or "$Ę" prefix,
    // brackets and operators in place. Example: 2'6" becomes 2 + 6/12 = 2.5; 6" alone becomes 0.5.
    private String doParseForCalculation(String item) {
        StringBuilder returned_item = new StringBuilder();
        // 308 significant digits with HALF_UP keep inches/12 from throwing on a non-terminating
        // quotient such as 1/12.
        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
        // A single term has no '~'; a whole expression is split on '~' and each number term is
        // converted separately.
        if (!item.contains("~")) { // ~ will be present when a whole equation is received
            String first_part = "";
            String last_part = "";
            // Text up to the last "$Ĉ" and then up to the last "[" is kept as prefix; anything
            // from the first "]" on is kept as suffix, so only the bare number is converted.
            if (item.contains("$Ĉ")) {
                first_part = item.substring(0, item.lastIndexOf("$Ĉ") + 2);
                item = item.substring(item.lastIndexOf("$Ĉ") + 2);
                if (item.contains("[")) {
                    first_part += item.substring(0, item.lastIndexOf("[") + 1);
                    item = item.substring(item.lastIndexOf("[") + 1);
                    if (item.contains("]")) {
                        last_part = item.substring(item.indexOf("]"));
                        item = item.substring(0, item.indexOf("]"));
                    }
                }
            } else if (item.contains("$Ę")) {
                first_part = item.substring(0, item.lastIndexOf("$Ę") + 2);
                item = item.substring(item.lastIndexOf("$Ę") + 2);
                if (item.contains("[")) {
                    first_part += item.substring(0, item.lastIndexOf("[") + 1);
                    item = item.substring(item.lastIndexOf("[") + 1);
                    if (item.contains("]")) {
                        last_part = item.substring(item.indexOf("]"));
                        item = item.substring(0, item.indexOf("]"));
                    }
                }
            } else if (item.contains("[")) {
                first_part = item.substring(0, item.lastIndexOf("[") + 1);
                item = item.substring(item.lastIndexOf("[") + 1);
                if (item.contains("]")) {
                    last_part = item.substring(item.indexOf("]"));
                    item = item.substring(0, item.indexOf("]"));
                }
            } else if (item.contains("]")) {
                last_part = item.substring(item.indexOf("]"));
                item = item.substring(0, item.indexOf("]"));
            }
            // A term with feet but no inches passes through unchanged. A term with neither mark
            // adds nothing to the result.
            if (item.contains("'")) {
                String feet = item.substring(0, item.indexOf("'"));
                if (item.contains("\"")) {
                    String inches = item.substring(item.indexOf("'") + 1, item.indexOf("\""));
                    if (fractions_mode) {
                        // In fraction mode the inches are divided by 12 through Fractioncalc so
                        // the result stays an exact fraction; "12,0,1" is twelve written as a
                        // fraction.
                        feet = Fractioncalc.doCalculations(feet + "~plus~#[" + inches + "~\u00f7~12,0,1]#", undefined, false);
                    } else {
                        // BigDecimal needs plain decimal text here; stripTrailingZeros and
                        // toPlainString avoid output like "2.50" or exponent notation.
                        feet = new BigDecimal(feet).add(new BigDecimal(inches).divide(new BigDecimal("12"), mc)).stripTrailingZeros().toPlainString();
                    }
                }
                returned_item.append(first_part).append(feet).append(last_part);
            } else if (item.contains("\"")) {
                item = item.substring(0, item.indexOf("\""));
                if (fractions_mode) {
                    item = Fractioncalc.doCalculations(item + "~\u00f7~12,0,1", undefined, false);
                } else {
                    item = new BigDecimal(item).divide(new BigDecimal("12"), mc).stripTrailingZeros().toPlainString();
                }
                returned_item.append(first_part).append(item).append(last_part);
            }
        } else {
            String[] split = item.split("~");
            for (String str : split) {
                if (doCheck4Numbers(str)) { // number term
                    String first_part = "";
                    String last_part = "";
                    if (str.contains("$Ĉ")) {
                        first_part = str.substring(0, str.lastIndexOf("$Ĉ") + 2);
                        str = str.substring(str.lastIndexOf("$Ĉ") + 2);
                        if (str.contains("[")) {
                            first_part += str.substring(0, str.lastIndexOf("[") + 1);
                            str = str.substring(str.lastIndexOf("[") + 1);
                            if (str.contains("]")) {
                                last_part = str.substring(str.indexOf("]"));
                                str = str.substring(0, str.indexOf("]"));
                            }
                        }
                    } else if (str.contains("$Ę")) {
                        first_part = str.substring(0, str.lastIndexOf("$Ę") + 2);
                        str = str.substring(str.lastIndexOf("$Ę") + 2);
                        if (str.contains("[")) {
                            first_part += str.substring(0, str.lastIndexOf("[") + 1);
                            str = str.substring(str.lastIndexOf("[") + 1);
                            if (str.contains("]")) {
                                last_part = str.substring(str.indexOf("]"));
                                str = str.substring(0, str.indexOf("]"));
                            }
                        }
                    } else if (str.contains("[")) {
                        first_part = str.substring(0, str.lastIndexOf("[") + 1);
                        str = str.substring(str.lastIndexOf("[") + 1);
                        if (str.contains("]")) {
                            last_part = str.substring(str.indexOf("]"));
                            str = str.substring(0, str.indexOf("]"));
                        }
                    } else if (str.contains("]")) {
                        last_part = str.substring(str.indexOf("]"));
                        str = str.substring(0, str.indexOf("]"));
                    }

                    if (str.contains("'")) {
                        String feet = str.substring(0, str.indexOf("'"));
                        if (str.contains("\"")) {
                            String inches = str.substring(str.indexOf("'") + 1, str.indexOf("\""));
                            if (fractions_mode) {
                                feet = Fractioncalc.doCalculations(feet + "~plus~#[" + inches + "~\u00f7~12,0,1]#", undefined, false);
                            } else {
                                feet = new BigDecimal(feet).add(new BigDecimal(inches).divide(new BigDecimal("12"), mc)).stripTrailingZeros().toPlainString();
                            }
                            returned_item.append(first_part).append(feet);
                        } else {
                            returned_item.append(first_part).append(feet);
                        }
                        returned_item.append(last_part);
                    } else if (str.contains("\"")) {
                        str = str.substring(0, str.indexOf("\""));
                        if (fractions_mode) {
                            str = Fractioncalc.doCalculations(str + "~\u00f7~12,0,1", undefined, false);
                        } else {
                            str = new BigDecimal(str).divide(new BigDecimal("12"), mc).stripTrailingZeros().toPlainString();
                        }
                        returned_item.append(first_part).append(str).append(last_part);
                    }
                } else { // operator keyword
                    // Non-number pieces are operator keywords and get their '~' delimiters back,
                    // since split removed them.
                    returned_item.append("~").append(str).append("~");
                }
            }
        }
        return returned_item.toString();
    }

    private String doParseFractionEditText() {
        // Renders the expression with the cursor marker placed between calctext and after_cursor.
        return ParseFraction.doParseFraction(calctext.toString() + "‖" + after_cursor, color_brackets).replaceAll("‖", getString(R.string.coursor_line));
    }

    private String doParseFractionText() {
        return ParseFraction.doParseFraction(calctext.toString(), color_brackets);
    }

    private String doParseNumberEditText() {
        try {
            // Any parse failure clears the whole calculator and an empty display string is
            // returned.
            return ParseNumber.doParseNumber(calctext.toString() + "‖" + after_cursor, point, 6, decimals, 1, false, color_brackets, false, undefined, false, 15).replaceAll("‖", getString(R.string.coursor_line)).replaceAll("\\.", point);
        } catch (Exception e) {
            doAllclear();
        }
        return "";
    }

    private String doParseNumberText() {
        try {
            return ParseNumber.doParseNumber(calctext.toString(), point, 6, decimals, 1, false, color_brackets, false, undefined, false, 15).replaceAll("\\.", point);
        } catch (Exception e) {
            doAllclear();
        }
        return "";
    }
}
