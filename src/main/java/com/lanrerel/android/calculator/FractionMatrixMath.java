/*
 * Static helpers for the element-wise sum and difference, the scalar product and the matrix
 * product of rectangular Fraction arrays. Each builds a new array and leaves its inputs unchanged.
 * Shapes are read from the first argument's first row, so every matrix needs at least one row.
 */
package com.lanrerel.android.calculator;

/** Sum, difference and products of Fraction matrices held as arrays. */
final class FractionMatrixMath {

    private FractionMatrixMath() {
    }

    static Fraction[][] add(Fraction[][] a, Fraction[][] b) {
        // The result takes a's shape; b must have at least a's rows and columns.
        Fraction[][] c = new Fraction[a.length][a[0].length];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[0].length; j++) {
                c[i][j] = a[i][j].add(b[i][j]);
            }
        }
        return c;
    }

    static Fraction[][] subtract(Fraction[][] a, Fraction[][] b) {
        // The difference is a plus b scaled by -1.
        return add(a, multiply(b, new Fraction(-1, 1)));
    }

    static Fraction[][] multiply(Fraction[][] a, Fraction multiplier) {
        Fraction[][] c = new Fraction[a.length][a[0].length];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[0].length; j++) {
                c[i][j] = a[i][j].multiply(multiplier);
            }
        }
        return c;
    }

    /** Row by column product; a's columns must match b's rows. */
    static Fraction[][] multiply(Fraction[][] a, Fraction[][] b) {
        // The inner index runs over b's rows, so each row of a needs at least that many entries; a
        // 2x3 times a 3x2 gives a 2x2. Each entry starts from 0/1 and adds three products.
        Fraction[][] c = new Fraction[a.length][b[0].length];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < b[0].length; j++) {
                Fraction sum = new Fraction();
                for (int k = 0; k < b.length; k++) {
                    sum = sum.add(a[i][k].multiply(b[k][j]));
                }
                c[i][j] = sum;
            }
        }
        return c;
    }
}
