/*
 * Graph mode screen. Each of six rows holds a function in the calculator's token form in a
 * StringBuilder of calctexts. Keypad presses go through doKey into the selected row, current, and
 * showRows redraws every row through doDisplay after each change. doPlot, the scatter, implicit
 * and surface buttons and doCSVSurface start the plot screens with the extras they read.
 * onActivityResult takes the answers of the list and plot screens and writes into the selected row
 * or into the function library.
 */
package com.lanrerel.android.calculator;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Graph mode (category 3): the user types up to six functions of x on the keypad, picks one with a tap and opens a
 * plot of the filled ones. The functions are kept in the calculator's own token form (calctext) and handed to the
 * plot screens with the extras they read.
 */
public class GraphCalculate extends AppCompatActivity implements View.OnClickListener {
    /**
     * The row views, in row order; the index into this array is the row number used everywhere
     * else.
     */
    static final int[] ROWS = {R.id.graph_function1, R.id.graph_function2, R.id.graph_function3,
            R.id.graph_function4, R.id.graph_function5, R.id.graph_function6};
    String sourcepoint = "";
    // sin, cos, tan, ln and log stand before their argument as these marks
    static final String[] FUNCTIONS = {"sin", "cos", "tan", "ln", "log"};
    /**
     * Parallel to FUNCTIONS: doKey finds a key's index in FUNCTIONS and appends the mark at the
     * same index.
     */
    static final String[] MARKS = {"$a", "$b", "$c", "$m", "$n"};

    /**
     * Request codes that tell onActivityResult which screen answered.
     */
    static final int PLOT = 1, LIBRARY = 2, COMMENT = 3, MEMORY_STORE = 4, MEMORY_RECALL = 5, GALLERY = 6, CSV = 7;
    /**
     * One builder per row, kept for the life of the screen and emptied with setLength(0) rather
     * than replaced.
     */
    final StringBuilder[] calctexts = new StringBuilder[ROWS.length];
    final TextView[] rows = new TextView[ROWS.length];
    int current = 0;
    /**
     * "," when prefs_checkbox19 is set; it also decides the CSV column separator.
     */
    String point = ".";
    int trig = 2, decimals = 4;
    boolean exponententiation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("from") != null)
            sourcepoint = getIntent().getStringExtra("from");
        ScienceDrawer.setContentView(this, R.layout.graph_calculate, sourcepoint, R.id.graph);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The list preferences are stored as strings, so they are parsed; "2" and "4" are used
        // when unset.
        trig = Integer.parseInt(prefs.getString("prefs_list3", "2"));
        decimals = Integer.parseInt(prefs.getString("prefs_list2", "4"));
        exponententiation = prefs.getBoolean("prefs_checkbox27", false);
        if (prefs.getBoolean("prefs_checkbox19", false)) point = ",";
        // The builders must exist before showRows, which reads every row.
        for (int i = 0; i < ROWS.length; i++) {
            calctexts[i] = new StringBuilder();
            rows[i] = findViewById(ROWS[i]);
            rows[i].setOnClickListener(this);
        }
        // Every Button anywhere under the keypad is wired to onClick.
        setKeys(findViewById(R.id.graph_keypad));
        findViewById(R.id.graph_plot).setOnClickListener(this);
        findViewById(R.id.graph_full_screen).setOnClickListener(this);
        findViewById(R.id.graph_3d).setOnClickListener(this);
        findViewById(R.id.graph_scatter).setOnClickListener(this);
        findViewById(R.id.graph_implicit).setOnClickListener(this);
        findViewById(R.id.graph_library).setOnClickListener(this);
        findViewById(R.id.graph_memory_store).setOnClickListener(this);
        findViewById(R.id.graph_gallery).setOnClickListener(this);
        findViewById(R.id.graph_memory_recall).setOnClickListener(this);
        findViewById(R.id.graph_3d_surface).setOnClickListener(this);
        findViewById(R.id.graph_csv).setOnClickListener(this);
        showRows();
    }

    private void setKeys(View view) {
        if (view instanceof Button) {
            view.setOnClickListener(this);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                setKeys(((ViewGroup) view).getChildAt(i));
        }
    }

    @Override
    public void onClick(View view) {
        // Row taps are checked first, then the control buttons; anything left is treated as a
        // keypad Button.
        int id = view.getId();
        for (int i = 0; i < ROWS.length; i++) {
            if (id == ROWS[i]) {
                current = i;
                showRows();
                return;
            }
        }
        if (id == R.id.graph_plot) {
            doPlot(GraphDrawMT.class);
            return;
        }
        if (id == R.id.graph_scatter && calctexts[current].length() > 0) {
            // the selected row holds the points x|y, one after another
            startActivityForResult(new Intent(this, GraphDrawXYScatter.class).putExtra("point", point)
                    .putExtra("calctext", calctexts[current].toString()), PLOT);
            return;
        }
        if (id == R.id.graph_implicit && calctexts[current].length() > 0) {
            // the selected row is the left side of f(x, y) = 0
            startActivityForResult(new Intent(this, GraphDrawIMP.class).putExtra("point", point)
                    .putExtra("calctext", calctexts[current].toString()).putExtra("function", doDisplay(current) + " = 0"), PLOT);
            return;
        }
        if (id == R.id.graph_3d_surface && calctexts[current].length() > 0) {
            // the selected row is the surface z = f(x, y), drawn over x and y from x_min to x_max
            startActivityForResult(new Intent(this, GraphDraw3DSurface.class).putExtra("point", point)
                    .putExtra("calctext", calctexts[current].toString()).putExtra("function", "z = " + doDisplay(current))
                    .putExtra("x_min_3d", ((EditText) findViewById(R.id.graph_x_min)).getText().toString())
                    .putExtra("x_max_3d", ((EditText) findViewById(R.id.graph_x_max)).getText().toString()), PLOT);
            return;
        }
        if (id == R.id.graph_csv) {
            // a CSV file of x, y, z rows for the surface plot
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"text/csv", "text/comma-separated-values"});
            startActivityForResult(intent, CSV);
            return;
        }
        if (id == R.id.graph_gallery) {
            startActivityForResult(new Intent(this, Galleries.class).putExtra("point", point), GALLERY);
            return;
        }
        if (id == R.id.graph_library) {
            startActivityForResult(new Intent(this, FunctionLibrarylist.class), LIBRARY);
            return;
        }
        if (id == R.id.graph_memory_store || id == R.id.graph_memory_recall) {
            // screen 6 holds the graph memories: the function as shown, and its calctext as the value
            boolean store = id == R.id.graph_memory_store;
            if (store && calctexts[current].length() == 0) return;
            // Recall sends no expression; the chosen id comes back as "memory_id".
            Intent intent = new Intent(this, Memorylist.class).putExtra("type", store ? "1" : "2").putExtra("screen", "6");
            if (store) intent.putExtra("expression", doDisplay(current)).putExtra("value", calctexts[current].toString());
            startActivityForResult(intent, store ? MEMORY_STORE : MEMORY_RECALL);
            return;
        }
        if (id == R.id.graph_full_screen || id == R.id.graph_3d) {
            doPlot(id == R.id.graph_3d ? GraphDraw3D.class : GraphDrawFS.class);
            return;
        }
        // a plot of the selected row with the row empty does nothing
        if (id == R.id.graph_scatter || id == R.id.graph_implicit || id == R.id.graph_3d_surface) return;
        doKey(calctexts[current], ((Button) view).getText().toString());
        showRows();
    }

    /** Types one key into a function in the token form the calculator's parsers read. */
    static void doKey(StringBuilder calctext, String key) {
        String text = calctext.toString();
        boolean operand = text.length() > 0 && (Character.isDigit(text.charAt(text.length() - 1))
                || text.endsWith("x") || text.endsWith("\u00ff") || text.endsWith("$y") || text.endsWith("]") || text.endsWith("]#")
                || text.endsWith("$A") || text.endsWith("$C"));
        int open = text.length() - text.replace("[", "").length() - (text.length() - text.replace("]", "").length());
        switch (key) {
            case "C":
                calctext.setLength(0);
                break;
            case ".":
                ButtonInputs.doDecimalpoint(calctext);
                break;
            case "x":
                ButtonInputs.doUnknown(calctext, 'x');
                break;
            case "y":
                // the second unknown of a surface z = f(x, y) is written \u00ff
                ButtonInputs.doUnknown(calctext, '\u00ff');
                break;
            case "\u03c0":
                if (!operand) calctext.append("$y");
                break;
            case "+":
                if (operand) ButtonInputs.doOperator(calctext, "plus");
                break;
            case "\u2212":
                if (operand) ButtonInputs.doOperator(calctext, "minus");
                else if (!text.endsWith("-")) calctext.append("-");
                break;
            case "\u00d7":
            case "\u00f7":
                if (operand) ButtonInputs.doOperator(calctext, key);
                break;
            case "|":
                // a point of a scatter plot: x|y, the points joined by ®
                if (operand) calctext.append("|");
                break;
            case ";":
                if (operand) calctext.append("\u00ae");
                break;
            case "^":
                if (operand) calctext.append("$p");
                break;
            case "x\u00b2":
                // x² and √ are written after their operand, as $A and $C.
                if (operand) calctext.append("$A");
                break;
            case "\u221a":
                if (operand) calctext.append("$C");
                break;
            case "(":
                // With nothing open, ( writes #[ and the ) that closes the last open one writes
                // ]#, so the outermost pair is marked apart from the inner ones.
                if (!operand) calctext.append(open == 0 ? "#[" : "[");
                break;
            case ")":
                if (open > 0 && operand) calctext.append(open == 1 ? "]#" : "]");
                break;
            case "sin":
            case "cos":
            case "tan":
            case "ln":
            case "log":
                // Functions can only start where an operand could start.
                if (!operand) calctext.append(MARKS[Arrays.asList(FUNCTIONS).indexOf(key)]);
                break;
            default:
                if (!text.endsWith("x") && !text.endsWith("\u00ff") && !text.endsWith("$y") && !text.endsWith("]#"))
                    ButtonInputs.doNumber(calctext, Integer.parseInt(key));
        }
    }

    private void showRows() {
        for (int i = 0; i < ROWS.length; i++) {
            // Each row reads "y" with its 1-based number, then the readable form of its tokens.
            rows[i].setText(Html.fromHtml("y<sub><small>" + (i + 1) + "</small></sub> = " + doDisplay(i)));
            // Only the selected row gets a background; the others are transparent.
            rows[i].setBackgroundColor(i == current ? 0xFFFFF3B0 : 0x00000000);
        }
    }

    private String doDisplay(int i) {
        // Turns the token form back into readable text using the decimal point and the preferences
        // read in onCreate.
        return ParseNumber.doParseNumber(calctexts[i].toString(), point, 0, decimals, trig, false, false, false, "", exponententiation, 12);
    }

    /** Opens a plot screen with the filled functions, numbered from "function"/"calctext" up. */
    void doPlot(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("point", point);
        intent.putExtra("x_min", ((EditText) findViewById(R.id.graph_x_min)).getText().toString());
        intent.putExtra("x_max", ((EditText) findViewById(R.id.graph_x_max)).getText().toString());
        // n counts only filled rows, so with rows 2 and 5 filled the extras are
        // "function"/"calctext" and "function1"/"calctext1", and the colours follow n, not the row
        // number.
        int n = 0;
        for (int i = 0; i < ROWS.length; i++) {
            if (calctexts[i].length() == 0) continue;
            String suffix = n == 0 ? "" : Integer.toString(n);
            // the full-screen plot shows its functions as a legend page, each in its curve's colour
            intent.putExtra("function" + suffix, screen == GraphDrawFS.class ? String.format("<p style=\"color:#%06X\">y = %s</p>",
                    GraphView.COLORS[n] & 0xFFFFFF, doDisplay(i)) : calctexts[i].toString());
            intent.putExtra("calctext" + suffix, calctexts[i].toString());
            n++;
        }
        // Nothing is started when every row is empty.
        if (n > 0) startActivityForResult(intent, PLOT);
    }

    /** Reads rows x, y, z (; between them where the comma is the decimal point; rows with letters skipped) and plots them. */
    void doCSVSurface(Uri uri) {
        ArrayList<String> x = new ArrayList<>(), y = new ArrayList<>(), z = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(uri)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // All whitespace is removed before splitting, so "1, 2, 3" reads like "1,2,3".
                line = line.replaceAll("\\s", "");
                if (line.isEmpty() || line.matches(".*[a-zA-Z].*")) continue;
                // Example with "," as the point: "1,5;2;3,25" gives x 1.5, y 2, z 3.25; with ".",
                // the line is "1.5,2,3.25". Rows with fewer than three values are skipped, and
                // values past the third are ignored.
                String[] values = line.split(point.equals(",") ? ";" : ",");
                if (values.length < 3) continue;
                x.add(values[0].replace(",", "."));
                y.add(values[1].replace(",", "."));
                z.add(values[2].replace(",", "."));
            }
        } catch (Exception e) {
            // Any read failure empties x, which alone decides whether the data counts as invalid.
            x.clear();
        }
        if (x.isEmpty()) {
            Toast.makeText(this, R.string.invalid_csv_data, Toast.LENGTH_LONG).show();
            return;
        }
        // the name the picked document shows under, else the last part of its address
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        } catch (Exception ignored) {
        }
        startActivityForResult(new Intent(this, GraphDraw3DSurface.class).putExtra("csv", true).putExtra("point", point)
                .putExtra("file", name).putExtra("x_list", x).putExtra("y_list", y).putExtra("z_list", z), PLOT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CSV) {
            // The document picker answers without "back_key", so it is handled before that check;
            // a cancelled pick is ignored.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) doCSVSurface(data.getData());
            return;
        }
        if (data == null || "back".equals(data.getStringExtra("back_key"))) return;
        if (data.getStringExtra("message") != null)
            Toast.makeText(this, data.getStringExtra("message"), Toast.LENGTH_LONG).show();
        // quit in a plot screen closes graph mode as well
        if ("quit".equals(data.getStringExtra("quit"))) finish();
        DatabaseHelper dh = new DatabaseHelper(this);
        // Library answer "0" stores the selected row, "1" loads an entry into it, and any other
        // answer opens the comment editor for the chosen entry.
        if (requestCode == LIBRARY && "0".equals(data.getStringExtra("position"))) {
            if (calctexts[current].length() > 0) dh.insert_FunctionLibrary(calctexts[current].toString());
        } else if (requestCode == LIBRARY) {
            boolean load = "1".equals(data.getStringExtra("position"));
            final List<String> ids = dh.selectAllFunctionLibraryIDs();
            final List<String> names = dh.selectAllFunctionLibraryRecords();
            List<String> comments = dh.selectAllFunctionLibraryComments();
            // ids, names and comments are read as parallel lists by index; a missing or null
            // comment adds nothing.
            CharSequence[] items = new CharSequence[names.size()];
            for (int i = 0; i < items.length; i++) {
                String comment = i < comments.size() && comments.get(i) != null ? "<br /><small>" + comments.get(i) + "</small>" : "";
                items[i] = Html.fromHtml(ParseNumber.doParseNumber(names.get(i), point, 0, decimals, trig, false, false, false, "", exponententiation, 12) + comment);
            }
            // The dialog callback runs after dh is closed below, so it uses only the lists already
            // read.
            new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
                if (load) {
                    calctexts[current].setLength(0);
                    calctexts[current].append(names.get(which));
                    showRows();
                } else {
                    startActivityForResult(new Intent(this, HistoryComments.class).putExtra("id", ids.get(which)).putExtra("type", 1), COMMENT);
                }
            }).show();
        } else if (requestCode == MEMORY_RECALL && data.getStringExtra("memory_id") != null) {
            String value = dh.selectGraphMemoryValue(data.getStringExtra("memory_id"));
            if (value != null && !value.isEmpty()) {
                calctexts[current].setLength(0);
                calctexts[current].append(value);
                showRows();
            }
        } else if (requestCode == GALLERY) {
            // the chosen surface goes into the selected row, ready for the 3-D plot
            calctexts[current].setLength(0);
            // The returned position indexes the coloring_book array, and 0 is used when it is
            // missing.
            calctexts[current].append(getResources().getStringArray(R.array.coloring_book)[data.getIntExtra("position", 0)]);
            showRows();
        } else if (requestCode == COMMENT && data.getStringExtra("myinput") != null) {
            ContentValues values = new ContentValues();
            values.put("comments", data.getStringExtra("myinput"));
            // The id sent to HistoryComments comes back in the answer and selects the entry to
            // update.
            dh.updateFunctionLibraryComments(values, data.getStringExtra("id"));
        }
        dh.close();
    }

    @Override
    public void onBackPressed() {
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }
}
