package com.lanrerel.android.calculator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseNumber {
	//______________________________________________________________________________________________
	//Constant names are the function markers looked up with valueOf
	public enum mode {
		$a, $b, $c, $d, $e, $f, $g, $h, $i, $j,
		$k, $l, $m, $n, $o, $A, $B, $C, $D, $Ĕ,
		$F, $G, $H, $I, $J, $K, $L, $M, $N, $O,
		$P, $Q, $R, $S, $T, $U, $V, $W, $Y, $Z,
		$α, $β, $γ, $δ, $ε, $ζ, $η, $θ, $κ, $λ,
		$μ, $ξ, $σ, $ψ, $φ, $ω, $Ã, $Ç, $Û, $Æ,
		$Ĉ, $Ę, $Ď, $Ñ, $Ȟ, $Ô
	}

	//Search strings
	static String regex = "";
	static String term1 = "", term2 = "";
	static String before = "", after = "";
	static Pattern pattern;
	static Matcher matcher;
	
	/**
	 * doFactorial
	 * 
	 * Replaces each $u marker with "!". When isInput is set and the marker is
	 * followed by a "_" count part, the computed result is shown as well.
	 */
	private static String doFactorial(String s, int numberType, boolean isInput, 
			String formatter, boolean showDisplay) {
		// Each pass rewrites the first remaining $u marker, so the loop ends once no marker is
		// left in the string.
		while(s.contains("$u")){

			term1 = "!";

			//String buffer
			StringBuilder sb;

			String preExpression = "";
			String count = "";

			// Splits the text around the marker into "before", the operand (preExpression) and
			// "after".
			if(s.contains("$u")){
				//preExpression e.g. "3" "[3]" "3.3," "3[2]"
				before = s.substring(0, s.indexOf("$u"));
				// A plain number operand is found by scanning back over digits, '.', '-', '+' and
				// 'E'. For example, "2*3.5$u" gives preExpression "3.5" and before "2*".
				if(Character.isDigit(before.charAt(before.length()-1))){
					int hasSymbol = 0;
					int stringLength = before.length() - 1;
					//Search back in string for the first character that is not part of a number
					for(int j = stringLength; j >= 0; j--){
						//Number or non numbers
						if(!Character.isDigit(before.charAt(j)) 
								&& before.charAt(j) != '.'
								&& before.charAt(j) != '-'
								&& before.charAt(j) != '+'
								&& before.charAt(j) != 'E'){
							preExpression = before.substring(j + 1);
							before = before.substring(0, j + 1);
							hasSymbol = 1;
							break;
						}
					}
					// The scan reached the start without a stop character, so the whole prefix is
					// the operand.
					if(hasSymbol == 0){
						preExpression = before;
						before = "";
					}
				//Square brackets
				} else if (before.endsWith("#")) {
					// An operand ending in "#" is taken from the last "#[" onward.
					int startPos = before.lastIndexOf("#[");
					preExpression = before.substring(startPos);
					before = before.substring(0, before.lastIndexOf("#["));
				//Square brackets
				} else if (before.endsWith("]")){
					// The scan starts one character before the closing ']' and counts nested
					// closings, so the '[' found at depth 0 is the matching one. For example,
					// "1+[2[3]]" gives start 2 and operand "[2[3]]".
					int depth = 0;
					//Start of the matching bracket, or the whole string if none is found
					int start = 0;
					for(int i = before.length() - 2 ; i >= 0; i--){
						if(before.charAt(i) == ']'){
							depth++;
						}
						if(before.charAt(i) == '[' && depth > 0){
							depth--;
						} else if(before.charAt(i) == '[' && depth == 0){
							start = i;
							break;
						}
					}
					preExpression = before.substring(start);
					before = before.substring(0, start);
				}
				// Everything after the two-character marker is kept and re-attached later.
				after = s.substring(s.indexOf("$u") + 2);
			}
			//Count part starts with _
			if(after.length() > 0 && after.startsWith("_")){
				// The count part runs up to the next "~", or to the end of the string if there is
				// none.
				if(after.contains("~")){
					count = after.substring(0, after.indexOf("~"));
					after = after.substring(after.indexOf("~"));
				} else {
					count = after;
					after = "";
				}
				// A ']' inside the count belongs to the surrounding expression, so it and
				// everything after it go back into "after".
				if(count.contains("]")){
					after = count.substring(count.indexOf("]")) + after;
					count = count.substring(0, count.indexOf("]"));
				}
			}
			// Without input mode or a "_" count, only "!" is shown and nothing is computed.
			if(!isInput || !count.contains("_")){
				sb = new StringBuilder();
				sb.append(before);
				sb.append(preExpression);
				sb.append(term1);
			} else {
				sb = new StringBuilder();					
				sb.append(before);
				// A computed result is wrapped in "£" ... "¥", with "~=~" between the expression
				// and its value.
				sb.append("£");
				sb.append(preExpression);
				sb.append(term1);
				sb.append("~=~");
				// The marker is rebuilt in the text given to Computations, so it sees the original
				// operand, marker and count.
				String parms = preExpression + "$u" + count;
				sb.append(Computations.doComputations(parms, 1, numberType, formatter, showDisplay));
				sb.append("¥");
			}
			sb.append(after);
			s = sb.toString();
		}
		return s;
	}
	/**
	 * doFunctions_1
	 * 
	 * Performs Special Function Bessel I, J, K and Y notation
	 * 
	 * Interprets the markers $F-$O and $Ĕ followed by a series of digits, commas,
	 * decimal points, signs or E
	 */
	
	private static String doFunctions_1(String s, int numberType, String formatter, boolean showDisplay) {
		//Search for Bessel function markers and their arguments
		regex = "([$F-O\u0114]+)([\\d.E+\\-,]+)";
		// The '$' inside the character class is literal, so group 1 holds the marker, such as
		// "$F". Group 2 holds the numeric arguments that follow it, with commas as separators.
		pattern = Pattern.compile(regex);
		matcher = pattern.matcher(s);

		//Replacement used when no marker is followed by numbers
		if(s.contains("$\u0114")) {
			// Only the first marker found in this order is chosen. This replacement is applied
			// only when the regex matched nothing.
			term1 = "\\$\u0114";
			term2 = "I<sub><small>0</small></sub>(";
		} else if(s.contains("$F")) {
			term1 = "\\$F";
			term2 = "I<sub><small>1</small></sub>(";
		} else if(s.contains("$G")) {
			term1 = "\\$G";
			// For $G, $J and $M an empty replacement drops the bare marker.
			term2 = "";
		} else if(s.contains("$H")) {
			term1 = "\\$H";
			term2 = "J<sub><small>0</small></sub>(";
		} else if(s.contains("$I")) {
			term1 = "\\$I";
			term2 = "J<sub><small>1</small></sub>(";
		} else if(s.contains("$J")) {
			term1 = "\\$J";
			term2 = "";
		} else if(s.contains("$K")) {
			term1 = "\\$K";
			term2 = "K<sub><small>0</small></sub>(";
		} else if(s.contains("$L")) {
			term1 = "\\$L";
			term2 = "K<sub><small>1</small></sub>(";
		} else if(s.contains("$M")) {
			term1 = "\\$M";
			term2 = "";
		} else if(s.contains("$N")) {
			term1 = "\\$N";
			term2 = "Y<sub><small>0</small></sub>(";
		} else if(s.contains("$O")) {
			term1 = "\\$O";
			term2 = "Y<sub><small>1</small></sub>(";
		}

		StringBuilder sb = null;

		/*SPECIAL FUNCTIONS*/
		//Loop round for number of times in formula
		boolean found = false;
		while(matcher.find()){

			// valueOf throws IllegalArgumentException when group 1 is not exactly one enum
			// constant name.
			mode function = mode.valueOf(matcher.group(1));

			if(function == mode.$Ĕ){
				sb = new StringBuilder();
				// With exactly one comma the argument is taken as complete. The final character,
				// which is assumed to be the comma, is dropped and the result is computed. For
				// example, "$F2.5," becomes "£I<sub><small>1</small></sub>(2.5)~=~" followed by
				// the result and "¥".
				if(ParseNumber.findComma(matcher.group(2)) == 1){
					sb.append("£");
					sb.append("I<sub><small>0</small></sub>(");
					sb.append(matcher.group(2).substring(0,matcher.group(2).length()-1));
					sb.append(")~=~");
					sb.append(Computations.doComputations(matcher.group(0), 1, numberType, formatter, showDisplay));
					sb.append("¥");
				}else{
					// Without that single comma the argument is still being entered, so only the
					// opening notation is shown.
					sb.append("I<sub><small>0</small></sub>(");
					sb.append(matcher.group(2));
				}
				// String.replace swaps every literal occurrence of the match. The matcher keeps
				// scanning the original string, because it is bound to the old value of s.
				s = s.replace(matcher.group(0), sb.toString());
			}else if(function == mode.$F){
				sb = new StringBuilder();
				if(ParseNumber.findComma(matcher.group(2)) == 1){
					sb.append("£");
					sb.append("I<sub><small>1</small></sub>(");
					sb.append(matcher.group(2).substring(0,matcher.group(2).length()-1));
					sb.append(")~=~");
					sb.append(Computations.doComputations(matcher.group(0), 1, numberType, formatter, showDisplay));
					sb.append("¥");
				}else{
					sb.append("I<sub><small>1</small></sub>(");
					sb.append(matcher.group(2));
				}
				s = s.replace(matcher.group(0), sb.toString());
			}else if(function == mode.$G){
				sb = new StringBuilder();
				// These markers take an order and then an argument. With 0 commas only the order
				// is shown, with 1 the argument is opened, and with 2 the result is computed. For
				// example, "$G2,3.5," gives order "2" and argument "3.5".
				int commas = ParseNumber.findComma(matcher.group(2));
				if(commas == 0){
					sb.append("I<sub><small>");
					sb.append(matcher.group(2));
					sb.append("</small></sub>");
				}else if(commas == 1){
					sb.append("I<sub><small>");
					sb.append(matcher.group(2).substring(0, matcher.group(2).indexOf(",")));
					sb.append("</small></sub>(");
					sb.append(matcher.group(2).substring(matcher.group(2).indexOf(",")+1));
				}else if(commas == 2){
					sb.append("£");
					sb.append("I<sub><small>");
					sb.append(matcher.group(2).substring(0, matcher.group(2).indexOf(",")));
					sb.append("</small></sub>(");
					sb.append(matcher.group(2).substring(matcher.group(2).indexOf(",")+1, matcher.group(2).length()-1));
					sb.append(")~=~");
					sb.append(Computations.doComputations(matcher.group(0), 1, numberType, formatter, showDisplay));
					sb.append("¥");
				}else{
					//Other comma counts are left unchanged
					sb = null;
				}
				if(sb != null){
					s = s.replace(matcher.group(0), sb.toString());
				}
			}else if(function == mode.$H){
				sb = new StringBuilder();
				if(ParseNumber.findComma(matcher.group(2)) == 1){
					sb.append("£");
					sb.append("J<sub><small>0</small></sub>(");
					sb.append(matcher.group(2).substring(0,matcher.group(2).length()-1));
					sb.append(")~=~");
					sb.append(Computations.doComputations(matcher.group(0), 1, numberType, formatter, showDisplay));
					sb.append("¥");
				}else{
					sb.append("J<sub><small>0</small></sub>(");
					sb.append(matcher.group(2));
				}
				s = s.replace(matcher.group(0), sb.toString());
			}else if(function == mode.$I){
				sb = new StringBuilder();
				if(ParseNumber.findComma(matcher.group(2)) == 1){
					sb.append("£");
					sb.append("J<sub><small>1</small></sub>(");
					sb.append(matcher.group(2).substring(0,matcher.group(2).length()-1));
					sb.append(")~=~");
					sb.append(Computations.doComputations(matcher.group(0), 1, numberType, formatter, showDisplay));
					sb.append("¥");					
				}else{
					sb.append("J<sub><small>1</small></sub>(");
					sb.append(matcher.group(2));
				}
				s = s.replace(matcher.group(0), sb.toString());
			}else if(function == mode.$J){
				sb = new StringBuilder();
				int commas = ParseNumber.findComma(matcher.group(2));
				if(commas == 0){
					sb.append("J<sub><small>");
					sb.append(matcher.group(2));
					sb.append("</small></sub>");
				}else if(commas == 1){
					sb.append("J<sub><small>");
					sb.append(matcher.group(2).substring(0, matcher.group(2).indexOf(",")));
					sb.append("</small></sub>(");
					sb.append(matcher.group(2).substring(matcher.group(2).indexOf(",")+1));
				}else if(commas == 2){
					sb.append("£");
					sb.append("J<sub><small>");
					sb.append(matcher.group(2).substring(0, matcher.group(2).indexOf(",")));
					sb.append("</small></sub>(");
					sb.append(matcher.group(2).substring(matcher.group(2).indexOf(",")+1, matcher.group(2).length()-1));
					sb.append(")~=~");
					sb.append(Computations.doComputations(matcher.group(0), 1, numberType, formatter, showDisplay));
					sb.append("¥");
				}else{
					//Other comma counts are left unchanged
					sb = null;
				}
				if(sb != null){
					s = s.replace(matcher.group(0), sb.toString());
				}
			}else if(function == mode.$K){
				sb = new StringBuilder();
				if(ParseNumber.findComma(matcher.group(2)) == 1){
					sb.append("£");
					sb.append("K<sub><small>0</small></sub>(");
					sb.append(matcher.group(2).substring(0,matcher.group(2).length()-1));
					sb.append(")~=~");
					sb.append(Computations.doComputations(matcher.group(0), 1, numberType, formatter, showDisplay));
					sb.append("¥");
				}else{
					sb.append("K<sub><small>0</small></sub>(");
					sb.append(matcher.group(2));
				}
				s = s.replace(matcher.group(0), sb.toString());
			}else if(function == mode.$L){
				sb = new StringBuilder();
				if(ParseNumber.findComma(matcher.group(2)) == 1){
					sb.append("£");
					sb.append("K<sub><small>1</small></sub>(");
					sb.append(matcher.group(2).substring(0,matcher.group(2).length()-1));
					sb.append(")~=~");
					sb.append(Computations.doComputations(matcher.group(0), 1, numberType, formatter, showDisplay));
					sb.append("¥");
				}else{
					sb.append("K<sub><small>1</small></sub>(");
					sb.append(matcher.group(2));
				}
				s = s.replace(matcher.group(0), sb.toString());
			}else if(function == mode.$M){
				sb = new StringBuilder();
				int commas = ParseNumber.findComma(matcher.group(2));
				if(commas == 0){
					sb.append("K<sub><small>");
					sb.append(matcher.group(2));
					sb.append("</small></sub>");
				}else if(commas == 1){
					sb.append("K<sub><small>");
					sb.append(matcher.group(2).substring(0, matcher.group(2).indexOf(",")));
					sb.append("</small></sub>(");
					sb.append(matcher.group(2).substring(matcher.group(2).indexOf(",")+1));
				}else if(commas == 2){
					sb.append("£");
					sb.append("K<sub><small>");
					sb.append(matcher.group(2).substring(0, matcher.group(2).indexOf(",")));
					sb.append("</small></sub>(");
					sb.append(matcher.group(2).substring(matcher.group(2).indexOf(",")+1, matcher.group(2).length()-1));
					sb.append(")~=~");
					sb.append(Computations.doComputations(matcher.group(0), 1, numberType, formatter, showDisplay));
					sb.append("¥");
				}else{
					//Other comma counts are left unchanged
					sb = null;
				}
				if(sb != null){
					s = s.replace(matcher.group(0), sb.toString());
				}
			}else if(function == mode.$N){
				sb = new StringBuilder();
				if(ParseNumber.findComma(matcher.group(2)) == 1){
					sb.append("£");
					sb.append("Y<sub><small>0</small></sub>(");
					sb.append(matcher.group(2).substring(0,matcher.group(2).length()-1));
					sb.append(")~=~");
					sb.append(Computations.doComputations(matcher.group(0), 1, numberType, formatter, showDisplay));
					sb.append("¥");
				}else{
					sb.append("Y<sub><small>0</small></sub>(");
					sb.append(matcher.group(2));
				}
				s = s.replace(matcher.group(0), sb.toString());
			}else if(function == mode.$O){
				sb = new StringBuilder();
				if(ParseNumber.findComma(matcher.group(2)) == 1){
					sb.append("£");
					sb.append("Y<sub><small>1</small></sub>(");
					sb.append(matcher.group(2).substring(0,matcher.group(2).length()-1));
					sb.append(")~=~");
					sb.append(Computations.doComputations(matcher.group(0), 1, numberType, formatter, showDisplay));
					sb.append("¥");
				}else{
					sb.append("Y<sub><small>1</small></sub>(");
					sb.append(matcher.group(2));
				}
				s = s.replace(matcher.group(0), sb.toString());
			}
			// Any match, even one left unchanged, stops the bare-marker replacement below.
			found = true;
		}
		//Just in case we have a function without numbers after
		if (!found) {
			// term1 is a regex, which is why its '$' is escaped. Only the marker chosen above is
			// replaced, and term1 and term2 keep their previous values if no marker was present.
			s = s.replaceAll(term1, term2);
		}

		return s;
	}

	
}
