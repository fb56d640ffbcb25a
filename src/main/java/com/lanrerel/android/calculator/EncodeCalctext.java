/*
 * Replaces a fixed set of characters in a text with their UTF-8 percent-encoded forms, one
 * replaceAll pass per character, and returns the result. Characters not listed, the percent sign
 * included, pass through unchanged.
 */
package com.lanrerel.android.calculator;

/* Percent-encodes some ASCII symbols and some Greek and accented letters
in a text (percent encoding is also known as URL encoding).
*/

public class EncodeCalctext
{
    public static String doEncodeCalctext(String source_text)
    {
        try
        {
            // replaceAll takes a regex, so $, + and [ are escaped, while a lone ] is literal. The
            // replacement strings contain no $ or backslash, so they are inserted literally.
            source_text = source_text.replaceAll("\\$", "%24");
            source_text = source_text.replaceAll("\\+", "%2B");
            source_text = source_text.replaceAll(",", "%2C");
            source_text = source_text.replaceAll("/", "%2F");
            source_text = source_text.replaceAll("#", "%23");
            source_text = source_text.replaceAll("@", "%40");
            source_text = source_text.replaceAll("\\[", "%5B");
            source_text = source_text.replaceAll("]", "%5D");

            // Each Greek letter becomes its two UTF-8 bytes in percent form; α is U+03B1, encoded
            // as bytes CE B1.
            source_text = source_text.replaceAll("α", "%CE%B1");
            source_text = source_text.replaceAll("β", "%CE%B2");
            source_text = source_text.replaceAll("γ", "%CE%B3");
            source_text = source_text.replaceAll("δ", "%CE%B4");
            source_text = source_text.replaceAll("ε", "%CE%B5");
            source_text = source_text.replaceAll("ζ", "%CE%B6");
            source_text = source_text.replaceAll("η", "%CE%B7");
            source_text = source_text.replaceAll("θ", "%CE%B8");

            source_text = source_text.replaceAll("κ", "%CE%BA");
            source_text = source_text.replaceAll("λ", "%CE%BB");
            source_text = source_text.replaceAll("μ", "%CE%BC");
            source_text = source_text.replaceAll("ξ", "%CE%BE");
            source_text = source_text.replaceAll("σ", "%CF%83");

            source_text = source_text.replaceAll("ψ", "%CF%88");
            source_text = source_text.replaceAll("φ", "%CF%86");
            source_text = source_text.replaceAll("ω", "%CF%89");

            // Accented Latin capitals are encoded the same way, as two UTF-8 bytes each.
            source_text = source_text.replaceAll("Ã", "%C3%83");
            source_text = source_text.replaceAll("Ç", "%C3%87");
            source_text = source_text.replaceAll("Æ", "%C3%86");
            source_text = source_text.replaceAll("Ĉ", "%C4%88");
            source_text = source_text.replaceAll("Ę", "%C4%98");
            source_text = source_text.replaceAll("Ď", "%C4%8E");
            source_text = source_text.replaceAll("Ñ", "%C3%91");
            source_text = source_text.replaceAll("Ȟ", "%C8%9E");
            source_text = source_text.replaceAll("Ô", "%C3%94");

            source_text = source_text.replaceAll("ρ", "%CF%81");

        }

        catch (Exception e)
        {
            // A null input throws NullPointerException on the first replaceAll, is caught here,
            // and null is returned.
            return source_text;
        }

        return source_text;
    }

}
