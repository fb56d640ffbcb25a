/*
 * Static financial calculator routines: Black-Scholes option prices, Greeks and implied
 * volatility; loan amortization schedules; time-value-of-money solvers (fv, pv, pmt, nper, rate);
 * growing-annuity values and solvers; NPV, IRR, MIRR, XIRR and discounted payback; bond price,
 * duration, convexity, accrued interest and yields; and break-even points with arrays of graph
 * values. The class has no fields, so no call depends on an earlier one and calls may come in any
 * order. Bond methods first rewrite their date strings into MMddyyyy, measure the span through
 * DateFunctions or gettimedifference, and the two yield methods then pass a cash-flow description
 * to rate(). Iterative solvers stop after a fixed number of steps and return NaN when they do not
 * settle. The break-even array methods share one sizing rule that thins long ranges through
 * getIndex.
 */
package com.lanrerel.android.calculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

public class FinComputations {

    /**
     * Black-Scholes Delta.
     *
     * @param S         current spot price of the underlying asset.
     * @param K         exercise price of the option.
     * @param R         risk-free annual interest rate, continuously compounded.
     * @param T         time to expiration in years.
     * @param Y         dividend yield of the underlying asset.
     * @param V         volatility.
     * @param Call_or_Put If 1 is call option, if 2 is put option.
     * @return price of Delta.
     */
    public static double BlackScholesDelta(double S, double K, double R, double T, double Y, double V, int Call_or_Put) {
        // D1 is ln(S/K) plus (R + V²/2)·T, over V·√T. The dividend yield Y does not enter it here,
        // only the e^(-YT) factor below. For S = K = 100, R = 0.05, V = 0.2 and T = 1 this gives
        // 0.07 / 0.2 = 0.35.
        double D1 = (Math.log(S / K) + (R + Math.pow(V, 2) / 2) * T) / (V * Math.sqrt(T));
        double Delta_temp = NORMSDIST_CUM(D1);
        double Delta = 0;

        // A Call_or_Put other than 1 or 2 matches no case, so Delta stays 0.
        switch (Call_or_Put) {
            case 1: // call
                // Call delta is N(d1) scaled by e^(-YT). With d1 = 0.35 and Y = 0, N(0.35) ≈
                // 0.6368 is returned unchanged.
                Delta = Delta_temp * Math.exp(-Y * T);
                break;

            case 2: // put
                // Put delta is N(d1) - 1, which is never positive, e.g. 0.6368 - 1 = -0.3632 for
                // the same inputs.
                Delta = (Delta_temp - 1) * Math.exp(-Y * T);
                break;
        }
        return Delta;
    }
    /**
     * Black-Scholes Gamma.
     *
     * @param S       current spot price of the underlying asset.
     * @param K       exercise price of the option.
     * @param R       risk-free annual interest rate, continuously compounded.
     * @param T       time to expiration in years.
     * @param Y       dividend yield of the underlying asset.
     * @param V       volatility.
     * @param Call_or_Put If 1 is call option, if 2 is put option.
     * @return price of Gamma.
     */
    public static double BlackScholesGamma(double S, double K, double R, double T, double Y, double V, int Call_or_Put) {
        // Same d1 as in BlackScholesDelta, again without Y.
        double D1 = (Math.log(S / K) + (R + Math.pow(V, 2) / 2) * T) / (Math.sqrt(T) * V);
        double Gamma = 0.0;
        // Gamma takes the normal density at d1, not the cumulative value.
        double Gamma_temp = NORMSDIST_STD(D1);

        // Both cases use one formula, so call and put gamma are equal, and other codes return 0.
        // For S = 100, V = 0.2, T = 1, Y = 0 and d1 = 0.35, the density 0.3752 gives 0.3752 / (0.2
        // · 100 · 1) ≈ 0.0188.
        switch (Call_or_Put) {
            case 1: // call
                Gamma = (Gamma_temp * Math.exp(-Y * T)) / (V * S * Math.sqrt(T));
                break;

            case 2: // put
                Gamma = (Gamma_temp * Math.exp(-Y * T)) / (V * S * Math.sqrt(T));
                break;
        }
        return Gamma;
    }
    /**
     * Black-Scholes Implied Volatility.
     *
     * @param S         current spot price of the underlying asset.
     * @param K         exercise price of the option.
     * @param R         risk-free annual interest rate, continuously compounded.
     * @param T         time to expiration in years.
     * @param Y         dividend yield of the underlying asset.
     * @param P         market price of the option.
     * @param Call_or_Put If 1 is call option, if 2 is put option.
     * @return Implied Volatility.
     */
    public static double BlackScholesImpliedVolatility(double S, double K, double R, double T, double Y, double P, int Call_or_Put) {
        // The starting volatility is sqrt(|ln(e^(-YT)·S/K) + R·T| · 2/T). For S = K = 100, Y = 0,
        // R = 0.05 and T = 1 it is sqrt(0.05 · 2) ≈ 0.316.
        double ImpliedVolatility = Math.sqrt(Math.abs(Math.log((Math.exp(-Y * T) * S) / K) + R * T) * (2 / T));
        int i = 0;
        double Price_temp = 0.0;
        // Error starts above the 0.001 tolerance so that the loop body runs at least once.
        double Error = 1.001;

        while (Error > 0.001) {
            i++;
            // i is raised before this check, so at most 1999 prices are computed before the method
            // gives up with NaN.
            if (i == 2000) {
                ImpliedVolatility = Double.NaN;
                break;
            }

            // Unlike the Greek methods, this d1 puts the dividend discount inside the log,
            // matching BlackScholesOptionPrice.
            double D1 = (Math.log((Math.exp(-Y * T) * S) / K) + (R + Math.pow(ImpliedVolatility, 2) / 2) * T) / (Math.sqrt(T) * ImpliedVolatility);
            double D2 = D1 - Math.sqrt(T) * ImpliedVolatility;
            double N1 = NORMSDIST_CUM(D1);
            double N2 = NORMSDIST_CUM(D2);

            // Codes other than 1 or 2 leave Price_temp at its previous value, which is 0.0 on the
            // first pass.
            switch (Call_or_Put) {
                case 1: // call
                    Price_temp = Math.exp(-Y * T) * S * N1 - Math.exp(-R * T) * K * N2;
                    break;

                case 2: // put
                    // The put price is written with 1 - N(d) in place of N(-d).
                    Price_temp = Math.exp(-R * T) * K * (1 - N2) - Math.exp(-Y * T) * S * (1 - N1);
                    break;
            }
            // The tolerance is absolute, in the same money units as P.
            Error = Math.abs(P - Price_temp);

            if (Error < 0.001) {
                break;
            } else {
                // This is a Newton step: the price gap divided by vega, where vega =
                // e^(-YT)·S·√T·φ(d1) and φ(d1) = e^(-d1²/2)/√(2π). The √(2π) appears as a
                // multiplier because φ's denominator moves to the top.
                ImpliedVolatility = ImpliedVolatility - (Price_temp - P) / Math.exp(-Math.pow(D1, 2) / 2) * Math.sqrt(2 * Math.PI)
                        / (Math.exp(-Y * T) * S * Math.sqrt(T));
            }
        }
        return ImpliedVolatility;
    }
    /**
     * Black-Scholes Option Price.
     *
     * @param S         current spot price of the underlying asset.
     * @param K         exercise price of the option.
     * @param R         risk-free annual interest rate, continuously compounded.
     * @param T         time to expiration in years.
     * @param Y         dividend yield of the underlying asset.
     * @param V         volatility.
     * @param Call_or_Put If 1 is call option, otherwise put option.
     * @return price of Option Price.
     */
    public static double BlackScholesOptionPrice(double S, double K, double R, double T, double Y, double V, int Call_or_Put) {
        // Math.pow(Math.E, x) is e^x, and the dividend discount sits inside the log. For S = K =
        // 100, R = 0.05, Y = 0, V = 0.2 and T = 1, D1 = 0.35.
        double D1 = (Math.log(Math.pow(Math.E, -(Y * T)) * S / K) + (R + Math.pow(V, 2) / 2) * T) / (Math.sqrt(T) * V);
        // D2 is computed separately with R - V²/2, which equals D1 - V·√T, here 0.15.
        double D2 = (Math.log(Math.pow(Math.E, -(Y * T)) * S / K) + (R - Math.pow(V, 2) / 2) * T) / (V * Math.sqrt(T));
        double BlackScholesOptionPriceValue;
        double N1;
        double N2;
        // Only 1 selects the call. Any other value, not just 2, prices a put.
        if (Call_or_Put == 1) {   // call
            N1 = NORMSDIST_CUM(D1);
            N2 = NORMSDIST_CUM(D2);
            // With the sample inputs: 100 · N(0.35) - 95.123 · N(0.15) ≈ 63.68 - 53.23 = 10.45.
            BlackScholesOptionPriceValue = Math.pow(Math.E, -(Y * T)) * S * N1 - Math.pow(Math.E, -(R * T)) * K * N2;
        } else {   // put
            // The put reuses the names N1 and N2 for N(-d1) and N(-d2).
            N1 = NORMSDIST_CUM(-D1);
            N2 = NORMSDIST_CUM(-D2);
            BlackScholesOptionPriceValue = Math.pow(Math.E, -(R * T)) * K * N2 - Math.pow(Math.E, -(Y * T)) * S * N1;
        }
        return BlackScholesOptionPriceValue;
    }
    /**
     * Black-Scholes Rho.
     *
     * @param S         current spot price of the underlying asset.
     * @param K         exercise price of the option.
     * @param R         risk-free annual interest rate, continuously compounded.
     * @param T         time to expiration in years.
     * @param V         volatility.
     * @param Call_or_Put If 1 is call option, if 2 is put option.
     * @return price of Rho.
     */
    public static double BlackScholesRho(double S, double K, double R, double T, double V, int Call_or_Put) {
        // Although named D1, this holds d1 - V·√T, i.e. the d2 term, and Rho takes no dividend
        // yield. For S = K = 100, R = 0.05, V = 0.2 and T = 1 it is 0.35 - 0.2 = 0.15.
        double D1 = ((Math.log(S / K) + (Math.pow(V, 2) / 2 + R) * T) / (Math.sqrt(T) * V)) - V * Math.sqrt(T);
        double Rho = 0.0;
        double nd1 = NORMSDIST_CUM(D1);
        // nd2 is N(-d2) and is used only by the put.
        double nd2 = NORMSDIST_CUM(-D1);

        // Codes other than 1 or 2 return 0.
        switch (Call_or_Put) {
            case 1: // call
                // The 0.01 factor gives the change per one percentage point of rate: 0.01 · 100 ·
                // 1 · 0.9512 · N(0.15) ≈ 0.532 for the sample call.
                Rho = 0.01 * K * T * Math.exp(-R * T) * nd1;
                break;

            case 2: // put
                Rho = -0.01 * K * T * Math.exp(-R * T) * nd2;
                break;
        }
        return Rho;
    }
    /**
     * Black-Scholes Theta.
     *
     * @param S         current spot price of the underlying asset.
     * @param K         exercise price of the option.
     * @param R         risk-free annual interest rate, continuously compounded.
     * @param T         time to expiration in years.
     * @param Y         dividend yield of the underlying asset.
     * @param V         volatility.
     * @param Call_or_Put If 1 is call option, if 2 is put option.
     * @return price of Theta.
     */
    public static double BlackScholesTheta(double S, double K, double R, double T, double Y, double V, int Call_or_Put) {
        double Theta_temp = 0;
        double D1 = (Math.log(S / K) + (Math.pow(V, 2) / 2 + R) * T) / (Math.sqrt(T) * V);
        double D2 = D1 - Math.sqrt(T) * V;
        double nd1 = NORMSDIST_CUM(D1);
        double nd2 = NORMSDIST_CUM(D2);
        double _nd1 = NORMSDIST_CUM(-D1);
        double _nd2 = NORMSDIST_CUM(-D2);
        // Capital Nd1 is the density at d1, used in the first theta term, while the lowercase
        // names hold cumulative values.
        double Nd1 = NORMSDIST_STD(D1);

        switch (Call_or_Put) {
            case 1: // call
                // For S = K = 100, R = 0.05, Y = 0, V = 0.2 and T = 1: -(100 · 0.3752 · 0.2)/2 -
                // 0.05 · 100 · 0.9512 · 0.5596 ≈ -3.752 - 2.662 = -6.414 per year.
                Theta_temp = -(S * Nd1 * V * Math.exp(-Y * T)) / (2 * Math.sqrt(T)) + Y * S * nd1 * Math.exp(-Y * T) - R * K * Math.exp(-R * T) * nd2;
                break;

            case 2: // put
                Theta_temp = -(S * Nd1 * V * Math.exp(-Y * T)) / (2 * Math.sqrt(T)) - Y * S * _nd1 * Math.exp(-Y * T) + R * K * Math.exp(-R * T) * _nd2;
                break;
        }
        // Dividing by 365 turns the annual figure into a per-calendar-day theta: -6.414 / 365 ≈
        // -0.0176. Codes other than 1 or 2 return 0.
        return Theta_temp / 365;
    }
    /**
     * Black-Scholes Vega.
     *
     * @param S       current spot price of the underlying asset.
     * @param K       exercise price of the option.
     * @param R       risk-free annual interest rate, continuously compounded.
     * @param T       time to expiration in years.
     * @param Y       dividend yield of the underlying asset.
     * @param V       volatility.
     * @return price of Vega.
     */
    public static double BlackScholesVega(double S, double K, double R, double T, double Y, double V) {
        // There is no call/put flag because vega has one formula for both.
        double d1 = (Math.log(S / K) + (R + Math.pow(V, 2) / 2) * T) / (V * Math.sqrt(T));
        double nd1_mark = NORMSDIST_STD(d1);
        // Division by 100 reports vega per one percentage point of volatility: 0.3752 · 100 · 1 /
        // 100 ≈ 0.375 for the sample inputs.
        return (nd1_mark * Math.exp(-Y * T) * S * Math.sqrt(T)) / 100;
    }

    /**
     * Passes 0.0 and 1.0 to Statistics.cum_normdist, and every N(d) term above goes through here.
     */
    private static double NORMSDIST_CUM(double z) {
        return Statistics.cum_normdist(z, 0.0, 1.0);
    }

    /**
     * Passes the same 0.0 and 1.0 to Statistics.normdist. Gamma, Theta and Vega use it for their
     * density term.
     */
    private static double NORMSDIST_STD(double x) {
        return Statistics.normdist(x, 0.0, 1.0);
    }

    /**
     * Returns the remaining balance after each payment of a level-payment loan, one entry per
     * period, without the opening balance. interest is the rate per payment period. count =
     * (int)(maturities · period) truncates, e.g. 2.5 · 12 gives 30 entries.
     */
    public static double[] a_bal(double interest, double maturities, double period, double loan) {
        final int count = (int) (maturities * period);
        // The payment comes from a_pmt with the untruncated period count, so it is sized for
        // maturities · period even when that is fractional.
        final double amortization = a_pmt(interest, maturities, period, loan);
        double balance = loan;
        final double[] oArray = new double[count];
        int i = 0;
        while (i < count) { // array of balances excluding the 0th period
            // The balance falls by the principal part, which is the payment minus interest on the
            // balance before this payment. For a loan of 1000 at 0.01 over 12 periods the payment
            // is 88.849, so the first entry is 1000 - (88.849 - 10) = 921.151.
            balance = balance - (amortization - (balance * interest));
            // Double.toString uses scientific notation for magnitudes below 10^-3. Any nonzero
            // balance smaller than 0.001, of either sign, therefore prints with "E-" and is set to
            // 0, which clears rounding residue near the end.
            if (Double.toString(balance).contains("E-")) {
                balance = 0;
            }
            oArray[i] = balance;
            i++;
        }
        return oArray;
    }

    /**
     * Computes the closed-form balance after paymentNo payments: (1+i)^n · loan - A · ((1+i)^n -
     * 1)/i, with A from a_pmt. For n = 1 with 1000 at 0.01 over 12 periods it gives 1010 - 88.849
     * = 921.151, matching the first entry of a_bal.
     */
    public static double a_bal_1(double interest, double maturities, double paymentNo, double period,
                                 final double loan) {
        final double a = a_pmt(interest, maturities, period, loan);
        return (Math.pow((interest + 1), paymentNo) * loan)
                - (a * ((Math.pow(interest + 1, paymentNo) - 1) / interest));
    }

    /**
     * Returns balances for equal principal repayments: each period takes loan/count off, and no
     * interest is involved. A loan of 1200 over 12 periods gives 1100, 1000, ..., 0. The "E-" test
     * snaps tiny leftovers to 0 as in a_bal.
     */
    public static double[] a_bal_c(double maturities, double period, final double loan) {
        final int count = (int) (maturities * period);
        double balance = loan;
        final double[] oArray = new double[count];
        int i = 0;
        while (i < count) {
            balance = balance - (loan / count);
            if (Double.toString(balance).contains("E-")) {
                balance = 0;
            }
            oArray[i] = balance;
            i++;
        }
        return oArray;
    }

    /**
     * Builds a balance schedule on a_pmt_g. At 1-based step i it subtracts amortization · (1 -
     * interest)^(count - i), so the amount subtracted grows to the full amortization at the last
     * step.
     */
    public static double[] a_bal_g(double interest, double maturities, double period, double loan) {
        final int count = (int) (maturities * period);
        final double[] oArray = new double[count];
        final double amortization = a_pmt_g(interest, maturities, period, loan);
        double balance = loan;
        int i = 0;
        while (i < count) {
            // i is incremented first, so the exponent runs from count - 1 down to 0 and the store
            // uses index i - 1.
            i++;
            balance = (balance - (Math.pow(1 - interest, count - i) * amortization));
            oArray[i - 1] = balance;
        }
        return oArray;
    }

    /**
     * Returns the interest portion of each level payment, computed on the balance before that
     * payment. It follows the same recurrence as a_bal but without the small-value snap. For 1000
     * at 0.01 over 12 periods: 10, then 921.151 · 0.01 ≈ 9.212, and so on.
     */
    public static double[] a_int(double interest, double maturities, double period, double principal) {
        final int count = (int) (maturities * period);
        final double[] oArray = new double[count];
        final double amortization = a_pmt(interest, maturities, period, principal);
        double loan = principal;
        double intInt = 0;
        int i = 0;
        while (i < count) {
            intInt = loan * interest;
            oArray[i] = intInt;
            loan -= (amortization - intInt);
            i++;
        }
        return oArray;
    }

    /**
     * Computes the closed-form interest in payment number paymentNo: the a_bal_1 balance after
     * paymentNo - 1 payments, times interest. paymentNo = 1 gives loan · interest, which is 10 in
     * the running example.
     */
    public static double a_int_1(double interest, double maturities, double paymentNo, double period, double loan) {
        double a = a_pmt(interest, maturities, period, loan);
        return ((Math.pow((interest + 1), paymentNo - 1) * loan)
                - (a * ((Math.pow(interest + 1, paymentNo - 1) - 1) / interest)))
                * interest;
    }

    /**
     * Returns the interest for each period of an equal-principal loan, charged on the balance
     * before that period's loan/count reduction. A loan of 1200 at 0.01 over 12 periods gives 12,
     * 11, 10, ..., 1.
     */
    public static double[] a_int_c(double interest, double maturities, double period, double loan) {
        final int count = (int) (maturities * period);
        double balance = loan;
        final double[] oArray = new double[count];
        int i = 0;
        while (i < count) {
            oArray[i] = balance * interest;
            balance -= loan / count;
            i++;
        }
        return oArray;
    }

    /**
     * Builds per-period entries on a_pmt_g: amortization minus amortization · (1 -
     * interest)^(count - i) for steps 1 to count - 1, and 0 for the final step.
     */
    public static double[] a_int_g(double interest, double maturities, double period, double loan) {
        final int count = (int) (maturities * period);
        final double[] oArray = new double[count];
        final double amortization = a_pmt_g(interest, maturities, period, loan);
        int i = 0;
        while (i < count) {
            i++;
            double decayRatio = Math.pow(1 - interest, count - i) * amortization;
            if (i == count) {
                oArray[i - 1] = 0;
            } else {
                oArray[i - 1] = amortization - decayRatio;
            }
        }
        return oArray;
    }

    /**
     * Computes the level payment P·i / (1 - (1+i)^-n), with n = maturities · period not truncated.
     * For a loan of 1000 at 0.01 with n = 12: 10 / (1 - 0.887449) ≈ 88.849.
     */
    public static double a_pmt(double interest, double maturities, double period, double principal) {
        return (principal * interest)
                / (1 - (Math.pow((interest + 1), -(maturities * period))));
    }

    /**
     * Has the same shape as a_pmt, but raises (1 - interest) to +n in the denominator. a_bal_g and
     * a_int_g take their amortization from it.
     */
    public static double a_pmt_g(double interest, double maturities, double period, double principal) {
        return (principal * interest)
                / (1 - (Math.pow((1 - interest), (maturities * period))));
    }

    /**
     * Computes the principal in payment paymentNo: the a_pmt payment minus the interest that
     * a_int_1 would report. For paymentNo = 1 in the running example: 88.849 - 10 = 78.849.
     */
    public static double a_prn_1(double interest, double maturities, double paymentNo, double period,
                                 double loan) {
        double a = a_pmt(interest, maturities, period, loan);
        return a - ((Math.pow((interest + 1), paymentNo - 1) * loan)
                - (((Math.pow(interest + 1, paymentNo - 1) - 1) / interest) * a)) * interest;
    }

    /**
     * Computes coupon interest accrued from the last coupon to settlement. couponRate is a
     * percentage. couponFreq "1" means annual; other strings take the semiannual branches, but
     * only "2" halves the coupon. dayCount "1" measures spans with
     * DateFunctions.days_between_dates, while any other string uses 30-day-month arithmetic. date1
     * is the next coupon date and date2 the settlement date, both rewritten to MMddyyyy before
     * parsing.
     */
    public static double accrued_interest(double couponRate, double parValue, String couponFreq,
                                          String settlementDate, String nextCouponDate, String dayCount, int dateFormat) {
        String date1 = nextCouponDate;
        String date2 = settlementDate;
        // dateFormat values other than 1, 2 or 3 leave the strings as given, so they must already
        // be in MMddyyyy form.
        switch (dateFormat) {
            case 1: // MMddyyyy format
                break;

            case 2: // ddMMyyyy format
                // ddMMyyyy becomes MMddyyyy by swapping the first two character pairs.
                date1 = nextCouponDate.substring(2, 4) + nextCouponDate.substring(0, 2) + nextCouponDate.substring(4);
                date2 = settlementDate.substring(2, 4) + settlementDate.substring(0, 2) + settlementDate.substring(4);
                break;

            case 3: // yyyyMMdd format
                // yyyyMMdd becomes MMddyyyy: characters 4-6 are the month, 6 onward the day, and
                // 0-4 the year.
                date1 = nextCouponDate.substring(4, 6) + nextCouponDate.substring(6) + nextCouponDate.substring(0, 4);
                date2 = settlementDate.substring(4, 6) + settlementDate.substring(6) + settlementDate.substring(0, 4);
                break;
        }
        // Only the month-day part is compared, so matching days in any two years return 0.
        if (date1.substring(0, 4).equals(date2.substring(0, 4))) {
            // same month and day
            return 0;
        }
        // price of one coupon
        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
        // The coupon is couponRate / 100 · parValue, worked in BigDecimal at 308 digits with
        // HALF_UP and then turned back into a double. new BigDecimal(double) takes the exact
        // binary value of each argument.
        BigDecimal r = new BigDecimal(couponRate);
        BigDecimal r2 = r.divide(new BigDecimal("100"), mc);
        BigDecimal r3 = r2.multiply(new BigDecimal(parValue));
        double coupon = r3.doubleValue();
        if (couponFreq.equals("2")) {
            coupon = coupon / 2;  // price of one coupon if semi-annual coupons
        }
        // Positions are fixed by MMddyyyy: characters 0-2 are the month, 2-4 the day, and 4 onward
        // the year.
        int year1 = Integer.parseInt(date1.substring(4));
        int year2 = Integer.parseInt(date2.substring(4));
        int month1 = Integer.parseInt(date1.substring(0, 2));
        int month2 = Integer.parseInt(date2.substring(0, 2));
        int day1 = Integer.parseInt(date1.substring(2, 4));
        int day2 = Integer.parseInt(date2.substring(2, 4));
        // monthDiff is how many calendar months the coupon month lies after the settlement month.
        // It is zero or negative when the coupon month comes first in the calendar.
        int monthDiff = month1 - month2;
        int daysLeft = 30 - day1; // days left after the coupon day in its month on a 30-day basis
        // This is a 30/360 count across the year boundary. For example, next coupon 03/10 and
        // settlement 01/15 give monthDiff 2, daysLeft 20, and day_diff (11 - 2) * 30 + 20 + 15 = 305.
        int day_diff = (11 - monthDiff) * 30 + daysLeft + day2; // days between the dates on a 30/360 basis
        // 180 survives only in semiannual 30/360 branches that never assign diff.
        double diff = 180; // days in the coupon period
        double diff3; // accrued days
        // The next coupon falls in a later calendar year than settlement.
        if (year1 > year2) {
            // The settlement month is after the coupon month, so the last coupon date used is the
            // coupon's month-day in the settlement year. days360 counts 30-day months from that
            // day: a coupon on day 10 of month 3 and settlement on day 20 of month 7 give 20 + 20
            // + 3 · 30 = 130.
            if (month2 > month1) {
                int days360 = daysLeft + day2 + (month2 - month1 - 1) * 30;
                // A day count other than "1" returns here with coupon · days360 / 180, or / 360
                // for annual coupons.
                if (!dayCount.equals("1")) {
                    if (couponFreq.equals("1")) {
                        diff = 360;
                    }
                    return coupon * (days360 / diff);
                }
                if (couponFreq.equals("1")) { // annual coupons
                    // For annual actual, the period length is the span from the coupon month-day
                    // in the settlement year to the same month-day a year later. The strings are
                    // already MMddyyyy, hence format 1.
                    diff = Double.parseDouble(DateFunctions.days_between_dates(date1.substring(0, 4) + year2, date1.substring(0, 4) + (year2 + 1), 1));
                } else if ((month1 + 6) > 12) {
                    String r1_str = Integer.toString(month1 - 6);
                    // Single-digit months get a leading zero so that the built string keeps the
                    // MMddyyyy layout.
                    String month = (r1_str.length() == 1) ? "0" + r1_str : r1_str;
                    diff = Double.parseDouble(DateFunctions.days_between_dates(date1.substring(0, 4) + year2, month + date1.substring(2, 4) + (year2 + 1), 1));
                } else {
                    String r2_temp = Integer.toString(month1 + 6);
                    String month = (r2_temp.length() == 1) ? "0" + r2_temp : r2_temp;
                    diff = Double.parseDouble(DateFunctions.days_between_dates(date1.substring(0, 4) + year2, month + date1.substring(2, 4) + year2, 1));
                }
                // Accrued days run from the coupon month-day in the settlement year to settlement.
                diff3 = Double.parseDouble(DateFunctions.days_between_dates(date1.substring(0, 4) + year2, date2, 1));
            } else if (month2 == month1) {
                if (couponFreq.equals("1")) { // annual coupons
                    if (!dayCount.equals("1")) {
                        // For 30/360 annual coupons, accrued days are the days past the coupon
                        // day, or 360 minus the gap when the settlement day is not later. Coupon
                        // day 20 and settlement day 5 give 345.
                        diff3 = day2 > day1 ? day2 - day1 : 360.0 - (day1 - day2);
                        diff = 360;
                    } else if (day2 <= day1) {
                        // When settlement is on or before the coupon day, the period ends on the
                        // coupon month-day in the settlement year and starts a year before.
                        // Accrued days are that length less the day gap.
                        diff = Double.parseDouble(DateFunctions.days_between_dates(date1.substring(0, 4) + (year2 - 1), date1.substring(0, 4) + year2, 1));
                        diff3 = diff - (day1 - day2);
                    } else {
                        // When settlement is after the coupon day, the period starts on the coupon
                        // month-day in the settlement year, and only the day gap has accrued.
                        diff = Double.parseDouble(DateFunctions.days_between_dates(date1.substring(0, 4) + year2, date1.substring(0, 4) + (year2 + 1), 1));
                        diff3 = day2 - day1;
                    }
                } else if (dayCount.equals("1")) { // semiannual coupons with actual day count
                    // On or before the coupon day, the last coupon was six months earlier. Its
                    // month is month1 + 6 of the prior year when month1 - 6 would be zero or
                    // below, else month1 - 6 of the settlement year.
                    if (day2 <= day1) {
                        String lastCoupon;
                        if ((month1 - 6) <= 0) {
                            String r2_temp = Integer.toString(month1 + 6);
                            String month = (r2_temp.length() == 1) ? "0" + r2_temp : r2_temp;
                            lastCoupon = month + date1.substring(2, 4) + (year2 - 1);
                            diff = Double.parseDouble(DateFunctions.days_between_dates(lastCoupon, date1.substring(0, 4) + year2, 1));
                        } else {
                            String r2_temp = Integer.toString(month1 - 6);
                            String month = (r2_temp.length() == 1) ? "0" + r2_temp : r2_temp;
                            lastCoupon = month + date1.substring(2, 4) + year2;
                            diff = Double.parseDouble(DateFunctions.days_between_dates(date1.substring(0, 4) + year2, lastCoupon, 1));
                        }
                        // Accrued days run from that last coupon to settlement.
                        diff3 = Double.parseDouble(DateFunctions.days_between_dates(lastCoupon, date2, 1));
                    } else {
                        // After the coupon day, the period starts on the coupon month-day in the
                        // settlement year and ends six months later, rolling into the next year
                        // past month 12. Accrued days are the plain day gap.
                        if ((month1 + 6) > 12) {
                            String r2_temp = Integer.toString(month1 - 6);
                            String month = (r2_temp.length() == 1) ? "0" + r2_temp : r2_temp;
                            diff = Double.parseDouble(DateFunctions.days_between_dates(date1.substring(0, 4) + year2, month + date1.substring(2, 4) + (year2 + 1), 1));
                        } else {
                            String r2_temp = Integer.toString(month1 + 6);
                            String month = (r2_temp.length() == 1) ? "0" + r2_temp : r2_temp;
                            diff = Double.parseDouble(DateFunctions.days_between_dates(date1.substring(0, 4) + year2, month + date1.substring(2, 4) + year2, 1));
                        }
                        diff3 = day2 - day1;
                    }
                } else if (day2 <= day1) {
                    diff3 = diff - (day1 - day2);
                } else {
                    diff3 = day2 - day1;
                }
            } else {
                // month 2 is less than month 1
                if (couponFreq.equals("1")) { // annual coupons
                    // For annual actual with the settlement month before the coupon month, the
                    // last coupon is the coupon month-day in the year before the settlement year.
                    if (dayCount.equals("1")) {
                        diff = Double.parseDouble(DateFunctions.days_between_dates(date1.substring(0, 4) + (year2 - 1), date1.substring(0, 4) + year2, 1));
                        diff3 = Double.parseDouble(DateFunctions.days_between_dates(date1.substring(0, 4) + (year2 - 1), date2, 1));
                    } else {
                        // Annual 30/360 reuses day_diff from above, over a 360-day year.
                        diff3 = day_diff;
                        diff = 360;
                    }
                } else if (!dayCount.equals("1")) {
                    // Semiannual 30/360 takes months since the last coupon as five whole months
                    // less the gap to the next coupon, moving the coupon month six back first when
                    // that gap exceeds five. A coupon on day 10 of month 11 with settlement on day
                    // 15 of month 3 gives monthDiff 8, then 5 - (11 - 6 - 3) = 3, so 3 · 30 + 20 +
                    // 15 = 125 over 180.
                    diff3 = (monthDiff > 5 ? 5 - (month1 - 6 - month2) : 5 - monthDiff) * 30 + daysLeft + day2;
                } else {
                    String lastCoupon;
                    // The last coupon month is six before the coupon month in the settlement year,
                    // or six after it in the year before when subtracting would reach zero or
                    // below.
                    if ((month1 - 6) > 0) {
                        String r2_temp = Integer.toString(month1 - 6);
                        String month = (r2_temp.length() == 1) ? "0" + r2_temp : r2_temp;
                        lastCoupon = month + date1.substring(2, 4) + year2;
                    } else {
                        String r2_temp = Integer.toString(month1 + 6);
                        String month = (r2_temp.length() == 1) ? "0" + r2_temp : r2_temp;
                        lastCoupon = month + date1.substring(2, 4) + (year2 - 1);
                    }
                    diff = Double.parseDouble(DateFunctions.days_between_dates(lastCoupon, date1.substring(0, 4) + year2, 1));
                    diff3 = Double.parseDouble(DateFunctions.days_between_dates(lastCoupon, date2, 1));
                }
            }
        } else if (!couponFreq.equals("1")) { // semiannual coupons
            if (dayCount.equals("1")) {
                String lastCoupon;
                // With more than five months to the next coupon, the last coupon is the coupon
                // month-day of the previous year. diff runs from it to the month six away in that
                // same previous year.
                if (monthDiff > 5) {
                    String r2_temp = Integer.toString((month1 - 6) < 0 ? month1 + 6 : month1 - 6);
                    String month = (r2_temp.length() == 1) ? "0" + r2_temp : r2_temp;
                    diff = Double.parseDouble(DateFunctions.days_between_dates(date1.substring(0, 4) + (year1 - 1), month + date1.substring(2, 4) + (year1 - 1), 1));
                    lastCoupon = date1.substring(0, 4) + (year1 - 1);
                } else if ((month1 - 6) <= 0) {
                    String r2_temp = Integer.toString(month1 + 6);
                    String month = (r2_temp.length() == 1) ? "0" + r2_temp : r2_temp;
                    lastCoupon = month + date1.substring(2, 4) + (year1 - 1);
                    diff = Double.parseDouble(DateFunctions.days_between_dates(lastCoupon, date1, 1));
                } else {
                    String r2_temp = Integer.toString(month1 - 6);
                    String month = (r2_temp.length() == 1) ? "0" + r2_temp : r2_temp;
                    // Appending date1's characters from index 2 keeps the coupon's day and year,
                    // so this last coupon lies earlier in the same year.
                    lastCoupon = month + date1.substring(2);
                    diff = Double.parseDouble(DateFunctions.days_between_dates(lastCoupon, date1, 1));
                }
                // Accrued days run from the last coupon to settlement.
                diff3 = Double.parseDouble(DateFunctions.days_between_dates(lastCoupon, date2, 1));
            } else { // user specified no day count
                // On 30/360, the month gap is taken from five whole months. For example, monthDiff
                // 4, daysLeft 15 and day2 15 give 1 * 30 + 30 = 60 accrued days over 180.
                diff3 = (5 - monthDiff) * 30 + daysLeft + day2;
            }
        } else if (!dayCount.equals("1")) { // annual coupons, no day count specified
            // For annual 30/360 coupons, day_diff is taken over 360 days; the earlier example of
            // 305 days gives 305/360 of the coupon.
            diff3 = day_diff;
            diff = 360;
        } else { // annual coupons with actual day count
            // For annual actual coupons, diff is the year that ends on the next coupon. Accrued
            // days are that year less the days from the settlement month-day, placed in the
            // coupon's year, to the coupon.
            diff = Double.parseDouble(DateFunctions.days_between_dates(date1.substring(0, 4) + (year1 - 1), date1, 1));
            diff3 = diff - Double.parseDouble(DateFunctions.days_between_dates(date2.substring(0, 4) + year1, date1, 1));
        }
        // The coupon is scaled by the accrued fraction of the period: a coupon of 25 with 60 of
        // 180 days accrued gives 8.333.
        return coupon * (diff3 / diff);
    }

    /**
     * Solves for the rate per period by Newton-Raphson, given a payment series with pv and fv.
     * type true means payments at the start of each period. It runs up to 2000 steps and returns
     * the first estimate whose step is within 1e-8, otherwise NaN.
     */
    public static double annual_interest(double nper, double pmt, double pv, double fv, boolean type, double guess) {
        int i = 0;
        boolean hasPayment;
        // With a positive payment, the sign of pv is flipped to fit the residuals below. When fv
        // is also positive, the caller's guess is replaced by (n·pmt - pv + fv)·2 / ((pv + fv)·n).
        if (pmt > 0.0) {
            pv = -pv;
            hasPayment = true;
            if (fv > 0.0) {
                guess = (nper * pmt - pv + fv) * 2.0 / ((pv + fv) * nper);
            }
        } else {
            hasPayment = false;
        }
        // Newton-Raphson iteration on the rate
        while (i < 2000) {
            double f;
            double df;
            if (hasPayment) {
                if (type) {
                    // With fv = 0 and payments at the start, f = pmt(1+r)(1 - (1+r)^-n) - r·pv,
                    // which is zero when pv equals the annuity-due value. df is its derivative in
                    // r.
                    if (fv == 0.0) {
                        double r1 = guess + 1.0;
                        double pmtDue = pmt * r1;
                        double negN = -nper;
                        f = pmtDue - Math.pow(r1, negN) * pmtDue - guess * pv;
                        df = pmtDue * nper * Math.pow(r1, negN - 1.0) - pv;
                    } else {
                        double r1 = guess + 1.0;
                        double growth = Math.pow(r1, nper) * guess;
                        double fvRatio = fv * guess / pv;
                        // With fv nonzero, f compares r·((1+r)^n - fv/pv)/((1+r)^n - 1) with
                        // pmt(1+r)/pv, and df is its derivative in r.
                        f = (growth - fvRatio) / (Math.pow(r1, nper) - 1.0) - pmt * r1 / pv;
                        double pow = Math.pow(r1, nper);
                        double exp = 1.0 - nper;
                        df = -pmt / pv + (pow + nper * guess / Math.pow(r1, exp) - fv / pv) / (Math.pow(r1, nper) - 1.0) + (-guess
                                * Math.pow(r1, nper) + fvRatio) * nper
                                / (Math.pow(r1, exp) * Math.pow(-Math.pow(r1, nper) + 1.0, 2.0));
                    }
                } else if (fv == 0.0) {
                    double r1 = guess + 1.0;
                    double negN = -nper;
                    // For an ordinary annuity with fv = 0, this matches the due case without the
                    // (1+r) factor on pmt.
                    f = pmt - Math.pow(r1, negN) * pmt - guess * pv;
                    df = nper * pmt * Math.pow(r1, negN - 1.0) - pv;
                } else {
                    double r1 = guess + 1.0;
                    double growth = Math.pow(r1, nper) * guess;
                    double fvRatio = fv * guess / pv;
                    f = (growth - fvRatio) / (Math.pow(r1, nper) - 1.0) - pmt / pv;
                    double pow = Math.pow(r1, nper);
                    double exp = 1.0 - nper;
                    df = (pow + nper * guess / Math.pow(r1, exp) - fv / pv) / (Math.pow(r1, nper) - 1.0) + nper
                            * (-guess * Math.pow(r1, nper) + fvRatio) / (Math.pow(r1, exp) * Math.pow(-Math.pow(r1, nper) + 1.0, 2.0));
                }
            } else if (type) {
                // Without a positive payment, f is the time-value balance pmt(1+r)(1 - (1+r)^n) -
                // (fv + (1+r)^n·pv)·r, multiplied through by r so that r appears in no
                // denominator.
                double r1 = guess + 1.0;
                f = pmt * r1 * (1.0 - Math.pow(r1, nper)) - (fv + Math.pow(r1, nper) * pv) * guess;
                df = -pmt * (Math.pow(r1, nper) * nper + Math.pow(r1, nper) - 1.0) - (fv + Math.pow(r1, nper) * pv) - pv * nper * Math.pow(r1, nper - 1.0) * guess;
            } else {
                double r1 = guess + 1.0;
                f = (1.0 - Math.pow(r1, nper)) * pmt - (fv + pv * Math.pow(r1, nper)) * guess;
                double nMinus1 = nper - 1.0;
                df = -nper * pmt * Math.pow(r1, nMinus1) - (fv + pv * Math.pow(r1, nper)) - pv * nper * Math.pow(r1, nMinus1) * guess;
            }
            // This is the Newton update. A NaN from a zero derivative never passes the <= test, so
            // the loop runs out and returns NaN.
            double next = guess - f / df;
            if (Math.abs(next - guess) <= 1e-08) {
                return next;
            }
            i++;
            guess = next;
        }
        return Double.NaN;
    }

    /**
     * Prices a bond as a coupon annuity plus discounted par at the market yield. Both rates are
     * percentages, and couponFreq "2" halves both the coupon and the yield per period.
     */
    public static double clean_bond_price(double couponRate, double interestRate, double parValue, String settlementDate, String maturityDate, String couponFreq, int dateFormat) {
        String date1 = settlementDate;
        String date2 = maturityDate;
        switch (dateFormat) {
            case 1: // MMddyyyy format
                break;

            case 2: // ddMMyyyy format
                date1 = settlementDate.substring(2, 4) + settlementDate.substring(0, 2) + settlementDate.substring(4);
                date2 = maturityDate.substring(2, 4) + maturityDate.substring(0, 2) + maturityDate.substring(4);
                break;

            case 3: // yyyyMMdd format
                date1 = settlementDate.substring(4, 6) + settlementDate.substring(6) + settlementDate.substring(0, 4);
                date2 = maturityDate.substring(4, 6) + maturityDate.substring(6) + maturityDate.substring(0, 4);
                break;
        }
        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
        BigDecimal r = new BigDecimal(couponRate);
        BigDecimal r2 = r.divide(new BigDecimal("100"), mc);
        BigDecimal r3 = r2.multiply(new BigDecimal(parValue));
        double coupon = r3.doubleValue();
        double rate = interestRate / 100;
        if (couponFreq.equals("2")) {
            coupon = coupon / 2;
            rate = rate / 2;
        }
        // years is fractional, so n = couponFreq · years can be non-integer and the formula
        // discounts partial periods.
        double years = gettimedifference(date1, date2); // returns time difference in year as a decimal based on months and days
        // Identical settlement and maturity spans give NaN.
        if (years == 0) {
            return (Double.NaN);
        }
        // The price is coupon · (1 - (1+r)^-n)/r + par/(1+r)^n. Coupon rate 5, yield 5, par 1000,
        // annual and 10 years give 50 · 7.7217 + 613.91 = 1000. couponFreq is parsed as a number
        // here, so it must be numeric text.
        double r_i = rate + 1;
        return coupon * ((1 - 1 / Math.pow(r_i, Double.parseDouble(couponFreq) * years)) / rate)
                + parValue / Math.pow(r_i, years * Double.parseDouble(couponFreq));
    }

    /**
     * Computes convexity on whole coupon periods: the months between the dates are cut to whole
     * years for "1" or half-years for "2", and any other couponFreq gives 0 periods.
     */
    public static double convexity(double couponRate, double interestRate, double parValue, String settlementDate, String maturityDate, String couponFreq, int dateFormat) {
        String date1 = settlementDate;
        String date2 = maturityDate;
        switch (dateFormat) {
            case 1: // MMddyyyy format
                break;

            case 2: // ddMMyyyy format
                date1 = settlementDate.substring(2, 4) + settlementDate.substring(0, 2) + settlementDate.substring(4);
                date2 = maturityDate.substring(2, 4) + maturityDate.substring(0, 2) + maturityDate.substring(4);
                break;

            case 3: // yyyyMMdd format
                date1 = settlementDate.substring(4, 6) + settlementDate.substring(6) + settlementDate.substring(0, 4);
                date2 = maturityDate.substring(4, 6) + maturityDate.substring(6) + maturityDate.substring(0, 4);
                break;
        }
        // The coupon here uses plain double arithmetic, not the BigDecimal path of the other bond
        // methods.
        double coupon = couponRate / 100 * parValue;
        double rate = interestRate / 100;
        double r_couponFreq;
        if (couponFreq.equals("2")) {
            coupon = coupon / 2;
            rate = rate / 2;
            r_couponFreq = 2;
        } else {
            r_couponFreq = 1;
        }
        int months = DateFunctions.months_between_dates(date1, date2, 1);
        int periods;
        if (couponFreq.equals("1")) {
            periods = months / 12;
        } else if (couponFreq.equals("2")) {
            periods = months / 6;
        } else {
            periods = 0;
        }
        // the last period is not complete when the maturity day lies after the settlement day in the same month
        if (date1.substring(0, 2).equals(date2.substring(0, 2))
                && Double.parseDouble(date2.substring(2, 4)) > Double.parseDouble(date1.substring(2, 4))) {
            periods = periods - 1;
        }
        double r_i = rate + 1;
        // The price uses the annuity-plus-par formula on whole periods.
        double price = (1 - 1 / Math.pow(r_i, periods)) / rate * coupon + parValue / Math.pow(r_i, periods);
        double sum = 0;
        for (int i = 1; i <= periods; i++) {
            // Each discounted flow is weighted by t² + t, with par added to the last coupon.
            sum += (i == periods ? (coupon + parValue) / Math.pow(r_i, i) : coupon / Math.pow(r_i, i)) * (i * i + i);
        }
        // The sum is divided by price · (1+r)² and by frequency squared. Two annual periods at 5%
        // coupon and yield on par 100: sum = 4.762 · 2 + 95.238 · 6 ≈ 580.95, which over 100 ·
        // 1.1025 gives about 5.27.
        return sum * (1 / (price * Math.pow(r_i, 2))) / Math.pow(r_couponFreq, 2);
    }

    /**
     * The argument order is reversed on the way in: endDate comes first here but is passed second
     * to days_between_dates.
     */
    private static double daysDiff(String endDate, String startDate, int dateFormat) {
        return Double.parseDouble(DateFunctions.days_between_dates(startDate, endDate, dateFormat));
    }

    // derivative of one XIRR term with respect to the rate
    private static double df_xirr(double amount, String date, String firstDate, double rate, int dateFormat) {
        return daysDiff(firstDate, date, dateFormat) * (1.0 / 365) * amount
                * Math.pow(rate + 1, daysDiff(firstDate, date, dateFormat) / 365 - 1);
    }

    // discounted payback period
    public static double dpp(double rate, double[] cashflows) {
        double previousNpv = 0;
        for (int i = 0; i < cashflows.length; i++) {
            // Each step copies the first i + 1 flows so that npv sees only flows up to period i.
            // The work grows with the square of the array length.
            double[] partial = new double[i + 1];
            System.arraycopy(cashflows, 0, partial, 0, i + 1);
            double discounted = cashflows[i] / Math.pow(1 + rate, i);
            double npv = npv(rate, partial);
            if (npv > 0) {
                // The result is the whole periods before the crossing, plus the fraction of this
                // period's discounted flow needed to clear the prior deficit. Flows -100, 60, 60
                // at rate 0 give NPVs -100, -40 and 20, so 1 + 40/60 ≈ 1.667.
                return (i - 1) + -previousNpv / discounted;
            }
            previousNpv = npv;
        }
        return 0;
    }

    // one XIRR term
    private static double f_xirr(double amount, String date, String firstDate, double rate, int dateFormat) {
        // Each XIRR term is amount · (1+rate)^(d/365), where d comes from days_between_dates with
        // date as the start and firstDate as the end.
        return amount * Math.pow(rate + 1, daysDiff(firstDate, date, dateFormat) / 365);
    }

    /**
     * Calculates the future value of a loan or an investment based on a
     * constant interest rate.
     *
     * @param interest rate per period.
     * @param periods number of periods.
     * @param pmt     payment.
     * @param pv      present value.
     * @param flag    true if payments are due at the beginning of the period,
     *                false if they are due at the end of the period.
     * @return future value.
     */
    public static double fv(double interest, double periods, double pmt, double pv, boolean flag) {
        double fv;
        // A zero rate avoids dividing by interest: fv = -(pv + n · pmt).
        if (interest == 0) {
            fv = -1 * (pv + (periods * pmt));
        } else {
            double r_interest = 1 + interest;
            double temp1 = 1 - (Math.pow(r_interest, periods));
            // Cash paid out is negative, so fv comes out with the opposite sign to pv and pmt.
            // flag true multiplies by (1+r) for start-of-period payments. Rate 0.05, 10 periods,
            // pmt -100, pv 0, end of period: 0.62889 · 100 / 0.05 ≈ 1257.79.
            double r7 = temp1 * (flag ? r_interest : 1) * pmt;
            double r1_8 = r7 / interest;
            double r2 = r1_8 - (pv * Math.pow(r_interest, periods));
            fv = r2;
        }
        return (fv);
    }

    // FV ARRAY to Graph
    static double[] fv_array(double interest, double period, double pmt, double pv, boolean flag) {
        // array to graph
        int length_period = (int) period;
        // Entry 0 is -pv, and entry k is the fv formula after k periods for k up to (int) period,
        // so the array has one more entry than periods.
        double temp_last = -pv;
        double[] $ar = new double[length_period + 1];
        $ar[0] = temp_last;
        int i = 0;
        while (i < length_period) {
            double fv;
            if (interest == 0) {
                // Double.parseDouble(Integer.toString(i)) is i as a double.
                temp_last = (pv + ((Double.parseDouble(Integer.toString(i)) + 1) * pmt)) * -1;
                $ar[i + 1] = temp_last;
            } else {
                fv = (1 - (Math.pow((interest + 1), Double.parseDouble(Integer.toString(i)) + 1))) * ((1) + (flag ? interest : 0)) * pmt / interest - (pv * Math.pow((interest + 1), Double.parseDouble(Integer.toString(i)) + 1));
                $ar[i + 1] = fv;
            }
            i++;
        }
        return $ar;
    }

    /**
     * Future value of a growing annuity.
     *
     * @param pmt      first payment.
     * @param periods  number of periods.
     * @param interest interest rate per period.
     * @param growth   growth rate of the payments per period.
     * @param flag     true if payments are due at the beginning of the period.
     * @return future value.
     */
    public static double getFVGA(double pmt, double periods, double interest, double growth, boolean flag) {
        double FV = 0;

        // Equal rates make the general formula 0/0, so the limit pmt · n · (1+i)^(n-1) is used
        // instead.
        if (interest == growth) {
            FV = (pmt * periods * Math.pow(interest + 1, periods - 1)) * (1 + ((flag) ? (interest) : 0));
        } else {
            // pmt 100, 3 periods, interest 0.05, growth 0.02, end of period: (1.157625 -
            // 1.061208)/0.03 · 100 ≈ 321.39. This equals 100 · 1.1025 + 102 · 1.05 + 104.04.
            FV = (pmt / (interest - growth)) * (Math.pow(interest + 1, periods) - Math.pow(growth + 1, periods)) * (1 + ((flag) ? (interest) : 0));
        }
        return (FV);
    }

    /**
     * Solves getFVGA's formula for growth, given fv, pmt, nper and interest, by Newton steps from
     * interest - 0.01.
     */
    public static double getGROWGA_FV(double fv, double pmt, double nper, double interest, boolean type) {
        // Newton-Raphson iteration for the growth rate, starting just below the interest rate
        double growth = interest - 0.01;
        for (int i = 0; i < 2000; i++) {
            double f;
            double df;
            if (type) {
                double spread = interest - growth;
                double rateFactor = interest + 1;
                double pow = Math.pow(rateFactor, nper);
                double growthFactor = 1 + growth;
                f = pmt / spread * (pow - Math.pow(growthFactor, nper)) * rateFactor - fv;
                // df is the derivative of f with respect to growth. spread = interest - growth
                // appears squared from the quotient rule.
                df = -pmt * nper * rateFactor * Math.pow(growthFactor, nper) / (spread * growthFactor)
                        + pmt * rateFactor * (Math.pow(rateFactor, nper) - Math.pow(growthFactor, nper)) / Math.pow(spread, 2);
            } else {
                double spread = interest - growth;
                double rateFactor = interest + 1;
                double pow = Math.pow(rateFactor, nper);
                double growthFactor = 1 + growth;
                f = pmt / spread * (pow - Math.pow(growthFactor, nper)) - fv;
                df = -pmt * nper * Math.pow(growthFactor, nper) / (spread * growthFactor)
                        + pmt * (Math.pow(rateFactor, nper) - Math.pow(growthFactor, nper)) / Math.pow(spread, 2);
            }
            // NaN or positive infinity in either value ends the search at once with NaN.
            if (Double.isNaN(f) || Double.isNaN(df) || f == Double.POSITIVE_INFINITY || df == Double.POSITIVE_INFINITY) {
                return Double.NaN;
            }
            double next = growth - f / df;
            // The search stops once a step is within 0.0001, a looser tolerance than the 1e-8 used
            // by annual_interest.
            if (Math.abs(next - growth) <= 0.0001) {
                return next;
            }
            // growth must not equal the interest rate
            if (next == interest) {
                next += 0.001;
            }
            growth = next;
        }
        return Double.NaN;
    }

    /**
     * Finds growth from a present value. f is getPVGA's expression at the current growth minus pv,
     * with the due case multiplied by (1 + interest). The steps and guards match getGROWGA_FV.
     */
    public static double getGROWGA_PV(double pv, double pmt, double nper, double interest, boolean type) {
        // Newton-Raphson iteration for the growth rate, starting just below the interest rate
        double growth = interest - 0.01;
        for (int i = 0; i < 2000; i++) {
            double f;
            double df;
            if (type) {
                double growthFactor = growth + 1;
                double rateFactor = interest + 1;
                double ratio = growthFactor / rateFactor;
                double numerator = (1 - Math.pow(ratio, nper)) * pmt;
                double spread = interest - growth;
                f = numerator / spread * rateFactor - pv;
                df = -pmt * nper * Math.pow(ratio, nper) * rateFactor / (growthFactor * spread)
                        + (-Math.pow(ratio, nper) * rateFactor + 1) * pmt / Math.pow(spread, 2);
            } else {
                double growthFactor = growth + 1;
                double rateFactor = interest + 1;
                double ratio = growthFactor / rateFactor;
                double numerator = pmt * (1 - Math.pow(ratio, nper));
                double spread = interest - growth;
                df = -pmt * nper * Math.pow(ratio, nper) / (growthFactor * spread) + pmt * (1 - Math.pow(ratio, nper)) * rateFactor / Math.pow(spread, 2);
                f = numerator / spread - pv;
            }
            if (Double.isNaN(f) || Double.isNaN(df) || f == Double.POSITIVE_INFINITY || df == Double.POSITIVE_INFINITY) {
                return Double.NaN;
            }
            double next = growth - f / df;
            if (Math.abs(next - growth) <= 0.0001) {
                return next;
            }
            // growth must not equal the interest rate
            if (next == interest) {
                next += 0.001;
            }
            growth = next;
        }
        return Double.NaN;
    }

    /**
     * Finds the interest rate from a growing annuity's future value by Newton steps from growth -
     * 0.01. Here df is the derivative with respect to interest, not growth.
     */
    public static double getINTGA_FV(double fv, double pmt, double nper, double growth, boolean type) {
        // Newton-Raphson iteration for the interest rate, starting just below the growth rate
        double interest = growth - 0.01;
        for (int i = 0; i < 2000; i++) {
            double f;
            double df;
            if (type) {
                double spread = interest - growth;
                double rateFactor = interest + 1;
                double pow = Math.pow(rateFactor, nper);
                double growthFactor = growth + 1;
                f = pmt / spread * (pow - Math.pow(growthFactor, nper)) * rateFactor - fv;
                // For the due case, df adds the derivative of the extra (1 + interest) factor as
                // its own term.
                df = pmt * nper * Math.pow(rateFactor, nper) / spread + (Math.pow(rateFactor, nper) - Math.pow(growthFactor, nper)) * pmt / spread
                        - pmt * rateFactor * (Math.pow(rateFactor, nper) - Math.pow(growthFactor, nper)) / Math.pow(spread, 2);
            } else {
                double spread = interest - growth;
                double rateFactor = interest + 1;
                double pow = Math.pow(rateFactor, nper);
                double growthFactor = growth + 1;
                f = pmt / spread * (pow - Math.pow(growthFactor, nper)) - fv;
                df = pmt * nper * Math.pow(rateFactor, nper) / (spread * rateFactor)
                        - pmt * (Math.pow(rateFactor, nper) - Math.pow(growthFactor, nper)) / Math.pow(spread, 2);
            }
            if (Double.isNaN(f) || Double.isNaN(df) || f == Double.POSITIVE_INFINITY || df == Double.POSITIVE_INFINITY) {
                return Double.NaN;
            }
            double next = interest - f / df;
            if (Math.abs(next - interest) <= 0.0001) {
                return next;
            }
            // the interest rate must not equal growth
            if (next == growth) {
                next += 0.001;
            }
            interest = next;
        }
        return Double.NaN;
    }

    /**
     * Finds the interest rate from a present value with the same scheme as getINTGA_FV. f compares
     * an expression built from ratio = (1+growth)/(1+interest) with pv.
     */
    public static double getINTGA_PV(double pv, double pmt, double nper, double growth, boolean type) {
        // Newton-Raphson iteration for the interest rate, starting just below the growth rate
        double interest = growth - 0.01;
        for (int i = 0; i < 2000; i++) {
            double f;
            double df;
            if (type) {
                double rateFactor = interest + 1;
                double ratio = (growth + 1) / rateFactor;
                double numerator = (1 - Math.pow(ratio, nper) * rateFactor) * pmt;
                double spread = interest - growth;
                f = numerator / spread - pv;
                df = (Math.pow(ratio, nper) * nper - Math.pow(ratio, nper)) * pmt / spread
                        - pmt * (-Math.pow(ratio, nper) * rateFactor + 1) / Math.pow(spread, 2);
            } else {
                double rateFactor = interest + 1;
                double ratio = (growth + 1) / rateFactor;
                double numerator = (1 - Math.pow(ratio, nper)) * pmt;
                double spread = interest - growth;
                df = pmt * nper * Math.pow(ratio, nper) / (rateFactor * spread) - pmt * (1 - Math.pow(ratio, nper)) / Math.pow(spread, 2);
                f = numerator / spread - pv;
            }
            if (Double.isNaN(f) || Double.isNaN(df) || f == Double.POSITIVE_INFINITY || df == Double.POSITIVE_INFINITY) {
                return Double.NaN;
            }
            double next = interest - f / df;
            if (Math.abs(next - interest) <= 0.0001) {
                return next;
            }
            // the interest rate must not equal growth
            if (next == growth) {
                next += 0.001;
            }
            interest = next;
        }
        return Double.NaN;
    }

    // step width for the breakeven arrays, by number of digits
    private static int getIndex(int length) {
        int intIndex;
        switch (Integer.toString(length).length()) {
            case 4:
                intIndex = Integer.parseInt("1" + "0");
                break;

            case 5:
                intIndex = Integer.parseInt("1" + "00");
                break;

            case 6:
                intIndex = Integer.parseInt("1" + "000");
                break;

            default:
                intIndex = Integer.parseInt("1" + "0000");
                break;
        }
        return intIndex;
    }

    /**
     * Finds the number of periods from a future value by Newton steps from 5, with tolerance 1e-8
     * and at most 2000 steps.
     */
    public static double getNPERGA_FV(double fv, double pmt, double interest, double growth, boolean type) {
        // Newton-Raphson iteration for the number of periods, starting at 5
        double nper = 5;
        int i = 0;
        while (i < 2000) {
            double f;
            double df;
            // Equal rates use the limit form pmt · n · (1+i)^(n-1), and ln(1+i) comes from
            // differentiating the power in n.
            if (interest == growth) {
                double f_long = interest + 1;
                double nMinus1 = nper - 1;
                double payments = pmt * nper * Math.pow(f_long, nMinus1);
                if (type) {
                    f = fv - payments * f_long;
                    df = -pmt * nper * f_long * Math.pow(f_long, nMinus1) * Math.log(f_long) - pmt * f_long * Math.pow(f_long, nMinus1);
                } else {
                    f = fv - payments;
                    df = -pmt * nper * Math.pow(f_long, nMinus1) * Math.log(f_long) - Math.pow(f_long, nMinus1) * pmt;
                }
            } else if (type) {
                double spread = interest - growth;
                double rateFactor = interest + 1;
                double pow = Math.pow(rateFactor, nper);
                double growthFactor = growth + 1;
                f = fv - pmt / spread * (pow - Math.pow(growthFactor, nper)) * rateFactor;
                df = -pmt * Math.pow(rateFactor, nper) * Math.log(rateFactor) / spread - Math.pow(growthFactor, nper) * rateFactor * Math.log(growthFactor);
            } else {
                double spread = interest - growth;
                double rateFactor = interest + 1;
                double pow = Math.pow(rateFactor, nper);
                double growthFactor = growth + 1;
                f = fv - pmt / spread * (pow - Math.pow(growthFactor, nper));
                df = -pmt * Math.pow(rateFactor, nper) * Math.log(rateFactor) / spread - Math.pow(growthFactor, nper) * Math.log(growthFactor);
            }
            if (Double.isNaN(f) || Double.isNaN(df) || f == Double.POSITIVE_INFINITY || df == Double.POSITIVE_INFINITY) {
                return Double.NaN;
            }
            double next = nper - f / df;
            if (Math.abs(next - nper) <= 1e-08) {
                return next;
            }
            i++;
            nper = next;
        }
        return Double.NaN;
    }

    public static double getNPERGA_PV(double pv, double pmt, double interest, double growth, boolean type) {
        // number of periods of a growing annuity from its present value
        if (interest == growth) {
            // With payments due and equal rates, (pv/pmt)(1+i)/(1+i) reduces to pv/pmt.
            if (type == true) {
                return (((pv / pmt) * (1 + interest)) / (interest + 1));
            } else {
                return ((pv / pmt) * (1 + interest));
            }
        } else {
            // _g = 1 - (i - g)·pv/pmt, so n = ln(_g)/ln((1+g)/(1+i)). pv 277.65, pmt 100, i 0.05,
            // g 0.02: _g ≈ 0.916706 and ratio ≈ 0.971429, giving n = 3.
            double _g = 1 - ((interest - growth) * pv) / pmt;
            if (type == true) {
                // The due branch multiplies that quotient by (interest + 1).
                return (Math.log(_g) / Math.log(((growth + 1) / (interest + 1))) * (interest + 1));
            } else {
                return (Math.log(_g) / Math.log(((growth + 1) / (interest + 1))));
            }
        }
    }

    public static double getPMTGA_FV(double FV, double Nper, double interest, double growth, boolean type) {
        // first payment of a growing annuity from its future value
        double PMT = 0;
        double I_1 = 1 + interest;
        // Equal rates use the limit form. For ordinary payments, FV 321.39 with i 0.05, g 0.02 and
        // n 3 gives 321.39 · 0.03 / 0.096417 ≈ 100, the payment getFVGA started from.
        if (growth == interest) {
            PMT = FV / Nper / Math.pow(I_1, Nper - 1) * ((1) + (type ? interest : 0));
        } else {
            // type true multiplies by (1 + interest), the same factor that getFVGA applies.
            PMT = (FV * (interest - growth)) / (Math.pow(I_1, Nper) - Math.pow(growth + 1, Nper)) * ((1) + (type ? interest : 0));
        }
        return PMT;
    }

    public static double getPMTGA_PV(double PV, double Nper, double interest, double growth, boolean type) {
        // first payment of a growing annuity from its present value
        double PMT = 0;
        // Equal rates give PV / n · (1 + i), the reverse of getPVGA's PMT · n / (1 + i).
        if (growth == interest) {
            PMT = PV / Nper * (1 + interest) * ((1) + (type ? interest : 0));
        } else {
            // PV 277.65 at i 0.05 and g 0.02 over 3 periods gives 277.65 · 0.03 / 0.083294 ≈ 100.
            PMT = PV * (interest - growth) / (1 - (Math.pow(((growth + 1) / (interest + 1)), Nper))) * ((1) + (type ? interest : 0));
        }
        return PMT;
    }

    public static double getPVGA(double PMT, double Nper, double interest, double growth, boolean type) {
        // present value of a growing annuity
        double PV = 0;
        // With equal rates the ratio is 1 each period, so the sum collapses to PMT · n / (1 + i).
        if (growth == interest) {
            PV = PMT * Nper / (1 + interest) * ((1) + (type ? interest : 0));
        } else {
            // PMT 100, i 0.05, g 0.02, 3 periods: 100 · (1 - 0.916706)/0.03 ≈ 277.65, and type
            // true then multiplies by 1.05.
            PV = PMT * (1 - (Math.pow(((growth + 1) / (interest + 1)), Nper))) / (interest - growth) * ((1) + (type ? interest : 0));
        }
        return PV;
    }

    public static double getXIRR(double rate_temp, double[] o_net_amt, String[] dates, int date_format) {
        // dates[i] pairs with o_net_amt[i], dates[0] is the reference date, and date_format is
        // passed through to DateFunctions. The search stops when the rate moves by 0.001 or less.
        double Initial = rate_temp; // initial guess
        double newrate = 0;
        double converge = 1E100;
        int iterations = 0;

        while (converge > 0.001) {
            // Newton-Raphson method...
            newrate = Initial - total_f_xirr(o_net_amt, dates, Initial, date_format) / total_df_xirr(o_net_amt, dates, Initial, date_format);
            // find iteration difference
            converge = Math.abs(newrate - Initial);
            if (++iterations == 2000) // function will not converge if it reaches 2000 iterations
            {
                return (Double.NaN);
            }
            Initial = newrate;
        }
        return newrate;
    }

    /**
     * Turns the text from DateFunctions.time_between_dates into decimal years. The text is split
     * on commas, and a part mentioning year, month or day gives the number before its first 'y',
     * 'm' or 'd'. Missing parts leave year at "0" and the others empty.
     */
    private static double gettimedifference(String date1, String date2) {
        String r1_time = DateFunctions.time_between_dates(date1, date2, 1);
        String[] parts = r1_time.split(",");
        String year = "0";
        String month = "";
        String day = "";
        for (String part : parts) {
            if (part.contains("year")) {
                year = part.substring(0, part.indexOf("y")).trim();
            } else if (part.contains("month")) {
                month = part.substring(0, part.indexOf("m")).trim();
            } else if (part.contains("day")) {
                day = part.substring(0, part.indexOf("d")).trim();
            }
        }
        // Months count as 1/12 and days as 1/365 of a year, and the fraction's digits from the
        // point on are appended to the year string. A text such as "2 years, 3 months, 15 days"
        // gives 0.25 + 0.041096 = 0.291096, so "2" + ".291096..." parses to about 2.2911.
        double decimal = 0;
        if (month.length() > 0) {
            decimal += Double.parseDouble(month) / 12;
        }
        if (day.length() > 0) {
            decimal += Double.parseDouble(day) / 365;
        }
        return (Double.parseDouble(year + Double.toString(decimal).substring(Double.toString(decimal).indexOf("."))));
    }

    /**
     * Computes the units needed to break even when interest is a fixed charge: (fp + interest)/(P
     * - vp). P 50, vp 30, fp 1000 and interest 200 give 60.
     */
    public static double interest_breakeven(double P, double vp, double fp, double interest) {
        return ((fp + interest) / (P - vp));
    }

    static double[] interest_breakeven_array_cost(double P, double vp, double fp, double interest) {
        double by = 1;
        // length is 2 · (int) break-even + 2 points, so quantities run to about twice break-even.
        // Above 1000 points the step is 2, above 3000 it is 4, and above 5000 getIndex decides.
        // Break-even 60 gives 122 points at step 1.
        int length = (int) ((fp + interest) / (P - vp));
        length = (2 * length) + 2;
        if (length > 5000) {
            by = getIndex(length);
        } else if (length > 3000) {
            by = 4;
        } else if (length > 1000) {
            by = 2;
        }
        // (int)(length / by) drops the remainder, and entry i holds the variable cost (i · by) ·
        // vp.
        double[] $oprice = new double[(int) (length / by)];
        for (int i = 0; i < $oprice.length; i++) {
            $oprice[i] = (i * by) * vp;
        }
        return ($oprice);
    }

    static double[] interest_breakeven_array_price(double p, double vp, double fp, double interest) {
        double by = 1;
        // Uses the same grid as the cost array, and entry i is the revenue (i · by) · p.
        int length = (int) ((fp + interest) / (p - vp));
        length = (2 * length) + 2;
        if (length > 5000) {
            by = getIndex(length);
        } else if (length > 3000) {
            by = 4;
        } else if (length > 1000) {
            by = 2;
        }
        double[] $oprice = new double[(int) (length / by)];
        for (int i = 0; i < $oprice.length; i++) {
            $oprice[i] = (i * by) * p;
        }
        return ($oprice);
    }

    static double[] interest_breakeven_array_totalcost(double p, double vp, double fp, double i) {
        double by = 1;
        // Uses the same grid, and entries are variable cost plus fp and the interest i.
        int length = (int) ((fp + i) / (p - vp));
        length = (2 * length) + 2;
        if (length > 5000) {
            by = getIndex(length);
        } else if (length > 3000) {
            by = 4;
        } else if (length > 1000) {
            by = 2;
        }
        double[] $ar = new double[(int) (length / by)];
        for (int a = 0; a < $ar.length; a++) {
            $ar[a] = (a * by) * vp + fp + i;
        }
        return $ar;
    }

    static double[] interest_breakeven_array_totaloperatingcost(double p, double vp, double fp, double i) {
        double by = 1;
        // Uses the same grid, and entries are variable cost plus fp. The interest i shapes the
        // grid size but not the values.
        int length = (int) ((i + fp) / (p - vp));
        length = (2 * length) + 2;
        if (length > 5000) {
            by = getIndex(length);
        } else if (length > 3000) {
            by = 4;
        } else if (length > 1000) {
            by = 2;
        }
        double[] $ar = new double[(int) (length / by)];
        for (int a = 0; a < $ar.length; a++) {
            $ar[a] = (a * by) * vp + fp;
        }
        return $ar;
    }

    public static double investment_breakeven(double P, double vp, double fp, double interest, double investment) {
        // Both interest and investment are fixed charges here: P 50, vp 30, fp 1000, interest 200
        // and investment 400 give 1600/20 = 80.
        return ((fp + interest + investment) / (P - vp));
    }

    static double[] investment_breakeven_array_cost(double P, double vp, double fp, double i, double invest) {
        double by = 1;
        // Follows the grid rule of the interest arrays but is sized from fp + i + invest, and
        // entries are variable cost only.
        int length = (int) ((fp + i + invest) / (P - vp));
        length = (2 * length) + 2;
        if (length > 5000) {
            by = getIndex(length);
        } else if (length > 3000) {
            by = 4;
        } else if (length > 1000) {
            by = 2;
        }
        double[] $oprice = new double[(int) (length / by)];
        for (int i1 = 0; i1 < $oprice.length; i1++) {
            $oprice[i1] = (i1 * by) * vp;
        }
        return ($oprice);
    }

    static double[] investment_breakeven_array_price(double p, double vp, double fp, double i, double invest) {
        double by = 1;
        // Uses the investment grid, and entries are revenue (i1 · by) · p.
        int length = (int) ((fp + i + invest) / (p - vp));
        length = (2 * length) + 2;
        if (length > 5000) {
            by = getIndex(length);
        } else if (length > 3000) {
            by = 4;
        } else if (length > 1000) {
            by = 2;
        }
        double[] $oprice = new double[(int) (length / by)];
        for (int i1 = 0; i1 < $oprice.length; i1++) {
            $oprice[i1] = (i1 * by) * p;
        }
        return ($oprice);
    }

    static double[] investment_breakeven_array_totalcost(double p, double vp, double fp, double i, double invest) {
        double by = 1;
        // Entries are variable cost plus all three fixed charges.
        int length = (int) ((fp + i + invest) / (p - vp));
        length = (2 * length) + 2;
        if (length > 5000) {
            by = getIndex(length);
        } else if (length > 3000) {
            by = 4;
        } else if (length > 1000) {
            by = 2;
        }
        double[] $ar = new double[(int) (length / by)];
        for (int a = 0; a < $ar.length; a++) {
            $ar[a] = (a * by) * vp + fp + i + invest;
        }
        return $ar;
    }

    static double[] investment_breakeven_array_totalinterestcost(double p, double vp, double fp, double i, double invest) {
        double by = 1;
        // Entries include fp and the interest i but not invest, on the grid sized with invest.
        int length = (int) ((fp + i + invest) / (p - vp));
        length = (2 * length) + 2;
        if (length > 5000) {
            by = getIndex(length);
        } else if (length > 3000) {
            by = 4;
        } else if (length > 1000) {
            by = 2;
        }
        double[] $ar = new double[(int) (length / by)];
        for (int a = 0; a < $ar.length; a++) {
            $ar[a] = (a * by) * vp + fp + i;
        }
        return $ar;
    }

    static double[] investment_breakeven_array_totaloperatingcost(double p, double vp, double fp, double i, double invest) {
        double by = 1;
        // Entries are variable cost plus fp only, on the investment grid.
        int length = (int) ((i + fp + invest) / (p - vp));
        length = (2 * length) + 2;
        if (length > 5000) {
            by = getIndex(length);
        } else if (length > 3000) {
            by = 4;
        } else if (length > 1000) {
            by = 2;
        }
        double[] $ar = new double[(int) (length / by)];
        for (int a = 0; a < $ar.length; a++) {
            $ar[a] = (a * by) * vp + fp;
        }
        return $ar;
    }

    /**
     * Internal rate of return by Newton-Raphson iteration.
     *
     * @param cashflows cash flows.
     * @param guess     first guess.
     * @return IRR, or NaN if it does not converge within 50 iterations.
     */
    public static double irr(double[] cashflows, double guess) {
        double rate = guess;
        int n = 0;

        // The loop makes at most 50 passes, each recomputing npv and its derivative at the current
        // rate.
        while (n < 50) {
            double npv = 0;
            double derivative = 0;
            n++;

            for (int j = 0; j < cashflows.length; j++) {
                // Flow j is discounted by (1+rate)^j from period 0, and derivative accumulates d
                // npv / d rate.
                npv += (cashflows[j] / Math.pow(1 + rate, j));
                derivative += (-(j) * cashflows[j] / (Math.pow(1 + rate, j + 1)));
            }

            double rateInterm = rate - npv / derivative;

            // Flows -100 and 110 with guess 0.1 give npv 0, so the first step is 0 and 0.1 is
            // returned at once.
            if (Math.abs(rateInterm - rate) <= 0.0000001) {
                return rateInterm;
            }
            rate = rateInterm;
        }

        return Double.NaN;
    }

    /**
     * Computes Macaulay duration in years: discounted, period-weighted cash flows over price,
     * divided by the coupon frequency.
     */
    public static double macaulay_duration(double couponRate, double interestRate, double parValue, String settlementDate, String maturityDate, String couponFreq, int dateFormat) {
        String date1 = settlementDate;
        String date2 = maturityDate;

        switch (dateFormat) {
            case 1: // MMddyyyy format
                break;

            case 2: // ddMMyyyy format
                date1 = settlementDate.substring(2, 4) + settlementDate.substring(0, 2) + settlementDate.substring(4);
                date2 = maturityDate.substring(2, 4) + maturityDate.substring(0, 2) + maturityDate.substring(4);
                break;

            case 3: // yyyyMMdd format
                date1 = settlementDate.substring(4, 6) + settlementDate.substring(6) + settlementDate.substring(0, 4);
                date2 = maturityDate.substring(4, 6) + maturityDate.substring(6) + maturityDate.substring(0, 4);
                break;
        }
        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
        BigDecimal r = new BigDecimal(couponRate);
        BigDecimal r2 = r.divide(new BigDecimal("100"), mc);
        BigDecimal r3 = r2.multiply(new BigDecimal(parValue));
        double coupon = r3.doubleValue();
        double rate = interestRate / 100;
        double r_couponFreq;
        if (couponFreq.equals("2")) {
            r_couponFreq = 2;
            coupon = coupon / 2;
            rate = rate / 2; // interest rate becomes half of the entered yield
        } else {
            r_couponFreq = 1;
        }
        double years = gettimedifference(date1, date2); // returns time difference in year as a decimal based on months and days
        if (years == 0) {
            return (Double.NaN);
        }
        double r_i = rate + 1;
        // The price comes from the same formula as clean_bond_price.
        double price = (1 - 1 / Math.pow(r_i, years * Double.parseDouble(couponFreq))) / rate * coupon
                + parValue / Math.pow(r_i, Double.parseDouble(couponFreq) * years);
        double topPart = 0;
        // Coupons are weighted by whole period numbers from 1 to round(f · years), while par is
        // weighted by the exact, possibly fractional, f · years.
        int c_year = (int) Math.round(Double.parseDouble(couponFreq) * years);
        for (int i = 1; i <= c_year; i++) {
            double period = i;
            topPart += period * coupon / Math.pow(r_i, period);
        }
        topPart = topPart + Double.parseDouble(couponFreq) * years * parValue / Math.pow(r_i, years * Double.parseDouble(couponFreq));
        // Two annual periods at 5% coupon and yield on par 100: the top part is 4.762 + 9.070 +
        // 181.406 ≈ 195.24, which over price 100 gives about 1.952 years.
        double duration = topPart / r_couponFreq / price;
        return duration;
    }

    /**
     * Computes MIRR: positive flows are compounded at fr to the last period, and negative flows
     * are discounted to period 0 at rr. The result is (numerator / -denominator)^(1/n) - 1 with n
     * = length - 1. Flows -100, 0, 121 at 10% give sqrt(1.21) - 1 = 0.1.
     */
    public static double mirr(double fr, double rr, double[] cashflows) {
        final double n = cashflows.length - 1;
        final ArrayList<Double> cashflows_pos = new ArrayList<>(); // keep track of positive values setting aside their places with 0's
        final ArrayList<Double> cashflows_neg = new ArrayList<>(); // keep track of negative values setting aside their places with 0's
        for (double cf : cashflows) {
            // Zero counts as positive. Both lists keep one slot per period, so each index stays
            // the period number.
            if (cf >= 0) {
                cashflows_pos.add((double) cf);
                cashflows_neg.add((double) 0);
            } else {
                cashflows_pos.add((double) 0);
                cashflows_neg.add((double) cf);
            }
        }
        double n_final = (double) cashflows_pos.size() - 1;
        double numerator = 0;
        for (int i = 0; i < cashflows_pos.size(); i++) {
            numerator += (double) ((cashflows_pos.get(i)) * (Math.pow(fr + 1, n_final - i)));
        }
        double denominator = 0;
        for (int h = 0; h < cashflows_neg.size(); h++) {
            denominator += (double) (cashflows_neg.get(h)) / (Math.pow(1 + rr, h));
        }
        double mirr = (Math.pow(numerator / -(denominator), 1 / n) - 1); // find the mirr
        return mirr;
    }

    static double[] nfv_array(double interest, double[] cfs) {
        // array to graph
        double FV = cfs[0];
        double[] $ar_pos = new double[cfs.length];
        double onePlusRate = 1 + interest;
        double exponent = 1;
        double discount = onePlusRate;
        int length_period = cfs.length;
        $ar_pos[0] = (Math.pow((onePlusRate), exponent))
                * FV;
        for (int i = 1; i < length_period; i++) {
            FV += cfs[i] / discount;
            exponent += 1;
            $ar_pos[i] = (Math.pow((onePlusRate), exponent))
                    * FV;
            discount = discount * onePlusRate;
        }
        return $ar_pos;
    }
    // Function NPER

    public static double nper(double rate, double pmt, double pv, double fv, boolean type) {
        double aResult;
        if (rate == 0) {
            aResult = -1 * (fv + pv) / pmt;
        } else {
            if (type) {
                pmt = pmt * (1 + rate);
            }
            // A ratio at or below zero makes Math.log return NaN or negative infinity.
            aResult = (Math.log((pmt - (fv * rate)) / (pmt + (pv * rate))) / Math.log(1 + rate));
        }
        return aResult;
    }

    // get NPV function without Array
    public static double npv(double i, double[] cf) {
        // cf[0] is taken undiscounted at period 0 and cf[k] is divided by (1+i)^k. Rate 0.1 with
        // flows -100, 110 gives 0. An empty array throws on cf[0].
        double nfv = cf[0]; // keep going adding value of discounted cash flow from 0th period
        double onePlusRate = 1 + i;
        // discountFactor holds (1+i)^k and is built by repeated multiplication, not by pow.
        double discountFactor = onePlusRate;
        for (int i1 = 1; i1 < cf.length; i1++) {
            nfv += cf[i1] / discountFactor;
            discountFactor = onePlusRate * discountFactor;
        }
        return nfv;
    }

    // NPV ARRAY
    static double[] npv_array(double i, double[] cfs) {
        // array
        double nfv = cfs[0]; // keep going adding value of discounted cash flow from 0th period
        // Each entry is the running NPV after that flow, so the last entry equals npv(i, cfs).
        double[] $ar_pos = new double[cfs.length];
        $ar_pos[0] = nfv;
        double onePlusRate = 1 + i;
        double discountFactor = onePlusRate;
        for (int i1 = 1; i1 < cfs.length; i1++) {
            nfv += cfs[i1] / discountFactor;
            $ar_pos[i1] = nfv;
            discountFactor = onePlusRate * discountFactor;
        }
        return $ar_pos;
    }

    public static double operating_breakeven(double price, double vc, double fc) {
        // Break-even units are the fixed cost over the margin per unit: price 50, vc 30 and fc
        // 1000 give 50.
        return (fc / (price - vc));
    }

    static double[] operating_breakeven_array_cost(double price, double vc, double fc) {
        double by = 1;
        // Uses the shared grid rule sized from fc alone, with entries (i · by) · vc. Break-even 50
        // gives 102 points.
        int length = (int) (fc / (price - vc));
        length = (2 * length) + 2;
        if (length > 5000) {
            by = getIndex(length);
        } else if (length > 3000) {
            by = 4;
        } else if (length > 1000) {
            by = 2;
        }
        double[] $oprice = new double[(int) (length / by)];
        for (int i = 0; i < $oprice.length; i++) {
            $oprice[i] = (i * by) * vc;
        }
        return ($oprice);
    }

    static double[] operating_breakeven_array_price(double p, double vp, double fp) {
        double by = 1;
        // Uses the operating grid, and entries are revenue (i · by) · p.
        int length = (int) (fp / (p - vp));
        length = (2 * length) + 2;
        if (length > 5000) {
            by = getIndex(length);
        } else if (length > 3000) {
            by = 4;
        } else if (length > 1000) {
            by = 2;
        }
        double[] $oprice = new double[(int) (length / by)];
        for (int i = 0; i < $oprice.length; i++) {
            $oprice[i] = (i * by) * p;
        }
        return ($oprice);
    }

    static double[] operating_breakeven_array_totalcost(double p, double vp, double fp) {
        double by = 1;
        // Uses the operating grid, and entries are variable cost plus fp.
        int length = (int) (fp / (p - vp));
        length = (2 * length) + 2;
        if (length > 5000) {
            by = getIndex(length);
        } else if (length > 3000) {
            by = 4;
        } else if (length > 1000) {
            by = 2;
        }
        double[] $ar = new double[(int) (length / by)];
        for (int a = 0; a < $ar.length; a++) {
            $ar[a] = (a * by) * vp + fp;
        }
        return $ar;
    }

    public static double pmt(double rate, double nper, double pv, double fv, boolean type) {
        double aResult;
        // A zero rate spreads -(fv + pv) evenly over nper.
        if (rate == 0) {
            aResult = -1 * (fv + pv) / nper;
        } else {
            // The factor (1 + rate) for type true sits in the denominator. Rate 0.05, 10 periods,
            // pv 1000, fv 0: 1000 · 1.62889 · 0.05 / (1 - 1.62889) ≈ -129.50, negative as cash
            // paid out.
            aResult = ((fv + (pv * (Math.pow((1 + rate), nper)))) * rate) / ((1 + (type ? rate : 0)) * (1 - (Math.pow((1 + rate), nper))));
        }
        return aResult;
    }

    // Function PV
    public static double pv(double interest, double periods, double pmt, double fv, boolean type) {
        double result;
        // A zero rate gives -(n · pmt + fv).
        if (interest == 0) {
            result = (periods * pmt) + fv;
            result = result * -1;
        } else {
            double r_i = 1 + interest;
            // Rate 0.05, 10 periods, pmt -100, fv 0, end of period: (1 - 1.62889)/0.05 = -12.578,
            // times -100 is 1257.79, and dividing by 1.62889 gives about 772.17.
            double r2_1 = (1 - (Math.pow(r_i, periods))) / interest;
            double r_4 = r2_1 * (type ? r_i : 1) * pmt;
            double pv = (r_4 - fv) / Math.pow(r_i, periods);
            result = pv;
        }
        return result;
    }

    static double[] pv_array(double interest, double p, double pmt, double fv, boolean flag) {
        // There are (int) p entries, and entry k uses k + 1 periods, so the array starts at one
        // period rather than zero.
        int length = (int) p;
        double[] ar = new double[length];
        for (int i = 0; i < length; i++) {
            double pv;
            double i_period = Double.parseDouble(Integer.toString(i));
            if (interest == 0) {
                // The zero-rate branch stores (k+1)·pmt + fv as is.
                pv = ((i_period + 1) * pmt) + fv;
                ar[i] = pv;
            } else {
                pv = ((1 - (Math.pow((interest + 1), (i_period + 1)))) / interest) * ((1) + (flag ? interest : 0)) * pmt - fv;
                // Otherwise the fv-style amount for k + 1 periods is discounted back over those
                // periods and negated.
                ar[i] = -(pv / Math.pow((interest + 1), (i_period + 1)));
            }
        }
        return ar;
    }

    /**
     * Rate per period from Nper, Pmt, PV (present value), FV (future value)
     * and Type, found by secant iteration starting at 10%.
     *
     * @param Nper  number of periods.
     * @param Pmt   payment.
     * @param PV    present value.
     * @param FV    future value.
     * @param Type  payment timing: 0 if payments are due at the end of the
     *              period, 1 if they are due at the beginning.
     * @return rate per period, or NaN if it does not converge.
     */
    public static double rate(double Nper, double Pmt, double PV, double FV, int Type) {
        double i1 = 0.1;
        double i0 = 0.0;
        double y1;
        // i1 starts at 0.1, so the first pass takes the pow branch.
        if (Math.abs(i1) < 1.0e-8) {
            y1 = 0.0;
        } else {
            y1 = Math.pow(1 + i1, Nper);
        }
        int counter = 0;
        // f1 is the time-value balance PV(1+i)^N + (1/i + Type)·Pmt·((1+i)^N - 1) + FV at 10%. f0
        // is its limit as the rate goes to 0.
        double f1 = PV * y1 + (1 / i1 + Type) * Pmt * (y1 - 1) + FV;
        double f0 = PV + Pmt * Nper + FV;
        while (Math.abs(i0 - i1) > 1.0e-8 && counter < 256) {
            // This is a secant step through the last two (rate, residual) points.
            double i2 = (i0 * f1 - f0 * i1) / (f1 - f0);
            double f2;
            // Near zero the 1/i term would grow without bound, so a first-order expansion in i2 is
            // used.
            if (Math.abs(i2) < 1.0e-8) {
                f2 = (Nper * i2 + 1) * PV + (i2 * Type + 1) * Pmt * Nper + FV;
            } else {
                double i_temp = Math.pow(i2 + 1, Nper);
                f2 = PV * i_temp + (1 / i2 + Type) * Pmt * (i_temp - 1) + FV;
            }
            counter++;
            // The 256th step returns NaN.
            if (counter == 256) {
                return Double.NaN;
            }
            f0 = f1;
            f1 = f2;
            i0 = i1;
            i1 = i2;
        }
        // Nper 10, Pmt 50, PV -1000, FV 1000 settle at 0.05: -1628.89 + 20 · 50 · 0.62889 + 1000 =
        // 0.
        return i1;
    }

    // SIMPLE INTEREST
    public static double smpl(double interest, double load, double period, double start) {
        // Simple interest is start · interest · load/period: 1000 at 0.06 with load 6 and period
        // 12 gives 30.
        double pi_1 = (start * interest) * (load / period);
        return pi_1;
    }

    static double[] smpl_array(double interest, double v, double period, double loan) {
        // array
        int length = (int) v;
        // Entry i is loan + loan · interest · i/period for i from 0 to (int) v - 1, so the first
        // entry is the bare loan.
        double[] pi = new double[length];
        for (int i = 0; i < length; i++) {
            pi[i] = loan * interest * (Double.parseDouble(Integer.toString(i)) / period) + loan;
        }
        return pi;
    }

    private static double total_df_xirr(double[] o_pos_amt, String[] date, double iGuess, int dateFormat) {
        double total_df = 0;
        // Sums df_xirr over every flow, each dated against date[0]. date must be at least as long
        // as o_pos_amt.
        for (int i = 0; i < o_pos_amt.length; i++) {
            total_df += (df_xirr(o_pos_amt[i], date[i], date[0], iGuess, dateFormat));
        }
        return (total_df);
    }

    public static double total_f_xirr(double[] o_pos_amt, String[] date, double iGuess, int dateFormat) {
        double total_f = 0;
        // Sums the f_xirr terms; getXIRR looks for the rate at which this total is zero.
        for (int i = 0; i < o_pos_amt.length; i++) {
            total_f += (f_xirr(o_pos_amt[i], date[i], date[0], iGuess, dateFormat));
        }
        return (total_f);
    }

    /**
     * Computes the annual yield to call. The coupon comes from the percentage via BigDecimal and
     * the years from gettimedifference. rate() then solves a cash-flow picture of paying
     * purchasePrice, receiving coupon/f each period and ncp at the end.
     */
    public static double yield_to_call(double couponRate, double purchasePrice, double parValue, double ncp, String settlementDate, String callDate, String couponFreq, int dateFormat) {
        String date1 = settlementDate;
        String date2 = callDate;
        switch (dateFormat) {
            case 1: // MMddyyyy format
                break;

            case 2: // ddMMyyyy format
                date1 = settlementDate.substring(2, 4) + settlementDate.substring(0, 2) + settlementDate.substring(4);
                date2 = callDate.substring(2, 4) + callDate.substring(0, 2) + callDate.substring(4);
                break;

            case 3: // yyyyMMdd format
                date1 = settlementDate.substring(4, 6) + settlementDate.substring(6) + settlementDate.substring(0, 4);
                date2 = callDate.substring(4, 6) + callDate.substring(6) + callDate.substring(0, 4);
                break;
        }
        // formula for the yield to call is solved for the rate
        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
        BigDecimal r = new BigDecimal(couponRate);
        BigDecimal r2 = r.divide(new BigDecimal("100"), mc);
        BigDecimal r3 = r2.multiply(new BigDecimal(parValue));
        double coupon = r3.doubleValue();
        double years = gettimedifference(date1, date2); // returns time difference in year as a decimal based on months and days
        if (years == 0) {
            return (Double.NaN);
        }
        // multiply the rate per period by the coupon frequency to get the annual yield to call
        double Nper = years * Double.parseDouble(couponFreq); // number of periods of payment
        double Pmt = (coupon / Double.parseDouble(couponFreq)); // payment per period
        double PV = -1 * purchasePrice; // purchase price paid
        double FV = ncp; // call price received at the end
        int Type = 0; // payments at the end of each period
        double aRate = rate(Nper, Pmt, PV, FV, Type);
        // The per-period rate times the frequency gives a nominal annual yield.
        double YTC = aRate * Double.parseDouble(couponFreq);
        // a yield on the wrong side of the coupon rate for a premium or discount price is rejected
        if (Double.toString(YTC).contains("NaN") || (purchasePrice > ncp && YTC > (couponRate / 100)) || (purchasePrice < ncp && YTC < (couponRate / 100))) {
            YTC = Double.NaN;
        }
        return (YTC);
    }

    /**
     * Follows the same steps as yield_to_call, with par received at maturity in place of a call
     * price.
     */
    public static double yield_to_maturity(double couponRate, double purchasePrice, double parValue, String settlementDate, String maturityDate, String couponFreq, int dateFormat) {
        String date1 = settlementDate;
        String date2 = maturityDate;
        switch (dateFormat) {
            case 1: // MMddyyyy format
                break;

            case 2: // ddMMyyyy format
                date1 = settlementDate.substring(2, 4) + settlementDate.substring(0, 2) + settlementDate.substring(4);
                date2 = maturityDate.substring(2, 4) + maturityDate.substring(0, 2) + maturityDate.substring(4);
                break;

            case 3: // yyyyMMdd format
                date1 = settlementDate.substring(4, 6) + settlementDate.substring(6) + settlementDate.substring(0, 4);
                date2 = maturityDate.substring(4, 6) + maturityDate.substring(6) + maturityDate.substring(0, 4);
                break;
        }
        // formula for the yield to maturity is solved for the yield or the rate
        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
        BigDecimal r = new BigDecimal(couponRate);
        BigDecimal r2 = r.divide(new BigDecimal("100"), mc);
        BigDecimal r3 = r2.multiply(new BigDecimal(parValue));
        double coupon = r3.doubleValue();
        double years = gettimedifference(date1, date2); // returns time difference in year as a decimal based on months and days
        if (years == 0) {
            return (Double.NaN);
        }
        // multiply the rate per period by the coupon frequency to get the annual yield to maturity
        double Nper = years * Double.parseDouble(couponFreq); // number of periods of payment
        double Pmt = (coupon / Double.parseDouble(couponFreq)); // payment per period
        double PV = -1 * purchasePrice; // purchase price paid
        double FV = parValue; // par value received at maturity
        int Type = 0; // payments at the end of each period
        double aRate = rate(Nper, Pmt, PV, FV, Type);
        // YTC here holds the annual yield to maturity.
        double YTC = aRate * Double.parseDouble(couponFreq);
        // a yield on the wrong side of the coupon rate for a premium or discount price is rejected
        if (Double.toString(YTC).contains("NaN") || (purchasePrice > parValue && YTC > (couponRate / 100)) || (purchasePrice < parValue && YTC < (couponRate / 100))) {
            YTC = Double.NaN;
        }
        return (YTC);
    }
}
