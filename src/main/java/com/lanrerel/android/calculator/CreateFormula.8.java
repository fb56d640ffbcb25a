package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity {

    Button[] nameformulabutton;
    EditText[] names;
    EditText formula_name;
    TextView[] name_titles;
    TextView formula;
    Typeface roboto;
    StringBuilder calctext = new StringBuilder();
    String point = ".";
    String undefined = "";
    boolean exp = false;
    int design = 19;
    int decimals = 4;
    int trig = 2;
    boolean threed = true;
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
    String[] layout_values;
    String after_cursor="";
    boolean custom_edit = false;
    String edit_formula_name = "";
    int edit_var_count = 0;
    List<String> edit_var_names = new ArrayList<>();
    List<String > edit_vars = new ArrayList<>();
    boolean udf = false;

    InputFilter maxLengthFilter = new InputFilter.LengthFilter(2);
    InputFilter maxLengthFilter10 = new InputFilter.LengthFilter(10);
    InputFilter maxLengthFilter40 = new InputFilter.LengthFilter(40);
    InputFilter maxLengthFilter50 = new InputFilter.LengthFilter(50);

    // Rejects the whole inserted chunk (returns "") if any character is not a letter or digit, so
    // spaces and symbols never reach the field; returning null keeps the input as typed.
    InputFilter filter_textnumbers_noblanks = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    // Moves the cursor one token to the left, shifting that token into after_cursor
    private void doLeft() {
        if (calctext.length() == 0) {
            return;
        }
        try {
            if (calctext.length() > 0) {
                int cursorLen;
                // A trailing "~" closes a token that opens with an earlier "~"; the span from that
                // opening "~" through the closing one moves as a unit, e.g. "1+~ab~" moves 4
                // characters.
                if (calctext.substring(calctext.length() - 1).equals("~")) {
                    String temp = calctext.substring(0, calctext.length() - 1);
                    cursorLen = temp.substring(temp.lastIndexOf("~")).length() + 1;
                } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2, calctext.length()).equals("$Æ")) {
                    if (calctext.toString().contains("~")) {
                        String temp = calctext.substring(calctext.lastIndexOf("~") + 1);
                        cursorLen = temp.length();
                    } else if (calctext.toString().contains("[")) {
                        String temp = calctext.substring(calctext.lastIndexOf("[") + 1);
                        cursorLen = temp.length();
                    } else {
                        cursorLen = calctext.length();
                    }
                } else if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2, calctext.length()).equals("#[") || calctext.substring(calctext.length() - 2, calctext.length()).equals("]#") ||
                        calctext.substring(calctext.length() - 2, calctext.length()).equals("@(") || calctext.substring(calctext.length() - 2, calctext.length()).equals(")@") || calctext.substring(calctext.length() - 2, calctext.length() - 1).equals("$"))) {
                    cursorLen = 2;
                } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2, calctext.length()).equals("¥§")) {
                    String temp = calctext.substring(calctext.lastIndexOf("$Ω"), calctext.length());
                    cursorLen = temp.length();
                } else {
                    cursorLen = 1;
                }

                // The moved text is prepended to after_cursor, so after_cursor always holds
                // everything right of the cursor in its original order.
                after_cursor=calctext.substring(calctext.length()-cursorLen,calctext.length()) + after_cursor;
                calctext.delete(calctext.length() - cursorLen, calctext.length());

                // A "$p" or "$q" left just before the cursor is moved as well, so the cursor never
                // sits directly after one of these prefixes.
                if (calctext.length() > 1 && (calctext.substring(calctext.length() - 2, calctext.length()).equals("$p") || calctext.substring(calctext.length() - 2, calctext.length()).equals("$q"))) {
                    after_cursor=calctext.substring(calctext.length()-2,calctext.length()) + after_cursor;
                    calctext.delete(calctext.length() - 2, calctext.length());
                }

                // When one of these accented marker characters ends calctext, it moves together
                // with the character before it, two characters in all.
                if (calctext.length() > 0) {
                    if (calctext.substring(calctext.length() - 1).equals("û") || calctext.substring(calctext.length() - 1).equals("ü") ||
                            calctext.substring(calctext.length() - 1).equals("â") || calctext.substring(calctext.length() - 1).equals("ä") ||
                            calctext.substring(calctext.length() - 1).equals("ć") || calctext.substring(calctext.length() - 1).equals("ĉ")) {
                        after_cursor=calctext.substring(calctext.length()-2,calctext.length()) + after_cursor;
                        calctext.delete(calctext.length() - 2, calctext.length());
                    }
                }
                doUpdateSettings();
            }
        } catch (Exception e) {
            calctext.append(after_cursor);
            after_cursor="";
            doUpdateSettings();
        }
        // "‖" marks the cursor position while the text is parsed and is then replaced by the
        // cursor string. "$p" becomes "^" for display, except before "@" or "(", where "$p" is
        // restored.
        setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\(")+"‖"+after_cursor.replaceAll("œ", "="), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12).replaceAll("‖",getString(R.string.cursor)));
    }

    // Binds and styles the naming screen: the formula name, the rendered formula, and up to seven
    // pairs of variable fields (14 views), sized by screen class and themed by design.
    private void doNameFormulaSetup(){
        getPrefs();
        int size = Screensize.getSize(this);
        TextView titlebox0 = (TextView) findViewById(R.id.nameformlabeltext0);
        // In udf mode both titles change to the function wording; otherwise the layout's own text
        // stays.
        if(udf){
            titlebox0.setText(getString(R.string.definefunctiontitle));
        }
        formula = (TextView) findViewById(R.id.formula_text);
        TextView titlebox2 = (TextView) findViewById(R.id.nameformlabeltext2);
        if(udf){
            titlebox2.setText(getString(R.string.name_function));
        }
        formula_name = (EditText) findViewById(R.id.name_formula_edittext);

        titlebox0.setTypeface(roboto);
        formula.setTypeface(roboto);
        titlebox2.setTypeface(roboto);
        formula_name.setTypeface(roboto);

        formula_name.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The formula name is limited to 40 characters and passes through filter_textnumbers.
        formula_name.setFilters(new InputFilter[]{CreateFormula.this.filter_textnumbers, maxLengthFilter40});

        nameformulabutton = new Button[3];
        nameformulabutton[0] = (Button) findViewById(R.id.nameformulabutton0);
        nameformulabutton[1] = (Button) findViewById(R.id.nameformulabutton1);
        nameformulabutton[2] = (Button) findViewById(R.id.nameformulabutton2);
        for(Button button : nameformulabutton){
            button.setTypeface(roboto);
            button.setOnClickListener(btn1Listener);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float osm = metrics.density;

        // Size classes 1 to 3 share one text size. Button height is three times the text size in
        // pixels, e.g. 18 dip at density 2.0 gives floor(2.0*18*3) = 108 px. Any other size value
        // leaves the layout defaults.
        switch (size) {
            case 1:
            case 2:
            case 3:
                titlebox0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                formula.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                titlebox2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                formula_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                for(Button button : nameformulabutton) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    button.getLayoutParams().height = (int) Math.floor(osm * 15 * 3);
                }
                break;
            case 4:
                titlebox0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                formula.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                titlebox2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                formula_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                for(Button button : nameformulabutton) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    button.getLayoutParams().height = (int) Math.floor(osm * 18 * 3);
                }
                break;
            case 5:
                titlebox0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                formula.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                titlebox2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                formula_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                for(Button button : nameformulabutton) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    button.getLayoutParams().height = (int) Math.floor(osm * 25 * 3);
                }
                break;
            case 6:
                titlebox0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                formula.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                titlebox2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                formula_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                for(Button button : nameformulabutton) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    button.getLayoutParams().height = (int) Math.floor(osm * 35 * 3);
                }
                break;
        }
        LinearLayout main_layout = (LinearLayout) findViewById(R.id.name_formula_layout);
        // Designs above 20 use MonoThemes, with white button text for design 22 and designs 38 to
        // 43 and black text for the rest; lower designs use StandardThemes with layout_values.
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, main_layout);
            for (Button button : nameformulabutton) {
                button.setBackgroundResource(R.drawable.roundbuttonmain);
                if((design==22)||(design>37 && design<44)){
                    button.setTextColor(Color.WHITE);
                }else {
                    button.setTextColor(Color.BLACK);
                }
            }
            MonoThemes.doTextViewBackground(this, design, titlebox0);
            MonoThemes.doTextViewTextColor(this, design, titlebox0);
            MonoThemes.doTextViewTextColor(this, design, formula_name);
            MonoThemes.doTextViewTextColor(this, design, formula);
            MonoThemes.doTextViewTextColor(this, design, titlebox2);
        }else{
            StandardThemes.doLinearLayoutBackground(main_layout, design, threed, layout_values);
            StandardThemes.doTitleTextViews(titlebox0, design, layout_values);
            StandardThemes.doTitleTextViews(formula_name, design, layout_values);
            StandardThemes.doTitleTextViews(formula, design, layout_values);
            StandardThemes.doTitleTextViews(titlebox2, design, layout_values);
            for (Button button : nameformulabutton) {
                Buttons.doButtons(button, this, design, threed, layout_values);
            }
        }
        // The fields alternate: even indexes hold the variable, odd indexes hold its name. Pair k
        // uses names[2k] and names[2k+1].
        name_titles = new TextView[14];
        names = new EditText[14];
        name_titles[0] = (TextView) findViewById(R.id.nameformlabel0);
        name_titles[1] = (TextView) findViewById(R.id.nameformlabel1);
        name_titles[2] = (TextView) findViewById(R.id.nameformlabel2);
        name_titles[3] = (TextView) findViewById(R.id.nameformlabel3);
        name_titles[4] = (TextView) findViewById(R.id.nameformlabel4);
        name_titles[5] = (TextView) findViewById(R.id.nameformlabel5);
        name_titles[6] = (TextView) findViewById(R.id.nameformlabel6);
        name_titles[7] = (TextView) findViewById(R.id.nameformlabel7);
        name_titles[8] = (TextView) findViewById(R.id.nameformlabel8);
        name_titles[9] = (TextView) findViewById(R.id.nameformlabel9);
        name_titles[10] = (TextView) findViewById(R.id.nameformlabel10);
        name_titles[11] = (TextView) findViewById(R.id.nameformlabel11);
        name_titles[12] = (TextView) findViewById(R.id.nameformlabel12);
        name_titles[13] = (TextView) findViewById(R.id.nameformlabel13);
        names[0] = (EditText) findViewById(R.id.nameformvar0);
        names[1] = (EditText) findViewById(R.id.nameformvar1);
        names[2] = (EditText) findViewById(R.id.nameformvar2);
        names[3] = (EditText) findViewById(R.id.nameformvar3);
        names[4] = (EditText) findViewById(R.id.nameformvar4);
        names[5] = (EditText) findViewById(R.id.nameformvar5);
        names[6] = (EditText) findViewById(R.id.nameformvar6);
        names[7] = (EditText) findViewById(R.id.nameformvar7);
        names[8] = (EditText) findViewById(R.id.nameformvar8);
        names[9] = (EditText) findViewById(R.id.nameformvar9);
        names[10] = (EditText) findViewById(R.id.nameformvar10);
        names[11] = (EditText) findViewById(R.id.nameformvar11);
        names[12] = (EditText) findViewById(R.id.nameformvar12);
        names[13] = (EditText) findViewById(R.id.nameformvar13);
        for(int i=0;i<14;i++){
            name_titles[i].setTypeface(roboto);
            names[i].setTypeface(roboto);
            names[i].setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // In udf mode the variable fields (even indexes) are read-only, with input type 0 and
            // disabled, and only the name fields are editable, up to 10 letters or digits.
            // Otherwise the variable fields take at most 2 letters or digits and the names up to
            // 50 characters.
            if(udf){
                if(i%2==0){
                    names[i].setEnabled(false);
                    names[i].setInputType(0);
                }else{
                    names[i].setFilters(new InputFilter[]{CreateFormula.this.filter_textnumbers_noblanks, maxLengthFilter10});
                }
            } else if(i%2==0){
                names[i].setFilters(new InputFilter[]{CreateFormula.this.filter_textnumbers_noblanks, maxLengthFilter});
            }else {
                names[i].setFilters(new InputFilter[]{CreateFormula.this.filter_textnumbers, maxLengthFilter50});
            }
            switch (size) {
                case 1:
                case 2:
                case 3:
                    name_titles[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    names[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    break;
                case 4:
                    name_titles[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    names[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    break;
                case 5:
                    name_titles[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    names[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    break;
                case 6:
                    name_titles[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    names[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    break;
            }
            // Here the Mono branch sets only black or white text and skips backgrounds, using the
            // same design rule as the buttons.
            if (design > 20) {
                if((design==22)||(design>37 && design<44)) {
                    name_titles[i].setTextColor(Color.WHITE);
                    names[i].setTextColor(Color.WHITE);
                }else {
                    name_titles[i].setTextColor(Color.BLACK);
                    names[i].setTextColor(Color.BLACK);
                }
            } else {
                StandardThemes.doTitleTextViews(name_titles[i], design, layout_values);
                StandardThemes.doTitleTextViews(names[i], design, layout_values);
            }
        }

        // Only the first var_count pairs stay visible, e.g. var_count 3 hides indexes 6 to 13. A
        // var_count above 7 makes the start index 16 or more, so nothing is hidden.
        for(int i=var_count*2;i<14; i++) {
            name_titles[i].setVisibility(View.GONE);
            names[i].setVisibility(View.GONE);
        }
        // The formula is rendered without the cursor marker, using the same "$p" to "^" rewrite as
        // doLeft but with the exp setting passed in.
        String temp_formula = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\("), point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12);
        // Turns "x^2", "x^-1.5" or "x^2a" into HTML superscript: group 1 is the base character and
        // group 3 is an optional signed number followed by an optional signed letter, Latin or α
        // to η. A "^" with neither keeps only the base before an empty superscript.
        String tempx = "(.)(\\^)(((-)?((\\d+)(\\.\\d+)?))?((-)?[a-zA-Zαβγδεζη])?)";
        if(temp_formula.contains("^")){
            temp_formula = temp_formula.replaceAll(tempx, "$1<sup><small>$3</small></sup>");
        }
        // FROM_HTML_MODE_LEGACY exists from API 24, so older devices use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            formula.setText(Html.fromHtml(temp_formula, Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            formula.setText(Html.fromHtml(temp_formula));
        }

        // Each variable goes into the even field of its own pair; var_count outside 1 to 7 fills
        // none.
        switch (var_count){
            case 1:
                names[0].setText(variable_1);
                break;
            case 2:
                names[0].setText(variable_1);
                names[2].setText(variable_2);
                break;
            case 3:
                names[0].setText(variable_1);
                names[2].setText(variable_2);
                names[4].setText(variable_3);
                break;
            case 4:
                names[0].setText(variable_1);
                names[2].setText(variable_2);
                names[4].setText(variable_3);
                names[6].setText(variable_4);
                break;
            case 5:
                names[0].setText(variable_1);
                names[2].setText(variable_2);
                names[4].setText(variable_3);
                names[6].setText(variable_4);
                names[8].setText(variable_5);
                break;
            case 6:
                names[0].setText(variable_1);
                names[2].setText(variable_2);
                names[4].setText(variable_3);
                names[6].setText(variable_4);
                names[8].setText(variable_5);
                names[10].setText(variable_6);
                break;
            case 7:
                names[0].setText(variable_1);
                names[2].setText(variable_2);
                names[4].setText(variable_3);
                names[6].setText(variable_4);
                names[8].setText(variable_5);
                names[10].setText(variable_6);
                names[12].setText(variable_7);
                break;
        }
        // When editing, saved values fill both halves of each pair and override the values set
        // just above. The count is capped at var_count so hidden or missing fields are never
        // filled. Both lists must hold at least that many entries, or get throws.
        if(custom_edit){
            formula_name.setText(edit_formula_name);
            int counter = Math.min(edit_var_count,var_count);
            if(counter > 0){
                switch (counter) {
                    case 1:
                        names[0].setText(edit_vars.get(0));
                        names[1].setText(edit_var_names.get(0));
                        break;
                    case 2:
                        names[0].setText(edit_vars.get(0));
                        names[2].setText(edit_vars.get(1));
                        names[1].setText(edit_var_names.get(0));
                        names[3].setText(edit_var_names.get(1));
                        break;
                    case 3:
                        names[0].setText(edit_vars.get(0));
                        names[2].setText(edit_vars.get(1));
                        names[4].setText(edit_vars.get(2));
                        names[1].setText(edit_var_names.get(0));
                        names[3].setText(edit_var_names.get(1));
                        names[5].setText(edit_var_names.get(2));
                        break;
                    case 4:
                        names[0].setText(edit_vars.get(0));
                        names[2].setText(edit_vars.get(1));
                        names[4].setText(edit_vars.get(2));
                        names[6].setText(edit_vars.get(3));
                        names[1].setText(edit_var_names.get(0));
                        names[3].setText(edit_var_names.get(1));
                        names[5].setText(edit_var_names.get(2));
                        names[7].setText(edit_var_names.get(3));
                        break;
                    case 5:
                        names[0].setText(edit_vars.get(0));
                        names[2].setText(edit_vars.get(1));
                        names[4].setText(edit_vars.get(2));
                        names[6].setText(edit_vars.get(3));
                        names[8].setText(edit_vars.get(4));
                        names[1].setText(edit_var_names.get(0));
                        names[3].setText(edit_var_names.get(1));
                        names[5].setText(edit_var_names.get(2));
                        names[7].setText(edit_var_names.get(3));
                        names[9].setText(edit_var_names.get(4));
                        break;
                    case 6:
                        names[0].setText(edit_vars.get(0));
                        names[2].setText(edit_vars.get(1));
                        names[4].setText(edit_vars.get(2));
                        names[6].setText(edit_vars.get(3));
                        names[8].setText(edit_vars.get(4));
                        names[10].setText(edit_vars.get(5));
                        names[1].setText(edit_var_names.get(0));
                        names[3].setText(edit_var_names.get(1));
                        names[5].setText(edit_var_names.get(2));
                        names[7].setText(edit_var_names.get(3));
                        names[9].setText(edit_var_names.get(4));
                        names[11].setText(edit_var_names.get(5));
                        break;
                    case 7:
                        names[0].setText(edit_vars.get(0));
                        names[2].setText(edit_vars.get(1));
                        names[4].setText(edit_vars.get(2));
                        names[6].setText(edit_vars.get(3));
                        names[8].setText(edit_vars.get(4));
                        names[10].setText(edit_vars.get(5));
                        names[12].setText(edit_vars.get(6));
                        names[1].setText(edit_var_names.get(0));
                        names[3].setText(edit_var_names.get(1));
                        names[5].setText(edit_var_names.get(2));
                        names[7].setText(edit_var_names.get(3));
                        names[9].setText(edit_var_names.get(4));
                        names[11].setText(edit_var_names.get(5));
                        names[13].setText(edit_var_names.get(6));
                        break;
                }
            }
        }
    }
}
