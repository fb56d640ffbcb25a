package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * No layout is set in onCreate. The view and page are built in onStart, so every return to the
 * foreground rebuilds and reloads the whole page.
 */
public class ShowInfo extends Activity {
    /**
     * Holds the HTML for the current page. doStartupLayout empties it before calling a builder,
     * and each builder only appends, so the buffer holds exactly one page when it is loaded.
     */
    StringBuilder output = new StringBuilder("");
    /**
     * Decimal separator used when printing fractional numbers in the generated tables. It is
     * either the comma_point string resource or ".", decided by how the current locale formats a
     * sample number.
     */
    String point = "";
    /**
     * Bound in doStartupLayout after setContentView. It is null until then, so no builder may
     * touch it before that point.
     */
    WebView content;
    /**
     * Key naming the page to show. doStartupLayout compares it against fixed strings, and
     * doMathTable and tableValue switch on it to choose ranges and formulas.
     */
    String info_type = "";
    /**
     * 0 means a normal screen, 1 a small one and 2 a large one. doStartupLayout assigns it, and
     * both the WebView text size and the image sizes in doFormulas depend on it.
     */
    int screensize = 0;
    /**
     * Filled by getPrefs. When true, onStart adds the keep-screen-on window flag; otherwise it
     * clears that flag.
     */
    boolean screen_on = false;
    /**
     * Comes from preferences when autorotate is off, and from measured width against height when
     * it is on. doFormulas uses it to pick image sizes on large screens.
     */
    boolean landscape = false;
    /**
     * When true, onStart leaves the orientation unlocked and works out landscape from the display
     * instead of reading it from preferences.
     */
    boolean autorotate = false;
    /**
     * Display size in pixels, recorded in doStartupLayout and used there to detect a small screen.
     */
    int width, height;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extract extra information passed from calling activity
		Bundle extras = getIntent().getExtras();
		// getExtras() returns null when the intent carries no extras, so callers must always start
		// this activity with an "info_type" string. doStartupLayout later calls equals on this
		// value, so it must not be null either.
		info_type = extras.getString("info_type");
	}

	/**
	 * Estimates the physical diagonal in inches from display metrics and reports whether it
	 * reaches 6.5. Any exception during the estimate yields false.
	 */
	public boolean isTablet() {
		// Stays false if anything below throws, so a failure counts as a non-tablet.
		boolean tableteurestatus = false;
		try {
			// Compute screen size
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// A density factor of 1.0 corresponds to 160 dpi, so this is the logical dpi. For
			// example, density 2.0 gives 320.
			float density = dm.density * 160.0F;
			float xdpi = dm.xdpi;
			float ydpi = dm.ydpi;
			// Fall back to the logical density when the reported dpi values look wrong
			float errX = Math.abs(xdpi / density - 1.0F);
			float errY = Math.abs(ydpi / density - 1.0F);
			// errX and errY are relative gaps between the reported and the logical dpi. For
			// example, a reported xdpi of 100 against a logical 320 gives |100/320 − 1| ≈ 0.69.
			// The logical value replaces both only when both axes are more than 5% off; if only
			// one axis is off, the reported values are kept.
			if (errX > 0.05 && errY > 0.05) {
				xdpi = density;
				ydpi = density;
			}
			// Pixels divided by dots per inch gives inches. For example, 1280 px at 160 dpi is 8
			// inches.
			float screenWidth = dm.widthPixels / xdpi;
			float screenHeight = dm.heightPixels / ydpi;
			// Pythagoras on the two sides gives the diagonal. For example, 8 by 5 inches gives
			// √(64 + 25) ≈ 9.43, which is at least 6.5, so the device counts as a tablet.
			double size = Math.sqrt(Math.pow(screenWidth, 2)
					+ Math.pow(screenHeight, 2));

			if (size >= 6.5) {
				tableteurestatus = true;
			} else {
				tableteurestatus = false;
			}

		} catch (Throwable t) {
		}
		// The catch block swallows every Throwable, so callers never see an exception from this
		// method.
		return tableteurestatus;

	}

	// Metric names for use in output
	public void doMetric_names() {

		// "123.456" passes through formatNumber, which formats it with the locale's NumberFormat.
		// If the output contains the comma_point resource text, that text becomes the separator
		// for fractional table cells; otherwise "." is used.
		String NumTest = formatNumber("123.456");
		if (NumTest.contains(getString(R.string.comma_point))) {
			point = getString(R.string.comma_point);
		} else {
			point = ".";
		}

		output.append("<html><head>");

		// Rows alternate between the d1 and d0 classes, and these two rules give the alternate
		// rows different backgrounds to produce stripes.
		output.append("<style> tr.d0 td {background-color: #8FFFF6; color: #380B00;} tr.d1 td { background-color:#F68FFF; color: #380B00;} </style>");

		// Define heading style
		output.append("<style type=\"text/css\">body{color: #380B00; background-color: #FFF68F; text-align: justify; font-weight:bold;} </style>");

		output.append("</head><body>");

		output.append("<center><u><h4>" + getString(R.string.metric_names)
				+ "</h4></u></center>");

		// The header row, taken from the metric_names_header resource, is appended as is inside
		// this table, so that resource must supply its own row markup.
		output.append("<table width=100%>");

		// Header Row
		output.append(getString(R.string.metric_names_header));

		// Whole-number multiples are written with spaces as digit group separators whatever the
		// locale. Only the fractional rows below insert point.
		output.append("<tr class=d1><td align='right'>1 000 000 000 000</td><td align='center'>10<sup><small>12<small><sup></td><td align='center'>T</td><td align='center'>tera</td></tr>");
		output.append("<tr class=d0><td align='right'>1 000 000 000</td><td align='center'>10<sup><small>9<small><sup></td><td align='center'>G</td><td align='center'>giga</td></tr>");
		output.append("<tr class=d1><td align='right'>1 000 000</td><td align='center'>10<sup><small>6<small><sup></td><td align='center'>M</td><td align='center'>mega</td></tr>");
		output.append("<tr class=d0><td align='right'>1 000</td><td align='center'>10<sup><small>3<small><sup></td><td align='center'>k</td><td align='center'>kilo</td></tr>");
		output.append("<tr class=d1><td align='right'>100</td><td align='center'>10<sup><small>2<small><sup></td><td align='center'>h</td><td align='center'>hecto</td></tr>");
		output.append("<tr class=d0><td align='right'>10</td><td align='center'>10<sup><small>1<small><sup></td><td align='center'>da</td><td align='center'>deca</td></tr>");
		// point is spliced into each fraction, so 0.1 reads as "0,1" when the locale's separator
		// is the comma_point resource.
		output.append("<tr class=d1><td align='right'>0" + point
				+ "1</td><td align='center'>10<sup><small>-1<small><sup></td><td align='center'>d</td><td align='center'>deci</td></tr>");
		output.append("<tr class=d0><td align='right'>0" + point
				+ "01</td><td align='center'>10<sup><small>-2<small><sup></td><td align='center'>c</td><td align='center'>centi</td></tr>");
		output.append("<tr class=d1><td align='right'>0" + point
				+ "001</td><td align='center'>10<sup><small>-3<small><sup></td><td align='center'>m</td><td align='center'>milli</td></tr>");
		output.append("<tr class=d0><td align='right'>0" + point
				+ "000 001</td><td align='center'>10<sup><small>-6<small><sup></td><td align='center'>\u00b5</td><td align='center'>micro</td></tr>");
		output.append("<tr class=d1><td align='right'>0" + point
				+ "000 000 001</td><td align='center'>10<sup><small>-9<small><sup></td><td align='center'>n</td><td align='center'>nano</td></tr>");
		output.append("<tr class=d0><td align='right'>0" + point
				+ "000 000 000 001</td><td align='center'>10<sup><small>-12<small><sup></td><td align='center'>p</td><td align='center'>pico</td></tr>");

		// All twelve prefix rows, from tera down to pico, sit inside this single table.
		output.append("</table>");

		output.append("</body></html>");
	}

	// The maths tables MathTableslist opens (info_type), one row a value, striped as the metric table.
	public void doMathTable() {
		// Works out the separator the same way as doMetric_names. tableNumber depends on point
		// being set before any cell is printed.
		point = formatNumber("123.456").contains(getString(R.string.comma_point)) ? getString(R.string.comma_point) : ".";
		String[] heads;
		// These defaults, from 1 to 10 in steps of 0.1, serve both the common and the natural log
		// tables, which change only the headings.
		double start = 1, end = 10, step = 0.1;
		// Only keys listed in doStartupLayout's regular expression reach this method.
		// "power_roots" therefore falls through to the default branch, which covers n from 1 to
		// 100 in whole steps.
		switch (info_type) {
			case "log_tables": heads = new String[] {"x", "log x"}; break;
			case "nat_log_table": heads = new String[] {"x", "ln x"}; break;
			case "exponential_table": heads = new String[] {"x", "e<sup>x</sup>", "e<sup>-x</sup>"}; start = 0; end = 5; break;
			case "norm_dist": heads = new String[] {"z", "P(Z &lt; z)"}; start = 0; end = 3; step = 0.05; break;
			case "trig_summary": heads = new String[] {"\u00b0", "sin", "cos", "tan"}; start = 0; end = 360; step = 30; break;
			case "trig_detail": heads = new String[] {"\u00b0", "sin", "cos", "tan"}; start = 0; end = 90; step = 1; break;
			default: heads = new String[] {"n", "n<sup>2</sup>", "n<sup>3</sup>", "\u221an", "\u221bn"}; end = 100; step = 1; break;
		}
		// Uses the same striping styles as the metric table, without a heading. The header cells
		// are emitted from heads, so the number of columns equals heads.length.
		output.append("<html><head><style> tr.d0 td {background-color: #8FFFF6; color: #380B00;} tr.d1 td { background-color:#F68FFF; color: #380B00;} </style>");
		output.append("<style type=\"text/css\">body{color: #380B00; background-color: #FFF68F; font-weight:bold;} </style></head><body><table width=100%><tr>");
		for (String head : heads) {
			output.append("<th>").append(head).append("</th>");
		}
		output.append("</tr>");
		// x is recomputed from the index instead of adding step over and over, so rounding error
		// does not build up. The 1e-9 slack keeps the end value even when start + i·step lands a
		// little above it. Row counts: 91 for the log tables, 61 for norm_dist (0 to 3 by 0.05),
		// 13 for trig_summary (0 to 360 by 30) and 100 for power_roots.
		for (int i = 0; start + i * step <= end + 1e-9; i++) {
			double x = start + i * step;
			// i % 2 alternates the row class between d0 and d1. The first column shows 2 decimals
			// when the step is fractional and 0 when it is whole: norm_dist prints "0.05", while
			// trig_summary prints "30".
			output.append("<tr class=d").append(i % 2).append("><td align='center'>").append(tableNumber(x, step < 1 ? 2 : 0)).append("</td>");
			// Column 0 is x itself. Columns 1 to heads.length − 1 are filled by tableValue, which
			// needs the column index to choose among sin, cos and tan or among the powers.
			for (int column = 1; column < heads.length; column++) {
				output.append("<td align='center'>").append(tableValue(column, x)).append("</td>");
			}
			output.append("</tr>");
		}
		output.append("</table></body></html>");
	}

	/**
	 * Returns the formatted cell for one column at one x. It switches on info_type again, so its
	 * cases must stay in step with the heading lists in doMathTable.
	 */
	private String tableValue(int column, double x) {
		// Radians are needed only by the trig cases, because the table rows are in degrees.
		double radians = Math.toRadians(x);
		switch (info_type) {
			// The table starts at x = 1, so the logarithm is never taken of zero or a negative
			// number. For example, log10(2) prints as 0.3010.
			case "log_tables": return tableNumber(Math.log10(x), 4);
			case "nat_log_table": return tableNumber(Math.log(x), 4);
			// Column 1 is e^x and column 2 is e^−x. At x = 1 they print as 2.7183 and 0.3679.
			case "exponential_table": return tableNumber(Math.exp(column == 1 ? x : -x), 4);
			// Gives the standard normal cumulative probability Φ(z) = ½(1 + erf(z/√2)). The
			// approximation below is used only for z ≥ 0, which holds because this table runs from
			// 0 to 3.
			case "norm_dist":
				// Abramowitz and Stegun 7.1.26 for erf(z / sqrt 2)
				double t = 1 / (1 + 0.3275911 * x / Math.sqrt(2));
				// Horner form of the polynomial in t. At z = 0, t = 1 and the coefficients sum to
				// about 0.999999999, so the exponential term is about 1, erf is about 0, and Φ
				// prints as 0.5000.
				double erf = 1 - t * (0.254829592 + t * (-0.284496736 + t * (1.421413741 + t * (-1.453152027 + t * 1.061405429))))
						* Math.exp(-x * x / 2);
				return tableNumber(0.5 * (1 + erf), 4);
			case "trig_summary":
			case "trig_detail":
				// The tangent of 90° or 270° in radians comes out as a huge finite number, not an
				// infinity, so those rows print "∞" instead. The exact % test works because
				// whole-degree x values are exact doubles.
				if (column == 3 && x % 180 == 90) return "\u221e";
				double value = column == 1 ? Math.sin(radians) : column == 2 ? Math.cos(radians) : Math.tan(radians);
				// Results smaller than 1e-12 in size are forced to 0. sin 360°, for example, comes
				// out near −2.4e-16 and would otherwise print as "-0.0000".
				return tableNumber(Math.abs(value) < 1e-12 ? 0 : value, 4);
			default:
				// Column 1 is n², column 2 is n³, column 3 is √n and column 4 is ∛n. powers[column
				// − 1] maps the column to its entry, and the cubes and squares print without
				// decimals. For n = 2 the row reads 4, 8, 1.4142 and 1.2599.
				double[] powers = {x * x, x * x * x, Math.sqrt(x), Math.cbrt(x)};
				return tableNumber(powers[column - 1], column < 3 ? 0 : 4);
		}
	}

	/**
	 * Formats with Locale.US, so the separator is always "." before being swapped for point. For
	 * example, 1.4142 becomes "1,4142" when point is the comma_point resource. The minus sign of a
	 * negative value is kept.
	 */
	private String tableNumber(double x, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", x).replace(".", point);
	}

	// Useful formulas for use in output.
	public void doFormulas() {
		// Each image snippet starts empty. A screensize other than 0, 1 or 2 would leave them
		// empty and the page would show formulas without pictures.
		String imgtriangle = "";
		String imgcircle1 = "";
		String imgcircle2 = "";
		String imgelipse = "";
		String imgtrapezoid = "";
		String imghexagon = "";
		String imgoctagon = "";
		String imgsphere = "";
		String imgpyramid = "";
		String imgcone = "";

		// screensize must already be set by doStartupLayout. Normal and small screens use
		// identical fixed pixel sizes; only large screens choose between two size sets by
		// orientation.
		switch (screensize) {
		case 0: // Normal size
			// screen
			imgtriangle = "<img style='width:150px; height:110px' src='file:///android_asset/mytriangle.png'/>";
			imgcircle1 = "<td align='center'><img style='width:100px; height:100px' src='file:///android_asset/mycircle.png'/></td>";
			imgcircle2 = "<td align='center'><img style='width:100px; height:100px' src='file:///android_asset/mycircle1.png'/></td>";
			imgelipse = "<td align='center'><img style='width:100px; height:55px' src='file:///android_asset/myelipse.png'/></td>";
			imgtrapezoid = "<td align='center'><img style='width:115px; height:84px' src='file:///android_asset/mytrapezoid.png'/></td>";
			imghexagon = "<td align='center'><img style='width:115px; height:115px' src='file:///android_asset/myhexagon.png'/></td>";
			imgoctagon = "<td align='center'><img style='width:115px; height:105px' src='file:///android_asset/myoctagon.png'/></td>";
			imgsphere = "<td align='center'><img style='width:100px; height:100px' src='file:///android_asset/sphere.png'/></td>";
			imgpyramid = "<td align='center'><img style='width:150px; height:110px' src='file:///android_asset/pyramid.png'/></td>";
			imgcone = "<td align='center'><img style='width:130px; height:225px' src='file:///android_asset/mycone.png'/></td>";

			break;
		case 1: // Small
			// screen
			imgtriangle = "<img style='width:150px; height:110px' src='file:///android_asset/mytriangle.png'/>";
			imgcircle1 = "<td align='center'><img style='width:100px; height:100px' src='file:///android_asset/mycircle.png'/></td>";
			imgcircle2 = "<td align='center'><img style='width:100px; height:100px' src='file:///android_asset/mycircle1.png'/></td>";
			imgelipse = "<td align='center'><img style='width:100px; height:55px' src='file:///android_asset/myelipse.png'/></td>";
			imgtrapezoid = "<td align='center'><img style='width:115px; height:84px' src='file:///android_asset/mytrapezoid.png'/></td>";
			imghexagon = "<td align='center'><img style='width:115px; height:115px' src='file:///android_asset/myhexagon.png'/></td>";
			imgoctagon = "<td align='center'><img style='width:115px; height:105px' src='file:///android_asset/myoctagon.png'/></td>";
			imgsphere = "<td align='center'><img style='width:100px; height:100px' src='file:///android_asset/sphere.png'/></td>";
			imgpyramid = "<td align='center'><img style='width:150px; height:110px' src='file:///android_asset/pyramid.png'/></td>";
			imgcone = "<td align='center'><img style='width:130px; height:225px' src='file:///android_asset/mycone.png'/></td>";

			break;

		// On large screens, landscape (from preferences or measured in onStart) picks the bigger
		// size set, roughly 1.5 times the portrait size for most images.
		case 2: // Large screen
			if (landscape == true) {
				imgtriangle = "<img style='width:450px; height:330px' src='file:///android_asset/mytriangle.png'/>";
			} else {
				imgtriangle = "<img style='width:300px; height:220px' src='file:///android_asset/mytriangle.png'/>";
			}

			if (landscape == true) {
				imgcircle1 = "<td align='center'><img style='width:300px; height:300px' src='file:///android_asset/mycircle.png'/></td>";
			} else {
				imgcircle1 = "<td align='center'><img style='width:200px; height:200px' src='file:///android_asset/mycircle.png'/></td>";
			}

			if (landscape == true) {
				imgcircle2 = "<td align='center'><img style='width:300px; height:300px' src='file:///android_asset/mycircle1.png'/></td>";
			} else {
				imgcircle2 = "<td align='center'><img style='width:200px; height:200px' src='file:///android_asset/mycircle1.png'/></td>";
			}

			if (landscape == true) {
				imgelipse = "<td align='center'><img style='width:300px; height:165px' src='file:///android_asset/myelipse.png'/></td>";
			} else {
				imgelipse = "<td align='center'><img style='width:200px; height:110px' src='file:///android_asset/myelipse.png'/></td>";
			}

			if (landscape == true) {
				imgtrapezoid = "<td align='center'><img style='width:445px; height:252px' src='file:///android_asset/mytrapezoid.png'/></td>";
			} else {
				imgtrapezoid = "<td align='center'><img style='width:230px; height:168px' src='file:///android_asset/mytrapezoid.png'/></td>";
			}

			if (landscape == true) {
				imghexagon = "<td align='center'><img style='width:445px; height:445px' src='file:///android_asset/myhexagon.png'/></td>";
			} else {
				imghexagon = "<td align='center'><img style='width:230px; height:230px' src='file:///android_asset/myhexagon.png'/></td>";
			}

			if (landscape == true) {
				imgoctagon = "<td align='center'><img style='width:180px; height:158px' src='file:///android_asset/myoctagon.png'/></td>";
			} else {
				imgoctagon = "<td align='center'><img style='width:115px; height:105px' src='file:///android_asset/myoctagon.png'/></td>";
			}

			if (landscape == true) {
				imgsphere = "<td align='center'><img style='width:300px; height:300px' src='file:///android_asset/sphere.png'/></td>";
			} else {
				imgsphere = "<td align='center'><img style='width:200px; height:200px' src='file:///android_asset/sphere.png'/></td>";
			}

			if (landscape == true) {
				imgpyramid = "<td align='center'><img style='width:450px; height:330px' src='file:///android_asset/pyramid.png'/></td>";
			} else {
				imgpyramid = "<td align='center'><img style='width:300px; height:220px' src='file:///android_asset/pyramid.png'/></td>";
			}

			if (landscape == true) {
				imgcone = "<td align='center'><img style='width:390px; height:675px' src='file:///android_asset/mycone.png'/></td>";
			} else {
				imgcone = "<td align='center'><img style='width:260px; height:450px' src='file:///android_asset/mycone.png'/></td>";
			}

			break;
		}
		
		// The page relies on the jqMath script: text between $$ pairs is rendered as display math
		// and text between single $ signs as inline math. doStartupLayout turns on JavaScript for
		// this page, which the script needs.
		output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head>");
		// jqMath resources
		output.append("<link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.4.0.css\">");
		// Define heading style
		output.append("<style type=\"text/css\">body{color: #380B00; background-color: #FFF68F; text-align: left; font-weight:bold;} </style>");
		
		// jqMath resources
		output.append("<script src=\"mathscribe/jquery.min.js\"></script>");
		output.append("<script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");
		
		output.append("</head><body>");

		output.append("<center><u><h4>"
				+ getString(R.string.useful_formulas) + "</h4></u></center>");

		// Each shape is a one-row table, with the formulas in the left cell and the picture on the
		// right. The triangle entry lists five equivalent area formulas, the last being Heron's
		// formula with the semi-perimeter s defined after it.
		output.append("<table width=100%><tr><td>"
				+ getString(R.string.math_formulas_area_triangle)
				+ "$$={bh}/{2}$$$$={bcSinA}/{2}$$$$={abSinC}/{2}$$$$={acSinB}/{2}$$$$=\u221a{s(s-a)(s-b)(s-c)}$$"
				+ getString(R.string.math_formulas_where)
				+ " $s={a+b+c}/{2}$</td><td align='center'>"
				+ imgtriangle + "</td></tr></table>");

		// The pi symbol is read from a string resource and spliced into every formula that uses
		// it, so all formulas show the same symbol.
		output.append("<table width=100%><tr><td>"
				+ getString(R.string.math_formulas_circ_circle)
				+ "$={"
				+ getString(R.string.pi)
				+ "d}$<br />"
				+ getString(R.string.math_formulas_area_circle)
				+ "$={"
				+ getString(R.string.pi)
				+ "r^2}$<br />"
				+ getString(R.string.math_formulas_area_circle_sector)
				+ "$$={arc \u00d7 r}/{2}$$$$={&Theta;&#176;/360}\u00d7{"
				+ getString(R.string.pi)
				+ "r^2}$$"
				+ getString(R.string.math_formulas_theta_degrees)
				+ "$$={&Theta;&#176;r^2}/{2}$$"
				+ getString(R.string.math_formulas_theta_radians)
				+ "</td>"
				+ imgcircle1 + "</tr></table>");

		output.append("<table width=100%><tr><td>"
				+ getString(R.string.math_formulas_area_circle_segment)
				+ "$$={A_s - A_t}$$"
				+ getString(R.string.math_formulas_area_circle_segment_where)
				+ "</td>"
				+ imgcircle2 + "</tr></table>");

		output.append("<table width=100%><tr><td>"
				+ getString(R.string.math_formulas_area_ellipse)
				+ "$$={"
				+ getString(R.string.pi)
				+ "/4}\u00d7{Dd}$$</td>"
				+ imgelipse + "</tr></table>");

		output.append("<table width=100%><tr><td>"
				+ getString(R.string.math_formulas_area_trapezoid)
				+ "$$={{a+b}/2}\u00d7{h}$$</td>"
				+ imgtrapezoid + "</tr></table>");

		// 2.5981 is the general formula appended further down, ns²/(4·tan(180/n)), worked out for
		// n = 6: 6/(4·tan 30°) ≈ 2.5981.
		output.append("<table width=100%><tr><td>"
				+ getString(R.string.math_formulas_area_hexagon)
				+ "$$=2.5981s^2$$"
				+ getString(R.string.math_formulas_area_hexagon_where)
				+ "</td>"
				+ imghexagon + "</tr></table>");

		// The same general formula with n = 8 gives 8/(4·tan 22.5°) ≈ 4.8284.
		output.append("<table width=100%><tr><td>"
				+ getString(R.string.math_formulas_area_octagon)
				+ "$$=4.8284s^2$$"
				+ getString(R.string.math_formulas_area_octagon_where)
				+ "</td>"
				+ imgoctagon + "</tr></table>");

		// Text row and formula row stack in one column here, with no picture.
		output.append("<table width=100%><tr><td>"
				+ getString(R.string.math_formulas_hex_oct_desc)
				+ "</td></tr><tr><td>$$={ns^2}/{4tan{180/n}}$$"
				+ getString(R.string.math_formulas_hex_oct_desc_where)
				+ "</td></tr></table>");

		// Sphere area, segment area, volume and segment volume are joined in one cell beside one
		// sphere image. The segment volume is given in two equivalent forms.
		output.append("<table width=100%><tr><td>"
				+ getString(R.string.math_formulas_area_sphere)
				+ "$$=4"
				+ getString(R.string.pi)
				+ "r^2$$"
				+ getString(R.string.math_formulas_area_sphere_segment)
				+ "$$="
				+ getString(R.string.pi)
				+ "dh$$"
				+ getString(R.string.math_formulas_volume_sphere)
				+ "$$={4/3}"
				+ getString(R.string.pi)
				+ "r^3$$"
				+ getString(R.string.math_formulas_volume_sphere_segment)
				+ "<br />$$={{"
				+ getString(R.string.pi)
				+ "h^2}/3}\u00d7(3r-h)$$or$$={{"
				+ getString(R.string.pi)
				+ "h}/6}\u00d7(h^2+3a^2)$$"
				+ getString(R.string.math_formulas_volume_sphere_segment_where)
				+ "</td>" + imgsphere + "</tr></table>");

		output.append("<table width=100%><tr><td>"
				+ getString(R.string.math_formulas_volume_cylinder) + "$="
				+ getString(R.string.pi) + "r^2h$ "
				+ getString(R.string.math_formulas_volume_cylinder_where)
				+ "</td></tr></table>");

		// The leading break puts space between the cylinder row, which has no image, and the
		// pyramid table.
		output.append("<br /><table width=100%><tr><td>"
				+ getString(R.string.math_formulas_volume_pyramid)
				+ "$$={A\u00d7h}/{3}$$"
				+ getString(R.string.math_formulas_volume_pyramid_where)
				+ "<br />"
				+ getString(R.string.math_formulas_volume_pyramid_frustum)
				+ "$$={h/3}\u00d7{(A+a+\u221a{Aa})}$$"
				+ getString(R.string.math_formulas_volume_pyramid_frustum_where)
				+ "</td>" + imgpyramid + "</tr></table>");

		output.append("<table width=100%><tr><td>"
				+ getString(R.string.math_formulas_volume_cone)
				+ "$$={A\u00d7h}/{3}$$"
				+ getString(R.string.math_formulas_volume_cone_where)
				+ "<br />"
				+ getString(R.string.math_formulas_area_cone_surface)
				+ "$$={"
				+ getString(R.string.pi)
				+ "DL}/{2}$$"
				+ getString(R.string.math_formulas_volume_cone_frustum)
				+ "$$={h"
				+ getString(R.string.pi)
				+ "(R^2+r^2+Rr)}/{3}$$"
				+ getString(R.string.math_formulas_volume_cone_frustum_where)
				+ "<br />"
				+ getString(R.string.math_formulas_area_cone_frustum_surface)
				+ "$$={"
				+ getString(R.string.pi)
				+ "(D+d)L}/{2}$$</td>" + imgcone + "</tr></table>");

		output.append("</table>");

		// Ends the document that was opened at the html tag above. After this the buffer holds one
		// complete page.
		output.append("</body></html>");
	}

	// Changelog for use in application output
	public void doChange_log() {
		// Clear StringBuilder object before setting new output
		output.setLength(0);
		// The buffer was just emptied, so this page holds only the changelog. The
		// empty-then-append order does not depend on the caller.
		output.append("<html><head>");

		// Style for <ul> bullet
		output.append("<style> ul {list-style-type:circle;} </style>");
		// Style for <ol> decimal
		output.append("<style> ol {list-style-type:decimal; list-style-position: outside;} </style>");
		output.append("<style> ol, ul, li {margin-left:0.5em; padding:0.3em;} </style>");
		// Style for body
		output.append("<style type=\"text/css\">body{color: #380B00; background-color: #FFF68F; text-align: left;} </style>");

		output.append("</head><body>");

		// The changelog resource is inserted as raw HTML, so its markup controls the list styles
		// defined above. doStartupLayout also passes the same text through Html.fromHtml as the
		// WebView's content description.
		output.append(getString(R.string.changelog));

		output.append("</body></html>");
	}

	/**
	 * Builds the trigonometric identity page with jqMath, loading a different stylesheet file from
	 * the one used on the formula page.
	 */
	public void doTrigs() {
		
		output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head>");
		// jqMath resources
		output.append("<link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.4.0_1.css\">");
		// Define heading style
		output.append("<style type=\"text/css\">body{color: #380B00; background-color: #FFF68F; text-align: left; font-weight:bold;}</style>");
		// jqMath resources
		output.append("<script src=\"mathscribe/jquery.min.js\"></script>");
		output.append("<script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");

		output.append("</head><body>");

		output.append("<center><u><h4>"
				+ getString(R.string.trig_identity) + "</h4></u></center>");
		
		output.append("<u>"
				+ getString(R.string.definitions) + "</u><br /><br />");
		
		output.append("sin = " + getString(R.string.sin_sound)
				+ "<br />");
		output.append("cos = " + getString(R.string.cos_sound)
				+ "<br />");
		output.append("tan = " + getString(R.string.tan_sound)
				+ "<br />");
		output.append("arcsin = " + getString(R.string.asin_sound)
				+ "<br />");
		output.append("arccos = " + getString(R.string.acos_sound)
				+ "<br />");
		output.append("arctan = " + getString(R.string.atan_sound)
				+ "<br />");
		output.append("sec = " + getString(R.string.secant)
				+ "<br />");
		output.append("csc = " + getString(R.string.cosecant)
				+ "<br />");
		output.append("cot = " + getString(R.string.cotangent)
				+ "<br />");
		
		output.append("<br /><u>"
				+ getString(R.string.trig_functions) + "</u><br /><br />");
		
		output.append("$$tan\u03b8 = {{sin\u03b8}/{cos\u03b8}}$$");
		output.append("<br />");
		output.append("$$sec\u03b8 = {1/{cos\u03b8}}, csc\u03b8 = {1/{sin\u03b8}}, cot\u03b8 = {1/{tan\u03b8}}$$");

		output.append("<br /><u>"
				+ getString(R.string.pyth_identity) + "</u><br /><br />");
		
		output.append("$$cos^2\u03b8 + sin^2\u03b8 = 1$$");
		output.append("<br />");
		output.append("$$1 + tan^2\u03b8 = sec^2\u03b8$$");
		output.append("<br />");
		output.append("$$1 + cot^2\u03b8 = csc^2\u03b8$$");

		output.append("<br /><u>"
				+ getString(R.string.sum_diff_identity) + "</u><br /><br />");
		
		// Java consumes one backslash of each pair, so jqMath receives \text followed by a quoted
		// string. Inside the Java literal, the quote marks of that string are escaped as \".
		output.append("$${sin({\u03b1 \u00b1 \u03b2})} = {\\text\"sin \u03b1 cos \u03b2\"} \u00b1 {\\text\"cos \u03b1 sin \u03b2\"}$$");
		output.append("<br />");
		output.append("$${cos({\u03b1 \u00b1 \u03b2})} = {\\text\"cos \u03b1 cos \u03b2 \"} \\ov+ {\\text\" sin \u03b1 sin \u03b2\"}$$");
		output.append("<br />");
		output.append("$${tan({\u03b1 \u00b1 \u03b2})} = ({\\text\"tan \u03b1\" \u00b1 \\text\"tan  \u03b2\"}) {\\text\" \u00f7 \"} ({{\\text\"1 \"} \\ov+ {\\text\" tan \u03b1 tan \u03b2\"}})$$");
		output.append("<br />");
		output.append("$${\\text\"arcsin \u03b1\" \u00b1 \\text\"arcsin \u03b2\"} = arcsin({\u03b1\u221a{1-\u03b2^2} \u00b1 \u03b2\u221a{1-\u03b1^2}})$$");
		output.append("<br />");
		output.append("$${\\text\"arccos \u03b1\" \u00b1 \\text\"arccos \u03b2\"} = arccos({\\text\"\u03b1\u03b2 \" \\ov+ \\text\" \" \u221a{({1-\u03b1^2})({1-\u03b2^2})}})$$");
		output.append("<br />");
		output.append("$${\\text\"arctan \u03b1\" \u00b1 \\text\"arctan \u03b2\"} = arctan({({\u03b1 \u00b1 \u03b2}) {\\text\" \u00f7 \"} ({{\\text\"1 \"} \\ov+ {\\text\" \u03b1\u03b2\"}})})$$");

		output.append("<br /><u>"
				+ getString(R.string.double_angle_identity) + "</u><br /><br />");
		
		output.append("$$sin2\u03b8 = 2 sin\u03b8 cos\u03b8$$");
		output.append("<br />");
		output.append("$$cos2\u03b8 = cos^2\u03b8 - sin^2\u03b8$$");
		output.append("<br />");
		output.append("$$tan2\u03b8 = {2 tan\u03b8} / {1 - tan^2\u03b8}$$");

		output.append("<br /><u>"
				+ getString(R.string.triple_angle_identity) + "</u><br /><br />");
		
		output.append("$$sin3\u03b8 = 3sin\u03b8 - 4sin^3\u03b8$$");
		output.append("<br />");
		output.append("$$cos3\u03b8 = 4cos^3\u03b8 - 3cos\u03b8$$");
		output.append("<br />");
		output.append("$$tan3\u03b8 = {3tan\u03b8 - tan^3\u03b8} / {1 - 3tan^2\u03b8}$$");

		output.append("<br /><u>"
				+ getString(R.string.half_angle_identity) + "</u><br /><br />");
		
		output.append("$$sin{\u03b8/2} = \u00b1\u221a{{1-cos\u03b8}/2}$$");
		output.append("<br />");
		output.append("$$cos{\u03b8/2} = \u00b1\u221a{{1+cos\u03b8}/2}$$");
		output.append("<br />");
		output.append("$$tan{\u03b8/2} = {{sin\u03b8}/{1+cos\u03b8}}$$");
	}

	// Differential calculus rules for use in output
	public void doDiff_Rules() {
		
		// Builds the differential calculus page with the same jqMath setup as the other rule
		// pages, grouped under underlined section headings.
		output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head>");
		// jqMath resources
		output.append("<link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.4.0_1.css\">");
		// Define heading style
		output.append("<style type=\"text/css\">body{color: #380B00; background-color: #FFF68F; text-align: left; font-weight:bold;}</style>");
		
		output.append("<script src=\"mathscribe/jquery.min.js\"></script>");
		output.append("<script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");

		output.append("</head><body>");

		output.append("<center><u><h4>"
				+ getString(R.string.calculus_rules) + "</h4></u></center>");

		output.append("<u>"
				+ getString(R.string.sum_rule) + "</u><br /><br />");
		
		// d/{\text"dx"} keeps "dx" as upright text, so jqMath does not treat d and x as two
		// separate variables.
		output.append("$${d/{\\text\"dx\"}}(u \u00b1 v) = {{\\text\"du\"}/{\\text\"dx\"}} \u00b1 {{\\text\"dv\"}/{\\text\"dx\"}}$$");

		output.append("<br /><u>"
				+ getString(R.string.product_rule) + "</u><br /><br />");
		
		output.append("$${d/{\\text\"dx\"}}(u.v) = v.{{\\text\"du\"}/{\\text\"dx\"}} + u.{{\\text\"dv\"}/{\\text\"dx\"}}$$");

		output.append("<br /><u>"
				+ getString(R.string.quotient_rule) + "</u><br /><br />");
		
		output.append("$${d/{\\text\"dx\"}}({u/v}) = {v.{{\\text\"du\"}/{\\text\"dx\"}} - u.{{\\text\"dv\"}/{\\text\"dx\"}}}/{v^2}$$");

		output.append("<br /><u>"
				+ getString(R.string.chain_rule) + "</u><br /><br />");
		
		output.append("$${\\text\"(f \u25cb g(x))'\"} = {\\text\"f'(g(x))\".\\text\"g'(x)\"}$$");
		output.append(getString(R.string.or_conjunction_sound));
		output.append("$${\\text\"du\"}/{\\text\"dx\"} = {\\text\"du\"}/{\\text\"dv\"}.{\\text\"dv\"}/{\\text\"dx\"}$$");
		
		output.append("<br /><u>"
				+ getString(R.string.simple_rules) + "</u><br /><br />");
		
		output.append("$${d/{\\text\"dx\"}}c = 0$$");
		output.append("$${d/{\\text\"dx\"}}x = 1$$");
		output.append("$${d/{\\text\"dx\"}}(cx) = c$$");
		output.append("$${d/{\\text\"dx\"}}x^c = cx^{c-1}$$");
		output.append("$${d/{\\text\"dx\"}}(cx^n) = cnx^{n-1}$$");
		output.append("$${d/{\\text\"dx\"}}{x^c} = cx^{c-1}$$");
		output.append("$${d/{\\text\"dx\"}}(1/x) = {d/{\\text\"dx\"}}(x^{-1}) = -x^{-2} = -{1/{x^2}}$$");
		output.append("$${d/{\\text\"dx\"}}(1/{x^c}) = {d/{\\text\"dx\"}}(x^{-c}) = -cx^{-c-1} = -{c/{x^{c+1}}}$$");
		output.append("$${d/{\\text\"dx\"}}(^n\u221ax) = 1/{n{^n\u221a{x^{n-1}}}}, x > 0$$");
		output.append("$${d/{\\text\"dx\"}}\u221ax = {d/{\\text\"dx\"}}x^\u00bd = {1/2}x^{-\u00bd} = 1/{2{\u221a{x}}}, x > 0$$");
		output.append("$${d/{\\text\"dx\"}}\\text\"f(x)\"^n = n\\text\"f(x)\"^{n-1}.{d/{\\text\"dx\"}}\\text\"f(x)\"$$");

		output.append("<br /><u>"
				+ getString(R.string.exp_log_rules) + "</u><br /><br />");
		
		output.append("$${d/{\\text\"dx\"}}(c^{ax}) = c^{ax}\\text\" ln c\".a, c > 0$$");
		output.append("$${d/{\\text\"dx\"}}(e^x) = e^x$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"log\"_{c}x) = 1/{x\\text\" ln c\"}, c > 0, c \u2260 1$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"ln \"x) = 1/x, x \u2260 0$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"ln \"{|x|}) = {|x|}/{x^2}$$");
		output.append("$${d/{\\text\"dx\"}}(x^x) = x^x(1 + \\text\"ln \"x)$$");

		output.append("<br /><u>"
				+ getString(R.string.trig_rules) + "</u><br /><br />");
		
		output.append("$${d/{\\text\"dx\"}}(\\text\"sin \"x) = \\text\"cos \"x$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"cos \"x) = \\text\"-sin \"x$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"tan \"x) = \\text\"sec\"^2\\text\" \"x$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"cot \"x) = \\text\"-csc\"^2\\text\" \"x$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"sec \"x) = \\text\"sec \"x\\text\" tan \"x$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"csc \"x) = \\text\"-csc \"x\\text\" cot \"x$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"arcsin \"x) = 1/{\u221a{1-x^2}}$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"arccos \"x) = {-1}/{\u221a{1-x^2}}$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"arctan \"x) = 1/{1 + x^2}$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"arcsec \"x) = 1/{{|x|}\u221a{x^2 - 1}}$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"arccsc \"x) = {-1}/{{|x|}\u221a{x^2 - 1}}$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"arccot \"x) = {-1}/{1 + x^2}$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"sinh \"x) = \\text\"cosh \"x = {e^x + e^{-x}}/2$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"cosh \"x) = \\text\"sinh \"x = {e^x - e^{-x}}/2$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"tanh \"x) = \\text\"sech\"^2\\text\" \"x$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"sech \"x) = \\text\"-sech \"x\\text\" tanh \"x$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"csch \"x) = \\text\"-csch \"x\\text\" coth \"x$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"coth \"x) = \\text\"-csch\"^2\\text\" \"x$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"arcsinh \"x) = 1/{\u221a{x^2 + 1}}$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"arccosh \"x) = 1/{\u221a{x^2 - 1}}$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"arctanh \"x) = 1/{1 - x^2}$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"arcsech \"x) = {-1}/{x\u221a{1 - x^2}}$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"arccsch \"x) = {-1}/{{|x|}\u221a{1 + x^2}}$$");
		output.append("$${d/{\\text\"dx\"}}(\\text\"arccoth \"x) = 1/{1 - x^2}$$");
	}
		
	// Integral calculus rules for use in output
	public void doIntg_Rules() {
		
		// Builds the integral calculus page in the same layout as the differential page.
		output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head>");
		// jqMath resources
		output.append("<link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.4.0_1.css\">");
		// Define heading style
		output.append("<style type=\"text/css\">body{color: #380B00; background-color: #FFF68F; text-align: left; font-weight:bold;}</style>");
		
		output.append("<script src=\"mathscribe/jquery.min.js\"></script>");
		output.append("<script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");

		output.append("</head><body>");

		output.append("<center><u><h4>"
				+ getString(R.string.calculus_rules_1) + "</h4></u></center>");

		output.append("<u>"
				+ getString(R.string.sum_rule) + "</u><br /><br />");
		
		output.append("$$\u222b{(u \u00b1 v) {\\text\" dx\"}} = \u222b{u {\\text\" dx\"}} \u00b1 \u222b{v {\\text\" dx\"}}$$");

		output.append("<br /><u>"
				+ getString(R.string.integration_parts) + "</u><br /><br />");
		
		output.append("$$\u222b{u {\\text\" dv\"}} = uv \u2212\u222b{v {\\text\" du\"}}$$");

		output.append("<br /><u>"
				+ getString(R.string.integration_substitution) + "</u><br /><br />");
		
		// The resource text explains the substitution condition and is placed just before the
		// formula it introduces.
		output.append(getString(R.string.int_sub_condition));
		output.append("$$\u222b{\\text\"g(f(x))f'(x)\" {\\text\" dx\"}} = \u222b{\\text\"g(u)\" {\\text\" du\"}}$$");
		
		output.append("<br /><u>"
				+ getString(R.string.simple_rules) + "</u><br /><br />");
		
		output.append("$$\u222b{a {\\text\" dx\"}} = {ax} + C$$");
		output.append("$$\u222b{a\\text\"f(x)\" {\\text\" dx\"}} = a\u222b\\text\"f(x)\" {\\text\" dx\"}$$");
		output.append("$$\u222b{x^n {\\text\" dx\"}} = {x^{n+1}}/{n+1} + C, n \u2260 -1$$");
		output.append("$$\u222b{{1/x} {\\text\" dx\"}} = \\text\"ln \"{|x|} + C$$");
		output.append("$$\u222b{{1/{{x^2}+{a^2}}} {\\text\" dx\"}} = {1/a}\\text\"arctan \"{x/a} + C$$");
		output.append("$$\u222b{{1/{\u221a{{a^2}-{x^2}}}} {\\text\" dx\"}} = \\text\"arcsin \"{x/a} + C$$");
		output.append("$$\u222b{{1/{{x^2}-{a^2}}} {\\text\" dx\"}} = {1/{2a}}\\text\"ln\"{|{{x-a}/{x+a}}|} + C$$");
		output.append("$$\u222b{{1/{\u221a{{x^2} \u00b1 {a^2}}}} {\\text\" dx\"}} = {\\text\"ln\"{|{x + {\u221a{x^2 \u00b1 a^2}}}|} + C$$");

		output.append("<br /><u>"
				+ getString(R.string.exp_log_rules) + "</u><br /><br />");
		
		output.append("$$\u222b{e^x {\\text\" dx\"}} = e^x + C$$");
		output.append("$$\u222b{a^x {\\text\" dx\"}} = {{a^x}/{\\text\"ln \"a}\\text\" + C, a > 0, a \u2260 1\"$$");
		output.append("$$\u222b{xe^{ax} {\\text\" dx\"}} = {{e^{ax}}/{a^2}}(ax - 1) + C$$");
		// In jqMath, ↙ sets the lower limit and ↖ the upper limit, so this renders a sum from n =
		// 1 to ∞.
		output.append("$$\u222b{{{e^{ax}}/x} {\\text\" dx\"}} =\\text\"ln \"{|x|} + \u2211\u2199{n=1}\u2196\u221e{{{(ax)}^n}/{n.n!}} + C$$");
		output.append("$$\u222b{\\text\"ln \"x {\\text\" dx\"}} = x{(\\text\"ln \"x -1)} + C$$");
		output.append("$$\u222b{\\text\"log\"_a\\text\" \"x {\\text\" dx\"}} = {x({\\text\"ln \"x -1})}/{\\text\"ln \"a} + C$$");

		output.append("<br /><u>"
				+ getString(R.string.trig_rules) + "</u><br /><br />");
		
		output.append("$$\u222b{\\text\"sin \"x {\\text\" dx\"}} = \\text\"-cos \"x + C$$");
		output.append("$$\u222b{\\text\"cos \"x {\\text\" dx\"}} = \\text\"sin \"x + C$$");
		output.append("$$\u222b{\\text\"tan \"x {\\text\" dx\"}} = \\text\"ln\"|\\text\"sec \"x| + \\text\" \"C$$");
		output.append("$$\u222b{\\text\"sec \"x {\\text\" dx\"}} = \\text\"ln\"|\\text\"sec \"x + \\text\"tan \"x|\\text\" + C\"$$");
		output.append("$$\u222b{\\text\"csc \"x {\\text\" dx\"}} = \\text\"ln\"|\\text\"csc \"x - \\text\"cot \"x|\\text\" + C\"$$");
		output.append("$$\u222b{\\text\"cot \"x {\\text\" dx\"}} = \\text\"ln\"|\\text\"sin \"x| + \\text\" \"C$$");
		output.append("$$\u222b{\\text\"sec\"^2\\text\" \"x {\\text\" dx\"}} = \\text\"tan \"x + C$$");
		output.append("$$\u222b{\\text\"csc\"^2\\text\" \"x {\\text\" dx\"}} = \\text\"-cot \"x + C$$");
		output.append("$$\u222b{\\text\"sec \"x\\text\" tan \"x {\\text\" dx\"}} = \\text\"sec \"x + C$$");
		output.append("$$\u222b{\\text\"csc \"x\\text\" cot \"x {\\text\" dx\"}} = \\text\"-csc \"x + C$$");
		output.append("$$\u222b{\\text\"sec\"^3\\text\" \"x  {\\text\" dx\"}} = {1/2}{(\\text\"sec \"x\\text\" tan \"x\\text\" + ln\"|\\text\"sec \"x + \\text\"tan \"x|)} + \\text\" \"C$$");
		output.append("$$\u222b{\\text\"csc\"^3\\text\" \"x  {\\text\" dx\"}} = {1/2}{(\\text\"-csc \"x\\text\" cot \"x\\text\" + ln\"|\\text\"csc \"x - \\text\"cot \"x|)} + \\text\" \"C$$");
		output.append("$$\u222b{\\text\"arcsin \"x {\\text\" dx\"}} = x\\text\" arcsin \"x + \u221a{1 - x^2}\\text\" + C, |x| \u2264 +1\"$$");
		output.append("$$\u222b{\\text\"arccos \"x {\\text\" dx\"}} = x\\text\" arccos \"x - \u221a{1 - x^2}\\text\" + C, |x| \u2264 +1\"$$");
		output.append("$$\u222b{\\text\"arctan \"x {\\text\" dx\"}} = x\\text\" arctan \"x - {1/2}\\text\"ln\"|{1 + x^2}|\\text\" + C\"$$");
		output.append("$$\u222b{\\text\"arcsec \"x {\\text\" dx\"}} = x\\text\" arcsec \"x - \\text\"ln\" |x(1+\u221a{1 - {x^{-2}}})|\\text\" + C, |x| \u2265 +1\"$$");
		output.append("$$\u222b{\\text\"arccsc \"x {\\text\" dx\"}} = x\\text\" arccsc \"x + \\text\"ln\" |x(1+\u221a{1 - {x^{-2}}})|\\text\" + C, |x| \u2265 +1\"$$");
		output.append("$$\u222b{\\text\"arccot \"x {\\text\" dx\"}} = x\\text\" arccot \"x + {1/2}\\text\"ln\"|{1 + x^2}|\\text\" + C\"$$");
		output.append("$$\u222b{\\text\"sinh \"x {\\text\" dx\"}} = \\text\"cosh \"x + C$$");
		output.append("$$\u222b{\\text\"cosh \"x {\\text\" dx\"}} = \\text\"sinh \"x + C$$");
		output.append("$$\u222b{\\text\"tanh \"x {\\text\" dx\"}} = \\text\"ln \"(\\text\"cosh \"x) + C$$");
		output.append("$$\u222b{\\text\"sech \"x {\\text\" dx\"}} = \\text\"arctan \"|\\text\"sinh \"x|\\text\" + C\"$$");
		output.append("$$\u222b{\\text\"csch \"x {\\text\" dx\"}} = \\text\"ln \"|\\text\"tanh \"{x/2}|\\text\" + C, x \u2260 0\"$$");
		output.append("$$\u222b{\\text\"coth \"x {\\text\" dx\"}} = \\text\"ln \"|\\text\"sinh \"x|\\text\" + C, x \u2260 0\"$$");
		output.append("$$\u222b{\\text\"arcsinh \"x {\\text\" dx\"}} = \\text\"x arcsinh \"x - \u221a{x^2 + 1} + C$$");
		output.append("$$\u222b{\\text\"arccosh \"x {\\text\" dx\"}} = \\text\"x arccosh \"x - \u221a{x^2 - 1}\\text\" + C, 1 < x < \u221e\"$$");
		output.append("$$\u222b{\\text\"arctanh \"x {\\text\" dx\"}} = \\text\"x arctanh \"x + {\\text\"ln \"1-x^2}/2\\text\" + C, -1 < x < 1\"$$");
		output.append("$$\u222b{\\text\"arcsech \"x {\\text\" dx\"}} = \\text\"x arcsech \"x + \\text\"arcsin \"x + C, 0 < x < 1$$");
		output.append("$$\u222b{\\text\"arccsch \"x {\\text\" dx\"}} = \\text\"x arccsch \"x + \\text\"arcsinh \"x + C, 0 < x < \u221e$$");
		output.append("$$\u222b{\\text\"arccoth \"x {\\text\" dx\"}} = \\text\"x arccoth \"x + {\\text\"ln \"x^2 - 1}/2\\text\" + C, 1 < x < \u221e\"$$");
	}

	// Basic algebra stuff for use in app.
	public void doEl_Algebra() {
		// Builds the basic algebra page: arithmetic rules, exponent laws, the quadratic formula,
		// binomial expansions, logarithms and complex numbers.
		output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head>");
		// jqMath resources
		output.append("<link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.4.0_1.css\">");
		// Define heading style
		output.append("<style type=\"text/css\">body{color: #380B00; background-color: #FFF68F; text-align: left; font-weight:bold;}</style>");
		
		// jqMath resources
		output.append("<script src=\"mathscribe/jquery.min.js\"></script>");
		output.append("<script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");

		output.append("</head><body>");

		output.append("<center><u><h4>"
				+ getString(R.string.basic_algebra) + "</h4></u></center>");

		output.append("<u>"
				+ getString(R.string.arithmetic_operations) + "</u><br /><br />");
		
		output.append("$$c(a+b) = ac + bc$$");
		output.append("$$a{(b/c)} = {ab}/c$$");
		output.append("$${(a/b)}/c = a/{bc}$$");
		output.append("$$a/{(b/c)} = {ac}/b$$");
		output.append("$${a/b} \u00b1 {c/d} = {{ad} \u00b1 {bc}}/{bd}$$");
		output.append("$${a-b}/{c-d} = {b-a}/{d-c}$$");
		output.append("$${a+b}/c = {a/c}+{b/c}$$");
		// \sp followed by a width inserts horizontal space in jqMath, separating the condition a ≠
		// 0 from the identity.
		output.append("$${ab + ac}/a = b + c \\sp 1.2em a \u2260 0$$");
		output.append("$${(a/b)}/{(c/d)} = {ad}/{bc}$$");

		
		output.append("<br /><u>"
				+ getString(R.string.exponent_laws) + "</u><br /><br />");
		
		output.append("$${a^x} \u00d7 {a^y} = a^{x+y}$$");
		output.append("$${a^x} / {a^y} = a^{x-y}$$");
		output.append("$${ab}^x = {a^x} \u00d7 {b^x}$$");
		output.append("$${(a/b)}^x = {a^x}/{b^x}$$");
		output.append("$${(a^x)}^y = a^{xy}$$");
		output.append("$$a^{{^x}/{^y}} = (a^x)^{{^1}/{^y}} = {^y\u221a}{a^x}$$");
		output.append("$${a^{-x}} = 1/{a^x}$$");
		output.append("$$1/{a^{-x}} = a^x$$");
		output.append("$$1/{{(a/b)}^{-x}} = {b^x}/{a^x}$$");
		output.append("$${a^0} = 1 \\sp 1.2em a \u2260 0$$");

		
		output.append("<br /><u>"
				+ getString(R.string.quadratic_equation) + "</u><br /><br />");
		
		output.append("$$a{x^2} + bx + c = 0 \\sp 1.2em a \u2260 0$$");
		output.append("$$x = {-b\u00b1\u221a{b^2-4ac}}/{2a}$$");

		
		output.append("<br /><u>"
				+ getString(R.string.binomial_theorem) + "</u><br /><br />");
		
		output.append("$${(a + b)}^1 = a + b$$");
		output.append("$${(a + b)}^2 = a^2 + 2ab + b^2$$");
		output.append("$${(a + b)}^3 = a^3 + 3a^2b + 3ab^2 + b^3$$");
		output.append("$${(a + b)}^4 = a^4 + 4a^3b + 6a^2b^2 + 4ab^3 + b^4$$");
		output.append("  .........");

		
		output.append("<br /><u>"
				+ getString(R.string.log_formulas) + "</u><br /><br />");
		
		output.append("$${\\text\"log\"_a}1 = 0$$");
		output.append("$${\\text\"log\"_a}a = 1$$");
		output.append("$${\\text\"log\"_a}a^x = x$$");
		output.append("$$a^{{\\text\"log\"_a}x} = x$$");
		output.append("$$\\text\"ln\"e^x = x$$");
		output.append("$$e^{\\text\"ln\"x} = x$$");
		output.append("$${\\text\"log\"_a}{xy} = {{\\text\"log\"_a}x} + {{\\text\"log\"_a}y}$$");
		output.append("$${\\text\"log\"_a}{x/y} = {{\\text\"log\"_a}x} - {{\\text\"log\"_a}y}$$");
		output.append("$${\\text\"log\"_a}{x^y} = y{\\text\"log\"_a}x$$");
		output.append("$${\\text\"log\"_a}x = {{\\text\"log\"_b}x} \u00d7 {{\\text\"log\"_a}b}$$");
		output.append("$${\\text\"log\"_a}x = {{\\text\"log\"_b}x} / {{\\text\"log\"_b}a}$$");
		output.append("$${\\text\"log\"_a}x = 1/{{\\text\"log\"_x}a}$$");
		output.append("$${\\text\"log\"_a}x = {\\text\"ln\"x} / {\\text\"ln\"a}$$");

		output.append("<br /><u>"
				+ getString(R.string.complex_number_operations) + "</u><br /><br />");
		
		// ↙ and ↖ place the localized labels under the real and imaginary parts and above the
		// whole sum. The labels come from resources and are wrapped in \text so they render as
		// plain words.
		output.append("$$c = {{\\sp 1.2em a\\sp 1.2em}\u2199{*}\u2199\\text\""
				+ getString(R.string.complex_real)
				+ "\" + {\\sp 1em bi\\sp 1em}\u2199{*}\u2199\\text\""
				+ getString(R.string.complex_imaginary)
				+ "\" } \u2196{*}\u2196\\text\""
				+ getString(R.string.complex_number) + "\"$$"
				);
		output.append("<br />");
		output.append("$$(a + bi) + (x + yi) = (a + x) + (b + y)i$$");
		output.append("$$(a + bi) - (x + yi) = (a - x) + (b - y)i$$");
		output.append("$$(a + bi) \u00d7 (x + yi) = (ax - by) + (ay + bx)i$$");
		output.append("$$(a + bi) / (x + yi) = {(a + bi)/(x + yi)}.{(x - yi)/(x - yi)) = {{ax + by}/{x^2 + y^2}} + ({{bx - ay}/{x^2 + y^2}})i$$");
		output.append("<br />"
		+ getString(R.string.complex_polar) + ":");
		output.append("$$x + yi = r(cos\u03b8 + i.sin\u03b8)$$");
		output.append("r \u2014 " + getString(R.string.complex_modulus) + ", \u03b8  \u2014 " + getString(R.string.complex_argument));
		output.append("<br /><br />");
		// \[ and \] are escaped brackets for jqMath, written with doubled backslashes because of
		// Java escaping.
		output.append("$$\\[r_1(cos\u03b8_1 + i.sin\u03b8_1)\\] \u00d7 \\[r_2(cos\u03b8_2 + i.sin\u03b8_2)\\] = r_1r_2\\[{cos(\u03b8_1 + \u03b8_2)} + {i.sin(\u03b8_1 + \u03b8_2)}\\]$$");
		output.append("$$\\[r_1(cos\u03b8_1 + i.sin\u03b8_1)\\] / \\[r_2(cos\u03b8_2 + i.sin\u03b8_2)\\] = {r_1/r_2}{\\[{cos(\u03b8_1 - \u03b8_2)} + {i.sin(\u03b8_1 - \u03b8_2)}\\]}$$");
		output.append("<br />"
		+ getString(R.string.complex_demoivret) + ":");
		output.append("$$\\[r(cos\u03b8 + i.sin\u03b8)\\]^n = r^n\\[cos(n\u03b8) + i.sin(n\u03b8)\\]$$");
	}

	// Matrix algebra stuff for use in app.
	public void doMat_Algebra() {
		// Keeps the text of matrix_A_maintitle before its first space. If the resource has no
		// space, indexOf returns −1 and substring throws, so that resource must contain one.
		String matrix = getString(R.string.matrix_A_maintitle).substring(0,
				getString(R.string.matrix_A_maintitle).indexOf(" "));

		// Builds the matrix algebra page. The first word taken above is reused near the end to
		// label A.
		output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head>");
		// jqMath resources
		output.append("<link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.4.0_1.css\">");
		// Define heading style
		output.append("<style type=\"text/css\">body{color: #380B00; background-color: #FFF68F; text-align: left; font-weight:bold;}</style>");
		
		// jqMath resources
		output.append("<script src=\"mathscribe/jquery.min.js\"></script>");
		output.append("<script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");

		output.append("</head><body>");

		output.append("<center><u><h4>"
				+ getString(R.string.matrix_algebra) + "</h4></u></center>");

		output.append("<u>"
				+ getString(R.string.matrix_add_subtract) + "</u><br /><br />");

		output.append("$${(A \u00b1 B)}_{ij} = A_{ij} \u00b1 B_{ij}$$");
		// In jqMath, \table separates columns with commas and rows with semicolons. One $$ block
		// is opened in the first of these three appends and closed in the third, so they must stay
		// together and in order.
		output.append("$$[\\table a_{11}, a_{12}, a_{13}; a_{21}, a_{22}, a_{23}; a_{31}, a_{32}, a_{33}]");
		output.append(" \u00b1 [\\table b_{11}, b_{12}, b_{13}; b_{21}, b_{22}, b_{23}; b_{31}, b_{32}, b_{33}]");
		output.append(" = [\\table a_{11}\u00b1b_{11}, a_{12}\u00b1b_{12}, a_{13}\u00b1b_{13}; a_{21}\u00b1b_{21}, a_{22}\u00b1b_{22}, a_{23}\u00b1b_{23}; a_{31}\u00b1b_{31}, a_{32}\u00b1b_{32}, a_{33}\u00b1b_{33}]$$");
		output.append("$$A + B = B + A$$");

		
		output.append("<br /><u>"
				+ getString(R.string.matrix_multiplication) + "</u><br /><br />");
		
		// Scalar multiplication, followed by a 2×3 times 3×2 product that shows each entry as the
		// row-by-column sum.
		output.append("$$k.{[\\table a_{11}, a_{12}, a_{13}; a_{21}, a_{22}, a_{23}; a_{31}, a_{32}, a_{33}]}");
		output.append(" = [\\table k.a_{11}, k.a_{12}, k.a_{13}; k.a_{21}, k.a_{22}, k.a_{23}; k.a_{31}, k.a_{32}, k.a_{33}]$$");
		output.append("$$[\\table a_{11}, a_{12}, a_{13}; a_{21}, a_{22}, a_{23}]");
		output.append(".[\\table b_{11}, b_{12}; b_{21}, b_{22}; b_{31}, b_{32}]");
		output.append(" = [\\table (a_{11}.b_{11}+a_{12}.b_{21}+a_{13}.b_{31}), (a_{11}.b_{12}+a_{12}.b_{22}+a_{13}.b_{32}); (a_{21}.b_{11}+a_{22}.b_{21}+a_{23}.b_{31}), (a_{21}.b_{12}+a_{22}.b_{22}+a_{23}.b_{32})]$$");
		output.append("$$(AB)C = A(BC) \\sp 1.2em (A+B)C = AC + BC \\sp 1.2em C(A+B) = CA + CB \\sp 1.2em AB \u2260 BA$$");

		output.append("<br /><u>"
				+ getString(R.string.matrix_transpose) + "</u><br /><br />");
		
		output.append("$$(A^T)_{ij} = A_{ji}$$");
		output.append("$${[\\table a_{11}, a_{12}, a_{13}; a_{21}, a_{22}, a_{23}]}^T");
		output.append(" = [\\table a_{11}, a_{21}; a_{12}, a_{22}; a_{13}, a_{23}]$$");

		
		output.append("<br /><u>"
				+ getString(R.string.matrix_square) + "</u><br /><br />");
		
		output.append("$${[\\table a_{11}, a_{12}; a_{21}, a_{22}]}^2");
		output.append(" = {[\\table {a_{11}}^2+{a_{12}}.{a_{21}}, a_{12}(a_{11}+a_{22}); a_{21}(a_{11}+a_{22}), {a_{22}}^2+{a_{12}}.{a_{21}}]}$$");

		
		output.append("<br /><u>"
				+ getString(R.string.matrix_identity) + "</u><br /><br />");
		
		output.append(getString(R.string.matrix_identity_explain)
				+ "<br /><br />");
		output.append("$$I_1 = [1], \\sp 0.8em I_2 = [\\table 1, 0; 0, 1], \\sp 0.8em I_3 = [\\table 1, 0, 0; 0, 1, 0; 0, 0, 1], .... , I_n = [\\table 1, 0, \u2026, 0; 0, 1, \u2026, 0; \u2236, \u2236, \u2572, \u2236; 0, 0, \u2026, 1]$$");

		
		output.append("<br /><u>"
				+ getString(R.string.matrix_trace) + "</u><br /><br />");
		
		output.append(getString(R.string.matrix_trace_explain) + "<br /><br />");
		// Trace as the sum of the diagonal entries a_ii for i from 1 to n, using the ↙/↖ limits.
		output.append("$${{tr}(A)} = \u2211\u2199{i=1}\u2196n{a_{ii}}$$");

		
		output.append("<br /><u>"
				+ getString(R.string.matrix_determinant) + "</u><br /><br />");
		
		output.append(getString(R.string.matrix_determinant_explain)
				+ "<br /><br />");

		output.append("2 \u00d7 2" + "<br />");
		output.append("$${|\\table a_{11}, a_{12}; a_{21}, a_{22}|} = a_{11}a_{22} - a_{12}a_{21}$$");
		output.append("<br />" + "3 \u00d7 3" + "<br />");
		output.append("$${|\\table a_{11}, a_{12}, a_{13}; a_{21}, a_{22}, a_{23}; a_{31}, a_{32}, a_{33}|} = a_{11}a_{22}a_{33} + a_{12}a_{23}a_{31} + a_{13}a_{21}a_{32}");
		output.append("- a_{13}a_{22}a_{31} - a_{12}a_{21}a_{33} - a_{11}a_{23}a_{32}$$");
		output.append("<br />" + "n \u00d7 n "
				+ getString(R.string.matrix_laplace) + "<br /><br />");
		output.append("$$|A| = \u2211\u2199{j\u2032=1}\u2196n{a_{ij\u2032}C_{ij\u2032}} = \u2211\u2199{i\u2032=1}\u2196n{a_{i\u2032j}C_{i\u2032j}}$$");
		output.append("<br />"
				+ getString(R.string.matrix_laplace_cofactor) + "<br />");

		output.append("<br /><u>"
				+ getString(R.string.matrix_eigen) + "</u><br /><br />");
		
		output.append("$$Av - \u03bbv = 0 \u2261 (A - \u03bbI)v = 0$$");

		output.append("$$ \u2234 |A - \u03bbI| = 0$$");

		output.append("<br />"
				+ getString(R.string.math_formulas_where) + ":<br /><br />");
		// Capitalizes the word taken from matrix_A_maintitle: "MATRIX" becomes "Matrix". An empty
		// word would make substring(0, 1) throw.
		output.append("$$A = \\text\""
				+ matrix.substring(0, 1).toUpperCase()
				+ matrix.substring(1).toLowerCase() + " \"A$$");
		output.append("$$I = \\text\"" + getString(R.string.matrix_identity)
				+ "\"$$");
		output.append("$$\u03bb = \\text\""
				+ getString(R.string.matrix_eigenvalue) + "\"$$");
		output.append("$$v = \\text\""
				+ getString(R.string.matrix_eigenvector) + "\"$$");
	}

	/**
	 * onStop, onPause and onResume only pass through to Activity; all setup happens in onStart.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
    @Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
    @Override
	protected void onStart() {
		// Runs before every appearance, so preferences, orientation and the page are re-evaluated
		// each time the activity becomes visible.
		super.onStart();

		// Enable hardware acceleration where available
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		// Must run before the orientation logic below, which reads the autorotate and landscape
		// values it loads.
		getPrefs();
		
		if (autorotate == false) {
			// Below API 9 the orientation is locked to plain landscape or portrait. From API 9 on,
			// the sensor variants let the device flip within the chosen orientation.
			if (android.os.Build.VERSION.SDK_INT < 9) {
				if (landscape == true) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				if (landscape == true) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			}
		} else {
			// Derive orientation from the current screen dimensions
	    	DisplayMetrics auto_metrics = new DisplayMetrics();
	    	getWindowManager().getDefaultDisplay().getMetrics(auto_metrics);
	        // With autorotate on, the current display shape decides landscape. For example,
	        // 1280×800 gives true, and doFormulas then uses its larger large-screen images.
	        int mywidth = auto_metrics.widthPixels;
	        int myheight = auto_metrics.heightPixels;
	        if (mywidth > myheight) {
	        	landscape = true;
	        } else {
	        	landscape = false;
	        }
		}

		// Keep display permanently on if required
		if (screen_on == true) {
			// Set every time, both ways, so turning the preference off takes effect on the next
			// start.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// Must come last, because it reads landscape and builds the page the settings above
		// prepare for.
		doStartupLayout();
	}

	// Set up the layout and load the requested information page
	public void doStartupLayout(){
		// Re-inflating the layout on every start replaces any earlier WebView, so content is
		// rebound just below.
		setContentView(R.layout.show_info);

		// Find the WebView defined in XML
		content = (WebView)findViewById(R.id.input_values);

		// Overlay scrollbars inside the content area
		content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Zoom and built-in controls let users enlarge the dense formula pages.
		content.getSettings().setFixedFontFamily("sans");
		content.getSettings().setSupportZoom(true);
		content.getSettings().setBuiltInZoomControls(true);

		// Measure screen size
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;

		// A screen counts as small when both sides are under 300 and 350 pixels in either
		// orientation. 240×320 qualifies; 320×480 does not. Only non-small screens are tested with
		// isTablet.
		if ((width < 300 && height < 350) || (width < 350 && height < 300))
		{
			// Small screen
			screensize = 1;
		} else if (isTablet()) {
			// Anything that's 6.5 or larger in general is a tablet
			screensize = 2;
		}

		// Set text size of WebView based on screen size
		switch (screensize)
		{
		// Normal size screen
		case 0:
			// Text size follows screensize: NORMAL for 0, SMALLER for 1 and LARGER for 2.
			content.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			break;
		// Small screen
		case 1:
			content.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			break;
		// Large screen
		case 2:
			content.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			break;
		}

		// The LinearLayout behind the WebView is painted a fixed dark green, rgb(0, 125, 0).
		int text_backdrop = Color.rgb(0, 125, 0);
		((LinearLayout)findViewById(R.id.showinfo_linearLayout)).setBackgroundColor(text_backdrop);

    	// info_type must match one of these keys exactly; an unknown key loads an empty page.
    	// JavaScript is enabled only for the jqMath pages, because the metric table
    	// and changelog are plain HTML.
    	output.setLength(0);
    	// metric_names is plain HTML with no scripts, so JavaScript is not enabled for it.
    	if (info_type.equals("metric_names")) {
			doMetric_names();
		} else if (info_type.equals("formulas")) {
	    	content.getSettings().setJavaScriptEnabled(true);
			doFormulas();
		} else if (info_type.equals("changelog")) {
			// Only the changelog page removes the WebView's padding.
			content.setPadding(0, 0, 0, 0);
			
			doChange_log();
			
			// Describe contextual information to visually impaired users
			content.setContentDescription(Html.fromHtml(getString(R.string.changelog)));
		} else if (info_type.equals("el_algebra")) {
	    	content.getSettings().setJavaScriptEnabled(true);
			doEl_Algebra();
		} else if (info_type.equals("mat_algebra")) {
	    	content.getSettings().setJavaScriptEnabled(true);
			doMat_Algebra();
		} else if (info_type.equals("trig_identities")) {
	    	content.getSettings().setJavaScriptEnabled(true);
			doTrigs();
		} else if (info_type.equals("diff_rules")) {
	    	content.getSettings().setJavaScriptEnabled(true);
			doDiff_Rules();
		} else if (info_type.equals("intg_rules")) {
	    	content.getSettings().setJavaScriptEnabled(true);
			doIntg_Rules();
		} else if (info_type.matches("log_tables|nat_log_table|exponential_table|norm_dist|trig_summary|trig_detail|power_roots")) {
			doMathTable();
		}

		content.setVisibility(View.VISIBLE);
		// The base URL makes the relative mathscribe links and the asset images resolve inside the
		// app's assets. An unmatched key loads the empty buffer.
		content.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "utf-8", null);
	}

	/**
	 * Loads the three display preferences into fields for onStart. A missing key reads as false.
	 */
	public void getPrefs() {
    	// Read user preferences
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        screen_on = settings.getBoolean("prefs_checkbox7", false);
        autorotate = settings.getBoolean("prefs_checkbox34", false);
        // landscape is taken from preferences only when autorotate is off; otherwise onStart
        // overwrites it from the display size.
        if (autorotate == false) {
            landscape = settings.getBoolean("prefs_checkbox13", false);
        }
	}

	// Formats numbers nicely
	public String formatNumber(String num)
	{
		// Formats a numeric string for display with the locale's NumberFormat. It rewrites long
		// integers and small fractions into mantissa-and-exponent form, expands small exponents
		// back into plain numbers, and returns an empty input unchanged.
		String precision = ".";
		// Becomes true when the number will be shown as a mantissa followed by ×10 and a
		// superscript power, built as HTML markup.
		boolean size = false;
		// Holds the exponent text for the ×10 output. It keeps the minus sign for small numbers,
		// for example "-4".
		String whichpower = "0";
		// Holds the mantissa that nf formats when size is true.
		double number_value = 0;

		// Don't bother formatting if field is empty to begin with
		if (num.length() != 0)
		{
			boolean ends_in_point = false;

			// For example, ".5" becomes "0.5", so the integer part can be compared with "0" below.
			if (num.substring(0, 1).equals("."))
			{
				// If number begins with decimal point, place zero just before it
				num = "0" + num;
			}

			// See if last digit in number is decimal point
			if (num.substring(num.length() - 1, num.length()).equals("."))
			{
				// A trailing point such as "12." is remembered, because formatting 12.0 drops it.
				// The branch at the end appends it again.
				ends_in_point = true;
			}

			// Digit strings of more than 12 characters with no point and no E become scientific.
			// For example, "1234567890123" (13 digits) becomes "1.234567890123E12", and the E
			// branch below then treats it as large because 12 > 11.
			if (num.contains(".") == false)
			{
				// We are dealing with integer
				if (num.contains("E") == false)
				{
					if (num.length() > 12)
					{
						// Convert long integer into scientific notation
						num = num.substring(0, 1) + "." + num.substring(1) + "E" + Integer.toString(num.length() - 1);
					}
				}
			}
			// Rewrites fractions whose first three decimals are zero. For example, "0.0001234"
			// yields temporary "0001234" and a magnitude of 3 before the first non-zero digit, so
			// num becomes "1.234E-4".
			if (num.contains("."))
			{
				// Check and see if number is purely fractional and between 0 and 1
				if (num.substring(0, num.indexOf(".")).equals("0"))
				{
					// We are dealing with zero before decimal point
					if ((num.length() > 4)
					&& (num.substring(num.indexOf(".") + 1, num.indexOf(".") + 4)).equals("000"))
					{
						// magnitude counts the leading zeros after the point. The exponent is
						// magnitude + 1, because the first non-zero digit moves in front of the
						// point.
						int magnitude = 0;
						String temporary = num.substring(num.indexOf(".") + 1);
						String frontpart = "";
						String backpart = "";

						// Stops at the first digit that is not zero. If every digit is zero,
						// frontpart stays empty.
						for (int h=0; h<temporary.length(); h++)
						{
							// Stop at the first non-zero digit
							if (temporary.substring(h, h + 1).equals("0") == false)
							{
								frontpart = temporary.substring(h, h + 1);
								backpart = temporary.substring(h + 1);
								break;
							}

							magnitude += 1;
						}

						// A single significant digit still gets a fractional part: "0.0001"
						// becomes "1.0E-4".
						if (backpart.equals(""))
						{
							backpart = "0";
						}

						// All zeros, as in "0.0000", collapse to "0" with no exponent.
						if (frontpart.equals(""))
						{
							frontpart = "0";
							num = frontpart;
						}
						else
						{
							// Combine digits into scientific notation
							num = frontpart + "." + backpart + "E-" + Integer.toString(magnitude + 1);
						}
					}
				}
			}

			// Expand small exponents back into plain notation; keep larger ones
			// for the custom scientific notation output below
			if (num.contains("E-"))
			{
				// Negative exponents up to 3 are turned back into a plain decimal by multiplying
				// the mantissa by 0.001, 0.01 or 0.1. For example, "1.5E-3" uses two zeros, making
				// 0.001. The results are at least 0.001, so Double.toString keeps them in plain
				// notation.
				if (Integer.parseInt(num.substring(num.indexOf("E") + 2)) <= 3)
				{
					String string_of_zeros = "";

					// Builds one zero fewer than the exponent, so that "0." + zeros + "1" equals
					// 10 to the minus exponent.
					for (int q=1; q<Integer.parseInt(num.substring(num.indexOf("E") + 2)); q++)
					{
						string_of_zeros = string_of_zeros + "0";
					}

					// Combine base with zeros to make full number
					num = Double.toString(
						Double.parseDouble(  num.substring(0, num.indexOf("E")))
										 * Double.parseDouble(  "0." + string_of_zeros
																+ "1")
					);
				}
				else if (Integer.parseInt(num.substring(num.indexOf("E") + 2)) > 3)
				{
					// With exponents above 3 the mantissa is kept apart. For example, "1.234E-4"
					// gives number_value 1.234 and whichpower "-4".
					size = true;
					number_value = Double.parseDouble(num.substring(0, num.indexOf("E")));
					whichpower = num.substring(num.indexOf("E") + 1);
				}
			}
			else if (num.contains("E"))
			{
				// Positive exponents up to 11 are expanded by multiplying by 1 followed by that
				// many zeros. Double.toString may print the product in E form again, which
				// Double.parseDouble below still accepts.
				if (Integer.parseInt(num.substring(num.indexOf("E") + 1)) <= 11)
				{
					String string_of_zeros = "";

					// For example, "2.5E3" builds "000", so the multiplier is 1000 and num becomes
					// "2500.0".
					for (int q=0; q<Integer.parseInt(num.substring(num.indexOf("E") + 1)); q++)
					{
						string_of_zeros = string_of_zeros + "0";
					}

					// Combine base with zeros to make full number
					num = Double.toString(
						Double.parseDouble(  num.substring(0, num.indexOf("E")))
										 * Double.parseDouble(  "1"
																+ string_of_zeros)
					);
				}
				else if (Integer.parseInt(num.substring(num.indexOf("E") + 1)) > 11)
				{
					// Exponents above 11 keep the mantissa and the power apart. With
					// "1.234567890123E12" this gives number_value 1.234567890123 and whichpower
					// "12".
					size = true;
					number_value = Double.parseDouble(num.substring(0, num.indexOf("E")));
					whichpower = num.substring(num.indexOf("E") + 1);
				}
			}

			// Begin by creating an empty buffer
			StringBuffer buf = new StringBuffer();
			buf.append(precision);

			if (num.contains("."))
			{
				// Count how many digits appear after the decimal point
				int after_scale = num.substring(num.indexOf(".") + 1).length();

				if (after_scale == 0)
				{
					buf.append("#");
				}
				else
				{
					// append digits as much as required to signify the scale
					for (int i=0; i<after_scale; i++)
					{
						buf.append("#");
					}
				}
			}
			else
			{
				buf.append("#");
			}

			// Convert string-buffer to normal string
			precision = buf.toString();

			NumberFormat nf = null;

			// When the default language is "ar", Locale.ENGLISH is used for formatting; every
			// other language uses the default locale as it stands.
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar"))
			{
				nf = NumberFormat.getInstance(Locale.ENGLISH);
			}
			else
			{
				nf = NumberFormat.getInstance(Locale.getDefault());
			}

			if (nf instanceof DecimalFormat)
			{
				// Set decimal point always show
				((DecimalFormat) nf).setDecimalSeparatorAlwaysShown(true);

				new DecimalFormat("#,###" + precision);

				if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar"))
				{
					nf = DecimalFormat.getInstance(Locale.ENGLISH);
				}
				else
				{
					nf = DecimalFormat.getInstance(Locale.getDefault());
				}
			}

			// The default NumberFormat keeps at most three fraction digits, so 1.234567890123
			// prints as "1.235", followed by the ×10 markup with 12 as a small superscript.
			if (size == true)
			{
				num = nf.format(number_value);
				num = num + "\u00d7<small>10</small><sup><small>" + whichpower + "</small></sup>";
			}
			else
			{
				// ends_in_point restores the point the user typed: "12." formats as "12" and comes
				// back as "12.".
				if (ends_in_point == true)
				{
					// Keep the trailing decimal point
					num = nf.format(Double.parseDouble(num)) + ".";
				}
				else
				{
					// Grouping and the locale's separator come from nf, and fractions round to
					// three digits. In a US locale "123.4567" becomes "123.457", and "2500.0"
					// becomes "2,500".
					num = nf.format(Double.parseDouble(num));
				}
			}
		}

		// Return the modified number
		return num;
	}
}
