package com.lanrerel.android.calculator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites the compact statistical-function tokens in a formula string into their displayable
 * function form, and appends the computed value once a token carries its full argument list.
 */
public class ParseNumber {

    /**
     * Constant names are the literal token text, including the leading "$", because doFunctions_2
     * resolves a matched token with mode.valueOf. Renaming or removing a constant changes which
     * token strings are recognised, and an unknown name makes valueOf throw
     * IllegalArgumentException.
     */
    public enum mode {
        $a, $b, $c, $d, $e, $f, $g, $h, $i, $j, $k, $l, $m, $n, $o,
        $A, $B, $C, $D, $Ĕ, $F, $G, $H, $I, $J, $K, $L,
        $M, $N, $O, $P, $Q, $R, $S, $T, $U, $V, $W, $Y, $Z,
        $α, $β, $γ, $δ, $ε, $ζ, $η, $θ, $κ, $λ, $μ, $ξ, $σ, $ψ, $φ, $ω,
        $Ã, $Ç, $Û, $Æ, $Ĉ, $Ę, $Ď, $Ñ, $Ȟ, $Ô
        }

    /**
     * These fields are static and shared by every call. term1 and term2 keep whatever the last
     * call assigned, so a call whose formula holds none of the listed tokens reuses the previous
     * pair in the fallback replacement.
     */
    static String regex = "", term1 ="", term2="";
    static Pattern pattern;
    static Matcher matcher;

    /**
     * Handles the distribution tokens $P to $W, $Y, $Z, $α and $Ô. numDecPlaces,
     * mStringElapsedTime and mspecial are only passed through to Computations.doComputations for
     * the completed-argument cases.
     */
    private static String doFunctions_2(String formula, final int numDecPlaces, String mStringElapsedTime, boolean mspecial) {

        // Group 1 is a run of token characters, and group 2 is the argument text that follows it:
        // digits, '.', 'E', '+', '-' and ','. For example, in "$Q2,3,0.5" group 1 is "$Q" and
        // group 2 is "2,3,0.5".
        regex =  "([$P-WYZα\u00d4]+)([\\d.E+\\-,]+)";
        pattern = Pattern.compile(regex);
        // The matcher scans the formula as it was on entry. Later reassignments of formula do not
        // move or reset it, so every match comes from the original text.
        matcher = pattern.matcher(formula);

            // This chain only sets up the fallback used when no token has arguments. Only the
            // first token found, in this order, is picked, so a formula containing both $P and $Q
            // falls back on $P alone.
            if (formula.contains("$P")) {
                // term1 is used as a regex in replaceAll, so the "$" is escaped to stop it acting
                // as an end-of-input anchor.
                term1 = "\\$P";
                term2 = "";
            } else if (formula.contains("$Q")) {
                term1 = "\\$Q";
                term2 = "betapdf(";
            } else if (formula.contains("$R")) {
                term1 = "\\$R";
                term2 = "cum_betapdf(";
            } else if (formula.contains("$S")) {
                term1 = "\\$S";
                term2 = "binod(";
            } else if (formula.contains("$T")) {
                term1 = "\\$T";
                term2 = "neg_binod(";
            } else if (formula.contains("$U")) {
                term1 = "\\$U";
                term2 = "hgd(";
            } else if (formula.contains("$V")) {
                term1 = "\\$V";
                term2 = "cum_hgd(";
            } else if (formula.contains("$W")) {
                term1 = "\\$W";
                term2 = "cum_normd(";
            } else if (formula.contains("$Y")) {
                term1 = "\\$Y";
                term2 = "poissond(";
            } else if (formula.contains("$Z")) {
                term1 = "\\$Z";
                term2 = "cum_poissond(";
            } else if (formula.contains("$α")) {
                term1 = "\\$α";
                term2 = "\u03C7" + "<sup><small>2</small></sup>(";
            } else if (formula.contains("$\u00d4")) {
                term1 = "\\$\u00d4";
                term2 = "cum_binod(";
            }
            // This becomes true on any match, including ones that reach the default branch, and
            // that suppresses the bare-token fallback below.
            boolean matched = false;
            // Each token with arguments is rewritten; a complete argument list also gets the computed value
            while (matcher.find()) {

                    // Every branch below uses String.replace, which swaps every literal occurrence
                    // of the whole match. Two identical tokens with identical arguments are
                    // therefore both rewritten by the first find, and the second find then
                    // rewrites a string that no longer holds them.
                    switch (ParseNumber.mode.valueOf(matcher.group(1))) {

                        case $P:
                            assert matcher.group(2) != null;
                            // The branch is chosen by findComma's result. Higher cases correspond
                            // to longer argument lists, and the last case of each token is the
                            // only one that also evaluates.
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                    // The $P form renders as a subscripted Y rather than as a
                                    // named function, and the argument text goes into the
                                    // subscript.
                                    formula = formula.replace(matcher.group(0), "Y<sub><small>" + matcher.group(2) + "</small></sub>");
                                    break;
                                case 1:
                                    // Text before the first comma becomes the subscript and the
                                    // rest opens a parenthesised argument. For example, "4,7"
                                    // becomes Y<sub><small>4</small></sub>(7.
                                    formula = formula.replace(matcher.group(0), "Y<sub><small>" + matcher.group(2).substring(0, matcher.group(2).indexOf(",")) + "</small></sub>(" + matcher.group(2).substring(matcher.group(2).indexOf(",") + 1));
                                    break;
                                case 2:
                                    // The final character of group 2 is dropped before the closing
                                    // ")" is added. For example, "4,7," gives the inner text "7".
                                    // The "£ ... ¥" pair marks the whole rendered expression, and
                                    // "~=~" separates it from the value doComputations returns for
                                    // the raw token.
                                    formula = formula.replace(matcher.group(0), "£Y<sub><small>" + matcher.group(2).substring(0, matcher.group(2).indexOf(",")) + "</small></sub>(" + matcher.group(2).substring(matcher.group(2).indexOf(",") + 1, matcher.group(2).length() - 1) + ")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial) + "¥");
                                    break;
                            }
                            break;
                        case $Q:
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                formula = formula.replace(matcher.group(0), "betapdf(" + matcher.group(2));
                                break;
                            case 1:
                                assert matcher.group(2) != null;
                                // String.split drops trailing empty strings, so "5," splits to
                                // just ["5"]. That is why a length of 1 means the user has typed a
                                // trailing comma, and the rendering ends in ";" to show a second
                                // argument is expected.
                                String[] term = matcher.group(2).split(",");
                                // Commas become ';' in the displayed form. For example, "$Q5,"
                                // shows as "betapdf(5;".
                                if (term.length == 1) formula = formula.replace(matcher.group(0), "betapdf(" + term[0] + ";");
                                else formula = formula.replace(matcher.group(0), "betapdf(" + term[0] + ";" + term[1]);
                                break;
                            case 2:
                                assert matcher.group(2) != null;
                                term = matcher.group(2).split(",");
                                // With "2,3," the split gives ["2","3"], so the text shows
                                // "betapdf(2;3;". With "2,3,0" there is a third term, and it is
                                // shown as typed so far.
                                if (term.length == 2) formula = formula.replace(matcher.group(0), "betapdf(" + term[0] + ";" + term[1] + ";");
                                else formula = formula.replace(matcher.group(0), "betapdf(" + term[0] + ";" + term[1] + ";" + term[2]);
                                break;
                            case 3:
                                assert matcher.group(2) != null;
                                term = matcher.group(2).split(",");
                                // This is the only $Q branch that computes. The raw match, not the
                                // rewritten text, is handed to doComputations, so the computation
                                // sees the original token syntax.
                                formula = formula.replace(matcher.group(0), "£betapdf(" + term[0]+";" + term[1]+";" + term[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial) + "¥");

                            break;
                            }
                            break;
                        case $R:
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                    formula = formula.replace(matcher.group(0), "cum_betapdf(" + matcher.group(2));
                                    break;
                                case 1:
                            assert matcher.group(2) != null;
                                    String[] term = matcher.group(2).split(",");
                                    if (term.length == 1) formula = formula.replace(matcher.group(0), "cum_betapdf(" + term[0] + ";");
                                    else formula = formula.replace(matcher.group(0), "cum_betapdf(" + term[0] + ";" + term[1]);
                                    break;
                                case 2:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    if (term.length == 2) formula = formula.replace(matcher.group(0), "cum_betapdf(" + term[0] + ";" + term[1] + ";");
                                    else formula = formula.replace(matcher.group(0), "cum_betapdf(" + term[0] + ";" + term[1] + ";" + term[2]);
                                    break;
                                case 3:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    formula = formula.replace(matcher.group(0), "£cum_betapdf(" + term[0]+";" + term[1]+";" + term[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial) + "¥");
                                    break;
                            }
                            break;
                        case $S:
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                    formula = formula.replace(matcher.group(0), "binod(" + matcher.group(2));
                                    break;
                                case 1:
                            assert matcher.group(2) != null;
                                    String[] term = matcher.group(2).split(",");
                                    if (term.length == 1) formula = formula.replace(matcher.group(0), "binod(" + term[0] + ";");
                                    else formula = formula.replace(matcher.group(0), "binod(" + term[0] + ";" + term[1]);
                                    break;
                                case 2:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    if (term.length == 2) formula = formula.replace(matcher.group(0), "binod(" + term[0] + ";" + term[1] + ";");
                                    else formula = formula.replace(matcher.group(0), "binod(" + term[0] + ";" + term[1] + ";" + term[2]);
                                    break;
                                case 3:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    formula = formula.replace(matcher.group(0), "£binod(" + term[0]+";" + term[1]+";" + term[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial)+"¥");
                                    break;
                            }
                            break;
                        case $T:
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                    formula = formula.replace(matcher.group(0), "neg_binod(" + matcher.group(2));
                                    break;
                                case 1:
                            assert matcher.group(2) != null;
                                    String[] term = matcher.group(2).split(",");
                                    if (term.length == 1) formula = formula.replace(matcher.group(0), "neg_binod(" + term[0] + ";");
                                    else formula = formula.replace(matcher.group(0), "neg_binod(" + term[0] + ";" + term[1]);
                                    break;
                                case 2:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    if (term.length == 2) formula = formula.replace(matcher.group(0), "neg_binod(" + term[0] + ";" + term[1] + ";");
                                    else formula = formula.replace(matcher.group(0), "neg_binod(" + term[0] + ";" + term[1] + ";" + term[2]);
                                    break;
                                case 3:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    formula = formula.replace(matcher.group(0), "£neg_binod(" + term[0]+ ";" + term[1] +";" + term[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial)+"¥");
                                    break;
                            }
                            break;
                        case $U:
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                    formula = formula.replace(matcher.group(0), "hgd(" + matcher.group(2));
                                    break;
                                case 1:
                            assert matcher.group(2) != null;
                                    String[] term = matcher.group(2).split(",");
                                    if (term.length == 1) formula = formula.replace(matcher.group(0), "hgd(" + term[0] + ";");
                                    else formula = formula.replace(matcher.group(0), "hgd(" + term[0] + ";" + term[1]);
                                    break;
                                case 2:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    if (term.length == 2) formula = formula.replace(matcher.group(0), "hgd(" + term[0] + ";" + term[1] + ";");
                                    else formula = formula.replace(matcher.group(0), "hgd(" + term[0] + ";" + term[1] + ";" + term[2]);
                                    break;
                                case 3:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    // $U and $V take four arguments, so they have one more partial
                                    // stage than the three-argument functions before evaluation
                                    // happens at case 4.
                                    if (term.length == 3) formula = formula.replace(matcher.group(0), "hgd(" + term[0]+";" + term[1]+";"  + term[2] + ";");
                                    else formula = formula.replace(matcher.group(0), "hgd(" + term[0]+";" + term[1]+";"  + term[2] + ";" + term[3]);
                                    break;
                                case 4:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    // term[3] is read directly, so this branch relies on the split
                                    // yielding at least four pieces.
                                    formula = formula.replace(matcher.group(0),"£hgd(" + term[0]+";" + term[1]+";"  + term[2] + ";" + term[3] + ")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial)+"¥");
                                    break;
                            }
                            break;
                        case $V:
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                    formula = formula.replace(matcher.group(0), "cum_hgd(" + matcher.group(2));
                                    break;
                                case 1:
                            assert matcher.group(2) != null;
                                    String[] term = matcher.group(2).split(",");
                                    if (term.length == 1) formula = formula.replace(matcher.group(0), "cum_hgd(" + term[0] + ";");
                                    else formula = formula.replace(matcher.group(0), "cum_hgd(" + term[0] + ";" + term[1]);
                                    break;
                                case 2:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    if (term.length == 2) formula = formula.replace(matcher.group(0), "cum_hgd(" + term[0] + ";" + term[1] + ";");
                                    else formula = formula.replace(matcher.group(0), "cum_hgd(" + term[0] + ";" + term[1] + ";" + term[2]);
                                    break;
                                case 3:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    if (term.length == 3) formula = formula.replace(matcher.group(0), "cum_hgd(" + term[0]+";" + term[1]+";"  + term[2] + ";");
                                    else formula = formula.replace(matcher.group(0), "cum_hgd(" + term[0]+";" + term[1]+";"  + term[2] + ";" + term[3]);
                                    break;
                                case 4:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    formula = formula.replace(matcher.group(0),"£cum_hgd(" + term[0]+";" + term[1]+";"  + term[2] + ";" + term[3]+")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial)+"¥");
                                    break;
                            }
                            break;
                        case $W:
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                    formula = formula.replace(matcher.group(0), "cum_normd(" + matcher.group(2));
                                    break;
                                case 1:
                            assert matcher.group(2) != null;
                                    String[] term = matcher.group(2).split(",");
                                    if (term.length == 1) formula = formula.replace(matcher.group(0), "cum_normd(" + term[0] + ";");
                                    else formula = formula.replace(matcher.group(0), "cum_normd(" + term[0] + ";" + term[1]);
                                    break;
                                case 2:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    if (term.length == 2) formula = formula.replace(matcher.group(0), "cum_normd(" + term[0] + ";" + term[1] + ";");
                                    else formula = formula.replace(matcher.group(0), "cum_normd(" + term[0] + ";" + term[1] + ";" + term[2]);
                                    break;
                                case 3:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    formula = formula.replace(matcher.group(0), "£cum_normd(" + term[0]+";" + term[1]+";"  + term[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial)+"¥");
                                    break;
                            }
                            break;
                        case $Y:
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                    formula = formula.replace(matcher.group(0), "poissond(" + matcher.group(2));
                                    break;
                                case 1:
                                    assert matcher.group(2) != null;
                                    String[] term = matcher.group(2).split(",");
                                    if (term.length == 1) formula = formula.replace(matcher.group(0), "poissond(" + term[0] + ";");
                                    else formula = formula.replace(matcher.group(0), "poissond(" + term[0] + ";" + term[1]);
                                    break;
                                case 2:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    // Poisson and chi-square tokens take two arguments, so the
                                    // evaluating stage is case 2 for them.
                                    formula = formula.replace(matcher.group(0), "£poissond(" + term[0]+";" + term[1] + ")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial)+"¥");
                                    break;
                            }
                            break;
                        case $Z:
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                    formula = formula.replace(matcher.group(0), "cum_poissond(" + matcher.group(2));
                                    break;
                                case 1:
                                    assert matcher.group(2) != null;
                                    String[] term = matcher.group(2).split(",");
                                    if (term.length == 1) formula = formula.replace(matcher.group(0), "cum_poissond(" + term[0] + ";");
                                    else formula = formula.replace(matcher.group(0), "cum_poissond(" + term[0] + ";" + term[1]);
                                    break;
                                case 2:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    formula = formula.replace(matcher.group(0), "£cum_poissond(" + term[0]+";" + term[1] + ")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial)+"¥");
                                    break;
                            }
                            break;
                        case $α:
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                    // The chi-square name is rendered as χ with a superscript 2
                                    // instead of a plain function name.
                                    formula = formula.replace(matcher.group(0), "\u03C7" + "<sup><small>2</small></sup>(" + matcher.group(2));
                                    break;
                                case 1:
                                    assert matcher.group(2) != null;
                                    String[] term = matcher.group(2).split(",");
                                    if (term.length == 1) formula = formula.replace(matcher.group(0), "\u03C7" + "<sup><small>2</small></sup>(" + term[0] + ";");
                                    else formula = formula.replace(matcher.group(0), "\u03C7" + "<sup><small>2</small></sup>(" + term[0] + ";" + term[1]);
                                    break;
                                case 2:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    formula = formula.replace(matcher.group(0), "£\u03C7" + "<sup><small>2</small></sup>(" + term[0]+";" + term[1] + ")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial)+"¥");
                                    break;
                            }
                            break;
                        case $Ô:
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                    formula = formula.replace(matcher.group(0), "cum_binod(" + matcher.group(2));
                                    break;
                                case 1:
                            assert matcher.group(2) != null;
                                    String[] term = matcher.group(2).split(",");
                                    if (term.length == 1) formula = formula.replace(matcher.group(0), "cum_binod(" + term[0] + ";");
                                    else formula = formula.replace(matcher.group(0), "cum_binod(" + term[0] + ";" + term[1]);
                                    break;
                                case 2:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    if (term.length == 2) formula = formula.replace(matcher.group(0), "cum_binod(" + term[0] + ";" + term[1] + ";");
                                    else formula = formula.replace(matcher.group(0), "cum_binod(" + term[0] + ";" + term[1] + ";" + term[2]);
                                    break;
                                case 3:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    formula = formula.replace(matcher.group(0), "£cum_binod(" + term[0]+";" + term[1]+";" + term[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial)+"¥");
                                    break;
                            }
                            break;
                        // Token runs matched by the regex that have no case here, such as the bare
                        // "$", are left as they are but still count as matched.
                        default:
                            break;
                    }
                    matched = true;
            }
            // No token with arguments: replace the bare token by its function name
            if (!matched) formula = formula.replaceAll(term1, term2);
            return formula;
    }

}
