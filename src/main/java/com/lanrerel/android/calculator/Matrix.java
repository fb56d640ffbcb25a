/*
 * Reads matrices A and B from two text fields into Fraction arrays, runs the operation of the
 * pressed button and shows the answer as text. A is parsed for every operation, and B only when
 * the operation needs it. Failures surface as exceptions that onClick turns into a not-square,
 * singular or general error message. A successful answer is kept in result for the store button,
 * and the keypad and memory screens return values that onActivityResult writes into the polynomial
 * field, A or B.
 */
package com.lanrerel.android.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

/**
 * Matrix calculator: matrices A and B typed one row a line (cells split by spaces or commas,
 * each an integer, decimal or a/b); sum, difference, product, determinant, inverse, transpose
 * and a polynomial in A (MatrixPolynomial, typed here or on CustomKbd's "mats" keypad), shown as
 * fractions or decimals. Memorylist screen 3 stores the last result (or A) and recalls a matrix
 * into A, or into B while B is being edited.
 */
public class Matrix extends AppCompatActivity implements View.OnClickListener {

    EditText matrix_a;
    EditText matrix_b;
    EditText polynomial;
    CheckBox fractions;
    TextView tv;
    String sourcepoint = "";
    // the last matrix worked out, for the memories
    String result = "";

    static final int POLYNOMIAL_RESULT = 1;
    static final int MEMORY_STORE = 2;
    static final int MEMORY_RECALL = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("from") != null) {
            sourcepoint = extras.getString("from");
        }
        ScienceDrawer.setContentView(this, R.layout.matrix, sourcepoint, R.id.matrixcalc);
        matrix_a = findViewById(R.id.matrix_a);
        matrix_b = findViewById(R.id.matrix_b);
        polynomial = findViewById(R.id.matrix_poly);
        fractions = findViewById(R.id.matrix_fractions);
        tv = findViewById(R.id.matrix_result);
        int[] buttons = {R.id.matrix_add, R.id.matrix_subtract, R.id.matrix_multiply, R.id.matrix_det,
                R.id.matrix_inverse, R.id.matrix_transpose, R.id.matrix_polynomial, R.id.matrix_poly_keys,
                R.id.matrix_store, R.id.matrix_recall};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.matrix_poly_keys) {
            // CustomKbd's "mats" keypad types the terms of the polynomial ("2x^2~+~3x^1")
            startActivityForResult(new Intent(this, CustomKbd.class).putExtra("function", "mats")
                    .putExtra("expression", doKeypadEntry()), POLYNOMIAL_RESULT);
            return;
        }
        if (v.getId() == R.id.matrix_store || v.getId() == R.id.matrix_recall) {
            doMemory(v.getId() == R.id.matrix_store);
            return;
        }
        // Cleared first so that a failed calculation leaves no stale answer; storing then falls
        // back to the text of A.
        result = "";
        // Catch order matters: ArithmeticException, thrown here for a zero determinant, must come
        // before RuntimeException, which takes bad numbers, ragged rows and mismatched sizes.
        try {
            String text = doCalculate(v.getId());
            tv.setText(text);
            result = text;
        } catch (NoSquareException e) {
            tv.setText(getString(R.string.matrix_not_square));
        } catch (ArithmeticException e) {
            tv.setText(getString(R.string.matrix_singular));
        } catch (RuntimeException e) {
            tv.setText(getString(R.string.matrix_error));
        }
    }

    // the polynomial typed so far in the keypad's own form
    private String doKeypadEntry() {
        // Spaces are dropped, and each +, - or − that follows a character other than ^ or ~ is
        // wrapped in tildes, so an exponent's sign and a leading sign stay as they are. '-' then
        // becomes '−'. For example, "2x^2+3x^1" becomes "2x^2~+~3x^1" and "x^2-1" becomes
        // "x^2~−~1".
        return polynomial.getText().toString().replace(" ", "")
                .replaceAll("(?<=[^\\^~])([+\\-\u2212])", "~$1~").replace("~-~", "~\u2212~");
    }

    // Memorylist screen 3: stores the last result, or A, and recalls a row's matrix
    private void doMemory(boolean store) {
        // With no last answer, A's own text is stored. A blank A makes store do nothing, while
        // recall always opens the list.
        String matrix = result.isEmpty() ? matrix_a.getText().toString().trim() : result;
        if (store && matrix.isEmpty()) return;
        Intent intent = new Intent(this, Memorylist.class).putExtra("type", store ? "1" : "2").putExtra("screen", "3");
        if (store) {
            // The expression extra uses <br /> for line breaks, while value keeps the matrix with
            // its newlines.
            intent.putExtra("expression", matrix.replace("\n", "<br />")).putExtra("value", matrix);
        }
        startActivityForResult(intent, store ? MEMORY_STORE : MEMORY_RECALL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing changes when the screen was left without a choice, either through a result other
        // than OK or a back_key of "back".
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null
                || "back".equals(data.getStringExtra("back_key"))) return;
        if (requestCode == POLYNOMIAL_RESULT && data.getStringExtra("result") != null) {
            // The keypad's tilde separators are removed, giving plain text such as 2x^2+3x^1.
            polynomial.setText(data.getStringExtra("result").replace("~", ""));
        } else if (requestCode == MEMORY_RECALL && data.getStringExtra("memory_id") != null) {
            // The recalled matrix goes into B only when B has focus; otherwise it goes into A.
            DatabaseHelper dh = new DatabaseHelper(this);
            String matrix = dh.selectMatMemoryValue(data.getStringExtra("memory_id"));
            dh.close();
            (matrix_b.hasFocus() ? matrix_b : matrix_a).setText(matrix);
        }
    }

    private String doCalculate(int id) throws NoSquareException {
        // A is always parsed first, so a bad A is reported even for operations that never read B.
        Fraction[][] a = parseMatrix(matrix_a.getText().toString());
        if (id == R.id.matrix_det) {
            return format(MyFractionMatrixMathematics.determinant(toMyMatrix(a)));
        } else if (id == R.id.matrix_transpose) {
            return format(toArray(MyFractionMatrixMathematics.transpose(toMyMatrix(a))));
        } else if (id == R.id.matrix_inverse) {
            MyFractionMatrix m = toMyMatrix(a);
            Fraction det = MyFractionMatrixMathematics.determinant(m);
            // A zero determinant means there is no inverse and shows the singular message.
            // Otherwise the inverse is the adjugate times 1/det.
            if (det.isZero()) {
                throw new ArithmeticException();
            }
            return format(FractionMatrixMath.multiply(toArray(MyFractionMatrixMathematics.adjugate(m)), new Fraction(1, 1).divide(det)));
        } else if (id == R.id.matrix_polynomial) {
            // Only row 0's length is compared with the row count, because parseMatrix has already
            // made every row that long.
            if (a.length != a[0].length) {
                throw new NoSquareException("Error - Matrix is not square");
            }
            // Uses the same tilde form as doKeypadEntry, except that '/' first becomes ';' for the
            // fraction routine; the decimal routine gets '/' back.
            String entry = polynomial.getText().toString().replace(" ", "").replace('/', ';')
                    .replaceAll("(?<=[^\\^~])([+\\-\u2212])", "~$1~").replace("~-~", "~\u2212~");
            if (fractions.isChecked()) {
                return format(MatrixPolynomial.doFractionMatrixPolynomial(a, a.length, entry));
            }
            double[][] d = new double[a.length][a.length];
            for (int i = 0; i < a.length; i++) {
                for (int j = 0; j < a.length; j++) {
                    d[i][j] = a[i][j].toDouble();
                }
            }
            double[][] r = MatrixPolynomial.doMatrixPolynomial(d, a.length, entry.replace(';', '/'));
            StringBuilder sb = new StringBuilder();
            for (double[] row : r) {
                for (int j = 0; j < row.length; j++) {
                    sb.append(j > 0 ? "  " : "").append(decimal(new BigDecimal(row[j])));
                }
                // Appends a newline after each row; the final trim removes the last one.
                sb.append(sb.length() > 0 ? "\n" : "");
            }
            return sb.toString().trim();
        }
        Fraction[][] b = parseMatrix(matrix_b.getText().toString());
        if (id == R.id.matrix_multiply) {
            // A product needs as many columns in A as rows in B, so a 2×3 times a 3×1 gives a 2×1.
            if (a[0].length != b.length) {
                throw new IllegalArgumentException();
            }
            return format(FractionMatrixMath.multiply(a, b));
        }
        // Sum and difference need equal shapes. Any id that reaches this point other than add is
        // treated as subtraction.
        if (a.length != b.length || a[0].length != b[0].length) {
            throw new IllegalArgumentException();
        }
        return format(id == R.id.matrix_add ? FractionMatrixMath.add(a, b) : FractionMatrixMath.subtract(a, b));
    }

    /** One row a line, cells split by spaces or commas; every row must have as many cells as the first. */
    static Fraction[][] parseMatrix(String text) {
        // Whitespace around line breaks is absorbed, so blank or indented lines do not create
        // extra rows. Empty text gives one empty cell, which BigDecimal rejects, so it ends in the
        // general error.
        String[] lines = text.trim().split("\\s*\n\\s*");
        Fraction[][] m = new Fraction[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            String[] cells = lines[i].trim().split("[\\s,]+");
            if (i > 0 && cells.length != m[0].length) {
                throw new IllegalArgumentException();
            }
            m[i] = new Fraction[cells.length];
            for (int j = 0; j < cells.length; j++) {
                String cell = cells[j].replace('\u2212', '-');
                if (cell.contains("/")) {
                    // a/b is read as two integers, so "1/2" works but "0.5/2" throws.
                    m[i][j] = new Fraction(new BigInteger(cell.substring(0, cell.indexOf('/'))), new BigInteger(cell.substring(cell.indexOf('/') + 1)));
                } else {
                    BigDecimal value = new BigDecimal(cell);
                    // A decimal becomes an exact fraction of its digits over a power of ten:
                    // "0.25" gives 25/100. "1E3" has a negative scale and gives the whole number
                    // 1000.
                    m[i][j] = value.scale() > 0
                            ? new Fraction(value.unscaledValue(), BigInteger.TEN.pow(value.scale()))
                            : new Fraction(value.toBigIntegerExact(), BigInteger.ONE);
                }
            }
        }
        return m;
    }

    private static MyFractionMatrix toMyMatrix(Fraction[][] a) {
        MyFractionMatrix m = new MyFractionMatrix(a.length, a[0].length);
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[0].length; j++) {
                m.setValueAt(i, j, a[i][j]);
            }
        }
        return m;
    }

    private static Fraction[][] toArray(MyFractionMatrix m) {
        Fraction[][] a = new Fraction[m.getNrows()][m.getNcols()];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[0].length; j++) {
                a[i][j] = m.getValueAt(i, j);
            }
        }
        return a;
    }

    private String format(Fraction f) {
        return fractions.isChecked() ? f.toString() : decimal(new BigDecimal(f.toDouble()));
    }

    private String format(Fraction[][] m) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m.length; i++) {
            for (int j = 0; j < m[i].length; j++) {
                // Cells are separated by two spaces and rows by newlines, with no trailing
                // newline.
                sb.append(j > 0 ? "  " : "").append(format(m[i][j]));
            }
            if (i < m.length - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    private static String decimal(BigDecimal d) {
        // Keeps ten significant digits and drops trailing zeros, so 1/3 shows as 0.3333333333 and
        // 2.500 as 2.5. A zero is always written as plain 0.
        d = d.round(new MathContext(10)).stripTrailingZeros();
        return d.signum() == 0 ? "0" : d.toPlainString();
    }
}
