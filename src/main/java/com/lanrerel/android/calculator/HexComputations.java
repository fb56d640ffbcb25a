/*
 * Evaluates one calculator operation written as text: the first operand comes before a '$', a
 * single marker character follows it, and the second operand, if any, comes after that marker.
 * doComputations picks the operation from the marker, and each do* method first hands back the
 * text after the last '_' when one is present; otherwise it converts its operands from the base
 * coded by b (1 hex, 2 octal, 3 binary, other values decimal in most methods) through hex2dec,
 * oct2dec or bin2dec, computes with BigDecimal, BigInteger or double, and returns decimal text
 * rounded half-up to an integer, or a word such as "Nothing". The parsers read a full 64-bit
 * pattern as a signed two's complement long and the dec2* formatters print long-range negatives as
 * 64-bit two's complement, so each pair round-trips within the long range. Every operation stores
 * its operands and results in the static fields x, y, comp_x, comp_y and comp_xy, overwriting what
 * the previous call left there.
 */
package com.lanrerel.android.calculator;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class HexComputations {

    /**
     * Operands and result of the latest operation as BigDecimal; comp_x is package-visible while
     * comp_y and comp_xy are private, and each call that uses them overwrites them, so they only
     * describe the most recent call.
     */
    static BigDecimal comp_x = BigDecimal.ZERO;
    private static BigDecimal comp_y = BigDecimal.ZERO;
    private static BigDecimal comp_xy = BigDecimal.ZERO;
    /**
     * Operand texts of the latest call, first as sliced from the input and then replaced by their
     * decimal form; doShift also leaves its result here and returns it.
     */
    static String x = "";
    static String y = "";


    /**
     * Parses the text as an unsigned base-2 BigInteger and chooses how to read it by range. A
     * signed text below Long.MIN_VALUE is returned as is, and anything inside the long range goes
     * through Long.parseLong.
     */
    public static BigDecimal bin2dec(String in) {
        BigInteger mValue = new BigInteger(in, 2);
        BigInteger mMaxLong = new BigInteger(Long.toString(Long.MAX_VALUE));
        BigInteger mMinLong = new BigInteger(Long.toString(Long.MIN_VALUE));
        if (mValue.compareTo(mMaxLong) > 0) {
            byte[] array;
            // A value above Long.MAX_VALUE in 65 or more characters goes through toByteArray,
            // which keeps a sign byte, so it comes back positive and unchanged. A shorter one must
            // be exactly 64 digits with a leading 1, and is read as signed 64-bit.
            if ((in.length()) >= 65) {
                array = mValue.toByteArray();
            } else {
                // Example: 1 followed by 63 zeros packs into the bytes 0x80 and seven zeros, which
                // new BigInteger reads as Long.MIN_VALUE, -9223372036854775808.
                array = binStringToByteArray(in);
            }
            BigInteger b = new BigInteger(array);
            return new BigDecimal(b);
        } else if (mValue.compareTo(mMinLong) < 0) {
            return new BigDecimal(mValue);
        } else {
            long value = Long.parseLong(in, 2);
            return new BigDecimal(Long.toString(value));
        }
    }


    /**
     * Left-pads with zeros to a multiple of 8 and turns each 8-character group into one byte,
     * big-endian. Groups worth 128 or more wrap to negative bytes, so new BigInteger on the result
     * treats the first bit as a sign. Example: "110000000" pads to "0000000110000000", giving the
     * bytes 1 and -128.
     */
    private static byte[] binStringToByteArray(String s) {
        StringBuilder sBuilder = new StringBuilder(s);
        while (sBuilder.length() % 8 > 0) {
            sBuilder.insert(0, "0");
        }
        s = sBuilder.toString();
        int len = s.length();
        byte[] data = new byte[len / 8];
        for (int i = 0; i < len; i += 8) {
            data[i / 8] = (byte) Integer.parseInt(s.substring(i, i + 8), 2);
        }
        return data;
    }


    /**
     * Rounds half-up to an integer after the range test. Inside the long range Long.toBinaryString
     * prints negatives as 64-bit two's complement (-1 gives 64 ones), while beyond it BigInteger
     * prints a minus sign and the magnitude. HALF_UP rounds away from zero, so 2.5 gives "11" and
     * -2.5 gives the 64-bit pattern of -3.
     */
    public static String dec2bin(BigDecimal val) {
        String out;
        BigDecimal mLongMax = new BigDecimal(Long.MAX_VALUE);
        BigDecimal mLongMin = new BigDecimal(Long.MIN_VALUE);
        if (val.compareTo(mLongMax) > 0) {
            out = val.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString(2);
        } else if (val.compareTo(mLongMin) < 0) {
            out = val.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString(2);
        } else {
            out = Long.toBinaryString((val.setScale(0, RoundingMode.HALF_UP)).longValue());
        }
        return out;
    }


    /**
     * Same range split as dec2bin in base 16: 255 gives "FF" and -1 gives sixteen F's.
     */
    public static String dec2hex(BigDecimal val) {
        String out;
        BigDecimal mLongMax = new BigDecimal(Long.MAX_VALUE);
        BigDecimal mLongMin = new BigDecimal(Long.MIN_VALUE);
        if (val.compareTo(mLongMax) > 0) {
            out = val.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString(16);
        } else if (val.compareTo(mLongMin) < 0) {
            out = val.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString(16);
        } else {
            out = Long.toHexString((val.setScale(0, RoundingMode.HALF_UP)).longValue());
        }
        // Both Long.toHexString and BigInteger.toString print lower-case letters, so the result is
        // upper-cased here.
        out = out.toUpperCase();
        return out;
    }


    /**
     * Same range split in base 8, with no letters to case; a long-range negative prints as the 22
     * octal digits of its 64-bit pattern, which oct2dec reads back to the same negative.
     */
    public static String dec2oct(BigDecimal val) {
        String out;
        BigDecimal mLongMax = new BigDecimal(Long.MAX_VALUE);
        BigDecimal mLongMin = new BigDecimal(Long.MIN_VALUE);
        if (val.compareTo(mLongMax) > 0) {
            out = val.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString(8);
        } else if (val.compareTo(mLongMin) < 0) {
            out = val.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString(8);
        } else {
            out = Long.toOctalString((val.setScale(0, RoundingMode.HALF_UP)).longValue());
        }
        return out;
    }


    /**
     * Same scheme as bin2dec for base 16: sixteen hex digits hold 64 bits, so a 16-character value
     * above Long.MAX_VALUE is read as signed ("FFFFFFFFFFFFFFFF" gives -1), while 17 or more
     * characters keep the unsigned value.
     */
    public static BigDecimal hex2dec(String in) {
        BigInteger mValue = new BigInteger(in, 16);
        BigInteger mMaxLong = new BigInteger(Long.toString(Long.MAX_VALUE));
        BigInteger mMinLong = new BigInteger(Long.toString(Long.MIN_VALUE));
        if (mValue.compareTo(mMaxLong) > 0) {
            byte[] array;
            if ((in.length()) >= 17) {
                array = mValue.toByteArray();
            } else {
                array = hexStringToByteArray(in);
            }
            BigInteger b = new BigInteger(array);
            return new BigDecimal(b);
        } else if (mValue.compareTo(mMinLong) < 0) {
            return new BigDecimal(mValue);
        } else {
            long value = Long.parseLong(in, 16);
            return new BigDecimal(Long.toString(value));
        }
    }


    /**
     * Prepends a 0 to odd-length text, then packs each pair of digits into one byte, high nibble
     * first: "ABC" becomes "0ABC" and the bytes 10 and -68. Character.digit only sees characters
     * that new BigInteger(in, 16) in hex2dec has already accepted.
     */
    private static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        if (len % 2 > 0) {
            s = "0" + s;
            len++;
        }
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }


    /**
     * Same range split as bin2dec for base 8, but a short value above Long.MAX_VALUE is rebuilt
     * bit by bit before it is packed into bytes.
     */
    public static BigDecimal oct2dec(String in) {
        BigInteger mValue = new BigInteger(in, 8);
        BigInteger mMaxLong = new BigInteger(Long.toString(Long.MAX_VALUE));
        BigInteger mMinLong = new BigInteger(Long.toString(Long.MIN_VALUE));
        if (mValue.compareTo(mMaxLong) > 0) {
            byte[] array;
            // Up to 21 octal digits stay at or below Long.MAX_VALUE, so only a text of exactly 22
            // characters reaches the expansion below; 22 digits can carry up to 66 bits.
            if ((in.length()) >= 23) {
                array = mValue.toByteArray();
            } else {
                int i;
                StringBuilder sBuilder = new StringBuilder();
                // Each octal digit maps to exactly three bits, so the binary text is three times
                // as long as the input; the digits were already checked by new BigInteger(in, 8).
                for (i = 0; i < in.length(); i++) {
                    String mOctChar = in.substring(i, i + 1);
                    int mOctDigit = Integer.parseInt(mOctChar);
                    switch (mOctDigit) {
                        case 0:
                            sBuilder.append("000");
                            break;
                        case 1:
                            sBuilder.append("001");
                            break;
                        case 2:
                            sBuilder.append("010");
                            break;
                        case 3:
                            sBuilder.append("011");
                            break;
                        case 4:
                            sBuilder.append("100");
                            break;
                        case 5:
                            sBuilder.append("101");
                            break;
                        case 6:
                            sBuilder.append("110");
                            break;
                        case 7:
                            sBuilder.append("111");
                            break;
                        default:
                            break;
                    }
                }
                String mBin = sBuilder.toString();
                // Leading zeros are dropped until the length is a multiple of 8 or a 1 leads.
                // "1000000000000000000000" gives 66 bits that shrink to 64 with a leading 1, read
                // as Long.MIN_VALUE; "2000000000000000000000" stops at 65 bits and stays positive,
                // 2^64.
                while (mBin.length() % 8 > 0) {
                    if (mBin.startsWith("0")) {
                        mBin = mBin.substring(1);
                    } else{
                        break;
                    }
                }
                array = binStringToByteArray(mBin);
            }
            BigInteger b = new BigInteger(array);
            return new BigDecimal(b);
        } else if (mValue.compareTo(mMinLong) < 0) {
            return new BigDecimal(mValue);
        } else {
            long value = Long.parseLong(in, 8);
            return new BigDecimal(Long.toString(value));
        }
    }


    /**
     * Binary AND: the text before the first '$' is the first operand (y), and the text from two
     * characters after it is the second (x), the one character between being the marker. Both are
     * rounded half-up and ANDed as BigIntegers, so negatives act as infinite two's complement.
     * Example in hex (b = 1): "C$aA" gives 12 AND 10 = "8", printed in decimal.
     */
    static String doAnd(String result, int b) {
// var1 1st value, var2 2nd value
        if (result.contains("_")) {
            int mResultBeginIndex = result.lastIndexOf("_");
            return result.substring(mResultBeginIndex + 1);
        } else {
            int mVar2BeginIndex = result.indexOf("$");
            x = result.substring(mVar2BeginIndex + 2);
            int mVar1EndIndex = result.indexOf("$");
            // Both indexOf calls find the same first '$'; with no '$' at all this substring(0, -1)
            // throws StringIndexOutOfBoundsException.
            y = result.substring(0, mVar1EndIndex);
            if (b > 0) {
                // Only 1, 2 and 3 convert; b of 0 or below, or any other value, leaves the texts
                // for new BigDecimal, which reads them as decimal and accepts fractions.
                switch (b) {   // Convert input numbers to decimal based on current base
                    case 1:
                        x = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = hex2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 2:
                        x = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = oct2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 3:
                        x = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = bin2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                }
            }
            comp_x = new BigDecimal(x);
            comp_y = new BigDecimal(y);
            // Rounding before the AND lets decimal fractions through: "2.6$a3" rounds 2.6 to 3,
            // and 3 AND 3 gives 3.
            BigDecimal y_BI = new BigDecimal(comp_y.setScale(0, RoundingMode.HALF_UP).toBigInteger());
            BigDecimal x_BI = new BigDecimal(comp_x.setScale(0, RoundingMode.HALF_UP).toBigInteger());
            comp_xy = new BigDecimal(y_BI.toBigInteger().and(x_BI.toBigInteger()));
            return comp_xy.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();
        }
    }


    /**
     * Root in the same "y$?x" layout as doRoots, but here x is the text before '$' and y the text
     * after it. A zero exponent returns "Root_Zero" before any division by it.
     */
    private static String doBeforeRoots(String result, int b) {
        if (result.contains("_")) {
            int mBeginIndex = result.lastIndexOf("_");
            result = result.substring(mBeginIndex + 1);
        } else {
            // For example, "3$Ď27" gives an exponent of 3 and a radicand of 27, so a root of about
            // 3.0, printed "3".
            int mVar1EndIndex = result.indexOf("$");
            x = result.substring(0, mVar1EndIndex);
            int mVar2BeginIndex = result.indexOf("$");
            y = result.substring(mVar2BeginIndex + 2);
            if (b > 0) {
                switch (b) {   // Convert input numbers to decimal based on current base
                    case 1:
                        x = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = hex2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 2:
                        x = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = oct2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 3:
                        x = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = bin2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                }
            }
            comp_x = new BigDecimal(x);   // Exponent of the roots
            comp_y = new BigDecimal(y);   // Number for wich the roots are calculated
            String rootresult = "";  // Final result
            if(comp_x.compareTo(BigDecimal.ZERO)==0){
                return "Root_Zero";
            }
            double temp_result;
            // A radicand below 1 has its magnitude rooted and a minus sign prefixed to the double
            // text: -8 with exponent 3 gives pow(8, 1/3) = 2.0, then "-2.0", rounded to "-2". A
            // radicand of 0 becomes "-0.0", which BigDecimal reads as 0.
            if (comp_y.doubleValue() < 1) {
                BigDecimal comp_y_neg = comp_y.negate();
                // 1 / comp_x.doubleValue() is a double division, so exponent 3 gives about 0.333
                // rather than integer 0; a negative exponent gives a reciprocal, e.g. exponent -2
                // on 4 gives 0.5, rounded half-up to 1.
                temp_result = Math.pow(comp_y_neg.doubleValue(), 1 / comp_x.doubleValue());
                rootresult = "-" + temp_result;
            } else {
                temp_result = Math.pow(comp_y.doubleValue(), 1 / comp_x.doubleValue());
                rootresult = Double.toString(temp_result);
            }
            if (rootresult.equals("NaN")) {
                return "Nothing";
            } else {
                comp_xy = new BigDecimal(rootresult);
                return comp_xy.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();
            }
        }
        // Reached only from the '_' branch, which trims result and falls through here instead of
        // returning at once.
        return result;
    }


    /**
     * Square root of the text from index 2 on, after a two-character prefix, so the marker must
     * lead the string: "$Ĉ16" roots 16 and returns "4". A negative finite input makes Math.pow
     * return NaN, which maps to "Nothing". Other results round half-up, so 2 gives 1 and 3 gives
     * 2.
     */
    private static String doBeforeSquareroots(String result, int b) {
        if (result.contains("_")) {
            int mResultBeginIndex = result.lastIndexOf("_");
            return result.substring(mResultBeginIndex + 1);
        } else {
            int mBeginIndex = 2;
            x = result.substring(mBeginIndex);   // Number for wich the roots are calculated
            if (b > 0) {
                switch (b) {   // Convert input numbers to decimal based on current base
                    case 1:
                        x = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 2:
                        x = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 3:
                        x = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                }
            }
            comp_x = new BigDecimal(x);
            // Math.pow(v, 0.5) works on a double, so digits beyond double precision are lost
            // before the root; large results print in E notation, which new BigDecimal accepts.
            double temp_result = Math.pow(comp_x.doubleValue(), 0.5);
            String rootresult = Double.toString(temp_result);
            // Double.toString yields exactly these words for the special values, so they are
            // caught here before new BigDecimal, which does not accept them.
            switch (rootresult) {
                case "NaN":
                    return "Nothing";
                case "Infinity":
                    return "Infinity";
                case "-Infinity":
                    return "-Infinity";
                default:
                    comp_xy = new BigDecimal(rootresult);
                    return comp_xy.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();
            }
        }
    }


    /**
     * Chooses the operation by testing for each "$" marker in the order written; the first marker
     * found wins, and no match returns an empty string. shift_left and shift_right are the
     * direction codes 1 and 2 that doShift and doShift_rotate switch on; shift is the word-size
     * code used only for rotation, and logical affects only the right shift.
     */
    public static String doComputations(String result, int b, int shift, boolean logical) {
        int shift_left = 1;
        int shift_right = 2;
        if (result.contains("$a")) {
            return doAnd(result, b);
        } else if (result.contains("$b")) {
            return doOr(result, b);
        } else if (result.contains("$c")) {
            return doXor(result, b);
        } else if (result.contains("$d")) {
            return doNand(result, b);
        } else if (result.contains("$e")) {
            return doNor(result, b);
        } else if (result.contains("$f")) {
            return doXnor(result, b);
        } else if (result.contains("$g")) {
            return doPowers(result, b);
        } else if (result.contains("$h")) {
            return doRoots(result, b);
        } else if (result.contains("$Ď")) {
            return doBeforeRoots(result, b);
        } else if (result.contains("$i")) {
            return doNot(result, b);
        } else if (result.contains("$j")) {
            return doSquares(result, b);
        } else if (result.contains("$k")) {
            return doSquareroots(result, b);
        } else if (result.contains("$Ĉ")) {
            return doBeforeSquareroots(result, b);
        } else if (result.contains("$l")) {
            return doShift_rotate(result, b, shift, shift_left);
        } else if (result.contains("$m")) {
            return doShift_rotate(result, b, shift, shift_right);
        } else if (result.contains("$n")) {
            return doShift(result, b, shift_left, logical);
        } else if (result.contains("$o")) {
            return doShift(result, b, shift_right, logical);
        } else if (result.contains("$p")) {
            return doFactorial(result, b);
        } else if (result.contains("$r")) {
            return doMod(result, b);
        } else {
            return "";
        }
    }


    /**
     * Single operand before the '$', converted by base and rounded half-up. Above 200 returns "too
     * big" and below 0 returns "negative value", which keeps z small enough for intValue;
     * otherwise z goes to FactorialSwing.factorial and the BigInteger it returns is printed in
     * decimal.
     */
    public static String doFactorial(String result, int b) {
        if (result.contains("_")) {
            int mBeginIndex = result.lastIndexOf("_");
            result = result.substring(mBeginIndex + 1);
        } else {
            int mEndIndex = result.indexOf("$");
            x = result.substring(0, mEndIndex);
            if (b > 0) {
                switch (b) {
                    case 1:
                        x = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 2:
                        x = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 3:
                        x = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                }
            }
            BigInteger x_BI = new BigDecimal(x).setScale(0, RoundingMode.HALF_UP).toBigInteger();
            // The bound is checked on the rounded value, so decimal 200.4 rounds to 200 and
            // passes, while 200.5 rounds to 201 and is refused.
            if ((x_BI.doubleValue()) > 200) {
                return "too big";
            } else if ((x_BI.doubleValue()) < 0) {
                return "negative value";
            } else {
                int z = x_BI.intValue();
                BigInteger returned_result = BigInteger.ZERO;
                FactorialSwing baseCalc = new FactorialSwing();
                returned_result = baseCalc.factorial(z);
                return returned_result.toString();
            }
        }
        // Reached only from the '_' branch, which falls through with the trimmed text.
        return result;
    }


    /**
     * Shifts right by one bit with a 0 entering at the top, on the text from dec2bin: the last
     * binary digit is dropped and a "0" prepended, so the width stays the same. For -2 the 64-bit
     * "11...10" becomes "0" plus 63 ones, which bin2dec reads as Long.MAX_VALUE; for 6, "110"
     * becomes "011", i.e. 3.
     */
    private static String doLogicalRightShift(BigInteger x_BI) {
        String out;
        BigDecimal x_BD = new BigDecimal(x_BI.toString()); //x_BI is Base dec
        out = dec2bin(x_BD);
        out = "0" + out.substring(0,out.length()-1);
        out = bin2dec(out).setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();
        return out;
    }


    /**
     * Unlike the bitwise methods, x here is the text before '$' and y the text after, so the
     * result is the first operand modulo the second: "17$r5" gives 2. BigDecimal.remainder keeps
     * the dividend's sign, so "-7$r3" gives -1, and a zero divisor makes it throw
     * ArithmeticException. Fractions survive until the final half-up rounding, so 7.5 mod 2 = 1.5
     * prints 2.
     */
    static String doMod(String result, int b) {
        if (result.contains("_")) {
            int mBeginIndex = result.lastIndexOf("_");
            return result.substring(mBeginIndex + 1);
        } else {
            int mVar1EndIndex = result.indexOf("$");
            x = result.substring(0, mVar1EndIndex);
            int mVar2BeginIndex = result.indexOf("$");
            y = result.substring(mVar2BeginIndex + 2);
            if (b > 0) {
                switch (b) {   // Convert input numbers to decimal based on current base
                    case 1:
                        x = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = hex2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 2:
                        x = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = oct2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 3:
                        x = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = bin2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                }
            }
            comp_x = new BigDecimal(x);
            comp_y = new BigDecimal(y);
            return comp_x.remainder(comp_y).setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();
        }
    }


    /**
     * Same operand layout as doAnd; the AND is then inverted with BigInteger.not, which returns -v
     * - 1, so two non-negative operands give a negative result: 12 NAND 10 is NOT 8 = -9.
     */
    static String doNand(String result, int b) {
        if (result.contains("_")) {
            int mResultBeginIndex = result.lastIndexOf("_");
            return result.substring(mResultBeginIndex + 1);
        } else {
            int mVar2BeginIndex = result.indexOf("$");
            x = result.substring(mVar2BeginIndex + 2);
            int mVar1EndIndex = result.indexOf("$");
            y = result.substring(0, mVar1EndIndex);
            if (b > 0) {
                switch (b) {   // Convert input numbers to decimal based on current base
                    case 1:
                        x = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = hex2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 2:
                        x = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = oct2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 3:
                        x = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = bin2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                }
            }
            comp_x = new BigDecimal(x);
            comp_y = new BigDecimal(y);
            BigDecimal y_BI = new BigDecimal(comp_y.setScale(0, RoundingMode.HALF_UP).toBigInteger());
            BigDecimal x_BI = new BigDecimal(comp_x.setScale(0, RoundingMode.HALF_UP).toBigInteger());
            BigInteger temp1 = y_BI.toBigInteger().and(x_BI.toBigInteger());
            comp_xy = new BigDecimal(temp1.not());
            return comp_xy.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();
        }
    }


    /**
     * Inverted OR with the doAnd layout: 12 OR 10 = 14, and NOT 14 gives -15.
     */
    static String doNor(String result, int b) {
        if (result.contains("_")) {
            int mResultBeginIndex = result.lastIndexOf("_");
            return result.substring(mResultBeginIndex + 1);
        } else {
            int mVar2BeginIndex = result.indexOf("$");
            x = result.substring(mVar2BeginIndex + 2);
            int mVar1EndIndex = result.indexOf("$");
            y = result.substring(0, mVar1EndIndex);
            if (b > 0) {
                switch (b) {   // Convert input numbers to decimal based on current base
                    case 1:
                        x = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = hex2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 2:
                        x = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = oct2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 3:
                        x = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = bin2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                }
            }
            comp_x = new BigDecimal(x);
            comp_y = new BigDecimal(y);
            BigDecimal y_BI = new BigDecimal(comp_y.setScale(0, RoundingMode.HALF_UP).toBigInteger());
            BigDecimal x_BI = new BigDecimal(comp_x.setScale(0, RoundingMode.HALF_UP).toBigInteger());
            BigInteger temp1 = y_BI.toBigInteger().or(x_BI.toBigInteger());
            comp_xy = new BigDecimal(temp1.not());
            return comp_xy.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();
        }
    }


    /**
     * Single operand before '$'. Codes 1 to 3 convert and round it; code 4 and any b of 0 or less
     * parse it as a whole decimal BigInteger, which throws NumberFormatException on a fraction;
     * any other positive b leaves zero, giving NOT 0 = -1. NOT v is -v - 1, so 5 gives -6.
     */
    public static String doNot(String result, int b) {
        if (result.contains("_")) {
            int mResultBeginIndex = result.lastIndexOf("_");
            return result.substring(mResultBeginIndex + 1);
        } else {
            int mVar1EndIndex = result.indexOf("$");
            x = result.substring(0, mVar1EndIndex);
            BigInteger returned_result = BigInteger.ZERO;
            if (b > 0) {
                switch (b) {
                    case 1:
                        returned_result = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toBigInteger().not();
                        break;
                    case 2:
                        returned_result = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toBigInteger().not();
                        break;
                    case 3:
                        returned_result = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toBigInteger().not();
                        break;
                    case 4:
                        BigInteger bi = new BigInteger(x);
                        returned_result = bi.not();
                        break;
                }
            } else {
                BigInteger bi = new BigInteger(x);
                returned_result = bi.not();
            }
            return returned_result.toString();
        }
    }


    /**
     * Same layout as doAnd with an OR: 12 OR 10 gives 14.
     */
    static String doOr(String result, int b) {
        if (result.contains("_")) {
            int mResultBeginIndex = result.lastIndexOf("_");
            return result.substring(mResultBeginIndex + 1);
        } else {
            int mVar2BeginIndex = result.indexOf("$");
            x = result.substring(mVar2BeginIndex + 2);
            int mVar1EndIndex = result.indexOf("$");
            y = result.substring(0, mVar1EndIndex);
            if (b > 0) {
                switch (b) {   // Convert input numbers to decimal based on current base
                    case 1:
                        x = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = hex2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 2:
                        x = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = oct2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 3:
                        x = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = bin2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                }
            }
            comp_x = new BigDecimal(x);
            comp_y = new BigDecimal(y);
            BigDecimal y_BI = new BigDecimal(comp_y.setScale(0, RoundingMode.HALF_UP).toBigInteger());
            BigDecimal x_BI = new BigDecimal(comp_x.setScale(0, RoundingMode.HALF_UP).toBigInteger());
            comp_xy = new BigDecimal(y_BI.toBigInteger().or(x_BI.toBigInteger()));
            return comp_xy.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();
        }
    }


    /**
     * Power with the text before '$' as base (y) and the text after the marker as exponent (x):
     * "2$g10" gives 1024. The double from Math.pow picks the path: a NaN, such as a negative base
     * with a fractional exponent, returns "Nothing", and an infinite one returns "Infinity" or
     * "-Infinity".
     */
    public static String doPowers(String result, int b) {
        if (result.contains("_")) {
            int mResultBeginIndex = result.lastIndexOf("_");
            return result.substring(mResultBeginIndex + 1);
        } else {
            int mVar2BeginIndex = result.indexOf("$");
            x = result.substring(mVar2BeginIndex + 2);
            int mVar1EndIndex = result.indexOf("$");
            y = result.substring(0, mVar1EndIndex);
            if (b > 0) {
                switch (b) {   // Convert input numbers to decimal based on current base
                    case 1:
                        x = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = hex2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 2:
                        x = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = oct2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 3:
                        x = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = bin2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                }
            }
            comp_x = new BigDecimal(x);
            comp_y = new BigDecimal(y);
            BigDecimal zero = BigDecimal.ZERO;
            // Any negative exponent yields 0 without computing, so 2 with exponent -1 gives "0"
            // instead of rounding 0.5.
            if (comp_x.compareTo(zero) < 0) {
                comp_xy = BigDecimal.ZERO;
            } else {
                double exact = Math.pow(comp_y.doubleValue(), comp_x.doubleValue());
                // Double.toString switches to "E" notation from 1e7 upward, where a double can no
                // longer carry every digit. The power is then recomputed exactly with
                // BigDecimal.pow. For example, 2^30 gives "1.073741824E9" and is recomputed as
                // 1073741824. Only an integer x is recomputed this way.
                if (Double.isNaN(exact)) {
                    return "Nothing";
                } else if (Double.isInfinite(exact)) {
                    return Double.toString(exact);
                } else if (Double.toString(exact).contains("E") && !Double.toString(exact).contains("E-")
                        && comp_x.stripTrailingZeros().scale() <= 0) {
                    // y holds decimal text by now, so the exact power works on the converted base;
                    // intValueExact needs the integral exponent to fit in an int.
                    comp_xy = new BigDecimal(y).pow(comp_x.intValueExact());
                } else {
                    // Other results, including "E-" ones near zero and those with a fractional x,
                    // go through the double text and are rounded half-up below.
                    comp_xy = new BigDecimal(Double.toString(exact));
                }
            }
            // Half-up rounding to an integer, so decimal 2 to the power 0.5, about 1.414, prints
            // "1".
            return comp_xy.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();
        }

    }


    /**
     * Root with the radicand (y) before '$' and the exponent (x) after the marker, the reverse of
     * doBeforeRoots: "27$h3" takes the cube root of 27, about 3.0, and prints "3". A zero exponent
     * returns "Root_Zero" before 1 / x is formed, and radicands below 1 are rooted by magnitude
     * with the sign put back, so "-8$h3" gives "-2".
     */
    public static String doRoots(String result, int b) {
        if (result.contains("_")) {
            int mResultBeginIndex = result.lastIndexOf("_");
            return result.substring(mResultBeginIndex + 1);
        } else {
            int mVar2BeginIndex = result.indexOf("$");
            x = result.substring(mVar2BeginIndex + 2);
            int mVar1EndIndex = result.indexOf("$");
            y = result.substring(0, mVar1EndIndex);
            if (b > 0) {
                switch (b) {   // Convert input numbers to decimal based on current base
                    case 1:
                        x = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = hex2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 2:
                        x = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = oct2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 3:
                        x = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = bin2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                }
            }
            comp_x = new BigDecimal(x);   // Exponent of the roots
            comp_y = new BigDecimal(y);   // Number for wich the roots are calculated
            String rootresult = "";  // Final result
            if(comp_x.compareTo(BigDecimal.ZERO)==0){
                return "Root_Zero";
            }
            double temp_result;
            if (comp_y.doubleValue() < 1) {
                BigDecimal comp_y_neg = comp_y.negate();
                temp_result = Math.pow(comp_y_neg.doubleValue(), 1 / comp_x.doubleValue());
                rootresult = "-" + temp_result;
            } else {
                temp_result = Math.pow(comp_y.doubleValue(), 1 / comp_x.doubleValue());
                rootresult = Double.toString(temp_result);
            }
            if (rootresult.equals("NaN")) {
                return "Nothing";
            } else {
                comp_xy = new BigDecimal(rootresult);
                return comp_xy.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();
            }
        }
    }


    /**
     * One-bit shift of the operand before '$'. Unlike the binary methods, code 4 is decimal here
     * and any code outside 1 to 4 leaves the value at zero. Direction 1 doubles with no width
     * limit (5 gives 10, Long.MAX_VALUE gives 2^64); direction 2 either floors with shiftRight (-5
     * gives -3) or, when logical, uses doLogicalRightShift on the 64-bit pattern.
     */
    public static String doShift(String result, int b, int direction, boolean logical) {
        if (result.contains("_")) {
            int mResultBeginIndex = result.lastIndexOf("_");
            return result.substring(mResultBeginIndex + 1);
        } else {
            BigInteger returned_result = BigInteger.ZERO;
            int mVar1EndIndex = result.indexOf("$");
            x = result.substring(0, mVar1EndIndex);
            switch (b) {   // Convert input numbers to decimal based on current base
                case 1:
                    returned_result = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toBigInteger();
                    break;
                case 2:
                    returned_result = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toBigInteger();
                    break;
                case 3:
                    returned_result = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toBigInteger();
                    break;
                case 4:
                    BigDecimal xbd = new BigDecimal(x);
                    returned_result = xbd.setScale(0,RoundingMode.HALF_UP).toBigInteger();
                    break;
            }
            switch(direction) {
                case 1:
                    returned_result = returned_result.shiftLeft(1);
                    x = returned_result.toString();
                    break;
                case 2:
                    if(logical){
                        x = doLogicalRightShift(returned_result);
                    } else {
                        x = returned_result.shiftRight(1).toString();
                    }
                    break;
            }
        }
        // The static x carries the result out; a direction other than 1 or 2 leaves x as the
        // operand text exactly as sliced, unconverted.
        return x;
    }


    /**
     * Rotates the operand by one bit inside a word chosen by shift: 1 is 8 bits, 2 is 16, 4 is 32
     * and 3 is 64. Binary input is used as typed; the other bases go through dec2bin, giving
     * 64-bit two's complement for long-range negatives. The text is cut to its low n bits,
     * left-padded to n, rotated, sign-extended from its top bit to 64 bits and read back by
     * bin2dec as a signed long.
     */
    public static String doShift_rotate(String result, int b, int shift, int direction ) {
        if (result.contains("_")) {
            int mResultBeginIndex = result.lastIndexOf("_");
            return result.substring(mResultBeginIndex + 1);
        } else {
            StringBuilder clearBits = new StringBuilder();
            StringBuilder preBits = new StringBuilder();
            int mVar1EndIndex = result.indexOf("$");
            x = result.substring(0, mVar1EndIndex);
            String binary_input = "";
            int n = 0;
            switch (shift) {
                case 1:
                    switch (b) {   // Convert input numbers to decimal based on current base
                        case 1:
                            binary_input = dec2bin(hex2dec(x));
                            break;
                        case 2:
                            binary_input = dec2bin(oct2dec(x));
                            break;
                        case 3:
                            binary_input = x;
                            break;
                        case 4:
                            binary_input = dec2bin(new BigDecimal(x));
                            break;
                    }
                    if (binary_input.length() > 8) {
                        binary_input = binary_input.substring(binary_input.length() - 8);
                    }
                    n = 8;
                    break;
                case 2:
                    switch (b) {   // Convert input numbers to decimal based on current base
                        case 1:
                            binary_input = dec2bin(hex2dec(x));
                            break;
                        case 2:
                            binary_input = dec2bin(oct2dec(x));
                            break;
                        case 3:
                            binary_input = x;
                            break;
                        case 4:
                            binary_input = dec2bin(new BigDecimal(x));
                            break;
                    }
                    if (binary_input.length() > 16) {
                        binary_input = binary_input.substring(binary_input.length() - 16);
                    }
                    n = 16;
                    break;
                case 3:
                    switch (b) {   // Convert input numbers to decimal based on current base
                        case 1:
                            binary_input = dec2bin(hex2dec(x));
                            break;
                        case 2:
                            binary_input = dec2bin(oct2dec(x));
                            break;
                        case 3:
                            binary_input = x;
                            break;
                        case 4:
                            binary_input = dec2bin(new BigDecimal(x));
                            break;
                    }
                    // No cut for 64 bits: dec2bin text for a long-range value already has at most
                    // 64 digits.
                    n = 64;
                    break;
                case 4:
                    switch (b) {   // Convert input numbers to decimal based on current base
                        case 1:
                            binary_input = dec2bin(hex2dec(x));
                            break;
                        case 2:
                            binary_input = dec2bin(oct2dec(x));
                            break;
                        case 3:
                            binary_input = x;
                            break;
                        case 4:
                            binary_input = dec2bin(new BigDecimal(x));
                            break;
                    }
                    if (binary_input.length() > 32) {
                        binary_input = binary_input.substring(binary_input.length() - 32);
                    }
                    n = 32;
                    break;
            }
            // Pads with n minus the current length zeros; binary_input stays unchanged until after
            // the loop, so the bound is fixed, e.g. "101" in 8 bits gets five zeros.
            if (binary_input.length() < n) {
                for (int i = 0; i < n - binary_input.length(); i++) {
                    preBits.append("0");
                }
                binary_input = preBits.append(binary_input).toString();
            }
            switch (direction) {
                case 1:
                    binary_input = rotateLeft(binary_input);
                    break;
                case 2:
                    binary_input = rotateRight(binary_input);
                    break;
            }
            // Sign-extend the rotated word to 64 bits
            for (int i = 0; i < 64 - n; i++) {
                if (binary_input.startsWith("1")) {
                    clearBits.append("1");
                } else {
                    clearBits.append("0");
                }
            }
            // Worked example, 8 bits, rotate right, decimal 1: "00000001" becomes "10000000", 56
            // ones are prepended, and bin2dec reads the 64 digits with a leading 1 as signed,
            // giving -128. Rotating 129 left instead turns "10000001" into "00000011", giving 3.
            return bin2dec(clearBits.append(binary_input).toString()).toString();
        }

    }


    /**
     * Moves the first character to the end, so "10000001" gives "00000011"; the text must be
     * non-empty, as substring(0, 1) of an empty string throws.
     */
    private static String rotateLeft(String in) {
        return in.substring(1) + in.substring(0, 1);
    }

    /**
     * Moves the last character to the front, so "00000001" gives "10000000"; the same non-empty
     * requirement holds.
     */
    private static String rotateRight(String in) {
        return (in.substring(in.length() - 1)) + in.substring(0, in.length() - 1);
    }


    /**
     * Square root of the operand before '$', where doBeforeSquareroots reads after a two-character
     * prefix; the special results and half-up rounding follow the same path, so "16$k" gives "4"
     * and "2$k" gives "1".
     */
    public static String doSquareroots(String result, int b) {
        if (result.contains("_")) {
            int mResultBeginIndex = result.lastIndexOf("_");
            return result.substring(mResultBeginIndex + 1);
        } else {
            int mEndIndex = result.indexOf("$");
            x = result.substring(0, mEndIndex);   // Number for wich the roots are calculated
            if (b > 0) {
                switch (b) {   // Convert input numbers to decimal based on current base
                    case 1:
                        x = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 2:
                        x = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 3:
                        x = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                }
            }
            comp_x = new BigDecimal(x);
            double temp_result = Math.pow(comp_x.doubleValue(), 0.5);
            String rootresult = Double.toString(temp_result);
            switch (rootresult) {
                case "NaN":
                    return "Nothing";
                case "Infinity":
                    return "Infinity";
                case "-Infinity":
                    return "-Infinity";
                default:
                    comp_xy = new BigDecimal(rootresult);
                    return comp_xy.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();
            }
        }
    }


    /**
     * Squares the operand before '$' exactly with BigDecimal.pow(2) and only then rounds, so
     * decimal 1.5 gives 2.25 and prints "2"; the output is decimal for every base.
     */
    public static String doSquares(String result, int b) {
        if (result.contains("_")) {
            int mResultBeginIndex = result.lastIndexOf("_");
            return result.substring(mResultBeginIndex + 1);
        } else {
            int mEndIndex = result.indexOf("$");
            x = result.substring(0, mEndIndex);
            if (b > 0) {
                switch (b) {   // Convert input numbers to decimal based on current base
                    case 1:
                        x = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 2:
                        x = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 3:
                        x = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                }
            }
            comp_x = new BigDecimal(x);
            return comp_x.pow(2).setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();  //Base dec
        }
    }


    /**
     * Inverted XOR with the doAnd layout: 12 XOR 10 = 6, and NOT 6 gives -7.
     */
    static String doXnor(String result, int b) {
        if (result.contains("_")) {
            int mResultBeginIndex = result.lastIndexOf("_");
            return result.substring(mResultBeginIndex + 1);
        } else {
            int mVar2BeginIndex = result.indexOf("$");
            x = result.substring(mVar2BeginIndex + 2);
            int mVar1EndIndex = result.indexOf("$");
            y = result.substring(0, mVar1EndIndex);
            if (b > 0) {
                switch (b) {   // Convert input numbers to decimal based on current base
                    case 1:
                        x = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = hex2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 2:
                        x = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = oct2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 3:
                        x = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = bin2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                }
            }
            comp_x = new BigDecimal(x);
            comp_y = new BigDecimal(y);
            BigDecimal y_BI = new BigDecimal(comp_y.setScale(0, RoundingMode.HALF_UP).toBigInteger());
            BigDecimal x_BI = new BigDecimal(comp_x.setScale(0, RoundingMode.HALF_UP).toBigInteger());
            BigInteger temp1 = y_BI.toBigInteger().xor(x_BI.toBigInteger());
            comp_xy = new BigDecimal(temp1.not());
            return comp_xy.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();
        }
    }


    /**
     * XOR with the doAnd layout: 12 XOR 10 gives 6; the operands are rounded half-up first, so
     * decimal 2.5 counts as 3.
     */
    static String doXor(String result, int b) {
        if (result.contains("_")) {
            int mResultBeginIndex = result.lastIndexOf("_");
            return result.substring(mResultBeginIndex + 1);
        } else {
            int mVar2BeginIndex = result.indexOf("$");
            x = result.substring(mVar2BeginIndex + 2);
            int mVar1EndIndex = result.indexOf("$");
            y = result.substring(0, mVar1EndIndex);
            if (b > 0) {
                switch (b) {   // Convert input numbers to decimal based on current base
                    case 1:
                        x = hex2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = hex2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 2:
                        x = oct2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = oct2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                    case 3:
                        x = bin2dec(x).setScale(0,RoundingMode.HALF_UP).toString();
                        y = bin2dec(y).setScale(0,RoundingMode.HALF_UP).toString();
                        break;
                }
            }
            comp_x = new BigDecimal(x);
            comp_y = new BigDecimal(y);
            BigDecimal y_BI = new BigDecimal(comp_y.setScale(0, RoundingMode.HALF_UP).toBigInteger());
            BigDecimal x_BI = new BigDecimal(comp_x.setScale(0, RoundingMode.HALF_UP).toBigInteger());
            comp_xy = new BigDecimal(y_BI.toBigInteger().xor(x_BI.toBigInteger()));
            return comp_xy.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString();
        }
    }

}
