package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.d_2;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class Regression extends d_2 {
    // Index 0 to 5 hold the x1 to x6 fields and index 6 holds the y field, so field number n uses
    // input_data[n - 1].
    TextView[] input_data = new TextView[7];

    // Raw text of each field; "|" separates values and a trailing "." or "|" may be left from an
    // entry still in progress.
    String  x1_data = "",
            x2_data = "",
            x3_data = "",
            x4_data = "",
            x5_data = "",
            x6_data = "",
            y_data = "";

    // input_focused runs 1 to 7, with 7 meaning the y field; variables is the count of columns in
    // use (x columns plus y), from 2 to 7.
    int     input_focused = 1,
            variables = 2,
            digits = 0;
    // State of the value being typed in the focused field; doNext clears these only when focus
    // actually moves.
    boolean number = false,
            decimal_point = false,
            bar = false;

    ScrollView scrollView;

    // Validates the focused field, then moves focus to the next field and scrolls to it
    private void doNext() {
        // Every field has the same rule: it needs at least variables + 2 separators, which is
        // variables + 3 values. With variables = 3 that is 5 bars, so 6 values, and the message
        // reports 6.
        switch (input_focused) {
            case 1: {
                // The "." is stripped before the "|" check so an unfinished decimal such as "4|2."
                // becomes "4|2". Only one character of each kind is removed, so "4|." ends as "4".
                if (!x1_data.isEmpty() && x1_data.endsWith(".")) {
                    x1_data = x1_data.substring(0, x1_data.length() - 1);
                }
                // A dangling separator would otherwise be counted as one more value.
                if (!x1_data.isEmpty() && x1_data.endsWith("|")) {
                    x1_data = x1_data.substring(0, x1_data.length() - 1);
                }
                // An empty field, or one with no separator (a single value), returns without a
                // message and leaves focus where it is.
                if (!x1_data.isEmpty() && x1_data.contains("|")) {
                    String x1_data2 = x1_data.replaceAll("\\|", "");
                    // The length difference after removing every "|" gives the separator count.
                    // For example, "1|2|3" is 5 chars and "123" is 3 chars, so the count is 2.
                    int x1_data_num_length = x1_data.length() - x1_data2.length();

                    if (!(x1_data_num_length >= variables + 2)) {
                        showLongToast(getString(R.string.add_min_input).replace("XX", Integer.toString(variables + 3)));
                        return;
                    }
                } else {
                    // No message and no focus change here; the entry flags also stay as they were.
                    return;
                }
            }
            break;
            case 2: {
                if (!x2_data.isEmpty() && x2_data.endsWith(".")) {
                    x2_data = x2_data.substring(0, x2_data.length() - 1);
                }
                if (!x2_data.isEmpty() && x2_data.endsWith("|")) {
                    x2_data = x2_data.substring(0, x2_data.length() - 1);
                }
                if (!x2_data.isEmpty() && x2_data.contains("|")) {
                    String x2_data2 = x2_data.replaceAll("\\|", "");
                    int x2_data_num_length = x2_data.length() - x2_data2.length();

                    if (!(x2_data_num_length >= variables + 2)) {
                        showLongToast(getString(R.string.add_min_input).replace("XX", Integer.toString(variables + 3)));
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            case 3: {
                if (!x3_data.isEmpty() && x3_data.endsWith(".")) {
                    x3_data = x3_data.substring(0, x3_data.length() - 1);
                }
                if (!x3_data.isEmpty() && x3_data.endsWith("|")) {
                    x3_data = x3_data.substring(0, x3_data.length() - 1);
                }
                if (!x3_data.isEmpty() && x3_data.contains("|")) {
                    String x3_data2 = x3_data.replaceAll("\\|", "");
                    int x3_data_num_length = x3_data.length() - x3_data2.length();

                    if (!(x3_data_num_length >= variables + 2)) {
                        showLongToast(getString(R.string.add_min_input).replace("XX", Integer.toString(variables + 3)));
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            case 4: {
                if (!x4_data.isEmpty() && x4_data.endsWith(".")) {
                    x4_data = x4_data.substring(0, x4_data.length() - 1);
                }
                if (!x4_data.isEmpty() && x4_data.endsWith("|")) {
                    x4_data = x4_data.substring(0, x4_data.length() - 1);
                }
                if (!x4_data.isEmpty() && x4_data.contains("|")) {
                    String x4_data2 = x4_data.replaceAll("\\|", "");
                    int x4_data_num_length = x4_data.length() - x4_data2.length();

                    if (!(x4_data_num_length >= variables + 2)) {
                        showLongToast(getString(R.string.add_min_input).replace("XX", Integer.toString(variables + 3)));
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            case 5: {
                if (!x5_data.isEmpty() && x5_data.endsWith(".")) {
                    x5_data = x5_data.substring(0, x5_data.length() - 1);
                }
                if (!x5_data.isEmpty() && x5_data.endsWith("|")) {
                    x5_data = x5_data.substring(0, x5_data.length() - 1);
                }
                if (!x5_data.isEmpty() && x5_data.contains("|")) {
                    String x5_data2 = x5_data.replaceAll("\\|", "");
                    int x5_data_num_length = x5_data.length() - x5_data2.length();

                    if (!(x5_data_num_length >= variables + 2)) {
                        showLongToast(getString(R.string.add_min_input).replace("XX", Integer.toString(variables + 3)));
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            case 6: {
                if (!x6_data.isEmpty() && x6_data.endsWith(".")) {
                    x6_data = x6_data.substring(0, x6_data.length() - 1);
                }
                if (!x6_data.isEmpty() && x6_data.endsWith("|")) {
                    x6_data = x6_data.substring(0, x6_data.length() - 1);
                }
                if (!x6_data.isEmpty() && x6_data.contains("|")) {
                    String x6_data2 = x6_data.replaceAll("\\|", "");
                    int x6_data_num_length = x6_data.length() - x6_data2.length();

                    if (!(x6_data_num_length >= variables + 2)) {
                        showLongToast(getString(R.string.add_min_input).replace("XX", Integer.toString(variables + 3)));
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            case 7: {
                if (!y_data.isEmpty() && y_data.endsWith(".")) {
                    y_data = y_data.substring(0, y_data.length() - 1);
                }
                if (!y_data.isEmpty() && y_data.endsWith("|")) {
                    y_data = y_data.substring(0, y_data.length() - 1);
                }
                if (!y_data.isEmpty() && y_data.contains("|")) {
                    String y_data2 = y_data.replaceAll("\\|", "");
                    int y_data_num_length = y_data.length() - y_data2.length();

                    if (!(y_data_num_length >= variables + 2)) {
                        showLongToast(getString(R.string.add_min_input).replace("XX", Integer.toString(variables + 3)));
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            default:
                break;
        }

        // Runs only after the focused field passed the check, so the display reflects the trimmed
        // text.
        doSetOutputTexts();

        // Focus order depends on the column count: x1, then up to x(variables - 1), then y. With
        // variables = 2 it goes from x1 straight to y.
        switch (variables) {
            case 2: {
                // For two columns only x1 can advance. From y, this returns early and skips the
                // flag reset at the end.
                if (input_focused == 1) {
                    input_focused = 7;
                    // The label is set only while the target field is still empty, so data already
                    // entered there is never replaced.
                    if (y_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            // On API 24 and later the two-argument fromHtml is used with flag 0.
                            // Older releases only have the deprecated one-argument form.
                            input_data[6].setText(Html.fromHtml(getString(R.string.y), 0));
                        } else {
                            //noinspection deprecation
                            input_data[6].setText(Html.fromHtml(getString(R.string.y)));
                        }
                    }
                } else {
                    return;
                }
            }
            break;
            case 3: {
                // Focus already on y has nowhere to go, so the method leaves the entry flags
                // untouched.
                if (input_focused == 7) {
                    return;
                }

                if (input_focused == 1) {
                    input_focused = 2;
                    if (x2_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            // The "(x)" in the shared label is given a subscript so that each x
                            // field shows its own index.
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)")));
                        }
                    }
                } else {
                    // With three columns the only other field that can be focused here is x2,
                    // which moves on to y.
                    input_focused = 7;
                    if (y_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[6].setText(Html.fromHtml(getString(R.string.y), 0));
                        } else {
                            //noinspection deprecation
                            input_data[6].setText(Html.fromHtml(getString(R.string.y)));
                        }
                    }
                }
            }
            break;
            case 4: {
                if (input_focused == 7) {
                    return;
                }

                if (input_focused == 1) {
                    input_focused = 2;
                    if (x2_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)")));
                        }
                    }
                } else if (input_focused == 2) {
                    input_focused = 3;
                    if (x3_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)")));
                        }
                    }
                } else {
                    input_focused = 7;
                    if (y_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[6].setText(Html.fromHtml(getString(R.string.y), 0));
                        } else {
                            //noinspection deprecation
                            input_data[6].setText(Html.fromHtml(getString(R.string.y)));
                        }
                    }

                    // The scroll offset is the height of a row times a count, plus 6 dp per row
                    // for spacing. For example, with variables = 4, a row height of 100 px and a
                    // density of 2.0, this gives 400 + 48 = 448 px.
                    final int scrollheight = input_data[0].getHeight() * variables + (int) ((variables * 2 * 3) * getResources().getDisplayMetrics().density);
                    // Posted so that the scroll happens on a later pass of the UI thread rather
                    // than during the current event handling.
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                }
            }
            break;
            case 5: {
                if (input_focused == 7) {
                    return;
                }

                if (input_focused == 1) {
                    input_focused = 2;
                    if (x2_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)")));
                        }
                    }
                } else if (input_focused == 2) {
                    input_focused = 3;
                    if (x3_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)")));
                        }
                    }
                } else if (input_focused == 3) {
                    input_focused = 4;
                    if (x4_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[3].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>4</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[3].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>4</small></sub>)")));
                        }
                    }

                    // Fields further up scroll less: moving to x4 with five columns uses variables
                    // - 1 rows, and the move to y uses all variables rows.
                    final int scrollheight = input_data[0].getHeight() * (variables - 1) + (int) (((variables - 1) * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                } else {
                    input_focused = 7;
                    if (y_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[6].setText(Html.fromHtml(getString(R.string.y), 0));
                        } else {
                            //noinspection deprecation
                            input_data[6].setText(Html.fromHtml(getString(R.string.y)));
                        }
                    }

                    final int scrollheight = input_data[0].getHeight() * variables + (int) ((variables * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                }
            }
            break;
            case 6: {
                if (input_focused == 7) {
                    return;
                }

                if (input_focused == 1) {
                    input_focused = 2;
                    if (x2_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)")));
                        }
                    }
                } else if (input_focused == 2) {
                    input_focused = 3;
                    if (x3_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)")));
                        }
                    }
                } else if (input_focused == 3) {
                    input_focused = 4;
                    if (x4_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[3].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>4</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[3].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>4</small></sub>)")));
                        }
                    }

                    // With six columns, x4 scrolls by variables - 2 rows, x5 by variables - 1 rows
                    // and y by variables rows. Each step down the field list adds one row.
                    final int scrollheight = input_data[0].getHeight() * (variables - 2) + (int) (((variables - 2) * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                } else if (input_focused == 4) {
                    input_focused = 5;
                    if (x5_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[4].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>5</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[4].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>5</small></sub>)")));
                        }
                    }

                    final int scrollheight = input_data[0].getHeight() * (variables - 1) + (int) (((variables - 1) * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                } else {
                    input_focused = 7;
                    if (y_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[6].setText(Html.fromHtml(getString(R.string.y), 0));
                        } else {
                            //noinspection deprecation
                            input_data[6].setText(Html.fromHtml(getString(R.string.y)));
                        }
                    }

                    final int scrollheight = input_data[0].getHeight() * variables + (int) ((variables * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                }
            }
            break;
            case 7: {
                if (input_focused == 7) {
                    return;
                }

                if (input_focused == 1) {
                    input_focused = 2;
                    if (x2_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[1].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>2</small></sub>)")));
                        }
                    }
                } else if (input_focused == 2) {
                    input_focused = 3;
                    if (x3_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[2].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>3</small></sub>)")));
                        }
                    }
                } else if (input_focused == 3) {
                    input_focused = 4;
                    if (x4_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[3].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>4</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[3].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>4</small></sub>)")));
                        }
                    }

                    // With seven columns the offset is one row smaller for each field further from
                    // y: x4 uses 4 rows, x5 uses 5 and x6 uses 6.
                    final int scrollheight = input_data[0].getHeight() * (variables - 3) + (int) (((variables - 3) * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                } else if (input_focused == 4) {
                    input_focused = 5;
                    if (x5_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[4].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>5</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[4].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>5</small></sub>)")));
                        }
                    }

                    final int scrollheight = input_data[0].getHeight() * (variables - 2) + (int) (((variables - 2) * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                } else if (input_focused == 5) {
                    input_focused = 6;
                    if (x6_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[5].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>6</small></sub>)"), 0));
                        } else {
                            //noinspection deprecation
                            input_data[5].setText(Html.fromHtml(getString(R.string.number).replace("(x)", "(x<sub><small>6</small></sub>)")));
                        }
                    }

                    final int scrollheight = input_data[0].getHeight() * (variables - 1) + (int) (((variables - 1) * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                } else {
                    // Reached from x6 when all seven columns are in use.
                    input_focused = 7;
                    if (y_data.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            input_data[6].setText(Html.fromHtml(getString(R.string.y), 0));
                        } else {
                            //noinspection deprecation
                            input_data[6].setText(Html.fromHtml(getString(R.string.y)));
                        }
                    }

                    final int scrollheight = input_data[0].getHeight() * variables + (int) ((variables * 2 * 3) * getResources().getDisplayMetrics().density);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, scrollheight);
                        }
                    });
                }
            }
            break;
            default:
                break;
        }

        // A fresh value starts in the newly focused field, so the typing state from the previous
        // field must not carry over.
        number = false;
        decimal_point = false;
        bar = false;
        digits = 0;
    }
}
