/*
 * Finds event times for one body on one local day by sampling. The day runs from midnight to the
 * next midnight in the calendar's zone, so a daylight-saving day spans 23 or 25 hours. crossings
 * and transit walk 144 equal steps and bisect any step where the sign changes, and place picks the
 * sun, moon or planet routine. Results are clones of the day's Calendar, so they carry its zone.
 */
package com.lanrerel.android.calculator.ephemerides.utils.calculations.calcs;

import com.lanrerel.android.calculator.ephemerides.PlanetCalcs;
import com.lanrerel.android.calculator.ephemerides.SunMoonCalcs;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.CelestialBody;
import com.lanrerel.android.calculator.ephemerides.utils.coordinates.LatLongCoordinates;

import java.util.Calendar;

/**
 * One local day of a body's motion across the sky: it samples the elevation every ten minutes from
 * midnight to midnight and refines each horizon or meridian crossing by bisection to about a second.
 */
class DayScan {
	/**
	 * 144 steps over 24 hours are 10 minutes each.
	 */
	private static final int STEPS = 144;
	private final CelestialBody body;
	private final double lat, lon, jd0, jd1;
	private final boolean refraction;
	private final Calendar day;

	DayScan(CelestialBody body, LatLongCoordinates coords, Calendar cal, boolean refraction) {
		this.body = body;
		this.refraction = refraction;
		lat = Math.toRadians(coords.getLatitude());
		lon = Math.toRadians(coords.getLongitude());
		// Cloning leaves the caller's Calendar unchanged by the set calls.
		day = (Calendar) cal.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		jd0 = toJd(day.getTimeInMillis());
		Calendar next = (Calendar) day.clone();
		next.add(Calendar.DATE, 1);
		jd1 = toJd(next.getTimeInMillis());
	}

	Calendar start() {
		return (Calendar) day.clone();
	}

	double middle() {
		return (jd0 + jd1) / 2;
	}

	/** Right ascension, declination (radians) and distance (au) of the body at a moment. */
	double[] place(double jd) {
		switch (body) {
			case SUN:
				return SunMoonCalcs.sunPosition(jd);
			case MOON:
				return SunMoonCalcs.moonPosition(jd);
			default:
				// Any other body is found in SunMoonCalcs.BODY by its name. A name missing there
				// would make valueOf throw IllegalArgumentException.
				return PlanetCalcs.position(SunMoonCalcs.BODY.valueOf(body.name()), jd);
		}
	}

	/** Azimuth and elevation in degrees. */
	double[] azimuthElevation(double jd) {
		double[] p = place(jd);
		double[] h = SunMoonCalcs.horizontal(jd, lon, lat, p[0], p[1]);
		return new double[] { Math.toDegrees(h[0]), Math.toDegrees(h[1]) };
	}

	/**
	 * Elevation less the altitude the event is defined at; NaN altitude means the body's rising:
	 * its upper limb on the horizon, lifted by refraction (Meeus 15.1).
	 */
	private double above(double jd, double altitude) {
		double[] p = place(jd);
		if (Double.isNaN(altitude)) {
			// Refraction lowers the rising altitude by 0.5667 degrees. The sun's 0.2666-degree
			// semi-diameter at 1 au gives -0.8333 degrees. For the moon at 0.00257 au, the
			// parallax is about 0.95 degrees, and 0.7275 × 0.95 − 0.5667 ≈ +0.125 degrees.
			double r = refraction ? -0.5667 : 0;
			altitude = body == CelestialBody.SUN ? r - 0.2666 / p[2]
					: body == CelestialBody.MOON ? r + 0.7275 * Math.toDegrees(Math.asin(4.2635E-5 / p[2])) : r;
		}
		return Math.toDegrees(SunMoonCalcs.horizontal(jd, lon, lat, p[0], p[1])[1]) - altitude;
	}

	/** Hour angle in (-180, 180] degrees. */
	private double hourAngle(double jd) {
		// Java's % can leave the value negative, so the next line maps it into (-180, 180].
		double h = Math.toDegrees(SunMoonCalcs.siderealTime(jd) + lon - place(jd)[0]) % 360;
		return h > 180 ? h - 360 : h <= -180 ? h + 360 : h;
	}

	boolean upAtNoon(double altitude) {
		return above(middle(), altitude) > 0;
	}

	/** The first moments the body passes upwards [0] and downwards [1] through the altitude, or null. */
	Calendar[] crossings(double altitude) {
		Calendar[] found = new Calendar[2];
		double step = (jd1 - jd0) / STEPS, a = jd0, fa = above(a, altitude);
		for (int i = 1; i <= STEPS; i++) {
			double b = jd0 + i * step, fb = above(b, altitude);
			// k is 0 for an upward crossing, 1 for a downward crossing and -1 for no sign change.
			// Only the first crossing of each kind is refined.
			int k = fa < 0 && fb >= 0 ? 0 : fa >= 0 && fb < 0 ? 1 : -1;
			if (k >= 0 && found[k] == null) {
				double lo = a, hi = b;
				// Sixteen halvings of a 600-second step leave a bracket of about 0.009 seconds.
				for (int j = 0; j < 16; j++) {
					double m = (lo + hi) / 2;
					// For a rising, hi always stays on the side where the body is at or above the
					// altitude; for a setting, lo stays there.
					if ((above(m, altitude) >= 0) == (k == 0)) hi = m; else lo = m;
				}
				found[k] = toCalendar((lo + hi) / 2);
			}
			a = b;
			fa = fb;
		}
		return found;
	}

	/** The moment the body crosses the meridian southwards (hour angle 0), or null. */
	Calendar transit() {
		double step = (jd1 - jd0) / STEPS, a = jd0, ha = hourAngle(a);
		for (int i = 1; i <= STEPS; i++) {
			double b = jd0 + i * step, hb = hourAngle(b);
			// The step must move the hour angle by less than 90 degrees, so the only sign change
			// that counts is the one through zero.
			if (ha < 0 && hb >= 0 && hb - ha < 90) {
				double lo = a, hi = b;
				for (int j = 0; j < 16; j++) {
					double m = (lo + hi) / 2;
					if (hourAngle(m) >= 0) hi = m; else lo = m;
				}
				// Only the first transit of the day is returned.
				return toCalendar((lo + hi) / 2);
			}
			a = b;
			ha = hb;
		}
		return null;
	}

	static double toJd(long millis) {
		// 0 ms gives 2440587.5, the Julian day of the Unix epoch.
		return millis / 86400000.0 + 2440587.5;
	}

	Calendar toCalendar(double jd) {
		Calendar c = (Calendar) day.clone();
		// This is the inverse of toJd, rounded to the millisecond.
		c.setTimeInMillis(Math.round((jd - 2440587.5) * 86400000));
		return c;
	}
}
