/*
 * Stores any degree value unchecked, in a field readable only within this package.
 */
package com.lanrerel.android.calculator.ephemerides.utils.coordinates;

/** A longitude in degrees, east positive. */
public class Longitude {
	final double degrees;

	public Longitude(double degrees) {
		this.degrees = degrees;
	}
}
