/*
 * Turns an internal calculator string into display text: "~"-separated tokens, operator words,
 * colon-separated time values and decimal numbers. Input holding "‖" only gets word and separator
 * substitutions. Otherwise each token is rebuilt in a StringBuilder: operators are spaced out,
 * colon fields of exactly one character get a leading "0", and numeric parts go to
 * TimeCalc.formatNumber with timeformat and maxLength. Both paths then optionally run
 * ColoredBrackets.doColoredBrackets and turn the "#[", "]#", "[" and "]" markers into parentheses.
 */
package com.lanrerel.android.calculator;

/**
 * Holds no state; the single static method takes everything it needs as parameters.
 */
class ParseTimenumber {

	static String doParseTimenumber(String input, String timeformat, final int maxLength, final boolean careBrackets) {
		String timenumber;
		if (input.contains("‖")) {
			// Here "~" separators just become spaces, and the words "plus" and "minus" become bare
			// signs; no padding or number formatting happens.
			timenumber = input.replaceAll("~", " ").replaceAll("plus", "+").replaceAll("minus", "-");
			// Do any bracket coloring that applies.
			if (timenumber.contains("[") && careBrackets)
	    		timenumber = ColoredBrackets.doColoredBrackets(timenumber);

			// Marked pairs are converted before bare brackets so each "#" leaves together with its
			// bracket; converting "[" first would strand "#(" in the text. The "[" is escaped
			// because replaceAll takes a regex. With careBrackets false every remaining "#" is
			// dropped; otherwise only "#<" and ">#" lose theirs.
			timenumber = timenumber.replaceAll("#\\[", "(").replaceAll("]#", ")");
			if (!careBrackets)
				timenumber =  timenumber.replaceAll("#", "");
			else
				timenumber = timenumber.replaceAll("#<", "<").replaceAll(">#", ">");
			timenumber = timenumber.replaceAll("\\[", "(").replaceAll("]", ")");
			// Returning here skips the final "$ρ" to "ANS" replacement.
			return timenumber;
			
		} else {
			final StringBuilder builder = new StringBuilder();
			if (input.contains("~")) {
				final String[] nato = input.split("~");
				// Operators are matched with contains in this order, so any token holding one of
				// these words or symbols is replaced by the spaced operator alone.
				for (final String str : nato) {
					if (str.contains("plus"))
						builder.append(" + ");
					else if (str.contains("minus"))
						builder.append(" - ");
					else if (str.contains("×"))
						builder.append(" × ");
					else if (str.contains("/"))
						builder.append(" / ");
					else if (str.contains("÷"))
						builder.append(" ÷ ");
					else if (str.contains("="))
						builder.append(" = ");
					else {
						if (str.contains(":")) {
							final String[] numbers;
							// The count matters because split drops trailing empty fields: "5:"
							// yields one field and "3:7:" yields two, so the trailing colon is
							// restored from colonCount.
							int colonCount = 0;
							for (int x=0; x<str.length(); x++) {
	        					if (str.charAt(x) == ':') {
									colonCount++;
								}
							}
							numbers = str.split(":");
							// Padding rule for every field: a first field with "[" gets its "0"
							// after the last "[", so "[5" becomes "[05". Otherwise only a field of
							// exactly one character is padded, so an empty field stays empty and
							// ":5" becomes ":05". Four or more fields match no case and add
							// nothing for this token.
							switch (numbers.length) {

								// One field comes from a value with a single trailing colon, so
								// "5:" becomes "05:".
								case 1:
									if (numbers[0].contains("[")) {
										if(numbers[0].substring(numbers[0].lastIndexOf("[") +1).length() != 1) {
											builder.append(numbers[0]);
										} else {
											builder.append(numbers[0].substring(0, numbers[0].lastIndexOf("[") +1));
											builder.append("0");
											builder.append(numbers[0].substring(numbers[0].lastIndexOf("[")+1));
										}
										builder.append(":");
									} else if (numbers[0].length() != 1) {
										builder.append(numbers[0]);
										builder.append(":");
									} else {
										builder.append("0");
										builder.append(numbers[0]);
										builder.append(":");
									}
									break;

								// Two fields: "3:7" becomes "03:07", and "3:7:" (colonCount 2)
								// regains its colon as "03:07:".
								case 2:
									if (numbers[0].contains("[")) {
										if(numbers[0].substring(numbers[0].lastIndexOf("[") +1).length() != 1) {
											builder.append(numbers[0]);
										} else {
											builder.append(numbers[0].substring(0, numbers[0].lastIndexOf("[") +1));
											builder.append("0");
											builder.append(numbers[0].substring(numbers[0].lastIndexOf("[")+1));
										}
										builder.append(":");
									} else if (numbers[0].length() != 1) {
										builder.append(numbers[0]);
										builder.append(":");
									} else {
										builder.append("0");
										builder.append(numbers[0]);
										builder.append(":");
									}
									if (numbers[1].length() != 1) {
										builder.append(numbers[1]);
									} else {
										builder.append("0");
										builder.append(numbers[1]);
									}
									if (colonCount == 2)
										builder.append(":");
									break;

								// In a three-field value the last field may hold a fraction and a
								// closing "]". Padding looks at the digits before the ".". The
								// part before any "]" goes through formatNumber, and the "]" tail
								// is copied after it. A field without "." is only padded.
								case 3:
									if (numbers[0].contains("[")) {
										if(numbers[0].substring(numbers[0].lastIndexOf("[") +1).length() != 1) {
											builder.append(numbers[0]);
										} else {
											builder.append(numbers[0].substring(0, numbers[0].lastIndexOf("[") +1));
											builder.append("0");
											builder.append(numbers[0].substring(numbers[0].lastIndexOf("[")+1));
										}
										builder.append(":");
									} else if (numbers[0].length() != 1) {
										builder.append(numbers[0]);
										builder.append(":");
									} else {
										builder.append("0");
										builder.append(numbers[0]);
										builder.append(":");
									}
									if (numbers[1].length() != 1) {
										builder.append(numbers[1]);
									} else {
										builder.append("0");
										builder.append(numbers[1]);
									}
									builder.append(":");
									if (numbers[2].contains("]")) {
										if(numbers[2].substring(0, numbers[2].indexOf("]")).contains(".")) {
											if(numbers[2].substring(0, numbers[2].indexOf(".")).length() != 1) {
												builder.append(TimeCalc.formatNumber(numbers[2].substring(0, numbers[2].indexOf("]")), timeformat, maxLength));
											} else {
												builder.append("0");
												builder.append(TimeCalc.formatNumber(numbers[2].substring(0, numbers[2].indexOf("]")), timeformat, maxLength));
											}
											builder.append(numbers[2].substring(numbers[2].indexOf("]")));
										} else {
											if(numbers[2].substring(0, numbers[2].indexOf("]")).length() != 1) {
												builder.append(numbers[2]);
											} else {
												builder.append("0");
												builder.append(numbers[2]);
											}
										}
									} else {
										if (numbers[2].contains(".")) {
											if(numbers[2].substring(0, numbers[2].indexOf(".")).length() != 1) {
												builder.append(TimeCalc.formatNumber(numbers[2], timeformat, maxLength));
											} else {
												builder.append("0");
												builder.append(TimeCalc.formatNumber(numbers[2], timeformat, maxLength));
											}
										} else {
											if (numbers[2].length() != 1) {
												builder.append(numbers[2]);
											} else {
												builder.append("0");
												builder.append(numbers[2]);
											}
										}
									}
									break;
							}
						} else {
							// All decimal (or ANS) numbers assumed here.
							if (str.contains("[")) {
								builder.append(str.substring(0, str.lastIndexOf("[") +1));
								builder.append(TimeCalc.formatNumber(str.substring(str.lastIndexOf("[") + 1), timeformat, maxLength));
							} else if (str.contains("]")) {
								builder.append(TimeCalc.formatNumber(str.substring(0, str.indexOf("]")), timeformat, maxLength));
								builder.append(str.substring(str.indexOf("]")));
							} else {
								builder.append(TimeCalc.formatNumber(str, timeformat, maxLength));
							}
						}
					}
				}
			} else {
        		// Input without "~" is a single value and gets the same colon handling as one
        		// token above.
        		if (input.contains(":")) {
        			int colonCount = 0;
        			final String[] numbers;

        			for (int h=0; h<input.length(); h++) {
       					if (input.charAt(h) == ':')
        					colonCount++;
        			}

					numbers = input.split(":");
					switch (numbers.length) {

						case 1:
							if (numbers[0].contains("[")) {
								if(numbers[0].substring(numbers[0].lastIndexOf("[") +1).length() != 1) {
									builder.append(numbers[0]);
								} else {
									builder.append(numbers[0].substring(0, numbers[0].lastIndexOf("[") +1));
									builder.append("0");
									builder.append(numbers[0].substring(numbers[0].lastIndexOf("[")+1));
								}
								builder.append(":");
							} else if (numbers[0].length() != 1) {
								builder.append(numbers[0]);
								builder.append(":");
							} else {
								builder.append("0");
								builder.append(numbers[0]);
								builder.append(":");
							}
							break;

						case 2:
							if (numbers[0].contains("[")) {
								if(numbers[0].substring(numbers[0].lastIndexOf("[") +1).length() != 1) {
									builder.append(numbers[0]);
								} else {
									builder.append(numbers[0].substring(0, numbers[0].lastIndexOf("[") +1));
									builder.append("0");
									builder.append(numbers[0].substring(numbers[0].lastIndexOf("[")+1));
								}
								builder.append(":");
							} else if (numbers[0].length() != 1) {
								builder.append(numbers[0]);
								builder.append(":");
							} else {
								builder.append("0");
								builder.append(numbers[0]);
								builder.append(":");
							}
							if (numbers[1].length() != 1) {
								builder.append(numbers[1]);
							} else {
								builder.append("0");
								builder.append(numbers[1]);
							}
							if (colonCount == 2)
								builder.append(":");
							break;

						case 3:
							if (numbers[0].contains("[")) {
								if(numbers[0].substring(numbers[0].lastIndexOf("[") +1).length() != 1) {
									builder.append(numbers[0]);
								} else {
									builder.append(numbers[0].substring(0, numbers[0].lastIndexOf("[") +1));
									builder.append("0");
									builder.append(numbers[0].substring(numbers[0].lastIndexOf("[")+1));
								}
								builder.append(":");
							} else if (numbers[0].length() != 1) {
								builder.append(numbers[0]);
								builder.append(":");
							} else {
								builder.append("0");
								builder.append(numbers[0]);
								builder.append(":");
							}
							if (numbers[1].length() != 1) {
								builder.append(numbers[1]);
							} else {
								builder.append("0");
								builder.append(numbers[1]);
							}
							builder.append(":");
							if (numbers[2].contains("]")) {
								if(numbers[2].substring(0, numbers[2].indexOf("]")).contains(".")) {
									if(numbers[2].substring(0, numbers[2].indexOf(".")).length() != 1) {
										builder.append(TimeCalc.formatNumber(numbers[2].substring(0, numbers[2].indexOf("]")), timeformat, maxLength));
									} else {
										builder.append("0");
										builder.append(TimeCalc.formatNumber(numbers[2].substring(0, numbers[2].indexOf("]")), timeformat, maxLength));
									}
									builder.append(numbers[2].substring(numbers[2].indexOf("]")));
								} else {
									if(numbers[2].substring(0, numbers[2].indexOf("]")).length() != 1) {
										builder.append(numbers[2]);
									} else {
										builder.append("0");
										builder.append(numbers[2]);
									}
								}
							} else {
								if (numbers[2].contains(".")) {
									if(numbers[2].substring(0, numbers[2].indexOf(".")).length() != 1) {
										builder.append(TimeCalc.formatNumber(numbers[2], timeformat, maxLength));
									} else {
										builder.append("0");
										builder.append(TimeCalc.formatNumber(numbers[2], timeformat, maxLength));
									}
								} else {
									if (numbers[2].length() != 1) {
										builder.append(numbers[2]);
									} else {
										builder.append("0");
										builder.append(numbers[2]);
									}
								}
							}
							break;
					}
				} else {
					// Without any colon, the whole input is formatted as one decimal number.
					builder.append(TimeCalc.formatNumber(input, timeformat, maxLength));
				}
			}
			
			timenumber = builder.toString();
			
			// Do any bracket coloring that applies.
			if (timenumber.contains("[") && careBrackets)
	    		timenumber = ColoredBrackets.doColoredBrackets(timenumber);

			// Same marker conversion as the "‖" branch, in the same order and for the same reason.
			timenumber = timenumber.replaceAll("#\\[", "(").replaceAll("]#", ")");
			if (!careBrackets)
				timenumber =  timenumber.replaceAll("#", "");
			else
				timenumber = timenumber.replaceAll("#<", "<").replaceAll(">#", ">");
			timenumber = timenumber.replaceAll("\\[", "(").replaceAll("]", ")");
		}
		// The "$" is escaped because a bare "$" is an end anchor in a regex.
		return timenumber.replaceAll("\\$ρ", "ANS");
	}
}
