/*
 * Works out the four equinox and solstice instants of a year and formats them for display. calc
 * asks getMillis for k = 0 to 3. getMillis uses Meeus's mean-instant polynomial with periodic
 * terms for the years 1000 to 3000, and for other years it solves iteratively on the sun's
 * longitude. Both paths then subtract delta T and turn the Julian ephemeris day into Unix
 * milliseconds.
 */
package com.lanrerel.android.calculator.ephemerides;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * The March and September equinoxes and the June and December solstices of a year (Meeus, chapter 27:
 * mean instants and periodic terms, within a minute for 1951-2050), turned from dynamical into universal time.
 */
public class Equinox {

	/** The four moments in the zone, March equinox first, as medium date and short time. */
	public static ArrayList<String> calc(int year, TimeZone zone) {
		ArrayList<String> seasons = new ArrayList<>();
		// The format is built on every call in the default locale, and only its zone is set, so
		// the same instant prints differently in different zones.
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		format.setTimeZone(zone);
		for (int k = 0; k < 4; k++) {
			seasons.add(format.format(new Date(getMillis(year, k))));
		}
		return seasons;
	}

	// Mean instants for the years 1000 to 3000 (Meeus table 27.B), k = 0 March ... 3 December
	private static final double[][] MEAN = { { 2451623.80984, 365242.37404, 0.05169, -0.00411, -0.00057 },
			{ 2451716.56767, 365241.62603, 0.00325, 0.00888, -0.00030 },
			{ 2451810.21715, 365242.01767, -0.11575, 0.00337, 0.00078 },
			{ 2451900.05952, 365242.74049, -0.06223, -0.00823, 0.00032 } };
	// Periodic terms A, B, C (table 27.C)
	private static final double[] TERMS = { 485, 324.96, 1934.136, 203, 337.23, 32964.467, 199, 342.08, 20.186,
			182, 27.85, 445267.112, 156, 73.14, 45036.886, 136, 171.52, 22518.443, 77, 222.54, 65928.934,
			74, 296.72, 3034.906, 70, 243.58, 9037.513, 58, 119.81, 33718.147, 52, 297.17, 150.678,
			50, 21.02, 2281.226, 45, 247.54, 29929.562, 44, 325.15, 31555.956, 29, 60.93, 4443.417,
			18, 155.12, 67555.328, 17, 288.79, 4562.452, 16, 198.04, 62894.029, 14, 199.76, 31436.921,
			12, 95.39, 14577.848, 12, 287.11, 31931.756, 12, 320.81, 34777.259, 9, 227.73, 1222.114,
			8, 15.45, 16859.074 };

	/** UTC milliseconds of the moment the sun's apparent longitude is k * 90 degrees. */
	public static long getMillis(int year, int k) {
		double jde;
		if (year >= 1000 && year <= 3000) {
			double y = (year - 2000) / 1000.0, t;
			double[] m = MEAN[k];
			// This is the mean-instant polynomial in Horner form, with y in millennia from 2000.
			// For the year 2000, y is 0 and the result is just m[0].
			jde = m[0] + y * (m[1] + y * (m[2] + y * (m[3] + y * m[4])));
			t = (jde - 2451545) / 36525;
			double w = Math.toRadians(35999.373 * t - 2.47), s = 0;
			for (int i = 0; i < TERMS.length; i += 3) s += TERMS[i] * Math.cos(Math.toRadians(TERMS[i + 1] + TERMS[i + 2] * t));
			// The sum of the periodic terms is in units of 1e-5 day and is divided by the factor
			// that depends on w before it is added.
			jde += 0.00001 * s / (1 + 0.0334 * Math.cos(w) + 0.0007 * Math.cos(2 * w));
		} else { // other years: solve the low-precision solar longitude for k * 90 degrees (Meeus 27.1)
			// The loop starts from the 21st of March, June, September or December (month 3 + 3k).
			// Each of the six steps moves jde by 58 days per radian that the sun's longitude still
			// differs from k times 90 degrees.
			jde = SunMoonCalcs.julianDay(year, 3 + 3 * k, 21);
			for (int i = 0; i < 6; i++) jde += 58 * Math.sin(k * Math.PI / 2 - SunMoonCalcs.sunPosition(jde)[3]);
		}
		// The same delta T polynomial is applied whichever branch produced jde.
		double y = year - 2000; // delta T (terrestrial minus universal time), Espenak and Meeus 2005-2050
		double deltaT = (62.92 + 0.32217 * y + 0.005589 * y * y) / 86400;
		// 2440587.5 is the Julian day of 1970-01-01 0h UTC, so the difference in days times
		// 86,400,000 gives Unix milliseconds.
		return Math.round((jde - deltaT - 2440587.5) * 86400000);
	}
}
