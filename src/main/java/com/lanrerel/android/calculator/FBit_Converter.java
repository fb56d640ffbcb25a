/*
 * Turns a typed decimal into its IEEE 754 single and double precision bit patterns. onKey parses
 * the box and takes the raw bits of the value cast to float and of the double itself. It passes
 * each word to doBits with its width and its exponent field size. doBits pads the binary and hex
 * forms to full width and cuts the binary into sign, exponent and mantissa.
 */
package com.lanrerel.android.calculator;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;

/**
 * The floating-point bits converter (category 14): a decimal number as the IEEE 754 single and
 * double precision words, its sign, exponent and mantissa bits and the word in hex.
 */
public class FBit_Converter extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.float_convert);
        ((EditText) findViewById(R.id.conv_input)).setHint(R.string.fbit_input);
    }

    public void onKey(View view) {
        String input = ((EditText) findViewById(R.id.conv_input)).getText().toString().trim();
        TextView result = findViewById(R.id.conv_result);
        double value;
        try {
            // Double.parseDouble also accepts forms such as NaN, Infinity and 1e-3, so these show
            // their bit patterns too.
            value = Double.parseDouble(input);
        } catch (NumberFormatException e) {
            result.setText(getString(R.string.base_invalid));
            return;
        }
        // The mask keeps the float's 32 bits as an unsigned value, so a float with its sign bit
        // set does not widen into a negative long: -1.0f stays 0xBF800000.
        long single = Float.floatToIntBits((float) value) & 0xFFFFFFFFL;
        long twice = Double.doubleToLongBits(value);
        result.setText(getString(R.string.fbit_single) + "\n" + doBits(single, 32, 8)
                + "\n\n" + getString(R.string.fbit_double) + "\n" + doBits(twice, 64, 11));
    }

    /** The word's bits split into sign, exponent and mantissa, and the word in hex. */
    private String doBits(long word, int width, int exponent) {
        // Left padding to width digits puts the sign bit at index 0 and each field at a fixed
        // position.
        StringBuilder bits = new StringBuilder(HexComputations.dec2bin(new BigDecimal(word)));
        while (bits.length() < width) bits.insert(0, '0');
        StringBuilder hex = new StringBuilder(HexComputations.dec2hex(new BigDecimal(word)));
        while (hex.length() < width / 4) hex.insert(0, '0');
        // With exponent 8 the fields are bits 1-8 and 9-31 (23 mantissa bits); with 11 they are
        // bits 1-11 and 12-63 (52 mantissa bits).
        return getString(R.string.fbit_sign) + ": " + bits.charAt(0) + "\n"
                + getString(R.string.fbit_exponent) + ": " + bits.substring(1, 1 + exponent) + "\n"
                + getString(R.string.fbit_mantissa) + ": " + bits.substring(1 + exponent) + "\nHEX: " + hex;
    }
}
