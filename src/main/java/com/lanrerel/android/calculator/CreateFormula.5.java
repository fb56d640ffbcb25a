package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity {
    TextView tv1;
    TextView tv3;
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
    String after_cursor = "";
    boolean edit_mode = false;

    private void doClosebracketsbutton() {
        if (!operators && number) {
            if (edit_mode) {
                if (openpowerbrackets) {
                    if (!power && !root) {
                        calctext.append(")");
                    } else {
                        // In edit mode the text after the cursor decides the closing. An extra ")"
                        // is added when a ")@" already closes a bracket further on, so the bracket
                        // closed here only ends the inner group.
                        if ((after_cursor.contains("@(") &&
                                after_cursor.substring(0,
                                        after_cursor.indexOf("@("))
                                        .contains(")@"))
                                || after_cursor.contains(")@")) {
                            calctext.append(")");
                        }
                        // ")@" ends the power bracket that was opened with "@(".
                        calctext.append(")@");
                    }
                } else {
                    if (calctext.toString()
                            .contains("#[")) {
                        // A "#[" with no "]#" after it is an outer bracket group that is still
                        // open.
                        if (!calctext.substring(
                                        calctext
                                                .lastIndexOf("#["))
                                .contains("]#")) {
                            // If a "]#" comes before the next "#[" after the cursor, the outer
                            // group is closed later, so only the inner "]" is needed here.
                            if (after_cursor.contains("#[") &&
                                    after_cursor.substring(0,
                                            after_cursor.indexOf("#["))
                                            .contains("]#")) {
                                calctext.append(
                                        "]");
                            } else if (!after_cursor.contains("]#")) {
                                calctext.append(
                                        "]#");
                            } else {
                                calctext.append(
                                        "]");
                            }
                        } else {
                            calctext.append("]");
                        }
                    } else {
                        calctext.append("]");
                    }
                }
                // Builds the display from the text before and after the cursor, joined by the "‖"
                // marker, which is then replaced by the display_here string. "$p" is shown as "^",
                // except where it comes right before "@" or "(".
                setOutputTexts(ParseNumber.doParseNumber(
                        calctext.toString()
                                .replaceAll("œ", "=")
                                .replaceAll("\\$p", "^")
                                .replaceAll("\\^@", "\\$p@")
                                .replaceAll("\\^\\(", "\\$p\\(")
                                + "‖" + after_cursor
                                .replaceAll("œ", "="),
                        point, 1, decimals, trig, false, color_brackets,
                        false, undefined,
                        exponententiation, 12).replaceAll("‖", this
                        .getString(R.string.display_here)));
            } else {
                // Counts the power-bracket depth back down. At zero the group is closed with ")@"
                // and power-bracket mode ends. Otherwise a plain ")" closes an inner level.
                if (openpowerbrackets) {
                    open_power_brackets--;
                    // A trailing "." with no digits after it is dropped before the bracket closes.
                    if (calctext.length() > 0) {
                        if (calctext.substring(
                                calctext.length() - 1)
                                .equals(".")) {
                            calctext.delete(
                                    calctext.length() - 1,
                                    calctext.length());
                        }
                    }
                    if (open_power_brackets == 0) {
                        closedbrackets = true;
                        calctext.append(")@");
                        openpowerbrackets = false;
                    } else {
                        calctext.append(")");
                    }
                } else if (openbrackets) {
                    if (calctext.length() > 0) {
                        if (calctext.substring(
                                calctext.length() - 1)
                                .equals(".")) {
                            calctext.delete(
                                    calctext.length() - 1,
                                    calctext.length());
                        }
                    }
                    // This check repeats the one just above. After the first deletion it only
                    // fires on a second trailing ".".
                    if (calctext.length() > 0) {
                        if (calctext.substring(
                                calctext.length() - 1)
                                .equals(".")) {
                            calctext.delete(
                                    calctext.length() - 1,
                                    calctext.length());
                        }
                    }
                    // Same depth rule for ordinary brackets: "]#" closes the outer group and "]"
                    // closes inner levels.
                    open_brackets--;
                    if (open_brackets == 0) {
                        closedbrackets = true;
                        calctext.append("]#");
                        openbrackets = false;
                    } else {
                        calctext.append("]");
                    }
                    // Closing an ordinary bracket ends a pending power, so the x^y hint is
                    // cleared.
                    if (power) {
                        power = false;
                        tv1_message = "  ";
                        tv1.setText("  ");
                    }
                } else {
                    // With neither kind of bracket open there is nothing to close, so the text and
                    // the state stay unchanged.
                    return;
                }
                setOutputTexts(edit_mode
                        ? ParseNumber.doParseNumber(
                        calctext.toString()
                                .replaceAll("œ",
                                        "=")
                                .replaceAll("\\$p",
                                        "^")
                                .replaceAll(
                                        "\\^@",
                                        "\\$p@")
                                .replaceAll(
                                        "\\^\\(",
                                        "\\$p\\(")
                                + "‖" + after_cursor
                                .replaceAll("œ",
                                        "="),
                        point, 1, decimals, trig, false,
                        color_brackets, false, undefined,
                        exponententiation, 12).replaceAll("‖",
                        this.getString(R.string.display_here))
                        : ParseNumber.doParseNumber(
                        calctext.toString()
                                .replaceAll("œ", "=")
                                .replaceAll("\\$p", "^")
                                .replaceAll("\\^@", "\\$p@")
                                .replaceAll("\\^\\(",
                                        "\\$p\\("),
                        point, 1, decimals, trig, false,
                        color_brackets, exp,
                        undefined, exponententiation,
                        12));
                // Restore the power or root hint for the enclosing power bracket
                if (openpowerbrackets) {
                    // When not inside a power or root, restores the x^y or x√y hint the enclosing
                    // power bracket was opened with. The operator letter sits just before the last
                    // "@(", so lastIndexOf("@(") must be at least 1 here.
                    if (!calctext.substring(
                            calctext
                                    .lastIndexOf("@(")).contains(
                            "$p")
                            && !calctext
                            .substring(
                                    calctext
                                            .lastIndexOf("@("))
                            .contains("$q")) {
                        if (calctext.substring(
                                calctext.lastIndexOf("@(") - 1,
                                calctext.lastIndexOf("@("))
                                .equals("p")) {
                            power = true;
                            tv1_message = "x<sup><small>y</small></sup>";
                            this.doSettv1message();
                        } else if (calctext.substring(
                                calctext.lastIndexOf("@(") - 1,
                                calctext.lastIndexOf("@("))
                                .equals("q")) {
                            root = true;
                            tv1_message = "<sup><small>x</sup></small>√y";
                            this.doSettv1message();
                        }
                    } else {
                        // A "$p" or "$q" after the last "@(" means a nested power or root was used
                        // inside this bracket. The character right after the last "$" tells which
                        // operator came last.
                        String power_part;
                        boolean other_operator = false;
                        switch (calctext.substring(
                                calctext
                                        .lastIndexOf("$") + 1,
                                calctext
                                        .lastIndexOf("$") + 2)) {
                            case "p":
                                power_part = calctext
                                        .substring(
                                                calctext
                                                        .lastIndexOf("$p"));
                                break;
                            case "q":
                                power_part = calctext
                                        .substring(
                                                calctext
                                                        .lastIndexOf("$q"));
                                break;
                            default:
                                other_operator = true;
                                power_part = "";
                                break;
                        }
                        // If the last power part holds a "~" or the last "$" is some other
                        // operator, the hint comes from the letter in front of "@(".
                        if (power_part.contains("~") || other_operator) {
                            if (calctext.substring(
                                    calctext.lastIndexOf("@(") - 1,
                                    calctext.lastIndexOf("@("))
                                    .equals("p")) {
                                power = true;
                                tv1_message = "x<sup><small>y</small></sup>";
                                this.doSettv1message();
                            } else if (calctext.substring(
                                    calctext.lastIndexOf("@(") - 1,
                                    calctext.lastIndexOf("@("))
                                    .equals("q")) {
                                root = true;
                                tv1_message = "<sup><small>x</sup></small>√y";
                                this.doSettv1message();
                            }
                        } else {
                            // Takes the text from the last "@(" to just past the last "$" operator
                            // letter, so endsWith tells whether that operator was p or q.
                            String bracket_part = calctext.substring(
                                    calctext
                                            .lastIndexOf(
                                                    "@("),
                                    calctext
                                            .lastIndexOf("$") + 2);
                            if (bracket_part
                                    .endsWith("p")) {
                                power = true;
                                tv1_message = "x<sup><small>y</small></sup>";
                                this.doSettv1message();
                            } else if (bracket_part
                                    .endsWith("q")) {
                                root = true;
                                tv1_message = "<sup><small>x</sup></small>√y";
                                this.doSettv1message();
                            }
                        }
                    }
                }
                // A closed bracket counts as a finished number, so operators may follow it. Digit,
                // constant and percentage state is reset for the next entry.
                number = true;
                computed_number = true;
                trig_calc = false;
                log = 0;
                // Hyperbolic mode is switched off after a bracket closes, and the trig and log
                // buttons are refreshed to match.
                if (hyperbolic) {
                    hyperbolic = false;
                    tv3_message = "  ";
                    tv3.setText("  ");
                    this.doTrigLogButtons();
                }
                digits = 0;
                constants = false;
                pi = false;
                e = false;
                percentage = false;
            }
        }
    }
    // Appends the "$p" power operator after a finished number. This is blocked during exponent
    // entry, trig or log input, and a second power or root unless a power bracket is open.
    private void doComplexpower() {
        if (number && !exp
                && !trig_calc && !log_x && log <= 0
                && (!power || openpowerbrackets)
                && (!root || openpowerbrackets)) {
            // A trailing "¶" blocks adding an operator here.
            if (calctext.length() > 0) {
                if (calctext.substring(
                                calctext.length() - 1)
                        .equals("¶")) {
                    return;
                }
            }
            // Power brackets may nest at most two deep. At a depth above one the user only sees a
            // toast.
            if (open_power_brackets > 1) {
                this.showLongToast(this
                        .getString(R.string.max_depth_two));
            } else {
                if (calctext.length() > 0) {
                    if (calctext.substring(
                                    calctext.length() - 1)
                            .equals(".")) {
                        calctext.delete(
                                calctext.length() - 1,
                                calctext.length());
                    }
                }
                // A trailing "§" marks a constant that started at the last "$Ω". It is wrapped in
                // brackets so the power applies to the whole constant: "#[" and "]#" at top level,
                // "[" and "]" inside an open bracket.
                if (calctext.length() > 0) {
                    if (calctext.substring(
                            calctext.length() - 1)
                            .equals("§")) {
                        if (openbrackets) {
                            calctext.insert(
                                    calctext
                                            .lastIndexOf("$Ω"),
                                    "[");
                            calctext.append("]");
                        } else {
                            calctext.insert(
                                    calctext
                                            .lastIndexOf("$Ω"),
                                    "#[");
                            calctext.append("]#");
                        }
                        constants = false;
                    }
                }
                // If a "▷" follows the last "~", or appears anywhere when there is no "~", and no
                // bracket was just closed, the text from the last "$" onward is wrapped in
                // brackets so the exponent binds to that whole part.
                if (calctext.length() > 0
                        && calctext.toString()
                        .contains("~")
                        && calctext.substring(
                                calctext
                                        .lastIndexOf("~"))
                        .contains("▷")
                        && !closedbrackets) {
                    if (!openbrackets) {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "#[");
                        calctext.append("]#");
                    } else {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "[");
                        calctext.append("]");
                    }
                } else if (calctext.length() > 0
                            && calctext.toString()
                            .contains("▷")
                            && !closedbrackets) {
                    if (!openbrackets) {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "#[");
                        calctext.append("]#");
                    } else {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "[");
                        calctext.append("]");
                    }
                }
                calctext.append("$p");
                tv1_message = "x<sup><small>y</small></sup>";
                this.doSettv1message();
                setOutputTexts(edit_mode
                        ? ParseNumber.doParseNumber(
                        calctext.toString()
                                .replaceAll("œ", "=")
                                .replaceAll("\\$p", "^")
                                .replaceAll("\\^@", "\\$p@")
                                .replaceAll("\\^\\(", "\\$p\\(")
                                + "‖"
                                + after_cursor
                                .replaceAll("œ", "="),
                        point, 1, decimals, trig, false,
                        color_brackets, false, undefined,
                        exponententiation, 12).replaceAll("‖",
                        this
                                .getString(R.string.display_here))
                        : ParseNumber.doParseNumber(
                        calctext.toString()
                                .replaceAll("œ", "=")
                                .replaceAll(
                                        "\\$p",
                                        "^")
                                .replaceAll("\\^@",
                                        "\\$p@")
                                .replaceAll("\\^\\(",
                                        "\\$p\\("),
                        point, 1, decimals, trig, false,
                        color_brackets, exp,
                        undefined, exponententiation,
                        12));
                // Inside a power bracket the power flag stays unset, so a later power or root is
                // still accepted by the guard above.
                if (!openpowerbrackets) {
                    power = true;
                }
                // After the operator an operand is expected, so all number and constant flags are
                // cleared.
                computed_number = false;
                pi = false;
                e = false;
                decimal_point = false;
                number = false;
                variable = false;
            }
        }
    }
    // Appends the "$q" root operator. It follows the same guards and bracket-wrapping rules as the
    // power operator above.
    private void doComplexroot() {
        if (number && !exp
                && !trig_calc && !log_x && log <= 0
                && (!power || openpowerbrackets)
                && (!root || openpowerbrackets)) {
            if (calctext.length() > 0) {
                if (calctext.substring(
                                calctext.length() - 1)
                        .equals("¶")) {
                    return;
                }
            }
            // Power brackets may nest at most two deep. At a depth above one the user only sees a
            // toast.
            if (open_power_brackets > 1) {
                this.showLongToast(this
                        .getString(R.string.max_depth_two));
            } else {
                if (calctext.length() > 0) {
                    if (calctext.substring(
                                    calctext.length() - 1)
                            .equals(".")) {
                        calctext.delete(
                                calctext.length() - 1,
                                calctext.length());
                    }
                }
                // A trailing "§" constant is bracketed from its last "$Ω" so the root applies to
                // the whole constant.
                if (calctext.length() > 0) {
                    if (calctext.substring(
                            calctext.length() - 1)
                            .equals("§")) {
                        if (openbrackets) {
                            calctext.insert(
                                    calctext
                                            .lastIndexOf("$Ω"),
                                    "[");
                            calctext.append("]");
                        } else {
                            calctext.insert(
                                    calctext
                                            .lastIndexOf("$Ω"),
                                    "#[");
                            calctext.append("]#");
                        }
                        constants = false;
                    }
                }
                // The same "~" and "▷" wrapping as for power keeps the root bound to the part from
                // the last "$" onward.
                if (calctext.length() > 0
                        && calctext.toString()
                        .contains("~")
                        && calctext.substring(
                                calctext
                                        .lastIndexOf("~"))
                        .contains("▷")
                        && !closedbrackets) {
                    if (!openbrackets) {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "#[");
                        calctext.append("]#");
                    } else {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "[");
                        calctext.append("]");
                    }
                } else if (calctext.length() > 0
                            && calctext.toString()
                            .contains("▷")
                            && !closedbrackets) {
                    if (!openbrackets) {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "#[");
                        calctext.append("]#");
                    } else {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "[");
                        calctext.append("]");
                    }
                }
                calctext.append("$q");
                tv1_message = "<sup><small>x</sup></small>√y";
                this.doSettv1message();
                setOutputTexts(edit_mode
                        ? ParseNumber.doParseNumber(
                        calctext.toString()
                                .replaceAll("œ", "=")
                                .replaceAll("\\$p", "^")
                                .replaceAll("\\^@", "\\$p@")
                                .replaceAll("\\^\\(", "\\$p\\(")
                                + "‖"
                                + after_cursor
                                .replaceAll("œ", "="),
                        point, 1, decimals, trig, false,
                        color_brackets, false, undefined,
                        exponententiation, 12).replaceAll("‖",
                        this
                                .getString(R.string.display_here))
                        : ParseNumber.doParseNumber(
                        calctext.toString()
                                .replaceAll("œ", "=")
                                .replaceAll(
                                        "\\$p",
                                        "^")
                                .replaceAll("\\^@",
                                        "\\$p@")
                                .replaceAll("\\^\\(",
                                        "\\$p\\("),
                        point, 1, decimals, trig, false,
                        color_brackets, exp,
                        undefined, exponententiation,
                        12));
                // Inside a power bracket the root flag stays unset, so a nested power or root is
                // still allowed.
                if (!openpowerbrackets) {
                    root = true;
                }
                computed_number = false;
                pi = false;
                e = false;
                decimal_point = false;
                number = false;
                variable = false;
            }
        }
    }
    // Opens the constant list only when no operand has been entered yet. The result comes back
    // under request code 1.
    private void doConstant_all() {
        if (!number && !computed_number) {
            Intent intent = new Intent(this, Constantlist.class);
            startActivityForResult(intent, 1);
        }
    }
    // Appends the "$z" token for e. It is allowed only where a new operand may start and no
    // constant, variable or exponent entry is pending.
    private void doConstant_e() {
        if (!number && !variable && !computed_number && !pi && !e
                && !constants && !exp) {
            calctext.append("$z");
            setOutputTexts(edit_mode
                    ? ParseNumber.doParseNumber(
                    calctext.toString()
                            .replaceAll("œ", "=").replaceAll("\\$p", "^")
                            .replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\(")
                            + "‖" + after_cursor.replaceAll("œ", "="),
                    point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation,
                    12).replaceAll("‖", this.getString(R.string.display_here))
                    : ParseNumber.doParseNumber(
                    calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^")
                            .replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\("),
                    point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation,
                    12));
            // The constant counts as a complete number, so operators can follow it but digits
            // cannot.
            operators = false;
            e = true;
            number = true;
            digits = 0;
        }
    }
    // Appends the "$y" token for pi, under the same rules as for e.
    private void doConstant_pi() {
        if (!number && !variable && !computed_number && !pi && !e
                && !constants && !exp) {
            calctext.append("$y");
            setOutputTexts(edit_mode
                    ? ParseNumber.doParseNumber(
                    calctext.toString()
                            .replaceAll("œ", "=").replaceAll("\\$p", "^")
                            .replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\(")
                            + "‖" + after_cursor.replaceAll("œ", "="),
                    point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation,
                    12).replaceAll("‖", this.getString(R.string.display_here))
                    : ParseNumber.doParseNumber(
                    calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^")
                            .replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\("),
                    point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation,
                    12));
            // Pi counts as a complete number, and the digit count restarts.
            operators = false;
            pi = true;
            number = true;
            digits = 0;
        }
    }
}
