package com.lanrerel.android.calculator;

import android.content.Context;
import android.content.Intent;

/**
 * Maps a gesture name to the screen it opens.
 */
public class GestureIntents {

    /**
     * The names "0" to "10" each open a fresh explicit Intent for one calculator screen. Any other
     * name, including an empty one, returns null, so callers must check for null before starting
     * an activity. A null gesture makes the switch throw a NullPointerException.
     */
    public static  Intent getIntents(Context context, String gesture) {
        Intent intent;
        switch (gesture) {
            case "0":
                intent = new Intent();
                    return intent.setClassName(context, StartMode.SCREENS + "HexCalculate");
            case "1":
                intent = new Intent();
                    return intent.setClassName(context, StartMode.SCREENS + "GraphCalculate");
            case "2":
                intent = new Intent();
                    return intent.setClassName(context, StartMode.SCREENS + "Matrix");
            case "3":
                intent = new Intent();
                    return intent.setClassName(context, StartMode.SCREENS + "ComplexCalculate");
            case "4":
                intent = new Intent();
                    return intent.setClassName(context, StartMode.SCREENS + "QuickFormula");
            case "5":
                intent = new Intent();
                    return intent.setClassName(context, StartMode.SCREENS + "QuickConvert");
            case "6":
                intent = new Intent();
                    return intent.setClassName(context, StartMode.SCREENS + "TimeCalculate");
            case "7":
                intent = new Intent();
                    return intent.setClassName(context, StartMode.SCREENS + "EquationSolver");
            case "8":
                intent = new Intent();
                    return intent.setClassName(context, StartMode.SCREENS + "Calculus");
            case "9":
                intent = new Intent();
                    return intent.setClassName(context, StartMode.SCREENS + "FinMath");
            case "10":
                intent = new Intent();
                    return intent.setClassName(context, StartMode.SCREENS + "Periodic_Table");
        }
        return null;
    }
}
