/*
 * Turns the calculator's internal equation string into display text with HTML superscript and
 * subscript markup. In that string, operators and functions are '$'-prefixed markers, and brackets
 * carry '#', '@' and other tag characters. doParseNumber is the single public entry: it reads a
 * few preferences, hands the string to one private rewriter per marker family in a fixed order,
 * strips '_' parts, formats numbers, and finally swaps tag and placeholder characters for display
 * characters. Where an operand carries a '_' part and value display is on, a rewriter wraps the
 * rendered piece as '£ markup ~=~ value ¥'; the value comes from Computations.doComputations,
 * which is given the operand rebuilt in marker form. The static fields term1, term2, before,
 * after, previous, regex, pattern, matcher and compile are scratch space shared by all rewriters,
 * and each one overwrites them as it goes.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.SharedPreferences;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.math.MathContext;
import java.util.Objects;
/**
 * Rewrites the operator markers of a formula string into their display form.
 */
public class ParseNumber {

	/**
	 * Two-character marker written after the operand of an e-power; doAntiLogs moves that operand
	 * into a superscript after "e". The "+ 2" offsets in doAntiLogs skip exactly these two
	 * characters, so the marker's length has to stay at two.
	 */
	private static final String EXP = "$\u00c3";
	/**
	 * Marker written after the operand of a power of ten. The second pass of doAntiLogs handles it
	 * exactly like EXP, except that "10" is shown as the base in front of the superscript.
	 */
	private static final String LOG = "$\u00c7";
	/**
	 * Marker between the two operands of a combination; doComb renders "a$wb" as "nCr(a, b".
	 * doComb and doParseNumber also test for the literal "$w", so this constant and those literals
	 * have to stay equal.
	 */
	private static final String COMB = "$w";
	/**
	 * Opens a segment that shows an expression together with its computed value. doAntiLogs writes
	 * it in front of term1 and closes the segment with HIGHLIGHT_END after the value.
	 */
	private static final String HIGHLIGHT_START = "\u00a3";
	/**
	 * Closes the segment opened by HIGHLIGHT_START; it comes right after the text returned by
	 * Computations.doComputations.
	 */
	private static final String HIGHLIGHT_END = "\u00a5";
	/**
	 * Separator between a rendered expression and its value. doParseNumber later turns each '~'
	 * into a space when numberFormat is above 0 and drops it otherwise, so this shows as " = " or
	 * "=".
	 */
	private static final String EQUALS_SIGN = "~=~";
	/**
	 * Opening tags of a small superscript, paired with EXPONENT_END. The same pair appears as
	 * literals in the other rewriters and in doParseNumber's pattern checks such as
	 * "$y£<sup><small>".
	 */
	private static final String EXPONENT_START = "<sup><small>";
	/**
	 * Closes the tags opened by EXPONENT_START; doAntiLogs uses it as term2 for both its passes.
	 */
	private static final String EXPONENT_END = "</small></sup>";
	/**
	 * Text after the operator currently being rewritten. Like the other static strings below, it
	 * is scratch space that every rewriter, and doParseNumber itself, overwrites, so its value
	 * carries no meaning between calls.
	 */
	static String after = "";
	/**
	 * Text in front of the operator being rewritten. Rewriters cut the operand off its end and put
	 * the rest back in front of the result; in doAntiLogs it briefly holds the bracketed operand
	 * itself.
	 */
	static String before = "";
	/**
	 * Set when the match being handled should be shown with its computed value. doAntiLogs,
	 * doSquaresRoots and doTrigLogs clear it after building such a segment, so the next match
	 * starts unflagged.
	 */
	static boolean compile;
	/**
	 * Matcher over the string a regex-based rewriter works on. It keeps reading the text it was
	 * created on, even after that method replaces parts of its own working copy.
	 */
	static Matcher matcher;
	/**
	 * Last compiled pattern; each regex-based rewriter rebuilds it from regex on every pass.
	 */
	static Pattern pattern;
	/**
	 * Text in front of a bracketed operand, kept apart while the operand is wrapped. doPreChecks
	 * also uses it for the text before a marker and clears it after each round.
	 */
	static String previous = "";
	/**
	 * Source of the pattern compiled into pattern; each function rewriter writes a different
	 * expression here depending on which marker it found.
	 */
	static String regex = "";
	/**
	 * Display text put in front of an operand, such as "nCr(" or "MOD". In doFunctions_1,
	 * doFunctions_2, doFunctions_3 and doTrigLogs it instead holds a regex for the bare marker,
	 * used by their fallback replaceAll.
	 */
	static String term1 = "";
	/**
	 * Display text after an operand, such as a closing superscript tag. In the function rewriters
	 * and doTrigLogs it is the replacement for term1 when no marker with an argument was matched.
	 */
	static String term2 = "";

	/**
	 * Rewrites each EXP marker and then each LOG marker so that the operand written before it
	 * becomes a superscript after "e" or "10". Each regex match is sorted into a plain operand, a
	 * ']'-ending group or a '#'-tagged group. When toDisplayOnTextView is set and the operand ends
	 * a term, the power is wrapped with its value from Computations.doComputations, to which
	 * scale, start and surd are passed unchanged. Input without either marker comes back as it
	 * was.
	 */
	private static String doAntiLogs(String input, int scale,
									 boolean toDisplayOnTextView, String start, boolean surd) {
		// Working copy. Within a pass the matcher reads the text as it was when the pass began,
		// while str changes with every replacement.
		String str = input;
		// Runs whole passes until no EXP marker remains. A pass compiles the pattern once, and its
		// replacements change the text under the matcher, so a fresh pass is needed to see the
		// result.
		while (str.contains(EXP)) {
			// Set on every pass, because other rewriters, and the LOG pass below, overwrite these
			// shared fields.
			term1 = "e" + EXPONENT_START;
			term2 = EXPONENT_END;
			if (str.contains(EXP)) {
				// Group 1 is the longest run, directly before the marker, of '#', ']', ')', '@',
				// digits, '.', 'E', '+', '-', '$', 'y', 'z' and 'x'; group 2 is the marker, with
				// its '$' escaped. For "1+[2]" followed by EXP, '[' is not in the run, so group 1
				// is "2]" and the match starts at index 3.
				regex = "([#\\])@\\d.E+\\-$yzx]+)(\\" + EXP + ")";
				pattern = Pattern.compile(regex);
				matcher = pattern.matcher(str);
			} else {
				break;
			}
			boolean hasReplaced = false; // set when the operand is a bracketed group
			// put superscript around the operand in front of each 'e' exponent marker
			int len = str.length(); // length of original string
			// Index in str where a bracketed operand begins. It is set by the backward scans below
			// and read only while hasReplaced is true.
			int firstBracketIndex = 0;
			while (matcher.find()) {
				// Plain operand: the match holds neither '#' nor ']', so group 1 is a number,
				// constant or variable run that String.replace can swap directly.
				if (!matcher.group(0).contains("#")
						&& !matcher.group(0).contains("]")) {
					// A value is shown only for display output and only when the operand ends a
					// term. That holds when the marker is followed either by exactly one ")" or
					// "]" ending the string, or by text that starts with '~', ')' or ']'. For "2"
					// followed by EXP and "~+~1" the next character is '~', so compile is set.
					if (toDisplayOnTextView) {
						int end = matcher.end();
						// if there are characters after the marker
						if (end < str.length()) {
							// if there is only one character after the marker
							if ((str.length() - end) == 1) {
								// if that only character is a closing bracket ')' or ']'
								if (str.substring(end).equals(")")
										|| str.substring(end).equals("]")) {
									// The match must also contain no bracket character at all, so
									// a partly captured bracket group never gets a value of its
									// own.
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
							} else if (str.startsWith("~", end)
									|| str.startsWith(")", end)
									|| str.startsWith("]", end)
									) {
								// Same bracket test as above, for the case with more than one
								// character after the marker.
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
					// shiftedStart moves the match start by however much str has grown since the
					// pass began. Adding the length of group 0 up to and including its first ']',
					// minus one, gives the index of that ']' in str. For "1+[2]" with no earlier
					// change: start 3, plus "2]".length() 2, minus 1 gives 4, the ']'.
					int location = shiftedStart + matcher.group(0).substring(0, matcher.group(0).indexOf("]") + 1).length() - 1;
					// location of bracket around group(0)
					hasReplaced = true;
					// Walks left from that ']' to the nearest '[' and records it as the start of
					// the operand. In the example it stops at index 2, so the operand is "[2]".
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
					// Group 0 contains '#', so the operand is a "#[...]#" group. The scan walks
					// left from just before the match and takes the nearest '#' as the operand's
					// start.
					int location = matcher.start() - 1;
					while (location >= 0) {
						if (str.charAt(location) == '#') {
							firstBracketIndex = location;
							break;
						}
						location = location - 1;
					}
				}
				// Value path. The operand is either the bracket group found above or group 1.
				// doComputations receives group 0, that is, the operand still followed by its
				// marker.
				if (compile) {
					if (hasReplaced) {
						// previous is the text ahead of the bracket group, before is the group up
						// to the first EXP in str, and after skips the two marker characters. For
						// "1+[2]" followed by EXP and "~×~3" this gives "1+", "[2]" and "~×~3".
						previous = str.substring(0, firstBracketIndex);
						before = str.substring(firstBracketIndex,
								str.indexOf(EXP));
						after = str.substring(str.indexOf(EXP) + 2);
						// Joins previous, the highlight opener, "e" with the superscript opening,
						// the operand, the superscript closing, EQUALS_SIGN, the computed value
						// and the highlight closer, then the rest of the text.
						str = previous + HIGHLIGHT_START + term1 + before + term2 + EQUALS_SIGN + Computations.doComputations(matcher.group(0), 1, scale, start,
								surd) + HIGHLIGHT_END + after;
						// Cleared so the next match is judged from its own text.
						hasReplaced = false;
					} else {
						// String.replace swaps every occurrence of group 0, so repeated identical
						// operand-and-marker pairs are all rewritten by the first of their
						// matches.
						str = str.replace(matcher.group(0), HIGHLIGHT_START + term1 + matcher.group(1)
								+ term2 + EQUALS_SIGN + Computations.doComputations(matcher.group(0), 1, scale,
								start, surd) + HIGHLIGHT_END);
					}
					// Cleared so a later match gets a value only if it qualifies by itself.
					compile = false;
				} else {
					// Without a value, the same split as above wraps the bracket group in a bare
					// superscript.
					if (hasReplaced) {
						previous = str.substring(0, firstBracketIndex);
						before = str.substring(firstBracketIndex,
								str.indexOf(EXP));
						after = str.substring(str.indexOf(EXP) + 2);
						// For "1+[2]" followed by EXP and "~×~3" this yields
						// "1+e<sup><small>[2]</small></sup>~×~3".
						str = previous + term1 + before + term2 + after;
						hasReplaced = false;
					} else {
						// Plain operand without a value: "2.5" followed by EXP becomes
						// "e<sup><small>2.5</small></sup>".
						str = str.replace(matcher.group(0), term1
								+ matcher.group(1) + term2);
					}
				}
			}
		}
		// Second pass for LOG markers. Apart from the marker and the "10" shown as the base, it
		// follows the EXP pass above step by step.
		while (str.contains(LOG)) {
			// term2 is reset as well, because the EXP pass or another rewriter may have changed
			// it.
			term1 = "10" + EXPONENT_START;
			term2 = EXPONENT_END;
			if (str.contains(LOG)) {
				// Same operand run as the EXP pattern, ending at the LOG marker instead.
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
					// Same rule for showing a value as in the EXP pass: display output only, and
					// only when the marker ends a term.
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
								// More than one character follows the marker, so a value is shown
								// when the next text starts with '~', ')' or ']'.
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
					// Index of the match's first ']' within the current str, computed as in the
					// EXP pass.
					int location = shiftedStart + matcher.group(0).substring(0, matcher.group(0).indexOf("]") + 1).length() - 1;
					// location of bracket around group(0)
					hasReplaced = true;
					// Leftward search for the '[' that opens the operand.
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
					// '#'-tagged operand: the nearest '#' to the left of the match marks its
					// start.
					int location = matcher.start() - 1;
					while (location >= 0) {
						if (str.charAt(location) == '#') {
							firstBracketIndex = location;
							break;
						}
						location = location - 1;
					}
				}
				// With a value, bracketed operands are cut out by position and plain ones are
				// swapped by text.
				if (compile) {
					if (hasReplaced) {
						previous = str.substring(0, firstBracketIndex);
						before = str.substring(firstBracketIndex,
								str.indexOf(LOG));
						after = str.substring(str.indexOf(LOG) + 2);
						// Same layout as the EXP pass, with "10" as the base.
						str = previous + HIGHLIGHT_START + term1 + before + term2 + EQUALS_SIGN + Computations.doComputations(matcher.group(0), 1, scale, start,
								surd) + HIGHLIGHT_END + after;
						hasReplaced = false;
					} else {
						str = str.replace(matcher.group(0), HIGHLIGHT_START + term1
								+ matcher.group(1) + term2 + EQUALS_SIGN + Computations.doComputations(matcher.group(0), 1, scale, start,
								surd) + HIGHLIGHT_END);
					}
					// Reset for the next match.
					compile = false;
				} else {
					if (hasReplaced) {
						previous = str.substring(0, firstBracketIndex);
						before = str.substring(firstBracketIndex,
								str.indexOf(LOG));
						after = str.substring(str.indexOf(LOG) + 2);
						// Bare superscript around the bracket group, as in
						// "10<sup><small>[2]</small></sup>".
						str = previous + term1 + before + term2 + after;
						hasReplaced = false;
					} else {
						// Plain operand: "3" followed by LOG becomes
						// "10<sup><small>3</small></sup>".
						str = str.replace(matcher.group(0), term1
								+ matcher.group(1) + term2);
					}
				}
			}
		}
		return str;
	}

	/**
	 * Reduces a bracketed expression to the text returned by Standardcalc.doStandardcalc, working
	 * from the innermost bracket outwards. scale, caseOfCalculation and switchToDecs are passed
	 * unchanged to every doStandardcalc call. Items containing '#' are split into "#[...]#"
	 * pieces, and items containing '@' and '(' into "@(...)@" pieces; an item with '@' but no '('
	 * goes to doStandardcalc whole. doPreChecks calls this method for bracketed percentage
	 * operands.
	 */
	private static String doBrackets(String item, int scale,
			String caseOfCalculation, boolean switchToDecs) {
		// Returned unchanged when the item contains neither '#' nor '@'.
		String wRason = item;
		//
		// Perform nested Bracket computation
		//
		if (item.contains("#")) {
			String newS2 = item;
			// Splitting on '#' separates the text outside the tagged groups from the groups
			// themselves. "2*#[3+1]#" gives "2*" and "[3+1]"; String.split drops the trailing
			// empty piece.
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
			// Each piece is reduced to a number in place; all pieces are then joined and computed
			// once more.
			for (int wi = 0; wi < wArr.length; wi++) {
				// "(".substring(0, 1) is just "(": the piece contains round brackets, which have
				// to be computed before its square brackets.
				if (wArr[wi].contains("(".substring(0, 1))) {
					// '@' tags the round groups, so splitting on it isolates each "(...)" group as
					// its own piece.
					String[] wAr = wArr[wi].split("@");
					StringBuilder parent3 = new StringBuilder();
					for (String aW : wAr) {
						if (aW.contains("(".substring(0, 1))) {
							// Contents from the first '(' to the last ')', both excluded:
							// "(4-(5-1))" gives "4-(5-1)".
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
								// right starts at the last '(', which opens the innermost group,
								// so its first ')' closes that same group. For "4-(5-1)" left is
								// "4-" and right is "(5-1)".
								String right = bracketedItem
										.substring(bracketedItem
												.lastIndexOf("(".substring(0, 1)));
								befor = left;
								aftr = right;
								// Replaces the innermost group with its computed value and keeps
								// the text after its ')'. With r the result for "5-1", "4-(5-1)"
								// becomes "4-" followed by r.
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
									// Same step as above, repeated until no '(' remains. Each
									// round removes one group, so the loop runs once per remaining
									// level.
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
								// The bracket-free remainder is computed, and its value stands in
								// for the whole round group in the rebuilt piece.
								parent3.append(Standardcalc.doStandardcalc(bracketedItem, scale, caseOfCalculation, switchToDecs));
							} else {
								parent3.append(Standardcalc.doStandardcalc(bracketedItem, scale,
										caseOfCalculation, switchToDecs));
							}
						} else {
							// Pieces without a '(', such as an operator between groups, are kept
							// as they are.
							parent3.append(aW);
						}
					}
					// The piece now holds values instead of round groups, so the square-bracket
					// step below sees only '[' groups.
					wArr[wi] = parent3.toString();
				}
				// A piece containing '[' is taken to be a whole "[...]" group, so its first and
				// last characters are dropped.
				if (wArr[wi].contains("[".substring(0, 1))) {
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
						// Same innermost-first method as for round brackets: the last '[' opens
						// the innermost group, and its first ']' closes it.
						String right = bracketedItem
								.substring(bracketedItem
										.lastIndexOf("[".substring(0, 1)));
						befor = left;
						aftr = right;
						// The innermost square group is replaced by its value. For "3+[2-1]", with
						// r the result for "2-1", this gives "3+" followed by r.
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
							// Repeated until no '[' is left inside the group.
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
						// The bracket-free remainder is computed and replaces the whole piece.
						wArr[wi] = Standardcalc.doStandardcalc(
								bracketedItem, scale, caseOfCalculation,
								switchToDecs);
					} else {
						wArr[wi] = Standardcalc.doStandardcalc(
								bracketedItem, scale, caseOfCalculation,
								switchToDecs);
					}
				}
				// Every piece, reduced or not, is appended in its original order.
				multipleNestedBracket.append(wArr[wi]);
			}
			// The joined pieces still hold the operators between the groups, so the whole text is
			// computed once more to a single value.
			wRason = multipleNestedBracket.toString();
			wRason = Standardcalc.doStandardcalc(wRason, scale, caseOfCalculation,
					switchToDecs);
		} else if (item.contains("@")) {
			// No '#'-tagged groups: '@'-tagged round groups are reduced the same way; without any
			// '(' the item is computed directly.
			if (item.contains("(".substring(0, 1))) {
				//
				// Perform nested bracket computation
				//
				String newS2 = item;
				// Splitting on '@' isolates each "(...)" group.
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
						// Contents from the piece's first '(' to its last ')', both excluded.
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
							// The innermost group is again found through the last '('.
							String right = bracketedItem
									.substring(bracketedItem
											.lastIndexOf("("));
							befor = left;
							aftr = right;
							// First reduction step; the loop below handles any further levels.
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
								// Each round replaces one innermost group with its value.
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
							// The bracket-free remainder is computed and appended in place of the
							// whole group.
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
						// Pieces without '(' are copied as they are.
						multipleNestedBracket.append(aWArr);
					}
				}
				wRason = multipleNestedBracket.toString();
				// The whole joined text is computed once more.
				wRason = Standardcalc.doStandardcalc(wRason, scale,
						caseOfCalculation, switchToDecs);
			} else {
				// '@' is present but there is no round bracket, so the item is computed as it
				// stands.
				wRason = Standardcalc.doStandardcalc(item, scale, caseOfCalculation,
						switchToDecs);
			}
		}
		//
		//
		return wRason;
	}

	/**
	 * Renders each COMB marker as "nCr(" plus the first operand, ", " and the second operand,
	 * closed with ")" when more text follows. The first operand, gr3, is cut from the end of the
	 * text before the marker; the second, gr4, from the start of the text after it, plus any
	 * following "_" part. When toDisplayOnTextView is set and gr4 contains "_", the piece is
	 * wrapped with its value from Computations.doComputations, to which scale, start and surd are
	 * passed unchanged.
	 */
	private static String doComb(String input, int scale,
			boolean toDisplayOnTextView, String start, boolean surd) {
		// Working copy, rebuilt once per marker.
		String wRason = input;
		String gr3 = ""; // first parameter
		String gr4 = ""; // second parameter
		// Each round rewrites the first marker and removes it, so the loop runs once per marker.
		// The operand cuts expect at least one character in front of the marker, because charAt is
		// called on the last character of frontOf$w.
		while (wRason.contains(COMB)) // '$w' means 'n choose r'
		{
			term1 = "nCr(";
			// Text in front of the first marker; gr3 is cut from its end.
			String frontOf$w = "";
			// Rebuilt marker form, gr3 + "$w" + gr4, that is handed to doComputations.
			String behindTheWBitOfComb = ""; // one number before '$w' and one after
			if (wRason.contains(COMB)) {
				// get characters before '$w'
				frontOf$w = wRason.substring(0, wRason.indexOf(COMB));
				// test the char before '$w', so that a bracketed first
				// operand is taken whole
				before = frontOf$w;
				// A last character that is not a digit means the first operand is a bracket group
				// or is missing.
				if (!Character.isDigit(frontOf$w.charAt(frontOf$w.length() - 1))) {
					if (before.endsWith("#")) {
						// Ends with '#': the operand is the last "#[...]#" group, taken from its
						// "#[" to the end.
						gr3 = before.substring(before.lastIndexOf("#["));
						before = before.substring(0, before.lastIndexOf("#["));
					} else if (before.endsWith("]")) {
						// must find location of bracket that partners this
						// ending bracket; i.e. find if there are more brackets
						int parent3 = 0;
						// Scans left from the character before the final ']' to find its partner
						// '['; parent3 counts inner ']' still open. For "[3+[1]]" the inner pair
						// at 3 and 5 cancels out and the scan stops at index 0, so gr3 is
						// "[3+[1]]".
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
						// No partner found: the whole front text becomes the operand.
						if (locationOfBracket < 0) {
							locationOfBracket = 0;
						}
						gr3 = before.substring(locationOfBracket);
						before = before.substring(0, locationOfBracket);
					} else {
						// Any other last character, such as ')', gives an empty first operand and
						// leaves before as it is.
						gr3 = "";
					}
				} else {
					// The last character is a digit, so the scan moves left past characters that
					// can belong to a number.
					int location = before.length() - 1; // scan backwards for
																		// the
																		// first
																		// non-numeric
																		// character
					boolean hasAlphaNumerals = false; // no non-numeric character
															// found yet
					while (location >= 0) {
						// Digits, '.', '-', '+' and 'E' count as number characters, so signs and
						// exponents stay with the number, while a '~' around an operator stops the
						// scan. For "2~×~15" it stops at index 3, and gr3 becomes "15".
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
					// Every character belonged to the number, so all of it is gr3 and nothing
					// remains in front.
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
					// A non-digit start means a bracket group. Any other start, such as '-' or
					// '(', leaves gr4 empty and after unchanged.
					if (!Character.isDigit(after.charAt(0))) {
						if (after.startsWith("#")) {
							// A '#' group ends at the first "]#", with both characters included.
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
							// Forward scan for the ']' that partners the opening '['; parent3
							// counts inner '[' still open.
							boolean hasAlphaNumerals = false; // no partnering
																	// bracket
																	// found yet
							int location = 1; // start after the opening '['
							int parent3 = 0;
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
							// location sits on the partner, so gr4 includes it and after starts
							// just past it.
							if (hasAlphaNumerals) {
								// gr4 runs up to the partnering ']'
								gr4 = after.substring(0, location + 1);
								after = after.substring(location + 1);
							} else {
								// No partner: the whole rest is the second operand.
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
							// Stops at the first character that cannot belong to a number. The
							// loop ends one short of the last index, so the last character is
							// never tested. For "12~+~3" it stops at 2 and gr4 is "12"; for "5)"
							// the loop does not run and gr4 is "5)".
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
						// No stop found: the whole rest is the number.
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
					// A "_" part right after the second operand belongs to it. Its digits are
					// appended to gr4, so both the display test below and the value computation
					// see them.
					if (after.startsWith("_")) {
						boolean hasAlphaNumerals = false; // no non-numeric
																// character
																// found yet
						int location = 1; // start after the '_'
						// Unlike the scan above, this one tests every character up to the very
						// end.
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
						// For after "_3~+~1" the scan stops at 2, gr4 gains "_3", and after keeps
						// "~+~1".
						if (hasAlphaNumerals) {
							// append the '_' part up to the first
							// non-numeric character
							gr4 += after.substring(0, location);
							after = after.substring(location);
						} else {
							// With no stopping character the whole rest is added to gr4.
							gr4 += after;
							after = "";
						}
					}
				}
				// if it is a nested calculation and therefore a '_' (not
				// '(')
				if (toDisplayOnTextView && gr4.contains("_")) {
					// show the combination together with its computed value
					behindTheWBitOfComb = gr3 + "$w" + gr4;
					// Value form. The marker form in behindTheWBitOfComb goes to doComputations,
					// and its result follows EQUALS_SIGN inside the highlight.
					wRason = before
							+ HIGHLIGHT_START
							+ term1
							+ gr3
							+ ", " + gr4
							+ ")" + EQUALS_SIGN + Computations.doComputations(behindTheWBitOfComb, 1, scale,
							start, surd) + HIGHLIGHT_END + after;
				} else if (after.equals("")) {
					// Nothing follows the second operand, so the closing bracket is left off and
					// "5$w2" shows as the open "nCr(5, 2".
					wRason = before + term1 + gr3 + ", " + gr4;
				} else {
					// More text follows, so the call is closed before it.
					wRason = before + term1 + gr3 + ", " + gr4 + ")" + after;
				}
			}
		}
		//
		return wRason;
	}
	//______________________________________________________________________________________________
	//Constant names are the function markers looked up with valueOf
	public enum mode {
		/**
		 * doFunctions_1, doFunctions_2, doFunctions_3 and doSquaresRoots pass captured marker text
		 * straight to valueOf. Text that names no constant, such as two markers captured in one
		 * run, makes valueOf throw IllegalArgumentException, so each pattern's marker group must
		 * capture exactly one of these names.
		 */
		$a, $b, $c, $d, $e, $f, $g, $h, $i, $j,
		$k, $l, $m, $n, $o, $A, $B, $C, $D, $Ĕ,
		$F, $G, $H, $I, $J, $K, $L, $M, $N, $O,
		$P, $Q, $R, $S, $T, $U, $V, $W, $Y, $Z,
		$α, $β, $γ, $δ, $ε, $ζ, $η, $θ, $κ, $λ,
		$μ, $ξ, $σ, $ψ, $φ, $ω, $Ã, $Ç, $Û, $Æ,
		$Ĉ, $Ę, $Ď, $Ñ, $Ȟ, $Ô
	}
	
	/**
	 * doFactorial
	 * 
	 * Replaces each $u marker with "!". When isInput is set and the marker is
	 * followed by a "_" count part, the computed result is shown as well.
	 */
	private static String doFactorial(String s, int numberType, boolean isInput, 
			String formatter, boolean showDisplay) {
		// Each round handles the first "$u" and removes it, so the loop runs once per factorial
		// marker.
		while(s.contains("$u")){

			// The display text that replaces the marker.
			term1 = "!";

			//String buffer
			StringBuilder sb;

			// preExpression is the operand in front of the marker, and count is the "_" part after
			// it; both start empty in every round.
			String preExpression = "";
			String count = "";

			if(s.contains("$u")){
				//preExpression e.g. "3" "[3]" "3.3," "3[2]"
				before = s.substring(0, s.indexOf("$u"));
				// A digit ends the front text, so the operand is the trailing number, found by
				// scanning left past digits, '.', '-', '+' and 'E'. The marker needs at least one
				// character in front of it, since charAt reads that character.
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
							// For "2~×~5" the scan stops at index 3, so the operand is "5" and
							// before keeps "2~×~".
							preExpression = before.substring(j + 1);
							before = before.substring(0, j + 1);
							hasSymbol = 1;
							break;
						}
					}
					// No stop character found: the whole front text is the number.
					if(hasSymbol == 0){
						preExpression = before;
						before = "";
					}
				//Square brackets
				} else if (before.endsWith("#")) {
					// Ends with '#': the operand is the last "#[" group up to the end.
					int startPos = before.lastIndexOf("#[");
					preExpression = before.substring(startPos);
					before = before.substring(0, before.lastIndexOf("#["));
				//Square brackets
				} else if (before.endsWith("]")){
					// Ends with ']': the scan walks left from before the final ']' to its partner,
					// and depth counts inner groups still open. For "1+[2+[3]]" the inner pair
					// cancels and the scan stops at index 2, so the operand is "[2+[3]]".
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
				// The marker is two characters long. Any other last character in front of it
				// leaves preExpression empty and before whole.
				after = s.substring(s.indexOf("$u") + 2);
			}
			//Count part starts with _
			if(after.length() > 0 && after.startsWith("_")){
				// count runs from the "_" to the first '~', or to the end: "_3~+~2" gives count
				// "_3" and after "~+~2".
				if(after.contains("~")){
					count = after.substring(0, after.indexOf("~"));
					after = after.substring(after.indexOf("~"));
				} else {
					count = after;
					after = "";
				}
				// A ']' inside count belongs to the enclosing text: "_3]" leaves count as "_3" and
				// moves "]" back to the front of after.
				if(count.contains("]")){
					after = count.substring(count.indexOf("]")) + after;
					count = count.substring(0, count.indexOf("]"));
				}
			}
			// Plain form unless isInput is set and a count part was found; count always starts
			// with "_" when it is not empty.
			if(!isInput || !count.contains("_")){
				sb = new StringBuilder();
				sb.append(before);
				sb.append(preExpression);
				sb.append(term1);
			} else {
				sb = new StringBuilder();					
				sb.append(before);
				// Value form. The factorial is shown, then "~=~" and the value of the marker form
				// rebuilt from preExpression, "$u" and count; numberType, formatter and
				// showDisplay go to doComputations unchanged.
				sb.append("£");
				sb.append(preExpression);
				sb.append(term1);
				sb.append("~=~");
				String parms = preExpression + "$u" + count;
				sb.append(Computations.doComputations(parms, 1, numberType, formatter, showDisplay));
				sb.append("¥");
			}
			sb.append(after);
			// Rebuilt text; the next round finds the next marker.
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
		// Group 1 is a run of '$', the letters F to O and one further marker character; group 2
		// holds the argument's digits, '.', 'E', '+', '-' and ','. A trailing ',' closes an
		// argument list: "$H2.5," has one comma and is shown with its value, while "$H2.5" stays
		// an open call.
		pattern = Pattern.compile(regex);
		matcher = pattern.matcher(s);

		//Replacement used when no marker is followed by numbers
		if(s.contains("$\u0114")) {
			// The fallback pair comes from the first marker found in this fixed order and is used
			// only when no marker is followed by arguments. term1 is a regex, so its '$' is
			// escaped.
			term1 = "\\$\u0114";
			term2 = "I<sub><small>0</small></sub>(";
		} else if(s.contains("$F")) {
			term1 = "\\$F";
			term2 = "I<sub><small>1</small></sub>(";
		} else if(s.contains("$G")) {
			term1 = "\\$G";
			// These three markers take their subscript from the first argument, so a bare marker
			// has nothing to show and the fallback simply removes it.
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

		// Rebuilt for each match; it is set to null in the branches that leave the match as it is.
		StringBuilder sb = null;

		/*SPECIAL FUNCTIONS*/
		//Loop round for number of times in formula
		boolean found = false;
		// Each match is replaced in s by text search, while the matcher keeps reading the original
		// s.
		while(matcher.find()){

			// The captured marker run must name exactly one constant, or valueOf throws.
			mode function = mode.valueOf(matcher.group(1));

			if(function == mode.$Ĕ){
				sb = new StringBuilder();
				// One comma means the single argument has been closed. The function is shown with
				// its argument in brackets and its value; group 2 minus its last character is the
				// argument without the comma.
				if(ParseNumber.findComma(matcher.group(2)) == 1){
					sb.append("£");
					sb.append("I<sub><small>0</small></sub>(");
					sb.append(matcher.group(2).substring(0,matcher.group(2).length()-1));
					sb.append(")~=~");
					sb.append(Computations.doComputations(matcher.group(0), 1, numberType, formatter, showDisplay));
					sb.append("¥");
				}else{
					// No closing comma, so the call stays open with whatever has been typed, such
					// as "I<sub><small>0</small></sub>(3".
					sb.append("I<sub><small>0</small></sub>(");
					sb.append(matcher.group(2));
				}
				s = s.replace(matcher.group(0), sb.toString());
			}else if(function == mode.$F){
				sb = new StringBuilder();
				// "$F3," becomes "£I<sub><small>1</small></sub>(3)~=~" followed by the value and
				// "¥".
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
				// $G takes two arguments: the first becomes the subscript and the second the
				// bracketed argument.
				int commas = ParseNumber.findComma(matcher.group(2));
				// Only the first argument typed: "$G2" shows "I<sub><small>2</small></sub>".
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
				// sb is null for more than two commas, and then s stays as it was.
				if(sb != null){
					s = s.replace(matcher.group(0), sb.toString());
				}
			}else if(function == mode.$H){
				sb = new StringBuilder();
				// Same single-argument rule as above, shown as J with subscript 0.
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
				// Single-argument rule again, shown as J with subscript 1.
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
				// Two-argument form like $G, shown with J: subscript first, bracketed argument
				// second, value once a trailing comma closes the list.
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
				// Single-argument rule, shown as K with subscript 0.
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
				// Single-argument rule, shown as K with subscript 1.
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
				// Two-argument form like $G, shown with K.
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
				// Single-argument rule, shown as Y with subscript 0.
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
				// Single-argument rule, shown as Y with subscript 1.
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
			// At least one marker had arguments, which switches off the fallback below.
			found = true;
		}
		//Just in case we have a function without numbers after
		if (!found) {
			// Only the first marker kind in the order above is swapped for its bare text.
			// doParseNumber calls this method again while any marker of the group remains.
			s = s.replaceAll(term1, term2);
		}

		return s;
	}


    /**
     * Renders the second group of markers, each followed by comma-separated arguments, as named
     * calls with ';' between the arguments. When a trailing comma completes the list, the call is
     * closed and shown with its value from Computations.doComputations; numDecPlaces,
     * mStringElapsedTime and mspecial are passed to it unchanged. $P instead shows its first
     * argument as a Y subscript, as doFunctions_1 does, and bare markers fall back to the
     * term1/term2 pair.
     */
    private static String doFunctions_2(String formula, final int numDecPlaces, String mStringElapsedTime, boolean mspecial) {

        // Group 1 is a run of '$', the letters P to W, Y, Z, 'α' and one further marker character;
        // group 2 holds the argument's digits, '.', 'E', '+', '-' and ','.
        regex =  "([$P-WYZα\u00d4]+)([\\d.E+\\-,]+)";
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(formula);

            // Fallback pair taken from the first marker present in this order; it is used only
            // when no marker carries arguments.
            if (formula.contains("$P")) {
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
            // Set on any match, so the fallback below is skipped once a marker with arguments has
            // been seen.
            boolean matched = false;
            // Each token with arguments is rewritten; a complete argument list also gets the computed value
            while (matcher.find()) {

                    // Captured marker text becomes a constant; a run of two markers would make
                    // valueOf throw.
                    switch (ParseNumber.mode.valueOf(matcher.group(1))) {

                        case $P:
                            // Group 2 is not optional in the pattern, so it is non-null after a
                            // successful find; the assert only runs when assertions are enabled.
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                    // No comma: the first argument is shown only as the subscript.
                                    formula = formula.replace(matcher.group(0), "Y<sub><small>" + matcher.group(2) + "</small></sub>");
                                    break;
                                case 1:
                                    // One comma: subscript plus an open argument, so "$P1,2" shows
                                    // "Y<sub><small>1</small></sub>(2".
                                    formula = formula.replace(matcher.group(0), "Y<sub><small>" + matcher.group(2).substring(0, matcher.group(2).indexOf(",")) + "</small></sub>(" + matcher.group(2).substring(matcher.group(2).indexOf(",") + 1));
                                    break;
                                case 2:
                                    // Two commas: the trailing one completes the list, so the last
                                    // character of group 2 is dropped and the value is added.
                                    formula = formula.replace(matcher.group(0), "£Y<sub><small>" + matcher.group(2).substring(0, matcher.group(2).indexOf(",")) + "</small></sub>(" + matcher.group(2).substring(matcher.group(2).indexOf(",") + 1, matcher.group(2).length() - 1) + ")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial) + "¥");
                                    break;
                            }
                            break;
                        case $Q:
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                // No comma: an open call holding the first argument.
                                formula = formula.replace(matcher.group(0), "betapdf(" + matcher.group(2));
                                break;
                            case 1:
                                assert matcher.group(2) != null;
                                // String.split drops trailing empty strings, so "2," gives one
                                // piece and "2,3" gives two; the length tells a just-typed comma
                                // from a second argument. "$Q2," shows "betapdf(2;" and "$Q2,3"
                                // shows "betapdf(2;3".
                                String[] term = matcher.group(2).split(",");
                                if (term.length == 1) formula = formula.replace(matcher.group(0), "betapdf(" + term[0] + ";");
                                else formula = formula.replace(matcher.group(0), "betapdf(" + term[0] + ";" + term[1]);
                                break;
                            case 2:
                                assert matcher.group(2) != null;
                                term = matcher.group(2).split(",");
                                // Two commas: "$Q2,3," shows "betapdf(2;3;" and "$Q2,3,0.5" shows
                                // "betapdf(2;3;0.5".
                                if (term.length == 2) formula = formula.replace(matcher.group(0), "betapdf(" + term[0] + ";" + term[1] + ";");
                                else formula = formula.replace(matcher.group(0), "betapdf(" + term[0] + ";" + term[1] + ";" + term[2]);
                                break;
                            case 3:
                                assert matcher.group(2) != null;
                                term = matcher.group(2).split(",");
                                // Three commas mean the trailing comma has closed a three-argument
                                // list: "$Q2,3,0.5," becomes "£betapdf(2;3;0.5)~=~", then the
                                // value and "¥".
                                formula = formula.replace(matcher.group(0), "£betapdf(" + term[0]+";" + term[1]+";" + term[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial) + "¥");

                            break;
                            }
                            break;
                        case $R:
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                    // Same steps as $Q, with the name "cum_betapdf(".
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
                                    // Same steps as $Q, with the name "binod(".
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
                                    // Same steps as $Q, with the name "neg_binod(".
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
                                    // $U takes four arguments, so its list is complete only at
                                    // four commas.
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
                                    // Three commas: either "a;b;c;" after a just-typed comma, or a
                                    // fourth argument being typed.
                                    if (term.length == 3) formula = formula.replace(matcher.group(0), "hgd(" + term[0]+";" + term[1]+";"  + term[2] + ";");
                                    else formula = formula.replace(matcher.group(0), "hgd(" + term[0]+";" + term[1]+";"  + term[2] + ";" + term[3]);
                                    break;
                                case 4:
                                    assert matcher.group(2) != null;
                                    term = matcher.group(2).split(",");
                                    // Four commas: "$U1,2,3,4," becomes "£hgd(1;2;3;4)~=~", then
                                    // the value and "¥".
                                    formula = formula.replace(matcher.group(0),"£hgd(" + term[0]+";" + term[1]+";"  + term[2] + ";" + term[3] + ")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial)+"¥");
                                    break;
                            }
                            break;
                        case $V:
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                    // Same four-argument steps as $U, with the name "cum_hgd(".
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
                                    // Three-argument steps, with the name "cum_normd(".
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
                                    // $Y takes two arguments, so its list is complete at two
                                    // commas.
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
                                    // "$Y3,1," becomes "£poissond(3;1)~=~", then the value and
                                    // "¥".
                                    formula = formula.replace(matcher.group(0), "£poissond(" + term[0]+";" + term[1] + ")~=~" + Computations.doComputations(matcher.group(0), 1, numDecPlaces, mStringElapsedTime, mspecial)+"¥");
                                    break;
                            }
                            break;
                        case $Z:
                            assert matcher.group(2) != null;
                            switch (findComma(matcher.group(2))) {
                                case 0:
                                    // Same two-argument steps as $Y, with the name
                                    // "cum_poissond(".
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
                                    // Two-argument steps; the name is the escaped Greek letter
                                    // with a superscript 2.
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
                                    // Three-argument steps, with the name "cum_binod(".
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
                        // The pattern captures only this group's markers, so other constants would
                        // leave the text unchanged.
                        default:
                            break;
                    }
                    matched = true;
            }
            // No token with arguments: replace the bare token by its function name
            if (!matched) formula = formula.replaceAll(term1, term2);
            // Returns the rewritten formula; doParseNumber calls again while a marker of the group
            // remains.
            return formula;
    }

    // Turns the $-prefixed statistics markers in term into their function text; a marker whose
    // argument list is complete is shown together with its computed value.
    private static String doFunctions_3(String term, int slash, String y, boolean k) {
        // Group 1 is a run of '$' and this group's marker characters; group 2 holds the argument's
        // characters plus '¿', which only the $Ȟ branch looks for.
        ParseNumber.regex = "([$βγδεζηθκλμξσψφωÑȞ]+)([\\d.E+\\-,¿]+)";
        pattern = Pattern.compile(ParseNumber.regex);
        matcher = pattern.matcher(term);
        // Replacements go into matchString, while the matcher keeps reading term.
        String matchString = term;
        // Set once any marker with arguments was handled; it switches off the fallback at the end.
        boolean done = false;
        // Fallback pair taken from the first marker present in this order.
        if (term.contains("$β")) {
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
            // Captured marker text becomes a constant, as in the other function groups.
            switch (ParseNumber.mode.valueOf(matcher.group(1))) {
		// Three-argument function: the list is complete at three commas, and split lengths tell a
		// just-typed comma from a further argument.
		case $β :
		    // comma counts below zero take the no-comma branch
		    switch (Math.max(findComma(matcher.group(2)), 0)) {
			case 0 :
			    matchString = matchString.replace(matcher.group(0), "gammapdf(" + matcher.group(2));
			break;
			case 1 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 1) {
				matchString = matchString.replace(matcher.group(0), "gammapdf(" + splitstring[0] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "gammapdf(" + splitstring[0] + ";" + splitstring[1]);
			    }
			break;
			case 2 :
			    splitstring = matcher.group(2).split(",");
			    if (splitstring.length == 2) {
				matchString = matchString.replace(matcher.group(0), "gammapdf(" + splitstring[0] + ";" + splitstring[1] + ";");
			    } else {
				matchString = matchString.replace(matcher.group(0), "gammapdf(" + splitstring[0] + ";" + splitstring[1] + ";" + splitstring[2]);
			    }
			break;
			case 3 :
			    splitstring = matcher.group(2).split(",");
			    // "$β2,1,3," becomes "£gammapdf(2;1;3)~=~", then the value and "¥".
			    matchString = matchString.replace(matcher.group(0), "£gammapdf(" +splitstring[0] + ";" +splitstring[1] + ";" + splitstring[2] + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
			break;
		    }
		break;
		// Two-argument function: "$γ0,1," becomes "£st-d(0;1)~=~", then the value and "¥".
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
			case 2 :
			    splitstring = matcher.group(2).split(",");
			    matchString = matchString.replace(matcher.group(0), "£st-d(" + splitstring[0] + ";" + splitstring[1] + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
			break;
		    }
		break;
		// Two-argument steps, with the name "epdf(".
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
		// Three-argument steps, with the name "fpdf(".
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
		// Three-argument steps, with the name "cum_gammapdf(".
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
		// Two-argument steps, with the name "betaf(".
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
		// Single argument closed by a trailing comma: "$θ5," becomes "£gammaf(5)~=~", then the
		// value and "¥"; without the comma it shows "gammaf(5".
		case $θ :
 		    if (findComma(matcher.group(2)) == 1) {
			matchString = matchString.replace(matcher.group(0), "£gammaf(" + matcher.group(2).substring(0, matcher.group(2).length()  - 1) + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
 		    } else {
		        matchString = matchString.replace(matcher.group(0), "gammaf(" + matcher.group(2));
 		    }
 		break;
		// Single-argument rule, with the name "erf(".
		case $κ :
		    if (findComma(matcher.group(2)) == 1) {
			matchString = matchString.replace(matcher.group(0), "£erf(" + matcher.group(2).substring(0, matcher.group(2).length() - 1) + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
		    } else {
			matchString = matchString.replace(matcher.group(0), "erf(" + matcher.group(2));
		    }
		break;
		// Single-argument rule, with the name "erfc(".
		case $λ :
 		    if (findComma(matcher.group(2)) == 1) {
			matchString = matchString.replace(matcher.group(0), "£erfc(" + matcher.group(2).substring(0, matcher.group(2).length()  - 1) + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
		    } else {
			matchString = matchString.replace(matcher.group(0), "erfc(" + matcher.group(2));
 		    }
 		break;
		// Three-argument steps, with the name "conf(".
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
		// Three-argument steps, with the name "weibull(".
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
		// Three-argument steps, with the name "cum_weibull(".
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
		// Single-argument rule, with the name text taken from term2.
		case $ψ :
		    if (findComma(matcher.group(2)) == 1) {
			matchString = matchString.replace(matcher.group(0), "£" + term2 + matcher.group(2).substring(0, matcher.group(2).length() - 1) + ")~=~" + Computations.doComputations(matcher.group(0), 1, slash, y, k) + "¥");
		    } else {
			matchString = matchString.replace(matcher.group(0), term2 + matcher.group(2));
		    }
		break;
		// Three-argument steps, with the name "normd(".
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
		// Three-argument steps, with the name "invcum_nd(".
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
	        // Two-argument function, shown as "Δ%(" with ';' between the arguments.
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
			    // The value is parsed as a double and scaled to a percentage, so a result of
			    // "0.25" gives "25.0%". A result that is not a number makes parseDouble throw
			    // NumberFormatException out of this method.
			    String percent = Double.parseDouble(Computations.doComputations(matcher.group(0), 1, slash, y, k)) * 100 + "%";
			    matchString = matchString.replace(matcher.group(0), "£Δ%(" + splitstring[0] + ";" + splitstring[1] + ")~=~" + percent + "¥");
			break;
	            }
	            // no break: the Δ% marker also runs through the cum% handling below
	        case $Ȟ :
		    // '¿' closes the list. The arguments before it are shown with "%;" between them, and
		    // the value as a percentage: "$Ȟ5,10¿" shows "£cum%(5%;10%)~=~", then the value, "%"
		    // and "¥".
		    if (matcher.group(2).contains("¿")) {
			// The value is appended as a double followed by '%': a result of "3" shows as "3.0%".
			String value = Double.parseDouble(Computations.doComputations(matcher.group(0), 1, slash, y, k)) + "%";
			matchString = matchString.replace(matcher.group(0), "£cum%(" + matcher.group(2).substring(0, matcher.group(2).indexOf("¿")).replaceAll(",", "%;") + "%)~=~" + value + "¥");
		    } else {
			// Open list: commas become "%;" and the call stays open, so "5,10" shows "cum%(5%;10".
			matchString = matchString.replace(matcher.group(0), "cum%(" + matcher.group(2).replaceAll(",", "%;"));
		    }
		break;
            }
            // Any match turns off the fallback.
            done = true;
        }
        // without any match the bare markers are swapped for the function name
        if (!done) {
            matchString = matchString.replaceAll(term1, term2);
        }
        return matchString;
    }

    /**
     * Runs once when the class loads, after the field initializers, so these four scratch strings
     * start out empty.
     */
    static
    {
        term1 = "";
        term2 = "";
        before = "";
        after = "";
    }

    /**
     * Rewrites each "$o" marker, whose base stands before it and argument after it, as "log" with
     * the base as a subscript, followed by the argument. The base may be a number, a '[' or '('
     * group, a "←...→" group or a "#[" group; the argument may be a number, a '[' or '(' group or
     * a "#[...]#" group, plus any "_" part. doParseNumber passes angleMeasurementType,
     * insertSymbols, groupingDelimiter and insertSqRtSymbols into the last four parameters. Only
     * the second of them decides whether a value is shown, and all four go to
     * Computations.doComputations in that order.
     */
    private static String doLogs(String processInput, int activeComputationTermsButton, boolean roundingEnabled, String logBase, boolean computeFractions) {
        // Loop index shared by several scans; after the forward bracket scans it points one past
        // the closing bracket.
        int bracket;
        // "$o" marks a logarithm: the base stands before it, the argument after it
        while (processInput.contains("$o")) {
            boolean foundNonDigit;
            ParseNumber.term1 = "log<sub><small>";
            ParseNumber.term2 = "</small></sub>";
            if (processInput.contains("$o")) {
                // Text in front of the first marker; the base is cut from its end.
                ParseNumber.before = processInput.substring(0, processInput.indexOf("$o"));
                String num1 = "";
                // An empty front leaves num1 empty.
                if (ParseNumber.before.length() > 0) {
                    boolean openingBracketFound;
                    int closingBracketCount;
                    if (!Character.isDigit(ParseNumber.before.charAt(ParseNumber.before.length() - 1))) {
                        if (!ParseNumber.before.endsWith("#")) {
                            // Ends with ']': the scan walks left from before the final ']' to its
                            // partner, and closingBracketCount counts inner groups still open. For
                            // "2+[3]" it stops at index 2, so num1 is "[3]".
                            if (ParseNumber.before.endsWith("]")) {
                                closingBracketCount = 0;
                                openingBracketFound = false;

                                for (bracket = ParseNumber.before.length() - 2; bracket >= 0; bracket--) {
                                    if (ParseNumber.before.charAt(bracket) == ']') {
                                        closingBracketCount++;
                                    }
                                    if (ParseNumber.before.charAt(bracket) == '[' && closingBracketCount > 0) {
                                        closingBracketCount--;
                                    } else if (ParseNumber.before.charAt(bracket) == '[' && closingBracketCount == 0) {
                                        openingBracketFound = true;
                                        break;
                                    }
                                }

                                // No partner: bracket is reset to 0, and the whole front becomes
                                // the base.
                                if (!openingBracketFound) {
                                    bracket = 0;
                                }

                                num1 = ParseNumber.before.substring(bracket);
                                ParseNumber.before = ParseNumber.before.substring(0, bracket);
                            } else if (ParseNumber.before.endsWith(")")) {
                                closingBracketCount = 0;
                                openingBracketFound = false;

                                for (bracket = ParseNumber.before.length() - 2; bracket >= 0; bracket--) {
                                    if (ParseNumber.before.charAt(bracket) == ')') {
                                        closingBracketCount++;
                                    }
                                    if (ParseNumber.before.charAt(bracket) == '(' && closingBracketCount > 0) {
                                        closingBracketCount--;
                                    } else if (ParseNumber.before.charAt(bracket) == '(' && closingBracketCount == 0) {
                                        openingBracketFound = true;
                                        break;
                                    }
                                }

                                if (!openingBracketFound) {
                                    bracket = 0;
                                }

                                num1 = ParseNumber.before.substring(bracket);
                                ParseNumber.before = ParseNumber.before.substring(0, bracket);
                            } else if (ParseNumber.before.endsWith("→")) {
                                // '→' closes a group that opens at the last '←'; doParseNumber
                                // later shows the two arrows as parentheses.
                                num1 = ParseNumber.before.substring(ParseNumber.before.lastIndexOf("←"));
                                ParseNumber.before = ParseNumber.before.substring(0, ParseNumber.before.lastIndexOf("←"));
                            }
                        } else {
                            // Ends with '#': the base is the last "#[...]#" group.
                            num1 = ParseNumber.before.substring(ParseNumber.before.lastIndexOf("#["));
                            ParseNumber.before = ParseNumber.before.substring(0, ParseNumber.before.lastIndexOf("#["));
                        }
                    } else {
                        // Digit at the end: scan left over number characters, with
                        // closingBracketCount reused as the scan index. For "2~×~100" it stops at
                        // index 3, giving the base "100".
                        foundNonDigit = false;

                        for (closingBracketCount = ParseNumber.before.length() - 1; closingBracketCount >= 0; closingBracketCount--) {
                            if (!Character.isDigit(ParseNumber.before.charAt(closingBracketCount)) && ParseNumber.before.charAt(closingBracketCount) != '.' && !(ParseNumber.before.charAt(closingBracketCount) == '-') && ParseNumber.before.charAt(closingBracketCount) != '+' && ParseNumber.before.charAt(closingBracketCount) != 'E') {
                                foundNonDigit = true;
                                break;
                            }
                        }

                        if (!foundNonDigit) {
                            num1 = ParseNumber.before;
                            ParseNumber.before = "";
                        } else {
                            num1 = ParseNumber.before.substring(closingBracketCount + 1);
                            ParseNumber.before = ParseNumber.before.substring(0, closingBracketCount + 1);
                        }
                    }
                }

                String num2 = "";
                // The argument starts past the two-character marker.
                ParseNumber.after = processInput.substring(processInput.indexOf("$o") + 2);
                if (!ParseNumber.after.equals("")) {
                    int closingBracketCount = 0;
                    // An argument that does not start with a digit is a '#', '[' or '(' group. Any
                    // other start, such as '-', leaves num2 empty and after whole.
                    if (!Character.isDigit(ParseNumber.after.charAt(0))) {
                        if (!ParseNumber.after.startsWith("#")) {
                            if (ParseNumber.after.startsWith("[")) {
                                foundNonDigit = false;

                                // The for loop's ++bracket runs once more after the partner ']' is
                                // found, so bracket ends one past it. For "[5]+1" the partner is
                                // at 2, bracket ends at 3, num2 is "[5]" and after is "+1".
                                for (bracket = 1; bracket < ParseNumber.after.length() && !foundNonDigit; ++bracket) {
                                    if (ParseNumber.after.charAt(bracket) == '[') {
                                        ++closingBracketCount;
                                    }

                                    if (ParseNumber.after.charAt(bracket) == ']' && closingBracketCount > 0) {
                                        --closingBracketCount;
                                    } else if (ParseNumber.after.charAt(bracket) == ']' && closingBracketCount == 0) {
                                        foundNonDigit = true;
                                    }
                                }

                                // No partner: the whole rest is the argument.
                                if (!foundNonDigit) {
                                    num2 = ParseNumber.after;
                                    ParseNumber.after = "";
                                } else {
                                    num2 = ParseNumber.after.substring(0, bracket);
                                    ParseNumber.after = ParseNumber.after.substring(bracket);
                                }
                            } else if (ParseNumber.after.startsWith("(")) {
                                foundNonDigit = false;

                                // Same scan for round brackets.
                                for (bracket = 1; bracket < ParseNumber.after.length() && !foundNonDigit; ++bracket) {
                                    if (ParseNumber.after.charAt(bracket) == '(') {
                                        ++closingBracketCount;
                                    }

                                    if (ParseNumber.after.charAt(bracket) == ')' && closingBracketCount > 0) {
                                        --closingBracketCount;
                                    } else if (ParseNumber.after.charAt(bracket) == ')' && closingBracketCount == 0) {
                                        foundNonDigit = true;
                                    }
                                }

                                if (!foundNonDigit) {
                                    num2 = ParseNumber.after;
                                    ParseNumber.after = "";
                                } else {
                                    num2 = ParseNumber.after.substring(0, bracket);
                                    ParseNumber.after = ParseNumber.after.substring(bracket);
                                }
                            }
                        } else if (ParseNumber.after.contains("]#")) {
                            num2 = ParseNumber.after.substring(0, ParseNumber.after.indexOf("]#") + 2);
                            ParseNumber.after = ParseNumber.after.substring(ParseNumber.after.indexOf("]#") + 2);
                        } else {
                            num2 = ParseNumber.after;
                            ParseNumber.after = "";
                        }
                    } else {
                        foundNonDigit = false;

                        // The number scan stops one short of the end, so the last character is
                        // never tested and stays with the number.
                        for (bracket = 1; bracket < ParseNumber.after.length() - 1; ++bracket) {
                            if (!Character.isDigit(ParseNumber.after.charAt(bracket)) && ParseNumber.after.charAt(bracket) != '.' && !(ParseNumber.after.charAt(bracket) == '-') && ParseNumber.after.charAt(bracket) != '+' && ParseNumber.after.charAt(bracket) != 'E') {
                                foundNonDigit = true;
                                break;
                            }
                        }

                        if (!foundNonDigit) {
                            num2 = ParseNumber.after;
                            ParseNumber.after = "";
                        } else {
                            num2 = ParseNumber.after.substring(0, bracket);
                            ParseNumber.after = ParseNumber.after.substring(bracket);
                        }
                    }
                }

                // A "_" part directly after the argument is appended to it, stopping at the first
                // non-number character; for "_2~+~1" num2 gains "_2".
                if (ParseNumber.after.length() > 0 && ParseNumber.after.startsWith("_")) {
                    foundNonDigit = false;

                    for (bracket = 1; bracket < ParseNumber.after.length(); ++bracket) {
                        if (!Character.isDigit(ParseNumber.after.charAt(bracket)) && ParseNumber.after.charAt(bracket) != '.' && !(ParseNumber.after.charAt(bracket) == '-') && ParseNumber.after.charAt(bracket) != '+' && ParseNumber.after.charAt(bracket) != 'E') {
                            foundNonDigit = true;
                            break;
                        }
                    }

                    if (foundNonDigit) {
                        num2 = num2 + ParseNumber.after.substring(0, bracket);
                        ParseNumber.after = ParseNumber.after.substring(bracket);
                    } else {
                        num2 = num2 + ParseNumber.after;
                        ParseNumber.after = "";
                    }
                }

                // An inline value is shown only when rounding is on, the argument carries a "_"
                // segment, and the argument is not an "&frasl;" fraction.
                if (roundingEnabled && num2.contains("_") && !num2.contains("&frasl;")) {
                    // Value form: "£", the log with its subscript base, the argument, "~=~", the
                    // value and "¥". The value is computed from the marker form num1 + "$o" +
                    // num2.
                    processInput = ParseNumber.before + "£" + ParseNumber.term1 + num1 + ParseNumber.term2 + num2 + "~=~" + Computations.doComputations(num1 + "$o" + num2, 1, activeComputationTermsButton, logBase, computeFractions) + "¥" + ParseNumber.after;
                } else {
                    // Plain form: "10$o100" becomes "log<sub><small>10</small></sub>100".
                    processInput = ParseNumber.before + ParseNumber.term1 + num1 + ParseNumber.term2 + num2 + ParseNumber.after;
                }
            }
        }

        return processInput;
    }

    /**
     * Rewrites each "$r" marker as num1 + "MOD" + num2. The left operand comes from the end of the
     * text before the marker (a number, a '[' group or a "#[" group); the right operand comes from
     * the text after it, plus any "_" part. With roundingEnabled a value is shown, unless the left
     * operand directly follows a '~'-wrapped multiplication or division. The last three parameters
     * and the second go to Computations.doComputations in order, and bracketFound and wasMinus
     * serve only as found-flags for the scans.
     */
    private static String doMOD(String processInput, int activeComputationTermsButton, boolean roundingEnabled, String logBase, boolean computeFractions) {
        int bracket;
        int bracketCount;
        boolean bracketFound;
        boolean wasMinus;

        // "$r" marks MOD between its left and right operand
        while (processInput.contains("$r")) {
            // Set every round; MOD has no closing text.
            ParseNumber.term1 = "MOD";
            if (processInput.contains("$r")) {
                // no inline result when the left operand follows a multiplication or division
                boolean showResult = roundingEnabled;
                // Text in front of the first marker. At least one character is needed, since
                // charAt reads its last one.
                ParseNumber.before = processInput.substring(0, processInput.indexOf("$r"));
                String num1 = "";
                if (Character.isDigit(ParseNumber.before.charAt(ParseNumber.before.length() - 1))) {
                    bracketFound = false;

                    for (bracket = ParseNumber.before.length() - 1; bracket >= 0; bracket--) {
                        // Left scan over number characters: for "7~+~17" it stops at index 3, so
                        // num1 is "17".
                        if (!Character.isDigit(ParseNumber.before.charAt(bracket)) && ParseNumber.before.charAt(bracket) != '.' && !(ParseNumber.before.charAt(bracket) == '-') && ParseNumber.before.charAt(bracket) != '+' && ParseNumber.before.charAt(bracket) != 'E') {
                            bracketFound = true;
                            break;
                        }
                    }

                    // No stop: the whole front is the number.
                    if (!bracketFound) {
                        num1 = ParseNumber.before;
                        ParseNumber.before = "";
                    } else {
                        num1 = ParseNumber.before.substring(bracket + 1);
                        ParseNumber.before = ParseNumber.before.substring(0, bracket + 1);
                        // "×~", "÷~", "∕~" or "/~" at the end of the remaining front suppress the
                        // value. For "6~×~7$r3" num1 is "7", before is "6~×~", and showResult
                        // becomes false.
                        if (ParseNumber.before.length() > 2 && (ParseNumber.before.endsWith("×~") || ParseNumber.before.endsWith("÷~") || ParseNumber.before.endsWith("∕~") || ParseNumber.before.endsWith("/~"))) {
                            showResult = false;
                        }
                    }
                } else if (!ParseNumber.before.endsWith("#")) {
                    // ']' partner scan; wasMinus is the found-flag here.
                    if (ParseNumber.before.endsWith("]")) {
                        bracketCount = 0;
                        wasMinus = false;

                        for (bracket = ParseNumber.before.length() - 2; bracket >= 0; bracket--) {
                            if (ParseNumber.before.charAt(bracket) == ']') {
                                bracketCount++;
                            }

                            if (ParseNumber.before.charAt(bracket) == '[' && bracketCount > 0) {
                                bracketCount--;
                            } else if (ParseNumber.before.charAt(bracket) == '[' && bracketCount == 0) {
                                wasMinus = true;
                                break;
                            }
                        }

                        // No partner: the whole front is the operand.
                        if (!wasMinus) {
                            bracket = 0;
                        }

                        num1 = ParseNumber.before.substring(bracket);
                        ParseNumber.before = ParseNumber.before.substring(0, bracket);
                        // Same product check for a bracketed left operand.
                        if (ParseNumber.before.length() > 2 && (ParseNumber.before.endsWith("×~") || ParseNumber.before.endsWith("÷~") || ParseNumber.before.endsWith("∕~") || ParseNumber.before.endsWith("/~"))) {
                            showResult = false;
                        }
                    }
                } else {
                    // Ends with '#': the operand is the last "#[" group, with the same product
                    // check.
                    num1 = ParseNumber.before.substring(ParseNumber.before.lastIndexOf("#["));
                    ParseNumber.before = ParseNumber.before.substring(0, ParseNumber.before.lastIndexOf("#["));
                    if (ParseNumber.before.length() > 2 && (ParseNumber.before.endsWith("×~") || ParseNumber.before.endsWith("÷~") || ParseNumber.before.endsWith("∕~") || ParseNumber.before.endsWith("/~"))) {
                        showResult = false;
                    }
                }

                String num2 = "";
                ParseNumber.after = processInput.substring(processInput.indexOf("$r") + 2);
                if (!ParseNumber.after.equals("")) {
                    // Unlike doLogs, a leading '-' counts here as the start of a number, so "$r-3"
                    // gives num2 "-3".
                    if (!Character.isDigit(ParseNumber.after.charAt(0)) && ParseNumber.after.charAt(0) != '-') {
                        if (ParseNumber.after.startsWith("#")) {
                            // A '#' group runs up to the first "]#", or takes the whole rest
                            // without one.
                            if (ParseNumber.after.contains("]#")) {
                                num2 = ParseNumber.after.substring(0, ParseNumber.after.indexOf("]#") + 2);
                                ParseNumber.after = ParseNumber.after.substring(ParseNumber.after.indexOf("]#") + 2);
                            } else {
                                num2 = ParseNumber.after;
                                ParseNumber.after = "";
                            }
                        } else if (ParseNumber.after.startsWith("[")) {
                            bracketCount = 0;
                            wasMinus = false;

                            // bracket ends one past the partner ']', because ++bracket runs before
                            // the flag is tested.
                            for (bracket = 1; bracket < ParseNumber.after.length() && !wasMinus; ++bracket) {
                                if (ParseNumber.after.charAt(bracket) == '[') {
                                    ++bracketCount;
                                }

                                if (ParseNumber.after.charAt(bracket) == ']' && bracketCount > 0) {
                                    --bracketCount;
                                } else if (ParseNumber.after.charAt(bracket) == ']' && bracketCount == 0) {
                                    wasMinus = true;
                                }
                            }

                            if (!wasMinus) {
                                num2 = ParseNumber.after;
                                ParseNumber.after = "";
                            } else {
                                num2 = ParseNumber.after.substring(0, bracket);
                                ParseNumber.after = ParseNumber.after.substring(bracket);
                            }
                        }
                    } else {
                        wasMinus = false;

                        // Number scan; the last character is not tested.
                        for (bracket = 1; bracket < ParseNumber.after.length() - 1; ++bracket) {
                            if (!Character.isDigit(ParseNumber.after.charAt(bracket)) && ParseNumber.after.charAt(bracket) != '.' && !(ParseNumber.after.charAt(bracket) == '-') && ParseNumber.after.charAt(bracket) != '+' && ParseNumber.after.charAt(bracket) != 'E') {
                                wasMinus = true;
                                break;
                            }
                        }

                        if (!wasMinus) {
                            num2 = ParseNumber.after;
                            ParseNumber.after = "";
                        } else {
                            num2 = ParseNumber.after.substring(0, bracket);
                            ParseNumber.after = ParseNumber.after.substring(bracket);
                        }
                    }
                }

                // A "_" part is appended to num2, stopping at the first non-number character.
                if (ParseNumber.after.length() > 0 && ParseNumber.after.startsWith("_")) {
                    wasMinus = false;

                    for (bracket = 1; bracket < ParseNumber.after.length(); ++bracket) {
                        if (!Character.isDigit(ParseNumber.after.charAt(bracket)) && ParseNumber.after.charAt(bracket) != '.' && !(ParseNumber.after.charAt(bracket) == '-') && ParseNumber.after.charAt(bracket) != '+' && ParseNumber.after.charAt(bracket) != 'E') {
                            wasMinus = true;
                            break;
                        }
                    }

                    if (wasMinus) {
                        num2 = num2 + ParseNumber.after.substring(0, bracket);
                        ParseNumber.after = ParseNumber.after.substring(bracket);
                    } else {
                        num2 = num2 + ParseNumber.after;
                        ParseNumber.after = "";
                    }
                }

                if (showResult && num2.contains("_") && !num2.contains("&frasl;")) {
                    // Value form; the marker form num1 + "$r" + num2 is sent to doComputations.
                    processInput = ParseNumber.before + "£" + num1 + ParseNumber.term1 + num2 + "~=~" + Computations.doComputations(num1 + "$r" + num2, 1, activeComputationTermsButton, logBase, computeFractions) + "¥" + ParseNumber.after;
                } else {
                    // Plain form: "7$r3" becomes "7MOD3".
                    processInput = ParseNumber.before + num1 + ParseNumber.term1 + num2 + ParseNumber.after;
                }
            }
        }

        return processInput;
    }

    /**
     * Public entry that turns the working equation into display text. The steps run in a fixed
     * order: preferences, optional pi/e symbolising of a result, the pre-checks, one rewriter per
     * marker family, removal of "_" parts, number formatting when numberFormat is above 0, then a
     * chain of replaceAll calls that swap tag and placeholder characters for display characters.
     * doPowers, doRoots, doRootsBefore and doSwitch take "$y" and "$z" text as operands, so the pi
     * and e constants are replaced only after them. The rewriters get angleMeasurementType,
     * insertSymbols, groupingDelimiter and insertSqRtSymbols in their second to fifth parameter
     * places, whatever those are named there.
     */
    public static String doParseNumber(String workingEquation, String decimalSeparator, int numberFormat, int numberSciFormat, int angleMeasurementType, boolean insertSymbols, boolean coloredEquation, boolean trimTrailingZeroes, String groupingDelimiter, boolean insertSqRtSymbols, int precisionLevel) {

        // first, middle and last are the three parts of the equation around the number being
        // formatted.
        String first = "";
        String middle = "";
        String last = "";
        int i;
        String workingone;
        // preferences
        boolean insertPi = false;
        // Read from prefs_checkbox70 and passed to doPreChecks as its last argument,
        // isPercentOperation.
        boolean modifiedSqRt = false;
        // symbol replacement for E notation, only used with numberFormat 3
        boolean sqRtSymbols = false;
        // Read from prefs_checkbox72 and passed to doPreChecks as showFractions.
        boolean changedRootSet = false;

        // nothing to do for an empty equation
        if (workingEquation.length() == 0) {
            // An empty equation comes back at once.
            return workingEquation;
        }

        try {
            // The preferences come through the application context held by SciCalculate. If that
            // or any read throws, the catch leaves every flag not yet read at false.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication());
            // prefs_checkbox67 turns on replacing a result that is a multiple of pi or e with the
            // symbol. It also stops the constants below from being shown with their values.
            insertPi = prefs.getBoolean("prefs_checkbox67", false);
            modifiedSqRt = prefs.getBoolean("prefs_checkbox70", false);
            // prefs_checkbox62 is read only for numberFormat 3; when set, E-notation is replaced
            // by prefix letters at the very end.
            if (numberFormat == 3) {
                sqRtSymbols = prefs.getBoolean("prefs_checkbox62", false);
            }
            changedRootSet = prefs.getBoolean("prefs_checkbox72", false);
        } catch (Exception e) {
            // the preferences not read stay false
        }
        // no symbols when pi or e is raised to a power
        if (insertSymbols) {
            // pi or e raised to a '@'-tagged power switches off value display for the whole
            // equation.
            if (workingEquation.contains("$y$p@(") || workingEquation.contains("$z$p@(")) {
                insertSymbols = false;
            }
        }
        // approximates to Pi or e when needed
        if (insertPi) {
            // Only an equation that already holds a "~=~" result is checked; everything after the
            // first "~=~" is taken as the value.
            if (workingEquation.contains("~=~")) {
                BigDecimal findPiOrExpValue = null;
                try {
//                keep the part up to and including the "~=~" marker
                    String tempEquationPowPi = workingEquation.substring(0, workingEquation.indexOf("~=~") + 3);

//                trim the value after the marker to 15 digits beyond the decimal point
                    findPiOrExpValue = new BigDecimal(workingEquation.substring(workingEquation.indexOf("~=~") + 3));
                    // The value is rounded half-up to 15 decimals, and its double is then tested
                    // for an exact multiple of Math.PI, then of Math.E. A value that does not
                    // parse as a BigDecimal throws into the catch, and the equation stays as it
                    // was.
                    findPiOrExpValue = findPiOrExpValue.setScale(15, RoundingMode.HALF_UP);
//        skip a zero value
                    if (findPiOrExpValue.compareTo(BigDecimal.ZERO) != 0) {
//        symbolize Pi first
                        if (findPiOrExpValue.doubleValue() % Math.PI == 0) {
                            // For "6.283185307179586" the double equals 2 × Math.PI, the remainder
                            // is 0 and the coefficient 2, so the value becomes "2$y". A
                            // coefficient of 1 or less leaves "$y" alone, and the text up to and
                            // including "~=~" is kept.
                            int coefficientPi = (int) (findPiOrExpValue.doubleValue() / Math.PI);
                            if (coefficientPi > 1) {
                                workingEquation = tempEquationPowPi + coefficientPi + "$y";
                            } else {
                                workingEquation = tempEquationPowPi + "$y";
                            }
                        }
//        then e
                        else if (findPiOrExpValue.doubleValue() % Math.E == 0) {
                            // Same test with Math.E, writing "$z".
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
            // Any 'Γ' in the equation switches off value display.
            insertSymbols = false;
        }

        // runs the pre-checks for the Æ, Σ, Ω and Γ markers
        if (workingEquation.contains("$Æ") || workingEquation.contains("$Σ") || workingEquation.contains("$Ω") || workingEquation.contains("$Γ")) {
            // Runs before every rewriter. Its parameters receive angleMeasurementType as endNum,
            // insertSymbols as displayBin, groupingDelimiter as equationCopy, insertSqRtSymbols as
            // surr, changedRootSet as showFractions and modifiedSqRt as isPercentOperation.
            workingEquation = doPreChecks(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols, changedRootSet, modifiedSqRt);
        }
        // DOES TRIG FUNCTIONS OR LOG FUNCTIONS (trig'fcns and logs)
        while (workingEquation.contains("$a") || workingEquation.contains("$b") || workingEquation.contains("$c") || workingEquation.contains("$d") || workingEquation.contains("$e") || workingEquation.contains("$f") || workingEquation.contains("$g") || workingEquation.contains("$h") || workingEquation.contains("$i") || workingEquation.contains("$j") || workingEquation.contains("$k") || workingEquation.contains("$l") || workingEquation.contains("$m") || workingEquation.contains("$n") || workingEquation.contains("$À") || workingEquation.contains("$Á") || workingEquation.contains("$Â") || workingEquation.contains("$È") || workingEquation.contains("$É") || workingEquation.contains("$Ê")) {
            // doTrigLogs handles one marker kind per call, the first present in its own order, so
            // this loop calls it until none of the listed markers is left.
            workingEquation = doTrigLogs(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }

        if (workingEquation.contains("$Ã") || workingEquation.contains("$Ç")) {
            // doAntiLogs handles both antilog markers in one call, e-powers first.
            workingEquation = doAntiLogs(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }
        // DOES LOG FUNCTIONS (logs)
        if (workingEquation.contains("$o")) {
            // One call handles every "$o" marker.
            workingEquation = doLogs(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }
        // squares and roots, one marker after the other
        while (workingEquation.contains("$A")) {
            // Squares, cubes, square roots and cube roots are handled one marker kind at a time,
            // each until none is left, in the order $A, $B, $C, $D.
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
            // Powers, then roots with the index after the marker, then roots with the index before
            // it.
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
            // Each "$s" becomes "1/" in front of its operand.
            workingEquation = doSwitch(workingEquation, angleMeasurementType, insertSymbols, groupingDelimiter, insertSqRtSymbols);
        }

        // does factorial
        if (workingEquation.contains("$u")) {
            // Factorials, MOD, random, permutations and combinations follow; each method rewrites
            // every marker of its kind in one call.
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

            // "-$y" is tested before "$y", so the minus sign goes inside the highlighted pi with a
            // negative value instead of standing outside it.
            if (workingEquation.contains("-$y")) {
                if (insertSymbols && !insertPi) {
                    // symbol together with its value
                    workingEquation = workingEquation.replace("-$y£<sup><small>", "££-π~=~-3.141592653589793¥<sup><small>");
                    // Value form only when values are shown and pi/e symbolising is off. The
                    // "£<sup><small>" variant above keeps a following superscript outside the
                    // closing "¥".
                    workingEquation = workingEquation.replace("-$y", "£-π~=~-3.141592653589793¥");
                } else {
                    // plain symbol
                    workingEquation = workingEquation.replace("-$y", "-π");
                }
            } else if (workingEquation.contains("$y")) {
                if (insertSymbols && !insertPi) {
                    // symbol together with its value
                    workingEquation = workingEquation.replace("$y£<sup><small>", "££π~=~3.141592653589793¥<sup><small>");
                    // Every "$y" is replaced in one step, and the loop goes on to "$z".
                    workingEquation = workingEquation.replace("$y", "£π~=~3.141592653589793¥");
                } else {
                    // plain symbol
                    workingEquation = workingEquation.replace("$y", "π");
                }
            } else if (workingEquation.contains("-$z")) {
                if (insertSymbols && !insertPi) {
                    // symbol together with its value
                    workingEquation = workingEquation.replace("-$z£<sup><small>", "££-e~=~-2.718281828459045¥<sup><small>");
                    // Same handling for a negative e.
                    workingEquation = workingEquation.replace("-$z", "£-e~=~-2.718281828459045¥");
                } else {
                    // plain symbol
                    workingEquation = workingEquation.replace("-$z", "-e");
                }
            } else {
                if (insertSymbols && !insertPi) {
                    // symbol together with its value
                    workingEquation = workingEquation.replace("$z£<sup><small>", "££e~=~2.718281828459045¥<sup><small>");
                    // Same handling for e; once neither marker is left, the loop ends.
                    workingEquation = workingEquation.replace("$z", "£e~=~2.718281828459045¥");
                } else {
                    // plain symbol
                    workingEquation = workingEquation.replace("$z", "e");
                }
            }

        }
// first group of functions
        while (workingEquation.contains("$Ĕ") || workingEquation.contains("$F") || workingEquation.contains("$G") || workingEquation.contains("$H") || workingEquation.contains("$I") || workingEquation.contains("$J") || workingEquation.contains("$K") || workingEquation.contains("$L") || workingEquation.contains("$M") || workingEquation.contains("$N") || workingEquation.contains("$O")) {
            // doFunctions_1 rewrites every marker that has arguments in one call. The loop repeats
            // while any marker of the group remains, because a bare marker is swapped only for the
            // first kind in its order.
            workingEquation = doFunctions_1(workingEquation, angleMeasurementType, groupingDelimiter, insertSqRtSymbols);
        }
// second group of functions
        while (workingEquation.contains("$P") || workingEquation.contains("$Q") || workingEquation.contains("$R") || workingEquation.contains("$S") || workingEquation.contains("$T") || workingEquation.contains("$U") || workingEquation.contains("$V") || workingEquation.contains("$W") || workingEquation.contains("$Y") || workingEquation.contains("$Z") || workingEquation.contains("$α") || workingEquation.contains("$Ô")) {
            // Same repetition for the second function group.
            workingEquation = doFunctions_2(workingEquation, angleMeasurementType, groupingDelimiter, insertSqRtSymbols);
        }

// third group of functions
        while (workingEquation.contains("$β") || workingEquation.contains("$γ") || workingEquation.contains("$δ") || workingEquation.contains("$ε") || workingEquation.contains("$ζ") || workingEquation.contains("$η") || workingEquation.contains("$θ") || workingEquation.contains("$κ") || workingEquation.contains("$λ") || workingEquation.contains("$μ") || workingEquation.contains("$ξ") || workingEquation.contains("$σ") || workingEquation.contains("$ψ") || workingEquation.contains("$φ") || workingEquation.contains("$ω") || workingEquation.contains("$Ñ") || workingEquation.contains("$Ȟ")) {
            // Same repetition for the third function group.
            workingEquation = doFunctions_3(workingEquation, angleMeasurementType, groupingDelimiter, insertSqRtSymbols);
        }

// removes each '_' marker and the number after it, unless that number ends the equation
        while (workingEquation.contains("_")) {
            // before is everything up to the first '_' and after everything past it; the loop
            // below cuts off the number that follows. For "3_2~+~1" after becomes "~+~1" and the
            // equation "3~+~1". When only number characters follow, nothing is cut, so "3_25"
            // becomes "325".
            before = workingEquation.substring(0, workingEquation.indexOf("_"));
            after = workingEquation.substring(workingEquation.indexOf("_") + 1);
            for (int j = 0; j < after.length(); j++) {
                if (!Character.isDigit(after.charAt(j)) && after.charAt(j) != '.' && after.charAt(j) != 'E' && after.charAt(j) != '-' && after.charAt(j) != '+') {
                    after = after.substring(j);
                    break;
                }
            }

            // Each round removes one '_', so the loop ends.
            workingEquation = before + after;
        }
        if (numberFormat > 0) {
            // formats each number of the equation
            if (workingEquation.length() == 0) {
                return workingEquation;
            }
            // start is where the number being formatted begins.
            int start = 0;
            i = 0;
            do {
                // a number starts after one of these characters, or at the very beginning
                boolean numberFound = false;
                // A number starts after '~', '√', ' ', '[', '(', '/', 'M', 'Ĉ', 'Ę', ';', '£',
                // 'n', 'h', '\', after "os", or, with numberFormat 1, after '>', when the next
                // character is a digit or '-'. Index 0 and the last two positions are never tested
                // here.
                if (i > 0 && i < workingEquation.length() - 2 && (workingEquation.charAt(i) == '~' || workingEquation.charAt(i) == '√' || workingEquation.charAt(i) == ' ' || workingEquation.charAt(i) == '[' || workingEquation.charAt(i) == '(' || workingEquation.charAt(i) == '/' || workingEquation.charAt(i) == 'M' || workingEquation.charAt(i) == 'Ĉ' || workingEquation.charAt(i) == 'Ę' || workingEquation.charAt(i) == ';' || (numberFormat == 1 && workingEquation.charAt(i) == '>') || workingEquation.charAt(i) == '£' || workingEquation.charAt(i) == 'n' || (workingEquation.charAt(i - 1) == 'o' && workingEquation.charAt(i) == 's') || workingEquation.charAt(i) == 'h' || workingEquation.charAt(i) == '\\')) {
                    if (Character.isDigit(workingEquation.charAt(i + 1)) || workingEquation.charAt(i + 1) == '-') {
                        numberFound = true;
                    }
                }
                // Not a start, so move on. At index 0, however, a digit, '-', '£' or '√' itself
                // starts a number.
                if (!numberFound && (i != 0 || (!Character.isDigit(workingEquation.charAt(i)) && workingEquation.charAt(i) != '-' && workingEquation.charAt(i) != '£' && workingEquation.charAt(i) != '√'))) {
                    i++;
                    continue;
                }
                // The number begins after the trigger character; at index 0 it begins at 0 unless
                // that character is '£'.
                if (i > 0 || workingEquation.charAt(i) == '£') {
                    start = i + 1;
                }
                // finds the end of the number
                do {
                    // Runs to the first character that is not a digit, '.', 'E', '+' or '-'.
                    i++;
                } while (i < workingEquation.length() && (Character.isDigit(workingEquation.charAt(i)) || workingEquation.charAt(i) == '.' || workingEquation.charAt(i) == 'E' || workingEquation.charAt(i) == '+' || workingEquation.charAt(i) == '-'));

                if (start > 0) {
                    first = workingEquation.substring(0, start);
                } else {
                    first = "";
                }
                // For "√25" at the start of the equation, workingone is "√25", which the '√'
                // branch below splits.
                workingone = workingEquation.substring(start, i);
                // a lone sign, exponent or point is left as it is
                if (!workingone.equals("-") && !workingone.equals("+") && !workingone.equals("E") && !workingone.equals(".")) {
                    // With numberFormat 1, a final number with a decimal point, no 'E', a trailing
                    // '0' and fewer than 16 decimals keeps its decimals as typed: "2.50" formats
                    // only "2", then appends the separator and "50".
                    if (numberFormat == 1 && !workingone.contains("E") && workingone.contains(".") && workingone.endsWith("0") && i == workingEquation.length() && (workingone.substring(workingone.indexOf(".") + 1)).length() < 16) {
                        middle = FormatNumber.doFormatNumber(workingone.substring(0, workingone.indexOf(".")), decimalSeparator, numberFormat, numberSciFormat, trimTrailingZeroes, precisionLevel) + decimalSeparator + workingone.substring((workingone.indexOf(".") + 1));
                    } else if (workingone.contains("√")) {
                        // The root sign moves into first, and only the digits after it are
                        // formatted.
                        first = first + "√";
                        middle = FormatNumber.doFormatNumber(workingone.substring(1), decimalSeparator, numberFormat, numberSciFormat, trimTrailingZeroes, precisionLevel);
                    } else {
                        middle = FormatNumber.doFormatNumber(workingone, decimalSeparator, numberFormat, numberSciFormat, trimTrailingZeroes, precisionLevel);
                    }
                } else {
                    // A lone '-', '+', 'E' or '.' is left as it is.
                    middle = workingone;
                }
                if (i < workingEquation.length()) {
                    last = workingEquation.substring(i);
                } else {
                    last = "";
                }
                int oldLength = workingEquation.length();
                workingEquation = first + middle + last;
                // Formatting can change the length, so i moves by the same amount and stays just
                // past the number. If "1234" becomes "1,234", the equation grows by one and so
                // does i.
                i = workingEquation.length() + i - oldLength;
            } while (i < workingEquation.length() - 1);
            // A value of more than 47 characters after the last "~=~" (more than 50 counting the
            // separator) is formatted once more as a whole, but only if it is a plain number.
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
                    // holdingNum stays 0 only when every character is a digit, '-', '+', '.' or
                    // 'E'.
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
            // With numberFormat 0 the '~' padding is removed and each '.' becomes the decimal
            // separator; '.' is escaped because replaceAll reads a regex.
            workingEquation = workingEquation.replaceAll("\\.", decimalSeparator);
        }

// removes « and » markers
        workingEquation = workingEquation.replaceAll("«", "");
        // The « and » markers carry nothing for display and are removed.
        workingEquation = workingEquation.replaceAll("»", "");

// replace buried 'plus' and 'minus' words with their sign values
        workingEquation = workingEquation.replaceAll("plus", "+");
        // The operator words that doPreChecks writes into its percentage segments become signs
        // here.
        workingEquation = workingEquation.replaceAll("minus", "-");

// remove any $Γ markers out of the equation
        workingEquation = workingEquation.replaceAll("\\$Γ", "");

//      remove end curly brackets
        while (workingEquation.contains("}")) {
            // replace removes every '}' at once, so the loop body runs a single time.
            workingEquation = workingEquation.replace("}", "");
        }
//      create color parentheses
        if ((workingEquation.contains("(") || workingEquation.contains("[")) && coloredEquation) {
            // Runs while the '#' and '@' tags are still in the text; they are trimmed or removed
            // only afterwards.
            workingEquation = ColoredBrackets.doColoredBrackets(workingEquation);
        }
//              turns the marked brackets back into parentheses
        workingEquation = workingEquation.replaceAll("#\\[", "(");
        // "#[" and "]#" are tag pairs around brackets and become plain parentheses.
        workingEquation = workingEquation.replaceAll("]#", ")");

        // '(' after '@' and ')' before '@' lose their tag.
        workingEquation = workingEquation.replaceAll("@\\(", "(");
        workingEquation = workingEquation.replaceAll("\\)@", ")");

        // With colours, only tags next to the inserted '<' and '>' markup are dropped; without
        // colours, every '#' and '@' goes.
        if (coloredEquation) {
            workingEquation = workingEquation.replaceAll("#<", "<");
            workingEquation = workingEquation.replaceAll(">#", ">");
            workingEquation = workingEquation.replaceAll("@<", "<");
            workingEquation = workingEquation.replaceAll(">@", ">");
        } else {
            workingEquation = workingEquation.replaceAll("#", "");
            workingEquation = workingEquation.replaceAll("@", "");
        }
        // All remaining square brackets show as parentheses. This has to happen before '£' and '¥'
        // become '[' and ']', or the highlight brackets would be turned into parentheses too.
        workingEquation = workingEquation.replaceAll("\\[", "(");
        workingEquation = workingEquation.replaceAll("]", ")");
        workingEquation = workingEquation.replaceAll("◁", "(");
        workingEquation = workingEquation.replaceAll("▷", ")");
        workingEquation = workingEquation.replaceAll("←", "(");
        workingEquation = workingEquation.replaceAll("→", ")");
        // The value segments now show as "[expression = value]".
        workingEquation = workingEquation.replaceAll("£", "[");
        workingEquation = workingEquation.replaceAll("¥", "]");
        workingEquation = workingEquation.replaceAll("<small><sup></small></sup>√", "");
        // The '×' in front of a placeholder is dropped first, and then the placeholders are mapped
        // to letters; the reverse order would leave "×y" and the like in the text.
        workingEquation = workingEquation.replaceAll(" × x", "x");
        workingEquation = workingEquation.replaceAll("×x", "x");
        workingEquation = workingEquation.replaceAll("×ÿ", "y");
        workingEquation = workingEquation.replaceAll("×ø", "z");
        workingEquation = workingEquation.replaceAll("×ê", "a");
        workingEquation = workingEquation.replaceAll("×ë", "b");
        workingEquation = workingEquation.replaceAll("×à", "c");
        workingEquation = workingEquation.replaceAll("×å", "d");
        // Placeholders without a '×' in front become their letters.
        workingEquation = workingEquation.replaceAll("ÿ", "y");
        workingEquation = workingEquation.replaceAll("ø", "z");
        workingEquation = workingEquation.replaceAll("ê", "a");
        workingEquation = workingEquation.replaceAll("ë", "b");
        workingEquation = workingEquation.replaceAll("à", "c");
        workingEquation = workingEquation.replaceAll("å", "d");

        // '®' is shown as " ¦¦ ".
        workingEquation = workingEquation.replaceAll("®", " ¦¦ ");

        // Remaining root markers become the root sign; "$Ę" becomes one with a superscript 3.
        workingEquation = workingEquation.replaceAll("\\$Ĉ", "√");

        workingEquation = workingEquation.replaceAll("\\$Ę", "<sup><small>3</small></sup>√");
        // The remaining markers become the words ANS, INT, FRAC, abs, round, ceil and floor.
        workingEquation = workingEquation.replaceAll("\\$ρ", "ANS");
        workingEquation = workingEquation.replaceAll("\\$û", "INT");
        workingEquation = workingEquation.replaceAll("\\$ü", "FRAC");

        workingEquation = workingEquation.replaceAll("\\$â", "abs");
        workingEquation = workingEquation.replaceAll("\\$ä", "round");
        workingEquation = workingEquation.replaceAll("\\$ć", "ceil");
        workingEquation = workingEquation.replaceAll("\\$ĉ", "floor");
        // A '×' left directly before a closing superscript is dropped.
        workingEquation = workingEquation.replaceAll("×</small></sup>", "</small></sup>");
        workingEquation = workingEquation.replaceAll("⁙", "");


// with numberFormat 3 and the preference set, E notation is replaced with symbols
        if (numberFormat == 3 && sqRtSymbols && workingEquation.contains("E")) {
            // Exponents that are multiples of three become prefix letters.
            workingEquation = doReplaceWithSymbols(workingEquation);
        }

        return workingEquation;
    }

    /**
     * Rewrites each "$v" marker as "nPr(" plus the operand before it, ", " and the operand after
     * it, closed with ")" when text follows. doParseNumber's angleMeasurementType, insertSymbols,
     * groupingDelimiter and insertSqRtSymbols arrive here as numberFormat, insertSymbols,
     * decimalSeparator and coloredEquation. Only insertSymbols is read here; the rest go straight
     * to Computations.doComputations.
     */
    private static String doPerm(String workingEquation, int numberFormat, boolean insertSymbols, String decimalSeparator, boolean coloredEquation) {
        String first;
        String last;

        // Each round rewrites the first marker and removes it.
        while (workingEquation.contains("$v")) {
            term1 = "nPr(";
            first = "";
            last = "";
            if (workingEquation.contains("$v")) {

                // searches for the operand BEFORE the marker
                before = workingEquation.substring(0, workingEquation.indexOf("$v"));

                // A digit at the end: scan left over number characters. At least one character
                // must stand before the marker, since charAt reads its last one.
                if (Character.isDigit(before.charAt(before.length() - 1))) {
                    int s;
                    boolean decLcDone = false;
                    for (s = before.length() - 1; s >= 0; s--) {
                        if (!Character.isDigit(before.charAt(s)) && before.charAt(s) != '.' && before.charAt(s) != '-' && before.charAt(s) != '+' && before.charAt(s) != 'E') {
                            decLcDone = true;
                            break;
                        }
                    }
                    // For "3~+~10$v2" the scan stops at index 3, first is "10" and before keeps
                    // "3~+~".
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
                        // Ends with '#': the operand is the last "#[" group.
                        first = before.substring(before.lastIndexOf("#["));
                        before = before.substring(0, before.lastIndexOf("#["));
                    } else if (before.endsWith("]")) {
                        // Ends with ']': a left scan for its partner, with numPar counting inner
                        // groups still open.
                        int s;
                        boolean endPar = false;
                        int numPar = 0;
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

                        // No partner: s becomes 0, and the whole front is the operand.
                        if (!endPar) {
                            s = 0;
                        }
                        first = before.substring(s);
                        before = before.substring(0, s);
                    }
                }

                // The operand after the marker starts two characters past it.
                after = workingEquation.substring(workingEquation.indexOf("$v") + 2);

                if (after.equals("")) {
                    last = "";
                } else {
// number after the marker
                    if (Character.isDigit(after.charAt(0))) {

                        int s;
                        boolean complete = false;
                        // Stops at the first non-number character; the loop ends one short of the
                        // end, so the last character is never tested.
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
                        // No stop: the whole rest is the number.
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
                        // A '#' group runs up to and including the first "]#".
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
                        // Forward scan for the partner of the opening '['.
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
                        // j sits on the partner, so last includes it.
                        if (end) {
                            last = after.substring(0, j + 1);
                            after = after.substring(j + 1);
                        } else {
                            last = after;
                            after = "";
                        }
                    } else {
                        // Any other start leaves last empty and after unchanged.
                        last = "";
                    }
                }

// takes a following '_' part as well
                if (after.length() > 0 && after.startsWith("_")) {
                    // A "_" part is appended to last, stopping at the first non-number character.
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
                    // Value form when last carries "_"; the marker form first + "$v" + last is
                    // computed.
                    if (last.contains("_")) {
                        workingEquation = before + "£" + term1 + first + ", " + last + ")~=~" + Computations.doComputations(first + "$v" + last, 1, numberFormat, decimalSeparator, coloredEquation) + "¥" + after;
                    } else if (after.equals("")) {
                        // Nothing follows, so the call stays open: "5$v2" shows "nPr(5, 2".
                        workingEquation = before + term1 + first + ", " + last;
                    } else {
                        workingEquation = before + term1 + first + ", " + last + ")" + after;
                    }
                } else {
                    // Without insertSymbols no value is shown, but the open/closed rule is the
                    // same.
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

    // Formats every "$p" power in the expression as a superscript. When computeValues is set,
    // numeric powers whose exponent holds "_" are also followed by their computed value.
    private static String doPowers(String input, int precision, boolean computeValues, String expertInput, boolean prettyPrint) {
        // Rebuilt once per marker; each round handles the first "$p" and removes it.
        String result = input;
        while (result.contains("$p")) {
            // Set every round, since the nested handling and other rewriters share these fields.
            term1 = "<sup><small>";
            term2 = "</small></sup>";
            if (!result.contains("$p")) {
                break;
            }
            // Text in front of the first marker; the base is cut from its end.
            before = result.substring(0, result.indexOf("$p"));

            // Split the base of the power off the end of the text before it
            String base;
            // A digit at the end: scan left over number characters, so "2~+~3$p2" takes the base
            // "3".
            if (before.length() > 0 && Character.isDigit(before.charAt(before.length() - 1))) {
                int index = before.length() - 1;
                while (index >= 0) {
                    char c = before.charAt(index);
                    if (!Character.isDigit(c) && c != '.' && c != '-' && c != '+' && c != 'E') {
                        break;
                    }
                    index--;
                }
                if (index >= 0) {
                    base = before.substring(index + 1);
                    before = before.substring(0, index + 1);
                } else {
                    base = before;
                    before = "";
                }
            } else if (before.length() > 1 && (before.endsWith("y") || before.endsWith("z"))) {
                // A front ending in 'y' or 'z' is taken as a "$y" or "$z" constant, two characters
                // long.
                base = before.substring(before.length() - 2);
                before = before.substring(0, before.length() - 2);
            } else if (before.length() > 0 && before.endsWith("#")) {
                // Ends with '#': the base is the last "#[" group.
                base = before.substring(before.lastIndexOf("#["));
                before = before.substring(0, before.lastIndexOf("#["));
            } else if (before.length() > 0 && before.endsWith("]")) {
                // Ends with ']': a left scan for its partner; start falls back to 0 when none is
                // found.
                int start = before.length() - 2;
                int depth = 0;
                for (; start >= 0; start--) {
                    if (before.charAt(start) == ']') {
                        depth++;
                    }
                    if (before.charAt(start) == '[' && depth > 0) {
                        depth--;
                    } else if (before.charAt(start) == '[' && depth == 0) {
                        break;
                    }
                }
                if (start < 0) {
                    start = 0;
                }
                base = before.substring(start);
                before = before.substring(0, start);
            } else if (before.length() > 0 && before.endsWith(")")) {
                // Ends with ')': same partner scan for round brackets.
                int start = before.length() - 2;
                int depth = 0;
                for (; start >= 0; start--) {
                    if (before.charAt(start) == ')') {
                        depth++;
                    }
                    if (before.charAt(start) == '(' && depth > 0) {
                        depth--;
                    } else if (before.charAt(start) == '(' && depth == 0) {
                        break;
                    }
                }
                if (start < 0) {
                    start = 0;
                }
                base = before.substring(start);
                before = before.substring(0, start);
            } else {
                // Any other ending gives an empty base, and the superscript follows before's text
                // directly.
                base = "";
            }

            // A leading minus sign belongs to the base
            if (before.length() > 0 && before.endsWith("-")) {
                // A '-' right before the base joins it, so "-[3]$p2" takes the base "-[3]".
                String sign = before.substring(before.length() - 1);
                before = before.substring(0, before.length() - 1);
                base = sign + base;
            }

            // Split the exponent off the start of the text after "$p"
            String exponent;
            // The exponent starts two characters past the marker.
            after = result.substring(result.indexOf("$p") + 2);
            if (after.equals("")) {
                exponent = "";
            } else if (after.startsWith("@") || (after.length() > 1 && after.startsWith("-@"))) {
                // A '@'-tagged group runs to the first ")@"; without one, the whole rest is the
                // exponent.
                if (!after.contains(")@")) {
                    exponent = after;
                    after = "";
                } else {
                    int end = after.indexOf(")@") + 2;
                    exponent = after.substring(0, end);
                    after = after.substring(end);
                }
            } else if (after.startsWith("(") || (after.length() > 1 && after.startsWith("-("))) {
                // Scanning starts past "(" or "-(", and depth counts inner '(' still open.
                int index = after.startsWith("(") ? 1 : 2;
                int depth = 0;
                for (; index < after.length(); index++) {
                    if (after.charAt(index) == '(') {
                        depth++;
                    }
                    if (after.charAt(index) == ')' && depth > 0) {
                        depth--;
                        // continue stops the ')' of an inner group from being taken as the outer
                        // closer once depth has dropped back to 0.
                        continue;
                    }
                    if (after.charAt(index) == ')' && depth == 0) {
                        break;
                    }
                }
                // index sits on the partner ')', so the exponent includes it.
                if (index < after.length()) {
                    exponent = after.substring(0, index + 1);
                    after = after.substring(index + 1);
                } else {
                    exponent = after;
                    after = "";
                }
            } else if (after.startsWith("x") || after.startsWith("\u03b1") || after.startsWith("\u03b2")
                    || after.startsWith("\u03b3") || after.startsWith("\u03b4") || after.startsWith("\u03b5")
                    || after.startsWith("\u03b6") || after.startsWith("\u03b7")) {
                // A single variable or Greek-letter exponent.
                exponent = after.substring(0, 1);
                after = after.substring(1);
            } else if (after.length() > 1 && (after.startsWith("-x") || after.startsWith("-\u03b1")
                    || after.startsWith("-\u03b2") || after.startsWith("-\u03b3") || after.startsWith("-\u03b4")
                    || after.startsWith("-\u03b5") || after.startsWith("-\u03b6") || after.startsWith("-\u03b7"))) {
                // A negative variable takes two characters.
                exponent = after.substring(0, 2);
                after = after.substring(2);
            } else if (after.startsWith("\u00ff") || after.startsWith("\u00f8") || after.startsWith("\u00ea")
                    || after.startsWith("\u00eb") || after.startsWith("\u00e0") || after.startsWith("\u00e5")) {
                // A single placeholder character as the exponent.
                exponent = after.substring(0, 1);
                after = after.substring(1);
            } else if (after.length() > 1 && (after.startsWith("-\u00ff") || after.startsWith("-\u00f8")
                    || after.startsWith("-\u00ea") || after.startsWith("-\u00eb") || after.startsWith("-\u00e0")
                    || after.startsWith("-\u00e5"))) {
                // A negative placeholder takes two characters.
                exponent = after.substring(0, 2);
                after = after.substring(2);
            } else if (after.length() > 2 && (after.startsWith("-$y") || after.startsWith("-$z"))) {
                // A negative pi or e constant takes three characters.
                exponent = after.substring(0, 3);
                after = after.substring(3);
            } else if (after.length() > 1 && (after.startsWith("$y") || after.startsWith("$z"))) {
                // A pi or e constant takes two characters.
                exponent = after.substring(0, 2);
                after = after.substring(2);
            } else if (Character.isDigit(after.charAt(0)) || after.charAt(0) == '-') {
                // Number scan; the last character is not tested. "3~+~1" gives the exponent "3",
                // while "12" is taken whole.
                int index = 1;
                while (index < after.length() - 1) {
                    char c = after.charAt(index);
                    if (!Character.isDigit(c) && c != '.' && c != '-' && c != '+' && c != 'E') {
                        break;
                    }
                    index++;
                }
                if (index < after.length() - 1) {
                    exponent = after.substring(0, index);
                    after = after.substring(index);
                } else {
                    exponent = after;
                    after = "";
                }
            } else if (Character.isLetter(after.charAt(0))) {
                // A word exponent runs up to the first '~', again without testing the last
                // character.
                int index = 1;
                while (index < after.length() - 1) {
                    if (after.charAt(index) == '~') {
                        break;
                    }
                    index++;
                }
                if (index < after.length() - 1) {
                    exponent = after.substring(0, index);
                    after = after.substring(index);
                } else {
                    exponent = after;
                    after = "";
                }
            } else {
                // Anything else gives an empty exponent.
                exponent = "";
            }

            // Powers nested inside the exponent
            if (exponent.contains("$p")) {
                // Powers inside the exponent are rendered first, so the outer superscript holds
                // finished markup; each round rewrites the first inner "$p".
                String innerBase = "";
                String innerExponent = "";
                while (exponent.contains("$p") && exponent.contains("$p")) {
                    String innerBefore = exponent.substring(0, exponent.indexOf("$p"));
                    // The inner base is a trailing number or a ')' group; other endings leave
                    // innerBase unchanged.
                    if (innerBefore.length() > 0 && Character.isDigit(innerBefore.charAt(innerBefore.length() - 1))) {
                        int index = innerBefore.length() - 1;
                        while (index >= 0) {
                            char c = innerBefore.charAt(index);
                            if (!Character.isDigit(c) && c != '.' && c != '-' && c != '+' && c != 'E') {
                                break;
                            }
                            index--;
                        }
                        if (index >= 0) {
                            innerBase = innerBefore.substring(index + 1);
                            innerBefore = innerBefore.substring(0, index + 1);
                        } else {
                            innerBase = innerBefore;
                            innerBefore = "";
                        }
                    } else if (innerBefore.length() > 0 && innerBefore.endsWith(")")) {
                        int index = innerBefore.length() - 2;
                        int depth = 0;
                        for (; index >= 0; index--) {
                            if (innerBefore.charAt(index) == ')') {
                                depth++;
                            }
                            if (innerBefore.charAt(index) == '(' && depth > 0) {
                                depth--;
                            } else if (innerBefore.charAt(index) == '(' && depth == 0) {
                                break;
                            }
                        }
                        if (index < 0) {
                            index = 0;
                        }
                        innerBase = innerBefore.substring(index);
                        innerBefore = innerBefore.substring(0, index);
                    }

                    // The inner exponent follows the same rules as the outer one, for a smaller
                    // set of starts.
                    String innerAfter = exponent.substring(exponent.indexOf("$p") + 2);
                    if (innerAfter.equals("")) {
                        innerExponent = "";
                    } else if (innerAfter.startsWith("(") || (innerAfter.length() > 1 && innerAfter.startsWith("-("))) {
                        int index = innerAfter.startsWith("(") ? 1 : 2;
                        int depth = 0;
                        for (; index < innerAfter.length(); index++) {
                            if (innerAfter.charAt(index) == '(') {
                                depth++;
                            }
                            if (innerAfter.charAt(index) == ')' && depth > 0) {
                                depth--;
                                continue;
                            }
                            if (innerAfter.charAt(index) == ')' && depth == 0) {
                                break;
                            }
                        }
                        if (index < innerAfter.length()) {
                            innerExponent = innerAfter.substring(0, index + 1);
                            innerAfter = innerAfter.substring(index + 1);
                        } else {
                            innerExponent = innerAfter;
                            innerAfter = "";
                        }
                    } else if (innerAfter.startsWith("x")) {
                        innerExponent = innerAfter.substring(0, 1);
                        innerAfter = innerAfter.substring(1);
                    } else if (innerAfter.length() > 1 && innerAfter.startsWith("-x")) {
                        innerExponent = innerAfter.substring(0, 2);
                        innerAfter = innerAfter.substring(2);
                    } else if (innerAfter.startsWith("\u00ff")) {
                        innerExponent = innerAfter.substring(0, 1);
                        innerAfter = innerAfter.substring(1);
                    } else if (innerAfter.length() > 1 && innerAfter.startsWith("-\u00ff")) {
                        innerExponent = innerAfter.substring(0, 2);
                        innerAfter = innerAfter.substring(2);
                    } else if (Character.isDigit(innerAfter.charAt(0)) || innerAfter.charAt(0) == '-') {
                        int index = 1;
                        while (index < innerAfter.length() - 1) {
                            char c = innerAfter.charAt(index);
                            if (!Character.isDigit(c) && c != '.' && c != '-' && c != '+' && c != 'E') {
                                break;
                            }
                            index++;
                        }
                        if (index < innerAfter.length() - 1) {
                            innerExponent = innerAfter.substring(0, index);
                            innerAfter = innerAfter.substring(index);
                        } else {
                            innerExponent = innerAfter;
                            innerAfter = "";
                        }
                    }

                    // An inner "_" part joins the inner exponent.
                    if (innerAfter.length() > 0 && innerAfter.startsWith("_")) {
                        int index = 1;
                        while (index < innerAfter.length() - 1) {
                            char c = innerAfter.charAt(index);
                            if (!Character.isDigit(c) && c != '.' && c != '-' && c != '+' && c != 'E') {
                                break;
                            }
                            index++;
                        }
                        if (index < innerAfter.length() - 1) {
                            innerExponent = innerExponent + innerAfter.substring(0, index);
                            innerAfter = innerAfter.substring(index);
                        } else {
                            innerExponent = innerExponent + innerAfter;
                            innerAfter = "";
                        }
                    }

                    StringBuilder builder = new StringBuilder();
                    String closing;
                    // Value form for the inner power when computeValues is set and its exponent
                    // carries "_" without "&frasl;".
                    if (computeValues && innerExponent.contains("_") && !innerExponent.contains("&frasl;")) {
                        builder.append(innerBefore);
                        builder.append("\u00a3");
                        builder.append(innerBase);
                        builder.append(term1);
                        builder.append(innerExponent);
                        builder.append(term2);
                        builder.append("~=~");
                        builder.append(Computations.doComputations(innerBase + "$p" + innerExponent, 1, precision, expertInput, prettyPrint));
                        closing = "\u00a5";
                    } else {
                        builder.append(innerBefore);
                        builder.append(innerBase);
                        builder.append(term1);
                        builder.append(innerExponent);
                        closing = term2;
                    }
                    // The inner piece closes with "¥" after its value or with term2 alone, and
                    // then the rest of the exponent follows.
                    exponent = builder.append(closing).append(innerAfter).toString();
                }
            }

            // A "_" suffix after the exponent becomes part of it. When the suffix reaches the end
            // of the text, the whole suffix is added to the exponent.
            if (after.length() > 0 && after.startsWith("_")) {
                // For after "_2~×~3" the exponent gains "_2", and after keeps "~×~3".
                int index = 1;
                while (index < after.length()) {
                    char c = after.charAt(index);
                    if (!Character.isDigit(c) && c != '.' && c != '-' && c != '+' && c != 'E') {
                        break;
                    }
                    index++;
                }
                if (index < after.length()) {
                    exponent = exponent + after.substring(0, index);
                    after = after.substring(index);
                } else {
                    exponent = exponent + after;
                    after = "";
                }
            }

            // Only a plain decimal base, optionally negative, gets a value. For example "-2.5"
            // matches, but "1E3" and "(2)" do not. "&frasl;" exponents are never computed.
            if (computeValues && base.matches("(-)?\\d+(\\.\\d+)?") && exponent.contains("_") && !exponent.contains("&frasl;")) {
                // Value form; the value is computed from base + "$p" + exponent.
                try {
                    result = before + "\u00a3" + base + term1 + exponent + term2 + "~=~"
                            + Computations.doComputations(base + "$p" + exponent, 1, precision, expertInput, prettyPrint) + "\u00a5"
                            + after;
                    // This round is finished, so the plain formatting below is skipped.
                    continue;
                } catch (Exception e) {
                    // the value can't be computed, so the power is only formatted
                }
            }
            // Base "2", exponent "3)" and nothing after give "2<sup><small>3</small></sup>)".
            if (after.length() == 0 && exponent.length() > 0 && !result.contains("@") && exponent.endsWith(")")
                    && !exponent.contains("(")) {
                // an unmatched closing parenthesis stays outside the superscript
                result = before + base + term1 + exponent.substring(0, exponent.length() - 1) + term2 + ")";
            } else {
                // Plain form: "2$p3" becomes "2<sup><small>3</small></sup>".
                result = before + base + term1 + exponent + term2 + after;
            }
        }
        return result;
    }



    private static String doPreChecks(String equation, int endNum, boolean displayBin, String equationCopy, boolean surr, boolean showFractions, boolean isPercentOperation) {
        // Working copy returned at the end.
        String checkedMathEquation = equation;

        // TRIM
        MathContext mcTrim = new MathContext(308, RoundingMode.HALF_UP);

        // FRACTIONS & SUBSCRIPT & SUPERSCRIPT
        // SIMPLE PARSE
        while ((checkedMathEquation.contains("$"+(char)198)) && (checkedMathEquation.contains("$"+(char)198))) {
            // Group 1 is a run of '-', '|' and digits before the marker; inside the class '|' is a
            // literal. The run is read as whole|numerator|denominator, so "1|2|3" gives 1 and 2
            // over 3. It needs at least two '|', or the substring calls throw.
            regex = "([\\-|\\d]+)(\\$"+(char)198+")";
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(checkedMathEquation);
            while (matcher.find()) {
                String currentVal = matcher.group(1);
                Objects.requireNonNull(currentVal);
                // termStart lies before the first '|', termMiddle between the first and last,
                // termEnd after the last.
                String termStart = currentVal.substring(0, currentVal.indexOf("|"));
                String termMiddle = currentVal.substring(currentVal.indexOf("|") + 1, currentVal.lastIndexOf("|"));
                String termEnd = currentVal.substring(currentVal.lastIndexOf("|") + 1);
                String newText;
                // showFractions, which is changedRootSet in doParseNumber, selects the "<afrc>"
                // form.
                if (showFractions) {
                    // A whole part "0" is not shown, and "-0" keeps only its sign.
                    if (termStart.equals("0")) {
                        newText = "<temp><afrc>" + termMiddle + "/" + termEnd + "</afrc>";
                    } else if (termStart.equals("-0")) {
                        newText = "-<temp><afrc>" + termMiddle + "/" + termEnd + "</afrc>";
                    } else {
                        newText = termStart + "<afrc>" + termMiddle + "/" + termEnd + "</afrc>";
                    }
                } else {
                    if (termStart.equals("0")) {
                        // "0|1|4" gives
                        // "<sup><small>1</small></sup><small>&frasl;</small><sub><small>4</small></sub>".
                        newText = "<sup><small>" + termMiddle + "</small></sup><small>&frasl;</small><sub><small>" + termEnd + "</small></sub>";
                    } else if (termStart.equals("-0")) {
                        newText = "-<sup><small>" + termMiddle + "</small></sup><small>&frasl;</small><sub><small>" + termEnd + "</small></sub>";
                    } else {
                        newText = termStart + "<sup><small>" + termMiddle + "</small></sup><small>&frasl;</small><sub><small>" + termEnd + "</small></sub>";
                    }
                }
                String toBeReplacedText = matcher.group(0);
                Objects.requireNonNull(toBeReplacedText);

                // Replaces every occurrence of the matched text.
                checkedMathEquation = checkedMathEquation.replace(toBeReplacedText, newText);
            }
        }

        // SUMMATION - AFTER SUBSCRIPTS & SUPERSCRIPTS
        while(checkedMathEquation.contains("$"+(char)931)) {    // LARGE SIGMA
            // before runs to the end of the first "]" + char 182 pair, after is what follows it,
            // and previous is what precedes the marker.
            before = checkedMathEquation.substring(0, checkedMathEquation.indexOf("]"+(char)182)+2);
            // The pair ends the text, so nothing follows.
            if(checkedMathEquation.indexOf("]"+(char)182) == checkedMathEquation.length()-2) {
                after = "";
            } else {
                after = checkedMathEquation.substring(checkedMathEquation.indexOf("]"+(char)182)+2);
            }
            previous = before.substring(0, before.indexOf("$"+(char)931));

            // TAKE OUT RESULT AND JUST SUPPLY TERM
            String toSend;
            // When the block contains '°' or '\'', everything after toSend's last '~' up to two
            // characters past its last '=' is dropped.
            if (before.contains("°") || before.contains("'")) {
                toSend = before.substring(before.indexOf(""+(char)182+"[")+1, before.indexOf("]"+(char)182)+1);
                before = toSend.substring(0, toSend.lastIndexOf("~")+1) + toSend.substring(toSend.lastIndexOf("=")+2);
            } else {
                // toSend is the bracketed part, from the '[' after char 182 through the ']' before
                // it.
                toSend = before.substring(before.indexOf(""+(char)182+"[")+1, before.indexOf("]"+(char)182)+1);
                before = toSend;
            }

            // The marker and its surroundings are replaced by the bracketed part, and the statics
            // are cleared for the next round.
            checkedMathEquation = previous+before+after;
            previous = "";
            before = "";
            after = "";
        }

        // Keeps only the part from the char 163 character through the char 165 character, dropping
        // the marker and the rest of the block.
        while(checkedMathEquation.contains("$"+(char)937)) {
            before = checkedMathEquation.substring(0, checkedMathEquation.indexOf((char)165+""+(char)167)+2);
            if(checkedMathEquation.indexOf((char)165+""+(char)167) == checkedMathEquation.length()-2) {
                after = "";
            } else {
                after = checkedMathEquation.substring(checkedMathEquation.indexOf((char)165+""+(char)167)+2);
            }
            previous = before.substring(0, before.indexOf("$"+(char)937));
            before = before.substring(before.indexOf((char)167+""+(char)163)+1, before.indexOf((char)165+""+(char)167)+1);

            checkedMathEquation = previous+before+after;
            before = "";
            after = "";
        }

        if(displayBin) {
            // Percentage markers, each ending at the first "}:".
            while(checkedMathEquation.contains("$\u0393")) {
                previous = checkedMathEquation.substring(0, checkedMathEquation.indexOf("$\u0393"));
                // before spans the marker through "}:", and after is the rest.
                before = checkedMathEquation.substring(checkedMathEquation.indexOf("$\u0393"), checkedMathEquation.indexOf("}:")+2);
                after = checkedMathEquation.substring(checkedMathEquation.indexOf("}:")+2);

                // Plain unwrapping, with no percentage, when the marker starts the equation, when
                // the text before it is longer than one character and ends with '[', or when the
                // equation contains "SCI:" and the marker sits at index 5.
                if (!(!previous.equals("") && (previous.length() <= 1 || !previous.endsWith("[")) && (!checkedMathEquation.contains("SCI:") || !checkedMathEquation.startsWith("$\u0393", 5)))) {
                    // The two marker characters and the "}:" are removed, and continue moves on to
                    // the next marker.
                    checkedMathEquation = previous + before.substring(2).replace("}:", "") + after;
                    continue;
                }
                // PERCENTAGES
                if (after.contains("~")) {
                    // currentNumber is the percent operand, and percentageNum counts its '%'
                    // signs, so "10%%" gives 2 and the operand "10".
                    String currentNumber = before.substring(2, before.indexOf("}:"));
                    int percentageNum = currentNumber.length() - currentNumber.replaceAll("%", "").length();
                    currentNumber = currentNumber.replaceAll("%", "");
                    boolean percentage = true;
                    // A bracketed operand is computed by doBrackets and switches percentage off.
                    if (currentNumber.contains("]#")) {
                        percentage = false;
                        String bracketNum = doBrackets(currentNumber, endNum, equationCopy, surr);
                        currentNumber = bracketNum;
                    } else if (currentNumber.endsWith("]")) {
                        percentage = false;
                        // A '[' group is wrapped in '#' so that doBrackets splits it as a tagged
                        // group.
                        String bracketNum = doBrackets("#" + currentNumber + "#", endNum, equationCopy, surr);
                        currentNumber = bracketNum;
                    }
                    String operator = "";
                    boolean isBrackets = false;
                    boolean lastBracket = false;
                    int count = 0;
                    int count2 = 0;
                    int end = 0;
                    int startTemp = 0;
                    int start = 0;
                    // Walks left over previous: the first '~' found is end, the second startTemp,
                    // the third start, and the operator lies between startTemp and end. A "]#" or
                    // ']' stops the walk and marks a bracketed left operand.
                    for (int i = previous.length() - 1; i >= 0; i--) {
                        if (previous.charAt(i) == '~' && !isBrackets) {
                            count++;
                            if (count == 1) {
                                end = i;
                            }
                            if (count == 2) {
                                startTemp = i;
                            } else if (count == 3) {
                                start = i;
                                break;
                            }
                        }
                        if (previous.charAt(i) == '#' && (i > 0 && previous.charAt(i - 1) == ']')) {
                            isBrackets = true;
                            break;
                        } else if (previous.charAt(i) == ']') {
                            lastBracket = true;
                            break;
                        }
                    }
                    // For previous "200~plus~" the last '~' is at 8 and the one before it at 3, so
                    // the operator is "plus" and, with no third '~', the number is "200".
                    operator = previous.substring(startTemp+1, end);
                    // Checks what follows the percent. Another percentage marker or '=' switches
                    // percentage off, and so does a following ÷, ∕, / or × after plus, minus or
                    // isPercentOperation.
                    if(after.startsWith("~")) {
                        String afterTilde = after.substring(1);
                        String checkAfter = afterTilde.substring(afterTilde.indexOf("~"));
                        if (checkAfter.length() > 2 && checkAfter.startsWith("$\u0393", checkAfter.indexOf("~")+1)) {
                            percentage = false;
                        } else if(afterTilde.startsWith("=")) {
                            percentage = false;
                        } else if((operator.equals("plus") || operator.equals("minus") || isPercentOperation)
                                && (afterTilde.startsWith("÷")
                                || afterTilde.startsWith((char)8725+"")
                                || afterTilde.startsWith("/")
                                || afterTilde.startsWith("×"))) {
                            percentage = false;
                        }
                    }

                    String number;
                    if(!isBrackets) {
                        if(!lastBracket) {
                            // numberStart is just past the third '~', or 0 when fewer were found.
                            int numberStart = 0;
                            if(count == 3) {
                                numberStart = start+1;
                            }
                            number = previous.substring(numberStart, startTemp);
                        } else {
                            count2 = 0;
                            int start3 = 0;
                            // A ']' before the operator: a left scan finds its partner '[', the
                            // group is computed through doBrackets, and percentage is switched
                            // off.
                            for (int i = previous.substring(0, startTemp).length()-2; i >= 0; i--) {
                                if (previous.charAt(i) == ']') {
                                    count2++;
                                }
                                if (previous.charAt(i) == '[' && count2 > 0) {
                                    count2--;
                                } else if (previous.charAt(i) == '[' && count2 == 0) {
                                    start3 = i;
                                    break;
                                }
                            }

                            String bracketNumber = ""+previous.substring(start3, startTemp);
                            number = doBrackets("#"+bracketNumber+"#", endNum, equationCopy, surr);
                            start = start3;
                            percentage = false;
                        }
                    } else {
                        // A "#[...]#" group as the left operand is computed through doBrackets.
                        number = doBrackets(previous.substring(previous.lastIndexOf("#["), previous.lastIndexOf("]#") + 2), endNum, equationCopy, surr);
                        percentage = false;
                    }
                    // Only number characters are kept; any other character switches percentage
                    // off.
                    StringBuilder realNumberBuilder = new StringBuilder();
                    for (int i = 0; i < number.length(); i++) {
                        if (Character.isDigit(number.charAt(i))
                                || (number.charAt(i) == '.')
                                || (number.charAt(i) == '-')
                                || (number.charAt(i) == '+')
                                || number.charAt(i) == 'E') {
                            realNumberBuilder.append(number.charAt(i));
                        } else {
                            percentage = false;
                        }
                    }
                    String realNumber = realNumberBuilder.toString();
                    if (percentage) {
                        BigDecimal percentageRes;
                        // With plus, minus or isPercentOperation the percent is taken of the left
                        // number, once per '%' sign, so 200 and "10%" give 200 × 10 / 100 = 20.
                        // Other operators use the plain fraction, 10 / 100 = 0.1. Division uses a
                        // 308-digit HALF_UP context.
                        if (operator.equals("plus") || operator.equals("minus") || isPercentOperation) {
                            percentageRes = (new BigDecimal(realNumber).multiply(new BigDecimal(currentNumber)).divide(new BigDecimal("100"), mcTrim));
                            for (int i = 1; i < percentageNum; i++) {
                                percentageRes = percentageRes.multiply(new BigDecimal(realNumber)).divide(new BigDecimal("100"), mcTrim);
                            }
                        } else {
                            percentageRes = (new BigDecimal(currentNumber).divide(new BigDecimal("100"), mcTrim));
                            for (int i = 1; i < percentageNum; i++) {
                                percentageRes = percentageRes.divide(new BigDecimal("100"), mcTrim);
                            }
                        }
                        currentNumber = percentageRes.toString();
                        String answer = "";
                        // 200 plus 20 gives "220", and 50 × 0.1 gives "5.0"; an operator outside
                        // these cases leaves the answer empty.
                        switch (operator) {
                            case "plus":
                                BigDecimal plusRes = (new BigDecimal(realNumber).add(new BigDecimal(currentNumber)));
                                answer = plusRes.toString();
                                break;
                            case "minus":
                                BigDecimal minusRes = (new BigDecimal(realNumber).subtract(new BigDecimal(currentNumber)));
                                answer = minusRes.toString();
                                break;
                            case "×":
                                BigDecimal mulRes = (new BigDecimal(realNumber).multiply(new BigDecimal(currentNumber)));
                                answer = mulRes.toString();
                                break;
                            case "÷":
                                BigDecimal divRes = (new BigDecimal(realNumber).divide(new BigDecimal(currentNumber), mcTrim));
                                answer = divRes.toString();
                                break;
                            case "/":
                                BigDecimal divSolidRes = (new BigDecimal(realNumber).divide(new BigDecimal(currentNumber), mcTrim));
                                answer = divSolidRes.toString();
                                break;
                        }


                        // The marker and "}:" are stripped from before, which keeps its '%' signs
                        // for display.
                        before = before.substring(2).replace("}:", "");
                        if (start == 0) {
                            previous = "";
                        } else {

                            // Text up to and including the '~' at start stays in front of the
                            // segment.
                            previous = previous.substring(0, start + 1);
                        }

                        // For the example the segment reads "200 plus 10%~=~220" between the char
                        // 163 and char 165 characters, followed by the rest.
                        checkedMathEquation = previous + (char) 163 + realNumber + " " + operator + " " + before + "~=~" + answer + (char) 165 + after;
                    } else {
                        before = before.substring(2).replace("}:", "");
                        // No percentage: the marker is only unwrapped.
                        checkedMathEquation = previous + before + after;
                    }
                } else {
                    before = before.substring(2).replace("}:", "");
                    checkedMathEquation = previous + before + after;
                }
            }
        } else {

            // Without displayBin every marker is unwrapped, keeping the text between the marker
            // and "}:".
            while(checkedMathEquation.contains("$\u0393")) {
                previous = checkedMathEquation.substring(0, checkedMathEquation.indexOf("$\u0393"));
                before = checkedMathEquation.substring(checkedMathEquation.indexOf("$\u0393")+2, checkedMathEquation.indexOf("}:"));
                after = checkedMathEquation.substring(checkedMathEquation.indexOf("}:")+2);

                checkedMathEquation = previous+before+after;
            }
        }
        return checkedMathEquation;
    }


    /**
     * Rewrites each "$t" marker as termStart + "RANDOM" + termEnd. The operands are cut as in the
     * other binary rewriters, and termEnd takes any "_" part. With displayBin, and when termEnd
     * carries "_" without "&frasl;", the value from Computations.doComputations follows in a
     * highlight; endNum, equationCopy and surr are passed to it unchanged.
     */
    private static String doRandom(String equation, int endNum, boolean displayBin, String equationCopy, boolean surr) {
        String checkedMathEquation = equation;

        String termStart = "";
        String termEnd = "";
        // Each round rewrites the first marker and removes it.
        while(checkedMathEquation.contains("$t")) {
            // RANDOM
            term1 = "RANDOM";
            if(!checkedMathEquation.contains("$t")) {
                break;
            }
            // Text in front of the first marker. At least one character is needed, since charAt
            // reads its last one.
            before = checkedMathEquation.substring(0, checkedMathEquation.indexOf("$t"));
            boolean isSetNumberCheck = false;
            boolean isSetNumberCheck2 = false;
            // A digit at the end: scan left over number characters.
            if(Character.isDigit(before.charAt(before.length()-1))) {
                for (int i = before.length() - 1; i >= 0; i--) {
                    if (!Character.isDigit(before.charAt(i))
                            && (before.charAt(i) != '.')
                            && (before.charAt(i) != '-')
                            && (before.charAt(i) != '+')
                            && before.charAt(i) != 'E') {
                        isSetNumberCheck2 = true;
                        termStart = before.substring(i + 1);
                        before = before.substring(0, i + 1);
                        break;
                    }
                }
                // No stop: the whole front is the number.
                if(!isSetNumberCheck2) {
                    termStart = before;
                    before = "";
                }
            } else if(before.endsWith("#")) {
                // Ends with '#': the operand is the last "#[" group.
                termStart = before.substring(before.lastIndexOf("#["));
                before = before.substring(0, before.lastIndexOf("#["));
            } else if(before.endsWith("]")) {
                // Ends with ']': a left scan for its partner; start stays 0 when none is found, so
                // the whole front is taken.
                int count = 0;
                int start = 0;
                for (int i = before.length()-2; i >= 0; i--) {
                    if (before.charAt(i) == ']') {
                        count++;
                    }
                    if (before.charAt(i) == '[' && count > 0) {
                        count--;
                    } else if (before.charAt(i) == '[' && count == 0) {
                        start = i;
                        break;
                    }
                }

                termStart = before.substring(start);
                before = before.substring(0, start);
            } else {
                // Any other ending gives an empty first operand.
                termStart = "";
            }

            // The second operand starts two characters past the marker.
            after = checkedMathEquation.substring(checkedMathEquation.indexOf("$t")+2);
            if(!after.equals("")) {
                // A non-digit start is a '#' or '[' group; anything else leaves termEnd empty.
                if(!Character.isDigit(after.charAt(0))) {
                    if(after.startsWith("#")) {
                        if(after.contains("]#")) {
                            termEnd = after.substring(0, after.indexOf("]#")+2);
                            after = after.substring(after.indexOf("]#")+2);
                        } else {
                            termEnd = after;
                            after = "";
                        }
                    } else if(after.startsWith("[")) {
                        int count = 0;
                        boolean brackets = false;
                        int brackEnd = 0;
                        // Forward scan for the partner of the opening '['.
                        for (int i = 1; i < after.length(); i++) {
                            if (after.charAt(i) == '[') {
                                count++;
                            }
                            if (after.charAt(i) == ']' && count > 0) {
                                count--;
                            } else if (after.charAt(i) == ']' && count == 0) {
                                brackEnd = i;
                                brackets = true;
                                break;
                            }
                        }
                        if(brackets) {
                            termEnd = after.substring(0, brackEnd+1);
                            after = after.substring(brackEnd+1);
                        } else {
                            termEnd = after;
                            after = "";
                        }
                    } else {
                        termEnd = "";
                    }
                } else {
                    // Number scan; the last character is not tested.
                    for (int i = 1; i < after.length()-1; i++) {
                        if (!Character.isDigit(after.charAt(i))
                                && (after.charAt(i) != '.')
                                && (after.charAt(i) != '-')
                                && (after.charAt(i) != '+')
                                && after.charAt(i) != 'E') {
                            isSetNumberCheck = true;
                            termEnd = after.substring(0, i);
                            after = after.substring(i);
                            break;
                        }
                    }
                    if(!isSetNumberCheck) {

                        termEnd = after;
                        after = "";
                    }
                }
            } else {
                termEnd = "";
            }

            // A number after an underscore belongs to the end term
            if (!after.equals("") && after.startsWith("_")) {
                // A "_" part is appended to termEnd, stopping at the first non-number character.
                isSetNumberCheck = false;
                for (int i = 1; i < after.length(); i++) {
                    if (!Character.isDigit(after.charAt(i))
                            && (after.charAt(i) != '.')
                            && (after.charAt(i) != '-')
                            && (after.charAt(i) != '+')
                            && after.charAt(i) != 'E') {
                        isSetNumberCheck = true;
                        termEnd = termEnd + after.substring(0, i);
                        after = after.substring(i);
                        break;
                    }
                }

                if (!isSetNumberCheck) {
                    termEnd = termEnd + after;
                    after = "";
                }
            }
            if(displayBin) {
                // Value form computed from termStart + "$t" + termEnd.
                if(termEnd.contains("_") && !termEnd.contains("&frasl;")) {
                    checkedMathEquation = before + (char) 163 + termStart + term1 + termEnd +
                            "~=~" + Computations.doComputations(termStart + "$t" + termEnd, 1, endNum, equationCopy, surr) + (char) 165 + after;
                } else {
                    checkedMathEquation = before + termStart + term1 + termEnd + after;
                }
            } else {
                // Without displayBin only the plain form is built.
                checkedMathEquation = before + termStart + term1 + termEnd + after;
            }
        }
        return checkedMathEquation;
    }

    /**
     * Replaces an exponent that is a multiple of three from -15 to 15 with its prefix letter,
     * using char 181 for -6. "(?!\\d)" keeps a longer exponent intact, so "E-150" is not turned
     * into "f0", while "4.7E-9" becomes "4.7n". "E3" cannot match inside "E-3", because the '-'
     * sits between; any other exponent stays as it is.
     */
    public static String doReplaceWithSymbols(String toBeFormatted) {
        return toBeFormatted
                .replaceAll("E-15(?!\\d)","f")
                .replaceAll("E-12(?!\\d)","p")
                .replaceAll("E-9(?!\\d)","n")
                .replaceAll("E-6(?!\\d)",""+(char)181)
                .replaceAll("E-3(?!\\d)","m")
                .replaceAll("E3(?!\\d)","k")
                .replaceAll("E6(?!\\d)","M")
                .replaceAll("E9(?!\\d)","G")
                .replaceAll("E12(?!\\d)","T")
                .replaceAll("E15(?!\\d)","P");
    }

    // Rewrites every "$q" root marker into superscript markup followed by the root sign,
    // taking the root index from before the marker and the operand from after it.
    private static String doRoots(String numberIn, int precision, boolean showResult, String whichTrig, boolean is_for_display) {
        // theSqrt collects the text before the marker and numberInSqrt the text after it. The
        // result puts numberInSqrt in the superscript and theSqrt after the √, so "27$q3" becomes
        // "<sup><small>3</small></sup>√27".
        String theSqrt;
        String numberInSqrt;
        String thePower;
        String numberInPower;
        String numberOut = "";
        String numberInInterim = numberIn;
        // Reused as the found-flag of every scan in this method.
        boolean foundstart = true;

        // Each round rewrites the first marker and removes it.
        while (numberInInterim.contains("$q")) {

            term1 = "<sup><small>";
            // term2 closes the superscript and adds the root sign.
            term2 = "</small></sup>\u221a";

            if (numberInInterim.contains("$q")) {
                before = numberInInterim.substring(0, numberInInterim.indexOf("$q"));
                theSqrt = "";
                // The front ends with a digit, a variable or a placeholder, so the scan moves left
                // over those and the number characters.
                if (before.length() > 0 && (Character.isDigit(before.charAt(before.length() - 1)) || before.charAt(before.length() - 1) == 'x'
                        || before.charAt(before.length() - 1) == 'ÿ' || before.charAt(before.length() - 1) == 'α' || before.charAt(before.length() - 1) == 'β'

                        || before.charAt(before.length() - 1) == 'γ' || before.charAt(before.length() - 1) == 'δ' || before.charAt(before.length() - 1) == 'ε'

                        || before.charAt(before.length() - 1) == 'ζ' || before.charAt(before.length() - 1) == 'η' || before.charAt(before.length() - 1) == 'ø'

                        || before.charAt(before.length() - 1) == 'ê' || before.charAt(before.length() - 1) == 'ë' || before.charAt(before.length() - 1) == 'à'

                        || before.charAt(before.length() - 1) == 'å')) {
                    foundstart = false;
                    for (int i = before.length() - 1; i >= 0; i--) {
                        if (!Character.isDigit(before.charAt(i)) && before.charAt(i) != '.' && before.charAt(i) != '-'

                                && before.charAt(i) != '+' && before.charAt(i) != 'E' && before.charAt(i) != 'x'

                                && before.charAt(i) != 'ÿ' && before.charAt(i) != 'α' && before.charAt(i) != 'β'

                                && before.charAt(i) != 'γ' && before.charAt(i) != 'δ' && before.charAt(i) != 'ε'

                                && before.charAt(i) != 'ζ' && before.charAt(i) != 'η' && before.charAt(i) != 'ø'

                                && before.charAt(i) != 'ê' && before.charAt(i) != 'ë' && before.charAt(i) != 'à'

                                && before.charAt(i) != 'å') {
                            foundstart = true;
                            theSqrt = before.substring(i + 1);
                            before = before.substring(0, i + 1);
                            break;
                        }
                    }
                    // No stop: the whole front is taken.
                    if (!foundstart) {
                        theSqrt = before;
                        before = "";
                    }

                } else if (before.length() > 0 && before.endsWith("#")) {
                    // Ends with '#': the last "#[" group.
                    theSqrt = before.substring(before.lastIndexOf("#["));
                    before = before.substring(0, before.lastIndexOf("#["));
                } else if (before.length() > 0 && before.endsWith("]")) {
                    int numParen = 0;
                    int startparentheses = 0;
                    for (int i = before.length() - 2; i >= 0; i--) {
                        if (before.charAt(i) == ']') {
                            numParen++;
                        }
                        if (before.charAt(i) == '[' && numParen > 0) {
                            numParen--;
                        } else if (before.charAt(i) == '[' && numParen == 0) {
                            startparentheses = i;
                            break;
                        }
                    }
                    theSqrt = before.substring(startparentheses);
                    before = before.substring(0, startparentheses);
                } else if (before.length() > 0 && before.endsWith(")")) {
                    int numParen = 0;
                    int startparentheses = 0;
                    for (int i = before.length() - 2; i >= 0; i--) {
                        if (before.charAt(i) == ')') {
                            numParen++;
                        }
                        if (before.charAt(i) == '(' && numParen > 0) {
                            numParen--;
                        } else if (before.charAt(i) == '(' && numParen == 0) {
                            startparentheses = i;
                            break;
                        }
                    }
                    theSqrt = before.substring(startparentheses);
                    before = before.substring(0, startparentheses);
                } else if (before.length() > 0 && (before.endsWith("y") || before.endsWith("z"))) {
                    int numberChars = 2;
                    if (before.length() > 2 && before.charAt(before.length() - 3) == '-') {
                        numberChars = 3;
                    }
                    theSqrt = before.substring(before.length() - numberChars);
                    before = before.substring(0, before.length() - numberChars);
                } else {
                    theSqrt = "";
                }


                if (before.length() > 0 && before.endsWith("-")) {
                    String tempSqrt = before.substring(before.length() - 1);
                    before = before.substring(0, before.length() - 1);
                    theSqrt = tempSqrt + theSqrt;

                }

                after = numberInInterim.substring(numberInInterim.indexOf("$q") + 2);
                numberInSqrt = "";
                if (after.equals("")) {
                    numberInSqrt = "";
                } else if (after.startsWith("@") || after.length() > 1 && after.startsWith("-@")) {
                    if (after.contains(")@")) {
                        numberInSqrt = after.substring(0, after.indexOf(")@") + 2);
                        after = after.substring(after.indexOf(")@") + 2);
                    } else {
                        numberInSqrt = after;
                        after = "";
                    }
                } else if (after.startsWith("(") || after.length() > 1 && after.startsWith("-(")) {
                    int startplace = 1;
                    if (!after.startsWith("(")) {//negative numbers
                        startplace++;
                    }
                    int numVariables = 0;
                    int endparentheses = 0;
                    boolean have_end_paren = false;
                    for (int i = startplace; i < after.length(); i++) {
                        if (after.charAt(i) == '(') {
                            numVariables++;

                        }
                        if (after.charAt(i) == ')' && numVariables > 0) {
                            numVariables--;
                        } else if (after.charAt(i) == ')' && numVariables == 0) {
                            endparentheses = i;
                            have_end_paren = true;
                            break;
                        }
                    }
                    if (have_end_paren) {
                        numberInSqrt = after.substring(0, endparentheses + 1);
                        after = after.substring(endparentheses + 1);
                    } else {
                        numberInSqrt = after;
                        after = "";
                    }
                } else if (after.startsWith("x") || after.startsWith("ÿ") || after.startsWith("α") || after.startsWith("β")

                        || after.startsWith("γ") || after.startsWith("δ") || after.startsWith("ε") || after.startsWith("ζ")

                        || after.startsWith("η") || after.startsWith("ø") || after.startsWith("ê") || after.startsWith("ë")

                        || after.startsWith("à") || after.startsWith("å")) {//variables
                    numberInSqrt = after.substring(0, 1);
                    after = after.substring(1);
                } else if ((after.length() > 1 && after.startsWith("-x")) || (after.length() > 1 && after.startsWith("-ÿ"))

                        || (after.length() > 1 && after.startsWith("-α")) || (after.length() > 1 && after.startsWith("-β"))

                        || (after.length() > 1 && after.startsWith("-γ")) || (after.length() > 1 && after.startsWith("-δ"))

                        || (after.length() > 1 && after.startsWith("-ε")) || (after.length() > 1 && after.startsWith("-ζ"))

                        || (after.length() > 1 && after.startsWith("-η")) || (after.length() > 1 && after.startsWith("-ø"))

                        || (after.length() > 1 && after.startsWith("-ê")) || (after.length() > 1 && after.startsWith("-ë"))

                        || (after.length() > 1 && after.startsWith("-à")) || (after.length() > 1 && after.startsWith("-å"))) {

                    numberInSqrt = after.substring(0, 2);
                    after = after.substring(2);
                } else if ((after.length() > 2 && after.startsWith("-$y")) || (after.length() > 2 && after.startsWith("-$z"))) {
                    numberInSqrt = after.substring(0, 3);
                    after = after.substring(3);
                } else if ((after.length() > 1 && after.startsWith("$y")) || (after.length() > 1 && after.startsWith("$z"))) {
                    numberInSqrt = after.substring(0, 2);
                    after = after.substring(2);
                } else if (Character.isDigit(after.charAt(0)) || after.charAt(0) == '-') {// find the end of the number
                    foundstart = false;
                    int endunit = 0;
                    for (int i = 1; i < after.length() - 1; i++) {
                        if (!(Character.isDigit(after.charAt(i)) || after.charAt(i) == '.' || after.charAt(i) == '-' || after.charAt(i) == '+' || after.charAt(i) == 'E')) {
                            foundstart = true;
                            endunit = i;
                            break;
                        }
                    }
                    if (foundstart) {

                        numberInSqrt = after.substring(0, endunit);
                        after = after.substring(endunit);
                    } else {
                        numberInSqrt = after;
                        after = "";
                    }
                } else {
                    numberInSqrt = "";
                }

                thePower = "";
                numberInPower = "";
                while (numberInSqrt.contains("$q") && numberInSqrt.contains("$q")) {//more roots to do

                    String preInPower = numberInSqrt.substring(0, numberInSqrt.indexOf("$q"));
                    if (preInPower.length() > 0 && (Character.isDigit(preInPower.charAt(preInPower.length() - 1))//numbers
                            || preInPower.charAt(preInPower.length() - 1) == 'x' || preInPower.charAt(preInPower.length() - 1) == 'ÿ' //variables
                            || preInPower.charAt(preInPower.length() - 1) == 'α' || preInPower.charAt(preInPower.length() - 1) == 'β'//greek characters
                            || preInPower.charAt(preInPower.length() - 1) == 'γ' || preInPower.charAt(preInPower.length() - 1) == 'δ' || preInPower.charAt(preInPower.length() - 1) == 'ε'

                            || preInPower.charAt(preInPower.length() - 1) == 'ζ' || preInPower.charAt(preInPower.length() - 1) == 'η')) {
                        foundstart = false;
                        for (int i = preInPower.length() - 1; i >= 0; i--) {
                            if (!Character.isDigit(preInPower.charAt(i)) && preInPower.charAt(i) != '.' && preInPower.charAt(i) != '-'

                                    && preInPower.charAt(i) != '+' && preInPower.charAt(i) != 'E' && preInPower.charAt(i) != 'x'

                                    && preInPower.charAt(i) != 'ÿ' && preInPower.charAt(i) != 'α' && preInPower.charAt(i) != 'β'

                                    && preInPower.charAt(i) != 'γ' && preInPower.charAt(i) != 'δ' && preInPower.charAt(i) != 'ε'

                                    && preInPower.charAt(i) != 'ζ' && preInPower.charAt(i) != 'η') {
                                foundstart = true;
                                thePower = preInPower.substring(i + 1);
                                preInPower = preInPower.substring(0, i + 1);
                                break;
                            }
                        }
                        if (!foundstart) {
                            thePower = preInPower;
                            preInPower = "";
                        }
                    } else if (preInPower.length() > 0 && preInPower.endsWith(")")) {
                        int numParen = 0;
                        int startparentheses = 0;
                        for (int i = preInPower.length() - 2; i >= 0; i--) {
                            if (preInPower.charAt(i) == ')') {
                                numParen++;
                            }
                            if (preInPower.charAt(i) == '(' && numParen > 0) {
                                numParen--;
                            } else if (preInPower.charAt(i) == '(' && numParen == 0) {
                                startparentheses = i;
                                break;
                            }
                        }
                        thePower = preInPower.substring(startparentheses);
                        preInPower = preInPower.substring(0, startparentheses);
                    }
                    String afterInPower = numberInSqrt.substring(numberInSqrt.indexOf("$q") + 2);
                    if (afterInPower.equals("")) {
                        numberInPower = "";
                    } else if (afterInPower.startsWith("(") || afterInPower.length() > 1 && afterInPower.startsWith("-(")) {
                        int startplace = 1;
                        if (afterInPower.startsWith("(")) {
                            startplace = 1;
                        } else {
                            startplace = 2;
                        }//negative numbers
                        int numParen = 0;
                        int endparentheses = 0;
                        boolean foundend = false;
                        for (int i = startplace; i < afterInPower.length(); i++) {
                            if (afterInPower.charAt(i) == '(') {
                                numParen++;

                            }
                            if (afterInPower.charAt(i) == ')' && numParen > 0) {
                                numParen--;
                            } else if (afterInPower.charAt(i) == ')' && numParen == 0) {
                                endparentheses = i;
                                foundend = true;
                                break;
                            }
                        }
                        if (foundend) {
                            numberInPower = afterInPower.substring(0, endparentheses + 1);
                            afterInPower = afterInPower.substring(endparentheses + 1);
                        } else {
                            numberInPower = afterInPower;
                            afterInPower = "";
                        }
                    } else if (afterInPower.startsWith("x") || afterInPower.startsWith("ÿ") || afterInPower.startsWith("α") || afterInPower.startsWith("β")

                            || afterInPower.startsWith("γ") || afterInPower.startsWith("δ") || afterInPower.startsWith("ε") || afterInPower.startsWith("ζ")

                            || afterInPower.startsWith("η")) {//variables
                        numberInPower = afterInPower.substring(0, 1);
                        afterInPower = afterInPower.substring(1);
                    } else if ((afterInPower.length() > 1 && afterInPower.startsWith("-x")) || (afterInPower.length() > 1 && afterInPower.startsWith("-ÿ"))

                            || (afterInPower.length() > 1 && afterInPower.startsWith("-α")) || (afterInPower.length() > 1 && afterInPower.startsWith("-β"))

                            || (afterInPower.length() > 1 && afterInPower.startsWith("-γ")) || (afterInPower.length() > 1 && afterInPower.startsWith("-δ"))

                            || (afterInPower.length() > 1 && afterInPower.startsWith("-ε")) || (afterInPower.length() > 1 && afterInPower.startsWith("-ζ"))

                            || (afterInPower.length() > 1 && afterInPower.startsWith("-η"))) {
                        numberInPower = afterInPower.substring(0, 2);
                        afterInPower = afterInPower.substring(2);
                    } else if (Character.isDigit(afterInPower.charAt(0)) || afterInPower.charAt(0) == '-') {// find the end of the number
                        foundstart = false;
                        int endunit = 0;
                        for (int i = 1; i < afterInPower.length() - 1; i++) {
                            if (!(Character.isDigit(afterInPower.charAt(i)) || afterInPower.charAt(i) == '.' || afterInPower.charAt(i) == '-' || afterInPower.charAt(i) == '+' || afterInPower.charAt(i) == 'E')) {
                                foundstart = true;
                                endunit = i;
                                break;
                            }
                        }
                        if (foundstart) {
                            numberInPower = afterInPower.substring(0, endunit);
                            afterInPower = afterInPower.substring(endunit);
                        } else {
                            numberInPower = afterInPower;
                            afterInPower = "";
                        }
                    }
                    if (afterInPower.length() > 0 && afterInPower.startsWith("_")) {

                        foundstart = false;
                        int endunit = 0;
                        for (int i = 1; i < afterInPower.length() - 1; i++) {
                            if (!(Character.isDigit(afterInPower.charAt(i)) || afterInPower.charAt(i) == '.' || afterInPower.charAt(i) == '-' || afterInPower.charAt(i) == '+' || afterInPower.charAt(i) == 'E')) {
                                foundstart = true;
                                endunit = i;
                                break;
                            }
                        }
                        if (foundstart) {
                            numberInPower = numberInPower + afterInPower.substring(0, endunit);
                            afterInPower = afterInPower.substring(endunit);
                        } else {
                            numberInPower = afterInPower;
                            afterInPower = "";
                        }
                    }
                    if (showResult && numberInPower.contains("_") && !numberInPower.contains("&frasl;")) {
                        numberInSqrt = preInPower + "£" + term1 + numberInPower + term2 + thePower + "~=~" + Computations.doComputations(thePower + "$q" + numberInPower, 1, precision, whichTrig, is_for_display) + "¥" + afterInPower;

                    } else {
                        numberInSqrt = preInPower + term1 + numberInPower + term2 + thePower + afterInPower;
                    }
                }


                if (after.length() > 0 && after.startsWith("_")) {
                    foundstart = false;

                    int endunit = 0;
                    for (int i = 1; i < after.length(); i++) {
                        if (!(Character.isDigit(after.charAt(i)) || after.charAt(i) == '.' || after.charAt(i) == '-' || after.charAt(i) == '+' || after.charAt(i) == 'E')) {
                            foundstart = true;
                            endunit = i;
                            break;
                        }
                    }
                    if (foundstart) {

                        numberInSqrt = numberInSqrt + after.substring(0, endunit);
                        after = after.substring(endunit);
                    } else {
                        numberInSqrt = after;
                        after = "";
                    }
                }

                // With showResult, an operand containing "_" but no "&frasl;" is wrapped as "£
                // markup ~=~ value ¥", and the value is computed from the original "$q" form. If
                // that computation throws, plain markup without a value is used instead.
                if (showResult && numberInSqrt.contains("_") && !numberInSqrt.contains("&frasl;")) {
                    try {
                        numberInInterim = before + "£" + term1 + numberInSqrt + term2 + theSqrt + "~=~" + Computations.doComputations(theSqrt + "$q" + numberInSqrt, 1, precision, whichTrig, is_for_display) + "¥" + after;
                    } catch (Exception e) {
                        numberInInterim = before + term1 + numberInSqrt + term2 + theSqrt + after; //put the old values back in
                    }

                } else {
                    numberInInterim = before + term1 + numberInSqrt + term2 + theSqrt + after;
                }
            }
        }
        numberOut = numberInInterim;
        return numberOut;
    }


	/**
	 * Finds the root character in the starting string and proceeds to apply a
	 * superscript and root sign to the element presently being written.
	 * @param start starting string
	 * @return string with superscript and root added
	 */
	@SuppressWarnings("UnusedAssignment")
	private static String doRootsBefore(String start, int scale, boolean isSci, String accuracy, boolean doRoundoff){
		String index;
		String op;

		while (start.contains("$Ď")){
			term1 		= "<sup><small>";
			term2 		= "</small></sup>√";
			op			= "";
			if (!start.contains("$Ď")){
				break;
			}
			before 		= start.substring(0, start.indexOf("$Ď"));

			// Last character is neither a digit nor a variable
			if (!Character.isDigit(before.charAt(before.length() - 1))
					&& before.charAt(before.length() - 1) != 'x'
					&& before.charAt(before.length() - 1) != 'ÿ'
					&& before.charAt(before.length() - 1) != 'α'
					&& before.charAt(before.length() - 1) != 'β'
					&& before.charAt(before.length() - 1) != 'γ'
					&& before.charAt(before.length() - 1) != 'δ'
					&& before.charAt(before.length() - 1) != 'ε'
					&& before.charAt(before.length() - 1) != 'ζ'
					&& before.charAt(before.length() - 1) != 'η'
					&& before.charAt(before.length() - 1) != 'ø'
					&& before.charAt(before.length() - 1) != 'ê'
					&& before.charAt(before.length() - 1) != 'ë'
					&& before.charAt(before.length() - 1) != 'à'
					&& before.charAt(before.length() - 1) != 'å'){
				// Check if a #[ ... # group is right before it
				if (before.endsWith("#")){
					index		= before.substring(before.lastIndexOf("#["));
					before 		= before.substring(0,before.lastIndexOf("#["));
				}
				// Check if has right bracket right before it
				else if (before.endsWith("]")){
					// Find the matching opening bracket
					int bcount 		= 0;
					int i			= before.length() -2;
					while (i >= 0){
						if (before.charAt(i) == ']'){ bcount++; }
						if (before.charAt(i) == '[' && bcount > 0){ bcount--; }
						else if(before.charAt(i) == '['){
							break;
						}
						i--;
					}
					// No opening bracket found so take the whole string
					if (i < 0){ i = 0; }
					index   = before.substring(i);
					before  = before.substring(0,i);
				}
				// Check if has parenthesis right before it
				else if (before.endsWith(")")){
					// Find the matching opening parenthesis
					int bcount 		= 0;
					int i			= before.length() -2;
					while (i >= 0){
						if (before.charAt(i) == ')'){ bcount++; }
						if (before.charAt(i) == '(' && bcount > 0){ bcount--; }
						else if(before.charAt(i) == '('){
							break;
						}
						i--;
					}
					// No opening parenthesis found so take the whole string
					if (i < 0){ i = 0; }
					index   = before.substring(i);
					before  = before.substring(0,i);
				}
				// Check for a y or z tag, possibly negative
				else if(before.endsWith("y") || before.endsWith("z")){
					int count;
					if (before.length() > 2 && before.charAt(before.length() - 3) == '-'){
						count = 3;
					}
					else {
						count = 2;
					}
					index    	= before.substring(before.length() - count);
					before  = before.substring(0,before.length() - count);
				}
				else {
					index 		= "";
				}
			}
			// If not check to see what has been written
			else {
				// First check for complete number (ex. 1, 2, 3.1, 3.2, etc)
				// Loop through until either get to whole number or get to non-number
				int count 	= before.length() - 1;
				boolean foundStop = false;
				while (count >= 0){
					if (!Character.isDigit(before.charAt(count)) && before.charAt(count) != '.' && before.charAt(count) != '-' && before.charAt(count) != '+' && before.charAt(count) != 'E'
							&& (before.charAt(count) != 'x' && before.charAt(count) != 'ÿ' && before.charAt(count) != 'α' && before.charAt(count) != 'β'
							&& before.charAt(count) != 'γ' && before.charAt(count) != 'δ' && before.charAt(count) != 'ε' && before.charAt(count) != 'ζ'
							&& before.charAt(count) != 'η' && before.charAt(count) != 'ø' && before.charAt(count) != 'ê' && before.charAt(count) != 'ë'
							&& before.charAt(count) != 'à' && before.charAt(count) != 'å')){
						foundStop = true;
						break;
					}
					count--;
				}
				// Nothing found so this is the only element in the string
				if (!foundStop){
					index 		= before;
					before  = "";
				}
				// Stuff found so split appropriately
				else {
					index 		= before.substring(count + 1);
					before  = before.substring(0,count + 1);
				}
			}
			// Check for negative sign preceding
			if (before.length() > 0 && before.endsWith("-") ){
				String negOp = before.substring(before.length() - 1);
				before = before.substring(0, before.length() - 1);
				index  = negOp + index;
			}
			// Check if there is anything after the operator
			after 	= start.substring(start.indexOf("$Ď") + 2);
			if (!after.equals("")){
				// Check if an @ group is next in line
				if (after.startsWith("@") || (after.length() > 1 && after.startsWith("-@"))){
					// Find end tag and mark
					if (after.contains(")@")){
						op 		= after.substring(0,after.indexOf(")@") + 2);
						after 	= after.substring(after.indexOf(")@") + 2);
					}
					// No end tag so take everything
					else {
						op		= after;
						after	= "";
					}
				}
				// If next operator has parenthesis then operate on whatever that represents
				else if (after.startsWith("(") || (after.length() > 1 && after.startsWith("-("))){
					int i 			= after.startsWith("(") ? 1 : 2;
					int bcount 		= 0;
					boolean foundEnd= false;
					while (i < after.length()){
						if (after.charAt(i) == '('){ bcount++; }
						if (after.charAt(i) == ')' && bcount > 0){ bcount--; }
						else if(after.charAt(i) == ')' && bcount == 0){
							foundEnd = true;
							break;
						}
						i++;
					}
					if (foundEnd){
						op  = after.substring(0,i + 1);
						after   = after.substring(i + 1);
					}
					// No closing parenthesis so take everything
					else{
						op		= after;
						after	= "";
					}
				}
				// Else no parenthesis so will have to figure what is where
				else if (after.startsWith("x") || after.startsWith("ÿ") || after.startsWith("α") || after.startsWith("β")
						|| after.startsWith("γ") || after.startsWith("δ") || after.startsWith("ε") || after.startsWith("ζ") || after.startsWith("η")
						|| after.startsWith("ø") || after.startsWith("ê") || after.startsWith("ë") || after.startsWith("à") || after.startsWith("å")){
					op 		= after.substring(0, 1);
					after   = after.substring(1);
				}
				else if (after.length() > 1 && (after.startsWith("-x") || after.startsWith("-ÿ") || after.startsWith("-α") || after.startsWith("-β")
						|| after.startsWith("-γ") || after.startsWith("-δ") || after.startsWith("-ε") || after.startsWith("-ζ") || after.startsWith("-η")
						|| after.startsWith("-ø") || after.startsWith("-ê") || after.startsWith("-ë") || after.startsWith("-à") || after.startsWith("-å"))){
					op 		= after.substring(0, 2);
					after   = after.substring(2);
				}
				else if (after.length() > 2 && (after.startsWith("-$y") || after.startsWith("-$z"))){
					op = after.substring(0, 3);
					after = after.substring(3);
				}
				else if (after.length() > 1 && (after.startsWith("$y") || after.startsWith("$z"))){
					op = after.substring(0, 2);
					after   = after.substring(2);
				}
				else if (Character.isDigit(after.charAt(0)) || after.charAt(0) == '-'){
					// Loop through until either get to whole number or get to non-number
					int i = 1;
					boolean foundStop = false;
					while (i < after.length() - 1){
						if (!Character.isDigit(after.charAt(i)) && after.charAt(i) != '.' && after.charAt(i) != '-' && after.charAt(i) != '+' && after.charAt(i) != 'E'){
							foundStop = true;
							break;
						}
						i++;
					}
					// Nothing found so this is the only element in the string
					if (!foundStop){
						op 		= after;
						after   = "";
					}
					else {
						op 		= after.substring(0,i);
						after   = after.substring(i);
					}
				}
				// Couldn't find anything then just ignore
				else{
					op 		= "";
				}
			}
			// Nothing after so nothing to apply the root to
			else {
				op 		= "";
			}
			// If the root index itself still contains roots, find them and switch them out first
			if (index.contains("$Ď")){
				String fromEnd  = "";
				String rootOp	= "";
				String aOp;
				String rootBefore;
				// Continue until no more roots in roots
				while (index.contains("$Ď")){
					if (index.contains("$Ď")){
						aOp = index.substring(index.indexOf("$Ď") + 2);
						// Check for digit or variable
						if (Character.isDigit(aOp.charAt(aOp.length() - 1)) || aOp.charAt(aOp.length() - 1) == 'x' || aOp.charAt(aOp.length() - 1) == 'ÿ'
								|| aOp.charAt(aOp.length() - 1) == 'α' || aOp.charAt(aOp.length() - 1) == 'β' || aOp.charAt(aOp.length() - 1) == 'γ'
								|| aOp.charAt(aOp.length() - 1) == 'δ' || aOp.charAt(aOp.length() - 1) == 'ε' || aOp.charAt(aOp.length() - 1) == 'ζ'
								|| aOp.charAt(aOp.length() - 1) == 'η'){
							// Loop through until either get to whole number or get to non-number
							int i 	= aOp.length() - 1;
							boolean foundStop = false;
							while (i >= 0){
								if (!Character.isDigit(aOp.charAt(i)) && aOp.charAt(i) != '.' && aOp.charAt(i) != '-' && aOp.charAt(i) != '+' && aOp.charAt(i) != 'E'
										&& (aOp.charAt(i) != 'x' && aOp.charAt(i) != 'ÿ' && aOp.charAt(i) != 'α' && aOp.charAt(i) != 'β'
										&& aOp.charAt(i) != 'γ' && aOp.charAt(i) != 'δ' && aOp.charAt(i) != 'ε' && aOp.charAt(i) != 'ζ'
										&& aOp.charAt(i) != 'η')){
									foundStop = true;
									break;
								}
								i--;
							}
							// Nothing found so this is the only element in the string
							if (!foundStop){
								fromEnd = aOp;
								aOp		= "";
							}
							else {
								fromEnd = aOp.substring(i + 1);
								aOp  	= aOp.substring(0,i + 1);
							}
						}
						// If it ends with a parenthesis then take the whole parenthesised group
						else if (aOp.endsWith(")")){
							int i = aOp.length() -2;
							int bcount = 0;
							while (i >= 0){
								if (aOp.charAt(i) == ')'){
									bcount++;
								}
								if (aOp.charAt(i) == '(' && bcount > 0){
									bcount--;
								}
								else if(aOp.charAt(i) == '('){
									break;
								}
								i--;
							}
							// No opening parenthesis found so take the whole string
							if (i < 0){
								i = 0;
							}
							fromEnd = aOp.substring(i);
							aOp 	= aOp.substring(0,i);
						}
						rootBefore = index.substring(0, index.indexOf("$Ď"));
						if (rootBefore.equals("")){
							rootOp = "";
						}
						// Determine if it starts with brackets
						else if (rootBefore.startsWith("[") || (rootBefore.length() > 1 && rootBefore.startsWith("-["))){
							int i = rootBefore.startsWith("(") ? 1 : 2;
							int bcount 		= 0;
							boolean foundEnd= false;
							while (i < rootBefore.length()){
								if (rootBefore.charAt(i) == '('){ bcount++; }
								if (rootBefore.charAt(i) == ')' && bcount > 0){ bcount--; }
								else if(rootBefore.charAt(i) == ')' && bcount == 0){
									foundEnd = true;
									break;
								}
								i++;
							}
							if (foundEnd){
								rootOp = rootBefore.substring(0,i + 1);
								rootBefore = rootBefore.substring(i + 1);
							}
							// If made it this far then haven't found end so take everything
							else{
								rootOp = rootBefore;
								rootBefore = "";
							}
						}
						// If starts with variable then apply root to variable
						else if (rootBefore.startsWith("x") || rootBefore.startsWith("ÿ") || rootBefore.startsWith("α")
								|| rootBefore.startsWith("β") || rootBefore.startsWith("γ") || rootBefore.startsWith("δ")
								|| rootBefore.startsWith("ε") || rootBefore.startsWith("ζ") || rootBefore.startsWith("η")){
							rootOp = rootBefore.substring(0,1);
							rootBefore = rootBefore.substring(1);
						}
						else if (rootBefore.length() > 1 && (rootBefore.startsWith("-x") || rootBefore.startsWith("-ÿ") || rootBefore.startsWith("-α")
								|| rootBefore.startsWith("-β") || rootBefore.startsWith("-γ") || rootBefore.startsWith("-δ")
								|| rootBefore.startsWith("-ε") || rootBefore.startsWith("-ζ") || rootBefore.startsWith("-η"))){
							rootOp = rootBefore.substring(0,2);
							rootBefore = rootBefore.substring(2);
						}
						// If starts with a number then find complete number to apply root to number
						else if (Character.isDigit(rootBefore.charAt(0)) || rootBefore.charAt(0) == '-'){
							// Loop through until either get to whole number or get to non-number
							int i = 1;
							boolean foundStop = false;
							while (i < rootBefore.length() - 1){
								if (!Character.isDigit(rootBefore.charAt(i)) && rootBefore.charAt(i) != '.' && rootBefore.charAt(i) != '-' && rootBefore.charAt(i) != '+' && rootBefore.charAt(i) != 'E'){
									foundStop = true;
									break;
								}
								i++;
							}
							// Nothing found so this is the only element in the string
							if (!foundStop){
								rootOp 		= rootBefore;
								rootBefore  = "";
							}
							else {
								rootOp 		= rootBefore.substring(0,i);
								rootBefore 	= rootBefore.substring(i);
							}
						}
						// Check if the operator has an underscore part, if so it should be part of the main operation
						if (rootBefore.length() > 0 && rootBefore.startsWith("_")){
							// Loop through until either get to whole number or get to non-number
							int i = 1;
							boolean foundStop = false;
							while (i < rootBefore.length() - 1){
								if (!Character.isDigit(rootBefore.charAt(i)) && rootBefore.charAt(i) != '.' && rootBefore.charAt(i) != '-' && rootBefore.charAt(i) != '+' && rootBefore.charAt(i) != 'E'){
									foundStop = true;
									break;
								}
								i++;
							}
							// Nothing found so this is the only element in the string
							if (!foundStop){
								rootOp 		= rootBefore;
								rootBefore  = "";
							}
							else {
								rootOp 		= index + rootBefore.substring(0,i);
								rootBefore = rootBefore.substring(i);
							}
						}
						// Piecewise part that must be computed separately
						if (isSci && fromEnd.contains("_") && !fromEnd.contains("&frasl;")){
							index 	= aOp + "£" + term1 + fromEnd + term2 + rootOp +
									"~=~" + Computations.doComputations(rootOp + "$Ď" + fromEnd, 1, scale, accuracy, doRoundoff) +
									"¥" + rootBefore;
						}
						else {
							index 	= aOp + term1 + fromEnd + term2 + rootOp + rootBefore;
						}
					}
				}
			}
			// If there is a _ mark let's figure.  If there is non-numeric after _ then just take that
			if (after.length() > 0 && after.startsWith("_")){
				// Loop through until either get to whole number or get to non-number
				int i 			= 1;
				boolean foundStop = false;
				while (i < after.length()){
					if (!Character.isDigit(after.charAt(i)) && after.charAt(i) != '.' && after.charAt(i) != '-' && after.charAt(i) != '+' && after.charAt(i) != 'E'){
						foundStop = true;
						break;
					}
					i++;
				}
				// Nothing found so this is the only element in the string
				if (!foundStop){
					index 	= after;
					after  	= "";
				}
				else {
					index 	= index + after.substring(0,i);
					after   = after.substring(i);
				}
			}
			// There is an underscore part but this is a piecewise equation that must be handled separately
			if (isSci && index.contains("_") && !index.contains("&frasl;")){
				start 	= before + "£" + term1 + index + term2 + op +
						"~=~" + Computations.doComputations(op + "$Ď" + index, 1, scale, accuracy, doRoundoff) +
						"¥" + after;
			}
			// Regular radical
			else {
				start 	= before + term1 + index + term2 + op + after;
			}
		}
		return start;
	}

    /**
     * Renders the $A, $B, $C and $D markers of the given root marker
     * as squares, cubes, square roots and cube roots.
     */
    private static String doSquaresRoots (String input, int decimalPlace, boolean askRound,
        String calcFrom, boolean equalSigns, String root) {
        //A ^2
        //B ^3
        //C sqrt()
        //D cbrt()

        //Put the minus sign in front of the radical
        if (input.contains("-x" + root) && root.equals("$C")) {
            input = input.replaceAll("-x\\" + root, "-√x");
        } else if (input.contains("-x" + root) && root.equals("$D")) {
            input = input.replaceAll("-x\\" + root, "-<sup><small>" + 3
                    + "</small></sup>√x");
        }

        //Put the minus sign in front of the radical
        if (input.contains("-ÿ" + root) && root.equals("$C")) {
            input = input.replaceAll("-ÿ\\" + root, "-√ÿ");
        } else if (input.contains("-ÿ" + root) && root.equals("$D")) {
            input = input.replaceAll("-ÿ\\" + root, "-<sup><small>" + 3
                    + "</small></sup>√ÿ");
        }


        if (input.contains("$A") || input.contains("$B")
                || input.contains("$C") || input.contains("$D")) {

            switch (root) {
                case "$A":
                    regex = "([#\\])@\\d+.(E$yzêëàåxÿø‖]+)(\\" +
                            "$A)";
                    break;
                case "$B":
                    regex = "([#\\])@\\d+.(E$yzêëàåxÿø‖]+)(\\" +
                            "$B)";
                    break;
                case "$C":
                    regex = "([#\\])@\\d+.(E$yzêëàåxÿø‖]+)(\\" +
                            "$C)";
                    break;
                case "$D":
                    regex = "([#\\])@\\d+.(E$yzêëàåxÿø‖]+)(\\" +
                            "$D)";
                    break;
            }

            pattern = Pattern.compile(regex);

            //these keep their values across matches and passes
            String root1 = "";
            int found = 0;
            int foundParens = 1;
            int startPoint = 0;
            boolean doComputations = false;

            while (input.contains(root)) {

                String temp;

                String inPlaceOfEmptyString;

                String part1 = input.substring(0, input.indexOf(root) + 2);
                inPlaceOfEmptyString = input.substring(input.indexOf(root) + 2);

                matcher = pattern.matcher(part1);

                while (matcher.find()) {
                    String pattern = matcher.group(0);
                    assert pattern != null;
                    if (pattern.contains("$C")) {
                        root1 = "$C";
                    } else if (matcher.group(0).contains("$D")) {
                        root1 = "$D";
                    }
                    if (root1.equals("$C") || root1.equals("$D")) {

                        temp = part1.substring(0, part1.indexOf(root1));

                        if (temp.endsWith("#")) {

                            int counter = temp.length() - 2;

                            //find the opening #
                            while (counter >= 0) {
                                if (part1.charAt(counter) == '#') {

                                    startPoint = counter;

                                    break;

                                }
                                counter--;
                            }
                            doComputations = true;
                        } else if (temp.endsWith("]")) {

                            int counter = temp.length() - 1;

                            //find the matching [
                            while (counter >= 0) {
                                if (part1.charAt(counter) == ']') {
                                    found += 1;
                                }
                                if (part1.charAt(counter) == '[') {

                                    found -= 1;
                                }
                                if (found == 0) {
                                    startPoint = counter;
                                    break;
                                }
                                counter--;
                            }

                            doComputations = true;
                        } else if (temp.endsWith("@")) {

                            int counter = temp.length() - 2;

                            //find the preceding @
                            while (counter >= 0) {
                                if (part1.charAt(counter) == '@') {

                                    startPoint = counter + 2;
                                    break;

                                }
                                counter--;
                            }

                            doComputations = true;

                        } else if (temp.contains("@") && !temp.substring(
                                temp.lastIndexOf("@")).contains("~")) {

                            doComputations = true;

                            int counter = temp.length() - 2;

                            //find the preceding @, counting the parentheses on the way
                            while (counter >= 0) {
                                if (part1.charAt(counter) == '(') {
                                    foundParens += 1;
                                }
                                if (part1.charAt(counter) == ')') {

                                    foundParens -= 1;
                                }
                                if (part1.charAt(counter) == '@') {
                                    startPoint = counter + foundParens;
                                    break;
                                }
                                counter--;
                            }

                        } else if (temp.endsWith(")")) {

                            int counter = temp.length() - 1;

                            //find the matching (
                            while (counter >= 0) {
                                if (part1.charAt(counter) == ')') {
                                    found += 1;
                                }
                                if (part1.charAt(counter) == '(') {

                                    found -= 1;
                                }
                                if (found == 0) {
                                    startPoint = counter;
                                    break;
                                }
                                counter--;
                            }

                            doComputations = true;

                        } else if (askRound && matcher.end() == part1.length()
                                && !matcher.group(0).contains("]")
                                && !matcher.group(0).contains("[")
                                && !matcher.group(0).contains(")")
                                && !matcher.group(0).contains("(")) {
                            compile = true;
                        }
                    } else if (askRound && matcher.end() == part1.length()
                            && !matcher.group(0).contains("]")
                            && !matcher.group(0).contains("[")
                            && !matcher.group(0).contains(")")
                            && !matcher.group(0).contains("(")) {
                        compile = true;
                    }
                    switch (ParseNumber.mode.valueOf(matcher.group(2))) {
                        case $A:
                            if (compile) {
                                assert matcher.group(0) != null;
                                part1 = part1.replace(
                                    matcher.group(0),
                                    "£" + matcher.group(1) +
                                            "<sup><small>2</small></sup>~=~" +
                                            Computations.doComputations(
                                                    matcher.group(0),
                                                    1,
                                                    decimalPlace,
                                                    calcFrom,
                                                    equalSigns
                                            ) + "¥"
                                );
                                compile = false;
                            }
                            else {

                                if (doComputations) {
                                    doComputations = false;
                                }

                                assert matcher.group(0) != null;
                                part1 = part1.replace(
                                        matcher.group(0),
                                        matcher.group(1) +
                                            "<sup><small>2</small></sup>"
                                );
                            }
                            break;
                        case $B:
                            if (compile) {
                                assert matcher.group(0) != null;
                                part1 = part1.replace(
                                    matcher.group(0),
                                    "£" + matcher.group(1) +
                                            "<sup><small>3</small></sup>~=~" +
                                            Computations.doComputations(
                                                    matcher.group(0),
                                                    1,
                                                    decimalPlace,
                                                    calcFrom,
                                                    equalSigns
                                            ) + "¥"
                                );
                                compile = false;
                            }
                            else {
                                if (doComputations) {
                                    doComputations = false;
                                }

                                assert matcher.group(0) != null;
                                part1 = part1.replace(
                                    matcher.group(0),
                                    matcher.group(1) +
                                            "<sup><small>3</small></sup>"
                                );
                            }
                            break;
                        case $C:
                            if (compile) {
                                assert matcher.group(0) != null;
                                part1 = part1.replace(
                                    matcher.group(0),
                                    "£√" + matcher.group(1) +
                                            "~=~" +
                                            Computations.doComputations(
                                                    matcher.group(0),
                                                    1,
                                                    decimalPlace,
                                                    calcFrom,
                                                    equalSigns
                                            ) + "¥"
                                );
                                compile = false;
                            }
                            else if (doComputations) {
                                //put the radical in front of the whole operand
                                previous = part1.substring(0, startPoint);
                                before = part1.substring(startPoint, part1.indexOf("$C"));
                                after = part1.substring(part1.indexOf("$C") + 2);
                                part1 = previous + "√" + before + after;
                                doComputations = false;
                            }
                            else {
                                assert matcher.group(0) != null;
                                part1 = part1.replace(
                                    matcher.group(0),
                                    "√" + matcher.group(1)
                                );
                            }
                            break;
                        case $D:
                            if (compile) {
                                assert matcher.group(0) != null;
                                part1 = part1.replace(
                                        matcher.group(0),
                                        "£<sup><small>3</small></sup>√" +
                                                matcher.group(1) + "~=~" +
                                                Computations.doComputations(
                                                        matcher.group(0),
                                                        1,
                                                        decimalPlace,
                                                        calcFrom,
                                                        equalSigns
                                                ) + "¥"
                                );
                                compile = false;
                            }
                            else if (doComputations) {
                                //put the radical in front of the whole operand
                                previous = part1.substring(0, startPoint);
                                before = part1.substring(startPoint, part1.indexOf("$D"));
                                after = part1.substring(part1.indexOf("$D") + 2);
                                part1 = previous + "<sup><small>3</small></sup>√" + before + after;
                                doComputations = false;
                            }
                            else {
                                assert matcher.group(0) != null;
                                part1 = part1.replace(
                                    matcher.group(0),
                                    "<sup><small>3</small></sup>√" +
                                            matcher.group(1)
                                );
                            }
                            break;
                    }
                }

                input = part1 + inPlaceOfEmptyString;

            }
        }
        return input;
    }


    /**
     * Replaces each $s marker with a "1/" in front of the operand before it.
     * With askRound and a "_" part after the marker, the computed value is
     * shown after the expression.
     */
    private static String doSwitch(String input, int decimalPlace, boolean askRound,
                                 String calcFrom, boolean equalSigns) {

        String part1 = input;

        while (part1.contains ("$s")) {
            if (part1.contains("$s")) {

                ParseNumber.term1 = "1/";

                //split the input into two variables
                before = part1.substring(0, part1.indexOf("$s"));

                String paddedBefore = "";

                //the operand before the marker is a number
                if (Character.isDigit(before.charAt(before.length() - 1))) {
                    int counter = before.length() - 1;
                    boolean found = false;
                    while (counter >= 0) {
                        if (!Character.isDigit(before.charAt(counter)) &&
                                before.charAt(counter) != '.' &&
                                before.charAt(counter) != '-' &&
                                before.charAt(counter) != '+' &&
                                before.charAt(counter) != 'E') {
                            found = true;
                            break;
                        }
                        counter--;
                    }
                    if (!found) {
                        paddedBefore = before;
                        before = "";
                    } else {
                        paddedBefore = before.substring(counter + 1);
                        before = before.substring(0, counter + 1);
                    }

                    //the operand before the marker is a computed value ending with ¥
                } else if (before.endsWith("¥")) {
                    int counter = before.length() - 2;
                    boolean found = false;
                    while (counter >= 0) {
                        if (!Character.isDigit(before.charAt(counter)) &&
                                before.charAt(counter) != '.' &&
                                before.charAt(counter) != '-' &&
                                before.charAt(counter) != '+' &&
                                before.charAt(counter) != 'E') {
                            found = true;
                            break;
                        }
                        counter--;
                    }
                    if (!found) {
                        paddedBefore = before;
                        before = "";
                    } else
                        paddedBefore = before.substring(counter + 1, before.length() - 1);


                    //check if there's a set of parentheses(x + 2)
                    // or square brackets [x + a]
                    //on the power side of the equation
                } else if (before.endsWith ("]")) {
                    int counter = before.length() - 2;
                    int found = 0;
                    int startPoint = 0;

                    //find the matching [
                    while (counter >= 0) {

                        if (before.charAt(counter) == ']') {
                            found += 1;
                        }

                        if (before.charAt(counter) == '[' && found > 0){
                            found -= 1;
                        }
                        else if (before.charAt(counter) == '[' && found == 0) {

                            startPoint = counter;
                            break;
                        }
                        counter--;
                    }

                    paddedBefore = before.substring (startPoint);
                    before = before.substring (0, startPoint);

                } else if (before.endsWith("@")) {
                    paddedBefore = before.substring(before.lastIndexOf("@("));
                    before = before.substring(0, before.lastIndexOf("@("));
                } else if (before.endsWith(")")) {
                    int counter = before.length() - 2;
                    int found = 0;
                    int startPoint = 0;

                    //find the matching (
                    while (counter >= 0) {

                        if (before.charAt(counter) == ')') {
                            found += 1;
                        }

                        if (before.charAt(counter) == '(' && found > 0){
                            found -= 1;
                        }
                        else if (before.charAt(counter) == '(' && found == 0) {

                            startPoint = counter;
                            break;
                        }
                        counter--;
                    }

                    paddedBefore = before.substring (startPoint);
                    before = before.substring (0, startPoint);

                }
                //the operand before the marker is $y or $z
                else if (before.length() > 1 &&
                        (before.endsWith("$y") ||
                                before.endsWith("$z"))) {

                    paddedBefore = before.substring(before.length() - 2);
                    before = before.substring(0, before.length() - 2);

                } else if (before.endsWith("#")) {
                    paddedBefore = before.substring(before.lastIndexOf("#["));
                    before = before.substring(0, before.lastIndexOf("#["));
                }
                else {
                    paddedBefore += "";
                }

                after = part1.substring(part1.indexOf("$s") + 2);
                if (after.length() > 0 &&
                        after.startsWith("_")) {
                    int readRange = 1;
                    boolean found = false;
                    while (readRange < after.length() - 1) {
                        if (!Character.isDigit(after.charAt(readRange)) &&
                                after.charAt(readRange) != '.' &&
                                after.charAt(readRange) != '-' &&
                                after.charAt(readRange) != '+' &&
                                after.charAt(readRange) != 'E') {

                            found = true;
                            break;
                        }
                        readRange++;
                    }
                    String paddedAfter;
                    if (found) {
                        paddedAfter = after.substring(0, readRange);
                        after = after.substring(readRange);
                    } else {
                        paddedAfter = after;
                        after = "";
                    }
                    if (askRound && paddedAfter.contains("_")) {
                        part1 = before + '£' + term1 + paddedBefore + "~=~" +
                                Computations.doComputations
                        (paddedBefore + "$s" + paddedAfter, 1,
                    decimalPlace, calcFrom, equalSigns) + "¥" + after;
                    } else {
                        part1 = before + term1 + paddedBefore + after;
                    }
                } else {
                    part1 = before + term1 + paddedBefore + after;
                }
            } else {
                break;
            }
        }
        return part1;

    }


    private static String doTrigLogs(String o, int unit, boolean printUnit, String degreeUnit, boolean printHex) {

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
                        int index = o.indexOf(Objects.requireNonNull(matcher.group(0))) + Objects.requireNonNull(matcher.group(0)).length();
                        if(index<o.length()){
                            if(o.length()-index == 1 ? o.substring(index).equals(")") || o.substring(index).equals("]") : o.startsWith("~",index) || o.startsWith(")",index) || o.startsWith("]",index)){
                                compile = true;
                            }
                        }

                    } catch (Exception e) {
                        compile = false;
                    }
                }
            }

            String praString = "";

            if (compile) {
                if (!(Objects.requireNonNull(matcher.group(0)).contains("a") || Objects.requireNonNull(matcher.group(0)).contains("b") ||Objects.requireNonNull(matcher.group(0)).contains("c") ||Objects.requireNonNull(matcher.group(0)).contains("d") ||Objects.requireNonNull(matcher.group(0)).contains("e") ||Objects.requireNonNull(matcher.group(0)).contains("f") || Objects.requireNonNull(matcher.group(0)).contains("g") || Objects.requireNonNull(matcher.group(0)).contains("h") ||Objects.requireNonNull(matcher.group(0)).contains("i") ||Objects.requireNonNull(matcher.group(0)).contains("j") ||Objects.requireNonNull(matcher.group(0)).contains("k") || Objects.requireNonNull(matcher.group(0)).contains("l"))) {

                    string = Objects.requireNonNull(matcher.group(0));
                    charSequence = string;
                    o = o.replace(charSequence, "£" + term2 + matcher.group(2) + "~=~" + Computations.doComputations(matcher.group(0), 1, unit, degreeUnit, printHex) + "¥");

                } else {
                    String value = matcher.group(0);
                    String value2 = matcher.group(2);

                    if (degreeSign && Objects.requireNonNull(value).contains("#")) {
                        praString = value.substring(value.indexOf("#") - 1);
                        value = value.substring(0, value.indexOf("#") - 1);
                    }

                    if (degreeSign && Objects.requireNonNull(value).contains("]")) {
                        praString = value.substring(value.indexOf("]"));
                        value = value.substring(0, value.indexOf("]"));
                    }

                    if (degreeSign && Objects.requireNonNull(value2).contains("#")) {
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
                        onDeck = "";
                    }
                    // keep the part before _
                    String upTo = Objects.requireNonNull(matcher.group(2)).substring(0,Objects.requireNonNull(matcher.group(2)).indexOf("_"));
                    string = Objects.requireNonNull(matcher.group(0));
                    charSequence = string;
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

            o = o.replaceAll(term1, term2);
        }
        return o;
    }



    public static int findComma(String string){
        int occurences = 0;

        for(int index = 0;index<string.length();index++){
            if(string.startsWith(",", index)){
                occurences++;
            }
        }

        return occurences;
    }
}
