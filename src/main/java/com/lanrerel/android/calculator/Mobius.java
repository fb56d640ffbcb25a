package com.lanrerel.android.calculator;

import java.math.BigInteger;

public class Mobius  {
	
	/**
	 * Returns the Mobius function value: 0 if any prime squared divides no, otherwise -1 or 1 from
	 * the count of prime factors. Trial division only goes up to sqrt(no), which is recomputed as
	 * factors are removed.
	 */
	static int mobius(BigInteger no){
		
        BigInteger count = BigInteger.ZERO;
        BigInteger inttwo = new BigInteger("2");
        BigInteger prime = new BigInteger("3");
       
        // Factor 2 is handled on its own so the loop can step through odd candidates only, e.g. 3,
        // 5, 7.
        if (no.mod(inttwo).compareTo(count) == 0) 
        {
            no = no.divide(inttwo);
            count = count.add(BigInteger.ONE);
            if (no.mod(inttwo).compareTo(count.ZERO) == 0) 
            {
                return 0;
            }
        }
        while (prime.compareTo(sqrt(no)) <= 0) 
        {
            if (no.mod(prime).compareTo(BigInteger.ZERO) == 0) 
            {
                no = no.divide(prime);
                count = count.add(BigInteger.ONE);
                if (no.mod(prime).compareTo(BigInteger.ZERO) == 0) 
                {
                    return 0;
                }
            }
            prime = prime.add(inttwo);
        }
            // At the end no may still be greater than 1, a leftover prime that is counted here, so
            // 6 = 2*3 counts 2 and gives 1, 2 counts 1 and gives -1, and 1 counts 0 and gives 1.
            if (no.compareTo(BigInteger.ONE) > 0) count = count.add(BigInteger.ONE);
            if (count.mod(inttwo).compareTo(count.ZERO) == 0) 
            {
                return 1;
            } else 
            {
                return - 1;
            }	
		
	}
	
	// Integer square root by Newton's method; stops when the estimate repeats or oscillates
	private static BigInteger sqrt(BigInteger n) {
		  // The first guess is 2^(bitLength/2), which is near the root. n must be positive,
		  // because n = 0 makes a zero and the divide throws.
		  BigInteger a = BigInteger.ZERO.setBit(n.bitLength()/2);
		  BigInteger b = a;
		  while (true) {
		    BigInteger c = n.divide(a);
		    c = c.add(a).shiftRight(1);
		    if (c.equals(a) || c.equals(b))
		      return c; 
		    b = a;
		    a = c;
		  }
		}


}
