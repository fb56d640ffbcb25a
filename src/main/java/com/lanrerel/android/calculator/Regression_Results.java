/*
 * Fits y to one to six x lists by least squares and shows the equation, coefficients and fit
 * statistics as text. onCreate parses the lists, doRegression solves and formats, and any failure
 * returns straight to the caller with a message. Every way out goes through doReturn, so the
 * caller always gets RESULT_OK with back_key and message.
 */
package com.lanrerel.android.calculator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.math.BigDecimal;
import java.math.MathContext;

// Least-squares fit of y on the x lists Regression hands over (request 2): "variables" counts the
// x lists plus y, each list holds values joined by "|". Shows the equation, the coefficients and
// the goodness of fit; returns back_key and a message for Regression to show.
public class Regression_Results extends AppCompatActivity {

    /**
     * The report with "." as the decimal point; the screen shows a localized copy and the
     * clipboard gets this one.
     */
    String results = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regression_results);
        Bundle extras = getIntent().getExtras();
        // Counts y as well, so the default of 2 means one x list.
        int variables = extras.getInt("variables", 2);
        String[] keys = {"x1_data", "x2_data", "x3_data", "x4_data", "x5_data", "x6_data"};
        int k = variables - 1;
        double[][] x = new double[k][];
        double[] y;
        try {
            for (int i = 0; i < k; i++) {
                // A missing list becomes "", which parse cannot read, so it ends in the "no fit"
                // message.
                x[i] = parse(extras.getString(keys[i], ""));
            }
            y = parse(extras.getString("y_data", ""));
            results = doRegression(x, y);
        } catch (Exception e) {
            doReturn("notback", getString(R.string.regression_no_fit));
            return;
        }
        // Only the displayed text uses the locale's decimal comma.
        String point = CheckForComma.isComma(this) ? getString(R.string.comma) : ".";
        ((TextView) findViewById(R.id.regression_output)).setText(results.replace(".", point));
        Button copy = findViewById(R.id.regression_copy);
        copy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("regression", results));
                // Copying also closes the screen and tells the caller to show the "copied"
                // message.
                doReturn("notback", getString(R.string.regression_copied));
            }
        });
    }

    private static double[] parse(String data) {
        // "1|2.5|3" gives {1, 2.5, 3}; an empty part throws NumberFormatException.
        String[] parts = data.split("\\|");
        double[] values = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Double.parseDouble(parts[i]);
        }
        return values;
    }

    // Solves the normal equations (X'X) b = X'y, X having a column of ones for the intercept, by
    // Gaussian elimination with partial pivoting. Singular data (e.g. all x equal) throw.
    String doRegression(double[][] x, double[] y) {
        // n is the number of observations and m the number of coefficients, the intercept plus one
        // per x list.
        int n = y.length;
        int k = x.length;
        int m = k + 1;
        for (double[] column : x) {
            if (column.length != n) throw new IllegalArgumentException("length");
        }
        // At least m + 1 observations are needed so that df = n - k - 1 is at least 1 below.
        if (n <= m) throw new IllegalArgumentException("too few values");
        // The augmented matrix [X'X | X'y], summed one observation at a time with r = (1, x1 …
        // xk).
        double[][] a = new double[m][m + 1];
        for (int row = 0; row < n; row++) {
            double[] r = new double[m];
            r[0] = 1;
            for (int j = 0; j < k; j++) r[j + 1] = x[j][row];
            for (int i = 0; i < m; i++) {
                for (int j = 0; j < m; j++) a[i][j] += r[i] * r[j];
                a[i][m] += r[i] * y[row];
            }
        }
        // Each pivot row is removed from every other row, not only the rows below it, so the
        // matrix ends diagonal and each coefficient is read off directly.
        for (int col = 0; col < m; col++) {
            int pivot = col;
            for (int i = col + 1; i < m; i++) {
                if (Math.abs(a[i][col]) > Math.abs(a[pivot][col])) pivot = i;
            }
            double[] swap = a[col];
            a[col] = a[pivot];
            a[pivot] = swap;
            // The pivot is compared with a tolerance scaled by the first diagonal entry.
            if (Math.abs(a[col][col]) < 1e-12 * Math.max(1, Math.abs(a[0][0]))) {
                throw new ArithmeticException("singular");
            }
            for (int i = 0; i < m; i++) {
                if (i == col) continue;
                double f = a[i][col] / a[col][col];
                for (int j = col; j <= m; j++) a[i][j] -= f * a[col][j];
            }
        }
        double[] b = new double[m];
        // Example with points (1,2), (2,3), (3,5): a = [[3,6|10],[6,14|23]], which gives b0 = 1/3
        // and b1 = 1.5.
        for (int i = 0; i < m; i++) b[i] = a[i][m] / a[i][i];

        double mean = 0;
        for (double v : y) mean += v;
        mean /= n;
        double sse = 0, sst = 0;
        for (int row = 0; row < n; row++) {
            double fit = b[0];
            for (int j = 0; j < k; j++) fit += b[j + 1] * x[j][row];
            sse += (y[row] - fit) * (y[row] - fit);
            sst += (y[row] - mean) * (y[row] - mean);
        }
        int df = n - k - 1;
        // If every y is equal there is no spread to explain, so R² is set to 1.
        double r2 = sst == 0 ? 1 : 1 - sse / sst;
        double adjusted = 1 - (1 - r2) * (n - 1) / df;
        // F compares the explained and the residual variance per degree of freedom; with sse = 0
        // it is infinite, so it is shown only when sse > 0.
        double f = ((sst - sse) / k) / (sse / df);

        StringBuilder s = new StringBuilder();
        s.append(getString(R.string.regression_equation)).append("\ny = ").append(format(b[0]));
        for (int j = 1; j < m; j++) {
            // The sign is written as an operator and the absolute value is formatted, for example
            // "y = 0.33333333 + 1.5x".
            s.append(b[j] < 0 ? " - " : " + ").append(format(Math.abs(b[j])))
                    .append(k == 1 ? "x" : "x" + j);
        }
        s.append("\n\n");
        s.append("n = ").append(n).append('\n');
        s.append("a = ").append(format(b[0])).append('\n');
        for (int j = 1; j < m; j++) {
            s.append(k == 1 ? "b" : "b" + j).append(" = ").append(format(b[j])).append('\n');
        }
        if (k == 1) {
            // With one x list, r is the square root of R² with the sign of the slope; max(…, 0)
            // keeps a slightly negative R² from rounding out of the root.
            s.append("r = ").append(format((b[1] < 0 ? -1 : 1) * Math.sqrt(Math.max(r2, 0)))).append('\n');
        }
        s.append("R² = ").append(format(r2)).append('\n');
        s.append(getString(R.string.regression_adjusted)).append(" R² = ").append(format(adjusted)).append('\n');
        s.append(getString(R.string.regression_std_error)).append(" = ").append(format(Math.sqrt(sse / df))).append('\n');
        if (sse > 0) {
            s.append("F = ").append(format(f)).append('\n');
            // The p value comes from Statistics.FishF with k and df degrees of freedom.
            s.append("p = ").append(format(Statistics.FishF(f, k, df))).append('\n');
        }
        return s.toString();
    }

    private static String format(double value) {
        // Rounding residue such as 3e-16 prints as 0.
        if (Math.abs(value) < 1e-12) return "0";
        // Eight significant digits with trailing zeros removed, for example 1200.0 gives "1200"
        // and 1/3 gives "0.33333333".
        return new BigDecimal(value).round(new MathContext(8)).stripTrailingZeros().toPlainString();
    }

    /**
     * Every exit sets RESULT_OK; back_key tells the caller whether to show message.
     */
    private void doReturn(String back_key, String message) {
        Intent intent = new Intent();
        intent.putExtra("back_key", back_key);
        intent.putExtra("message", message);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back reports "back" with no message.
            doReturn("back", "");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
