package com.lanrerel.android.calculator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites the operator markers of a formula string into their display form.
 */
public class ParseNumber {

	private static final String EXP = "$\u00c3";
	private static final String LOG = "$\u00c7";
	private static final String COMB = "$w";
	private static final String HIGHLIGHT_START = "\u00a3";
	private static final String HIGHLIGHT_END = "\u00a5";
	private static final String EQUALS_SIGN = "~=~";
	private static final String EXPONENT_START = "<sup><small>";
	private static final String EXPONENT_END = "</small></sup>";
	static String after = "";
	static String before = "";
	/**
	 * Set by a display match and cleared only after a replacement; a true value left over from one
	 * match carries into the next match of the same loop.
	 */
	static boolean compile;
	static Matcher matcher;
	static Pattern pattern;
	static String previous = "";
	static String regex = "";
	static String term1 = "";
	static String term2 = "";

	/**
	 * Wraps the operand in front of each EXP marker as e-superscript and each LOG marker as
	 * 10-superscript; when toDisplayOnTextView is set and the operand ends the visible term, the
	 * computed value is appended between highlight marks.
	 */
	private static String doAntiLogs(String input, int scale,
									 boolean toDisplayOnTextView, String start, boolean surd) {
		String str = input;
		// The outer loop repeats while a marker remains, because replacing one match shifts the
		// string and leaves the matcher running on the old text.
		while (str.contains(EXP)) {
			term1 = "e" + EXPONENT_START;
			term2 = EXPONENT_END;
			if (str.contains(EXP)) {
				// The operand class accepts digits, '.', 'E', signs, '$', 'y', 'z', 'x', '#', ']',
				// ')' and '@', so a bracketed operand or a signed exponent such as 2E-3 is taken
				// whole.
				regex = "([#\\])@\\d.E+\\-$yzx]+)(\\" + EXP + ")";
				pattern = Pattern.compile(regex);
				matcher = pattern.matcher(str);
			} else {
				break;
			}
			boolean hasReplaced = false; // set when the operand is a bracketed group
			// put superscript around the operand in front of each 'e' exponent marker
			int len = str.length(); // length of original string
			int firstBracketIndex = 0;
			while (matcher.find()) {
				if (!matcher.group(0).contains("#")
						&& !matcher.group(0).contains("]")) {
					if (toDisplayOnTextView) {
						int end = matcher.end();
						// if there are characters after the marker
						if (end < str.length()) {
							// if there is only one character after the marker
							if ((str.length() - end) == 1) {
								// if that only character is a closing bracket ')' or ']'
								if (str.substring(end).equals(")")
										|| str.substring(end).equals("]")) {
									if (!matcher.group(0).contains("]")) {
										if (!matcher.group(0).contains("[")) {
											if (!matcher.group(0).contains(")")) {
												if (!matcher.group(0).contains("(")) {
													// Only a bare numeric operand, with no bracket of
													// either kind, is computed and shown with its value.
													compile = true;
												}
											}
										}
									}
								}
							} else if (str.startsWith("~", end)
									|| str.startsWith(")", end)
									|| str.startsWith("]", end)
									) {
								if (!matcher.group(0).contains("]")) {
									if (!matcher.group(0).contains("[")) {
										if (!matcher.group(0).contains(")")) {
											if (!matcher.group(0).contains("(")) {
												compile = true;
											}
										}
									}
								}
							}
						}
					}
				} else if (!matcher.group(0).contains("#")
						&& matcher.group(0).contains("]")) {
					// if there are square brackets
					// calculate new position of the match after earlier replacements
					int shiftedStart = matcher.start() + (str.length() - len);
					// Index of the first ']' within the match, moved into the current string, so
					// the backward scan starts at the end of the bracketed operand.
					int location = shiftedStart + matcher.group(0).substring(0, matcher.group(0).indexOf("]") + 1).length() - 1;
					// location of bracket around group(0)
					hasReplaced = true;
					// Scans back to the nearest '['; if none is found, firstBracketIndex stays 0
					// and the operand runs from the start of the string.
					while (location >= 0) {
						if (str.charAt(location) == '[') {
							firstBracketIndex = location;
							break;
						}
						location = location - 1;
					}
				} else {
					// group(0) is preceded by '#'
					hasReplaced = true;
					// For a '#' operand the scan starts before the match, so the nearest earlier
					// '#' marks the group's start.
					int location = matcher.start() - 1;
					while (location >= 0) {
						if (str.charAt(location) == '#') {
							firstBracketIndex = location;
							break;
						}
						location = location - 1;
					}
				}
				if (compile) {
					if (hasReplaced) {
						// The string is cut at its first marker, so this rebuild assumes the
						// current match is the first one still left in the string.
						previous = str.substring(0, firstBracketIndex);
						before = str.substring(firstBracketIndex,
								str.indexOf(EXP));
						// Skips the two characters of the marker itself.
						after = str.substring(str.indexOf(EXP) + 2);
						str = previous + HIGHLIGHT_START + term1 + before + term2 + EQUALS_SIGN + Computations.doComputations(matcher.group(0), 1, scale, start,
								surd) + HIGHLIGHT_END + after;
						hasReplaced = false;
					} else {
						// String.replace changes every copy of the matched text, not only this
						// match, so equal operands elsewhere get the same wrapping.
						str = str.replace(matcher.group(0), HIGHLIGHT_START + term1 + matcher.group(1)
								+ term2 + EQUALS_SIGN + Computations.doComputations(matcher.group(0), 1, scale,
								start, surd) + HIGHLIGHT_END);
					}
					compile = false;
				} else {
					if (hasReplaced) {
						previous = str.substring(0, firstBracketIndex);
						before = str.substring(firstBracketIndex,
								str.indexOf(EXP));
						after = str.substring(str.indexOf(EXP) + 2);
						str = previous + term1 + before + term2 + after;
						hasReplaced = false;
					} else {
						str = str.replace(matcher.group(0), term1
								+ matcher.group(1) + term2);
					}
				}
			}
		}
		// Same steps as the EXP loop; EXP markers are all rewritten before any LOG marker is
		// handled.
		while (str.contains(LOG)) {
			term1 = "10" + EXPONENT_START;
			term2 = EXPONENT_END;
			if (str.contains(LOG)) {
				regex = "([#\\])@\\d.E+\\-$yzx]+)(\\" + LOG + ")";
				pattern = Pattern.compile(regex);
				matcher = pattern.matcher(str);
			} else {
				break;
			}
			boolean hasReplaced = false; // set when the operand is a bracketed group
			// put superscript around the operand in front of each '10' exponent marker
			int len = str.length(); // length of original string
			int firstBracketIndex = 0;
			while (matcher.find()) {
				if (!matcher.group(0).contains("#")
						&& !matcher.group(0).contains("]")) {
					if (toDisplayOnTextView) {
						int end = matcher.end();
						// if there are characters after the marker
						if (end < str.length()) {
							// if there is only one character after the marker
							if ((str.length() - end) == 1) {
								// if that only character is a closing bracket ')' or ']'
								if (str.substring(end).equals(")")
										|| str.substring(end).equals("]")) {
									if (!matcher.group(0).contains("]")) {
										if (!matcher.group(0).contains("[")) {
											if (!matcher.group(0).contains(")")) {
												if (!matcher.group(0).contains("(")) {
													compile = true;
												}
											}
										}
									}
								}
							} else
							{
								if (str.startsWith("~", end)
										|| str.startsWith(")", end)
										|| str.startsWith("]", end)
										) {
									if (!matcher.group(0).contains("]")) {
										if (!matcher.group(0).contains("[")) {
											if (!matcher.group(0).contains(")")) {
												if (!matcher.group(0).contains("(")) {
													compile = true;
												}
											}
										}
									}
								}
							}
						}
					}
				} else if (!matcher.group(0).contains("#")
						&& matcher.group(0).contains("]")) {
					// if there are square brackets
					// calculate new position of the match after earlier replacements
					int shiftedStart = matcher.start() + (str.length() - len);
					int location = shiftedStart + matcher.group(0).substring(0, matcher.group(0).indexOf("]") + 1).length() - 1;
					// location of bracket around group(0)
					hasReplaced = true;
					while (location >= 0) {
						if (str.charAt(location) == '[') {
							firstBracketIndex = location;
							break;
						}
						location = location - 1;
					}
				} else {
					// group(0) is preceded by '#'
					hasReplaced = true;
					int location = matcher.start() - 1;
					while (location >= 0) {
						if (str.charAt(location) == '#') {
							firstBracketIndex = location;
							break;
						}
						location = location - 1;
					}
				}
				if (compile) {
					if (hasReplaced) {
						previous = str.substring(0, firstBracketIndex);
						before = str.substring(firstBracketIndex,
								str.indexOf(LOG));
						after = str.substring(str.indexOf(LOG) + 2);
						str = previous + HIGHLIGHT_START + term1 + before + term2 + EQUALS_SIGN + Computations.doComputations(matcher.group(0), 1, scale, start,
								surd) + HIGHLIGHT_END + after;
						hasReplaced = false;
					} else {
						str = str.replace(matcher.group(0), HIGHLIGHT_START + term1
								+ matcher.group(1) + term2 + EQUALS_SIGN + Computations.doComputations(matcher.group(0), 1, scale, start,
								surd) + HIGHLIGHT_END);
					}
					compile = false;
				} else {
					if (hasReplaced) {
						previous = str.substring(0, firstBracketIndex);
						before = str.substring(firstBracketIndex,
								str.indexOf(LOG));
						after = str.substring(str.indexOf(LOG) + 2);
						str = previous + term1 + before + term2 + after;
						hasReplaced = false;
					} else {
						str = str.replace(matcher.group(0), term1
								+ matcher.group(1) + term2);
					}
				}
			}
		}
		return str;
	}

	/**
	 * Evaluates bracketed groups from the innermost outward and then the whole item; '#' separates
	 * square-bracket groups and '@' separates round-bracket groups, e.g. 2*[3+(4-5)] becomes
	 * [3+(-1)], then 2*[2].
	 */
	private static String doBrackets(String item, int scale,
			String caseOfCalculation, boolean switchToDecs) {
		String wRason = item;
		//
		// Perform nested Bracket computation
		//
		if (item.contains("#")) {
			String newS2 = item;
			// split drops trailing empty strings, so a trailing '#' adds no piece.
			String[] wArr = newS2.split("#");
			// contents of brackets need to be computed before the whole
			// expression can be computed by Standardcalc.doStandardcalc().
			// The contents of the brackets are computed from
			// the smallest, innermost brackets, going outwards..
			// e.g. 2*[3+(4-5)] the first bracket computed is (4-5), then
			// [3+(-1)]
			// and finally 2*[2]
			// Check if there are '(' brackets for each member of wArr[]
			// If yes, then compute them all so that they are replaced by
			// numbers
			StringBuilder multipleNestedBracket = new StringBuilder();
			for (int wi = 0; wi < wArr.length; wi++) {
				if (wArr[wi].contains("(".substring(0, 1))) {
					String[] wAr = wArr[wi].split("@");
					StringBuilder parent3 = new StringBuilder();
					for (String aW : wAr) {
						if (aW.contains("(".substring(0, 1))) {
							// Takes the text between the first '(' and the last ')', so one piece
							// is assumed to hold a single outer bracket group.
							String bracketedItem = aW.substring(aW
									.indexOf("(".substring(0, 1)) + 1, aW
									.lastIndexOf(")"));
							// Perform nested computation of (bracketed
							// items)
							if (bracketedItem
									.contains("(".substring(0, 1))) // check for another '('
							{
								// split before last occurrence of '('
								String befor = "";
								String aftr = "";
								// perform the first loop of the
								// computation done below
								String left = bracketedItem
										.substring(
												0,
												bracketedItem
														.lastIndexOf("(".substring(
																0, 1)));
								// Working from the last '(' makes each step reduce an innermost
								// group, since no '(' can follow it inside the pair closed by the
								// next ')'.
								String right = bracketedItem
										.substring(bracketedItem
												.lastIndexOf("(".substring(0, 1)));
								befor = left;
								aftr = right;
								bracketedItem = befor
										+ Standardcalc.doStandardcalc(
												aftr.substring(1, aftr
														.indexOf(")")),
												scale, caseOfCalculation,
												switchToDecs)
										+ aftr.substring(aftr.indexOf(")") + 1);
								// now perform below
								while (bracketedItem
										.contains("(".substring(0, 1))) // check for another '('
								{
									// split before last occurrence of '('
									left = bracketedItem
											.substring(
													0,
													bracketedItem
															.lastIndexOf("(".substring(
																	0, 1)));
									right = bracketedItem
											.substring(bracketedItem
													.lastIndexOf("(".substring(0, 1)));
									befor = left;
									aftr = right;
									bracketedItem = befor
											+ Standardcalc
													.doStandardcalc(
															aftr.substring(
																	1,
																	aftr.indexOf(")")),
															scale,
															caseOfCalculation,
															switchToDecs)
											+ aftr.substring(aftr
													.indexOf(")") + 1);
								}
								// Once no '(' is left, the remaining flat expression is reduced to
								// one value.
								parent3.append(Standardcalc.doStandardcalc(bracketedItem, scale, caseOfCalculation, switchToDecs));
							} else {
								parent3.append(Standardcalc.doStandardcalc(bracketedItem, scale,
										caseOfCalculation, switchToDecs));
							}
						} else {
							parent3.append(aW);
						}
					}
					wArr[wi] = parent3.toString();
				}
				if (wArr[wi].contains("[".substring(0, 1))) {
					// Drops the first and last character, which assumes the piece is exactly one
					// '[...]' group.
					String bracketedItem = wArr[wi].substring(
							1,
							wArr[wi].length() - 1);
					// Perform nested computation of [bracketed items]
					if (bracketedItem.contains("[".substring(0, 1))) // check for
																				// another
																				// '['
					{
						// split before last occurrence of '['
						String befor = "";
						String aftr = "";
						// perform the first loop of the computation done
						// below
						String left = bracketedItem.substring(0,
								bracketedItem.lastIndexOf("[".substring(0, 1)));
						String right = bracketedItem
								.substring(bracketedItem
										.lastIndexOf("[".substring(0, 1)));
						befor = left;
						aftr = right;
						bracketedItem = befor
								+ Standardcalc.doStandardcalc(aftr.substring(1, aftr.indexOf("]")),
										scale, caseOfCalculation, switchToDecs)
								+ aftr.substring(aftr.indexOf("]") + 1);
						// now perform below
						while (bracketedItem.contains("[".substring(0, 1))) // check for
																							// another
																							// '['
						{
							// split before last occurrence of '['
							left = bracketedItem.substring(0,
									bracketedItem.lastIndexOf("["
											.substring(0, 1)));
							right = bracketedItem.substring(bracketedItem
									.lastIndexOf("[".substring(0, 1)));
							befor = left;
							aftr = right;
							bracketedItem = befor
									+ Standardcalc.doStandardcalc(
											aftr.substring(1,
													aftr.indexOf("]")),
											scale, caseOfCalculation,
											switchToDecs)
									+ aftr.substring(aftr.indexOf("]") + 1);
						}
						wArr[wi] = Standardcalc.doStandardcalc(
								bracketedItem, scale, caseOfCalculation,
								switchToDecs);
					} else {
						wArr[wi] = Standardcalc.doStandardcalc(
								bracketedItem, scale, caseOfCalculation,
								switchToDecs);
					}
				}
				multipleNestedBracket.append(wArr[wi]);
			}
			wRason = multipleNestedBracket.toString();
			// The joined pieces, now numbers in place of groups, are computed as one expression.
			wRason = Standardcalc.doStandardcalc(wRason, scale, caseOfCalculation,
					switchToDecs);
		} else if (item.contains("@")) {
			// An '@' item with no '(' needs no bracket pass and is computed directly.
			if (item.contains("(".substring(0, 1))) {
				//
				// Perform nested bracket computation
				//
				String newS2 = item;
				String[] wArr = newS2.split("@");
				// contents of brackets need to be computed before the whole
				// expression can be computed by Standardcalc.doStandardcalc().
				// The contents of the brackets are computed
				// from
				// the smallest, innermost brackets, going outwards..
				// Check if there are '(' brackets for each member of wArr[]
				// If yes, then compute them all so that they are replaced by
				// numbers
				StringBuilder multipleNestedBracket = new StringBuilder();
				for (String aWArr : wArr) {
					if (aWArr.contains("(")) {
						String bracketedItem = aWArr.substring(aWArr
								.indexOf("(".substring(0, 1)) + 1, aWArr
								.lastIndexOf(")"));
						// Perform nested computation of (bracketed items)
						if (bracketedItem.contains("(")) // check for another
																	// '('
						{
							// split before last occurrence of '('
							String befor = "";
							String aftr = "";
							// perform the first loop of the computation done
							// below
							String left = bracketedItem.substring(0,
									bracketedItem.lastIndexOf("(".substring(0, 1)));
							String right = bracketedItem
									.substring(bracketedItem
											.lastIndexOf("("));
							befor = left;
							aftr = right;
							bracketedItem = befor
									+ Standardcalc.doStandardcalc(aftr.substring(1,
											aftr.indexOf(")")), scale, caseOfCalculation,
											switchToDecs)
									+ aftr.substring(aftr.indexOf(")") + 1);
							// now perform below
							while (bracketedItem.contains("("))
							{
								// split before last occurrence of '('
								left = bracketedItem.substring(0,
										bracketedItem.lastIndexOf("("));
								right = bracketedItem.substring(bracketedItem
										.lastIndexOf("("));
								befor = left;
								aftr = right;
								bracketedItem = befor
										+ Standardcalc.doStandardcalc(
												aftr.substring(1,
														aftr.indexOf(")")), scale,
												caseOfCalculation,
												switchToDecs)
										+ aftr.substring(aftr.indexOf(")") + 1);
							}
							multipleNestedBracket
									.append(Standardcalc
											.doStandardcalc(
													bracketedItem,
													scale, caseOfCalculation,
													switchToDecs));
						} else {
							multipleNestedBracket
									.append(Standardcalc
											.doStandardcalc(
													bracketedItem,
													scale, caseOfCalculation,
													switchToDecs));
						}
					} else {
						multipleNestedBracket.append(aWArr);
					}
				}
				wRason = multipleNestedBracket.toString();
				wRason = Standardcalc.doStandardcalc(wRason, scale,
						caseOfCalculation, switchToDecs);
			} else {
				wRason = Standardcalc.doStandardcalc(item, scale, caseOfCalculation,
						switchToDecs);
			}
		}
		//
		//
		return wRason;
	}

	/**
	 * Rewrites each 'n choose r' marker as nCr(first, second), finding the first operand before
	 * the marker and the second after it, and with display on shows the computed value for a
	 * nested second operand.
	 */
	private static String doComb(String input, int scale,
			boolean toDisplayOnTextView, String start, boolean surd) {
		String wRason = input;
		String gr3 = ""; // first parameter
		String gr4 = ""; // second parameter
		// The loop ends only when no marker is left; each pass consumes the marker by rebuilding
		// the string without it.
		while (wRason.contains(COMB)) // '$w' means 'n choose r'
		{
			term1 = "nCr(";
			String frontOf$w = "";
			String behindTheWBitOfComb = ""; // one number before '$w' and one after
			if (wRason.contains(COMB)) {
				// get characters before '$w'
				frontOf$w = wRason.substring(0, wRason.indexOf(COMB));
				// test the char before '$w', so that a bracketed first
				// operand is taken whole
				before = frontOf$w;
				// A marker at the start of the string leaves frontOf$w empty, and charAt(-1) then
				// throws.
				if (!Character.isDigit(frontOf$w.charAt(frontOf$w.length() - 1))) {
					if (before.endsWith("#")) {
						// An operand ending in '#' is taken from the last "#[" onward.
						gr3 = before.substring(before.lastIndexOf("#["));
						before = before.substring(0, before.lastIndexOf("#["));
					} else if (before.endsWith("]")) {
						// must find location of bracket that partners this
						// ending bracket; i.e. find if there are more brackets
						int parent3 = 0;
						// Starts one left of the final ']' and counts nested pairs, so the '['
						// found with a count of 0 is its partner; e.g. "[2+[3]]" stops at index 0.
						int locationOfBracket = before.length() - 2; // location
																		// in
																		// front
																		// of
																		// the
																		// ending
																		// bracket
																		// (])
						while (locationOfBracket >= 0) {
							if (before.charAt(locationOfBracket) == ']') {
								parent3++;
							}
							if ((before.charAt(locationOfBracket) == '[') && (parent3 > 0)) {
								parent3 = parent3 - 1;
							} else if ((before.charAt(locationOfBracket) == '[') && (parent3 == 0)) {
								break;
							}
							locationOfBracket = locationOfBracket - 1;
						}
						if (locationOfBracket < 0) {
							locationOfBracket = 0;
						}
						gr3 = before.substring(locationOfBracket);
						before = before.substring(0, locationOfBracket);
					} else {
						// Any other ending leaves the first operand empty.
						gr3 = "";
					}
				} else {
					int location = before.length() - 1; // scan backwards for
																		// the
																		// first
																		// non-numeric
																		// character
					boolean hasAlphaNumerals = false; // no non-numeric character
															// found yet
					while (location >= 0) {
						// Digits, '.', '-', '+' and 'E' count as part of a number, so 1.5E-3 is
						// kept whole as one operand.
						if ((!Character.isDigit(before.charAt(location)))
								&& (before.charAt(location) != '.'
								&& (before.charAt(location) != '-'
								&& (before.charAt(location) != '+'
								&& (before.charAt(location) != 'E'))))) {
							hasAlphaNumerals = true;
							break;
						}
						location = location - 1;
					}
					if (!hasAlphaNumerals) {
						// 'before' is a number only; it is all of gr3
						gr3 = before;
						before = "";
					} else {
						// gr3 is the number after the last non-numeric character
						gr3 = before.substring(location + 1);
						before = before.substring(0, location + 1);
					}
				}
				// get characters after '$w'
				after = wRason.substring(wRason.indexOf(COMB) + 2);
				behindTheWBitOfComb = "";
				gr4 = "";
				if (!after.equals("")) {
					if (!Character.isDigit(after.charAt(0))) {
						if (after.startsWith("#")) {
							// A '#' operand ends just after the first "]#", which includes the
							// closing '#'.
							if (after.contains("]#")) {
								gr4 = after.substring(0, after
										.indexOf("]#") + 2);
								after = after
										.substring(after.indexOf("]#") + 2);
							} else {
								gr4 = after;
								after = "";
							}
						} else if (after.startsWith("[")) {
							boolean hasAlphaNumerals = false; // no partnering
																	// bracket
																	// found yet
							int location = 1; // start after the opening '['
							int parent3 = 0;
							// Mirrors the backward scan: the ']' met with a depth of 0 closes the
							// opening '['.
							while (location < after.length()) {
								if (after.charAt(location) == '[') {
									parent3++;
								}
								if ((after.charAt(location) == ']')
										&& (parent3 > 0)) {
									parent3--;
								} else if ((after.charAt(location) == ']')
										&& (parent3 == 0)) {
									hasAlphaNumerals = true;
									break;
								}
								location++;
							}
							if (hasAlphaNumerals) {
								// gr4 runs up to the partnering ']'
								gr4 = after.substring(0, location + 1);
								after = after.substring(location + 1);
							} else {
								gr4 = after;
								after = "";
							}
						}
					} else {
						boolean hasAlphaNumerals = false; // no non-numeric
																// character
																// found yet
						int location = 1; // scan forwards for the first
											// non-numeric character
						while (location < after.length() - 1) {
							if ((!Character.isDigit(after.charAt(location)))
									&& (after.charAt(location) != '.'
											&& (after.charAt(location) != '-'
											&& (after.charAt(location) != '+'
											&& (after.charAt(location) != 'E'))))) {
								hasAlphaNumerals = true;
								break;
							}
							location++;
						}
						if (!hasAlphaNumerals) {
							// 'after' is a number only; it is all of gr4
							gr4 = after;
							after = "";
						} else {
							// gr4 is the number before the first non-numeric
							// character
							gr4 = after.substring(0, location);
							after = after.substring(location);
						}
					}
				}
				if (after.length() > 0) {
					// A '_' directly after the second operand marks a nested part, which is added
					// to that operand up to the first non-numeric character.
					if (after.startsWith("_")) {
						boolean hasAlphaNumerals = false; // no non-numeric
																// character
																// found yet
						int location = 1; // start after the '_'
						while (location < after.length()) {
							if ((!Character.isDigit(after.charAt(location)))
									&& (after.charAt(location) != '.'
											&& (after.charAt(location) != '-'
											&& (after.charAt(location) != '+'
											&& (after.charAt(location) != 'E'))))) {
								hasAlphaNumerals = true;
								break;
							}
							location++;
						}
						if (hasAlphaNumerals) {
							// append the '_' part up to the first
							// non-numeric character
							gr4 += after.substring(0, location);
							after = after.substring(location);
						} else {
							// With no stopping character the whole rest replaces gr4 rather than
							// being added, so the digits gathered before the '_' are dropped.
							gr4 = after;
							after = "";
						}
					}
				}
				// if it is a nested calculation and therefore a '_' (not
				// '(')
				if (toDisplayOnTextView && gr4.contains("_")) {
					// show the combination together with its computed value
					behindTheWBitOfComb = gr3 + "$w" + gr4;
					wRason = before
							+ HIGHLIGHT_START
							+ term1
							+ gr3
							+ ", " + gr4
							+ ")" + EQUALS_SIGN + Computations.doComputations(behindTheWBitOfComb, 1, scale,
							start, surd) + HIGHLIGHT_END + after;
				} else if (after.equals("")) {
					// When nothing follows the second operand the closing ')' is left off.
					wRason = before + term1 + gr3 + ", " + gr4;
				} else {
					wRason = before + term1 + gr3 + ", " + gr4 + ")" + after;
				}
			}
		}
		//
		return wRason;
	}
}
