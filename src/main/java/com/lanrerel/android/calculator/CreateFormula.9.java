package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity {
    TextView tv1;
    TextView tv3;
    StringBuilder calctext = new StringBuilder();
    String my_formula = "";
    EditText[] names;
    String point = ".";
    String undefined = "";
    String division_sign = "\u00F7";
    int digits = 0;
    int open_brackets = 0;
    int open_power_brackets = 0;
    int log = 0;
    boolean trig_calc = false;
    boolean log_x = false;
    boolean operators = false;
    boolean openbrackets = false;
    boolean closedbrackets = false;
    boolean openpowerbrackets = false;
    boolean number = false;
    boolean variable = false;
    boolean computed_number = false;
    boolean constants = false;
    boolean pi = false;
    boolean e = false;
    boolean decimal_point = false;
    boolean power = false;
    boolean root = false;
    boolean exp = false;
    boolean hyperbolic = false;
    boolean percentage = false;
    String tv1_message = "  ";
    String tv3_message = "  ";
    int decimals = 4;
    int trig = 2;
    boolean color_brackets = true;
    boolean exponententiation = false;
    String variable_1 = "";
    String variable_2 = "";
    String variable_3 = "";
    String variable_4 = "";
    String variable_5 = "";
    String variable_6 = "";
    String variable_7 = "";
    int var_count = 0;
    String after_cursor = "";
    boolean edit_mode = false;



    // Appends one digit, unless the last entry was a variable, computed value, pi, e or constant,
    // which a digit may not follow.
    private void doNumber(int num) {
        if (!variable&&!computed_number&&!pi&&!e&&!constants) {
            if (!edit_mode) {
                // A lone leading zero is dropped so "0" then "5" gives "5", not "05". This is
                // skipped in edit mode, where the end of calctext need not be the start of the
                // number.
                if (calctext.length() > 0 && digits == 1 && !decimal_point) {
                    if (calctext.substring(calctext.length() - 1).equals("0")) {
                        calctext.delete(calctext.length() - 1, calctext.length());
                        digits = digits - 1;
                    }
                }
            }
            // digits counts only the integer part, so once 12 digits are in (digits == 12) further
            // digits are ignored. Digits after the decimal point are not limited here.
            if (digits > 11 && !decimal_point) {
                //no more than 12 digits before the decimal point
            } else {
                calctext.append(num);
                if(!edit_mode) {
                    // "$p" becomes "^" for display, then "^@" and "^(" are turned back into "$p@"
                    // and "$p(". Only markers not followed by "@" or "(" stay as "^". The order of
                    // the four calls matters.
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString()
                                    .replaceAll("œ","=").replaceAll("\\$p","^")
                                    .replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(")
                            , point, 1,
                            decimals,
                            trig, false, color_brackets, exp, undefined, exponententiation, 12));
                }else{
                    // In edit mode "‖" marks the cursor between calctext and after_cursor. After
                    // parsing it is swapped for a string resource. exp is passed as false here.
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=")
                                    .replaceAll("\\$p","^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ","=")
                            , point, 1,
                            decimals, trig, false, color_brackets, false, undefined, exponententiation, 12)
                            .replaceAll("‖",getString(2131952161)));
                }
                number = true;
                operators = false;
                // Digits typed after the decimal point do not count toward the 12-digit limit.
                if (!decimal_point) {
                    digits = digits + 1;
                }
            }
        }

    }


    // Opens a bracket. Inside a power or root it opens a power bracket "(", otherwise a plain "[".
    // Refused while exp is set.
    private void doOpenbracketsbutton (){
            if (exp){
                showLongToast(getString(2131953642));
                return;
            }
            // In edit mode the bracket counters and flags are left unchanged. Only the text is
            // extended.
            if(edit_mode) {
                if (!number) {
                    if (power || root) {
                        // Right after a "p" or "q" marker the bracket needs the "@" prefix, as in
                        // "p@(". Anywhere else a bare "(" is added.
                        if (calctext.length() > 0 && !calctext.substring(calctext.length() - 1).equals("p")
                                && !calctext.substring(calctext.length() - 1).equals("q")) {
                            calctext.append("(");
                        }else if (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("p")
                                || calctext.substring(calctext.length() - 1).equals("q"))) {
                            calctext.append("@(");
                        }else {
                            calctext.append("(");
                        }
                    }else {
                        if (openbrackets) {
                            calctext.append("[");
                        }else {
                            calctext.append("#[");
                        }

                    }

                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=")
                                    .replaceAll("\\$p","^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ","=")
                            , point, 1,
                            decimals, trig, false, color_brackets, false, undefined, exponententiation, 12)
                            .replaceAll("‖",getString(2131952161)));
                }
            }else if (!number) {
                if (power||root) {
                    // Only the outermost power bracket gets the "@(" prefix. doOperator relies on
                    // the last "@(" to find which power or root the cursor is inside.
                    if (open_power_brackets==0) {
                        calctext.append("@(");
                    }else {
                        calctext.append("(");
                    }
                    openpowerbrackets =true;
                    open_power_brackets =open_power_brackets +1;
                }else {
                    // Only the outermost plain bracket is written as "#[". Nested ones are plain
                    // "[".
                    if (open_brackets==0) {
                        calctext.append("#[");
                    }else {
                        calctext.append("[");
                    }
                    openbrackets =true;
                    open_brackets =open_brackets +1;
                }
                if (!edit_mode) {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=")
                                    .replaceAll("\\$p","^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(")
                            , point, 1,
                            decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12));
                }else {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=")
                                    .replaceAll("\\$p","^")
                                    .replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ","=")
                            , point, 1,
                            decimals, trig, false, color_brackets, false, undefined, exponententiation, 12)
                            .replaceAll("‖",getString(2131952161)));
                }
                trig_calc = false;
                percentage = false;

            }

    }


    // Appends an operator token: 1 plus, 2 minus, 3 ×, 4 division sign. Each token is wrapped in
    // "~", for example "~plus~".
    private void doOperator(int num){
        // A trailing "~" means an operator was just entered, so it is replaced rather than
        // stacked. "3~plus~" followed by minus gives "3~minus~".
        if (calctext.length() > 0&&calctext.substring(calctext.length() - 1).equals("~")){
            try {
                // The closing "~" is removed first, so lastIndexOf finds the token's opening "~"
                // and the whole token is cut.
                calctext.delete (calctext.length () - 1, calctext.length ());
                // If no opening "~" is left, lastIndexOf returns -1 and delete throws. The
                // exception is swallowed and control falls through to the normal path below.
                calctext.delete (calctext.lastIndexOf ("~"), calctext.length ());
                switch (num) {
                    case 1:
                        calctext.append("~plus~");
                        break;

                    case 2:
                        calctext.append("~minus~");
                        break;

                    case 3:
                        calctext.append("~×~");
                        break;

                    case 4:
                        calctext.append("~").append(division_sign).append("~");
                        break;
                }
                if(!edit_mode) {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=").replaceAll("\\$p","^")
                                    .replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(")
                            , point, 1,
                            decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12));
                }else {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=").replaceAll("\\$p","^")
                                    .replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ","=")
                            , point, 1,
                            decimals, trig, false, color_brackets, false, undefined, exponententiation, 12)
                            .replaceAll("‖",getString(2131952161)));
                }

                // After an operator a new operand starts, so the digit count and all operand-kind
                // flags are cleared.
                operators = true;
                digits = 0;
                number = false;
                variable = false;
                decimal_point = false;
                computed_number = false;
                constants = false;
                pi = false;
                e = false;
                percentage = false;
                // Power and root modes end only when no power bracket is open. Inside one, the
                // exponent or radicand continues.
                if(power && !openpowerbrackets) {
                    power = false;
                    tv1_message = "  ";
                    tv1.setText("  ");
                }
                if (root && !openpowerbrackets) {
                    root = false;
                    tv1_message = "  ";
                    tv1.setText("  ");
                }
                if (trig_calc && !openbrackets) {
                    trig_calc = false;
                }
                if (log > 0 && !openbrackets) {
                    log = 0;
                }
                if (closedbrackets) {
                    closedbrackets = false;
                }
                // Hyperbolic mode lasts for one operand. The function buttons are refreshed to
                // their normal state.
                if (hyperbolic){
                    hyperbolic = false;
                    tv3_message = "  ";
                    tv3.setText("  ");
                    doTrigLogButtons();
                }
                return;
            }catch (Exception ignored){
            }
        }
        // An operator is accepted only after a number.
        if (number) {
            // A trailing "-" is a negative sign still waiting for its digits, so an operator is
            // ignored there.
            if (calctext.length() > 0&&calctext.substring(calctext.length() - 1).equals("-")){
                //ignore operator after a negative sign
            }else {
                if (exp) {
                    exp = false;
                    tv1_message = "  ";
                    tv1.setText("  ");
                }
                // A dangling decimal point is dropped, so "5." followed by plus gives "5~plus~".
                if (calctext.length() > 0&&calctext.substring(calctext.length() - 1).equals(".")){
                    calctext.delete (calctext.length () - 1, calctext.length ());
                }
                switch (num) {
                    case 1:
                        calctext.append("~plus~");
                        break;

                    case 2:
                        calctext.append("~minus~");
                        break;

                    case 3:
                        calctext.append("~×~");
                        break;

                    case 4:
                        calctext.append("~").append(division_sign).append("~");
                        break;
                }
                if(!edit_mode) {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=").replaceAll("\\$p","^")
                                    .replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(")
                            , point, 1,
                            decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12));
                }else {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=")
                                    .replaceAll("\\$p","^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ","=")
                            , point, 1,
                            decimals, trig, false, color_brackets, false, undefined, exponententiation, 12)
                            .replaceAll("‖",getString(2131952161)));
                }
                // Inside a power bracket, the text from the last "@(" decides whether power or
                // root mode is still active. That text is then shown again in tv1.
                if (openpowerbrackets) {

                    // A nested "$p" or "$q" after the last "@(" with no operator after it means
                    // that inner power or root is still being entered. Otherwise the character
                    // just before "@(" ("p" or "q") decides.
                    if (calctext.substring(calctext.lastIndexOf("@(")).contains("$p")
                            ||calctext.substring(calctext.lastIndexOf("@(")).contains("$q")) {
                        // whichp is the single character after the last "$". Any other character
                        // leaves absValue false, so the check falls back to the character before
                        // "@(".
                        String whichp = calctext.substring(calctext.lastIndexOf("$")+1,calctext.lastIndexOf("$")+2);
                        String after_p="";
                        boolean absValue = true;
                        switch (whichp) {
                            case "p":
                                after_p = calctext.substring(calctext.lastIndexOf("$p"));
                                break;

                            case "q":
                                after_p = calctext.substring(calctext.lastIndexOf("$q"));
                                break;

                            default:
                                absValue = false;
                                break;
                        }
                        if (!after_p.contains("~")&&absValue) {
                            if (calctext.substring(calctext.lastIndexOf("@("), calctext.lastIndexOf("$") + 2).endsWith("p")) {
                                power = true;
                                tv1_message = "x<sup><small>y</small></sup>";
                                doSettv1message();
                            } else if (calctext.substring(calctext.lastIndexOf("@("), calctext.lastIndexOf("$") + 2).endsWith("q")) {
                                root = true;
                                tv1_message = "<sup><small>x</sup></small>√y";
                                doSettv1message();
                            }
                        }else {
                            if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("p")) {
                                power = true;
                                tv1_message = "x<sup><small>y</small></sup>";
                                doSettv1message();
                            } else if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("q")) {
                                root = true;
                                tv1_message = "<sup><small>x</sup></small>√y";
                                doSettv1message();
                            }
                        }
                    }else if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("p")) {
                        power = true;
                        tv1_message = "x<sup><small>y</small></sup>";
                        doSettv1message();
                    }else if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("q")) {
                        root = true;
                        tv1_message = "<sup><small>x</sup></small>√y";
                        doSettv1message();
                    }
                }
                operators = true;
                digits = 0;
                number = false;
                variable = false;
                decimal_point = false;
                computed_number = false;
                constants = false;
                percentage = false;
                pi = false;
                e = false;
                if(power && !openpowerbrackets) {
                    power = false;
                    tv1_message = "  ";
                    tv1.setText("  ");
                }
                if (root && !openpowerbrackets) {
                    root = false;
                    tv1_message = "  ";
                    tv1.setText("  ");
                }
                // Unlike the replacement path above, trig_calc is cleared here even inside open
                // brackets.
                if (trig_calc) {
                    trig_calc = false;
                }
                if (log > 0 && !openbrackets) {
                    log = 0;
                }
                if (closedbrackets) {
                    closedbrackets = false;
                }
                if (hyperbolic){
                    hyperbolic = false;
                    tv3_message = "  ";
                    tv3.setText("  ");
                    doTrigLogButtons();
                }
            }
        }
    }


    // Turns the current plain number into a percentage. It is refused for exponent, power, root,
    // trig, log and constant operands.
    private void doPercentage() {
        if (number && !exp && !power && !root && !trig_calc && (log <= 0) && !log_x && !pi && !e && !constants) {
            // A trailing "¶" is left alone, so repeated presses do not apply the percentage twice.
            if (calctext.length() > 0&&calctext.substring(calctext.length() - 1).equals("¶")){
                //nothing to do when the text already ends with ¶
            }else {
                // A number ending in "," is bracketed from the last "$" onward before the
                // percentage is applied. At top level it uses "#[" and "]#", when nested it uses
                // "[" and "]".
                if (calctext.length() > 0&&calctext.substring(calctext.length() - 1).equals(",")){
                    if (openbrackets){
                        calctext.insert(calctext.lastIndexOf("$"),"[");
                        calctext.append("]");
                    }else {
                        calctext.insert(calctext.lastIndexOf("$"),"#[");
                        calctext.append("]#");
                    }
                }
                ButtonInputs.doPercentage(calctext);
                if(!edit_mode) {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=")
                                    .replaceAll("\\$p","^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(")
                            , point, 1,
                            decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12));
                }else {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=")
                                    .replaceAll("\\$p","^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ","=")
                            , point, 1,
                            decimals, trig, false, color_brackets, false, undefined, exponententiation, 12)
                            .replaceAll("‖",getString(2131952161)));
                }
                // computed_number is set so that doNumber rejects any further digits on this
                // operand.
                computed_number = true;
                percentage = true;
                digits = 0;
                constants = false;
                pi = false;
                e = false;
            }
        }
    }


    // Substitutes each variable name in my_formula with the text of its field. The fields sit at
    // even indexes of names: 0, 2, 4 and so on up to 12.
    private void doReplaceVariables() {
        // Any var_count other than 2 to 7 leaves my_formula unchanged.
        switch (var_count) {
            case 2:
                // replaceAll treats each variable name as a regex and each field value as a
                // replacement pattern. Substitutions run in order, so a later name can match text
                // inserted by an earlier one.
                my_formula = ((my_formula.replaceAll(variable_1, names[0].getText().toString()))
                        .replaceAll(variable_2, names[2].getText().toString()));
                break;

            case 3:
                my_formula = (((my_formula.replaceAll(variable_1, names[0].getText().toString()))
                        .replaceAll(variable_2, names[2].getText().toString()))
                        .replaceAll(variable_3, names[4].getText().toString()));
                break;

            case 4:
                my_formula = ((((my_formula.replaceAll(variable_1, names[0].getText().toString()))
                        .replaceAll(variable_2, names[2].getText().toString()))
                        .replaceAll(variable_3, names[4].getText().toString()))
                        .replaceAll(variable_4, names[6].getText().toString()));
                break;

            case 5:
                my_formula = (((((my_formula.replaceAll(variable_1, names[0].getText().toString()))
                        .replaceAll(variable_2, names[2].getText().toString()))
                        .replaceAll(variable_3, names[4].getText().toString()))
                        .replaceAll(variable_4, names[6].getText().toString()))
                        .replaceAll(variable_5, names[8].getText().toString()));
                break;

            case 6:
                my_formula = ((((((my_formula.replaceAll(variable_1, names[0].getText().toString()))
                        .replaceAll(variable_2, names[2].getText().toString()))
                        .replaceAll(variable_3, names[4].getText().toString()))
                        .replaceAll(variable_4, names[6].getText().toString()))
                        .replaceAll(variable_5, names[8].getText().toString()))
                        .replaceAll(variable_6, names[10].getText().toString()));
                break;

            case 7:
                my_formula = (((((((my_formula.replaceAll(variable_1, names[0].getText().toString()))
                        .replaceAll(variable_2, names[2].getText().toString()))
                        .replaceAll(variable_3, names[4].getText().toString()))
                        .replaceAll(variable_4, names[6].getText().toString()))
                        .replaceAll(variable_5, names[8].getText().toString()))
                        .replaceAll(variable_6, names[10].getText().toString()))
                        .replaceAll(variable_7, names[12].getText().toString()));
                break;
        }
    }


}
