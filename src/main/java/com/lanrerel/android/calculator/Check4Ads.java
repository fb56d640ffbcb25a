/*
 * Decides whether an ad may be shown. A stored time from 48 hours ago or less means no ad.
 * Otherwise a database counter rises by one per call up to five, preloading an ad on the fourth.
 * Once it reaches five, a random draw returns true when an ad is loaded and resets the counter to
 * one.
 */
package com.lanrerel.android.calculator;

import android.content.Context;

import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.format.DateTimeFormat;

public class Check4Ads {
	static DatabaseHelper dh;
	private static boolean noAds = false;

	public static  boolean doCheck4Ads(Context context) {
		try {
			dh = new DatabaseHelper(context);
			String the_add_time = dh.selectAdTime();
			if (the_add_time.length() > 0) {
				final DateTime time_now = new DateTime();
				final DateTime day = DateTime.parse(the_add_time, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
				final Hours period = Hours.hoursBetween(day, time_now);
				final int hours = period.getHours();
				if (hours <= 48) {
					noAds = true;
				}
			}

			if (!noAds) {
				// start show an add logic
				String shownString = dh.selectAdShown();
				int shown = Integer.parseInt(shownString);
				if (shown < 5) {
					if (shown == 4) {
						if (AdManager.getAd() == null) {
							try {
								AdManager.createAd(context);
							} catch (Exception ignore) {
							}
						}
					}
					shown++;
					shownString = Integer.toString(shown);
					dh.updateAdShown(shownString);
					return false;
				} else {
					// nextInt(5) gives 0 to 4 and values 2, 3 and 4 pass, so three draws in five.
					int num = new Random().nextInt(5);
					if (num > 1) {
						if (AdManager.getAd() != null) {
							dh.updateAdShown("1");
							return true;
						}
					}
				}
				// end show an add logic
			}
			dh.close();
		} catch (Exception ignore) {			
		}
		return false;
	}	
}
