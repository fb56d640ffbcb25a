package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class Regression extends AppCompatActivity {

    //Stores which design the user is using
    int design = 19;

    //These variables store the numbers the user has entered in each input
    String x1_data = "";
    String x2_data = "";
    String x3_data = "";
    String x4_data = "";
    String x5_data = "";
    String x6_data = "";
    String y_data = "";

    //The input (1 to 7) that currently receives the user's entries
    int input_focused = 1;

    //Whether the number being typed already has a decimal point
    boolean decimal_point = false;

    boolean bar = false;

    boolean edit_first_time = false;
    String after_cursor = "";
    boolean x1_edit = false;
    boolean x2_edit = false;
    boolean x3_edit = false;
    boolean x4_edit = false;
    boolean x5_edit = false;
    boolean x6_edit = false;
    boolean y_edit = false;

    //This stores the user's settings about the point symbol - if the user decides to use the period or the comma for the decimal point
    String point = ".";
    //The following are the input TextViews
    TextView[] input_data = new TextView[7];



    // Appends one digit to the focused input, mapping 1 to 6 to x1_data to x6_data and 7 to
    // y_data. Entry is refused once digits exceeds 11, so at most 12 digits can go before the
    // decimal point. Digits after the point are not counted and are never limited here.
    private void doNumber(int number) {
        if (digits > 11)
            return;
        //If the user pressed a number, then add that number to the end of the appropriate variable
        switch (input_focused) {
            case 1:
                x1_data += number;
                break;
            case 2:
                x2_data += number;
                break;
            case 3:
                x3_data += number;
                break;
            case 4:
                x4_data += number;
                break;
            case 5:
                x5_data += number;
                break;
            case 6:
                x6_data += number;
                break;
            case 7:
                y_data += number;
                break;
        }

        // The display is refreshed before the counter is raised, so the limit check at the top
        // always sees the count from earlier presses.
        doSetOutputTexts();
        //Increase the counter for the amount of digits before the decimal point
        if (!decimal_point)
            digits += 1;
        //The user is now typing a number, therefore number is true
        this.number = true;
        //If the user just exited out the menu, making bar true, reset it to false because it doesn't matter now
        if (bar)
            bar = false;
    }


    // In edit mode, moves the cursor one place right by taking the first character of after_cursor
    // and appending it to the input being edited. Only the first edit flag found, in the order x1
    // to y, is used. If no flag is set, nothing moves and the display is not refreshed.
    private void doRight() {
        if(after_cursor.isEmpty())
            return;
        // after_cursor is known to be non-empty here, so charAt(0) succeeds. The catch branch
        // moves everything left in after_cursor and empties it, so the text is never lost.
        if (x1_edit) {
            try {
                x1_data += after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings();
            } catch (Exception unused) {
                x1_data += after_cursor;
                after_cursor = "";
                doUpdateSettings();
            }
        } else if (x2_edit) {
            try {
                x2_data += after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings();
            } catch (Exception unused) {
                x2_data += after_cursor;
                after_cursor = "";
                doUpdateSettings();
            }
        } else if (x3_edit) {
            try {
                x3_data += after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings();
            } catch (Exception unused) {
                x3_data += after_cursor;
                after_cursor = "";
                doUpdateSettings();
            }
        } else if (x4_edit) {
            try {
                x4_data += after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings();
            } catch (Exception unused) {
                x4_data += after_cursor;
                after_cursor = "";
                doUpdateSettings();
            }
        } else if (x5_edit) {
            try {
                x5_data += after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings();
            } catch (Exception unused) {
                x5_data += after_cursor;
                after_cursor = "";
                doUpdateSettings();
            }
        } else if (x6_edit) {
            try {
                x6_data += after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings();
            } catch (Exception unused) {
                x6_data += after_cursor;
                after_cursor = "";
                doUpdateSettings();
            }
        } else if (y_edit) {
            try {
                y_data += after_cursor.charAt(0);
                after_cursor = after_cursor.substring(1);
                doUpdateSettings();
            } catch (Exception unused) {
                y_data += after_cursor;
                after_cursor = "";
                doUpdateSettings();
            }
        } else {
            return;
        }
        doSetOutputTexts();
    }

    //If the number entry is too long at any point, scroll to the bottom so the user can see what's going on
    private void doScrolling() {
        try {
            // Each scroll is posted so it runs after the TextView has been laid out, because
            // getLayout() can still be null right after a text change. getLineTop(getLineCount())
            // is the full text height. Subtracting the view height, floored at 0, scrolls to the
            // last line. For example, 5 lines of 40 px give 200 px, and in a 120 px view that
            // scrolls to 80. Text shorter than the view gives 0, which leaves it at the top.
            input_data[0].post(new Runnable() {
                public void run() {
                    if (input_data[0] != null) {
                        Layout layout = input_data[0].getLayout();
                        int scroll_top = layout.getLineTop(input_data[0].getLineCount());
                        int max = Math.max(scroll_top - input_data[0].getHeight(), 0);
                        input_data[0].scrollTo(0, max);
                    }
                }
            });
            input_data[1].post(new Runnable() {
                public void run() {
                    if (input_data[1] != null) {
                        Layout layout = input_data[1].getLayout();
                        int scroll_top = layout.getLineTop(input_data[1].getLineCount());
                        int max = Math.max(scroll_top - input_data[1].getHeight(), 0);
                        input_data[1].scrollTo(0, max);
                    }
                }
            });
            input_data[2].post(new Runnable() {
                public void run() {
                    if (input_data[2] != null) {
                        Layout layout = input_data[2].getLayout();
                        int scroll_top = layout.getLineTop(input_data[2].getLineCount());
                        int max = Math.max(scroll_top - input_data[2].getHeight(), 0);
                        input_data[2].scrollTo(0, max);
                    }
                }
            });
            input_data[3].post(new Runnable() {
                public void run() {
                    if (input_data[3] != null) {
                        Layout layout = input_data[3].getLayout();
                        int scroll_top = layout.getLineTop(input_data[3].getLineCount());
                        int max = Math.max(scroll_top - input_data[3].getHeight(), 0);
                        input_data[3].scrollTo(0, max);
                    }
                }
            });
            input_data[4].post(new Runnable() {
                public void run() {
                    if (input_data[4] != null) {
                        Layout layout = input_data[4].getLayout();
                        int scroll_top = layout.getLineTop(input_data[4].getLineCount());
                        int max = Math.max(scroll_top - input_data[4].getHeight(), 0);
                        input_data[4].scrollTo(0, max);
                    }
                }
            });
            input_data[5].post(new Runnable() {
                public void run() {
                    if (input_data[5] != null) {
                        Layout layout = input_data[5].getLayout();
                        int scroll_top = layout.getLineTop(input_data[5].getLineCount());
                        int max = Math.max(scroll_top - input_data[5].getHeight(), 0);
                        input_data[5].scrollTo(0, max);
                    }
                }
            });
            input_data[6].post(new Runnable() {
                public void run() {
                    if (input_data[6] != null) {
                        Layout layout = input_data[6].getLayout();
                        int scroll_top = layout.getLineTop(input_data[6].getLineCount());
                        int max = Math.max(scroll_top - input_data[6].getHeight(), 0);
                        input_data[6].scrollTo(0, max);
                    }
                }
            });
        } catch (Exception ignored) {}
    }

    //If the user is editing something, then do the stuff to make app clearer/easier to use
    private void doSetForEditMode() {

        // Shows the edit-mode notice, then sets the cursor arrow buttons' colour to suit the
        // current design.
        showLongToast(getString(R.string.edit_mode));

        Button button_left = findViewById(R.id.left_edit);
        Button button_right = findViewById(R.id.right_edit);

        Spanned left;
        Spanned right;

        // From Android N onward, the flag-taking Html.fromHtml is used. Older versions only have
        // the one-argument form. Both branches must keep the same design-to-colour table.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (design == 1 || design == 5 || design == 9 || design == 8 || design > 11 && design < 17 || design > 18 && design < 21) {
                left = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "▶" + "</font>", Html.FROM_HTML_MODE_LEGACY);
                right = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "◀" + "</font>", Html.FROM_HTML_MODE_LEGACY);
            } else if (design == 10 || design == 11 || design == 17) {
                left = Html.fromHtml("<font color=#" + "000000" + ">" + "▶" + "</font>", Html.FROM_HTML_MODE_LEGACY);
                right = Html.fromHtml("<font color=#" + "000000" + ">" + "◀" + "</font>", Html.FROM_HTML_MODE_LEGACY);
            } else if (design == 18) {
                // Design 18 sets no font colour, so the arrows keep the button's own text colour.
                left = Html.fromHtml("▶", Html.FROM_HTML_MODE_LEGACY);
                right = Html.fromHtml("◀", Html.FROM_HTML_MODE_LEGACY);
            } else if (design == 22 || design > 37 && design < 44) {
                left = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "▶" + "</font>", Html.FROM_HTML_MODE_LEGACY);
                right = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "◀" + "</font>", Html.FROM_HTML_MODE_LEGACY);
            } else {
                left = Html.fromHtml("<font color=#" + "000022" + ">" + "▶" + "</font>", Html.FROM_HTML_MODE_LEGACY);
                right = Html.fromHtml("<font color=#" + "000022" + ">" + "◀" + "</font>", Html.FROM_HTML_MODE_LEGACY);
            }
            button_left.setText(left);
            button_right.setText(right);
        } else {
            if (design == 1 || design == 5 || design == 9 || design == 8 || design > 11 && design < 17 || design > 18 && design < 21) {
                left = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "▶" + "</font>");
                right = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "◀" + "</font>");
            } else if (design == 10 || design == 11 || design == 17) {
                left = Html.fromHtml("<font color=#" + "000000" + ">" + "▶" + "</font>");
                right = Html.fromHtml("<font color=#" + "000000" + ">" + "◀" + "</font>");
            } else if (design == 18) {
                left = Html.fromHtml("▶");
                right = Html.fromHtml("◀");
            } else if (design == 22 || design > 37 && design < 44) {
                left = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "▶" + "</font>");
                right = Html.fromHtml("<font color=#" + "FFFFFF" + ">" + "◀" + "</font>");
            } else {
                left = Html.fromHtml("<font color=#" + "000022" + ">" + "▶" + "</font>");
                right = Html.fromHtml("<font color=#" + "000022" + ">" + "◀" + "</font>");
            }
            button_left.setText(left);
            button_right.setText(right);
        }
        // Only screensize 2 and 3 change the size, and only for the left button. Any other value
        // keeps the size from the layout.
        if (screensize < 4) {
            switch (screensize) {
                default:
                    break;
                case 2:
                    button_left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    break;
                case 3:
                    button_left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    break;
            }
        }
    }

    //This is the nitty gritty of showing the user what they've entered. Takes what's stored in the string and converts into a presentable form
    private void doSetOutputTexts() {
        // Redraws only the focused input. input_focused values 1 to 7 select input_data[0] to [6],
        // and any other value returns without drawing anything.
        TextView textView;
        CharSequence string;
        if (edit_mode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                switch (input_focused) {
                    case 1:
                        textView = input_data[0];
                        // "‖" marks the split between the text before the cursor (x1_data) and
                        // after it (after_cursor), and is then swapped for the cursor markup.
                        // Periods are replaced with the chosen point symbol before the cursor is
                        // inserted, so any period inside the cursor string stays as it is. The
                        // result is parsed as HTML so the cursor markup is rendered.
                        string = Html.fromHtml((x1_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)), Html.FROM_HTML_MODE_LEGACY);
                        break;
                    case 2:
                        textView = input_data[1];
                        string = Html.fromHtml((x2_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)), Html.FROM_HTML_MODE_LEGACY);
                        break;
                    case 3:
                        textView = input_data[2];
                        string = Html.fromHtml((x3_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)), Html.FROM_HTML_MODE_LEGACY);
                        break;
                    case 4:
                        textView = input_data[3];
                        string = Html.fromHtml((x4_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)), Html.FROM_HTML_MODE_LEGACY);
                        break;
                    case 5:
                        textView = input_data[4];
                        string = Html.fromHtml((x5_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)), Html.FROM_HTML_MODE_LEGACY);
                        break;
                    case 6:
                        textView = input_data[5];
                        string = Html.fromHtml((x6_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)), Html.FROM_HTML_MODE_LEGACY);
                        break;
                    case 7:
                        textView = input_data[6];
                        string = Html.fromHtml((y_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)), Html.FROM_HTML_MODE_LEGACY);
                        break;
                    default:
                        return;
                }
            } else {
                switch (input_focused) {
                    case 1:
                        textView = input_data[0];
                        string = Html.fromHtml((x1_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)));
                        break;
                    case 2:
                        textView = input_data[1];
                        string = Html.fromHtml((x2_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)));
                        break;
                    case 3:
                        textView = input_data[2];
                        string = Html.fromHtml((x3_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)));
                        break;
                    case 4:
                        textView = input_data[3];
                        string = Html.fromHtml((x4_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)));
                        break;
                    case 5:
                        textView = input_data[4];
                        string = Html.fromHtml((x5_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)));
                        break;
                    case 6:
                        textView = input_data[5];
                        string = Html.fromHtml((x6_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)));
                        break;
                    case 7:
                        textView = input_data[6];
                        string = Html.fromHtml((y_data + "‖" + after_cursor).replaceAll("\\.", point).replaceAll("‖", getString(R.string.cursor)));
                        break;
                    default:
                        return;
                }
            }
        } else {
            // Outside edit mode there is no cursor, so the text is shown as plain text with only
            // the point symbol swapped.
            switch (input_focused) {
                case 1:
                    textView = input_data[0];
                    string = x1_data.replaceAll("\\.", point);
                    break;
                case 2:
                    textView = input_data[1];
                    string = x2_data.replaceAll("\\.", point);
                    break;
                case 3:
                    textView = input_data[2];
                    string = x3_data.replaceAll("\\.", point);
                    break;
                case 4:
                    textView = input_data[3];
                    string = x4_data.replaceAll("\\.", point);
                    break;
                case 5:
                    textView = input_data[4];
                    string = x5_data.replaceAll("\\.", point);
                    break;
                case 6:
                    textView = input_data[5];
                    string = x6_data.replaceAll("\\.", point);
                    break;
                case 7:
                    textView = input_data[6];
                    string = y_data.replaceAll("\\.", point);
                    break;
                default:
                    return;
            }
        }
        textView.setText(string);

    }

    boolean edit_mode = false;

    int screensize = 0;

    //This variable lets the app's code know if the user is typing in a number right now
    boolean number = false;

    //This variable records how many digits have been typed into the current number
    int digits = 0;


    // In edit mode, a touch on the focused input moves the cursor to the touched character. It
    // does this by splitting the input's full text into a new before-cursor part and a new
    // after_cursor part. The first touch after edit mode starts, while edit_first_time is set,
    // only clears the flag and does not move the cursor. Any exception, such as a missing layout,
    // is ignored, and the cursor stays where it was.
    private void doTouchEvent(MotionEvent touch_event) {
        //If the user is touching the focused input while in edit mode, move the cursor to the touched position
        try {
            if (edit_mode && !edit_first_time) {
                int offset = 0;
                String getValue = "";
                for (int a = 1; a < 1 + 7; a++) {
                    if (a == input_focused) {
                        Layout layout = input_data[a - 1].getLayout();
                        float x = touch_event.getX() + input_data[a - 1].getScrollX();
                        int line = layout.getLineForVertical((int) (touch_event.getY() + input_data[a - 1].getScrollY()));
                        // offset is a character index in the displayed text, which still contains
                        // the cursor.
                        offset = layout.getOffsetForHorizontal(line, x);
                        getValue = input_data[a - 1].getText().toString();
                        break;
                    }
                }
                //This gives you the index of the string on which you have touched
                if (offset >= getValue.length()) {
                    offset = getValue.length() - 1;
                }
                getValue = getValue.substring(0, offset + 1);
                //The displayed cursor takes one place, so a touch after it moves the offset back by one
                if (!getValue.isEmpty()) {
                    // If the text up to the touched character contains the cursor, the touch was
                    // after it. The offset is shifted back by one to count only data characters.
                    // For example, with "12‖34" shown, a touch on "3" gives offset 3 and the
                    // prefix "12‖3", so the offset becomes 2. Splitting "1234" at 2 then gives
                    // "12" before the cursor and "34" after it.
                    if(getValue.contains("‖")){
                        offset = offset - 1;
                    }
                }
                //The full value of the focused input, without the cursor
                switch (input_focused) {
                    case 1:
                        getValue = x1_data + after_cursor;
                        break;
                    case 2:
                        getValue = x2_data + after_cursor;
                        break;
                    case 3:
                        getValue = x3_data + after_cursor;
                        break;
                    case 4:
                        getValue = x4_data + after_cursor;
                        break;
                    case 5:
                        getValue = x5_data + after_cursor;
                        break;
                    case 6:
                        getValue = x6_data + after_cursor;
                        break;
                    case 7:
                        getValue = y_data + after_cursor;
                        break;
                }
                // The offset is clamped so that at least one character stays on each side of the
                // cursor. A touch at or past the end puts the cursor before the last character. A
                // touch at or before the start puts it after the first character. For example,
                // with "1234", an offset of 4 becomes 3 and an offset of 0 becomes 1.
                if(offset == getValue.length())
                    offset--;
                if(offset > getValue.length())
                    offset = getValue.length() - 1;
                if(offset <= 0)
                    offset = 1;
                // The focused input gets the text before the cursor, and after_cursor gets the
                // rest, which keeps "focused data + after_cursor" equal to the full value.
                String offsetStart = getValue.substring(0, offset);
                after_cursor = getValue.substring(offset);
                switch (input_focused) {
                    case 1:
                        x1_data = offsetStart;
                        break;
                    case 2:
                        x2_data = offsetStart;
                        break;
                    case 3:
                        x3_data = offsetStart;
                        break;
                    case 4:
                        x4_data = offsetStart;
                        break;
                    case 5:
                        x5_data = offsetStart;
                        break;
                    case 6:
                        x6_data = offsetStart;
                        break;
                    case 7:
                        y_data = offsetStart;
                        break;
                }
                doSetOutputTexts();
                doUpdateSettings();
            } else if (edit_mode) {
                // This is the first touch after entering edit mode. It is used only to clear the
                // flag, so the next touch can place the cursor.
                edit_first_time = false;
            }
        } catch (Exception ignored) {
        }

    }


}
