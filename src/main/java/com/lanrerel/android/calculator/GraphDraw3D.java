/*
 * Draws a 3D surface plot of a two-variable expression in a WebView by generating the whole page,
 * including a canvas renderer written in JavaScript, as one HTML string. onCreate reads the
 * display text and the raw expression from the launching intent. It probes the expression with
 * Standardcalc to choose a sampling origin and a zoom factor that keeps the value at the grid edge
 * within a bound, then turns the raw text into JavaScript with doParseFunction. The fixed page
 * pieces are built once, and getGraphHolder joins them with the current rotation angles and
 * factor, so each button press only changes those fields and reloads the page. Buttons in the page
 * reach GraphHandler through the bridge name testhandler, while the menu, back key and quit finish
 * the activity with a result bundle whose source entry tells the caller how the screen was left.
 */
package com.lanrerel.android.calculator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * State lives in plain fields that the page builders read: preference flags from getPrefs, the
 * parsed expressions, the cached page pieces, the rotation angles and the zoom factor.
 * GraphHandler changes angles and factor from the bridge thread, and getGraphHolder reads them
 * back inside a Runnable on the UI thread.
 */
public class GraphDraw3D extends Activity {
	
	/**
	 * These start as raw display pixels and are rewritten in onCreate into one side length in
	 * density-independent units. Both end up equal and are passed to the page as the canvas size,
	 * and width also sets DEFAULT_SCALE.
	 */
	int height,width;
    /**
     * Menu item ids are kept as constants so that onOptionsItemSelected can switch on them.
     */
    private static final int QUIT_ID = R.id.quit;
    private static final int SET_ID = R.id.settings;
    private static final int HELP_ID = R.id.help;
	private static final int GRAPH_ID = R.id.graph;
	
    /**
     * Assigned in onCreate from the layout; every reload in this class calls loadDataWithBaseURL
     * on it from the UI thread.
     */
    WebView wv;
	/**
	 * Display text for the formula, copied as-is into a paragraph placed beside or above the plot.
	 */
	String function = "";
	String calctext = "";
	/**
	 * JavaScript form of calctext produced by doParseFunction, with the variables replaced by m*d
	 * and n*d; it supplies the value shown in each tooltip.
	 */
	String calc_func = "";
	/**
	 * Copy of calc_func with numeric terms that are only added or subtracted removed by the scan
	 * in onCreate. It gives the plotted heights, so an offset such as +3 does not lift the
	 * surface, while tooltips still show the full value.
	 */
	String calc_func1 = "";
	/**
	 * Page pieces built once in onCreate. They bake in screensize, width, height, both
	 * expressions, zero, decimals and landscape, so later changes to those fields do not reach the
	 * page until the activity is created again.
	 */
	String graph1 = "";
	String graph2 = "";
	String graph3 = "";
	/**
	 * Starting X and Z rotation angles in degrees, written into the page as DEFAULT_X_ANGLE and
	 * DEFAULT_Z_ANGLE. The rotate handlers step them by 10, and doReset sets both back to 40.
	 */
	int x_default = 40;
	int z_default = 40;
	/**
	 * Kept as a decimal string because it is pasted into the script as text. The grid spacing is d
	 * = 360 / 45 / factor, so factor 1 gives d = 8, and doubling the factor halves the sampled
	 * range.
	 */
	String factor = "1";
	/**
	 * Factor fitted automatically in onCreate; doReset restores it.
	 */
	String reset_factor = "";
	/**
	 * Set when the expression fails at both variables 0. The grid then samples steps 1 to 45
	 * instead of -22 to 22, so no sample point lies at zero.
	 */
	boolean zero = false;
	/**
	 * Angle mode for the trig rewrites in doParseFunction: 1 converts degree arguments with
	 * pi/180, 2 leaves them as radians, 3 uses pi/200 (grads). It is assigned only here, so mode 1
	 * applies.
	 */
	int trig = 1;
	/**
	 * Number of significant digits passed to toPrecision for tooltip z values; getPrefs overwrites
	 * it from preferences.
	 */
	int decimals = 4;
	int zoom_level = 5;
	boolean screen_on = false;
	boolean full_screen = false;
	/**
	 * Size bucket from 1 to 6 produced by getSize; it stays 0 until onCreate calls getSize.
	 */
	int screensize = 0;
	boolean landscape = false;
	boolean exponententiation = false;
	boolean autorotate = false;
	/**
	 * Result extras collected across the activity. onCreate adds back_key, and each exit path adds
	 * source (and quit, for the quit item) before attaching the bundle to the result intent.
	 */
	Bundle bundle = new Bundle();
	
	/**
	 * Sets up the window and WebView, fits a zoom factor to the expression, parses it and loads
	 * the generated page. The intent must carry the string extras function and calctext. If the
	 * baseline probe is not a number string, or the value at the grid edge comes back as one of
	 * the error strings, a toast is shown and the activity finishes before any page is loaded.
	 */
	@Override
	@JavascriptInterface
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Before API 11 the title bar is hidden by hiding the parent of the platform title view;
		// any failure in that lookup is swallowed so the layout still loads.
		if(Build.VERSION.SDK_INT < 11) {
			try {
			   ((View)findViewById(android.R.id.title).getParent()).setVisibility(View.GONE);
			} catch (Exception e) {}
		}
		
        setContentView(R.layout.graphview);
        
        // Preferences must load before the orientation and window flags below, which read
        // autorotate, landscape, full_screen and screen_on.
        getPrefs();
        
        // Every result this activity returns carries back_key = notback, because all exit paths
        // reuse this bundle.
        bundle.putString("back_key", "notback");
        
		if(!autorotate) {
			// The sensor variants of the fixed orientations exist only from API 9, so older
			// releases get the plain landscape or portrait lock.
			if(Build.VERSION.SDK_INT < 9) {
				if(landscape) {
					setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				if(landscape) {
					setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else {
					setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			}
		} else {
			
			// Determine screen orientation from the display size
			
			DisplayMetrics auto_metrics = new DisplayMetrics();
			// With autorotate on, landscape comes from the current display rather than from the
			// preference; for example, 1920 x 1080 gives true. getPrefs leaves landscape alone in
			// this mode.
			getWindowManager().getDefaultDisplay().getMetrics(auto_metrics);
			int mywidth  = auto_metrics.widthPixels;
			int myheight = auto_metrics.heightPixels;
			if(mywidth > myheight) {
				landscape = true;
			} else {
				landscape = false;
			}
		}
		
		// Both flags are set or cleared explicitly, so a preference that has been turned off also
		// takes effect.
		if(full_screen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		if(screen_on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
        
        // Must run before the page pieces are built, because the canvas font choice and the
        // landscape sizing below read screensize.
        screensize = getSize();
         
        // The handler is exposed to page script as window.testhandler. The button functions
        // written by getGraphHolder_3 call its methods by that name, so the name here and in the
        // script must match.
        GraphHandler mGraphHandler = new GraphHandler();
        wv = (WebView) findViewById(R.id.graph_webview);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.addJavascriptInterface(mGraphHandler, "testhandler");
        
        
        // Buckets 5 and 6 get larger page text, buckets 1 and 2 smaller text, and buckets 3 and 4
        // keep the default size.
        if(screensize > 4) {
            wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        } else if (screensize < 3) {
        	wv.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        }
        
        // WebView zoom is switched off; the plot range changes only through factor and the zoom
        // buttons.
        wv.getSettings().setSupportZoom(false);
        wv.getSettings().setBuiltInZoomControls(false);
        
        // Get Data from Intent
        
        function = getIntent().getExtras().getString("function");
        // calctext must be present, because the probes below call replaceAll on it directly.
        calctext = getIntent().getExtras().getString("calctext");
        
        System.out.println("calctext = " + calctext);

        // Initialise Function Plotter
        
        String undefined = getString(R.string.undefined);
    	// Holds the baseline for the auto-fit: the value with both variables at 0 if that is
    	// usable, otherwise at 1, otherwise at 2.
    	String mytemp;
    	
        // Both variables are replaced by the same probe number. The strings compared here, plus
        // the localised undefined text, count as failed evaluations. A failure at 0 sets zero and
        // retries at 1, and a failure at 1 retries at 2. The result at 2 is used without another
        // check; the parse further down ends the activity only if it is not a number string.
        try{mytemp = Standardcalc.doCalculations(calctext.replaceAll("x", "0").replaceAll("\u00ff", "0"), 1, undefined, exponententiation);
	        if(mytemp.equals("divide by zero") || mytemp.equals(undefined) || mytemp.equals("-Infinity") || mytemp.equals("Infinity") || mytemp.equals("NaN")) {
	        	zero = true;
	        	mytemp = Standardcalc.doCalculations(calctext.replaceAll("x", "1").replaceAll("\u00ff", "1"), 1, undefined, exponententiation);
		        if(mytemp.equals("divide by zero") || mytemp.equals(undefined) || mytemp.equals("-Infinity") || mytemp.equals("Infinity") || mytemp.equals("NaN")) {
		        	mytemp = Standardcalc.doCalculations(calctext.replaceAll("x", "2").replaceAll("\u00ff", "2"), 1, undefined, exponententiation);
		        }
	        }
        } catch(Exception e) {
        	// An exception at 0 follows the same path as an error result: zero is set and the
        	// probe retries at 1, then at 2. Exceptions thrown inside this block are not caught.
        	zero = true;
        	mytemp = Standardcalc.doCalculations(calctext.replaceAll("x", "1").replaceAll("\u00ff", "1"), 1, undefined, exponententiation);
	        if(mytemp.equals("divide by zero") || mytemp.equals(undefined) || mytemp.equals("-Infinity") || mytemp.equals("Infinity") || mytemp.equals("NaN")) {
	        	mytemp = Standardcalc.doCalculations(calctext.replaceAll("x", "2").replaceAll("\u00ff", "2"), 1, undefined, exponententiation);
	        }
        }  
        
        // number is the largest variable value the grid reaches. With d = 360 / 45 / factor = 8 /
        // factor, the centred grid goes up to 22 steps (22 * 8 = 176) and the zero-avoiding grid
        // up to 45 steps (45 * 8 = 360). With factor 1 that gives 176 or 360.
        double number = 0;
        if(zero) {
        	number = (double) 360/Double.parseDouble(factor);
        } else {
        	number = (double) 176/Double.parseDouble(factor);
        }
        
        // max = probe + 3 is the highest value allowed at the grid edge; a probe of 5, for
        // example, allows up to 8. A probe that is not a number string ends the activity with the
        // int_error toast.
        double max = 0.0;
        try {
        	max = Double.parseDouble(mytemp) + 3.0;
        } catch(Exception e) {
        	showLongToast(getString(R.string.int_error));
        	finish();
        	return;
        }
        // Evaluates the expression at the edge point with both variables set to number. An error
        // or an infinite result means the range cannot be plotted, and the activity ends.
        String mytest = Standardcalc.doCalculations(calctext.replaceAll("x", Double.toString(number)).replaceAll("\u00ff", Double.toString(number)), 1, undefined, exponententiation);
        if(mytest.equals("divide by zero") || mytest.equals("Infinity") || mytest.equals("-Infinity")  || mytest.equals(undefined)) {
        	showLongToast(getString(R.string.plot_nosuccess));
        	finish();
        	return;
        }
        // Doubles factor until the edge value no longer exceeds max, halving the range on each
        // pass. For an expression equal to x squared on the centred grid, the probe is 0 and max
        // is 3. The edge value at 176 is 30976, so factor climbs 2, 4, ... up to 128, where the
        // edge is 1.375 and the value 1.89. Each pass checks again for an error result.
        while(Double.parseDouble(mytest) > max) {
        	double temp_factor = Double.parseDouble(factor)*2;
        	if(zero) {
        		// Uses the same edge formula as before the loop, now with the doubled factor.
        		number = 360/temp_factor;
        	} else {
        		number = 176/temp_factor;
        	}
        	// factor becomes Double.toString output such as 2.0, which is later pasted into the
        	// script unchanged.
        	factor = Double.toString(temp_factor);
        	mytest = Standardcalc.doCalculations(calctext.replaceAll("x", Double.toString(number)).replaceAll("\u00ff", Double.toString(number)), 1, undefined, exponententiation);
        	if(mytest.equals("divide by zero") || mytest.equals("Infinity") || mytest.equals("-Infinity")  || mytest.equals(undefined)) {
        		showLongToast(getString(R.string.plot_nosuccess));
        		finish();
        		return;
        	}
        }  
    	
        // Saved so that doReset can return to this fitted zoom after the user zooms in or out.
        reset_factor = factor;
        
        // Parse Function
        
        calc_func = doParseFunction(calctext);
        System.out.println("calc_func = " + calc_func);
        // The scan below rewrites calc_func1 in place, dropping numeric terms that are only added
        // or subtracted, while calc_func keeps the full expression. For (3+x) the leading 3 and
        // its + are cut, giving (x); for (x-5) the - and 5 are cut, giving (x). Products and
        // quotients such as 2*x stay whole.
        calc_func1 = calc_func;
	    String temp = "";
	    String before = "";
	    String after = "";
		int i,j,num_brackets;
		String operator = "";
		i = 0;
	    // i advances only when nothing is removed. After a removal the same position is examined
	    // again on the shorter string, so (1+2+x) loses both constants in turn and ends as (x).
	    while(i < calc_func1.length()) {
	    	operator = "";
	    	// Position 1 is the first character after the opening bracket that doParseFunction
	    	// always adds, so this branch catches a leading number.
	    	if(i == 1 && (calc_func1.substring(i,i+1).equals("0") || calc_func1.substring(i,i+1).equals("1") || 
				calc_func1.substring(i,i+1).equals("2") || calc_func1.substring(i,i+1).equals("3") || 
				calc_func1.substring(i,i+1).equals("4") || calc_func1.substring(i,i+1).equals("5") || 
				calc_func1.substring(i,i+1).equals("6") || calc_func1.substring(i,i+1).equals("7") || 
				calc_func1.substring(i,i+1).equals("8") || calc_func1.substring(i,i+1).equals("9") ||
				calc_func1.substring(i,i+1).equals("."))) {
	    		before = calc_func1.substring(0,1);
	    		temp = calc_func1.substring(i);
		    	for(j = 0; j<temp.length();j++) {
		    		if(temp.substring(j,j+1).equals("+") || temp.substring(j,j+1).equals("-") ||
		    				temp.substring(j,j+1).equals("*") || temp.substring(j,j+1).equals("/")) {
		    			operator = temp.substring(j,j+1);
		    			break;
		    		}
		    	}
		    	// A number followed by + or - is a standalone additive term and is cut together
		    	// with that operator. After * or / it is a factor, so it stays and i moves to that
		    	// operator.
		    	if(operator.equals("+") || operator.equals("-")) {
		    		after = temp.substring(j+1);
		    		calc_func1 = before + after;
		    	} else {
		    		i = j + 1;
		    	}
	    	} else if(i+8 < calc_func1.length() && (calc_func1.substring(i,i+8).equals("Math.sin") || calc_func1.substring(i,i+8).equals("Math.cos") ||
	    			calc_func1.substring(i,i+8).equals("Math.tan") || calc_func1.substring(i,i+8).equals("Math.pow") ||
	    			calc_func1.substring(i,i+8).equals("Math.log") || calc_func1.substring(i,i+8).equals("Math.exp"))) {
	    		// Math calls are skipped whole: j runs to the bracket that closes the call and i
	    		// moves there, so constants inside an argument, as in Math.pow(x, 2), are never
	    		// touched.
	    		temp = calc_func1.substring(i + 8);
	    		num_brackets = 0;
		    	for(j = 0; j<temp.length();j++) {
		    		if(j+1 < temp.length() && temp.substring(j,j+1).equals("(")) {
		    			num_brackets++;
		    		}
		    		if(j+1 < temp.length() && temp.substring(j,j+1).equals(")")) {
		    			num_brackets--;
		    		}
		    		if (num_brackets == 0) {
		    			break;
		    		}
		    	}
		    	i += j + 8;
	    	} else if(i+9 < calc_func1.length() && (calc_func1.substring(i,i+9).equals("Math.asin") || calc_func1.substring(i,i+9).equals("Math.acos") ||
	    			calc_func1.substring(i,i+9).equals("Math.atan"))) {
	    		// Applies the same skip to the nine-character names asin, acos and atan, which the
	    		// eight-character test above does not match.
	    		temp = calc_func1.substring(i + 9);
	    		num_brackets = 0;
		    	for(j = 0; j<temp.length();j++) {
		    		if(j+1 < temp.length() && temp.substring(j,j+1).equals("(")) {
		    			num_brackets++;
		    		}
		    		if(j+1 < temp.length() && temp.substring(j,j+1).equals(")")) {
		    			num_brackets--;
		    		}
		    		if (num_brackets == 0) {
		    			break;
		    		}
		    	}
		    	i += j + 9;
	    	} else if(i+2 < calc_func1.length() && calc_func1.substring(i,i+2).equals("+(")) {
	    		before = calc_func1.substring(0,i + 2);
	    		temp = calc_func1.substring(i + 2);
	    		if(temp.length() > 0 && !temp.substring(0,1).equals("x") && !temp.substring(0,1).equals("\u00ff") && !temp.substring(0,1).equals("M")) {
			    	for(j = 0; j<temp.length();j++) {
			    		if(temp.substring(j,j+1).equals("+") || temp.substring(j,j+1).equals("-") ||
			    				temp.substring(j,j+1).equals("*") || temp.substring(j,j+1).equals("/")) {
			    			operator = temp.substring(j,j+1);
			    			break;
			    		}
			    	}
			    	if(operator.equals("+") || operator.equals("-")) {
			    		after = temp.substring(j+1);
			    		calc_func1 = before + after;
			    	} else {
			    		i += j + 2;
			    	}
	    		} else {
	    			i++;
	    		}
	    	} else if(i+2 < calc_func1.length() && calc_func1.substring(i,i+2).equals("-(")) {
	    		before = calc_func1.substring(0,i + 2);
	    		temp = calc_func1.substring(i + 2);
	    		if(temp.length() > 0 && !temp.substring(0,1).equals("x") && !temp.substring(0,1).equals("\u00ff") && !temp.substring(0,1).equals("M")) {
			    	for(j = 0; j<temp.length();j++) {
			    		if(temp.substring(j,j+1).equals("+") || temp.substring(j,j+1).equals("-") ||
			    				temp.substring(j,j+1).equals("*") || temp.substring(j,j+1).equals("/")) {
			    			operator = temp.substring(j,j+1);
			    			break;
			    		}
			    	}
			    	if(operator.equals("+") || operator.equals("-")) {
			    		after = temp.substring(j+1);
			    		calc_func1 = before + after;
			    	} else {
			    		i += j + 2;
			    	}
	    		} else {
	    			i++;
	    		}
	    	} else if(i+2 < calc_func1.length() && calc_func1.substring(i,i+2).equals("*(")) {
	    		before = calc_func1.substring(0,i + 2);
	    		temp = calc_func1.substring(i + 2);
	    		if(temp.length() > 0 && !temp.substring(0,1).equals("x") && !temp.substring(0,1).equals("\u00ff") && !temp.substring(0,1).equals("M")) {
			    	for(j = 0; j<temp.length();j++) {
			    		if(temp.substring(j,j+1).equals("+") || temp.substring(j,j+1).equals("-") ||
			    				temp.substring(j,j+1).equals("*") || temp.substring(j,j+1).equals("/")) {
			    			operator = temp.substring(j,j+1);
			    			break;
			    		}
			    	}
			    	if(operator.equals("+") || operator.equals("-")) {
			    		after = temp.substring(j+1);
			    		calc_func1 = before + after;
			    	} else {
			    		i += j + 2;
			    	}
	    		} else {
	    			i++;
	    		}
	    	} else if(i+2 < calc_func1.length() && calc_func1.substring(i,i+2).equals("/(")) {
	    		before = calc_func1.substring(0,i + 2);
	    		temp = calc_func1.substring(i + 2);
	    		if(temp.length() > 0 && !temp.substring(0,1).equals("x") && !temp.substring(0,1).equals("\u00ff") && !temp.substring(0,1).equals("M")) {
			    	for(j = 0; j<temp.length();j++) {
			    		if(temp.substring(j,j+1).equals("+") || temp.substring(j,j+1).equals("-") ||
			    				temp.substring(j,j+1).equals("*") || temp.substring(j,j+1).equals("/")) {
			    			operator = temp.substring(j,j+1);
			    			break;
			    		}
			    	}
			    	if(operator.equals("+") || operator.equals("-")) {
			    		after = temp.substring(j+1);
			    		calc_func1 = before + after;
			    	} else {
			    		i += j + 2;
			    	}
	    		} else {
	    			i++;
	    		}
	    	} else if(i+1 < calc_func1.length() && calc_func1.substring(i,i+1).equals("+")) {
	    		before = calc_func1.substring(0,i);
	    		temp = calc_func1.substring(i + 1);
	    		if(temp.length() > 0 && !temp.substring(0,1).equals("x") && !temp.substring(0,1).equals("\u00ff") && !temp.substring(0,1).equals("M")) {
			    	for(j = 0; j<temp.length();j++) {
			    		if(temp.substring(j,j+1).equals("+") || temp.substring(j,j+1).equals("-") ||
			    				temp.substring(j,j+1).equals("*") || temp.substring(j,j+1).equals("/") ||
			    				temp.substring(j,j+1).equals(")")) {
			    			break;
			    		}
			    	}
		    		after = temp.substring(j);
		    		if(after.startsWith("*") || after.startsWith("/")) {
		    			i++;
		    		} else {
		    			calc_func1 = before + after;
		    		}
	    		} else {
	    			i++;
	    		}
	    	} else if(i+1 < calc_func1.length() && calc_func1.substring(i,i+1).equals("-")) {
	    		before = calc_func1.substring(0,i);
	    		temp = calc_func1.substring(i + 1);
	    		if(temp.length() > 0 && !temp.substring(0,1).equals("x") && !temp.substring(0,1).equals("\u00ff") && !temp.substring(0,1).equals("M")) {
			    	for(j = 0; j<temp.length();j++) {
			    		if(temp.substring(j,j+1).equals("+") || temp.substring(j,j+1).equals("-") ||
			    				temp.substring(j,j+1).equals("*") || temp.substring(j,j+1).equals("/")  ||
			    				temp.substring(j,j+1).equals(")")) {
			    			break;
			    		}
			    	}
		    		after = temp.substring(j);
		    		if(after.startsWith("*") || after.startsWith("/")) {
		    			i++;
		    		} else {
		    			calc_func1 = before + after;
		    		}
	    		} else {
	    			i++;
	    		}
	    	} else {
	    		i++;
	    	}
	    }
	    
	    // Empty bracket pairs are stripped repeatedly, because removing one pair can expose
	    // another; (()) needs two passes.
	    while(calc_func1.contains("()")) {
	    	calc_func1 = calc_func1.replaceAll("\\(\\)", "");
	    }
	    calc_func = calc_func.replaceAll("/x", "/(m*d)").replaceAll("/\u00ff", "/(n*d)").replaceAll("x", "m*d").replaceAll("\u00ff", "n*d");
 	    // The height expression gets the same substitution, so each height and its tooltip refer
 	    // to the same grid point.
 	    calc_func1 = calc_func1.replaceAll("/x", "/(m*d)").replaceAll("/\u00ff", "/(n*d)").replaceAll("x", "m*d").replaceAll("\u00ff", "n*d");
	    
	    // Calculate Dimensions for Orientation
	    
		final float scale = getResources().getDisplayMetrics().density;
		// width and height become one side length for a square canvas, measured in
		// density-independent units. In portrait it is 95% of the screen width: 1080 px at density
		// 3 gives 1080 / 3 / 100 * 95 = 342.
		width = getResources().getDisplayMetrics().widthPixels;
		height = getResources().getDisplayMetrics().heightPixels;		
		// In landscape the side comes from the screen height minus the status bar, taking 95% for
		// bucket 6, 85% for bucket 5 and 80% for all other buckets.
		if(width > height) {
			if(screensize == 6) {
				width = (int) ((((float) (height - getStatusBarHeight())/scale)/100)*95);
			} else if(screensize == 5) {
				width = (int) ((((float) (height - getStatusBarHeight())/scale)/100)*85);
			} else {
				width = (int) ((((float) (height - getStatusBarHeight())/scale)/100)*80);
			}
			height = width;
		} else {
			width = (int) ((((float) width/scale)/100)*95);
			height = width;
		}
		
		// Built only after calc_func, calc_func1, zero, width, height and screensize are final,
		// because each piece writes those values into its text.
		graph1 = getGraphHolder_1();
		graph2 = getGraphHolder_2();
		graph3 = getGraphHolder_3();
		
		wv.setVisibility(View.VISIBLE);
		// Loading about:blank first replaces the old page. The HTML string is then loaded with the
		// asset folder as base URL, so relative references in the page resolve against the app's
		// assets. Any exception from performClick is ignored.
		wv.loadUrl("about:blank");
		wv.loadDataWithBaseURL("file:///android_asset/", getGraphHolder(), "text/html", "utf-8", null);
		
		try {
			wv.performClick();
		} catch (Exception ignored) {}
        
	}
	
    /**
     * Public wrapper that returns the string resource for the given id.
     */
    public String getMyString(int string) {
    	return getString(string);
   }
	
	/**
	 * Sorts the screen into buckets 1 to 6 by its diagonal in inches and its pixel count. The
	 * diagonal uses the reported xdpi and ydpi unless both differ from 160 * density by more than
	 * 5%; in that case the density value is used for both. For example, 1440 x 2560 at 560 dpi and
	 * density 3.5 is 2.57 by 4.57 inches, a 5.24-inch diagonal, which gives bucket 4.
	 */
	public int getSize() {
		
		DisplayMetrics dm = getResources().getDisplayMetrics(); 
		float density = 160 * dm.density;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		// Relative error of each reported dpi against the density-based dpi; xdpi 320 at density 2
		// gives 0.
		float errX = Math.abs(xdpi / density - 1);
		float errY = Math.abs(ydpi / density - 1);
		if(errX > 0.05 && errY > 0.05) {
			xdpi = density;
			ydpi = density;
		}
	    float screenWidth = dm.widthPixels / xdpi;
	    float screenHeight = dm.heightPixels / ydpi;
	    double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
	    
        int screensize;
        
        // Branches are tried in order, so an overlapping size such as 6.45 takes bucket 4 rather
        // than 5. Cases no size branch matches, such as a 4.6-inch diagonal or a diagonal of at
        // most 4.5 with 200000 pixels or more, fall through to the pixel test: more than 500000
        // pixels gives bucket 4, otherwise bucket 3.
        if(size <= 3.5 && (dm.widthPixels*dm.heightPixels < 150000)) {
          // Small Size
        	screensize = 1;
        } else if (size <= 3.5 && (dm.widthPixels*dm.heightPixels < 200000)) {
          // Normal Size
        	screensize = 2;
        } else if (size > 3.5 && size <= 4.5 && (dm.widthPixels*dm.heightPixels < 200000)) {
          // Normal Size
        	screensize = 2;
        } else if (size > 4.7 && size < 6.5) {
          // Normal Size
        	screensize = 4;
        } else if (size > 6.4 && size < 8.1) {
          // Large Size
  	        screensize = 5;
        } else if (size > 8.0) {
          // X-Large Size
          screensize = 6;
        } else if (dm.widthPixels*dm.heightPixels > 500000) {
    	  // Normal Size
    	  screensize = 4;
        } else {
    	  // Normal Size
    	  screensize = 3;
        }
        
        return(screensize);
	}
	
	/**
	 * Returns the status bar height in pixels, looked up by its platform resource name, or 0 when
	 * no such resource exists. onCreate subtracts it in landscape so that the canvas fits below
	 * the bar.
	 */
	public int getStatusBarHeight() { 
		  int result = 0;
		  int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		  if (resourceId > 0) {
		      result = getResources().getDimensionPixelSize(resourceId);
		  } 
		  return result;
	}
	
	/**
	 * Returns the first part of the page: the document head, the start of the onload handler and a
	 * complete canvas renderer for 3D surfaces. The text is not valid on its own; getGraphHolder
	 * appends the scale constants, the colour gradient, the data setup and the closing brackets.
	 * The only Java value used here is screensize, which picks the canvas font.
	 */
	public String getGraphHolder_1() {
		StringBuilder holder = new StringBuilder();

		holder.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
		holder.append("<html>");
		holder.append("<head>");
		holder.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
		holder.append("<script type='text/javascript'>");
		// Everything up to the closing brace written at the end of getGraphHolder_3 runs inside
		// this onload handler, so the plot div in the body already exists when setUp looks it up.
		holder.append("window.onload=function(){");
		// Creates one nested object on window for each dot-separated part of the name, reusing any
		// that already exist, so that all the plot classes hang off a single namespace.
		holder.append("function registerNameSpace(ns) {");
		holder.append("var nsParts = ns.split(\".\");");
		holder.append("var root = window;");
		holder.append("var n = nsParts.length;");
		holder.append("for (var i = 0; i < n; i++) {");
		holder.append("if (typeof root[nsParts[i]] == \"undefined\") root[nsParts[i]] = new Object();");
		holder.append("root = root[nsParts[i]];");
		holder.append("}");
		holder.append("}");
		holder.append("registerNameSpace(\"greg.ross.visualisation\");");
		holder.append("greg.ross.visualisation.SurfacePlot = function (container) {");
		holder.append("this.containerElement = container;");
		holder.append("};");
		// draw reads the options object built in getGraphHolder_3, creates the renderer only on
		// the first call, and then redraws it with the data.
		holder.append("greg.ross.visualisation.SurfacePlot.prototype.draw = function (data, options) {");
		holder.append("var xPos = options.xPos;");
		holder.append("var yPos = options.yPos;");
		holder.append("var w = options.width;");
		holder.append("var h = options.height;");
		holder.append("var colourGradient = options.colourGradient;");
		holder.append("var fillPolygons = options.fillPolygons;");
		holder.append("var tooltips = options.tooltips;");
		holder.append("var xTitle = options.xTitle;");
		holder.append("var yTitle = options.yTitle;");
		holder.append("var zTitle = options.zTitle;");
		holder.append("var restrictXRotation = options.restrictXRotation;");
		holder.append("if (this.surfacePlot == undefined) this.surfacePlot = new greg.ross.visualisation.JSSurfacePlot(xPos, yPos, w, h, colourGradient, this.containerElement, fillPolygons, tooltips, xTitle, yTitle, zTitle, restrictXRotation);");
		holder.append("this.surfacePlot.redraw(data);");
		holder.append("};");
		// Renderer closure. Its local variables hold the canvas, the transform, the camera point,
		// the view angles, the scale, the projected data points and the mouse state for one plot.
		// The constructor ends with init(), which builds the transform, the target div and the
		// canvas; redraw later fills data3ds and calls render.
		holder.append("greg.ross.visualisation.JSSurfacePlot = function (x, y, width, height, colourGradient, targetElement, fillRegions, tooltips, xTitle, yTitle, zTitle, restrictXRotation) {");
		holder.append("this.targetDiv;");
		holder.append("var id = allocateId();");
		holder.append("var canvas;");
		holder.append("var canvasContext = null;");
		// The initial scale and angles come from class properties that the page assigns after this
		// code. That works because the renderer is constructed only when setUp runs at the end of
		// the handler.
		holder.append("var scale = greg.ross.visualisation.JSSurfacePlot.DEFAULT_SCALE;");
		holder.append("var currentZAngle = greg.ross.visualisation.JSSurfacePlot.DEFAULT_Z_ANGLE;");
		holder.append("var currentXAngle = greg.ross.visualisation.JSSurfacePlot.DEFAULT_X_ANGLE;");
		holder.append("this.data = null;");
		holder.append("var canvas_support_checked = false;");
		holder.append("var canvas_supported = true;");
		holder.append("var data3ds = null;");
		holder.append("var displayValues = null;");
		holder.append("var numXPoints;");
		holder.append("var numYPoints;");
		holder.append("var transformation;");
		holder.append("var cameraPosition;");
		holder.append("var colourGradient;");
		holder.append("var colourGradientObject;");
		holder.append("var renderPoints = false;");
		holder.append("var mouseDown1 = false;");
		holder.append("var mouseDown3 = false;");
		holder.append("var mousePosX = null;");
		holder.append("var mousePosY = null;");
		holder.append("var lastMousePos = new greg.ross.visualisation.Point(0, 0);");
		holder.append("var mouseButton1Up = null;");
		holder.append("var mouseButton3Up = null;");
		holder.append("var mouseButton1Down = new greg.ross.visualisation.Point(0, 0);");
		holder.append("var mouseButton3Down = new greg.ross.visualisation.Point(0, 0);");
		holder.append("var closestPointToMouse = null;");
		holder.append("var xAxisHeader = \"\";");
		holder.append("var yAxisHeader = \"\";");
		holder.append("var zAxisHeader = \"\";");
		// The three axis title labels use explicit positions; the point tooltip follows the
		// pointer.
		holder.append("var xAxisTitleLabel = new greg.ross.visualisation.Tooltip(true);");
		holder.append("var yAxisTitleLabel = new greg.ross.visualisation.Tooltip(true);");
		holder.append("var zAxisTitleLabel = new greg.ross.visualisation.Tooltip(true);");
		holder.append("var tTip = new greg.ross.visualisation.Tooltip(false);");
		holder.append("function init() {");
		holder.append("transformation = new greg.ross.visualisation.Th3dtran();");
		holder.append("createTargetDiv();");
		holder.append("if (!targetDiv) return;");
		holder.append("createCanvas();");
		holder.append("}");
		holder.append("function hideTooltip() {");
		holder.append("tTip.hide();");
		holder.append("}");
		holder.append("function displayTooltip(e) {");
		holder.append("var position = new greg.ross.visualisation.Point(e.x, e.y);");
		holder.append("tTip.show(tooltips[closestPointToMouse], 200);");
		holder.append("}");
		// render clears the canvas to black and rebuilds the transform: rotate by the X and Z
		// angles, scale, then move the origin to the centre of the drawing square. It then
		// projects every grid quad and the three axes, sorts them by squared distance from a
		// camera point at z = -1000, and paints them in that order.
		holder.append("function render(data) {");
		holder.append("canvasContext.clearRect(0, 0, canvas.width, canvas.height);");
		holder.append("canvasContext.fillStyle = '#000';");
		holder.append("canvasContext.fillRect(0, 0, canvas.width, canvas.height);");
		holder.append("this.data = data;");
		// The drawing square is sized from the width alone. The Java side passes equal width and
		// height, so a side of 342 gives a 302 px square with its centre at 171.
		holder.append("var canvasWidth = width;");
		holder.append("var canvasHeight = height;");
		holder.append("var minMargin = 20;");
		holder.append("var drawingDim = canvasWidth - minMargin * 2;");
		holder.append("var marginX = minMargin;");
		holder.append("var marginY = minMargin;");
		holder.append("transformation.init();");
		holder.append("transformation.rotate(currentXAngle, 0.0, currentZAngle);");
		holder.append("transformation.scale(scale);");
		holder.append("transformation.translate(drawingDim / 2.0 + marginX, drawingDim / 2.0 + marginY, 0.0);");
		holder.append("cameraPosition = new greg.ross.visualisation.Point3D(drawingDim / 2.0 + marginX, drawingDim / 2.0 + marginY, -1000.0);");
		holder.append("if (renderPoints) {");
		holder.append("for (i = 0; i < data3ds.length; i++) {");
		holder.append("var point3d = data3ds[i];");
		holder.append("canvasContext.fillStyle = '#ff2222';");
		holder.append("var transformedPoint = transformation.ChangeObjectPoint(point3d);");
		holder.append("transformedPoint.dist = distance(transformedPoint, cameraPosition);");
		holder.append("var x = transformedPoint.ax;");
		holder.append("var y = transformedPoint.ay;");
		holder.append("canvasContext.beginPath();");
		holder.append("var dotSize = greg.ross.visualisation.JSSurfacePlot.DATA_DOT_SIZE;");
		holder.append("canvasContext.arc((x - (dotSize / 2)), (y - (dotSize / 2)), 1, 0, self.Math.PI * 2, true);");
		holder.append("canvasContext.fill();");
		holder.append("}");
		holder.append("}");
		holder.append("var axes = createAxes();");
		holder.append("var polygons = createPolygons(data3ds);");
		holder.append("for (i = 0; i < axes.length; i++) {");
		holder.append("polygons[polygons.length] = axes[i];");
		holder.append("}");
		// The sort is ascending by distanceFromCamera, so shapes nearer the camera point are drawn
		// first and farther ones are painted over them.
		holder.append("polygons.sort(greg.ross.visualisation.PolygonComaparator);");
		holder.append("canvasContext.lineWidth = 1;");
		holder.append("canvasContext.strokeStyle = '#888';");
		holder.append("canvasContext.lineJoin = \"round\";");
		holder.append("for (i = 0; i < polygons.length; i++) {");
		holder.append("var polygon = polygons[i];");
		holder.append("if (polygon.isAnAxis()) {");
		holder.append("var p1 = polygon.getPoint(0);");
		holder.append("var p2 = polygon.getPoint(1);");
		holder.append("canvasContext.beginPath();");
		holder.append("canvasContext.moveTo(p1.ax, p1.ay);");
		holder.append("canvasContext.lineTo(p2.ax, p2.ay);");
		holder.append("canvasContext.stroke();");
		holder.append("} else {");
		holder.append("var p1 = polygon.getPoint(0);");
		holder.append("var p2 = polygon.getPoint(1);");
		holder.append("var p3 = polygon.getPoint(2);");
		holder.append("var p4 = polygon.getPoint(3);");
		// Colour comes from lz, the height before transformation, averaged over the four corners,
		// so the gradient follows the data values whatever the rotation.
		holder.append("var colourValue = (p1.lz * 1.0 + p2.lz * 1.0 + p3.lz * 1.0 + p4.lz * 1.0) / 4.0;");
		holder.append("var rgbColour = colourGradientObject.getColour(colourValue);");
		holder.append("var colr = \"rgb(\" + rgbColour.red + \",\" + rgbColour.green + \",\" + rgbColour.blue + \")\";");
		holder.append("canvasContext.fillStyle = colr;");
		holder.append("canvasContext.beginPath();");
		holder.append("canvasContext.moveTo(p1.ax, p1.ay);");
		holder.append("canvasContext.lineTo(p2.ax, p2.ay);");
		holder.append("canvasContext.lineTo(p3.ax, p3.ay);");
		holder.append("canvasContext.lineTo(p4.ax, p4.ay);");
		holder.append("canvasContext.lineTo(p1.ax, p1.ay);");
		holder.append("if (fillRegions) canvasContext.fill();");
		holder.append("else canvasContext.stroke();");
		holder.append("}");
		holder.append("}");
		holder.append("canvasContext.stroke();");
		// Axis titles are drawn only when supports_canvas reports canvas support.
		holder.append("if (supports_canvas()) renderAxisText(axes);");
		holder.append("}");
		// Places each title at a fixed point on the unit cube. The X title is drawn when the X
		// axis is farther from the camera than the Y axis, the Y title when it is nearer, and the
		// Z title when the X axis is nearer than the Z axis, so the titles change as the plot
		// turns.
		holder.append("function renderAxisText(axes) {");
		holder.append("var xLabelPoint = new greg.ross.visualisation.Point3D(0.0, 0.5, 0.0);");
		holder.append("var yLabelPoint = new greg.ross.visualisation.Point3D(-0.5, 0.0, 0.0);");
		holder.append("var zLabelPoint = new greg.ross.visualisation.Point3D(-0.5, 0.5, 0.5);");
		holder.append("var transformedxLabelPoint = transformation.ChangeObjectPoint(xLabelPoint);");
		holder.append("var transformedyLabelPoint = transformation.ChangeObjectPoint(yLabelPoint);");
		holder.append("var transformedzLabelPoint = transformation.ChangeObjectPoint(zLabelPoint);");
		holder.append("var xAxis = axes[0];");
		holder.append("var yAxis = axes[1];");
		holder.append("var zAxis = axes[2];");
		holder.append("canvasContext.fillStyle = '#fff';");
		holder.append("if (xAxis.distanceFromCamera > yAxis.distanceFromCamera) {");
		holder.append("var xAxisLabelPosX = transformedxLabelPoint.ax;");
		holder.append("var xAxisLabelPosY = transformedxLabelPoint.ay;");
		holder.append("canvasContext.fillText(xTitle, xAxisLabelPosX, xAxisLabelPosY);");
		holder.append("}");
		holder.append("if (xAxis.distanceFromCamera < yAxis.distanceFromCamera) {");
		holder.append("var yAxisLabelPosX = transformedyLabelPoint.ax;");
		holder.append("var yAxisLabelPosY = transformedyLabelPoint.ay;");
		holder.append("canvasContext.fillText(yTitle, yAxisLabelPosX, yAxisLabelPosY);");
		holder.append("}");
		holder.append("if (xAxis.distanceFromCamera < zAxis.distanceFromCamera) {");
		holder.append("var zAxisLabelPosX = transformedzLabelPoint.ax;");
		holder.append("var zAxisLabelPosY = transformedzLabelPoint.ay;");
		holder.append("canvasContext.fillText(zTitle, zAxisLabelPosX, zAxisLabelPosY);");
		holder.append("}");
		holder.append("}");
		// Merge sort by distanceFromCamera: each half is sorted recursively, then merged, taking
		// the left element only when it is strictly nearer.
		holder.append("var sort = function (array) {");
		holder.append("var len = array.length;");
		holder.append("if (len < 2) {");
		holder.append("return array;");
		holder.append("}");
		holder.append("var pivot = Math.ceil(len / 2);");
		holder.append("return merge(sort(array.slice(0, pivot)), sort(array.slice(pivot)));");
		holder.append("};");
		holder.append("var merge = function (left, right) {");
		holder.append("var result = [];");
		holder.append("while ((left.length > 0) && (right.length > 0)) {");
		holder.append("if (left[0].distanceFromCamera < right[0].distanceFromCamera) {");
		holder.append("result.push(left.shift());");
		holder.append("} else {");
		holder.append("result.push(right.shift());");
		holder.append("}");
		holder.append("}");
		holder.append("result = result.concat(left, right);");
		holder.append("return result;");
		holder.append("};");
		// The axes start at corner (-0.5, 0.5, 0) of the unit square and run one unit along x, one
		// unit along -y and one unit up in z. Each is a two-point polygon flagged as an axis, so
		// render strokes it as a line.
		holder.append("function createAxes() {");
		holder.append("var axisOrigin = new greg.ross.visualisation.Point3D(-0.5, 0.5, 0);");
		holder.append("var xAxisEndPoint = new greg.ross.visualisation.Point3D(0.5, 0.5, 0);");
		holder.append("var yAxisEndPoint = new greg.ross.visualisation.Point3D(-0.5, -0.5, 0);");
		holder.append("var zAxisEndPoint = new greg.ross.visualisation.Point3D(-0.5, 0.5, 1);");
		holder.append("var transformedAxisOrigin = transformation.ChangeObjectPoint(axisOrigin);");
		holder.append("var transformedXAxisEndPoint = transformation.ChangeObjectPoint(xAxisEndPoint);");
		holder.append("var transformedYAxisEndPoint = transformation.ChangeObjectPoint(yAxisEndPoint);");
		holder.append("var transformedZAxisEndPoint = transformation.ChangeObjectPoint(zAxisEndPoint);");
		holder.append("var axes = new Array();");
		holder.append("var xAxis = new greg.ross.visualisation.Polygon(cameraPosition, true);");
		holder.append("xAxis.addPoint(transformedAxisOrigin);");
		holder.append("xAxis.addPoint(transformedXAxisEndPoint);");
		holder.append("xAxis.calculateCentroid();");
		holder.append("xAxis.calculateDistance();");
		holder.append("axes[axes.length] = xAxis;");
		holder.append("var yAxis = new greg.ross.visualisation.Polygon(cameraPosition, true);");
		holder.append("yAxis.addPoint(transformedAxisOrigin);");
		holder.append("yAxis.addPoint(transformedYAxisEndPoint);");
		holder.append("yAxis.calculateCentroid();");
		holder.append("yAxis.calculateDistance();");
		holder.append("axes[axes.length] = yAxis;");
		holder.append("var zAxis = new greg.ross.visualisation.Polygon(cameraPosition, true);");
		holder.append("zAxis.addPoint(transformedAxisOrigin);");
		holder.append("zAxis.addPoint(transformedZAxisEndPoint);");
		holder.append("zAxis.calculateCentroid();");
		holder.append("zAxis.calculateDistance();");
		holder.append("axes[axes.length] = zAxis;");
		holder.append("return axes;");
		holder.append("}");
		// Builds one quad per grid cell from the flat point array, where point (i, j) sits at
		// index j + i * numYPoints. The corners are p1 (i, j), p2 (i+1, j), p3 (i+1, j+1) and p4
		// (i, j+1). A 45 by 45 grid gives 44 * 44 = 1936 quads.
		holder.append("function createPolygons(data3D) {");
		holder.append("var i;");
		holder.append("var j;");
		holder.append("var polygons = new Array();");
		holder.append("var index = 0;");
		holder.append("for (i = 0; i < numXPoints - 1; i++) {");
		holder.append("for (j = 0; j < numYPoints - 1; j++) {");
		holder.append("var polygon = new greg.ross.visualisation.Polygon(cameraPosition, false);");
		holder.append("var p1 = transformation.ChangeObjectPoint(data3D[j + (i * numYPoints)]);");
		holder.append("var p2 = transformation.ChangeObjectPoint(data3D[j + (i * numYPoints) + numYPoints]);");
		holder.append("var p3 = transformation.ChangeObjectPoint(data3D[j + (i * numYPoints) + numYPoints + 1]);");
		holder.append("var p4 = transformation.ChangeObjectPoint(data3D[j + (i * numYPoints) + 1]);");
		holder.append("polygon.addPoint(p1);");
		holder.append("polygon.addPoint(p2);");
		holder.append("polygon.addPoint(p3);");
		holder.append("polygon.addPoint(p4);");
		holder.append("polygon.calculateCentroid();");
		holder.append("polygon.calculateDistance();");
		holder.append("polygons[index] = polygon;");
		holder.append("index++;");
		holder.append("}");
		holder.append("}");
		holder.append("return polygons;");
		holder.append("}");
		// Five-stop ramp of blue, cyan, green, yellow and red, used only when the options give no
		// gradient; the page always passes the same five colours.
		holder.append("function getDefaultColourRamp() {");
		holder.append("var colour1 = {red: 0, green: 0, blue: 255};");
		holder.append("var colour2 = {red: 0, green: 255, blue: 255};");
		holder.append("var colour3 = {red: 0, green: 255, blue: 0};");
		holder.append("var colour4 = {red: 255, green: 255, blue: 0};");
		holder.append("var colour5 = {red: 255, green: 0, blue: 0};");
		holder.append("return [colour1, colour2, colour3, colour4, colour5];");
		holder.append("}");
		// Scans every value to find the range for the colour gradient, then lays the grid over the
		// unit square. Row i maps to x = -0.5 + i / (rows - 1), column j to y = 0.5 - j / (columns
		// - 1), and the value becomes z. With 45 points per side the step is 1/44, so row 22 sits
		// at x = 0.
		holder.append("this.redraw = function (data) {");
		holder.append("numXPoints = data.getNumberOfRows() * 1.0;");
		holder.append("numYPoints = data.getNumberOfColumns() * 1.0;");
		holder.append("var minZValue = Number.MAX_VALUE;");
		holder.append("var maxZValue = Number.MIN_VALUE;");
		holder.append("for (var i = 0; i < numXPoints; i++) {");
		holder.append("for (var j = 0; j < numYPoints; j++) {");
		holder.append("var value = data.getFormattedValue(i, j);");
		holder.append("if (value < minZValue) minZValue = value;");
		holder.append("if (value > maxZValue) maxZValue = value;");
		holder.append("}");
		holder.append("}");
		holder.append("var cGradient;");
		holder.append("if (colourGradient) cGradient = colourGradient;");
		holder.append("else cGradient = getDefaultColourRamp();");
		holder.append("colourGradientObject = new greg.ross.visualisation.ColourGradient(minZValue, maxZValue, cGradient);");
		holder.append("var canvasWidth = width;");
		holder.append("var canvasHeight = height;");
		holder.append("var minMargin = 20;");
		holder.append("var drawingDim = canvasWidth - minMargin * 2;");
		holder.append("var marginX = minMargin;");
		holder.append("var marginY = minMargin;");
		holder.append("if (canvasWidth > canvasHeight) {");
		holder.append("drawingDim = canvasHeight - minMargin * 2;");
		holder.append("marginX = (canvasWidth - drawingDim) / 2;");
		holder.append("} else if (canvasWidth < canvasHeight) {");
		holder.append("drawingDim = canvasWidth - minMargin * 2;");
		holder.append("marginY = (canvasHeight - drawingDim) / 2;");
		holder.append("}");
		holder.append("var xDivision = 1 / (numXPoints - 1);");
		holder.append("var yDivision = 1 / (numYPoints - 1);");
		holder.append("var xPos, yPos;");
		holder.append("var i, j;");
		holder.append("var numPoints = numXPoints * numYPoints;");
		holder.append("data3ds = new Array();");
		holder.append("var index = 0;");
		holder.append("for (i = 0, xPos = -0.5; i < numXPoints; i++, xPos += xDivision) {");
		holder.append("for (j = 0, yPos = 0.5; j < numYPoints; j++, yPos -= yDivision) {");
		holder.append("var x = xPos;");
		holder.append("var y = yPos;");
		// Heights are the values stored in setUp, already divided by 4; only the transform's scale
		// enlarges them later.
		holder.append("data3ds[index] = new greg.ross.visualisation.Point3D(x, y, data.getFormattedValue(i, j));");
		holder.append("index++;");
		holder.append("}");
		holder.append("}");
		holder.append("render(data);");
		holder.append("};");
		// Returns the first id in the sequence surfacePlot1, surfacePlot2, ... that no element in
		// the document uses yet.
		holder.append("function allocateId() {");
		holder.append("var count = 0;");
		holder.append("var name = \"surfacePlot\";");
		holder.append("do {");
		holder.append("count++;");
		holder.append("}");
		holder.append("while (document.getElementById(name + count))");
		holder.append("return name + count;");
		holder.append("}");
		// Creates the plot div inside the given container with relative positioning, or on the
		// body with absolute positioning, and offsets it by the xPos and yPos options, which the
		// page sets to 0.
		holder.append("function createTargetDiv() {");
		holder.append("this.targetDiv = document.createElement(\"div\");");
		holder.append("this.targetDiv.id = id;");
		holder.append("this.targetDiv.className = \"surfaceplot\";");
		holder.append("this.targetDiv.style.background = '#ffffff';");
		holder.append("this.targetDiv.style.position = 'absolute';");
		holder.append("if (!targetElement) document.body.appendChild(this.targetDiv);");
		holder.append("else {");
		holder.append("this.targetDiv.style.position = 'relative';");
		holder.append("targetElement.appendChild(this.targetDiv);");
		holder.append("}");
		holder.append("this.targetDiv.style.left = x + \"px\";");
		holder.append("this.targetDiv.style.top = y + \"px\";");
		holder.append("}");
		// Returns the browser version parsed from the user agent when appName matches one specific
		// legacy browser, otherwise -1; getMousePositionFromEvent uses it to choose how to read
		// coordinates.
		holder.append("function getInternetExplorerVersion() {");
		holder.append("var rv = -1;");
		holder.append("if (navigator.appName == 'Microsoft Internet Explorer') {");
		holder.append("var ua = navigator.userAgent;");
		holder.append("var re = new RegExp(\"MSIE ([0-9]{1,}[\\.0-9]{0,})\");");
		holder.append("if (re.exec(ua) != null) rv = parseFloat(RegExp.$1);");
		holder.append("}");
		holder.append("return rv;");
		holder.append("}");
		// Caches the canvas check: the first call tests a new canvas element for getContext, and
		// later calls return the stored answer.
		holder.append("function supports_canvas() {");
		holder.append("if (canvas_support_checked) return canvas_supported;");
		holder.append("canvas_support_checked = true;");
		holder.append("canvas_supported = !! document.createElement('canvas').getContext;");
		holder.append("return canvas_supported;");
		holder.append("}");
		// Creates the canvas at the width and height from the options, attaches it to the target
		// div, sets the label font, and paints a black background with a grey frame before any
		// data is drawn. Mouse and touch events go to the same three handlers.
		holder.append("function createCanvas() {");
		holder.append("canvas = document.createElement(\"canvas\");");
		holder.append("if (!supports_canvas()) {");
		holder.append("G_vmlCanvasManager.initElement(canvas);");
		holder.append("canvas.style.width = width;");
		holder.append("canvas.style.height = height;");
		holder.append("}");
		holder.append("canvas.className = \"surfacePlotCanvas\";");
		holder.append("canvas.setAttribute(\"width\", width);");
		holder.append("canvas.setAttribute(\"height\", height);");
		holder.append("canvas.style.left = '0px';");
		holder.append("canvas.style.top = '0px';");
		holder.append("targetDiv.appendChild(canvas);");
		holder.append("canvasContext = canvas.getContext(\"2d\");");
        // Font size grows with the screen bucket, from 12 px for bucket 1 to 18 px for bucket 6.
        // getSize returns only 1 to 6, so exactly one case always writes a font line.
        switch (screensize) {
          case 1:
        	  // Small Size
        	  holder.append("canvasContext.font = \"bold 12px sans-serif\";");
              break;
          case 2:
        	  // Normal Size
        	  holder.append("canvasContext.font = \"bold 13px sans-serif\";");
              break;
          case 3:
        	  // Normal Size
        	  holder.append("canvasContext.font = \"bold 14px sans-serif\";");
              break;            
          case 4:
        	  // Normal Size
        	  holder.append("canvasContext.font = \"bold 15px sans-serif\";");
              break;   
          case 5:
        	  // Large Size
        	  holder.append("canvasContext.font = \"bold 16px sans-serif\";");
              break;    
          case 6:
        	  // X-Large Size
        	  holder.append("canvasContext.font = \"bold 18px sans-serif\";");
              break;
        }
		holder.append("canvasContext.clearRect(0, 0, canvas.width, canvas.height);");
		holder.append("canvasContext.fillStyle = '#000';");
		holder.append("canvasContext.fillRect(0, 0, canvas.width, canvas.height);");
		holder.append("canvasContext.beginPath();");
		holder.append("canvasContext.rect(0, 0, canvas.width, canvas.height);");
		holder.append("canvasContext.strokeStyle = '#888';");
		holder.append("canvasContext.stroke();");
		holder.append("canvas.onmousemove = mouseIsMoving;");
		holder.append("canvas.onmouseout = hideTooltip;");
		holder.append("canvas.onmousedown = mouseDownd;");
		holder.append("canvas.onmouseup = mouseUpd;");
		// Touch events reuse the mouse handlers; getMousePositionFromEvent falls back to the first
		// touch point when the event has no layer or offset coordinates.
		holder.append("canvas.addEventListener(\"touchstart\", mouseDownd, false);");
		holder.append("canvas.addEventListener(\"touchmove\", mouseIsMoving, false);");
		holder.append("canvas.addEventListener(\"touchend\", mouseUpd, false);");
		holder.append("canvas.addEventListener(\"touchcancel\", hideTooltip, false);");
		holder.append("}");
		// Starts a drag: with Shift held it is a scale drag (mode 3), otherwise mode 1, and the
		// start position is stored for that mode.
		holder.append("function mouseDownd(e) {");
		holder.append("if (isShiftPressed(e)) {");
		holder.append("mouseDown3 = true;");
		holder.append("mouseButton3Down = getMousePositionFromEvent(e);");
		holder.append("} else {");
		holder.append("mouseDown1 = true;");
		holder.append("mouseButton1Down = getMousePositionFromEvent(e);");
		holder.append("}");
		holder.append("}");
		// Ends whichever drag was active and stores the last position as that mode's end point, so
		// the next drag continues from it.
		holder.append("function mouseUpd(e) {");
		holder.append("if (mouseDown1) {");
		holder.append("mouseButton1Up = lastMousePos;");
		holder.append("} else if (mouseDown3) {");
		holder.append("mouseButton3Up = lastMousePos;");
		holder.append("}");
		holder.append("mouseDown1 = false;");
		holder.append("mouseDown3 = false;");
		holder.append("}");
		// During a mode-1 drag the tooltip is only hidden, while a mode-3 drag rescales and
		// redraws. With no drag it finds the data point whose projected position is nearest the
		// pointer and shows that point's tooltip if it is within 16 px, hiding the tooltip
		// otherwise.
		holder.append("function mouseIsMoving(e) {");
		holder.append("var currentPos = getMousePositionFromEvent(e);");
		holder.append("if (mouseDown1) {");
		holder.append("hideTooltip();");
		holder.append("} else if (mouseDown3) {");
		holder.append("hideTooltip();");
		holder.append("calculateScale(currentPos);");
		holder.append("} else {");
		holder.append("closestPointToMouse = null;");
		holder.append("var closestDist = Number.MAX_VALUE;");
		holder.append("for (var i = 0; i < data3ds.length; i++) {");
		holder.append("var point = data3ds[i];");
		holder.append("var dist = distance({x: point.ax, y: point.ay}, currentPos);");
		holder.append("if (dist < closestDist) {");
		holder.append("closestDist = dist;");
		holder.append("closestPointToMouse = i;");
		holder.append("}");
		holder.append("}");
		holder.append("if (closestDist > 16) {");
		holder.append("hideTooltip();");
		holder.append("return;");
		holder.append("}");
		holder.append("displayTooltip(currentPos);");
		holder.append("}");
		holder.append("return false;");
		holder.append("}");
		// Reads the Shift state from the event, with a bitmask path for an old browser version
		// that reports modifiers as a number.
		holder.append("function isShiftPressed(e) {");
		holder.append("var shiftPressed = 0;");
		holder.append("if (parseInt(navigator.appVersion) > 3) {");
		holder.append("var evt = navigator.appName == \"Netscape\" ? e : event;");
		holder.append("if (navigator.appName == \"Netscape\" && parseInt(navigator.appVersion) == 4) {");
		holder.append("var mString = (e.modifiers + 32).toString(2).substring(3, 6);");
		holder.append("shiftPressed = (mString.charAt(0) == \"1\");");
		holder.append("} else {");
		holder.append("shiftPressed = evt.shiftKey;");
		holder.append("}");
		holder.append("if (shiftPressed) return true;");
		holder.append("}");
		holder.append("return false;");
		holder.append("}");
		// Takes coordinates from the first source the event offers: legacy window.event offsets,
		// then layerX/layerY, then offsetX/offsetY, then the first touch's page position. The last
		// values stay in mousePosX and mousePosY between calls.
		holder.append("function getMousePositionFromEvent(e) {");
		holder.append("if (getInternetExplorerVersion() > -1) {");
		holder.append("var e = window.event;");
		holder.append("if (e.srcElement.getAttribute('Stroked') == true) {");
		holder.append("if (mousePosX == null || mousePosY == null) return;");
		holder.append("} else {");
		holder.append("mousePosX = e.offsetX;");
		holder.append("mousePosY = e.offsetY;");
		holder.append("}");
		holder.append("} else if (e.layerX || e.layerX == 0) {");
		holder.append("mousePosX = e.layerX;");
		holder.append("mousePosY = e.layerY;");
		holder.append("} else if (e.offsetX || e.offsetX == 0) {");
		holder.append("mousePosX = e.offsetX;");
		holder.append("mousePosY = e.offsetY;");
		holder.append("} else if (e.touches[0].pageX || e.touches[0].pageX == 0) {");
		holder.append("mousePosX = e.touches[0].pageX;");
		holder.append("mousePosY = e.touches[0].pageY;");
		holder.append("}");
		holder.append("var currentPos = new greg.ross.visualisation.Point(mousePosX, mousePosY);");
		holder.append("return currentPos;");
		holder.append("}");
		// Turns drag distance into angles. The Z angle is the previous end position plus the
		// horizontal drag, and the X angle the same with the vertical drag, each taken modulo 360.
		// With restrictXRotation, which the page sets, the X angle is clamped to the range 0 to
		// 90.
		holder.append("function calculateRotation(e) {");
		holder.append("lastMousePos = new greg.ross.visualisation.Point(greg.ross.visualisation.JSSurfacePlot.DEFAULT_Z_ANGLE, greg.ross.visualisation.JSSurfacePlot.DEFAULT_X_ANGLE);");
		holder.append("if (mouseButton1Up == null) {");
		holder.append("mouseButton1Up = new greg.ross.visualisation.Point(greg.ross.visualisation.JSSurfacePlot.DEFAULT_Z_ANGLE, greg.ross.visualisation.JSSurfacePlot.DEFAULT_X_ANGLE);");
		holder.append("}");
		holder.append("if (mouseButton1Down != null) {");
		holder.append("lastMousePos = new greg.ross.visualisation.Point(mouseButton1Up.x + (mouseButton1Down.x - e.x), mouseButton1Up.y + (mouseButton1Down.y - e.y));");
		holder.append("}");
		holder.append("currentZAngle = lastMousePos.x % 360;");
		holder.append("currentXAngle = lastMousePos.y % 360;");
		holder.append("if (restrictXRotation) {");
		holder.append("if (currentXAngle < 0) currentXAngle = 0;");
		holder.append("else if (currentXAngle > 90) currentXAngle = 90;");
		holder.append("}");
		holder.append("closestPointToMouse = null;");
		holder.append("render(data);");
		holder.append("}");
		// Vertical drag changes the scale. Starting from DEFAULT_SCALE / 1.4, the position times
		// 1.4 gives the new scale, kept inside the limits: below 50 becomes 51, above 1100 becomes
		// 1099. The stored position is then recomputed from the clamped scale.
		holder.append("function calculateScale(e) {");
		holder.append("lastMousePos = new greg.ross.visualisation.Point(0, greg.ross.visualisation.JSSurfacePlot.DEFAULT_SCALE / greg.ross.visualisation.JSSurfacePlot.SCALE_FACTOR);");
		holder.append("if (mouseButton3Up == null) {");
		holder.append("mouseButton3Up = new greg.ross.visualisation.Point(0, greg.ross.visualisation.JSSurfacePlot.DEFAULT_SCALE / greg.ross.visualisation.JSSurfacePlot.SCALE_FACTOR);");
		holder.append("}");
		holder.append("if (mouseButton3Down != null) {");
		holder.append("lastMousePos = new greg.ross.visualisation.Point(mouseButton3Up.x + (mouseButton3Down.x - e.x), mouseButton3Up.y + (mouseButton3Down.y - e.y));");
		holder.append("}");
		holder.append("scale = lastMousePos.y * greg.ross.visualisation.JSSurfacePlot.SCALE_FACTOR;");
		holder.append("if (scale < greg.ross.visualisation.JSSurfacePlot.MIN_SCALE) scale = greg.ross.visualisation.JSSurfacePlot.MIN_SCALE + 1;");
		holder.append("else if (scale > greg.ross.visualisation.JSSurfacePlot.MAX_SCALE) scale = greg.ross.visualisation.JSSurfacePlot.MAX_SCALE - 1;");
		holder.append("lastMousePos.y = scale / greg.ross.visualisation.JSSurfacePlot.SCALE_FACTOR;");
		holder.append("closestPointToMouse = null;");
		holder.append("render(data);");
		holder.append("}");
		// init runs as the constructor's last statement, after every inner function it calls has
		// been defined.
		holder.append("init();");
		holder.append("};");
		// Plain 2D distance on x and y, used to hit-test the pointer against projected points.
		holder.append("function distance(p1, p2) {");
		holder.append("return Math.sqrt(((p1.x - p2.x) * (p1.x - p2.x)) + ((p1.y - p2.y) * (p1.y - p2.y)));");
		holder.append("}");
		// 4 by 4 matrix stored as nested arrays. matrixCopy multiplies in place, so this becomes
		// this * newM. matrixMult sets m1 to m2 * m1, whatever object it is called on.
		holder.append("greg.ross.visualisation.Matrix3d = function () {");
		holder.append("this.matrix = new Array();");
		holder.append("this.numRows = 4;");
		holder.append("this.numCols = 4;");
		holder.append("this.init = function () {");
		holder.append("this.matrix = new Array();");
		holder.append("for (var i = 0; i < this.numRows; i++) {");
		holder.append("this.matrix[i] = new Array();");
		holder.append("}");
		holder.append("};");
		holder.append("this.getMatrix = function () {");
		holder.append("return this.matrix;");
		holder.append("};");
		holder.append("this.matrixReset = function () {");
		holder.append("for (var i = 0; i < this.numRows; i++) {");
		holder.append("for (var j = 0; j < this.numCols; j++) {");
		holder.append("this.matrix[i][j] = 0;");
		holder.append("}");
		holder.append("}");
		holder.append("};");
		holder.append("this.matrixIdentity = function () {");
		holder.append("this.matrixReset();");
		holder.append("this.matrix[0][0] = this.matrix[1][1] = this.matrix[2][2] = this.matrix[3][3] = 1;");
		holder.append("};");
		holder.append("this.matrixCopy = function (newM) {");
		holder.append("var temp = new greg.ross.visualisation.Matrix3d();");
		holder.append("var i, j;");
		holder.append("for (i = 0; i < this.numRows; i++) {");
		holder.append("for (j = 0; j < this.numCols; j++) {");
		holder.append("temp.getMatrix()[i][j] = (this.matrix[i][0] * newM.getMatrix()[0][j]) + (this.matrix[i][1] * newM.getMatrix()[1][j]) + (this.matrix[i][2] * newM.getMatrix()[2][j]) + (this.matrix[i][3] * newM.getMatrix()[3][j]);");
		holder.append("}");
		holder.append("}");
		holder.append("for (i = 0; i < this.numRows; i++) {");
		holder.append("this.matrix[i][0] = temp.getMatrix()[i][0];");
		holder.append("this.matrix[i][1] = temp.getMatrix()[i][1];");
		holder.append("this.matrix[i][2] = temp.getMatrix()[i][2];");
		holder.append("this.matrix[i][3] = temp.getMatrix()[i][3];");
		holder.append("}");
		holder.append("};");
		holder.append("this.matrixMult = function (m1, m2) {");
		holder.append("var temp = new greg.ross.visualisation.Matrix3d();");
		holder.append("var i, j;");
		holder.append("for (i = 0; i < this.numRows; i++) {");
		holder.append("for (j = 0; j < this.numCols; j++) {");
		holder.append("temp.getMatrix()[i][j] = (m2.getMatrix()[i][0] * m1.getMatrix()[0][j]) + (m2.getMatrix()[i][1] * m1.getMatrix()[1][j]) + (m2.getMatrix()[i][2] * m1.getMatrix()[2][j]) + (m2.getMatrix()[i][3] * m1.getMatrix()[3][j]);");
		holder.append("}");
		holder.append("}");
		holder.append("for (i = 0; i < this.numRows; i++) {");
		holder.append("m1.getMatrix()[i][0] = temp.getMatrix()[i][0];");
		holder.append("m1.getMatrix()[i][1] = temp.getMatrix()[i][1];");
		holder.append("m1.getMatrix()[i][2] = temp.getMatrix()[i][2];");
		holder.append("m1.getMatrix()[i][3] = temp.getMatrix()[i][3];");
		holder.append("}");
		holder.append("};");
		holder.append("this.init();");
		holder.append("};");
		// Holds local coordinates lx, ly and lz (grid position and height) and transformed
		// coordinates ax, ay and az, which ChangeObjectPoint writes. init makes both sets equal
		// until a transform runs.
		holder.append("greg.ross.visualisation.Point3D = function (x, y, z) {");
		holder.append("this.displayValue = \"\";");
		holder.append("this.lx;");
		holder.append("this.ly;");
		holder.append("this.lz;");
		holder.append("this.lt;");
		holder.append("this.wx;");
		holder.append("this.wy;");
		holder.append("this.wz;");
		holder.append("this.wt;");
		holder.append("this.ax;");
		holder.append("this.ay;");
		holder.append("this.az;");
		holder.append("this.at;");
		holder.append("this.dist;");
		holder.append("this.initPoint = function () {");
		holder.append("this.lx = this.ly = this.lz = this.ax = this.ay = this.az = this.at = this.wx = this.wy = this.wz = 0;");
		holder.append("this.lt = this.wt = 1;");
		holder.append("};");
		holder.append("this.init = function (x, y, z) {");
		holder.append("this.initPoint();");
		holder.append("this.lx = x;");
		holder.append("this.ly = y;");
		holder.append("this.lz = z;");
		holder.append("this.ax = this.lx;");
		holder.append("this.ay = this.ly;");
		holder.append("this.az = this.lz;");
		holder.append("};");
		holder.append("function multiply(p) {");
		holder.append("var Temp = new Point3D();");
		holder.append("Temp.lx = this.lx * p.lx;");
		holder.append("Temp.ly = this.ly * p.ly;");
		holder.append("Temp.lz = this.lz * p.lz;");
		holder.append("return Temp;");
		holder.append("}");
		holder.append("function getDisplayValue() {");
		holder.append("return displayValue;");
		holder.append("}");
		holder.append("function setDisplayValue(displayValue) {");
		holder.append("this.displayValue = displayValue;");
		holder.append("}");
		holder.append("this.init(x, y, z);");
		holder.append("};");
		// Quad or axis line used for depth sorting. calculateCentroid averages the transformed
		// coordinates of its points, and calculateDistance stores the squared distance from that
		// centroid to the camera point. Both must run after all points are added and before
		// sorting.
		holder.append("greg.ross.visualisation.Polygon = function (cameraPosition, isAxis) {");
		holder.append("this.points = new Array();");
		holder.append("this.cameraPosition = cameraPosition;");
		holder.append("this.isAxis = isAxis;");
		holder.append("this.centroid = null;");
		holder.append("this.distanceFromCamera = null;");
		holder.append("this.isAnAxis = function () {");
		holder.append("return this.isAxis;");
		holder.append("};");
		holder.append("this.addPoint = function (point) {");
		holder.append("this.points[this.points.length] = point;");
		holder.append("};");
		holder.append("this.distance = function () {");
		holder.append("return this.distance2(this.cameraPosition, this.centroid);");
		holder.append("};");
		holder.append("this.calculateDistance = function () {");
		holder.append("this.distanceFromCamera = this.distance();");
		holder.append("};");
		holder.append("this.calculateCentroid = function () {");
		holder.append("var xCentre = 0;");
		holder.append("var yCentre = 0;");
		holder.append("var zCentre = 0;");
		holder.append("var numPoints = this.points.length * 1.0;");
		holder.append("for (var i = 0; i < numPoints; i++) {");
		holder.append("xCentre += this.points[i].ax;");
		holder.append("yCentre += this.points[i].ay;");
		holder.append("zCentre += this.points[i].az;");
		holder.append("}");
		holder.append("xCentre /= numPoints;");
		holder.append("yCentre /= numPoints;");
		holder.append("zCentre /= numPoints;");
		holder.append("this.centroid = new greg.ross.visualisation.Point3D(xCentre, yCentre, zCentre);");
		holder.append("};");
		holder.append("this.distance2 = function (p1, p2) {");
		holder.append("return ((p1.ax - p2.ax) * (p1.ax - p2.ax)) + ((p1.ay - p2.ay) * (p1.ay - p2.ay)) + ((p1.az - p2.az) * (p1.az - p2.az));");
		holder.append("};");
		holder.append("this.getPoint = function (i) {");
		holder.append("return this.points[i];");
		holder.append("}");
		holder.append("};");
		// Comparator for Array.sort: negative when p1 is nearer the camera, positive when it is
		// farther, 0 when the distances are equal.
		holder.append("greg.ross.visualisation.PolygonComaparator = function (p1, p2) {");
		holder.append("var diff = p1.distanceFromCamera - p2.distanceFromCamera;");
		holder.append("if (diff == 0) return 0;");
		holder.append("else if (diff < 0) return -1;");
		holder.append("else if (diff > 0) return 1;");
		holder.append("return 0;");
		holder.append("};");
		// Builds the model transform with row-vector points: a point becomes [lx ly lz 1] *
		// objectMatrix, with the translation in row 3. Each of rotate, scale and translate
		// multiplies onto the right, so the order used in render rotates a point first and moves
		// it last. local is true and never changed, so each call updates objectMatrix.
		holder.append("greg.ross.visualisation.Th3dtran = function () {");
		holder.append("this.matrix;");
		holder.append("this.rMat;");
		holder.append("this.rMatrix;");
		holder.append("this.objectMatrix;");
		holder.append("this.local = true;");
		holder.append("this.init = function () {");
		holder.append("this.matrix = new greg.ross.visualisation.Matrix3d();");
		holder.append("this.rMat = new greg.ross.visualisation.Matrix3d();");
		holder.append("this.rMatrix = new greg.ross.visualisation.Matrix3d();");
		holder.append("this.objectMatrix = new greg.ross.visualisation.Matrix3d();");
		holder.append("this.initMatrix();");
		holder.append("};");
		holder.append("this.initMatrix = function () {");
		holder.append("this.matrix.matrixIdentity();");
		holder.append("this.objectMatrix.matrixIdentity();");
		holder.append("};");
		holder.append("this.translate = function (x, y, z) {");
		holder.append("this.rMat.matrixIdentity();");
		holder.append("this.rMat.getMatrix()[3][0] = x;");
		holder.append("this.rMat.getMatrix()[3][1] = y;");
		holder.append("this.rMat.getMatrix()[3][2] = z;");
		holder.append("if (this.local) {");
		holder.append("this.objectMatrix.matrixCopy(this.rMat);");
		holder.append("} else {");
		holder.append("this.matrix.matrixCopy(this.rMat);");
		holder.append("}");
		holder.append("};");
		// Angles arrive in degrees and are converted to radians. The three axis rotations build up
		// in rMatrix as Rz * Ry * Rx under matrixMult's convention, and the result is then
		// appended to objectMatrix. render passes the X and Z angles with 0 for Y.
		holder.append("this.rotate = function (x, y, z) {");
		holder.append("var rx = x * (Math.PI / 180.0);");
		holder.append("var ry = y * (Math.PI / 180.0);");
		holder.append("var rz = z * (Math.PI / 180.0);");
		holder.append("this.rMatrix.matrixIdentity();");
		holder.append("this.rMat.matrixIdentity();");
		holder.append("this.rMat.getMatrix()[1][1] = Math.cos(rx);");
		holder.append("this.rMat.getMatrix()[1][2] = Math.sin(rx);");
		holder.append("this.rMat.getMatrix()[2][1] = -(Math.sin(rx));");
		holder.append("this.rMat.getMatrix()[2][2] = Math.cos(rx);");
		holder.append("this.rMatrix.matrixMult(this.rMatrix, this.rMat);");
		holder.append("this.rMat.matrixIdentity();");
		holder.append("this.rMat.getMatrix()[0][0] = Math.cos(ry);");
		holder.append("this.rMat.getMatrix()[0][2] = -(Math.sin(ry));");
		holder.append("this.rMat.getMatrix()[2][0] = Math.sin(ry);");
		holder.append("this.rMat.getMatrix()[2][2] = Math.cos(ry);");
		holder.append("this.rMat.matrixMult(this.rMatrix, this.rMat);");
		holder.append("this.rMat.matrixIdentity();");
		holder.append("this.rMat.getMatrix()[0][0] = Math.cos(rz);");
		holder.append("this.rMat.getMatrix()[0][1] = Math.sin(rz);");
		holder.append("this.rMat.getMatrix()[1][0] = -(Math.sin(rz));");
		holder.append("this.rMat.getMatrix()[1][1] = Math.cos(rz);");
		holder.append("this.rMat.matrixMult(this.rMatrix, this.rMat);");
		holder.append("if (this.local) {");
		holder.append("this.objectMatrix.matrixCopy(this.rMatrix);");
		holder.append("} else {");
		holder.append("this.matrix.matrixCopy(this.rMatrix);");
		holder.append("}");
		holder.append("};");
		// Uniform scale on all three axes; scale 238 turns the unit square into a square 238 units
		// wide.
		holder.append("this.scale = function (scale) {");
		holder.append("this.rMat.matrixIdentity();");
		holder.append("this.rMat.getMatrix()[0][0] = scale;");
		holder.append("this.rMat.getMatrix()[1][1] = scale;");
		holder.append("this.rMat.getMatrix()[2][2] = scale;");
		holder.append("if (this.local) {");
		holder.append("this.objectMatrix.matrixCopy(this.rMat);");
		holder.append("} else {");
		holder.append("this.matrix.matrixCopy(this.rMat);");
		holder.append("}");
		holder.append("};");
		holder.append("this.changeLocalObject = function (p) {");
		holder.append("p.wx = (p.ax * this.matrix.getMatrix()[0][0] + p.ay * this.matrix.getMatrix()[1][0] + p.az * this.matrix.getMatrix()[2][0] + this.matrix.getMatrix()[3][0]);");
		holder.append("p.wy = (p.ax * this.matrix.getMatrix()[0][1] + p.ay * this.matrix.getMatrix()[1][1] + p.az * this.matrix.getMatrix()[2][1] + this.matrix.getMatrix()[3][1]);");
		holder.append("p.wz = (p.ax * this.matrix.getMatrix()[0][2] + p.ay * this.matrix.getMatrix()[1][2] + p.az * this.matrix.getMatrix()[2][2] + this.matrix.getMatrix()[3][2]);");
		holder.append("return p;");
		holder.append("};");
		// The projection is orthographic: ax and ay are the canvas position, and az serves only
		// the depth sort. No perspective divide is applied.
		holder.append("this.ChangeObjectPoint = function (p) {");
		holder.append("p.ax = (p.lx * this.objectMatrix.getMatrix()[0][0] + p.ly * this.objectMatrix.getMatrix()[1][0] + p.lz * this.objectMatrix.getMatrix()[2][0] + this.objectMatrix.getMatrix()[3][0]);");
		holder.append("p.ay = (p.lx * this.objectMatrix.getMatrix()[0][1] + p.ly * this.objectMatrix.getMatrix()[1][1] + p.lz * this.objectMatrix.getMatrix()[2][1] + this.objectMatrix.getMatrix()[3][1]);");
		holder.append("p.az = (p.lx * this.objectMatrix.getMatrix()[0][2] + p.ly * this.objectMatrix.getMatrix()[1][2] + p.lz * this.objectMatrix.getMatrix()[2][2] + this.objectMatrix.getMatrix()[3][2]);");
		holder.append("return p;");
		holder.append("};");
		holder.append("this.init();");
		holder.append("};");
		holder.append("greg.ross.visualisation.Point = function (x, y) {");
		holder.append("this.x = x;");
		holder.append("this.y = y;");
		holder.append("};");
		// Floating div created on first use. show fills it and fades it in; hide fades it out and
		// then hides it. Without explicit positions it follows the pointer through
		// document.onmousemove.
		holder.append("greg.ross.visualisation.Tooltip = function (useExplicitPositions) {");
		holder.append("var top = 3;");
		holder.append("var left = 3;");
		holder.append("var maxw = 300;");
		holder.append("var speed = 10;");
		holder.append("var timer = 20;");
		holder.append("var endalpha = 95;");
		holder.append("var alpha = 0;");
		holder.append("var tt, t, c, b, h;");
		holder.append("var ie = document.all ? true : false;");
		holder.append("this.show = function (v, w) {");
		holder.append("if (tt == null) {");
		holder.append("tt = document.createElement('div');");
		holder.append("tt.style.color = \"#fff\";");
		holder.append("tt.style.position = 'absolute';");
		holder.append("tt.style.display = 'block';");
		holder.append("t = document.createElement('div');");
		holder.append("t.style.display = 'block';");
		holder.append("t.style.height = '5px';");
		holder.append("t.style.marginleft = '5px';");
		holder.append("t.style.overflow = 'hidden';");
		holder.append("c = document.createElement('div');");
		holder.append("b = document.createElement('div');");
		holder.append("tt.appendChild(t);");
		holder.append("tt.appendChild(c);");
		holder.append("tt.appendChild(b);");
		holder.append("document.body.appendChild(tt);");
		holder.append("if (!ie) {");
		holder.append("tt.style.opacity = 0;");
		holder.append("tt.style.filter = 'alpha(opacity=0)';");
		holder.append("} else tt.style.opacity = 1;");
		holder.append("}");
		holder.append("if (!useExplicitPositions) document.onmousemove = this.pos;");
		holder.append("tt.style.display = 'block';");
		holder.append("c.innerHTML = '<span style=\"font-weight:bold; font-family: arial;\">' + v + '</span>';");
		holder.append("tt.style.width = w ? w + 'px' : 'auto';");
		holder.append("if (!w && ie) {");
		holder.append("t.style.display = 'none';");
		holder.append("b.style.display = 'none';");
		holder.append("tt.style.width = tt.offsetWidth;");
		holder.append("t.style.display = 'block';");
		holder.append("b.style.display = 'block';");
		holder.append("}");
		holder.append("if (tt.offsetWidth > maxw) {");
		holder.append("tt.style.width = maxw + 'px';");
		holder.append("}");
		holder.append("h = parseInt(tt.offsetHeight) + top;");
		holder.append("if (!ie) {");
		holder.append("clearInterval(tt.timer);");
		// The fade runs on a 20 ms timer. Any earlier timer is cleared first, so a show and a hide
		// never run at the same time.
		holder.append("tt.timer = setInterval(function () {");
		holder.append("fade(1)");
		holder.append("}, timer);");
		holder.append("}");
		holder.append("};");
		holder.append("this.setPos = function (e) {");
		holder.append("tt.style.top = e.y + 'px';");
		holder.append("tt.style.left = e.x + 'px';");
		holder.append("};");
		holder.append("this.pos = function (e) {");
		holder.append("var u = ie ? event.clientY + document.documentElement.scrollTop : e.pageY;");
		holder.append("var l = ie ? event.clientX + document.documentElement.scrollLeft : e.pageX;");
		holder.append("tt.style.top = (u - h) + 'px';");
		holder.append("tt.style.left = (l + left) + 'px';");
		holder.append("};");
		// Moves alpha toward 95 when d is 1 or toward 0 when d is -1, in steps of 10, shortening
		// the last step so it lands exactly; from 90 going up the step is 5. At the end the timer
		// stops, and after fading out the div is hidden.
		holder.append("function fade(d) {");
		holder.append("var a = alpha;");
		holder.append("if ((a != endalpha && d == 1) || (a != 0 && d == -1)) {");
		holder.append("var i = speed;");
		holder.append("if (endalpha - a < speed && d == 1) {");
		holder.append("i = endalpha - a;");
		holder.append("} else if (alpha < speed && d == -1) {");
		holder.append("i = a;");
		holder.append("}");
		holder.append("alpha = a + (i * d);");
		holder.append("tt.style.opacity = alpha * .01;");
		holder.append("tt.style.filter = 'alpha(opacity=' + alpha + ')';");
		holder.append("} else {");
		holder.append("clearInterval(tt.timer);");
		holder.append("if (d == -1) {");
		holder.append("tt.style.display = 'none';");
		holder.append("}");
		holder.append("}");
		holder.append("}");
		holder.append("this.hide = function () {");
		holder.append("if (tt == null) return;");
		holder.append("if (!ie) {");
		holder.append("clearInterval(tt.timer);");
		holder.append("tt.timer = setInterval(function () {");
		holder.append("fade(-1)");
		holder.append("}, timer);");
		holder.append("} else {");
		holder.append("tt.style.display = 'none';");
		holder.append("}");
		holder.append("}");
		holder.append("};");

		return (holder.toString());
	}
	
	/**
	 * Second part of the script: the scale constants, the ColourGradient class, and the start of
	 * setUp with its 45 by 45 data object. It ends inside setUp, so getGraphHolder must follow it
	 * with the definition of d and then with getGraphHolder_3.
	 */
	public String getGraphHolder_2() {
		
		String holder = "";
		// DEFAULT_SCALE uses Java integer division: width 342 gives (342 / 10) * 7 = 34 * 7 = 238,
		// so the plot's starting size follows the canvas side.
		String temp1 = "greg.ross.visualisation.JSSurfacePlot.DATA_DOT_SIZE = 3;" + "greg.ross.visualisation.JSSurfacePlot.DEFAULT_SCALE = " + (width/10)*7 + ";";
     
		// ColourGradient maps a value into 0 to 1 across minValue to maxValue, picks one of the
		// four bands between the five colours, and blends from the colour nearer black toward the
		// other. A scaled 0.6 falls in band 2 (0.6 / 0.25 = 2.4), between green and yellow; t =
		// (0.6 - 0.5) / 0.25 = 0.4 gives red 102, green 255, blue 0. Exactly 1 moves into the last
		// band, and equal min and max map everything to 0.
		holder += temp1 + "greg.ross.visualisation.JSSurfacePlot.MIN_SCALE = 50;" +
		"greg.ross.visualisation.JSSurfacePlot.MAX_SCALE = 1100;greg.ross.visualisation.JSSurfacePlot.SCALE_FACTOR = 1.4;" +
		"greg.ross.visualisation.ColourGradient = function (minValue, maxValue, rgbColourArray) {" +
		"this.getColour = function (value) {if (isNaN(value)) return rgbColourArray[0];" +
		"if (value < minValue || rgbColourArray.length == 1) return rgbColourArray[0];" +
		"else if (value < minValue || value > maxValue || rgbColourArray.length == 1) {" +
		"return rgbColourArray[rgbColourArray.length - 1];}" +
		"var scaledValue = mapValueToZeroOneInterval(value, minValue, maxValue);" +
		"return getPointOnColourRamp(scaledValue);};function getPointOnColourRamp(value) {" +
		"var numberOfColours = rgbColourArray.length;" +
		"var scaleWidth = 1 / (numberOfColours - 1);" +
		"var index = (value / scaleWidth);" +
		"var index = parseInt(index + \"\");" +
		"index = index == (numberOfColours - 1) ? index - 1 : index;" +
		"var rgb1 = rgbColourArray[index];var rgb2 = rgbColourArray[index + 1];" +
		"if (rgb1 == void 0 || rgb2 == void 0) return rgbColourArray[0];" +
		"var closestToOrigin, furthestFromOrigin;" +
		"if (distanceFromRgbOrigin(rgb1) > distanceFromRgbOrigin(rgb2)) {" +
		"closestToOrigin = rgb2;" +
		"furthestFromOrigin = rgb1;" +
		"} else {" +
		"closestToOrigin = rgb1;" +
		"furthestFromOrigin = rgb2;}" +
		"var t;" +
		"if (closestToOrigin == rgb2) t = 1 - mapValueToZeroOneInterval(value, index * scaleWidth, (index + 1) * scaleWidth);" +
		"else t = mapValueToZeroOneInterval(value, index * scaleWidth, (index + 1) * scaleWidth);" +
		"var diff = [t * (furthestFromOrigin.red - closestToOrigin.red),t * (furthestFromOrigin.green - closestToOrigin.green),t * (furthestFromOrigin.blue - closestToOrigin.blue)];" +
		"var r = closestToOrigin.red + diff[0];" +
		"var g = closestToOrigin.green + diff[1];" +
		"var b = closestToOrigin.blue + diff[2];" +
		"r = parseInt(r);" +
		"g = parseInt(g);" +
		"b = parseInt(b);" +
		"var colr = {red: r,green: g,blue: b};" +
		"return colr;}" +
		"function distanceFromRgbOrigin(rgb) {" +
		"return (rgb.red * rgb.red) + (rgb.green * rgb.green) + (rgb.blue * rgb.blue);}" +
		"function mapValueToZeroOneInterval(value, minValue, maxValue) {" +
		"if (minValue == maxValue) return 0;" +
		"var factor = (value - minValue) / (maxValue - minValue);" +
		"return factor;}};" +
		"function setUp() {var numRows = 45;var numCols = 45;" +
		"var tooltipStrings = new Array();" +
		"var data = {values: [],getNumberOfRows: function () {" +
		"return numRows;},getNumberOfColumns: function () {" +
		"return numCols;},getFormattedValue: function (i, j) {" +
		"return this.values[i][j];}};";

		return holder;
	}
	
	/**
	 * Last part of the script plus the page body. It fills setUp's data grid by evaluating
	 * calc_func and calc_func1 as JavaScript at every grid point, draws the plot, closes setUp and
	 * the onload handler, and writes the bridge functions and buttons. zero, both expressions,
	 * decimals, width, height, function and landscape are fixed into the text when onCreate builds
	 * it.
	 */
	public String getGraphHolder_3() {
		StringBuilder holder = new StringBuilder();
		
		holder.append("var idx = 0;");
		holder.append("for (var i = 0; i < numRows; i++) {");
		holder.append("data.values.push([]);");
		holder.append("for (var j = 0; j < numCols; j++) {");
		// Grid indices: with zero set, m and n run from 1 to 45; otherwise from -22 to 22, which
		// centres the plot on the origin. x is m * d and y is n * d, so with d = 8 the centred
		// grid spans -176 to 176.
		if(zero) {
		    holder.append("var m = i+1; var n = j+1;");
		} else {
		    holder.append("var m = i-22; var n = j-22;");
		}
		// Both expressions are inserted as script text; tooltips_value uses the full expression,
		// and value uses the one without additive constants.
		holder.append("var tooltips_value = " + calc_func + ";");
		holder.append("var value = " + calc_func1 + ";");
		// Heights are divided by 4 before plotting, while tooltips show the unscaled full value.
		holder.append("data.values[i].push(value / 4.0);");
		// Tooltip text lists x, y and z, with z rounded to decimals significant digits;
		// toPrecision(4) turns 3.14159 into 3.142. idx follows the same row-major order as the
		// renderer's point array, so tooltip i belongs to point i.
		holder.append("tooltipStrings[idx] = \"x: \" + (m*d) + \", y: \" + (n*d) + \", z: \" + parseFloat(tooltips_value).toPrecision(" + decimals + ");");
		holder.append("idx++;");
		holder.append("}");
		holder.append("}");
		// The container div with this id is written into the body by the layout code further down.
		holder.append("var surfacePlot = new greg.ross.visualisation.SurfacePlot(document.getElementById(\"surfacePlotDiv\"));");
		holder.append("var fillPly = true;");
		holder.append("var colour1 = {red: 0, green: 0, blue: 255};");
		holder.append("var colour2 = {red: 0, green: 255, blue: 255};");
		holder.append("var colour3 = {red: 0, green: 255, blue: 0};");
		holder.append("var colour4 = {red: 255, green: 255, blue: 0};");
		holder.append("var colour5 = {red: 255, green: 0, blue: 0};");
		holder.append("var colours = [colour1, colour2, colour3, colour4, colour5];");
		holder.append("var xAxisHeader = \"X\";");
		holder.append("var yAxisHeader = \"Y\";");
		holder.append("var zAxisHeader = \"Z\";");
		holder.append("var options = {");
		holder.append("xPos: 0,");
		holder.append("yPos: 0,");
		holder.append("width: " + width + ",");
		holder.append("height: " + height + ",");
		holder.append("colourGradient: colours,");
		holder.append("fillPolygons: fillPly,");
		holder.append("tooltips: tooltipStrings,");
		holder.append("xTitle: xAxisHeader,");
		holder.append("yTitle: yAxisHeader,");
		holder.append("zTitle: zAxisHeader,");
		// Keeps drag rotation of the X angle between 0 and 90; the rotate buttons set the starting
		// angles directly and are not clamped.
		holder.append("restrictXRotation: true");
		holder.append("};");
		holder.append("surfacePlot.draw(data, options);");
		holder.append("}");
		holder.append("setUp();");
		// Closes the window.onload handler opened in getGraphHolder_1.
		holder.append("}");
		holder.append("</script>");
		holder.append("</head>");
		holder.append("<body>");
		// Each global function forwards a button press to the matching GraphHandler method through
		// the bridge object, and the Java side then rebuilds and reloads the page.
		holder.append("<script type='text/javascript'>");
		
		holder.append("function Reset() {");
		holder.append("window.testhandler.doReset();");
		holder.append("};");
		
		holder.append("function ZoomLeft() {");
		holder.append("window.testhandler.doZoomLeft();");
		holder.append("};");
		
		holder.append("function ZoomRight() {");
		holder.append("window.testhandler.doZoomRight();");
		holder.append("};");

		holder.append("function ZoomUp() {");
		holder.append("window.testhandler.doZoomUp();");
		holder.append("};");
		
		holder.append("function ZoomDown() {");
		holder.append("window.testhandler.doZoomDown();");
		holder.append("};");
		
		holder.append("function ZoomUpLeft() {");
		holder.append("window.testhandler.doZoomUpLeft();");
		holder.append("};");

		holder.append("function ZoomUpRight() {");
		holder.append("window.testhandler.doZoomUpRight();");
		holder.append("};");
		
		holder.append("function ZoomDownLeft() {");
		holder.append("window.testhandler.doZoomDownLeft();");
		holder.append("};");

		holder.append("function ZoomDownRight() {");
		holder.append("window.testhandler.doZoomDownRight();");
		holder.append("};");
		
		holder.append("function ZoomIn() {");
		holder.append("window.testhandler.doZoomIn();");
		holder.append("};");
		
		holder.append("function ZoomOut() {");
		holder.append("window.testhandler.doZoomOut();");
		holder.append("};");
		holder.append("</script>");
		
		// Landscape puts the plot and the controls side by side in a table; portrait stacks the
		// formula text, the plot and the buttons. Both layouts have the same buttons: reset, four
		// single-axis arrows, four diagonal arrows, and zoom in and out.
		if(landscape) {
			holder.append("<table><tr><td valign=\"top\">");
			holder.append("<div id='surfacePlotDiv'>");
			holder.append("</div>");
			holder.append("</td><td valign=\"top\">");
			// The formula text is written into the page unchanged.
			holder.append("<p>" + function + "</p>");
			holder.append("<center>");
			holder.append("<input type=\"button\" id=\"reset\" value=\" R \" style=\"background-color:#BFBF3E; font-weight:bold\" onkeypress=\"Reset();\" onclick=\"Reset();\" />");
			holder.append("<input type=\"button\" id=\"zoomleft\" value=\" \u2190 \" style=\"background-color:#BFBF3E; font-weight:bold\" onkeypress=\"ZoomLeft();\" onclick=\"ZoomLeft();\" />");
			holder.append("<input type=\"button\" id=\"zoomright\" value=\" \u2192 \" style=\"background-color:#BFBF3E; font-weight:bold\" onkeypress=\"ZoomRight();\" onclick=\"ZoomRight();\" />");
			holder.append("<input type=\"button\" id=\"zoomup\" value=\" \u2191 \" style=\"background-color:#BFBF3E; font-weight:bold\" onkeypress=\"ZoomUp();\" onclick=\"ZoomUp();\" />");		
			holder.append("<input type=\"button\" id=\"zoomdown\" value=\" \u2193 \" style=\"background-color:#BFBF3E; font-weight:bold\" onkeypress=\"ZoomDown();\" onclick=\"ZoomDown();\" />");
			holder.append("<br/>");
			holder.append("<input type=\"button\" id=\"zoomupleft\" value=\" \u2196 \" style=\"background-color:#BFBF3E\" onkeypress=\"ZoomUpLeft();\" onclick=\"ZoomUpLeft();\" />");
			holder.append("<input type=\"button\" id=\"zoomupright\" value=\" \u2197 \" style=\"background-color:#BFBF3E\" onkeypress=\"ZoomUpRight();\" onclick=\"ZoomUpRight();\" />");		
			holder.append("<input type=\"button\" id=\"zoomdownleft\" value=\" \u2199 \" style=\"background-color:#BFBF3E\" onkeypress=\"ZoomDownLeft();\" onclick=\"ZoomDownLeft();\" />");
			holder.append("<input type=\"button\" id=\"zoomdownright\" value=\" \u2198 \" style=\"background-color:#BFBF3E\" onkeypress=\"ZoomDownRight();\" onclick=\"ZoomDownRight();\" />");		
			holder.append("<br/>");
			holder.append("<input type=\"button\" id=\"zoomin\" value=\" + \" style=\"background-color:#BFBF3E; font-weight:bold\" onkeypress=\"ZoomIn();\" onclick=\"ZoomIn();\" />");
			holder.append("<input type=\"button\" id=\"zoomout\" value=\" - \" style=\"background-color:#BFBF3E; font-weight:bold\" onkeypress=\"ZoomOut();\" onclick=\"ZoomOut();\" />");
			holder.append("</center>");
			holder.append("</td></tr></table>");
		} else {
			holder.append("<p>" + function + "</p>");
			holder.append("<div id='surfacePlotDiv'>");
			holder.append("</div>");
			holder.append("<br/>");
			holder.append("<center>");
			holder.append("<input type=\"button\" id=\"reset\" value=\" R \" style=\"background-color:#BFBF3E; font-weight:bold\" onkeypress=\"Reset();\" onclick=\"Reset();\" />");
			holder.append("<input type=\"button\" id=\"zoomleft\" value=\" \u2190 \" style=\"background-color:#BFBF3E; font-weight:bold\" onkeypress=\"ZoomLeft();\" onclick=\"ZoomLeft();\" />");
			holder.append("<input type=\"button\" id=\"zoomright\" value=\" \u2192 \" style=\"background-color:#BFBF3E; font-weight:bold\" onkeypress=\"ZoomRight();\" onclick=\"ZoomRight();\" />");
			holder.append("<input type=\"button\" id=\"zoomup\" value=\" \u2191 \" style=\"background-color:#BFBF3E; font-weight:bold\" onkeypress=\"ZoomUp();\" onclick=\"ZoomUp();\" />");		
			holder.append("<input type=\"button\" id=\"zoomdown\" value=\" \u2193 \" style=\"background-color:#BFBF3E; font-weight:bold\" onkeypress=\"ZoomDown();\" onclick=\"ZoomDown();\" />");
			holder.append("<br/>");
			holder.append("<input type=\"button\" id=\"zoomupleft\" value=\" \u2196 \" style=\"background-color:#BFBF3E\" onkeypress=\"ZoomUpLeft();\" onclick=\"ZoomUpLeft();\" />");
			holder.append("<input type=\"button\" id=\"zoomupright\" value=\" \u2197 \" style=\"background-color:#BFBF3E\" onkeypress=\"ZoomUpRight();\" onclick=\"ZoomUpRight();\" />");
			holder.append("<input type=\"button\" id=\"zoomdownleft\" value=\" \u2199 \" style=\"background-color:#BFBF3E\" onkeypress=\"ZoomDownLeft();\" onclick=\"ZoomDownLeft();\" />");
			holder.append("<input type=\"button\" id=\"zoomdownright\" value=\" \u2198 \" style=\"background-color:#BFBF3E\" onkeypress=\"ZoomDownRight();\" onclick=\"ZoomDownRight();\" />");		
			holder.append("<br/>");
			holder.append("<input type=\"button\" id=\"zoomin\" value=\" + \" style=\"background-color:#BFBF3E; font-weight:bold\" onkeypress=\"ZoomIn();\" onclick=\"ZoomIn();\" />");
			holder.append("<input type=\"button\" id=\"zoomout\" value=\" - \" style=\"background-color:#BFBF3E; font-weight:bold\" onkeypress=\"ZoomOut();\" onclick=\"ZoomOut();\" />");
			holder.append("</center>");
		}

		holder.append("</body>");
		holder.append("</html>");
		
		return(holder.toString());
	}


	/**
	 * Joins the page in the only order that gives valid script: renderer, default angles, scale
	 * and gradient code ending inside setUp, the spacing d, then the data loop and body. Only the
	 * angle lines and d change between reloads, so the button handlers can rebuild the page by
	 * calling this. With factor 2.0, var d = 360 / numRows / 2.0 is 4 for 45 rows.
	 */
	public String getGraphHolder() {
		
		// These locals shadow the fields: graph2 and graph3 here are the angle lines, while the
		// cached pieces are this.graph2 and this.graph3.
		String graph1 = this.graph1;
		String graph2 = "greg.ross.visualisation.JSSurfacePlot.DEFAULT_X_ANGLE = " + x_default + ";";
		String graph3 = "greg.ross.visualisation.JSSurfacePlot.DEFAULT_Z_ANGLE = " + z_default + ";";
		String graph5 = this.graph2;
		String graph6 = "var d = 360 / numRows / " + factor + ";";
		String graph7 = this.graph3;
		
		return (graph1 + graph2 + graph3 + graph5 + graph6 + graph7);
		
	}

    // App Lifecycle Methods
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Reads preferences again and reapplies orientation and window flags, so changes made on the
	 * settings screen take effect on return. The page is not rebuilt here, so values fixed in it,
	 * such as decimals, keep their onCreate state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
   	 
   	 getPrefs();
   	 
		if(!autorotate) {
			if(Build.VERSION.SDK_INT < 9) {
				if(landscape) {
					setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				if(landscape) {
					setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else {
					setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			}
		} else {

			DisplayMetrics auto_metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(auto_metrics);
			int mywidth  = auto_metrics.widthPixels;
			int myheight = auto_metrics.heightPixels;
			if(mywidth > myheight) {
				landscape = true;
			} else {
				landscape = false;
			}
		}
		
		if(full_screen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		if(screen_on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
    /**
     * Inflates the shared app menu and removes the entries for other screens. Help, settings, quit
     * and graph are not removed, and onOptionsItemSelected handles them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       	MenuInflater inflater = getMenuInflater();
       	inflater.inflate(R.menu.menu, menu);
    	menu.removeItem(R.id.about);
       	menu.removeItem(R.id.history);
       	menu.removeItem(R.id.scicalc);
        menu.removeItem(R.id.basic);
	    menu.removeItem(R.id.binary);
        menu.removeItem(R.id.matrix);
	    menu.removeItem(R.id.complex);
	    menu.removeItem(R.id.formulas);
    	menu.removeItem(R.id.converter);
    	menu.removeItem(R.id.time);
    	menu.removeItem(R.id.equation);
       	menu.removeItem(R.id.periodic);
        return true;
    }
    
    /**
     * Help and settings start other activities and leave this one open. Quit and graph both finish
     * with RESULT_OK: quit sets source to direct and adds quit = quit, while graph sets source to
     * indirect, the same as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case HELP_ID:
            	Intent intent_help = new Intent().setClass(this, Helplist.class);
            	startActivity(intent_help);
           		break;
            case SET_ID:
            	Intent intent_settings = new Intent().setClass(this, Preferences.class);
            	startActivity(intent_settings);
           		break;
            case QUIT_ID:
            	//  Return Back to Main
       			bundle.putString("source", "direct");
       			bundle.putString("quit", "quit");
       			Intent returnvalue1 = new Intent();
       			returnvalue1.putExtras(bundle);
       			setResult(RESULT_OK, returnvalue1);
       			finish();
       			break;
            case GRAPH_ID:
            	//  Return Back to Main
       			bundle.putString("source", "indirect");
       			Intent returnvalue = new Intent();
       			returnvalue.putExtras(bundle);
       			setResult(RESULT_OK, returnvalue);
       			finish();
       			break;
            default:
            	return super.onOptionsItemSelected(item);
        }
        return true;
    }
    
    /**
     * Loads from the default shared preferences. List preferences are stored as strings and parsed
     * to int, with defaults 4 for decimals and 5 for zoom_level; a value that is not a whole
     * number makes parseInt throw. landscape is read only when autorotate is off, because in
     * autorotate mode the callers derive it from the display.
     */
    public void getPrefs(){
   	 	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(GraphDraw3D.this);
   	 	decimals = Integer.parseInt(settings.getString("prefs_list2", "4"));
   	 	screen_on = settings.getBoolean("prefs_checkbox7", false);
   	 	full_screen = settings.getBoolean("prefs_checkbox8", false);
   	 	autorotate = settings.getBoolean("prefs_checkbox34", false);
   	 	if(!autorotate) {
   	 		landscape = settings.getBoolean("prefs_checkbox13", false);
   	 	}
   	 	zoom_level = Integer.parseInt(settings.getString("prefs_list12", "5"));
   	 	exponententiation = settings.getBoolean("prefs_checkbox27", false);
    }

    /**
     * Turns the calculator's encoded expression into JavaScript text built on Math calls. Markers
     * are two-character tokens starting with $. Operands are delimited by #[...]# groups, by ~
     * around operator words such as ~plus~, and by [ ] brackets. $z and $y become the decimal
     * values of e and pi first. Each loop then rewrites the first occurrence of its marker per
     * pass until none remain, and the result is always wrapped in brackets.
     */
    public String doParseFunction(String input) {
    	
    	// Temp variables
    	
    	String before = "";
       	String myvalue = "";
		String after = "";
		String index = "";
		boolean minus = false;
		int num_brackets, start, finalindex, l;
		boolean brackets_closed;
		
		// Strip a leading minus in front of -x$ or -y$ and re-apply it around the result
    	
		if(input.length() > 3 && (input.substring(0,3).equals("-x$") || input.substring(0,3).equals("-y$"))) {
			input = input.substring(1);
			minus = true;
		}
		
		// Math Constants
		
    	input = input.replaceAll("\\$z", Double.toString(Math.E)).replaceAll("\\$y", Double.toString(Math.PI));
 
		// Powers and roots
		
		while(input.contains("$A")) {
			// Postfix markers take their operand from the text before them: a #[...]# group if
			// that text ends with #; else everything after the last ~, if that part has no [ or $;
			// else everything after the last [; else everything two characters past the last $;
			// else the whole prefix. x$A~plus~1 becomes Math.pow(x, 2)~plus~1 and finally
			// (Math.pow(x, 2)+1). The prefix must not be empty, because its last character is
			// read.
			before = input.substring(0,input.indexOf("$A"));
			if(before.substring(before.length()-1).equals("#")) {
				myvalue = before.substring(before.lastIndexOf("#["));
				before = before.substring(0,before.lastIndexOf("#["));
			} else if(before.contains("~") && !before.substring(before.lastIndexOf("~") + 1).contains("[") && 
					!before.substring(before.lastIndexOf("~") + 1).contains("$")) {
				myvalue = before.substring(before.lastIndexOf("~") + 1);
				before = before.substring(0,before.lastIndexOf("~") + 1);
			} else if(before.contains("[")) {
				myvalue = before.substring(before.lastIndexOf("[") + 1);
				before = before.substring(0,before.lastIndexOf("[") + 1);
			} else if(before.contains("$")) { 
				myvalue = before.substring(before.lastIndexOf("$") + 2);
				before = before.substring(0,before.lastIndexOf("$") + 2);
			} else {
				myvalue = before;
				before = "";
			}
			after = input.substring(input.indexOf("$A") + 2);
			input = before + "Math.pow(" + myvalue + ", 2)" + after; 
		}
		// Square root, written as Math.pow(v, 1/2); the output is evaluated as JavaScript, where
		// 1/2 is 0.5.
		while(input.contains("$C")) {
			before = input.substring(0,input.indexOf("$C"));
			if(before.substring(before.length()-1).equals("#")) {
				myvalue = before.substring(before.lastIndexOf("#["));
				before = before.substring(0,before.lastIndexOf("#["));
			} else if(before.contains("~") && !before.substring(before.lastIndexOf("~") + 1).contains("[") && 
					!before.substring(before.lastIndexOf("~") + 1).contains("$")) {
				myvalue = before.substring(before.lastIndexOf("~") + 1);
				before = before.substring(0,before.lastIndexOf("~") + 1);
			} else if(before.contains("[")) {
				myvalue = before.substring(before.lastIndexOf("[") + 1);
				before = before.substring(0,before.lastIndexOf("[") + 1);
			} else if(before.contains("$")) { 
				myvalue = before.substring(before.lastIndexOf("$") + 2);
				before = before.substring(0,before.lastIndexOf("$") + 2);
			} else {
				myvalue = before;
				before = "";
			}
			after = input.substring(input.indexOf("$C") + 2);
			input = before + "Math.pow(" + myvalue + ", 1/2)" + after;
		}
		// Raises e to the operand, using the same operand rules as the square pass.
		while(input.contains("$\u00c3")) {
			before = input.substring(0,input.indexOf("$\u00c3"));
			if(before.substring(before.length()-1).equals("#")) {
				myvalue = before.substring(before.lastIndexOf("#["));
				before = before.substring(0,before.lastIndexOf("#["));
			} else if(before.contains("~") && !before.substring(before.lastIndexOf("~") + 1).contains("[") && 
					!before.substring(before.lastIndexOf("~") + 1).contains("$")) {
				myvalue = before.substring(before.lastIndexOf("~") + 1);
				before = before.substring(0,before.lastIndexOf("~") + 1);
			} else if(before.contains("[")) {
				myvalue = before.substring(before.lastIndexOf("[") + 1);
				before = before.substring(0,before.lastIndexOf("[") + 1);
			} else if(before.contains("$")) { 
				myvalue = before.substring(before.lastIndexOf("$") + 2);
				before = before.substring(0,before.lastIndexOf("$") + 2);
			} else {
				myvalue = before;
				before = "";
			}
			after = input.substring(input.indexOf("$\u00c3") + 2);
			input = before + "Math.pow(Math.E, " + myvalue + ")" + after;
		}		
		while(input.contains("$\u00c7")) {
			before = input.substring(0,input.indexOf("$\u00c7"));
			if(before.substring(before.length()-1).equals("#")) {
				myvalue = before.substring(before.lastIndexOf("#["));
				before = before.substring(0,before.lastIndexOf("#["));
			} else if(before.contains("~") && !before.substring(before.lastIndexOf("~") + 1).contains("[") && 
					!before.substring(before.lastIndexOf("~") + 1).contains("$")) {
				myvalue = before.substring(before.lastIndexOf("~") + 1);
				before = before.substring(0,before.lastIndexOf("~") + 1);
			} else if(before.contains("[")) {
				myvalue = before.substring(before.lastIndexOf("[") + 1);
				before = before.substring(0,before.lastIndexOf("[") + 1);
			} else if(before.contains("$")) { 
				myvalue = before.substring(before.lastIndexOf("$") + 2);
				before = before.substring(0,before.lastIndexOf("$") + 2);
			} else {
				myvalue = before;
				before = "";
			}
			after = input.substring(input.indexOf("$\u00c7") + 2);
			input = before + "Math.pow(10, " + myvalue + ")" + after;
		}
		// General power: the base comes from before the marker and the exponent from after it. The
		// exponent is an @...)@ group, else the text up to the next ~, else the rest of the
		// string. x$p3~plus~1 becomes Math.pow(x, 3)~plus~1.
		while(input.contains("$p")) {
			before = input.substring(0,input.indexOf("$p"));
			if(before.substring(before.length()-1).equals("#")) {
				myvalue = before.substring(before.lastIndexOf("#["));
				before = before.substring(0,before.lastIndexOf("#["));
			} else if(before.contains("~") && !before.substring(before.lastIndexOf("~") + 1).contains("[") && 
					!before.substring(before.lastIndexOf("~") + 1).contains("$")) {
				myvalue = before.substring(before.lastIndexOf("~") + 1);
				before = before.substring(0,before.lastIndexOf("~") + 1);
			} else if(before.contains("[")) {
				myvalue = before.substring(before.lastIndexOf("[") + 1);
				before = before.substring(0,before.lastIndexOf("[") + 1);
			} else if(before.contains("$")) { 
				myvalue = before.substring(before.lastIndexOf("$") + 2);
				before = before.substring(0,before.lastIndexOf("$") + 2);
			} else {
				myvalue = before;
				before = "";
			}
			after = input.substring(input.indexOf("$p") + 2);
			// A negative exponent is first wrapped as an @ group, so -5~plus~1 becomes
			// @(-5)@~plus~1. The minus then stays inside the exponent when the @ marks turn into
			// brackets, giving Math.pow(x, (-5)).
			if(after.substring(0,1).equals("-")) {
				if(after.length() > 1 && after.substring(1,2).equals("@")) {
					after = "@(-" + after.substring(2,after.indexOf(")@")) + ")" + after.substring(after.indexOf(")@"));
				} else if(after.contains("~")) {
					after = "@(-" + after.substring(1,after.indexOf("~")) + ")@" + after.substring(after.indexOf("~"));
				} else {
					after = "@(-" + after.substring(1) + ")@";
				}
			}
			if(after.substring(0,1).equals("@")) {
				index = after.substring(0,after.indexOf(")@") + 2);
				after = after.substring(after.indexOf(")@") + 2);
			} else if(after.contains("~")) {
				index = after.substring(0,after.indexOf("~"));
				after = after.substring(after.indexOf("~"));
			} else {
				index = after;
				after = "";
			}
			input = before + "Math.pow(" + myvalue + ", " + index + ")" + after;
		}
		// nth root, written as Math.pow(v, 1/index). The index can be an @ group; a bracket group,
		// optionally negated; a single x or Greek letter, optionally negated; a constant marker;
		// or a number running until the first character that is not a digit, dot, sign or E.
		// x$q3~plus~1 becomes Math.pow(x, 1/3)~plus~1.
		while(input.contains("$q")) {
			before = input.substring(0,input.indexOf("$q"));
			if(before.substring(before.length()-1).equals("#")) {
				myvalue = before.substring(before.lastIndexOf("#["));
				before = before.substring(0,before.lastIndexOf("#["));
			} else if(before.contains("~") && !before.substring(before.lastIndexOf("~") + 1).contains("[") && 
					!before.substring(before.lastIndexOf("~") + 1).contains("$")) {
				myvalue = before.substring(before.lastIndexOf("~") + 1);
				before = before.substring(0,before.lastIndexOf("~") + 1);
			} else if(before.contains("[")) {
				myvalue = before.substring(before.lastIndexOf("[") + 1);
				before = before.substring(0,before.lastIndexOf("[") + 1);
			} else if(before.contains("$")) { 
				myvalue = before.substring(before.lastIndexOf("$") + 2);
				before = before.substring(0,before.lastIndexOf("$") + 2);
			} else {
				myvalue = before;
				before = "";
			}
			after = input.substring(input.indexOf("$q") + 2);
			if(after.substring(0,1).equals("@") || (after.length() > 1 && after.substring(0,2).equals("-@"))) {
				if(after.contains(")@")) {
					index = after.substring(0,after.indexOf(")@") + 2);
					after = after.substring(after.indexOf(")@") + 2);
				} else {
					index = after;
					after = "";
				}
			} else if(after.substring(0,1).equals("(") || (after.length() > 1 && after.substring(0,2).equals("-("))) {
				// A bracket index counts nested brackets and stops at the ) that closes the first
				// one, so (2+(1))rest yields the index (2+(1)). Without a closing bracket, the
				// rest of the text becomes the index.
				num_brackets = 0;
				brackets_closed = false;
				if(after.substring(0,1).equals("(")) {
					start = 1;
				} else {
					start = 2;
				}
				finalindex = 0;
				for(l = start; l < after.length(); l++) {
					if(after.charAt(l) == '(') {
						num_brackets++;
					}              
			        if((after.charAt(l) == ')') && num_brackets > 0) {
			        	num_brackets--;
			        } else if((after.charAt(l) == ')') && num_brackets == 0) {
			        	brackets_closed = true;
			        	finalindex = l;
			        	break;
			        }
				}
				if(brackets_closed) {
					index = after.substring(0,finalindex + 1);
					after = after.substring(finalindex + 1);
				} else {
					index = after;
					after = "";
				}
			} else if(after.substring(0,1).equals("x") || after.substring(0,1).equals("\u03b1") ||
					after.substring(0,1).equals("\u03b2") || after.substring(0,1).equals("\u03b3") ||
					after.substring(0,1).equals("\u03b4") || after.substring(0,1).equals("\u03b5") ||
					after.substring(0,1).equals("\u03b6") || after.substring(0,1).equals("\u03b7")) {
				index = after.substring(0,1);
				after = after.substring(1);
			} else if((after.length() > 1 && (after.substring(0,2).equals("-x") || after.substring(0,2).equals("-\u03b1") ||
					after.substring(0,2).equals("-\u03b2") || after.substring(0,2).equals("-\u03b3") ||
					after.substring(0,2).equals("-\u03b4") || after.substring(0,2).equals("-\u03b5") ||
					after.substring(0,2).equals("-\u03b6") || after.substring(0,2).equals("-\u03b7")))) {
				index = after.substring(0,2);
				after = after.substring(2);
			} else if (after.length() > 2 && (after.substring(0,3).equals("-$y") || after.substring(0,3).equals("-$z"))) {
				index = after.substring(0,3);
				after = after.substring(3);
			} else if (after.length() > 1 && (after.substring(0,2).equals("$y") || after.substring(0,2).equals("$z"))) {
				index = after.substring(0,2);
				after = after.substring(2);
			} else if(Character.isDigit(after.charAt(0)) || after.charAt(0) == '-') {
		    	finalindex = 0;
		    	brackets_closed = false;
		    	for(l = 1; l < after.length()-1; l++) {
		    		if(!Character.isDigit(after.charAt(l)) && after.charAt(l) != '.' && after.charAt(l) != '-' && after.charAt(l) != '+' && after.charAt(l) != 'E') {
		    			finalindex = l;
		    			brackets_closed = true;
		    			break;
		    		}
		    	}
		    	if(brackets_closed) {
		    		index = after.substring(0,finalindex);
		    		after = after.substring(finalindex);
		    	} else {
		    		index = after;
		    		after = "";
		    	}
			}
		    input = before + "Math.pow(" + myvalue + ", 1/" + index + ")" + after;
		}
		
	    // Once all power passes are done, the @ marks around grouped exponents become ordinary
	    // brackets.
	    input = input.replaceAll("\\@\\(", "\\(");
	    input = input.replaceAll("\\)\\@", "\\)");
    	
		// End of Reformatting Powers
		
		// Parse Trig
    	
		// Parse $a
		
		while(input.contains("$a")) {
			// Sine. The argument runs to the ]# that closes a #[ group, else to the first ~, else
			// to the first ], else to the end. In mode 1 it is multiplied by pi/180. For a group
			// the pieces interleave: $a#[x]# becomes Math.sin(#[x)*(Math.PI/180)]#, which the
			// later #[ and ]# replacements turn into Math.sin((x)*(Math.PI/180)).
			before = input.substring(0,input.indexOf("$a"));
			after = input.substring(input.indexOf("$a") + 2);
			if(after.substring(0,1).equals("#")) {
				switch(trig) {
				case 1:
					input = before + "Math.sin(" + after.substring(0,after.indexOf("]#")) + ")*(Math.PI/180)" + after.substring(after.indexOf("]#"));
					break;
				case 2:
					input = before + "Math.sin" + after;
					break;
				case 3:
					input = before + "Math.sin(" + after.substring(0,after.indexOf("]#")) + ")*(Math.PI/200)" + after.substring(after.indexOf("]#"));
					break;
				}
			} else if(after.contains("~")) {
				switch(trig) {
				case 1:
					input = before + "Math.sin((" + after.substring(0,after.indexOf("~")) + ")*(Math.PI/180))" + after.substring(after.indexOf("~"));
					break;
				case 2:
					input = before + "Math.sin(" + after.substring(0,after.indexOf("~")) + ")" + after.substring(after.indexOf("~"));
					break;
				case 3:
					input = before + "Math.sin((" + after.substring(0,after.indexOf("~")) + ")*(Math.PI/200))" + after.substring(after.indexOf("~"));
					break;
				}
			} else if(after.contains("]")) {
				switch(trig) {
				case 1:
					input = before + "Math.sin((" + after.substring(0,after.indexOf("]")) + ")*(Math.PI/180))" + after.substring(after.indexOf("]"));
					break;
				case 2:
					input = before + "Math.sin(" + after.substring(0,after.indexOf("]")) + ")" + after.substring(after.indexOf("]"));
					break;
				case 3:
					input = before + "Math.sin((" + after.substring(0,after.indexOf("]")) + ")*(Math.PI/200))" + after.substring(after.indexOf("]"));
					break;
				}
			} else {	
				// With no delimiter the whole rest of the text is the argument; $ax becomes
				// Math.sin((x)*(Math.PI/180)).
				switch(trig) {
				case 1:
					input = before + "Math.sin((" + after + ")*(Math.PI/180))";
					break;
				case 2:
					input = before + "Math.sin(" + after + ")";
					break;
				case 3:
					input = before + "Math.sin((" + after + ")*(Math.PI/200))";
					break;
				}
			}
		}

		// Parse $b
		
		while(input.contains("$b")) {
			// Cosine, with the same argument rules and angle modes as the sine pass.
			before = input.substring(0,input.indexOf("$b"));
			after = input.substring(input.indexOf("$b") + 2);
			if(after.substring(0,1).equals("#")) {
				switch(trig) {
				case 1:
					input = before + "Math.cos(" + after.substring(0,after.indexOf("]#")) + ")*(Math.PI/180)" + after.substring(after.indexOf("]#"));
					break;
				case 2:
					input = before + "Math.cos" + after;
					break;
				case 3:
					input = before + "Math.cos(" + after.substring(0,after.indexOf("]#")) + ")*(Math.PI/200)" + after.substring(after.indexOf("]#"));
					break;
				}
			} else if(after.contains("~")) {
				switch(trig) {
				case 1:
					input = before + "Math.cos((" + after.substring(0,after.indexOf("~")) + ")*(Math.PI/180))" + after.substring(after.indexOf("~"));
					break;
				case 2:
					input = before + "Math.cos(" + after.substring(0,after.indexOf("~")) + ")" + after.substring(after.indexOf("~"));
					break;
				case 3:
					input = before + "Math.cos((" + after.substring(0,after.indexOf("~")) + ")*(Math.PI/200))" + after.substring(after.indexOf("~"));
					break;
				}
			} else if(after.contains("]")) {
				switch(trig) {
				case 1:
					input = before + "Math.cos((" + after.substring(0,after.indexOf("]")) + ")*(Math.PI/180))" + after.substring(after.indexOf("]"));
					break;
				case 2:
					input = before + "Math.cos(" + after.substring(0,after.indexOf("]")) + ")" + after.substring(after.indexOf("]"));
					break;
				case 3:
					input = before + "Math.cos((" + after.substring(0,after.indexOf("]")) + ")*(Math.PI/200))" + after.substring(after.indexOf("]"));
					break;
				}
			} else {	
				switch(trig) {
				case 1:
					input = before + "Math.cos((" + after + ")*(Math.PI/180))";
					break;
				case 2:
					input = before + "Math.cos(" + after + ")";
					break;
				case 3:
					input = before + "Math.cos((" + after + ")*(Math.PI/200))";
					break;
				}
			}
		}
			
		// Parse $c
		
		while(input.contains("$c")) {
			// Tangent, with the same argument rules and angle modes as the sine pass.
			before = input.substring(0,input.indexOf("$c"));
			after = input.substring(input.indexOf("$c") + 2);
			if(after.substring(0,1).equals("#")) {
				switch(trig) {
				case 1:
					input = before + "Math.tan(" + after.substring(0,after.indexOf("]#")) + ")*(Math.PI/180)" + after.substring(after.indexOf("]#"));
					break;
				case 2:
					input = before + "Math.tan" + after;
					break;
				case 3:
					input = before + "Math.tan(" + after.substring(0,after.indexOf("]#")) + ")*(Math.PI/200)" + after.substring(after.indexOf("]#"));
					break;
				}
			} else if(after.contains("~")) {
				switch(trig) {
				case 1:
					input = before + "Math.tan((" + after.substring(0,after.indexOf("~")) + ")*(Math.PI/180))" + after.substring(after.indexOf("~"));
					break;
				case 2:
					input = before + "Math.tan(" + after.substring(0,after.indexOf("~")) + ")" + after.substring(after.indexOf("~"));
					break;
				case 3:
					input = before + "Math.tan((" + after.substring(0,after.indexOf("~")) + ")*(Math.PI/200))" + after.substring(after.indexOf("~"));
					break;
				}
			} else if(after.contains("]")) {
				switch(trig) {
				case 1:
					input = before + "Math.tan((" + after.substring(0,after.indexOf("]")) + ")*(Math.PI/180))" + after.substring(after.indexOf("]"));
					break;
				case 2:
					input = before + "Math.tan(" + after.substring(0,after.indexOf("]")) + ")" + after.substring(after.indexOf("]"));
					break;
				case 3:
					input = before + "Math.tan((" + after.substring(0,after.indexOf("]")) + ")*(Math.PI/200))" + after.substring(after.indexOf("]"));
					break;
				}
			} else {	
				switch(trig) {
				case 1:
					input = before + "Math.tan((" + after + ")*(Math.PI/180))";
					break;
				case 2:
					input = before + "Math.tan(" + after + ")";
					break;
				case 3:
					input = before + "Math.tan((" + after + ")*(Math.PI/200))";
					break;
				}
			}
		}

		// Parse $d
		
		while(input.contains("$d")) {
			// Arcsine: here the result is converted, by multiplying with 180/pi in mode 1. The
			// group form interleaves the same way: $d#[x]# becomes (Math.asin#[x))*(180/Math.PI]#,
			// which ends as (Math.asin(x))*(180/Math.PI).
			before = input.substring(0,input.indexOf("$d"));
			after = input.substring(input.indexOf("$d") + 2);
			if(after.substring(0,1).equals("#")) {
				switch(trig) {
				case 1:
					input = before + "(Math.asin" + after.substring(0,after.indexOf("]#")) + "))*(180/Math.PI" + after.substring(after.indexOf("]#"));
					break;
				case 2:
					input = before + "Math.asin" + after;
					break;
				case 3:
					input = before + "(Math.asin" + after.substring(0,after.indexOf("]#")) + "))*(200/Math.PI" + after.substring(after.indexOf("]#"));
					break;
				}
			} else if(after.contains("~")) {
				switch(trig) {
				case 1:
					input = before + "(Math.asin(" + after.substring(0,after.indexOf("~")) + "))*(180/Math.PI)" + after.substring(after.indexOf("~"));
					break;
				case 2:
					input = before + "Math.asin(" + after.substring(0,after.indexOf("~")) + ")" + after.substring(after.indexOf("~"));
					break;
				case 3:
					input = before + "(Math.asin(" + after.substring(0,after.indexOf("~")) + "))*(200/Math.PI)" + after.substring(after.indexOf("~"));
					break;
				}
			} else if(after.contains("]")) {
				switch(trig) {
				case 1:
					input = before + "(Math.asin(" + after.substring(0,after.indexOf("]")) + "))*(180/Math.PI)" + after.substring(after.indexOf("]"));
					break;
				case 2:
					input = before + "Math.asin(" + after.substring(0,after.indexOf("]")) + ")" + after.substring(after.indexOf("]"));
					break;
				case 3:
					input = before + "(Math.asin(" + after.substring(0,after.indexOf("]")) + "))*(200/Math.PI)" + after.substring(after.indexOf("]"));
					break;
				}
			} else {	
				switch(trig) {
				case 1:
					input = before + "(Math.asin(" + after + "))*(180/Math.PI)";
					break;
				case 2:
					input = before + "Math.asin(" + after + ")";
					break;
				case 3:
					input = before + "(Math.asin(" + after + "))*(200/Math.PI)";
					break;
				}
			}
		}

		// Parse $e
		
		while(input.contains("$e")) {
			// Arccosine, handled like the arcsine pass, with the conversion applied to the result.
			before = input.substring(0,input.indexOf("$e"));
			after = input.substring(input.indexOf("$e") + 2);
			if(after.substring(0,1).equals("#")) {
				switch(trig) {
				case 1:
					input = before + "(Math.acos" + after.substring(0,after.indexOf("]#")) + "))*(180/Math.PI" + after.substring(after.indexOf("]#"));
					break;
				case 2:
					input = before + "Math.acos" + after;
					break;
				case 3:
					input = before + "(Math.acos" + after.substring(0,after.indexOf("]#")) + "))*(200/Math.PI" + after.substring(after.indexOf("]#"));
					break;
				}
			} else if(after.contains("~")) {
				switch(trig) {
				case 1:
					input = before + "(Math.acos(" + after.substring(0,after.indexOf("~")) + "))*(180/Math.PI)" + after.substring(after.indexOf("~"));
					break;
				case 2:
					input = before + "Math.acos(" + after.substring(0,after.indexOf("~")) + ")" + after.substring(after.indexOf("~"));
					break;
				case 3:
					input = before + "(Math.acos(" + after.substring(0,after.indexOf("~")) + "))*(200/Math.PI)" + after.substring(after.indexOf("~"));
					break;
				}
			} else if(after.contains("]")) {
				switch(trig) {
				case 1:
					input = before + "(Math.acos(" + after.substring(0,after.indexOf("]")) + "))*(180/Math.PI)" + after.substring(after.indexOf("]"));
					break;
				case 2:
					input = before + "Math.acos(" + after.substring(0,after.indexOf("]")) + ")" + after.substring(after.indexOf("]"));
					break;
				case 3:
					input = before + "(Math.acos(" + after.substring(0,after.indexOf("]")) + "))*(200/Math.PI)" + after.substring(after.indexOf("]"));
					break;
				}
			} else {	
				switch(trig) {
				case 1:
					input = before + "(Math.acos(" + after + "))*(180/Math.PI)";
					break;
				case 2:
					input = before + "Math.acos(" + after + ")";
					break;
				case 3:
					input = before + "(Math.acos(" + after + "))*(200/Math.PI)";
					break;
				}
			}
		}

		// Parse $f
		
		while(input.contains("$f")) {
			// Arctangent, handled like the arcsine pass, with the conversion applied to the
			// result.
			before = input.substring(0,input.indexOf("$f"));
			after = input.substring(input.indexOf("$f") + 2);
			if(after.substring(0,1).equals("#")) {
				switch(trig) {
				case 1:
					input = before + "(Math.atan" + after.substring(0,after.indexOf("]#")) + "))*(180/Math.PI" + after.substring(after.indexOf("]#"));
					break;
				case 2:
					input = before + "Math.atan" + after;
					break;
				case 3:
					input = before + "(Math.atan" + after.substring(0,after.indexOf("]#")) + "))*(200/Math.PI" + after.substring(after.indexOf("]#"));
					break;
				}
			} else if(after.contains("~")) {
				switch(trig) {
				case 1:
					input = before + "(Math.atan(" + after.substring(0,after.indexOf("~")) + "))*(180/Math.PI)" + after.substring(after.indexOf("~"));
					break;
				case 2:
					input = before + "Math.atan(" + after.substring(0,after.indexOf("~")) + ")" + after.substring(after.indexOf("~"));
					break;
				case 3:
					input = before + "(Math.atan(" + after.substring(0,after.indexOf("~")) + "))*(200/Math.PI)" + after.substring(after.indexOf("~"));
					break;
				}
			} else if(after.contains("]")) {
				switch(trig) {
				case 1:
					input = before + "(Math.atan(" + after.substring(0,after.indexOf("]")) + "))*(180/Math.PI)" + after.substring(after.indexOf("]"));
					break;
				case 2:
					input = before + "Math.atan(" + after.substring(0,after.indexOf("]")) + ")" + after.substring(after.indexOf("]"));
					break;
				case 3:
					input = before + "(Math.atan(" + after.substring(0,after.indexOf("]")) + "))*(200/Math.PI)" + after.substring(after.indexOf("]"));
					break;
				}
			} else {	
				switch(trig) {
				case 1:
					input = before + "(Math.atan(" + after + "))*(180/Math.PI)";
					break;
				case 2:
					input = before + "Math.atan(" + after + ")";
					break;
				case 3:
					input = before + "(Math.atan(" + after + "))*(200/Math.PI)";
					break;
				}
			}
		}

		// Parse $g
		
		while(input.contains("$g")) {
			// Hyperbolic sine built from exponentials as (e^(2v) - 1) / (2 e^v). For a group, the
			// text between the first two # marks is taken, so #[x]# yields [x], and cleanup later
			// turns its brackets into (x).
			before = input.substring(0,input.indexOf("$g"));
			after = input.substring(input.indexOf("$g") + 2);
			if(after.substring(0,1).equals("#")) {
				String value = after.substring(1);
				after = value.substring(value.indexOf("#") + 1);
				value = value.substring(0,value.indexOf("#"));
				input = before +"(Math.pow((Math.E), 2 * " + value + ") - 1) / (2 * Math.pow((Math.E), " + value + "))" + after;
			} else if(after.contains("~")) {
				input = before + "(Math.pow((Math.E), 2 * (" + after.substring(0,after.indexOf("~")) + 
						")) - 1) / (2 * Math.pow((Math.E), (" + after.substring(0,after.indexOf("~")) + ")))" + after.substring(after.indexOf("~"));
				
			} else if(after.contains("]")) {
				input = before + "(Math.pow((Math.E), 2 * (" + after.substring(0,after.indexOf("]")) + 
						")) - 1) / (2 * Math.pow((Math.E), (" + after.substring(0,after.indexOf("]")) + ")))" + after.substring(after.indexOf("]"));
			} else {	
				input = before +"(Math.pow((Math.E), 2 * " + after + ") - 1) / (2 * Math.pow((Math.E), " + after + "))";
			}
		}
			
		// Parse $h
		
	    while(input.contains("$h")) {
			// Hyperbolic cosine as (e^(2v) + 1) / (2 e^v), with the same argument rules as the
			// hyperbolic sine.
			before = input.substring(0,input.indexOf("$h"));
			after = input.substring(input.indexOf("$h") + 2);
			if(after.substring(0,1).equals("#")) {
				String value = after.substring(1);
				after = value.substring(value.indexOf("#") + 1);
				value = value.substring(0,value.indexOf("#"));
				input = before +"(Math.pow((Math.E), 2 * " + value + ") + 1) / (2 * Math.pow((Math.E), " + value + "))" + after;
			} else if(after.contains("~")) {
				input = before + "(Math.pow((Math.E), 2 * " + after.substring(0,after.indexOf("~")) + 
						") + 1) / (2 * Math.pow((Math.E), " + after.substring(0,after.indexOf("~")) + "))" + after.substring(after.indexOf("~"));
			} else if(after.contains("]")) {
				input = before + "(Math.pow((Math.E), 2 * " + after.substring(0,after.indexOf("]")) + 
						") + 1) / (2 * Math.pow((Math.E), " + after.substring(0,after.indexOf("]")) + "))" + after.substring(after.indexOf("]"));
			} else {	
				input = before +"(Math.pow((Math.E), 2 * " + after + ") + 1) / (2 * Math.pow((Math.E), " + after + "))";
			}
		}
		 
		// Parse $i
		
		while(input.contains("$i")) {
			// Hyperbolic tangent as (e^(2v) - 1) / (e^(2v) + 1).
			before = input.substring(0,input.indexOf("$i"));
			after = input.substring(input.indexOf("$i") + 2);
			if(after.substring(0,1).equals("#")) {
				String value = after.substring(1);
				after = value.substring(value.indexOf("#") + 1);
				value = value.substring(0,value.indexOf("#"));
				input = before +"(Math.pow((Math.E), 2 * " + value + ") - 1) / (Math.pow((Math.E), 2 * " + value + ") + 1)" + after;
			} else if(after.contains("~")) {
				input = before + "(Math.pow((Math.E), 2 * " + after.substring(0,after.indexOf("~")) + 
						") - 1) / (Math.pow((Math.E), 2 * " + after.substring(0,after.indexOf("~")) + ") + 1)" + after.substring(after.indexOf("~"));
			} else if(after.contains("]")) {
				input = before + "(Math.pow((Math.E), 2 * " + after.substring(0,after.indexOf("]")) + 
						") - 1) / (Math.pow((Math.E), 2 * " + after.substring(0,after.indexOf("]")) + ") + 1)" + after.substring(after.indexOf("]"));
			} else {	
				input = before +"(Math.pow((Math.E), 2 * " + after + ") - 1) / (Math.pow((Math.E), 2 * " + after + ") + 1)";
			}	
		}
		
		// Parse $j
		
		while(input.contains("$j")) {
			// Inverse hyperbolic sine as ln(v + sqrt(v^2 + 1)).
			before = input.substring(0,input.indexOf("$j"));
			after = input.substring(input.indexOf("$j") + 2);
			if(after.substring(0,1).equals("#")) {
				String value = after.substring(1);
				after = value.substring(value.indexOf("#") + 1);
				value = value.substring(0,value.indexOf("#"));
				input = before +"(Math.log(" + value + "+Math.pow((Math.pow(" + value + ",2)+1),1/2)))" + after;
			} else if(after.contains("~")) {
				input = before + "(Math.log(" + after.substring(0,after.indexOf("~")) + 
						"+Math.pow((Math.pow(" + after.substring(0,after.indexOf("~")) + ",2)+1),1/2)))" + after.substring(after.indexOf("~"));
			} else if(after.contains("]")) {
				input = before + "(Math.log(" + after.substring(0,after.indexOf("]")) + 
						"+Math.pow((Math.pow(" + after.substring(0,after.indexOf("]")) + ",2)+1),1/2)))" + after.substring(after.indexOf("]"));
			} else {	
				input = before +"(Math.log(" + after + "+Math.pow((Math.pow(" + after + ",2)+1),1/2)))";
			}
		}
		
		// Parse $k
		
		while(input.contains("$k")) {
			// Inverse hyperbolic cosine as ln(v + sqrt(v^2 - 1)).
			before = input.substring(0,input.indexOf("$k"));
			after = input.substring(input.indexOf("$k") + 2);
			if(after.substring(0,1).equals("#")) {
				String value = after.substring(1);
				after = value.substring(value.indexOf("#") + 1);
				value = value.substring(0,value.indexOf("#"));
				input = before +"(Math.log(" + value + "+Math.pow((Math.pow(" + value + ",2)-1),1/2)))" + after;
			} else if(after.contains("~")) {
				input = before + "(Math.log(" + after.substring(0,after.indexOf("~")) + 
						"+Math.pow((Math.pow(" + after.substring(0,after.indexOf("~")) + ",2)-1),1/2)))" + after.substring(after.indexOf("~"));
			} else if(after.contains("]")) {
				input = before + "(Math.log(" + after.substring(0,after.indexOf("]")) + 
						"+Math.pow((Math.pow(" + after.substring(0,after.indexOf("]")) + ",2)-1),1/2)))" + after.substring(after.indexOf("]"));
			} else {	
				input = before +"(Math.log(" + after + "+Math.pow((Math.pow(" + after + ",2)-1),1/2)))";
			}
		}
		
	    // Parse $l	
	    
	    while(input.contains("$l")) {
			// Inverse hyperbolic tangent as ln((1 + v) / (1 - v)) / 2.
			before = input.substring(0,input.indexOf("$l"));
			after = input.substring(input.indexOf("$l") + 2);
			if(after.substring(0,1).equals("#")) {
				String value = after.substring(1);
				after = value.substring(value.indexOf("#") + 1);
				value = value.substring(0,value.indexOf("#"));
				input = before +"(Math.log((1 + " + value + ") / (1 - " + value + ")))/2" + after;
			} else if(after.contains("~")) {
				input = before + "(Math.log((1 + " + after.substring(0,after.indexOf("~")) + 
						") / (1 - " + after.substring(0,after.indexOf("~")) + ")))/2" + after.substring(after.indexOf("~"));
			} else if(after.contains("]")) {
				input = before + "(Math.log((1 + " + after.substring(0,after.indexOf("]")) + 
						") / (1 - " + after.substring(0,after.indexOf("]")) + ")))/2" + after.substring(after.indexOf("]"));
			} else {	
				input = before +"(Math.log((1 + " + after + ") / (1 - " + after + ")))/2";
			}
		}
	    
	    // Parse natural and common logarithms
	    
	    while(input.contains("$m")) {
			// Natural log. A group is placed right after Math.log unchanged, because #[...]# later
			// becomes its bracketed argument.
			before = input.substring(0,input.indexOf("$m"));
			after = input.substring(input.indexOf("$m") + 2);
			if(after.substring(0,1).equals("#")) {
				input = before + "Math.log" + after;
			} else if(after.contains("~")) {
				input = before + "Math.log(" + after.substring(0,after.indexOf("~")) + ")" + after.substring(after.indexOf("~"));
			} else if(after.contains("]")) {
				input = before + "Math.log(" + after.substring(0,after.indexOf("]")) + ")" + after.substring(after.indexOf("]"));
			} else {	
				input = before + "Math.log(" + after + ")";
			}
		}
	    
	    // Base-10 log, computed by dividing the natural log by Math.LN10. The group form keeps the
	    // whole #[...]# group and appends the division after it.
	    while(input.contains("$n")) {
			before = input.substring(0,input.indexOf("$n"));
			after = input.substring(input.indexOf("$n") + 2);
			if(after.substring(0,1).equals("#")) {
				input = before + "Math.log" + after.substring(0,after.indexOf("]#") + 2) + "/Math.LN10" + after.substring(after.indexOf("]#") + 2);
			} else if(after.contains("~")) {
				input = before + "Math.log(" + after.substring(0,after.indexOf("~")) + ")/Math.LN10" + after.substring(after.indexOf("~"));
			} else if(after.contains("]")) {
				input = before + "Math.log(" + after.substring(0,after.indexOf("]")) + ")/Math.LN10" + after.substring(after.indexOf("]"));
			} else {	
				input = before + "Math.log(" + after + ")/Math.LN10";
			}
		}
	    
	    // Parse Log Base a
		
		while(input.contains("$o")) {
			// Log with a base: the base is the operand before the marker (a #[ group, the text
			// after the last ~, or the whole prefix), and the argument is the text after it. 2$o8
			// becomes Math.log(8)/Math.log(2).
			before = input.substring(0,input.indexOf("$o"));
			after = input.substring(input.indexOf("$o") + 2);
			if(before.substring(before.length()-1).equals("#")) {
				myvalue = before.substring(before.lastIndexOf("#["));
				before = before.substring(0,before.lastIndexOf("#["));
			} else if(before.contains("~")) {
				myvalue = before.substring(before.lastIndexOf("~") + 1);
				before = before.substring(0,before.lastIndexOf("~") + 1);
			} else {
					myvalue = before;
				before = "";
			}
			if(after.substring(0,1).equals("#")) {
				index = after.substring(0,after.indexOf("]#") + 2);
				after = after.substring(after.indexOf("]#") + 2);
			} else if(after.contains("~")) {
				index = after.substring(0,after.indexOf("~"));
				after = after.substring(after.indexOf("~"));
			} else if(after.contains("]")) {
				index = after.substring(0,after.indexOf("]"));
				after = after.substring(after.indexOf("]"));
			} else {
				index = after;
				after = "";
			}
			input = before + "Math.log(" + index + ")/Math.log(" + myvalue + ")" + after;
		}
	    
	    // The remaining markers become plain JavaScript: group marks and [ ] turn into brackets,
	    // stray # and @ are dropped, and the ~word~ operators become +, -, * and /.
	    input = input.replaceAll("#\\[", "\\(");
	    input = input.replaceAll("\\]#", "\\)");
	    
	    input = input.replaceAll("#","");
	    input = input.replaceAll("\\@", "");
	    
	    //  parenthesis
    	
	    input = input.replaceAll("\\[", "\\(");
    	input = input.replaceAll("\\]", "\\)");
	
	    // Replace Special Operators
	    
	    input = input.replaceAll("~plus~", "+");
	    input = input.replaceAll("~minus~", "-");
	    // The multiplication sign and both division signs between ~ marks map to * and /.
	    input = input.replaceAll("~\u00d7~", "*"); 
	    input = input.replaceAll("~\u00f7~", "/").replaceAll("~\u2215~", "/");
	    
	    // Wrap in parenthesis
	    
	    if (minus) {
	    	// Puts the minus stripped at the start back around the whole expression, so input
	    	// beginning -x$ ends as -( ... ).
	    	input = "-(" + input + ")";
	    } else {
	    	input = "(" + input + ")"; 
	    }
    	return input;
    }
    
    
    // the page calls these on its JavaBridge thread; the WebView is only used on the UI thread
    public class GraphHandler {
    	/**
    	 * Adds 10 degrees to the Z angle, wrapping from 360 to 10, then rebuilds the page on the
    	 * UI thread. From the default 40 the sequence is 50, 60, ... 360, 10.
    	 */
    	@JavascriptInterface
	    public void doZoomRight() {
	    	if(z_default == 360) {
	    		z_default = 10;
	    	} else {
	    		z_default += 10;
	    	}
	    	// The Runnable rebuilds the page from the current fields and reloads it: about:blank
	    	// first, then the new HTML with the asset base URL.
	    	runOnUiThread(new Runnable() { public void run() {
	    	wv.setVisibility(View.VISIBLE);
	    	wv.loadUrl("about:blank");
    		wv.loadDataWithBaseURL("file:///android_asset/", getGraphHolder(), "text/html", "utf-8", null);
	    	
   			try {
   				wv.performClick();
   			} catch (Exception ignored) {}
	    	}});
	    }
    	
    	/**
    	 * Subtracts 10 from the Z angle, wrapping from 0 to 350; from 40 it goes 30, 20, 10, 0,
    	 * 350.
    	 */
    	@JavascriptInterface
	    public void doZoomLeft() {
	    	if(z_default == 0) {
	    		z_default = 350;
	    	} else {
	    		z_default -= 10;
	    	}
	    	runOnUiThread(new Runnable() { public void run() {
	    	wv.setVisibility(View.VISIBLE);
	    	wv.loadUrl("about:blank");
    		wv.loadDataWithBaseURL("file:///android_asset/", getGraphHolder(), "text/html", "utf-8", null);
	    	
   			try {
   				wv.performClick();
   			} catch (Exception ignored) {}
	    	}});
	    }
    	
    	/**
    	 * Adds 10 to the X angle, with the same 360-to-10 wrap as doZoomRight.
    	 */
    	@JavascriptInterface
	    public void doZoomUp() {
	    	if(x_default == 360) {
	    		x_default = 10;
	    	} else {
	    		x_default += 10;
	    	}
	    	runOnUiThread(new Runnable() { public void run() {
	    	wv.setVisibility(View.VISIBLE);
	    	wv.loadUrl("about:blank");
    		wv.loadDataWithBaseURL("file:///android_asset/", getGraphHolder(), "text/html", "utf-8", null);
	    	
   			try {
   				wv.performClick();
   			} catch (Exception ignored) {}
	    	}});
	    }
    	
    	/**
    	 * Subtracts 10 from the X angle, wrapping from 0 to 350.
    	 */
    	@JavascriptInterface
	    public void doZoomDown() {
	    	if(x_default == 0) {
	    		x_default = 350;
	    	} else {
	    		x_default -= 10;
	    	}
	    	runOnUiThread(new Runnable() { public void run() {
	    	wv.setVisibility(View.VISIBLE);
	    	wv.loadUrl("about:blank");
    		wv.loadDataWithBaseURL("file:///android_asset/", getGraphHolder(), "text/html", "utf-8", null);
	    	
   			try {
   				wv.performClick();
   			} catch (Exception ignored) {}
	    	}});
	    }
    	
	    /**
	     * Adds 10 to both the Z and X angles, each with the 360-to-10 wrap.
	     */
	    @JavascriptInterface
	    public void doZoomUpRight() {
	    	if(z_default == 360) {
	    		z_default = 10;
	    	} else {
	    		z_default += 10;
	    	}
	    	if(x_default == 360) {
	    		x_default = 10;
	    	} else {
	    		x_default += 10;
	    	}
	    	runOnUiThread(new Runnable() { public void run() {
	    	wv.setVisibility(View.VISIBLE);
	    	wv.loadUrl("about:blank");
    		wv.loadDataWithBaseURL("file:///android_asset/", getGraphHolder(), "text/html", "utf-8", null);
	    	
   			try {
   				wv.performClick();
   			} catch (Exception ignored) {}
	    	}});
	    }
	    
	    /**
	     * Subtracts 10 from the Z angle and adds 10 to the X angle, with the usual wraps.
	     */
	    @JavascriptInterface
	    public void doZoomUpLeft() {
	    	if(z_default == 0) {
	    		z_default = 350;
	    	} else {
	    		z_default -= 10;
	    	}
	    	if(x_default == 360) {
	    		x_default = 10;
	    	} else {
	    		x_default += 10;
	    	}
	    	runOnUiThread(new Runnable() { public void run() {
	    	wv.setVisibility(View.VISIBLE);
	    	wv.loadUrl("about:blank");
    		wv.loadDataWithBaseURL("file:///android_asset/", getGraphHolder(), "text/html", "utf-8", null);
	    	
   			try {
   				wv.performClick();
   			} catch (Exception ignored) {}
	    	}});
	    }
	    
	    /**
	     * Adds 10 to the Z angle and subtracts 10 from the X angle, with the usual wraps.
	     */
	    @JavascriptInterface
	    public void doZoomDownRight() {
	    	if(z_default == 360) {
	    		z_default = 10;
	    	} else {
	    		z_default += 10;
	    	}
	    	if(x_default == 0) {
	    		x_default = 350;
	    	} else {
	    		x_default -= 10;
	    	}
	    	runOnUiThread(new Runnable() { public void run() {
	    	wv.setVisibility(View.VISIBLE);
	    	wv.loadUrl("about:blank");
    		wv.loadDataWithBaseURL("file:///android_asset/", getGraphHolder(), "text/html", "utf-8", null);
	    	
   			try {
   				wv.performClick();
   			} catch (Exception ignored) {}
	    	}});
	    }
	    
	    /**
	     * Subtracts 10 from both angles, each wrapping from 0 to 350.
	     */
	    @JavascriptInterface
	    public void doZoomDownLeft() {
	    	if(z_default == 0) {
	    		z_default = 350;
	    	} else {
	    		z_default -= 10;
	    	}
	    	if(x_default == 0) {
	    		x_default = 350;
	    	} else {
	    		x_default -= 10;
	    	}
	    	runOnUiThread(new Runnable() { public void run() {
	    	wv.setVisibility(View.VISIBLE);
	    	wv.loadUrl("about:blank");
    		wv.loadDataWithBaseURL("file:///android_asset/", getGraphHolder(), "text/html", "utf-8", null);
	    	
   			try {
   				wv.performClick();
   			} catch (Exception ignored) {}
	    	}});
	    }
	    
	    /**
	     * Sets both angles back to 40 and restores the factor fitted in onCreate, undoing any
	     * rotation or zoom.
	     */
	    @JavascriptInterface
	    public void doReset() {
    		x_default = 40;
    		z_default = 40;
    		factor = reset_factor;
	    	runOnUiThread(new Runnable() { public void run() {
	    	wv.setVisibility(View.VISIBLE);
	    	wv.loadUrl("about:blank");
    		wv.loadDataWithBaseURL("file:///android_asset/", getGraphHolder(), "text/html", "utf-8", null);
    		
       			try {
       				wv.performClick();
       			} catch (Exception ignored) {}
	    	}});
    	    }
	    
        /**
         * Halves factor, which doubles d and the range: factor 1 becomes 0.5, d goes from 8 to 16,
         * and the edge of the centred grid moves from 176 to 352.
         */
        @JavascriptInterface
        public void doZoomOut() {
            double temp = Double.parseDouble(factor)/2;
            factor = Double.toString(temp);
	    	runOnUiThread(new Runnable() { public void run() {
	    	wv.setVisibility(View.VISIBLE);
	    	wv.loadUrl("about:blank");
    		wv.loadDataWithBaseURL("file:///android_asset/", getGraphHolder(), "text/html", "utf-8", null);
    		
       			try {
       				wv.performClick();
       			} catch (Exception ignored) {}
	    	}});
    	    }
        
	    /**
	     * Doubles factor, halving the sampled range: factor 1 becomes 2.0, d goes from 8 to 4, and
	     * the edge moves from 176 to 88. The page recomputes the heights at the new points.
	     */
	    @JavascriptInterface
	    public void doZoomIn() {
            double temp = Double.parseDouble(factor)*2;
            factor = Double.toString(temp);
	    	runOnUiThread(new Runnable() { public void run() {
	    	wv.setVisibility(View.VISIBLE);
	    	wv.loadUrl("about:blank");
    		wv.loadDataWithBaseURL("file:///android_asset/", getGraphHolder(), "text/html", "utf-8", null);
    		
       			try {
       				wv.performClick();
       			} catch (Exception ignored) {}
	    	}});
    	    }
    }
    
	/**
	 * Shows msg, parsed as HTML, in the app's custom toast layout, centred vertically, for the
	 * long duration. onCreate calls it for evaluation errors just before finishing.
	 */
	public void showLongToast(String msg) {

		// Inflate Layout for Toast
		
	LayoutInflater inflater = getLayoutInflater();
	View layout = inflater.inflate(R.layout.special_toast,(ViewGroup) findViewById(R.id.toast_layout_root));

	TextView text = (TextView) layout.findViewById(R.id.toast_text);
	text.setTypeface(Typeface.SANS_SERIF);
	text.setText(Html.fromHtml(msg));

	Toast toast = new Toast(getApplicationContext());
	toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	toast.setDuration(Toast.LENGTH_LONG);
	toast.setView(layout);
	toast.show();
}
	
	/**
	 * Starts tracking the first Back press and consumes it, so the action happens on key up;
	 * repeats from a held key are passed on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Calls onBackPressed only for a tracked, uncancelled Back release that matches the press
		// accepted in onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Back returns RESULT_OK with source set to indirect, plus back_key from onCreate; this is the
	 * same result as the graph menu item.
	 */
	@Override
	public void onBackPressed() {   
		//  Return Back to Activity
		bundle.putString("source", "indirect");
		Intent returnvalue = new Intent();
		returnvalue.putExtras(bundle);
		setResult(RESULT_OK, returnvalue);
		finish();
	}

}
