/*
 * Stores any degree value unchecked, in a field readable only within this package.
 */
package com.lanrerel.android.calculator.ephemerides.utils.coordinates;

/** A latitude in degrees, north positive. */
public class Latitude {
	final double degrees;

	public Latitude(double degrees) {
		this.degrees = degrees;
	}
}
