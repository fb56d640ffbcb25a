/*
 * Evaluates calculator expressions over complex numbers by rewriting marker-laden text in stages
 * and returning results as "real,imaginary" strings. doCalculations first turns numbers before
 * "$y" into multiples of π, and turns braced a~op~bi literals, ◁…$A…▷ polar forms, £…e…i…¥
 * exponential forms and "$H" rotations into "re,im" pairs; it then resolves "#"-split square
 * groups and "@"-split round groups innermost first and sends each flat piece to doStandardcalc.
 * doStandardcalc splits a "~"-separated token list and applies division, then multiplication, then
 * addition and subtraction, handing any operand with a "$" function marker to doComputations. The
 * angle mode gg is 1 for degrees, 2 for radians and 3 for gradians, as the π/180 and π/200 factors
 * show. The static operand_priority field is refreshed from preferences at the start of each
 * doCalculations call and read later in that same call.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.matheclipse.core.eval.ExprEvaluator;

import complex.ComplexNumber;

/**
 * Holds only static methods plus one static field, so operand_priority is shared by every caller
 * rather than kept per evaluation.
 */
public class Complexcalc{

    /**
     * Passed to Ambiguities.doCheck4Ambiguities; starts at 1 and keeps its last successfully
     * parsed value whenever the preference read or Integer.parseInt fails.
     */
    static int operand_priority = 1;

    //hyperbolic functions

    public static ComplexNumber asinh(ComplexNumber w)
    {
        // asinh(w) = log(w + sqrt(w² + 1)); for example w = 0 gives log(1) = 0.
        return w.add(w.pow(2.000).add(1.000).sqrt()).log();
    }

    /**
     * acosh(w) = log(w + sqrt(w² − 1)); for w = 1 the root is 0 and the result is log(1) = 0.
     */
    public static ComplexNumber acosh(ComplexNumber w)
    {

                return w.add(w.pow(2.000).subtract(1.000).sqrt()).log();
    }

    /**
     * atanh(w) = log((1 + w) / (1 − w)) / 2; w = 0 gives log(1) / 2 = 0.
     */
    public static ComplexNumber atanh(ComplexNumber w)
    {
        ComplexNumber g = new ComplexNumber(0.0,0.0);
        ComplexNumber one = new ComplexNumber(0.0,0.0);
        // Both zero-valued starting numbers get 1 added before use, so the numerator is 0 + 1 + w
        // and the denominator 0 + 1 − w; the log of their quotient is then halved.
        return g.add(1.000).add(w).divide(one.add(1.000).subtract(w)).log().divide(2.000);
    }

    /**
     * k is the raw expression text and gg the angle mode forwarded to every evaluator call. When h
     * is true, the polar and exponential stages read their angles as degrees and convert them to
     * radians. Returns the final "re,im" string from doStandardcalc, or Infinity, -Infinity,
     * undefined or divide by zero as soon as a bracket group yields one of them.
     */
    public static String doCalculations(String k, int gg, boolean h) {

        try{
            // Reads the operand priority setting as text, with "1" as the default; any failure
            // here, including a non-numeric value, is swallowed and leaves operand_priority
            // unchanged.
            String e1 = PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication()).getString("prefs_list29", "1");
            Objects.requireNonNull(e1);
            operand_priority = Integer.parseInt(e1);}
        catch(Exception ignored){

        }

        // Used only to evaluate the π multiples found by the "$y" pattern below.
        ExprEvaluator util = new ExprEvaluator(false, (short) 100);
        // The English locale guarantees a '.' decimal separator, so the strings this formatter
        // produces can be fed back into Double.parseDouble. Fifteen fixed decimals flush tiny
        // trigonometric residues, such as cos(π/2) ≈ 6.1e-17, to zero.
        DecimalFormat trg = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        trg.applyPattern("#.000000000000000");

        // All whitespace is removed first because the later stages locate markers by exact
        // character offsets.
        String a = k.replaceAll("\\s+","");
        // Degree signs are dropped; whether angles are degrees is decided by h and gg instead.
        if(a.contains("°"))a = a.replaceAll("°","");

        // Matches a run of digits, optionally one more character and further digits, directly
        // followed by "$y".
        Pattern p = Pattern.compile("((\\d+)(.)?(\\d+)?(\\$y))");
        Matcher m = p.matcher(a);
        // The matcher keeps scanning the string it was built on while a is rebuilt, so each
        // match's text is located again in the current a with indexOf and replaced there. For
        // "2$y" the evaluator computes N(2*3.141592653589793), and any "*10^" exponent in its
        // output is rewritten as "E" so that Double parsing accepts it later.
        while (m.find()) {
            String b = m.group(0);
            StringBuilder f = new StringBuilder(a.substring(0, a.indexOf((Objects.requireNonNull(b)))));
            f.append(util.eval("N(" + m.group(0).substring(0, m.group(0).indexOf("$y")) + "*" + Double.toString(Math.PI) + ")").toString().replaceAll("\\*10\\^", "E"));
            f.append(a.substring(a.indexOf(m.group(0)) + m.group(0).length()));
            a = f.toString();
        }

        // sign flag; its value carries over from one pass below to the next
        boolean d2 = false;

            // Rewrites each brace literal into a "re,im" pair, leftmost first; each literal is
            // taken from the first "{" to the first "}".
            while (a.contains("{")) {

                String h1 = a.substring(0, a.indexOf("{"));
                String c1 = a.substring(a.indexOf("{"), a.indexOf("}") + 1);
                String g1 = a.substring(a.indexOf("}") + 1);
                boolean j1 = false;
                // j1 records that the literal sits right after "-[" or "-#[", a minus before an
                // opening bracket; in that case only the imaginary coefficient is negated below.
                if (h1.length() > 2 && h1.endsWith("-#[")|| h1.length() > 1 && h1.endsWith("-[")){
                    j1 = true;
                }
                if(c1.contains("~")){

                    // Three or more '~' mean the real part itself contains a "~"-joined
                    // sub-expression that has to be evaluated first.
                    int counttild = 0;
                    for(int r = 0; r < c1.length(); r++){
                        if(c1.charAt(r) == '~')counttild++;
                    }

                    if(counttild > 2){

                        int z1;
                        int v1 = 0;
                        // Scans from the end until the second '~' is reached; z1 is left on that
                        // tilde, the one separating the real part from the joining operator.
                        for(z1=c1.length()-1;z1>=0;z1--){
                            if(c1.charAt(z1)=='~'){
                                v1++;
                            }
                            if(v1==2)break;
                        }

                        // Everything from after "{" up to z1 is evaluated by Standardcalc, with +
                        // and the minus sign − spelled out as "plus" and "minus". The numeric
                        // result replaces it, leaving "{value~op~…i}".
                        c1 = "{" + Standardcalc.doCalculations((c1.substring(c1.indexOf("{") + 1,
                                z1)).replaceAll("\\+", "plus")
                                .replaceAll("\u2212", "minus"), 1, "undefined", false) + c1.substring(z1);
                    }
                    else{
                        // A real part containing "$B" is evaluated the same way, with every 'B'
                        // turned into 'C' before the call.
                        if(c1.substring(0,c1.indexOf("~")).contains("$B")){

                            c1 = "{" + Standardcalc.doCalculations((c1.substring(c1.indexOf("{") + 1,
                                        c1.indexOf("~"))).replaceAll("\\+", "plus")
                                        .replaceAll("\u2212", "minus")
                                        .replaceAll("B", "C"), 1, "undefined", false) + c1.substring(c1.indexOf("~"));

                        }
                    }

                    // z is the single character right after the first '~', the operator joining
                    // the real and imaginary parts.
                    String z = c1.substring(c1.indexOf("~") + 1, c1.indexOf("~") + 2);
                        // A '-' right after the last '~' means the imaginary term carries its own
                        // minus sign. The joining operator is flipped and that minus is removed,
                        // so that the sign is not applied twice.
                        if(c1.charAt(c1.lastIndexOf("~") + 1)=='-'){
                         c1 = c1.substring(0, c1.lastIndexOf("~") + 1) + c1.substring(c1.lastIndexOf("~") + 2);
                         if(z.equals("+")){
                             z = "-";
                         }
                         else{
                             z = "+";
                         }
                        }
                    // i1 is the imaginary coefficient, the text between the last '~' and the first
                    // 'i'; for "{3~+~4i}" this is "4".
                    String i1 = c1.substring(c1.lastIndexOf("~") + 1, c1.indexOf("i"));
                    if (i1.contains("$B")){
                        i1 = Standardcalc.doCalculations((i1.replaceAll("\\+", "plus")
                                .replaceAll("\u2212", "minus")
                            .replaceAll("B", "C")), 1, "undefined", false);
                    }

                    // A bare "i" means coefficient 1 and a bare "-i" means −1, so "{3~+~i}"
                    // becomes "3,1".
                    if (i1.length() == 0) {
                        i1 = "1";
                    }
                    if (i1.length() == 1 && i1.equals("-")) {
                        i1 = "-1";
                    }
                    // Negation via j1 goes through Double.toString, so "4" becomes "-4.0".
                    if (j1) {
                        i1 = Double.toString(-1 * Double.parseDouble(i1));
                    }
                    // d2 is set here only from the sign of the coefficient; it is read again in
                    // the bracket stages further down.
                    d2 = Double.parseDouble(i1) < 0.000;
                    // With "+" the coefficient is kept as it is, so "{3~+~4i}" becomes "3,4". With
                    // any other operator, a negative coefficient loses its leading minus and a
                    // positive one gains one. So "{3~−~4i}" becomes "3,-4", and after j1 has
                    // turned 4 into -4.0 the result is "3,4.0".
                    if (z.equals("+")) {
                        a = h1 + (c1.substring(c1.indexOf("{") + 1, c1.indexOf("~")) + "," +
                                i1) + g1;
                    } else if (d2) {
                        a = h1 + (c1.substring(c1.indexOf("{") + 1, c1.indexOf("~")) +
                            "," + i1.substring(1)) + g1;
                    } else {
                        a = h1 + (c1.substring(c1.indexOf("{") + 1, c1.indexOf("~")) +
                            ",-" + i1) + g1;
                    }
                }
                else{
                    // Without '~' the literal is purely imaginary: "{4i}" becomes "0,4" and "{i}"
                    // becomes "0,1".
                    String i1 = c1.substring(c1.indexOf("{") + 1, c1.indexOf("i"));
                    if (i1.length() == 0) {
                        i1 = "1";
                    }
                    if (i1.length() == 1 && i1.equals("-")) {
                        i1 = "-1";
                    }
                    if (j1) {
                        i1 = Double.toString(-1 * Double.parseDouble(i1));
                    }
                    a = h1 + "0," + i1 + g1;
                }
            }
            // Converts each polar form ◁r$Aθ▷ into a "re,im" pair. The switch first reduces a
            // bracketed angle right after "$A" to a number; any other character after "$A" goes
            // straight to the conversion.
            while (a.contains("$A")) {

                double i1, z1;
                String b;
                switch (a.substring(a.indexOf("$A") + 2, a.indexOf("$A") + 3)) {
                    case "[":
                        b = a.substring(a.indexOf("$A") + 3);
                        // gb counts nesting depth, starting at 1 for the "[" already passed; the
                        // loop stops with i on the matching "]" inside b.
                        int gb = 1, i = 0;
                        for (i = 0; i < b.length(); i++) {
                            if (b.charAt(i) == '[')
                                gb++;
                            if (b.charAt(i) == ']')
                                gb--;
                            if (gb == 0) {
                                break;
                            }
                        }
                        // With no matching bracket, i falls back to 0 and the span below shrinks
                        // to the two characters after "$A".
                        if (i == b.length()) {
                            i = 0;
                        }
                        String h1 = a.substring(0, a.indexOf("$A") + 2);
                        // c1 runs from the opening bracket at "$A" + 2 through its match at "$A" +
                        // 3 + i, inclusive.
                        String c1 = a.substring(a.indexOf("$A") + 2, a.indexOf("$A") + i + 4);
                        String g1 = a.substring(a.indexOf("$A") + i + 4);
                        // 'C' is turned into 'p' before 'B' is turned into 'C', so the 'C's
                        // produced by the second step are not rewritten by the first.
                        if (c1.contains("$C")) {
                            c1 = c1.replaceAll("C", "p");
                        }
                        if (c1.contains("$B")) {
                            c1 = c1.replaceAll("B", "C");
                        }
                        // "#" wrappers mark a square-bracket group for Standardcalc.doBrackets;
                        // the result takes the group's place right after "$A".
                        a = h1 + Standardcalc.doBrackets("#" + c1 + "#", gg, "undefined", false) + g1;
                        break;
                    case "(":
                        b = a.substring(a.indexOf("$A") + 3);
                        int gb1 = 1, i3 = 0;
                        for (i3 = 0; i3 < b.length(); i3++) {
                            if (b.charAt(i3) == '(')
                                gb1++;
                            if (b.charAt(i3) == ')')
                                gb1--;
                            if (gb1 == 0) {
                                break;
                            }
                        }
                        if (i3 == b.length()) {
                            i3 = 0;
                        }
                        String x1 = a.substring(0, a.indexOf("$A") + 2);
                        String c0 = a.substring(a.indexOf("$A") + 2, a.indexOf("$A") + i3 + 4);
                        String b0 = a.substring(a.indexOf("$A") + i3 + 4);
                        if (c0.contains("$C")) {
                            c0 = c0.replaceAll("C", "p");
                        }
                        if (c0.contains("$B")) {
                            c0 = c0.replaceAll("B", "C");
                        }
                        // Round-bracket angles get "@" wrappers instead of "#", otherwise the same
                        // as the "[" case.
                        a = x1 + Standardcalc.doBrackets("@" + c0 + "@", gg, "undefined",false) + b0;
                        break;
                    // An angle already wrapped as "@…)@" runs up to the first ")@" in the whole
                    // expression and goes to doBrackets unchanged; the "#" case does the same with
                    // "]#".
                    case "@":
                        String h0 = a.substring(0, a.indexOf("$A") + 2);
                        String c = a.substring(a.indexOf("$A") + 2, a.indexOf(")@") + 2);
                        String g = a.substring(a.indexOf(")@") + 2);
                        if (c.contains("$C")) {
                            c = c.replaceAll("C", "p");
                        }
                        if (c.contains("$B")) {
                            c = c.replaceAll("B", "C");
                        }
                        a = h0 + Standardcalc.doBrackets(c, gg, "undefined",
                            false) + g;
                        break;
                    case "#":
                        String h2 = a.substring(0, a.indexOf("$A") + 2);
                        String c2 = a.substring(a.indexOf("$A") + 2, a.indexOf("]#") + 2);
                        String g2 = a.substring(a.indexOf("]#") + 2);
                        if (c2.contains("$C")) {
                            c2 = c2.replaceAll("C", "p");
                        }
                        if (c2.contains("$B")) {
                            c2 = c2.replaceAll("B", "C");
                        }
                        a = h2 + Standardcalc.doBrackets(c2, gg, "undefined",
                            false) + g2;
                        break;
                }
                // The polar literal is taken from the first ◁ to the first ▷.
                String h3 = a.substring(0, a.indexOf("◁"));
                String c3 = a.substring(a.indexOf("◁"), a.indexOf("▷") + 1);
                String g3 = a.substring(a.indexOf("▷") + 1);
                // A magnitude with a "$C" or "$B" marker gets the same C→p, B→C renaming and is
                // then evaluated by Standardcalc before the conversion.
                if (c3.contains("$C") || c3.contains("$B")) {
                    if (c3.contains("$C")) {
                        c3 = c3.replaceAll("C", "p");
                    }
                    if (c3.contains("$B")) {
                        c3 = c3.replaceAll("B", "C");
                    }
                    String c4 = c3.substring(c3.indexOf("◁") + 1, c3.indexOf("$A"));
                    String a4 = c3.substring(c3.indexOf("$A"));
                    c3 = "◁" + Standardcalc.doCalculations(c4, gg,
                        "undefined", false) + a4;
                }
                // An empty magnitude means 1, so "◁$A30▷" is a unit-length vector.
                String h5 = c3.substring(c3.indexOf("◁") + 1, c3.indexOf("$"));
                if (h5.length() == 0) {
                    z1 = 1;
                } else {
                    z1 = Double.parseDouble(h5);
                }
                // The angle starts two characters after the first '$', which skips "$A", and runs
                // to ▷.
                i1 = Double.parseDouble(c3.substring(c3.indexOf("$") + 2, c3.indexOf("▷")));
                // Only when h is true is the angle read as degrees; otherwise it is already
                // radians.
                if (h) {
                    i1 = i1 * (Math.PI / 180);
                }
                // Each trig value is rounded to fifteen decimals before scaling. Example with h
                // true: "◁2$A90▷" gives cos(π/2) ≈ 6.1e-17, which rounds to 0.0, and sin = 1, so
                // the pair is "0.0,2.0".
                a = h3 + (
                        Double.parseDouble(trg.format(Math.cos(i1))) * z1)
                        + "," + (
                        Double.parseDouble(trg.format(Math.sin(i1))) * z1) + g3;
            }

            // Converts each exponential form £r e…i θ¥ into a "re,im" pair; the form runs from the
            // first £ to the first ¥.
            while (a.contains("£")) {

                double r2, a0r;
                String h0 = a.substring(0, a.indexOf("£"));
                String c0 = a.substring(a.indexOf("£"), a.indexOf("¥") + 1);
                String g0 = a.substring(a.indexOf("¥") + 1);
                // A bracketed angle, the text after the first 'i', is wrapped in "@" when it is
                // not already and evaluated by Standardcalc.doBrackets; the result is spliced back
                // in before ¥.
                if (c0.contains("(")) {
                    String h1 = c0.substring(0,c0.indexOf("i")+1);
                    String c1 = c0.substring(c0.indexOf("i")+1,c0.indexOf("¥"));
                    if (c1.contains("$C")) {
                        c1 = c1.replaceAll("C", "p");
                    }
                    if (c1.contains("$B")) {
                        c1 = c1.replaceAll("B", "C");
                    }
                    if(!c1.contains("@")){
                        c1 = "@" + c1 + "@";
                    }

                    c0 = h1 + Standardcalc.doBrackets(c1,gg,"undefined",false) + "¥";
                }

                // The magnitude lies between £ and the first 'e'.
                String h2 = c0.substring(c0.indexOf("£") + 1, c0.indexOf("e"));
                // A leading "--" is cut down to a single '-'; then "-" alone means −1 and an empty
                // magnitude means 1.
                if(h2.length() > 1 && h2.startsWith("--"))h2 = h2.substring(1);
                if (h2.length() == 0) {
                    r2 = 1;
                } else if (h2.equals("-")) {
                    r2 = -1;
                } else {
                    r2 = Double.parseDouble(h2);
                }
                String c2 = c0.substring(c0.indexOf("i") + 1, c0.indexOf("¥"));
                // When the angle still contains '~', every character other than digits and '.' is
                // deleted, minus signs included, which leaves a plain unsigned number.
                if (c2.contains("~")) {
                    char hh = ' ';
                    String c4 = c2;
                    for(int j = 0;j < c2.length();j++) {
                        if (!Character.isDigit(c2.charAt(j)) && c2.charAt(j) != '.') {
                            hh = c2.charAt(j);
                            c4 = c4.replaceAll(Character.toString(hh), "");
                        }
                    }
                    c2 = c4;
                }
                // The direction comes from the text between 'e' and 'i': any '-' there negates the
                // angle below.
                d2 = c0.substring(c0.indexOf("e"), c0.indexOf("i") + 1).contains("-");
                // An empty angle stands for 1, or −1 for "-". With h true it is preset to ±180/π
                // so that the degree-to-radian step below brings it back to exactly ±1 radian.
                if (c2.length() == 0) {
                    if (h) {
                        a0r = 180 / Math.PI;
                    } else {
                        a0r = 1;
                    }
                } else if (c2.equals("-")) {
                    if (h) {
                        a0r = -180 / Math.PI;
                    } else {
                        a0r = -1;
                    }
                } else {

                            a0r = Double.parseDouble(c2);
                }
                if (h) {
                    a0r = a0r * (Math.PI / 180);
                }
                if (d2) {
                    a0r = -a0r;
                }
                // Example with h true: "£2ei90¥" gives magnitude 2 and angle π/2, so the pair is
                // "0.0,2.0"; with "e-i" the angle is negated and the pair becomes "0.0,-2.0".
                String g2 = h0 + (
                        Double.parseDouble(trg.format(Math.cos(a0r))) * r2)
                        + "," + (
                        Double.parseDouble(trg.format(Math.sin(a0r))) * r2) + g0;
                a = g2;
            }

            // Replaces each "$H" and the number before it with that number rotated by 120°,
            // written as a "re,im" pair.
            while (a.contains("$H")) {

                double g3;
                String h3 = a.substring(0, a.indexOf("$H"));
                String g4 = a.substring(a.indexOf("$H") + 2);
                String a4;
                // Only the text after the last '~' before "$H" is searched for the coefficient, so
                // earlier operands are left untouched.
                if (h3.contains("~")) {
                    a4 = h3.substring(h3.lastIndexOf("~") + 1);
                } else {
                    a4 = h3;
                }
                // If no digit comes right before "$H", the coefficient is 1.
                if (a4.length() == 0 || !Character.isDigit(a4.charAt(a4.length() - 1))) {
                    g3 = 1;
                } else {
                    int h4;
                    // Walks back over digits and '.' to find where the trailing number starts; if
                    // all of a4 is numeric the loop ends at −1, which is then reset to 0.
                    for (h4 = a4.length() - 1; h4 >= 0; h4--) {
                        if (!Character.isDigit(a4.charAt(h4)) && a4.charAt(h4) != '.') {
                            h4++;
                            break;
                        }
                    }
                    if (h4 < 0) {
                        h4 = 0;
                    }
                    // The number is cut out of h3 and parsed. So "2$H" leaves h3 empty and g3 = 2,
                    // and yields "-1.0,1.732050807568878", because cos 120° rounds to exactly
                    // −0.5.
                    h3 = h3.substring(0, h3.length() - a4.length() + h4);
                    g3 = Double.parseDouble(a4.substring(h4));
                }
                // 2.0943951023931957 is 120 degrees in radians
                a = h3 + ((
                        Double.parseDouble(trg.format(Math.cos(2.0943951023931957))) * g3) + "," + (g3 * (
                        Double.parseDouble(trg.format(Math.sin(2.0943951023931957))))) + g4);
            }

            // After Ambiguities.doCheck4Ambiguities has processed the text with operand_priority,
            // any "$y" still left (one with no number before it) becomes π itself.
            a = Ambiguities.doCheck4Ambiguities(a, operand_priority, 0).replaceAll("\\$y", Double.toString(Math.PI));
            String z1,j;

            // "#" separates square-bracket groups. After the split, pieces containing "[" are
            // groups to evaluate and the others are kept as the text between them; pieces can also
            // hold "@"-delimited round groups, which are resolved first.
            if (a.contains("#")) {
                String e = "";
                String[] i1 = a.split("#");
                for (int i = 0; i < i1.length; i++) {
                    // A piece ending in '-' raises d2, meaning a minus sits before the next group.
                    if (i1[i].length() > 0 && i1[i].endsWith("-")) {
                        d2 = true;
                    }
                    if (i1[i].contains("(")) {
                        String a2 = "";
                        // Round groups are split out on "@" in the same way as the outer "#"
                        // split.
                        String[] c2 = i1[i].split("@");
                        for (int i2 = 0; i2 < c2.length; i2++) {
                            if (c2[i2].length() > 0 && c2[i2].endsWith("-")) {
                                d2 = true;
                            }
                            if (c2[i2].contains("(")) {
                                // z1 is the text between the first "(" and the last ")" of the
                                // piece.
                                z1 = c2[i2].substring(c2[i2].indexOf("(") + 1, c2[i2].lastIndexOf(")"));
                                if (z1.contains("(")) {
                                    // Works innermost first: the last "(" and the first ")" after
                                    // it bound a group with no nested brackets. doStandardcalc
                                    // reduces that group to a value, which is spliced back in
                                    // place.
                                    while (z1.contains("(")) {
                                        String a3 = z1.substring(0, z1.lastIndexOf("("));
                                        String c3 = z1.substring(z1.lastIndexOf("("));
                                        j = doStandardcalc(c3.substring(1, c3.indexOf(")")), gg);
                                        // These four results end the whole evaluation at once;
                                        // "NaN" and ordinary values carry on.
                                        switch (j) {
                                            case "Infinity":
                                                return "Infinity";
                                            case "-Infinity":
                                                return "-Infinity";
                                            case "undefined":
                                                return "undefined";
                                            case "divide by zero":
                                                return "divide by zero";
                                        }
                                        // With a minus pending, a group right after a
                                        // two-character "$x" marker gets the '-' moved in front of
                                        // the marker, giving "-$x", which doComputations reads as
                                        // a negated function result. d2 is cleared either way.
                                        if (d2) {
                                            d2 = false;
                                            if (a3.length() > 1 && a3.charAt(a3.length() - 2) == '$') {
                                                a3 = a3.substring(0, a3.length() - 2) + "-" + a3.substring(a3.length() - 2);
                                            }
                                        }
                                        z1 = a3 + j + c3.substring(c3.indexOf(")") + 1);
                                    }
                                }
                                j = doStandardcalc(z1,gg);
                                    switch (j) {
                                        case "Infinity":
                                            return "Infinity";
                                        case "-Infinity":
                                            return "-Infinity";
                                        case "undefined":
                                            return "undefined";
                                        case "divide by zero":
                                            return "divide by zero";
                                    }
                                a2 += j;
                            } else {
                                // When a minus is pending and the next piece holds a "$" marker,
                                // the trailing '-' is dropped from this piece and d2 stays set for
                                // the next one. Otherwise the piece is kept whole and d2 is
                                // cleared.
                                if (d2 && c2[i2].length() > 0 && i2 + 1 < c2.length && c2[i2 + 1].contains("$")) {
                                    a2 += c2[i2].substring(0, c2[i2].length() - 1);
                                } else {
                                    a2 += c2[i2];
                                    d2 = false;
                                }
                            }
                        }
                        i1[i] = a2;
                    }
                    if (i1[i].contains("[")) {
                        // Strips the outer "[" and "]" of the group.
                        j = i1[i].substring(1, i1[i].length() - 1);

                        if (j.contains("[")) {
                            while (j.contains("[")) {
                                String a3 = j.substring(0,j.lastIndexOf("["));
                                // A '-' right before an inner "[" sets d2 for the marker handling
                                // below, as in the round-bracket case.
                                if(a3.length() > 0 && a3.endsWith("-")){
                                    d2  = true;
                                }
                                String c3 = j.substring(j.lastIndexOf("["));
                                j = doStandardcalc(c3.substring(1, c3.indexOf("]")), gg);
                                switch (j){
                                    case  "Infinity": return "Infinity";
                                    case "-Infinity": return "-Infinity";
                                    case "undefined": return "undefined";
                                    case "divide by zero": return "divide by zero";
                                }
                                if(d2) {
                                    d2 = false;
                                    if(a3.length() > 1 && a3.charAt(a3.length() - 2) == '$') {
                                        a3 = a3.substring(0,a3.length() - 2) + "-" + a3.substring(a3.length() - 2);
                                    }
                                }
                                j = a3 + j + c3.substring(c3.indexOf("]") + 1);
                            }
                        }

                        j = doStandardcalc(j,gg);
                        switch (j) {
                            case "Infinity":
                                return "Infinity";
                            case "-Infinity":
                                return "-Infinity";
                            case "undefined":
                                return "undefined";
                            case "divide by zero":
                                return "divide by zero";
                        }

                        // The evaluated group takes the place of its piece in e.
                        e += j;
                    } else {
                        if (d2 && i1[i].length() > 0 && i + 1 < i1.length && i1[i + 1].contains("$")) {
                            e += i1[i].substring(0, i1[i].length() - 1);
                        } else {
                            e += i1[i];
                            d2 = false;
                        }
                    }
                }
                // The rejoined pieces now hold no brackets and are evaluated as one flat
                // expression.
                j = doStandardcalc(e,gg);

            } else if (a.contains("(")) {
                // With no square brackets, only "@"-delimited round groups need resolving, with
                // the same innermost-first order and sign handling as above.
                String e = "";
                String[] c2 = a.split("@");

                for (int i2 = 0; i2 < c2.length; i2++) {
                    if (c2[i2].length() > 0 && c2[i2].endsWith("-")) {
                        d2 = true;
                    }
                    if (c2[i2].contains("(")) {
                        z1 = c2[i2].substring(c2[i2].indexOf("(") + 1, c2[i2].lastIndexOf(")"));
                        if (z1.contains("(")) {
                            while (z1.contains("(")) {
                                String a3 = z1.substring(0, z1.lastIndexOf("("));
                                String c3 = z1.substring(z1.lastIndexOf("("));
                                j = doStandardcalc(c3.substring(1, c3.indexOf(")")), gg);
                                switch (j) {
                                    case "Infinity":
                                        return "Infinity";
                                    case "-Infinity":
                                        return "-Infinity";
                                    case "undefined":
                                        return "undefined";
                                    case "divide by zero":
                                        return "divide by zero";
                                }
                                if (d2) {
                                    d2 = false;
                                    if (a3.length() > 1 && a3.charAt(a3.length() - 2) == '$') {
                                        a3 = a3.substring(0, a3.length() - 2) + "-" + a3.substring(a3.length() - 2);
                                    }
                                }
                                z1 = a3 + j + c3.substring(c3.indexOf(")") + 1);
                            }
                        }
                        j = doStandardcalc(z1,gg);
                        switch (j) {
                            case "Infinity":
                                return "Infinity";
                            case "-Infinity":
                                return "-Infinity";
                            case "undefined":
                                return "undefined";
                            case "divide by zero":
                                return "divide by zero";

                        }
                        e += j;
                    } else {
                        if (d2 && c2[i2].length() > 0 && i2 + 1 < c2.length && c2[i2 + 1].contains("$")) {
                            e += c2[i2].substring(0, c2[i2].length() - 1);
                        } else {
                            e += c2[i2];
                            d2 = false;
                        }
                    }
                }
                j = doStandardcalc(e,gg);
            } else {
            // An expression with no brackets goes straight to doStandardcalc.
            j = doStandardcalc(a,gg);
            }

        // j holds either a "re,im" string from doStringValue or a result word such as "NaN" or
        // "Infinity".
        return j;
    }

    /**
     * Evaluates one operand that carries a function marker: the letter after '$' picks the
     * function, and the argument is "re" or "re,im". Each marker group is tested in turn and the
     * last matching group sets result. An empty string comes back when no known marker is present.
     */
    public static String doComputations(String e, int gg) {

        //remember complex number values are the same as ordered pair values (Re, Im)

        String result = "";
        ComplexNumber c = new ComplexNumber(0.0, 0.0);
        // log10(e) ≈ 0.4343, the factor that turns a natural logarithm into a base-10 one for
        // "$n".
        double d1 = Math.log10(Math.E);
        // neg is set by a '-' directly before a marker and is not reset between the groups below.
        boolean neg = false;
        String b;
        // f1f2 is true only when the tangent argument's imaginary part is exactly the text "0.0".
        boolean f1f2 = false;

        if (e.contains("$a") || e.contains("$b") || e.contains("$c")) {
            if (e.contains("-$a") || e.contains("-$b") || e.contains("-$c")) {
                neg = true;
            }
            // The argument is everything after the first occurrence of the marker letter in e, so
            // "$a30" gives "30"; a trailing ',' left by a pair is then removed.
            b = e.substring(e.indexOf(e.contains("$a") ? "a" : (e.contains("$b") ? "b" : "c")) + 1);
            if(b.length() > 0 && b.endsWith(",")){
                b = b.substring(0,b.length()-1);
            }

            if(b.contains(",")){
                f1f2 = b.substring(b.indexOf(",")+1).equals("0.0");
                // Complex arguments are converted to radians according to the mode: gg 1
                // multiplies both parts by π/180, gg 3 by π/200, and gg 2 leaves them. For any
                // other gg, c stays 0.
                switch (gg) {
                    case 1:
                        c = new ComplexNumber((Double.parseDouble(b.substring(0, b.indexOf(","))) * (Math.PI / 180)),
                                (Double.parseDouble(b.substring(b.indexOf(",") + 1)) * (Math.PI / 180)));
                        break;
                    case 2:
                        c = new ComplexNumber((Double.parseDouble(b.substring(0, b.indexOf(",")))),
                                (Double.parseDouble(b.substring(b.indexOf(",") + 1))));
                        break;
                    case 3:
                        c = new ComplexNumber((Double.parseDouble(b.substring(0, b.indexOf(","))) * (Math.PI / 200)),
                                (Double.parseDouble(b.substring(b.indexOf(",") + 1)) * (Math.PI / 200)));
                        break;
                }
            }
            else{
                // A real argument gets the same unit conversion and is built with the one-argument
                // constructor.
                switch (gg) {
                    case 1:
                        c = new ComplexNumber((Double.parseDouble(b) * (Math.PI / 180)));
                        break;
                    case 2:
                        c = new ComplexNumber((Double.parseDouble(b)));
                        break;
                    case 3:
                        c = new ComplexNumber((Double.parseDouble(b) * (Math.PI / 200)));
                        break;
                }
            }

            ComplexNumber rtn;
            if (e.contains("$a")) {
                rtn = c.sin();
                result = doStringValue(rtn);
            } else if (e.contains("$b")) {
                rtn = c.cos();
                result = doStringValue(rtn);
            } else {
                // A real tangent argument whose cosine rounds to zero gives "undefined" instead of
                // a huge value; with gg 1, "$c90,0.0" takes this branch. Arguments without a comma
                // skip the test.
                if(!f1f2 || doTestfortan(b.substring(0,b.indexOf(",")), gg)){
                    rtn = c.tan();
                    result = doStringValue(rtn);
                }
                else{
                    result = "undefined";
                }
            }
            // A leading minus negates both parts of a pair, and any "--" from parts that were
            // already negative is deleted: "-3,4" becomes "--3,-4" and then "3,-4". The same block
            // recurs for each marker group.
            if (neg) {
                if (!result.equals("0") && !result.equals("0,0")) {
                    if(result.contains(",")) {
                        String jj [] = result.split(",");
                        result = "-" + jj[0] + ",-" + jj[1];
                    }
                    else{
                        result = "-" + result;
                    }
                    if(result.contains("--")){
                        result = result.replaceAll("--","");
                    }
                }
            }
        }

        // Inverse trig markers take the argument as it is and convert the result into the gg unit:
        // gg 1 multiplies by 180/π and gg 3 by 200/π.
        if (e.contains("$d") || e.contains("$e") || e.contains("$f")) {
            if (e.contains("-$d") || e.contains("-$e") || e.contains("-$f")) {
                neg = true;
            }
            b = e.substring(e.indexOf((e.contains("$d") ? "d" : (e.contains("$e") ? "e" : "f"))) + 1);

            if(b.length() > 0 && b.endsWith(",")){
                b = b.substring(0,b.length()-1);
            }

            ComplexNumber rtn, d;

            if(b.contains(",")) {
                c = new ComplexNumber(Double.parseDouble(b.substring(0, b.indexOf(","))),
                        Double.parseDouble(b.substring(b.indexOf(",") + 1)));
            }
            else{
                c = new ComplexNumber(Double.parseDouble(b));
            }
            if (e.contains("$d")) {
                if (gg == 1) {
                    d = c.asin();
                    rtn = d.multiply(180 / Math.PI);
                    result = doStringValue(rtn);
                } else if (gg == 2) {
                    d = c.asin();
                    result = doStringValue(d);
                } else if (gg == 3) {
                    d = c.asin().multiply(200 / Math.PI);
                    result = doStringValue(d);
                }
            } else if (e.contains("$e")) {
                if (gg == 1) {
                    d = c.acos();
                    rtn = d.multiply(180 / Math.PI);
                    result = doStringValue(rtn);
                } else if (gg == 2) {
                    d = c.acos();
                    result = doStringValue(d);
                } else if (gg == 3) {
                    d = c.acos().multiply(200 / Math.PI);
                    result = doStringValue(d);
                }
            } else {
                if (gg == 1) {
                    d = c.atan();
                    rtn = d.multiply(180 / Math.PI);
                    result = doStringValue(rtn);
                } else if (gg == 2) {
                    d = c.atan();
                    result = doStringValue(d);
                } else if (gg == 3) {
                    d = c.atan().multiply(200 / Math.PI);
                    result = doStringValue(d);
                }
            }
            if (neg) {
                if (!result.equals("0") && !result.equals("0,0")) {
                    if(result.contains(",")) {
                        String jj [] = result.split(",");
                        result = "-" + jj[0] + ",-" + jj[1];
                    }
                    else{
                        result = "-" + result;
                    }
                    if(result.contains("--")){
                        result = result.replaceAll("--","");
                    }
                }
            }
        }

        if (e.contains("$g") || e.contains("$h") || e.contains("$i") || e.contains("$j") || e.contains("$k") || e.contains("$l")) {
            if (e.contains("-$g") || e.contains("-$h") || e.contains("-$i") || e.contains("-$j") || e.contains("-$k") || e.contains("-$l")) {
                neg = true;
            }
            b = e.substring(e.indexOf((e.contains("$g") ? "g" : (e.contains("$h") ? "h" : (e.contains("$i") ? "i" : (e.contains("$j") ? "j" : (e.contains("$k") ? "k" : "l")))))) + 1);
            if(b.length() > 0 && b.endsWith(",")){
                b = b.substring(0,b.length()-1);
            }

            if(b.contains(",")) {
                c = new ComplexNumber(Double.parseDouble(b.substring(0, b.indexOf(","))),
                        Double.parseDouble(b.substring(b.indexOf(",") + 1)));
            }
            else{
                c = new ComplexNumber(Double.parseDouble(b));
            }

            // Hyperbolic markers g to l map to sinh, cosh, tanh and this class's asinh, acosh and
            // atanh; no angle conversion applies to them.
            ComplexNumber rtn = (e.contains("$g") ? c.sinh() : (e.contains("$h") ? c.cosh() : (e.contains("$i") ? c.tanh() : (e.contains("$j") ? asinh(c) : (e.contains("$k") ? acosh(c) : atanh(c))))));
            result = doStringValue(rtn);
            if (neg) {
                if (!result.equals("0") && !result.equals("0,0")) {
                    if(result.contains(",")) {
                        String jj [] = result.split(",");
                        result = "-" + jj[0] + ",-" + jj[1];
                    }
                    else{
                        result = "-" + result;
                    }
                    if(result.contains("--")){
                        result = result.replaceAll("--","");
                    }
                }
            }
        }

        if(e.contains("$m") || e.contains("$n")){
            if (e.contains("-$m") || e.contains("-$n")) {
                neg = true;
            }
            b = e.substring(e.indexOf((e.contains("$m") ? "m" : "n")) + 1);
            if(b.length() > 0 && b.endsWith(",")){
                b = b.substring(0,b.length()-1);
            }

            ComplexNumber rtn;

            if(b.contains(",")) {
                rtn = new ComplexNumber(Double.parseDouble(b.substring(0, b.indexOf(","))),
                        Double.parseDouble(b.substring(b.indexOf(",") + 1)));
            }
            else{
                rtn = new ComplexNumber(Double.parseDouble(b));
            }
            // "$m" returns log() unchanged, while "$n" scales it by d1.
            result = doStringValue(e.contains("$m") ? rtn.log() : rtn.log().multiply(d1));
            if (neg) {
                if (!result.equals("0") && !result.equals("0,0")) {
                    if(result.contains(",")) {
                        String jj [] = result.split(",");
                        result = "-" + jj[0] + ",-" + jj[1];
                    }
                    else{
                        result = "-" + result;
                    }
                    if(result.contains("--")){
                        result = result.replaceAll("--","");
                    }
                }
            }
        }
        // For "$B" the argument comes before the marker: the text before the last '$' is
        // square-rooted.
        if(e.contains("$B")){
            b = e.substring(0,e.lastIndexOf("$"));
            if(b.length() > 0 && b.endsWith(",")) {
                b = b.substring(0,b.length()-1);
            }

            ComplexNumber rtn;

            if(b.contains(",")) {
                rtn = new ComplexNumber(Double.parseDouble(b.substring(0, b.indexOf(","))),
                        Double.parseDouble(b.substring(b.indexOf(",") + 1)));
            }
            else{
                rtn = new ComplexNumber(Double.parseDouble(b));
            }
            result = doStringValue(rtn.sqrt());
        }

        // For "$Ĉ" (U+0108) the argument follows the marker and is square-rooted.
        if(e.contains("$\u0108")){
            b = e.substring(e.lastIndexOf("$")+2);
            if(b.length() > 0 && b.endsWith(",")) {
                b = b.substring(0,b.length()-1);
            }

            ComplexNumber rtn;

            if(b.contains(",")) {
                rtn = new ComplexNumber(Double.parseDouble(b.substring(0, b.indexOf(","))),
                        Double.parseDouble(b.substring(b.indexOf(",") + 1)));
            }
            else{
                rtn = new ComplexNumber(Double.parseDouble(b));
            }
            result = doStringValue(rtn.sqrt());
        }


        // "$C" is a power: the base is the text before the last '$' and the exponent is the text
        // after "$C".
        if(e.contains("$C")){
            b = e.substring(e.lastIndexOf("$")+2);
            String s = e.substring(0,e.lastIndexOf("$"));
            if(s.length() > 0 && s.endsWith(",")) {
                s = s.substring(0,s.length()-1);
            }
            if(b.length() > 0 && b.endsWith(",")){
                b = b.substring(0,b.length()-1);
            }

            ComplexNumber rtn, w;

            if(s.contains(",")){
                rtn = new ComplexNumber(Double.parseDouble(s.substring(0,s.indexOf(","))),
                        Double.parseDouble(s.substring(s.indexOf(",") + 1)));
            }
            else{
                rtn = new ComplexNumber(Double.parseDouble(s));
            }

            if(b.contains(",")){
                w = new ComplexNumber(Double.parseDouble(b.substring(0,b.indexOf(","))),
                        Double.parseDouble(b.substring(b.indexOf(",") + 1)));
            }
            else{
                w = new ComplexNumber(Double.parseDouble(b));
            }

            result = doStringValue(rtn.pow(w));

            // For a purely imaginary base pair (real part 0) and a real exponent, an even exponent
            // zeroes the imaginary text and an odd one zeroes the real text, which removes
            // rounding residue. For example, (0,2)^2 gives "-4…,0.0" and (0,2)^3 gives "0.0,-8…".
            if(result.contains(",") && s.contains(",")){
                if(Double.parseDouble(s.substring(0,s.indexOf(","))) == 0.0 && !b.contains(",")){
                    if(Double.parseDouble(b)%2 == 0.0){
                        result = result.substring(0,result.indexOf(",")+1) + "0.0";
                    }
                    else if(Double.parseDouble(b)%2 == 1.0){
                        result = "0.0," + result.substring(result.indexOf(",") +1);
                    }
                }
            }
        }


        // "$D" yields the modulus as a real number, and "$F" yields the conjugate.
        if(e.contains("$D")|| e.contains("$F")) {
            if (e.contains("-$D") || e.contains("-$F")) {
                neg = true;
            }

            b = e.substring(e.indexOf((e.contains("$D") ? "D" : "F")) + 1);
            if(b.length() > 0 && b.endsWith(",")) {
                b = b.substring(0,b.length()-1);
            }

            ComplexNumber w;

            if(b.contains(",")) {
                w = new ComplexNumber(Double.parseDouble(b.substring(0, b.indexOf(","))),
                        Double.parseDouble(b.substring(b.indexOf(",") + 1)));
            }
            else{
                w = new ComplexNumber(Double.parseDouble(b));
            }

            result = doStringValue(e.contains("$D") ? new ComplexNumber(w.abs()) : w.conjugate());

            if (neg) {
                if (!result.equals("0") && !result.equals("0,0")) {
                    if(result.contains(",")) {
                        String jj [] = result.split(",");
                        result = "-" + jj[0] + ",-" + jj[1];
                    }
                    else{
                        result = "-" + result;
                    }
                    if(result.contains("--")){
                        result = result.replaceAll("--","");
                    }
                }
            }
        }

        // "$G" gives the angle of a pair in the gg unit, returned as "angle,0"; the operand has to
        // contain a comma, since both parts are read around it.
        if(e.contains("$G")){


            DecimalFormat ii = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
            ii.applyPattern("#.000000000000000");

            if (e.contains("-$G")) {
                neg = true;
            }

            // b is everything after the first 'G' in e.
            b = e.substring(e.indexOf("G") + 1);

            // Exact axis and diagonal points get fixed answers. For example, (0,1) gives 90
            // degrees or 100 gradians, (1,1) gives 45, a point on the non-negative real axis gives
            // 0, and one on the negative real axis gives 180.
            if(Double.parseDouble(b.substring(0,b.indexOf(","))) == 0 && Double.parseDouble(b.substring(b.indexOf(",") + 1)) == 1){
                if (gg == 1) {
                    result = "90";
                } else if (gg == 2) {
                    result = Double.toString(Math.PI / 2);
                } else if (gg == 3) {
                    result = "100";
                }
            }
            else if((Double.parseDouble(b.substring(0,b.indexOf(","))) >= 0 && Double.parseDouble(b.substring(b.indexOf(",") + 1)) == 0)
                    || (Double.parseDouble(b.substring(0,b.indexOf(","))) == 1 && Double.parseDouble(b.substring(b.indexOf(",") + 1)) == 0)){
                result = "0";
            }
            else if(Double.parseDouble(b.substring(0,b.indexOf(","))) == 1 && Double.parseDouble(b.substring(b.indexOf(",") + 1)) == 1){
                if (gg == 1) {
                    result = "45";
                } else if (gg == 2) {
                    result = Double.toString(Math.PI / 4);
                } else if (gg == 3) {
                    result = "50";
                }
            }
            else if(Double.parseDouble(b.substring(0,b.indexOf(","))) == 0 && Double.parseDouble(b.substring(b.indexOf(",") + 1)) < 0){
                if (gg == 1) {
                    result = "-90";
                } else if (gg == 2) {
                    result = Double.toString(-Math.PI / 2);
                } else if (gg == 3) {
                    result = "-100";
                }
            }
            else if(Double.parseDouble(b.substring(0,b.indexOf(","))) < 0 && Double.parseDouble(b.substring(b.indexOf(",") + 1)) == 0){
                if (gg == 1) {
                    result = "180";
                } else if (gg == 2) {
                    result = Double.toString(Math.PI);
                } else if (gg == 3) {
                    result = "200";
                }
            }
            else if(Double.parseDouble(b.substring(0,b.indexOf(","))) == -1 && Double.parseDouble(b.substring(b.indexOf(",") + 1)) == -1){
                if (gg == 1) {
                    result = "-135";
                } else if (gg == 2) {
                    result = Double.toString((-3 * Math.PI) / 4);
                } else if (gg == 3) {
                    result = "-150";
                }
            }
            else{
                boolean x = false,y = false;
                // y marks the third quadrant and x the second (negative real part, non-negative
                // imaginary part), where the atan of the slope is off by a half turn.
                if(Double.parseDouble(b.substring(b.indexOf(",") + 1)) < 0 && Double.parseDouble(b.substring(0,b.indexOf(","))) < 0){
                    y = true;
                }
                else if(Double.parseDouble(b.substring(0,b.indexOf(","))) < 0){
                    x = true;
                }
                // With a real part of 0 the slope is Infinity and atan returns π/2, so (0,2) comes
                // out as 90 degrees.
                double m = Double.parseDouble(b.substring(b.indexOf(",") + 1))/Double.parseDouble(b.substring(0,b.indexOf(",")));
                switch (gg) {
                    case 1:
                        // Example for gg 1: (-1,1) has slope −1 and atan −45, and adding 180 for
                        // the second quadrant gives 135.
                        double r3 = Double.parseDouble(ii.format(Math.toDegrees(Math.atan(m))));
                        if(x){
                            r3 = r3 + 180;
                        }

                        else if(y){
                            r3 = r3 - 180;
                        }
                        result = Double.toString(r3);
                        break;

                    case 2:
                        r3 = Double.parseDouble(ii.format((Math.atan(m))));
                        if(x){
                            r3 = r3 + Math.PI;
                        }
                        else if(y){
                            r3 = r3 - Math.PI;
                        }
                        result = Double.toString(r3);
                        break;
                    // Gradians are degrees × 400/360, shifted by ±200 in the same quadrants.
                    case 3: r3 = Double.parseDouble(ii.format((400 * Math.toDegrees(Math.atan(m)))/360));
                        if(x){
                            r3 = r3 + 200;
                        }
                        else if(y){
                            r3 = r3 - 200;
                        }
                        result = Double.toString(r3);
                        break;
                    default:
                        result = Double.toString(0.0);
                        break;
                }
            }
            // A negated angle gets a '-' prefix; if the angle was already negative, the leading
            // "--" that results is cut off. ",0" is appended in both branches, so the result is
            // always a pair.
            if (neg && !result.equals("0") && !result.equals("0,0")) {
                result = "-" + result + ",0";
                if(result.contains("--")){
                    result = result.substring(2);
                }
            } else {
                result = result + ",0";
            }
        }
        return result;
    }

    /**
     * Evaluates a flat token list such as "2~+~3~×~4", which gives 14: division first, then
     * multiplication, then addition and subtraction from left to right. A string without '~' is a
     * single operand. Returns a "re,im" string via doStringValue, or a result word when an operand
     * is Infinity, -Infinity, NaN or undefined.
     */
    public static String doStandardcalc(String j, final int gg) {
        ArrayList<String> gh = new ArrayList<>();
        ComplexNumber i1;

        // A result word passed in as the whole string comes straight back.
        if(j.equals("NaN"))return "NaN";
        if(j.equals("Infinity"))return "Infinity";
        if(j.equals("-Infinity"))return "-Infinity";
        if (j.contains("~")) {

            for (String h : j.split("~")) {
                // A plain number with two or more dots is cut at its last dot, so "1.5.0" becomes
                // "1.5".
                if ((!(h.contains(",")) && h.contains(".")) && (h.indexOf(".") != h.lastIndexOf("."))) {
                    h = h.substring(0, h.lastIndexOf("."));
                }
                gh.add(h);
            }
            // gh alternates operand, operator, operand; each pass looks for an operator at i + 1
            // and combines gh[i] with gh[i + 2].
            if (gh.contains("÷") || gh.contains("∕") || gh.contains("/")) {
                int i = 0;
                do {
                    // Three different symbols are accepted for division.
                    if (gh.get(i + 1).equals("÷") || gh.get(i + 1).equals("∕") || gh.get(i + 1).equals("/")) {
                        String left = gh.get(i);
                        switch (left) {
                            case "undefined":
                                return "undefined";
                            case "NaN":
                                return "NaN";
                            case "Infinity":
                                return "Infinity";
                            case "-Infinity":
                                return "-Infinity";
                        }
                        String right = gh.get(i + 2);
                        switch (right) {
                            case "undefined":
                                return "undefined";
                            case "NaN":
                                return "NaN";
                            case "Infinity":
                                return "Infinity";
                            case "-Infinity":
                                return "-Infinity";
                        }
                        ComplexNumber s[] = new ComplexNumber[2];

                        // Before parsing, each operand has a leading "--" removed, its "$" marker
                        // evaluated by doComputations and a trailing ',' dropped; the same
                        // preparation is repeated for × and for + and −.
                        if (left.length() > 2 && left.startsWith("--")) {
                            left = left.substring(2);
                        }
                        if (right.length() > 2 && right.startsWith("--")) {
                            right = right.substring(2);
                        }
                        if (left.contains("$")) {
                            left = doComputations(left, gg);
                        }
                        if (right.contains("$")) {
                            right = doComputations(right, gg);
                        }
                        if(left.length() > 0 && left.endsWith(",")) {
                            left = left.substring(0,left.length()-1);
                        }
                        if(right.length() > 0 && right.endsWith(",")) {
                            right = right.substring(0,right.length()-1);
                        }

                        // A pair containing ∞ or NaN ends the evaluation with a result word
                        // instead of being parsed.
                        if (left.contains(",")) {
                            if (left.contains("∞")) {
                                return "Infinity";
                            } else if (left.contains("-∞")) {
                                return "-Infinity";
                            } else {
                                if (left.contains("NaN")) {
                                    return "NaN";
                                }
                            }
                            s[0] = new ComplexNumber(Double.parseDouble(left.substring(0, left.indexOf(","))),
                                    Double.parseDouble(left.substring(left.indexOf(",") + 1)));
                        } else {
                            s[0] = new ComplexNumber(Double.parseDouble(left));
                        }
                        if (right.contains(",")) {
                            if (right.contains("∞")) {
                                return "Infinity";
                            } else if (right.contains("-∞")) {
                                return "-Infinity";
                            } else {
                                if (right.contains("NaN")) {
                                    return "NaN";
                                }
                            }
                            s[1] = new ComplexNumber(Double.parseDouble(right.substring(0, right.indexOf(","))),
                                    Double.parseDouble(right.substring(right.indexOf(",") + 1)));
                        } else {
                            s[1] = new ComplexNumber(Double.parseDouble(right));
                        }
                        ComplexNumber res = s[0].divide(s[1]);

                        // Removing index i three times deletes left, operator and right, and the
                        // quotient takes their place. So "6~÷~3~÷~2" shrinks to "2…~÷~2" and then
                        // to "1…", which keeps left-to-right order.
                        for (int h = 0; h <= 2; h++) {
                            gh.remove(i);
                        }
                        gh.add(i, doStringValue(res));
                        // the result replaces the operation, so the same position is checked again
                        continue;
                    }
                    i++;
                } while (i < gh.size() - 1);
            }
            // Runs only after every division has been folded, so "2~×~6~÷~3" divides 6 by 3 before
            // multiplying.
            if (gh.contains("×")) {
                int i = 0;
                do {
                    if (gh.get(i + 1).equals("×")) {
                        String left = gh.get(i);
                        switch (left) {
                            case "undefined":
                                return "undefined";
                            case "NaN":
                                return "NaN";
                            case "Infinity":
                                return "Infinity";
                            case "-Infinity":
                                return "-Infinity";
                        }
                        String right = gh.get(i + 2);
                        switch (right) {
                            case "undefined":
                                return "undefined";
                            case "NaN":
                                return "NaN";
                            case "Infinity":
                                return "Infinity";
                            case "-Infinity":
                                return "-Infinity";
                        }
                        ComplexNumber s[] = new ComplexNumber[2];

                        if (left.length() > 2 && left.startsWith("--")) {
                            left = left.substring(2);
                        }
                        if (right.length() > 2 && right.startsWith("--")) {
                            right = right.substring(2);
                        }
                        if (left.contains("$")) {
                            left = doComputations(left, gg);
                        }
                        if (right.contains("$")) {
                            right = doComputations(right, gg);
                        }
                        if(left.length() > 0 && left.endsWith(",")) {
                            left = left.substring(0,left.length()-1);
                        }
                        if(right.length() > 0 && right.endsWith(",")) {
                            right = right.substring(0,right.length()-1);
                        }

                        if (left.contains(",")) {
                            if (left.contains("∞")) {
                                return "Infinity";
                            } else if (left.contains("-∞")) {
                                return "-Infinity";
                            } else {
                                if (left.contains("NaN")) {
                                    return "NaN";
                                }
                            }
                            s[0] = new ComplexNumber(Double.parseDouble(left.substring(0, left.indexOf(","))),
                                    Double.parseDouble(left.substring(left.indexOf(",") + 1)));
                        } else {
                            s[0] = new ComplexNumber(Double.parseDouble(left));
                        }
                        if (right.contains(",")) {
                            if (right.contains("∞")) {
                                return "Infinity";
                            } else if (right.contains("-∞")) {
                                return "-Infinity";
                            } else {
                                if (right.contains("NaN")) {
                                    return "NaN";
                                }
                            }
                            s[1] = new ComplexNumber(Double.parseDouble(right.substring(0, right.indexOf(","))),
                                    Double.parseDouble(right.substring(right.indexOf(",") + 1)));
                        } else {
                            s[1] = new ComplexNumber(Double.parseDouble(right));
                        }
                        ComplexNumber res = s[0].multiply(s[1]);

                        for (int h = 0; h <= 2; h++) {
                            gh.remove(i);
                        }
                        gh.add(i, doStringValue(res));
                        // the result replaces the operation, so the same position is checked again
                        continue;
                    }
                    i++;
                } while (i < gh.size() - 1);
            }
            // Addition and subtraction are folded from left to right, with the operators recoded
            // as "1" for + and "2" for the minus sign −.
            if (gh.contains("+") || gh.contains("−")) {
                // h2 and s are sized to the whole list; s uses index 0 as the running total and
                // the slot after each operator for that operator's operand.
                String[] h2 = new String[gh.size()];
                ComplexNumber s[] = new ComplexNumber[h2.length];
                for (int h = 0; h < gh.size(); h++) {
                    h2[h] = gh.get(h);
                    switch (h2[h]) {
                        case "+":
                            h2[h] = "1";
                            break;
                        case "−":
                            h2[h] = "2";
                            break;
                    }

                }
                switch (h2[0]) {
                    case "undefined":
                        return "undefined";
                    case "NaN":
                        return "NaN";
                    case "Infinity":
                        return "Infinity";
                    case "-Infinity":
                        return "-Infinity";
                }
                if (h2[0].length() > 2 && h2[0].startsWith("--")) {
                    h2[0] = h2[0].substring(2);
                }
                if (h2[0].contains("$")) {
                    h2[0] = doComputations(h2[0], gg);
                }
                if(h2[0].length() > 0 && h2[0].endsWith(",")) {
                    h2[0] = h2[0].substring(0,h2[0].length()-1);
                }

                if (h2[0].contains(",")) {
                    if (h2[0].contains("∞")) {
                        return "Infinity";
                    } else if (h2[0].contains("-∞")) {
                        return "-Infinity";
                    }
                    else{
                        if(h2[0].contains("NaN")){
                            return "NaN";
                        }
                    }
                    s[0] = new ComplexNumber(Double.parseDouble(h2[0].substring(0, h2[0].indexOf(","))),
                            Double.parseDouble(h2[0].substring(h2[0].indexOf(",") + 1)));
                } else {
                    s[0] = new ComplexNumber(Double.parseDouble(h2[0]));
                }

                // Odd indices hold operator codes and the next index holds the operand, so
                // "5~−~2~+~1" gives (5 − 2) + 1 = 4.
                for (int i = 1; i < h2.length; i += 2) {
                    if (h2[i + 1].length() > 2 && h2[i + 1].startsWith("--")) {
                        h2[i + 1] = h2[i + 1].substring(2);
                    }
                    switch (h2[i + 1]) {
                        case "undefined":
                            return "undefined";
                        case "NaN":
                            return "NaN";
                        case "Infinity":
                            return "Infinity";
                        case "-Infinity":
                            return "-Infinity";
                    }
                    if (h2[i + 1].contains("$")) {
                        h2[i + 1] = doComputations(h2[i + 1], gg);
                    }
                    if(h2[i+1].length() > 0 && h2[i+1].endsWith(",")) {
                        h2[i+1] = h2[i+1].substring(0,h2[i+1].length()-1);
                    }
                    if (h2[i + 1].contains(",")) {
                        if (h2[i + 1].contains("∞")) {
                            return "Infinity";
                        } else if (h2[i + 1].contains("-∞")) {
                            return "-Infinity";
                        } else {
                            if (h2[i + 1].contains("NaN")) {
                                return "NaN";
                            }
                        }
                        s[i + 1] = new ComplexNumber(Double.parseDouble(h2[i + 1].substring(0, h2[i + 1].indexOf(","))),
                                Double.parseDouble(h2[i + 1].substring(h2[i + 1].indexOf(",") + 1)));
                    } else {
                        s[i + 1] = new ComplexNumber(Double.parseDouble(h2[i + 1]));
                    }

                    // Code 1 adds the operand to the running total s[0], and code 2 subtracts it.
                    switch (Integer.parseInt(h2[i])) {
                        case 1:
                            s[0] = s[0].add(s[i + 1]);
                            break;
                        case 2:
                            s[0] = s[0].subtract(s[i + 1]);
                            break;
                    }
                }
                i1 = s[0];
            } else {

                // With no + or − in the list, the value at index 0 is prepared and parsed like any
                // operand and taken as the result.
                switch (gh.get(0)) {
                    case "undefined":
                        return "undefined";
                    case "NaN":
                        return "NaN";
                    case "Infinity":
                        return "Infinity";
                    case "-Infinity":
                        return "-Infinity";
                }
                if (gh.get(0).length() > 2 && gh.get(0).startsWith("--")) {
                    gh.set(0, gh.get(0).substring(2));
                }
                if (gh.get(0).contains("$")) {
                    gh.set(0, doComputations(gh.get(0), gg));
                }
                if(gh.get(0).length() > 0 && gh.get(0).endsWith(",")) {
                    gh.set(0,gh.get(0).substring(0,gh.get(0).length()-1));
                }

                if (gh.get(0).contains(",")) {
                    if (gh.get(0).contains("∞")) {
                        return "Infinity";
                    } else if (gh.get(0).contains("-∞")) {
                        return "-Infinity";
                    }
                    else{
                        if(gh.get(0).contains("NaN")){
                            return "NaN";
                        }
                    }
                    i1 = new ComplexNumber(Double.parseDouble(gh.get(0).substring(0, gh.get(0).indexOf(","))),
                            Double.parseDouble(gh.get(0).substring(gh.get(0).indexOf(",") + 1)));
                } else {
                    i1 = new ComplexNumber(Double.parseDouble(gh.get(0)));
                }
            }
            gh.clear();
        }

        else{
            // For a single operand, every "--" is removed so that a double minus cancels, and any
            // ")@" left over from bracket markers is stripped before evaluation.
            if(j.contains("--")){
                j = j.replaceAll("--","");
            }
            if(j.contains(")@")) {
                j = j.replaceAll("\\)@", "");
            }
            if(j.contains("$")){
                j = doComputations(j,gg);
            }
            switch (j){
                case "undefined":
                    return "undefined";
                case "NaN":
                    return "NaN";
                case "Infinity":
                    return "Infinity";
                case "-Infinity":
                    return "-Infinity";
            }
            if(j.length() > 0 && j.endsWith(",")) {
                j = j.substring(0,j.length()-1);
            }
            if(j.contains(",")){
                if (j.contains("∞")) {
                    return "Infinity";
                } else if (j.contains("-∞")) {
                    return "-Infinity";
                }
                else{
                    if(j.contains("NaN")){
                        return "NaN";
                    }
                }
                i1 = new ComplexNumber(Double.parseDouble(j.substring(0,j.indexOf(","))),
                        Double.parseDouble(j.substring(j.indexOf(",") + 1)));
            }
            else{
                i1 = new ComplexNumber(Double.parseDouble(j));
            }
        }

        return doStringValue(i1);
    }

    /**
     * Formats a complex number as "re,im" with exactly twelve decimals in the English locale, so
     * callers can split the string on ',' and parse it again.
     */
    private static String doStringValue(ComplexNumber w){
        DecimalFormat trg = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        trg.applyPattern("#.000000000000");
        double r4 = w.getReal(), l2 = w.getImaginary();
        // Objects.equals boxes both values to Double, whose equals tells −0.0 apart from 0.0
        // (unlike ==). A matching zero is reset so that no minus sign is printed on a zero part.
        if(Objects.equals(l2, -0.000)){
            l2 = 0.0;
        }
        if(Objects.equals(r4, -0.000)){
            r4 = 0.0;
        }
        return trg.format(r4) + "," + trg.format(l2);
    }

    /**
     * Returns false when the cosine of s, converted from the gg unit to radians and rounded to
     * twelve decimals, is zero; for example, "90" with gg 1 or "100" with gg 3 gives false. For gg
     * outside 1 to 3, cosMod stays 0 and the result is false.
     */
    private static boolean doTestfortan(String s, int gg) {
        double cosMod = 0;
        DecimalFormat trg = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        trg.applyPattern("#.000000000000");
            switch (gg) {
                case 1:
                    cosMod = Double.parseDouble(trg.format(Math.cos((Double.parseDouble(s) * Math.PI) / 180)));
                    break;
                case 2:
                    cosMod  = Double.parseDouble(trg.format(Math.cos(Double.parseDouble(s))));
                    break;
                case 3:
                    cosMod  = Double.parseDouble(trg.format(Math.cos((Double.parseDouble(s) * Math.PI) / 200)));
                    break;
            }
        if(cosMod == 0)return false;
        return true;
    }
}
