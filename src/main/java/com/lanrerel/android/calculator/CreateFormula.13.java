package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Editor screen for building a formula. Button presses append "$"-prefixed codes to calctext, and
 * the visible output is re-parsed from that text after each change.
 */
@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity {

    TextView header;
    MyButton mylayoutbutton;
    Button[] tradlayoutbutton;
    TextView formula;
    Typeface roboto;
    TextView tv;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    String[] layout_values;
    Vibration vb;

    String point = ".";
    String division_sign = "÷";
    int design = 19;
    int decimals = 4;
    int trig = 2;
    int vibration = 3;
    boolean threed = true;
    boolean mono_borders = true;
    boolean pressed_color = true;
    int display_size = 0;
    boolean custom_mono = false;

    // Must run after tradlayoutbutton, mylayoutbutton and tv..tv3 are set. It indexes
    // tradlayoutbutton[26] and [28] directly, so the array needs at least 29 entries.
    private void doTradLayoutParams(){
        // point is set on both branches because it is also passed to the parser, so a locale that
        // uses a decimal comma shows and parses the same separator.
        if(CheckForComma.isComma(this)){
            tradlayoutbutton[28].setText(getString(R.string.comma));
            point = getString(R.string.comma);
        }
        else{
            point = ".";
        }
        tradlayoutbutton[26].setText(division_sign);
        FrameLayout frameLayout = mylayoutbutton.findViewById(R.id.funcbutton);
        TextView func_button = mylayoutbutton.findViewById(R.id.FUNC);
        TextView const_button = mylayoutbutton.findViewById(R.id.CONST);
        func_button.setTypeface(roboto);
        const_button.setTypeface(roboto);
        func_button.setText("FUNC");
        const_button.setText("CONST");
        frameLayout.setClickable(true);
        frameLayout.setFocusable(true);
        // A tap on the FUNC/CONST button opens the constants, and a long press opens the
        // functions. Returning true consumes the long press, so no tap also fires after it.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doConstant_all();
                // Vibration only happens when both vibration_mode and vibrate_after are set. The
                // strength comes from the vibration field.
                if(vibration_mode && vibrate_after){
                    vb.doSetVibration(vibration);
                }
            }
        });
        frameLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                doFunctions();
                if(vibration_mode && vibrate_after){
                    vb.doSetVibration(vibration);
                }
                return true;
            }
        });

        // custom_mono forces the mono styling even for designs 20 and below. The same test appears
        // in the button loop below, so the two must change together.
        if(design > 20 || custom_mono){
            MonoThemes.doTextViews(this,design,func_button,const_button);
            if(mono_borders){
                if(pressed_color){ mylayoutbutton.setBackgroundResource(R.drawable.btn_strong_op_mono_border); }
                else{ mylayoutbutton.setBackgroundResource(R.drawable.btn_func_mono_border); }
            }
            else{
                if(pressed_color){ mylayoutbutton.setBackgroundResource(R.drawable.btn_strong_op_mono); }
                else{ mylayoutbutton.setBackgroundResource(R.drawable.btn_func_mono); }
            }
        }
        else {
            CustomButtons.doButtons(mylayoutbutton,this,design,threed,layout_values);
        }

        for(Button b : tradlayoutbutton){
            b.setTypeface(roboto);
            b.setOnTouchListener(myOnTouchLister);
            if(design > 20 || custom_mono){
                if(mono_borders){
                    if(pressed_color){ b.setBackgroundResource(R.drawable.btn_strong_op_mono_border); }
                    else{ b.setBackgroundResource(R.drawable.btn_func_mono_border); }
                }
                else{
                    if(pressed_color){ b.setBackgroundResource(R.drawable.btn_strong_op_mono); }
                    else{ b.setBackgroundResource(R.drawable.btn_func_mono); }
                }
                // Design 18 takes its text colour from layout_values[14], so that array must hold
                // at least 15 entries for this theme.
                if(design == 18){ b.setTextColor(Color.parseColor(layout_values[14])); }
                else if(design == 22 || (design > 37 && design < 44)){ b.setTextColor(-1); }
                else{ b.setTextColor(-16777216); }
            }
            else {
                Buttons.doButtons(b, this, design, threed, layout_values);
            }
            b.setOnClickListener(btn1Listener);
        }

        LinearLayout layout = findViewById(R.id.frameLayout);
        header = findViewById(R.id.title);
        // The header and output views use only design > 20 to pick the mono theme, without
        // custom_mono, so a custom mono layout keeps standard themes here.
        if(design > 20){
            MonoThemes.doLinearLayoutBackground(this,design,layout);
            MonoThemes.doTextViewBackground(this,design,header);
            MonoThemes.doTextViewTextColor(this,design,header);
            tv.setBackgroundColor(-1);
            tv.setTextColor(-16777216);
            tv1.setBackgroundColor(-1);
            tv1.setTextColor(ContextCompat.getColor(this, R.color.myred));
            tv2.setBackgroundColor(-1);
            tv2.setTextColor(ContextCompat.getColor(this, R.color.myred));
            tv3.setBackgroundColor(-1);
            tv3.setTextColor(ContextCompat.getColor(this, R.color.myred));
        }
        else{
            StandardThemes.doLinearLayoutBackground(layout,design,threed,layout_values);
            StandardThemes.doTitleTextViews(header,design,layout_values);
            StandardThemes.doOutputTextViews(tv,design,threed,layout_values);
            StandardThemes.doSubHeaderTextViews(tv1,design,threed,layout_values);
            StandardThemes.doSubHeaderTextViews(tv2,design,threed,layout_values);
            StandardThemes.doSubHeaderTextViews(tv3,design,threed,layout_values);
            if(design == 5 || design == 6 || design == 7){
                findViewById(R.id.view2).setBackgroundColor(-1);
                findViewById(R.id.view3).setBackgroundColor(-1);
            }
        }
    }

    // Sizes the FUNC/CONST button, its two labels and every traditional-layout button from
    // display_size minus the margins. screen is a size class: 1 gets its own row fractions, 4 gets
    // smaller text on dense or small screens, and values below 5 change the mono margins.
    private void doTradLayoutSize(int screen){
        float scale = getResources().getDisplayMetrics().density;
        float portrait_margins = 24*scale + 0.5f;
        // Margins start at 24 dp plus 0.5 px for rounding. Landscape on screen class 1 starts at 6
        // dp instead.
        if(landscape && screen == 1){portrait_margins = 6*scale + 0.5f;}
        if(design == 18){
            int extra;
            if(landscape){
                // Design 18 adds margin based on the integer in layout_values[16]. Example: a
                // value of 3 gives (3*2-1)*8 = 40 in portrait, or 20 in landscape. A value that is
                // not a number throws NumberFormatException.
                extra = (Integer.parseInt(layout_values[16]) * 2 - 1) * 4;
            }
            else{
                extra = (Integer.parseInt(layout_values[16]) * 2 - 1) * 8;
            }
            portrait_margins += Utils.pixelsToDp(this,extra);
        }
        else if(design == 19 || design == 20){
            if(landscape) {
                portrait_margins += Utils.pixelsToDp(this,20);
            }
            else{
                portrait_margins += Utils.pixelsToDp(this,40);
            }
        }
        else if(design > 20){
            // Mono themes replace the margins instead of adding to them
            if(screen < 5){
                portrait_margins = 6*scale + 0.5f;
            }
            else if(landscape){
                portrait_margins = 5*scale + 0.5f;
            }
            else{
                portrait_margins = 2*scale + 0.5f;
            }
        }
        int height2;
        // In landscape, function-row buttons take a sixth of the usable size. In portrait they
        // take a share of it spread across four rows.
        if(landscape){ height2 = (int)Math.floor((display_size-portrait_margins)/6); }
        else{
            // Example: display_size 1000, portrait_margins 61 and screen 2 give floor(939*0.4/4) =
            // 93 px; screen 1 uses 0.55 instead, giving 129 px.
            if(screen == 1){height2 = (int)Math.floor(((display_size-portrait_margins)*0.55f)/4);}
            else{ height2 = (int)Math.floor(((display_size-portrait_margins)*0.4f)/4);}
        }
        mylayoutbutton.getLayoutParams().height = height2;
        TextView func_button_text = mylayoutbutton.findViewById(R.id.FUNC);
        TextView const_button_text = mylayoutbutton.findViewById(R.id.CONST);
        ViewGroup.LayoutParams func_params = func_button_text.getLayoutParams();
        ViewGroup.LayoutParams const_params = const_button_text.getLayoutParams();
        // Each label takes half the button height, so FUNC sits above CONST and together they fill
        // the button.
        func_params.height = height2 / 2;
        const_params.height = height2 / 2;
        long text_size;
        long const_text_size;
        if(screen == 4 && Screensize.getMySize(this) < 4.75){
            // Dividing by density turns pixel heights into dp, since setTextSize below is given
            // COMPLEX_UNIT_DIP. Example: 46 px at scale 2.0 is 23 dp, and 23*0.55 floors to 12 dp.
            text_size = (long) Math.floor(func_params.height/scale*0.55f);
            const_text_size = (long) Math.floor(const_params.height/scale*0.6f);
        }
        else{
            text_size = (long) Math.floor(func_params.height/scale*0.6f);
            const_text_size = (long) Math.floor(const_params.height/scale*0.7f);
        }
        func_button_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
        const_button_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, const_text_size);
        for(int i=0; i<tradlayoutbutton.length;i++){
            ViewGroup.LayoutParams params = tradlayoutbutton[i].getLayoutParams();
            float text_size2;
            // Buttons 12 to 31 use a separate height rule from the rest: a quarter of the usable
            // size in landscape, and 0.45 or 0.6 of it spread over four rows in portrait. Their
            // text follows from that height.
            if((i>=12) && (i<=31)){
                if(landscape){params.height = (int)Math.floor((display_size-portrait_margins)/4);}
                else{
                    if(screen == 1){params.height = (int)Math.floor(((display_size-portrait_margins)*0.45f)/4);}
                    else{params.height = (int)Math.floor(((display_size-portrait_margins)*0.6f)/4);}
                }
                tradlayoutbutton[i].setLayoutParams(params);
                if(landscape){
                    if(screen == 1){
                        text_size2 = (float)(params.height/scale*0.35f);
                    }
                    else {
                        // Buttons 15 and 16 get a smaller text factor than the others in this
                        // group.
                        if(i != 15 && i != 16){text_size2 = (float) (params.height / scale * 0.52f);}
                        else{text_size2 = (float) (params.height / scale * 0.45f);}
                    }
                    // text_size is reused from the FUNC label above, so every branch has to assign
                    // it again before setTextSize at the end of the loop.
                    text_size = (long) Math.floor(text_size2);
                }
                else{
                    if(screen == 1){
                        text_size2 = (float) (params.height / scale * 0.5f);
                    }
                    else{
                        if(screen == 4 && scale > 1.5){
                            if(i != 15 && i != 16){text_size2 = (float) (params.height / scale * 0.5f);}
                            else{text_size2 = (float) (params.height / scale * 0.4f);}
                        }
                        else{
                            if(i != 15 && i != 16){ text_size2 = (float) (params.height / scale * 0.6f); }
                            else{ text_size2 = (float) (params.height / scale * 0.5f); }
                        }
                    }
                    text_size = (long) Math.floor(text_size2);
                }
            }
            else{
                if(landscape){params.height = (int)Math.floor((display_size-portrait_margins)/6);}
                else{
                    if(screen == 1){params.height = (int)Math.floor(((display_size-portrait_margins)*0.55f)/4);}
                    else{params.height = (int)Math.floor(((display_size-portrait_margins)*0.4f)/4);}
                }
                tradlayoutbutton[i].setLayoutParams(params);
                if(landscape){
                    if(screen == 1){
                        text_size2 = (float)(params.height/scale*0.45f);
                    }
                    else{
                        text_size2 = (float)(params.height/scale*0.5f);
                    }
                    text_size = (long) Math.floor(text_size2);
                }
                else {
                    text_size2 = (float) (params.height / scale * 0.35f);
                    text_size = (long) Math.floor(text_size2);
                }
            }
            tradlayoutbutton[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
        }
    }

    StringBuilder calctext = new StringBuilder();
    String after_cursor = "";

    private void doTrigLogButtons(){
        Button button1 = findViewById(R.id.b1);
        Button button2 = findViewById(R.id.b2);
        Button button3 = findViewById(R.id.b3);
        Button button4 = findViewById(R.id.b4);
        Button button5 = findViewById(R.id.b5);
        Button button6 = findViewById(R.id.b6);
        Button button7 = findViewById(R.id.b7);
        Button button_log = findViewById(R.id.log);
        Button b_array[] = {button1, button2, button3, button4, button5, button6, button7, button_log };

        for(int i=0; i<b_array.length; i++){
            // From API 24 fromHtml needs a mode flag, and older versions only have the
            // one-argument form. Both branches must keep the same labels.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                switch(i){
                    case 0:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("sinh",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("sin",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                    case 1:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("cosh",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("cos",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                    case 2:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("tanh",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("tan",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                    case 3:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("asinh",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("asin",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                    case 4:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("acosh",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("acos",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                    case 5:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("atanh",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("atan",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                    case 6:
                        // In hyperbolic mode the last two buttons become 10^x and e^x in place of
                        // log10 and ln, which matches codes 7 and 8 in doTrigs_or_logs.
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("10<sup><small>x</small></sup>",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("log<sub><small>10</small></sub>",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                    case 7:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("e<sup><small>x</small></sup>",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("ln",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                }
            }
            else{
                switch(i){
                    case 0:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("sinh"));}
                        else{b_array[i].setText(Html.fromHtml("sin"));}
                        break;
                    case 1:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("cosh"));}
                        else{b_array[i].setText(Html.fromHtml("cos"));}
                        break;
                    case 2:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("tanh"));}
                        else{b_array[i].setText(Html.fromHtml("tan"));}
                        break;
                    case 3:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("asinh"));}
                        else{b_array[i].setText(Html.fromHtml("asin"));}
                        break;
                    case 4:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("acosh"));}
                        else{b_array[i].setText(Html.fromHtml("acos"));}
                        break;
                    case 5:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("atanh"));}
                        else{b_array[i].setText(Html.fromHtml("atan"));}
                        break;
                    case 6:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("10<sup><small>x</small></sup>"));}
                        else{b_array[i].setText(Html.fromHtml("log<sub><small>10</small></sub>"));}
                        break;
                    case 7:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("e<sup><small>x</small></sup>"));}
                        else{b_array[i].setText(Html.fromHtml("ln"));}
                        break;
                }
            }
        }
    }

    int log = 0;
    boolean trig_calc = false;
    boolean log_x = false;
    boolean openbrackets = false;
    boolean closedbrackets = false;
    boolean number = false;
    boolean computed_number = false;
    boolean constants = false;
    boolean pi = false;
    boolean e = false;
    boolean power = false;
    boolean root = false;
    boolean exp = false;
    boolean hyperbolic = false;
    boolean vibration_mode = true;
    boolean landscape = false;
    boolean color_brackets = true;
    boolean exponententiation = false;
    boolean vibrate_after = false;
    String undefined = "";
    boolean edit_mode = false;

    // mycallback picks the button: 1-6 for the six trig functions, 7 and 8 for log10/ln (or 10^x /
    // e^x when hyperbolic), and 9 for log base x. Codes are appended to calctext; the display is
    // then rebuilt from it.
    private void doTrigs_or_logs(int mycallback){
        // Codes 1-6 start a new operand, so they are ignored once a number, computed number or
        // constant has been entered. Codes 7 and above still go through, because in hyperbolic
        // mode they act on the number already there.
        if((number && mycallback < 7) || (computed_number && mycallback < 7) || (constants && mycallback < 7)) {}

        else{
            // Only one pending function at a time: while an exp, trig, log, power or root entry is
            // open, every button press here is ignored.
            if(exp || trig_calc || log_x || log > 0 || power || root) {}
            else {
                switch (mycallback) {
                    case 1:
                        if(hyperbolic){calctext.append("$g");}
                        else {calctext.append("$a");}
                        trig_calc = true;
                        break;
                    case 2:
                        if(hyperbolic){calctext.append("$h");}
                        else {calctext.append("$b");}
                        trig_calc = true;
                        break;
                    case 3:
                        if(hyperbolic){calctext.append("$i");}
                        else {calctext.append("$c");}
                        trig_calc = true;
                        break;
                    case 4:
                        if(hyperbolic){calctext.append("$j");}
                        else {calctext.append("$d");}
                        trig_calc = true;
                        break;
                    case 5:
                        if(hyperbolic){calctext.append("$k");}
                        else {calctext.append("$e");}
                        trig_calc = true;
                        break;
                    case 6:
                        if(hyperbolic){calctext.append("$l");}
                        else {calctext.append("$f");}
                        trig_calc = true;
                        break;
                    case 7:
                        if(hyperbolic){
                            if(number){
                                // A computed number that is neither closed by brackets nor ends in
                                // "]" cannot take 10^x, so the press is dropped. The same check
                                // appears for e^x under case 8.
                                if(computed_number && !closedbrackets && !calctext.substring(calctext.length()-1).equals("]")) {
                                    return;
                                }
                                else {
                                    // A constant, pi or e operand is wrapped before the exponent
                                    // code is appended. It gets "[...]" inside open brackets and
                                    // "#[...]#" otherwise, starting at the last "$", which is
                                    // where the constant's own code begins. The flags are then
                                    // cleared so the wrapped text counts as a computed number.
                                    if (constants || pi || e) {
                                        if (openbrackets) {
                                            // insert needs lastIndexOf("$") to be at least 0. That
                                            // holds here because a constant operand was appended
                                            // with its own "$" code.
                                            calctext.insert(calctext.lastIndexOf("$"),"[");
                                            calctext.append("]");
                                        } else {
                                            calctext.insert(calctext.lastIndexOf("$"),"#[");
                                            calctext.append("]#");
                                        }
                                        constants = false;
                                        pi = false;
                                        e = false;
                                    }
                                    calctext.append("$Ã");
                                    // The result of 10^x counts as a finished operand, so later
                                    // digits or functions treat it as a number.
                                    computed_number = true;
                                    number = true;
                                }
                            }
                            else {
                                return;
                            }
                        }
                        else {
                            // log10 and ln need a fresh argument and are refused when a number is
                            // already present. log tells which one is pending: 1 for log10, 2 for
                            // ln.
                            if(number || computed_number) {
                                return;
                            }
                            else {
                                calctext.append("$m");
                                log = 1;
                            }
                        }
                        break;
                    case 8:
                        if(hyperbolic){
                            if(number){
                                if(computed_number && !closedbrackets && !calctext.substring(calctext.length()-1).equals("]")) {
                                    return;
                                }
                                else {
                                    if (constants || pi || e) {
                                        if (openbrackets) {
                                            calctext.insert(calctext.lastIndexOf("$"),"[");
                                            calctext.append("]");
                                        } else {
                                            calctext.insert(calctext.lastIndexOf("$"),"#[");
                                            calctext.append("]#");
                                        }
                                        constants = false;
                                        pi = false;
                                        e = false;
                                    }
                                    calctext.append("$Ç");
                                    computed_number = true;
                                    number = true;
                                }
                            }
                            else {
                                return;
                            }
                        }
                        else {
                            if(number || computed_number) {
                                return;
                            }
                            else {
                                calctext.append("$n");
                                log = 2;
                            }
                        }
                        break;
                    case 9:
                        // log base x needs its base to be entered first. The number flags are then
                        // cleared so that the argument is typed next.
                        if (number) {
                            calctext.append("$o");
                            log_x = true;
                            computed_number = false;
                            number = false;
                        } else {
                            showLongToast(getMyString(R.string.formula_log));
                            return;
                        }
                        break;
                }

                // In edit mode the text after the cursor is joined on with "‖", which marks the
                // cursor position. After parsing, that marker is swapped for the cursor string.
                // exp is passed as false in this branch, but as its real value outside edit mode.
                if(edit_mode){
                    // "œ" is shown as "=", and "$p" is shown as "^". The two replacements after
                    // that turn "^@" and "^(" back into "$p@" and "$p(", so those forms keep their
                    // code for the parser. The order matters: the general "$p" rewrite has to run
                    // first.
                    String text = calctext.toString().replaceAll("œ", "=")
                            .replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@")
                            .replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ", "=");
                    setOutputTexts(ParseNumber.doParseNumber(text,point,1,decimals,trig,false, color_brackets,false,undefined, exponententiation,12).replaceAll("‖",getString(R.string.cursor)));
                }
                else {
                    String text = calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(","\\$p\\(");
                    setOutputTexts(ParseNumber.doParseNumber(text,point,1,decimals,trig,false, color_brackets,exp,undefined,exponententiation,12));
                }
            }
        }
    }
}
