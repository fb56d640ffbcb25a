/*
 * Evaluates fraction arithmetic on strings whose operands are written whole,numerator,denominator,
 * with tokens separated by ~ and the operators ÷, ∕, /, ×, plus and minus, and returns the result
 * in that same three-part form. doCalculations reads a preference into the shared static
 * operand_priority and passes the input through Ambiguities. It then rewrites a digit placed
 * directly before # or [ into an explicit × group, evaluates bracketed groups between # markers
 * innermost first, and hands what remains to doFractionscalc. doFractionscalc does all divisions,
 * then all multiplications, in a token list, and finally adds or subtracts over a common
 * denominator from lowest_common_multiple, reducing with highest_common_factor. Operands
 * containing $ are evaluated by Computations first, and the sentinels "divide by zero" and "surd"
 * are passed straight back to the caller.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

 // addition  , subtraction ~ multiplication ~ division ~ minus result is whole,numerator,denominator

public class Fractioncalc {

    // for doing calculations using fractions only

    static int operand_priority = 1;

    /**
     * Entry point: the result is either a whole,numerator,denominator string, possibly with a
     * leading minus, or one of the sentinels "divide by zero" or "surd" produced by
     * doFractionscalc.
     */
    public static String doCalculations(String orig_question, String angleUnits, boolean RadDegr) {

        try {
            // Any failure here, such as a missing context or a value that is not a number, is
            // swallowed, so operand_priority keeps whatever value it held before, which starts at
            // 1.
            String switchValue = PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication()).getString("prefs_list29", "1");

            Objects.requireNonNull(switchValue);
            operand_priority = Integer.parseInt(switchValue);
        } catch (Exception ignored) {
        }

        // The ambiguity pass runs before the rewrites below, so they see its output and not the
        // raw input.
        String question = Ambiguities.doCheck4Ambiguities(orig_question, operand_priority, 0);

        Pattern p = Pattern.compile("([0-9]#)");
        Matcher matchStats = p.matcher(question);
        // The matcher scans the string as it was before this loop, and each match it finds
        // triggers exactly one rewrite: the for loop rewrites the first digit followed by # in the
        // current string and then breaks out.
        while (matchStats.find()) {
            for (int y = 0; y < question.length(); y++) {
                if (Character.isDigit(question.charAt(y)) && y + 1 < question.length() && question.charAt(y + 1) == '#') {
                    String q_1 = question.substring(0, y + 1);
                    String q_2 = question.substring(y + 2);
                    String q_3 = "";
                    // If a "]#" follows, the text after the # is cut there, so only the group up
                    // to its closing bracket becomes the right-hand factor and the rest is kept in
                    // q_3.
                    if (q_2.contains("]#")) {
                        q_3 = q_2.substring(q_2.indexOf("]#"));
                        q_2 = q_2.substring(0, q_2.indexOf("]#"));
                    }
                    // Counts characters backwards until the previous ~, so size_data is the length
                    // of the whole operand token that ends in the digit; with no ~ it covers the
                    // whole prefix.
                    int size_data = 0;
                    for (int x = q_1.length() - 1; x >= 0; x--) {
                        if (q_1.charAt(x) != '~') {
                            size_data++;
                        } else {
                            break;
                        }
                    }
                    // The operand token and the following group become "#[token~×~group]", turning
                    // the implied product into an explicit × inside a new # group that is
                    // evaluated as a bracket further down.
                    String commimpl = "#[" + q_1.substring(q_1.length() - size_data) + "~×~" + q_2 + "]";
                    q_1 = q_1.substring(0, q_1.length() - size_data);
                    question = q_1 + commimpl + q_3;
                    break;
                }
            }
        }
        // Same rewrite for a digit directly before [, so "3[...]" is treated as 3 times the
        // bracket.
        p = Pattern.compile("([0-9]\\[)");
        matchStats = p.matcher(question);
        while (matchStats.find()) {
            for (int y = 0; y < question.length(); y++) {
                if (Character.isDigit(question.charAt(y)) && y + 1 < question.length() && question.charAt(y + 1) == '[') {
                    String q_1 = question.substring(0, y + 1);
                    String q_2 = question.substring(y + 1);
                    String q_3 = "";
                    // level starts at 1 for the [ at index 0 of q_2, and the scan from index 1
                    // finds its matching ], so nested brackets stay inside the factor.
                    int level = 1;
                    if (q_2.contains("]")) {
                        for (int x = 1; x < q_2.length(); x++) {
                            if (q_2.charAt(x) == '[')
                                level += 1;
                            if (q_2.charAt(x) == ']')
                                level -= 1;
                            if (level == 0) {
                                // q_3 starts at the matching ] and q_2 keeps the opening [ without
                                // its ]; if no match is found, q_2 keeps the rest of the string
                                // and q_3 stays empty.
                                q_3 = q_2.substring(x);
                                q_2 = q_2.substring(0, x);
                                break;
                            }
                        }
                    }
                    int size_data = 0;
                    for (int x = q_1.length() - 1; x >= 0; x--) {
                        if (q_1.charAt(x) != '~') {
                            size_data++;
                        } else {
                            break;
                        }
                    }
                    // Example: "3[1~plus~2]" gives q_1 "3", q_2 "[1~plus~2", q_3 "]", so the
                    // question becomes "[3~×~[1~plus~2]]".
                    String commimpl = "[" + q_1.substring(q_1.length() - size_data) + "~×~" + q_2 + "]";
                    q_1 = q_1.substring(0, q_1.length() - size_data);
                    question = q_1 + commimpl + q_3;
                    break;
                }
            }
        }
        if (question.contains("#")) {
            // Splitting on # separates the # groups from the text between them; only pieces
            // containing [ are evaluated here, the others are appended unchanged.
            String[] Parts = question.split("#");
            StringBuilder mixedNumbers = new StringBuilder();

            for (String part : Parts) {
                if (part.contains("[")) {
                    // Drops the first and last characters, which the code expects to be the outer
                    // [ and ] of the group.
                    String item = part.substring(1, part.length() - 1);
                    if (item.contains("[")) {
                        // Each pass takes the last [ and the first ] after it, which is an
                        // innermost bracket, evaluates it, and splices the result back until no [
                        // remains.
                        while (item.contains("[")) {
                            int loc_start = item.lastIndexOf("[");
                            String brackets = item.substring(0, loc_start);
                            String fractionCalcItem = item.substring(loc_start);

                            String data = doFractionscalc(fractionCalcItem.substring(1, fractionCalcItem.indexOf("]")), angleUnits, RadDegr);
                            if (data.equals("divide by zero"))
                                return "divide by zero";

                            item = brackets + data + fractionCalcItem.substring(fractionCalcItem.indexOf("]") + 1);
                        }
                    }
                    // After the inner brackets are gone, the whole group is evaluated to one
                    // whole,numerator,denominator value.
                    part = doFractionscalc(item, angleUnits, RadDegr);
                    if (part.equals("divide by zero"))
                        return "divide by zero";
                }
                mixedNumbers.append(part);
            }
            question = mixedNumbers.toString();
            // A bare integer result gets ",0,1" so it reads as a whole number with a zero
            // fraction.
            if (!question.contains(","))
                question = question + ",0,1";
        }
        // Evaluates whatever is left after the # groups are replaced, or the rewritten question
        // itself when it had no #.
        String output = doFractionscalc(question, angleUnits, RadDegr);
        return output.equals("divide by zero") ? "divide by zero" : output;
    }

    /**
     * Evaluates one expression with no brackets. Division binds before multiplication, and both
     * bind before plus and minus. Operands are mixed numbers "w,n,d" or bare integers, with
     * operators at the odd positions of the ~ split.
     */
    public static String doFractionscalc(String question, String angleUnits, boolean RadDegr) {

        // Every "--" is removed, so a double minus in front of an operand cancels out, for example
        // "--0,1,2" becomes "0,1,2".
        question = question.replaceAll("--", "");
        // lcm stays zero on the path without ~, and the reduction block near the end only runs
        // when lcm is positive.
        BigInteger lcm = BigInteger.ZERO;
        BigInteger howmany = BigInteger.ZERO;
        StringBuilder lcm_stack = new StringBuilder();

        String whole = "", numerator_f_answer = "", denominator_f_answer = "";

        if (question.contains("~")) {
            String[] parse_fractions = question.split("~");
            List<String> frac_ops = new ArrayList<>();
            Collections.addAll(frac_ops, parse_fractions);

            int fraction_recoveryloc = 0;

            // Division pass. fraction_recoveryloc walks the token list; whenever the next token is
            // a division sign, the three tokens operand, sign, operand are replaced by one result.
            if (frac_ops.contains("÷") || frac_ops.contains("∕") || frac_ops.contains("/")) {// work division
                // The loop only ends through the size check at its bottom, which stops once no
                // operator can follow fraction_recoveryloc.
                while (1 == 1) {
                    if (frac_ops.get(fraction_recoveryloc + 1).equals("÷") || frac_ops.get(fraction_recoveryloc + 1).equals("∕") || frac_ops.get(fraction_recoveryloc + 1).equals("/")) {

                        String numerator = frac_ops.get(fraction_recoveryloc);
                        if (numerator.contains("$")) {
                            // Operands containing $ are expressions that Computations evaluates
                            // first; its "surd" sentinel aborts the whole evaluation.
                            numerator = Computations.doComputations(numerator, 2, 1, angleUnits, RadDegr);
                            if (numerator.equals("surd"))
                                return "surd";
                        }
                        String denominator = frac_ops.get(fraction_recoveryloc + 2);
                        if (denominator.contains("$")) {
                            denominator = Computations.doComputations(denominator, 2, 1, angleUnits, RadDegr);
                            if (denominator.equals("surd"))
                                return "surd";
                        }
                        // A bare integer such as "5" becomes "5,0,1" so the three-part parse below
                        // always finds three fields.
                        if (!numerator.contains(","))
                            numerator = numerator + ",0,1";
                        String[] ints_numerator = numerator.replace("--", "").split(",");
                        BigInteger frac_numerator;
                        // Converts the mixed number to an improper numerator over its denominator:
                        // "2,1,3" gives 2*3+1 = 7, "-2,1,3" gives -2*3-1 = -7, and "-0,1,3" gives
                        // -(0*3+1) = -1, since "-0" parses as zero.
                        if (numerator.startsWith("-")) {
                            if (ints_numerator[0].equals("-0"))
                                frac_numerator = (new BigInteger(ints_numerator[0]).multiply(new BigInteger(ints_numerator[2])).add(new BigInteger(ints_numerator[1]))).negate();
                            else
                                frac_numerator = (new BigInteger(ints_numerator[0]).multiply(new BigInteger(ints_numerator[2])).subtract(new BigInteger(ints_numerator[1])));
                        } else {
                            frac_numerator = (new BigInteger(ints_numerator[0]).multiply(new BigInteger(ints_numerator[2])).add(new BigInteger(ints_numerator[1])));
                        }

                        // Keeps the left operand's denominator, which becomes a factor of the
                        // result's denominator below.
                        BigInteger frac_numerator_normal = new BigInteger(ints_numerator[2]);

                        if (!denominator.contains(",")) {
                            denominator = denominator + ",0,1";
                        }
                        String[] ints_denominator = denominator.replace("--", "").split(",");
                        BigInteger frac_denominator;
                        if (denominator.startsWith("-")) {
                            if (ints_denominator[0].equals("-0"))
                                frac_denominator = (new BigInteger(ints_denominator[0]).multiply(new BigInteger(ints_denominator[2])).add(new BigInteger(ints_denominator[1]))).negate();
                            else
                                frac_denominator = (new BigInteger(ints_denominator[0]).multiply(new BigInteger(ints_denominator[2])).subtract(new BigInteger(ints_denominator[1])));
                        } else {
                            frac_denominator = (new BigInteger(ints_denominator[0]).multiply(new BigInteger(ints_denominator[2])).add(new BigInteger(ints_denominator[1])));
                        }
                        // (a/b) ÷ (c/d) = (a*d)/(b*c): this scales the left numerator by the right
                        // denominator.
                        frac_numerator = frac_numerator.multiply(new BigInteger(ints_denominator[2]));

                        // Example: "1,1,2~÷~0,3,4" is 3/2 ÷ 3/4, giving 3*4 = 12 over 2*3 = 6,
                        // later written "2,0,6". A zero right operand makes this zero and returns
                        // the sentinel.
                        frac_denominator = frac_numerator_normal.multiply(frac_denominator);
                        if (frac_denominator.compareTo(BigInteger.ZERO) == 0)
                            return "divide by zero";
                        String after_sign_sign_minus_minus = "";
                        // Removing index fraction_recoveryloc three times deletes the left
                        // operand, the sign and the right operand, because each removal shifts the
                        // list left.
                        for (int f2 = 0; f2 <= 2; f2++) {
                            frac_ops.remove(fraction_recoveryloc);
                        }
                        // Writes the quotient back as a mixed triple; results are not reduced
                        // here, that happens at the end with the common denominator.
                        if (frac_numerator.compareTo(frac_denominator) > 0) {// a normal fraction which needs a whole part
                            // Both negative with numerator greater, for example -1 over -3, is
                            // written as the positive proper fraction "0,1,3".
                            if (frac_numerator.compareTo(BigInteger.ZERO) < 0 && frac_denominator.compareTo(BigInteger.ZERO) < 0) {// both negative
                                after_sign_sign_minus_minus = "0," + frac_numerator.negate().toString() + "," + frac_denominator.negate().toString();
                            } else if (frac_denominator.compareTo(BigInteger.ZERO) >= 0) {
                                after_sign_sign_minus_minus = frac_numerator.divide(frac_denominator).toString() + "," + frac_numerator.mod(frac_denominator).toString() + "," + frac_denominator.toString();
                            } else {
                                // Negative denominator with a larger numerator: 5 over -2 becomes
                                // "-2,1,2", which the parse above reads back as -2*2-1 = -5 over
                                // 2.
                                after_sign_sign_minus_minus = "-" + frac_numerator.divide(frac_denominator.negate()).toString() + "," + frac_numerator.mod(frac_denominator.negate()).toString() + "," + frac_denominator.negate().toString();
                            }
                        } else {// a normal fraction which no need for a whole part
                            if (frac_numerator.compareTo(BigInteger.ZERO) < 0 && frac_denominator.compareTo(BigInteger.ZERO) < 0) {
                                after_sign_sign_minus_minus = "0," + frac_numerator.negate().toString() + "," + frac_denominator.negate().toString();
                            } else if (frac_numerator.compareTo(BigInteger.ZERO) < 0 && frac_denominator.compareTo(BigInteger.ZERO) > 0) {
                                // When the magnitude of the numerator does not exceed the
                                // denominator the result is written with a "-0" whole part, such
                                // as "-0,1,3" for -1/3.
                                if (frac_numerator.multiply(BigInteger.ONE.negate()).compareTo(frac_denominator) <= 0) {// simply negative
                                    after_sign_sign_minus_minus = "-0," + frac_numerator.negate().toString() + "," + frac_denominator.toString();
                                } else {// improper and negative
                                    // Example: -7 over 3 gives divide = -2 and 7 mod 3 = 1, so
                                    // "-2,1,3", which parses back to -7/3.
                                    after_sign_sign_minus_minus = frac_numerator.divide(frac_denominator).toString() + "," + frac_numerator.negate().mod(frac_denominator).toString() + "," + frac_denominator.toString();
                                }
                            } else {
                                after_sign_sign_minus_minus = "0," + frac_numerator.toString() + "," + frac_denominator.toString();
                            }
                        }
                        // The result is inserted where the left operand was and the index is not
                        // advanced, so a chain such as a ÷ b ÷ c is worked left to right.
                        frac_ops.add(fraction_recoveryloc, after_sign_sign_minus_minus);
                    } else {
                        // No division sign after this position, so the scan moves on one token;
                        // operand tokens never equal a sign, so they are passed over too.
                        fraction_recoveryloc += 1;
                    }
                    if (fraction_recoveryloc >= frac_ops.size() - 1)
                        break;
                }
            }
            // Multiplication pass, run only after every division is done, with the same token walk
            // and the same in-place replacement.
            if (frac_ops.contains("×")) {// work multiplication
                fraction_recoveryloc = 0;
                while (1 == 1) {
                    if (frac_ops.get(fraction_recoveryloc + 1).equals("×")) {
                        String numerator = frac_ops.get(fraction_recoveryloc);
                        if (numerator.contains("$")) {
                            numerator = Computations.doComputations(numerator, 2, 1, angleUnits, RadDegr);
                            if (numerator.equals("surd"))
                                return "surd";
                        }
                        String denominator = frac_ops.get(fraction_recoveryloc + 2);
                        if (denominator.contains("$")) {
                            denominator = Computations.doComputations(denominator, 2, 1, angleUnits, RadDegr);
                            if (denominator.equals("surd"))
                                return "surd";
                        }
                        if (!numerator.contains(","))
                            numerator = numerator + ",0,1";
                        String[] ints_numerator = numerator.replace("--", "").split(",");
                        BigInteger frac_numerator;
                        if (numerator.startsWith("-")) {
                            if (ints_numerator[0].equals("-0"))
                                frac_numerator = (new BigInteger(ints_numerator[0]).multiply(new BigInteger(ints_numerator[2])).add(new BigInteger(ints_numerator[1]))).negate();
                            else
                                frac_numerator = (new BigInteger(ints_numerator[0]).multiply(new BigInteger(ints_numerator[2])).subtract(new BigInteger(ints_numerator[1])));
                        } else {
                            frac_numerator = (new BigInteger(ints_numerator[0]).multiply(new BigInteger(ints_numerator[2])).add(new BigInteger(ints_numerator[1])));
                        }

                        if (!denominator.contains(",")) {
                            denominator = denominator + ",0,1";
                        }
                        String[] ints_denominator = denominator.replace("--", "").split(",");
                        BigInteger frac_denominator;
                        if (denominator.startsWith("-")) {
                            if (ints_denominator[0].equals("-0"))
                                frac_denominator = (new BigInteger(ints_denominator[0]).multiply(new BigInteger(ints_denominator[2])).add(new BigInteger(ints_denominator[1]))).negate();
                            else
                                frac_denominator = (new BigInteger(ints_denominator[0]).multiply(new BigInteger(ints_denominator[2])).subtract(new BigInteger(ints_denominator[1])));
                        } else {
                            frac_denominator = (new BigInteger(ints_denominator[0]).multiply(new BigInteger(ints_denominator[2])).add(new BigInteger(ints_denominator[1])));
                        }

                        // (a/b) × (c/d) = (a*c)/(b*d); numerator and denominator here hold the
                        // left and right operands, not parts of one fraction.
                        frac_numerator = frac_numerator.multiply(frac_denominator);

                        // Example: "0,1,2~×~0,2,3" gives 1*2 = 2 over 2*3 = 6, written "0,2,6" and
                        // reduced later.
                        frac_denominator = (new BigInteger(ints_numerator[2])).multiply(new BigInteger(ints_denominator[2]));
                        if (frac_denominator.compareTo(BigInteger.ZERO) == 0)
                            return "divide by zero";
                        String after_sign_sign_minus_minus = "";
                        for (int f2 = 0; f2 <= 2; f2++) {
                            frac_ops.remove(fraction_recoveryloc);
                        }
                        if (frac_numerator.compareTo(frac_denominator) > 0) {// a normal fraction which needs a whole part
                            after_sign_sign_minus_minus = frac_numerator.divide(frac_denominator).toString() + "," + frac_numerator.mod(frac_denominator).toString() + "," + frac_denominator.toString();
                        } else {// a normal fraction which no need for a whole part
                            if (frac_numerator.compareTo(BigInteger.ZERO) < 0 && frac_denominator.compareTo(BigInteger.ZERO) < 0) {
                                after_sign_sign_minus_minus = "0," + frac_numerator.negate().toString() + "," + frac_denominator.negate().toString();// both negative
                            } else if (frac_numerator.compareTo(BigInteger.ZERO) < 0 && frac_denominator.compareTo(BigInteger.ZERO) > 0) {
                                if (frac_numerator.multiply(BigInteger.ONE.negate()).compareTo(frac_denominator) <= 0) {// simply negative
                                    after_sign_sign_minus_minus = "-0," + frac_numerator.negate().toString() + "," + frac_denominator.toString();
                                } else {// improper and negative
                                    after_sign_sign_minus_minus = frac_numerator.divide(frac_denominator).toString() + "," + frac_numerator.negate().mod(frac_denominator).toString() + "," + frac_denominator.toString();
                                }
                            } else {
                                after_sign_sign_minus_minus = "0," + frac_numerator.toString() + "," + frac_denominator.toString();
                            }
                        }
                        frac_ops.add(fraction_recoveryloc, after_sign_sign_minus_minus);
                    } else {
                        fraction_recoveryloc += 1;
                    }
                    if (fraction_recoveryloc >= frac_ops.size() - 1)
                        break;
                }
            }
            // Collects the denominator field of every remaining token that contains a comma;
            // operator tokens and bare integers add nothing.
            for (int ffh = 0; ffh < frac_ops.size(); ffh++) {// find out the lowest common multiple for addition or subtraction
                if (frac_ops.get(ffh).contains(",")) {
                    String[] ints_lcm = frac_ops.get(ffh).replace("--", "").split(",");
                    if (ints_lcm[2].contains("$")) {
                        String calc_result = Computations.doComputations(ints_lcm[2], 1, 1, angleUnits, RadDegr);
                        if (calc_result.equals("surd"))
                            return "surd";
                        // A $ denominator is evaluated and only the digits before any decimal
                        // point are kept, so it can be parsed as a BigInteger.
                        ints_lcm[2] = calc_result.contains(".") ? calc_result.substring(0, calc_result.indexOf(".")) : calc_result;
                    }
                    lcm_stack.append(ints_lcm[2] + ",");
                }
            }
            // This drops the trailing comma. An operand list with no comma tokens leaves
            // lcm_stack empty, and then every denominator is 1.
            String lcm_b = lcm_stack.length() == 0 ? "1" : lcm_stack.toString().substring(0, lcm_stack.length() - 1);
            // lowest_common_multiple returns -1 when any listed denominator is zero, which leaves
            // the reduction block at the end skipped.
            lcm = lowest_common_multiple(lcm_b);
            // With no plus or minus left, the earlier passes have reduced the list to one token,
            // and only index 0 is read.
            if (!frac_ops.contains("plus") && !frac_ops.contains("minus")) {// check for addition and subtraction
                String numerator = frac_ops.get(0);
                if (numerator.contains("$")) {
                    numerator = Computations.doComputations(numerator, 2, 1, angleUnits, RadDegr);
                    if (numerator.equals("surd"))
                        return "surd";
                }
                if (!numerator.contains(","))
                    numerator = numerator + ",0,1";
                String[] ints_numerator = numerator.replace("--", "").split(",");
                BigInteger frac_numerator;
                if (numerator.startsWith("-")) {
                    frac_numerator = (new BigInteger(ints_numerator[0]).multiply(new BigInteger(ints_numerator[2])).subtract(new BigInteger(ints_numerator[1])));
                } else {
                    frac_numerator = (new BigInteger(ints_numerator[0]).multiply(new BigInteger(ints_numerator[2])).add(new BigInteger(ints_numerator[1])));
                }
                BigInteger frac_denominator = new BigInteger(ints_numerator[2]);

                if (frac_denominator.compareTo(BigInteger.ZERO) == 0)
                    return "divide by zero";
                // howmany expresses the value in units of 1/lcm: "0,2,6" with lcm 6 gives 2*6/6 =
                // 2, which later reduces to "0,1,3".
                howmany = (frac_numerator.multiply(lcm)).divide(frac_denominator);
            } else {
                // Operators are mapped to codes 1 for plus and 2 for minus, and operand tokens are
                // copied, so operators sit at odd indices and operands at even ones.
                String[] solve_lcm = new String[frac_ops.size()];
                for (int f3 = 0; f3 < frac_ops.size(); f3++) {
                    switch (frac_ops.get(f3)) {
                        case "plus":
                            solve_lcm[f3] = "1";
                            break;
                        case "minus":
                            solve_lcm[f3] = "2";
                            break;
                        default:
                            solve_lcm[f3] = frac_ops.get(f3);
                            break;
                    }
                }
                String numerator = solve_lcm[0];
                if (numerator.contains("$")) {
                    numerator = Computations.doComputations(numerator, 2, 1, angleUnits, RadDegr);
                    if (numerator.equals("surd"))
                        return "surd";
                }

                if (!numerator.contains(","))
                    numerator = numerator + ",0,1";
                String[] ints_numerator = numerator.replace("--", "").split(",");
                BigInteger frac_numerator;
                if (numerator.startsWith("-")) {
                    frac_numerator = (new BigInteger(ints_numerator[0]).multiply(new BigInteger(ints_numerator[2])).subtract(new BigInteger(ints_numerator[1])));
                } else {
                    frac_numerator = (new BigInteger(ints_numerator[0]).multiply(new BigInteger(ints_numerator[2])).add(new BigInteger(ints_numerator[1])));
                }
                BigInteger frac_denominator = new BigInteger(ints_numerator[2]);
                if (frac_denominator.compareTo(BigInteger.ZERO) == 0)
                    return "divide by zero";
                howmany = (frac_numerator.multiply(lcm)).divide(frac_denominator);
                // Each step reads an operator code at o and its operand at o+1, then adds or
                // subtracts that operand scaled to the common denominator, working left to right.
                for (int o = 1; o < solve_lcm.length; o += 2) {
                    int switch_calc = Integer.parseInt(solve_lcm[o]);
                    numerator = solve_lcm[o + 1];
                    if (numerator.contains("$")) {
                        numerator = Computations.doComputations(numerator, 2, 1, angleUnits, RadDegr);
                        if (numerator.equals("surd"))
                            return "surd";
                    }
                    if (!numerator.contains(","))
                        numerator = numerator + ",0,1";
                    ints_numerator = numerator.replace("--", "").split(",");
                    if (numerator.startsWith("-")) {
                        frac_numerator = (new BigInteger(ints_numerator[0]).multiply(new BigInteger(ints_numerator[2])).subtract(new BigInteger(ints_numerator[1])));
                    } else {
                        frac_numerator = (new BigInteger(ints_numerator[0]).multiply(new BigInteger(ints_numerator[2])).add(new BigInteger(ints_numerator[1])));
                    }
                    frac_denominator = new BigInteger(ints_numerator[2]);
                    if (frac_denominator.compareTo(BigInteger.ZERO) == 0)
                        return "divide by zero";
                    switch (switch_calc) {
                        case 1:
                            // Example: "0,1,2~plus~0,1,3" has lcm 6; the first operand gives 1*6/2
                            // = 3, this adds 1*6/3 = 2, and the total of 5 later becomes "0,5,6".
                            howmany = howmany.add((frac_numerator.multiply(lcm)).divide(frac_denominator));// addition
                            break;
                        case 2:
                            howmany = howmany.subtract((frac_numerator.multiply(lcm)).divide(frac_denominator));// subtraction
                            break;
                    }
                }
            }
        } else {
            // Single value with no ~: it is only normalised to a mixed triple; lcm is still zero,
            // so each comparison with lcm here is a comparison with zero.
            if (question.contains("$")) {
                question = Computations.doComputations(question, 2, 1, angleUnits, RadDegr);
                if (question.equals("surd"))
                    return "surd";
            }
            if (!question.contains(","))
                question = question + ",0,1";
            String[] ints_numerator = question.replace("--", "").split(",");
            BigInteger solfraction_numerator;
            if (question.startsWith("-")) {
                solfraction_numerator = (new BigInteger(ints_numerator[0]).multiply(new BigInteger(ints_numerator[2])).subtract(new BigInteger(ints_numerator[1])));
            } else {
                solfraction_numerator = (new BigInteger(ints_numerator[0]).multiply(new BigInteger(ints_numerator[2])).add(new BigInteger(ints_numerator[1])));
            }
            BigInteger solfraction_denominator = new BigInteger(ints_numerator[2]);

            // This compares the denominator with lcm, which is zero here, so it catches a zero
            // denominator.
            if (solfraction_denominator.compareTo(lcm) == 0)
                return "divide by zero";

            if (solfraction_numerator.compareTo(solfraction_denominator) > 0) {// a normal fraction which needs a whole part
                whole = solfraction_numerator.divide(solfraction_denominator).toString();
                numerator_f_answer = solfraction_numerator.mod(solfraction_denominator).toString();
                denominator_f_answer = solfraction_denominator.toString();
            } else if (solfraction_numerator.compareTo(lcm) >= 0) {// a normal fraction which no need for a whole part
                numerator_f_answer = solfraction_numerator.toString();
                denominator_f_answer = solfraction_denominator.toString();
                whole = "0";
            } else {
                // Example: -1 over 3 gives whole "-0" and numerator 1, while -3 over 3 takes the
                // improper branch, with whole "-1" and numerator 0.
                if (solfraction_numerator.multiply(BigInteger.ONE.negate()).compareTo(solfraction_denominator) < 0) {
                    numerator_f_answer = solfraction_numerator.negate().toString();
                    whole = "-0";
                } else {// improper and negative
                    whole = solfraction_numerator.divide(solfraction_denominator).toString();
                    numerator_f_answer = solfraction_numerator.negate().mod(solfraction_denominator).toString();
                }
                denominator_f_answer = solfraction_denominator.toString();
            }
            // Setting howmany to lcm, which is zero here, means the reduction below is skipped, so
            // a single value is returned without reduction by the common factor.
            howmany = lcm;
        }

        boolean negative_result = false;
        // Reduction path: the sign of howmany is split off into negative_result, the whole part is
        // taken out, and the rest is reduced by the common factor with lcm.
        if (lcm.compareTo(BigInteger.ZERO) > 0) {
            String lcm_b = lcm.toString();
            String whole_plus_frac = howmany.toString();
            if (whole_plus_frac.contains("-")) {
                howmany = howmany.negate();
                negative_result = true;
            }
            // Example: howmany 7 (after flipping the sign of -7) with lcm 6 gives whole "1" and
            // remainder 1, so the result is "-1,1,6".
            if (howmany.divide(lcm).compareTo(BigInteger.ZERO) > 0) {
                whole = howmany.divide(lcm).toString();
                whole_plus_frac = howmany.mod(lcm).toString();
            } else {
                whole = "0";
                whole_plus_frac = howmany.toString();
            }
            // gcd(remainder, lcm) reduces the fraction, for example 2 and 6 give 2 and so 1/3; a
            // zero remainder gives gcd = lcm, so numerator 0 over 1.
            BigInteger greatest_common = highest_common_factor(whole_plus_frac + "," + lcm_b);// find highest common factor
            numerator_f_answer = (new BigInteger(whole_plus_frac).divide(greatest_common)).toString();
            denominator_f_answer = (lcm.divide(greatest_common)).toString();
        }
        String total_calc;
        // Builds the output: a zero value is always "0,0,1", and a zero fraction part leaves just
        // the whole number with ",0,1".
        if (whole.equals("0")) {
            if (numerator_f_answer.equals("0")) {
                total_calc = "0,0,1";
            } else if (denominator_f_answer.equals("1")) {
                if (negative_result)
                    total_calc = "-" + numerator_f_answer;
                else
                    total_calc = numerator_f_answer;
            } else {
                if (negative_result)
                    total_calc = "-0," + numerator_f_answer + "," + denominator_f_answer;
                else
                    total_calc = "0," + numerator_f_answer + "," + denominator_f_answer;
            }
        } else {
            if (numerator_f_answer.equals("0")) {
                if (negative_result)
                    total_calc = "-" + whole + ",0,1";
                else
                    total_calc = whole + ",0,1";
            } else {
                if (negative_result)
                    total_calc = "-" + whole + "," + numerator_f_answer + "," + denominator_f_answer;
                else
                    total_calc = whole + "," + numerator_f_answer + "," + denominator_f_answer;
            }
        }
        // Example: the input "1" becomes "1,0,1" and takes the path without ~, giving whole "0",
        // numerator "1" and denominator "1", so total_calc is "1" and this makes it "1,0,1".
        if (!total_calc.contains(","))
            total_calc = total_calc + ",0,1";
        return total_calc;
    }

    /**
     * Greatest common divisor of a comma-separated list; the do-while reads the second entry
     * before checking the length, so the list needs at least two values.
     */
    public static BigInteger highest_common_factor(String list) {// common factor
        String[] lcm_mini = list.split(",");
        BigInteger large_val = new BigInteger(lcm_mini[0]);
        int f4 = 1;
        do {
            large_val = large_val.gcd(new BigInteger(lcm_mini[f4]));
            f4 += 1;
        } while (f4 < lcm_mini.length);
        return large_val;
    }

    /**
     * Lowest common multiple of a comma-separated list of integers, with -1 returned when any
     * entry is zero or an ArithmeticException occurs.
     */
    public static BigInteger lowest_common_multiple(String list) {// get lowest common multiple
        String[] lcm_mini = list.split(",");
        BigInteger large_val = new BigInteger(lcm_mini[0]);
        // A single entry is returned as it is, even when it is zero.
        if (lcm_mini.length == 1)
            return large_val;
        if (large_val.compareTo(BigInteger.ZERO) == 0)
            return BigInteger.ZERO.subtract(BigInteger.ONE);

        int f4 = 1;
        try {
            do {
                BigInteger A2 = new BigInteger(lcm_mini[f4]);
                if (A2.compareTo(BigInteger.ZERO) == 0)
                    return BigInteger.ZERO.subtract(BigInteger.ONE);
                // Folds each value in as lcm(x, a) = x / gcd(x, a) * a: "4,6" gives 4/2*6 = 12,
                // and adding "9" gives 12/3*9 = 36.
                large_val = (large_val.divide((large_val.gcd(A2))).multiply(A2));
                f4 += 1;
            } while (f4 < lcm_mini.length);
        } catch (java.lang.ArithmeticException ignored) {
            // The -1 sentinel is not positive, so the reduction block in doFractionscalc skips it.
            return BigInteger.ZERO.subtract(BigInteger.ONE);
        }
        return large_val;
    }
}
