/*
 * Holds a fixed-size grid of Fractions behind row and column accessors; the size is set at
 * construction and never changes.
 */
package com.lanrerel.android.calculator;

/** A rows x columns matrix of Fractions, every cell 0 until set. */
class MyFractionMatrix {

    private final Fraction[][] data;

    MyFractionMatrix(int nrows, int ncols) {
        data = new Fraction[nrows][ncols];
        for (Fraction[] row : data) {
            java.util.Arrays.fill(row, new Fraction());
        }
    }

    int getNrows() {
        return data.length;
    }

    int getNcols() {
        // A matrix with no rows reports 0 columns instead of reading row 0.
        return data.length == 0 ? 0 : data[0].length;
    }

    int size() {
        // Counts rows only, even for a non-square matrix.
        return getNrows();
    }

    boolean isSquare() {
        return getNrows() == getNcols();
    }

    Fraction getValueAt(int row, int col) {
        return data[row][col];
    }

    void setValueAt(int row, int col, Fraction value) {
        data[row][col] = value;
    }
}
