/*
 * Holds a rectangular double[][] and builds every result in a fresh array, leaving both operands
 * unchanged. Result sizes come from this matrix's row count and its first row's length. The other
 * matrix's shape is never checked.
 */
package matrix;

/** A matrix of doubles: sum, difference, product and scalar product. Written for MatrixPolynomial's calls. */
public class DoubleMatrix {

    private final double[][] a;

    public DoubleMatrix(double[][] a) {
        // The array is kept by reference, so writes through getArray change this matrix.
        this.a = a;
    }

    public double[][] getArray() {
        return a;
    }

    public DoubleMatrix add(DoubleMatrix b) {
        // The row length is read from row 0, so an array with no rows throws
        // ArrayIndexOutOfBoundsException.
        double[][] c = new double[a.length][a[0].length];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[0].length; j++) {
                c[i][j] = a[i][j] + b.a[i][j];
            }
        }
        return new DoubleMatrix(c);
    }

    public DoubleMatrix subtract(DoubleMatrix b) {
        // Negates b into a temporary matrix, then adds that matrix to this one.
        return add(b.multiplyScalar(-1));
    }

    public DoubleMatrix multiplyScalar(double s) {
        double[][] c = new double[a.length][a[0].length];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[0].length; j++) {
                c[i][j] = a[i][j] * s;
            }
        }
        return new DoubleMatrix(c);
    }

    /** Row by column product; this matrix's columns must match b's rows. */
    public DoubleMatrix multiply(DoubleMatrix b) {
        // New double arrays start at zero, so the += below sums each row-by-column product.
        // Example: a 1×2 times a 2×1 gives a 1×1.
        double[][] c = new double[a.length][b.a[0].length];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < b.a[0].length; j++) {
                for (int k = 0; k < b.a.length; k++) {
                    c[i][j] += a[i][k] * b.a[k][j];
                }
            }
        }
        return new DoubleMatrix(c);
    }
}
