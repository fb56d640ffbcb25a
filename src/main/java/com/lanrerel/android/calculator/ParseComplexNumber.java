/*
 * Converts an internal expression string full of markers into the HTML text the calculator
 * displays. doParseNumber is the only public entry point and runs a fixed pipeline. First it calls
 * doTrigLogs repeatedly until no function marker from $a to $n is left, then doSquaresRoots for
 * each $B. After that it wraps $C powers in superscript tags, reformats numbers through
 * FormatNumber.doFormatNumber, and strips or renames the remaining markers. ColoredBrackets may
 * colour the brackets, every i is italicised, and doReplaceWithSymbols may finally turn E
 * exponents into order-of-magnitude letters. The helpers and the power step share the static
 * regex, term, before and after fields, overwriting them on each use.
 */
package com.lanrerel.android.calculator;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no instance state: every member is static, and the string fields act as scratch space that
 * each step fills before it reads them.
 */
public class ParseComplexNumber {
    /*
     * Regex objects used by the marker replacements
     */
    static Pattern pattern;
    /**
     * Both doSquaresRoots and doTrigLogs assign pattern and matcher fresh before use, so a value
     * left from an earlier call is never read.
     */
    static Matcher matcher;

    /*
     * Strings used for formatting & replacing
     */
    static String regex = "", term1 = "", term2 = "", before = "", after = "", previous = "";

    /*
     * doParseNumber turns the internal markers of a complex number expression into
     * displayable HTML: function names, square roots, powers as superscripts,
     * digit separators and the imaginary unit in italics.
     */
    public static String doParseNumber(String number, final String decimalSeparator, final int digitGrouping,
                                       final int maxDigits, final boolean bracketFormat, final boolean angleFormat) {
        // number must not be null, because length() is called on it at once. An empty string is
        // returned unchanged before any preference lookup.
        String formattedNumber = number;

        if (formattedNumber.length() == 0) {
            return formattedNumber;
        } else {
            /*
             * With digitGrouping 3, the prefs_checkbox62 setting decides whether
             * exponents are shown as order of magnitude symbols
             */
            boolean buttonID = false;

            if (digitGrouping == 3) {
                // Any exception while reading the preference, for example when no application
                // context is available, is swallowed and leaves buttonID false, which disables
                // symbol replacement at the end.
                try {
                    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication());
                    buttonID = sharedPreferences.getBoolean("prefs_checkbox62", false);
                } catch (@SuppressWarnings("UnusedException") Exception e) { }
            }

            /*
             * Replace the function markers "$a" to "$n" with the function names
             */
            while (    formattedNumber.contains("$a")
                    || formattedNumber.contains("$b")
                    || formattedNumber.contains("$c")
                    || formattedNumber.contains("$d")
                    || formattedNumber.contains("$e")
                    || formattedNumber.contains("$f")
                    || formattedNumber.contains("$g")
                    || formattedNumber.contains("$h")
                    || formattedNumber.contains("$i")
                    || formattedNumber.contains("$j")
                    || formattedNumber.contains("$k")
                    || formattedNumber.contains("$l")
                    || formattedNumber.contains("$m")
                    || formattedNumber.contains("$n")  ) {
                // Each doTrigLogs call removes at least one marker: either every regex match of
                // the first present marker or, as a fallback, all occurrences of it. This loop
                // therefore always ends. Function names go in before roots and powers so that
                // those later steps scan the final names.
                formattedNumber = doTrigLogs(formattedNumber);
            }

            while (formattedNumber.contains("$B")) { // square root
                // doSquaresRoots returns the same text when its regex finds no radicand run ending
                // at a $B. The fallback below then swaps every $B for a bare radical sign, which
                // keeps this loop from spinning forever.
                String rooted = doSquaresRoots(formattedNumber);
                if (rooted.equals(formattedNumber)) {
                    // no radicand could be found before the remaining markers
                    rooted = formattedNumber.replace("$B", "\u221a");
                }
                formattedNumber = rooted;
            }

            // Each pass handles the first $C only and drops its two characters, so the loop runs
            // once per power marker. For "[1]×25$C3" the base scan stops at × and yields
            // "[1]×25<sup><small>3</small></sup>".
            while (formattedNumber.contains("$C")) { // power to
                term1 = "<sup><small>";
                term2 = "</small></sup>";

                if (formattedNumber.contains("$C")) {
                    before = formattedNumber.substring(0, formattedNumber.indexOf("$C"));

                    // cut out the base before the symbol and the exponent after it
                    String cutout = "";
                    String exponent = "";
                    // With no text before the first $C the base stays empty.
                    if (before.length() > 0 && Character.isDigit(before.charAt(before.length() - 1))) {
                        boolean isTerminated = false;

                        int scanBeforeCount;

                        // the base is the run of number characters before the symbol
                        for (scanBeforeCount = before.length() - 1; scanBeforeCount >= 0; scanBeforeCount--) {
                            // only digits, decimal separator, space and added mathematical symbols shown for base & power parts
                            if (!Character.isDigit(before.charAt(scanBeforeCount))
                                    && (before.charAt(scanBeforeCount) != '.')
                                    && (before.charAt(scanBeforeCount) != ' ')
                                    && (before.charAt(scanBeforeCount) != '\u2212')
                                    && (before.charAt(scanBeforeCount) != '+')
                                    && (before.charAt(scanBeforeCount) != 'i')
                                    && (before.charAt(scanBeforeCount) != 'E')) {
                                isTerminated = true;
                                break;
                            }
                        }

                        if (!isTerminated) {
                            cutout = before;
                            before = "";
                        } else {
                            cutout = before.substring(scanBeforeCount + 1);
                            before = before.substring(0, scanBeforeCount + 1);
                        }
                    } else {
                        // base of the power to operator of grouped format
                        if (before.endsWith("#")) {
                            cutout = before
                                    .substring(before.lastIndexOf("#["));
                            before = before
                                    .substring(0, before.lastIndexOf("#["));
                        } else if (before.endsWith("]")) { // base is an expression with brackets
                            // The scan starts one left of the closing ']' and counts nested ']' so
                            // that the '[' matching the outer bracket ends it. If no match is
                            // found the base runs from the start of the string.
                            int cutOutIndex1 = before.length() - 2;
                            int terminatedCount = 0;

                            while (cutOutIndex1 >= 0) {

                                if (before.charAt(cutOutIndex1) == ']') {
                                    terminatedCount++;
                                }

                                if ((before.charAt(cutOutIndex1) == '[')
                                        && (terminatedCount > 0)) {
                                    terminatedCount--;
                                } else {
                                    if ((before.charAt(cutOutIndex1) == '[')
                                            && (terminatedCount == 0)) {
                                        break;
                                    }
                                }

                                cutOutIndex1--;
                            }

                            if (cutOutIndex1 < 0) {
                                cutOutIndex1 = 0;
                            }

                            cutout = before.substring(cutOutIndex1);
                            before = before.substring(0, cutOutIndex1);
                        }
                    }

                    // A plain hyphen directly before the base is moved into the cut-out base, so
                    // the sign stays attached to it ahead of the superscript.
                    if ((before.length() > 0)
                            && (before.endsWith("-"))) {
                        cutout = before.substring(before.length() - 1)
                                + cutout;
                        before = before.substring(0, before.length() - 1);
                    }

                    // after starts just past the first "$C", so the marker itself never reaches
                    // the output.
                    after = formattedNumber.substring(formattedNumber
                            .indexOf("$C") + 2);

                    if (!after.equals("")) {

                        boolean isTerminated = false;

                        // Exponents in @ groupings, with an optional leading minus or i, run up to
                        // the first ")@" that closes them. ")@°" is tested first so that a
                        // trailing degree sign stays inside the superscript. For "@(30)@°+1" the
                        // exponent is "@(30)@°" and "+1" stays after it.
                        if (after.startsWith("@")
                                || (after.length() > 1)
                                && after.startsWith("-@")) {
                            if (after.contains(")@\u00b0")) {
                                exponent = after.substring(0,
                                        after.indexOf(")@\u00b0") + 3);
                                after = after.substring(
                                        after.indexOf(")@\u00b0") + 3);
                            } else if (after.contains(")@")) {
                                exponent = after.substring(0,
                                        after.indexOf(")@") + 2);
                                after = after.substring(
                                        after.indexOf(")@") + 2);
                            } else {
                                exponent = after;
                                after = "";
                            }
                        } else if (
                                (after.length() > 1)
                                        && after.startsWith("i@")
                                        || (after.length() > 2)
                                        && after.startsWith("-i@")) {
                            if (after.contains(")@\u00b0")) {
                                exponent = after.substring(0,
                                        after.indexOf(")@\u00b0") + 3);
                                after = after.substring(
                                        after.indexOf(")@\u00b0") + 3);
                            } else if (after.contains(")@")) {
                                exponent = after.substring(0,
                                        after.indexOf(")@") + 2);
                                after = after.substring(
                                        after.indexOf(")@") + 2);
                            } else {
                                exponent = after;
                                after = "";
                            }
                        } else if ((after.length() > 1)
                                && after.startsWith("$y")) {
                            exponent = after.substring(0, 2);
                            after = after.substring(2);
                        } else if ((after.length() > 2)
                                && after.startsWith("i$y")) {
                            exponent = after.substring(0, 3);
                            after = after.substring(3);
                        } else if ((after.length() > 2)
                                && after.startsWith("-$y")) {
                            exponent = after.substring(0, 3);
                            after = after.substring(3);
                        } else if ((after.length() > 3)
                                && after.startsWith("-i$y")) {
                            exponent = after.substring(0, 4);
                            after = after.substring(4);
                        } else if (after.startsWith("(")
                                || ((after.length() > 1))
                                && after.startsWith("-(")) {
                            // A parenthesised exponent ends at its matching ')', with nesting
                            // counted from just after the opening bracket. For "(2+(1))x" the
                            // inner ')' brings the count back to zero, the next ')' ends the scan
                            // at index 6, and the exponent is "(2+(1))". If no closing bracket is
                            // found the whole remainder is used.
                            int terminatedCount = 0;
                            int i;

                            if (after.startsWith("(")) {
                                i = 1;
                            } else {
                                i = 2;
                            }

                            while (i < after.length()) {

                                if (after.charAt(i) == '(') {
                                    terminatedCount++;
                                }

                                if ((after.charAt(i) == ')')
                                        && (terminatedCount > 0)) {
                                    terminatedCount--;
                                } else if ((after.charAt(i) == ')')
                                        && (terminatedCount == 0)) {
                                    isTerminated = true;
                                    break;
                                }

                                i++;
                            }

                            if (isTerminated) {
                                exponent = after.substring(0, i + 1);
                                after = after.substring(i + 1);
                            } else {
                                exponent = after;
                                after = "";
                            }
                        } else if (Character.isDigit(after.charAt(0))
                                || after.charAt(0) == '-'
                                || after.charAt(0) == 'i') {
                            // the exponent is the run of number characters after the symbol
                            int cutOutIndex1;
                            // The scan stops before the last character, so that character is never
                            // tested. When nothing earlier ends the run, the whole remainder, last
                            // character included, becomes the exponent. A first character that
                            // fits none of the cases above leaves exponent empty and after
                            // untouched.
                            for (cutOutIndex1 = 1; cutOutIndex1 < (after
                                    .length() - 1); cutOutIndex1++) {

                                if (Character.isDigit(after.charAt(cutOutIndex1))
                                        || (after.charAt(cutOutIndex1) == '.')
                                        || (after.charAt(cutOutIndex1) == ' ')
                                        || (after.charAt(cutOutIndex1) == '\u2212')
                                        || (after.charAt(cutOutIndex1) == '+')
                                        || (after.charAt(cutOutIndex1) == 'i')
                                        || (after.charAt(cutOutIndex1) == 'E')
                                        || (after.charAt(cutOutIndex1) == '\u00b0')) {
                                    continue;
                                } else {
                                    isTerminated = true;
                                    break;
                                }
                            }

                            if (!isTerminated) {
                                exponent = after;
                                after = "";
                            } else {
                                exponent = after.substring(0, cutOutIndex1);
                                after = after.substring(cutOutIndex1);
                            }
                        }
                    }

                    // The $C is gone from the rebuilt string, and empty superscript tags remain
                    // when no exponent was recognised.
                    formattedNumber = before + cutout + term1 + exponent + term2 + after;
                }
            }

            // Any positive digitGrouping reformats each number through FormatNumber. Zero or a
            // negative value only swaps in the decimal separator in the else branch.
            if (digitGrouping > 0) {
                /*
                 * Sift through the numbers in the string
                 * to insert digit separators and truncate them as applicable
                 */
                if (formattedNumber.length() == 0) {
                    return formattedNumber;
                } else {
                    int startIndex = 0;
                    int endIndex;
                    int i = 0;
                    boolean basePowerAngleExponent;

                    // The do-while walks the string once. After each reformatted number, i jumps
                    // past it, and a single-character string is handled in one pass at i == 0.
                    do {
                        // a number starts before the last digit, after a marker or at the beginning
                        if (((i == (formattedNumber.length() - 2))
                                && Character.isDigit(formattedNumber.charAt(i + 1)))
                                || ((i > 0) && (i < formattedNumber.length() - 2)
                                && ((formattedNumber.charAt(i) == '~')
                                || (formattedNumber.charAt(i) == '[')
                                || (digitGrouping == 1)
                                && (formattedNumber.charAt(i) == '>')
                                || (formattedNumber.charAt(i) == 'n')
                                || (formattedNumber.charAt(i - 1) == 'o')
                                && (formattedNumber.charAt(i) == 's')
                                || (formattedNumber.charAt(i) == 'h')
                                || (formattedNumber.charAt(i) == '{')
                                || (formattedNumber.charAt(i) == '\u25c1')
                                || (formattedNumber.charAt(i) == '\u00a3')
                                || (formattedNumber.charAt(i) == 'A')
                                || (formattedNumber.charAt(i) == 'i'))
                                && ((Character.isDigit(formattedNumber.charAt(i + 1)))
                                || (formattedNumber.charAt(i + 1) == '-')))
                                || ((i == 0) && ((Character
                                .isDigit(formattedNumber.charAt(i)))
                                || ((formattedNumber.charAt(i) == '{')
                                || (formattedNumber.charAt(i) == '\u25c1')
                                || (formattedNumber.charAt(i) == '\u00a3'))
                                || (formattedNumber.charAt(i) == '-')))) {
                            // At i == 0 the first character belongs to the number, or is a marker
                            // moved to the head below, so startIndex stays 0. Otherwise the number
                            // begins right after the marker at i.
                            if (i > 0) {
                                startIndex = i + 1;
                            }

                            int j = i + 1;
                            // the number runs over digits, points, exponents and minus signs
                            loop:
                            while (j < formattedNumber.length()) {
                                switch (formattedNumber.charAt(j)) {
                                    case '.':
                                    case 'E':
                                    case '-':
                                        break;
                                    default:
                                        if (Character.isDigit(formattedNumber.charAt(j))) {
                                            break;
                                        } else {
                                            break loop;
                                        }
                                }

                                j++;
                            }
                            endIndex = j;

                            /*
                             * Split into the head before the number, the number itself and the tail after it
                             */
                            String head;
                            String tail;
                            String body;
                            if (startIndex > 0) {
                                head = formattedNumber.substring(0, startIndex);
                            } else {
                                head = "";
                            }

                            basePowerAngleExponent = false;
                            // When the number starts with {, U+25C1 or £ (only possible at i ==
                            // 0), that marker is kept in the head and skipped, so FormatNumber
                            // receives only the number itself.
                            if ((formattedNumber.startsWith("{", startIndex))
                                    || (formattedNumber.startsWith("\u25c1", startIndex))
                                    || (formattedNumber.startsWith("\u00a3", startIndex))) {
                                basePowerAngleExponent = true;
                            }

                            // an opening marker stays in the head
                            if (basePowerAngleExponent) {
                                head += formattedNumber.charAt(startIndex);
                                startIndex++;
                            }

                            if (((formattedNumber.substring(startIndex, endIndex)
                                    .equals("-"))) || (formattedNumber.substring(startIndex, endIndex).equals("."))) {
                                // Do not format when certain characters appear by themselves
                                body = formattedNumber.substring(startIndex, endIndex);
                            } else if ((formattedNumber.substring(startIndex, endIndex).contains("."))
                                    && (formattedNumber.substring(startIndex, endIndex).endsWith("0"))
                                    && (endIndex == formattedNumber.length())) {

                                /*
                                 * A number at the end with a trailing zero only gets its integer part formatted,
                                 * its fraction digits are kept as they are
                                 */
                                body = FormatNumber.doFormatNumber(formattedNumber.substring(startIndex, endIndex)
                                        .substring(0, formattedNumber.substring(startIndex, endIndex).indexOf(".")), decimalSeparator, digitGrouping, maxDigits, angleFormat, 12)
                                        + decimalSeparator + (formattedNumber.substring(startIndex, endIndex)
                                        .substring(formattedNumber.substring(startIndex, endIndex).indexOf(".") + 1));
                            } else { // Format the whole number
                                body = FormatNumber.doFormatNumber(formattedNumber.substring(startIndex, endIndex), decimalSeparator, digitGrouping, maxDigits, angleFormat, 12);
                            }

                            if (endIndex < formattedNumber.length()) {
                                tail = formattedNumber.substring(endIndex);
                            } else {
                                tail = "";
                            }

                            /*
                             * Continue after the number, shifted by the characters the formatting added
                             */
                            int numberLength = formattedNumber.length();
                            formattedNumber = head + body + tail;

                            i = endIndex + formattedNumber.length() - numberLength;
                        } else {
                            i++;
                        }
                    } while (i < formattedNumber.length() - 1);
                    // In grouped mode each ~ becomes a visible space. In the ungrouped branch it
                    // is removed instead.
                    formattedNumber = formattedNumber.replaceAll("~", " ");
                }
            } else {
                /*
                 * Replace decimal separator for all calculations absent of digit grouping,
                 * symbols and truncation
                 */

                // remove the ~ markers
                formattedNumber = formattedNumber.replaceAll("~", "");

                // replace all the points with the current decimal separator
                // replace the . with \\. as its a regex
                formattedNumber = formattedNumber.replaceAll("\\.",
                        "\\" + decimalSeparator);
            }

            /*
             * remove the \u00ab and \u00bb markers
             */
            formattedNumber = formattedNumber.replaceAll("\u00ab", "");
            formattedNumber = formattedNumber.replaceAll("\u00bb", "");

            // Bracket colouring runs while the #[ ]# and @( )@ groupings are still in place, so it
            // sees them before they are rewritten below.
            if (((formattedNumber.contains("(")) || (formattedNumber.contains("["))) && bracketFormat) {
                formattedNumber = ColoredBrackets.doColoredBrackets(formattedNumber);
            }

            // turn the #[ ]# and @( )@ groupings into plain parentheses
            formattedNumber = formattedNumber.replaceAll("#\\[", "(");
            formattedNumber = formattedNumber.replaceAll("]#", ")");

            formattedNumber = formattedNumber.replaceAll("@\\(", "(");
            formattedNumber = formattedNumber.replaceAll("\\)@", ")");

            // remove the remaining # and @ markers
            if (!bracketFormat) {
                formattedNumber = formattedNumber.replaceAll("#", "");
                formattedNumber = formattedNumber.replaceAll("@", "");
            } else {
                formattedNumber = formattedNumber.replaceAll("#<", "<");
                formattedNumber = formattedNumber.replaceAll(">#", ">");
                formattedNumber = formattedNumber.replaceAll("@<", "<");
                formattedNumber = formattedNumber.replaceAll(">@", ">");
            }

            // The remaining square brackets are shown as ordinary parentheses.
            formattedNumber = formattedNumber.replaceAll("\\[", "(");
            formattedNumber = formattedNumber.replaceAll("]", ")");

            formattedNumber = formattedNumber.replaceAll("\\{", "");
            // String.replace already removes every '}' in one call, so this loop makes at most one
            // pass.
            while (formattedNumber.contains("}")) {
                formattedNumber = formattedNumber.replace("}", "");
            }
            formattedNumber = formattedNumber.replaceAll("\u25c1", "");
            formattedNumber = formattedNumber.replaceAll("\u25b7", "");
            formattedNumber = formattedNumber.replaceAll("\u00a3", "");
            formattedNumber = formattedNumber.replaceAll("\u00a5", "");
            formattedNumber = formattedNumber.replaceAll("(\\$A)", "cis"); //for e^ix
            formattedNumber = formattedNumber.replaceAll("(\\$D)", "abs"); //for absolute value
            formattedNumber = formattedNumber.replaceAll("(\\$F)", "conj"); //for the conjugate
            formattedNumber = formattedNumber.replaceAll("(\\$G)", "arg"); //for complex angle
            formattedNumber = formattedNumber.replaceAll("(\\$H)", "\u03b1"); //for alpha
            formattedNumber = formattedNumber.replaceAll("(\\$y)", "\u03c0");
            formattedNumber = formattedNumber.replaceAll("(\\$\u0108)", "\u221a");
            formattedNumber = formattedNumber.replaceAll("(\\$\u03c1)", "ANS"); //for Ans
            formattedNumber = formattedNumber.replaceAll("(\\$\u03bb)", "ANS"); //for Ans
            formattedNumber = formattedNumber.replaceAll("(\\$\u03c3)", "ANS"); //for Ans

            // Every i is italicised and followed by a six-per-em space. The pass does not rescan
            // its own output, so the i inside the inserted tags is left alone.
            formattedNumber = formattedNumber.replaceAll("i", "<i>i</i>\u2006");

            // The italicising also broke the names that contain an i: cis from $A, and sin inside
            // sin, asin, sinh and asinh. These two replacements restore them.
            formattedNumber = formattedNumber.replaceAll("c<i>i</i>\u2006s", "cis");
            formattedNumber = formattedNumber.replaceAll("s<i>i</i>\u2006n", "sin");

            formattedNumber = formattedNumber.replaceAll("\u2059", "");

            // Symbol replacement happens only when digitGrouping is 3, the preference read at the
            // start is true and the text contains an E. Every other case returns the text as it
            // stands.
            if (digitGrouping == 3) {
                if (!buttonID) {
                    return formattedNumber;
                } else {
                    if (formattedNumber.contains("E")) {
                        /*
                         * Replace the exponents with order of magnitude symbols
                         */
                        return doReplaceWithSymbols(formattedNumber);
                    } else {
                        return formattedNumber;
                    }
                }
            } else {
                return formattedNumber;
            }
        }
    }

    /*
     * {@code doReplaceWithSymbols} replaces exponents with symbols
     * to depict order of magnitude respectively.
     */
    public static String doReplaceWithSymbols(String number) {
        // Negative exponents go first; a token must not be followed by a further digit, so "E3"
        // does not match the start of a longer exponent such as "E30".
        number = number.replaceAll("E-15(?!\\d)", "f");
        number = number.replaceAll("E-12(?!\\d)", "p");
        number = number.replaceAll("E-9(?!\\d)", "n");
        number = number.replaceAll("E-6(?!\\d)", "\u00b5");
        number = number.replaceAll("E-3(?!\\d)", "m");
        number = number.replaceAll("E3(?!\\d)", "k");
        number = number.replaceAll("E6(?!\\d)", "M");
        number = number.replaceAll("E9(?!\\d)", "G");
        number = number.replaceAll("E12(?!\\d)", "T");
        number = number.replaceAll("E15(?!\\d)", "P");

        return number;
    }

    /*
     * Replace the $B square root markers by a \u221a placed before the radicand
     */
    private static String doSquaresRoots(String number) {
        String formattedNumber = number;

        // Group 1 is the run of allowed characters that ends right at a $B: digits, '.', brackets,
        // # and @, E, signs, i, $y and the ANS markers. That run is used as the radicand only when
        // no bracket or marker context is found.
        regex = "([#\\])@\\d.(E+(-)?$y\u03c1\u03bb\u03c3i\u2016]+)(\\$B)";
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(formattedNumber);

        boolean isTerminated = false;
        int cutOutIndex = 0;
        int bracketCount = 0;
        int terminatedCount = 1;

        // The matcher walks the string as it was on entry, while each pass edits formattedNumber.
        // The first $B of the current text is the one handled, and the loop also stops once no $B
        // remains.
        while (matcher.find() && formattedNumber.contains("$B")) {
            String preceding = formattedNumber.substring(0, formattedNumber
                    .indexOf("$B"));
            final String find = matcher.group(0);
            Objects.requireNonNull(find);

            // A radicand closed by # starts at the previous #, found by scanning back from the
            // character before the closing one. If none is found, cutOutIndex keeps its earlier
            // value.
            if (preceding.endsWith("#")) {
                // radicand starts at the previous #
                isTerminated = true;

                for (int i = preceding.length() - 2; i >= 0; i--) {
                    if (formattedNumber.charAt(i) == '#') {
                        cutOutIndex = i;
                        break;
                    }
                }
            } else if (preceding.endsWith("]")) {
                // radicand starts at the matching [
                isTerminated = true;

                // bracketCount is never reset between passes, so a later $B in the same call
                // starts from the count the earlier pass left.
                for (int i = preceding.length() - 1; i >= 0; i--) {
                    if (formattedNumber.charAt(i) == ']') {
                        bracketCount++;
                    }

                    if (formattedNumber.charAt(i) == '[') {
                        bracketCount--;
                    }

                    if (bracketCount == 0) {
                        cutOutIndex = i;
                        break;
                    }
                }
            } else {
                // A radicand closed by @ starts two characters after the previous @, past the @
                // and the bracket that follows it. For "@(4)@$B" the previous @ is at 0,
                // cutOutIndex is 2, and the result is "@(√4)@".
                if (preceding.endsWith("@")) {
                    // radicand starts after the previous @
                    isTerminated = true;

                    for (int i = preceding.length() - 2; i >= 0; i--) {
                        if (formattedNumber.charAt(i) == '@') {
                            cutOutIndex = i + 2;
                            break;
                        }
                    }
                } else {
                    // This case applies when an @ comes before the marker with no ~ after it. The
                    // count starts at 1 and rises for each '(' passed backwards and falls for each
                    // ')', and the radical goes that many places after the @. For "@(2+3$B" the
                    // count reaches 2 at the @, giving "@(√2+3".
                    if ((preceding.contains("@"))
                            && !preceding.substring(preceding.lastIndexOf("@")).contains("~")) {
                        // radicand starts near the last @, shifted by the open parentheses
                        isTerminated = true;
                        terminatedCount = 1;

                        for (int i = preceding.length() - 2; i >= 0; i--) {
                            if (formattedNumber.charAt(i) == '(') {
                                terminatedCount++;
                            }

                            if (formattedNumber.charAt(i) == ')') {
                                terminatedCount--;
                            }

                            if (formattedNumber.charAt(i) == '@') {
                                cutOutIndex = i + terminatedCount;
                                break;
                            }
                        }
                    } else {
                        // A radicand closed by ')' starts at its matching '(', found by the same
                        // backward bracket count as the ']' case.
                        if (preceding.endsWith(")")) {
                            // radicand starts at the matching (
                            isTerminated = true;

                            for (int i = preceding.length() - 1; i >= 0; i--) {
                                if (formattedNumber.charAt(i) == ')') {
                                    bracketCount++;
                                }

                                if (formattedNumber.charAt(i) == '(') {
                                    bracketCount--;
                                }

                                if (bracketCount == 0) {
                                    cutOutIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            String newOutput = "";
            if (isTerminated) {
                // The radical is inserted at cutOutIndex and the two marker characters are
                // removed. Resetting isTerminated lets the next pass choose its own case.
                previous = formattedNumber.substring(0, cutOutIndex);
                before = formattedNumber.substring(cutOutIndex, formattedNumber.indexOf("$B"));
                after = formattedNumber.substring(formattedNumber.indexOf("$B") + 2);
                newOutput = previous + "\u221a" + before + after;
                formattedNumber = newOutput;
                isTerminated = false;
            } else {
                // With no recognisable context, the radical goes in front of the whole matched run
                // and the marker is dropped, so "25$B" becomes "√25". Every other occurrence of
                // the same exact text is rewritten too.
                formattedNumber = formattedNumber.replace(find, "\u221a" + matcher.group(1));
            }
        }

        return formattedNumber;
    }

    /*
     * Replace the first present function marker ($a to $n) by the name of the function
     */
    private static String doTrigLogs(String number) {
        String formattedNumber = number;

        // Only the first marker present in the fixed order $a to $n is handled per call, and
        // doParseNumber keeps calling until none are left. term1 is the marker escaped as a regex,
        // and term2 is the display name.
        if (formattedNumber.contains("$a")) {
            /*
             * Replace for $a
             */
            regex = "(\\$a)([\\d.\\-#\\[\\])($yE+(-)AC\u2016\u03c1\u03bb\u03c3i]+)";
            term1 = "\\$a";
            term2 = "sin";
        } else {
            if (formattedNumber.contains("$b")) {
                /*
                 * Replace for $b
                 */
                regex = "(\\$b)([\\d.\\-#\\[\\])($yE+(-)AC\u2016\u03c1\u03bb\u03c3i]+)";
                term1 = "\\$b";
                term2 = "cos";
            } else {
                if (formattedNumber.contains("$c")) {
                    /*
                     * Replace for $c
                     */
                    regex = "(\\$c)([\\d.\\-#\\[\\])($yE+(-)AC\u2016\u03c1\u03bb\u03c3i]+)";
                    term1 = "\\$c";
                    term2 = "tan";
                } else {
                    if (formattedNumber.contains("$d")) {
                        /*
                         * Replace for $d
                         */
                        regex = "(\\$d)([\\d.\\-#\\[\\])($yE+(-)AC\u2016\u03c1\u03bb\u03c3i]+)";
                        term1 = "\\$d";
                        term2 = "asin";
                    } else {
                        if (formattedNumber.contains("$e")) {
                            /*
                             * Replace for $e
                             */
                            regex = "(\\$e)([\\d.\\-#\\[\\])($yE+(-)AC\u2016\u03c1\u03bb\u03c3i]+)";
                            term1 = "\\$e";
                            term2 = "acos";
                        } else {
                            if (formattedNumber.contains("$f")) {
                                /*
                                 * Replace for $f
                                 */
                                regex = "(\\$f)([\\d.\\-#\\[\\])($yE+(-)AC\u2016\u03c1\u03bb\u03c3i]+)";
                                term1 = "\\$f";
                                term2 = "atan";
                            } else {
                                if (formattedNumber.contains("$g")) {
                                    /*
                                     * Replace for $g
                                     */
                                    regex = "(\\$g)([\\d.\\-#\\[\\])($yE+(-)AC\u2016\u03c1\u03bb\u03c3i]+)";
                                    term1 = "\\$g";
                                    term2 = "sinh";
                                } else {
                                    if (formattedNumber.contains("$h")) {
                                        /*
                                         * Replace for $h
                                         */
                                        regex = "(\\$h)([\\d.\\-#\\[\\])($yE+(-)AC\u2016\u03c1\u03bb\u03c3i]+)";
                                        term1 = "\\$h";
                                        term2 = "cosh";
                                    } else {
                                        if (formattedNumber.contains("$i")) {
                                            /*
                                             * Replace for $i
                                             */
                                            regex = "(\\$i)([\\d.\\-#\\[\\])($yE+(-)AC\u2016\u03c1\u03bb\u03c3i]+)";
                                            term1 = "\\$i";
                                            term2 = "tanh";
                                        } else {
                                            if (formattedNumber.contains("$j")) {
                                                /*
                                                 * Replace for $j
                                                 */
                                                regex = "(\\$j)([\\d.\\-#\\[\\])($yE+(-)AC\u2016\u03c1\u03bb\u03c3i]+)";
                                                term1 = "\\$j";
                                                term2 = "asinh";
                                            } else {
                                                if (formattedNumber.contains("$k")) {
                                                    /*
                                                     * Replace for $k
                                                     */
                                                    regex = "(\\$k)([\\d.\\-#\\[\\])($yE+(-)AC\u2016\u03c1\u03bb\u03c3i]+)";
                                                    term1 = "\\$k";
                                                    term2 = "acosh";
                                                } else {
                                                    if (formattedNumber.contains("$l")) {
                                                        /*
                                                         * Replace for $l
                                                         */
                                                        regex = "(\\$l)([\\d.\\-#\\[\\])($yE+(-)AC\u2016\u03c1\u03bb\u03c3i]+)";
                                                        term1 = "\\$l";
                                                        term2 = "atanh";
                                                    } else {
                                                        if (formattedNumber.contains("$m")) {
                                                            /*
                                                             * Replace for $m
                                                             */
                                                            regex = "(\\$m)([\\d.\\-#\\[\\])($yE+(-)AC\u2016\u03c1\u03bb\u03c3i]+)";
                                                            term1 = "\\$m";
                                                            term2 = "ln";
                                                        } else {
                                                            if (formattedNumber.contains("$n")) {
                                                                /*
                                                                 * Replace for $n
                                                                 */
                                                                regex = "(\\$n)([\\d.\\-#\\[\\])($yE+(-)AC\u2016\u03c1\u03bb\u03c3i]+)";
                                                                term1 = "\\$n";
                                                                // The $n marker becomes log with a subscript 10 in
                                                                // the same small-tag markup the power step uses.
                                                                term2 = "log<sub><small>10</small></sub>";
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The pattern matches the marker followed by a run of argument characters such as digits,
        // brackets, signs, E, $y, i and the ANS markers. Group 2 is that run.
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(formattedNumber);

        boolean isMatchFound = false;
        // Each found text is swapped, in every place it occurs, for the name followed by its
        // argument. For "$a30", group 2 is "30" and the result is "sin30". Because the matcher
        // scans the text as it was on entry, later finds still replace correctly in the edited
        // copy.
        while (matcher.find()) {
            String found = matcher.group(0);
            Objects.requireNonNull(found);
            formattedNumber = formattedNumber.replace(found, term2
                    + matcher.group(2));

            isMatchFound = true;
        }

        // When the marker is never followed by an argument character, all its occurrences are
        // renamed directly. This guarantees progress for the caller's loop.
        if (!isMatchFound) {
            formattedNumber = formattedNumber
                    .replaceAll(term1, term2);
        }

        return formattedNumber;
    }
}
