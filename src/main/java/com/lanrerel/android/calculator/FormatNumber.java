/*
 * Turns a calculator's raw number text, which uses "." as its decimal point and may carry an "E"
 * exponent, into display text. The result depends on a format code, a decimal-place count, an
 * integer-digit limit and user preferences, which are read from the default shared preferences on
 * every call. doFormatNumber does all the work in one switch: codes 4 and 7 give two-decimal
 * output, 5 gives grouped and 6 ungrouped numbers with at most dec decimals, 1 and 8 give grouped
 * numbers that turn scientific at the extremes, 2 gives scientific and 3 engineering notation.
 * IsComma detects a comma decimal separator in the default locale, getIndianFormat regroups
 * integer digits the Indian way, and doReplaceWithSymbols swaps exponent markup for prefix
 * letters. Exponents are written as a × sign followed by HTML-style small and superscript markup,
 * and any exception inside the switch returns the text as far as it was formatted.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.SharedPreferences;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Holds only static methods and no fields, so each call depends on its arguments, the preferences
 * doFormatNumber reads itself and, through IsComma and Locale.getDefault(), the JVM default
 * locale.
 */
public class FormatNumber {

    /**
     * Returns display text for mNumberString. The format argument picks the style and dec caps the
     * decimals shown. formatDisplay is the longest integer part that formats 1, 2, 3 and 8 show
     * before going scientific. preset makes formats 1 and 8 keep unsigned exponents in scientific
     * form. decimal is the separator the method itself appends or splices in. An unknown format
     * code only gets the early steps and the final "-0" rule.
     */
    public static String doFormatNumber(String mNumberString, String decimal, int format, int dec, boolean preset, int formatDisplay){

        //get boolean values and strings from default preferences
        boolean prefs_symbols = false;
        // Either "X", which means the default locale or explicit symbols, or a language and
        // country joined by "_" that becomes the formatter's Locale. In the formats that build a
        // formatter, a non-"X" value without "_" makes substring throw, and the handler at the end
        // of the switch then returns the text as it stands.
        String prefs_number_format = "X";
        // Grouping style from "prefs_list22": 1 means no grouping, 3 means groups of four, 4 means
        // Indian grouping through getIndianFormat, and any other value, including the default 2,
        // means groups of three. Formats 4 and 7 only react to the value 4.
        int indianLocale = 2;
        // Only format 8 reads it: when true, a number that has no decimal separator does not get a
        // separator and dec zeros appended.
        boolean padding = false;

        try {
            // Preferences are read again on each call, so a changed setting shows on the next
            // formatted value; the context comes from SciCalculate.getContextOfApplication().
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication());
            prefs_number_format = prefs.getString("prefs_list20", "X");
            // Only format 3 uses this flag, passing its result through doReplaceWithSymbols.
            prefs_symbols = prefs.getBoolean("prefs_checkbox62", false);
            if(prefs.getBoolean("prefs_checkbox64",false)) {
                //one-time reset: clear the flag and switch to the Indian number grouping
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("prefs_checkbox64", false);
                editor.putString("prefs_list22", "4");
                // apply writes to storage in the background but updates the in-memory preferences
                // at once, so the read of "prefs_list22" just below already returns "4".
                editor.apply();
            }
            String indianNum = prefs.getString("prefs_list22", "2");
            // A stored value that is not an integer throws here and skips the padding read, so
            // padding stays false while the values read before it are kept.
            indianLocale = Integer.parseInt(indianNum);
            padding = prefs.getBoolean("prefs_checkbox88",false);
        } catch (Exception e) {
            //values that could not be read keep their defaults
        }

        // Formats 2 and 3 compare the number with this ZERO to detect zero; formats 1 and 8 store
        // the mantissa of a scientific result in it.
        BigDecimal coefficient = BigDecimal.ZERO;
        // Only format 3 uses it, to collect the zeros an exponent adds to a digit string; each of
        // its uses sits in a different branch, so it is empty whenever it is filled.
        StringBuilder zeroBuilder = new StringBuilder();

        if(mNumberString.length() == 0){
            // Empty input comes back empty before any parsing can throw.
            return mNumberString;
        }
        else if (mNumberString.equals("-") || mNumberString.equals("-0") || mNumberString.equals("-0.") || mNumberString.equals("NaN") || mNumberString.equals("Infinity") || mNumberString.equals("-Infinity") || mNumberString.equals("\u221e") || mNumberString.equals("-\u221e")){
            // A lone minus, a negative zero being typed, and the listed not-a-number and infinity
            // markers are shown as they are, since BigDecimal would reject most of them.
            return mNumberString;
        }

        else if (mNumberString.length() > 1 && mNumberString.endsWith("E-")){
            // An exponent still being typed, such as "1.5E-", keeps its mantissa and gets the
            // times-ten markup with only a minus as exponent; no rounding or grouping is applied.
            return (mNumberString.substring(0,mNumberString.length()-2) + "×<small>10</small><sup><small>-</small></sup>");
        }

        // Appending "0" turns "2E" into "2E0", which BigDecimal and the exponent parsing further
        // on accept.
        if (mNumberString.endsWith("E")) {
            //degenerate case of sci calculation without a number at the end
            mNumberString = mNumberString + "0";
        }

        //very long decimal parts are rounded to 20 decimals
        if(mNumberString.contains(".") && mNumberString.substring(mNumberString.indexOf(".")).length() > 150){
            // The length checked counts the point and everything after it, any exponent included.
            // Numbers starting with 0.0 are left alone because setScale(20) would turn one with
            // more than 20 zeros after the point into zero.
            if (!(mNumberString.startsWith("0.0")||mNumberString.startsWith("-0.0"))){
                if(mNumberString.substring(mNumberString.indexOf(".")).contains("E")){
                    // With an exponent, only the mantissa before "E" is rounded, and the exponent
                    // text, "E" included, is appended again, so the size of the number is
                    // unchanged.
                    String mantissa = mNumberString.substring(0, mNumberString.indexOf("E"));
                    String exponent = mNumberString.substring(mNumberString.indexOf("E"));
                    BigDecimal mantissaBigDecimal = new BigDecimal(mantissa);
                    mantissaBigDecimal = mantissaBigDecimal.setScale(20, RoundingMode.HALF_UP);
                    mNumberString = mantissaBigDecimal.toPlainString() + exponent;
                } else {
                    BigDecimal returnedValue = new BigDecimal(mNumberString);
                    returnedValue = returnedValue.setScale(20,RoundingMode.HALF_UP);
                    mNumberString = returnedValue.toPlainString();
                }
            }
        }

        //shared by case 5 and the plain formatting of case 6 that it continues with
        String pattern = ".";
        String leadingZero = "";

        try{
            // Only its language is used, to give Arabic fixed "." decimal and "," grouping
            // symbols.
            Locale sel_language = Locale.getDefault();
            DecimalFormat myFormatter;

            // Case 7 runs on into case 4 and case 5 into case 6. An exception anywhere in the
            // switch, for example BigDecimal rejecting the text, ends the call through the catch
            // below with the text as far as it got.
            switch(format){
                case 7: {
                    if(mNumberString.equals("-")){
                        return mNumberString;
                    }
                    // Format 7 shows a zero entry as "0.00" at once, so "-0.0" and "-0.00" also
                    // lose their sign.
                    if(mNumberString.equals("0.")||mNumberString.equals("0.0")||mNumberString.equals("-0.0")||mNumberString.equals("-0.00")){
                        return "0.00";
                    }
                }
                case 4: {
                    // The guard is needed because format 7 runs through this block too.
                    if(format == 4){
                        if(mNumberString.equals("-")){
                            return mNumberString;
                        }
                        // A typed "0." or "0.0" is echoed, so the user sees the digits being
                        // entered.
                        if(mNumberString.equals("0.")||mNumberString.equals("0.0")){
                            return mNumberString;
                        }
                        if(mNumberString.equals("0")){
                            return "0";
                        }
                        // Any other value starting with 0.00 shows as "0" in format 4, so "0.004"
                        // and "0.009" both give "0" without rounding.
                        if(mNumberString.length()>3 && mNumberString.startsWith("0.00")){
                            return "0";
                        }
                    }

                    if (mNumberString.startsWith(".")) {
                        mNumberString = (0 + mNumberString);
                    }

                    // hasDot keeps a trailing point being typed. forceZeroDecimals marks a format
                    // 4 value ending in ".0", whose zeros the ".00" strip below would remove. For
                    // example, "12.0" formats to "12.00", is cut to "12", and gets the separator
                    // plus "00" back at the end.
                    boolean hasDot = false;
                    boolean forceZeroDecimals = false;
                    if(mNumberString.endsWith(".")){
                        hasDot = true;
                    }
                    else if(mNumberString.contains(".") && mNumberString.substring(mNumberString.indexOf(".")).equals(".0")) {
                        if(format == 4){
                            forceZeroDecimals = true;
                        } else {
                            //if format == 7 remove final .0
                            mNumberString = mNumberString.substring(0,mNumberString.indexOf("."));
                        }
                    }

                    // With the default "X" or Indian grouping, explicit "." and "," symbols are
                    // used in three cases: an Arabic language, a caller separator of "." while
                    // IsComma finds a comma decimal in the default locale, or Indian grouping.
                    // getIndianFormat splits on "." and so needs it. Otherwise the default
                    // locale's symbols apply.
                    if(prefs_number_format.equals("X") || indianLocale == 4){
                        if(sel_language.getLanguage().equalsIgnoreCase("ar")||(decimal.equals(".")&&IsComma())||indianLocale == 4){
                            DecimalFormatSymbols symbols;
                            symbols = new DecimalFormatSymbols(Locale.getDefault());
                            symbols.setDecimalSeparator('.');
                            symbols.setGroupingSeparator(',');
                            myFormatter = new DecimalFormat("#,###.00", symbols);
                        }
                        else
                        {
                            myFormatter = new DecimalFormat("#,###.00");
                        }
                    }
                    else{
                        // Splits the preference at the first "_" into language and country, such
                        // as "de_DE", then gives that locale's number format the two-decimal
                        // pattern while it keeps its own separators.
                        myFormatter = (DecimalFormat) NumberFormat.getNumberInstance(new Locale(prefs_number_format.substring(0,prefs_number_format.indexOf("_")), prefs_number_format.substring(prefs_number_format.indexOf("_")+1)));
                        myFormatter.applyPattern("#,###.00");
                    }

                    if(format == 7) {
                        myFormatter.setMinimumFractionDigits(2);
                    }
                    // DecimalFormat rounds half-even by default, so 2.345 shows as "2.34" but
                    // 2.355 as "2.36".
                    mNumberString = myFormatter.format(new BigDecimal(mNumberString));

                    //values below one are formatted without the leading zero
                    if(mNumberString.equals(".00") || mNumberString.equals(",00")){
                        // Only an exact zero reaches ".00" or ",00". Format 4 shows it as "0", and
                        // format 7 as "0.00" or "0,00" in the separator the formatter used.
                        if(format == 4){
                            mNumberString = "0";
                        } else {
                            if (mNumberString.equals(".00")){
                                mNumberString = "0.00";
                            } else {
                                mNumberString = "0,00";
                            }
                        }
                    }

                    // Format 4 hides all-zero cents: "1,234.00" becomes "1,234", and in a
                    // comma-decimal locale "1.234,00" becomes "1.234". Other cents such as ".50"
                    // stay.
                    if(format == 4){
                        if(mNumberString.contains(".") && mNumberString.substring(mNumberString.indexOf(".")+1).equals("00")){
                            mNumberString = mNumberString.substring(0,mNumberString.indexOf("."));
                        }
                        else if(IsComma() && mNumberString.contains(",") && mNumberString.substring(mNumberString.indexOf(",")+1).equals("00")){
                            mNumberString = mNumberString.substring(0,mNumberString.indexOf(","));
                        }
                    }

                    int length = mNumberString.length();
                    // Values below one that the "#" pattern left without an integer digit get a 0
                    // in front, so ".50" becomes "0.50" and ",50" becomes "0,50".
                    if (length > 0 && (mNumberString.startsWith(".")|| mNumberString.startsWith(","))){
                        mNumberString = ( 0 + mNumberString);
                    }

                    // Indian grouping runs on the finished text: getIndianFormat drops the
                    // three-digit commas and regroups the integer part, keeping the point and the
                    // cents.
                    if(indianLocale == 4){
                        mNumberString = getIndianFormat(mNumberString);
                    }

                    //add back final dot
                    if(hasDot){
                        // Restores the typed trailing point, so "12." shows as "12" plus the
                        // caller's separator while entry continues.
                        mNumberString = mNumberString + decimal;
                    }
                    if (forceZeroDecimals){
                        mNumberString = mNumberString + decimal + "00";
                    }
                    break;
                }
                // Format 5 groups digits and shows up to dec decimals, then carries both its
                // result and its fraction pattern on into case 6.
                case 5: {
                    if (mNumberString.equals("-")) {
                        return mNumberString;
                    }

                    // A typed "0." is echoed unchanged.
                    if (mNumberString.equals("0.")) {
                        return mNumberString;
                    }

                    if (mNumberString.startsWith(".")) {
                        mNumberString = (0 + mNumberString);
                    }

                    boolean hasDot2 = false;
                    // A trailing point is cut off before parsing and remembered in hasDot2, so it
                    // can be put back after formatting.
                    if(mNumberString.endsWith(".")){
                        hasDot2 = true;
                        //remove final dot
                        mNumberString = mNumberString.substring(0, mNumberString.length() - 1);
                    }

                    //Removes 0's if no decimals are present
                    if (mNumberString.contains(".") && mNumberString.substring(mNumberString.indexOf(".") + 1).length() > 0) {
                        // leadingZero becomes dec zeros for dec 2 to 10, and then an all-zero
                        // fraction is cut off: with dec 3, "12.000" becomes "12". Any other dec
                        // leaves leadingZero at "", which no non-empty fraction equals.
                        switch(dec) {
                            case 2:
                                leadingZero ="00";
                                break;
                            case 3:
                                leadingZero ="000";
                                break;
                            case 4:
                                leadingZero ="0000";
                                break;
                            case 5:
                                leadingZero ="00000";
                                break;
                            case 6:
                                leadingZero = "000000";
                                break;
                            case 7:
                                leadingZero = "0000000";
                                break;
                            case 8:
                                leadingZero = "00000000";
                                break;
                            case 9:
                                leadingZero = "000000000";
                                break;
                            case 10:
                                leadingZero = "0000000000";
                                break;
                        }
                        if(mNumberString.substring(mNumberString.indexOf(".") + 1).equals(leadingZero)){
                            mNumberString = mNumberString.substring(0,mNumberString.indexOf("."));
                        }
                        else {
                            if(hasDot2){
                                return mNumberString + decimal;
                            }
                        }
                    }

                    // Zero, including a value whose fraction was just cut away to leave "0", skips
                    // formatting.
                    if (!mNumberString.equals("0")) {
                        // Builds the fraction part of the pattern: one "#" per fraction digit,
                        // capped at dec, or a single "#" when there is no fraction. For example,
                        // "3.14159" with dec 4 gives ".####" and "42" gives ".#". The result is
                        // kept in pattern, which case 6 starts from.
                        StringBuilder g = new StringBuilder();
                        g.append(".");
                        if(mNumberString.contains(".")){
                            int descr = mNumberString.substring(mNumberString.indexOf(".")+1).length();
                            if (descr > dec){
                                descr = dec;
                            }
                            if(descr != 0){
                                for(int i = 0; i< descr; i++){
                                    g.append("#");
                                }
                            }
                            else{
                                g.append("#");
                            }
                        }
                        else{
                            g.append("#");
                        }
                        pattern = g.toString();

                        // Uses the same symbol choice as format 4, minus the IsComma test.
                        // indianLocale 1 drops grouping and 3 groups by four, so 12345678 gives
                        // "1234,5678".
                        if(prefs_number_format.equals("X") || indianLocale == 4){
                            if(sel_language.getLanguage().equalsIgnoreCase("ar")||indianLocale == 4){
                                DecimalFormatSymbols symbols;
                                symbols = new DecimalFormatSymbols(Locale.getDefault());
                                symbols.setDecimalSeparator('.');
                                symbols.setGroupingSeparator(',');
                                myFormatter = new DecimalFormat("#,###"+pattern, symbols);
                                if(indianLocale == 1){
                                    myFormatter = new DecimalFormat("#"+pattern, symbols);
                                } else if(indianLocale == 3){
                                    myFormatter = new DecimalFormat("#,####"+pattern, symbols);
                                }
                            }
                            else
                            {
                                myFormatter = new DecimalFormat("#,###"+pattern);
                                if(indianLocale == 1){
                                    myFormatter = new DecimalFormat("#"+pattern);
                                } else if(indianLocale == 3){
                                    myFormatter = new DecimalFormat("#,####"+pattern);
                                }
                            }
                        }
                        else{
                            // applyPattern changes only grouping and decimals; the preference
                            // locale keeps its own separators.
                            myFormatter = (DecimalFormat) NumberFormat.getNumberInstance(new Locale(prefs_number_format.substring(0,prefs_number_format.indexOf("_")), prefs_number_format.substring(prefs_number_format.indexOf("_")+1)));
                            myFormatter.applyPattern("#,###"+pattern);
                            if(indianLocale == 1){
                                myFormatter.applyPattern("#"+pattern);
                            } else if(indianLocale == 3){
                                myFormatter.applyPattern("#,####"+pattern);
                            }
                        }

                        // Rounds half-even to the pattern's decimals: "1234567.891" with dec 2
                        // gives "1,234,567.89" under three-digit grouping.
                        mNumberString = myFormatter.format(new BigDecimal(mNumberString));

                        // A fraction that is a lone "0" is dropped, after a "." or, when IsComma
                        // is true, after a ",".
                        if(mNumberString.contains(".") && mNumberString.substring(mNumberString.indexOf(".")+1).equals("0")){
                            mNumberString = mNumberString.substring(0,mNumberString.indexOf("."));
                        }
                        else if(IsComma() && mNumberString.contains(",") && mNumberString.substring(mNumberString.indexOf(",")+1).equals("0")){
                            mNumberString = mNumberString.substring(0,mNumberString.indexOf(","));
                        }

                        // The trailing point is restored in the caller's separator before case 6
                        // sees the text.
                        if(hasDot2){
                            mNumberString = mNumberString + decimal;
                        }

                        // As in format 4, Indian grouping is applied to the finished text.
                        if(indianLocale == 4){
                            mNumberString = getIndianFormat(mNumberString);
                        }
                    }
                }
                //case 5 continues with the plain formatting below
                case 6: {
                    // Skipped for a lone minus and a typed "0."; after the run-on from case 5 it
                    // works on case 5's formatted text.
                    if (!mNumberString.equals("-") && !mNumberString.equals("0.")) {
                        if (mNumberString.startsWith(".")) {
                            mNumberString = (0 + mNumberString);
                        }
                        boolean hasDot1 = false;
                        if(mNumberString.endsWith(".")){
                            //remove final dot
                            mNumberString = mNumberString.substring(0, mNumberString.length() - 1);
                            hasDot1 = true;
                        }

                        if (mNumberString.contains(".") && mNumberString.substring(mNumberString.indexOf(".") + 1).length() > 0) {
                            // Same zero-fraction test as case 5, but for dec 2 to 15. Any other
                            // dec keeps the current leadingZero, which is "" when case 6 is
                            // entered directly.
                            switch(dec) {
                                case 2:
                                    leadingZero = "00";
                                    break;
                                case 3:
                                    leadingZero = "000";
                                    break;
                                case 4:
                                    leadingZero = "0000";
                                    break;
                                case 5:
                                    leadingZero = "00000";
                                    break;
                                case 6:
                                    leadingZero = "000000";
                                    break;
                                case 7:
                                    leadingZero = "0000000";
                                    break;
                                case 8:
                                    leadingZero = "00000000";
                                    break;
                                case 9:
                                    leadingZero = "000000000";
                                    break;
                                case 10:
                                    leadingZero = "0000000000";
                                    break;
                                case 11:
                                    leadingZero = "00000000000";
                                    break;
                                case 12:
                                    leadingZero = "000000000000";
                                    break;
                                case 13:
                                    leadingZero = "0000000000000";
                                    break;
                                case 14:
                                    leadingZero = "00000000000000";
                                    break;
                                case 15:
                                    leadingZero = "000000000000000";
                                    break;
                                default:
                                    break;
                            }
                            if(mNumberString.substring(mNumberString.indexOf(".") + 1).equals(leadingZero)){
                                mNumberString = mNumberString.substring(0,mNumberString.indexOf("."));
                            }
                            else if(hasDot1){
                                return mNumberString + decimal;
                            }
                        }

                        if (!mNumberString.equals("0")) {
                            // The pattern starts from pattern: "." when case 6 is entered
                            // directly, or case 5's ".##…" after the run-on. It then gains one "#"
                            // per fraction digit up to dec, or one "#" in total. dec itself drops
                            // to the fraction length when that is smaller, so "2.5" with dec 4
                            // gives dec 1 and ".#".
                            StringBuilder n = new StringBuilder();
                            n.append(pattern);
                            if(mNumberString.contains(".")){
                                int descr = mNumberString.substring(mNumberString.indexOf(".")+1).length();
                                if (descr <= dec){
                                    dec = descr;
                                }
                                if(dec != 0){
                                    for(int i = 0; i< dec; i++){
                                        n.append("#");
                                    }
                                }
                                else{
                                    n.append("#");
                                }
                            }
                            else{
                                n.append("#");
                            }
                            String plainPattern = n.toString();

                            // Case 6 never groups digits: the pattern is "#" plus the fraction
                            // part, with the same symbol choice as case 5.
                            if(prefs_number_format.equals("X") || indianLocale == 4){
                                if(sel_language.getLanguage().equalsIgnoreCase("ar")||indianLocale == 4){
                                    DecimalFormatSymbols symbols2;
                                    symbols2 = new DecimalFormatSymbols(Locale.getDefault());
                                    symbols2.setDecimalSeparator('.');
                                    symbols2.setGroupingSeparator(',');
                                    myFormatter = new DecimalFormat("#"+plainPattern, symbols2);
                                }
                                else
                                {
                                    myFormatter = new DecimalFormat("#"+plainPattern);
                                }
                            }
                            else{
                                myFormatter = (DecimalFormat) NumberFormat.getNumberInstance(new Locale(prefs_number_format.substring(0,prefs_number_format.indexOf("_")), prefs_number_format.substring(prefs_number_format.indexOf("_")+1)));
                                myFormatter.applyPattern("#"+plainPattern);
                            }

                            // Text that still carries grouping separators from case 5, such as
                            // "1,234.5", is rejected by BigDecimal, and the handler returns it as
                            // it stands; text without separators is reformatted here.
                            mNumberString = myFormatter.format(new BigDecimal(mNumberString));

                            // Drops a fraction that is a lone "0", as in case 5.
                            if(mNumberString.contains(".") && mNumberString.substring(mNumberString.indexOf(".")+1).equals("0")){
                                mNumberString = mNumberString.substring(0,mNumberString.indexOf("."));
                            }
                            else if(IsComma() && mNumberString.contains(",") && mNumberString.substring(mNumberString.indexOf(",")+1).equals("0")){
                                mNumberString = mNumberString.substring(0,mNumberString.indexOf(","));
                            }

                            // Puts back the trailing point removed above.
                            if(hasDot1){
                                mNumberString = mNumberString + decimal;
                            }
                        }
                    }
                    break;
                }

                // Scientific notation with one digit before the point and decimals rounded half-up
                // to dec places: "123.45" with dec 2 gives 1.23×10^2, written with the times-ten
                // markup.
                case 2: {
                    // Zero entries such as "0.00" are echoed with the caller's separator, so zeros
                    // typed after the point remain visible.
                    if(mNumberString.equals("0.")||mNumberString.equals("0.0")||mNumberString.equals("0.00")||mNumberString.equals("0.000")||mNumberString.equals("0.0000")||mNumberString.equals("0.00000")||mNumberString.equals("0.000000")||mNumberString.equals("0.0000000")||mNumberString.equals("0.000000000")||mNumberString.equals("0.0000000000")||mNumberString.equals("0.00000000000")||mNumberString.equals("0.000000000000")||mNumberString.equals("0.0000000000000")||mNumberString.equals("0.00000000000000")||mNumberString.equals("0.000000000000000000")){
                        return mNumberString.replace(".",decimal);
                    }

                    // A fraction made only of zeros, up to fifteen of them, is dropped: "12.000"
                    // becomes "12".
                    if(mNumberString.contains(".")&&(mNumberString.substring(mNumberString.indexOf(".")).equals(".0")||mNumberString.substring(mNumberString.indexOf(".")).equals(".00")||mNumberString.substring(mNumberString.indexOf(".")).equals(".000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".0000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".00000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".0000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".00000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".000000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".0000000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".00000000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".000000000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".0000000000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".00000000000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".000000000000000"))){
                        mNumberString = mNumberString.substring(0,mNumberString.indexOf("."));
                    }

                    // setScale(308) rounds half-up at 308 places and compareTo ignores scale. Any
                    // value smaller in size than 5×10^-309, and any zero such as "-0.0", therefore
                    // shows as "0".
                    if(new BigDecimal(mNumberString).setScale(308,BigDecimal.ROUND_HALF_UP).compareTo(coefficient) == 0){
                        mNumberString = "0";
                    }
                    else{
                        // Integers longer than formatDisplay are first written in E form:
                        // "1234567" with formatDisplay 5 becomes "1.234567E6".
                        if (!mNumberString.contains(".") && !mNumberString.contains("E") && mNumberString.length() > formatDisplay) {
                            mNumberString = mNumberString.charAt(0) + "." + mNumberString.substring(1) + "E" + (mNumberString.length() - 1);
                        }
                        // Every E form is then expanded to plain digits by multiplying the
                        // mantissa by 1E…, so "1.234567E6" becomes "1234567" and "2.5E-4" becomes
                        // "0.00025". The digit handling below therefore starts from plain text.
                        if (mNumberString.contains("E") || mNumberString.contains("E+") || mNumberString.contains("E-")) {
                            mNumberString = new BigDecimal(mNumberString.substring(0, mNumberString.indexOf("E"))).multiply(new BigDecimal("1" + mNumberString.substring(mNumberString.indexOf("E")))).stripTrailingZeros().toPlainString();
                        }

                        boolean negativeNumber = false;
                        // The sign is set aside and put back at the end, so "-.5" is handled as
                        // "0.5".
                        if (mNumberString.startsWith("-")) {
                            mNumberString = mNumberString.substring(1);
                            if (mNumberString.startsWith(".")) {
                                mNumberString = (0 + mNumberString);
                            }
                            negativeNumber = true;
                        }

                        if (mNumberString.contains(".")) {
                            if (mNumberString.endsWith(".")) {
                                // A trailing point gets a "0", so "12." is read as "12.0".
                                mNumberString = mNumberString + "0";
                            }
                            String charString = "";
                            // Numbers below 0.001, with "0" before the point and at least three
                            // zeros after it, are rewritten as one digit, its fraction and a
                            // negative exponent.
                            if (mNumberString.substring(0, mNumberString.indexOf(".")).equals("0") && mNumberString.length() > 4 && mNumberString.startsWith("000", mNumberString.indexOf(".") + 1)) {
                                String decimalValuesString = mNumberString.substring(mNumberString.indexOf(".") + 1);
                                String leadingDigit = "";
                                int noLeading = 0;
                                // noLeading counts the zeros before the first non-zero fraction
                                // digit, and the exponent is one more than that: "0.00012345"
                                // counts three zeros and becomes "1.2345E-4".
                                for (int m = 0; m < decimalValuesString.length(); m++) {
                                    if (!decimalValuesString.startsWith("0", m)) {
                                        leadingDigit = decimalValuesString.substring(m, m + 1);
                                        decimalValuesString = decimalValuesString.substring(m + 1);
                                        break;
                                    }
                                    noLeading++;
                                }
                                if (decimalValuesString.equals("")) {
                                    decimalValuesString = "0";
                                }
                                if (leadingDigit.equals("")) {
                                    mNumberString = "0";
                                } else {
                                    mNumberString = leadingDigit + "." + decimalValuesString + "E-" + (noLeading + 1);
                                }
                                charString = leadingDigit;
                            }

                            int exponentInt;
                            String decString;
                            // The E form built above has one digit before the point, so its digits
                            // are that digit plus the fraction, and its exponent is read after
                            // "E", or after "E+" if present. A longer integer part would add its
                            // extra digit count to the exponent.
                            if (mNumberString.contains("E")) {
                                int exponentStart;
                                if (mNumberString.contains("E+")) {
                                    exponentStart = mNumberString.indexOf("E") + 2;
                                } else {
                                    exponentStart = mNumberString.indexOf("E") + 1;
                                }
                                exponentInt = Integer.parseInt(mNumberString.substring(exponentStart));
                                String digits;
                                if (mNumberString.substring(0, mNumberString.indexOf(".")).length() > 1) {
                                    exponentInt += mNumberString.substring(0, mNumberString.indexOf(".")).length() - 1;
                                    digits = mNumberString.substring(0, mNumberString.indexOf(".")) + mNumberString.substring(mNumberString.indexOf(".") + 1, mNumberString.indexOf("E"));
                                } else {
                                    digits = mNumberString.substring(0, mNumberString.indexOf("E")).charAt(0) + mNumberString.substring(0, mNumberString.indexOf("E")).substring(2);
                                }
                                charString = digits.substring(0, 1);
                                decString = digits.substring(1);
                            } else if (mNumberString.substring(0, mNumberString.indexOf(".")).equals("0")) {
                                decString = mNumberString.substring(mNumberString.indexOf(".")+1);
                                exponentInt = -1;
                                for (int i = 0; i < decString.length(); i++){
                                    if (decString.startsWith("0",i)){
                                        exponentInt--;
                                    } else {
                                        charString = charString + decString.charAt(i);
                                        decString = decString.substring(i+1);
                                        if (decString.equals("")){
                                            // With no digits left after the leading one, the
                                            // fraction becomes "00": "0.05" becomes 5 with
                                            // fraction "00" and exponent -2.
                                            decString = "00";
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // For numbers of one or more, all digits are taken in a row and
                                // the exponent is the integer length minus one: "123.45" gives 1,
                                // then "2345", with exponent 2.
                                String digits = mNumberString.substring(0, mNumberString.indexOf(".")) + mNumberString.substring(mNumberString.indexOf(".")+1);
                                exponentInt = mNumberString.substring(0, mNumberString.indexOf(".")).length() - 1;
                                charString = digits.substring(0, 1);
                                decString = digits.substring(1);
                            }
                            // An empty fraction becomes "0", so the mantissa text reads as d.0.
                            if (decString.equals("")){
                                decString = "0";
                            }
                            // Dividing by ONE at scale dec rounds half-up to dec places: "1.2345"
                            // with dec 2 gives "1.23".
                            mNumberString = new BigDecimal(charString + "." + decString).divide(BigDecimal.ONE, dec, RoundingMode.HALF_UP).toString();
                            //a mantissa rounded up to 10 is shown as 1 with the exponent raised by one
                            if (mNumberString.startsWith("10")) {
                                exponentInt++;
                            }
                            // After a carry, "9.996" with dec 2 rounds to "10.00", the exponent
                            // rises by one, and the digits "1000" split into a leading 1 and
                            // "000".
                            String roundedDigits = mNumberString.substring(0, mNumberString.indexOf(".")) + mNumberString.substring(mNumberString.indexOf(".") + 1);
                            String leading = roundedDigits.substring(0, 1);
                            String trailing = roundedDigits.substring(1);

                            //Rid numbers of unneccessary zeros
                            if(trailing.length() > 0){
                                // The loop runs at most length minus one times, so at least one
                                // digit always stays: "000" trims to "0" and "230" to "23".
                                int l = trailing.length()-1;
                                for(int k = 0; k<l; k++){
                                    if(trailing.endsWith("0")){
                                        trailing = trailing.substring(0, trailing.length()-1);
                                    }
                                    else{
                                        break;
                                    }
                                }
                            }
                            // Joins the first digit, the caller's separator, the trimmed digits
                            // and the exponent markup, giving 1.23 with exponent -4 for
                            // "0.00012345".
                            mNumberString = leading + decimal + trailing + "×<small>10</small><sup><small>" + exponentInt + "</small></sup>";
                        } else if (mNumberString.length() > 0) {
                            if (mNumberString.contains("E")) {
                                int exponentStart;
                                if (mNumberString.contains("E+")) {
                                    exponentStart = mNumberString.indexOf("E") + 2;
                                } else {
                                    exponentStart = mNumberString.indexOf("E") + 1;
                                }
                                int exponentInt = Integer.parseInt(mNumberString.substring(exponentStart));
                                mNumberString = mNumberString.substring(0, mNumberString.indexOf("E")) + ".0×<small>10</small><sup><small>" + exponentInt + "</small></sup>";
                            } else {
                                // For integers the first digit leads and the exponent is the digit
                                // count minus one.
                                String leading = mNumberString.substring(0, 1);
                                String trailing = mNumberString.substring(1);
                                //round the digits after the first one to dec places
                                if (dec > 0 && trailing.length() > dec + 1) {
                                    String rounded = new BigDecimal(leading + "." + trailing).divide(BigDecimal.ONE, dec, RoundingMode.HALF_UP).toString();
                                    if (rounded.startsWith("10")) {
                                        //the carry reached the first digit, so the exponent grows by one
                                        mNumberString = mNumberString + "0";
                                        // For "99999" with dec 2 the mantissa rounds to "10.00".
                                        // "1." plus "00" gives 1.00, and the extra "0" on
                                        // mNumberString raises the digit count used as the
                                        // exponent, giving 1.0×10^5.
                                        rounded = "1." + rounded.substring(3);
                                    }
                                    leading = rounded.substring(0, 1);
                                    trailing = rounded.substring(rounded.indexOf(".") + 1);
                                }
                                if (trailing.length() > 0) {
                                    int l = trailing.length()-1;
                                    for(int k = 0; k<l; k++){
                                        if(trailing.endsWith("0")){
                                            trailing = trailing.substring(0, trailing.length()-1);
                                        }
                                        else{
                                            break;
                                        }
                                    }
                                    // The exponent is the digit count minus one, counting any "0"
                                    // added for a rounding carry.
                                    mNumberString = leading + decimal + trailing + "×<small>10</small><sup><small>" + (mNumberString.length() - 1) + "</small></sup>";
                                } else {
                                    // A single-digit integer has no digits to trim and shows as
                                    // that digit times 10^0, without a separator.
                                    mNumberString = mNumberString + "×<small>10</small><sup><small>0</small></sup>";
                                }
                            }
                        }
                        // The sign set aside above goes back in front.
                        if (negativeNumber) {
                            mNumberString = "-" + mNumberString;
                        }
                    }
                    break;
                }

                // Formats 1 and 8 show grouped numbers with up to dec decimals and switch to
                // scientific form for long integer parts, small values and large exponents; format
                // 8 then pads the decimals.
                case 1:
                case 8: {
                    if (mNumberString.startsWith(".")) {
                        mNumberString = (0 + mNumberString);
                    }
                    // Remembers a trailing point being typed, so it can be added again after
                    // formatting.
                    boolean hasDot = mNumberString.endsWith(".");

                    //integers longer than formatDisplay are converted to scientific notation
                    if (!mNumberString.contains(".") && !mNumberString.contains("E") && mNumberString.length() > formatDisplay) {
                        // "1234567" with formatDisplay 5 becomes "1.234567E6".
                        mNumberString = mNumberString.charAt(0) + "." + mNumberString.substring(1) + "E" + (mNumberString.length() - 1);
                    }
                    // Numbers with a fraction are treated the same when their integer part, sign
                    // included, is longer than formatDisplay. The first digit leads and all the
                    // other digits follow it: "-123456.7" with formatDisplay 5 becomes
                    // "-1.234567E5".
                    if (mNumberString.contains(".") && !mNumberString.contains("E") && mNumberString.substring(0, mNumberString.indexOf(".")).length() > formatDisplay) {
                        StringBuilder sciBuilder = new StringBuilder();
                        int exponentLength;
                        if (mNumberString.startsWith("-")) {
                            sciBuilder.append(mNumberString.substring(0, 2));
                            sciBuilder.append(".");
                            sciBuilder.append(mNumberString.substring(2, mNumberString.indexOf(".")));
                            sciBuilder.append(mNumberString.substring(mNumberString.indexOf(".") + 1));
                            sciBuilder.append("E");
                            // The exponent is the number of integer digits after the first one,
                            // skipping the minus sign.
                            exponentLength = mNumberString.substring(2, mNumberString.indexOf(".")).length();
                        } else {
                            sciBuilder.append(mNumberString.charAt(0));
                            sciBuilder.append(".");
                            sciBuilder.append(mNumberString.substring(1, mNumberString.indexOf(".")));
                            sciBuilder.append(mNumberString.substring(mNumberString.indexOf(".") + 1));
                            sciBuilder.append("E");
                            exponentLength = mNumberString.substring(1, mNumberString.indexOf(".")).length();
                        }
                        mNumberString = sciBuilder.append(exponentLength).toString();
                    }

                    //small numbers with leading zeros are converted to scientific notation
                    if (mNumberString.contains(".") && (mNumberString.substring(0, mNumberString.indexOf(".")).equals("0") || mNumberString.substring(0, mNumberString.indexOf(".")).equals("-0")) && mNumberString.substring(mNumberString.indexOf(".")).length() > dec) {
                        String zeroPrefix;
                        // zeroPrefix holds dec-1 zeros for dec 2 to 15. With dec 1 both it and the
                        // compared slice are empty, so every such value is converted.
                        switch (dec) {
                            case 2:
                                zeroPrefix = "0";
                                break;
                            case 3:
                                zeroPrefix = "00";
                                break;
                            case 4:
                                zeroPrefix = "000";
                                break;
                            case 5:
                                zeroPrefix = "0000";
                                break;
                            case 6:
                                zeroPrefix = "00000";
                                break;
                            case 7:
                                zeroPrefix = "000000";
                                break;
                            case 8:
                                zeroPrefix = "0000000";
                                break;
                            case 9:
                                zeroPrefix = "00000000";
                                break;
                            case 10:
                                zeroPrefix = "000000000";
                                break;
                            case 11:
                                zeroPrefix = "0000000000";
                                break;
                            case 12:
                                zeroPrefix = "00000000000";
                                break;
                            case 13:
                                zeroPrefix = "000000000000";
                                break;
                            case 14:
                                zeroPrefix = "0000000000000";
                                break;
                            case 15:
                                zeroPrefix = "00000000000000";
                                break;
                            default:
                                zeroPrefix = "";
                                break;
                        }
                        if (mNumberString.substring(mNumberString.indexOf(".") + 1, mNumberString.indexOf(".") + dec).equals(zeroPrefix)) {
                            // The sign of "-0" is kept separately and put in front of the new E
                            // form; an all-zero fraction turns the value into "0".
                            boolean negative = mNumberString.substring(0, mNumberString.indexOf(".")).equals("-0");
                            String decimalValuesString = mNumberString.substring(mNumberString.indexOf(".") + 1);
                            String leadingDigit = "";
                            int noLeading = 0;
                            for (int m = 0; m < decimalValuesString.length(); m++) {
                                if (!decimalValuesString.startsWith("0", m)) {
                                    leadingDigit = decimalValuesString.substring(m, m + 1);
                                    decimalValuesString = decimalValuesString.substring(m + 1);
                                    break;
                                }
                                noLeading++;
                            }
                            if (decimalValuesString.equals("")){
                                decimalValuesString = "0";
                            }
                            if (leadingDigit.equals("")){
                                mNumberString = "0";
                            }
                            else{
                                mNumberString = leadingDigit + "." + decimalValuesString + "E-" + (noLeading + 1);
                                if (negative) {
                                    mNumberString = "-" + mNumberString;
                                }
                            }
                        }
                    }

                    String exponent = "0";
                    boolean scientificFormat = false;
                    // Chooses between E form and plain text. Negative exponents above 3, "E+"
                    // exponents above 11, and unsigned exponents above 11 (or any unsigned
                    // exponent when preset is true) stay scientific, with the mantissa kept in
                    // coefficient. The rest are expanded through double arithmetic, so "4.2E-3"
                    // returns to a plain decimal while "1.23E-5" stays scientific.
                    if(mNumberString.contains("E-") && Double.parseDouble(mNumberString.substring(mNumberString.indexOf("E-")+2)) > 3){
                        coefficient = new BigDecimal(mNumberString.substring(0, mNumberString.indexOf("E-")));
                        // Taking the text from just after "E" keeps the minus, so the exponent
                        // text for "1.23E-5" is "-5".
                        exponent = mNumberString.substring(mNumberString.indexOf("E-")+1);
                        scientificFormat = true;
                    } else if(mNumberString.contains("E-")){
                        StringBuilder nBuilder = new StringBuilder();
                        // The loop writes exponent-minus-one zeros, so "E-3" gives the factor
                        // 0.001.
                        for (int i = 1; i < Integer.parseInt(mNumberString.substring(mNumberString.indexOf("E-")+2)); i++){
                            nBuilder.append("0");
                        }
                        double con =  Double.parseDouble(mNumberString.substring(0, mNumberString.indexOf("E-")));
                        // Double.toString writes results of 10^7 or more in its own E form, which
                        // the BigDecimal parsing below still accepts.
                        double e = Double.parseDouble("0." + nBuilder.toString() + "1");
                        mNumberString = Double.toString(con * e);
                    } else if(mNumberString.contains("E+") && Double.parseDouble(mNumberString.substring(mNumberString.indexOf("E+")+2)) > 11){
                        coefficient = new BigDecimal(mNumberString.substring(0, mNumberString.indexOf("E+")));
                        exponent = mNumberString.substring(mNumberString.indexOf("E+")+2);
                        scientificFormat = true;
                    } else if(mNumberString.contains("E+")){
                        StringBuilder nBuilder = new StringBuilder();
                        // Here the loop writes one zero per unit of exponent, so "E+4" gives the
                        // factor 10000.
                        for (int i = 0; i < Integer.parseInt(mNumberString.substring(mNumberString.indexOf("E+")+2)); i++){
                            nBuilder.append("0");
                        }
                        double con =  Double.parseDouble(mNumberString.substring(0, mNumberString.indexOf("E+")));
                        double e = Double.parseDouble("1" + nBuilder.toString());
                        mNumberString = Double.toString(con * e);
                    } else if(mNumberString.contains("E") && !(Double.parseDouble(mNumberString.substring(mNumberString.indexOf("E")+1)) > 11 || preset)){
                        StringBuilder nBuilder = new StringBuilder();
                        for (int i = 0; i < Integer.parseInt(mNumberString.substring(mNumberString.indexOf("E")+1)); i++){
                            nBuilder.append("0");
                        }
                        double con =  Double.parseDouble(mNumberString.substring(0, mNumberString.indexOf("E")));
                        double e = Double.parseDouble("1" + nBuilder.toString());
                        mNumberString = Double.toString(con * e);
                    } else if (mNumberString.contains("E")){
                        coefficient = new BigDecimal(mNumberString.substring(0, mNumberString.indexOf("E")));
                        exponent = mNumberString.substring(mNumberString.indexOf("E")+1);
                        scientificFormat = true;
                    }

                    // Uses the fraction-pattern rule of format 5: one "#" per character after the
                    // point, capped at dec, or a single "#". For E text the exponent characters
                    // are counted too, so "1.23E-5" has five and dec decides.
                    StringBuilder olddecString = new StringBuilder();
                    olddecString.append(".");
                    if(mNumberString.contains(".")){
                        int descr = mNumberString.substring(mNumberString.indexOf(".")+1).length();
                        if(descr > dec){
                            descr = dec;
                        }
                        if(descr != 0){
                            for(int i = 0; i< descr; i++){
                                olddecString.append("#");
                            }
                        }
                        else{
                            olddecString.append("#");
                        }
                    }
                    else{
                        olddecString.append("#");
                    }
                    String oldpattern = olddecString.toString();

                    // Same symbol choice as format 4, IsComma test included, with the indianLocale
                    // 1 and 3 grouping applied as in format 5.
                    if(prefs_number_format.equals("X") || indianLocale == 4){
                        if(sel_language.getLanguage().equalsIgnoreCase("ar")||(decimal.equals(".")&&IsComma())||indianLocale == 4){
                            DecimalFormatSymbols symbols;
                            symbols = new DecimalFormatSymbols(Locale.getDefault());
                            symbols.setDecimalSeparator('.');
                            symbols.setGroupingSeparator(',');
                            myFormatter = new DecimalFormat("#,###"+oldpattern, symbols);
                            if(indianLocale == 1){
                                myFormatter = new DecimalFormat("#"+oldpattern, symbols);
                            } else if(indianLocale == 3){
                                myFormatter = new DecimalFormat("#,####"+oldpattern, symbols);
                            }
                        }
                        else
                        {
                            myFormatter = new DecimalFormat("#,###"+oldpattern);
                            if(indianLocale == 1){
                                myFormatter = new DecimalFormat("#"+oldpattern);
                            } else if(indianLocale == 3){
                                myFormatter = new DecimalFormat("#,####"+oldpattern);
                            }
                        }
                    }
                    else{
                        myFormatter = (DecimalFormat) NumberFormat.getNumberInstance(new Locale(prefs_number_format.substring(0,prefs_number_format.indexOf("_")), prefs_number_format.substring(prefs_number_format.indexOf("_")+1)));
                        myFormatter.applyPattern("#,###"+oldpattern);
                        if(indianLocale == 1){
                            myFormatter.applyPattern("#"+oldpattern);
                        } else if(indianLocale == 3){
                            myFormatter.applyPattern("#,####"+oldpattern);
                        }
                    }

                    if(scientificFormat){
                        // In scientific form only the coefficient passes through the formatter,
                        // and the exponent text follows inside the markup, as in 1.23 with
                        // exponent -5.
                        mNumberString = myFormatter.format(coefficient);
                        if(mNumberString.equals("0")){
                            mNumberString = "0";
                        } else {
                            mNumberString = mNumberString + "×<small>10</small><sup><small>" + exponent + "</small></sup>";
                        }
                    } else {
                        // Keeps zeros typed at the end of the fraction, which the "#" pattern
                        // would drop. With dec 4, "1234.50" shows the integer part formatted as
                        // "1,234", then the separator and "50". With dec 2 the fraction is not
                        // shorter than dec, so "12.50" shows as "12.5".
                        if(mNumberString.contains(".") && mNumberString.substring(mNumberString.indexOf(".")+1).length() < dec && mNumberString.endsWith("0")){
                            String beforeDecimal = mNumberString.substring(0, mNumberString.indexOf("."));
                            String afterDecimal = mNumberString.substring(mNumberString.indexOf(".")+1);
                            if(indianLocale == 4){
                                // With Indian grouping, the integer part goes through
                                // getIndianFormat instead of the formatter.
                                mNumberString = getIndianFormat(beforeDecimal) + decimal + afterDecimal;
                            } else {
                                mNumberString = myFormatter.format(new BigDecimal(beforeDecimal)) + decimal + afterDecimal;
                            }
                        } else {
                            if (hasDot){
                                // The trailing point being typed is added back in the caller's
                                // separator.
                                mNumberString = myFormatter.format(new BigDecimal(mNumberString)) + decimal;
                            } else {
                                mNumberString = myFormatter.format(new BigDecimal(mNumberString));
                            }
                            if(indianLocale == 4){
                                mNumberString = getIndianFormat(mNumberString);
                            }
                        }
                    }

                    //format 8 pads the decimals with zeros up to dec places
                    if(format == 8){
                        // Padding applies to plain results that do not end in a point being typed.
                        // Missing decimals are filled with zeros up to dec, and a number without a
                        // separator gets the separator and dec zeros unless padding is true. With
                        // dec 2 and ".", "1,234.5" becomes "1,234.50" and "1,234" becomes
                        // "1,234.00".
                        if(!scientificFormat && !hasDot){
                            // The "," and "." branches do the same work, each with its own
                            // separator; any other decimal leaves the text unpadded.
                            if(decimal.equals(",")){
                                if(mNumberString.contains(decimal)){
                                    String decimals = mNumberString.substring(mNumberString.indexOf(decimal)+1);
                                    if(decimals.length() < dec){
                                        for(int i = 0; i < (dec - decimals.length()); i++){
                                            mNumberString = mNumberString + "0";
                                        }
                                    }
                                }
                                else if(!padding){
                                    mNumberString = mNumberString + decimal;
                                    for(int i = 0; i < dec; i++){
                                        mNumberString =  mNumberString + "0";
                                    }
                                }
                            }
                            else if(decimal.equals(".")){
                                if(mNumberString.contains(decimal)){
                                    String decimals = mNumberString.substring(mNumberString.indexOf(decimal)+1);
                                    if(decimals.length() < dec){
                                        for(int i = 0; i < (dec - decimals.length()); i++){
                                            mNumberString = mNumberString + "0";
                                        }
                                    }
                                }
                                else if(!padding){
                                    mNumberString = mNumberString + decimal;
                                    for(int i = 0; i < dec; i++){
                                        mNumberString =  mNumberString + "0";
                                    }
                                }
                            }
                        }
                        else if (scientificFormat && !hasDot){
                            // The coefficient is the text before "×", and the exponent is the text
                            // between the last opening small tag, which is 7 characters long, and
                            // the last closing one.
                            String resultCoef =  mNumberString.substring(0, mNumberString.indexOf("×"));
                            String resultExp =  mNumberString.substring(mNumberString.lastIndexOf("<small>")+7, mNumberString.lastIndexOf("</small>"));

                            // The coefficient and the exponent text get the same padding. With dec
                            // 2 and padding off, "1.2" becomes "1.20" and the exponent "-5"
                            // becomes "-5" followed by the separator and "00".
                            if(decimal.equals(",")){
                                if(resultCoef.contains(decimal)){
                                    String decimals = resultCoef.substring(resultCoef.indexOf(decimal)+1);
                                    if(decimals.length() < dec){
                                        for(int i = 0; i < (dec - decimals.length()); i++){
                                            resultCoef = resultCoef + "0";
                                        }
                                    }
                                }
                                else if(!padding){
                                    resultCoef = resultCoef + decimal;
                                    for(int i = 0; i < dec; i++){
                                        resultCoef =  resultCoef + "0";
                                    }
                                }

                                if(resultExp.contains(decimal)){
                                    String decimals = resultExp.substring(resultExp.indexOf(decimal)+1);
                                    if(decimals.length() < dec){
                                        for(int i = 0; i < (dec - decimals.length()); i++){
                                            resultExp = resultExp + "0";
                                        }
                                    }
                                }
                                else if(!padding){
                                    resultExp = resultExp + decimal;
                                    for(int i = 0; i < dec; i++){
                                        resultExp =  resultExp + "0";
                                    }
                                }
                            }
                            else if(decimal.equals(".")){
                                if(resultCoef.contains(decimal)){
                                    String decimals = resultCoef.substring(resultCoef.indexOf(decimal)+1);
                                    if(decimals.length() < dec){
                                        for(int i = 0; i < (dec - decimals.length()); i++){
                                            resultCoef = resultCoef + "0";
                                        }
                                    }
                                }
                                else if(!padding){
                                    resultCoef = resultCoef + decimal;
                                    for(int i = 0; i < dec; i++){
                                        resultCoef =  resultCoef + "0";
                                    }
                                }

                                if(resultExp.contains(decimal)){
                                    String decimals = resultExp.substring(resultExp.indexOf(decimal)+1);
                                    if(decimals.length() < dec){
                                        for(int i = 0; i < (dec - decimals.length()); i++){
                                            resultExp = resultExp + "0";
                                        }
                                    }
                                }
                                else if(!padding){
                                    resultExp = resultExp + decimal;
                                    for(int i = 0; i < dec; i++){
                                        resultExp =  resultExp + "0";
                                    }
                                }
                            }
                            // Reassembles the padded parts with the times-ten markup.
                            mNumberString = resultCoef + "×<small>10</small><sup><small>" + resultExp + "</small></sup>";
                        }
                    }
                    break;
                }

                // Engineering notation: exponents are multiples of three and the mantissa keeps
                // one to three integer digits, rounded half-up to dec places, so "12345.6" with
                // dec 2 gives 12.35×10^3.
                case 3: {
                    if(mNumberString.equals("0.")||mNumberString.equals("0.0")||mNumberString.equals("0.00")||mNumberString.equals("0.000")||mNumberString.equals("0.0000")||mNumberString.equals("0.00000")||mNumberString.equals("0.000000")||mNumberString.equals("0.0000000")||mNumberString.equals("0.000000000")||mNumberString.equals("0.0000000000")||mNumberString.equals("0.00000000000")||mNumberString.equals("0.000000000000")||mNumberString.equals("0.0000000000000")||mNumberString.equals("0.00000000000000")||mNumberString.equals("0.000000000000000000")){
                        return mNumberString.replace(".",decimal);
                    }

                    // All-zero fractions and a bare trailing point are dropped, so "12." and
                    // "12.00" are both handled as "12".
                    if(mNumberString.contains(".")&&(mNumberString.substring(mNumberString.indexOf(".")).equals(".")||mNumberString.substring(mNumberString.indexOf(".")).equals(".0")||mNumberString.substring(mNumberString.indexOf(".")).equals(".00")||mNumberString.substring(mNumberString.indexOf(".")).equals(".000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".0000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".00000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".0000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".00000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".000000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".0000000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".00000000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".000000000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".0000000000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".00000000000000")||mNumberString.substring(mNumberString.indexOf(".")).equals(".000000000000000"))){
                        mNumberString = mNumberString.substring(0,mNumberString.indexOf("."));
                    }

                    boolean hasDot3 = mNumberString.endsWith(".");

                    // Same zero test as format 2: values smaller in size than 5×10^-309 show as
                    // "0".
                    if(new BigDecimal(mNumberString).setScale(308,BigDecimal.ROUND_HALF_UP).compareTo(coefficient) == 0){
                        mNumberString = "0";
                    }
                    else{
                        // As in format 2, long integers go to E form and every E form is then
                        // expanded to plain digits.
                        if (!mNumberString.contains(".") && !mNumberString.contains("E") && mNumberString.length() > formatDisplay) {
                            mNumberString = mNumberString.charAt(0) + "." + mNumberString.substring(1) + "E" + (mNumberString.length() - 1);
                        }
                        if (mNumberString.contains("E") || mNumberString.contains("E+") || mNumberString.contains("E-")) {
                            mNumberString = new BigDecimal(mNumberString.substring(0, mNumberString.indexOf("E"))).multiply(new BigDecimal("1" + mNumberString.substring(mNumberString.indexOf("E")))).stripTrailingZeros().toPlainString();
                        }

                        boolean negativeNumber = false;
                        // The sign is set aside here and restored at the end, as in format 2.
                        if (mNumberString.startsWith("-")) {
                            mNumberString = mNumberString.substring(1);
                            if (mNumberString.startsWith(".")) {
                                mNumberString = (0 + mNumberString);
                            }
                            negativeNumber = true;
                        }

                        if (mNumberString.contains(".")) {
                            if (mNumberString.endsWith(".")) {
                                mNumberString = mNumberString + "0";
                            }
                            String charString;
                            String decString;
                            // Below 0.001 the mantissa is rounded half-up to dec places and its
                            // trailing zeros are trimmed before the E form is built. "0.00012345"
                            // with dec 2 gives "1.23E-4", which the "E-" branch below shifts.
                            if (mNumberString.substring(0, mNumberString.indexOf(".")).equals("0") && mNumberString.length() > 4 && mNumberString.startsWith("000", mNumberString.indexOf(".") + 1)) {
                                String leadingDigit = mNumberString.substring(0, mNumberString.indexOf("."));
                                String decimalValuesString = mNumberString.substring(mNumberString.indexOf(".") + 1);
                                int noLeading = 0;
                                for (int m = 0; m < decimalValuesString.length(); m++) {
                                    if (!decimalValuesString.startsWith("0", m)) {
                                        leadingDigit = decimalValuesString.substring(m, m + 1);
                                        decimalValuesString = decimalValuesString.substring(m + 1);
                                        break;
                                    }
                                    noLeading++;
                                }
                                if (decimalValuesString.equals("")){
                                    decimalValuesString = "0";
                                }
                                mNumberString = new BigDecimal(leadingDigit + "." + decimalValuesString).divide(BigDecimal.ONE, dec, RoundingMode.HALF_UP).toString();
                                charString = mNumberString.substring(0, mNumberString.indexOf("."));
                                decString = mNumberString.substring(mNumberString.indexOf(".") + 1);

                                //Rid numbers of unneccessary zeros
                                if(decString.length() > 0){
                                    int l = decString.length()-1;
                                    for(int k = 0; k<l; k++){
                                        if(decString.endsWith("0")){
                                            decString = decString.substring(0, decString.length()-1);
                                        }
                                        else{
                                            break;
                                        }
                                    }
                                }

                                if(charString.equals("0")&&decString.equals("0")){
                                    mNumberString = "0";
                                }
                                else{
                                    mNumberString = charString + "." + decString + "E-" + (noLeading + 1);
                                }
                            } else {
                                // Other numbers with a point leave both parts empty here; the
                                // branches below fill them.
                                charString = "";
                                decString = "";
                            }

                            if (mNumberString.contains("E")) {
                                if (mNumberString.contains("E-")) {
                                    // exponentInt is the size of the negative exponent, 4 for
                                    // "1.23E-4". The mantissa is padded with zeros to five
                                    // characters, "1.23" to "1.230", so the slices below always
                                    // find two digits after the point.
                                    int exponentInt = Integer.parseInt(mNumberString.substring(mNumberString.indexOf("E-")+2));
                                    StringBuilder cBuilder = new StringBuilder(mNumberString.substring(0, mNumberString.indexOf("E")));
                                    for(int i = cBuilder.length(); i < 5; i++){
                                        cBuilder.append("0");
                                    }
                                    //shift the mantissa so that the exponent becomes a multiple of 3
                                    int beginMainNumberOfMantissa;
                                    String mainDigits;
                                    String restDigits;
                                    // An exponent size divisible by three keeps the mantissa as it
                                    // is. A remainder of 1 moves two more digits before the point
                                    // and makes the exponent -(e+2); a remainder of 2 moves one
                                    // digit and makes it -(e+1). So "1.230" with size 4 gives
                                    // "123" and rest "0", shown as 123.0×10^-6.
                                    if (exponentInt % 3 == 0){
                                        beginMainNumberOfMantissa = -exponentInt;
                                        mainDigits = cBuilder.substring(0, cBuilder.indexOf("."));
                                        restDigits = cBuilder.substring(cBuilder.indexOf(".")+1);
                                    } else if (exponentInt % 3 == 1){
                                        beginMainNumberOfMantissa = -(exponentInt + 2);
                                        mainDigits = cBuilder.substring(0, cBuilder.indexOf(".")) + cBuilder.substring(cBuilder.indexOf(".")+1, cBuilder.indexOf(".")+3);
                                        restDigits = cBuilder.substring(cBuilder.indexOf(".")+3);
                                    } else {
                                        beginMainNumberOfMantissa = -(exponentInt + 1);
                                        mainDigits = cBuilder.substring(0, cBuilder.indexOf(".")) + cBuilder.substring(cBuilder.indexOf(".")+1, cBuilder.indexOf(".")+2);
                                        restDigits = cBuilder.substring(cBuilder.indexOf(".")+2);
                                    }
                                    if (restDigits.equals("")){
                                        restDigits = "0";
                                    }
                                    // Rounds half-up to dec places, trims trailing zeros down to
                                    // at least one digit, and joins the parts with the shifted
                                    // exponent.
                                    mNumberString = new BigDecimal(mainDigits + "." + restDigits).divide(BigDecimal.ONE, dec, RoundingMode.HALF_UP).toString();
                                    String intDigits = mNumberString.substring(0, mNumberString.indexOf("."));
                                    String fracDigits = mNumberString.substring(mNumberString.indexOf(".") + 1);
                                    if(fracDigits.length() > 0){
                                        int l = fracDigits.length()-1;
                                        for(int k = 0; k<l; k++){
                                            if(fracDigits.endsWith("0")){
                                                fracDigits = fracDigits.substring(0, fracDigits.length()-1);
                                            }
                                            else{
                                                break;
                                            }
                                        }
                                    }
                                    mNumberString = intDigits + decimal + fracDigits + "×<small>10</small><sup><small>" + beginMainNumberOfMantissa + "</small></sup>";
                                } else {
                                    // For a positive exponent the digits are spread out in full:
                                    // exponentInt becomes the count of integer digits, and
                                    // zeroBuilder pads the fraction out to the exponent. So
                                    // "1.5E4" gives "15000" and 5.
                                    int exponentInt;
                                    if (mNumberString.contains("E+")) {
                                        exponentInt = mNumberString.substring(0, mNumberString.indexOf(".")).length() + Integer.parseInt(mNumberString.substring(mNumberString.indexOf("E")+2));
                                        for (int i = 0; i < Integer.parseInt(mNumberString.substring(mNumberString.indexOf("E")+2)) - mNumberString.substring(mNumberString.indexOf(".")+1, mNumberString.indexOf("E")).length(); i++){
                                            zeroBuilder.append("0");
                                        }
                                    } else {
                                        exponentInt = mNumberString.substring(0, mNumberString.indexOf(".")).length() + Integer.parseInt(mNumberString.substring(mNumberString.indexOf("E")+1));
                                        for (int i = 0; i < Integer.parseInt(mNumberString.substring(mNumberString.indexOf("E")+1)) - mNumberString.substring(mNumberString.indexOf(".")+1, mNumberString.indexOf("E")).length(); i++){
                                            zeroBuilder.append("0");
                                        }
                                    }
                                    mNumberString = mNumberString.substring(0, mNumberString.indexOf(".")) + mNumberString.substring(mNumberString.indexOf(".")+1, mNumberString.indexOf("E")) + zeroBuilder.toString();

                                    // Up to three integer digits are shown as a plain decimal with
                                    // the separator placed after that many digits, padding short
                                    // digit strings with zeros first.
                                    if (exponentInt <= 3) {
                                        if (exponentInt == 1) {
                                            mNumberString = mNumberString.substring(0, 1) + decimal + mNumberString.substring(1);
                                        } else if (exponentInt == 2) {
                                            if (mNumberString.length() < 4) {
                                                mNumberString = mNumberString + "0";
                                            }
                                            mNumberString = mNumberString.substring(0, 2) + decimal + mNumberString.substring(2);
                                        } else if (exponentInt == 3) {
                                            if (mNumberString.length() < 4) {
                                                mNumberString = mNumberString + "00";
                                            } else if (mNumberString.length() == 4) {
                                                mNumberString = mNumberString + "0";
                                            }
                                            mNumberString = mNumberString.substring(0, 3) + decimal + mNumberString.substring(3);
                                        }
                                    } else {
                                        // More than three integer digits are split into 3, 1 or 2
                                        // leading digits according to exponentInt modulo 3, which
                                        // lowers the exponent to a multiple of three: "15000"
                                        // gives 15 and exponent 3.
                                        if (exponentInt % 3 == 0){
                                            charString = mNumberString.substring(0, 3);
                                            decString = mNumberString.substring(3);
                                            exponentInt -= 3;
                                        } else if (exponentInt % 3 == 1){
                                            charString = mNumberString.substring(0, 1);
                                            decString = mNumberString.substring(1);
                                            exponentInt--;
                                        } else if (exponentInt % 3 == 2){
                                            charString = mNumberString.substring(0, 2);
                                            decString = mNumberString.substring(2);
                                            exponentInt -= 2;
                                        }
                                        String restDigits = decString.equals("") ? "0" : decString;
                                        mNumberString = new BigDecimal(charString + "." + restDigits).divide(BigDecimal.ONE, dec, RoundingMode.HALF_UP).toString();
                                        String intDigits = mNumberString.substring(0, mNumberString.indexOf("."));
                                        String fracDigits = mNumberString.substring(mNumberString.indexOf(".") + 1);
                                        if(fracDigits.length() > 0){
                                            int l = fracDigits.length()-1;
                                            for(int k = 0; k<l; k++){
                                                if(fracDigits.endsWith("0")){
                                                    fracDigits = fracDigits.substring(0, fracDigits.length()-1);
                                                }
                                                else{
                                                    break;
                                                }
                                            }
                                        }
                                        mNumberString = intDigits + decimal + fracDigits + "×<small>10</small><sup><small>" + exponentInt + "</small></sup>";
                                    }
                                }
                            } else if (!mNumberString.substring(0, mNumberString.indexOf(".")).equals("0")) {
                                // An integer part of more than three digits keeps 3, 1 or 2
                                // leading digits according to its length modulo 3 and moves the
                                // rest into the fraction. The number of moved digits becomes the
                                // exponent, so "12345.6" gives "12" and "3456", rounded to 12.35
                                // with exponent 3.
                                int length = mNumberString.substring(0, mNumberString.indexOf(".")).length();
                                String restDigits = mNumberString.substring(mNumberString.indexOf(".") + 1);
                                if (length > 3) {
                                    if (length % 3 == 0) {
                                        charString = mNumberString.substring(0, 3);
                                        restDigits = mNumberString.substring(3, mNumberString.indexOf(".")) + restDigits;
                                        length -= 3;
                                    } else if (length % 3 == 1) {
                                        charString = mNumberString.substring(0, 1);
                                        restDigits = mNumberString.substring(1, mNumberString.indexOf(".")) + restDigits;
                                        length--;
                                    } else if (length % 3 == 2) {
                                        charString = mNumberString.substring(0, 2);
                                        restDigits = mNumberString.substring(2, mNumberString.indexOf(".")) + restDigits;
                                        length -= 2;
                                    }
                                    mNumberString = new BigDecimal(charString + "." + restDigits).divide(BigDecimal.ONE, dec, RoundingMode.HALF_UP).toString();
                                    String intDigits = mNumberString.substring(0, mNumberString.indexOf("."));
                                    String fracDigits = mNumberString.substring(mNumberString.indexOf(".") + 1);
                                    if(fracDigits.length() > 0){
                                        int l = fracDigits.length()-1;
                                        for(int k = 0; k<l; k++){
                                            if(fracDigits.endsWith("0")){
                                                fracDigits = fracDigits.substring(0, fracDigits.length()-1);
                                            }
                                            else{
                                                break;
                                            }
                                        }
                                    }
                                    mNumberString = intDigits + decimal + fracDigits + "×<small>10</small><sup><small>" + length + "</small></sup>";
                                } else if (restDigits.length() > 0) {
                                    String intPart = mNumberString.substring(0, mNumberString.indexOf("."));
                                    mNumberString = new BigDecimal(intPart + "." + restDigits).divide(BigDecimal.ONE, dec, RoundingMode.HALF_UP).toString();
                                    String intDigits = mNumberString.substring(0, mNumberString.indexOf("."));
                                    String fracDigits = mNumberString.substring(mNumberString.indexOf(".") + 1);
                                    if(fracDigits.length() > 0){
                                        int l = fracDigits.length()-1;
                                        for(int k = 0; k<l; k++){
                                            if(fracDigits.endsWith("0")){
                                                fracDigits = fracDigits.substring(0, fracDigits.length()-1);
                                            }
                                            else{
                                                break;
                                            }
                                        }
                                    }
                                    // A fraction that rounds to zero disappears, so "12.001" with
                                    // dec 2 shows as "12".
                                    if (!fracDigits.equals("0")) {
                                        mNumberString = intDigits + decimal + fracDigits;
                                    } else if (hasDot3) {
                                        mNumberString = intDigits + decimal;
                                    } else {
                                        mNumberString = intDigits;
                                    }
                                }
                            } else {
                                // Values below 1 that the three-zero rule did not catch are scaled
                                // to ×10^-3. The first three fraction digits, padded with zeros,
                                // become the integer part without its leading zeros, so "0.5"
                                // gives 500.0, "0.045" gives 45.0 and "0.0012" gives 1.2.
                                StringBuilder cBuilder = new StringBuilder(mNumberString.substring(mNumberString.indexOf(".") + 1));
                                for(int i = cBuilder.length(); i < 3; i++){
                                    cBuilder.append("0");
                                }
                                String mainDigits;
                                String restDigits;
                                if (cBuilder.substring(0, 2).equals("00")) {
                                    mainDigits = cBuilder.substring(2, 3);
                                    restDigits = cBuilder.substring(3);
                                } else if (!cBuilder.substring(0, 1).equals("0")) {
                                    mainDigits = cBuilder.substring(0, 3);
                                    restDigits = cBuilder.substring(3);
                                } else {
                                    mainDigits = cBuilder.substring(1, 3);
                                    restDigits = cBuilder.substring(3);
                                }
                                if (restDigits.equals("")){
                                    restDigits = "0";
                                }
                                mNumberString = new BigDecimal(mainDigits + "." + restDigits).divide(BigDecimal.ONE, dec, RoundingMode.HALF_UP).toString();
                                String intDigits = mNumberString.substring(0, mNumberString.indexOf("."));
                                String fracDigits = mNumberString.substring(mNumberString.indexOf(".") + 1);
                                if(fracDigits.length() > 0){
                                    int l = fracDigits.length()-1;
                                    for(int k = 0; k<l; k++){
                                        if(fracDigits.endsWith("0")){
                                            fracDigits = fracDigits.substring(0, fracDigits.length()-1);
                                        }
                                        else{
                                            break;
                                        }
                                    }
                                }
                                mNumberString = intDigits + decimal + fracDigits + "×<small>10</small><sup><small>" + (-3) + "</small></sup>";
                            }
                        } else if (mNumberString.length() > 0) {
                            // For integers with no exponent, exponentInt is the digit count; an E
                            // form first gets one zero appended per unit of exponent.
                            int exponentInt;
                            boolean negativeExponent;
                            if (mNumberString.contains("E-")) {
                                exponentInt = mNumberString.substring(0, mNumberString.indexOf("E")).length() + Integer.parseInt(mNumberString.substring(mNumberString.indexOf("E")+2));
                                for (int i = 0; i < Integer.parseInt(mNumberString.substring(mNumberString.indexOf("E")+2)); i++){
                                    zeroBuilder.append("0");
                                }
                                mNumberString = mNumberString.substring(0, mNumberString.indexOf("E")) + zeroBuilder.toString();
                                negativeExponent = true;
                            } else {
                                if (!mNumberString.contains("E+")) {
                                    if (!mNumberString.contains("E")) {
                                        exponentInt = mNumberString.length();
                                    } else {
                                        exponentInt = mNumberString.substring(0, mNumberString.indexOf("E")).length() + Integer.parseInt(mNumberString.substring(mNumberString.indexOf("E")+1));
                                        for (int i = 0; i < Integer.parseInt(mNumberString.substring(mNumberString.indexOf("E")+1)); i++){
                                            zeroBuilder.append("0");
                                        }
                                        mNumberString = mNumberString.substring(0, mNumberString.indexOf("E")) + zeroBuilder.toString();
                                    }
                                } else {
                                    exponentInt = mNumberString.substring(0, mNumberString.indexOf("E")).length() + Integer.parseInt(mNumberString.substring(mNumberString.indexOf("E")+2));
                                    for (int i = 0; i < Integer.parseInt(mNumberString.substring(mNumberString.indexOf("E")+2)); i++){
                                        zeroBuilder.append("0");
                                    }
                                    mNumberString = mNumberString.substring(0, mNumberString.indexOf("E")) + zeroBuilder.toString();
                                }
                                negativeExponent = false;
                            }

                            // Integers of at most three digits without a negative exponent match
                            // neither branch and stay as they are, for example "123".
                            if (exponentInt < 4 && negativeExponent) {
                                if (exponentInt == 2) {
                                    mNumberString = mNumberString + "0" + decimal + "0×<small>10</small><sup><small>-" + (exponentInt + 1) + "</small></sup>";
                                } else if (exponentInt == 3) {
                                    mNumberString = mNumberString.substring(0, mNumberString.length() - 1) + decimal + "0×<small>10</small><sup><small>-" + exponentInt + "</small></sup>";
                                }
                            } else if (exponentInt > 3) {
                                String charString;
                                String decString;
                                // Over three digits, 3, 1 or 2 digits lead according to the count
                                // modulo 3, and the exponent drops to a multiple of three:
                                // "1234567" gives "1", "234567" and 6.
                                if (exponentInt % 3 == 0){
                                    charString = mNumberString.substring(0, 3);
                                    decString = mNumberString.substring(3);
                                    exponentInt -= 3;
                                    if (negativeExponent) {
                                        exponentInt = -exponentInt;
                                    }
                                } else if (exponentInt % 3 == 1){
                                    charString = mNumberString.substring(0, 1);
                                    decString = mNumberString.substring(1);
                                    exponentInt--;
                                    if (negativeExponent) {
                                        exponentInt = -exponentInt;
                                    }
                                } else if (exponentInt % 3 == 2){
                                    charString = mNumberString.substring(0, 2);
                                    decString = mNumberString.substring(2);
                                    exponentInt -= 2;
                                    if (negativeExponent) {
                                        exponentInt = -exponentInt;
                                    }
                                } else {
                                    charString = "";
                                    decString = "";
                                }

                                //round the decimals to dec places
                                if (dec > 0 && decString.length() > dec){
                                    // With dec 2, "1" and "234567" round half-up to "1.23".
                                    String rounded = new BigDecimal(charString + "." + decString).divide(BigDecimal.ONE, dec, RoundingMode.HALF_UP).toString();
                                    charString = rounded.substring(0, rounded.indexOf("."));
                                    decString = rounded.substring(rounded.indexOf(".") + 1);
                                    //a carry into a fourth integer digit moves to the next multiple of three
                                    if (charString.length() > 3) {
                                        // For "999999", "999.999" rounds to "1000.00". The extra
                                        // digits move back into the fraction and the exponent
                                        // grows from 3 to 6, ending as 1.0×10^6 after trimming.
                                        decString = charString.substring(1) + decString;
                                        charString = charString.substring(0, 1);
                                        exponentInt += 3;
                                    }
                                }

                                if(decString.length() > 0){
                                    String decString2 = decString;
                                    int j = 0;
                                    // Trailing zeros are removed, but j stops one short of the
                                    // length, so at least one digit remains.
                                    while (j < decString.length() - 1 && decString.substring(decString.length() - j - 1, decString.length() - j).equals("0")) {
                                        decString2 = decString.substring(0, decString.length() - ++j);
                                    }
                                    decString = decString2;
                                }
                                mNumberString = charString + decimal + decString + "×<small>10</small><sup><small>" + exponentInt + "</small></sup>";
                            }
                        }

                        if (negativeNumber) {
                            mNumberString = "-" + mNumberString;
                        }

                        if(prefs_symbols){
                            // With the symbols preference on, exponents from -15 to 15 in steps of
                            // three become prefix letters.
                            mNumberString = doReplaceWithSymbols(mNumberString, decimal);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
        catch (Exception e){
            // Any parse or index failure inside the switch returns the text as far as it was
            // formatted at that point.
            return mNumberString;
        }

        // DecimalFormat writes a negative value that rounds to zero as "-0", for example "-0.001"
        // with dec 1 in format 6, so it is shown as "0".
        if (mNumberString.equals("-0")) {
            return "0";
        }
        return mNumberString;
    }

    /**
     * Formats 123.456 with the default locale's symbols. Three integer digits need no grouping
     * separator, so a "," in the result is the decimal separator, and true means the locale writes
     * decimals with a comma.
     */
    public static boolean IsComma(){
        DecimalFormat testFormatter =  new DecimalFormat("#,###.###");
        String testString = testFormatter.format(Double.parseDouble("123.456"));
        return testString.contains(",");
    }

    /**
     * Replaces the exact times-ten markup for the exponents -15, -12, -9, -6, -3, 3, 6, 9, 12 and
     * 15 with a prefix letter between « and ». Every other exponent, such as 0 or 18, stays as
     * markup. Each search text ends with the opening small tag directly before the number, so the
     * one for 3 matches neither -3 nor 13.
     */
    public static String doReplaceWithSymbols(final String scientificResult, String decimal){
        String symbolResult = scientificResult;
        symbolResult = symbolResult.replace("×<small>10</small><sup><small>-15</small></sup>","«f»");
        symbolResult = symbolResult.replace("×<small>10</small><sup><small>-12</small></sup>","«p»");
        symbolResult = symbolResult.replace("×<small>10</small><sup><small>-9</small></sup>","«n»");
        symbolResult = symbolResult.replace("×<small>10</small><sup><small>-6</small></sup>","«µ»");
        symbolResult = symbolResult.replace("×<small>10</small><sup><small>-3</small></sup>","«m»");
        symbolResult = symbolResult.replace("×<small>10</small><sup><small>3</small></sup>","«k»");
        symbolResult = symbolResult.replace("×<small>10</small><sup><small>6</small></sup>","«M»");
        symbolResult = symbolResult.replace("×<small>10</small><sup><small>9</small></sup>","«G»");
        symbolResult = symbolResult.replace("×<small>10</small><sup><small>12</small></sup>","«T»");
        symbolResult = symbolResult.replace("×<small>10</small><sup><small>15</small></sup>","«P»");

        //remove a decimal part of just "0" in front of the symbol
        if(symbolResult.contains(decimal)&&symbolResult.contains("«")&&symbolResult.substring(symbolResult.indexOf(decimal)+1,symbolResult.indexOf("«")).equals("0"))
            symbolResult = symbolResult.substring(0, symbolResult.indexOf(decimal)) + symbolResult.substring(symbolResult.indexOf("«"));
        // After the step above, "5.0«k»" becomes "5«k»" while "5.25«k»" is unchanged; a result
        // with no letter is returned as it came.
        return symbolResult;
    }

    /**
     * Regroups the integer part Indian style, with three digits at the right and then pairs:
     * "1234567.89" gives "12,34,567.89" and "-1234" gives "-1,234".
     */
    public static String getIndianFormat(String input){
        String lastDigits = "";
        // All commas are removed first, so the three-digit groups from DecimalFormat can be
        // replaced. The fraction is split off only at ".", so the input must use "." as its
        // decimal point.
        String modifiedNumberString = input.replaceAll(",", "");
        if (modifiedNumberString.contains(".")){
            lastDigits = modifiedNumberString.substring(modifiedNumberString.indexOf("."));
            modifiedNumberString = modifiedNumberString.substring(0, modifiedNumberString.indexOf("."));
        }

        char[] nums = modifiedNumberString.toCharArray();
        StringBuilder numbers = new StringBuilder();
        int prefixDigits = 0;
        int digits = 0;
        //first group of three digits, then groups of two
        for (int i = nums.length-1; i > -1; i--) {
            // Digits are read right to left and appended, with a minus copied where it stands; the
            // builder is reversed at the end.
            if (nums[i] == '-') {
                numbers.append(nums[i]);
            } else if (prefixDigits < 3){
                numbers.append(nums[i]);
                prefixDigits ++;
            } else if (digits < 2) {
                // digits alternates between 0 and 1, so a comma goes before every second digit
                // after the first three, forming the pairs.
                if(digits == 0){
                    numbers.append(",");
                    numbers.append(nums[i]);
                    digits++;
                } else {
                    numbers.append(nums[i]);
                    digits = 0;
                }
            }
        }

        // Reversing restores reading order, and the fraction with its point is appended unchanged.
        return numbers.reverse().toString()+ lastDigits;
    }

}
