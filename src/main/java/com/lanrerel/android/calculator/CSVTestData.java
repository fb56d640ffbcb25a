/*
 * Shows a WebView page of either sample CSV coordinate data or a full-screen compass rose image,
 * chosen by the "type" string in the launching intent's extras. onCreate sizes the window and
 * views and calls getPrefs to fill the design, screen_on, custom_mono, layout_values and
 * black_background fields. It then tints the background drawable to match those fields and calls
 * doCSVOutput or doCompassRose. Both builders append HTML to the shared output buffer and post a
 * load onto the WebView, so getPrefs must run before either one; any other type ends the activity.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;


import java.util.Locale;
import java.util.Objects;

public class CSVTestData extends Activity {

	/**
	 * Each builder appends its whole page here, and the posted Runnable reads it with toString, so
	 * only one builder may run per instance.
	 */
	StringBuilder output = new StringBuilder();

	Context context;

	/**
	 * Display size in pixels, used for the small-screen test and for the 88 percent background
	 * width.
	 */
	int width;
	int height;

	/**
	 * Mapped in onCreate to WebView text size: 1 gives SMALLER, 2 gives LARGER, 0 keeps NORMAL.
	 */
	int screensize = 0; // 0=normal 1=small 2=large

	/**
	 * Custom colours split on '|' in getPrefs; index 0 serves both as a parsed tint colour and as
	 * a CSS colour value.
	 */
	String[] layout_values;

	/**
	 * Values above 20 are treated as mono themes; getPrefs forces 18 when a custom layout is used
	 * with a colour theme.
	 */
	int design = 19; // default is 19

	boolean screen_on = false;

	boolean custom_layout = false;
	boolean custom_mono = false;
	/**
	 * Set only in getPrefs, when prefs_list24 contains "E"; it swaps the default #424242 page for
	 * a plain white or black one.
	 */
	boolean black_background = false;

	/**
	 * Starts empty so that, without extras, neither branch matches and the activity finishes.
	 */
	String type = "";

	WebView content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hardware acceleration is set on the window before the content view is inflated.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		setContentView(2131558569);

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			type = extras.getString("type");
		}

		// Stretch the window to full width; the background frame is sized from the display width,
		// not from the window.
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes((WindowManager.LayoutParams) params);

		context = this;

		content = this.findViewById(R.id.content);
		// Overlay scrollbars draw over the content instead of taking layout width.
		content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		/* Disable Zoom */
		content.getSettings().setSupportZoom(false);
		content.getSettings().setBuiltInZoomControls(false);

		/* Set Transparent Background */
		content.setBackgroundColor(0x00000000);

		// Find the dimensions of the display
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		width = metrics.widthPixels;
		height = metrics.heightPixels;

		// Determine the screen size
		if ((width < 300 && height < 350) || (width < 350 && height < 300)) {
			screensize = 1; // small
		} else if (isTablet()) {
			screensize = 2; // large
		}

		switch (screensize) {
			case 0:
				content.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
				break;

			case 1:
				content.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
				break;

			case 2:
				content.getSettings().setTextSize(WebSettings.TextSize.LARGER);
				break;
		}

		// The background width is 88 percent of the screen width.
		FrameLayout bg = this.findViewById(R.id.bg);

		// set width of background
		bg.getLayoutParams().width = (int) Math.floor(width / 100f * 88);

		// Must run before the screen-on and theme checks below, which read the fields it sets.
		getPrefs(); // get preferences

		if (screen_on) {
			// Keep screen on
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			// remove the keep screen on
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// set the background
		if (type.equals("csv")) {
			Drawable unwrappedDrawable = ResourcesCompat.getDrawable(getResources(),
					2131231135, null);

			// SRC_ATOP keeps the drawable's shape and alpha but replaces its colour with the
			// custom colour or the mono theme's colour.
			if ((design > 20) || (custom_mono)) {
				// mono theme
				Objects.requireNonNull(unwrappedDrawable);
				unwrappedDrawable.setColorFilter((custom_mono ? Color
						.parseColor(layout_values[0]) : MonoThemes
						.thecolors(this, design)), PorterDuff.Mode.SRC_ATOP);

				bg.setBackground(unwrappedDrawable);
			} else {
				// if a color theme
				if (black_background) {
					// set unwrappedDrawable background color
					Objects.requireNonNull(unwrappedDrawable);
					// The tint is white when Check4WhiteBackground reports a white background,
					// otherwise black; colour themes without black_background leave bg untouched.
					unwrappedDrawable
							.setColorFilter(
									(Check4WhiteBackground
											.isWhite(context) ? Color
											.parseColor("#FFFFFF") : Color
											.parseColor("#000000")),
									PorterDuff.Mode.SRC_ATOP);

					// set drawable as background to imageview
					bg.setBackground(unwrappedDrawable);
				}
			}
		} else if (type.equals("compass")) {
			// compass rose
			Drawable unwrappedDrawable = ResourcesCompat.getDrawable(getResources(),
					2131231135, null);

			// The compass branch tints its drawable white.
			Objects.requireNonNull(unwrappedDrawable);
			unwrappedDrawable.setColorFilter(Color.parseColor("#FFFFFF"),
					PorterDuff.Mode.SRC_ATOP);
		}

		// call the data work
		if (type.equals("csv")) {
			doCSVOutput(); // do CSV work
		} else if (type.equals("compass")) {
			doCompassRose(); // do Compass Rose
		} else {
			// Reached for any type other than "csv" or "compass".
			finish(); // leave
		}
	}

	/**
	 * The lifecycle overrides here only delegate to the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The image is stretched to 100 percent of the page width and height over a white body.
	 */
	private void doCompassRose() {
		output.append("<!doctype html>");
		output.append("<html><head>");
		output.append("<style>");
		output.append("body{background-color: #FFFFFF;}");

		output.append("</style>");
		output.append("</head><body>");
		output.append("<img style='width:100%; height:100%' src='file:///android_asset/compass_rose.webp'/>");
		output.append("</body></html>");

		// post queues the load on the UI thread's message queue, so it runs after onCreate has
		// returned.
		content.post(new Runnable() {
			public void run() {
				content.setVisibility(View.VISIBLE); // show the content

				// The asset base URL lets the page load files under android_asset.
				content.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "utf-8", null);
			}
		});
	}

	private void doCSVOutput() {
		// Finding out what the decimal format is
		String decimal = ".";
		String separator = ",";
		String stylestr;

		// check language first
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")
				&& (!CheckLanguage.isEnglish(context))) {
			stylestr = "<p>";
		} else {
			stylestr = "<p style=\"text-align: justify;\">";
		}

		// check the locale for comma format
		if (CheckForComma.isComma(this)) {
			// With comma locales the field separator becomes ';' so it cannot clash with the
			// decimal mark. In the sample tables every '|' becomes the separator and every '.'
			// becomes the decimal string; in the default case, 40.767833|-73.981219 becomes
			// 40.767833,-73.981219.
			decimal = getString(2131952037); // comma , separator is
			// semi-colon ;
			separator = ";";
		}

		// Shared strings
		String stit = getString(2131953018);
		String stheading = getString(2131953112);

		String text1 = getString(2131952498);

		String text3 = getString(2131952499);

		// wrap the first text in a paragraph
		text1 = stylestr + text1 + "</p>";

		// wrap the second text in a paragraph
		text3 = stylestr + text3 + "</p>";

		// ///////////////////////////////////////////////////
		// Append the exports' strings

		output.append("<!doctype html>");
		output.append("<html><head>");
		output.append("<LINK href=\"file:///android_asset/css/myStyle2.css\" type=\"text/css\" rel=\"stylesheet\"/>");

		// Choose between different style sheet objects


		if ((design > 20) || (custom_mono)) {
			// mono theme

			output.append("<style>");
			output.append("body{color: ");

			if (custom_mono) {
				// if light color then black text
				if (Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])) == Color.WHITE) {
					output.append("#FFFFFF");
				} else {
					output.append("#000000");
				}
			} else {
				// Designs 22 and 38 to 43 get white text; for example, design 40 gives white and
				// design 25 gives black.
				if (design == 22 || (design > 37 && design < 44)) {
					output.append("#FFFFFF"); // white text
				} else {
					output.append("#000000"); // black text
				}
			}

			output.append("; background-color: ");

			// The body background is the raw custom string or the theme's hex colour from
			// MonoThemes.
			output.append(custom_mono ? layout_values[0] : MonoThemes.thehexcolors(this, design));


			output.append(";}");
			output.append("</style>");

		} else {
			// Text and background are always opposites, so the white page gets black text and the
			// black page gets white text.
			if (black_background) {
				output.append("<style>");
				output.append("body{color: ");

				if (Check4WhiteBackground.isWhite(context)) {
					output.append("#000000");
				} else {
					output.append("#FFFFFF");
				}

				output.append("; background-color: ");

				if (Check4WhiteBackground.isWhite(context)) {
					output.append("#FFFFFF");
				} else {
					output.append("#000000");
				}

				output.append(";}");
				output.append("</style>");
			} else {
				// This is the default for colour themes: white text on dark grey.
				output.append("<style>");
				output.append("body{color: #FFFFFF; background-color: #424242;}");
				output.append("</style>");
			}
		}

		output.append("</head><body>");

		// write the introduction
		output.append(text1);

		// decimal degrees sample
		output.append("<p>JJJ|KKK<br />40.767833|-73.981219<br />40.768549|-73.981532<br />40.800314|-73.958466<br />40.800448|-73.957812<br />40.796869|-73.949243<br />40.780251|-73.961377<br />40.780993|-73.96359<br />40.778579|-73.965216<br />40.777678|-73.963212<br />40.764912|-73.972563<br />40.765354|-73.973243<br />40.764763|-73.973717</p>"
				.replace("JJJ", stit).replace("KKK", stheading)
				.replaceAll("\\|", separator).replaceAll("\\.", decimal));

		// Only the separators change in this prose; unlike the sample tables, its dots are kept.
		output.append(text3.replace("JJJ", stit).replace("KKK", stheading)
				.replace("|", separator));

		// degrees, minutes and seconds sample
		output.append("<p>JJJ|KKK<br />40\u00b046'4.1988\"N|73\u00b058'52.3884\"W<br />40\u00b046'6.7764\"N|73\u00b058'53.5152\"W<br />40\u00b048'1.1304\"N|73\u00b057'30.4776\"W<br />40\u00b048'1.6128\"N|73\u00b057'28.1232\"W<br />40\u00b047'48.7284\"N|73\u00b056'57.2748\"W<br />40\u00b046'48.9036\"N|73\u00b057'40.9572\"W<br />40\u00b046'51.5748\"N|73\u00b057'48.924\"W<br />40\u00b046'42.8844\"N|73\u00b057'54.7776\"W<br />40\u00b046'39.6408\"N|73\u00b057'47.5632\"W<br />40\u00b045'53.6832\"N|73\u00b058'21.2268\"W<br />40\u00b045'55.2744\"N|73\u00b058'23.6748\"W<br />40\u00b045'53.1468\"N|73\u00b058'25.3812\"W</p>"
				.replace("JJJ", stit).replace("KKK", stheading)
				.replaceAll("\\|", separator).replaceAll("\\.", decimal));

		// finish off the output
		output.append("</body></html>");

		// show the output in the webview
		content.post(new Runnable() {
			public void run() {
				content.setVisibility(View.VISIBLE); // show the content

				content.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "utf-8", null);
			}
		});
	}

	/**
	 * Get preferences
	 */
	private void getPrefs() {
		// Get the app's shared preferences
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Get the value (a string) for design
		String v = app_preferences.getString(
				app_preferences.getBoolean("prefs_checkbox73", false) ? "prefs_list23"
						: "prefs_list1",
				app_preferences.getBoolean("prefs_checkbox73", false) ? "21"
						: "19");

		// prefs_checkbox73 picks the key, prefs_list23 with default "21" or prefs_list1 with
		// default "19"; a non-numeric value makes parseInt throw.
		design = Integer.parseInt(Objects.requireNonNull(v)); // get design

		// Get the screen on option (a boolean)
		screen_on = app_preferences.getBoolean("prefs_checkbox7", false);

		custom_layout = app_preferences.getBoolean("prefs_checkbox46", false);

		// Reset on each call so a previous custom mono state does not carry over.
		custom_mono = false;

		// The default custom string has nineteen '|'-separated fields; CustomMono decides from
		// them whether the custom layout is mono.
		if ((custom_layout) && (design < 21)) {
			design = 18;
			String custom_color = app_preferences.getString("cc_def",
					"#000000|#000000|#000000|#000000|#000000|#000000"
							+ "|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E"
							+ "|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");

			layout_values = Objects.requireNonNull(custom_color).split("\\|");

			custom_mono = CustomMono.doCustomMono(layout_values);
		}

		// Only colour themes that are not custom mono read the dark/white preference.
		if ((design < 21) && (!custom_mono)) {
			String darkwhite = app_preferences.getString("prefs_list24", "");

			darkwhite = Objects.requireNonNull(darkwhite);

			if (darkwhite.contains("E")) {
				black_background = true;
			}
		}
	}

	/**
	 * A size above 4 from Screensize counts as a tablet; any exception leaves the result false.
	 */
	private boolean isTablet() {
		boolean tablet = false;

		try {
			if (Screensize.getSize(this) > 4) {
				tablet = true;
			}
		} catch (Exception ex) {
			// treat as not a tablet
		}

		return tablet;
	}

}
