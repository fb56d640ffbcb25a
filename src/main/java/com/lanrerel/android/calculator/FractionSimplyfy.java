package com.lanrerel.android.calculator;

import java.math.BigInteger;

/**
 * Turns a decimal given as "whole,digits" into an exact fraction of its digit part.
 */
public class FractionSimplyfy {

    // Turn a recurring decimal part into "whole,numerator,denominator"
    public static String doSimplyfy(String txt) {
        BigInteger bigNum = BigInteger.ZERO;
        String[] mlist = txt.split(",");
        // Empty result means no recurring block was found and the method returns "".
        String repeating = doFindRecurring(mlist[1]);
        if (repeating.length() > 0) {
            // Numerator is the non-recurring prefix followed by one recurring block, minus the
            // prefix alone; e.g. digits 16666…: 16 − 1 = 15.
            int repeatStart = doFindRepeatStart(mlist[1], repeating);
            bigNum = bigNum.add(new BigInteger(mlist[1].substring(0, repeatStart) + repeating));
            BigInteger bigFirstNonRecurring = BigInteger.ZERO;
            // The prefix ends where the back-to-back run of the block begins.
            if (repeatStart > 0) {
                bigFirstNonRecurring = bigFirstNonRecurring.add(new BigInteger(mlist[1].substring(0, repeatStart)));
            }
            StringBuilder denominator = new StringBuilder("1");
            // Denominator is 10^(prefix+block) − 10^prefix; for 16666… that is 100 − 10 = 90, so
            // 15/90.
            for (int i = 0; i < repeatStart + repeating.length(); i++) {
                denominator.append("0");
            }
            StringBuilder denominator2 = new StringBuilder("1");
            for (int i = 0; i < repeatStart; i++) {
                denominator2.append("0");
            }
            BigInteger mydenominator = new BigInteger(denominator.toString());
            BigInteger tmpdenominator2 = new BigInteger(denominator2.toString());

            bigNum = bigNum.subtract(bigFirstNonRecurring);
            mydenominator = mydenominator.subtract(tmpdenominator2);
            return mlist[0] + "," + bigNum.toString() + "," + mydenominator.toString();
        }
        return "";
    }

    // Position where the back-to-back run of the block begins, traced back from its last full copy
    private static int doFindRepeatStart(String txt, String repeating) {
        int len = repeating.length();
        int pos = txt.lastIndexOf(repeating, txt.length() - 2 * len);
        while (pos >= len && txt.startsWith(repeating, pos - len)) {
            pos -= len;
        }
        return pos;
    }

    // Find repeating pattern and if none return an empty string
    private static String doFindRecurring(String txt) {
        // Pattern lengths tried in this order
        int[] pattern_scales = {1, 2, 3, 5, 6, 8, 9, 13, 15, 16, 18, 21, 22, 28, 33, 35,
                41, 42, 44, 46, 58, 60, 69, 75, 78, 79, 81};
        for (int pattern_scale : pattern_scales) {
            String tmpstr = doRecurring(txt, pattern_scale);
            if (tmpstr.length() > 0) {
                return tmpstr;
            }
        }
        return "";
    }

    // Look for a block of the given length that repeats back to back
    private static String doRecurring(String txt, int pattern_scale) {
        int start;
        if (pattern_scale == 1) {
            // Single-digit patterns are checked from the 16th digit on, so short leading runs do
            // not count.
            start = 15;
        } else {
            start = 0;
        }
        // Shorter patterns must repeat more often to count
        int repeats;
        if (pattern_scale < 20) {
            repeats = 11;
        } else if (pattern_scale < 70) {
            repeats = 4;
        } else {
            repeats = 3;
        }
        // Every start offset up to 15 positions on is tried; the text must be long enough for
        // start + repeats·scale digits, or substring throws.
        for (int i = start; i < start + 15; i++) {
            boolean found = true;
            for (int j = 1; j < repeats; j++) {
                if (!txt.substring(i + (j - 1) * pattern_scale, i + j * pattern_scale)
                        .equals(txt.substring(i + j * pattern_scale, i + (j + 1) * pattern_scale))) {
                    found = false;
                    break;
                }
            }
            if (found) {
                return txt.substring(i, i + pattern_scale);
            }
        }
        return "";
    }
}
