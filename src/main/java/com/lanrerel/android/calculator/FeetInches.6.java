package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.widget.TextView;
import java.util.regex.Pattern;

import androidx.appcompat.app.AppCompatActivity;

import org.xml.sax.XMLReader;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"}) public class FeetInches extends AppCompatActivity {

    //Declare persistent variables
    TextView tv;
    StringBuilder history = new StringBuilder(), calctext = new StringBuilder();
    Typeface roboto;
    String fra_final_expression = "", dec_final_expression ="", point=".", undefined="undefined";
    int fra_digits = 0, dec_digits = 0, fra_open_brackets = 0, dec_open_brackets = 0, fraction_commas = 0, convert = 0, decimals = 4;
    boolean fra_openbrackets = false, fra_operators = false, fra_number = false, dec_openbrackets = false,
            dec_operators = false, dec_number = false, dec_equals = false, dec_feet_made = false,
            fra_equals = false, fra_feet_made = false, fra_closedbrackets = false, dec_closedbrackets = false,
            decimal_point = false, fraction_made = false, fra_square_root = false;
    String fra_conversion="", dec_conversion="";
    String fra_previous_result = "", dec_previous_result = "", fra_previous_expression = "", dec_previous_expression = "";
    boolean fractions_mode = true ,dec_inches_made = false, fra_inches_made = false,
            dec_square_root = false, edit_mode = false, fra_ans_made = false, dec_ans_made = false,
            stacked = false, edit_mode_used = false;

    // Handles the custom <afrc> tag: its opening places a zero-width mark span and its closing
    // replaces that mark with a FractionSpan covering the enclosed text, so stacked fractions can
    // be drawn.
    private static class FractionTagHandler implements Html.TagHandler {
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (!"afrc".equalsIgnoreCase(tag)) {
                return;
            }

            int len = output.length();
            if (opening) {
                output.setSpan(new FractionSpan(), len, len, Spannable.SPAN_MARK_MARK);
            } else {
                Object obj   = getLast(output, FractionSpan.class);
                int where    = output.getSpanStart(obj);
                output.removeSpan(obj);

                // An empty <afrc></afrc> pair leaves no span at all.
                if (where != len) {
                    output.setSpan(new FractionSpan(), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        /**
         * Returns the most recent span still flagged SPAN_MARK_MARK, which is the innermost open
         * tag; returns null when none is open.
         */
        private <T> Object getLast(Editable text, Class<T> kind) {
            Object[] objects = text.getSpans(0, text.length(), kind);
            if (objects.length == 0) {
                return null;
            } else {
                for(int i = objects.length; i > 0; i--) {
                    if(text.getSpanFlags(objects[i-1]) == Spannable.SPAN_MARK_MARK)
                        return objects[i-1];
                }
                return null;
            }
        }
    }

    private void doEquals() {

        String result, final_result;

        if (edit_mode) return;
        if (calctext.length()==0) return;
        if ((fractions_mode && fra_equals) || (!fractions_mode && dec_equals)) return;
        if ((fractions_mode && fra_openbrackets) || (!fractions_mode && dec_openbrackets)) return;
        if ((fractions_mode && fra_operators) || (!fractions_mode && dec_operators)) return;

        // Expression symbols must follow a closed operand; a digit run directly before "~", "$" or
        // "]" means the expression ends in an unfinished operator sequence, so equals is refused.
        if (Pattern.compile(".*\\d+~.*").matcher(calctext.toString()).matches()) {
            showLongToast(roboto, getString(R.string.operator_before_equals));
            return;
        }

        if (Pattern.compile(".*\\d+\\$.*").matcher(calctext.toString()).matches()) {
            showLongToast(roboto, getString(R.string.operator_before_equals));
            return;
        }

        if (Pattern.compile(".*\\d+].*").matcher(calctext.toString()).matches()) {
            showLongToast(roboto, getString(R.string.operator_before_equals));
            return;
        }



        // A decimal-point feet value followed by inches, such as "1,2,3'4" or "1.5'4", is refused:
        // feet carrying a fraction may not be combined with an inches term.
        if (Pattern.compile(fractions_mode ? ".*\\d+,\\d+'\\d+.*" : ".*\\d+\\.\\d+'\\d+.*").
                matcher(calctext.toString()).matches()) {
            showLongToast(roboto, getString(R.string.feet_inches_error));
            return;
        }

        if (fractions_mode) {

            if (calctext.length() > 0 && Character.isDigit(calctext.toString().charAt(calctext.length() - 1))
                    || calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals(",")) {

                // A trailing separator ("," or ".") passes the outer test but reaches this branch
                // and returns, so an unfinished fraction or decimal is never evaluated.
                if (calctext.length() > 0 && Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {

                    //Feet and Inches made programmatically
                    if (fra_feet_made && !fra_inches_made) {

                        // With one comma the entry is "whole,numerator" missing its denominator;
                        // scanning back to the start of the number and inserting "0," turns "3,4"
                        // into "0,3,4", reading it as numerator and denominator.
                        if (fraction_commas==1) {
                            for (int i=calctext.length()-1;i>=0;i--) {
                                if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i+1).equals(","))||i==0) {
                                    calctext.insert(i==0 ? i : i+1, "0,");
                                    fraction_commas += 1;
                                    break;
                                }
                            }
                        }
                        else if (fraction_commas==0) {
                            // A bare whole number becomes "n,0,1" (n and 0/1) so every feet or
                            // inches term has the three-part whole,numerator,denominator form the
                            // fraction calculator expects.
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }

                        calctext.append("\"");
                        fra_inches_made = true;
                    }

                    else if (!fra_feet_made && !fra_inches_made) {

                        //Feet made
                        if (fraction_commas==1) {
                            for (int i=calctext.length()-1;i>=0;i--) {
                                if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i+1).equals(","))||i==0) {
                                    calctext.insert(i==0 ? i : i+1, "0,");
                                    fraction_commas += 1;
                                    break;
                                }
                            }
                        }
                        else if (fraction_commas==0) {
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }

                        // The zero-feet check runs after the fraction is completed, so "0,0,1" is
                        // tested in full form; on failure the padding already appended stays in
                        // calctext.
                        if (doCheck4ZeroFeet()==true) {
                            showLongToast(roboto, getString(R.string.error_zero_feet));
                            return;
                        }

                        calctext.append("'");
                        fra_feet_made = true;
                    }
                }
                else return;

            }
        }

        else if (!fractions_mode) {

            if (calctext.length() > 0 && Character.isDigit(calctext.toString().charAt(calctext.length() - 1))
                    || calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals(".")) {

                if (calctext.length() > 0 && Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {

                    //Feet and Inches made programmatically
                    if (dec_feet_made && !dec_inches_made) {

                        calctext.append("\"");
                        dec_inches_made = true;
                    }

                    else if (!dec_feet_made && !dec_inches_made) {

                        //Feet made
                        if (doCheck4ZeroFeet()==true) {
                            showLongToast(roboto, getString(R.string.error_zero_feet));
                            return;
                        }

                        calctext.append("'");
                        dec_feet_made = true;
                    }
                }
                else return;

            }

        }

        result = calctext.toString();

        // The previous answer is kept as the token "$ρ" in the expression and swapped for its
        // value only when evaluating and when storing history.
        if (result.contains("$\u03c1")) {
            result = result.replaceAll("\\$\u03c1", getOldAnswer());
        }

        result = doParseForCalculation(result);

        if (fractions_mode) {
            try {
                result = Fractioncalc.doCalculations(result, undefined, false);
            }
            catch (Exception e) {
                showLongToast(roboto, getString(R.string.unknown_error));
                return;
            }
        }
        else {
            result = Standardcalc.doCalculations(result, 1, undefined, false);
        }

        if (result.equals("divide by zero")) {

            // After a division by zero the last four characters are removed unless the text ends
            // in "#"; this strips a just-appended padding such as ",0,1" plus its unit mark, and
            // the comma count is reset.
            if (!calctext.substring(calctext.length() - 1).equals("#")) {
                calctext.delete(calctext.length() - 4, calctext.length());
                fraction_commas=0;
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (stacked) tv.setText(android.text.Html.fromHtml(doReplaceFeet(doParseFractionText()), Html.FROM_HTML_MODE_LEGACY, null, new FractionTagHandler()));
                else tv.setText(android.text.Html.fromHtml(doReplaceFeet(doParseFractionText()), Html.FROM_HTML_MODE_LEGACY));
            }
            else {
                if (stacked) tv.setText(android.text.Html.fromHtml(doReplaceFeet(doParseFractionText()), null, new FractionTagHandler()));
                else tv.setText(android.text.Html.fromHtml(doReplaceFeet(doParseFractionText())));
            }


            showLongToast(roboto, getString(R.string.floatformat_error));
            return;
        }

        if (result.equals("surd")) {
            showLongToast(roboto, getString(R.string.surd_error));
            return;
        }

        if (result.contains("NaN")) {
            showLongToast(roboto, getString(R.string.calculation_error) + " NaN");
            return;
        }

        // The raw calculator result is kept separately from the formatted display result,
        // apparently for later unit conversion.
        if (fractions_mode) {
            fra_conversion = result;
        }
        else {
            dec_conversion = result;
        }

        result = doParseResult(result);
        final_result = result;

        if (fractions_mode) {
            fra_previous_expression = calctext.toString();
            // The displayed final expression is "expression~=~result"; calctext is then replaced
            // by the result alone so the next key continues from the answer.
            fra_final_expression = calctext.append("~=~").append(final_result).toString();
            doSetFractionOutputTexts();
            history.setLength(0);
            history.append(calctext.toString().replaceAll("\\$\u03c1", getOldAnswer()));
            doUpdateHistory(history);
            calctext.setLength(0);
            calctext.append(final_result);
            fra_previous_result = result;
        }

        else {
            dec_previous_expression = calctext.toString();
            dec_final_expression = calctext.append("~=~").append(final_result).toString();
            doSetOutputTexts();
            history.setLength(0);
            history.append(calctext.toString().replaceAll("\\$\u03c1", getOldAnswer()));
            doUpdateHistory(history);
            calctext.setLength(0);
            calctext.append(final_result);
            dec_previous_result = result;
        }

        // Resetting state leaves number=true and, in fractions mode, fraction_commas=2, because
        // the result now in calctext is a complete number.
        if (fractions_mode) {
            fra_equals = true; //true
            fraction_commas = 2;
            fra_number = true; //true
            fra_digits = 0;
            fraction_made = false; //false
            fra_closedbrackets = false; //false
            fra_openbrackets = false; //false
            fra_open_brackets = 0; //0
            fra_operators = false; //false
            fra_ans_made = false;
            fra_square_root = false;
        }

        else {
            dec_equals = true; //true
            dec_number = true; //true
            dec_digits = 0;
            decimal_point = false;
            dec_closedbrackets = false; //false
            dec_openbrackets = false;
            dec_open_brackets = 0;
            dec_operators = false;
            dec_ans_made = false;
            dec_square_root = false;
        }

        edit_mode_used = false;

        //set convert to 0;
        convert = 0;

    }

    // button 1 appends the feet mark ', button 2 the inches mark ". A finished result is cleared
    // first, and the mark is only added directly after a digit.
    private void doFeetInches(int button) {

        if (fractions_mode) {
            if (fra_equals) {
                doAllclear();
            }
        }

        else if (dec_equals) {
            doAllclear();
        }

        if (fractions_mode) {
            if (calctext.length() == 0 || !fra_number) {
                return;
            }
        }

        else {
            if (calctext.length() == 0 || !dec_number) {
                return;
            }
        }

        if (calctext.length() > 0 && !Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {
            return;
        }

        switch (button) {
            case 1: {
                if (fractions_mode) {
                    // Feet may be entered only once and never after inches, keeping the order feet
                    // then inches.
                    if (fra_feet_made || fra_inches_made) {
                        return;
                    }
                }
                else {
                    if (dec_feet_made || dec_inches_made) {
                        return;
                    }
                }
                if (fractions_mode) {
                    // In feet, a bare whole number with no commas is left as is; only a two-part
                    // entry is completed to a fraction here, unlike the inches case which also
                    // pads ",0,1".
                    if (fraction_commas==2) {fraction_made=true;}
                    if (fraction_commas==1) {
                        for (int i=calctext.length()-1;i>=0;i--) {
                            if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i+1).equals(","))||i==0) {
                                calctext.insert(i==0 ? i : i+1, "0,");
                                fraction_commas += 1;
                                fraction_made=true;
                                break;
                            }
                        }
                    }
                }

                if (doCheck4ZeroFeet()==true) {
                    showLongToast(roboto, getString(R.string.error_zero_feet));
                    return;
                }
                if (fractions_mode==true) {
                    fra_feet_made = true;
                }
                else {
                    dec_feet_made = true;
                }
                calctext.append("'");
                break;
            }

            case 2: {

                if (fractions_mode) {
                    if (fra_inches_made) {
                        return;
                    }
                }
                else {
                    if (dec_inches_made) {
                        return;
                    }
                }
                if (fractions_mode==true) {
                    if (fraction_commas==1) {
                        for (int i=calctext.length()-1;i>=0;i--) {
                            if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i+1).equals(","))||i==0) {
                                calctext.insert(i==0 ? i : i+1, "0,");
                                fraction_commas += 1;
                                break;
                            }
                        }
                    }
                    else if (fraction_commas==0) {
                        calctext.append(",0,1");
                        fraction_commas=2;
                    }
                }

                calctext.append("\"");

                if (fractions_mode==true) {
                    fra_inches_made = true;
                }
                else {
                    dec_inches_made = true;
                }
                break;
            }
            default:
        }

        if (fractions_mode) {
            doSetFractionOutputTexts();
        }
        else {
            doSetOutputTexts();
        }

        // The digit count restarts because the unit mark ends the current number.
        if (fractions_mode) {
            fra_digits = 0;
        }
        else {
            dec_digits = 0;
        }
    }

    private String doFormatNumber(String result) {

        return FormatNumber.doFormatNumber(result,point, 6, decimals, false, 15);

    }

    // Converts a result like 2'0,3,4" into HTML, showing whole,numerator,denominator as a whole
    // number with a stacked fraction; the feet part before "'" is copied unchanged.
    private String doFormatfraction(String result) {

        String temp1="", temp2="", fraction_exp="'", feet="", inches;

        // Only when both marks appear is the text split after the feet mark; otherwise the whole
        // string is treated as the part to format.
        if (result.contains("'")&&result.contains("\"")) {
            temp1 = result.substring(0, result.indexOf("'") + 1);
            temp2 = result.substring(result.indexOf("'") + 1);
        }

        else {
            temp1="";
            temp2=result;
        }

        if (temp2.contains("'")||temp2.contains("\"")) {

            if (!temp2.contains("'"))  {
                if (temp2.contains("\"")) {
                    fraction_exp="\"";
                }
                else {
                    fraction_exp="";
                }
            }

            // Here fraction_exp is the unit mark that closes the number; if neither mark is in
            // temp2 this branch is not reached.
            feet=temp2.substring(0,temp2.indexOf(fraction_exp));

            if (feet.contains(",")) {
                String[] components=feet.split(",");

                //zero whole part and zero numerator - show 0
                if (components[0].equals("0") && components[1].equals("0")) {
                    inches=temp1+"0"+fraction_exp;
                }
                else if (components[0].equals("0") && components[1].equals(components[2])) {
                    //numerator equals denominator - show 1
                    inches=temp1+"1"+fraction_exp;
                }
                else {
                    if (components[0].equals("0")) {
                        inches=temp1+"<sup><small>"+components[1]+"</small></sup><small>&frasl;</small><sub><small>"+components[2]+"</small></sub>"+fraction_exp;
                    }
                    else if (components[0].equals("-0")) {
                        inches=temp1+"-<sup><small>"+components[1]+"</small></sup><small>&frasl;</small><sub><small>"+components[2]+"</small></sub>"+fraction_exp;
                    }
                    else if (components[1].equals("0")){
                        inches=temp1+components[0]+fraction_exp;
                    }
                    else {
                        inches=temp1+components[0]+"<sup><small>"+components[1]+"</small></sup><small>&frasl;</small><sub><small>"+components[2]+"</small></sub>"+fraction_exp;
                    }
                }
            }
            else {
                inches=temp1+feet+fraction_exp;
            }
        }
        else {
            inches=temp1;
        }
        return inches;
    }

    private void doHistory() {
        Intent int2 = new Intent().setClass(this, FtInHistory.class);
        startActivityForResult(int2, 2);
    }

}
