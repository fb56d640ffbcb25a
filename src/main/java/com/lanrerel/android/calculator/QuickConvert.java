/*
 * Converts a typed number either through Convertlist, which picks category and units and hands
 * back their positions, or through nine favourite buttons, each holding a stored "type,from,to"
 * triple. Both paths end in convert, which scales by unit sizes from string-array resources or
 * stored currency rates, or delegates to the special converters; favourites map their categories
 * onto Convertlist's through FAV_TYPES. A long press opens FavConversions to redefine a button,
 * and that button's index survives recreation so the returned triple lands in the right slot.
 */
package com.lanrerel.android.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Converter screen (category 7): the typed value goes to Convertlist, which picks category and
 * units; the conversion it returns is worked out here and shown. The nine favourite buttons convert
 * with the conversion FavConversions stored for them (long press chooses it).
 */
public class QuickConvert extends AppCompatActivity {

    String sourcepoint = "";

    static final int CONVERT = 1, FAVOURITE = 2;
    static final int[] FAV_IDS = {R.id.fav1, R.id.fav2, R.id.fav3, R.id.fav4, R.id.fav5,
            R.id.fav6, R.id.fav7, R.id.fav8, R.id.fav9};
    // Convertlist category of each FavConversions category (fc_unit_types, same unit lists); -1 where
    // there is none: number bases (4), solid angles (11) and roman numerals (27) are worked out here
    static final int[] FAV_TYPES = {-1, 1, 8, 19, -1, -1, 12, 3, 13, 2, 0, -1, 16, 32, 4, -1, 9, 17, 5, 33, -1,
            21, 14, 7, 18, -1, -1, -1, 11, 6};
    /**
     * Number-base positions 0 to 3 select these radices for favourites of type 4.
     */
    static final int[] RADIX = {2, 8, 10, 16};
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
    /**
     * Parallel to UNITS by Convertlist category; category 17 takes names and rates from the
     * returned extras instead.
     */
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
    /**
     * Nine "type,from,to" strings from the database, one per button in order; showFavourites and
     * doFavourite assume all nine exist.
     */
    List<String> favs = new ArrayList<>();
    /**
     * The 1-based button of the last long press, saved in onSaveInstanceState so the
     * FavConversions result still finds its slot after recreation.
     */
    int fav_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            fav_button = savedInstanceState.getInt("fav_button", 0);
        if (getIntent().getStringExtra("from") != null)
            sourcepoint = getIntent().getStringExtra("from");
        ScienceDrawer.setContentView(this, R.layout.quick_convert, sourcepoint, R.id.convert);
        value = findViewById(R.id.qc_value);
        result = findViewById(R.id.qc_result);
        findViewById(R.id.qc_convert).setOnClickListener(v -> {
            String input = value.getText().toString().trim();
            try {
                // Only a parse check; Convertlist gets the trimmed text, and onActivityResult
                // rereads the field.
                new BigDecimal(input);
            } catch (NumberFormatException e) {
                result.setText(R.string.my_problem);
                return;
            }
            startActivityForResult(new Intent(this, Convertlist.class).putExtra("value", input), CONVERT);
        });
        for (int i = 0; i < 9; i++) {
            // n is 1-based, matching button_number for FavConversions and the offset n − 1 into
            // favs.
            final int n = i + 1;
            Button b = findViewById(FAV_IDS[i]);
            b.setOnClickListener(v -> doFavourite(n));
            b.setOnLongClickListener(v -> {
                fav_button = n;
                startActivityForResult(new Intent(this, FavConversions.class).putExtra("button_number", n), FAVOURITE);
                return true;
            });
        }
        DatabaseHelper dh = new DatabaseHelper(this);
        favs = dh.selectFavConversions();
        dh.close();
        showFavourites();
    }

    // Each button shows its units, "+" while it holds none
    void showFavourites() {
        for (int i = 0; i < 9; i++) {
            String[] fav = favs.get(i).split(",");
            String[] labels = favUnits(Integer.parseInt(fav[0]), true);
            int from = Integer.parseInt(fav[1]), to = Integer.parseInt(fav[2]);
            ((Button) findViewById(FAV_IDS[i])).setText(labels == null || from == to || Math.max(from, to) >= labels.length ? "+"
                    : labels[from] + " → " + labels[to]);
        }
    }

    /** Unit names (or sizes) of a FavConversions category, null where it has none. */
    String[] favUnits(int type, boolean names) {
        // Currency names and values come from the database in matching order rather than from
        // resources.
        if (type == 17) {
            DatabaseHelper dh = new DatabaseHelper(this);
            List<String> list = names ? dh.selectAllCurrencies() : dh.selectAllCurrency_Values();
            dh.close();
            return list.toArray(new String[0]);
        }
        // Number bases and roman numerals have names but no sizes, so sizes give null; solid
        // angles read sq_angles and sq_angles_sr directly and, having −1 in FAV_TYPES, reach
        // convert's default branch; other −1 categories give null.
        int id = type == 4 || type == 27 ? (names ? (type == 4 ? R.array.bases : R.array.roman) : 0)
                : type == 11 ? (names ? R.array.sq_angles : R.array.sq_angles_sr)
                : FAV_TYPES[type] < 0 ? 0 : names ? LABELS[FAV_TYPES[type]] : UNITS[FAV_TYPES[type]];
        return id == 0 ? null : getResources().getStringArray(id);
    }

    void doFavourite(int n) {
        String[] fav = favs.get(n - 1).split(",");
        int type = Integer.parseInt(fav[0]), from = Integer.parseInt(fav[1]), to = Integer.parseInt(fav[2]);
        String input = value.getText().toString().trim();
        try {
            String[] labels = favUnits(type, true);
            String answer;
            if (type == 4) {
                // BigInteger parses in the source radix and prints in the target: "FF" from
                // position 3 (16) to position 0 (2) gives 11111111.
                answer = new BigInteger(input, RADIX[from]).toString(RADIX[to]).toUpperCase(Locale.ROOT);
            } else if (type == 27) {
                // Position 0 reads a roman numeral and gives its number; any other source reads an
                // integer and writes it as a numeral.
                answer = from == 0 ? String.valueOf(RomanConverter.fromRoman(input.toUpperCase(Locale.ROOT)))
                        : RomanConverter.toRoman(Integer.parseInt(input));
            } else {
                // Convertlist's categories of positive values only
                if (Arrays.asList(16, 17, 18, 19, 26, 31, 33).contains(FAV_TYPES[type]) && Double.parseDouble(input) < 0) {
                    result.setText(R.string.qc_negative);
                    return;
                }
                answer = format(convert(input, FAV_TYPES[type], from, to, favUnits(type, false)));
            }
            // && binds tighter than ||, so "0" is refused only for roman numerals; equal units and
            // empty answers are refused for every type through the catch.
            if (from == to || answer.isEmpty() || answer.equals("0") && type == 27)
                throw new IllegalArgumentException(input);
            result.setText(input + " " + labels[from] + " = " + answer + " " + labels[to]);
        } catch (Exception e) {
            result.setText(R.string.my_problem);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FavConversions hands back the favourite it stored as "type,from,to" ("back" when left unchanged)
        if (requestCode == FAVOURITE && data != null && data.getExtras() != null
                && data.getExtras().getString("back_key", "").equals("notback")) {
            favs.set(fav_button - 1, data.getExtras().getString("position"));
            showFavourites();
        }
        if (requestCode != CONVERT || resultCode != RESULT_OK || data == null || data.getExtras() == null)
            return;
        Bundle b = data.getExtras();
        String back = b.getString("back_key", "");
        // "negative" shows qc_negative and any value starting with "hba1c" shows qc_too_large; a
        // conversion is worked out only otherwise, and only when to_position is present.
        if (back.equals("negative")) {
            result.setText(R.string.qc_negative);
        } else if (back.startsWith("hba1c")) {
            result.setText(R.string.qc_too_large);
        } else if (b.getString("to_position") != null) {
            int type = Integer.parseInt(b.getString("type_position"));
            int from = Integer.parseInt(b.getString("from_position"));
            int to = Integer.parseInt(b.getString("to_position"));
            String input = value.getText().toString().trim();
            // A category whose UNITS entry is 0 passes null sizes on to its special converter.
            String[] labels = type == 17 ? b.getStringArray("currencies") : getResources().getStringArray(LABELS[type]);
            String[] units = type == 17 ? b.getStringArray("rates") : UNITS[type] == 0 ? null : getResources().getStringArray(UNITS[type]);
            String answer;
            try {
                // format runs before getDMS, so the degrees are rounded to 10 digits first; a
                // non-numeric answer makes format throw and shows my_problem.
                answer = format(convert(input, type, from, to, units));
                // degrees, minutes and seconds are shown as Convertlist lists them
                if (type == 15 && to == 3)
                    answer = Coordinates.getDMS(answer);
            } catch (Exception e) {
                answer = getString(R.string.my_problem);
            }
            result.setText(input + " " + labels[from] + " = " + answer + " " + labels[to]);
        }
    }

    /** Works out the conversion the way Convertlist lists it for each category. */
    static String convert(String input, int type, int from, int to, String[] units) {
        // DECIMAL128 keeps 34 digits, so non-terminating quotients are rounded instead of
        // throwing; a zero size still throws, which both callers catch.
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
                // These sizes count units per base, so the ratio is inverted: 10 from a size of 1
                // to a size of 0.9 gives 10 · 0.9 / 1 = 9.
                return new BigDecimal(input).multiply(new BigDecimal(units[to])).divide(new BigDecimal(units[from]), mc).toPlainString();
            default:
                // Sizes are base amounts per unit: 2 from a size of 1000 to a size of 1 gives 2 ·
                // 1000 / 1 = 2000.
                return new BigDecimal(input).multiply(new BigDecimal(units[from])).divide(new BigDecimal(units[to]), mc).toPlainString();
        }
    }

    static String format(String number) {
        // 10 significant digits; stripTrailingZeros turns 2000 into 2E+3, which toPlainString
        // prints as 2000 again.
        return new BigDecimal(number).round(new MathContext(10)).stripTrailingZeros().toPlainString();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("fav_button", fav_button);
    }

    @Override
    public void onBackPressed() {
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }
}
