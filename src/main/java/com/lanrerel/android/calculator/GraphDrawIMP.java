/*
 * Plots a function of x and y taken from calculator text, by building an HTML page that loads the
 * JSXGraph scripts into a WebView and re-plotting until a finite extent is found. onCreate reads
 * preferences, sets up the navigation drawer, reads the intent extras, converts the function into
 * JavaScript names, sizes a square board in CSS pixels, and then posts the page load. onPause
 * saves three preference snapshots to a private preferences file. onResume compares those
 * snapshots with the current preferences and restarts the activity when dark background, coarse
 * plotting or full screen has changed. The back key, the graph drawer item and the home button
 * leave this screen.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Objects;

public class GraphDrawIMP extends AppCompatActivity {
  
  /**
   * Set by setUpNavigation; onBackKeyPressed checks it for an open drawer before leaving the
   * screen.
   */
  private DrawerLayout mDrawerLayout;
  NavigationView mNavigationView;
  /**
   * The only menu id that getMenuItems acts on; selecting it returns to the calculator.
   */
  private static final int GRAPH_ID = R.id.graph;
  /**
   * Private file that holds the pause-time snapshots, kept apart from the default shared
   * preferences that getPrefs reads.
   */
  public static final String PREFERENCES_FILE = "GraphDrawIMPPrefs";
  
  WebView wv;
  String undefined = "";
  /**
   * Side length of the square graph board in CSS pixels, computed in onCreate and written into the
   * page by getGraphHolder.
   */
  int dimens;
  /**
   * Layout number from preferences; getPrefs forces it to 18 when a custom layout is chosen with a
   * design below 21.
   */
  int design = 19;
  boolean custom_layout = false;
  boolean custom_mono = false;
  int trig = 2;
  int decimals = 4;
  boolean screen_on = false;
  boolean full_screen = false;
  boolean landscape = false;
  boolean autorotate = false;
  boolean indian_format = false;
  boolean dark_background = false;
  /**
   * Snapshots of full_screen, dark_background and use_coarse as they were at the last pause;
   * onResume compares them with fresh preferences to decide on a restart.
   */
  boolean previous_full_screen = false;
  boolean old_dark_background = false;
  boolean use_coarse = true;
  boolean old_use_coarse = true;
  
  String calctext = "";
  String formattedFunction = "";
  String function = "";
  String point = "";
  /**
   * Filled only by getPrefs when a custom layout is set with a design below 21, otherwise left
   * null when passed to AddNavigation and Drawables.
   */
  String[] layout_values;
  
  /**
   * Value from Screensize.getSize; onCreate branches on 6, 5, above 4 and 1 for board size and
   * text zoom.
   */
  int screensize = 0;
  
  Typeface roboto;
  
  /**
   * Result extras for the calling screen: onCreate adds "back_key", and each exit path adds
   * "source" before finishing.
   */
  Bundle bundle = new Bundle();
  
  @SuppressLint({"SourceLockedOrientationActivity", "SetJavaScriptEnabled"})
  @Override
  @JavascriptInterface
  public void onCreate(Bundle savedInstanceState) {
    
    super.onCreate(savedInstanceState);
    roboto = ResourcesCompat.getFont(this, R.font.roboto_regular);
    setContentView(R.layout.implicitgraphresult);
    
    // Must run before setUpNavigation and setDrawerNav, which read design, layout_values,
    // custom_mono and full_screen.
    getPrefs();
    setUpNavigation();
    setDrawerNav();

    bundle.putString("back_key", "notback");

    undefined = getString(R.string.fixed);
    
    // With autorotate off, the orientation is locked from the landscape preference; with it on,
    // landscape follows the current display shape, so getGraphHolder picks the matching page
    // layout.
    if(!autorotate) {
      if(landscape) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
      else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    } else {
      DisplayMetrics metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);
      landscape = metrics.widthPixels > metrics.heightPixels;
    }
    
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    if(full_screen) getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Turn display on if prefs is set to always on.
    if(screen_on) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    
    /* start WebView stuff */
    wv = findViewById(R.id.webview2);
    
    // All three extras are gathered so a single null check covers them; if any is null, the screen
    // returns RESULT_OK with the "back_key" bundle and finishes.
    Bundle extras = getIntent().getExtras();
    if(extras != null) {
      ArrayList<String> strings = new ArrayList<>();
      calctext = extras.getString("calctext");
      strings.add(calctext);
      formattedFunction = extras.getString("function");
      strings.add(formattedFunction);
      point = extras.getString("point");
      strings.add(point);
      if(doCheck4Null(strings)) {
        // Go back to calculator screen
        Intent i = new Intent();
        i.putExtras(bundle);
        setResult(Activity.RESULT_OK, i);
        finish();
      }
    }
    
    // Parse the calculator text into a function for the graph engine
    function = ParseFunction.doParseFunction(calctext, trig, 1);
    // convert the possible function y with unicode \u00ff to normal
    // ascii y
    function = function.replaceAll("ÿ", "y");
    // replace the inverse trigonometry functions arcsin|arccos|arctan
    // with the
    // JavaScript equivalents asin|acos|atan
    if(!function.isEmpty() && function.contains("arcsin")) {
      // replaceAll takes a regex, but these plain words match literally, so "arcsin(x)+y" becomes
      // "asin(x)+y".
      function = function.replaceAll("arcsin", "asin");
    }
    if(!function.isEmpty() && function.contains("arccos")) {
      function = function.replaceAll("arccos", "acos");
    }
    if(!function.isEmpty() && function.contains("arctan")) {
      function = function.replaceAll("arctan", "atan");
    }
    
    // calculates the size in dp of the square graph box
    // for use with the WebView object
    float scale;
    float dimensions;
    scale = getResources().getDisplayMetrics().density;
    int screenWidth = getResources().getDisplayMetrics().widthPixels;
    int screenHeight = getResources().getDisplayMetrics().heightPixels;
    screensize = Screensize.getSize(this);
    // The status bar is subtracted only in landscape, because there the height limits the square.
    // Example: 2400x1080 px, density 2.75, 66 px status bar and screensize 5 give (1080-66)/2.75 =
    // 368.7 dp, times 0.85 is 313.
    if(screenWidth > screenHeight) {
      // landscape
      if(screensize == 6) {
        dimensions = (float)(screenHeight - getStatusBarHeight()) / scale;
        dimens = (int)(dimensions / 100.0f * 95.0f);
      } else if(screensize == 5) {
        dimensions = (float)(screenHeight - getStatusBarHeight()) / scale;
        dimens = (int)(dimensions / 100.0f * 85.0f);
      } else {
        dimensions = (float)(screenHeight - getStatusBarHeight()) / scale;
        dimens = (int)(dimensions / 100.0f * 80.0f);
      }
    } else {
      // portrait
      dimensions = (float)screenWidth;
      // Portrait uses the full width. Example: 1080 px at density 2.75 is 392.7 dp, times 0.95
      // truncates to 373.
      dimens = (int)(dimensions / scale / 100.0f * 95.0f);
    }
    
    wv.getSettings().setJavaScriptEnabled(true);
    wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    // Page console output, including the exception logged by the script's catch block, goes to the
    // log under the tag MyTag.
    wv.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onConsoleMessage(@NonNull ConsoleMessage cmsg) {
        Log.d("MyTag", cmsg.message());
        return true;
      }
    });
    // Large screens get 150 percent text and screensize 1 gets 75 percent; all other sizes keep
    // the default.
    if(screensize > 4) wv.getSettings().setTextZoom(150);
    else if(screensize == 1) wv.getSettings().setTextZoom(75);
    
    // Deferred with post so it runs on the UI thread after onCreate returns. Loading about:blank
    // and clearing the cache drops any earlier page first. The base URL makes the relative
    // jsxgraph/ paths resolve to the app's assets. Exceptions from performClick are ignored.
    wv.post(new Runnable() {
      @Override
      public void run() {
        wv.setVisibility(View.VISIBLE);
        wv.loadUrl("about:blank");
        wv.clearCache(true);
        wv.loadDataWithBaseURL("file:///android_asset/", getGraphHolder(), "text/html", "utf-8", null);
        try {
          wv.performClick();
        } catch (Exception e) {
        }
      }
    });

  } // End OnCreate
  /* end main onCreate stuff */
  
  private boolean doCheck4Null(ArrayList<String> strings) {
    // Returns true at the first null; an empty list yields false.
    for(int i = 0; i < strings.size(); i++) {
      if(strings.get(i) == null) return true;
    }
    return false;
  }
  
  /**
   * Restarts with the launching intent, so the new instance's onCreate reads the same extras;
   * overridePendingTransition(0, 0) around both steps suppresses the animations.
   */
  private void doMakeNewActivity() {
    Intent intent = getIntent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.putExtra("NEWACTIVITY", true);
    finish(); // finish current activity
    overridePendingTransition(0, 0); // no animations
    startActivity(intent); // start activity again
    overridePendingTransition(0, 0); // no animations
  }
  
  /**
   * Assembles the whole page from dark_background, landscape, dimens, formattedFunction, function
   * and use_coarse, so it must run after onCreate has set them. It also sets the WebView
   * background colour as a side effect.
   */
  private String getGraphHolder() {
    /* BUILD GRAPH HOLDER */
    StringBuilder html = new StringBuilder();
    String darkBackground = "";
    
    // Invert the page colours for a dark background
    if(dark_background) {
      wv.setBackgroundColor(getResources().getColor(R.color.CornflowerBlue));
      // Inverts the page colours by 90 percent through CSS filters on the body.
      darkBackground = "-webkit-filter: invert(90%); filter: invert(90%);";
    }
    
    // begin HTML container
    html.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"" + " \"http://www.w3.org/TR/html4/loose.dtd\">");
    html.append("<html><head><meta http-equiv=\"Content-Type\" " + "content=\"text/html; charset=UTF-8\">");
    html.append("<link rel=\"stylesheet\" type=\"text/css\" " + "href=\"jsxgraph/jsxgraph.css\" />");
    // From API 24 the page gets an extra stylesheet, and getProgressText emits the dotted progress
    // markup. The script later removes "progress-holder" on API 24 and clears "working" below it,
    // matching the ids each branch creates.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      html.append("<link rel=\"stylesheet\" type=\"text/css\" " + "href=\"jsxgraph/implicit.css\" />");
    }
    html.append("<style>@font-face {font-family: MyFont; src: " + "url(\"file:///android_res/font/roboto_regular.ttf\")} body {font-family: MyFont; " + darkBackground + "}" + " UL.NORMAL {list-style: square;}</style>");
    // end CSS
    html.append("<script src=\"jsxgraph/jsxgraphcore.js\" type=\"text/javascript\"></script>");
    html.append("<script src=\"jsxgraph/implicit.js\" type=\"text/javascript\"></script>");
    html.append("</head><body>");
    // Landscape places the board and the text side by side in a table; portrait stacks the
    // function text, the board and the progress text.
    if(landscape) {
      html.append("<table><tr><td valign=\"top\">");
      html.append("<div id=\"jxgbox\" class=\"jxgbox\" style=\"width:" + dimens + "px; height:" + dimens + "px;\"></div>");
      html.append("<script type=\"text/javascript\">");
      // The board starts at -10 to 10 on both axes, with pan and zoom allowed.
      html.append("board = JXG.JSXGraph.initBoard('jxgbox', { boundingbox: [-10, 10, 10, -10], " + "axis: true, grid: true, showCopyright: false, showNavigation: true, pan: true, zoom: true });");
      html.append("</script>");
      html.append("</td><td valign=\"top\">");
      html.append("<p>" + formattedFunction + getProgressText(dimens) + "</p>");
      html.append("</td></tr></table>");
    } else {
      html.append("<p>" + formattedFunction + "</p>");
      html.append("<div id=\"jxgbox\" class=\"jxgbox\" style=\"width:" + dimens + "px; height:" + dimens + "px;\"></div>");
      html.append("<script type=\"text/javascript\">");
      html.append("board = JXG.JSXGraph.initBoard('jxgbox', { boundingbox: [-10, 10, 10, -10], " + "axis: true, grid: true, showCopyright: false, showNavigation: true, pan: true, zoom: true });");
      html.append("</script>");
      html.append(getProgressText(dimens));
    }
    html.append("<script type=\"text/javascript\">");
    // Plotting waits for DOMContentLoaded and then a further 100 ms timeout.
    html.append("document.addEventListener(\"DOMContentLoaded\", myFunction);");
    html.append("function myFunction() {");
    html.append("setTimeout(function () {");
    html.append("try {");
    // eqn holds the converted function; board.jc.snippet compiles it into a JavaScript function of
    // x and y.
    html.append("var eqn = " + "\"" + function + "\"" + ";");
    // Any name containing sin, cos or tan sets the global coarse flag, which the plotting script
    // reads.
    if(use_coarse && isTrigonometric(function)) html.append("coarse = true;");
    html.append("var fn = board.jc.snippet(eqn, true, " + "[\"x\", \"y\"]" + ", false);");
    // Initial plot of graph.
    html.append("cv = new CanvasPlotter(board, function (x, y) { return -1; }, x_limits);");
    html.append("cv.func = fn;");
    html.append("cv.update();");
    // A maximum equal to x_limits means the range was too small.
    html.append("if(maxValUnRounded == x_limits) {");
    // x_limits * 2
    html.append("cv = new CanvasPlotter(board, function (x, y) { return -1; }, x_limits * 2);");
    html.append("cv.func = fn;");
    html.append("cv.update();");
    // Find a meaningful result by expanding the range of x_limits up to 5 times
    // by a factor of 10.
    html.append("} else if (!isFinite(maxValUnRounded)) {");
    html.append("count = 0;");
    // At most five passes, each multiplying x_limits by 10; a starting limit of 10 reaches
    // 1,000,000 after the fifth.
    html.append("while (count < 5 && !isFinite(maxVal)) {");
    html.append("x_limits *= 10;");
    html.append("cv = new CanvasPlotter(board, function (x, y) { return -1; }, x_limits);");
    html.append("cv.func = fn;");
    html.append("cv.update();");
    html.append("count += 1;");
    html.append("}");
    // Found meaningful range.
    html.append("if (isFinite(maxVal)) {");
    // Round the range up to the next multiple of 5.
    html.append("if (maxValUnRounded < x_limits && maxVal != x_limits) {");
    // Example: maxVal 12.3 gives ceil(2.46)*5 = 15.
    html.append("cv = new CanvasPlotter(board, function (x, y) { return -1; }, Math.ceil(maxVal / 5) * 5);");
    html.append("cv.func = fn;");
    html.append("cv.update();");
    html.append("} else if (maxValUnRounded >= x_limits) {");
    // Use an adder of 10 for values of 100 and above.
    html.append("var adder = 1;");
    html.append("if(maxVal >= 100) {");
    html.append("adder = 10;");
    html.append("}");
    // Add the adder to allow the extreme value of the graph to show.
    html.append("cv = new CanvasPlotter(board, function (x, y) { return -1; }, Math.ceil(maxVal + adder));");
    html.append("cv.func = fn;");
    html.append("cv.update();");
    html.append("}");
    html.append("}");
    // Handles a finite result from the first pass. Example: maxVal -3 gives 3+5 = 8, and maxVal 7
    // gives ceil(1.4)*5 = 10.
    html.append("} else if (maxValUnRounded < x_limits && maxVal != x_limits) {");
    html.append("if(maxVal <= 0) {");
    html.append("cv = new CanvasPlotter(board, function (x, y) { return -1; }, Math.abs(maxVal) + 5)");
    html.append("} else {");
    html.append("cv = new CanvasPlotter(board, function (x, y) { return -1; }, Math.ceil(maxVal / 5) * 5)");
    html.append("}");
    html.append("cv.func = fn;");
    html.append("cv.update();");
    html.append("} else if (maxValUnRounded > x_limits) {");
    // Example: maxVal 20.4 gives ceil(21.4) = 22.
    html.append("cv = new CanvasPlotter(board, function (x, y) { return -1; }, Math.ceil(maxVal + 1));");
    html.append("cv.func = fn;");
    html.append("cv.update();");
    html.append("}");
    // in case an earlier exception was thrown
    html.append("document.getElementById(\"error\").innerHTML = " + "\"\"" + ";");
    html.append("} catch (ex) {");
    // The localized error text is put into a JavaScript string literal, and on API 24 the progress
    // label is cleared too.
    html.append("document.getElementById(\"error\").innerHTML = " + "\"" + getString(R.string.error) + "\"" + ";");
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) html.append("document.getElementById(\"progress\").innerHTML = \"\";");
    html.append("console.log(ex);");
    html.append("}");
    // Runs whether or not the try block threw, so a non-finite maxVal always shows the error text.
    html.append("if(!isFinite(maxVal)) {");
    html.append("document.getElementById(\"error\").innerHTML = " + "\"" + getString(R.string.error) + "\"" + ";");
    html.append("} else {");
    // Remove the JSXGraph navigation bar and disable pan and zoom
    // when maxVal is zero or lies within the board.
    html.append("if(maxVal == 0 || (maxVal < 0 && maxVal >= board.getBoundingBox()[0]) ||" + " (maxVal > 0 && maxVal >= board.getBoundingBox()[1])) {");
    html.append("document.querySelector('[id*=\"_navigationbar\"]').remove();");
    html.append("board.attr.pan.enabled = false;");
    html.append("board.attr.zoom.enabled = false;");
    html.append("}");
    html.append("}");
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      html.append("document.getElementById(\"progress-holder\").remove();");
    } else html.append("document.getElementById(\"working\").innerHTML = \"\";");
    html.append("}, 100);");
    html.append("};");
    // end script
    html.append("</script>");
    html.append("</body>");
    html.append("</html>");
    return html.toString();
  }
  
  private void getPrefs() {
    // Get the app's preferences
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // If there is a value for layout assign it otherwise use default
    String layout = "21";
    // The "21" default is used only with prefs_list23 when prefs_checkbox73 is set; otherwise
    // prefs_list1 falls back to "19". parseInt throws on a non-numeric value, and requireNonNull
    // throws on a stored null.
    if(prefs.getBoolean("prefs_checkbox73", false)) layout = prefs.getString("prefs_list23", layout);
    else layout = prefs.getString("prefs_list1", "19");
    Objects.requireNonNull(layout);
    design = Integer.parseInt(layout);
    // If there is a value for decimals assign it otherwise use default
    String decimal = prefs.getString("prefs_list2", "4");
    Objects.requireNonNull(decimal);
    decimals = Integer.parseInt(decimal);
    // If there is a value for appearance assign it otherwise use default
    screen_on = prefs.getBoolean("prefs_checkbox7", false);
    full_screen = prefs.getBoolean("prefs_checkbox8", false);
    autorotate = prefs.getBoolean("prefs_checkbox34", false);
    // landscape is read from preferences only when autorotate is off; otherwise it keeps the value
    // derived from the display.
    if(!autorotate) landscape = prefs.getBoolean("prefs_checkbox13", false);
    // Number format
    indian_format = prefs.getBoolean("prefs_checkbox64", false);
    // Layout
    custom_layout = prefs.getBoolean("prefs_checkbox46", false);
    dark_background = prefs.getBoolean("prefs_checkbox90", false);
    use_coarse = prefs.getBoolean("prefs_checkbox92", true);
    // If custom layout for designs below 21, switch to design 18 and fetch
    // layout colours from defaults.
    if(custom_layout) {
      if(design < 21) {
        design = 18;
        // Splitting on an escaped pipe, because split takes a regex, gives 19 entries;
        // setUpNavigation parses entry 11 as a colour.
        String def_layout_values = prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
        Objects.requireNonNull(def_layout_values);
        layout_values = def_layout_values.split("\\|");
        // set whether or not to display monochome
        custom_mono = CustomMono.doCustomMono(layout_values);
      }
    }
  }
  
  /**
   * size sets the width of the error and progress elements. Both variants include an element with
   * id "error", which the page script writes to.
   */
  private String getProgressText(int size) {
    String progress;
    
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      progress = "<br /><span id=\"error\" style=\"width: " + size + "px;\"> </span>" +
                   "<section id=\"progress-holder\" style=\"width: " + size + "px;\">" +
                   "<div class=\"dots\">" +
                   "<span style=\"--i:1;\"></span>" +
                   "<span style=\"--i:2;\"></span>" +
                   "<span style=\"--i:3;\"></span>" +
                   "<span style=\"--i:4;\"></span>" +
                   "<span style=\"--i:5;\"></span>" +
                   "<span style=\"--i:6;\"></span>" +
                   "<span style=\"--i:7;\"></span>" +
                   "<span style=\"--i:8;\"></span>" +
                   "<span style=\"--i:9;\"></span>" +
                   "<span style=\"--i:10;\"></span>" +
                   "<span style=\"--i:11;\"></span>" +
                   "<span style=\"--i:12;\"></span>" +
                   "<span style=\"--i:13;\"></span>" +
                   "<span style=\"--i:14;\"></span>" +
                   "<span style=\"--i:15;\"></span>" +
                   "</div><span id=\"progress\" >" + getString(R.string.working) + "</span></section>";
    }
    else progress = "<br /><div id=\"working\">" + getString(R.string.working) + "</div>" + "<div id=\"error\"></div>";
    
    return progress;
  }
  
  // Status bar height in pixels, 0 in full screen
  @SuppressLint({"InternalInsetResource", "DiscouragedApi"})
  private int getStatusBarHeight() {
    
    // Example of the fallback: 24 dp at density 2.75 gives floor(66 + 0.5) = 66 px. In full screen
    // the result stays 0.
    int result = 0;
    
    int resourceId = 0;
    
    if(!full_screen) {

      try {
        resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
      } catch (Exception ex) {
        resourceId = 0;
      }

      if(resourceId > 0) {
        result = getResources().getDimensionPixelSize(resourceId);
      } else {
        result = (int) Math.floor(24 * getResources().getDisplayMetrics().density + 0.5f);
      }
    }
    return result;
  }
  
  /*
      Trigonometric functions let CanvasPlotter use coarse plotting,
      set in the script as 'coarse = true'.
  */
  private boolean isTrigonometric(String function) {
    // A plain substring test, so asin, acos, atan and sinh also count as trigonometric.
    return function.contains("sin") || function.contains("cos") || function.contains("tan");
  }
  
  /*
      Used to close the Main menu when back key is pressed. Otherwise it
      returns to the calculator screen.
  */
  private void onBackKeyPressed() {
    // With the drawer open, back only closes it; otherwise back sets "source" to "indirect" and
    // finishes with RESULT_OK.
    if(mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) mDrawerLayout.closeDrawer(Gravity.LEFT);
    else {
      // Go back to calculator screen
      bundle.putString("source", "indirect");
      Intent i = new Intent();
      i.putExtras(bundle);
      setResult(Activity.RESULT_OK, i);
      finish();
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
    // Only the first press of back is tracked and consumed here; onKeyUp then acts only on a
    // tracked press that was not canceled.
    if((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
      event.startTracking();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
    if((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()) {
      onBackKeyPressed();
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }
  
  /**
   * Each selected item is marked checked and handed to getMenuItems, whose result of true consumes
   * the selection.
   */
  private void setDrawerNav() {
    mNavigationView = AddDrawerNavigation.setDrawerNav4Graphs(this, full_screen, 1);
    
    mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
      @Override
      public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Set item in checked state
        menuItem.setChecked(true);
        return getMenuItems(menuItem.getItemId());
      }
    });
  }
  
  /**
   * Returns true for every id, but only GRAPH_ID sets "source" and finishes with RESULT_OK.
   */
  public boolean getMenuItems(int id) {
    // called from the navigation drawer and the options menu
    if(id == GRAPH_ID) {
      // Go back to calculator screen
      bundle.putString("source", "indirect");
      Intent i = new Intent();
      i.putExtras(bundle);
      setResult(Activity.RESULT_OK, i);
      finish();
    }
    return true;
  }
  
  /*
      Sets up the navigation drawer, its home button and menu entries.
  */
  private void setUpNavigation() {
    // Reads design and layout_values, so getPrefs must have run first.
    mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, false, false);
    // hide home button in drawer
    ImageView home = findViewById(R.id.home);
    home.setVisibility(View.GONE);
    // set sci calc home screen button
    home = findViewById(R.id.homescreen_button);
    // Designs above 20 get calc2, except design 22 and designs 38 to 43, which get calc2b; lower
    // designs keep the layout's own image.
    if(design > 20) {
      if(design != 22 && !((design > 37) && (design < 44)) ) home.setImageResource(R.drawable.calc2);
      else home.setImageResource(R.drawable.calc2b);
    }
    home.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // go straight to sci screen.
        Intent i = new Intent(getApplicationContext(), SciCalculate.class);
        // CLEAR_TOP with the EXIT extra sends the user straight to the SciCalculate screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("EXIT", true);
        startActivity(i);
      }
    });
    
    TextView txtView_1 = findViewById(R.id.menu_settings);
    TextView txtView_2 = findViewById(R.id.menu_help);
    ImageView[] icons = new ImageView[2];
    icons[0] = findViewById(R.id.menu_settings_icon);
    icons[1] = findViewById(R.id.menu_help_icon);
    
    Drawable[] drawables = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);
    
    // Expects Drawables to return at least two drawables, one each for settings and help.
    for(int i = 0; i < 2; i++) {
      icons[i].setImageDrawable(drawables[i]);
    }
    
    // Example: design 30 or 44 turns both labels grey, while 22 or 40 leaves them unchanged.
    // custom_mono is set only where layout_values is filled, so layout_values[11] is read only
    // when the custom_mono test comes first and passes.
    if(custom_mono || design > 20) {
      if(((design > 20) && (design < 38) && (design != 22)) || (design == 44) ||
        (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK)
      ) {
        txtView_1.setTextColor(getResources().getColor(R.color.gray_holo_dark));
        txtView_2.setTextColor(getResources().getColor(R.color.gray_holo_dark));
      }
    }
    
    txtView_1.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Intent i = new Intent().setClass(GraphDrawIMP.this, Preferences.class);

        startActivity(i);
      }
    });
    
    txtView_2.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Intent i = new Intent().setClass(GraphDrawIMP.this, Helplist.class);
        startActivity(i);
      }
    });
  }
  
  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    // Ignores the result of getMenuItems and lets the superclass decide.
    getMenuItems(item.getItemId());
    return super.onOptionsItemSelected(item);
  }
  
  // Reads the Shared preferences if there any set
  private boolean readInstanceState(@NonNull Context context) {
    // Current field values serve as defaults. The return value is false until
    // "old_dark_background" has been written once, which leads onResume to call setInitialState.
    SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE, MODE_PRIVATE);
    previous_full_screen = settings.getBoolean("previous_full_screen", previous_full_screen);
    old_dark_background = settings.getBoolean("old_dark_background", old_dark_background);
    old_use_coarse = settings.getBoolean("old_use_coarse", old_use_coarse);
    return settings.contains("old_dark_background");
  }
  
  // Saves all data to Shared preferences
  @SuppressLint("ApplySharedPref")
  private void writeInstanceState(@NonNull Context context) {
    SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE, MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("previous_full_screen", previous_full_screen);
    editor.putBoolean("old_dark_background", old_dark_background);
    editor.putBoolean("old_use_coarse", old_use_coarse);
    // commit writes synchronously, so the snapshot is stored before doMakeNewActivity finishes
    // this instance.
    editor.commit();
  }
  
  /*
      onResume() is called after onCreate()
      At the opening of this activity or when coming back from
      paused state.
  */
  @SuppressLint("SourceLockedOrientationActivity")
  @Override
  protected void onResume() {
    super.onResume();
    
    // Example: onPause stored old_dark_background false, the user enables dark background in
    // settings, and on return getPrefs reads true, so the mismatch triggers a restart.
    if(!readInstanceState(this)) setInitialState();
    
    // When the Menu > Settings is hit, the user preferences are edited and
    // if dark_background, use_coarse or full_screen has changed need new activity to be created.
    // Check if anything has changed when the activity resumes
    // that needs a new activity to be created to support the change.
    getPrefs();
    
    boolean restart = false;
    if(old_dark_background != dark_background) {
      old_dark_background = dark_background;
      restart = true;
    }
    
    if(old_use_coarse != use_coarse) {
      old_use_coarse = use_coarse;
      restart = true;
    }
    
    if(full_screen != previous_full_screen) {
      previous_full_screen = full_screen;
      restart = true;
    }
    
    // The updated snapshots are written before restarting so that the new instance's onResume
    // finds them matching and does not restart again.
    if(restart) {
      writeInstanceState(this);
      doMakeNewActivity();
    }
    
    // Repeated from onCreate because the preferences may have changed while paused.
    if(!autorotate) {
      if(landscape) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
      else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    } else {
      DisplayMetrics metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);
      landscape = metrics.widthPixels > metrics.heightPixels;
    }
    
    if(full_screen) getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Turn display on if prefs is set to always on.
    if(screen_on) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
  
  /**
   * Matches the field initializers, used when no snapshot has been stored yet.
   */
  private void setInitialState() {
    previous_full_screen = false;
    old_dark_background = false;
    old_use_coarse = true;
  }
  
  @Override
  protected void onStart() {
    super.onStart();
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    // Keep a current copy of certain preferences when moving away from this activity.
    // Save the old preferences in a shared preference
    old_dark_background = dark_background;
    previous_full_screen = full_screen;
    old_use_coarse = use_coarse;
    writeInstanceState(this);
  }
  
  @Override
  protected void onStop() {
    super.onStop();
  }
}
