package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity {


    StringBuilder calctext = new StringBuilder(); // Inner Text
    String point = "."; // Decimal Point Type
    String undefined = "";

    boolean openbrackets = false; // Are brackets open?
    boolean closedbrackets = false; // Are brackets closed?

    boolean number = false;
    boolean variable = false;
    boolean computed_number = false;
    boolean constants = false;
    boolean exp = false;
    int decimals = 4;
    int trig = 2;
    boolean color_brackets = true;

    boolean exponententiation = false;

    String after_cursor = ""; // Text after the cursor
    boolean edit_mode = false; // Are we in edit mode?


    /* Reverse the sign of the last operand, or add/remove a trailing minus */

    private void doReversesign() {

        // Nothing to do after ¶
        if (calctext.length() > 0
                && calctext.substring(calctext.length() - 1)
                .equals("¶")) return;

        // Last input was a number, variable or closed bracket
        if (number || variable || closedbrackets) {

            // Wrap a trailing constant in brackets
            if (calctext.length() > 0
                    && calctext.substring(calctext.length() - 1)
                    .equals("§")) {
                // Wrapping the trailing constant makes the later branches negate the whole
                // constant. With brackets open, the text now ends in ']' and the bracket branch
                // takes it. Otherwise it ends in "]#" and the bracketed-constant branch takes it.
                if (openbrackets) {
                    calctext.insert(calctext.lastIndexOf("$Ω"), "[");
                    calctext.append("]");
                } else {
                    calctext.insert(calctext.lastIndexOf("$Ω"), "#[");
                    calctext.append("]#");
                }

                // The constant is now inside brackets, so it no longer counts as a trailing
                // constant.
                constants = false;
            }

            // Negative Y Variable
            if (calctext.length() > 1
                    && calctext.substring(calctext.length() - 2)
                    .equals("$y")) {
                // A length above 2 is needed before looking at the character ahead of "$y". It
                // keeps the substring in range when the text is just "$y".
                if (calctext.length() > 2
                        && calctext
                        .substring(calctext.length() - 3,
                                calctext.length() - 2)
                        .equals("-")) {
                    // Removing the single character before "$y" turns "-$y" back into "$y".
                    calctext.delete(calctext.lastIndexOf("$y") - 1,
                            calctext.lastIndexOf("$y"));
                } else {
                    calctext.insert(calctext.lastIndexOf("$y"), "-");
                }
            }

            // Negative Z Variable
            else if (calctext.length() > 1
                    && calctext
                    .substring(calctext.length() - 2)
                    .equals("$z")) {
                if (calctext.length() > 2
                        && calctext
                        .substring(calctext.length() - 3,
                                calctext.length() - 2)
                        .equals("-")) {
                    calctext.delete(calctext.lastIndexOf("$z") - 1,
                            calctext.lastIndexOf("$z"));
                } else {
                    calctext.insert(calctext.lastIndexOf("$z"), "-");
                }
            }

            // Bracketed constant
            else if (calctext.length() > 1
                    && calctext
                    .substring(calctext.length() - 2)
                    .equals("]#")) {
                // lastIndexOf must be above 0 so the character before "#[" exists. This also
                // covers a "#[" at index 0.
                if (calctext.lastIndexOf("#[") > 0
                        && calctext
                        .substring(calctext.lastIndexOf("#[") - 1,
                                calctext.lastIndexOf("#["))
                        .equals("-")) {
                    calctext.delete(calctext.lastIndexOf("#[") - 1,
                            calctext.lastIndexOf("#["));
                } else {
                    calctext.insert(calctext.lastIndexOf("#["), "-");
                }
            }

            // Negative Brackets
            else if (calctext.length() > 1
                    && calctext
                    .substring(calctext.length() - 1)
                    .equals("]")) {
                // Walk left from the character before the final ']' to find its matching '['. Each
                // inner ']' raises the skip count and each '[' lowers it, so nested groups are
                // passed over. For "2*[3+[4]]", the scan skips "[4]" and stops at the outer '['
                // (index 2). If no match is found, the index stays 0 and the minus goes at the
                // start.
                int i = calctext.length() - 2; // start one index from the end
                int open_brackets = 0; // how many nested brackets to skip
                int last_open_bracket = 0; // index of the matching open bracket
                for (; i >= 0; i--) {
                    if (calctext.charAt(i) == ']') {

                        open_brackets++;
                    }
                    if (calctext.charAt(i) == '['
                            && open_brackets > 0) {

                        open_brackets--;
                    } else if (calctext.charAt(i) == '['
                            && open_brackets == 0) {

                        last_open_bracket = i; // matching Open Bracket
                        break;
                    }
                }
                // The index must be above 0 before reading the character before it, or substring
                // would get -1. A minus already there is removed. Otherwise one is inserted, so
                // the sign toggles.
                if (last_open_bracket > 0
                        && calctext.substring(last_open_bracket - 1, last_open_bracket).equals("-")) {
                    calctext.delete(last_open_bracket - 1, last_open_bracket);
                } else {
                    calctext.insert(last_open_bracket, "-");
                }
            } else if (calctext.length() > 1
                    && calctext
                    .substring(calctext.length() - 2)
                    .equals(")@")) {
                // A ")@" ending is toggled at the last "@(" opener. The minus goes directly before
                // that opener.
                if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@("))
                        .equals("-")) {
                    calctext.delete(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@("));
                } else {
                    calctext.insert(calctext.lastIndexOf("@("), "-");
                }
            } else if (calctext.length() > 1
                    && calctext
                    .substring(calctext.length() - 1)
                    .equals(")")) {
                // This does the same matching scan as for square brackets, but for '(' and ')'.
                int i = calctext.length() - 2;
                int open_brackets = 0; // how many nested brackets to skip
                int last_open_bracket = 0; // index of the matching open bracket
                for (; i >= 0; i--) {
                    if (calctext.charAt(i) == ')') {

                        open_brackets++;
                    }
                    if (calctext.charAt(i) == '('
                            && open_brackets > 0) {

                        open_brackets--;
                    } else if (calctext.charAt(i) == '('
                            && open_brackets == 0) {

                        last_open_bracket = i; // matching Open Bracket
                        break;
                    }
                }
                if (last_open_bracket > 0
                        && calctext.substring(last_open_bracket - 1, last_open_bracket)
                        .equals("-")) {
                    calctext.delete(last_open_bracket - 1, last_open_bracket);
                } else {
                    calctext.insert(last_open_bracket, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("α")) {
                // If the letter sits at index 0, there is no preceding character to test, so the
                // minus is simply prepended.
                if (calctext.lastIndexOf("α") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("α") - 1, calctext.lastIndexOf("α"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("α") - 1, calctext.lastIndexOf("α"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("α"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("β")) {
                if (calctext.lastIndexOf("β") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("β") - 1, calctext.lastIndexOf("β"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("β") - 1, calctext.lastIndexOf("β"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("β"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("γ")) {
                if (calctext.lastIndexOf("γ") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("γ") - 1, calctext.lastIndexOf("γ"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("γ") - 1, calctext.lastIndexOf("γ"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("γ"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("δ")) {
                if (calctext.lastIndexOf("δ") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("δ") - 1, calctext.lastIndexOf("δ"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("δ") - 1, calctext.lastIndexOf("δ"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("δ"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("ε")) {
                if (calctext.lastIndexOf("ε") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("ε") - 1, calctext.lastIndexOf("ε"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("ε") - 1, calctext.lastIndexOf("ε"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("ε"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("ζ")) {
                if (calctext.lastIndexOf("ζ") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("ζ") - 1, calctext.lastIndexOf("ζ"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("ζ") - 1, calctext.lastIndexOf("ζ"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("ζ"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("η")) {
                if (calctext.lastIndexOf("η") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("η") - 1, calctext.lastIndexOf("η"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("η") - 1, calctext.lastIndexOf("η"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("η"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("θ")) {
                if (calctext.lastIndexOf("θ") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("θ") - 1, calctext.lastIndexOf("θ"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("θ") - 1, calctext.lastIndexOf("θ"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("θ"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            }

            // Number
            else if (Character.isDigit(
                    calctext.charAt(calctext.length() - 1))) {
                // Scan left over digits and '.' to find where the trailing number starts. The loop
                // stops at the first other character, and i is left on it. If the whole text is a
                // number, i ends at -1.
                int i = calctext.length() - 1; // start at the end
                boolean isUsed = false;
                for (; i >= 0; i--) {
                    if (Character.isDigit(calctext.charAt(i))
                            || calctext.charAt(i) == '.') {

                        // do nothing as number will be part of operand
                    } else if (calctext.charAt(i) == '-') {
                        isUsed = true; // prevents adding another sign
                        break;
                    } else {
                        isUsed = false;
                        break;
                    }
                }
                // A '-' directly before the digits is removed. For "3-12", i stops at index 1 and
                // the text becomes "312".
                if (isUsed) { // Minus already used

                    if (i == 0) {
                        calctext.delete(0, 1); // delete the 1st symbol
                    } else {
                        calctext.delete(i, i + 1); // delete that symbol
                    }
                } else { // Minus not already used
                    // If the loop ran past the start, i is -1, so i + 1 is 0 and the minus is
                    // prepended. For "3+12", i stops on '+' (index 1) and the minus goes to index
                    // 2, giving "3+-12".
                    if (i == 0) {
                        calctext.insert(0, "-"); // prepend minus
                    } else {
                        calctext.insert(i + 1, "-"); // insert minus
                    }
                }
            }
        }

        // Add or remove a trailing minus
        else {
            // A computed result gets no trailing minus appended or removed.
            if (computed_number) return;

            // With no operand at the end, the button toggles a single trailing minus, so pressing
            // it twice leaves the text unchanged.
            if (calctext.length() > 0
                    && calctext.substring(calctext.length() - 1).equals("-")) {
                calctext.delete(calctext.length() - 1, calctext.length());
            } else {
                calctext.append("-");
            }
        }

        // Refresh the displayed formula
        try {
            // In edit mode, the text before and after the cursor is joined with a "‖" marker. The
            // marker is parsed with the rest and then replaced by the cursor sign, so the display
            // shows where the cursor is.
            if (edit_mode) {

                // "$p" becomes "^" for display. Then "^@" and "^(" are turned back into "$p", so
                // only a "$p" followed by '@' or '(' keeps that form. Any "^" already in the text
                // goes through the same rewrite.
                setOutputTexts(
                        ParseNumber
                                .doParseNumber(calctext.toString()
                                        .replaceAll("œ", "=")
                                        .replaceAll("\\$p", "^")
                                        .replaceAll("\\^@", "\\$p@")
                                        .replaceAll("\\^\\(", "\\$p\\(") + "‖"
                                        + after_cursor.replaceAll("œ", "="),
                                        point, 1, decimals, trig, false, color_brackets,
                                        false, undefined, exponententiation, 12)
                                .replaceAll("‖", getString(R.string.cursor_sign)));
            } else {
                setOutputTexts(
                        ParseNumber
                                .doParseNumber(
                                        calctext.toString()
                                                .replaceAll("œ", "=")
                                                .replaceAll("\\$p", "^")
                                                .replaceAll("\\^@", "\\$p@")
                                                .replaceAll("\\^\\(", "\\$p\\("),
                                        point, 1, decimals, trig,
                                        false, color_brackets, exp, undefined,
                                        exponententiation, 12));
            }
        } catch (Exception e) {
            showLongToast(
                    getString(R.string.bad_syntax));
        }

    }
}
