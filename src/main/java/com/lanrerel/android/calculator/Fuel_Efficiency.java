/*
 * Converts a fuel-efficiency value between twelve units, indexed 0 to 11, whose conversion factors
 * the caller passes as numeric strings. The value is first turned into a base quantity using the
 * source factor, then into the target unit with the matching inverse operation, and is returned as
 * Double.toString text.
 */
package com.lanrerel.android.calculator;

public class Fuel_Efficiency {

	// Converts the value into a common base using the source unit's factor, then into the target unit
	public static String doFuel_efficiency(double doubl, String[] fuelEfficiencyStrings, int spinner12, int spinner_to12) {
		// Stays the input, unchanged, when spinner_to12 is outside 0 to 11.
		String fuelEffe= Double.toString(doubl);
		// Stays 0 when spinner12 is outside 0 to 11, so the target step then yields 0.0 or
		// Infinity.
		double doubl2=0;
		switch(spinner12) {

		// Units 0, 7, 8, 10 and 11 multiply by their factor, units 1 to 6 divide their factor by
		// the value, and unit 9 divides the value by its factor. Example: from unit 1 with factor
		// 100 and value 5, base = 20; to unit 0 with factor 2, result "10.0". A zero input for an
		// inverse unit gives an Infinity base.
		case 0: doubl2= Double.parseDouble(fuelEfficiencyStrings[0]);
			doubl2= doubl2*doubl; break;
		case 1:	doubl2= Double.parseDouble(fuelEfficiencyStrings[1]);
			doubl2= doubl2/doubl; break;
		case 2: doubl2= Double.parseDouble(fuelEfficiencyStrings[2]);
			doubl2= doubl2/doubl; break;
		case 3: doubl2= Double.parseDouble(fuelEfficiencyStrings[3]);
			doubl2=doubl2/doubl;break;
		case 4: doubl2= Double.parseDouble(fuelEfficiencyStrings[4]);
			doubl2= doubl2/doubl; break;
		case 5: doubl2= Double.parseDouble(fuelEfficiencyStrings[5]);
			doubl2= doubl2/doubl; break;
		case 6: doubl2= Double.parseDouble(fuelEfficiencyStrings[6]);
			doubl2= doubl2/doubl; break;
		case 7: doubl2= Double.parseDouble(fuelEfficiencyStrings[7]);
			doubl2= doubl2*doubl;break;
		case 8: doubl2= Double.parseDouble(fuelEfficiencyStrings[8]);
			doubl2= doubl2*doubl;break;
		case 9: doubl2= doubl/Double.parseDouble(fuelEfficiencyStrings[9]);
			break;
		case 10: doubl2= Double.parseDouble(fuelEfficiencyStrings[10]);
			doubl2= doubl2*doubl; break;
		case 11: doubl2= Double.parseDouble(fuelEfficiencyStrings[11]);
			doubl2= doubl2*doubl;break;
		}
		switch (spinner_to12) {

		case 0: fuelEffe = Double.toString(doubl2/Double.parseDouble(fuelEfficiencyStrings[0])); break;
		case 1:	fuelEffe = Double.toString(Double.parseDouble(fuelEfficiencyStrings[1])/doubl2); break;
		case 2: fuelEffe = Double.toString(Double.parseDouble(fuelEfficiencyStrings[2])/doubl2); break;
		case 3: fuelEffe = Double.toString(Double.parseDouble(fuelEfficiencyStrings[3])/doubl2); break;
		case 4: fuelEffe = Double.toString(Double.parseDouble(fuelEfficiencyStrings[4])/doubl2); break;
		case 5: fuelEffe = Double.toString(Double.parseDouble(fuelEfficiencyStrings[5])/doubl2); break;
		case 6: fuelEffe = Double.toString(Double.parseDouble(fuelEfficiencyStrings[6])/doubl2); break;
		case 7: fuelEffe = Double.toString(doubl2/Double.parseDouble(fuelEfficiencyStrings[7])); break;
		case 8: fuelEffe = Double.toString(doubl2/Double.parseDouble(fuelEfficiencyStrings[8])); break;
		// Reverses case 9 of the first switch by multiplying the base by the factor.
		case 9: fuelEffe= Double.toString(Double.parseDouble(fuelEfficiencyStrings[9])*doubl2);
			break;
		case 10: fuelEffe = Double.toString(doubl2/Double.parseDouble(fuelEfficiencyStrings[10])); break;
		case 11: fuelEffe = Double.toString(doubl2/Double.parseDouble(fuelEfficiencyStrings[11])); break;
		}
		// Double.toString may produce scientific notation such as "1.0E-4".
		return fuelEffe;
	}
}
