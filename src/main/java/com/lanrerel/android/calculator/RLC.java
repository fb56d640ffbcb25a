/*
 * Reads the five RLC circuit values and their units, checks them and passes them on as strings,
 * together with every spinner position, to RLC_Results. The frequency-type spinner decides which
 * unit list the frequency spinner shows. A result coming back from RLC_Results is passed up
 * unchanged only when it asks to skip this screen.
 */
package com.lanrerel.android.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;

/**
 * RLC circuit inputs: resistance R, coil resistance R_L, inductance L, capacitance C and the
 * frequency f (or the angular frequency ω), each with its unit. RLC_Results computes and shows
 * the impedances, phase, power factor, resonance, band width and Q factor.
 */
public class RLC extends AppCompatActivity {

    /**
     * Request code for RLC_Results; onActivityResult does not check it.
     */
    static final int FROM_RESULTS = 1;

    EditText[] values;
    Spinner type, r_unit, rl_unit, l_unit, c_unit, f_unit, fc_type;
    String sourcepoint = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("from") != null) {
            sourcepoint = extras.getString("from");
        }
        // ScienceDrawer sets the layout and navigation, and R.id.rlc marks this screen.
        ScienceDrawer.setContentView(this, R.layout.rlc, sourcepoint, R.id.rlc);
        // This order must match keys in doCalculate: R, R_L, L, C, f.
        values = new EditText[]{findViewById(R.id.rlc_r), findViewById(R.id.rlc_rl),
                findViewById(R.id.rlc_l), findViewById(R.id.rlc_c), findViewById(R.id.rlc_f)};
        // The third argument is the unit shown at first, for example index 2 of the resistance
        // units.
        type = doSpinner(R.id.rlc_type, R.array.rlc_calc_order_array, 0);
        r_unit = doSpinner(R.id.rlc_r_unit, R.array.rlc_r_units, 2);
        rl_unit = doSpinner(R.id.rlc_rl_unit, R.array.rlc_r_units, 2);
        l_unit = doSpinner(R.id.rlc_l_unit, R.array.rlc_l_units, 3);
        c_unit = doSpinner(R.id.rlc_c_unit, R.array.rlc_c_units, 3);
        f_unit = doSpinner(R.id.rlc_f_unit, R.array.rlc_f_units, 0);
        fc_type = doSpinner(R.id.rlc_fc_type, R.array.rlc_fc_types, 0);
        // A frequency is given in Hz, kHz or MHz; an angular frequency in rad/s or °/s.
        fc_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new adapter puts f_unit back on its first unit, so a unit from the other list
                // is never carried over.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(RLC.this, R.layout.spinner_item,
                        getResources().getStringArray(position == 0 ? R.array.rlc_f_units : R.array.rlc_w_units));
                f_unit.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Button calculate = findViewById(R.id.rlc_calculate);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCalculate();
            }
        });
    }

    /**
     * Fills the spinner with a string-array resource and selects the item at position.
     */
    private Spinner doSpinner(int id, int array, int position) {
        Spinner spinner = findViewById(id);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item,
                getResources().getStringArray(array));
        spinner.setAdapter(adapter);
        spinner.setSelection(position);
        return spinner;
    }

    // RLC_Results divides by R + R_L, L, C and the frequency, so each must be a number and only
    // R_L may be zero.
    private void doCalculate() {
        String[] keys = {"r", "rl", "l", "c", "f"};
        Bundle b = new Bundle();
        for (int i = 0; i < values.length; i++) {
            // Accepts a decimal comma, for example "2,5" becomes "2.5".
            String s = values[i].getText().toString().trim().replace(',', '.');
            BigDecimal value;
            try {
                // Empty or non-numeric text throws here and stops at the first bad field.
                value = new BigDecimal(s);
            } catch (NumberFormatException e) {
                Toast.makeText(this, getString(R.string.rlc_missing_value), Toast.LENGTH_LONG).show();
                return;
            }
            // Negative values are refused everywhere; zero is refused for every field except R_L
            // (index 1).
            if (value.signum() < 0 || (value.signum() == 0 && i != 1)) {
                Toast.makeText(this, getString(R.string.rlc_positive_value), Toast.LENGTH_LONG).show();
                return;
            }
            // Values are passed as plain decimal text, for example 1E+3 becomes "1000".
            b.putString(keys[i], value.toPlainString());
        }
        // Spinner positions are passed as indexes, so RLC_Results must use the same array order.
        b.putInt("type_position", type.getSelectedItemPosition());
        b.putInt("r_position", r_unit.getSelectedItemPosition());
        b.putInt("rl_position", rl_unit.getSelectedItemPosition());
        b.putInt("l_position", l_unit.getSelectedItemPosition());
        b.putInt("c_position", c_unit.getSelectedItemPosition());
        b.putInt("f_position", f_unit.getSelectedItemPosition());
        b.putInt("fc_position", fc_type.getSelectedItemPosition());
        Intent intent = new Intent(this, RLC_Results.class);
        intent.putExtras(b);
        startActivityForResult(intent, FROM_RESULTS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A "notback" + "direct" result from a child goes up unchanged.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            if ("notback".equals(extras.getString("back_key")) && "direct".equals(extras.getString("source"))) {
                setResult(RESULT_OK, new Intent().putExtras(extras));
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the screen named in sourcepoint.
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }
}
