/*
 * Each function works at some extra places internally and rounds HALF_EVEN to scale at the end. ln
 * splits off the power of ten and calls lnNewton, which iterates with exp. exp halves its argument
 * below 1, sums the series and squares the sum back. intRoot runs Newton's method from a double
 * estimate.
 */
package com.lanrerel.android.calculator;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Roots, exponential and natural logarithm of BigDecimal values to a given number of decimal places,
 * for results beyond the range of double.
 */
public class BigFunctions {

    /** The index-th root of x (x >= 0) by Newton's method, to scale decimal places. */
    public static BigDecimal intRoot(BigDecimal x, long index, int scale) {
        if (x.signum() == 0) {
            return BigDecimal.ZERO.setScale(scale);
        }
        // The iteration runs one digit past scale and stops when two successive roots differ by
        // less than 5 in that extra digit.
        int sp1 = scale + 1;
        BigDecimal n = BigDecimal.valueOf(index);
        BigDecimal im1 = BigDecimal.valueOf(index - 1);
        BigDecimal tolerance = BigDecimal.valueOf(5).movePointLeft(sp1);
        // start from the double estimate, scaled through the exponent so it never overflows
        int digits = x.precision() - x.scale();
        BigDecimal mantissa = x.movePointLeft(digits - digits % (int) index);
        BigDecimal xPrev;
        BigDecimal root = BigDecimal.valueOf(Math.pow(mantissa.doubleValue(), 1.0 / index))
                .movePointRight((digits - digits % (int) index) / (int) index);
        do {
            // root = ((index - 1) * root + x / root^(index - 1)) / index
            xPrev = root;
            BigDecimal power = root.pow((int) (index - 1));
            root = im1.multiply(root).add(x.divide(power, sp1, RoundingMode.HALF_EVEN))
                    .divide(n, sp1, RoundingMode.HALF_EVEN);
        } while (root.subtract(xPrev).abs().compareTo(tolerance) > 0);
        return root.setScale(scale, RoundingMode.HALF_EVEN);
    }

    /** e^x to scale decimal places. */
    public static BigDecimal exp(BigDecimal x, int scale) {
        if (x.signum() == 0) {
            return BigDecimal.ONE;
        }
        if (x.signum() < 0) {
            // For a negative argument, e^−x is computed as 1 / e^x.
            return BigDecimal.ONE.divide(exp(x.negate(), scale), scale, RoundingMode.HALF_EVEN);
        }
        // e^x = (e^(x/2^k))^(2^k) with x/2^k below 1, so the series converges fast
        int k = 0;
        BigDecimal reduced = x;
        // Example: x = 5 halves to 2.5, 1.25 and then 0.625, so k = 3, and the series sum is
        // squared three times afterwards.
        while (reduced.compareTo(BigDecimal.ONE) > 0) {
            reduced = reduced.divide(BigDecimal.valueOf(2), scale + 10, RoundingMode.HALF_EVEN);
            k++;
        }
        // Each squaring doubles the relative error, so k extra digits cover the k squarings.
        int work = scale + 10 + k;
        BigDecimal sum = BigDecimal.ONE;
        BigDecimal term = BigDecimal.ONE;
        BigDecimal tolerance = BigDecimal.ONE.movePointLeft(work);
        // Terms x^i / i! are added until a term falls to 10^−work.
        for (int i = 1; term.compareTo(tolerance) > 0; i++) {
            term = term.multiply(reduced).divide(BigDecimal.valueOf(i), work, RoundingMode.HALF_EVEN);
            sum = sum.add(term);
        }
        for (int i = 0; i < k; i++) {
            sum = sum.multiply(sum).setScale(work, RoundingMode.HALF_EVEN);
        }
        return sum.setScale(scale, RoundingMode.HALF_EVEN);
    }

    /** ln x (x > 0) to scale decimal places. */
    public static BigDecimal ln(BigDecimal x, int scale) {
        if (x.signum() <= 0) {
            throw new ArithmeticException("ln of a value <= 0");
        }
        // ln x = digits * ln 10 + ln m, with m = x / 10^digits between 0.1 and 1
        int digits = x.precision() - x.scale();
        // Example: 250 has precision 3 and scale 0, so digits = 3, m = 0.250, and ln 250 = ln 0.25
        // + 3·ln 10.
        BigDecimal m = x.movePointLeft(digits);
        int work = scale + 10;
        // ln 10 is recomputed by Newton's method on every call.
        return lnNewton(m, work).add(lnNewton(BigDecimal.TEN, work).multiply(BigDecimal.valueOf(digits)))
                .setScale(scale, RoundingMode.HALF_EVEN);
    }

    // Newton's method on e^y = x: y = y - 1 + x / e^y
    private static BigDecimal lnNewton(BigDecimal x, int scale) {
        BigDecimal tolerance = BigDecimal.valueOf(5).movePointLeft(scale + 1);
        // lnNewton is called only with m in [0.1, 1) or with 10, so this double estimate never
        // overflows.
        BigDecimal y = BigDecimal.valueOf(Math.log(x.doubleValue()));
        BigDecimal step;
        do {
            BigDecimal e = exp(y, scale + 1);
            step = x.subtract(e).divide(e, scale + 1, RoundingMode.HALF_EVEN);
            y = y.add(step);
        } while (step.abs().compareTo(tolerance) > 0);
        return y;
    }
}
