/*
 * Maps a gesture code from "0" to "10" to an explicit Intent that opens one of eleven activities
 * in this package, with no extras or flags set. Any other code yields null.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.content.Intent;

public class GestureIntents {

    /**
     * Each case builds a fresh Intent; setClass returns that same Intent, so it is returned
     * directly. A null gesture makes the String switch throw NullPointerException before any case
     * is compared.
     */
    public static  Intent getIntents(Context context, String gesture) {
        Intent intent;
        switch (gesture) {
            case "0":
                intent = new Intent();
                    return intent.setClass(context,  HexCalculate.class);
            case "1":
                intent = new Intent();
                    return intent.setClass(context,  GraphCalculate.class);
            case "2":
                intent = new Intent();
                    return intent.setClass(context,  Matrix.class);
            case "3":
                intent = new Intent();
                    return intent.setClass(context,  ComplexCalculate.class);
            case "4":
                intent = new Intent();
                    return intent.setClass(context,  QuickFormula.class);
            case "5":
                intent = new Intent();
                    return intent.setClass(context,  QuickConvert.class);
            case "6":
                intent = new Intent();
                    return intent.setClass(context,  TimeCalculate.class);
            case "7":
                intent = new Intent();
                    return intent.setClass(context,  EquationSolver.class);
            case "8":
                intent = new Intent();
                    return intent.setClass(context,  Calculus.class);
            case "9":
                intent = new Intent();
                    return intent.setClass(context,  FinMath.class);
            case "10":
                intent = new Intent();
                    return intent.setClass(context,  Periodic_Table.class);
        }
        // Unmatched codes, such as "11", reach this line, so callers must check for null before
        // starting an activity.
        return null;
    }
}
