/*
 * Static numeric routines for a calculator. They cover descriptive statistics over comma-separated
 * number strings, densities and cumulative probabilities for several distributions (normal,
 * binomial, Poisson, hypergeometric, chi-square, t, F, beta, gamma, Weibull, exponential),
 * gamma-family special functions and integer-order Bessel functions. The list statistics each
 * split their input on commas and parse every entry with Double.parseDouble, and several of them
 * build on mean and sorting. The incomplete beta continued fraction reports non-convergence
 * through the static BadBetacf flag, which betacf resets on each call and betai reads right after.
 * Higher-order Bessel functions are built by recurrences, either upward from the order-zero and
 * order-one approximations or downward with normalisation.
 */
package com.lanrerel.android.calculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Every member is static and the class has no instance fields; the only mutable state is the
 * BadBetacf flag shared by betai and betacf.
 */
public class Statistics {

    /**
     * betacf resets this at the start of every call and sets it when its continued fraction does
     * not converge within ITMAX iterations. betai checks it right after its own betacf call and
     * returns -1 when it is set. It is a single static field, so all callers share it.
     */
    private static boolean BadBetacf;
    /**
     * Convergence tolerance for betacf: two units in the last place of 1.0, which is 2^-51, about
     * 4.44e-16. Iteration stops only when a correction factor is essentially 1.
     */
    private static final double EPSILON = 2.0 * Math.ulp(1.0);
    /**
     * Magnitude floor that betacf substitutes for any near-zero d or c, so its Lentz steps never
     * divide by zero.
     */
    private static final double FPMIN = 1e-50;
    /**
     * Cap on betacf iterations; reaching it without convergence sets BadBetacf.
     */
    private static final int ITMAX = 300;

    /**
     * Modified Bessel function of integer order nu by the downward recurrence I(j-1) = I(j+1) +
     * (2j/x) I(j), started from the arbitrary values 0 and 1 at an order well above nu. The value
     * seen at order nu is saved, and the unnormalised order-zero value left in bi at the end fixes
     * the scale. The result is ans times BesselI0(x) / bi, and x of zero returns 0 directly.
     */
    static double BesselI(int nu, double x1)
    {
        if (x1 == 0.0) return 0.0;

        // tox uses |x1|, so the recurrence works on the magnitude and the sign is restored for odd
        // orders on return.
        double tox = 2.0 / Math.abs(x1);
        double n = nu;
        // start the downward recurrence well above the requested order
        double j = (Math.floor(Math.sqrt(40.0 * n)) + n) * 2.0;
        double ans = 0.0;
        double bip = 0.0;
        double bi = 1.0;
        for (; j > 0.0; j -= 1.0)
        {
            double bim = bip + j * tox * bi;
            // Scaling ans together with bim and bi keeps their ratios, so the final division by bi
            // cancels the factor.
            if (Math.abs(bim) > 1.0e10)
            {
                // rescale to avoid overflow
                ans *= 1.0e-10;
                bim *= 1.0e-10;
                bi *= 1.0e-10;
            }
            bip = bi;
            bi = bim;
            // At this point bip holds the recurrence value for order j, so matching j to nu
            // captures the wanted order; the 1e-7 tolerance guards the double comparison.
            if (Math.abs(j - n) < 1.0e-7) ans = bip;
        }
        // normalise with I0
        return (x1 < 0.0 && (nu & 1) == 1) ? -ans * (BesselI0(x1) / bi) : ans * (BesselI0(x1) / bi);
    }

    /**
     * Order-zero modified Bessel function from two polynomial fits. Below |x| = 3.75 it is a
     * polynomial in (x/3.75)^2; otherwise it is e^|x| / sqrt(|x|) times a polynomial in 3.75/|x|.
     * Both branches depend only on x squared or |x|, so the result is even in x.
     */
    public static double BesselI0(double x)
    {
        double ax, y, ans;

        ax = Math.abs(x);
        if (ax < 3.75) {
            y = x / 3.75;
            y = y * y;
            ans =
                    1.0
                            + y
                            * (3.5156229
                            + y
                            * (3.0899424
                            + y
                            * (1.2067492
                            + y * (0.2659732 + y * (0.0360768 + y * 0.0045813)))));
        } else {
            y = 3.75 / ax;
            ans =
                    (Math.exp(ax) / Math.sqrt(ax))
                            * (0.39894228
                            + y
                            * (0.01328592
                            + y
                            * (0.00225319
                            + y
                            * (-0.00157565
                            + y
                            * (0.00916281
                            + y
                            * (-0.02057706
                            + y
                            * (0.02635537
                            + y * (-0.01647633 + y * 0.00392377))))))));
        }
        return ans;
    }

    /**
     * Order-one modified Bessel function with the same 3.75 split as BesselI0. The large-argument
     * polynomial is evaluated in two stages: the inner tail goes into ans first and is then folded
     * into the outer polynomial.
     */
    public static double BesselI1(double x) {
        double ax, y, ans;

        ax = Math.abs(x);
        if (ax < 3.75) {
            y = x / 3.75;
            y = y * y;
            ans =
                    ax
                            * (0.5
                            + y
                            * (0.87890594
                            + y
                            * (0.51498869
                            + y
                            * (0.15084934
                            + y
                            * (0.02658733
                            + y * (0.00301532 + y * 0.00032411))))));
        } else {
            y = 3.75 / ax;
            ans =
                    0.02282967
                            + y
                            * (-0.02895312
                            + y
                            * (0.01787654 - y * 0.00420059));
            ans =
                    0.39894228
                            + y
                            * (-0.03988024
                            + y
                            * (-0.00362018
                            + y
                            * (0.00163801
                            + y
                            * (-0.01031555 + y * ans))));
            ans *= (Math.exp(ax) / Math.sqrt(ax));
        }
        // Both branches compute the value for |x|; flipping the sign here makes the function odd.
        return x < 0.0 ? -ans : ans;
    }

    /**
     * Order-zero Bessel function of the first kind. Below |x| = 8 it is a ratio of two polynomials
     * in x squared. Above that it is an amplitude factor times a phase-shifted cosine and sine
     * combination, whose corrections are polynomials in (8/|x|)^2.
     */
    public static double BesselJ0(double x) {
        double ax, y, z, xx, ans, ans1, ans2;

        ax = Math.abs(x);
        if (ax < 8.0) {
            y = x * x;
            ans1 = 57568490574.0 + y
                    * (-13362590354.0 + y
                    * (651619640.7 + y
                    * (-11214424.18 + y * (77392.33017 + y * (-184.9052456)))));
            ans2 = 57568490411.0 + y
                    * (1029532985.0 + y
                    * (9494680.718 + y
                    * (59272.64853 + y * (267.8532712 + y * 1.0))));
            ans = ans1 / ans2;
        } else {
            z = 8.0 / ax;
            y = z * z;
            xx = ax - 0.785398164;
            ans1 = 1.0 + y
                    * (-0.1098628627e-2 + y
                    * (0.2734510407e-4 + y
                    * (-0.2073370639e-5 + y * 0.2093887211e-6)));
            ans2 = -0.1562499995e-1 + y
                    * (0.1430488765e-3 + y
                    * (-0.6911147651e-5 + y
                    * (0.7621095161e-6 - y * 0.934935152e-7)));
            ans = Math.sqrt(0.636619772 / ax) * (Math.cos(xx) * ans1 - z * Math.sin(xx) * ans2);
        }
        return ans;
    }

    /**
     * Order-one Bessel function of the first kind with the same split at |x| = 8 as BesselJ0. The
     * small branch carries a leading factor x and so is already odd; the large branch works on |x|
     * and restores the sign afterwards.
     */
    public static double BesselJ1(double x) {
        double ax, y, z, xx, ans, ans1, ans2;

        ax = Math.abs(x);
        if (ax < 8.0) {
            y = x * x;
            ans1 = x * (72362614232.0 + y
                    * (-7895059235.0 + y
                    * (242396853.1 + y
                    * (-2972611.439 + y * (15704.48260 + y * (-30.16036606))))));
            ans2 = 144725228442.0 + y
                    * (2300535178.0 + y
                    * (18583304.74 + y
                    * (99447.43394 + y * (376.9991397 + y * 1.0))));
            ans = ans1 / ans2;
        } else {
            z = 8.0 / ax;
            y = z * z;
            xx = ax - 2.356194491;
            ans1 = 1.0 + y
                    * (0.183105e-2 + y
                    * (-0.3516396496e-4 + y
                    * (0.2457520174e-5 + y * (-0.240337019e-6))));
            ans2 = 0.04687499995 + y
                    * (-0.2002690873e-3 + y
                    * (0.8449199096e-5 + y
                    * (-0.88228987e-6 + y * 0.105787412e-6)));
            ans = Math.sqrt(0.636619772 / ax) * (Math.cos(xx) * ans1 - z * Math.sin(xx) * ans2);
            if (x < 0.0) ans = -ans;
        }
        return ans;
    }

    /**
     * Bessel function of the first kind of integer order nu. For |x| above nu it recurs upward
     * from BesselJ0 and BesselJ1. Otherwise it recurs downward from an even starting order and
     * normalises with the sum J0 + 2(J2 + J4 + ...), which equals 1. Zero x returns 0, and
     * negative x flips the sign of odd orders only.
     */
    static double BesselJ(int nu, double x)
    {
        double ax = Math.abs(x);
        if (ax == 0.0) return 0.0;

        double n = nu;
        double result;
        if (ax > n)
        {
            /* Upward recurrence starting from J0 and J1. */
            double to = 2.0 / ax;
            double bjm = BesselJ0(ax);
            double bj = BesselJ1(ax);
            double k = 1.0;
            // J(k+1) = (2k/x) J(k) - J(k-1). The loop stops once k reaches nu, so bj then holds
            // order nu; nu = 1 returns BesselJ1 unchanged.
            while (k < n)
            {
                double bjp = k * to * bj - bjm;
                k += 1.0;
                bjm = bj;
                bj = bjp;
            }
            result = bj;
        }
        else
        {
            /* Downward recurrence, normalised by the sum of alternate terms. */
            double to = 2.0 / ax;
            // the recurrence starts from an even order
            double m = Math.floor((Math.floor(Math.sqrt(40.0 * n)) + n) / 2.0) * 2.0;
            boolean jsum = false;
            double sum = 0.0;
            double ans = 0.0;
            double bjp = 0.0;
            double bj = 1.0;
            for (; m > 0.0; m -= 1.0)
            {
                double bjm = m * to * bj - bjp;
                // The same 1e-10 rescale is applied to bj, ans and sum, so the final ratio is
                // unchanged.
                if (Math.abs(bjm) > 1.0e10)
                {
                    bjm *= 1.0e-10;
                    bj *= 1.0e-10;
                    ans *= 1.0e-10;
                    sum *= 1.0e-10;
                }
                bjp = bj;
                bj = bjm;
                // jsum alternates starting from false, so only even orders enter sum. The first
                // pass produces an odd order and is skipped, and the last pass, at m = 1, adds
                // order zero.
                if (jsum) sum += bj;
                jsum = !jsum;
                // Here bjp holds the unnormalised value of order m, so the match captures order
                // nu.
                if (Math.abs(m - n) < 1.0e-7) ans = bjp;
            }
            // sum already contains order zero once. Doubling it and subtracting the final bj,
            // which is the order-zero value, gives J0 + 2(J2 + J4 + ...) for the normalisation.
            result = ans / (sum * 2.0 - bj);
        }
        return (x < 0.0 && (nu & 1) == 1) ? -result : result;
    }
    /**
     * Modified Bessel function of the second kind of integer order, by the upward recurrence
     * K(i+1) = K(i-1) + (2i/x) K(i) seeded with BesselK0 and BesselK1. For nu = 2 one pass gives
     * K0 + (2/x) K1; for nu = 1 the loop is skipped and BesselK1 is returned.
     */
    static double BesselK(int nu, double x)
    {
        double to = 2.0 / x;
        double a = BesselK0(x);
        double b = BesselK1(x);
        double c;

        for (int i = 1 ; i < nu; i++)
        {
            c = a + (double)i * to * b;
            a = b;
            b= c;
        }
        return b;

    }

    /**
     * Order-zero modified Bessel function of the second kind. Up to x = 2 it combines -ln(x/2)
     * times BesselI0 with a polynomial in x^2/4; beyond that it is e^-x / sqrt(x) times a
     * polynomial in 2/x. x is used as given, without an absolute value, so the formulas expect
     * positive x.
     */
    public static double BesselK0(double x) {
        double y, ans;

        if (x <= 2.0) {
            y = x * x / 4.0;
            ans =
                    -Math.log(x / 2.0) * Statistics.BesselI0(x) - 0.57721566 + 0.42278420 * y
                            + 0.23069756 * y * y + 0.03488590 * y * y * y + 0.00262698 * y * y * y * y
                            + 0.00010750 * y * y * y * y * y + 0.00000740 * y * y * y * y * y * y;
        } else {
            y = 2.0 / x;
            ans =
                    (Math.exp(-x) / Math.sqrt(x))
                            * (1.25331414 + y
                            * (-0.07832358 + y
                            * (0.02189568 + y
                            * (-0.01062446 + y
                            * (0.00587872 + y
                            * (-0.00251540 + y * 0.00053208))))));
        }

        return ans;
    }

    /**
     * Order-one counterpart of BesselK0 with the same split at x = 2. The small-argument branch
     * adds ln(x/2) times BesselI1 to 1/x times a polynomial in x^2/4.
     */
    public static double BesselK1(double x) {
        double y, ans;

        if (x <= 2.0) {
            y = x * x / 4.0;
            ans =
                    Math.log(x / 2.0) * BesselI1(x)
                    + (1.0 / x)
                    * (1.0
                    + y
                    * (0.15443144
                    + y
                    * (-0.67278579
                            + y
                            * (-0.18156897
                            + y
                            * (-0.01919402 + y * (-0.00110404 + y * -0.00004686))))));
        } else {
            y = 2.0 / x;
            ans =
                    (Math.exp(-x) / Math.sqrt(x))
                            * (1.25331414 + y
                            * (0.23498619 + y
                            * (-0.03655620 + y
                            * (0.01504268 + y
                            * (-0.00780353 + y
                            * (0.00325614 + y * -0.00068245))))));
        }
        return ans;
    }
    /**
     * Bessel function of the second kind of integer order, by the upward recurrence Y(k+1) =
     * (2k/x) Y(k) - Y(k-1) from BesselY0 and BesselY1. p holds the highest order reached, so nu =
     * 1 returns BesselY1 and nu = 3 takes two passes.
     */
    static double BesselY(int nu, double x)
    {
        double to = 2.0 / x;
        double p = Statistics.BesselY1(x);
        double q = Statistics.BesselY0(x);

        for (int k = 1; k < nu; k++)
        {
            double r = k * to * p - q;
            q = p;
            p = r;
        }
        return p;
    }

    /**
     * Order-zero Bessel function of the second kind. Below 8 it is a polynomial ratio in x squared
     * plus a multiple of BesselJ0(x) ln x. Above 8 it uses the same amplitude and phase as
     * BesselJ0, with the roles of sine and cosine exchanged.
     */
    public static double BesselY0(double x) {
        double y, z, xx, ans;
        if (x < 8.0) {
            y = x * x;
            ans =
                    (-2957821389.0 + y
                    * (7062834065.0 + y
                    * (-512359803.6 + y
                    * (10879881.29 + y * (-86327.92757 + y * 228.4622733)))))
                    / (40076544269.0 + y
                    * (745249964.8 + y
                    * (7189466.438 + y
                    * (47447.26470 + y * (226.1030244 + y * 1.0)))));
            ans += 0.636619772 * BesselJ0(x) * Math.log(x);
        } else {
            z = 8.0 / x;
            y = z * z;
            xx = x - 0.785398164;
            ans =
                    Math.sqrt(0.636619772 / x)
                    * (Math.sin(xx)
                    * (1.0
                    + y
                    * (-0.001098628627
                    + y
                    * (0.00002734510407
                    + y
                    * (-0.000002073370639 + y * 0.0000002093887211))))
            + z
                    * Math.cos(xx)
                    * (-0.01562499995
                            + y
                            * (0.0001430488765
                            + y
                            * (-0.000006911147651
                            + y
                            * (0.0000007621095161 + y * -0.0000000934945152)))));
        }
        return ans;
    }

    /**
     * Order-one Bessel function of the second kind. Below 8 it is x times a polynomial ratio plus
     * a multiple of (BesselJ1(x) ln x - 1/x). Above 8 it uses the asymptotic sine and cosine form
     * with BesselJ1's phase shift.
     */
    public static double BesselY1(double x) {
        double y, z, xx, ans;

        if (x < 8.0) {
            y = x * x;
            ans =
                    x
                            * (-0.4900604943e13 + y
                            * (0.1275274390e13 + y
                            * (-0.5153438139e11 + y
                            * (0.7349264551e9 + y
                            * (-0.4237922726e7 + y * 0.8511937935e4)))));
            ans /=
                    0.2499580570e14 + y
                            * (0.4244419664e12 + y
                            * (0.3733650367e10 + y
                            * (0.2245904002e8 + y * (0.1020426050e6 + y * (0.3549632885e3 + y)))));
            ans += 0.636619772 * (BesselJ1(x) * Math.log(x) - 1.0 / x);
        } else {
            z = 8.0 / x;
            y = z * z;
            xx = x - 2.356194491;
            ans =
                    Math.sqrt(0.636619772 / x)
                            * (Math.sin(xx)
                            * (1.0
                            + y
                            * (0.183105e-2
                            + y
                            * (-0.3516396496e-4
                            + y
                            * (0.2457520174e-5 + y * -0.240337019e-6))))
                                    + z
                                    * Math.cos(xx)
                                    * (0.04687499995
                                            + y
                                            * (-0.202690873e-3
                                            + y
                                            * (0.8449199096e-5 + y * (-0.88228987e-6 + y * 0.10578e-6)))));
        }
        return ans;
    }

    /**
     * Binomial probability of exactly num_successes in num_trials trials, computed in BigDecimal
     * as n!/(k!(n-k)!) p^k (1-p)^(n-k), with the factorials from Computations.doFactorial. More
     * than 6000 trials returns zero without computing. Example: n = 3, k = 1, p = 0.5 gives a
     * coefficient of 6/(2*1) = 3, times 0.5 times 0.25, which is 0.375.
     */
    static BigDecimal BinDist(int num_successes, int num_trials, double success_prob, String mode) {

        // The 308-digit context applies only to the two divisions that form the coefficient;
        // BigDecimal pow and multiply after that run exactly.
        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
        if (num_trials>6000) {
            return BigDecimal.ZERO;
        }
        BigDecimal facx1 = new BigDecimal (Computations.doFactorial(Integer.toString(num_trials), mode, false));
        BigDecimal facx2 = new BigDecimal (Computations.doFactorial(Integer.toString(num_successes), mode, false));
        BigDecimal facx3 = new BigDecimal (Computations.doFactorial(Integer.toString(num_trials-num_successes), mode, false));
        // (x1!/(x2!x3!)*p^x2*(1-p)^x3))
        BigDecimal binomialCoeff= facx1.divide(facx3,mc).divide(facx2,mc);
        // Building from Double.toString keeps the short decimal form of p (0.1 stays 0.1), not the
        // full binary expansion that new BigDecimal(double) would give.
        BigDecimal probSuccesses = new BigDecimal(Double.toString(success_prob)).pow(num_successes);
        BigDecimal probFailures = new BigDecimal(Double.toString(1-success_prob)).pow(num_trials-num_successes);
    return binomialCoeff.multiply(probSuccesses).multiply(probFailures);
    }
   /**
    * Cumulative binomial probability P(X <= num_successes), summing BinDist for i = 0 up to
    * num_successes. Each term recomputes its own factorials. More than 6000 trials returns zero,
    * and a negative num_successes leaves the sum at zero.
    */
   static BigDecimal BinDistCum(int num_successes, int num_trials, double success_prob, String mode) {
        if (num_trials>6000) {
            return BigDecimal.ZERO;
        }
        BigDecimal totalProb = BigDecimal.ZERO;
        for(int i=0;i<=num_successes;i++) {
        totalProb = totalProb.add(Statistics.BinDist(i, num_trials, success_prob,mode));
        }
    return totalProb;
    }

    /**
     * Upper-tail chi-square probability P(chi^2 > X) for df degrees of freedom, with the parity of
     * (int) df choosing the series. Even df start from e^(-X/2), odd df from the two-sided normal
     * tail 2 poz(-sqrt X). Zero df gives NaN, and non-positive X gives 1. Example: df = 2, X = 2
     * gives y = e^-1 with no further terms, about 0.3679.
     */
    static double ChiSqP(double X, double df) {
        if (df == 0.0) return Double.NaN;
        if (X <= 0.0) return 1.0;
        double result;
        // m is half the statistic; the float literal .5f is exactly 0.5, so nothing is lost by
        // mixing it with doubles.
        double m = .5f * X;
        boolean evven;
        if (((int) df & 1) == 1) evven = false;
        else evven = true;
        double s, y;
        // With df of 1 or less, y is 0, and only the odd starting term s contributes.
        if (df > 1.0f) y = ex(-m);
        else y = 0.0f;
        if (evven) s = y;
        else s = 2 * poz(-Math.sqrt(X));

        double i, z;
        if (df > 2.0f) {
            // X is reused as the loop bound (df - 1)/2. The terms run over i = z, z + 1, ... up to
            // it, with z = 1 for even df and 0.5 for odd df.
            X = .5f * (df - 1.0f);
            if (evven) z = 1.0f;
            else z = .5f;
            // For m above 20 the terms are summed in log space: dtl accumulates the log of the
            // running product of i, and each term is ex(i ln m - m - dtl). This avoids forming m^i
            // before dividing.
            if (m > 20.0f) {
                double dtl;
                if (evven) dtl = 0.0f;
                else dtl = .5723649429247001; // log(sqrt(pi))
                double e = Math.log(m);
                for (i = z; i <= X; i+=1.0f) {
                    dtl = (Math.log(i) + dtl);
                    s += ex(i * e - m - dtl);
                }
                result = s;
            } else {
                // Otherwise each term is the previous one times m/i; the terms accumulate in e,
                // which is scaled by y = e^-m at the end.
                double dt;
                if (evven) dt = 1.0f;
                else dt = .5641895835477563 / Math.sqrt(m); // 1 / sqrt(pi)
                double e = 0.0f;
                for (i = z; i <= X; i+=1.0f) {
                    dt *= m/i;
                    e += dt;
                }
                result = s + e * y;
            }
        } else result = s;
        return result;
    }

    /**
     * Upper-tail F probability for n1 and n2 degrees of freedom at f, using closed forms chosen by
     * parity. An even n1, or failing that an even n2, reduces to a StatCom series times a power of
     * xx = n2/(n1 f + n2). Two odd degrees use an angle th with tan^2 th = n1 f / n2. At f = 0
     * with even n1, xx is 1 and StatCom returns 1, so the result is 1.
     */
    static double FishF(double f, double n1, double n2) {
        double x = n1 * f;
        double xx = n2 / (x + n2);
        if (n1 % 2.0 == 0.0) {
            return StatCom(1.0 - xx, n2, n1 + n2 - 4.0, n2 - 2.0) * Math.pow(xx, n2 / 2.0);
        }
        if (n2 % 2.0 == 0.0) {
            // Reached only when n1 is odd: the series is taken in xx with the roles of the degrees
            // swapped, and its value is subtracted from 1.
            return 1.0 - StatCom(xx, n1, n1 + n2 - 4.0, n1 - 2.0) * Math.pow(1.0 - xx, n1 / 2.0);
        }
        // both degrees of freedom odd
        double th = Math.atan(Math.sqrt(x / n2));
        double a = th / (Math.PI / 2.0);
        double sth = Math.sin(th);
        double cth = Math.cos(th);
        if (n2 > 1.0) {
            a += sth * cth * StatCom(cth * cth, 2.0, n2 - 3.0, -1.0) / (Math.PI / 2.0);
        }
        if (n1 == 1.0) {
            return 1.0 - a;
        }
        double c = StatCom(sth * sth, n2 + 1.0, n1 + n2 - 4.0, n2 - 2.0) * 4.0 * sth * Math.pow(cth, n2) / Math.PI;
        if (n2 == 1.0) {
            return 1.0 - a + c / 2.0;
        }
        // Each pass multiplies c by k/(k - 0.5) for k = 2 up to (n2 - 1)/2. For n2 = 5 only k = 2
        // applies, a factor of 2/1.5.
        for (double k = 2.0; k <= (n2 - 1.0) / 2.0; k += 1.0) {
            c = c * k / (k - 0.5);
        }
        return 1.0 - a + c;
    }

    /**
     * Returns 1 plus a running-product series: each term is the previous one times q i/(i - b),
     * for i, i + 2, ... up to j. Example q = 0.5, i = 2, j = 4, b = 0: the terms 0.5 and 0.25 give
     * 1.75. If i starts above j the loop is skipped and the result is 1.
     */
    private static double StatCom(double q, double i, double j, double b) {
        double zz = 1.0;
        double z = 1.0;
        for (; i <= j; i += 2.0) {
            z = z * q * i / (i - b);
            zz += z;
        }
        return zz;
    }

    /**
     * Number of comma-separated entries, with no parsing: "1,2,3" counts 3. String.split drops
     * trailing empty strings, so "1,2," counts 2, while an empty string still yields one entry.
     */
    public static int count(String numbers) {
        String[] num = numbers.split(",");
        return num.length;
    }
    /**
     * Standard normal lower-tail probability: the density times a polynomial in t = 1/(1 +
     * 0.2316419|z|). The tail for |z| is computed first and replaced by its complement when z is
     * positive. At z = 0, t is 1 and the polynomial sums to about 1.2533, giving about 0.5.
     */
    private static double normalcdf(double z)
    {
        double zabs;
        zabs = Math.abs(z);
        zabs = 1.0 / (1.0 + 0.2316419 * zabs);
        double ans = Math.exp(-z * z / 2.0) * 0.3989423 * zabs
                * (((((1.330274 * zabs) - 1.821256) * zabs + 1.781478) * zabs
                -0.3565638) * zabs + 0.3193815);
        if (z > 0)
            ans = 1 - ans;
        return ans;
    }

    /**
     * Product of all comma-separated values after parsing them into an array; "2,3,4" gives 24.
     * Any entry that Double.parseDouble rejects throws NumberFormatException.
     */
    public static double product(String stats) {
        String[] producta = stats.split(",");
        int length = producta.length;
        double product;
        double[] products = new double[length];
        for (int i = 0; i < producta.length; i++) {
            products[i] = Double.parseDouble(producta[i]);
        }
        product = 1;
        for (int i=0;i<producta.length;i++) {
            product *= products[i];
        }
        return product;
    }

    /**
     * Normal density at x with mean mid and standard deviation sdev; at x = mid with sdev = 1 it
     * is 1/sqrt(2 pi), about 0.3989.
     */
    static double normdist(double x, double mid, double sdev) {
        return Math.exp(-((x - mid) * (x - mid)) / (2.0 * sdev * sdev)) / (Math.sqrt(2.0 * Math.PI) * sdev);
    }

    /**
     * Inverse normal cdf for probability p, scaled by sigma and shifted by mu. It is a rational
     * function of q = p - 0.5 in the central region and of sqrt(-2 ln p) in the tails, with region
     * boundaries at 0.02425 and 0.97575. At p = 0.5, q is 0, so the result is exactly mu.
     */
    static double norminv(double p, double mu, double sigma) {
        double[] a = {-39.69683028665376, 220.9460984245205, -275.9285104469687, 138.357751867269, -30.66479806614716,
                2.506628277459239};
        double[] b = {-54.47609879822406, 161.5858368580409, -155.6989798598866, 66.80131188771972,
                -13.28068155288572};
        double[] c = {-0.007784894002430293, -0.3223964580411365, -2.400758277161838, -2.549732539343734,
                4.374664141464968, 2.938163982698783};
        double[] d = {0.007784695709041462, 0.3224671290700398, 2.445134137142996, 3.754408661907416};
        // lower tail
        if (p < 0.02425) {
            double q = Math.sqrt(Math.log(p) * -2.0);
            return (((((c[0] * q + c[1]) * q + c[2]) * q + c[3]) * q + c[4]) * q + c[5])
                    / ((((d[0] * q + d[1]) * q + d[2]) * q + d[3]) * q + 1.0) * sigma + mu;
        }
        // upper tail
        if (0.97575 < p) {
            // By the symmetry of the normal distribution, the upper tail reuses the lower-tail
            // formula on 1 - p and negates it.
            double q = Math.sqrt(Math.log(1.0 - p) * -2.0);
            return -(((((c[0] * q + c[1]) * q + c[2]) * q + c[3]) * q + c[4]) * q + c[5])
                    / ((((d[0] * q + d[1]) * q + d[2]) * q + d[3]) * q + 1.0) * sigma + mu;
        }
        // central region
        double q = p - 0.5;
        double r = q * q;
        return (((((a[0] * r + a[1]) * r + a[2]) * r + a[3]) * r + a[4]) * r + a[5]) * q
                / (((((b[0] * r + b[1]) * r + b[2]) * r + b[3]) * r + b[4]) * r + 1.0) * sigma + mu;
    }

    /**
     * Geometric mean as the product of each value raised to 1/n, so no full product of the inputs
     * is ever formed. Example: "2,8" gives sqrt(2) times sqrt(8) = 4.
     */
    public static double geomean(String numbers) {
        String[] num = numbers.split(",");
        int length = num.length;
        double nums;
        double geomean;
        double[] product = new double[length];
        for (int i = 0; i < num.length; i++) {
            product[i] = Double.parseDouble(num[i]);
        }
        // The count goes to double through its decimal string, and its reciprocal becomes the
        // common exponent.
        nums = Double.parseDouble(Integer.toString(num.length));
        nums = 1/nums;
        geomean = 1;
        for (int i = 0; i < num.length; i++) {
            geomean = geomean * Math.pow(product[i],nums);
        }
        return geomean;
    }

    /**
     * Mean absolute deviation about the arithmetic mean. mean parses the list once, then each
     * entry is parsed again and its absolute distance added. "2,4,6" has mean 4 and distances 2,
     * 0, 2, giving 4/3.
     */
    public static double mad(String numbers) {
        double mean = mean(numbers);
        String[] num = numbers.split(",");
        double deviation = 0.0;
        for (String value : num) {
            double diff = Double.parseDouble(value) - mean;
            if (diff < 0.0) {
                diff = -diff;
            }
            deviation += diff;
        }
        return deviation / num.length;
    }

    /**
     * Largest value, read as the last element after an ascending sort of the parsed array. The
     * array is local, so the input string is unaffected.
     */
    public static double max(String numbers) {
        String[] num = numbers.split(",");
        int length = num.length;
        double[] max = new double[length];
        for (int i = 0; i < num.length; i++) {
            max[i] = Double.parseDouble(num[i]);
        }
        max = sorting (max);
        return max[length-1];
    }

    /**
     * Arithmetic mean: parse every entry, add them, divide by the entry count. "2,4,9" gives 15/3
     * = 5.
     */
    public static double mean(String numbers) {
        String[] num = numbers.split(",");
        int length = num.length;
        double add;
        double[] mean = new double[length];
        for (int i = 0; i < num.length; i++) {
            mean[i] = Double.parseDouble(num[i]);
        }
        add = 0;
        for (int i=0;i<length;i++) {
            add = add + mean[i];
        }
        add = add/length;
        return add;
    }

    /**
     * Sorts the parsed values ascending and takes the middle one for an odd count, or the average
     * of the two middle ones for an even count. "3,1,2" sorts to 1,2,3 and returns index 1, which
     * is 2; "4,1,3,2" returns (2 + 3)/2 = 2.5.
     */
    public static double median(String numbers) {
        String[] num = numbers.split(",");
        double[] median = new double[num.length];
        double results;
        for (int i = 0; i < num.length; i++) {
            median[i] = Double.parseDouble(num[i]);
        }
        median = sorting(median);
        if (num.length%2 == 0) {
            results = (median[(num.length/2)-1] + median[num.length/2])/2;
        } else results = median[(num.length-1)/2];

        return results;
    }

    /**
     * Smallest value, the first element after an ascending sort of the parsed array.
     */
    public static double min(String numbers) {
        String[] num = numbers.split(",");
        double[] min = new double[num.length];
        for (int i = 0; i < num.length; i++) {
            min[i] = Double.parseDouble(num[i]);
        }
        min = sorting(min);
        return min[0];
    }

    /**
     * Exponential that returns 0 for arguments below -20 instead of e^in (about 2.1e-9 at -20).
     * ChiSqP uses it for its terms, so such tiny contributions are dropped.
     */
    public static double ex(double in) {
        if (in < -20.0f) return 0.0f;
        return  Math.exp(in);
    }

    /**
     * Standard normal probability P(Z < z) from polynomial approximations. The half-magnitude y =
     * |z|/2 selects a polynomial in y^2 below 1, one in y - 2 from 1 up to 3, and exactly 1 from 3
     * on; x is the two-sided central probability. The sign of z picks (1 + x)/2 or (1 - x)/2, and
     * z = 0 gives 0.5.
     */
    private static double poz(double z) {
        double y;
        double x;
        if (z == 0.0f) x = 0.0f;
        else {
            y = 0.5f * Math.abs(z);
            if (y >= 3.0f) x = 1.0f;
            else if (y < 1.0f) {
                double w = y * y;
                x = ((((((((0.000124818987 * w
                        - 0.001075204047) * w + 0.005198775019) * w
                        - 0.019198292004) * w + 0.059054035642) * w
                        - 0.151968751364) * w + 0.319152932694) * w
                        - 0.531923007300) * w + 0.797884560593) * y * 2.0;
            } else {
                y = y - 2.0f;
                x = (((((((((((((-0.000045255659 * y
                        + 0.000152529290) * y - 0.000019538132) * y
                        - 0.000676904986) * y + 0.001390604284) * y
                        - 0.000794620820) * y - 0.002034254874) * y
                        + 0.006549791214) * y - 0.010557625006) * y
                        + 0.011630447319) * y - 0.009279453341) * y
                        + 0.005353579108) * y - 0.002141268741) * y
                        + 0.000535310849) * y + 0.999936657524;
            }
        }
        if (z > 0.0f) return 0.5f * (x + 1.0f);
        return .5f * (1.0f - x);
    }

    /**
     * Left-to-right sum of the parsed values; "1,2,3" gives 6.
     */
    public static double sum(String numbers) {
        String[] num = numbers.split(",");
        double[] sum = new double[num.length];
        double summation;
        for (int i = 0; i < num.length; i++) {
            sum[i] = Double.parseDouble(num[i]);
        }
        summation = 0;
        for (int i=0;i<num.length;i++) {
            summation = summation + sum[i];
        }
        return summation;
    }

    /**
     * Sum of the squared values via Math.pow(v, 2); "1,2,3" gives 1 + 4 + 9 = 14.
     */
    public static double sumofsquares(String numbers) {
        String[] num = numbers.split(",");
        double[] sumofsquares = new double[num.length];
        double sosq;
        for (int i = 0; i < num.length; i++) {
            sumofsquares[i] = Double.parseDouble(num[i]);
        }
        sosq = 0;
        for (int i=0;i<num.length;i++) {
            sosq = sosq + Math.pow(sumofsquares[i], 2);
        }
        return sosq;
    }

    /**
     * Two-tailed Student t probability P(|T| > |X|). df 1 to 4 use exact closed forms; otherwise
     * T_z turns |X| into an approximately normal deviate and Norm_p gives its tail. Example: df =
     * 1, X = 1 gives 1 - (pi/4)(2/pi) = 0.5.
     */
    static double T_p(double X, double df) {
        double result;
        double w = Math.abs(X);
        double v = X * X;
        if (df == 1.0) {
            result = 1.0 - Math.atan(w) * 2.0 / Math.PI;
        } else {
            double a;
            if (df == 2.0) {
                a = v + 2.0;
            } else if (df == 3.0) {
                return 1.0 - (Math.atan(w / Math.sqrt(3.0)) + w * Math.sqrt(3.0) / (v + 3.0)) * 2.0 / Math.PI;
            } else if (df == 4.0) {
                a = v + 4.0;
                // Multiplying by (a + 2)/a and then dividing by sqrt(a) gives w(v + 6)/(v +
                // 4)^(3/2), the df = 4 form.
                w *= 2.0 / a + 1.0;
            } else {
                return Norm_p(T_z(w, df));
            }
            result = 1.0 - w / Math.sqrt(a);
        }
        return result;
    }

    // normal approximation of the t statistic for larger degrees of freedom
    private static double T_z(double t, double df) {
        double a = df - 0.5;
        double b = 48.0 * a * a;
        double w = t * t / df;
        // For w = t^2/df of at least 0.04 the logarithm ln(1 + w) is used. For smaller w, a is
        // adjusted by a short series in w instead. Either way z = a w then feeds a correction
        // polynomial whose result is scaled by sqrt(z).
        if (w >= 0.04) {
            w = Math.log(w + 1.0);
        } else {
            a *= ((1.0 - 0.75 * w) * w / 3.0 - 0.5) * w + 1.0;
        }
        double z = a * w;
        return ((-(((0.4 * z + 3.3) * z + 24.0) * z + 85.5) / (Math.pow(z, 2.0) * 0.8 + 100.0 + b) + z + 3.0) / b
                + 1.0) * Math.sqrt(z);
    }

    /**
     * Tail probability for a normal deviate, computed as a degree-six polynomial in |u| raised to
     * the power -16. u = 0 gives 1, matching the two-tailed scale of T_p's other branches, and the
     * value falls toward 0 as |u| grows.
     */
    private static double Norm_p(double u) {
        double w = Math.abs(u);
        double z = Math.pow((((((5.383e-6 * w + 4.88906e-5) * w + 3.80036e-5) * w + 3.2776263e-3) * w
                + 2.11410061e-2) * w + 4.9867347e-2) * w + 1.0, -16.0);
            return z;
}

    /**
     * Beta function as gammaf(z) gammaf(w) / gammaf(z + w), each factor being exp of gammaln;
     * betaf(2, 3) is about 1 * 2 / 24 = 1/12.
     */
    protected static double betaf(double z, double w) {

        return gammaf(z)*gammaf(w)/gammaf(z+w);
    }

    protected static double gammaf(double in) {
        return Math.exp(gammaln(in));
    }
    /**
     * Natural log of the gamma function. Positive arguments use a six-term series over xx + 1 to
     * xx + 6 with the fixed offset 5.5. Non-positive ones defer to gamma, which shifts them into
     * the positive range before calling back here, so the mutual recursion ends after one round
     * trip.
     */
    private static double gammaln (double xx) {
    if (xx > 0) {
        double[] gammaln = {76.18009172947146, -86.50532032941678, 24.01409824083091, -1.231739572450155,
                0.1208650973866179e-2, -0.5395239384953e-5};
        double y, tmp, ser;
        double cof;
        y = xx;
        tmp = xx + 5.5;
        tmp -= (xx + 0.5) * Math.log(tmp);
        ser = 1.000000000190015;
        // y advances from xx to xx + 6, so coefficient i is divided by xx + i + 1.
        for (int i = 0; i <= 5; i++) {
            cof = gammaln[i];
            y += 1.0f;
            ser += cof / y;
        }
        return -tmp + Math.log(2.5066282746310007 * ser / xx);
    }
        return Math.log(gamma(xx));
    }
    /**
     * Gamma function. Positive integers round exp(gammaln) to the nearest whole number, so
     * gamma(5) is exactly 24, and other positive values return exp(gammaln) directly. Non-positive
     * arguments are shifted up by a = -floor(xx) into [0, 1) and then divided by y - 1, y - 2, and
     * so on. For xx = -0.5: a = 1, y = 0.5, and Gamma(0.5) divided by -0.5 is about -3.545.
     */
    protected static double gamma (double xx) {
        if (Math.floor(xx) == xx && xx > 0) {
            return Math.round(Math.exp(gammaln(xx)));
        } else if (xx > 0) {
            return Math.exp(gammaln(xx));
        } else {
            int i;
            double y, sum;

            // shift into the positive range and divide back down
            double a = -Math.floor(xx);
            y = xx + a;
            // A zero after shifting means xx was zero or a negative integer, where gamma has
            // poles, so NaN is returned.
            if (y == 0.0) return Double.NaN;
            sum = Math.exp(gammaln(y));
            for(i = 1; i <= a; i++) {
                y -= 1;
                sum /= y;
            }
        return sum;
    }
    }

    // error function via the regularized incomplete gamma function P(1/2, x^2)
    static double erff(double x) {
        if (x > 5.0) {
            return 1.0;
        }
        // P(1/2, x^2) depends only on x squared, so the sign of x is applied afterwards.
        double p = gammp(x * x);
        return x < 0.0 ? -p : p;
    }

    /**
     * Complementary error function. For x >= 0 it is the upper incomplete gamma Q(1/2, x^2); for
     * negative x it is 1 + P(1/2, x^2), that is 1 plus erf(|x|). Beyond 5 it returns 0.
     */
    static double erffc(double x) {
        if (x > 5.0) {
            return 0.0;
        }
        double x2 = x * x;
        if (x < 0.0) {
            return gammp(x2) + 1.0;
        }
        return gammq(x2);
    }

    /**
     * Regularized lower incomplete gamma P(1/2, x). Below x = 1.5 (that is, a + 1) it uses the
     * series; otherwise it is 1 minus the continued fraction.
     */
    private static double gammp(double x) {
        if (x < 1.5) {
            return gser(x);
        }
        return 1.0 - gcf(x);
    }

    /**
     * Upper counterpart Q(1/2, x) = 1 - P(1/2, x), with the same 1.5 split.
     */
    private static double gammq(double x) {
        if (x < 1.5) {
            return 1.0 - gser(x);
        }
        return gcf(x);
    }

    // series for the incomplete gamma function with a = 1/2
    private static double gser(double x) {
        // del and sum start at 1/a = 2, and each term is multiplied by x/ap with ap = 1.5, 2.5,
        // and so on. The sum is accepted once a term falls below 3e-7 of it, then scaled by e^-x
        // x^(1/2) / Gamma(1/2). If 100 terms pass without that, 0.0 is returned.
        double del = 2.0;
        double ap = 0.5;
        double sum = 2.0;
        for (double n = 1.0; n <= 100.0; n += 1.0) {
            ap += 1.0;
            del *= x / ap;
            sum += del;
            if (Math.abs(del) < Math.abs(sum) * 3e-07) {
                return sum * Math.exp(-x + Math.log(x) * 0.5 - gammaln(0.5));
            }
        }
        return 0.0;
    }

    // continued fraction for the incomplete gamma function with a = 1/2
    private static double gcf(double x) {
        // Modified Lentz evaluation: b starts at x + 1 - a and grows by 2, the partial numerators
        // are -i(i - a), and 1e-30 floors keep divisors away from zero. c starts at about 1e30.
        // The loop stops when the factor is within 3e-7 of 1 or after 100 steps, and h is scaled
        // by e^-x x^(1/2) / Gamma(1/2).
        double b = x + 1.0 - 0.5;
        double d = 1.0 / b;
        double c = 9.999999999999999E29;
        double h = d;
        for (double i = 1.0; i <= 100.0; i += 1.0) {
            double an = -i * (i - 0.5);
            b += 2.0;
            double dd = d * an + b;
            if (Math.abs(dd) < 1e-30) {
                dd = 1e-30;
            }
            c = an / c + b;
            if (Math.abs(c) < 1e-30) {
                c = 1e-30;
            }
            d = 1.0 / dd;
            double del = d * c;
            h *= del;
            if (Math.abs(del - 1.0) < 3e-07) {
                break;
            }
        }
        return Math.exp(-x + Math.log(x) * 0.5 - gammaln(0.5)) * h;
    }

    /**
     * Regularized incomplete beta I_x(a, b). The prefactor x^a (1-x)^b / B(a, b) is built in log
     * space from Lanczos log-gamma values, and a continued fraction from betacf completes it.
     * Values of x outside [0, 1] and a non-converging fraction both return -1.
     */
    static double betai(double a, double b, double x) {
        double bt;
        if (x < 0.0 || x > 1.0) return (-1.0);
        // Returns 0 at x == 0 and 1 at x == 1; the logs below would otherwise be of zero.
        if (x == 0.0) return 0.0;
        if (x == 1.0) return 1.0;
        double lplusq = Lanczos(a + b);
        double l = Lanczos(a);
        double q = Lanczos(b);
        bt = Math.exp(lplusq - l - q + Math.log(x) * a
                + Math.log(1.0 - x) * b);
        double result;
        // Below (a + 1)/(a + b + 2) the fraction is used directly. Above it, the symmetry I_x(a,
        // b) = 1 - I_(1-x)(b, a) is applied, so the fraction is evaluated on the side where it
        // converges fastest. For a = b = 1 the split is at 0.5.
        if (x < ((a + 1.0) / (a + b + 2.0))) result = bt * betacf(a, b, x) / a;
        else result = 1.0 - bt * betacf(b, a, 1.0 - x) / b;
        // BadBetacf was reset, and possibly set, by the betacf call just made, so it reflects that
        // call only.
        if (BadBetacf) return (-1.0);
        return result;
    }
    /**
     * Log-gamma of xx with the same six coefficients and 5.5 offset as gammaln, written as a
     * single expression. It takes the log of ser / xx, so it expects positive xx.
     */
    private static double Lanczos(double xx) {
        double tmp = 5.5 + xx;
        tmp = tmp - (0.5 + xx) * Math.log(tmp);
        double ser = 76.18009172947146 / (1.0 + xx) + 1.000000000190015 -
                86.50532032941678 /
                        (2.0 + xx) + 24.01409824083091 / (3.0 + xx) -
                1.231739572450155 / (4.0 + xx) +
                0.1208650973866179e-2 / (5.0 + xx) -
                0.5395239384953E-5 / (6.0 + xx);
        return Math.log(ser * 2.506628274631001 / xx) - tmp;
    }
    /**
     * Continued fraction for the incomplete beta by the modified Lentz method. Each iteration
     * applies an even step with numerator m(b - m)x / ((a - 1 + 2m)(a + 2m)) and an odd step with
     * -(a + m)(a + b + m)x / ((a + 2m)(a + 1 + 2m)). d and c are floored at FPMIN, and the loop
     * stops when the odd step's factor is within EPSILON of 1.
     */
    static private double betacf(double a, double b, double x) {

        double aa;
        double c;
        double d;
        double del, h, qap, qam, qab;
        int m, m2;
        BadBetacf = false;
        qab = a + b;
        qap = a + 1;
        qam = a - 1;
        c = 1;
        d = 1 - qab * x / qap;
        if (Math.abs(d) < FPMIN) d = FPMIN;
        d = 1.0 / d;
        h = d;
        for (m = 1; m <= ITMAX; m++) {
            m2 = 2 * m;
            aa = m * (b - m) * x / ((qam + m2) * (a + m2));
            d = 1.0 + aa * d;
            if (Math.abs(d) < FPMIN) d = FPMIN;
            c = 1.0 + aa / c;
            if (Math.abs(c) < FPMIN) c = FPMIN;
            d = 1.0 / d;
            h *= d * c;
            aa = -(a + m) * (qab + m) * x / ((a + m2) * (qap + m2));
            d = 1.0 + aa * d;
            if (Math.abs(d) < FPMIN) d = FPMIN;
            c = 1.0 + aa / c;
            if (Math.abs(c) < FPMIN) c = FPMIN;
            d = 1.0 / d;
            del = d * c;
            h *= del;
            if (Math.abs(del - 1.0) < EPSILON) break;
        }
        // A full run without break leaves the loop counter at ITMAX + 1, which is how
        // non-convergence is detected.
        if (m > ITMAX) BadBetacf = true;
        return h;
    }
    /**
     * Beta density x^(alpha-1)(1-x)^(beta-1) / B(alpha, beta), with B from la_gamma. For alpha =
     * beta = 1 both powers are x^0 = 1 and B is about 1, so the density is about 1 for every x.
     */
    static protected double betapdf(double alpha, double beta, double x) {
        double beta_value = beta_fun(alpha,beta);
        return Math.pow(x,(alpha-1))*Math.pow(1-x,(beta-1))/beta_value;
    }
    private static double beta_fun(double alpha, double beta) {
        double outcome;
        // B(a,b) = Gamma(a) Gamma(b) / Gamma(a+b).
        outcome = la_gamma(alpha)*la_gamma(beta)/la_gamma(alpha+beta);
        return outcome;
    }

    /**
     * Gamma cumulative probability for shape alpha and scale beta: x is divided by the scale and
     * passed to Gammacdf with alpha as the shape, so x = 0 gives 0.
     */
    protected static double cum_gammapdf(double alpha, double beta, double x) {
        double alph = x/beta;
        double cumCummulative =  Gammacdf(alph, alpha);
        return cumCummulative;
    }
    /**
     * Gamma density x^(alpha-1) e^(-x/beta) / (Gamma(alpha) beta^alpha); alpha = 1, beta = 2 at x
     * = 0 gives about 1/2.
     */
    protected static double gammapdf(double alpha, double beta, double x) {
        double gammaResult = 1/(la_gamma(alpha)*Math.pow(beta,alpha))*Math.pow(x,alpha-1)*Math.pow(Math.E,-x/beta);
        return gammaResult;
    }

    // Lanczos approximation of the gamma function (g = 7)
    private static double la_gamma(double x) {
        double[] p = {0.9999999999998099, 676.5203681218851, -1259.1392167224028, 771.3234287776531,
                -176.6150291621406, 12.507343278686905, -0.13857109526572012, 9.984369578019572e-06,
                1.5056327351493116e-07};
        if (x < 0.5) {
            // reflection formula
            return Math.PI / (Math.sin(x * Math.PI) * la_gamma(1.0 - x));
        }
        // z = x - 1 puts the series in the form Gamma(z + 1). a collects p[0] plus p[i]/(z + i)
        // for i = 1 to 8, and t is z + 7.5.
        double z = x - 1.0;
        double a = p[0];
        double t = 7 + z + 0.5;
        for (int i = 1; i < 9; i++) {
            a += p[i] / (i + z);
        }
        return Math.sqrt(2.0 * Math.PI) * Math.pow(t, z + 0.5) * Math.exp(-t) * a;
    }

    /**
     * Regularized lower incomplete gamma P(alpha, X), which is the standard gamma cdf. It is 0 for
     * X <= 0. Above alpha = 200 it uses a corrected normal approximation; otherwise the series
     * Gser when X < alpha + 1, else the continued fraction Gcf.
     */
    private static double Gammacdf(double X, double alpha) {
        if (X <= 0) return 0.0f;
        double cdf;
        if (alpha > 200) {
            // normal approximation with skewness and kurtosis corrections
            double x = (X-alpha)/Math.sqrt(alpha);
            double integ = normalcdf(x);
            // s is the gamma skewness 2/sqrt(alpha); s1 and s2 add skewness and kurtosis
            // corrections to the normal cdf of the standardized x.
            double s = 2/Math.sqrt(alpha);
            double xElem = Math.exp(-x*x/2)*0.39894228;
            double s1 = -1*(x*x-1)*s*xElem/6;
            double s2 = -1*xElem*x*(6/alpha*3*(x*x-3)+s*s*(Math.pow(x, 4)-10*x*x+15))/72;
            cdf = integ + s1 + s2;
            return cdf;
        } else {
            if (X < 1 + alpha) cdf = Gser(X,alpha);
            else cdf = Gcf(X,alpha);
            return cdf;
        }
    }
    /**
     * Series for P(alpha, X). Terms start at 1/alpha, and each is multiplied by X/(alpha + i).
     * Summing stops once a term is no more than 1e-5 of the running sum, and the result is scaled
     * by X^alpha e^-X / Gamma(alpha), computed in log space through LogGamma.
     */
    private static double Gser(double X, double alpha) {
        double del = 1/alpha;
        double i = 1.0;
        double sum = del;
        while (del > 0.00001*sum) {
            del = del*X/(alpha+i);
            sum += del;
            i += 1.0;
    }
    sum = sum * Math.exp(Math.log(X)*alpha - X - LogGamma(alpha));
        return sum;
}
    /**
     * Continued fraction for the upper tail Q(alpha, X), returned as 1 - Q. The numerator and
     * denominator recurrences are divided by the new denominator b1New on every step, which is why
     * b1 resets to 1; this keeps the convergents bounded while a1 tracks the current value.
     * Iteration ends when a1 changes by less than 1e-5 relative to itself.
     */
    private static double Gcf(double X, double alpha) {
        double b1 = X;
        double aOld = 0.0;
        double n = 0.0;
        double a0 = 0.0;
        double a1 = 1.0;
        double b0 = 1.0;
        while (Math.abs((a1 - aOld) / a1) > 0.00001) {
            n += 1.0;
            double na = n - alpha;
            double a0New = a0 * na + a1;
            double b0New = na * b0 + b1;
            double b1New = X * b0New + b1 * n;
            a0 = a0New / b1New;
            b1 = 1.0;
            aOld = a1;
            a1 = (X * a0New + n * a1) / b1New;
            b0 = b0New / b1New;
        }
        return 1.0 - Math.exp(Math.log(X) * alpha - X - LogGamma(alpha)) * a1;
    }
    /**
     * ln Gamma(alpha) through the same six-term series as gammaln, written with offset alpha + 4.5
     * and denominators alpha through alpha + 5, so no final division by alpha is needed.
     */
    private static double LogGamma(double alpha)
    {
        double tmp = alpha + 4.5;
        return (alpha - 0.5) * Math.log(tmp) - tmp + Math.log((76.18009173 / alpha + 1.0 - 86.50532033 / (1.0 + alpha)
                + 24.01409822 / (2.0 + alpha) - 1.231739516 / (3.0 + alpha) + 0.00120858003 / (4.0 + alpha)
                - 0.00000536382 / (5.0 + alpha)) * 2.50662827465);
    }

    /**
     * Exponential density lambda e^(-lambda x); at x = 0 it equals lambda.
     */
    public static double epdf(double x, double lambda) {
        return lambda*Math.exp(-lambda*x);
    }

    /**
     * Weibull density (k/lambda)(x/lambda)^(k-1) e^(-(x/lambda)^k), with the exponential written
     * as 1/exp. k = 1, lambda = 2, x = 2 gives 0.5/e, about 0.184.
     */
    public static double weibull(double k, double lambda, double x) {
        double ratio = x / lambda;
        double decay = 1.0 / Math.exp(Math.pow(ratio, k));
        return k / lambda * Math.pow(ratio, k - 1.0) * decay;
    }

    /**
     * Weibull cdf 1 - e^(-(x/lambda)^k); k = 1, lambda = 2, x = 2 gives 1 - 1/e, about 0.632.
     */
    public static double cum_weibull(double k, double lambda, double x) {
        return 1.0 - 1.0 / Math.exp(Math.pow(x / lambda, k));
    }

    /**
     * Cumulative hypergeometric probability, summing hgd_calc for x0 = x down to 0. Each term is
     * already rounded to 10 decimal places, so their rounding adds up in the total.
     */
    public static BigDecimal cum_hgd(int N, int M, int n, int x) {
        BigDecimal probability;
        BigDecimal probability_sum = BigDecimal.ZERO;
        for (int x0=x;x0>=0;x0--) {
            probability = hgd_calc(N,M,n,x0);
            probability_sum = probability_sum.add(probability);
        }
        return probability_sum;
    }
    /**
     * Poisson probability e^-mean mean^k / k!. The power and the exponential are first tried in
     * double precision. When the power overflows, or e^-mean underflows to 0, that factor is
     * rebuilt in BigDecimal from its integer part, with the fractional part done in double.
     * Example: mean = 2, k = 3 gives e^-2 * 8 / 6, about 0.1804.
     */
    private static double poisson_calc(double mean, double num_successes)	{
        BigDecimal euler = new BigDecimal("2.71828182845904");
        BigDecimal lamda = new BigDecimal(mean);
        BigDecimal power = new BigDecimal(num_successes);
        BigDecimal denominator = new BigDecimal("1");
        BigDecimal powerof;
        BigDecimal log0;
        if (Math.pow(mean,num_successes) == Double.POSITIVE_INFINITY || Math.pow(mean,num_successes) == Double.NEGATIVE_INFINITY) {
        // The exponent is split: lamda^int(k) is computed exactly in BigDecimal and multiplied by
        // mean^frac(k) in double.
        double nonInt = new BigDecimal(power.subtract(new BigDecimal(power.intValue())).toString()).doubleValue();
        double mean_e = Math.pow(mean,nonInt);
        powerof = lamda.pow(power.intValue()).multiply(new BigDecimal(mean_e));
        } else {
        powerof = BigDecimal.valueOf(Math.pow(mean,num_successes));
        }
        if (Math.pow(2.71828182845904,-mean) == Double.POSITIVE_INFINITY || Math.pow(2.71828182845904,-mean) == 0.0 || Math.pow(mean,num_successes) == Double.NEGATIVE_INFINITY) {
        String expo = lamda.subtract(new BigDecimal(lamda.intValue())).toString();
        double meanfed2 = Math.pow(2.71828182845904,-1*(new BigDecimal(expo).doubleValue()));
        // e to the negative integer part of the mean is taken via BigDecimal.pow with a 34-digit
        // context, then multiplied by the double value of e to the negative fractional part.
        BigDecimal eulpow0 = euler.pow(-1*lamda.intValue(), MathContext.DECIMAL128);
        log0 = eulpow0.multiply(new BigDecimal(meanfed2));
        } else {
        log0 = BigDecimal.valueOf(Math.pow(2.71828182845904, -mean));
        }
        double factorialof = num_successes;
        // The denominator multiplies k, k - 1, ... while the factor is at least 1, which is k! for
        // integer k and 1 for k = 0.
        while (factorialof>=1) {
            denominator = denominator.multiply(new BigDecimal(factorialof));
            factorialof-=1;
        }
        BigDecimal log = log0.multiply(powerof);
        // The quotient is rounded half-up to 10 decimal places, so probabilities below 5e-11 come
        // back as 0.
        log = log.divide(denominator, 10, RoundingMode.HALF_UP);
        return log.doubleValue();
    }
    /**
     * Sums poisson_calc for k = num_successes, num_successes - 1, ... while k stays non-negative;
     * mean = 1 and num_successes = 1 give e^-1 + e^-1, about 0.7358.
     */
    static double cum_poissondist(double mean, double num_successes) {
        double totalProb = 0.0f;
        for (double k=num_successes; k>=0; k-=1) {
            totalProb = totalProb + poisson_calc(mean,k);
        }
        return totalProb;
    }
    static double poissondist(double mean, double num_successes) {
      return poisson_calc(mean, num_successes);
    }
    /**
     * Negative binomial probability of x failures before the r-th success, C(x + r - 1, r - 1) p^r
     * q^x, built by recursion on r. The base case r = 1 is q^x p, and each level multiplies by p
     * (x + r - 1)/(r - 1). Example r = 2, x = 1, p = 0.5: the base is 0.25, times 2 * 0.5, giving
     * 0.25.
     */
    static double NegBinDist(int r, int x,  double p) {
        // x above 100000 returns 0 without recursing.
        if (x > 100000) return 0.0;
        double q = 1 - p;
            try {
                if (r == 1) return Math.pow(q,x)*p;
                else {
                    return ((x + (double) r - 1.0) / ((double) r - 1.0)) * p * NegBinDist(r - 1, x, p);
                }
            } catch (StackOverflowError error) {
                return -1.0f;
            }

        }
    /**
     * Hypergeometric probability C(n, x) C(N - n, M - x) / C(N, M). Each binomial coefficient is
     * formed from explicit BigDecimal factorial loops, and every division is rounded to 10 decimal
     * places. Example N = 5, M = 2, n = 3, x = 1: C(3,1) = 3, C(2,1) = 2, C(5,2) = 10, giving 0.6.
     */
    private static BigDecimal hgd_calc(int N, int M, int n, int x) {
        BigDecimal facx1=new BigDecimal("1");
        BigDecimal facx2=new BigDecimal("1");
        BigDecimal facx3=new BigDecimal("1");
        BigDecimal facx4=new BigDecimal("1");
        BigDecimal facx5=new BigDecimal("1");
        BigDecimal facx6=new BigDecimal("1");
        BigDecimal facx7=new BigDecimal("1");
        BigDecimal facx8=new BigDecimal("1");
        BigDecimal facx9=new BigDecimal("1");
        int x0 = N-n;
        int x1 = M-x;
        // x2 = N - n - M + x, the second lower term of C(N - n, M - x).
        int x2 = x0-x1;
        for (int x3 = x0;x3 >= 1;x3--) facx1 = facx1.multiply(new BigDecimal(x3));
        for (int x4 = x2;x4 >= 1;x4--) facx2 = facx2.multiply(new BigDecimal(x4));
        for (int x5 = x1;x5 >= 1;x5--) facx3 = facx3.multiply(new BigDecimal(x5));
        BigDecimal result0 = facx1.divide(facx2.multiply(facx3), 10, RoundingMode.HALF_UP);
        for (int x6 = n;x6 >= 1;x6--) facx4 = facx4.multiply(new BigDecimal(x6));
        for (int x7 = n-x;x7 >= 1;x7--) facx5 = facx5.multiply(new BigDecimal(x7));
        for (int x8 = x;x8 >= 1;x8--) facx6 = facx6.multiply(new BigDecimal(x8));
        BigDecimal result1 = facx4.divide(facx5.multiply(facx6), 10, RoundingMode.HALF_UP);
        result1 = result1.multiply(result0);
        for (int x10 = N;x10 >= 1;x10--) facx7 = facx7.multiply(new BigDecimal(x10));
        for (int x11 = N-M;x11 >= 1;x11--) facx8 = facx8.multiply(new BigDecimal(x11));
        for (int x12 = M;x12 >= 1;x12--) facx9 = facx9.multiply(new BigDecimal(x12));
        result0 = facx7.divide(facx9.multiply(facx8), 10, RoundingMode.HALF_UP);
        result0 = result1.divide(result0, 10, RoundingMode.HALF_UP);
        return result0;
    }
    public static BigDecimal hgd (int N, int M, int n, int x) {
        return hgd_calc(N,M,n,x);
    }

    /**
     * Sample variance: the squared deviations from the mean divided by n - 1. "2,4,6" has mean 4
     * and squares 4, 0, 4, giving 8/2 = 4. The list is parsed twice, once here and once inside
     * mean.
     */
    public static double variance(String numbers) {
        String[] numberrs = numbers.split(",");
        double[] in_values = new double[numberrs.length];
        for (int i=0; i<numberrs.length; i++){
            in_values[i] = Double.parseDouble(numberrs[i]);
        }

        double mean = Statistics.mean(numbers);
        double var_component = 0;
        for (int i=0;i<numberrs.length;i++){
            var_component = var_component + Math.pow(in_values[i] - mean,2);
        }
        double variance = var_component/(in_values.length-1);
        return variance;
    }

    /**
     * Population variance, as variance but dividing by n: "2,4,6" gives 8/3.
     */
    public static double variance_pop(String numbers) {
        String[] numberrs = numbers.split(",");
        double[] in_values = new double[numberrs.length];
        for (int i=0; i<numberrs.length; i++){
            in_values[i] = Double.parseDouble(numberrs[i]);
        }

        double mean = Statistics.mean(numbers);
        double var_component = 0;
        for (int i=0;i<numberrs.length;i++){
            var_component = var_component + Math.pow(in_values[i] - mean,2);
        }
        double varariance = var_component/(in_values.length);
        return varariance;
    }

    /**
     * Square root of the population variance; "2,4,6" gives sqrt(8/3), about 1.633.
     */
    public static double stddev_pop(String numbers) {
        double stdev = Math.sqrt(Statistics.variance_pop(numbers));
        return stdev;
    }

    /**
     * Square root of the sample variance; "2,4,6" gives 2.
     */
    public static double stddev(String numbers) {
        double stdev = Math.sqrt(Statistics.variance(numbers));
        return stdev;
    }

    /**
     * Coefficient of variation as sample standard deviation over mean; "2,4,6" gives 2/4 = 0.5.
     */
    public static double cv(String numbers) {
        return stddev(numbers) / mean(numbers);
    }

    /**
     * Same ratio using the population standard deviation; "2,4,6" gives about 1.633/4 = 0.408.
     */
    public static double cv_pop(String numbers) {
        return stddev_pop(numbers) / mean(numbers);
    }

    /**
     * Margin z stddev / sqrt(sample_size). After halving, alpha serves as the offset from one half
     * in a rational normal-quantile approximation. Offsets above 0.42 use a form in sqrt(-ln(0.5 -
     * alpha)), and smaller ones an odd rational function of alpha. So alpha = 0.95 gives z near
     * 1.96, and with stddev 10 and sample size 100 the margin is about 1.96.
     */
    public static double confidence(int sample_size, double stddev, double alpha) {
        alpha /= 2;
        double z_quantile;
        if (alpha > 0.42) {
            double ameliorated = Math.sqrt(-Math.log(0.5 - alpha));
            z_quantile = ((((Double.parseDouble("2.3212128") * ameliorated + Double.parseDouble("4.8501413")) * ameliorated
                    - Double.parseDouble("2.2979648")) * ameliorated - Double.parseDouble("2.7871893")) /
                    ((Double.parseDouble("1.6370678") * ameliorated + Double.parseDouble("3.5438892")) * ameliorated + 1));
        } else {
            double amel = alpha * alpha;
            z_quantile = alpha * (((Double.parseDouble("-25.4410605") * amel + Double.parseDouble("41.3911977")) * amel
                    - Double.parseDouble("18.6150006")) * amel + Double.parseDouble("2.5066282")) /
                    (((((Double.parseDouble("3.1308291") * amel - Double.parseDouble("21.062241")) * amel
                            + Double.parseDouble("23.0833674")) * amel - Double.parseDouble("8.4735109")) * amel) + 1);
        }
        double confidence = z_quantile*stddev/Math.sqrt((double) sample_size);
        return confidence;
    }

    /**
     * Digamma for positive x. The recurrence psi(x) = psi(x + 1) - 1/x lifts x to at least 7 while
     * subtracting the 1/x terms, then an asymptotic series in 1/(x - 0.5) finishes it. x = 1
     * subtracts 1 + 1/2 + ... + 1/6 = 2.45 and adds psi(7), about 1.872, giving about -0.5772.
     * Non-positive x returns NaN.
     */
    public static double digamma(double x) {
        double a = 0.0;

        if (x > 0.0) {
            // shift the argument up so the asymptotic series converges
            for (; x < 7.0; x += 1.0) {
                a -= 1.0 / x;
            }
            double xx = x - 0.5;
            double x1 = 1.0 / xx;
            double x2 = x1 * x1;
            double x4 = x2 * x2;
            return a + (Math.log(xx) + 0.041666666666666664 * x2 - 0.007291666666666667 * x4
                    + 0.0038442460317460315 * x4 * x2 - 0.004134114583333333 * x4 * x4);
        }
        return Double.NaN;
    }

    /**
     * Sorts the array ascending in place and returns the same array. For each position hi it
     * compares every later element and swaps whenever that element is smaller, so position hi ends
     * up holding the minimum of the rest. [3, 1, 2] becomes [1, 3, 2] after hi = 0 and [1, 2, 3]
     * after hi = 1. An empty array ends after one pass with no comparisons.
     */
    public static double[] sorting(double[] sort) {
        boolean tf = true;
        int hi = 0;
        while (tf) {
            int xx = hi + 1;
            for (int k = xx; k < sort.length; k++) {
                double dx0 = sort[hi];
                double dx1 = sort[k];
                if (dx0 > dx1) {
                    sort[hi] = dx1;
                    sort[k] = dx0;
                }
            }
            hi++;
            if (hi >= sort.length) {
                tf = false;
            }
        }
        return sort;
    }

    /**
     * Normal lower-tail probability of numberX for the given mean and stdev. The tail for |z|
     * comes from a rational function below about 7.07 and from a continued fraction beyond that,
     * and it is replaced by its complement for positive z. At numberX = mean, the ratio of the
     * constant terms is 220.2069/440.4137 = 0.5.
     */
    static double cum_normdist(double numberX, double mean, double stdev) {
        double z = (numberX - mean)/stdev;
        double abs = Math.abs(z);
        double cum_normal;
        // Beyond |z| = 37 the tail is taken as 0, so the result is exactly 0, or 1 for positive z.
        if (abs>37) cum_normal = 0;
        else {
            double exponential = Math.exp(-(Math.pow(abs, 2)) / 2);
            if (abs < 7.07106781186547) {
                cum_normal = exponential * ((((((0.0352624965998911 * abs + 0.700383064443688) * abs + 6.37396220353165) * abs + 33.912866078383) * abs + 112.079291497871) * abs + 221.213596169931) * abs + 220.206867912376) /
                        (((((((0.0883883476483184 * abs + 1.75566716318264) * abs + 16.064177579207) * abs + 86.7807322029461) * abs + 296.564248779674) * abs + 637.333633378831) * abs + 793.826512519948) * abs + 440.413735824752);
            } else {
                // continued fraction for the far tail
                cum_normal = exponential/(abs+1/(2/(3/(4/(0.65+abs)+abs)+abs)+abs))/2.506628274631;
            }
        }
        if (z>0) cum_normal = 1 - cum_normal;
        return cum_normal;
    }


}
