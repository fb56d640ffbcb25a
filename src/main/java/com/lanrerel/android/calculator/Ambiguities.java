package com.lanrerel.android.calculator;

public class Ambiguities {

	static String after;
	static StringBuilder sb = new StringBuilder();
	
	static String doCheck4Ambiguities(String expression, int screen_orientation, int checks) {
    	if(expression.contains("\u2059")) {
    		if(screen_orientation == 1) {
    			expression = expression.replaceAll("\u2059", "~\u00D7~");
    		}
    		else if(expression.contains("\u2059")) {
    			int counter = 0;
    			boolean parenthesis = false;
    			boolean square_bracket = false;
    			sb.setLength(0);
    			String before = expression.substring(0, expression.indexOf("\u2059"));
    			after = expression.substring(expression.indexOf("\u2059"));
    			// k keeps its default only when no top-level '~' is found, in which case success
    			// stays false and k is unused.
    			int k = before.length() - 1;
    			boolean success = false;
    			// find the last top-level '~' before the first implicit operator
    			for(int mi = before.length() - 1; mi >= 0; mi--) {
    				if(before.charAt(mi) == ']') {
    					counter++;
    				}
    				if(before.charAt(mi) == '[') {
    					counter--;
    				}
    				// counter is zero only outside square brackets, so a '~' nested inside [..] is
    				// not taken as the start of the term.
    				if(counter == 0 && before.charAt(mi) == '~') {
    					success = true;
    					k = mi;
    					break;
    				}
    			}
    			String coefficients;
    			if(!success) {
    				after = before + after;
        			coefficients = "";
    			}
    			else if(k == 0) {
    				after = before + after;
    				coefficients = "";
    			}
    			else {
    				after = before.substring(k + 1) + after;
    				coefficients = before.substring(0, k + 1);
    			}
    			while(true) {
    				success = findImplicits();
    				if(success) { break; }
    			}
    			/*
    			 Search the coefficients backwards for an opening '[' or '(' that belongs to an implicit group.
    			 */
    			for(int i = coefficients.length() - 1; i >= 0; i--) {
    				// A closed "]#" or ")@" group met first means the term is not inside an open
    				// group, so the default "#[" ... "]#" wrapper is kept.
    				if((i > 0 && coefficients.charAt(i) == '#' && coefficients.charAt(i - 1) == ']') || (i > 0 && coefficients.charAt(i) == '@' && coefficients.charAt(i - 1) == ')')) {
    					success = false;
    					break;
        			}
    				else if(i > 0 && coefficients.charAt(i) == '[' && coefficients.charAt(i - 1) == '#') {
    					square_bracket = true;
    					success = true;
    					break;
    				}
    				else if(i > 0 && coefficients.charAt(i) == '(' && coefficients.charAt(i - 1) == '@') {
    					parenthesis = true;
    					success = true;
    					break;
    				}
    			}
    			
    			String starter = "#[";
    			String ender = "]#";
    			
    			if(parenthesis) {
    				starter = "(";
    				ender = ")";
    			}
    			else if(square_bracket) {
    				starter = "[";
    				ender = "]";
    			}
    			
    			// The marker of the matching group ('@' for parentheses, '#' otherwise) is
    			// stripped from the collected chain before it is wrapped.
    			if(starter.equals("(")) {
    				expression = coefficients + starter + sb.toString().replaceAll("@", "").replaceAll("\u2059", "~\u00D7~") + ender + after;
    			}
    			else {
    				expression = coefficients + starter + sb.toString().replaceAll("#", "").replaceAll("\u2059", "~\u00D7~") + ender + after;
    			}
    		}
    	}

    	if(expression.contains("\u2059")) {
    		checks++;
    		if(checks < 20) expression = doCheck4Ambiguities(expression, screen_orientation, checks);
    	}
        return expression;
	}
	
	private static boolean findImplicits() {
		boolean success;
		sb.append(after.substring(0, after.indexOf("\u2059") + 1));
		after = after.substring(after.indexOf("\u2059") + 1);
		if(after.charAt(0) == '#') {
			// search for the ending '#' symbol
			for(int mi1 = 1; mi1 < after.length(); mi1++) {
				if(after.charAt(mi1) == '#') {
					// found ending '#' symbol, put everything read so far to the StringBuilder
					if(mi1 < after.length() - 1 && after.charAt(mi1 + 1) == '\u2059') {
						sb.append(after.substring(0, after.indexOf("\u2059") + 1));
						after = after.substring(after.indexOf("\u2059") + 1);
						success = after.length() == 0;
						return success;
					}
					else {
						sb.append(after.substring(0, mi1 + 1));
						after = after.substring(mi1 + 1);
						success = true;
						return success;
					}
				}
			}
		}
		else if(after.charAt(0) == '[') {
			// search for the ending ']' symbol
			int square = 1;
			for(int mi1 = 1; mi1 < after.length(); mi1++) {
				if(after.charAt(mi1) == '[') square++;
				if(after.charAt(mi1) == ']') square--;
				if(square == 0) {
					// found ending ']' symbol, put everything read so far to the StringBuilder
					if(mi1 < after.length() - 1 && after.charAt(mi1 + 1) == '\u2059') {
						sb.append(after.substring(0, after.indexOf("\u2059") + 1));
						after = after.substring(after.indexOf("\u2059") + 1);
						success = after.length() == 0;
						return success;
					}
					else {
						sb.append(after.substring(0, mi1 + 1));
						after = after.substring(mi1 + 1);
						success = true;
						return success;
					}
				}
			}
		}
		else if(after.charAt(0) == '(') {
			// search for the ending ')' symbol
			int parentheses = 1;
			for(int mi1 = 1; mi1 < after.length(); mi1++) {
				if(after.charAt(mi1) == '(') parentheses++;
				if(after.charAt(mi1) == ')') parentheses--;
				if(parentheses == 0) {
					// found ending ')' symbol, put everything read so far to the StringBuilder
					if(mi1 < after.length() - 1 && after.charAt(mi1 + 1) == '\u2059') {
						sb.append(after.substring(0, after.indexOf("\u2059") + 1));
						after = after.substring(after.indexOf("\u2059") + 1);
						success = after.length() == 0;
						return success;
					}
					else {
						sb.append(after.substring(0, mi1 + 1));
						after = after.substring(mi1 + 1);
						success = true;
						return success;
					}
				}
			}
		}
		else if(after.charAt(0) == '$') {
			// Reads after.charAt(1) and charAt(2) without a length check; a "$" operand at the end
			// of the string throws.
			if(isATrig(after.charAt(1))) {
				if(after.charAt(2) == '#') {
					// search for the ending '#' symbol after the superscript
					for(int mi1 = 3; mi1 < after.length(); mi1++) {
						if(after.charAt(mi1) == '#') {
							// found ending '#' symbol, put everything read so far to the StringBuilder
							if(mi1 < after.length() - 1 && after.charAt(mi1 + 1) == '\u2059') {
								sb.append(after.substring(0, after.indexOf("\u2059") + 1));
								after = after.substring(after.indexOf("\u2059") + 1);
								success = after.length() == 0;
								return success;
							}
							else {
								sb.append(after.substring(0, mi1 + 1));
								after = after.substring(mi1 + 1);
								success = true;
								return success;
							}
						}
					}
				}
				else if(after.charAt(2) == '[') {
					// search for the ending ']' symbol after the superscript
					int square = 1;
					for(int mi1 = 3; mi1 < after.length(); mi1++) {
						if(after.charAt(mi1) == '[') square++;
						if(after.charAt(mi1) == ']') square--;
						if(square == 0) {
							// found ending ']' symbol, put everything read so far to the StringBuilder
							if(mi1 < after.length() - 1 && after.charAt(mi1 + 1) == '\u2059') {
								sb.append(after.substring(0, after.indexOf("\u2059") + 1));
								after = after.substring(after.indexOf("\u2059") + 1);
								success = after.length() == 0;
								return success;
							}
							else {
								sb.append(after.substring(0, mi1 + 1));
								after = after.substring(mi1 + 1);
								success = true;
								return success;
							}
						}
					}
				}
				else if(after.charAt(2) == '(') {
					// search for the ending ')' symbol after the superscript
					int parentheses = 1;
					for(int mi1 = 3; mi1 < after.length(); mi1++) {
						// A '(' raises the count and a ')' lowers it, so nested parentheses
						// inside a "$" operand are balanced.
						if(after.charAt(mi1) == '(') parentheses++;
						if(after.charAt(mi1) == ')') parentheses--;
						if(parentheses == 0) {
							// found ending ')' symbol, put everything read so far to the StringBuilder
							if(mi1 < after.length() - 1 && after.charAt(mi1 + 1) == '\u2059') {
								sb.append(after.substring(0, after.indexOf("\u2059") + 1));
								after = after.substring(after.indexOf("\u2059") + 1);
								success = after.length() == 0;
								return success;
							}
							else {
								sb.append(after.substring(0, mi1 + 1));
								after = after.substring(mi1 + 1);
								success = true;
								return success;
							}
						}
					}
				}
				else if(after.length() > 3 && after.charAt(2) == '-' && after.charAt(3) == '#') {
					// search for the ending '#' symbol after the negative superscript
					for(int mi1 = 4; mi1 < after.length(); mi1++) {
						if(after.charAt(mi1) == '#') {
							// found ending '#' symbol, put everything read so far to the StringBuilder
							if(mi1 < after.length() - 1 && after.charAt(mi1 + 1) == '\u2059') {
								sb.append(after.substring(0, after.indexOf("\u2059") + 1));
								after = after.substring(after.indexOf("\u2059") + 1);
								success = after.length() == 0;
								return success;
							}
							else {
								sb.append(after.substring(0, mi1 + 1));
								after = after.substring(mi1 + 1);
								success = true;
								return success;
							}
						}
					}
				}
				else if(after.length() > 3 && after.charAt(2) == '-' && after.charAt(3) == '[') {
					// search for the ending ']' symbol after the negative superscript
					int square = 1;
					for(int mi1 = 4; mi1 < after.length(); mi1++) {
						if(after.charAt(mi1) == '[') square++;
						if(after.charAt(mi1) == ']') square--;
						if(square == 0) {
							// found ending ']' symbol, put everything read so far to the StringBuilder
							if(mi1 < after.length() - 1 && after.charAt(mi1 + 1) == '\u2059') {
								sb.append(after.substring(0, after.indexOf("\u2059") + 1));
								after = after.substring(after.indexOf("\u2059") + 1);
								success = after.length() == 0;
								return success;
							}
							else {
								sb.append(after.substring(0, mi1 + 1));
								after = after.substring(mi1 + 1);
								success = true;
								return success;
							}
						}
					}
				}
				else if(after.length() > 3 && after.charAt(2) == '-' && after.charAt(3) == '(') {
					// search for the ending ')' symbol after the negative superscript
					int parentheses = 1;
					for(int mi1 = 4; mi1 < after.length(); mi1++) {
						if(after.charAt(mi1) == '(') parentheses++;
						if(after.charAt(mi1) == ')') parentheses--;
						if(parentheses == 0) {
							// found ending ')' symbol, put everything read so far to the StringBuilder
							if(mi1 < after.length() - 1 && after.charAt(mi1 + 1) == '\u2059') {
								sb.append(after.substring(0, after.indexOf("\u2059") + 1));
								after = after.substring(after.indexOf("\u2059") + 1);
								success = after.length() == 0;
								return success;
							}
							else {
								sb.append(after.substring(0, mi1 + 1));
								after = after.substring(mi1 + 1);
								success = true;
								return success;
							}
						}
					}
				}
				else {
					for(int mi1 = 2; mi1 < after.length(); mi1++) {
						if(Character.isDigit(after.charAt(mi1)) || after.charAt(mi1) == '-' || after.charAt(mi1) == '.') {
							if(mi1 == after.length() - 1) {
								sb.append(after);
								after = "";
								success = true;
								return success;
							}
						}
						else {
							if(after.charAt(mi1) == '\u2059') {
								sb.append(after.substring(0, after.indexOf("\u2059") + 1));
								after = after.substring(after.indexOf("\u2059") + 1);
								break;
							}
							else {
								// The operand ends just before the stop, so
								// "$a12x" gives "$a12" to sb and "x" to after.
								sb.append(after.substring(0, mi1));
								after = after.substring(mi1);
								success = true;
								return success;
							}
						}
					}
				}
			}
			else if(after.charAt(1) == 'y' || after.charAt(1) == 'z') {
				if(after.length() > 2 && after.charAt(2) == '\u2059') {
					// found the implicit operator, put everything read so far to the StringBuilder
					sb.append(after.substring(0, after.indexOf("\u2059") + 1));
					after = after.substring(after.indexOf("\u2059") + 1);
					success = after.length() == 0;
					return success;
				}
				else {
					sb.append(after.substring(0, 2));
					after = after.substring(2);
					success = true;
					return success;
				}
			}
		}
		success = false;
		if(after.length() == 0) success = true;
		return success;
	}

	private static boolean isATrig(char test) {
		// The letters 'a' through 'n' mark a "$" operand that may be followed by a bracketed or
		// '#'-delimited argument.
		char[] trig = new char[] {'a','b','c','d','e','f','g','h','i','j','k','l','m','n'};
		for(int t = 0; t < trig.length; t++) {
			if(test == trig[t]) return true;
		}
		return false;
	}
}
