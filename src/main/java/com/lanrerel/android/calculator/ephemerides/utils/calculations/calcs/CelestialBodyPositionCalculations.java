/*
 * Entry point for the rising and setting of the moon or a planet. It builds a DayScan for the day,
 * and times reads the horizon crossings, the transit and the azimuths from it.
 * SunTimesCalculations reuses times with its own scan.
 */
package com.lanrerel.android.calculator.ephemerides.utils.calculations.calcs;

import com.lanrerel.android.calculator.ephemerides.SunMoonCalcs;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.CelestialBody;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.CelestialBodyRiseSetTimes;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.RiseSetType;
import com.lanrerel.android.calculator.ephemerides.utils.coordinates.LatLongCoordinates;

import java.util.Calendar;

/** Rise, transit and set of the moon or a planet on the local day of cal (the moon's with its phase). */
public class CelestialBodyPositionCalculations {

	public static CelestialBodyRiseSetTimes calcDay(CelestialBody body, LatLongCoordinates coords, Calendar cal,
			boolean refraction) {
		DayScan scan = new DayScan(body, coords, cal, refraction);
		CelestialBodyRiseSetTimes times = times(scan);
		// The phase is taken at the middle of the day.
		return body == CelestialBody.MOON ? new MoonBodyRiseSetTimes(times, SunMoonCalcs.moonPhase(scan.middle())) : times;
	}

	static CelestialBodyRiseSetTimes times(DayScan scan) {
		// NaN tells DayScan to use the standard rising altitude for the body.
		Calendar[] events = scan.crossings(Double.NaN);
		Calendar transit = scan.transit();
		// When neither crossing happens, the elevation at midday decides the type: a midnight sun
		// gives RISEN and a polar night gives SET.
		RiseSetType type = events[0] != null || events[1] != null ? RiseSetType.NORMAL
				: scan.upAtNoon(Double.NaN) ? RiseSetType.RISEN : RiseSetType.SET;
		return new CelestialBodyRiseSetTimes(events[0], events[1], transit, azimuth(scan, events[0]),
				azimuth(scan, events[1]), transit == null ? -90 : elevation(scan, transit), type);
	}

	private static double azimuth(DayScan scan, Calendar c) {
		// A missing event gives azimuth 0.
		return c == null ? 0 : scan.azimuthElevation(DayScan.toJd(c.getTimeInMillis()))[0];
	}

	private static double elevation(DayScan scan, Calendar c) {
		return scan.azimuthElevation(DayScan.toJd(c.getTimeInMillis()))[1];
	}
}
