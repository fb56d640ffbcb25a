/*
 * Converts a temperature given as decimal text between eight scales, chosen by the integer indices
 * tempFrom and tempTo, and returns the result as plain decimal text. A single pass through a loop
 * tests each ordered pair of indices in turn. The first matching branch parses the input,
 * optionally shifts it by an offset or subtracts it from a fixed point, and scales it by a ratio.
 * It may then add a target offset before breaking out. Most branches take the ratio as
 * tempConvKey[tempFrom] divided by tempConvKey[tempTo], while some pairs among Re, D, N and Rø use
 * fixed ratios instead.
 */
package com.lanrerel.android.calculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Holds only a static method, so callers use it without creating an instance and no state is
 * shared between calls.
 */
public class TempConversions{
	
	// temp conversions
	public static String doTempConversions(String conversionValue, int tempFrom, int tempTo, String[] tempConvKey){

		// Because the result starts as the input, a pair with no branch below returns the caller's
		// text exactly as given, with no parsing or normalising; for example "1e3" stays "1e3".
		// This covers tempFrom equal to tempTo and any index outside 0 to 7.
		String tempConvResult = conversionValue;
		// The eight locals are the scale indices 0 to 7, and the branch labels pair them as C=0,
		// F=1, K=2, R=3, Re=4, D=5, N=6 and Rø=7. The same indices address tempConvKey, so for
		// pairs that read it both indices must be valid positions in that array, otherwise an
		// ArrayIndexOutOfBoundsException is thrown.
		int case1 = 0;
		int case2 = 1;
		int case3 = 2;
		int case4 = 3;
		int case5 = 4;
		int case6 = 5;
		int case7 = 6;
		int case8 = 7;
		
		// The 308 significant digits with HALF_UP rounding apply only to the ratio divisions,
		// because BigDecimal multiply, add and subtract here run without a MathContext and are
		// exact. Results can therefore carry more than 308 digits. A terminating quotient such as
		// 33/80 comes back exact as 0.4125, while 8/15 is cut to 308 digits. Without a
		// MathContext, divide would throw ArithmeticException on a non-terminating quotient like
		// 8/15.
		MathContext mathContext = new MathContext(308, RoundingMode.HALF_UP);

		// case1 is never reassigned, so this condition is always true. Every path through the body
		// ends in a break, so the body runs once, and each branch's break skips all later pair
		// tests.
		while (case1==0){

			// check C to F
			if (tempFrom == case1 && tempTo == case2){
				// new BigDecimal throws NumberFormatException when conversionValue or a key entry
				// is not decimal text, and nothing here catches it, so the caller must pass
				// numeric strings for any pair that has a branch.
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				// The key ratio is divided first and then multiplied by the input, giving input ×
				// key[from] / key[to] + 32. A zero entry at tempConvKey[tempTo] makes divide throw
				// ArithmeticException.
				BigDecimal tempF = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempF = tempF.add(new BigDecimal("32"));
				// toPlainString never uses exponent notation and keeps trailing zeros, so the
				// scales of the operands show in the text; for example, adding 32 to 10.00 prints
				// "42.00".
				tempConvResult = tempF.toPlainString();
				break;
			}
			
			// check C to K
			if (tempFrom == case1 && tempTo == case3){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempK = (factor1.multiply(factor2.divide(factor3, mathContext)));
				// Same shape as C to F but with target offset 273.15. Since add keeps the larger
				// scale, the printed result always has at least two decimal places.
				tempK = tempK.add(new BigDecimal("273.15"));
				tempConvResult = tempK.toPlainString();
				break;
			}
			
			// check C to R
			if (tempFrom == case1 && tempTo == case4){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempR = (factor1.multiply(factor2.divide(factor3, mathContext)));
				// Target offset is 491.67, added after scaling, so the result always shows at
				// least two decimal places.
				tempR = tempR.add(new BigDecimal("491.67"));
				tempConvResult = tempR.toPlainString();
				break;
			}
			
			// check C to Re
			if (tempFrom == case1 && tempTo == case5){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				// Neither scale has an offset in this pair, so the result is the input times the
				// key ratio alone; an input of 0 yields zero.
				BigDecimal tempRe = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = tempRe.toPlainString();
				break;
			}
			
			// check C to D
			if (tempFrom == case1 && tempTo == case6){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempD = (factor1.multiply(factor2.divide(factor3, mathContext)));
				// Target offset 7.5 is added after scaling, so the printed result has at least one
				// decimal place.
				tempD = tempD.add(new BigDecimal("7.5"));
				tempConvResult = tempD.toPlainString();
				break;
			}
			
			// check C to N
			if (tempFrom == case1 && tempTo == case7){
				// For N the input is subtracted from the fixed point 100 before scaling, so the N
				// value rises as the input falls. An input of 100 gives base 0 and a zero result
				// whatever the ratio, printed with the quotient's decimal places.
				BigDecimal base = new BigDecimal("100");
				base = base.subtract(new BigDecimal(conversionValue));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
					
			// check C to Rø
			if (tempFrom == case1 && tempTo == case8){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				// Pure ratio with no offsets, like C to Re; only the key entries at indices 0 and
				// 7 decide the result.
				BigDecimal tempRø = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = tempRø.toPlainString();
				break;
			}
			
			// check F to C
			if (tempFrom == case2 && tempTo == case1){
				// The source offset 32 is removed before scaling, which makes this the inverse
				// shape of C to F. An input of 32 gives zero regardless of the key ratio.
				BigDecimal base = new BigDecimal(conversionValue);
				base = base.subtract(new BigDecimal("32"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check F to K
			if (tempFrom == case2 && tempTo == case3){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				// Two offsets apply here: 32 is removed before scaling and 273.15 is added after,
				// so the order of subtract, multiply and add must stay as written.
				factor1 = factor1.subtract(new BigDecimal("32"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempK = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempK = tempK.add(new BigDecimal("273.15"));
				tempConvResult = tempK.toPlainString();
				break;
			}
			
			// check F to R
			if (tempFrom == case2 && tempTo == case4){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				factor1 = factor1.subtract(new BigDecimal("32"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempR = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempR = tempR.add(new BigDecimal("491.67"));
				tempConvResult = tempR.toPlainString();
				break;
			}
			
			// check F to Re
			if (tempFrom == case2 && tempTo == case5){
				BigDecimal base = new BigDecimal(conversionValue);
				// Only the source offset is removed; Re has no offset here, so an input of 32
				// yields zero.
				base = base.subtract(new BigDecimal("32"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check F to D
			if (tempFrom == case2 && tempTo == case6){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				factor1 = factor1.subtract(new BigDecimal("32"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempD = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempD = tempD.add(new BigDecimal("7.5"));
				tempConvResult = tempD.toPlainString();
				break;
			}
			
			// check F to N
			if (tempFrom == case2 && tempTo == case7){
				// Fixed point 212 for F to N: (212 − input) × ratio, so an input of 212 maps to
				// zero.
				BigDecimal base = new BigDecimal("212");
				base = base.subtract(new BigDecimal(conversionValue));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check F to Rø
			if (tempFrom == case2 && tempTo == case8){
				BigDecimal base = new BigDecimal(conversionValue);
				base = base.subtract(new BigDecimal("32"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check K to C
			if (tempFrom == case3 && tempTo == case1){
				BigDecimal base = new BigDecimal(conversionValue);
				// Kelvin input is shifted down by 273.15 before scaling, so an input of 273.15
				// gives zero.
				base = base.subtract(new BigDecimal("273.15"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check K to F
			if (tempFrom == case3 && tempTo == case2){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				factor1 = factor1.subtract(new BigDecimal("273.15"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempF = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempF = tempF.add(new BigDecimal("32"));
				tempConvResult = tempF.toPlainString();
				break;
			}
			
			// check K to R
			if (tempFrom == case3 && tempTo == case4){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				factor1 = factor1.subtract(new BigDecimal("273.15"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempR = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempR = tempR.add(new BigDecimal("491.67"));
				tempConvResult = tempR.toPlainString();
				break;
			}
			
			// check K to Re
			if (tempFrom == case3 && tempTo == case5){
				BigDecimal base = new BigDecimal(conversionValue);
				base = base.subtract(new BigDecimal("273.15"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check K to D
			if (tempFrom == case3 && tempTo == case6){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				factor1 = factor1.subtract(new BigDecimal("273.15"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempD = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempD = tempD.add(new BigDecimal("7.5"));
				tempConvResult = tempD.toPlainString();
				break;
			}
			
			// check K to N
			if (tempFrom == case3 && tempTo == case7){
				// Fixed point 373.15 for K to N; the input is subtracted from it before scaling.
				BigDecimal base = new BigDecimal("373.15");
				base = base.subtract(new BigDecimal(conversionValue));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check K to Rø
			if (tempFrom == case3 && tempTo == case8){
				BigDecimal base = new BigDecimal(conversionValue);
				base = base.subtract(new BigDecimal("273.15"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check R to C
			if (tempFrom == case4 && tempTo == case1){
				BigDecimal base = new BigDecimal(conversionValue);
				// R input is shifted down by 491.67 before scaling, so an input of 491.67 gives
				// zero.
				base = base.subtract(new BigDecimal("491.67"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check R to F
			if (tempFrom == case4 && tempTo == case2){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				factor1 = factor1.subtract(new BigDecimal("491.67"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempF = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempF = tempF.add(new BigDecimal("32"));
				tempConvResult = tempF.toPlainString();
				break;
			}
			
			// check R to K
			if (tempFrom == case4 && tempTo == case3){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				factor1 = factor1.subtract(new BigDecimal("491.67"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempK = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempK = tempK.add(new BigDecimal("273.15"));
				tempConvResult = tempK.toPlainString();
				break;
			}
			
			// check R to Re
			if (tempFrom == case4 && tempTo == case5){
				BigDecimal base = new BigDecimal(conversionValue);
				base = base.subtract(new BigDecimal("491.67"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check R to D
			if (tempFrom == case4 && tempTo == case6){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				factor1 = factor1.subtract(new BigDecimal("491.67"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempD = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempD = tempD.add(new BigDecimal("7.5"));
				tempConvResult = tempD.toPlainString();
				break;
			}
			
			// check R to N
			if (tempFrom == case4 && tempTo == case7){
				// Fixed point 671.67 for R to N, subtracted before the key ratio is applied.
				BigDecimal base = new BigDecimal("671.67");
				base = base.subtract(new BigDecimal(conversionValue));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check R to Rø
			if (tempFrom == case4 && tempTo == case8){
				BigDecimal base = new BigDecimal(conversionValue);
				base = base.subtract(new BigDecimal("491.67"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check Re to C
			if (tempFrom == case5 && tempTo == case1){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				// Re to C has no offsets, so the result is the input times key[4] / key[0].
				BigDecimal tempC = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = tempC.toPlainString();
				break;
			}
			
			// check Re to F
			if (tempFrom == case5 && tempTo == case2){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempF = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempF = tempF.add(new BigDecimal("32"));
				tempConvResult = tempF.toPlainString();
				break;
			}
			
			// check Re to K
			if (tempFrom == case5 && tempTo == case3){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempK = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempK = tempK.add(new BigDecimal("273.15"));
				tempConvResult = tempK.toPlainString();
				break;
			}
			
			// check Re to R
			if (tempFrom == case5 && tempTo == case4){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempR = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempR = tempR.add(new BigDecimal("491.67"));
				tempConvResult = tempR.toPlainString();
				break;
			}
			
			// check Re to D
			if (tempFrom == case5 && tempTo == case6){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempD = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempD = tempD.add(new BigDecimal("7.5"));
				tempConvResult = tempD.toPlainString();
				break;
			}

			// check Re to N
			if (tempFrom == case5 && tempTo == case7){
				BigDecimal base = new BigDecimal("80");
				base = base.subtract(new BigDecimal(conversionValue));
				// This pair uses the fixed ratio 15/8 instead of key entries, and it divides in a
				// separate step before multiplying. 15/8 is exactly 1.875, so an input of 0 gives
				// (80 − 0) × 1.875 = "150.000".
				BigDecimal factor2 = new BigDecimal("15");
				BigDecimal factor3 = new BigDecimal("8");
				BigDecimal specialCase = factor2.divide(factor3, mathContext);
				specialCase = base.multiply(specialCase);
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check Re to Rø
			if (tempFrom == case5 && tempTo == case8){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				// Fixed ratio 33/80 = 0.4125, exact, so an input of 40 gives 40 × 0.4125 =
				// "16.5000" with the quotient's four decimal places kept.
				BigDecimal factor2 = new BigDecimal("33");
				BigDecimal factor3 = new BigDecimal("80");
				BigDecimal tempRø = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = tempRø.toPlainString();
				break;
			}
			
			// check D to C
			if (tempFrom == case6 && tempTo == case1){
				BigDecimal base = new BigDecimal(conversionValue);
				// D input is shifted down by 7.5 before the key ratio is applied, so an input of
				// 7.5 gives zero.
				base = base.subtract(new BigDecimal("7.5"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check D to F
			if (tempFrom == case6 && tempTo == case2){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				factor1 = factor1.subtract(new BigDecimal("7.5"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempF = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempF = tempF.add(new BigDecimal("32"));
				tempConvResult = tempF.toPlainString();
				break;
			}
			
			// check D to K
			if (tempFrom == case6 && tempTo == case3){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				factor1 = factor1.subtract(new BigDecimal("7.5"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempK = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempK = tempK.add(new BigDecimal("273.15"));
				tempConvResult = tempK.toPlainString();
				break;
			}
			
			// check D to R
			if (tempFrom == case6 && tempTo == case4){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				factor1 = factor1.subtract(new BigDecimal("7.5"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempR = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempR = tempR.add(new BigDecimal("491.67"));
				tempConvResult = tempR.toPlainString();
				break;
			}
			
			// check D to Re
			if (tempFrom == case6 && tempTo == case5){
				BigDecimal base = new BigDecimal(conversionValue);
				base = base.subtract(new BigDecimal("7.5"));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check D to N
			if (tempFrom == case6 && tempTo == case7){
				// With fixed point 60, an input of 60 gives base 0 and a zero result whatever the
				// key ratio.
				BigDecimal base = new BigDecimal("60");
				base = base.subtract(new BigDecimal(conversionValue));
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				// Here the input is subtracted from the fixed point 60, which differs from the other
				// D branches, where 7.5 is subtracted from the input first.
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check D to Rø
			if (tempFrom == case6 && tempTo == case8){
				BigDecimal base = new BigDecimal(conversionValue);
				base = base.subtract(new BigDecimal("7.5"));
				// Fixed ratio 22/35 does not terminate, so it is rounded to 308 significant digits
				// and results print as long decimal strings.
				BigDecimal factor2 = new BigDecimal("22");
				BigDecimal factor3 = new BigDecimal("35");
				BigDecimal specialCase = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check N to C
			if (tempFrom == case7 && tempTo == case1){
				// N source branches use the reverse form: the fixed point minus the input times
				// the ratio. An input of 0 therefore returns the fixed point 100 itself.
				BigDecimal base = new BigDecimal("100");
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = base.subtract(factor1.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check N to F
			if (tempFrom == case7 && tempTo == case2){
				BigDecimal base = new BigDecimal("212");
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = base.subtract(factor1.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check N to K
			if (tempFrom == case7 && tempTo == case3){
				// Fixed point 373.15, reverse form; an input of 0 yields 373.15 with the
				// quotient's scale.
				BigDecimal base = new BigDecimal("373.15");
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = base.subtract(factor1.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check N to R
			if (tempFrom == case7 && tempTo == case4){
				BigDecimal base = new BigDecimal("671.67");
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal specialCase = base.subtract(factor1.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = specialCase.toPlainString();
				break;
			}
			
			// check N to Re
			if (tempFrom == case7 && tempTo == case5){
				BigDecimal constant1 = new BigDecimal("80");
				BigDecimal factor1 = new BigDecimal(conversionValue);
				// Fixed ratio 8/15 is rounded to 0.5 followed by 307 threes. An input of 15 gives
				// 7.999…95, so the result is 72.000…05 with 308 decimal places rather than exactly
				// 72.
				BigDecimal factor2 = new BigDecimal("8");
				BigDecimal factor3 = new BigDecimal("15");
				BigDecimal tempRe = constant1.subtract(factor1.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = tempRe.toPlainString();
				break;
			}


			// check N to D
			if (tempFrom == case7 && tempTo == case6){
				BigDecimal constant1 = new BigDecimal("60");
				BigDecimal factor1 = new BigDecimal(conversionValue);
				// Fixed ratio 7/20 is exactly 0.35, so an input of 100 gives 60 − 35.00 = "25.00".
				BigDecimal factor2 = new BigDecimal("7");
				BigDecimal factor3 = new BigDecimal("20");
				BigDecimal tempD = constant1.subtract(factor1.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = tempD.toPlainString();
				break;
			}
			
			// check N to Rø
			if (tempFrom == case7 && tempTo == case8){
				BigDecimal constant1 = new BigDecimal("33");
				BigDecimal factor1 = new BigDecimal(conversionValue);
				// Fixed ratio 11/50 is exactly 0.22, so an input of 150 gives 33 − 33.00 = "0.00",
				// and an input of 0 gives "33.00".
				BigDecimal factor2 = new BigDecimal("11");
				BigDecimal factor3 = new BigDecimal("50");
				BigDecimal tempRø = constant1.subtract(factor1.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = tempRø.toPlainString();
				break;
			}
			
			// check Rø to C
			if (tempFrom == case8 && tempTo == case1){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				// Rø to C has no offsets; the result is the input times key[7] / key[0].
				BigDecimal tempC = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = tempC.toPlainString();
				break;
			}
			
			// check Rø to F
			if (tempFrom == case8 && tempTo == case2){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempF = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempF = tempF.add(new BigDecimal("32"));
				tempConvResult = tempF.toPlainString();
				break;
			}
			
			// check Rø to K
			if (tempFrom == case8 && tempTo == case3){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempK = (factor1.multiply(factor2.divide(factor3, mathContext)));
				// Rø has no offset here, so only the Kelvin offset 273.15 is added after scaling.
				tempK = tempK.add(new BigDecimal("273.15"));
				tempConvResult = tempK.toPlainString();
				break;
			}
			
			// check Rø to R
			if (tempFrom == case8 && tempTo == case4){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				BigDecimal factor2 = new BigDecimal(tempConvKey[tempFrom]);
				BigDecimal factor3 = new BigDecimal(tempConvKey[tempTo]);
				BigDecimal tempR = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempR = tempR.add(new BigDecimal("491.67"));
				tempConvResult = tempR.toPlainString();
				break;
			}
			
			// check Rø to Re
			if (tempFrom == case8 && tempTo == case5){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				// 80/33 does not terminate and is rounded down at the 308th digit. Converting the
				// 16.5000 from Re to Rø back therefore gives a value slightly below 40 with a long
				// tail of digits, not exactly 40.
				BigDecimal factor2 = new BigDecimal("80");
				BigDecimal factor3 = new BigDecimal("33");
				BigDecimal tempRe = (factor1.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = tempRe.toPlainString();
				break;
			}

			// check Rø to D
			if (tempFrom == case8 && tempTo == case6){
				BigDecimal factor1 = new BigDecimal(conversionValue);
				// 35/22 does not terminate, so the quotient has about 307 decimal places, and 7.5
				// is added after scaling. An input of 0 prints 7.5 followed by a long run of
				// zeros.
				BigDecimal factor2 = new BigDecimal("35");
				BigDecimal factor3 = new BigDecimal("22");
				BigDecimal tempD = (factor1.multiply(factor2.divide(factor3, mathContext)));
				BigDecimal constant2 = new BigDecimal("7.5");
				tempD = tempD.add(constant2);
				tempConvResult = tempD.toPlainString();
				break;
			}
			
			// check Rø to N
			if (tempFrom == case8 && tempTo == case7){
				BigDecimal base = new BigDecimal("33");
				// (33 − input) × 50/11, where 50/11 is rounded. An input of 33 gives an exact zero
				// that still prints as "0." followed by the quotient's many zero digits.
				base = base.subtract(new BigDecimal(conversionValue));
				BigDecimal factor2 = new BigDecimal("50");
				BigDecimal factor3 = new BigDecimal("11");
				BigDecimal tempN = (base.multiply(factor2.divide(factor3, mathContext)));
				tempConvResult = tempN.toPlainString();
				break;
			}

			// no matching conversion, the input is returned unchanged
			break;
		}
		// The returned text is either the caller's original string, when no branch matched, or the
		// toPlainString of the computed value. A null conversionValue comes back as null only when
		// no branch matched, since every branch parses it.
		return tempConvResult;
	}
}
