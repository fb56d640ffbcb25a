package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class FeetInches extends androidx.appcompat.app.d_2 {
    boolean fractions_mode = true;
    boolean fra_ans_made = false;
    boolean fra_square_root = false;
    boolean fra_equals = false;
    boolean fra_feet_made = false;
    boolean fra_inches_made = false;
    String fra_final_expression = "";
    boolean dec_number = false;
    boolean decimal_point = false;
    boolean dec_operators = false;
    boolean dec_closedbrackets = false;
    boolean dec_openbrackets = false;
    int dec_open_brackets = 0;
    boolean dec_ans_made = false;
    boolean dec_square_root = false;
    boolean dec_equals = false;
    boolean dec_feet_made = false;
    boolean dec_inches_made = false;
    String dec_final_expression = "";
    StringBuilder beforecalctext = new StringBuilder();
    StringBuilder calctext = new StringBuilder();
    int fra_digits = 0;
    int dec_digits = 0;
    int fra_open_brackets = 0;
    int fraction_commas = 0;
    boolean fra_number = false;
    boolean fraction_made = false;
    boolean fra_operators = false;
    boolean fra_openbrackets = false;
    boolean fra_closedbrackets = false;
    boolean edit_mode = false;

    // Backspace handler: removes the last token of calctext and rebuilds the fra_/dec_ flags of
    // the active mode from what was removed (kept in beforecalctext) and what remains. Flags of
    // the inactive mode are left as they are.
    private void doClear() {
        String separator = "~", bracketed = "[";
        // * Only clear if calctext is not empty (there is something to clear, instead of the
        // * calculator being in its base state).
        if (calctext.length() != 0) {
            // beforecalctext keeps the expression as it was before deletion, because every later
            // flag update looks at the character that was removed. It must be filled before any
            // delete below.
            beforecalctext.setLength(0);
            beforecalctext.append(calctext.toString());
            // * If the previous result was a fraction and Fractions Mode is active, only refresh the
            // * output and keep the result.
            if (fra_equals && fractions_mode) {
                doSetFractionOutputTexts();
                // A displayed fraction result is treated as a complete fraction, whole, numerator
                // and denominator, so it holds two commas.
                fraction_commas = 2;
                fra_number = true;
                fra_equals = false;
                // * If the previous result was a decimal and Decimals Mode is active, only refresh the
                // * output and keep the result.
            } else if (dec_equals && !fractions_mode) {
                // After a decimal result, the point flag has to match the shown value, or a second
                // "." could be typed into it.
                if (calctext.toString().contains(".")) {
                    decimal_point = true;
                }
                doSetOutputTexts();
                dec_equals = false;
                dec_number = true;
            } else {
                if (calctext.length() > 0) {
                    // * Clear one "character" (squarerootsymbol, primesymbol or doubleprimesymbol).
                    if (calctext.substring(calctext.length() - 1).equals("!") || calctext.substring(calctext.length() - 1).equals("'") || calctext.substring(calctext.length() - 1).equals("\"")) {
                        calctext.delete(calctext.length() - 1, calctext.length());
                    } else if (!fractions_mode || calctext.length() <= 2 || calctext.substring(calctext.length() - 3).equals("-#[") || calctext.substring(calctext.length() - 2).equals("#[") || calctext.substring(calctext.length() - 2).equals("-[") || calctext.substring(calctext.length() - 2).equals("]#") || calctext.substring(calctext.length() - 1).equals("]") || calctext.substring(calctext.length() - 1).equals(separator)) {
                        // * Decimals mode, a short expression, or the expression ends with a bracket or
                        // * a separator.
                        if (calctext.substring(calctext.length() - 1).equals(separator)) {
                            // A trailing separator is dropped together with everything back to the
                            // previous separator. For "3~+~" the first delete gives "3~+" and the
                            // second gives "3", so the operator goes with both separators.
                            calctext.delete(calctext.length() - 1, calctext.length());
                            if (calctext.toString().contains(separator)) {
                                calctext.delete(calctext.lastIndexOf(separator), calctext.length());
                            }
                            // * Depending on the mode, mark that no operator was made.
                            if (fractions_mode) {
                                fra_operators = false;
                            } else {
                                dec_operators = false;
                            }
                        } else if ((calctext.length() > 1) && calctext.substring(calctext.length() - 2, calctext.length() - 1).equals("$")) {
                            // * Clear a "character", in this case a variable.
                            calctext.delete(calctext.length() - 2, calctext.length());
                        } else if ((calctext.length() > 2) && calctext.substring(calctext.length() - 3).equals("-#[")) {
                            // * Clear three "characters" (minus, weirdsymbol and opening-square-bracket).
                            calctext.delete(calctext.length() - 3, calctext.length());
                        } else if ((calctext.length() > 1) && calctext.substring(calctext.length() - 2).equals("-[")) {
                            calctext.delete(calctext.length() - 2, calctext.length());
                        } else {
                            int numberOfChars2;
                            if (calctext.length() > 1) {
                                if (calctext.substring(calctext.length() - 2).equals("#[")) {
                                    // * Clear two "characters" (weirdsymbol and opening-square-bracket).
                                    numberOfChars2 = 2;
                                } else if (calctext.substring(calctext.length() - 2).equals("]#")) {
                                    // * Clear two "characters" (closing-square-bracket and weirdsymbol).
                                    numberOfChars2 = 2;
                                } else {
                                    numberOfChars2 = 1;
                                }
                            } else {
                                numberOfChars2 = 1;
                            }
                            // * Clear one or two "characters".
                            calctext.delete(calctext.length() - numberOfChars2, calctext.length());
                        }
                    } else if (calctext.toString().contains(",")) {
                        String fraction_section;
                        if (calctext.toString().contains(separator)) {
                            // * Get only the section of the calculator expression that occurred after
                            // * the last separator.
                            fraction_section = calctext.substring(calctext.lastIndexOf(separator) + 1);
                        } else {
                            // * Get the whole of the calculator expression.
                            fraction_section = calctext.toString();
                        }
                        // * If the fraction section holds an opening bracket and a "-", only the part after
                        // * the last opening bracket is edited.
                        if (fraction_section.contains("[") && fraction_section.contains("-")) {
                            // With a leading "-" inside a bracket, the text after the last "[" is
                            // put back without its first character, so the minus sign is what gets
                            // removed. For "[-5" this gives "[5".
                            fraction_section = fraction_section.substring(fraction_section.lastIndexOf("[") + 1);
                            // * Clear a part of the fraction section.
                            calctext.delete(calctext.length() - fraction_section.length(), calctext.length());
                            // This assumes the section starts with "-". Any other first character
                            // would be dropped in its place.
                            calctext.append(fraction_section.substring(1));
                        } else if (fraction_section.contains("[")) {
                            // * Clear only the last character of the fraction.
                            calctext.delete(calctext.length() - 1, calctext.length());
                        } else {
                            if (!fraction_section.contains("-")) {
                                calctext.delete(calctext.length() - 1, calctext.length());
                            } else {
                                // * Clear a part of the fraction section.
                                calctext.delete(calctext.length() - fraction_section.length(), calctext.length());
                                // Outside brackets the first character of the section is removed,
                                // which is the sign. For "~-1,2,3" this gives "~1,2,3".
                                calctext.append(fraction_section.substring(1));
                            }
                        }
                    } else {
                        // * Clear one "character".
                        calctext.delete(calctext.length() - 1, calctext.length());
                    }
                }
                if (fractions_mode) {
                    // * Only do the following if Fractions mode is active.
                    if ((calctext.length() > 0) && !Character.isDigit(beforecalctext.toString().charAt(beforecalctext.length() - 1)) && calctext.length() > 3) {
                        // In Fractions mode, a trailing ",0,1" (a zero numerator over one) is
                        // removed along with the token that had followed it, so no empty
                        // placeholder fraction is left behind.
                        if (calctext.substring(calctext.length() - 4).equals(",0,1")) {
                            calctext.delete(calctext.length() - 4, calctext.length());
                        }
                    }
                    // * If the fraction has been deleted then the "," will also be deleted, so this will check
                    // * for that and remove one comma from fraction_commas.
                    if (beforecalctext.substring(beforecalctext.length() - 1).equals(",")) {
                        // * Reset to calculate the number of "," present in calctext.
                        fraction_commas = 0;
                        if (beforecalctext.toString().contains(separator)) {
                            // This counts the commas in the last operand of the old text. One is
                            // subtracted afterwards because the deleted character was itself a
                            // comma.
                            for (int expressionposition = 0; expressionposition < beforecalctext.substring(beforecalctext.lastIndexOf(separator) + 1).length(); expressionposition++) {
                                if (beforecalctext.substring(beforecalctext.lastIndexOf(separator) + 1).startsWith(",", expressionposition)) {
                                    fraction_commas++;
                                }
                            }
                        } else {
                            for (int expressionposition = 0; expressionposition < beforecalctext.length(); expressionposition++) {
                                if (beforecalctext.substring(expressionposition, expressionposition + 1).equals(",")) {
                                    fraction_commas++;
                                }
                            }
                        }
                        // Example: the old operand "1,2," holds 2 commas, so the count becomes 1.
                        fraction_commas = fraction_commas - 1;
                    }
                }
                // * Update the output text.
                if (fractions_mode) {
                    doSetFractionOutputTexts();
                } else {
                    doSetOutputTexts();
                }
                // Deleting the previous-answer variable clears the answer flag. It is set again
                // further down if the variable is still at the end.
                if (beforecalctext.length() > 1) {
                    if (beforecalctext.substring(beforecalctext.length() - 2).equals("$\u03c1")) {
                        if (fractions_mode) {
                            fra_ans_made = false;
                        } else {
                            dec_ans_made = false;
                        }
                    }
                }
                if (beforecalctext.length() > 2) {
                    // When a closing "]" or "]#" was removed, the open-bracket count is rebuilt
                    // from the last "#[" onwards. The "- 2" limit stops the scan before the last
                    // two characters of the old text.
                    if (beforecalctext.substring(beforecalctext.length() - 2).equals("]#") && beforecalctext.toString().contains("#[")) {
                        // * Recount the open brackets after the last "#[".
                        if (fractions_mode) {
                            fra_open_brackets = 0;
                            fra_openbrackets = true;
                            for (int expressionposition = 0; expressionposition < beforecalctext.substring(beforecalctext.lastIndexOf("#[")).length() - 2; expressionposition++) {
                                if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("[", expressionposition)) {
                                    fra_open_brackets++;
                                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("]", expressionposition)) {
                                    fra_open_brackets--;
                                }
                            }
                        } else {
                            dec_open_brackets = 0;
                            dec_openbrackets = true;
                            for (int expressionposition = 0; expressionposition < beforecalctext.substring(beforecalctext.lastIndexOf("#[")).length() - 2; expressionposition++) {
                                if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("[", expressionposition)) {
                                    dec_open_brackets++;
                                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("]", expressionposition)) {
                                    dec_open_brackets--;
                                }
                            }
                        }
                    }
                }
                if (beforecalctext.length() > 1) {
                    if (beforecalctext.substring(beforecalctext.length() - 1).equals("]") && beforecalctext.toString().contains("#[")) {
                        // * Recount the open brackets after the last "#[".
                        if (fractions_mode) {
                            fra_open_brackets = 0;
                            fra_openbrackets = true;
                            for (int expressionposition = 0; expressionposition < beforecalctext.substring(beforecalctext.lastIndexOf("#[")).length() - 2; expressionposition++) {
                                if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("[", expressionposition)) {
                                    fra_open_brackets++;
                                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("]", expressionposition)) {
                                    fra_open_brackets--;
                                }
                            }
                        } else {
                            dec_open_brackets = 0;
                            dec_openbrackets = true;
                            for (int expressionposition = 0; expressionposition < beforecalctext.substring(beforecalctext.lastIndexOf("#[")).length() - 2; expressionposition++) {
                                if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("[", expressionposition)) {
                                    dec_open_brackets++;
                                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("]", expressionposition)) {
                                    dec_open_brackets--;
                                }
                            }
                        }
                    }
                }
                if (beforecalctext.length() > 2){
                    // Removing a plain "[" closes one nested bracket. A "#[" start marker is
                    // excluded here because the block below resets it completely.
                    if (beforecalctext.substring(beforecalctext.length() - 1).equals(bracketed) && !beforecalctext.substring(beforecalctext.length() - 2).equals("#[")){
                        if (fractions_mode)
                            fra_open_brackets--;
                        else
                            dec_open_brackets--;
                    }
                }
                if (beforecalctext.length() > 0) {
                    if (beforecalctext.substring(beforecalctext.length() - 1).equals(".")) {
                        decimal_point = false;
                    }
                }
                // Removing a "#[" or "-#[" start marker means no bracket group is open any more,
                // so the count and flag are reset to zero.
                if (((beforecalctext.length() > 1) && beforecalctext.substring(beforecalctext.length() - 2).equals("#[")) || ((beforecalctext.length() > 2) && beforecalctext.substring(beforecalctext.length() - 3).equals("-#["))) {
                    if (fractions_mode) {
                        fra_open_brackets = 0;
                        fra_openbrackets = false;
                    } else {
                        dec_open_brackets = 0;
                        dec_openbrackets = false;
                    }
                }
                if (beforecalctext.length() > 1) {
                    // The digit count only goes down when a digit was removed. In decimal mode,
                    // digits after the point are not counted.
                    if (Character.isDigit(beforecalctext.charAt(beforecalctext.length() - 1))) {
                        if (fractions_mode) {
                            fra_digits--;
                        } else if (!decimal_point) {
                            dec_digits--;
                        }
                    }
                }
                if (fractions_mode) {
                    // * Only do the following if Fractions mode is active.
                    if ((calctext.length() > 0)) {
                        if (Character.isDigit(calctext.charAt(calctext.length() - 1))) {
                            // * If the last character is a digit then reset the number of commas, then recount
                            // * the number of commas.
                            fraction_commas = 0;
                            // The recount walks back over digits and commas to the start of the
                            // current fraction. For "2~1,3,4" it finds 2 commas and stops at "~".
                            for (int expressionposition = calctext.length() - 1; expressionposition >= 0; expressionposition--) {
                                if (Character.isDigit(calctext.charAt(expressionposition))) {
                                    } else if (calctext.charAt(expressionposition) == ',') {
                                    fraction_commas++;
                                } else {
                                    break;
                                }
                            }
                        } else if (calctext.charAt(calctext.length() - 1) == ',') {
                            // * If the last character is a "," then reset the number of commas, then recount
                            // * the number of commas.
                            fraction_commas = 0;
                            for (int expressionposition = calctext.length() - 1; expressionposition >= 0; expressionposition--) {
                                if (Character.isDigit(calctext.charAt(expressionposition))) {
                                } else if (calctext.charAt(expressionposition) == ',') {
                                    fraction_commas++;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
                // Removing a feet or inches mark allows that unit to be entered again.
                if ((beforecalctext.length() > 1) && beforecalctext.substring(beforecalctext.length() - 1).equals("'")) {
                    if (fractions_mode) {
                        fra_feet_made = false;
                    } else {
                        dec_feet_made = false;
                    }
                }
                if ((beforecalctext.length() > 1) && beforecalctext.substring(beforecalctext.length() - 1).equals("\"")) {
                    if (fractions_mode) {
                        fra_inches_made = false;
                    } else {
                        dec_inches_made = false;
                    }
                }
                if (calctext.length() > 0) {
                    // A lone "-", or a "-" right after a separator, is only a sign and not yet a
                    // number. In edit mode this check is skipped.
                    if (!edit_mode && (calctext.length() == 1 && calctext.substring(calctext.length() - 1).equals("-") || (calctext.length() > 1) && calctext.substring(calctext.length() - 2).equals("~" + "-"))) {
                        // * If Edit mode is off and the current calculation is -, or the last 2 characters are
                        // * "~-" then set fra_number or dec_number to false.
                        if (fractions_mode) {
                            fra_number = false;
                        } else {
                            dec_number = false;
                        }
                    } else {
                        // * A number was made if the last char is a digit, a dot, a prime, a double prime,
                        // * a closed-square-bracket or (closed-square-bracket and weirdsymbol).
                        if (Character.isDigit(calctext.toString().charAt(calctext.length() - 1)) || calctext.toString().charAt(calctext.length() - 1) == '.' || calctext.toString().charAt(calctext.length() - 1) == '\'' || calctext.toString().charAt(calctext.length() - 1) == '\"' || calctext.toString().charAt(calctext.length() - 1) == ']' || ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2)).equals("]#"))) {
                            if (fractions_mode) {
                                fra_number = true;
                            } else {
                                dec_number = true;
                            }
                        } else {
                            if (fractions_mode) {
                                fra_number = false;
                            } else {
                                dec_number = false;
                            }
                        }
                    }
                }
                if (calctext.length() > 0) {
                    // A trailing separator means the expression now ends in an operator. The state
                    // then goes back to waiting for a new operand.
                    if (calctext.substring(calctext.length() - 1).equals(separator)) {
                        if (fractions_mode) {
                            fra_operators = true;
                        } else {
                            dec_operators = true;
                        }
                        if (fractions_mode) {
                            fraction_commas = 0;
                        }
                        if (fractions_mode) {
                            fra_number = false;
                        } else {
                            dec_number = false;
                        }
                        if (!fractions_mode) {
                            decimal_point = false;
                        }
                        if (fractions_mode) {
                            fra_closedbrackets = false;
                        } else {
                            dec_closedbrackets = false;
                        }
                    }
                }
                // * The last number of the expression.
                String answer;
                // This picks the operand that is still being typed: the text after the last
                // separator, unless that part holds a "]". Otherwise it is the text after the last
                // "[", if no separator follows it. It is empty when neither case applies.
                if (calctext.toString().contains(separator) && !calctext.substring(calctext.lastIndexOf(separator) + 1).contains("]")) {
                    answer = calctext.substring(calctext.lastIndexOf(separator) + 1);
                } else if (calctext.toString().contains(bracketed) && !calctext.substring(calctext.lastIndexOf(bracketed) + 1).contains(separator)) {
                    answer = calctext.substring(calctext.lastIndexOf(bracketed) + 1);
                } else if (!calctext.toString().contains(separator)) {
                    answer = calctext.toString();
                } else {
                    answer = "";
                }
                // * Enable or disable the decimal_point variable.
                decimal_point = answer.contains(".");
                // * If the last number is the previous answer, mark it as made.
                if (answer.length() > 1) {
                    if (answer.endsWith("$\u03c1")) {
                        if (fractions_mode) {
                            fra_ans_made = true;
                        } else {
                            dec_ans_made = true;
                        }
                        if (fractions_mode) {
                            fra_number = true;
                        } else {
                            dec_number = true;
                        }
                        if (fractions_mode) {
                            fra_operators = false;
                        } else {
                            dec_operators = false;
                        }
                    }
                }
                // * If calctext is empty then in Edit mode reset the values of the current mode to their
                // * base state (0 and false), otherwise clear everything.
                if (calctext.length() == 0) {
                    // In edit mode only the active mode's state goes back to its base values.
                    // Outside edit mode an empty expression leads to a full clear.
                    if (edit_mode) {
                        if (fractions_mode) {
                            fra_equals = false;
                            fra_number = false;
                            fra_operators = false;
                            fraction_commas = 0;
                            fra_digits = 0;
                            fra_openbrackets = false;
                            fra_closedbrackets = false;
                            fra_open_brackets = 0;
                            fra_square_root = false;
                            fra_ans_made = false;
                            fra_final_expression = "";
                            fra_feet_made = false;
                            fra_inches_made = false;
                            fraction_made = false;
                        } else {
                            dec_equals = false;
                            dec_number = false;
                            decimal_point = false;
                            dec_operators = false;
                            dec_digits = 0;
                            dec_openbrackets = false;
                            dec_closedbrackets = false;
                            dec_open_brackets = 0;
                            dec_square_root = false;
                            dec_ans_made = false;
                            dec_final_expression = "";
                            dec_feet_made = false;
                            dec_inches_made = false;
                        }
                    } else {
                        doAllclear();
                    }
                }
            }
        }
    }
}
