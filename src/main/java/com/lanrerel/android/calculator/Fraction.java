/*
 * Immutable exact rational number on BigInteger. Every operation builds its result through the
 * main constructor, which rejects a zero denominator, moves any minus sign to the numerator and
 * divides out the gcd. Equal values therefore always have the same numerator and denominator, and
 * comparisons can cross-multiply.
 */
package com.lanrerel.android.calculator;

import java.math.BigInteger;

/**
 * An exact fraction numerator/denominator, kept reduced with a positive denominator; the default
 * is 0/1.
 */
class Fraction {

    private final BigInteger numerator;
    private final BigInteger denominator;

    Fraction() {
        this(BigInteger.ZERO, BigInteger.ONE);
    }

    Fraction(int numerator, int denominator) {
        this(BigInteger.valueOf(numerator), BigInteger.valueOf(denominator));
    }

    /**
     * Example: (4, -6) becomes -4/6, and gcd 2 then gives -2/3; (0, 5) has gcd 5 and becomes 0/1.
     */
    Fraction(BigInteger numerator, BigInteger denominator) {
        if (denominator.signum() == 0) {
            throw new ArithmeticException("Division by zero");
        }
        if (denominator.signum() < 0) {
            numerator = numerator.negate();
            denominator = denominator.negate();
        }
        BigInteger gcd = numerator.gcd(denominator);
        if (gcd.signum() != 0 && !gcd.equals(BigInteger.ONE)) {
            numerator = numerator.divide(gcd);
            denominator = denominator.divide(gcd);
        }
        this.numerator = numerator;
        this.denominator = denominator;
    }

    Fraction add(Fraction f) {
        return new Fraction(numerator.multiply(f.denominator).add(f.numerator.multiply(denominator)), denominator.multiply(f.denominator));
    }

    Fraction subtract(Fraction f) {
        return add(f.negate());
    }

    Fraction multiply(Fraction f) {
        return new Fraction(numerator.multiply(f.numerator), denominator.multiply(f.denominator));
    }

    Fraction divide(Fraction f) {
        // Dividing by a zero fraction gives the constructor a zero denominator, which throws
        // ArithmeticException.
        return new Fraction(numerator.multiply(f.denominator), denominator.multiply(f.numerator));
    }

    Fraction negate() {
        return new Fraction(numerator.negate(), denominator);
    }

    boolean greaterThan(Fraction f) {
        // Cross-multiplying keeps the order only because both denominators are positive: 1/2 > 1/3
        // since 1·3 > 1·2.
        return numerator.multiply(f.denominator).compareTo(f.numerator.multiply(denominator)) > 0;
    }

    boolean isZero() {
        return numerator.signum() == 0;
    }

    double toDouble() {
        // DECIMAL64 rounds the quotient to 16 significant digits before conversion, so 1/3 gives
        // 0.3333333333333333.
        return new java.math.BigDecimal(numerator).divide(new java.math.BigDecimal(denominator), java.math.MathContext.DECIMAL64).doubleValue();
    }

    @Override
    public String toString() {
        // A whole number prints without "/1": 6/3 is stored as 2/1 and prints 2.
        return denominator.equals(BigInteger.ONE) ? numerator.toString() : numerator + "/" + denominator;
    }
}
