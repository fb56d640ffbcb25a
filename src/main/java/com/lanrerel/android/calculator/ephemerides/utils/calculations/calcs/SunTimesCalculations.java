/*
 * Computes the sun's day. It scans once with refraction on, takes rise, set and transit from
 * CelestialBodyPositionCalculations.times, and reuses the same DayScan at four more altitudes for
 * dawns and dusks. The hours of daylight depend on which of rise and set were found.
 */
package com.lanrerel.android.calculator.ephemerides.utils.calculations.calcs;

import com.lanrerel.android.calculator.ephemerides.utils.calculations.CelestialBody;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.CelestialBodyRiseSetTimes;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.RiseSetType;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.SunRiseSetTimes;
import com.lanrerel.android.calculator.ephemerides.utils.coordinates.LatLongCoordinates;

import java.util.Calendar;

/** The sun's day at a place: rise, transit, set, golden hour, twilights and day length. */
public class SunTimesCalculations {

	/**
	 * Fixed altitudes bypass the NaN rule, so twilights get no refraction or semi-diameter
	 * adjustment.
	 */
	private static final double[] ALTITUDES = { 6, -6, -12, -18 }; // golden hour, civil, nautical, astronomical

	public static SunRiseSetTimes calcDay(LatLongCoordinates coords, Calendar cal) {
		DayScan scan = new DayScan(CelestialBody.SUN, coords, cal, true);
		CelestialBodyRiseSetTimes times = CelestialBodyPositionCalculations.times(scan);
		Calendar[] dawns = new Calendar[4], dusks = new Calendar[4];
		for (int i = 0; i < 4; i++) {
			Calendar[] c = scan.crossings(ALTITUDES[i]);
			dawns[i] = c[0];
			dusks[i] = c[1];
		}
		Calendar rise = times.getRise(), set = times.getSet();
		double hours;
		if (rise != null && set != null) {
			hours = hoursBetween(rise, set);
			// Rise at 06:00 and set at 18:00 gives 12 hours. Set at 02:00 and rise at 22:00 gives
			// -20 + 24 = 4 hours.
			if (hours < 0) hours += 24;
		} else if (rise != null) {
			// With only a rise, the sun is up from the rise to the end of the day, so a rise at
			// 03:00 gives 21 hours.
			hours = 24 - hoursBetween(scan.start(), rise);
		} else if (set != null) {
			// With only a set, the sun is up from midnight until the set, so a set at 01:30 gives
			// 1.5 hours.
			hours = hoursBetween(scan.start(), set);
		} else {
			// With neither rise nor set, the day counts as 24 hours up (RISEN) or 0 hours.
			hours = times.getRiseSetType() == RiseSetType.RISEN ? 24 : 0;
		}
		return new SunRiseSetTimes(times, dawns, dusks, hours);
	}

	private static double hoursBetween(Calendar from, Calendar to) {
		// The difference in milliseconds divided by 3,600,000 gives fractional hours.
		return (to.getTimeInMillis() - from.getTimeInMillis()) / 3600000.0;
	}
}
