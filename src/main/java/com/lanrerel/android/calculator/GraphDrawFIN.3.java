package com.lanrerel.android.calculator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.util.TypedValue;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Lint warnings are silenced because a JavaScript bridge is attached to a WebView elsewhere in
 * this activity.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "RtlHardcoded"})
public class GraphDrawFIN extends AppCompatActivity {
    int type = 0, system = 0, size = 0;
    double pmt = 0.0, cp_freq = 0.0, pay_freq = 0.0, cost = 0.0, salvage = 0.0, fixed_costs = 0.0, interest_costs = 0.0, return_rate_costs = 0.0, breakeven = 0.0;
    double f;
    double[] interest, bv1, bv2, dep, accdep, values, cfs, dep_rates;
    String point = "", principal = "", rate = "", filename = "";
    StringBuilder table_values = new StringBuilder();
    boolean t;
    boolean custom_mono = false;
    int design = 19;
    String[] layout_values;
    int be_position = 0, factor = 0;
    double[] var_cost_table, sales_table, balance, units_table;

    // JavaScript bridge: builds the current table as CSV text and saves it to external storage
    public class GraphHandler {
        @JavascriptInterface
        public String doExportTable() {
            String filePathExternal1 = "";
            try {

                // The separator is forced to '.' so decimal commas in some locales cannot collide
                // with the CSV field separator. The pattern keeps at most two decimals.
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
                symbols.setDecimalSeparator('.');
                NumberFormat nf = new DecimalFormat("#0.##", symbols);

                // type picks the table layout. Each case appends a header row and then one CSV
                // line per period. A type with no case exports only what table_values already
                // holds.
                switch(type) {

                    case 1:
                        // table_values is never cleared here, so a second export call appends
                        // another full table after the first one.
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131951690)).append(",")
                                .append(getMyString(2131953876)).append(",")
                                .append(getMyString(2131952959)).append(",").append(getMyString(2131951769)).append("\n");
                        for (int i = 0; i < size; i++) {
                            // An empty formatted balance switches the last column to a literal "0"
                            // instead of the balance value. The remaining columns are the same in
                            // both branches.
                            if (FormatNumber.doFormatNumber(Double.toString(balance[i]),point,1, 2,false, 12).isEmpty()) {

                                // Systems 1 and 2 start with a row 0 that holds only the opening
                                // principal, followed by one row per period numbered from 1.
                                if (system == 1 || system == 2) {
                                    if (i == 0) {
                                        table_values.append(i).append(",").append("0").append(",")
                                                .append("0").append(",")
                                                .append("0").append(",").append(nf.format(Double.parseDouble(principal)))
                                                .append("\n");
                                    }
                                    table_values.append(i + 1).append(",").append(nf.format(pmt)).append(",")
                                            .append(nf.format(pmt - interest[i])).append(",")
                                            .append(nf.format(interest[i])).append(",")
                                            .append("0");
                                    table_values.append("\n");
                                } else if (system == 3) {
                                    // System 3 starts with a row 0 that already carries one period
                                    // of interest, paid as interest with no principal.
                                    if (i == 0) {
                                        // interest rate per payment period
                                        double periodRate;
                                        // When both frequencies are annual, the exponent would be
                                        // 1, so the nominal rate is used directly.
                                        if (cp_freq == 1.0 && pay_freq == 1.0) {
                                            periodRate = Double.parseDouble(rate) / 100.0;
                                        } else {
                                            // This converts the nominal annual rate to the
                                            // effective rate per payment period. For example, 12%
                                            // compounded monthly (cp_freq 12) and paid quarterly
                                            // (pay_freq 4) gives (1 + 0.01)^3 - 1 ≈ 3.03%.
                                            periodRate = Math.pow(Double.parseDouble(rate) / 100.0 / cp_freq + 1.0, cp_freq / pay_freq) - 1.0;
                                        }
                                        table_values.append(i).append(",").append(nf.format(Double.parseDouble(principal) * periodRate)).append(",")
                                                .append("0").append(",")
                                                .append(nf.format(Double.parseDouble(principal) * periodRate)).append(",")
                                                .append(nf.format(Double.parseDouble(principal)))
                                                .append("\n");
                                    }
                                    table_values.append(i + 1).append(",").append(nf.format(pmt)).append(",")
                                            .append(nf.format(pmt - interest[i])).append(",")
                                            .append(nf.format(interest[i])).append(",")
                                            .append("0");
                                    table_values.append("\n");
                                } else if (system == 4) {
                                    // System 4 writes row 0 and row 1 together at i == 0. Middle
                                    // rows are numbered i + 1.
                                    if (i == 0) {
                                        table_values.append(i).append(",").append("0").append(",")
                                                .append("0").append(",")
                                                .append("0").append(",").append(nf.format(Double.parseDouble(principal)))
                                                .append("\n");
                                        table_values.append(i + 1).append(",").append(nf.format(pmt)).append(",")
                                                .append(nf.format(pmt - interest[i])).append(",")
                                                .append(nf.format(interest[i])).append(",")
                                                .append("0");
                                        table_values.append("\n");
                                    } else if (i == size - 1) {
                                        table_values.append(i).append(",")
                                                .append(nf.format(Double.parseDouble(principal) + interest[i])).append(",")
                                                .append(nf.format(Double.parseDouble(principal))).append(",")
                                                .append(nf.format(interest[i])).append(",").append("0").append("\n");
                                    } else {
                                        table_values.append(i + 1).append(",")
                                                .append(nf.format(pmt)).append(",")
                                                .append(nf.format(pmt - interest[i])).append(",")
                                                .append(nf.format(interest[i])).append(",")
                                                .append("0");
                                        table_values.append("\n");
                                    }
                                }
                            } else {
                                if (system == 1 || system == 2) {
                                    if (i == 0) {
                                        table_values.append(i).append(",").append("0").append(",")
                                                .append("0").append(",")
                                                .append("0").append(",").append(nf.format(Double.parseDouble(principal)))
                                                .append("\n");
                                    }
                                    table_values.append(i + 1).append(",").append(nf.format(pmt)).append(",")
                                            .append(nf.format(pmt - interest[i])).append(",")
                                            .append(nf.format(interest[i])).append(",")
                                            .append(nf.format(balance[i]));
                                    table_values.append("\n");
                                } else if (system == 3) {
                                    if (i == 0) {
                                        // interest rate per payment period
                                        double periodRate;
                                        if (cp_freq == 1.0 && pay_freq == 1.0) {
                                            periodRate = Double.parseDouble(rate) / 100.0;
                                        } else {
                                            periodRate = Math.pow(Double.parseDouble(rate) / 100.0 / cp_freq + 1.0, cp_freq / pay_freq) - 1.0;
                                        }
                                        table_values.append(i).append(",").append(nf.format(Double.parseDouble(principal) * periodRate)).append(",")
                                                .append("0").append(",")
                                                .append(nf.format(Double.parseDouble(principal) * periodRate)).append(",")
                                                .append(nf.format(Double.parseDouble(principal)))
                                                .append("\n");
                                    }
                                    table_values.append(i + 1).append(",").append(nf.format(pmt)).append(",")
                                            .append(nf.format(pmt - interest[i])).append(",")
                                            .append(nf.format(interest[i])).append(",")
                                            .append(nf.format(balance[i]));
                                    table_values.append("\n");
                                } else if (system == 4) {
                                    if (i == 0) {
                                        table_values.append(i).append(",").append("0").append(",")
                                                .append("0").append(",")
                                                .append("0").append(",").append(nf.format(Double.parseDouble(principal)))
                                                .append("\n");
                                        table_values.append(i + 1).append(",").append(nf.format(pmt)).append(",")
                                                .append(nf.format(pmt - interest[i])).append(",")
                                                .append(nf.format(interest[i])).append(",")
                                                .append(nf.format(balance[i]));
                                        table_values.append("\n");
                                    } else if (i == size - 1) {
                                        table_values.append(i).append(",")
                                                .append(nf.format(Double.parseDouble(principal) + interest[i])).append(",")
                                                .append(nf.format(Double.parseDouble(principal))).append(",")
                                                .append(nf.format(interest[i])).append(",")
                                                .append(nf.format(0)).append("\n");
                                    } else {
                                        table_values.append(i + 1).append(",")
                                                .append(nf.format(pmt)).append(",")
                                                .append(nf.format(pmt - interest[i])).append(",")
                                                .append(nf.format(interest[i])).append(",")
                                                .append(nf.format((balance[i])));
                                        table_values.append("\n");
                                    }
                                }
                            }
                        }
                        // The filename is set only once per activity instance, so later exports
                        // reuse the same name and overwrite that file.
                        if (filename.isEmpty()) {
                            // On R and later the name carries a timestamp. Older versions start
                            // from a "_1" name passed to getFilename.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131951693).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131951693).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 3:
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131951872)).append(",")
                                .append(getMyString(2131952267)).append(",").append(getMyString(2131951651)).append(",")
                                .append(getMyString(2131951871)).append("\n");
                        for (int i = 0; i < size; i++) {
                            // When bv2 formats as empty, the raw double is appended unformatted
                            // and the other columns still go through nf.
                            if (FormatNumber.doFormatNumber(Double.toString(bv2[i]),point,1, 2,false, 12).isEmpty()) {
                                    table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep[i])).append(",")
                                            .append(nf.format(accdep[i])).append(",").append(bv2[i]);

                            } else {
                                table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep[i])).append(",")
                                        .append(nf.format(accdep[i])).append(",").append(nf.format(bv2[i]));
                            }
                            table_values.append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131954342).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131954342).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 4:
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131951872)).append(",")
                                .append(getMyString(2131952268)).append(",").append(getMyString(2131952267)).append(",")
                                .append(getMyString(2131951651)).append(",")
                                .append(getMyString(2131951871)).append("\n");
                        for (int i = 0; i < size; i++) {
                            if (FormatNumber.doFormatNumber(Double.toString(bv2[i]),point,1, 2,false, 12).isEmpty()) {
                                    table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep_rates[i]))
                                            .append(",").append(nf.format(dep[i])).append(",").append(nf.format(accdep[i]))
                                            .append(",").append(bv2[i]);

                            } else {
                                table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep_rates[i]))
                                        .append(",").append(nf.format(dep[i])).append(",").append(nf.format(accdep[i]))
                                        .append(",").append(nf.format(bv2[i]));
                            }
                            table_values.append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131952641).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131952641).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 5:
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131951872)).append(",")
                                .append(getMyString(2131952266)).append(",").append(getMyString(2131952268)).append(",")
                                .append(getMyString(2131952267)).append(",").append(getMyString(2131951651)).append(",")
                                .append(getMyString(2131951871)).append("\n");
                        for (int i = 0; i < size; i++) {
                            if (FormatNumber.doFormatNumber(Double.toString(bv2[i]),point,1, 2,false, 12).isEmpty()) {
                                    // The depreciable base (cost minus salvage) is the same on
                                    // every row.
                                    table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",")
                                            .append(nf.format(cost - salvage))
                                            .append(",").append(nf.format(dep_rates[i]))
                                            .append(",").append(nf.format(dep[i]))
                                            .append(",").append(nf.format(accdep[i])).append(",")
                                            .append(bv2[i]);
                            } else {
                                table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(cost - salvage))
                                        .append(",").append(nf.format(dep_rates[i]))
                                        .append(",").append(nf.format(dep[i]))
                                        .append(",").append(nf.format(accdep[i])).append(",")
                                        .append(nf.format(bv2[i]));
                            }
                            table_values.append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131954449).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131954449).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 6:
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131951872)).append(",")
                                .append(getMyString(2131952268)).append(",").append(getMyString(2131952267)).append(",")
                                .append(getMyString(2131951651)).append(",")
                                .append(getMyString(2131951871)).append("\n");
                        for (int i = 0; i < size; i++) {
                            if (FormatNumber.doFormatNumber(Double.toString(bv2[i]),point,1, 2,false, 12).isEmpty()) {
                                    table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep_rates[i]))
                                            .append(",").append(nf.format(dep[i])).append(",").append(nf.format(accdep[i]))
                                            .append(",").append(bv2[i]);

                            } else {
                                table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep_rates[i]))
                                        .append(",").append(nf.format(dep[i])).append(",").append(nf.format(accdep[i]))
                                        .append(",").append(nf.format(bv2[i]));
                            }
                            table_values.append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131952594).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131952594).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 7:
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131951872)).append(",")
                                .append(getMyString(2131952268)).append(",").append(getMyString(2131952267)).append(",")
                                .append(getMyString(2131951651)).append(",")
                                .append(getMyString(2131951871)).append("\n");
                        for (int i = 0; i < size; i++) {
                            if (FormatNumber.doFormatNumber(Double.toString(bv2[i]),point,1, 2,false, 12).isEmpty()) {
                                    table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep_rates[i]))
                                            .append(",").append(nf.format(dep[i])).append(",").append(nf.format(accdep[i]))
                                            .append(",").append(bv2[i]);

                            } else {
                                table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep_rates[i]))
                                        .append(",").append(nf.format(dep[i])).append(",").append(nf.format(accdep[i]))
                                        .append(",").append(nf.format(bv2[i]));
                            }
                            table_values.append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131952215).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131952215).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 8:
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131952709)).append("\n");
                        // Rows are numbered from 0 in array order.
                        for (int i = 0; i < values.length; i++) {
                            table_values.append(i).append(",").append(nf.format(values[i])).append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131952715).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131952715).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 9:
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131952709)).append("\n");
                        // values are stored in reverse order
                        for (int i = values.length - 1; i >= 0; i--) {
                            table_values.append(values.length - 1 - i).append(",").append(nf.format(values[i])).append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131952715).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131952715).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 10:
                        String heading = getMyString(2131954346);
                        // drop the last character of the heading
                        String trimmedHeading = heading.substring(0, heading.length() - 1);
                        table_values.append(getMyString(2131953712)).append(",").append(trimmedHeading).append("\n");
                        for (int i = 0; i < values.length; i++) {
                            table_values.append(i).append(",").append(nf.format(values[i])).append("\n");
                        }
                        // The extra total row is labeled values.length, one past the last numbered
                        // row. It appears only when the intent has extras, and getDouble returns 0
                        // if "total" is missing.
                        if (getIntent().getExtras() != null) {
                            table_values.append(values.length).append(",").append(nf.format(getIntent().getExtras().getDouble("total"))).append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131954348).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131954348).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 11:
                        table_values.append(getMyString(2131953712)).append(",").append(getLabel2()).append(",").append(getLabel1()).append("\n");
                        for (int i = 0; i < values.length; i++) {

                            // cfs is indexed by values positions, so it must be at least as long
                            // as values.
                            table_values.append(i + 1).append(",")
                                    .append(nf.format(cfs[i])).append(",").append(nf.format(values[i]))
                                    .append("\n");
                        }
                        // Rows here are numbered from 1, so the total row's label values.length
                        // matches the last data row's number.
                        if (getIntent().getExtras() != null) {
                            table_values.append(values.length).append(",").append(nf.format(getIntent().getExtras().getDouble("total"))).append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131953603).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131953603).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 12:
                        table_values.append(getMyString(2131953712)).append(",").append(getLabel2()).append(",").append(getLabel1()).append("\n");
                        for (int i = 0; i < values.length; i++) {

                            table_values.append(i + 1).append(",")
                                    .append(nf.format(cfs[i])).append(",").append(nf.format(values[i]))
                                    .append("\n");
                        }
                        if (getIntent().getExtras() != null) {
                            table_values.append(values.length).append(",").append(nf.format(getIntent().getExtras().getDouble("total"))).append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131953521).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131953521).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 13:
                        // factor samples about 100 rows from units_table. It is the integer
                        // quotient, so a table shorter than 100 entries gives 0, the loop index
                        // never advances and the loop does not end. For example, 2500 entries give
                        // a factor of 25, so rows 1, 26, 51 and so on are written.
                        factor = units_table.length / 100;
                        table_values.append(getMyString(2131954242)).append(",")
                                .append(getMyString(2131954241)).append(",")
                                .append(getMyString(2131954601)).append(",")
                                .append(getMyString(2131954508)).append(",")
                                .append(getMyString(2131953885)).append("\n");
                        boolean isBreakEven = false;
                        // The loop starts at 1, so units_table[0] never appears as a regular row.
                        for (int i = 1; i < units_table.length; i = i + factor) {
                            // The break-even row (index be_position) is written once, just before
                            // the first sampled row whose units reach breakeven. This keeps the
                            // CSV ordered by units even when be_position falls between two sampled
                            // indexes.
                            if (units_table[i] >= breakeven && isBreakEven == false) {
                                table_values.append(nf.format(units_table[be_position])).append(",").append(nf.format(sales_table[be_position])).append(",")
                                                .append(nf.format(var_cost_table[be_position])).append(",").append(nf.format(var_cost_table[be_position] + fixed_costs))
                                        .append(",").append(nf.format(sales_table[be_position] - (var_cost_table[be_position] + fixed_costs)))
                                        .append("\n");
                                isBreakEven = true;
                            }
                            // Once the break-even row has been written, a sampled row that is the
                            // same row or has the same unit count is skipped so it is not listed
                            // twice.
                            if (!(isBreakEven && (i == be_position || units_table[i] == units_table[be_position]))) {
                                table_values.append(nf.format(units_table[i])).append(",").append(nf.format(sales_table[i])).append(",")
                                        .append(nf.format(var_cost_table[i])).append(",").append(nf.format(var_cost_table[i] + fixed_costs))
                                        .append(",").append(nf.format(sales_table[i] - (var_cost_table[i] + fixed_costs)))
                                        .append("\n");
                            }
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131951819).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131951819).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 14:
                        // Same sampling as case 13. This table adds interest_costs to the cost
                        // total.
                        factor = units_table.length / 100;
                        table_values.append(getMyString(2131954242)).append(",")
                                .append(getMyString(2131954241)).append(",")
                                .append(getMyString(2131954601)).append(",")
                                .append(getMyString(2131954508)).append(",")
                                .append(getMyString(2131954509)).append(",")
                                .append(getMyString(2131953885)).append("\n");
                        boolean isBreakEven2 = false;
                        // The break-even row is placed the same way as in case 13, with an extra
                        // column for costs including interest.
                        for (int i = 1; i < units_table.length; i = i + factor) {
                            if (units_table[i] >= breakeven && isBreakEven2 == false) {
                                table_values.append(nf.format(units_table[be_position])).append(",").append(nf.format(sales_table[be_position])).append(",")
                                        .append(nf.format(var_cost_table[be_position])).append(",").append(nf.format(var_cost_table[be_position] + fixed_costs))
                                        .append(",").append(nf.format(var_cost_table[be_position] + fixed_costs + interest_costs))
                                        .append(",").append(nf.format(sales_table[be_position] - (var_cost_table[be_position] + fixed_costs + interest_costs)))
                                        .append("\n");
                                isBreakEven2 = true;
                            }
                            if (!(isBreakEven2 && (i == be_position || units_table[i] == units_table[be_position]))) {
                                table_values.append(nf.format(units_table[i])).append(",").append(nf.format(sales_table[i])).append(",")
                                                .append(nf.format(var_cost_table[i])).append(",").append(nf.format(var_cost_table[i] + fixed_costs))
                                        .append(",").append(nf.format(var_cost_table[i] + fixed_costs + interest_costs)).append(",")
                                        .append(nf.format(sales_table[i] - (var_cost_table[i] + fixed_costs + interest_costs)))
                                        .append("\n");
                            }
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131951815).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131951815).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 15:
                        // Same sampling as case 13. This table adds both interest_costs and
                        // return_rate_costs.
                        factor = units_table.length / 100;
                        table_values.append(getMyString(2131954242)).append(",")
                                .append(getMyString(2131954241)).append(",")
                                .append(getMyString(2131954601)).append(",")
                                .append(getMyString(2131954508)).append(",")
                                .append(getMyString(2131954510)).append(",")
                                .append(getMyString(2131953885)).append("\n");
                        boolean isBreakEven3 = false;
                        // The break-even row is placed the same way as in case 13, and the profit
                        // column subtracts all three cost components.
                        for (int i = 1; i < units_table.length; i = i + factor) {
                            if (units_table[i] >= breakeven && isBreakEven3 == false) {
                                table_values.append(nf.format(units_table[be_position])).append(",").append(nf.format(sales_table[be_position])).append(",")
                                        .append(nf.format(var_cost_table[be_position])).append(",").append(nf.format(var_cost_table[be_position] + fixed_costs))
                                        .append(",").append(nf.format(var_cost_table[be_position] + fixed_costs + interest_costs + return_rate_costs))
                                        .append(",").append(nf.format(sales_table[be_position] - (var_cost_table[be_position] + fixed_costs + interest_costs + return_rate_costs)))
                                        .append("\n");
                                isBreakEven3 = true;
                            }
                            if (!(isBreakEven3 && (i == be_position || units_table[i] == units_table[be_position]))) {
                                table_values.append(nf.format(units_table[i])).append(",").append(nf.format(sales_table[i])).append(",")
                                                .append(nf.format(var_cost_table[i])).append(",").append(nf.format(var_cost_table[i] + fixed_costs))
                                                .append(",").append(nf.format(var_cost_table[i] + fixed_costs + interest_costs + return_rate_costs)).append(",")
                                                .append(nf.format(sales_table[i] - (var_cost_table[i] + fixed_costs + interest_costs + return_rate_costs)))
                                                .append("\n");
                            }
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131951817).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131951817).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Before R, writing to shared storage needs the WRITE_EXTERNAL_STORAGE runtime
                // permission. Without it nothing is written, and the built table stays in
                // table_values.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

                    if (ContextCompat.checkSelfPermission(GraphDrawFIN.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // A rationale dialog is shown only when the system says to. Otherwise a
                        // toast is shown and the permission is requested directly.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(GraphDrawFIN.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MonoThemes.getStyledContext(GraphDrawFIN.this, design, custom_mono, false, false));
                            builder.setMessage(getString(2131954268));
                            builder.setPositiveButton(getString(2131953632), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    ActivityCompat.requestPermissions(GraphDrawFIN.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                }
                            });
                            builder.setNegativeButton(getString(2131951919), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            Dialog dialog = builder.create();
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    // The dialog is recolored only for designs above 20 or a
                                    // custom mono theme. Other designs keep the styled context's
                                    // colors.
                                    if (design > 20 || custom_mono) {
                                        AlertDialog alertDialog = (AlertDialog) dialog;
                                        if (custom_mono) {
                                            AlertDialogLayout dialogLayout = alertDialog.findViewById(2131363472);
                                            if (dialogLayout != null) {
                                                // layout_values[0] is the background color for
                                                // custom themes, and index 15 is the button color.
                                                // Both must be strings that Color.parseColor can
                                                // parse, or it throws.
                                                dialogLayout.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
                                            }
                                        }
                                        TextView messageTxt = alertDialog.findViewById(android.R.id.message);
                                        if (messageTxt != null) {
                                            if (design > 20) {
                                                messageTxt.setTextColor(MonoThemes.mycolors(GraphDrawFIN.this, design));
                                            } else if (custom_mono) {
                                                messageTxt.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                                            }

                                            int screenSize = Screensize.getSize(GraphDrawFIN.this);
                                            // Only screen size classes above 4 get larger text:
                                            // 30dp for class 6, otherwise 25dp.
                                            if(screenSize > 4) {
                                                float textSize = (screenSize == 6) ? 30f: 25f;
                                                messageTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                                                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

                                            }

                                        }
                                        if (design > 20) {
                                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MonoThemes.mycolors(GraphDrawFIN.this, design));
                                            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(MonoThemes.mycolors(GraphDrawFIN.this, design));
                                        } else if (custom_mono) {
                                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(layout_values[15]));
                                            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(layout_values[15]));
                                        }
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            showLongToast(getMyString(2131954268));
                            ActivityCompat.requestPermissions(GraphDrawFIN.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    } else {
                        File csv_file;
                        // mkdir's result is ignored. If the folder exists or cannot be made,
                        // FileWriter throws, the catch hides it, and the method returns "".
                        csv_file = new File(Environment.getExternalStorageDirectory() + "/" + "TechCalc");
                        csv_file.mkdir();
                        File file = new File(csv_file, filename);
                        FileWriter fw = new FileWriter(file);
                        fw.append(table_values.toString());
                        fw.flush();
                        fw.close();
                        // The returned HTML snippet shows the saved file name to the page. The two
                        // trailing string resources differ by destination folder.
                        filePathExternal1 = "<center style='font-size: 12px;'>" + getMyString(2131952610) + " " + filename + " " + getMyString(2131952608) + "</center>";
                    }
                } else {
                    // On R and later the file goes to the public Downloads folder under the
                    // external storage root.
                    File root = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS );
                       root.mkdir();
                       File file = new File(root, filename);
                        FileWriter fw = new FileWriter(file);
                        fw.append(table_values.toString());
                        fw.flush();
                        fw.close();
                        filePathExternal1 = "<center style='font-size: 12px;'>" + getMyString(2131952610) + " " + filename + " " + getMyString(2131952609) + "</center>";
                    }

            }
            catch(Exception e) {}
            return filePathExternal1;
        }

    }
}
