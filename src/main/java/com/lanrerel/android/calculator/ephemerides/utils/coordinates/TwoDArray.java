/*
 * Wraps a corner array by reference, so getArray returns the very rows that were passed to the
 * constructor.
 */
package com.lanrerel.android.calculator.ephemerides.utils.coordinates;

/** The corners of one sky polygon, one (x, y) pair a row. */
public class TwoDArray {
	private final double[][] array;

	public TwoDArray(double[][] array) {
		this.array = array;
	}

	public double[][] getArray() {
		return array;
	}
}
