/*
 * Maps an integer display theme, handled here as the values 1 to 20, to colors for calculator
 * widgets and for styled web content. Each view method is a self-contained switch that calls
 * setBackgroundColor or setTextColor on the widget passed in. The three web methods return CSS or
 * hex text instead of touching a view. The methods share no state, so call order does not matter;
 * widgets match only because callers pass the same theme number and colors array to each. Theme 18
 * reads caller-supplied color strings from that array, while every other theme uses fixed ARGB
 * constants.
 */
package com.lanrerel.android.calculator;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Holds only static helpers and no fields, so there is nothing to construct or initialize before
 * use.
 */
public class StandardThemes {

	/**
	 * Colors the button table. Themes 1 to 4 share one background here, even though
	 * doFinLinearLayoutBackground gives each of them its own color, and theme 5 alone consults
	 * keyboardSwitch. With no default case, a theme such as 0 or 21 leaves the current background
	 * in place.
	 */
	static void doButtonTableLayoutBackground(TableLayout tl, int displayTheme, boolean keyboardSwitch, String[] colors) {

		switch (displayTheme) {

			case 1:
			case 2:
			case 3:
			case 4:
				tl.setBackgroundColor(0xFF111D2E);
				break;
			case 5:
				// This two-way choice for theme 5 uses the same constant pair in every
				// keyboardSwitch-aware view method of this class. Changing one shade here without
				// the others makes panels disagree when the switch flips.
				if (keyboardSwitch)
					tl.setBackgroundColor(0xFF373737);
				else
					tl.setBackgroundColor(0xFF111D2E);
				break;
			case 6:
			case 7:
				tl.setBackgroundColor(0xFF79BAEC);
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				tl.setBackgroundColor(0xFF434F60);
				break;
			case 12:
			case 17:
			case 19:
			case 20:
				tl.setBackgroundColor(0xFF333333);
				break;
			case 13:
			case 14:
			case 15:
			case 16:
				tl.setBackgroundColor(0xFF111111);
				break;
			case 18:
				// Color.parseColor throws IllegalArgumentException for text it cannot parse. The
				// array also needs at least 12 entries, or the index throws
				// ArrayIndexOutOfBoundsException.
				tl.setBackgroundColor(Color.parseColor(colors[11]));
				break;

		}
	}
	/**
	 * Colors the financial-result pane with the same per-theme backgrounds as
	 * doRelativeLayoutBackground and doOutputTextViews; keeping these three in step is what makes
	 * the output area read as one block. Unlike the keypad methods, themes 1 to 4 each get a
	 * distinct color here.
	 */
	static void doFinLinearLayoutBackground(LinearLayout fl, int displayTheme, boolean keyboardSwitch, String[] colors) {

		switch (displayTheme) {

			case 1:
				fl.setBackgroundColor(0xFF000000);
				break;
			case 2:
				fl.setBackgroundColor(0xFFC0C0C0);
				break;
			case 3:
				fl.setBackgroundColor(0xFFD4A017);
				break;
			case 4:
				fl.setBackgroundColor(0xFFE0FFFF);
				break;
			case 5:
				if (keyboardSwitch)
					fl.setBackgroundColor(0xFF373737);
				else
					fl.setBackgroundColor(0xFF111D2E);
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				fl.setBackgroundColor(0xFF6CA793);
				break;
			case 6:
			case 7:
				fl.setBackgroundColor(0xFF79BAEC);
				break;
			case 12:
				fl.setBackgroundColor(0xFFC5CBC6);
				break;
			case 17:
				fl.setBackgroundColor(0xFFFFFBEA);
				break;
			case 13:
			case 14:
			case 15:
			case 16:
				fl.setBackgroundColor(0xFF111111);
				break;
			case 18:
				// Theme 18 takes its pane color from colors[9], while the keypad-area methods take
				// colors[11], so the array carries separate slots for display and keypad.
				fl.setBackgroundColor(Color.parseColor(colors[9]));
				break;
			case 19:
			case 20:
				fl.setBackgroundColor(0xFFBABABA);
				break;
		}

	}
	/**
	 * Produces the same background for every theme as doButtonTableLayoutBackground, so a
	 * LinearLayout in the keypad area blends with the button table.
	 */
	static void doLinearLayoutBackground(LinearLayout ll, int displayTheme, boolean keyboardSwitch, String[] colors) {

		switch (displayTheme) {

			case 1:
			case 2:
			case 3:
			case 4:
				ll.setBackgroundColor(0xFF111D2E);
				break;
			case 5:
				if (keyboardSwitch)
					ll.setBackgroundColor(0xFF373737);
				else
					ll.setBackgroundColor(0xFF111D2E);
				break;
			case 6:
			case 7:
				ll.setBackgroundColor(0xFF79BAEC);
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				ll.setBackgroundColor(0xFF434F60);
				break;
			case 12:
			case 17:
			case 19:
			case 20:
				ll.setBackgroundColor(0xFF333333);
				break;
			case 13:
			case 14:
			case 15:
			case 16:
				ll.setBackgroundColor(0xFF111111);
				break;
			case 18:
				ll.setBackgroundColor(Color.parseColor(colors[11]));
				break;

		}

	}
	/**
	 * Sets both background and text color. Text is white for themes 1 and 5, and black for 2 to 4,
	 * 6 to 12 and 17. Themes 13 to 16 share one background but differ in text color, with 13 and
	 * 16 matching each other.
	 */
	static void doOutputTextViews(TextView tv, int displayTheme, boolean keyboardSwitch, String[] colors) {

		switch (displayTheme) {

			case 1:
				tv.setBackgroundColor(0xFF000000);
				tv.setTextColor(Color.WHITE);
				break;
			case 2:
				tv.setBackgroundColor(0xFFC0C0C0);
				tv.setTextColor(Color.BLACK);
				break;
			case 3:
				tv.setBackgroundColor(0xFFD4A017);
				tv.setTextColor(Color.BLACK);
				break;
			case 4:
				tv.setBackgroundColor(0xFFE0FFFF);
				tv.setTextColor(Color.BLACK);
				break;
			case 5:
				// In theme 5 the text color is set before the branch because it is white in both
				// keyboard states; only the background depends on keyboardSwitch.
				tv.setTextColor(Color.WHITE);
				if (keyboardSwitch)
					tv.setBackgroundColor(0xFF373737);
				else
					tv.setBackgroundColor(0xFF111D2E);
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				tv.setBackgroundColor(0xFF6CA793);
				tv.setTextColor(Color.BLACK);
				break;
			case 6:
			case 7:
				tv.setBackgroundColor(0xFF79BAEC);
				tv.setTextColor(Color.BLACK);
				break;
			case 12:
				tv.setBackgroundColor(0xFFC5CBC6);
				tv.setTextColor(Color.BLACK);
				break;
			case 17:
				tv.setBackgroundColor(0xFFFFFBEA);
				tv.setTextColor(Color.BLACK);
				break;
			case 13:
			case 16:
				tv.setBackgroundColor(0xFF111111);
				tv.setTextColor(0xFF00CBFE);
				break;
			case 14:
				tv.setBackgroundColor(0xFF111111);
				tv.setTextColor(0xFF16E11A);
				break;
			case 15:
				tv.setBackgroundColor(0xFF111111);
				tv.setTextColor(0xFFE9ED16);
				break;
			case 18:
				// Theme 18 needs colors[9] and colors[12], and both strings are parsed on every
				// call, so a malformed entry fails here rather than when the array is built.
				tv.setBackgroundColor(Color.parseColor(colors[9]));
				tv.setTextColor(Color.parseColor(colors[12]));
				break;
			case 19:
			case 20:
				tv.setBackgroundColor(0xFFBABABA);
				tv.setTextColor(0xFF333333);
				break;	
		}

	}
	/**
	 * Uses the same mapping as doFinLinearLayoutBackground, case for case, applied to a
	 * RelativeLayout, so a theme color change belongs in both.
	 */
	static void doRelativeLayoutBackground(RelativeLayout rl, int displayTheme, boolean keyboardSwitch, String[] colors) {
		
		switch (displayTheme) {

			case 1:
				rl.setBackgroundColor(0xFF000000);
				break;
			case 2:
				rl.setBackgroundColor(0xFFC0C0C0);
				break;
			case 3:
				rl.setBackgroundColor(0xFFD4A017);
				break;
			case 4:
				rl.setBackgroundColor(0xFFE0FFFF);
				break;
			case 5:
				if (keyboardSwitch)
					rl.setBackgroundColor(0xFF373737);
				else
					rl.setBackgroundColor(0xFF111D2E);
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				rl.setBackgroundColor(0xFF6CA793);
				break;
			case 6:
			case 7:
				rl.setBackgroundColor(0xFF79BAEC);
				break;
			case 12:
				rl.setBackgroundColor(0xFFC5CBC6);
				break;
			case 17:
				rl.setBackgroundColor(0xFFFFFBEA);
				break;
			case 13:
			case 14:
			case 15:
			case 16:
				rl.setBackgroundColor(0xFF111111);
				break;
			case 18:
				rl.setBackgroundColor(Color.parseColor(colors[9]));
				break;
			case 19:
			case 20:
				rl.setBackgroundColor(0xFFBABABA);
				break;	
		}

	}
	/**
	 * Keeps the backgrounds of doOutputTextViews but uses a separate set of text colors. For
	 * example, theme 1 keeps its background yet swaps white text for 0xFF DC143C, the text
	 * constant shared by themes 2 to 7.
	 */
	static void doSubHeaderTextViews(TextView tv, int displayTheme, boolean keyboardSwitch, String[] colors) {

		switch (displayTheme) {

			case 1:
				tv.setBackgroundColor(0xFF000000);
				tv.setTextColor(0xFFDC143C);
				break;
			case 2:
				tv.setBackgroundColor(0xFFC0C0C0);
				tv.setTextColor(0xFFDC143C);
				break;
			case 3:
				tv.setBackgroundColor(0xFFD4A017);
				tv.setTextColor(0xFFDC143C);
				break;
			case 4:
				tv.setBackgroundColor(0xFFE0FFFF);
				tv.setTextColor(0xFFDC143C);
				break;
			case 5:
				tv.setTextColor(0xFFDC143C);
				if (keyboardSwitch)
					tv.setBackgroundColor(0xFF373737);
				else
					tv.setBackgroundColor(0xFF111D2E);
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				tv.setBackgroundColor(0xFF6CA793);
				tv.setTextColor(0xFF000022);
				break;
			case 6:
			case 7:
				tv.setBackgroundColor(0xFF79BAEC);
				tv.setTextColor(0xFFDC143C);
				break;

			case 12:
				tv.setBackgroundColor(0xFFC5CBC6);
				tv.setTextColor(0xFF000022);
				break;
			case 17:
				tv.setBackgroundColor(0xFFFFFBEA);
				tv.setTextColor(0xFF000022);
				break;
			case 13:
			case 16:
				tv.setBackgroundColor(0xFF111111);
				tv.setTextColor(0xFFFA0036);
				break;
			case 14:
				tv.setBackgroundColor(0xFF111111);
				tv.setTextColor(0xFFDF16DB);
				break;
			case 15:
				tv.setBackgroundColor(0xFF111111);
				tv.setTextColor(0xFFEC12B2);
				break;
			case 18:
				tv.setBackgroundColor(Color.parseColor(colors[9]));
				// Reads colors[13], the highest index used in this class, so theme 18 requires an
				// array of at least 14 entries whenever subheaders are styled.
				tv.setTextColor(Color.parseColor(colors[13]));
				break;
			case 19:
			case 20:
				tv.setBackgroundColor(0xFFBABABA);
				tv.setTextColor(0xFF8A1C1C);
				break;
		}

	}
	/**
	 * Unlike doButtonTableLayoutBackground, this method takes no keyboardSwitch and groups theme 5
	 * with 6 and 7 as Color.WHITE. Themes 13 to 16 also get a different constant here than in the
	 * button table.
	 */
	static void doTableLayoutBackground(TableLayout tl, int displayTheme, String[] colors) {
	
		switch (displayTheme) {
			case 1:
			case 2:
			case 3:
			case 4:
				tl.setBackgroundColor(0xFF111D2E);
				break;
			case 5:
			case 6:
			case 7:
				tl.setBackgroundColor(Color.WHITE);
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				tl.setBackgroundColor(0xFF434F60);
				break;
			case 12:
			case 17:
			case 19:
			case 20:
				tl.setBackgroundColor(0xFF333333);
				break;
			case 13:
			case 14:
			case 15:
			case 16:
				tl.setBackgroundColor(0xFFC0C0C0);
				break;
			case 18:
				tl.setBackgroundColor(Color.parseColor(colors[11]));
				break;
		}

	}
	/**
	 * Gives a TableRow exactly the colors that doTableLayoutBackground gives its table, theme for
	 * theme.
	 */
	static void doTableRowBackground(TableRow tr,int displayTheme, String[] colors) {

		switch (displayTheme) {

			case 1:
			case 2:
			case 3:
			case 4:
				tr.setBackgroundColor(0xFF111D2E);
				break;
			case 5:
			case 6:
			case 7:
				tr.setBackgroundColor(Color.WHITE);
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				tr.setBackgroundColor(0xFF434F60);
				break;
			case 12:
			case 17:
			case 19:
			case 20:
				tr.setBackgroundColor(0xFF333333);
				break;
			case 13:
			case 14:
			case 15:
			case 16:
				tr.setBackgroundColor(0xFFC0C0C0);
				break;
			case 18:
				tr.setBackgroundColor(Color.parseColor(colors[11]));
				break;
		}

	}
	/**
	 * Sets only the text color and leaves the background to the surrounding layout. Themes 6 and 7
	 * get black text and all other fixed themes get white.
	 */
	static void doTitleTextViews(TextView tv, int displayTheme, String[] colors) {

		switch (displayTheme) {

			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 19:
			case 20:
				tv.setTextColor(Color.WHITE);
				break;
			case 6:
			case 7:
				tv.setTextColor(Color.BLACK);
				break;
			case 18:
				// Passes the parsed colors[11] int to Utils.blackOrWhiteContrastingColor and uses
				// the int it returns directly as the text color, so the title tracks the user's
				// keypad color.
				tv.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(colors[11])));
				break;
		}

	}
	/**
	 * Paints the view in exactly the color doTitleTextViews uses for title text, theme by theme.
	 * For example, theme 7 yields black in both methods and theme 18 makes the same Utils call.
	 */
	static void doViewBackground(View v, int displayTheme, String[] colors) {
		switch (displayTheme) {

			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 19:
			case 20:
				v.setBackgroundColor(Color.WHITE);
				break;
			case 6:
			case 7:
				v.setBackgroundColor(Color.BLACK);
				break;
			case 18:
				v.setBackgroundColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(colors[11])));
				break;
		}

	}
	/**
	 * Builds an inline CSS style element that sets the body text color, background color and bold
	 * weight. Here keyboardSwitch applies to themes 1 and 5 together, so theme 1 gets a different
	 * background than the 0xFF000000 it has in doOutputTextViews.
	 */
	static String doWebBackground(int displayTheme, boolean keyboardSwitch, String[] colors) {

		// For theme 18, colors[11] is inserted into the CSS exactly as given. Its parsed value
		// only feeds Utils.doblackOrWhiteContrastingColor for the text color.
		String b = "";
		// Without braces, the first else binds to the inner keyboardSwitch test, and the next else
		// if binds to this theme test. Adding a statement to either branch needs braces, or the
		// chain regroups.
		if (displayTheme == 1 || displayTheme == 5)
			if (keyboardSwitch)
				b = "<style type=\"text/css\"> body{color: #FFFFFF; background-color: #373737; font-weight: bold;} </style>";
			else
				b = "<style type=\"text/css\"> body{color: #FFFFFF; background-color: #111D2E; font-weight: bold;} </style>";
		else if (displayTheme == 2)
			b = "<style type=\"text/css\"> body{color: #000000; background-color: #E6E6E6; font-weight: bold;} </style>";
		else if (displayTheme == 3)
			b = "<style type=\"text/css\"> body{color: #000000; background-color: #FFE08E; font-weight: bold;} </style>";
		else if (displayTheme == 4)
			b = "<style type=\"text/css\"> body{color: #000000; background-color: #6DF36D; font-weight: bold;} </style>";
		else if (displayTheme == 6 || displayTheme == 7)
			b = "<style type=\"text/css\"> body{color: #000000; background-color: #79BAEC; font-weight: bold;} </style>";
		else if (displayTheme == 8 || displayTheme == 9 || displayTheme == 10 || displayTheme == 11)
			b = "<style type=\"text/css\"> body{color: #FFFFFF; background-color: #434F60; font-weight: bold;} </style>";
		else if (displayTheme == 12 || displayTheme == 17 || displayTheme == 19 || displayTheme == 20)
			b = "<style type=\"text/css\"> body{color: #FFFFFF; background-color: #333333; font-weight: bold;} </style>";
		else if (displayTheme == 13 || displayTheme == 14 || displayTheme == 15 || displayTheme == 16)
			b = "<style type=\"text/css\"> body{color: #FFFFFF; background-color: #111111; font-weight: bold;} </style>";
		else if (displayTheme == 18)
			b = "<style type=\"text/css\"> body{color: " + Utils.doblackOrWhiteContrastingColor(Color.parseColor(colors[11])) +
			"; background-color: " + colors[11] + "; font-weight: bold;} </style>";

		// Themes with no branch return the empty string, so callers get no style element.
		return b;

	}
	/**
	 * Returns the background as a '#RRGGBB' string. Themes 5 and 9 share the keyboardSwitch choice
	 * here, while 8, 10 and 11 keep the constant used for the 8 to 11 group elsewhere.
	 */
	static String doWebBackgroundColor(int displayTheme, boolean keyboardSwitch, String[] colors) {

		String b = "";
		// For theme 18, the parsed color is masked with 0xFFFFFF to drop alpha and printed as six
		// upper-case hex digits. For example, colors[11] = "#80a1b2c3" parses to 0x80A1B2C3 and
		// comes out as "#A1B2C3".
		if (displayTheme == 1)
			b = "#000000";
		else if (displayTheme == 2)
			b = "#C0C0C0";
		else if (displayTheme == 3)
			b = "#D4A017";
		else if (displayTheme == 4)
			b = "#55771B";
		else if (displayTheme == 5 || displayTheme == 9)
			if (keyboardSwitch)
				b = "#373737";
			else
				b = "#111D2E";
		else if (displayTheme == 6 || displayTheme == 7)
			b = "#79BAEC";
		else if (displayTheme == 8 || displayTheme == 10 || displayTheme == 11)
			b = "#434F60";
		else if (displayTheme == 12 || displayTheme == 17 || displayTheme == 19 || displayTheme == 20)
			b = "#333333";
		else if (displayTheme == 13 || displayTheme == 14 || displayTheme == 15 || displayTheme == 16)
			b = "#111111";
		else if (displayTheme == 18)
			b = String.format("#%06X", (0xFFFFFF & Color.parseColor(colors[11])));

		return b;

	}
	/**
	 * Returns the body text color as '#RRGGBB': white for fourteen themes and black for 2, 3, 4, 6
	 * and 7. There is no keyboardSwitch parameter because no branch needs it.
	 */
	static String doWebTextColor(int displayTheme, String[] colors) {
		String w = "";
		// Theme 18 masks the int from Utils.blackOrWhiteContrastingColor the same way
		// doWebBackgroundColor masks its color, so the contrast color arrives without alpha.
		if (displayTheme == 1 || displayTheme == 5 || displayTheme == 8 || displayTheme == 9 || displayTheme == 10
						|| displayTheme == 11 || displayTheme == 12 || displayTheme == 13 || displayTheme == 14 || displayTheme == 15
						|| displayTheme == 16 || displayTheme == 17 || displayTheme == 19 || displayTheme == 20)
			w = "#FFFFFF";
		else if (displayTheme == 2 || displayTheme == 3 || displayTheme == 4 || displayTheme == 6 || displayTheme == 7)
			w = "#000000";
		else if (displayTheme == 18)
			w = String.format("#%06X", (0xFFFFFF & Utils.blackOrWhiteContrastingColor(Color.parseColor(colors[11]))));

		// Themes outside all three branches, including 0, return the empty string.
		return w;

	}

}
