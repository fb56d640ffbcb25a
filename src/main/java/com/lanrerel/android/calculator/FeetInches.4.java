package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Locale;

import org.xml.sax.XMLReader;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class FeetInches extends AppCompatActivity {

    StringBuilder calctext = new StringBuilder();

    TextView tv;

    String
            fra_final_expression = "",
            dec_final_expression = "",
            point = ".",
            undefined = "undefined";

    Typeface roboto;

    int
            fra_digits = 0,
            dec_digits = 0,
            fra_open_brackets = 0,
            dec_open_brackets = 0,
            fraction_commas = 0;

    boolean
            fra_operators = false,
            fra_openbrackets = false,
            fra_closedbrackets = false,
            dec_operators = false,
            dec_openbrackets = false,
            dec_closedbrackets = false,
            fra_number = false,
            dec_number = false,
            fra_square_root = false,
            dec_square_root = false,
            fra_equals = false,
            dec_equals = false,
            fra_feet_made = false,
            fra_inches_made = false,
            dec_feet_made = false,
            dec_inches_made = false;

    String
            fra_conversion = "",
            dec_conversion = "";

    int convert = 0;
    boolean
            fractions_mode = true,
            fra_ans_made = false,
            dec_ans_made = false;

    int decimals = 4;

    boolean
            color_brackets = true,
            stacked = false,
            edit_mode = false;

    String after_cursor = "";

    private void doClosebrackets() {
        if (fractions_mode) {
            if (fra_operators || !fra_number) {
                return;
            }
        } else if (dec_operators || !dec_number) {
            return;
        }
        if (edit_mode) {
            // In edit mode the text is split at the cursor, so whether this bracket closes the
            // whole group ("]#") depends on what follows in after_cursor: if a later group opens
            // before any "]#", or no "]#" exists yet, the group still needs its closing marker
            // here.
            if (calctext.toString().contains("#[") && !calctext.substring(calctext.lastIndexOf("#[")).contains("]#")) {
                if (after_cursor.contains("#[") && after_cursor.substring(0, after_cursor.indexOf("#[")).contains("]#")) {
                    calctext.append("]");
                } else {
                    if (!after_cursor.contains("]#")) {
                        calctext.append("]#");
                    } else {
                        calctext.append("]");
                    }
                }
            } else {
                calctext.append("]");
            }
            if (fractions_mode) {
                doSetFractionOutputTexts();
            } else {
                doSetOutputTexts();
            }
            return;
        }
        if (fractions_mode) {
            if (!fra_openbrackets) {
                return;
            }
            // A unit mark is added only when the bracket closes right after a bare number; if the
            // text already ends in "]", "'" or "\"" the number was already given its unit.
            if (!calctext.substring(calctext.length() - 1).equals("]") && !calctext.substring(calctext.length() - 1).equals("'") && !calctext.substring(calctext.length() - 1).equals("\"")) {
                // Feet already entered for this bracket, so the trailing number becomes inches;
                // with no feet yet it becomes feet.
                if (fra_feet_made && !fra_inches_made) {
                    // One comma means the number is "numerator,denominator" with no whole part, so
                    // "0," is inserted before it to give the whole,numerator,denominator form,
                    // e.g. "3,4" becomes "0,3,4".
                    if (fraction_commas == 1) {
                        for (int i = calctext.length() - 1; i >= 0; i--) {
                            // Scans left to the first character that is neither a digit nor a
                            // comma; that is where the fraction starts, or index 0 if the whole
                            // text is the fraction.
                            if (!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i + 1).equals(",") || i == 0) {
                                if (i == 0) {
                                    calctext.insert(i, "0,");
                                } else {
                                    calctext.insert(i + 1, "0,");
                                }
                                fraction_commas++;
                                break;
                            }
                        }
                    } else {
                        // A plain whole number gets ",0,1" so it reads as whole,0/1, e.g. "5"
                        // becomes "5,0,1"; any other comma count is left as typed.
                        if (fraction_commas == 0) {
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }
                    }
                    calctext.append("\"");
                    fra_inches_made = true;
                } else {
                    if (!fra_feet_made && !fra_inches_made) {
                        if (fraction_commas == 1) {
                            for (int i = calctext.length() - 1; i >= 0; i--) {
                                if (!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i + 1).equals(",") || i == 0) {
                                    if (i == 0) {
                                        calctext.insert(i, "0,");
                                    } else {
                                        calctext.insert(i + 1, "0,");
                                    }
                                    fraction_commas++;
                                    break;
                                }
                            }
                        } else {
                            if (fraction_commas == 0) {
                                calctext.append(",0,1");
                                fraction_commas = 2;
                            }
                        }

                        // The check runs after the number is completed but before "'" is written,
                        // so a zero feet value is refused and nothing is closed.
                        if (doCheck4ZeroFeet()) {
                            showLongToast(roboto, getString(R.string.feet_zero));
                            return;
                        }

                        calctext.append("'");
                        fra_feet_made = true;
                    }
                }
            }

            // Only the outermost close writes "]#", the group end marker; inner closes write a
            // plain "]".
            fra_open_brackets--;
            if (fra_open_brackets == 0) {
                fra_closedbrackets = true;
                calctext.append("]#");
                fra_openbrackets = false;
            } else {
                calctext.append("]");
            }
            fra_number = true;
            fra_digits = 0;
            fra_ans_made = false;
            if (fra_square_root) {
                fra_square_root = false;
            }
            doSetFractionOutputTexts();
        } else {
            if (!dec_openbrackets) {
                return;
            }
            if (!calctext.substring(calctext.length() - 1).equals("]") && !calctext.substring(calctext.length() - 1).equals("'") && !calctext.substring(calctext.length() - 1).equals("\"")) {
                if (dec_feet_made && !dec_inches_made) {
                    calctext.append("\"");
                    dec_inches_made = true;
                } else {
                    if (!dec_feet_made && !dec_inches_made) {

                        if (doCheck4ZeroFeet()) {
                            showLongToast(roboto, getString(R.string.feet_zero));
                            return;
                        }

                        calctext.append("'");
                        dec_feet_made = true;
                    }
                }
            }
            dec_open_brackets--;
            if (dec_open_brackets == 0) {
                dec_closedbrackets = true;
                calctext.append("]#");
                dec_openbrackets = false;
            } else {
                calctext.append("]");
            }
            dec_number = true;
            dec_digits = 0;
            dec_ans_made = false;
            if (dec_square_root) {
                dec_square_root = false;
            }
            doSetOutputTexts();
        }
    }

    private void doConvert() {
        String temp;
        String expression;

        // 308 significant digits with HALF_UP rounding, used for the divisions below that may not
        // terminate, such as dividing by 3.
        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);

        if (fractions_mode && fra_equals) {
            if (!fra_final_expression.isEmpty()) {
                // Each call steps to the next unit in a cycle of seven: 0 result as parsed, 1
                // yards, 2 feet, 3 inches, 4 metres, 5 centimetres, 6 millimetres.
                convert++;
                if (convert == 7) {
                    convert = 0;
                }
                switch (convert) {
                    case 0: {
                        temp = doParseResult(fra_conversion);
                        break;
                    }
                    case 1: {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                            // Fraction operands use the whole,numerator,denominator form, so
                            // "3,0,1" is 3 and the conversion value is treated as feet; feet ÷ 3
                            // gives yards.
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00f7~" + "3,0,1", undefined, false) + " ярд";
                        } else {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00f7~" + "3,0,1", undefined, false) + " yd";
                        }
                        break;
                    }
                    case 2: {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                            temp = fra_conversion + " фут";
                        } else {
                            temp = fra_conversion + " " + getString(R.string.feet);
                        }
                        break;
                    }
                    case 3: {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1", undefined, false) + " дюйм";
                        } else {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1", undefined, false) + " " + getString(R.string.inches);
                        }
                        break;
                    }
                    case 4: {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                            // "25,2,5" is 25 2/5 = 25.4 mm per inch; feet × 12 × 25.4 ÷ 1000 gives
                            // metres, e.g. 1 ft = 0.3048 m.
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1" + "~\u00d7~" + "25,2,5" + "~\u00f7~" + "1000,0,1", undefined, false) + " м";
                        } else {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1" + "~\u00d7~" + "25,2,5" + "~\u00f7~" + "1000,0,1", undefined, false) + " m";
                        }
                        break;
                    }
                    case 5: {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1" + "~\u00d7~" + "25,2,5" + "~\u00f7~" + "10,0,1", undefined, false) + " см";
                        } else {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1" + "~\u00d7~" + "25,2,5" + "~\u00f7~" + "10,0,1", undefined, false) + " cm";
                        }
                        break;
                    }
                    case 6: {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1" + "~\u00d7~" + "25,2,5", undefined, false) + " мм";
                        } else {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1" + "~\u00d7~" + "25,2,5", undefined, false) + " mm";
                        }
                        break;
                    }
                    default: {
                        temp = "";
                    }
                }

                // Only the left side of the stored expression up to "~=" is kept and the converted
                // value is joined as the new right side.
                expression = fra_final_expression.substring(0, fra_final_expression.indexOf("~="));
                // Html.fromHtml with a flags argument exists only from API 24 (N); older devices
                // use the single-argument form. The stacked layout needs FractionTagHandler to
                // turn afrc tags into fraction spans.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (stacked) {
                        tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(expression + "~=~" + temp, color_brackets)), Html.FROM_HTML_MODE_LEGACY, null, new FractionTagHandler()));
                    } else {
                        tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(expression + "~=~" + temp, color_brackets)), Html.FROM_HTML_MODE_LEGACY));
                    }
                } else {
                    if (stacked) {
                        tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(expression + "~=~" + temp, color_brackets)), null, new FractionTagHandler()));
                    } else {
                        tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(expression + "~=~" + temp, color_brackets))));
                    }
                }
            }
        } else if ((!fractions_mode) && dec_equals) {
            if (!dec_final_expression.isEmpty()) {
                try {
                    convert++;
                    if (convert == 7) {
                        convert = 0;
                    }
                    switch (convert) {
                        case 0: {
                            temp = doParseResult(dec_conversion);
                            break;
                        }
                        case 1: {
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                                // BigDecimal.divide without a MathContext throws on
                                // non-terminating results, e.g. 1 ÷ 3, so mc is passed.
                                temp = doFormatNumber(new BigDecimal(dec_conversion).divide(new BigDecimal("3"), mc).stripTrailingZeros().toPlainString()) + " ярд";
                            } else {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).divide(new BigDecimal("3"), mc).stripTrailingZeros().toPlainString()) + " yd";
                            }
                            break;
                        }
                        case 2: {
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                                temp = dec_conversion + " фут";
                            } else {
                                temp = dec_conversion + " " + getString(R.string.feet);
                            }
                            break;
                        }
                        case 3: {
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).stripTrailingZeros().toPlainString()) + " дюйм";
                            } else {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).stripTrailingZeros().toPlainString()) + " " + getString(R.string.inches);
                            }
                            break;
                        }
                        case 4: {
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                                // 25.4 ÷ 1000 = 0.0254 m per inch, so 1 ft × 12 × 0.0254 = 0.3048
                                // m.
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).multiply(new BigDecimal("25.4").divide(new BigDecimal("1000"), mc)).stripTrailingZeros().toPlainString()) + " м";
                            } else {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).multiply(new BigDecimal("25.4").divide(new BigDecimal("1000"), mc)).stripTrailingZeros().toPlainString()) + " m";
                            }
                            break;
                        }
                        case 5: {
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).multiply(new BigDecimal("25.4").divide(new BigDecimal("10"), mc)).stripTrailingZeros().toPlainString()) + " см";
                            } else {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).multiply(new BigDecimal("25.4").divide(new BigDecimal("10"), mc)).stripTrailingZeros().toPlainString()) + " cm";
                            }
                            break;
                        }
                        case 6: {
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).multiply(new BigDecimal("25.4")).stripTrailingZeros().toPlainString()) + " мм";
                            } else {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).multiply(new BigDecimal("25.4")).stripTrailingZeros().toPlainString()) + " mm";
                            }
                            break;
                        }
                        default: {
                            temp = "";
                        }
                    }

                    expression = dec_final_expression.substring(0, dec_final_expression.indexOf("~="));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv.setText(Html.fromHtml(doReplaceFeet(ParseNumber.doParseNumber(expression + "~=~" + temp, point, 6, decimals, 1, false, color_brackets, false, undefined, false, 15)), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tv.setText(Html.fromHtml(doReplaceFeet(ParseNumber.doParseNumber(expression + "~=~" + temp, point, 6, decimals, 1, false, color_brackets, false, undefined, false, 15))));
                    }
                } catch (Exception ignored) {

                }
            }
        }
    }

    // Turns fraction tokens into decimal ones, e.g. "2'3,1,2\"" becomes "2'3.5\"". Tokens are
    // split on "~"; operator tokens are rewrapped in "~".
    private String doConvert2Decimals(String fraction) {
        int i, k, lastcomma;
        StringBuilder result = new StringBuilder();
        String[] strres = fraction.split("~");

        for (i = 0; i < strres.length; i++) {
            if (containsNumbers(strres[i])) {
                // A numeric token with no commas is already a plain number and is copied as is.
                if (strres[i].replaceAll("[^,]", "").length() == 0) {
                    result.append(strres[i]);
                } else {

                    String wholedec, decdec, dordec, dorstring, feetstring, inchstring;

                    // A token with "'" inside but not at its end holds both feet and inches;
                    // otherwise the whole token is the fraction part with 0 feet.
                    if (strres[i].contains("'") && !strres[i].endsWith("'")) {
                        feetstring = strres[i].substring(0, strres[i].indexOf("'"));
                        inchstring = strres[i].substring(strres[i].indexOf("'") + 1);
                    } else {
                        feetstring = "0";
                        inchstring = strres[i];
                    }

                    // The first comma ends the whole part and the last comma starts the
                    // denominator, so the numerator is what lies between them.
                    k = inchstring.indexOf(",",0);
                    wholedec = inchstring.substring(0, k);
                    lastcomma = inchstring.lastIndexOf(",");
                    decdec = inchstring.substring(k + 1, lastcomma);
                    dordec = inchstring.substring(lastcomma + 1);

                    // The unit mark trails the denominator and is removed before parsing, then
                    // written again after the decimal value.
                    if (dordec.endsWith("\"")) {
                        dorstring = "\"";
                        dordec = dordec.substring(0, dordec.length() - 1);
                    } else if (dordec.endsWith("'")) {
                        dorstring = "'";
                        dordec = dordec.substring(0, dordec.length() - 1);
                    } else {
                        dorstring = "";
                    }

                    // Zero feet are left out of the output.
                    if (Double.parseDouble(feetstring) > 0) {
                        result.append(feetstring).append("'");
                    }

                    // whole + numerator ÷ denominator in double, e.g. 3 + 1/2 = 3.5; a zero
                    // denominator gives Infinity or NaN rather than an exception.
                    result = new StringBuilder(result.append(Double.parseDouble(wholedec) + Double.parseDouble(decdec) / Double.parseDouble(dordec)).append(dorstring).toString());
                }
            } else {
                result.append("~").append(strres[i]).append("~");
            }
        }
        return result.toString();
    }

    // Turns afrc tags into FractionSpan ranges used for the stacked fraction layout.
    private static class FractionTagHandler implements Html.TagHandler {

        // Most recent span of the given kind still marked as open by an opening tag
        private <T> Object getLast(Editable text, Class<T> kind) {
            Object[] objs = text.getSpans(0, text.length(), kind);

            if (objs.length != 0) {
                // Searched from the end so nested afrc tags pair each closing tag with its
                // innermost open one.
                for (int i = objs.length; i > 0; i--) {
                    // Opening tags leave a zero-width SPAN_MARK_MARK marker; a finished span has
                    // other flags, so it is skipped.
                    if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                        return objs[i - 1];
                    }
                }
            }
            return null;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (!"afrc".equalsIgnoreCase(tag)) {
                return;
            }
            int len = output.length();

            if (opening) {
                // The span is only a marker at this point; its extent is fixed when the matching
                // closing tag arrives.
                output.setSpan(new FractionSpan(), len, len, Spannable.SPAN_MARK_MARK);
            } else {
                Object obj = getLast(output, FractionSpan.class);
                int where = output.getSpanStart(obj);
                output.removeSpan(obj);

                // An empty range gets no span; the marker is removed either way.
                if (where != len) {
                    output.setSpan(new FractionSpan(), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

}
