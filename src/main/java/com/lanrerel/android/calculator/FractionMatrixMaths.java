/*
 * Approximates sqrt(i²+j²) for two Fraction values using double arithmetic, then turns the result
 * back into a Fraction by searching for a small matching ratio.
 */
package com.lanrerel.android.calculator;

class FractionMatrixMaths {
	
	/**
	 * Divides by the value with the larger magnitude so the ratio t stays within ±1, then
	 * multiplies that value by sqrt(t²+1). The value is negated first when z.greaterThan reports
	 * true. For i=3 and j=4: t=0.75, sqrt(1.5625)=1.25, and 4×1.25=5.
	 */
	static Fraction hypot(Fraction valuei, Fraction valuej) {
        Fraction z = new Fraction();  
		Fraction tmplx, res = new Fraction();
		if ( Math.abs(valuei.toDouble()) > Math.abs(valuej.toDouble())  ){   
			tmplx = valuej.divide(valuei);
			if(z.greaterThan(valuei)){
				tmplx = valuei.negate().multiply(toRational(Math.sqrt(tmplx.toDouble() * tmplx.toDouble() + 1.0)));	
				res = tmplx;
			}else{
				tmplx = valuei.multiply(toRational(Math.sqrt(tmplx.toDouble() * tmplx.toDouble() + 1.0)));	
				res = tmplx;		
			}
		}else{
			// Reached when |valuei| ≤ |valuej|. If valuej is zero, both are zero, and res keeps
			// its default-constructed value.
			if(valuej.toDouble() != 0){	// valuej could be 0
				tmplx = valuei.divide(valuej);
				if(z.greaterThan(valuej)){
					tmplx = valuej.negate().multiply(toRational(Math.sqrt(tmplx.toDouble() * tmplx.toDouble() + 1.0)));
					res = tmplx;
				}else{
					tmplx = valuej.multiply(toRational(Math.sqrt(tmplx.toDouble() * tmplx.toDouble() + 1.0)));
					res = tmplx;
				}
			}
		}
		return res;
	}
	
	// Turn double to Fraction
	private static Fraction toRational(double x){
        double y = x;
		int sign = 1;
		if (x< 0){
			y = -y;
			sign = -1;
		}
        int maxDigits = 15;
        // 10^15 does not fit in an int, so the power is capped to leave room for targetValue and
        // divider.
        int maxValue = (int) Math.pow(10, Math.min(maxDigits, (int) Math.log10(Integer.MAX_VALUE) - 2));
        // maxValue is 10^7 (log10 of Integer.MAX_VALUE floors to 9, minus 2), so targetValue is
        // 10^8.
        int targetValue = 10 * maxValue;
        double delta = Math.pow(10,-maxDigits-2);

        int intpart = (int) y;
        // Fallback when no repeating divisor is found
        Fraction fallback = new Fraction((int)(sign*y*targetValue),targetValue);
        double rem = y - intpart;
        int divider = 1;
        int tmpdivisor = 1;
        boolean foundit = false;
	
        // Looks for a (divider − tmpdivisor)·y that is close to an integer. For 0.5, divider 100
        // with tmpdivisor 10 gives 45, which is returned as 45/90.
        while( rem >= delta && divider <= targetValue){
            divider *= 10;
            for( tmpdivisor = 1; tmpdivisor <= maxValue && tmpdivisor < divider; tmpdivisor *= 10){
                double scaled = divider*y - tmpdivisor*y;
                intpart = (int) scaled;
                rem = scaled - intpart;
                if (rem < delta){
                    foundit = true;
                    break;
                }
            }
        }
		if(foundit){
		    return new Fraction(sign * intpart, divider - tmpdivisor);    
		}else{
		    return fallback;
		}
    }    

}
