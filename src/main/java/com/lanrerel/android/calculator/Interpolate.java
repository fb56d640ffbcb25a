/*
 * Reads five numbers and evaluates the line through two points at x. The formatted result is kept
 * in answer for the memory buttons. Storing and recalling both open Memorylist. A recall returns a
 * memory id; its value is read through DatabaseHelper and written into the field that last had
 * focus.
 */
package com.lanrerel.android.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Interpolation screen (category 17): the y on the straight line through (x1, y1) and (x2, y2) at
 * a given x (outside the two points it extrapolates). Its memories are Memorylist screen 7: a
 * result is stored with its x, and a recalled value goes into the field last focused.
 */
public class Interpolate extends AppCompatActivity {

    /**
     * Request codes that tell a store from a recall when Memorylist returns.
     */
    static final int MEMORY_STORE = 1, MEMORY_RECALL = 2;

    EditText[] fields = new EditText[5];
    EditText focused;
    TextView result;
    String answer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interpolate);
        int[] ids = {R.id.interp_x1, R.id.interp_y1, R.id.interp_x2, R.id.interp_y2, R.id.interp_x};
        for (int i = 0; i < ids.length; i++) {
            fields[i] = findViewById(ids[i]);
            fields[i].setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) focused = (EditText) v;
            });
        }
        // Until the user focuses a field, recalled values go into the x field.
        focused = fields[4];
        result = findViewById(R.id.interp_result);
        findViewById(R.id.interp_calculate).setOnClickListener(v -> show());
        findViewById(R.id.interp_memory_store).setOnClickListener(v -> memory(true));
        findViewById(R.id.interp_memory_recall).setOnClickListener(v -> memory(false));
    }

    private void show() {
        // Cleared first, so a failed calculation leaves nothing to store.
        answer = "";
        try {
            double[] v = new double[5];
            for (int i = 0; i < 5; i++) v[i] = Double.parseDouble(fields[i].getText().toString().trim());
            double y = interpolate(v[0], v[1], v[2], v[3], v[4]);
            // Equal x1 and x2 divide by zero and give NaN or infinity, which is shown as an error.
            if (Double.isNaN(y) || Double.isInfinite(y)) throw new NumberFormatException();
            answer = format(y);
            result.setText("y = " + answer);
        } catch (NumberFormatException e) {
            result.setText(R.string.interp_error);
        }
    }

    static double interpolate(double x1, double y1, double x2, double y2, double x) {
        // Example: the points (0, 0) and (10, 100) at x = 2.5 give 0 + 2.5·100/10 = 25.
        return y1 + (x - x1) * (y2 - y1) / (x2 - x1);
    }

    static String format(double value) {
        if (value == 0) return "0";
        // new BigDecimal(double) holds the exact binary value. Rounding to 12 significant digits
        // turns 0.1 + 0.2 into "0.3", and toPlainString avoids exponent notation.
        return new BigDecimal(value).round(new MathContext(12)).stripTrailingZeros().toPlainString();
    }

    private void memory(boolean store) {
        // Nothing is stored before a successful calculation.
        if (store && answer.isEmpty()) return;
        Intent intent = new Intent(this, Memorylist.class).putExtra("type", store ? "1" : "2").putExtra("screen", "7");
        if (store) {
            intent.putExtra("expression", "x = " + fields[4].getText().toString().trim() + ", y = " + answer)
                    .putExtra("value", answer);
        }
        startActivityForResult(intent, store ? MEMORY_STORE : MEMORY_RECALL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only recalls that return a memory id are handled; the result code is not checked.
        if (requestCode != MEMORY_RECALL || data == null || data.getStringExtra("memory_id") == null) return;
        DatabaseHelper dh = new DatabaseHelper(this);
        String value = dh.selectInterpolateMemoryValue(data.getStringExtra("memory_id"));
        dh.close();
        if (value != null && !value.isEmpty()) {
            focused.setText(value);
            // Puts the cursor after the recalled value.
            focused.setSelection(value.length());
        }
    }
}
