package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatRadioButton;
import com.google.android.material.snackbar.Snackbar;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class Regression extends androidx.appcompat.app.d_2 {

    WebView wv;

    ScrollView scrollView;
    RelativeLayout radio_group_container;
    TextView[] xy_titles = new TextView[7];
    TextView[] input_data = new TextView[7];
    TableRow[] x_data_rows = new TableRow[5];
    String x1_data = "";
    String x2_data = "";
    String x3_data = "";
    String x4_data = "";
    String x5_data = "";
    String x6_data = "";
    String y_data = "";
    int input_focused = 1;
    int variables = 2; // 2, 3, 4, 5, 6, 7

    AppCompatRadioButton[] rb = new AppCompatRadioButton[5];
    int type_position = 0;

    boolean number = false;
    boolean minus = false;

	//----- CSV -----//
	
    private void doMakeCSVFile() {
        switch (variables) {
            case 2:
                // With two variables only x1 and y are compared; both must hold at least one "|"
                // separator or no file is written.
                if (x1_data.contains("|") && y_data.contains("|")) {
                    // doCheckVariableCount returns true to abort the export, so a mismatch in
                    // value counts stops before any file is touched.
                    if (doCheckVariableCount(x1_data, y_data)) return;
                } else return;
                break;
            case 3:
                if (x1_data.contains("|") && x2_data.contains("|") && y_data.contains("|")) {
                    if (doCheckVariableCount(x1_data, y_data)) return;
                    // Counts are checked in a chain (x1 against y, then each x against the next),
                    // so every active column ends up compared to the same length without comparing
                    // every pair.
                    if (doCheckVariableCount(x1_data, x2_data)) return;
                } else return;
                break;
            case 4:
                if (x1_data.contains("|") && x2_data.contains("|") && x3_data.contains("|") && y_data.contains("|")) {
                    if (doCheckVariableCount(x1_data, y_data)) return;
                    if (doCheckVariableCount(x1_data, x2_data)) return;
                    if (doCheckVariableCount(x2_data, x3_data)) return;
                } else return;
                break;
            case 5:
                if (x1_data.contains("|") && x2_data.contains("|") && x3_data.contains("|") && x4_data.contains("|") && y_data.contains("|")) {
                    if (doCheckVariableCount(x1_data, y_data)) return;
                    if (doCheckVariableCount(x1_data, x2_data)) return;
                    if (doCheckVariableCount(x2_data, x3_data)) return;
                    if (doCheckVariableCount(x3_data, x4_data)) return;
                } else return;
                break;
            case 6:
                if (x1_data.contains("|") && x2_data.contains("|") && x3_data.contains("|") && x4_data.contains("|") && x5_data.contains("|") && y_data.contains("|")) {
                    if (doCheckVariableCount(x1_data, y_data)) return;
                    if (doCheckVariableCount(x1_data, x2_data)) return;
                    if (doCheckVariableCount(x2_data, x3_data)) return;
                    if (doCheckVariableCount(x3_data, x4_data)) return;
                    if (doCheckVariableCount(x4_data, x5_data)) return;
                } else return;
                break;
            case 7:
                if (x1_data.contains("|") && x2_data.contains("|") && x3_data.contains("|") && x4_data.contains("|") && x5_data.contains("|") && x6_data.contains("|") && y_data.contains("|")) {
                    if (doCheckVariableCount(x1_data, y_data)) return;
                    if (doCheckVariableCount(x1_data, x2_data)) return;
                    if (doCheckVariableCount(x2_data, x3_data)) return;
                    if (doCheckVariableCount(x3_data, x4_data)) return;
                    if (doCheckVariableCount(x4_data, x5_data)) return;
                    if (doCheckVariableCount(x5_data, x6_data)) return;
                } else return;
                break;
        }
        // Each CSV line is built from the same index across all split columns, so this relies on
        // the count checks above having made every active array the same length.
        StringBuilder data = new StringBuilder();
        String[] x1 = null;
        String[] x2 = null;
        String[] x3 = null;
        String[] x4 = null;
        String[] x5 = null;
        String[] x6 = null;
        String[] y = null;

        // Empty strings are left as null arrays rather than split, so the null checks below can
        // skip columns that were never filled.
        if (!x1_data.isEmpty()) x1 = x1_data.split("\\|");
        if (!x2_data.isEmpty()) x2 = x2_data.split("\\|");
        if (!x3_data.isEmpty()) x3 = x3_data.split("\\|");
        if (!x4_data.isEmpty()) x4 = x4_data.split("\\|");
        if (!x5_data.isEmpty()) x5 = x5_data.split("\\|");
        if (!x6_data.isEmpty()) x6 = x6_data.split("\\|");
        if (!y_data.isEmpty()) y = y_data.split("\\|");
        // Nothing is written unless both x1 and y have data; the y value always closes the line
        // and takes the newline instead of a comma.
        if (x1 != null && y != null) {
            for (int line = 0; line < x1.length; line++) {
                data.append(x1[line]).append(",");
                // Extra x columns are only appended when x2 exists, so with three or more
                // variables the x3 to x6 columns are dropped if x2 is empty.
                if (variables > 2 && x2 != null) {
                    data.append(x2[line]).append(",");
                    if (variables > 3 && x3 != null) data.append(x3[line]).append(",");
                    if (variables > 4 && x4 != null) data.append(x4[line]).append(",");
                    if (variables > 5 && x5 != null) data.append(x5[line]).append(",");
                    if (variables > 6 && x6 != null) data.append(x6[line]).append(",");
                }
                data.append(y[line]).append("\n");
            }
            String filename;
            // On R and later the name carries a timestamp so each export is unique; earlier
            // versions ask getFilename for a name built from a base ending in "_1.csv".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String timestamp = Timestamp.getTimestamp();
                filename = getString(2131954134).toLowerCase() + "_" + timestamp + ".csv";
            } else {
                filename = getFilename(getString(2131954134).toLowerCase() + "_" + 1 + ".csv");
            }
            try {
                File file;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On R and later the file goes to the shared Downloads folder; older versions
                    // use an app-named folder at the storage root.
                    file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + "/TechCalc");
                }
                // mkdir's result is ignored; if the folder cannot be made, the FileWriter below
                // throws and the IOException is swallowed with no message.
                file.mkdir();
                File out = new File(file, filename);
                Writer writer = new FileWriter(out);
                writer.append(data.toString());
                writer.flush();
                writer.close();
                // The trailing part of the message depends on the folder chosen above, so it
                // switches on the same version check.
                String outputted_to = getMyString(2131952608);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    outputted_to = getMyString(2131952609);
                }
                // The snackbar stays until its action is tapped; the listener is empty because
                // tapping only needs to dismiss it.
                @SuppressLint("RestrictedApi") Snackbar snackbar = Snackbar.n0(wv, getMyString(2131952610) + " " + filename + " " + outputted_to, Snackbar.LENGTH_INDEFINITE).p0(getMyString(2131953632).toUpperCase(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                snackbar.Y();
            } catch (IOException ignored) {

            }
        }
    }

    // Relaunches the same intent so the screen is rebuilt from scratch; the zero transitions on
    // both sides of the restart hide the close and reopen.
    private void doMakeNewActivity() {
		//----- RESTART THIS ACTIVITY WITHOUT ANIMATION -----//
		
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void doMinus() {
        // A minus sign is only allowed at the start of a value: once a digit has been typed, or a
        // minus is already there, nothing is added.
        if (!number && !minus) {
            // input_focused runs from 1 to 6 for the x columns and 7 for y; any other value adds
            // nothing but still skips the redraw.
            switch (input_focused) {
                case 1:
                    x1_data += "-";
                    break;
                case 2:
                    x2_data += "-";
                    break;
                case 3:
                    x3_data += "-";
                    break;
                case 4:
                    x4_data += "-";
                    break;
                case 5:
                    x5_data += "-";
                    break;
                case 6:
                    x6_data += "-";
                    break;
                case 7:
                    y_data += "-";
                    break;
            }
            doSetOutputTexts();
        }
    }
	
    private void doModeLayouts() {
        // Type 0 is simple regression with one x and one y, so all extra x rows and the radio
        // group for picking the x count are hidden.
        if (type_position == 0) {
            for (TableRow x_data_row : x_data_rows) {
                x_data_row.setVisibility(View.GONE);
            }
            radio_group_container.setVisibility(View.GONE);
            xy_titles[0].setText(getString(2131952557));
            variables = 2;
        } else {
            radio_group_container.setVisibility(View.VISIBLE);
            // Each radio button picks one to five x columns plus y, so variables goes from 3 to 7
            // and the matching number of rows and titles is shown.
            if (rb[0].isChecked()) {
                x_data_rows[0].setVisibility(View.VISIBLE);
                x_data_rows[1].setVisibility(View.GONE);
                x_data_rows[2].setVisibility(View.GONE);
                x_data_rows[3].setVisibility(View.GONE);
                x_data_rows[4].setVisibility(View.GONE);
                // The flag form of Html.fromHtml is only available from N; older versions need the
                // deprecated single-argument call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558)));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559)));
                }
                variables = 3;
            } else if (rb[1].isChecked()) {
                x_data_rows[0].setVisibility(View.VISIBLE);
                x_data_rows[1].setVisibility(View.VISIBLE);
                x_data_rows[2].setVisibility(View.GONE);
                x_data_rows[3].setVisibility(View.GONE);
                x_data_rows[4].setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558)));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559)));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560)));
                }
                variables = 4;
            } else if (rb[2].isChecked()) {
                x_data_rows[0].setVisibility(View.VISIBLE);
                x_data_rows[1].setVisibility(View.VISIBLE);
                x_data_rows[2].setVisibility(View.VISIBLE);
                x_data_rows[3].setVisibility(View.GONE);
                x_data_rows[4].setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[3].setText(Html.fromHtml(getString(2131952561), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558)));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559)));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560)));
                    xy_titles[3].setText(Html.fromHtml(getString(2131952561)));
                }
                variables = 5;
            } else if (rb[3].isChecked()) {
                x_data_rows[0].setVisibility(View.VISIBLE);
                x_data_rows[1].setVisibility(View.VISIBLE);
                x_data_rows[2].setVisibility(View.VISIBLE);
                x_data_rows[3].setVisibility(View.VISIBLE);
                x_data_rows[4].setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[3].setText(Html.fromHtml(getString(2131952561), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[4].setText(Html.fromHtml(getString(2131952562), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558)));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559)));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560)));
                    xy_titles[3].setText(Html.fromHtml(getString(2131952561)));
                    xy_titles[4].setText(Html.fromHtml(getString(2131952562)));
                }
                variables = 6;
            } else if (rb[4].isChecked()) {
                x_data_rows[0].setVisibility(View.VISIBLE);
                x_data_rows[1].setVisibility(View.VISIBLE);
                x_data_rows[2].setVisibility(View.VISIBLE);
                x_data_rows[3].setVisibility(View.VISIBLE);
                x_data_rows[4].setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[3].setText(Html.fromHtml(getString(2131952561), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[4].setText(Html.fromHtml(getString(2131952562), Html.FROM_HTML_MODE_LEGACY));
                    xy_titles[5].setText(Html.fromHtml(getString(2131952563), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    xy_titles[0].setText(Html.fromHtml(getString(2131952558)));
                    xy_titles[1].setText(Html.fromHtml(getString(2131952559)));
                    xy_titles[2].setText(Html.fromHtml(getString(2131952560)));
                    xy_titles[3].setText(Html.fromHtml(getString(2131952561)));
                    xy_titles[4].setText(Html.fromHtml(getString(2131952562)));
                    xy_titles[5].setText(Html.fromHtml(getString(2131952563)));
                }
                variables = 7;
            }
        }
		//----- MAKE THE INPUT SCROLLVIEW TALL ENOUGH FOR THE x AND y VALUES, AT MOST A THIRD OF THE SCREEN -----//

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Height is the row height times the row count plus 6 dp of spacing per row. For example,
        // with 40 px rows, 3 variables and density 2 this gives 40*3 + 3*6*2 = 156 px.
        int view_height = input_data[0].getHeight() * variables + (int) (variables * 6 * getResources().getDisplayMetrics().density);
        // The cap is a third of the screen height, so on a 1920 px screen the input area never
        // grows past 640 px and scrolls instead.
        int max_height = metrics.heightPixels / 3;
        if (view_height > max_height) view_height = max_height;
        scrollView = findViewById(R.id.regression_screen_scrollview);
        // getHeight returns 0 before layout, so if this runs before the first layout pass only the
        // spacing term counts and the area comes out too short.
        scrollView.getLayoutParams().height = view_height;
    }
}
