/*
 * Turns a menu item id into the launch of a screen in this app. The two calculator ids reopen
 * SciCalculate with a "basic" extra and finish the calling activity. The quit id reopens
 * SciCalculate with EXIT set to true. Every other matched id only builds an explicit intent inside
 * the switch; the shared code after the switch adds the caller's "from" tag and starts it for a
 * result. The method returns true on every path, including ids that match nothing.
 */
package com.lanrerel.android.calculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MenuItems {

	/**
	 * These constants copy the R.id values so they can be used as switch case labels; Java rejects
	 * duplicate case constants, so each of these resource ids must be distinct for the class to
	 * compile.
	 */
	private static final int CALC_ID = R.id.fullcalculator;
	private static final int BASIC_ID = R.id.basiccalculator;
	private static final int ASCII_ID = R.id.ascii;
	private static final int ASPECT_ID = R.id.aspectratio;
	private static final int BALANCE_ID = R.id.balancedequations;
	private static final int BASE_ID = R.id.baseconvert;
	private static final int HEX_ID = R.id.hexcalc;	
	private static final int BAROMETRIC_ID = R.id.barometric;
	private static final int BMI_ID = R.id.bmi;
	private static final int CALCULUS_ID = R.id.calculus;
	private static final int COLORMIXER_ID = R.id.colormixer;
	private static final int COMPLEX_ID = R.id.complex;		
	private static final int CONVERT_ID = R.id.convert;
	private static final int COORDINATESCONVERTER_ID = R.id.coordinatesconverter;
	private static final int EMPIRICAL_ID = R.id.empirical;
	private static final int EQUATION_ID = R.id.equationsolver;
	private static final int FINANCIAL_ID = R.id.financial;
	private static final int FORMULA_ID = R.id.formula;
	private static final int FBITS_ID = R.id.fbits_conv;
	private static final int FTIN_ID = R.id.feetinches;
	private static final int GEODESIC_ID = R.id.geodistance;
	private static final int GFD_ID = R.id.gfd;
	private static final int GRAPH_ID = R.id.graph;
	private static final int HEX2FLOAT_ID = R.id.hex2float;
	private static final int HUM_ID = R.id.hum;
	private static final int INTERPOLATE_ID = R.id.interpolate;
	private static final int LOGICAL_ID = R.id.logic;
	private static final int MATRIX_ID = R.id.matrixcalc;
	private static final int MOLWT_ID = R.id.mwid;
	private static final int NOTATION_ID = R.id.notation;
	private static final int PERIODIC_TABLE_ID = R.id.periodictable;
	private static final int POLYGONAREA_ID = R.id.polygonarea;
	private static final int PH_ID = R.id.ph;
	private static final int PERCENTAGE_ID = R.id.percentage;
	private static final int PROPORTION_ID = R.id.proportion;
	private static final int QUIT_ID = R.id.quit;
	private static final int REGRESSION_ID = R.id.regression;
	private static final int ROMAN_ID = R.id.roman;
	private static final int RLC_ID = R.id.rlc;
	private static final int SEQ_ID = R.id.seq;
	private static final int SUBNET_ID = R.id.subnet;
	private static final int SUNMOON_ID = R.id.sunmoon;
	private static final int TIME_ID = R.id.time;
	private static final int UNITPRICE_ID = R.id.unitprice;
	private static final int TIREPRESSURE_ID = R.id.tire;
	private static final int WINDCHILL_ID = R.id.windchill;	
	
	
	/**
	 * Uses activity both as the context for each intent and as the activity that starts it; id is
	 * the selected menu item id, and from is forwarded only on the shared path after the switch.
	 * The result is always true, so the caller cannot tell a match from a miss.
	 */
	public static boolean getMenuItems(Activity activity, int id, String from) {

		// intent stays null unless one of the generic cases assigns it; mainIntent is used only by
		// the quit case.
		Intent intent = null;
		Intent mainIntent = null;
		// A new bundle is created on each call; the calculator cases fill "basic", and the generic
		// path adds "from" after the switch.
		Bundle bundle = new Bundle();

		switch (id) {
			
			// The full and basic calculator cases differ only in the "basic" value ("1" here, "2"
			// below). Both return early, so no "from" extra is added and startActivityForResult is
			// not used.
			case CALC_ID:
				bundle.putString("basic", "1");
				intent = new Intent(activity.getApplicationContext(), SciCalculate.class);
				intent.putExtras(bundle);
				// With FLAG_ACTIVITY_CLEAR_TOP, an existing SciCalculate in the task is brought
				// forward and the activities above it are removed, rather than a second copy being
				// stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// EXIT is false here, which sets these cases apart from the quit case; finish()
				// then removes the calling screen.
				intent.putExtra("EXIT", false);
				intent.putExtra("STARTED", true);						
				activity.startActivity(intent);
				activity.finish();
				return true;
			// Generic cases only choose the target class and break; the launch itself happens
			// once, after the switch.
			case ASPECT_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), AspectRatio.class);
				break;
			case BALANCE_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), BalanceEquations.class);
				break;
			case BASIC_ID:
				bundle.putString("basic", "2");
				intent = new Intent(activity.getApplicationContext(), SciCalculate.class);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXIT", false);
				intent.putExtra("STARTED", true);						
				activity.startActivity(intent);
				activity.finish();
				return true;
			case BASE_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), BaseConvert.class);
				break;
			case HEX_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), HexCalculate.class);
				break;
			case BMI_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), BMI.class);
				break;
			case CALCULUS_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Calculus.class);
				break;
			case COLORMIXER_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), ColorMixer.class);
				break;				
			case COMPLEX_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), ComplexCalculate.class);
				break;				
			case CONVERT_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), QuickConvert.class);
				break;
			case COORDINATESCONVERTER_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), CoordinatesConverter.class);
				break;								
			case FORMULA_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), QuickFormula.class);
				break;
			case GEODESIC_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), GeodesicDistance.class);
				break;
			case GFD_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), GFDCalculate.class);
				break;
			case GRAPH_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), GraphCalculate.class);
				break;
			case HUM_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Humidity.class);
				break;
			case INTERPOLATE_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Interpolate.class);
				break;				
			case MOLWT_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), MolWeight.class);
				break;
			case MATRIX_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Matrix.class);
				break;	
			case PERIODIC_TABLE_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Periodic_Table.class);
				break;
			case PROPORTION_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Proportion.class);
				break;
			case PERCENTAGE_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Percentage.class);
				break;
			case BAROMETRIC_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Barometric.class);
				break;
			case WINDCHILL_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), WindChill.class);
				break;
			case FBITS_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), FBit_Converter.class);
				break;
			case HEX2FLOAT_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Hex2Float.class);
				break;
			case ROMAN_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), RomanConverter.class);
				break;
			case FTIN_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), FeetInches.class);
				break;
			case LOGICAL_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Logical.class);
				break;
			case EQUATION_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), EquationSolver.class);
				break;
			case FINANCIAL_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), FinMath.class);
				break;
			case NOTATION_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Notation.class);
				break;
			case SUNMOON_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Ephemerides.class);
				break;
			case ASCII_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), AsciiConvert.class);
				break;
			case PH_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), PhCalculate.class);
				break;
			case POLYGONAREA_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), PolygonArea.class);
				break;
			case EMPIRICAL_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Empirical.class);
				break;
			case REGRESSION_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Regression.class);
				break;
			case SUBNET_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Subnet.class);
				break;
			case TIME_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), TimeCalculate.class);
				break;
			case UNITPRICE_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), UnitPrice.class);
				break;
			case TIREPRESSURE_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), TirePressure.class);
				break;
			case SEQ_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), Sequences.class);
				break;
			case RLC_ID:
				intent = new Intent().setClass(activity.getApplicationContext(), RLC.class);
				break;
			// Quit sends SciCalculate to the top with EXIT true and returns straight away. Unlike
			// the calculator cases, it does not call finish() on the caller and skips the "from"
			// bundle.
			case QUIT_ID:
				
				mainIntent = new Intent(activity.getApplicationContext(), SciCalculate.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainIntent.putExtra("EXIT", true);
				activity.startActivity(mainIntent);
				
				return true;
		    // An unmatched id leaves intent null, so nothing is launched below.
		    default:
		        break;
		}
		
		
		if (intent != null) {
			// "from" goes into the same bundle and is attached here, so every generic screen
			// receives it.
			bundle.putString("from", from);
			intent.putExtras(bundle);			
			// The screen's result comes back to the calling activity's onActivityResult with
			// request code 5000.
			activity.startActivityForResult(intent, 5000);
		}
		
		return true;
		
	}

}
