/*
 * Works out where the sun and moon are and how they appear from a place. The constructor fixes the
 * Julian day. calcSunAndMoon must run before sun, moon, moonAge or getMoonAngleVariables are read,
 * because until then they are null or 0. The static helpers form a chain: sunPosition and
 * moonPosition give ecliptic places, equatorial converts them to right ascension and declination
 * of date, and horizontal adds azimuth and elevation from sidereal time. PlanetCalcs and DayScan
 * reuse this same chain.
 */
package com.lanrerel.android.calculator.ephemerides;

/**
 * Positions of the sun and the moon for a moment (UTC) and a place, from the low-precision
 * formulas of J. Meeus, Astronomical Algorithms (sun: chapter 25; moon: the main terms of
 * chapter 47; phases: chapter 48). Angles are in radians unless a field says otherwise.
 */
public class SunMoonCalcs {

	/**
	 * PlanetCalcs indexes its tables by these ordinals, and DayScan maps CelestialBody names onto
	 * these constants with valueOf.
	 */
	public enum BODY { MERCURY, VENUS, EARTH, MARS, JUPITER, SATURN, URANUS, NEPTUNE }

	public static class Ephemeris {
		/** Radians: azimuth from north through east, elevation, right ascension, declination, angular radius. */
		public double azimuth, elevation, rightAscension, declination, angularRadius;
		/** Distance from the earth in au. */
		public double distance;
		/** Degrees from the sun, percent lit, and sun-body-earth angle in degrees. */
		public double elongation, illuminationPhase, phaseAngle;
	}

	/**
	 * RAD converts degrees to radians, AU_KM is kilometres per au, and SYNODIC_MONTH is the mean
	 * length in days from new moon to new moon.
	 */
	static final double RAD = Math.PI / 180, AU_KM = 1.495978707E08, SYNODIC_MONTH = 29.530588853;

	public Ephemeris sun, moon;
	/** Days since the last new moon. */
	public double moonAge;
	/**
	 * lon and lat are in radians. lon is added to sidereal time, so east longitudes are positive.
	 */
	final double jd, lon, lat;
	private double[] moonAngles;

	public SunMoonCalcs(int year, int month, int day, int hour, int minute, int second, double lon, double lat) {
		// The time of day is added as a fraction, so 18:00:00 adds 0.75 day.
		jd = julianDay(year, month, day) + (hour + (minute + second / 60.0) / 60.0) / 24.0;
		this.lon = lon;
		this.lat = lat;
	}

	/** Julian day at 0h UTC of a Gregorian calendar date. */
	public static double julianDay(int year, int month, int day) {
		// January and February count as months 13 and 14 of the previous year, which puts the leap
		// day at the end of the counted year.
		if (month <= 2) {
			year--;
			month += 12;
		}
		int a = year / 100;
		// The 2 - a + a/4 term is the Gregorian correction, using integer division. For
		// 2000-01-01, the date becomes 1999 month 13 with a = 19, and 2452653 + 428 + 1 + 2 - 19 +
		// 4 - 1524.5 gives 2451544.5.
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + 2 - a + a / 4 - 1524.5;
	}

	public void calcSunAndMoon() {
		double[] s = sunPosition(jd), m = moonPosition(jd);
		sun = toEphemeris(s, jd, lon, lat);
		// 959.63 arcseconds is the sun's semi-diameter at 1 au, scaled by the distance s[2].
		sun.angularRadius = 959.63 / 3600 * RAD / s[2];
		sun.elongation = 0;
		sun.illuminationPhase = 100;
		moon = toEphemeris(m, jd, lon, lat);
		double dkm = m[2] * AU_KM;
		// 1737.4 km is the moon's radius, giving about 0.26 degrees at 385000 km.
		moon.angularRadius = Math.asin(1737.4 / dkm);
		// Topocentric elevation: the moon's horizontal parallax lowers it by up to about a degree
		moon.elevation -= Math.asin(6378.14 / dkm * Math.cos(moon.elevation));
		// psi is the geocentric elongation, found from the difference in longitude and the moon's
		// latitude (the sun's latitude is 0).
		double psi = Math.acos(Math.cos(m[4]) * Math.cos(m[3] - s[3]));
		// Both distances are in au here, so their ratio sets the phase angle.
		double i = Math.atan2(s[2] * Math.sin(psi), m[2] - s[2] * Math.cos(psi));
		moon.elongation = psi / RAD;
		moon.phaseAngle = i / RAD;
		moon.illuminationPhase = 50 * (1 + Math.cos(i));
		// moonPhase recomputes both positions. A fraction of 0.5 gives an age of about 14.77 days.
		moonAge = moonPhase(jd) * SYNODIC_MONTH;
		// Position angle of the bright limb and parallactic angle (Meeus 48.5 and 14.1)
		double chi = Math.atan2(Math.cos(s[1]) * Math.sin(s[0] - m[0]),
				Math.sin(s[1]) * Math.cos(m[1]) - Math.cos(s[1]) * Math.sin(m[1]) * Math.cos(s[0] - m[0]));
		// This is the moon's local hour angle.
		double h = siderealTime(jd) + lon - m[0];
		double q = Math.atan2(Math.sin(h), Math.tan(lat) * Math.cos(m[1]) - Math.sin(m[1]) * Math.cos(h));
		double pa = -q / RAD;
		// MoonPhaseImage mirrors the picture for a southern observer, which turns the lit side half a circle
		moonAngles = new double[] { pa, norm(-chi) / RAD, pa + (lat < 0 ? 180 : 0) };
	}

	/**
	 * Angles for turning the moon's picture, in degrees measured clockwise as drawn: [0] the parallactic
	 * angle, [1] the position angle of the bright limb (0 to 360), [2] the parallactic angle of the picture
	 * as MoonPhaseImage draws it (half a circle more when mirrored for the southern hemisphere).
	 */
	public double[] getMoonAngleVariables() {
		return moonAngles;
	}

	/** Index into the eight phase names (new, waxing crescent, first quarter, ... waning crescent). */
	public static int getMoonPhaseName(double moonAge) {
		// Adding 0.5 centres each eighth on its phase. An age of 14.77 days gives 4 (full), and
		// 29.0 days gives floor(8.36) % 8 = 0 (new).
		return (int) Math.floor(moonAge / SYNODIC_MONTH * 8 + 0.5) % 8;
	}

	/** Fraction of the synodic month since new moon (0 new, 0.5 full). */
	public static double moonPhase(double jd) {
		// The normalised longitude difference makes the result lie in [0, 1).
		return norm(moonPosition(jd)[3] - sunPosition(jd)[3]) / (2 * Math.PI);
	}

	static Ephemeris toEphemeris(double[] p, double jd, double lon, double lat) {
		Ephemeris e = new Ephemeris();
		e.rightAscension = p[0];
		e.declination = p[1];
		e.distance = p[2];
		double[] hor = horizontal(jd, lon, lat, p[0], p[1]);
		e.azimuth = hor[0];
		e.elevation = hor[1];
		return e;
	}

	/** Azimuth (from north through east) and elevation, radians. */
	public static double[] horizontal(double jd, double lon, double lat, double ra, double dec) {
		// This is the local hour angle.
		double h = siderealTime(jd) + lon - ra;
		double alt = Math.asin(Math.sin(lat) * Math.sin(dec) + Math.cos(lat) * Math.cos(dec) * Math.cos(h));
		// atan2 measures the angle from south, and adding π makes it measured from north.
		double az = Math.atan2(Math.sin(h), Math.cos(h) * Math.sin(lat) - Math.tan(dec) * Math.cos(lat)) + Math.PI;
		return new double[] { norm(az), alt };
	}

	/** Greenwich mean sidereal time, radians. */
	public static double siderealTime(double jd) {
		double t = (jd - 2451545) / 36525;
		// Mean sidereal time from the days since J2000, with the t² term and no t³ term.
		return norm((280.46061837 + 360.98564736629 * (jd - 2451545) + 0.000387933 * t * t) * RAD);
	}

	static double norm(double a) {
		// Java's % keeps the sign of the dividend, so a negative angle is lifted, for example -0.5
		// becomes 2π - 0.5.
		a %= 2 * Math.PI;
		return a < 0 ? a + 2 * Math.PI : a;
	}

	static double obliquity(double t) {
		// The 0.00256 cos Ω term turns the mean obliquity into the apparent one.
		return (23.439291 - 0.0130042 * t + 0.00256 * Math.cos((125.04 - 1934.136 * t) * RAD)) * RAD;
	}

	/** Right ascension, declination, distance (au), ecliptic longitude and latitude of date. */
	static double[] equatorial(double lambda, double beta, double dist, double t) {
		double eps = obliquity(t);
		double ra = Math.atan2(Math.sin(lambda) * Math.cos(eps) - Math.tan(beta) * Math.sin(eps), Math.cos(lambda));
		double dec = Math.asin(Math.sin(beta) * Math.cos(eps) + Math.cos(beta) * Math.sin(eps) * Math.sin(lambda));
		// Both the right ascension and the longitude are normalised into 0..2π.
		return new double[] { norm(ra), dec, dist, norm(lambda), beta };
	}

	/** The sun's apparent place: right ascension, declination, distance (au), longitude, latitude 0. */
	public static double[] sunPosition(double jd) {
		double t = (jd - 2451545) / 36525;
		double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
		double m = (357.52911 + 35999.05029 * t - 0.0001537 * t * t) * RAD;
		double e = 0.016708634 - 0.000042037 * t;
		double c = (1.914602 - 0.004817 * t) * Math.sin(m) + (0.019993 - 0.000101 * t) * Math.sin(2 * m)
				+ 0.000289 * Math.sin(3 * m);
		// 1.000001018 is the semi-major axis in au. The true anomaly m + c sets the radius vector.
		double r = 1.000001018 * (1 - e * e) / (1 + e * Math.cos(m + c * RAD));
		// The -0.00569 - 0.00478 sin Ω terms correct the true longitude to the apparent one.
		double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin((125.04 - 1934.136 * t) * RAD);
		return equatorial(lambda * RAD, 0, r, t);
	}

	private static final double[][] LON = { // coefficient, D, M, M', F (Meeus table 47.A, largest terms)
			{ 6.288774, 0, 0, 1, 0 }, { 1.274027, 2, 0, -1, 0 }, { 0.658314, 2, 0, 0, 0 }, { 0.213618, 0, 0, 2, 0 },
			{ -0.185116, 0, 1, 0, 0 }, { -0.114332, 0, 0, 0, 2 }, { 0.058793, 2, 0, -2, 0 }, { 0.057066, 2, -1, -1, 0 },
			{ 0.053322, 2, 0, 1, 0 }, { 0.045758, 2, -1, 0, 0 }, { -0.040923, 0, 1, -1, 0 }, { -0.034720, 1, 0, 0, 0 },
			{ -0.030383, 0, 1, 1, 0 }, { 0.015327, 2, 0, 0, -2 }, { 0.010980, 0, 0, 1, -2 }, { 0.010675, 4, 0, -1, 0 },
			{ 0.010034, 0, 0, 3, 0 }, { 0.008548, 4, 0, -2, 0 }, { -0.007888, 2, 1, -1, 0 }, { -0.006766, 2, 1, 0, 0 } };
	private static final double[][] DIST = { // kilometres, D, M, M', F
			{ -20905.355, 0, 0, 1, 0 }, { -3699.111, 2, 0, -1, 0 }, { -2955.968, 2, 0, 0, 0 }, { -569.925, 0, 0, 2, 0 },
			{ 48.888, 0, 1, 0, 0 }, { -3.149, 0, 0, 0, 2 }, { 246.158, 2, 0, -2, 0 }, { -152.138, 2, -1, -1, 0 },
			{ -170.733, 2, 0, 1, 0 }, { -204.586, 2, -1, 0, 0 }, { -129.620, 0, 1, -1, 0 }, { 108.743, 1, 0, 0, 0 },
			{ 104.755, 0, 1, 1, 0 }, { 79.661, 0, 0, 1, -2 }, { 48.89, 4, 0, -1, 0 } };
	private static final double[][] LAT = { // coefficient, D, M, M', F (Meeus table 47.B, largest terms)
			{ 5.128122, 0, 0, 0, 1 }, { 0.280602, 0, 0, 1, 1 }, { 0.277693, 0, 0, 1, -1 }, { 0.173237, 2, 0, 0, -1 },
			{ 0.055413, 2, 0, -1, 1 }, { 0.046271, 2, 0, -1, -1 }, { 0.032573, 2, 0, 0, 1 }, { 0.017198, 0, 0, 2, 1 } };

	/** The moon's geocentric place: right ascension, declination, distance (au), longitude, latitude. */
	public static double[] moonPosition(double jd) {
		double t = (jd - 2451545) / 36525;
		double l = 218.3164477 + 481267.88123421 * t;
		// D, M, M′ and F are listed in the same order as the columns of LON, DIST and LAT, and sum
		// relies on that order.
		double[] arg = { (297.8501921 + 445267.1114034 * t) * RAD, (357.5291092 + 35999.0502909 * t) * RAD,
				(134.9633964 + 477198.8675055 * t) * RAD, (93.2720950 + 483202.0175233 * t) * RAD };
		// E scales the terms that contain the sun's mean anomaly, because the earth's orbital
		// eccentricity changes over time.
		double e = 1 - 0.002516 * t;
		// The mean distance of 385000.56 km plus the DIST terms is converted into au.
		return equatorial((l + sum(LON, arg, e, false)) * RAD, sum(LAT, arg, e, false) * RAD,
				(385000.56 + sum(DIST, arg, e, true)) / AU_KM, t);
	}

	private static double sum(double[][] terms, double[] arg, double e, boolean cos) {
		double s = 0;
		for (double[] k : terms) {
			double a = k[1] * arg[0] + k[2] * arg[1] + k[3] * arg[2] + k[4] * arg[3];
			// A term with M is multiplied by E, a term with 2M by E², and a term without M by 1.
			s += k[0] * Math.pow(e, Math.abs(k[2])) * (cos ? Math.cos(a) : Math.sin(a));
		}
		return s;
	}
}
