package com.lanrerel.android.calculator;

public class ParseNumber {
    static String term2;
    static String before;
    static String after;
    static String term1;

    /**
     * All four scratch strings start empty. They are static and shared, so each conversion
     * overwrites whatever the previous one left.
     */
    static
    {
        term1 = "";
        term2 = "";
        before = "";
        after = "";
    }

    /**
     * Rewrites every "$o" marker into display markup with the base as a subscript, so "2$o8"
     * becomes "log<sub><small>2</small></sub>8". Each pass replaces the first marker, and the loop
     * ends when none remain. The shared static fields are overwritten on each pass.
     */
    private static String doLogs(String processInput, int activeComputationTermsButton, boolean roundingEnabled, String logBase, boolean computeFractions) {
        int bracket;
        // "$o" marks a logarithm: the base stands before it, the argument after it
        while (processInput.contains("$o")) {
            boolean foundNonDigit;
            ParseNumber.term1 = "log<sub><small>";
            ParseNumber.term2 = "</small></sub>";
            if (processInput.contains("$o")) {
                ParseNumber.before = processInput.substring(0, processInput.indexOf("$o"));
                String num1 = "";
                if (ParseNumber.before.length() > 0) {
                    boolean closingBracketFound;
                    int closingBracketCount;
                    // The base is chosen by the last character before the marker: a digit run, a
                    // "#[" group, a bracketed group, or a span opened by "←". Any other ending
                    // leaves num1 empty and before unchanged.
                    if (!Character.isDigit(ParseNumber.before.charAt(ParseNumber.before.length() - 1))) {
                        if (!ParseNumber.before.endsWith("#")) {
                            if (ParseNumber.before.endsWith("]")) {
                                closingBracketCount = 0;
                                closingBracketFound = false;

                                // Scans back from the character before the final ']', counting
                                // nested ']' so that only the '[' at depth zero ends the operand.
                                // For "a[b[c]]" the operand is "[b[c]]" and before keeps "a".
                                for (bracket = ParseNumber.before.length() - 2; bracket >= 0; bracket--) {
                                    if (ParseNumber.before.charAt(bracket) == ']') {
                                        closingBracketCount++;
                                    }
                                    if (ParseNumber.before.charAt(bracket) == '[' && closingBracketCount > 0) {
                                        closingBracketCount--;
                                    } else if (ParseNumber.before.charAt(bracket) == '[' && closingBracketCount == 0) {
                                        closingBracketFound = true;
                                        break;
                                    }
                                }

                                // With no matching '[', the whole prefix becomes the base and
                                // before becomes empty.
                                if (!closingBracketFound) {
                                    bracket = 0;
                                }

                                num1 = ParseNumber.before.substring(bracket);
                                ParseNumber.before = ParseNumber.before.substring(0, bracket);
                            } else if (ParseNumber.before.endsWith(")")) {
                                closingBracketCount = 0;
                                closingBracketFound = false;

                                for (bracket = ParseNumber.before.length() - 2; bracket >= 0; bracket--) {
                                    if (ParseNumber.before.charAt(bracket) == ')') {
                                        closingBracketCount++;
                                    }
                                    if (ParseNumber.before.charAt(bracket) == '(' && closingBracketCount > 0) {
                                        closingBracketCount--;
                                    } else if (ParseNumber.before.charAt(bracket) == '(' && closingBracketCount == 0) {
                                        closingBracketFound = true;
                                        break;
                                    }
                                }

                                if (!closingBracketFound) {
                                    bracket = 0;
                                }

                                num1 = ParseNumber.before.substring(bracket);
                                ParseNumber.before = ParseNumber.before.substring(0, bracket);
                            } else if (ParseNumber.before.endsWith("→")) {
                                // The span runs from the last "←" through the trailing "→".
                                num1 = ParseNumber.before.substring(ParseNumber.before.lastIndexOf("←"));
                                ParseNumber.before = ParseNumber.before.substring(0, ParseNumber.before.lastIndexOf("←"));
                            }
                        } else {
                            // A "#" ending takes everything from the last "#[" onward as the base.
                            num1 = ParseNumber.before.substring(ParseNumber.before.lastIndexOf("#["));
                            ParseNumber.before = ParseNumber.before.substring(0, ParseNumber.before.lastIndexOf("#["));
                        }
                    } else {
                        foundNonDigit = false;

                        // Walks back over digits, '.', '-', '+' and 'E' so that a number such as
                        // "1.5E-3" is taken whole. Because signs are accepted, a run like "3-2"
                        // also counts as one operand.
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
                            // closingBracketCount stops on the first character outside the number,
                            // so the operand starts one position later.
                            num1 = ParseNumber.before.substring(closingBracketCount + 1);
                            ParseNumber.before = ParseNumber.before.substring(0, closingBracketCount + 1);
                        }
                    }
                }

                String num2 = "";
                // The marker is two characters long, so the argument text starts two characters
                // after it.
                ParseNumber.after = processInput.substring(processInput.indexOf("$o") + 2);
                if (!ParseNumber.after.equals("")) {
                    int closingBracketCount = 0;
                    // The argument is chosen by its first character. A leading '-' is not a digit
                    // here, so a negative argument falls outside every branch and num2 stays
                    // empty.
                    if (!Character.isDigit(ParseNumber.after.charAt(0))) {
                        if (!ParseNumber.after.startsWith("#")) {
                            if (ParseNumber.after.startsWith("[")) {
                                foundNonDigit = false;

                                // The loop increments past the matching ']' before it stops, so
                                // bracket ends one past it and the substring keeps the closer. For
                                // "[2+3]x" the match is at index 4, bracket ends at 5, num2 is
                                // "[2+3]" and after is "x".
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

                                // An unmatched opener makes the whole remainder the argument.
                                if (!foundNonDigit) {
                                    num2 = ParseNumber.after;
                                    ParseNumber.after = "";
                                } else {
                                    num2 = ParseNumber.after.substring(0, bracket);
                                    ParseNumber.after = ParseNumber.after.substring(bracket);
                                }
                            } else if (ParseNumber.after.startsWith("(")) {
                                foundNonDigit = false;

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
                            // A "#" argument runs through the first "]#" inclusive, hence the +2.
                            num2 = ParseNumber.after.substring(0, ParseNumber.after.indexOf("]#") + 2);
                            ParseNumber.after = ParseNumber.after.substring(ParseNumber.after.indexOf("]#") + 2);
                        } else {
                            // With no closing "]#", the rest of the input becomes the argument.
                            num2 = ParseNumber.after;
                            ParseNumber.after = "";
                        }
                    } else {
                        // The first character is a digit, so the scan for the end of the number
                        // starts at index 1.
                        foundNonDigit = false;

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

                // A "_" segment directly after the argument is appended to it. The segment ends at
                // the first character that is not part of a number, or at the end of the input.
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
                    // The raw "num1$o num2" form goes to Computations.doComputations. Its result
                    // sits after "~=~" inside "£" … "¥", and the markup version sits before it.
                    processInput = ParseNumber.before + "£" + ParseNumber.term1 + num1 + ParseNumber.term2 + num2 + "~=~" + Computations.doComputations(num1 + "$o" + num2, 1, activeComputationTermsButton, logBase, computeFractions) + "¥" + ParseNumber.after;
                } else {
                    processInput = ParseNumber.before + ParseNumber.term1 + num1 + ParseNumber.term2 + num2 + ParseNumber.after;
                }
            }
        }

        return processInput;
    }

    /**
     * Rewrites every "$r" marker into "num1MODnum2", so "7$r3" becomes "7MOD3". Operands are
     * located with the same scanning rules as doLogs, and the same static fields are reused.
     */
    private static String doMOD(String processInput, int activeComputationTermsButton, boolean roundingEnabled, String logBase, boolean computeFractions) {
        int bracket;
        int bracketCount;
        boolean bracketFound;
        boolean wasMinus;

        // "$r" marks MOD between its left and right operand
        while (processInput.contains("$r")) {
            ParseNumber.term1 = "MOD";
            if (processInput.contains("$r")) {
                // no inline result when the left operand follows a multiplication or division
                boolean showResult = roundingEnabled;
                ParseNumber.before = processInput.substring(0, processInput.indexOf("$r"));
                String num1 = "";
                // The left operand is a number run when the character just before "$r" is a digit.
                // Otherwise it is a "]" group or a "#[" group.
                if (Character.isDigit(ParseNumber.before.charAt(ParseNumber.before.length() - 1))) {
                    bracketFound = false;

                    for (bracket = ParseNumber.before.length() - 1; bracket >= 0; bracket--) {
                        if (!Character.isDigit(ParseNumber.before.charAt(bracket)) && ParseNumber.before.charAt(bracket) != '.' && !(ParseNumber.before.charAt(bracket) == '-') && ParseNumber.before.charAt(bracket) != '+' && ParseNumber.before.charAt(bracket) != 'E') {
                            bracketFound = true;
                            break;
                        }
                    }

                    if (!bracketFound) {
                        num1 = ParseNumber.before;
                        ParseNumber.before = "";
                    } else {
                        num1 = ParseNumber.before.substring(bracket + 1);
                        ParseNumber.before = ParseNumber.before.substring(0, bracket + 1);
                        // A prefix ending in "×~", "÷~", "∕~" or "/~" means MOD binds into a
                        // product or quotient, so no standalone "~=~" value is inserted. The
                        // length check needs more than the two-character suffix.
                        if (ParseNumber.before.length() > 2 && (ParseNumber.before.endsWith("×~") || ParseNumber.before.endsWith("÷~") || ParseNumber.before.endsWith("∕~") || ParseNumber.before.endsWith("/~"))) {
                            showResult = false;
                        }
                    }
                } else if (!ParseNumber.before.endsWith("#")) {
                    if (ParseNumber.before.endsWith("]")) {
                        bracketCount = 0;
                        wasMinus = false;

                        // wasMinus is set here when the matching '[' at depth zero is found.
                        // Without a match, index 0 is used and the whole prefix becomes the
                        // operand.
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

                        if (!wasMinus) {
                            bracket = 0;
                        }

                        num1 = ParseNumber.before.substring(bracket);
                        ParseNumber.before = ParseNumber.before.substring(0, bracket);
                        if (ParseNumber.before.length() > 2 && (ParseNumber.before.endsWith("×~") || ParseNumber.before.endsWith("÷~") || ParseNumber.before.endsWith("∕~") || ParseNumber.before.endsWith("/~"))) {
                            showResult = false;
                        }
                    }
                } else {
                    // A "#" ending takes everything from the last "#[" onward as the left operand.
                    num1 = ParseNumber.before.substring(ParseNumber.before.lastIndexOf("#["));
                    ParseNumber.before = ParseNumber.before.substring(0, ParseNumber.before.lastIndexOf("#["));
                    if (ParseNumber.before.length() > 2 && (ParseNumber.before.endsWith("×~") || ParseNumber.before.endsWith("÷~") || ParseNumber.before.endsWith("∕~") || ParseNumber.before.endsWith("/~"))) {
                        showResult = false;
                    }
                }

                String num2 = "";
                ParseNumber.after = processInput.substring(processInput.indexOf("$r") + 2);
                if (!ParseNumber.after.equals("")) {
                    // Unlike doLogs, a leading '-' is read as part of a number, so a negative
                    // right operand is taken by the digit scan.
                    if (!Character.isDigit(ParseNumber.after.charAt(0)) && ParseNumber.after.charAt(0) != '-') {
                        if (ParseNumber.after.startsWith("#")) {
                            // With no closing "]#", the rest of the input becomes the right
                            // operand.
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

                            // As in doLogs, bracket ends one past the matching ']' so that the
                            // closer stays in num2.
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

                            // An unmatched '[' makes the whole remainder the right operand.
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

                        // The scan starts at index 1 because the first character, a digit or '-',
                        // is already accepted.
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

                // A trailing "_" segment joins the right operand, ending at the first character
                // that is not part of a number.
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

                // An inline result is shown only when showResult survived, the right operand has a
                // "_" segment, and it is not a fraction. The raw "num1$r num2" form is what gets
                // computed.
                if (showResult && num2.contains("_") && !num2.contains("&frasl;")) {
                    processInput = ParseNumber.before + "£" + num1 + ParseNumber.term1 + num2 + "~=~" + Computations.doComputations(num1 + "$r" + num2, 1, activeComputationTermsButton, logBase, computeFractions) + "¥" + ParseNumber.after;
                } else {
                    // MOD is placed between the operands here, whereas doLogs places its markup
                    // before the base.
                    processInput = ParseNumber.before + num1 + ParseNumber.term1 + num2 + ParseNumber.after;
                }
            }
        }

        return processInput;
    }
}
