/*
 * Static helpers that edit a StringBuilder holding a calculator expression written with marker
 * characters, plus one that reads a number back out of it. The builder methods append or insert
 * markers for the keys: digits and hex letters, a decimal point padded with 0 where needed,
 * operators wrapped in "~", percentages wrapped as "$Γ…%}:", and unknowns with an implied "~×~".
 * doReversesign toggles a "-" in front of the last operand, finding where that operand starts from
 * its closing bracket or trailing marker. doMemoryadd_subtract works on a copy of the text: it
 * strips trailing operators and markers, hands some trailing forms to Computations, and adds or
 * subtracts the last operand to a BigDecimal total. Every builder method changes the builder it is
 * given and returns that same builder, and the class keeps no state between calls.
 */
package com.lanrerel.android.calculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * There are no fields, so callers own both the expression builder and the running total and pass
 * them in on every call.
 */
public class ButtonInputs {

    /**
     * Values below 10 are appended as their decimal text. Values 10 to 15 become the letters A to
     * F, so 12 appends "C". A value of 16 or more matches no case, and the builder is returned
     * unchanged.
     */
    public static StringBuilder doNumber(StringBuilder scrollingInput, int buttonPressed) {
        if (buttonPressed < 10)
            scrollingInput.append(buttonPressed);
        else {
            switch (buttonPressed) {
                case 10:
                    scrollingInput.append("A");
                    break;
                case 11:
                    scrollingInput.append("B");
                    break;
                case 12:
                    scrollingInput.append("C");
                    break;
                case 13:
                    scrollingInput.append("D");
                    break;
                case 14:
                    scrollingInput.append("E");
                    break;
                case 15:
                    scrollingInput.append("F");
                    break;
            }
        }
        return scrollingInput;
    }

    public static StringBuilder doDecimalpoint(StringBuilder scrollingInput) {
        // A "0." is written when a number cannot precede the point: the input is empty; the last
        // character is "-", "~", "[" or ","; the next-to-last character is "$" (as after the
        // two-character "$Γ" marker from doPercentage); or the last character is "|" or "®" in
        // input longer than one character. For example, "5~+~" becomes "5~+~0." but "5" becomes
        // "5.".
        if (scrollingInput.length() == 0 || (scrollingInput.length() > 0 && (scrollingInput.substring(scrollingInput.length() - 1).equals("-")
                || scrollingInput.substring(scrollingInput.length() - 1).equals("~") || scrollingInput.substring(scrollingInput.length() - 1).equals("[")
                || scrollingInput.substring(scrollingInput.length() - 1).equals(",")))
                || (scrollingInput.length() > 1 && scrollingInput.substring(scrollingInput.length() - 2, scrollingInput.length() - 1).equals("$"))
                || (scrollingInput.length() > 1 && scrollingInput.substring(scrollingInput.length() - 1, scrollingInput.length()).equals("|"))
                || (scrollingInput.length() > 1 && scrollingInput.substring(scrollingInput.length() - 1, scrollingInput.length()).equals("®")))
            scrollingInput.append("0."); // make sure we have a 0 in front of decimal point
        else
            scrollingInput.append(".");
        return scrollingInput;
    }

    /**
     * Every path that does not return early puts "$Γ" where the last operand starts and then
     * appends "%}:", so "12~+~5" becomes "12~+~$Γ5%}:". Input ending in "]#" gets the marker in
     * front of its last "#[".
     */
    public static StringBuilder doPercentage(StringBuilder scrollingInput) {
        // Ten nested "%" before "}:" is the limit, and a further press returns the input
        // unchanged.
        if (scrollingInput.length() > 11 && scrollingInput.substring(scrollingInput.length() - 12).equals("%%%%%%%%%%}:")) {
            return scrollingInput;
        } else if (scrollingInput.length() > 1
                && scrollingInput.substring(scrollingInput.length() - 2).equals("}:")) {
            // An existing percentage is nested rather than wrapped again: "$Γ5%}:" becomes
            // "$Γ5%%}:". This branch returns before the final append, so no second "%}:" is added.
            scrollingInput.insert(scrollingInput.length() - 2, "%"); // nest the percentages
            return scrollingInput;
        } else  if (scrollingInput.length() > 1
                && scrollingInput.substring(scrollingInput.length() - 2).equals("]#"))
            scrollingInput.insert(scrollingInput.lastIndexOf("#["), "$Γ");
        else {
            int index;
            // The operand is a bracket group, so the marker must go before the "[" that matches
            // the final "]".
            if (scrollingInput.length() > 0
                    && scrollingInput.substring(scrollingInput.length() - 1).equals("]")) {
                int rightBrackets = 0;
                int totalIndex = 0;
                // Starting at length-2 skips the final "]". Each inner "]" raises the depth and
                // each "[" lowers it, so the loop stops at the first "[" found at depth zero. If
                // no such "[" exists, totalIndex stays 0 and the marker goes at the front.
                for (index = scrollingInput.length() -2; index >= 0; index--) {
                    if (scrollingInput.charAt(index) == ']') {
                        rightBrackets++;
                    }
                    if (scrollingInput.charAt(index) == '[' && rightBrackets > 0) {
                        rightBrackets--;
                    } else if (scrollingInput.charAt(index) == '[' && rightBrackets == 0) {
                        totalIndex = index;
                        break;
                    }
                }
                scrollingInput.insert(totalIndex, "$Γ");
            } else if (scrollingInput.toString().contains(("~")) && scrollingInput.substring(scrollingInput.lastIndexOf("~")).contains("Æ")) {
                // When the text after the last operator contains "Æ", the whole of that text is
                // treated as the operand, and the marker goes straight after the "~".
                int totalIndex = scrollingInput.lastIndexOf("~");
                scrollingInput.insert(totalIndex + 1, "$Γ");
            } else if (!scrollingInput.toString().contains(("~")) && scrollingInput.toString().contains("Æ")) {
                // Without any "~", the operand is the run of digits and the characters ". - + E _
                // | $ Æ" at the end. The scan stops on the first character outside that set.
                for (index = scrollingInput.length() - 1; index >= 0; index--) {
                    if (!Character.isDigit(scrollingInput.charAt(index)) && scrollingInput.charAt(index) != '.'
                            && scrollingInput.charAt(index) != '-' && scrollingInput.charAt(index) != '+'
                            && scrollingInput.charAt(index) != 'E' && scrollingInput.charAt(index) != '_' && scrollingInput.charAt(index) != '|'
                            && scrollingInput.charAt(index) != '$' && scrollingInput.charAt(index) != 'Æ')
                        break;
                }

                // Index -1 means the operand starts at the beginning; otherwise it starts after the
                // non-number character at index, even when that is the first character.
                if (index < 0) {
                    scrollingInput.insert(0, "$Γ");
                } else {
                    scrollingInput.insert(index + 1, "$Γ");
                }
            } else {
                // This general case uses a set of digits, ". - + E" and the Greek letters α to η.
                // For "12~+~5" the scan stops at the "~" at index 4, so the marker goes in at 5.
                for (index = scrollingInput.length() - 1; index >= 0; index--) {
                    if (!Character.isDigit(scrollingInput.charAt(index)) && scrollingInput.charAt(index) != '.'
                            && scrollingInput.charAt(index) != '-' && scrollingInput.charAt(index) != '+'
                            && scrollingInput.charAt(index) != 'E' && scrollingInput.charAt(index) != 'α'
                            && scrollingInput.charAt(index) != 'β' && scrollingInput.charAt(index) != 'γ'
                            && scrollingInput.charAt(index) != 'δ' && scrollingInput.charAt(index) != 'ε'
                            && scrollingInput.charAt(index) != 'ζ' && scrollingInput.charAt(index) != 'η')
                        break;
                }

                if (index < 0) {
                    scrollingInput.insert(0, "$Γ");
                } else {
                    scrollingInput.insert(index + 1, "$Γ");
                }
            }
        }
        // Reached by every branch except the two early returns, so each new percentage ends with
        // exactly one "%}:".
        scrollingInput.append("%}:");
        return scrollingInput;
    }

    /**
     * Reads the last operand from the displayed text and adds it to currentTotal when computations
     * is 1, or subtracts it for any other value. For example, "12~+~3." with a total of 10 is cut
     * to "3" and returns 13. "12~+~" drops the trailing operator, so it uses 12 and returns 22.
     * scale, roundingFlag and combinationsOn are only passed through to Computations.
     */
    public static BigDecimal doMemoryadd_subtract(StringBuilder scrollingInput, BigDecimal currentTotal,
                                                 int scale, int computations, String roundingFlag, boolean combinationsOn) {
        String tempHolder = scrollingInput.toString(); // temp holder is copy of scrolling input to modify
        BigDecimal tempTotal; // hold the resulting number from the add or subtract operation
        // precision of 308 digits for the add and subtract operations
        MathContext mathContext = new MathContext(308, RoundingMode.HALF_UP);
        // Any exception falls to the catch and returns currentTotal unchanged. This covers empty
        // input (charAt(-1)), a marker index that is missing, and leftover text that BigDecimal
        // cannot parse.
        try {
            // Each "←…→" segment is replaced by its text from two characters after its first "="
            // up to the "→". The "=" and the one character after it are dropped, so "1~+~←2~+~3=
            // 5→" becomes "1~+~5".
            while (tempHolder.contains("←")) {
                String startPart = tempHolder.substring(0, tempHolder.indexOf("←"));
                String answerPart = tempHolder.substring(tempHolder.indexOf("←"));
                String endPart = answerPart.substring(answerPart.indexOf("→") + 1);
                answerPart = answerPart.substring(answerPart.indexOf("=") + 2, answerPart.indexOf("→"));
                tempHolder = startPart + answerPart + endPart;
            }
            boolean isReverseSign = false;
            int charIndex;
            String operPart;
            // When the text does not end in a digit, "." or "E", trailing characters outside the
            // number set (digits, ".", A to E, §, ¶, ",", y, z) are cut off. The cut stops at the
            // first character inside the set.
            if (!Character.isDigit(tempHolder.charAt(tempHolder.length() - 1)) && !tempHolder.endsWith(".")
                    && !tempHolder.endsWith("E")) {
                // skip trailing non-number characters, noting any operator passed on the way
                for (charIndex = tempHolder.length() - 1; charIndex >= 0; charIndex--) {
                    if (!Character.isDigit(tempHolder.charAt(charIndex)) && tempHolder.charAt(charIndex) != '.'
                            && tempHolder.charAt(charIndex) != 'A' && tempHolder.charAt(charIndex) != 'B'
                            && tempHolder.charAt(charIndex) != 'C' && tempHolder.charAt(charIndex) != 'D'
                            && tempHolder.charAt(charIndex) != 'E' && tempHolder.charAt(charIndex) != '§'
                            && tempHolder.charAt(charIndex) != '¶' && tempHolder.charAt(charIndex) != ',' && tempHolder.charAt(charIndex) != 'y'
                            && tempHolder.charAt(charIndex) != 'z') {
                        // A "~" among the trimmed characters means an operator followed the
                        // operand. This flag enables the root-evaluation steps further down.
                        if (tempHolder.charAt(charIndex) == '~') {
                            isReverseSign = true;
                        }
                    } else
                        break;
                }
                // If every character was skipped, the index is clamped so that only the first
                // character remains.
                if (charIndex < 0)
                    charIndex = 0;
                tempHolder = tempHolder.substring(0, charIndex + 1);
            }
            // A trailing "," marks a form that starts at the last "$". That text is passed to
            // Computations, and the string it returns replaces the working text.
            if (tempHolder.endsWith(",")) {
                String endOper = tempHolder.substring(tempHolder.lastIndexOf("$"));
                tempHolder = Computations.doComputations(endOper, 1, scale, roundingFlag, combinationsOn);
            }
            // Keeps only the text between the last "_" and the last "§[".
            if (tempHolder.endsWith("§")) {
                tempHolder = tempHolder.substring(tempHolder.lastIndexOf("_") + 1, tempHolder.lastIndexOf("§["));
            }
            // Same as above, using the "¶[" marker.
            if (tempHolder.endsWith("¶")) {
                tempHolder = tempHolder.substring(tempHolder.lastIndexOf("_") + 1, tempHolder.lastIndexOf("¶["));
                // With "°" present, only the text before the first space is kept.
                if (tempHolder.contains("°"))
                    tempHolder = tempHolder.substring(0, tempHolder.indexOf(" "));  // slash rad or rrt radical symbol, combinations option
            }
            // A trailing A to D means the operand must be sent to doSquares_Cubes. The character
            // three from the end chooses how far back the operand goes: a "#" starts it at the
            // last "#[", a "]" starts a bracket search, and anything else starts it after the last
            // "~".
            if (tempHolder.endsWith("A") || tempHolder.endsWith("B") || tempHolder.endsWith("C") || tempHolder.endsWith("D")) {
                if (tempHolder.substring(tempHolder.length() - 3, tempHolder.length() - 2).equals("#")) {
                    charIndex = tempHolder.lastIndexOf("#[");
                    operPart = tempHolder.substring(charIndex);
                } else if (tempHolder.substring(tempHolder.length() - 3, tempHolder.length() - 2).equals("]")) {
                    int rightBrackets = 0;
                    // The scan starts at length-2, so the "]" at length-3 is itself counted and
                    // its own "[" only cancels it. The loop stops at the first "[" left unmatched.
                    // If there is none, charIndex ends at -1, is clamped to 0, and the whole text
                    // is used.
                    for (charIndex = tempHolder.length() - 2; charIndex >= 0; charIndex--) {
                        if (tempHolder.charAt(charIndex) == ']')
                            rightBrackets++;
                        if (tempHolder.charAt(charIndex) == '[' && rightBrackets > 0)
                            rightBrackets--;
                        else if (tempHolder.charAt(charIndex) == '[' && !(rightBrackets > 0))
                            break;
                    }
                    if (charIndex < 0)
                        charIndex = 0;
                    operPart = tempHolder.substring(charIndex);
                } else {
                    if (tempHolder.contains("~")) {
                        int sumIndex = tempHolder.lastIndexOf("~");
                        tempHolder = tempHolder.substring(sumIndex + 1);
                    }
                    operPart = tempHolder;
                }
                // The string returned by doSquares_Cubes replaces the working text, and the later
                // steps strip it down to a number.
                tempHolder = Computations.doSquares_Cubes(operPart, scale, roundingFlag, combinationsOn);
            }
            // Runs only if a "~" was trimmed earlier. If "$" is the last character, the substring
            // here throws and the catch returns currentTotal.
            if (tempHolder.contains("$") && isReverseSign && (tempHolder.substring(tempHolder.lastIndexOf("$") + 1, tempHolder.lastIndexOf("$") + 2).equals("a")
                    || tempHolder.substring(tempHolder.lastIndexOf("$") + 1, tempHolder.lastIndexOf("$") + 2).equals("b")
                    || tempHolder.substring(tempHolder.lastIndexOf("$") + 1, tempHolder.lastIndexOf("$") + 2).equals("c")
                    || tempHolder.substring(tempHolder.lastIndexOf("$") + 1, tempHolder.lastIndexOf("$") + 2).equals("d")
                    || tempHolder.substring(tempHolder.lastIndexOf("$") + 1, tempHolder.lastIndexOf("$") + 2).equals("e")
                    || tempHolder.substring(tempHolder.lastIndexOf("$") + 1, tempHolder.lastIndexOf("$") + 2).equals("f")
                    || tempHolder.substring(tempHolder.lastIndexOf("$") + 1, tempHolder.lastIndexOf("$") + 2).equals("g")
                    || tempHolder.substring(tempHolder.lastIndexOf("$") + 1, tempHolder.lastIndexOf("$") + 2).equals("h")
                    || tempHolder.substring(tempHolder.lastIndexOf("$") + 1, tempHolder.lastIndexOf("$") + 2).equals("i")
                    || tempHolder.substring(tempHolder.lastIndexOf("$") + 1, tempHolder.lastIndexOf("$") + 2).equals("j")
                    || tempHolder.substring(tempHolder.lastIndexOf("$") + 1, tempHolder.lastIndexOf("$") + 2).equals("k")
                    || tempHolder.substring(tempHolder.lastIndexOf("$") + 1, tempHolder.lastIndexOf("$") + 2).equals("l")
                    || tempHolder.substring(tempHolder.lastIndexOf("$") + 1, tempHolder.lastIndexOf("$") + 2).equals("m")
                    || tempHolder.substring(tempHolder.lastIndexOf("$") + 1, tempHolder.lastIndexOf("$") + 2).equals("n"))) // reverse sign + 2nd/nth root option
                tempHolder = Computations.doComputations(tempHolder.substring(tempHolder.lastIndexOf("$")), 1, scale, roundingFlag, combinationsOn);

								// This variant handles a letter a to n directly before the last
								// "$". Evaluation then starts two characters before that "$".
								if (tempHolder.length() > 2 && tempHolder.contains("$") && isReverseSign && (tempHolder.startsWith("a", tempHolder.lastIndexOf("$") - 1) || tempHolder.startsWith("b", tempHolder.lastIndexOf("$") - 1)
												|| tempHolder.startsWith("c", tempHolder.lastIndexOf("$") - 1) || tempHolder.startsWith("d", tempHolder.lastIndexOf("$") - 1)
												|| tempHolder.startsWith("e", tempHolder.lastIndexOf("$") - 1) || tempHolder.startsWith("f", tempHolder.lastIndexOf("$") - 1)
												|| tempHolder.startsWith("g", tempHolder.lastIndexOf("$") - 1) || tempHolder.startsWith("h", tempHolder.lastIndexOf("$") - 1)
												|| tempHolder.startsWith("i", tempHolder.lastIndexOf("$") - 1) || tempHolder.startsWith("j", tempHolder.lastIndexOf("$") - 1)
												|| tempHolder.startsWith("k", tempHolder.lastIndexOf("$") - 1) || tempHolder.startsWith("l", tempHolder.lastIndexOf("$") - 1)
												|| tempHolder.startsWith("m", tempHolder.lastIndexOf("$") - 1) || tempHolder.startsWith("n", tempHolder.lastIndexOf("$") - 1))) // reverse sign + 2nd/nth root option
								tempHolder = Computations.doComputations(tempHolder.substring(tempHolder.lastIndexOf("$") - 2), 1, scale, roundingFlag, combinationsOn);


            // Double.toString(Math.PI) gives "3.141592653589793", which BigDecimal parses exactly
            // as written.
            if (tempHolder.endsWith("y")) // pi
                tempHolder = Double.toString(Math.PI);
            if (tempHolder.endsWith("z")) // e
                tempHolder = Double.toString(Math.E);
            // "E" is removed before ".", so "5.E" ends up as "5".
            if (tempHolder.endsWith("E"))
                tempHolder = tempHolder.substring(0, tempHolder.length() - 1);
            if (tempHolder.endsWith("."))
                tempHolder = tempHolder.substring(0, tempHolder.length() - 1);
            // Keeps only the operand after the last operator.
            if (tempHolder.contains("~")) {
                int tildeIndex = tempHolder.lastIndexOf("~");
                tempHolder = tempHolder.substring(tildeIndex + 1);
            }
            // The "+2" skips "$" and the character after it, so "$Γ12" becomes "12". For
            // "12~+~$Γ5%}:", the earlier trim already left "12~+~$Γ5", so 5 is used.
            if (tempHolder.contains("$")) {
                if ((tempHolder.length() - tempHolder.lastIndexOf("$") == 1))
                    tempHolder = "0"; // default to zero if matches $ at the end
                else
                    tempHolder = tempHolder.substring(tempHolder.lastIndexOf("$") + 2); // get rid of Γ symbol
            }
            // The last "[", then "(", then "_" are stripped in that order, and the text after each
            // is kept. This leaves only the innermost trailing operand.
            if (tempHolder.contains("[")) {
                int bracketIndex = tempHolder.lastIndexOf("[");
                tempHolder = tempHolder.substring(bracketIndex + 1);
            }
            if (tempHolder.contains("(")) {
                int bracketIndex = tempHolder.lastIndexOf("(");
                tempHolder = tempHolder.substring(bracketIndex + 1);
            }
            if (tempHolder.contains("_")) {
                int splitIndex = tempHolder.lastIndexOf("_");
                tempHolder = tempHolder.substring(splitIndex + 1);
            }
            // Stripping can leave nothing, and an empty string would make BigDecimal throw, so
            // zero is added instead.
            if (tempHolder.equals("")) tempHolder = "0";
            // The MathContext keeps 308 significant digits with HALF_UP, so long operands are
            // rounded only beyond that length.
            if (computations == 1)
                tempTotal = currentTotal.add(new BigDecimal(tempHolder), mathContext);
            else
                tempTotal = currentTotal.subtract(new BigDecimal(tempHolder), mathContext);
            // stripTrailingZeros turns 2.50 into 2.5, and also turns 100 into 1E+2, so a caller
            // printing with toString() sees exponent form.
            return tempTotal.stripTrailingZeros();
        } catch (Exception e) {
            return currentTotal; // return original currenttotal if error occurs
        }
    }

    /**
     * Appends the operator wrapped in "~", so "12" with "+" becomes "12~+~".
     */
    public static StringBuilder doOperator(StringBuilder scrollingInput, String operToAdd) {
        // Because of the closing "~", a "-" operator never sits directly before the next operand's
        // digits. doReversesign's digit branch would otherwise take that "-" as a sign and delete
        // it: "12~-~5" becomes "12~-~-5" rather than "125".
        scrollingInput.append("~"); // add tilde in front
        scrollingInput.append(operToAdd);
        scrollingInput.append("~"); // add tilde even at end if it is minus sign
        return scrollingInput;
    }

    /**
     * Toggles a leading "-" on the last operand. Each branch checks for a "-" just before the
     * operand's start, removing it if found and inserting one otherwise, so two presses restore
     * the text. The first ending that matches wins, and input that matches none (such as empty
     * input) is returned unchanged.
     */
    public static StringBuilder doReversesign(StringBuilder scrollingInput) {
        // For "$y" and "$z" the sign goes before the "$", so "3~+~$y" becomes "3~+~-$y".
        if (scrollingInput.length() > 1 && scrollingInput.substring(scrollingInput.length() - 2).equals("$y")) {
            if (scrollingInput.length() > 2 && scrollingInput.substring(scrollingInput.length() - 3, scrollingInput.length() - 2).equals("-"))
                scrollingInput.delete(scrollingInput.lastIndexOf("$y") - 1, scrollingInput.lastIndexOf("$y"));
            else
                scrollingInput.insert(scrollingInput.lastIndexOf("$y"), "-");
        } else if (scrollingInput.length() > 1 && scrollingInput.substring(scrollingInput.length() - 2).equals("$z")) {
            if (scrollingInput.length() > 2 && scrollingInput.substring(scrollingInput.length() - 3, scrollingInput.length() - 2).equals("-"))
                scrollingInput.delete(scrollingInput.lastIndexOf("$z") - 1, scrollingInput.lastIndexOf("$z"));
            else
                scrollingInput.insert(scrollingInput.lastIndexOf("$z"), "-");
        } else if (scrollingInput.length() > 1 && scrollingInput.substring(scrollingInput.length() - 2).equals("]#")) {
            // The lastIndexOf > 0 test keeps the look-behind inside the string, so an opening "#["
            // at index 0 always gets a "-" inserted.
            if (scrollingInput.lastIndexOf("#[") > 0 && scrollingInput.substring(scrollingInput.lastIndexOf("#[") - 1,
                    scrollingInput.lastIndexOf("#[")).equals("-")) {
                // there is a - alreay there directly in front of bracket, so delete the -
                scrollingInput.delete(scrollingInput.lastIndexOf("#[") - 1, scrollingInput.lastIndexOf("#["));
            } else
                scrollingInput.insert(scrollingInput.lastIndexOf("#["), "-");
        } else if (scrollingInput.length() > 1 && scrollingInput.substring(scrollingInput.length() - 1).equals("]")) {
            // Same matching scan as doPercentage. totalIndex is 0 both when the match is at index
            // 0 and when no match exists, and either way a "-" is inserted at the front.
            int rightBrackets = 0;
            int totalIndex = 0;
            for (int index = scrollingInput.length() - 2; index >= 0; index--) {
                if (scrollingInput.charAt(index) == ']') {
                    rightBrackets++;
                }
                if (scrollingInput.charAt(index) == '[' && rightBrackets > 0) {
                    rightBrackets--;
                } else if (scrollingInput.charAt(index) == '[' && rightBrackets == 0) {
                    totalIndex = index; // track index of matching opening bracket
                    break;
                }
            }
            if (totalIndex > 0 && scrollingInput.substring(totalIndex - 1, totalIndex).equals("-"))
                scrollingInput.delete(totalIndex - 1, totalIndex);
            else
                scrollingInput.insert(totalIndex, "-"); // insert minus sign in front of opening bracket
        } else if (scrollingInput.length() > 1 && scrollingInput.substring(scrollingInput.length() - 2).equals(")@")) {
            // Mirrors the "]#" case for the "@(" … ")@" group.
            if (scrollingInput.lastIndexOf("@(") > 0 && scrollingInput.substring(scrollingInput.lastIndexOf("@(") - 1, scrollingInput.lastIndexOf("@(")).equals("-"))
                // there is a - already there directly in front of bracket, so delete the -
                scrollingInput.delete(scrollingInput.lastIndexOf("@(") - 1, scrollingInput.lastIndexOf("@("));
            else
                scrollingInput.insert(scrollingInput.lastIndexOf("@("), "-");
        } else if (scrollingInput.length() > 1 && scrollingInput.substring(scrollingInput.length() - 1).equals(")")) {
            // Matches parentheses the same way the bracket branch above matches square brackets.
            int rightBrackets = 0;
            int totalIndex = 0;
            for (int index = scrollingInput.length() - 2; index >= 0; index--) {
                if (scrollingInput.charAt(index) == ')') {
                    rightBrackets++;
                }
                if (scrollingInput.charAt(index) == '(' && rightBrackets > 0) {
                    rightBrackets--;
                } else if (scrollingInput.charAt(index) == '(' && rightBrackets == 0) {
                    totalIndex = index; // track index of matching opening bracket
                    break;
                }
            }
            if (totalIndex > 0 && scrollingInput.substring(totalIndex - 1, totalIndex).equals("-"))
                scrollingInput.delete(totalIndex - 1, totalIndex);
            else
                scrollingInput.insert(totalIndex, "-"); // insert minus sign in front of opening bracket
        } else if (scrollingInput.length() > 0 && scrollingInput.substring(scrollingInput.length() - 1).equals("x")) {
            // The trailing "x" is the last character, so the sign toggles directly before it.
            if (scrollingInput.lastIndexOf("x") > 0 && scrollingInput.substring(scrollingInput.lastIndexOf("x") - 1, scrollingInput.lastIndexOf("x")).equals("-"))
                // there is a - already there directly in front of x, so delete the -
                scrollingInput.delete(scrollingInput.lastIndexOf("x") - 1, scrollingInput.lastIndexOf("x"));
            else
                scrollingInput.insert(scrollingInput.lastIndexOf("x"), "-");
        } else if (scrollingInput.toString().contains(",") || scrollingInput.toString().contains("|")) {
            // This branch comes before the digit branch, so an operand that contains "," or "|" is
            // toggled as a whole even if it ends in a digit. For example, "1~+~2|3" becomes
            // "1~+~-2|3".
            String endStringOfOperator;
            // Only the operand after the last "~" and last "[" is rewritten. A "-" at its start
            // counts as a leading sign and is removed as its first character.
            if (scrollingInput.toString().contains("~")) {
                int lastTildeIndex = scrollingInput.lastIndexOf("~");
                endStringOfOperator = scrollingInput.substring(lastTildeIndex + 1);
            } else
                endStringOfOperator = scrollingInput.toString();
            if (endStringOfOperator.contains("["))
                endStringOfOperator = endStringOfOperator.substring(endStringOfOperator.lastIndexOf("[") + 1);
            // The operand is removed from the end and appended again with its sign flipped. An
            // empty operand, as in "1,~+~", simply gains "-".
            scrollingInput.delete(scrollingInput.length() - endStringOfOperator.length(), scrollingInput.length());
            if (endStringOfOperator.startsWith("-"))
                scrollingInput.append(endStringOfOperator.substring(1)); // take out the beginning minus sign
            else
                scrollingInput.append("-" + endStringOfOperator); // just insert minus sign in front
        } else if (scrollingInput.length() > 0 && Character.isDigit(scrollingInput.charAt(scrollingInput.length() - 1))) {
            int dashIndex = -1;
            boolean justBeforeIsDash = false;
            // Finds the first character left of the trailing digits, ignoring ".". If that
            // character is "-", it is deleted; otherwise a "-" goes after it. When all characters
            // are digits, dashIndex stays -1, the "-" goes at the front, and a "-" at position 0 is
            // removed directly.
            for (int index = scrollingInput.length() - 1; index >= 0; index--) {
                if (!Character.isDigit(scrollingInput.charAt(index)) && scrollingInput.charAt(index) != '.') {
                    dashIndex = index;
                    if (scrollingInput.charAt(index) == '-') {
                        justBeforeIsDash = true;
                    }
                    break;
                }
            }

            // For "12~+~5" the scan stops at the "~" at index 4, so "-" goes in at 5 and gives
            // "12~+~-5". A second press finds "-" at 5 and deletes it.
            if (justBeforeIsDash) {
                if (dashIndex == 0)
                    scrollingInput.delete(0, 1);
                else
                    scrollingInput.delete(dashIndex, dashIndex + 1);
            } else if (dashIndex < 0)
                scrollingInput.insert(0, "-");
            else
                scrollingInput.insert(dashIndex + 1, "-");
        }

        return scrollingInput;
    }

    /**
     * After a digit, "y" or "z", a "~×~" is appended first so that the value multiplies the
     * unknown: "3" with 'x' becomes "3~×~x". Empty input, or input ending in anything else, gets
     * only the character.
     */
    public static StringBuilder doUnknown(StringBuilder scrollingInput, char unknownToAdd) {
        if ((scrollingInput.length() > 0 && (Character.isDigit(scrollingInput.toString().charAt(scrollingInput.length() - 1))
                || scrollingInput.toString().charAt(scrollingInput.length() - 1) == 'y'
                || scrollingInput.toString().charAt(scrollingInput.length() - 1) == 'z'))) {
            scrollingInput.append("~×~");
        }
        scrollingInput.append(unknownToAdd);
        return scrollingInput;
    }
}
