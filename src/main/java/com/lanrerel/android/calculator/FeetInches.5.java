package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.math.BigInteger;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class FeetInches extends AppCompatActivity {

    TextView tv;
    Button[] button;
    //roboto typeface
    Typeface roboto;
    //string array with layout values separated by | used for the keys
    String[] layout_values;
    //stringbuilder containing calculator text
    StringBuilder calctext = new StringBuilder();
    //string point contains radix character
    String point = ".";
    //string undefined contains the text shown for undefined results
    String undefined = "undefined";
    //integer containing number of open brackets
    int fra_open_brackets = 0, dec_open_brackets = 0;
    //fraction_commas counts the commas entered in a fraction
    int fraction_commas = 0;
    //boolean if openbrackets or closedbrackets used last must allow for cases when both have been used
    boolean fra_openbrackets = false, fra_closedbrackets = false, dec_operators = false, dec_openbrackets = false, dec_closedbrackets = false;
    //boolean number, point
    boolean fra_number = false, decimal_point = false;
    //boolean fra_equals, dec_equals check if equals is used previously to enable special equals functions
    boolean fra_equals = false, dec_equals = false;
    //boolean fractions_mode checks if fraction or decimal mode
    boolean fractions_mode = true;
    //string fra_previous_expression saves previous fraction expression for user to use, if equals has been on
    String fra_previous_expression = "";
    //string dec_previous_expression saves previous decimal expression for user to use, if equals has been on
    String dec_previous_expression = "";

    //boolean fra_ans_made is true if the answer has been made for a fraction equation
    boolean fra_ans_made = false;
    //boolean dec_ans_made is true if the answer has been made for a decimal equation
    boolean dec_ans_made = false;

    //integer used to determine design
    int design = 19;
    //integer number of decimals
    int decimals = 4;
    //boolean color brackets
    boolean color_brackets = true, swap_arrows = false, stacked = false;
    //boolean edit mode
    boolean edit_mode = false, edit_first_time = false;
    //string containing calctext after cursor
    String after_cursor = "";
    //boolean custom_mono
    boolean custom_mono = false;

    private String doConvert2Fractions(String percent_text) {
        StringBuilder fractions_text = new StringBuilder();
        // Fields are separated by ~, so operators and other non-numeric fields are wrapped in ~
        // again when copied; numeric fields become "whole,numerator,denominator" triples.
        String[] feet_numbers_array = percent_text.split("~"), separate_array;
        String whole_feet, fractional_feet, decimals, fraction;
        String decimal_inches, decimal_number = "", decimal_prefix = "";
        BigInteger hcf, numerator, denominator;
        for (int i = 0; i < feet_numbers_array.length; i++) {
            if (!containsNumbers(feet_numbers_array[i])) {
                fractions_text.append("~");
                fractions_text.append(feet_numbers_array[i]);
                fractions_text.append("~");
            } else {
                // A number with no decimal point becomes a whole number over one, e.g. "5" gives
                // "5,0,1", and its trailing marks are not examined.
                if (!feet_numbers_array[i].contains(".")) {
                    fractions_text.append(feet_numbers_array[i]);
                    fractions_text.append(",0,1");
                    continue;
                }
                // Feet are split off only when the ' is inside the field; a field ending in ' is
                // treated as one value with the mark as suffix, e.g. "3'6.5" splits into whole
                // feet "3" and "6.5".
                if (feet_numbers_array[i].contains("'") && !feet_numbers_array[i].endsWith("'")) {
                    whole_feet = feet_numbers_array[i].substring(0, feet_numbers_array[i].indexOf("'"));
                    fractional_feet = feet_numbers_array[i].substring(feet_numbers_array[i].indexOf("'") + 1);
                } else {
                    whole_feet = "0";
                    fractional_feet = feet_numbers_array[i];
                }
                // The part before the point becomes the whole-number slot of the fraction and the
                // digits after it become the numerator; a field without "." never reaches this
                // line because of the earlier continue.
                decimals = fractional_feet.substring(0, fractional_feet.indexOf("."));
                decimal_inches = fractional_feet.substring(fractional_feet.indexOf(".") + 1);
                // A trailing inch or foot mark is split off here and appended again after the
                // fraction, so the numeric part passed to BigInteger holds digits only.
                if (decimal_inches.endsWith("\"")) {
                    decimal_prefix = "\"";
                    decimal_inches = decimal_inches.substring(0, decimal_inches.length() - 1);
                } else if (decimal_inches.endsWith("'")) {
                    decimal_prefix = "'";
                    decimal_inches = decimal_inches.substring(0, decimal_inches.length() - 1);
                } else {
                    decimal_prefix = "";
                }
                // Digit strings of up to 270 characters become a power-of-ten fraction directly;
                // longer ones go through FractionSimplyfy, and an empty result from it makes the
                // whole conversion return "prime".
                if (!(decimal_inches.length() > 270)) {
                    decimal_number = decimal_inches;
                } else {
                    fraction = FractionSimplyfy.doSimplyfy(decimals + "," + decimal_inches + ",1");
                    if (fraction.isEmpty()) {
                        return "prime";
                    } else {
                        separate_array = fraction.split(",");
                        decimals = separate_array[0];
                        numerator = new BigInteger(separate_array[1]);
                        denominator = new BigInteger(separate_array[2]);
                        hcf = highest_common_factor(separate_array[1] + "," + separate_array[2]);
                        decimal_number = decimals + "," + numerator.divide(hcf).toString() + "," + denominator.divide(hcf).toString();
                        if (Double.parseDouble(whole_feet) > 0) {
                            fractions_text.append(whole_feet);
                            fractions_text.append("'");
                        }
                    }
                }
                //fraction decimal_inches/10^length
                if (decimal_number.contains(",")) {
                    fractions_text.append(decimal_number);
                } else {
                    // The denominator is 1 followed by one zero per decimal digit, then both sides
                    // are reduced by their highest common factor, e.g. "6.25" gives 25/100,
                    // reduced by 25 to "6,1,4".
                    StringBuilder denominator_string = new StringBuilder();
                    denominator_string.append("1");
                    for (int j = 0; j < decimal_inches.length(); j++) {
                        denominator_string.append("0");
                    }
                    fraction = decimal_inches + "," + denominator_string.toString();
                    hcf = highest_common_factor(fraction);
                    decimal_number = decimals + "," + (new BigInteger(decimal_inches)).divide(hcf).toString() + "," + (new BigInteger(denominator_string.toString())).divide(hcf).toString();
                    // Whole feet are written only when positive, so a value with no feet part,
                    // where whole_feet is "0", gets no 0' prefix.
                    if (Double.parseDouble(whole_feet) > 0) {
                        fractions_text.append(whole_feet);
                        fractions_text.append("'");
                    }
                    fractions_text.append(decimal_number);
                }
                fractions_text.append(decimal_prefix);
            }
        }
        return fractions_text.toString();
    }

    private void doCustom_Layout_Values(String layout_text) {
        // The layout string is split on |, which must be escaped because split takes a regular
        // expression.
        layout_values = layout_text.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    //doDecimalpoint() adds a decimal point from decimal keypad button to the stringbuilder string
    private void doDecimalpoint() {
        // A key pressed right after equals starts a new calculation, so the previous result is
        // cleared first.
        if ((fractions_mode && fra_equals) || (!fractions_mode && dec_equals)) {
            doAllclear();
        }
        // No point or comma may follow an inch mark, which closes a measurement.
        if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("\"")) {
            return;
        }
        //if fractions mode add a comma to the fraction, at most two commas in a fraction
        if (fractions_mode) {
            // A fraction holds at most two commas (whole, numerator, denominator), each only after
            // a digit and never in an answer already made.
            if (fraction_commas > 1 || !fra_number || fra_ans_made) {
                return;
            }
            calctext.append(",");
            fraction_commas++;
            fra_number = false;
            doSetFractionOutputTexts();
        } else if (!decimal_point && !dec_ans_made) {
            //if at start of a non-fraction equation
            if (calctext.length() == 0) {
                // A point at the start, after an operator field end ~, or after an opening bracket
                // is written as "0." so the number always has a leading digit.
                calctext.append("0.");
                //else if after an operator or an opening bracket
            } else if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("~")) {
                calctext.append("0.");
            } else if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("[")) {
                calctext.append("0.");
                //else add a decimal point
            } else {
                calctext.append(".");
            }
            decimal_point = true;
            dec_operators = false;
            doSetOutputTexts();
        }
    }

    //doEditmode() toggles editing of a previous calculation
    private void doEditMode() {
        //if fractions mode and fra_equals enabled and edit mode turned off copy previous fractions expression to calctext
        if ((fractions_mode && fra_equals) && !edit_mode) {
            // Equals mode is left only when a previous expression is saved; the saved text is
            // restored into calctext and cleared so it is used once.
            if (!fra_previous_expression.isEmpty()) {
                calctext.setLength(0);
                calctext.append(fra_previous_expression);
                fra_previous_expression = "";
                fra_equals = false;
            }
        }
        //if decimal mode and dec_equals enabled and edit mode turned off copy previous decimal expression to calctext
        if ((!fractions_mode && dec_equals) && !edit_mode) {
            if (!dec_previous_expression.isEmpty()) {
                calctext.setLength(0);
                calctext.append(dec_previous_expression);
                dec_previous_expression = "";
                dec_equals = false;
            }
        }
        //if edit mode is off and calculator text is empty return
        if (!edit_mode && calctext.length() == 0) {
            return;
        }
        //if edit mode is on attempt to calculate after cursor text to see that it is valid
        if (edit_mode) {
            // The length of the text after the cursor is kept so that on any failure exactly that
            // appended text can be removed again, restoring calctext.
            final int after_cursor_text_length = after_cursor.length();
            calctext.append(after_cursor);
            doUpdateSettings();
            // An expression referring to a stored value ($A to $D), at the start or after an
            // operator, cannot be edited and is rejected.
            if (calctext.toString().contains("~$A") || calctext.toString().contains("~$B") || calctext.toString().contains("~$C") || calctext.toString().contains("~$D") || (calctext.length() > 1 && (calctext.substring(0, 2).equals("$A") || calctext.substring(0, 2).equals("$B") || calctext.substring(0, 2).equals("$C") || calctext.substring(0, 2).equals("$D")))) {
                calctext.delete(calctext.length() - after_cursor_text_length, calctext.length());
                doUpdateSettings();
                showLongToast(roboto, getString(R.string.not_valid_to_edit));
                return;
            }
            String text;
            // Each loop repeats until no match remains, because replaceAll does not rescan text it
            // has just produced and nested runs like "#[#[#[" need several passes.
            while (calctext.toString().contains("#[#[")) {
                text = calctext.toString().replaceAll("#\\[#\\[", "#[[");
                calctext.setLength(0);
                calctext.append(text);
            }

            while (calctext.toString().contains("[#[")) {
                text = calctext.toString().replaceAll("\\[#\\[", "#[[");
                calctext.setLength(0);
                calctext.append(text);
            }

            while (calctext.toString().contains("]#]#")) {
                text = calctext.toString().replaceAll("]#]#", "]]#");
                calctext.setLength(0);
                calctext.append(text);
            }

            while (calctext.toString().contains("]#]")) {
                text = calctext.toString().replaceAll("]#]", "]]#");
                calctext.setLength(0);
                calctext.append(text);
            }

            // When the text ends with "]#" but the last "#[" group still has more [ than ], the
            // trailing # is dropped and the bracket counters are set so the user can keep closing
            // brackets.
            if (calctext.length() > 1 && calctext.substring(calctext.length() - 2, calctext.length()).equals("]#") && calctext.toString().contains("#[")) {
                int opened = 0;
                for (int i = 0; i < calctext.substring(calctext.lastIndexOf("#[")).length(); i++) {
                    if (calctext.substring(calctext.lastIndexOf("#[")).startsWith("[", i)) {
                        opened++;
                    } else if (calctext.substring(calctext.lastIndexOf("#[")).startsWith("]", i)) {
                        opened--;
                    }
                }
                if (opened > 0) {
                    //delete the trailing # as brackets are still open
                    calctext.delete(calctext.length() - 1, calctext.length());
                    if (fractions_mode) {
                        fra_open_brackets = opened;
                        fra_openbrackets = true;
                        fra_closedbrackets = false;
                    } else {
                        dec_open_brackets = opened;
                        dec_openbrackets = true;
                        dec_closedbrackets = false;
                    }
                }
            }

            // Adjacent bracket groups and a closing bracket followed by another group get an
            // explicit multiplication field "~×~" inserted, so implicit multiplication parses.
            if (calctext.toString().contains("]##[") || calctext.toString().contains("][") || calctext.toString().contains(")@@(") || calctext.toString().contains(")(") || calctext.toString().contains(")@#")) {
                text = calctext.toString();
                calctext.setLength(0);
                text = text.replaceAll("]##\\[", "]#" + "~" + "×" + "~" + "#[").
                        replaceAll("]\\[", "]" + "~" + "×" + "~" + "[").
                        replaceAll("\\)@@\\(", ")@" + "~" + "×" + "~" + "@(").
                        replaceAll("\\)\\(", ")" + "~" + "×" + "~" + "(").
                        replaceAll("\\)@#", ")@" + "~" + "×" + "~" + "#");
                calctext.append(text);
            }
            // A feet mark directly followed by a bracket group also gets "~×~" inserted after the
            // mark; the same holds below for inch marks and for plain [ brackets.
            if (calctext.toString().contains("'#")) {
                text = calctext.toString();
                final String regexp = "('#)";
                Matcher m = Pattern.compile(regexp).matcher(text);
                while (m.find()) {
                    text = text.replace(Objects.requireNonNull(m.group(0)), Objects.requireNonNull(m.group(0)).substring(0, Objects.requireNonNull(m.group(0)).length() - 1) + "~" + "×" + "~" + "#");
                    calctext.setLength(0);
                    calctext.append(text);
                }
            }
            if (calctext.toString().contains("'[")) {
                text = calctext.toString();
                final String regexp = "('\\[)";
                Matcher m = Pattern.compile(regexp).matcher(text);
                while (m.find()) {
                    text = text.replace(Objects.requireNonNull(m.group(0)), Objects.requireNonNull(m.group(0)).substring(0, Objects.requireNonNull(m.group(0)).length() - 1) + "~" + "×" + "~" + "[");
                    calctext.setLength(0);
                    calctext.append(text);
                }
            }
            if (calctext.toString().contains("\"#")) {
                text = calctext.toString();
                final String regexp = "(\"#)";
                Matcher m = Pattern.compile(regexp).matcher(text);
                while (m.find()) {
                    text = text.replace(Objects.requireNonNull(m.group(0)), Objects.requireNonNull(m.group(0)).substring(0, Objects.requireNonNull(m.group(0)).length() - 1) + "~" + "×" + "~" + "#");
                    calctext.setLength(0);
                    calctext.append(text);
                }
            }
            if (calctext.toString().contains("\"[")) {
                text = calctext.toString();
                final String regexp = "(\"\\[)";
                Matcher m = Pattern.compile(regexp).matcher(text);
                while (m.find()) {
                    text = text.replace(Objects.requireNonNull(m.group(0)), Objects.requireNonNull(m.group(0)).substring(0, Objects.requireNonNull(m.group(0)).length() - 1) + "~" + "×" + "~" + "[");
                    calctext.setLength(0);
                    calctext.append(text);
                }
            }
            //check for errors
            if (calctext.toString().contains("#[") && doCheckForBracketErrors(calctext.toString())) {
                calctext.delete(calctext.length() - after_cursor_text_length, calctext.length());
                doUpdateSettings();
                showLongToast(roboto, getString(R.string.not_valid_to_edit));
                return;
            } else {
                try {
                    if (fractions_mode) {
                        ParseFraction.doParseFraction(calctext.toString(), color_brackets);
                    } else {
                        ParseNumber.doParseNumber(calctext.toString(), point, 0, decimals, 1, false, color_brackets, false, undefined, false, 12);
                    }
                } catch (Exception ignored) {
                    calctext.delete(calctext.length() - after_cursor_text_length, calctext.length());
                    doUpdateSettings();
                    showLongToast(roboto, getString(R.string.not_valid_to_edit));
                    return;
                }
                //if no number is followed by ~, $ or ] the edit is not valid
                if (!Pattern.compile(".*\\d+~.*").matcher(calctext.toString()).matches() &&
                        !Pattern.compile(".*\\d+\\$.*").matcher(calctext.toString()).matches() &&
                        !Pattern.compile(".*\\d+].*").matcher(calctext.toString()).matches()) {
                    calctext.delete(calctext.length() - after_cursor_text_length, calctext.length());
                    doUpdateSettings();
                    showLongToast(roboto, getString(R.string.not_valid_to_edit));
                    return;
                }
                //the whole string can be calculated so turn off edit mode
                showLongToast(roboto, getString(R.string.edit_mode_off));
                // After a successful edit the arrow keys return to being bracket keys with
                // matching descriptions.
                edit_mode = false;
                //finished editing now restore the bracket keys
                Button bracket=findViewById(R.id.typeone);
                Button bracket2=findViewById(R.id.typetwo);
                bracket.setText("(");
                bracket2.setText(")");
                bracket.setContentDescription(getString(R.string.opening_brackets));
                bracket2.setContentDescription(getString(R.string.closing_brackets));
                //if it starts with a field enclosed in ~ delete it
                if (calctext.length() > 0) {
                    // A leading field enclosed in ~, also after a minus sign, is removed so the
                    // expression does not start with an operator.
                    if (calctext.substring(0, 1).equals("~")) {
                        calctext.delete(0, 1);
                        calctext.delete(0, calctext.indexOf("~") + 1);
                    }
                    if (calctext.length() > 1 && calctext.substring(0, 2).equals("-~")) {
                        calctext.delete(0, 2);
                        calctext.delete(0, calctext.indexOf("~") + 1);
                    }
                }

                //display output
                if (calctext.length() > 0) {
                    // Html.fromHtml with a flags argument exists from API 24; older devices use
                    // the one-argument form.
                    if (Build.VERSION.SDK_INT >= 24) {
                        if (fractions_mode) {
                            String parsed = doParseFractionText();
                            if (stacked) {
                                tv.setText(Html.fromHtml(doReplaceFeet(parsed), 0, null, new FractionTagHandler()));
                            } else {
                                tv.setText(Html.fromHtml(doReplaceFeet(parsed), 0));
                            }
                        } else {
                            String parsed = doParseNumberText();
                            tv.setText(Html.fromHtml(doReplaceFeet(parsed), 0));
                        }
                    } else {
                        if (fractions_mode) {
                            String parsed = doParseFractionText();
                            if (stacked) {
                                tv.setText(Html.fromHtml(doReplaceFeet(parsed), null, new FractionTagHandler()));
                            } else {
                                tv.setText(Html.fromHtml(doReplaceFeet(parsed)));
                            }
                        } else {
                            String parsed = doParseNumberText();
                            tv.setText(Html.fromHtml(doReplaceFeet(parsed)));
                        }
                    }
                } else {
                    tv.setText("");
                }
                after_cursor = "";
            }
        } else {
            //edit mode is off so turn it on and show the cursor
            showLongToast(roboto, getString(R.string.edit_mode_on));
            // Turning edit mode on turns the bracket keys into cursor arrows and shows the cursor
            // after the current text.
            edit_mode = true;
            edit_first_time = true;
            after_cursor = "";
            //set the arrow key descriptions according to swap_arrows
            Button bracket=findViewById(R.id.typeone);
            Button bracket2=findViewById(R.id.typetwo);
            // The arrow descriptions are swapped together with the arrow direction when
            // swap_arrows is set.
            if (swap_arrows) {
                bracket.setContentDescription(getString(2131954180));
                bracket2.setContentDescription(getString(2131953027));
            } else {
                bracket.setContentDescription(getString(2131954179));
                bracket2.setContentDescription(getString(2131953026));
            }
            Spanned arrows;
            //set the arrows text colors based on the display settings
            if (Build.VERSION.SDK_INT >= 24) {
                //from api level 24 use Html.fromHtml with flags
                if (design == 1 || design == 5 || design == 9 || design == 8 || (design > 11 && design < 17) || (design > 18 && design < 21)) {
                    bracket.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>", 0));
                    arrows = Html.fromHtml("<font color=#FFFFFF>◀</font>", 0);
                } else {
                    if (design == 10 || design == 11 || design == 17) {
                        bracket.setText(Html.fromHtml("<font color=#000000>▶</font>", 0));
                        arrows = Html.fromHtml("<font color=#000000>◀</font>", 0);
                    } else if (design == 18) {
                        bracket.setText(Html.fromHtml("▶", 0));
                        arrows = Html.fromHtml("◀", 0);
                    } else if (design == 22 || (design > 37 && design < 44)) {
                        bracket.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>", 0));
                        arrows = Html.fromHtml("<font color=#FFFFFF>◀</font>", 0);
                    } else {
                        bracket.setText(Html.fromHtml("<font color=#000022>▶</font>", 0));
                        arrows = Html.fromHtml("<font color=#000022>◀</font>", 0);
                    }
                }
            } else {
                //use legacy Html.fromHtml prior to api level 24
                if (design == 1 || design == 5 || design == 9 || design == 8 || (design > 11 && design < 17) || (design > 18 && design < 21)) {
                    bracket.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>"));
                    arrows = Html.fromHtml("<font color=#FFFFFF>◀</font>");
                } else {
                    if (design == 10 || design == 11 || design == 17) {
                        bracket.setText(Html.fromHtml("<font color=#000000>▶</font>"));
                        arrows = Html.fromHtml("<font color=#000000>◀</font>");
                    } else if (design == 18) {
                        bracket.setText(Html.fromHtml("▶"));
                        arrows = Html.fromHtml("◀");
                    } else if (design == 22 || (design > 37 && design < 44)) {
                        bracket.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>"));
                        arrows = Html.fromHtml("<font color=#FFFFFF>◀</font>");
                    } else {
                        bracket.setText(Html.fromHtml("<font color=#000022>▶</font>"));
                        arrows = Html.fromHtml("<font color=#000022>◀</font>");
                    }
                }
            }
            bracket2.setText(arrows);
            //display output
            if (calctext.length() > 0) {
                if (Build.VERSION.SDK_INT >= 24) {
                    if (fractions_mode) {
                        String parsed = doParseFractionText();
                        if (stacked) {
                            tv.setText(Html.fromHtml(doReplaceFeet(parsed) + getString(R.string.cursor), 0, null, new FractionTagHandler()));
                        } else {
                            tv.setText(Html.fromHtml(doReplaceFeet(parsed) + getString(R.string.cursor), 0));
                        }
                    } else {
                        String parsed = doParseNumberText();
                        tv.setText(Html.fromHtml(doReplaceFeet(parsed) + getString(R.string.cursor), 0));
                    }
                } else {
                    if (fractions_mode) {
                        String parsed = doParseFractionText();
                        if (stacked) {
                            tv.setText(Html.fromHtml(doReplaceFeet(parsed) + getString(R.string.cursor), null, new FractionTagHandler()));
                        } else {
                            tv.setText(Html.fromHtml(doReplaceFeet(parsed) + getString(R.string.cursor)));
                        }
                    } else {
                        String parsed = doParseNumberText();
                        tv.setText(Html.fromHtml(doReplaceFeet(parsed) + getString(R.string.cursor)));
                    }
                }
            }
        }
    }

    private static class FractionTagHandler implements Html.TagHandler {

        /**
         * Returns the most recent span of the given kind still marked SPAN_MARK_MARK, which is the
         * unclosed opening tag, or null if there is none.
         */
        private <T> Object getLast(Editable text, Class<T> kind) {
            Object[] spanList = text.getSpans(0, text.length(), kind);

            if (spanList.length != 0) {
                for (int i = spanList.length; i > 0; i--) {
                    if (text.getSpanFlags(spanList[i - 1]) == Spanned.SPAN_MARK_MARK) {
                        return spanList[i - 1];
                    }
                }
            }
            return null;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Only the custom "afrc" tag is handled; all other unknown tags are ignored.
            if (!"afrc".equalsIgnoreCase(tag)) {
                return;
            }

            int len = output.length();

            if (opening) {
                // An opening tag puts a zero-width marker at the current end; the closing tag
                // replaces it with a FractionSpan covering the text between them.
                output.setSpan(new FractionSpan(), len, len, Spanned.SPAN_MARK_MARK);
            } else {
                Object f = getLast(output, FractionSpan.class);
                int where = output.getSpanStart(f);
                output.removeSpan(f);

                // An empty tag pair produces no span, since a span from a position to itself would
                // cover nothing.
                if (where != len) {
                    output.setSpan(new FractionSpan(), where, len,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
