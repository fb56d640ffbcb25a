/*
 * Opens a calculator tool screen chosen by an integer category, using the calling Activity both as
 * the Context and as the starter. Each handled case from 2 to 44 builds an explicit Intent for one
 * target class, stores "from" = "sci" in a Bundle, copies the bundle into the Intent and starts
 * it. Case 2 is the only one that waits for a result, through startActivityForResult with request
 * code 6, so the caller's onActivityResult must handle that code. All other cases start the screen
 * and return at once, and a category with no case, such as 1 or 45, starts nothing.
 */
package com.lanrerel.android.calculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Only a static method lives here, and no state is kept between calls.
 */
public class StartMode {

    /**
     * Each call starts at most one screen. The activity must be a live Activity because the start
     * calls are made on it directly. Each target must also be declared in the app manifest, or
     * Android throws ActivityNotFoundException.
     */
    static void doStartMode(int category, Activity activity) {

        Intent I;
        // One Bundle serves whichever case runs. It is created fresh on each call, so keys from an
        // earlier launch never carry over.
        Bundle B = new Bundle();

        switch (category) {
            case 2:
                /*
				 * hex mode
				 */
                B.putString("x_value", "");
                // Hex mode puts an x_value key besides "from", and both puts must come before
                // putExtras to be sent.
                B.putString("from", "sci");
                I = new Intent().setClass(activity, HexCalculate.class);
                // putExtras copies the bundle's current entries into the Intent, so any key added
                // to B after this line never reaches the started screen.
                I.putExtras(B);
                // Request code 6 is handed back to the caller's onActivityResult when the hex
                // screen finishes; changing it here requires changing the matching check in the
                // caller.
                activity.startActivityForResult(I, 6);
                break;
            case 3:
                /*
				 * graph mode
				 */
                I = new Intent().setClass(activity, GraphCalculate.class);
                // Here the Intent is created before the put, which is fine; only putExtras has to
                // follow the put.
                B.putString("from", "sci");
                I.putExtras(B);
                // startActivity reports nothing back, so unlike case 2 no value from this screen
                // can return to the caller through this launch.
                activity.startActivity(I);
                break;
            // Cases 4 through 44 repeat the case 3 pattern with a different target class and the
            // same "from" value.
            case 4:
                I = new Intent().setClass(activity, Matrix.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 5:
                I = new Intent().setClass(activity, ComplexCalculate.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 6:
                I = new Intent().setClass(activity, QuickFormula.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 7:
                I = new Intent().setClass(activity, QuickConvert.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            // The case number alone picks the tool, so the caller's numbering must match these
            // labels exactly; renumbering a case silently opens a different screen.
            case 8:
                /*
				 * time mode
				 */
                I = new Intent().setClass(activity, TimeCalculate.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 9:
                I = new Intent().setClass(activity, EquationSolver.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 10:
                I = new Intent().setClass(activity, Calculus.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 11:
                I = new Intent().setClass(activity, FinMath.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            // As with every case after 2, no x_value is sent, so this screen receives only the
            // "from" entry.
            case 12:
                /*
				 * periodic table mode
				 */
                I = new Intent().setClass(activity, Periodic_Table.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 13:
                I = new Intent().setClass(activity, AsciiConvert.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 14:
                I = new Intent().setClass(activity, FBit_Converter.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 15:
                I = new Intent().setClass(activity, RomanConverter.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 16:
                I = new Intent().setClass(activity, PhCalculate.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 17:
                I = new Intent().setClass(activity, Interpolate.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 18:
                I = new Intent().setClass(activity, BMI.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 19:
                I = new Intent().setClass(activity, Proportion.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 20:
                I = new Intent().setClass(activity, Notation.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 21:
                I = new Intent().setClass(activity, Percentage.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 22:
                I = new Intent().setClass(activity, BaseConvert.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 23:
                I = new Intent().setClass(activity, MolWeight.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 24:
                I = new Intent().setClass(activity, BalanceEquations.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 25:
                I = new Intent().setClass(activity, GFDCalculate.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 26:
                I = new Intent().setClass(activity, Sequences.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 27:
                I = new Intent().setClass(activity, Humidity.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 28:
                I = new Intent().setClass(activity, Logical.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 29:
                I = new Intent().setClass(activity, Empirical.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 30:
                I = new Intent().setClass(activity, RLC.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 31:
                I = new Intent().setClass(activity, FeetInches.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            // These later cases follow the same three steps: set the class, put "from", then copy
            // the extras before starting.
            case 32:
                I = new Intent().setClass(activity, AspectRatio.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 33:
                I = new Intent().setClass(activity, Barometric.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 34:
                I = new Intent().setClass(activity, Regression.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 35:
                I = new Intent().setClass(activity, Hex2Float.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 36:
                I = new Intent().setClass(activity, ColorMixer.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 37:
                I = new Intent().setClass(activity, TirePressure.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 38:
                I = new Intent().setClass(activity, CoordinatesConverter.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 39:
                I = new Intent().setClass(activity, UnitPrice.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 40:
                I = new Intent().setClass(activity, Subnet.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 41:
                I = new Intent().setClass(activity, WindChill.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 42:
                I = new Intent().setClass(activity, GeodesicDistance.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 43:
                I = new Intent().setClass(activity, Ephemerides.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            // This is the highest handled category; any larger number falls out of the switch
            // without starting an activity.
            case 44:
                I = new Intent().setClass(activity, PolygonArea.class);
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
        }

    }

}
