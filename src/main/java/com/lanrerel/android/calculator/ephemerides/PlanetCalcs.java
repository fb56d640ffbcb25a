/*
 * Turns the mean orbital elements into geocentric planet positions and into the planet's disc size
 * and phase as seen from a place. heliocentric carries one planet's elements to the date and
 * solves Kepler's equation. position subtracts the earth's vector, corrects once for light time,
 * precesses to the equinox of date and hands off to SunMoonCalcs.equatorial. calcPlanet adds
 * azimuth and elevation through a SunMoonCalcs built for the moment and the place, then works out
 * disc size, elongation and phase from the sun–earth–planet triangle. ELEMENTS and RADIUS are
 * indexed by SunMoonCalcs.BODY ordinals, so their rows must stay in that order.
 */
package com.lanrerel.android.calculator.ephemerides;

import static com.lanrerel.android.calculator.ephemerides.SunMoonCalcs.RAD;

/**
 * Planet positions from mean Keplerian elements and their rates per century (E. M. Standish,
 * "Keplerian Elements for Approximate Positions of the Major Planets", valid 1800-2050), with one
 * light-time step; accurate to a few arcminutes.
 */
public class PlanetCalcs {

	// a (au), e, I, L, long. perihelion, long. node (degrees), then each one's rate per century
	private static final double[][] ELEMENTS = {
			{ 0.38709927, 0.20563593, 7.00497902, 252.25032350, 77.45779628, 48.33076593,
					0.00000037, 0.00001906, -0.00594749, 149472.67411175, 0.16047689, -0.12534081 },
			{ 0.72333566, 0.00677672, 3.39467605, 181.97909950, 131.60246718, 76.67984255,
					0.00000390, -0.00004107, -0.00078890, 58517.81538729, 0.00268329, -0.27769418 },
			{ 1.00000261, 0.01671123, -0.00001531, 100.46457166, 102.93768193, 0.0,
					0.00000562, -0.00004392, -0.01294668, 35999.37244981, 0.32327364, 0.0 },
			{ 1.52371034, 0.09339410, 1.84969142, -4.55343205, -23.94362959, 49.55953891,
					0.00001847, 0.00007882, -0.00813131, 19140.30268499, 0.44441088, -0.29257343 },
			{ 5.20288700, 0.04838624, 1.30439695, 34.39644051, 14.72847983, 100.47390909,
					-0.00011607, -0.00013253, -0.00183714, 3034.74612775, 0.21252668, 0.20469106 },
			{ 9.53667594, 0.05386179, 2.48599187, 49.95424423, 92.59887831, 113.66242448,
					-0.00125060, -0.00050991, 0.00193609, 1222.49362201, -0.41897216, -0.28867794 },
			{ 19.18916464, 0.04725744, 0.77263783, 313.23810451, 170.95427630, 74.01692503,
					-0.00196176, -0.00004397, -0.00242939, 428.48202785, 0.40805281, 0.04240589 },
			{ 30.06992276, 0.00859048, 1.77004347, -55.12002969, 44.96476227, 131.78422574,
					0.00026291, 0.00005105, 0.00035372, 218.45945325, -0.32241464, -0.00508664 } };
	/** Equatorial radii in km, in BODY order. */
	private static final double[] RADIUS = { 2439.7, 6051.8, 6378.1, 3396.2, 71492, 60268, 25559, 24764 };

	/**
	 * This object is used only for its Julian day and its place in radians, which calcPlanet
	 * passes on.
	 */
	private final SunMoonCalcs time;

	public PlanetCalcs(int year, int month, int day, int hour, int minute, int second, double lon, double lat) {
		time = new SunMoonCalcs(year, month, day, hour, minute, second, lon, lat);
	}

	public SunMoonCalcs.Ephemeris calcPlanet(SunMoonCalcs.BODY body) {
		double[] p = position(body, time.jd);
		SunMoonCalcs.Ephemeris e = SunMoonCalcs.toEphemeris(p, time.jd, time.lon, time.lat);
		double r = p[5], d = p[2], R = p[6];
		// The equatorial radius is divided by the distance in km, for example 71492 km at 4.2 au
		// for the angular radius.
		e.angularRadius = Math.atan(RADIUS[body.ordinal()] / (d * SunMoonCalcs.AU_KM));
		// Uses the law of cosines with r (sun to planet), d (earth to planet) and R (sun to
		// earth). The angle at the earth is the elongation.
		e.elongation = Math.acos((R * R + d * d - r * r) / (2 * R * d)) / RAD;
		// i is the angle at the planet. 50(1 + cos i) gives 100 percent lit at i = 0 and 50
		// percent at 90 degrees.
		double i = Math.acos((r * r + d * d - R * R) / (2 * r * d));
		e.phaseAngle = i / RAD;
		e.illuminationPhase = 50 * (1 + Math.cos(i));
		return e;
	}

	/**
	 * Geocentric place of date: right ascension, declination, distance (au), ecliptic longitude and
	 * latitude, then the planet's and the earth's distances from the sun (au).
	 */
	public static double[] position(SunMoonCalcs.BODY body, double jd) {
		// The earth is taken at jd, the moment of observation. d starts at 0, so the first pass is
		// purely geometric.
		double[] earth = heliocentric(SunMoonCalcs.BODY.EARTH.ordinal(), jd), p = null;
		double d = 0;
		for (int step = 0; step < 2; step++) { // the second step uses where the planet was when its light left
			// 0.0057755183 is light time in days per au (about 8.3 minutes). A planet 5 au away is
			// therefore placed about 0.029 days earlier.
			p = heliocentric(body.ordinal(), jd - d * 0.0057755183);
			d = Math.sqrt(sq(p[0] - earth[0]) + sq(p[1] - earth[1]) + sq(p[2] - earth[2]));
		}
		double x = p[0] - earth[0], y = p[1] - earth[1], z = p[2] - earth[2];
		double t = (jd - 2451545) / 36525;
		// J2000 ecliptic to the equinox of date: general precession in longitude
		double lambda = Math.atan2(y, x) + 1.3969713 * t * RAD;
		double[] eq = SunMoonCalcs.equatorial(lambda, Math.asin(z / d), d, t);
		// calcPlanet reads [5] as r and [6] as R.
		return new double[] { eq[0], eq[1], d, eq[3], eq[4],
				Math.sqrt(sq(p[0]) + sq(p[1]) + sq(p[2])), Math.sqrt(sq(earth[0]) + sq(earth[1]) + sq(earth[2])) };
	}

	/** Heliocentric ecliptic (J2000) x, y, z in au. */
	private static double[] heliocentric(int index, double jd) {
		double t = (jd - 2451545) / 36525;
		double[] k = ELEMENTS[index], el = new double[6];
		// Each element is its J2000 value plus its rate times the centuries since J2000.
		for (int i = 0; i < 6; i++) el[i] = k[i] + k[i + 6] * t;
		// The argument of perihelion is the longitude of perihelion minus the longitude of the
		// node.
		double a = el[0], e = el[1], inc = el[2] * RAD, node = el[5] * RAD, peri = (el[4] - el[5]) * RAD;
		// The mean anomaly is the mean longitude minus the longitude of perihelion, normalised to
		// 0..2π.
		double m = SunMoonCalcs.norm((el[3] - el[4]) * RAD);
		double ea = m;
		// Newton's method on E − e sin E = M, starting at E = M and run for a fixed eight steps.
		for (int i = 0; i < 8; i++) ea -= (ea - e * Math.sin(ea) - m) / (1 - e * Math.cos(ea));
		// These are coordinates in the orbital plane, with x pointing toward perihelion.
		double xp = a * (Math.cos(ea) - e), yp = a * Math.sqrt(1 - e * e) * Math.sin(ea);
		double cw = Math.cos(peri), sw = Math.sin(peri), cn = Math.cos(node), sn = Math.sin(node);
		double ci = Math.cos(inc), si = Math.sin(inc);
		return new double[] { (cw * cn - sw * sn * ci) * xp + (-sw * cn - cw * sn * ci) * yp,
				(cw * sn + sw * cn * ci) * xp + (-sw * sn + cw * cn * ci) * yp, sw * si * xp + cw * si * yp };
	}

	private static double sq(double v) {
		return v * v;
	}
}
