/*
 * Computes n! exactly by recursing on n/2: factorial squares (n/2)! and multiplies it by swing(n),
 * and product builds swing from balanced range products. Any n below 2, negatives included, gives
 * 1.
 */
package com.lanrerel.android.calculator;

import java.math.BigInteger;

/**
 * Exact n! by the swinging factorial: n! = (n/2)!^2 * swing(n), where swing(n) = n! / ((n/2)!)^2.
 */
public class FactorialSwing {

    public BigInteger factorial(int n) {
        if (n < 2) {
            return BigInteger.ONE;
        }
        // For n = 5: factorial(2) = 1·1·swing(2) = 2 and swing(5) = (3·4·5)/2! = 30, so the result
        // is 2·2·30 = 120.
        BigInteger half = factorial(n / 2);
        return half.multiply(half).multiply(swing(n));
    }

    // n! / ((n/2)!)^2 = (n/2+1 * ... * n) / (n/2)!
    private BigInteger swing(int n) {
        int m = n / 2;
        // The division is exact, since n!/(m!)² is an integer when m = n/2.
        return product(m + 1, n).divide(product(2, m));
    }

    // product of the integers from to to, split in halves so the factors stay balanced
    private BigInteger product(int from, int to) {
        if (from > to) {
            return BigInteger.ONE;
        }
        // Ranges of up to eight numbers are multiplied directly. Longer ranges split at the
        // midpoint, and >>> 1 keeps the midpoint right even if from + to overflows int.
        if (to - from < 8) {
            BigInteger result = BigInteger.valueOf(from);
            for (int i = from + 1; i <= to; i++) {
                result = result.multiply(BigInteger.valueOf(i));
            }
            return result;
        }
        int mid = (from + to) >>> 1;
        return product(from, mid).multiply(product(mid + 1, to));
    }
}
