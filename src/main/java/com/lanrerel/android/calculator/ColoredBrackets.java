/*
 * Wraps nested brackets in HTML font tags so that each nesting depth gets its own color, leaving
 * other text as it is. One pass keeps a depth counter. It rises on "(" or "[" before the bracket
 * is written and falls on ")" or "]" after, so a closing bracket gets the same color as its
 * opening one. Depth 1 and depths above 20 stay uncolored, and depths 2 to 20 each map to one
 * fixed color. Text between brackets is copied in chunks from start up to each bracket.
 */
package com.lanrerel.android.calculator;

public class ColoredBrackets {
    public static String doColoredBrackets(String input) {
        StringBuilder output = new StringBuilder();
        char tag;
        // Set only when the current character is a bracket, so the block below runs once per
        // bracket. Ordinary characters are copied later, as part of a chunk.
        boolean check = false;
        // start marks the first character not yet copied to output; now holds the current depth,
        // already raised for an opening bracket.
        int start = 0;
        int now = 0;
        boolean m = false;
        for (int w = 0; w < input.length(); w++) {
            tag = ' ';
            if (input.charAt(w) == '(' || input.charAt(w) == '[') {
                now++;
                check = true;
            }
            if (input.charAt(w) == ')' || input.charAt(w) == ']') {
                check = true;
            }
            // Example: "(a(b)c)" becomes "(a<font color=#FF0000>(</font>b<font
            // color=#FF0000>)</font>c)". The outer brackets are at depth 1 and the inner ones at
            // depth 2.
            if (check) {
                // At depth 2 and above, the pending text is appended and the bracket alone is
                // wrapped in that depth's color. Depth 1, zero or below goes to the else branch,
                // which copies the chunk and the bracket unchanged.
                if (now > 1) {
                    // Each depth picks a one-letter tag that the next switch turns into a color. A
                    // depth above 20 matches no case, so tag stays ' ' and falls to the default.
                    switch (now) {
                        case 2:
                            output.append(input, start, w);
                            tag = 'r';
                            break;
                        case 3:
                            output.append(input, start, w);
                            tag = 'y';
                            break;
                        case 4:
                            output.append(input, start, w);
                            tag = 'g';
                            break;
                        case 5:
                            output.append(input, start, w);
                            tag = 'p';
                            break;
                        case 6:
                            output.append(input, start, w);
                            tag = 'o';
                            break;
                        case 7:
                            output.append(input, start, w);
                            tag = 'm';
                            break;
                        case 8:
                            output.append(input, start, w);
                            tag = 'R';
                            break;
                        case 9:
                            output.append(input, start, w);
                            tag = 'G';
                            break;
                        case 10:
                            output.append(input, start, w);
                            tag = 'c';
                            break;
                        case 11:
                            output.append(input, start, w);
                            tag = 'B';
                            break;
                        case 12:
                            output.append(input, start, w);
                            tag = 'W';
                            break;
                        case 13:
                            output.append(input, start, w);
                            tag = 'k';
                            break;
                        case 14:
                            output.append(input, start, w);
                            tag = 'l';
                            break;
                        case 15:
                            output.append(input, start, w);
                            tag = 'n';
                            break;
                        case 16:
                            output.append(input, start, w);
                            tag = 't';
                            break;
                        case 17:
                            output.append(input, start, w);
                            tag = 'd';
                            break;
                        case 18:
                            output.append(input, start, w);
                            tag = 'e';
                            break;
                        case 19:
                            output.append(input, start, w);
                            tag = 'f';
                            break;
                        case 20:
                            output.append(input, start, w);
                            tag = 's';
                            break;
                    }
                    switch (tag) {
                        case 'r':
                            output.append("<font color=#FF0000>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'y':
                            output.append("<font color=#FFBF00>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'g':
                            output.append("<font color=#00FF00>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'p':
                            output.append("<font color=#F660AB>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'o':
                            output.append("<font color=#FFA500>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'm':
                            output.append("<font color=#FF00FF>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'R':
                            output.append("<font color=#800000>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'G':
                            output.append("<font color=#008000>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'c':
                            output.append("<font color=#00FFFF>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'B':
                            output.append("<font color=#693E00>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'W':
                            output.append("<font color=#144B4B>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'k':
                            output.append("<font color=#73730A>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'l':
                            output.append("<font color=#144B14>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'n':
                            output.append("<font color=#920047>").append(input.charAt(w)).append("</font>");
                            break;
                        case 't':
                            output.append("<font color=#690F00>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'd':
                            output.append("<font color=#777793>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'e':
                            output.append("<font color=#949478>").append(input.charAt(w)).append("</font>");
                            break;
                        case 'f':
                            output.append("<font color=#9B009B>").append(input.charAt(w)).append("</font>");
                            break;
                        case 's':
                            output.append("<font color=#648064>").append(input.charAt(w)).append("</font>");
                            break;
                        // Depth above 20: the chunk and the bracket are copied together without a
                        // tag, as on the depth 1 path.
                        default:
                            if ((input.charAt(w) != '#') && (input.charAt(w) != '@'))
                                output.append(input, start, w + 1);
                            break;
                    }
                    start = w + 1;
                } else {
                    if ((input.charAt(w) != '#') && (input.charAt(w) != '@'))
                        output.append(input, start, w + 1);
                    start = w + 1;
                }
                // Closing brackets lower the depth only after they have been written, which is why
                // they share their opener's color. Unmatched closers can push the depth below 1;
                // later brackets then stay uncolored until openings bring it back above 1.
                now = input.charAt(w) == ')' || input.charAt(w) == ']' ? --now : now;
                if (input.charAt(w) == '#') {
                    m = !m;
                    now = 0;
                }
                if ((input.charAt(w) == '@') && (!m))
                    now = 0;
                check = false;
            }
        }
        // Copies whatever follows the last bracket; this adds nothing when the input is empty or
        // ends with a bracket.
        if (start <= input.length() - 1) {
            output.append(input.substring(start));
        }
        return output.toString();
    }
}
