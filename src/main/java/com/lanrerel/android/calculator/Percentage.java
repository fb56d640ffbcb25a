/*
 * Computes x % of y, x as a percentage of y, or the percentage change from x to y, depending on
 * which of three buttons was pressed. The button's index chooses both the formula in compute and
 * the result string, which is filled with the rounded inputs and answer.
 */
package com.lanrerel.android.calculator;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.MathContext;

/** Percentage screen (category 21): x % of y, x as a percentage of y, and the change from x to y. */
public class Percentage extends AppCompatActivity {

    String sourcepoint = "";

    EditText first, second;
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("from") != null)
            sourcepoint = getIntent().getStringExtra("from");
        ScienceDrawer.setContentView(this, R.layout.percentage, sourcepoint, R.id.percentage);
        first = findViewById(R.id.pc_x);
        second = findViewById(R.id.pc_y);
        result = findViewById(R.id.pc_result);
        // The indices 0, 1 and 2 must match compute's cases and the order of the result strings in
        // show.
        findViewById(R.id.pc_of).setOnClickListener(v -> show(0));
        findViewById(R.id.pc_ratio).setOnClickListener(v -> show(1));
        findViewById(R.id.pc_change).setOnClickListener(v -> show(2));
    }

    private void show(int which) {
        try {
            BigDecimal x = new BigDecimal(first.getText().toString().trim());
            BigDecimal y = new BigDecimal(second.getText().toString().trim());
            result.setText(getString(new int[]{R.string.pc_of_result, R.string.pc_ratio_result,
                    R.string.pc_change_result}[which], plain(x), plain(y), plain(compute(which, x, y))));
        } catch (ArithmeticException | NumberFormatException e) {
            result.setText(R.string.my_problem);
        }
    }

    /** 0: x % of y; 1: x as a percentage of y; 2: change from x to y in percent (x and y not 0 for 1 and 2). */
    static BigDecimal compute(int which, BigDecimal x, BigDecimal y) {
        BigDecimal hundred = BigDecimal.valueOf(100);
        // DECIMAL64 rounds to 16 digits, so a quotient like 100 / 3 is rounded rather than
        // throwing; only a zero divisor throws.
        MathContext mc = MathContext.DECIMAL64;
        switch (which) {
            case 0:
                // With x = 20 and y = 50: case 0 gives 20 · 50 / 100 = 10, case 1 gives 2000 / 50
                // = 40, and the default gives (50 − 20) · 100 / 20 = 150. Any which other than 0
                // or 1 takes the change formula.
                return x.multiply(y).divide(hundred, mc);
            case 1:
                return x.multiply(hundred).divide(y, mc);
            default:
                return y.subtract(x).multiply(hundred).divide(x, mc);
        }
    }

    static String plain(BigDecimal d) {
        // Rounded to 12 significant digits, then printed without exponent: 33.33333333333333 shows
        // as 33.3333333333.
        return d.round(new MathContext(12)).stripTrailingZeros().toPlainString();
    }

    @Override
    public void onBackPressed() {
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }
}
