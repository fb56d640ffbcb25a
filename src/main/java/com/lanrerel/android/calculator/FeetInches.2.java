package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.xml.sax.XMLReader;

/**
 * The expression and edit cursor are kept as two strings: calctext holds the text left of the
 * cursor and after_cursor the text right of it, so the full expression is always calctext +
 * after_cursor.
 */
@SuppressLint({"ClickableViewAccessibility","SetTextI18n","RtlHardcoded","ApplySharedPref"})
public class FeetInches extends AppCompatActivity {

    TextView tv1;
    Typeface  roboto ;
    Button[] button;
    TextView tv;
    String division_sign = "\u00f7";
    // Create a StringBuilder to store the expression
    StringBuilder calctext = new StringBuilder();

    /*
    Bunch of global variables to keep track of everything
     */
    String fra_final_expression="";
    String dec_final_expression="";
    int fra_digits=0;
    int dec_digits=0;
    int fra_open_brackets=0,dec_open_brackets=0,fraction_commas=0;
    boolean fra_operators=false,fra_openbrackets=false,fra_closedbrackets=false;
    boolean dec_operators=false,dec_openbrackets=false,dec_closedbrackets=false,fra_number=false,dec_number=false,decimal_point=false,fraction_made=false,fra_square_root=false,dec_square_root=false,fra_equals=false,dec_equals=false,fra_feet_made=false,fra_inches_made=false,dec_feet_made=false,dec_inches_made=false;
    int convert=0;
    boolean fractions_mode=true,fra_ans_made=false,dec_ans_made=false,stacked=false,edit_mode=false,edit_mode_used=false,edit_first_time=false;
    // Empty unless edit mode is on; doAllclear empties it again when it leaves edit mode.
    String after_cursor ="";
    int fra_previous_type=0,dec_previous_type=0;

    /**
     * Turns the custom "afrc" tag into a FractionSpan over the enclosed text.
     */
    private static class FractionTagHandler implements Html.TagHandler {

        // Returns the most recent span of the given kind that is still an open marker
        private <T> Object getLast(Editable text, Class<T> kind) {
            // Open markers carry SPAN_MARK_MARK, and closed fractions carry
            // SPAN_EXCLUSIVE_EXCLUSIVE, so only unclosed tags are found here.
            Object[] spans = text.getSpans(0, text.length(), kind);
            if (spans.length != 0) {
                // Searching from the end finds the innermost open tag, so nested tags close in the
                // right order.
                for (int i = spans.length - 1; i >= 0; i--) {
                    if (text.getSpanFlags(spans[i]) == Spanned.SPAN_MARK_MARK) {
                        return spans[i];
                    }
                }
            }
            return null;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Every other unknown tag is left to the default Html handling.
            if (!"afrc".equalsIgnoreCase(tag)) {
                return;
            }
            int length = output.length();
            if (opening) {
                // Mark where the fraction starts
                output.setSpan(new FractionSpan(), length, length, Spanned.SPAN_MARK_MARK);
            } else {
                // Replace the marker with a span covering the whole fraction
                Object last = getLast(output, FractionSpan.class);
                int start = output.getSpanStart(last);
                output.removeSpan(last);
                // An empty fraction gets no span; its marker is just removed.
                if (start != length) {
                    output.setSpan(new FractionSpan(), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /*
    Moves the edit cursor to the touched position of the expression when in edit mode
     */
    private final View.OnTouchListener tvOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    // The first touch after entering edit mode only clears edit_first_time, so it
                    // does not move the cursor.
                    if (edit_mode && !edit_first_time) {
                        // Find the character offset that was touched
                        Layout layout = tv.getLayout();
                        // Scroll offsets are added because the text view may be scrolled, and
                        // layout coordinates are relative to the unscrolled text.
                        float x = event.getX() + tv.getScrollX();
                        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical((int) (event.getY()
                                + tv.getScrollY())), x);
                        String display = tv.getText().toString();
                        // A touch past the last character puts the cursor after the last shown
                        // character.
                        if (offset >= display.length()) {
                            offset = display.length() - 1;
                        }
                        // The slice includes the touched character, so the cursor goes after it.
                        String shown = display.substring(0, offset + 1);
                        // Operators are shown as one character but stored as "plus" and "minus"
                        int extra = 0;
                        for (int i = 0; i < shown.length(); i++) {
                            if (shown.charAt(i) == '+') {
                                extra += 3;
                            } else if (shown.charAt(i) == '-') {
                                extra += 4;
                            }
                        }
                        int pos = offset + extra;
                        String full = calctext.toString() + after_cursor;
                        // The cursor is not placed past the last stored character.
                        if (pos == full.length()) {
                            pos--;
                        }
                        if (pos > full.length()) {
                            pos = full.length() - 1;
                        }
                        // At least one character stays left of the cursor, so calctext is never
                        // empty after a move.
                        if (pos <= 0) {
                            pos = 1;
                        }
                        String before = full.substring(0, pos);
                        after_cursor = full.substring(pos);
                        calctext.setLength(0);
                        calctext.append(before);

                        // Keep a trailing $ marker after the cursor
                        if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("$")) {
                            after_cursor = calctext.substring(calctext.length() - 1) + after_cursor;
                            calctext.delete(calctext.length() - 1, calctext.length());
                        }

                        // Keep a ~ marker together with the operator that follows it
                        if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("~")
                                && !after_cursor.isEmpty()
                                && (after_cursor.startsWith("p")
                                || after_cursor.startsWith("m")
                                || after_cursor.startsWith("\u00d7")
                                || after_cursor.substring(0, 1).equals(division_sign))) {
                            after_cursor = "~" + after_cursor;
                            calctext.delete(calctext.length() - 1, calctext.length());
                        }

                        // Don't leave an operator split from the ~ marker following it
                        if (!after_cursor.isEmpty() && after_cursor.startsWith("~")) {
                            // The check is "us" (end of plus or minus) or a × or ÷ just before the
                            // cursor, with a '~' just after. The operator and its preceding '~'
                            // then move right as one piece.
                            boolean move_operator = (calctext.length() > 1
                                    && calctext.substring(calctext.length() - 2).equals("us"))
                                    || (calctext.length() > 0
                                    && (calctext.substring(calctext.length() - 1).equals("\u00d7")
                                    || calctext.substring(calctext.length() - 1).equals(division_sign)));
                            if (move_operator) {
                                // Everything from the last '~' onward is the operator being moved.
                                String operator = calctext.substring(calctext.lastIndexOf("~"));
                                after_cursor = operator + after_cursor;
                                calctext.delete(calctext.length() - operator.length(), calctext.length());
                            }
                        }

                        // Keep the # marker after a closing square bracket
                        if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("]")
                                && !after_cursor.isEmpty()
                                && after_cursor.startsWith("#")) {
                            after_cursor = after_cursor.substring(1);
                            calctext.append("#");
                        }

                        // Keep the # marker before an opening square bracket
                        if (!after_cursor.isEmpty() && after_cursor.startsWith("[")
                                && calctext.length() > 0
                                && calctext.substring(calctext.length() - 1).equals("#")) {
                            after_cursor = "#" + after_cursor;
                            calctext.delete(calctext.length() - 1, calctext.length());
                        }

                        // Don't place the cursor inside the words "plus" or "minus"
                        if ((after_cursor.length() > 3 && after_cursor.startsWith("plus"))
                                || (after_cursor.length() > 2 && after_cursor.startsWith("lus"))
                                || (after_cursor.length() > 1 && after_cursor.startsWith("us"))
                                || (after_cursor.length() > 4 && after_cursor.startsWith("minus"))
                                || (after_cursor.length() > 3 && after_cursor.startsWith("inus"))
                                || (after_cursor.length() > 2 && after_cursor.startsWith("nus"))
                                || (calctext.length() > 2 && calctext.substring(calctext.length() - 3).equals("plu")
                                && !after_cursor.isEmpty() && after_cursor.startsWith("s"))
                                || (calctext.length() > 3 && calctext.substring(calctext.length() - 4).equals("minu")
                                && !after_cursor.isEmpty() && after_cursor.startsWith("s"))) {
                            String operator = calctext.substring(calctext.lastIndexOf("~"));
                            after_cursor = operator + after_cursor;
                            calctext.delete(calctext.length() - operator.length(), calctext.length());
                        }

                        try {
                            String expression;
                            boolean stacked_fraction = false;
                            if (fractions_mode) {
                                // The display is rebuilt from calctext and after_cursor, so it
                                // shows the new cursor position.
                                expression = doParseFractionEditText();
                                stacked_fraction = stacked;
                            } else {
                                expression = doParseNumberEditText();
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (stacked_fraction) {
                                    // The tag handler is only given when stacked fractions are on,
                                    // because only then does the text contain fraction tags.
                                    tv.setText(Html.fromHtml(doReplaceFeet(expression), Html.FROM_HTML_MODE_LEGACY, null,
                                            new FractionTagHandler()));
                                } else {
                                    tv.setText(Html.fromHtml(doReplaceFeet(expression), Html.FROM_HTML_MODE_LEGACY));
                                }
                            } else {
                                if (stacked_fraction) {
                                    tv.setText(Html.fromHtml(doReplaceFeet(expression), null, new FractionTagHandler()));
                                } else {
                                    tv.setText(Html.fromHtml(doReplaceFeet(expression)));
                                }
                            }
                        } catch (Exception e) {
                            // If the expression cannot be rebuilt, all input is cleared rather
                            // than left in a broken state.
                            doAllclear();
                            return true;
                        }
                        doUpdateSettings();
                    } else if (edit_mode) {
                        edit_first_time = false;
                    }
                } catch (Exception ignored) {
                }
            }
            // Returning false lets the text view also handle the touch normally.
            return false;
        }
    };

    /**
     * Method to check whether a string contains any numeric characters.
     */
    private boolean containsNumbers(String String) {
        // Only ASCII digits count here, unlike doCheck4Numbers, which uses Character.isDigit.
        return  String.contains("0") || String.contains("1") || String.contains("2") || String.contains("3") ||
                String.contains("4") || String.contains("5") || String.contains("6") || String.contains("7") ||
                String.contains("8") || String.contains("9");
    }

    // This resets only the state of the current mode, fractions or decimals. Edit mode and convert
    // are reset in both cases.
    private void doAllclear(){

        // Clear the StringBuilder
        calctext.setLength(0);
        tv.scrollTo(0,0);
        if (fractions_mode) {
            /*
            Clear all the variables with common initial values for fraction variables.
             */
            fra_equals = false;
            fra_number = false;
            fra_operators = false;
            fraction_commas = 0;
            fra_digits = 0;
            fra_openbrackets = false;
            fra_closedbrackets = false;
            fra_open_brackets = 0;
            fra_square_root = false;
            fra_ans_made = false;
            fra_final_expression="";
            fra_feet_made = false;
            fra_inches_made = false;
            fraction_made = false;
            fra_previous_type=0;
        }else{
            /*
            Clear all the variables with common initial values for decimal variables.
             */
            dec_equals = false;
            dec_number = false;
            decimal_point = false;
            dec_operators = false;
            dec_digits = 0;
            dec_openbrackets = false;
            dec_closedbrackets = false;
            dec_open_brackets = 0;
            dec_square_root = false;
            dec_ans_made = false;
            dec_final_expression="";
            dec_feet_made = false;
            dec_inches_made = false;
            dec_previous_type=0;
        }

        //In edit mode we have to reset things
        edit_mode_used=false;
        convert=0;
        // Leaving edit mode puts the bracket keys back to plain brackets and drops the text after
        // the cursor.
        if (edit_mode) {
            edit_mode = false;
            after_cursor="";
            Button open_bracket = findViewById(R.id.open_bracket);
            Button close_bracket = findViewById(R.id.close_bracket);
            open_bracket.setText("(");
            close_bracket.setText(")");
            open_bracket.setContentDescription(getString(R.string.open_brackets));
            close_bracket.setContentDescription(getString(R.string.close_brackets));
        }
        // Set the TextView text to '0'
        tv.setGravity(Gravity.CENTER);

        tv.setTypeface(roboto);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            tv.setText(Html.fromHtml(getString(R.string.zero), Html.FROM_HTML_MODE_LEGACY));
        }else{
            tv.setText(Html.fromHtml(getString(R.string.zero)));
        }

    }
    // Checks if string contains any numbers
    private boolean doCheck4Numbers(String expression) {
        for (int i = 0; i < expression.length(); i++) {
            // Character.isDigit also accepts digits from other scripts.
            if (Character.isDigit(expression.charAt(i))){
                return true;
            }
        }
        return false;
    }

    // This looks at the last number in calctext: the run of digits plus commas (fractions) or
    // points (decimals) at the end.
    private boolean doCheck4ZeroFeet() {
        // Get the calculator text from the StringBuilder
        String totals = calctext.toString();
        // Check the current mode (fractions or decimals)
        if (fractions_mode)
        {
            int start_ch_pos = 0;
            // Iterate through characters in the string
            for (int i = totals.length() - 1; i >= 0; i--) {
                // Check if the character is not a digit and is not a comma
                if (!Character.isDigit(totals.charAt(i)) && totals.charAt(i) != ',') {
                    // Update the starting position and exit loop
                    start_ch_pos = i + 1;
                    break;
                }
            }
            // Check for the zero value in fraction form
            return totals.substring(start_ch_pos).equals("0,0,1");
        } else {
            int start_dec_pos = 0;
            // Iterate through characters in the string
            for (int i = totals.length() - 1; i>= 0; i--) {
                // Check if the character is not a digit or decimal point
                if (!Character.isDigit(totals.charAt(i)) && totals.charAt(i) != '.') {
                    // Update the starting position and exit loop
                    start_dec_pos = i + 1;
                    break;
                }
            }
            // If value parsed from substring equals zero, return true
            return Double.parseDouble(totals.substring(start_dec_pos)) == 0;
        }
    }

    // Returns true when the feet and inches brackets do not match. It may also rewrite calctext
    // and the bracket state of the current mode. The totals string must contain "#[", or the
    // substring calls throw.
    private boolean doCheckForBracketErrors(String totals) {
        // Fix for feet and inch mode which uses # symbol and also collides with bracket conventions
        // Fix feet and inches mode - only 1 # symbol expected so replace 2nd for now with H
        String split1 = totals.substring(0, totals.indexOf("#[")) + "H[";
        String split2 = totals.substring(totals.indexOf("#[") + 2);
        String split3 = "";
        // Counting starts at 1 because the "[" of the first "#[" is already open.
        int brackets_open = 1;
        boolean check_brackets = false;
        //Home made formatting using square brackets and hash symbols doesn't work like regular brackets. Even bracket count equals closed
        if (split2.contains("]#")) {
            // split6 runs through the first "]#", and split7 is the rest. For "#[5]#+2", split6 is
            // "5]#" and split7 is "+2".
            String split6 = split2.substring(0, split2.indexOf("]#") + 2);
            String split7 = split2.substring(split2.indexOf("]#") + 2);
            boolean exit = (false);
            int pos = 0;
            //So we keep going until hash or end of feet and inch string (Find out if there's any hanging closing brackets)
            while (!exit && pos < split6.length()) {
                String ch = split6.substring(pos, pos + 1);

                switch (ch) {
                    case "#":
                        exit = true;
                        break;
                    case "[":
                        brackets_open += 1;
                        break;
                    case "]":
                        brackets_open -= 1;
                        break;
                }
                pos++;
            }

            // If brackets all match then just replace Hs with # and update total first before continuing
            if (brackets_open == 0) {
                // A further "#[" in split6 gets a '#' after its last preceding ']', so the groups
                // keep their markers.
                if (split6.contains("#[")) {
                    String string1 = split6.substring(0, split6.indexOf("#["));
                    String string2 = split6.substring(split6.indexOf("#["));
                    split6 = string1.substring(0, string1.lastIndexOf("]") + 1) + "#" + string1.substring(string1.lastIndexOf("]") + 1) + string2;
                }
                // Put code back in
                totals = split1 + split6 + split7;
                // Further groups are checked by the same method.
                if (totals.contains("#[")) {
                    doCheckForBracketErrors(totals);
                }
                // The "H[" placeholder goes back to "#[", and doubled hashes left by the splicing
                // collapse to one.
                totals = totals.replaceAll("H\\[", "#\\[").replaceAll("##", "#");
                // Put new text back in the calculator display
                calctext.setLength(0);
                calctext.append(totals);

                // Update bracket open and close counts as we have a closed bracket now
                if (!split7.contains("#")) {
                    if (fractions_mode) {
                        fra_openbrackets = false;
                        if (split7.isEmpty()) {
                            fra_closedbrackets = true;
                        }
                        fra_open_brackets = 0;
                    } else {
                        dec_openbrackets = false;
                        if (split7.isEmpty()) {
                            dec_closedbrackets = true;
                        }
                        dec_open_brackets = 0;
                    }
                }
            } else {
                // Brackets don't match
                return true;
            }
        } else {
            // If no valid bracket code exists then just remove any hashes and replace Hs with hashes and return
            split3 = split2.replaceAll("#", "");
            // Put new text back in the calculator display
            calctext.setLength(0);
            calctext.append(split1.replaceAll("H", "#")).append(split3);

            //Check how many brackets open if we're removing all hashes
            for (int i = 0; i < split3.length(); i++) {
                String ch = split3.substring(i, i + 1);
                switch (ch) {
                    case "#":
                        //No hashes remain after the replacement
                        break;
                    case "[":
                        brackets_open += 1;
                        break;
                    case "]":
                        brackets_open -= 1;
                        break;
                }
            }

            // Open and excess brackets are only judged in this branch, because in the matched
            // branch they were already resolved.
            check_brackets = true;
        }

        // Check for any opened, but unclosed brackets, update bracket open count as we have opened brackets still
        if (check_brackets) {
            // Unclosed brackets stay open, and their count is recorded for later closing keys.
            if (brackets_open > 0) {
                if (fractions_mode) {
                    fra_openbrackets = true;
                    fra_closedbrackets = false;
                    fra_open_brackets = brackets_open;
                } else {
                    dec_openbrackets = true;
                    dec_closedbrackets = false;
                    dec_open_brackets = brackets_open;
                }
            } else if (brackets_open < 0) {
                return true;

            }
        }
        return false;
    }

}
