package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends androidx.appcompat.app.d_2 {
    StringBuilder calctext = new StringBuilder();
    int open_brackets = 0, open_power_brackets = 0;
    boolean openbrackets = false,
            closedbrackets = false, openpowerbrackets = false;
    Bundle bundle = new Bundle();

    // Returns to the caller with source "indirect" and RESULT_OK, and carries no formula data.
    private void doCancelNamedFormula() {
        bundle.putString("source", "indirect");
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        setResult(RESULT_OK, mIntent); // Set our activity result
        finish();
    }

    // Inserts an explicit multiplication wherever a digit or y or z is directly followed by one of
    // the Greek letters α to η. For example, "2α" becomes "2~×~α".
    private void doCheck4LetterErrors() {
        String str;
        String calcstring = calctext.toString();

        //Alpha
        str = calcstring;
        // Each letter's pass runs only if that letter occurs. The patterns hold no regex
        // metacharacters, so replaceAll here acts as a literal replace.
        if (str.contains("α")) {
            str = str.replaceAll("0α", "0~×~α");
            str = str.replaceAll("1α", "1~×~α");
            str = str.replaceAll("2α", "2~×~α");
            str = str.replaceAll("3α", "3~×~α");
            str = str.replaceAll("4α", "4~×~α");
            str = str.replaceAll("5α", "5~×~α");
            str = str.replaceAll("6α", "6~×~α");
            str = str.replaceAll("7α", "7~×~α");
            str = str.replaceAll("8α", "8~×~α");
            str = str.replaceAll("9α", "9~×~α");
            str = str.replaceAll("yα", "y~×~α");
            str = str.replaceAll("zα", "z~×~α");
        }
        //Beta
        if (str.contains("β")) {
            str = str.replaceAll("0β", "0~×~β");
            str = str.replaceAll("1β", "1~×~β");
            str = str.replaceAll("2β", "2~×~β");
            str = str.replaceAll("3β", "3~×~β");
            str = str.replaceAll("4β", "4~×~β");
            str = str.replaceAll("5β", "5~×~β");
            str = str.replaceAll("6β", "6~×~β");
            str = str.replaceAll("7β", "7~×~β");
            str = str.replaceAll("8β", "8~×~β");
            str = str.replaceAll("9β", "9~×~β");
            str = str.replaceAll("yβ", "y~×~β");
            str = str.replaceAll("zβ", "z~×~β");
        }
        //Gamma
        if (str.contains("γ")) {
            str = str.replaceAll("0γ", "0~×~γ");
            str = str.replaceAll("1γ", "1~×~γ");
            str = str.replaceAll("2γ", "2~×~γ");
            str = str.replaceAll("3γ", "3~×~γ");
            str = str.replaceAll("4γ", "4~×~γ");
            str = str.replaceAll("5γ", "5~×~γ");
            str = str.replaceAll("6γ", "6~×~γ");
            str = str.replaceAll("7γ", "7~×~γ");
            str = str.replaceAll("8γ", "8~×~γ");
            str = str.replaceAll("9γ", "9~×~γ");
            str = str.replaceAll("yγ", "y~×~γ");
            str = str.replaceAll("zγ", "z~×~γ");
        }
        //Delta
        if (str.contains("δ")) {
            str = str.replaceAll("0δ", "0~×~δ");
            str = str.replaceAll("1δ", "1~×~δ");
            str = str.replaceAll("2δ", "2~×~δ");
            str = str.replaceAll("3δ", "3~×~δ");
            str = str.replaceAll("4δ", "4~×~δ");
            str = str.replaceAll("5δ", "5~×~δ");
            str = str.replaceAll("6δ", "6~×~δ");
            str = str.replaceAll("7δ", "7~×~δ");
            str = str.replaceAll("8δ", "8~×~δ");
            str = str.replaceAll("9δ", "9~×~δ");
            str = str.replaceAll("yδ", "y~×~δ");
            str = str.replaceAll("zδ", "z~×~δ");
        }
        //Epsilon
        if (str.contains("ε")) {
            str = str.replaceAll("0ε", "0~×~ε");
            str = str.replaceAll("1ε", "1~×~ε");
            str = str.replaceAll("2ε", "2~×~ε");
            str = str.replaceAll("3ε", "3~×~ε");
            str = str.replaceAll("4ε", "4~×~ε");
            str = str.replaceAll("5ε", "5~×~ε");
            str = str.replaceAll("6ε", "6~×~ε");
            str = str.replaceAll("7ε", "7~×~ε");
            str = str.replaceAll("8ε", "8~×~ε");
            str = str.replaceAll("9ε", "9~×~ε");
            str = str.replaceAll("yε", "y~×~ε");
            str = str.replaceAll("zε", "z~×~ε");
        }
        //Zeta
        if (str.contains("ζ")) {
            str = str.replaceAll("0ζ", "0~×~ζ");
            str = str.replaceAll("1ζ", "1~×~ζ");
            str = str.replaceAll("2ζ", "2~×~ζ");
            str = str.replaceAll("3ζ", "3~×~ζ");
            str = str.replaceAll("4ζ", "4~×~ζ");
            str = str.replaceAll("5ζ", "5~×~ζ");
            str = str.replaceAll("6ζ", "6~×~ζ");
            str = str.replaceAll("7ζ", "7~×~ζ");
            str = str.replaceAll("8ζ", "8~×~ζ");
            str = str.replaceAll("9ζ", "9~×~ζ");
            str = str.replaceAll("yζ", "y~×~ζ");
            str = str.replaceAll("zζ", "z~×~ζ");
        }
        //Eta
        if (str.contains("η")) {
            str = str.replaceAll("0η", "0~×~η");
            str = str.replaceAll("1η", "1~×~η");
            str = str.replaceAll("2η", "2~×~η");
            str = str.replaceAll("3η", "3~×~η");
            str = str.replaceAll("4η", "4~×~η");
            str = str.replaceAll("5η", "5~×~η");
            str = str.replaceAll("6η", "6~×~η");
            str = str.replaceAll("7η", "7~×~η");
            str = str.replaceAll("8η", "8~×~η");
            str = str.replaceAll("9η", "9~×~η");
            str = str.replaceAll("yη", "y~×~η");
            str = str.replaceAll("zη", "z~×~η");
        }

        //Replace if there's an error
        if (!str.equals(calcstring)) {
            calctext.setLength(0);
            calctext.append(str);
            doUpdateSettings();
        }
    }

    // The opening marker being checked is temporarily written as "H" so that a recursive
    // call only finds the markers after it.
    private boolean doCheckForBracketErrors(int whichbracket, String formula) {
        String str1, str2, str3;
        int c = 1;
        if (whichbracket == 1) {
            str1 = formula.substring(0, formula.indexOf("#["));
            str1 += "H[";
            str2 = formula.substring(formula.indexOf("#[") + 2);
            if (str2.contains("]#")) {
                str3 = str2.substring(str2.indexOf("]#") + 2);
                str2 = str2.substring(0, str2.indexOf("]#") + 2);
                // Counting stops at the first "#", so only the brackets between the checked "#["
                // and its "]#" are tallied. Example: "#[1+[2]]#" gives c = 1+1-1-1 = 0, so it is
                // balanced.
                for (int k = 0; k < str2.length(); k++) {
                    String opening_bracket1 = str2.substring(k, k + 1);
                    switch (opening_bracket1) {
                        case "[":
                            c++;
                            continue;
                        case "]":
                            c--;
                            continue;
                        case "#":
                            break;
                        default:
                            continue;
                    }
                    break;
                }
                // The closing "]#" was reached with c not equal to 0, so the group in between has
                // unmatched brackets.
                if (c != 0) {
                    return true;
                }
                // A nested "#[" inside the group gets an extra "#" placed right after the last "]"
                // before it. The recursive call can then stop there and treat that "]" as a
                // closing marker.
                if (str2.contains("#[")) {
                    String before = str2.substring(0, str2.indexOf("#["));
                    String after = str2.substring(str2.indexOf("#["));
                    int bracktpos = before.lastIndexOf("]") + 1;
                    str2 = before.substring(0, bracktpos) + "#" + before.substring(bracktpos) + after;
                }
                String newtext = str1 + str2 + str3;
                // The recursion works on its own copy of the text and also overwrites calctext.
                // The lines after it then overwrite calctext again from this level's newtext, and
                // its return value is ignored.
                if (newtext.contains("#[")) {
                    doCheckForBracketErrors(1, newtext);
                }
                // Turns the placeholder back into the opening marker and collapses any doubled "#"
                // left by the insertion above.
                newtext = newtext.replaceAll("H\\[", "#\\[");
                newtext = newtext.replaceAll("##", "#");
                calctext.setLength(0);
                calctext.append(newtext);
                // With no "#" after the closing marker, no group is left open, so the open-bracket
                // state is reset. closedbrackets is set only when the formula ends right at that
                // "]#".
                if (!str3.contains("#")) {
                    openbrackets = false;
                    if (str3.isEmpty()) {
                        closedbrackets = true;
                    }
                    open_brackets = 0;
                }
                return false;
            }
            // No closing "]#" exists yet, so the group is still being typed. Stray "#" markers
            // after the opening are dropped, and the placeholder is turned back into "#".
            str2 = str2.replaceAll("#", "");
            calctext.setLength(0);
            calctext.append(str1.replaceAll("H", "#"));
            calctext.append(str2);
            for (int p = 0; p < str2.length(); p++) {
                String closingbracket = str2.substring(p, p + 1);
                switch (closingbracket) {
                    case "[":
                        c++;
                        continue;
                    case "]":
                        c--;
                        continue;
                    case "#":
                        break;
                    default:
                        continue;
                }
                break;
            }
            // A positive count means the group still has c unclosed "[" brackets, counting the
            // opening marker. This count is stored so input can continue inside it.
            if (c > 0) {
                openbrackets = true;
                closedbrackets = false;
                open_brackets = c;
                return false;
            }
            return c < 0;
        }
        // The same procedure is used for power brackets. Here "@(" opens a group, ")@" closes it,
        // and "(" and ")" are counted.
        str1 = formula.substring(0, formula.indexOf("@("));
        str1 += "H(";
        str2 = formula.substring(formula.indexOf("@(") + 2);
        if (str2.contains(")@")) {
            str3 = str2.substring(str2.indexOf(")@") + 2);
            str2 = str2.substring(0, str2.indexOf(")@") + 2);
            for (int k = 0; k < str2.length(); k++) {
                String opening_bracket1 = str2.substring(k, k + 1);
                switch (opening_bracket1) {
                    case "(":
                        c++;
                        continue;
                    case ")":
                        c--;
                        continue;
                    case "@":
                        break;
                    default:
                        continue;
                }
                break;
            }
            if (c != 0) {
                return true;
            }
            // A nested "@(" gets an "@" after the last ")" before it, so the recursion sees a
            // closing marker. This mirrors the "#[" branch.
            if (str2.contains("@(")) {
                String before = str2.substring(0, str2.indexOf("@("));
                String after = str2.substring(str2.indexOf("@("));
                int bracktpos = before.lastIndexOf(")") + 1;
                str2 = before.substring(0, bracktpos) + "@" + before.substring(bracktpos) + after;
            }
            String newtext = str1 + str2 + str3;
            if (newtext.contains("@(")) {
                doCheckForBracketErrors(2, newtext);
            }
            newtext = newtext.replaceAll("H\\(", "@(");
            newtext = newtext.replaceAll("@@", "@");
            calctext.setLength(0);
            calctext.append(newtext);
            // Power-bracket state is reset only when no "@" follows the closing marker.
            // closedbrackets is shared with the "#[" branch.
            if (!str3.contains("@")) {
                openpowerbrackets = false;
                if (str3.isEmpty()) {
                    closedbrackets = true;
                }
                open_power_brackets = 0;
            }
            return false;
        }
        str2 = str2.replaceAll("@", "");
        calctext.setLength(0);
        calctext.append(str1.replaceAll("H", "@"));
        calctext.append(str2);
        for (int p = 0; p < str2.length(); p++) {
            String closingbracket = str2.substring(p, p + 1);
            switch (closingbracket) {
                case "(":
                    c++;
                    continue;
                case ")":
                    c--;
                    continue;
                case "@":
                    break;
                default:
                    continue;
            }
            break;
        }
        // The count of unclosed "(" brackets, including the opening marker, is kept in
        // open_power_brackets.
        if (c > 0) {
            openpowerbrackets = true;
            closedbrackets = false;
            open_power_brackets = c;
            return false;
        }
        return c < 0;
    }

}
