package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity {

    StringBuilder calctext = new StringBuilder();
    String point = ".";
    String undefined = "";
    int digits = 0;
    int open_brackets = 0;
    int open_power_brackets = 0;
    int log = 0;
    boolean trig_calc = false;
    boolean log_x = false;
    boolean operators = false;
    boolean openbrackets = false;
    boolean closedbrackets = false;
    boolean openpowerbrackets = false;
    boolean number = false;
    boolean variable = false;
    boolean computed_number = false;
    boolean constants = false;
    boolean pi = false;
    boolean e = false;
    boolean decimal_point = false;
    boolean power = false;
    boolean root = false;
    boolean exp = false;
    boolean hyperbolic = false;
    boolean percentage = false;
    String tv1_message = "  ";
    String tv3_message = "  ";
    int decimals = 4;
    int trig = 2;
    boolean color_brackets = true;
    boolean exponententiation = false;
    boolean var_1 = true;
    boolean var_2 = true;
    boolean var_3 = true;
    boolean var_4 = true;
    boolean var_5 = true;
    boolean var_6 = true;
    boolean var_7 = true;
    String variable_1 = "";
    String variable_2 = "";
    String variable_3 = "";
    String variable_4 = "";
    String variable_5 = "";
    String variable_6 = "";
    String variable_7 = "";
    int var_count = 0;
    String after_cursor = "";
    boolean edit_mode = false;

    /**
     * Reads the formula text and updates all calculator state flags (number detection,
     * operator detection, bracket counters, etc.) based on the end of the formula.
     */
    private void doUpdateSettings() {
        number = false;
        decimal_point = false;
        power = false;
        root = false;
        computed_number = false;
        constants = false;
        trig_calc = false;
        log = 0;
        log_x = false;
        digits = 0;
        closedbrackets = false;
        openpowerbrackets = false;
        openbrackets = false;
        open_brackets = 0;
        open_power_brackets = 0;
        operators = false;
        variable = false;
        percentage = false;

        doSettv1message();

        // All flags and counters were reset above, so on an empty formula every one of them stays
        // false or zero and only the tv1 message is refreshed.
        if (calctext.length() > 0) {

            if (calctext.toString().length() > 1) {

                // scan backwards; the first power or bracket marker found decides
                for (int x = calctext.toString().length() - 1; x > 1; x--) {

                    // The marker check looks at the two characters ending just before x, so the
                    // loop stops at x = 2; a marker at the very start still counts, but the last
                    // character is never checked as a marker end.
                    if (calctext.toString().startsWith(")@", x - 2)) {

                        // power has ended
                        openpowerbrackets = false;

                        // Only the nearest marker to the end decides, so an older unclosed power
                        // further back is ignored once a closed one follows it.
                        break;

                    } else if (calctext.toString().startsWith("@(", x - 2)) {

                        // power has started
                        openpowerbrackets = true;

                        // Counts round brackets from the last "@(" to two characters before the
                        // end, so the "(" of "@(" itself makes the count at least 1 while the
                        // power is open; any closing ")" inside lowers it again.
                        for (int y = 0; y < calctext.toString().substring(
                                calctext.toString().lastIndexOf("@(")).length() - 2; y++) {

                            if (calctext.toString().substring(
                                    calctext.toString().lastIndexOf("@(")).startsWith("(", y)) {

                                open_power_brackets = open_power_brackets + 1;

                            } else if (calctext.toString().substring(
                                    calctext.toString().lastIndexOf("@(")).startsWith(")", y)) {

                                open_power_brackets = open_power_brackets - 1;

                            }

                        }

                        break;

                    } else if (calctext.toString().startsWith("]#", x - 2)) {

                        // bracket has ended
                        openbrackets = false;

                        break;

                    } else if (calctext.toString().startsWith("#[", x - 2)) {

                        // bracket has started
                        openbrackets = true;

                        // Same counting as for powers, on square brackets after the last "#[": the
                        // opening "[" is included, so one unclosed bracket group gives
                        // open_brackets = 1.
                        for (int y = 0; y < calctext.toString().substring(
                                calctext.toString().lastIndexOf("#[")).length() - 2; y++) {

                            if (calctext.toString().substring(
                                    calctext.toString().lastIndexOf("#[")).startsWith("[", y)) {

                                open_brackets = open_brackets + 1;

                            } else if (calctext.toString().substring(
                                    calctext.toString().lastIndexOf("#[")).startsWith("]", y)) {

                                open_brackets = open_brackets - 1;

                            }

                        }

                        break;

                    }

                }
            }

            // openpowerbrackets is only set when "@(" was found, so lastIndexOf("@(") is at least
            // 0 here; the "- 1" lookups below still need a character before "@(", which holds only
            // if the formula never starts with "@(".
            if (openpowerbrackets) {

                // A "$p" or "$q" token inside the open power decides between power and root,
                // unless an operator "~" follows the last such token.
                if (calctext.substring(calctext.lastIndexOf("@(")).contains("$p")
                        || calctext.substring(calctext.lastIndexOf("@(")).contains("$q")) {

                    // Takes the single character right after the last "$"; if that "$" belongs to
                    // another function, the token is not p or q and the fallback on the character
                    // before "@(" is used instead.
                    String token = calctext.substring(calctext.lastIndexOf("$") + 1, calctext.lastIndexOf("$") + 2);
                    String segment = "";
                    boolean tokenFound = false;

                    switch (token) {
                        case "p":
                            segment = calctext.substring(calctext.lastIndexOf("$p"));
                            tokenFound = true;
                            break;
                        case "q":
                            segment = calctext.substring(calctext.lastIndexOf("$q"));
                            tokenFound = true;
                            break;
                    }

                    // With no "~" after the token, the last "$" token still belongs to the current
                    // term, so its letter (p or q) picks the tv1 label.
                    if (!segment.contains("~") && tokenFound) {

                        String part = calctext.substring(calctext.lastIndexOf("@("), calctext.lastIndexOf("$") + 2);

                        if (part.endsWith("p")) {
                            power = true;
                            tv1_message = "x<sup><small>y</small></sup>";
                            doSettv1message();
                        } else if (part.endsWith("q")) {
                            root = true;
                            tv1_message = "<sup><small>x</sup></small>\u221ay";
                            doSettv1message();
                        }
                    } else {
                        // Otherwise the character just before "@(" marks the kind: "p" for power,
                        // "q" for root.
                        if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("p")) {
                            power = true;
                            tv1_message = "x<sup><small>y</small></sup>";
                            doSettv1message();
                        } else if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("q")) {
                            root = true;
                            tv1_message = "<sup><small>x</sup></small>\u221ay";
                            doSettv1message();
                        }
                    }
                } else if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("p")) {
                    power = true;
                    tv1_message = "x<sup><small>y</small></sup>";
                    doSettv1message();
                } else if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("q")) {
                    root = true;
                    tv1_message = "<sup><small>x</sup></small>\u221ay";
                    doSettv1message();
                }
            }

            if (calctext.length() > 2) {

                // A trailing "%}:" marks a finished percentage, which counts as a computed value.
                if (calctext.substring(calctext.length() - 3).equals("%}:")) {

                    percentage = true;
                    computed_number = true;

                }

            }

            if (calctext.length() > 1) {

                // A trailing "]#" closes the last bracket group, so all bracket counting from the
                // scan is discarded.
                if (calctext.substring(calctext.length() - 2).equals("]#")) {

                    closedbrackets = true;
                    openbrackets = false;
                    open_brackets = 0;
                    computed_number = true;

                }

            }

            if ((calctext.length() > 1)) {

                // A trailing ")@" closes the power; power or root stays set so the label still
                // shows which kind just ended.
                if (calctext.substring(calctext.length() - 2).equals(")@")) {

                    open_power_brackets = 0;
                    openpowerbrackets = false;
                    closedbrackets = true;
                    computed_number = true;

                    if (calctext.substring(calctext.lastIndexOf("@(")).contains("$p")
                            || calctext.substring(calctext.lastIndexOf("@(")).contains("$q")) {

                        // This substring assumes the last "$" lies after the last "@("; the
                        // contains check above makes that hold only when "$p" or "$q" is that last
                        // "$".
                        String segment = calctext.substring(calctext.lastIndexOf("@("), calctext.lastIndexOf("$") + 2);

                        if (segment.endsWith("p")) {
                            power = true;
                            tv1_message = "x<sup><small>y</small></sup>";
                            doSettv1message();
                        } else if (segment.endsWith("q")) {
                            root = true;
                            tv1_message = "<sup><small>x</sup></small>\u221ay";
                            doSettv1message();
                        }
                    } else {
                        if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("p")) {
                            power = true;
                            tv1_message = "x<sup><small>y</small></sup>";
                            doSettv1message();
                        } else if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("q")) {
                            root = true;
                            tv1_message = "<sup><small>x</sup></small>\u221ay";
                            doSettv1message();
                        }
                    }
                }
            }

            if (calctext.length() > 0) {

                // "E", "-" and "+" are taken as part of a number so a half-typed exponent such as
                // "1E-" still counts as a number being entered.
                if ((Character.isDigit(calctext.toString().charAt(calctext.length() - 1)))
                        || (calctext.toString().charAt(calctext.length() - 1) == '.')
                        || (calctext.toString().charAt(calctext.length() - 1) == 'E')
                        || (calctext.toString().charAt(calctext.length() - 1) == '-')
                        || (calctext.toString().charAt(calctext.length() - 1) == '+')
                        || (calctext.toString().charAt(calctext.length() - 1) == ']')
                        || (calctext.toString().charAt(calctext.length() - 1) == ')')) {

                    number = true;

                } else if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2).equals("]#"))) {

                    number = true;

                } else if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2).equals(")@"))) {

                    number = true;

                } else if ((calctext.toString().charAt(calctext.length() - 1) == '\u03B1')
                        || (calctext.toString().charAt(calctext.length() - 1) == '\u03B2')
                        || (calctext.toString().charAt(calctext.length() - 1) == '\u03B3')
                        || (calctext.toString().charAt(calctext.length() - 1) == '\u03B4')
                        || (calctext.toString().charAt(calctext.length() - 1) == '\u03B5')
                        || (calctext.toString().charAt(calctext.length() - 1) == '\u03B6')
                        || (calctext.toString().charAt(calctext.length() - 1) == '\u03B7')) {

                    variable = true;
                    number = true;

                } else {

                    number = false;

                }


            }
            if (calctext.length() > 0) {
                // A trailing "~" is an operator, which ends the current operand, so every operand
                // flag is cleared again after the checks above.
                if (calctext.substring(calctext.length() - 1).equals("~")) {
                    operators = true;
                    variable = false;
                    number = false;
                    decimal_point = false;
                    computed_number = false;
                    constants = false;
                    pi = false;
                    e = false;
                    trig_calc = false;
                    log = 0;
                    log_x = false;
                    closedbrackets = false;
                    percentage = false;
                }
            }

            // These two trailing sequences override the operator result: the first marks a
            // finished constant, the second a computed bracketed result.
            if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2).equals("\u00A5\u00A7"))) {
                number = true;
                constants = true;
                operators = false;
            } else if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2).equals("]\u00B6"))) {
                computed_number = true;
                operators = false;
            }


            String formulaStr = "";

            // formulaStr is the current operand: the text after the last operator when no bracket
            // closes after it, else after the last "[" or "(" when no operator follows that. It
            // stays empty when none of these holds, e.g. "1~[2]" fails the first three and
            // contains "~", so decimal_point becomes false.
            if (calctext.toString().contains("~") && !calctext
                    .substring(calctext.lastIndexOf("~") + 1).contains("]")
                    && !calctext.substring(calctext.lastIndexOf("~") + 1).contains(")")) {

                formulaStr = calctext.substring(calctext.lastIndexOf("~") + 1);

            } else if (calctext.toString().contains("[") && !calctext.substring(calctext
                    .lastIndexOf("[") + 1).contains("~")) {

                formulaStr = calctext.substring(calctext.lastIndexOf("[") + 1);

            } else if (calctext.toString().contains("(") && !calctext.substring(calctext
                    .lastIndexOf("(") + 1).contains("~")) {

                formulaStr = calctext.substring(calctext.lastIndexOf("(") + 1);

            } else if (!calctext.toString().contains("~")) {

                formulaStr = calctext.toString();

            }


            decimal_point = formulaStr.contains(".");


            // The letter after "$" picks the function family; only the first matching family
            // counts, in the order listed.
            if (formulaStr.contains("$")) {
                if ((formulaStr.contains("$a")) || (formulaStr.contains("$b"))
                        || (formulaStr.contains("$c")) || (formulaStr.contains("$d"))
                        || (formulaStr.contains("$e")) || (formulaStr.contains("$f"))) {

                    trig_calc = true;

                } else if ((formulaStr.contains("$g")) || (formulaStr.contains("$h"))
                        || (formulaStr.contains("$i")) || (formulaStr.contains("$j"))
                        || (formulaStr.contains("$k")) || (formulaStr.contains("$l"))) {

                    // hyperbolic is not part of the reset at the top, so once set here it stays
                    // set until other code clears it.
                    hyperbolic = true;
                    trig_calc = true;
                    tv3_message = "HYP-10<sup><small>x</small></sup>";
                    doSettv3message();
                    doTrigLogButtons();

                } else if ((formulaStr.contains("$Ã")) || (formulaStr.contains("$Ç"))) {

                    hyperbolic = true;
                    computed_number = true;
                    number = true;
                    tv3_message = "HYP-10<sup><small>x</small></sup>";
                    doSettv3message();
                    doTrigLogButtons();
                } else if (formulaStr.contains("$m")) {

                    log = 1;

                } else if (formulaStr.contains("$n")) {

                    log = 2;

                } else if (formulaStr.contains("$o")) {

                    log_x = true;

                } else if ((formulaStr.contains("$y"))
                        || (formulaStr.contains("$z"))
                        || (formulaStr.contains("$Ω"))) {

                    number = true;

                    if (formulaStr.contains("$y")) {
                        pi = true;
                    } else if (formulaStr.contains("$z")) {
                        e = true;
                    } else {
                        constants = true;
                    }

                }
            }

            // Called only for a non-empty formula.
            getVarCount();

        }
    }

    // Appends the Greek symbol for variable 1 to 7 only where no operand has been entered yet; any
    // other id appends nothing but still redraws and sets the flags.
    private void doVariable(int s_variable_id) {

        if (!number && !computed_number && !exp && !pi && !e && !constants) {

            switch (s_variable_id) {

                case 1:

                    calctext.append("\u03B1");

                    // The first use of each symbol gets the next slot number, so var_count equals
                    // the number of distinct symbols used, at most 7; e.g. typing β then α sets
                    // variable_1 = "β" and variable_2 = "α".
                    if (var_1) {

                        var_count = var_count + 1;
                        var_1 = false;
                        doVariablename(s_variable_id, var_count);

                    }

                    break;
                case 2:

                    calctext.append("\u03B2");

                    if (var_2) {

                        var_count = var_count + 1;
                        var_2 = false;
                        doVariablename(s_variable_id, var_count);

                    }

                    break;
                case 3:

                    calctext.append("\u03B3");

                    if (var_3) {

                        var_count = var_count + 1;
                        var_3 = false;
                        doVariablename(s_variable_id, var_count);

                    }

                    break;
                case 4:

                    calctext.append("\u03B4");

                    if (var_4) {

                        var_count = var_count + 1;
                        var_4 = false;
                        doVariablename(s_variable_id, var_count);

                    }

                    break;
                case 5:

                    calctext.append("\u03B5");

                    if (var_5) {

                        var_count = var_count + 1;
                        var_5 = false;
                        doVariablename(s_variable_id, var_count);

                    }

                    break;
                case 6:

                    calctext.append("\u03B6");

                    if (var_6) {

                        var_count = var_count + 1;
                        var_6 = false;
                        doVariablename(s_variable_id, var_count);

                    }

                    break;
                case 7:

                    calctext.append("\u03B7");

                    if (var_7) {

                        var_count = var_count + 1;
                        var_7 = false;
                        doVariablename(s_variable_id, var_count);

                    }

                    break;
            }

            // "$p" is shown as "^" for parsing, but "^" followed by "@" or "(" is turned back into
            // "$p" so power markers keep their form. In edit mode the text after the cursor is
            // joined with "‖", which is then replaced by the cursor string.
            setOutputTexts((edit_mode)?ParseNumber.doParseNumber(calctext.toString()
                            .replaceAll("œ", "=").replaceAll("\\$p", "^")
                            .replaceAll("\\^@", "\\$p@")
                            .replaceAll("\\^\\(", "\\$p\\(") + "‖" +
                            after_cursor.replaceAll("œ", "="), point, 1, decimals, trig, false,
                    color_brackets, false, undefined, exponententiation,
                    12).replaceAll("‖", getString(R.string.cursor)):
                    ParseNumber.doParseNumber(calctext.toString()
                .replaceAll("œ", "=").replaceAll("\\$p", "^")
                .replaceAll("\\^@", "\\$p@")
                .replaceAll("\\^\\(", "\\$p\\("), point, 1, decimals, trig, false,
        color_brackets, exp, undefined, exponententiation, 12));

            variable = true;
            number = true;
            operators = false;
        }
    }

    // Stores the symbol for s_variable_id in slot var_id; ids outside 1 to 7 leave every slot
    // unchanged.
    private void doVariablename(int s_variable_id, int var_id) {

        switch (var_id) {

            case 1:

                switch (s_variable_id) {
                    case 1:

                        variable_1 = "α";

                        break;
                    case 2:

                        variable_1 = "β";

                        break;
                    case 3:

                        variable_1 = "γ";

                        break;
                    case 4:

                        variable_1 = "δ";

                        break;
                    case 5:

                        variable_1 = "ε";

                        break;
                    case 6:

                        variable_1 = "ζ";

                        break;
                    case 7:

                        variable_1 = "η";

                        break;
                }

                break;
            case 2:

                switch (s_variable_id) {
                    case 1:

                        variable_2 = "α";

                        break;
                    case 2:

                        variable_2 = "β";

                        break;
                    case 3:

                        variable_2 = "γ";

                        break;
                    case 4:

                        variable_2 = "δ";

                        break;
                    case 5:

                        variable_2 = "ε";

                        break;
                    case 6:

                        variable_2 = "ζ";

                        break;
                    case 7:

                        variable_2 = "η";

                        break;
                }

                break;
            case 3:

                switch (s_variable_id) {
                    case 1:

                        variable_3 = "α";

                        break;
                    case 2:

                        variable_3 = "β";

                        break;
                    case 3:

                        variable_3 = "γ";

                        break;
                    case 4:

                        variable_3 = "δ";

                        break;
                    case 5:

                        variable_3 = "ε";

                        break;
                    case 6:

                        variable_3 = "ζ";

                        break;
                    case 7:

                        variable_3 = "η";

                        break;
                }

                break;
            case 4:

                switch (s_variable_id) {
                    case 1:

                        variable_4 = "α";

                        break;
                    case 2:

                        variable_4 = "β";

                        break;
                    case 3:

                        variable_4 = "γ";

                        break;
                    case 4:

                        variable_4 = "δ";

                        break;
                    case 5:

                        variable_4 = "ε";

                        break;
                    case 6:

                        variable_4 = "ζ";

                        break;
                    case 7:

                        variable_4 = "η";

                        break;
                }

                break;
            case 5:

                switch (s_variable_id) {
                    case 1:

                        variable_5 = "α";

                        break;
                    case 2:

                        variable_5 = "β";

                        break;
                    case 3:

                        variable_5 = "γ";

                        break;
                    case 4:

                        variable_5 = "δ";

                        break;
                    case 5:

                        variable_5 = "ε";

                        break;
                    case 6:

                        variable_5 = "ζ";

                        break;
                    case 7:

                        variable_5 = "η";

                        break;
                }

                break;
            case 6:

                switch (s_variable_id) {
                    case 1:

                        variable_6 = "α";

                        break;
                    case 2:

                        variable_6 = "β";

                        break;
                    case 3:

                        variable_6 = "γ";

                        break;
                    case 4:

                        variable_6 = "δ";

                        break;
                    case 5:

                        variable_6 = "ε";

                        break;
                    case 6:

                        variable_6 = "ζ";

                        break;
                    case 7:

                        variable_6 = "η";

                        break;
                }

                break;
            case 7:

                switch (s_variable_id) {
                    case 1:

                        variable_7 = "α";

                        break;
                    case 2:

                        variable_7 = "β";

                        break;
                    case 3:

                        variable_7 = "γ";

                        break;
                    case 4:

                        variable_7 = "δ";

                        break;
                    case 5:

                        variable_7 = "ε";

                        break;
                    case 6:

                        variable_7 = "ζ";

                        break;
                    case 7:

                        variable_7 = "η";

                        break;
                }

                break;
        }

    }
}
