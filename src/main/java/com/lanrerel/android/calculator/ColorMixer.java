/*
 * Mixes two colours. Both are parsed with Color.parseColor and mixed channel by channel by the
 * share of the first. The hex result is shown on a background of that colour, with black or white
 * text for contrast. A bad colour, a share outside 0–100 or an unreadable share shows my_problem
 * on a transparent background.
 */
package com.lanrerel.android.calculator;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/** Colour mixer screen (category 36): mixes two colours (#RRGGBB) in the given share of the first. */
public class ColorMixer extends AppCompatActivity {

    String sourcepoint = "";

    EditText first, second, share;
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("from") != null)
            sourcepoint = getIntent().getStringExtra("from");
        ScienceDrawer.setContentView(this, R.layout.color_mixer, sourcepoint, R.id.colormixer);
        first = findViewById(R.id.cm_color1);
        second = findViewById(R.id.cm_color2);
        share = findViewById(R.id.cm_share);
        result = findViewById(R.id.cm_result);
        findViewById(R.id.cm_mix).setOnClickListener(v -> {
            try {
                String p = share.getText().toString().trim();
                int mixed = mix(Color.parseColor(first.getText().toString().trim()),
                        Color.parseColor(second.getText().toString().trim()), p.isEmpty() ? 50 : Double.parseDouble(p));
                // The alpha bits are masked off so exactly six hex digits are shown.
                result.setText(String.format(Locale.US, "#%06X", mixed & 0xFFFFFF));
                result.setBackgroundColor(mixed);
                result.setTextColor(Utils.blackOrWhiteContrastingColor(mixed));
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                result.setText(R.string.my_problem);
                result.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    /** Each channel weighted by percent of the first colour and the rest of the second. */
    static int mix(int c1, int c2, double percent) {
        // Example: red (255,0,0) with blue (0,0,255) at 25 gives red 64 (63.75 rounded) and blue
        // 191 (191.25 rounded). Color.rgb always makes the result fully opaque.
        if (percent < 0 || percent > 100) throw new IllegalArgumentException();
        double w = percent / 100;
        return Color.rgb((int) Math.round(Color.red(c1) * w + Color.red(c2) * (1 - w)),
                (int) Math.round(Color.green(c1) * w + Color.green(c2) * (1 - w)),
                (int) Math.round(Color.blue(c1) * w + Color.blue(c2) * (1 - w)));
    }

    @Override
    public void onBackPressed() {
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }
}
