package com.lanrerel.android.calculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("ConstantConditions")
public class ParseNumber {
    static	Pattern pattern;
    static	Matcher matcher;
    static	String before = "";					// All text found before found item
    static	String after = "";						// All text found after found item
    static	String previous = "";
    static  String regex = "";
    static boolean compile = false;
    static String term1 = "";



    private static String doPreChecks(String equation, int endNum, boolean displayBin, String equationCopy, boolean surr, boolean showFractions, boolean isPercentOperation) {
        String checkedMathEquation = equation;

        // TRIM
        MathContext mcTrim = new MathContext(308, RoundingMode.HALF_UP);

        // FRACTIONS & SUBSCRIPT & SUPERSCRIPT
        // SIMPLE PARSE
        while ((checkedMathEquation.contains("$"+(char)198)) && (checkedMathEquation.contains("$"+(char)198))) {
            regex = "([\\-|\\d]+)(\\$"+(char)198+")";
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(checkedMathEquation);
            while (matcher.find()) {
                String currentVal = matcher.group(1);
                Objects.requireNonNull(currentVal);
                // The captured group is digits, '-' and '|' only; it must hold at least two '|' or
                // the middle/end substrings throw or come out wrong. Example: "2|3|4" gives start
                // "2", middle "3", end "4".
                String termStart = currentVal.substring(0, currentVal.indexOf("|"));
                String termMiddle = currentVal.substring(currentVal.indexOf("|") + 1, currentVal.lastIndexOf("|"));
                String termEnd = currentVal.substring(currentVal.lastIndexOf("|") + 1);
                String newText;
                if (showFractions) {
                    // A whole part of "0" is dropped so only the fraction shows; "-0" keeps just
                    // the sign.
                    if (termStart.equals("0")) {
                        newText = "<temp><afrc>" + termMiddle + "/" + termEnd + "</afrc>";
                    } else if (termStart.equals("-0")) {
                        newText = "-<temp><afrc>" + termMiddle + "/" + termEnd + "</afrc>";
                    } else {
                        newText = termStart + "<afrc>" + termMiddle + "/" + termEnd + "</afrc>";
                    }
                } else {
                    if (termStart.equals("0")) {
                        newText = "<sup><small>" + termMiddle + "</small></sup><small>&frasl;</small><sub><small>" + termEnd + "</small></sub>";
                    } else if (termStart.equals("-0")) {
                        newText = "-<sup><small>" + termMiddle + "</small></sup><small>&frasl;</small><sub><small>" + termEnd + "</small></sub>";
                    } else {
                        newText = termStart + "<sup><small>" + termMiddle + "</small></sup><small>&frasl;</small><sub><small>" + termEnd + "</small></sub>";
                    }
                }
                String toBeReplacedText = matcher.group(0);
                Objects.requireNonNull(toBeReplacedText);

                // replace() swaps every occurrence of the matched text, so identical fractions
                // elsewhere are rewritten in the same pass.
                checkedMathEquation = checkedMathEquation.replace(toBeReplacedText, newText);
            }
        }

        // SUMMATION - AFTER SUBSCRIPTS & SUPERSCRIPTS
        while(checkedMathEquation.contains("$"+(char)931)) {    // LARGE SIGMA
            // Keeps everything up to and including the two-character closing marker; indexOf
            // returning -1 here would cut the string at index 1.
            before = checkedMathEquation.substring(0, checkedMathEquation.indexOf("]"+(char)182)+2);
            // When the closing marker ends the string, taking the substring after it would be
            // empty anyway; this branch just makes that explicit.
            if(checkedMathEquation.indexOf("]"+(char)182) == checkedMathEquation.length()-2) {
                after = "";
            } else {
                after = checkedMathEquation.substring(checkedMathEquation.indexOf("]"+(char)182)+2);
            }
            previous = before.substring(0, before.indexOf("$"+(char)931));

            // TAKE OUT RESULT AND JUST SUPPLY TERM
            String toSend;
            // With degree or minute signs present, the term is rebuilt from the part up to the
            // last '~' plus what follows "=" and one more character, dropping the shown result.
            if (before.contains("°") || before.contains("'")) {
                toSend = before.substring(before.indexOf(""+(char)182+"[")+1, before.indexOf("]"+(char)182)+1);
                before = toSend.substring(0, toSend.lastIndexOf("~")+1) + toSend.substring(toSend.lastIndexOf("=")+2);
            } else {
                toSend = before.substring(before.indexOf(""+(char)182+"[")+1, before.indexOf("]"+(char)182)+1);
                before = toSend;
            }

            // Reassembles the equation without the summation marker; the loop repeats until none
            // remain, so each pass must remove one marker or it never ends.
            checkedMathEquation = previous+before+after;
            // Reset so stale text cannot leak into the next pass or into other methods using these
            // shared fields.
            previous = "";
            before = "";
            after = "";
        }

        while(checkedMathEquation.contains("$"+(char)937)) {
            before = checkedMathEquation.substring(0, checkedMathEquation.indexOf((char)165+""+(char)167)+2);
            if(checkedMathEquation.indexOf((char)165+""+(char)167) == checkedMathEquation.length()-2) {
                after = "";
            } else {
                after = checkedMathEquation.substring(checkedMathEquation.indexOf((char)165+""+(char)167)+2);
            }
            previous = before.substring(0, before.indexOf("$"+(char)937));
            // Keeps only the text between the opening and closing markers, including the first
            // character of the closing pair.
            before = before.substring(before.indexOf((char)167+""+(char)163)+1, before.indexOf((char)165+""+(char)167)+1);

            checkedMathEquation = previous+before+after;
            before = "";
            after = "";
        }

        if(displayBin) {
            while(checkedMathEquation.contains("$\u0393")) {
                previous = checkedMathEquation.substring(0, checkedMathEquation.indexOf("$\u0393"));
                before = checkedMathEquation.substring(checkedMathEquation.indexOf("$\u0393"), checkedMathEquation.indexOf("}:")+2);
                after = checkedMathEquation.substring(checkedMathEquation.indexOf("}:")+2);

                // When the term is not preceded by a plain operand, or it is the leading term of a
                // SCI: expression, it is unwrapped without percentage handling.
                if (!(!previous.equals("") && (previous.length() <= 1 || !previous.endsWith("[")) && (!checkedMathEquation.contains("SCI:") || !checkedMathEquation.startsWith("$\u0393", 5)))) {
                    checkedMathEquation = previous + before.substring(2).replace("}:", "") + after;
                    continue;
                }
                // PERCENTAGES
                if (after.contains("~")) {
                    String currentNumber = before.substring(2, before.indexOf("}:"));
                    // Counts '%' signs; each extra one applies the percentage step again below.
                    int percentageNum = currentNumber.length() - currentNumber.replaceAll("%", "").length();
                    currentNumber = currentNumber.replaceAll("%", "");
                    boolean percentage = true;
                    if (currentNumber.contains("]#")) {
                        percentage = false;
                        String bracketNum = doBrackets(currentNumber, endNum, equationCopy, surr);
                        currentNumber = bracketNum;
                    } else if (currentNumber.endsWith("]")) {
                        percentage = false;
                        String bracketNum = doBrackets("#" + currentNumber + "#", endNum, equationCopy, surr);
                        currentNumber = bracketNum;
                    }
                    String operator = "";
                    boolean isBrackets = false;
                    boolean lastBracket = false;
                    int count = 0;
                    int count2 = 0;
                    int end = 0;
                    int startTemp = 0;
                    int start = 0;
                    // Scans backwards over '~'-separated tokens: the first '~' ends the operator,
                    // the second starts it, the third starts the left operand. A "]#" or "]" stops
                    // the scan and switches the operand to a bracket group.
                    for (int i = previous.length() - 1; i >= 0; i--) {
                        if (previous.charAt(i) == '~' && !isBrackets) {
                            count++;
                            if (count == 1) {
                                end = i;
                            }
                            if (count == 2) {
                                startTemp = i;
                            } else if (count == 3) {
                                start = i;
                                break;
                            }
                        }
                        if (previous.charAt(i) == '#' && (i > 0 && previous.charAt(i - 1) == ']')) {
                            isBrackets = true;
                            break;
                        } else if (previous.charAt(i) == ']') {
                            lastBracket = true;
                            break;
                        }
                    }
                    // Assumes at least two '~' were found; otherwise startTemp and end stay 0 and
                    // the operator is empty.
                    operator = previous.substring(startTemp+1, end);
                    if(after.startsWith("~")) {
                        String afterTilde = after.substring(1);
                        String checkAfter = afterTilde.substring(afterTilde.indexOf("~"));
                        // A percentage followed by another such term, by "=", or by ÷, ∕, / or ×
                        // after plus or minus is left as a plain number, not a percentage.
                        if (checkAfter.length() > 2 && checkAfter.startsWith("$\u0393", checkAfter.indexOf("~")+1)) {
                            percentage = false;
                        } else if(afterTilde.startsWith("=")) {
                            percentage = false;
                        } else if((operator.equals("plus") || operator.equals("minus") || isPercentOperation)
                                && (afterTilde.startsWith("÷")
                                || afterTilde.startsWith((char)8725+"")
                                || afterTilde.startsWith("/")
                                || afterTilde.startsWith("×"))) {
                            percentage = false;
                        }
                    }

                    String number;
                    if(!isBrackets) {
                        if(!lastBracket) {
                            int numberStart = 0;
                            if(count == 3) {
                                numberStart = start+1;
                            }
                            number = previous.substring(numberStart, startTemp);
                        } else {
                            count2 = 0;
                            int start3 = 0;
                            // Walks left from just before the operator to find the '[' that
                            // matches the trailing ']', counting nested pairs.
                            for (int i = previous.substring(0, startTemp).length()-2; i >= 0; i--) {
                                if (previous.charAt(i) == ']') {
                                    count2++;
                                }
                                if (previous.charAt(i) == '[' && count2 > 0) {
                                    count2--;
                                } else if (previous.charAt(i) == '[' && count2 == 0) {
                                    start3 = i;
                                    break;
                                }
                            }

                            String bracketNumber = ""+previous.substring(start3, startTemp);
                            number = doBrackets("#"+bracketNumber+"#", endNum, equationCopy, surr);
                            start = start3;
                            percentage = false;
                        }
                    } else {
                        number = doBrackets(previous.substring(previous.lastIndexOf("#["), previous.lastIndexOf("]#") + 2), endNum, equationCopy, surr);
                        percentage = false;
                    }
                    StringBuilder realNumberBuilder = new StringBuilder();
                    for (int i = 0; i < number.length(); i++) {
                        // Only characters of a plain decimal number survive; any other character
                        // turns off percentage evaluation so the term passes through unchanged.
                        if (Character.isDigit(number.charAt(i))
                                || (number.charAt(i) == '.')
                                || (number.charAt(i) == '-')
                                || (number.charAt(i) == '+')
                                || number.charAt(i) == 'E') {
                            realNumberBuilder.append(number.charAt(i));
                        } else {
                            percentage = false;
                        }
                    }
                    String realNumber = realNumberBuilder.toString();
                    if (percentage) {
                        BigDecimal percentageRes;
                        // For plus and minus the percentage is of the left operand: 200 plus 10%
                        // gives 200×10/100 = 20, then 200+20 = 220. Each extra '%' multiplies by
                        // the operand and divides by 100 again.
                        if (operator.equals("plus") || operator.equals("minus") || isPercentOperation) {
                            percentageRes = (new BigDecimal(realNumber).multiply(new BigDecimal(currentNumber)).divide(new BigDecimal("100"), mcTrim));
                            for (int i = 1; i < percentageNum; i++) {
                                percentageRes = percentageRes.multiply(new BigDecimal(realNumber)).divide(new BigDecimal("100"), mcTrim);
                            }
                        } else {
                            // For ×, ÷ and / the percentage is just the value over 100: 50 × 10%
                            // uses 0.1, giving 5.
                            percentageRes = (new BigDecimal(currentNumber).divide(new BigDecimal("100"), mcTrim));
                            for (int i = 1; i < percentageNum; i++) {
                                percentageRes = percentageRes.divide(new BigDecimal("100"), mcTrim);
                            }
                        }
                        currentNumber = percentageRes.toString();
                        String answer = "";
                        // Any other operator leaves the answer empty.
                        switch (operator) {
                            case "plus":
                                BigDecimal plusRes = (new BigDecimal(realNumber).add(new BigDecimal(currentNumber)));
                                answer = plusRes.toString();
                                break;
                            case "minus":
                                BigDecimal minusRes = (new BigDecimal(realNumber).subtract(new BigDecimal(currentNumber)));
                                answer = minusRes.toString();
                                break;
                            case "×":
                                BigDecimal mulRes = (new BigDecimal(realNumber).multiply(new BigDecimal(currentNumber)));
                                answer = mulRes.toString();
                                break;
                            case "÷":
                                // Division uses 308-digit HALF_UP rounding so non-terminating
                                // quotients such as 1/3 do not throw; a zero divisor still throws
                                // ArithmeticException.
                                BigDecimal divRes = (new BigDecimal(realNumber).divide(new BigDecimal(currentNumber), mcTrim));
                                answer = divRes.toString();
                                break;
                            case "/":
                                BigDecimal divSolidRes = (new BigDecimal(realNumber).divide(new BigDecimal(currentNumber), mcTrim));
                                answer = divSolidRes.toString();
                                break;
                        }


                        before = before.substring(2).replace("}:", "");
                        if (start == 0) {
                            previous = "";
                        } else {

                            // Keeps the text through the '~' that began the left operand so the
                            // operand itself is not duplicated.
                            previous = previous.substring(0, start + 1);
                        }

                        // Emits the operand, operator, percentage term and "~=~" answer between
                        // the two block markers used elsewhere for computed sub-results.
                        checkedMathEquation = previous + (char) 163 + realNumber + " " + operator + " " + before + "~=~" + answer + (char) 165 + after;
                    } else {
                        before = before.substring(2).replace("}:", "");
                        checkedMathEquation = previous + before + after;
                    }
                } else {
                    before = before.substring(2).replace("}:", "");
                    checkedMathEquation = previous + before + after;
                }
            }
        } else {

            while(checkedMathEquation.contains("$\u0393")) {
                previous = checkedMathEquation.substring(0, checkedMathEquation.indexOf("$\u0393"));
                // Without binary display the marker and closing "}:" are simply stripped, leaving
                // the inner text.
                before = checkedMathEquation.substring(checkedMathEquation.indexOf("$\u0393")+2, checkedMathEquation.indexOf("}:"));
                after = checkedMathEquation.substring(checkedMathEquation.indexOf("}:")+2);

                checkedMathEquation = previous+before+after;
            }
        }
        return checkedMathEquation;
    }


    /**
     * Replaces each "$t" random marker with "RANDOM", pulling in the adjoining operand on each
     * side: a number, a "#[...]#" group or a bracketed group.
     */
    private static String doRandom(String equation, int endNum, boolean displayBin, String equationCopy, boolean surr) {
        String checkedMathEquation = equation;

        String termStart = "";
        String termEnd = "";
        while(checkedMathEquation.contains("$t")) {
            // RANDOM
            term1 = "RANDOM";
            // Unreachable while the loop condition holds; the loop exits on its own.
            if(!checkedMathEquation.contains("$t")) {
                break;
            }
            before = checkedMathEquation.substring(0, checkedMathEquation.indexOf("$t"));
            boolean isSetNumberCheck = false;
            boolean isSetNumberCheck2 = false;
            // before must be non-empty here; a "$t" at position 0 makes charAt(-1) throw.
            if(Character.isDigit(before.charAt(before.length()-1))) {
                for (int i = before.length() - 1; i >= 0; i--) {
                    if (!Character.isDigit(before.charAt(i))
                            && (before.charAt(i) != '.')
                            && (before.charAt(i) != '-')
                            && (before.charAt(i) != '+')
                            && before.charAt(i) != 'E') {
                        isSetNumberCheck2 = true;
                        termStart = before.substring(i + 1);
                        before = before.substring(0, i + 1);
                        break;
                    }
                }
                if(!isSetNumberCheck2) {
                    termStart = before;
                    before = "";
                }
            } else if(before.endsWith("#")) {
                termStart = before.substring(before.lastIndexOf("#["));
                before = before.substring(0, before.lastIndexOf("#["));
            } else if(before.endsWith("]")) {
                int count = 0;
                int start = 0;
                // Starts at length-2 to skip the trailing ']' itself, then finds its matching '[';
                // with no match start stays 0 and the whole prefix becomes the term.
                for (int i = before.length()-2; i >= 0; i--) {
                    if (before.charAt(i) == ']') {
                        count++;
                    }
                    if (before.charAt(i) == '[' && count > 0) {
                        count--;
                    } else if (before.charAt(i) == '[' && count == 0) {
                        start = i;
                        break;
                    }
                }

                termStart = before.substring(start);
                before = before.substring(0, start);
            } else {
                termStart = "";
            }

            after = checkedMathEquation.substring(checkedMathEquation.indexOf("$t")+2);
            if(!after.equals("")) {
                if(!Character.isDigit(after.charAt(0))) {
                    if(after.startsWith("#")) {
                        if(after.contains("]#")) {
                            termEnd = after.substring(0, after.indexOf("]#")+2);
                            after = after.substring(after.indexOf("]#")+2);
                        } else {
                            termEnd = after;
                            after = "";
                        }
                    } else if(after.startsWith("[")) {
                        int count = 0;
                        boolean brackets = false;
                        int brackEnd = 0;
                        for (int i = 1; i < after.length(); i++) {
                            if (after.charAt(i) == '[') {
                                count++;
                            }
                            if (after.charAt(i) == ']' && count > 0) {
                                count--;
                            } else if (after.charAt(i) == ']' && count == 0) {
                                brackEnd = i;
                                brackets = true;
                                break;
                            }
                        }
                        if(brackets) {
                            termEnd = after.substring(0, brackEnd+1);
                            after = after.substring(brackEnd+1);
                        } else {
                            termEnd = after;
                            after = "";
                        }
                    } else {
                        termEnd = "";
                    }
                } else {
                    // The scan stops at length-2, so a number running to the end of the string, or
                    // ending one character early, is taken whole by the fallback below.
                    for (int i = 1; i < after.length()-1; i++) {
                        if (!Character.isDigit(after.charAt(i))
                                && (after.charAt(i) != '.')
                                && (after.charAt(i) != '-')
                                && (after.charAt(i) != '+')
                                && after.charAt(i) != 'E') {
                            isSetNumberCheck = true;
                            termEnd = after.substring(0, i);
                            after = after.substring(i);
                            break;
                        }
                    }
                    if(!isSetNumberCheck) {

                        termEnd = after;
                        after = "";
                    }
                }
            } else {
                termEnd = "";
            }

            // A number after an underscore belongs to the end term
            if (!after.equals("") && after.startsWith("_")) {
                isSetNumberCheck = false;
                for (int i = 1; i < after.length(); i++) {
                    if (!Character.isDigit(after.charAt(i))
                            && (after.charAt(i) != '.')
                            && (after.charAt(i) != '-')
                            && (after.charAt(i) != '+')
                            && after.charAt(i) != 'E') {
                        isSetNumberCheck = true;
                        termEnd = termEnd + after.substring(0, i);
                        after = after.substring(i);
                        break;
                    }
                }

                if (!isSetNumberCheck) {
                    termEnd = termEnd + after;
                    after = "";
                }
            }
            if(displayBin) {
                // In binary display, only a term with an underscore and no fraction gets its
                // computed value attached in a result block.
                if(termEnd.contains("_") && !termEnd.contains("&frasl;")) {
                    checkedMathEquation = before + (char) 163 + termStart + term1 + termEnd +
                            "~=~" + Computations.doComputations(termStart + "$t" + termEnd, 1, endNum, equationCopy, surr) + (char) 165 + after;
                } else {
                    checkedMathEquation = before + termStart + term1 + termEnd + after;
                }
            } else {
                checkedMathEquation = before + termStart + term1 + termEnd + after;
            }
        }
        return checkedMathEquation;
    }

    /**
     * Converts exponents of multiples of three from -15 to 15 into SI prefix letters; (char)181 is
     * the micro sign. The lookahead stops "E3" matching inside "E30". Longer patterns come first
     * so "E-15" is not read as "E-1" followed by other text.
     */
    public static String doReplaceWithSymbols(String toBeFormatted) {
        return toBeFormatted
                .replaceAll("E-15(?!\\d)","f")
                .replaceAll("E-12(?!\\d)","p")
                .replaceAll("E-9(?!\\d)","n")
                .replaceAll("E-6(?!\\d)",""+(char)181)
                .replaceAll("E-3(?!\\d)","m")
                .replaceAll("E3(?!\\d)","k")
                .replaceAll("E6(?!\\d)","M")
                .replaceAll("E9(?!\\d)","G")
                .replaceAll("E12(?!\\d)","T")
                .replaceAll("E15(?!\\d)","P");
    }

}
