/*
 * Converts a whole number between bases. onKey is the click handler of the four convert keys: it
 * reads the input in the base of the key pressed through Hexcalc.doChangetodec, refuses fractions,
 * and shows the value in four bases through HexComputations. Any parse failure shows base_invalid.
 */
package com.lanrerel.android.calculator;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;

/**
 * The number base converter (category 22): the number typed is read in the base of the key
 * pressed and shown in hex, decimal, octal and binary, as 64-bit words (HexComputations).
 */
public class BaseConvert extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_convert);
    }

    public void onKey(View view) {
        int id = view.getId();
        // 1 hex, 2 oct, 3 bin, 4 dec, as in Hexcalc
        int base = id == R.id.conv_hex ? 1 : id == R.id.conv_oct ? 2 : id == R.id.conv_bin ? 3 : 4;
        // Hex letters reach Hexcalc in upper case whatever case was typed.
        String input = ((EditText) findViewById(R.id.conv_input)).getText().toString().trim().toUpperCase();
        TextView result = findViewById(R.id.conv_result);
        BigDecimal dec;
        try {
            // Any exception from parsing, not just ArithmeticException, ends in the invalid
            // message.
            dec = new BigDecimal(Hexcalc.doChangetodec(input, base));
            // whole numbers only
            dec.toBigIntegerExact();
        } catch (Exception e) {
            dec = null;
        }
        if (dec == null) {
            result.setText(getString(R.string.base_invalid));
            return;
        }
        result.setText("HEX: " + HexComputations.dec2hex(dec) + "\nDEC: " + dec.toPlainString()
                + "\nOCT: " + HexComputations.dec2oct(dec) + "\nBIN: " + HexComputations.dec2bin(dec));
    }
}
