package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity {

    TextView tv1, tv3;

    StringBuilder calctext = new StringBuilder();
    StringBuilder beforecalctext = new StringBuilder();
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
    boolean equals = false;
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
    int var_count = 0;

    String after_cursor = "";
    boolean edit_mode = false;

    // Deletes one input unit from the end of calctext, then rebuilds every entry flag and counter
    // from the text that remains. Does nothing on empty input.
    private void doClear() {
        if (calctext.length() == 0) {
            return;
        }

        // beforecalctext keeps the text as it was before the delete. All the later checks read
        // what was removed from this copy, so it must be filled before calctext changes.
        beforecalctext.setLength(0);
        beforecalctext.append(calctext.toString());

        // An exponent sign is removed together with its E and the char after it. When exp is still
        // set, only the last two chars go and the E stays, so the user can go on typing the
        // exponent.
        if (calctext.length() > 2 && calctext.substring(calctext.length() - 3,
                calctext.length() - 1).equals("E-")) {
            if (!exp) {
                calctext.delete(calctext.length() - 3, calctext.length());
            } else {
                calctext.delete(calctext.length() - 2, calctext.length());
            }
        } else if (calctext.length() > 2 && calctext.substring(calctext.length() - 3,
                calctext.length() - 1).equals("E+")) {
            calctext.delete(calctext.length() - 3, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2,
                calctext.length() - 1).equals("E")) {
            // A single char after E: with exp still on, only that digit goes and the E stays.
            // Otherwise the char and the E are removed together.
            if (exp) {
                calctext.delete(calctext.length() - 1, calctext.length());
            } else {
                calctext.delete(calctext.length() - 2, calctext.length());
            }
        } else if (calctext.length() > 2 && calctext.toString().contains("$\u0393") &&
                calctext.substring(calctext.length() - 3).equals("%}:")) {
            //A repeated percent sign loses one '%', otherwise the whole percentage is removed
            if (calctext.substring(calctext.lastIndexOf("$\u0393")).contains("%%}:")) {
                // Removes the '%' just before "}:", so the wrapper stays and the value still
                // counts as a computed percentage.
                calctext.delete((calctext.length() - 4), (calctext.length() - 3));
                percentage = true;
                computed_number = true;
            } else {
                // Drops the two-char opening marker first and then cuts from the last '%' to the
                // end. Reversing the order would shift the marker's index out of place.
                calctext.delete(calctext.lastIndexOf("$\u0393"), calctext.lastIndexOf("$\u0393") + 2);

                calctext.delete(calctext.lastIndexOf("%"), calctext.length());

                percentage = false;
                computed_number = false;
            }
        } else if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("~")) {
            calctext.delete(calctext.length() - 1, calctext.length());

            if (calctext.toString().contains("~")) {
                calctext.delete(calctext.lastIndexOf("~"), calctext.length());
            }

            if (beforecalctext.length() > 2 && beforecalctext.substring(beforecalctext.length() - 3,
                    beforecalctext.length() - 2).equals("\u0153")) {
                equals = false;
            } else {
                operators = false;
            }
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2,
                calctext.length() - 1).equals("$")) {
            calctext.delete(calctext.length() - 2, calctext.length());
        } else if (calctext.length() > 2 && calctext.substring(calctext.length() - 3).equals("-#[")) {
            calctext.delete(calctext.length() - 3, calctext.length());
        } else if (calctext.length() > 2 && calctext.substring(calctext.length() - 3).equals("-@(")) {
            calctext.delete(calctext.length() - 3, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("-[")) {
            calctext.delete(calctext.length() - 2, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("-(")) {
            calctext.delete(calctext.length() - 2, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("#[")) {
            calctext.delete(calctext.length() - 2, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("]#")) {
            calctext.delete(calctext.length() - 2, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("@(")) {
            calctext.delete(calctext.length() - 2, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals(")@")) {
            calctext.delete(calctext.length() - 2, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2)
                .equals("\u00a5\u00a7")) {
            calctext.delete(calctext.lastIndexOf("$"), calctext.length());
            number = false;
            constants = false;
            if (calctext.length() > 0) {
                operators = true;
            }
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2)
                .equals("]\u00B6")) {
            calctext.delete(calctext.lastIndexOf("_"), calctext.length());
            calctext.delete(calctext.lastIndexOf("$"), calctext.lastIndexOf("\u03A3") + 1);

            computed_number = false;
        } else {
            calctext.delete(calctext.length() - 1, calctext.length());
        }

        // A trailing two-char marker ending in one of these chars cannot stand alone, so its
        // leading char is removed with it.
        if (calctext.length() > 0) {
            if (calctext.substring(calctext.length() - 1).equals("\u00fb")) {
                calctext.delete(calctext.length() - 2, calctext.length());
            } else if (calctext.substring(calctext.length() - 1).equals("\u00fc")) {
                calctext.delete(calctext.length() - 2, calctext.length());
            } else if (calctext.substring(calctext.length() - 1).equals("\u00e2")
                    || calctext.substring(calctext.length() - 1).equals("\u00e4")
                    || calctext.substring(calctext.length() - 1).equals("\u0107")
                    || calctext.substring(calctext.length() - 1).equals("\u0109")) {
                calctext.delete(calctext.length() - 2, calctext.length());
            }
        }

        if (edit_mode) {
            setOutputTexts(ParseNumber.doParseNumber(calctext.toString()
                    .replaceAll("\u0153", "=")
                    .replaceAll("\\$p", "^")
                    .replaceAll("\\^@", "\\$p@")
                    .replaceAll("\\^\\(", "\\$p\\(")
                    + "\u2016" + after_cursor.replaceAll("\u0153", "="),
                    point, 1, decimals, trig, false, color_brackets, false,
                    undefined, exponententiation, 12).replaceAll("\u2016", getString(2131952161)));
        } else {
            setOutputTexts(ParseNumber.doParseNumber(calctext.toString()
                    .replaceAll("\u0153", "=")
                    .replaceAll("\\$p", "^")
                    .replaceAll("\\^@", "\\$p@")
                    .replaceAll("\\^\\(", "\\$p\\("),
                    point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12));
        }

        // From here on, flags are reset according to what the deletion removed, read from
        // beforecalctext.
        if (beforecalctext.length() > 0 && beforecalctext.substring(beforecalctext.length() - 1).equals("E")) {
            if (tv1_message.equals("EXP")) {
                tv1_message = "  ";
                tv1.setText(tv1_message);
            }
        }

        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 2,
                beforecalctext.length() - 1).equals("\u0153")) {
            equals = false;
        }

        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 2).equals("$m")) {
            log = 0;
        }

        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 2).equals("$n")) {
            log = 0;
        }

        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 2).equals("$o")) {
            log_x = false;
        }

        // Deleting a "$p" operator turns power mode off only when the enclosing power bracket is
        // not itself a power ("p@("). The same applies for roots below.
        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 2).equals("$p")) {
            if (openpowerbrackets && (calctext.toString().contains("@("))) {
                // calctext.lastIndexOf("@(") - 1 assumes "@(" is never at index 0. Every bracket
                // is opened after its "p" or "q" code, which keeps this index from going below 0.
                if (!calctext.substring(calctext.lastIndexOf("@(")).contains("$p")
                        && !calctext.substring(calctext.lastIndexOf("@(") - 1,
                        calctext.lastIndexOf("@(")).equals("p")) {
                    power = false;
                    tv1_message = "  ";
                    tv1.setText(tv1_message);
                }
            } else {
                power = false;
                tv1_message = "  ";
                tv1.setText(tv1_message);
            }
        }

        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 2).equals("$q")) {
            if (openpowerbrackets && (calctext.toString().contains("@("))) {
                if (!calctext.substring(calctext.lastIndexOf("@(")).contains("$q")
                        && !calctext.substring(calctext.lastIndexOf("@(") - 1,
                        calctext.lastIndexOf("@(")).equals("q")) {
                    root = false;
                    tv1_message = "  ";
                    tv1.setText(tv1_message);
                }
            } else {
                root = false;
                tv1_message = "  ";
                tv1.setText(tv1_message);
            }
        }

        // Removing any "$" function token clears function-related flags. For hyperbolic codes, the
        // HYP label and the trig/log buttons are reset too.
        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 2,
                beforecalctext.length() - 1).equals("$")) {
            String text = beforecalctext.substring(beforecalctext.length() - 1);
            if (text.equals("g") || text.equals("h") || text.equals("i") ||
                    text.equals("j") || text.equals("k") || text.equals("l") ||
                    text.equals("\u00C3") || text.equals("\u00C7")) {
                hyperbolic = false;
                computed_number = false;
                tv3_message = "  ";
                tv3.setText(tv3_message);
                doTrigLogButtons();
            }

            computed_number = false;
            trig_calc = false;
            constants = false;
            pi = false;
            e = false;
        }

        // Deleting the closing "]#" reopens the bracket group. The depth is rebuilt by counting
        // '[' and ']' from the last "#[", leaving out the removed two chars. For example,
        // "#[2[3]]#" gives 2-1 = 1.
        if (beforecalctext.length() > 2 && beforecalctext.substring(beforecalctext.length() - 2).equals("]#")) {
            open_brackets = 0;
            openbrackets = true;
            computed_number = false;
            for (int j = 0; j < beforecalctext.substring(beforecalctext.lastIndexOf("#[")).length() - 2; j++) {
                if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("[", j)) {
                    open_brackets++;
                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("]", j)) {
                    open_brackets--;
                }
            }
        }

        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 1).equals("]")) {
            open_brackets = 0;
            openbrackets = true;

            // Same recount after deleting a single ']', this time leaving out only the last char.
            for (int j = 0; j < beforecalctext.substring(beforecalctext.lastIndexOf("#[")).length() - 1; j++) {
                if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("[", j)) {
                    open_brackets++;
                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("]", j)) {
                    open_brackets--;
                }
            }
        }

        // Deleting a nested '[' (not the group's opening "#[") lowers the depth by one.
        if (beforecalctext.length() > 2 && beforecalctext.substring(beforecalctext.length() - 1).equals("[")) {
            if (!beforecalctext.substring(beforecalctext.length() - 2).equals("#[")) {
                open_brackets--;
            }
        }


        // Same handling for power brackets "@( ... )@": restore the power/root mode of the group's
        // prefix and recount the open '(' depth.
        if (beforecalctext.length() > 2 && (beforecalctext.substring(beforecalctext.length() - 2).equals(")@"))) {
            open_power_brackets = 0;
            openpowerbrackets = true;
            computed_number = false;

            if (beforecalctext.substring(beforecalctext.lastIndexOf("@(") - 1,
                    beforecalctext.lastIndexOf("@(")).equals("p")) {
                power = true;
                tv1_message = "x<sup><small>y</small></sup>";

                doSettv1message();
            } else if (beforecalctext.substring(beforecalctext.lastIndexOf("@(") - 1,
                    beforecalctext.lastIndexOf("@(")).equals("q")) {
                root = true;
                tv1_message = "<sup><small>x</sup></small>\u221Ay";

                doSettv1message();
            }

            if (beforecalctext.substring(beforecalctext.lastIndexOf("@(")).contains("$p") ||
                    beforecalctext.substring(beforecalctext.lastIndexOf("@(")).contains("$q")) {
                // The span runs from the last "@(" to the last "$" plus its code letter, so the
                // label follows the innermost operator.
                String operator = beforecalctext.substring(beforecalctext.lastIndexOf("@("),
                        beforecalctext.lastIndexOf("$") + 2);
                if (operator.endsWith("p")) {
                    tv1_message = "x<sup><small>y</small></sup>";

                    doSettv1message();
                } else if (operator.endsWith("q")) {
                    tv1_message = "<sup><small>x</sup></small>\u221Ay";

                    doSettv1message();
                }
            }

            for (int j = 0; j < beforecalctext.substring(beforecalctext.lastIndexOf("@(")).length() - 2; j++) {
                if (beforecalctext.substring(beforecalctext.lastIndexOf("@(")).startsWith("(", j)) {
                    open_power_brackets++;
                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("@(")).startsWith(")", j)) {
                    open_power_brackets--;
                }
            }
        }

        if (beforecalctext.length() > 1 && (beforecalctext.substring(beforecalctext.length() - 1).equals(")"))) {
            open_power_brackets = 0;
            openpowerbrackets = true;
            computed_number = false;

            for (int j = 0; j < beforecalctext.substring(beforecalctext.lastIndexOf("@(")).length() - 1; j++) {
                if (beforecalctext.substring(beforecalctext.lastIndexOf("@(")).startsWith("(", j)) {
                    open_power_brackets++;
                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("@(")).startsWith(")", j)) {
                    open_power_brackets--;
                }
            }
        }

        // A nested '(' removed inside a power group lowers the power bracket depth.
        if (beforecalctext.length() > 2 && beforecalctext.substring(beforecalctext.length() - 1).equals("(")) {
            if (!beforecalctext.substring(beforecalctext.length() - 2).equals("@(")) {
                open_power_brackets--;
            }
        }

        if (beforecalctext.length() > 0 && beforecalctext.substring(beforecalctext.length() - 1).equals(".")) {
            decimal_point = false;
        }

        if (beforecalctext.length() > 0 && beforecalctext.substring(beforecalctext.length() - 1).equals("E")) {
            exp = false;
            tv1_message = " ";
            tv1.setText(tv1_message);
        }

        // Deleting a group opener closes that group entirely. The char before the bracket tells
        // normal brackets ('#') apart from power brackets.
        if ((beforecalctext.length() > 1 && (beforecalctext.substring(beforecalctext.length() - 2).equals("#[")))
                || (beforecalctext.length() > 1 && (beforecalctext.substring(beforecalctext.length() - 2).equals("@(")))
                || (beforecalctext.length() > 2 && (beforecalctext.substring(beforecalctext.length() - 3).equals("-#[")))
                || (beforecalctext.length() > 2 && (beforecalctext.substring(beforecalctext.length() - 2).equals("-@(")))) {
            if (beforecalctext.substring(beforecalctext.length() - 2,
                    beforecalctext.length() - 1).equals("#")) {
                open_brackets = 0;
                openbrackets = false;
            } else {
                open_power_brackets = 0;
                openpowerbrackets = false;
            }
        }

        // Variables are the Greek letters alpha to eta. A slot is freed only when its letter no
        // longer appears anywhere in calctext, so duplicates keep it taken.
        if (beforecalctext.length() > 0 && (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B1' ||
                beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B2' ||
                beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B3' ||
                beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B4' ||
                beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B5' ||
                beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B6' ||
                beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B7')) {

            if (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B1' &&
                    !calctext.toString().contains("\u03B1")) {
                var_count--;
                var_1 = true;
            } else if (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B2' &&
                    !calctext.toString().contains("\u03B2")) {
                var_count--;
                var_2 = true;
            } else if (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B3' &&
                    !calctext.toString().contains("\u03B3")) {
                var_count--;
                var_3 = true;
            } else if (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B4' &&
                    !calctext.toString().contains("\u03B4")) {
                var_count--;
                var_4 = true;
            } else if (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B5' &&
                    !calctext.toString().contains("\u03B5")) {
                var_count--;
                var_5 = true;
            } else if (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B6' &&
                    !calctext.toString().contains("\u03B6")) {
                var_count--;
                var_6 = true;
            } else if (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B7' &&
                    !calctext.toString().contains("\u03B7")) {
                var_count--;
                var_7 = true;
            }

            variable = false;
            number = false;
        }

        // Recomputes power or root mode for the still-open innermost power group. An operator span
        // that contains '~' has moved past the operator, so the group prefix decides instead.
        if (openpowerbrackets && (calctext.toString().contains("@("))) {
            if (calctext.substring(calctext.lastIndexOf("@(")).contains("$p") ||
                    calctext.substring(calctext.lastIndexOf("@(")).contains("$q")) {
                String operator;
                boolean powerOrRoot;
                switch (calctext.substring(calctext.lastIndexOf("$") + 1,
                        calctext.lastIndexOf("$") + 2)) {
                    case "p":
                        operator = calctext.substring(calctext.lastIndexOf("$p"));
                        powerOrRoot = true;
                        break;
                    case "q":
                        operator = calctext.substring(calctext.lastIndexOf("$q"));
                        powerOrRoot = true;
                        break;
                    default:
                        operator = "";
                        powerOrRoot = false;
                        break;
                }

                if (!operator.contains("~") && powerOrRoot) {
                    operator = calctext.substring(calctext.lastIndexOf("@("),
                            calctext.lastIndexOf("$") + 2);
                    if (operator.endsWith("p")) {
                        power = true;
                        tv1_message = "x<sup><small>y</small></sup>";

                        doSettv1message();
                    } else if (operator.endsWith("q")) {
                        root = true;
                        tv1_message = "<sup><small>x</sup></small>\u221Ay";

                        doSettv1message();
                    }
                } else {
                    if (calctext.substring(calctext.lastIndexOf("@(") - 1,
                            calctext.lastIndexOf("@(")).equals("p")) {
                        power = true;
                        tv1_message = "x<sup><small>y</small></sup>";

                        doSettv1message();
                    } else if (calctext.substring(calctext.lastIndexOf("@(") - 1,
                            calctext.lastIndexOf("@(")).equals("q")) {
                        root = true;
                        tv1_message = "<sup><small>x</sup></small>\u221Ay";

                        doSettv1message();
                    }
                }
            } else {
                if (calctext.substring(calctext.lastIndexOf("@(") - 1,
                        calctext.lastIndexOf("@(")).equals("p")) {
                    power = true;
                    tv1_message = "x<sup><small>y</small></sup>";

                    doSettv1message();
                } else if (calctext.substring(calctext.lastIndexOf("@(") - 1,
                        calctext.lastIndexOf("@(")).equals("q")) {
                    root = true;
                    tv1_message = "<sup><small>x</sup></small>\u221Ay";

                    doSettv1message();
                }
            }
        }

        // From here the flags are set from the new last char of calctext.
        if (calctext.length() > 2 && calctext.substring(calctext.length() - 3).equals("%}:")) {
            percentage = true;
            computed_number = true;
        }

        if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("]#")) {
            closedbrackets = true;
            openbrackets = false;
            open_brackets = 0;
            computed_number = true;
        }

        if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals(")@")) {
            open_power_brackets = 0;
            openpowerbrackets = false;
            closedbrackets = true;
            computed_number = true;

            if (calctext.substring(calctext.lastIndexOf("@(")).contains("$p") ||
                    calctext.substring(calctext.lastIndexOf("@(")).contains("$q")) {
                String operator = calctext.substring(calctext.lastIndexOf("@("),
                        calctext.lastIndexOf("$") + 2);
                if (operator.endsWith("p")) {
                    power = true;
                    tv1_message = "x<sup><small>y</small></sup>";

                    doSettv1message();
                } else if (operator.endsWith("q")) {
                    root = true;
                    tv1_message = "<sup><small>x</sup></small>\u221Ay";

                    doSettv1message();
                }
            } else {
                if (calctext.substring(calctext.lastIndexOf("@(") - 1,
                        calctext.lastIndexOf("@(")).equals("p")) {
                    power = true;
                    tv1_message = "x<sup><small>y</small></sup>";

                    doSettv1message();
                } else if (calctext.substring(calctext.lastIndexOf("@(") - 1,
                        calctext.lastIndexOf("@(")).equals("q")) {
                    root = true;
                    tv1_message = "<sup><small>x</sup></small>\u221Ay";

                    doSettv1message();
                }
            }
        }

        // A value that can take more digits or an operator ends in a digit, '.', an exponent, or a
        // closed bracket. Variables count as numbers too.
        if (calctext.length() > 0) {
            if (Character.isDigit(calctext.toString().charAt(calctext.length() - 1)) ||
                    (calctext.toString().charAt(calctext.length() - 1) == '.') ||
                    (calctext.toString().charAt(calctext.length() - 1) == 'E') ||
                    (calctext.toString().charAt(calctext.length() - 1) == '-') ||
                    (calctext.toString().charAt(calctext.length() - 1) == '+') ||
                    (calctext.toString().charAt(calctext.length() - 1) == ']') ||
                    (calctext.toString().charAt(calctext.length() - 1) == ')')) {
                number = true;
            } else if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2)
                    .equals("]#"))) {
                number = true;
            } else if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2)
                    .equals(")@"))) {
                number = true;
            } else if (calctext.toString().charAt(calctext.length() - 1) == '\u03B1' ||
                    calctext.toString().charAt(calctext.length() - 1) == '\u03B2' ||
                    calctext.toString().charAt(calctext.length() - 1) == '\u03B3' ||
                    calctext.toString().charAt(calctext.length() - 1) == '\u03B4' ||
                    calctext.toString().charAt(calctext.length() - 1) == '\u03B5' ||
                    calctext.toString().charAt(calctext.length() - 1) == '\u03B6' ||
                    calctext.toString().charAt(calctext.length() - 1) == '\u03B7') {
                variable = true;
                number = true;
            } else {
                number = false;
            }
        }

        // Ending on an operator '~' means a fresh operand follows, so every operand flag is
        // cleared.
        if ((calctext.length() > 0) && (calctext.substring(calctext.length() - 1)
                .equals("~"))) {
            operators = true;
            variable = false;
            number = false;
            decimal_point = false;
            computed_number = false;
            constants = false;
            percentage = false;
            pi = false;
            e = false;
            trig_calc = false;
            log = 0;
            log_x = false;
            closedbrackets = false;
        }

        if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2)
                .equals("\u00a5\u00a7"))) {
            number = true;
            constants = true;
            operators = false;
        } else if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2)
                .equals("]\u00B6"))) {
            computed_number = true;
            operators = false;
        }

        // Picks the current operand: the text after the last operator, or after the last open
        // bracket if no operator follows it. If no clear operand exists, it is empty. This decides
        // the decimal point and function flags.
        String calctext_string;

        if ((calctext.toString().contains("~") && (!calctext.substring(calctext.lastIndexOf("~") + 1)
                .contains("]") && !calctext.substring(calctext.lastIndexOf("~") + 1)
                .contains(")")))) {
            calctext_string = calctext.substring(calctext.lastIndexOf("~") + 1);
        } else if ((calctext.toString().contains("[")) &&
                !calctext.substring(calctext.lastIndexOf("[") + 1).contains("~")) {
            calctext_string = calctext.substring(calctext.lastIndexOf("[") + 1);
        } else if ((calctext.toString().contains("(")) &&
                !calctext.substring(calctext.lastIndexOf("(") + 1).contains("~")) {
            calctext_string = calctext.substring(calctext.lastIndexOf("(") + 1);
        } else if (!(calctext.toString().contains("~"))) {
            calctext_string = calctext.toString();
        } else {
            calctext_string = "";
        }

        if (calctext_string.contains(".")) {
            decimal_point = true;
        } else {
            decimal_point = false;
        }

        // Only the first matching function code in the operand sets its flag. Trig codes come
        // before hyperbolic, log, and constant codes.
        if (calctext_string.contains("$")) {
            if (calctext_string.contains("$a")) {
                trig_calc = true;
            } else if (calctext_string.contains("$b")) {
                trig_calc = true;
            } else if (calctext_string.contains("$c")) {
                trig_calc = true;
            } else if (calctext_string.contains("$d")) {
                trig_calc = true;
            } else if (calctext_string.contains("$e")) {
                trig_calc = true;
            } else if (calctext_string.contains("$f")) {
                trig_calc = true;
            } else if (calctext_string.contains("$g")) {
                hyperbolic = true;
                trig_calc = true;

                tv3_message = "HYP-10<sup><small>x</small></sup>";
                doSettv3message();
                doTrigLogButtons();
            } else if (calctext_string.contains("$h")) {
                hyperbolic = true;
                trig_calc = true;

                tv3_message = "HYP-10<sup><small>x</small></sup>";
                doSettv3message();
                doTrigLogButtons();
            } else if (calctext_string.contains("$i")) {
                hyperbolic = true;
                trig_calc = true;

                tv3_message = "HYP-10<sup><small>x</small></sup>";
                doSettv3message();
                doTrigLogButtons();
            } else if (calctext_string.contains("$j")) {
                hyperbolic = true;
                trig_calc = true;

                tv3_message = "HYP-10<sup><small>x</small></sup>";
                doSettv3message();
                doTrigLogButtons();
            } else if (calctext_string.contains("$k")) {
                hyperbolic = true;
                trig_calc = true;

                tv3_message = "HYP-10<sup><small>x</small></sup>";
                doSettv3message();
                doTrigLogButtons();
            } else if (calctext_string.contains("$l")) {
                hyperbolic = true;
                trig_calc = true;

                tv3_message = "HYP-10<sup><small>x</small></sup>";
                doSettv3message();
                doTrigLogButtons();
            } else if (calctext_string.contains("$\u00C3") || calctext_string.contains("$\u00C7")) {
                hyperbolic = true;
                computed_number = true;
                number = true;

                tv3_message = "HYP-10<sup><small>x</small></sup>";
                doSettv3message();
                doTrigLogButtons();
            } else if (calctext_string.contains("$m")) {
                log = 1;
            } else if (calctext_string.contains("$n")) {
                log = 2;
            } else if (calctext_string.contains("$o")) {
                log_x = true;
            } else if (calctext_string.contains("$y") || calctext_string.contains("$z") ||
                    calctext_string.contains("$\u03A9")) {
                number = true;

                if (calctext_string.contains("$y")) {
                    pi = true;
                } else if (calctext_string.contains("$z")) {
                    e = true;
                } else {
                    constants = true;
                }
            }
        }

        if (calctext.length() > 0) {
            getVarCount();
        }

        // On empty input, edit mode resets the flags in place and keeps after_cursor. Outside edit
        // mode, a full clear is done.
        if (calctext.length() == 0) {
            if (edit_mode) {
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
            } else {
                doAllclear();
            }
        }
    }

}
