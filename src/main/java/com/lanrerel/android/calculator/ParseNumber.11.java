package com.lanrerel.android.calculator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("ALL")
public class ParseNumber {

    /**
     * The pattern text is shared static state, so calls into this class share it and must not run
     * at the same time.
     */
    static String regex = "";
//RegEx
    static Pattern pattern;
//RegExMatcher
    static Matcher matcher;

    static String term1 = "";
    static String previous = "";
    static String before = "";
    static String after = "";
    /**
     * Static, so a true value left over from one match carries into the next match and the next
     * call until a squared, cubed or root case resets it.
     */
    static boolean compile = false;

    /**
     * The markers of the expression, looked up by name with {@code valueOf}.
     */
    public enum mode {$a, $b, $c, $d,
        $e, $f, $g, $h, $i, $j, $k, $l, $m,
        $n, $o,
        $A, $B, $C, $D, $Ĕ, $F, $G, $H, $I,
        $J, $K, $L, $M, $N, $O, $P, $Q, $R,
        $S, $T, $U, $V, $W, $Y, $Z,
        $α, $β, $γ, $δ, $ε, $ζ, $η, $θ, $κ,
        $λ, $μ, $ξ, $σ, $ψ, $φ, $ω,
        $Ã, $Ç, $Û, $Æ, $Ĉ, $Ę, $Ď, $Ñ, $Ȟ, $Ô}

    /**
     * Renders the $A, $B, $C and $D markers of the given root marker
     * as squares, cubes, square roots and cube roots.
     */
    private static String doSquaresRoots (String input, int decimalPlace, boolean askRound,
        String calcFrom, boolean equalSigns, String root) {
        //A ^2
        //B ^3
        //C sqrt()
        //D cbrt()

        //Put the minus sign in front of the radical
        if (input.contains("-x" + root) && root.equals("$C")) {
            // The root is prefixed with a backslash so the regex treats the leading $ as a literal
            // dollar sign, not an end anchor.
            input = input.replaceAll("-x\\" + root, "-√x");
        } else if (input.contains("-x" + root) && root.equals("$D")) {
            input = input.replaceAll("-x\\" + root, "-<sup><small>" + 3
                    + "</small></sup>√x");
        }

        //Put the minus sign in front of the radical
        if (input.contains("-ÿ" + root) && root.equals("$C")) {
            input = input.replaceAll("-ÿ\\" + root, "-√ÿ");
        } else if (input.contains("-ÿ" + root) && root.equals("$D")) {
            input = input.replaceAll("-ÿ\\" + root, "-<sup><small>" + 3
                    + "</small></sup>√ÿ");
        }


        if (input.contains("$A") || input.contains("$B")
                || input.contains("$C") || input.contains("$D")) {

            switch (root) {
                case "$A":
                    regex = "([#\\])@\\d+.(E$yzêëàåxÿø‖]+)(\\" +
                            "$A)";
                    break;
                case "$B":
                    regex = "([#\\])@\\d+.(E$yzêëàåxÿø‖]+)(\\" +
                            "$B)";
                    break;
                case "$C":
                    regex = "([#\\])@\\d+.(E$yzêëàåxÿø‖]+)(\\" +
                            "$C)";
                    break;
                case "$D":
                    regex = "([#\\])@\\d+.(E$yzêëàåxÿø‖]+)(\\" +
                            "$D)";
                    break;
            }

            // Compiled once per call and reused by every pass of the loop below.
            pattern = Pattern.compile(regex);

            //these keep their values across matches and passes
            String root1 = "";
            // These counters are not reset per match, so a count left from one bracket scan starts
            // the next one.
            int found = 0;
            int foundParens = 1;
            int startPoint = 0;
            boolean doComputations = false;

            // Each pass handles text up to the first remaining root marker, then rejoins the tail.
            // The loop only ends once every marker has been replaced, so each case must remove the
            // marker it matched.
            while (input.contains(root)) {

                String temp;

                String inPlaceOfEmptyString;

                // Markers are two characters long, so +2 makes part1 end just after the first root
                // marker.
                String part1 = input.substring(0, input.indexOf(root) + 2);
                inPlaceOfEmptyString = input.substring(input.indexOf(root) + 2);

                matcher = pattern.matcher(part1);

                while (matcher.find()) {
                    // This local variable hides the static pattern field for the rest of the loop
                    // body.
                    String pattern = matcher.group(0);
                    assert pattern != null;
                    if (pattern.contains("$C")) {
                        root1 = "$C";
                    } else if (matcher.group(0).contains("$D")) {
                        root1 = "$D";
                    }
                    // Only roots need the start of the operand, because the radical sign goes in
                    // front of the whole operand. Powers keep their text and only get a
                    // superscript after it.
                    if (root1.equals("$C") || root1.equals("$D")) {

                        temp = part1.substring(0, part1.indexOf(root1));

                        // temp holds everything before the marker, so its last character tells
                        // which kind of operand the root applies to.
                        if (temp.endsWith("#")) {

                            // Starts at length - 2 to skip the closing # that temp ends with, so
                            // the scan stops at the opening one.
                            int counter = temp.length() - 2;

                            //find the opening #
                            while (counter >= 0) {
                                if (part1.charAt(counter) == '#') {

                                    startPoint = counter;

                                    break;

                                }
                                counter--;
                            }
                            doComputations = true;
                        } else if (temp.endsWith("]")) {

                            // Starts on the closing ] itself, so found becomes 1 at once and
                            // returns to 0 at the matching [. For example, "[a[b]]" stops at index
                            // 0.
                            int counter = temp.length() - 1;

                            //find the matching [
                            while (counter >= 0) {
                                if (part1.charAt(counter) == ']') {
                                    found += 1;
                                }
                                if (part1.charAt(counter) == '[') {

                                    found -= 1;
                                }
                                if (found == 0) {
                                    startPoint = counter;
                                    break;
                                }
                                counter--;
                            }

                            doComputations = true;
                        } else if (temp.endsWith("@")) {

                            int counter = temp.length() - 2;

                            //find the preceding @
                            while (counter >= 0) {
                                if (part1.charAt(counter) == '@') {

                                    // The start is two characters after the @, not at the @
                                    // itself.
                                    startPoint = counter + 2;
                                    break;

                                }
                                counter--;
                            }

                            doComputations = true;

                        } else if (temp.contains("@") && !temp.substring(
                                temp.lastIndexOf("@")).contains("~")) {

                            doComputations = true;

                            int counter = temp.length() - 2;

                            //find the preceding @, counting the parentheses on the way
                            while (counter >= 0) {
                                if (part1.charAt(counter) == '(') {
                                    foundParens += 1;
                                }
                                if (part1.charAt(counter) == ')') {

                                    foundParens -= 1;
                                }
                                if (part1.charAt(counter) == '@') {
                                    // The start is moved past the @ by the number of opening
                                    // parentheses counted on the way back, starting from 1.
                                    startPoint = counter + foundParens;
                                    break;
                                }
                                counter--;
                            }

                        } else if (temp.endsWith(")")) {

                            // Works like the [ ] scan: the closing ) sets found to 1, and the
                            // matching ( brings it back to 0.
                            int counter = temp.length() - 1;

                            //find the matching (
                            while (counter >= 0) {
                                if (part1.charAt(counter) == ')') {
                                    found += 1;
                                }
                                if (part1.charAt(counter) == '(') {

                                    found -= 1;
                                }
                                if (found == 0) {
                                    startPoint = counter;
                                    break;
                                }
                                counter--;
                            }

                            doComputations = true;

                        } else if (askRound && matcher.end() == part1.length()
                                && !matcher.group(0).contains("]")
                                && !matcher.group(0).contains("[")
                                && !matcher.group(0).contains(")")
                                && !matcher.group(0).contains("(")) {
                            compile = true;
                        }
                    } else if (askRound && matcher.end() == part1.length()
                            && !matcher.group(0).contains("]")
                            && !matcher.group(0).contains("[")
                            && !matcher.group(0).contains(")")
                            && !matcher.group(0).contains("(")) {
                        compile = true;
                    }
                    // group(2) must be the name of a mode constant, otherwise valueOf throws
                    // IllegalArgumentException.
                    switch (ParseNumber.mode.valueOf(matcher.group(2))) {
                        case $A:
                            if (compile) {
                                assert matcher.group(0) != null;
                                // String.replace is literal, not regex, and it replaces every copy
                                // of the matched text in part1, not only this one.
                                part1 = part1.replace(
                                    matcher.group(0),
                                    "£" + matcher.group(1) +
                                            "<sup><small>2</small></sup>~=~" +
                                            Computations.doComputations(
                                                    matcher.group(0),
                                                    1,
                                                    decimalPlace,
                                                    calcFrom,
                                                    equalSigns
                                            ) + "¥"
                                );
                                compile = false;
                            }
                            else {

                                if (doComputations) {
                                    doComputations = false;
                                }

                                assert matcher.group(0) != null;
                                part1 = part1.replace(
                                        matcher.group(0),
                                        matcher.group(1) +
                                            "<sup><small>2</small></sup>"
                                );
                            }
                            break;
                        case $B:
                            if (compile) {
                                assert matcher.group(0) != null;
                                part1 = part1.replace(
                                    matcher.group(0),
                                    "£" + matcher.group(1) +
                                            "<sup><small>3</small></sup>~=~" +
                                            Computations.doComputations(
                                                    matcher.group(0),
                                                    1,
                                                    decimalPlace,
                                                    calcFrom,
                                                    equalSigns
                                            ) + "¥"
                                );
                                compile = false;
                            }
                            else {
                                if (doComputations) {
                                    doComputations = false;
                                }

                                assert matcher.group(0) != null;
                                part1 = part1.replace(
                                    matcher.group(0),
                                    matcher.group(1) +
                                            "<sup><small>3</small></sup>"
                                );
                            }
                            break;
                        case $C:
                            if (compile) {
                                assert matcher.group(0) != null;
                                part1 = part1.replace(
                                    matcher.group(0),
                                    "£√" + matcher.group(1) +
                                            "~=~" +
                                            Computations.doComputations(
                                                    matcher.group(0),
                                                    1,
                                                    decimalPlace,
                                                    calcFrom,
                                                    equalSigns
                                            ) + "¥"
                                );
                                compile = false;
                            }
                            else if (doComputations) {
                                //put the radical in front of the whole operand
                                previous = part1.substring(0, startPoint);
                                // indexOf finds the first $C, which is the only one in part1
                                // because part1 ends at the first marker.
                                before = part1.substring(startPoint, part1.indexOf("$C"));
                                after = part1.substring(part1.indexOf("$C") + 2);
                                // The marker is dropped and √ is inserted at startPoint, so the
                                // radical covers the whole operand found by the scans above.
                                part1 = previous + "√" + before + after;
                                doComputations = false;
                            }
                            else {
                                assert matcher.group(0) != null;
                                part1 = part1.replace(
                                    matcher.group(0),
                                    "√" + matcher.group(1)
                                );
                            }
                            break;
                        case $D:
                            if (compile) {
                                assert matcher.group(0) != null;
                                part1 = part1.replace(
                                        matcher.group(0),
                                        "£<sup><small>3</small></sup>√" +
                                                matcher.group(1) + "~=~" +
                                                Computations.doComputations(
                                                        matcher.group(0),
                                                        1,
                                                        decimalPlace,
                                                        calcFrom,
                                                        equalSigns
                                                ) + "¥"
                                );
                                compile = false;
                            }
                            else if (doComputations) {
                                //put the radical in front of the whole operand
                                previous = part1.substring(0, startPoint);
                                before = part1.substring(startPoint, part1.indexOf("$D"));
                                after = part1.substring(part1.indexOf("$D") + 2);
                                part1 = previous + "<sup><small>3</small></sup>√" + before + after;
                                doComputations = false;
                            }
                            else {
                                assert matcher.group(0) != null;
                                part1 = part1.replace(
                                    matcher.group(0),
                                    "<sup><small>3</small></sup>√" +
                                            matcher.group(1)
                                );
                            }
                            break;
                    }
                }

                // The processed head is joined back to the untouched tail before the next marker
                // is searched for.
                input = part1 + inPlaceOfEmptyString;

            }
        }
        return input;
    }


    /**
     * Replaces each $s marker with a "1/" in front of the operand before it.
     * With askRound and a "_" part after the marker, the computed value is
     * shown after the expression.
     */
    private static String doSwitch(String input, int decimalPlace, boolean askRound,
                                 String calcFrom, boolean equalSigns) {

        // Works on a copy, and each pass removes exactly one $s marker.
        String part1 = input;

        while (part1.contains ("$s")) {
            if (part1.contains("$s")) {

                ParseNumber.term1 = "1/";

                //split the input into two variables
                before = part1.substring(0, part1.indexOf("$s"));

                String paddedBefore = "";

                //the operand before the marker is a number
                if (Character.isDigit(before.charAt(before.length() - 1))) {
                    int counter = before.length() - 1;
                    boolean found = false;
                    while (counter >= 0) {
                        // Digits, '.', signs and 'E' all count as part of the number. For example,
                        // "x2.5$s" gives paddedBefore "2.5" and before "x".
                        if (!Character.isDigit(before.charAt(counter)) &&
                                before.charAt(counter) != '.' &&
                                before.charAt(counter) != '-' &&
                                before.charAt(counter) != '+' &&
                                before.charAt(counter) != 'E') {
                            found = true;
                            break;
                        }
                        counter--;
                    }
                    // If the whole prefix is numeric, all of it becomes the operand and nothing
                    // stays in front.
                    if (!found) {
                        paddedBefore = before;
                        before = "";
                    } else {
                        paddedBefore = before.substring(counter + 1);
                        before = before.substring(0, counter + 1);
                    }

                    //the operand before the marker is a computed value ending with ¥
                } else if (before.endsWith("¥")) {
                    // Starts at length - 2 to skip the ¥. The numeric value before it becomes
                    // paddedBefore, without the ¥.
                    int counter = before.length() - 2;
                    boolean found = false;
                    while (counter >= 0) {
                        if (!Character.isDigit(before.charAt(counter)) &&
                                before.charAt(counter) != '.' &&
                                before.charAt(counter) != '-' &&
                                before.charAt(counter) != '+' &&
                                before.charAt(counter) != 'E') {
                            found = true;
                            break;
                        }
                        counter--;
                    }
                    if (!found) {
                        paddedBefore = before;
                        before = "";
                    } else
                        paddedBefore = before.substring(counter + 1, before.length() - 1);


                    //check if there's a set of parentheses(x + 2)
                    // or square brackets [x + a]
                    //on the power side of the equation
                } else if (before.endsWith ("]")) {
                    int counter = before.length() - 2;
                    int found = 0;
                    int startPoint = 0;

                    //find the matching [
                    while (counter >= 0) {

                        if (before.charAt(counter) == ']') {
                            found += 1;
                        }

                        // Nested brackets raise found, so only the [ reached when found is 0 is
                        // the matching one.
                        if (before.charAt(counter) == '[' && found > 0){
                            found -= 1;
                        }
                        else if (before.charAt(counter) == '[' && found == 0) {

                            startPoint = counter;
                            break;
                        }
                        counter--;
                    }

                    paddedBefore = before.substring (startPoint);
                    before = before.substring (0, startPoint);

                } else if (before.endsWith("@")) {
                    // Assumes an "@(" occurs in before, otherwise lastIndexOf returns -1 and
                    // substring throws.
                    paddedBefore = before.substring(before.lastIndexOf("@("));
                    before = before.substring(0, before.lastIndexOf("@("));
                } else if (before.endsWith(")")) {
                    int counter = before.length() - 2;
                    int found = 0;
                    int startPoint = 0;

                    //find the matching (
                    while (counter >= 0) {

                        if (before.charAt(counter) == ')') {
                            found += 1;
                        }

                        if (before.charAt(counter) == '(' && found > 0){
                            found -= 1;
                        }
                        else if (before.charAt(counter) == '(' && found == 0) {

                            startPoint = counter;
                            break;
                        }
                        counter--;
                    }

                    paddedBefore = before.substring (startPoint);
                    before = before.substring (0, startPoint);

                }
                //the operand before the marker is $y or $z
                else if (before.length() > 1 &&
                        (before.endsWith("$y") ||
                                before.endsWith("$z"))) {

                    // $y and $z are two-character operands, so exactly two characters are moved.
                    paddedBefore = before.substring(before.length() - 2);
                    before = before.substring(0, before.length() - 2);

                } else if (before.endsWith("#")) {
                    // Assumes "#[" occurs in before, for the same reason as the "@(" case.
                    paddedBefore = before.substring(before.lastIndexOf("#["));
                    before = before.substring(0, before.lastIndexOf("#["));
                }
                else {
                    // Nothing is moved, so "1/" ends up straight after before.
                    paddedBefore += "";
                }

                after = part1.substring(part1.indexOf("$s") + 2);
                if (after.length() > 0 &&
                        after.startsWith("_")) {
                    // Index 0 is the '_' itself, so reading starts at 1.
                    int readRange = 1;
                    boolean found = false;
                    // Stops before the last character, so if no separator is found the whole of
                    // after is taken as the value.
                    while (readRange < after.length() - 1) {
                        if (!Character.isDigit(after.charAt(readRange)) &&
                                after.charAt(readRange) != '.' &&
                                after.charAt(readRange) != '-' &&
                                after.charAt(readRange) != '+' &&
                                after.charAt(readRange) != 'E') {

                            found = true;
                            break;
                        }
                        readRange++;
                    }
                    String paddedAfter;
                    if (found) {
                        paddedAfter = after.substring(0, readRange);
                        after = after.substring(readRange);
                    } else {
                        paddedAfter = after;
                        after = "";
                    }
                    // paddedAfter always begins with '_' here, so askRound alone decides whether
                    // the value is computed.
                    if (askRound && paddedAfter.contains("_")) {
                        part1 = before + '£' + term1 + paddedBefore + "~=~" +
                                Computations.doComputations
                        (paddedBefore + "$s" + paddedAfter, 1,
                    decimalPlace, calcFrom, equalSigns) + "¥" + after;
                    } else {
                        // Without a '_' part, the reciprocal is only written out as "1/" and no
                        // value is computed.
                        part1 = before + term1 + paddedBefore + after;
                    }
                } else {
                    part1 = before + term1 + paddedBefore + after;
                }
            } else {
                break;
            }
        }
        return part1;

    }

}
