/*
 * Sets a calculator button's text colour, background and, optionally, ripple colour from a theme
 * number and the button's tag. doButtons is the only public entry point. It reads the ripple
 * preferences (except in theme 18) and sets a text colour per theme. It then hands off by tag to
 * one of eight private helpers, each of which switches on the theme and sets a background
 * resource, or for theme 18 builds a gradient from colorArray. In themes 19 and 20 every helper
 * overwrites the text colour, so the text colour step must run before the tag dispatch, and the
 * ripple recolouring runs last because it edits whatever background the helper installed.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.Button;

import androidx.preference.PreferenceManager;

import java.util.Objects;

/**
 * Styles a calculator Button by theme number t and by the tag it carries. n selects the second
 * resource in each pair. For t == 18, colorArray holds the custom theme's values: entries 0 to 8
 * are background colours per button group, 14 is the text colour, and 17 and 18 are corner radius
 * and border width as integer strings.
 */
public class Buttons {
    /**
     * The button must carry a non-null tag, since getTag().equals on null throws
     * NullPointerException and nothing here catches it. A tag matching none of the branches keeps
     * its old background and only gets the text colour and ripple step. A theme outside 1 to 20
     * also leaves the background alone, because no helper has a default case. For theme 18,
     * colorArray needs at least 19 entries, with parseable values at 14, 17 and 18 and at the
     * group's colour index, or the exception leaves this method.
     */
    public static void doButtons(Button b, Context c, int t, boolean n, String[] colorArray) {
    	
		// Defaults to 8, which is also the preference's default string, so a missing preference
		// and a failed read both select case 8 below.
		int rippleColor = 8;
		// Stays false for theme 18 because the preference block is skipped, so custom-theme
		// buttons never get their ripple recoloured.
		boolean isColored = false;
		if (t != 18) {
			try {
				// Reads the app-wide default preferences through SciCalculate's application
				// context, not through the Context c passed in.
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication());
				// Read before the ripple number, so if getString or parseInt later throws,
				// isColored keeps the value just read while rippleColor stays at 8.
				isColored = sharedPref.getBoolean("prefs_checkbox85", false);
				String temp2 = sharedPref.getString("prefs_list26", "8");
				// A null string throws here and lands in the empty catch, leaving rippleColor at
				// 8; a non-numeric string does the same through parseInt below.
				Objects.requireNonNull(temp2);
			rippleColor = Integer.parseInt(temp2);
			
			} catch (Exception ignored) {}
		}
		
        // Themes 1, 5, 8, 9 and 12 to 16 get white text and theme 18 takes colorArray[14]. Every
        // other theme, 19 and 20 included, starts with black, which the helpers replace for 19 and
        // 20 on the tags they handle.
        if (t == 1 || t == 5 || t == 8 || t == 9 || t == 12 || t == 13 || t == 14 || t == 15 || t == 16) {

            b.setTextColor(Color.WHITE);

        } else {
            if (t == 18) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot read, and
                // this call is outside any try.
                b.setTextColor(Color.parseColor(colorArray[14]));
            } else {
                b.setTextColor(Color.BLACK);
            }
        }
        
        // Exact, case-sensitive string comparisons decide the helper, and at most one helper runs
        // per call.
        if (b.getTag().equals("mems")) {

            doMems(b,c,t,n,colorArray);
                
        } else if (b.getTag().equals("funcs")) {

            doFuncs(b,c,t,n,colorArray);

        } else if (b.getTag().equals("funcs1") || b.getTag().equals("hex") || b.getTag().equals("cmpx")) {

            // Hex and complex buttons share the funcs1 styling. They differ only in the custom-theme
            // colour chosen inside doFuncs1.
            doFuncs1(b,c,t,n,colorArray);

        } else if(b.getTag().equals("ops")) {

            doOps(b,c,t,n,colorArray);

        } else if (b.getTag().equals("clrs")) {

            doClrs(b,c,t,n,colorArray);

        } else if (b.getTag().equals("bkts")) {

            doBkts(b,c,t,n,colorArray);

        } else if (b.getTag().equals("nums")) {

            doNums(b,c,t,n,colorArray);
                
        } else if (b.getTag().equals("unks")) {

            doUnks(b,c,t,n,colorArray);
        }
		
		// Only reached with the preference box checked and a theme other than 18.
		if (isColored) {
			try {
				// The cast fails unless the background the helper just set is a RippleDrawable;
				// the empty catch then leaves the background without a new ripple colour.
				RippleDrawable rippleDrawable = (RippleDrawable) b.getBackground();
				
				// Fallback for any rippleColor outside 1 to 9, such as 0 or 10; cases 1 to 9
				// replace it with fixed colour ints.
				int cr = Color.rgb(0,203,254);
				switch (rippleColor) {
					case 1:
						cr = Color.WHITE;
						break;
					case 2:
						cr = -38476;
						break;
					case 3:
						cr = -7667712;
						break;
					case 4:
						cr = -29696;
						break;
					case 5:
						cr = -10496;
						break;
					case 6:
						cr = -65281;
						break;
					case 7:
						cr = -13447886;
						break;
					case 8:
						cr = -16724994;
						break;
					case 9:
						cr = -10354527;
						break;
					default:
						break;
					}
				
				// A single empty state set matches every view state, so the one colour in colors
				// applies whether the button is pressed, focused or idle.
				int[][] states = new int[][]{
						new int[0]
				};
				
				int[] colors = new int[]{
						cr
				};
				
				// ColorStateList pairs states[i] with colors[i], so the two arrays must keep the
				// same length.
				ColorStateList myList = new ColorStateList(states, colors);
				
				// rippleDrawable is the button's own background, so the new colour shows on b
				// without another setBackground call.
				rippleDrawable.setColor(myList);
				
			} catch (Exception ignored){}
		}
    }

    /**
     * Backgrounds for "mems" buttons; theme 18 uses colorArray[0]. Each helper pairs themes 1 and
     * 5, 8 and 9, and 10 and 11 under shared case labels.
     */
    private static void doMems(Button b, Context c, int t, boolean n, String[] colorArray) {

        switch (t) {

            // Themes 1, 2, 3, 5, 8, 9, 13, 14 and 15 set the same resources in all eight helpers,
            // so in those themes the tag does not change the background.
            case 1:
            case 5:
                b.setBackgroundResource(n ? 2131231228 : 2131231065);
                break;
            case 2:
                b.setBackgroundResource(n ? 2131231264 : 2131231151);
                break;
            case 3:
                b.setBackgroundResource(n ? 2131231238 : 2131230906);
                break;
            case 4:
                // Themes 4 and 6 share the resource used when n is true but differ when n is
                // false; the same pairing holds in every helper.
                if(n)
                    b.setBackgroundResource(2131231254);
                else
                    b.setBackgroundResource(2131231127);
                break;
            case 6:
                if(n)
                    b.setBackgroundResource(2131231254);
                else
                    b.setBackgroundResource(2131231100);
                break;
            case 7:
                b.setBackgroundResource(n ? 2131231255 : 2131231210);
                break;
            case 8:
            case 9:
                b.setBackgroundResource(n ? 2131231229 : 2131231066);
                break;
            case 10:
            case 11:
                b.setBackgroundResource(n? 2131231256 : 2131231211);
                break;
            case 12:
                // The same pair is used for theme 12 in doFuncs and doBkts.
                b.setBackgroundResource(n ? 2131231071 : 2131231193);
                break;
            case 13:
                // Themes 13 to 16 set one resource whatever n is, in every helper.
                b.setBackgroundResource(2131230941);
                break;
            case 14:
                b.setBackgroundResource(2131230940);
                break;
            case 15:
                b.setBackgroundResource(2131230942);
                break;
            case 16:
                b.setBackgroundResource(2131230938);
                break;
            case 17:
                b.setBackgroundResource(n ? 2131231074 : 2131230883);
                break;
            case 18:
                // Corner radius and border width must be decimal integer strings. parseInt and
                // parseColor sit outside the try, so a bad value throws out of doButtons instead
                // of reaching the fallback.
                int cornerRadius = Integer.parseInt(colorArray[17]);
                int borderWidth = Integer.parseInt(colorArray[18]);
                int backGC = Color.parseColor(colorArray[0]);
                // Every helper feeds the same entries 17 and 18 into the gradient, so in theme 18
                // only the colour differs between button groups.
                GradientDrawable gdMem = MyGradientDrawable.getNewGradientDrawable(backGC, cornerRadius, borderWidth, c);
                try {
                    // Renders the gradient into a bitmap of the button's current laid-out size,
                    // which View reports as 0 by 0 before layout. Any exception from this step
                    // drops to the catch, which sets the GradientDrawable directly instead.
                    BitmapDrawable dt = new BitmapDrawable(c.getResources(),DrawableToBitmap.drawableToBitmap(gdMem, b.getWidth(), b.getHeight()));
                    b.setBackground(dt);
                } catch (Exception e) {
                    b.setBackground(gdMem);
                }
                break;
            // Themes 19 and 20 also set white text here, overriding the black that doButtons chose
            // earlier.
            case 19:
                b.setBackgroundResource(n ? 2131231165 : 2131231164);
                b.setTextColor(Color.WHITE);
                break;
            case 20:
                b.setBackgroundResource(n ? 2131231173 : 2131231172);
                b.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Backgrounds for "ops" buttons; theme 18 uses colorArray[3]. Its theme 16 resource and its
     * theme 19 and 20 pairs are the same as in doBkts.
     */
    private static void doOps(Button b, Context c, int t, boolean n, String[] colorArray) {

        switch (t) {

            case 1:
            case 5:
                b.setBackgroundResource(n ? 2131231228 : 2131231065);
                break;
            case 2:
                b.setBackgroundResource(n ? 2131231264 : 2131231151);
                break;
            case 3:
                b.setBackgroundResource(n ? 2131231238 : 2131230906);
                break;
            case 4:
                if(n)
                    b.setBackgroundResource(2131231274);
                else
                    b.setBackgroundResource(2131231293);
                break;
            case 6:
                if(n)
                    b.setBackgroundResource(2131231274);
                else
                    b.setBackgroundResource(2131231108);
                break;
            case 7:
                b.setBackgroundResource(n ? 2131231275 : 2131231224);
                break;
            case 8:
            case 9:
                b.setBackgroundResource(n ? 2131231229 : 2131231066);
                break;
            case 10:
            case 11:
                b.setBackgroundResource(n? 2131231276 : 2131231225);
                break;
            case 12:
                b.setBackgroundResource(n ? 2131231090 : 2131231195);
                break;
            case 13:
                b.setBackgroundResource(2131230941);
                break;
            case 14:
                b.setBackgroundResource(2131230940);
                break;
            case 15:
                b.setBackgroundResource(2131230942);
                break;
            case 16:
                b.setBackgroundResource(2131230939);
                break;
            case 17:
                b.setBackgroundResource(n ? 2131231084 : 2131230893);
                break;
            case 18:
                int cornerRadius = Integer.parseInt(colorArray[17]);
                int borderWidth = Integer.parseInt(colorArray[18]);
                int backGC = Color.parseColor(colorArray[3]);
                GradientDrawable gdOps = MyGradientDrawable.getNewGradientDrawable(backGC, cornerRadius, borderWidth, c);
                try {
                    BitmapDrawable dt = new BitmapDrawable(c.getResources(),DrawableToBitmap.drawableToBitmap(gdOps, b.getWidth(), b.getHeight()));
                    b.setBackground(dt);
                } catch (Exception e) {
                    b.setBackground(gdOps);
                }
                break;
            // Themes 19 and 20 set the same pair here, whereas doMems gives them different pairs.
            case 19:
                b.setBackgroundResource(n ? 2131231169 : 2131231168);
                b.setTextColor(Color.WHITE);
                break;
            case 20:
                b.setBackgroundResource(n ? 2131231169 : 2131231168);
                b.setTextColor(Color.WHITE);
                break;

        }
    }

    /**
     * Backgrounds for "clrs" buttons; theme 18 uses colorArray[4].
     */
    private static void doClrs(Button b, Context c, int t, boolean n, String[] colorArray) {

        switch (t) {

            case 1:
            case 5:
                b.setBackgroundResource(n ? 2131231228 : 2131231065);
                break;
            case 2:
                b.setBackgroundResource(n ? 2131231264 : 2131231151);
                break;
            case 3:
                b.setBackgroundResource(n ? 2131231238 : 2131230906);
                break;
            case 4:
                if(n)
                    b.setBackgroundResource(2131231260);
                else
                    b.setBackgroundResource(2131231129);
                break;
            case 6:
                if(n)
                    b.setBackgroundResource(2131231260);
                else
                    b.setBackgroundResource(2131231102);
                break;
            case 7:
                b.setBackgroundResource(n ? 2131231261 : 2131231214);
                break;
            case 8:
            case 9:
                b.setBackgroundResource(n ? 2131231229 : 2131231066);
                break;
            case 10:
            case 11:
                b.setBackgroundResource(n? 2131231262 : 2131231215);
                break;
            case 12:
                b.setBackgroundResource(n ? 2131231104 : 2131231217);
                break;
            case 13:
                b.setBackgroundResource(2131230941);
                break;
            case 14:
                b.setBackgroundResource(2131230940);
                break;
            case 15:
                b.setBackgroundResource(2131230942);
                break;
            case 16:
                // No other helper uses this theme 16 resource.
                b.setBackgroundResource(2131230944);
                break;
            case 17:
                b.setBackgroundResource(n ? 2131231076 : 2131230885);
                break;
            case 18:
                int cornerRadius = Integer.parseInt(colorArray[17]);
                int borderWidth = Integer.parseInt(colorArray[18]);
                int backGC = Color.parseColor(colorArray[4]);
                GradientDrawable gdClrs = MyGradientDrawable.getNewGradientDrawable(backGC, cornerRadius, borderWidth, c);
                try {
                    BitmapDrawable dt = new BitmapDrawable(c.getResources(),DrawableToBitmap.drawableToBitmap(gdClrs, b.getWidth(), b.getHeight()));
                    b.setBackground(dt);
                } catch (Exception e) {
                    b.setBackground(gdClrs);
                }
                break;
            case 19:
                b.setBackgroundResource(n ? 2131231163 : 2131231162);
                b.setTextColor(Color.WHITE);
                break;
            case 20:
                b.setBackgroundResource(n ? 2131231171 : 2131231170);
                b.setTextColor(Color.WHITE);
                break;

        }
    }

    /**
     * Backgrounds for "funcs" buttons; theme 18 uses colorArray[1]. Outside theme 18 it sets the
     * same resources as doMems except in themes 4, 6, 7, 10 and 11.
     */
    private static void doFuncs(Button b, Context c, int t, boolean n, String[] colorArray) {

        switch (t) {

            case 1:
            case 5:
                b.setBackgroundResource(n ? 2131231228 : 2131231065);
                break;
            case 2:
                b.setBackgroundResource(n ? 2131231264 : 2131231151);
                break;
            case 3:
                b.setBackgroundResource(n ? 2131231238 : 2131230906);
                break;
            case 4:
                if(n)
                    b.setBackgroundResource(2131231234);
                else
                    b.setBackgroundResource(2131230845);
                break;
            case 6:
                if(n)
                    b.setBackgroundResource(2131231234);
                else
                    b.setBackgroundResource(2131231069);
                break;
            case 7:
                b.setBackgroundResource(n ? 2131231235 : 2131231190);
                break;
            case 8:
            case 9:
                b.setBackgroundResource(n ? 2131231229 : 2131231066);
                break;
            case 10:
            case 11:
                b.setBackgroundResource(n? 2131231236 : 2131231191);
                break;
            case 12:
                b.setBackgroundResource(n ? 2131231071 : 2131231193);
                break;
            case 13:
                b.setBackgroundResource(2131230941);
                break;
            case 14:
                b.setBackgroundResource(2131230940);
                break;
            case 15:
                b.setBackgroundResource(2131230942);
                break;
            case 16:
                b.setBackgroundResource(2131230938);
                break;
            case 17:
                b.setBackgroundResource(n ? 2131231074 : 2131230883);
                break;
            case 18:
                int cornerRadius = Integer.parseInt(colorArray[17]);
                int borderWidth = Integer.parseInt(colorArray[18]);
                int backGC = Color.parseColor(colorArray[1]);
                GradientDrawable gdFuncs = MyGradientDrawable.getNewGradientDrawable(backGC, cornerRadius, borderWidth, c);
                try {
                    BitmapDrawable dt = new BitmapDrawable(c.getResources(),DrawableToBitmap.drawableToBitmap(gdFuncs, b.getWidth(), b.getHeight()));
                    b.setBackground(dt);
                } catch (Exception e) {
                    b.setBackground(gdFuncs);
                }
                break;
            case 19:
                b.setBackgroundResource(n ? 2131231165 : 2131231164);
                b.setTextColor(Color.WHITE);
                break;
            case 20:
                b.setBackgroundResource(n ? 2131231173 : 2131231172);
                b.setTextColor(Color.WHITE);
                break;

        }
    }

    /**
     * Backgrounds for "funcs1", "hex" and "cmpx" tags. They use the same resources in every theme
     * except 18, where the tag picks the colour.
     */
    private static void doFuncs1(Button b, Context c, int t, boolean n, String[] colorArray) {

        // Outside theme 18 this differs from doFuncs only in themes 4, 6, 7, 10, 11 and 12; themes
        // 16, 17, 19 and 20 use the same resources as doFuncs.
        switch (t) {

            case 1:
            case 5:
                b.setBackgroundResource(n ? 2131231228 : 2131231065);
                break;
            case 2:
                b.setBackgroundResource(n ? 2131231264 : 2131231151);
                break;
            case 3:
                b.setBackgroundResource(n ? 2131231238 : 2131230906);
                break;
            case 4:
                if(n)
                    b.setBackgroundResource(2131231248);
                else
                    b.setBackgroundResource(2131231123);
                break;
            case 6:
                if(n)
                    b.setBackgroundResource(2131231248);
                else
                    b.setBackgroundResource(2131231096);
                break;
            case 7:
                b.setBackgroundResource(n ? 2131231249 : 2131231204);
                break;
            case 8:
            case 9:
                b.setBackgroundResource(n ? 2131231229 : 2131231066);
                break;
            case 10:
            case 11:
                b.setBackgroundResource(n? 2131231250 : 2131231205);
                break;
            case 12:
                b.setBackgroundResource(n ? 2131231098 : 2131231207);
                break;
            case 13:
                b.setBackgroundResource(2131230941);
                break;
            case 14:
                b.setBackgroundResource(2131230940);
                break;
            case 15:
                b.setBackgroundResource(2131230942);
                break;
            case 16:
                b.setBackgroundResource(2131230938);
                break;
            case 17:
                b.setBackgroundResource(n ? 2131231074 : 2131230883);

                break;
            // Unlike the other helpers, the colour parsing sits inside the try here. A bad colour
            // string is caught once, the catch parses the same entry again, and that second
            // failure leaves the method.
            case 18:
                int cornerRadius = Integer.parseInt(colorArray[17]);
                int borderWidth = Integer.parseInt(colorArray[18]);
                int backGC;
                try {
                    GradientDrawable gdBnsFuncs1;
                    // Hex buttons take colorArray[6], complex buttons colorArray[8]; other funcs1
                    // buttons take colorArray[1], the same as "funcs".
                    if (b.getTag().equals("hex")) {
                        backGC = Color.parseColor(colorArray[6]);
                        gdBnsFuncs1 = MyGradientDrawable.getNewGradientDrawable(backGC, cornerRadius, borderWidth, c);
                    } else if (b.getTag().equals("cmpx")) {
                        backGC = Color.parseColor(colorArray[8]);
                        gdBnsFuncs1 = MyGradientDrawable.getNewGradientDrawable(backGC, cornerRadius, borderWidth, c);
                    } else {
                        backGC = Color.parseColor(colorArray[1]);
                        gdBnsFuncs1 = MyGradientDrawable.getNewGradientDrawable(backGC, cornerRadius, borderWidth, c);
                    }
                    // Bitmap sized to the button as in the other helpers; all three tags reach
                    // this line, each with its own gradient.
                    BitmapDrawable dt = new BitmapDrawable(c.getResources(), DrawableToBitmap.drawableToBitmap(gdBnsFuncs1, b.getWidth(), b.getHeight()));
                    b.setBackground(dt);
                } catch (Exception e) {
                    // Picks the index with the same tag tests as the try, so a "hex" button reads
                    // colorArray[6] both times. It builds a new GradientDrawable because the one
                    // from the try is out of scope here.
                    backGC = Color.parseColor(b.getTag().equals("hex") ? colorArray[6] : b.getTag().equals("cmpx") ? colorArray[8] : colorArray[1]);
                    GradientDrawable gdBnsFuncs1 = MyGradientDrawable.getNewGradientDrawable(backGC, cornerRadius, borderWidth, c);
                    b.setBackground(gdBnsFuncs1);
                }
                break;
            case 19:
                b.setBackgroundResource(n ? 2131231165 : 2131231164);
                b.setTextColor(Color.WHITE);
                break;
            case 20:
                b.setBackgroundResource(n ? 2131231173 : 2131231172);
                b.setTextColor(Color.WHITE);
                break;

        }
    }

    /**
     * Backgrounds for "bkts" buttons; theme 18 uses colorArray[5]. Its theme 12 pair is the one
     * doMems and doFuncs use.
     */
    private static void doBkts(Button b, Context c, int t, boolean n, String[] colorArray) {

        switch (t) {

            case 1:
            case 5:
                b.setBackgroundResource(n ? 2131231228 : 2131231065);
                break;
            case 2:
                b.setBackgroundResource(n ? 2131231264 : 2131231151);
                break;
            case 3:
                b.setBackgroundResource(n ? 2131231238 : 2131230906);
                break;
            case 4:
                if(n)
                    b.setBackgroundResource(2131231268);
                else
                    b.setBackgroundResource(2131231290);
                break;
            case 6:
                if(n)
                    b.setBackgroundResource(2131231268);
                else
                    b.setBackgroundResource(2131231106);
                break;
            case 7:
                b.setBackgroundResource(n ? 2131231269 : 2131231220);
                break;
            case 8:
            case 9:
                b.setBackgroundResource(n ? 2131231229 : 2131231066);
                break;
            case 10:
            case 11:
                b.setBackgroundResource(n? 2131231270 : 2131231221);
                break;
            case 12:
                b.setBackgroundResource(n ? 2131231071 : 2131231193);
                break;
            case 13:
                b.setBackgroundResource(2131230941);
                break;
            case 14:
                b.setBackgroundResource(2131230940);
                break;
            case 15:
                b.setBackgroundResource(2131230942);
                break;
            case 16:
                b.setBackgroundResource(2131230939);
                break;
            case 17:
                b.setBackgroundResource(n ? 2131231082 : 2131230891);
                break;
            case 18:
                int cornerRadius = Integer.parseInt(colorArray[17]);
                int borderWidth = Integer.parseInt(colorArray[18]);
                int backGC = Color.parseColor(colorArray[5]);
                GradientDrawable gdBkts = MyGradientDrawable.getNewGradientDrawable(backGC, cornerRadius, borderWidth, c);
                try {
                    BitmapDrawable dt = new BitmapDrawable(c.getResources(),DrawableToBitmap.drawableToBitmap(gdBkts, b.getWidth(), b.getHeight()));
                    b.setBackground(dt);
                } catch (Exception e) {
                    b.setBackground(gdBkts);
                }
                break;
            case 19:
                b.setBackgroundResource(n ? 2131231169 : 2131231168);
                b.setTextColor(Color.WHITE);
                break;
            case 20:
                b.setBackgroundResource(n ? 2131231169 : 2131231168);
                b.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Backgrounds for "nums" buttons; theme 18 uses colorArray[2].
     */
    private static void doNums(Button b, Context c, int t, boolean n, String[] colorArray) {

        switch (t) {

            case 1:
            case 5:
                b.setBackgroundResource(n ? 2131231228 : 2131231065);
                break;
            case 2:
                b.setBackgroundResource(n ? 2131231264 : 2131231151);
                break;
            case 3:
                b.setBackgroundResource(n ? 2131231238 : 2131230906);
                break;
            case 4:
                if(n)
                    b.setBackgroundResource(2131231242);
                else
                    b.setBackgroundResource(2131230914);
                break;
            case 6:
                if(n)
                    b.setBackgroundResource(2131231242);
                else
                    b.setBackgroundResource(2131231092);
                break;
            case 7:
                b.setBackgroundResource(n ? 2131231243 : 2131231198);
                break;
            case 8:
            case 9:
                b.setBackgroundResource(n ? 2131231229 : 2131231066);
                break;
            case 10:
            case 11:
                b.setBackgroundResource(n? 2131231244 : 2131231199);
                break;
            case 12:
                b.setBackgroundResource(n ? 2131231094 : 2131231201);
                break;
            // Theme 16 shares theme 13's resource here, while every other helper gives theme 16
            // its own case.
            case 13:
            case 16:
                b.setBackgroundResource(2131230941);
                break;
            case 14:
                b.setBackgroundResource(2131230940);
                break;
            case 15:
                b.setBackgroundResource(2131230942);
                break;
            case 17:
                b.setBackgroundResource(n ? 2131231086 : 2131230895);
                break;
            case 18:
                int cornerRadius = Integer.parseInt(colorArray[17]);
                int borderWidth = Integer.parseInt(colorArray[18]);
                int backGC = Color.parseColor(colorArray[2]);
                GradientDrawable gdNums = MyGradientDrawable.getNewGradientDrawable(backGC, cornerRadius, borderWidth, c);
                try {
                    BitmapDrawable dt = new BitmapDrawable(c.getResources(),DrawableToBitmap.drawableToBitmap(gdNums, b.getWidth(), b.getHeight()));
                    b.setBackground(dt);
                } catch (Exception e) {
                    b.setBackground(gdNums);
                }
                break;
            // Themes 19 and 20 set #333333 text here and in doUnks; the other six helpers use
            // white for these themes.
            case 19:
                b.setBackgroundResource(n ? 2131231167 : 2131231166);
                b.setTextColor(Color.parseColor("#333333"));
                break;
            case 20:
                b.setBackgroundResource(n ? 2131231167 : 2131231166);
                b.setTextColor(Color.parseColor("#333333"));
                break;
        }
    }

    /**
     * Backgrounds for "unks" buttons; theme 18 uses colorArray[7].
     */
    private static void doUnks(Button b, Context c, int t, boolean n, String[] colorArray) {

        switch (t) {

            case 1:
            case 5:
                b.setBackgroundResource(n ? 2131231228 : 2131231065);
                break;
            case 2:
                b.setBackgroundResource(n ? 2131231264 : 2131231151);
                break;
            case 3:
                b.setBackgroundResource(n ? 2131231238 : 2131230906);
                break;
            case 4:
                // Themes 4, 6, 7, 10 and 11 use the same resources as doMems.
                if(n)
                    b.setBackgroundResource(2131231254);
                else
                    b.setBackgroundResource(2131231127);
                break;
            case 6:
                if(n)
                    b.setBackgroundResource(2131231254);
                else
                    b.setBackgroundResource(2131231100);
                break;
            case 7:
                b.setBackgroundResource(n ? 2131231255 : 2131231210);
                break;
            case 8:
            case 9:
                b.setBackgroundResource(n ? 2131231229 : 2131231066);
                break;
            case 10:
            case 11:
                b.setBackgroundResource(n? 2131231256 : 2131231211);
                break;
            // Theme 12 here, like themes 19 and 20 below, uses the same resources as doNums.
            case 12:
                b.setBackgroundResource(n ? 2131231094 : 2131231201);
                break;
            case 13:
                b.setBackgroundResource(2131230941);
                break;
            case 14:
                b.setBackgroundResource(2131230940);
                break;
            case 15:
                b.setBackgroundResource(2131230942);
                break;
            // No other helper uses this theme 16 resource, and the theme 17 pair below is likewise
            // used only here.
            case 16:
                b.setBackgroundResource(2131230943);
                break;
            case 17:
                b.setBackgroundResource(n ? 2131231080 : 2131230889);
                break;
            case 18:
                int cornerRadius = Integer.parseInt(colorArray[17]);
                int borderWidth = Integer.parseInt(colorArray[18]);
                int backGC = Color.parseColor(colorArray[7]);
                GradientDrawable gdUnks = MyGradientDrawable.getNewGradientDrawable(backGC, cornerRadius, borderWidth, c);
                try {
                    BitmapDrawable dt = new BitmapDrawable(c.getResources(),DrawableToBitmap.drawableToBitmap(gdUnks, b.getWidth(), b.getHeight()));
                    b.setBackground(dt);
                } catch (Exception e) {
                    b.setBackground(gdUnks);
                }
                break;
            case 19:
                b.setBackgroundResource(n ? 2131231167 : 2131231166);
                b.setTextColor(Color.parseColor("#333333"));
                break;
            case 20:
                b.setBackgroundResource(n ? 2131231167 : 2131231166);
                b.setTextColor(Color.parseColor("#333333"));
                break;

        }
    }
}
