package com.lanrerel.android.calculator;

import android.content.SharedPreferences;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ParseNumber {
    static String after = "";
    static String before = "";
    static String term1 = "";

    public static String doParseNumber(String workingEquation, String decimalSeparator, int numberFormat, int numberSciFormat, int angleMeasurementType, boolean insertSymbols, boolean coloredEquation, boolean trimTrailingZeroes, String groupingDelimiter, boolean insertSqRtSymbols, int precisionLevel) {

        String first = "";
        String middle = "";
        String last = "";
        int i;
        String workingone;
        // preferences
        boolean insertPi = false;
        boolean modifiedSqRt = false;
        // symbol replacement for E notation, only used with numberFormat 3
        boolean sqRtSymbols = false;
        boolean changedRootSet = false;

        // nothing to do for an empty equation
        if (workingEquation.length() == 0) {
            return workingEquation;
        }

        try {
            // If reading the preferences fails, every preference flag keeps its false default.
            SharedPreferences prefs = R.DefaultPreferences.getPreferences(SciCalculate.getContextOfApplication());
            insertPi = prefs.getBoolean("prefs_checkbox67", false);
            modifiedSqRt = prefs.getBoolean("prefs_checkbox70", false);
            // The E-notation symbol preference is read only for numberFormat 3; otherwise it stays
            // false.
            if (numberFormat == 3) {
                sqRtSymbols = prefs.getBoolean("prefs_checkbox62", false);
            }
            changedRootSet = prefs.getBoolean("prefs_checkbox72", false);
        } catch (Exception e) {
            // the preferences not read stay false
        }
        // no symbols when pi or e is raised to a power
        if (insertSymbols) {
            // An existing "$y$p@(" or "$z$p@(" sequence disables the inserted symbol-with-value
            // form for the whole equation.
            if (workingEquation.contains("$y$p@(") || workingEquation.contains("$z$p@(")) {
                insertSymbols = false;
            }
        }
        // approximates to Pi or e when needed
        if (insertPi) {
            if (workingEquation.contains("~=~")) {
                BigDecimal findPiOrExpValue = null;
                try {
//                keep the part up to and including the "~=~" marker
                    String tempEquationPowPi = workingEquation.substring(0, workingEquation.indexOf("~=~") + 3);

//                trim the value after the marker to 15 digits beyond the decimal point
                    findPiOrExpValue = new BigDecimal(workingEquation.substring(workingEquation.indexOf("~=~") + 3));
                    // The value is rounded to 15 decimals with HALF_UP before the multiple-of-π
                    // and multiple-of-e tests below.
                    findPiOrExpValue = findPiOrExpValue.setScale(15, RoundingMode.HALF_UP);
//        skip a zero value
                    if (findPiOrExpValue.compareTo(BigDecimal.ZERO) != 0) {
//        symbolize Pi first
                        if (findPiOrExpValue.doubleValue() % Math.PI == 0) {
                            int coefficientPi = (int) (findPiOrExpValue.doubleValue() / Math.PI);
                            if (coefficientPi > 1) {
                                workingEquation = tempEquationPowPi + coefficientPi + "$y";
                            } else {
                                workingEquation = tempEquationPowPi + "$y";
                            }
                        }
//        then e
                        else if (findPiOrExpValue.doubleValue() % Math.E == 0) {
                            int coefficientExp = (int) (findPiOrExpValue.doubleValue() / Math.E);
                            if (coefficientExp > 1) {
                                workingEquation = tempEquationPowPi + coefficientExp + "$z";
                            } else {
                                workingEquation = tempEquationPowPi + "$z";
                            }
                        }
                    }
                } catch (Exception e) {
                    // does nothing
                }
            }
        }

        // NO SYMBOLS FOR GAMMA FUNCTION
        if (workingEquation.contains("Γ")) {
            insertSymbols = false;
        }

        // runs the pre-checks for the Æ, Σ, Ω and Γ markers
        if (workingEquation.contains("$Æ") || workingEquation.contains("$Σ") || workingEquation.contains("$Ω") || workingEquation.contains("$Γ")) {
            workingEquation = doPreChecks(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols, changedRootSet, modifiedSqRt);
        }
        // DOES TRIG FUNCTIONS OR LOG FUNCTIONS (trig'fcns and logs)
        while (workingEquation.contains("$a") || workingEquation.contains("$b") || workingEquation.contains("$c") || workingEquation.contains("$d") || workingEquation.contains("$e") || workingEquation.contains("$f") || workingEquation.contains("$g") || workingEquation.contains("$h") || workingEquation.contains("$i") || workingEquation.contains("$j") || workingEquation.contains("$k") || workingEquation.contains("$l") || workingEquation.contains("$m") || workingEquation.contains("$n") || workingEquation.contains("$À") || workingEquation.contains("$Á") || workingEquation.contains("$Â") || workingEquation.contains("$È") || workingEquation.contains("$É") || workingEquation.contains("$Ê")) {
            workingEquation = doTrigLogs(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }

        if (workingEquation.contains("$Ã") || workingEquation.contains("$Ç")) {
            workingEquation = doAntiLogs(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }
        // DOES LOG FUNCTIONS (logs)
        if (workingEquation.contains("$o")) {
            workingEquation = doLogs(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }
        // squares and roots, one marker after the other
        while (workingEquation.contains("$A")) {
            workingEquation = doSquaresRoots(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols, "$A");
        }
        while (workingEquation.contains("$B")) {
            workingEquation = doSquaresRoots(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols, "$B");
        }
        while (workingEquation.contains("$C")) {
            workingEquation = doSquaresRoots(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols, "$C");
        }
        while (workingEquation.contains("$D")) {
            workingEquation = doSquaresRoots(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols, "$D");
        }

        // does the powers
        if (workingEquation.contains("$p")) {
            workingEquation = doPowers(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }

        // does the roots
        if (workingEquation.contains("$q")) {
            workingEquation = doRoots(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }
        if (workingEquation.contains("$Ď")) {
            workingEquation = doRootsBefore(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }
        // does switch function
        if (workingEquation.contains("$s")) {
            workingEquation = doSwitch(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }

        // does factorial
        if (workingEquation.contains("$u")) {
            workingEquation = doFactorial(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }

        //    does Mod operation
        if (workingEquation.contains("$r")) {
            workingEquation = doMOD(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }
        // does random
        if (workingEquation.contains("$t")) {
            workingEquation = doRandom(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }

        // does perm FUNCTION (permutation)
        if (workingEquation.contains("$v")) {
            workingEquation = doPerm(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }
        // does comb FUNCTION (combination)
        if (workingEquation.contains("$w")) {
            workingEquation = doComb(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }

        // pi and e constants
        while (workingEquation.contains("$y") || workingEquation.contains("$z")) {

            // "-$y" is tested before "$y" so the minus sign joins the symbol and its value. Within
            // each branch, the "£<sup><small>" form is replaced first, because the plain
            // replacement would otherwise consume its marker.
            if (workingEquation.contains("-$y")) {
                // Symbols with values are written only when the π approximation preference is off.
                if (insertSymbols && !insertPi) {
                    // symbol together with its value
                    workingEquation = workingEquation.replace("-$y£<sup><small>", "££-π~=~-3.141592653589793¥<sup><small>");
                    workingEquation = workingEquation.replace("-$y", "£-π~=~-3.141592653589793¥");
                } else {
                    // plain symbol
                    workingEquation = workingEquation.replace("-$y", "-π");
                }
            } else if (workingEquation.contains("$y")) {
                if (insertSymbols && !insertPi) {
                    // symbol together with its value
                    workingEquation = workingEquation.replace("$y£<sup><small>", "££π~=~3.141592653589793¥<sup><small>");
                    workingEquation = workingEquation.replace("$y", "£π~=~3.141592653589793¥");
                } else {
                    // plain symbol
                    workingEquation = workingEquation.replace("$y", "π");
                }
            } else if (workingEquation.contains("-$z")) {
                if (insertSymbols && !insertPi) {
                    // symbol together with its value
                    workingEquation = workingEquation.replace("-$z£<sup><small>", "££-e~=~-2.718281828459045¥<sup><small>");
                    workingEquation = workingEquation.replace("-$z", "£-e~=~-2.718281828459045¥");
                } else {
                    // plain symbol
                    workingEquation = workingEquation.replace("-$z", "-e");
                }
            } else {
                if (insertSymbols && !insertPi) {
                    // symbol together with its value
                    workingEquation = workingEquation.replace("$z£<sup><small>", "££e~=~2.718281828459045¥<sup><small>");
                    workingEquation = workingEquation.replace("$z", "£e~=~2.718281828459045¥");
                } else {
                    // plain symbol
                    workingEquation = workingEquation.replace("$z", "e");
                }
            }

        }
// first group of functions
        while (workingEquation.contains("$Ĕ") || workingEquation.contains("$F") || workingEquation.contains("$G") || workingEquation.contains("$H") || workingEquation.contains("$I") || workingEquation.contains("$J") || workingEquation.contains("$K") || workingEquation.contains("$L") || workingEquation.contains("$M") || workingEquation.contains("$N") || workingEquation.contains("$O")) {
            workingEquation = doFunctions_1(workingEquation, angleMeasurementType, groupingDelimiter, insertSqRtSymbols);
        }
// second group of functions
        while (workingEquation.contains("$P") || workingEquation.contains("$Q") || workingEquation.contains("$R") || workingEquation.contains("$S") || workingEquation.contains("$T") || workingEquation.contains("$U") || workingEquation.contains("$V") || workingEquation.contains("$W") || workingEquation.contains("$Y") || workingEquation.contains("$Z") || workingEquation.contains("$α") || workingEquation.contains("$Ô")) {
            workingEquation = doFunctions_2(workingEquation, angleMeasurementType, groupingDelimiter, insertSqRtSymbols);
        }

// third group of functions
        while (workingEquation.contains("$β") || workingEquation.contains("$γ") || workingEquation.contains("$δ") || workingEquation.contains("$ε") || workingEquation.contains("$ζ") || workingEquation.contains("$η") || workingEquation.contains("$θ") || workingEquation.contains("$κ") || workingEquation.contains("$λ") || workingEquation.contains("$μ") || workingEquation.contains("$ξ") || workingEquation.contains("$σ") || workingEquation.contains("$ψ") || workingEquation.contains("$φ") || workingEquation.contains("$ω") || workingEquation.contains("$Ñ") || workingEquation.contains("$Ȟ")) {
            workingEquation = doFunctions_3(workingEquation, angleMeasurementType, groupingDelimiter, insertSqRtSymbols);
        }

// removes each '_' marker and the number after it, unless that number ends the equation
        while (workingEquation.contains("_")) {
            before = workingEquation.substring(0, workingEquation.indexOf("_"));
            after = workingEquation.substring(workingEquation.indexOf("_") + 1);
            for (int j = 0; j < after.length(); j++) {
                // Number characters here are digits, '.', 'E', '-' and '+'.
                if (!Character.isDigit(after.charAt(j)) && after.charAt(j) != '.' && after.charAt(j) != 'E' && after.charAt(j) != '-' && after.charAt(j) != '+') {
                    after = after.substring(j);
                    break;
                }
            }

            workingEquation = before + after;
        }
        if (numberFormat > 0) {
            // formats each number of the equation
            if (workingEquation.length() == 0) {
                return workingEquation;
            }
            int start = 0;
            i = 0;
            do {
                // a number starts after one of these characters, or at the very beginning
                boolean numberFound = false;
                // The bound i < length - 2 keeps charAt(i + 1) in range. A number counts as found
                // only when a digit or '-' follows one of these boundary characters.
                if (i > 0 && i < workingEquation.length() - 2 && (workingEquation.charAt(i) == '~' || workingEquation.charAt(i) == '√' || workingEquation.charAt(i) == ' ' || workingEquation.charAt(i) == '[' || workingEquation.charAt(i) == '(' || workingEquation.charAt(i) == '/' || workingEquation.charAt(i) == 'M' || workingEquation.charAt(i) == 'Ĉ' || workingEquation.charAt(i) == 'Ę' || workingEquation.charAt(i) == ';' || (numberFormat == 1 && workingEquation.charAt(i) == '>') || workingEquation.charAt(i) == '£' || workingEquation.charAt(i) == 'n' || (workingEquation.charAt(i - 1) == 'o' && workingEquation.charAt(i) == 's') || workingEquation.charAt(i) == 'h' || workingEquation.charAt(i) == '\\')) {
                    if (Character.isDigit(workingEquation.charAt(i + 1)) || workingEquation.charAt(i + 1) == '-') {
                        numberFound = true;
                    }
                }
                // At position 0, a number may start only with a digit, '-', '£' or '√'. Any other
                // position that is not a found boundary is skipped one character at a time.
                if (!numberFound && (i != 0 || (!Character.isDigit(workingEquation.charAt(i)) && workingEquation.charAt(i) != '-' && workingEquation.charAt(i) != '£' && workingEquation.charAt(i) != '√'))) {
                    i++;
                    continue;
                }
                // A number at position 0 keeps start at 0 so its first character is included.
                // After a boundary or a leading '£', the number begins one character later.
                if (i > 0 || workingEquation.charAt(i) == '£') {
                    start = i + 1;
                }
                // finds the end of the number
                do {
                    i++;
                } while (i < workingEquation.length() && (Character.isDigit(workingEquation.charAt(i)) || workingEquation.charAt(i) == '.' || workingEquation.charAt(i) == 'E' || workingEquation.charAt(i) == '+' || workingEquation.charAt(i) == '-'));

                if (start > 0) {
                    first = workingEquation.substring(0, start);
                } else {
                    first = "";
                }
                workingone = workingEquation.substring(start, i);
                // a lone sign, exponent or point is left as it is
                if (!workingone.equals("-") && !workingone.equals("+") && !workingone.equals("E") && !workingone.equals(".")) {
                    // With numberFormat 1, a plain decimal that ends the equation with a trailing
                    // zero and fewer than 16 fraction digits keeps its fraction as typed. Only the
                    // integer part is formatted, so "2.50" becomes the formatted "2", the
                    // separator, then "50".
                    if (numberFormat == 1 && !workingone.contains("E") && workingone.contains(".") && workingone.endsWith("0") && i == workingEquation.length() && (workingone.substring(workingone.indexOf(".") + 1)).length() < 16) {
                        middle = FormatNumber.doFormatNumber(workingone.substring(0, workingone.indexOf(".")), decimalSeparator, numberFormat, numberSciFormat, trimTrailingZeroes, precisionLevel) + decimalSeparator + workingone.substring((workingone.indexOf(".") + 1));
                    } else if (workingone.contains("√")) {
                        first = first + "√";
                        middle = FormatNumber.doFormatNumber(workingone.substring(1), decimalSeparator, numberFormat, numberSciFormat, trimTrailingZeroes, precisionLevel);
                    } else {
                        middle = FormatNumber.doFormatNumber(workingone, decimalSeparator, numberFormat, numberSciFormat, trimTrailingZeroes, precisionLevel);
                    }
                } else {
                    middle = workingone;
                }
                if (i < workingEquation.length()) {
                    last = workingEquation.substring(i);
                } else {
                    last = "";
                }
                int oldLength = workingEquation.length();
                workingEquation = first + middle + last;
                // Moves i by the change in length, so scanning resumes just after the reformatted
                // number. For example, "12345" becoming "12,345" adds one character, so i moves
                // forward by one.
                i = workingEquation.length() + i - oldLength;
            } while (i < workingEquation.length() - 1);
            // The text after the last "~=~", marker included, is reformatted only when it is
            // longer than 50 characters and consists only of number characters.
            if (workingEquation.contains("~=~") && workingEquation.substring(workingEquation.lastIndexOf("~=~")).length() > 50) {
                int z = workingEquation.lastIndexOf("~=~") + 3;
                int holdingNum = 0;
                before = workingEquation.substring(0, z);
                after = workingEquation.substring(workingEquation.lastIndexOf("~=~") + 3);

                // formats the value only when it is a plain number
                for (int x = 0; x < after.length(); x++) {
                    if (!Character.isDigit(after.charAt(x)) && after.charAt(x) != '-' && after.charAt(x) != '+' && after.charAt(x) != '.' && after.charAt(x) != 'E')  {
                        holdingNum = 1;
                    }
                }
                if (holdingNum == 0) {
                    after = FormatNumber.doFormatNumber(after, decimalSeparator, numberFormat, numberSciFormat, trimTrailingZeroes, precisionLevel);
                }
                workingEquation = before + after;
            }

//      '~' becomes a space
            workingEquation = workingEquation.replaceAll("~", " ");
        }
        else {
            // removes '~' and uses the decimal separator
            workingEquation = workingEquation.replaceAll("~", "");
            // replaceAll takes a regular expression, so the dot is escaped to match only a literal
            // point.
            workingEquation = workingEquation.replaceAll("\\.", decimalSeparator);
        }

// removes « and » markers
        workingEquation = workingEquation.replaceAll("«", "");
        workingEquation = workingEquation.replaceAll("»", "");

// replace buried 'plus' and 'minus' words with their sign values
        workingEquation = workingEquation.replaceAll("plus", "+");
        workingEquation = workingEquation.replaceAll("minus", "-");

// remove any $Γ markers out of the equation
        workingEquation = workingEquation.replaceAll("\\$Γ", "");

//      remove end curly brackets
        while (workingEquation.contains("}")) {
            // A single replace already removes every '}', so this loop runs at most once.
            workingEquation = workingEquation.replace("}", "");
        }
//      create color parentheses
        if ((workingEquation.contains("(") || workingEquation.contains("[")) && coloredEquation) {
            // Coloring runs before the marked brackets are converted, since it works on the '('
            // and '[' forms still present.
            workingEquation = ColoredBrackets.doColoredBrackets(workingEquation);
        }
//              turns the marked brackets back into parentheses
        workingEquation = workingEquation.replaceAll("#\\[", "(");
        workingEquation = workingEquation.replaceAll("]#", ")");

        workingEquation = workingEquation.replaceAll("@\\(", "(");
        workingEquation = workingEquation.replaceAll("\\)@", ")");

        if (coloredEquation) {
            workingEquation = workingEquation.replaceAll("#<", "<");
            workingEquation = workingEquation.replaceAll(">#", ">");
            workingEquation = workingEquation.replaceAll("@<", "<");
            workingEquation = workingEquation.replaceAll(">@", ">");
        } else {
            workingEquation = workingEquation.replaceAll("#", "");
            workingEquation = workingEquation.replaceAll("@", "");
        }
        workingEquation = workingEquation.replaceAll("\\[", "(");
        workingEquation = workingEquation.replaceAll("]", ")");
        workingEquation = workingEquation.replaceAll("◁", "(");
        workingEquation = workingEquation.replaceAll("▷", ")");
        workingEquation = workingEquation.replaceAll("←", "(");
        workingEquation = workingEquation.replaceAll("→", ")");
        // '£' and '¥' become square brackets only after every other '[' and ']' has been turned
        // into a parenthesis, so the symbol-with-value groups stay in square brackets.
        workingEquation = workingEquation.replaceAll("£", "[");
        workingEquation = workingEquation.replaceAll("¥", "]");
        workingEquation = workingEquation.replaceAll("<small><sup></small></sup>√", "");
        // " × x" is replaced before "×x", and each "×"-prefixed letter before its bare form, so no
        // multiplication sign is left in front of the letter.
        workingEquation = workingEquation.replaceAll(" × x", "x");
        workingEquation = workingEquation.replaceAll("×x", "x");
        workingEquation = workingEquation.replaceAll("×ÿ", "y");
        workingEquation = workingEquation.replaceAll("×ø", "z");
        workingEquation = workingEquation.replaceAll("×ê", "a");
        workingEquation = workingEquation.replaceAll("×ë", "b");
        workingEquation = workingEquation.replaceAll("×à", "c");
        workingEquation = workingEquation.replaceAll("×å", "d");
        workingEquation = workingEquation.replaceAll("ÿ", "y");
        workingEquation = workingEquation.replaceAll("ø", "z");
        workingEquation = workingEquation.replaceAll("ê", "a");
        workingEquation = workingEquation.replaceAll("ë", "b");
        workingEquation = workingEquation.replaceAll("à", "c");
        workingEquation = workingEquation.replaceAll("å", "d");

        workingEquation = workingEquation.replaceAll("®", " ¦¦ ");

        workingEquation = workingEquation.replaceAll("\\$Ĉ", "√");

        workingEquation = workingEquation.replaceAll("\\$Ę", "<sup><small>3</small></sup>√");
        workingEquation = workingEquation.replaceAll("\\$ρ", "ANS");
        workingEquation = workingEquation.replaceAll("\\$û", "INT");
        workingEquation = workingEquation.replaceAll("\\$ü", "FRAC");

        workingEquation = workingEquation.replaceAll("\\$â", "abs");
        workingEquation = workingEquation.replaceAll("\\$ä", "round");
        workingEquation = workingEquation.replaceAll("\\$ć", "ceil");
        workingEquation = workingEquation.replaceAll("\\$ĉ", "floor");
        workingEquation = workingEquation.replaceAll("×</small></sup>", "</small></sup>");
        workingEquation = workingEquation.replaceAll("⁙", "");


// with numberFormat 3 and the preference set, E notation is replaced with symbols
        if (numberFormat == 3 && sqRtSymbols && workingEquation.contains("E")) {
            workingEquation = doReplaceWithSymbols(workingEquation);
        }

        return workingEquation;
    }

    /**
     * Rewrites each "$v" marker with its two operands as "nPr(a, b)". The operand before the
     * marker is a number or a bracketed group, and a trailing '_' number is added to the second
     * operand.
     */
    private static String doPerm(String workingEquation, int numberFormat, boolean insertSymbols, String decimalSeparator, boolean coloredEquation) {
        String first;
        String last;

        // The "nPr(" prefix is set again on every pass because term1 is a shared static field that
        // other steps also write.
        while (workingEquation.contains("$v")) {
            term1 = "nPr(";
            first = "";
            last = "";
            if (workingEquation.contains("$v")) {

                // searches for the operand BEFORE the marker
                before = workingEquation.substring(0, workingEquation.indexOf("$v"));

                // Assumes some text precedes the marker, since the last character of before is
                // read.
                if (Character.isDigit(before.charAt(before.length() - 1))) {
                    int s;
                    boolean decLcDone = false;
                    // Scans back over number characters; if none other is found, the whole prefix
                    // is the operand.
                    for (s = before.length() - 1; s >= 0; s--) {
                        if (!Character.isDigit(before.charAt(s)) && before.charAt(s) != '.' && before.charAt(s) != '-' && before.charAt(s) != '+' && before.charAt(s) != 'E') {
                            decLcDone = true;
                            break;
                        }
                    }
                    if (decLcDone) {
                        first = before.substring(s + 1);
                        before = before.substring(0, s + 1);
                    } else {
                        first = before;
                        before = "";
                    }
                } else {
                    // takes a bracketed operand out of the string
                    if (before.endsWith("#")) {
                        // For a colored group, the operand starts at the last "#[" in before.
                        first = before.substring(before.lastIndexOf("#["));
                        before = before.substring(0, before.lastIndexOf("#["));
                    } else if (before.endsWith("]")) {
                        int s;
                        boolean endPar = false;
                        int numPar = 0;
                        // The scan starts at length - 2, past the closing ']', and counts nested
                        // pairs. For "[2[3]]", the operand is the whole outer group. If no opening
                        // match is found, all of before is taken.
                        for (s = before.length() - 2; s >= 0; s--) {
                            if (before.charAt(s) == ']') {
                                numPar = numPar + 1;
                            }
                            if (before.charAt(s) == '[' && numPar > 0) {
                                numPar = numPar - 1;
                            } else if (before.charAt(s) == '[' && numPar == 0) {
                                endPar = true;
                                break;
                            }
                        }

                        if (!endPar) {
                            s = 0;
                        }
                        first = before.substring(s);
                        before = before.substring(0, s);
                    }
                }

                after = workingEquation.substring(workingEquation.indexOf("$v") + 2);

                if (after.equals("")) {
                    last = "";
                } else {
// number after the marker
                    if (Character.isDigit(after.charAt(0))) {

                        int s;
                        boolean complete = false;
                        // The last character is never tested. complete becomes true only when a
                        // non-number character is met earlier; otherwise the whole remainder is
                        // the operand.
                        for (s = 1; s < after.length() - 1; s++) {

                            if (!Character.isDigit(after.charAt(s))) {

                                if (after.charAt(s) == '.' || after.charAt(s) == '-' || after.charAt(s) == '+' || after.charAt(s) == 'E') {
//                                continue by one
                                } else {
                                    complete = true;
                                    break;
                                }
                            }
                        }
                        if (!complete) {
                            last = after;
                            after = "";
                        } else {
                            last = after.substring(0, s);
                            after = after.substring(s);
                        }
                    }
// colored brackets
                    else if (after.startsWith("#")) {
                        // A colored group ends at the first "]#", and nesting is not counted here.
                        if (after.contains("]#")) {
                            last = after.substring(0, after.indexOf("]#") + 2);
                            after = after.substring(after.indexOf("]#") + 2);
                        } else {
                            last = after;
                            after = "";
                        }
                    }
                    // brackets with no coloring
                    else if (after.startsWith("[")) {
                        int j;
                        boolean end = false;
                        int numPar = 0;
                        for (j = 1; j < after.length(); j++) {
                            if (after.charAt(j) == '[') {
                                numPar = numPar + 1;
                            }
                            if (after.charAt(j) == ']' && numPar > 0) {
                                numPar = numPar - 1;
                            } else if (after.charAt(j) == ']' && numPar == 0) {
                                end = true;
                                break;
                            }
                        }
                        if (end) {
                            last = after.substring(0, j + 1);
                            after = after.substring(j + 1);
                        } else {
                            last = after;
                            after = "";
                        }
                    } else {
                        last = "";
                    }
                }

// takes a following '_' part as well
                if (after.length() > 0 && after.startsWith("_")) {
                    int s;
                    boolean complete = false;
                    for (s = 1; s < after.length(); s++) {

                        if (!Character.isDigit(after.charAt(s))) {

                            if (after.charAt(s) == '.' || after.charAt(s) == '-' || after.charAt(s) == '+' || after.charAt(s) == 'E') {
//                                continue by one
                            } else {
                                complete = true;
                                break;
                            }
                        }
                    }
                    if (!complete) {
                        last = last + after;
                        after = "";
                    } else {
                        last = last + after.substring(0, s);
                        after = after.substring(s);
                    }
                }

// INSERT SYMBOLS AND PARENTHESES
                if (insertSymbols) {
                    if (last.contains("_")) {
                        // The symbol form wraps the call and its computed value as "£nPr(a,
                        // b)~=~value¥". The value comes from doComputations on the original "$v"
                        // form.
                        workingEquation = before + "£" + term1 + first + ", " + last + ")~=~" + Computations.doComputations(first + "$v" + last, 1, numberFormat, decimalSeparator, coloredEquation) + "¥" + after;
                    } else if (after.equals("")) {
                        // The closing parenthesis is added only when more text follows the
                        // operand.
                        workingEquation = before + term1 + first + ", " + last;
                    } else {
                        workingEquation = before + term1 + first + ", " + last + ")" + after;
                    }
                } else {
                    if (after.equals("")) {
                        workingEquation = before + term1 + first + ", " + last;
                    } else {
                        workingEquation = before + term1 + first + ", " + last + ")" + after;
                    }
                }
            }
        }
        return workingEquation;
    }
}
