package com.lanrerel.android.calculator;

public class ParseNumber {
    /**
     * These fields are static, so every call overwrites them and they keep the last call's values
     * afterwards. Two calls running at the same time would share them.
     */
    static String before = "";
    static String after = "";
    static String term1 = "";
    static String term2 = "";

    // Rewrites every "$q" root marker into superscript markup followed by the root sign,
    // taking the root index from before the marker and the operand from after it.
    private static String doRoots(String numberIn, int precision, boolean showResult, String whichTrig, boolean is_for_display) {
        String theSqrt;
        String numberInSqrt;
        String thePower;
        String numberInPower;
        String numberOut = "";
        String numberInInterim = numberIn;
        boolean foundstart = true;

        // Each pass rewrites only the leftmost "$q" in the working string, so nested or repeated
        // roots need further passes. The loop ends once no marker remains outside the generated
        // markup.
        while (numberInInterim.contains("$q")) {

            term1 = "<sup><small>";
            term2 = "</small></sup>\u221a";

            if (numberInInterim.contains("$q")) {
                before = numberInInterim.substring(0, numberInInterim.indexOf("$q"));
                theSqrt = "";
                // When the text before the marker ends in a digit or a variable letter, scan back
                // over the whole number (digits, '.', '-', '+', 'E', variables). That run becomes
                // the term before the root sign.
                if (before.length() > 0 && (Character.isDigit(before.charAt(before.length() - 1)) || before.charAt(before.length() - 1) == 'x'
                        || before.charAt(before.length() - 1) == 'ÿ' || before.charAt(before.length() - 1) == 'α' || before.charAt(before.length() - 1) == 'β'

                        || before.charAt(before.length() - 1) == 'γ' || before.charAt(before.length() - 1) == 'δ' || before.charAt(before.length() - 1) == 'ε'

                        || before.charAt(before.length() - 1) == 'ζ' || before.charAt(before.length() - 1) == 'η' || before.charAt(before.length() - 1) == 'ø'

                        || before.charAt(before.length() - 1) == 'ê' || before.charAt(before.length() - 1) == 'ë' || before.charAt(before.length() - 1) == 'à'

                        || before.charAt(before.length() - 1) == 'å')) {
                    foundstart = false;
                    // If the scan reaches the start without a stop character, the whole prefix is
                    // the term and before becomes empty.
                    for (int i = before.length() - 1; i >= 0; i--) {
                        if (!Character.isDigit(before.charAt(i)) && before.charAt(i) != '.' && before.charAt(i) != '-'

                                && before.charAt(i) != '+' && before.charAt(i) != 'E' && before.charAt(i) != 'x'

                                && before.charAt(i) != 'ÿ' && before.charAt(i) != 'α' && before.charAt(i) != 'β'

                                && before.charAt(i) != 'γ' && before.charAt(i) != 'δ' && before.charAt(i) != 'ε'

                                && before.charAt(i) != 'ζ' && before.charAt(i) != 'η' && before.charAt(i) != 'ø'

                                && before.charAt(i) != 'ê' && before.charAt(i) != 'ë' && before.charAt(i) != 'à'

                                && before.charAt(i) != 'å') {
                            foundstart = true;
                            theSqrt = before.substring(i + 1);
                            before = before.substring(0, i + 1);
                            break;
                        }
                    }
                    if (!foundstart) {
                        theSqrt = before;
                        before = "";
                    }

                } else if (before.length() > 0 && before.endsWith("#")) {
                    // This branch requires a "#[" somewhere before the trailing '#'. Otherwise
                    // lastIndexOf returns -1 and substring throws.
                    theSqrt = before.substring(before.lastIndexOf("#["));
                    before = before.substring(0, before.lastIndexOf("#["));
                } else if (before.length() > 0 && before.endsWith("]")) {
                    int numParen = 0;
                    int startparentheses = 0;
                    // Start just left of the closing ']' and count inner pairs so the matching '['
                    // is found. If none matches, index 0 is kept and the whole prefix is taken.
                    for (int i = before.length() - 2; i >= 0; i--) {
                        if (before.charAt(i) == ']') {
                            numParen++;
                        }
                        if (before.charAt(i) == '[' && numParen > 0) {
                            numParen--;
                        } else if (before.charAt(i) == '[' && numParen == 0) {
                            startparentheses = i;
                            break;
                        }
                    }
                    theSqrt = before.substring(startparentheses);
                    before = before.substring(0, startparentheses);
                } else if (before.length() > 0 && before.endsWith(")")) {
                    int numParen = 0;
                    int startparentheses = 0;
                    // Same matching as for brackets, but with round parentheses. For
                    // "2*(1+(3))$q4" the term is "(1+(3))".
                    for (int i = before.length() - 2; i >= 0; i--) {
                        if (before.charAt(i) == ')') {
                            numParen++;
                        }
                        if (before.charAt(i) == '(' && numParen > 0) {
                            numParen--;
                        } else if (before.charAt(i) == '(' && numParen == 0) {
                            startparentheses = i;
                            break;
                        }
                    }
                    theSqrt = before.substring(startparentheses);
                    before = before.substring(0, startparentheses);
                } else if (before.length() > 0 && (before.endsWith("y") || before.endsWith("z"))) {
                    // "$y" and "$z" are two characters long, or three with a leading minus. For
                    // "3-$y" the term is "-$y" and before becomes "3".
                    int numberChars = 2;
                    if (before.length() > 2 && before.charAt(before.length() - 3) == '-') {
                        numberChars = 3;
                    }
                    theSqrt = before.substring(before.length() - numberChars);
                    before = before.substring(0, before.length() - numberChars);
                } else {
                    theSqrt = "";
                }


                // A leading minus stays with the term before the marker. For "4-(x)$q9" the term
                // "(x)" becomes "-(x)" and before becomes "4".
                if (before.length() > 0 && before.endsWith("-")) {
                    String tempSqrt = before.substring(before.length() - 1);
                    before = before.substring(0, before.length() - 1);
                    theSqrt = tempSqrt + theSqrt;

                }

                // The operand search starts right after the two-character marker. An empty
                // remainder gives an empty operand.
                after = numberInInterim.substring(numberInInterim.indexOf("$q") + 2);
                numberInSqrt = "";
                if (after.equals("")) {
                    numberInSqrt = "";
                } else if (after.startsWith("@") || after.length() > 1 && after.startsWith("-@")) {
                    // An operand starting with "@" runs up to and including the first ")@".
                    // Without that pair it takes the rest of the string.
                    if (after.contains(")@")) {
                        numberInSqrt = after.substring(0, after.indexOf(")@") + 2);
                        after = after.substring(after.indexOf(")@") + 2);
                    } else {
                        numberInSqrt = after;
                        after = "";
                    }
                } else if (after.startsWith("(") || after.length() > 1 && after.startsWith("-(")) {
                    // Start after "(" or "-(" and count nested openings so the matching ')' ends
                    // the operand. An unmatched group takes everything that is left.
                    int startplace = 1;
                    if (!after.startsWith("(")) {//negative numbers
                        startplace++;
                    }
                    int numVariables = 0;
                    int endparentheses = 0;
                    boolean have_end_paren = false;
                    for (int i = startplace; i < after.length(); i++) {
                        if (after.charAt(i) == '(') {
                            numVariables++;

                        }
                        if (after.charAt(i) == ')' && numVariables > 0) {
                            numVariables--;
                        } else if (after.charAt(i) == ')' && numVariables == 0) {
                            endparentheses = i;
                            have_end_paren = true;
                            break;
                        }
                    }
                    if (have_end_paren) {
                        numberInSqrt = after.substring(0, endparentheses + 1);
                        after = after.substring(endparentheses + 1);
                    } else {
                        numberInSqrt = after;
                        after = "";
                    }
                } else if (after.startsWith("x") || after.startsWith("ÿ") || after.startsWith("α") || after.startsWith("β")

                        || after.startsWith("γ") || after.startsWith("δ") || after.startsWith("ε") || after.startsWith("ζ")

                        || after.startsWith("η") || after.startsWith("ø") || after.startsWith("ê") || after.startsWith("ë")

                        || after.startsWith("à") || after.startsWith("å")) {//variables
                    numberInSqrt = after.substring(0, 1);
                    after = after.substring(1);
                } else if ((after.length() > 1 && after.startsWith("-x")) || (after.length() > 1 && after.startsWith("-ÿ"))

                        || (after.length() > 1 && after.startsWith("-α")) || (after.length() > 1 && after.startsWith("-β"))

                        || (after.length() > 1 && after.startsWith("-γ")) || (after.length() > 1 && after.startsWith("-δ"))

                        || (after.length() > 1 && after.startsWith("-ε")) || (after.length() > 1 && after.startsWith("-ζ"))

                        || (after.length() > 1 && after.startsWith("-η")) || (after.length() > 1 && after.startsWith("-ø"))

                        || (after.length() > 1 && after.startsWith("-ê")) || (after.length() > 1 && after.startsWith("-ë"))

                        || (after.length() > 1 && after.startsWith("-à")) || (after.length() > 1 && after.startsWith("-å"))) {

                    // A negated variable is two characters long and a negated "$y" or "$z" is
                    // three. The three-character check comes first, so "-$y" is not split.
                    numberInSqrt = after.substring(0, 2);
                    after = after.substring(2);
                } else if ((after.length() > 2 && after.startsWith("-$y")) || (after.length() > 2 && after.startsWith("-$z"))) {
                    numberInSqrt = after.substring(0, 3);
                    after = after.substring(3);
                } else if ((after.length() > 1 && after.startsWith("$y")) || (after.length() > 1 && after.startsWith("$z"))) {
                    numberInSqrt = after.substring(0, 2);
                    after = after.substring(2);
                } else if (Character.isDigit(after.charAt(0)) || after.charAt(0) == '-') {// find the end of the number
                    foundstart = false;
                    int endunit = 0;
                    // The scan begins at index 1 so that a leading '-' or digit always belongs to
                    // the number. It stops before the last character, so a number running to the
                    // end takes the whole remainder.
                    for (int i = 1; i < after.length() - 1; i++) {
                        if (!(Character.isDigit(after.charAt(i)) || after.charAt(i) == '.' || after.charAt(i) == '-' || after.charAt(i) == '+' || after.charAt(i) == 'E')) {
                            foundstart = true;
                            endunit = i;
                            break;
                        }
                    }
                    if (foundstart) {

                        numberInSqrt = after.substring(0, endunit);
                        after = after.substring(endunit);
                    } else {
                        numberInSqrt = after;
                        after = "";
                    }
                } else {
                    numberInSqrt = "";
                }

                thePower = "";
                numberInPower = "";
                // Roots nested inside the operand are rewritten first, one marker per pass, until
                // the operand holds no "$q". Only the plain variable letters and ")" are
                // recognised before a nested marker, so the rule here is narrower than the outer
                // one.
                while (numberInSqrt.contains("$q") && numberInSqrt.contains("$q")) {//more roots to do

                    String preInPower = numberInSqrt.substring(0, numberInSqrt.indexOf("$q"));
                    if (preInPower.length() > 0 && (Character.isDigit(preInPower.charAt(preInPower.length() - 1))//numbers
                            || preInPower.charAt(preInPower.length() - 1) == 'x' || preInPower.charAt(preInPower.length() - 1) == 'ÿ' //variables
                            || preInPower.charAt(preInPower.length() - 1) == 'α' || preInPower.charAt(preInPower.length() - 1) == 'β'//greek characters
                            || preInPower.charAt(preInPower.length() - 1) == 'γ' || preInPower.charAt(preInPower.length() - 1) == 'δ' || preInPower.charAt(preInPower.length() - 1) == 'ε'

                            || preInPower.charAt(preInPower.length() - 1) == 'ζ' || preInPower.charAt(preInPower.length() - 1) == 'η')) {
                        foundstart = false;
                        for (int i = preInPower.length() - 1; i >= 0; i--) {
                            if (!Character.isDigit(preInPower.charAt(i)) && preInPower.charAt(i) != '.' && preInPower.charAt(i) != '-'

                                    && preInPower.charAt(i) != '+' && preInPower.charAt(i) != 'E' && preInPower.charAt(i) != 'x'

                                    && preInPower.charAt(i) != 'ÿ' && preInPower.charAt(i) != 'α' && preInPower.charAt(i) != 'β'

                                    && preInPower.charAt(i) != 'γ' && preInPower.charAt(i) != 'δ' && preInPower.charAt(i) != 'ε'

                                    && preInPower.charAt(i) != 'ζ' && preInPower.charAt(i) != 'η') {
                                foundstart = true;
                                thePower = preInPower.substring(i + 1);
                                preInPower = preInPower.substring(0, i + 1);
                                break;
                            }
                        }
                        if (!foundstart) {
                            thePower = preInPower;
                            preInPower = "";
                        }
                    } else if (preInPower.length() > 0 && preInPower.endsWith(")")) {
                        int numParen = 0;
                        int startparentheses = 0;
                        for (int i = preInPower.length() - 2; i >= 0; i--) {
                            if (preInPower.charAt(i) == ')') {
                                numParen++;
                            }
                            if (preInPower.charAt(i) == '(' && numParen > 0) {
                                numParen--;
                            } else if (preInPower.charAt(i) == '(' && numParen == 0) {
                                startparentheses = i;
                                break;
                            }
                        }
                        thePower = preInPower.substring(startparentheses);
                        preInPower = preInPower.substring(0, startparentheses);
                    }
                    // The inner operand is found by the same rules as the outer one: a
                    // parenthesised group, a single or negated variable, or a number.
                    String afterInPower = numberInSqrt.substring(numberInSqrt.indexOf("$q") + 2);
                    if (afterInPower.equals("")) {
                        numberInPower = "";
                    } else if (afterInPower.startsWith("(") || afterInPower.length() > 1 && afterInPower.startsWith("-(")) {
                        int startplace = 1;
                        // Skip past "-(" for negative groups so the opening parenthesis is not
                        // counted as nested.
                        if (afterInPower.startsWith("(")) {
                            startplace = 1;
                        } else {
                            startplace = 2;
                        }//negative numbers
                        int numParen = 0;
                        int endparentheses = 0;
                        boolean foundend = false;
                        for (int i = startplace; i < afterInPower.length(); i++) {
                            if (afterInPower.charAt(i) == '(') {
                                numParen++;

                            }
                            if (afterInPower.charAt(i) == ')' && numParen > 0) {
                                numParen--;
                            } else if (afterInPower.charAt(i) == ')' && numParen == 0) {
                                endparentheses = i;
                                foundend = true;
                                break;
                            }
                        }
                        if (foundend) {
                            numberInPower = afterInPower.substring(0, endparentheses + 1);
                            afterInPower = afterInPower.substring(endparentheses + 1);
                        } else {
                            numberInPower = afterInPower;
                            afterInPower = "";
                        }
                    } else if (afterInPower.startsWith("x") || afterInPower.startsWith("ÿ") || afterInPower.startsWith("α") || afterInPower.startsWith("β")

                            || afterInPower.startsWith("γ") || afterInPower.startsWith("δ") || afterInPower.startsWith("ε") || afterInPower.startsWith("ζ")

                            || afterInPower.startsWith("η")) {//variables
                        numberInPower = afterInPower.substring(0, 1);
                        afterInPower = afterInPower.substring(1);
                    } else if ((afterInPower.length() > 1 && afterInPower.startsWith("-x")) || (afterInPower.length() > 1 && afterInPower.startsWith("-ÿ"))

                            || (afterInPower.length() > 1 && afterInPower.startsWith("-α")) || (afterInPower.length() > 1 && afterInPower.startsWith("-β"))

                            || (afterInPower.length() > 1 && afterInPower.startsWith("-γ")) || (afterInPower.length() > 1 && afterInPower.startsWith("-δ"))

                            || (afterInPower.length() > 1 && afterInPower.startsWith("-ε")) || (afterInPower.length() > 1 && afterInPower.startsWith("-ζ"))

                            || (afterInPower.length() > 1 && afterInPower.startsWith("-η"))) {
                        numberInPower = afterInPower.substring(0, 2);
                        afterInPower = afterInPower.substring(2);
                    } else if (Character.isDigit(afterInPower.charAt(0)) || afterInPower.charAt(0) == '-') {// find the end of the number
                        foundstart = false;
                        int endunit = 0;
                        for (int i = 1; i < afterInPower.length() - 1; i++) {
                            if (!(Character.isDigit(afterInPower.charAt(i)) || afterInPower.charAt(i) == '.' || afterInPower.charAt(i) == '-' || afterInPower.charAt(i) == '+' || afterInPower.charAt(i) == 'E')) {
                                foundstart = true;
                                endunit = i;
                                break;
                            }
                        }
                        if (foundstart) {
                            numberInPower = afterInPower.substring(0, endunit);
                            afterInPower = afterInPower.substring(endunit);
                        } else {
                            numberInPower = afterInPower;
                            afterInPower = "";
                        }
                    }
                    // The inner operand takes the same "_" suffix treatment as the outer one,
                    // before deciding whether a computed value is shown.
                    if (afterInPower.length() > 0 && afterInPower.startsWith("_")) {

                        foundstart = false;
                        int endunit = 0;
                        for (int i = 1; i < afterInPower.length() - 1; i++) {
                            if (!(Character.isDigit(afterInPower.charAt(i)) || afterInPower.charAt(i) == '.' || afterInPower.charAt(i) == '-' || afterInPower.charAt(i) == '+' || afterInPower.charAt(i) == 'E')) {
                                foundstart = true;
                                endunit = i;
                                break;
                            }
                        }
                        if (foundstart) {
                            numberInPower = numberInPower + afterInPower.substring(0, endunit);
                            afterInPower = afterInPower.substring(endunit);
                        } else {
                            numberInPower = afterInPower;
                            afterInPower = "";
                        }
                    }
                    // Unlike the outer case, this computation is not inside a try, so an exception
                    // here leaves the method.
                    if (showResult && numberInPower.contains("_") && !numberInPower.contains("&frasl;")) {
                        numberInSqrt = preInPower + "£" + term1 + numberInPower + term2 + thePower + "~=~" + Computations.doComputations(thePower + "$q" + numberInPower, 1, precision, whichTrig, is_for_display) + "¥" + afterInPower;

                    } else {
                        numberInSqrt = preInPower + term1 + numberInPower + term2 + thePower + afterInPower;
                    }
                }


                // A "_" suffix is appended to the operand, running up to the first character that
                // cannot be part of a number. For "9_2+1" the operand grows by "_2" and after
                // keeps "+1".
                if (after.length() > 0 && after.startsWith("_")) {
                    foundstart = false;

                    int endunit = 0;
                    for (int i = 1; i < after.length(); i++) {
                        if (!(Character.isDigit(after.charAt(i)) || after.charAt(i) == '.' || after.charAt(i) == '-' || after.charAt(i) == '+' || after.charAt(i) == 'E')) {
                            foundstart = true;
                            endunit = i;
                            break;
                        }
                    }
                    if (foundstart) {

                        numberInSqrt = numberInSqrt + after.substring(0, endunit);
                        after = after.substring(endunit);
                    } else {
                        numberInSqrt = after;
                        after = "";
                    }
                }

                // With showResult, an operand containing "_" but no "&frasl;" is wrapped as "£
                // markup ~=~ value ¥", and the value is computed from the original "$q" form. If
                // that computation throws, plain markup without a value is used instead.
                if (showResult && numberInSqrt.contains("_") && !numberInSqrt.contains("&frasl;")) {
                    try {
                        numberInInterim = before + "£" + term1 + numberInSqrt + term2 + theSqrt + "~=~" + Computations.doComputations(theSqrt + "$q" + numberInSqrt, 1, precision, whichTrig, is_for_display) + "¥" + after;
                    } catch (Exception e) {
                        numberInInterim = before + term1 + numberInSqrt + term2 + theSqrt + after; //put the old values back in
                    }

                } else {
                    // The text taken from after the marker goes inside the superscript, and the
                    // text taken from before it follows the root sign. For "3$q8" that gives
                    // "<sup><small>8</small></sup>√3".
                    numberInInterim = before + term1 + numberInSqrt + term2 + theSqrt + after;
                }
            }
        }
        numberOut = numberInInterim;
        return numberOut;
    }
}
