/*
 * Converts a typed number to scientific, engineering and plain decimal forms with BigDecimal, so
 * no binary rounding enters the digits. doConvert fills the result view with HTML and also builds
 * info_detail, which the details button hands to NotationDetails as an extra. The button is
 * enabled only while info_detail belongs to the last successful conversion.
 */
package com.lanrerel.android.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;

/**
 * Number notation: shows a typed number in scientific, engineering and decimal notation; the
 * details button explains the steps in NotationDetails.
 */
public class Notation extends AppCompatActivity {

    /**
     * Indexed by exponent / 3 + 8, so index 8 is exponent 0 and the ends stand for 10^-24 and
     * 10^24.
     */
    static final String[] PREFIXES = {"y", "z", "a", "f", "p", "n", "µ", "m", "", "k", "M", "G", "T", "P", "E", "Z", "Y"};

    EditText input;
    TextView result;
    Button details;
    String sourcepoint = "";
    String info_detail = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("from") != null) {
            sourcepoint = extras.getString("from");
        }
        ScienceDrawer.setContentView(this, R.layout.notation, sourcepoint, R.id.notation);
        input = findViewById(R.id.notation_input);
        result = findViewById(R.id.notation_result);
        details = findViewById(R.id.notation_details);
        // Stays off until doConvert succeeds, so NotationDetails cannot open with an empty
        // explanation.
        details.setEnabled(false);
        findViewById(R.id.notation_convert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doConvert();
            }
        });
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Notation.this, NotationDetails.class);
                intent.putExtra("info_detail", info_detail);
                startActivity(intent);
            }
        });
    }

    // The exponent of the scientific form is the position of the first significant digit: 1234.5
    // is 1.2345 × 10^3 and 0.00042 is 4.2 × 10^-4. The engineering form rounds that exponent down
    // to a multiple of 3 and names its SI prefix.
    private void doConvert() {
        BigDecimal x;
        try {
            // A comma is taken as the decimal point; anything BigDecimal rejects, empty text
            // included, shows notation_invalid and disables details again.
            x = new BigDecimal(input.getText().toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            result.setText(getString(R.string.notation_invalid));
            details.setEnabled(false);
            return;
        }
        x = x.stripTrailingZeros();
        // After stripping, precision counts only significant digits, so precision − scale − 1 is
        // the power of the first digit: 1234.5 (unscaled 12345, scale 1) gives 5 − 1 − 1 = 3, and
        // 0.00042 (unscaled 42, scale 5) gives 2 − 5 − 1 = −4; zero has no first digit and gets 0.
        int n = x.signum() == 0 ? 0 : x.precision() - x.scale() - 1;
        // floorDiv rounds towards minus infinity: n = −4 gives floorDiv(−4, 3) = −2, so e = −6 and
        // 0.00042 reads 420 × 10^-6; truncating division would give −3 and 0.42.
        int e = Math.floorDiv(n, 3) * 3;
        String sci = x.movePointLeft(n).stripTrailingZeros().toPlainString() + " × 10<sup>" + n + "</sup>";
        String eng = x.movePointLeft(e).stripTrailingZeros().toPlainString() + " × 10<sup>" + e + "</sup>";
        // e is always a multiple of 3, so e / 3 is exact; e = −6 picks index 6, "µ", and e = 3
        // picks "k". Exponents beyond ±24 get no prefix, and the empty prefix at 0 adds no
        // bracketed form.
        String prefix = (e >= -24 && e <= 24) ? PREFIXES[e / 3 + 8] : null;
        StringBuilder out = new StringBuilder();
        out.append(getString(R.string.notation_scientific)).append(": ").append(sci).append("<br>");
        out.append(getString(R.string.notation_engineering)).append(": ").append(eng);
        if (prefix != null && !prefix.isEmpty()) {
            out.append(" (").append(x.movePointLeft(e).stripTrailingZeros().toPlainString()).append(" ").append(prefix).append(")");
        }
        out.append("<br>").append(getString(R.string.notation_decimal)).append(": ").append(x.toPlainString());
        result.setText(Html.fromHtml(out.toString()));

        // Rebuilt on every conversion; the moved-left or moved-right string takes |n| as its
        // format argument, 4 for 0.00042.
        info_detail = "<h4>" + getString(R.string.notation_scientific) + "</h4>"
                + getString(R.string.notation_sci_rule) + "<br>" + x.toPlainString() + " = " + sci
                + "<br>" + getString(n >= 0 ? R.string.notation_moved_left : R.string.notation_moved_right, Math.abs(n))
                + "<h4>" + getString(R.string.notation_engineering) + "</h4>"
                + getString(R.string.notation_eng_rule) + "<br>" + x.toPlainString() + " = " + eng;
        details.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }
}
