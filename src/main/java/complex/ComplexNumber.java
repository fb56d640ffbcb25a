/*
 * Represents a complex number as two final doubles; every operation returns a new value, so an
 * instance never changes. Arithmetic works on the parts directly. Powers, roots and inverse
 * functions go through log, atan2-based angles and the private exp. Zero bases are handled before
 * any logarithm of zero could be taken.
 */
package complex;

/**
 * An immutable complex number re + im·i with the arithmetic, powers, roots, logarithm,
 * trigonometric and hyperbolic functions Complexcalc uses. Every function returns its
 * principal value.
 */
public class ComplexNumber {

    private final double re;
    private final double im;

    public ComplexNumber(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public ComplexNumber(double re) {
        this(re, 0.0);
    }

    public double getReal() {
        return re;
    }

    public double getImaginary() {
        return im;
    }

    public double abs() {
        return Math.hypot(re, im);
    }

    public ComplexNumber conjugate() {
        return new ComplexNumber(re, -im);
    }

    public ComplexNumber add(ComplexNumber w) {
        return new ComplexNumber(re + w.re, im + w.im);
    }

    public ComplexNumber add(double d) {
        return new ComplexNumber(re + d, im);
    }

    public ComplexNumber subtract(ComplexNumber w) {
        return new ComplexNumber(re - w.re, im - w.im);
    }

    public ComplexNumber subtract(double d) {
        return new ComplexNumber(re - d, im);
    }

    public ComplexNumber multiply(ComplexNumber w) {
        return new ComplexNumber(re * w.re - im * w.im, re * w.im + im * w.re);
    }

    public ComplexNumber multiply(double d) {
        return new ComplexNumber(re * d, im * d);
    }

    /** Division by zero gives NaN or infinite parts, as double division does. */
    public ComplexNumber divide(ComplexNumber w) {
        // d is |w|², and the numerators are the parts of this number times the conjugate of w.
        double d = w.re * w.re + w.im * w.im;
        return new ComplexNumber((re * w.re + im * w.im) / d, (im * w.re - re * w.im) / d);
    }

    public ComplexNumber divide(double d) {
        return new ComplexNumber(re / d, im / d);
    }

    /** exp(x + yi) = e^x (cos y + i sin y). */
    private ComplexNumber exp() {
        double e = Math.exp(re);
        return new ComplexNumber(e * Math.cos(im), e * Math.sin(im));
    }

    /** ln|z| + i arg z, with arg in (−π, π]. */
    public ComplexNumber log() {
        return new ComplexNumber(Math.log(abs()), Math.atan2(im, re));
    }

    public ComplexNumber sqrt() {
        // Zero is caught first because t would be 0, making im / (2t) equal 0/0.
        if (re == 0.0 && im == 0.0) {
            return new ComplexNumber(0.0, 0.0);
        }
        // Adding |re| to |z| avoids subtracting nearly equal values. t is the size of whichever
        // part of the root is larger in magnitude.
        double t = Math.sqrt((Math.abs(re) + abs()) / 2);
        if (re >= 0) {
            return new ComplexNumber(t, im / (2 * t));
        }
        // For a negative real part, t becomes the imaginary part's size, signed like im. sqrt(−4)
        // gives t = 2 and returns (0, 2), that is 2i; an im of −0.0 gives −2i instead.
        return new ComplexNumber(Math.abs(im) / (2 * t), Math.copySign(t, im));
    }

    /** z^n = |z|^n (cos nθ + i sin nθ); 0^n is 0 for n > 0. */
    public ComplexNumber pow(double n) {
        // A zero base gives 1 for n = 0, 0 for positive n and NaN for negative n, so no logarithm
        // of zero is taken.
        if (re == 0.0 && im == 0.0) {
            return n == 0 ? new ComplexNumber(1.0) : new ComplexNumber(n > 0 ? 0.0 : Double.NaN, 0.0);
        }
        double r = Math.pow(abs(), n);
        // Example: i squared has |z| = 1 and angle π/2, so a = π. The result is (−1, about
        // 1.2e−16), not an exact −1.
        double a = Math.atan2(im, re) * n;
        return new ComplexNumber(r * Math.cos(a), r * Math.sin(a));
    }

    /** z^w = exp(w ln z). */
    public ComplexNumber pow(ComplexNumber w) {
        // A real exponent goes to pow(double), so the zero-base rules there apply.
        if (w.im == 0.0) {
            return pow(w.re);
        }
        // With a complex exponent, a zero base gives 0 only when the exponent's real part is
        // positive; otherwise it gives NaN.
        if (re == 0.0 && im == 0.0) {
            return new ComplexNumber(w.re > 0 ? 0.0 : Double.NaN, 0.0);
        }
        return w.multiply(log()).exp();
    }

    public ComplexNumber sin() {
        return new ComplexNumber(Math.sin(re) * Math.cosh(im), Math.cos(re) * Math.sinh(im));
    }

    public ComplexNumber cos() {
        return new ComplexNumber(Math.cos(re) * Math.cosh(im), -Math.sin(re) * Math.sinh(im));
    }

    /** tan(x + yi) = (sin 2x + i sinh 2y) / (cos 2x + cosh 2y). */
    public ComplexNumber tan() {
        // The denominator is zero where cos 2x = −1 and y = 0, and there the parts come out
        // infinite or NaN.
        double d = Math.cos(2 * re) + Math.cosh(2 * im);
        return new ComplexNumber(Math.sin(2 * re) / d, Math.sinh(2 * im) / d);
    }

    public ComplexNumber sinh() {
        return new ComplexNumber(Math.sinh(re) * Math.cos(im), Math.cosh(re) * Math.sin(im));
    }

    public ComplexNumber cosh() {
        return new ComplexNumber(Math.cosh(re) * Math.cos(im), Math.sinh(re) * Math.sin(im));
    }

    /** tanh(x + yi) = (sinh 2x + i sin 2y) / (cosh 2x + cos 2y). */
    public ComplexNumber tanh() {
        double d = Math.cosh(2 * re) + Math.cos(2 * im);
        return new ComplexNumber(Math.sinh(2 * re) / d, Math.sin(2 * im) / d);
    }

    /** asin z = −i ln(iz + √(1 − z²)). */
    public ComplexNumber asin() {
        // iz is i times z: i(re + im·i) = −im + re·i.
        ComplexNumber iz = new ComplexNumber(-im, re);
        ComplexNumber l = iz.add(new ComplexNumber(1.0).subtract(multiply(this)).sqrt()).log();
        // Multiplying l = a + bi by −i gives b − ai.
        return new ComplexNumber(l.im, -l.re);
    }

    /** acos z = π/2 − asin z. */
    public ComplexNumber acos() {
        ComplexNumber a = asin();
        // acos's imaginary part is asin's negated, since π/2 has no imaginary part.
        return new ComplexNumber(Math.PI / 2 - a.re, -a.im);
    }

    /** atan z = (i/2) ln((i + z) / (i − z)). */
    public ComplexNumber atan() {
        // The two operands are i + z and i − z written out. For z = ±i one of them is zero, so the
        // division or the log gives infinite or NaN parts.
        ComplexNumber l = new ComplexNumber(re, 1 + im).divide(new ComplexNumber(-re, 1 - im)).log();
        // (i/2)(a + bi) = −b/2 + (a/2)i.
        return new ComplexNumber(-l.im / 2, l.re / 2);
    }
}
