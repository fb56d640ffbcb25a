package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.SharedPreferences;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.matheclipse.core.eval.EvalDouble;
import org.matheclipse.core.eval.ExprEvaluator;
import org.matheclipse.parser.client.ast.ASTNode;
import org.matheclipse.parser.client.eval.DoubleEvaluator;

/**
 * All members are static and the only field is the constant pi, so calls share no mutable state
 * apart from the preference read by two of the solvers.
 */
public class Formulas {

    /**
     * Built from the double Math.PI with new BigDecimal(double), so it holds that double's exact
     * binary expansion rather than more digits of π; quotients by it are no more accurate than the
     * double.
     */
    private static final BigDecimal pi = new BigDecimal(Math.PI);

    /**
     * Builds the equation text for a five-letter user formula: the first empty value among A, B, C
     * and D, checked in that order, becomes the word "unknown" and every other letter gets its
     * value. When A to D all hold values, E becomes the unknown whether or not eValue is empty.
     * replaceAll treats each letter as a regular expression and each value as a replacement
     * string, so values are expected to be plain numbers. For example "A+B*C-D-E" with aValue
     * empty and B to E set to 2, 3, 4, 5 yields "unknown+2*3-4-5".
     */
    public static String FiveVariables(String formula, String aValue, String bValue, String cValue, String dValue, String eValue, int scale, String thousandsSep) {

        String result = "";

        // The letter E is replaced first, so a value in E-notation is not changed by a later
        // pattern; any other unknown's letter is replaced last. If it were replaced first, the
        // letters in "unknown" would not be touched, but a later letter pattern could still match
        // inside other text, so the order keeps the word intact only for the letters listed before
        // it.
        if (aValue.equals("")) {

            result = formula.replaceAll("E", eValue).replaceAll("B", bValue).replaceAll("C", cValue).replaceAll("D", dValue).replaceAll("A", "unknown");

        } else if (bValue.equals("")) {

            result = formula.replaceAll("E", eValue).replaceAll("A", aValue).replaceAll("C", cValue).replaceAll("D", dValue).replaceAll("B", "unknown");

        } else if (cValue.equals("")) {

            result = formula.replaceAll("E", eValue).replaceAll("A", aValue).replaceAll("B", bValue).replaceAll("D", dValue).replaceAll("C", "unknown");

        } else if (dValue.equals("")) {

            result = formula.replaceAll("E", eValue).replaceAll("A", aValue).replaceAll("B", bValue).replaceAll("C", cValue).replaceAll("D", "unknown");

        } else {

            // Reached only when A to D all hold values, so E is the unknown here even if eValue is
            // non-empty; "unknown" has no capital letters, so the later letter replacements leave
            // it intact.
            result = formula.replaceAll("E", "unknown").replaceAll("A", aValue).replaceAll("B", bValue).replaceAll("C", cValue).replaceAll("D", dValue);

        }

        // The substituted text, still holding the word "unknown", goes to doCustomFormula, which
        // picks a solver and returns a root string or a sentinel such as "Error" or "no_compute".
        return doCustomFormula(result, scale, thousandsSep);

    }

    /**
     * Same substitution for four letters: the first empty value among A, B and C, in that order,
     * decides the unknown, otherwise D is the unknown without dValue being checked. With no E
     * placeholder there is no E-first ordering.
     */
    public static String FourVariables(String formula, String aValue, String bValue, String cValue, String dValue, int scale, String thousandsSep) {

        String result = "";

        if (aValue.equals("")) {

            result = formula.replaceAll("B", bValue).replaceAll("C", cValue).replaceAll("D", dValue).replaceAll("A", "unknown");

        } else if (bValue.equals("")) {

            result = formula.replaceAll("A", aValue).replaceAll("C", cValue).replaceAll("D", dValue).replaceAll("B", "unknown");

        } else if (cValue.equals("")) {

            result = formula.replaceAll("A", aValue).replaceAll("B", bValue).replaceAll("D", dValue).replaceAll("C", "unknown");

        } else {

            result = formula.replaceAll("A", aValue).replaceAll("B", bValue).replaceAll("C", cValue).replaceAll("D", "unknown");

        }

        return doCustomFormula(result, scale, thousandsSep);

    }

    /**
     * Seven-letter version of the substitution: A to F are tested for an empty value in order, and
     * G becomes the unknown when all six hold values, without gValue being checked. Every branch
     * still replaces E before the other letters.
     */
    public static String SevenVariables(String formula, String aValue, String bValue, String cValue, String dValue, String eValue, String fValue, String gValue, int scale, String thousandsSep) {

        String result = "";

        if (aValue.equals("")) {

            result = formula.replaceAll("E", eValue).replaceAll("B", bValue).replaceAll("C", cValue).replaceAll("D", dValue).replaceAll("F", fValue).replaceAll("G", gValue).replaceAll("A", "unknown");

        } else if (bValue.equals("")) {

            result = formula.replaceAll("E", eValue).replaceAll("A", aValue).replaceAll("C", cValue).replaceAll("D", dValue).replaceAll("F", fValue).replaceAll("G", gValue).replaceAll("B", "unknown");

        } else if (cValue.equals("")) {

            result = formula.replaceAll("E", eValue).replaceAll("A", aValue).replaceAll("B", bValue).replaceAll("D", dValue).replaceAll("F", fValue).replaceAll("G", gValue).replaceAll("C", "unknown");

        } else if (dValue.equals("")) {

            result = formula.replaceAll("E", eValue).replaceAll("A", aValue).replaceAll("B", bValue).replaceAll("C", cValue).replaceAll("F", fValue).replaceAll("G", gValue).replaceAll("D", "unknown");

        } else if (eValue.equals("")) {

            // When E is the unknown the word "unknown" goes in first; since it has no capital
            // letters, replacing A to G afterwards cannot touch it.
            result = formula.replaceAll("E", "unknown").replaceAll("A", aValue).replaceAll("B", bValue).replaceAll("C", cValue).replaceAll("D", dValue).replaceAll("F", fValue).replaceAll("G", gValue);

        } else if (fValue.equals("")) {

            result = formula.replaceAll("E", eValue).replaceAll("A", aValue).replaceAll("B", bValue).replaceAll("C", cValue).replaceAll("D", dValue).replaceAll("G", gValue).replaceAll("F", "unknown");

        } else {

            result = formula.replaceAll("E", eValue).replaceAll("A", aValue).replaceAll("B", bValue).replaceAll("C", cValue).replaceAll("D", dValue).replaceAll("F", fValue).replaceAll("G", "unknown");

        }

        return doCustomFormula(result, scale, thousandsSep);

    }

    /**
     * Six-letter version: A to E are tested for an empty value in that order, and F is the
     * fallback unknown when they all hold values.
     */
    public static String SixVariables(String formula, String aValue, String bValue, String cValue, String dValue, String eValue, String fValue, int scale, String thousandsSep) {

        String result = "";

        if (aValue.equals("")) {

            result = formula.replaceAll("E", eValue).replaceAll("B", bValue).replaceAll("C", cValue).replaceAll("D", dValue).replaceAll("F", fValue).replaceAll("A", "unknown");

        } else if (bValue.equals("")) {

            result = formula.replaceAll("E", eValue).replaceAll("A", aValue).replaceAll("C", cValue).replaceAll("D", dValue).replaceAll("F", fValue).replaceAll("B", "unknown");

        } else if (cValue.equals("")) {

            result = formula.replaceAll("E", eValue).replaceAll("A", aValue).replaceAll("B", bValue).replaceAll("D", dValue).replaceAll("F", fValue).replaceAll("C", "unknown");

        } else if (dValue.equals("")) {

            result = formula.replaceAll("E", eValue).replaceAll("A", aValue).replaceAll("B", bValue).replaceAll("C", cValue).replaceAll("F", fValue).replaceAll("D", "unknown");

        } else if (eValue.equals("")) {

            result = formula.replaceAll("E", "unknown").replaceAll("A", aValue).replaceAll("B", bValue).replaceAll("C", cValue).replaceAll("D", dValue).replaceAll("F", fValue);

        } else {

            result = formula.replaceAll("E", eValue).replaceAll("A", aValue).replaceAll("B", bValue).replaceAll("C", cValue).replaceAll("D", dValue).replaceAll("F", "unknown");

        }

        return doCustomFormula(result, scale, thousandsSep);

    }

    /**
     * Three-letter version: an empty aValue makes A the unknown, else an empty bValue makes B the
     * unknown, else C is the unknown whatever cValue holds.
     */
    public static String ThreeVariables(String formula, String aValue, String bValue, String cValue, int scale, String thousandsSep) {

        String result = "";

        if (aValue.equals("")) {

            result = formula.replaceAll("B", bValue).replaceAll("C", cValue).replaceAll("A", "unknown");

        } else if (bValue.equals("")) {

            result = formula.replaceAll("A", aValue).replaceAll("C", cValue).replaceAll("B", "unknown");

        } else {

            result = formula.replaceAll("A", aValue).replaceAll("B", bValue).replaceAll("C", "unknown");

        }

        return doCustomFormula(result, scale, thousandsSep);

    }

    /**
     * Two-letter version: an empty first value makes A the unknown, otherwise B is; for example
     * "A^2-B" with one empty and two "9" becomes "unknown^2-9" before it is passed on.
     */
    public static String TwoVariables(String formula, String one, String two, int scale, String thousandsSep) {

        String result = "";

        if (one.equals("")) {

            result = formula.replaceAll("B", two).replaceAll("A", "unknown");

        } else {

            result = formula.replaceAll("A", one).replaceAll("B", "unknown");

        }

        return doCustomFormula(result, scale, thousandsSep);

    }

    /**
     * Solves force = density × volume × 9.80665 for whichever of density or volume is empty. When
     * both are filled the force is computed in double and forceEntry is not read. For example
     * density 1000 and volume 0.002 give about 19.6133.
     */
    static String archimedes_principle(String densityEntry, String volumeEntry, String forceEntry) {

        BigDecimal balance = new BigDecimal("9.80665");

        BigDecimal result;

        if (densityEntry.equals("")) {

            // The quotient is taken at 308 decimal places and only narrowed to double at the end;
            // a zero volume makes the BigDecimal division throw ArithmeticException instead of
            // producing Infinity.
            result = new BigDecimal(forceEntry).divide((new BigDecimal(volumeEntry).multiply(balance)), 308, RoundingMode.HALF_UP);

        } else if (volumeEntry.equals("")) {

            result = new BigDecimal(forceEntry).divide((new BigDecimal(densityEntry).multiply(balance)), 308, RoundingMode.HALF_UP);

        } else {

            double archProduct = (Double.parseDouble(densityEntry) * Double.parseDouble(volumeEntry)) * 9.80665;

            return Double.toString(archProduct);

        }

        // Both BigDecimal branches meet here and are reported through double, so the result has at
        // most double precision despite the 308-place division.
        return Double.toString(result.doubleValue());

    }

    /**
     * Works on the relation lastTerm = d + (a − 1) × firstTerm and solves it for the first empty
     * argument, tested in the order lastTerm, d, a; the last branch covers an empty firstTerm.
     * Results come back as plain BigDecimal strings with trailing zeros stripped, except that an a
     * that is not a whole number yields "no_compute".
     */
    static String arith_progression(String a, String d, String lastTerm, String firstTerm) {

        BigDecimal result;

        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);

        String re;

        if (lastTerm.equals("")) {

            // For example a = 5, d = 2, firstTerm = 3 gives 2 + 4 × 3 = 14.
            result = new BigDecimal(d).add(new BigDecimal(a).subtract(BigDecimal.ONE).multiply(new BigDecimal(firstTerm)));

        } else if (d.equals("")) {

            result = new BigDecimal(lastTerm).subtract(new BigDecimal(a).subtract(BigDecimal.ONE).multiply(new BigDecimal(firstTerm)));

        } else if (a.equals("")) {

            // Solving for a: (lastTerm − d + firstTerm) / firstTerm at 308 significant digits.
            // With lastTerm 14, d 2 and firstTerm 3 this is 15 / 3 = 5; with lastTerm 15 it is 16
            // / 3, which is not whole.
            re = new BigDecimal(lastTerm).subtract(new BigDecimal(d)).add(new BigDecimal(firstTerm)).
                    divide(new BigDecimal(firstTerm), mc).stripTrailingZeros().toPlainString();

            String formatted = FormatNumber.doFormatNumber(re, ".", 1, 10, false, 10);

            // A count is accepted only if its formatted text has no point or has just "0" after
            // it; any other fraction means no term number fits, and "no_compute" is returned
            // instead of the raw quotient.
            if (formatted.contains(".")) {

                if (!formatted.substring(formatted.indexOf(".") + 1).equals("0")) {

                    return "no_compute";

                }

            }

            return re;

        } else {

            // Solving for firstTerm divides by a − 1, so a = 1 makes the division throw
            // ArithmeticException.
            result = new BigDecimal(lastTerm).subtract(new BigDecimal(d)).divide((new BigDecimal(a).subtract(BigDecimal.ONE)), mc);

        }

        re = result.stripTrailingZeros().toPlainString();

        return re;

    }

    /**
     * Solves aaa = abs × b × c for the first empty argument in the order aaa, abs, b, with c as
     * the last case. For example abs 0.5, b 1 and c 2 give aaa = 1.0.
     */
    static String beerabs_law(String abs, String b, String c, String aaa) {

        BigDecimal result;

        if (aaa.equals("")) {

            result = (new BigDecimal(abs).multiply(new BigDecimal(b))).multiply(new BigDecimal(c));

        } else if (abs.equals("")) {

            result = new BigDecimal(aaa).divide((new BigDecimal(b).multiply(new BigDecimal(c))), 308, RoundingMode.HALF_UP);

        } else if (b.equals("")) {

            result = new BigDecimal(aaa).divide((new BigDecimal(abs).multiply(new BigDecimal(c))), 308, RoundingMode.HALF_UP);

        } else {

            result = new BigDecimal(aaa).divide((new BigDecimal(abs).multiply(new BigDecimal(b))), 308, RoundingMode.HALF_UP);

        }

        return Double.toString(result.doubleValue());

    }

    /**
     * Keeps the relation eight = one − two + (three − four) / (seven × g) + (five² − six²) / (2g),
     * with g = 9.80665, and solves it for the first empty argument in parameter order, with eight
     * as the last case. The squares of five and six are taken in double by Math.pow and then moved
     * into BigDecimal, so those terms carry only double precision.
     */
    static String bernoulli_law(String one, String two, String three, String four, String five, String six, String seven, String eight) {

        BigDecimal result;

        // a and b are the constants 2 and 9.80665 used in every branch, held as BigDecimal because
        // they take part in BigDecimal divisions.
        BigDecimal a = new BigDecimal("2.0");
        BigDecimal b = new BigDecimal("9.80665");

        if (one.equals("")) {

            result = (new BigDecimal(eight).add(new BigDecimal(two))).subtract(new BigDecimal(three).subtract(new BigDecimal(four))
                    .divide((new BigDecimal(seven).multiply(b)), 308, RoundingMode.HALF_UP))
                    .subtract((BigDecimal.valueOf(Math.pow(Double.parseDouble(five), 2))).subtract(BigDecimal.valueOf(Math.pow(Double.parseDouble(six), 2))).
                    divide((b.multiply(a)), 308, RoundingMode.HALF_UP));

        } else if (two.equals("")) {

            result = (new BigDecimal(eight).subtract(new BigDecimal(one))).subtract((new BigDecimal(three).subtract(new BigDecimal(four))).
                    divide((new BigDecimal(seven).multiply(b)), 308, RoundingMode.HALF_UP));

            // two is the negated remainder (eight − one) − (three − four)/(seven·g) − (five² −
            // six²)/(2g); the negate is what turns that remainder into two.
            result = result.subtract((BigDecimal.valueOf(Math.pow(Double.parseDouble(five), 2))).subtract(BigDecimal.valueOf(Math.pow(Double.parseDouble(six), 2))).
                    divide((b.multiply(a)), 308, RoundingMode.HALF_UP)).negate();

        } else if (three.equals("")) {

            result = new BigDecimal(eight).subtract(new BigDecimal(one)).add(new BigDecimal(two)).
                    subtract((BigDecimal.valueOf(Math.pow(Double.parseDouble(five), 2))).subtract(BigDecimal.valueOf(Math.pow(Double.parseDouble(six), 2))).
                            divide((b.multiply(a)), 308, RoundingMode.HALF_UP));

            // Multiplying the balance eight − one + two − (five² − six²)/(2g) by seven·g and
            // adding four isolates three; the next branch uses the same balance but subtracts
            // three and negates to isolate four.
            result = result.multiply(new BigDecimal(seven).multiply(b));

            result = result.add(new BigDecimal(four));

        } else if (four.equals("")) {

            result = new BigDecimal(eight).subtract(new BigDecimal(one)).add(new BigDecimal(two)).
                    subtract((BigDecimal.valueOf(Math.pow(Double.parseDouble(five), 2))).subtract(BigDecimal.valueOf(Math.pow(Double.parseDouble(six), 2))).
                            divide((b.multiply(a)), 308, RoundingMode.HALF_UP));

            result = result.multiply(new BigDecimal(seven).multiply(b));

            result = result.subtract(new BigDecimal(three)).negate();

        } else if (five.equals("")) {

            result = new BigDecimal(eight).subtract(new BigDecimal(one)).add(new BigDecimal(two)).
                    subtract((new BigDecimal(three).subtract(new BigDecimal(four))).
                            divide((new BigDecimal(seven).multiply(b)), 308, RoundingMode.HALF_UP));

            result = result.multiply(a.multiply(b));

            result = result.add(BigDecimal.valueOf(Math.pow(Double.parseDouble(six), 2)));

            // five is the square root of (eight − one + two − (three − four)/(seven·g)) × 2g +
            // six²; a negative radicand gives the text "NaN" instead of an exception, because the
            // root is taken in double.
            return Double.toString(Math.sqrt(result.doubleValue()));

        } else if (six.equals("")) {

            result = new BigDecimal(eight).subtract(new BigDecimal(one)).add(new BigDecimal(two)).
                    subtract((new BigDecimal(three).subtract(new BigDecimal(four))).
                            divide((new BigDecimal(seven).multiply(b)), 308, RoundingMode.HALF_UP));

            result = result.multiply(a.multiply(b));

            result = result.subtract(BigDecimal.valueOf(Math.pow(Double.parseDouble(five), 2)));

            // six is the square root of the negated remainder, that is five² − (balance)·2g; as
            // with five, a negative value shows up as "NaN".
            return Double.toString(Math.sqrt(result.negate().doubleValue()));

        } else if (seven.equals("")) {

            // seven = (three − four)/g divided by the remaining balance eight − one + two − (five²
            // − six²)/(2g); a zero balance makes the BigDecimal division throw.
            result = new BigDecimal(three).subtract(new BigDecimal(four)).divide(b, 308, RoundingMode.HALF_UP);

            result = result.divide(new BigDecimal(eight).subtract(new BigDecimal(one)).add(new BigDecimal(two))
                    .subtract((BigDecimal.valueOf(Math.pow(Double.parseDouble(five), 2))).subtract(BigDecimal.valueOf(Math.pow(Double.parseDouble(six), 2)))
                            .divide((a.multiply(b)), 308, RoundingMode.HALF_UP)), 308, RoundingMode.HALF_UP);

        } else {

            // All of one to seven are known here, and the right-hand side of the relation is
            // evaluated directly to give eight.
            result = new BigDecimal(one).subtract(new BigDecimal(two)).add((new BigDecimal(three).subtract(new BigDecimal(four)))
                    .divide((new BigDecimal(seven).multiply(b)), 308, RoundingMode.HALF_UP));

            result = result.add((BigDecimal.valueOf(Math.pow(Double.parseDouble(five), 2))).subtract(BigDecimal.valueOf(Math.pow(Double.parseDouble(six), 2)))
                    .divide((a.multiply(b)), 308, RoundingMode.HALF_UP));

        }

        return Double.toString(result.doubleValue());

    }

    /**
     * Uses a × b = 2 × c × sin(theta), with theta in degrees, and solves for the first empty of a,
     * b, c; when those are all filled, theta is returned in degrees. For example c = 0.25, theta =
     * 90 and b = 0.1 give a = 2 × 0.25 × 1 / 0.1 = 5.
     */
    static String braggs_law(String a, String b, String thetaEntry, String c) {

        String re;

        BigDecimal result;

        BigDecimal two = new BigDecimal("2.0");

        if (a.equals("")) {

            result = two.multiply(new BigDecimal(c)).multiply(BigDecimal.valueOf(Math.sin(Math.toRadians(Double.parseDouble(thetaEntry))))).
                    divide(new BigDecimal(b), 308, RoundingMode.HALF_UP);

            // a is reported as an integer: intValue truncates toward zero, so a computed 2.9 would
            // appear as "2".
            re = Integer.toString(result.intValue());

        } else if (b.equals("")) {

            result = two.multiply(new BigDecimal(c)).multiply(BigDecimal.valueOf(Math.sin(Math.toRadians(Double.parseDouble(thetaEntry))))).
                    divide(new BigDecimal(a), 308, RoundingMode.HALF_UP);

            re = Double.toString(result.doubleValue());

        } else if (c.equals("")) {

            result = new BigDecimal(a).multiply(new BigDecimal(b)).
                    divide((two.multiply(BigDecimal.valueOf(Math.sin(Math.toRadians(Double.parseDouble(thetaEntry)))))), 308, RoundingMode.HALF_UP);

            re = Double.toString(result.doubleValue());

        } else {

            result = new BigDecimal(a).multiply(new BigDecimal(b)).divide(two.multiply(new BigDecimal(c)), 308, RoundingMode.HALF_UP);

            // theta = asin(a·b / (2c)) in degrees. A ratio above 1 makes asin return NaN, and
            // BigDecimal.valueOf then throws NumberFormatException; toString may also use exponent
            // form for very small angles.
            re = BigDecimal.valueOf(Math.toDegrees(Math.asin(result.doubleValue()))).toString();

        }

        return re;

    }

    /**
     * Solves a = b × (1 − e^(−c / (d × e))) in double for the first empty of a, b, c, d, with e as
     * the last case. d and e enter only as their product, so their branches mirror each other. For
     * example b = 10 and c = d = e = 1 give a ≈ 6.3212.
     */
    public static String capacitor_charge(String a, String b, String c, String d, String e) {

        double re;

        if (a.equals("")) {

            re = Double.parseDouble(b) * (1.0 - Math.exp(-Double.parseDouble(c) / (Double.parseDouble(d) * Double.parseDouble(e))));

        } else if (b.equals("")) {

            re = Double.parseDouble(a) / (1.0 - Math.exp(-Double.parseDouble(c) / (Double.parseDouble(d) * Double.parseDouble(e))));

        } else if (c.equals("")) {

            // c = −ln(1 − a/b) × d × e; an a that is not below b makes the logarithm NaN or
            // infinite, and that text is returned.
            re = -Math.log(1.0 - Double.parseDouble(a) / Double.parseDouble(b)) * Double.parseDouble(d) * Double.parseDouble(e);

        } else if (d.equals("")) {

            // Rewritten, this is d = −c / (ln(1 − a/b) × e); the last branch is the same with d in
            // place of e.
            re = 1.0 / ((Math.log(1.0 - Double.parseDouble(a) / Double.parseDouble(b)) * Double.parseDouble(e)) / -Double.parseDouble(c));

            return Double.toString(re);

        } else {

            re = 1.0 / ((Math.log(1.0 - Double.parseDouble(a) / Double.parseDouble(b)) * Double.parseDouble(d)) / -Double.parseDouble(c));

            return Double.toString(re);

        }

        return Double.toString(re);

    }

    /**
     * Solves a = b × e^(−c / (capacitanceEntry × time_constant)) for the first empty of a, b, c.
     * When those are filled, the last branch finds whichever of capacitanceEntry and time_constant
     * is empty. For example b = 10 with the other three at 1 gives a ≈ 3.6788.
     */
    public static String capacitor_discharge(String a, String b, String c, String capacitanceEntry, String time_constant) {

        double result;

        if (a.equals("")) {

            result = Double.parseDouble(b) * (Math.exp(-Double.parseDouble(c) / (Double.parseDouble(capacitanceEntry) * Double.parseDouble(time_constant))));

        } else if (b.equals("")) {

            result = Double.parseDouble(a) / (Math.exp(-Double.parseDouble(c) / (Double.parseDouble(capacitanceEntry) * Double.parseDouble(time_constant))));

        } else if (c.equals("")) {

            result = -Math.log(Double.parseDouble(a) / Double.parseDouble(b)) * Double.parseDouble(capacitanceEntry) * Double.parseDouble(time_constant);

        } else {

            // known is the filled one of the pair, and the missing one is −c / (ln(a/b) × known).
            double known = capacitanceEntry.equals("") ? Double.parseDouble(time_constant) : Double.parseDouble(capacitanceEntry);

            result = 1.0 / ((Math.log(Double.parseDouble(a) / Double.parseDouble(b)) * known) / -Double.parseDouble(c));

            return Double.toString(result);

        }

        return Double.toString(result);

    }

    /**
     * Solves b = π × a²: an empty a gives sqrt(b / π) through a 308-place BigDecimal division,
     * otherwise the double product is used, so a = 2 gives about 12.566.
     */
    static String circle_area(String a, String b) {

        double re;

        if (a.equals("")) {

            re = Math.sqrt((new BigDecimal(b)).divide(pi, 308, RoundingMode.HALF_UP).doubleValue());

        } else {

            re = Math.pow(Double.parseDouble(a), 2.0) * Math.PI;

        }

        return Double.toString(re);

    }

    /**
     * Solves b = a × π, dividing by the pi constant when a is empty.
     */
    static String circle_circumference(String a, String b) {

        double re;

        if (a.equals("")) {

            re = (new BigDecimal(b)).divide(pi, 308, RoundingMode.HALF_UP).doubleValue();

        } else {

            re = Double.parseDouble(a) * Math.PI;

        }

        return Double.toString(re);

    }

    /**
     * Keeps p × v × k = temp × r × n and solves for the first empty argument in parameter order,
     * with k as the last case; each branch is one BigDecimal quotient at 308 places. For example p
     * = 2, v = 3, temp = 1, r = 1 and n = 6 give k = 1.
     */
    static String cmbgas_law(String p, String v, String n, String temp, String r, String k) {

        BigDecimal result;

        if (p.equals("")) {

            result = ((new BigDecimal(temp).multiply(new BigDecimal(r))).multiply(new BigDecimal(n))).divide((new BigDecimal(v).multiply(new BigDecimal(k))), 308, RoundingMode.HALF_UP);

        } else if (v.equals("")) {

            result = ((new BigDecimal(temp).multiply(new BigDecimal(r))).multiply(new BigDecimal(n))).divide((new BigDecimal(p).multiply(new BigDecimal(k))), 308, RoundingMode.HALF_UP);

        } else if (n.equals("")) {

            result = ((new BigDecimal(p).multiply(new BigDecimal(v))).multiply(new BigDecimal(k))).divide(new BigDecimal(temp).multiply(new BigDecimal(r)), 308, RoundingMode.HALF_UP);

        } else if (temp.equals("")) {

            result = ((new BigDecimal(p).multiply(new BigDecimal(v).multiply(new BigDecimal(k)))).divide(new BigDecimal(r).multiply(new BigDecimal(n)), 308, RoundingMode.HALF_UP));

        } else if (r.equals("")) {

            result = ((new BigDecimal(p).multiply(new BigDecimal(v))).multiply(new BigDecimal(k))).divide((new BigDecimal(temp).multiply(new BigDecimal(n))), 308, RoundingMode.HALF_UP);

        } else {

            result = ((new BigDecimal(temp).multiply(new BigDecimal(r))).multiply(new BigDecimal(n))).divide((new BigDecimal(p).multiply(new BigDecimal(v))), 308, RoundingMode.HALF_UP);

        }

        return Double.toString(result.doubleValue());

    }

    /**
     * Grows an amount at an effective yearly rate. interestRate is first turned into an effective
     * percentage by convert_interest using periods, then goal = initial × (1 + rate/100)^time is
     * solved for the first empty of initialAmount, goalAmount, timeEntry, with the rate as the
     * last case. For example initial 100 and nominal 12 with 12 periods over time 1 give about
     * 112.68, since the effective rate is about 12.6825 percent.
     */
    public static String compound_interest(String initialAmount, String goalAmount, String timeEntry, String interestRate, String periods) {

        // Empty inputs default to 0 instead of being parsed, so the branch that solves for an
        // input can leave it empty without a parse error.
        double initial = 0;
        if (initialAmount.length() > 0) {
            initial = Double.parseDouble(initialAmount);
        }

        double goal = 0;
        if (goalAmount.length() > 0) {
            goal = Double.parseDouble(goalAmount);
        }

        double time = 0;
        if (timeEntry.length() > 0) {
            time = Double.parseDouble(timeEntry);
        }

        double interest = 0;
        if (interestRate.length() > 0) {
            // The conversion is skipped when the rate is the unknown, since convert_interest would
            // otherwise parse the empty string.
            interest = Double.parseDouble(convert_interest(interestRate, "", periods));
        }

        String re;

        if (initialAmount.equals("")) {

            re = Double.toString(goal / (Math.pow((interest / 100) + 1, time)));

        } else if (goalAmount.equals("")) {

            re = Double.toString(initial * (Math.pow((interest / 100) + 1, time)));

        } else if (timeEntry.equals("")) {

            double x = goal / initial;

            // time = ln(goal/initial) / ln(1 + rate/100); for example goal twice the initial
            // amount at an effective 100 percent gives 1.
            re = Double.toString(Math.log(x) / Math.log((interest / 100) + 1));

        } else {

            double x = goal / initial;

            // The effective rate (goal/initial)^(1/time) − 1, as a percentage, is passed back
            // through convert_interest with an empty nominal rate, which makes it return the
            // nominal rate for the given periods.
            re = convert_interest(interestRate, Double.toString((Math.pow(x, 1 / time) - 1) * 100), periods);

        }

        return re;

    }

    /**
     * Solves v = π × r² × h / 3 for r or h, otherwise computes v; r² is taken in double before it
     * enters BigDecimal.
     */
    static String cone_volume(String r, String h, String v) {

        double result;

        if (r.equals("")) {

            result = new BigDecimal(v).multiply(new BigDecimal("3.0")).divide((new BigDecimal(h).multiply(pi)), 308, RoundingMode.HALF_UP).doubleValue();

            result = Math.sqrt(result);

        } else if (h.equals("")) {

            result = new BigDecimal(v).multiply(new BigDecimal("3.0")).divide(BigDecimal.valueOf(Math.pow(Double.parseDouble(r), 2.0)).multiply(pi), 308, RoundingMode.HALF_UP).doubleValue();

        } else {

            result = BigDecimal.valueOf(Math.pow(Double.parseDouble(r), 2.0)).multiply(pi).multiply(new BigDecimal(h)).divide(new BigDecimal("3.0"), 308, RoundingMode.HALF_UP).doubleValue();

        }

        return Double.toString(result);

    }

    /**
     * Converts between a nominal yearly percentage compounded periodsPerYearEntry times and the
     * equivalent effective percentage. An empty effective rate gives the effective one; otherwise
     * the nominal one is computed and nominalRateEntry is not read.
     */
    static String convert_interest(String nominalRateEntry, String effectiveRateEntry, String periodsPerYearEntry) {

        if (effectiveRateEntry.equals("")) {

            double x = Double.parseDouble(nominalRateEntry) / 100;

            x = x / Double.parseDouble(periodsPerYearEntry);

            // Effective = ((1 + nominal/100/m)^m − 1) × 100, so 12 percent with m = 12 gives about
            // 12.6825.
            return Double.toString((Math.pow(x + 1, Double.parseDouble(periodsPerYearEntry)) - 1) * 100);

        } else {

            double er = Double.parseDouble(effectiveRateEntry) / 100;

            er = Math.pow(er + 1, 1 / Double.parseDouble(periodsPerYearEntry));

            // Nominal = ((1 + effective/100)^(1/m) − 1) × m × 100, the inverse of the branch
            // above, so 12.6825 with m = 12 returns about 12.
            return Double.toString((er - 1) * Double.parseDouble(periodsPerYearEntry) * 100);

        }

    }

    /**
     * Solves F = k × Q1 × Q2 / r², with k the constant held in a. It tests forceEntry, then
     * Q2Entry, then whether Q1Entry is filled; that third test selects the radius case, so an
     * empty radiusEntry is assumed there, and only an empty Q1Entry reaches the last branch.
     */
    static String coulomb_law(String Q1Entry, String Q2Entry, String radiusEntry, String forceEntry) {

        BigDecimal result;

        BigDecimal a = new BigDecimal("8.9875517873681764E9");

        double re;

        if (forceEntry.equals("")) {

            // r² is computed in double by Math.pow and wrapped with BigDecimal.valueOf, so a
            // radius of 0 gives a zero divisor and ArithmeticException.
            result = a.multiply(new BigDecimal(Q1Entry)).multiply(new BigDecimal(Q2Entry)).divide(BigDecimal.valueOf(Math.pow(Double.parseDouble(radiusEntry), 2)), 308, RoundingMode.HALF_UP);

            re = result.doubleValue();

        } else if (Q2Entry.equals("")) {

            result = new BigDecimal(forceEntry).multiply(BigDecimal.valueOf(Math.pow(Double.parseDouble(radiusEntry), 2))).divide(new BigDecimal(Q1Entry).multiply(a), 308, RoundingMode.HALF_UP);

            re = result.doubleValue();

        } else if (!Q1Entry.equals("")) {

            result = a.multiply(new BigDecimal(Q1Entry)).multiply(new BigDecimal(Q2Entry)).divide(new BigDecimal(forceEntry), 308, RoundingMode.HALF_UP);

            // r = sqrt(k × Q1 × Q2 / F); a negative quotient gives "NaN".
            re = Math.sqrt(result.doubleValue());

        } else {

            result = new BigDecimal(forceEntry).multiply(BigDecimal.valueOf(Math.pow(Double.parseDouble(radiusEntry), 2))).divide(new BigDecimal(Q2Entry).multiply(a), 308, RoundingMode.HALF_UP);

            re = result.doubleValue();

        }

        return Double.toString(re);

    }

    /**
     * Solves v = π × radius² × height for radius or height, otherwise computes v in double. The
     * divisors are built with new BigDecimal(double), which keeps the double's exact binary value.
     */
    static String cylinder_volume(String radius, String height, String v) {

        double result;

        if (radius.equals("")) {

            result = new BigDecimal(v).divide(new BigDecimal(Double.parseDouble(height) * Math.PI), 308, RoundingMode.HALF_UP).doubleValue();

            result = Math.sqrt(result);

        } else if (height.equals("")) {

            result = new BigDecimal(v).divide(new BigDecimal((Math.pow(Double.parseDouble(radius), 2) * Math.PI)), 308, RoundingMode.HALF_UP).doubleValue();

        } else {

            result = Math.pow(Double.parseDouble(radius), 2) * Math.PI;

            result *= Double.parseDouble(height);

        }

        return Double.toString(result);

    }

    /**
     * Works with the count n! / (r! (n − r)!). With combOutput empty it computes that count from
     * nVal and rVal; otherwise it searches for the r that fits a given nVal, or the n that fits a
     * given rVal, and joins several matches with the separator. A search that finds nothing
     * returns "not_valid".
     */
    public static String doCombinations(String nVal, String rVal, String combOutput, String separator) {

        String re = "NaN";
        String oVal = "";

        // A count written in exponent form is expanded to plain digits first, because the searches
        // compare exact strings and parse the target as a BigInteger.
        if (combOutput.contains("E") || combOutput.contains("e")) {

            combOutput = getLongString(combOutput);

        }

        if (combOutput.equals("")) {

            // U+00F7 is the division sign, U+00D7 the multiplication sign.

            String combEquation = nVal + "$u~\u00f7~#[" + rVal + "$u~\u00d7~[" + nVal + "~minus~" + rVal + "]$u]#";

            // The equation text writes n!/(r!(n − r)!) in the calculator's token form, with "$u"
            // after each factorial operand, and PermCombCalc evaluates it with 0 as its second
            // argument.
            re = PermCombCalc.doCalculations(combEquation, 0);

            // A result of 308 or more characters is recomputed, passing its own length plus 5 as
            // the second argument.
            if (re.length() >= 308) {

                re = PermCombCalc.doCalculations(combEquation, re.length() + 5);
            }

        } else {

            if (!nVal.equals("")) {

                // oVal is n! as a plain integer string, computed once and reused for every
                // candidate r, so nVal must be an int-range integer string.
                oVal = new FactorialSwing().factorial(Integer.parseInt(nVal)).toString();

                BigInteger nValue = new BigInteger(nVal);

                boolean found = false;

                // Counts r down from n to 0, evaluating n! / (r! (n − r)!) for each candidate and
                // comparing the text with combOutput. For n = 5 and combOutput "10" the tries are
                // r = 5 (1), 4 (5) and 3 (10, a match).
                while (nValue.compareTo(BigInteger.ZERO) >= 0) {

                    String newCalc = PermCombCalc.doCalculations(oVal + "~\u00f7~#[" + nValue + "$u~\u00d7~[" + nVal + "~minus~" + nValue + "]$u]#", combOutput.length() + 5);

                    // The comparison is on exact text, which is why an exponent-form target was
                    // expanded beforehand.
                    if (newCalc.equals(combOutput)) {

                        if (re.equals("NaN")) {

                            re = nValue.toString();

                            found = true;

                        } else {

                            re += " " + separator + " " + nValue;

                        }

                        // A second match has been appended, so the search ends with both values,
                        // for example "3 or 2" for the case above when separator is "or".
                        if (re.contains(separator)) {

                            break;

                        }

                    }

                    if (found) {

                        // After the first match, check the mirrored value n - r.
                        BigInteger mirrored = new BigInteger(nVal).subtract(nValue);

                        // Equal values, as with n = 4 and r = 2, mean there is no distinct second
                        // answer, so the loop stops with one.
                        if (mirrored.compareTo(nValue) == 0) {

                            break;

                        }

                        nValue = mirrored;

                    } else {

                        nValue = nValue.subtract(BigInteger.ONE); //count down

                    }

                }

            } else {

                // Solving for n: oVal is r!, and candidates n start at r and rise by one, each
                // evaluated as n! / (r! (n − r)!).
                oVal = new FactorialSwing().factorial(Integer.parseInt(rVal)).toString();

                BigInteger rValue = new BigInteger(rVal);
                BigInteger len = BigInteger.ZERO;
                BigInteger bigComb = new BigInteger(combOutput);

                // Stops once a computed count exceeds the target. For r = 2 and target 10, n = 2,
                // 3, 4, 5 give 1, 3, 6, 10 (a match, "5"), and n = 6 gives 15, which ends the
                // loop.
                while (len.compareTo(bigComb) <= 0) {

                    String newCalc = rValue + "$u~\u00f7~#[" + oVal + "~\u00d7~[" + rValue + "~minus~" + rVal + "]$u]#";

                    len = new BigInteger(PermCombCalc.doCalculations(newCalc, combOutput.length() + 5));

                    if (len.compareTo(bigComb) == 0) {

                        if (re.equals("NaN")) {

                            re = rValue.toString();

                        } else {

                            re += " " + separator + " " + rValue;

                        }

                    }

                    rValue = rValue.add(BigInteger.ONE);

                }

            }

        }

        // With nVal or rVal empty, a re still equal to "NaN" means no value fit, which is reported
        // as "not_valid"; when both were given, the computed count is returned as is.
        if (nVal.equals("") || rVal.equals("")) {

            if (re.equals("NaN")) {

                return "not_valid";

            }
        }
        return re;
    }

    /**
     * Chooses among the three solvers for an equation text holding "unknown". Texts with "$u" or
     * "$Γ", with "E-", or with $a to $f tokens at a scale other than 2 go straight to the step
     * search. Otherwise Newton's method and then the symbolic Solve are tried on a copy with
     * "unknown" renamed "x", and an "Error" result or an exception hands the text on to a later
     * solver, mostly the step search.
     */
    private static String doCustomFormula(String formula, int scale, String thousandsSep) {

        if (formula.contains("$u") || formula.contains("$\u0393")) {

            return doMyFormulas(formula, scale, thousandsSep);

        } else {

            // "E-" text is routed to the step search; because the $a to $f test is repeated below
            // for scale 2, at any other scale those tokens also skip the double-based solvers.
            if (formula.contains("E-") || (scale != 2 && (formula.contains("$a") || formula.contains("$b") || formula.contains("$c") || formula.contains("$d")
                    || formula.contains("$e") || formula.contains("$f")))) {

                return doMyFormulas(formula, scale, thousandsSep);

            } else if (scale == 2 && (formula.contains("$a") || formula.contains("$b") || formula.contains("$c") || formula.contains("$d")
                    || formula.contains("$e") || formula.contains("$f"))) {

                // At scale 2 with $a to $f present, Newton's method runs only if there is no "E-"
                // and none of $g to $o appear. A result containing "Error" sends the text to the
                // step search, and an exception falls through to the general path below.
                if ((!formula.contains("E-") && !formula.contains("$g") && !formula.contains("$h") && !formula.contains("$i") && !formula.contains("$j")
                        && !formula.contains("$k") && !formula.contains("$l") && !formula.contains("$m") && !formula.contains("$n") && !formula.contains("$o"))) {
                    try {

                        // The double-based solvers take the variable as x, so "unknown" is
                        // renamed; the step search keeps "unknown" because it puts numbers in
                        // place of that word itself.
                        String myResult = doMyFormulas(formula.replaceAll("unknown", "x"), scale);

                        if (myResult.contains("Error")) {

                            return doMyFormulas(formula, scale, thousandsSep);

                        } else {

                            return myResult;

                        }

                    } catch (Exception e) {

                        // Fall through to the other solvers.

                    }

                }

            }

            // notOnlyABC is true when any listed token appears, and it decides below whether a
            // failed Newton run goes to the step search (true) or to the symbolic Solve (false).
            boolean notOnlyABC = false;

            String[] letter = {"$a", "$b", "$c", "$d", "$e", "$f", "$g", "$h", "$i", "$j", "$k", "$l", "$m", "$n", "$o", "$q", "$y",
                    "$z", "$\u010e"};

            for (String l : letter) {

                if (formula.contains(l)) {

                    notOnlyABC = true;

                    break;

                }

            }

            String result;

            try {

                // First attempt for ordinary formulas: Newton's method from a fixed start; a
                // result without "Error" is returned as the root.
                result = doMyFormulas(formula.replaceAll("unknown", "x"), scale);

                if (!result.contains("Error")) {

                    return result;

                } else {

                    if (notOnlyABC) {

                        return doMyFormulas(formula, scale, thousandsSep);

                    }

                }

            } catch (Exception e) {

                // Any exception from the Newton path sends the original text, still using
                // "unknown", to the step search.
                return doMyFormulas(formula, scale, thousandsSep);

            }

            try {

                // Reached only when Newton returned "Error" and none of the listed tokens appear;
                // the symbolic Solve is tried next, and its own "Error" leads to the step search.
                result = doMyFormulas(formula.replaceAll("unknown", "x"));

                if (result.contains("Error")) {

                    return doMyFormulas(formula, scale, thousandsSep);

                } else {

                    return result;

                }

            } catch (Exception e) {

                // An exception in Solve leaves result holding Newton's "Error" text, so that
                // string is what is returned.
                return result;

            }

        }

    }

    /**
     * Finds a real root with the symbolic engine. The expression is parsed, set equal to zero and
     * solved numerically for x with N(Solve(…)), and the answers are filtered to real values. The
     * greatest one is returned, or "Error" when none is real.
     */
    private static String doMyFormulas(String expression) {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication());

        // When this preference is false, negative bases before ^ are wrapped in parentheses below;
        // when it is true the parsed expression is passed on unchanged.
        boolean plusMinus = sharedPref.getBoolean("prefs_checkbox27", false);

        String re;
        ArrayList<String> sortedTotals = new ArrayList<>();
        ExprEvaluator util = new ExprEvaluator(false, (short) 100);

        String evalExpression = ParseFunction.doParseFunction(expression, 1, 2); // Parse

        // Solve needs an equation, so the parsed expression f(x) becomes f(x)==0.
        evalExpression += "==0"; // Put into correct format

        if (!plusMinus) {

            // Put parentheses around a negative base that precedes ^.

            String regex = "([+\\-*/]-(\\d+)?(.)?(\\d+)?(x)?\\^)";

            // Create a pattern object
            Pattern pattern = Pattern.compile(regex);

            // Now create matcher object.
            Matcher matcher = pattern.matcher(evalExpression);

            // Matches an operator followed by a minus, an optional number with an optional x, and
            // a ^, then brackets the signed part: "2*-3^2" matches "*-3^" and becomes "2*(-3)^2".
            while (matcher.find()) {

                String removeSpacesForMod = matcher.group(0).replace(matcher.group(0), matcher.group(0).charAt(0) + "("
                        + matcher.group(0).substring(1, matcher.group(0).length() - 1) + ")^");

                // The matcher keeps scanning the text it was created on, while each matched text
                // is replaced everywhere it occurs in evalExpression.
                evalExpression = evalExpression.replace(matcher.group(0), removeSpacesForMod);

            }

        }

        // N(Solve(…)) returns the solution list as text such as "{{x->2.0},{x->-2.0}}"; "*10^"
        // exponent forms are then rewritten with "E" so the values read as Java numbers.
        String strValues = util.eval("N(Solve(" + evalExpression + ", x))").toString(); // Solve for x

        strValues = strValues.replaceAll("\\*10\\^", "E");
        strValues = strValues.replaceAll("\\{", "");

        // All closing braces are removed, as the opening ones were just above, leaving entries
        // such as "x->2.0,x->-2.0".
        if (strValues.contains("}")) {

            while (strValues.contains("}")) {

                strValues = strValues.replace("}", "");

            }

        }

        // Values with exponent −13 to −16 are rewritten as a product by zero, so "1.2E-14" becomes
        // "1.2*0".
        strValues = strValues.replaceAll("E-13", "*0");
        strValues = strValues.replaceAll("E-14", "*0");
        strValues = strValues.replaceAll("E-15", "*0");
        strValues = strValues.replaceAll("E-16", "*0");

        if (strValues.contains(",")) {

            // Keep only the real solutions.
            String[] totals = strValues.split(",");

            // Entries containing "I*" have an imaginary part and are skipped, so only real
            // solutions are kept.
            for (String total : totals) {

                if (!total.contains("I*")) {

                    // substring(3) drops the three-character "x->" prefix, and any parentheses
                    // around the value are removed.
                    sortedTotals.add(total.substring(3).replaceAll("\\(", "").replaceAll("\\)", ""));

                }

            }

        } else {

            if (!strValues.contains("I*")) {

                sortedTotals.add(strValues.substring(3).replaceAll("\\(", "").replaceAll("\\)", ""));

            }

        }

        // No real root yields "Error", which doCustomFormula treats as failure and passes on.
        if (sortedTotals.size() == 0) {

            return "Error";

        } else if (sortedTotals.size() > 1) {

            try {
                // Sort negative and positive numbers from greatest to least.

                Collections.sort(sortedTotals, new Comparator<String>() {

                    @Override
                    public int compare(String s1, String s2) {

                        BigDecimal bigDecimal1 = new BigDecimal(s1);
                        BigDecimal bigDecimal2 = new BigDecimal(s2);

                        // The arguments are compared in reverse, so the greatest value sorts
                        // first: {3, -1, 0.5} becomes {3, 0.5, -1}, and 3 is returned.
                        return bigDecimal2.compareTo(bigDecimal1);
                    }

                });

            } catch (Exception e) {
                // Leave the list unsorted if a value can't be parsed.
            }

        }

        re = sortedTotals.get(0);

        return re;

    }

    /**
     * Newton's method in double. The derivative is found symbolically with D(…, x), both
     * expressions are parsed once for EvalDouble, and x is updated by x − f(x)/f′(x) for up to
     * 1000 steps. A step of at most 1e-10 returns the new x; NaN or +Infinity, or running out of
     * steps, returns "Error".
     */
    private static String doMyFormulas(String expression, int scale) {

        boolean plusMinus;
        SharedPreferences sharedPref;

        sharedPref = PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication());

        plusMinus = sharedPref.getBoolean("prefs_checkbox27", false);

        ExprEvaluator util = new ExprEvaluator(false, (short) 100);

        // The start is 10, or a different fixed value when $a to $f tokens appear in the
        // expression.
        double guess = 10;

        if (expression.contains("$a") || expression.contains("$b") || expression.contains("$c") || expression.contains("$d")
                || expression.contains("$e") || expression.contains("$f")) {
            guess = 1.5707963267948966;
        }

        String expression2 = expression.replaceAll("\\$u", "!");

        String evalExpression = ParseFunction.doParseFunction(expression2, scale, 2); // Parse

        if (!plusMinus) {

            // Put parentheses around a negative base that precedes ^.

            String regex = "([+\\-*/]-(\\d+)?(.)?(\\d+)?(x)?\\^)";
            // Create a pattern object
            Pattern pattern = Pattern.compile(regex);
            // Now create matcher object.
            Matcher matcher = pattern.matcher(evalExpression);
            while (matcher.find()) {

                String removeSpacesForMod = matcher.group(0).replace(matcher.group(0), matcher.group(0).charAt(0) + "("
                        + matcher.group(0).substring(1, matcher.group(0).length() - 1) + ")^");

                evalExpression = evalExpression.replace(matcher.group(0), removeSpacesForMod); // Update String.
            }
        }

        // The symbolic derivative is rendered back to text so EvalDouble can parse it alongside
        // the function.
        String evalExpressionDerivative = "D(" + evalExpression + ",x)"; // First derivative.

        String evalExpressionDerivativeStr = util.eval(evalExpressionDerivative).toString();

        DoubleEvaluator evalFunction = new EvalDouble(true);
        ASTNode variableNodeFunction = evalFunction.parse(evalExpression);
        ASTNode variableNodeFunctionD = evalFunction.parse(evalExpressionDerivativeStr);

        double root = guess;

        // Newton's method.
        for (int i = 0; i < 1000; i++) {

            // Each step rebinds x and evaluates both parsed trees; no parsing happens inside the
            // loop.
            evalFunction.defineVariable("x", root);

            // f(root)
            double fOfX = evalFunction.evaluateNode(variableNodeFunction);

            // f'(root)
            double fPrimeOfX = evalFunction.evaluateNode(variableNodeFunctionD);
            // NaN or +Infinity from either tree stops the iteration, and "Error" is returned after
            // the loop.
            if (Double.isNaN(fOfX) || Double.isNaN(fPrimeOfX) || fOfX == Double.POSITIVE_INFINITY || fPrimeOfX == Double.POSITIVE_INFINITY) {

                break;

            }

            // Find more accurate root
            double newRoot = root - (fOfX / fPrimeOfX);
            // Converged when successive x differ by at most 1e-10; for f(x) = x² − 4 from 10 the
            // iterates are 5.2, about 2.985, 2.162, 2.006, then close to 2.
            if (Math.abs(newRoot - root) <= 1e-10) {

                return Double.toString(newRoot);

            }

            root = newRoot;

        }

        return "Error";

    }

    /**
     * Finds a root of an expression still holding "unknown" by repeated numeric evaluation through
     * Standardcalc.doCalculations, without derivatives. It records the sign at the start guess and
     * grows or shrinks the guess by factors of delta (10 at first) until the sign flips. After
     * that it walks with an additive step that is cut at each later flip, and returns the guess
     * once the result rounds to zero at 12 places. Infinity, NaN, division by zero and a result
     * equal to thousandsSep pass through as text, and stalls end in "no_compute".
     */
    private static String doMyFormulas(String expression, int scale, String thousandsSep) {

        // guess is where the expression is evaluated next and delta is the multiplier, later the
        // additive step. method marks expressions in which a $m, $n or $o token covers the
        // unknown, and it changes several direction choices below.
        BigDecimal guess = BigDecimal.ZERO;

        BigDecimal delta = BigDecimal.TEN;

        boolean method = false;

        // Each of the three scans walks through every $m, $n or $o occurrence. If the token is
        // followed by "#" and the text up to the first "]#" holds "unknown", or by "[" and the
        // text up to the first "]" holds it, or directly by "u", the start becomes 0.1 and method
        // is set. For example "$m[unknown]" matches through the "[" case.
        if (expression.contains("$m") || expression.contains("$n") || expression.contains("$o")) {
            if (expression.contains("$m")) {

                String currViewMod = expression.substring(expression.indexOf("$m"));

                while (currViewMod.contains("$m")) {

                    if (currViewMod.startsWith("#", 2)) {
                        if (currViewMod.substring(0, currViewMod.indexOf("]#")).contains("unknown")) {

                            guess = new BigDecimal("0.1");
                            method = true;
                            break;

                        }

                    } else if (currViewMod.startsWith("[", 2)) {
                        if (currViewMod.substring(0, currViewMod.indexOf("]")).contains("unknown")) {

                            guess = new BigDecimal("0.1");
                            method = true;
                            break;

                        }

                    } else if (currViewMod.startsWith("u", 2)) {

                        guess = new BigDecimal("0.1");
                        method = true;
                        break;

                    }

                    // Dropping the two token characters and jumping to the next occurrence lets
                    // the while test end once no more remain.
                    currViewMod = currViewMod.substring(2);

                    if (currViewMod.contains("$m")) {

                        currViewMod = currViewMod.substring(currViewMod.indexOf("$m"));

                    }

                }

            }

            // Same scan as for $m, applied to $n.
            if (expression.contains("$n")) {

                String currViewMod = expression.substring(expression.indexOf("$n"));

                while (currViewMod.contains("$n")) {

                    if (currViewMod.startsWith("#", 2)) {
                        if (currViewMod.substring(0, currViewMod.indexOf("]#")).contains("unknown")) {

                            guess = new BigDecimal("0.1");
                            method = true;
                            break;

                        }

                    } else if (currViewMod.startsWith("[", 2)) {
                        if (currViewMod.substring(0, currViewMod.indexOf("]")).contains("unknown")) {

                            guess = new BigDecimal("0.1");
                            method = true;
                            break;

                        }

                    } else if (currViewMod.startsWith("u", 2)) {

                        guess = new BigDecimal("0.1");
                        method = true;
                        break;

                    }

                    currViewMod = currViewMod.substring(2);

                    if (currViewMod.contains("$n")) {

                        currViewMod = currViewMod.substring(currViewMod.indexOf("$n"));

                    }

                }

            }

            // Same scan again, applied to $o.
            if (expression.contains("$o")) {

                String currViewMod = expression.substring(expression.indexOf("$o"));

                while (currViewMod.contains("$o")) {

                    if (currViewMod.startsWith("#", 2)) {
                        if (currViewMod.substring(0, currViewMod.indexOf("]#")).contains("unknown")) {

                            guess = new BigDecimal("0.1");
                            method = true;
                            break;

                        }

                    } else if (currViewMod.startsWith("[", 2)) {
                        if (currViewMod.substring(0, currViewMod.indexOf("]")).contains("unknown")) {

                            guess = new BigDecimal("0.1");
                            method = true;
                            break;

                        }

                    } else if (currViewMod.startsWith("u", 2)) {

                        guess = new BigDecimal("0.1");
                        method = true;
                        break;

                    }

                    currViewMod = currViewMod.substring(2);

                    if (currViewMod.contains("$o")) {

                        currViewMod = currViewMod.substring(currViewMod.indexOf("$o"));

                    }

                }

            }

        }

        // 308 significant digits for every BigDecimal division in the search.
        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);

        // True when "unknown" sits directly before $u or inside a bracket group that $u follows,
        // e.g. "[2+unknown]$u"; for such expressions, negative or sub-1 guesses are replaced by
        // positive integers in the loop.
        boolean unknownInFactorial = expression.contains("unknown$u") || expression.contains("unknown]$u") || expression.contains("unknown]#$u")
                || expression.matches("(.*)?(\\[(.*)?(unknown)((.*)?)]#\\$u)(.*)?")
                || expression.matches("(.*)?(\\[(.*)?(unknown)((.*)?)]\\$u)(.*)?");

        boolean startedPositive;
        boolean startedNegative;

        if (!unknownInFactorial) {

            // Find out if the result at the first guess is above or below 0.

            String firstResult = Standardcalc.doCalculations(expression.replaceAll("unknown", guess.toString()), scale, thousandsSep, false);

            boolean skipped = false;

            // A division by zero at the start guess is retried once at 1; the other special
            // results are returned to the caller unchanged.
            if (firstResult.equals("divide by zero")) {

                guess = BigDecimal.ONE;
                skipped = true;

            } else if (firstResult.equals("Infinity")) {

                return "Infinity";

            } else if (firstResult.equals("-Infinity")) {

                return "-Infinity";

            } else if (firstResult.equals(thousandsSep)) {

                // A result equal to the thousands separator text is passed back as is.
                return thousandsSep;

            } else if (firstResult.equals("NaN")) {

                return "NaN";

            }

            if (skipped) {

                firstResult = Standardcalc.doCalculations(expression.replaceAll("unknown", guess.toString()), scale, thousandsSep, false);

            }

            if (firstResult.equals("divide by zero")) {

                return "divide by zero";

            } else if (firstResult.equals("Infinity")) {

                return "Infinity";

            } else if (firstResult.equals("-Infinity")) {

                return "-Infinity";

            } else if (firstResult.equals(thousandsSep)) {

                return thousandsSep;

            } else if (firstResult.equals("NaN")) {

                return "NaN";

            }

            // A start value of zero counts as negative. startedPositive and startedNegative steer
            // the multiplicative jumps below, choosing between widening on the same side and
            // flipping the guess's sign.
            if (new BigDecimal(firstResult).compareTo(BigDecimal.ZERO) <= 0) {

                startedPositive = false;
                startedNegative = true;

            } else {

                startedPositive = true;
                startedNegative = false;

            }

        } else {

            // Factorial expressions skip the start probe, so neither start sign is set.
            startedPositive = false;
            startedNegative = false;

        }

        // Guesses already tried for factorial expressions.
        ArrayList<BigDecimal> chart = new ArrayList<>();

        // oldResult is the previous result text, used for the stall test and the 11-place
        // comparison. wasPositive and wasNegative hold the sign seen last, and stepping switches
        // from multiplicative jumps to additive steps after the first sign change. useGuessDelta
        // and usedGuessDelta make only the first change set delta from the guess, checkedOne marks
        // that the start at 1 has been handled, and count caps the iterations at 1000.
        String oldResult = "";
        String currResult;

        boolean wasPositive = false;
        boolean wasNegative = false;
        boolean useGuessDelta = false;
        boolean usedGuessDelta = false;
        boolean checkedOne = false;
        boolean stepping = false;

        int count = 0;

        // Each pass evaluates at guess, handles special results, tests for a root, then picks the
        // next guess by the sign. For f(x) = x − 5 the guesses run 0, −10, 100, then down in steps
        // of 10 to 0, then up in steps of 1 to 5, where the result rounds to zero.
        do {

            // For factorial expressions a negative guess is replaced by the integer part of its
            // magnitude, so −3.7 becomes 3. If that is 0, it is raised to the first untried
            // integer from 1 and recorded in chart.
            if (unknownInFactorial && guess.compareTo(BigDecimal.ZERO) < 0) {

                guess = new BigDecimal(guess.negate().intValue());

                if (guess.compareTo(BigDecimal.ONE) < 0) {

                    guess = guess.add(BigDecimal.ONE);

                    while (chart.contains(guess)) {

                        guess = guess.add(BigDecimal.ONE);

                    }

                    chart.add(guess);

                }

            } else if (unknownInFactorial) {

                if (guess.compareTo(BigDecimal.ONE) < 0) {

                    // A guess in [0, 1) has a negated integer part of 0, so this moves it to 1 and
                    // then past any integers already in chart.
                    guess = new BigDecimal(guess.negate().intValue()).multiply(BigDecimal.TEN).add(BigDecimal.ONE);

                    while (chart.contains(guess)) {

                        guess = guess.add(BigDecimal.ONE);

                    }

                    chart.add(guess);

                }

            }

            String currExpression = expression.replaceAll("unknown", guess.toString());
            currResult = Standardcalc.doCalculations(currExpression, scale, thousandsSep, false);

            // A NaN from an expression with $u starts a search for a guess where the expression is
            // defined.
            if (currExpression.contains("$u") && currResult.equals("NaN")) {

                boolean searching;

                // Guesses from 0 up to 6000 step upward by one through untried integers. Other
                // guesses jump to 5000 if above 6000, or otherwise flip sign, and are evaluated
                // once.
                if (guess.compareTo(BigDecimal.ZERO) >= 0 && guess.compareTo(new BigDecimal("6000")) < 0) {

                    guess = guess.add(BigDecimal.ONE);

                    while (chart.contains(guess)) {

                        guess = guess.add(BigDecimal.ONE);

                    }

                    chart.add(guess);

                    searching = true;

                } else {

                    if (guess.compareTo(new BigDecimal("6000")) > 0) {

                        guess = new BigDecimal("5000");

                    } else {

                        guess = guess.negate();

                    }

                    searching = false;

                }

                currExpression = expression.replaceAll("unknown", guess.toString());
                currResult = Standardcalc.doCalculations(currExpression, scale, thousandsSep, false);

                if (searching) {

                    // Step upwards until the result is a number.
                    while (currResult.equals("NaN")) {

                        // Keeps stepping up while the result is NaN. Passing 6000 ends the
                        // stepping with NaN still in place, which is returned just below, and when
                        // count reaches 1000 the whole search ends with "no_compute".
                        guess = guess.add(BigDecimal.ONE);

                        while (chart.contains(guess)) {

                            guess = guess.add(BigDecimal.ONE);

                        }

                        if (guess.compareTo(new BigDecimal("6000")) > 0) {

                            break;

                        }

                        chart.add(guess);

                        currExpression = expression.replaceAll("unknown", guess.toString());
                        currResult = Standardcalc.doCalculations(currExpression, scale, thousandsSep, false);

                        count += 1;

                        if (count == 1000) {
                            return "no_compute";
                        }
                    }
                }
            }

            if (currResult.equals("divide by zero")) {

                // A division by zero moves the guess to −(guess − 1)/10, so 5 becomes −0.4, and
                // the expression is evaluated once more there.
                guess = guess.subtract(BigDecimal.ONE);
                guess = (guess.divide(BigDecimal.TEN, mc));
                guess = guess.negate();

                currExpression = expression.replaceAll("unknown", guess.toString());
                currResult = Standardcalc.doCalculations(currExpression, scale, thousandsSep, false);

            } else if (currResult.equals("Infinity")) {

                return "Infinity";

            } else if (currResult.equals("-Infinity")) {

                return "-Infinity";

            } else if (currResult.equals(thousandsSep)) {

                return thousandsSep;

            } else if (currResult.equals("NaN")) {

                return "NaN";

            }

            // For expressions carrying tiny numbers ("E-" or a long run of zeros after a point), a
            // 12-place rounding would treat too many results as zero, so the first 40 characters
            // of the result must be exactly zero instead.
            boolean tinyValues = currExpression.contains("E-") || currExpression.contains(".000000000000000");

            if (tinyValues && currResult.length() > 40
                    && new BigDecimal(currResult.substring(0, 40)).compareTo(BigDecimal.ZERO) == 0) {

                return guess.toPlainString();

            }

            // Otherwise the guess is accepted when the result rounds to zero at 12 places; a
            // result of 0.0000000000001, for instance, gives "0".
            if (!tinyValues && formatNumber(currResult, 12).equals("0")) {

                return guess.toPlainString();

            }

            // A result of exactly zero that reaches this point changes no branch below.
            BigDecimal resultValue = new BigDecimal(currResult);

            if (resultValue.compareTo(BigDecimal.ZERO) > 0) {
                // Positive
                count += 1;

                if (wasNegative) {

                    // The sign changed, so make the step smaller.

                    if (useGuessDelta) {

                        useGuessDelta = false;

                    } else if (!usedGuessDelta) {

                        useGuessDelta = true;

                    }

                    // The first sign change sets delta to a tenth of the current guess, and every
                    // later change divides delta by 10, because useGuessDelta is true only for
                    // that first change.
                    if (useGuessDelta) {

                        delta = guess.divide(BigDecimal.TEN, mc);
                        usedGuessDelta = true;

                    } else {

                        delta = delta.divide(BigDecimal.TEN, mc);

                    }

                    stepping = true;

                }

                if (stepping) {

                    String letMeSeeCurr = Standardcalc.doCalculations(expression.replaceAll("unknown", guess.add(delta).toString()), scale, thousandsSep, false);

                    // Stepping mode: a probe at guess + delta decides the direction. Moving up is
                    // chosen only when that probe is not larger and the previous result was not
                    // negative, so the first step after a flip always moves down by delta.
                    if (new BigDecimal(letMeSeeCurr).compareTo(resultValue) <= 0 && !wasNegative) {

                        guess = guess.add(delta);

                    } else {

                        guess = guess.subtract(delta);

                    }

                    wasPositive = true;
                    wasNegative = false;

                } else if (guess.compareTo(BigDecimal.ZERO) == 0) {

                    // From 0 the guess becomes 1. If the result exceeds 1, 10 is chosen when the
                    // value at 10 is no larger or method is set, else −1; if not, −1 is chosen
                    // when the value at 1 is still positive and method is clear.
                    guess = BigDecimal.ONE;

                    if (resultValue.compareTo(BigDecimal.ONE) > 0) {

                        String letMeSeeCurr = Standardcalc.doCalculations(expression.replaceAll("unknown", BigDecimal.TEN.toString()), scale, thousandsSep, false);

                        if (new BigDecimal(letMeSeeCurr).compareTo(resultValue) <= 0 || method) {

                            guess = BigDecimal.TEN;

                        } else {

                            guess = guess.negate();

                        }

                    } else {

                        String letMeSeeCurr = Standardcalc.doCalculations(expression.replaceAll("unknown", guess.toString()), scale, thousandsSep, false);

                        if (new BigDecimal(letMeSeeCurr).compareTo(BigDecimal.ZERO) > 0 && !method) {

                            guess = guess.negate();

                        }

                    }

                    wasPositive = true;

                } else if (guess.compareTo(BigDecimal.ONE) != 0 || checkedOne) {

                    // Multiplicative jump: the value at guess × delta is compared with the current
                    // one. Starting positive, a drop means keep multiplying, and a rise means jump
                    // to the negated product, or divide when method is set. Starting non-positive,
                    // a drop means divide and negate (multiply with method), and a rise means
                    // divide.
                    String letMeSeeCurr = Standardcalc.doCalculations(expression.replaceAll("unknown", guess.multiply(delta, mc).toString()), scale, thousandsSep, false);

                    boolean grew = new BigDecimal(letMeSeeCurr).compareTo(resultValue) > 0;

                    if (startedPositive) {

                        if (!grew) {

                            guess = guess.multiply(delta, mc);

                        } else if (!method) {

                            guess = guess.multiply(delta, mc).negate();

                        } else {

                            guess = guess.divide(delta, mc);

                        }

                    } else if (!grew) {

                        if (method) {

                            guess = guess.multiply(delta, mc);

                        } else {

                            guess = guess.divide(delta, mc).negate();

                        }

                    } else {

                        guess = guess.divide(delta, mc);

                    }

                    wasPositive = true;

                } else if (resultValue.compareTo(BigDecimal.ONE) < 0) {

                    // At guess 1 with a result below 1 the search tries 0.1; if the value there is
                    // smaller than at 1, startedPositive is cleared so later jumps follow the
                    // non-positive rules.
                    guess = new BigDecimal("0.1");

                    String letMeSeeCurr = Standardcalc.doCalculations(expression.replaceAll("unknown", guess.toString()), scale, thousandsSep, false);

                    if (resultValue.compareTo(new BigDecimal(letMeSeeCurr)) > 0) {

                        startedPositive = false;

                    }

                    wasPositive = true;
                    checkedOne = true;

                } else {

                    // At guess 1 with a result of 1 or more, the search jumps to 10.
                    guess = BigDecimal.TEN;
                    wasPositive = true;

                }

            } else if (resultValue.compareTo(BigDecimal.ZERO) < 0) {
                // Negative
                count += 1;

                if (wasPositive) {

                    // The sign changed, so make the step smaller.

                    if (useGuessDelta) {

                        useGuessDelta = false;

                    } else if (!usedGuessDelta) {

                        useGuessDelta = true;

                    }

                    // Same step-shrinking rule as for a positive result after a negative one.
                    if (useGuessDelta) {

                        delta = guess.divide(BigDecimal.TEN, mc);
                        usedGuessDelta = true;

                    } else {

                        delta = delta.divide(BigDecimal.TEN, mc);

                    }

                    wasPositive = false;
                    stepping = true;

                }

                if (stepping) {

                    String letMeSeeCurr = Standardcalc.doCalculations(expression.replaceAll("unknown", guess.add(delta).toString()), scale, thousandsSep, false);

                    // Stepping from below: if the value at guess + delta is smaller, step down by
                    // delta, else step up.
                    if (new BigDecimal(letMeSeeCurr).compareTo(resultValue) < 0) {

                        guess = guess.subtract(delta);

                    } else {

                        guess = guess.add(delta);

                    }

                    wasNegative = true;

                } else if (guess.compareTo(BigDecimal.ZERO) == 0 && !method) {

                    // From 0 without method, try −10.
                    guess = BigDecimal.TEN.negate();
                    wasNegative = true;

                } else if (guess.compareTo(BigDecimal.ONE) == 0 && !checkedOne) {

                    // The value at 10 is compared with the one at 1. A larger but still negative
                    // value moves the guess to 0.1, and an equal negative value picks a guess from
                    // its digit count. The other cases keep 10, except that a smaller non-negative
                    // value without method flips it to −10.
                    guess = BigDecimal.TEN;

                    String biggerResult = Standardcalc.doCalculations(expression.replaceAll("unknown", guess.toString()), scale, thousandsSep, false);

                    BigDecimal bigger = new BigDecimal(biggerResult);

                    if (bigger.compareTo(resultValue) < 0) {

                        if (bigger.compareTo(BigDecimal.ZERO) >= 0 && !method) {

                            guess = guess.negate();

                        }

                    } else if (bigger.compareTo(resultValue) > 0) {

                        if (bigger.compareTo(BigDecimal.ZERO) < 0) {

                            guess = new BigDecimal("0.1");

                        }

                    } else if (bigger.compareTo(BigDecimal.ZERO) < 0) {

                        // Pick a negative guess from the number of integer digits of the result.
                        int digits = biggerResult.contains(".") ? biggerResult.substring(0, biggerResult.indexOf(".")).length() : biggerResult.length();

                        // digits counts the characters before the point, including the minus sign,
                        // so "-123.4" gives 4 and a guess of −100, while "-5.2" gives 2 and −1;
                        // case 3 negates the current 10, and counts above 10 keep 10.
                        switch (digits) {

                            case 1: guess = new BigDecimal("0.1");
                                guess = guess.negate();
                                break;
                            case 2: guess = BigDecimal.ONE.negate();
                                break;
                            case 3: guess = guess.negate();
                                break;
                            case 4: guess = new BigDecimal("100");
                                guess = guess.negate();
                                break;
                            case 5: guess = new BigDecimal("1000");
                                guess = guess.negate();
                                break;
                            case 6: guess = new BigDecimal("10000");
                                guess = guess.negate();
                                break;
                            case 7: guess = new BigDecimal("100000");
                                guess = guess.negate();
                                break;
                            case 8: guess = new BigDecimal("1000000");
                                guess = guess.negate();
                                break;
                            case 9: guess = new BigDecimal("10000000");
                                guess = guess.negate();
                                break;
                            case 10: guess = new BigDecimal("100000000");
                                guess = guess.negate();
                                break;
                            default:
                                break;

                        }

                        String checkResult = Standardcalc.doCalculations(expression.replaceAll("unknown", guess.toString()), scale, thousandsSep, false);

                        // If the value at the new guess is smaller than at 1, or method is set,
                        // the sign is flipped back to positive.
                        if (new BigDecimal(checkResult).compareTo(resultValue) < 0 || method) {

                            guess = guess.negate();

                        }

                    }

                    wasNegative = true;
                    checkedOne = true;

                } else {

                    // Multiplicative jump from below, mirroring the positive case with "shrank" in
                    // place of "grew". A probe that divides by zero is moved down by 1, and the
                    // final guess is then reduced by 1 as well.
                    BigDecimal letMeSeeGuess = guess.multiply(delta, mc);

                    String letMeSeeResult = Standardcalc.doCalculations(expression.replaceAll("unknown", letMeSeeGuess.toString()), scale, thousandsSep, false);

                    boolean wasZero = letMeSeeResult.equals("divide by zero");

                    if (wasZero) {

                        letMeSeeGuess = letMeSeeGuess.subtract(BigDecimal.ONE);

                        letMeSeeResult = Standardcalc.doCalculations(expression.replaceAll("unknown", letMeSeeGuess.toString()), scale, thousandsSep, false);

                    }

                    // A NaN probe on a $u expression is walked down one unit at a time until it is
                    // defined, with "no_compute" after 1000 steps.
                    if (currExpression.contains("$u") && letMeSeeResult.equals("NaN")) {

                        BigDecimal lowerGuess = letMeSeeGuess.subtract(BigDecimal.ONE);

                        letMeSeeResult = Standardcalc.doCalculations(expression.replaceAll("unknown", lowerGuess.toString()), scale, thousandsSep, false);
                        int dec = 0;

                        while (letMeSeeResult.equals("NaN")) {

                            lowerGuess = lowerGuess.subtract(BigDecimal.ONE);

                            letMeSeeResult = Standardcalc.doCalculations(expression.replaceAll("unknown", lowerGuess.toString()), scale, thousandsSep, false);

                            dec += 1;

                            if (dec == 1000) {

                                return "no_compute";
                            }
                        }
                    }

                    boolean shrank = new BigDecimal(letMeSeeResult).compareTo(resultValue) < 0;

                    // When the result matches the previous one to 11 places, the search treats the
                    // guess as if it had not started negative, which switches it to the other set
                    // of jump rules.
                    if (oldResult.length() > 0 && formatNumber(currResult, 11).equals(formatNumber(oldResult, 11))) {

                        startedNegative = false;

                    }

                    // Starting negative: a rise means multiply, and a drop means multiply and
                    // negate (divide with method). Otherwise a rise means divide and negate
                    // (multiply with method), and a drop means divide.
                    if (startedNegative) {

                        if (!shrank) {

                            guess = guess.multiply(delta, mc);

                        } else if (!method) {

                            guess = guess.multiply(delta, mc).negate();

                        } else {

                            guess = guess.divide(delta, mc);

                        }

                    } else if (!shrank) {

                        if (method) {

                            guess = guess.multiply(delta, mc);

                        } else {

                            guess = guess.divide(delta, mc).negate();

                        }

                    } else {

                        guess = guess.divide(delta, mc);

                    }

                    if (wasZero) {

                        guess = guess.subtract(BigDecimal.ONE);

                    }

                    wasNegative = true;

                }

            }

            // Jump away when two long results between 0 and 1 agree in their first 110 characters.
            if (oldResult.length() > 0 && Double.parseDouble(currResult) > 0 && Double.parseDouble(currResult) < 1
                    && Double.parseDouble(oldResult) > 0 && Double.parseDouble(oldResult) < 1
                    && currResult.substring(currResult.indexOf(".")).length() > 120 && oldResult.substring(oldResult.indexOf(".")).length() > 120
                    && currResult.substring(0, 110).equals(oldResult.substring(0, 110))) {

                // This jump replaces whatever guess the branches above chose for this pass.
                guess = new BigDecimal("100");

                guess = guess.negate();

            }

            // An identical result text to the previous pass means the search has stalled, so it
            // gives up with "no_compute".
            if (currResult.equals(oldResult)) {

                return "no_compute";

            }

            // count rises once per signed pass and during NaN stepping, and reaching exactly 1000
            // stops the search.
            if (count == 1000) {

                return "no_compute";

            }

            // A division-by-zero result is not stored, so the stall test compares against the last
            // numeric result.
            if (!currResult.equals("divide by zero")) {

                oldResult = currResult;

            }

        } while (!currResult.equals("0"));

        // The loop ends only on an exact "0" result, which changes no branch, so the guess
        // returned is the one that produced it.
        return guess.toPlainString();

    }

    /**
     * Works with the count n! / (n − r)!, like doCombinations. With combOutput empty the count is
     * computed from nVal and rVal; otherwise the r fitting a given nVal, or the n fitting a given
     * rVal, is searched for, and no match with one of them empty gives "not_valid".
     */
    public static String doPermutations(String nVal, String rVal, String combOutput, String separator) {

        String re;
        String oVal;

        if (combOutput.contains("E") || combOutput.contains("e")) {

            combOutput = getLongString(combOutput);

        }

        if (combOutput.equals("")) {

            // U+00F7 is the division sign.

            String combEquationP = nVal + "$u~\u00f7~#[" + nVal + "~minus~" + rVal + "]#$u";

            // Evaluated first with 0 as the second argument; a result of 308 or more characters is
            // recomputed, passing its length plus 5.
            re = PermCombCalc.doCalculations(combEquationP, 0);

            if (re.length() >= 308) {

                re = PermCombCalc.doCalculations(combEquationP, re.length() + 5);

            }

        } else {

            if (!nVal.equals("")) {

                oVal = new FactorialSwing().factorial(Integer.parseInt(nVal)).toString();
                BigInteger originalNVal = new BigInteger(nVal);
                BigInteger nValue = new BigInteger(nVal);

                re = "NaN";

                while (nValue.compareTo(BigInteger.ZERO) >= 0) {

                    // oVal holds n!, so each candidate r is checked as n! / (n − r)! against
                    // combOutput, counting r down from n.
                    String newCalc = PermCombCalc.doCalculations(oVal + "~\u00f7~#[" + nVal + "~minus~" + nValue + "]#$u", combOutput.length() + 5);

                    if (newCalc.equals(combOutput)) {

                        if (re.equals("NaN")) {

                            re = nValue.toString();

                        } else {

                            re += " " + separator + " " + nValue;

                        }

                        // Since n!/0! equals n!/1!, r = n and r = n − 1 give the same count, so
                        // the search continues after a match at those two. It stops at the first
                        // match below n − 1 or once a second value has been joined. For n = 3 and
                        // combOutput "6", r = 3 and r = 2 both match, giving "3 or 2" with
                        // separator "or".
                        if ((nValue.compareTo(originalNVal.subtract(BigInteger.ONE)) < 0) && !re.equals("NaN") || re.contains(separator)) {

                            break;

                        }

                    }

                    nValue = nValue.subtract(BigInteger.ONE);

                }

            } else {

                re = "NaN";

                BigInteger rValue = new BigInteger(rVal);
                BigInteger len = BigInteger.ZERO;
                BigInteger bigComb = new BigInteger(combOutput);

                // Solving for n: candidates rise from r, and the loop ends once n! / (n − r)!
                // passes the target. With r = 2 and target 12 it tries 2, 6, then 12 (a match,
                // "4"), and stops after 20.
                while (len.compareTo(bigComb) <= 0) {

                    String newCalc = rValue + "$u~\u00f7~#[" + rValue + "~minus~" + rVal + "]#$u";

                    len = new BigInteger(PermCombCalc.doCalculations(newCalc, combOutput.length() + 5));

                    if (len.compareTo(bigComb) == 0) {
                        if (re.equals("NaN")) {

                            re = rValue.toString();

                        } else {

                            re += " " + separator + " " + rValue;

                        }
                    }

                    rValue = rValue.add(BigInteger.ONE);

                }

            }

        }

        // As in doCombinations, an unsuccessful search with one side empty becomes "not_valid".
        if (nVal.equals("") || rVal.equals("")) {

            if (re.equals("NaN")) {

                return "not_valid";

            }

        }

        return re;

    }

    /**
     * Solves b = a × (c − d) / c in double for the first empty of b, c, d, with a = b × c / (c −
     * d) as the last case; each branch returns directly. For example a = 500, c = 340 and d = 34
     * give b = 450. Zero divisors give Infinity or NaN text, not exceptions.
     */
    static String doppler_effect_1(String a, String b, String c, String d) {

        double result;

        if (b.equals("")) {

            result = Double.parseDouble(a) * (Double.parseDouble(c) - Double.parseDouble(d)) / Double.parseDouble(c);

            return Double.toString(result);

        } else if (c.equals("")) {

            result = -Double.parseDouble(a) * Double.parseDouble(d) / (Double.parseDouble(b) - Double.parseDouble(a));

            return Double.toString(result);

        } else if (d.equals("")) {

            result = (Double.parseDouble(b) * Double.parseDouble(c) - Double.parseDouble(a) * Double.parseDouble(c)) / -Double.parseDouble(a);

            return Double.toString(result);

        } else {

            result = Double.parseDouble(b) * Double.parseDouble(c) / (Double.parseDouble(c) - Double.parseDouble(d));

            return Double.toString(result);

        }

    }

    /**
     * Same scheme with the sign of d reversed: b = a × (c + d) / c, and a = b × c / (c + d) as the
     * last case.
     */
    static String doppler_effect_2(String a, String b, String c, String d) {

        double result;

        if (b.equals("")) {

            result = Double.parseDouble(a) * (Double.parseDouble(c) + Double.parseDouble(d)) / Double.parseDouble(c);

            return Double.toString(result);

        } else if (c.equals("")) {

            result = Double.parseDouble(a) * Double.parseDouble(d) / (Double.parseDouble(b) - Double.parseDouble(a));

            return Double.toString(result);

        } else if (d.equals("")) {

            result = (Double.parseDouble(b) * Double.parseDouble(c) - Double.parseDouble(a) * Double.parseDouble(c)) / Double.parseDouble(a);

            return Double.toString(result);

        } else {

            result = Double.parseDouble(b) * Double.parseDouble(c) / (Double.parseDouble(c) + Double.parseDouble(d));

            return Double.toString(result);

        }

    }

    /**
     * b = a × c / (c + d), solved for b, c and d in that order, with a = b × (c + d) / c as the
     * last case.
     */
    static String doppler_effect_3(String a, String b, String c, String d) {

        double result;

        if (b.equals("")) {

            result = Double.parseDouble(a) * Double.parseDouble(c) / (Double.parseDouble(c) + Double.parseDouble(d));

            return Double.toString(result);

        } else if (c.equals("")) {

            result = Double.parseDouble(b) * Double.parseDouble(d) / (Double.parseDouble(a) - Double.parseDouble(b));

            return Double.toString(result);

        } else if (d.equals("")) {

            result = Double.parseDouble(c) * (Double.parseDouble(a) - Double.parseDouble(b)) / Double.parseDouble(b);

            return Double.toString(result);

        } else {

            result = Double.parseDouble(b) * (Double.parseDouble(c) + Double.parseDouble(d)) / Double.parseDouble(c);

            return Double.toString(result);

        }

    }

    /**
     * b = a × c / (c − d), solved for b, c and d in that order, with a = b × (c − d) / c as the
     * last case.
     */
    static String doppler_effect_4(String a, String b, String c, String d) {

        double result;

        if (b.equals("")) {

            result = Double.parseDouble(a) * Double.parseDouble(c) / (Double.parseDouble(c) - Double.parseDouble(d));

            return Double.toString(result);

        } else if (c.equals("")) {

            result = -(Double.parseDouble(b) * Double.parseDouble(d)) / (Double.parseDouble(a) - Double.parseDouble(b));

            return Double.toString(result);

        } else if (d.equals("")) {

            result = -(Double.parseDouble(c) * (Double.parseDouble(a) - Double.parseDouble(b)) / Double.parseDouble(b));

            return Double.toString(result);

        } else {

            result = Double.parseDouble(b) * (Double.parseDouble(c) - Double.parseDouble(d)) / Double.parseDouble(c);

            return Double.toString(result);

        }

    }

    /**
     * Five-quantity form b = a × (c − e) / (c + d), solved for b, c, d and e in that order, with a
     * = b × (c + d) / (c − e) as the last case.
     */
    static String doppler_effect_5(String a, String b, String c, String d, String e) {

        double result;

        if (b.equals("")) {

            result = Double.parseDouble(a) / ((Double.parseDouble(c) + Double.parseDouble(d)) / (Double.parseDouble(c) - Double.parseDouble(e)));

            return Double.toString(result);

        } else if (c.equals("")) {

            result = (Double.parseDouble(b) * Double.parseDouble(d) + Double.parseDouble(a) * Double.parseDouble(e))
                    / (Double.parseDouble(a) - Double.parseDouble(b));

            return Double.toString(result);

        } else if (d.equals("")) {

            result = (Double.parseDouble(a) * Double.parseDouble(c) - Double.parseDouble(b) * Double.parseDouble(c) - Double.parseDouble(a) * Double.parseDouble(e))
                    / Double.parseDouble(b);

            return Double.toString(result);

        } else if (e.equals("")) {

            result = (Double.parseDouble(a) * Double.parseDouble(c) - Double.parseDouble(b) * Double.parseDouble(c) - Double.parseDouble(b) * Double.parseDouble(d))
                    / Double.parseDouble(a);

            return Double.toString(result);

        } else {

            result = Double.parseDouble(b) * (Double.parseDouble(c) + Double.parseDouble(d)) / (Double.parseDouble(c) - Double.parseDouble(e));

            return Double.toString(result);

        }

    }

    /**
     * b = a × (c + e) / (c − d), solved for b, c, d and e in that order, with a = b × (c − d) / (c
     * + e) as the last case.
     */
    static String doppler_effect_6(String a, String b, String c, String d, String e) {

        double result;

        if (b.equals("")) {

            result = Double.parseDouble(a) / ((Double.parseDouble(c) - Double.parseDouble(d)) / (Double.parseDouble(c) + Double.parseDouble(e)));

            return Double.toString(result);

        } else if (c.equals("")) {

            result = (-Double.parseDouble(b) * Double.parseDouble(d) - Double.parseDouble(a) * Double.parseDouble(e))
                    / (Double.parseDouble(a) - Double.parseDouble(b));

            return Double.toString(result);

        } else if (d.equals("")) {

            result = (Double.parseDouble(a) * Double.parseDouble(c) - Double.parseDouble(b) * Double.parseDouble(c) + Double.parseDouble(a) * Double.parseDouble(e))
                    / -Double.parseDouble(b);

            return Double.toString(result);

        } else if (e.equals("")) {

            result = (Double.parseDouble(a) * Double.parseDouble(c) - Double.parseDouble(b) * Double.parseDouble(c) + Double.parseDouble(b) * Double.parseDouble(d))
                    / -Double.parseDouble(a);
            return Double.toString(result);

        } else {

            result = Double.parseDouble(b) * (Double.parseDouble(c) - Double.parseDouble(d)) / (Double.parseDouble(c) + Double.parseDouble(e));

            return Double.toString(result);

        }

    }

    /**
     * b = a × (c − e) / (c − d), solved for b, c, d and e in that order, with a = b × (c − d) / (c
     * − e) as the last case.
     */
    static String doppler_effect_7(String a, String b, String c, String d, String e) {

        double result;

        if (b.equals("")) {

            result = Double.parseDouble(a) / ((Double.parseDouble(c) - Double.parseDouble(d)) / (Double.parseDouble(c) - Double.parseDouble(e)));

            return Double.toString(result);

        } else if (c.equals("")) {

            result = (-Double.parseDouble(b) * Double.parseDouble(d) + Double.parseDouble(a) * Double.parseDouble(e))
                    / (Double.parseDouble(a) - Double.parseDouble(b));

            return Double.toString(result);

        } else if (d.equals("")) {

            result = (Double.parseDouble(a) * Double.parseDouble(c) - Double.parseDouble(b) * Double.parseDouble(c) - Double.parseDouble(a) * Double.parseDouble(e))
                    / -Double.parseDouble(b);

            return Double.toString(result);

        } else if (e.equals("")) {

            result = (Double.parseDouble(a) * Double.parseDouble(c) - Double.parseDouble(b) * Double.parseDouble(c) + Double.parseDouble(b) * Double.parseDouble(d))
                    / Double.parseDouble(a);

            return Double.toString(result);

        } else {

            result = Double.parseDouble(b) * (Double.parseDouble(c) - Double.parseDouble(d)) / (Double.parseDouble(c) - Double.parseDouble(e));

            return Double.toString(result);

        }

    }

    /**
     * b = a × (c + e) / (c + d), solved for b, c, d and e in that order, with a = b × (c + d) / (c
     * + e) as the last case.
     */
    static String doppler_effect_8(String a, String b, String c, String d, String e) {

        double result;

        if (b.equals("")) {

            result = Double.parseDouble(a) / ((Double.parseDouble(c) + Double.parseDouble(d)) / (Double.parseDouble(c) + Double.parseDouble(e)));

            return Double.toString(result);

        } else if (c.equals("")) {

            result = (Double.parseDouble(b) * Double.parseDouble(d) - Double.parseDouble(a) * Double.parseDouble(e))
                    / (Double.parseDouble(a) - Double.parseDouble(b));

            return Double.toString(result);

        } else if (d.equals("")) {

            result = (Double.parseDouble(a) * Double.parseDouble(c) - Double.parseDouble(b) * Double.parseDouble(c) + Double.parseDouble(a) * Double.parseDouble(e))
                    / Double.parseDouble(b);

            return Double.toString(result);

        } else if (e.equals("")) {

            result = (Double.parseDouble(a) * Double.parseDouble(c) - Double.parseDouble(b) * Double.parseDouble(c) - Double.parseDouble(b) * Double.parseDouble(d))
                    / -Double.parseDouble(a);

            return Double.toString(result);

        } else {

            result = Double.parseDouble(b) * (Double.parseDouble(c) + Double.parseDouble(d)) / (Double.parseDouble(c) + Double.parseDouble(e));

            return Double.toString(result);

        }

    }

    /**
     * Solves c = a × b × π for a or b, otherwise computes c, using the pi constant in both
     * directions.
     */
    static String ellipse_area(String a, String b, String c) {

        BigDecimal result;

        if (a.equals("")) {

            result = (new BigDecimal(c)).divide((new BigDecimal(b).multiply(pi)), 308, RoundingMode.HALF_UP);

        } else if (b.equals("")) {

            result = (new BigDecimal(c)).divide((new BigDecimal(a).multiply(pi)), 308, RoundingMode.HALF_UP);

        } else {

            result = (new BigDecimal(a).multiply(new BigDecimal(b))).multiply(pi);

        }

        return Double.toString(result.doubleValue());

    }

    /**
     * Keeps e × 96485 × a = c × d × b and solves for the first empty of e, a, b, d, with c as the
     * last case, each as one 308-place BigDecimal quotient.
     */
    static String faradayselectro_law(String a, String b, String c, String d, String e) {

        BigDecimal result;

        BigDecimal faraday = new BigDecimal("96485");

        if (e.equals("")) {

            result = ((new BigDecimal(c).multiply(new BigDecimal(d))).multiply(new BigDecimal(b))).divide(faraday.multiply(new BigDecimal(a)), 308, RoundingMode.HALF_UP);

        } else if (a.equals("")) {
            result = (new BigDecimal(c).multiply(new BigDecimal(d)).multiply(new BigDecimal(b))).divide(faraday.multiply(new BigDecimal(e)), 308, RoundingMode.HALF_UP);

        } else if (b.equals("")) {
            result = (new BigDecimal(e).multiply(faraday).multiply(new BigDecimal(a))).divide(new BigDecimal(c).multiply(new BigDecimal(d)), 308, RoundingMode.HALF_UP);

        } else if (d.equals("")) {
            result = (new BigDecimal(e).multiply(faraday).multiply(new BigDecimal(a))).divide(new BigDecimal(c).multiply(new BigDecimal(b)), 308, RoundingMode.HALF_UP);

        } else {

            result = (new BigDecimal(e).multiply(faraday).multiply(new BigDecimal(a))).divide(new BigDecimal(d).multiply(new BigDecimal(b)), 308, RoundingMode.HALF_UP);

        }

        return Double.toString(result.doubleValue());
    }

    /**
     * Keeps magneticFlux = −(z × a × b × c) and solves for the first empty of z, a, b, c by
     * dividing by the negated product of the other three; otherwise the negated product itself is
     * returned.
     */
    static String faradaysind_law(String z, String a, String b, String c, String magneticFlux) {

        BigDecimal result;

        if (z.equals("")) {

            result = new BigDecimal(magneticFlux).divide((new BigDecimal(a).multiply(new BigDecimal(b)).multiply(new BigDecimal(c))).negate(), 308, RoundingMode.HALF_UP);

        } else if (a.equals("")) {

            result = new BigDecimal(magneticFlux).divide((new BigDecimal(z).multiply(new BigDecimal(b)).multiply(new BigDecimal(c))).negate(), 308, RoundingMode.HALF_UP);

        } else if (b.equals("")) {

            result = new BigDecimal(magneticFlux).divide((new BigDecimal(z).multiply(new BigDecimal(a)).multiply(new BigDecimal(c))).negate(), 308, RoundingMode.HALF_UP);

        } else if (c.equals("")) {

            result = new BigDecimal(magneticFlux).divide((new BigDecimal(z).multiply(new BigDecimal(a)).multiply(new BigDecimal(b))).negate(), 308, RoundingMode.HALF_UP);

        } else {

            result = ((new BigDecimal(z).multiply(new BigDecimal(a))).multiply(new BigDecimal(b))).multiply(new BigDecimal(c)).negate();

        }

        return Double.toString(result.doubleValue());
    }


    /**
     * Rounds a numeric string to scale decimal places (HALF_UP), strips trailing zeros and writes
     * it without exponent, returning "0" for any value that rounds to zero. For example
     * "2.0000000000004" at scale 12 gives "2", and "-0.0000000000001" gives "0".
     */
    public static String formatNumber(String number, int scale) {

        BigDecimal currNum;
        String zerosHelper;

        // zerosHelper is the zero pattern with scale places for scales 1 to 15; other scales get
        // "", which no number text equals.
        switch(scale) {

            case 1:
                zerosHelper = "0.0";
                break;
            case 2:
                zerosHelper = "0.00";
                break;
            case 3:
                zerosHelper = "0.000";
                break;
            case 4:
                zerosHelper = "0.0000";
                break;
            case 5:
                zerosHelper = "0.00000";
                break;
            case 6:
                zerosHelper = "0.000000";
                break;
            case 7:
                zerosHelper = "0.0000000";
                break;
            case 8:
                zerosHelper = "0.00000000";
                break;
            case 9:
                zerosHelper = "0.000000000";
                break;
            case 10:
                zerosHelper = "0.0000000000";
                break;
            case 11:
                zerosHelper = "0.00000000000";
                break;
            case 12:
                zerosHelper = "0.000000000000";
                break;
            case 13:
                zerosHelper = "0.0000000000000";
                break;
            case 14:
                zerosHelper = "0.00000000000000";
                break;
            case 15:
                zerosHelper = "0.000000000000000";
                break;
            default:
                zerosHelper = "";
                break;

        }

        currNum = new BigDecimal(number);

        // Dividing by one with an explicit scale is how the rounding to scale places is done; a
        // non-numeric string has already thrown NumberFormatException on the line before.
        number = currNum.divide(BigDecimal.ONE, scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();

        // Any zero, signed or still carrying trailing zeros in its text, is reported as plain "0"
        // so callers can compare with that string.
        if (number.equals(zerosHelper) || number.equals("-" + zerosHelper) || number.equals("0.0000000000000000") || number.equals("-0.0000000000000000")) {

            return "0";

        }

        return number;

    }

    /**
     * Keeps d × heatFlow = −(a × b × c) and solves for the first empty of d, a, b, heatFlow, with
     * c as the last case; each branch computes the positive quotient and the final line supplies
     * the minus sign.
     */
    static String fourier_law(String a, String b, String c, String heatFlow, String d) {

        BigDecimal result;

        if (d.equals("")) {

            result = ((new BigDecimal(a).multiply(new BigDecimal(b))).multiply(new BigDecimal(c))).divide(new BigDecimal(heatFlow), 308, RoundingMode.HALF_UP);

        } else if (a.equals("")) {

            result = (new BigDecimal(d).multiply(new BigDecimal(heatFlow))).divide(new BigDecimal(b).multiply(new BigDecimal(c)), 308, RoundingMode.HALF_UP);

        } else if (b.equals("")) {

            result = (new BigDecimal(d).multiply(new BigDecimal(heatFlow))).divide(new BigDecimal(a).multiply(new BigDecimal(c)), 308, RoundingMode.HALF_UP);

        } else if (heatFlow.equals("")) {

            result = ((new BigDecimal(a).multiply(new BigDecimal(b))).multiply(new BigDecimal(c))).divide(new BigDecimal(d), 308, RoundingMode.HALF_UP);

        } else {

            result = (new BigDecimal(d).multiply(new BigDecimal(heatFlow))).divide(new BigDecimal(a).multiply(new BigDecimal(b)), 308, RoundingMode.HALF_UP);

        }

        return Double.toString(result.negate().doubleValue());
    }


    /**
     * Keeps c = b × d^(a − 1), with a as a term number, and solves for c, b, a or d in that order.
     * Double is tried first; when it overflows to Infinity, c or b is rebuilt by repeated
     * BigDecimal multiplication or division, up to a term number of 1000.
     */
    static String geo_progression(String a, String b, String c, String d) {

        String result;

        BigDecimal compute;

        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);

        if (c.equals("")) {

            // For example b = 2, d = 3 and a = 4 give 2 × 3³ = 54.
            result = Double.toString(Double.parseDouble(b) * Math.pow(Double.parseDouble(d), (Double.parseDouble(a) - 1)));

            if (result.contains("Infinity")) {

                compute = new BigDecimal(b);
                BigDecimal r = new BigDecimal(d);

                // The term number is cut to its integer part, and above 1000 the loop is refused
                // with "too big".
                if (a.contains(".")) {
                    a = a.substring(0, a.indexOf("."));
                }

                if (Integer.parseInt(a) > 1000) {

                    return "too big";

                }

                // Multiplies by d a − 1 times, starting from b.
                for (int i = 1; i < Integer.parseInt(a); i++) {

                    compute = compute.multiply(r);

                }

                compute = compute.stripTrailingZeros();

                result = compute.toPlainString();

            }

        } else if (b.equals("")) {

            result = Double.toString(Double.parseDouble(c) / Math.pow(Double.parseDouble(d), (Double.parseDouble(a) - 1)));

            if (result.contains("Infinity")) {

                compute = new BigDecimal(c);
                BigDecimal r = new BigDecimal(d);

                if (a.contains(".")) {
                    a = a.substring(0, a.indexOf("."));
                }

                if (Integer.parseInt(a) > 1000) {

                    return "too big";

                }

                // Divides c by d a − 1 times, at 308 significant digits each time.
                for (int i = 1; i < Integer.parseInt(a); i++) {

                    compute = compute.divide(r, mc);

                }

                compute = compute.stripTrailingZeros();

                result = compute.toPlainString();

            }

        } else if (a.equals("")) {

            // Solving for a: ln|c/b| / ln|d| + 1, using magnitudes so that negative terms or
            // ratios still have logarithms; c = 54, b = 2 and d = 3 give about 4.
            BigDecimal abValue = new BigDecimal(c).divide(new BigDecimal(b), mc);

            BigDecimal ratio = new BigDecimal(d);

            if (abValue.compareTo(BigDecimal.ZERO) < 1) {

                abValue = abValue.negate();

            }

            if (ratio.compareTo(BigDecimal.ZERO) < 1) {

                ratio = ratio.negate();

            }

            result = Double.toString(Math.log(abValue.doubleValue()) / Math.log(ratio.doubleValue()) + 1);

            // As in arith_progression, a term number whose formatted fraction is not just "0"
            // yields "no_compute".
            String formatted = FormatNumber.doFormatNumber(result, ".", 1, 10, false, 10);

            if (formatted.contains(".")) {

                if (!formatted.substring(formatted.indexOf(".") + 1).equals("0")) {

                    return "no_compute";

                }

            }

        } else {

            // Solving for d: (c/b)^(1/(a − 1)) in double, so c = 54, b = 2 and a = 4 give about 3.
            BigDecimal compute2 = new BigDecimal(c).divide(new BigDecimal(b), mc);

            result = Double.toString(Math.pow(compute2.doubleValue(), 1 / (Double.parseDouble(a) - 1)));

        }

        return result;
    }

    /**
     * Expands a number in exponent form into plain digits by folding the decimal digits into the
     * mantissa and appending zeros: "1.5E3" becomes "15" with exponent 2, then "1500". Input
     * without "E" or "e" is returned unchanged.
     */
    private static String getLongString(String value) {
        if (value.contains("E") || value.contains("e")) {

            value = value.toLowerCase();

            String val = value.substring(0, value.indexOf("e"));

            // The exponent text after "e" is parsed with Integer.parseInt, so it must be an
            // int-sized integer.
            int eVal = Integer.parseInt(value.substring(value.indexOf("e") + 1));

            int decimalPlaces;

            if (val.contains(".")) {

                decimalPlaces = val.substring(val.indexOf(".") + 1).length();
                val = val.replace(".", "");

                eVal = eVal - decimalPlaces;

            }

            // A comma used as the decimal mark is handled the same way as a point.
            if (val.contains(",")) {

                decimalPlaces = val.substring(val.indexOf(",") + 1).length();
                val = val.replace(",", "");

                eVal = eVal - decimalPlaces;

            }

            // Each remaining exponent step appends one zero; a remainder of zero or less appends
            // nothing.
            for (int i = 0; i < eVal; i++) {

                val += "0";

            }

            return val;

        }

        return value;

    }

    /**
     * Lists the first a terms of a series that starts at d, adding q each time when variable is 1
     * or multiplying by q when it is 2, joined with ", ". For example a = 4, d = 2 and q = 3 give
     * "2, 5, 8, 11" or "2, 6, 18, 54". Any other variable value repeats d.
     */
    static String get_series_entry(String a, String d, String q, int variable) {

        StringBuilder re = new StringBuilder();

        BigDecimal compute1;
        BigDecimal compute2;

        compute1 = new BigDecimal(d);
        compute2 = new BigDecimal(q);

        // The first term is appended as given, while later terms are normalised with
        // stripTrailingZeros and toPlainString.
        re.append(d);

        // a is cut to its integer part so a value such as "4.0" still parses as an int count.
        if (a.contains(".")) {
            a = a.substring(0, a.indexOf("."));
        }

        try {

            for (int i = 1; i < Integer.parseInt(a); i++) {

                switch (variable) {

                    case 1:
                        compute1 = compute1.add(compute2);
                        break;
                    case 2:
                        compute1 = compute1.multiply(compute2);
                        break;

                }

                re.append(", ").append(compute1.stripTrailingZeros().toPlainString());

            }

        } catch (OutOfMemoryError e) {

            // Running out of memory while building a very long list yields "" instead of letting
            // the error propagate.
            return "";

        }

        return re.toString();

    }

    /**
     * Keeps rateA² × molarMassEntryA = rateB² × molarMassEntryB and solves for the first empty of
     * rateA, rateB, molarMassEntryA, with molarMassEntryB as the last case; rates are square roots
     * of 308-place quotients.
     */
    static String grahams_law(String rateA, String rateB, String molarMassEntryA, String molarMassEntryB) {

        double re;

        if (rateA.equals("")) {

            BigDecimal DecimalA = BigDecimal.valueOf(Math.pow(Double.parseDouble(rateB), 2.0));

            DecimalA = DecimalA.multiply(new BigDecimal(molarMassEntryB));

            DecimalA = DecimalA.divide(new BigDecimal(molarMassEntryA), 308, RoundingMode.HALF_UP);

            re = Math.sqrt(DecimalA.doubleValue());

        } else if (rateB.equals("")) {

            BigDecimal DecimalA = BigDecimal.valueOf(Math.pow(Double.parseDouble(rateA), 2.0));

            DecimalA = DecimalA.multiply(new BigDecimal(molarMassEntryA));

            DecimalA = DecimalA.divide(new BigDecimal(molarMassEntryB), 308, RoundingMode.HALF_UP);

            re = Math.sqrt(DecimalA.doubleValue());

        } else if (molarMassEntryA.equals("")) {

            BigDecimal DecimalA = BigDecimal.valueOf(Math.pow(Double.parseDouble(rateB), 2.0));

            DecimalA = DecimalA.multiply(new BigDecimal(molarMassEntryB));

            DecimalA = DecimalA.divide(BigDecimal.valueOf(Math.pow(Double.parseDouble(rateA), 2.0)), 308, RoundingMode.HALF_UP);

            re = DecimalA.doubleValue();

        } else {

            BigDecimal DecimalA = BigDecimal.valueOf(Math.pow(Double.parseDouble(rateA), 2.0));

            DecimalA = DecimalA.multiply(new BigDecimal(molarMassEntryA));

            DecimalA = DecimalA.divide(BigDecimal.valueOf(Math.pow(Double.parseDouble(rateB), 2.0)), 308, RoundingMode.HALF_UP);

            re = DecimalA.doubleValue();

        }

        return Double.toString(re);

    }

    /**
     * Solves b = a × c for a or b, with c = b / a as the last case.
     */
    static String heat_capacity(String a, String b, String c) {

        double result;

        if (a.equals("")) {

            result = Double.parseDouble(b) / Double.parseDouble(c);

        } else if (b.equals("")) {

            result = Double.parseDouble(a) * Double.parseDouble(c);
        } else {

            result = Double.parseDouble(b) / Double.parseDouble(a);

        }

        return Double.toString(result);

    }

    /**
     * Keeps a = one + log10(two / three) and solves for the first empty of a, one, two, with three
     * as the last case. For example one = 4.76 with two equal to three gives a = 4.76.
     */
    static String henderson_hasselbalch(String a, String one, String two, String three) {

        double result;

        if (a.equals("")) {

            result = Double.parseDouble(one) + (Math.log10(Double.parseDouble(two)) - Math.log10(Double.parseDouble(three)));

        } else if (one.equals("")) {

            result = Double.parseDouble(a) - (Math.log10(Double.parseDouble(two)) - Math.log10(Double.parseDouble(three)));

        } else if (two.equals("")) {

            result = Double.parseDouble(a) - Double.parseDouble(one);
            // two = 10^(a − one + log10 three), that is three × 10^(a − one).
            result = Math.pow(10, result + Math.log10(Double.parseDouble(three)));

        } else {

            result = Double.parseDouble(a) - Double.parseDouble(one);
            // three = 10^(−(a − one − log10 two)), that is two × 10^(one − a).
            result = Math.pow(10, -(result - Math.log10(Double.parseDouble(two))));

        }

        return Double.toString(result);

    }

    /**
     * With all three sides given, the area comes from Heron's formula and area is not read. With
     * one side empty, the angle between the two known sides comes from area = ½ × x × y ×
     * sin(angle), and the missing side follows from the law of cosines. asin returns an angle of
     * at most 90°, so the side found is the one opposite that angle.
     */
    public static String heron_formula(String a_val, String b_val, String c_val, String area) {
        double angulo;

        if (a_val.equals("")) {

            // For example b = 3, c = 4 and area = 6 give sin = 1, an angle of 90° and a = 5.
            angulo = Math.asin((2 * Double.parseDouble(area)) / (Double.parseDouble(b_val) * Double.parseDouble(c_val)));
            return Double.toString(Math.pow((Math.pow(Double.parseDouble(b_val), 2) + Math.pow(Double.parseDouble(c_val), 2)) - (2 * Double.parseDouble(b_val) * Double.parseDouble(c_val)
                    * Math.cos(angulo)), 0.5));

        } else if (!b_val.equals("")) {

            if (c_val.equals("")) {

                angulo = Math.asin((2 * Double.parseDouble(area)) / (Double.parseDouble(a_val) * Double.parseDouble(b_val)));
                return Double.toString(Math.pow((Math.pow(Double.parseDouble(a_val), 2) + Math.pow(Double.parseDouble(b_val), 2)) -
                        (2 * Double.parseDouble(a_val) * Double.parseDouble(b_val) * Math.cos(angulo)), 0.5));

            } else {

                // s is half the perimeter and the area is sqrt(s(s − a)(s − b)(s − c)), so sides
                // 3, 4, 5 give s = 6 and an area of 6.
                double semiPerimeter = (Double.parseDouble(a_val) + Double.parseDouble(b_val) + Double.parseDouble(c_val)) / 2;
                return Double.toString(Math.pow((semiPerimeter - Double.parseDouble(a_val)) * (semiPerimeter) * (semiPerimeter - Double.parseDouble(b_val)) *
                        (semiPerimeter - Double.parseDouble(c_val)), 0.5));

            }

        } else {

            angulo = Math.asin((2 * Double.parseDouble(area)) / (Double.parseDouble(a_val) * Double.parseDouble(c_val)));
            return Double.toString(Math.pow((Math.pow(Double.parseDouble(a_val), 2) + Math.pow(Double.parseDouble(c_val), 2)) - (2 * Double.parseDouble(a_val) * Double.parseDouble(c_val)
                    * Math.cos(angulo)), 0.5));

        }

    }

    /**
     * Keeps c = −(a × b) and solves for a or b, otherwise computes c.
     */
    static String hookes_law(String a, String b, String c) {

        double result;
        BigDecimal quotient;
        if (a.equals("")) {
            quotient = new BigDecimal(c).divide(BigDecimal.valueOf(Double.parseDouble(b)), 308, RoundingMode.HALF_UP);
            result = quotient.negate().doubleValue();
        } else if (b.equals("")) {
            quotient = new BigDecimal(c).divide(new BigDecimal(a).negate(), 308, RoundingMode.HALF_UP);
            result = quotient.doubleValue();
        } else {

            result = -(Double.parseDouble(a) * Double.parseDouble(b));

        }

        return Double.toString(result);

    }

    /**
     * Keeps rVal × vVal = nVal × 8.314 × tempVal and solves for the first empty of rVal, vVal,
     * nVal, with tempVal as the last case.
     */
    static String idealgas_law(String rVal, String vVal, String nVal, String tempVal) {

        BigDecimal result;
        BigDecimal r = new BigDecimal("8.314");

        if (rVal.equals("")) {
            result = new BigDecimal(nVal).multiply(r).multiply(new BigDecimal(tempVal)).divide(new BigDecimal(vVal), 308, RoundingMode.HALF_UP);
        } else if (vVal.equals("")) {
            result = new BigDecimal(nVal).multiply(r).multiply(new BigDecimal(tempVal)).divide(new BigDecimal(rVal), 308, RoundingMode.HALF_UP);
        } else if (nVal.equals("")) {
            result = (new BigDecimal(rVal).multiply(new BigDecimal(vVal))).divide((r.multiply(new BigDecimal(tempVal))), 308, RoundingMode.HALF_UP);
        } else {
            result = (new BigDecimal(rVal).multiply(new BigDecimal(vVal))).divide((new BigDecimal(nVal).multiply(r)), 308, RoundingMode.HALF_UP);
        }
        return Double.toString(result.doubleValue());
    }

    /**
     * Keeps energy = mass × latent_heat and solves for whichever is empty, with latent_heat as the
     * last case.
     */
    static String latent_heat(String energy, String mass, String latent_heat) {

        double re;

        if (energy.equals("")) {

            re = Double.parseDouble(mass) * Double.parseDouble(latent_heat);

        } else if (mass.equals("")) {

            re = Double.parseDouble(energy) / Double.parseDouble(latent_heat);

        } else {

            re = Double.parseDouble(energy) / Double.parseDouble(mass);

        }

        return Double.toString(re);

    }

    /**
     * Keeps d = a + t2 × t1 and solves for the first empty of d, a, t2, with t1 as the last case,
     * in BigDecimal.
     */
    static String mechanics_1(String d, String a, String t2, String t1) {

        BigDecimal result;

        if (d.equals("")) {

            result = new BigDecimal(a).add(new BigDecimal(t2).multiply(new BigDecimal(t1)));

        } else if (a.equals("")) {

            result = new BigDecimal(d).subtract(new BigDecimal(t2).multiply(new BigDecimal(t1)));

        } else if (t2.equals("")) {

            result = new BigDecimal(d).subtract(new BigDecimal(a));
            result = result.divide(new BigDecimal(t1), 308, RoundingMode.HALF_UP);

        } else {

            result = new BigDecimal(d).subtract(new BigDecimal(a));
            result = result.divide(new BigDecimal(t2), 308, RoundingMode.HALF_UP);

        }

        // stripTrailingZeros followed by toString can switch to exponent form, so a result of 10
        // comes back as "1E+1".
        return result.stripTrailingZeros().toString();

    }

    /**
     * Keeps distance = start + velocity × t + a × t² / 2 in double and solves for the first empty
     * of distance, start, velocity; then t when a is filled, otherwise a.
     */
    static String mechanics_2(String distance, String start, String velocity, String a, String t) {

        double result;

        if (distance.equals("")) {

            result = Double.parseDouble(start) + Double.parseDouble(velocity) * Double.parseDouble(t) + Double.parseDouble(a) * Math.pow(Double.parseDouble(t), 2) / 2.0;

        } else if (start.equals("")) {

            result = Double.parseDouble(distance) - Double.parseDouble(velocity) * Double.parseDouble(t) - Double.parseDouble(a) * Math.pow(Double.parseDouble(t), 2) / 2.0;

        } else if (velocity.equals("")) {

            result = Double.parseDouble(distance) - Double.parseDouble(start) - Double.parseDouble(a) * Math.pow(Double.parseDouble(t), 2) / 2.0;
            result = result / Double.parseDouble(t);

        } else if (!a.equals("")) {

            // Solve the quadratic for the time and keep the larger root.
            double difference = Double.parseDouble(start) - Double.parseDouble(distance);

            // The time is a root of (a/2)t² + velocity × t + (start − distance) = 0, written as
            // (−velocity ± sqrt(velocity² − 2a × difference)) / a. With start 0, distance 10,
            // velocity 0 and a = 5 the roots are 2 and −2.
            result = (-Double.parseDouble(velocity) + Math.pow(Math.pow(Double.parseDouble(velocity), 2) - Double.parseDouble(a) * 4.0 / 2.0 * difference, 0.5))
                    / (Double.parseDouble(a) * 2.0 / 2.0);

            double other = (-Double.parseDouble(velocity) - Math.pow(Math.pow(Double.parseDouble(velocity), 2) - Double.parseDouble(a) * 4.0 / 2.0 * difference, 0.5))
                    / (Double.parseDouble(a) * 2.0 / 2.0);

            // Returns the larger root; if either is NaN the comparison fails and the other root is
            // returned.
            if (!(result > other)) {

                return Double.toString(other);

            }

        } else {

            // a = 2 × (distance − start − velocity × t) / t².
            result = ((Double.parseDouble(distance) - Double.parseDouble(start) - (Double.parseDouble(velocity) * Double.parseDouble(t))) * 2.0);
            result = result / Math.pow(Double.parseDouble(t), 2);

        }

        return Double.toString(result);

    }

    /**
     * Keeps a = vi + t × vf and solves for the first empty of a, vi, t, with vf as the last case;
     * as in mechanics_1, the text may use exponent form.
     */
    static String mechanics_3(String a, String vi, String t, String vf) {

        BigDecimal result;

        if (a.equals("")) {

            result = new BigDecimal(vi).add(new BigDecimal(t).multiply(new BigDecimal(vf)));

        } else if (vi.equals("")) {

            result = new BigDecimal(a).subtract(new BigDecimal(t).multiply(new BigDecimal(vf)));

        } else if (t.equals("")) {

            result = new BigDecimal(a).subtract(new BigDecimal(vi));
            result = result.divide(new BigDecimal(vf), 308, RoundingMode.HALF_UP);

        } else {

            result = new BigDecimal(a).subtract(new BigDecimal(vi));
            result = result.divide(new BigDecimal(t), 308, RoundingMode.HALF_UP);

        }

        return result.stripTrailingZeros().toString();

    }

    /**
     * Keeps f² = a² + 2 × t × d in double and solves for the first empty of f, a, t, with d as the
     * last case; negative radicands give "NaN".
     */
    static String mechanics_4(String f, String a, String t, String d) {

        double result;

        if (f.equals("")) {

            result = Math.pow(Double.parseDouble(a), 2) + Double.parseDouble(t) * 2.0 * Double.parseDouble(d);
            result = Math.pow(result, 0.5);

        } else if (a.equals("")) {

            result = Math.pow(Double.parseDouble(f), 2) - Double.parseDouble(t) * 2.0 * Double.parseDouble(d);
            result = Math.pow(result, 0.5);

        } else if (t.equals("")) {

            result = Math.pow(Double.parseDouble(f), 2) - Math.pow(Double.parseDouble(a), 2);
            result = result / (Double.parseDouble(d) * 2.0);

        } else {

            result = Math.pow(Double.parseDouble(f), 2) - Math.pow(Double.parseDouble(a), 2);
            result = result / (Double.parseDouble(t) * 2.0);

        }
        return Double.toString(result);

    }

    /**
     * Keeps wattsEntry = v × i × cos(angle) and solves for the first empty of wattsEntry, v, i,
     * with the angle as the last case. variable 0 means the angle is in degrees on both input and
     * output; any other value means radians. For example v = 230, i = 10 and 60 degrees give about
     * 1150.
     */
    static String mechanics_5(String wattsEntry, String v, String i, String rad, int variable) {

        double degrees = 0;
        double a;

        // Without an angle the cosine factor stays 0; the angle branch is the one that does not
        // use it.
        if (rad.length() > 0) {

            a = Double.parseDouble(rad);

            if (variable == 0) {
                a = (a * Math.PI) / 180;
            }

            degrees = Math.cos(a);

        }

        double re;

        if (wattsEntry.equals("")) {

            re = Double.parseDouble(v) * Double.parseDouble(i);
            re *= degrees;

        } else if (v.equals("")) {

            re = Double.parseDouble(wattsEntry) / (Double.parseDouble(i) * degrees);

        } else if (i.equals("")) {

            re = Double.parseDouble(wattsEntry) / (Double.parseDouble(v) * degrees);

        } else {

            // The angle is acos(watts / (v × i)), converted to degrees when variable is 0; a ratio
            // outside [−1, 1] gives "NaN".
            if (variable == 0) {

                re = (Double.parseDouble(wattsEntry) / (Double.parseDouble(v) * Double.parseDouble(i)));

                re = Math.acos(re);

                re = Math.toDegrees(re);

            } else {

                re = Math.acos(Double.parseDouble(wattsEntry) / (Double.parseDouble(v) * Double.parseDouble(i)));

            }

        }

        return Double.toString(re);

    }

    /**
     * Keeps a = t × 9.80665 × vi and solves for a or t, with vi as the last case, in double.
     */
    static String mechanics_6(String a, String t, String vi) {

        double result;
        BigDecimal gravity = new BigDecimal("9.80665");

        if (a.equals("")) {

            result = Double.parseDouble(t) * gravity.doubleValue() * Double.parseDouble(vi);

        } else if (t.equals("")) {

            result = Double.parseDouble(a) / (Double.parseDouble(vi) * gravity.doubleValue());

        } else {

            result = Double.parseDouble(a) / (Double.parseDouble(t) * gravity.doubleValue());

        }

        return Double.toString(result);

    }

    /**
     * Keeps 1/o_val + 1/i_val = 1/mag and solves at 308 significant digits. An empty o_val or
     * i_val is found as known × mag / (known − mag), otherwise mag = o × i / (o + i). For example
     * o_val 30 and i_val 60 give 20.
     */
    public static String mirror_formula(String o_val, String i_val, String mag) {

        String re;

        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);

        BigDecimal result1;
        BigDecimal result2;
        BigDecimal objDist = BigDecimal.ZERO;
        BigDecimal imgDist = BigDecimal.ZERO;
        BigDecimal mval = BigDecimal.ZERO;

        // Only non-empty inputs are parsed; the empty one stays 0 and its branch does not use it.
        if (o_val.length() > 0) {

            objDist = new BigDecimal(o_val);

        }

        if (mag.length() > 0) {

            mval = new BigDecimal(mag);

        }


        if (i_val.length() > 0) {

            imgDist = new BigDecimal(i_val);

        }

        if (o_val.equals("")) {

            result1 = imgDist.multiply(mval);
            result2 = imgDist.subtract(mval);

        } else if (i_val.equals("")) {

            result1 = objDist.multiply(mval);
            result2 = objDist.subtract(mval);

        } else {

            result1 = objDist.multiply(imgDist);
            result2 = objDist.add(imgDist);

        }

        // A zero denominator, such as a known distance equal to mag, makes the division throw
        // ArithmeticException.
        result1 = result1.divide(result2, mc);

        re = result1.stripTrailingZeros().toPlainString();

        return re;

    }

    /**
     * Keeps energy = (aVal × (zatomicVal − noutVal))² and solves for energy, aVal or zatomicVal,
     * with noutVal as the last case, in double.
     */
    public static String moseley_law(String energy, String aVal, String noutVal, String zatomicVal) {

        double result;

        if (energy.equals("")) {

            result = Math.pow(Double.parseDouble(aVal) * (Double.parseDouble(zatomicVal) - Double.parseDouble(noutVal)), 2);

        } else if (aVal.equals("")) {

            result = Math.pow(Double.parseDouble(energy), 0.5) / (Double.parseDouble(zatomicVal) - Double.parseDouble(noutVal));

        } else if (zatomicVal.equals("")) {

            result = Math.pow(Double.parseDouble(energy), 0.5) / Double.parseDouble(aVal);
            String x = Double.toString(result + Double.parseDouble(noutVal));
            // zatomicVal is sqrt(energy)/aVal + noutVal, rounded by roundBigDecimal to whole
            // units, so 28.7 becomes 29.
            return roundBigDecimal(new BigDecimal(x)).toPlainString();

        } else {

            result = Double.parseDouble(zatomicVal) - Math.pow(Double.parseDouble(energy), 0.5) / Double.parseDouble(aVal);

        }

        return Double.toString(result);

    }

    /**
     * Keeps c = a × b and solves for a or b, otherwise computes c.
     */
    static String newtons2nd_law(String a, String b, String c) {

        BigDecimal result;

        if (a.equals("")) {

            result = new BigDecimal(c).divide(new BigDecimal(b), 308, RoundingMode.HALF_UP);

        } else if (b.equals("")) {

            result = new BigDecimal(c).divide(new BigDecimal(a), 308, RoundingMode.HALF_UP);

        } else {

            result = new BigDecimal(a).multiply(new BigDecimal(b));

        }

        return Double.toString(result.doubleValue());

    }

    /**
     * Keeps two = three + (one − three) × e^(−a × b) and solves for one, two or three; when all
     * three are filled, the last branch finds whichever of a and b is empty.
     */
    static String newtonscooling_law(String one, String two, String three, String a, String b) {

        BigDecimal result;

        BigDecimal negativeOne = BigDecimal.ONE.negate();

        if (one.equals("")) {

            // three + (two - three) / exp(b * -a)

            result = (new BigDecimal(two).subtract(new BigDecimal(three))).divide(BigDecimal.valueOf(Math.exp(Double.parseDouble(b) * -1 * Double.parseDouble(a))), 308, RoundingMode.HALF_UP);

            result = new BigDecimal(three).add(result);

        } else if (two.equals("")) {

            // three + (one - three) * exp(b * -a)

            result = new BigDecimal(one).subtract(new BigDecimal(three));
            result = result.multiply(BigDecimal.valueOf(Math.exp(Double.parseDouble(b) * -1 * Double.parseDouble(a))));
            result = new BigDecimal(three).add(result);

        } else if (three.equals("")) {

            // (two - one * exp(b * -a)) / (1 - exp(b * -a))

            result = new BigDecimal(one).multiply(BigDecimal.valueOf(Math.exp(Double.parseDouble(b) * -1 * Double.parseDouble(a))));
            result = new BigDecimal(two).subtract(result);
            result = result.divide(BigDecimal.ONE.subtract(BigDecimal.valueOf(Math.exp(Double.parseDouble(b) * -1 * Double.parseDouble(a)))), 308, RoundingMode.HALF_UP);

        } else {

            // An empty a gives −ln((two − three)/(one − three)) / b; otherwise the same logarithm
            // is divided by a, and the result stands for the empty b.
            if (a.equals("")) {

                result = negativeOne.divide(new BigDecimal(b), 308, RoundingMode.HALF_UP);

            } else {

                result = negativeOne.divide(new BigDecimal(a), 308, RoundingMode.HALF_UP);

            }

            double d = Math.log((Double.parseDouble(two) - Double.parseDouble(three)) / (Double.parseDouble(one) - Double.parseDouble(three)));

            result = result.multiply(BigDecimal.valueOf(d));

        }

        return Double.toString(result.doubleValue());

    }

    /**
     * Keeps d = G × a × b / c², with G = 6.673E-11, and solves for the first empty of a, b, c,
     * with d as the last case.
     */
    static String newtonsgravity_law(String a, String b, String c, String d) {

        double result;

        // G is parsed through double and wrapped with BigDecimal.valueOf, so it holds exactly the
        // decimal digits written.
        BigDecimal bigGravity = BigDecimal.valueOf(Double.parseDouble("6.673E-11"));

        BigDecimal product;

        if (a.equals("")) {

            product = new BigDecimal(d).multiply(BigDecimal.valueOf(Math.pow(Double.parseDouble(c), 2)));
            result = product.divide(bigGravity.multiply(new BigDecimal(b)), 308, RoundingMode.HALF_UP).doubleValue();

        } else if (b.equals("")) {

            product = new BigDecimal(d).multiply(BigDecimal.valueOf(Math.pow(Double.parseDouble(c), 2)));
            result = product.divide(bigGravity.multiply(new BigDecimal(a)), 308, RoundingMode.HALF_UP).doubleValue();

        } else if (c.equals("")) {

            product = bigGravity.multiply(new BigDecimal(a)).multiply(new BigDecimal(b));
            result = product.divide(new BigDecimal(d), 308, RoundingMode.HALF_UP).doubleValue();
            result = Math.sqrt(result);

        } else {

            product = bigGravity.multiply(new BigDecimal(a)).multiply(new BigDecimal(b));
            result = product.divide(BigDecimal.valueOf(Math.pow(Double.parseDouble(c), 2)), 308, RoundingMode.HALF_UP).doubleValue();

        }

        return Double.toString(result);

    }

    /**
     * Returns the two missing values of the four, joined by a comma in parameter order, keeping
     * current = charge × resistance and voltageEntry = charge × current. Each pair of empty inputs
     * has its own branch, chosen by the tests below. For example charge 2 and resistance 5 give
     * "10.0,20.0".
     */
    static String ohms_law(String current, String charge, String resistance, String voltageEntry) {

        String vVal;
        String iVal;
        BigDecimal result;

        if (current.equals("") && charge.equals("")) {

            // current = sqrt(resistance × voltageEntry) and charge = current / resistance, both
            // from the two relations.
            iVal = Double.toString(Math.sqrt(new BigDecimal(resistance).multiply(new BigDecimal(voltageEntry)).doubleValue()));

            result = (new BigDecimal(iVal)).divide((new BigDecimal(resistance)), 308, RoundingMode.HALF_UP);

            vVal = Double.toString(result.doubleValue());

        } else if (current.equals("") && resistance.equals("")) {

            // current = voltageEntry / charge and resistance = current / charge.
            result = (new BigDecimal(voltageEntry)).divide((new BigDecimal(charge)), 308, RoundingMode.HALF_UP);

            iVal = Double.toString(result.doubleValue());

            result = (new BigDecimal(iVal)).divide((new BigDecimal(charge)), 308, RoundingMode.HALF_UP);

            vVal = Double.toString(result.doubleValue());

        } else if (!current.equals("") || !voltageEntry.equals("")) {

            if (charge.equals("") && resistance.equals("")) {

                // charge = voltageEntry / current and resistance = current / charge.
                result = (new BigDecimal(voltageEntry)).divide((new BigDecimal(current)), 308, RoundingMode.HALF_UP);

                iVal = Double.toString(result.doubleValue());

                result = (new BigDecimal(current)).divide((new BigDecimal(iVal)), 308, RoundingMode.HALF_UP);

                vVal = Double.toString(result.doubleValue());

            } else if (!charge.equals("") || !voltageEntry.equals("")) {

                // Here current and charge are known: resistance = current / charge and
                // voltageEntry = charge × current.
                iVal = Double.toString((new BigDecimal(current)).divide((new BigDecimal(charge)), 308, RoundingMode.HALF_UP).doubleValue());

                result = (new BigDecimal(charge)).multiply(new BigDecimal(current));

                vVal = Double.toString(result.doubleValue());

            } else {

                // current and resistance are known: charge = current / resistance and voltageEntry
                // = charge × current.
                iVal = Double.toString((new BigDecimal(current)).divide((new BigDecimal(resistance)), 308, RoundingMode.HALF_UP).doubleValue());

                result = (new BigDecimal(iVal)).multiply(new BigDecimal(current));

                vVal = Double.toString(result.doubleValue());

            }

        } else {

            // charge and resistance are known: current = charge × resistance and voltageEntry =
            // charge × current.
            iVal = Double.toString((new BigDecimal(charge)).multiply(new BigDecimal(resistance)).doubleValue());

            result = (new BigDecimal(charge)).multiply(new BigDecimal(iVal));

            vVal = Double.toString(result.doubleValue());

        }

        return iVal + "," + vVal;

    }

    /**
     * Computes one of six quantities in double, with a as a frequency that is multiplied by 2π
     * when variable is 0. The one and b branches evaluate 1 / sqrt(1/x² + (1/(f × two) − f ×
     * three)²), where x is the other of the two. The two, three and a branches solve quadratics
     * and list each non-negative, finite root, joined by commas, and a single result that is zero
     * or negative becomes "".
     */
    public static String parallel_rlc(String one, String two, String three, String a, String b, int variable) {

        StringBuilder result = new StringBuilder();
        double f;

        if (one.equals("")) {

            f = Double.parseDouble(a);

            if (variable == 0) {
                f = f * (2.0 * Math.PI);
            }

            result = new StringBuilder(Double.toString(1.0 / Math.sqrt((1.0 / Math.pow(Double.parseDouble(b), 2)) + Math.pow((1.0 / (f * Double.parseDouble(two))) -
                    (f * Double.parseDouble(three)), 2))));

            // An infinite value is replaced by "".
            if (Double.parseDouble(result.toString()) == Double.POSITIVE_INFINITY || Double.parseDouble(result.toString()) == Double.NEGATIVE_INFINITY) {

                result = new StringBuilder();
            }
        } else if (two.equals("")) {

            f = Double.parseDouble(a);

            if (variable == 0) {

                f = f * (2.0 * Math.PI);

            }

            // Solving for two as a quadratic: second = f² × (1/one² − 1/b² + f² × three²) is the
            // leading coefficient and x holds −2f² × three as the middle one. result_pos and
            // result_neg are the two roots (y ± sqrt(x² − 4 × second)) / (2 × second).
            double first = Math.pow(1.0 / Double.parseDouble(one), 2) - Math.pow(1.0 / Double.parseDouble(b), 2) + (Math.pow(f, 2) * Math.pow(Double.parseDouble(three), 2));

            double second = Math.pow(f, 2) * first;

            double x = Math.pow(f, 2) * -2.0 * Double.parseDouble(three);
            double y = -x;
            double deno = 4.0 * second * 1.0;

            x = Math.pow(x, 2) - deno;
            x = Math.sqrt(x);

            deno = second * 2.0;

            double result_pos = (x + y) / deno;

            x = Math.pow(-2.0 * (Math.pow(f, 2)) * Double.parseDouble(three), 2) - (4.0 * second * 1.0);
            x = Math.sqrt(x);

            double result_neg = (y - x) / deno;

            // A root is kept only if it is not negative, not NaN and finite; when both survive
            // they are joined as "pos,neg".
            if (!(result_pos < 0) && !Double.isNaN(result_pos) && result_pos != Double.POSITIVE_INFINITY && result_pos != Double.NEGATIVE_INFINITY) {

                result = new StringBuilder(Double.toString(result_pos));

            }

            if (!(result_neg < 0) && !Double.isNaN(result_neg) && result_neg != Double.POSITIVE_INFINITY && result_neg != Double.NEGATIVE_INFINITY) {

                if (result.length() > 0) {
                    result.append(",");
                    result.append(result_neg);
                } else {
                    result = new StringBuilder(Double.toString(result_neg));
                }

            }

        } else if (three.equals("")) {

            f = Double.parseDouble(a);

            if (variable == 0) {

                f = f * (2.0 * Math.PI);

            }

            // The three case: a1 = 1/one² − 1/b² + 1/(f² × two²), with leading coefficient f² and
            // middle term −2/two, solved the same way.
            double a1 = Math.pow(1.0 / Double.parseDouble(one), 2) - Math.pow(1.0 / Double.parseDouble(b), 2) + (1.0 / (Math.pow(f, 2)* Math.pow(Double.parseDouble(two), 2) ));

            double y = Math.pow(f, 2);
            double b2 = (-2.0 / Double.parseDouble(two));
            double bneg = -b2;

            b2 = Math.pow(b2, 2);
            double deno = 4.0 * y * a1;
            b2 = b2 - deno;
            b2 = Math.sqrt(b2);
            deno = y * 2.0;

            double result_pos = (b2 + bneg) / deno;
            double result_neg = (bneg - Math.sqrt(Math.pow(-2.0 / Double.parseDouble(two), 2) - (4.0 * y * a1))) / deno;

            if (!(result_pos < 0) && !Double.isNaN(result_pos) && result_pos != Double.POSITIVE_INFINITY && result_pos != Double.NEGATIVE_INFINITY) {

                result = new StringBuilder(Double.toString(result_pos));

            }

            if (!(result_neg < 0) && !Double.isNaN(result_neg) && result_neg != Double.POSITIVE_INFINITY && result_neg != Double.NEGATIVE_INFINITY) {

                if (result.length() > 0) {

                    result.append(",");
                    result.append(result_neg);

                } else {

                    result = new StringBuilder(Double.toString(result_neg));

                }

            }

        } else if (a.equals("")) {

            // Solve the quadratic in the squared angular frequency.
            double first = Math.pow(1.0 / Double.parseDouble(one), 2) - Math.pow(1.0 / Double.parseDouble(b), 2) - Double.parseDouble(three) * 2.0 / Double.parseDouble(two);

            // Solving for the frequency: the quadratic in its square has leading coefficient two²
            // × three², with x built from first and two², and root is the square root of its
            // discriminant.
            double second = Math.pow(Double.parseDouble(two), 2) * Math.pow(Double.parseDouble(three), 2);

            double x = first * Math.pow(Double.parseDouble(two), 2);
            double y = -x;
            double deno = 4.0 * second * 1.0;
            double root = Math.sqrt(Math.pow(x, 2) - deno);
            double denominator = second * 2.0;

            // Each of the four ±sqrt((y ± root)/denominator) candidates is kept if non-negative
            // and finite, divided by 2π when variable is 0, and appended.
            double[] roots = {Math.sqrt((root + y) / denominator), -Math.sqrt((y + root) / denominator),
                    Math.sqrt((y - root) / denominator), -Math.sqrt((y - root) / denominator)};

            for (double value : roots) {

                if (!(value < 0) && !Double.isNaN(value) && value != Double.POSITIVE_INFINITY && value != Double.NEGATIVE_INFINITY) {

                    if (variable == 0) {

                        value = value / (2.0 * Math.PI);

                    }

                    if (result.length() == 0) {

                        result = new StringBuilder(Double.toString(value));

                    } else {

                        result.append(",");
                        result.append(value);

                    }

                }

            }

        } else {

            f = Double.parseDouble(a);

            if (variable == 0) {

                f = f * (2.0 * Math.PI);

            }

            f = 1.0 / Math.sqrt((1.0 / Math.pow(Double.parseDouble(one), 2)) + Math.pow((1.0 / (Double.parseDouble(two) * f)) - (f * Double.parseDouble(three)), 2));

            result = new StringBuilder(Double.toString(f));

        }

        // A comma means several roots and skips the sign check; a lone value that is not positive
        // is replaced by "".
        boolean set = result.toString().contains(",");

        if (!set) {

            if (result.length() > 0) {

                if (Double.parseDouble(result.toString()) <= 0) {

                    return "";

                }

            }

        }

        return result.toString();

    }

    /**
     * Keeps flowRateEntry = P1 + P2 × a × viscosity × length / radius⁴, with a the fixed constant,
     * and solves for the first empty of P2, flowRateEntry, P1, radius, viscosity, with length as
     * the last case. radius⁴ is taken in double before it enters BigDecimal.
     */
    static String poiseuille_law(String flowRateEntry, String P1, String radius, String length, String viscosity, String P2) {

        BigDecimal result;

        // new BigDecimal(double) keeps the exact binary value of this constant.
        BigDecimal a = new BigDecimal(2.5464790894703255);

        if (P2.equals("")) {

            result = new BigDecimal(flowRateEntry).subtract(new BigDecimal(P1));
            result = result.multiply(BigDecimal.valueOf(Math.pow(Double.parseDouble(radius), 4.0)));
            result = result.divide((a.multiply(new BigDecimal(viscosity))).multiply(new BigDecimal(length)), 308, RoundingMode.HALF_UP);

        } else if (flowRateEntry.equals("")) {

            result = new BigDecimal(P2).multiply(a).multiply(new BigDecimal(viscosity));
            result = result.multiply(new BigDecimal(length));
            result = result.divide(BigDecimal.valueOf(Math.pow(Double.parseDouble(radius), 4)), 308, RoundingMode.HALF_UP);

            result = result.add(new BigDecimal(P1));

        } else if (P1.equals("")) {

            result = new BigDecimal(P2).multiply(a).multiply(new BigDecimal(viscosity));
            result = result.multiply(new BigDecimal(length));
            result = result.divide(BigDecimal.valueOf(Math.pow(Double.parseDouble(radius), 4)), 308, RoundingMode.HALF_UP);

            result = result.subtract(new BigDecimal(flowRateEntry)).negate();

        } else if (radius.equals("")) {

            result = new BigDecimal(P2).multiply(a).multiply(new BigDecimal(viscosity)).multiply(new BigDecimal(length))
                    .divide(new BigDecimal(flowRateEntry).subtract(new BigDecimal(P1)), 308, RoundingMode.HALF_UP);
            // radius is the fourth root of P2 × a × viscosity × length / (flowRateEntry − P1),
            // taken in double.
            return Double.toString(Math.pow(result.doubleValue(), 0.25));

        } else {

            if (viscosity.equals("")) {

                result = new BigDecimal(flowRateEntry).subtract(new BigDecimal(P1)).multiply(BigDecimal.valueOf(Math.pow(Double.parseDouble(radius), 4))).
                        divide((a.multiply(new BigDecimal(P2)).multiply(new BigDecimal(length))), 308, RoundingMode.HALF_UP);

            } else {

                result = new BigDecimal(flowRateEntry).subtract(new BigDecimal(P1)).multiply(BigDecimal.valueOf(Math.pow(Double.parseDouble(radius), 4))).
                        divide((a.multiply(new BigDecimal(viscosity))).multiply(new BigDecimal(P2)), 308, RoundingMode.HALF_UP);

            }

        }

        return Double.toString(result.doubleValue());

    }

    /**
     * For a regular polygon with id sides, area = id / (4 tan(180°/id)) × side². An empty entry
     * gives the side sqrt(sa / factor), otherwise the area for side entry; id = 4 gives a factor
     * of about 1, so side 3 gives about 9.
     */
    static String polygon_area(String id, String entry, String sa) {

        BigDecimal num = new BigDecimal(id);

        // 180 / id is a double division, so id must be non-zero but need not be an integer.
        BigDecimal div = ((BigDecimal.valueOf(Math.tan(Math.toRadians(180 / Double.parseDouble(id)))))).multiply(new BigDecimal("4.0"));

        BigDecimal area = num.divide(div, 308, RoundingMode.HALF_UP);

        double result;

        if (entry.equals("")) {

            result = new BigDecimal(sa).divide(area, 308, RoundingMode.HALF_UP).doubleValue();
            result = Math.sqrt(result);

        } else {

            result = (area.multiply(BigDecimal.valueOf(Math.pow(Double.parseDouble(entry), 2)))).doubleValue();

        }

        return Double.toString(result);

    }

    /**
     * Multiplies the first n terms of the arithmetic series a, a + d, … through d^n × gammaf(n +
     * a/d) / gammaf(a/d). It returns "" when a/d is not positive, when n + a/d exceeds 171, or
     * when the double result is infinite.
     */
    static String product_arithmetic_series(String n, String a, String d) {

        String result;

        double compute = Double.parseDouble(a) / Double.parseDouble(d);

        if (compute <= 0 || Double.parseDouble(n) + compute > 171) {

            result = "";

        } else {

            result = Double.toString(Math.pow(Double.parseDouble(d), Double.parseDouble(n)) *
                    (Statistics.gammaf(Double.parseDouble(n) + compute) / Statistics.gammaf(compute)));

            if (result.contains("Infinity")) {

                result = "";

            }

        }

        return result;

    }

    /**
     * Returns (sqrt(a × b × c))^(n + 1), or "" when a or c is negative or when b × c or the result
     * overflows to Infinity.
     */
    static String product_geometric_series(String n, String a, String b, String c) {

        String result;

        if (Double.parseDouble(a) < 0 || Double.parseDouble(c) < 0) {

            result = "";

        } else {

            double compute = Double.parseDouble(b) * Double.parseDouble(c);

            if (Double.toString(compute).contains("Infinity")) {

                return "";

            }

            result = Double.toString(Math.pow(Math.pow(Double.parseDouble(a) * compute, 0.5), Double.parseDouble(n) + 1));

            if (result.contains("Infinity")) {

                result = "";

            }

        }

        return result;

    }

    /**
     * Multiplies every comma-separated number exactly in BigDecimal; each entry is trimmed first,
     * and an empty or non-numeric entry throws NumberFormatException. "2, 3, 4" gives "24".
     */
    static String product_series(String a) {

        String result;

        String[] values = a.split(",");

        BigDecimal[] number = new BigDecimal[values.length];

        BigDecimal compute = BigDecimal.ONE;

        for (int j = 0; j < values.length; j++) {

            number[j] = new BigDecimal(values[j].trim());

        }

        for (BigDecimal aNumber : number) {
            compute = compute.multiply(aNumber);
        }

        result = compute.stripTrailingZeros().toPlainString();

        return result;

    }

    /**
     * Keeps volume = baseArea × height / 3 and solves for either dimension, otherwise computes the
     * volume.
     */
    static String pyramid_volume(String baseArea, String height, String volume) {

        BigDecimal result;

        if (baseArea.equals("")) {

            result = new BigDecimal(volume).multiply(new BigDecimal("3.0")).divide(new BigDecimal(height), 308, RoundingMode.HALF_UP);

        } else if (height.equals("")) {

            result = new BigDecimal(volume).multiply(new BigDecimal("3.0")).divide(new BigDecimal(baseArea), 308, RoundingMode.HALF_UP);

        } else {

            result = new BigDecimal(baseArea).multiply(new BigDecimal(height)).divide(new BigDecimal("3.0"), 308, RoundingMode.HALF_UP);

        }

        return Double.toString(result.doubleValue());

    }

    /**
     * c is the hypotenuse: an empty a or b is sqrt(c² − other²), otherwise c = sqrt(a² + b²); a
     * leg longer than c gives "NaN".
     */
    public static String pythagorean_theorem(String a, String b, String c) {

        double result;

        if (a.equals("")) {

            result = Math.pow(Double.parseDouble(c), 2) - Math.pow(Double.parseDouble(b), 2);
            result = Math.pow(result, 0.5);

        } else if (b.equals("")) {

            result = Math.pow(Math.pow(Double.parseDouble(c), 2) - Math.pow(Double.parseDouble(a), 2), 0.5);

        } else {

            result = Math.pow(Double.parseDouble(a), 2) + Math.pow(Double.parseDouble(b), 2);
            result = Math.pow(result, 0.5);

        }

        return Double.toString(result);

    }

    /**
     * Keeps b = 4π × a²; an empty a gives sqrt(b / 4π).
     */
    static String sphere_area(String a, String b) {

        double re;

        if (a.equals("")) {

            re = (new BigDecimal(b)).divide(pi.multiply(new BigDecimal("4.0")), 308, RoundingMode.HALF_UP).doubleValue();
            re = Math.sqrt(re);
        } else {

            re = 4.0 * Math.pow(Double.parseDouble(a), 2) * Math.PI;

        }

        return Double.toString(re);

    }

    /**
     * Keeps b = 4π × a³ / 3; an empty a gives the cube root of 3b / 4π, and Math.cbrt also accepts
     * a negative b.
     */
    static String sphere_volume(String a, String b) {

        double re;

        if (a.equals("")) {

            re = new BigDecimal("3.0").multiply(new BigDecimal(b)).divide(pi.multiply(new BigDecimal("4.0")), 308, RoundingMode.HALF_UP).doubleValue();
            re = Math.cbrt(re);

        } else {

            re = new BigDecimal(Math.pow(Double.parseDouble(a), 3) * 4.0 * Math.PI).divide(new BigDecimal("3.0"), 308, RoundingMode.HALF_UP).doubleValue();

        }

        return Double.toString(re);

    }

    /**
     * Keeps two = a × one² / 2 and solves for a or one, otherwise computes two.
     */
    static String spring_potenergy(String a, String one, String two) {

        double re;

        if (a.equals("")) {

            BigDecimal x = BigDecimal.valueOf(Double.parseDouble(two) * 2.0);
            x = x.divide(BigDecimal.valueOf(Math.pow(Double.parseDouble(one), 2)), 308, RoundingMode.HALF_UP);

            re = x.doubleValue();

        } else if (one.equals("")) {

            BigDecimal x = BigDecimal.valueOf(Double.parseDouble(two) * 2.0);
            x = x.divide(new BigDecimal(a), 308, RoundingMode.HALF_UP);

            re = Math.sqrt(x.doubleValue());

        } else {
            re = Double.parseDouble(a) * Math.pow(Double.parseDouble(one), 2);
            re = re / 2.0;
        }

        return Double.toString(re);

    }

    /**
     * Keeps d = 2 × (p1 − p2) × 9.80665 × v² / (9 × eta) and solves for the first empty of d, p1,
     * p2, eta, with v as the last case.
     */
    static String stokes_law(String p1, String p2, String eta, String d, String v) {

        BigDecimal result;
        double re;

        BigDecimal gravity = new BigDecimal("9.80665");
        BigDecimal two = new BigDecimal("2.0");
        BigDecimal nine = new BigDecimal("9.0");

        if (d.equals("")) {

            result = two.multiply(new BigDecimal(p1).subtract(new BigDecimal(p2)));
            result = result.multiply(gravity);
            result = result.multiply(BigDecimal.valueOf(Math.pow(Double.parseDouble(v), 2)));
            result = result.divide((nine.multiply(new BigDecimal(eta))), 308, RoundingMode.HALF_UP);

            re = result.doubleValue();

        } else if (p1.equals("")) {

            result = nine.multiply(new BigDecimal(d)).multiply(new BigDecimal(eta));
            result = result.divide(two.multiply(gravity).multiply(BigDecimal.valueOf(Math.pow(Double.parseDouble(v), 2))), 308, RoundingMode.HALF_UP);

            result = result.add(new BigDecimal(p2));

            re = result.doubleValue();

        } else if (p2.equals("")) {

            result = nine.multiply(new BigDecimal(d)).multiply(new BigDecimal(eta));
            result = result.divide(two.multiply(gravity).multiply(BigDecimal.valueOf(Math.pow(Double.parseDouble(v), 2))), 308, RoundingMode.HALF_UP);

            result = result.subtract(new BigDecimal(p1)).negate();

            re = result.doubleValue();

        } else if (eta.equals("")) {

            result = two.multiply(new BigDecimal(p1).subtract(new BigDecimal(p2)));
            result = result.multiply(gravity);
            result = result.multiply(BigDecimal.valueOf(Math.pow(Double.parseDouble(v), 2)));
            result = result.divide((nine.multiply(new BigDecimal(d))), 308, RoundingMode.HALF_UP);

            re = result.doubleValue();

        } else {

            result = nine.multiply(new BigDecimal(d)).multiply(new BigDecimal(eta));
            result = result.divide(two.multiply(new BigDecimal(p1).subtract(new BigDecimal(p2))).multiply(gravity), 308, RoundingMode.HALF_UP);

            re = Math.sqrt(result.doubleValue());

        }

        return Double.toString(re);

    }

    /**
     * Sum of n terms running from a to b, n × (a + b) / 2, exact to 308 digits; n = 10, a = 1 and
     * b = 10 give "55".
     */
    static String sum_arithmetic_series(String n, String a, String b) {

        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
        BigDecimal addA = new BigDecimal(a).add(new BigDecimal(b));
        BigDecimal re = new BigDecimal(n).multiply(addA);

        re = re.divide(new BigDecimal("2"), mc);

        String strResult = re.stripTrailingZeros().toPlainString();

        return strResult;

    }

    /**
     * Sum of n terms of a geometric series, a × (1 − r^n) / (1 − r), in double; r = 1 and overflow
     * both give "", and a = 1, r = 2, n = 4 gives 15.
     */
    static String sum_geometric_series(String n, String a, String r) {

        String re;

        if (Double.parseDouble(r) == 1.0) {

            re = "";

        } else {

            re = Double.toString(Double.parseDouble(a) * (1 - Math.pow(Double.parseDouble(r), Double.parseDouble(n))) / (1 - Double.parseDouble(r)));

            if (re.contains("Infinity")) {

                re = "";

            }

        }

        return re;

    }

    /**
     * Adds every comma-separated number in BigDecimal, with the same parsing rules as
     * product_series; "1.5, 2.5" gives "4".
     */
    static String sum_series(String a) {

        String re;

        String[] values = a.split(",");

        BigDecimal[] number = new BigDecimal[values.length];
        BigDecimal add = BigDecimal.ZERO;

        for (int j = 0; j < values.length; j++) {

            number[j] = new BigDecimal(values[j].trim());

        }

        for (BigDecimal aNumber : number) {

            add = add.add(aNumber);

        }

        re = add.stripTrailingZeros().toPlainString();

        return re;

    }

    /**
     * Keeps e = mass × cp × a and solves for the first empty one, with a as the last case.
     */
    static String sensible_heat(String e, String mass, String cp, String a) {

        double re;

        if (e.equals("")) {

            re = Double.parseDouble(mass) * Double.parseDouble(cp) * Double.parseDouble(a);

        } else if (mass.equals("")) {

            re = Double.parseDouble(e) / (Double.parseDouble(cp) * Double.parseDouble(a));

        } else if (cp.equals("")) {

            re = Double.parseDouble(e) / (Double.parseDouble(mass) * Double.parseDouble(a));

        } else {

            re = Double.parseDouble(e) / (Double.parseDouble(mass) * Double.parseDouble(cp));

        }

        return Double.toString(re);

    }

    /**
     * Keeps five = sqrt(one² + (two × f − 1/(f × three))²), where f is four multiplied by 2π when
     * variable is 0, and solves for the first empty of one, two, three, four, with five as the
     * last case. A zero two or three drops its term instead of dividing by it. Two-root branches
     * list the non-negative finite roots joined by commas, "lower" marks five below one, and a
     * lone non-positive result becomes "".
     */
    public static String series_rlc(String one, String two, String three, String four, String five, int variable) {

        // A given frequency of zero ends the call with "NaN" before any division by it.
        boolean oflo = four.length() > 0 && Double.parseDouble(four) == 0.0;

        if (oflo) {

            return "NaN";
        }

        String fval = "NaN";
        String first = one;
        double Qfactor;

        if (one.equals("")) {

            double f = Double.parseDouble(four);

            if (variable == 0) {

                f = f * (2.0 * Math.PI);

            }

            // With two and three both zero, five equals one, so five itself is returned.
            if (Double.parseDouble(two) == 0 && Double.parseDouble(three) == 0) {

                fval = five;

            } else if (Double.parseDouble(two) == 0) {
                Qfactor = 1.0 / (f * Double.parseDouble(three));
                fval = Double.toString(Math.sqrt(Math.pow(Double.parseDouble(five), 2) - Math.pow(Qfactor, 2)));
            } else if (Double.parseDouble(three) == 0) {
                fval = Double.toString(Math.sqrt(Math.pow(Double.parseDouble(five), 2) - Math.pow(f*Double.parseDouble(two), 2)));
            } else {
                Qfactor = 1.0 / (f * Double.parseDouble(three));
                fval = Double.toString(Math.sqrt(Math.pow(Double.parseDouble(five), 2) - Math.pow((Double.parseDouble(two) * f) - Qfactor, 2)));
            }

            if (Double.parseDouble(fval) == Double.POSITIVE_INFINITY || Double.parseDouble(fval) == Double.NEGATIVE_INFINITY) {
                fval = "";
            }

        } else if (two.equals("")) {

            // five must be at least one, since one² sits under its root, so a smaller five returns
            // "lower".
            if (Double.parseDouble(five) < Double.parseDouble(one)) {

                return "lower";

            } else if (Double.parseDouble(five) == Double.parseDouble(one)) {

                double f = Double.parseDouble(four);

                if (variable == 0) {

                    f = f * (2.0 * Math.PI);

                }

                // Equal five and one make the reactive part zero, so two = 1/(f² × three).
                fval = Double.toString(1.0 / (Math.pow(f, 2) * Double.parseDouble(three)));

            } else {

                double f = Double.parseDouble(four);

                if (variable == 0) {

                    f = f * (2.0 * Math.PI);

                }

                if (Double.parseDouble(three) == 0) {

                    fval = Double.toString(Math.sqrt(Math.pow(Double.parseDouble(five), 2) - Math.pow(Double.parseDouble(one), 2)) / f);

                } else {

                    // Otherwise two × f − 1/(f × three) = ±sqrt(five² − one²), giving x and y for
                    // the two signs, and each is kept if non-negative and finite.
                    double x = (1.0 - Double.parseDouble(three) * f * Math.sqrt(Math.pow(Double.parseDouble(five), 2) - Math.pow(Double.parseDouble(one), 2)))
                            / (Math.pow(f, 2) * Double.parseDouble(three));

                    double y = (Double.parseDouble(three) * f * Math.sqrt(Math.pow(Double.parseDouble(five), 2) - Math.pow(Double.parseDouble(one), 2)) + 1.0)
                            / (Math.pow(f, 2) * Double.parseDouble(three));

                    if (!(x < 0) && !Double.isNaN(x) && x != Double.POSITIVE_INFINITY && x != Double.NEGATIVE_INFINITY) {
                        fval = Double.toString(x);
                    } else {
                        fval = "";
                    }

                    if (!(y < 0) && y != Double.parseDouble("NaN") && y != Double.POSITIVE_INFINITY && y != Double.NEGATIVE_INFINITY) {

                        if (fval.length() <= 0) {

                            fval = Double.toString(y);

                        } else {

                            fval += "," + y;

                        }

                    }

                }

            }

        } else if (three.equals("")) {

            if (Double.parseDouble(five) < Double.parseDouble(one)) {

                return "lower";

            }

            if (Double.parseDouble(five) != Double.parseDouble(one)) {

                double f = Double.parseDouble(four);

                if (variable == 0) {

                    f = f * (2.0 * Math.PI);

                }

                if (Double.parseDouble(two) == 0) {

                    fval = Double.toString(1.0 / (f * Math.sqrt(Math.pow(Double.parseDouble(five), 2) - Math.pow(Double.parseDouble(one), 2))));

                } else {

                    // For three, the same rearrangement gives 1/(f² × two ± f × sqrt(five² −
                    // one²)), and the usable roots are joined through first.
                    double x = 1.0 / (Math.pow(f, 2) * Double.parseDouble(two) + Math.sqrt(Math.pow(Double.parseDouble(five), 2) - Math.pow(Double.parseDouble(one), 2)) * f);

                    double y = 1.0 / (Math.pow(f, 2) * Double.parseDouble(two) - f * Math.sqrt(Math.pow(Double.parseDouble(five), 2) - Math.pow(Double.parseDouble(one), 2)));

                    if (!(x < 0) && !Double.isNaN(x) && x != Double.POSITIVE_INFINITY && x != Double.NEGATIVE_INFINITY) {
                        first = Double.toString(x);
                    } else {
                        first = "";
                    }

                    if (!(y < 0) && y != Double.parseDouble("NaN") && y != Double.POSITIVE_INFINITY && y != Double.NEGATIVE_INFINITY) {

                        if (first.length() > 0) {

                            fval = first + "," + y;

                        } else {

                            fval = Double.toString(y);

                        }

                    } else {

                        fval = first;

                    }

                }

            } else {

                double f = Double.parseDouble(four);

                if (variable == 0) {

                    f = f * (2.0 * Math.PI);

                }

                // Equal five and one give three = 1/(f² × two).
                fval = Double.toString(1.0 / (Math.pow(f, 2) * Double.parseDouble(two)));

            }

        } else if (four.equals("")) {

            if (Double.parseDouble(five) < Double.parseDouble(one)) {

                return "lower";

            }

            // Solving for the frequency: equal five and one give the point where two × f = 1/(f ×
            // three), that is 1/sqrt(two × three), scaled by a fixed factor.
            if (Double.parseDouble(five) == Double.parseDouble(one)) {

                if (Double.parseDouble(two) != 0 && Double.parseDouble(three) != 0) {

                    double x = 1.0 / (Double.parseDouble(two) * Double.parseDouble(three));

                    x = Math.sqrt(x);

                    fval = Double.toString(x * 0.15915494309189535);

                }

            } else if (Double.parseDouble(two) != 0 || Double.parseDouble(three) != 0) {

                if (Double.parseDouble(two) == 0) {

                    double x = Math.sqrt(Math.pow(Double.parseDouble(five), 2) - Math.pow(Double.parseDouble(one), 2));

                    fval = Double.toString(1.0 / ((Double.parseDouble(three) * (2.0 * Math.PI)) * x));

                } else if (Double.parseDouble(three) != 0) {

                    // With both two and three non-zero, two × ω² ± sqrt(five² − one²) × ω −
                    // 1/three = 0 is solved for ω, and each non-negative finite root is divided by
                    // 2π when variable is 0.
                    double root = Math.sqrt(Math.pow(Double.parseDouble(five), 2) - Math.pow(Double.parseDouble(one), 2) + Double.parseDouble(two) * 4.0 / Double.parseDouble(three));

                    double x = (root - Math.sqrt(Math.pow(Double.parseDouble(five), 2) - Math.pow(Double.parseDouble(one), 2))) / (Double.parseDouble(two) * 2.0);

                    double y = (root + Math.sqrt(Math.pow(Double.parseDouble(five), 2) - Math.pow(Double.parseDouble(one), 2))) / (Double.parseDouble(two) * 2.0);

                    if (!(x < 0) && !Double.isNaN(x) && x != Double.POSITIVE_INFINITY && x != Double.NEGATIVE_INFINITY) {

                        fval = Double.toString(variable == 0 ? x / (2.0 * Math.PI) : x);

                    } else {

                        fval = "";

                    }

                    if (!(y < 0) && !Double.isNaN(y) && y != Double.POSITIVE_INFINITY && y != Double.NEGATIVE_INFINITY) {

                        if (variable == 0) {

                            y = y / (2.0 * Math.PI);

                        }

                        if (fval.length() <= 0) {

                            fval = Double.toString(y);

                        } else {

                            fval = fval + "," + y;

                        }

                    }

                } else {

                    fval = Double.toString(Math.sqrt(Math.pow(Double.parseDouble(five), 2) - Math.pow(Double.parseDouble(one), 2)) / (Double.parseDouble(two) * (2.0 * Math.PI)));

                }

            }

        } else {

            double f = Double.parseDouble(four);

            if (variable == 0) {

                f = f * (2.0 * Math.PI);

            }

            // For five, zero two and three reduce it to one, and a zero two or three drops its
            // term.
            if (Double.parseDouble(two) == 0 && Double.parseDouble(three) == 0) {

                fval = first;

            } else if (Double.parseDouble(two) == 0) {

                fval = Double.toString(Math.sqrt(Math.pow(Double.parseDouble(one), 2) + Math.pow(1.0 / (f * Double.parseDouble(three)), 2)));

            } else if (Double.parseDouble(three) == 0) {

                fval = Double.toString(Math.sqrt(Math.pow(Double.parseDouble(one), 2) + Math.pow(f * Double.parseDouble(two), 2)));

            } else {

                fval = Double.toString(Math.sqrt(Math.pow(Double.parseDouble(one), 2)
                        + Math.pow(Double.parseDouble(two) * f - 1.0 / (f * Double.parseDouble(three)), 2)));

            }

        }

        // As in parallel_rlc, a lone value that is not positive becomes "".
        boolean set = fval.contains(",");

        if (!set) {
            if (fval.length() > 0) {
                if (Double.parseDouble(fval) <= 0) {
                    return "";
                }
            }
        }
        return fval;
    }

    /**
     * Keeps goalAmount = initialAmount × (1 + R × interestRateEntry / timeInYearsEntry), with R =
     * originalInterestRate / 100, and solves for the first empty of initialAmount, goalAmount,
     * interestRateEntry. The last branch returns ((goal/initial − 1) / interestRateEntry) ×
     * timeInYearsEntry × 100 and does not use R. For example initial 1000, originalInterestRate 5,
     * interestRateEntry 2 and timeInYearsEntry 1 give 1100.
     */
    public static String simple_interest(String initialAmount, String goalAmount, String interestRateEntry, String originalInterestRate, String timeInYearsEntry) {

        BigDecimal R = BigDecimal.ZERO;
        BigDecimal compute1;
        BigDecimal compute2;

        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);

        // R stays 0 when originalInterestRate is empty, and the branch that divides by R then
        // throws ArithmeticException.
        if (originalInterestRate.length() > 0) {

            R = new BigDecimal(originalInterestRate);
            R = R.divide(new BigDecimal("100"), mc);

        }

        if (initialAmount.equals("")) {

            compute1 = new BigDecimal(goalAmount);
            compute2 = BigDecimal.ONE.add(R.multiply(new BigDecimal(interestRateEntry)).divide(new BigDecimal(timeInYearsEntry), mc));
            compute1 = compute1.divide(compute2, mc);

        } else if (goalAmount.equals("")) {

            compute1 = BigDecimal.ONE.add(R.multiply(new BigDecimal(interestRateEntry)).divide(new BigDecimal(timeInYearsEntry), mc));
            compute1 = (new BigDecimal(initialAmount)).multiply(compute1);

        } else if (interestRateEntry.equals("")) {

            compute1 = new BigDecimal(goalAmount).divide(new BigDecimal(initialAmount), mc).subtract(BigDecimal.ONE);
            compute1 = compute1.divide(R, mc);
            compute1 = compute1.multiply(new BigDecimal(timeInYearsEntry));

        } else {

            compute1 = (new BigDecimal(goalAmount).divide(new BigDecimal(initialAmount), mc).subtract(BigDecimal.ONE)).
                    divide(new BigDecimal(interestRateEntry), mc).multiply(new BigDecimal(timeInYearsEntry));
            compute1 = compute1.multiply(new BigDecimal("100"));

        }
        String strResult = compute1.stripTrailingZeros().toPlainString();

        return strResult;

    }

    /**
     * Keeps c × sin(aVal) = d × sin(b), with angles in degrees, and solves for the first empty of
     * aVal, b, c, with d as the last case. Angles come back in degrees, and a sine ratio above 1
     * gives "NaN".
     */
    static String snells_law(String aVal, String b, String c, String d) {

        double result;

        BigDecimal product;

        if (aVal.equals("")) {

            product = (new BigDecimal(d)).multiply(BigDecimal.valueOf(Math.sin(Math.toRadians(Double.parseDouble(b)))));
            result = product.divide(new BigDecimal(c), 308, RoundingMode.HALF_UP).doubleValue();

            result = Math.asin(result);

            result = Math.toDegrees(result);

        } else if (b.equals("")) {

            product = (new BigDecimal(c)).multiply(BigDecimal.valueOf(Math.sin(Math.toRadians(Double.parseDouble(aVal)))));
            result = product.divide(new BigDecimal(d), 308, RoundingMode.HALF_UP).doubleValue();

            result = Math.asin(result);

            result = Math.toDegrees(result);

        } else if (c.equals("")) {

            product = new BigDecimal(d).multiply(BigDecimal.valueOf(Math.sin(Math.toRadians(Double.parseDouble(b)))));
            result = product.divide(BigDecimal.valueOf(Math.sin(Math.toRadians(Double.parseDouble(aVal)))), 308, RoundingMode.HALF_UP).doubleValue();

        } else {

            product = new BigDecimal(c).multiply(BigDecimal.valueOf(Math.sin(Math.toRadians(Double.parseDouble(aVal)))));
            result = product.divide(BigDecimal.valueOf(Math.sin(Math.toRadians(Double.parseDouble(b)))), 308, RoundingMode.HALF_UP).doubleValue();

        }

        return Double.toString(result);

    }

    /**
     * Keeps height = (area + aVal) × b / 2 and solves for the first empty of area, aVal, b; when
     * all three are filled, height is computed.
     */
    static String trapezoid_area(String area, String aVal, String b, String height) {

        BigDecimal result;

        BigDecimal two = new BigDecimal("2.0");

        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);

        if (area.equals("")) {

            result = (new BigDecimal(height).divide(new BigDecimal(b), 308, RoundingMode.HALF_UP));

            result = result.subtract(new BigDecimal(aVal).divide(two, mc));

            result = result.multiply(two);

        } else if (aVal.equals("")) {

            result = (new BigDecimal(height).divide(new BigDecimal(b), 308, RoundingMode.HALF_UP));

            result = result.subtract(new BigDecimal(area).divide(two, mc));

            result = result.multiply(two);

        } else if (b.equals("")) {

            result = new BigDecimal(height).multiply(two);

            result = result.divide((new BigDecimal(area).add(new BigDecimal(aVal))), 308, RoundingMode.HALF_UP);

        } else {

            result = (new BigDecimal(area).add(new BigDecimal(aVal)));

            // This result is returned as the raw BigDecimal text at scale 308 or more, trailing
            // zeros included, unlike the double text of the other branches.
            return (result.divide(two, 308, RoundingMode.HALF_UP)).multiply((new BigDecimal(b))).toString();

        }

        return Double.toString(result.doubleValue());
    }

    /**
     * Keeps two = a × one / 2 and solves for a or one, otherwise computes two.
     */
    static String triangle_area(String a, String one, String two) {

        double result;

        BigDecimal two_double = new BigDecimal("2.0");

        if (a.equals("")) {

            result = two_double.multiply(new BigDecimal(two)).divide(new BigDecimal(one), 308, RoundingMode.HALF_UP).doubleValue();

        } else if (one.equals("")) {

            result = two_double.multiply(new BigDecimal(two)).divide(new BigDecimal(a), 308, RoundingMode.HALF_UP).doubleValue();

        } else {

            BigDecimal x = new BigDecimal(a).multiply(new BigDecimal(one));

            result = x.divide(two_double, 308, RoundingMode.HALF_UP).doubleValue();

        }

        return Double.toString(result);

    }

    /**
     * Rounds to as many significant digits as the integer part has, which gives the nearest whole
     * number for values of 1 or more; below 1 the integer part "0" still counts as one digit, so
     * 0.47 becomes 0.5.
     */
    private static BigDecimal roundBigDecimal(BigDecimal extremelyLongBigDecimal) {

        MathContext mcDouble = new MathContext(extremelyLongBigDecimal.toBigInteger().toString().length(), RoundingMode.HALF_UP);
        extremelyLongBigDecimal = extremelyLongBigDecimal.round(mcDouble);

        return extremelyLongBigDecimal;

    }

    /**
     * Keeps differencePressureEntry = sigma × (1/radiusOne + 1/radiusTwo) and solves for the first
     * empty of pressure, sigma, radiusOne, with radiusTwo as the last case; each reciprocal is
     * taken at 308 places.
     */
    static String young_laplace_equation(String differencePressureEntry, String sigmaEntry, String radiusOneEntry, String radiusTwoEntry) {

        BigDecimal result;

        if (differencePressureEntry.equals("")) {

            result = (new BigDecimal(sigmaEntry).multiply(BigDecimal.ONE.divide(new BigDecimal(radiusOneEntry), 308, RoundingMode.HALF_UP).
                    add(BigDecimal.ONE.divide(new BigDecimal(radiusTwoEntry), 308, RoundingMode.HALF_UP))));

        } else if (sigmaEntry.equals("")) {

            result = (new BigDecimal(differencePressureEntry).divide(BigDecimal.ONE.divide(new BigDecimal(radiusOneEntry), 308, RoundingMode.HALF_UP).
                    add(BigDecimal.ONE.divide(new BigDecimal(radiusTwoEntry), 308, RoundingMode.HALF_UP)), 308, RoundingMode.HALF_UP));

        } else if (radiusOneEntry.equals("")) {

            result = (new BigDecimal(sigmaEntry)).divide(new BigDecimal(differencePressureEntry).subtract((new BigDecimal(sigmaEntry).
                    divide(new BigDecimal(radiusTwoEntry), 308, RoundingMode.HALF_UP))), 308, RoundingMode.HALF_UP);

        } else {

            result = (new BigDecimal(sigmaEntry)).divide(new BigDecimal(differencePressureEntry).subtract((new BigDecimal(sigmaEntry).
                    divide(new BigDecimal(radiusOneEntry), 308, RoundingMode.HALF_UP))), 308, RoundingMode.HALF_UP);

        }

        // stripTrailingZeros followed by toString may give exponent form: sigma 0.07 with both
        // radii 0.001 gives a pressure of 140, returned as "1.4E+2".
        return result.stripTrailingZeros().toString();

    }

}
