/*
 * Evaluates calculator expressions held as strings whose operands and operators are separated by
 * '~', returning a plain decimal string or an error string. doCalculations rewrites marker spans
 * and engineering suffixes, calls Ambiguities.doCheck4Ambiguities, substitutes π and e, reduces
 * '#'-delimited square-bracket groups and '@'-delimited round-bracket groups innermost first, and
 * passes the flat rest to doStandardcalc. That method resolves percentage tokens and '$r'
 * operands, then division, multiplication and plus/minus in BigDecimal. doBrackets and
 * doStandardcalc recurse into each other, and doStandardcalc's percentage rules read the static
 * settings that doCalculations loads. Error strings are checked after each sub-result and returned
 * at once.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.SharedPreferences;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static, so the two fields below act as process-wide settings: doCalculations
 * refreshes them on each call and the other methods read them.
 */
public class Standardcalc {
	/**
	 * Operator-priority setting parsed from the "prefs_list29" preference in doCalculations and
	 * forwarded to Ambiguities.doCheck4Ambiguities. It stays at 1 until a load succeeds, and it
	 * keeps its last value if a later load or parse fails.
	 */
	static int operand_priority = 1;
	/**
	 * Loaded from "prefs_checkbox70" in doCalculations. When true, doStandardcalc also applies the
	 * percentage-of-base rule after operators other than plus and minus. Calls that reach
	 * doStandardcalc without going through doCalculations use whatever value was loaded last.
	 */
	static boolean percent_all = false;
	/**
	 * Reduces bracketed text to a number by evaluating the innermost group first and recursing
	 * into doStandardcalc, both for each group and for the rejoined result. Input with '#' is
	 * split into pieces whose square-bracket groups, and '@'-split round-bracket groups, are
	 * reduced. Input with only '@' gets the round-bracket pass alone, and input with neither is
	 * returned unchanged. Any sub-result equal to "divide by zero", "Infinity", "-Infinity" or
	 * font_start stops the work and is returned as is.
	 */
	static String doBrackets(final String value_of, final int precision, final String font_start,
						   final boolean need_engineering) {
		String v_o = value_of;
		// Example: "#[2~plus~3]#" splits into "" and "[2~plus~3]". The first piece passes through
		// empty, the second reduces to "5", and the joined "5" is evaluated once more.
		if (value_of.contains("#")) {
			String[] sqbsts = value_of.split("#");
			StringBuilder buffr = new StringBuilder();
			for (int i = 0; i < sqbsts.length; i++) {
				// Round brackets are reduced before square ones, so a square-bracket piece holding
				// parentheses is already flat when the '[' pass below reaches it.
				if (sqbsts[i].contains("(")) {
					String[] sqbsts2 = sqbsts[i].split("@");
					StringBuilder buffr2 = new StringBuilder();
					for (int i2 = 0; i2 < sqbsts2.length; i2++) {
						String old_value, new_value;
						if (sqbsts2[i2].contains("(") && sqbsts2[i2].contains(")")) {
							// Takes the text between the first '(' and the last ')' of this '@'
							// piece. In the output the piece is then replaced by the value of that
							// text alone.
							old_value = sqbsts2[i2].substring(sqbsts2[i2].indexOf("(") + 1,
									sqbsts2[i2].lastIndexOf(")"));
							if (old_value.contains("(") && old_value.contains(")")) {
								// Innermost first: the last '(' opens the deepest group and the
								// first ')' after it closes that group, so each pass evaluates one
								// group and splices its value back. Example: "2~×~(3~plus~1)"
								// becomes "2~×~4" after one pass.
								while (old_value.contains("(")) {
									String stringA = old_value.substring(0, old_value.lastIndexOf("("));
									String stringB = old_value.substring(old_value.lastIndexOf("("));
									new_value = doStandardcalc(stringB.substring(1, stringB.indexOf(")")),
											precision, font_start, need_engineering);
									// A sentinel from any inner group aborts the whole evaluation
									// instead of being spliced into the surrounding text, where it
									// would not parse as a number.
									if (new_value.equals("divide by zero")) {
										v_o = "divide by zero";
										return v_o;
									} else if (new_value.equals("Infinity")) {
										v_o = "Infinity";
										return v_o;
									} else if (new_value.equals("-Infinity")) {
										v_o = "-Infinity";
										return v_o;
									} else if (new_value.equals(font_start)) {
										v_o = font_start;
										return v_o;
									}
									old_value = stringA + new_value + stringB.substring(stringB.indexOf(")") + 1);
								}
							} else {
								// A lone '(' with no closing partner inside is deleted, so it
								// cannot reach the number parsing in doStandardcalc.
								if (old_value.contains("(")) {
									old_value = old_value.replaceAll("\\(", "");
								}
							}
							// With the nested groups gone, the remaining flat text of the
							// parenthesis is evaluated, and its result is checked against the same
							// sentinels.
							new_value = doStandardcalc(old_value, precision, font_start, need_engineering);
							if (new_value.equals("divide by zero")) {
								v_o = "divide by zero";
								return v_o;
							} else if (new_value.equals("Infinity")) {
								v_o = "Infinity";
								return v_o;
							} else if (new_value.equals("-Infinity")) {
								v_o = "-Infinity";
								return v_o;
							} else if (new_value.equals(font_start)) {
								v_o = font_start;
								return v_o;
							}
						} else {
							// Pieces without a complete pair pass through with any stray '('
							// removed.
							if (sqbsts2[i2].contains("(")) {
								sqbsts2[i2] = sqbsts2[i2].replaceAll("\\(", "");
							}
							new_value = sqbsts2[i2];
						}
						buffr2.append(new_value);
					}
					sqbsts[i] = buffr2.toString();
				}
				String new_v;
				// Square-bracket pieces are expected to start with '[' and end with ']';
				// substring(1, length - 1) strips exactly those two characters.
				if (sqbsts[i].contains("[") && sqbsts[i].contains("]")) {
					String old_value = sqbsts[i].substring(1, sqbsts[i].length() - 1);
					if (old_value.contains("[") && old_value.contains("]")) {
						// Uses the same innermost-first reduction as the round-bracket loop, with
						// the last '[' and the first ']' after it.
						while (old_value.contains("[")) {
							String stringA = old_value.substring(0, old_value.lastIndexOf("["));
							String stringB = old_value.substring(old_value.lastIndexOf("["));
							String new_value = doStandardcalc(stringB.substring(1, stringB.indexOf("]")), precision,
									font_start, need_engineering);
							if (new_value.equals("divide by zero")) {
								v_o = "divide by zero";
								return v_o;
							} else if (new_value.equals("Infinity")) {
								v_o = "Infinity";
								return v_o;
							} else if (new_value.equals("-Infinity")) {
								v_o = "-Infinity";
								return v_o;
							} else if (new_value.equals(font_start)) {
								v_o = font_start;
								return v_o;
							}
							old_value = stringA + new_value + stringB.substring(stringB.indexOf("]") + 1);
						}
					} else {
						if (old_value.contains("[")) {
							old_value = old_value.replaceAll("\\[", "");
						}
					}
					// Evaluates the flattened content of this square-bracket piece. Only sentinels
					// are returned early; any other result becomes the text of this piece.
					new_v = doStandardcalc(old_value, precision, font_start, need_engineering);
					if (new_v.equals("divide by zero")) {
						v_o = "divide by zero";
						return v_o;
					} else if (new_v.equals("Infinity")) {
						v_o = "Infinity";
						return v_o;
					} else if (new_v.equals("-Infinity")) {
						v_o = "-Infinity";
						return v_o;
					} else if (new_v.equals(font_start)) {
						v_o = font_start;
						return v_o;
					}
				} else {
					// A piece without a complete square-bracket pair is copied through after any
					// unmatched '[' is removed.
					if (sqbsts[i].contains("[")) {
						sqbsts[i] = sqbsts[i].replaceAll("\\[", "");
					}
					new_v = sqbsts[i];
				}
				buffr.append(new_v);
			}
			// The pieces, now numbers joined by their operators, form one flat expression that
			// gets a final evaluation.
			v_o = doStandardcalc(buffr.toString(), precision, font_start, need_engineering);
			if (v_o.equals("divide by zero")) {
				return "divide by zero";
			} else if (v_o.equals("Infinity")) {
				return "Infinity";
			} else if (v_o.equals("-Infinity")) {
				return "-Infinity";
			} else if (v_o.equals(font_start)) {
				return font_start;
			}
		} else if (value_of.contains("@")) {
			// Without '#', only round-bracket groups separated by '@' are reduced. If no '(' is
			// present, the text is evaluated directly.
			if (value_of.contains("(")) {
				String[] sqbsts = value_of.split("@");
				StringBuilder buffr = new StringBuilder();
				for (int i = 0; i < sqbsts.length; i++) {
					String old_value, new_value;
					if (sqbsts[i].contains("(") && sqbsts[i].contains(")")) {
						old_value = sqbsts[i].substring(sqbsts[i].indexOf("(") + 1, sqbsts[i].lastIndexOf(")"));
						if (old_value.contains("(") && old_value.contains(")")) {
							while (old_value.contains("(")) {
								String stringA = old_value.substring(0, old_value.lastIndexOf("("));
								String stringB = old_value.substring(old_value.lastIndexOf("("));
								new_value = doStandardcalc(stringB.substring(1, stringB.indexOf(")")), precision,
										font_start, need_engineering);
								if (new_value.equals("divide by zero")) {
									v_o = "divide by zero";
									return v_o;
								} else if (new_value.equals("Infinity")) {
									v_o = "Infinity";
									return v_o;
								} else if (new_value.equals("-Infinity")) {
									v_o = "-Infinity";
									return v_o;
								} else if (new_value.equals(font_start)) {
									v_o = font_start;
									return v_o;
								}
								old_value = stringA + new_value + stringB.substring(stringB.indexOf(")") + 1);
							}
						} else {
							if (old_value.contains("(")) {
								old_value = old_value.replaceAll("\\(", "");
							}
						}
						new_value = doStandardcalc(old_value, precision, font_start, need_engineering);
						if (new_value.equals("divide by zero")) {
							v_o = "divide by zero";
							return v_o;
						} else if (new_value.equals("Infinity")) {
							v_o = "Infinity";
							return v_o;
						} else if (new_value.equals("-Infinity")) {
							v_o = "-Infinity";
							return v_o;
						} else if (new_value.equals(font_start)) {
							v_o = font_start;
							return v_o;
						}
					} else {
						if (sqbsts[i].contains("(")) {
							sqbsts[i] = sqbsts[i].replaceAll("\\(", "");
						}
						new_value = sqbsts[i];
					}
					buffr.append(new_value);
				}
				v_o = doStandardcalc(buffr.toString(), precision, font_start, need_engineering);
			} else {
				// Text with '@' but no '(' has nothing to reduce, so it is evaluated whole.
				v_o = doStandardcalc(value_of, precision, font_start, need_engineering);
			}
			if (v_o.equals("divide by zero")) {
				return "divide by zero";
			} else if (v_o.equals("Infinity")) {
				return "Infinity";
			} else if (v_o.equals("-Infinity")) {
				return "-Infinity";
			} else if (v_o.equals(font_start)) {
				return font_start;
			}
		}
		// Reached with value_of unchanged when the text holds neither '#' nor '@'.
		return v_o;
	}

	/**
	 * Entry point for a full expression. It returns a sentinel for NaN or infinity input,
	 * refreshes the static preference fields, strips or rewrites marker spans, and applies
	 * engineering suffixes when need_engineering is set. It then resolves ambiguities and
	 * constants, reduces bracket groups and finishes with doStandardcalc. The precision argument
	 * is only forwarded to callees; rounding in this class uses 308 significant digits.
	 */
	public static String doCalculations(String calculations_entered, final int precision,
			final String font_start, final boolean need_engineering) {
		// "-Infinity" is tested before "Infinity" because any string holding the first also holds
		// the second. In the other order, negative infinity would come back as "∞".
		if (calculations_entered.contains("NaN")) {
			calculations_entered = "NaN";
			return calculations_entered;
		} else if (calculations_entered.contains("ComplexInfinity")) {
			calculations_entered = "ComplexInfinity";
			return calculations_entered;
		} else if (calculations_entered.contains("-Infinity")) {
			calculations_entered = "-∞";
			return calculations_entered;
		} else if (calculations_entered.contains("Infinity")) {
			calculations_entered = "∞";
			return calculations_entered;
		} else if (calculations_entered.contains("∞")) {
			calculations_entered = "∞";
			return calculations_entered;
		}
		// Reads both settings before any evaluation, so Ambiguities and the percentage rules see
		// current values. Any failure, including a missing context or a non-numeric list value, is
		// swallowed. Because percent_all is assigned first, a bad "prefs_list29" still updates
		// percent_all but leaves operand_priority at its previous value.
		try {
			SharedPreferences def_prefs       = PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication());
			percent_all = def_prefs.getBoolean("prefs_checkbox70", false);
			String prefs_list29 = def_prefs.getString("prefs_list29", "1");
			Objects.requireNonNull(prefs_list29);
			operand_priority = (Integer.parseInt(prefs_list29));
		}
		catch (Exception ignored){}
		// An exponent marker left directly before an operator is dropped, so "2E~plus~3" becomes
		// "2~plus~3".
		if (calculations_entered.contains("E~")) {
			calculations_entered = calculations_entered.replaceAll("E~", "~");
		}
		// An unfinished exponent at the end (a trailing "E", "E+" or "E-") is cut off so
		// BigDecimal can parse the last operand. The length checks keep substring from running
		// past the start of short input.
		if (calculations_entered.length() > 0 && calculations_entered.endsWith("E")) {
			calculations_entered = calculations_entered.substring(0, calculations_entered.length() - 1);
		} else if (calculations_entered.length() > 1) {
			if (calculations_entered.endsWith("E+") || calculations_entered.endsWith("E-")) {
				calculations_entered = calculations_entered.substring(0, calculations_entered.length() - 2);
			}
		}
		// Each span from '←' to the next '→' is replaced by the text that starts two characters
		// after the first '=' in that span and ends at the '→'. Text before '←' and after '→' is
		// kept. Every '←' needs a later '=' and '→', otherwise substring throws.
		while (calculations_entered.contains("←")) {
			String stringA = calculations_entered.substring(0, calculations_entered.indexOf("←"));
			String stringB = calculations_entered.substring(calculations_entered.indexOf("←"));
			String stringC = stringB.substring(stringB.indexOf("→") + 1);
			stringB = stringB.substring(stringB.indexOf("=") + 2, stringB.indexOf("→"));
			calculations_entered = stringA + stringB + stringC;
		}
		// Each "$Σ…]¶" span is replaced by the part of itself after its first '_'. That part ends
		// at "¶[" normally, or at the first space when the text before "¶[" holds '°' or an
		// apostrophe. The span must have '$' directly before 'Σ' and must contain '_' and "]¶", or
		// substring throws.
		while (calculations_entered.contains("Σ")) {
			String stringA = calculations_entered.substring(0, calculations_entered.indexOf("$Σ"));
			String stringB = calculations_entered.substring(calculations_entered.indexOf("Σ") - 1,
				calculations_entered.indexOf("]¶") + 2);
			String stringC = "";
			// Text after "]¶" is kept only when the span does not end the string; otherwise
			// stringC stays empty.
			if (calculations_entered.indexOf("]¶") != calculations_entered.length() - 2) {
				stringC = calculations_entered.substring(calculations_entered.indexOf("]¶") + 2);
			}
			if (!stringB.substring(0, stringB.indexOf("¶[")).contains("°") &&
				!stringB.substring(0, stringB.indexOf("¶[")).contains("'")) {
				stringB = stringB.substring(stringB.indexOf("_") + 1, stringB.indexOf("¶["));
			} else {
				stringB = stringB.substring(stringB.indexOf("_") + 1, stringB.indexOf(" "));
			}
			calculations_entered = stringA + stringB + stringC;
		}
		// Each "$Ω…¥§" span collapses to the text between its first '_' and "§£", and everything
		// before and after the span is kept.
		while (calculations_entered.contains("Ω")) {
			String stringA = calculations_entered.substring(0, calculations_entered.indexOf("$Ω"));
			String stringB = calculations_entered.substring(calculations_entered.indexOf("Ω") - 1,
				calculations_entered.indexOf("¥§") + 2);
			String stringC = "";
			if (calculations_entered.indexOf("¥§") != calculations_entered.length() - 2) {
				stringC = calculations_entered.substring(calculations_entered.indexOf("¥§") + 2);
			}
			stringB = stringB.substring(stringB.indexOf("_") + 1, stringB.indexOf("§£"));
			calculations_entered = stringA + stringB + stringC;
		}
		// Each "$Ñ" token, up to the next '~' or the end of the string, is evaluated by
		// Computations.doComputations. It is replaced by a percentage token "$Γ<value×100>%}:",
		// which doStandardcalc later divides by 100 again. Example: a computed "0.25" becomes
		// "$Γ25.0%}:", and standing alone that resolves to 0.25.
		while (calculations_entered.contains("Ñ")) {
			String stringA = calculations_entered.substring(0, calculations_entered.indexOf("$Ñ"));
			String stringB = calculations_entered.substring(calculations_entered.indexOf("$Ñ"));
			String stringC = "";
			if (stringB.substring(stringB.indexOf("$Ñ")).contains("~")) {
				stringC = stringB.substring(stringB.indexOf("~"));
				stringB = stringB.substring(stringB.indexOf("$Ñ"), stringB.indexOf("~"));
			}
			// Double.parseDouble requires the computed text to be numeric; a non-numeric result
			// throws here.
			stringA = stringA + "$Γ" + (100 * Double.parseDouble(Computations.doComputations(stringB,
				1, precision, font_start, need_engineering))) + "%}:";
			calculations_entered = stringA + stringC;
		}
		// Each "$Ȟ…¿" span is evaluated as a whole and wrapped as a percentage token without the
		// ×100 scaling used for 'Ñ'. doStandardcalc therefore treats the computed value itself as
		// the percentage figure.
		while (calculations_entered.contains("Ȟ")) {
			String stringA = calculations_entered.substring(0, calculations_entered.indexOf("$Ȟ"));
			String stringB = calculations_entered.substring(calculations_entered.indexOf("$Ȟ"),
				calculations_entered.indexOf("¿") + 1);
			String stringC = calculations_entered.substring(calculations_entered.indexOf("¿") + 1);
			stringA = stringA + "$Γ" +
				Computations.doComputations(stringB, 1, precision, font_start, need_engineering) + "%}:";
			calculations_entered = stringA + stringC;
		}
		// Engineering suffixes "$A" to "$D" are applied through Computations.doSquares_Cubes to
		// the bracket group just before them, one occurrence per pass. For each letter,
		// '#'-wrapped groups ("]#$X") are handled first and plain groups ("]$X") second.
		if (need_engineering) {
			while (calculations_entered.contains("#$A")) {
				// stringA runs through "]#$A", and the last "#[" in it opens the group the suffix
				// belongs to. So stringC is that group with its suffix and stringB is the text
				// before it. The rest of the expression resumes three characters after "#$A",
				// which skips the suffix.
				String stringA = calculations_entered.substring(0, calculations_entered.indexOf("]#$A") + 4);
				String stringB = stringA.substring(0, stringA.lastIndexOf("#["));
				String stringC = stringA.substring(stringA.lastIndexOf("#["));
				stringB += Computations.doSquares_Cubes(stringC, precision, font_start, true);
				stringC = calculations_entered.substring(calculations_entered.indexOf("#$A") + 3);
				calculations_entered = stringB + stringC;
			}
			while (calculations_entered.contains("]$A")) {
				// Handles a plain '[' group the same way; the last '[' before "]$A" is taken as
				// the group's opening bracket.
				String stringA = calculations_entered.substring(0, calculations_entered.indexOf("]$A") + 3);
				String stringB = stringA.substring(0, stringA.lastIndexOf("["));
				String stringC = stringA.substring(stringA.lastIndexOf("["));
				stringB += Computations.doSquares_Cubes(stringC, precision, font_start, true);
				stringC = calculations_entered.substring(calculations_entered.indexOf("]$A") + 3);
				calculations_entered = stringB + stringC;
			}
			while (calculations_entered.contains("#$B")) {
				String stringA = calculations_entered.substring(0, calculations_entered.indexOf("]#$B") + 4);
				String stringB = stringA.substring(0, stringA.lastIndexOf("#["));
				String stringC = stringA.substring(stringA.lastIndexOf("#["));
				stringB += Computations.doSquares_Cubes(stringC, precision, font_start, true);
				stringC = calculations_entered.substring(calculations_entered.indexOf("#$B") + 3);
				calculations_entered = stringB + stringC;
			}
			while (calculations_entered.contains("]$B")) {
				String stringA = calculations_entered.substring(0, calculations_entered.indexOf("]$B") + 3);
				String stringB = stringA.substring(0, stringA.lastIndexOf("["));
				String stringC = stringA.substring(stringA.lastIndexOf("["));
				stringB += Computations.doSquares_Cubes(stringC, precision, font_start, true);
				stringC = calculations_entered.substring(calculations_entered.indexOf("]$B") + 3);
				calculations_entered = stringB + stringC;
			}
			while (calculations_entered.contains("#$C")) {
				String stringA = calculations_entered.substring(0, calculations_entered.indexOf("]#$C") + 4);
				String stringB = stringA.substring(0, stringA.lastIndexOf("#["));
				String stringC = stringA.substring(stringA.lastIndexOf("#["));
				stringB += Computations.doSquares_Cubes(stringC, precision, font_start, true);
				stringC = calculations_entered.substring(calculations_entered.indexOf("#$C") + 3);
				calculations_entered = stringB + stringC;
			}
			while (calculations_entered.contains("]$C")) {
				String stringA = calculations_entered.substring(0, calculations_entered.indexOf("]$C") + 3);
				String stringB = stringA.substring(0, stringA.lastIndexOf("["));
				String stringC = stringA.substring(stringA.lastIndexOf("["));
				stringB += Computations.doSquares_Cubes(stringC, precision, font_start, true);
				stringC = calculations_entered.substring(calculations_entered.indexOf("]$C") + 3);
				calculations_entered = stringB + stringC;
			}
			while (calculations_entered.contains("#$D")) {
				String stringA = calculations_entered.substring(0, calculations_entered.indexOf("]#$D") + 4);
				String stringB = stringA.substring(0, stringA.lastIndexOf("#["));
				String stringC = stringA.substring(stringA.lastIndexOf("#["));
				stringB += Computations.doSquares_Cubes(stringC, precision, font_start, true);
				stringC = calculations_entered.substring(calculations_entered.indexOf("#$D") + 3);
				calculations_entered = stringB + stringC;
			}
			while (calculations_entered.contains("]$D")) {
				String stringA = calculations_entered.substring(0, calculations_entered.indexOf("]$D") + 3);
				String stringB = stringA.substring(0, stringA.lastIndexOf("["));
				String stringC = stringA.substring(stringA.lastIndexOf("["));
				stringB += Computations.doSquares_Cubes(stringC, precision, font_start, true);
				stringC = calculations_entered.substring(calculations_entered.indexOf("]$D") + 3);
				calculations_entered = stringB + stringC;
			}
		}
		// Ambiguities.doCheck4Ambiguities receives the operator-priority setting loaded above, so
		// the preference refresh must come before this call.
		calculations_entered = Ambiguities.doCheck4Ambiguities(calculations_entered, operand_priority, 0);
		// The constant markers "$y" and "$z" become Double.toString(Math.PI) and
		// Double.toString(Math.E), that is "3.141592653589793" and "2.718281828459045". The '$' is
		// escaped because replaceAll takes a regex.
		calculations_entered = calculations_entered.replaceAll("\\$y", Double.toString(Math.PI));
		calculations_entered = calculations_entered.replaceAll("\\$z", Double.toString(Math.E));
		// Repeats the bracket reduction of doBrackets inline. '#' pieces get their '@' parenthesis
		// groups reduced and then their square-bracket content, innermost first, and each reduced
		// piece is spliced into the rebuilt expression.
		if (calculations_entered.contains("#")) {
			String[] sqbsts = calculations_entered.split("#");
			StringBuilder buffr = new StringBuilder();
			for (int i = 0; i < sqbsts.length; i++) {
				String old_value, new_value;
				if (sqbsts[i].contains("(")) {
					String[] sqbsts2 = sqbsts[i].split("@");
					StringBuilder buffr2 = new StringBuilder();
					for (String item : sqbsts2) {
						if (item.contains("(")) {
							// A piece is processed as soon as it holds '(', and the whole piece is
							// replaced by the value of the text between its first '(' and last
							// ')'. A piece with '(' but no ')' makes substring throw.
							old_value = item.substring(item.indexOf("(") + 1, item.lastIndexOf(")"));
							if (old_value.contains("(")) {
								while (old_value.contains("(")) {
									String stringA = old_value.substring(0, old_value.lastIndexOf("("));
									String stringB = old_value.substring(old_value.lastIndexOf("("));
									new_value = doStandardcalc(stringB.substring(1, stringB.indexOf(")")),
										precision, font_start, need_engineering);
									if (new_value.equals("divide by zero")) {
										calculations_entered = "divide by zero";
										return calculations_entered;
									} else if (new_value.equals("Infinity")) {
										calculations_entered = "Infinity";
										return calculations_entered;
									} else if (new_value.equals("-Infinity")) {
										calculations_entered = "-Infinity";
										return calculations_entered;
									} else if (new_value.equals(font_start)) {
										calculations_entered = font_start;
										return calculations_entered;
									}
									old_value = stringA + new_value + stringB.substring(stringB.indexOf(")") + 1);
								}
							}
							// This reassigns the enhanced-for variable, so only the local copy
							// changes; the reduced value reaches the output through buffr2.append
							// below.
							item = doStandardcalc(old_value, precision, font_start, need_engineering);
							if (item.equals("divide by zero")) {
								calculations_entered = "divide by zero";
								return calculations_entered;
							} else if (item.equals("Infinity")) {
								calculations_entered = "Infinity";
								return calculations_entered;
							} else if (item.equals("-Infinity")) {
								calculations_entered = "-Infinity";
								return calculations_entered;
							} else if (item.equals(font_start)) {
								calculations_entered = font_start;
								return calculations_entered;
							}
						}
						buffr2.append(item);
					}
					sqbsts[i] = buffr2.toString();
				}
				if (sqbsts[i].contains("[")) {
					// The first and last characters of the piece are assumed to be '[' and ']' and
					// are dropped before evaluation.
					old_value = sqbsts[i].substring(1, sqbsts[i].length() - 1);
					if (old_value.contains("[")) {
						while (old_value.contains("[")) {
							String stringA = old_value.substring(0, old_value.lastIndexOf("["));
							String stringB = old_value.substring(old_value.lastIndexOf("["));
							new_value = doStandardcalc(stringB.substring(1, stringB.indexOf("]")), precision,
								font_start, need_engineering);
							if (new_value.equals("divide by zero")) {
								calculations_entered = "divide by zero";
								return calculations_entered;
							} else if (new_value.equals("Infinity")) {
								calculations_entered = "Infinity";
								return calculations_entered;
							} else if (new_value.equals("-Infinity")) {
								calculations_entered = "-Infinity";
								return calculations_entered;
							} else if (new_value.equals(font_start)) {
								calculations_entered = font_start;
								return calculations_entered;
							}
							old_value = stringA + new_value + stringB.substring(stringB.indexOf("]") + 1);
						}
					}
					new_value = doStandardcalc(old_value, precision, font_start, need_engineering);
					if (new_value.equals("divide by zero")) {
						calculations_entered = "divide by zero";
						return calculations_entered;
					} else if (new_value.equals("Infinity")) {
						calculations_entered = "Infinity";
						return calculations_entered;
					} else if (new_value.equals("-Infinity")) {
						calculations_entered = "-Infinity";
						return calculations_entered;
					} else if (new_value.equals(font_start)) {
						calculations_entered = font_start;
						return calculations_entered;
					}
				} else {
					// Pieces with no square bracket are copied through unchanged, including the
					// operators and numbers between groups.
					new_value = sqbsts[i];
				}
				buffr.append(new_value);
			}
			calculations_entered = buffr.toString();
		} else if (calculations_entered.contains("(")) {
			// With no '#', round-bracket groups are reduced across the '@'-split pieces;
			// expressions without brackets go straight to doStandardcalc.
			String[] sqbsts = calculations_entered.split("@");
			StringBuilder buffr = new StringBuilder();
			for (String item : sqbsts) {
				String old_value, new_value;
				if (item.contains("(")) {
					old_value = item.substring(item.indexOf("(") + 1, item.lastIndexOf(")"));
					if (old_value.contains("(")) {
						while (old_value.contains("(")) {
							String stringA = old_value.substring(0, old_value.lastIndexOf("("));
							String stringB = old_value.substring(old_value.lastIndexOf("("));
							new_value = doStandardcalc(stringB.substring(1, stringB.indexOf(")")), precision,
								font_start, need_engineering);
							if (new_value.equals("divide by zero")) {
								calculations_entered = "divide by zero";
								return calculations_entered;
							} else if (new_value.equals("Infinity")) {
								calculations_entered = "Infinity";
								return calculations_entered;
							} else if (new_value.equals("-Infinity")) {
								calculations_entered = "-Infinity";
								return calculations_entered;
							} else if (new_value.equals(font_start)) {
								calculations_entered = font_start;
								return calculations_entered;
							}
							old_value = stringA + new_value + stringB.substring(stringB.indexOf(")") + 1);
						}
					}
					item = doStandardcalc(old_value, precision, font_start, need_engineering);
					if (item.equals("divide by zero")) {
						calculations_entered = "divide by zero";
						return calculations_entered;
					} else if (item.equals("Infinity")) {
						calculations_entered = "Infinity";
						return calculations_entered;
					} else if (item.equals("-Infinity")) {
						calculations_entered = "-Infinity";
						return calculations_entered;
					} else if (item.equals(font_start)) {
						calculations_entered = font_start;
						return calculations_entered;
					}
				}
				buffr.append(item);
			}
			calculations_entered = buffr.toString();
		}
		// The flat expression is evaluated last. The sentinel tests below return the same strings,
		// and any other result is returned untouched.
		calculations_entered = doStandardcalc(calculations_entered, precision, font_start, need_engineering);
		if (calculations_entered.equals("divide by zero")) {
			return "divide by zero";
		} else if (calculations_entered.equals("Infinity")) {
			return "Infinity";
		} else if (calculations_entered.equals("-Infinity")) {
			return "-Infinity";
		} else if (calculations_entered.equals(font_start)) {
			return font_start;
		}
		return calculations_entered;
	}
	/**
	 * Reports whether '[' and ']' occur equally often. It only counts, so "][" also yields true.
	 * doStandardcalc uses it to decide whether a left operand is a complete bracket group.
	 */
	private static boolean doCheck4Brackets(String the_string) {
		int bracket_count = 0;
		for (int x = 0; x < the_string.length(); x++) {
			if (the_string.charAt(x) == '[') {
				bracket_count++;
			}
			else if (the_string.charAt(x) == ']') {
				bracket_count--;
			}
		}
		return (bracket_count == 0);
	}
	/**
	 * Rewrites a plain-number percentage token that is directly followed by a multiply or divide
	 * operator into an explicit division. Example: "$Γ5%}:~×~3" becomes "5~/~100~×~3", which
	 * evaluates to 0.15. The divisor in each pattern is 100 raised to its count of '%' signs, so
	 * three signs give 1000000. Tokens with brackets, exponents or a '_' prefix do not match and
	 * are left for the percentage loop in doStandardcalc.
	 */
	@SuppressWarnings("ConstantConditions")
	private static String doCheckPercentages(String calculations_entered) {
		// The contains check skips all ten regex passes when no token is followed by '×'; the same
		// guard repeats below for '÷', '∕' and '/'.
		if (calculations_entered.contains("}:~×~")) {
			// Group 2 captures the signed decimal without the "$Γ" prefix and group 7 captures the
			// operator; these are the only groups reused in the replacement, so the '%' signs and
			// "}:" are consumed.
			String regex1 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%%%%\\}:)(~×~)";
			calculations_entered = calculations_entered.replaceAll(regex1, "$2" + "~/~" +
				"100000000000000000000"+"$7");
			String regex2 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%%%\\}:)(~×~)";
			calculations_entered = calculations_entered.replaceAll(regex2, "$2" + "~/~" +
				"1000000000000000000"+"$7");
			String regex3 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%%\\}:)(~×~)";
			calculations_entered = calculations_entered.replaceAll(regex3, "$2" + "~/~" +
				"10000000000000000"+"$7");
			String regex4 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%\\}:)(~×~)";
			calculations_entered = calculations_entered.replaceAll(regex4, "$2" + "~/~" +
				"100000000000000"+"$7");
			String regex5 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%\\}:)(~×~)";
			calculations_entered = calculations_entered.replaceAll(regex5, "$2" + "~/~" +
				"1000000000000"+"$7");
			String regex6 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%\\}:)(~×~)";
			calculations_entered = calculations_entered.replaceAll(regex6, "$2" + "~/~" +
				"10000000000"+"$7");
			String regex7 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%\\}:)(~×~)";
			calculations_entered = calculations_entered.replaceAll(regex7, "$2" + "~/~" +
				"100000000"+"$7");
			String regex8 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%\\}:)(~×~)";
			calculations_entered = calculations_entered.replaceAll(regex8, "$2" + "~/~" +
				"1000000"+"$7");
			String regex9 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%\\}:)(~×~)";
			calculations_entered = calculations_entered.replaceAll(regex9, "$2" + "~/~" +
				"100"+"$7");
			String regex10 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%\\}:)(~×~)";
			calculations_entered = calculations_entered.replaceAll(regex10, "$2" + "~/~" +
				"100"+"$7");
		}
		// Division signs get the same rewrite, and the original operator is kept after the new
		// division step. Example: "$Γ50%}:~÷~2" becomes "50~/~100~÷~2".
		if (calculations_entered.contains("}:~÷~")) {
			String regex1 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%%%%\\}:)(~÷~)";
			calculations_entered = calculations_entered.replaceAll(regex1, "$2" + "~/~" +
				"100000000000000000000"+"$7");
			String regex2 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%%%\\}:)(~÷~)";
			calculations_entered = calculations_entered.replaceAll(regex2, "$2" + "~/~" +
				"1000000000000000000"+"$7");
			String regex3 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%%\\}:)(~÷~)";
			calculations_entered = calculations_entered.replaceAll(regex3, "$2" + "~/~" +
				"10000000000000000"+"$7");
			String regex4 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%\\}:)(~÷~)";
			calculations_entered = calculations_entered.replaceAll(regex4, "$2" + "~/~" +
				"100000000000000"+"$7");
			String regex5 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%\\}:)(~÷~)";
			calculations_entered = calculations_entered.replaceAll(regex5, "$2" + "~/~" +
				"1000000000000"+"$7");
			String regex6 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%\\}:)(~÷~)";
			calculations_entered = calculations_entered.replaceAll(regex6, "$2" + "~/~" +
				"10000000000"+"$7");
			String regex7 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%\\}:)(~÷~)";
			calculations_entered = calculations_entered.replaceAll(regex7, "$2" + "~/~" +
				"100000000"+"$7");
			String regex8 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%\\}:)(~÷~)";
			calculations_entered = calculations_entered.replaceAll(regex8, "$2" + "~/~" +
				"1000000"+"$7");
			String regex9 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%\\}:)(~÷~)";
			calculations_entered = calculations_entered.replaceAll(regex9, "$2" + "~/~" +
				"100"+"$7");
			String regex10 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%\\}:)(~÷~)";
			calculations_entered = calculations_entered.replaceAll(regex10, "$2" + "~/~" +
				"100"+"$7");
		}
		// Applies the same rewrite for the '∕' division sign.
		if (calculations_entered.contains("}:~∕~")) {
			String regex1 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%%%%\\}:)(~∕~)";
			calculations_entered = calculations_entered.replaceAll(regex1, "$2" + "~/~" +
				"100000000000000000000"+"$7");
			String regex2 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%%%\\}:)(~∕~)";
			calculations_entered = calculations_entered.replaceAll(regex2, "$2" + "~/~" +
				"1000000000000000000"+"$7");
			String regex3 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%%\\}:)(~∕~)";
			calculations_entered = calculations_entered.replaceAll(regex3, "$2" + "~/~" +
				"10000000000000000"+"$7");
			String regex4 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%\\}:)(~∕~)";
			calculations_entered = calculations_entered.replaceAll(regex4, "$2" + "~/~" +
				"100000000000000"+"$7");
			String regex5 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%\\}:)(~∕~)";
			calculations_entered = calculations_entered.replaceAll(regex5, "$2" + "~/~" +
				"1000000000000"+"$7");
			String regex6 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%\\}:)(~∕~)";
			calculations_entered = calculations_entered.replaceAll(regex6, "$2" + "~/~" +
				"10000000000"+"$7");
			String regex7 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%\\}:)(~∕~)";
			calculations_entered = calculations_entered.replaceAll(regex7, "$2" + "~/~" +
				"100000000"+"$7");
			String regex8 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%\\}:)(~∕~)";
			calculations_entered = calculations_entered.replaceAll(regex8, "$2" + "~/~" +
				"1000000"+"$7");
			String regex9 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%\\}:)(~∕~)";
			calculations_entered = calculations_entered.replaceAll(regex9, "$2" + "~/~" +
				"100"+"$7");
			String regex10 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%\\}:)(~∕~)";
			calculations_entered = calculations_entered.replaceAll(regex10, "$2" + "~/~" +
				"100"+"$7");
		}
		// Applies the same rewrite for '/', which is also the operator this method emits.
		if (calculations_entered.contains("}:~/~")) {
			String regex1 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%%%%\\}:)(~/~)";
			calculations_entered = calculations_entered.replaceAll(regex1, "$2" + "~/~" +
				"100000000000000000000"+"$7");
			String regex2 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%%%\\}:)(~/~)";
			calculations_entered = calculations_entered.replaceAll(regex2, "$2" + "~/~" +
				"1000000000000000000"+"$7");
			String regex3 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%%\\}:)(~/~)";
			calculations_entered = calculations_entered.replaceAll(regex3, "$2" + "~/~" +
				"10000000000000000"+"$7");
			String regex4 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%%\\}:)(~/~)";
			calculations_entered = calculations_entered.replaceAll(regex4, "$2" + "~/~" +
				"100000000000000"+"$7");
			String regex5 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%%\\}:)(~/~)";
			calculations_entered = calculations_entered.replaceAll(regex5, "$2" + "~/~" +
				"1000000000000"+"$7");
			String regex6 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%%\\}:)(~/~)";
			calculations_entered = calculations_entered.replaceAll(regex6, "$2" + "~/~" +
				"10000000000"+"$7");
			String regex7 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%%\\}:)(~/~)";
			calculations_entered = calculations_entered.replaceAll(regex7, "$2" + "~/~" +
				"100000000"+"$7");
			String regex8 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%%%\\}:)(~/~)";
			calculations_entered = calculations_entered.replaceAll(regex8, "$2" + "~/~" +
				"1000000"+"$7");
			String regex9 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%\\}:)(~/~)";
			calculations_entered = calculations_entered.replaceAll(regex9, "$2" + "~/~" +
				"100"+"$7");
			String regex10 = "(\\$Γ)((-)?(\\d+)(\\.\\d+)?)(%\\}:)(~/~)";
			calculations_entered = calculations_entered.replaceAll(regex10, "$2" + "~/~" +
				"100"+"$7");
		}
		return calculations_entered;
	}
	/**
	 * Evaluates one flat expression in stages: percentage tokens, '$r' chains, division,
	 * multiplication, then plus/minus from left to right. Operands containing '$' are first handed
	 * to Computations.doComputations. The result is BigDecimal.toPlainString text; or "NaN",
	 * "Infinity", "-Infinity", "divide by zero" or error_msg; or the input itself when it cannot
	 * be parsed as a number.
	 */
	public static String doStandardcalc(String s_value, final int precision, final String error_msg,
			final boolean need_engineering) {
		String to_return;
		MathContext mc2;
		ArrayList<String> foundOperators = new ArrayList<>();
		RoundingMode mode = RoundingMode.HALF_UP;
		// Divisions and the products of the multiplication stage round to 308 significant digits,
		// half up, whatever the precision argument is. Example: 1 ÷ 3 yields 0. followed by 308
		// threes.
		mc2 = new MathContext(308, mode);
		to_return = s_value;
		// Sentinel inputs pass straight through, so an error returned by a nested evaluation is
		// never parsed as a number.
		if (s_value.equals("NaN")) {
			return "NaN";
		} else if (s_value.equals("Infinity")) {
			return "Infinity";
		} else if (s_value.equals("-Infinity")) {
			return "-Infinity";
		} else if (s_value.equals(error_msg)) {
			return error_msg;
		}
		// Percentages before × or ÷ are turned into explicit divisions first. Any exception from
		// that rewrite is ignored, and the loop below handles the tokens instead.
		if (s_value.contains("$Γ")) {
			try {
				s_value = doCheckPercentages(s_value);
			}
			catch (final Exception ignretrnFrctnExc) {}
		}
		// Each pass consumes the first "$Γ…}:" token and replaces it, together with whatever the
		// chosen rule absorbs from its left, by a plain number. Each 'Γ' must sit in a "$Γ" with a
		// later "}:", or substring throws.
		while (s_value.contains("Γ")) {
			final String stuff_before = s_value.substring(0, s_value.indexOf("$Γ"));
			String toConvert = s_value.substring(s_value.indexOf("$Γ"), s_value.indexOf("}:") + 2);
			final String stuff_to_convert = toConvert.substring(2, toConvert.indexOf("}:"));
			final String stuff_after = s_value.substring(s_value.indexOf("}:") + 2);
			String number_to_convert = stuff_to_convert;
			// Any prefix up to '_' inside the token is discarded, which leaves the figure and its
			// '%' signs.
			if (number_to_convert.contains("_")) {
				number_to_convert = number_to_convert.substring(number_to_convert.indexOf("_") + 1);
			}
			// The '%' signs are counted by length difference: "50%%" has length 4 and "50" has
			// length 2, so two signs were found.
			final int preceding_percentage_signs_count = (int)number_to_convert.length();
			number_to_convert = number_to_convert.replaceAll("%", "");
			final int percentage_signs_found = (preceding_percentage_signs_count - (int)number_to_convert.length());
			// A figure that is itself a bracket expression is reduced first. One that ends in ']'
			// without a '#' is wrapped in '#' so that doBrackets takes its square-bracket path.
			if (number_to_convert.contains("]#")) {
				number_to_convert = doBrackets(number_to_convert, precision, error_msg, need_engineering);
				if (number_to_convert.equals("divide by zero")) {
					return "divide by zero";
				} else if (number_to_convert.equals("Infinity")) {
					return "Infinity";
				} else if (number_to_convert.equals("-Infinity")) {
					return "-Infinity";
				} else if (number_to_convert.equals(error_msg)) {
					return error_msg;
				}
			} else if (number_to_convert.endsWith("]")) {
				number_to_convert = "#" + number_to_convert + "#";
				number_to_convert = doBrackets(number_to_convert, precision, error_msg, need_engineering);
				if (number_to_convert.equals("divide by zero")) {
					return "divide by zero";
				} else if (number_to_convert.equals("Infinity")) {
					return "Infinity";
				} else if (number_to_convert.equals("-Infinity")) {
					return "-Infinity";
				} else if (number_to_convert.equals(error_msg)) {
					return error_msg;
				}
			}
			// Handles a standalone percentage, at the start of the text or right after an opening
			// '[': the figure is divided by 100 once per '%' sign. Example: for "$Γ50%%}:", 50/100
			// = 0.5, then 0.5/100 = 0.005.
			if (stuff_before.equals("") || (stuff_before.length() > 1 && stuff_before.endsWith("["))) {
				BigDecimal bd = new BigDecimal(number_to_convert);
				BigDecimal bd0 = new BigDecimal("100");
				BigDecimal bdx = bd.divide(bd0, mc2);
				bdx = bdx.stripTrailingZeros(); // from java.math
				for (int counter = 1; counter < percentage_signs_found; counter++) {
					bdx = bdx.divide(bd0, mc2);
					bdx = bdx.stripTrailingZeros(); // from java.math
				}
				to_return = stuff_before + bdx.toString() + stuff_after;
			} else if (stuff_before.contains("~")) {
				// Handles a percentage that follows an operator; the rule depends on that operator
				// and on what comes after the token.
				String stuff_before_2 = stuff_before;
				boolean need_percentage = false;
				// The percentage-of-base rule applies only with at most one '%' sign. It is
				// switched off when the token is followed by an operator that does not start with
				// 'p' or 'm' (that is, not plus or minus), so a following multiplication or
				// division still sees a plain fraction.
				if (percentage_signs_found <= 1) {
					need_percentage = true;
				}
				if (stuff_after.length() > 0 && stuff_after.startsWith("~")) {
					if (!stuff_after.startsWith("p", 1) && !stuff_after.startsWith("m", 1)) {
						need_percentage = false;
					}
				}
				String type_of_operation = "";
				// the operation starts at index 1 when no second tilde is found
				int pccent_operation_loc_start = 0, pccent_operation_loc_end = 1, tilde_counter = 0;
				// Scans stuff_before right to left for its last two '~'; the text between them is
				// the operator in front of the percentage. Example: "200~plus~" has its last '~'
				// at index 8 and the one before at index 3, so type_of_operation is "plus".
				for (int i = stuff_before_2.length() - 1; i >= 0; i--) {
					if (stuff_before_2.charAt(i) == '~') {
						tilde_counter++;
						if (tilde_counter == 1) {
							pccent_operation_loc_start = i;
						} else if (tilde_counter == 2) {
							pccent_operation_loc_end = i+1;
							break;
						}
					}
				}
				type_of_operation = stuff_before_2.substring(pccent_operation_loc_end, pccent_operation_loc_start);
				String converted_operation = "";
				// The base is the left operand of that operator: the text before the operator,
				// back to the previous '~', or back to the last '[' when the operand sits inside
				// an open bracket. It is cut out of stuff_before_2 and evaluated separately.
				if (type_of_operation.equals("plus") || type_of_operation.equals("minus") ||
					percent_all) {
					// Dropping the trailing '~' and then the operator leaves, for "200~plus~", the
					// base text "200".
					stuff_before_2 = stuff_before_2.substring(0, stuff_before_2.lastIndexOf("~"));
					String before_and_after_it = stuff_before_2.substring(0, stuff_before_2.lastIndexOf("~"));
					if (before_and_after_it.contains("~")) {
						// When the last '[' opens a group that contains an operator, everything
						// after that '[' is evaluated as the base, and the text up to and
						// including the '[' stays as prefix.
						if (before_and_after_it.contains("[") && before_and_after_it.substring(before_and_after_it.lastIndexOf("[")).contains("~")) {
							String stuff_after_it = before_and_after_it.substring(before_and_after_it.lastIndexOf("[")+1);
							stuff_before_2 = before_and_after_it.substring(0, before_and_after_it.lastIndexOf("[")+1);
							before_and_after_it = doStandardcalc(stuff_after_it, precision, error_msg, need_engineering);
						} else {
							// Otherwise the base is the last operand only, and the text up to and
							// including its preceding '~' is kept as prefix.
							stuff_before_2 = before_and_after_it.substring(0, before_and_after_it.lastIndexOf("~")+1);
							before_and_after_it = before_and_after_it.substring(before_and_after_it.lastIndexOf("~") + 1);
							// A base that starts with a bracket keeps its opening brackets in the
							// prefix when they are unbalanced. When they balance, the whole base
							// is a complete group and the prefix is reset to empty.
							if (before_and_after_it.startsWith("#")) {
								if (doCheck4Brackets(before_and_after_it)) {
									stuff_before_2 = "";
								} else {
									stuff_before_2 = stuff_before_2 + before_and_after_it.substring(0, before_and_after_it.indexOf("[") + 1);
									before_and_after_it = before_and_after_it.substring(before_and_after_it.indexOf("[") + 1);
									while (before_and_after_it.startsWith("[")) {
										stuff_before_2 = stuff_before_2 + before_and_after_it.substring(0, 1);
										before_and_after_it = before_and_after_it.substring(1);
									}
								}
							} else if (before_and_after_it.startsWith("[")) {
								if (doCheck4Brackets(before_and_after_it)) {
									stuff_before_2 = "";
								} else {
									stuff_before_2 = stuff_before_2 + before_and_after_it.substring(0, before_and_after_it.indexOf("[") + 1);
									before_and_after_it = before_and_after_it.substring(before_and_after_it.indexOf("[") + 1);
									while (before_and_after_it.startsWith("[")) {
										stuff_before_2 = stuff_before_2 + before_and_after_it.substring(0, 1);
										before_and_after_it = before_and_after_it.substring(1);
									}
								}
							}
						}
					} else {
						// Uses the same bracket handling when the base is all of stuff_before. A
						// base without a leading bracket leaves an empty prefix, because nothing
						// precedes it.
						if (before_and_after_it.startsWith("#")) {
							if (doCheck4Brackets(before_and_after_it)) {
								stuff_before_2 = "";
							} else {
								stuff_before_2 = before_and_after_it.substring(0, before_and_after_it.indexOf("[") + 1);
								before_and_after_it = before_and_after_it.substring(before_and_after_it.indexOf("[") + 1);
								while (before_and_after_it.startsWith("[")) {
									stuff_before_2 = stuff_before_2 + before_and_after_it.substring(0, 1);
									before_and_after_it = before_and_after_it.substring(1);
								}
							}
						} else if (before_and_after_it.startsWith("[")) {
							if (doCheck4Brackets(before_and_after_it)) {
								stuff_before_2 = "";
							} else {
								stuff_before_2 = before_and_after_it.substring(0, before_and_after_it.indexOf("[") + 1);
								before_and_after_it = before_and_after_it.substring(before_and_after_it.indexOf("[") + 1);
								while (before_and_after_it.startsWith("[")) {
									stuff_before_2 = stuff_before_2 + before_and_after_it.substring(0, 1);
									before_and_after_it = before_and_after_it.substring(1);
								}
							}
						} else {
							stuff_before_2 = "";
						}
					}
					// Bracket-free bases go through the full doCalculations pipeline, and bases
					// with brackets go through doBrackets.
					if (!before_and_after_it.contains("[") && !before_and_after_it.contains("(")) {
						converted_operation = doCalculations(before_and_after_it, precision, error_msg, need_engineering);
					} else {
						converted_operation = doBrackets(before_and_after_it, precision, error_msg, need_engineering);
					}
					// Computes the fraction of the figure: its value divided by 100 once per '%'
					// sign, as in the standalone case.
					BigDecimal bd = new BigDecimal(number_to_convert);
					BigDecimal bd0 = new BigDecimal("100");
					BigDecimal bdx = bd.divide(bd0, mc2);
					bdx = bdx.stripTrailingZeros();
					for (int counter = 1; counter < percentage_signs_found; counter++) {
						bdx = bdx.divide(bd0, mc2);
						bdx = bdx.stripTrailingZeros();
					}
					// Example: with a base that evaluates to 200 and "$Γ10%}:", bd3 = 0.1 × 200 =
					// 20, so plus gives 220 and minus gives 180. The base and operator are
					// consumed and only the result is emitted. Under percent_all, '×' gives base ×
					// bd3 and any other operator gives base ÷ bd3.
					if (need_percentage) {
						BigDecimal bd3 = bdx.multiply(new BigDecimal(converted_operation));
						switch (type_of_operation) {
							case "plus":
								bdx = new BigDecimal(converted_operation).add(bd3);
								break;
							case "minus":
								bdx = new BigDecimal(converted_operation).subtract(bd3);
								break;
							case "×":
								if (percent_all) {
									bdx = new BigDecimal(converted_operation).multiply(bd3);
								}
								break;
							default:
								if (percent_all) {
									bdx = new BigDecimal(converted_operation).divide(bd3, mc2);
								}
								break;
						}
					} else {
						// When the rule does not apply, the base and operator are written back and
						// the plain fraction follows, for example "200~plus~0.1" for a token
						// followed by '×'.
						stuff_before_2 += converted_operation + "~" + type_of_operation + "~";
					}
					stuff_before_2 += bdx.toString();
				} else {
					// For operators other than plus and minus with percent_all off, the token just
					// becomes its fraction and stuff_before stays intact. Example: "3~×~$Γ50%}:"
					// turns into "3~×~0.5".
					BigDecimal bd = new BigDecimal(number_to_convert);
					BigDecimal bd0 = new BigDecimal("100");
					bd = bd.divide(bd0, mc2);
					bd = bd.stripTrailingZeros();
					for (int counter = 1; counter < percentage_signs_found; counter++) {
						bd = bd.divide(bd0, mc2);
						bd = bd.stripTrailingZeros();
					}
					stuff_before_2 += bd.toPlainString();
				}
				to_return = stuff_before_2 + stuff_after;
			} else {
				// For any other left context, a single division by 100 is applied whatever the
				// sign count, and to_return is built from the fraction and stuff_after only.
				BigDecimal bd = new BigDecimal(number_to_convert);
				BigDecimal bd0 = new BigDecimal("100");
				bd = bd.divide(bd0, mc2);
				bd = bd.stripTrailingZeros();
				to_return = bd.toPlainString() + stuff_after;
			}
			s_value = to_return;
		}
		// Operands marked with "$r" are combined with the multiplications and divisions directly
		// to their left before the general stages run. s_value is cut into consecutive segments,
		// each ending just after one "$r".
		if (s_value.contains("$r")) {
			int total_count = 0;
			// Pattern.quote is needed because '$' is a regex anchor; this matcher only counts
			// occurrences.
			final String regex = Pattern.quote("$r");
			int prev_index = 0;
			final Matcher matcher = Pattern.compile(regex).matcher(s_value);
			while (matcher.find()) {
				total_count++;
			}
			for (int counter = 1; counter <= total_count; counter++) {
				if (counter == 1) {
					prev_index = 0;
				} else {
					// prev_index and next_index point just past the (counter-1)-th and counter-th
					// "$r", so bit_in_middle is the text between them. Example: in "6~÷~3$r",
					// counter 1 gives prev_index 0 and next_index 7, which is the whole string.
					prev_index = ordinalIndexOf(s_value, (counter - 1)) + 2;
				}
				final int next_index = ordinalIndexOf(s_value, counter) + 2;
				String bit_in_middle = s_value.substring(prev_index, next_index);
				final String first_it = s_value.substring(0, prev_index);
				final String second_it = s_value.substring(next_index);
				boolean is_first = false;
				// Folding starts only when the character just before the segment's last '~' is ×,
				// ÷, ∕ or /, so the marked operand is the right side of a multiplicative operator.
				// An empty segment, or one directly after a previous "$r", is left alone.
				if (bit_in_middle.length() == 0 || first_it.endsWith("r")) {
					is_first = false;
				} else if (bit_in_middle.contains("~")) {
					final String find_it = bit_in_middle.substring(bit_in_middle.lastIndexOf("~") - 1,
						bit_in_middle.lastIndexOf("~"));
					if (find_it.equals("÷") || find_it.equals("∕") || find_it.equals("/")||find_it.equals("×")) {
						is_first = true;
					} else {
						is_first = false;
					}
				}
				while (is_first) {
					String reg;
					// Matches "number~op~number$r" where op is ×, ÷, ∕ or /; each number may carry
					// a sign, a fraction and an exponent.
					reg = "(-)?\\d+(\\.\\d+)?(E\\d+)?(E\\+\\d+)?(E-\\d+)?~(÷)?(∕)?(/)?(×)?~(-)?\\d+(\\.\\d+)?(E\\d+)?(E\\+\\d+)?(E-\\d+)?\\$r";
					final Pattern pair;
					pair = Pattern.compile(reg);
					final Matcher matcher2 = pair.matcher(bit_in_middle);
					int next_row = 0, next_column = 0;
					while (matcher2.find()) {
						next_row = matcher2.start();
						// end() - 2 leaves out "$r", so the marker stays after the computed value
						// and the next pass can pair it with the operand further left.
						next_column = matcher2.end() - 2;
						final String s = bit_in_middle.substring(0, next_row);
						final String pair_found = bit_in_middle.substring(next_row, next_column);
						// × multiplies exactly, and every other matched operator divides at 308
						// digits. Example: "6~÷~3$r" becomes "2$r".
						if (pair_found.contains("×")) {
							String factor1 = pair_found.substring(0, pair_found.indexOf("~"));
							final BigDecimal func = new BigDecimal(factor1);
							String factor2 = pair_found.substring(pair_found.lastIndexOf("~") + 1);
							factor2 = func.multiply(new BigDecimal(factor2)).stripTrailingZeros().toPlainString(); // from java.math
							bit_in_middle = (s + factor2 + bit_in_middle.substring(next_column));
						} else {
							String dividend = pair_found.substring(0, pair_found.indexOf("~"));
							final BigDecimal func2 = new BigDecimal(dividend);
							String divisor = pair_found.substring(pair_found.lastIndexOf("~") + 1);
							divisor = func2.divide(new BigDecimal(divisor), mc2).stripTrailingZeros().toPlainString(); // from java.math
							bit_in_middle = (s + divisor + bit_in_middle.substring(next_column));
						}
						// Folding continues only while the text left of the match ends in a
						// multiplicative operator. For the first "$r" any such operator continues
						// the chain; for later ones, s must also hold more than two '~'. An empty
						// s ends the chain.
						if (s.length() == 0) {
							is_first = false;
						} else {
							if (s.endsWith("~")) {
								String find_it = s.substring(s.length() - 2, s.length() - 1);
								if (find_it.equals("÷") || find_it.equals("∕") || find_it.equals("/")||
										find_it.equals("×")) {
									if (counter <= 1) {
										is_first = true;
									} else {
										int tilde_count = 0;
										for (int i = 0; i < s.length(); i++) {
											if (s.charAt(i) == '~') {
												tilde_count++;
											}
										}
										if (tilde_count > 2) {
											is_first = true;
										} else {
											is_first = false;
										}
									}
								} else {
									is_first = false;
								}
							} else {
								is_first = false;
							}
						}
					}
				}
				// The rewritten segment is spliced back between its unchanged neighbours before
				// the next "$r" is located.
				s_value = first_it + bit_in_middle + second_it;
			}
		}
		BigDecimal result;
		// Splitting on '~' yields alternating operands and operators; for example "8~÷~2~plus~1"
		// gives 8, ÷, 2, plus, 1.
		if (s_value.contains("~")) {
			final String[] sqbsts = s_value.split("~");
			for (final String item : sqbsts) {
				foundOperators.add(item);
			}
			// In the division stage, each operand-operator-operand triple around a division is
			// replaced by its quotient without advancing the index, so chains reduce left to
			// right: 8 ÷ 2 ÷ 2 becomes 4 ÷ 2 and then 2. All divisions finish before any
			// multiplication.
			if (foundOperators.contains("÷") || foundOperators.contains("∕") || foundOperators.contains("/")) {
				int x_and_y = 0;
				do {
					if (foundOperators.get(x_and_y + 1).equals("÷") ||
							 foundOperators.get(x_and_y + 1).equals("∕") ||
							 foundOperators.get(x_and_y + 1).equals("/")) {
						String left = foundOperators.get(x_and_y);
						BigDecimal rightbd;
						// Operands containing '$' are resolved by Computations.doComputations
						// before any arithmetic, and a sentinel from it ends the evaluation.
						if (left.contains("$")) {
							left = Computations.doComputations(left, 1, precision, error_msg, need_engineering);
						}
						if (left.equals("NaN")) {
							return "NaN";
						} else if (left.equals("Infinity")) {
							return "Infinity";
						} else if (left.equals("-Infinity")) {
							return "-Infinity";
						} else if (left.equals(error_msg)) {
							return error_msg;
						}
						String right = foundOperators.get(x_and_y + 2);
						if (right.contains("$")) {
							right = Computations.doComputations(right, 1, precision, error_msg, need_engineering);
						}
						if (right.equals("NaN")) {
							return "NaN";
						} else if (right.equals("Infinity")) {
							return "Infinity";
						} else if (right.equals("-Infinity")) {
							return "-Infinity";
						} else if (right.equals(error_msg)) {
							return error_msg;
						}
						// A leading "--" on an operand longer than two characters is dropped, so
						// "--5" reads as 5.
						if (left.length() > 2 && left.startsWith("--")) {
							left = left.substring(2);
						}
						if (right.length() > 2 && right.startsWith("--")) {
							right = right.substring(2);
						}
						rightbd = new BigDecimal(right);
						// A zero divisor in any scale, such as "0.00", returns "divide by zero"
						// instead of letting BigDecimal throw.
						if (rightbd.compareTo(BigDecimal.ZERO) == 0) {
							return "divide by zero";
						}
						BigDecimal bd = new BigDecimal(left);
						bd = bd.divide(new BigDecimal(right), mc2);
						final String quotient = bd.stripTrailingZeros().toPlainString(); // from java.math
						// Three removals at the same index take out the left operand, the operator
						// and the right operand; the result is then inserted at that index.
						for (int counter = 0; counter <= 2; counter++) {
							foundOperators.remove(x_and_y);
						}
						foundOperators.add(x_and_y, quotient);
					} else {
						x_and_y++;
					}
				} while (x_and_y < foundOperators.size() - 1);
			}
			// The multiplication stage uses the same in-place reduction as division, with products
			// rounded to 308 digits.
			if (foundOperators.contains("×")) {
				int x_and_y = 0;
				do {
					if (foundOperators.get(x_and_y + 1).equals("×")) {
						String left = foundOperators.get(x_and_y);
						if (left.contains("$")) {
							left = Computations.doComputations(left, 1, precision, error_msg, need_engineering);
						}
						if (left.equals("NaN")) {
							return "NaN";
						} else if (left.equals("Infinity")) {
							return "Infinity";
						} else if (left.equals("-Infinity")) {
							return "-Infinity";
						} else if (left.equals(error_msg)) {
							return error_msg;
						}
						String right = foundOperators.get(x_and_y + 2);
						if (right.contains("$")) {
							right = Computations.doComputations(right, 1, precision, error_msg, need_engineering);
						}
						if (right.equals("NaN")) {
							return "NaN";
						} else if (right.equals("Infinity")) {
							return "Infinity";
						} else if (right.equals("-Infinity")) {
							return "-Infinity";
						} else if (right.equals(error_msg)) {
							return error_msg;
						}
						if (left.length() > 2 && left.startsWith("--")) {
							left = left.substring(2);
						}
						if (right.length() > 2 && right.startsWith("--")) {
							right = right.substring(2);
						}
						BigDecimal bd = new BigDecimal(left);
						bd = bd.multiply(new BigDecimal(right), mc2);
						final String product = bd.stripTrailingZeros().toPlainString(); // from java.math
						for (int counter = 0; counter <= 2; counter++) {
							foundOperators.remove(x_and_y);
						}
						foundOperators.add(x_and_y, product);
					} else {
						x_and_y++;
					}
				} while (x_and_y < foundOperators.size() - 1);
			}
			// In the additive stage, operators are coded "1" for plus and "2" for minus, and the
			// running total is updated strictly left to right from the first operand.
			if (foundOperators.contains("plus") || foundOperators.contains("minus")) {
				int operators_size = foundOperators.size();
				final String[] ops = new String[operators_size];
				for (int x_and_y = 0; x_and_y < foundOperators.size(); x_and_y++) {
					switch (foundOperators.get(x_and_y)) {
						case "plus":
							ops[x_and_y] = "1";
							break;
						case "minus":
							ops[x_and_y] = "2";
							break;
						default:
							ops[x_and_y] = foundOperators.get(x_and_y);
							break;
					}
				}
				foundOperators.clear();
				// The first operand, after the usual '$' computation and "--" strip, seeds the
				// running total.
				String left = ops[0];
				if (left.contains("$")) {
					left = Computations.doComputations(left, 1, precision, error_msg, need_engineering);
				}
				if (left.equals("NaN")) {
					return "NaN";
				} else if (left.equals("Infinity")) {
					return "Infinity";
				} else if (left.equals("-Infinity")) {
					return "-Infinity";
				} else if (left.equals(error_msg)) {
					return error_msg;
				}
				if (left.length() > 2 && left.startsWith("--")) {
					left = left.substring(2);
				}
				BigDecimal total = new BigDecimal(left);
				// Odd indexes hold operator codes, and the even index after each holds its
				// operand. Example: 8, plus, 2, minus, 3 gives 10 and then 7.
				for (int x_and_y = 1; x_and_y < operators_size; x_and_y = x_and_y + 2) {
					String firstItem = ops[x_and_y + 1];
					if (firstItem.contains("$")) {
						firstItem = Computations.doComputations(firstItem, 1, precision, error_msg, need_engineering);
					}
					if (firstItem.length() > 2 && firstItem.startsWith("--")) {
						firstItem = firstItem.substring(2);
					}
					if (firstItem.equals("NaN")) {
						return "NaN";
					} else if (firstItem.equals("Infinity")) {
						return "Infinity";
					} else if (firstItem.equals("-Infinity")) {
						return "-Infinity";
					} else if (firstItem.equals(error_msg)) {
						return error_msg;
					}
					int value_of = Integer.parseInt(ops[x_and_y]);
					// The total is rounded to 15 and to 14 decimals so that an operand equal to
					// the running total can be detected.
					String total_small = total.setScale(15, RoundingMode.HALF_UP).toPlainString();
					String total_small2 = total.setScale(14, RoundingMode.HALF_UP).toPlainString();
					BigDecimal bd = null;
					switch (value_of) {
						case 1:
							// When the total matches the operand (exactly at 15 decimals, or as
							// doubles at 14), plus returns twice the operand and minus returns
							// exactly zero, so rounding residue in the total does not carry on.
							// Example: a total of 0.30000000000000001 minus 0.3 yields 0.
							if (total_small.equals(firstItem) || Double.parseDouble(total_small2) ==
									Double.parseDouble(firstItem)) {
								firstItem = (new BigDecimal(firstItem)).add(new BigDecimal(firstItem), mc2).toString();
								bd = new BigDecimal(firstItem);
							} else {
								firstItem = new BigDecimal(firstItem).toString();
								bd = total.add(new BigDecimal(firstItem), mc2);
							}
							break;
						case 2:
							if (total_small.equals(firstItem) || Double.parseDouble(total_small2) ==
									Double.parseDouble(firstItem)) {
								bd = BigDecimal.ZERO;
							} else {
								firstItem = new BigDecimal(firstItem).toString();
								bd = total.subtract(new BigDecimal(firstItem), mc2);
							}
							break;
						// Codes other than 1 and 2 skip the step and leave the total unchanged.
						default:
							continue;
					}
					// stripTrailingZeros keeps the total in minimal form for the next comparison.
					total = bd.stripTrailingZeros();
				}
				result = total;
			} else {
				// With no additive operator, the first remaining token is the result; any tokens
				// after it are not read.
				String left = foundOperators.get(0);
				if (left.contains("$")) {
					left = Computations.doComputations(left, 1, precision, error_msg, need_engineering);
				}
				if (left.equals("NaN")) {
					return "NaN";
				} else if (left.equals("Infinity")) {
					return "Infinity";
				} else if (left.equals("-Infinity")) {
					return "-Infinity";
				} else if (left.equals(error_msg)) {
					return error_msg;
				}
				if (left.length() > 2 && left.startsWith("--")) {
					left = left.substring(2);
				}
				result = new BigDecimal(left);
			}
		} else {
			// Without '~' the input is a single operand: every "--" is removed, '$' items are
			// computed, and a prefix up to '_' is dropped.
			if (s_value.contains("--")) {
				s_value = s_value.replaceAll("--", "");
			}
			if (s_value.contains("$")) {
				s_value = Computations.doComputations(s_value, 1, precision, error_msg, need_engineering);
			}
			if (s_value.contains("_")) {
				s_value = s_value.substring(s_value.indexOf("_") + 1);
			}
			if (s_value.equals("NaN")) {
				return "NaN";
			} else if (s_value.equals("Infinity")) {
				return "Infinity";
			} else if (s_value.equals("-Infinity")) {
				return "-Infinity";
			} else if (s_value.equals(error_msg)) {
				return error_msg;
			}
			// Text that does not parse as a number is returned unchanged instead of raising.
			try {
				result = new BigDecimal(s_value);
			} catch (final Exception exc) {
				return s_value;
			}
		}
		// A numeric zero in any scale is replaced by BigDecimal.ZERO, so "0.000" or "0E-5" comes
		// out as "0".
		if (result.compareTo(BigDecimal.ZERO) == 0) {
			result = BigDecimal.ZERO;
		}
		return result.toPlainString(); // from java.math
	}

	/**
	 * Returns the index of the toFind-th "$r" (counting from 1) in sourceString, or -1 when there
	 * are fewer. A toFind of 1 or less yields the first occurrence. Example: in "a$rb$r", toFind 2
	 * gives 4.
	 */
	private static int ordinalIndexOf(final String sourceString, int toFind) {
		int the_index = sourceString.indexOf("$r");
		while (--toFind > 0 && the_index != -1) {
			the_index = sourceString.indexOf("$r", the_index + 1);
		}
		return the_index;
	}
}
