package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity {

    TextView tv;
    TextView tv1;
    TextView tv3;
    StringBuilder calctext = new StringBuilder();
    String point = ".";
    String undefined = "";
    int digits = 0;
    int open_brackets = 0;
    int open_power_brackets = 0;
    int log = 0;
    boolean trig_calc = false;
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
    boolean log_x = false;
    boolean hyperbolic = false;
    boolean equals = false;
    boolean next = false;
    String tv1_message = "  ";
    String tv3_message = "  ";
    int design = 19;
    int decimals = 4;
    int trig = 2;
    boolean landscape = false;
    boolean color_brackets = true;
    boolean exponententiation = false;
    boolean swap_arrows = false;
    String after_cursor = "";
    boolean edit_mode = false;
    boolean edit_first_time = false;

    private void doEditMode() {

        // Runs only while editing or when there is text: the first press with an empty formula and
        // no edit mode does nothing.
        if (edit_mode || calctext.length() != 0) {

            // A second press leaves edit mode: the text after the cursor is joined back on and the
            // whole formula is checked before it is accepted.
            if (edit_mode) {

                // Kept so every rejection below can cut exactly the re-appended tail off again,
                // restoring the text as it stood before the cursor.
                int after_text_length = after_cursor.length();

                calctext.append(after_cursor);
                doUpdateSettings();

                // A power or root marker right after a "~" separator has no base, so the joined
                // formula is rejected and the user stays in edit mode.
                if (calctext.toString().contains("~$p") || calctext.toString().contains("~$q")) {

                    calctext.delete(calctext.length() - after_text_length, calctext.length());
                    doUpdateSettings();
                    String errMsg2 = getString(R.string.errMsg_2);
                    showLongToast(errMsg2);

                    return;
                } else {

                    if (calctext.length() > 1) {

                        // The same rule at the very start of the formula, where no "~" comes
                        // before the marker.
                        if (calctext.substring(0, 2).equals("$p") || calctext.substring(0, 2).equals("$q")) {

                            calctext.delete(calctext.length() - after_text_length, calctext.length());
                            doUpdateSettings();
                            String errMsg2 = getString(R.string.errMsg_2);
                            showLongToast(errMsg2);

                            return;
                        }
                    }
                }

                // Loops repeat until no match is left, because one replaceAll pass can create a
                // new overlapping occurrence.
                while (calctext.toString().contains("#[#[")) {

                    String errfix = calctext.toString().replaceAll("#\\[#\\[", "#[[");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                // Runs after the "#[#[" loop, so any "[#[" left is a bracket opened inside another
                // and is rewritten into the "#[[" form.
                while (calctext.toString().contains("[#[")) {

                    String errfix = calctext.toString().replaceAll("\\[#\\[", "#[[");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                // Closing markers are normalised the same way, longest pattern first, so "]#]#" is
                // not split by the shorter "]#]" rule.
                while (calctext.toString().contains("]#]#")) {

                    String errfix = calctext.toString().replaceAll("]#]#", "]]#");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                while (calctext.toString().contains("]#]")) {

                    String errfix = calctext.toString().replaceAll("]#]", "]]#");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                // The "@(" and ")@" power brackets get the same normalisation as the "#[" and "]#"
                // brackets above.
                while (calctext.toString().contains("@(@(")) {

                    String errfix = calctext.toString().replaceAll("@\\(@\\(", "@((");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                while (calctext.toString().contains("(@(")) {

                    String errfix = calctext.toString().replaceAll("\\(@\\(", "@((");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                while (calctext.toString().contains(")@)@")) {

                    String errfix = calctext.toString().replaceAll("\\)@\\)@", "))@");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                while (calctext.toString().contains(")@)")) {

                    String errfix = calctext.toString().replaceAll("\\)@\\)", "))@");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                // If the text ends in a closing "]#" but the last "#[" group still has unmatched
                // "[", the trailing "#" is dropped so the group stays open and the bracket
                // counters match the text.
                if (calctext.length() > 1 && calctext.substring(calctext.length() - 2, calctext.length()).equals("]#")) {

                    if (calctext.toString().contains("#[")) {

                        int open_test = 0;

                        // Counts "[" minus "]" from the last "#[" to the end; a positive count is
                        // the number of brackets still open.
                        for (int i = 0; i < calctext.substring(calctext.lastIndexOf("#[")).length(); ++i) {

                            if (calctext.substring(calctext.lastIndexOf("#[")).startsWith("[", i)) {

                                ++open_test;

                            } else if (calctext.substring(calctext.lastIndexOf("#[")).startsWith("]", i)) {

                                --open_test;
                            }
                        }

                        // For example "#[[1]#" gives two opens and one close, so the count is 1:
                        // the "#" is removed and open_brackets becomes 1.
                        if (open_test > 0) {

                            calctext.delete(calctext.length() - 1, calctext.length());
                            open_brackets = open_test;
                            openbrackets = true;
                            closedbrackets = false;
                        }
                    }
                } else {

                    // Same repair for the power brackets "@(" and ")@", checked only when the text
                    // does not end in "]#".
                    if (calctext.length() > 1 && (calctext.substring(calctext.length() - 2, calctext.length()).equals(")@")) && calctext.toString().contains("@(")) {

                        int open_power_test = 0;

                        for (int i = 0; i < calctext.substring(calctext.lastIndexOf("@(")).length(); ++i) {

                            if (calctext.substring(calctext.lastIndexOf("@(")).startsWith("(", i)) {

                                ++open_power_test;

                            } else if (calctext.substring(calctext.lastIndexOf("@(")).startsWith(")", i)) {

                                --open_power_test;
                            }
                        }

                        if (open_power_test > 0) {

                            calctext.delete(calctext.length() - 1, calctext.length());
                            open_power_brackets = open_power_test;
                            openpowerbrackets = true;
                            closedbrackets = false;
                        }
                    }
                }

                // Two groups placed side by side with nothing between them get an explicit
                // multiplication "~×~" inserted, so "](" style joins parse as a product.
                if (calctext.toString().contains("]##[") || calctext.toString().contains("][") || calctext.toString().contains(")@@(") || calctext.toString().contains(")(") || calctext.toString().contains(")@#")) {

                    //Check for improperly entered characters around brackets
                    String backup = calctext.toString();
                    calctext.setLength(0);

                    String backup_4 = backup.replaceAll("]##\\[", "]#~\u00d7~#[");
                    String backup_3 = backup_4.replaceAll("]\\[", "]~\u00d7~[");
                    String backup_5 = backup_3.replaceAll("\\)@@\\(", ")@~\u00d7~@(");
                    String backup_2 = backup_5.replaceAll("\\)\\(", ")~\u00d7~(");
                    String backup_1 = backup_2.replaceAll("\\)@#", ")@~\u00d7~#");

                    calctext.append(backup_1);
                }

                //Error check
                boolean doError_4 = false;

                // Plain brackets are checked first; the power brackets are checked only if those
                // passed, so one error is enough to reject.
                if (calctext.toString().contains("#[")) {

                    doError_4 = doCheckForBracketErrors(1, calctext.toString());
                }

                if (!doError_4 && calctext.toString().contains("@(")) {

                    doError_4 = doCheckForBracketErrors(2, calctext.toString());
                }

                // On any bracket error the tail is removed again and edit mode stays on, so the
                // user can correct the text.
                if (doError_4) {

                    calctext.delete(calctext.length() - after_text_length, calctext.length());
                    doUpdateSettings();
                    String errMsg2 = getString(R.string.errMsg_2);
                    showLongToast(errMsg2);

                    return;
                }

                //Try to parse input to formula
                try {

                    // A trial parse; only the exception matters, the result is thrown away.
                    ParseNumber.doParseNumber(calctext.toString(), point, 0, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);

                } catch (Exception e) {

                    calctext.delete(calctext.length() - after_text_length, calctext.length());
                    doUpdateSettings();
                    String errMsg2 = getString(R.string.errMsg_2);
                    showLongToast(errMsg2);

                    return;
                }

                String edit_message = getString(R.string.edit_mode_msg_done);
                showLongToast(edit_message);
                // Past this point the formula is accepted and edit mode ends.
                edit_mode = false;

                Button left = findViewById(R.id.leftArrow);
                Button right = findViewById(R.id.rightArrow);
                // The arrow keys go back to being bracket keys once editing is over.
                left.setText("(");
                right.setText(")");

                left.setContentDescription(getString(R.string.brackets_left));
                right.setContentDescription(getString(R.string.brackets_right));

                //Check calctext for leading ~ and remove it
                if (calctext.length() > 0) {

                    // A leading "~" means the formula starts with an operator token; the "~" and
                    // everything up to and including the next "~" are removed.
                    if (calctext.substring(0, 1).equals("~")) {

                        calctext.delete(0, 1);
                        calctext.delete(0, calctext.indexOf("~") + 1);
                    }

                    // The same for a leading minus followed by an operator token.
                    if (calctext.length() > 1 && calctext.substring(0, 2).equals("-~")) {

                        calctext.delete(0, 2);
                        calctext.delete(0, calctext.indexOf("~") + 1);
                    }

                    //Remove power caret ^ if added wrong without base
                    if (calctext.toString().contains("$p~")) {

                        // Power and root markers left next to a separator have no base, so they
                        // are removed and only the "~" is kept.
                        String bad_carets = calctext.toString().replaceAll("\\$p~", "~");
                        calctext.setLength(0);
                        calctext.append(bad_carets);
                    }

                    if (calctext.toString().contains("~$p")) {

                        String bad_carets_2 = calctext.toString().replaceAll("~\\$p", "~");
                        calctext.setLength(0);
                        calctext.append(bad_carets_2);
                    }

                    if (calctext.toString().contains("$q~")) {

                        String bad_carets_3 = calctext.toString().replaceAll("\\$q~", "~");
                        calctext.setLength(0);
                        calctext.append(bad_carets_3);
                    }

                    if (calctext.toString().contains("~$q")) {

                        String bad_carets_4 = calctext.toString().replaceAll("~\\$q", "~");
                        calctext.setLength(0);
                        calctext.append(bad_carets_4);
                    }
                }

                doCheck4LetterErrors();

                //Show preview
                String edit_mode_message = "";

                if (calctext.length() > 0) {

                    // The display form turns "œ" into "=" and "$p" into "^", then sets "$p" back
                    // before "@" and "(" so power brackets still reach the parser in their marker
                    // form.
                    edit_mode_message = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\("), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                    setOutputTexts(edit_mode_message);

                } else {

                    tv.setText("");
                }

                // The cursor tail has been joined into calctext, so it is cleared to keep it from
                // being appended twice.
                after_cursor = "";

            } else {

                // Entering edit mode: the cursor starts at the end of the formula, with nothing
                // after it.
                String edit_message = getString(R.string.edit_mode_msg_enter);
                showLongToast(edit_message);

                edit_mode = true;
                edit_first_time = true;
                after_cursor = "";

                Button left = findViewById(R.id.leftArrow);
                Button right = findViewById(R.id.rightArrow);

                // In edit mode the bracket keys act as cursor arrows; their order depends on
                // swap_arrows.
                if (swap_arrows) {

                    left.setContentDescription(getString(2131954180));
                    right.setContentDescription(getString(2131953027));

                } else {

                    left.setContentDescription(getString(2131954179));
                    right.setContentDescription(getString(2131953026));
                }

                Spanned right_text;

                // Html.fromHtml with a mode flag exists only from Android N; older versions use
                // the one-argument form with the same strings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    // The label strings are picked from three groups of design numbers: 5, 8, 12
                    // to 16 and 19 and up; 10 and 17; and all the rest.
                    if (design == 5 || design == 8 || (design > 11 && design < 17) || design > 18) {

                        if (swap_arrows) {

                            left.setText(Html.fromHtml(getString(2131953036), Html.FROM_HTML_MODE_LEGACY));
                            right_text = Html.fromHtml(getString(2131954190), Html.FROM_HTML_MODE_LEGACY);

                        } else {

                            left.setText(Html.fromHtml(getString(2131953035), Html.FROM_HTML_MODE_LEGACY));
                            right_text = Html.fromHtml(getString(2131954189), Html.FROM_HTML_MODE_LEGACY);
                        }

                    } else if (design == 10 || design == 17) {

                        if (swap_arrows) {

                            left.setText(Html.fromHtml(getString(2131953031), Html.FROM_HTML_MODE_LEGACY));
                            right_text = Html.fromHtml(getString(2131954185), Html.FROM_HTML_MODE_LEGACY);

                        } else {

                            left.setText(Html.fromHtml(getString(2131953030), Html.FROM_HTML_MODE_LEGACY));
                            right_text = Html.fromHtml(getString(2131954184), Html.FROM_HTML_MODE_LEGACY);
                        }

                    } else {

                        if (swap_arrows) {

                            left.setText(Html.fromHtml(getString(2131953033), Html.FROM_HTML_MODE_LEGACY));
                            right_text = Html.fromHtml(getString(2131954187), Html.FROM_HTML_MODE_LEGACY);

                        } else {

                            left.setText(Html.fromHtml(getString(2131953032), Html.FROM_HTML_MODE_LEGACY));
                            right_text = Html.fromHtml(getString(2131954186), Html.FROM_HTML_MODE_LEGACY);
                        }
                    }

                } else {

                    if (design == 5 || design == 8 || (design > 11 && design < 17) || design > 18) {

                        if (swap_arrows) {

                            left.setText(Html.fromHtml(getString(2131953036)));
                            right_text = Html.fromHtml(getString(2131954190));

                        } else {

                            left.setText(Html.fromHtml(getString(2131953035)));
                            right_text = Html.fromHtml(getString(2131954189));
                        }

                    } else if (design == 10 || design == 17) {

                        if (swap_arrows) {

                            left.setText(Html.fromHtml(getString(2131953031)));
                            right_text = Html.fromHtml(getString(2131954185));

                        } else {

                            left.setText(Html.fromHtml(getString(2131953030)));
                            right_text = Html.fromHtml(getString(2131954184));
                        }

                    } else {

                        if (swap_arrows) {

                            left.setText(Html.fromHtml(getString(2131953033)));
                            right_text = Html.fromHtml(getString(2131954187));

                        } else {

                            left.setText(Html.fromHtml(getString(2131953032)));
                            right_text = Html.fromHtml(getString(2131954186));
                        }
                    }
                }

                right.setText(right_text);

                //Show preview
                if (calctext.length() > 0) {

                    String edit_mode_message = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\("), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                    // The preview ends with the cursor mark, because the cursor sits at the end
                    // when editing starts.
                    setOutputTexts(edit_mode_message + getString(R.string.edit_cursor));
                }
            }
        }
    }

    private void doEditNamedFormula() {

        next = false;

        // The landscape layout replaces the portrait one, and setup runs after setContentView so
        // the views it looks up come from the new layout.
        int contentView = R.layout.activity_create_formula_2;

        if (landscape) {

            contentView = R.layout.activity_create_formula_landscape;
        }

        setContentView(contentView);

        doCreateFormula_Setup();

        String xvar_result;

        if (calctext.length() > 0) {

            tv.setGravity(Gravity.RIGHT);

            if (edit_mode) {

                String preview = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\(") + "\u2016" + after_cursor.replaceAll("œ", "="), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                xvar_result = preview.replaceAll("\u2016", getString(R.string.edit_cursor));

            } else {

                // Outside edit mode exp is passed to the parser; the edit-mode preview always
                // passes false.
                xvar_result = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\("), point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12);
            }

        } else {

            // With an empty formula a centred hint is shown in place of a result.
            tv.setGravity(Gravity.CENTER);
            int edit_formula_1 = R.string.x_var_1;
            xvar_result = getString(edit_formula_1);
        }

        setOutputTexts(xvar_result);
    }

    private void doEquals() {

        if (calctext.length() > 0) {

            // A trailing minus still waits for its operand, so "=" is ignored.
            if (calctext.substring(calctext.length() - 1).equals("-")) {

                return;
            }
        }

        // "=" is allowed only once, after a number, with no pending operator and no open bracket
        // of either kind.
        if (!equals && !operators && !openbrackets && !openpowerbrackets && number) {

            // "œ" stands for "=" inside calctext and is turned into "=" only for display.
            calctext.append("~œ~");

            String x_msg;

            if (!edit_mode) {

                x_msg = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=" ).replaceAll("\\$p", "^" ).replaceAll("\\^@", "\\$p@" ).replaceAll("\\^\\(", "\\$p\\(" ), point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12);

            } else {

                String preview = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=" ).replaceAll("\\$p", "^" ).replaceAll("\\^@", "\\$p@" ).replaceAll("\\^\\(", "\\$p\\(" ) + "\u2016" + after_cursor.replaceAll("œ", "="), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                x_msg = preview.replaceAll("\u2016", getString(R.string.edit_cursor));
            }

            setOutputTexts(x_msg);

            equals = true;

            if (power) {

                power = false;
                tv1_message = "  ";
                tv1.setText("  ");
            }

            if (root) {

                root = false;
                tv1_message = "  ";
                tv1.setText("  ");
            }

            // After "=" the entry state is reset, so the right-hand side starts as a new
            // expression.
            number = false;
            variable = false;
            computed_number = false;
            constants = false;
            pi = false;
            e = false;
            trig_calc = false;
            log = 0;
            digits = 0;
            closedbrackets = false;
            openpowerbrackets = false;
            openbrackets = false;
            open_brackets = 0;
            open_power_brackets = 0;
            exp = false;
            operators = false;

            // Hyperbolic mode ends with the equation; the trig and log buttons are then updated to
            // match.
            if (hyperbolic) {

                hyperbolic = false;
                tv3_message = "  ";
                tv3.setText("  ");
                doTrigLogButtons();
            }
        }
    }

    private void doExp() {

        // Only one exponent per number: no E after a variable, a computed value, a constant, a
        // power or root, or an E already set.
        if (!variable && !exp) {

            if (!computed_number) {

                if (!constants && !pi && !e && !power && !root && number) {

                    if (calctext.length() > 0) {

                        // Only the last token after the final "~" is searched for an existing "E",
                        // so earlier numbers in the formula do not block it.
                        if (calctext.toString().contains("~")) {

                            int pointer = calctext.lastIndexOf("~");

                            if (calctext.substring(pointer).contains("E")) {

                                return;
                            }

                        } else if (calctext.toString().contains("E")) {

                            return;
                        }
                    }

                    calctext.append("E");
                    exp = true;

                    String calctext_length_msg;

                    if (!edit_mode) {

                        calctext_length_msg = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=" ).replaceAll("\\$p", "^" ).replaceAll("\\^@", "\\$p@" ).replaceAll("\\^\\(", "\\$p\\(" ), point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12);

                    } else {

                        String preview = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=" ).replaceAll("\\$p", "^" ).replaceAll("\\^@", "\\$p@" ).replaceAll("\\^\\(", "\\$p\\(" ) + "\u2016" + after_cursor.replaceAll("œ", "="), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                        calctext_length_msg = preview.replaceAll("\u2016", getString(R.string.edit_cursor));
                    }

                    setOutputTexts(calctext_length_msg);

                    // The digit count and decimal point restart because the exponent is a new run
                    // of digits.
                    digits = 0;
                    decimal_point = false;
                    tv1_message = "EXP";
                    tv1.setText("EXP");
                }
            }
        }
    }

    private void doFactorial() {

        if (!(calctext.length() == 0)) {

            // A factorial needs a number just before it: it is not allowed right after a "~"
            // operator token.
            if (!(calctext.toString().endsWith("~"))) {

                if (number) {

                    // Stops a second "$u" in a row; the result then counts as a computed number.
                    if (!(calctext.length() > 1 && calctext.toString().endsWith("$u"))) {

                        calctext.append("$u");
                        computed_number = true;

                        String calctext_length_msg;

                        if (!edit_mode) {

                            calctext_length_msg = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=" ).replaceAll("\\$p", "^" ).replaceAll("\\^@", "\\$p@" ).replaceAll("\\^\\(", "\\$p\\(" ), point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12);

                        } else {

                            String preview = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=" ).replaceAll("\\$p", "^" ).replaceAll("\\^@", "\\$p@" ).replaceAll("\\^\\(", "\\$p\\(" ) + "\u2016" + after_cursor.replaceAll("œ", "="), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                            calctext_length_msg = preview.replaceAll("\u2016", getString(R.string.edit_cursor));
                        }

                        setOutputTexts(calctext_length_msg);
                    }
                }
            }
        }
    }

    private void doFunctions() {

        // The function list opens only at the start of an operand and never while editing; its
        // result comes back under request code 2.
        if (!edit_mode && !number && !computed_number && !trig_calc && !log_x && !(log > 0)) {

            decimal_point = false;
            operators = false;

            Intent intent = new Intent(this, CustFormFunctionlist.class);
            startActivityForResult(intent, 2);
        }
    }

    private void doHyperbolic() {

        // Hyperbolic mode can be toggled only before a trig or log function has been started.
        if (!trig_calc && !(log > 0) && !log_x) {

            if (hyperbolic) {

                hyperbolic = false;
                tv3_message = "  ";
                tv3.setText("  ");

            } else {

                hyperbolic = true;
                tv3_message = "HYP-10<sup><small>x</small></sup>";

                doSettv3message();
            }

            doTrigLogButtons();
        }
    }
}
