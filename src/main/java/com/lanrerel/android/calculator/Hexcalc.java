/*
 * Evaluates calculator expressions in whole numbers for the hexadecimal, octal, binary and decimal
 * modes (codes 1 to 4), using BigInteger arithmetic. doCalculations reads an operator-priority
 * preference and passes the text through Ambiguities. It then removes bracket groups from the
 * innermost out: each group goes to doHexcalc, and doChangefromdec turns the decimal answer back
 * into the active system before it is spliced into the text. doHexcalc splits a flat expression on
 * ~ and does division, then multiplication, then plus and minus; it converts operands with
 * doChangetodec and hands $-marked ones to HexComputations. The strings "divide by zero",
 * "Infinity" and "-Infinity" from any doHexcalc call end the whole evaluation at once.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.SharedPreferences;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Main class for calculation of hexadecimal expressions
 *
 */
public class Hexcalc {
    /**
     * Priority setting handed to Ambiguities.doCheck4Ambiguities. It is shared by all calls and
     * overwritten from the preference at the start of each doCalculations. When that read fails it
     * keeps its last value, which is 1 at first.
     */
    static int operand_priority = 1;

    /**
     * Do the computations
     *
     * @param expression The String containing the expression
     * @param number_system The number system: 1 = HEX, 2 = OCT, 3 = BIN, 4 = DEC
     * @param resultformat An integer passed on to the function computations
     * @param isRadians Boolean flag passed on to the function computations
     * @return A String containing the result of the calculation
     */
    public static String doCalculations(String expression, int number_system,
            int resultformat, boolean isRadians) {

        // result ends up holding doHexcalc's answer for the whole flattened expression: decimal
        // integer text, "NaN" or "overflow", apart from the strings returned early. It is not
        // converted back to the active number system here.
        String result, expr;

        // Any failure here, such as a missing context or preference text that Integer.parseInt
        // rejects, is swallowed, so the calculation still runs with the previous operand_priority.
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication());
            operand_priority = Integer.parseInt(prefs.getString("prefs_list29",
                    "1"));
        } catch (Exception e) {
        }

        // All later steps work on the text returned by Ambiguities, not on the raw input. The
        // branches below split that text on #, @ and ~ and look for ( and [.
        expr = Ambiguities.doCheck4Ambiguities(expression, operand_priority, 0);

        /*
         * Process the expression, layer 1: the parts between # are processed
         * separately, the calculations between brackets (), [] first
         */
        if (expr.contains("#") == true) {

            // sb collects the segments between # marks, each with its bracket groups reduced to
            // values, and is evaluated as one flat expression at the end.
            StringBuilder sb = new StringBuilder();
            String temp2 = "", temp3 = "";

            String[] temp3_temp2 = expr.split("#");
            for (int i = 0; i < temp3_temp2.length; i++) {
                if (temp3_temp2[i].contains("(") == true) {
                    // Inside a segment with round brackets, the @ marks separate the pieces; only
                    // pieces holding a ( are evaluated.
                    String[] temp3_temp = temp3_temp2[i].split("@");

                    StringBuilder sb2 = new StringBuilder();

                    for (String temp3expression : temp3_temp) {
                        if (temp3expression.contains("(") == true) {
                            // Only the text between the piece's first ( and its last ) is kept, so
                            // any characters before the first ( or after the last ) of a piece are
                            // not carried into sb2.
                            temp3 = temp3expression.substring(temp3expression.indexOf("(") + 1,
                                    temp3expression.lastIndexOf(")"));

                            if (temp3.contains("(") == true) {
                                // Nested groups are removed from the inside out: the last ( has no
                                // ( after it, so the first ) following it closes the innermost
                                // group. In decimal mode, 2~×~(3~plus~1)~minus~(4~÷~2) becomes
                                // 2~×~(3~plus~1)~minus~2, then 2~×~4~minus~2, which doHexcalc
                                // below turns into 6.
                                while (temp3.contains("(") == true) {
                                    StringBuilder sb_tmp3 = new StringBuilder();
                                    String temp_string = temp3.substring(0,
                                            temp3.lastIndexOf("("));
                                    String temp_string2 = temp3.substring(temp3
                                            .lastIndexOf("("));
                                    temp2 = doHexcalc(temp_string2
                                            .substring(1,
                                                    temp_string2.indexOf(")")),
                                            number_system, resultformat,
                                            isRadians);
                                    // These three results are not numbers, so instead of being
                                    // converted and spliced back they end the whole calculation
                                    // with the same string.
                                    switch (temp2) {
                                        case "divide by zero":
                                            return "divide by zero";
                                        case "Infinity":
                                            return "Infinity";
                                        case "-Infinity":
                                            return "-Infinity";
                                        default:
                                            // The inner result is converted from decimal to the
                                            // current number system before being spliced back,
                                            // like the square bracket and non-# paths.
                                            temp2 = doChangefromdec(temp2, number_system);
                                            temp3 = sb_tmp3.append(temp_string).append(temp2)
                                                    .append(
                                                            temp_string2.substring(temp_string2
                                                                    .indexOf(")") + 1)).toString();
                                    }
                                }
                            }

                            // With no ( left the group is a flat expression. Its decimal answer is
                            // converted to the active system so that doHexcalc reads it correctly
                            // when the joined segment is evaluated.
                            temp2 = doHexcalc(temp3, number_system, resultformat,
                                    isRadians);

                            switch (temp2) {
                                case "divide by zero":
                                    return "divide by zero";
                                case "Infinity":
                                    return "Infinity";
                                case "-Infinity":
                                    return "-Infinity";
                                default:
                                    temp2 = doChangefromdec(temp2, number_system);
                            }

                            sb2.append(temp2);

                        } else {

                            // Pieces without a ( are copied unchanged between the converted group
                            // values.
                            sb2.append(temp3expression);

                        }
                    }

                    // The segment now holds values in place of its round-bracket groups, so the
                    // square-bracket check below sees the rewritten text.
                    temp3_temp2[i] = sb2.toString();
                }

                // Square brackets are handled after round ones within the same segment. A segment
                // without [ is passed on as it stands, whether or not round groups were replaced
                // in it.
                if (temp3_temp2[i].contains("[") == true) {
                    String temp_string = temp3_temp2[i];
                    // The first and last characters are dropped, so a segment reaching here is
                    // taken to start with [ and end with ]. For [5~plus~[2~×~3]] this leaves
                    // 5~plus~[2~×~3].
                    temp_string = temp_string.substring(1, temp_string.length() - 1);
                    if (temp_string.contains("[") == true) {
                        // The same inside-out rule as for round brackets applies: the last [ and
                        // the first ] after it bound the innermost group. Continuing the decimal
                        // example, [2~×~3] is replaced by 6, leaving 5~plus~6, which the call
                        // below turns into 11.
                        while (temp_string.contains("[") == true) {
                            String temp_string3 = temp_string.substring(0, temp_string.lastIndexOf("["));
                            String temp_string4 = temp_string.substring(temp_string.lastIndexOf("["));
                            temp2 = doHexcalc(temp_string4.substring(1, temp_string4.indexOf("]")), number_system, resultformat, isRadians);

                            switch (temp2) {
                                case "divide by zero":
                                    return "divide by zero";
                                case "Infinity":
                                    return "Infinity";
                                case "-Infinity":
                                    return "-Infinity";
                                default:
                                    temp2 = doChangefromdec(temp2, number_system);

                                    temp_string = temp_string3 + temp2 + temp_string4.substring(temp_string4.indexOf("]") + 1);
                            }
                        }
                    }
                    // The bracket-free segment is evaluated and converted back, so the segment
                    // contributes one value in the active system to sb.
                    temp2 = doHexcalc(temp_string, number_system, resultformat, isRadians);

                    switch (temp2) {
                        case "divide by zero":
                            return "divide by zero";
                        case "Infinity":
                            return "Infinity";
                        case "-Infinity":
                            return "-Infinity";
                        default:
                            temp2 = doChangefromdec(temp2, number_system);
                    }

                } else {
                    temp2 = temp3_temp2[i];
                }

                sb.append(temp2);
            }

            // The joined segments form one flat expression. Its decimal result becomes the
            // method's result, with no conversion back to the active system.
            result = doHexcalc(sb.toString(), number_system, resultformat, isRadians);

            switch (result) {
                case "divide by zero":
                    return "divide by zero";
                case "Infinity":
                    return "Infinity";
                case "-Infinity":
                    return "-Infinity";
            }

        } else {

            // Without # marks the expression is a single segment. Round-bracket groups between @
            // marks are evaluated as in the # branch, and square brackets are not looked at.
            if (expr.contains("(") == true) {
                String temp_string = "", temp2 = "";
                String[] temp_expr;

                StringBuilder sb = new StringBuilder();

                temp_expr = expr.split("@");
                for (int layer = 0; layer < temp_expr.length; layer++) {
                    if ((temp_expr[layer].contains("(")) == true) {
                        // As in the # branch, only the text between the first ( and the last ) of
                        // the piece is used.
                        temp_string = temp_expr[layer].substring(temp_expr[layer]
                                .indexOf("(") + 1, temp_expr[layer].lastIndexOf(")"));
                        if (temp_string.contains("(") == true) {
                            while (temp_string.contains("(") == true) {
                                StringBuilder sb_tmp3 = new StringBuilder();
                                // temp_string4 is the text before the last (, and temp_string2
                                // starts at that (; the first ) in temp_string2 closes the
                                // innermost group. The group's value, converted to the active
                                // system, replaces it.
                                String temp_string4 = temp_string.substring(0,
                                        temp_string.lastIndexOf("("));
                                String temp_string2 = temp_string.substring(temp_string
                                        .lastIndexOf("("));
                                temp2 = doHexcalc(temp_string2.substring(1,
                                        temp_string2.indexOf(")")), number_system, resultformat,
                                        isRadians);

                                switch (temp2) {
                                    case "divide by zero":
                                        return "divide by zero";
                                    case "Infinity":
                                        return "Infinity";
                                    case "-Infinity":
                                        return "-Infinity";
                                    default:
                                        temp2 = doChangefromdec(temp2, number_system);

                                        temp_string = sb_tmp3.append(temp_string4).append(temp2)
                                                .append(
                                                        temp_string2.substring(temp_string2
                                                                .indexOf(")") + 1)).toString();
                                }
                            }

                            // After the nested groups are gone the decimal result is converted
                            // to the active system, like the flat-bracket branch below.
                            temp2 = doHexcalc(temp_string, number_system, resultformat,
                                    isRadians);

                            switch (temp2) {
                                case "divide by zero":
                                    return "divide by zero";
                                case "Infinity":
                                    return "Infinity";
                                case "-Infinity":
                                    return "-Infinity";
                                default:
                                    temp2 = doChangefromdec(temp2, number_system);
                            }
                        } else {
                            // A group with no nested brackets is evaluated directly, and its
                            // converted value replaces the whole piece in sb.
                            temp2 = doHexcalc(temp_string, number_system, resultformat,
                                    isRadians);

                            switch (temp2) {
                                case "divide by zero":
                                    return "divide by zero";
                                case "Infinity":
                                    return "Infinity";
                                case "-Infinity":
                                    return "-Infinity";
                                default:
                                    temp2 = doChangefromdec(temp2, number_system);
                            }
                        }

                        sb.append(temp2);
                    } else {
                        sb.append(temp_expr[layer]);
                    }

                }
                // The rebuilt expression has no round brackets left and is evaluated as a flat
                // expression; the returned decimal text is the result.
                result = doHexcalc(sb.toString(), number_system, resultformat,
                        isRadians);

                if (result.equals("divide by zero") == true) {
                    return "divide by zero";
                } else if (result.equals("Infinity") == true) {
                    return "Infinity";
                } else if (result.equals("-Infinity") == true) {
                    return "-Infinity";
                }

            } else {

                /*
                 * Process the expression, no layers: no brackets in the expression
                 */
                result = doHexcalc(expr, number_system, resultformat, isRadians);
                switch (result) {
                    case "divide by zero":
                        return "divide by zero";
                    case "Infinity":
                        return "Infinity";
                    case "-Infinity":
                        return "-Infinity";
                }

            }
        }

        // This point is reached only when no special string was returned earlier, so result is
        // decimal text, "NaN" or "overflow".
        return result;

    }

    /**
     * Turns one operand from the active number system into decimal text using the HexComputations
     * converters; decimal input (4) is returned untouched.
     */
    public static String doChangetodec(String expr, int number_system) {
        // Starting at zero means a code other than 1 to 4 matches no case, so the method returns
        // "0" for any input.
        BigDecimal temp_dec = BigDecimal.ZERO;

        switch (number_system) {

        case 1:
            temp_dec = HexComputations.hex2dec(expr);
            break;
        case 2:
            temp_dec = HexComputations.oct2dec(expr);
            break;
        case 3:
            temp_dec = HexComputations.bin2dec(expr);
            break;
        case 4:
            return expr;
        }
        // The converters give a BigDecimal, and its toString text is what doHexcalc later reads
        // with new BigInteger.
        return temp_dec.toString();
    }

    /**
     * Converts decimal text to the active system, the reverse of doChangetodec. For 4, or any
     * other code, the text is returned as is.
     */
    public static String doChangefromdec(String dec, int number_system) {
        // dec must be numeric text: new BigDecimal throws NumberFormatException on anything else,
        // such as "NaN", before any conversion.
        switch (number_system) {
            case 1:
                return HexComputations.dec2hex(new BigDecimal(dec));
            case 2:
                return HexComputations.dec2oct(new BigDecimal(dec));
            case 3:
                return HexComputations.dec2bin(new BigDecimal(dec));
            default:
                return dec;
        }
    }

    /**
     * Calculations in the Hexcalc class
     *
     */
    private static String doHexcalc(String expr, int number_system,
            int resultformat, boolean isRadians) {
        // Evaluates one flat expression without brackets and returns its value as decimal integer
        // text, or one of "NaN", "Infinity", "-Infinity", "divide by zero" and "overflow".
        // Operands arrive in the active number system, separated from operators by ~. Whole-number
        // products and quotients that end at a $r mark are worked out first, then division, then
        // multiplication, and finally plus and minus.
        String temp = "", result;
        String[] temp_expr;
        BigInteger bValue;
        /*
         * The list to store operands and operators
         *
         */
        List<String> HexList = new ArrayList<String>();

        // A whole expression that is already one of these results is passed through unchanged
        // instead of being parsed.
        if (expr.equals("NaN") == true) {
            return "NaN";
        } else if (expr.equals("Infinity") == true) {
            return "Infinity";
        } else if (expr.equals("-Infinity") == true) {
            return "-Infinity";
        }
        // Each $r mark closes a stretch of text. The loop below walks the stretches in order and
        // rewrites each one before the next is located, because the rewrite shifts later positions
        // in expr.
        if (expr.contains("$r") == true) {
            Pattern p = Pattern.compile("\\$r");
            Matcher m = p.matcher(expr);
            int count = 0;
            while (m.find())
                count++;

            // For the i-th stretch, tmp1 is just past the (i-1)-th $r (0 for the first) and tmp2
            // is just past the i-th. So temp1 runs up to and includes its $r, while temp2 and
            // temp3 hold the text before and after it.
            for (int i = 1; i <= count; i++) {
                int tmp1;
                if (i == 1) {
                    tmp1 = 0;
                } else {
                    tmp1 = ordinalIndexOf(expr, i - 1) + 2;
                }

                int tmp2 = ordinalIndexOf(expr, i) + 2;
                String temp1 = expr.substring(tmp1, tmp2);
                String temp2 = expr.substring(0, tmp1);
                String temp3 = expr.substring(tmp2);
                boolean check4nwDigit = false;

                // check4nwDigit is set only when the character right before the last ~ of the
                // stretch is ÷, ∕, / or ×, that is, when the operand ending at $r follows a
                // multiplication or division.
                if (temp1.length() != 0 && temp1.contains("~") == true) {
                    String temp_string = temp1.substring(temp1
                            .lastIndexOf("~") - 1, temp1
                            .lastIndexOf("~"));
                    if (temp_string.equals("÷")
                            || temp_string.equals("∕")
                            || temp_string.equals("/")
                            || temp_string.equals("×")) {
                        check4nwDigit = true;
                    } else {
                        check4nwDigit = false;
                    }
                }

                /*
                 * Work out the whole-number multiplications and divisions
                 * that end at this $r
                 */
                while (check4nwDigit == true) {
                    // The pattern matches an optional minus, digits, ~, any of ÷ ∕ / ×, ~, an
                    // optional minus and digits directly before $r, such as 6~×~4$r. The operands
                    // are read with new BigInteger; a match containing × multiplies, and any other
                    // match divides.
                    Pattern p2 = Pattern
                            .compile("(-)?\\d+?~(÷)?(∕)?(/)?(×)?~(-)?\\d+\\$r");
                    Matcher m2 = p2.matcher(temp1);
                    while (m2.find()) {
                        int x = m2.start();
                        // y stops two characters before the match end, so z0 holds the operation
                        // without $r and the $r stays in the rebuilt stretch.
                        int y = m2.end() - 2;
                        String z = temp1.substring(0, x);
                        String z0 = temp1.substring(x, y);
                        String z1 = "";
                        if (z0.contains("×") == true) {
                            z1 = new BigInteger(z0.substring(0, z0
                                    .indexOf("~"))).multiply(
                                    new BigInteger(z0.substring(z0
                                            .lastIndexOf("~") + 1)))
                                    .toString();
                        } else {
                            // Whole-number division truncates toward zero, e.g. 7 ÷ 2 gives 3 and
                            // -7 ÷ 2 gives -3. A zero divisor yields the "divide by zero" string.
                            if (new BigInteger(z0.substring(z0.lastIndexOf("~") + 1)).signum() == 0) {
                                return "divide by zero";
                            }
                            z1 = new BigInteger(z0.substring(0, z0
                                    .indexOf("~")))
                                    .divide(new BigInteger(z0.substring(z0
                                            .lastIndexOf("~") + 1))).toString();
                        }
                        // For example, 6~×~4$r becomes 24$r. In 2~×~3~×~4$r the first match is
                        // 3~×~4$r, giving 2~×~12$r.
                        temp1 = z + z1 + temp1.substring(y);
                        // If the text before the replaced operation ends in another ×, ÷, ∕ or /
                        // with its ~, the outer loop runs again with a new matcher on the
                        // rewritten stretch, so 2~×~12$r then becomes 24$r. Otherwise this stretch
                        // is finished.
                        if (z.length() != 0 && z.endsWith("~")) {
                            String checkstring = z.substring(
                                    z.length() - 2, z.length() - 1);
                            if (checkstring.equals("÷")
                                    || checkstring.equals("∕")
                                    || checkstring.equals("/")
                                    || checkstring.equals("×")) {
                                // In stretches after the first, the loop continues only while z
                                // holds more than two ~ marks; with two or fewer it stops, even
                                // though an operator precedes the operation.
                                if (i > 1) {
                                    int tildCtr = 0;
                                    for (int g = 0; g < z.length(); g++) {
                                        if (z.charAt(g) == '~') {
                                            tildCtr++;
                                        }
                                    }
                                    if (tildCtr <= 2) {
                                        check4nwDigit = false;
                                    } else {
                                        check4nwDigit = true;
                                    }
                                } else {
                                    check4nwDigit = true;
                                }

                            } else {
                                check4nwDigit = false;
                            }
                        } else {
                            check4nwDigit = false;
                        }

                    }

                }

                // The rewritten stretch is put back between the unchanged text before and after
                // it, so the next ordinalIndexOf call searches the updated expr.
                expr = temp2 + temp1 + temp3;

            }

        }
        // From here operands and operators alternate in HexList, with operands at even positions
        // and operators at odd ones. Text without any ~ is a single operand, handled in the else
        // branch at the end.
        if (expr.contains("~") == true) {
            /*
             * Split the expression into operands and operators
             *
             */
            temp_expr = expr.split("~");

            /*
             * Put the different elements into the list
             *
             */
            for (String element : temp_expr) {
                HexList.add(element);
            }

            /*
             * Check if the list contains a division sign, the division
             * sign is at position 1, 3, 5, 7, ...
             *
             */
            if (HexList.contains("÷") || HexList.contains("∕")
                    || HexList.contains("/") == true) {

                /*
                 * Process the list from beginning to end
                 *
                 */
                int i = 0;

                // Division pass: every ÷, ∕ or / is worked out from left to right before any
                // multiplication. So in 2~×~7~÷~2, 7÷2 is done first, giving 3, and then 2×3 gives
                // 6.
                do {
                    temp_expr = new String[4];
                    if ((HexList.get(i + 1).equals("÷")
                            || HexList.get(i + 1).equals("∕") || HexList
                            .get(i + 1).equals("/")) == true) {
                        /*
                         * Do the processing, take the first and third
                         * element from the list
                         *
                         */
                        temp_expr[0] = HexList.get(i);
                        // A $-marked operand is computed by HexComputations.doComputations.
                        // computed0 records that its answer is already decimal, so it is not
                        // converted again.
                        boolean computed0 = false;
                        if (temp_expr[0].contains("$")) {
                            temp_expr[0] = HexComputations.doComputations(
                                    temp_expr[0], number_system, resultformat, isRadians);
                            computed0 = true;
                        }
                        switch (temp_expr[0]) {
                            case "NaN":
                                return "NaN";
                            case "Infinity":
                                return "Infinity";
                            case "-Infinity":
                                return "-Infinity";
                        }
                        // A leading -- is dropped only when more text follows it, so --5 is read
                        // as 5.
                        if (temp_expr[0].length() > 2 && temp_expr[0].startsWith("--") == true) {
                            temp_expr[0] = temp_expr[0].substring(2);
                        }
                        // Plain operands are turned into decimal text for BigInteger; in decimal
                        // mode (4) they are used as they are.
                        if (number_system < 4 && computed0 != true) {
                            temp_expr[0] = doChangetodec(temp_expr[0],
                                    number_system);
                        }

                        temp_expr[2] = HexList.get(i + 2);
                        boolean computed2 = false;
                        if (temp_expr[2].contains("$")) {
                            temp_expr[2] = HexComputations.doComputations(
                                    temp_expr[2], number_system, resultformat, isRadians);
                            computed2 = true;
                        }
                        switch (temp_expr[2]) {
                            case "NaN":
                                return "NaN";
                            case "Infinity":
                                return "Infinity";
                            case "-Infinity":
                                return "-Infinity";
                        }
                        if (temp_expr[2].length() > 2 && temp_expr[2].startsWith("--") == true) {
                            temp_expr[2] = temp_expr[2].substring(2);
                        }
                        if (number_system < 4 && computed2 != true) {
                            temp_expr[2] = doChangetodec(temp_expr[2],
                                    number_system);
                        }
                        // A zero divisor ends the evaluation with "divide by zero" before
                        // BigInteger.divide could throw ArithmeticException.
                        if (new BigInteger(temp_expr[2]).compareTo(BigInteger.ZERO) == 0) {
                            return "divide by zero";
                        }

                        // The quotient is a whole number, and any remainder is discarded.
                        BigInteger bQuotient = new BigInteger(temp_expr[0]).
                                divide(new BigInteger(temp_expr[2]));
                        // The quotient is written back in the active system, not decimal, because
                        // a later step converts each list operand from that system again.
                        switch (number_system) {
                            case 1:
                                temp = HexComputations.dec2hex(new BigDecimal(bQuotient));
                                break;
                            case 2:
                                temp = HexComputations.dec2oct(new BigDecimal(bQuotient));
                                break;
                            case 3:
                                temp = HexComputations.dec2bin(new BigDecimal(bQuotient));
                                break;
                            case 4:
                                temp = bQuotient.toString();
                                break;
                        }

                        // The dividend, sign and divisor at i, i+1 and i+2 are replaced by the
                        // quotient at i. i is not advanced, so a following division uses this
                        // quotient: 8~÷~2~÷~2 becomes 4~÷~2 and then 2.
                        for (int a = 0; a <= 2; a++) {
                            HexList.remove(i);
                        }
                        HexList.add(i, temp);
                        /*
                         * The fifth element is now the third element; if the
                         * fourth element is still a division sign, the
                         * processing continues at the same position
                         */
                        continue;
                    }
                    // Only a position without a division sign moves i on. The loop stops once i
                    // reaches the last element, so a single remaining value ends it.
                    i = i + 1;
                } while (i < HexList.size() - 1);
            }

            /*
             * Check if the list contains a multiplication sign, the
             * multiplication sign is at position 1, 3, 5, 7, ...
             *
             */
            if (HexList.contains("×") == true) {

                /*
                 * Process the list from beginning to end
                 *
                 */
                int i = 0;

                do {
                    temp_expr = new String[4];
                    // Multiplication pass on the list the division pass left behind. Products
                    // replace their three elements exactly as quotients do, so 2~×~3~×~4 becomes
                    // 6~×~4 and then 24.
                    if ((HexList.get(i + 1).equals("×")) == true) {
                        /*
                         * Do the processing, take the first and third
                         * element from the list
                         *
                         */
                        temp_expr[0] = HexList.get(i);
                        boolean computed0 = false;
                        if (temp_expr[0].contains("$")) {
                            temp_expr[0] = HexComputations.doComputations(
                                    temp_expr[0], number_system, resultformat, isRadians);
                            computed0 = true;
                        }
                        switch (temp_expr[0]) {
                            case "NaN":
                                return "NaN";
                            case "Infinity":
                                return "Infinity";
                            case "-Infinity":
                                return "-Infinity";
                        }
                        if (temp_expr[0].length() > 2 && temp_expr[0].startsWith("--") == true) {
                            temp_expr[0] = temp_expr[0].substring(2);
                        }
                        if (number_system < 4 && computed0 != true) {
                            temp_expr[0] = doChangetodec(temp_expr[0],
                                    number_system);
                        }

                        temp_expr[2] = HexList.get(i + 2);
                        boolean computed2 = false;
                        if (temp_expr[2].contains("$")) {
                            temp_expr[2] = HexComputations.doComputations(
                                    temp_expr[2], number_system, resultformat, isRadians);
                            computed2 = true;
                        }
                        switch (temp_expr[2]) {
                            case "NaN":
                                return "NaN";
                            case "Infinity":
                                return "Infinity";
                            case "-Infinity":
                                return "-Infinity";
                        }
                        if (temp_expr[2].length() > 2 && temp_expr[2].startsWith("--") == true) {
                            temp_expr[2] = temp_expr[2].substring(2);
                        }
                        if (number_system < 4 && computed2 != true) {
                            temp_expr[2] = doChangetodec(temp_expr[2],
                                    number_system);
                        }

                        // BigInteger products cannot overflow; only the final value is measured
                        // against the 16-character limit at the end.
                        BigInteger bProduct = new BigInteger(temp_expr[0]).multiply(
                                new BigInteger(temp_expr[2]));
                        switch (number_system) {
                            case 1:
                                temp = HexComputations.dec2hex(new BigDecimal(bProduct));
                                break;
                            case 2:
                                temp = HexComputations.dec2oct(new BigDecimal(bProduct));
                                break;
                            case 3:
                                temp = HexComputations.dec2bin(new BigDecimal(bProduct));
                                break;
                            case 4:
                                temp = bProduct.toString();
                                break;
                        }

                        for (int a = 0; a <= 2; a++) {
                            HexList.remove(i);
                        }
                        HexList.add(i, temp);
                        /*
                         * The fifth element is now the third element; if the
                         * fourth element is still a multiplication sign, the
                         * processing continues at the same position
                         */
                        continue;
                    }
                    i = i + 1;
                } while (i < HexList.size() - 1);
            }

            /*
             * After all the divisions & multiplications are done: only plus and
             * minus signs are left
             */
            if ((HexList.contains("plus") || HexList.contains("minus")) == true) {
                // Plus and minus are recoded as "1" and "2" in a copy of the list, then folded
                // from left to right onto the first operand. For 10~minus~3~plus~2, 10-3 gives 7
                // and then 7+2 gives 9.
                int count = HexList.size();
                String[] temp_expr3 = new String[count];
                for (int i = 0; i < HexList.size(); i++) {
                    switch (HexList.get(i)) {
                        case "plus":
                            temp_expr3[i] = "1";
                            break;
                        case "minus":
                            temp_expr3[i] = "2";
                            break;
                        default:
                            temp_expr3[i] = HexList.get(i);
                    }
                }
                /*
                 * Take the first element from the list; a function marked
                 * with $ is computed first.
                 *
                 */
                temp = temp_expr3[0];
                // The first operand goes through the same $ computation, -- removal and decimal
                // conversion as any other operand before it seeds bValue.
                boolean computed = false;
                if (temp.contains("$")) {
                    temp = HexComputations.doComputations(temp, number_system,
                            resultformat, isRadians);
                    computed = true;
                }
                switch (temp) {
                    case "NaN":
                        return "NaN";
                    case "Infinity":
                        return "Infinity";
                    case "-Infinity":
                        return "-Infinity";
                }
                if (temp.length() > 2 && temp.startsWith("--") == true) {
                    temp = temp.substring(2);
                }
                if (number_system < 4 && computed != true) {
                    temp = doChangetodec(temp,
                            number_system);
                }

                /*
                 * Convert the first element to a BigInteger value
                 *
                 */
                bValue = new BigInteger(temp);

                /*
                 * Process the list from beginning to end (only plus and minus
                 * signs, left)
                 *
                 */
                for (int i = 1; i < count; i += 2) {
                    temp_expr = new String[2];
                    // Odd positions hold the recoded operator and the next position holds its
                    // operand, which is prepared the same way before being added or subtracted.
                    temp_expr[0] = temp_expr3[i + 1];
                    boolean computed0 = false;
                    if (temp_expr[0].contains("$")) {
                        temp_expr[0] = HexComputations.doComputations(
                                temp_expr[0], number_system, resultformat, isRadians);
                        computed0 = true;
                    }
                    switch (temp_expr[0]) {
                        case "NaN":
                            return "NaN";
                        case "Infinity":
                            return "Infinity";
                        case "-Infinity":
                            return "-Infinity";
                    }
                    if (temp_expr[0].length() > 2 && temp_expr[0].startsWith("--") == true) {
                        temp_expr[0] = temp_expr[0].substring(2);
                    }
                    if (number_system < 4 && computed0 != true) {
                        temp_expr[0] = doChangetodec(temp_expr[0],
                                number_system);
                    }

                    switch (Integer.parseInt(temp_expr3[i])) {
                        case 1:
                            bValue = bValue.add(new BigInteger(
                                    temp_expr[0]));
                            break;
                        case 2:
                            bValue = bValue.subtract(new BigInteger(
                                    temp_expr[0]));
                            break;
                    }
                }
            } else {
                // Without plus or minus, the earlier passes have reduced the list to its value at
                // position 0. That value is prepared like any operand and becomes the result.
                temp = HexList.get(0);
                boolean computed = false;
                if (temp.contains("$")) {
                    temp = HexComputations.doComputations(temp, number_system,
                            resultformat, isRadians);
                    computed = true;
                }
                switch (temp) {
                    case "NaN":
                        return "NaN";
                    case "Infinity":
                        return "Infinity";
                    case "-Infinity":
                        return "-Infinity";
                }
                if (temp.length() > 2 && temp.startsWith("--") == true) {
                    temp = temp.substring(2);
                }
                if (number_system < 4 && computed != true) {
                    temp = doChangetodec(temp,
                            number_system);
                }
                bValue = new BigInteger(temp);
            }

            HexList.clear();

        } else {
            // With no ~ the whole text is one operand. Every -- in it is removed, not only a
            // leading one, so --5 reads as 5.
            if (expr.contains("--") == true) {
                expr = expr.replaceAll("--", "");
            }
            // $-marked text is handed whole to HexComputations.doComputations; other text is
            // converted from the active system to decimal.
            if (expr.contains("$")) {
                temp = HexComputations.doComputations(expr, number_system,
                        resultformat, isRadians);
            } else {
                temp = doChangetodec(expr, number_system);
            }
            switch (temp) {
                case "NaN":
                    return "NaN";
                case "Infinity":
                    return "Infinity";
                case "-Infinity":
                    return "-Infinity";
            }
            // The decimal text must be a whole number here; new BigInteger throws
            // NumberFormatException for text with a fraction or other characters.
            bValue = new BigInteger(temp);
        }
        /*
         * Return the result
         */
        result = bValue.toString();
        // The result stays in decimal, but it is reported as "overflow" when its hexadecimal form
        // from dec2hex is longer than 16 characters.
        if (HexComputations.dec2hex(new BigDecimal(result)).length() > 16) {
            return "overflow";
        } else {
            return result;
        }
    }

    /**
     * Finds the n-th occurrence of $r, counting from 1, and returns its index, or -1 when there
     * are fewer. For "a$rb$r", n = 1 gives 1 and n = 2 gives 4; any n of 1 or less gives the first
     * occurrence.
     */
    private static int ordinalIndexOf(String str, int n) {
        int pos = str.indexOf("$r");
        // Each further search starts one past the previous hit, and the loop ends as soon as a
        // search fails, so -1 is kept.
        while (--n > 0 && pos != -1)
            pos = str.indexOf("$r", pos + 1);
        return pos;
    }
}
