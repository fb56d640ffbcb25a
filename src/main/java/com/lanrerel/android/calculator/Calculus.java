/*
 * Finds the derivative, integral, limit or series of f(x). doCalculate builds a symja query from
 * f(x), the spinner's mode and the two value fields, evaluates it with ExprEvaluator and shows the
 * result. The value fields are filled only through CustomKbd: doKeyboard starts it with the mode's
 * FUNCTIONS name and the field number, and onActivityResult writes the returned text into value1
 * or value2.
 */
package com.lanrerel.android.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.matheclipse.core.eval.ExprEvaluator;

/**
 * Calculus: derivative, integral, limit and series of f(x) through symja. The integral's bounds,
 * the limit's point and the series' point and order are typed on CustomKbd (function "integral",
 * "limits" or "series"; type 1 the first value, type 2 the second), which returns "result".
 */
public class Calculus extends AppCompatActivity {

    /**
     * Indexed by spinner position. The derivative's "" makes doKeyboard open nothing, since that
     * mode uses no values.
     */
    static final String[] FUNCTIONS = {"", "integral", "limits", "series"};

    EditText input;
    Spinner modes;
    TextView value1;
    TextView value2;
    TextView tv;
    String sourcepoint = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("from") != null) {
            sourcepoint = extras.getString("from");
        }
        ScienceDrawer.setContentView(this, R.layout.calculus, sourcepoint, R.id.calculus);
        input = findViewById(R.id.calc_input);
        modes = findViewById(R.id.calc_mode);
        value1 = findViewById(R.id.calc_value1);
        value2 = findViewById(R.id.calc_value2);
        tv = findViewById(R.id.calc_result);
        modes.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.calc_modes)));
        value1.setOnClickListener(v -> doKeyboard(1));
        value2.setOnClickListener(v -> doKeyboard(2));
        findViewById(R.id.calc_go).setOnClickListener(v -> doCalculate());
    }

    @Override
    public void onBackPressed() {
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }

    private void doKeyboard(int type) {
        String function = FUNCTIONS[modes.getSelectedItemPosition()];
        if (function.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, CustomKbd.class);
        intent.putExtra("function", function);
        intent.putExtra("type", type);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A "back" key from CustomKbd leaves the field unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getStringExtra("result") != null
                && !"back".equals(data.getStringExtra("back_key"))) {
            (data.getIntExtra("type", 1) == 2 ? value2 : value1).setText(data.getStringExtra("result"));
        }
    }

    private void doCalculate() {
        // The display's ×, ÷ and minus sign become the ASCII operators symja parses.
        String f = input.getText().toString().replace('×', '*').replace('÷', '/').replace('\u2212', '-').trim();
        String a = value1.getText().toString().trim();
        String b = value2.getText().toString().trim();
        String query;
        switch (modes.getSelectedItemPosition()) {
            case 1:
                // Without both bounds the result is the indefinite integral; with both it is the
                // numeric definite one. Example: f = x^2, a = 0, b = 1 gives "N(Integrate(x^2, {x,
                // 0, 1}))".
                query = a.isEmpty() || b.isEmpty() ? "Integrate(" + f + ", x)" : "N(Integrate(" + f + ", {x, " + a + ", " + b + "}))";
                break;
            case 2:
                // The limit point defaults to 0.
                query = "Limit(" + f + ", x->" + (a.isEmpty() ? "0" : a) + ")";
                break;
            case 3:
                // The series is expanded around 0 to order 5 unless values are given, and Normal
                // drops its O term.
                query = "Normal(Series(" + f + ", {x, " + (a.isEmpty() ? "0" : a) + ", " + (b.isEmpty() ? "5" : b) + "}))";
                break;
            default:
                query = "D(" + f + ", x)";
        }
        String result;
        try {
            result = new ExprEvaluator(false, (short) 100).eval(query).toString();
        } catch (RuntimeException e) {
            result = null;
        }
        // symja returns the call unevaluated when it cannot solve it, so a result still holding
        // Integrate(, Limit(, Series( or D( is treated as no answer, as is an empty f.
        if (f.isEmpty() || result == null || result.matches(".*(Integrate|Limit|Series|D)\\(.*")) {
            tv.setText(getString(R.string.cannot_not_be_solved));
        } else {
            tv.setText(result);
        }
    }
}
