/*
 * Evaluates a single calculator operation that arrives as a string in which '$' followed by one
 * marker character names the operation, with the operands before and/or after it. doComputations
 * replaces the $y and $z constants with text, then tests the string against an ordered chain of
 * markers and passes it to the first matching helper, so the order of that chain decides which
 * helper sees a string carrying several markers. The helpers parse operands as BigDecimal,
 * BigInteger or double and return plain decimal text, "NaN", "Infinity", a caller-supplied error
 * string or, in fraction mode, a "whole,numerator,denominator" triple. Bracketed or '#'-delimited
 * operands are first sent to Standardcalc.doCalculations, and many helpers return the text after
 * the last '_' untouched when one is present. All members are static, and the only shared state is
 * two constants.
 */
package com.lanrerel.android.calculator;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

@SuppressWarnings({"SpellCheckingInspection", "RedundantSuppression"})
public class Computations {

    // Number of decimal places nthRoot uses for its divisions. Shifted onto 0.1, it also gives
    // nthRoot's stopping tolerance of 1e-21. doPowers passes the same value as the scale for
    // BigFunctions.ln and exp when a double result has overflowed.
    private static final int SCALE = 20;
    // 308 significant digits with half-up rounding. Divisions whose quotient may not terminate use
    // it: combinations, permutations, mixed fractions and the 1/exponent sign test in doPowers.
    // With it, BigDecimal.divide returns a rounded quotient instead of throwing
    // ArithmeticException. doPowers also uses it for BigDecimal.pow once a double result has
    // overflowed.
    private static final MathContext mathContext = new MathContext(308, RoundingMode.HALF_UP);

    // Marker characters that follow '$' in the encoded input. Operations take the two characters
    // starting at the first '$' and pass them to mode.valueOf, so a marker missing from this list
    // makes valueOf throw IllegalArgumentException. Methods with an int parameter also named mode
    // must write Computations.mode.valueOf, because in Java the variable name takes precedence
    // over the type name.
    public enum mode {
        $a, $b, $c, $d, $e, $f, $g, $h, $i, $j, $k, $l, $m, $n, $o, $A, $B, $C, $D, $Ĕ, $F, $G, $H, $I, $J, $K, $L, $M,
        $N, $O, $P, $Q, $R, $S, $T, $U, $V, $W, $Y, $Z, $α, $β, $γ, $δ, $ε, $ζ, $η, $θ, $κ, $λ, $μ, $ξ, $σ, $ψ, $φ, $ω,
        $Ã, $Ç, $Æ, $Ĉ, $Ę, $Ď, $Ñ, $Ȟ, $Ô, $û, $ü, $â, $ä, $ć, $ĉ, $À, $Á, $Â, $È, $É, $Ê
    }

    // Returns true only when every character is a digit (by Character.isDigit), '-' or '.'.
    // normaliseInput uses it to decide whether the text can be reduced as a BigDecimal. An empty
    // string returns true, and only the characters are checked, not their order.
    private static boolean check4numbers(String input) {
        boolean found = true;
        char[] array = input.toCharArray();
        for (char s : array) {
            if (Character.isDigit(s) != true && s != '-' && s != '.') {
                found = false;
                break;
            }
        }
        return found;
    }

    // Reads the operand after the two-character marker at the first '$' and returns its magnitude
    // as plain text. negate keeps the scale, so "$â-2.50" returns "2.50", and a zero or positive
    // operand comes back as written apart from BigDecimal normalisation.
    private static String doAbs(String input) {
        int index = input.indexOf("$");
        String value = input.substring(index + 2);
        BigDecimal number = new BigDecimal(value);
        int retval = number.compareTo(BigDecimal.ZERO);
        if (retval < 0) {
            number = number.negate();
        }
        return number.toPlainString();
    }

    // Raises e to the operand that precedes a trailing two-character marker. The operand is
    // evaluated first when it is still an expression, and the double result is returned as text.
    static String doAntiLogs1(String input, int mode, String error, boolean questions) {
        String antiLog;
        // Drops the final two characters, which doComputations only routes here when they are the
        // $Ã marker. What remains is the exponent, possibly still an unevaluated expression.
        antiLog = input.substring(0, input.length() - 2);
        // The tests run in order. A '#' sub-expression is passed on as it is, a bare '[' group is
        // wrapped in '#' on both sides first, and an operand still holding another '$' marker is
        // passed as it is. A plain number skips evaluation.
        if (antiLog.contains("#")) {
            antiLog = Standardcalc.doCalculations(antiLog, mode, error, questions);
        } else if (antiLog.contains("[")) {
            antiLog = Standardcalc.doCalculations("#" + antiLog + "#", mode, error, questions);
        } else if (antiLog.contains("$")) {
            antiLog = Standardcalc.doCalculations(antiLog, mode, error, questions);
        }
        // Double.parseDouble throws NumberFormatException if the evaluated text is not numeric,
        // and that exception propagates to the caller. Example: "2$Ã" leaves "2" and returns about
        // 7.389.
        return Double.toString(Math.pow(Math.E, Double.parseDouble(antiLog)));
    }

    // Same steps as doAntiLogs1 but raises 10 instead of e. So "2$Ç" returns "100.0" and "-1$Ç"
    // returns "0.1".
    static String doAntiLogs2(String input, int mode, String error, boolean questions) {
        String antiLog;
        antiLog = input.substring(0, input.length() - 2);
        if (antiLog.contains("#")) {
            antiLog = Standardcalc.doCalculations(antiLog, mode, error, questions);
        } else if (antiLog.contains("[")) {
            antiLog = Standardcalc.doCalculations("#" + antiLog + "#", mode, error, questions);
        } else if (antiLog.contains("$")) {
            antiLog = Standardcalc.doCalculations(antiLog, mode, error, questions);
        }
        return Double.toString(Math.pow(10, Double.parseDouble(antiLog)));
    }

    // Takes an exact square root ($Ĉ) or cube root ($Ę) of a fraction written marker-first, as
    // "$Ĉwhole,numerator,denominator" or "$Ĉinteger", optionally preceded by '-'. The mixed
    // fraction is made improper, and numerator and denominator are each rooted in double. The
    // roots are accepted only when both are whole. The whole part is then split off and the
    // fraction reduced by the greatest common divisor, giving "whole,numerator,denominator", or
    // the word "surd" when either root is not whole.
    private static String doBefore_FractionSquares_Cubes_Roots(String input) {
        String result;
        boolean negative = false;
        boolean negativeFraction = false;
        String working;
        String numerator;
        String denominator;
        String whole = "0";

        // Moves a leading "0," from before the marker to after it, so the rest of the method
        // always finds the marker at the front. substring(2, 4) is the marker itself, so "0,$Ĉ1,4"
        // becomes "$Ĉ0,1,4".
        if (((input.length()) > 3) && (input.startsWith("0,$Ĉ") || input.startsWith("0,$Ę"))) {
            input = input.substring(2, 4) + "0," + input.substring(4);
        }

        // With a leading '-' the marker occupies indices 1 and 2, so three characters are cut
        // instead of two. The sign is not applied to the operands; it is put back onto the whole
        // part only when the result is assembled.
        if (input.startsWith("-")) {
            working = input.substring(3);
            negative = true;
        } else {
            working = input.substring(2);
        }

        // The comma form is whole,numerator,denominator and needs all three fields, since index 2
        // is read unconditionally. Without a comma the operand is a plain integer over 1.
        if (working.contains(",")) {
            String[] fraction = working.split(",");
            BigInteger[] allnums = new BigInteger[fraction.length];
            for (int x = 0; x < fraction.length; x++) {
                // Anything from a '$' onward inside a field is dropped, so a marker attached to a
                // field never reaches the BigInteger parser.
                if (fraction[x].contains("$")) {
                    fraction[x] = fraction[x].substring(0, fraction[x].indexOf("$"));
                }
                // BigInteger("-0") is plain zero and keeps no sign. A "-0" whole part is therefore
                // recorded here, before parsing, so that -0,1,2 is still read as minus one half.
                if ((x == 0) && fraction[x].equals("-0")) {
                    negativeFraction = true; //about to lose the sign
                }

                allnums[x] = new BigInteger(fraction[x]);
            }

            //Handle negative fraction input...need to multiply out and strip out the sign
            if (allnums[0].compareTo(BigInteger.ZERO) < 0) {
                allnums[0] = allnums[0].negate();
                negativeFraction = true;
            }

            // Converts to an improper numerator as whole*denominator+numerator using the magnitude
            // of the whole part. Example: "1,1,4" gives 5 over 4, and "-1,1,4" gives 5, which the
            // next step turns into "-5".
            numerator = allnums[0].multiply(allnums[2]).add(allnums[1]).toString();

            if (negativeFraction) {
                numerator = "-" + numerator;
            }

            denominator = allnums[2].toString();

        } else {
            numerator = working;
            denominator = "1";
        }

        // Only $Ĉ and $Ę change numerator and denominator. Any other marker listed in the enum
        // skips the switch, and the fraction is only split and reduced below.
        switch (mode.valueOf(input.substring(input.indexOf("$"), input.indexOf("$") + 2))) {
            case $Ĉ://Fraction square roots
                // The root is computed in double and accepted only if the text after the '.' is
                // exactly "0". So 9 and 16 give "3.0" and "4.0", producing 3/4, while 2 fails and
                // "surd" is returned. A negative numerator gives "NaN", and roots of 1e7 or more
                // print in E notation; both fail the same test.
                String numsqr = Double.toString(Math.sqrt(Double.parseDouble(numerator)));
                String denomsqr = Double.toString(Math.sqrt(Double.parseDouble(denominator)));
                if ((numsqr.substring(numsqr.indexOf(".") + 1).equals("0")) &&
                        (denomsqr.substring(denomsqr.indexOf(".") + 1).equals("0"))) {
                    numerator = numsqr.substring(0, numsqr.indexOf("."));
                    denominator = denomsqr.substring(0, denomsqr.indexOf("."));
                } else {
                    return "surd";
                }
                break;
            case $Ę://Fraction cube roots
                // Same acceptance test for cube roots. Math.cbrt keeps the sign, so a numerator of
                // -8 gives "-2.0" and passes, leaving "-2" as the numerator.
                numsqr = Double.toString(Math.cbrt(Double.parseDouble(numerator)));
                denomsqr = Double.toString(Math.cbrt(Double.parseDouble(denominator)));
                if ((numsqr.substring(numsqr.indexOf(".") + 1).equals("0")) &&
                        (denomsqr.substring(denomsqr.indexOf(".") + 1).equals("0"))) {
                    numerator = numsqr.substring(0, numsqr.indexOf("."));
                    denominator = denomsqr.substring(0, denomsqr.indexOf("."));
                } else {
                    return "surd";
                }
                break;
        }
        BigInteger numerator2 = new BigInteger(numerator);
        BigInteger denominator2 = new BigInteger(denominator);

        // The whole part is split off only when the numerator is strictly larger. For example, 7/2
        // gives whole 3 and numerator 1. An equal pair such as 4/4 stays unsplit here and is
        // reduced by the gcd to 1/1 with whole 0.
        if (numerator2.compareTo(denominator2) > 0) {
            whole = numerator2.divide(denominator2).toString();
            numerator2 = numerator2.mod(denominator2);
            numerator = numerator2.toString();
        }

        // Reduces by the greatest common divisor of the two strings. For example, 6/8 has gcd 2
        // and becomes 3/4. BigInteger.gcd(0, d) is d, so a zero numerator becomes 0/1.
        BigInteger common_factor = Computations.highest_common_factor(numerator + "," + denominator);
        numerator2 = new BigInteger(numerator);
        denominator2 = new BigInteger(denominator);
        numerator2 = numerator2.divide(common_factor);
        numerator = numerator2.toString();
        denominator2 = denominator2.divide(common_factor);
        denominator = denominator2.toString();

        // The sign goes only onto the whole part, so a negative proper fraction comes out as
        // "-0,1,2". That is the same "-0" form this method itself recognises on input.
        if (negative) {
            whole = "-" + whole;
        }

        result = whole + "," + numerator + "," + denominator;

        return result;
    }

    // Computes a root written as "degree$Ďradicand", with the degree before the marker and the
    // radicand after it; "3$Ď8" asks for the cube root of 8. When negativenumbers is set, a
    // radicand starting with '-' is rooted by magnitude and the result negated. Integer degrees
    // from 1 to 20 use the BigDecimal Newton iteration in nthRoot, other degrees use Math.pow, and
    // a degree of exactly 3 uses Math.cbrt.
    private static String doBefore_Roots(String input, boolean negativenumbers) {
        String result;
        String working = input;
        boolean negative = false;

        // An underscore means the text after the last '_' is already the answer. It is returned
        // without parsing; for example, "x_5" gives "5".
        if (input.contains("_")) {
            //dealing with a post error recovery problem finish it off and return
            return input.substring(input.lastIndexOf("_") + 1);
        }

        // Only one of two leading '-' characters is removed. The one left stays on the degree
        // text, which is parsed as a signed number further down.
        if ((input.length() > 1) && input.startsWith("--")) {
            working = input.substring(1);
        }

        String roots = working.substring(working.indexOf("$"));
        // A radicand that starts with "--" loses one '-' and sets negative, which flips the final
        // sign. For example, "2$Ď--9" becomes "2$Ď-9" with negative true. The rebuilt string keeps
        // the text before the marker, the marker itself, and the radicand without its first '-'.
        if (roots.length() > 3 && working.startsWith("--", working.indexOf("$") + 2)) {
            negative = true;
            int negidx = working.indexOf("$") + 2;
            working = working.substring(0, working.indexOf("$")) + working.substring(working.indexOf("$"), negidx) + working.substring(negidx + 1);
        }

        double doubleresult;

        // With negative numbers allowed, a radicand starting with '-' is treated as minus the root
        // of its magnitude. This holds for even degrees as well: "2$Ď-9" returns "-3.0000…" from
        // nthRoot.
        if (negativenumbers && working.charAt(working.indexOf("$") + 2) == '-') {
            //it's special parse it separately
            if (Double.parseDouble(working.substring(working.indexOf("$") + 3)) == 2 &&
                    Double.parseDouble(working.substring(0, working.indexOf("$"))) == 2) {
                // Fixed long literal returned when degree and radicand magnitude are both 2,
                // instead of a computed double.
                return "-1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727350138462309122970249248360558507372126441214970999358314132226659275055927557999505011527820605714701095599716059702745345968620147285174186408891986095523292304843087143214508397626036279952514079896872533965463318";
            }
            //check to see if input elements entered are integers
            if (doCheckForInts(working.substring(0, working.indexOf("$"))) &&
                    Double.parseDouble(working.substring(0, working.indexOf("$"))) > 0 &&
                    Double.parseDouble(working.substring(0, working.indexOf("$"))) < 21) {
                //then the numbers are ok for int roots using nthRoot function
                String degree = working.substring(0, working.indexOf("$"));
                // doCheckForInts accepts text such as "3.0", so the ".0" is cut here to let
                // Integer.parseInt read the degree.
                if (degree.contains(".")) {
                    degree = degree.substring(0, degree.indexOf("."));
                }
                // nthRoot rejects negative radicands, and BigDecimal rejects text it cannot parse.
                // Any such exception drops through to the Math.pow path below instead of failing
                // the calculation.
                try {
                    return "-" + (nthRoot(Integer.parseInt(degree), new BigDecimal(working.substring(working.indexOf("$") + 3)))).toPlainString();
                } catch (Exception ignored) {
                    // do it the double value way
                }
            }
            // General case: the magnitude raised to 1/degree in double. For example, degree 2.5
            // and radicand 32 gives 32^0.4, about 4.
            doubleresult = Math.pow(Double.parseDouble(working.substring(working.indexOf("$") + 3)), 1 / Double.parseDouble(working.substring(0, working.indexOf("$"))));

            // A double result such as 2.0000000000000004 or 2.9999999999999996 is recognised by a
            // run of 14 zeros or nines right after the point. It is rounded to 10 places, so 3.0
            // is shown rather than 2.99…. The test only looks directly after the '.', so drift
            // further along is kept.
            if (Double.toString(doubleresult).contains(".00000000000000") || Double.toString(doubleresult).contains(".99999999999999")) {
                BigDecimal thing = new BigDecimal(String.valueOf(doubleresult));
                thing = thing.setScale(10, RoundingMode.HALF_UP);
                doubleresult = thing.doubleValue();
            }

            doubleresult = -doubleresult;
        } else if (Double.parseDouble(working.substring(0, working.indexOf("$"))) == 3) {
            doubleresult = Math.cbrt(Double.parseDouble(working.substring(working.indexOf("$") + 2)));
            if (Double.toString(doubleresult).contains(".00000000000000") || Double.toString(doubleresult).contains(".99999999999999")) {
                BigDecimal thing = new BigDecimal(String.valueOf(doubleresult));
                thing = thing.setScale(10, RoundingMode.HALF_UP);
                doubleresult = thing.doubleValue();
            }
        } else if (Double.parseDouble(working.substring(working.indexOf("$") + 2)) == 2 &&
                Double.parseDouble(working.substring(0, working.indexOf("$"))) == 2) {
            // negative is set only when the radicand began with "--". In that case the stored
            // literal is returned with a minus sign, bypassing the final sign flip.
            if (negative) {
                return "-1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727350138462309122970249248360558507372126441214970999358314132226659275055927557999505011527820605714701095599716059702745345968620147285174186408891986095523292304843087143214508397626036279952514079896872533965463318";
            } else {
                return "1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727350138462309122970249248360558507372126441214970999358314132226659275055927557999505011527820605714701095599716059702745345968620147285174186408891986095523292304843087143214508397626036279952514079896872533965463318";
            }
        } else if ((working.charAt(working.indexOf("$") + 2) == '-') &&
                doCheckForOddInts(working.substring(0, working.indexOf("$")))) {
            // An odd positive whole degree with a radicand starting with '-' takes the real root
            // of the magnitude and negates it. For example, "5$Ď-32" gives about -2. Math.pow
            // would return NaN for a negative base with a fractional exponent.
            doubleresult = -1 * Math.pow(Double.parseDouble(working.substring(working.indexOf("$") + 3)), 1 / Double.parseDouble(working.substring(0, working.indexOf("$"))));
        } else if (doCheckForInts(working.substring(0, working.indexOf("$")))) {
            //check to see if input elements entered are integers
            //then the numbers are ok for int roots using nthRoot function
            if (Double.parseDouble(working.substring(0, working.indexOf("$"))) > 0 &&
                    Double.parseDouble(working.substring(0, working.indexOf("$"))) < 21) {
                // Positive whole degrees from 1 to 20 go to the Newton iteration in nthRoot, which
                // returns 20 decimal places. Larger whole degrees, and any nthRoot failure, use
                // Math.pow instead.
                String degree = working.substring(0, working.indexOf("$"));
                if (degree.contains(".")) {
                    degree = degree.substring(0, degree.indexOf("."));
                }
                try {
                    return (nthRoot(Integer.parseInt(degree), new BigDecimal(working.substring(working.indexOf("$") + 2)))).toPlainString();
                } catch (Exception ignored) {
                    // do it the double value way
                }
            }
            doubleresult = Math.pow(Double.parseDouble(working.substring(working.indexOf("$") + 2)), 1 / Double.parseDouble(working.substring(0, working.indexOf("$"))));
        } else {
            // Non-integer or out-of-range degrees are computed directly in double and then get the
            // same 14-digit snap as the branch above.
            doubleresult = Math.pow(Double.parseDouble(working.substring(working.indexOf("$") + 2)), 1 / Double.parseDouble(working.substring(0, working.indexOf("$"))));

            if (Double.toString(doubleresult).contains(".00000000000000") || Double.toString(doubleresult).contains(".99999999999999")) {
                BigDecimal thing = new BigDecimal(String.valueOf(doubleresult));
                thing = thing.setScale(10, RoundingMode.HALF_UP);
                doubleresult = thing.doubleValue();
            }
        }

        // Applies the flip recorded for a "--" radicand. The early returns above have already
        // placed their own sign and skip this step.
        if (negative) {
            doubleresult = -doubleresult;
        }

        // Double.toString can produce E notation (for example, 1.0E8), "NaN" or "Infinity", and
        // callers receive that text as is.
        result = Double.toString(doubleresult);

        return result;
    }

    // Computes a square root ($Ĉ) or cube root ($Ę) written marker-first, as "$Ĉ9", in normal
    // (non-fraction) mode. A leading '-' negates the result. With negativenumbers set, a '-' just
    // after the marker means minus the root of the magnitude. When the operand itself is too large
    // to parse as a finite double but is no more than 9e999, BigFunctions.intRoot is used at 10
    // decimal places.
    private static String doBefore_Squares_Cubes_Roots(String input, boolean negativenumbers) {
        String result;
        double doubleresult;
        boolean negative = false;
        boolean negative2 = false;

        if (input.contains("_")) {
            //dealing with a post error recovery problem finish it off and return
            return input.substring(input.lastIndexOf("_") + 1);
        }

        // A trailing 'E' left on the input would make Double.parseDouble fail, so it is removed
        // first.
        if (input.endsWith("E")) {
            //trim off the E
            input = input.substring(0, input.length() - 1);
        }

        if (input.startsWith("-")) {
            negative = true;
            input = input.substring(1); //strip off the leading -
        }

        // After any leading '-' has been removed, the marker always sits at indices 0 and 1, so
        // the operand starts at index 2.
        String number = input.substring(2); //strip off the $Ĉ or $Ę

        if (number.startsWith("-") && (negativenumbers)) {
            negative2 = true;
            number = number.substring(1);
        }

        switch (mode.valueOf(input.substring(input.indexOf("$"), input.indexOf("$") + 2))) {
            case $Ĉ://square roots
                // Without the negative-number flag, the '-' is still in the operand and the square
                // root is reported as NaN without parsing. So "$Ĉ-4" gives "NaN".
                if (number.contains("-")) {
                    doubleresult = Double.NaN;
                } else {
                    double inputd = Double.parseDouble(number);
                    if (negative2) {
                        // A magnitude of 2 returns the stored negative literal instead of a
                        // computed double.
                        if (inputd == 2) {
                            return "-1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727350138462309122970249248360558507372126441214970999358314132226659275055927557999505011527820605714701095599716059702745345968620147285174186408891986095523292304843087143214508397626036279952514079896872533965463318";
                        }
                        doubleresult = Math.sqrt(Double.parseDouble(number));
                        // Math.sqrt of a finite double is always finite, so "Infinity" here means
                        // the operand itself parsed as infinite (beyond about 1.8e308). If the
                        // exact value is at most 9e999, BigFunctions.intRoot computes the root to
                        // 10 places; above that, the infinite double stands.
                        if (Double.toString(doubleresult).equals("Infinity") &&
                                new BigDecimal(number).compareTo(new BigDecimal("9e999")) <= 0) {
                            //let's do an int root as double overflows...only accurate to 10 decimal places
                            BigDecimal bigresult = BigFunctions.intRoot(new BigDecimal(number), 2, 10);
                            return "-" + bigresult.toPlainString();
                        } else {
                            // Same 14-digit snap as in the other root helpers. It is applied
                            // before negation so that the rounding works on the magnitude.
                            if (Double.toString(doubleresult).contains(".00000000000000") ||
                                    Double.toString(doubleresult).contains(".99999999999999")) {
                                BigDecimal thing = new BigDecimal(String.valueOf(doubleresult));
                                thing = thing.setScale(10, RoundingMode.HALF_UP);
                                doubleresult = thing.doubleValue();
                            }
                            doubleresult = -doubleresult;
                        }
                    } else {
                        // Fixed literal for the square root of an operand equal to 2, returned
                        // before any double computation.
                        if (inputd == 2) {
                            return "1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727350138462309122970249248360558507372126441214970999358314132226659275055927557999505011527820605714701095599716059702745345968620147285174186408891986095523292304843087143214508397626036279952514079896872533965463318";
                        }
                        doubleresult = Math.sqrt(Double.parseDouble(number));
                        if (Double.toString(doubleresult).equals("Infinity") &&
                                new BigDecimal(number).compareTo(new BigDecimal("9e999")) <= 0) {
                            //let's do an int root as double overflows...only accurate to 10 decimal places
                            BigDecimal bigresult = BigFunctions.intRoot(new BigDecimal(number), 2, 10);
                            return bigresult.toPlainString();
                        } else if (Double.toString(doubleresult).contains(".00000000000000")
                                || Double.toString(doubleresult).contains(".99999999999999")) {
                            BigDecimal thing = new BigDecimal(String.valueOf(doubleresult));
                            thing = thing.setScale(10, RoundingMode.HALF_UP);
                            doubleresult = thing.doubleValue();
                        }
                    }
                }
                break;
            case $Ę://cube roots
                // Math.cbrt keeps the sign of its argument, so a '-' left in the operand still
                // yields a negative cube root. Example: "$Ę-8" gives -2.0 with or without the
                // negative-number flag.
                doubleresult = Math.cbrt(Double.parseDouble(number));
                if (negative2) {
                    // The same overflow rule as for square roots: an operand too large for double
                    // but at most 9e999 goes to BigFunctions.intRoot with degree 3 and 10 places.
                    if (Double.toString(doubleresult).equals("Infinity") &&
                            new BigDecimal(number).compareTo(new BigDecimal("9e999")) <= 0) {
                        //let's do an int root as double overflows...only accurate to 10 decimal places
                        BigDecimal bigresult = BigFunctions.intRoot(new BigDecimal(number), 3, 10);
                        return "-" + bigresult.toPlainString();
                    } else {
                        if (Double.toString(doubleresult).contains(".00000000000000") || Double.toString(doubleresult).contains(".99999999999999")) {
                            BigDecimal thing = new BigDecimal(String.valueOf(doubleresult));
                            thing = thing.setScale(10, RoundingMode.HALF_UP);
                            doubleresult = thing.doubleValue();
                        }
                        doubleresult = -doubleresult;
                    }
                } else {
                    if (Double.toString(doubleresult).equals("Infinity") &&
                            new BigDecimal(number).compareTo(new BigDecimal("9e999")) <= 0) {
                        //let's do an int root as double overflows...only accurate to 10 decimal places
                        BigDecimal bigresult = BigFunctions.intRoot(new BigDecimal(number), 3, 10);
                        return bigresult.toPlainString();
                    } else {
                        if (Double.toString(doubleresult).contains(".00000000000000") ||
                                Double.toString(doubleresult).contains(".99999999999999")) {
                            BigDecimal thing = new BigDecimal(String.valueOf(doubleresult));
                            thing = thing.setScale(10, RoundingMode.HALF_UP);
                            doubleresult = thing.doubleValue();
                        }
                    }
                }
                break;
            default:
                // A marker other than $Ĉ or $Ę at the first '$' leaves the result at 0, returned
                // as "0.0".
                doubleresult = 0;
                break;
        }

        // The leading '-' stripped at the start negates the final double. For example, "-$Ĉ9"
        // gives "-3.0".
        if (negative) {
            doubleresult = -doubleresult;
        }

        result = Double.toString(doubleresult);

        return result;
    }

    // Rounds the operand after the marker toward positive infinity at scale 0. For example,
    // "$ć2.1" gives "3" and "$ć-2.5" gives "-2".
    private static String doCeil(String input) {
        int index = input.indexOf("$");
        String value = input.substring(index + 2);
        BigDecimal number = new BigDecimal(value);
        number = number.setScale(0, RoundingMode.CEILING);
        String result = number.toPlainString();
        if (result.contains(".")) {
            result = result.substring(0, result.indexOf("."));
        }
        return result;
    }

    // Returns true for text naming a positive whole number no larger than Integer.MAX_VALUE, such
    // as "7" or "7.0". Zero in four spellings, any bracket, values above Integer.MAX_VALUE and
    // text Double.parseDouble rejects all give false. Text whose part from the first '.' is
    // exactly ".0" passes without the digit check, so "-7.0" passes while "-7" fails on its '-'.
    private static boolean doCheckForInts(String result) {
        boolean retval;
        try {
            if (result.equals("0") || result.equals("0.0") || result.equals("-0") ||
                    result.equals("-0.0") || result.contains("[") || result.contains("(") || result.contains("]") || result.contains(")")) {
                retval = false;
            } else if (Double.parseDouble(result) > Integer.MAX_VALUE) {
                retval = false;
            } else {
                // Two ways to pass: a single ".0" tail, or every character a digit. So "12"
                // passes, while "1e3", "12.5" and "12.00" fail at the first non-digit.
                if (result.contains(".") && result.substring(result.indexOf(".")).equals(".0")) {
                    //negative checking is taken care of above
                    retval = true;
                } else {
                    //need to check each character is a digit
                    retval = true;
                    for (int checkfordigit = 0; checkfordigit < result.length(); checkfordigit++) {
                        if (!Character.isDigit(result.charAt(checkfordigit))) {
                            retval = false;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            retval = false;
        }

        return retval;
    }

    // Returns true for positive odd whole numbers written as "5" or "5.0". Zero, even numbers,
    // negatives (since -3 % 2 is -1.0, not above 0), fractions, brackets and unparsable text give
    // false. The root helpers use it to decide when a negative radicand has a real odd root.
    private static boolean doCheckForOddInts(String result) {
        boolean retval = false;

        try {
            if (result.equals("0") || result.equals("0.0") || result.equals("-0") ||
                    result.equals("-0.0") || result.contains("[") || result.contains("(") || result.contains("]") || result.contains(")")) {
                retval = false;
            } else if (Double.parseDouble(result) > Integer.MAX_VALUE) {
                retval = false;
            } else {
                if (result.contains(".") && (result.substring(result.indexOf(".")).equals(".0")) && (Double.parseDouble(result) % 2) > 0) {
                    //negative checking is taken care of above
                    retval = true;
                } else if (!result.contains(".") && (Double.parseDouble(result) % 2) > 0) {
                    retval = true;
                } else {
                    //need to check each character is a digit
                    for (int checkfordigit = 0; checkfordigit < result.length(); checkfordigit++) {
                        if (!Character.isDigit(result.charAt(checkfordigit))) {
                            retval = false;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            retval = false;
        }

        return retval;
    }

    // Computes the number of combinations written "n$wk", with n before the marker and k after it,
    // as n!/(k!(n-k)!). The factorials come from doFactorial. For example, "5$w2" gives 120/(2·6)
    // = "10". Operands with a fractional part other than ".0" give "NaN", as does k greater than
    // n.
    static String doCombination(String input, String error, boolean questions) {
        if (input.contains("_")) {
            //dealing with a post error recovery problem finish it off and return
            return input.substring(input.lastIndexOf("_") + 1);
        }

        // k comes from after the marker and is evaluated first, so k = 0 returns "1" without n
        // ever being parsed.
        String base = input.substring(input.indexOf("$") + 2);
        if (base.contains("#")) {
            // do the evaluation of the sub expression
            base = Standardcalc.doCalculations(base, 2, error, questions);
        }
        boolean fraction_found;
        // This flags any fractional part other than ".0", and such operands return "NaN".
        fraction_found = base.contains(".") && (!base.substring(base.indexOf(".")).equals(".0"));
        if (fraction_found) {
            //something's gone wrong
            return "NaN";
        }
        if (base.contains(".") && (base.substring(base.indexOf(".")).equals(".0"))) {
            base = base.substring(0, base.indexOf("."));
        }

        // Integer.parseInt throws NumberFormatException for values outside int range or for text
        // such as "1e3", and the exception propagates to the caller.
        if (Integer.parseInt(base) == 0) {
            return "1";
        }

        String number = input.substring(0, input.indexOf("$"));
        if (number.contains("#")) {
            // do the evaluation of the sub expression
            number = Standardcalc.doCalculations(number, 2, error, questions);
        }
        fraction_found = number.contains(".") && (!number.substring(number.indexOf(".")).equals(".0"));
        if (fraction_found) {
            //something's gone wrong
            return "NaN";
        }
        if (number.contains(".") && (number.substring(number.indexOf(".")).equals(".0"))) {
            number = number.substring(0, number.indexOf("."));
        }

        // Compared as BigDecimal, so "5" and "5.0" are treated as equal. Only k strictly greater
        // than n is rejected.
        if (new BigDecimal(base).compareTo(new BigDecimal(number)) > 0) {
            return "NaN";
        }

        BigDecimal retval = new BigDecimal(doFactorial(number, error, questions));
        BigDecimal greater = new BigDecimal(doFactorial(base, error, questions));
        // n-k is computed in double and passed back as text such as "3.0". doFactorial accepts
        // that, because its fraction test treats ".0" as whole.
        greater = greater.multiply(new BigDecimal(doFactorial(Double.toString(Double.parseDouble(number) - Double.parseDouble(base)), error, questions)));
        // The quotient of these factorials is a whole number, and mathContext keeps the division
        // from needing an exact terminating expansion. toPlainString keeps large results out of E
        // notation.
        retval = retval.divide(greater, mathContext);
        return retval.toPlainString();
    }

    // Routes one encoded operation to its helper and returns the helper's text, or the input
    // unchanged when no marker matches. mode selects normal (1) or fraction (2) arithmetic for the
    // square, cube and root markers. radianspref is passed to the trig, log and antilog helpers as
    // their angle or evaluation mode. questions is passed to the root, power and square helpers as
    // their negative-number flag.
    public static String doComputations(String input, int mode, int radianspref, String error, boolean questions) {
        // $y and $z are replaced by the double text of π and e (3.141592653589793 and
        // 2.718281828459045) before any marker test. Those two markers therefore never reach a
        // helper. replaceAll needs the '$' escaped because the first argument is a regular
        // expression.
        input = input.replaceAll("\\$y", Double.toString(Math.PI)); //PI
        input = input.replaceAll("\\$z", Double.toString(Math.E)); //e

        //input transform operations ..expressions entered ready for higher operation
        String expression = "";
        //set up expression for transform operations
        if (input.contains("\u03a9")) {
            //$Ω_
            expression = input.substring(input.indexOf("$Ω_") + 3, input.indexOf("§"));
        }

        if (input.contains("\u03a3")) {
            //$Σ_
            expression = input.substring(input.indexOf("$Σ_") + 3, input.indexOf("¶"));
        }

        // Trig goes first: a string starting with "$a".."$l", or with "-$a".."-$l", or containing
        // any reciprocal trig marker. The first test that matches decides. So, for example, "$m"
        // in a string that does not start with a trig marker goes to doLogs before any later
        // marker is examined.
        if ((input.length() > 1 && input.substring(0, 2).matches("\\$[a-l]")) ||
                (input.substring(0, 3).matches("-\\$[a-l]")) ||
                input.contains("$À") || input.contains("$Á") || input.contains("$Â") ||
                input.contains("$È") || input.contains("$É") || input.contains("$Ê")) {
            //need to do trig functions
            input = doTrigs(input, radianspref, error, questions);
        } else if (input.contains("$m") || input.contains("$n")) {
            //need to do logs
            input = doLogs(input, radianspref, error, questions);
        } else if (input.length() > 1 && (input.endsWith("$Ã"))) {
            //need to do anti logs
            input = doAntiLogs1(input, radianspref, error, questions);
        } else if (input.length() > 1 && (input.endsWith("$Ç"))) {
            //need to do anti logs
            input = doAntiLogs2(input, radianspref, error, questions);
        } else if ((input.length() > 1) && (input.substring(input.length() - 2).matches("[$A-D]+"))) {
            //standard calc opps
            if (mode == 1) { //doing normal maths
                // This branch is reached when the last two characters are drawn from '$' and
                // 'A'..'D', which is how a trailing $A..$D marker appears. Mode 1 returns a
                // decimal string, and mode 2 returns a "whole,numerator,denominator" triple.
                input = doSquares_Cubes(input, radianspref, error, questions);
            } else if (mode == 2) {//doing fraction maths
                input = doFractionSquares_Cubes(input);
            } else {
                input = expression;
            }
        } else if (input.contains("$Ĉ") || input.contains("$Ę")) {//can do fractions as well as numbers for these
            // Marker-first square and cube roots can also be taken of fractions. Mode 1 sends them
            // to the decimal helper and mode 2 to the fraction helper, which may answer "surd".
            if (mode == 1) { //doing normal maths
                input = doBefore_Squares_Cubes_Roots(input, questions);
            } else if (mode == 2) {//doing fraction maths
                input = doBefore_FractionSquares_Cubes_Roots(input);
            } else {
                input = expression;
            }
        } else if (input.contains("$o")) { //logs_x
            input = doLog_x(input);
        } else if (input.contains("$p")) { //powers
            // Powers are written base$pexponent. Because $p is tested after the log and root
            // markers, a string also holding one of those goes to that helper instead.
            input = doPowers(input, questions);
        } else if (input.contains("$q")) { //roots
            input = doRoots(input, questions);
        } else if (input.contains("$Ď")) {//roots can take negative input
            // $Ď is tested after $q, so a string containing both is handled by doRoots, which
            // reads the operands in the opposite order.
            input = doBefore_Roots(input, questions);
        } else if (input.contains("$r")) { //mod
            input = doMod(input);
        } else if (input.contains("$s")) { //switch
            input = doSwitch(input);
        } else if (input.contains("$t")) { //random
            input = doRandom(input);
        } else if (input.contains("$u")) { //factorial
            input = doFactorial(input, error, questions);
        } else if (input.contains("$v")) { //permutation
            input = doPermutation(input, error, questions);
        } else if (input.contains("$w")) { //combination
            input = doCombination(input, error, questions);
        } else if (input.length() > 1 && input.substring(0, 2).matches("[$F-WYZĔαβγδεζηθκλμξσψφω$Ñ$Ȟ$Ô]+")) {
            //Functional operators
            input = doFunctions(input, error);
        } else if (input.contains("$Æ")) { //mixed fractions
            // The functional-operator test just above looks only at the first two characters,
            // matched against a character class of '$', F to W, Y, Z and the listed Greek and
            // accented letters. Mixed fractions marked $Æ are reached only when that test and
            // every earlier one fail.
            input = doMixedFraction(input);
        } else if (input.contains("$û")) { //int frac part
            input = doIntFrac(input, 1);
        } else if (input.contains("$ü")) { //int frac part
            input = doIntFrac(input, 2);
        } else if (input.contains("$â")) { //Abs
            input = doAbs(input);
        } else if (input.contains("$ä")) { //round
            input = doRound(input);
        } else if (input.contains("$ć")) { //Ceil
            input = doCeil(input);
        } else if (input.contains("$ĉ")) { //Floor
            input = doFloor(input);
        }
        // Text with no recognised marker comes back unchanged except for the $y and $z
        // substitution.
        return input;
    }

    // Returns e for code 1 and -e for code 2 as double text, and an empty string for any other
    // code.
    static String doE(int e) {
        //do "e" - signs enter from the screen are more straight forward
        String result;
        switch (e) {
            case 1: //the e (for exp)
                result = Double.toString(Math.E);
                break;
            case 2: //the - signed e  (for e^(-x)
                result = Double.toString(0 - Math.E);
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    // Computes the factorial of the operand before a '$' marker. A '#' sub-expression is evaluated
    // first. Whole values from 0 to 6000 use FactorialSwing exactly. Values with a fractional part
    // use Statistics.gamma(x+1) in double. Out-of-range values give "NaN".
    static String doFactorial(String number, String error, boolean questions) {
        if (number.contains("_")) {
            //dealing with a post error recovery problem finish it off and return
            return number.substring(number.lastIndexOf("_") + 1);
        }

        // Operand text is cut at the first '$', so both "5$u" and a bare "5" can be passed.
        // doCombination and doPermutation call this with bare numbers.
        if (number.contains("$")) {
            number = number.substring(0, number.indexOf("$"));
        }

        if (number.contains("#")) {
            // do the evaluation of the sub expression
            number = Standardcalc.doCalculations(number, 2, error, questions);
        }
        String result;

        // Any fractional part other than exactly ".0" selects the gamma route. For example, "2.5"
        // becomes gamma(3.5), about 3.32. "-1.00" becomes gamma(0) and is caught below as "NaN",
        // while "-1.0" counts as whole and is rejected as negative.
        boolean fraction_found = number.contains(".") && (!number.substring(number.indexOf(".")).equals(".0"));
        if (fraction_found) {
            //we're dealing with gamma function
            double gammaval = Double.parseDouble(number) + 1;

            // Gamma arguments above 171 are answered "NaN" rather than calling Statistics.gamma,
            // since a double gamma overflows just beyond that point.
            if (gammaval > 171) {
                result = "NaN";
            } else if (gammaval == 0) {
                result = "NaN";
            } else {
                result = Double.toString(Statistics.gamma(gammaval));
            }

        } else {

            // Double.valueOf accepts "5" or "5.0"; intValue then gives 5. The range 0..6000 bounds
            // the work done by the exact BigInteger factorial.
            int inumber = Double.valueOf(number).intValue();
            if (inumber > 6000) {
                result = "NaN";
            } else if (inumber < 0) {
                result = "NaN";
            } else {
                result = new FactorialSwing().factorial(inumber).toString();
            }
        }

        return result;
    }

    // Rounds toward negative infinity at scale 0. For example, "$ĉ2.9" gives "2" and "$ĉ-2.5"
    // gives "-3".
    private static String doFloor(String input) {
        int index = input.indexOf("$");
        String value = input.substring(index + 2);
        BigDecimal number = new BigDecimal(value);
        number = number.setScale(0, RoundingMode.FLOOR);
        String result = number.toPlainString();
        if (result.contains(".")) {
            result = result.substring(0, result.indexOf("."));
        }
        return result;
    }

    // Squares ($A), cubes ($B) or roots ($C square, $D cube) a fraction written as
    // "whole,numerator,denominator" or as a plain integer before the marker. The result is then
    // reduced to a "whole,numerator,denominator" triple. Example: "1,1,2$A" is 3/2 squared, 9/4,
    // returned as "2,1,4".
    static String doFractionSquares_Cubes(String input) {
        boolean negative = false;
        String whole = "0";
        String numerator;
        String denominator;

        if (input.contains(",")) {

            String[] fraction = input.split(",");
            BigInteger[] allnums = new BigInteger[fraction.length];
            for (int x = 0; x < (fraction.length); x++) {
                if (fraction[x].contains("$")) {
                    // Cutting at '$' removes the trailing marker from the last field, so
                    // BigInteger sees only digits and an optional sign.
                    fraction[x] = fraction[x].substring(0, fraction[x].indexOf("$"));
                }
                // As in the marker-first fraction helper, a "-0" whole part loses its sign once
                // parsed, so it is recorded here.
                if ((x == 0) && fraction[x].equals("-0")) {
                    negative = true; //about to lose the sign
                }

                allnums[x] = new BigInteger(fraction[x]);
            }

            if (allnums[0].compareTo(BigInteger.ZERO) < 0) {
                allnums[0] = allnums[0].negate();
                negative = true;
            }

            // An improper numerator is built from the magnitude of the whole part, with the sign
            // re-attached as text. For example, "-1,1,2" gives "-3" over 2.
            numerator = allnums[0].multiply(allnums[2]).add(allnums[1]).toString();

            if (negative) {
                numerator = "-" + numerator;
            }

            denominator = allnums[2].toString();

        } else { //simple single number squares and cubes
            // Without commas the operand is the integer before the marker, over 1.
            numerator = input.substring(0, input.indexOf("$"));
            denominator = "1";
        }

        BigInteger numerator2 = new BigInteger(numerator);
        BigInteger denominator2 = new BigInteger(denominator);

        switch (mode.valueOf(input.substring(input.indexOf("$"), input.indexOf("$") + 2))) {
            case $A://Fraction squares
                // Exact BigInteger squaring. The sign of a negative numerator disappears here,
                // while cubing below keeps it.
                numerator2 = numerator2.multiply(numerator2);
                numerator = numerator2.toString();

                denominator2 = denominator2.multiply(denominator2);

                denominator = denominator2.toString();

                break;
            case $B://Fraction cubes

                numerator2 = numerator2.multiply(numerator2).multiply(numerator2);
                numerator = numerator2.toString();

                denominator2 = denominator2.multiply(denominator2).multiply(denominator2);

                denominator = denominator2.toString();

                break;
            case $C://Fraction roots
                // Roots are taken in double and only the digits before the '.' are kept. So 9/4
                // gives 3/2, and 10/1 gives 3/1.
                String root = Double.toString(Math.sqrt(Double.parseDouble(numerator)));
                numerator = root.substring(0, root.indexOf("."));

                double denomroot = Math.sqrt(Double.parseDouble(denominator));
                root = Double.toString(denomroot);
                denominator = root.substring(0, root.indexOf("."));

                break;
            case $D://Fraction roots

                root = Double.toString(Math.cbrt(Double.parseDouble(numerator)));
                numerator = root.substring(0, root.indexOf("."));

                denomroot = Math.cbrt(Double.parseDouble(denominator));
                root = Double.toString(denomroot);
                denominator = root.substring(0, root.indexOf("."));

                break;

        }
        BigInteger numerator3 = new BigInteger(numerator);
        BigInteger denominator3 = new BigInteger(denominator);

        // The whole part is split off for improper fractions of either sign. For example -7/3
        // gives whole -2 from divide. The remainder is taken as a magnitude, so the
        // numerator becomes 1 and the sign stays on the whole part.
        if ((numerator3.compareTo(denominator3) >= 0) || (numerator3.negate().compareTo(denominator3) >= 0)) {
            //improper fraction - split off the whole part
            whole = numerator3.divide(denominator3).toString();
            numerator3 = numerator3.remainder(denominator3).abs();
            numerator = numerator3.toString();
        }

        // The gcd of numerator and denominator reduces the pair. For example, 2/4 becomes 1/2. A
        // zero remainder after splitting gives gcd equal to the denominator, leaving 0/1.
        BigInteger common_factor = Computations.highest_common_factor(numerator + "," + denominator);

        numerator3 = new BigInteger(numerator).divide(common_factor);
        numerator = numerator3.toString();

        denominator3 = new BigInteger(denominator).divide(common_factor);
        denominator = denominator3.toString();

        String result = whole + "," + numerator + "," + denominator;

        return result;
    }

    // Evaluates statistical and special functions selected by the marker at the first '$'. Most
    // read comma-separated arguments after the marker and return Double.toString or
    // BigDecimal.toString of a Statistics call. The Bessel cases turn a NaN result into the
    // caller's error text, the two percentage cases compute directly, and any exception inside the
    // switch makes the result "NaN".
    static String doFunctions(String input, String error) {
        String result;
        String argtest;
        String[] args;
        double head, tail;
        BigDecimal bigresult;

        try {
            // mode.valueOf throws IllegalArgumentException for an unlisted marker. Like every
            // parse or index failure in the cases, it lands in the catch below and gives "NaN".
            switch (mode.valueOf(input.substring(input.indexOf("$"), input.indexOf("$") + 2))) {
                //-----Beta Functions----
                case $Q: //betapdf
                    // Three comma-separated doubles after the marker are passed in order. Extra
                    // fields are ignored, and a missing field throws
                    // ArrayIndexOutOfBoundsException, which becomes "NaN".
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    double result2 = Statistics.betapdf(Double.parseDouble(args[0]),
                            Double.parseDouble(args[1]), Double.parseDouble(args[2]));
                    result = Double.toString(result2);
                    break;
                case $R: //betai
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    result2 = Statistics.betai(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
                    result = Double.toString(result2);
                    break;
                case $η:  //betaf
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    result2 = Statistics.betaf(Double.parseDouble(args[0]), Double.parseDouble(args[1]));
                    result = Double.toString(result2);
                    break;
                //-----Binomial Distribution Functions----
                case $S: //Binomial distribution functions
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    // The first two fields are parsed with Integer.parseInt, so "3.0" throws and
                    // the case yields "NaN". The error text is passed through for Statistics to
                    // use.
                    bigresult = Statistics.BinDist(Integer.parseInt(args[0]),
                            Integer.parseInt(args[1]), Double.parseDouble(args[2]), error);
                    result = bigresult.toString();
                    break;
                case $Ô: //Binomial cumulative distribution functions
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    bigresult = Statistics.BinDistCum(Integer.parseInt(args[0]),
                            Integer.parseInt(args[1]), Double.parseDouble(args[2]), error);
                    result = bigresult.toString();
                    break;
                //-----Error Functions----
                case $κ://Erf
                    // Single-argument functions drop the final character of the input before
                    // parsing. The argument must therefore be followed by exactly one closing
                    // character, as in "$κ0.5" plus one trailing symbol.
                    result2 = Statistics.erff(Double.parseDouble(input.substring(input.indexOf("$") + 2, input.length() - 1)));
                    result = Double.toString(result2);
                    break;
                case $λ://Erfc
                    result2 = Statistics.erffc(Double.parseDouble(input.substring(input.indexOf("$") + 2, input.length() - 1)));
                    result = Double.toString(result2);
                    break;
                //-----Hyper-Geometric Distribution Functions----
                case $U: //hgd - Hyper-Geometric distribution functions
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    // All four fields must parse as ints. hgd returns a BigDecimal, shown with
                    // toString, which may use E notation for very small probabilities.
                    bigresult = Statistics.hgd(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                    result = bigresult.toString();
                    break;
                case $V: //cumhgd - Hyper-Geometric cumulative distribution functions
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    bigresult = Statistics.cum_hgd(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                    result = bigresult.toString();
                    break;
                //-----Negative Binomial Distribution Functions----
                case $T: //Negative Binomial distribution functions
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    // Two int fields and one double. The double result is shown with
                    // Double.toString.
                    result2 = Statistics.NegBinDist(Integer.parseInt(args[0]),
                            Integer.parseInt(args[1]), Double.parseDouble(args[2]));
                    result = Double.toString(result2);
                    break;
                //-----Normal Distribution----
                case $φ:
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    result2 = Statistics.normdist(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
                    result = Double.toString(result2);
                    break;
                case $W: //Cumulative Normal Distribution
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    result2 = Statistics.cum_normdist(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
                    result = Double.toString(result2);
                    break;
                case $ω: //Normal Distribution Inverse
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    result2 = Statistics.norminv(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
                    result = Double.toString(result2);
                    break;
                //-----Gamma Functions----
                case $β: //gammapdf
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    result2 = Statistics.gammapdf(Double.parseDouble(args[0]),
                            Double.parseDouble(args[1]), Double.parseDouble(args[2]));
                    result = Double.toString(result2);
                    break;
                case $ζ: //cum_gammapdf
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    result2 = Statistics.cum_gammapdf(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
                    result = Double.toString(result2);
                    break;
                case $θ: //gammaf
                    // Same single-argument convention as the error functions: the last character
                    // of the input is removed before parsing.
                    result2 = Statistics.gammaf(Double.parseDouble(input.substring(input.indexOf("$") + 2, input.length() - 1)));
                    result = Double.toString(result2);
                    break;
                case $ψ: //digamma
                    result2 = Statistics.digamma(Double.parseDouble(input.substring(input.indexOf("$") + 2, input.length() - 1)));
                    result = Double.toString(result2);
                    break;
                //-----Exponential Function PDF----
                case $δ:
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    result2 = Statistics.epdf(Double.parseDouble(args[0]), Double.parseDouble(args[1]));
                    result = Double.toString(result2);
                    break;
                //-----T-distribution----
                case $γ: //T distribution
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    result2 = Statistics.T_p(Double.parseDouble(args[0]), Double.parseDouble(args[1]));
                    result = Double.toString(result2);
                    break;
                //-----Poisson Distribution----
                case $Y: //Poisson distribution
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    result2 = Statistics.poissondist(Double.parseDouble(args[0]), Double.parseDouble(args[1]));
                    result = Double.toString(result2);
                    break;
                case $Z: //Cumulative Poisson Distribution
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    result2 = Statistics.cum_poissondist(Double.parseDouble(args[0]), Double.parseDouble(args[1]));
                    result = Double.toString(result2);
                    break;
                //-----ChiSq distribution functions--
                case $α: //ChiSq
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    result2 = Statistics.ChiSqP(Double.parseDouble(args[0]), Double.parseDouble(args[1]));
                    result = Double.toString(result2);
                    break;
                //-----F distribution functions--
                case $ε: //F
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    result2 = Statistics.FishF(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
                    result = Double.toString(result2);
                    break;
                //-----Bessel functions--
                case $Ĕ: //I - bessel
                    // A NaN from the Bessel routine is replaced by the caller's error text rather
                    // than shown as "NaN".
                    result2 = Statistics.BesselI0(Double.parseDouble(input.substring(input.indexOf("$") + 2, input.length() - 1)));
                    result = Double.toString(result2);
                    if (result.equals("NaN")) result = error;
                    break;
                case $F: //I - bessel
                    result2 = Statistics.BesselI1(Double.parseDouble(input.substring(input.indexOf("$") + 2, input.length() - 1)));
                    result = Double.toString(result2);
                    if (result.equals("NaN")) result = error;
                    break;
                case $G: //I - bessel
                    // Order-n Bessel form: the integer order lies between the marker and the first
                    // ',', and x lies between the first and last ','. Anything after the last ','
                    // is ignored. With only one ',' the x text is empty, the parse throws, and the
                    // result is "NaN".
                    result2 = Statistics.BesselI(
                            Integer.parseInt(input.substring(input.indexOf("$") + 2, input.indexOf(","))),
                            Double.parseDouble(input.substring(input.indexOf(",") + 1, input.lastIndexOf(","))));
                    result = Double.toString(result2);
                    if (result.equals("NaN")) result = error;
                    break;
                case $H: //J - bessel
                    result2 = Statistics.BesselJ0(Double.parseDouble(input.substring(input.indexOf("$") + 2, input.length() - 1)));
                    result = Double.toString(result2);
                    if (result.equals("NaN")) result = error;
                    break;
                case $I: //J - bessel
                    result2 = Statistics.BesselJ1(Double.parseDouble(input.substring(input.indexOf("$") + 2, input.length() - 1)));
                    result = Double.toString(result2);
                    if (result.equals("NaN")) result = error;
                    break;
                case $J: //J - bessel
                    result2 = Statistics.BesselJ(
                            Integer.parseInt(input.substring(input.indexOf("$") + 2, input.indexOf(","))),
                            Double.parseDouble(input.substring(input.indexOf(",") + 1, input.lastIndexOf(","))));
                    result = Double.toString(result2);
                    if (result.equals("NaN")) result = error;
                    break;
                case $K: //K - bessel
                    result2 = Statistics.BesselK0(Double.parseDouble(input.substring(input.indexOf("$") + 2, input.length() - 1)));
                    result = Double.toString(result2);
                    if (result.equals("NaN")) result = error;
                    break;
                case $L: //K - bessel
                    result2 = Statistics.BesselK1(Double.parseDouble(input.substring(input.indexOf("$") + 2, input.length() - 1)));
                    result = Double.toString(result2);
                    if (result.equals("NaN")) result = error;
                    break;
                case $M: //K - bessel
                    result2 = Statistics.BesselK(
                            Integer.parseInt(input.substring(input.indexOf("$") + 2, input.indexOf(","))),
                            Double.parseDouble(input.substring(input.indexOf(",") + 1, input.lastIndexOf(","))));
                    result = Double.toString(result2);
                    if (result.equals("NaN")) result = error;
                    break;
                case $N: //Y - bessel
                    result2 = Statistics.BesselY0(Double.parseDouble(input.substring(input.indexOf("$") + 2, input.length() - 1)));
                    result = Double.toString(result2);
                    if (result.equals("NaN")) result = error;
                    break;
                case $O: //Y - bessel
                    result2 = Statistics.BesselY1(Double.parseDouble(input.substring(input.indexOf("$") + 2, input.length() - 1)));
                    result = Double.toString(result2);
                    if (result.equals("NaN")) result = error;
                    break;
                case $P: //Y - bessel
                    result2 = Statistics.BesselY(
                            Integer.parseInt(input.substring(input.indexOf("$") + 2, input.indexOf(","))),
                            Double.parseDouble(input.substring(input.indexOf(",") + 1, input.lastIndexOf(","))));
                    result = Double.toString(result2);
                    if (result.equals("NaN")) result = error;
                    break;
                //-----Weibull functions--
                case $ξ://Forward Weibull functions
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    result2 = Statistics.weibull(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
                    result = Double.toString(result2);
                    break;
                case $σ://Reverse Weibull functions
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    result2 = Statistics.cum_weibull(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
                    result = Double.toString(result2);
                    break;
                //-----Confidence functions--
                case $μ://Confidence
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    // The first field is an int and the other two are doubles, passed in order to
                    // Statistics.confidence.
                    result2 = Statistics.confidence(Integer.parseInt(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
                    result = Double.toString(result2);
                    break;
                //-----Percentage increase--
                case $Ñ: //$Ñ is percentage change as a fraction: (number2 - number1) / number1
                    // Relative change (b - a) / a in double. For example, "10,15" gives (15-10)/10
                    // = "0.5". A first value of 0 gives Infinity or, when both are 0, NaN, since
                    // double division does not throw.
                    argtest = input.substring(input.indexOf("$") + 2);
                    args = argtest.split(",");
                    head = Double.parseDouble(args[0]);
                    tail = Double.parseDouble(args[1]);
                    tail -= head;
                    tail = tail / head;
                    result = Double.toString(tail);
                    break;
                //-----Compound Percentage--
                case $Ȟ: //$Ȟ is compound percentage
                    // Compound change: each field p becomes the factor 1 + p/100, the factors are
                    // multiplied, and the product is turned back into a percentage. For "3,1,4":
                    // 1.03 × 1.01 × 1.04 ≈ 1.0819, giving about "8.19". The argument list must end
                    // at a '¿'; without one, indexOf returns -1 and the case yields "NaN".
                    if (input.contains(",")) { //we have a comp percentage
                        argtest = input.substring(input.indexOf("$") + 2, input.indexOf("¿")); //"3,1,4"
                        args = argtest.split(",");  //["3","1","4"]
                        head = ((Double.parseDouble(args[0]) / 100) + 1);
                        for (int x = 1; x < args.length; x++) {
                            double added = (Double.parseDouble(args[x]) / 100) + 1;
                            head *= added;
                        }
                        head -= 1;
                        head *= 100;
                        result = Double.toString(head);
                    } else { //for if they don't use enough arguments for a comp percentage
                        // A single argument (no comma) is returned as the text between the marker
                        // and '¿'.
                        result = input.substring(input.indexOf("$") + 2, input.indexOf("¿")); //leave it as it is
                    }
                    break;
                default:
                    // A marker present in the enum but not handled above gives an empty string
                    // rather than "NaN".
                    result = "";
                    break;
            }
        } catch (Exception ignored) {
            // Covers number format, index and valueOf failures alike. The caller cannot tell which
            // failure occurred.
            result = "NaN";
        }
        return result;
    }

    // Raises a BigDecimal to a positive whole exponent by multiplying exponent-1 times. The scale
    // grows with each step, so "1.5" squared gives "2.25". An exponent of 0 or less returns the
    // base unchanged because the loop does not run. Callers pass exponents below 200.
    private static String doIntExponents(BigDecimal number2, int exponent) {

        BigDecimal sum = number2;

        for (int i = 1; i < exponent; i++) {//multiply it out
            sum = sum.multiply(number2);
        }
        return sum.toPlainString();
    }

    // Splits the operand after the marker into integer and fractional parts. toBigInteger
    // truncates toward zero, so "-2.75" gives "-2" for mode 1 and "-0.75" for any other mode. Both
    // parts keep the operand's sign.
    static String doIntFrac(String input, int mode) {
        // we have an int frac part instead
        String result;
        input = input.substring(input.indexOf("$") + 2);
        BigDecimal number = new BigDecimal(input);
        BigInteger intpart = number.toBigInteger();
        BigDecimal fracpart = number.subtract(new BigDecimal(intpart));
        if (mode == 1)
            result = intpart.toString();
        else
            result = fracpart.toPlainString();
        return result;
    }

    // Exact integer power by repeated squaring. An odd exponent peels off one factor, and the rest
    // is computed as (n²)^(e/2). For example, 3^5 = 3 · (9)^2 = 3 · 81 = 243. Recursion depth
    // grows with log2 of the exponent.
    private static BigInteger doIntegerpower(BigInteger number2, int exponent) {
        //only deal with integers or Bigintegers
        if (exponent == 0) {
            return BigInteger.ONE;
        } else if (exponent == 1) {
            return number2;
        } else {
            if (isEven(exponent)) {
                return doIntegerpower(number2.multiply(number2), exponent / 2);
            } else {
                return number2.multiply(doIntegerpower(number2.multiply(number2), exponent / 2));
            }
        }
    }

    // Logarithm written "base$ovalue", computed as ln(value)/ln(base) in double. For example,
    // "2$o8" gives about 3. A base of 1 divides by zero in double and so gives Infinity or NaN.
    // Non-positive arguments give NaN.
    static String doLog_x(String input) {
        if (input.contains("_")) {
            //dealing with a post error recovery problem finish it off and return
            return input.substring(input.lastIndexOf("_") + 1);
        }

        // A "#[" anywhere in the input makes the first two characters be dropped. After that, only
        // the text following the last '[' is kept, so the operands are read from the innermost
        // bracket onward.
        if (input.contains("#[")) {
            //strip off the first two characters
            input = input.substring(2);
        }

        if (input.contains("[")) {
            input = input.substring(input.lastIndexOf("[") + 1);
        }

        String value = input.substring(input.indexOf("$") + 2);
        String lnbase = input.substring(0, input.indexOf("$"));
        String result = Double.toString((Math.log(Double.parseDouble(value))) / (Math.log(Double.parseDouble(lnbase))));
        return result;
    }

    // Natural log ($m) or base-10 log ($n), with the marker first; a leading '-' negates the
    // result. The operand is evaluated first when it is a '#[...]#' sub-expression, a '[...]'
    // group (wrapped in '#') or a '(...)' group (wrapped in '@'). Any remaining bracket text is
    // trimmed, and a trailing square or cube marker is applied before the logarithm is taken.
    static String doLogs(String input, int mode, String error, boolean questions) {
        String result;
        String number;
        double logval;
        boolean negative = false;

        if (input.endsWith("E")) {
            //trim off the E
            input = input.substring(0, input.length() - 1);
        }

        if (input.startsWith("-")) {
            negative = true;
            number = input.substring(3); //strip off the leading - and the $m or $n
        } else {
            number = input.substring(2); //strip off the leading $m or $n
        }

        if (number.contains("#[") && number.contains("]#")) {
            // do the evaluation of the sub expression
            number = Standardcalc.doCalculations(number, mode, error, questions);
        }
        if (number.startsWith("[") && number.endsWith("]")) {
            number = Standardcalc.doCalculations("#" + number + "#", mode, error, questions);
        }
        if (number.startsWith("(") && number.endsWith(")")) {
            number = Standardcalc.doCalculations("@" + number + "@", mode, error, questions);
        }

        // Text left after the last '[' or '(' is all that is kept. This discards an unevaluated
        // prefix rather than failing in parseDouble.
        if (number.contains("[")) {
            number = number.substring(number.lastIndexOf("[") + 1);
        }

        if (number.contains("(")) {
            number = number.substring(number.lastIndexOf("(") + 1);
        }

        // A postfix $A..$D marker inside the operand is computed by doSquares_Cubes before the
        // log. So "$n10$A" takes log10 of 100, giving 2.0.
        if (number.contains("$A") || number.contains("$B") || number.contains("$C") || number.contains("$D")) {
            number = doSquares_Cubes(number, mode, error, questions);
        }

        // Math.log(0) is -Infinity and a negative operand gives NaN. Both are returned as text
        // without raising an error.
        switch (Computations.mode.valueOf(input.substring(input.indexOf("$"), input.indexOf("$") + 2))) {
            case $m://ln (base e)
                logval = Math.log(Double.parseDouble(number));
                break;
            case $n://log10
                logval = Math.log10(Double.parseDouble(number));
                break;
            default:
                logval = 0;
                break;
        }

        if (negative) {
            //deal with it
            logval = -logval;
        }

        result = Double.toString(logval);

        return result;
    }

    // Converts a mixed fraction "whole|numerator|denominator" before a '$' marker to a decimal at
    // 308 significant digits. When the input starts with $Ĉ or $Ę, the fraction follows that
    // marker and its square or cube root is taken in double. Example: "1|1|2$Æ" gives "1.5", and
    // "$Ĉ2|1|4$…" gives the square root of 2.25, which is 1.5.
    public static String doMixedFraction(String input) {
        boolean negative = false;
        boolean fractionsquare = false;
        boolean fractionroot = false;
        String fraction;

        // The first two characters decide the layout: a leading root marker means the fraction
        // sits between it and the next '$'. Otherwise the fraction is everything before the first
        // '$'.
        String function = input.substring(0,2);
        switch (function) {
            case "$Ĉ":
                fraction = input.substring(2);
                fraction = fraction.substring(0, fraction.indexOf("$"));
                fractionsquare = true;
                break;
            case "$Ę":
                fraction = input.substring(2);
                fraction = fraction.substring(0, fraction.indexOf("$"));
                fractionroot = true;
                break;
            default:
                fraction = input.substring(0, input.indexOf("$"));
                break;
        }

        if (input.contains("_")) {
            //dealing with a post error recovery problem finish it off and return
            return input.substring(input.lastIndexOf("_") + 1);
        }

        // The whole part is before the first '|', the numerator lies between the first and last
        // '|', and the denominator is after the last '|'. So exactly two separators are expected.
        String whole = fraction.substring(0, fraction.indexOf("|"));
        String numerator = fraction.substring(fraction.indexOf("|") + 1, fraction.lastIndexOf("|"));
        String denominator = fraction.substring(fraction.lastIndexOf("|") + 1);

        BigDecimal number3;

        // A "-0" whole part is turned into 0 with negative set, so "-0|1|2" gives -0.5. A whole
        // part such as "-1" takes the other branch below, which negates the magnitude.
        if (whole.equals("-0")) {
            whole = whole.substring(1);
            negative = true;
        }

        if (!whole.contains("-")) {
            number3 = new BigDecimal(whole).multiply(new BigDecimal(denominator)).add(new BigDecimal(numerator));
            // mathContext keeps non-terminating quotients such as 1/3 from throwing.
            // stripTrailingZeros turns "2|0|4" into plain "2".
            number3 = number3.divide(new BigDecimal(denominator), mathContext);
            number3 = number3.stripTrailingZeros();
        } else {
            whole = whole.substring(1);
            number3 = new BigDecimal(whole).multiply(new BigDecimal(denominator)).add(new BigDecimal(numerator));
            number3 = number3.divide(new BigDecimal(denominator), mathContext);
            number3 = number3.stripTrailingZeros();
            number3 = number3.negate();
        }

        if (negative) {
            number3 = number3.negate();
        }

        String result = number3.toPlainString();
        if (fractionsquare) {
            // The root is taken in double from the exact decimal text, so precision drops to about
            // 16 digits here.
            double bigresult = Math.sqrt(Double.parseDouble(result));
            result = Double.toString(bigresult);
        } else if (fractionroot) {
            double bigresult = Math.cbrt(Double.parseDouble(result));
            result = Double.toString(bigresult);
        }

        return result;
    }

    // Modulo written "a$rb", where either operand may carry a bracket: a is read after the last
    // '[' and b stops at the first ']'. BigDecimal.remainder keeps the sign of a, and a zero b
    // makes it throw ArithmeticException to the caller.
    static String doMod(String input) {
        if (input.contains("_")) {
            //dealing with a post error recovery problem finish it off and return
            return input.substring(input.lastIndexOf("_") + 1);
        }

        BigDecimal a, b;

        if (input.substring(0, input.indexOf("$")).contains("[")) {
            a = new BigDecimal(input.substring(input.lastIndexOf("[") + 1, input.indexOf("$")));
        } else {
            a = new BigDecimal(input.substring(0, input.indexOf("$")));
        }

        if (input.substring(input.indexOf("$") + 2).contains("]")) {
            b = new BigDecimal(input.substring(input.indexOf("$") + 2, input.indexOf("]")));
        } else {
            b = new BigDecimal(input.substring(input.indexOf("$") + 2));
        }

        BigDecimal result = a.remainder(b);

        BigDecimal sum = a;
        BigDecimal divisor = b;

        //this mod function is the algebraic version…the proper mathematical definition of modulo
        //requires this check on negatives and cancels…
        if ((((sum.compareTo(BigDecimal.ZERO) < 0) &&
                (divisor.compareTo(BigDecimal.ZERO) > 0))
                || ((sum.compareTo(BigDecimal.ZERO) > 0) &&
                (divisor.compareTo(BigDecimal.ZERO) < 0))) &&
                (sum.abs().compareTo(divisor.abs()) != 0) &&
                (result.compareTo(BigDecimal.ZERO) != 0)) {
            result = divisor.subtract(result.negate());
        }

        return result.toPlainString();
    }

    // Permutations written "n$vk", computed as n!/(n-k)! with the same operand checks as
    // doCombination. For example, "5$v2" gives 120/6 = "20". k of zero returns "1" before n is
    // read.
    static String doPermutation(String input, String error, boolean questions) {
        if (input.contains("_")) {
            //dealing with a post error recovery problem finish it off and return
            return input.substring(input.lastIndexOf("_") + 1);
        }

        String base = input.substring(input.indexOf("$") + 2);
        if (base.contains("#")) {
            // do the evaluation of the sub expression
            base = Standardcalc.doCalculations(base, 2, error, questions);
        }
        boolean fraction_found;
        fraction_found = base.contains(".") && (!base.substring(base.indexOf(".")).equals(".0"));
        if (fraction_found) {
            //something's gone wrong
            return "NaN";
        }
        if (base.contains(".") && (base.substring(base.indexOf(".")).equals(".0"))) {
            base = base.substring(0, base.indexOf("."));
        }

        if (Integer.parseInt(base) == 0) {
            return "1";
        }

        String number = input.substring(0, input.indexOf("$"));
        if (number.contains("#")) {
            // do the evaluation of the sub expression
            number = Standardcalc.doCalculations(number, 2, error, questions);
        }
        fraction_found = number.contains(".") && (!number.substring(number.indexOf(".")).equals(".0"));
        if (fraction_found) {
            //something's gone wrong
            return "NaN";
        }
        if (number.contains(".") && (number.substring(number.indexOf(".")).equals(".0"))) {
            number = number.substring(0, number.indexOf("."));
        }

        if (new BigDecimal(base).compareTo(new BigDecimal(number)) > 0) {
            return "NaN";
        }

        BigDecimal retval = new BigDecimal(doFactorial(number, error, questions));
        BigDecimal retval2 = new BigDecimal(doFactorial(Double.toString(Double.parseDouble(number) - Double.parseDouble(base)), error, questions));
        return retval.divide(retval2, mathContext).toPlainString();
    }

    // Returns π for code 1 and -π for code 2 as double text, and an empty string for any other
    // code.
    static String doPi(int pi) {
        //do "Pi" - signs enter from the screen are more straight forward
        String result;
        switch (pi) {
            case 1: //the Pi
                result = Double.toString(Math.PI);
                break;
            case 2: //the - Pi
                result = Double.toString(0 - Math.PI);
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    // Raises the base before the $p marker to the exponent after it. Exact routes are used where
    // they apply: repeated squaring for small integers, repeated multiplication for whole
    // exponents below 200, and reciprocals at 308 places. Otherwise the power is computed in
    // double. When the double result overflows into E notation, it switches to BigDecimal.pow or
    // exp(e·ln b). With negativenumbers set, a leading '-' is the sign of the whole power, and a
    // leading "--" flips the final double or BigDecimal result.
    static String doPowers(String input, boolean negativenumbers) {
        String result;
        boolean doublemodnegative = false;
        double doubleresult;

        // A visible subscript ending in '_' after these markers is discarded along with everything
        // before the first '_'.
        if (input.contains("$s_") || input.contains("$Æ_") || input.contains("</sub>_")) {
            //need to deal with visible subscripts by ignoring them
            input = input.substring(input.indexOf("_") + 1);
        }

        // With more than one '_' left, everything from the first '_' onward is dropped. A single
        // remaining '_' is then handled as an already-finished result below.
        if (input.contains("_")) {
            int mycount = 0;
            for (int i = 0; i < input.length(); i++) {
                if (input.charAt(i) == '_') {
                    mycount++;
                }
            }

            if (mycount > 1) {
                input = input.substring(0, input.indexOf("_"));
            }
        }

        if (input.contains("_")) {
            //dealing with a post error recovery problem finish it off and return
            return input.substring(input.lastIndexOf("_") + 1);
        }

        // An exponent that does not parse ends the computation with "NaN" before any branch
        // depends on it.
        try {
            Double.parseDouble((input.substring(input.indexOf("$") + 2))); //make sure the exponent parses
        } catch (Exception e) {
            return "NaN";
        }

        // Any exponent equal to zero, including "0.0" or "-0", is settled here. A zero base gives
        // "NaN". With negative numbers allowed, a leading '-' gives "-1", since the sign belongs
        // to the whole power, as in -(3^0). Otherwise the answer is "1".
        if (Double.parseDouble(input.substring(input.indexOf("$") + 2)) == 0) {
            if ((input.length() > 1) && input.startsWith("--")) {
                // Both characters of a leading "--" are removed here, so the base is read without
                // either sign.
                input = input.substring(2);
            }

            if ((Double.parseDouble(input.substring(0, input.indexOf("$"))) == 0) ||
                    (Double.parseDouble(input.substring(0, input.indexOf("$"))) == 0)) {
                return "NaN";
            }

            if (negativenumbers && input.startsWith("-")) {
                return "-1";
            }

            return "1";
        }

        //check negatives and just get rid of that
        if ((input.length() > 1) && input.startsWith("--")) {
            // One '-' of "--" is removed and doublemodnegative is set. It is applied to the double
            // result at the end and to the BigDecimal overflow results.
            input = input.substring(1);
            doublemodnegative = true;
        }

        // With negative numbers allowed, a leading '-' is the sign of the whole power rather than
        // of the base. For example, "-2$p2" gives -(2^2) = "-4" through the exact integer path.
        if (negativenumbers && input.startsWith("-")) {

            if ((Double.parseDouble(input.substring(input.indexOf("$") + 2)) == -1) &&
                    (Double.parseDouble(input.substring(0, input.indexOf("$"))) != 0)) {
                // Exponent -1: the reciprocal of the signed base at 308 decimal places, so
                // "-4$p-1" gives "-0.25". Trailing zeros are stripped, and a zero base is excluded
                // by the test above.
                BigDecimal number = new BigDecimal(input.substring(0, input.indexOf("$")));
                number = BigDecimal.ONE.divide(number, 308, RoundingMode.HALF_UP);
                number = number.stripTrailingZeros();
                return number.toPlainString();
            } else if ((Double.parseDouble(input.substring(input.indexOf("$") + 2)) == .5)
                    && Double.parseDouble(input.substring(0, input.indexOf("$"))) == -2) {
                // Exponent 0.5 with a base of -2 returns the stored negative literal directly.
                return "-1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727350138462309122970249248360558507372126441214970999358314132226659275055927557999505011527820605714701095599716059702745345968620147285174186408891986095523292304843087143214508397626036279952514079896872533965463318";
            } else if ((Double.parseDouble(input.substring(input.indexOf("$") + 2)) == -.5)
                    && Double.parseDouble(input.substring(0, input.indexOf("$"))) == 2) {
                BigDecimal number = new BigDecimal("-1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727350138462309122970249248360558507372126441214970999358314132226659275055927557999505011527820605714701095599716059702745345968620147285174186408891986095523292304843087143214508397626036279952514079896872533965463318");
                number = BigDecimal.ONE.divide(number, new MathContext(308, RoundingMode.HALF_UP));
                number = number.stripTrailingZeros();
                return number.toPlainString();
            } else {
                // From here on, the base is the text after the leading '-', so the magnitude is
                // raised and the '-' is prefixed to the answer.
                String base = input.substring(1, input.indexOf("$"));
                String exponent = input.substring(input.indexOf("$") + 2);
                // Bases such as "1.0001" have their own routine, because a double loses the small
                // excess over 1 when raised to large exponents.
                if (base.length() > 2 && base.startsWith("1.0")) {
                    //prep for small input handling
                    return "-" + doSmallInputPowers(base, exponent, doublemodnegative);
                }

                //check to see if the exponents and base are integers...
                if (doCheckForInts(input.substring(1, input.indexOf("$"))) && doCheckForInts(input.substring(input.indexOf("$") + 2))) {
                    //base and exponent are integers
                    if (input.substring(1, input.indexOf("$")).length() < 3 && Double.parseDouble(input.substring(input.indexOf("$") + 2)) < 33) {
                        //only do this for small numbers
                        String base2 = input.substring(1, input.indexOf("$"));
                        // doCheckForInts accepts "3.0", so the ".0" is cut before BigInteger and
                        // Integer.parseInt see it.
                        if (base2.contains(".")) {
                            base2 = base2.substring(0, base2.indexOf("."));
                        }
                        String exponent2 = input.substring(input.indexOf("$") + 2);
                        if (exponent2.contains(".")) {
                            exponent2 = exponent2.substring(0, exponent2.indexOf("."));
                        }
                        // Exact route for bases of at most two characters and exponents below 33.
                        // For example, "-12$p3" gives "-1728".
                        result = "-" + doIntegerpower(new BigInteger(base2), Integer.parseInt(exponent2)).toString();
                        return result;
                    }
                } else if (doCheckForInts(input.substring(input.indexOf("$") + 2))
                        && Double.parseDouble(input.substring(input.indexOf("$") + 2)) < 200) {
                    //we have ints! use same method above
                    String exponent2 = input.substring(input.indexOf("$") + 2);
                    if (exponent2.contains(".")) {
                        exponent2 = exponent2.substring(0, exponent2.indexOf("."));
                    }
                    // A whole exponent below 200 with a non-integer base uses repeated BigDecimal
                    // multiplication. For example, "-1.5$p2" gives "-2.25".
                    result = "-" + doIntExponents(new BigDecimal(input.substring(1, input.indexOf("$"))), Integer.parseInt(exponent2));
                    return result;
                }
                // Remaining cases are computed in double on the magnitude, and the '-' is applied
                // in the next step.
                doubleresult = Math.pow(Double.parseDouble(input.substring(1, input.indexOf("$"))),
                        Double.parseDouble(input.substring(input.indexOf("$") + 2)));

                // Double.toString switches to E notation from 1e7 upward. Text with a positive "E"
                // exponent goes to BigDecimal, while plain text, "E-" values and "Infinity" (which
                // has no 'E') stay on the double path and are negated here.
                if (!Double.toString(doubleresult).contains("E") || Double.toString(doubleresult).contains("E-")) {
                    //it is less than the max double...
                    doubleresult = -doubleresult;
                } else if (!input.substring(input.indexOf("$") + 2).contains(".")) {
                    //if there's no decimal in the main input use BigDecimal for greater exponent range
                    BigDecimal bigresult = new BigDecimal(input.substring(1, input.indexOf("$")));
                    // An exponent written without '.' is treated as an integer, and BigDecimal.pow
                    // gives the exact power. For example, a base of 10 and exponent 40 gives 1
                    // followed by 40 zeros, then negated.
                    bigresult = bigresult.pow(Integer.parseInt(input.substring(input.indexOf("$") + 2)));
                    bigresult = bigresult.negate();
                    if (doublemodnegative)
                        bigresult = bigresult.negate();
                    bigresult = bigresult.stripTrailingZeros();
                    return bigresult.toPlainString();
                } else {
                    //okay then we need the powerlong method using logs
                    BigDecimal bigresult = new BigDecimal(input.substring(1, input.indexOf("$")));
                    // Fractional exponents use b^e = exp(e·ln b) in BigFunctions at SCALE decimal
                    // places, then the sign is applied.
                    BigDecimal bigexponent = new BigDecimal(input.substring(input.indexOf("$") + 2));
                    bigresult = BigFunctions.ln(bigresult, SCALE);
                    bigresult = bigresult.multiply(bigexponent);
                    bigresult = BigFunctions.exp(bigresult, SCALE);
                    bigresult = bigresult.negate();
                    if (doublemodnegative)
                        bigresult = bigresult.negate();
                    bigresult = bigresult.stripTrailingZeros();
                    return bigresult.toPlainString();
                }
                // doublemodnegative flips the already negated double once more, so "--" and the
                // leading '-' cancel.
                result = Double.toString(doublemodnegative ? -doubleresult : doubleresult);
                return result;
            }
        } else if (input.substring(input.indexOf("$") + 2).equals("0.33333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333")) {
            // An exponent string equal to this exact run of threes is treated as a cube root.
            // Math.cbrt keeps the sign of a negative base, so "-8" gives -2.0.
            doubleresult = Math.cbrt(Double.parseDouble(input.substring(0, input.indexOf("$"))));
        } else {

            if (Double.parseDouble(input.substring(input.indexOf("$") + 2)) == -1 &&
                    Double.parseDouble(input.substring(0, input.indexOf("$"))) != 0) {
                // Exponent -1 on the unsigned path: the reciprocal at 308 decimal places, so
                // "8$p-1" gives "0.125".
                BigDecimal number = new BigDecimal(input.substring(0, input.indexOf("$")));
                number = BigDecimal.ONE.divide(number, 308, RoundingMode.HALF_UP);
                number = number.stripTrailingZeros();
                return number.toPlainString();
            } else if (Double.parseDouble(input.substring(input.indexOf("$") + 2)) == .5
                    && Double.parseDouble(input.substring(0, input.indexOf("$"))) == 2) {
                // Base 2 with exponent 0.5 returns the stored literal rather than a double.
                return "1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727350138462309122970249248360558507372126441214970999358314132226659275055927557999505011527820605714701095599716059702745345968620147285174186408891986095523292304843087143214508397626036279952514079896872533965463318";
            } else if (Double.parseDouble(input.substring(input.indexOf("$") + 2)) == -.5
                    && Double.parseDouble(input.substring(0, input.indexOf("$"))) == 2) {
                // Base 2 with exponent -0.5 divides 1 by the stored literal at 308 significant
                // digits.
                BigDecimal number = new BigDecimal("1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727350138462309122970249248360558507372126441214970999358314132226659275055927557999505011527820605714701095599716059702745345968620147285174186408891986095523292304843087143214508397626036279952514079896872533965463318");
                number = BigDecimal.ONE.divide(number, new MathContext(308, RoundingMode.HALF_UP));
                number = number.stripTrailingZeros();
                return number.toPlainString();
            } else {
                String base = input.substring(0, input.indexOf("$"));
                String exponent = input.substring(input.indexOf("$") + 2);
                // Near-one bases of either sign go to doSmallInputPowers. The sign is passed
                // inside the base text, and "--" through negmod.
                if ((base.length() > 2 && base.startsWith("1.0")) || (base.length() > 3 && base.startsWith("-1.0"))) {
                    //prep for tiny input handling
                    return doSmallInputPowers(base, exponent, doublemodnegative);
                }
                //check to see if base and exponent are integers
                if (doCheckForInts(input.substring(0, input.indexOf("$"))) && doCheckForInts(input.substring(input.indexOf("$") + 2))) {
                    //base and exponent are integers
                    if (input.substring(0, input.indexOf("$")).length() < 3 && Double.parseDouble(input.substring(input.indexOf("$") + 2)) < 33) {
                        //only do this for small numbers
                        String base2 = input.substring(0, input.indexOf("$"));
                        if (base2.contains(".")) {
                            base2 = base2.substring(0, base2.indexOf("."));
                        }
                        String exponent2 = input.substring(input.indexOf("$") + 2);
                        if (exponent2.contains(".")) {
                            exponent2 = exponent2.substring(0, exponent2.indexOf("."));
                        }
                        // Exact square-and-multiply for bases of at most two characters and
                        // exponents below 33. For example, "12$p3" gives "1728".
                        result = doIntegerpower(new BigInteger(base2), Integer.parseInt(exponent2)).toString();
                        return result;
                    } else {
                        // Integer pairs beyond those limits are computed in double. For example,
                        // "10$p40" gives 1.0E40, which the overflow check below sends to
                        // BigDecimal.pow.
                        doubleresult = Math.pow(Double.parseDouble(input.substring(0, input.indexOf("$"))),
                                Double.parseDouble(input.substring(input.indexOf("$") + 2)));
                    }
                } else if (doCheckForInts(input.substring(input.indexOf("$") + 2))) { //base isn't but index is use same method
                    // A whole exponent below 200 with a base that doCheckForInts rejects (a
                    // fraction or a negative) uses repeated multiplication. For example, "-3$p3"
                    // gives "-27".
                    if (Double.parseDouble(input.substring(input.indexOf("$") + 2)) < 200) {
                        String exponent2 = input.substring(input.indexOf("$") + 2);
                        if (exponent2.contains(".")) {
                            exponent2 = exponent2.substring(0, exponent2.indexOf("."));
                        }
                        result = doIntExponents(new BigDecimal(input.substring(0, input.indexOf("$"))), Integer.parseInt(exponent2));
                        return result;
                    } else {//don't want to waste time
                        // Whole exponents of 200 or more are computed in double and may go to the
                        // BigDecimal branch below.
                        doubleresult = Math.pow(Double.parseDouble(input.substring(0, input.indexOf("$"))),
                                Double.parseDouble(input.substring(input.indexOf("$") + 2)));
                    }
                } else {
                    // A negative base with a fractional exponent has a real value only for
                    // reciprocals of odd integers. The test below computes 1/e to 20 places and
                    // checks for a remainder of exactly 1 after dividing by 2.
                    boolean doubleresultneg = false;
                    //check to see if this number raised is going to be -ve if so need to do 0 - value to make it work
                    if (Double.parseDouble(base) < 0) {
                        //check to see if exponents are integers...
                        if (!doCheckForInts(exponent)) {
                            // For example, "-32$p0.2": 1/0.2 = 5 with remainder 1, so the result
                            // is -(32^0.2), about -2. With "-4$p0.5", 1/0.5 = 2 leaves remainder
                            // 0, and Math.pow(-4, 0.5) returns NaN.
                            BigDecimal number = BigDecimal.ONE;
                            number = number.divide(new BigDecimal(input.substring(input.indexOf("$") + 2)), mathContext);
                            number = number.setScale(20, RoundingMode.HALF_UP);
                            number = number.remainder(new BigDecimal("2"));
                            if (number.compareTo(BigDecimal.ONE) == 0)
                                doubleresultneg = true;
                        }
                    }
                    // substring(1) drops the base's '-' so Math.pow works on the magnitude, and
                    // the minus sign is put in front of the result.
                    if (doubleresultneg)
                        doubleresult = -Math.pow(Double.parseDouble(input.substring(1, input.indexOf("$"))),
                                Double.parseDouble(input.substring(input.indexOf("$") + 2)));
                    else
                        doubleresult = Math.pow(Double.parseDouble(input.substring(0, input.indexOf("$"))),
                                Double.parseDouble(input.substring(input.indexOf("$") + 2)));
                }

                // An overflowing double in E notation is recomputed in BigDecimal. An exponent
                // without '.' uses pow with mathContext; otherwise the ln/exp route is used.
                // "Infinity" contains no 'E' and is returned as text.
                if (Double.toString(doubleresult).contains("E") && !Double.toString(doubleresult).contains("E-")) {
                    //need bigdecimal
                    if (!input.substring(input.indexOf("$") + 2).contains(".")) {
                        BigDecimal bigresult = new BigDecimal(input.substring(0, input.indexOf("$")));
                        bigresult = bigresult.pow(Integer.parseInt(input.substring(input.indexOf("$") + 2)), mathContext);
                        if (doublemodnegative)
                            bigresult = bigresult.negate();
                        bigresult = bigresult.stripTrailingZeros();
                        return bigresult.toPlainString();
                    } else {
                        //okay then we need the powerlong method using logs

                        BigDecimal bigresult = new BigDecimal(input.substring(0, input.indexOf("$")));
                        BigDecimal bigexponent = new BigDecimal(input.substring(input.indexOf("$") + 2));
                        boolean minusflag = false;

                        // For a negative base on the ln route, the exponent's remainder modulo 2
                        // decides the sign: any positive remainder marks the result negative. The
                        // magnitude is used for the logarithm, since ln of a negative value is
                        // undefined.
                        if (bigresult.compareTo(BigDecimal.ZERO) < 0) {
                            //check if even or odd
                            BigDecimal number = bigexponent.remainder(new BigDecimal("2"));
                            if (number.compareTo(BigDecimal.ZERO) > 0) {
                                minusflag = true;
                            }
                            //now neg the val for the power ln calc
                            bigresult = bigresult.negate();
                        }
                        bigresult = BigFunctions.ln(bigresult, SCALE);
                        bigresult = bigresult.multiply(bigexponent);
                        bigresult = BigFunctions.exp(bigresult, SCALE);
                        if (minusflag)
                            bigresult = bigresult.negate();
                        if (doublemodnegative)
                            bigresult = bigresult.negate();

                        bigresult = bigresult.stripTrailingZeros();
                        return bigresult.toPlainString();
                    }
                }
            }
        }

        // Final double result, with "--" applied; Double.toString may give E notation, "NaN" or
        // "Infinity".
        result = Double.toString(doublemodnegative ? -doubleresult : doubleresult);
        return result;
    }

    // Random value written "a$tb": the lower bound comes before the marker and the upper bound
    // after it. a must be strictly below b, otherwise "NaN".
    static String doRandom(String input) {
        if (input.contains("_")) {
            //dealing with a post error recovery problem finish it off and return
            return input.substring(input.lastIndexOf("_") + 1);
        }

        BigDecimal bigresult, a, b;
        //do random
        a = new BigDecimal(input.substring(0, input.indexOf("$")));
        b = new BigDecimal(input.substring(input.indexOf("$") + 2));

        if (a.compareTo(b) >= 0) {
            //something's gone wrong
            return "NaN";
        }

        //pick a value between a (inclusive) and b (exclusive)
        bigresult = a.add(BigDecimal.valueOf(Math.random()).multiply(b.subtract(a)));

        // Math.random lies in [0, 1), so the result lies in [a, b). BigDecimal.valueOf uses the
        // double's shortest text. Example: a = 1, b = 3 and a random value of 0.25 gives 1 +
        // 0.25·2 = "1.50".
        return bigresult.toPlainString();
    }

    // Root written "radicand$qdegree", the reverse of the $Ď form, so "8$q3" gives 2.0. A leading
    // "--" is reduced to one '-' and flips the final sign. With negativenumbers set, a leading '-'
    // means minus the root of the magnitude. The degree selects cbrt (3), nthRoot (whole 1..20) or
    // Math.pow, with the 14-digit snap on double results.
    static String doRoots(String input, boolean negativenumbers) {
        String result;
        boolean negative = false;
        double doubleresult;

        // Subscript text up to the first '_' is ignored, the same pre-pass as in doPowers.
        if (input.contains("$s_") || input.contains("$Æ_") || input.contains("</sub>_")) {
            //need to deal with visible subscripts by ignoring them
            input = input.substring(input.indexOf("_") + 1);
        }

        if (input.contains("_")) {
            int mycount = 0;
            for (int i = 0; i < input.length(); i++) {
                if (input.charAt(i) == '_') {
                    mycount++;
                }
            }

            if (mycount > 1) {
                input = input.substring(0, input.indexOf("_"));
            }
        }

        if (input.contains("_")) {
            //dealing with a post error recovery problem finish it off and return
            return input.substring(input.lastIndexOf("_") + 1);
        }

        //check negatives and just get rid of that
        if ((input.length() > 1) && input.startsWith("--")) {
            // negative records the removed '-' of "--". It cancels against the remaining '-' in
            // the 2-and-2 case and flips the double result at the end.
            input = input.substring(1);
            negative = true;
        }

        if (negativenumbers && input.startsWith("-")) {
            // Radicand magnitude 2 and degree 2: the stored literal with a minus sign, or without
            // one when "--" was given.
            if ((Double.parseDouble(input.substring(input.indexOf("$") + 2)) == 2) &&
                    (Double.parseDouble(input.substring(1, input.indexOf("$"))) == 2)) {
                if (negative) {
                    return "1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727350138462309122970249248360558507372126441214970999358314132226659275055927557999505011527820605714701095599716059702745345968620147285174186408891986095523292304843087143214508397626036279952514079896872533965463318";
                }
                return "-1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727350138462309122970249248360558507372126441214970999358314132226659275055927557999505011527820605714701095599716059702745345968620147285174186408891986095523292304843087143214508397626036279952514079896872533965463318";
            }

            //check to see if input elements entered are integers
            if (doCheckForInts(input.substring(input.indexOf("$") + 2)) &&
                    Double.parseDouble(input.substring(input.indexOf("$") + 2)) > 0 &&
                    Double.parseDouble(input.substring(input.indexOf("$") + 2)) < 21) {
                //then the numbers are ok for int roots using nthRoot function
                String degree = input.substring(input.indexOf("$") + 2);
                // The ".0" accepted by doCheckForInts is cut so Integer.parseInt can read the
                // degree.
                if (degree.contains(".")) {
                    degree = degree.substring(0, degree.indexOf("."));
                }
                // nthRoot works on the radicand without its '-', and any exception falls back to
                // the double route below.
                try {
                    return "-" + (nthRoot(Integer.parseInt(degree), new BigDecimal(input.substring(1, input.indexOf("$"))))).toPlainString();
                } catch (Exception ignored) {
                    // do it the double value way...fallthrough
                }
            }
            // Double fallback: the magnitude raised to 1/degree, then snapped and negated. With
            // negative numbers allowed, this applies to even degrees too, so "-9$q2" gives -3.0.
            doubleresult = Math.pow(Double.parseDouble(input.substring(1, input.indexOf("$"))), 1 / Double.parseDouble(input.substring(input.indexOf("$") + 2)));

            if (Double.toString(doubleresult).contains(".00000000000000") || Double.toString(doubleresult).contains(".99999999999999")) {
                BigDecimal thing = new BigDecimal(String.valueOf(doubleresult));
                thing = thing.setScale(10, RoundingMode.HALF_UP);
                doubleresult = thing.doubleValue();
            }
            doubleresult = -doubleresult;
        } else if (Double.parseDouble(input.substring(input.indexOf("$") + 2)) == 3) {
            // Degree 3 uses Math.cbrt, which handles negative radicands without the
            // negative-number flag. So "-27$q3" gives -3.0.
            doubleresult = Math.cbrt(Double.parseDouble(input.substring(0, input.indexOf("$"))));
            if (Double.toString(doubleresult).contains(".00000000000000") || Double.toString(doubleresult).contains(".99999999999999")) {
                BigDecimal thing = new BigDecimal(String.valueOf(doubleresult));
                thing = thing.setScale(10, RoundingMode.HALF_UP);
                doubleresult = thing.doubleValue();
            }
        } else if (Double.parseDouble(input.substring(input.indexOf("$") + 2)) == 2 &&
                Double.parseDouble(input.substring(0, input.indexOf("$"))) == 2) {
            if (negative) {
                return "-1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727350138462309122970249248360558507372126441214970999358314132226659275055927557999505011527820605714701095599716059702745345968620147285174186408891986095523292304843087143214508397626036279952514079896872533965463318";
            }
            return "1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727350138462309122970249248360558507372126441214970999358314132226659275055927557999505011527820605714701095599716059702745345968620147285174186408891986095523292304843087143214508397626036279952514079896872533965463318";
        } else if (input.startsWith("-") &&
                doCheckForOddInts(input.substring(input.indexOf("$") + 2))) {
            // An odd whole degree with a radicand starting with '-' takes the real root of the
            // magnitude and negates it, since Math.pow would return NaN.
            doubleresult = -1 * Math.pow(Double.parseDouble(input.substring(1, input.indexOf("$"))), 1 / Double.parseDouble(input.substring(input.indexOf("$") + 2)));
        } else if (doCheckForInts(input.substring(input.indexOf("$") + 2))) {
            //then the numbers are ok for int roots using nthRoot function
            if (Double.parseDouble(input.substring(input.indexOf("$") + 2)) > 0 &&
                    Double.parseDouble(input.substring(input.indexOf("$") + 2)) < 21) {
                // Whole degrees from 1 to 20 use nthRoot, which returns 20 decimal places. For
                // example, "9$q2" gives "3.00000000000000000000" or a value within 1e-21 of it.
                String degree = input.substring(input.indexOf("$") + 2);
                if (degree.contains(".")) {
                    degree = degree.substring(0, degree.indexOf("."));
                }
                try {
                    return (nthRoot(Integer.parseInt(degree), new BigDecimal(input.substring(0, input.indexOf("$"))))).toPlainString();
                } catch (Exception ignored) {
                    //fall through to do it the double function way instead
                }
            }
            doubleresult = Math.pow(Double.parseDouble(input.substring(0, input.indexOf("$"))),
                    1 / Double.parseDouble(input.substring(input.indexOf("$") + 2)));
        } else {
            // Fractional or out-of-range degrees use Math.pow followed by the 14-digit snap. A
            // negative radicand here yields NaN.
            doubleresult = Math.pow(Double.parseDouble(input.substring(0, input.indexOf("$"))),
                    1 / Double.parseDouble(input.substring(input.indexOf("$") + 2)));
            if (Double.toString(doubleresult).contains(".00000000000000") || Double.toString(doubleresult).contains(".99999999999999")) {
                BigDecimal thing = new BigDecimal(String.valueOf(doubleresult));
                thing = thing.setScale(10, RoundingMode.HALF_UP);
                doubleresult = thing.doubleValue();
            }
        }

        // Applies the sign recorded for "--" to every double result, but not to the exact nthRoot
        // returns above.
        if (negative) {
            doubleresult = -doubleresult;
        }

        result = Double.toString(doubleresult);

        return result;
    }

    // Rounds at scale 0 with half-up. Ties move away from zero, so "$ä2.5" gives "3" and "$ä-2.5"
    // gives "-3".
    private static String doRound(String input) {
        int index = input.indexOf("$");
        String value = input.substring(index + 2);
        BigDecimal number = new BigDecimal(value);
        number = number.setScale(0, RoundingMode.HALF_UP);
        String result = number.toPlainString();
        if (result.contains(".")) {
            result = result.substring(0, result.indexOf("."));
        }
        return result;
    }

    // Raises a base just above or below 1, such as "1.0001", without the double losing the small
    // excess. The number of zeros after the point is compared with the exponent size to choose
    // between Math.pow and a 40-place exp(e·ln|b|). Example: "1.001" with exponent 2000000 has two
    // zeros and stays under its limit, so it uses the BigDecimal route.
    private static String doSmallInputPowers(String base, String exponent, boolean negmod) {
        int decimalat = base.indexOf(".");
        int numberof0s = getZeros(base.substring(decimalat + 1));
        if ((numberof0s == 1 && Double.parseDouble(exponent) > 1000000) ||
                (numberof0s == 2 && Double.parseDouble(exponent) > 10000000) ||
                (numberof0s == 3 && Double.parseDouble(exponent) > 100000000) ||
                (numberof0s == 4 && Double.parseDouble(exponent) > 1000000000) ||
                (numberof0s == 5 && Double.parseDouble(exponent) > 10000000000D) ||
                (numberof0s == 5 && Double.parseDouble(exponent) > 100000000000D) ||
                (numberof0s == 7 && Double.parseDouble(exponent) > 1000000000000D) ||
                (numberof0s == 8 && Double.parseDouble(exponent) > 10000000000000D) ||
                (numberof0s == 9 && Double.parseDouble(exponent) > 100000000000000D) ||
                numberof0s == 10 && Double.parseDouble(exponent) > 1000000000000000D) {
            // When the exponent is large for the base's number of zeros, the double result is used
            // directly.
            return Double.toString(Math.pow(Double.parseDouble(base), Double.parseDouble(exponent)));
        } else {
            BigDecimal bigbase = new BigDecimal(base);
            BigDecimal bigexponent = new BigDecimal(exponent);
            // Combinations past these literal bounds are answered "Infinity" without computing.
            if (bigbase.abs().compareTo(new BigDecimal("1.000000000000001")) > 0 &&
                    bigexponent.compareTo(new BigDecimal("2.2908676528E18")) > 0) {
                return "Infinity";
            }
            boolean minusflag = false;
            // A negative base loses its sign for the logarithm. The result is negated afterwards
            // when the exponent's remainder modulo 2 is positive.
            if (bigbase.compareTo(BigDecimal.ZERO) < 0) {
                //check if even or odd
                BigDecimal number = bigexponent.remainder(new BigDecimal("2"));
                if (number.compareTo(BigDecimal.ZERO) > 0) {
                    minusflag = true;
                }
                //now neg the val for the power ln calc
                bigbase = bigbase.negate();
            }
            // b^e = exp(e·ln b) with 40-place BigFunctions calls, then the sign flips from
            // minusflag and negmod.
            bigbase = BigFunctions.ln(bigbase, 40);
            bigbase = bigbase.multiply(bigexponent);
            bigbase = BigFunctions.exp(bigbase, 40);
            if (minusflag)
                bigbase = bigbase.negate();
            if (negmod)
                bigbase = bigbase.negate();
            // Results above 1e1000 are reported as "Infinity" instead of being printed in full.
            if (bigbase.compareTo(new BigDecimal("1e1000")) > 0)
                return "Infinity";
            bigbase = bigbase.stripTrailingZeros();
            return bigbase.toPlainString();
        }
    }

    // Squares ($A), cubes ($B), square roots ($C) and cube roots ($D) with the marker after the
    // operand. Bracketed or '#' operands are evaluated first. Positive integers are squared or
    // cubed exactly, other numbers through BigDecimal or double. Roots use Math.sqrt or Math.cbrt,
    // with the 14-digit snap and intRoot for operands too large for double.
    static String doSquares_Cubes(String input, int mode, String error, boolean questions) {
        String result;
        double doubleresult;
        boolean negative = false;
        boolean doublemodnegative = false;

        // Everything before the last '$' is evaluated and the marker is re-attached. negative is
        // set after a '#' or '[' evaluation; it does not mean a sign, it only routes the four
        // cases below to plain double arithmetic on the evaluated value.
        if (input.contains("#")) {
            // do the evaluation of the sub expression
            input = Standardcalc.doCalculations(input.substring(0, input.lastIndexOf("$")), mode, error, questions) + input.substring(input.lastIndexOf("$"));
            negative = true;
        } else if (input.contains("[")) {
            // do the evaluation of the sub expression
            input = Standardcalc.doCalculations("#" + input.substring(0, input.lastIndexOf("$")) + "#", mode, error, questions) + input.substring(input.lastIndexOf("$"));
            negative = true;
        } else if (input.substring(0, input.lastIndexOf("$")).contains("$")) {
            // do the evaluation of the sub expression
            input = Standardcalc.doCalculations(input.substring(0, input.lastIndexOf("$")), mode, error, questions) + input.substring(input.lastIndexOf("$"));
        }

        // One '-' of "--" is removed, and doublemodnegative flips only the double result at the
        // end.
        if ((input.length() > 1) && input.startsWith("--")) {
            input = input.substring(1);
            doublemodnegative = true;
        }

        // Checked once for all four cases. Only the square and cube cases use it, sending positive
        // whole operands to exact BigInteger powering.
        boolean integer_check4 = doCheckForInts(input.substring(0, input.lastIndexOf("$")));

        switch (Computations.mode.valueOf(input.substring(input.indexOf("$"), input.indexOf("$") + 2))) {
            case $A://squares
                // For example, "12$A" gives "144" by BigInteger, and "3.0$A" is cut to "3" first.
                if (integer_check4) {
                    String number = input.substring(0, input.indexOf("$"));
                    if (number.contains(".")) {
                        number = number.substring(0, number.indexOf("."));
                    }

                    BigInteger mybig = new BigInteger(number);
                    mybig = doIntegerpower(mybig, 2);
                    return mybig.toString();
                } else if (negative) {
                    // An evaluated sub-expression is squared in double, so a result such as 1.0E20
                    // is shown in E notation.
                    doubleresult = Double.parseDouble(input.substring(0, input.indexOf("$")));
                    doubleresult = Math.pow(doubleresult, 2);
                } else if (questions && input.startsWith("-")) {
                    //return a -ve answer
                    String number = input.substring(0, input.indexOf("$"));
                    // With negative numbers allowed, "-3$A" keeps the sign outside the power and
                    // gives "-9". Without the flag, the else branch squares BigDecimal("-3") and
                    // gives "9".
                    number = number.substring(1);
                    if (number.contains("]")) {
                        number = number.substring(0, number.indexOf("]"));
                    }

                    return "-" + doIntExponents(new BigDecimal(number), 2);
                } else {
                    // A ']' left on the operand and anything after it is cut, so "1.5]" squares to
                    // "2.25".
                    String number = input.substring(0, input.indexOf("$"));
                    if (number.contains("]")) {
                        number = number.substring(0, number.indexOf("]"));
                    }
                    return doIntExponents(new BigDecimal(number), 2);
                }
                break;
            case $B://cubes
                // Cubes follow the same routing as squares. BigDecimal cubing keeps a negative
                // sign, so "-1.5$B" without the flag gives "-3.375".
                if (integer_check4) {
                    String number = input.substring(0, input.indexOf("$"));
                    if (number.contains(".")) {
                        number = number.substring(0, number.indexOf("."));
                    }
                    BigInteger mybig = new BigInteger(number);
                    mybig = doIntegerpower(mybig, 3);
                    return mybig.toString();
                } else if (negative) {
                    doubleresult = Double.parseDouble(input.substring(0, input.indexOf("$")));
                    doubleresult = Math.pow(doubleresult, 3);
                } else if (questions && input.startsWith("-")) {
                    //return a -ve answer
                    String number = input.substring(0, input.indexOf("$"));
                    number = number.substring(1);
                    if (number.contains("]")) {
                        number = number.substring(0, number.indexOf("]"));
                    }
                    return "-" + doIntExponents(new BigDecimal(number), 3);
                } else {
                    String number = input.substring(0, input.indexOf("$"));
                    if (number.contains("]")) {
                        number = number.substring(0, number.indexOf("]"));
                    }
                    return doIntExponents(new BigDecimal(number), 3);
                }
                break;
            case $C://square roots
                if (negative) {
                    // Square root of an already evaluated sub-expression in double, with no snap
                    // applied.
                    doubleresult = Math.sqrt(Double.parseDouble(input.substring(0, input.indexOf("$"))));
                } else if (questions && input.startsWith("-")) {
                    // The text between the leading '-' and the marker is the magnitude. The root
                    // of that magnitude is returned with a minus sign.
                    String number = input.substring(1, input.indexOf("$"));
                    if (number.contains("]")) {
                        number = number.substring(0, number.indexOf("]"));
                    }

                    // Magnitude 2 returns the stored negative literal.
                    if (Double.parseDouble(number) == 2) {
                        return "-1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727350138462309122970249248360558507372126441214970999358314132226659275055927557999505011527820605714701095599716059702745345968620147285174186408891986095523292304843087143214508397626036279952514079896872533965463318";
                    }
                    // As in the marker-first helper, "Infinity" means the operand overflowed
                    // double. Up to 9e999 it is recomputed with intRoot to 10 places.
                    doubleresult = Math.sqrt(Double.parseDouble(number));
                    if (Double.toString(doubleresult).equals("Infinity") &&
                            new BigDecimal(number).compareTo(new BigDecimal("9e999")) <= 0) {
                        //let's do an int root as double overflows...only accurate to 10 decimal places
                        BigDecimal bigresult = BigFunctions.intRoot(new BigDecimal(number), 2, 10);
                        return "-" + bigresult.toPlainString();
                    } else {
                        if (Double.toString(doubleresult).contains(".00000000000000") ||
                                Double.toString(doubleresult).contains(".99999999999999")) {
                            BigDecimal thing = new BigDecimal(String.valueOf(doubleresult));
                            thing = thing.setScale(10, RoundingMode.HALF_UP);
                            doubleresult = thing.doubleValue();
                        }
                        doubleresult = -doubleresult;
                    }

                } else {
                    // Without a leading '-' under the negative-number flag, a negative operand
                    // reaches Math.sqrt and gives NaN.
                    String number = input.substring(0, input.indexOf("$"));
                    if (number.contains("]")) {
                        number = number.substring(0, number.indexOf("]"));
                    }

                    if (Double.parseDouble(number) == 2) {
                        return "1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727350138462309122970249248360558507372126441214970999358314132226659275055927557999505011527820605714701095599716059702745345968620147285174186408891986095523292304843087143214508397626036279952514079896872533965463318";
                    }
                    // For example, "9$C" gives 3.0, and "2$C" has already returned the stored
                    // literal above.
                    doubleresult = Math.sqrt(Double.parseDouble(number));
                    if (Double.toString(doubleresult).equals("Infinity") &&
                            new BigDecimal(number).compareTo(new BigDecimal("9e999")) <= 0) {
                        //let's do an int root as double overflows...only accurate to 10 decimal places
                        BigDecimal bigresult = BigFunctions.intRoot(new BigDecimal(number), 2, 10);
                        return bigresult.toPlainString();
                    } else if (Double.toString(doubleresult).contains(".00000000000000") ||
                            Double.toString(doubleresult).contains(".99999999999999")) {
                        BigDecimal thing = new BigDecimal(String.valueOf(doubleresult));
                        thing = thing.setScale(10, RoundingMode.HALF_UP);
                        doubleresult = thing.doubleValue();
                    }
                }
                break;
            case $D://cube roots
                if (negative) {
                    // Cube root of an evaluated sub-expression; Math.cbrt handles its sign.
                    doubleresult = Math.cbrt(Double.parseDouble(input.substring(0, input.indexOf("$"))));
                } else if (questions && input.startsWith("-")) {
                    String number = input.substring(1, input.indexOf("$"));
                    if (number.contains("]")) {
                        number = number.substring(0, number.indexOf("]"));
                    }
                    // The magnitude's cube root is computed, snapped, then negated. For example,
                    // "-27$D" gives -3.0.
                    doubleresult = Math.cbrt(Double.parseDouble(number));
                    if (Double.toString(doubleresult).equals("Infinity") &&
                            new BigDecimal(number).compareTo(new BigDecimal("9e999")) <= 0) {
                        //let's do an int root as double overflows...only accurate to 10 decimal places
                        BigDecimal bigresult = BigFunctions.intRoot(new BigDecimal(number), 3, 10);
                        return "-" + bigresult.toPlainString();
                    } else {
                        if (Double.toString(doubleresult).contains(".00000000000000") || Double.toString(doubleresult).contains(".99999999999999")) {
                            BigDecimal thing = new BigDecimal(String.valueOf(doubleresult));
                            thing = thing.setScale(10, RoundingMode.HALF_UP);
                            doubleresult = thing.doubleValue();
                        }
                        doubleresult = -doubleresult;
                    }

                } else {
                    String number = input.substring(0, input.indexOf("$"));
                    if (number.contains("]")) {
                        number = number.substring(0, number.indexOf("]"));
                    }

                    // Math.cbrt keeps the operand's sign, so "-8$D" without the flag also gives
                    // -2.0.
                    doubleresult = Math.cbrt(Double.parseDouble(number));
                    if (Double.toString(doubleresult).equals("Infinity") &&
                            new BigDecimal(number).compareTo(new BigDecimal("9e999")) <= 0) {
                        //let's do an int root as double overflows...only accurate to 10 decimal places
                        BigDecimal bigresult = BigFunctions.intRoot(new BigDecimal(number), 3, 10);
                        return bigresult.toPlainString();
                    } else if (Double.toString(doubleresult).contains(".00000000000000") ||
                            Double.toString(doubleresult).contains(".99999999999999")) {
                        BigDecimal thing = new BigDecimal(String.valueOf(doubleresult));
                        thing = thing.setScale(10, RoundingMode.HALF_UP);
                        doubleresult = thing.doubleValue();
                    }
                }
                break;
            default:
                // An unlisted marker leaves the result 0, so "0.0" is returned.
                doubleresult = 0;
                break;
        }

        // Applied only on paths that reach the double result; the exact returns above do not pass
        // through here.
        if (doublemodnegative) {
            doubleresult = -doubleresult;
        }

        result = Double.toString(doubleresult);

        return result;
    }

    // Reciprocal written "x$s", computed as 1/x at 308 decimal places with half-up rounding and
    // trailing zeros stripped. For example, "4$s" gives "0.25", and "3$s" gives 308 threes after
    // the point. A zero operand makes divide throw ArithmeticException to the caller.
    static String doSwitch(String input) {
        if (input.contains("_")) {
            //dealing with a post error recovery problem finish it off and return
            return input.substring(input.lastIndexOf("_") + 1);
        }
        // Any text containing "Infinity", signed or not, answers "Infinity" before BigDecimal
        // would reject it.
        if (input.contains("Infinity")) {
            return "Infinity";
        }
        if (input.contains("-Infinity")) {
            return "Infinity";
        }
        BigDecimal number = new BigDecimal(input.substring(0, input.indexOf("$")));
        number = BigDecimal.ONE.divide(number, 308, RoundingMode.HALF_UP);
        number = number.stripTrailingZeros();
        return number.toPlainString();
    }

    // Returns true when the tangent of the angle is undefined. The angle is converted to radians
    // by mode (1 degrees, 2 radians, 3 grads), and the test passes when its cosine formats to zero
    // at 15 decimal places. An unknown mode also returns true, so doTrigs then answers the error
    // text.
    private static boolean doTestfortan(String input, int mode) {
        double result, testfortan;
        // Locale.ENGLISH fixes '.' as the decimal separator, so Double.parseDouble can read the
        // formatted text back on any device locale.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        formatter.applyPattern("#.000000000000000"); //need to test for tan values to 15 decimal places
        result = 0.0;

        switch (mode) {
            case 1:
                //DEG test for tan values
                result = Double.parseDouble(input) * Math.PI / 180;
                // cos(90°) in double is about 6e-17, which formats to ".000000000000000" and
                // parses to 0.0. A slightly negative cosine parses to -0.0, which also equals 0.0
                // in Java.
                testfortan = Double.parseDouble(formatter.format(Math.cos(result)));
                if (testfortan == 0.0) return true;
                break;
            case 2:
                //RAD test for tan values
                result = Double.parseDouble(input);
                testfortan = Double.parseDouble(formatter.format(Math.cos(result)));
                if (testfortan == 0.0) return true;
                break;
            case 3:
                //GRAD test for tan values
                result = Double.parseDouble(input) * Math.PI / 200;
                testfortan = Double.parseDouble(formatter.format(Math.cos(result)));
                if (testfortan == 0.0) return true;
                break;
            default:
                return true;
        }
        return false;
    }

    // Trig, hyperbolic and inverse functions written marker-first, with an optional leading '-'
    // that negates the result. The angle mode is 1 degrees, 2 radians or 3 grads. Reciprocal forms
    // call this method again on a rebuilt input. Finite results are rounded to 16 places, and any
    // text after '▷' is appended to the answer.
    static String doTrigs(String input, int mode, String error, boolean questions) {
        // Input ending in '-', '[' or '(' is returned as given, without evaluation.
        if (!(input.endsWith("-") || input.endsWith("[") || input.endsWith("("))) {
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
            // The pattern drops a leading zero, so 0.5 formats as ".500000000000000", which
            // Double.parseDouble still reads. Rounding to 15 places snaps sin(30°) =
            // 0.49999999999999994 to exactly 0.5.
            formatter.applyPattern("#.000000000000000"); //15 decimal places

            if (input.contains("_")) {
                //dealing with a post error recovery problem finish it off and return
                return input.substring(input.lastIndexOf("_") + 1);
            }
            boolean negative = false;
            String number;
            String moredecimals;
            String suffix = "";
            double result;
            if (input.endsWith("E")) {
                //trim off the E
                input = input.substring(0, input.length() - 1);
            }
            // A leading '-' puts the marker at indices 1 and 2, so three characters are cut. The
            // sign is kept in negative and applied last.
            if (input.startsWith("-")) {
                number = input.substring(3); //strip off the leading - and the trig calc index
                negative = true;
            } else {
                number = input.substring(2); //strip off the calc index
            }

            // A '#' sub-expression is evaluated in place. A bare '[' group is wrapped in '#' so
            // the same evaluator handles it.
            if (number.contains("#")) {
                // do the evaluation of the sub expression
                number = Standardcalc.doCalculations(number, mode, error, questions);
            }
            if (number.startsWith("[")) {
                // do the evaluation of the sub expression
                number = Standardcalc.doCalculations("#" + number + "#", mode, error, questions);
            }

            // Anything from the first ']' onward is cut before parsing.
            if (number.contains("]")) {
                number = number.substring(0, number.indexOf("]"));
            }

            // A postfix square or cube marker in the argument is computed first. For example,
            // "$a3$A" takes the sine of 9.
            if (number.contains("$A") || number.contains("$B") || number.contains("$C") || number.contains("$D")) {
                number = doSquares_Cubes(number, mode, error, questions);
            }

            if (number.endsWith("]")) {
                number = number.substring(0, number.indexOf("]"));
            }

            // The '▷' part is set aside here and concatenated unchanged onto the final text.
            if (number.contains("▷")) {
                //keep the part from ▷ onwards to append to the result
                suffix = number.substring(number.indexOf("▷"));
                number = number.substring(0, number.indexOf("▷"));
            }
            switch (Computations.mode.valueOf(input.substring(input.indexOf("$"), input.indexOf("$") + 2))) {
                case $a://sin
                    // The angle is first reduced by whole turns so large inputs keep precision in
                    // the conversion. For example, 750° becomes 30°, and sin gives 0.5 after
                    // formatting.
                    number = normaliseInput(number, mode);
                    switch (mode) {
                        case 1: //degrees
                            result = Double.parseDouble(number) * Math.PI / 180;
                            result = Math.sin(result);
                            break;
                        case 3: //grads
                            result = Double.parseDouble(number) * Math.PI / 200;
                            result = Math.sin(result);
                            break;
                        case 2: //radians
                            result = Double.parseDouble(number);
                            result = Math.sin(result);
                            break;
                        default:
                            result = 0.0;
                            break;
                    }
                    // Formatting to 15 places and parsing back turns values such as
                    // 1.2246467991473532E-16 for sin(π) into 0.0.
                    moredecimals = formatter.format(result);
                    result = Double.parseDouble(moredecimals);
                    break;
                case $b://cos
                    number = normaliseInput(number, mode);
                    switch (mode) {
                        case 1: //degrees
                            result = Double.parseDouble(number) * Math.PI / 180;
                            result = Math.cos(result);
                            break;
                        case 2: //radians
                            result = Double.parseDouble(number);
                            result = Math.cos(result);
                            break;
                        case 3: //grads
                            result = Double.parseDouble(number) * Math.PI / 200;
                            result = Math.cos(result);
                            break;
                        default:
                            result = 0.0;
                            break;
                    }
                    moredecimals = formatter.format(result);
                    result = Double.parseDouble(moredecimals);
                    break;
                case $c://tan
                    // tan checks for an undefined value first and returns the caller's error text.
                    // For example, 90° or 100 grads returns the error without calling Math.tan.
                    number = normaliseInput(number, mode);
                    switch (mode) {
                        case 1: //degrees
                            if (doTestfortan(number, mode)) return error;
                            result = Double.parseDouble(number) * Math.PI / 180;
                            result = Math.tan(result);
                            break;
                        case 2: //radians
                            if (doTestfortan(number, mode)) return error;
                            result = Double.parseDouble(number);
                            result = Math.tan(result);
                            break;
                        case 3: //grads
                            if (doTestfortan(number, mode)) return error;
                            result = Double.parseDouble(number) * Math.PI / 200;
                            result = Math.tan(result);
                            break;
                        default:
                            result = 0.0;
                            break;
                    }
                    moredecimals = formatter.format(result);
                    result = Double.parseDouble(moredecimals);
                    break;
                case $h://cosh
                    // Hyperbolic functions are written with e^x and e^2x rather than Math.cosh.
                    // Arguments above about 354 overflow e^2x to Infinity and give NaN or
                    // Infinity.
                    result = (Math.pow(Math.E, Double.parseDouble(number) * 2) + 1) / (Math.pow(Math.E, Double.parseDouble(number)) * 2);
                    break;
                case $g://sinh
                    result = (Math.pow(Math.E, Double.parseDouble(number) * 2) - 1) / (Math.pow(Math.E, Double.parseDouble(number)) * 2);
                    break;
                case $i://tanh
                    result = (Math.pow(Math.E, Double.parseDouble(number) * 2) - 1) / (Math.pow(Math.E, Double.parseDouble(number) * 2) + 1);
                    break;
                case $d://asin
                    switch (mode) {
                        case 1: //degrees
                            // Inverse functions take a ratio, so no normalisation is applied. The
                            // radian result is converted to the angle mode. For example, asin(0.5)
                            // gives 30.0 in degrees.
                            result = Math.asin(Double.parseDouble(number));
                            result = Math.toDegrees(result);
                            moredecimals = formatter.format(result);
                            result = Double.parseDouble(moredecimals);
                            break;
                        case 2: //radians
                            result = Math.asin(Double.parseDouble(number));
                            moredecimals = formatter.format(result);
                            result = Double.parseDouble(moredecimals);
                            break;
                        case 3:
                            result = Math.asin(Double.parseDouble(number));
                            // Grads are degrees times 400/360, so asin(1) gives 100.0.
                            result = Math.toDegrees(result) * 400 / 360;
                            moredecimals = formatter.format(result);
                            result = Double.parseDouble(moredecimals);
                            break;
                        default:
                            result = 0.0;
                            break;
                    }
                    break;
                case $e://acos
                    switch (mode) {
                        case 1:
                            result = Math.acos(Double.parseDouble(number));
                            result = Math.toDegrees(result);
                            moredecimals = formatter.format(result);
                            result = Double.parseDouble(moredecimals);
                            break;
                        case 2:
                            result = Math.acos(Double.parseDouble(number));
                            moredecimals = formatter.format(result);
                            result = Double.parseDouble(moredecimals);
                            break;
                        case 3:
                            result = Math.acos(Double.parseDouble(number));
                            result = Math.toDegrees(result) * 400 / 360;
                            moredecimals = formatter.format(result);
                            result = Double.parseDouble(moredecimals);
                            break;
                        default:
                            result = 0.0;
                            break;
                    }
                    break;
                case $f://atan
                    switch (mode) {
                        case 1:
                            result = Math.atan(Double.parseDouble(number));
                            result = Math.toDegrees(result);
                            moredecimals = formatter.format(result);
                            result = Double.parseDouble(moredecimals);
                            break;
                        case 2:
                            result = Math.atan(Double.parseDouble(number));
                            moredecimals = formatter.format(result);
                            result = Double.parseDouble(moredecimals);
                            break;
                        case 3:
                            result = Math.atan(Double.parseDouble(number));
                            result = Math.toDegrees(result) * 400 / 360;
                            moredecimals = formatter.format(result);
                            result = Double.parseDouble(moredecimals);
                            break;
                        default:
                            result = 0.0;
                            break;
                    }
                    break;
                case $j:
                    // ln(x + √(x²+1)), the closed form of the inverse hyperbolic sine, valid for
                    // every real x.
                    result = Math.log(Double.parseDouble(number) + Math.sqrt((Math.pow((Double.parseDouble(number)), 2)) + 1));
                    break;
                case $k:
                    // ln(x + √(x²−1)); inputs below 1 give NaN.
                    result = Math.log(Double.parseDouble(number) + Math.sqrt((Math.pow((Double.parseDouble(number)), 2)) - 1));
                    break;
                case $l:
                    // ½·ln((1+x)/(1−x)); x = 1 divides by zero in double and gives Infinity, and
                    // |x| > 1 gives NaN.
                    result = (Math.log((Double.parseDouble(number) + 1) / (1 - Double.parseDouble(number)))) / 2;
                    break;
                case $À:
                case $Á:
                case $Â:
                    // The reciprocal marker is rewritten as the plain sine, cosine or tangent
                    // marker with the same argument, and this method runs on that text. The result
                    // is then inverted.
                    input = input.substring(input.indexOf("$"), (input.indexOf("$") + 2));
                    switch (input) {
                        case "$À":
                            input = "$a" + number;
                            break;
                        case "$Á":
                            input = "$b" + number;
                            break;
                        case "$Â":
                            input = "$c" + number;
                            break;
                        default:
                            input = "";
                            break;
                    }
                    // The sign is put back onto the re-built input so that the recursive call
                    // handles it. It is then cleared so that it is not applied again at the end,
                    // and the reciprocal of a negated value keeps the intended sign.
                    if (negative) {
                        input = "-" + input;
                        negative = false;
                    }
                    // The recursive call applies normalisation and the tan test itself. Its error
                    // text or a zero result then becomes "ComplexInfinity".
                    number = doTrigs(input, mode, error, questions);
                    if ((number.equals(error)) || (Double.parseDouble(number) == 0)) {
                        return "ComplexInfinity";
                    }
                    // For example, 1/sin(30°) = 1/0.5 = 2.0.
                    result = 1 / Double.parseDouble(number);
                    break;
                case $È:
                case $É:
                    input = input.substring(input.indexOf("$"), (input.indexOf("$") + 2));
                    // A zero argument has no reciprocal and returns "ComplexInfinity" before the
                    // rewrite.
                    if (Double.parseDouble(number) == 0) {
                        return "ComplexInfinity";
                    }
                    // The argument is replaced by its reciprocal, and asin or acos of that value
                    // is computed through the recursive call. For example, 2 becomes asin(0.5) =
                    // 30°.
                    number = Double.toString(1 / Double.parseDouble(number));
                    switch (input) {
                        case "$È":
                            input = "$d" + number;
                            break;
                        case "$É":
                            input = "$e" + number;
                            break;
                        default:
                            input = "";
                            break;
                    }
                    if (negative) {
                        input = "-" + input;
                        negative = false;
                    }
                    number = doTrigs(input, mode, error, questions);
                    result = Double.parseDouble(number);
                    break;
                case $Ê:
                    // At 0 the reciprocal is unbounded, so the quarter turn is returned directly
                    // for the mode: 90°, π/2 or 100 grads.
                    if (Double.parseDouble(number) == 0) {
                        switch (mode) {
                            case 1: //degrees
                                result = 90;
                                break;
                            case 2: //radians
                                result = Math.PI / 2;
                                break;
                            case 3: //grads
                                result = 100;
                                break;
                            default:
                                result = Math.PI / 2;
                                break;
                        }
                    } else {
                        // Otherwise atan(1/x) through the recursive call, with the sign moved into
                        // the rebuilt input.
                        input = "$f" + Double.toString(1 / Double.parseDouble(number));
                        if (negative) {
                            input = "-" + input;
                            negative = false;
                        }
                        number = doTrigs(input, mode, error, questions);
                        result = Double.parseDouble(number);
                    }
                    break;
                default:
                    result = 0.0;
                    break;
            }

            //round finite results to 16 decimal places
            BigDecimal assignment;
            // The result's shortest double text is rounded half-even to 16 places. Infinity and
            // NaN are skipped because BigDecimal cannot represent them.
            if (result != Double.POSITIVE_INFINITY && result != Double.NEGATIVE_INFINITY && !Double.isNaN(result)) {
                assignment = new BigDecimal(String.valueOf(result));
                assignment = assignment.setScale(16, RoundingMode.HALF_EVEN);
                result = assignment.doubleValue();
            }

            // The sign is applied once here. Reciprocal cases cleared negative after moving it
            // into the recursive input.
            if (negative) {
                result = -result;
            }

            // Double concatenation uses Double.toString, so small values may appear in E notation
            // before the suffix.
            return result + suffix;
        }
        return input;
    }

    // Counts the '0' characters at the start of the text, stopping at the first other character.
    // For example, "0012" gives 2 and an empty string gives 0.
    private static int getZeros(String input) {
        int numberofzeros = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '0') {
                numberofzeros++;
            } else {
                break;
            }
        }
        return numberofzeros;
    }

    // Greatest common divisor of a comma-separated list of integers, folded left with
    // BigInteger.gcd. For example, "12,18,8" gives gcd(12,18) = 6, then gcd(6,8) = 2. The do-while
    // reads index 1 first, so at least two fields are needed. gcd is never negative, and with a
    // zero field it is the other value.
    static BigInteger highest_common_factor(String input) {
        String[] fraction = input.split(",");
        BigInteger numerator1 = new BigInteger(fraction[0]);
        BigInteger denominator1;

        int count = 1;
        do {
            denominator1 = new BigInteger(fraction[count]);
            count++;
            numerator1 = numerator1.gcd(denominator1);
        } while (count < fraction.length);
        return numerator1;
    }

    // n % 2 is -1 for negative odd n, so comparing with 0 works for either sign.
    private static boolean isEven(int n) {
        return n % 2 == 0;
    }

    // Reduces a purely numeric angle by whole turns of 360 (degrees), 400 (grads) or 2π (radians,
    // taken from the double text) until it lies between minus one turn and one turn. Non-numeric
    // text is returned unchanged. For example, 750 gives 30 and -400 gives -40. An angle of
    // exactly one turn stays as it is, and the number of subtractions grows with the angle's size.
    private static String normaliseInput(String input, int mode) {
        if (check4numbers(input)) {
            BigDecimal bigresult = new BigDecimal(input);
            BigDecimal pi;
            if (mode == 1) {
                pi = new BigDecimal("360");
            } else if (mode == 3) {
                pi = new BigDecimal("400");
            } else {
                pi = new BigDecimal(Double.toString(Math.PI)).multiply(new BigDecimal("2"));
            }

            if (bigresult.compareTo(BigDecimal.ZERO) < 0) {
                BigDecimal dummy = pi.negate();
                while (bigresult.compareTo(dummy) < 0) {
                    bigresult = bigresult.subtract(dummy);
                }
            } else if (bigresult.compareTo(BigDecimal.ZERO) > 0) {
                while (bigresult.compareTo(pi) > 0) {
                    bigresult = bigresult.subtract(pi);
                }
            }
            bigresult = bigresult.stripTrailingZeros();
            input = bigresult.toPlainString();
        }
        return input;
    }

    // Convenience form using a tolerance of 0.1 shifted SCALE places left, which is 1e-21.
    private static BigDecimal nthRoot(final int n, BigDecimal a) {
        return nthRoot(n, a, BigDecimal.valueOf(.1).movePointLeft(SCALE));
    }

    // Newton's method for the nth root, x ← ((n−1)x + a/x^(n−1))/n, starting from a/n. Each
    // division is at SCALE places, and the loop stops when successive values differ by no more
    // than precision. For a = 9, n = 2: 4.5, 3.25, about 3.0096, converging on 3. Negative a
    // throws IllegalArgumentException, which the callers catch to fall back to double.
    private static BigDecimal nthRoot(int n, BigDecimal a, BigDecimal precision) {

        // Check that a >= 0 or error
        if (a.compareTo(BigDecimal.ZERO) < 0) {
            throw new IllegalArgumentException("nth root can only be calculated for positive numbers");
        }
        // equals also compares scale, so only a zero of scale 0 returns here.
        if (a.equals(BigDecimal.ZERO)) {
            return BigDecimal.ZERO;
        }

        // xPrev starts at a so the loop runs unless a/n already equals a. For n = 1 the loop is
        // skipped and a is returned at scale 20.
        BigDecimal xPrev = a;
        BigDecimal x0 = a.divide(new BigDecimal(n), SCALE, RoundingMode.HALF_DOWN);

        //Newton iteration until successive values are within the precision
        while ((x0.subtract(xPrev).abs()).compareTo(precision) > 0) {
            BigDecimal val1 = x0.multiply(BigDecimal.valueOf(n - 1.0));
            BigDecimal val2 = val1.add(a.divide(x0.pow(n - 1), SCALE, RoundingMode.HALF_DOWN));
            BigDecimal xNew = val2.divide(new BigDecimal(n), SCALE, RoundingMode.HALF_DOWN);
            xPrev = x0;
            x0 = xNew;
        }
        return x0;
    }

}
