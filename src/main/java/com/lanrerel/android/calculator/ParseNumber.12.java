package com.lanrerel.android.calculator;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseNumber {


    static String regex = "";
    static String term1 = "";
    static String term2 = "";

    static Pattern pattern;
    static Matcher matcher;

    static boolean compile = false;


    /**
     * Replaces each "$"-letter marker of one function kind with its display name. Complete
     * arguments get their computed value appended, and degree or grad signs are applied when unit
     * is 1 or 3. The static fields are shared, so calls must not overlap across threads.
     */
    private static String doTrigLogs(String o, int unit, boolean printUnit, String degreeUnit, boolean printHex) {

        // Only the first marker found in this order is handled per call; a string with several
        // kinds needs repeated calls.
        if (o.contains("$a")) {

            regex = "(\\$a)([\\d.\\-#\\[\\])('\"°= _◁▷supmal></gE+$yzxÿ‖]+)";
            term1 = "\\$a";
            term2 = "sin";

        } else if (o.contains("$b")) {

            regex = "(\\$b)([\\d.\\-#\\[\\])('\"°= _◁▷supmal></gE+$yzxÿ‖]+)";
            term1 = "\\$b";
            term2 = "cos";

        } else if (o.contains("$c")) {

            regex = "(\\$c)([\\d.\\-#\\[\\])('\"°= _◁▷supmal></gE+$yzxÿ‖]+)";
            term1 = "\\$c";
            term2 = "tan";

        } else if (o.contains("$d")) {

            regex = "(\\$d)([\\d.\\-#\\[\\])('\"°= _◁▷supmal></gE+$yzxÿ‖]+)";
            term1 = "\\$d";
            term2 = "asin";

        } else if (o.contains("$e")) {

            regex = "(\\$e)([\\d.\\-#\\[\\])('\"°= _◁▷supmal></gE+$yzxÿ‖]+)";
            term1 = "\\$e";
            term2 = "acos";

        } else if (o.contains("$f")) {

            regex = "(\\$f)([\\d.\\-#\\[\\])('\"°= _◁▷supmal></gE+$yzxÿ‖]+)";
            term1 = "\\$f";
            term2 = "atan";

        } else if (o.contains("$À")) {

            regex = "(\\$À)([\\d.\\-#\\[\\])('\"°= _◁▷supmal></gE+$yzxÿ‖]+)";
            term1 = "\\$À";
            term2 = "csc";

        } else if (o.contains("$Á")) {

            regex = "(\\$Á)([\\d.\\-#\\[\\])('\"°= _◁▷supmal></gE+$yzxÿ‖]+)";
            term1 = "\\$Á";
            term2 = "sec";

        } else if (o.contains("$Â")) {

            regex = "(\\$Â)([\\d.\\-#\\[\\])('\"°= _◁▷supmal></gE+$yzxÿ‖]+)";
            term1 = "\\$Â";
            term2 = "cot";

        } else if (o.contains("$È")) {

            regex = "(\\$È)([\\d.\\-#\\[\\])('\"°= _◁▷supmal></gE+$yzxÿ‖]+)";
            term1 = "\\$È";
            term2 = "acsc";

        } else if (o.contains("$É")) {

            regex = "(\\$É)([\\d.\\-#\\[\\])('\"°= _◁▷supmal></gE+$yzxÿ‖]+)";
            term1 = "\\$É";
            term2 = "asec";

        } else if (o.contains("$Ê")) {

            regex = "(\\$Ê)([\\d.\\-#\\[\\])('\"°= _◁▷supmal></gE+$yzxÿ‖]+)";
            term1 = "\\$Ê";
            term2 = "acot";

        } else if (o.contains("$g")) {

            // The hyperbolic, ln and log patterns accept a smaller argument character set than the
            // circular ones, so unit signs, "_" and nested markup end the match earlier.
            regex = "(\\$g)([\\d.\\-#\\[\\])(E$yzxÿ‖]+)";
            term1 = "\\$g";
            term2 = "sinh";

        } else if (o.contains("$h")) {

            regex = "(\\$h)([\\d.\\-#\\[\\])(E$yzxÿ‖]+)";
            term1 = "\\$h";
            term2 = "cosh";

        } else if (o.contains("$i")) {

            regex = "(\\$i)([\\d.\\-#\\[\\])(E$yzxÿ‖]+)";
            term1 = "\\$i";
            term2 = "tanh";

        } else if (o.contains("$j")) {

            regex = "(\\$j)([\\d.\\-#\\[\\])(E$yzxÿ‖]+)";
            term1 = "\\$j";
            term2 = "asinh";

        } else if (o.contains("$k")) {

            regex = "(\\$k)([\\d.\\-#\\[\\])(E$yzxÿ‖]+)";
            term1 = "\\$k";
            term2 = "acosh";

        } else if (o.contains("$l")) {

            regex = "(\\$l)([\\d.\\-#\\[\\])(E$yzxÿ‖]+)";
            term1 = "\\$l";
            term2 = "atanh";

        } else if (o.contains("$m")) {

            regex = "(\\$m)([\\d.\\-#\\[\\])(E$yzxÿ‖]+)";
            term1 = "\\$m";
            term2 = "ln";

        } else if (o.contains("$n")) {

            regex = "(\\$n)([\\d.\\-#\\[\\])(E$yzxÿ‖]+)";
            term1 = "\\$n";
            term2 = "log<sub><small>10</small></sub>";
        }

        // regex is static and keeps its last value, so if o has none of the markers, the pattern
        // from an earlier call is compiled again with that call's term1 and term2.
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(o);

        boolean trigMatchFound = false;
        // set once a degree sign was met; stays set for the following matches
        boolean degreeSign = false;

        while (matcher.find()) {

            String string;
            CharSequence charSequence;

            // an open argument turns unit handling off for this and all following matches
            if (Objects.requireNonNull(matcher.group(0)).endsWith("-") || Objects.requireNonNull(matcher.group(0)).endsWith("[") || Objects.requireNonNull(matcher.group(0)).endsWith("(")) {
                printUnit = false;
            }

            if (printUnit) {
                if (Objects.requireNonNull(matcher.group(0)).contains("°")) {
                    compile = true;
                    degreeSign = true;
                } else if (!Objects.requireNonNull(matcher.group(0)).contains("#") && !Objects.requireNonNull(matcher.group(0)).contains("[") && !Objects.requireNonNull(matcher.group(0)).contains("@") && !Objects.requireNonNull(matcher.group(0)).contains("(")) {
                    try {
                        // Uses the first occurrence of the matched text in o, which can differ
                        // from this match's position when the same text appears earlier.
                        int index = o.indexOf(Objects.requireNonNull(matcher.group(0))) + Objects.requireNonNull(matcher.group(0)).length();
                        if(index<o.length()){
                            // With one character left, only a closing ")" or "]" counts; otherwise
                            // the match must be followed by "~", ")" or "]" for the argument to be
                            // treated as complete.
                            if(o.length()-index == 1 ? o.substring(index).equals(")") || o.substring(index).equals("]") : o.startsWith("~",index) || o.startsWith(")",index) || o.startsWith("]",index)){
                                compile = true;
                            }
                        }

                    } catch (Exception e) {
                        // Any failure while looking past the match leaves the argument unevaluated
                        // instead of aborting the whole string.
                        compile = false;
                    }
                }
            }

            String praString = "";

            if (compile) {
                // Letters a to l in the match mean a nested function marker follows. Degree and
                // grad signs are then placed by function kind: direct functions carry the sign on
                // the argument, inverse ones on the result.
                if (!(Objects.requireNonNull(matcher.group(0)).contains("a") || Objects.requireNonNull(matcher.group(0)).contains("b") ||Objects.requireNonNull(matcher.group(0)).contains("c") ||Objects.requireNonNull(matcher.group(0)).contains("d") ||Objects.requireNonNull(matcher.group(0)).contains("e") ||Objects.requireNonNull(matcher.group(0)).contains("f") || Objects.requireNonNull(matcher.group(0)).contains("g") || Objects.requireNonNull(matcher.group(0)).contains("h") ||Objects.requireNonNull(matcher.group(0)).contains("i") ||Objects.requireNonNull(matcher.group(0)).contains("j") ||Objects.requireNonNull(matcher.group(0)).contains("k") || Objects.requireNonNull(matcher.group(0)).contains("l"))) {

                    string = Objects.requireNonNull(matcher.group(0));
                    charSequence = string;
                    // A match with no function letter in its text is evaluated as a whole and the
                    // original argument is kept in the display; the replaced text is wrapped in £
                    // … ¥, with ~=~ between the expression and its value.
                    o = o.replace(charSequence, "£" + term2 + matcher.group(2) + "~=~" + Computations.doComputations(matcher.group(0), 1, unit, degreeUnit, printHex) + "¥");

                } else {
                    String value = matcher.group(0);
                    String value2 = matcher.group(2);

                    if (degreeSign && Objects.requireNonNull(value).contains("#")) {
                        // The cut starts one character before "#", so that character goes into
                        // praString and is appended again after the closing ¥.
                        praString = value.substring(value.indexOf("#") - 1);
                        value = value.substring(0, value.indexOf("#") - 1);
                    }

                    if (degreeSign && Objects.requireNonNull(value).contains("]")) {
                        // Text from "]" on is moved out of the evaluated part and appended after
                        // ¥, keeping bracket balance in o.
                        praString = value.substring(value.indexOf("]"));
                        value = value.substring(0, value.indexOf("]"));
                    }

                    if (degreeSign && Objects.requireNonNull(value2).contains("#")) {
                        // Trimmed like value so the displayed argument and the evaluated argument
                        // end at the same place.
                        value2 =value2.substring(0, value2.indexOf("#") - 1);
                    }

                    if (degreeSign && Objects.requireNonNull(value2).contains("]")) {
                        value2 =value2.substring(0, value2.indexOf("]"));
                    }

                    switch (unit) {

                        case 1: // Degree

                            if (!degreeSign && (Objects.requireNonNull(value).contains("a") || Objects.requireNonNull(value).contains("b") || Objects.requireNonNull(value).contains("c"))){

                                string = Objects.requireNonNull(matcher.group(0));
                                charSequence = string;
                                o = o.replace(charSequence, "£" + term2 + value2 + "&ordm;~=~" + Computations.doComputations(value, 1, unit, degreeUnit, printHex) + "¥");

                            } else if (!degreeSign && (Objects.requireNonNull(value).contains("d") || Objects.requireNonNull(value).contains("e") || Objects.requireNonNull(value).contains("f"))){

                                string = Objects.requireNonNull(matcher.group(0));
                                charSequence = string;
                                o = o.replace(charSequence, "£" + term2 + value2 + "~=~" + Computations.doComputations(value, 1, unit, degreeUnit, printHex) + "&ordm;¥");

                            } else {

                                string = Objects.requireNonNull(matcher.group(0));
                                charSequence = string;
                                o = o.replace(charSequence, "£" + term2 + value2 + "~=~" + Computations.doComputations(value, 1, unit, degreeUnit, printHex) + "¥" + praString);
                            }
                            break;

                        case 3: // Grad

                            if (!degreeSign && (Objects.requireNonNull(value).contains("a") || Objects.requireNonNull(value).contains("b") || Objects.requireNonNull(value).contains("c"))){

                                string = Objects.requireNonNull(matcher.group(0));
                                charSequence = string;
                                o = o.replace(charSequence, "£" + term2 + value2 + "<sup><small><small>g</small></small></sup>~=~" + Computations.doComputations(value, 1, unit, degreeUnit, printHex) + "¥");

                            } else if (!degreeSign && (Objects.requireNonNull(value).contains("d") || Objects.requireNonNull(value).contains("e") || Objects.requireNonNull(value).contains("f"))){

                                string = Objects.requireNonNull(matcher.group(0));
                                charSequence = string;
                                o = o.replace(charSequence, "£" + term2 + value2 + "~=~" + Computations.doComputations(value, 1, unit, degreeUnit, printHex) + "<sup><small><small>g</small></small></sup>¥");

                            } else {

                                string = Objects.requireNonNull(matcher.group(0));
                                charSequence = string;
                                o = o.replace(charSequence, "£" + term2 + value2 + "~=~" + Computations.doComputations(value, 1, unit, degreeUnit, printHex) + "¥" + praString);
                            }
                            break;
                        default: // no unit sign

                            string = Objects.requireNonNull(matcher.group(0));
                            charSequence = string;
                            o = o.replace(charSequence, "£" + term2 + value2 + "~=~" + Computations.doComputations(value, 1, unit, degreeUnit, printHex) + "¥" + praString);
                            break;
                    }
                }
                // compile is a static field, so it must be reset here; otherwise the next match,
                // or the next call, would be evaluated as well.
                compile = false;
                trigMatchFound = true;


            } else { // plain function name, nothing evaluated

                if (Objects.requireNonNull(matcher.group(2)).contains("_")) {

                    int ctr = 0;
                    // cut the number after _
                    String onDeck = Objects.requireNonNull(matcher.group(2)).substring(Objects.requireNonNull(matcher.group(2)).indexOf("_")+1);
                    for(int i=0;i<onDeck.length();i++){
                        if(Character.isDigit(onDeck.charAt(i)) || onDeck.charAt(i) == '.' || onDeck.charAt(i) == 'E' || onDeck.charAt(i) == '+' || onDeck.charAt(i) == '-') {
                            ctr++;
                        } else {
                            break;
                        }
                    }
                    if (ctr > 0) {
                        onDeck = onDeck.substring(ctr);
                    } else {
                        // With no number after "_", everything after it is dropped.
                        onDeck = "";
                    }
                    // keep the part before _
                    String upTo = Objects.requireNonNull(matcher.group(2)).substring(0,Objects.requireNonNull(matcher.group(2)).indexOf("_"));
                    string = Objects.requireNonNull(matcher.group(0));
                    charSequence = string;
                    // String.replace swaps every copy of the matched text, not only this match, so
                    // equal arguments elsewhere in o are rewritten at once.
                    o = o.replace(charSequence,term2 + upTo + onDeck);

                } else {

                    string = Objects.requireNonNull(matcher.group(0));
                    charSequence = string;
                    o = o.replace(charSequence,term2 + matcher.group(2));
                }
                trigMatchFound = true;
            }
        }
        if (!trigMatchFound) {

            // Only reached when the loop found nothing, which removes a marker that has no
            // argument the pattern accepts.
            o = o.replaceAll(term1, term2);
        }
        return o;
    }



    /**
     * Counts commas in string; an empty string gives 0.
     */
    public static int findComma(String string){
        int occurences = 0;

        for(int index = 0;index<string.length();index++){
            if(string.startsWith(",", index)){
                occurences++;
            }
        }

        return occurences;
    }


    /**
     * Names begin with "$" followed by one letter, matching the marker form used in the expression
     * strings.
     */
    public enum mode {$a, $b, $c, $d, $e, $f, $g, $h, $i, $j, $k, $l, $m, $n, $o, $A, $B, $C, $D, $Ĕ, $F, $G, $H, $I, $J, $K, $L, $M, $N, $O, $P, $Q, $R, $S, $T, $U, $V, $W, $Y, $Z, $α, $β, $γ, $δ, $ε, $ζ, $η, $θ, $κ, $λ, $μ, $ξ, $σ, $ψ, $φ, $ω, $Ã, $Ç, $Û, $Æ, $Ĉ, $Ę, $Ď, $Ñ, $Ȟ, $Ô}

}
