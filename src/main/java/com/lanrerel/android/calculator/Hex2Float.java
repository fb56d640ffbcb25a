/*
 * Turns a typed hex word into the floating-point number whose bits it holds. onKey checks the
 * text, picks single or double precision from its length and shows the number under a heading.
 */
package com.lanrerel.android.calculator;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hex to float (category 35): 8 hex digits read as an IEEE 754 single precision word, 16 as a
 * double precision word, and the number they hold.
 */
public class Hex2Float extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.float_convert);
        ((EditText) findViewById(R.id.conv_input)).setHint(R.string.hex2float_input);
    }

    public void onKey(View view) {
        // The text is trimmed and upper-cased, so lowercase digits and surrounding spaces are
        // accepted.
        String input = ((EditText) findViewById(R.id.conv_input)).getText().toString().trim().toUpperCase();
        TextView result = findViewById(R.id.conv_result);
        // The input must be exactly 8 or 16 digits; any other length shows the input hint again as
        // the result.
        if (!input.matches("[0-9A-F]{8}|[0-9A-F]{16}")) {
            result.setText(getString(R.string.hex2float_input));
        } else if (input.length() == 8) {
            // intBitsToFloat and longBitsToDouble read the integer's bits as the number's sign,
            // exponent and fraction, rather than converting its value.
            result.setText(getString(R.string.fbit_single) + "\n"
                    + Float.intBitsToFloat(HexComputations.hex2dec(input).intValue()));
        } else {
            result.setText(getString(R.string.fbit_double) + "\n"
                    + Double.longBitsToDouble(HexComputations.hex2dec(input).longValue()));
        }
    }
}
