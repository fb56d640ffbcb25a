/*
 * Orders decimal number strings by numeric value through BigDecimal, so "10" sorts after "9". A
 * string that is not a plain number makes compare throw NumberFormatException.
 */
package com.lanrerel.android.calculator;

import java.math.BigDecimal;
import java.util.Comparator;

class NumericStringComparator implements Comparator<String> {

    private final EquationSolverTaskDone done;

    NumericStringComparator(EquationSolverTaskDone done) {
        this.done = done;
    }

    @Override
    public int compare(String o1, String o2) {
        BigDecimal a = new BigDecimal(o1);
        BigDecimal b = new BigDecimal(o2);
        return a.compareTo(b);
    }

}
