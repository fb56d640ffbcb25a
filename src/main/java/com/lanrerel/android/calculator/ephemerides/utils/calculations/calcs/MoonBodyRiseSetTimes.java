/*
 * Adds the moon's phase to the day result, copying all other values through the getters. Its
 * constructor is package-private, and CelestialBodyPositionCalculations creates it with the phase
 * from the middle of the day.
 */
package com.lanrerel.android.calculator.ephemerides.utils.calculations.calcs;

import com.lanrerel.android.calculator.ephemerides.utils.calculations.CelestialBodyRiseSetTimes;

/** The moon's day, with its phase at midday: the fraction of the lunar month since new moon (0.5 full). */
public class MoonBodyRiseSetTimes extends CelestialBodyRiseSetTimes {
	private final double phase;

	MoonBodyRiseSetTimes(CelestialBodyRiseSetTimes times, double phase) {
		super(times.getRise(), times.getSet(), times.getTransit(), times.getRiseAzimuth(), times.getSetAzimuth(),
				times.getTransitAzimuth(), times.getRiseSetType());
		// For example, a value near 0.25 means about first quarter.
		this.phase = phase;
	}

	public double getPhaseDouble() {
		return phase;
	}
}
