/*
 * Extends the general day result with the events that only the sun has. SunTimesCalculations
 * builds it from the base result, two four-entry arrays and the daylight hours.
 */
package com.lanrerel.android.calculator.ephemerides.utils.calculations;

import java.util.Calendar;

/**
 * The sun's day: rise, transit and set, golden hour (sun below 6 degrees), civil, nautical and
 * astronomical twilight (sun 6, 12 and 18 degrees below the horizon) and the hours it is up.
 */
public class SunRiseSetTimes extends CelestialBodyRiseSetTimes {
	private final Calendar ghEnd, ghStart, civDawn, civDusk, ntcDawn, ntcDusk, astDawn, astDusk;
	private final double uptimeHours;

	/**
	 * dawns and dusks need four entries, in the order golden hour, civil, nautical, astronomical.
	 * Any entry may be null when the sun does not cross that altitude on the day.
	 */
	public SunRiseSetTimes(CelestialBodyRiseSetTimes times, Calendar[] dawns, Calendar[] dusks, double uptimeHours) {
		super(times.rise, times.set, times.transit, times.riseAzimuth, times.setAzimuth, times.transitAzimuth,
				times.riseSetType);
		// ghEnd is the upward crossing of +6 degrees, and ghStart (dusks[0]) is the downward
		// crossing.
		ghEnd = dawns[0];
		civDawn = dawns[1];
		ntcDawn = dawns[2];
		astDawn = dawns[3];
		ghStart = dusks[0];
		civDusk = dusks[1];
		ntcDusk = dusks[2];
		astDusk = dusks[3];
		this.uptimeHours = uptimeHours;
	}

	public Calendar getGhEnd() {
		return ghEnd;
	}

	public Calendar getGhStart() {
		return ghStart;
	}

	public Calendar getCivDawn() {
		return civDawn;
	}

	public Calendar getCivDusk() {
		return civDusk;
	}

	public Calendar getNtcDawn() {
		return ntcDawn;
	}

	public Calendar getNtcDusk() {
		return ntcDusk;
	}

	public Calendar getAstDawn() {
		return astDawn;
	}

	public Calendar getAstDusk() {
		return astDusk;
	}

	public double getUptimeHours() {
		return uptimeHours;
	}
}
