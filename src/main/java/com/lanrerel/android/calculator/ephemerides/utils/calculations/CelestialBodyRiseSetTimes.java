/*
 * Holds one day's result from CelestialBodyPositionCalculations.times. The fields are protected so
 * that SunRiseSetTimes can copy them directly, while MoonBodyRiseSetTimes, in another package,
 * copies them through the getters.
 */
package com.lanrerel.android.calculator.ephemerides.utils.calculations;

import java.util.Calendar;

/** A body's rise, transit and set on one local day; a time is null when it does not happen that day. */
public class CelestialBodyRiseSetTimes {
	/**
	 * rise or set is null when that crossing was not found during the day, and transit is null
	 * when there was no meridian crossing.
	 */
	protected Calendar rise, set, transit;
	/** Degrees from north through east. */
	protected double riseAzimuth, setAzimuth;
	/** The elevation in degrees at the transit (negative when the body culminates below the horizon). */
	protected double transitAzimuth;
	/**
	 * The type is NORMAL whenever rise or set exists. The azimuth of a missing event is 0, and the
	 * transit elevation is -90 when there is no transit.
	 */
	protected RiseSetType riseSetType;

	/**
	 * The constructor stores the Calendar references it is given, without cloning them.
	 */
	public CelestialBodyRiseSetTimes(Calendar rise, Calendar set, Calendar transit, double riseAzimuth,
			double setAzimuth, double transitAzimuth, RiseSetType riseSetType) {
		this.rise = rise;
		this.set = set;
		this.transit = transit;
		this.riseAzimuth = riseAzimuth;
		this.setAzimuth = setAzimuth;
		this.transitAzimuth = transitAzimuth;
		this.riseSetType = riseSetType;
	}

	public Calendar getRise() {
		return rise;
	}

	public Calendar getSet() {
		return set;
	}

	public Calendar getTransit() {
		return transit;
	}

	public double getRiseAzimuth() {
		return riseAzimuth;
	}

	public double getSetAzimuth() {
		return setAzimuth;
	}

	public double getTransitAzimuth() {
		return transitAzimuth;
	}

	public RiseSetType getRiseSetType() {
		return riseSetType;
	}
}
