/*
 * Computes a dew point or a relative humidity with the Magnus formula, depending on which of two
 * buttons is pressed. Both buttons read the same two fields. For the dew-point button the second
 * field holds humidity in percent; for the other it holds a dew point. show parses the fields,
 * range-checks them, calls one of the two static formulas and writes a one-decimal result or an
 * error text.
 */
package com.lanrerel.android.calculator;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Humidity screen (category 27): dew point from air temperature and relative humidity, or relative
 * humidity from air temperature and dew point (Magnus formula over water, °C).
 */
public class Humidity extends AppCompatActivity {

    /**
     * Name of the calling screen, passed on to the drawer and to back navigation; it stays empty
     * when the intent has no "from" extra.
     */
    String sourcepoint = "";

    static final double A = 17.62;
    static final double B = 243.12;

    EditText temperature, second;
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("from") != null)
            sourcepoint = getIntent().getStringExtra("from");
        ScienceDrawer.setContentView(this, R.layout.humidity, sourcepoint, R.id.hum);
        temperature = findViewById(R.id.hum_temperature);
        second = findViewById(R.id.hum_value);
        result = findViewById(R.id.hum_result);
        findViewById(R.id.hum_dewpoint).setOnClickListener(v -> show(true));
        findViewById(R.id.hum_relative).setOnClickListener(v -> show(false));
    }

    private void show(boolean dewPoint) {
        try {
            double t = Double.parseDouble(temperature.getText().toString().trim());
            double value = Double.parseDouble(second.getText().toString().trim());
            // ln(rh/100) needs rh above zero, so 0 % and anything above 100 % are rejected as bad
            // input.
            if (dewPoint && (value <= 0 || value > 100)) throw new NumberFormatException();
            double answer = dewPoint ? dewPoint(t, value) : relativeHumidity(t, value);
            // A result above 100 % means the dew point is above the air temperature, and that is
            // shown as an error.
            if (!dewPoint && answer > 100) throw new NumberFormatException();
            result.setText(getString(dewPoint ? R.string.hum_dewpoint_result : R.string.hum_relative_result,
                    String.format(Locale.US, "%.1f", answer)));
        } catch (NumberFormatException e) {
            result.setText(R.string.my_problem);
        }
    }

    /**
     * Example: t = 20 and rh = 50 give gamma = ln 0.5 + 17.62·20/263.12 ≈ 0.646, and a dew point
     * of 243.12·0.646/(17.62 − 0.646) ≈ 9.3 °C.
     */
    static double dewPoint(double t, double rh) {
        double gamma = Math.log(rh / 100) + A * t / (B + t);
        return B * gamma / (A - gamma);
    }

    static double relativeHumidity(double t, double dewPoint) {
        return 100 * Math.exp(A * dewPoint / (B + dewPoint) - A * t / (B + t));
    }

    @Override
    public void onBackPressed() {
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }
}
