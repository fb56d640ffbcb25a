/*
 * Turns calculator display HTML into plain text by rewriting each <sup><small>...</small></sup>
 * pair, then stripping the remaining markup with Html.fromHtml.
 */
package com.lanrerel.android.calculator;

import android.text.Html;

public class PlainString {

    public static String getPlainString(String str_plain){

        if(str_plain.contains("<sup><small>")) {
            String t1;
            String t2;
            String t3;
            while(str_plain.contains("<sup><small>")){

                t1=str_plain.substring(0,str_plain.indexOf("<sup><small>"));

                t2=str_plain.substring(str_plain.indexOf("<sup><small>")+12,str_plain.indexOf("</small></sup>"));

                t3=str_plain.substring(str_plain.indexOf("</small></sup>")+14);

                // The exponent becomes "^" plus its text, so "x<sup><small>2</small></sup>+1"
                // becomes "x^2+1". When "√" or "<" follows, the text is inserted without the
                // caret.
                if(t3.length()>0&&
                        (t3.startsWith("√")||
                                t3.startsWith("<"))){

                    str_plain=t1+t2+t3;

                }else{

                    str_plain=t1+"^"+t2+t3;

                }

            }


        }

        return Html.fromHtml(str_plain).toString();
    }
}
