/*
 * Converts coordinates between Cartesian, cylindrical and spherical in 3-D, and between
 * rectangular and polar in 2-D. Each static method parses a comma-separated input string, puts the
 * input components back into the leading slots of a String array, and fills the remaining slots
 * with converted components. Every numeric slot goes through FormatNumber.doFormatNumber with the
 * caller's display options, apart from a few literal zeros in the 2-D shortcuts. Trigonometric
 * results are rounded to 15 decimals and parsed back before use, which turns floating noise into
 * exact values. The methods share no state, so they can be called in any order; getdms is the only
 * helper.
 */
package com.lanrerel.android.calculator;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

// Converts coordinates between Cartesian, polar, cylindrical and spherical systems.
// Input is a comma-separated list of numbers; the result holds the formatted input
// components followed by the converted components.
// unitFlag selects the angle unit: 1 = degrees, 2 = radians, 3 = gradians.
public class SpaceGeometry {

    /**
     * Expects "x,y,z" with three numeric parts; fewer parts throw ArrayIndexOutOfBoundsException,
     * and non-numeric parts throw NumberFormatException from Double.parseDouble. Slots 0–2 hold x,
     * y and z, slot 3 holds the radial distance ρ, slot 4 holds the azimuth θ, and slot 5 holds z
     * again because cylindrical height equals Cartesian z.
     */
    static String[] doCart2Cyl(String cartString, int unitFlag, String format, int decimalPlace, boolean comma, int cycleOs) {
        String[] result = new String[6];
        String x, y, z, r;
        double t, xx;
        // The pattern gives exactly 15 decimal places, and Locale.ENGLISH fixes '.' as the decimal
        // separator, so the formatted text always parses back with Double.parseDouble whatever the
        // device locale is.
        DecimalFormat fmt = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        fmt.applyPattern("#.000000000000000");
        String[] coord = cartString.split(",");
        x = coord[0];
        y = coord[1];
        z = coord[2];
        result[0] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
        result[1] = FormatNumber.doFormatNumber(y, format, 1, decimalPlace, comma, cycleOs);
        result[2] = FormatNumber.doFormatNumber(z, format, 1, decimalPlace, comma, cycleOs);
        result[5] = FormatNumber.doFormatNumber(z, format, 1, decimalPlace, comma, cycleOs);
        // ρ = (x² + y²)^0.5, ignoring z; for "3,4,7" this gives 5.0.
        r = Double.toString(Math.pow(Math.pow(Double.parseDouble(x), 2) + Math.pow(Double.parseDouble(y), 2), 0.5));
        result[3] = FormatNumber.doFormatNumber(r, format, 1, decimalPlace, comma, cycleOs);
        // Each unit branch wraps a negative atan2 result by one full turn, so the azimuth lands in
        // [0, 400) gradians, [0, 2π) radians or [0, 360) degrees. A unitFlag outside 1–3 matches
        // no case and leaves slot 4 null.
        switch (unitFlag) {
            case 3:
                // Computes the angle in degrees and scales it by 400/360. For x=-1, y=-1, atan2
                // gives -135°, which is -150g, and adding 400 gives 250g.
                t = Double.parseDouble(fmt.format(Math.toDegrees(Math.atan2(Double.parseDouble(y), Double.parseDouble(x))) * 400 / 360));
                if (t < 0) {
                    t = t + 400;
                }
                result[4] = FormatNumber.doFormatNumber(Double.toString(t), format, 1, decimalPlace, comma,
                        cycleOs) + "<sup><small><small>g</small></small></sup>";
                break;
            case 2:
                // For x=-1, y=-1, atan2 returns -3π/4 ≈ -2.356, and adding 2π gives 5π/4 ≈ 3.927.
                t = Double.parseDouble(fmt.format(Math.atan2(Double.parseDouble(y), Double.parseDouble(x))));
                if (t < 0) {
                    t = t + 2 * Math.PI;
                }
                result[4] = FormatNumber.doFormatNumber(Double.toString(t), format, 1, decimalPlace, comma, cycleOs);
                break;
            case 1:
                // For x=-1, y=-1, the angle is -135° before the wrap and 225° after it.
                t = Double.parseDouble(fmt.format(Math.toDegrees(Math.atan2(Double.parseDouble(y), Double.parseDouble(x)))));
                if (t < 0) {
                    t = t + 360;
                }
                xx = t;
                // Only the degree branch adds the degrees-minutes-seconds suffix from getdms;
                // gradians get the superscript g marker and radians get no unit mark.
                result[4] = FormatNumber.doFormatNumber(Double.toString(xx), format, 1, decimalPlace, comma, cycleOs) + "°" + getdms(xx, format, decimalPlace, comma, cycleOs);
                break;
        }
        return result;
    }

    /**
     * Expects "x,y,z". Slots 0–2 hold x, y and z, slot 3 holds the distance r from the origin,
     * slot 4 holds the azimuth in the xy-plane, and slot 5 holds the polar angle measured from the
     * +z axis.
     */
    static String[] doCart2Sph(String cartString, int unitFlag, String format, int decimalPlace, boolean comma, int cycleOs) {
        String[] result = new String[6];
        String x, y, z, r;
        double t, xx, zz;
        DecimalFormat fmt = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        fmt.applyPattern("#.000000000000000");
        String[] coord = cartString.split(",");
        x = coord[0];
        y = coord[1];
        z = coord[2];
        result[0] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
        result[1] = FormatNumber.doFormatNumber(y, format, 1, decimalPlace, comma, cycleOs);
        result[2] = FormatNumber.doFormatNumber(z, format, 1, decimalPlace, comma, cycleOs);
        // Unlike the cylindrical radius, r includes z. For "1,0,1" it is √2 ≈ 1.4142.
        r = Double.toString(Math.pow(Math.pow(Double.parseDouble(x), 2) + Math.pow(Double.parseDouble(y), 2) + Math.pow(Double.parseDouble(z), 2), 0.5));
        result[3] = FormatNumber.doFormatNumber(r, format, 1, decimalPlace, comma, cycleOs);
        // The azimuth computation and its wrap match doCart2Cyl exactly.
        switch (unitFlag) {
            case 3:
                t = Double.parseDouble(fmt.format(Math.toDegrees(Math.atan2(Double.parseDouble(y), Double.parseDouble(x))) * 400 / 360));
                if (t < 0) {
                    t = t + 400;
                }
                result[4] = FormatNumber.doFormatNumber(Double.toString(t), format, 1, decimalPlace, comma,
                        cycleOs) + "<sup><small><small>g</small></small></sup>";
                break;
            case 2:
                t = Double.parseDouble(fmt.format(Math.atan2(Double.parseDouble(y), Double.parseDouble(x))));
                if (t < 0) {
                    t = t + 2 * Math.PI;
                }
                result[4] = FormatNumber.doFormatNumber(Double.toString(t), format, 1, decimalPlace, comma, cycleOs);
                break;
            case 1:
                t = Double.parseDouble(fmt.format(Math.toDegrees(Math.atan2(Double.parseDouble(y), Double.parseDouble(x)))));
                if (t < 0) {
                    t = t + 360;
                }
                xx = t;
                result[4] = FormatNumber.doFormatNumber(Double.toString(xx), format, 1, decimalPlace, comma, cycleOs) + "°" + getdms(xx, format, decimalPlace, comma, cycleOs);
                break;
        }
        // acos already returns values in [0, π], so the polar angle needs no wrap. For "1,0,1",
        // z/r ≈ 0.7071 gives 45°, 50g or π/4 ≈ 0.785 rad.
        switch (unitFlag) {
            case 3:
                // The r used here is the decimal string built above, parsed again, so the ratio is
                // z divided by the same unrounded distance shown in slot 3.
                result[5] = FormatNumber.doFormatNumber(Double.toString(Double.parseDouble(fmt.format(Math.toDegrees(Math.acos(Double.parseDouble(z) / Double.parseDouble(r))) * 400 / 360)))
                        , format, 1, decimalPlace, comma, cycleOs) + "<sup><small><small>g</small></small></sup>";
                break;
            case 2:
                result[5] = FormatNumber.doFormatNumber(Double.toString(Double.parseDouble(fmt.format(Math.acos(Double.parseDouble(z) / Double.parseDouble(r))))), format, 1, decimalPlace, comma, cycleOs);
                break;
            case 1:
                zz = Double.parseDouble(fmt.format(Math.toDegrees(Math.acos(Double.parseDouble(z) / Double.parseDouble(r)))));
                // At the origin z/r is 0/0, so acos yields NaN. The guard keeps NaN out of getdms,
                // whose string split needs a '.' that "NaN" lacks.
                result[5] = FormatNumber.doFormatNumber(Double.toString(zz), format, 1, decimalPlace, comma, cycleOs) + "°" + (Double.isNaN(zz) ? "" : getdms(zz, format, decimalPlace, comma, cycleOs));
                break;
        }
        return result;
    }

    /**
     * Expects "ρ,θ,z", with the radial distance held in the variable r and the angle read straight
     * from coord[1]. Slot 0 holds ρ, slot 1 holds θ with its unit mark, slot 2 holds z, slots 3
     * and 4 hold x and y, and slot 5 repeats z.
     */
    static String[] doCyl2Cart(String cylString, int unitFlag, String format, int decimalPlace, boolean comma, int cycleOs) {
        String[] result = new String[6];
        String x, y, z, r;
        DecimalFormat fmt = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        fmt.applyPattern("#.000000000000000");
        String[] coord = cylString.split(",");
        r = coord[0];
        z = coord[2];
        result[0] = FormatNumber.doFormatNumber(r, format, 1, decimalPlace, comma, cycleOs);
        // When the input angle is put back, degrees get only the "°" sign, without a DMS suffix.
        switch (unitFlag) {
            case 3:
                result[1] = FormatNumber.doFormatNumber(coord[1], format, 1, decimalPlace, comma, cycleOs)
                        + "<sup><small><small>g</small></small></sup>";
                break;
            case 2:
                result[1] = FormatNumber.doFormatNumber(coord[1], format, 1, decimalPlace, comma, cycleOs);
                break;
            case 1:
                result[1] = FormatNumber.doFormatNumber(coord[1], format, 1, decimalPlace, comma, cycleOs) + "°";
                break;
        }
        result[2] = FormatNumber.doFormatNumber(z, format, 1, decimalPlace, comma, cycleOs);
        result[5] = FormatNumber.doFormatNumber(z, format, 1, decimalPlace, comma, cycleOs);
        // Each branch converts θ to radians for Math.cos and Math.sin, rounds the trig value to 15
        // decimals, and then multiplies it by ρ.
        switch (unitFlag) {
            case 3:
                // Divides by 200 because 400 gradians equal 2π radians.
                x = Double.toString(Double.parseDouble(r) * Double.parseDouble(fmt.format(Math.cos(Double.parseDouble(coord[1]) * Math.PI / 200))));
                result[3] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
                y = Double.toString(Double.parseDouble(r) * Double.parseDouble(fmt.format(Math.sin(Double.parseDouble(coord[1]) * Math.PI / 200))));
                result[4] = FormatNumber.doFormatNumber(y, format, 1, decimalPlace, comma, cycleOs);
                break;
            case 2:
                x = Double.toString(Double.parseDouble(r) * Double.parseDouble(fmt.format(Math.cos(Double.parseDouble(coord[1])))));
                result[3] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
                y = Double.toString(Double.parseDouble(r) * Double.parseDouble(fmt.format(Math.sin(Double.parseDouble(coord[1])))));
                result[4] = FormatNumber.doFormatNumber(y, format, 1, decimalPlace, comma, cycleOs);
                break;
            case 1:
                // For ρ=2, θ=90°, Math.cos returns about 6.1e-17, which rounds to 0, so x is
                // exactly 0.0 and y is 2.0.
                x = Double.toString(Double.parseDouble(r) * Double.parseDouble(fmt.format(Math.cos(Double.parseDouble(coord[1]) * Math.PI / 180))));
                result[3] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
                y = Double.toString(Double.parseDouble(r) * Double.parseDouble(fmt.format(Math.sin(Double.parseDouble(coord[1]) * Math.PI / 180))));
                result[4] = FormatNumber.doFormatNumber(y, format, 1, decimalPlace, comma, cycleOs);
                break;
        }
        return result;
    }

    /**
     * Expects "ρ,θ,z", held in the variables x, y and z. Slots 0–2 hold the input, slot 3 holds
     * the spherical distance r, slot 4 holds θ, and slot 5 holds the polar angle from the +z axis.
     */
    static String[] doCyl2Sph(String cylString, int unitFlag, String format, int decimalPlace, boolean comma, int cycleOs) {

        String[] result = new String[6];
        String x, y, z, r;
        double zz;
        DecimalFormat fmt = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        fmt.applyPattern("#.000000000000000");
        String[] coord = cylString.split(",");
        x = coord[0];
        y = coord[1];
        z = coord[2];
        // All three branches format ρ and z the same way; they differ only in the unit mark on the
        // angle.
        switch (unitFlag) {
            case 3:
                result[0] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
                result[1] = FormatNumber.doFormatNumber(y, format, 1, decimalPlace, comma, cycleOs)
                        + "<sup><small><small>g</small></small></sup>";
                result[2] = FormatNumber.doFormatNumber(z, format, 1, decimalPlace, comma, cycleOs);
                break;
            case 2:
                result[0] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
                result[1] = FormatNumber.doFormatNumber(y, format, 1, decimalPlace, comma, cycleOs);
                result[2] = FormatNumber.doFormatNumber(z, format, 1, decimalPlace, comma, cycleOs);
                break;
            case 1:
                result[0] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
                result[1] = FormatNumber.doFormatNumber(y, format, 1, decimalPlace, comma, cycleOs) + "°";
                result[2] = FormatNumber.doFormatNumber(z, format, 1, decimalPlace, comma, cycleOs);
                break;
        }
        // r = (ρ² + z²)^0.5. For "3,θ,4" this gives 5.0.
        r = Double.toString(Math.pow(Math.pow(Double.parseDouble(x), 2) + Math.pow(Double.parseDouble(z), 2), 0.5));
        result[3] = FormatNumber.doFormatNumber(r, format, 1, decimalPlace, comma, cycleOs);
        // The azimuth is the same in cylindrical and spherical form, so the input angle is
        // formatted again with no computation or rounding.
        switch (unitFlag) {
            case 3:
                result[4] = FormatNumber.doFormatNumber(y, format, 1, decimalPlace, comma, cycleOs)
                        + "<sup><small><small>g</small></small></sup>";
                break;
            case 2:
                result[4] = FormatNumber.doFormatNumber(y, format, 1, decimalPlace, comma, cycleOs);
                break;
            case 1:
                result[4] = FormatNumber.doFormatNumber(y, format, 1, decimalPlace, comma, cycleOs) + "°";
                break;
        }
        // acos(z/r) lies in [0, π], so there is no wrap. For ρ=3, z=4, acos(0.8) ≈ 36.87°, about
        // 40.97g or 0.6435 rad.
        switch (unitFlag) {
            case 3:
                result[5] = FormatNumber.doFormatNumber(Double.toString(Double.parseDouble(fmt.format(Math.toDegrees(Math.acos(Double.parseDouble(z) / Double.parseDouble(r))) * 400 / 360)))
                        , format, 1, decimalPlace, comma, cycleOs) + "<sup><small><small>g</small></small></sup>";
                break;
            case 2:
                result[5] = FormatNumber.doFormatNumber(Double.toString(Double.parseDouble(fmt.format(Math.acos(Double.parseDouble(z) / Double.parseDouble(r))))), format, 1, decimalPlace, comma, cycleOs);
                break;
            case 1:
                zz = Double.parseDouble(fmt.format(Math.toDegrees(Math.acos(Double.parseDouble(z) / Double.parseDouble(r)))));
                // When ρ and z are both 0, z/r is 0/0 and gives NaN. The guard skips the DMS
                // suffix so that getdms never has to split "NaN".
                result[5] = FormatNumber.doFormatNumber(Double.toString(zz), format, 1, decimalPlace, comma, cycleOs) + "°" + (Double.isNaN(zz) ? "" : getdms(zz, format, decimalPlace, comma, cycleOs));
                break;
        }
        return result;
    }

    /**
     * Expects "r,θ", split at the first comma only; any further commas stay in θ and make
     * Double.parseDouble throw. The result has four slots: r, θ with its unit mark, x, and y.
     */
    static String[] doPol2Rect(String polString, int unitFlag, String format, int decimalPlace, boolean comma, int cycleOs) {
        String[] result = new String[4];
        String r, theta;
        double t;
        DecimalFormat fmt = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        fmt.applyPattern("#.000000000000000");
        r = polString.substring(0, polString.indexOf(","));
        theta = polString.substring(polString.indexOf(",") + 1);
        result[0] = FormatNumber.doFormatNumber(r, format, 1, decimalPlace, comma, cycleOs);
        switch (unitFlag) {
            case 3:
                result[1] = FormatNumber.doFormatNumber(theta, format, 1, decimalPlace, comma, cycleOs)
                        + "<sup><small><small>g</small></small></sup>";
                break;
            case 2:
                result[1] = FormatNumber.doFormatNumber(theta, format, 1, decimalPlace, comma, cycleOs);
                break;
            case 1:
                result[1] = FormatNumber.doFormatNumber(theta, format, 1, decimalPlace, comma, cycleOs) + "°";
                break;
        }
        // At the origin both outputs are the literal "0" and are not passed through
        // doFormatNumber.
        if ((Double.parseDouble(r) == 0) && (Double.parseDouble(theta) == 0)) {
            result[2] = "0";
            result[3] = "0";
            return result;
        } else if ((Double.parseDouble(theta) == 0)) {
            result[2] = FormatNumber.doFormatNumber(r, format, 1, decimalPlace, comma, cycleOs);
            result[3] = "0";
            return result;
        } else {
            // Each branch converts θ to radians, rounds cos and sin to 15 decimals, and multiplies
            // each by r.
            switch (unitFlag) {
                case 3:
                    // Uses π/200 because 400 gradians make a full turn.
                    t = Double.parseDouble(fmt.format(Math.cos(Double.parseDouble(theta) * Math.PI / 200)));
                    result[2] = FormatNumber.doFormatNumber(Double.toString(Double.parseDouble(r) * t), format, 1,
                            decimalPlace, comma, cycleOs);
                    t = Double.parseDouble(fmt.format(Math.sin(Double.parseDouble(theta) * Math.PI / 200)));
                    result[3] = FormatNumber.doFormatNumber(Double.toString(Double.parseDouble(r) * t), format, 1,
                            decimalPlace, comma, cycleOs);
                    break;
                case 2:
                    t = Double.parseDouble(fmt.format(Math.cos(Double.parseDouble(theta))));
                    result[2] = FormatNumber.doFormatNumber(Double.toString(Double.parseDouble(r) * t), format, 1,
                            decimalPlace, comma, cycleOs);
                    t = Double.parseDouble(fmt.format(Math.sin(Double.parseDouble(theta))));
                    result[3] = FormatNumber.doFormatNumber(Double.toString(Double.parseDouble(r) * t), format, 1,
                            decimalPlace, comma, cycleOs);
                    break;
                case 1:
                    t = Double.parseDouble(fmt.format(Math.cos(Double.parseDouble(theta) * Math.PI / 180)));
                    result[2] = FormatNumber.doFormatNumber(Double.toString(Double.parseDouble(r) * t), format, 1,
                            decimalPlace, comma, cycleOs);
                    // For r=2, θ=30°, Math.sin returns 0.49999999999999994, which rounds to 0.5,
                    // so y is exactly 1.0. cos rounds to 0.866025403784439, so x ≈
                    // 1.732050807568878.
                    t = Double.parseDouble(fmt.format(Math.sin(Double.parseDouble(theta) * Math.PI / 180)));
                    result[3] = FormatNumber.doFormatNumber(Double.toString(Double.parseDouble(r) * t), format, 1,
                            decimalPlace, comma, cycleOs);
                    break;
            }
            return result;
        }
    }

    /**
     * Expects "x,y", split at the first comma only. The result has four slots: x, y, the radius r,
     * and the angle θ.
     */
    static String[] doRect2Pol(String rectString, int unitFlag, String format, int decimalPlace, boolean comma, int cycleOs) {
        String[] result = new String[4];
        String x, y, r;
        double t, xx;
        DecimalFormat fmt = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        fmt.applyPattern("#.000000000000000");
        x = rectString.substring(0, rectString.indexOf(","));
        y = rectString.substring(rectString.indexOf(",") + 1);
        result[0] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
        result[1] = FormatNumber.doFormatNumber(y, format, 1, decimalPlace, comma, cycleOs);
        // At the origin, r is the literal "0" and the angle is a fixed string: "θ=0°" for degrees,
        // "θ=0" with the gradian marker, or a bare "0" for radians. No getdms call is made.
        if ((Double.parseDouble(x) == 0) && (Double.parseDouble(y) == 0)) {
            result[2] = "0";
            switch (unitFlag) {
                case 3:
                    result[3] = "θ=0<sup><small><small>g</small></small></sup>";
                    break;
                case 2:
                    result[3] = "0";
                    break;
                case 1:
                    result[3] = "θ=0°";
                    break;
            }
            return result;
        } else if ((Double.parseDouble(x) > 0) && (Double.parseDouble(y) == 0)) {
            result[2] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
            switch (unitFlag) {
                case 3:
                    result[3] = "θ=0<sup><small><small>g</small></small></sup>";
                    break;
                case 2:
                    result[3] = "0";
                    break;
                case 1:
                    result[3] = "θ=0°";
                    break;
            }
            return result;
        } else {
            // For "3,4", r is 5.0 and θ is 53.13010235415598°, and getdms then adds about 53° 7'
            // 48.37".
            r = Double.toString(Math.pow(Math.pow(Double.parseDouble(x), 2) + Math.pow(Double.parseDouble(y), 2), 0.5));
            result[2] = FormatNumber.doFormatNumber(r, format, 1, decimalPlace, comma, cycleOs);
            switch (unitFlag) {
                case 3:
                    // The gradian wrap adds 400 when the angle is negative, as in doCart2Cyl.
                    t = Double.parseDouble(fmt.format(Math.toDegrees(Math.atan2(Double.parseDouble(y), Double.parseDouble(x))) * 400 / 360));
                    if (t < 0) {
                        t = t + 400;
                    }
                    result[3] = FormatNumber.doFormatNumber(Double.toString(t), format, 1, decimalPlace, comma,
                            cycleOs) + "<sup><small><small>g</small></small></sup>";
                    break;
                case 2:
                    // The radian wrap adds 2π, which puts the angle in [0, 2π).
                    t = Double.parseDouble(fmt.format(Math.atan2(Double.parseDouble(y), Double.parseDouble(x))));
                    if (t < 0) {
                        t = t + 2 * Math.PI;
                    }
                    result[3] = FormatNumber.doFormatNumber(Double.toString(t), format, 1, decimalPlace, comma, cycleOs);
                    break;
                case 1:
                    // The degree wrap adds 360, which puts the angle in [0, 360) before the DMS
                    // split.
                    t = Double.parseDouble(fmt.format(Math.toDegrees(Math.atan2(Double.parseDouble(y), Double.parseDouble(x)))));
                    if (t < 0) {
                        t = t + 360;
                    }
                    xx = t;
                    result[3] = FormatNumber.doFormatNumber(Double.toString(xx), format, 1, decimalPlace, comma, cycleOs) + "°" + getdms(xx, format, decimalPlace, comma, cycleOs);
                    break;
            }
            return result;
        }
    }

    /**
     * Expects "r,θ,φ", with θ the azimuth in coord[1] and φ the polar angle from the +z axis in
     * coord[2]. Slots 0–2 hold the input with both angles marked, and slots 3–5 hold x, y and z.
     */
    static String[] doSph2Cart(String sphString, int unitFlag, String format, int decimalPlace, boolean comma, int cycleOs) {
        String[] result = new String[6];
        String x, y, r;
        double zz;
        DecimalFormat fmt = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        fmt.applyPattern("#.000000000000000");
        String[] coord = sphString.split(",");
        r = coord[0];
        switch (unitFlag) {
            case 3:
                result[0] = FormatNumber.doFormatNumber(r, format, 1, decimalPlace, comma, cycleOs);
                result[1] = FormatNumber.doFormatNumber(coord[1], format, 1, decimalPlace, comma, cycleOs)
                        + "<sup><small><small>g</small></small></sup>";
                result[2] = FormatNumber.doFormatNumber(coord[2], format, 1, decimalPlace, comma, cycleOs)
                        + "<sup><small><small>g</small></small></sup>";
                break;
            case 2:
                result[0] = FormatNumber.doFormatNumber(r, format, 1, decimalPlace, comma, cycleOs);
                result[1] = FormatNumber.doFormatNumber(coord[1], format, 1, decimalPlace, comma, cycleOs);
                result[2] = FormatNumber.doFormatNumber(coord[2], format, 1, decimalPlace, comma, cycleOs);
                break;
            case 1:
                result[0] = FormatNumber.doFormatNumber(r, format, 1, decimalPlace, comma, cycleOs);
                result[1] = FormatNumber.doFormatNumber(coord[1], format, 1, decimalPlace, comma, cycleOs) + "°";
                result[2] = FormatNumber.doFormatNumber(coord[2], format, 1, decimalPlace, comma, cycleOs) + "°";
                break;
        }
        // Computes x = r·sinφ·cosθ, y = r·sinφ·sinθ and z = r·cosφ. Each trig factor is rounded to
        // 15 decimals on its own before the products are taken.
        switch (unitFlag) {
            case 3:
                x = Double.toString(Double.parseDouble(r) * Double.parseDouble(fmt.format(Math.sin(Double.parseDouble(coord[2]) * Math.PI / 200)))
                        * Double.parseDouble(fmt.format(Math.cos(Double.parseDouble(coord[1]) * Math.PI / 200))));
                result[3] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
                y = Double.toString(Double.parseDouble(r) * Double.parseDouble(fmt.format(Math.sin(Double.parseDouble(coord[2]) * Math.PI / 200)))
                        * Double.parseDouble(fmt.format(Math.sin(Double.parseDouble(coord[1]) * Math.PI / 200))));
                result[4] = FormatNumber.doFormatNumber(y, format, 1, decimalPlace, comma, cycleOs);
                // coord[0] is the same text as r, so zz is r·cosφ.
                zz = Double.parseDouble(coord[0]) * Double.parseDouble(fmt.format(Math.cos(Double.parseDouble(coord[2]) * Math.PI / 200)));
                result[5] = FormatNumber.doFormatNumber(Double.toString(zz), format, 1, decimalPlace, comma, cycleOs);
                break;
            case 2:
                x = Double.toString(Double.parseDouble(r) * Double.parseDouble(fmt.format(Math.sin(Double.parseDouble(coord[2]))))
                        * Double.parseDouble(fmt.format(Math.cos(Double.parseDouble(coord[1])))));
                result[3] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
                y = Double.toString(Double.parseDouble(r) * Double.parseDouble(fmt.format(Math.sin(Double.parseDouble(coord[2]))))
                        * Double.parseDouble(fmt.format(Math.sin(Double.parseDouble(coord[1])))));
                result[4] = FormatNumber.doFormatNumber(y, format, 1, decimalPlace, comma, cycleOs);
                zz = Double.parseDouble(coord[0]) * Double.parseDouble(fmt.format(Math.cos(Double.parseDouble(coord[2]))));
                result[5] = FormatNumber.doFormatNumber(Double.toString(zz), format, 1, decimalPlace, comma, cycleOs);
                break;
            case 1:
                // For r=2, θ=90°, φ=90°, sinφ is 1.0 and the rounded cosθ is 0, so x is 0.0 and y
                // is 2.0. z is also 0.0, because the rounded cosφ is 0.
                x = Double.toString(Double.parseDouble(r) * Double.parseDouble(fmt.format(Math.sin(Double.parseDouble(coord[2]) * Math.PI / 180)))
                        * Double.parseDouble(fmt.format(Math.cos(Double.parseDouble(coord[1]) * Math.PI / 180))));
                result[3] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
                y = Double.toString(Double.parseDouble(r) * Double.parseDouble(fmt.format(Math.sin(Double.parseDouble(coord[2]) * Math.PI / 180)))
                        * Double.parseDouble(fmt.format(Math.sin(Double.parseDouble(coord[1]) * Math.PI / 180))));
                result[4] = FormatNumber.doFormatNumber(y, format, 1, decimalPlace, comma, cycleOs);
                zz = Double.parseDouble(coord[0]) * Double.parseDouble(fmt.format(Math.cos(Double.parseDouble(coord[2]) * Math.PI / 180)));
                result[5] = FormatNumber.doFormatNumber(Double.toString(zz), format, 1, decimalPlace, comma, cycleOs);
                break;
        }
        return result;
    }

    /**
     * Expects "r,θ,φ". Slots 0–2 hold the input, slot 3 holds the cylindrical radius ρ = r·sinφ,
     * slot 4 holds θ unchanged, and slot 5 holds the height z = r·cosφ. fmt0 plays the same
     * 15-decimal rounding role as fmt elsewhere.
     */
    static String[] doSph2Cyl(String sphString, int unitFlag, String format, int decimalPlace, boolean comma, int cycleOs) {
        String[] result = new String[6];
        String x, r;
        double zz;
        DecimalFormat fmt0 = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        fmt0.applyPattern("#.000000000000000");
        String[] coord = sphString.split(",");
        r = coord[0];
        // Slot 4 is filled in this display switch because the azimuth carries over from spherical
        // to cylindrical form unchanged.
        switch (unitFlag) {
            case 3:
                result[0] = FormatNumber.doFormatNumber(r, format, 1, decimalPlace, comma, cycleOs);
                result[1] = FormatNumber.doFormatNumber(coord[1], format, 1, decimalPlace, comma, cycleOs)
                        + "<sup><small><small>g</small></small></sup>";
                result[2] = FormatNumber.doFormatNumber(coord[2], format, 1, decimalPlace, comma, cycleOs)
                        + "<sup><small><small>g</small></small></sup>";
                result[4] = FormatNumber.doFormatNumber(coord[1], format, 1, decimalPlace, comma, cycleOs)
                        + "<sup><small><small>g</small></small></sup>";
                break;
            case 2:
                result[0] = FormatNumber.doFormatNumber(r, format, 1, decimalPlace, comma, cycleOs);
                result[1] = FormatNumber.doFormatNumber(coord[1], format, 1, decimalPlace, comma, cycleOs);
                result[2] = FormatNumber.doFormatNumber(coord[2], format, 1, decimalPlace, comma, cycleOs);
                result[4] = FormatNumber.doFormatNumber(coord[1], format, 1, decimalPlace, comma, cycleOs);
                break;
            case 1:
                result[0] = FormatNumber.doFormatNumber(r, format, 1, decimalPlace, comma, cycleOs);
                result[1] = FormatNumber.doFormatNumber(coord[1], format, 1, decimalPlace, comma, cycleOs) + "°";
                result[2] = FormatNumber.doFormatNumber(coord[2], format, 1, decimalPlace, comma, cycleOs) + "°";
                result[4] = FormatNumber.doFormatNumber(coord[1], format, 1, decimalPlace, comma, cycleOs) + "°";
                break;
        }
        // Only φ enters the computation; θ does not affect ρ or z.
        switch (unitFlag) {
            case 3:
                x = Double.toString(Double.parseDouble(r) * Double.parseDouble(fmt0.format(Math.sin(Double.parseDouble(coord[2]) * Math.PI / 200))));
                result[3] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
                zz = Double.parseDouble(coord[0]) * Double.parseDouble(fmt0.format(Math.cos(Double.parseDouble(coord[2]) * Math.PI / 200)));
                result[5] = FormatNumber.doFormatNumber(Double.toString(zz), format, 1, decimalPlace, comma, cycleOs);
                break;
            case 2:
                x = Double.toString(Double.parseDouble(r) * Double.parseDouble(fmt0.format(Math.sin(Double.parseDouble(coord[2])))));
                result[3] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
                zz = Double.parseDouble(coord[0]) * Double.parseDouble(fmt0.format(Math.cos(Double.parseDouble(coord[2]))));
                result[5] = FormatNumber.doFormatNumber(Double.toString(zz), format, 1, decimalPlace, comma, cycleOs);
                break;
            case 1:
                // For r=10, φ=30°, sin rounds to 0.5, so ρ is 5.0, and z is 10 × 0.866025403784439
                // ≈ 8.66025403784439.
                x = Double.toString(Double.parseDouble(r) * Double.parseDouble(fmt0.format(Math.sin(Double.parseDouble(coord[2]) * Math.PI / 180))));
                result[3] = FormatNumber.doFormatNumber(x, format, 1, decimalPlace, comma, cycleOs);
                zz = Double.parseDouble(coord[0]) * Double.parseDouble(fmt0.format(Math.cos(Double.parseDouble(coord[2]) * Math.PI / 180)));
                result[5] = FormatNumber.doFormatNumber(Double.toString(zz), format, 1, decimalPlace, comma, cycleOs);
                break;
        }
        return result;
    }

    // Formats a decimal degree value as " (D° M' S\")".
    private static String getdms(double xx, String format, int decimalPlace, boolean comma, int cycleOs) {
        // Callers pass only degree angles that are already wrapped into [0, 360) or come from acos
        // in [0, 180], and they keep NaN out with a guard.
        DecimalFormat fmt2 = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        fmt2.applyPattern("#.000000000000000");
        String d, s;
        double dd, mm, ss;
        d = Double.toString(xx);
        // The whole degrees are the text before the decimal point. For finite values
        // Double.toString always writes a '.', so indexOf finds one.
        d = d.substring(0, d.indexOf("."));
        s = Double.toString(xx);
        // Builds the fractional part as "0." followed by the digits after the point. For
        // 53.13010235415598 this is "0.13010235415598".
        s = "0" + s.substring(s.indexOf("."));
        // Fractional degrees × 3600 gives arc seconds, and mod 60 leaves the seconds within the
        // current minute. In the example, 468.3685 % 60 ≈ 48.3685.
        ss = Double.parseDouble(fmt2.format(Double.parseDouble(s) * 3600 % 60));
        // Double.toString uses E notation for magnitudes below 10⁻³, so any leftover seconds under
        // a thousandth are cleared to 0.
        if (Double.toString(ss).contains("E-")) {
            ss = 0;
        }
        // Subtracting the leftover seconds before dividing by 60 gives whole minutes, (468.3685 −
        // 48.3685) / 60 = 7. Rounding to 15 decimals turns a quotient that lands a hair off a
        // whole number back into that number.
        mm = Double.parseDouble(fmt2.format((Double.parseDouble(s) * 3600 - ss) / 60));
        if (Double.toString(mm).contains("E-")) {
            mm = 0;
        }
        // Seconds of exactly 60 carry into minutes, and the minute check below then carries 60
        // minutes into the degree.
        if (ss == 60) {
            mm = mm + 1;
            ss = 0;
        }
        if (mm == 60) {
            // After a carry, d is rebuilt with Double.toString, so it reads like "54.0" and no
            // longer holds the integer text taken from xx.
            dd = Double.parseDouble(d) + 1;
            d = Double.toString(dd);
            mm = 0;
        }
        // Formats the parts as " (D° M' S\")", running each through doFormatNumber with the same
        // options as the main value.
        return " (" + FormatNumber.doFormatNumber(d, format, 1, decimalPlace, comma, cycleOs) + "° " + FormatNumber.doFormatNumber(Double.toString(mm), format, 1, decimalPlace, comma, cycleOs) + "' " + FormatNumber.doFormatNumber(Double.toString(ss), format, 1, decimalPlace, comma, cycleOs) + "\")";
    }

}
