/*
 * Converts between decimal-degree latitude and longitude and DMS text, MGRS, UPS and UTM, with the
 * grid systems handled by the WorldWind coordinate classes. DMS output goes through getDMS, which
 * splits the fraction with BigDecimal and formats minutes and seconds through formatNumber.
 * formatNumber takes its decimal count from the app's shared preferences, so SciCalculate's
 * application context must be available first. The reverse grid conversions catch parser
 * exceptions and return the message, while the forward ones let parse errors propagate.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.SharedPreferences;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.coords.MGRSCoord;
import gov.nasa.worldwind.geom.coords.UPSCoord;
import gov.nasa.worldwind.geom.coords.UTMCoord;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Objects;

public class Coordinates{

	/**
	 * Caps the fraction at the smaller of its own digit count and the prefs_list2 setting (default
	 * 4). Example: 12.345678 with 4 builds the pattern #.#### and prints 12.3457 under
	 * DecimalFormat's default half-even rounding. An empty string returns as is, but only after
	 * the preference has been read and parsed.
	 */
	private static String formatNumber(String inputValue) {

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication());
		int prefsDecimals;

		String entryValue;
		entryValue = prefs.getString("prefs_list2", "4");
		Objects.requireNonNull(entryValue);
		prefsDecimals = Integer.parseInt(entryValue);

		int decimals;

		if(inputValue.length()==0){return inputValue;}

		inputValue = (inputValue.startsWith("."))? "0"+inputValue: inputValue;

		StringBuilder decimalBuilder = new StringBuilder();
		decimalBuilder.append(".");
		if(inputValue.contains(".")) {
			int total=inputValue.substring(inputValue.indexOf(".") + 1).length();
			decimals = Math.min(total, prefsDecimals);
			// A trailing dot leaves zero fraction digits, and the pattern then becomes #.#.
			if(decimals != 0) {
				for (int i = 0; i < decimals; i++) {
					decimalBuilder.append("#");
				}
			}
			else decimalBuilder.append("#");
		}
		else decimalBuilder.append("#");
		String decimalString = decimalBuilder.toString();

		DecimalFormat formatter = new DecimalFormat("#"+decimalString);
		// Locale.setDefault changes the default for the whole process, so every later
		// locale-dependent call sees English from then on.
		if((Locale.getDefault().getLanguage().equalsIgnoreCase("ar"))) Locale.setDefault(Locale.ENGLISH);

		inputValue = formatter.format(Double.parseDouble(inputValue));
		// DecimalFormat keeps the minus sign on small negatives that round to zero, e.g. -0.00001
		// with four decimals prints -0; this maps that result to 0.
		if(inputValue.equals("-0") || inputValue.equals("-0.0")) inputValue = "0";
		return inputValue;

	}

	/**
	 *  Conversion between decimal degrees (DD) and degrees, minutes, and seconds (DMS)
	 *
	 */

	static String[] fromDMS(String latInDMS, String lonInDMS){

		// Each argument must read deg,min,sec followed by a space and N, S, E or W, e.g. 40,26,46
		// N. Fewer than three comma parts make getDecimal throw ArrayIndexOutOfBoundsException.
		String[] calcResult = new String[2];
		String[] latParsed = latInDMS.split(",");
		String[] lonParsed = lonInDMS.split(",");

		// Latitude (0=deg, 1=mins, 2=secs followed by N/S)
		calcResult[0] = getDecimal(latParsed);

		// Longitude (0=deg, 1=mins, 2=secs followed by E/W)
		calcResult[1] = getDecimal(lonParsed);

		return  calcResult;
	}

	/**
	 * getDMS keeps any minus sign on the degrees, so it is turned into a hemisphere letter here
	 * after a U+2006 space. An integer input comes back without degree, minute or second marks.
	 */
	static String[] fromDegrees(String lat, String lon){

		String[] calcResult = new String[2];

		String latDMS = getDMS(lat);

		String lonDMS = getDMS(lon);

		calcResult[0] = latDMS.startsWith("-")? latDMS.substring(1)+"\u2006S"  : latDMS+"\u2006N"; // DMS Latitude: Remove minus sign, if present
		calcResult[1] = lonDMS.startsWith("-")? lonDMS.substring(1)+"\u2006W" : lonDMS+"\u2006E"; // DMS Longitude: Remove minus sign, if present

		return calcResult;
	}

	/**
	 * Example: 40.4461 gives fraction 0.4461, 1605.96 seconds, remainder 45.96 and (1605.96 -
	 * 45.96)/60 = 26 minutes, printed as 40° 26' 45.96". Values without a dot return unchanged,
	 * and E- notation is expanded first so the dot split works.
	 */
	static String getDMS(String inputDD) {
		// Scientific notation
		if(inputDD.contains("E-")) {
			inputDD = new BigDecimal(inputDD).stripTrailingZeros().toPlainString();
		}

		if (inputDD.contains(".")) {

			MathContext mc = new MathContext(308, RoundingMode.HALF_UP);

			String mmStr;
			String ddStr = inputDD.substring(0, inputDD.indexOf(".")); // DD
			String ddddStr = inputDD.substring(inputDD.indexOf(".")) ; // .dddd
			// Prefixing 0 makes the fraction a value below 1 whatever the sign of the degrees, so
			// a negative input still yields positive minutes and seconds.
			ddddStr = "0" + ddddStr; // account when input without leading zero

			// subtract remainder to avoid rounding errors
			BigDecimal ssDec = new BigDecimal(ddddStr).multiply(new BigDecimal("3600"));
			BigDecimal remainderFT = ssDec.remainder(new BigDecimal("60"),mc);
			BigDecimal mmDec = (new BigDecimal(ddddStr).multiply(new BigDecimal("3600"))).subtract(remainderFT).divide(new BigDecimal("60"),mc);

			// Carries exactly 60 seconds into the minutes, and the check below carries 60 minutes
			// into the degrees, e.g. 10° 60' becomes 11° 0'.
			if (remainderFT.compareTo(new BigDecimal("60")) == 0){//if seconds = 60
				mmDec = mmDec.add(BigDecimal.ONE); // add 1 min
				remainderFT = BigDecimal.ZERO;
			}

			if (mmDec.compareTo(new BigDecimal("60")) == 0) {
				mmStr = BigDecimal.ZERO.toPlainString();
				ddStr = (new BigDecimal(ddStr).add(BigDecimal.ONE)).toPlainString();
			}

			else {
				mmStr = mmDec.toPlainString();
			}
			inputDD =  ddStr + "\u00B0 " + formatNumber(mmStr) + "\' " + formatNumber(remainderFT.toPlainString()) + "\"";
		}
		return inputDD; //  DMS
	}

	/**
	 * Cuts slot 2 of the caller's array in place at the first space, and a slot 2 with no space
	 * makes substring throw. Example: 40,26,46 N gives 40 + (26*60 + 46)/3600 ≈ 40.44611, and S or
	 * W negates the whole sum.
	 */
	private static String getDecimal(String[] decimPlace) {
		/*
		 * 60 minutes per degree, 60 seconds per minute
		 * Decimal degrees = degrees + minutes/60 + seconds/3600
		 *
		 */
		boolean isNegative = (decimPlace[2].contains("S") || decimPlace[2].contains("W"));
		decimPlace[2]=decimPlace[2].substring(0, decimPlace[2].indexOf(" "));
		String outputDD;

		if (isNegative) {
		outputDD = Double.toString(-(
					Double.parseDouble(decimPlace[0]) +
					(Double.parseDouble(decimPlace[1]) * 60 + Double.parseDouble(decimPlace[2])) / 3600));
		}

		else {
		outputDD = Double.toString(
					Double.parseDouble(decimPlace[0]) +
					(Double.parseDouble(decimPlace[1]) * 60 + Double.parseDouble(decimPlace[2])) / 3600);
		}

		return outputDD;
	}

	/**
	 *  Conversion between Geographic Coordinates (DD) and MGRS
	 *
	 */

	static String[] latLonFromMgrs(String mgrs){
		double latInput;
		double lonInput;
		MGRSCoord mgrsCoord;
		String[] calcResult = new String[2];

		try {
			// On a failed parse the exception's localized message goes in slot 0 and slot 1 stays
			// empty, so an empty slot 1 marks an error result.
			mgrsCoord = MGRSCoord.fromString(mgrs, null);
		} catch (Exception e) {
			calcResult[0] = e.getLocalizedMessage();
			calcResult[1] = "";
			return calcResult;
		}
		latInput = mgrsCoord.getLatitude().degrees;
		lonInput = mgrsCoord.getLongitude().degrees;
		calcResult[0] = Double.toString(latInput);
		calcResult[1] = Double.toString(lonInput);

		return calcResult;
	}

	static String mgrsFromLatLon(String lat, String lon){

		// Non-numeric text makes parseDouble throw, and unlike the reverse conversions nothing is
		// caught here.
		return (MGRSCoord.fromLatLon(Angle.fromDegrees(Double.parseDouble(lat)), Angle.fromDegrees(Double.parseDouble(lon)))).toString();
	}

	/**
	 *  Conversion between Geographic Coordinates (DD) and UPS
	 *
	 */

	static String[] latLonFromUPS(String hemisphere, double easting, double northing){
		double latInput;
		double lonInput;
		UPSCoord upsCoord;
		String[] calcResult = new String[2];

		try {
			// Errors are returned the same way as in the MGRS parser: message in slot 0, empty
			// slot 1.
			upsCoord = UPSCoord.fromUPS(worldWindHemisphere(hemisphere), easting, northing, null);
		} catch (Exception e) {
			calcResult[0] = e.getLocalizedMessage();
			calcResult[1] = "";
			return calcResult;
		}
		latInput = upsCoord.getLatitude().degrees;
		lonInput = upsCoord.getLongitude().degrees;
		calcResult[0] = Double.toString(latInput);
		calcResult[1] = Double.toString(lonInput);

		return calcResult;
	}

	static String upsFromLatLon(String lat, String lon){

		return (UPSCoord.fromLatLon(Angle.fromDegrees(Double.parseDouble(lat)), Angle.fromDegrees(Double.parseDouble(lon)))).toString();
	}

	/**
	 *  Conversion between Geographic Coordinates (DD) and UTM
	 *
	 */

	static String[] latLonFromUTM(int zone, String hemisphere, double easting, double northing){
		double latInput;
		double lonInput;
		UTMCoord utmCoord;
		String[] calcResult = new String[2];

		try{
			// Zone and hemisphere are checked by UTMCoord.fromUTM, and any exception it throws
			// becomes the message-plus-empty-slot result.
			utmCoord = UTMCoord.fromUTM(zone, worldWindHemisphere(hemisphere), easting, northing);
		} catch (Exception e) {
			calcResult[0] = e.getLocalizedMessage();
			calcResult[1] = "";
			return calcResult;
		}
		latInput = utmCoord.getLatitude().degrees;
		lonInput = utmCoord.getLongitude().degrees;
		calcResult[0] = Double.toString(latInput);
		calcResult[1] = Double.toString(lonInput);

		return calcResult;
	}

	static String utmFromLatLon(String lat, String lon){

		return (UTMCoord.fromLatLon(Angle.fromDegrees(Double.parseDouble(lat)), Angle.fromDegrees(Double.parseDouble(lon)))).toString();
	}

	// The converters compare the hemisphere with WorldWind's own key strings, not AVKey's labels.
	private static String worldWindHemisphere(String hemisphere) {
		// Any value not equal to AVKey.NORTH, null included, selects the south key.
		return AVKey.NORTH.equals(hemisphere) ? gov.nasa.worldwind.avlist.AVKey.NORTH : gov.nasa.worldwind.avlist.AVKey.SOUTH;
	}
}
