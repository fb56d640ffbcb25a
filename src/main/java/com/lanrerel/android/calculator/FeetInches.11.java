package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.graphics.Typeface;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded",
        "ApplySharedPref"})
public class FeetInches extends AppCompatActivity
{
    Typeface roboto;
    StringBuilder calctext = new StringBuilder();
    int fra_digits = 0;
    int dec_digits = 0;
    int fra_open_brackets = 0;
    int dec_open_brackets = 0;
    int fraction_commas = 0;
    boolean fra_openbrackets = false;
    boolean dec_openbrackets = false;
    boolean fra_number = false;
    boolean dec_number = false;
    boolean decimal_point = false;
    boolean fra_square_root = false;
    boolean dec_square_root = false;
    boolean fra_equals = false;
    boolean dec_equals = false;
    boolean fra_feet_made = false;
    boolean fra_inches_made = false;
    boolean dec_feet_made = false;
    boolean dec_inches_made = false;
    boolean fractions_mode = true;
    boolean fra_ans_made = false;
    boolean dec_ans_made = false;
    boolean roots_before = false;

    /**
     * Handles the simple power keys: appends "$A" for an exponent of 2
     * and "$B" for an exponent of 3 to the entry text.
     * <p>
     * @param op the exponent, 2 or 3.
     */
    private void doSimplepowers(double op) {
        if(fractions_mode) {
            if (fra_number) {
                // Units are only added after a digit; any other trailing symbol skips straight to the wrapping below
                if (calctext.length() == 0 || calctext.substring(calctext.length() - 1).equals("[") ||
                        calctext.substring(calctext.length() - 1).equals(",") ||
                        Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {
                    // Only a trailing digit gets past this point, so an entry that is empty or
                    // ends in "[" or "," returns unchanged.
                    if (calctext.length() <= 0 || !Character.isDigit(calctext.toString().charAt(calctext.length() - 1)))
                        return;
                    if (fra_feet_made && !fra_inches_made) {
                        // With one comma typed, "0," goes in front of the current number so it
                        // still has three comma parts. For example "#[5,8" scans back past digits
                        // and commas to the "[" and becomes "#[0,5,8".
                        if (fraction_commas == 1) {
                            for (int i = calctext.length() - 1; i >= 0; i--) {
                                if (!Character.isDigit(calctext.toString().charAt(i)) &&
                                        !calctext.substring(i, i + 1).equals(",") || i == 0) {
                                    // If the scan reaches the start of the text, the whole entry
                                    // is the number, so the padding goes at index 0.
                                    if (i == 0) calctext.insert(i, "0,");
                                    else calctext.insert(i + 1, "0,");
                                    fraction_commas++;
                                    break;
                                }
                            }
                        } else if (fraction_commas == 0) {
                            // A plain whole number gets a zero fraction, so "7" becomes "7,0,1"
                            // and fraction_commas records both commas.
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }
                        // Once feet are present, the next unit mark is inches, and no third unit
                        // is added after that.
                        calctext.append("\""); fra_inches_made = true;
                    } else if (!fra_feet_made && !fra_inches_made) {
                        if (fraction_commas == 1) {
                            for (int i = calctext.length() - 1; i >= 0; i--) {
                                if (!Character.isDigit(calctext.toString().charAt(i)) &&
                                        !calctext.substring(i, i + 1).equals(",") || i == 0) {
                                    if (i == 0) calctext.insert(i, "0,");
                                    else calctext.insert(i + 1, "0,");
                                    fraction_commas++;
                                    break;
                                }
                            }
                        } else if (fraction_commas == 0) {
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }
                        // Zero feet is rejected with a toast before the feet mark is appended, but
                        // the comma padding added above stays in the text.
                        if(doCheck4ZeroFeet()) {
                            showLongToast(roboto, getString(2131952602));
                            return;
                        } else {
                            calctext.append("\'");
                            fra_feet_made = true;
                        }
                    }
                }
                // After equals, the previous result is wrapped whole in "#[...]#" so the power
                // applies to all of it, and the digit count restarts.
                if (fra_equals) {
                    String answer = "#[";
                    answer += calctext.toString();
                    answer += "]#";
                    calctext.setLength(0);
                    calctext.append(answer);
                    fra_equals = false;
                    fra_digits = 0;
                }
                // When a root came before, the scan goes back over digits, '-', commas and unit
                // marks to the first other character.
                if (roots_before && calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("\'")
                        || calctext.substring(calctext.length() - 1).equals("\""))) {
                    String all = calctext.toString();
                    for (int i = all.length() - 1; i >= 0; i--) {
                        if (!Character.isDigit(all.charAt(i)) && all.charAt(i) != '-' &&
                                all.charAt(i) != ',' && all.charAt(i) != '\'' && all.charAt(i) != '\"') {
                            if (all.charAt(i) != '\u0108' && all.charAt(i) != '\u0118') break;
                            if (fra_openbrackets) {
                                calctext.insert(calctext.lastIndexOf("$") + 2, "[");
                                fra_open_brackets++;
                            } else {
                                // With no group open, the outer "#[" marker is used and the open
                                // flag is set, so later inserts use plain "[".
                                calctext.insert(calctext.lastIndexOf("$") + 2, "#[");
                                fra_open_brackets++;
                                fra_openbrackets = true;
                            }
                        }
                    }
                }
                // A trailing ρ term is wrapped in brackets before the power is applied
                if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("\u03c1")) {
                    // This removes the ρ and the character before it, then appends the term again
                    // with its own brackets.
                    calctext.delete(calctext.length() - 2, calctext.length());
                    if (fra_openbrackets) calctext.append("[$\u03c1]");
                    else calctext.append("#[$\u03c1]#");
                }
                // A power already applied leaves text such as "#[5']#$A". The new power wraps the
                // whole of it: "[" goes before the inner "[" and the "#" before "$A" is moved to
                // the end, giving "#[[5']$A]#".
                if (fra_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3,
                        calctext.length() - 2).equals("#")) {
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.delete(calctext.length() - 3, calctext.length() - 2);
                    calctext.append("]#");
                } else if (fra_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3,
                        calctext.length() - 2).equals("]")) {
                    // Inside an open group the text ends in "]$A" with no "#", so only brackets
                    // are added: "[5']$A" becomes "[[5']$A]".
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.append("]");
                }
                if (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("\'")
                        || calctext.substring(calctext.length() - 1).equals("\""))) {
                    // The base is the text after the last "~", cut again after the last "[" if one
                    // is present. For example "2~3'" becomes "2~#[3']#" when no group is open.
                    String base = calctext.toString().contains("~") ?
                            calctext.substring(calctext.lastIndexOf("~")+1) : calctext.toString();
                    if (base.contains("[")) //brackets
                        base = base.substring(base.lastIndexOf("[") + 1);
                    calctext.delete(calctext.length() - base.length(), calctext.length());
                    String brackets = fra_openbrackets ? brackets = "[" + base + "]" : "#[" + base + "]#";
                    calctext.append(brackets);
                }
                // Only 2 and 3 append an operator. Any other value appends nothing, but the flags
                // below are still set.
                switch ((int) op) {
                    case 2:
                        calctext.append("$A");
                        break;
                    case 3:
                        calctext.append("$B");
                        break;
                    default:
                        break;
                }
                // The next number starts with no commas.
                fraction_commas = 0;
                fra_number = true;
                // This tells the next power call to re-wrap the previous power, as in the steps
                // above.
                fra_square_root = true;
                // The entry now holds an expression, so it is no longer just a recalled answer.
                if (fra_ans_made) fra_ans_made = false;
                doSetFractionOutputTexts();
            }
        } else {
            // Decimal mode follows the same steps, but it has no fraction padding, and "." takes
            // the place of "," in the trailing-symbol check.
            if (dec_number) {
                // Units are only added after a digit; any other trailing symbol skips straight to the wrapping below
                if (calctext.length() == 0 || calctext.substring(calctext.length() - 1).equals("[") ||
                        calctext.substring(calctext.length() - 1).equals(".") ||
                        Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {
                    if (calctext.length() <= 0 || !Character.isDigit(calctext.toString().charAt(calctext.length() - 1)))
                        return;
                    // With feet present the next mark is inches. Once both exist, no unit is
                    // added.
                    if (dec_feet_made && !dec_inches_made) {
                        calctext.append("\""); dec_inches_made = true;
                    } else if (!dec_feet_made && !dec_inches_made) {
                        // Zero feet is refused here too, and the text is left without a unit mark.
                        if (doCheck4ZeroFeet()) {
                            showLongToast(roboto, getString(2131952602));
                            return;
                        } else {
                            calctext.append("\'");
                            dec_feet_made = true;
                        }
                    }
                }
                if (dec_equals) {
                    String answer = "#[";
                    answer += calctext.toString();
                    answer += "]#";
                    calctext.setLength(0);
                    calctext.append(answer);
                    dec_equals = false;
                    // The wrapped result counts as a finished number, so a new decimal point may
                    // be typed.
                    decimal_point = false;
                    dec_digits = 0;
                }
                if (roots_before && calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("\'")
                        || calctext.substring(calctext.length() - 1).equals("\""))) {
                    String all = calctext.toString();
                    for (int i = all.length() - 1; i >= 0; i--) {
                        if (!Character.isDigit(all.charAt(i)) && all.charAt(i) != '-' &&
                                all.charAt(i) != ',' && all.charAt(i) != '\'' && all.charAt(i) != '\"') {
                            if (all.charAt(i) != '\u0108' && all.charAt(i) != '\u0118') break;
                            if (dec_openbrackets) {
                                // Inside an open decimal group only "[" is inserted, and the
                                // bracket count goes up.
                                calctext.insert(calctext.lastIndexOf("$") + 2, "[");
                                dec_open_brackets++;
                            } else {
                                calctext.insert(calctext.lastIndexOf("$") + 2, "#[");
                                dec_open_brackets++;
                                dec_openbrackets = true;
                            }
                        }
                    }
                }
                // A trailing ρ term is wrapped in brackets before the power is applied
                if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("\u03c1")) {
                    // This removes the ρ and the character before it so the term can be appended
                    // in brackets.
                    calctext.delete(calctext.length() - 2, calctext.length());
                    if (dec_openbrackets) calctext.append("[$\u03c1]");
                    else calctext.append("#[$\u03c1]#");
                }
                // This is the same re-wrap as in fraction mode, for a power already applied.
                if (dec_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3,
                        calctext.length() - 2).equals("#")) {
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.delete(calctext.length() - 3, calctext.length() - 2);
                    calctext.append("]#");
                } else if (dec_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3,
                        calctext.length() - 2).equals("]")) {
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.append("]");
                }
                if (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("\'")
                        || calctext.substring(calctext.length() - 1).equals("\""))) {
                    // The base is found the same way as in fraction mode, after the last "~" and
                    // then after the last "[".
                    String base = calctext.toString().contains("~") ?
                            calctext.substring(calctext.lastIndexOf("~")+1) : calctext.toString();
                    if (base.contains("[")) //brackets
                        base = base.substring(base.lastIndexOf("[") + 1);
                    calctext.delete(calctext.length() - base.length(), calctext.length());
                    String brackets = dec_openbrackets ? brackets = "[" + base + "]" : "#[" + base + "]#";
                    calctext.append(brackets);
                }
                switch ((int) op) {
                    case 2:
                        calctext.append("$A");
                        break;
                    case 3:
                        calctext.append("$B");
                        break;
                    default:
                        break;
                }
                // Unlike fraction mode, there is no comma count to reset here.
                dec_number = true;
                dec_square_root = true;
                if (dec_ans_made) dec_ans_made = false;
                doSetOutputTexts();
            }
        }
    }
}
