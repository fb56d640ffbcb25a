/*
 * Lists the built-in and user formulas in one spinner, shows the chosen formula's variable fields
 * and solves for the single field left empty. The selected position drives everything: showFormula
 * reads it to fill the header, labels and fields, and doSolve reads it to pick the solver. doList
 * builds the list from the string resources and the database and must run before any position is
 * shown. Other screens edit the stored formulas and favourites, so every return from them rebuilds
 * the list through doList. The header, input and answer colours apply only when custom colours are
 * enabled.
 */
package com.lanrerel.android.calculator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Category 6: lists the built-in formulas of Formulas (type_items, positions 3 to 61) and the user's
 * own (from 62 on), takes the variables, leaves the one empty field as the unknown and solves it.
 * Position 1 opens CreateFormula, position 2 reads a formula file DeleteFormula exported. The nine favourite buttons hold the
 * positions stored by FavFormulas (long press chooses one). Colours come from qfcc_def
 * (headers|inputs|answers|edits) when prefs_checkbox66 is set.
 */
public class QuickFormula extends AppCompatActivity {

    /**
     * Request codes for the three child screens; onActivityResult treats them all alike.
     */
    static final int CREATE_FORMULA = 1, FAVOURITE = 2, MY_FORMULAS = 3;
    /**
     * Eight input fields and eight labels at most, kept in the same order, so index i of vars and
     * labels belongs to variable i of a formula.
     */
    static final int[] VAR_IDS = {R.id.qf_var1, R.id.qf_var2, R.id.qf_var3, R.id.qf_var4,
            R.id.qf_var5, R.id.qf_var6, R.id.qf_var7, R.id.qf_var8};
    static final int[] LABEL_IDS = {R.id.qf_label1, R.id.qf_label2, R.id.qf_label3, R.id.qf_label4,
            R.id.qf_label5, R.id.qf_label6, R.id.qf_label7, R.id.qf_label8};
    /**
     * Button i shows and opens the list position stored in favs.get(i).
     */
    static final int[] FAV_IDS = {R.id.fav1, R.id.fav2, R.id.fav3, R.id.fav4, R.id.fav5,
            R.id.fav6, R.id.fav7, R.id.fav8, R.id.fav9};

    Spinner spin;
    TextView header, result;
    EditText[] vars = new EditText[8];
    TextView[] labels = new TextView[8];
    /**
     * Spinner entries; an index into this array is the "position" used by every other method.
     */
    String[] types;
    /**
     * Nine list positions stored as strings, one per favourite button.
     */
    List<String> favs = new ArrayList<>();
    /**
     * position is the entry now shown; var_count is how many of the eight fields are visible and
     * read by doSolve.
     */
    int position = 0, var_count = 0, trig = 2, decimals = 4;
    /**
     * The usable expression of the selected user formula; it stays empty for built-in formulas.
     */
    String user_formula = "", undefined = "undefined";
    int header_color = Color.BLACK, input_color = Color.WHITE, answer_color = Color.WHITE;
    boolean custom_colors = false;
    /**
     * Passed to ScienceDrawer when Back is pressed.
     */
    String sourcepoint = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qf_drawer);
        if (getIntent().getStringExtra("from") != null)
            sourcepoint = getIntent().getStringExtra("from");
        setUpDrawer();
        // Must run before the views are set up, because custom_colors and the colours are read
        // below and by showFormula.
        getPrefs();
        spin = findViewById(R.id.qf_spinner);
        header = findViewById(R.id.qf_header);
        result = findViewById(R.id.qf_result);
        for (int i = 0; i < 8; i++) {
            vars[i] = findViewById(VAR_IDS[i]);
            labels[i] = findViewById(LABEL_IDS[i]);
        }
        if (custom_colors)
            header.setTextColor(header_color);
        findViewById(R.id.qf_solve).setOnClickListener(v -> doSolve());
        // Clearing is done by showing the current formula again, which empties every field and the
        // result.
        findViewById(R.id.qf_clear).setOnClickListener(v -> showFormula(position));
        findViewById(R.id.qf_my_formulas).setOnClickListener(v -> startActivityForResult(
                new Intent(this, DeleteFormula.class), MY_FORMULAS));
        for (int i = 0; i < 9; i++) {
            final int n = i + 1;
            Button b = findViewById(FAV_IDS[i]);
            b.setOnClickListener(v -> {
                // Parses the stored position; an entry that is not a number makes parseInt throw.
                int p = Integer.parseInt(favs.get(n - 1));
                // Positions 0 to 2 and positions beyond the current list are ignored; selecting a
                // valid one calls the spinner listener, which shows that formula.
                if (p > 2 && p < types.length)
                    spin.setSelection(p);
            });
            // A long press lets FavFormulas store a new position for button n (1 to 9); the list
            // is rebuilt on return.
            b.setOnLongClickListener(v -> {
                Intent intent = new Intent(this, FavFormulas.class);
                intent.putExtra("button_number", n);
                startActivityForResult(intent, FAVOURITE);
                return true;
            });
        }
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Entries 1 and 2 are actions, not formulas: the spinner is put back on the entry
                // shown before, so an action entry never stays selected.
                if (pos == 1) {
                    spin.setSelection(position);
                    startActivityForResult(new Intent(QuickFormula.this, CreateFormula.class), CREATE_FORMULA);
                } else if (pos == 2) {
                    spin.setSelection(position);
                    FileChooser chooser = new FileChooser(QuickFormula.this);
                    chooser.setExtension(".json");
                    // Only .json files are offered; the chosen file goes to doImport.
                    chooser.setFileListener(file -> doImport(file)).showDialog();
                } else
                    showFormula(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Fills the spinner and shows the entry at position, which is 0 (the heading) on first
        // start.
        doList();
    }

    // The toolbar and navigation drawer of the calculator screens, this category checked; the
    // drawer's two entries of this category (ids 1 and 2) are the list's two "add" entries.
    private void setUpDrawer() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean bold = prefs.getBoolean("prefs_checkbox73", false);
        // The bold setting switches to a second theme list with its own default.
        int theme = Integer.parseInt(prefs.getString(bold ? "prefs_list23" : "prefs_list1", bold ? "21" : "19"));
        String[] layout_values = null;
        // Custom layout colours apply only to themes below 21; they force theme 18 and pass the
        // split colour list on.
        if (prefs.getBoolean("prefs_checkbox46", false) && theme < 21) {
            theme = 18;
            layout_values = prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0").split("\\|");
        }
        boolean actionbar = prefs.getBoolean("prefs_checkbox31", true);
        AddToolbar.doToolbar(this, theme, layout_values);
        DrawerLayout drawer = AddNavigation.setUpNavigation(this, this, theme, layout_values, prefs.getBoolean("prefs_checkbox15", true), actionbar);
        AddDrawerNavigation.setDrawerNav(this, actionbar, prefs.getString("prefs_list17", ""),
                prefs.getBoolean("prefs_checkbox53", false), prefs.getBoolean("prefs_checkbox8", false), R.id.formula, 2)
                .setNavigationItemSelectedListener(item -> {
                    drawer.closeDrawers();
                    if (item.getItemId() == 1 || item.getItemId() == 2) {
                        // Selecting entry 1 or 2 in the spinner starts the same action as choosing
                        // it from the list.
                        spin.setSelection(item.getItemId());
                        return true;
                    }
                    return MenuItems.getMenuItems(this, item.getItemId(), "others");
                });
    }

    private void getPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // trig is the default angle mode for user formulas, and decimals is the number of places
        // in displayed answers.
        trig = Integer.parseInt(prefs.getString("prefs_list3", "2"));
        decimals = Integer.parseInt(prefs.getString("prefs_list2", "4"));
        undefined = getString(R.string.sci_undefined);
        custom_colors = prefs.getBoolean("prefs_checkbox66", false);
        if (custom_colors) {
            // Only the first three colours are used here: headers, inputs and answers.
            String[] colors = prefs.getString("qfcc_def", "#FFFFFF|#BFBF3E|#FF6891|#99FFCC").split("\\|");
            header_color = Color.parseColor(colors[0]);
            input_color = Color.parseColor(colors[1]);
            answer_color = Color.parseColor(colors[2]);
        }
    }

    // Same list as FavFormulas: heading, the two "add" entries, the built-in formulas, then the
    // user's formulas from position 62 on.
    void doList() {
        String[] formula_labels = getResources().getStringArray(R.array.type_items);
        List<String> names = new ArrayList<>();
        DatabaseHelper dh = new DatabaseHelper(this);
        names = dh.selectAllFormulaNames();
        favs = dh.selectFavFormulas();
        dh.close();
        // Three fixed entries are added to the resource labels: the action entries at 1 and 2 move
        // each built-in label two places down, and the user names start at 62.
        types = new String[formula_labels.length + 2 + names.size()];
        for (int i = 0; i < types.length; i++) {
            if (i == 0)
                types[i] = formula_labels[0];
            else if (i == 1)
                types[i] = getString(R.string.add_formula_manually);
            else if (i == 2)
                types[i] = getString(R.string.add_formula_from_file);
            else if (i > 61)
                types[i] = names.get(i - 62);
            else
                types[i] = formula_labels[i - 2];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter);
        // After formulas are deleted the old position may lie past the end, so the heading is
        // shown instead.
        if (position >= types.length)
            position = 0;
        spin.setSelection(position);
        showFormula(position);
        for (int i = 0; i < 9; i++) {
            // A favourite that points at a formula shows that formula's name; any other value
            // shows "+".
            int p = Integer.parseInt(favs.get(i));
            ((Button) findViewById(FAV_IDS[i])).setText(p > 2 && p < types.length ? types[p] : "+");
        }
    }

    // A formula file as DeleteFormula exports it becomes one of the user's formulas, unless its
    // name is taken; it is then shown.
    void doImport(File file) {
        try (Scanner in = new Scanner(file, "UTF-8")) {
            // The \A delimiter makes the whole file one token; an empty file makes next() throw,
            // which ends in the "not a formula" message.
            String json = in.useDelimiter("\\A").next();
            DeleteFormula.FormulaData f = new FormulaJsonWriter().fromJson(json, DeleteFormula.FormulaData.class);
            String name = f.getMy_formula_name();
            DatabaseHelper dh = new DatabaseHelper(this);
            // A name already stored is not imported twice; nothing is written in that case.
            if (dh.selectAllFormulaNames().contains(name)) {
                dh.close();
                result.setText(getString(R.string.formulaexists));
                return;
            }
            dh.newFormula(name, f.getMy_formula(), f.getUsable_formula(), f.getVar_count(), f.getVar_trig());
            String id = dh.selectFormulaId(name);
            // Each variable symbol is stored with its name at the same index, in the file's order.
            for (int i = 0; i < f.getVars().size(); i++)
                dh.newFormulaVariables(id, f.getVars().get(i), f.getVar_names().get(i));
            dh.close();
            doList();
            // The name is looked up again after the rebuild; lastIndexOf picks the user entry even
            // if a built-in label has the same text.
            spin.setSelection(java.util.Arrays.asList(types).lastIndexOf(name));
        } catch (Exception e) {
            result.setText(getString(R.string.qf_not_a_formula));
        }
    }

    /**
     * Sets position before anything else, because doSolve and the fav handling read it later.
     */
    void showFormula(int pos) {
        position = pos;
        String[] names = new String[0];
        user_formula = "";
        // Positions above 61 are user formulas, read from the database by name.
        if (pos > 61) {
            DatabaseHelper dh = new DatabaseHelper(this);
            String name = types[pos];
            String id = dh.selectFormulaId(name);
            user_formula = dh.selectFormula2(name);
            header.setText(Html.fromHtml(dh.selectFormula1(name)));
            String t = dh.selectFormulaTrig(name);
            // A formula saved without its own angle mode uses the preference.
            trig = t == null || t.isEmpty() ? Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("prefs_list3", "2")) : Integer.parseInt(t);
            List<String> var_names = dh.selectFormulaVariableNames(id);
            List<String> var_symbols = dh.selectFormulaVariables(id);
            dh.close();
            names = new String[var_names.size()];
            for (int i = 0; i < names.length; i++)
                names[i] = var_symbols.get(i) + " (" + var_names.get(i) + ")";
        } else if (pos > 2) {
            header.setText(types[pos]);
            // formula_vars has no heading or action entries, so position 3 maps to its index 0;
            // each entry lists that formula's labels separated by "|".
            names = getResources().getStringArray(R.array.formula_vars)[pos - 3].split("\\|");
        } else
            header.setText(types[0]);
        var_count = names.length;
        for (int i = 0; i < 8; i++) {
            labels[i].setVisibility(i < var_count ? View.VISIBLE : View.GONE);
            vars[i].setVisibility(i < var_count ? View.VISIBLE : View.GONE);
            vars[i].setText("");
            // Resets any answer colour left in a field from the previous solve.
            vars[i].setTextColor(Color.BLACK);
            if (custom_colors)
                vars[i].setBackgroundColor(input_color);
            if (i < var_count)
                labels[i].setText(names[i]);
        }
        result.setText("");
    }

    void doSolve() {
        if (var_count == 0)
            return;
        // v holds the trimmed text of each visible field, in label order; empty tracks the first
        // blank field.
        String[] v = new String[var_count];
        int empty = -1, blanks = 0;
        for (int i = 0; i < var_count; i++) {
            v[i] = vars[i].getText().toString().trim();
            if (v[i].isEmpty()) {
                blanks++;
                if (empty < 0)
                    empty = i;
            }
        }
        // Each solver takes the one empty value as its unknown; the sums have no unknown.
        boolean sums = position > 52 && position < 56;
        // Position 44 is the one formula that accepts two blank fields.
        if (!sums && blanks != 1 && !(position == 44 && blanks == 2)) {
            result.setText(getString(R.string.qf_one_empty));
            return;
        }
        String answer;
        try {
            // User formulas go through solveUser; a built-in formula's number in type_items is its
            // position minus 2.
            answer = position > 61 ? solveUser(v) : solve(position - 2, v);
        } catch (Exception e) {
            answer = "";
        }
        // A result counts as failed when it is empty, when the solver's marker strings come back,
        // or when it contains NaN or Infinity.
        if (answer == null || answer.isEmpty() || answer.equals("no_compute") || answer.equals("Error")
                || answer.contains("NaN") || answer.contains("Infinity")) {
            result.setText(getString(R.string.qf_no_result));
            return;
        }
        StringBuilder shown = new StringBuilder();
        // A result may hold several values separated by commas; each one is rounded to decimals
        // places, and any part that is not a number is kept as it is.
        for (String part : answer.split(",")) {
            try {
                part = Formulas.formatNumber(part.trim(), decimals);
            } catch (NumberFormatException ignored) {
            }
            shown.append(shown.length() > 0 ? ", " : "").append(part);
        }
        answer = shown.toString();
        result.setText(answer);
        if (custom_colors)
            result.setTextColor(answer_color);
        // Only a single value is written into the blank field; a list of values is shown only in
        // the result line.
        if (empty >= 0 && !answer.contains(",")) {
            vars[empty].setText(answer);
            if (custom_colors)
                vars[empty].setBackgroundColor(answer_color);
        }
    }

    String solveUser(String[] v) {
        // The variable count picks the Formulas method; counts other than 2 to 7 return "", which
        // doSolve shows as "no result".
        switch (var_count) {
            case 2:
                return Formulas.TwoVariables(user_formula, v[0], v[1], trig, undefined);
            case 3:
                return Formulas.ThreeVariables(user_formula, v[0], v[1], v[2], trig, undefined);
            case 4:
                return Formulas.FourVariables(user_formula, v[0], v[1], v[2], v[3], trig, undefined);
            case 5:
                return Formulas.FiveVariables(user_formula, v[0], v[1], v[2], v[3], v[4], trig, undefined);
            case 6:
                return Formulas.SixVariables(user_formula, v[0], v[1], v[2], v[3], v[4], v[5], trig, undefined);
            case 7:
                return Formulas.SevenVariables(user_formula, v[0], v[1], v[2], v[3], v[4], v[5], v[6], trig, undefined);
            default:
                return "";
        }
    }

    // n is the formula's number in type_items (1 to 59); v holds its variables in formula_vars order.
    static String solve(int n, String[] v) {
        switch (n) {
            case 1: return Formulas.archimedes_principle(v[0], v[1], v[2]);
            case 2: return Formulas.arith_progression(v[0], v[1], v[2], v[3]);
            case 3: return Formulas.beerabs_law(v[0], v[1], v[2], v[3]);
            case 4: return Formulas.bernoulli_law(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]);
            case 5: return Formulas.braggs_law(v[0], v[1], v[2], v[3]);
            case 6: return Formulas.capacitor_charge(v[0], v[1], v[2], v[3], v[4]);
            case 7: return Formulas.capacitor_discharge(v[0], v[1], v[2], v[3], v[4]);
            case 8: return Formulas.circle_area(v[0], v[1]);
            case 9: return Formulas.circle_circumference(v[0], v[1]);
            case 10: return Formulas.cmbgas_law(v[0], v[1], v[2], v[3], v[4], v[5]);
            case 11: return Formulas.compound_interest(v[0], v[1], v[2], v[3], v[4]);
            case 12: return Formulas.cone_volume(v[0], v[1], v[2]);
            case 13: return Formulas.convert_interest(v[0], v[1], v[2]);
            case 14: return Formulas.coulomb_law(v[0], v[1], v[2], v[3]);
            case 15: return Formulas.cylinder_volume(v[0], v[1], v[2]);
            case 16: return Formulas.doppler_effect_1(v[0], v[1], v[2], v[3]);
            case 17: return Formulas.doppler_effect_2(v[0], v[1], v[2], v[3]);
            case 18: return Formulas.doppler_effect_5(v[0], v[1], v[2], v[3], v[4]);
            case 19: return Formulas.doppler_effect_6(v[0], v[1], v[2], v[3], v[4]);
            case 20: return Formulas.ellipse_area(v[0], v[1], v[2]);
            case 21: return Formulas.faradayselectro_law(v[0], v[1], v[2], v[3], v[4]);
            case 22: return Formulas.faradaysind_law(v[0], v[1], v[2], v[3], v[4]);
            case 23: return Formulas.fourier_law(v[0], v[1], v[2], v[3], v[4]);
            case 24: return Formulas.geo_progression(v[0], v[1], v[2], v[3]);
            case 25: return Formulas.grahams_law(v[0], v[1], v[2], v[3]);
            case 26: return Formulas.heat_capacity(v[0], v[1], v[2]);
            case 27: return Formulas.henderson_hasselbalch(v[0], v[1], v[2], v[3]);
            case 28: return Formulas.heron_formula(v[0], v[1], v[2], v[3]);
            case 29: return Formulas.hookes_law(v[0], v[1], v[2]);
            case 30: return Formulas.idealgas_law(v[0], v[1], v[2], v[3]);
            case 31: return Formulas.latent_heat(v[0], v[1], v[2]);
            case 32: return Formulas.mechanics_1(v[0], v[1], v[2], v[3]);
            case 33: return Formulas.mechanics_2(v[0], v[1], v[2], v[3], v[4]);
            case 34: return Formulas.mechanics_3(v[0], v[1], v[2], v[3]);
            case 35: return Formulas.mechanics_4(v[0], v[1], v[2], v[3]);
            case 36: return Formulas.mechanics_6(v[0], v[1], v[2]);
            case 37: return Formulas.mirror_formula(v[0], v[1], v[2]);
            case 38: return Formulas.moseley_law(v[0], v[1], v[2], v[3]);
            case 39: return Formulas.newtons2nd_law(v[0], v[1], v[2]);
            case 40: return Formulas.newtonscooling_law(v[0], v[1], v[2], v[3], v[4]);
            case 41: return Formulas.newtonsgravity_law(v[0], v[1], v[2], v[3]);
            case 42: return Formulas.ohms_law(v[0], v[1], v[2], v[3]);
            case 43: return Formulas.poiseuille_law(v[0], v[1], v[2], v[3], v[4], v[5]);
            case 44: return Formulas.polygon_area(v[0], v[1], v[2]);
            case 45: return Formulas.pyramid_volume(v[0], v[1], v[2]);
            case 46: return Formulas.pythagorean_theorem(v[0], v[1], v[2]);
            case 47: return Formulas.sphere_area(v[0], v[1]);
            case 48: return Formulas.sphere_volume(v[0], v[1]);
            case 49: return Formulas.spring_potenergy(v[0], v[1], v[2]);
            case 50: return Formulas.stokes_law(v[0], v[1], v[2], v[3], v[4]);
            case 51: return Formulas.sum_arithmetic_series(v[0], v[1], v[2]);
            case 52: return Formulas.sum_geometric_series(v[0], v[1], v[2]);
            case 53: return Formulas.sum_series(v[0]);
            case 54: return Formulas.sensible_heat(v[0], v[1], v[2], v[3]);
            case 55: return Formulas.simple_interest(v[0], v[1], v[2], v[3], v[4]);
            case 56: return Formulas.snells_law(v[0], v[1], v[2], v[3]);
            case 57: return Formulas.trapezoid_area(v[0], v[1], v[2], v[3]);
            case 58: return Formulas.triangle_area(v[0], v[1], v[2]);
            case 59: return Formulas.young_laplace_equation(v[0], v[1], v[2], v[3]);
            // Numbers outside 1 to 59 return "", which doSolve reports as "no result".
            default: return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FavFormulas has stored the chosen position; CreateFormula / DeleteFormula may have
        // changed the user's formulas: the list and the buttons are rebuilt either way.
        // DeleteFormula reports an empty list, an export's file or a failure as its message.
        if (data != null && data.getStringExtra("message") != null)
            Toast.makeText(this, data.getStringExtra("message"), Toast.LENGTH_LONG).show();
        // Rebuilding also keeps position when it is still in range, so the formula that was open
        // is shown again.
        doList();
    }

    @Override
    public void onBackPressed() {
        // Back returns to the screen named in sourcepoint.
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }
}
