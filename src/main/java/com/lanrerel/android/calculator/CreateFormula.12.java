package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity {
    EditText formula_name;

    // This validates the name and the variable fields, then saves either a user-defined function
    // or a named formula through DatabaseHelper. On success it returns RESULT_OK with source
    // "indirect" and finishes. Every failed check shows a toast, or returns silently when a field
    // is blank, and leaves the activity open.
    private void doSubmitNamedFormula() {
        // Runs of whitespace are collapsed to a single space, so a name made only of whitespace
        // becomes " " and is rejected next.
        my_formula_name = formula_name.getText().toString().replaceAll("\\s+", " ");
        if (my_formula_name.isEmpty() || my_formula_name.equals(" ")){
            return;
        }
        if (check4others(my_formula_name)){
            showLongToast(getString(R.string.variableclash));
            return;
        }
        // Every variable name and value must be filled in and must not clash with another one
        for (int f = 0; f < var_count*2; f++) {
            if (f%2 == 0 && names[f].getText().toString().isEmpty()) {
                return;
            }
            if (names[f].getText().toString().isEmpty() || names[f].getText().toString().replaceAll("\\s+", " ").equals(" ")) {
                return;
            }
            if (check4others(names[f].getText().toString())) {
                showLongToast(getString(R.string.variableclash));
                return;
            }
        }
        if (udf){
            dh = new DatabaseHelper(this);
            if (!custom_edit){
                List<String> userfuncs = dh.selectAllUDFNames();
                for (int f = 0; f < userfuncs.size(); f++) {
                    // This uniqueness check ignores case and is skipped when editing, so the
                    // record being edited does not clash with itself.
                    if (userfuncs.get(f).equalsIgnoreCase(my_formula_name)) {
                        dh.close();
                        showLongToast(getString(R.string.udfexists));
                        return;
                    }
                }
            }
            String[]input = new String[var_count*2];
            for (int f = 0; f < var_count*2; f++) {
                input[f] = names[f].getText().toString();
            }
            // Names and values share a single set, so a value equal to any name or to another
            // value also counts as a duplicate. This check runs before any database write.
            Set<String> noduplicates = new HashSet<>();
            for (String each: input){
                if (!noduplicates.add(each)){
                    showLongToast(getString(R.string.duplicate));
                    return;
                }
            }
            try {
                StringBuilder vars = new StringBuilder();
                StringBuilder vals = new StringBuilder();
                for (int g = 0; g < var_count*2; g++) {
                    if (g%2==0) {
                        vars.append(names[g].getText());
                        // The comma test uses var_count*2 - 2 for both lists. Every odd index
                        // below the last value gets a comma and the last value gets none. For
                        // example, with 2 variables the result is vars "x,y" and vals "v1,v2".
                        if (g < var_count * 2 - 2) {
                            vars.append(",");
                        }
                    } else {
                        vals.append(names[g].getText());
                        if (g < var_count * 2 - 2) {
                            vals.append(",");
                        }
                    }
                }
                if (custom_edit){
                    String formula_id = dh.selectUDFId(my_formula_name);
                    dh.updateUDF(my_formula_name, vars.toString(), vals.toString(), calctext.toString(), formula_id);
                }else{
                    dh.newUDF(my_formula_name, vars.toString(), vals.toString(), calctext.toString());
                }
                dh.close();
            } catch (Exception e) {
                if (!custom_edit){
                    List<String> data = dh.selectAllUDFNames();
                    for (int n = 0; n < data.size(); n++) {
                        if (data.get(n).equalsIgnoreCase(my_formula_name)) {
                            dh.delete_myUDF(my_formula_name);
                            break;
                        }
                    }
                }
                dh.close();
                showLongToast(getString(R.string.dbupdatefailure));
                return;
            }
            if (custom_edit){
                showLongToast(my_formula_name + " " +getString(R.string.custom_updated));
            } else{
                showLongToast(my_formula_name + " " +getString(R.string.custom_saved));
            }
            bundle.putString("source", "indirect");
            Intent i = new Intent();
            i.putExtras(bundle);
            setResult(Activity.RESULT_OK, i);
            finish();
        }else{
            // Reserved words are compared without regard to case, just like the check against
            // existing names.
            String[]reserved = getResources().getStringArray(R.array.reservedwords);
            for (String res_word:reserved){
                if (res_word.equalsIgnoreCase(my_formula_name)) {
                    showLongToast(getString(R.string.formulaexists));
                    return;
                }
            }
            try {
                dh = new DatabaseHelper(this);
                if (!custom_edit) {
                    List<String> userfuncs = dh.selectAllFormulaNames();
                    for (int f = 0; f < userfuncs.size(); f++) {
                        if (userfuncs.get(f).equalsIgnoreCase(my_formula_name)) {
                            dh.close();
                            showLongToast(getString(R.string.formulaexists));
                            return;
                        }
                    }
                }
                String[] input = new String[var_count * 2];
                for (int f = 0; f < var_count * 2; f++) {
                    input[f] = names[f].getText().toString();
                }
                Set<String> noduplicates = new HashSet<>();
                for (String each : input) {
                    if (!noduplicates.add(each)) {
                        showLongToast(getString(R.string.duplicate_variables));
                        return;
                    }
                }

                for (int l = 0; l < var_count * 2; l++) {
                    // A variable name cannot be made of digits only. A value must be at least 4
                    // characters long and also cannot be made of digits only.
                    if (l % 2 == 0 && input[l].matches("[0-9]+")) {
                        showLongToast(getString(R.string.variable_error_1));
                        return;
                    } else if (l % 2 != 0 && (input[l].length() < 4 || input[l].matches("[0-9]+"))) {
                        showLongToast(getString(R.string.variable_error_2));
                        return;
                    }
                }
                // The display form is built with "œ" shown as "=". It must be computed before
                // doReplaceVariables, which works on the saved formula fields.
                my_formula = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "="), point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12);
                doReplaceVariables();
                if (custom_edit) {
                    dh.updateFormulaName(my_formula_name, edit_formula_id);
                    dh.updateFormula1(my_formula, edit_formula_id);
                    dh.updateFormula2(usable_formula, edit_formula_id);
                    dh.updateFormulaCount(Integer.toString(var_count), edit_formula_id);
                    dh.updateFormulaTrig(Integer.toString(var_trig), edit_formula_id);
                    // When editing, the old variable rows are removed first, and the switch below
                    // inserts the new set under the same id.
                    dh.delete_myFormulaVariables(edit_formula_id);
                } else {
                    dh.newFormula(my_formula_name, my_formula, usable_formula, Integer.toString(var_count), Integer.toString(var_trig));
                }
                // The id is looked up by name after the insert or update, so the variable rows
                // attach to the record that was just written. This depends on formula names being
                // unique.
                String formula_id = dh.selectFormulaId(my_formula_name);
                // Only counts from 2 to 7 write variable rows, and only the values get their
                // whitespace collapsed. Any other count stores the formula with no variables.
                switch (var_count) {
                    case 2:
                        dh.newFormulaVariables(formula_id, names[0].getText().toString(), names[1].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[2].getText().toString(), names[3].getText().toString().replaceAll("\\s+", " "));
                        break;
                    case 3:
                        dh.newFormulaVariables(formula_id, names[0].getText().toString(), names[1].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[2].getText().toString(), names[3].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[4].getText().toString(), names[5].getText().toString().replaceAll("\\s+", " "));
                        break;
                    case 4:
                        dh.newFormulaVariables(formula_id, names[0].getText().toString(), names[1].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[2].getText().toString(), names[3].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[4].getText().toString(), names[5].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[6].getText().toString(), names[7].getText().toString().replaceAll("\\s+", " "));
                        break;
                    case 5:
                        dh.newFormulaVariables(formula_id, names[0].getText().toString(), names[1].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[2].getText().toString(), names[3].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[4].getText().toString(), names[5].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[6].getText().toString(), names[7].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[8].getText().toString(), names[9].getText().toString().replaceAll("\\s+", " "));
                        break;
                    case 6:
                        dh.newFormulaVariables(formula_id, names[0].getText().toString(), names[1].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[2].getText().toString(), names[3].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[4].getText().toString(), names[5].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[6].getText().toString(), names[7].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[8].getText().toString(), names[9].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[10].getText().toString(), names[11].getText().toString().replaceAll("\\s+", " "));
                        break;
                    case 7:
                        dh.newFormulaVariables(formula_id, names[0].getText().toString(), names[1].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[2].getText().toString(), names[3].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[4].getText().toString(), names[5].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[6].getText().toString(), names[7].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[8].getText().toString(), names[9].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[10].getText().toString(), names[11].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[12].getText().toString(), names[13].getText().toString().replaceAll("\\s+", " "));
                        break;
                }
                dh.close();
            } catch (Exception e) {
                if (!custom_edit) {
                    List<String> data = dh.selectAllFormulaNames();
                    for (int n = 0; n < data.size(); n++) {
                        if (data.get(n).equalsIgnoreCase(my_formula_name)) {
                            String formula_id = dh.selectFormulaId(my_formula_name);
                            dh.delete_myFormula(my_formula_name);
                            dh.delete_myFormulaVariables(formula_id);
                            break;
                        }
                    }
                }
                dh.close();
                showLongToast(getString(R.string.dbupdatefailure));
                return;
            }
            if (custom_edit){
                showLongToast(my_formula_name + " " +getString(R.string.custom_updated));
            } else{
                showLongToast(my_formula_name + " " +getString(R.string.custom_formula_saved));
            }
            bundle.putString("source", "indirect");
            Intent i = new Intent();
            i.putExtras(bundle);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }
    EditText[]names;
    StringBuilder calctext = new StringBuilder();
    // This checks the formula text, builds usable_formula with variables replaced by letters and
    // the right-hand side wrapped in "#[ ]#", and then switches to the naming layout. An empty
    // text does nothing.
    private void doSubmitformula() {
        if (calctext.length() == 0){
            return;
        }
        // A user-defined function needs at least one variable. A named formula needs at least two
        // variables and must contain "œ".
        if (udf && var_count==0){
            showLongToast(getString(R.string.variable_error_3));
            return;
        }else if(!udf && var_count < 2){
            showLongToast(getString(R.string.nonudfneededvar2));
            return;
        }
        if (!udf && !calctext.toString().contains("œ")){
            showLongToast(getString(R.string.incomplete));
            return;
        }
        // This rejects a formula whose "œ" is the second-to-last character, meaning the right-hand
        // side is empty. It relies on calctext being at least 2 characters long, otherwise
        // substring throws.
        if (!udf && calctext.substring(calctext.length()-2, calctext.length()-1).equals("œ")){
            showLongToast(getString(R.string.nullvar));
            return;
        }
        // A formula cannot be submitted with an unclosed bracket or power bracket, or when it ends
        // on an operator-like character, a letter from a to p, "Ď", "-" or "~".
        if (openbrackets || openpowerbrackets || calctext.substring(calctext.length()-1).matches(".*[abcdefghijklmnopĎ]") || calctext.substring(calctext.length()-1).equals("-") || calctext.substring(calctext.length()-1).equals("~")) {
            showLongToast(getString(R.string.error_submit));
            return;
        }
        usable_formula = calctext.toString();
        // Only counts from 2 to 7 are handled. For any other count, usable_formula stays as the
        // raw calctext.
        switch (var_count) {
            case 2:
                // Each replaceAll treats the variable name as a regex, so names are swapped for
                // the letters A to G in order. A later name that contains an earlier one would see
                // that earlier part already replaced.
                usable_formula = usable_formula.replaceAll(variable_1, "A");
                usable_formula = usable_formula.replaceAll(variable_2, "B");
                break;
            case 3:
                usable_formula = usable_formula.replaceAll(variable_1, "A");
                usable_formula = usable_formula.replaceAll(variable_2, "B");
                usable_formula = usable_formula.replaceAll(variable_3, "C");
                break;
            case 4:
                usable_formula = usable_formula.replaceAll(variable_1, "A");
                usable_formula = usable_formula.replaceAll(variable_2, "B");
                usable_formula = usable_formula.replaceAll(variable_3, "C");
                usable_formula = usable_formula.replaceAll(variable_4, "D");
                break;
            case 5:
                usable_formula = usable_formula.replaceAll(variable_1, "A");
                usable_formula = usable_formula.replaceAll(variable_2, "B");
                usable_formula = usable_formula.replaceAll(variable_3, "C");
                usable_formula = usable_formula.replaceAll(variable_4, "D");
                usable_formula = usable_formula.replaceAll(variable_5, "E");
                break;
            case 6:
                usable_formula = usable_formula.replaceAll(variable_1, "A");
                usable_formula = usable_formula.replaceAll(variable_2, "B");
                usable_formula = usable_formula.replaceAll(variable_3, "C");
                usable_formula = usable_formula.replaceAll(variable_4, "D");
                usable_formula = usable_formula.replaceAll(variable_5, "E");
                usable_formula = usable_formula.replaceAll(variable_6, "F");
                break;
            case 7:
                usable_formula = usable_formula.replaceAll(variable_1, "A");
                usable_formula = usable_formula.replaceAll(variable_2, "B");
                usable_formula = usable_formula.replaceAll(variable_3, "C");
                usable_formula = usable_formula.replaceAll(variable_4, "D");
                usable_formula = usable_formula.replaceAll(variable_5, "E");
                usable_formula = usable_formula.replaceAll(variable_6, "F");
                usable_formula = usable_formula.replaceAll(variable_7, "G");
                break;
        }
        // The prefix keeps everything up to "œ" plus the one character after it, and the rest
        // becomes the expression body. For example, "Aœ(B+1)" splits into "Aœ(" and "B+1)", giving
        // "Aœ(#[B+1)]#" before "œ" is replaced. Because of the earlier checks, "œ" is present and
        // is not the second-to-last character, so indexOf never returns -1 here.
        String usuable_formula1 = usable_formula.substring(0,usable_formula.indexOf("œ")+2);
        String str2 = usable_formula.substring(usable_formula.indexOf("œ")+2);
        // Any "#" is stripped from the body so that the "#[" and "]#" markers added next are the
        // only ones in the stored formula.
        if (str2.contains("#")){
            str2 = str2.replaceAll("#", "");
        }
        usable_formula = usuable_formula1 + "#[" + str2 + "]#";
        // Every "œ" is rewritten as the word "minus" in the usable form. The displayed form passed
        // to ParseNumber maps "œ" to "=" instead.
        usable_formula = usable_formula.replace("œ", "minus");
        next = true;
        // After the layout is replaced, doNameFormulaSetup must run so that the views for the
        // naming step are bound.
        setContentView(landscape?(R.layout.activity_createformula_2):(R.layout.activity_crateformula_port_2));
        doNameFormulaSetup();
    }
    String point = ".";
    String undefined = "";
    boolean openbrackets = false;
    boolean openpowerbrackets = false;
    boolean e = false;
    boolean exp = false;
    boolean next = false;
    int decimals = 4;
    int trig = 2;
    boolean landscape = false;
    boolean color_brackets = true;
    boolean exponententiation = false;
    String variable_1 = "";
    String variable_2 = "";
    String variable_3 = "";
    String variable_4 = "";
    String variable_5 = "";
    String variable_6 = "";
    String variable_7 = "";
    String my_formula_name = "";
    String my_formula = "";
    String usable_formula = "";
    int var_count = 0;
    int var_trig = 2;
    DatabaseHelper dh;
    Bundle bundle = new Bundle();
    boolean custom_edit = false;
    String edit_formula_id = "";
    boolean udf = false;
}
