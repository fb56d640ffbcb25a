package com.lanrerel.android.calculator;

public class ParseNumber {
    static String after = "";
    static String before = "";
    static String term1 = "";
    static String term2 = "";

    // Formats every "$p" power in the expression as a superscript. When computeValues is set,
    // numeric powers whose exponent holds "_" are also followed by their computed value.
    private static String doPowers(String input, int precision, boolean computeValues, String expertInput, boolean prettyPrint) {
        // Each pass rewrites the first "$p" into term1/term2 markup, so the loop ends once no "$p"
        // is left. An exponent that holds "$p" is rewritten in the nested loop below.
        String result = input;
        while (result.contains("$p")) {
            // term1 and term2 are static fields, so they are set again on every pass before use.
            term1 = "<sup><small>";
            term2 = "</small></sup>";
            if (!result.contains("$p")) {
                break;
            }
            before = result.substring(0, result.indexOf("$p"));

            // Split the base of the power off the end of the text before it
            String base;
            // The backward scan accepts digits, '.', '-', '+' and 'E' so that "1.5E-3" stays one
            // base. It also takes signs between numbers: for before "2+3" the whole "2+3" becomes
            // the base and before ends up empty.
            if (before.length() > 0 && Character.isDigit(before.charAt(before.length() - 1))) {
                int index = before.length() - 1;
                while (index >= 0) {
                    char c = before.charAt(index);
                    if (!Character.isDigit(c) && c != '.' && c != '-' && c != '+' && c != 'E') {
                        break;
                    }
                    index--;
                }
                // index is -1 when every character qualified, so all of before is the base.
                if (index >= 0) {
                    base = before.substring(index + 1);
                    before = before.substring(0, index + 1);
                } else {
                    base = before;
                    before = "";
                }
            } else if (before.length() > 1 && (before.endsWith("y") || before.endsWith("z"))) {
                // The base is the last two characters, taken as a "$y" or "$z" style token.
                base = before.substring(before.length() - 2);
                before = before.substring(0, before.length() - 2);
            } else if (before.length() > 0 && before.endsWith("#")) {
                // The base runs from the last "#[" to the end.
                base = before.substring(before.lastIndexOf("#["));
                before = before.substring(0, before.lastIndexOf("#["));
            } else if (before.length() > 0 && before.endsWith("]")) {
                // The scan starts one left of the final ']'. It stops at the '[' that leaves the
                // depth at zero, so nested brackets stay inside the base.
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
                // With no matching '[' the base falls back to all of before.
                if (start < 0) {
                    start = 0;
                }
                base = before.substring(start);
                before = before.substring(0, start);
            } else if (before.length() > 0 && before.endsWith(")")) {
                // The scan starts one left of the final ')'. It stops at the '(' that leaves the
                // depth at zero.
                int start = before.length() - 2;
                int depth = 0;
                for (; start >= 0; start--) {
                    if (before.charAt(start) == '(') {
                        depth++;
                    }
                    if (before.charAt(start) == '(' && depth > 0) {
                        depth--;
                    } else if (before.charAt(start) == '(' && depth == 0) {
                        break;
                    }
                }
                // With no matching '(' the base falls back to all of before.
                if (start < 0) {
                    start = 0;
                }
                base = before.substring(start);
                before = before.substring(0, start);
            } else {
                base = "";
            }

            // A leading minus sign belongs to the base
            if (before.length() > 0 && before.endsWith("-")) {
                String sign = before.substring(before.length() - 1);
                before = before.substring(0, before.length() - 1);
                base = sign + base;
            }

            // Split the exponent off the start of the text after "$p"
            String exponent;
            after = result.substring(result.indexOf("$p") + 2);
            if (after.equals("")) {
                exponent = "";
            } else if (after.startsWith("@") || (after.length() > 1 && after.startsWith("-@"))) {
                // An "@" exponent runs up to and including the first ")@". Without one, the rest
                // of the text is the exponent.
                if (!after.contains(")@")) {
                    exponent = after;
                    after = "";
                } else {
                    int end = after.indexOf(")@") + 2;
                    exponent = after.substring(0, end);
                    after = after.substring(end);
                }
            } else if (after.startsWith("(") || (after.length() > 1 && after.startsWith("-("))) {
                // The scan starts just past "(" or "-(". It closes at the ')' that leaves the
                // depth at zero, and the whole rest is taken when none is found.
                int index = after.startsWith("(") ? 1 : 2;
                int depth = 0;
                for (; index < after.length(); index++) {
                    if (after.charAt(index) == '(') {
                        depth++;
                    }
                    if (after.charAt(index) == ')' && depth > 0) {
                        depth--;
                        continue;
                    }
                    if (after.charAt(index) == ')' && depth == 0) {
                        break;
                    }
                }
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
                exponent = after.substring(0, 1);
                after = after.substring(1);
            } else if (after.length() > 1 && (after.startsWith("-x") || after.startsWith("-\u03b1")
                    || after.startsWith("-\u03b2") || after.startsWith("-\u03b3") || after.startsWith("-\u03b4")
                    || after.startsWith("-\u03b5") || after.startsWith("-\u03b6") || after.startsWith("-\u03b7"))) {
                exponent = after.substring(0, 2);
                after = after.substring(2);
            } else if (after.startsWith("\u00ff") || after.startsWith("\u00f8") || after.startsWith("\u00ea")
                    || after.startsWith("\u00eb") || after.startsWith("\u00e0") || after.startsWith("\u00e5")) {
                exponent = after.substring(0, 1);
                after = after.substring(1);
            } else if (after.length() > 1 && (after.startsWith("-\u00ff") || after.startsWith("-\u00f8")
                    || after.startsWith("-\u00ea") || after.startsWith("-\u00eb") || after.startsWith("-\u00e0")
                    || after.startsWith("-\u00e5"))) {
                exponent = after.substring(0, 2);
                after = after.substring(2);
            } else if (after.length() > 2 && (after.startsWith("-$y") || after.startsWith("-$z"))) {
                exponent = after.substring(0, 3);
                after = after.substring(3);
            } else if (after.length() > 1 && (after.startsWith("$y") || after.startsWith("$z"))) {
                exponent = after.substring(0, 2);
                after = after.substring(2);
            } else if (Character.isDigit(after.charAt(0)) || after.charAt(0) == '-') {
                int index = 1;
                // The scan stops one short of the end, so the last character is always part of the
                // exponent. When the scan runs that far, the whole remainder becomes the exponent.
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
                int index = 1;
                // A letter exponent runs up to the next '~'. Without one, it takes the rest of the
                // text.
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
                exponent = "";
            }

            // Powers nested inside the exponent
            if (exponent.contains("$p")) {
                String innerBase = "";
                String innerExponent = "";
                while (exponent.contains("$p") && exponent.contains("$p")) {
                    String innerBefore = exponent.substring(0, exponent.indexOf("$p"));
                    // Only digit and parenthesised inner bases are split off. Any other
                    // innerBefore is kept as it is, and innerBase keeps its value from the
                    // previous pass.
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

                    // A "_" suffix after an inner exponent is joined onto the exponent so that it
                    // decides below whether a value is computed.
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
                            innerExponent = exponent + innerAfter.substring(0, index);
                            innerAfter = innerAfter.substring(index);
                        } else {
                            innerExponent = innerAfter;
                            innerAfter = "";
                        }
                    }

                    StringBuilder builder = new StringBuilder();
                    String closing;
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
                    exponent = builder.append(closing).append(innerAfter).toString();
                }
            }

            // A "_" suffix after the exponent becomes part of it. When the suffix reaches the end
            // of the text, the exponent is replaced by the suffix.
            if (after.length() > 0 && after.startsWith("_")) {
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
                    exponent = after;
                    after = "";
                }
            }

            // Only a plain decimal base, optionally negative, gets a value. For example "-2.5"
            // matches, but "1E3" and "(2)" do not. "&frasl;" exponents are never computed.
            if (computeValues && base.matches("(-)?\\d+(\\.\\d+)?") && exponent.contains("_") && !exponent.contains("&frasl;")) {
                try {
                    result = before + "\u00a3" + base + term1 + exponent + term2 + "~=~"
                            + Computations.doComputations(base + "$p" + exponent, 1, precision, expertInput, prettyPrint) + "\u00a5"
                            + after;
                    // The power is fully rewritten here, so the plain formatting below is skipped
                    // for this pass.
                    continue;
                } catch (Exception e) {
                    // the value can't be computed, so the power is only formatted
                }
            }
            // This applies only when the exponent ends the text, ends in ')' without any '(', and
            // the text holds no "@".
            if (after.length() == 0 && exponent.length() > 0 && !result.contains("@") && exponent.endsWith(")")
                    && !exponent.contains("(")) {
                // an unmatched closing parenthesis stays outside the superscript
                result = before + base + term1 + exponent.substring(0, exponent.length() - 1) + term2 + ")";
            } else {
                result = before + base + term1 + exponent + term2 + after;
            }
        }
        return result;
    }
}
