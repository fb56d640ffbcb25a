/*
 * Turns a calculator result into a square-root form such as "2.8284 = √8 = 2√2", or returns an
 * empty string when none fits. doCheck4Radicals rounds the value to the decimal-places preference,
 * squares it, and rounds the square to a whole radicand. It then checks whether that radicand's
 * root, rounded the same way, gives back the value; if not, doRecheck tries a coefficient j times
 * a root. Both paths split the radicand with doFactors to pull squares out, and every comparison
 * is between strings made by doFormatNumber.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Check4Radicals {

    /**
     * Rounds the divisions in doRecheck to 308 digits, so a quotient such as 10 / 3 is rounded
     * instead of throwing.
     */
    static MathContext mc = new MathContext(308, RoundingMode.HALF_UP);

    public static String doCheck4Radicals(String result_Text) {

        int rounding_precision = Integer.parseInt(Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication()).getString("prefs_list2", "4")));

        // Inputs with more fractional digits than the preference are rounded first, so
        // "1.41421356" at precision 4 becomes "1.4142" and every later step works on that value.
        if (result_Text.contains(".") && (result_Text.substring(result_Text.indexOf(".")).length() - 1 > rounding_precision)) {
            result_Text = doFormatNumber(result_Text, rounding_precision);
        }

        BigDecimal bdtest_Value = new BigDecimal(result_Text);
        int test_number_of_decimals;

        // Sets the scale for all later comparisons: fractional digits after trailing zeros are
        // stripped, capped at the preference. "1.50" gives 1 and an integer gives 0.
        if (bdtest_Value.stripTrailingZeros().toPlainString().contains(".") && !bdtest_Value.stripTrailingZeros().toPlainString().substring(bdtest_Value.stripTrailingZeros().toPlainString().indexOf(".")).equals(".0")) {
            String temp_Value = bdtest_Value.stripTrailingZeros().toPlainString();
            test_number_of_decimals = temp_Value.substring(temp_Value.indexOf(".")).length() - 1;
            if (test_number_of_decimals >= rounding_precision) {
                test_number_of_decimals = rounding_precision;
            }
        } else {
            test_number_of_decimals = 0;
        }

        // The radicand is the square rounded HALF_UP to a whole number: 1.4142² = 1.99996164 gives
        // "2".
        String temp_Result = bdtest_Value.multiply(bdtest_Value).setScale(0, RoundingMode.HALF_UP).toPlainString();
        // dont compute if temp_Result Overflowed
        double test_Result = Double.parseDouble(temp_Result);
        // A square beyond the double range parses as infinity; the method stops here because the
        // Math.sqrt steps below need a finite value.
        if (test_Result == Double.POSITIVE_INFINITY) {
            return "";
        }

        String result_sqrt, number_formatted;
        // Fractional inputs are compared with √radicand rounded to the same scale, so √2 gives
        // "1.4142" for "1.4142". For integers the root is the absolute value itself, so any
        // non-negative integer matches (12 gives "12 = √144") and a negative one goes to the else
        // branch.
        if (test_number_of_decimals > 0) {
            result_sqrt = doFormatNumber(Double.toString(Math.sqrt(Double.parseDouble(temp_Result))), test_number_of_decimals);
            number_formatted = doFormatNumber(result_Text, test_number_of_decimals);
        } else {
            result_sqrt = doFormatNumber(bdtest_Value.abs().toPlainString(), test_number_of_decimals);
            number_formatted = doFormatNumber(result_Text, test_number_of_decimals);
        }

        StringBuilder result_Temp;
        String sigal;

        if (number_formatted.equals(result_sqrt)) {

            // One to three decimals are marked as approximate; zero, or four or more, use =.
            if ((test_number_of_decimals > 0) && (test_number_of_decimals < 4)) {
                result_Temp = new StringBuilder();
                result_Temp.append("").append(number_formatted).append(" ≈ √");
            } else {
                result_Temp = new StringBuilder();
                result_Temp.append("").append(number_formatted).append(" = √");
            }
            sigal = result_Temp.append(temp_Result).toString();
            // A radicand with a single prime factor, or none, has no comma and no square to pull
            // out.
            String factors = doFactors(temp_Result);
            if (factors.contains(",")) {
                // Split factors
                String[] splitfactors = factors.split(",");

                List<String> even = new ArrayList<>();
                List<String> odd = new ArrayList<>();
                // get even and odd factors
                for (int i = 0; i < splitfactors.length; ) {
                    if (((i + 1) < splitfactors.length) && (splitfactors[i].equals(splitfactors[i + 1]))) {
                        even.add(splitfactors[i]);
                        i += 2;
                    } else {
                        odd.add(splitfactors[i]);
                        i++;
                    }
                }
                long even_products = 1, odd_products = 1;
                // get even product
                if (even.size() > 0) {
                    for (int i = 0; i < even.size(); i++) {
                        even_products *= Long.parseLong(even.get(i));
                    }
                    // get odd product
                    for (int i = 0; i < odd.size(); i++) {
                        odd_products *= Long.parseLong(odd.get(i));
                    }
                    // Only a radicand with both a square part and a leftover is extended, so √8
                    // gains "= 2√2". √144 (all paired, odd product 1) and √6 (no pairs) stay
                    // unchanged.
                    if ((even_products > 1) && (odd_products > 1)) {
                        sigal = sigal + " = " + even_products + "√" + odd_products;
                    }
                }
            }

        } else {
            // No plain root matched, so doRecheck tries a coefficient form. If it finds none, the
            // fallback shows the exact square of the value, but only when that is a non-negative
            // whole number; any exception there also gives an empty string.
            result_Temp = new StringBuilder(doRecheck(result_Text, test_number_of_decimals));
            if (result_Temp.length() == 0) {
                try {
                    String temp = doFormatNumber(bdtest_Value.multiply(bdtest_Value).stripTrailingZeros().toPlainString(), test_number_of_decimals);
                    if (temp.contains(".") || bdtest_Value.signum() < 0) {
                        return "";
                    }
                    return number_formatted + " = √" + temp;
                } catch (Exception e) {
                    return "";
                }
            } else {
                sigal = result_Temp.toString();
            }
        }

        return sigal;
    }

    /**
     * Factors the whole number in x by trial division and returns its primes in ascending order,
     * comma-separated: "72" gives "2,2,2,3,3" and a prime gives just itself. Exponent notation is
     * expanded first; 0, 1 and negative numbers give an empty string.
     */
    private static String doFactors(String x) {
        String temp_number = x.replaceAll("\\s+", "");

        String inputxStr;
        if ((temp_number.contains("E"))) {
            inputxStr = new BigDecimal(temp_number).toBigInteger().toString();
        } else {
            inputxStr = temp_number;
        }

        StringBuilder outputStr = new StringBuilder();
        // Value to factor.
        BigInteger inputnumber = new BigInteger(inputxStr);
        // stores all the factors of Input.
        List<BigInteger> factors = new ArrayList<>();
        // Definition of 2 as big integer for use in the following loops.
        BigInteger two1 = new BigInteger("2");
        // Since two is the only even prime number. Hence we get the max number of two that multiplies to give input
        // Adds 2 to the list each time its multiples and sets n = to n/2;
        while (inputnumber.mod(two1).compareTo(BigInteger.ZERO) == 0 && inputnumber.compareTo(BigInteger.ZERO) > 0) {
            factors.add(two1);
            inputnumber = inputnumber.divide(two1);
        }

        // Start from three; n is never divisible by 2 here due to the loop above.
        // Hence a check is not needed and the skip of every 2 numbers starting from 3 causes iterate through only odd factors.

        BigInteger three = new BigInteger("3");

        // Stops once the divisor squared exceeds what is left. Any remainder above 1 is then one
        // prime larger than every factor found so far, which keeps the list ascending.
        while (three.multiply(three).compareTo(inputnumber) <= 0) {

            while ((inputnumber.mod(three)).compareTo(BigInteger.ZERO) == 0) {
                factors.add(three);
                inputnumber = inputnumber.divide(three);
            }
            three = three.add(two1);
        }

        // if n is a prime number which is greater than 2 i.e it is not factorised
        if (inputnumber.compareTo(BigInteger.ONE) > 0) {
            factors.add(inputnumber);
        }
        for (int n = 0; n < factors.size(); n++) {
            outputStr.append(factors.get(n).toString());
            outputStr.append(",");
        }
        if (outputStr.length() > 0) {
            outputStr.delete(outputStr.length() - 1, outputStr.length());
        }
        return outputStr.toString();
    }

    /**
     * Rounds HALF_UP to the given scale, drops trailing zeros and prints without an exponent:
     * ("2.50", 4) gives "2.5" and ("100", 0) gives "100".
     */
    public static String doFormatNumber(String result_Text, int rounding_precision) {
        return new BigDecimal(result_Text).setScale(rounding_precision, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * Tries coefficients j = 2, 3, ... and returns the first "x = j√n" or "x ≈ j√n" for which j
     * times the rounded √n, rounded to the precision, equals the rounded input. Returns an empty
     * string if none matches.
     */
    private static String doRecheck(String result_Text, int rounding_precision) {
        BigDecimal bdtest_Value = new BigDecimal(result_Text);
        BigDecimal bd2 = new BigDecimal("2");
        String result = "";
        StringBuilder result_Temp;
        String result_sqrt, number_formatted;
        number_formatted = doFormatNumber(result_Text, rounding_precision);
        BigDecimal bd, bdfirst;
        // Try integer coefficients from 2 to 999
        for (int j = 2; j < 1000; j++) {
            bd = new BigDecimal(j);
            bdfirst = bdtest_Value.divide(bd, mc);
            // The search ends when x / j drops below 2. For x = 10, j = 5 (quotient exactly 2) is
            // still tried and j = 6 stops it.
            if (bdfirst.compareTo(bd2) < 0) {
                break;
            }
            String temp_number = bdfirst.multiply(bdfirst).setScale(0, RoundingMode.HALF_UP).toPlainString();
            result_sqrt = doFormatNumber(Double.toString(Math.sqrt(Double.parseDouble(temp_number))), rounding_precision);

            String bdtest_Temp = bd.multiply(new BigDecimal(result_sqrt)).stripTrailingZeros().toPlainString();
            bdtest_Temp = doFormatNumber(bdtest_Temp, rounding_precision);
            if (number_formatted.equals(bdtest_Temp)) {
                // Recompute with the unrounded square root to decide between ≈ and =
                String bdtest_Check = bd.multiply(new BigDecimal(Double.toString(Math.sqrt(Double.parseDouble(temp_number))))).stripTrailingZeros().toPlainString();
                bdtest_Check = doFormatNumber(bdtest_Check, rounding_precision);
                // Precision 1 to 3 is always marked approximate. Otherwise ≈ appears only when j
                // times the unrounded root rounds differently from j times the rounded root.
                if ((rounding_precision > 0) && (rounding_precision < 4)) {
                    result_Temp = new StringBuilder();
                    result_Temp.append("").append(number_formatted).append(" ≈ ");
                } else if (!bdtest_Check.equals(bdtest_Temp)) {
                    result_Temp = new StringBuilder();
                    result_Temp.append("").append(number_formatted).append(" ≈ ");
                } else {
                    result_Temp = new StringBuilder();
                    result_Temp.append("").append(number_formatted).append(" = ");
                }
                result = result_Temp.append(bd.toPlainString()).append("√").append(temp_number).toString();
                String factors = doFactors(temp_number);
                if (factors.contains(",")) {
                    // Split factors
                    String[] splitfactors = factors.split(",");
                    List<String> even = new ArrayList<>();
                    List<String> odd = new ArrayList<>();
                    // get even and odd factors
                    for (int i = 0; i < splitfactors.length; ) {
                        if (((i + 1) < splitfactors.length) && (splitfactors[i].equals(splitfactors[i + 1]))) {
                            even.add(splitfactors[i]);
                            i += 2;
                        } else {
                            odd.add(splitfactors[i]);
                            i++;
                        }
                    }
                    long even_products = 1, odd_products = 1;
                    // get even product
                    if (even.size() > 0) {
                        for (int i = 0; i < even.size(); i++) {
                            even_products *= Long.parseLong(even.get(i));
                        }
                        // get odd product
                        for (int i = 0; i < odd.size(); i++) {
                            odd_products *= Long.parseLong(odd.get(i));
                        }
                        // Unlike doCheck4Radicals, the square part is multiplied into j: j = 2
                        // with √8 (factors 2,2,2) adds "= 4√2".
                        if ((even_products > 1) && (odd_products > 1)) {
                            BigDecimal bd_even = new BigDecimal(even_products);
                            result = result + " = " + bd.multiply(bd_even).toPlainString() + "√" + odd_products;
                        }
                    }
                }
                break;
            }
        }
        return result;
    }
}
