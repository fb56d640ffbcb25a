/*
 * Provides exact matrix operations over Fraction values. determinant expands recursively along the
 * first row. cofactor fills each cell with a signed minor, and adjugate is the transpose of the
 * cofactor matrix.
 */
package com.lanrerel.android.calculator;

public class MyFractionMatrixMathematics {
	
	
	private MyFractionMatrixMathematics() {
		//Prevent instantiation
	}
	
	public static MyFractionMatrix adjugate(MyFractionMatrix myMatrix) throws NoSquareException {
		return transpose(cofactor(myMatrix));
		
	}
	
	/**
	 * Returns +1 for an even index and -1 for an odd one. Multiplying the row and column results
	 * gives (-1)^(row+col); for example, row 1 and column 2 give -1 × 1 = -1.
	 */
	private static Fraction changeSign(final int ID) { 
		final Fraction one = new Fraction(1, 1);
		if (ID % 2 == 0) 
			return one;
		return one.negate();
	}
	
	
	public static MyFractionMatrix cofactor(MyFractionMatrix myMatrix) throws NoSquareException {
		final MyFractionMatrix cofactor = new MyFractionMatrix(myMatrix.getNrows(), myMatrix.getNcols());
		for (int row = 0; row < myMatrix.getNrows(); row++) {
			for (int col = 0; col < myMatrix.getNcols(); col++) {
				cofactor.setValueAt(row, col, changeSign(row).multiply(changeSign(col)).multiply(determinant(createSubMyMatrix(myMatrix, row, col))));
			}
		}
		return cofactor;
	}
	
	/**
	 * r and c are pre-incremented, so the skipped row and column leave no gaps in the smaller
	 * matrix.
	 */
	private static MyFractionMatrix createSubMyMatrix(MyFractionMatrix myMatrix, int excluding_row, int excluding_col) {
		final MyFractionMatrix mat = new MyFractionMatrix(myMatrix.getNrows() - 1, myMatrix.getNcols() - 1);
		int r = -1;
		for (int row = 0; row < myMatrix.getNrows(); row++) {
			if (row == excluding_row)
				continue;
			r++;
			int c = -1;
			for (int col = 0; col < myMatrix.getNcols(); col++) {
				if (col == excluding_col)
					continue;
				mat.setValueAt(r, ++c, myMatrix.getValueAt(row, col));
			}
		}
		return mat;
	}
	
	/**
	 * A non-square matrix throws NoSquareException; this also happens inside cofactor, which calls
	 * determinant on every minor. A 1×1 matrix returns its only entry, and a 2×2 returns ad − bc.
	 * Larger sizes recurse, so the work grows factorially.
	 */
	public static Fraction determinant(MyFractionMatrix myMatrix) throws NoSquareException {
		if (!myMatrix.isSquare()) {
			throw new NoSquareException("Error - Matrix is not square");
		}
		if (myMatrix.size() == 1) {
			return myMatrix.getValueAt(0, 0);
		}
		if (myMatrix.size() == 2) {
			return (myMatrix.getValueAt(0, 0).multiply(myMatrix.getValueAt(1, 1))).subtract(myMatrix.getValueAt(0, 1).multiply(myMatrix.getValueAt(1, 0)));
		}
		Fraction sum = new Fraction();
		for (int col = 0; col < myMatrix.getNcols(); col++) {
			sum = sum.add(changeSign(col).multiply(myMatrix.getValueAt(0, col)).multiply(determinant(createSubMyMatrix(myMatrix,0,col))));
		}
		return sum;
	}
	
	public static MyFractionMatrix transpose(MyFractionMatrix myMatrix) {
		final MyFractionMatrix matrix = new MyFractionMatrix(myMatrix.getNcols(), myMatrix.getNrows());
		for (int row = 0; row < myMatrix.getNrows(); row++) {
			for (int col = 0; col < myMatrix.getNcols(); col++) {
				matrix.setValueAt(col, row, myMatrix.getValueAt(row, col));			
			}
		}
		return matrix;
	}	
	
	
	
}
