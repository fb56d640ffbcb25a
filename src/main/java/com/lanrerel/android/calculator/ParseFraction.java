/*
 * Turns a calculator expression string into HTML for display. doParseFraction first rewrites each
 * $A, $B, $C or $D power and root marker beside its operand into superscript or radical markup. It
 * then cuts the text at U+2059 marks and sends each piece that findComma says holds two commas,
 * the whole,numerator,denominator form, to doFormatfraction, or to doFormatfraction1 when the
 * stored preference asks for it. The text around the fractions gets spaced operators and optional
 * bracket colouring through ColoredBrackets. Finally the internal tokens (plus, minus, square
 * brackets, # and the $Ĉ and $Ę root prefixes) are swapped for display symbols.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static helpers and no fields; besides the arguments, the only outside input is the
 * fraction-format preference read inside doParseFraction.
 */
public class ParseFraction {

    // Power and root markers: $A square, $B cube, $C square root, $D cube root (looked up by name)
    public enum mode {$A, $B, $C, $D}

    /**
     * Formats one whole,numerator,denominator group as HTML with a superscript numerator, a
     * fraction slash entity and a subscript denominator. A ' or " unit mark at the end of the
     * denominator moves behind the markup, and text after a space in the denominator is kept as a
     * tail. For example, 2,3,4 gives 2, then 3 in sup and small tags, the slash, then 4 in sub and
     * small tags.
     */
    public static String doFormatfraction(@NonNull final String input2) {
        String input = input2, divide;
        String insertDegree = "";

        // Applied before any test, so even input that is not a fraction comes back with ANS in
        // place of $ρ.
        input = input.replaceAll("\\$ρ", "ANS");

        if (input.contains(",")) {

            // With both a ' and a " present, everything up to and including the first ' is set
            // aside and put back in front at the end; for 10'0,1,2" the prefix is 10' and the
            // fraction part is 0,1,2".
            if (input.contains("'") && input.contains("\"")) {
                insertDegree = input.substring(0, input.indexOf("'") + 1);
                input = input.substring(input.indexOf("'") + 1);
            }

            String[] ints = input.split(",");

            // A space in the denominator part starts trailing text that is cut off into divide and
            // appended after the markup: 1,2,3 ÷ 4 splits into 1, 2 and 3 ÷ 4, so divide is " ÷ 4"
            // and the denominator becomes 3.
            if (ints.length > 2 && ints[2].contains(" ")) {
                divide = ints[2].substring(ints[2].indexOf(" "));
                ints[2] = ints[2].substring(0, ints[2].indexOf(" "));
            } else {
                divide = "";
            }

            // With fewer than three comma parts the string is returned as it came in, apart from
            // the ANS swap and the set-aside prefix, which is joined back unchanged.
            if (ints.length == 1 || ints.length == 2) {
                // not a complete fraction, left as it is
            } else if (ints[0].equals("0") && ints[1].equals("0")) {

                // A zero whole with a zero numerator collapses to 0. When the denominator carries
                // a mark, its last character is kept as the unit, so 0,0,4" gives 0".
                if (ints[2].contains("'") || ints[2].contains("\"")) {
                    String unit = ints[2].substring(ints[2].length() - 1);
                    input = "0" + unit;
                } else {
                    input = "0";
                }

            } else if (ints[0].equals("0") && ints[1].equals(ints[2])) {

                // A numerator equal to the denominator reads as 1, so 0,5,5 gives 1; the
                // comparison is on the raw strings, unit characters included.
                if (ints[2].contains("'") || ints[2].contains("\"")) {
                    String unit = ints[2].substring(ints[2].length() - 1);
                    input = "1" + unit;
                } else {
                    input = "1";
                }
            } else if (ints[0].equals("0") && ints[2].equals("1")) {
                // A denominator of exactly 1 leaves just the numerator, so 0,7,1 gives 7; a
                // unit-marked denominator such as 1' does not match here.
                input = ints[1];
            } else {

                // A zero whole is dropped and only the proper fraction is drawn. When the
                // denominator contains a mark, its last character is taken off as the unit and
                // written after the markup, so 0,1,2" becomes 1 over 2 followed by ".
                if (ints[0].equals("0")) {

                    if (ints[2].contains("'") || ints[2].contains("\"")) {
                        String unit = ints[2].substring(ints[2].length() - 1);
                        ints[2] = ints[2].substring(0, ints[2].length() - 1);

                        input = "<sup><small>" + ints[1]
                                + "</small></sup><small>&frasl;</small>"
                                + "<sub><small>" + ints[2] + "</small></sub>" + unit;
                    } else {
                        input = "<sup><small>" + ints[1]
                                + "</small></sup><small>&frasl;</small>"
                                + "<sub><small>" + ints[2] + "</small></sub>";
                    }
                } else if (ints[0].equals("-0")) {

                    // A negative zero whole keeps only its sign in front of the fraction, so
                    // -0,1,2 shows as minus one half.
                    if (ints[2].contains("'") || ints[2].contains("\"")) {
                        String unit = ints[2].substring(ints[2].length() - 1);
                        ints[2] = ints[2].substring(0, ints[2].length() - 1);

                        input = "-<sup><small>" + ints[1]
                                + "</small></sup><small>&frasl;</small>"
                                + "<sub><small>" + ints[2] + "</small></sub>" + unit;
                    } else {
                        input = "-<sup><small>" + ints[1]
                                + "</small></sup><small>&frasl;</small>"
                                + "<sub><small>" + ints[2] + "</small></sub>";
                    }
                } else if (ints[1].equals("0")) {

                    // A zero numerator drops the fraction: 3,0,4 gives 3 and 3,0,4' gives 3'. A
                    // denominator containing ‖ is the exception and is drawn in full, zero
                    // numerator included.
                    if (ints[2].contains("'") || ints[2].contains("\"") || ints[2].contains("‖")) {

                        if (ints[2].contains("‖")) {
                            input = ints[0] + "<sup><small>" + ints[1]
                                    + "</small></sup><small>&frasl;</small>"
                                    + "<sub><small>" + ints[2] + "</small></sub>";
                        } else {
                            String unit = ints[2].substring(ints[2].length() - 1);

                            input = ints[0] + unit;
                        }

                    } else if (ints[2].contains("‖")) {

                        input = ints[0] + "<sup><small>" + ints[1]
                                + "</small></sup><small>&frasl;</small>"
                                + "<sub><small>" + ints[2] + "</small></sub>";
                    } else {
                        input = ints[0];
                    }
                } else if (ints[0].equals("$Ĉ0")) {

                    // The wholes $Ĉ0 and $Ę0, and their negative forms below, are root prefixes on
                    // a zero whole. The prefix stays in front of the fraction and the 0 is
                    // dropped; doParseFraction later turns $Ĉ into √ and $Ę into a cube root sign.
                    if (ints[2].contains("'") || ints[2].contains("\"")) {
                        String unit = ints[2].substring(ints[2].length() - 1);
                        ints[2] = ints[2].substring(0, ints[2].length() - 1);

                        input = "$Ĉ<sup><small>" + ints[1]
                                + "</small></sup><small>&frasl;</small>"
                                + "<sub><small>" + ints[2] + "</small></sub>" + unit;
                    } else {
                        input = "$Ĉ<sup><small>" + ints[1]
                                + "</small></sup><small>&frasl;</small>"
                                + "<sub><small>" + ints[2] + "</small></sub>";
                    }
                } else if (ints[0].equals("$Ę0")) {

                    if (ints[2].contains("'") || ints[2].contains("\"")) {
                        String unit = ints[2].substring(ints[2].length() - 1);
                        ints[2] = ints[2].substring(0, ints[2].length() - 1);

                        input = "$Ę<sup><small>" + ints[1]
                                + "</small></sup><small>&frasl;</small>"
                                + "<sub><small>" + ints[2] + "</small></sub>" + unit;
                    } else {
                        input = "$Ę<sup><small>" + ints[1]
                                + "</small></sup><small>&frasl;</small>"
                                + "<sub><small>" + ints[2] + "</small></sub>";
                    }
                } else if (ints[0].equals("-$Ĉ0")) {

                    if (ints[2].contains("'") || ints[2].contains("\"")) {
                        String unit = ints[2].substring(ints[2].length() - 1);
                        ints[2] = ints[2].substring(0, ints[2].length() - 1);

                        input = "-$Ĉ<sup><small>" + ints[1]
                                + "</small></sup><small>&frasl;</small>"
                                + "<sub><small>" + ints[2] + "</small></sub>" + unit;
                    } else {
                        input = "-$Ĉ<sup><small>" + ints[1]
                                + "</small></sup><small>&frasl;</small>"
                                + "<sub><small>" + ints[2] + "</small></sub>";
                    }
                } else if (ints[0].equals("-$Ę0")) {

                    if (ints[2].contains("'") || ints[2].contains("\"")) {
                        String unit = ints[2].substring(ints[2].length() - 1);
                        ints[2] = ints[2].substring(0, ints[2].length() - 1);

                        input = "-$Ę<sup><small>" + ints[1]
                                + "</small></sup><small>&frasl;</small>"
                                + "<sub><small>" + ints[2] + "</small></sub>" + unit;
                    } else {
                        input = "-$Ę<sup><small>" + ints[1]
                                + "</small></sup><small>&frasl;</small>"
                                + "<sub><small>" + ints[2] + "</small></sub>";
                    }
                } else if (ints[2].contains("'") || ints[2].contains("\"")) {
                    // Mixed number with a unit: 2,1,2' becomes 2, then the fraction 1 over 2, then
                    // the ' mark.
                    String unit = ints[2].substring(ints[2].length() - 1);
                    ints[2] = ints[2].substring(0, ints[2].length() - 1);

                    input = ints[0] + "<sup><small>" + ints[1]
                            + "</small></sup><small>&frasl;</small>"
                            + "<sub><small>" + ints[2] + "</small></sub>" + unit;
                } else {
                    // Mixed number without a unit: the whole is written directly before the
                    // superscript numerator.
                    input = ints[0] + "<sup><small>" + ints[1]
                            + "</small></sup><small>&frasl;</small>"
                            + "<sub><small>" + ints[2] + "</small></sub>";
                }
            }
        } else {
            // Without a comma there is no fraction and no tail, so the text comes back with only
            // the ANS swap.
            divide = "";
        }

        // Joins the set-aside prefix, the formatted fraction and the trailing text in their
        // original order.
        return insertDegree + input + divide;
    }

    /**
     * Parses exactly like doFormatfraction and checks the cases in the same order, but draws the
     * fraction as numerator/denominator inside an afrc element instead of superscript and
     * subscript tags. In the plain mixed-number branches it also puts a hair space (U+200A)
     * between the whole and the fraction. For 2,3,4 the result is 2, the hair space, then 3/4
     * wrapped in afrc.
     */
    public static String doFormatfraction1(@NonNull final String input2) {
        String input = input2, divide;
        String insertDegree = "";

        input = input.replaceAll("\\$ρ", "ANS");

        if (input.contains(",")) {

            // Same prefix split as in doFormatfraction: when both marks appear, the text through
            // the first ' is set aside.
            if (input.contains("'") && input.contains("\"")) {
                insertDegree = input.substring(0, input.indexOf("'") + 1);
                input = input.substring(input.indexOf("'") + 1);
            }

            String[] ints = input.split(",");

            if (ints.length > 2 && ints[2].contains(" ")) {
                divide = ints[2].substring(ints[2].indexOf(" "));
                ints[2] = ints[2].substring(0, ints[2].indexOf(" "));
            } else {
                divide = "";
            }

            if (ints.length == 1 || ints.length == 2) {
                // not a complete fraction, left as it is
            } else if (ints[0].equals("0") && ints[1].equals("0")) {

                if (ints[2].contains("'") || ints[2].contains("\"")) {
                    String unit = ints[2].substring(ints[2].length() - 1);
                    input = "0" + unit;
                } else {
                    input = "0";
                }

            } else if (ints[0].equals("0") && ints[1].equals(ints[2])) {

                if (ints[2].contains("'") || ints[2].contains("\"")) {
                    String unit = ints[2].substring(ints[2].length() - 1);
                    input = "1" + unit;
                } else {
                    input = "1";
                }
            } else if (ints[0].equals("0") && ints[2].equals("1")) {
                input = ints[1];
            } else {

                // Zero whole: only the afrc fraction is written, so 0,3,8 gives 3/8 wrapped in
                // afrc, with any unit mark after it.
                if (ints[0].equals("0")) {

                    if (ints[2].contains("'") || ints[2].contains("\"")) {
                        String unit = ints[2].substring(ints[2].length() - 1);
                        ints[2] = ints[2].substring(0, ints[2].length() - 1);

                        input = "<afrc>" + ints[1]
                                + "/"
                                + ints[2] + "</afrc>" + unit;
                    } else {
                        input = "<afrc>" + ints[1]
                                + "/"
                                + ints[2] + "</afrc>";
                    }
                } else if (ints[0].equals("-0")) {

                    if (ints[2].contains("'") || ints[2].contains("\"")) {
                        String unit = ints[2].substring(ints[2].length() - 1);
                        ints[2] = ints[2].substring(0, ints[2].length() - 1);

                        input = "-<afrc>" + ints[1]
                                + "/"
                                + ints[2] + "</afrc>" + unit;
                    } else {
                        input = "-<afrc>" + ints[1]
                                + "/"
                                + ints[2] + "</afrc>";
                    }
                } else if (ints[1].equals("0")) {

                    // Zero numerator: the whole alone, plus any unit, is written. If the
                    // denominator contains ‖, the fraction is kept as well, with no hair space
                    // before it.
                    if (ints[2].contains("'") || ints[2].contains("\"") || ints[2].contains("‖")) {

                        if (ints[2].contains("‖")) {
                            input = ints[0] + "<afrc>" + ints[1]
                                    + "/"
                                    + ints[2] + "</afrc>";
                        } else {
                            String unit = ints[2].substring(ints[2].length() - 1);

                            input = ints[0] + unit;
                        }

                    } else if (ints[2].contains("‖")) {

                        input = ints[0] + "\u200A<afrc>" + ints[1]
                                + "/"
                                + ints[2] + "</afrc>";
                    } else {
                        input = ints[0];
                    }
                } else if (ints[0].equals("$Ĉ0")) {

                    // The root prefixes take the place of the zero whole, as in doFormatfraction.
                    if (ints[2].contains("'") || ints[2].contains("\"")) {
                        String unit = ints[2].substring(ints[2].length() - 1);
                        ints[2] = ints[2].substring(0, ints[2].length() - 1);

                        input = "$Ĉ<afrc>" + ints[1]
                                + "/"
                                + ints[2] + "</afrc>" + unit;
                    } else {
                        input = "$Ĉ<afrc>" + ints[1]
                                + "/"
                                + ints[2] + "</afrc>";
                    }
                } else if (ints[0].equals("$Ę0")) {

                    if (ints[2].contains("'") || ints[2].contains("\"")) {
                        String unit = ints[2].substring(ints[2].length() - 1);
                        ints[2] = ints[2].substring(0, ints[2].length() - 1);

                        input = "$Ę<afrc>" + ints[1]
                                + "/"
                                + ints[2] + "</afrc>" + unit;
                    } else {
                        input = "$Ę<afrc>" + ints[1]
                                + "/"
                                + ints[2] + "</afrc>";
                    }
                } else if (ints[0].equals("-$Ĉ0")) {

                    if (ints[2].contains("'") || ints[2].contains("\"")) {
                        String unit = ints[2].substring(ints[2].length() - 1);
                        ints[2] = ints[2].substring(0, ints[2].length() - 1);

                        input = "-$Ĉ<afrc>" + ints[1]
                                + "/"
                                + ints[2] + "</afrc>" + unit;
                    } else {
                        input = "-$Ĉ<afrc>" + ints[1]
                                + "/"
                                + ints[2] + "</afrc>";
                    }
                } else if (ints[0].equals("-$Ę0")) {

                    if (ints[2].contains("'") || ints[2].contains("\"")) {
                        String unit = ints[2].substring(ints[2].length() - 1);
                        ints[2] = ints[2].substring(0, ints[2].length() - 1);

                        input = "-$Ę<afrc>" + ints[1]
                                + "/"
                                + ints[2] + "</afrc>" + unit;
                    } else {
                        input = "-$Ę<afrc>" + ints[1]
                                + "/"
                                + ints[2] + "</afrc>";
                    }
                } else if (ints[2].contains("'") || ints[2].contains("\"")) {
                    // Mixed number with a unit: 2,1,2' gives 2, the hair space, 1/2 wrapped in
                    // afrc, and then the ' mark.
                    String unit = ints[2].substring(ints[2].length() - 1);
                    ints[2] = ints[2].substring(0, ints[2].length() - 1);

                    input = ints[0] + "\u200A<afrc>" + ints[1]
                            + "/"
                            + ints[2] + "</afrc>" + unit;
                } else {
                    input = ints[0] + "\u200A<afrc>" + ints[1]
                            + "/"
                            + ints[2] + "</afrc>";
                }
            }
        } else {
            divide = "";
        }

        return insertDegree + input + divide;
    }

    /**
     * Builds the display HTML for a whole expression. color turns on bracket colouring through
     * ColoredBrackets and changes how # characters are removed at the end. The stored flag
     * prefs_checkbox72 selects doFormatfraction1 over doFormatfraction for the fractions.
     */
    public static String doParseFraction(@NonNull final String string, final boolean color) {
        String operation = "", output, startNum = "";
        String input = string, input1;
        boolean mFormatFractions = false;

        // If the application context or the preferences cannot be reached, the exception is
        // swallowed and the flag stays false, so the superscript form is used.
        try {
            final Context context = SciCalculate.getContextOfApplication();
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            mFormatFractions = sharedPref.getBoolean("prefs_checkbox72", false);
        } catch (@NonNull final Exception ignore) {
        }

        boolean action = false;
        // action turns on spacing around operators in the entries that follow fraction pieces. It
        // is set for input that contains a ' or " mark, or when the afrc form is chosen.
        if (input.contains("'") || input.contains("\"") || mFormatFractions) {
            action = true;
        }

        // Rewrite the power and root markers ($A, $B, $C, $D) into their display form
        while (input.contains("A") || input.contains("B") || input.contains("C") || input.contains("D")) {
            // previous lets the loop stop once a pass leaves the string unchanged. The while test
            // looks for bare letters A to D, so letters outside a marker would otherwise keep it
            // running.
            final String previous = input;
            // Only one marker kind is handled per pass, checked in the order $A, $B, $C, $D; later
            // passes pick up the other kinds.
            if (input.contains("$A")) {
                // Group 1 is the operand just before the marker: digits, commas, parentheses, '‖',
                // '#' and square brackets, and for the roots also '.', since their sign goes in front
                // of the whole number. Group 2 is the two-character marker, which mode.valueOf
                // looks up by name.
                startNum = "([(\\d,)‖#\\[\\]]+)(\\$A)";
            } else if (input.contains("$B")) {
                startNum = "([(\\d,)‖#\\[\\]]+)(\\$B)";
            } else if (input.contains("$C")) {
                startNum = "([(\\d,.)‖#\\[\\]]+)(\\$C)";
            } else if (input.contains("$D")) {
                startNum = "([(\\d,.)‖#\\[\\]]+)(\\$D)";
            }

            // If no marker is found on the first pass, startNum is still empty. The empty pattern
            // matches at once, and the group(2) call inside the try below throws and breaks out.
            // On later passes the previous pattern is reused and finds nothing.
            Pattern p = Pattern.compile(startNum);

            Matcher m = p.matcher(input);

            // The matcher keeps scanning the string it was created on while input is rebuilt each
            // round, so each round works on the first occurrence of the marker in the current
            // input, found with indexOf, rather than on the match position.
            while (m.find()) {
                try {
                    // input1 is everything after the marker's first occurrence, with the +2
                    // skipping its two characters; it is appended again after the rewritten
                    // operand.
                    input1 = input.substring(input.indexOf(Objects.requireNonNull(m.group(2))) + 2);
                } catch (@NonNull final Exception e) {
                    break;
                }

                // The character just before the marker decides how far back the operand reaches. A
                // closing ), # or ] means a bracketed group; anything else means the regex operand
                // in group 1.
                String left_bracket = input.substring(input.indexOf(Objects.requireNonNull(m.group(2))) - 1, input.indexOf(Objects.requireNonNull(m.group(2))));

                switch (left_bracket) {
                    // Searches backwards, starting three characters before the marker, for the
                    // nearest ( without counting nesting, and takes everything from there up to
                    // the marker as the operand. For 5+(2)$A the marker is at 5 and the ( is found
                    // at 2, so operation is 5+ and the operand is (2).
                    case ")":
                        int integer = 0, end_integer = input.substring(0, input.indexOf(Objects.requireNonNull(m.group(2)))).length();
                        int startNumB1 = 0;

                        for (int b1 = input.substring(0, input.indexOf(Objects.requireNonNull(m.group(2))) - 1).length() - 1; b1 > 0; b1--) {
                            if (input.startsWith("(", b1 - 1)) {
                                startNumB1 += b1 - 1;
                                break;
                            }
                        }

                        // A ( at index 0, or no ( at all, both leave the start at 0, so the
                        // operand then runs from the beginning of the string.
                        if (startNumB1 > integer) {
                            integer = startNumB1;
                        }

                        operation = input.substring(0, integer);
                        input = input.substring(integer, end_integer);
                        break;
                    // Same backward search, here for the opening # of a #-delimited group.
                    case "#":
                        int integ = 0, end_intege = input.substring(0, input.indexOf(Objects.requireNonNull(m.group(2)))).length();
                        int startNumB = 0;

                        for (int b = input.substring(0, input.indexOf(Objects.requireNonNull(m.group(2))) - 1).length() - 1; b > 0; b--) {
                            if (input.startsWith("#", b - 1)) {
                                startNumB += b - 1;
                                break;
                            }
                        }

                        if (startNumB > integ) {
                            integ = startNumB;
                        }

                        operation = input.substring(0, integ);
                        input = input.substring(integ, end_intege);
                        break;
                    // Same backward search, here for the nearest [ before the closing ].
                    case "]":
                        int intege = 0, end_integ = input.substring(0, input.indexOf(Objects.requireNonNull(m.group(2)))).length();
                        int startNumB2 = 0;

                        for (int b2 = input.substring(0, input.indexOf(Objects.requireNonNull(m.group(2))) - 1).length() - 1; b2 > 0; b2--) {
                            if (input.startsWith("[", b2 - 1)) {
                                startNumB2 += b2 - 1;
                                break;
                            }
                        }

                        if (startNumB2 > intege) {
                            intege = startNumB2;
                        }

                        operation = input.substring(0, intege);
                        input = input.substring(intege, end_integ);
                        break;
                    // No bracket: operation is the text before the whole match and the operand is
                    // exactly group 1. For 3+12$A, operation is 3+ and the operand is 12, because
                    // + is outside the character class.
                    default:
                        operation = input.substring(0, input.indexOf(Objects.requireNonNull(m.group(0))));
                        input = m.group(1);
                        break;
                }

                // group(2) is the literal marker text, such as $A, which equals an enum constant
                // name.
                mode powerMode = mode.valueOf(m.group(2));
                String separator, replace;

                // Powers follow the operand and roots come before it: 12 with $A becomes 12 with a
                // superscript 2, and 9 with $C becomes √9.
                switch (powerMode) {
                    case $A:
                        replace = "<sup><small>2</small></sup>";
                        separator = input + replace;
                        break;
                    case $B:
                        replace = "<sup><small>3</small></sup>";
                        separator = input + replace;
                        break;
                    case $C:
                        replace = "√";
                        separator = replace + input;
                        break;
                    case $D:
                        replace = "<sup><small>3</small></sup>√";
                        separator = replace + input;
                        break;
                    default:
                        separator = "";
                        break;
                }

                // Splices the rewritten operand back between the text before it and the text after
                // the marker, which removes the marker itself.
                input = operation + separator + input1;
            }

            if (input.equals(previous)) {
                break;
            }
        }

        // U+2059 is five dot punctuation
        String[] ints = input.replaceAll("\u2059", "~\u2059~").split("~");
        StringBuilder stringBuilder = new StringBuilder();

        // Steps by two, so a is always a piece and a + 1 the entry after it, if there is one.
        for (int a = 0; a < ints.length; a = a + 2) {

            // Only a piece with two commas, as findComma counts them, is treated as
            // whole,numerator,denominator. Other pieces keep their text, with commas turned into
            // |.
            if (findComma(ints[a]) == 2) {
                if (a + 1 < ints.length) {
                    // A [ with no ] after it means the fraction starts after the last [; the text
                    // up to and including that [ is copied as it is.
                    if (ints[a].contains("[") && !ints[a].substring(ints[a].lastIndexOf("[") + 1).contains("]")) {

                        // With action set, the operator words and signs in the following entry get
                        // spaces around them; plus and minus only become + and - at the end.
                        if (action) {
                            ints[a + 1] = ints[a + 1].replaceAll("plus", " plus ");
                            ints[a + 1] = ints[a + 1].replaceAll("minus", " minus ");
                            ints[a + 1] = ints[a + 1].replaceAll("÷", " ÷ ");
                            ints[a + 1] = ints[a + 1].replaceAll("/", " / ");
                            ints[a + 1] = ints[a + 1].replaceAll("×", " × ");
                            ints[a + 1] = ints[a + 1].replaceAll("=", " = ");
                            // The preference flag picks the afrc form here. In these branches,
                            // when action is not set, the superscript form is used regardless of
                            // the flag.
                            if (mFormatFractions) {
                                stringBuilder.append(ints[a].substring(0, ints[a].lastIndexOf("[") + 1)).append(doFormatfraction1(ints[a].substring(ints[a].lastIndexOf("[") + 1))).append(ints[a + 1]);
                            } else {
                                stringBuilder.append(ints[a].substring(0, ints[a].lastIndexOf("[") + 1)).append(doFormatfraction(ints[a].substring(ints[a].lastIndexOf("[") + 1))).append(ints[a + 1]);
                            }
                        } else {
                            stringBuilder.append(ints[a].substring(0, ints[a].lastIndexOf("[") + 1)).append(doFormatfraction(ints[a].substring(ints[a].lastIndexOf("[") + 1))).append(ints[a + 1]);
                        }
                    } else if (ints[a].contains("]") && !ints[a].contains("[")) {

                        // In this branch a ] with no [ closes a bracket opened in an earlier
                        // piece, so the fraction is the text before the first ] and the rest of
                        // the piece is copied after it.
                        if (action) {
                            ints[a + 1] = ints[a + 1].replaceAll("plus", " plus ");
                            ints[a + 1] = ints[a + 1].replaceAll("minus", " minus ");
                            ints[a + 1] = ints[a + 1].replaceAll("÷", " ÷ ");
                            ints[a + 1] = ints[a + 1].replaceAll("/", " / ");
                            ints[a + 1] = ints[a + 1].replaceAll("×", " × ");
                            ints[a + 1] = ints[a + 1].replaceAll("=", " = ");
                            if (mFormatFractions) {
                                stringBuilder.append(doFormatfraction1(ints[a].substring(0, ints[a].indexOf("]")))).append(ints[a].substring(ints[a].indexOf("]"))).append(ints[a + 1]);
                            } else {
                                stringBuilder.append(doFormatfraction(ints[a].substring(0, ints[a].indexOf("]")))).append(ints[a].substring(ints[a].indexOf("]"))).append(ints[a + 1]);
                            }
                        } else {
                            stringBuilder.append(doFormatfraction(ints[a].substring(0, ints[a].indexOf("]")))).append(ints[a].substring(ints[a].indexOf("]"))).append(ints[a + 1]);
                        }
                    } else if (ints[a].contains("[") && ints[a].substring(ints[a].lastIndexOf("[") + 1).contains("]")) {

                        // Here a [ is closed by a ] after it, so only the text between the last [
                        // and the next ] is formatted, with the rest of the piece copied on both
                        // sides.
                        if (action) {
                            ints[a + 1] = ints[a + 1].replaceAll("plus", " plus ");
                            ints[a + 1] = ints[a + 1].replaceAll("minus", " minus ");
                            ints[a + 1] = ints[a + 1].replaceAll("÷", " ÷ ");
                            ints[a + 1] = ints[a + 1].replaceAll("/", " / ");
                            ints[a + 1] = ints[a + 1].replaceAll("×", " × ");
                            ints[a + 1] = ints[a + 1].replaceAll("=", " = ");
                            if (mFormatFractions) {
                                stringBuilder.append(ints[a].substring(0, ints[a].lastIndexOf("[") + 1)).append(doFormatfraction1(ints[a].substring(ints[a].lastIndexOf("[") + 1, ints[a].indexOf("]", ints[a].lastIndexOf("["))))).append(ints[a].substring(ints[a].indexOf("]", ints[a].lastIndexOf("[")))).append(ints[a + 1]);
                            } else {
                                stringBuilder.append(ints[a].substring(0, ints[a].lastIndexOf("[") + 1)).append(doFormatfraction(ints[a].substring(ints[a].lastIndexOf("[") + 1, ints[a].indexOf("]", ints[a].lastIndexOf("["))))).append(ints[a].substring(ints[a].indexOf("]", ints[a].lastIndexOf("[")))).append(ints[a + 1]);
                            }
                        } else {
                            stringBuilder.append(ints[a].substring(0, ints[a].lastIndexOf("[") + 1)).append(doFormatfraction(ints[a].substring(ints[a].lastIndexOf("[") + 1, ints[a].indexOf("]", ints[a].lastIndexOf("["))))).append(ints[a].substring(ints[a].indexOf("]", ints[a].lastIndexOf("[")))).append(ints[a + 1]);
                        }
                    } else {

                        // No bracket affects this piece, so the whole piece is formatted as one
                        // fraction.
                        if (action) {
                            ints[a + 1] = ints[a + 1].replaceAll("plus", " plus ");
                            ints[a + 1] = ints[a + 1].replaceAll("minus", " minus ");
                            ints[a + 1] = ints[a + 1].replaceAll("÷", " ÷ ");
                            ints[a + 1] = ints[a + 1].replaceAll("/", " / ");
                            ints[a + 1] = ints[a + 1].replaceAll("×", " × ");
                            ints[a + 1] = ints[a + 1].replaceAll("=", " = ");
                            if (mFormatFractions) {
                                stringBuilder.append(doFormatfraction1(ints[a])).append(ints[a + 1]);
                            } else {
                                stringBuilder.append(doFormatfraction(ints[a])).append(ints[a + 1]);
                            }
                        } else {
                            stringBuilder.append(doFormatfraction(ints[a])).append(ints[a + 1]);
                        }
                    }
                } else if (ints[a].contains("[") && !ints[a].substring(ints[a].lastIndexOf("[") + 1).contains("]")) {
                    // The last piece has no following entry, so it goes through the same bracket
                    // cases without operator spacing, and the preference flag alone picks the
                    // fraction form.
                    if (mFormatFractions) {
                        stringBuilder.append(ints[a].substring(0, ints[a].lastIndexOf("[") + 1)).append(doFormatfraction1(ints[a].substring(ints[a].lastIndexOf("[") + 1)));
                    } else {
                        stringBuilder.append(ints[a].substring(0, ints[a].lastIndexOf("[") + 1)).append(doFormatfraction(ints[a].substring(ints[a].lastIndexOf("[") + 1)));
                    }
                } else if (ints[a].contains("[")) {
                    if (mFormatFractions) {
                        stringBuilder.append(ints[a].substring(0, ints[a].lastIndexOf("[") + 1)).append(doFormatfraction1(ints[a].substring(ints[a].lastIndexOf("[") + 1, ints[a].indexOf("]", ints[a].lastIndexOf("["))))).append(ints[a].substring(ints[a].indexOf("]", ints[a].lastIndexOf("["))));
                    } else {
                        stringBuilder.append(ints[a].substring(0, ints[a].lastIndexOf("[") + 1)).append(doFormatfraction(ints[a].substring(ints[a].lastIndexOf("[") + 1, ints[a].indexOf("]", ints[a].lastIndexOf("["))))).append(ints[a].substring(ints[a].indexOf("]", ints[a].lastIndexOf("["))));
                    }
                } else if (ints[a].contains("]")) {
                    if (mFormatFractions) {
                        stringBuilder.append(doFormatfraction1(ints[a].substring(0, ints[a].indexOf("]")))).append(ints[a].substring(ints[a].indexOf("]")));
                    } else {
                        stringBuilder.append(doFormatfraction(ints[a].substring(0, ints[a].indexOf("]")))).append(ints[a].substring(ints[a].indexOf("]")));
                    }
                } else {
                    if (mFormatFractions) {
                        stringBuilder.append(doFormatfraction1(ints[a]));
                    } else {
                        stringBuilder.append(doFormatfraction(ints[a]));
                    }
                }

            } else if ((a + 1) < ints.length) {
                // A non-fraction piece with a following entry still gets the operator spacing in
                // that entry when action is set.
                if (action) {
                    ints[a + 1] = ints[a + 1].replaceAll("plus", " plus ");
                    ints[a + 1] = ints[a + 1].replaceAll("minus", " minus ");
                    ints[a + 1] = ints[a + 1].replaceAll("÷", " ÷ ");
                    ints[a + 1] = ints[a + 1].replaceAll("/", " / ");
                    ints[a + 1] = ints[a + 1].replaceAll("×", " × ");
                    ints[a + 1] = ints[a + 1].replaceAll("=", " = ");
                }
                // Commas outside a complete fraction are shown as |, so 1,2 becomes 1|2.
                stringBuilder.append(ints[a].replace(",", "|")).append(ints[a + 1]);
            } else {
                stringBuilder.append(ints[a].replace(",", "|"));
            }
        }

        // Removes any tildes left in the joined text; the split already consumed the ones added
        // around the marks.
        operation = stringBuilder.toString().replaceAll("~", "");

        // Bracket colouring runs only when color is set and there is a ( or [ to colour.
        if (operation.contains("(") || operation.contains("[")) {
            if (color) {
                output = ColoredBrackets.doColoredBrackets(operation);
            } else {
                output = operation;
            }
        } else {
            output = operation;
        }

        // #[ and ]# pairs become round brackets first, before the # handling below removes #
        // characters.
        output = output.replaceAll("#\\[", "\\(").replaceAll("]#", "\\)");
        // With colour on, only a # right next to an angle bracket is removed; without colour,
        // every # is removed.
        if (color) {
            output = output.replaceAll("#<", "<").replaceAll(">#", ">");

        } else {
            output = output.replaceAll("#", "");
        }
        // The remaining square brackets are shown as round ones.
        output = output.replaceAll("\\[", "\\(").replaceAll("]", "\\)");
        // Operator words become signs; together with the earlier spacing, a plus between fractions
        // reads as " + ".
        output = output.replaceAll("plus", "+").replaceAll("minus", "-");
        // The root prefixes left in the text become radical signs: √ for $Ĉ, and a superscript 3
        // before √ for $Ę.
        output = output.replaceAll("\\$Ĉ", "√");//\u0108
        output = output.replaceAll("\\$Ę", "<sup><small>3</small></sup>√");//\u0118
        // Handles $ρ in pieces that never went through a fraction formatter.
        output = output.replaceAll("\\$ρ", "ANS");

        // The U+2059 marks only served as cut points and are removed from the display text.
        output = output.replaceAll("\u2059", "");

        return output;
    }

    /**
     * Counts commas at every position except the last character, so a trailing comma is not
     * counted: 1,2,3 gives 2, but 1,2, gives 1. An empty or one-character string gives 0.
     */
    public static int findComma(@NonNull final String string) {
        int count = 0;
        for (int a = 0; a < string.length() - 1; a++) {
            if (string.startsWith(",", a)) {
                count = count + 1;
            }
        }
        return count;
    }
}
