/*
 * Builds the screen for entering a calculator formula (or a user-defined function when udf is set)
 * and handles decimal point input. doCreateFormula_Setup binds the display, message views and 46
 * keypad buttons, reads the display text size from DatabaseHelper, applies margins and a fixed
 * display height by screen size class, then posts a runnable that measures the space left and
 * finishes keypad sizing and edit mode. Fields such as design, landscape, udf, custom_mono and
 * height_ratio are read by setup, so they are set first; when design is 18, doCustom_Layout_Values
 * must already have filled layout_values. Typed input lives in calctext plus state flags, and
 * doDecimalpoint appends to it and re-renders through ParseNumber.doParseNumber.
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Locale;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity {

    // tv is the formula display, tv1 to tv3 are the message lines under it, and header is the
    // title view found at TableRow01.
    TextView tv, header, formula, tv2, tv3, tv1;

    // Pipe-separated custom layout fields from doCustom_Layout_Values; setup reads index 16 as the
    // button margin in dp for design 18.
    String[] layout_values;

    MyButton mylayoutbutton;

    LinearLayout display_linearLayout;

    // Keypad buttons in the fixed index order assigned by setup; code refers to them by index, for
    // example 29 log_ln, 30 trig, 38 sqrt and 42 b_is_log_a_b.
    Button[] tradlayoutbutton;

    Typeface roboto;

    DatabaseHelper dh;

    // Formula text typed so far; in edit mode it holds only the part before the cursor, and
    // after_cursor holds the rest.
    StringBuilder calctext = new StringBuilder();
    // point is the decimal separator and undefined a value, both handed unchanged to
    // ParseNumber.doParseNumber.
    String point = ".", undefined = "";

    // State of the last entry; doDecimalpoint checks several of these to decide whether a point
    // may be added.
    boolean operators = false, computed_number = false, constants = false, pi =
            false, e = false, decimal_point = false, exp = false, hyperbolic = false;

    // Text for the third message line; a value containing "<" is treated as HTML and shown through
    // doSettv3message instead of setText.
    String tv3_message = "  ";

    // design selects the margin rule in setup (the default 19 gives 3 dp); decimals and trig are
    // passed to ParseNumber.doParseNumber.
    int design = 19, decimals = 4, trig = 2;

    boolean landscape = false, color_brackets = true, exponententiation = false;

    // Height left in the display container after the header, first message and display; only valid
    // after the posted runnable in setup has run.
    int display_size = 0;

    String after_cursor = "";


    boolean edit_mode = false, udf = false
            , custom_mono = false;
    // Multiplier for the fixed display heights set per screen size class in setup.
    float  height_ratio = 1f;

    // Depends on the activity's content view already holding every view ID it looks up, since
    // results are dereferenced without null checks.
    private void doCreateFormula_Setup() {
        // In landscape the keypad is split over two tables, each given half the screen width in
        // pixels.
        if (landscape) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            TableLayout tbBtnTraditional = findViewById(R.id.tbBtnTraditional),
                    tbBtnTraditional2 = findViewById(R.id.tbBtnTraditional2);
            ViewGroup.LayoutParams lParamsBtnTradition = tbBtnTraditional.getLayoutParams();
            lParamsBtnTradition.width = widthPixels / 2;
            lParamsBtnTradition = tbBtnTraditional2.getLayoutParams();
            lParamsBtnTradition.width = widthPixels / 2;
        }
        tv = findViewById(R.id.displaytext);
        tv.setTypeface(roboto);
        tv1 = findViewById(R.id.firstMessage);
        tv1.setTypeface(roboto);
        tv2 = findViewById(R.id.messageText2);
        tv2.setTypeface(roboto);
        tv3 = findViewById(R.id.messageText3);
        tv3.setTypeface(roboto);

        // A long press on the display enters edit mode through btn3Listener; touches go to
        // tvOnTouchLister.
        tv.setOnLongClickListener(btn3Listener);
        tv.setOnTouchListener(tvOnTouchLister);

        // Designs above 20 and custom mono layouts drop all margins around the display and message
        // views.
        if (design > 20  || custom_mono) {
            ViewGroup.MarginLayoutParams tvLParams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
            tvLParams.setMargins(0, 0, 0, 0);
            tvLParams = (ViewGroup.MarginLayoutParams) tv1.getLayoutParams();
            tvLParams.setMargins(0, 0, 0, 0);
            tvLParams = (ViewGroup.MarginLayoutParams) tv2.getLayoutParams();
            tvLParams.setMargins(0, 0, 0, 0);
            tvLParams = (ViewGroup.MarginLayoutParams) tv3.getLayoutParams();
            tvLParams.setMargins(0, 0, 0, 0);
        }

        // Screen size class; the switch below handles 1 to 6, and the text size key passed to the
        // database is "20" below class 6 and "40" from class 6 on.
        int mysize = Screensize.getSize(this);

        float scale = getResources().getDisplayMetrics().density;
        float textsize = 0;
        // If the database lookup or the float parse throws, textsize keeps its initial 0 and that
        // size is applied to the display and header.
        try {
            dh = new DatabaseHelper(this);
            textsize = Float.parseFloat(dh.selectTextsize(mysize < 6 ? "20" : "40"));
            dh.close();
        } catch (Exception ignored) {
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        header = findViewById(R.id.TableRow01);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        // For a user-defined function the header text changes: hard-coded Spanish or French text
        // for those locales, the string resource otherwise.
        if (udf) {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("es"))
                header.setText(Html.fromHtml("Crear una función definida<br />por el usuario"));
            else
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr"))
                header.setText(Html.fromHtml("Créer une Fonction Définie<br />par l'Utilisateur"));
            else   header.setText(getString(R.string.create_a_user_defined_function));
        }

        // Sized 46 to match indices 0 to 45 below; the loops later dereference every entry, so
        // each ID must resolve to a Button.
        tradlayoutbutton = new Button[46];

        tradlayoutbutton[
                0] = (Button) findViewById(R.id.clear);
        tradlayoutbutton[1] = (Button) findViewById(R.id.change_sign);
        tradlayoutbutton[2] = (Button) findViewById(R.id.backspace);
        tradlayoutbutton[3] = (Button) findViewById(R.id.add);
        tradlayoutbutton[4] = (Button) findViewById(R.id.bracket);
        tradlayoutbutton[5] = (Button) findViewById(R.id.ANS);
        tradlayoutbutton[6] = (Button) findViewById(R.id.sin);
        tradlayoutbutton[7] = (Button) findViewById(R.id.cos);
        tradlayoutbutton[8] = (Button) findViewById(R.id.tan);
        tradlayoutbutton[9] = (Button) findViewById(R.id.button9);
        tradlayoutbutton[10] = (Button) findViewById(R.id.button8);
        tradlayoutbutton[11] = (Button) findViewById(R.id.button7);
        tradlayoutbutton[12] = (Button) findViewById(R.id.button6);
        tradlayoutbutton[13] = (Button) findViewById(R.id.button5);
        tradlayoutbutton[14] = (Button) findViewById(R.id.button4);
        tradlayoutbutton[15] = (Button) findViewById(R.id.button3);
        tradlayoutbutton[16] = (Button) findViewById(R.id.button2);
        tradlayoutbutton[17] = (Button) findViewById(R.id.button1);
        tradlayoutbutton[18] = (Button) findViewById(R.id.button0);
        tradlayoutbutton[19] = (Button) findViewById(R.id.decimal_point);
        tradlayoutbutton[20] = (Button) findViewById(R.id.pi);
        tradlayoutbutton[21] = (Button) findViewById(R.id.ex);
        tradlayoutbutton[22] = (Button) findViewById(R.id.factorial);
        tradlayoutbutton[23] = (Button) findViewById(R.id.subtract);
        tradlayoutbutton[24] = (Button) findViewById(R.id.multiply);
        tradlayoutbutton[25] = (Button) findViewById(R.id.percent);
        tradlayoutbutton[26] = (Button) findViewById(R.id.divide);
        tradlayoutbutton[27] = (Button) findViewById(R.id.del);
        tradlayoutbutton[28] = (Button) findViewById(R.id.equal);
        tradlayoutbutton[29] = (Button) findViewById(R.id.log_ln);
        tradlayoutbutton[30] = (Button) findViewById(R.id.trig);
        tradlayoutbutton[31] = (Button) findViewById(R.id.undefined);
        tradlayoutbutton[32] = (Button) findViewById(R.id.bracket_right);
        tradlayoutbutton[33] = (Button) findViewById(R.id.n);
        tradlayoutbutton[34] = (Button) findViewById(R.id.sin_inv);
        tradlayoutbutton[35] = (Button) findViewById(R.id.cos_inv);
        tradlayoutbutton[36] = (Button) findViewById(R.id.tan_inv);
        tradlayoutbutton[37] = (Button) findViewById(R.id.exponentiation);
        tradlayoutbutton[38] = (Button) findViewById(R.id.sqrt);
        tradlayoutbutton[39] = (Button) findViewById(R.id.n_power_m);
        tradlayoutbutton[40] = (Button) findViewById(R.id.inverse);
        tradlayoutbutton[41] = (Button) findViewById(R.id.ten_power_x_e_power_x);
        tradlayoutbutton[42] = (Button) findViewById(R.id.b_is_log_a_b);
        tradlayoutbutton[43] = (Button) findViewById(R.id.sqrt_n);
        tradlayoutbutton[44] = (Button) findViewById(R.id.arrows);
        tradlayoutbutton[45] = (Button) findViewById(R.id.abs);

        // Only the log_ln and trig buttons get the long-press handler btn2Listener.
        tradlayoutbutton[29].setOnLongClickListener(btn2Listener);
        tradlayoutbutton[30].setOnLongClickListener(btn2Listener);
        // API 24 and above use the two-argument Html.fromHtml with legacy mode; older versions use
        // the one-argument form, and both branches set the same labels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tradlayoutbutton[38].setText(Html.fromHtml(getString(R.string.sqrt), Html.FROM_HTML_MODE_LEGACY));
            tradlayoutbutton[43].setText(Html.fromHtml("<small>" + getString(R.string.nroot) + "</small>", Html.FROM_HTML_MODE_LEGACY));
            if (!landscape && mysize < 5) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                double screenwidth = metrics.widthPixels;
                // Height to width ratio in portrait on size classes below 5, e.g. 2340 / 1080 ≈
                // 2.17 exceeds 1.8 so button 42 shows a small EXP, while 1920 / 1080 ≈ 1.78 keeps
                // its label.
                double upperbound = metrics.heightPixels / screenwidth;
                if (upperbound > 1.8)
                    tradlayoutbutton[42].setText(Html.fromHtml("<small>EXP</small>", Html.FROM_HTML_MODE_LEGACY));
            }
        } else {
            tradlayoutbutton[38].setText(Html.fromHtml(getString(R.string.sqrt)));
            tradlayoutbutton[43].setText(Html.fromHtml("<small>" + getString(R.string.nroot) + "</small>"));
            if (!landscape && mysize < 5) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                double screenwidth = metrics.widthPixels;
                double upperbound = metrics.heightPixels / screenwidth;
                if (upperbound > 1.8) tradlayoutbutton[42].setText(Html.fromHtml("<small>EXP</small>"));
            }

        }
        // In user-defined function mode the undefined button's label is cleared.
        if (udf) tradlayoutbutton[31].setText("");
        mylayoutbutton = findViewById(R.id.mybutton);
        int margins = 0;
        // Custom button margins apply only for designs above 17. Design 18 reads the margin from
        // field 16 of the custom layout values, designs above 20 use 0, and 19–20 use 3. Each
        // value is passed through Utils.dpToPixels, and the same margin is given to every keypad
        // button and to mylayoutbutton.
        if (design > 17) {
            // Integer.parseInt throws NumberFormatException if field 16 is not a plain integer,
            // and layout_values must hold at least 17 fields.
            if (design == 18)
                margins = Integer.parseInt(layout_values[16]);
            else if (design > 20) {
                margins = 0;
            } else {
                margins = 3;
            }
            margins = Utils.dpToPixels(this, margins);

            for (Button btn : tradlayoutbutton) {
                ViewGroup.MarginLayoutParams myParams = (ViewGroup.MarginLayoutParams) btn.getLayoutParams();
                myParams.setMargins(margins, margins, margins, margins);
                btn.setLayoutParams(myParams);
                // Padding is cleared on every keypad button in both branches; only the margins
                // depend on design.
                btn.setPadding(0, 0, 0, 0);
            }
            ViewGroup.MarginLayoutParams myParams = (ViewGroup.MarginLayoutParams) mylayoutbutton.getLayoutParams();
            myParams.setMargins(margins, margins, margins, margins);
            mylayoutbutton.setLayoutParams(myParams);

        } else {
            for (Button btn : tradlayoutbutton) {
                btn.setPadding(0, 0, 0, 0);
            }
        }
        // mylayoutbutton loses its padding whatever the design.
        mylayoutbutton.setPadding(0, 0, 0, 0);
        // Message text sizes and a fixed display height per screen size class
        switch (mysize) {
            // A size class outside 1 to 6 matches no case, leaving message text sizes and display
            // height as the layout defines them.
            case 1:
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                if (landscape) {
                    // Min and max are set to the same value to pin the height, e.g. height_ratio 1
                    // and density 2.0 give floor(15 × 2 × 2.5) = 75 px in landscape and 90 px in
                    // portrait.
                    tv.setMinHeight((int) Math.floor(height_ratio * 15 * scale * 2.5f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 15 * scale * 2.5f));
                } else {
                    tv.setMinHeight((int) Math.floor(height_ratio * 15 * scale * 3.0f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 15 * scale * 3.0f));
                }
                break;
            case 2:
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                if (landscape) {
                    tv.setMinHeight((int) Math.floor(height_ratio * 17 * scale * 2.5f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 17 * scale * 2.5f));
                } else {
                    tv.setMinHeight((int) Math.floor(height_ratio * 17 * scale * 3.0f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 17 * scale * 3.0f));
                }
                break;
            case 3:
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                if (landscape) {
                    tv.setMinHeight((int) Math.floor(height_ratio * 20 * scale * 2.5f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 20 * scale * 2.5f));
                } else {
                    // Class 3 uses base 20 with a portrait factor of 3.5, while class 4 uses the
                    // same base with 4.0.
                    tv.setMinHeight((int) Math.floor(height_ratio * 20 * scale * 3.5f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 20 * scale * 3.5f));
                }
                break;

            case 4:
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                if (landscape) {
                    tv.setMinHeight((int) Math.floor(height_ratio * 20 * scale * 2.5f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 20 * scale * 2.5f));
                } else {
                    tv.setMinHeight((int) Math.floor(height_ratio * 20 * scale * 4.0f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 20 * scale * 4.0f));
                }
                break;
            case 5:
                // Classes 5 and 6 use much larger message text, 25 sp and 35 sp, with bases 30 and
                // 50 for the display height.
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                if (landscape) {
                    tv.setMinHeight((int) Math.floor(height_ratio * 30 * scale * 2.5f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 30 * scale * 2.5f));
                } else {
                    tv.setMinHeight((int) Math.floor(height_ratio * 30 * scale * 4.0f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 30 * scale * 4.0f));
                }
                break;
            case 6:
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                if (landscape) {
                    tv.setMinHeight((int) Math.floor(height_ratio * 50 * scale * 2.5f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 50 * scale * 2.5f));
                } else {
                    tv.setMinHeight((int) Math.floor(height_ratio * 50 * scale * 4.0f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 50 * scale * 4.0f));
                }
                break;
        }


        display_linearLayout = findViewById(R.id.LinearLayout_Display);
        try {
            // Once laid out, measure the room left for the keypad and finish the setup
            tv.post(new Runnable() {
                @Override
                public void run() {
                    // Posting defers this until after layout, when getHeight returns real sizes
                    // rather than 0; e.g. 800 − 100 − 40 − 150 gives 510 px for the keypad.
                    display_size = display_linearLayout.getHeight() - header.getHeight() - tv1.getHeight() - tv.getHeight();
                    // Keypad sizing, layout params and the trig/log buttons are set in this order,
                    // and edit mode is applied last, after the keypad is ready.
                    doTradLayoutSize(mysize);
                    doTradLayoutParams();
                    doTrigLogButtons();
                    // When hyperbolic is set the message contains HTML, so it goes through
                    // doSettv3message; otherwise two spaces are set directly.
                    tv3_message = hyperbolic ? "HYP-10<sup><small>x</small></sup>" : "  ";
                    if (!tv3_message.contains("<")) tv3.setText(tv3_message);
                    else doSettv3message();
                    if (edit_mode) doSetForEditMode();
                }
            });
        } catch (Exception ignored) {
        }

    }

    // Returning true consumes the long press, so no ordinary click is delivered after it; views
    // other than the display are ignored.
    private final View.OnLongClickListener btn3Listener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (view.getId() == R.id.displaytext) {
                doEditMode();
            }
            return true;
        }
    };

    // Splits on a literal pipe (escaped because split takes a regex) and derives custom_mono from
    // the fields; call before setup so both take effect.
    private void doCustom_Layout_Values(String layout) {
        layout_values = layout.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    private void doDecimalpoint() {
        // A point is refused when the current number already has one, or the last entry is a
        // computed result, pi, e, a constant or exp.
        if (decimal_point || computed_number || pi || e || constants || exp) return;

        // On empty input the display scrolls back to its start before the first characters are
        // added.
        if (calctext.length() == 0) tv.scrollTo(0, 0);
        // A leading zero is added when input is empty, ends in "~" or "[", or has "$" as its
        // second-to-last character; e.g. "" becomes "0." while "12" becomes "12.".
        if (calctext.length() == 0) {
            calctext.append("0.");
        } else if ((calctext.length() > 0 && calctext.substring(calctext.length() - 1)
                .equals("~"))
                || (calctext.length() > 0 && calctext.substring(calctext.length() - 1)
                .equals("["))
                || (calctext.length() > 1 && calctext.substring(calctext.length() - 2,
                calctext.length() - 1).equals("$")))
            calctext.append("0.");
        else calctext.append(".");
        String message = calctext.toString();

        // Before parsing, "œ" becomes "=", "$p" becomes "^", and "^@" and "^(" become "$p@" and
        // "$p(" again; in edit mode "‖" marks the cursor between calctext and after_cursor, is
        // replaced by the cursor string after parsing, and exp is passed as false.
        setOutputTexts(
                edit_mode ? ParseNumber.doParseNumber(message.replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ",
                        "="), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12).replaceAll("‖", getString(R.string.cursor))
                        : ParseNumber.doParseNumber(message.replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\("), point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12));
        // Setting decimal_point makes a second press ignored until another entry clears it;
        // operators is cleared since the last entry is now part of a number.
        decimal_point = true;
        operators = false;

    }

}
