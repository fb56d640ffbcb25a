/*
 * Holds one sky-map position as two public final doubles that only the constructor sets.
 */
package com.lanrerel.android.calculator.ephemerides.utils.coordinates;

/** A point of the sky map: x right ascension (radians), y declination (degrees). */
public class CelestialPoint {
	public final double x, y;

	public CelestialPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
