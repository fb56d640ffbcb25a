package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.math.BigDecimal;

import org.xml.sax.XMLReader;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})

public class FeetInches extends androidx.appcompat.app.d_2 {

    StringBuilder calctext = new StringBuilder();
    String point = ".";
    String undefined = "undefined";
    String after_cursor = "";

    int fra_open_brackets = 0;
    int dec_open_brackets = 0;
    int decimals = 4;
    int fraction_commas = 0;

    boolean fra_operators = false;
    boolean fra_openbrackets = false;
    boolean fra_number = false;
    boolean fra_equals = false;
    boolean fra_ans_made = false;
    boolean dec_operators = false;
    boolean dec_openbrackets = false;
    boolean dec_number = false;
    boolean dec_equals = false;
    boolean dec_ans_made = false;
    boolean fractions_mode = true;
    boolean color_brackets = true;
    boolean stacked = false;
    boolean edit_mode = false;

    String fra_previous_result = "";
    String dec_previous_result = "";

    int design = 19;

    TextView tv;

    ImageButton fractionsbutton;

    Button[] button;

    Typeface nutso;
    Typeface droidserif;
    Typeface roboto;

    private static class FractionTagHandler implements Html.TagHandler {
        private <T> Object getLast(Editable text, Class<T> kind) {
            Object[] objs = text.getSpans(0, text.length(), kind);
            if (objs.length == 0) {
                return null;
            } else {
                for (int i=objs.length-1;i>=0;i--) {
                    // Only marks left open by an opening tag count, so spans that are already
                    // closed are never reused.
                    if (text.getSpanFlags(objs[i]) == Spannable.SPAN_MARK_MARK) {
                        return objs[i];
                    }
                }
                return null;
            }
        }
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if(!"afrc".equalsIgnoreCase(tag)) {
                return;
            }
            int len = output.length();
            if(opening) {
                output.setSpan(new FractionSpan(), len, len, Spannable.SPAN_MARK_MARK);
            } else {
                Object obj = getLast(output, FractionSpan.class);
                int where = output.getSpanStart(obj);
                output.removeSpan(obj);
                // An empty pair of tags adds no span.
                if(where != len) {
                    output.setSpan(new FractionSpan(), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private String doParseResult(String number) {
        String feet;
        String inches;
        if (fractions_mode) {
            // A bare whole number gets a zero fraction, so "5" becomes "5,0,1" and both substrings
            // below find a comma.
            if (!number.contains(",")) number = number + ",0,1";
            feet = number.substring(0, number.indexOf(","));
            // Only the fractional part is scaled to inches: "5,1,2" gives feet "5" and "0,1,2" ×
            // 12 for the inches.
            inches = Fractioncalc.doCalculations("0" + number.substring(number.indexOf(","))
                            + "~\u00d7~12,0,1",
                    undefined, false);
        } else {
            inches = "0";
            feet = number;
            if (number.contains(".")) {
                feet = number.substring(0, number.indexOf("."));
                // The fractional part is turned into inches, so "2.25" gives feet "2" and 0.25 ×
                // 12 = 3 inches.
                number = new BigDecimal("0" + number.substring(number.indexOf(".")))
                        .multiply(new BigDecimal("12")).stripTrailingZeros().toPlainString();
                inches = doFormatNumber(number).replace(point, ".");
            }
            // A trailing ".0" is dropped so a whole number of inches shows as "3", not "3.0".
            if (inches.contains(".")) {
                if (inches.substring(inches.indexOf(".")).equals(".0"))
                    inches = inches.substring(0, inches.indexOf("."));
            }
        }

        // A zero part is left out of the text: 0 feet shows inches only, and zero inches shows
        // feet only.
        if (feet.equals("0")) {
            return inches + "\"";
        } else if (inches.equals(fractions_mode ? "0,0,1" : "0")) {
            return feet + "'";
        } else {
            return feet + "'" + inches + "\"";
        }
    }

    private void doPrevious() {
        // Right after equals, the shown result is copied to the clipboard as HTML with a
        // plain-text copy, and the input is then cleared.
        if ((fractions_mode && fra_equals) || (!fractions_mode && dec_equals)) {
            String answer;

            if (fractions_mode) {
                answer = ParseFraction.doParseFraction(fra_previous_result, color_brackets);
            } else {
                answer = FormatNumber.doFormatNumber(dec_previous_result, point, 6, decimals, false, 15);
            }

            String plain = answer;
            // Text is turned to plain form only when it holds markup; if that fails the marked-up
            // text is kept as the plain copy.
            if (answer.contains("<")) {
                try {
                    plain = PlainString.getPlainString(answer);
                } catch (Exception ignored) {}
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(
                    Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newHtmlText("history1", plain, answer));
                showLongToast(fractions_mode ? droidserif : roboto, getString(2131954156));
                doClear();
            }
            return;
        }

        // The previous answer is recalled only when no number or recalled answer is being entered
        // and an answer exists.
        if ((fractions_mode && !fra_ans_made && !fra_number && !fra_previous_result.isEmpty())
                || (!fractions_mode && !dec_ans_made && !dec_number
                && !dec_previous_result.isEmpty())) {
            if (fractions_mode) {
                // A previous answer that holds a minus sign is refused and a message is shown
                // instead.
                if (fra_previous_result.contains("-")) {
                    showLongToast(roboto, getString(2131954163));
                    return;
                }
            } else {
                if (dec_previous_result.contains("-")) {
                    showLongToast(roboto, getString(2131954163));
                    return;
                }
            }

            // "$ρ" stands for the previous answer and is replaced by it when the running total is
            // worked out.
            calctext.append("$ρ");
            if (fractions_mode) {
                // The recalled answer is held as a full fraction, so both of its commas are
                // counted as already typed.
                fraction_commas = 2;
                fra_equals = false;
                fra_ans_made = true;
                fra_number = true;
                fra_operators = false;
            } else {
                dec_equals = false;
                dec_ans_made = true;
                dec_number = true;
                dec_operators = false;
            }

            if (fractions_mode) {
                doSetFractionOutputTexts();
            } else {
                doSetOutputTexts();
            }
        }
    }

    private String doReplaceFeet(String feet) {
        if (feet.contains("'")) {
            // A space is put after each foot mark that is followed by markup or a digit, so "5'3"
            // shows as "5' 3".
            feet = feet.replaceAll("'<", "' <")
                    .replaceAll("'0", "' 0")
                    .replaceAll("'1", "' 1")
                    .replaceAll("'2", "' 2")
                    .replaceAll("'3", "' 3")
                    .replaceAll("'4", "' 4")
                    .replaceAll("'5", "' 5")
                    .replaceAll("'6", "' 6")
                    .replaceAll("'7", "' 7")
                    .replaceAll("'8", "' 8")
                    .replaceAll("'9", "' 9");
        }
        if (feet.length() > 2) {
            // Text that starts with a fraction tag gets a dummy tag in front, so the text does not
            // begin with the custom tag.
            if (feet.startsWith("<af")) feet = "<test>" + feet;
        }
        return feet;
    }

    private void doRight() {
        int startLen = 0;
        int endLen = 0;

        if (after_cursor.length() > 1) {
            // A "$p" or "$q" token is moved across first, so one step right can carry it together
            // with the unit that follows.
            if (after_cursor.startsWith("$p") || after_cursor.startsWith("$q")) {
                calctext.append(after_cursor.substring(0, 2));
                after_cursor = after_cursor.substring(2);
            }
        }

        // Nothing lies right of the cursor, so there is nothing to move or redraw.
        if (after_cursor.isEmpty()) return;

        if (after_cursor.startsWith("~")) {
            // move past the whole "~operator~" group
            String rest = after_cursor.substring(1);
            // Skips the operator between the two tildes; for "~×~5" rest is "×~5", the substring
            // up to and including its tilde is "×~" (length 2), plus the leading tilde gives
            // endLen 3.
            endLen = rest.substring(0, rest.indexOf("~") + 1).length() + 1;
        } else {
            if (after_cursor.length() > 1) {
                // "#[", "]#" and any "$" token are two-character units and move as a whole, so the
                // cursor never lands inside one.
                if (after_cursor.startsWith("#[") || after_cursor.startsWith("]#")
                        || after_cursor.startsWith("$")) {
                    endLen = 2;
                } else {
                    endLen = 1;
                }
            } else {
                endLen = 1;
            }
        }

        calctext.append(after_cursor.substring(startLen, endLen));
        after_cursor = after_cursor.substring(endLen);

        doUpdateSettings();

        // A marker character is inserted where the cursor sits so that it passes through parsing
        // and can then be swapped for the visible cursor string.
        final String cursorMark = "\u2016";

        // On API 24 and later, Html.fromHtml needs its flags argument; older releases use the
        // older overloads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (fractions_mode) {
                String answer = ParseFraction.doParseFraction(calctext.toString() + cursorMark
                                + after_cursor, color_brackets)
                        .replaceAll(cursorMark, getString(2131952161));
                if (stacked) {
                    tv.setText(Html.fromHtml(doReplaceFeet(answer), 0, null,
                            new FractionTagHandler()));
                } else {
                    tv.setText(Html.fromHtml(doReplaceFeet(answer), 0));
                }
            } else {
                String answer = ParseNumber.doParseNumber(
                                calctext.toString() + cursorMark + after_cursor,
                                point, 6, decimals,  1,
                                false, color_brackets, false,
                                undefined, false, 15).
                        replaceAll(cursorMark, getString(2131952161)).replaceAll("\\.", point);
                tv.setText(Html.fromHtml(doReplaceFeet(answer), 0));
            }
        } else {
            if (fractions_mode) {
                String answer = ParseFraction.doParseFraction(
                        calctext.toString() + cursorMark + after_cursor, color_brackets)
                        .replaceAll(cursorMark, getString(2131952161));
                if (stacked) {
                    tv.setText(Html.fromHtml(doReplaceFeet(answer), null,
                            new FractionTagHandler()));
                } else {
                    tv.setText(Html.fromHtml(doReplaceFeet(answer)));
                }
            } else {
                String answer = ParseNumber.doParseNumber(
                                calctext.toString() + cursorMark + after_cursor,
                                point, 6, decimals, 1,
                                false, color_brackets, false,
                                undefined, false, 15).
                        replaceAll(cursorMark, getString(2131952161)).replaceAll("\\.", point);
                tv.setText(Html.fromHtml(doReplaceFeet(answer)));
            }
        }

    }

    private String doRunningTotal() {
        String omit;

        if (fractions_mode) {
            if (!fra_equals) {
                if (calctext.length() > 0) {
                    // A fraction whose last comma has no digit after it cannot be worked out yet.
                    if (calctext.substring(calctext.length() - 1).equals(",")) return "Nothing";
                }
            }
        }

        StringBuilder calctext2 = new StringBuilder();
        calctext2.append(calctext.toString());

        if (calctext2.length() > 0) {
            // An operator left dangling at the end, as in "~×~", is cut off before working out the
            // total.
            if (calctext2.substring(calctext2.length() - 1).equals("~")) {
                calctext2.delete(calctext2.length() - 1, calctext2.length());
                calctext2.delete(calctext2.lastIndexOf("~"), calctext2.length());
            }
        }

        // A total is shown only when the input ends with a foot or inch mark.
        if (calctext2.substring(calctext2.length() - 1).equals("'")
                || calctext2.substring(calctext2.length() - 1).equals("\""))  {
            if (fractions_mode) {
                // With one comma typed, a "0," whole part is put before the run of digits and
                // commas, so "1,2" reads as "0,1,2".
                if (fraction_commas == 1) {
                    for (int i=calctext2.length()-1;i>=0;i--) {
                        if (Character.isDigit(calctext2.toString().charAt(i))
                                || calctext2.substring(i, i + 1).equals(",")) {
                            if (i != 0) continue;
                        }
                        if (i == 0) {
                            calctext2.insert(0, "0,");
                        } else {
                            calctext2.insert(i+1,"0,");
                        }
                        break;
                    }
                } else if (fraction_commas == 0) calctext2.append(",0,1");
            }
        } else {
            return "Nothing";
        }

        omit = calctext2.toString();

        if (calctext2.toString().contains("$ρ")) {
            omit = calctext2.toString().replaceAll("\\$ρ", getOldAnswer());
        }

        StringBuilder calctext3 = new StringBuilder(doParseForCalculation(omit));

        if (fractions_mode) {
            if (fra_openbrackets) {
                // Every open bracket is closed so a part-typed input can still be worked out; the
                // last one added is the closing "]#" token.
                for (int i = fra_open_brackets - 1; i >= 0; i--) {
                    if (i == 0) {
                        calctext3.append("]#");
                    } else {
                        calctext3.append("]");
                    }
                }
            }
            // After equals the text is left as it is; otherwise it is worked out and shown in feet
            // and inches.
            if (!fra_equals) {
                calctext3 = new StringBuilder(
                        doParseResult(Fractioncalc.doCalculations(calctext3.toString(), undefined,
                                false)));
            }
        } else {
            if (dec_openbrackets) {
                for (int i = dec_open_brackets - 1; i >= 0; i--) {
                    if (i == 0) {
                        calctext3.append("]#");
                    } else {
                        calctext3.append("]");
                    }
                }
            }
            if (!dec_equals) {
                calctext3 = new StringBuilder(
                        doParseResult(Standardcalc.doCalculations(calctext3.toString(), 1,
                                undefined, false)));
            }
        }

        // The result "surd" is not shown as a running total.
        if (calctext3.toString().equals("surd")) {
            return "Nothing";
        } else {
            return calctext3.toString();
        }

    }

    private void doSetForEditMode() {
        showLongToast(roboto, getString(2131952337));
        final Button right = findViewById(R.id.button57);
        final Button left = findViewById(R.id.button58);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Arrow colour depends on the design number: white for most dark designs, black for
            // 10, 11 and 17, default for 18, and dark navy otherwise.
            if (design == 1 || design == 5 || design == 9 || design == 8 || (design > 11 && design < 17) || (design > 18 && design < 21))  {
                right.setText(Html.fromHtml("<font color=#FFFFFF>\u25B6</font>", 0));
                left.setText(Html.fromHtml("<font color=#FFFFFF>\u25C0</font>", 0));
            }
            else if (design == 10 || design == 11 || design == 17) {
                right.setText(Html.fromHtml("<font color=#000000>\u25B6</font>", 0));
                left.setText(Html.fromHtml("<font color=#000000>\u25C0</font>", 0));
            }
            else if (design == 18) {
                right.setText(Html.fromHtml("\u25B6", 0));
                left.setText(Html.fromHtml("\u25C0", 0));
            }
            else if (design == 22 || (design > 37 && design < 44))  {
                right.setText(Html.fromHtml("<font color=#FFFFFF>\u25B6</font>", 0));
                left.setText(Html.fromHtml("<font color=#FFFFFF>\u25C0</font>", 0));
            } else {
                right.setText(Html.fromHtml("<font color=#000022>\u25B6</font>", 0));
                left.setText(Html.fromHtml("<font color=#000022>\u25C0</font>", 0));
            }

        } else {
            if (design == 1 || design == 5 || design == 9 || design == 8 || (design > 11 && design < 17) || (design > 18 && design < 21)) {
                right.setText(Html.fromHtml("<font color=#FFFFFF>\u25B6</font>"));
                left.setText(Html.fromHtml("<font color=#FFFFFF>\u25C0</font>"));
            }
            else if (design == 10 || design == 11 || design == 17) {
                right.setText(Html.fromHtml("<font color=#000000>\u25B6</font>"));
                left.setText(Html.fromHtml("<font color=#000000>\u25C0</font>"));
            }
            else if (design == 18) {
                right.setText(Html.fromHtml("\u25B6"));
                left.setText(Html.fromHtml("\u25C0"));
            }
            else if (design == 22 || (design > 37 && design < 44)) {
                right.setText(Html.fromHtml("<font color=#FFFFFF>\u25B6</font>"));
                left.setText(Html.fromHtml("<font color=#FFFFFF>\u25C0</font>"));
            } else {
                right.setText(Html.fromHtml("<font color=#000022>\u25B6</font>"));
                left.setText(Html.fromHtml("<font color=#000022>\u25C0</font>"));
            }
        }

    }

    private void doSetFractionOutputTexts() {
        // Empty input is centred in the roboto font; typed input is right-aligned, in the
        // stacked-fraction font only when stacked is set.
        if (calctext.length() == 0) {
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tv.setTypeface(roboto);
        } else {
            tv.setGravity(Gravity.RIGHT);
            tv.setTypeface(stacked ? nutso : droidserif);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The FractionTagHandler is needed only when fractions are stacked, since only then do
            // the fraction tags become spans.
            if (stacked) {
                tv.setText(Html.fromHtml(doReplaceFeet(edit_mode
                        ? doParseFractionEditText() : doParseFractionText()), 0, null,
                        new FractionTagHandler()));
            } else {
                tv.setText(Html.fromHtml(doReplaceFeet(edit_mode
                        ? doParseFractionEditText() : doParseFractionText()), 0));
            }
        } else {
            if (stacked) {
                tv.setText(Html.fromHtml(doReplaceFeet(edit_mode
                        ? doParseFractionEditText() : doParseFractionText()), null,
                        new FractionTagHandler()));
            } else {
                tv.setText(Html.fromHtml(doReplaceFeet(edit_mode
                        ? doParseFractionEditText() : doParseFractionText())));
            }
        }
    }

    private void doSetOutputTexts() {
        TextView tv1 = tv;

        if (calctext.length() == 0) {
            tv1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            tv1.setGravity(Gravity.RIGHT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv1.setText(Html.fromHtml(doReplaceFeet(edit_mode ? doParseNumberEditText()
                    : doParseNumberText()), 0));
        } else {
            tv1.setText(Html.fromHtml(doReplaceFeet(edit_mode ? doParseNumberEditText()
                    : doParseNumberText())));
        }
    }

    private void doSetPoint() {
        // In fractions mode the point button is hidden and the fractions button is shown; in
        // decimal mode it is the reverse.
        if (fractions_mode) {
            button[10].setVisibility(View.GONE);
            fractionsbutton.setVisibility(View.VISIBLE);
        } else {
            button[10].setVisibility(View.VISIBLE);
            fractionsbutton.setVisibility(View.GONE);
            // The point shown and used follows the comma setting, so the same character is put
            // back in place of "." when results are displayed.
            if (CheckForComma.isComma(this)) {
                button[10].setTypeface(roboto);
                button[10].setText(getString(2131952037));
                point = getString(2131952037);
            } else {
                button[10].setTypeface(roboto);
                button[10].setText("\u0387");
                point = ".";
            }
        }
    }

}
