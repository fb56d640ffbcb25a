/*
 * Turns a calculator expression written in the app's internal token markup into plain infix text
 * for evaluation. One static method applies a fixed sequence of passes. First it makes literal
 * replacements. Then a loop for each "$" token splices that token out, together with the operand
 * found before or after it. Last, it converts the marker brackets "#[", "]#", "@" and "[", "]" to
 * ordinary parentheses and the "~op~" operators to symbols. The order matters, because several
 * passes find operand boundaries by searching for "#", "[", "]", "@" and "~", so those markers
 * must survive until the end. With functionNumber 1 and a stored preference set, bare x terms are
 * also rewritten as x^1 and coefficient-power terms are wrapped in parentheses.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only the static rewriting method and keeps no state between calls.
 */
public class ParseFunction {
    /**
     * The unit argument selects angle handling: 1 scales by PI/180, 3 by PI/200, and 2 leaves
     * arguments and results unchanged. The string is rebuilt pass by pass through the local
     * variable, and the final text is returned.
     */
    public static String doParseFunction(String s, int degreeOrRadianOrGradian, int functionNumber) {
        boolean checkboxSwapped = false; // preference flag that enables the x^1 rewriting below

        // The preference is read only for function number 1, and every other number skips the x^1
        // rewriting at the end. A failure while reading leaves the flag false.
        if(functionNumber == 1) {
            try  {
                // Reads the boolean key "prefs_checkbox86" from the default shared preferences,
                // defaulting to false when it is absent.
                checkboxSwapped = PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication()).getBoolean("prefs_checkbox86", false);
            }
            catch(Exception e)  {
                // keep the default when the preferences are unavailable
            }
        }
        // These are regex replacements on plain words, so "ln" becomes "log" and natural
        // logarithms appear as log in the output. The $n pass relies on that when it divides by
        // log(10). Later passes emit "arcsin" and the like after this line runs, so that text is
        // not rewritten again.
        s = s.replaceAll("ln","log").replaceAll("asin","arcsin").replaceAll("acos","arccos").replaceAll("atan","arctan");
        // π becomes the digits of Double.toString(Math.PI), that is "3.141592653589793". The trig
        // passes below emit the word "PI" instead.
        s = s.replaceAll("π", Double.toString(Math.PI) );
        // The "$" is escaped because replaceAll takes a regex. Each of these two-character tokens
        // maps to fixed text: $A to "^2", $C to "^(1/2)", $â to "abs" and $ä to "round".
        s = s.replaceAll("\\$A","^2").replaceAll("\\$C","^(1/2)").replaceAll("\\$â","abs").replaceAll("\\$ä","round");
        // $z and $y become the decimal text of Math.E and Math.PI. This happens before any loop
        // below looks at "$y" or "$z".
        s = s.replaceAll("\\$z",Double.toString(Math.E)).replaceAll("\\$y",Double.toString(Math.PI));

        // Each iteration rewrites the first $Ĉ as a square root of the operand that follows it. s1
        // is the text before the token, and s2 starts at the token itself.
        while (s.contains("$Ĉ")) {
            String s1 = s.substring(0, s.indexOf("$Ĉ"));
            String s2 = s.substring(s.indexOf("$Ĉ"));
            String s3 = "";
            String s4 = "";
            // The operand is picked by the character right after the two-character token. A "#"
            // group runs through the first "]#", a "[" group through the first "]", and otherwise
            // the operand runs up to the first "~" or to the end.
            if (s2.length() > 2 && s2.startsWith("#",2)) {
                s3 = s2.substring(2, s2.indexOf("]#")+2);
                s4 = s2.substring(s2.indexOf("]#")+2);
            } else if (s2.length() > 2 && s2.startsWith("[",2)){
                s3 = s2.substring(2, s2.indexOf("]")+1);
                s4 = s2.substring(s2.indexOf("]")+1);
            } else if (s2.contains("~")) {
                s3 = s2.substring(2, s2.indexOf("~"));
                s4 = s2.substring(s2.indexOf("~"));
            } else {
                // With no delimiter, the whole rest of the string is the operand. For example,
                // "$Ĉ9" gives s3 "9" and s4 "", so the result is "9^(1/2)".
                s3 = s2.substring(2);
                s4 = "";
            }
            // The token is dropped and "^(1/2)" goes after the operand. For example, "$Ĉ9~plus~1"
            // becomes "9^(1/2)~plus~1".
            s = s1 + s3 + "^(1/2)" + s4;

        }

        // Each iteration rewrites the first $Ã as e raised to the operand that precedes it. s1 is
        // everything before the token, and s2 is everything after it.
        while (s.contains("$Ã")) {
            String s1 = s.substring(0, s.indexOf("$Ã"));
            String s2 = s.substring(s.indexOf("$Ã")+2);


            String s3 = "";
            String s4 = "";

            // A prefix ending in "#" closes a "#[...]#" group, so the operand starts at the last
            // "#[" and takes the whole group.
            if (s1.endsWith("#")) {
                s3 = s1.substring(s1.lastIndexOf("#["));
                s4 = s1.substring(0, s1.lastIndexOf("#["));
            } else if (s1.contains("~") && !s1.substring(s1.lastIndexOf("~") + 1).contains("[") && !s1.endsWith("]") && !s1.substring(s1.lastIndexOf("~") + 1).contains("$")) {
                s3 = s1.substring(s1.lastIndexOf("~") + 1);
                s4 = s1.substring(0, s1.lastIndexOf("~") + 1);
            } else if (s1.endsWith("]")) {
                // Scans backwards from the character before the final "]" and counts nested "]" to
                // find the matching "[". For example, with "[a[b]]" the inner "[" at index 2
                // brings count back to 0, and the loop stops at index 0, so the operand is the
                // whole "[a[b]]".
                int i = s1.length() - 2;
                int count = 0;
                while ( i >= 0 ) {
                    if (s1.charAt(i) == ']') {
                        count = count + 1;
                    }
                    if (s1.charAt(i) == '[' && count > 0) {
                        count = count - 1;
                    } else if (s1.charAt(i) == '[' && count == 0) {
                        break;
                    }
                    i = i - 1;
                }
                // When no matching "[" is found, i is clamped to 0 and the entire prefix becomes
                // the operand.
                if (i < 0) {
                    i = 0;
                }
                s3 = s1.substring(i);
                s4 = s1.substring(0, i);
            } else if (s1.contains("[")) {
                // Inside an open "[" group the operand is the text after that bracket, and the
                // bracket stays in the prefix. For example, s1 "[2" gives s3 "2" and s4 "[".
                s3 = s1.substring(s1.lastIndexOf("[") + 1);
                s4 = s1.substring(0, s1.lastIndexOf("[") + 1);
            } else if (s1.contains("$")) {
                // After another token, the operand starts two characters past the last "$",
                // skipping that token's letter. For example, s1 "$a5" gives s3 "5" and s4 "$a".
                s3 = s1.substring(s1.lastIndexOf("$") + 2);
                s4 = s1.substring(0, s1.lastIndexOf("$") + 2);
            } else {
                s3 = s1;
                s4 = "";
            }

            // Math.E is concatenated as "2.718281828459045". So "2~plus~3$Ã" gives s4 "2~plus~"
            // and s3 "3", and becomes "2~plus~2.718281828459045^3".
            s = s4 + Math.E + "^" + s3 + s2;

        }

        // Operand selection here copies the $Ã pass branch for branch, and only the emitted base
        // differs. A change to one pass's boundary rules needs the same change in the other.
        while (s.contains("$Ç")) {
            String s1 = s.substring(0, s.indexOf("$Ç"));
            String s2 = s.substring(s.indexOf("$Ç")+2);
            String s3 = "";
            String s4 = "";

            if (s1.endsWith("#")) {
                s3 = s1.substring(s1.lastIndexOf("#["));
                s4 = s1.substring(0, s1.lastIndexOf("#["));
            } else if (s1.contains("~") && !s1.substring(s1.lastIndexOf("~") + 1).contains("[") && !s1.endsWith("]") && !s1.substring(s1.lastIndexOf("~") + 1).contains("$")) {
                s3 = s1.substring(s1.lastIndexOf("~") + 1);
                s4 = s1.substring(0, s1.lastIndexOf("~") + 1);
            } else if (s1.endsWith("]")) {
                int i = s1.length() - 2;
                int count = 0;
                while ( i >= 0 ) {
                    if (s1.charAt(i) == ']') {
                        count = count + 1;
                    }
                    if (s1.charAt(i) == '[' && count > 0) {
                        count = count - 1;
                    } else if (s1.charAt(i) == '[' && count == 0) {
                        break;
                    }
                    i = i - 1;
                }
                if (i < 0) {
                    i = 0;
                }
                s3 = s1.substring(i);
                s4 = s1.substring(0, i);
            } else if (s1.contains("[")) {
                s3 = s1.substring(s1.lastIndexOf("[") + 1);
                s4 = s1.substring(0, s1.lastIndexOf("[") + 1);
            } else if (s1.contains("$")) {
                s3 = s1.substring(s1.lastIndexOf("$") + 2);
                s4 = s1.substring(0, s1.lastIndexOf("$") + 2);
            } else {
                s3 = s1;
                s4 = "";
            }

            // For example, "5$Ç" has s1 "5" and no markers, so the else branch takes all of it and
            // the text becomes "10^5".
            s = s4 + "10^" + s3 + s2;
        }

        // Each $p becomes a plain "^". A following exponent that starts with "-" is wrapped in
        // "@(" and ")@" markers so the negative value stays grouped. Those markers turn into
        // parentheses after the $q pass.
        while (s.contains("$p")) {
            String s1 = s.substring(0, s.indexOf("$p"));
            String s4 = s.substring(s.indexOf("$p")+2);
            if (s4.startsWith("-")) {
                // When the exponent is "-@(...)@", the minus moves inside. For example,
                // "-@(3)@rest" becomes "@(-(3))@rest".
                if (s4.length() > 1 && s4.startsWith("@", 1) ) {
                    s4 = "@(-" + s4.substring(2, s4.indexOf(")@")) + ")" + s4.substring(s4.indexOf(")@"));
                } else if (s4.contains("~")) {
                    // For example, "2$p-3~plus~1" becomes "2^@(-3)@~plus~1", which ends up as
                    // "2^(-3)+1" after the marker and operator replacements.
                    s4 = "@(-" + s4.substring(1, s4.indexOf("~")) + ")@" + s4.substring(s4.indexOf("~"));
                } else {
                    s4 = "@(-" + s4.substring(1) + ")@";
                }
            }
            s = s1 + "^" + s4;

        }

        // Each $Ď takes an index from the text before it and a radicand from the text after it,
        // and emits radicand^(1/index). s2 holds the index, s3 the prefix, s5 the radicand and s4
        // the tail.
        while (s.contains("$Ď")) {
            String s1 = s.substring(0, s.indexOf("$Ď"));
            String s3 = "";
            // substring(0, 0) is the empty string, so s2 starts empty like the other parts.
            String s2 = s.substring(0, 0);
            String s4 = s.substring(s.indexOf("$Ď")+2);
            String s5 = "";
            if (s1.endsWith("#")) {
                s2 = s1.substring(s1.lastIndexOf("#["));
                s3 = s1.substring(0, s1.lastIndexOf("#["));
            } else if (s1.endsWith("]")) {
                // Scans backwards starting on the final "]": each "]" adds one, each "[" subtracts
                // one, and the loop stops when the count returns to 0. For example, "x[2]" stops
                // at index 1, giving index "[2]" and prefix "x".
                int i = s1.length() - 1;
                int count = 0;
                while ( i >= 0 ) {
                    if (s1.startsWith("]",i)) {
                        count = count + 1;
                    } else if (s1.startsWith("[",i)) {
                        count = count - 1;
                    }
                    if (count == 0) {
                        break;
                    }
                    i = i - 1;
                }
                if (i < 0) {
                    i = 0;
                }
                s2 = s1.substring(i);
                s3 = s1.substring(0, i);
            } else if (s1.contains("~")) {
                // With no bracket at the end, the index is the text after the last "~". Without
                // one, the whole prefix is the index.
                s2 = s1.substring(s1.lastIndexOf("~")+1);
                s3 = s1.substring(0, s1.lastIndexOf("~")+1);
            } else {
                s2 = s1;
                s3 = "";
            }

            if (s4.startsWith("#")) {
                s5 = s4.substring(0, s4.indexOf("]#") + 2);
                // The remainder starts after the first "]#", the same point where s5 ends, so any
                // later "#" groups are kept in the tail.
                s4 = s4.substring(s4.indexOf("]#") + 2);
            } else if (s4.startsWith("[")) {
                // Forward scan from the opening "[" for its matching "]", using the same counter.
                // For "[27]x" the count reaches 0 at index 3, so s5 is "[27]" and s4 is "x".
                int i = 0;
                int count = 0;
                while ( i < s4.length() ) {
                    if (s4.startsWith("[", i)) {
                        count = count + 1;
                    } else if (s4.startsWith("]", i)) {
                        count = count - 1;
                    }
                    if (count == 0) {
                        break;
                    }
                    i = i + 1;
                }
                // When the brackets never balance, i falls back to 0, and only the first character
                // is taken as the radicand.
                if (i >= s4.length()) {
                    i = 0;
                }
                s5 = s4.substring(0, i + 1);
                s4 = s4.substring(i + 1);
            } else if (s4.contains("~")) {
                s5 = s4.substring(0, s4.indexOf("~"));
                s4 = s4.substring(s4.indexOf("~"));
            } else {
                s5 = s4;
                s4 = "";
            }

            // For example, "[2]$Ď[27]" becomes "[27]^(1/[2])", and the final bracket pass turns
            // that into "(27)^(1/(2))". Plain "3$Ď8" becomes "8^(1/3)".
            s = s3 + s5 + "^(1/" + s2 + ")" + s4;

        }

        // Each $q takes the operand after it and emits "^(1/operand)", so the base is whatever
        // precedes the token. For example, "8$q3" becomes "8^(1/3)". The branches below decide how
        // far the operand extends.
        while (s.contains("$q")) {
            String s1 = s.substring(0, s.indexOf("$q"));
            String s2 = s.substring(s.indexOf("$q")+2);
            String s3 = "";
            // An "@(...)@" group from the $p pass ends at the first ")@", markers included.
            // Without a closing ")@", the rest of the string is used.
            if (s2.startsWith("@")) {
                if(s2.contains(")@")) {
                    s3 = s2.substring(0,s2.indexOf(")@") + 2);
                    s2 = s2.substring(s2.indexOf(")@") + 2);
                } else {
                    s3 = s2;
                    s2 = "";
                }
            } else if (s2.length() > 1 && s2.startsWith("-@")) {
                if(s2.contains(")@")) {
                    s3 = s2.substring(0,s2.indexOf(")@") + 2);
                    s2 = s2.substring(s2.indexOf(")@") + 2);
                } else {
                    s3 = s2;
                    s2 = "";
                }
            } else if (s2.startsWith("(")){
                // Scans from just inside the "(" and counts inner "(" so that the first ")" at
                // depth 0 closes the group. For "(2+(1))*5" this stops at index 6, giving operand
                // "(2+(1))" and tail "*5".
                int i = 1;
                int count = 0;
                boolean disp = false;
                while ( i < s2.length() ) {
                    if (s2.charAt(i) == '(') {
                        count = count + 1;
                    }
                    if (s2.charAt(i) == ')' && count > 0) {
                        count = count - 1;
                    } else if (s2.charAt(i) == ')' && count == 0) {
                        disp = true;
                        break;
                    }
                    i = i + 1;
                }
                // disp records whether a closing parenthesis was found. Without one, the whole
                // remainder is the operand.
                if (disp) {
                    s3 = s2.substring(0, i + 1);
                    s2 = s2.substring(i + 1);
                } else {
                    s3 = s2;
                    s2 = "";
                }
            } else if (s2.length() > 1 && s2.startsWith("-(")){
                // Same depth scan as above, but it starts after the two characters "-(".
                int i = 2;
                int count = 0;
                boolean disp = false;
                while ( i < s2.length() ) {
                    if (s2.charAt(i) == '(') {
                        count = count + 1;
                    }

                    if (s2.charAt(i) == ')' && count > 0) {
                        count = count - 1;
                    } else if (s2.charAt(i) == ')' && count == 0) {
                        disp = true;
                        break;
                    }
                    i = i + 1;
                }
                if (disp) {
                    s3 = s2.substring(0, i + 1);
                    s2 = s2.substring(i + 1);
                } else {
                    s3 = s2;
                    s2 = "";
                }
            } else if (s2.startsWith("x") ||  s2.startsWith("α") ||  s2.startsWith("β") || s2.startsWith("γ") ||  s2.startsWith("δ") ||  s2.startsWith("ε") || s2.startsWith("ζ") ||  s2.startsWith("η")){
                s3 = s2.substring(0, 1);
                s2 = s2.substring(1);
            } else if (s2.length() > 1 && (s2.startsWith("-x") ||  s2.startsWith("-α") ||  s2.startsWith("-β") || s2.startsWith("-γ") ||  s2.startsWith("-δ") ||  s2.startsWith("-ε") || s2.startsWith("-ζ") ||  s2.startsWith("-η"))){
                s3 = s2.substring(0, 2);
                s2 = s2.substring(2);
            } else if (s2.length() > 2 && (s2.startsWith("-$y") || s2.startsWith("-$z"))){
                s3 = s2.substring(0, 3);
                s2 = s2.substring(3);
            } else if (s2.length() > 1 && (s2.startsWith("$y") || s2.startsWith("$z"))){
                s3 = s2.substring(0, 2);
                s2 = s2.substring(2);
            } else if (Character.isDigit(s2.charAt(0)) || s2.charAt(0) == '-') {
                boolean disp = false;
                int i = 1;
                while ( i < s2.length() - 1) {
                    if (Character.isDigit(s2.charAt(i)) || s2.charAt(i) == '.' || s2.charAt(i) == '-' || s2.charAt(i) == '+' || s2.charAt(i) == 'E') {
                        i = i + 1;
                        continue;
                    } else {
                        disp = true;
                        break;
                    }
                }
                // For example, "3~plus~1" stops at the "~" with i = 1, giving operand "3" and tail
                // "~plus~1", so the result is "^(1/3)~plus~1".
                if (disp) {
                    s3 = s2.substring(0, i);
                    s2 = s2.substring(i);
                } else {
                    s3 = s2;
                    s2 = "";
                }
            } else {
                s3 = s2;
                s2 = "";
            }
            // The operand goes into the exponent's denominator, and the text after it stays in
            // place.
            s = s1 + "^(1/" + s3 + ")" + s2;

        }

//replacing end brackets
        s = s.replaceAll("@\\(", "\\(").replaceAll("\\)@", "\\)");



//Angles
//PART $a
        while (s.contains("$a")) {
            // Every angle pass splits around the first token and treats the text after it as the
            // argument. The argument is a "#" group, else the text up to the first "~", else up to
            // the first "]", else the rest. Unlike the π replacement, these passes emit the word
            // PI.
            String s1 = s.substring(0, s.indexOf("$a"));
            String s2 = s.substring(s.indexOf("$a")+2);
            // Degree mode multiplies the argument by PI/180 inside the function, so "$a30~plus~1"
            // becomes "sin((30)*(PI/180))~plus~1".
            if (degreeOrRadianOrGradian == 1) {
                if (s2.startsWith("#")){
                    // Only "#[..." goes inside the parentheses, and "]#" stays after the scale
                    // factor. So "#[30]#" gives "sin(#[30)*(PI/180)]#", which the final marker
                    // pass turns into "sin((30)*(PI/180))".
                    s = s1 + "sin(" + s2.substring(0, s2.indexOf("]#")) + ")*(PI/180)" + s2.substring(s2.indexOf("]#"));
                } else if (s2.contains("~")) {
                    s = s1 + "sin((" + s2.substring(0, s2.indexOf("~")) + ")*(PI/180))" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "sin((" + s2.substring(0, s2.indexOf("]")) + ")*(PI/180))" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "sin((" + s2 + ")*(PI/180))";
                }
            } else if (degreeOrRadianOrGradian == 2) {
                if (s2.startsWith("#")) {
                    // In radians a "#" group is already bracketed, so "sin#[30]#" later reads
                    // "sin(30)".
                    s = s1 + "sin" + s2;
                } else if (s2.contains("~")) {
                    s = s1 + "sin(" + s2.substring(0, s2.indexOf("~")) +  ")" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "sin(" + s2.substring(0, s2.indexOf("]")) +  ")" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "sin(" + s2 +  ")";
                }
            } else if (degreeOrRadianOrGradian == 3) {
                // Gradian mode scales by PI/200 because 200 gradians equal PI radians. For
                // example, "$a100" gives "sin((100)*(PI/200))".
                if (s2.startsWith("#")) {
                    s = s1 + "sin(" + s2.substring(0, s2.indexOf("]#")) + ")*(PI/200)" + s2.substring(s2.indexOf("]#"));
                } else if (s2.contains("~")) {
                    s = s1 + "sin((" + s2.substring(0, s2.indexOf("~")) + ")*(PI/200))" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "sin((" + s2.substring(0, s2.indexOf("]")) + ")*(PI/200))" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "sin((" + s2 + ")*(PI/200))";
                }
            }
        }
//PART $b
        while (s.contains("$b")) {
            // Same argument rules and unit handling as the $a pass, emitting cos.
            String s1 = s.substring(0, s.indexOf("$b"));
            String s2 = s.substring(s.indexOf("$b")+2);
            if (degreeOrRadianOrGradian == 1) {
                if (s2.startsWith("#")){
                    s = s1 + "cos(" + s2.substring(0, s2.indexOf("]#")) + ")*(PI/180)" + s2.substring(s2.indexOf("]#"));
                } else if (s2.contains("~")) {
                    s = s1 + "cos((" + s2.substring(0, s2.indexOf("~")) + ")*(PI/180))" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "cos((" + s2.substring(0, s2.indexOf("]")) + ")*(PI/180))" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "cos((" + s2 + ")*(PI/180))";
                }
            } else if (degreeOrRadianOrGradian == 2) {
                if (s2.startsWith("#")) {
                    s = s1 + "cos" + s2;
                } else if (s2.contains("~")) {
                    s = s1 + "cos(" + s2.substring(0, s2.indexOf("~")) +  ")" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "cos(" + s2.substring(0, s2.indexOf("]")) +  ")" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "cos(" + s2 +  ")";
                }
            } else if (degreeOrRadianOrGradian == 3) {
                if (s2.startsWith("#")) {
                    s = s1 + "cos(" + s2.substring(0, s2.indexOf("]#")) + ")*(PI/200)" + s2.substring(s2.indexOf("]#"));
                } else if (s2.contains("~")) {
                    s = s1 + "cos((" + s2.substring(0, s2.indexOf("~")) + ")*(PI/200))" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "cos((" + s2.substring(0, s2.indexOf("]")) + ")*(PI/200))" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "cos((" + s2 + ")*(PI/200))";
                }
            }
        }
//PART $c
        while (s.contains("$c")) {
            // Same argument rules and unit handling as the $a pass, emitting tan.
            String s1 = s.substring(0, s.indexOf("$c"));
            String s2 = s.substring(s.indexOf("$c")+2);
            if (degreeOrRadianOrGradian == 1) {
                if (s2.startsWith("#")) {
                    s = s1 + "tan(" + s2.substring(0, s2.indexOf("]#")) + ")*(PI/180)" + s2.substring(s2.indexOf("]#"));
                } else if (s2.contains("~")) {
                    s = s1 + "tan((" + s2.substring(0, s2.indexOf("~")) + ")*(PI/180))" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "tan((" + s2.substring(0, s2.indexOf("]")) + ")*(PI/180))" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "tan((" + s2 + ")*(PI/180))";
                }
            } else if (degreeOrRadianOrGradian == 2) {
                if (s2.startsWith("#")) {
                    s = s1 + "tan" + s2;
                } else if (s2.contains("~")) {
                    s = s1 + "tan(" + s2.substring(0, s2.indexOf("~")) + ")" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "tan(" + s2.substring(0, s2.indexOf("]")) + ")" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "tan(" + s2 + ")";
                }
            } else if (degreeOrRadianOrGradian == 3) {
                if (s2.startsWith("#")) {
                    s = s1 + "tan(" + s2.substring(0, s2.indexOf("]#")) + ")*(PI/200)" + s2.substring(s2.indexOf("]#"));
                } else if (s2.contains("~")) {
                    s = s1 + "tan((" + s2.substring(0, s2.indexOf("~")) + ")*(PI/200))" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "tan((" + s2.substring(0, s2.indexOf("]")) + ")*(PI/200))" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "tan((" + s2 + ")*(PI/200))";
                }
            }
        }

//PART $d
        while (s.contains("$d")) {
            // Inverse functions scale the result rather than the argument, multiplying by 180/PI
            // in degree mode and by 200/PI in gradian mode.
            String s1 = s.substring(0, s.indexOf("$d"));
            String s2 = s.substring(s.indexOf("$d")+2);
            if (degreeOrRadianOrGradian == 1) {
                if (s2.startsWith("#")) {
                    // For "#[0.5]#rest" this gives "(arcsin#[0.5))*(180/PI]#rest", which the final
                    // marker pass turns into "(arcsin(0.5))*(180/PI)rest".
                    s = s1 + "(arcsin" + s2.substring(0, s2.indexOf("]#")) + "))*(180/PI" + s2.substring(s2.indexOf("]#"));
                } else if (s2.contains("~")) {
                    s = s1 + "(arcsin(" + s2.substring(0, s2.indexOf("~")) + "))*(180/PI)" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "(arcsin(" + s2.substring(0, s2.indexOf("]")) + "))*(180/PI)" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "(arcsin(" + s2 + "))*(180/PI)";
                }
            } else if (degreeOrRadianOrGradian == 2) {
                if (s2.startsWith("#")) {
                    // In radians no scaling is added, and a "#" group follows the function name
                    // directly.
                    s = s1 + "arcsin" + s2;
                } else if (s2.contains("~")) {
                    s = s1 + "arcsin(" + s2.substring(0, s2.indexOf("~")) + ")" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "arcsin(" + s2.substring(0, s2.indexOf("]")) + ")" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "arcsin(" + s2 + ")";
                }
            } else if (degreeOrRadianOrGradian == 3) {
                if (s2.startsWith("#")) {
                    // Gradian mode uses the same splice as degree mode, with 200/PI.
                    s = s1 + "(arcsin" + s2.substring(0, s2.indexOf("]#")) + "))*(200/PI" + s2.substring(s2.indexOf("]#"));
                } else if (s2.contains("~")) {
                    s = s1 + "(arcsin(" + s2.substring(0, s2.indexOf("~")) + "))*(200/PI)" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "(arcsin(" + s2.substring(0, s2.indexOf("]")) + "))*(200/PI)" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "(arcsin(" + s2 + "))*(200/PI)";
                }
            }
        }


//PART $e
        while (s.contains("$e")) {
            // Same result scaling and argument rules as the $d pass, emitting arccos.
            String s1 = s.substring(0, s.indexOf("$e"));
            String s2 = s.substring(s.indexOf("$e")+2);
            if (degreeOrRadianOrGradian == 1) {
                if (s2.startsWith("#")) {
                    s = s1 + "(arccos" + s2.substring(0, s2.indexOf("]#")) + "))*(180/PI" + s2.substring(s2.indexOf("]#"));
                } else if (s2.contains("~")) {
                    s = s1 + "(arccos(" + s2.substring(0, s2.indexOf("~")) + "))*(180/PI)" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "(arccos(" + s2.substring(0, s2.indexOf("]")) + "))*(180/PI)" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "(arccos(" + s2 + "))*(180/PI)";
                }
            } else if (degreeOrRadianOrGradian == 2) {
                if (s2.startsWith("#")) {
                    s = s1 + "arccos" + s2;
                } else if (s2.contains("~")) {
                    s = s1 + "arccos(" + s2.substring(0, s2.indexOf("~")) + ")" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "arccos(" + s2.substring(0, s2.indexOf("]")) + ")" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "arccos(" + s2 + ")";
                }
            } else if (degreeOrRadianOrGradian == 3) {
                if (s2.startsWith("#")) {
                    s = s1 + "(arccos" + s2.substring(0, s2.indexOf("]#")) + "))*(200/PI" + s2.substring(s2.indexOf("]#"));
                } else if (s2.contains("~")) {
                    s = s1 + "(arccos(" + s2.substring(0, s2.indexOf("~")) + "))*(200/PI)" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "(arccos(" + s2.substring(0, s2.indexOf("]")) + "))*(200/PI)" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "(arccos(" + s2 + "))*(200/PI)";
                }
            }
        }


//PART $f
        while (s.contains("$f")) {
            // Same result scaling and argument rules as the $d pass, emitting arctan.
            String s1 = s.substring(0, s.indexOf("$f"));
            String s2 = s.substring(s.indexOf("$f")+2);
            if (degreeOrRadianOrGradian == 1) {
                if (s2.startsWith("#")) {
                    s = s1 + "(arctan" + s2.substring(0, s2.indexOf("]#")) + "))*(180/PI" + s2.substring(s2.indexOf("]#"));
                } else if (s2.contains("~")) {
                    s = s1 + "(arctan(" + s2.substring(0, s2.indexOf("~")) + "))*(180/PI)" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "(arctan(" + s2.substring(0, s2.indexOf("]")) + "))*(180/PI)" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "(arctan(" + s2 + "))*(180/PI)";
                }
            } else if (degreeOrRadianOrGradian == 2) {
                if (s2.startsWith("#")) {
                    s = s1 + "arctan" + s2;
                } else if (s2.contains("~")) {
                    s = s1 + "arctan(" + s2.substring(0, s2.indexOf("~")) + ")" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "arctan(" + s2.substring(0, s2.indexOf("]")) + ")" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "arctan(" + s2 + ")";
                }
            } else if (degreeOrRadianOrGradian == 3) {
                if (s2.startsWith("#")) {
                    s = s1 + "(arctan" + s2.substring(0, s2.indexOf("]#")) + "))*(200/PI" + s2.substring(s2.indexOf("]#"));
                } else if (s2.contains("~")) {
                    s = s1 + "(arctan(" + s2.substring(0, s2.indexOf("~")) + "))*(200/PI)" + s2.substring(s2.indexOf("~"));
                } else if (s2.contains("]")) {
                    s = s1 + "(arctan(" + s2.substring(0, s2.indexOf("]")) + "))*(200/PI)" + s2.substring(s2.indexOf("]"));
                } else {
                    s = s1 + "(arctan(" + s2 + "))*(200/PI)";
                }
            }
        }


//Hyperbolics
//PART $g
        while (s.contains("$g")) {
                    //PART $g
                    String s1 = s.substring(0, s.indexOf("$g"));
                    // The hyperbolic passes expand into exponentials using Math.E digits. This one
                    // builds (e^(2x) - 1) / (2e^x), which equals sinh x. The argument text is
                    // inserted twice, so it is evaluated twice.
                    String s2 = s.substring(s.indexOf("$g") + 2);
                    if (s2.startsWith("#")) {
                        // For a "#" group, s5 is the text between the first two "#", that is
                        // "[x]", turned into "(x)", and s4 is what follows. For example,
                        // "$g#[2]#~plus~1" yields "(...^(2* (2)) - 1) / (2 * ...^(2))~plus~1".
                        String s3 = s2.substring(1);
                        String s4 = s3.substring(s3.indexOf("#") + 1);
                        String s5 = s3.substring(0, s3.indexOf("#")).replaceAll("\\[", "\\(").replaceAll("]", "\\)");
                        s = s1 + "(" + Math.E + "^(2* " + s5 + ") - 1) / (2 * " + Math.E + "^" + s5 + ")" + s4;
                    } else if (s2.contains("~")) {
                        s = s1 + "(" + Math.E + "^(2* " + s2.substring(0, s2.indexOf("~")) + ") - 1) / (2 * " + Math.E + "^" + s2.substring(0, s2.indexOf("~")) + ")" + s2.substring(s2.indexOf("~"));
                    } else if (s2.contains("]")) {
                        s = s1 + "(" + Math.E + "^(2* " + s2.substring(0, s2.indexOf("]")) + ") - 1) / (2 * " + Math.E + "^" + s2.substring(0, s2.indexOf("]")) + ")" + s2.substring(s2.indexOf("]"));
                    } else {
                        s = s1 + "(" + Math.E + "^(2* " + s2 + ") - 1) / (2 * " + Math.E + "^" + s2 + ")";
                    }

                }
//PART $h
        while (s.contains("$h")) {
                    // Builds (e^(2x) + 1) / (2e^x), which equals cosh x, with the same argument
                    // rules as the $g pass.
                    String s1 = s.substring(0, s.indexOf("$h"));
                    String s2 = s.substring(s.indexOf("$h")+2);
                    if (s2.startsWith("#")) {
                        String s3 = s2.substring(1);
                        String s4 = s3.substring(s3.indexOf("#") + 1);
                        String s5 = s3.substring(0, s3.indexOf("#")).replaceAll("\\[", "\\(").replaceAll("]", "\\)");
                        s = s1 + "(" + Math.E + "^(2* " + s5 + ") + 1) / (2 * " + Math.E + "^" + s5 + ")" + s4;
                    } else if (s2.contains("~")) {
                        s = s1 + "(" + Math.E + "^(2* " + s2.substring(0, s2.indexOf("~")) + ") + 1) / (2 * " + Math.E + "^" + s2.substring(0, s2.indexOf("~")) + ")" + s2.substring(s2.indexOf("~"));
                    } else if (s2.contains("]")) {
                        s = s1 + "(" + Math.E + "^(2* " + s2.substring(0, s2.indexOf("]")) + ") + 1) / (2 * " + Math.E + "^" + s2.substring(0, s2.indexOf("]")) + ")" + s2.substring(s2.indexOf("]"));
                    } else {
                        s = s1 + "(" + Math.E + "^(2* " + s2 + ") + 1) / (2 * " + Math.E + "^" + s2 + ")";
                    }
                }
//PART $i
        while (s.contains("$i")) {
                    // Builds (e^(2x) - 1) / (e^(2x) + 1), which equals tanh x. The argument
                    // appears twice in the output.
                    String s1 = s.substring(0, s.indexOf("$i"));
                    String s2 = s.substring(s.indexOf("$i")+2);
                    if (s2.startsWith("#")) {
                        String s3 = s2.substring(1);
                        String s4 = s3.substring(s3.indexOf("#") + 1);
                        String s5 = s3.substring(0, s3.indexOf("#")).replaceAll("\\[", "\\(").replaceAll("]", "\\)");
                        s = s1 + "(" + Math.E + "^(2* " + s5 + ") - 1) / (" + Math.E + "^(2* " + s5 + ") + 1)" + s4;
                    } else if (s2.contains("~")) {
                        s = s1 + "(" + Math.E + "^(2* " + s2.substring(0, s2.indexOf("~")) + ") - 1) / (" + Math.E + "^(2* " + s2.substring(0, s2.indexOf("~")) + ") + 1)" + s2.substring(s2.indexOf("~"));
                    } else if (s2.contains("]")) {
                        s = s1 + "(" + Math.E + "^(2* " + s2.substring(0, s2.indexOf("]")) + ") - 1) / (" + Math.E + "^(2* " + s2.substring(0, s2.indexOf("]")) + ") + 1)" + s2.substring(s2.indexOf("]"));
                    } else {
                        s = s1 + "(" + Math.E + "^(2* " + s2 + ") - 1) / (" + Math.E + "^(2* " + s2 + ") + 1)";
                    }
                }


//PART $j
        while (s.contains("$j")) {
                    // Builds log(x + (x^2+1)^(1/2)), the inverse hyperbolic sine. Here the "#"
                    // group's square brackets are kept for the final bracket pass to convert.
                    String s1 = s.substring(0, s.indexOf("$j"));
                    String s2 = s.substring(s.indexOf("$j")+2);
                    if (s2.startsWith("#")) {
                        String s3 = s2.substring(1);
                        String s4 = s3.substring(s3.indexOf("#") + 1);
                        String s5 = s3.substring(0, s3.indexOf("#"));
                        s = s1 + "(log(" + s5 + "+((" + s5 + "^2)+1)^(1/2)))" + s4;
                    } else if (s2.contains("~")) {
                        s = s1 + "(log(" + s2.substring(0, s2.indexOf("~")) + "+((" + s2.substring(0, s2.indexOf("~")) + "^2)+1)^(1/2)))" + s2.substring(s2.indexOf("~"));
                    } else if (s2.contains("]")) {
                        s = s1 + "(log(" + s2.substring(0, s2.indexOf("]")) + "+((" + s2.substring(0, s2.indexOf("]")) + "^2)+1)^(1/2)))" + s2.substring(s2.indexOf("]"));
                    } else {
                        s = s1 + "(log(" + s2 + "+((" + s2 + "^2)+1)^(1/2)))";
                    }
                }
//PART $k
        while (s.contains("$k")) {
                    // Builds log(x + (x^2-1)^(1/2)), the inverse hyperbolic cosine, with the same
                    // argument rules as the $j pass.
                    String s1 = s.substring(0, s.indexOf("$k"));
                    String s2 = s.substring(s.indexOf("$k")+2);
                    if (s2.startsWith("#")) {
                        String s3 = s2.substring(1);
                        String s4 = s3.substring(s3.indexOf("#") + 1);
                        String s5 = s3.substring(0, s3.indexOf("#"));
                        s = s1 + "(log(" + s5 + "+((" + s5 + "^2)-1)^(1/2)))" + s4;
                    } else if (s2.contains("~")) {
                        s = s1 + "(log(" + s2.substring(0, s2.indexOf("~")) + "+((" + s2.substring(0, s2.indexOf("~")) + "^2)-1)^(1/2)))" + s2.substring(s2.indexOf("~"));
                    } else if (s2.contains("]")) {
                        s = s1 + "(log(" + s2.substring(0, s2.indexOf("]")) + "+((" + s2.substring(0, s2.indexOf("]")) + "^2)-1)^(1/2)))" + s2.substring(s2.indexOf("]"));
                    } else {
                        s = s1 + "(log(" + s2 + "+((" + s2 + "^2)-1)^(1/2)))";
                    }
                }
//PART $l
        while (s.contains("$l")) {
                    // Builds log((1 + x) / (1 - x))/2, the inverse hyperbolic tangent, with the
                    // same argument rules as the $j pass.
                    String s1 = s.substring(0, s.indexOf("$l"));
                    String s2 = s.substring(s.indexOf("$l")+2);
                    if (s2.startsWith("#")) {
                        String s3 = s2.substring(1);
                        String s4 = s3.substring(s3.indexOf("#") + 1);
                        String s5 = s3.substring(0, s3.indexOf("#"));
                        s = s1 + "(log((1 + " + s5 + ") / (1 - " + s5 + ")))/2" + s4;
                    } else if (s2.contains("~")) {
                        s = s1 + "(log((1 + " + s2.substring(0, s2.indexOf("~")) + ") / (1 - " + s2.substring(0, s2.indexOf("~")) + ")))/2" + s2.substring(s2.indexOf("~"));
                    } else if (s2.contains("]")) {
                        s = s1 + "(log((1 + " + s2.substring(0, s2.indexOf("]")) + ") / (1 - " + s2.substring(0, s2.indexOf("]")) + ")))/2" + s2.substring(s2.indexOf("]"));
                    } else {
                        s = s1 + "(log((1 + " + s2 + ") / (1 - " + s2 + ")))/2";
                    }
                }

//Natural Log
//PART $m
        while (s.contains("$m")) {
            // Wraps the argument in log, the same name the "ln" replacement produced. A "#" group
            // follows directly, and the marker pass supplies its parentheses.
            String s1 = s.substring(0, s.indexOf("$m"));
            String s2 = s.substring(s.indexOf("$m") + 2);

            if (s2.startsWith("#")) {
                s = s1 + "log" + s2;
            } else if (s2.contains("~")) {
                s = s1 + "log(" + s2.substring(0, s2.indexOf("~")) + ")" + s2.substring(s2.indexOf("~"));

            } else if (s2.contains("]")) {
                s = s1 + "log(" + s2.substring(0, s2.indexOf("]")) + ")" + s2.substring(s2.indexOf("]"));

            } else {
                s = s1 + "log(" + s2 +  ")";
            }
        }
//PART $n
        while (s.contains("$n")) {
            // Base-10 logarithm as log(x)/log(10). For example, "$n#[100]#" becomes
            // "log#[100]#/log(10)", which later reads "log(100)/log(10)".
            String s1 = s.substring(0, s.indexOf("$n"));
            String s2 = s.substring(s.indexOf("$n") + 2);
            if (s2.startsWith("#")) {
                String s2a = s2.substring(0, s2.indexOf("]#")+2);
                String s2b = s2.substring(s2.indexOf("]#")+2);
                s = s1 + "log" + s2a + "/log(10)" + s2b;
            } else if (s2.contains("~")) {
                s = s1 + "log(" + s2.substring(0, s2.indexOf("~")) + ")/log(10)" + s2.substring(s2.indexOf("~"));
            } else if (s2.contains("]")) {
                s = s1 + "log(" + s2.substring(0, s2.indexOf("]")) + ")/log(10)" + s2.substring(s2.indexOf("]"));
            } else {
                s = s1 + "log(" + s2 + ")/log(10)";
            }
        }
//PART $o
        while (s.contains("$o")) {
            // Each $o takes a base from the text before it and an argument from the text after it,
            // and emits log(argument)/log(base). For example, "2$o8" becomes "log(8)/log(2)".
            String s1 = s.substring(0, s.indexOf("$o"));
            String s2 = s.substring(s.indexOf("$o") + 2);
            String s3 = "";
            String s4 = "";
            if (s1.endsWith("#")) {
                s3 = s1.substring(s1.lastIndexOf("#["));
                s4 = s1.substring(0, s1.lastIndexOf("#["));
            } else if (s1.contains("~")) {
                // When the text after the last "~" opens a "[", only the part after that "[" is
                // the base. The "~" segment and the bracket both stay in the prefix s4.
                String s1a = s1.substring(s1.lastIndexOf("~") + 1);
                if (s1a.contains("[")) {
                    s3 = s1a.substring(s1a.lastIndexOf("[") + 1);
                    s4 = s1.substring(0, s1.lastIndexOf("~") + 1) + s1a.substring(0,s1a.lastIndexOf("[") + 1);

                } else {
                    // For example, "1~plus~2$o8" gives base "2" and prefix "1~plus~".
                    s3 = s1.substring(s1.lastIndexOf("~") + 1);
                    s4 = s1.substring(0, s1.lastIndexOf("~") + 1);

                }

            } else if (s1.contains("[")) {
                s3 = s1.substring(s1.lastIndexOf("[") + 1);
                s4 = s1.substring(0, s1.lastIndexOf("[") + 1);
            } else {
                s3 = s1;
                s4 = "";
            }



            // The argument after the token is found with the same rules as the angle passes: a "#"
            // group, else up to "~", else up to "]", else the rest.
            String s5 = "";
            String s6 = "";
            if (s2.startsWith("#")) {
                s5 = s2.substring(0, s2.indexOf("]#")+2);
                s6 = s2.substring(s2.indexOf("]#")+2);
            } else if (s2.contains("~")) {
                s5 = s2.substring(0, s2.indexOf("~"));
                s6 = s2.substring(s2.indexOf("~"));
            } else if (s2.contains("]")) {
                s5 = s2.substring(0, s2.indexOf("]"));
                s6 = s2.substring(s2.indexOf("]"));
            } else {
                s5 = s2;
                s6 = "";
            }
            // The change of base puts the argument's log over the base's log, and the tail s6
            // stays after it.
            s = s4 + "log(" + s5 + ")/log(" + s3 + ")" + s6;
        }


        // With all token passes done, the "#[...]#" group markers become ordinary parentheses.
        s = s.replaceAll("#\\[","\\(").replaceAll("]#","\\)");
        // Any "#" and "@" markers left after the group conversion are removed outright.
        s = s.replaceAll("#","");
        s = s.replaceAll("@","");
        // Plain square brackets used as groups become parentheses.
        s = s.replaceAll("\\[","\\(").replaceAll("]","\\)");


        // The spelled-out operators are replaced last because every pass above uses "~" as an
        // operand boundary. "~=~" becomes "==", and ×, ÷ and "/" all become "*" or "/".
        s = s.replaceAll("~=~","==").replaceAll("~plus~","+").replaceAll("~minus~","-").replaceAll("~×~","*").replaceAll("~÷~","/").replaceAll("~/~","/");

        // Runs only when function number 1 was given and the preference was true.
        if(functionNumber == 1 && checkboxSwapped) {
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // An 'x' is marked with a temporary 'X' unless '^' follows it. The final character
                // is tested separately because chars[i+1] would be out of range. For example,
                // "2*x+x^2" becomes "2*X+x^2".
                if (i < chars.length - 1 && chars[i] == 'x' && chars[i+1] != '^') {
                    chars[i] = 'X';
                } else if (i == chars.length - 1 && chars[i] == 'x') {
                    chars[i] = 'X';
                }
            }
            // Every marked X is replaced with "x^1", so "2*X+x^2" becomes "2*x^1+x^2".
            s = String.valueOf(chars).replaceAll("X", "x^1");
            // This pattern finds a parenthesized coefficient with no '^' or 'x' inside, times x
            // raised to a parenthesized exponent, such as "(2)*x^(3)". The matcher keeps scanning
            // the string it was created on, while each match is wrapped by a literal replace in
            // the current s.
            Matcher matcher = Pattern.compile("\\([^\\^x]*\\)\\*x\\^\\([^\\^]*\\)").matcher(s);
            while (matcher.find()) {
                // Each matched term gets an outer pair of parentheses, so "(2)*x^(3)" becomes
                // "((2)*x^(3))".
                s = s.replace(Objects.requireNonNull(matcher.group(0)), "(" + matcher.group(0) + ")");
            }
            // The coefficient is a decimal number and the exponent is parenthesized, as in
            // "2.5*x^(1/2)".
            matcher = Pattern.compile("\\d+(\\.\\d+)?\\*x\\^\\([^\\^]*\\)").matcher(s);
            while (matcher.find()) {
                s = s.replace(Objects.requireNonNull(matcher.group(0)), "(" + matcher.group(0) + ")");
            }
            // The coefficient is parenthesized and the exponent is a decimal number, as in
            // "(2)*x^3".
            matcher = Pattern.compile("\\([^\\^x]*\\)\\*x\\^\\d+(\\.\\d+)?").matcher(s);
            while (matcher.find()) {
                s = s.replace(Objects.requireNonNull(matcher.group(0)), "(" + matcher.group(0) + ")");
            }
            // Both the coefficient and the exponent are numbers. Together with the x^1 step, "3*x"
            // becomes "3*x^1" and then "(3*x^1)".
            matcher = Pattern.compile("\\d+(\\.\\d+)?\\*x\\^\\d+(\\.\\d+)?").matcher(s);
            while (matcher.find()) {
                s = s.replace(Objects.requireNonNull(matcher.group(0)), "(" + matcher.group(0) + ")");
            }
        }

        // The result is a new string. The caller's String is immutable and is left unchanged.
        return s;
    }
}
