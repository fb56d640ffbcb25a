/*
 * Turns a calculator result into a string of words for speech output. doOutputSound takes the
 * displayed output and follows one of three paths. With usePrevious it joins the output to the
 * previous expression. Otherwise, in fraction mode it turns comma triples into fraction markup,
 * and in number mode it rewrites mixed fractions and each "$q" root into a superscript index, "√"
 * and radicand. The text then goes to ParseFraction or ParseNumber, after which tags, function
 * names, roots, powers, brackets and operators are swapped for words from the string resources of
 * the Activity kept by the constructor. doFormatfraction, doUnderscore and findComma are helpers
 * it calls, and doUnderscore also rewrites the caller's StringBuilder in place.
 */
package com.lanrerel.android.calculator;

import android.app.Activity;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts scientific calculator output into text that can be read aloud.
 */

public class SciOutputSound {
    /**
     * Source of every spoken word: doOutputSound fetches each replacement word through getString
     * on this Activity. Only the constructor sets it, and it stays null when the constructor was
     * given a Context that is not an Activity.
     */
    public Activity activity;

    /**
     * Keeps the context only when it is an Activity; any other Context leaves the activity field
     * unset.
     */
    public SciOutputSound (Context parent){
        if (parent instanceof Activity){
            activity = (Activity) parent;
        }
    }


    /**
     * doFormatfraction() - Prepares string for superscripts and subscripts.
     * Takes a String and returns a String
    */
    public String doFormatfraction(String input) {
        // Input is read as comma-separated whole, numerator and denominator; text with no comma is
        // returned untouched by the else branch. Example: "2,1,3" splits into three parts and
        // reaches the last case, giving "2 " followed by 1 in small superscript, a small fraction
        // slash and 3 in small subscript.
        if (input.contains(",")) {
            String temp;
            String[] result = input.split(",");
            // A two-part value is not handled as a fraction triple and is returned exactly as it
            // came in, commas included.
            if (result.length == 2) {
                temp = input;
            } else {
                // The cases are tried in this order, so a zero numerator wins over later rules.
                // "0,0,7" gives "0", "0,4,4" gives "1" because the numerator equals the
                // denominator and there is no whole part, and "5,0,7" reaches the later
                // zero-numerator check and gives just "5".
                if (result[0].equals("0") && result[1].equals("0")) {
                    temp = "0";
                } else if (result[0].equals("0") && result[1].equals(result[2])) {
                    temp = "1";
                } else if (result[0].equals("0")) {
                    temp = "<sup><small>" + result[1] + "</small></sup>" + "<small>&frasl;</small>" +
                            "<sub><small>" + result[2] + "</small></sub>";
                } else if (result[0].equals("-0")) {
                    // A "-0" whole part marks a negative proper fraction: the sign is kept and the
                    // zero is dropped, so "-0,1,2" yields "-" followed by the 1 over 2 markup.
                    temp = "-" + "<sup><small>" + result[1] + "</small></sup>" + "<small>&frasl;</small>"+
                            "<sub><small>" + result[2] + "</small></sub>";
                } else if (result[1].equals("0")) {
                    temp = result[0];
                } else {
                    // General mixed fraction: the whole part, one space, then the same
                    // superscript, slash and subscript markup as the proper-fraction cases.
                    temp = result[0] + " " + "<sup><small>" + result[1] + "</small></sup>" + "<small>&frasl;</small>"+
                            "<sub><small>" + result[2] + "</small></sub>";

                }
            }
            return temp;
        } else {
            return input;
        }
    }




    /**
     * doOutputSound() - Process the output to be sent to be read aloud.
     * */
    public String doOutputSound(StringBuilder output, String expression, boolean isInDegrees,
                                String numberFormat, int fracPrecision, int sciPrecision,
                                int miscPrecision, boolean groupDigits, boolean cfgFormatFloats,
                                String floatSep, boolean perfectFrac, int maxUseMem,
                                boolean usePrevious, boolean isInFraction, String dotMultReplace) {

        String temp1;
        // The result stays the empty string when output is empty, so nothing is spoken and no
        // resource is read.
        String result = "";


        if (output.length() > 0) {
            // With usePrevious, the output and the previous expression are joined by a "‖"
            // separator and parsed as one string. doUnderscore first strips underscore suffixes,
            // and this also changes the StringBuilder the caller passed in.
            if (usePrevious) {
                doUnderscore(output);
                if (isInFraction) {
                    temp1 = ParseFraction.doParseFraction(output.toString()
                            + "‖" + expression, isInDegrees);
                } else {
                    // Number mode sends the same joined string through ParseNumber with every
                    // formatting option passed along unchanged.
                    temp1 = ParseNumber.doParseNumber(output.toString() + "‖"
                            + expression, numberFormat, fracPrecision, sciPrecision, miscPrecision,
                            groupDigits, isInDegrees, cfgFormatFloats, floatSep,
                            perfectFrac, maxUseMem);
                }
                // Any "‖" left after parsing is read out as the word from R.string.none. The
                // character has no regex meaning, so replaceAll matches it literally.
                temp1 = temp1.replaceAll("‖", activity.getString(R.string.none));

            } else {

                // Fractions - Format comma separated values and add white space.

                if (isInFraction) {
                    // Only fraction text that holds commas goes through the triple formatting
                    // below. Other fraction-mode text goes straight to ParseFraction in the else
                    // branch.
                    if (output.toString().contains(",")) {
                        temp1 = output.toString();

                        // Each match is a maximal run of digits and commas, for example "1,2,3"
                        // inside "1,2,3~+4". The matcher keeps scanning the string as it was at
                        // this point, while temp1 is rebuilt by the replacements inside the loop.
                        Pattern pattern1 = Pattern.compile("[\\d,]+");
                        Matcher matcher1 = pattern1.matcher(temp1);

                        while (matcher1.find()) {
                            // When the text holds no "=", a run is formatted only if it has
                            // exactly two commas and is followed directly by "~", ")" or "]". Any
                            // other run turns every comma in temp1 into "|" and skips formatting
                            // for that run. When "=" is present, every run is formatted, and runs
                            // without commas come back unchanged from doFormatfraction.
                            if (!temp1.contains("=")) {
                                if (findComma(matcher1.group(0)) == 2 && temp1.length()
                                        > matcher1.end() && (temp1.startsWith("~", matcher1.end())
                                        || temp1.startsWith(")", matcher1.end()) || temp1.startsWith("]",
                                        matcher1.end()))) {
                                    // A complete fraction: formatted below.
                                } else {
                                    temp1 = temp1.replace(",", "|");
                                    continue;
                                }
                            }

                            // String.replace swaps every occurrence of the run's text, so
                            // identical triples elsewhere in the string are formatted in the same
                            // step.
                            temp1 = temp1.replace(matcher1.group(0),
                                    doFormatfraction(matcher1.group(0)));

                        }

                        // The marked-up text, including any "|" substitutes, is handed to
                        // ParseFraction together with the angle mode.
                        temp1 = ParseFraction.doParseFraction(temp1, isInDegrees);

                    } else {
                        temp1 = ParseFraction.doParseFraction(output.toString(), isInDegrees);
                    }

                } else {
                    String unprocessedTemp;
                    // unprocessedTemp is rewritten step by step below. output itself is only read,
                    // so the later tests on output still see the original "$" markers.
                    unprocessedTemp = output.toString();

                    // Find and format mixed fractions
                    if (output.toString().contains("$Æ")
                            || output.toString().contains("$q")) {

                        if (output.toString().contains("$Æ")) {

                            // Mixed fractions arrive as whole|numerator|denominator followed by
                            // "$Æ". The pattern's character class holds '-', '|' and digits, so
                            // group 1 is the full triple, such as "-0|1|2". Each replacement of
                            // group 0 removes that "$Æ", and the outer loop repeats until no "$Æ"
                            // is left.
                            while (unprocessedTemp.contains("$Æ")
                                    && unprocessedTemp.contains("$Æ")) {
                                Pattern pattern0 = Pattern
                                        .compile("([\\-|\\d]+)(\\$Æ)");
                                Matcher matcher0 = pattern0
                                        .matcher(unprocessedTemp);

                                while (matcher0.find()) {

                                    String temp0 = matcher0.group(1);
                                    assert temp0 != null;
                                    // The first "|" ends the whole part and the last "|" starts
                                    // the denominator, so everything between them becomes the
                                    // numerator.
                                    String whole = temp0.substring(0, temp0.indexOf("|"));
                                    String numerator = temp0.substring(
                                            temp0.indexOf("|") + 1, temp0.lastIndexOf("|"));
                                    String denominator = temp0
                                            .substring(temp0.lastIndexOf("|") + 1);
                                    switch (whole) {
                                        case "0": // Replace 0x/y with x/y.
                                            whole = "";
                                            break;
                                        case "-0": // Replace -0x/y with -x/y.
                                            whole = "-";
                                            break;
                                        default:
                                            // The separator keeps the whole part from merging with
                                            // the numerator: "2" and "1&frasl;3" would otherwise
                                            // read as "21&frasl;3".
                                            whole = whole + ", ";
                                            break;
                                    }

                                    // Examples: "2|1|3$Æ" becomes "2, 1&frasl;3", "0|3|4$Æ"
                                    // becomes "3&frasl;4" and "-0|1|2$Æ" becomes "-1&frasl;2".
                                    temp0 = whole + numerator + "&frasl;" + denominator;
                                    // replace rewrites every copy of this exact match text, so
                                    // repeated identical mixed fractions are all converted in one
                                    // step.
                                    unprocessedTemp = unprocessedTemp.replace(matcher0.group(0),
                                            temp0);
                                }
                            }
                        }

                        // Superscript the root index of the n-th root
                        if (output.toString().contains("$q")) {

                            // Each pass takes the first "$q" and finds two operands. The one
                            // written before it (unprocessedTemp1) goes under the root sign, and
                            // the one after it (temp3) becomes the superscript index.
                            // unprocessedTemp is then rebuilt without that "$q", and the loop ends
                            // once none remains. Example: "2×27$q3" becomes "2×<sup>3</sup>√27".
                            while (unprocessedTemp.contains("$q")
                                    && unprocessedTemp.contains("$q")) {

                                // temp2 starts as everything before the first "$q". The cases
                                // below cut its tail off into unprocessedTemp1, and what is left
                                // of temp2 is kept as leading text. A prefix matching no case
                                // leaves the radicand empty.
                                String temp2 =
                                        unprocessedTemp.substring(0, unprocessedTemp.indexOf("$q"));
                                String temp3;
                                String temp4;
                                int indexFound0;
                                int index0;
                                // Radicand in front of the root operator
                                String unprocessedTemp1 = "";


                                // A number or letter before the root: the backward scan keeps
                                // digits, '.', 'E', signs, x and the letters α to η, so an
                                // exponent such as "1.5E-3" stays in one piece. For "5×1.5E-3" the
                                // scan stops at '×', giving radicand "1.5E-3" and leading text
                                // "5×". Because '+' and '-' are kept too, "4+9" before "$q" is
                                // taken whole.
                                if (Character.isDigit(temp2.charAt(temp2.length() - 1))
                                        || temp2.charAt(temp2.length() - 1) == 'x'
                                        || temp2.charAt(temp2.length() - 1) == 'α'
                                        || temp2.charAt(temp2.length() - 1) == 'β'
                                        || temp2.charAt(temp2.length() - 1) == 'γ'
                                        || temp2.charAt(temp2.length() - 1) == 'δ'
                                        || temp2.charAt(temp2.length() - 1) == 'ε'
                                        || temp2.charAt(temp2.length() - 1) == 'ζ'
                                        || temp2.charAt(temp2.length() - 1) == 'η') {
                                    indexFound0 = 0;
                                    for (index0 = temp2.length() - 1; index0 >= 0; index0--) {
                                        if (Character.isDigit(temp2.charAt(index0)) == false
                                                && temp2.charAt(index0) != '.'
                                                && temp2.charAt(index0) != '-'
                                                && temp2.charAt(index0) != '+'
                                                && temp2.charAt(index0) != 'E'
                                                && temp2.charAt(index0) != 'x'
                                                && temp2.charAt(index0) != 'α'
                                                && temp2.charAt(index0) != 'β'
                                                && temp2.charAt(index0) != 'γ'
                                                && temp2.charAt(index0) != 'δ'
                                                && temp2.charAt(index0) != 'ε'
                                                && temp2.charAt(index0) != 'ζ'
                                                && temp2.charAt(index0) != 'η') {
                                            indexFound0 = 1;
                                            break;
                                        }
                                    }
                                    // A scan that reaches the start without meeting a stop
                                    // character makes the whole prefix the radicand and leaves no
                                    // leading text.
                                    if (indexFound0 != 0) {
                                        unprocessedTemp1 = temp2.substring(index0 + 1);
                                        temp2 = temp2.substring(0, index0 + 1);
                                    } else {
                                        unprocessedTemp1 = temp2;
                                        temp2 = "";
                                    }
                                } else if (temp2.endsWith("#")) {
                                    // A prefix ending in "#" takes everything from its last "#["
                                    // onward as the radicand.
                                    indexFound0 = temp2.lastIndexOf("#[");
                                    unprocessedTemp1 = temp2.substring(temp2.lastIndexOf("#["));
                                    temp2 = temp2.substring(0, indexFound0);

                                } else if (temp2.endsWith("]")) {
                                    indexFound0 = 0;
                                    int katafasi = 0;
                                    // The scan starts one place left of the closing ']' and counts
                                    // inner ']' so that nested groups are skipped; the first '['
                                    // at depth zero opens the group. Example: "1+[2×[3]]" gives
                                    // radicand "[2×[3]]" and leading text "1+".
                                    for (index0 = temp2.length() - 2; index0 >= 0; index0--) {
                                        if (temp2.charAt(index0) == ']') {
                                            katafasi = katafasi + 1;
                                        }
                                        // Responsible for counting open brackets.
                                        if (temp2.charAt(index0) == '['
                                                && katafasi > 0) {
                                            katafasi = katafasi - 1;
                                            continue;
                                        }
                                        if (temp2.charAt(index0) == '['
                                                && katafasi == 0) {
                                            indexFound0 = 1;
                                            break;
                                        }
                                    }
                                    // Without a matching bracket the whole prefix is taken.
                                    if (indexFound0 == 0) {
                                        index0 = 0;
                                    }
                                    unprocessedTemp1 = temp2.substring(index0);
                                    temp2 = temp2.substring(0, index0);
                                } else if (temp2.endsWith("y") || temp2.endsWith("z")) {
                                    // A "$y" or "$z" token is two characters long, or three when a
                                    // '-' stands just before it. So "3×-$y" gives radicand "-$y"
                                    // and leading text "3×".
                                    if (temp2.length() > 2 && temp2.substring(
                                            temp2.length() - 3, temp2.length() - 2).equals("-")) {
                                        unprocessedTemp1 = temp2.substring(temp2.length() - 3);
                                        temp2 = temp2.substring(0,temp2.length() - 3);
                                    } else {
                                        unprocessedTemp1 = temp2.substring(temp2.length() - 2);
                                        temp2 = temp2.substring(0,temp2.length() - 2);
                                    }
                                }


                                if (temp2.length() > 0) {
                                    // A minus left directly before the radicand is moved into it.
                                    // For example, "5-[2]" gives radicand "-[2]" and leading text
                                    // "5".
                                    if (temp2.endsWith("-")) {
                                        temp3 = temp2.substring(temp2.length() - 1);
                                        temp2 = temp2.substring(0, temp2.length() - 1);
                                        unprocessedTemp1 = temp3 + unprocessedTemp1;
                                    }
                                }

                                temp3 = "";
                                // temp4 is the text after "$q". The branches below cut the index
                                // off its front into temp3 and leave the rest in temp4. Their
                                // order matters: the plain digit-or-minus case comes last, so the
                                // "-(", "-x" and "-$y" forms are caught by their own branches
                                // first. Text matching none of them leaves temp3 empty.
                                temp4 = unprocessedTemp.substring(unprocessedTemp.indexOf(
                                        "$q") + 2);
                                if (!temp4.equals("")) {

                                    if (temp4.startsWith("@")
                                            || (temp4.length() > 1 && temp4.startsWith("-@"))) {
                                        // An "@" group runs up to and including the first ")@".
                                        // Without one, the whole rest becomes the index.
                                        if (temp4.contains(")@")) {
                                            temp3 = temp4.substring(0, temp4.indexOf(")@") + 2);
                                            temp4 = temp4.substring(temp4.indexOf(")@") + 2);
                                        } else {
                                            temp3 = temp4;
                                            temp4 = "";
                                        }
                                    } else if (temp4.startsWith("(")
                                            || (temp4.length() > 1 && temp4.startsWith("-("))) {
                                        // The same depth counting as for square brackets, run
                                        // forwards over parentheses: the scan starts after the
                                        // opening "(" or "-(" and stops at the first ')' at depth
                                        // zero. Example: "(2+(1))×4" gives index "(2+(1))" and
                                        // rest "×4".
                                        indexFound0 = 0;
                                        int katafasi = 0;
                                        if (temp4.startsWith("(")) {
                                            index0 = 1;
                                        } else {
                                            index0 = 2;
                                        }
                                        for (; index0 < temp4.length(); index0++) {

                                            if (temp4.charAt(index0) == '(') {
                                                katafasi = katafasi + 1;
                                            }
                                            // Responsible for counting open brackets.
                                            if (temp4.charAt(index0) == ')' && katafasi > 0) {
                                                katafasi = katafasi - 1;
                                                continue;
                                            } else if (temp4.charAt(index0) == ')' && katafasi == 0) {
                                                indexFound0 = 1;
                                                break;
                                            }
                                        }

                                        if (indexFound0 != 0) {
                                            temp3 = temp4.substring(0, index0 + 1);
                                            temp4 = temp4.substring(index0 + 1);
                                        } else {
                                            temp3 = temp4;
                                            temp4 = "";
                                        }
                                    } else if (temp4.startsWith("x")
                                            || temp4.startsWith("ÿ")
                                            || temp4.startsWith("α")
                                            || temp4.startsWith("β")
                                            || temp4.startsWith("γ")
                                            || temp4.startsWith("δ")
                                            || temp4.startsWith("ε")
                                            || temp4.startsWith("ζ")
                                            || temp4.startsWith("η")) {
                                        // A single x, ÿ or one of the letters α to η is the whole
                                        // index.
                                        index0 = 1;
                                        temp3 = temp4.substring(0, index0);
                                        temp4 = temp4.substring(index0);
                                    } else if (temp4.length() > 1 && (temp4.startsWith("-x")
                                            || temp4.startsWith("-ÿ")
                                            || temp4.startsWith("-α")
                                            || temp4.startsWith("-β")
                                            || temp4.startsWith("-γ")
                                            || temp4.startsWith("-δ")
                                            || temp4.startsWith("-ε")
                                            || temp4.startsWith("-ζ")
                                            || temp4.startsWith("-η"))) {
                                        // A minus sign and one such letter form a two-character
                                        // index, for example "-x".
                                        temp3 = temp4.substring(0, 2);
                                        temp4 = temp4.substring(2);
                                    } else if (temp4.length() > 2 && (temp4.startsWith("-$y")
                                            || temp4.startsWith("-$z"))) {
                                        // A minus and a "$y" or "$z" token form a three-character
                                        // index. The two-character plain token is handled just
                                        // below.
                                        temp3 = temp4.substring(0, 3);
                                        temp4 = temp4.substring(3);
                                    } else if (temp4.length() > 1 && (temp4.startsWith("$y")
                                            || temp4.startsWith("$z"))) {
                                        temp3 = temp4.substring(0, 2);
                                        temp4 = temp4.substring(2);
                                    } else if (Character.isDigit(temp4.charAt(0))
                                            || temp4.charAt(0) == '-') {
                                        // A numeric index runs until the first character that is
                                        // not a digit, '.', sign or 'E'. The scan starts at
                                        // position 1, so a leading '-' belongs to the number.
                                        // Example: "3×5" gives index "3" and rest "×5".
                                        indexFound0 = 0;
                                        for (index0 = 1; index0 < temp4.length() - 1; index0++) {
                                            if (Character.isDigit(temp4.charAt(index0)) == false
                                                    && temp4.charAt(index0) != '.'
                                                    && temp4.charAt(index0) != '-'
                                                    && temp4.charAt(index0) != '+'
                                                    && temp4.charAt(index0) != 'E') {
                                                indexFound0 = 1;
                                                break;
                                            }
                                        }
                                        if (indexFound0 != 0) {
                                            temp3 = temp4.substring(0, index0);
                                            temp4 = temp4.substring(index0);
                                        } else {
                                            temp3 = temp4;
                                            temp4 = "";
                                        }
                                    }
                                }

                                // An index that itself contains "$q", such as a bracketed group
                                // with a root inside, is rewritten by this inner loop on the same
                                // plan. temp5 is the radicand before the inner "$q", temp9 and
                                // then temp8 hold the index after it, and temp6 and temp7 are the
                                // text around them. Each pass rebuilds temp3 without its first
                                // "$q".
                                if (temp3.contains("$q")) {
                                    String temp5 = "";
                                    // Root index of the nested root
                                    String temp8 = "";

                                    while (temp3.contains("$q") && temp3.contains("$q")) {
                                        String temp6 = temp3.substring(0, temp3.indexOf("$q"));
                                        String temp7;
                                        String temp9 = "";

                                        // This is the radicand scan of the outer loop. Here only
                                        // numbers or letters and parenthesised groups are
                                        // recognised.
                                        if (Character.isDigit(temp6.charAt(temp6.length() - 1))
                                                || temp6.charAt(temp6.length() - 1) == 'x'
                                                || temp6.charAt(temp6.length() - 1) == 'α'
                                                || temp6.charAt(temp6.length() - 1) == 'β'
                                                || temp6.charAt(temp6.length() - 1) == 'γ'
                                                || temp6.charAt(temp6.length() - 1) == 'δ'
                                                || temp6.charAt(temp6.length() - 1) == 'ε'
                                                || temp6.charAt(temp6.length() - 1) == 'ζ'
                                                || temp6.charAt(temp6.length() - 1) == 'η') {
                                            indexFound0 = 0;
                                            for (index0 = temp6.length() - 1; index0 >= 0; index0--) {
                                                if (Character.isDigit(temp6.charAt(index0)) == false
                                                        && temp6.charAt(index0) != '.'
                                                        && temp6.charAt(index0) != '-'
                                                        && temp6.charAt(index0) != '+'
                                                        && temp6.charAt(index0) != 'E'
                                                        && temp6.charAt(index0) != 'x'
                                                        && temp6.charAt(index0) != 'α'
                                                        && temp6.charAt(index0) != 'β'
                                                        && temp6.charAt(index0) != 'γ'
                                                        && temp6.charAt(index0) != 'δ'
                                                        && temp6.charAt(index0) != 'ε'
                                                        && temp6.charAt(index0) != 'ζ'
                                                        && temp6.charAt(index0) != 'η') {
                                                    indexFound0 = 1;
                                                    break;
                                                }
                                            }
                                            if (indexFound0 != 0) {
                                                temp5 = temp6.substring(index0 + 1);
                                                temp6 = temp6.substring(0, index0 + 1);
                                            } else {
                                                temp5 = temp6;
                                                temp6 = "";
                                            }
                                        } else if (temp6.endsWith(")")) {
                                            // A ')' ending the inner prefix is matched by the same
                                            // backward depth count used for square brackets
                                            // outside, here over parentheses.
                                            indexFound0 = 0;
                                            int katafasi = 0;
                                            for (index0 = temp6.length() - 2; index0 >= 0; index0--) {
                                                if (temp6.charAt(index0) == ')') {
                                                    katafasi = katafasi + 1;
                                                }
                                                if (temp6.charAt(index0) == '(' && katafasi > 0) {
                                                    katafasi = katafasi - 1;
                                                    // Responsible for counting open brackets.
                                                    continue;
                                                } else if (temp6.charAt(index0) == '('
                                                        && katafasi == 0) {
                                                    indexFound0 = 1;
                                                    break;
                                                }
                                            }
                                            // Without a matching bracket the whole prefix is taken.
                                            if (indexFound0 == 0) {
                                                index0 = 0;
                                            }
                                            temp5 = temp6.substring(index0);
                                            temp6 = temp6.substring(0, index0);
                                        }

                                        temp7 = temp3.substring(temp3.indexOf("$q") + 2);
                                        // The index cases for the inner root mirror the outer
                                        // ones, without the "@" and "$y"/"$z" forms. When no case
                                        // applies, temp9 falls back to temp8, which still holds
                                        // the index chosen in an earlier pass.
                                        if (temp7.equals("") == false) {
                                            if (temp7.startsWith("(")
                                                    || (temp7.length() > 1 && temp7.startsWith("-("))) {
                                                indexFound0 = 0;
                                                int katafasi = 0;
                                                if (temp7.startsWith("(")) {
                                                    index0 = 1;
                                                } else {
                                                    index0 = 2;
                                                }
                                                for (; index0 < temp7.length(); index0++) {

                                                    if (temp7.charAt(index0) == '(') {
                                                        katafasi = katafasi + 1;
                                                    }
                                                    if (temp7.charAt(index0) == ')' && katafasi > 0) {
                                                        katafasi = katafasi - 1;
                                                        // Responsible for counting open brackets.
                                                        continue;
                                                    } else if (temp7.charAt(index0) == ')'
                                                            && katafasi == 0) {
                                                        indexFound0 = 1;
                                                        break;
                                                    }
                                                }
                                                if (indexFound0 != 0) {
                                                    temp9 = temp7.substring(0, index0 + 1);
                                                    temp7 = temp7.substring(index0 + 1);
                                                } else {
                                                    temp9 = temp7;
                                                    temp7 = "";
                                                }
                                            } else if (temp7.startsWith("x")
                                                    || temp7.startsWith("ÿ")
                                                    || temp7.startsWith("α")
                                                    || temp7.startsWith("β")
                                                    || temp7.startsWith("γ")
                                                    || temp7.startsWith("δ")
                                                    || temp7.startsWith("ε")
                                                    || temp7.startsWith("ζ")
                                                    || temp7.startsWith("η")) {
                                                index0 = 1;
                                                temp9 = temp7.substring(0, index0);
                                                temp7 = temp7.substring(index0);
                                            } else if (temp7.length() > 1 && (temp7.startsWith("-x")
                                                    || temp7.startsWith("-ÿ") || temp7.startsWith("-α")
                                                    || temp7.startsWith("-β") || temp7.startsWith("-γ")
                                                    || temp7.startsWith("-δ") || temp7.startsWith("-ε")
                                                    || temp7.startsWith("-ζ")
                                                    || temp7.startsWith("-η"))) {
                                                temp8 = temp7.substring(0, 2);
                                                temp7 = temp7.substring(2);
                                                temp9 = temp8;
                                            } else if (Character.isDigit(temp7.charAt(0))
                                                    || temp7.charAt(0) == '-') {
                                                indexFound0 = 0;
                                                for (index0 = 1; index0 < temp7.length() - 1; index0++) {
                                                    if (Character.isDigit(temp7.charAt(index0)) == false
                                                            && temp7.charAt(index0) != '.'
                                                            && temp7.charAt(index0) != '-'
                                                            && temp7.charAt(index0) != '+'
                                                            && temp7.charAt(index0) != 'E') {
                                                        indexFound0 = 1;
                                                        break;
                                                    }
                                                }
                                                if (indexFound0 != 0) {
                                                    temp9 = temp7.substring(0, index0);
                                                    temp7 = temp7.substring(index0);
                                                } else {
                                                    temp9 = temp7;
                                                    temp7 = "";
                                                }
                                            } else {
                                                temp9 = temp8;
                                            }
                                        }

                                        // An underscore suffix directly after the index, "_"
                                        // followed by a number run, is appended to the index so
                                        // that the two stay together. The run ends at the first
                                        // character that is not a digit, '.', sign or 'E'.
                                        if (temp7.length() > 0 && temp7.startsWith("_")) {
                                            indexFound0 = 0;
                                            for (index0 = 1; index0 < temp7.length() - 1; index0++) {
                                                if (Character.isDigit(temp7.charAt(index0)) == false
                                                        && temp7.charAt(index0) != '.'
                                                        && temp7.charAt(index0) != '-'
                                                        && temp7.charAt(index0) != '+'
                                                        && temp7.charAt(index0) != 'E') {
                                                    indexFound0 = 1;
                                                    break;
                                                }
                                            }
                                            if (indexFound0 != 0) {
                                                temp8 = temp9 + temp7.substring(0, index0);
                                                temp7 = temp7.substring(index0);
                                            } else {
                                                temp8 = temp9 + temp7;
                                                temp7 = "";
                                            }
                                        } else {
                                            temp8 = temp9;
                                        }

                                        // With digit grouping on and an underscore in an index
                                        // that has no "&frasl;", the root is wrapped between "£"
                                        // and "¥". Inside, it is followed by "~=~" and the value
                                        // Computations.doComputations returns for the same
                                        // radicand, "$q" and index. Otherwise only the superscript
                                        // index and "√" are inserted.
                                        if (groupDigits && temp8.contains("_")
                                                && temp8.contains("&frasl;") == false) {
                                            temp3 = temp6
                                                    + "£"
                                                    + "<sup>"
                                                    + temp8
                                                    + "</sup>"
                                                    + "√"
                                                    + temp5
                                                    + "~=~"
                                                    + Computations.doComputations(temp5 + "$q"
                                                    + temp8, 1, miscPrecision, floatSep, perfectFrac) + "¥";
                                        } else {
                                            temp3 = temp6 + "<sup>" + temp8 + "</sup>" + "√"
                                                    + temp5;
                                        }
                                        // The text after the inner root is reattached, so the next
                                        // pass sees any further "$q" inside it.
                                        temp3 = temp3 + temp7;
                                    }

                                }

                                // The same underscore handling applies to the outer index.
                                // Example: "$q2_15×3" gives index "2_15" and rest "×3".
                                if (temp4.length() > 0 && temp4.startsWith("_")) {
                                    indexFound0 = 0;
                                    for (index0 = 1; index0 < temp4.length() - 1; index0++) {
                                        if (Character.isDigit(temp4.charAt(index0)) == false
                                                && temp4.charAt(index0) != '.'
                                                && temp4.charAt(index0) != '-'
                                                && temp4.charAt(index0) != '+'
                                                && temp4.charAt(index0) != 'E') {
                                            indexFound0 = 1;
                                            break;
                                        }
                                    }
                                    if (indexFound0 != 0) {
                                        temp3 = temp3 + temp4.substring(0, index0);
                                        temp4 = temp4.substring(index0);
                                    } else {
                                        temp3 = temp3 + temp4;
                                        temp4 = "";
                                    }
                                }

                                // Builds the replacement for this root: leading text, the index in
                                // <sup>, "√", the radicand and then the remaining text. The "£ …
                                // ~=~ value ¥" wrapping applies under the same conditions as in
                                // the inner loop.
                                if (groupDigits && temp3.contains("_")
                                        && temp3.contains("&frasl;") == false) {
                                    temp2 = temp2 + "£" + "<sup>" + temp3 + "</sup>" + "√"
                                            + unprocessedTemp1 + "~=~"
                                            + Computations.doComputations(unprocessedTemp1 + "$q"
                                            + temp3, 1, miscPrecision, floatSep, perfectFrac) + "¥"
                                            + temp4;
                                } else {
                                    temp2 = temp2 + "<sup>" + temp3 + "</sup>" + "√"
                                            + unprocessedTemp1 + temp4;
                                }
                                // Assigning the rebuilt string is what removes one "$q" per pass
                                // and lets the while condition end the loop.
                                unprocessedTemp = temp2;
                            }
                        }
                    }

                    // The rewritten text, with roots and mixed fractions now in markup form, is
                    // formatted by ParseNumber with every number setting.
                    temp1 = ParseNumber.doParseNumber(unprocessedTemp, numberFormat, fracPrecision,
                            sciPrecision, miscPrecision, groupDigits, isInDegrees, cfgFormatFloats,
                            floatSep, perfectFrac, maxUseMem);
                }
            }

            // Replace functions, roots and powers with their spoken words and
            // add white space.

            if (isInFraction) {
                // In fraction mode only squares, cubes, cube roots and square roots are spoken.
                // The appended " " applies to the whole string, so each of these four steps adds
                // one trailing space. The cube-root pattern runs before the bare cube pattern;
                // otherwise "<sup><small>3</small></sup>√" would be read as a cube followed by a
                // square root.
                temp1 = temp1.replaceAll("<sup><small>2</small></sup>",
                        " " + activity.getString(R.string.sq_lstr)) + " ";
                temp1 = temp1.replaceAll("<sup><small>3</small></sup>√",
                        " " + activity.getString(R.string.cbrt)) + " ";
                temp1 = temp1.replaceAll("<sup><small>3</small></sup>",
                        " " + activity.getString(R.string.cu_lstr)) + " ";
                temp1 = temp1.replaceAll("√", " " + activity.getString(R.string.sqrt))
                        + " ";
            } else if (output.toString().contains("$")) {
                // Function names are replaced only when the original output held a "$" marker.
                // Longer names go first, because replacing "sin" before "asinh" would leave "a",
                // the sine word and "h" instead of the inverse hyperbolic sine word. Subscript
                // tags are read with the subscript word.
                temp1 = temp1
                        .replaceAll("asinh", activity.getString(R.string.asinh))
                        .replaceAll("acosh", activity.getString(R.string.acosh))
                        .replaceAll("atanh", activity.getString(R.string.atanh))
                        .replaceAll("asin", activity.getString(R.string.asin))
                        .replaceAll("acos", activity.getString(R.string.acos))
                        .replaceAll("atan", activity.getString(R.string.atan))
                        .replaceAll("sinh", activity.getString(R.string.sinh))
                        .replaceAll("cosh", activity.getString(R.string.cosh))
                        .replaceAll("tanh", activity.getString(R.string.tanh))
                        .replaceAll("sin", activity.getString(R.string.sin))
                        .replaceAll("cos", activity.getString(R.string.cos))
                        .replaceAll("tan", activity.getString(R.string.tan))
                        .replaceAll("ln", activity.getString(R.string.nat_log))
                        .replaceAll("<sub><small>",
                                " " + activity.getString(R.string.subscr) + " ")
                        .replaceAll("</small></sub>", " ");
                // Roots come before powers: each small-superscript 2 or 3 followed by "√" becomes
                // the square-root or cube-root word before the plain squared and cubed forms are
                // replaced. This way a root index is never read as a power.
                temp1 = temp1
                        .replaceAll("<sup><small>2</small></sup>√",
                                " " + activity.getString(R.string.sqrt)) + " ";
                temp1 = temp1.replaceAll("<sup><small>2</small></sup>",
                        " " + activity.getString(R.string.sq_lstr));
                temp1 = temp1
                        .replaceAll("<sup><small>3</small></sup>√",
                                " " + activity.getString(R.string.cbrt)) + " ";
                temp1 = temp1.replaceAll("<sup><small>3</small></sup>",
                        " " + activity.getString(R.string.cu_lstr));
                // These are the plain <sup> indices made by the root rewriting above. Index 2 gets
                // the square-root word and index 3 the cube-root word. Any other index falls to
                // "</sup>√", which becomes the nth-root word. Example: "<sup>4</sup>√16" becomes
                // "<sup>4 ", the nth-root word and "16 ", and once "<sup>" turns into two spaces
                // the 4 is spoken before the root word.
                temp1 = temp1
                        .replaceAll("<sup>2</sup>√", " " + activity.getString(R.string.sqrt)) + " ";
                temp1 = temp1.replaceAll("<sup>3</sup>√",
                        " " + activity.getString(R.string.cbrt)) + " ";
                temp1 = temp1.replaceAll("</sup>√", " " + activity.getString(R.string.nth_rt)) + " ";
                // A bare "√" left after the indexed forms is read as a square root.
                temp1 = temp1.replaceAll("√", " " + activity.getString(R.string.sqrt)) + " ";
                // Remaining small superscripts are exponents: the opening tag becomes the power
                // word and the closing tag a space.
                temp1 = temp1.replaceAll("<sup><small>",
                       " " + activity.getString(R.string.power_of)) + " ";
                temp1 = temp1.replaceAll("</small></sup>", " ");
                temp1 = temp1.replaceAll("<sup>", "  ");
                // A "!" after a value is read with the factorial word.
                temp1 = temp1
                        .replaceAll("!", " " + activity.getString(R.string.factorial));
            }

            // Replace brackets and operators with their spoken words
            temp1 = temp1.replaceAll("\\(", activity.getString(R.string.outer_left_brckt));
            // These replacements run in every mode, after the opening bracket is replaced just
            // above. The patterns are regular expressions, hence the escaped ")" and "+".
            temp1 = temp1.replaceAll("\\)", activity.getString(R.string.outer_right_brckt));
            temp1 = temp1.replaceAll("\\+", activity.getString(R.string.add));
            temp1 = temp1.replaceAll("-", activity.getString(R.string.sub));
            temp1 = temp1.replaceAll("=", activity.getString(R.string.eql_to));
            temp1 = temp1.replaceAll("×", activity.getString(R.string.mult));
            // dotMultReplace is used as a regular expression pattern, not as literal text.
            temp1 = temp1.replaceAll(dotMultReplace, activity.getString(R.string.dot_product));
            result = temp1;
        }
        return result;
    }

    /**
     * Deletes every "_" together with the run of digits, '.', 'E', '+' and '-' that follows it,
     * then writes the result back into the given StringBuilder, so the caller sees the change.
     * Example: "7_12×3" becomes "7×3"; because signs belong to the run, "5_2+3" becomes just "5".
     * The method returns true whether or not anything was removed.
     */
    public boolean doUnderscore(StringBuilder Input) {
        if (Input.length() > 0) {
            if (Input.toString().contains("_")) {
                String inErnal2 = Input.toString();
                while (inErnal2.contains("_") && inErnal2.contains("_")) {
                    String inErnal3 = inErnal2.substring(0, inErnal2.indexOf("_"));
                    String inErnal4 = inErnal2.substring(inErnal2.indexOf("_"));

                    int index1;
                    String inErnal5;
                    // The scan starts just after the underscore. Reaching the end of the string
                    // leaves an empty remainder, so a suffix at the very end is cut off entirely.
                    for (index1 = 1; true; index1++) {
                        if (index1 >= inErnal4.length()) {
                            inErnal5 = inErnal4.substring(index1);
                            break;
                        } else if (Character.isDigit(inErnal4.charAt(index1)) == false
                                && inErnal4.charAt(index1) != '.'
                                && inErnal4.charAt(index1) != 'E'
                                && inErnal4.charAt(index1) != '+'
                                && inErnal4.charAt(index1) != '-') {
                            inErnal5 = inErnal4.substring(index1);
                            break;
                        }
                    }
                    // Each pass removes the first underscore and its run, so the loop ends once no
                    // underscore is left.
                    inErnal2 = inErnal3 + inErnal5;
                }
                Input.setLength(0);
                Input.append(inErnal2);
                return true;
            }
        }
        return true;
    }

    /**
     * Counts the commas in the text. doOutputSound needs exactly 2 before it treats a
     * digit-and-comma run such as "2,1,3" as a whole, numerator and denominator triple.
     */
    public int findComma(String fraction) {
        int result1 = 0;
        for (int i = 0; i < fraction.length(); i++) {
            if (fraction.startsWith(",", i)) {
                result1 = result1 + 1;
            }
        }
        return result1;
    }
}
