/*
 * Orders complex-number strings such as "2+3i" by their real part alone: each string is cut before
 * the sign that starts its imaginary part, and the remaining text is compared as a BigDecimal.
 */
package com.lanrerel.android.calculator;

import java.math.BigDecimal;
import java.util.Comparator;

class ComplexStringComparator implements Comparator<String> {

    private final EquationSolverTaskDone done;

    ComplexStringComparator(EquationSolverTaskDone done) {
        this.done = done;
    }

    @Override
    public int compare(String o1, String o2) {
        // Everything from the first '+' on is dropped, so "2+3i" compares as 2.
        if (o1.contains("+")) {
            int pos = o1.indexOf("+");
            o1 = o1.substring(0, pos);
        } else if (o1.contains("-")) {
            // A string with a leading minus and no second minus is a negative real and is kept whole.
            if (o1.startsWith("-")) {
                // The leading sign is set aside so that the search finds the second minus: "-1-2i"
                // gives temp "1-2i", which is cut to "1" and becomes "-1".
                String temp = o1.substring(1);
                int pos = temp.indexOf("-");
                if (pos >= 0) {
                    temp = temp.substring(0, pos);
                }
                o1 = "-" + temp;
            } else {
                // With no leading sign, the first minus separates the parts, so "3-2i" compares as
                // 3.
                int pos = o1.indexOf("-");
                o1 = o1.substring(0, pos);
            }
        }
        if (o2.contains("+")) {
            int pos = o2.indexOf("+");
            o2 = o2.substring(0, pos);
        } else if (o2.contains("-")) {
            if (o2.startsWith("-")) {
                String temp = o2.substring(1);
                int pos = temp.indexOf("-");
                if (pos >= 0) {
                    temp = temp.substring(0, pos);
                }
                o2 = "-" + temp;
            } else {
                int pos = o2.indexOf("-");
                o2 = o2.substring(0, pos);
            }
        }
        // If what remains is not a plain decimal, the BigDecimal constructor throws
        // NumberFormatException. The sort call in EquationSolverTaskDone catches this, and the
        // entries are then printed in no guaranteed order.
        BigDecimal a = new BigDecimal(o1);
        BigDecimal b = new BigDecimal(o2);
        return a.compareTo(b);
    }

}
