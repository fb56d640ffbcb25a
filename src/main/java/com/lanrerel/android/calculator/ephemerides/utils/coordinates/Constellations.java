/*
 * Builds, once per process, the outlines that place the ecliptic constellations on the sky map.
 * Each span between neighbouring border longitudes becomes a closed ring of ecliptic corners. Each
 * corner is turned into equatorial right ascension and declination, then unwrapped so that no edge
 * jumps across the map. The result is cached in a static field, and every caller gets the same
 * list object.
 */
package com.lanrerel.android.calculator.ephemerides.utils.coordinates;

import java.util.ArrayList;

/**
 * The thirteen constellations the ecliptic crosses, Aries to Pisces, as sky polygons: each spans the
 * ecliptic longitudes between its IAU borders along the ecliptic and 10 degrees either side of it (a
 * simplification of the real borders that covers the paths of the sun, the moon and the planets). A
 * polygon over right ascension 0 is followed, after the thirteen, by its copy one turn on.
 */
public class Constellations {

	/**
	 * Fourteen values bound thirteen spans. The last, 388.7, is 28.7 plus 360, so Pisces runs past
	 * longitude 360 and closes where Aries starts.
	 */
	private static final double[] BORDERS = { 28.7, 53.5, 90.4, 118.3, 138.2, 174.2, 218.1, 241.0, 247.7, 266.3,
			299.7, 327.5, 351.6, 388.7 };
	private static ArrayList<TwoDArray> polygons;

	/**
	 * Synchronized, so a second thread calling while the list is being built waits and then gets
	 * the finished list.
	 */
	public static synchronized ArrayList<TwoDArray> getConstellations() {
		if (polygons != null) return polygons;
		polygons = new ArrayList<>();
		ArrayList<TwoDArray> copies = new ArrayList<>();
		double eps = Math.toRadians(23.4393);
		for (int c = 0; c < 13; c++) {
			double l1 = BORDERS[c], l2 = BORDERS[c + 1];
			// Corners along the long edges are at most 2 degrees apart. For Aries, 53.5 − 28.7 =
			// 24.8, and ceil(12.4) gives 13 steps, so each long edge has 14 corners.
			int n = (int) Math.ceil((l2 - l1) / 2);
			ArrayList<double[]> outline = new ArrayList<>();
			// The ring runs east along latitude −10, up the east side at −5, 0 and 5, back west
			// along +10, and down the west side. The first corner is not repeated at the end.
			for (int i = 0; i <= n; i++) outline.add(new double[] { l1 + (l2 - l1) * i / n, -10 });
			for (int b = -5; b <= 5; b += 5) outline.add(new double[] { l2, b });
			for (int i = n; i >= 0; i--) outline.add(new double[] { l1 + (l2 - l1) * i / n, 10 });
			for (int b = 5; b >= -5; b -= 5) outline.add(new double[] { l1, b });
			double[][] corners = new double[outline.size()][];
			double previous = Double.NaN;
			boolean below = false, above = false;
			for (int i = 0; i < corners.length; i++) {
				double lambda = Math.toRadians(outline.get(i)[0]), beta = Math.toRadians(outline.get(i)[1]);
				// Converts ecliptic to equatorial coordinates with obliquity eps. atan2 keeps the
				// right ascension in the correct quadrant.
				double ra = Math.atan2(Math.sin(lambda) * Math.cos(eps) - Math.tan(beta) * Math.sin(eps), Math.cos(lambda));
				double dec = Math.asin(Math.sin(beta) * Math.cos(eps) + Math.cos(beta) * Math.sin(eps) * Math.sin(lambda));
				if (ra < 0) ra += 2 * Math.PI;
				// keep the outline continuous where it crosses right ascension 0
				if (!Double.isNaN(previous)) ra += 2 * Math.PI * Math.round((previous - ra) / (2 * Math.PI));
				// Each corner is moved by whole turns to lie within half a turn of the previous,
				// already unwrapped corner. With previous 6.20 and new 0.10, round(6.10 / 6.283) =
				// 1, so the corner becomes 6.383 and can leave [0, 2π).
				previous = ra;
				// below and above record which side of [0, 2π) the ring left. Pisces starts near
				// 2π, and its corners past longitude 360 unwrap to values above 2π.
				below |= ra < 0;
				above |= ra >= 2 * Math.PI;
				corners[i] = new double[] { ra, Math.toDegrees(dec) };
			}
			polygons.add(new TwoDArray(corners));
			if (below || above) {
				double[][] copy = new double[corners.length][];
				// The copy is moved one turn back into view: +2π for a ring that went below 0, −2π
				// for one that went above 2π. The part cut off at one map edge then also appears
				// at the other.
				for (int i = 0; i < copy.length; i++) copy[i] = new double[] { corners[i][0] + (below ? 2 : -2) * Math.PI, corners[i][1] };
				copies.add(new TwoDArray(copy));
			}
		}
		// Copies go after all thirteen rings, so indexes 0 to 12 keep the Aries-to-Pisces order.
		polygons.addAll(copies);
		return polygons;
	}
}
