package com.lanrerel.android.calculator;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/** Roman numeral screen (category 15): a number from 1 to 3999 becomes a numeral, a numeral a number. */
public class RomanConverter extends AppCompatActivity {

    String sourcepoint = "";

    static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    static final String[] SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    EditText input;
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("from") != null)
            sourcepoint = getIntent().getStringExtra("from");
        ScienceDrawer.setContentView(this, R.layout.roman_converter, sourcepoint, R.id.roman);
        input = findViewById(R.id.rc_input);
        result = findViewById(R.id.rc_result);
        findViewById(R.id.rc_convert).setOnClickListener(v -> {
            String text = input.getText().toString().trim().toUpperCase(Locale.ROOT);
            String answer = text.matches("0*\\d{1,9}") ? toRoman(Integer.parseInt(text)) : String.valueOf(fromRoman(text));
            result.setText(answer.equals("0") || answer.isEmpty() ? getString(R.string.rc_invalid) : answer);
        });
    }

    /** The numeral of n, or "" outside 1..3999. */
    static String toRoman(int n) {
        if (n < 1 || n > 3999) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            for (; n >= VALUES[i]; n -= VALUES[i]) sb.append(SYMBOLS[i]);
        }
        return sb.toString();
    }

    /** The value of a numeral written in standard form, or 0 if it is not one. */
    static int fromRoman(String s) {
        int n = 0;
        int at = 0;
        for (int i = 0; i < VALUES.length; i++) {
            while (s.startsWith(SYMBOLS[i], at)) {
                n += VALUES[i];
                at += SYMBOLS[i].length();
            }
        }
        return at == s.length() && toRoman(n).equals(s) ? n : 0;
    }

    @Override
    public void onBackPressed() {
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }
}
