/*
 * Evaluates a polynomial in a square matrix, written as an encoded string, with either double or
 * Fraction entries. The entry holds terms and operators separated by "~", with terms at even
 * indexes and operators at odd ones. A term such as "cx^n" becomes c times the matrix to the power
 * n, and a plain number k becomes k times the identity. Terms are then combined strictly from left
 * to right with "+" or the minus sign U+2212. The double path works through DoubleMatrix, and the
 * Fraction path through FractionMatrixMath, with ";" between numerator and denominator.
 */
package com.lanrerel.android.calculator;

import matrix.DoubleMatrix;

import java.util.ArrayList;

public class MatrixPolynomial {

    // array of size X X Y
    private static double[][] copyArray(double[][] matrix) {

        int d0 = matrix.length;
        int d1 = matrix[0].length;

        double[][] out = new double[d0][d1];

        for (int i = 0; i < d0; i++) {
            System.arraycopy(matrix[i], 0, out[i], 0, d1);
        }

        return out;
    }

    // array of size X X Y
    private static Fraction[][] copyArray(Fraction[][] matrix) {

        int d0 = matrix.length;
        int d1 = matrix[0].length;

        Fraction[][] out = new Fraction[d0][d1];

        for (int i = 0; i < d0; i++) {
            System.arraycopy(matrix[i], 0, out[i], 0, d1);
        }

        return out;
    }

    private static double[][] doAdd(double[][] matrix1, double[][] matrix2) {
        DoubleMatrix a = new DoubleMatrix(matrix1);
        DoubleMatrix b = new DoubleMatrix(matrix2);
        DoubleMatrix c = a.add(b);
        return c.getArray();
    }

    /**
     * Builds a size-by-size identity matrix scaled by constant; for example size 2 and constant 3
     * give [[3,0],[0,3]], which stands in for a constant term k as kI.
     */
    private static double[][] doConstant(int size, double constant) {
        double[][] matrix = new double[size][size];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                if (i == j) {
                    matrix[i][j] = constant;
                } else {
                    matrix[i][j] = 0;
                }
            }
        }
        return matrix;
    }

    private static Fraction[][] doFractionAdd(Fraction[][] matrix1, Fraction[][] matrix2) {
        return FractionMatrixMath.add(matrix1, matrix2);
    }

    /**
     * All diagonal cells share the same constant Fraction reference, while each off-diagonal cell
     * gets its own new Fraction(0,1).
     */
    private static Fraction[][] doFractionConstant(int size, Fraction constant) {
        Fraction[][] matrix = new Fraction[size][size];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                if (i == j) {
                    matrix[i][j] = constant;
                } else {
                    matrix[i][j] = new Fraction(0,1);
                }
            }
        }
        return matrix;
    }

    /**
     * Example: "2;3x^2~+~5" splits into ["2;3x^2", "+", "5"] and gives (2/3)M² + 5I. Coefficients
     * and constants must be integers or integer pairs joined by ";", or parseInt throws.
     */
    static Fraction[][] doFractionMatrixPolynomial(Fraction[][] matrix,
                                                       int size, String entry) {

        ArrayList<Fraction[][]> matrixarray = new ArrayList<>();
        ArrayList<String> operators = new ArrayList<>();

        if (entry.contains("~")) {
            String[] split = entry.split("~");
            for (int i = 0; i < split.length; i++) {
                // Even indexes are terms and odd indexes are operators, so a well-formed entry has
                // one fewer operator than terms.
                if (i % 2 == 0) {

                    // multiply coefficient
                    if (split[i].contains("x")) {

                        Fraction coefficient;

                        // coefficient is 1
                        if (split[i].startsWith("x")) {
                            coefficient = new Fraction(1, 1);
                        } else {
                            // assume all coefficients are integer fractions
                            String text = split[i].substring(0, split[i].indexOf("x"));

                            int numerator;
                            int denominator;
                            if (text.contains(";")) {
                                numerator = Integer.parseInt(text.substring(0, text.indexOf(";")));
                                denominator = Integer.parseInt(text.substring(text.indexOf(";") + 1));
                            } else {
                                numerator = Integer.parseInt(text);
                                denominator = 1;
                            }

                            coefficient = new Fraction(numerator, denominator);

                        }

                        // The exponent is read after "^", so "x^3" gives 3; a term with no "^"
                        // has exponent 1.
                        int op = split[i].contains("^") ? Integer.parseInt(split[i].substring(
                                split[i].indexOf("^") + 1)) : 1;

                        // powers
                        Fraction[][] power;
                        // Exponents above 1 are computed by repeated multiplication; otherwise a
                        // copy of the matrix is used, so the scalar multiply never works on the
                        // caller's array.
                        if (op > 1) {
                            power = doFractionPowers(matrix, op);
                        } else {
                            power = copyArray(matrix);
                        }

                        matrixarray.add(doFractionScalarMultiply(power,coefficient));

                        // constant
                    } else {

                        // assume all constants are integer fractions
                        int numerator;
                        int denominator;
                        if (split[i].contains(";")) {
                            numerator = Integer.parseInt(split[i].substring(0, split[i].indexOf(";")));
                            denominator = Integer.parseInt(split[i].substring(split[i].indexOf(";") + 1));
                        } else {
                            numerator = Integer.parseInt(split[i]);
                            denominator = 1;
                        }

                        matrixarray.add(doFractionConstant(size, new Fraction(numerator, denominator)));
                    }

                    // operators
                } else {
                    operators.add(split[i]);
                }
            }

            // Folds from left to right with no precedence: the result replaces index 0, then B and
            // the operator are removed, so [P,Q,R] with [−,+] gives (P−Q)+R. Any other operator
            // drops B and leaves A unchanged.
            while(matrixarray.size() > 1) {
                Fraction[][] A = matrixarray.get(0);
                Fraction[][] B = matrixarray.get(1);
                String op = operators.get(0);

                if (op.equals("+")) {
                    matrixarray.set(0, doFractionAdd(A, B));
                } else if (op.equals("\u2212")) {
                    matrixarray.set(0, doFractionSubtract(A, B));
                }
                matrixarray.remove(1);
                operators.remove(0);
            }
            return matrixarray.get(0);

        } else {
            // A single term with no "~" uses the same coefficient parsing, but here exponent 0
            // gives the identity, so "5x^0" returns 5I.
            Fraction coefficient;

            if (entry.startsWith("x")) {
                coefficient = new Fraction(1, 1);
            } else {
                String text = entry.substring(0, entry.indexOf("x"));

                int numerator;
                int denominator;
                if (text.contains(";")) {
                    numerator = Integer.parseInt(text.substring(0, text.indexOf(";")));
                    denominator = Integer.parseInt(text.substring(text.indexOf(";") + 1));
                } else {
                    numerator = Integer.parseInt(text);
                    denominator = 1;
                }

                coefficient = new Fraction(numerator, denominator);

            }

            int op = entry.contains("^") ? Integer.parseInt(entry.substring(entry.indexOf("^") + 1)) : 1;

            // powers
            Fraction[][] power;
            if (op > 1) {
                power = doFractionPowers(matrix, op);
            } else if (op == 0) {
                power = doFractionConstant(size, new Fraction(1, 1));
            } else {
                power = copyArray(matrix);
            }

            return doFractionScalarMultiply(power,coefficient);
        }
    }

    /**
     * Multiplies the copy by matrix1 a total of power−1 times; power 3 gives M·M·M, and power 1 or
     * less returns an unchanged copy.
     */
    private static Fraction[][] doFractionPowers(Fraction[][] matrix1, int power) {
        Fraction[][] array = copyArray(matrix1);

        for (int i = 1; i < power; i++) {
            array = FractionMatrixMath.multiply(array,matrix1);
        }
        return array;
    }

    private static Fraction[][] doFractionScalarMultiply(Fraction[][] matrix1, Fraction multiplier) {
        return FractionMatrixMath.multiply(matrix1,multiplier);
    }

    private static Fraction[][] doFractionSubtract(Fraction[][] matrix1, Fraction[][] matrix2) {
        return FractionMatrixMath.subtract(matrix1,matrix2);
    }

    /**
     * Double version of the same grammar: coefficients and constants go through
     * Double.parseDouble, so "0.5x^2~−~1" gives 0.5M² − I, and ";" fractions are not accepted.
     */
    static double[][] doMatrixPolynomial(double[][] matrix,
                                         int size, String entry) {

        ArrayList<double[][]> matrixarray = new ArrayList<>();
        ArrayList<String> operators = new ArrayList<>();

        if (entry.contains("~")) {
            String[] split = entry.split("~");
            for (int i = 0; i < split.length; i++) {
                if (i % 2 == 0) {

                    // multiply coefficient
                    if (split[i].contains("x")) {

                        double coefficient = 0;

                        // coefficient is 1
                        if (split[i].startsWith("x")) {
                            coefficient = 1;
                        } else {
                            coefficient = Double.parseDouble(split[i].substring(0, split[i]
                                    .indexOf("x")));
                        }

                        // The exponent is the integer after "^", and a term with no "^" has
                        // exponent 1.
                        int op = split[i].contains("^") ? Integer.parseInt(split[i].substring(
                                split[i].indexOf("^") + 1)) : 1;

                        // powers
                        double[][] power;
                        if (op > 1) {
                            power = doPowers(matrix, op);
                        } else {
                            power = copyArray(matrix);
                        }

                        matrixarray.add(doScalarMultiply(power,coefficient));

                        // constant
                    } else {

                        double constant = Double.parseDouble(split[i]);
                        matrixarray.add(doConstant(size, constant));
                    }

                    // operators
                } else {
                    operators.add(split[i]);
                }
            }

            // The same left-to-right fold as in the Fraction version: an unknown operator drops B,
            // and an entry with fewer operators than terms makes operators.get(0) throw.
            while(matrixarray.size() > 1) {
                double[][] A = matrixarray.get(0);
                double[][] B = matrixarray.get(1);
                String op = operators.get(0);

                if (op.equals("+")) {
                    matrixarray.set(0, doAdd(A, B));
                } else if (op.equals("\u2212")) {
                    matrixarray.set(0, doSubtract(A, B));
                }
                matrixarray.remove(1);
                operators.remove(0);
            }
            return matrixarray.get(0);

        } else {
            double coefficient;

            if (entry.startsWith("x")) {
                coefficient = 1;
            } else {
                // The text before "x" must parse as a double, so "2.5x^3" gives a coefficient of
                // 2.5.
                coefficient = Double.parseDouble(entry.substring(0, entry.indexOf("x")));
            }

            int op = entry.contains("^") ? Integer.parseInt(entry.substring(entry.indexOf("^") + 1)) : 1;

            // powers
            double[][] power;
            if (op > 1) {
                power = doPowers(matrix, op);
            } else if (op == 0) {
                power = doConstant(size, 1);
            } else {
                power = copyArray(matrix);
            }

            return doScalarMultiply(power,coefficient);
        }
    }

    /**
     * Starts b as the matrix itself and multiplies it by a power−1 times; for example power 2
     * gives M·M, and any power of 1 or less returns the matrix's own values.
     */
    public static double[][] doPowers(double[][] matrix1, int power) {
        DoubleMatrix a = new DoubleMatrix(matrix1);
        DoubleMatrix b = new DoubleMatrix(matrix1);

        for (int i = 1; i < power; i++) {
            b = b.multiply(a);
        }
        return b.getArray();
    }

    private static double[][] doScalarMultiply(double[][] matrix1, double multiplier) {
        DoubleMatrix a = new DoubleMatrix(matrix1);
        DoubleMatrix b = a.multiplyScalar(multiplier);
        return b.getArray();
    }

    private static double[][] doSubtract(double[][] matrix1, double[][] matrix2) {
        DoubleMatrix a = new DoubleMatrix(matrix1);
        DoubleMatrix b = new DoubleMatrix(matrix2);
        DoubleMatrix c = a.subtract(b);
        return c.getArray();
    }
}
