package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.util.TypedValue;
import android.widget.TextView;
import java.math.BigInteger;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xml.sax.XMLReader;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class FeetInches extends androidx.appcompat.app.d_2 {
    boolean fractions_mode = true;
    boolean stacked;
    boolean fra_ans_made;
    boolean fra_equals;
    boolean fra_number;
    boolean fra_square_root;
    boolean fra_feet_made;
    boolean fra_inches_made;
    boolean fra_operators;
    boolean dec_ans_made;
    boolean dec_equals;
    boolean dec_number;
    boolean dec_square_root, fra_openbrackets;
    boolean dec_feet_made;
    boolean dec_inches_made, dec_openbrackets;
    boolean dec_operators;
    boolean decimal_point;

    TextView tv;

    StringBuilder calctext = new StringBuilder();
    String undefined = "undefined";

    boolean roots_before;

    int fra_digits, screensize;
    int dec_digits;
    int fraction_commas;
    float tvtextsize;

    Typeface roboto;

    // Draws stacked fractions: each afrc element becomes one FractionSpan over the text it
    // encloses.
    private static class FractionTagHandler implements Html.TagHandler {
        /**
         * Returns the most recent span of this kind still flagged SPAN_MARK_MARK, i.e. the newest
         * afrc opening not yet closed, or null if none. It scans from the end so nested openings
         * close innermost first.
         */
        private <T> Object getLast(Editable text, Class<T> kind) {
            Object[] objs = text.getSpans(0, text.length(), kind);

            if (objs.length == 0) {
                return null;
            } else {
                for (int i = objs.length; i > 0; i--) {
                    if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                        return objs[i - 1];
                    }
                }
                return null;
            }
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Every other tag is left to the default Html handling.
            if (!"afrc".equalsIgnoreCase(tag)) {
                return;
            }

            int len = output.length();

            if (opening) {
                // A zero-width marker at the current end, which the matching closing tag turns
                // into a real span.
                output.setSpan(new FractionSpan(), len, len, Spannable.SPAN_MARK_MARK);
            } else {
                Object obj = getLast(output, FractionSpan.class);
                int where = output.getSpanStart(obj);

                output.removeSpan(obj);

                // An element with no content leaves no span, because the marker was already
                // removed.
                if (where != len) {
                    output.setSpan(new FractionSpan(), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    // Adds a square root (type_roots 1) or cube root (type_roots 2) to calctext. With roots_before
    // unset, the root applies to the number just entered. With roots_before set, it only inserts a
    // root sign that later input follows.
    private void doSimpleroots(int type_roots) {
        if (!roots_before) {
            if (fractions_mode) {
                if (!fra_number) {
                    return;
                }

                // Only a trailing digit gets a feet or inches mark here. A trailing "[" or
                // separator, or empty text, returns before any change.
                if (calctext.length() == 0 || (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("[") || calctext.substring(calctext.length() - 1).equals(",") || Character.isDigit(calctext.toString().charAt(calctext.length() - 1))))) {

                    if (calctext.length() <= 0 || !Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {
                        return;
                    }

                    // Feet exist but inches do not, so this number becomes inches.
                    if (fra_feet_made && !fra_inches_made) {
                        // Fraction numbers are held as whole,numerator,denominator. With one comma
                        // typed, the number is a bare a,b fraction, so a zero whole part is put in
                        // front of it. For example "3,4" becomes "0,3,4".
                        if (fraction_commas == 1) {
                            // Insert a zero whole part before the current number
                            for (int ii = calctext.length() - 1; ii >= 0; ii--) {
                                // Walks back to the first character that is neither a digit nor a
                                // comma, or to the start of the text, and inserts just after it.
                                if (!Character.isDigit(calctext.toString().charAt(ii)) && !calctext.substring(ii, ii + 1).equals(",") || ii == 0) {
                                    if (ii == 0) {
                                        calctext.insert(ii, "0,");
                                        ++fraction_commas;
                                        break;
                                    } else {
                                        calctext.insert(ii + 1, "0,");
                                        ++fraction_commas;
                                        break;
                                    }
                                }
                            }
                        } else if (fraction_commas == 0) {
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }

                        calctext.append("\"");
                        fra_inches_made = true;
                    } else if (!fra_feet_made && !fra_inches_made) {
                        if (fraction_commas == 1) {
                            // Insert a zero whole part before the current number
                            for (int ii = calctext.length() - 1; ii >= 0; ii--) {
                                if (!Character.isDigit(calctext.toString().charAt(ii)) && !calctext.substring(ii, ii + 1).equals(",") || ii == 0) {
                                    if (ii == 0) {
                                        calctext.insert(ii, "0,");
                                        ++fraction_commas;
                                        break;
                                    } else {
                                        calctext.insert(ii + 1, "0,");
                                        ++fraction_commas;
                                        break;
                                    }
                                }
                            }
                        } else if (fraction_commas == 0) {
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }
                        // The zero check runs after normalisation, so "0" is tested as "0,0,1". On
                        // failure the inserted commas remain but no feet mark is added.
                        if (doCheck4ZeroFeet()) {
                            showLongToast(roboto, getString(R.string.cannotbezero));
                            return;
                        }
                        calctext.append("'");
                        fra_feet_made = true;
                    }
                }

                // After equals, the whole previous answer is wrapped as one bracketed operand so
                // the root applies to all of it.
                if (fra_equals) {
                    String newans = "#[" + calctext.toString() + "]#";
                    calctext.setLength(0);
                    calctext.append(newans);
                    fra_equals = false;
                    fra_digits = 0;
                }

                // A trailing ρ token (the two characters before the end) is replaced by its
                // bracketed form, with or without the outer # markers.
                if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("\u03c1")) {
                    calctext.delete(calctext.length() - 2, calctext.length());
                    if (dec_openbrackets) {
                        calctext.append("[$ρ]");
                    } else {
                        calctext.append("#[$ρ]#");
                    }
                }

                // Nesting a root in an operand that already has one: an extra "[" is opened before
                // the last "[" and closed at the end, keeping the outer # when the operand had it.
                if (fra_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3, calctext.length() - 2).equals("#")) {
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.delete(calctext.length() - 3, calctext.length() - 2);
                    calctext.append("]#");
                } else if (fra_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3, calctext.length() - 2).equals("]")) {
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.append("]");
                }

                // A feet or inches value is wrapped as one bracketed operand. It starts after the
                // last "~", then after the last "[" within that text.
                if (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("'") || calctext.substring(calctext.length() - 1).equals("\""))) {
                    String FeetInches;
                    if (calctext.toString().contains("~")) {
                        FeetInches = calctext.substring(calctext.lastIndexOf("~") + 1);
                    } else {
                        FeetInches = calctext.toString();
                    }
                    if (FeetInches.contains("[")) {
                        FeetInches = FeetInches.substring(FeetInches.lastIndexOf("[") + 1);
                    }

                    calctext.delete(calctext.length() - FeetInches.length(), calctext.length());

                    FeetInches = fra_openbrackets ? "[" + FeetInches + "]" : "#[" + FeetInches + "]#";

                    calctext.append(FeetInches);
                }

                // In fraction mode the root must give an exact fraction, so the operand is
                // evaluated first and tested.
                switch (type_roots) {
                    case 1:
                        String temp1 = calctext.toString();
                        String tempnumber;
                        if (temp1.endsWith("#")) {
                            tempnumber = temp1.substring(temp1.lastIndexOf("#["));
                        } else if (temp1.endsWith("]")) {
                            // Scans back from the end. The count starts at 1 and the trailing "]"
                            // raises it, so it stops at the first "[" that brings it to zero. If
                            // none does, the whole text is used from index 0.
                            int braketcount = 1;
                            int countedbrakets = 0;
                            for (int ii = temp1.length() - 1; ii >= 0; ii--) {
                                if (temp1.charAt(ii) == ']')
                                    braketcount++;
                                else if (temp1.charAt(ii) == '[')
                                    braketcount--;
                                if (braketcount == 0) {
                                    countedbrakets = ii;
                                    break;
                                }
                            }
                            tempnumber = "#" + temp1.substring(countedbrakets) + "#";
                        } else {
                            tempnumber = "";
                        }
                        tempnumber = doParseForCalculation(tempnumber);
                        String value = Fractioncalc.doCalculations(tempnumber, undefined, false);
                        // Negative operands have no real square root.
                        if (value.contains("-")) {
                            showLongToast(roboto, getString(R.string.notnegative));
                            return;
                        }
                        // The result is whole,numerator,denominator. The improper numerator is
                        // whole*den+num: "2,1,4" gives 9/4.
                        String[] parts = value.split(",");
                        String numerator = new BigInteger(parts[0]).multiply(new BigInteger(parts[2])).add(new BigInteger(parts[1])).toString();
                        String denominator = parts[2];
                        double value3 = Double.parseDouble(numerator);
                        double value5 = Double.parseDouble(denominator);
                        numerator = Double.toString(Math.sqrt(value3));
                        denominator = Double.toString(Math.sqrt(value5));
                        // Double.toString of an exact root ends in ".0". For 9/4 the roots 3.0 and
                        // 2.0 both leave "0", so the root is accepted; for 2/1 the root 1.414...
                        // does not.
                        String ansinteger = numerator.substring(numerator.indexOf(".") + 1);
                        String ansinteger2 = denominator.substring(denominator.indexOf(".") + 1);
                        if (ansinteger.equals("0") && ansinteger2.equals("0")) {
                            calctext.append("$C");
                        } else {
                            showLongToast(roboto, getString(R.string.fraction_notfinite));
                            return;
                        }
                        break;
                    case 2:
                        String temp2 = calctext.toString();
                        String tempnumber2;
                        if (temp2.endsWith("#")) {
                            tempnumber2 = temp2.substring(temp2.lastIndexOf("#["));
                        } else if (temp2.endsWith("]")) {
                            int braketcount = 1;
                            int countedbrakets = 0;
                            for (int ii = temp2.length() - 1; ii >= 0; ii--) {
                                if (temp2.charAt(ii) == ']')
                                    braketcount++;
                                else if (temp2.charAt(ii) == '[')
                                    braketcount--;
                                if (braketcount == 0) {
                                    countedbrakets = ii;
                                    break;
                                }
                            }
                            tempnumber2 = "#" + temp2.substring(countedbrakets) + "#";
                        } else {
                            tempnumber2 = "";
                        }
                        tempnumber2 = doParseForCalculation(tempnumber2);

                        String value2 = Fractioncalc.doCalculations(tempnumber2, undefined, false);
                        // Same exactness test as the square root, using the cube root of both
                        // parts: "3,3,8" gives 27/8, whose roots are 3.0 and 2.0.
                        String[] parts2 = value2.split(",");
                        String numerator2 = new BigInteger(parts2[0]).multiply(new BigInteger(parts2[2])).add(new BigInteger(parts2[1])).toString();
                        String denominator2 = parts2[2];
                        double value6 = Double.parseDouble(numerator2);
                        double value7 = Double.parseDouble(denominator2);
                        numerator2 = Double.toString(Math.cbrt(value6));
                        denominator2 = Double.toString(Math.cbrt(value7));
                        String ansinteger3 = numerator2.substring(numerator2.indexOf(".") + 1);
                        String ansinteger4 = denominator2.substring(denominator2.indexOf(".") + 1);
                        if (ansinteger3.equals("0") && ansinteger4.equals("0")) {
                            calctext.append("$D");
                        } else {
                            showLongToast(roboto, getString(R.string.fraction_notfinite));
                            return;
                        }
                        break;
                }
                // Clears the comma count because the next number starts with fresh
                // whole,numerator,denominator fields.
                fraction_commas = 0;
                fra_number = true;
                fra_square_root = true;
                if (fra_ans_made) {
                    fra_ans_made = false;
                }

                doSetFractionOutputTexts();
            } else {

                // Decimal mode: the same steps as fraction mode, without comma normalisation or
                // the exactness test.
                if (!dec_number) {
                    return;
                }

                if (calctext.length() == 0 || (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("[") || calctext.substring(calctext.length() - 1).equals(".") || Character.isDigit(calctext.toString().charAt(calctext.length() - 1))))) {
                    if (calctext.length() <= 0 || !Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {
                        return;
                    }

                    if (dec_feet_made && !dec_inches_made) {
                        calctext.append("\"");
                        dec_inches_made = true;
                    } else if (!dec_feet_made && !dec_inches_made) {
                        if (doCheck4ZeroFeet()) {
                            showLongToast(roboto, getString(R.string.cannotbezero));
                            return;
                        }
                        calctext.append("'");
                        dec_feet_made = true;
                    }
                }

                // Also clears decimal_point so a new number may take its own point.
                if (dec_equals) {
                    String newans = "#[" + calctext.toString() + "]#";
                    calctext.setLength(0);
                    calctext.append(newans);
                    dec_equals = false;
                    decimal_point = false;
                    dec_digits = 0;
                }

                if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("\u03c1")) {
                    calctext.delete(calctext.length() - 2, calctext.length());
                    if (dec_openbrackets) {
                        calctext.append("[$ρ]");
                    } else {
                        calctext.append("#[$ρ]#");
                    }
                }

                if (dec_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3, calctext.length() - 2).equals("#")) {
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.delete(calctext.length() - 3, calctext.length() - 2);
                    calctext.append("]#");
                } else if (dec_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3, calctext.length() - 2).equals("]")) {
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.append("]");
                }

                if (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("'") || calctext.substring(calctext.length() - 1).equals("\""))) {
                    String FeetInches;
                    if (calctext.toString().contains("~")) {
                        FeetInches = calctext.substring(calctext.lastIndexOf("~") + 1);
                    } else {
                        FeetInches = calctext.toString();
                    }
                    if (FeetInches.contains("[")) {
                        FeetInches = FeetInches.substring(FeetInches.lastIndexOf("[") + 1);
                    }

                    calctext.delete(calctext.length() - FeetInches.length(), calctext.length());

                    FeetInches = fra_openbrackets ? "[" + FeetInches + "]" : "#[" + FeetInches + "]#";

                    calctext.append(FeetInches);
                }

                switch (type_roots) {
                    case 1:
                        calctext.append("$C");
                        break;
                    case 2:
                        calctext.append("$D");
                        break;
                }
                dec_number = true;
                dec_square_root = true;
                if (dec_ans_made) {
                    dec_ans_made = false;
                }
                doSetOutputTexts();
            }
        } else {
            // Without a pending operator, the root may only follow an opening bracket
            if (calctext.length() != 0 && !(fractions_mode ? fra_operators : dec_operators)) {
                if (calctext.length() <= 1 || !calctext.substring(calctext.length() - 1).equals("[")) {
                    return;
                }
            }

            switch (type_roots) {
                case 1:
                    // Prefix root signs are distinct tokens from the postfix $C and $D.
                    calctext.append("$\u0108");
                    break;
                case 2:
                    calctext.append("$\u0118");
                    break;
            }

            if (fractions_mode) {
                doSetFractionOutputTexts();
            } else {
                doSetOutputTexts();
            }
        }
    }

    // Changes the display size by amount dip, saves it, and redraws the current text at the new
    // size.
    private void doTextsize(float amount) {
        // A size of 0 means none is set yet, so it first takes the default for the screen size
        // class. Unlisted classes keep 0 before amount is added.
        if (tvtextsize == 0) {
            // Default text size for the screen size class
            switch (screensize) {
                case 1:
                    tvtextsize = 15;
                    break;
                case 2:
                    tvtextsize = 17;
                    break;
                case 5:
                    tvtextsize = 30;
                    break;
                case 6:
                    tvtextsize = 50;
                    break;
                case 3:
                case 4:
                    tvtextsize = 20;
                    break;
            }
        }

        tvtextsize = tvtextsize + amount;
        // Keeps the size at 1 dip or more, whatever amount is.
        if (tvtextsize < 1) {
            tvtextsize = 1;
        }

        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvtextsize);
        writeInstanceState(this);

        if (calctext.length() > 0) {
            // The Html.fromHtml overload taking flags exists only from API 24 (N); older devices
            // use the deprecated form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String value;
                if (fractions_mode) {
                    value = doParseFractionText();
                    // Stacked fraction display needs the tag handler to build FractionSpans.
                    if (stacked) {
                        tv.setText(Html.fromHtml(doReplaceFeet(value), 0, null, new FractionTagHandler()));
                    } else {
                        tv.setText(Html.fromHtml(doReplaceFeet(value), 0));
                    }

                } else {
                    value = doParseNumberText();
                    tv.setText(Html.fromHtml(doReplaceFeet(value), 0));
                }
            } else {
                String value;
                if (fractions_mode) {
                    value = doParseFractionText();
                    if (stacked) {
                        tv.setText(Html.fromHtml(doReplaceFeet(value), null, new FractionTagHandler()));
                    } else {
                        tv.setText(Html.fromHtml(doReplaceFeet(value)));
                    }
                } else {
                    value = doParseNumberText();
                    tv.setText(Html.fromHtml(doReplaceFeet(value)));
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(getString(R.string.zero), 0));
            }else {
                tv.setText(Html.fromHtml(getString(R.string.zero)));
            }
        }
    }

    // Writes a history record off the UI thread. Each call creates its own single-thread executor.
    private void doUpdateHistory(StringBuilder history_record) {
        ExecutorService executorService;

        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            boolean completed = false;

            @Override
            public void run() {
                try {
                    updateHistory(history_record);
                    completed = true;
                } catch (Exception e) {
                    completed = true;
                }

                // The shutdown is posted to the UI thread rather than run on the executor's own
                // thread, which would wait on itself.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (completed) {
                            ShutdownExecutorService.shutdownAndAwaitTermination(executorService);
                        }
                    }
                });

            }
        });
    }

}
