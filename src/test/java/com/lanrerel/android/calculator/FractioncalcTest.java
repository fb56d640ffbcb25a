/*
 * Checks the fraction engine Fractioncalc, the display text ParseFraction builds from its output,
 * and how FractionSimplyfy turns recurring decimals into fractions. Results come back in the same
 * whole,numerator,denominator form as the operands.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Fractions engine: operands are "whole,numerator,denominator" joined by "~" and operator words
@RunWith(RobolectricTestRunner.class)
public class FractioncalcTest {

    /**
     * Every test passes an empty string and false as the other two arguments.
     */
    private static String calc(String question) {
        return Fractioncalc.doCalculations(question, "", false);
    }

    @Test
    public void addsAndShowsSimplifiedFraction() {
        // 1/2 + 1/3 = 3/6 + 2/6 = 5/6, so the whole part is 0.
        assertEquals("0,5,6", calc("0,1,2~plus~0,1,3"));
        assertEquals("<sup><small>5</small></sup><small>&frasl;</small><sub><small>6</small></sub>",
                ParseFraction.doParseFraction(calc("0,1,2~plus~0,1,3"), false));
    }

    @Test
    public void reducesMixedNumbersAndWholes() {
        // 2/8 × 2 = 4/8 = 1/2, and 1½ + 2½ = 4 with numerator 0 and denominator 1. Then 1/2 ÷ 3/4
        // = 4/6 = 2/3, and 7/3 on its own becomes 2⅓.
        assertEquals("0,1,2", calc("0,2,8~×~2"));
        assertEquals("4,0,1", calc("1,1,2~plus~2,1,2"));
        assertEquals("0,2,3", calc("0,1,2~÷~0,3,4"));
        assertEquals("2,1,3", calc("0,7,3"));
        assertEquals("5,0,1", calc("2~plus~3"));
    }

    @Test
    public void negativeResultsKeepTheirSign() {
        // 1/3 − 1/2 = −1/6. The sign sits on the whole part and covers the whole mixed number, so
        // -1,1,4 means −1¼, which equals 1/4 − 3/2.
        assertEquals("-0,1,6", calc("0,1,3~minus~0,1,2"));
        assertEquals("-1,1,4", calc("0,1,4~minus~1,1,2"));
    }

    @Test
    public void divisionByZeroIsReported() {
        assertEquals("divide by zero", calc("0,1,2~÷~0"));
        // A zero denominator in an operand is reported the same way as a divisor of 0.
        assertEquals("divide by zero", calc("0,1,0~plus~0,1,2"));
    }

    @Test
    public void bracketsAreWorkedFirst() {
        // 1/2 x (1/3 + 1/6) = 1/4
        assertEquals("0,1,4", calc("0,1,2~×~#[0,1,3~plus~0,1,6]#"));
    }

    @Test
    public void bracketedNumberTimesABracketedFractionIsShown() {
        assertEquals("(2)(<sup><small>1</small></sup><small>&frasl;</small><sub><small>2</small></sub>)",
                ParseFraction.doParseFraction("#[2]##[0,1,2]#", false));
    }

    @Test
    public void cubeRootOfADecimalIsShownOverTheWholeNumber() {
        // a constant picked in fractions mode, then the cube root from the function list
        assertEquals("<sup><small>3</small></sup>√9.80665", ParseFraction.doParseFraction("9.80665$D", false));
    }

    @Test
    public void recurringDecimalBecomesFraction() {
        // 0.1666… = (16 − 1)/90 = 15/90, left unreduced. Likewise 2.142857… = 2 + 142857/999999.
        assertEquals("0,15,90", FractionSimplyfy.doSimplyfy("0,16666666666666666666666666666666"));
        // 0.16166… = 1455/9000: the part 161 before the recurring 6s holds a 6 too
        assertEquals("0,1455,9000", FractionSimplyfy.doSimplyfy("0,161666666666666666666666666666666666"));
        assertEquals("2,142857,999999", FractionSimplyfy.doSimplyfy("2,142857142857142857142857142857142857142857142857142857142857142857142857"));
        StringBuilder digits = new StringBuilder("0,");
        for (int i = 1; i < 200; i++) {
            digits.append(i);
        }
        // The digits 1 up to 199 written in a row never repeat, so no fraction is found and the
        // result is empty.
        assertEquals("", FractionSimplyfy.doSimplyfy(digits.toString()));
    }
}
