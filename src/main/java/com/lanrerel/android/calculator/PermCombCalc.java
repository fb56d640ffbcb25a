/*
 * Evaluates calculator expressions held as strings and returns a result or a marker string such as
 * "NaN", "Infinity" or "divide by zero". Tokens are split by "~". Sections between "#" may hold
 * "[...]" groups, which doCalculations resolves before joining the sections. doStandardcalc
 * evaluates one flat token list and resolves "$u" factorial tokens through doFactorial. Operator
 * precedence comes from separate passes: division first, then multiplication, then plus and minus.
 */
package com.lanrerel.android.calculator;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;

public class PermCombCalc {
    /**
     * Whole-expression entry point. It resolves bracket groups, evaluates the joined text and
     * rounds the result to an integer. Any marker returned by a sub-evaluation stops the work
     * early and is passed back unchanged.
     */
    public static String doCalculations(String value, int decimal_precision) {
        String subtotal;
        String tab_calc;
        // Without "#" there are no bracket sections, and the whole value goes straight to
        // doStandardcalc.
        if (value.contains("#")) {
            String[] subticker1 = value.split("#");
            StringBuilder subticker2 = new StringBuilder();

            for(String aSubticker1 : subticker1) {
                if (aSubticker1.contains("[")) {
                    // Drops the first and last characters, taken to be the outer brackets of this
                    // section.
                    subtotal = aSubticker1.substring(1, aSubticker1.length() - 1);
                    if (subtotal.contains("[")) {
                        // Nested groups are resolved from the last "[" and its first following
                        // "]". For example, "1~×~[2~plus~3]" becomes "1~×~5", and the loop repeats
                        // until no "[" remains.
                        while(subtotal.contains("[")) {
                            tab_calc = subtotal.substring(0, subtotal.lastIndexOf("["));
                            String temp = subtotal.substring(subtotal.lastIndexOf("["));
                            String tabcalc1 = temp.substring(1, temp.indexOf("]"));
                            String calc_value = doStandardcalc(tabcalc1, decimal_precision);
                            switch(calc_value) {
                                case "divide by zero":
                                    return "divide by zero";
                                case "Infinity":
                                    return "Infinity";
                                case "-Infinity":
                                    return "-Infinity";
                                default:
                                    subtotal = tab_calc + calc_value + temp.substring(temp.indexOf("]") + 1);
                            }
                        }
                    }

                    // The flattened section is replaced by its value; sections without "[" are
                    // appended as they are. For example, "5~plus~#[2~×~3]" joins to "5~plus~6".
                    aSubticker1 = doStandardcalc(subtotal, decimal_precision);
                    switch(aSubticker1) {
                        case "divide by zero":
                            return "divide by zero";
                        case "Infinity":
                            return "Infinity";
                        case "-Infinity":
                            return "-Infinity";
                    }
                }

                subticker2.append(aSubticker1);
            }

            // The joined sections form one flat expression, which is evaluated again.
            subtotal = doStandardcalc(subticker2.toString(), decimal_precision);
        } else {
            subtotal = doStandardcalc(value, decimal_precision);
        }

        // Half-up rounding to scale 0, so "2.5" becomes "3"; a marker subtotal such as "NaN" is
        // returned as it is.
        switch(subtotal) {
            case "divide by zero":
            case "NaN":
            case "Infinity":
            case "-Infinity":
                return subtotal;
        }
        return (new BigDecimal(subtotal)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Computes the factorial for the text before the first "$". Results come back as strings so
     * callers can test them for the "NaN" marker.
     */
    private static String doFactorial(String token) {
        String isDecimal = token.substring(0, token.indexOf("$"));
        // A fractional value other than ".0" uses the gamma function. For example, "2.5$u" becomes
        // gamma(3.5). Values such as "4.0" take the integer path.
        if (isDecimal.contains(".") && !isDecimal.substring(isDecimal.indexOf(".")).equals(".0")) {
            double decimal = Double.parseDouble(isDecimal);
            // Returns "NaN" when x + 1 is above 171 or exactly 0; otherwise the gamma value comes
            // back as a double string.
            if (decimal + 1.0D > 171.0D) {
                return "NaN";
            } else {
                ++decimal;
                if (decimal == 0.0D) {
                    return "NaN";
                } else {
                    decimal = Statistics.gamma(decimal);
                    return Double.toString(decimal);
                }
            }
        } else {
            // Whole values are truncated to int. Only 0 to 6000 reach FactorialSwing for an exact
            // BigInteger; "-3.0$u", for example, gives "NaN".
            int integer = Double.valueOf(isDecimal).intValue();
            if (integer <= 6000 && integer >= 0) {
                FactorialSwing factorialSwing = new FactorialSwing();
                BigInteger bigint1 = factorialSwing.factorial(integer);
                return bigint1.toString();
            } else {
                return "NaN";
            }
        }
    }

    /**
     * Evaluates one flat "~"-separated expression, with no brackets or "#", and returns a plain
     * decimal string or a marker. Each pass replaces an operand, its operator and the next operand
     * with their result in the calculations list.
     */
    public static String doStandardcalc(String tickerCalcInput, int decimal_precision) {

        String tickerCalcOutput = tickerCalcInput;

        ArrayList<String> calculations = new ArrayList();
        // Division and multiplication use 308 significant digits with half-up rounding, or
        // decimal_precision digits when it is larger.
        MathContext mathContext = new MathContext(308, RoundingMode.HALF_UP);

        if(decimal_precision>308){

            mathContext = new MathContext(decimal_precision, RoundingMode.HALF_UP);
        }

        // Markers coming from earlier steps are passed through before any parsing.
        if(tickerCalcInput.equals("NaN"))return "NaN";

        if(tickerCalcInput.equals("Infinity"))return "Infinity";

        if(tickerCalcInput.equals("-Infinity"))return "-Infinity";

        // Without "~" the input is one token, handled in the else branch at the end.
        if (tickerCalcInput.contains("~")) {

            String[] tabTokens = tickerCalcInput.split("~");

            Collections.addAll(calculations, tabTokens);

            // Division pass; "÷", "∕" and "/" are all treated as divide.
            if (calculations.contains("÷")
                    || calculations.contains("∕")
                    || calculations.contains("/")) {

                BigDecimal quotient1;
                int i = 0;
                // After each reduction i goes back to 0, so the list is rescanned from the start
                // until no operator is left at an i+1 position.
                do {
                    if (calculations.get(i+1).equals("÷")
                            || calculations.get(i+1).equals("∕")
                            || calculations.get(i+1).equals("/")) {
                        String num1 = calculations.get(i);
                        if(num1.contains("$u")){
                            num1=doFactorial(num1);
                        }
                        switch (num1) {
                            case "NaN":
                                return "NaN";
                            case "Infinity":
                                return "Infinity";
                            case "-Infinity":
                                return "-Infinity";
                            default:
                                String num2 = calculations.get(i+2);
                                if(num2.contains("$u")){
                                    num2=doFactorial(num2);
                                }
                                switch (num2) {
                                    case "NaN":
                                        return "NaN";
                                    case "Infinity":
                                        return "Infinity";
                                    case "-Infinity":
                                        return "-Infinity";
                                    default:
                                        // A leading "--" on an operand is dropped, so "--5" is
                                        // read as "5". Text of two characters or fewer is left as
                                        // it is.
                                        if (num1.length() > 2
                                                && num1.startsWith("--")) {
                                            num1 = num1.substring(2);
                                        }

                                        if (num2.length() > 2
                                                && num2.startsWith("--")) {
                                            num2 = num2.substring(2);
                                        }

                                        // A zero divisor, including "0.00", stops the whole
                                        // evaluation with the "divide by zero" marker.
                                        if(new BigDecimal(num2).compareTo(BigDecimal.ZERO)==0)return "divide by zero";

                                        quotient1 = new BigDecimal(num1);
                                        BigDecimal dividend = new BigDecimal(num2);

                                        quotient1 = quotient1.divide(dividend, mathContext).stripTrailingZeros();
                                        int j;
                                        // Removing index i three times deletes the left operand,
                                        // the operator and the right operand; the quotient is then
                                        // inserted at i.
                                        for(j = 0; j <= 2; ++j) {
                                            calculations.remove(i);
                                        }

                                        calculations.add(i, quotient1.toPlainString());

                                        break;
                                }

                        }

                        // Restart the scan because the list has shrunk and shifted.
                        i = 0;
                    }else{
                        i++;
                    }
                } while(i < calculations.size()-1);

            }

            // Multiplication runs only after every division is reduced, with the same
            // remove-three-and-insert scheme.
            if (calculations.contains("×")) {

                BigDecimal product;
                int i = 0;
                do {
                    if (calculations.get(i + 1).equals("×")) {
                        String num1 = calculations.get(i);
                        if(num1.contains("$u")){
                            num1=doFactorial(num1);
                        }
                        switch (num1) {
                            case "NaN":
                                return "NaN";
                            case "Infinity":
                                return "Infinity";
                            case "-Infinity":
                                return "-Infinity";
                            default:
                                String num2 = calculations.get(i+2);
                                if(num2.contains("$u")){
                                    num2=doFactorial(num2);
                                }
                                switch (num2) {
                                    case "NaN":
                                        return "NaN";
                                    case "Infinity":
                                        return "Infinity";
                                    case "-Infinity":
                                        return "-Infinity";
                                    default:
                                        if (num1.length() > 2
                                                && num1.startsWith("--")) {
                                            num1 = num1.substring(2);
                                        }

                                        if (num2.length() > 2
                                                && num2.startsWith("--")) {
                                            num2 = num2.substring(2);
                                        }

                                        product = new BigDecimal(num1);
                                        BigDecimal multiplicand = new BigDecimal(num2);

                                        product = product.multiply(multiplicand, mathContext).stripTrailingZeros();
                                        int j;
                                        for (j = 0; j <= 2; ++j) {
                                            calculations.remove(i);
                                        }

                                        calculations.add(i, product.toPlainString());

                                        break;
                                }
                        }

                        i = 0;

                    } else {
                        ++i;
                    }
                } while (i < calculations.size() - 1);

            }

            // Plus and minus are applied left to right over the tokens that remain after the two
            // passes above.
            if (calculations.contains("plus") || calculations.contains("minus")) {
                BigDecimal result = new BigDecimal(0);
                int num1;
                num1 = calculations.size();
                // Sized from the list as it is at this point; operator words become codes "1" and
                // "2", and operands are copied as they are.
                String[] tabticker1 = new String[num1];
                int i = 0;
                while (i < calculations.size()) {
                    switch (calculations.get(i)) {
                        case "plus":
                            tabticker1[i] = "1";
                            break;
                        case "minus":
                            tabticker1[i] = "2";
                            break;
                        default:
                            tabticker1[i] = calculations.get(i);
                    }

                    ++i;
                }

                i = 0;

                // The first token starts the running result; after it the array alternates
                // operator code and operand, so the loop steps by 2.
                String num2 = tabticker1[i];
                if(num2.contains("$u")){
                    num2=doFactorial(num2);
                }
                switch (num2) {
                    case "NaN":
                        return "NaN";
                    case "Infinity":
                        return "Infinity";
                    case "-Infinity":
                        return "-Infinity";
                    default:
                        if (num2.length() > 2
                                && num2.startsWith("--")) {
                            num2 = num2.substring(2);
                        }

                        result = new BigDecimal(num2);

                        for (i = 1; i < num1; i += 2) {

                            String num3 = tabticker1[i+1];
                            if(num3.contains("$u")){
                                num3=doFactorial(num3);
                            }
                            // Here the "--" prefix is stripped before the marker check, the
                            // reverse of the order used for the first operand.
                            if (num3.length() > 2
                                    && num3.startsWith("--")) {
                                num3 = num3.substring(2);
                            }

                            switch (num3) {
                                case "NaN":
                                    return "NaN";
                                case "Infinity":
                                    return "Infinity";
                                case "-Infinity":
                                    return "-Infinity";
                                default:
                                    int operator = Integer.parseInt(tabticker1[i]);
                                    String resultCompare1;
                                    String resultCompare0;
                                    // The running result rounded to 15 and to 14 decimals,
                                    // compared below with the next operand.
                                    resultCompare1 = result.setScale(15, RoundingMode.HALF_UP).toPlainString();
                                    resultCompare0 = result.setScale(14, RoundingMode.HALF_UP).toPlainString();

                                    switch (operator) {
                                        case 1:
                                            // When the result matches the operand at these scales,
                                            // the sum is taken as twice the operand instead of the
                                            // exact sum. For example, 0.30000000000000004 plus 0.3
                                            // gives 0.6.
                                            if (!resultCompare1.equals(num3) && new BigDecimal(resultCompare0).compareTo(new BigDecimal(num3)) != 0) {
                                                result = result.add(new BigDecimal(num3), mathContext);
                                            } else {
                                                result = new BigDecimal(num3);
                                                result = result.add(new BigDecimal(num3), mathContext);
                                            }

                                            result = result.stripTrailingZeros();
                                            break;
                                        case 2:
                                            // On such a match the difference is set to zero. For
                                            // example, 0.30000000000000004 minus 0.3 rounds to 0.3
                                            // at 14 decimals and gives 0.
                                            if (!resultCompare1.equals(num3) && new BigDecimal(resultCompare0).compareTo(new BigDecimal(num3)) != 0) {
                                                result = result.subtract(new BigDecimal(num3), mathContext);
                                                result = result.stripTrailingZeros();
                                            } else {
                                                result = BigDecimal.ZERO;
                                            }

                                            break;
                                    }
                            }
                        }

                        // The list is cleared once the sum is in tickerCalcOutput.
                        calculations.clear();
                        tickerCalcOutput = result.toPlainString();

                }

            } else {

                // With no plus or minus, the single token left after division and multiplication
                // is the result.
                String result=calculations.get(0);

                if(result.contains("$u")){
                    result=doFactorial(result);
                }

                switch (result) {
                    case "NaN":
                        return "NaN";
                    case "Infinity":
                        return "Infinity";
                    case "-Infinity":
                        return "-Infinity";
                    default:

                        if (result.length() > 2 && result.startsWith("--")) {
                            result = result.substring(2);
                        }

                        tickerCalcOutput = result;
                        break;

                }
            }
        } else {

            // Single-token input: every "--" is removed, a "$u" factorial is expanded, and any
            // text up to the first "_" is dropped.
            String decParseErrorStr = tickerCalcInput;

            if (tickerCalcInput.contains("--")) {
                decParseErrorStr = tickerCalcInput.replaceAll("--", "");
            }

            if(decParseErrorStr.contains("$u")){
                decParseErrorStr=doFactorial(decParseErrorStr);
            }

            if(decParseErrorStr.contains("_")){
                decParseErrorStr=decParseErrorStr.substring(decParseErrorStr.indexOf("_")+1);
            }

            switch (decParseErrorStr) {
                case "NaN":
                    return "NaN";
                case "Infinity":
                    return "Infinity";
                case "-Infinity":
                    return "-Infinity";
                default:

                    // Text that BigDecimal cannot parse is returned unchanged instead of raising
                    // an error.
                    try {
                        tickerCalcOutput = (new BigDecimal(decParseErrorStr)).toPlainString();
                    } catch (Exception e) {
                        return decParseErrorStr;
                    }
            }

        }

        BigDecimal result_return=new BigDecimal(tickerCalcOutput);

        // Any zero value, such as "0.000", is normalized so the output is "0".
        if(result_return.compareTo(BigDecimal.ZERO)==0){

            result_return=BigDecimal.ZERO;

        }

        return result_return.toPlainString();

    }
}
