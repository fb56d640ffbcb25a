/*
 * Chooses a background colour for an ad container from a numeric theme setting and applies it.
 * Themes 1 to 20 go through an if-chain, with day and night variants for 10, 11 and 17, and 21 to
 * 44 go through a switch. Any other number up to 20, including zero and negatives, takes a custom
 * colour from the second entry of cty. Numbers above 44 leave the background untouched.
 */
package com.lanrerel.android.calculator;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

// Sets the ad layout's background colour to match the chosen theme
public class AdBackground
{

    /**
     * activity resolves colour resources; cty, when given, needs a colour string at index 1;
     * isNight only matters for themes 10, 11 and 17.
     */
    static public void doAdBackground(final Activity activity, int colour, LinearLayout adlayout, String[] cty, boolean isNight)
    {

        // With no layout there is nothing to paint, so no colour is looked up.
        if (adlayout == null)
            return;
        int CTA;
        // Themes 1, 5, 8 and 9 share this colour, which is also the fallback for the custom branch
        // when cty is null.
        if (colour == 1 || colour == 5 || colour == 8 || colour == 9)
        {
            CTA = ContextCompat.getColor(activity, 2131100485);
        }

        else if (colour == 2)
            CTA = ContextCompat.getColor(activity, 2131100513);
        else if (colour == 3)
            CTA = ContextCompat.getColor(activity, 2131099787);
        else if (colour == 4)
            CTA = ContextCompat.getColor(activity, 2131099686);
        else if (colour == 6)
            CTA = ContextCompat.getColor(activity, 2131100472);
        else if (colour == 7)
            CTA = ContextCompat.getColor(activity, 2131100527);
        else if (colour == 10 || colour == 11)
            CTA = ContextCompat.getColor(activity, isNight?2131100525:2131100526);
        else if (colour == 12)
            CTA = ContextCompat.getColor(activity, 2131099687);
        else if (colour == 13)
            CTA = ContextCompat.getColor(activity, 2131099798);
        else if (colour == 14)
            CTA = ContextCompat.getColor(activity, 2131099797);
        else if (colour == 15)
            CTA = ContextCompat.getColor(activity, 2131099799);
        else if (colour == 16)
            CTA = ContextCompat.getColor(activity, 2131099796);
        else if (colour == 17)
            CTA = ContextCompat.getColor(activity, isNight? 2131099718:2131099719);
        else if (colour == 19 || colour == 20)
            CTA = ContextCompat.getColor(activity, 2131100516);
        else if (colour <= 20) {
            // Reached for 18, 0 and negative numbers. Color.parseColor reads forms such as
            // "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on text it cannot read;
            // theme 18 with cty[1] equal to "#336699" paints that colour.
            if (cty == null)
                CTA = ContextCompat.getColor(activity, 2131100485);
            else
                CTA = Color.parseColor(cty[1]);
        } else
        {
            // Only numbers above 20 reach this switch, and each case from 21 to 44 maps to exactly
            // one colour resource.
            switch (colour) {
                case 21:
                    CTA = ContextCompat.getColor(activity, 2131100532);
                    break;
                case 22:
                    CTA = ContextCompat.getColor(activity, 2131100486);
                    break;
                case 23:
                    CTA = ContextCompat.getColor(activity, 2131099811);
                    break;
                case 24:
                    CTA = ContextCompat.getColor(activity, 2131099800);
                    break;
                case 25:
                    CTA = ContextCompat.getColor(activity, 2131099720);
                    break;
                case 26:
                    CTA = ContextCompat.getColor(activity, 2131099726);
                    break;
                case 27:
                    CTA = ContextCompat.getColor(activity, 2131099807);
                    break;
                case 28:
                    CTA = ContextCompat.getColor(activity, 2131099786);
                    break;
                case 29:
                    CTA = ContextCompat.getColor(activity, 2131099803);
                    break;
                case 30:
                    CTA = ContextCompat.getColor(activity, 2131099805);
                    break;
                case 31:
                    CTA = ContextCompat.getColor(activity, 2131100479);
                    break;
                case 32:
                    CTA = ContextCompat.getColor(activity, 2131099784);
                    break;
                case 33:
                    CTA = ContextCompat.getColor(activity, 2131099815);
                    break;
                case 34:
                    CTA = ContextCompat.getColor(activity, 2131099817);
                    break;
                case 35:
                    CTA = ContextCompat.getColor(activity, 2131100477);
                    break;
                case 36:
                    CTA = ContextCompat.getColor(activity, 2131099809);
                    break;
                case 37:
                    CTA = ContextCompat.getColor(activity, 2131100514);
                    break;
                case 38:
                    CTA = ContextCompat.getColor(activity, 2131100473);
                    break;
                case 39:
                    CTA = ContextCompat.getColor(activity, 2131099728);
                    break;
                case 40:
                    CTA = ContextCompat.getColor(activity, 2131099705);
                    break;
                case 41:
                    CTA = ContextCompat.getColor(activity, 2131099722);
                    break;
                case 42:
                    CTA = ContextCompat.getColor(activity, 2131099724);
                    break;
                case 43:
                    CTA = ContextCompat.getColor(activity, 2131099730);
                    break;
                case 44:
                    CTA = ContextCompat.getColor(activity, 2131099813);
                    break;
                // An unlisted theme such as 45 returns before painting, so the layout keeps its
                // current background.
                default:
                    return;
            }
        }
        // Reached only after one of the branches above has assigned CTA.
        adlayout.setBackgroundColor(CTA);

    }

}
