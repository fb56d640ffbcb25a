/*
 * Turns a calculator expression written in internal tokens into display text. Operators appear as
 * "$" plus one character, and operand values may follow an underscore. When requested, each
 * sub-result is shown inline as "[expression = result]". doParseHexnumber runs one while loop per
 * token, in the fixed order the code lists them. Each pass cuts the operands on both sides of the
 * first remaining token, rewrites the token as words or HTML superscripts, and may send the bare
 * sub-expression to HexComputations.doComputations, converting the answer back to the working
 * base. Each rewrite feeds the next loop, which then strips underscore values, groups digits
 * through formatDisplay and maps the private markers to spaces and brackets.
 */
package com.lanrerel.android.calculator;

import java.math.BigDecimal;

/**
 * Has no fields; both methods are static and work only on their arguments and locals.
 */
public class ParseHexnumber {

	/**
	 * Returns the display form of _givenString. _calculationBase codes 1, 2 and 3 convert computed
	 * answers to hex, octal and binary digits; codes 4 and above keep answers as doComputations
	 * returns them. _dataSize 1 to 4 sets the word width for the right circular shift. _calculate
	 * turns on the inline results, _numberGroup the comma grouping, and _alternateNumberGrouping
	 * four-digit groups in base code 4. _htmlOutput turns on bracket colouring and tag-aware
	 * marker removal. _givenString is reused as a scratch slot for every rewrite.
	 */
	public static String doParseHexnumber(String _givenString, final int _calculationBase, final int _dataSize, final boolean _numberGroup, final boolean _alternateNumberGrouping, final boolean _calculate, final boolean _htmlOutput, final boolean _displayResultsInScientificNotation) {
		// _useString is the working copy that every loop rescans from the start; each rewrite is
		// built in _givenString and copied back here.
		String _useString = _givenString;

		// Each pass handles only the leftmost "$a", because indexOf always finds the first one,
		// and replaces it with " AND ". The loop ends once no "$a" is left.
		while (_useString.contains("$a") == true) {
			String _leftString = "";
			String _leftString2 = "";
			// Always true here, since the while condition has just checked the same thing.
			if (_useString.contains("$a") == true) {
				// x AND x
				_leftString2 = _useString.substring(0, _useString.indexOf("$a"));
				// A prefix ending in a digit or in one of 'A' to 'F' ends in a plain number. The
				// prefix must not be empty: with nothing before "$a", charAt(-1) throws
				// StringIndexOutOfBoundsException.
				if (Character.isDigit(_leftString2.charAt(_leftString2.length() - 1)) || _leftString2.charAt(_leftString2.length() - 1) =='A' || _leftString2.charAt(_leftString2.length() - 1) =='B' || _leftString2.charAt(_leftString2.length() - 1) =='C' || _leftString2.charAt(_leftString2.length() - 1) =='D' || _leftString2.charAt(_leftString2.length() - 1) =='E' || _leftString2.charAt(_leftString2.length() - 1) =='F') {
					boolean found2 = false;
					int i4 = _leftString2.length() - 1;
					// Walks left over digits, 'A' to 'F' and '-', so a sign stays with its number,
					// and stops at the first other character. Example: for the prefix "(~12", i4
					// stops on '~' at index 1, giving the operand "12" and the prefix "(~".
					for (i4 = _leftString2.length() - 1; i4 >= 0; i4--) {
						if (Character.isDigit(_leftString2.charAt(i4)) || _leftString2.charAt(i4) == '-' || _leftString2.charAt(i4) =='A' || _leftString2.charAt(i4) =='B' || _leftString2.charAt(i4) =='C' || _leftString2.charAt(i4) =='D' || _leftString2.charAt(i4) =='E' || _leftString2.charAt(i4) =='F') {
						} else {
							found2 = true; break;
						}
					}
					// With no stop character, the whole prefix is the number and nothing stays in
					// front of it.
					if (found2 == false) {
						_leftString = _leftString2; _leftString2 = "";
					} else {
						_leftString = _leftString2.substring(i4 + 1);
						_leftString2 = _leftString2.substring(0, i4 + 1);
					}
				} else {
					// A prefix ending in '#' closes a "#[...]#" group, which is taken from the
					// last "#[" to the end as one operand. A prefix ending in any other character,
					// such as ')' or a space, matches no branch: the left operand stays empty and
					// the whole prefix is kept.
					if (_leftString2.endsWith("#") == true) {
						_leftString = _leftString2.substring(_leftString2.lastIndexOf("#["));
						_leftString2 = _leftString2.substring(0, _leftString2.lastIndexOf("#["));
					} else {
						// The group is matched backward from the character before the final ']':
						// inner ']' raise bracketCount, and the '[' found with the count at zero
						// opens the group. Example: "a[1[2]]" yields the operand "[1[2]]" and the
						// prefix "a".
						if (_leftString2.endsWith("]") == true) {
							int bracketCount = 0; int i4 = _leftString2.length() - 2;
							for (i4 = _leftString2.length() - 2; i4 >= 0; i4--) {
								if (_leftString2.charAt(i4) == ']')
									bracketCount++;
								if ((_leftString2.charAt(i4) == '[') && bracketCount > 0)
									bracketCount--;
								else if ((_leftString2.charAt(i4) == '[') && bracketCount == 0) break;
							}
							// If no balancing '[' is found, the loop leaves i4 at -1. Clamping it
							// to 0 makes the whole prefix the operand.
							if (i4 < 0) {
								i4 = 0;
							}
							_leftString = _leftString2.substring(i4);
							_leftString2 = _leftString2.substring(0, i4);
						}
					}
				}
				// In this loop _rightString starts as all text after the two-character token. The
				// branches below move the right operand into _rightString2 and leave the rest in
				// _rightString; the later loops swap these two names.
				String _rightString = _useString.substring(_useString.indexOf("$a") + 2);
				String _rightString2 = "";
				// an operand in #[...]# is shown but not calculated here
				boolean _hashOperand = false;
				// An empty right side leaves both the operand and the rest empty.
				if (_rightString.equals("") == false) {
					// A right side starting with a digit, '-' or 'A' to 'F' begins with a number
					// run. Any start not handled below leaves the operand empty and the whole
					// right side as the rest.
					if (Character.isDigit(_rightString.charAt(0)) == true || _rightString.charAt(0) == '-' || _rightString.charAt(0) =='A' || _rightString.charAt(0) =='B' || _rightString.charAt(0) =='C' || _rightString.charAt(0) =='D' || _rightString.charAt(0) =='E' || _rightString.charAt(0) =='F') {
						boolean found3 = false;
						int i3 = 1;
						// The scan stops before the last character, so if nothing breaks the run
						// earlier, the whole right side, including its final character, becomes
						// the operand. Example: "1F_31]" breaks at '_' with i3 = 2, giving the
						// operand "1F" and the rest "_31]".
						for (i3 = 1; i3 < _rightString.length() - 1; i3++) {
							if (Character.isDigit(_rightString.charAt(i3)) || _rightString.charAt(i3) == '-' || _rightString.charAt(i3) =='A' || _rightString.charAt(i3) =='B' || _rightString.charAt(i3) =='C' || _rightString.charAt(i3) =='D' || _rightString.charAt(i3) =='E' || _rightString.charAt(i3) =='F') {
							} else {
								found3 = true; break;
							}
						}
						if (found3 == true) {
							_rightString2 = _rightString.substring(0, i3);
							_rightString = _rightString.substring(i3);
						} else {
							_rightString2 = _rightString;
							_rightString = "";
						}
					} else {
						// The group ends at the first "]#" after it, without counting nested
						// groups. Without any "]#", the whole right side is the operand.
						if (_rightString.startsWith("#") == true) {
							if (_rightString.contains("]#") == true) {
								_rightString2 = _rightString.substring(0, _rightString.indexOf("]#") + 2);
								_rightString = _rightString.substring(_rightString.indexOf("]#") + 2);
								_hashOperand = true;
							} else {
								_rightString2 = _rightString;
								_rightString = "";
							}
						} else if (_rightString.startsWith("[") == true) {
							// The opening '[' is skipped by starting at 1, so bracketCount counts
							// only inner '[' and the ']' seen at zero count closes the group.
							// Example: "[1[2]]3" stops at i3 = 5, giving the operand "[1[2]]" and
							// the rest "3".
							int i3 = 1;
							int bracketCount = 0;
							boolean found3 = false;
							for (i3 = 1; i3 < _rightString.length(); i3++) {
								if (_rightString.charAt(i3) == '[') {
									bracketCount++;
								}
								if (_rightString.charAt(i3) == ']' && bracketCount > 0) {
									bracketCount--;
								} else if ((_rightString.charAt(i3) == ']') && bracketCount == 0) {
									found3 = true; break;
								}
							}
							if (found3 == true) {
								_rightString2 = _rightString.substring(0, i3 + 1);
								_rightString = _rightString.substring(i3 + 1);
							} else {
								_rightString2 = _rightString;
								_rightString = "";
							}
						}
					}
				}
				// _rightString3 receives whatever follows the operand and any underscore value
				// attached to it.
				String _rightString3 = "";
				// A rest starting with '_' carries the operand's value and is appended to the
				// operand so the computation gets it. The value ends at the first character other
				// than a digit, '.', '-', '+' or 'E', which lets forms like 1.5E+3 through.
				// Example: the rest "_31]~x" stops at ']' with i49 = 3, so "1F" becomes "1F_31"
				// and _rightString3 is "]~x".
				if (_rightString.length() > 0 && _rightString.startsWith("_")) {
					boolean found49 = false;
					int i49 = 1;
					for (i49 = 1; i49 < _rightString.length(); i49++) {
						if ((Character.isDigit(_rightString.charAt(i49)) == true) || (_rightString.charAt(i49) == '.') || (_rightString.charAt(i49) == '-') || (_rightString.charAt(i49) == '+') || (_rightString.charAt(i49) == 'E')) {
						} else {
							found49 = true; break;
						}
					}
					if (found49 == true) {
						_rightString2 = _rightString2 + _rightString.substring(0, i49);
						_rightString3 = _rightString.substring(i49);
					} else {
						_rightString2 = _rightString;
					}
				} else {
					// Without a leading value, the whole rest passes through unchanged.
					_rightString3 = _rightString;
				}

				// The result is computed only for a non-hash operand, only when the caller asked
				// for it, and only if the operand holds a value with no ']' or the rest begins
				// with '~'. Both tests read what the splitting above produced, so changing how
				// operands are cut changes when results appear.
				if (_hashOperand == false && _calculate == true && ((_rightString2.contains("_") == true && (_rightString2.contains("]") == false)) || (_rightString3.length() > 0 && _rightString3.startsWith("~") == true))) {
					// calculate this lhs AND x
					String _rightString5 = "";
					// Anything from the operand's first ']' onward is cut off, so doComputations
					// never sees a closing bracket.
					if (_rightString2.contains("]") == true) {
						_rightString5 = _leftString + "$a" + _rightString2.substring(0, _rightString2.indexOf("]"));
					} else {
						_rightString5 = _leftString + "$a" + _rightString2;
					}
					// doComputations receives the rebuilt "left$aright" form together with the
					// base code, data size and notation flag. For bases 1 to 3 its answer is
					// parsed with new BigDecimal, which throws NumberFormatException if the answer
					// is not a decimal numeral.
					_rightString5 = HexComputations.doComputations(_rightString5, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					// Base codes 4 and above keep the answer as returned. Codes 1, 2 and 3 convert
					// it through dec2hex, dec2oct and dec2bin; every computing loop below repeats
					// this step.
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							_rightString5 = HexComputations.dec2hex(new BigDecimal(_rightString5));
						} else if (_calculationBase == 2) {
							_rightString5 = HexComputations.dec2oct(new BigDecimal(_rightString5));
						} else if (_calculationBase == 3) {
							_rightString5 = HexComputations.dec2bin(new BigDecimal(_rightString5));
						}
					}
					// "£" and "¥" wrap the sub-expression and its result and become square
					// brackets at the end; "~=~" later reads " = ". Example: the left operand "C",
					// the operand "A_10" and a doComputations answer of 8 give "£C AND A_10~=~8¥",
					// displayed as "[C AND A = 8]" once the value is stripped.
					_givenString = _leftString2 + "£" + _leftString + " AND " + _rightString2 + "~=~" + _rightString5 + "¥" + _rightString3;
				} else {
					// Without a computation, only the token is replaced by " AND "; the operands
					// and the rest are kept exactly as they were cut.
					_givenString = _leftString2 + _leftString + " AND " + _rightString2 + _rightString3;
				}
				// Writing the rewrite back is what moves the loop forward: the first "$a" is gone,
				// so the next pass finds the following one.
				_useString = _givenString;
			}
		}
		// "$b" is handled the same way as "$a", but here _rightString holds the right operand and
		// _rightString2 the text after it.
		while (_useString.contains("$b") == true) {
			String _leftString = "";
			String _leftString2 = "";
			// i3 is declared outside the branches so that both right-side scans below can share
			// it.
			int i3 = 1;
			if (_useString.contains("$b") == true && _useString.contains("$b") == true) {
				// x OR x
				_leftString2 = _useString.substring(0, _useString.indexOf("$b"));
				// The left operand is cut the same way as for AND: a number run, a "#[...]#"
				// group, a bracket group, or nothing.
				if (Character.isDigit(_leftString2.charAt(_leftString2.length() - 1)) || _leftString2.charAt(_leftString2.length() - 1) =='A' || _leftString2.charAt(_leftString2.length() - 1) =='B' || _leftString2.charAt(_leftString2.length() - 1) =='C' || _leftString2.charAt(_leftString2.length() - 1) =='D' || _leftString2.charAt(_leftString2.length() - 1) =='E' || _leftString2.charAt(_leftString2.length() - 1) =='F') {
					boolean found4 = false;
					int i4 = _leftString2.length() - 1;
					for (i4 = _leftString2.length() - 1; i4 >= 0; i4--) {
						if (Character.isDigit(_leftString2.charAt(i4)) || _leftString2.charAt(i4) == '-' || _leftString2.charAt(i4) =='A' || _leftString2.charAt(i4) =='B' || _leftString2.charAt(i4) =='C' || _leftString2.charAt(i4) =='D' || _leftString2.charAt(i4) =='E' || _leftString2.charAt(i4) =='F') {
						} else {
							found4 = true; break;
						}
					}
					if (found4 == false) {
						_leftString = _leftString2;
						_leftString2 = "";
					} else {
						_leftString = _leftString2.substring(i4 + 1);
						_leftString2 = _leftString2.substring(0, i4 + 1);
					}
				} else {
					if (_leftString2.endsWith("#") == true) {
						_leftString = _leftString2.substring(_leftString2.lastIndexOf("#["));
						_leftString2 = _leftString2.substring(0, _leftString2.lastIndexOf("#["));
					} else {
						if (_leftString2.endsWith("]") == true) {
							int bracketCount = 0; int i4 = _leftString2.length() - 2;
							for (i4 = _leftString2.length() - 2; i4 >= 0; i4--) {
								if (_leftString2.charAt(i4) == ']') {
									bracketCount++;
								}
								if ((_leftString2.charAt(i4) == '[') && bracketCount > 0) {
									bracketCount--;
								} else if ((_leftString2.charAt(i4) == '[') && bracketCount == 0) {
									break;
								}
							}
							if (i4 < 0) {
								i4 = 0;
							}
							_leftString = _leftString2.substring(i4);
							_leftString2 = _leftString2.substring(0, i4);
						}
					}
				}
				String _rightString = "";
				// Starts as everything after "$b"; the operand is then split off its front.
				String _rightString2 = _useString.substring(_useString.indexOf("$b") + 2);
				boolean _hashOperand = false;
				if (_rightString2.equals("") == false) {
					if (Character.isDigit(_rightString2.charAt(0)) == true || _rightString2.charAt(0) == '-' || _rightString2.charAt(0) =='A' || _rightString2.charAt(0) =='B' || _rightString2.charAt(0) =='C' || _rightString2.charAt(0) =='D' || _rightString2.charAt(0) =='E' || _rightString2.charAt(0) == 'F') {
						boolean found5 = false;
						i3 = 1;
						// As for AND, the last character is never tested, so a run that nothing
						// breaks keeps it.
						for (i3 = 1; i3 < _rightString2.length() - 1; i3++) {
							if (Character.isDigit(_rightString2.charAt(i3)) || _rightString2.charAt(i3) == '-' || _rightString2.charAt(i3) =='A' || _rightString2.charAt(i3) =='B' || _rightString2.charAt(i3) =='C' || _rightString2.charAt(i3) =='D' || _rightString2.charAt(i3) =='E' || _rightString2.charAt(i3) =='F') {
							} else {
								found5 = true; break;
							}
						}
						if (found5 == true) {
							_rightString = _rightString2.substring(0, i3);
							_rightString2 = _rightString2.substring(i3);
						} else {
							_rightString = _rightString2;
							_rightString2 = "";
						}
					} else {
						if (_rightString2.startsWith("#") == true) {
							// Setting _hashOperand keeps a "#[...]#" right operand from being
							// computed, as it does for AND.
							if (_rightString2.contains("]#") == true) {
								_rightString = _rightString2.substring(0, _rightString2.indexOf("]#") + 2);
								_rightString2 = _rightString2.substring(_rightString2.indexOf("]#") + 2);
								_hashOperand = true;
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						} else if (_rightString2.startsWith("[") == true) {
							boolean found5 = false;
							i3 = 1;
							int bracketCount = 0;
							for (i3 = 1; i3 < _rightString2.length(); i3++) {
								if (_rightString2.charAt(i3) == '[') {
									bracketCount++;
								}
								if (_rightString2.charAt(i3) == ']' && bracketCount > 0) {
									bracketCount--;
								} else if (_rightString2.charAt(i3) == ']' && bracketCount == 0) {
									found5 = true; break;
								}
							}
							if (found5 == true) {
								_rightString = _rightString2.substring(0, i3 + 1);
								_rightString2 = _rightString2.substring(i3 + 1);
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						}
					}
				}
				String _rightString3 = "";
				// A leading underscore value is appended to the operand, and the text after it
				// goes to _rightString3.
				if (_rightString2.length() > 0 && _rightString2.startsWith("_")) {
					boolean found54 = false;
					int i54 = 1;
					for (i54 = 1; i54 < _rightString2.length(); i54++) {
						if ((Character.isDigit(_rightString2.charAt(i54)) == true) || (_rightString2.charAt(i54) == '.') || (_rightString2.charAt(i54) == '-') || (_rightString2.charAt(i54) == '+') || (_rightString2.charAt(i54) == 'E')) {
						} else {
							found54 = true; break;
						}
					}
					if (found54 == true) {
						_rightString = _rightString + _rightString2.substring(0, i54);
						_rightString3 = _rightString2.substring(i54);
					} else {
						_rightString = _rightString2;
					}
				} else {
					_rightString3 = _rightString2;
				}

				// Uses the same trigger as AND, with the operand now in _rightString.
				if (_hashOperand == false && _calculate == true && ((_rightString.contains("_") == true && (_rightString.contains("]") == false)) || (_rightString3.length() > 0 && _rightString3.startsWith("~") == true))) {
					// calculate this lhs OR x
					String _rightString5 = "";
					if (_rightString.contains("]") == true) {
						_rightString5 = _leftString + "$b" + _rightString.substring(0, _rightString.indexOf("]"));
					} else {
						_rightString5 = _leftString + "$b" + _rightString;
					}
					// Evaluated and converted exactly as for AND, with "$b" as the operator.
					_rightString5 = HexComputations.doComputations(_rightString5, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							_rightString5 = HexComputations.dec2hex(new BigDecimal(_rightString5));
						} else if (_calculationBase == 2) {
							_rightString5 = HexComputations.dec2oct(new BigDecimal(_rightString5));
						} else if (_calculationBase == 3) {
							_rightString5 = HexComputations.dec2bin(new BigDecimal(_rightString5));
						}
					}
					// Example: the left operand "5", the operand "2_2" and an answer r give "£5 OR
					// 2_2~=~r¥", displayed as "[5 OR 2 = r]".
					_givenString = _leftString2 + "£" + _leftString + " OR " + _rightString + "~=~" + _rightString5 + "¥" + _rightString3;
				} else {
					_givenString = _leftString2 + _leftString + " OR " + _rightString + _rightString3;
				}
				// Replacing the first "$b" is what lets the loop end.
				_useString = _givenString;
			}
		}
		// "$c" is handled like "$b": the same cuts, the same trigger and the same base conversion,
		// rendered as " XOR ".
		while (_useString.contains("$c") == true) {
			String _leftString = "";
			String _leftString2 = "";
			int i3 = 1;
			if (_useString.contains("$c") == true && _useString.contains("$c") == true) {
				// x XOR x
				_leftString2 = _useString.substring(0, _useString.indexOf("$c"));
				// The left cut has the same three shapes; any other last character leaves the left
				// operand empty.
				if (Character.isDigit(_leftString2.charAt(_leftString2.length() - 1)) || _leftString2.charAt(_leftString2.length() - 1) =='A' || _leftString2.charAt(_leftString2.length() - 1) =='B' || _leftString2.charAt(_leftString2.length() - 1) =='C' || _leftString2.charAt(_leftString2.length() - 1) =='D' || _leftString2.charAt(_leftString2.length() - 1) =='E' || _leftString2.charAt(_leftString2.length() - 1) =='F') {
					boolean found4 = false;
					int i4 = _leftString2.length() - 1;
					for (i4 = _leftString2.length() - 1; i4 >= 0; i4--) {
						if (Character.isDigit(_leftString2.charAt(i4)) || _leftString2.charAt(i4) == '-' || _leftString2.charAt(i4) =='A' || _leftString2.charAt(i4) =='B' || _leftString2.charAt(i4) =='C' || _leftString2.charAt(i4) =='D' || _leftString2.charAt(i4) =='E' || _leftString2.charAt(i4) =='F') {
						} else {
							found4 = true; break;
						}
					}
					if (found4 == false) {
						_leftString = _leftString2;
						_leftString2 = "";
					} else {
						_leftString = _leftString2.substring(i4 + 1);
						_leftString2 = _leftString2.substring(0, i4 + 1);
					}
				} else {
					if (_leftString2.endsWith("#") == true) {
						_leftString = _leftString2.substring(_leftString2.lastIndexOf("#["));
						_leftString2 = _leftString2.substring(0, _leftString2.lastIndexOf("#["));
					} else {
						if (_leftString2.endsWith("]") == true) {
							int bracketCount = 0; int i4 = _leftString2.length() - 2;
							for (i4 = _leftString2.length() - 2; i4 >= 0; i4--) {
								if (_leftString2.charAt(i4) == ']') {
									bracketCount++;
								}
								if ((_leftString2.charAt(i4) == '[') && bracketCount > 0) {
									bracketCount--;
								} else if ((_leftString2.charAt(i4) == '[') && bracketCount == 0) {
									break;
								}
							}
							if (i4 < 0) {
								i4 = 0;
							}
							_leftString = _leftString2.substring(i4);
							_leftString2 = _leftString2.substring(0, i4);
						}
					}
				}
				// _rightString2 starts as the text after "$c"; the operand moves into
				// _rightString.
				String _rightString2 = _useString.substring(_useString.indexOf("$c") + 2);
				String _rightString = "";
				boolean _hashOperand = false;
				if (_rightString2.equals("") == false) {
					if (Character.isDigit(_rightString2.charAt(0)) == true || _rightString2.charAt(0) == '-' || _rightString2.charAt(0) =='A' || _rightString2.charAt(0) =='B' || _rightString2.charAt(0) =='C' || _rightString2.charAt(0) =='D' || _rightString2.charAt(0) =='E' || _rightString2.charAt(0) =='F') {
						boolean found6 = false;
						i3 = 1;
						// Number-run scan, stopping before the final character as in the other
						// loops.
						for (i3 = 1; i3 < _rightString2.length() - 1; i3++) {
							if (Character.isDigit(_rightString2.charAt(i3)) || _rightString2.charAt(i3) == '-' || _rightString2.charAt(i3) =='A' || _rightString2.charAt(i3) =='B' || _rightString2.charAt(i3) =='C' || _rightString2.charAt(i3) =='D' || _rightString2.charAt(i3) =='E' || _rightString2.charAt(i3) =='F') {
							} else {
								found6 = true; break;
							}
						}
						if (found6 == true) {
							_rightString = _rightString2.substring(0, i3);
							_rightString2 = _rightString2.substring(i3);
						} else {
							_rightString = _rightString2;
							_rightString2 = "";
						}
					} else {
						// A "#[...]#" operand is cut at the first "]#" and flagged so that it is
						// only rewritten.
						if (_rightString2.startsWith("#") == true) {
							if (_rightString2.contains("]#") == true) {
								_rightString = _rightString2.substring(0, _rightString2.indexOf("]#") + 2);
								_rightString2 = _rightString2.substring(_rightString2.indexOf("]#") + 2);
								_hashOperand = true;
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						} else if (_rightString2.startsWith("[") == true) {
							boolean found2 = false;
							i3 = 1;
							int bracketCount = 0;
							for (i3 = 1; i3 < _rightString2.length(); i3++) {
								if (_rightString2.charAt(i3) == '[') {
									bracketCount++;
								}
								if (_rightString2.charAt(i3) == ']' && bracketCount > 0) {
									bracketCount--;
								} else if (_rightString2.charAt(i3) == ']' && bracketCount == 0) {
									found2 = true; break;
								}
							}
							if (found2 == true) {
								_rightString = _rightString2.substring(0, i3 + 1);
								_rightString2 = _rightString2.substring(i3 + 1);
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						}
					}
				}
				String _rightString3 = "";
				// The value after '_' joins the operand; what follows it becomes _rightString3.
				if (_rightString2.length() > 0 && _rightString2.startsWith("_")) {
					boolean found65 = false;
					int i65 = 1;
					for (i65 = 1; i65 < _rightString2.length(); i65++) {
						if ((Character.isDigit(_rightString2.charAt(i65)) == true) || (_rightString2.charAt(i65) == '.') || (_rightString2.charAt(i65) == '-') || (_rightString2.charAt(i65) == '+') || (_rightString2.charAt(i65) == 'E')) {
						} else {
							found65 = true; break;
						}
					}
					if (found65 == true) {
						_rightString = _rightString + _rightString2.substring(0, i65);
						_rightString3 = _rightString2.substring(i65);
					} else {
						_rightString = _rightString2;
					}
				} else {
					_rightString3 = _rightString2;
				}

				// Computed only under the same conditions as AND and OR.
				if (_hashOperand == false && _calculate == true && ((_rightString.contains("_") == true && (_rightString.contains("]") == false)) || (_rightString3.length() > 0 && _rightString3.startsWith("~") == true))) {
					// calculate this lhs XOR x
					String _rightString5 = "";
					if (_rightString.contains("]") == true) {
						_rightString5 = _leftString + "$c" + _rightString.substring(0, _rightString.indexOf("]"));
					} else {
						_rightString5 = _leftString + "$c" + _rightString;
					}
					// The answer goes through the same base conversion before it is shown.
					_rightString5 = HexComputations.doComputations(_rightString5, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							_rightString5 = HexComputations.dec2hex(new BigDecimal(_rightString5));
						} else if (_calculationBase == 2) {
							_rightString5 = HexComputations.dec2oct(new BigDecimal(_rightString5));
						} else if (_calculationBase == 3) {
							_rightString5 = HexComputations.dec2bin(new BigDecimal(_rightString5));
						}
					}
					// Example: "£6 XOR 3_3~=~r¥" becomes "[6 XOR 3 = r]" after cleanup.
					_givenString = _leftString2 + "£" + _leftString + " XOR " + _rightString + "~=~" + _rightString5 + "¥" + _rightString3;
				} else {
					_givenString = _leftString2 + _leftString + " XOR " + _rightString + _rightString3;
				}
				_useString = _givenString;
			}
		}
		// "$d" repeats the OR layout and renders " NAND ".
		while (_useString.contains("$d") == true) {
			String _leftString = "";
			String _leftString2 = "";
			int i3 = 1;
			if (_useString.contains("$d") == true && _useString.contains("$d") == true) {
				// x NAND x
				_leftString2 = _useString.substring(0, _useString.indexOf("$d"));
				// Number-run case of the left cut, scanning back with i6.
				if (Character.isDigit(_leftString2.charAt(_leftString2.length() - 1)) || _leftString2.charAt(_leftString2.length() - 1) =='A' || _leftString2.charAt(_leftString2.length() - 1) =='B' || _leftString2.charAt(_leftString2.length() - 1) =='C' || _leftString2.charAt(_leftString2.length() - 1) =='D' || _leftString2.charAt(_leftString2.length() - 1) =='E' || _leftString2.charAt(_leftString2.length() - 1) =='F') {
					boolean found6 = false;
					int i6 = _leftString2.length() - 1;
					for (i6 = _leftString2.length() - 1; i6 >= 0; i6--) {
						if (Character.isDigit(_leftString2.charAt(i6)) || _leftString2.charAt(i6) == '-' || _leftString2.charAt(i6) =='A' || _leftString2.charAt(i6) =='B' || _leftString2.charAt(i6) =='C' || _leftString2.charAt(i6) =='D' || _leftString2.charAt(i6) =='E' || _leftString2.charAt(i6) =='F') {
						} else {
							found6 = true; break;
						}
					}
					if (found6 == false) {
						_leftString = _leftString2;
						_leftString2 = "";
					} else {
						_leftString = _leftString2.substring(i6 + 1);
						_leftString2 = _leftString2.substring(0, i6 + 1);
					}
				} else {
					if (_leftString2.endsWith("#") == true) {
						_leftString = _leftString2.substring(_leftString2.lastIndexOf("#["));
						_leftString2 = _leftString2.substring(0, _leftString2.lastIndexOf("#["));
					} else {
						// Example of the bracket branch: for the prefix "x~[1]", the backward scan
						// stops at index 2, giving the operand "[1]" and the prefix "x~".
						if (_leftString2.endsWith("]") == true) {
							int bracketCount = 0; int i6 = _leftString2.length() - 2;
							for (i6 = _leftString2.length() - 2; i6 >= 0; i6--) {
								if (_leftString2.charAt(i6) == ']') {
									bracketCount++;
								}
								if ((_leftString2.charAt(i6) == '[') && bracketCount > 0)
									bracketCount--;
								else if ((_leftString2.charAt(i6) == '[') && bracketCount == 0) break;
							}
							if (i6 < 0) {
								i6 = 0;
							}
							_leftString = _leftString2.substring(i6);
							_leftString2 = _leftString2.substring(0, i6);
						}
					}
				}
				String _rightString = "";
				// Everything after "$d"; _rightString becomes the operand and _rightString2 the
				// rest.
				String _rightString2 = _useString.substring(_useString.indexOf("$d") + 2);
				boolean _hashOperand = false;
				if (_rightString2.equals("") == false) {
					if (Character.isDigit(_rightString2.charAt(0)) == true || _rightString2.charAt(0) == '-' || _rightString2.charAt(0) =='A' || _rightString2.charAt(0) =='B' || _rightString2.charAt(0) =='C' || _rightString2.charAt(0) =='D' || _rightString2.charAt(0) =='E' || _rightString2.charAt(0) =='F') {
						boolean found7 = false;
						i3 = 1;
						for (i3 = 1; i3 < _rightString2.length() - 1; i3++) {
							if (Character.isDigit(_rightString2.charAt(i3)) || _rightString2.charAt(i3) == '-' || _rightString2.charAt(i3) =='A' || _rightString2.charAt(i3) =='B' || _rightString2.charAt(i3) =='C' || _rightString2.charAt(i3) =='D' || _rightString2.charAt(i3) =='E' || _rightString2.charAt(i3) =='F') {
							} else {
								found7 = true; break;
							}
						}
						if (found7 == true) {
							_rightString = _rightString2.substring(0, i3);
							_rightString2 = _rightString2.substring(i3);
						} else {
							_rightString = _rightString2;
							_rightString2 = "";
						}
					} else {
						// Example: the right side "#[1]#_1~x" gives the operand "#[1]#" and the
						// rest "_1~x". With _hashOperand set, only the rewrite happens even when
						// _calculate is true.
						if (_rightString2.startsWith("#") == true) {
							if (_rightString2.contains("]#") == true) {
								_rightString = _rightString2.substring(0, _rightString2.indexOf("]#") + 2);
								_rightString2 = _rightString2.substring(_rightString2.indexOf("]#") + 2);
								_hashOperand = true;
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						} else if (_rightString2.startsWith("[") == true) {
							boolean found7 = false;
							i3 = 1;
							int bracketCount = 0;
							for (i3 = 1; i3 < _rightString2.length(); i3++) {
								if (_rightString2.charAt(i3) == '[') {
									bracketCount++;
								}
								if (_rightString2.charAt(i3) == ']' && bracketCount > 0) {
									bracketCount--;
								} else if (_rightString2.charAt(i3) == ']' && bracketCount == 0) {
									found7 = true; break;
								}
							}
							if (found7 == true) {
								_rightString = _rightString2.substring(0, i3 + 1);
								_rightString2 = _rightString2.substring(i3 + 1);
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						}
					}
				}
				String _rightString3 = "";
				// A trailing numeric value is moved onto the operand, as in the loops above.
				if (_rightString2.length() > 0 && _rightString2.startsWith("_")) {
					int i77 = 1;
					boolean found77 = false;
					for (i77 = 1; i77 < _rightString2.length(); i77++) {
						if ((Character.isDigit(_rightString2.charAt(i77)) == true) || (_rightString2.charAt(i77) == '.') || (_rightString2.charAt(i77) == '-') || (_rightString2.charAt(i77) == '+') || (_rightString2.charAt(i77) == 'E')) {
						} else {
							found77 = true; break;
						}
					}
					if (found77 == true) {
						_rightString = _rightString + _rightString2.substring(0, i77);
						_rightString3 = _rightString2.substring(i77);
					} else {
						_rightString = _rightString2;
					}
				} else {
					_rightString3 = _rightString2;
				}

				// The same three-part trigger decides whether a NAND result appears.
				if (_hashOperand == false && _calculate == true && ((_rightString.contains("_") == true && (_rightString.contains("]") == false)) || (_rightString3.length() > 0 && _rightString3.startsWith("~") == true))) {
					// calculate this lhs NAND x
					String _rightString5 = "";
					if (_rightString.contains("]") == true) {
						_rightString5 = _leftString + "$d" + _rightString.substring(0, _rightString.indexOf("]"));
					} else {
						_rightString5 = _leftString + "$d" + _rightString;
					}
					// The answer is converted to the working base like every other inline result.
					_rightString5 = HexComputations.doComputations(_rightString5, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							_rightString5 = HexComputations.dec2hex(new BigDecimal(_rightString5));
						} else if (_calculationBase == 2) {
							_rightString5 = HexComputations.dec2oct(new BigDecimal(_rightString5));
						} else if (_calculationBase == 3) {
							_rightString5 = HexComputations.dec2bin(new BigDecimal(_rightString5));
						}
					}
					_givenString = _leftString2 + "£" + _leftString + " NAND " + _rightString + "~=~" + _rightString5 + "¥" + _rightString3;
				} else {
					// Without a computation the token simply becomes " NAND ".
					_givenString = _leftString2 + _leftString + " NAND " + _rightString + _rightString3;
				}
				_useString = _givenString;
			}
		}
		// "$e" repeats the OR layout and renders " NOR ".
		while (_useString.contains("$e") == true) {
			String _leftString = "";
			String _leftString2 = "";
			int i3 = 1;
			if (_useString.contains("$e") == true && _useString.contains("$e") == true) {
				// x NOR x
				_leftString2 = _useString.substring(0, _useString.indexOf("$e"));
				if (Character.isDigit(_leftString2.charAt(_leftString2.length() - 1)) || _leftString2.charAt(_leftString2.length() - 1) =='A' || _leftString2.charAt(_leftString2.length() - 1) =='B' || _leftString2.charAt(_leftString2.length() - 1) =='C' || _leftString2.charAt(_leftString2.length() - 1) =='D' || _leftString2.charAt(_leftString2.length() - 1) =='E' || _leftString2.charAt(_leftString2.length() - 1) =='F') {
					boolean found8 = false;
					int i8 = _leftString2.length() - 1;
					for (i8 = _leftString2.length() - 1; i8 >= 0; i8--) {
						if (Character.isDigit(_leftString2.charAt(i8)) || _leftString2.charAt(i8) == '-' || _leftString2.charAt(i8) =='A' || _leftString2.charAt(i8) =='B' || _leftString2.charAt(i8) =='C' || _leftString2.charAt(i8) =='D' || _leftString2.charAt(i8) =='E' || _leftString2.charAt(i8) =='F') {
						} else {
							found8 = true; break;
						}
					}
					if (found8 == false) {
						_leftString = _leftString2;
						_leftString2 = "";
					} else {
						_leftString = _leftString2.substring(i8 + 1);
						_leftString2 = _leftString2.substring(0, i8 + 1);
					}
				} else {
					// A prefix ending in ')' or a space takes neither branch, so NOR then has an
					// empty left operand and keeps the whole prefix in front.
					if (_leftString2.endsWith("#") == true) {
						_leftString = _leftString2.substring(_leftString2.lastIndexOf("#["));
						_leftString2 = _leftString2.substring(0, _leftString2.lastIndexOf("#["));
					} else {
						if (_leftString2.endsWith("]") == true) {
							int bracketCount = 0; int i8 = _leftString2.length() - 2;
							for (i8 = _leftString2.length() - 2; i8 >= 0; i8--) {
								if (_leftString2.charAt(i8) == ']') {
									bracketCount++;
								}
								if ((_leftString2.charAt(i8) == '[') && bracketCount > 0)
									bracketCount--;
								else if ((_leftString2.charAt(i8) == '[') && bracketCount == 0) break;
							}
							if (i8 < 0) {
								i8 = 0;
							}
							_leftString = _leftString2.substring(i8);
							_leftString2 = _leftString2.substring(0, i8);
						}
					}
				}
				String _rightString = "";
				// The right side after "$e"; it is split into the operand in _rightString and the
				// rest in _rightString2.
				String _rightString2 = _useString.substring(_useString.indexOf("$e") + 2);
				boolean _hashOperand = false;
				if (_rightString2.equals("") == false) {
					if (Character.isDigit(_rightString2.charAt(0)) == true || _rightString2.charAt(0) == '-' || _rightString2.charAt(0) =='A' || _rightString2.charAt(0) =='B' || _rightString2.charAt(0) =='C' || _rightString2.charAt(0) =='D' || _rightString2.charAt(0) =='E' || _rightString2.charAt(0) =='F') {
						boolean found9 = false;
						i3 = 1;
						for (i3 = 1; i3 < _rightString2.length() - 1; i3++) {
							if (Character.isDigit(_rightString2.charAt(i3)) || _rightString2.charAt(i3) == '-' || _rightString2.charAt(i3) =='A' || _rightString2.charAt(i3) =='B' || _rightString2.charAt(i3) =='C' || _rightString2.charAt(i3) =='D' || _rightString2.charAt(i3) =='E' || _rightString2.charAt(i3) =='F') {
							} else {
								found9 = true; break;
							}
						}
						if (found9 == true) {
							_rightString = _rightString2.substring(0, i3);
							_rightString2 = _rightString2.substring(i3);
						} else {
							_rightString = _rightString2;
							_rightString2 = "";
						}
					} else {
						if (_rightString2.startsWith("#") == true) {
							if (_rightString2.contains("]#") == true) {
								_rightString = _rightString2.substring(0, _rightString2.indexOf("]#") + 2);
								_rightString2 = _rightString2.substring(_rightString2.indexOf("]#") + 2);
								_hashOperand = true;
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						} else if (_rightString2.startsWith("[") == true) {
							// The closing ']' is found by counting inner '[' from index 1, as in
							// the AND loop.
							boolean found9 = false;
							i3 = 1;
							int bracketCount = 0;
							for (i3 = 1; i3 < _rightString2.length(); i3++) {
								if (_rightString2.charAt(i3) == '[')
									bracketCount++;
								if (_rightString2.charAt(i3) == ']' && bracketCount > 0)
									bracketCount--;
								else if (_rightString2.charAt(i3) == ']' && bracketCount == 0) {
									found9 = true; break;
								}
							}
							if (found9 == true) {
								_rightString = _rightString2.substring(0, i3 + 1);
								_rightString2 = _rightString2.substring(i3 + 1);
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						}
					}
				}
				String _rightString3 = "";
				// An underscore value directly after the operand is attached to it for the
				// computation.
				if (_rightString2.length() > 0 && _rightString2.startsWith("_")) {

					int i10 = 1;
					boolean found10 = false;
					for (i10 = 1; i10 < _rightString2.length(); i10++) {
						if ((Character.isDigit(_rightString2.charAt(i10)) == true) || (_rightString2.charAt(i10) == '.') || (_rightString2.charAt(i10) == '-') || (_rightString2.charAt(i10) == '+') || (_rightString2.charAt(i10) == 'E')) {
						} else {
							found10 = true; break;
						}
					}
					if (found10 == true) {
						_rightString = _rightString + _rightString2.substring(0, i10);
						_rightString3 = _rightString2.substring(i10);
					} else {
						_rightString = _rightString2;
					}
				} else {
					_rightString3 = _rightString2;
				}

				// Computed only when the operand carries a value without ']' or the rest starts
				// with '~', and never for a hash operand.
				if (_hashOperand == false && _calculate == true && ((_rightString.contains("_") == true && (_rightString.contains("]") == false)) || (_rightString3.length() > 0 && _rightString3.startsWith("~") == true))) {
					// calculate this lhs NOR x
					String _r5 = "";
					// _r5 does the job _rightString5 does in the other loops: it holds the
					// sub-expression and then its converted answer.
					if (_rightString.contains("]") == true) {
						_r5 = _leftString + "$e" + _rightString.substring(0, _rightString.indexOf("]"));
					} else {
						_r5 = _leftString + "$e" + _rightString;
					}
					_r5 = HexComputations.doComputations(_r5, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							_r5 = HexComputations.dec2hex(new BigDecimal(_r5));
						} else if (_calculationBase == 2) {
							_r5 = HexComputations.dec2oct(new BigDecimal(_r5));
						} else if (_calculationBase == 3) {
							_r5 = HexComputations.dec2bin(new BigDecimal(_r5));
						}
					}
					// The NOR result is wrapped in the "£...¥" markers, which later become square
					// brackets.
					_givenString = _leftString2 + "£" + _leftString + " NOR " + _rightString + "~=~" + _r5 + "¥" + _rightString3;
				} else {
					_givenString = _leftString2 + _leftString + " NOR " + _rightString + _rightString3;
				}
				_useString = _givenString;
			}
		}

		// "$f" repeats the OR layout and renders " XNOR ".
		while (_useString.contains("$f") == true) {
			String _leftString = "";
			String _leftString2 = "";
			int i3 = 1;
			if (_useString.contains("$f") == true && _useString.contains("$f") == true) {
				// x XNOR x
				_leftString2 = _useString.substring(0, _useString.indexOf("$f"));
				// The left cut is the same as in the previous loops.
				if (Character.isDigit(_leftString2.charAt(_leftString2.length() - 1)) || _leftString2.charAt(_leftString2.length() - 1) =='A' || _leftString2.charAt(_leftString2.length() - 1) =='B' || _leftString2.charAt(_leftString2.length() - 1) =='C' || _leftString2.charAt(_leftString2.length() - 1) =='D' || _leftString2.charAt(_leftString2.length() - 1) =='E' || _leftString2.charAt(_leftString2.length() - 1) =='F') {
					boolean found11 = false;
					int i11 = _leftString2.length() - 1;
					for (i11 = _leftString2.length() - 1; i11 >= 0; i11--) {
						if (Character.isDigit(_leftString2.charAt(i11)) || _leftString2.charAt(i11) == '-' || _leftString2.charAt(i11) =='A' || _leftString2.charAt(i11) =='B' || _leftString2.charAt(i11) =='C' || _leftString2.charAt(i11) =='D' || _leftString2.charAt(i11) =='E' || _leftString2.charAt(i11) =='F') {
						} else {
							found11 = true; break;
						}
					}
					if (found11 == false) {
						_leftString = _leftString2;
						_leftString2 = "";
					} else {
						_leftString = _leftString2.substring(i11 + 1);
						_leftString2 = _leftString2.substring(0, i11 + 1);
					}
				} else {
					if (_leftString2.endsWith("#") == true) {
						_leftString = _leftString2.substring(_leftString2.lastIndexOf("#["));
						_leftString2 = _leftString2.substring(0, _leftString2.lastIndexOf("#["));
					} else {
						if (_leftString2.endsWith("]") == true) {
							int bracketCount = 0; int i11 = _leftString2.length() - 2;
							for (i11 = _leftString2.length() - 2; i11 >= 0; i11--) {
								if (_leftString2.charAt(i11) == ']') {
									bracketCount++;
								}
								if ((_leftString2.charAt(i11) == '[') && bracketCount > 0)
									bracketCount--;
								else if ((_leftString2.charAt(i11) == '[') && bracketCount == 0) break;
							}
							if (i11 < 0) {
								i11 = 0;
							}
							_leftString = _leftString2.substring(i11);
							_leftString2 = _leftString2.substring(0, i11);
						}
					}
				}
				String _rightString = "";
				String _rightString2 = _useString.substring(_useString.indexOf("$f") + 2);
				boolean _hashOperand = false;
				// Example: "5$f" leaves the operand and the rest empty. With no underscore and no
				// '~', nothing is computed and the text becomes "5 XNOR ".
				if (_rightString2.equals("") == false) {
					if (Character.isDigit(_rightString2.charAt(0)) == true || _rightString2.charAt(0) == '-' || _rightString2.charAt(0) =='A' || _rightString2.charAt(0) =='B' || _rightString2.charAt(0) =='C' || _rightString2.charAt(0) =='D' || _rightString2.charAt(0) =='E' || _rightString2.charAt(0) =='F') {
						boolean found12 = false;
						i3 = 1;
						for (i3 = 1; i3 < _rightString2.length() - 1; i3++) {
							if (Character.isDigit(_rightString2.charAt(i3)) || _rightString2.charAt(i3) == '-' || _rightString2.charAt(i3) =='A' || _rightString2.charAt(i3) =='B' || _rightString2.charAt(i3) =='C' || _rightString2.charAt(i3) =='D' || _rightString2.charAt(i3) =='E' || _rightString2.charAt(i3) =='F') {
							} else {
								found12 = true; break;
							}
						}
						if (found12 == true) {
							_rightString = _rightString2.substring(0, i3);
							_rightString2 = _rightString2.substring(i3);
						} else {
							_rightString = _rightString2;
							_rightString2 = "";
						}
					} else {
						// A "#[...]#" operand is flagged so it is not calculated.
						if (_rightString2.startsWith("#") == true) {
							if (_rightString2.contains("]#") == true) {
								_rightString = _rightString2.substring(0, _rightString2.indexOf("]#") + 2);
								_rightString2 = _rightString2.substring(_rightString2.indexOf("]#") + 2);
								_hashOperand = true;
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						} else if (_rightString2.startsWith("[") == true) {
							boolean found12 = false;
							i3 = 1;
							int bracketCount = 0;
							for (i3 = 1; i3 < _rightString2.length(); i3++) {
								if (_rightString2.charAt(i3) == '[')
									bracketCount++;
								if (_rightString2.charAt(i3) == ']' && bracketCount > 0)
									bracketCount--;
								else if (_rightString2.charAt(i3) == ']' && bracketCount == 0) {
									found12 = true; break;
								}
							}
							if (found12 == true) {
								_rightString = _rightString2.substring(0, i3 + 1);
								_rightString2 = _rightString2.substring(i3 + 1);
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						}
					}
				}
				String _rightString3 = "";
				// The value after '_' is joined onto the operand, and the text after it becomes
				// _rightString3.
				if (_rightString2.length() > 0 && _rightString2.startsWith("_")) {

					int i13 = 1;
					boolean found13 = false;
					for (i13 = 1; i13 < _rightString2.length(); i13++) {
						if ((Character.isDigit(_rightString2.charAt(i13)) == true) || (_rightString2.charAt(i13) == '.') || (_rightString2.charAt(i13) == '-') || (_rightString2.charAt(i13) == '+') || (_rightString2.charAt(i13) == 'E')) {
						} else {
							found13 = true; break;
						}
					}
					if (found13 == true) {
						_rightString = _rightString + _rightString2.substring(0, i13);
						_rightString3 = _rightString2.substring(i13);
					} else {
						_rightString = _rightString2;
					}
				} else {
					_rightString3 = _rightString2;
				}

				// Same trigger as the other bitwise loops.
				if (_hashOperand == false && _calculate == true && ((_rightString.contains("_") == true && (_rightString.contains("]") == false)) || (_rightString3.length() > 0 && _rightString3.startsWith("~") == true))) {
					// calculate this lhs XNOR x
					String _rightString5 = "";
					if (_rightString.contains("]") == true) {
						_rightString5 = _leftString + "$f" + _rightString.substring(0, _rightString.indexOf("]"));
					} else {
						_rightString5 = _leftString + "$f" + _rightString;
					}
					// Same evaluation and conversion, with "$f" as the operator.
					_rightString5 = HexComputations.doComputations(_rightString5, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							_rightString5 = HexComputations.dec2hex(new BigDecimal(_rightString5));
						} else if (_calculationBase == 2) {
							_rightString5 = HexComputations.dec2oct(new BigDecimal(_rightString5));
						} else if (_calculationBase == 3) {
							_rightString5 = HexComputations.dec2bin(new BigDecimal(_rightString5));
						}
					}
					// Example: "£9 XNOR 5_5~=~r¥" displays as "[9 XNOR 5 = r]".
					_givenString = _leftString2 + "£" + _leftString + " XNOR " + _rightString + "~=~" + _rightString5 + "¥" + _rightString3;
				} else {
					_givenString = _leftString2 + _leftString + " XNOR " + _rightString + _rightString3;
				}
				_useString = _givenString;
			}
		}
		// "$r" follows the bitwise layout and adds one more condition, _locCalc, to the
		// computation.
		while (_useString.contains("$r") == true) {
			String _leftString = "";
			String _leftString2 = "";
			int i3 = 1;
			// no calculation when the operand directly follows a multiplication or division
			boolean _locCalc = true;
			if (_useString.contains("$r") == true && _useString.contains("$r") == true) {
				// x MOD x
				_leftString2 = _useString.substring(0, _useString.indexOf("$r"));
					// The number-run cut for MOD. It checks the prefix only when text remains in
					// front of the operand.
					if (Character.isDigit(_leftString2.charAt(_leftString2.length() - 1)) || _leftString2.charAt(_leftString2.length() - 1) =='A' || _leftString2.charAt(_leftString2.length() - 1) =='B' || _leftString2.charAt(_leftString2.length() - 1) =='C' || _leftString2.charAt(_leftString2.length() - 1) =='D' || _leftString2.charAt(_leftString2.length() - 1) =='E' || _leftString2.charAt(_leftString2.length() - 1) =='F') {
						boolean found14 = false;
						int i14 = _leftString2.length() - 1;
						for (i14 = _leftString2.length() - 1; i14 >= 0; i14--) {
							if (Character.isDigit(_leftString2.charAt(i14)) || _leftString2.charAt(i14) == '-' || _leftString2.charAt(i14) =='A' || _leftString2.charAt(i14) =='B' || _leftString2.charAt(i14) =='C' || _leftString2.charAt(i14) =='D' || _leftString2.charAt(i14) =='E' || _leftString2.charAt(i14) =='F') {
							} else {
								found14 = true; break;
							}
						}
						if (found14 == false) {
							_leftString = _leftString2; _leftString2 = "";
						} else {
							_leftString = _leftString2.substring(i14 + 1);
							_leftString2 = _leftString2.substring(0, i14 + 1);
							if (_leftString2.length() <= 2 || (!_leftString2.endsWith("\u00D7~") && !_leftString2.endsWith("\u00F7~") && !_leftString2.endsWith("\u2215~") && !_leftString2.endsWith("/~"))) {

							} else {
								_locCalc = false;
							}
						}

					} else {
						if (_leftString2.endsWith("#") == true) {
							_leftString = _leftString2.substring(_leftString2.lastIndexOf("#["));
							_leftString2 = _leftString2.substring(0, _leftString2.lastIndexOf("#["));
							// The same prefix test after cutting off a "#[...]#" left operand.
							if (_leftString2.length() <= 2 || (!_leftString2.endsWith("\u00D7~") && !_leftString2.endsWith("\u00F7~") && !_leftString2.endsWith("\u2215~") && !_leftString2.endsWith("/~"))) {

							} else {
								_locCalc = false;
							}

						} else {
							if (_leftString2.endsWith("]") == true) {
								int bracketCount = 0; int i14 = _leftString2.length() - 2;
								for (i14 = _leftString2.length() - 2; i14 >= 0; i14--) {
									if (_leftString2.charAt(i14) == ']') {
										bracketCount++;
									}
									if ((_leftString2.charAt(i14) == '[') && bracketCount > 0)
										bracketCount--;
									else if ((_leftString2.charAt(i14) == '[') && bracketCount == 0) break;
								}
								if (i14 < 0) {
									i14 = 0;
								}
								_leftString = _leftString2.substring(i14);
								_leftString2 = _leftString2.substring(0, i14);
								// The same prefix test after cutting off a bracket group.
								if (_leftString2.length() <= 2 || (!_leftString2.endsWith("\u00D7~") && !_leftString2.endsWith("\u00F7~") && !_leftString2.endsWith("\u2215~") && !_leftString2.endsWith("/~"))) {

								} else {
									_locCalc = false;
								}
							}
						}
				}
				String _rightString = "";
				// The text after "$r"; _rightString becomes the divisor and _rightString2 the
				// rest.
				String _rightString2 = _useString.substring(_useString.indexOf("$r") + 2);
				boolean _hashOperand = false;
				if (_rightString2.equals("") == false) {
					if (Character.isDigit(_rightString2.charAt(0)) == true || _rightString2.charAt(0) == '-' || _rightString2.charAt(0) =='A' || _rightString2.charAt(0) =='B' || _rightString2.charAt(0) =='C' || _rightString2.charAt(0) =='D' || _rightString2.charAt(0) =='E' || _rightString2.charAt(0) =='F') {
						boolean found15 = false;
						i3 = 1;
						for (i3 = 1; i3 < _rightString2.length() - 1; i3++) {
							if (Character.isDigit(_rightString2.charAt(i3)) || _rightString2.charAt(i3) == '-' || _rightString2.charAt(i3) =='A' || _rightString2.charAt(i3) =='B' || _rightString2.charAt(i3) =='C' || _rightString2.charAt(i3) =='D' || _rightString2.charAt(i3) =='E' || _rightString2.charAt(i3) =='F') {
							} else {
								found15 = true; break;
							}
						}
						if (found15 == true) {
							_rightString = _rightString2.substring(0, i3);
							_rightString2 = _rightString2.substring(i3);
						} else {
							_rightString = _rightString2;
							_rightString2 = "";
						}
					} else {
						if (_rightString2.startsWith("#") == true) {
							if (_rightString2.contains("]#") == true) {
								_rightString = _rightString2.substring(0, _rightString2.indexOf("]#") + 2);
								_rightString2 = _rightString2.substring(_rightString2.indexOf("]#") + 2);
								_hashOperand = true;
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						} else if (_rightString2.startsWith("[") == true) {
							boolean found15 = false;
							i3 = 1;
							int bracketCount = 0;
							for (i3 = 1; i3 < _rightString2.length(); i3++) {
								if (_rightString2.charAt(i3) == '[') {
									bracketCount++;
								}
								if (_rightString2.charAt(i3) == ']' && bracketCount > 0) {
									bracketCount--;
								} else if (_rightString2.charAt(i3) == ']' && bracketCount == 0) {
									found15 = true; break;
								}
							}
							if (found15 == true) {
								_rightString = _rightString2.substring(0, i3 + 1);
								_rightString2 = _rightString2.substring(i3 + 1);
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						}
					}
				}
				String _rightString3 = "";
				if (_rightString2.length() > 0 && _rightString2.startsWith("_")) {

					int i16 = 1;
					boolean found16 = false;
					for (i16 = 1; i16 < _rightString2.length(); i16++) {
						if ((Character.isDigit(_rightString2.charAt(i16)) == true) || (_rightString2.charAt(i16) == '.') || (_rightString2.charAt(i16) == '-') || (_rightString2.charAt(i16) == '+') || (_rightString2.charAt(i16) == 'E')) {
						} else {
							found16 = true; break;
						}
					}
					if (found16 == true) {
						_rightString = _rightString + _rightString2.substring(0, i16);
						_rightString3 = _rightString2.substring(i16);
					} else {
						_rightString = _rightString2;
					}
				} else {
					_rightString3 = _rightString2;
				}

				// _locCalc is added to the usual trigger, so a MOD whose left operand follows one
				// of those endings is only rewritten as " MOD ".
				if (_locCalc == true && _hashOperand == false && _calculate == true && ((_rightString.contains("_") == true && (_rightString.contains("]") == false)) || (_rightString3.length() > 0 && _rightString3.startsWith("~") == true))) {
					// calculate this lhs MOD x
					String _rightString5 = "";
					if (_rightString.contains("]") == true) {
						_rightString5 = _leftString + "$r" + _rightString.substring(0, _rightString.indexOf("]"));
					} else {
						_rightString5 = _leftString + "$r" + _rightString;
					}
					// The MOD sub-expression is evaluated with the same base, size and notation
					// arguments as every other call.
					_rightString5 = HexComputations.doComputations(_rightString5, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							_rightString5 = HexComputations.dec2hex(new BigDecimal(_rightString5));
						} else if (_calculationBase == 2) {
							_rightString5 = HexComputations.dec2oct(new BigDecimal(_rightString5));
						} else if (_calculationBase == 3) {
							_rightString5 = HexComputations.dec2bin(new BigDecimal(_rightString5));
						}
					}
					// Example: "£7 MOD 3_3~=~r¥" displays as "[7 MOD 3 = r]".
					_givenString = _leftString2 + "£" + _leftString + " MOD " + _rightString + "~=~" + _rightString5 + "¥" + _rightString3;
				} else {
					_givenString = _leftString2 + _leftString + " MOD " + _rightString + _rightString3;
				}
				_useString = _givenString;
			}
		}
		// "$g" renders x$gy as x followed by an HTML superscript y. Unlike the bitwise loops, it
		// accepts "@(...)@" and "(...)" exponents, resolves powers nested inside the exponent
		// first, and can evaluate a parenthesised exponent with Hexcalc.doCalculations.
		while (_useString.contains("$g") == true) {
			String _leftString = "";
			String _leftString2 = "";
			int i3 = 1;
			if (_useString.contains("$g") == true && _useString.contains("$g") == true) {
				// x to the power of y
				_leftString2 = _useString.substring(0, _useString.indexOf("$g"));
				// The base is cut the same way as the bitwise left operands.
				if (Character.isDigit(_leftString2.charAt(_leftString2.length() - 1)) || _leftString2.charAt(_leftString2.length() - 1) =='A' || _leftString2.charAt(_leftString2.length() - 1) =='B' || _leftString2.charAt(_leftString2.length() - 1) =='C' || _leftString2.charAt(_leftString2.length() - 1) =='D' || _leftString2.charAt(_leftString2.length() - 1) =='E' || _leftString2.charAt(_leftString2.length() - 1) =='F') {
					boolean found17 = false;
					int i17 = _leftString2.length() - 1;
					for (i17 = _leftString2.length() - 1; i17 >= 0; i17--) {
						if (Character.isDigit(_leftString2.charAt(i17)) || _leftString2.charAt(i17) == '-' || _leftString2.charAt(i17) =='A' || _leftString2.charAt(i17) =='B' || _leftString2.charAt(i17) =='C' || _leftString2.charAt(i17) =='D' || _leftString2.charAt(i17) =='E' || _leftString2.charAt(i17) =='F') {
						} else {
							found17 = true; break;
						}
					}
					if (found17 == false) {
						_leftString = _leftString2; _leftString2 = "";
					} else {
						_leftString = _leftString2.substring(i17 + 1);
						_leftString2 = _leftString2.substring(0, i17 + 1);
					}
				} else {
					if (_leftString2.endsWith("#") == true) {
						_leftString = _leftString2.substring(_leftString2.lastIndexOf("#["));
						_leftString2 = _leftString2.substring(0, _leftString2.lastIndexOf("#["));
					} else if (_leftString2.endsWith("]") == true) {
						int bracketCount = 0;
						int i17 = _leftString2.length() - 2;
						for (i17 = _leftString2.length() - 2; i17 >= 0; i17--) {
							if (_leftString2.charAt(i17) == ']') {
								bracketCount++;
							}
							if ((_leftString2.charAt(i17) == '[') && bracketCount > 0) {
								bracketCount--;
							} else if ((_leftString2.charAt(i17) == '[') && bracketCount == 0) {
								break;
							}
						}
						if (i17 < 0) {
							i17 = 0;
						}
						_leftString = _leftString2.substring(i17);
						_leftString2 = _leftString2.substring(0, i17);
					}
				}
				// a minus sign directly before the base belongs to the base
				if (_leftString2.length() > 0 && _leftString2.endsWith("-")) {
					// A number run already keeps its sign through the backward scan, so this step
					// matters for group bases. Example: the prefix "1~-[2]" is cut into the base
					// "[2]" and the prefix "1~-", and this step turns them into "-[2]" and "1~".
					_leftString = "-" + _leftString;
					_leftString2 = _leftString2.substring(0, _leftString2.length() - 1);
				}
				// _rightString2 starts as everything after "$g"; _rightString becomes the exponent
				// and _rightString2 what follows it.
				String _rightString2 = _useString.substring(_useString.indexOf("$g") + 2);
				String _rightString = "";
				if (_rightString2.equals("") == false) {
					if (Character.isDigit(_rightString2.charAt(0)) == true || _rightString2.charAt(0) == '-' || _rightString2.charAt(0) =='A' || _rightString2.charAt(0) =='B' || _rightString2.charAt(0) =='C' || _rightString2.charAt(0) =='D' || _rightString2.charAt(0) =='E' || _rightString2.charAt(0) =='F') {
						boolean found18 = false;
						i3 = 1;
						for (i3 = 1; i3 < _rightString2.length() - 1; i3++) {
							if (Character.isDigit(_rightString2.charAt(i3)) || _rightString2.charAt(i3) == '-' || _rightString2.charAt(i3) =='A' || _rightString2.charAt(i3) =='B' || _rightString2.charAt(i3) =='C' || _rightString2.charAt(i3) =='D' || _rightString2.charAt(i3) =='E' || _rightString2.charAt(i3) =='F') {
							} else {
								found18 = true; break;
							}
						}
						if (found18 == true) {
							_rightString = _rightString2.substring(0, i3);
							_rightString2 = _rightString2.substring(i3);
						} else {
							_rightString = _rightString2;
							_rightString2 = "";
						}
					} else {
						// An exponent starting with "@" or "-@" runs to the first ")@", without
						// counting nesting, or to the end if there is none. "[...]" and "#[...]#"
						// are not recognised as exponents, so such a start leaves the exponent
						// empty.
						if (_rightString2.startsWith("@") == true || (_rightString2.length() > 1 && _rightString2.startsWith("-@") == true)) {
							if (_rightString2.contains(")@") == true) {
								_rightString = _rightString2.substring(0, _rightString2.indexOf(")@") + 2);
								_rightString2 = _rightString2.substring(_rightString2.indexOf(")@") + 2);
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						} else if (_rightString2.startsWith("(") == true || (_rightString2.length() > 1 && _rightString2.startsWith("-(") == true)) {
							// For "-(", starting at 2 skips both the sign and the opening
							// parenthesis, so only inner '(' are counted. Example: "-(2(3))4"
							// stops at i18 = 6, giving the exponent "-(2(3))" and the rest "4".
							int i18 = 1;
							if (_rightString2.startsWith("(")) {
								i18 = 1;
							} else {
								i18 = 2;
							}
							int bracketCount = 0;
							boolean found18 = false;
							for (; i18 < _rightString2.length(); i18++) {
								if (_rightString2.charAt(i18) == '(') {
									bracketCount++;
								}
								if (_rightString2.charAt(i18) == ')' && bracketCount > 0) {
									bracketCount--;
								} else if (_rightString2.charAt(i18) == ')' && bracketCount == 0) {
									found18 = true; break;
								}
							}
							if (found18 == true) {
								_rightString = _rightString2.substring(0, i18 + 1);
								_rightString2 = _rightString2.substring(i18 + 1);
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						}
					}
				}

				// powers inside the exponent
				if (_rightString.contains("$g") == true) {
					// These carry the last inner base and exponent from one pass to the next; they
					// stand in when an inner "$g" has no recognisable operand on one side.
					String _previousBase = "";
					String _previousExponent = "";
					// Each pass handles the first "$g" in the exponent text and rewrites
					// _rightString, so the loop ends when none are left. Inside the exponent, only
					// number runs and "(...)" groups count as operands.
					while (_rightString.contains("$g") == true && _rightString.contains("$g") == true) {
						// Starts as the text before the inner token; internalRhsY becomes the
						// inner base and internalRhsX what comes before it.
						String internalRhsX = _rightString.substring(0, _rightString.indexOf("$g"));
						String internalRhsY = "";
						if (Character.isDigit(internalRhsX.charAt(internalRhsX.length() - 1)) || internalRhsX.charAt(internalRhsX.length() - 1) =='A' || internalRhsX.charAt(internalRhsX.length() - 1) =='B' || internalRhsX.charAt(internalRhsX.length() - 1) =='C' || internalRhsX.charAt(internalRhsX.length() - 1) =='D' || internalRhsX.charAt(internalRhsX.length() - 1) =='E' || internalRhsX.charAt(internalRhsX.length() - 1) =='F') {
							boolean found17 = false;
							int i17 = internalRhsX.length() - 1;
							for (i17 = internalRhsX.length() - 1; i17 >= 0; i17--) {
								if (Character.isDigit(internalRhsX.charAt(i17)) || internalRhsX.charAt(i17) == '-' || internalRhsX.charAt(i17) =='A' || internalRhsX.charAt(i17) =='B' || internalRhsX.charAt(i17) =='C' || internalRhsX.charAt(i17) =='D' || internalRhsX.charAt(i17) =='E' || internalRhsX.charAt(i17) =='F') {
								} else {
									found17 = true; break;
								}
							}
							if (found17 == false) {
								internalRhsY = internalRhsX; internalRhsX = "";
							} else {
								internalRhsY = internalRhsX.substring(i17 + 1);
								internalRhsX = internalRhsX.substring(0, i17 + 1);
							}
						} else if (internalRhsX.endsWith(")") == true) {
							int bracketCount = 0; int i17 = internalRhsX.length() - 2;
							for (i17 = internalRhsX.length() - 2; i17 >= 0; i17--) {
								if (internalRhsX.charAt(i17) == ')') {
									bracketCount++;
								}
								if (internalRhsX.charAt(i17) == '(' && bracketCount > 0) {
									bracketCount--;
								} else if (internalRhsX.charAt(i17) == '(' && bracketCount == 0) {
									break;
								}
							}
							if (i17 < 0) {
								i17 = 0;
							}
							internalRhsY = internalRhsX.substring(i17);
							internalRhsX = internalRhsX.substring(0, i17);
						} else {
							// Any other ending takes the base from the previous pass; on the first
							// pass that is an empty string.
							internalRhsY = _previousBase;
						}
						// Starts as the text after the inner token; internalRhsRhsRhsx becomes the
						// inner exponent and internalRhsRhsx its rest.
						String internalRhsRhsx = _rightString.substring(_rightString.indexOf("$g") + 2);
						String internalRhsRhsRhsx = "";
						if (internalRhsRhsx.equals("") == false) {
							if (Character.isDigit(internalRhsRhsx.charAt(0)) == true || internalRhsRhsx.charAt(0) == '-' || internalRhsRhsx.charAt(0) =='A' || internalRhsRhsx.charAt(0) =='B' || internalRhsRhsx.charAt(0) =='C' || internalRhsRhsx.charAt(0) =='D' || internalRhsRhsx.charAt(0) =='E' || internalRhsRhsx.charAt(0) =='F') {
								boolean found18 = false;
								i3 = 1;
								for (i3 = 1; i3 < internalRhsRhsx.length() - 1; i3++) {
									if (Character.isDigit(internalRhsRhsx.charAt(i3)) || internalRhsRhsx.charAt(i3) == '-' || internalRhsRhsx.charAt(i3) =='A' || internalRhsRhsx.charAt(i3) =='B' || internalRhsRhsx.charAt(i3) =='C' || internalRhsRhsx.charAt(i3) =='D' || internalRhsRhsx.charAt(i3) =='E' || internalRhsRhsx.charAt(i3) =='F') {
									} else {
										found18 = true; break;
									}
								}
								if (found18 == true) {
									internalRhsRhsRhsx = internalRhsRhsx.substring(0, i3);
									internalRhsRhsx = internalRhsRhsx.substring(i3);
								} else {
									internalRhsRhsRhsx = internalRhsRhsx;
									internalRhsRhsx = "";
								}
							} else if (internalRhsRhsx.startsWith("(") == true || (internalRhsRhsx.length() > 1 && internalRhsRhsx.startsWith("-(") == true)) {
								// As in the outer exponent, "-(" starts the parenthesis scan at
								// index 2.
								int i18 = 1;
								if (internalRhsRhsx.startsWith("(")) {
									i18 = 1;
								} else {
									i18 = 2;
								}
								int bracketCount = 0;
								boolean found18 = false;
								for (; i18 < internalRhsRhsx.length(); i18++) {
									if (internalRhsRhsx.charAt(i18) == '(')
										bracketCount++;
									if (internalRhsRhsx.charAt(i18) == ')' && bracketCount > 0)
										bracketCount--;
									else if (internalRhsRhsx.charAt(i18) == ')' && bracketCount == 0) {
										found18 = true; break;
									}
								}
								if (found18 == true) {
									internalRhsRhsRhsx = internalRhsRhsx.substring(0, i18 + 1);
									internalRhsRhsx = internalRhsRhsx.substring(i18 + 1);
								} else {
									internalRhsRhsRhsx = internalRhsRhsx;
									internalRhsRhsx = "";
								}
							} else {
								// Any other start reuses the previous inner exponent, which is
								// empty on the first pass.
								internalRhsRhsRhsx = _previousExponent;
							}
						}
						if (internalRhsRhsx.length() > 0 && internalRhsRhsx.startsWith("_")) {
							boolean found54 = false;
							for (i3 = 1; i3 < internalRhsRhsx.length() - 1; i3++) {
								if ((Character.isDigit(internalRhsRhsx.charAt(i3)) == true) || (internalRhsRhsx.charAt(i3) == '.') || (internalRhsRhsx.charAt(i3) == '-') || (internalRhsRhsx.charAt(i3) == '+') || (internalRhsRhsx.charAt(i3) == 'E')) {
								} else {
									found54 = true; break;
								}
							}
							if (found54 == true) {
								internalRhsRhsRhsx = _rightString + internalRhsRhsx.substring(0, i3);
								internalRhsRhsx = internalRhsRhsx.substring(i3);
							} else {
								internalRhsRhsRhsx = internalRhsRhsx;
								internalRhsRhsx = "";
							}
						}
						// An inner power is computed when its exponent carries a value or its rest
						// starts with '~'; unlike the bitwise loops, there is no hash check here.
						if (_calculate == true && ((internalRhsRhsRhsx.contains("_") == true) || (internalRhsRhsx.length() > 0 && internalRhsRhsx.startsWith("~") == true))) {
							// calculate this inner power
							String _rightString5 = "";
							// A parenthesised inner exponent without a value is first evaluated as
							// a whole by Hexcalc.doCalculations and converted to the working base,
							// so doComputations receives a plain number as the exponent.
							if (internalRhsRhsRhsx.contains("_") == false && internalRhsRhsRhsx.contains("(") == true) {
								String _tempString = Hexcalc.doCalculations(internalRhsRhsRhsx, _calculationBase, _dataSize, _displayResultsInScientificNotation);
								if (_calculationBase >= 4) {

								} else {
									if (_calculationBase == 1) {
										_tempString = HexComputations.dec2hex(new BigDecimal(_tempString));
									} else if (_calculationBase == 2) {
										_tempString = HexComputations.dec2oct(new BigDecimal(_tempString));
									} else if (_calculationBase == 3) {
										_tempString = HexComputations.dec2bin(new BigDecimal(_tempString));
									}
								}
								_rightString5 = internalRhsY + "$g" + _tempString;
							} else {
								_rightString5 = internalRhsY + "$g" + internalRhsRhsRhsx;
							}
							// The inner base and exponent are evaluated together, then converted
							// like the outer results.
							_rightString5 = HexComputations.doComputations(_rightString5, _calculationBase, _dataSize, _displayResultsInScientificNotation);
							if (_calculationBase >= 4) {

							} else {
								if (_calculationBase == 1) {
									_rightString5 = HexComputations.dec2hex(new BigDecimal(_rightString5));
								} else if (_calculationBase == 2) {
									_rightString5 = HexComputations.dec2oct(new BigDecimal(_rightString5));
								} else if (_calculationBase == 3) {
									_rightString5 = HexComputations.dec2bin(new BigDecimal(_rightString5));
								}
							}
							// The inner power is rewritten in place inside the exponent text with
							// its own "£...¥" result, so the outer superscript later shows it
							// nested.
							_rightString = internalRhsX + "£" + internalRhsY + "<sup><small>" + internalRhsRhsRhsx + "</small></sup>~=~" + _rightString5 + "¥" + internalRhsRhsx;
						} else {
							// Example without a computation: the exponent "2$g3" becomes
							// "2<sup><small>3</small></sup>".
							_rightString = internalRhsX + internalRhsY + "<sup><small>" + internalRhsRhsRhsx + "</small></sup>" + internalRhsRhsx;
						}
						_previousExponent = internalRhsRhsRhsx;
						_previousBase = internalRhsY;
					}
				}

				// _hereX is the text after the exponent; _hereY will hold what follows any value
				// split off its front, and _rightString2 is reused for the final exponent.
				String _hereX = _rightString2;
				String _hereY = "";
				if (_hereX.length() > 0 && _hereX.startsWith("_")) {
					int i18 = 1;
					boolean found18 = false;
					for (i18 = 1; i18 < _hereX.length(); i18++) {
						if ((Character.isDigit(_hereX.charAt(i18)) == true) || (_hereX.charAt(i18) == '.') || (_hereX.charAt(i18) == '-') || (_hereX.charAt(i18) == '+') || (_hereX.charAt(i18) == 'E')) {
						} else {
							found18 = true; break;
						}
					}
					if (found18 == true) {
						_rightString2 = _rightString + _hereX.substring(0, i18);
						_hereY = _hereX.substring(i18);
					}
				} else {
					// Without a leading value, the rest is kept whole and the exponent found above
					// is used as it stands.
					_hereY = _hereX;
					_rightString2 = _rightString;
				}

				// Same trigger as for inner powers: the exponent carries a value or the rest
				// starts with '~'.
				if (_calculate == true && ((_rightString2.contains("_") == true) || (_hereY.length() > 0 && _hereY.startsWith("~") == true))) {
					String _rightString4 = "";
					// A parenthesised exponent without a value is evaluated first, as for inner
					// powers, so doComputations gets a number as the exponent.
					if (_rightString2.contains("_") == false && _rightString2.contains("(") == true) {
						String _tempString = Hexcalc.doCalculations(_rightString2, _calculationBase, _dataSize, _displayResultsInScientificNotation);
						if (_calculationBase >= 4) {

						} else {
							if (_calculationBase == 1) {
								_tempString = HexComputations.dec2hex(new BigDecimal(_tempString));
							} else if (_calculationBase == 2) {
								_tempString = HexComputations.dec2oct(new BigDecimal(_tempString));
							} else if (_calculationBase == 3) {
								_tempString = HexComputations.dec2bin(new BigDecimal(_tempString));
							}
						}
						_rightString4 = _leftString + "$g" + _tempString;
					} else {
						_rightString4 = _leftString + "$g" + _rightString2;
					}
					// The final answer is converted to the working base before it is shown.
					String _result = HexComputations.doComputations(_rightString4, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							_result = HexComputations.dec2hex(new BigDecimal(_result));
						} else if (_calculationBase == 2) {
							_result = HexComputations.dec2oct(new BigDecimal(_result));
						} else if (_calculationBase == 3) {
							_result = HexComputations.dec2bin(new BigDecimal(_result));
						}
					}
					// Example: "2$g10_16~x" gives the base "2", the exponent "10_16" and the rest
					// "~x", so the result reads "£2<sup><small>10_16</small></sup>~=~r¥~x" and is
					// displayed as "[2" with a superscript 10, " = r] x".
					_givenString = _leftString2 + "£" + _leftString + "<sup><small>" + _rightString2 + "</small></sup>~=~" + _result + "¥" + _hereY;
				} else {
					// Without a computation, the exponent is still placed in the superscript tags.
					_givenString = _leftString2 + _leftString + "<sup><small>" + _rightString2 + "</small></sup>" + _hereY;
				}
				_useString = _givenString;
			}
		}
		// "$h" mirrors the power loop, but the right operand is drawn as a superscript index in
		// front of √ and the left operand after it. Roots nested in the index are resolved first.
		while (_useString.contains("$h") == true) {
			String _leftString = "";
			String _leftString2 = "";
			int i3 = 1;
			if (_useString.contains("$h") == true && _useString.contains("$h") == true) {
				// nth root of x
				_leftString2 = _useString.substring(0, _useString.indexOf("$h"));
				if (Character.isDigit(_leftString2.charAt(_leftString2.length() - 1)) || _leftString2.charAt(_leftString2.length() - 1) =='A' || _leftString2.charAt(_leftString2.length() - 1) =='B' || _leftString2.charAt(_leftString2.length() - 1) =='C' || _leftString2.charAt(_leftString2.length() - 1) =='D' || _leftString2.charAt(_leftString2.length() - 1) =='E' || _leftString2.charAt(_leftString2.length() - 1) =='F') {
					boolean found19 = false;
					int i17 = _leftString2.length() - 1;
					for (i17 = _leftString2.length() - 1; i17 >= 0; i17--) {
						if (Character.isDigit(_leftString2.charAt(i17)) || _leftString2.charAt(i17) == '-' || _leftString2.charAt(i17) =='A' || _leftString2.charAt(i17) =='B' || _leftString2.charAt(i17) =='C' || _leftString2.charAt(i17) =='D' || _leftString2.charAt(i17) =='E' || _leftString2.charAt(i17) =='F') {
						} else {
							found19 = true; break;
						}
					}
					if (found19 == false) {
						_leftString = _leftString2; _leftString2 = "";
					} else {
						_leftString = _leftString2.substring(i17 + 1);
						_leftString2 = _leftString2.substring(0, i17 + 1);
					}
				} else {
					if (_leftString2.endsWith("#") == true) {
						_leftString = _leftString2.substring(_leftString2.lastIndexOf("#["));
						_leftString2 = _leftString2.substring(0, _leftString2.lastIndexOf("#["));
					} else {
						if (_leftString2.endsWith("]") == true) {
							int bracketCount = 0; int i17 = _leftString2.length() - 2;
							for (i17 = _leftString2.length() - 2; i17 >= 0; i17--) {
								if (_leftString2.charAt(i17) == ']') {
									bracketCount++;
								}
								if ((_leftString2.charAt(i17) == '[') && bracketCount > 0)
									bracketCount--;
								else if ((_leftString2.charAt(i17) == '[') && bracketCount == 0) break;
							}
							if (i17 < 0) {
								i17 = 0;
							}
							_leftString = _leftString2.substring(i17);
							_leftString2 = _leftString2.substring(0, i17);
						}
					}
				}
				// a minus sign directly before the radicand belongs to the radicand
				if (_leftString2.length() > 0 && _leftString2.endsWith("-")) {
					_leftString = "-" + _leftString;
					_leftString2 = _leftString2.substring(0, _leftString2.length() - 1);
				}
				// Everything after "$h"; _rightString becomes the index and _rightString2 what
				// follows it.
				String _rightString2 = _useString.substring(_useString.indexOf("$h") + 2);
				String _rightString = "";
				if (_rightString2.equals("") == false) {
					if (Character.isDigit(_rightString2.charAt(0)) == true || _rightString2.charAt(0) == '-' || _rightString2.charAt(0) =='A' || _rightString2.charAt(0) =='B' || _rightString2.charAt(0) =='C' || _rightString2.charAt(0) =='D' || _rightString2.charAt(0) =='E' || _rightString2.charAt(0) =='F') {
						boolean found19 = false;
						i3 = 1;
						for (i3 = 1; i3 < _rightString2.length() - 1; i3++) {
							if (Character.isDigit(_rightString2.charAt(i3)) || _rightString2.charAt(i3) == '-' || _rightString2.charAt(i3) =='A' || _rightString2.charAt(i3) =='B' || _rightString2.charAt(i3) =='C' || _rightString2.charAt(i3) =='D' || _rightString2.charAt(i3) =='E' || _rightString2.charAt(i3) =='F') {
							} else {
								found19 = true; break;
							}
						}
						if (found19 == true) {
							_rightString = _rightString2.substring(0, i3);
							_rightString2 = _rightString2.substring(i3);
						} else {
							_rightString = _rightString2;
							_rightString2 = "";
						}
					} else {
						// "@(...)@" and "(...)" indexes are cut exactly as exponents are in the
						// power loop.
						if (_rightString2.startsWith("@") == true || (_rightString2.length() > 1 && _rightString2.startsWith("-@") == true)) {
							if (_rightString2.contains(")@") == true) {
								_rightString = _rightString2.substring(0, _rightString2.indexOf(")@") + 2);
								_rightString2 = _rightString2.substring(_rightString2.indexOf(")@") + 2);
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						} else if (_rightString2.startsWith("(") == true || (_rightString2.length() > 1 && _rightString2.startsWith("-(") == true)) {
							int i19 = 1;
							if (_rightString2.startsWith("(")) {
								i19 = 1;
							} else {
								i19 = 2;
							}
							int bracketCount = 0;
							boolean found19 = false;
							for (; i19 < _rightString2.length(); i19++) {
								if (_rightString2.charAt(i19) == '(')
									bracketCount++;
								if (_rightString2.charAt(i19) == ')' && bracketCount > 0)
									bracketCount--;
								else if (_rightString2.charAt(i19) == ')' && bracketCount == 0) {
									found19 = true; break;
								}
							}
							if (found19 == true) {
								_rightString = _rightString2.substring(0, i19 + 1);
								_rightString2 = _rightString2.substring(i19 + 1);
							} else {
								_rightString = _rightString2;
								_rightString2 = "";
							}
						}
					}
				}

				// roots inside the index
				if (_rightString.contains("$h") == true) {
					// These fill in a missing side from the previous pass, as in the power loop.
					// The left side of an inner token is the radicand and the right side the
					// index.
					String _previousIndex = "";
					String _previousRadicand = "";
					// Each pass rewrites the first "$h" inside the index text, so the loop ends
					// when the index holds none.
					while (_rightString.contains("$h") == true && _rightString.contains("$h") == true) {
						String internalRhsX = _rightString.substring(0, _rightString.indexOf("$h"));
						String internalRhsY = "";
						if (Character.isDigit(internalRhsX.charAt(internalRhsX.length() - 1)) || internalRhsX.charAt(internalRhsX.length() - 1) =='A' || internalRhsX.charAt(internalRhsX.length() - 1) =='B' || internalRhsX.charAt(internalRhsX.length() - 1) =='C' || internalRhsX.charAt(internalRhsX.length() - 1) =='D' || internalRhsX.charAt(internalRhsX.length() - 1) =='E' || internalRhsX.charAt(internalRhsX.length() - 1) =='F') {
							boolean found18 = false;
							int i17 = internalRhsX.length() - 1;
							for (i17 = internalRhsX.length() - 1; i17 >= 0; i17--) {
								if (Character.isDigit(internalRhsX.charAt(i17)) || internalRhsX.charAt(i17) == '-' || internalRhsX.charAt(i17) =='A' || internalRhsX.charAt(i17) =='B' || internalRhsX.charAt(i17) =='C' || internalRhsX.charAt(i17) =='D' || internalRhsX.charAt(i17) =='E' || internalRhsX.charAt(i17) =='F') {
								} else {
									found18 = true; break;
								}
							}
							if (found18 == false) {
								internalRhsY = internalRhsX; internalRhsX = "";
							} else {
								internalRhsY = internalRhsX.substring(i17 + 1);
								internalRhsX = internalRhsX.substring(0, i17 + 1);
							}
						} else if (internalRhsX.endsWith(")") == true) {
							int bracketCount = 0; int i18 = internalRhsX.length() - 2;
							for (i18 = internalRhsX.length() - 2; i18 >= 0; i18--) {
								if (internalRhsX.charAt(i18) == ')') {
									bracketCount++;
								}
								if (internalRhsX.charAt(i18) == '(' && bracketCount > 0) {
									bracketCount--;
								} else if (internalRhsX.charAt(i18) == '(' && bracketCount == 0) {
									break;
								}
							}
							if (i18 < 0) {
								i18 = 0;
							}
							internalRhsY = internalRhsX.substring(i18);
							internalRhsX = internalRhsX.substring(0, i18);
						} else {
							// With no number or ')' before the inner token, the previous radicand
							// is reused; it is empty on the first pass.
							internalRhsY = _previousRadicand;
						}
						String internalRhsRhsx = _rightString.substring(_rightString.indexOf("$h") + 2);
						String internalRhsRhsRhsx = "";
						if (internalRhsRhsx.equals("") == false) {
							if (Character.isDigit(internalRhsRhsx.charAt(0)) == true || internalRhsRhsx.charAt(0) == '-' || internalRhsRhsx.charAt(0) =='A' || internalRhsRhsx.charAt(0) =='B' || internalRhsRhsx.charAt(0) =='C' || internalRhsRhsx.charAt(0) =='D' || internalRhsRhsx.charAt(0) =='E' || internalRhsRhsx.charAt(0) =='F') {
								boolean found19 = false;
								i3 = 1;
								for (i3 = 1; i3 < internalRhsRhsx.length() - 1; i3++) {
									if (Character.isDigit(internalRhsRhsx.charAt(i3)) || internalRhsRhsx.charAt(i3) == '-' || internalRhsRhsx.charAt(i3) =='A' || internalRhsRhsx.charAt(i3) =='B' || internalRhsRhsx.charAt(i3) =='C' || internalRhsRhsx.charAt(i3) =='D' || internalRhsRhsx.charAt(i3) =='E' || internalRhsRhsx.charAt(i3) =='F') {
									} else {
										found19 = true; break;
									}
								}
								if (found19 == true) {
									internalRhsRhsRhsx = internalRhsRhsx.substring(0, i3);
									internalRhsRhsx = internalRhsRhsx.substring(i3);
								} else {
									internalRhsRhsRhsx = internalRhsRhsx;
									internalRhsRhsx = "";
								}
							} else if (internalRhsRhsx.startsWith("(") == true || (internalRhsRhsx.length() > 1 && internalRhsRhsx.startsWith("-(") == true)) {
								int i19 = 1;
								if (internalRhsRhsx.startsWith("(")) {
									i19 = 1;
								} else {
									i19 = 2;
								}
								int bracketCount = 0;
								boolean found19 = false;
								for (; i19 < internalRhsRhsx.length(); i19++) {
									if (internalRhsRhsx.charAt(i19) == '(')
										bracketCount++;
									if (internalRhsRhsx.charAt(i19) == ')' && bracketCount > 0)
										bracketCount--;
									else if (internalRhsRhsx.charAt(i19) == ')' && bracketCount == 0) {
										found19 = true; break;
									}
								}
								if (found19 == true) {
									internalRhsRhsRhsx = internalRhsRhsx.substring(0, i19 + 1);
									internalRhsRhsx = internalRhsRhsx.substring(i19 + 1);
								} else {
									internalRhsRhsRhsx = internalRhsRhsx;
									internalRhsRhsx = "";
								}
							} else {
								// With no number or '(' after the inner token, the previous index
								// is reused.
								internalRhsRhsRhsx = _previousIndex;
							}
						}
						if (internalRhsRhsx.length() > 0 && internalRhsRhsx.startsWith("_")) {
							boolean found54 = false;
							for (i3 = 1; i3 < internalRhsRhsx.length() - 1; i3++) {
								if ((Character.isDigit(internalRhsRhsx.charAt(i3)) == true) || (internalRhsRhsx.charAt(i3) == '.') || (internalRhsRhsx.charAt(i3) == '-') || (internalRhsRhsx.charAt(i3) == '+') || (internalRhsRhsx.charAt(i3) == 'E')) {
								} else {
									found54 = true; break;
								}
							}
							if (found54 == true) {
								internalRhsRhsRhsx = _rightString + internalRhsRhsx.substring(0, i3);
								internalRhsRhsx = internalRhsRhsx.substring(i3);
							} else {
								internalRhsRhsRhsx = internalRhsRhsx;
								internalRhsRhsx = "";
							}
						}
						// Same trigger as for inner powers.
						if (_calculate == true && ((internalRhsRhsRhsx.contains("_") == true) || (internalRhsRhsx.length() > 0 && internalRhsRhsx.startsWith("~") == true))) {
							// calculate this inner root
							String _rightString5 = "";
							if (internalRhsRhsRhsx.contains("_") == false && internalRhsRhsRhsx.contains("(") == true) {
								String _tempString = Hexcalc.doCalculations(internalRhsRhsRhsx, _calculationBase, _dataSize, _displayResultsInScientificNotation);
								if (_calculationBase >= 4) {

								} else {
									if (_calculationBase == 1) {
										_tempString = HexComputations.dec2hex(new BigDecimal(_tempString));
									} else if (_calculationBase == 2) {
										_tempString = HexComputations.dec2oct(new BigDecimal(_tempString));
									} else if (_calculationBase == 3) {
										_tempString = HexComputations.dec2bin(new BigDecimal(_tempString));
									}
								}
								_rightString5 = internalRhsY + "$h" + _tempString;
							} else {
								_rightString5 = internalRhsY + "$h" + internalRhsRhsRhsx;
							}
							_rightString5 = HexComputations.doComputations(_rightString5, _calculationBase, _dataSize, _displayResultsInScientificNotation);
							if (_calculationBase >= 4) {

							} else {
								if (_calculationBase == 1) {
									_rightString5 = HexComputations.dec2hex(new BigDecimal(_rightString5));
								} else if (_calculationBase == 2) {
									_rightString5 = HexComputations.dec2oct(new BigDecimal(_rightString5));
								} else if (_calculationBase == 3) {
									_rightString5 = HexComputations.dec2bin(new BigDecimal(_rightString5));
								}
							}
							// The inner root is drawn as a superscript index, √ and the radicand,
							// wrapped in its own "£...¥" result inside the index text.
							_rightString = internalRhsX + "£<sup><small>" + internalRhsRhsRhsx + "</small></sup>\u221A" + internalRhsY + "~=~" + _rightString5 + "¥" + internalRhsRhsx;
						} else {
							// Without a computation, the same layout is used without the result
							// markers.
							_rightString = internalRhsX + "<sup><small>" + internalRhsRhsRhsx + "</small></sup>\u221A" + internalRhsY + internalRhsRhsx;
						}
						_previousRadicand = internalRhsY;
						_previousIndex = internalRhsRhsRhsx;
					}

				}
				// As in the power loop, a value after the index is joined to it and the remaining
				// text goes to _hereY.
				String _hereX = _rightString2;
				String _hereY = "";
				if (_hereX.length() > 0 && _hereX.startsWith("_")) {
					boolean found20 = false;
					int i18 = 1;
					for (i18 = 1; i18 < _hereX.length(); i18++) {
						if ((Character.isDigit(_hereX.charAt(i18)) == true) || (_hereX.charAt(i18) == '.') || (_hereX.charAt(i18) == '-') || (_hereX.charAt(i18) == '+') || (_hereX.charAt(i18) == 'E')) {
						} else {
							found20 = true; break;
						}
					}
					if (found20 == true) {
						_rightString2 = _rightString + _hereX.substring(0, i18);
						_hereY = _hereX.substring(i18);
					}
				} else {
					_hereY = _hereX;
					_rightString2 = _rightString;
				}

				// The root is computed when the index carries a value or the rest starts with '~'.
				if (_calculate == true && ((_rightString2.contains("_") == true) || (_hereY.length() > 0 && _hereY.startsWith("~") == true))) {
					String _rightString4 = "";
					if (_rightString2.contains("_") == false && _rightString2.contains("(") == true) {
						String _tempString = Hexcalc.doCalculations(_rightString2, _calculationBase, _dataSize, _displayResultsInScientificNotation);
						if (_calculationBase >= 4) {

						} else {
							if (_calculationBase == 1) {
								_tempString = HexComputations.dec2hex(new BigDecimal(_tempString));
							} else if (_calculationBase == 2) {
								_tempString = HexComputations.dec2oct(new BigDecimal(_tempString));
							} else if (_calculationBase == 3) {
								_tempString = HexComputations.dec2bin(new BigDecimal(_tempString));
							}
						}
						_rightString4 = _leftString + "$h" + _tempString;
					} else {
						_rightString4 = _leftString + "$h" + _rightString2;
					}
					String _result = HexComputations.doComputations(_rightString4, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							_result = HexComputations.dec2hex(new BigDecimal(_result));
						} else if (_calculationBase == 2) {
							_result = HexComputations.dec2oct(new BigDecimal(_result));
						} else if (_calculationBase == 3) {
							_result = HexComputations.dec2bin(new BigDecimal(_result));
						}
					}
					// Example: "27$h3_3~" gives the radicand "27", the index "3_3" and the rest
					// "~", so the result is displayed as "[" plus a superscript 3, "√27 = r] ".
					_givenString = _leftString2 + "£<sup><small>" + _rightString2 + "</small></sup>\u221A" + _leftString + "~=~" + _result + "¥" + _hereY;
				} else {
					// Without a computation, the index is still drawn as a superscript in front of
					// √.
					_givenString = _leftString2 + "<sup><small>" + _rightString2 + "</small></sup>\u221A" + _leftString + _hereY;
				}
				_useString = _givenString;
			}
		}

		// "$i" takes only a left operand; the text after the token is not treated as a second
		// operand.
		while (_useString.contains("$i") == true) {
			String _leftString = "";
			String _leftString2 = "";
			if (_useString.contains("$i") == true && _useString.contains("$i") == true) {
				// NOT x
				_leftString2 = _useString.substring(0, _useString.indexOf("$i"));
				// The operand is cut as for the binary operators.
				if (Character.isDigit(_leftString2.charAt(_leftString2.length() - 1)) || _leftString2.charAt(_leftString2.length() - 1) =='A' || _leftString2.charAt(_leftString2.length() - 1) =='B' || _leftString2.charAt(_leftString2.length() - 1) =='C' || _leftString2.charAt(_leftString2.length() - 1) =='D' || _leftString2.charAt(_leftString2.length() - 1) =='E' || _leftString2.charAt(_leftString2.length() - 1) =='F') {
					boolean found21 = false;
					int i21 = _leftString2.length() - 1;
					for (i21 = _leftString2.length() - 1; i21 >= 0; i21--) {
						if (Character.isDigit(_leftString2.charAt(i21)) || _leftString2.charAt(i21) == '-' || _leftString2.charAt(i21) =='A' || _leftString2.charAt(i21) =='B' || _leftString2.charAt(i21) =='C' || _leftString2.charAt(i21) =='D' || _leftString2.charAt(i21) =='E' || _leftString2.charAt(i21) =='F') {
						} else {
							found21 = true; break;
						}
					}
					if (found21 == true) {
						_leftString = _leftString2.substring(i21 + 1);
						_leftString2 = _leftString2.substring(0, i21 + 1);
					} else {
						_leftString = _leftString2;
						_leftString2 = "";
					}
				} else {
					if (_leftString2.endsWith("#") == true) {
						_leftString = _leftString2.substring(_leftString2.lastIndexOf("#["));
						_leftString2 = _leftString2.substring(0, _leftString2.lastIndexOf("#["));
					} else {
						if (_leftString2.endsWith("]") == true) {
							int bracketCount = 0; int i21 = _leftString2.length() - 2;
							for (i21 = _leftString2.length() - 2; i21 >= 0; i21--) {
								if (_leftString2.charAt(i21) == ']') {
									bracketCount++;
								}
								if ((_leftString2.charAt(i21) == '[') && bracketCount > 0) {
									bracketCount--;
								} else if ((_leftString2.charAt(i21) == '[') && bracketCount == 0) {
									break;
								}
							}
							if (i21 < 0) {
								i21 = 0;
							}
							_leftString = _leftString2.substring(i21);
							_leftString2 = _leftString2.substring(0, i21);
						}
					}
				}
				// A value after "$i" runs to the first '~'. Any part of it from its first ']'
				// onward is handed back to the rest. Example: "_5]~x" leaves the value "_5" and
				// the rest "]~x".
				String _rightString = _useString.substring(_useString.indexOf("$i") + 2);
				String _rightString2 = "";
				if (_rightString.length() > 0 && _rightString.startsWith("_")) {
					if (_rightString.contains("~") == true) {
						_rightString2 = _rightString.substring(0, _rightString.indexOf("~"));
						_rightString = _rightString.substring(_rightString.indexOf("~"));
					} else {
						_rightString2 = _rightString;
						_rightString = "";
					}
					if (_rightString2.contains("]") == true) {
						_rightString = _rightString2.substring(_rightString2.indexOf("]")) + _rightString;
						_rightString2 = _rightString2.substring(0, _rightString2.indexOf("]"));
					}
				} else {
					_rightString2 = _rightString;
					_rightString = "";
				}
				if (_calculate == true && ((_rightString2.contains("_") == true) || (_rightString.length() > 0 && _rightString.startsWith("~") == true))) {
					// Only the NOT computation is guarded: any exception from doComputations or
					// the base conversion falls back to the plain rendering.
					try {
						String y1 = HexComputations.doComputations(_leftString + "$i" + _rightString2, _calculationBase, _dataSize, _displayResultsInScientificNotation);
						if (_calculationBase >= 4) {

						} else {
							if (_calculationBase == 1) {
								y1 = HexComputations.dec2hex(new BigDecimal(y1));
							} else if (_calculationBase == 2) {
								y1 = HexComputations.dec2oct(new BigDecimal(y1));
							} else if (_calculationBase == 3) {
								y1 = HexComputations.dec2bin(new BigDecimal(y1));
							}
						}
						// NOT is written after its operand, so the result reads "[x NOT = r]".
						_givenString = _leftString2 + "£" + _leftString + " NOT ~=~" + y1 + "¥" + _rightString;
					} catch (Exception e4) {
						_givenString = _leftString2 + _leftString + " NOT " + _rightString;
					}
				} else {
					// Without a computation, NOT is still written after its operand.
					_givenString = _leftString2 + _leftString + " NOT " + _rightString;
				}
				_useString = _givenString;
			}
		}
		// "$j" splits the text after it the same way NOT does.
		while (_useString.contains("$j") == true) {
			String _leftString = "";
			String _leftString2 = "";
			if (_useString.contains("$j") == true && _useString.contains("$j") == true) {
				// x squared
				_leftString2 = _useString.substring(0, _useString.indexOf("$j"));
				if (Character.isDigit(_leftString2.charAt(_leftString2.length() - 1)) || _leftString2.charAt(_leftString2.length() - 1) =='A' || _leftString2.charAt(_leftString2.length() - 1) =='B' || _leftString2.charAt(_leftString2.length() - 1) =='C' || _leftString2.charAt(_leftString2.length() - 1) =='D' || _leftString2.charAt(_leftString2.length() - 1) =='E' || _leftString2.charAt(_leftString2.length() - 1) =='F') {
					boolean found22 = false;
					int i22 = _leftString2.length() - 1;
					for (i22 = _leftString2.length() - 1; i22 >= 0; i22--) {
						if (Character.isDigit(_leftString2.charAt(i22)) || _leftString2.charAt(i22) == '-' || _leftString2.charAt(i22) =='A' || _leftString2.charAt(i22) =='B' || _leftString2.charAt(i22) =='C' || _leftString2.charAt(i22) =='D' || _leftString2.charAt(i22) =='E' || _leftString2.charAt(i22) =='F') {
						} else {
							found22 = true; break;
						}
					}
					if (found22 == false) {
						_leftString = _leftString2;
						_leftString2 = "";
					} else {
						_leftString = _leftString2.substring(i22 + 1);
						_leftString2 = _leftString2.substring(0, i22 + 1);
					}
				} else {
					if (_leftString2.endsWith("#") == true) {
						_leftString = _leftString2.substring(_leftString2.lastIndexOf("#["));
						_leftString2 = _leftString2.substring(0, _leftString2.lastIndexOf("#["));
					} else {
						if (_leftString2.endsWith("]") == true) {
							int bracketCount = 0; int i22 = _leftString2.length() - 2;
							for (i22 = _leftString2.length() - 2; i22 >= 0; i22--) {
								if (_leftString2.charAt(i22) == ']') {
									bracketCount++;
								}
								if ((_leftString2.charAt(i22) == '[') && bracketCount > 0) {
									bracketCount--;
								} else if ((_leftString2.charAt(i22) == '[') && bracketCount == 0) {
									break;
								}
							}
							if (i22 < 0) {
								i22 = 0;
							}
							_leftString = _leftString2.substring(i22);
							_leftString2 = _leftString2.substring(0, i22);
						}
					}
				}
				// Handled as for NOT: a value up to the first '~', with anything from a ']'
				// returned to the rest.
				String _rightString = _useString.substring(_useString.indexOf("$j") + 2);
				String _rightString2 = "";
				if (_rightString.length() > 0 && _rightString.startsWith("_")) {
					if (_rightString.contains("~") == true) {
						_rightString2 = _rightString.substring(0, _rightString.indexOf("~"));
						_rightString = _rightString.substring(_rightString.indexOf("~"));
					} else {
						_rightString2 = _rightString;
						_rightString = "";
					}
					if (_rightString2.contains("]") == true) {
						_rightString = _rightString2.substring(_rightString2.indexOf("]")) + _rightString;
						_rightString2 = _rightString2.substring(0, _rightString2.indexOf("]"));
					}
				} else {
					_rightString2 = _rightString;
					_rightString = "";
				}
				// Computed when a value follows the token or the rest starts with '~'.
				if (_calculate == true && ((_rightString2.contains("_") == true) || (_rightString.length() > 0 && _rightString.startsWith("~") == true))) {
					String y1 = HexComputations.doComputations(_leftString + "$j" + _rightString2, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							y1 = HexComputations.dec2hex(new BigDecimal(y1));
						} else if (_calculationBase == 2) {
							y1 = HexComputations.dec2oct(new BigDecimal(y1));
						} else if (_calculationBase == 3) {
							y1 = HexComputations.dec2bin(new BigDecimal(y1));
						}
					}
					// Example: the left operand "C" with the value "_12" and an answer r gives
					// "£C<sup><small>2</small></sup>~=~r¥", which shows C squared in brackets.
					_givenString = _leftString2 + "£" + _leftString + "<sup><small>2</small></sup>~=~" + y1 + "¥" + _rightString;
				} else {
					_givenString = _leftString2 + _leftString + "<sup><small>2</small></sup>" + _rightString;
				}
				_useString = _givenString;
			}
		}

		// "$k" follows the same split as the square loop.
		while (_useString.contains("$k") == true) {
			String _leftString = "";
			String _leftString2 = "";
			if (_useString.contains("$k") == true && _useString.contains("$k") == true) {
				// square root of x
				_leftString2 = _useString.substring(0, _useString.indexOf("$k"));
				if (Character.isDigit(_leftString2.charAt(_leftString2.length() - 1)) || _leftString2.charAt(_leftString2.length() - 1) =='A' || _leftString2.charAt(_leftString2.length() - 1) =='B' || _leftString2.charAt(_leftString2.length() - 1) =='C' || _leftString2.charAt(_leftString2.length() - 1) =='D' || _leftString2.charAt(_leftString2.length() - 1) =='E' || _leftString2.charAt(_leftString2.length() - 1) =='F') {
					boolean found24 = false;
					int i24 = _leftString2.length() - 1;
					for (i24 = _leftString2.length() - 1; i24 >= 0; i24--) {
						if (Character.isDigit(_leftString2.charAt(i24)) || _leftString2.charAt(i24) == '-' || _leftString2.charAt(i24) =='A' || _leftString2.charAt(i24) =='B' || _leftString2.charAt(i24) =='C' || _leftString2.charAt(i24) =='D' || _leftString2.charAt(i24) =='E' || _leftString2.charAt(i24) =='F') {
						} else {
							found24 = true; break;
						}
					}
					if (found24 == false) {
						_leftString = _leftString2;
						_leftString2 = "";
					} else {
						_leftString = _leftString2.substring(i24 + 1);
						_leftString2 = _leftString2.substring(0, i24 + 1);
					}
				} else {
					if (_leftString2.endsWith("#") == true) {
						_leftString = _leftString2.substring(_leftString2.lastIndexOf("#["));
						_leftString2 = _leftString2.substring(0, _leftString2.lastIndexOf("#["));
					} else {
						if (_leftString2.endsWith("]") == true) {
							int bracketCount = 0; int i24 = _leftString2.length() - 2;
							for (i24 = _leftString2.length() - 2; i24 >= 0; i24--) {
								if (_leftString2.charAt(i24) == ']') {
									bracketCount++;
								}
								if ((_leftString2.charAt(i24) == '[') && bracketCount > 0) {
									bracketCount--;
								} else if ((_leftString2.charAt(i24) == '[') && bracketCount == 0) {
									break;
								}
							}
							if (i24 < 0) {
								i24 = 0;
							}
							_leftString = _leftString2.substring(i24);
							_leftString2 = _leftString2.substring(0, i24);
						}
					}
				}
				// The value part after "$k" is cut off at the first '~', as for NOT and square.
				String _rightString = _useString.substring(_useString.indexOf("$k") + 2);
				String _rightString2 = "";
				if (_rightString.length() > 0 && _rightString.startsWith("_")) {
					if (_rightString.contains("~") == true) {
						_rightString2 = _rightString.substring(0, _rightString.indexOf("~"));
						_rightString = _rightString.substring(_rightString.indexOf("~"));
					} else {
						_rightString2 = _rightString;
						_rightString = "";
					}
					if (_rightString2.contains("]") == true) {
						_rightString = _rightString2.substring(_rightString2.indexOf("]")) + _rightString;
						_rightString2 = _rightString2.substring(0, _rightString2.indexOf("]"));
					}
				} else {
					_rightString2 = _rightString;
					_rightString = "";
				}
				if (_calculate == true && ((_rightString2.contains("_") == true) || (_rightString.length() > 0 && _rightString.startsWith("~") == true))) {
					String y1 = HexComputations.doComputations(_leftString + "$k" + _rightString2, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							y1 = HexComputations.dec2hex(new BigDecimal(y1));
						} else if (_calculationBase == 2) {
							y1 = HexComputations.dec2oct(new BigDecimal(y1));
						} else if (_calculationBase == 3) {
							y1 = HexComputations.dec2bin(new BigDecimal(y1));
						}
					}
					// √ is written before the operand, and the result follows inside the square
					// brackets.
					_givenString = _leftString2 + "£\u221A" + _leftString + "~=~" + y1 + "¥" + _rightString;
				} else {
					// Without a computation, only the √ prefix is added.
					_givenString = _leftString2 + "\u221A" + _leftString + _rightString;
				}
				_useString = _givenString;
			}
		}
		// "$Ď" is cut like the square loop. Its left operand is drawn as a superscript in front of
		// √, followed by the value text cut after the token.
		while (_useString.contains("$Ď") == true) {
			String _leftString = "";
			String _leftString2 = "";
			if (_useString.contains("$Ď") == true && _useString.contains("$Ď") == true) {
				_leftString2 = _useString.substring(0, _useString.indexOf("$Ď"));
				if (Character.isDigit(_leftString2.charAt(_leftString2.length() - 1)) || _leftString2.charAt(_leftString2.length() - 1) =='A' || _leftString2.charAt(_leftString2.length() - 1) =='B' || _leftString2.charAt(_leftString2.length() - 1) =='C' || _leftString2.charAt(_leftString2.length() - 1) =='D' || _leftString2.charAt(_leftString2.length() - 1) =='E' || _leftString2.charAt(_leftString2.length() - 1) =='F') {
					boolean found25 = false;
					int i25 = _leftString2.length() - 1;
					for (i25 = _leftString2.length() - 1; i25 >= 0; i25--) {
						if (Character.isDigit(_leftString2.charAt(i25)) || _leftString2.charAt(i25) == '-' || _leftString2.charAt(i25) =='A' || _leftString2.charAt(i25) =='B' || _leftString2.charAt(i25) =='C' || _leftString2.charAt(i25) =='D' || _leftString2.charAt(i25) =='E' || _leftString2.charAt(i25) =='F') {
						} else {
							found25 = true; break;
						}
					}
					if (found25 == false) {
						_leftString = _leftString2;
						_leftString2 = "";
					} else {
						_leftString = _leftString2.substring(i25 + 1);
						_leftString2 = _leftString2.substring(0, i25 + 1);
					}
				} else {
					if (_leftString2.endsWith("#") == true) {
						_leftString = _leftString2.substring(_leftString2.lastIndexOf("#["));
						_leftString2 = _leftString2.substring(0, _leftString2.lastIndexOf("#["));
					} else {
						if (_leftString2.endsWith("]") == true) {
							int bracketCount = 0; int i25 = _leftString2.length() - 2;
							for (i25 = _leftString2.length() - 2; i25 >= 0; i25--) {
								if (_leftString2.charAt(i25) == ']') {
									bracketCount++;
								}
								if ((_leftString2.charAt(i25) == '[') && bracketCount > 0) {
									bracketCount--;
								} else if ((_leftString2.charAt(i25) == '[') && bracketCount == 0) {
									break;
								}
							}
							if (i25 < 0) {
								i25 = 0;
							}
							_leftString = _leftString2.substring(i25);
							_leftString2 = _leftString2.substring(0, i25);
						}
					}
				}
				// Split at the first '~' in the same way as the square and root loops.
				String _rightString = _useString.substring(_useString.indexOf("$Ď") + 2);
				String _rightString2 = "";
				if (_rightString.length() > 0 && _rightString.startsWith("_")) {
					if (_rightString.contains("~") == true) {
						_rightString2 = _rightString.substring(0, _rightString.indexOf("~"));
						_rightString = _rightString.substring(_rightString.indexOf("~"));
					} else {
						_rightString2 = _rightString;
						_rightString = "";
					}
					if (_rightString2.contains("]") == true) {
						_rightString = _rightString2.substring(_rightString2.indexOf("]")) + _rightString;
						_rightString2 = _rightString2.substring(0, _rightString2.indexOf("]"));
					}
				} else {
					_rightString2 = _rightString;
					_rightString = "";
				}
				// Same trigger as the other single-operand loops.
				if (_calculate == true && ((_rightString2.contains("_") == true) || (_rightString.length() > 0 && _rightString.startsWith("~") == true))) {
					String y1 = HexComputations.doComputations(_leftString + "$Ď" + _rightString2, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							y1 = HexComputations.dec2hex(new BigDecimal(y1));
						} else if (_calculationBase == 2) {
							y1 = HexComputations.dec2oct(new BigDecimal(y1));
						} else if (_calculationBase == 3) {
							y1 = HexComputations.dec2bin(new BigDecimal(y1));
						}
					}
					// The index is the left operand and the part after √ is _rightString2, the
					// text cut after the token.
					_givenString = _leftString2 + "£<sup><small>" + _leftString + "</small></sup>\u221A" + _rightString2 + "~=~" + y1 + "¥" + _rightString;
				} else {
					_givenString = _leftString2 + "<sup><small>" + _leftString + "</small></sup>\u221A" + _rightString2 + _rightString;
				}
				_useString = _givenString;
			}
		}
		// The shift loops cut a simpler left operand: the text after the last '~' before the
		// token.
		while (_useString.contains("$l") == true) {
			String _leftString = "";
			String _leftString2 = "";
			if (_useString.contains("$l") == true && _useString.contains("$l") == true) {
				// left circular shift
				_leftString = _useString.substring(0, _useString.indexOf("$l"));
				// The part up to and including that '~' stays in front. Without any '~', the whole
				// prefix is the operand.
				if (_leftString.contains("~") == true) {
					_leftString2 = _leftString.substring(_leftString.lastIndexOf("~") + 1);
					_leftString = _leftString.substring(0, _leftString.lastIndexOf("~") + 1);
				} else {
					_leftString2 = _leftString;
					_leftString = "";
				}
				// Starts as all text after "$l".
				String _rightString = _useString.substring(_useString.indexOf("$l") + 2);
				String _ay = "";
				String _by = "";
				String _cy = "";
				// Anything from the first '~' goes to _ay. _by is the text between the first and
				// last underscore, and _cy runs from the last underscore on. Example: "_3_3~x"
				// gives _ay "~x", _by "3" and _cy "_3". With a single underscore, _by is empty and
				// _cy is the whole value.
				if (_rightString.length() > 0 && _rightString.startsWith("_")) {
					if (_rightString.contains("~") == true) {
						_ay = _rightString.substring(_rightString.indexOf("~"));
						_rightString = _rightString.substring(0, _rightString.indexOf("~"));
					}
					_by = _rightString.substring(_rightString.indexOf("_") + 1, _rightString.lastIndexOf("_"));
					_cy = _rightString.substring(_rightString.lastIndexOf("_"));
				} else {
					_ay = _rightString;
				}
				// _cy is non-empty only when the right side began with '_'. The token in
				// _useString is replaced only inside this branch.
				if (_cy.contains("_")) {
					// doComputations receives the left operand and _cy only; _by is used only for
					// display.
					String y1 = HexComputations.doComputations(_leftString2 + "$l" + _cy, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							y1 = HexComputations.dec2hex(new BigDecimal(y1));
						} else if (_calculationBase == 2) {
							y1 = HexComputations.dec2oct(new BigDecimal(y1));
						} else if (_calculationBase == 3) {
							y1 = HexComputations.dec2bin(new BigDecimal(y1));
						}
					}
					// Shown as "[x Lhs" plus a superscript C and "(n) = r]", followed by the text
					// from the first '~'.
					_givenString = _leftString + "£" + _leftString2 + " Lhs<sup><small>C</small></sup>(" + _by + ")~=~" + y1 + "¥" + _ay;
					_useString = _givenString;
				}
			}
		}
		// Right circular shift: the same split as "$l", plus a cut of the answer to the word
		// width.
		while (_useString.contains("$m") == true) {
			String _leftString = "";
			String _leftString2 = "";
			if (_useString.contains("$m") == true && _useString.contains("$m") == true) {
				// right circular shift
				_leftString = _useString.substring(0, _useString.indexOf("$m"));
				if (_leftString.contains("~") == true) {
					_leftString2 = _leftString.substring(_leftString.lastIndexOf("~") + 1);
					_leftString = _leftString.substring(0, _leftString.lastIndexOf("~") + 1);
				} else {
					_leftString2 = _leftString;
					_leftString = "";
				}
				String _rightString = _useString.substring(_useString.indexOf("$m") + 2);
				String _ay = "";
				String _by = "";
				String _cy = "";
				if (_rightString.length() > 0 && _rightString.startsWith("_")) {
					if (_rightString.contains("~") == true) {
						_ay = _rightString.substring(_rightString.indexOf("~"));
						_rightString = _rightString.substring(0, _rightString.indexOf("~"));
					}
					_by = _rightString.substring(_rightString.indexOf("_") + 1, _rightString.lastIndexOf("_"));
					_cy = _rightString.substring(_rightString.lastIndexOf("_"));
				} else {
					_ay = _rightString;
				}
				// The computation and the token replacement happen only when a value followed
				// "$m".
				if (_cy.contains("_")) {
					String y1 = HexComputations.doComputations(_leftString2 + "$m" + _cy, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							y1 = HexComputations.dec2hex(new BigDecimal(y1));
						} else if (_calculationBase == 2) {
							y1 = HexComputations.dec2oct(new BigDecimal(y1));
						} else if (_calculationBase == 3) {
							y1 = HexComputations.dec2bin(new BigDecimal(y1));
						}
						// cut the result to the word size
						int iw = 0;
						// _dataSize 1, 2, 3 and 4 select widths of 8, 16, 64 and 32 bits; any
						// other value leaves iw at 0. This block lies inside the branch for bases
						// 1 to 3, so answers in base codes 4 and above are never cut.
						if (_dataSize == 1) {
							iw = 8;
						} else if (_dataSize == 2) {
							iw = 16;
						} else if (_dataSize == 3) {
							iw = 64;
						} else if (_dataSize == 4) {
							iw = 32;
						}
						String _y1 = "";
						// The converted answer is turned back into binary digits so its width can
						// be measured in bits.
						if (_calculationBase == 1) {
							BigDecimal _a2 = HexComputations.hex2dec(y1);
							_y1 = HexComputations.dec2bin(_a2);
						} else if (_calculationBase == 2) {
							BigDecimal _a2 = HexComputations.oct2dec(y1);
							_y1 = HexComputations.dec2bin(_a2);
						} else if (_calculationBase == 3) {
							_y1 = y1;
						}
						// A binary form longer than iw keeps only its lowest iw digits and is then
						// converted back to the working base. Example: with _dataSize 1 in binary,
						// "101100110" (9 digits) becomes "01100110".
						if (_y1.length() > iw) {
							_y1 = _y1.substring(_y1.length() - iw);
							if (_calculationBase == 1) {
								y1 = HexComputations.dec2hex(HexComputations.bin2dec(_y1));
							} else if (_calculationBase == 2) {
								y1 = HexComputations.dec2oct(HexComputations.bin2dec(_y1));
							} else if (_calculationBase == 3) {
								y1 = _y1;
							} else if (_calculationBase == 4) {
								y1 = HexComputations.bin2dec(_y1).toString();
							}
						}
					}
					// The possibly cut answer is shown as "[x Rhs" plus a superscript C and "(n) =
					// r]".
					_givenString = _leftString + "£" + _leftString2 + " Rhs<sup><small>C</small></sup>(" + _by + ")~=~" + y1 + "¥" + _ay;
					_useString = _givenString;
				}
			}
		}
		// Plain left shift, cut and computed exactly like the circular shifts.
		while (_useString.contains("$n") == true) {
			String _leftString = "";
			String _leftString2 = "";
			if (_useString.contains("$n") == true && _useString.contains("$n") == true) {
				// left shift
				_leftString = _useString.substring(0, _useString.indexOf("$n"));
				if (_leftString.contains("~") == true) {
					_leftString2 = _leftString.substring(_leftString.lastIndexOf("~") + 1);
					_leftString = _leftString.substring(0, _leftString.lastIndexOf("~") + 1);
				} else {
					_leftString2 = _leftString;
					_leftString = "";
				}
				String _rightString = _useString.substring(_useString.indexOf("$n") + 2);
				String _ay = "";
				String _by = "";
				String _cy = "";
				if (_rightString.length() > 0 && _rightString.startsWith("_")) {
					if (_rightString.contains("~") == true) {
						_ay = _rightString.substring(_rightString.indexOf("~"));
						_rightString = _rightString.substring(0, _rightString.indexOf("~"));
					}
					_by = _rightString.substring(_rightString.indexOf("_") + 1, _rightString.lastIndexOf("_"));
					_cy = _rightString.substring(_rightString.lastIndexOf("_"));
				} else {
					_ay = _rightString;
				}
				// As in the other shifts, the token is replaced only when a value followed it.
				if (_cy.contains("_")) {
					String y1 = HexComputations.doComputations(_leftString2 + "$n" + _cy, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							y1 = HexComputations.dec2hex(new BigDecimal(y1));
						} else if (_calculationBase == 2) {
							y1 = HexComputations.dec2oct(new BigDecimal(y1));
						} else if (_calculationBase == 3) {
							y1 = HexComputations.dec2bin(new BigDecimal(y1));
						}
					}
					// Shown as "[x << n = r]", where n is the text between the underscores.
					_givenString = _leftString + "£" + _leftString2 + " << " + _by + "~=~" + y1 + "¥" + _ay;
					_useString = _givenString;
				}
			}
		}
		// Plain right shift, handled the same way.
		while (_useString.contains("$o") == true) {
			String _leftString = "";
			String _leftString2 = "";
			if (_useString.contains("$o") == true && _useString.contains("$o") == true) {
				// right shift
				_leftString = _useString.substring(0, _useString.indexOf("$o"));
				if (_leftString.contains("~") == true) {
					_leftString2 = _leftString.substring(_leftString.lastIndexOf("~") + 1);
					_leftString = _leftString.substring(0, _leftString.lastIndexOf("~") + 1);
				} else {
					_leftString2 = _leftString;
					_leftString = "";
				}
				String _rightString = _useString.substring(_useString.indexOf("$o") + 2);
				String _ay = "";
				String _by = "";
				String _cy = "";
				if (_rightString.length() > 0 && _rightString.startsWith("_")) {
					if (_rightString.contains("~") == true) {
						_ay = _rightString.substring(_rightString.indexOf("~"));
						_rightString = _rightString.substring(0, _rightString.indexOf("~"));
					}
					_by = _rightString.substring(_rightString.indexOf("_") + 1, _rightString.lastIndexOf("_"));
					_cy = _rightString.substring(_rightString.lastIndexOf("_"));
				} else {
					_ay = _rightString;
				}
				if (_cy.contains("_")) {
					String y1 = HexComputations.doComputations(_leftString2 + "$o" + _cy, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							y1 = HexComputations.dec2hex(new BigDecimal(y1));
						} else if (_calculationBase == 2) {
							y1 = HexComputations.dec2oct(new BigDecimal(y1));
						} else if (_calculationBase == 3) {
							y1 = HexComputations.dec2bin(new BigDecimal(y1));
						}
					}
					// Shown as "[x >> n = r]".
					_givenString = _leftString + "£" + _leftString2 + " >> " + _by + "~=~" + y1 + "¥" + _ay;
					_useString = _givenString;
				}
			}
		}
		// "$p" takes a left operand and splits the text after it as NOT does.
		while (_useString.contains("$p") == true) {
			String _leftString = "";
			String _leftString2 = "";
			if (_useString.contains("$p") == true && _useString.contains("$p") == true) {
				// factorial
				_leftString2 = _useString.substring(0, _useString.indexOf("$p"));
				if (Character.isDigit(_leftString2.charAt(_leftString2.length() - 1)) || _leftString2.charAt(_leftString2.length() - 1) =='A' || _leftString2.charAt(_leftString2.length() - 1) =='B' || _leftString2.charAt(_leftString2.length() - 1) =='C' || _leftString2.charAt(_leftString2.length() - 1) =='D' || _leftString2.charAt(_leftString2.length() - 1) =='E' || _leftString2.charAt(_leftString2.length() - 1) =='F') {
					boolean found27 = false;
					int i27 = _leftString2.length() - 1;
					for (i27 = _leftString2.length() - 1; i27 >= 0; i27--) {
						if (Character.isDigit(_leftString2.charAt(i27)) || _leftString2.charAt(i27) == '-' || _leftString2.charAt(i27) =='A' || _leftString2.charAt(i27) =='B' || _leftString2.charAt(i27) =='C' || _leftString2.charAt(i27) =='D' || _leftString2.charAt(i27) =='E' || _leftString2.charAt(i27) =='F') {
						} else {
							found27 = true; break;
						}
					}
					if (found27 == true) {
						_leftString = _leftString2.substring(i27 + 1);
						_leftString2 = _leftString2.substring(0, i27 + 1);
					} else {
						_leftString = _leftString2;
						_leftString2 = "";
					}
				} else {
					if (_leftString2.endsWith("#") == true) {
						_leftString = _leftString2.substring(_leftString2.lastIndexOf("#["));
						_leftString2 = _leftString2.substring(0, _leftString2.lastIndexOf("#["));
					} else {
						if (_leftString2.endsWith("]") == true) {
							int bracketCount = 0; int i27 = _leftString2.length() - 2;
							for (i27 = _leftString2.length() - 2; i27 >= 0; i27--) {
								if (_leftString2.charAt(i27) == ']') {
									bracketCount++;
								}
								if ((_leftString2.charAt(i27) == '[') && bracketCount > 0) {
									bracketCount--;
								} else if ((_leftString2.charAt(i27) == '[') && bracketCount == 0) {
									break;
								}
							}
							if (i27 < 0) {
								i27 = 0;
							}
							_leftString = _leftString2.substring(i27);
							_leftString2 = _leftString2.substring(0, i27);
						}
					}
				}
				// The value after "$p" runs to the first '~', and any part from a ']' onward goes
				// back to the rest.
				String _rightString = _useString.substring(_useString.indexOf("$p") + 2);
				String _rightString2 = "";
				if (_rightString.length() > 0 && _rightString.startsWith("_")) {
					if (_rightString.contains("~") == true) {
						_rightString2 = _rightString.substring(0, _rightString.indexOf("~"));
						_rightString = _rightString.substring(_rightString.indexOf("~"));
					} else {
						_rightString2 = _rightString;
						_rightString = "";
					}
					if (_rightString2.contains("]") == true) {
						_rightString = _rightString2.substring(_rightString2.indexOf("]")) + _rightString;
						_rightString2 = _rightString2.substring(0, _rightString2.indexOf("]"));
					}
				} else {
					_rightString2 = _rightString;
					_rightString = "";
				}
				// Computed under the same condition as square and square root.
				if (_calculate == true && ((_rightString2.contains("_") == true) || (_rightString.length() > 0 && _rightString.startsWith("~") == true))) {
					String y1 = HexComputations.doComputations(_leftString + "$p" + _rightString2, _calculationBase, _dataSize, _displayResultsInScientificNotation);
					if (_calculationBase >= 4) {

					} else {
						if (_calculationBase == 1) {
							y1 = HexComputations.dec2hex(new BigDecimal(y1));
						} else if (_calculationBase == 2) {
							y1 = HexComputations.dec2oct(new BigDecimal(y1));
						} else if (_calculationBase == 3) {
							y1 = HexComputations.dec2bin(new BigDecimal(y1));
						}
					}
					// The factorial sign follows the operand inside the result brackets.
					_givenString = _leftString2 + "£" + _leftString + "!~=~" + y1 + "¥" + _rightString;
				} else {
					// Without a computation, "$p" becomes just "!" after the operand.
					_givenString = _leftString2 + _leftString + "!" + _rightString;
				}
				_useString = _givenString;
			}
		}
		// remove the values stored after an underscore
		String _valueRightOfNumber = "";
		// Runs after every computation, so the values reach doComputations but never appear in the
		// display.
		String _valueLeftOfNumber = "";
		// Each pass removes the first underscore and the value after it, so the loop ends when
		// none remain. Example: "£C AND A_10~=~8¥" becomes "£C AND A~=~8¥".
		while (_useString.contains("_") == true) {
			_valueLeftOfNumber = _useString.substring(0, _useString.indexOf("_"));
			_valueRightOfNumber = _useString.substring(_useString.indexOf("_") + 1);
			// The suffix ends at the first character that is not a digit, '.', 'E', '-' or '+'. If
			// it runs to the end, nothing after the "_" is kept.
			for (int i205 = 0; i205 < _valueRightOfNumber.length(); i205++) {
				if (Character.isDigit(_valueRightOfNumber.charAt(i205)) || _valueRightOfNumber.charAt(i205) == '.' || _valueRightOfNumber.charAt(i205) == 'E' || _valueRightOfNumber.charAt(i205) == '-' || _valueRightOfNumber.charAt(i205) == '+') {
					if (i205 == _valueRightOfNumber.length() - 1) {
						_valueRightOfNumber = "";
					}
				} else {
					_valueRightOfNumber = _valueRightOfNumber.substring(i205);
					break;
				}
			}
			// The underscore and its value are dropped by joining the text before it to whatever
			// followed the value.
			_useString = _valueLeftOfNumber + _valueRightOfNumber;
		}
		if (_numberGroup == true) {
			// group the digits of every number
			if (_useString.length() == 0)
				return _useString;
			// _numberStart keeps its value between passes. It is changed only when a number starts
			// after position 0, or when position 0 holds '£'.
			int _numberStart = 0;
			int _position = 0;
			// Grouping runs before '~' becomes a space and before '£' becomes '[', so those
			// markers still show where numbers begin.
			do {
				boolean _atNumber = false;
				// A number starts after '~', '[', '(', '>', '£' or '\\' when the next character is
				// a digit or '-'. The '>' case catches numbers right after tags such as <small>.
				// Positions in the last two characters are never tested.
				if (_position > 0 && _position < _useString.length() - 2) {
					if (((_useString.charAt(_position) == '~') || (_useString.charAt(_position) == '[') || (_useString.charAt(_position) == '(') || (_useString.charAt(_position) == '>') || (_useString.charAt(_position) == '£') || (_useString.charAt(_position) == '\\')) && (Character.isDigit(_useString.charAt(_position + 1)) == true || _useString.charAt(_position + 1) == '-')) {
						_atNumber = true;
					}
					// This test ignores the character before it, so a lone capital such as the A
					// in " AND " is also taken as a number. formatDisplay returns such short runs
					// unchanged.
					if ((_useString.charAt(_position + 1) == 'A') || (_useString.charAt(_position + 1) == 'B') || (_useString.charAt(_position + 1) == 'C') || (_useString.charAt(_position + 1) == 'D') || (_useString.charAt(_position + 1) == 'E') || (_useString.charAt(_position + 1) == 'F')) {
						_atNumber = true;
					}
				}
				// Moves on by one character unless a number starts here. Position 0 is accepted
				// directly when it holds a number character or '£'.
				if (_atNumber == false && (_position != 0 || !(Character.isDigit(_useString.charAt(_position)) == true || _useString.charAt(_position) == '-' || (_useString.charAt(_position) == 'A') || (_useString.charAt(_position) == 'B') || (_useString.charAt(_position) == 'C') || (_useString.charAt(_position) == 'D') || (_useString.charAt(_position) == 'E') || (_useString.charAt(_position) == 'F') || (_useString.charAt(_position) == '£')))) {
					_position = _position + 1;
					continue;
				}
				// The number starts one character after the marker. At position 0 with a digit,
				// _numberStart stays 0, so the first character is included.
				if (_position > 0 || (_position == 0 && _useString.charAt(_position) == '£')) {
					_numberStart = _position + 1;
				}
				int _numberEnd = _position + 1;
				// Extends the number over digits, 'A' to 'F' and '-'.
				while (_numberEnd < _useString.length() && (Character.isDigit(_useString.charAt(_numberEnd)) == true || _useString.charAt(_numberEnd) == '-' || (_useString.charAt(_numberEnd) == 'A') || (_useString.charAt(_numberEnd) == 'B') || (_useString.charAt(_numberEnd) == 'C') || (_useString.charAt(_numberEnd) == 'D') || (_useString.charAt(_numberEnd) == 'E') || (_useString.charAt(_numberEnd) == 'F'))) {
					_numberEnd++;
				}
				String _before = "";
				if (_numberStart > 0) {
					_before = _useString.substring(0, _numberStart);
				}
				String _number = "";
				// A run that is only '-' is kept as it is.
				if (_useString.substring(_numberStart, _numberEnd).equals("-")) {
					_number = _useString.substring(_numberStart, _numberEnd);
				} else {
					_number = formatDisplay(_useString.substring(_numberStart, _numberEnd), _calculationBase, _numberGroup, _alternateNumberGrouping);
				}
				String _after = "";
				if (_numberEnd < _useString.length()) {
					_after = _useString.substring(_numberEnd);
				}
				int x = _useString.length();
				_useString = _before + _number + _after;
				// Moves the position just past the formatted number, adjusted for the commas
				// added. Example: in base code 4, "a~12345 b" has the number "12345" at 2 to 7; it
				// becomes "12,345", the string grows by one, and the position becomes 8, the space
				// after it.
				_position = _numberEnd + _useString.length() - x;
			} while (_position < _useString.length() - 1);
		}


		// Every '~' becomes a space, so "~=~" reads " = ". The words plus and minus become signs
		// wherever they occur. These replaceAll patterns contain no regular-expression specials.
		_useString = _useString.replaceAll("~", " ").replaceAll("plus", "+").replaceAll("minus", "-");

		if (_htmlOutput == true) {
			// Colouring runs while the groups still carry their "#[", "@(" and square-bracket
			// markers, before they are rewritten below.
			if (_useString.contains("(") == true || _useString.contains("[") == true) {
				_useString = ColoredBrackets.doColoredBrackets(_useString);
			}
		}


		// Marker groups become plain parentheses. '[' and '(' need escaping because replaceAll
		// takes a regular expression, where they open a class or group.
		_useString = _useString.replaceAll("#\\[", "(").replaceAll("]#", ")").replaceAll("@\\(", "(").replaceAll("\\)@", ")");
		if (_htmlOutput == false) {
			// In plain text, any '#' or '@' left over is dropped.
			_useString = _useString.replaceAll("#", "").replaceAll("@", "");
		} else {
			// In HTML, only a '#' or '@' next to a tag's '<' or '>' is removed.
			_useString = _useString.replaceAll("#<", "<").replaceAll(">#", ">").replaceAll("@<", "<").replaceAll(">@", ">");
		}
		_useString = _useString.replaceAll("\\[", "(").replaceAll("]", ")").replaceAll("£", "[").replaceAll("¥", "]").replaceAll("\\$Ĉ", "√").replaceAll("\\$ρ", "ANS").replaceAll("\u2059", "");
		return _useString;
	}

	/**
	 * Puts a comma between digit groups counted from the right. Groups hold three digits for base
	 * code 4 unless _alternateNumberGrouping is set, and four otherwise. The method works on the
	 * reversed string so groups can be cut from its start, then reverses back; because the
	 * separator is one character, the second reversal restores the digit order. With _numberGroup
	 * false the separator is empty and the input comes back unchanged.
	 */
	public static String formatDisplay(String _useString, final int _calculationBase, boolean _numberGroup, boolean _alternateNumberGrouping) {
		// Reversing puts the lowest digit first, so the last group can be the short one.
		String _reverseString = new StringBuffer(_useString).reverse().toString();
		String _rightString = "";
		if (_numberGroup == true) {
			_rightString = ",";
		}
		String _leftString = _reverseString;
		int al = _leftString.length();
		if (_calculationBase == 4 && !_alternateNumberGrouping) {
			// al only sets the builder's initial capacity (the length, one separator per full
			// group, plus one), so it cannot change the result.
			al += _rightString.length() * (_leftString.length() / 3) + 1;
		} else {
			al += _rightString.length() * (_leftString.length() / 4) + 1;
		}
		StringBuilder sb = new StringBuilder(al);
		String more = "";
		// more is empty before the first group and the separator after it, so no comma ends up at
		// either end. Example: "1234567" in base code 4 reverses to "7654321", splits into "765",
		// "432" and "1", joins to "765,432,1" and reverses to "1,234,567".
		for (int index = 0; index < _leftString.length();) {
			sb.append(more);
			more = _rightString;
			if (_calculationBase == 4 && !_alternateNumberGrouping) {
				// add digit group every three digits
				int n = index + 3;
				sb.append(_leftString.substring(index, Math.min(n, _leftString.length())));
				index = index + 3;
			} else {
				// add digit group every four digits
				int n = index + 4;
				// Example of four-digit grouping: "FFFFF" reverses to the same text, splits into
				// "FFFF" and "F", and comes back as "F,FFFF".
				sb.append(_leftString.substring(index, Math.min(n, _leftString.length())));
				index = index + 4;
			}
		}
		String ret = sb.reverse().toString();
		// A sign left alone in the last group ends up as "-," at the front and is joined back to
		// the digits. Example: "-123456" in base code 4 gives "-,123,456" before this step and
		// "-123,456" after it.
		if (ret.length() > 2 && ret.startsWith("-,") == true) {
			ret = "-" + ret.substring(2);
		}
		return ret;
	}

}
