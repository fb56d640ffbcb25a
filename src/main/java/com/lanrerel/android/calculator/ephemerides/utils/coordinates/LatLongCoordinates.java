/*
 * Copies the degree values out of a Latitude and a Longitude into one immutable pair. A null
 * argument makes the constructor throw NullPointerException.
 */
package com.lanrerel.android.calculator.ephemerides.utils.coordinates;

/** An observer's place. */
public class LatLongCoordinates {
	private final double lat, lng;

	public LatLongCoordinates(Latitude latitude, Longitude longitude) {
		lat = latitude.degrees;
		lng = longitude.degrees;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lng;
	}
}
