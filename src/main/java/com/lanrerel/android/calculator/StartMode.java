package com.lanrerel.android.calculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the calculator screen chosen by a numeric category. Values 2 to 44 each map to one
 * activity, and any other value, including 0 and 1, opens nothing.
 */
public class StartMode {

    /**
     * The screens are named, not referenced, in the Intents of StartMode, MenuItems and
     * GestureIntents, so these build while some screens are not in the build yet.
     */
    static final String SCREENS = "com.lanrerel.android.calculator.";

    /**
     * Every started screen gets "from" = "sci" in its extras.
     */
    static void doStartMode(int category, Activity activity) {

        Intent I;
        Bundle B = new Bundle();

        switch (category) {
            // Hex mode is the only case started with startActivityForResult, using request code 6.
            // The calling activity's onActivityResult must look for that code to receive the
            // result. This case also passes an empty "x_value", which no other case sets.
            case 2:
                /*
				 * hex mode
				 */
                B.putString("x_value", "");
                B.putString("from", "sci");
                I = new Intent().setClassName(activity, SCREENS + "HexCalculate");
                I.putExtras(B);
                activity.startActivityForResult(I, 6);
                break;
            case 3:
                /*
				 * graph mode
				 */
                I = new Intent().setClassName(activity, SCREENS + "GraphCalculate");
                // From here on, each case starts the activity with startActivity, so nothing comes
                // back to the caller.
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 4:
                I = new Intent().setClassName(activity, SCREENS + "Matrix");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 5:
                I = new Intent().setClassName(activity, SCREENS + "ComplexCalculate");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 6:
                I = new Intent().setClassName(activity, SCREENS + "QuickFormula");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 7:
                I = new Intent().setClassName(activity, SCREENS + "QuickConvert");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 8:
                /*
				 * time mode
				 */
                I = new Intent().setClassName(activity, SCREENS + "TimeCalculate");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 9:
                I = new Intent().setClassName(activity, SCREENS + "EquationSolver");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 10:
                I = new Intent().setClassName(activity, SCREENS + "Calculus");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 11:
                I = new Intent().setClassName(activity, SCREENS + "FinMath");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 12:
                /*
				 * periodic table mode
				 */
                I = new Intent().setClassName(activity, SCREENS + "Periodic_Table");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 13:
                I = new Intent().setClassName(activity, SCREENS + "AsciiConvert");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 14:
                I = new Intent().setClassName(activity, SCREENS + "FBit_Converter");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 15:
                I = new Intent().setClassName(activity, SCREENS + "RomanConverter");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 16:
                I = new Intent().setClassName(activity, SCREENS + "PhCalculate");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 17:
                I = new Intent().setClassName(activity, SCREENS + "Interpolate");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 18:
                I = new Intent().setClassName(activity, SCREENS + "BMI");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 19:
                I = new Intent().setClassName(activity, SCREENS + "Proportion");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 20:
                I = new Intent().setClassName(activity, SCREENS + "Notation");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 21:
                I = new Intent().setClassName(activity, SCREENS + "Percentage");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 22:
                I = new Intent().setClassName(activity, SCREENS + "BaseConvert");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 23:
                I = new Intent().setClassName(activity, SCREENS + "MolWeight");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 24:
                I = new Intent().setClassName(activity, SCREENS + "BalanceEquations");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 25:
                I = new Intent().setClassName(activity, SCREENS + "GFDCalculate");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 26:
                I = new Intent().setClassName(activity, SCREENS + "Sequences");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 27:
                I = new Intent().setClassName(activity, SCREENS + "Humidity");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 28:
                I = new Intent().setClassName(activity, SCREENS + "Logical");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 29:
                I = new Intent().setClassName(activity, SCREENS + "Empirical");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 30:
                I = new Intent().setClassName(activity, SCREENS + "RLC");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 31:
                I = new Intent().setClassName(activity, SCREENS + "FeetInches");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 32:
                I = new Intent().setClassName(activity, SCREENS + "AspectRatio");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 33:
                I = new Intent().setClassName(activity, SCREENS + "Barometric");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 34:
                I = new Intent().setClassName(activity, SCREENS + "Regression");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 35:
                I = new Intent().setClassName(activity, SCREENS + "Hex2Float");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 36:
                I = new Intent().setClassName(activity, SCREENS + "ColorMixer");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 37:
                I = new Intent().setClassName(activity, SCREENS + "TirePressure");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 38:
                I = new Intent().setClassName(activity, SCREENS + "CoordinatesConverter");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 39:
                I = new Intent().setClassName(activity, SCREENS + "UnitPrice");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 40:
                I = new Intent().setClassName(activity, SCREENS + "Subnet");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 41:
                I = new Intent().setClassName(activity, SCREENS + "WindChill");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 42:
                I = new Intent().setClassName(activity, SCREENS + "GeodesicDistance");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 43:
                I = new Intent().setClassName(activity, SCREENS + "Ephemerides");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
            case 44:
                I = new Intent().setClassName(activity, SCREENS + "PolygonArea");
                B.putString("from", "sci");
                I.putExtras(B);
                activity.startActivity(I);
                break;
        }

    }

}
