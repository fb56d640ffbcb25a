/*
 * Shows a scatter plot of x|y pairs passed in the launching intent's "calctext" extra, fits a
 * least-squares polynomial to them, and renders the result as a generated HTML page in a WebView.
 * onCreate parses the pairs and works out padded axis bounds, then calls setGraph. setGraph solves
 * the normal equations by Gauss-Jordan elimination (getTerms, echelonize, divide, eliminate),
 * derives the equation text, r, r² and standard error into shared string fields, and posts
 * getGraphHolder's page to the WebView. Buttons in that page call back into GraphHandler, which
 * changes the degree and runs setGraph again. onPause saves the dark-background and full-screen
 * flags, and onResume compares them with current preferences to decide whether to relaunch.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Activity whose fields are shared state between the parsing in onCreate, the fit in setGraph and
 * the page built by getGraphHolder. The JavaScript bridge mutates degree and reruns the whole
 * pipeline, so every string field read by getGraphHolder must be refreshed by setGraph before the
 * page is posted.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "RtlHardcoded"})
public class GraphDrawXYScatter extends AppCompatActivity {

    // Private preferences file holding only previous_full_screen and old_dark_background. It is
    // kept apart from the default preferences so onResume can tell whether those two settings
    // changed while the activity was paused.
    public static final String PREFERENCES_FILE = "GraphDrawXYScatterPrefs";
    // Menu item id that getMenuItems treats as "return to the caller"; no other id has any effect
    // there.
    private static final int GRAPH_ID = R.id.graph;
    // design is the theme number read by getPrefs (above 20 selects white page buttons and
    // light-theme icons). datapoints counts all parsed pairs, duplicates included. unique_values
    // counts distinct raw "x|y" strings. width and height are CSS pixels for the square graph box.
    int datapoints, decimals, design, height, screensize, unique_values, width;
    boolean autorotate, custom_layout, custom_mono, dark_background, full_screen, landscape, non_unique;
    // Values written by onPause and read back by onResume; a mismatch with freshly read
    // preferences triggers a relaunch.
    boolean old_dark_background, previous_full_screen, screen_on;
    double x_data_mean, y_data_mean;
    // x_points and y_points are sorted independently in onCreate, which breaks the pairing, so
    // they serve only for axis bounds. The _test copies keep input order and are the ones paired
    // up for fitting.
    double[] x_points, y_points, x_points_test, y_points_test;
    // degree is held as a decimal string and parsed where needed. equation is the HTML form shown
    // to the user, while the_equation is the plain x expression compiled by JSXGraph. point is the
    // decimal-separator extra handed to FormatNumber. point_location is the "x, y" text placing
    // the glider.
    String calctext, coeff_det, corr_coeff, degree, equation, point, point_location, std_error, the_equation;
    String[] layout_values, x_data, y_data;
    Typeface roboto;
    WebView wv;
    NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;
    // One bundle reused for every result returned to the caller, so keys such as "back_key",
    // "source" and "message" accumulate in it.
    Bundle bundle = new Bundle();
    // Buffers for up to 100 sampled curve points written by getDatapoints; samples past index 99
    // are computed but not stored.
    String[] x_data_points = new String[100], y_data_points = new String[100];
    // 308 significant digits with half-up rounding, used by getDatapoints for its step division
    // and powers of x.
    MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
    // Axis bounds as text, pasted verbatim into the JSXGraph boundingbox array, so each must be a
    // valid JavaScript number literal.
    String x_axis_min = "", y_axis_max = "", x_axis_max = "", y_axis_min = "";
    // Padded data extremes (data minimum minus range, maximum plus range); getGraphHolder converts
    // them to doubles to position the axes.
    BigDecimal x_min, x_max, y_min, y_max;

    // Defaults before getPrefs runs: design 19 matches getPrefs's fallback for "prefs_list1", and
    // degree "1" makes the first fit a straight line.
    public GraphDrawXYScatter() {
        x_min = BigDecimal.ZERO;
        x_max = BigDecimal.ZERO;
        y_min = BigDecimal.ZERO;
        y_max = BigDecimal.ZERO;
        degree = "1";
        datapoints = 0;
        calctext = "";
        point = "";
        point_location = "";
        equation = "";
        the_equation = "";
        coeff_det = "";
        corr_coeff = "";
        std_error = "";
        unique_values = 0;
        non_unique = false;
        screensize = 0;
        design = 19;
        custom_layout = false;
        custom_mono = false;
        decimals = 4;
        screen_on = false;
        full_screen = false;
        landscape = false;
        autorotate = false;
        dark_background = false;
        previous_full_screen = false;
        old_dark_background = false;
    }

    // Relaunches the same intent with animations suppressed on both the finish and the start, so
    // the restart is not visible. onResume uses this when the dark background or full-screen
    // setting changed, because both are applied while the page and window are set up. The
    // "NEWACTIVITY" extra marks the relaunched instance.
    private void doMakeNewActivity() {
        final Intent i = getIntent();
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.putExtra("NEWACTIVITY", true);
        finish();
        overridePendingTransition(0, 0);
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    // Samples the fitted polynomial across [x_axis_min, x_axis_max] in steps of one hundredth of
    // the span, evaluating sum(answer[i]·x^i) in BigDecimal. Example: bounds -2 and 4 give a step
    // of 0.06, and x runs -2, -1.94, … 4.00 inclusive, which is 101 samples. Only n = 0..99 are
    // stored, so the last sample is dropped.
    private void getDatapoints(double[] answer) {
        BigDecimal x = new BigDecimal(x_axis_min);
        final BigDecimal max = new BigDecimal(x_axis_max);
        // stripTrailingZeros keeps the step's scale minimal, so repeated additions do not inflate
        // the scale of x.
        BigDecimal increment = max.subtract(x).divide(new BigDecimal("100"), mc).stripTrailingZeros();
        // A zero step would never reach the end of the range
        if (increment.signum() == 0) {
            // Example: if every x value is 3, the range padding is 0, both bounds become "3" and
            // the step is zero, so the buffers are left as they were.
            return;
        }
        int n = 0;
        // compareTo rather than equals, so 4.00 and 4 count as equal and the end of the range is
        // included.
        while (x.compareTo(max) <= 0) {
            BigDecimal y = BigDecimal.ZERO;
            x.toString();
            // answer is in ascending power order (answer[i] multiplies x^i, as getTerms returns
            // it); BigDecimal.valueOf goes through the double's shortest decimal string.
            for (int i = answer.length - 1; i >= 0; i--) {
                y = y.add(x.pow(i, mc).multiply(BigDecimal.valueOf(answer[i])));
            }
            y.stripTrailingZeros().toString();
            if (n < 100) {
                x_data_points[n] = x.toString();
                y_data_points[n] = y.stripTrailingZeros().toString();
            }
            n++;
            x = x.add(increment);
        }
    }

    // Builds two versions of the fitted polynomial from the highest power down. sb_e holds the
    // HTML display with <sup> exponents and coefficients formatted to at least 4 decimals. sb_te
    // holds a plain expression using * and ^ for JSXGraph. Example: answer = [1.5, -2, 3] gives
    // the_equation "3*x^2-2*x+1.5", since a negative coefficient already carries its own minus
    // sign.
    private void getEquation(double[] answer) {
        final StringBuilder sb_e = new StringBuilder(), sb_te = new StringBuilder();
        // At least four decimals are shown even if the user's preference asks for fewer.
        final int decimals_used = decimals < 4 ? 4 : decimals;
        sb_e.append("f(x) = ");
        // Degree 1 has only two coefficients, so the leading term is written as plain x with no
        // exponent.
        if (answer.length == 2) {
            sb_e.append(FormatNumber.doFormatNumber(Double.toString(answer[1]), point, 1, decimals_used,
                    false, 12)).append("x");
            sb_te.append(BigDecimal.valueOf(answer[1]).stripTrailingZeros().toPlainString()).append("*x");
        } else {
            sb_e.append(FormatNumber.doFormatNumber(Double.toString(answer[answer.length - 1]), point, 1,
                    decimals_used, false, 12)).append("x<sup>").append((answer.length - 1)).append("</sup>");
            sb_te.append(BigDecimal.valueOf(answer[answer.length - 1])
                    .stripTrailingZeros().toPlainString()).append("*x^").append((answer.length - 1));
        }
        // Middle terms, from x^(n-2) down to x^1; for degree 1 the loop body never runs and only
        // the constant follows.
        for (int i = (answer.length - 2); i > 0; i--) {
            if (i > 1) {
                // Positive coefficients need an explicit "+" joiner; negative ones get their sign
                // from the number text itself.
                if (answer[i] > 0) {
                    sb_e.append("+").append(FormatNumber.doFormatNumber(Double.toString(answer[i]), point,
                            1, decimals_used, false, 12)).append("x<sup>").append(i).append("</sup>");
                    sb_te.append("+").append(BigDecimal.valueOf(answer[i]).stripTrailingZeros().toPlainString())
                            .append("*x^").append(i);
                } else {
                    sb_e.append(FormatNumber.doFormatNumber(Double.toString(answer[i]), point,
                            1, decimals_used, false, 12)).append("x<sup>").append(i).append("</sup>");
                    sb_te.append(BigDecimal.valueOf(answer[i]).stripTrailingZeros().toPlainString())
                            .append("*x^").append(i);
                }
            } else {
                // The x^1 term is written without an exponent.
                if (answer[i] > 0) {
                    sb_e.append("+").append(FormatNumber.doFormatNumber(Double.toString(answer[i]), point,
                            1, decimals_used, false, 12)).append("x");
                    sb_te.append("+").append(BigDecimal.valueOf(answer[i]).stripTrailingZeros().toPlainString())
                            .append("*x");
                } else {
                    sb_e.append(FormatNumber.doFormatNumber(Double.toString(answer[i]), point,
                            1, decimals_used, false, 12)).append("x");
                    sb_te.append(BigDecimal.valueOf(answer[1]).stripTrailingZeros().toPlainString()).append("*x");
                }
            }
        }
        // The constant term answer[0] closes both strings, with the same sign handling as the
        // other terms.
        if (answer[0] > 0) {
            sb_e.append("+").append(FormatNumber.doFormatNumber(Double.toString(answer[0]), point, 1,
                    decimals_used, false, 12));
            sb_te.append("+").append(BigDecimal.valueOf(answer[0]).stripTrailingZeros().toPlainString());
        } else {
            sb_e.append(FormatNumber.doFormatNumber(Double.toString(answer[0]), point, 1,
                    decimals_used, false, 12));
            sb_te.append(BigDecimal.valueOf(answer[0]).stripTrailingZeros().toPlainString());
        }

        if (sb_e.toString().startsWith("-")) {
            equation = "-" + sb_e.toString().substring(1).replaceAll("\\+",
                    " + ").replaceAll("-", " - ");
        } else {
            // Pads each + and - with spaces for display, e.g. "3x<sup>2</sup>-2x" becomes
            // "3x<sup>2</sup> - 2x".
            equation = sb_e.toString().replaceAll("\\+", " + ").replaceAll("-", " - ");
        }
        // Read by getGraphHolder and compiled there into the plotted function, so it must stay in
        // JavaScript/JessieCode syntax.
        the_equation = sb_te.toString();
    }

    // Generates the complete HTML page: styles, bridge functions, the degree controls, the
    // statistics text and a JSXGraph script that draws the data points, the fitted curve and a
    // glider. Landscape puts the graph box at left with the text beside it; portrait stacks them.
    // All numbers come from fields already filled by setGraph, so calling this before setGraph
    // embeds stale or empty values.
    private String getGraphHolder() {
        final String color;
        if (dark_background) {
            // The dark mode paints the WebView background and inverts the whole page by 90%
            // through CSS, rather than restyling each element.
            wv.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark2));
            color = "-webkit-filter: invert(90%); filter: invert(90%);";
        } else {
            color = "";
        }
        // French gets spaced colons and a differently worded mean line; every other language uses
        // the plain layout.
        final boolean language_flag = Locale.getDefault().getLanguage().equalsIgnoreCase("fr");
        final StringBuilder
                data = new StringBuilder(), functionVar = new StringBuilder(), texts = new StringBuilder();
        data.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" " +
                "\"http://www.w3.org/TR/html4/loose.dtd\"><html><head><meta http-equiv=" +
                "\"Content-Type\" content=\"text/html; charset=UTF-8\">");
        data.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"jsxgraph/jsxgraph.css\" />");
        data.append("<link href=\"file:///android_asset/css/myStyle5.css\" type=\"text/css\" rel" +
                "=\"stylesheet\"/>");
        data.append("<style>@font-face {font-family: MyFont; src: url(\"file:///android_res/font/roboto_regular.ttf\")} body {font-family: MyFont; ").append(color).append("} UL.NORMAL {list-style: square;}</style>");
        data.append("<script src=\"jsxgraph/jsxgraphcore.js\" type=\"text/javascript\" ></script>");
        data.append("<script type=\"text/javascript\">");
        // Thin JavaScript wrappers around the object registered as "testhandler" in onCreate; the
        // page buttons call these to reach GraphHandler.
        data.append("function DegreeUp() {");
        data.append("window.testhandler.doDegreeUp();");
        data.append("}");
        data.append("function DegreeDown() {");
        data.append("window.testhandler.doDegreeDown();");
        data.append("}");
        data.append("function Reset() {");
        data.append("window.testhandler.doReset();");
        data.append("}");
        data.append("</script>");
        // Landscape: the graph container floats left, and the data box is offset by the box width
        // plus 10 px so the text sits beside it.
        if (landscape) {
            data.append("<style>");
            // Only in landscape does the jxgbox class get its size from the stylesheet; in
            // portrait the size is set inline on the div.
            data.append(".jxgbox{position: absolute; width:").append(width).append("px; height:").append(height).append("px; float: left;}");
            data.append(".databox{margin-left:").append(width + 10).append("px;}");
            data.append("</style>");
            data.append("</head><body>");
            data.append("<div id=\"container\" style=\"position: relative; width:").append(width).append("px; height:").append(height).append("px;  float: left;\">");
            data.append("<div id=\"jxgbox\" class=\"jxgbox\"></div>");
            data.append("<div id=\"button\" style=\"position: absolute; z-index: 10; bottom: 0;\"><button id=\"reset\">&#x21bb;</button></div></div>");
            data.append("<div id=\"databox\" class=\"databox\">");
            data.append("<center>").append(getString(R.string.graphselecteddegree)).append(" ").append(degree).append(" ").append(getString(R.string.datapoints)).append(" ").append(datapoints).append(" ").append(getString(R.string.plotted)).append("</center>");
            data.append("<br/>");
            data.append("<center>").append(getString(R.string.currentpolynomial)).append(" ");
            // Designs above 20 get white button backgrounds; the others get grey.
            if (design > 20) {
                data.append("<input type=\"button\" id=\"degreedown\" value=\" \u2190 \" style=\"background-color:#FFFFFF\" onkeypress=\"DegreeDown();\" onclick=\"DegreeDown();\" />").append(" ").append(degree).append(" ").append("<input type=\"button\" id=\"degreeup\" value=\" \u2192 \" style=\"background-color:#FFFFFF\" onkeypress=\"DegreeUp();\" onclick=\"DegreeUp();\" />");
                data.append("&nbsp;&nbsp;<input type=\"button\" id=\"reset\" value=\"").append(getString(R.string.reset)).append("\" style=\"background-color:#FFFFFF\" onkeypress=\"Reset();\" onclick=\"Reset();\" />");
            } else {
                data.append("<input type=\"button\" id=\"degreedown\" value=\" \u2190 \" style=\"background-color:#C0C0C0\" onkeypress=\"DegreeDown();\" onclick=\"DegreeDown();\" />").append(" ").append(degree).append(" ").append("<input type=\"button\" id=\"degreeup\" value=\" \u2192 \" style=\"background-color:#C0C0C0\" onkeypress=\"DegreeUp();\" onclick=\"DegreeUp();\" />");
                data.append("&nbsp;&nbsp;<input type=\"button\" id=\"reset\" value=\"").append(getString(R.string.reset)).append("\" style=\"background-color:#C0C0C0\" onkeypress=\"Reset();\" onclick=\"Reset();\" />");
            }
            data.append("</center>");
            data.append("<br/><p style=\"line-height: 1.5em;\">").append(equation);
            data.append("<br />");
            if (language_flag) {
                data.append(getString(R.string.pearson_corr_coeff)).append(" : ").append(corr_coeff).append("<br />");
                data.append(getString(R.string.coefficient_of_determination)).append(" : ").append(coeff_det).append("<br />Barycentre du Nuage : x&#772; = ").append(FormatNumber.doFormatNumber(Double.toString(x_data_mean), point, 1, decimals, false, 12)).append("&emsp;&emsp;\u0233 = ").append(FormatNumber.doFormatNumber(Double.toString(y_data_mean), point, 1, decimals, false, 12)).append("<br />").append(getString(R.string.std_error)).append(" : ");
            } else {
                data.append(getString(R.string.pearson_corr_coeff)).append(": ").append(corr_coeff).append("<br />");
                data.append(getString(R.string.coefficient_of_determination)).append(": ").append(coeff_det).append("<br />x&#772;: ").append(FormatNumber.doFormatNumber(Double.toString(x_data_mean), point, 1, decimals, false, 12)).append("&emsp;&emsp;\u0233: ").append(FormatNumber.doFormatNumber(Double.toString(y_data_mean), point, 1, decimals, false, 12)).append("<br />").append(getString(R.string.std_error)).append(": ");
            }
            data.append(std_error);
            data.append("</p>");
            data.append("</div>");
            data.append("<script type=\"text/javascript\">");
            data.append("(function () {");
            data.append("var board; var ax; var ay; var reg;");
            data.append("init = function () {");
            // JSXGraph's boundingbox order is [left, top, right, bottom], hence x_axis_min,
            // y_axis_max, x_axis_max, y_axis_min.
            data.append("board = JXG.JSXGraph.initBoard('jxgbox', {boundingbox:[").append(x_axis_min).append(", ").append(y_axis_max).append(", ").append(x_axis_max).append(", ").append(y_axis_min).append("], pan: {enabled: true}, zoom: {enabled: true}, showCopyright:false, showNavigation:false});");
            // The axes hang from invisible frozen points one tenth of the way into the padded
            // range instead of at zero. Example: y_min -2 and y_max 10 put the horizontal axis at
            // y = -2 + 12/10 = -0.8, and the vertical axis is placed the same way from x_min and
            // x_max.
            data.append("var p1 = board.create('point', [").append(0).append(", ").append(y_min.doubleValue() + (y_max.doubleValue() - y_min.doubleValue()) / 10d).append("], {frozen: true, visible: false});");
            data.append("var p2 = board.create('point', [").append(1).append(", ").append(y_min.doubleValue() + (y_max.doubleValue() - y_min.doubleValue()) / 10d).append("], {frozen: true, visible: false});");
            data.append("var p3 = board.create('point', [").append(x_min.doubleValue() + (x_max.doubleValue() - x_min.doubleValue()) / 10d).append(", ").append(0).append("], {frozen: true, visible: false});");
            data.append("var p4 = board.create('point', [").append(x_min.doubleValue() + (x_max.doubleValue() - x_min.doubleValue()) / 10d).append(", ").append(1).append("], {frozen: true, visible: false});");
            data.append("ax = board.create('axis', [p1, p2], {ticks:{insertTicks:true, drawZero:true}, strokeColor: 'black', drawLabels:true});");
            data.append("ay = board.create('axis', [p3, p4], {ticks:{insertTicks:true, drawZero:true}, strokeColor: 'black', drawLabels:true});");
            // Point creation is batched between suspendUpdate and unsuspendUpdate so the board
            // redraws once instead of once per point.
            data.append("board.suspendUpdate();");
            data.append("pointlist = [];");
            // Every pair is plotted in input order, duplicates included, using the raw strings as
            // typed.
            for (int pc = 0; pc < datapoints; pc++) {
                data.append("pointlist.push(board.create('point', [").append(x_data[pc]).append(", ").append(y_data[pc]).append("], { fixed:true, style:4, strokecolor:'#0000a0', name:' '}));");
            }
        } else {
            data.append("</head><body>");
            data.append("<center>").append(getString(R.string.graphselecteddegree)).append(" ").append(degree).append(" ").append(getString(R.string.datapoints)).append(" ").append(datapoints).append(" ").append(getString(R.string.plotted)).append("</center>");
            data.append("<div id=\"container\" style=\"position: relative; width:").append(width).append("px; height:").append(height).append("px;\">");
            data.append("<div id=\"jxgbox\" class=\"jxgbox\" style=\"position: absolute; width:").append(width).append("px; height:").append(height).append("px;\"></div>");
            data.append("<div id=\"button\" style=\"position: absolute; z-index: 10; bottom: 0;\"><button id=\"reset\">&#x21bb;</button></div></div>");
            data.append("<br/>");
            data.append("<center>").append(getString(R.string.currentpolynomial)).append(" ");
            if (design > 20) {
                data.append("<input type=\"button\" id=\"degreedown\" value=\" \u2190 \" style=\"background-color:#FFFFFF\" onkeypress=\"DegreeDown();\" onclick=\"DegreeDown();\" />").append(" ").append(degree).append(" ").append("<input type=\"button\" id=\"degreeup\" value=\" \u2192 \" style=\"background-color:#FFFFFF\" onkeypress=\"DegreeUp();\" onclick=\"DegreeUp();\" />");
                data.append("&nbsp;&nbsp;<input type=\"button\" id=\"reset\" value=\"").append(getString(R.string.reset)).append("\" style=\"background-color:#FFFFFF\" onkeypress=\"Reset();\" onclick=\"Reset();\" />");
            } else {
                data.append("<input type=\"button\" id=\"degreedown\" value=\" \u2190 \" style=\"background-color:#C0C0C0\" onkeypress=\"DegreeDown();\" onclick=\"DegreeDown();\" />").append(" ").append(degree).append(" ").append("<input type=\"button\" id=\"degreeup\" value=\" \u2192 \" style=\"background-color:#C0C0C0\" onkeypress=\"DegreeUp();\" onclick=\"DegreeUp();\" />");
                data.append("&nbsp;&nbsp;<input type=\"button\" id=\"reset\" value=\"").append(getString(R.string.reset)).append("\" style=\"background-color:#C0C0C0\" onkeypress=\"Reset();\" onclick=\"Reset();\" />");
            }
            data.append("</center>");
            data.append("<br /><p style=\"line-height: 1.5em;\">").append(equation);
            data.append("<br />");
            if (language_flag) {
                data.append(getString(R.string.pearson_corr_coeff)).append(" : ").append(corr_coeff).append("<br />");
                data.append(getString(R.string.coefficient_of_determination)).append(" : ").append(coeff_det).append("<br />Barycentre du Nuage : x&#772; = ").append(FormatNumber.doFormatNumber(Double.toString(x_data_mean), point, 1, decimals, false, 12)).append("&emsp;\u0233 = ").append(FormatNumber.doFormatNumber(Double.toString(y_data_mean), point, 1, decimals, false, 12)).append("<br />").append(getString(R.string.std_error)).append(" : ");
            } else {
                data.append(getString(R.string.pearson_corr_coeff)).append(": ").append(corr_coeff).append("<br />");
                data.append(getString(R.string.coefficient_of_determination)).append(": ").append(coeff_det).append("<br />x&#772;: ").append(FormatNumber.doFormatNumber(Double.toString(x_data_mean), point, 1, decimals, false, 12)).append("&emsp;&emsp;\u0233: ").append(FormatNumber.doFormatNumber(Double.toString(y_data_mean), point, 1, decimals, false, 12)).append("<br />").append(getString(R.string.std_error)).append(": ");
            }
            data.append(std_error);
            data.append("</p>");
            data.append("<script type=\"text/javascript\">");
            data.append("(function () {");
            data.append("var board; var ax; var ay; var reg;");
            data.append("init = function () {");
            data.append("board = JXG.JSXGraph.initBoard('jxgbox', {boundingbox:[").append(x_axis_min).append(", ").append(y_axis_max).append(", ").append(x_axis_max).append(", ").append(y_axis_min).append("], pan: {enabled: true}, zoom: {enabled: true}, showCopyright:false, showNavigation:false});");
            data.append("var p1 = board.create('point', [").append(0).append(", ").append(y_min.doubleValue() + (y_max.doubleValue() - y_min.doubleValue()) / 10d).append("], {frozen: true, visible: false});");
            data.append("var p2 = board.create('point', [").append(1).append(", ").append(y_min.doubleValue() + (y_max.doubleValue() - y_min.doubleValue()) / 10d).append("], {frozen: true, visible: false});");
            data.append("var p3 = board.create('point', [").append(x_min.doubleValue() + (x_max.doubleValue() - x_min.doubleValue()) / 10d).append(", ").append(0).append("], {frozen: true, visible: false});");
            data.append("var p4 = board.create('point', [").append(x_min.doubleValue() + (x_max.doubleValue() - x_min.doubleValue()) / 10d).append(", ").append(1).append("], {frozen: true, visible: false});");
            data.append("ax = board.create('axis', [p1, p2], {ticks:{insertTicks:true, drawZero:true}, strokeColor: 'black', drawLabels:true});");
            data.append("ay = board.create('axis', [p3, p4], {ticks:{insertTicks:true, drawZero:true}, strokeColor: 'black', drawLabels:true});");
            data.append("board.suspendUpdate();");
            data.append("pointlist = [];");
            for (int pc = 0; pc < datapoints; pc++) {
                data.append("pointlist.push(board.create('point', [").append(x_data[pc]).append(", ").append(y_data[pc]).append("], { fixed:true, style:4, strokecolor:'#0000a0', name:' '}));");
            }
        }

        // Ends the batch opened in whichever orientation branch ran; both branches leave the
        // script open at the same place.
        data.append("board.unsuspendUpdate();");

        // Compiles the_equation into a JavaScript function of x, which the functiongraph below
        // plots as the green curve.
        functionVar.append("f = board.jc.snippet('").append(the_equation).append("', true, 'x', true);");
        data.append(functionVar.toString());
        data.append("reg = board.create('functiongraph', [f], {strokeColor:'green',strokeWidth:2});");

        // The glider is bound to the fitted curve and starts near the data mean (point_location),
        // letting the user slide along the curve to read values.
        texts.append("var b1p1 = board.create('glider', [").append(point_location).append(", reg], {strokeColor: 'green', fillColor: 'green', withLabel:false});");
        texts.append("b1p1.on('drag', function () {board.infobox.setProperty({strokeColor: 'green'});});");
        data.append(texts.toString());
        data.append("};");
        // init is defined as a global inside the wrapper and called once here, so the reset
        // handler below can rebuild the board by calling it again.
        data.append("init();");

        // getElementById returns the first element with id "reset", which is the ↻ button inside
        // the graph container. That button frees and redraws the board. The "Reset" input with the
        // same id works through its onclick, which calls doReset.
        data.append("JXG.addEvent(document.getElementById('reset'), 'click', function () {JXG.JSXGraph.freeBoard(board); init();}, this);");
        data.append("})();");

        data.append("</script>");
        data.append("</body></html>");
        return data.toString();
    }

    // Ends the activity with RESULT_OK and source "indirect", the same result the back key returns
    // when the drawer is closed.
    private void getMenuItems(int item_id) {
        if (item_id == GRAPH_ID) {
            bundle.putString("source", "indirect");
            final Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // Loads display and behaviour settings from the default preferences. The "prefs_checkbox73"
    // flag decides which list holds the design number and its fallback (21 or 19). Landscape is
    // read only when autorotate is off; otherwise onCreate and onResume take it from the display
    // metrics. A custom layout applies only to designs below 21, forcing design 18 and loading the
    // pipe-separated colour list whose entry 11 setUpNavigation reads.
    private void getPrefs() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String screen_pref;
        if (prefs.getBoolean("prefs_checkbox73", false)) {
            screen_pref = "prefs_list23";
            design = Integer.parseInt(Objects.requireNonNull(prefs.getString(screen_pref, "21")));
        } else {
            screen_pref = "prefs_list1";
            design = Integer.parseInt(Objects.requireNonNull(prefs.getString(screen_pref, "19")));
        }
        decimals = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list2", "4")));
        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        full_screen = prefs.getBoolean("prefs_checkbox8", false);
        autorotate = prefs.getBoolean("prefs_checkbox34", false);
        if (!autorotate) {
            landscape = prefs.getBoolean("prefs_checkbox13", false);
        }
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        dark_background = prefs.getBoolean("prefs_checkbox90", false);
        if (custom_layout && design < 21) {
            design = 18;
            layout_values = Objects.requireNonNull(prefs.getString("cc_def", "#000000|#000000|#000000|#" +
                    "000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2" +
                    "E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0")).split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
        }
    }

    // Status bar height in pixels, or 0 in full screen. If the system dimension lookup fails, it
    // falls back to 24 dp rounded to nearest. Example: density 2.75 gives floor(24·2.75 + 0.5) =
    // floor(66.5) = 66.
    private int getStatusBarHeight() {
        if (full_screen) {
            return 0;
        } else {
            int resourceId = 0;
            try {
                resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            } catch (Exception ignored) {
            }
            if (resourceId > 0) {
                return getResources().getDimensionPixelSize(resourceId);
            } else {
                return (int) Math.floor(24 * getResources().getDisplayMetrics().density + 0.5f);
            }
        }
    }

    // Standard error of the regression, sqrt(Σ(fitted − y)² / (n − 2)), over every pair including
    // duplicates. Example: residuals 1, -1 and 1 with n = 3 give sqrt(3/1) ≈ 1.732. With two or
    // fewer pairs the value shown is 0.
    private void getStd_error(Pair[] data, double[] coeffs) {
        final int decimals_used = decimals < 4 ? 4 : decimals;
        double sum = 0, std_err = 0;
        final int n = data.length;
        if (n > 2) {
            for (Pair element : data) {
                sum += Math.pow(regress(element.x, coeffs) - element.y, 2);
            }
            std_err = Math.sqrt(sum / (n - 2));
            std_error = FormatNumber.doFormatNumber(Double.toString(std_err), point, 1, decimals_used, false, 12);
        } else {
            std_error = FormatNumber.doFormatNumber(Double.toString(std_err), point, 1, decimals_used, false, 12);
        }
    }

    // Computes Pearson r between the fitted values and the observed y, not between x and y, then
    // squares it for the coefficient of determination. Example: if every fitted value equals its
    // observed y, r = 1 and r² = 1. If the fitted values are all equal, the variance product is 0
    // and both stay 0.
    private void getcoeff_det(Pair[] data, double[] coeffs) {
        final int decimals_used = decimals < 4 ? 4 : decimals;
        double COV_XY = 0, VAR_X = 0, VAR_Y = 0, sum_x = 0, sum_y = 0, sum_xy = 0, r = 0, r2 = 0;
        final int n = data.length;
        double pred_x, pred_y, x;
        // Pearson correlation coefficient or simply r coefficient
        for (Pair element : data) {
            pred_x = regress(element.x, coeffs);
            pred_y = element.y;
            x = pred_x * pred_y;
            sum_x += pred_x;
            sum_y += pred_y;
            sum_xy += x;
            VAR_X += pred_x * pred_x;
            VAR_Y += pred_y * pred_y;
        }
        // These are the computational forms Σxy − ΣxΣy/n, each n times the true covariance or
        // variance; the factor n cancels in r.
        COV_XY = sum_xy - sum_x * sum_y / n;
        VAR_X -= sum_x * sum_x / n;
        VAR_Y -= sum_y * sum_y / n;
        if (VAR_X * VAR_Y != 0) {
            r = COV_XY / Math.sqrt(VAR_X * VAR_Y);
            r2 = Math.pow(r, 2);
        }
        // doDegreeUp compares coeff_det to the exact text "1", so the formatted string, not the
        // double, decides whether a perfect fit was reached.
        corr_coeff = FormatNumber.doFormatNumber(Double.toString(r), point, 1, decimals_used, false, 12);
        // Coefficient of determination or simply r^2 coefficient
        coeff_det = FormatNumber.doFormatNumber(Double.toString(r2), point, 1, decimals_used, false, 12);
    }

    // Back first closes an open left drawer. Otherwise it returns to the caller exactly like the
    // graph menu item.
    private void onBackKeyPressed() {
        // If the navigation drawer is open, close it on back key.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            bundle.putString("source", "indirect");
            final Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // Loads the saved flags, using the current field values as defaults. It returns true only if
    // the dark-background key has ever been written; on first launch it returns false and onResume
    // falls back to setInitialState.
    private boolean readInstanceState(Context context) {
        final String key = "old_dark_background";
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        previous_full_screen = prefs.getBoolean("previous_full_screen", previous_full_screen);
        old_dark_background = prefs.getBoolean(key, old_dark_background);
        return prefs.contains(key);
    }

    // Evaluates the polynomial with ascending coefficients in double precision. Example: coeff [1,
    // 2] at x = 3 gives 1 + 2·3 = 7.
    private double regress(double x, double[] coeff) {
        double result = 0;
        for (int i = 0, N = coeff.length; i < N; i++) {
            result += coeff[i] * Math.pow(x, i);
        }
        return result;
    }

    // Builds the drawer's navigation view and routes every item selection to getMenuItems, which
    // acts only on GRAPH_ID.
    private void setDrawerNav() {
        // Navigation View
        mNavigationView = AddDrawerNavigation.setDrawerNav4Graphs(this, full_screen, 1);
        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        menuItem.setChecked(true);
                        getMenuItems(menuItem.getItemId());
                        return true;
                    }
                });
    }

    // Reruns the full pipeline for the current degree. It pairs the unsorted inputs, fits the
    // coefficients, samples the curve, then writes equation, r, r², standard error and glider
    // position into fields, in that order, before the page is built. Page loading is posted to the
    // WebView because GraphHandler calls arrive from the JavaScript bridge, which is not the UI
    // thread.
    private void setGraph() {
        // Display graph
        final Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                // Do graphing here
                wv.setVisibility(View.VISIBLE);
                // Blanking the page first discards the previous board and its script before the
                // new page replaces it.
                wv.loadUrl("about:blank");
                wv.loadDataWithBaseURL("file:///android_asset/", getGraphHolder(), "text/html", "utf-8", null);
                try {
                    wv.performClick();
                } catch (Exception ignored) {
                }
            }
        };
        // Create a list with the points to be plotted
        Pair[] data = getxy_data(x_points_test, y_points_test);
        // Get the X,Y coefficients for the regression
        double[] coeffs = getTerms(data);
        // Get scatter datapoints to plot
        getDatapoints(coeffs);
        // Get the equation
        getEquation(coeffs);
        // Get the x,y coefficient of determination and calculate coeff_det
        getcoeff_det(data, coeffs);
        // Get the x,y std error and calculate std_error
        getStd_error(data, coeffs);
        // Place the glider at the data mean
        point_location = x_data_mean + ", " + y_data_mean;
        // The statistics fields are already set here, so the posted page sees consistent values
        // for this degree.
        wv.post(runnableCode);
    }

    // First-run defaults used when no saved state exists; onResume then compares them with the
    // preferences, so a preference set to true on first launch causes one relaunch.
    private void setInitialState() {
        previous_full_screen = false;
        old_dark_background = false;
    }

    // Sets up the layout and header for the current design, so getPrefs must run first. Close and
    // text colours are chosen by design range: designs 21–37 except 22, design 44, or a custom
    // mono layout whose colour entry 11 contrasts with black get grey menu text. The close icon is
    // white for 22 and 38–43 and black for the other designs above 20.
    private void setUpNavigation() {
        // Setup the Layout
        mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values,
                false, false);
        // UI elements
        final ImageView image_small_menu = findViewById(R.id.image_view);
        final ImageView image_close = findViewById(R.id.image_view_close);
        final TextView preferences = findViewById(R.id.menutext1);
        final TextView help = findViewById(R.id.menutext2);
        image_small_menu.setVisibility(View.GONE);
        // Use the appropriate icons
        if (design > 20) {
            image_close.setImageResource((design == 22 || (design > 37 && design < 44)) ?
                    R.drawable.ic_close_white_24dp : R.drawable.ic_close_black_24dp);
        }
        // Quit app
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exits via SciCalculate with CLEAR_TOP and an "EXIT" extra, clearing activities
                // above it on the stack.
                final Intent intent = new Intent(getApplicationContext(), SciCalculate.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivity(intent);
            }
        });
        // On screen buttons
        final ImageView image_view_1 = findViewById(R.id.image_view_1);
        final ImageView image_view_2 = findViewById(R.id.image_view_2);
        final ImageView[] imageViewList = new ImageView[]{image_view_1, image_view_2};
        final Drawable[] imageList = Drawables.getMenuIconDrawables(this, design, custom_mono,
                layout_values);
        // Exactly two header icons are filled, in the order returned by
        // Drawables.getMenuIconDrawables.
        for (int i = 0; i < 2; i++) imageViewList[i].setImageDrawable(imageList[i]);
        if (custom_mono || design > 20) {
            if ((design > 20 && design < 38 && design != 22) || (design == 44) ||
                    (custom_mono && Utils.blackOrWhiteContrastingColor(
                            Color.parseColor(layout_values[11])) == Color.BLACK)) {
                preferences.setTextColor(getResources().getColor(R.color.colorGrey));
                help.setTextColor(getResources().getColor(R.color.colorGrey));
            }
        }
        // Preferences
        preferences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent().setClass(GraphDrawXYScatter.this, Preferences.class);
                startActivity(intent);
            }
        });
        // Help
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent().setClass(GraphDrawXYScatter.this, Helplist.class);
                startActivity(intent);
            }
        });
    }

    // Persists the two flags compared by onResume; commit writes synchronously and returns after
    // the write, before any relaunch that follows.
    @SuppressLint("ApplySharedPref")
    private void writeInstanceState(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("previous_full_screen", previous_full_screen);
        editor.putBoolean("old_dark_background", old_dark_background);
        editor.commit();
    }

    // One (x, y) data point; it is static, so instances hold no reference to the activity.
    public static class Pair {
        double x, y;

        public Pair(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    // Object exposed to the page as "testhandler"; each method adjusts degree and reruns setGraph
    // only when the degree actually changes. Degree never drops below 1. Upward moves stop once r²
    // formats as exactly "1". When duplicate pairs exist the degree is also capped at the number
    // of distinct pairs; when all pairs are distinct, only the r² check limits it.
    public class GraphHandler {
        @JavascriptInterface
        public void doDegreeDown() {
            if (!degree.equals("1")) {
                degree = Integer.toString((Integer.parseInt(degree) - 1));
                setGraph();
            }
        }

        @JavascriptInterface
        public void doDegreeUp() {
            if (non_unique && (!coeff_det.equals("1"))) {
                if (Integer.parseInt(degree) < unique_values) {
                    degree = Integer.toString((Integer.parseInt(degree) + 1));
                    setGraph();
                }
            } else if (!coeff_det.equals("1")) {
                degree = Integer.toString((Integer.parseInt(degree) + 1));
                setGraph();
            }
        }

        @JavascriptInterface
        public void doReset() {
            if (!degree.equals("1")) {
                degree = "1";
                setGraph();
            }
        }
    }

    // Scales the pivot row so its pivot becomes 1. Columns left of first_column are assumed
    // already zero. The pivot cell is set to 1 only after the loop because every division reads
    // it, and overwriting it first would divide by 1.
    public double[][] divide(final double[][] m, final int pivot_row, final int first_column,
                             final int array_bounds) {
        for (int i = first_column + 1; i < array_bounds; ++i) {
            m[pivot_row][i] /= m[pivot_row][first_column];
        }
        m[pivot_row][first_column] = 1;
        return m;
    }

    // Reduces the augmented matrix to reduced row echelon form in place (Gauss-Jordan). h is the
    // next pivot row and k the current column. A column with no nonzero entry at or below h is
    // skipped without advancing h. The pivot is the first nonzero by exact comparison, not the
    // largest. Example: [[2,4,6],[1,3,4]] becomes [[1,2,3],[0,1,1]], then [[1,0,1],[0,1,1]],
    // giving the solution 1, 1.
    public double[][] echelonize(double[][] m) {
        int rows = m.length, cols = m[0].length, h = 0, k = 0;
        double[] mPivotRow;
        while ((h < rows) && (k < cols)) {
            int i_max = h;
            while ((i_max < rows) && (m[i_max][k] == 0.0d))
                ++i_max;
            if (i_max < rows) {
                mPivotRow = m[h];
                m[h] = m[i_max];
                m[i_max] = mPivotRow;
                // Skips the scaling when the pivot already equals 1.
                if (m[h][k] != 1.0d) {
                    m = divide(m, h, k, cols);
                }
                // Clears the pivot column in every other row, above as well as below, so each
                // solved unknown ends in the last column of its own row.
                m = eliminate(m, h, k, rows, cols);
                ++h;
            }
            ++k;
        }
        return m;
    }

    // Subtracts a multiple of the pivot row from each other row with a nonzero entry in the pivot
    // column. That entry is the multiplier, so the loop starts right of it and sets it to 0 only
    // afterwards, because zeroing it first would make every subtraction a no-op.
    public double[][] eliminate(final double[][] m, final int pivot_row, final int first_column,
                                final int n_rows, final int n_cols) {
        for (int row = 0; row < n_rows; ++row) {
            if (row != pivot_row && m[row][first_column] != 0.0) {
                for (int col = first_column + 1; col < n_cols; ++col) {
                    m[row][col] -= m[row][first_column] * m[pivot_row][col];
                }
                m[row][first_column] = 0;
            }
        }
        return m;
    }

    // Least-squares fit of the current degree via the normal equations: row i, column j holds
    // Σx^(i+j), and the last column holds Σy·x^i. After echelonize, the last column gives the
    // coefficients in ascending power order. Example, degree 1 with (0,1), (1,3), (2,5):
    // [[3,3,9],[3,5,13]] reduces to [[1,0,1],[0,1,2]], so y = 1 + 2x.
    public double[] getTerms(Pair[] xydata) {
        //region turn problem into Matrix format
        /*
        Given:
            [x1, y1]
            [x2, y2]
            ...
            [xN, yN]
        We want to find the terms of the function (assume degree=3):
            y = ax^3 + bx^2 + cx + d
        to minimize the least squares, i.e. create the matrix (assuming N=5):
            [1 x1 x1^2 x1^3   y1]
            [1 x2 x2^2 x2^3   y2]
            [1 x3 x3^2 x3^3 = y3]
            [1 x4 x4^2 x4^3   y4]
            [1 x5 x5^2 x5^3   y5]
        expand matrix with columns of
            [sum(1)           sum(x1)           sum(x1^2)   sum(x1^3)   sum(y1)
             sum(x1)          sum(x1^2)         sum(x1^3)   sum(x1^4)   sum(y*x)
             sum(x1^2)        sum(x1^3)         sum(x1^4)   sum(x1^5)   sum(y*x^2)
             sum(x1^3)        sum(x1^4)         sum(x1^5)   sum(x1^6)   sum(y*x^3)]
         */
        final int DEGREE = Integer.parseInt(degree);
        final int DEGREE2 = DEGREE + 1;
        // pws = 2·DEGREE + 1 power sums are needed, from x^0 up to x^(2·DEGREE), the highest entry
        // in the matrix.
        int numCoeffs = DEGREE2, yIndex = numCoeffs, n = xydata.length, pws = 2 * DEGREE2 - 1;
        // expand empty matrix[DEGREE2 x DEGREE2+1]
        double[][] pm = new double[DEGREE2][DEGREE2 + 1];
        for (int i = 0; i < DEGREE2; i++) {
            double[] row = new double[DEGREE2 + 1];
            for (int j = 0; j < yIndex + 1; j++) {
                row[j] = 0;
            }
            pm[i] = row;
        }
        // store the power sums in an array, sums[0] is the number of points
        double[] sums = new double[pws];
        for (int i = 0; i < pws; i++) {
            sums[i] = 0;
        }
        // Σx^0 is the point count, set directly because the accumulation loop starts at power 1.
        sums[0] = n;
        for (Pair datum : xydata) {
            for (int i = 1; i < pws; i++) {
                sums[i] += Math.pow(datum.x, i);
            }
            // Row 0 of the right-hand side is Σy (the x^0 case); the loop below fills the rows for
            // x^1 and higher.
            pm[0][yIndex] += datum.y;

            for (int i = 1; i < yIndex; i++) {
                pm[i][yIndex] += Math.pow(datum.x, i) * datum.y;
            }
        }
        for (int i = 0; i < DEGREE2; i++) {
            // Row i takes sums[i] through sums[i+DEGREE], so each anti-diagonal of the matrix
            // holds the same power sum.
            System.arraycopy(sums, i, pm[i], 0, DEGREE2);
        }
        //endregion

        //region echelonize matrix, and copy the y column to get the results used to determine the coefficients
        pm = echelonize(pm);
        // Reads the solved column; the result is a valid fit only when every column received a
        // pivot, which needs enough distinct x values for the degree.
        double[] ans = new double[DEGREE2];
        for (int i = 0; i < pm.length; i++) {
            ans[i] = pm[i][yIndex];
        }
        // returns the terms
        return ans;
        //endregion
    }

    // Pairs values by index, so y_data must be at least as long as x_data.
    public Pair[] getxy_data(double[] x_data, double[] y_data) {
        final Pair[] result = new Pair[x_data.length];
        for (int i = 0; i < x_data.length; i++) {
            result[i] = new Pair(x_data[i], y_data[i]);
        }
        return result;
    }

    @JavascriptInterface
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup order matters here: preferences before navigation, the WebView and its size before
        // the data, and setGraph last because it needs all three.
        super.onCreate(savedInstanceState);
        roboto = ResourcesCompat.getFont(this, R.font.roboto_regular);
        setContentView(R.layout.graph_main_scatter);
        // Get Prefs
        getPrefs();
        // Setup the navigation
        setUpNavigation();
        // Navigation View
        setDrawerNav();
        // Initial back key state
        bundle.putString("back_key", "notback");

        // Orientation
        if (!autorotate) {
            // With autorotate off, orientation is locked to the landscape preference; with it on,
            // the current display shape decides which page layout getGraphHolder builds.
            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            landscape = metrics.widthPixels > metrics.heightPixels;
        }

        // Set fullscreen preference is checked
        if (full_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Should screen stay on and lit up?
        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Size class from Screensize; classes above 4 enlarge page text to 150% and classes below
        // 3 shrink it to 75%.
        screensize = Screensize.getSize(this);

        final GraphHandler gH = new GraphHandler();

        wv = findViewById(2131362942);
        // JavaScript must be on both for the JSXGraph script and for the page buttons to reach the
        // "testhandler" bridge.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Add the handler to the WebView
        wv.addJavascriptInterface(gH, "testhandler");
        // Change to text zoom setting
        if (screensize > 4) {
            wv.getSettings().setTextZoom(150);
        } else if (screensize < 3) {
            wv.getSettings().setTextZoom(75);
        }

        // Determine the width & height of screen to be used to resize graph
        final float scale = (getResources().getDisplayMetrics().density);
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        // In landscape the box is sized from the screen height minus the status bar so the square
        // fits vertically, at 95%, 85% or 80% depending on the size class.
        if (width > height) {
            if (screensize == 6) {
                width = (int) ((height - getStatusBarHeight()) / scale / 100 * 95);
            } else if (screensize == 5) {
                width = (int) ((height - getStatusBarHeight()) / scale / 100 * 85);
            } else {
                width = (int) ((height - getStatusBarHeight()) / scale / 100 * 80);
            }
        } else {
            width = (int) (width / scale / 100 * 95);
        }
        // The graph box is always square.
        height = width;

        // "calctext" carries the pairs; "point" is passed to FormatNumber for every number shown
        // on the page.
        if (getIntent().getExtras() != null) {
            calctext = getIntent().getExtras().getString("calctext");
            point = getIntent().getExtras().getString("point");
        } else {
            finish();
        }
        // Split string into items "®" are used to separate the different number pairs
        // x and y are separated by "|"
        final String[] items = calctext.split("®");
        x_data = new String[items.length];
        y_data = new String[items.length];
        x_points = new double[items.length];
        y_points = new double[items.length];
        x_points_test = new double[items.length];
        y_points_test = new double[items.length];
        datapoints = items.length;
        final List<String> elements = new ArrayList<>();
        // Setup the arrays for graphing
        try {
            for (int i = 0; i < items.length; i++) {

                // Keep track of the unique pairs
                if (!elements.isEmpty()) {
                    // Duplicates are detected on the raw text, so "1|2" and "1.0|2" count as
                    // distinct pairs; any repeat sets non_unique, which caps the degree in
                    // doDegreeUp.
                    boolean duplicate = false;
                    for (int k = 0; k < elements.size(); k++) {
                        if (elements.get(k).equals(items[i])) {
                            non_unique = true;
                            duplicate = true;
                            break;
                        }
                    }
                    if (!duplicate) {
                        elements.add(items[i]);
                    }
                } else {
                    elements.add(items[i]);
                }

                // Separate x y values
                x_data[i] = items[i].substring(0, items[i].indexOf("|"));
                y_data[i] = items[i].substring(items[i].indexOf("|") + 1);
                x_points[i] = Double.parseDouble(x_data[i]);
                y_points[i] = Double.parseDouble(y_data[i]);
                x_points_test[i] = Double.parseDouble(x_data[i]);
                y_points_test[i] = Double.parseDouble(y_data[i]);
            }
            final StringBuilder x_mean_sb = new StringBuilder(), y_mean_sb = new StringBuilder();
            // Joins the values into comma-separated lists for Statistics.mean; these means feed
            // the page's mean line and the glider's start position.
            for (int j = 0; j < x_data.length; j++) {
                if (j == 0) {
                    x_mean_sb.append(x_data[j]);
                    y_mean_sb.append(y_data[j]);
                } else {
                    x_mean_sb.append(",").append(x_data[j]);
                    y_mean_sb.append(",").append(y_data[j]);
                }
            }
            // Mean values for x and y
            x_data_mean = Statistics.mean(x_mean_sb.toString());
            y_data_mean = Statistics.mean(y_mean_sb.toString());
            // Get the number of unique pairs
            unique_values = elements.size();
            // Fewer than three distinct pairs cannot support a fit, so the caller gets a
            // degrees-of-freedom message. Example: "1|2®3|4®1|2" has three items but only two
            // distinct pairs.
            if (unique_values < 3) {
                bundle.putString("message", getString(R.string.degrees_of_freedom));
                final Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception ignored) {
            bundle.putString("message", getString(R.string.invalid_datapoint_format));
            final Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }

        // Sorting each array separately breaks the pairing, but only the extremes are read below;
        // fitting uses the unsorted _test arrays.
        Arrays.sort(x_points);
        Arrays.sort(y_points);

        //Max and min values to place on x and y axis
        final double x_gap = x_points[x_points.length - 1] - x_points[0];
        final double y_gap = y_points[y_points.length - 1] - y_points[0];
        x_min = new BigDecimal(x_points[0] - x_gap);
        x_max = new BigDecimal(x_points[x_points.length - 1] + x_gap);
        y_min = new BigDecimal(y_points[0] - y_gap);
        y_max = new BigDecimal(y_points[y_points.length - 1] + y_gap);
        // Bounds strictly between -1 and 1 keep the exact binary expansion of the double, which
        // can run to many digits, so narrow ranges are not widened to whole units. Other bounds
        // are rounded outward to integers, e.g. -1.3 floors to -2 and 7.2 ceils to 8.
        if (x_min.doubleValue() > -1) {
            x_axis_min = x_min.toString();
        } else {
            x_axis_min = x_min.setScale(0, RoundingMode.FLOOR).toString();
        }
        if (x_max.doubleValue() < 1) {
            x_axis_max = x_max.toString();
        } else {
            x_axis_max = x_max.setScale(0, RoundingMode.CEILING).toString();
        }
        if (y_min.doubleValue() > -1) {
            y_axis_min = y_min.toString();
        } else {
            y_axis_min = y_min.setScale(0, RoundingMode.FLOOR).toString();
        }
        if (y_max.doubleValue() < 1) {
            y_axis_max = y_max.toString();
        } else {
            y_axis_max = y_max.setScale(0, RoundingMode.CEILING).toString();
        }
        setGraph();
    }

    // Tracking the first back press lets onKeyUp act once on release; key repeats fall through to
    // the default handler.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    // Tell the framework to start tracking this event.
                    event.startTracking();
                    return true;
                }
                break;
        }

        // Use default handler if all else fails
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A tracked, uncancelled release of back is routed to onBackKeyPressed instead of
                // the default finish.
                if (event.isTracking() && !event.isCanceled()) {
                    onBackKeyPressed();
                    return true;
                }
                break;
        }

        // Use default handler if all else fails
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only GRAPH_ID closes the activity; every item is still passed to the superclass.
        getMenuItems(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the settings in force now, so onResume can see whether the preferences screen
        // changed them.
        old_dark_background = dark_background;
        previous_full_screen = full_screen;
        writeInstanceState(this);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onResume() {
        super.onResume();
        // Restores the saved flags, or the first-run defaults when nothing has been saved.
        if (!readInstanceState(this)) setInitialState();

        // Get preferences
        getPrefs();

        boolean restart = false;
        // Example: dark background saved as false and now true in preferences, so the new value is
        // stored and the activity relaunches. The relaunched instance then reads a matching value
        // and does not relaunch again.
        if (old_dark_background != dark_background) {
            old_dark_background = dark_background;
            restart = true;
        }

        if (full_screen != previous_full_screen) {
            previous_full_screen = full_screen;
            restart = true;
        }

        // State is written before relaunching so the new instance starts from the updated flags.
        if (restart) {
            writeInstanceState(this);
            doMakeNewActivity();
        }

        // Orientation, full screen and keep-screen-on are applied again because the preferences
        // may have changed while paused.
        if (!autorotate) {
            setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            landscape = metrics.widthPixels > metrics.heightPixels;
        }

        // Set fullscreen preference is checked
        if (full_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Should screen stay on and lit up?
        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // Adds nothing beyond the superclass's start handling.
    @Override
    protected void onStart() {
        super.onStart();
    }

    // Adds nothing beyond the superclass's stop handling; settings are saved in onPause instead.
    @Override
    protected void onStop() {
        super.onStop();
    }
}
