/*
 * Shows a results screen for an RLC circuit: the values passed in the launching Intent are scaled
 * to base units, each circuit quantity is worked out with BigDecimal, and the formulas and results
 * go into one HTML page shown in a WebView. onCreate reads the inputs and onStart reads
 * preferences and applies the theme, then calls doOutput. doOutput calls the getter methods in a
 * fixed order, because each getter stores its result in a shared field (af, imp_ind, imp_coil,
 * imp_cap, res_freq, phase_diff) that a later getter reads. Pressing back returns a result Bundle
 * to the caller and finishes the activity.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.Objects;

@SuppressWarnings({"RedundantSuppression", "ConstantConditions", "UnusedParameters"})
public class RLC_Results extends Activity {

    // TWO is the divisor for each Newton step in sqrt. pi comes from a double, so it has only
    // about 16 significant digits, and every result that uses it carries that precision whatever
    // the MathContext allows.
    public static BigDecimal TWO = BigDecimal.valueOf(2.0);
    public static BigDecimal pi = BigDecimal.valueOf(Math.PI);

    WebView wv;
    int c_position;
    int design = 19;
    // In frequency mode (fc_position 0) this picks the factor that scales f to hertz. Otherwise
    // any value other than 0 makes doOutput convert f from degrees to radians.
    int f_position;
    // A value of 0 means f is an ordinary frequency and ω = 2πf is derived from it. A value of 1
    // means f is already an angular value and is used for ω, converted from degrees first when
    // f_position is not 0.
    int fc_position;
    int l_position;
    int r_position;
    int rl_position;
    // 0 selects the series formulas, and any other value selects the parallel ones. It also
    // indexes types for the page title.
    int type_position;
    String point = ".";
    String text_color = "#FFFFFF";
    String background_color = "#373737";
    String[] layout_values;
    String[] types;
    StringBuilder output = new StringBuilder();
    Bundle bundle = new Bundle();
    // Results shared between the getters. Each is null until its getter has run, so the call order
    // in doOutput must be kept.
    BigDecimal af, c, f, l, r, rl, imp_ind, imp_cap, imp_coil, imp_circuit, band_width, q_factor, res_freq;
    // Used for every BigDecimal division here except those inside sqrt. Quotients are rounded
    // HALF_UP to 308 significant digits.
    MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
    // Set by getPhaseDifference in radians and read again by doOutput for the power factor.
    double phase_diff;
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean decimal_mark = false;
    boolean full_screen = false;
    boolean screen_on = false;
    boolean threed = true;
    // onStart calls doOutput each time the activity starts again. Without this flag the fields r,
    // rl, l, c and f would be scaled a second time, for example 4.7 kΩ turning into 4.7e6 Ω.
    boolean inputs_scaled = false;
    int decimals = 4;
    int screensize = 0;

    // Splits the '|'-separated colour string from preferences into layout_values. It also asks
    // CustomMono whether that layout counts as mono.
    private void doCustom_Layout_Values(String s) {
        layout_values = s.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    // Every number on the page goes through this, using the current decimal mark and the rounding
    // preference in decimals.
    private String doFormatNumber(String s) {
        return FormatNumber.doFormatNumber(s, point, 1, decimals, false, 12);
    }

    // Rebuilds the whole page from scratch each time, which is why output is emptied first. The
    // order of the getter calls below matters: ω must exist before Z_L and Z_C, Z_L before the
    // coil impedance, all three before the circuit impedance and phase, and ω₀ before Q.
    private void doOutput() {
        String angsFreq = "";
        output.setLength(0);
        if (!inputs_scaled) {
            getInputs();
            inputs_scaled = true;
        }
        // In angular mode af has to be set here, because getAngularFrequency is only called in
        // frequency mode. With f_position 0 the value of f is taken as ω unchanged.
        if (fc_position == 1) {
            if (f_position != 0) {
                angsFreq = getDegrees2Radians();
            } else {
                af = f;
            }
        }
        output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head>");
        output.append("<LINK href=\"file:///android_asset/css/myStyle3.css\" type=\"text/css\" rel=\"stylesheet\"/>");
        output.append("<link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.4.0_2.css\">");
        output.append("<style>").append("body{font-family: roboto; color: ").append(text_color).append("; background-color: ").append(background_color).append("; text-align: left;}").append("</style>");
        output.append("<script src=\"flot/jquery.min.js\"></script>");
        output.append("<script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");
        output.append("</head><body>");
        output.append("<center><h4>").append(types[type_position]).append("</h4></center>");
        output.append("<table align=\"center\">");
        // Russian gets Cyrillic unit names, and every other language gets the symbols Ω, H, F and
        // Hz. The rows show the inputs after scaling to base units.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
            output.append("<tr><td class=\"left\">R</td><td class=\"right\">").append(doFormatNumber(r.toPlainString())).append(" Ом</td></tr>");
            output.append("<tr><td class=\"left\">R<sub><small><small>L</small></small></sub></td><td class=\"right\">").append(doFormatNumber(rl.toPlainString())).append(" Ом</td></tr>");
            output.append("<tr><td class=\"left\">L</td><td class=\"right\">").append(doFormatNumber(l.toPlainString())).append(" Гн</td></tr>");
            output.append("<tr><td class=\"left\">C</td><td class=\"right\">").append(doFormatNumber(c.toPlainString())).append(" Ф</td></tr>");
            if (fc_position == 0) {
                output.append("<tr><td class=\"left\"><i>f</i></td><td class=\"right\">").append(doFormatNumber(f.toPlainString())).append(" Гц</td></tr>");
            } else {
                output.append("<tr><td class=\"left\">ω</td><td class=\"right\">").append(doFormatNumber(af.toPlainString())).append(" рад/c</td></tr>");
            }
        } else {
            output.append("<tr><td class=\"left\">R</td><td class=\"right\">").append(doFormatNumber(r.toPlainString())).append(" Ω</td></tr>");
            output.append("<tr><td class=\"left\">R<sub><small><small>L</small></small></sub></td><td class=\"right\">").append(doFormatNumber(rl.toPlainString())).append(" Ω</td></tr>");
            output.append("<tr><td class=\"left\">L</td><td class=\"right\">").append(doFormatNumber(l.toPlainString())).append(" H</td></tr>");
            output.append("<tr><td class=\"left\">C</td><td class=\"right\">").append(doFormatNumber(c.toPlainString())).append(" F</td></tr>");
            if (fc_position == 0) {
                output.append("<tr><td class=\"left\"><i>f</i></td><td class=\"right\">").append(doFormatNumber(f.toPlainString())).append(" Hz</td></tr>");
            } else {
                output.append("<tr><td class=\"left\">ω</td><td class=\"right\">").append(doFormatNumber(af.toPlainString())).append(" rad/s</td></tr>");
            }
        }
        output.append("</table>");
        if (fc_position == 0) {
            output.append("<h4>").append(getString(R.string.angular_frequency)).append(" :</h4>");
            // The text between $ signs is jqMath markup that the loaded script renders. This call
            // also sets af, which the reactance getters below need.
            output.append("$ω = 2π\\it f = $").append(getAngularFrequency());
        } else {
            // The degree-to-radian working is shown only for f_position 1, although af was already
            // converted in any case where f_position is not 0.
            if (f_position == 1) {
                output.append("<h4>").append(getString(R.string.angular_frequency)).append(" :</h4>");
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                    output.append("${").append(f).append("°\\/c × π}/{180} = $").append(angsFreq);
                } else {
                    output.append("${").append(f).append("°\\/s × π}/{180} = $").append(angsFreq);
                }
            }
        }
        output.append("<h4>").append(getString(R.string.inductive_reactance)).append(" :</h4>");
        // Sets imp_ind, which getImpedanceCoil reads next. In series mode getImpedanceCircuit and
        // getPhaseDifference read it as well.
        output.append("$Z_L = Lω = $").append(getImpedanceInductor());
        output.append("<h4>").append(getString(R.string.coil_impedance)).append(" :</h4>");
        // Only the symbol for coil impedance changes with the language (B, S, к or Co). The value
        // shown is the same for each.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("es") || Locale.getDefault().getLanguage().equalsIgnoreCase("pt") || Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
            output.append("$Z_B = √{{R_L}^2 + {Z_L}^2} = $");
        } else {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
                output.append("$Z_S = √{{R_L}^2 + {Z_L}^2} = $");
            } else {
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                    output.append("$Z_к = √{{R_L}^2 + {Z_L}^2} = $");
                } else {
                    output.append("$Z_{Co} = √{{R_L}^2 + {Z_L}^2} = $");
                }
            }
        }
        output.append(getImpedanceCoil());
        output.append("<h4>").append(getString(R.string.capacitive_reactance)).append(" :</h4>");
        output.append("$Z_C = {1}/{Cω} = $").append(getImpedanceCapacitor());
        output.append("<h4>").append(getString(R.string.rlc_impedance)).append(" :</h4>");
        if (type_position == 0) {
            output.append("$Z = √{{{(R + R_L)}^2} + {{(Z_L - Z_C)}^2}} = $");
        } else {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("es") || Locale.getDefault().getLanguage().equalsIgnoreCase("pt") || Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                output.append("$Z = 1/{√{{{(1/R)}^2} + {{({1/Z_B} - {1/Z_C})}^2}}} = $");
            } else {
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
                    output.append("$Z = 1/{√{{{(1/R)}^2} + {{({1/Z_S} - {1/Z_C})}^2}}} = $");
                } else {
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                        output.append("$Z = 1/{√{{{(1/R)}^2} + {{({1/Z_к} - {1/Z_C})}^2}}} = $");
                    } else {
                        output.append("$Z = 1/{√{{{(1/R)}^2} + {{({1/Z_{Co}} - {1/Z_C})}^2}}} = $");
                    }
                }
            }
        }
        output.append(getImpedanceCircuit());
        output.append("<h4>").append(getString(R.string.phase_difference)).append(" :</h4>");
        if (type_position == 0) {
            output.append("$φ = \\text\"arctan\"{({Z_L - Z_C}/{R + R_L})} = $");
        } else {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("es") || Locale.getDefault().getLanguage().equalsIgnoreCase("pt") || Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                output.append("$φ = \\text\"arctan\"{({R({{1/Z_B} - {1/Z_C}})})} = $");
            } else {
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
                    output.append("$φ = \\text\"arctan\"{({R({{1/Z_S} - {1/Z_C}})})} = $");
                } else {
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                        output.append("$φ = \\text\"arctan\"{({R({{1/Z_к} - {1/Z_C}})})} = $");
                    } else {
                        output.append("$φ = \\text\"arctan\"{({R({{1/Z_{Co}} - {1/Z_C}})})} = $");
                    }
                }
            }
        }
        // Must run before the power factor line, which takes the cosine of the phase_diff set
        // here.
        output.append(getPhaseDifference());
        output.append("<h4>").append(getString(R.string.power_factor)).append(" :</h4>");
        output.append("$\\text\"DPF\" = cosφ = $").append(doFormatNumber(Double.toString(Math.cos(phase_diff))));
        output.append("<h4>").append(getString(R.string.resonant_frequency)).append(" :</h4>");
        // Sets res_freq, which getQFactor uses further down.
        output.append("$ω_0 = 1/{√{LC}} = $").append(getResonantFrequency());
        output.append("<h4>").append(getString(R.string.band_width)).append(" :</h4>");
        if (type_position == 0) {
            output.append("$Δω = {(R + R_L)}/L = $");
        } else {
            output.append("$Δω = L/{(R + R_L)} = $");
        }
        output.append(getBandWidth());
        output.append("<h4>").append(getString(R.string.q_factor)).append(" :</h4>");
        if (type_position == 0) {
            output.append("$Q = {ω_0L}/{R + R_L} = $");
        } else {
            output.append("$Q = {R + R_L}/{ω_0L} = $");
        }
        output.append(getQFactor());
        output.append("</body></html>");
        // The page is loaded through post, so it runs on the WebView's message queue after layout
        // has been set up in onStart.
        wv.post(new Runnable() {
            @Override
            public void run() {
                wv.setVisibility(View.VISIBLE);
                // The asset base URL lets the relative paths mathscribe/ and flot/ in the page
                // resolve to the app's bundled assets.
                wv.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "utf-8", null);
            }
        });

    }

    // ω = 2π·f in radians per second. For example, f = 50 Hz gives af ≈ 314.159.
    private String getAngularFrequency() {
        BigDecimal pi2 = new BigDecimal("2").multiply(pi);
        af = pi2.multiply(f);
        return doFormatNumber(af.toPlainString());
    }

    // Series: (R + R_L)/L, so R = 10 Ω and L = 0.1 H give 100. Parallel takes the reciprocal form
    // L/(R + R_L). If the divisor is zero, divide throws ArithmeticException.
    private String getBandWidth() {
        if (type_position == 0) {
            band_width = (r.add(rl)).divide(l, mc);
        } else {
            band_width = (l.divide(r.add(rl), mc));
        }
        return doFormatNumber(band_width.toPlainString());
    }

    // af = π·f/180. For example, f = 180 gives af ≈ 3.14159. The local MathContext has the same
    // settings as mc.
    private String getDegrees2Radians() {
        MathContext dec200 = new MathContext(308, RoundingMode.HALF_UP);
        af = (pi.multiply(f)).divide(new BigDecimal("180"), dec200);
        return doFormatNumber(af.toPlainString());
    }

    // Z_C = 1/(C·ω). For example, C = 100 µF (1e-4 F) and ω ≈ 314.159 give about 31.831 Ω. A zero
    // C or ω makes divide throw ArithmeticException.
    private String getImpedanceCapacitor() {
        imp_cap = (BigDecimal.ONE).divide((c.multiply(af)), mc);
        return doFormatNumber(imp_cap.toPlainString());
    }

    // Series: √((R+R_L)² + (Z_L−Z_C)²). For example, R = 10, R_L = 0, Z_L = 31.416 and Z_C =
    // 31.831 give √100.172 ≈ 10.0086. Parallel: 1/√((1/R)² + (1/Z_coil − 1/Z_C)²).
    private String getImpedanceCircuit() {
        if (type_position == 0) {
            BigDecimal z = ((r.add(rl)).multiply(r.add(rl))).add((imp_ind.subtract(imp_cap)).multiply(imp_ind.subtract(imp_cap)));
            try {
                // sqrt throws when its argument is zero or not finite as a double. The catch then
                // falls back to the double square root, with less precision.
                imp_circuit = sqrt(z, 100);
            } catch (Exception e) {
                imp_circuit = BigDecimal.valueOf(Math.sqrt(z.doubleValue()));
            }
        } else {
            BigDecimal z = ((BigDecimal.ONE.divide(r, mc)).multiply(BigDecimal.ONE.divide(r, mc))).add(((BigDecimal.ONE.divide(imp_coil, mc)).subtract(BigDecimal.ONE.divide(imp_cap, mc))).multiply((BigDecimal.ONE.divide(imp_coil, mc)).subtract(BigDecimal.ONE.divide(imp_cap, mc))));
            try {
                imp_circuit = (BigDecimal.ONE.divide((sqrt(z, 100)), mc));
            } catch (Exception e) {
                imp_circuit = (BigDecimal.ONE.divide(BigDecimal.valueOf(Math.sqrt(z.doubleValue())), mc));
            }
        }
        return doFormatNumber(imp_circuit.toPlainString());
    }

    // Coil impedance √(R_L² + Z_L²). It is stored in imp_coil for the parallel impedance and phase
    // formulas.
    private String getImpedanceCoil() {
        BigDecimal z = (rl.multiply(rl)).add(imp_ind.multiply(imp_ind));
        try {
            imp_coil = sqrt(z, 100);
        } catch (Exception e) {
            imp_coil = BigDecimal.valueOf(Math.sqrt(z.doubleValue()));
        }
        return doFormatNumber(imp_coil.toPlainString());
    }

    private String getImpedanceInductor() {
        imp_ind = l.multiply(af);
        return doFormatNumber(imp_ind.toPlainString());
    }

    // Scales each input in place to base units according to its spinner position. For R and R_L,
    // position 2 leaves the value unchanged, 0 and 1 divide by 10⁶ and 10³, and 3 and 4 multiply
    // by 10³ and 10⁶. So 4.7 at position 3 becomes 4700.
    private void getInputs() {
        // Convert to ohms
        switch (r_position) {
            case 0:
                r = r.divide(new BigDecimal("1000000"), mc);
                break;
            case 1:
                r = r.divide(new BigDecimal("1000"), mc);
                break;
            case 3:
                r = r.multiply(new BigDecimal("1000"));
                break;
            case 4:
                r = r.multiply(new BigDecimal("1000000"));
                break;
            default:
                break;
        }
        // Convert to ohms
        switch (rl_position) {
            case 0:
                rl = rl.divide(new BigDecimal("1000000"), mc);
                break;
            case 1:
                rl = rl.divide(new BigDecimal("1000"), mc);
                break;
            case 3:
                rl = rl.multiply(new BigDecimal("1000"));
                break;
            case 4:
                rl = rl.multiply(new BigDecimal("1000000"));
                break;
            default:
                break;
        }
        // Convert to henrys
        switch (l_position) {
            // Positions 0, 1 and 2 divide by 10⁹, 10⁶ and 10³, position 3 leaves the value
            // unchanged, and 4 multiplies by 1000. So 100 at position 2 becomes 0.1 H.
            case 0:
                l = l.divide(new BigDecimal("1000000000"), mc);
                break;
            case 1:
                l = l.divide(new BigDecimal("1000000"), mc);
                break;
            case 2:
                l = l.divide(new BigDecimal("1000"), mc);
                break;
            case 4:
                l = l.multiply(new BigDecimal("1000"));
                break;
            default:
                break;
        }
        // Convert to farads
        switch (c_position) {
            case 0:
                c = c.divide(new BigDecimal("1000000000"), mc);
                break;
            case 1:
                c = c.divide(new BigDecimal("1000000"), mc);
                break;
            case 2:
                c = c.divide(new BigDecimal("1000"), mc);
                break;
            default:
                break;
        }
        // Convert to hertz
        if (fc_position == 0) {
            switch (f_position) {
                case 1:
                    f = f.multiply(new BigDecimal("1000"));
                    break;
                case 2:
                    f = f.multiply(new BigDecimal("1000000"));
                    break;
                default:
                    break;
            }
        }
    }

    // Series: tan φ = (Z_L − Z_C)/(R + R_L), so the earlier example gives atan(−0.415/10) ≈
    // −0.0415 rad. Parallel: tan φ = R·(1/Z_coil − 1/Z_C).
    private String getPhaseDifference() {
        BigDecimal angle;
        if (type_position == 0) {
            angle = (imp_ind.subtract(imp_cap)).divide((r.add(rl)), mc);
        } else {
            angle = r.multiply((BigDecimal.ONE.divide(imp_coil, mc)).subtract(BigDecimal.ONE.divide(imp_cap, mc)));
        }
        // The angle drops to double precision here. Math.atan returns radians between −π/2 and
        // π/2.
        phase_diff = Math.atan(angle.doubleValue());
        return doFormatNumber(Double.toString(phase_diff));
    }

    // Reads display settings before onStart styles the window. Numeric settings are stored as
    // strings and parsed, so a value that is not numeric would make parseInt throw.
    private void getPrefs() {
        SharedPreferences sherf = PreferenceManager.getDefaultSharedPreferences(this);
        // Theme
        if (sherf.getBoolean("prefs_checkbox73", false)) {
            design = Integer.parseInt(Objects.requireNonNull(sherf.getString("prefs_list23", "21")));
        } else {
            design = Integer.parseInt(Objects.requireNonNull(sherf.getString("prefs_list1", "19")));
        }
        // Answer Rounding
        decimals = Integer.parseInt(Objects.requireNonNull(sherf.getString("prefs_list2", "4")));
        // Keep Screen On
        screen_on = sherf.getBoolean("prefs_checkbox7", false);
        // Full Screen
        full_screen = sherf.getBoolean("prefs_checkbox8", false);
        // 3D Buttons
        threed = sherf.getBoolean("prefs_checkbox15", true);
        // Decimal Marks
        decimal_mark = sherf.getBoolean("prefs_checkbox19", false);
        // Custom Layout
        custom_layout = sherf.getBoolean("prefs_checkbox46", false);
        // Reset on each start so that a custom mono flag from a previous start does not persist
        // after the custom layout is switched off.
        custom_mono = false;
        // Get Custom Layout If On
        if (custom_layout && (design < 21)) {
            design = 18;
            String s = sherf.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
            doCustom_Layout_Values(Objects.requireNonNull(s));
        }
    }

    // Series: Q = ω₀L/(R + R_L). For example, ω₀ ≈ 316.23, L = 0.1 and R = 10 give about 3.162.
    // The parallel branch uses the reciprocal (R + R_L)/(ω₀L).
    private String getQFactor() {
        if (type_position == 0) {
            q_factor = (res_freq.multiply(l)).divide((r.add(rl)), mc);
        } else {
            q_factor = ((r.add(rl)).divide((res_freq.multiply(l)), mc));
        }
        return doFormatNumber(q_factor.toPlainString());
    }

    // ω₀ = 1/√(LC). For example, L = 0.1 H and C = 1e-4 F give 1/√1e-5 ≈ 316.23 rad/s, and the
    // double fallback covers the cases where sqrt throws.
    private String getResonantFrequency() {
        BigDecimal lc = l.multiply(c);
        try {
            res_freq = BigDecimal.ONE.divide(sqrt(lc, 100), mc);
        } catch (Exception e) {
            res_freq = BigDecimal.ONE.divide(BigDecimal.valueOf(Math.sqrt(lc.doubleValue())), mc);
        }
        return doFormatNumber(res_freq.toPlainString());
    }

    private void onBackKeyPressed() {
        bundle.putString("back_key", "back");
        Intent myIntent = new Intent();
        myIntent.putExtras(bundle);
        setResult(RESULT_OK, myIntent);
        finish();
    }

    // Newton's method seeded with the double square root: each step replaces x with (q/x + x)/2,
    // rounded HALF_UP to scale decimal places. For q = 2 the seed 1.4142135623730951 settles
    // within a few steps. A zero seed makes the first division throw ArithmeticException.
    private static BigDecimal sqrt(BigDecimal bigQ, int scale) {
        BigDecimal bigLX = BigDecimal.ZERO;
        BigDecimal bigRX = BigDecimal.valueOf(Math.sqrt(bigQ.doubleValue()));
        // BigDecimal.equals also compares scale. After the first step every value has the given
        // scale, so the loop stops once two successive steps round to the same digits.
        while (!bigLX.equals(bigRX)) {
            bigLX = bigRX;
            bigRX = (bigQ.divide(bigRX, scale, RoundingMode.HALF_UP)).add(bigRX).divide(TWO, scale, RoundingMode.HALF_UP);
        }
        return bigRX;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of the five values must be present as a parseable decimal string. Missing positions
        // default to the unit that getInputs leaves unscaled: 2 for R and R_L, 3 for L and C, and
        // 0 for f.
        Bundle theBundle = getIntent().getExtras();
        if (theBundle != null) {
            r = new BigDecimal(theBundle.getString("r"));
            rl = new BigDecimal(theBundle.getString("rl"));
            l = new BigDecimal(theBundle.getString("l"));
            c = new BigDecimal(theBundle.getString("c"));
            f = new BigDecimal(theBundle.getString("f"));
            type_position = theBundle.getInt("type_position", 0);
            r_position = theBundle.getInt("r_position", 2);
            rl_position = theBundle.getInt("rl_position", 2);
            l_position = theBundle.getInt("l_position", 3);
            c_position = theBundle.getInt("c_position", 3);
            f_position = theBundle.getInt("f_position", 0);
            fc_position = theBundle.getInt("fc_position", 0);
            types = getResources().getStringArray(R.array.rlc_calc_order_array);
            // Marks the result as a non-back exit. onBackKeyPressed later overwrites this key in
            // the same bundle with "back".
            bundle.putString("back_key", "notback");
        } else {
            // Error getting bundle
            bundle.putString("source", "indirect");
            // Without extras there is nothing to compute, so the caller gets a result tagged as an
            // indirect start and the activity finishes.
            Intent myIntent = new Intent();
            myIntent.putExtras(bundle);
            setResult(RESULT_OK, myIntent);
            finish();//finishing activity
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press is only tracked and consumed. Repeats from holding the key fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Tell the framework to start tracking this event.
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The result is sent only when the matching down event was tracked and not cancelled, so a
        // cancelled gesture does not close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // called when pause.
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint({"SetJavaScriptEnabled", "SourceLockedOrientationActivity"})
    @Override
    protected void onStart() {
        super.onStart();
        // Hardware Acceleration
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Must run before the window flags and theme code below, which read full_screen,
        // screen_on, design and layout_values from it.
        getPrefs();
        // Orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Full Screen
        if (full_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.rlc_results);
        // Get Screen Size
        screensize = Screensize.getSize(this);
        wv = findViewById(R.id.rlcres_wv);
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wv.getSettings().setSupportZoom(true);
        // Allow JavaSript
        wv.getSettings().setJavaScriptEnabled(true);
        // Enable/disable built-in zooming
        wv.getSettings().setBuiltInZoomControls(true);
        // Hide The Physical On-Screen Zoom Control
        wv.getSettings().setDisplayZoomControls(false);
        // Adjust Text Size to Screen Size
        if (screensize > 4) {
            wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        } else if (screensize < 3) {
            wv.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        }
        LinearLayout lv = findViewById(R.id.rlcres_ll1);
        // Designs above 20 are mono themes. For these the page text is white for design 22 and
        // 38–43, and black otherwise.
        if (design > 20) { // Mono Theme
            MonoThemes.doLinearLayoutBackground(this, design, lv);
            // Web Text Color
            if (design == 22 || ((design > 37) && (design < 44))) {
                text_color = "#FFFFFF";
            } else {
                text_color = "#000000";
            }
            // Web Background Color
            background_color = String.format("#%06X", (0xFFFFFF & MonoThemes.thecolors(this, design)));
        } else {
            // Standard Themes
            StandardThemes.doLinearLayoutBackground(lv, design, threed, layout_values);
            // Web Text Color
            text_color = StandardThemes.doWebTextColor(design, layout_values);
            // Web Background Color
            background_color = StandardThemes.doWebBackgroundColor(design, threed, layout_values);
        }
        // Decimal Separators
        if (CheckForComma.isComma(this)) {
            point = getString(R.string.point);
        } else {
            point = ".";
        }
        // Start Here Since Now All Preferences Are Set
        doOutput();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
