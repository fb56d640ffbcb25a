package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/*
    TimeCalculate is used for time and date calculations.
*/
@SuppressLint({"ClickableViewAccessibility", "ApplySharedPref","SetTextI18n", "CutPasteId",
        "RtlHardcoded"})
public class TimeCalculate extends AppCompatActivity
        implements GestureOverlayView.OnGesturePerformedListener{

    TextView tv;
    StringBuilder calctext = new StringBuilder();
    String previous_result ="";
    int open_brackets = 0;
    boolean  operators = false,
            openbrackets = false,
            closedbrackets = false,
            number = false,
            decimal_point = false,
            equals = false,
            from_equals = false;
    int colons = 0;
    boolean edit_mode = false;
    int function_type = 0;
    boolean timer = false, timerset = false;
    String point = ".";
    int decimals = 4;
    int date_format = 1;
    boolean color_brackets = true;
    boolean time_convert = false;
    Bundle bundle = new Bundle();
    boolean started = false,
            time_showing = false,
            specific_time_showing = false,
            ans_made = false;

    private void doMemoryStore(int operation){
        if(function_type > 0 || started || time_showing || specific_time_showing || timer || timerset) return;
        // Storing (operation 1) needs a finished number outside edit mode with no pending
        // operator. Any operation is refused while the text ends in a minus sign, because the
        // value would be incomplete.
        if((operation != 1 || (number && !edit_mode && !operators && calctext.length() != 0)) && !(calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("-"))){
            // Operation 2 is dropped while a number is being entered.
            if(operation == 2 && number) return;
            Bundle b = new Bundle();
            b.putString("type", Integer.toString(operation));
            b.putString("screen","4");
            if(operation == 1) {
                // A value cannot be stored while a bracket is still open, so the user is told
                // instead.
                if(openbrackets){
                    showLongToast(getString(R.string.store_value_errorstring));
                    return;
                }
                // Colons are checked first so that a partly typed time is made whole before it is
                // stored.
                doCheck4Colons();
                // Any "$ρ" token stands for the previous answer, so it is replaced with
                // previous_result before the expression is parsed for display and stored as the
                // raw value.
                b.putString("expression", ParseTimenumber.doParseTimenumber(calctext.toString().replaceAll("\\$\u03C1", previous_result), point, decimals, color_brackets));
                b.putString("value", calctext.toString().replaceAll("\\$\u03C1", previous_result));
            }
            Intent myIntent = new Intent(this, Memorylist.class);
            myIntent.putExtras(b);
            startActivityForResult(myIntent, 2);
        }else{
            // When storing is refused, the current text is drawn again from its HTML markup so
            // that styled brackets still show.
            String mText = tv.getText().toString();
            if(Build.VERSION.SDK_INT >= 24) {
                tv.setText(Html.fromHtml(mText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(mText));
            }
        }
    }

    private void doNumber(int number_var){
        // Digits are ignored while an answer marker, a running timer or a shown clock time is on
        // screen.
        if(ans_made || started || time_showing || specific_time_showing || timerset) return;
        if(equals) doAllClear();
        // The substring from the last point includes the point itself. With decimals = 4, "1.2345"
        // gives ".2345" of length 5, so a fifth decimal digit is refused.
        if(decimal_point && calctext.toString().contains(".")){
            if(calctext.substring(calctext.lastIndexOf(".")).length() > decimals) return;}
        // In function mode, each function_type has fixed field lengths. At these lengths the field
        // is full, so the digit is dropped.
        if(function_type > 0){
            switch(function_type){
                case 1:
                case 10:if(calctext.length() == 8 || calctext.length() == 17) return; else break;
                case 2:
                case 3:if(calctext.length() == 8 || calctext.length() == 16) return;else break;
                case 4:if(calctext.length() == 12) return;else break;
                case 5:if(calctext.length() == 14 || calctext.length() == 29) return;else break;
                case 6:
                case 7:
                case 9:
                    if(calctext.length() == 14) return;else break;
                case 8: if(calctext.length() == 15) return;else break;
            }
            // While the first date (the first eight characters) is being typed, doCheckDate may
            // reject the digit when it would give an impossible date.
            if((function_type < 8 || function_type == 9 || function_type == 10) && calctext.length() > 0 && calctext.length() < 8 && doCheckDate(calctext.toString() + (number_var)))return;
            if((function_type >= 8 && function_type != 9 && function_type != 10) || calctext.length() >= 8){
                // For types below 4, a full eight-character date at this point takes no more
                // digits until a separator follows.
                if(function_type < 4 && calctext.length() == 8)return;
                // Type 1 holds a second date starting at index 9, and type 5 holds one starting at
                // index 15. They are checked the same way as the first date.
                if(function_type == 1 && calctext.length() > 9 && doCheckDate(calctext.substring(9) + (number_var))) return;
                if(function_type == 5 && calctext.length() > 15 && calctext.length() < 21 && doCheckDate(calctext.substring(15) + (number_var))) return;
                if(function_type == 1 && calctext.length() > 8){
                    switch(date_format){
                        // A digit that cannot start a two-digit field is padded with a leading
                        // zero. In format 1 the month field starts at index 9, so "3" becomes
                        // "03". After month "02" a day digit above 2 is padded, and any other day
                        // digit above 3 is padded too.
                        case 1:if((calctext.length() == 9 && number_var > 1) || (calctext.length() == 11 && calctext.substring(9, 11).equals("02") && number_var > 2) || (calctext.length() == 11 && number_var > 3)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                        case 2:if((calctext.length() == 9 && number_var > 3) || (calctext.length() == 11 && number_var > 1)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                        case 3:if((calctext.length() == 13 && number_var > 1) || (calctext.length() == 15 && number_var > 3)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                    }
                }
                else if(function_type == 5 && calctext.length() > 14 && calctext.length() < 21){
                    switch(date_format){
                        // This mirrors the type 1 padding, shifted to the second date at index 15.
                        case 1:if((calctext.length() == 15 && number_var > 1) || (calctext.length() == 17 && calctext.substring(15, 17).equals("02") && number_var > 2) || (calctext.length() == 17 && number_var > 3)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                        case 2:if((calctext.length() == 15 && number_var > 3) || (calctext.length() == 17 && number_var > 1)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                        case 3:if((calctext.length() == 19 && number_var > 1) || (calctext.length() == 21 && number_var > 3)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                    }
                }
                else if((function_type == 4 || ((function_type == 6 || function_type == 7) && colons == 0)) && calctext.length() > 7) {
                    // The time part starts at index 8. An hour digit above 2 becomes "0d", a
                    // second hour digit above 3 after "2" is ignored (so no hour past 23), and a
                    // minute digit above 5 is padded.
                    switch (calctext.length()) {
                        case 8:
                            if (number_var > 2) {
                                calctext.append("0").append(number_var);
                                break;
                            }else calctext.append(number_var);
                            break;
                        case 9:
                            // The digit is silently ignored here. No toast is shown.
                            if (calctext.substring(calctext.length() - 1).equals("2") && number_var > 3) break;
                            else calctext.append(number_var);
                            break;
                        case 10:
                            if (number_var > 5) {
                                calctext.append("0").append(number_var);
                                break;
                            }else calctext.append(number_var);
                            break;
                        default:
                            calctext.append(number_var);
                    }
                }
                else if(function_type == 9 && calctext.length() > 7) {
                    // This is the same hour and minute padding, with the seconds field at index 12
                    // also padded above 5.
                    switch (calctext.length()) {
                        case 8:
                            if (number_var > 2) {
                                calctext.append("0").append(number_var);
                                break;
                            }else calctext.append(number_var);
                            break;
                        case 9:
                            if (calctext.substring(calctext.length() - 1).equals("2") && number_var > 3) break;
                            else{
                                calctext.append(number_var);
                                break;
                            }
                        case 10:
                        case 12:
                            if (number_var > 5) {
                                calctext.append("0").append(number_var);
                                break;
                            }else calctext.append(number_var);
                            break;
                        default:
                            calctext.append(number_var);
                    }
                }
                else if(function_type == 5 && calctext.length() > 7 && calctext.length() < 13) {
                    // Type 5 carries a time after the first date (indices 8 to 12) and another
                    // after the second date (from index 23), and each is padded the same way.
                    switch (calctext.length()) {
                        case 8:
                            if (number_var > 2) {
                                calctext.append("0").append(number_var);
                                break;
                            }else calctext.append(number_var);
                            break;
                        case 9:
                            if (calctext.substring(calctext.length() - 1).equals("2") && number_var > 3) break;
                            else calctext.append(number_var);
                            break;
                        case 10:
                        case 12:
                            if (number_var > 5) {
                                calctext.append("0").append(number_var);
                                break;
                            }else calctext.append(number_var);
                            break;
                        default:
                            calctext.append(number_var);
                    }
                }
                else if(function_type == 5 && calctext.length() > 22){
                    switch (calctext.length()) {
                        case 23:
                            if (number_var > 2) {
                                calctext.append("0").append(number_var);
                                break;
                            }
                            calctext.append(number_var);
                            break;
                        case 24:
                            if (calctext.substring(calctext.length() - 1).equals("2") && number_var > 3) break;
                            else calctext.append(number_var);
                            break;
                        case 25:
                        case 27:
                            if (number_var > 5) {
                                calctext.append("0").append(number_var);
                                break;
                            }
                            calctext.append(number_var);
                            break;
                        default:
                            calctext.append(number_var);
                    }
                }
                else if((function_type == 6 || function_type == 7) && colons > 0){
                    if(colons == 1) {
                        // With one colon, a field value above 59 is refused with a toast. A digit
                        // above 5 typed straight after the colon is padded and closes the field
                        // with a new colon, so "6" gives "06:".
                        if (Double.parseDouble(calctext.substring(calctext.lastIndexOf(":") + 1) + (number_var) ) > 59) {
                            showLongToast(getString(R.string.invaliddate));
                            return;
                        }else if(calctext.substring(calctext.length() - 1).equals(":") && number_var > 5){
                            calctext.append("0").append(number_var).append(":");
                            colons ++;
                        }else calctext.append(number_var);
                    }else if(colons == 2){
                        // After the second colon, only two digits are allowed.
                        if (calctext.substring(calctext.lastIndexOf(":") + 1).length() > 1) return;
                        else if (Double.parseDouble(calctext.substring(calctext.lastIndexOf(":") + 1) + (number_var)) > 59) {
                            showLongToast(getString(R.string.invalidtime));
                            return;
                        }
                        else if(calctext.substring(calctext.length() - 1).equals(":") && number_var > 5) {
                            calctext.append("0").append(number_var);
                        }else calctext.append(number_var);
                    }else calctext.append(number_var);
                }else calctext.append(number_var);
            }
            else{
                switch(date_format){
                    case 1:if((calctext.length() == 2 && calctext.toString().equals("02") && number_var > 2) || (calctext.length() == 2 && number_var > 3) || (calctext.length() == 0 && number_var > 1)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                    case 2: if((calctext.length() == 2 && number_var > 1) || (calctext.length() == 0 && number_var > 3)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                    case 3: if((calctext.length() == 4 && number_var > 1) || (calctext.length() == 6 && number_var > 3)) calctext.append("0").append(number_var); else calctext.append(number_var); break;
                }
            }
            // Every accepted digit in function mode marks a number as entered and refreshes the
            // display.
            number = true;
            tv.setText(calctext.toString());
        }
        else if(timer){
            // The timer accepts "mm:ss", five characters at most. Seconds must stay below 60.
            if(colons == 1){
                if(calctext.length() == 5) return;
                else if (calctext.substring(calctext.lastIndexOf(":")).length() > 1) {
                    if (Double.parseDouble(calctext.substring(calctext.lastIndexOf(":") + 1) + (number_var) ) >= 60) {
                        showLongToast(getString(R.string.invalidtime));
                        return;
                    } else calctext.append(number_var);
                }else calctext.append(number_var);
            }else{
                // After two minute digits, the colon is inserted automatically before the new
                // digit, so "12" followed by 3 gives "12:3".
                if(calctext.length() == 2){
                    calctext.append(":");
                    colons ++;
                    calctext.append(number_var);
                }else if (Double.parseDouble(calctext.toString() + (number_var)) <= 60) calctext.append(number_var);
                else {
                    showLongToast(getString(R.string.invalidtimer_time));
                    return;
                }
                if(calctext.toString().equals("60")){
                    calctext.append(":00");
                    colons ++;
                }
            }
            number = true;
            tv.setText(calctext.toString());
        }else{
            if(!from_equals) {
                // No digit may follow a closing bracket directly.
                if (closedbrackets || (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("]")))
                    return;
                // When the text ends in "00" after a colon and no point is being typed, the field
                // is already full.
                if (colons > 0 && !decimal_point && calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("00"))
                    return;
                // "~" separates operands, so only the segment after the last "~" is checked as a
                // time.
                if (calctext.toString().contains("~")) {
                    if (calctext.substring(calctext.lastIndexOf("~")).contains(":")) {
                        if (calctext.substring(calctext.lastIndexOf(":") + 1).length() == 2 && !decimal_point)
                            return;
                        else if(colons == 1) {
                            if (Double.parseDouble(calctext.substring(calctext.lastIndexOf(":") + 1) + (number_var) ) > 59) {
                                if (time_convert) {
                                    String previous = calctext.substring(calctext.lastIndexOf("~") + 1);
                                    // With time_convert, an overflowing minutes field is carried
                                    // into hours instead of refused. "1:7" followed by 5 gives 60
                                    // + 75 = 135 minutes, written as "2:15".
                                    int newminutes = Integer.parseInt(previous.substring(0, previous.indexOf(":"))) * 60 + Integer.parseInt(previous.substring(previous.indexOf(":") + 1) + (number_var));
                                    previous = Integer.toString(newminutes / 60);
                                    calctext.delete(calctext.lastIndexOf("~") + 1, calctext.length());
                                    calctext.append(previous).append(":").append(newminutes - (Integer.parseInt(previous) * 60));
                                    setOutputTexts();
                                    number = true;
                                    operators = false;
                                } else {
                                    showLongToast(getString(R.string.invaliddate));
                                }
                                return;
                            }
                        }else{
                            if(calctext.substring(calctext.lastIndexOf(":")).length() > 1){
                                if(Double.parseDouble(calctext.substring(calctext.lastIndexOf(":") + 1) + (number_var) ) >= 60) {
                                    if (time_convert) {
                                        String previous = calctext.substring(calctext.lastIndexOf("~") + 1);
                                        // With three fields, the carry is done in seconds. "1:2:7"
                                        // followed by 5 gives 3600 + 120 + 75 = 3795 s, which is
                                        // 63 minutes, written as "1:3:15".
                                        int newminutes = Integer.parseInt(previous.substring(0, previous.indexOf(":"))) * 3600 + Integer.parseInt(previous.substring(previous.indexOf(":") + 1, previous.lastIndexOf(":"))) * 60 + Integer.parseInt(previous.substring(previous.lastIndexOf(":") + 1) + (number_var) );
                                        previous = Integer.toString(newminutes / 60);
                                        int hours = Integer.parseInt(previous) / 60;
                                        calctext.delete(calctext.lastIndexOf("~") + 1, calctext.length());
                                        calctext.append(hours).append(":").append(Integer.parseInt(previous) - hours * 60).append(":").append(newminutes - (Integer.parseInt(previous) * 60));
                                        setOutputTexts();
                                        number = true;
                                        operators = false;
                                    } else {
                                        showLongToast(getString(R.string.invalidtime));
                                    }
                                    return;
                                }
                            }
                        }
                    } else if (!decimal_point && calctext.substring(calctext.lastIndexOf("~") + 1).length() > 11)
                        return;
                } else if (calctext.toString().contains(":")) {
                    if (calctext.substring(calctext.lastIndexOf(":") + 1).length() == 2 && !decimal_point)
                        return;
                    else if(colons == 1){
                        if (Double.parseDouble(calctext.substring(calctext.lastIndexOf(":") + 1) + (number_var) ) > 59) {
                            if (time_convert) {
                                String previous = calctext.toString();
                                int newminutes = Integer.parseInt(previous.substring(0, previous.indexOf(":"))) * 60 + Integer.parseInt(previous.substring(previous.indexOf(":") + 1) + (number_var));
                                previous = Integer.toString(newminutes / 60);
                                calctext.setLength(0);
                                calctext.append(previous).append(":").append(newminutes - (Integer.parseInt(previous) * 60));
                                setOutputTexts();
                                number = true;
                                operators = false;
                            } else {
                                showLongToast(getString(R.string.invaliddate));
                            }
                            return;
                        }
                    }else{
                        if(calctext.substring(calctext.lastIndexOf(":")).length() > 1){
                            if(Double.parseDouble(calctext.substring(calctext.lastIndexOf(":") + 1) + (number_var) ) >= 60) {
                                if (time_convert) {
                                    String previous = calctext.toString();
                                    int newminutes = Integer.parseInt(previous.substring(0, previous.indexOf(":"))) * 3600 + Integer.parseInt(previous.substring(previous.indexOf(":") + 1, previous.lastIndexOf(":"))) * 60 + Integer.parseInt(previous.substring(previous.lastIndexOf(":") + 1) + (number_var));
                                    previous = Integer.toString(newminutes / 60);
                                    int hours = Integer.parseInt(previous) / 60;
                                    calctext.setLength(0);
                                    calctext.append(hours).append(":").append(Integer.parseInt(previous) - hours * 60).append(":").append(newminutes - (Integer.parseInt(previous) * 60));
                                    setOutputTexts();
                                    number = true;
                                    operators = false;
                                } else {
                                    showLongToast(getString(R.string.invalidtime));
                                }
                                return;
                            }
                        }
                    }
                } else if (!decimal_point && calctext.length() > 11) return;
                // Only digits that pass every check above reach this point. An operator is no
                // longer the last entry.
                calctext.append(number_var);
                setOutputTexts();
                number = true;
                operators = false;
            }
        }
    }

    private void doOpenbracketsbutton(){
        if(started || time_showing || specific_time_showing || timer || timerset) return;
        if(equals) doAllClear();
        // Brackets are not allowed in the date and time function modes.
        if(function_type > 0) return;
        // In edit mode a bracket cannot follow a number. The first bracket gets the "#[" prefix
        // and later ones a plain "[".
        if(edit_mode) {
            if (number) return;
            if (openbrackets) calctext.append("[");
            else calctext.append("#[");
            setOutputTexts();
            return;
        }
        // A bracket typed straight after a number means multiplication, so "~×~" is inserted and
        // the number state is reset.
        if(number){
            calctext.append("~×~");
            operators = true;
            number = false;
            colons = 0;
            decimal_point = false;
            from_equals = false;
            if(closedbrackets) closedbrackets = false;
        }
        // Only the outermost bracket carries the "#" prefix. open_brackets counts the nesting
        // depth for the matching closes.
        if(open_brackets == 0) calctext.append("#[");
        else calctext.append("[");
        openbrackets = true;
        open_brackets ++;
        setOutputTexts();
    }

}
