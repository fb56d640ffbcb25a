package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity {

    StringBuilder calctext = new StringBuilder();
    String point = ".";
    String undefined = "";
    String division_sign = "\u00f7";

    boolean next = false;

    String tv1_message = "  ";
    String tv3_message = "  ";

    TextView tv1, tv3;

    int design = 19;
    int decimals = 4, trig = 2;
    boolean screen_on = false, full_screen = false, landscape = false,
            divider = false, color_brackets = true, exponententiation = false,
            autorotate = false, swap_arrows = false;

    String after_cursor = "";

    // Moves the cursor one unit right by shifting text from after_cursor to calctext, treating
    // bracket groups, "~" spans and '$' markers as single units, then redraws the output.
    private void doRight() {
        int length;

        // a leading $p or $q marker is moved over first
        if (after_cursor.length() > 1 &&
                (after_cursor.startsWith("$p") || after_cursor.startsWith("$q"))) {
            length = 2;

            calctext.append(after_cursor.substring(0, length));

            after_cursor = after_cursor.substring(length);
        }

        // Nothing to the right of the cursor: no text moves and the output is not redrawn.
        if (after_cursor.isEmpty()) {
            return;
        }

        try {
            // A group starting '[' or "-[" is stepped over up to its matching ']' when a '$'
            // marker follows it; otherwise only one character moves.
            if (after_cursor.startsWith("[") || (after_cursor.length() > 1 &&
                    after_cursor.startsWith("-["))) {
                int i = 0;
                int count = 0;
                boolean closed = false;
                // The scan stops one short of the end, so a ']' in the last position never sets
                // closed; an unbalanced or unclosed group falls back to i = 0.
                while (i < (after_cursor.length() - 1)) {
                    if (after_cursor.charAt(i) == '[') {
                        count++;
                    }
                    if (after_cursor.charAt(i) == ']') {
                        count--;
                        if (count == 0) {
                            closed = true;
                            break;
                        }
                    }
                    i++;
                }
                // With no matching ']' found, i resets to 0 so the marker check below looks at
                // index 1 instead of past the group.
                if (!closed) {
                    i = 0;
                }
                // a $ marker right after the closing bracket extends the step over the number after '_'
                if (after_cursor.startsWith("$p", (i + 1)) ||
                        after_cursor.startsWith("$q", (i + 1)) ||
                        after_cursor.startsWith("$v", (i + 1)) ||
                        after_cursor.startsWith("$w", (i + 1)) ||
                        after_cursor.startsWith("$t", (i + 1)) ||
                        after_cursor.startsWith("$r", (i + 1)) ||
                        after_cursor.startsWith("$s", (i + 1)) ||
                        after_cursor.startsWith("$u", (i + 1))) {

                    // Length runs up to the first '_'; if there is none, indexOf returns -1 and
                    // substring throws, which the catch below turns into moving the whole
                    // remainder.
                    length = after_cursor.substring(0,
                            after_cursor.indexOf("_")).length();

                    String max = after_cursor.substring(after_cursor.indexOf("_"));
                    // Characters that can belong to a number (digits, '.', 'E', signs, '_') are
                    // skipped; x is the offset of the first other character within the tail.
                    // Example: "[a]$p_12+x" gives 5 for "[a]$p" plus 4 for "_12+" = 9. If the tail
                    // holds only number characters, length stays at the index of '_' and the
                    // number is not stepped over.
                    for (int x = 0; x < max.length(); x++) {
                        if (!Character.isDigit(max.charAt(x)) && (max.charAt(x) != '.')
                                && (max.charAt(x) != 'E') && (max.charAt(x) != '+') &&
                                (max.charAt(x) != '-') && (max.charAt(x) != '_')) {
                            length += x;
                            break;
                        }
                    }
                } else {
                    length = 1;
                }
            } else if (after_cursor.startsWith("~")) {
                // A "~...~" span moves as one unit: for "~ab~c", max is "ab~c", its prefix through
                // the second '~' is "ab~" (3), plus 1 for the leading '~', giving 4.
                String max = after_cursor.substring(1);
                length = (max.substring(0, max.indexOf("~") + 1)).length() + 1;
            } else if (after_cursor.length() > 1 &&
                    (after_cursor.startsWith("#[") || after_cursor.startsWith("]#") ||
                            after_cursor.startsWith("@(") || after_cursor.startsWith(")@") ||
                            after_cursor.startsWith("$"))) {


                // Two-character markers decide the span; anything not listed below, including
                // "#[", "]#", "@(" and ")@", moves as a pair.
                switch (after_cursor.substring(0, 2)) {
                    case "$\u03a3":
                        length = (after_cursor.substring(0, after_cursor.indexOf("]\u00b6") + 2)).length();

                        break;
                    case "$\u03a9":
                        length = (after_cursor.substring(0, after_cursor.indexOf("\u00a5\u00a7") + 2)).length();

                        break;
                    case "$\u0114":
                    case "$F":
                    case "$G":
                    case "$H":
                    case "$I":
                    case "$J":
                    case "$K":
                    case "$L":
                    case "$M":
                    case "$N":
                    case "$O":
                    case "$P":
                    case "$Q":
                    case "$R":
                    case "$S":
                    case "$T":
                    case "$U":
                    case "$V":
                    case "$W":
                    case "$Y":
                    case "$Z":
                    case "$\u03b1":
                    case "$\u03b2":
                    case "$\u03b3":
                    case "$\u03b4":
                    case "$\u03b5":
                    case "$\u03b6":
                    case "$\u03b7":
                    case "$\u03b8":
                    case "$\u03ba":
                    case "$\u03bb":
                    case "$\u03bc":
                    case "$\u00df":
                    case "$\u03c3":
                    case "$\u03c8":
                    case "$\u03c6":
                    case "$\u03c9":
                        // These markers extend to the next '~' anywhere after the cursor, or to
                        // the end of the text when there is none.
                        if (after_cursor.contains("~")) {
                            length = (after_cursor.substring
                                    (0, after_cursor.indexOf("~"))).length();
                        } else {
                            length = after_cursor.length();
                        }

                        break;

                    default:
                        length = 2;
                        break;
                }

            } else {
                length = 1;
            }

            calctext.append(after_cursor.substring(0, length));

            after_cursor = after_cursor.substring(length);

            doUpdateSettings();

        } catch (Exception m) {
            calctext.append(after_cursor);

            after_cursor = "";

            doUpdateSettings();
        }

        // \u2016 marks the cursor position until it is replaced by the cursor text
        StringBuilder understand = new StringBuilder(
                calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^")
                        .replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\(")
        )
                .append("\u2016").append(after_cursor.replaceAll("œ", "="));

        String understand_view = ParseNumber.doParseNumber(
                understand.toString(), point, 1, decimals, trig, false,
                color_brackets, false, undefined, exponententiation, 12);

        // The marker survives parsing and is then replaced by the cursor string for display.
        setOutputTexts((understand_view).replaceAll("\u2016", getString(2131952161)));

    }

    // Sets descriptions and labels of the arrow and edit-mode buttons, with swap_arrows exchanging
    // which resource each button gets.
    private void doSetForEditMode() {
        showLongToast(getString(2131952337));

        Button ib = findViewById(R.id.mtl_btn_arrow_right);

        Button edit_mode = findViewById(R.id.mtl_btn_number4);

        if (swap_arrows) {
            ib.setContentDescription(getString(2131954180));
            edit_mode.setContentDescription(getString(2131953027));
        } else {
            ib.setContentDescription(getString(2131954179));
            edit_mode.setContentDescription(getString(2131953026));
        }

        // the arrow texts depend on the keypad design
        if (Build.VERSION.SDK_INT >= 24) {
            // Designs 5, 8, 12 to 16 and 19 upward share one set of labels, 10 and 17 another, and
            // the rest a third.
            if (design == 5 || design == 8 || (design > 11 && design < 17) || design > 18) {
                if (swap_arrows) {
                    ib.setText(Html.fromHtml(getString(2131953036), 0));
                    edit_mode.setText(Html.fromHtml(getString(2131954190), 0));
                } else {
                    ib.setText(Html.fromHtml(getString(2131953035), 0));
                    edit_mode.setText(Html.fromHtml(getString(2131954189), 0));
                }
            } else if (design == 10 || design == 17) {
                if (swap_arrows) {
                    ib.setText(Html.fromHtml(getString(2131953031), 0));
                    edit_mode.setText(Html.fromHtml(getString(2131954185), 0));
                } else {
                    ib.setText(Html.fromHtml(getString(2131953030), 0));
                    edit_mode.setText(Html.fromHtml(getString(2131954184), 0));
                }
            } else {
                if (swap_arrows) {
                    ib.setText(Html.fromHtml(getString(2131953033), 0));
                    edit_mode.setText(Html.fromHtml(getString(2131954187), 0));
                } else {
                    ib.setText(Html.fromHtml(getString(2131953032), 0));
                    edit_mode.setText(Html.fromHtml(getString(2131954186), 0));
                }
            }
        } else {
            if (design == 5 || design == 8 || (design > 11 && design < 17) || design > 18) {
                if (swap_arrows) {
                    ib.setText(Html.fromHtml(getString(2131953036)));
                    edit_mode.setText(Html.fromHtml(getString(2131954190)));
                } else {
                    ib.setText(Html.fromHtml(getString(2131953035)));
                    edit_mode.setText(Html.fromHtml(getString(2131954189)));
                }
            } else if (design == 10 || design == 17) {
                if (swap_arrows) {
                    ib.setText(Html.fromHtml(getString(2131953031)));
                    edit_mode.setText(Html.fromHtml(getString(2131954185)));
                } else {
                    ib.setText(Html.fromHtml(getString(2131953030)));
                    edit_mode.setText(Html.fromHtml(getString(2131954184)));
                }
            } else {
                if (swap_arrows) {
                    ib.setText(Html.fromHtml(getString(2131953033)));
                    edit_mode.setText(Html.fromHtml(getString(2131954187)));
                } else {
                    ib.setText(Html.fromHtml(getString(2131953032)));
                    edit_mode.setText(Html.fromHtml(getString(2131954186)));
                }
            }
        }

    }

    private void doSettv1message() {
        if (Build.VERSION.SDK_INT >= 24) {
            tv1.setText(Html.fromHtml(tv1_message, 0));
        } else {
            //noinspection deprecation
            tv1.setText(Html.fromHtml(tv1_message));
        }
    }

    private void doSettv3message() {

        if (Build.VERSION.SDK_INT >= 24) {
            tv3.setText(Html.fromHtml(tv3_message, 0));
        } else {
            //noinspection deprecation
            tv3.setText(Html.fromHtml(tv3_message));
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void doStartup_layout() {
        // Preferences are read first because every step below depends on them.
        getPrefs();

        // Without autorotate the orientation is locked to the preferred one; with it, landscape is
        // taken from the current display size so the matching layout is chosen.
        if (!autorotate) {
            setRequestedOrientation(landscape ?
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            landscape = metrics.widthPixels > metrics.heightPixels;
        }
        if (full_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        division_sign = (divider ? "/" : "\u00f7");
        undefined = getString(2131954540);
        // next selects the naming layouts over the creation layouts, each in a landscape or
        // portrait form; the setup call below must match the layout that was set.
        setContentView(next ? landscape ? 2131558636 :
                2131558635 : landscape ?
                2131558638 : 2131558637);

        if (next) {
            doNameFormulaSetup();
        } else {
            doCreateFormula_Setup();
        }

    }
}
