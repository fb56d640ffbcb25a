package com.lanrerel.android.calculator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseNumber {

    /**
     * These fields are static and are overwritten on every call, so their values only reflect the
     * most recent call.
     */
    static boolean compile;
    static Matcher matcher;
    static Pattern pattern;
    static String regex = "";
    static String term1 = "";
    static String term2 = "";

    /**
     * The constants are looked up by name with valueOf on the matched marker text. A marker used
     * in a pattern needs a constant here spelled with the same characters.
     */
    public static enum mode {
    	$a,
    	$b,
    	$c,
    	$d,
    	$e,
    	$f,
    	$g,
    	$h,
    	$i,
    	$j,
    	$k,
    	$l,
    	$m,
    	$n,
    	$o,
    	$A,
    	$B,
    	$C,
    	$D,
    	$Ĕ,
    	$F,
    	$G,
    	$H,
    	$I,
    	$J,
    	$K,
    	$L,
    	$M,
    	$N,
    	$O,
    	$P,
    	$Q,
    	$R,
    	$S,
    	$T,
    	$U,
    	$V,
    	$W,
    	$Y,
    	$Z,
    	$α,
    	$β,
    	$γ,
    	$δ,
    	$ε,
    	$ζ,
    	$η,
    	$θ,
    	$κ,
    	$λ,
    	$μ,
    	$ξ,
    	$σ,
    	$ψ,
    	$φ,
    	$ω,
    	$Ã,
    	$Ç,
    	$Û,
    	$Æ,
    	$Ĉ,
    	$Ę,
    	$Ď,
    	$Ñ,
    	$Ȟ,
    	$Ô
    }

    // Turns the $-prefixed statistics markers in term into their function text; a marker whose
    // argument list is complete is shown together with its computed value.
    private static String doFunctions_3(String term, int slash, String y, boolean k) {
        // Group 1 takes the marker, and group 2 takes the argument digits, decimal points,
        // exponents, signs, commas and the ¿ end mark. For "$κ2.5," group 1 is "$κ" and group 2 is
        // "2.5,".
        ParseNumber.regex = "([$βγδεζηθκλμξσψφωÑȞ]+)([\\d.E+\\-,¿]+)";
        pattern = Pattern.compile(ParseNumber.regex);
        matcher = pattern.matcher(term);
        // Edits go to this copy while the matcher keeps scanning the unchanged term, so
        // replacements never shift or hide later matches.
        String matchString = term;
        boolean done = false;
        // Only the first marker found in this chain's order sets term1 and term2. Later markers in
        // the same term do not change them.
        if (term.contains("$β")) {
            // The dollar sign is escaped because term1 is later used as a regex in replaceAll,
            // where a bare $ would be an end anchor.
            term1 = "\\$β";
            term2 = "gammapdf(";
        } else if (term.contains("$γ")) {
            term1 = "\\$γ";
            term2 = "st-d(";
        } else if (term.contains("$δ")) {
            term1 = "\\$δ";
            term2 = "epdf(";
        } else if (term.contains("$ε")) {
            term1 = "\\$ε";
            term2 = "fpdf(";
        } else if (term.contains("$ζ")) {
            term1 = "\\$ζ";
            term2 = "cum_gammapdf(";
        } else if (term.contains("$η")) {
            term1 = "\\$η";
            term2 = "betaf(";
        } else if (term.contains("$θ")) {
            term1 = "\\$θ";
            term2 = "gammaf(";
        } else if (term.contains("$κ")) {
            term1 = "\\$κ";
            term2 = "erf(";
        } else if (term.contains("$λ")) {
            term1 = "\\$λ";
            term2 = "erfc(";
        } else if (term.contains("$μ")) {
            term1 = "\\$μ";
            term2 = "conf(";
        } else if (term.contains("$ξ")) {
            term1 = "\\$ξ";
            term2 = "weibull(";
        } else if (term.contains("$σ")) {
            term1 = "\\$σ";
            term2 = "cum_weibull(";
        } else if (term.contains("$ψ")) {
            term1 = "\\$ψ";
            term2 = "<i>ψ</i><sub><small><small>0</small></small></sub>(";
        } else if (term.contains("$φ")) {
            term1 = "\\$φ";
            term2 = "normd(";
        } else if (term.contains("$ω")) {
            term1 = "\\$ω";
            term2 = "invcum_nd(";
        } else if (term.contains("$Ñ")) {
	    term1 = "\\$Ñ";
	    term2 = "Δ%(";
        } else if (term.contains("$Ȟ")) {
	    term1 = "\\$Ȟ";
	    term2 = "cum%(";
        }
        while (matcher.find()) {
            String[] splitstring;
            // Group 1 must spell an enum constant exactly, such as "$β". The character class also
            // allows runs like "$$β" or "βγ", and valueOf throws IllegalArgumentException for
            // those.
            switch (ParseNumber.mode.valueOf(matcher.group(1))) {
		case $β :
		    // comma counts below zero take the no-comma branch
		    switch (Math.max(findComma(matcher.group(2)), 0)) {
			case 0 :
			    // String.replace swaps every literal occurrence of the whole match, so identical
			    // markers elsewhere in the term change in the same pass.
			    matchString = matchString.replace(matcher.group(0), "gammapdf(" + matcher.group(2));
			break;
			case 1 :
			    // split drops trailing empty strings, so "1," gives ["1"]. A length of 1 means the
			    // second argument has not been typed yet.
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 1) {
				// The separator is still printed so the display shows "gammapdf(1;" while the next
				// argument is entered.
				matchString = matchString.replace(matcher.group(0), "gammapdf(" + splitstring[0] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "gammapdf(" + splitstring[0] + ";" + splitstring[1]);
			    }
			break;
			case 2 :
			    splitstring = matcher.group(2).split(",");
			    // "1,2," splits to ["1","2"], so length 2 means the comma after the second
			    // argument is the last thing typed.
			    if (splitstring.length == 2) {
				matchString = matchString.replace(matcher.group(0), "gammapdf(" + splitstring[0] + ";" + splitstring[1] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "gammapdf(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2]);
			    }
			break;
			// Three commas close the three-argument form. It is then wrapped in £ and ¥ with "~=~"
			// and the value computed from the raw marker text.
			case 3 :
			    splitstring = matcher.group(2).split(",");
			    // The raw match, not the rewritten text, goes to doComputations, so the marker
			    // syntax is what gets evaluated.
			    matchString = matchString.replace(matcher.group(0), "£gammapdf(" +splitstring[0] + ";" +splitstring[1] + ";" + splitstring[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
			break;
		    }
		break;
		case $γ :
		    switch (Math.max(findComma(matcher.group(2)), 0)) {
			case 0 :
			    matchString = matchString.replace(matcher.group(0), "st-d(" + matcher.group(2));
			break;
			case 1 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 1) {
				matchString = matchString.replace(matcher.group(0), "st-d(" + splitstring[0] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "st-d(" + splitstring[0] + ";" + splitstring[1]);
			    }
			break;
			// This function takes two arguments, so the second comma already completes it and
			// there is no three-argument case.
			case 2 :
			    splitstring = matcher.group(2).split(",");
			    matchString = matchString.replace(matcher.group(0), "£st-d(" + splitstring[0] + ";" + splitstring[1] + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
			break;
		    }
		break;
		case $δ :
		    switch (Math.max(findComma(matcher.group(2)), 0)) {
			case 0 :
			    matchString = matchString.replace(matcher.group(0), "epdf(" + matcher.group(2));
			break;
			case 1 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 1) {
				matchString = matchString.replace(matcher.group(0), "epdf(" + splitstring[0] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "epdf(" + splitstring[0] + ";" + splitstring[1]);
			    }
			break;
			case 2 :
			    splitstring = matcher.group(2).split(",");
			    matchString = matchString.replace(matcher.group(0), "£epdf(" + splitstring[0] + ";" + splitstring[1] + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
			break;
		    }
		break;
		case $ε :
		    switch (Math.max(findComma(matcher.group(2)), 0)) {
			case 0 :
			    matchString = matchString.replace(matcher.group(0), "fpdf(" + matcher.group(2));
			break;
			case 1 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 1) {    
				matchString = matchString.replace(matcher.group(0), "fpdf(" + splitstring[0] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "fpdf(" + splitstring[0] + ";" + splitstring[1]);
			    }
			break;
			case 2 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 2) {
				matchString = matchString.replace(matcher.group(0), "fpdf(" + splitstring[0] + ";" + splitstring[1] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "fpdf(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2]);
			    }   
			break;
			case 3 :   
			    splitstring = matcher.group(2).split(",");
			    matchString = matchString.replace(matcher.group(0), "£fpdf(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
			break;
                    }
		break;
		case $ζ :
		    switch (Math.max(findComma(matcher.group(2)), 0)) {
			case 0 :
				matchString = matchString.replace(matcher.group(0), "cum_gammapdf(" + matcher.group(2));
			break;
			case 1 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 1) {
				matchString = matchString.replace(matcher.group(0), "cum_gammapdf(" + splitstring[0] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "cum_gammapdf(" + splitstring[0] + ";" + splitstring[1]);
			    }
			break;
			case 2 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 2) {
				matchString = matchString.replace(matcher.group(0), "cum_gammapdf(" + splitstring[0] + ";" + splitstring[1] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "cum_gammapdf(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2]);
			    }
			break;
			case 3 :
		    	    splitstring = matcher.group(2).split(",");
			    matchString = matchString.replace(matcher.group(0), "£cum_gammapdf(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
			break;
		    }
		break;
		case $η :
		    switch (Math.max(findComma(matcher.group(2)), 0)) {
			case 0 :
			    matchString = matchString.replace(matcher.group(0), "betaf(" + matcher.group(2));
			break;
			case 1 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 1) {
				matchString = matchString.replace(matcher.group(0), "betaf(" + splitstring[0] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "betaf(" + splitstring[0] + ";" + splitstring[1]);
			    }
			break;
			case 2 :
			    splitstring = matcher.group(2).split(",");
			    matchString = matchString.replace(matcher.group(0), "£betaf(" + splitstring[0] + ";" + splitstring[1] + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
			break;
		    }
		break;
		case $θ :
 		    // One comma marks the single argument as finished. Any other count, including none,
 		    // keeps the open form.
 		    if (findComma(matcher.group(2)) == 1) {
			// The last character of the argument text is dropped, so "2.5," is shown as
			// "gammaf(2.5)".
			matchString = matchString.replace(matcher.group(0), "£gammaf(" + matcher.group(2).substring(0, matcher.group(2).length()  - 1) + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
 		    } else {
		        matchString = matchString.replace(matcher.group(0), "gammaf(" + matcher.group(2));
 		    }
 		break;
		case $κ :
		    if (findComma(matcher.group(2)) == 1) {
			matchString = matchString.replace(matcher.group(0), "£erf(" + matcher.group(2).substring(0, matcher.group(2).length() - 1) + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
		    } else {
			matchString = matchString.replace(matcher.group(0), "erf(" + matcher.group(2));
		    }
		break;
		case $λ :
 		    if (findComma(matcher.group(2)) == 1) {
			matchString = matchString.replace(matcher.group(0), "£erfc(" + matcher.group(2).substring(0, matcher.group(2).length()  - 1) + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
		    } else {
			matchString = matchString.replace(matcher.group(0), "erfc(" + matcher.group(2));
 		    }
 		break;
		case $μ :
		    switch (Math.max(findComma(matcher.group(2)), 0)) {
			case 0 :
			    matchString = matchString.replace(matcher.group(0), "conf(" + matcher.group(2));
			break;
			case 1 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 1) {
				matchString = matchString.replace(matcher.group(0), "conf(" + splitstring[0] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "conf(" + splitstring[0] + ";" + splitstring[1]);
			    }
			break;
			case 2 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 2) {
				matchString = matchString.replace(matcher.group(0), "conf(" + splitstring[0] + ";" + splitstring[1] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "conf(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2]);
			    }
			break;
			case 3 :
			    splitstring = matcher.group(2).split(",");
			    matchString = matchString.replace(matcher.group(0), "£conf(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
			break;
		    }
		break;
		case $ξ :
		    switch (Math.max(findComma(matcher.group(2)), 0)) {
			case 0 :
			    matchString = matchString.replace(matcher.group(0), "weibull(" + matcher.group(2));
			break;
			case 1 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 1) {
				matchString = matchString.replace(matcher.group(0), "weibull(" + splitstring[0] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "weibull(" + splitstring[0] + ";" + splitstring[1]);
			    }
			break;
			case 2 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 2) {
				matchString = matchString.replace(matcher.group(0), "weibull(" + splitstring[0] + ";" + splitstring[1] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "weibull(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2]);
			    }
			break;
			case 3 :
			    splitstring = matcher.group(2).split(",");
			    matchString = matchString.replace(matcher.group(0), "£weibull(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
			break;
		    }
		break;
		case $σ :
		    switch (Math.max(findComma(matcher.group(2)), 0)) {
			case 0 :
			    matchString = matchString.replace(matcher.group(0), "cum_weibull(" + matcher.group(2));
			break;
			case 1 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 1) {
				matchString = matchString.replace(matcher.group(0), "cum_weibull(" + splitstring[0] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "cum_weibull(" + splitstring[0] + ";" + splitstring[1]);
		 	    }
			break;
			case 2 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 2) {
				matchString = matchString.replace(matcher.group(0), "cum_weibull(" + splitstring[0] + ";" + splitstring[1] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "cum_weibull(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2]);
			    }
			break;
			case 3 :
	 		    splitstring = matcher.group(2).split(",");
			    matchString = matchString.replace(matcher.group(0), "£cum_weibull(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
			break;
		    }
		break;
		case $ψ :
		    if (findComma(matcher.group(2)) == 1) {
			// The display name comes from term2, as set by the marker chain above, rather than
			// from a literal here.
			matchString = matchString.replace(matcher.group(0), "£" + term2 + matcher.group(2).substring(0, matcher.group(2).length() - 1) + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
		    } else {
			matchString = matchString.replace(matcher.group(0), term2 + matcher.group(2));
		    }
		break;
		case $φ :
		    switch (Math.max(findComma(matcher.group(2)), 0)) {
			case 0 :
			    matchString = matchString.replace(matcher.group(0), "normd(" + matcher.group(2));
			break;
			case 1 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 1) {
				matchString = matchString.replace(matcher.group(0), "normd(" + splitstring[0] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "normd(" + splitstring[0] + ";" + splitstring[1]);
			    }
			break;
			case 2 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 2) {
				matchString = matchString.replace(matcher.group(0), "normd(" + splitstring[0] + ";" + splitstring[1] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "normd(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2]);
			    }
			break;
			case 3 :
			    splitstring = matcher.group(2).split(",");
			    matchString = matchString.replace(matcher.group(0), "£normd(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
			break;
		    }
		break;
		case $ω :
		    switch (Math.max(findComma(matcher.group(2)), 0)) {
			case 0 :
			    matchString = matchString.replace(matcher.group(0), "invcum_nd(" + matcher.group(2));
			break;
			case 1 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 1) {
				matchString = matchString.replace(matcher.group(0), "invcum_nd(" + splitstring[0] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "invcum_nd(" + splitstring[0] + ";" + splitstring[1]);
			    }
			break;
			case 2 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 2) {
				matchString = matchString.replace(matcher.group(0), "invcum_nd(" + splitstring[0] + ";" + splitstring[1] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "invcum_nd(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2]);
			    }
			break;
			case 3 :
			    splitstring = matcher.group(2).split(",");
			    matchString = matchString.replace(matcher.group(0), "£invcum_nd(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥"); 
			break;
		    }
		break;
	        case $Ñ :
 		    switch (Math.max(findComma(matcher.group(2)), 0)) {
			case 0 :
			    matchString = matchString.replace(matcher.group(0), "Δ%(" + matcher.group(2));
			break;
			case 1 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 1) {
				matchString = matchString.replace(matcher.group(0), "Δ%(" + splitstring[0] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "Δ%(" + splitstring[0] + ";" + splitstring[1]);
			    }
			break;
			case 2 :
			    splitstring = matcher.group(2).split(",");
			    // The computed value is scaled to a percentage, so 0.25 becomes "25.0%".
			    // parseDouble throws NumberFormatException if the result is not numeric.
			    String percent = Double.parseDouble(Computations.doComputations(matcher.group(0), 1, slash, y, k)) * 100 + "%";
			    matchString = matchString.replace(matcher.group(0), "£Δ%(" + splitstring[0] + ";" + splitstring[1] + ")~=~" + percent + "¥");
			break;
	            }
	            // no break: the Δ% marker also runs through the cum% handling below
	        case $Ȟ :
		    // The ¿ mark ends a cum% list. Only the text before it is shown, and each comma
		    // becomes "%;". For example, "5,10¿" is shown as "cum%(5%;10%)".
		    if (matcher.group(2).contains("¿")) {
			String value = Double.parseDouble(Computations.doComputations(matcher.group(0), 1, slash, y, k)) + "%";
			matchString = matchString.replace(matcher.group(0), "£cum%(" + matcher.group(2).substring(0, matcher.group(2).indexOf("¿")).replaceAll(",", "%;") + "%)~=~" + value + "¥");
		    } else {
			// While the list is still open, the commas are rewritten the same way and no closing
			// parenthesis is added.
			matchString = matchString.replace(matcher.group(0), "cum%(" + matcher.group(2).replaceAll(",", "%;"));
		    }
		break;
            }
            // Any match, even one that leaves the text unchanged, skips the fallback below.
            done = true;
        }
        // without any match the bare markers are swapped for the function name
        if (!done) {
            // replaceAll treats term2 as a replacement pattern, so a $ or backslash in it would be
            // interpreted rather than copied.
            matchString = matchString.replaceAll(term1, term2);
        }
        return matchString;
    }

}
