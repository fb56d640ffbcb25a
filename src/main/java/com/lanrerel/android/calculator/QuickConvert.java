package com.lanrerel.android.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Converter screen (category 7): the typed value goes to Convertlist, which picks category and
 * units; the conversion it returns is worked out here and shown.
 */
public class QuickConvert extends AppCompatActivity {

    static final int CONVERT = 1;
    // Unit sizes and labels of each Convertlist category (0 where ConvertSpecials or the stored
    // currency rates give them)
    static final int[] UNITS = {R.array.time_seconds, R.array.angle_degrees, R.array.distance_metres,
            R.array.area_metres, R.array.volume_metres, R.array.mass_grams, R.array.density_kg_m3,
            R.array.energy_joules, R.array.data_1024, R.array.frequency_hertz, R.array.quantitiy_ofsubstance,
            R.array.force_newtons, R.array.temperatures, R.array.velocity_metres, R.array.pressure_pascals,
            R.array.coordinates_degrees, R.array.power_watts, 0, R.array.fuel_efficiency, 0,
            R.array.accelerations2, R.array.cooking_metres, R.array.deflection, R.array.fluid_pressure,
            R.array.stiffness, R.array.stress, R.array.torque_newtons, 0, R.array.concentration, R.array.flow_rate,
            R.array.flow_consumption, 0, R.array.illumination_lux, R.array.radiation_dose, R.array.radiation_exposure};
    static final int[] LABELS = {R.array.time, R.array.angle, R.array.distance, R.array.area, R.array.volume,
            R.array.mass_units, R.array.density, R.array.energy, R.array.data, R.array.frequency,
            R.array.quantitiy_ofsubstance_, R.array.force, R.array.temperature, R.array.velocity, R.array.pressure,
            R.array.coordinates, R.array.power, 0, R.array.fuel_efficiency_list_label, R.array.audio,
            R.array.acceleration2, R.array.cooking, R.array.deflection_list_label, R.array.fluid_pressure_list_label,
            R.array.stiffness_list_label, R.array.stress_list_label, R.array.torque, R.array.rf_power,
            R.array.concentration_list_label, R.array.flow_rate_list_label, R.array.flow_consumption_list_label,
            R.array.blood_labs_list, R.array.illuminance, R.array.radiation_dose_list_label,
            R.array.radiation_exposure_list_label};

    EditText value;
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_convert);
        value = findViewById(R.id.qc_value);
        result = findViewById(R.id.qc_result);
        findViewById(R.id.qc_convert).setOnClickListener(v -> {
            String input = value.getText().toString().trim();
            try {
                new BigDecimal(input);
            } catch (NumberFormatException e) {
                result.setText(R.string.my_problem);
                return;
            }
            startActivityForResult(new Intent(this, Convertlist.class).putExtra("value", input), CONVERT);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CONVERT || resultCode != RESULT_OK || data == null || data.getExtras() == null)
            return;
        Bundle b = data.getExtras();
        String back = b.getString("back_key", "");
        if (back.equals("negative")) {
            result.setText(R.string.qc_negative);
        } else if (back.startsWith("hba1c")) {
            result.setText(R.string.qc_too_large);
        } else if (b.getString("to_position") != null) {
            int type = Integer.parseInt(b.getString("type_position"));
            int from = Integer.parseInt(b.getString("from_position"));
            int to = Integer.parseInt(b.getString("to_position"));
            String input = value.getText().toString().trim();
            String[] labels = type == 17 ? b.getStringArray("currencies") : getResources().getStringArray(LABELS[type]);
            String[] units = type == 17 ? b.getStringArray("rates") : UNITS[type] == 0 ? null : getResources().getStringArray(UNITS[type]);
            String answer;
            try {
                answer = format(convert(input, type, from, to, units));
            } catch (Exception e) {
                answer = getString(R.string.my_problem);
            }
            result.setText(input + " " + labels[from] + " = " + answer + " " + labels[to]);
        }
    }

    /** Works out the conversion the way Convertlist lists it for each category. */
    static String convert(String input, int type, int from, int to, String[] units) {
        MathContext mc = MathContext.DECIMAL128;
        switch (type) {
            case 12:
                return TempConversions.doTempConversions(input, from, to, units);
            case 18:
                return Fuel_Efficiency.doFuel_efficiency(Double.parseDouble(input), units, from, to);
            case 19:
                return ConvertSpecials.doAudio(input, from)[to];
            case 27:
                return ConvertSpecials.doRF_Power(input, from)[to];
            case 31:
                return ConvertSpecials.doBloodSugar(input, from, 1)[to];
            case 17: case 25: case 33: case 34: // sizes given in units per base
                return new BigDecimal(input).multiply(new BigDecimal(units[to])).divide(new BigDecimal(units[from]), mc).toPlainString();
            default:
                return new BigDecimal(input).multiply(new BigDecimal(units[from])).divide(new BigDecimal(units[to]), mc).toPlainString();
        }
    }

    static String format(String number) {
        return new BigDecimal(number).round(new MathContext(10)).stripTrailingZeros().toPlainString();
    }
}
