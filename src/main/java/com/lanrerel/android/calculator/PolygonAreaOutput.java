/*
 * Shows the result of a polygon area calculation in a WebView, building one of three HTML pages
 * from the launching extras: an interactive canvas where the user drags the vertices of a regular
 * polygon, a JSXGraph plot of a given x,y polygon, or an OpenLayers map of a longitude/latitude
 * polygon. onCreate only copies the extras into fields. onStart loads theme preferences, derives
 * the page colours and the square drawing size dimens, then posts the page build so the builders
 * see those values. Every builder clears and fills the shared StringBuilder holder, with getJS and
 * getAxes appending into it mid-page, and finally replaces the WWW and ZZZ placeholders with the
 * text and background colours. An export button saves the WebView as a PDF, asking for storage
 * permission first below API 30, and the back key returns a result bundle to the caller.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.print.PrintAttributes;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pdf.PdfPrintHelper;

public class PolygonAreaOutput extends AppCompatActivity {
  /**
   * Request code shared by both permission requests in doExport2PDF; onRequestPermissionsResult
   * matches on it and starts the PDF export only when the first grant result is
   * PERMISSION_GRANTED.
   */
  private static final int MY_PERMISSIONS_REQUEST_READ_WRITE = 1;
  @SuppressLint("StaticFieldLeak")
  Context context;
  /**
   * Assigned in onStart before the export button gets its listener, so createWebPrintJob and the
   * snackbar anchored on it find a view set whenever the button can be pressed.
   */
  WebView wv;
  TextView header;
  private Toast toast = null;
  /**
   * One buffer shared by every page builder: getSimpleLayout, getGeodesicLayout and
   * getInteractiveLayout clear it with setLength(0), and getAxes and getJS append into it partway
   * through a page, so those two only produce valid output while one of the builders is filling
   * it.
   */
  StringBuilder holder =  new StringBuilder();
  String perimeter = "";
  String perimeter_units = "";
  /**
   * area and area_units hold '|'-separated lists that the result tables read position by position;
   * area_units needs at least as many parts as area, since area part n is printed beside
   * area_units part n.
   */
  String area = "";
  String area_units = "";
  String vertices = "";
  /**
   * points is written verbatim as a JavaScript expression after 'p = ' in getSimpleLayout, and
   * vertices is JavaScript source placed at the start of init, so it runs before the board is
   * created.
   */
  String points = "";
  /**
   * Four comma-separated numbers used by index: 0 and 1 become the left and right edges of the
   * JSXGraph bounding box, 2 and 3 the bottom and top.
   */
  String limits = "";
  /**
   * Used in two ways: in interactive mode it is the vertex count passed to polyAreaMain, in x,y
   * mode it is the comma-separated list of border labels inserted inside names: [...].
   */
  String sides = "";
  String long_width = "";
  String center_point = "";
  /**
   * center_point is passed to ol.proj.fromLonLat and lnglat fills the ring list of
   * ol.geom.Polygon, so both are JavaScript array text with longitude before latitude.
   */
  String lnglat = "";
  boolean isSimple = false;
  boolean geodesic = false;
  /**
   * Point count from the geodesic extras; more than 20 adds the two-sided warning above the map
   * page's result table.
   */
  int length = 0;
  boolean checked = true;
  boolean isInteractive = false;
  /**
   * Colours substituted for the WWW and ZZZ placeholders; onStart replaces these defaults from the
   * current theme before the posted page build runs.
   */
  String background_color = "#373737";
  String text_color = "#FFFFFF";
  Bundle bundle = new Bundle();
  Typeface roboto;
  int screensize = 0;
  /**
   * Theme number: above 20 selects a MonoThemes theme, 18 marks the custom colour scheme set by
   * getPrefs, and the rest go through StandardThemes.
   */
  int design = 19;
  boolean threed = true;
  // Custom Mono Theme vars...
  boolean custom_layout = false;
  boolean custom_mono = false;
  /**
   * The custom scheme from the 'cc_def' preference split on '|'; index 0 becomes the permission
   * dialog's background and index 15 its button text colour.
   */
  String[] layout_values;
  boolean screen_on = false;
  @SuppressWarnings({"FieldCanBeLocal", "unused"})
  boolean full_screen = false;
  Snackbar toast_snackBar;
  /**
   * Indices into the length_units and area_units resource arrays, written into the generated
   * JavaScript to choose which unit names label the perimeter and area.
   */
  int length_unit;
  int area_unit;
  /**
   * Side of the square drawing area in density-independent pixels, set in onStart to 95% of the
   * screen width; every page uses it for its map, board or canvas size.
   */
  int dimens;

  // Use PdfPrintHelper class to export the web view to a PDF file...
  private void createWebPrintJob(final WebView webView) {
    try {
      // Posting to the WebView runs the export on the UI thread after pending view work, which is
      // where the WebView print adapter is created and used.
      wv.post(new Runnable() {
        public void run() {
          String jobName = getString(R.string.poly_area_header) + " Document";
          // A4 paper at 600 dpi with no margins; the two "pdf" strings are only the resolution's
          // id and label.
          PrintAttributes attributes = new PrintAttributes.Builder()
                  .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                  .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                  .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
          File myDir;
          // From API 30 the file goes to the public Downloads folder with a timestamped name;
          // below that it goes to a TechCalc folder with a numbered name that getFilename moves
          // past any existing file.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            myDir = new File(Environment.getExternalStorageDirectory() + "/"
                    + Environment.DIRECTORY_DOWNLOADS);
          } else {
            myDir = new File(Environment.getExternalStorageDirectory() + "/TechCalc");
          }
          String fileName;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String theTimeStamp = Timestamp.getTimestamp();
            fileName = getMyString(R.string.poly_area).toLowerCase() + "_" + theTimeStamp
                    + ".pdf";
          } else {
            fileName = getMyString(R.string.poly_area).toLowerCase() + "_1.pdf";
            // Example: if the lower-cased title followed by _1.pdf already exists, getFilename
            // returns the _2 name, then _3, and so on until a free name is found.
            fileName = getFilename(fileName);
          }
          PdfPrintHelper printHelper = new PdfPrintHelper(attributes);
          // PdfPrintHelper writes the adapter's output into myDir under fileName; the snackbar
          // below is shown as soon as this call returns.
          printHelper.print(webView.createPrintDocumentAdapter(jobName), myDir, fileName);
          // Notify user of export results...
          String folder = getMyString(R.string.folder);
          // The location text names the downloads folder from API 30 on, matching the directory
          // chosen above.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            folder = getMyString(R.string.downloads_folder);
          }
          // An indefinite snackbar stays until the user taps OK; the listener is empty because
          // pressing a Snackbar action already dismisses it.
          Snackbar theSnackBar = Snackbar.make(wv,
                  getMyString(R.string.file_saved) + " " + fileName + " " + folder,
                  Snackbar.LENGTH_INDEFINITE)
                  .setAction(getMyString(R.string.ok).toUpperCase(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      // Do nothing
                    }
                  });
          theSnackBar.show();
        }
      });
    } catch (Exception e) {
      // Message to inform user of exception...
      showLongToast(getMyString(R.string.screen_snapshot_not_saved));
    }
  }

  @SuppressLint("InflateParams")
  private void doExport2PDF() {
    // Storage permission is only checked below API 30; from API 30, or once granted, the export
    // goes straight to createWebPrintJob.
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.R) &&
            (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED)) {
      // Should we show an explanation?
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // Show an explanation to the user *asynchronously* -- don't block
        // this thread waiting for the user's response! After the user
        // sees the explanation, try again to request the permission.
        // Build alert dialog to inform user that permissions are required...
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MonoThemes.getStyledContext(this,design,custom_mono,false,false));
        // This branch runs when the system says a rationale should be shown; the dialog explains
        // the need and its OK button repeats the request, whose answer arrives in
        // onRequestPermissionsResult.
        alertDialogBuilder.setMessage(getString(R.string.permission_required2));

        // Set up the buttons...
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // Permission to save file to external storage is required...
            ActivityCompat.requestPermissions(PolygonAreaOutput.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_WRITE);
          }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // Do nothing...
          }
        });

        // Create alert dialog...
        final AlertDialog dialog = alertDialogBuilder.create();

        // Change button text size and color on show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
          @Override
          public void onShow(DialogInterface dialogInt) {
            // Styling runs only for mono themes (design above 20) or the custom scheme; standard
            // themes keep the default dialog look.
            if ( design > 20 || custom_mono) {
              if  (custom_mono) {
                // Custom scheme: the content panel takes layout_values[0] as background, and the
                // message below gets black or white, whichever contrasts with that colour.
                AlertDialogLayout thelayout = dialog.findViewById(R.id.contentPanel);
                if (thelayout != null) {
                  thelayout.setBackground(new ColorDrawable(((Color.parseColor(layout_values[0])))));
                }
              }
              TextView textView = dialog.findViewById(android.R.id.message);
              if (textView != null) {
                if ( design > 20) {
                  textView.setTextColor(MonoThemes.mycolors(context,design));
                } else if (custom_mono) {
                  textView.setTextColor((Utils.blackOrWhiteContrastingColor((Color.parseColor(layout_values[0])))));
                }
                // Screensize.getSize gives a size class; above 4 the message and both buttons get
                // larger text, 30sp for class 6 and 25sp otherwise, so class 5 gives 25sp.
                int fontSize = Screensize.getSize(context);
                if (fontSize > 4) {
                  if (fontSize == 6)
                    fontSize = 30;
                  else
                    fontSize = 25;
                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                  dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                          .setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
                  dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                          .setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
                }
              }
              // Button colours follow the same precedence as the message: the mono theme colour
              // first, else layout_values[15] for the custom scheme.
              if ( design > 20) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(MonoThemes.mycolors(context,design));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(MonoThemes.mycolors(context,design));
              } else if  (custom_mono) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor((Color.parseColor(layout_values[15])));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor((Color.parseColor(layout_values[15])));
              }
            }
          }
        });

        // Show alert dialog...
        dialog.show();
      } else {
        // No explanation needed - so request the permission.
        // Inform user that app does not have permission to save to file system...
        showLongToast(getMyString(R.string.permission_required2));
        // Without a rationale, a message explains the need and the system request is made at once;
        // the outcome is handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                MY_PERMISSIONS_REQUEST_READ_WRITE);
      }
    } else {
      // Permission has already been granted...
      createWebPrintJob(wv);
    }
  }

  /**
   * Appends JSXGraph script that draws both axes with computed tick spacing and keeps each axis on
   * the canvas while the user pans or zooms. It must be appended after the line that creates
   * board, since every statement uses it, and it reads limits in the bounding box's index order.
   */
  private void getAxes( ) {
    // limit_values[0] and [1] are the left and right x limits and [2] the lower y limit, matching
    // the bounding box built in getSimpleLayout.
    String [] limit_values = limits.split(",");

    // xTicks and yTicks are returned by the ticksFunction overrides below, so whatever setTicks
    // assigns becomes the spacing on the next board update.
    holder.append("var xTicks; var yTicks; var bb;");
    // X Axis...
    holder.append("var xAxPt0 = board.create('point', [0,0], {needsRegularUpdate: false,"
            + " visible: false});");
    // Each axis is defined by two hidden, non-updating points; moving these points later is how an
    // axis is shifted to a canvas edge.
    holder.append("var xAxPt1 = board.create('point', [1,0], {needsRegularUpdate: false,"
            + " visible: false});");
    // x tick labels sit 10px left of and below their ticks; drawZero shows the 0 label on this
    // axis.
    holder.append("xaxis = board.create('axis', [xAxPt0,xAxPt1], {needsRegularUpdate: false,"
            + " ticks:{label:{offset:[-10,-10]}, drawZero:true, precision:5, strokeColor:'black'}});");
    // Replaces JSXGraph's own spacing with the xTicks value computed in setTicks.
    holder.append("xaxis.defaultTicks.ticksFunction = function () { return xTicks; };");
    holder.append("board.fullUpdate();");
    holder.append("var coords = [];");
    // xPt0 and xPt1 turn a screen row, offset pixels down from the top, into user coordinates at
    // the left and right canvas edges; moving the x axis points there lays the axis along that row
    // at any zoom.
    holder.append("var xPt0 = function(offset) {coords = new JXG.Coords(JXG.COORDS_BY_SCREEN, [0, offset], board); return coords.usrCoords;};");
    holder.append("var xPt1 = function(offset) {coords = new JXG.Coords(JXG.COORDS_BY_SCREEN, [board.canvasWidth, offset], board); return coords.usrCoords;};");
    // Y Axis...
    holder.append("var yAxPt0 = board.create('point', [0,0], {needsRegularUpdate: false,"
            + " visible: false});");
    holder.append("var yAxPt1 = board.create('point', [0,1], {needsRegularUpdate: false,"
            + " visible: false});");
    holder.append("yaxis = board.create('axis', [yAxPt0,yAxPt1], {needsRegularUpdate: false,"
            + " ticks:{label:{offset:[10,0]}, precision:5, strokeColor:'black'}});");
    holder.append("yaxis.defaultTicks.ticksFunction = function () { return yTicks; };");
    holder.append("board.fullUpdate();");
    // yPt0 and yPt1 do the same for a screen column offset pixels from the left, giving its bottom
    // and top edge points.
    holder.append("var yPt0 = function(offset) {coords = new JXG.Coords(JXG.COORDS_BY_SCREEN, [offset, board.canvasHeight], board); return coords.usrCoords;};");
    holder.append("var yPt1 = function(offset) {coords = new JXG.Coords(JXG.COORDS_BY_SCREEN, [offset, 0], board); return coords.usrCoords;};");


    // Before any user interaction, the y axis is placed from the sign of limit values [0] and [1]:
    // at the left edge when [0] is zero or more, at the right edge when [1] is zero or less.
    if (Double.parseDouble(limit_values[0]) >= 0) {
      // all x values positive so move to left...
      holder.append("yAxPt0.moveTo (yPt0(20),0);");
      holder.append("yAxPt1.moveTo (yPt1(20),0);");
      // Freezing the axis points stops the board from moving them with the view, so the axis stays
      // at the chosen edge while panning.
      holder.append("yaxis.point1.setAttribute({frozen: true});");
      holder.append("yaxis.point2.setAttribute({frozen: true});");
    } else if (Double.parseDouble(limit_values[1]) <= 0) {
      // all x values negative so move to right...
      holder.append("yAxPt0.moveTo (yPt0(board.canvasWidth-20),0);");
      holder.append("yAxPt1.moveTo (yPt1(board.canvasWidth-20),0);");
      holder.append("yaxis.point1.setAttribute({frozen: true});");
      holder.append("yaxis.point2.setAttribute({frozen: true});");
      // At the right edge the y labels are moved to the left of the axis so they remain on the
      // canvas.
      holder.append("yaxis.defaultTicks.visProp.label.offset = [-15,0];");
    }

    // setTicks takes the power of ten at or below 60% of the visible span and halves it when that
    // gives five or fewer intervals. Example: width 20 gives 10^floor(log10 12) = 10, and 20/10 =
    // 2 is not above 5, so xTicks = 5; width 100 gives 10, and 100/10 = 10, so xTicks = 10.
    holder.append("var setTicks = function() {");
    // Calculate x and y axes ticks...
    holder.append("bb = board.getBoundingBox();");
    // bb is [left, top, right, bottom], so bb[2]-bb[0] is the visible width and bb[1]-bb[3] the
    // visible height.
    holder.append("var xTicksVal = Math.pow(10, Math.floor((Math.log(0.6*(bb[2]-bb[0])))/Math.LN10));");
    holder.append("if( (bb[2]-bb[0])/xTicksVal > 5) {xTicks = xTicksVal;}");
    holder.append("else {xTicks = 0.5 * xTicksVal;}");
    holder.append("var yTicksVal = Math.pow(10, Math.floor((Math.log(0.6*(bb[1]-bb[3])))/Math.LN10));");
    holder.append("if( (bb[1]-bb[3])/yTicksVal > 5) {yTicks = yTicksVal;}");
    holder.append("else {yTicks = 0.5 * yTicksVal;}");

    holder.append("board.fullUpdate();");
    holder.append("};");

    // Set ticks...
    holder.append("setTicks();");
    // Hidden point at the origin; its screen position tells the boundingbox handler how close each
    // axis line is to the canvas edges.
    holder.append("var origPt = board.create('point', [0,0],{visible:false});");
    // Runs after every pan or zoom: an axis whose true position is within 30px of an edge, or
    // beyond it, is pinned and frozen 20px inside that edge; otherwise it is unfrozen and returned
    // through the origin. Ticks are recomputed afterwards for the new span.
    holder.append("board.on('boundingbox', function() {");
    // Draw x and y axes at Edge if near axis with small tolerance...
    holder.append("bb = board.getBoundingBox();");
    holder.append("mycoordsY = new JXG.Coords(JXG.COORDS_BY_USER, [0,origPt.Y()], board);");
    // yPixels is the screen row of y=0 and xPixels the screen column of x=0; scrCoords holds [1,
    // x, y].
    holder.append("yPixels = mycoordsY.scrCoords[2];");
    holder.append("mycoordsX = new JXG.Coords(JXG.COORDS_BY_USER, [0,origPt.X()], board);");
    holder.append("xPixels = mycoordsX.scrCoords[1];");
    // Drawn labels outside...
    holder.append("if(30  > yPixels) {");
    // X axis within 30px of top edge of the canvas so bring onto Canvas.
    holder.append("xAxPt0.moveTo (xPt0(20),0);");
    holder.append("xAxPt1.moveTo (xPt1(20),0);");
    holder.append("xaxis.point1.setAttribute({frozen: true});");
    holder.append("xaxis.point2.setAttribute({frozen: true});");
    // When pinned near the bottom, the x labels switch to offset [-10,10], above the axis, so they
    // stay on the canvas.
    holder.append("} else if( yPixels > board.canvasHeight - 30) {");
    // X axis within 30px of bottom edge of the canvas so bring onto Canvas.
    holder.append("xAxPt0.moveTo (xPt0(board.canvasHeight - 20),0);");
    holder.append("xAxPt1.moveTo (xPt1(board.canvasHeight - 20),0);");
    holder.append("xaxis.point1.setAttribute({frozen: true});");
    holder.append("xaxis.point2.setAttribute({frozen: true});");
    holder.append("xaxis.defaultTicks.visProp.label.offset = [-10,10];");
    holder.append("} else {");
    // Drawn labels inside...
    // Allow x-axis to be drawn in general place
    // Make x-axis occupy unit span from (0,0) to (1,0)
    holder.append("xaxis.point1.setAttribute({frozen: false});");
    holder.append("xaxis.point2.setAttribute({frozen: false});");
    holder.append("xAxPt0.moveTo ([0,0],0);");
    holder.append("xAxPt1.moveTo ([1,0],0);");
    holder.append("xaxis.defaultTicks.visProp.label.offset = [-10,-10];");
    holder.append("}");

    // Y axis
    holder.append("if(30 > xPixels) {");
    // Y axis within 30px of left  edge of canvas so bring onto Canvas.
    holder.append("yAxPt0.moveTo (yPt0(20),0);");
    holder.append("yAxPt1.moveTo (yPt1(20),0);");
    holder.append("yaxis.point1.setAttribute({frozen: true});");
    holder.append("yaxis.point2.setAttribute({frozen: true});");
    holder.append("} else if(xPixels > board.canvasWidth-30) {");
    // Y axis within 30px of right edge of canvas so bring onto Canvas.
    holder.append("yAxPt0.moveTo (yPt0(board.canvasWidth-20),0);");
    holder.append("yAxPt1.moveTo (yPt1(board.canvasWidth-20),0);");
    holder.append("yaxis.point1.setAttribute({frozen: true});");
    holder.append("yaxis.point2.setAttribute({frozen: true});");
    holder.append("yaxis.defaultTicks.visProp.label.offset = [-15,0];");
    holder.append("} else {");
    // Make Y axis occupy unit span from (0,0) to (0,1)
    holder.append("yaxis.point1.setAttribute({frozen: false});");
    holder.append("yaxis.point2.setAttribute({frozen: false});");
    // Restores the right-hand label offset that the right-edge case replaced.
    holder.append("yaxis.defaultTicks.visProp.label.offset = [10,0];");
    holder.append("yAxPt0.moveTo ([0,0],0);");
    holder.append("yAxPt1.moveTo ([0,1],0);");
    holder.append("}");
    // Now re-set ticks...
    holder.append("setTicks();");
    holder.append("});");

    // Finally, pin x-axis to the bottom edge depending on the lower y limit...
    if (Double.parseDouble(limit_values[2]) > (-Double.parseDouble(limit_values[1]) * 0.1)) {
      // Bring x axis onto Canvas near the bottom edge.
      holder.append("xAxPt0.moveTo (xPt0(board.canvasHeight - 20),0);");
      // Applied once at load: when the lower y limit exceeds minus a tenth of limit_values[1], the
      // x axis starts pinned at the bottom. Example: limits -5,5,2,8 give 2 > -0.5, so it starts
      // at the bottom edge; the boundingbox handler may release it after the first pan.
      holder.append("xAxPt1.moveTo (xPt1(board.canvasHeight - 20),0);");
      holder.append("xaxis.point1.setAttribute({frozen: true});");
      holder.append("xaxis.point2.setAttribute({frozen: true});");
      holder.append("xaxis.defaultTicks.visProp.label.offset = [-10,10];");
    }
  }

  /**
   * Builds the map page: an OpenLayers view of the polygon over OpenStreetMap tiles when a network
   * is reported, else a notice, followed by the perimeter and area table or the non-simple
   * message.
   */
  private String getGeodesicLayout() {
    // Checked once so the head's map stylesheet and script and the body's map are either both
    // present or both absent.
    boolean networkAvailable = isNetworkAvailable();

    holder.setLength(0);
    holder.append("<!doctype html><html><head>");
    if (networkAvailable) {
      holder.append("<link rel=\"stylesheet\" href=\"https://cdn.jsdelivr.net/gh/openlayers/openlayers.github.io@master/en/v6.4.3/css/ol.css\" type=\"text/css\">");
      // The map div is sized to the square dimens so it matches the drawing area used by the other
      // two pages.
      holder.append("<style>.map {margin: auto; height: ").append( dimens);
      holder.append("px; width: " ).append(dimens).append("px;}</style>");
      holder.append("<script src=\"https://cdn.jsdelivr.net/gh/openlayers/openlayers.github.io@master/en/v6.4.3/build/ol.js\"></script>");
    }
    holder.append("<link href=\"file:///android_asset/css/myStyle12.css\" type=\"text/css\" rel=\"stylesheet\" />");
    // WWW and ZZZ are placeholders for the theme colours, replaced in the return statement; the
    // print rule forces black on white, which also applies to the PDF export.
    holder.append("<style type=\"text/css\">@media screen {body{color: WWW; background-color: ZZZ;}} @media print {body{color: #000000; background-color: #FFFFFF;}}</style>");
    holder.append("<style type=\"text/css\">@font-face {font-family: MyFont; src: url(\"file:///android_res/font/roboto_regular.ttf\")} body {font-family: MyFont;}</style>");
    holder.append("</head><body>");

    if (networkAvailable) {
      // getZoom turns the polygon's longitude width into a zoom level so the whole shape fits the
      // map.
      String zoom = getZoom();
      holder.append("<div id=\"map\" class=\"map\"></div>");
      holder.append("<script type=\"text/javascript\">");
      holder.append("var map = new ol.Map({target: 'map', layers: [new ol.layer.Tile({source: new ol.source.OSM()})],");
      // center_point must be a [longitude, latitude] literal; fromLonLat converts it to the view's
      // projection.
      holder.append("view: new ol.View({center: ol.proj.fromLonLat(").append(center_point).append("),zoom: ").append(zoom).append("})});");
      holder.append("var polygon = new ol.geom.Polygon([").append(lnglat).append("]);");
      // The rings arrive in longitude/latitude degrees (EPSG:4326) and are reprojected to Web
      // Mercator (EPSG:3857), the projection of the OSM tile view.
      holder.append("polygon.transform('EPSG:4326', 'EPSG:3857');");
      holder.append("var feature = new ol.Feature(polygon);");
      holder.append("var vectorSource = new ol.source.Vector();");
      holder.append("vectorSource.addFeature(feature);");
      // Red outline 2px wide over a red fill with 35% opacity.
      holder.append("var myStyle = new ol.style.Style({fill: new ol.style.Fill({color: [255, 0, 0, 0.35]}), stroke: new ol.style.Stroke({color: [255, 0, 0, 1], width: 2})});");
      holder.append("var vectorLayer = new ol.layer.Vector({source: vectorSource, style: myStyle});");
      holder.append("map.addLayer(vectorLayer);");
      holder.append("</script>");
    } else {
      // No network access so display message...
      holder.append("<p align=\"center\">").append(getString(R.string.no_network)).append("</p>");
    }

    // Create simple table to display output...
    if (isSimple) {
      // The two-sided warning is added when there are more than 20 points or the caller's checked
      // flag is false.
      if ((length > 20) || (!checked)) {
        holder.append("<p align=\"center\">").append(getString(R.string.two_sided_warning)).append("</p>");
      }

      int n;
      String[] area_parts = area.split("\\|");
      // Each area value is paired with the unit part at the same index, one table row per pair.
      // Example: area '2|20000' with units 'u1|u2' gives the rows 2 u1 and 20000 u2.
      String[] area_units_parts = area_units.split("\\|");

      holder.append("<br /><table align=\"center\">");

      // The left column holds the perimeter and area labels; the nested table spans both rows and
      // lists the perimeter first, then every area value.
      holder.append("<tr style=\"height: 0;\"><td class=\"left\">").append(getString(R.string.description6));
      holder.append("</td><td class=\"inner\" rowspan=\"2\"><table class=\"nested\">");
      holder.append("<tr><td class=\"right_inner\">").append(perimeter);
      holder.append("</td><td class=\"left_inner\">").append(perimeter_units).append("</td></tr>");
      for (n = 0; n < area_parts.length; n++) {
        holder.append("<tr><td class=\"right_inner\">").append(area_parts[n]);
        holder.append("</td><td class=\"left_inner\">").append(area_units_parts[n]).append("</td></tr>");
      }
      holder.append("</table></td></tr>");
      holder.append("<tr><td class=\"left\">").append(getString(R.string.description7)).append("</td></tr>");
      holder.append("</table>");
    } else {
      holder.append("<p align=\"center\">").append(getString(R.string.no_simple)).append("</p>");
    }

    holder.append("</body></html>");
    // replace changes every WWW and ZZZ in the page, which sets the screen colours in the style
    // rule.
    return holder.toString().replace("WWW", text_color ).replace("ZZZ", background_color);
  }

  private String getGraphHeader() {
    String output = "<!doctype html><html><head><meta http-equiv=\"Content-Type\" ";
    output += "content=\"text/html; charset=UTF-8\">";
    output += "<link rel=\"stylesheet\" type=\"text/css\" href=\"jsxgraph/jsxgraph.css\" />";
    output += "<link href=\"file:///android_asset/css/myStyle12.css\" type=\"text/css\" ";
    output += "rel=\"stylesheet\" />";
    output += "<style type=\"text/css\">@media screen {body{color: WWW; background-color: ZZZ;}} @media print {body{color: #000000; background-color: #FFFFFF;}}</style>";
    output += "<style type=\"text/css\">@font-face {font-family: MyFont; src: url(\"file:///android_res/font/roboto_regular.ttf\")} body {font-family: MyFont;}</style>";
    output += "<script src=\"jsxgraph/jsxgraphcore.js\" type=\"text/javascript\" >";
    output += "</script></head><body>";
    return output;
  }

  /**
   * Builds the interactive page: getJS writes all drawing and event code into a head script, and a
   * body script calls polyAreaMain with the vertex count, which writes the canvas and controls
   * into the page at that point through document.write.
   */
  private String getInteractiveLayout() {
    holder.setLength(0);
    holder.append("<!DOCTYPE html>").append("\n");
    holder.append("<html lang=\"en\" style=\"height: 100%;\" class=\"\">").append("\n");
    holder.append("<head>").append("\n");
    holder.append("<html><head><meta http-equiv=\"Content-Type\" ");
    holder.append("content=\"text/html; charset=UTF-8\">").append("\n");
    holder.append("<link href=\"file:///android_asset/css/myStyle12.css\" type=\"text/css\" rel=\"stylesheet\" />").append("\n");
    holder.append("<style type=\"text/css\">@media screen {body{color: WWW; background-color: ZZZ;}} @media print {body{color: #000000; background-color: #FFFFFF;}}</style>");
    holder.append("<style type=\"text/css\">@font-face {font-family: MyFont; src: url(\"file:///android_res/font/roboto_regular.ttf\")} body {font-family: MyFont;}</style>");
    holder.append("<script type=\"text/javascript\">").append("\n");
    // getJS appends straight into holder, so it has to be called exactly between the opening and
    // closing script tags.
    getJS();
    holder.append("</script>").append("\n");
    holder.append("</head>").append("\n");
    holder.append("<body id=\"bodybg\" style=\"position: relative; min-height: 100%; top: 0px;\" cz-shortcut-listen=\"true\">").append("\n");

    // start of TechCalc page...
    holder.append("<div id=\"content\" role=\"main\">").append("\n");
    // sides is written unquoted, so it must be a plain integer; getRegular only builds a shape for
    // 3 to 12 vertices.
    holder.append("<script type=\"text/javascript\">").append("polyAreaMain(").append(sides).append(");").append("</script>").append("\n");
    // end of TechCalc page...
    holder.append("</div>").append("\n");

    holder.append("</body>").append("\n");
    holder.append("</html>").append("\n");
    return holder.toString().replace("WWW", text_color ).replace("ZZZ", background_color);
  }

  /**
   * Appends the JavaScript for the interactive editor. polyAreaMain sets up the canvas, model
   * state and listeners; update() redraws grid, polygon and result table after every change; Poly,
   * Pt, Line, Coords and Graph hold the geometry and the mapping between user units and pixels.
   * Localised labels, unit names and the decimal separator are baked into the script text here.
   */
  private void getJS() {
    int mySwitch = 0;
    String decimalSep = ".";

    // With a comma decimal locale, every formatted number has its '.' replaced by the localised
    // separator, and coordinate pairs use '; ' between values so the pair stays readable.
    if (CheckForComma.isComma(this)) {
      decimalSep = getString(R.string.decimal_point);
      mySwitch = 1;
    }

    String numOfSides = getString(R.string.poly03);
    String coords = getString(R.string.poly_output4);
    String angles = getString(R.string.poly_output3);
    String touchScreen = getString(R.string.poly01);
    String nonSimple = getString(R.string.poly_output5);
    String perimeter = getString(R.string.description6);
    String area = getString(R.string.description7);
    // Unit names become JavaScript array literals; their order must match the indices in
    // length_unit and area_unit and, for areas, the order of area_ratios.
    String mylengthUnits = getJSArray(getResources().getStringArray(R.array.length_units));
    String myAreaUnits = getJSArray(getResources().getStringArray(R.array.area_units));

    // Define objects and status vars...
    holder.append("let count,w,h,ratio,el,g,poly,dragQ,model={};" ).append("\n");

    // Define function call and some local vars...
    holder.append("function polyAreaMain(vertices){").append("\n");
    // model.modePts is the vertex count; makeShapes builds that many points.
    holder.append("model.modePts=vertices;").append("\n");
    // The canvas is square at dimens CSS pixels; evCache and prevDiff are created as globals here
    // and shared by the pinch handlers.
    holder.append("let canvasid=\"canvas\";w=").append(dimens).append(";h=").append(dimens).append(";model.graphWd=w;model.graphHt=h;evCache=[];prevDiff=-1;").append("\n");

    // Set up HTML to display graph and menu (buttons and checkboxes)...
    holder.append("let s='';").append("\n");
    // A relatively positioned wrapper, so the absolutely positioned button groups sit over the
    // canvas corners.
    holder.append("s+='<div style=\"position:relative; width:'+w+'px; height:'+h+'px; margin:auto; display:block; border: 1px solid gray; border-radius: 10px;\">';").append("\n");
    holder.append("s+='<canvas id=\"'+canvasid+'\" width=\"'+w+'\" height=\"'+h+'\" style=\"z-index:10; border-radius: 10px; background-color: #f9f9f9;\"></canvas>';").append("\n");

    // Declare variable to hold zoom and move control buttons...
    holder.append("s+='<div id=\"btns2\" style=\"position:absolute; z-index:2; right:10px; bottom:5px;\">';").append("\n");
    // The zoom buttons pass 0.49 and 0.51, which onZoomChg turns into scale factors just below and
    // just above 1.
    holder.append("s+='<button id=\"plusBtn\" onclick=\"onZoomChg(0.49)\">+</button>';").append("\n");
    holder.append("s+='&nbsp;&nbsp;';").append("\n");
    holder.append("s+='<button id=\"rescaleBtn\" onclick=\"resetScale()\">o</button>';").append("\n");
    holder.append("s+='&nbsp;&nbsp;';").append("\n");
    holder.append("s+='<button id=\"minusBtn\" onclick=\"onZoomChg(0.51)\">&#x2212;</button>';").append("\n");
    holder.append("s+='&nbsp;&nbsp;';").append("\n");
    // onMove codes are 1 left, 2 right, 3 up and 4 down; each shifts the view by 10 pixels.
    holder.append("s+='<button id=\"leftBtn\" onclick=\"onMove(1)\">&#8592;</button>';").append("\n");
    holder.append("s+='&nbsp;&nbsp;';").append("\n");
    holder.append("s+='<button id=\"downBtn\" onclick=\"onMove(4)\">&#8595;</button>';").append("\n");
    holder.append("s+='&nbsp;&nbsp;';").append("\n");
    holder.append("s+='<button id=\"upBtn\" onclick=\"onMove(3)\">&#8593;</button>';").append("\n");
    holder.append("s+='&nbsp;&nbsp;';").append("\n");
    holder.append("s+='<button id=\"rightBtn\" onclick=\"onMove(2)\">&#8594;</button>';").append("\n");
    holder.append("s+='</div>';").append("\n");

    // Declare variable to hold button for displaying reset canvas button...
    holder.append("s+='<div id=\"btns1\" style=\"position:absolute; z-index:4; left:3px; bottom:5px;\">';").append("\n");
    // Reset restores the starting view and rebuilds the regular polygon, discarding any dragged
    // vertex positions.
    holder.append("s+='<button id=\"resetBtn\" onclick=\"reset()\" style=\"font-size:20px;\">&#x21bb;</button>';").append("\n");
    holder.append("s+='</div>';").append("\n");
    holder.append("s+='</div>';").append("\n");

    // Set up checkboxes for additional option on canvas...
    holder.append("s+='<center><div id=\"checkboxes\" style=\"margin-top:10px;\">';").append("\n");
    // The touchscreen box starts unchecked; checking it turns off panning by dragging empty
    // canvas, leaving only vertex dragging.
    holder.append("s+='<input type=\"checkbox\" name=\"touchscreen\" value=\"Touchscreen\" onchange=\"onChangeTouchScreen(this);\"><label for=\"touchscreen\">").append(touchScreen).append("</label>';").append("\n");
    holder.append("s+='<br />';").append("\n");
    // Sides starts checked to match model.sidesQ=true set below; coordinates and angles start off,
    // matching their false flags.
    holder.append("s+='<input type=\"checkbox\" name=\"sides\" value=\"Sides\" checked onchange=\"onChangeSides(this);\"><label for=\"sides\">").append(numOfSides).append("</label>';").append("\n");
    holder.append("s+='&nbsp;&nbsp;&nbsp;';").append("\n");
    holder.append("s+='<input type=\"checkbox\" name=\"coords\" value=\"Coordinates\" onchange=\"onChangeCoordinates(this);\"><label for=\"coords\">").append(coords).append("</label>';").append("\n");
    holder.append("s+='&nbsp;&nbsp;&nbsp;';").append("\n");
    holder.append("s+='<input type=\"checkbox\" name=\"angles\" value=\"Angles\" onchange=\"onChangeAngles(this);\"><label for=\"angles\">").append(angles).append("</label>';").append("\n");
    holder.append("s+='</div></center>';").append("\n");

    // Declare variable showing output information...
    holder.append("s+='<div id=\"info\" style=\"margin-top:10px;\">Info</div>';").append("\n");

    // Write to screen...
    holder.append("document.write(s);").append("\n");

    // Set up graph object...
    holder.append("el=document.getElementById(canvasid);").append("\n");
    // A backing store at twice the CSS size plus the 2x transform below keeps drawing sharp on
    // dense screens while all drawing code works in CSS pixels.
    holder.append("ratio=2;").append("\n");
    holder.append("el.width=w*ratio;").append("\n");
    holder.append("el.height=h*ratio;").append("\n");
    holder.append("el.style.width=w+\"px\";").append("\n");
    holder.append("el.style.height=h+\"px\";").append("\n");
    holder.append("g=el.getContext(\"2d\");").append("\n");
    holder.append("g.setTransform(ratio,0,0,ratio,0,0);").append("\n");

    // Set up coordinates...
    holder.append("model.sttRect=[-1,1,10.5,8];").append("\n");
    // The starting view [-1,1,10.5,8] is xStt, yStt, xEnd, yEnd; with uniform scale the wider x
    // span wins, so both axes span 11.5 and y runs from -1.25 to 10.25 around its midpoint 4.5.
    holder.append("model.coords=new Coords(0,0,w,h,model.sttRect[0],model.sttRect[1],model.sttRect[2],model.sttRect[3],true);").append("\n");

    // Set up the graph (with user's coordinates)...
    holder.append("this.graph=new Graph(g,model.coords);").append("\n");

    // Finally, declare object, set defaults and draw the graph and shapes...
    holder.append("model.dragNo=0;").append("\n");
    // Defaults: panning on, angle and coordinate labels off, side lengths on.
    holder.append("model.screenDrag=true;").append("\n");
    holder.append("model.anglesQ=false;").append("\n");
    holder.append("model.coordsQ=false;").append("\n");
    holder.append("model.sidesQ=true;").append("\n");
    holder.append("poly=new Poly();").append("\n");
    // makeShapes needs model.coords already set, since it converts every vertex to pixels.
    holder.append("makeShapes();").append("\n");

    // Set up event listeners...
    holder.append("el.addEventListener('mousedown',mouseDownListener,false);").append("\n");
    // Touch and mouse listeners handle dragging, while the pointer handlers only track fingers for
    // pinch zoom; both sets receive the same touches.
    holder.append("el.addEventListener('touchstart',ontouchstart,false);").append("\n");
    holder.append("el.onpointerdown = pointerdown_handler;");
    holder.append("el.onpointermove = pointermove_handler;");

    // Use same handler for pointer{up,cancel,out,leave} events since
    // the semantics for these events - in this app - are the same.
    holder.append("el.onpointerup = pointerup_handler;");
    holder.append("el.onpointercancel = pointerup_handler;");
    holder.append("el.onpointerout = pointerup_handler;");
    holder.append("el.onpointerleave = pointerup_handler;");

    // Set counter to 0 used for zoom level...
    holder.append("count=0;").append("\n");
    // Now draw canvas, graph and output...
    holder.append("update();").append("\n");
    holder.append("}").append("\n");

    // First define pointer objects...
    // Install event handlers for the pointer target
    holder.append("function pointerdown_handler(ev) {evCache.push(ev);}").append("\n");

    // Replaces the cached event of the moving pointer so evCache holds each pointer's latest
    // position.
    holder.append("function pointermove_handler(ev) {").append("\n");
    holder.append("for(let i=0; i < evCache.length; i++) {").append("\n");
    holder.append("if (ev.pointerId == evCache[i].pointerId) {evCache[i] = ev; break;}").append("\n");
    holder.append("}").append("\n");
    // If two pointers are down, check for pinch gestures...
    holder.append("if (evCache.length == 2) {").append("\n");
    // Calculate the distance between the two pointers
    holder.append("let curDiff = Math.abs(evCache[0].clientX - evCache[1].clientX);").append("\n");

    // If the distance between the two pointers has increased zoom in...
    holder.append("if (prevDiff > 0) {").append("\n");
    // Only horizontal distance is compared. prevDiff is -1 when the pinch starts, so the first
    // move only records the distance; each later move zooms one step in when the fingers spread
    // and one step out when they close.
    holder.append("if (curDiff > prevDiff) {").append("\n");
    holder.append("onZoomChg(0.49);").append("\n");
    holder.append("}").append("\n");
    // The distance between the two pointers has decreased zoom out...
    holder.append("if (curDiff < prevDiff) {").append("\n");
    holder.append("onZoomChg(0.51);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    // Cache the distance for the next move event
    holder.append("prevDiff = curDiff;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    // Install event handlers for the pointer target...
    holder.append("function pointerup_handler(ev) {").append("\n");
    holder.append("remove_event(ev);").append("\n");
    // If the number of pointers down is less than two then reset diff tracker
    holder.append("if (evCache.length < 2) {").append("\n");
    // Resetting to -1 makes the next pinch start from a fresh distance instead of the one left
    // over from the previous pinch.
    holder.append("prevDiff = -1;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    holder.append("function remove_event(ev) {").append("\n");
    // Remove this pointer from the cache
    holder.append("for (var i = 0; i < evCache.length; i++) {").append("\n");
    holder.append("if (evCache[i].pointerId == ev.pointerId) {").append("\n");
    // Removes the first cached entry with this pointer id and stops searching.
    holder.append("evCache.splice(i, 1); break;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    // Now set up checkboxes event listeners...
    holder.append("function onChangeSides(checkbox){").append("\n");
    // Each checkbox handler sets one display flag on model and redraws; drawPts reads these flags
    // on the next update.
    holder.append("if(checkbox.checked == true){").append("\n");
    holder.append("model.sidesQ=true;").append("\n");
    holder.append("} else {").append("\n");
    holder.append("model.sidesQ=false;").append("\n");
    holder.append("}").append("\n");
    holder.append("update();").append("\n");
    holder.append("}").append("\n");

    holder.append("function onChangeCoordinates(checkbox){").append("\n");
    holder.append("if(checkbox.checked == true){").append("\n");
    holder.append("model.coordsQ=true;").append("\n");
    holder.append("} else {").append("\n");
    holder.append("model.coordsQ=false;").append("\n");
    holder.append("}").append("\n");
    holder.append("update();").append("\n");
    holder.append("}").append("\n");

    holder.append("function onChangeAngles(checkbox){").append("\n");
    holder.append("if(checkbox.checked == true){").append("\n");
    holder.append("model.anglesQ=true;").append("\n");
    holder.append("} else {").append("\n");
    holder.append("model.anglesQ=false;").append("\n");
    holder.append("}").append("\n");
    holder.append("update();").append("\n");
    holder.append("}").append("\n");

    holder.append("function onChangeTouchScreen(checkbox) {").append("\n");
    holder.append("if(checkbox.checked == true){").append("\n");
    // Checked means touch-screen mode: screenDrag false stops mouseMoveListener from panning when
    // a drag starts on empty canvas.
    holder.append("model.screenDrag=false;").append("\n");
    holder.append("} else {").append("\n");
    holder.append("model.screenDrag=true;").append("\n");
    holder.append("}").append("\n");
    holder.append("update();").append("\n");
    holder.append("}").append("\n");

    // Define function to display output - area and perimeter.
    holder.append("function getOutput() {").append("\n");
    holder.append("let infoStr='';").append("\n");

    //Check if polygon has crossed lines...
    holder.append("if(poly.isComplex()){").append("\n");
    // A self-crossing polygon shows only the non-simple message, with no perimeter or area.
    holder.append("infoStr='<center>").append(nonSimple).append("</center>';").append("\n");
    holder.append("} else {").append("\n");

    // Has not crossed lines so do calculations...
    holder.append("var lengths = ").append(mylengthUnits).append(";").append("\n");
    holder.append("var areas = ").append(myAreaUnits).append(";").append("\n");
    // Conversion factors in the same order as the area_units resource; a value in the selected
    // unit converts to unit i as area / area_ratios[i] * area_ratios[areas_unit]. Example: area 2
    // with areas_unit 2 (factor 10000) shown in unit 1 (factor 1.0) gives 2 / 1.0 * 10000 = 20000.
    holder.append("var area_ratios = [0.0001, 1.0, 10000.0, 1000000.0, 0.00064516, 0.09290304, 0.83612736, 4046.856422, 2589988.11, 40.46856422];").append("\n");
    // Perimeter and area are taken in the view's user units and labelled with the selected units;
    // replace swaps the first '.' for the locale separator.
    holder.append("var perimeter = fmt(poly.getPerimeter(), 4)").append(".replace('.', '").append(decimalSep).append("');").append("\n");
    holder.append("var area = poly.getArea();").append("\n");
    holder.append("var area_value = fmt(area, 4)").append(".replace('.', '").append(decimalSep).append("');").append("\n");
    holder.append("var length_unit = ").append(length_unit).append(";").append("\n");
    holder.append("var areas_unit = ").append(area_unit).append(";").append("\n");

    // Set up simple table for output data...
    holder.append("infoStr+='<table align=\"center\">';").append("\n");
    holder.append("infoStr+='<tr style=\"height: 0;\"><td class=\"left\">").append(perimeter).append("</td>';").append("\n");
    holder.append("infoStr+='<td class=\"inner\" rowspan=\"2\"><table class=\"nested\">';").append("\n");
    // The first two nested rows show perimeter and area in the caller's chosen units; the loop
    // then adds the area in every other unit.
    holder.append("infoStr+='<tr><td class=\"right_inner\">'+perimeter+'</td><td class=\"left_inner\">'+lengths[length_unit]+'</td></tr>';").append("\n");
    holder.append("infoStr+='<tr><td class=\"right_inner\">'+area_value+'</td><td class=\"left_inner\">'+areas[areas_unit]+'</td></tr>';").append("\n");
    holder.append("for(let i=0; i < areas.length; i++){").append("\n");
    // Skips the selected unit, which already has its own row above.
    holder.append("if(i != areas_unit){").append("\n");
    holder.append("infoStr+='<tr><td class=\"right_inner\">'+fmt(area / area_ratios[i] * area_ratios[areas_unit], 4)").append(".replace('.', '").append(decimalSep).append("')+'</td><td class=\"left_inner\">'+areas[i]+'</td></tr>';").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("infoStr+='</table></td></tr>';").append("\n");

    // Include area row in table...
    holder.append("infoStr+='<tr><td class=\"left\">").append(area).append("</td></tr></table>';").append("\n");
    // Close if/else
    holder.append("}").append("\n");

    // Return output...
    holder.append("return infoStr;").append("\n");
    holder.append("}").append("\n");

    // Define methods SHAPES, AXIS etc...
    holder.append("function reset(){").append("\n");
    // A fresh Coords restores the starting view, so count is cleared to match zoom level zero.
    holder.append("model.coords=new Coords(0,0,w,h,model.sttRect[0],model.sttRect[1],model.sttRect[2],model.sttRect[3],true);").append("\n");
    holder.append("count=0;").append("\n");
    holder.append("makeShapes();").append("\n");
    holder.append("update();").append("\n");
    holder.append("}").append("\n");

    // Redraw order matters: the grid first, then drawPts, which refreshes poly's angles and side
    // lengths through updateMe, and only then getOutput, which reads poly.sides for the perimeter.
    holder.append("function update(){").append("\n");
    holder.append("g.clearRect(0,0,el.width,el.height);").append("\n");
    holder.append("this.graph.drawGraph();").append("\n");
    holder.append("drawPts();").append("\n");
    holder.append("document.getElementById(\"info\").innerHTML=getOutput();").append("\n");
    holder.append("}").append("\n");

    holder.append("function ontouchstart(evt){").append("\n");
    // Copies the first finger's position onto the event so mouseDownListener can read clientX and
    // clientY as for a mouse; touchQ tells it to install touch move and end listeners.
    holder.append("let touch=evt.targetTouches[0];").append("\n");
    holder.append("evt.clientX=touch.clientX;").append("\n");
    holder.append("evt.clientY=touch.clientY;").append("\n");
    holder.append("evt.touchQ=true;").append("\n");
    holder.append("mouseDownListener(evt);").append("\n");
    holder.append("}").append("\n");

    holder.append("function ontouchmove(evt){").append("\n");
    holder.append("let touch=evt.targetTouches[0];").append("\n");
    holder.append("evt.clientX=touch.clientX;").append("\n");
    holder.append("evt.clientY=touch.clientY;").append("\n");
    holder.append("evt.touchQ=true;").append("\n");
    holder.append("mouseMoveListener(evt);").append("\n");
    // preventDefault on each move stops the page scrolling during a drag; the listener was added
    // with passive false, which allows it.
    holder.append("evt.preventDefault();").append("\n");
    holder.append("}").append("\n");

    // On release the canvas listens for touchstart again and the window listeners added by the
    // drag are removed.
    holder.append("function ontouchend(evt){").append("\n");
    holder.append("el.addEventListener('touchstart',ontouchstart,false);").append("\n");
    holder.append("window.removeEventListener('touchend',ontouchend,false);").append("\n");
    holder.append("if(dragQ){").append("\n");
    holder.append("dragQ=false;").append("\n");
    holder.append("window.removeEventListener('touchmove',ontouchmove,false);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    // Starts a drag: finds the vertex under the pointer, or marks a screen pan when none is hit,
    // then moves the move and end listeners to window so the drag keeps tracking outside the
    // canvas.
    holder.append("function mouseDownListener(evt){").append("\n");
    holder.append("let i;").append("\n");
    holder.append("let highestIndex=-1;").append("\n");
    holder.append("let bRect=el.getBoundingClientRect();").append("\n");
    // Converts client coordinates to canvas CSS pixels: el.width/ratio is w, so the factor is w
    // over the on-screen width, 1 when the canvas is not scaled.
    holder.append("let mouseX=(evt.clientX-bRect.left)*(el.width/ratio/bRect.width);").append("\n");
    holder.append("let mouseY=(evt.clientY-bRect.top)*(el.height/ratio/bRect.height);").append("\n");
    holder.append("model.prevX=mouseX;model.prevY=mouseY;").append("\n");
    holder.append("dragQ=false;").append("\n");
    holder.append("model.dragScreenQ=false;").append("\n");
    // When halos overlap, the highest hit index wins; dragHold stores the offset from the vertex
    // centre so the vertex does not jump to the pointer.
    holder.append("for(i=0;i<poly.pxs.length;i++){").append("\n");
    holder.append("if(hitTest(poly.pxs[i],mouseX,mouseY)){").append("\n");
    holder.append("model.dragNo=i;").append("\n");
    holder.append("dragQ=true;").append("\n");
    holder.append("if(i>highestIndex){").append("\n");
    holder.append("model.dragHoldX=mouseX-poly.pxs[i].x;").append("\n");
    holder.append("model.dragHoldY=mouseY-poly.pxs[i].y;").append("\n");
    holder.append("highestIndex=i;").append("\n");
    holder.append("model.dragNo=i;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    // No vertex hit: the drag moves the whole view instead, if screenDrag allows it.
    holder.append("if(!dragQ){").append("\n");
    holder.append("dragQ=true;").append("\n");
    holder.append("model.dragScreenQ=true;").append("\n");
    holder.append("}").append("\n");
    holder.append("if(evt.touchQ){").append("\n");
    holder.append("window.addEventListener('touchmove',ontouchmove, { passive: false });").append("\n");
    holder.append("}else{").append("\n");
    holder.append("window.addEventListener('mousemove',mouseMoveListener, { passive: false });").append("\n");
    holder.append("}").append("\n");
    holder.append("update();").append("\n");
    holder.append("if(evt.touchQ){").append("\n");
    // While dragging, the canvas stops listening for new starts; the end handler adds that
    // listener back.
    holder.append("el.removeEventListener('touchstart',ontouchstart, { passive: false });").append("\n");
    holder.append("window.addEventListener('touchend',ontouchend, { passive: false });").append("\n");
    holder.append("}else{").append("\n");
    holder.append("el.removeEventListener('mousedown',mouseDownListener, { passive: false });").append("\n");
    holder.append("window.addEventListener('mouseup',mouseUpListener, { passive: false });").append("\n");
    holder.append("}").append("\n");
    // Blocks the browser's default handling of the press; returnValue covers event objects without
    // preventDefault.
    holder.append("if(evt.preventDefault){").append("\n");
    holder.append("evt.preventDefault();").append("\n");
    holder.append("}").append("\n");
    holder.append("else if(evt.returnValue){").append("\n");
    holder.append("evt.returnValue=false;").append("\n");
    holder.append("}").append("\n");
    holder.append("return false;").append("\n");
    holder.append("}").append("\n");

    holder.append("function mouseUpListener(evt){").append("\n");
    holder.append("dragQ=false;").append("\n");
    holder.append("el.addEventListener('mousedown',mouseDownListener,false);").append("\n");
    holder.append("window.removeEventListener('mouseup',mouseUpListener,false);").append("\n");
    holder.append("window.removeEventListener('mousemove',mouseMoveListener,false);").append("\n");
    holder.append("}").append("\n");

    holder.append("function mouseMoveListener(evt){").append("\n");
    holder.append("let posX;").append("\n");
    holder.append("let posY;").append("\n");
    // The dragged vertex is clamped between shapeRad and el.width or el.height minus shapeRad,
    // measured in the pixel units of mouseX and mouseY.
    holder.append("let shapeRad=poly.pts[model.dragNo].rad;").append("\n");
    holder.append("let minX=shapeRad;").append("\n");
    holder.append("let maxX=el.width-shapeRad;").append("\n");
    holder.append("let minY=shapeRad;").append("\n");
    holder.append("let maxY=el.height-shapeRad;").append("\n");
    holder.append("let bRect=el.getBoundingClientRect();").append("\n");
    holder.append("let mouseX=(evt.clientX-bRect.left)*(el.width/ratio/bRect.width);").append("\n");
    holder.append("let mouseY=(evt.clientY-bRect.top)*(el.height/ratio/bRect.height);").append("\n");
    holder.append("if(model.dragScreenQ){").append("\n");
    holder.append("if(model.screenDrag){").append("\n");
    // moveX is reversed and moveY is not because user x grows with pixel x while user y grows
    // against it; drag then keeps the content under the finger.
    holder.append("let moveX=model.prevX-mouseX;").append("\n");
    holder.append("let moveY=mouseY-model.prevY;").append("\n");
    // Moves of one pixel or less are ignored, and prevX and prevY only change when a pan happens,
    // so small movements add up until they pass the threshold.
    holder.append("if(Math.abs(moveX)>1||Math.abs(moveY)>1){").append("\n");
    holder.append("model.coords.drag(moveX,moveY);").append("\n");
    holder.append("model.prevX=mouseX;").append("\n");
    holder.append("model.prevY=mouseY;").append("\n");
    // Panning changes the mapping, so pixel positions are rebuilt from the unchanged user
    // coordinates.
    holder.append("poly.pxs=[];").append("\n");
    holder.append("for(let i=0;i<poly.pts.length;i++){").append("\n");
    holder.append("let pt=new Pt(model.coords.toXPix(poly.pts[i].x),model.coords.toYPix(poly.pts[i].y));").append("\n");
    holder.append("poly.pxs.push(pt);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("else{").append("\n");
    // Vertex drag: user coordinates are derived from the clamped pixel position, keeping pts and
    // pxs in step.
    holder.append("posX=mouseX-model.dragHoldX;").append("\n");
    holder.append("posX=(posX<minX)?minX:((posX>maxX)?maxX:posX);").append("\n");
    holder.append("posY=mouseY-model.dragHoldY;").append("\n");
    holder.append("posY=(posY<minY)?minY:((posY>maxY)?maxY:posY);").append("\n");
    holder.append("let xVal=model.coords.toXVal(posX);").append("\n");
    holder.append("let yVal=model.coords.toYVal(posY);").append("\n");
    holder.append("poly.pts[model.dragNo].x=xVal;").append("\n");
    holder.append("poly.pts[model.dragNo].y=yVal;").append("\n");
    holder.append("poly.pxs[model.dragNo].x=posX;").append("\n");
    holder.append("poly.pxs[model.dragNo].y=posY;").append("\n");
    holder.append("}").append("\n");
    holder.append("update();").append("\n");
    holder.append("}").append("\n");

    // Inside-circle test on squared distances; the third parameter carries the pointer y, compared
    // with shape.y.
    holder.append("function hitTest(shape,mx,model){").append("\n");
    holder.append("let dx;").append("\n");
    holder.append("let dy;").append("\n");
    holder.append("dx=mx-shape.x;").append("\n");
    holder.append("dy=model-shape.y;").append("\n");
    holder.append("return(dx*dx+dy*dy<shape.rad*shape.rad);").append("\n");
    holder.append("}").append("\n");

    // Each arrow shifts the view by 10 pixels' worth of user units, then rebuilds the pixel
    // positions from user coordinates so the polygon moves with the grid.
    holder.append("function onMove(type) {").append("\n");
    holder.append("if(type==1){").append("\n");
    holder.append("model.coords.drag(-10,0);").append("\n");
    holder.append("} else if(type==2){").append("\n");
    holder.append("model.coords.drag(10,0);").append("\n");
    holder.append("} else if(type==3){").append("\n");
    holder.append("model.coords.drag(0,10);").append("\n");
    holder.append("} else if(type==4){").append("\n");
    holder.append("model.coords.drag(0,-10);").append("\n");
    holder.append("}").append("\n");
    holder.append("poly.pxs=[];").append("\n");
    holder.append("for(let i=0;i<poly.pts.length;i++){").append("\n");
    holder.append("let pt=new Pt(model.coords.toXPix(poly.pts[i].x),model.coords.toYPix(poly.pts[i].y));").append("\n");
    holder.append("poly.pxs.push(pt);").append("\n");
    holder.append("}").append("\n");
    holder.append("update();").append("\n");
    holder.append("}").append("\n");

    holder.append("function onZoomChg(v){").append("\n");
    // scaleBy = 4^(2v-1): 0.49 gives about 0.9727 (spans shrink, zoom in) and 0.51 about 1.0281
    // (zoom out); the two are reciprocals, which resetScale relies on.
    holder.append("let scaleBy=Math.pow(4,v*2-1);").append("\n");
    holder.append("model.coords.scale(scaleBy);").append("\n");
    // count is the net number of zoom-in steps, used by resetScale to undo them.
    holder.append("if(v==0.49){").append("\n");
    holder.append("count++;").append("\n");
    holder.append("} else if(v==0.51){").append("\n");
    holder.append("count--;").append("\n");
    holder.append("}").append("\n");
    holder.append("poly.pxs=[];").append("\n");
    holder.append("for(let i=0;i<poly.pts.length;i++){").append("\n");
    holder.append("let pt=new Pt(model.coords.toXPix(poly.pts[i].x),model.coords.toYPix(poly.pts[i].y));").append("\n");
    holder.append("poly.pxs.push(pt);").append("\n");
    holder.append("}").append("\n");
    holder.append("update();").append("\n");
    holder.append("}").append("\n");

    holder.append("function resetScale(){").append("\n");
    // Applies the opposite step |count| times, 0.51 after zooming in and 0.49 after zooming out,
    // returning the scale to its start; panning is not undone. Example: count 3 applies three 0.51
    // steps.
    holder.append("if(count!=0){").append("\n");
    holder.append("for(let i=0; i<Math.abs(count); i++){").append("\n");
    holder.append("if(count<0){").append("\n");
    holder.append("onResetZoomChg(0.49);").append("\n");
    holder.append("} else if(count>0){").append("\n");
    holder.append("onResetZoomChg(0.51);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("count=0;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    // Same scaling as onZoomChg but count is left alone, so resetScale can clear it once at the
    // end.
    holder.append("function onResetZoomChg(v){").append("\n");
    holder.append("let scaleBy=Math.pow(4,v*2-1);").append("\n");
    holder.append("model.coords.scale(scaleBy);").append("\n");
    holder.append("poly.pxs=[];").append("\n");
    holder.append("for(let i=0;i<poly.pts.length;i++){").append("\n");
    holder.append("let pt=new Pt(model.coords.toXPix(poly.pts[i].x),model.coords.toYPix(poly.pts[i].y));").append("\n");
    holder.append("poly.pxs.push(pt);").append("\n");
    holder.append("}").append("\n");
    holder.append("update();").append("\n");
    holder.append("}").append("\n");

    // Builds n vertices of a regular polygon around (midX,midY): side length is fixed per n,
    // circumradius is side/(2·sin(π/n)), and even n get start angles that leave the top side
    // horizontal. Example n=4: side 7, radius 7/(2·0.7071) ≈ 4.95, start π/4, corners at (5±3.5,
    // 5±3.5). Only n from 3 to 12 set side; other n leave it undefined and every coordinate NaN.
    holder.append("function getRegular(midX,midY,sttAngle,n){").append("\n");
    holder.append("let pts=[];").append("\n");
    holder.append("let dAngle=Math.PI*2/n;").append("\n");
    holder.append("let side, radius;").append("\n");
    holder.append("if(n==4){").append("\n");
    holder.append("sttAngle=Math.PI/4;").append("\n");
    holder.append("} else if(n==6){").append("\n");
    holder.append("sttAngle=2*Math.PI/3;").append("\n");
    holder.append("} else if(n==8){").append("\n");
    holder.append("sttAngle=5*Math.PI/8;").append("\n");
    holder.append("} else if(n==10){").append("\n");
    holder.append("sttAngle=27*Math.PI/45;").append("\n");
    holder.append("} else if(n==12){").append("\n");
    holder.append("sttAngle=7*Math.PI/12;").append("\n");
    holder.append("}").append("\n");
    // The triangle alone is centred at y=4; with radius 8/(2·sin 60°) ≈ 4.62 its top vertex lands
    // near y=8.62, inside the starting view.
    holder.append("if(n==3) {").append("\n");
    holder.append("midY=4;").append("\n");
    holder.append("side=8;").append("\n");
    holder.append("} else if(n==4) {").append("\n");
    holder.append("side=7;").append("\n");
    holder.append("} else if(n==5) {").append("\n");
    holder.append("side=5;").append("\n");
    holder.append("} else if(n==6) {").append("\n");
    holder.append("side=4;").append("\n");
    holder.append("} else if(n==7) {").append("\n");
    holder.append("side=3.5;").append("\n");
    holder.append("} else if(n==8||n==9) {").append("\n");
    holder.append("side=3;").append("\n");
    holder.append("} else if(n==10) {").append("\n");
    holder.append("side=2.5;").append("\n");
    holder.append("} else if(n==11) {").append("\n");
    holder.append("side=2.25;").append("\n");
    holder.append("} else if(n==12) {").append("\n");
    holder.append("side=2;").append("\n");
    holder.append("}").append("\n");

    holder.append("radius=side/2/Math.sin(Math.PI/n);").append("\n");

    holder.append("for(let i=0;i<n;i++){").append("\n");
    holder.append("let angle=sttAngle+i*dAngle;").append("\n");
    holder.append("let x=midX+radius*Math.cos(angle);").append("\n");
    holder.append("let y=midY+radius*Math.sin(angle);").append("\n");
    holder.append("pts.push(new Pt(x,y));").append("\n");
    holder.append("}").append("\n");
    holder.append("return pts;").append("\n");
    holder.append("}").append("\n");


    holder.append("function makeShapes(){").append("\n");
    holder.append("let i, pt;").append("\n");
    // Vertices always start as a regular polygon centred at (5,5) in user units and are converted
    // to pixels for hit testing and drawing.
    holder.append("let pos=getRegular(5,5,Math.PI/2,model.modePts);").append("\n");

    holder.append("poly.pts=[];").append("\n");
    holder.append("poly.pxs=[];").append("\n");
    holder.append("for(i=0;i<model.modePts;i++){").append("\n");
    holder.append("poly.pts.push(pos[i]);").append("\n");
    holder.append("pt=new Pt(model.coords.toXPix(poly.pts[i].x),model.coords.toYPix(poly.pts[i].y));").append("\n");
    holder.append("poly.pxs.push(pt);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");


    // Draws each vertex as a translucent halo of radius rad with a small centre dot and a label,
    // then refreshes angles and side lengths through updateMe before drawing the outline, angle
    // arcs and side labels.
    holder.append("function drawPts(){").append("\n");
    holder.append("let i;").append("\n");
    holder.append("g.strokeStyle='rgba(255, 0, 125, 0.5)';").append("\n");
    holder.append("g.fillStyle='rgba(255, 0, 125, 0.1)';").append("\n");
    holder.append("let pts=poly.pxs;").append("\n");
    holder.append("let dbg='';").append("\n");
    holder.append("for(i=0;i<pts.length;i++){").append("\n");
    holder.append("let pt=pts[i];").append("\n");
    holder.append("g.fillStyle='rgba(255, 0, 125, 0.3)';").append("\n");
    holder.append("g.beginPath();").append("\n");
    holder.append("g.arc(pt.x,pt.y,pt.rad,0,2*Math.PI,false);").append("\n");
    holder.append("g.closePath();").append("\n");
    holder.append("g.fill();").append("\n");
    holder.append("g.fillStyle='rgba(255, 0, 0, 0.8)';").append("\n");
    holder.append("g.beginPath();").append("\n");
    holder.append("g.arc(pt.x,pt.y,2,0,2*Math.PI,false);").append("\n");
    holder.append("g.closePath();").append("\n");
    holder.append("g.fill();").append("\n");
    holder.append("g.textAlign='left';").append("\n");
    holder.append("if(model.coordsQ){").append("\n");
    holder.append("g.font='bold 12px';").append("\n");
    holder.append("g.fillStyle='#000000';").append("\n");
    // Coordinates show decDigN decimals, which grows as the view zooms in; the starting span 11.5
    // gives 3-1 = 2 decimals.
    holder.append("let txt='(';txt+=fmtFix(poly.pts[i].x,model.coords.decDigN).replace('.', '").append(decimalSep).append("');").append("\n");
    // Use semicolon between coordinates when comma is the decimal separator...
    if (mySwitch != 0) {
      holder.append("txt+='; ';").append("\n");
    } else {
      holder.append("txt+=', ';").append("\n");
    }
    holder.append("txt+=fmtFix(poly.pts[i].y,model.coords.decDigN).replace('.', '").append(decimalSep).append("');").append("\n");
    holder.append("txt+=')';").append("\n");
    holder.append("g.fillText(txt,pt.x+5,pt.y-9);").append("\n");
    holder.append("}else{").append("\n");
    holder.append("g.font='12px';").append("\n");
    holder.append("g.fillStyle='#000000';").append("\n");
    // Vertex letters start at A via character code 65+i. They are drawn at the same pixel
    // position used for the coordinate labels.
    holder.append("g.fillText(String.fromCharCode(65+i),pt.x+5,pt.y-9);").append("\n");
    holder.append("}").append("\n");
    holder.append("dbg+='['+Math.floor(poly.pts[i].x)+','+Math.floor(poly.pts[i].y)+'],';").append("\n");
    holder.append("}").append("\n");
    holder.append("poly.pxs=pts;").append("\n");
    // updateMe must run before drawAngles, drawSides and getOutput, because it fills
    // angleIn/angleOut and poly.sides from the current pixel positions.
    holder.append("poly.updateMe();").append("\n");
    holder.append("g.strokeStyle='rgba(255, 0, 0, 0.5)';").append("\n");
    holder.append("g.lineWidth=1.5;").append("\n");
    holder.append("g.strokeStyle='rgba(255, 0, 125, 0.5)';").append("\n");
    holder.append("g.fillStyle='rgba(255, 0, 125, 0.1)';").append("\n");
    holder.append("g.lineWidth=1;").append("\n");
    holder.append("poly.drawLines(g);").append("\n");
    holder.append("if(model.anglesQ)poly.drawAngles(g);").append("\n");
    holder.append("if(model.sidesQ)poly.drawSides(g);").append("\n");
    holder.append("}").append("\n");

    // Define class OBJECTS POLY, PT, LINE and COORDS...
    holder.append("class Poly{").append("\n");
    // pts holds vertices in user units and pxs the same vertices in canvas pixels; every view
    // change rebuilds pxs from pts.
    holder.append("constructor(){").append("\n");
    holder.append("this.pts=[];").append("\n");
    holder.append("this.pxs=[];").append("\n");
    holder.append("}").append("\n");

    holder.append("updateMe(){").append("\n");
    holder.append("setAngles(this.pxs);").append("\n");
    holder.append("this.sides=getSides(this.pxs);").append("\n");
    holder.append("}").append("\n");

    // An outline path through every pixel vertex; closePath adds the edge back to the first one
    // before fill and stroke.
    holder.append("drawLines(g){").append("\n");
    holder.append("g.beginPath();").append("\n");
    holder.append("for(let i=0;i<this.pxs.length;i++){").append("\n");
    holder.append("g.lineTo(this.pxs[i].x,this.pxs[i].y);").append("\n");
    holder.append("}").append("\n");
    holder.append("g.closePath();").append("\n");
    holder.append("g.fill();").append("\n");
    holder.append("g.stroke();").append("\n");
    holder.append("}").append("\n");

    // Labels each edge with its length: the label point is the edge midpoint pushed outward from
    // the vertex average to 1.15 times its distance, or 1.125 beyond four vertices. Lengths are
    // pixel lengths times xScale, which gives user units because the scale is uniform.
    holder.append("drawSides(g){").append("\n");
    holder.append("let ptC=new Pt();").append("\n");
    holder.append("let factor=1.15;").append("\n");
    holder.append("ptC.setAvg(this.pxs);").append("\n");
    holder.append("g.fillStyle='#000000';").append("\n");
    holder.append("g.font='bold 12px';").append("\n");
    holder.append("let ptM=new Pt();").append("\n");
    holder.append("let ptsLen=this.pxs.length;").append("\n");
    holder.append("for(let i=0;i<ptsLen;i++){").append("\n");
    holder.append("ptM.setAvg([this.pxs[i],this.pxs[loop(i,0,ptsLen-1,1)]]);").append("\n");
    holder.append("if(model.modePts>4){").append("\n");
    holder.append("factor=1.125;").append("\n");
    holder.append("}").append("\n");
    holder.append("ptM.interpolate(ptM,ptC,factor);").append("\n");
    // loop(i-1,...,1) returns i, so this is the length from vertex i to vertex i+1, the edge whose
    // midpoint was just computed.
    holder.append("let side=this.sides[loop(i-1,0,ptsLen-1,1)];").append("\n");
    holder.append("side=fmt(model.coords.xScale*side, 4).replace('.', '").append(decimalSep).append("');").append("\n");
    holder.append("g.fillText(side,ptM.x-10,ptM.y+5,100);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    // Marks every interior angle with a box at 90°, a red arc when obtuse and a blue arc
    // otherwise, then labels it in degrees; returns the list of labelled angles.
    holder.append("drawAngles(g){").append("\n");
    holder.append("let angSum=0;").append("\n");
    holder.append("let angDescr='';").append("\n");
    holder.append("let angs=[];").append("\n");
    holder.append("for(let i=0;i<this.pxs.length;i++){").append("\n");
    holder.append("let pt=this.pxs[i];").append("\n");
    holder.append("let angDeg=pt.getAngle()*180/Math.PI;").append("\n");
    holder.append("let d=30;").append("\n");
    // fmt returns a string and the loose == compares it with 90, so only angles that format to
    // exactly '90' get the box; 89.999 formats as '89.999' and gets an arc.
    holder.append("if(fmt(angDeg,2)==90){").append("\n");
    holder.append("g.strokeStyle='#fd9ecd';").append("\n");
    holder.append("g.drawBox(pt.x,pt.y,25,pt.angleOut-Math.PI/2);").append("\n");
    holder.append("}else{").append("\n");
    holder.append("if(angDeg>90){").append("\n");
    holder.append("g.strokeStyle='#ff0000';").append("\n");
    // The obtuse arc radius shrinks from 30 px: 120° gives 30-5 = 25, and 150° or wider stays at
    // the 20 px minimum.
    holder.append("d=Math.max(20,30-(angDeg-90)/6);").append("\n");
    holder.append("}else{").append("\n");
    holder.append("g.strokeStyle='#4444FF';").append("\n");
    holder.append("}").append("\n");
    holder.append("g.fillStyle='rgba(255, 0, 125, 0.3)';").append("\n");
    holder.append("g.beginPath();").append("\n");
    holder.append("g.moveTo(pt.x,pt.y);").append("\n");
    holder.append("g.arc(pt.x,pt.y,d,pt.angleIn,pt.angleOut,false);").append("\n");
    holder.append("g.closePath();").append("\n");
    holder.append("g.fill();").append("\n");
    holder.append("}").append("\n");
    holder.append("let ang=this.userAngle(pt.getAngle());").append("\n");
    holder.append("if(i<this.pxs.length-1){").append("\n");
    holder.append("angSum+=ang;").append("\n");
    holder.append("}else{").append("\n");
    // The last label is not measured but taken as (n-2)·180 minus the others, so the labels always
    // sum to the interior total; example triangle: 60.2 and 59.9 leave 59.9. A negative result
    // gets 360 added.
    holder.append("ang=(this.pxs.length-2)*180-angSum;").append("\n");
    holder.append("if(ang<0)").append("\n");
    holder.append("ang+=360;").append("\n");
    holder.append("}").append("\n");
    holder.append("angs[i]=ang;").append("\n");
    holder.append("angDescr+=ang+'\u00b0 + ';").append("\n");
    // Text sits d+15 px from the vertex along the middle direction of its arc.
    holder.append("let aMid=(pt.angleIn+pt.angleOut)/2;").append("\n");
    holder.append("let txtPt=new Pt(0,0);").append("\n");
    holder.append("txtPt.x=pt.x+(d+15)*Math.cos(aMid)-0;").append("\n");
    holder.append("txtPt.y=pt.y+(d+15)*Math.sin(aMid)-0;").append("\n");
    holder.append("g.fillStyle='#000000';").append("\n");
    holder.append("g.font='bold 12px';").append("\n");
    holder.append("g.fillText(fmt(ang, 2)").append(".replace('.', '").append(decimalSep).append("')+'\u00b0',txtPt.x-10,txtPt.y+5,100);").append("\n");
    holder.append("}").append("\n");
    holder.append("return angs;").append("\n");
    holder.append("}").append("\n");

    holder.append("userAngle(x){").append("\n");
    holder.append("return x*180/Math.PI;").append("\n");
    holder.append("}").append("\n");

    // Shoelace formula over the user coordinates, with the next index wrapping to close the shape.
    // Example square (0,0),(2,0),(2,2),(0,2): terms 0+4+4+0 = 8, so area 4; abs makes the result
    // the same for either vertex order.
    holder.append("getArea(){").append("\n");
    holder.append("let a=0;").append("\n");
    holder.append("for(let i=0;i<this.pts.length;i++){").append("\n");
    holder.append("let pt0=this.pts[i];").append("\n");
    holder.append("let pt1=this.pts[loop(i,0,this.pxs.length-1,1)];").append("\n");
    holder.append("let a1=(pt0.x*pt1.y-pt0.y*pt1.x);").append("\n");
    holder.append("a+=a1;").append("\n");
    holder.append("}").append("\n");
    holder.append("a=Math.abs(a)/2;").append("\n");
    holder.append("return a;").append("\n");
    holder.append("}").append("\n");

    // Sums the pixel side lengths from the last updateMe scaled by xScale; with uniform scaling
    // this equals the perimeter in user units.
    holder.append("getPerimeter() {").append("\n");
    holder.append("let p=0;").append("\n");
    holder.append("for(let i=0;i<this.pxs.length;i++){").append("\n");
    holder.append("let side=this.sides[loop(i-1,0,this.pxs.length-1,1)];").append("\n");
    holder.append("side=(model.coords.xScale*side);").append("\n");
    holder.append("p+=side;").append("\n");
    holder.append("}").append("\n");
    holder.append("return p;").append("\n");
    holder.append("}").append("\n");

    // Detects a self-crossing polygon by testing every pair of non-adjacent edges; adjacent edges
    // share a vertex and always touch, and the first and last edges are adjacent through vertex 0,
    // so that pair is skipped too. Parallel edges get null from getIntersection and do not count.
    holder.append("isComplex(){").append("\n");
    holder.append("let lns=[];").append("\n");
    holder.append("for(let i=0;i<this.pxs.length;i++){").append("\n");
    holder.append("lns.push(new Line(this.pxs[i],this.pxs[loop(i,0,this.pxs.length-1,1)]));").append("\n");
    holder.append("}").append("\n");
    holder.append("for(let i=0;i<this.pxs.length-1;i++){").append("\n");
    holder.append("for(let j=i+2;j<this.pxs.length;j++){").append("\n");
    holder.append("if(i==0&&j==this.pxs.length-1)").append("\n");
    holder.append("continue;").append("\n");
    holder.append("let ln=lns[i];").append("\n");
    holder.append("if(ln.isIntersect(lns[j])){").append("\n");
    holder.append("if(ln.getIntersection(lns[j],true)==null){}").append("\n");
    holder.append("else{return true;}").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("return false;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    // rad=9 is the hit and halo radius in CSS pixels; angleIn and angleOut are filled by
    // setAngles.
    holder.append("class Pt{").append("\n");
    holder.append("constructor(ix,iy){").append("\n");
    holder.append("this.x=ix;").append("\n");
    holder.append("this.y=iy;").append("\n");
    holder.append("this.rad=9;").append("\n");
    holder.append("this.color='rgb('+0+','+0+','+255+')';").append("\n");
    holder.append("this.prevx=0;").append("\n");
    holder.append("this.prevy=0;").append("\n");
    holder.append("this.prevQ=false").append("\n");
    holder.append("this.angleIn=0;").append("\n");
    holder.append("this.angleOut=0;").append("\n");
    holder.append("}").append("\n");

    holder.append("setxy(ix,iy){").append("\n");
    holder.append("this.x=ix;").append("\n");
    holder.append("this.y=iy;").append("\n");
    holder.append("}").append("\n");

    // Saves the old position; setAvg and interpolate call it before overwriting x and y.
    holder.append("setPrevPt(){").append("\n");
    holder.append("this.prevx=this.x;").append("\n");
    holder.append("this.prevy=this.y;").append("\n");
    holder.append("this.prevQ=true;").append("\n");
    holder.append("}").append("\n");

    // Interior angle in radians; setAngles keeps angleOut at or above angleIn.
    holder.append("getAngle(){").append("\n");
    holder.append("return this.angleOut-this.angleIn;").append("\n");
    holder.append("}").append("\n");

    holder.append("drawMe(g){").append("\n");
    holder.append("g.fillStyle='rgba(255, 0, 125, 0.3)';").append("\n");
    holder.append("g.beginPath();").append("\n");
    holder.append("g.arc(this.x,this.y,20,0,2*Math.PI,false);").append("\n");
    holder.append("g.closePath();").append("\n");
    holder.append("g.fill();").append("\n");
    holder.append("}").append("\n");

    holder.append("getAvg(pts){").append("\n");
    holder.append("let xSum=0;").append("\n");
    holder.append("let ySum=0;").append("\n");
    holder.append("for(let i=0;i<pts.length;i++){").append("\n");
    holder.append("xSum+=pts[i].x;").append("\n");
    holder.append("ySum+=pts[i].y;").append("\n");
    holder.append("}").append("\n");
    holder.append("let newPt=new Pt(xSum/pts.length,ySum/pts.length);").append("\n");
    holder.append("newPt.x=xSum/pts.length;").append("\n");
    holder.append("newPt.y=ySum/pts.length;").append("\n");
    holder.append("return newPt;").append("\n");
    holder.append("}").append("\n");

    holder.append("setAvg(pts){").append("\n");
    holder.append("this.setPrevPt();").append("\n");
    holder.append("let newPt=this.getAvg(pts);").append("\n");
    holder.append("this.x=newPt.x;").append("\n");
    holder.append("this.y=newPt.y;").append("\n");
    holder.append("}").append("\n");

    // Linear blend: f=1 gives pt1, f=0 gives pt2, and f above 1 extrapolates past pt1 away from
    // pt2, which drawSides uses to push labels outward.
    holder.append("interpolate(pt1,pt2,f){").append("\n");
    holder.append("this.setPrevPt();").append("\n");
    holder.append("this.x=pt1.x*f+pt2.x*(1-f);").append("\n");
    holder.append("this.y=pt1.y*f+pt2.y*(1-f);").append("\n");
    holder.append("}").append("\n");

    // Returns a translated copy; addQ defaults to true, adding pt, while false subtracts it.
    holder.append("translate(pt,addQ){").append("\n");
    holder.append("addQ=typeof addQ!=='undefined'?addQ:true;").append("\n");
    holder.append("let t=new Pt(this.x,this.y);").append("\n");
    holder.append("t.x=this.x;").append("\n");
    holder.append("t.y=this.y;").append("\n");
    holder.append("if(addQ){").append("\n");
    holder.append("t.x+=pt.x;").append("\n");
    holder.append("t.y+=pt.y;").append("\n");
    holder.append("}else{").append("\n");
    holder.append("t.x-=pt.x;").append("\n");
    holder.append("t.y-=pt.y;").append("\n");
    holder.append("}").append("\n");
    holder.append("return t;").append("\n");
    holder.append("}").append("\n");

    holder.append("multiply(fact){").append("\n");
    holder.append("return new Pt(this.x*fact,this.y*fact);").append("\n");
    holder.append("}").append("\n");

    holder.append("multiplyMe(fact){").append("\n");
    holder.append("this.x*=fact;this.y*=fact;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");


    // For each vertex, angles toward the previous and next vertex come from atan2; for the
    // orientation getClockwise reports as 1 they are swapped so the arc from angleIn to angleOut
    // covers the interior, and adding 2π when angleIn exceeds angleOut keeps the sweep positive.
    holder.append("function setAngles(pts){").append("\n");
    holder.append("let CW=getClockwise(pts);").append("\n");
    holder.append("let numPoints=pts.length;").append("\n");
    holder.append("for(let i=0;i<numPoints;i++){").append("\n");
    holder.append("let pt=pts[i];").append("\n");
    holder.append("let ptm1=pts[loop(i,0,numPoints-1,-1)];").append("\n");
    holder.append("let ptp1=pts[loop(i,0,numPoints-1,1)];").append("\n");
    holder.append("let a1=Math.atan2(ptm1.y-pt.y,ptm1.x-pt.x);").append("\n");
    holder.append("let a2=Math.atan2(ptp1.y-pt.y,ptp1.x-pt.x);").append("\n");
    holder.append("if(CW==1){").append("\n");
    holder.append("let temp=a1;a1=a2;a2=temp;").append("\n");
    holder.append("}").append("\n");
    holder.append("if(a1>a2)").append("\n");
    holder.append("a2+=2*Math.PI;").append("\n");
    holder.append("pt.angleIn=a1;pt.angleOut=a2;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    // Orientation by counting signs: each vertex's cross product adds 1 when positive and
    // subtracts 1 when negative; a positive count returns 1, zero returns 0, negative returns -1.
    holder.append("function getClockwise(pts){").append("\n");
    holder.append("let numPoints=pts.length;").append("\n");
    holder.append("let count=0;").append("\n");
    holder.append("for(let i=0;i<numPoints;i++){").append("\n");
    holder.append("let pt=pts[i];").append("\n");
    holder.append("let ptm1=pts[loop(i,0,numPoints-1,-1)];").append("\n");
    holder.append("let ptp1=pts[loop(i,0,numPoints-1,1)];").append("\n");
    holder.append("let z=0;z+=(pt.x-ptm1.x)*(ptp1.y-pt.y);").append("\n");
    holder.append("z-=(pt.y-ptm1.y)*(ptp1.x-pt.x);").append("\n");
    holder.append("if(z<0){").append("\n");
    holder.append("count--;").append("\n");
    holder.append("}else if(z>0){").append("\n");
    holder.append("count++;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("if(count>0)").append("\n");
    holder.append("return(1);").append("\n");
    holder.append("if(count==0)").append("\n");
    holder.append("return(0);").append("\n");
    holder.append("return(-1);").append("\n");
    holder.append("}").append("\n");
    // sides[i] is the pixel distance from vertex i to vertex i+1, the last one wrapping to vertex
    // 0.
    holder.append("function getSides(pts){").append("\n");
    holder.append("let numPoints=pts.length;").append("\n");
    holder.append("let sides=[];").append("\n");
    holder.append("for(let i=0;i<numPoints;i++){").append("\n");
    holder.append("let pt=pts[i];").append("\n");
    holder.append("let ptp1=pts[loop(i,0,numPoints-1,1)];").append("\n");
    holder.append("sides.push(dist(ptp1.x-pt.x,ptp1.y-pt.y));").append("\n");
    holder.append("}").append("\n");
    holder.append("return(sides);").append("\n");
    holder.append("}").append("\n");
    holder.append("function dist(dx,dy){").append("\n");
    holder.append("return(Math.sqrt(dx*dx+dy*dy));").append("\n");
    holder.append("}").append("\n");
    // Steps an index by incr and wraps it into [minNo,maxNo]. Example with 4 vertices:
    // loop(3,0,3,1) gives 4, past the end, so 0 + 4%4 = 0; loop(0,0,3,-1) gives -1, so 3 - (1+3)%4
    // = 3.
    holder.append("function loop(currNo,minNo,maxNo,incr){").append("\n");
    holder.append("currNo+=incr;").append("\n");
    holder.append("let range=maxNo-minNo+1;").append("\n");
    holder.append("if(currNo<minNo){").append("\n");
    holder.append("currNo=maxNo-(-currNo+maxNo)%range;").append("\n");
    holder.append("}").append("\n");
    holder.append("if(currNo>maxNo){").append("\n");
    holder.append("currNo=minNo+(currNo-minNo)%range;").append("\n");
    holder.append("}").append("\n");
    holder.append("return currNo;").append("\n");
    holder.append("}").append("\n");
    holder.append("function constrain(min,val,max){").append("\n");
    holder.append("return(Math.min(Math.max(min,val),max));").append("\n");
    holder.append("}").append("\n");


    holder.append("class Line{").append("\n");
    holder.append("constructor(pt1,pt2){").append("\n");
    holder.append("this.a=pt1;").append("\n");
    holder.append("this.b=pt2;").append("\n");
    holder.append("}").append("\n");

    // Two segments can only cross if the ends of each are not strictly on the same side of the
    // other; a ccw product above 0 means same side. Touching and collinear cases pass and are
    // settled by getIntersection.
    holder.append("isIntersect(b){").append("\n");
    holder.append("let a=this;").append("\n");
    holder.append("if(this.ccw(a.a,a.b,b.a)*this.ccw(a.a,a.b,b.b)>0){").append("\n");
    holder.append("return false;").append("\n");
    holder.append("}").append("\n");
    holder.append("if(this.ccw(b.a,b.b,a.a)*this.ccw(b.a,b.b,a.b)>0){").append("\n");
    holder.append("return false;").append("\n");
    holder.append("}").append("\n");
    holder.append("return true;").append("\n");
    holder.append("}").append("\n");

    // Twice the signed area of triangle abc: one sign per turn direction, zero when the points are
    // collinear.
    holder.append("ccw(a,b,c){").append("\n");
    holder.append("return((b.x-a.x)*(c.y-a.y)-(c.x-a.x)*(b.y-a.y));").append("\n");
    holder.append("}").append("\n");

    // Writes both lines as a·x + b·y + c = 0 and solves with Cramer's rule; denom 0 means parallel
    // or coincident lines and returns null. With asSegmentsQ the point must be no farther from
    // either endpoint than that segment's length, which places a point on the line within the
    // segment.
    holder.append("getIntersection(ln,asSegmentsQ){").append("\n");
    holder.append("let A=this.a;").append("\n");
    holder.append("let B=this.b;").append("\n");
    holder.append("let E=ln.a;").append("\n");
    holder.append("let F=ln.b;").append("\n");
    holder.append("let a1=B.y-A.y;").append("\n");
    holder.append("let b1=A.x-B.x;").append("\n");
    holder.append("let c1=B.x*A.y-A.x*B.y;").append("\n");
    holder.append("let a2=F.y-E.y;").append("\n");
    holder.append("let b2=E.x-F.x;").append("\n");
    holder.append("let c2=F.x*E.y-E.x*F.y;").append("\n");
    holder.append("let denom=a1*b2-a2*b1;").append("\n");
    holder.append("if(denom==0){return null;}").append("\n");
    holder.append("let ip=new Pt();").append("\n");
    holder.append("ip.x=(b1*c2-b2*c1)/denom;").append("\n");
    holder.append("ip.y=(a2*c1-a1*c2)/denom;").append("\n");
    holder.append("if(asSegmentsQ){").append("\n");
    holder.append("if(Math.pow(ip.x-B.x,2)+Math.pow(ip.y-B.y,2)>Math.pow(A.x-B.x,2)+Math.pow(A.y-B.y,2)){return null;}").append("\n");
    holder.append("if(Math.pow(ip.x-A.x,2)+Math.pow(ip.y-A.y,2)>Math.pow(A.x-B.x,2)+Math.pow(A.y-B.y,2)){return null;}").append("\n");
    holder.append("if(Math.pow(ip.x-F.x,2)+Math.pow(ip.y-F.y,2)>Math.pow(E.x-F.x,2)+Math.pow(E.y-F.y,2)){return null;}").append("\n");
    holder.append("if(Math.pow(ip.x-E.x,2)+Math.pow(ip.y-E.y,2)>Math.pow(E.x-F.x,2)+Math.pow(E.y-F.y,2)){return null;}").append("\n");
    holder.append("}").append("\n");
    holder.append("return ip;").append("\n");
    holder.append("}").append("\n");

    holder.append("getAngle(){").append("\n");
    holder.append("return Math.atan2(this.b.y-this.a.y,this.b.x-this.a.x);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    // Maps between user coordinates, y up, and canvas pixels, y down, for a rectangle at left/top.
    // The view is xStt..xEnd by yStt..yEnd; calcScale derives units per pixel, and scale, drag,
    // newCenter and fitToPts all end by calling it.
    holder.append("class Coords{").append("\n");
    holder.append("constructor(left,top,width,height,xStt,yStt,xEnd,yEnd,uniScaleQ){").append("\n");
    holder.append("this.left=left").append("\n");
    holder.append("this.top=top").append("\n");
    holder.append("this.width=width").append("\n");
    holder.append("this.height=height").append("\n");
    holder.append("this.xStt=xStt").append("\n");
    holder.append("this.yStt=yStt").append("\n");
    holder.append("this.xEnd=xEnd").append("\n");
    holder.append("this.yEnd=yEnd").append("\n");
    holder.append("this.uniScaleQ=uniScaleQ").append("\n");
    holder.append("this.xLogQ=false").append("\n");
    holder.append("this.yLogQ=false").append("\n");
    holder.append("this.xScale").append("\n");
    holder.append("this.yScale").append("\n");
    holder.append("this.calcScale()").append("\n");
    holder.append("}").append("\n");

    // Keeps start below end, replaces a zero or negative span with 0.1, and with uniScaleQ and no
    // log axes widens the tighter axis so both share the larger units-per-pixel value around the
    // old midpoint; the equal scales let drawSides and getPerimeter use xScale in every direction.
    holder.append("calcScale(){").append("\n");
    holder.append("if(this.xLogQ){").append("\n");
    holder.append("if(this.xStt<=0)this.xStt=1;").append("\n");
    holder.append("if(this.xEnd<=0)this.xEnd=1;").append("\n");
    holder.append("}").append("\n");
    holder.append("if(this.yLogQ){").append("\n");
    holder.append("if(this.yStt<=0)this.yStt=1;").append("\n");
    holder.append("if(this.yEnd<=0)this.yEnd=1;").append("\n");
    holder.append("}").append("\n");
    holder.append("let temp;").append("\n");
    holder.append("if(this.xStt>this.xEnd){").append("\n");
    holder.append("temp=this.xStt;").append("\n");
    holder.append("this.xStt=this.xEnd;").append("\n");
    holder.append("this.xEnd=temp;").append("\n");
    holder.append("}").append("\n");
    holder.append("if(this.yStt>this.yEnd){").append("\n");
    holder.append("temp=this.yStt;").append("\n");
    holder.append("this.yStt=this.yEnd;").append("\n");
    holder.append("this.yEnd=temp;").append("\n");
    holder.append("}").append("\n");
    holder.append("this.xSpan=this.xEnd-this.xStt;").append("\n");
    holder.append("if(this.xSpan<=0)this.xSpan=0.1;").append("\n");
    holder.append("this.xScale=this.xSpan/this.width;").append("\n");
    holder.append("this.xLogScale=(Math.log(this.xEnd)-Math.log(this.xStt))/this.width;this.ySpan=this.yEnd-this.yStt;").append("\n");
    holder.append("if(this.ySpan<=0)this.ySpan=0.1;").append("\n");
    holder.append("this.yScale=this.ySpan/this.height;this.yLogScale=(Math.log(this.yEnd)-Math.log(this.yStt))/this.height;").append("\n");
    holder.append("this.maxSpan=Math.max(this.xSpan,this.ySpan);").append("\n");
    // tick is a rounded step near a fiftieth of the larger span; decDigN aims at about three
    // significant places, so span 11.5 gives floor(log10 11.5) = 1 and 2 decimals.
    holder.append("this.tick=this.toTick(this.maxSpan/50);").append("\n");
    holder.append("let pow10=Math.floor(Math.log(this.maxSpan)*Math.LOG10E);").append("\n");
    holder.append("this.decDigN=3-pow10;").append("\n");
    holder.append("if(this.uniScaleQ&&!this.xLogQ&&!this.yLogQ){").append("\n");
    holder.append("let newScale=Math.max(this.xScale,this.yScale);").append("\n");
    holder.append("this.xScale=newScale;").append("\n");
    holder.append("this.xSpan=this.xScale*this.width;").append("\n");
    holder.append("let xMid=(this.xStt+this.xEnd)/2;").append("\n");
    holder.append("this.xStt=xMid-this.xSpan/2;").append("\n");
    holder.append("this.xEnd=xMid+this.xSpan/2;").append("\n");
    holder.append("this.yScale=newScale;").append("\n");
    holder.append("this.ySpan=this.yScale*this.height;").append("\n");
    holder.append("let yMid=(this.yStt+this.yEnd)/2;").append("\n");
    holder.append("this.yStt=yMid-this.ySpan/2;this.yEnd=yMid+this.ySpan/2;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    // Picks a 1, 2, 5 or 10 step of val's power of ten, the largest whose score 0.8·step/mantissa
    // stays at or under 1. Example: 0.23 has mantissa 2.3 and power 0.1; steps 1 and 2 score 0.35
    // and 0.70, step 5 scores 1.74 and ends the search, so the result is 0.2.
    holder.append("toTick(val){").append("\n");
    holder.append("let index10=Math.floor(Math.log(val)*Math.LOG10E);").append("\n");
    holder.append("let pow10=Math.pow(10,index10);").append("\n");
    holder.append("let mantissa=val/pow10;").append("\n");
    holder.append("let ticks=[1,2,5,10];").append("\n");
    holder.append("let best=0;").append("\n");
    holder.append("let found=-1;").append("\n");
    holder.append("for(let i=0;i<ticks.length;i++){").append("\n");
    holder.append("let tick=ticks[i];").append("\n");
    holder.append("let score=0.8*tick/mantissa;").append("\n");
    holder.append("if(score>1)break;").append("\n");
    holder.append("if(score>best){").append("\n");
    holder.append("best=score;").append("\n");
    holder.append("found=i;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("if(found<0){").append("\n");
    holder.append("return 1;").append("\n");
    holder.append("}else{").append("\n");
    holder.append("return ticks[found]*pow10;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("getXScale(){").append("\n");
    holder.append("return this.xScale;").append("\n");
    holder.append("}").append("\n");
    holder.append("getYScale(){").append("\n");
    holder.append("return this.yScale;").append("\n");
    holder.append("}").append("\n");

    // Scales both spans about their midpoints, or about a given xMid/yMid; a factor below 1 zooms
    // in.
    holder.append("scale(factor,xMid,yMid){").append("\n");
    holder.append("if(typeof xMid=='undefined')xMid=(this.xStt+this.xEnd)/2").append("\n");
    holder.append("this.xStt=xMid-(xMid-this.xStt)*factor").append("\n");
    holder.append("this.xEnd=xMid+(this.xEnd-xMid)*factor").append("\n");
    holder.append("if(typeof yMid=='undefined')yMid=(this.yStt+this.yEnd)/2").append("\n");
    holder.append("this.yStt=yMid-(yMid-this.yStt)*factor").append("\n");
    holder.append("this.yEnd=yMid+(this.yEnd-yMid)*factor").append("\n");
    holder.append("this.calcScale()").append("\n");
    holder.append("}").append("\n");

    // Shifts the view by a pixel distance converted to user units; positive xPix moves the visible
    // range right and positive yPix moves it up.
    holder.append("drag(xPix,yPix){").append("\n");
    holder.append("this.xStt+=xPix*this.xScale").append("\n");
    holder.append("this.xEnd+=xPix*this.xScale").append("\n");
    holder.append("this.yStt+=yPix*this.yScale").append("\n");
    holder.append("this.yEnd+=yPix*this.yScale").append("\n");
    holder.append("this.calcScale()").append("\n");
    holder.append("}").append("\n");

    // Centres the view on pixel (x,y), measured from the rectangle's corner, keeping both spans.
    holder.append("newCenter(x,y){").append("\n");
    holder.append("let xMid=this.xStt+x*this.xScale").append("\n");
    holder.append("let xhalfspan=(this.xEnd-this.xStt)/2").append("\n");
    holder.append("this.xStt=xMid-xhalfspan").append("\n");
    holder.append("this.xEnd=xMid+xhalfspan").append("\n");
    holder.append("let yMid=this.yEnd-y*this.yScale").append("\n");
    holder.append("let yhalfspan=(this.yEnd-this.yStt)/2").append("\n");
    holder.append("this.yStt=yMid-yhalfspan").append("\n");
    holder.append("this.yEnd=yMid+yhalfspan").append("\n");
    holder.append("this.calcScale()").append("\n");
    holder.append("}").append("\n");

    // Fits the view to the bounding box of pts grown about its centre by borderFactor; 1.2 adds
    // 10% on each side.
    holder.append("fitToPts(pts,borderFactor){").append("\n");
    holder.append("for(let i=0;i<pts.length;i++){").append("\n");
    holder.append("let pt=pts[i]").append("\n");
    holder.append("if(i==0){").append("\n");
    holder.append("this.xStt=pt.x").append("\n");
    holder.append("this.xEnd=pt.x").append("\n");
    holder.append("this.yStt=pt.y").append("\n");
    holder.append("this.yEnd=pt.y").append("\n");
    holder.append("}else{").append("\n");
    holder.append("this.xStt=Math.min(this.xStt,pt.x)").append("\n");
    holder.append("this.xEnd=Math.max(this.xEnd,pt.x)").append("\n");
    holder.append("this.yStt=Math.min(this.yStt,pt.y)").append("\n");
    holder.append("this.yEnd=Math.max(this.yEnd,pt.y)").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("let xMid=(this.xStt+this.xEnd)/2").append("\n");
    holder.append("let xhalfspan=borderFactor*(this.xEnd-this.xStt)/2").append("\n");
    holder.append("this.xStt=xMid-xhalfspan").append("\n");
    holder.append("this.xEnd=xMid+xhalfspan").append("\n");
    holder.append("let yMid=(this.yStt+this.yEnd)/2").append("\n");
    holder.append("let yhalfspan=borderFactor*(this.yEnd-this.yStt)/2").append("\n");
    holder.append("this.yStt=yMid-yhalfspan").append("\n");
    holder.append("this.yEnd=yMid+yhalfspan").append("\n");
    holder.append("this.calcScale()").append("\n");
    holder.append("}").append("\n");

    // Linear map left + (val-xStt)/xScale, so val = xStt gives left; the log branch applies only
    // when xLogQ is set.
    holder.append("toXPix(val,useCornerQ){").append("\n");
    holder.append("if(this.xLogQ){").append("\n");
    holder.append("return this.left+(Math.log(val)-Math.log(this.xStt))/this.xLogScale;").append("\n");
    holder.append("}else{").append("\n");
    holder.append("return this.left+((val-this.xStt)/this.xScale);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    // Pixel y grows downward, so it is measured from yEnd: val = yEnd gives top.
    holder.append("toYPix(val){").append("\n");
    holder.append("if(this.yLogQ){").append("\n");
    holder.append("return this.top+(Math.log(this.yEnd)-Math.log(val))/this.yLogScale;").append("\n");
    holder.append("}else{").append("\n");
    holder.append("return this.top+((this.yEnd-val)/this.yScale);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    holder.append("toPtVal(pt,useCornerQ){").append("\n");
    holder.append("return new Pt(this.toXVal(pt.x,useCornerQ),this.toYVal(pt.y,useCornerQ));").append("\n");
    holder.append("}").append("\n");

    // Inverse of toXPix; without useCornerQ the left offset is ignored, which gives the same value
    // here because the editor creates Coords with left 0.
    holder.append("toXVal(pix,useCornerQ){").append("\n");
    holder.append("if(useCornerQ){").append("\n");
    holder.append("return this.xStt+(pix-this.left)*this.xScale;").append("\n");
    holder.append("}else{").append("\n");
    holder.append("return this.xStt+pix*this.xScale;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    holder.append("toYVal(pix,useCornerQ){").append("\n");
    holder.append("if(useCornerQ){").append("\n");
    holder.append("return this.yEnd-(pix-this.top)*this.yScale;").append("\n");
    holder.append("}else{").append("\n");
    holder.append("return this.yEnd-pix*this.yScale;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    // Returns [value, level] pairs from the first minor step at or after stt until past stt+span;
    // values on a major step get level 0 and the rest 1. Example: span 11.5 on a 400 px graph has
    // ratio 4 and span/ratio 2.875, so minor steps 0.2 and major steps 0.5.
    holder.append("getTicks(stt,span,ratio){").append("\n");
    holder.append("let ticks=[];").append("\n");
    holder.append("let inter=this.tickInterval(span/ratio,false);").append("\n");
    holder.append("let tickStt=Math.ceil(stt/inter)*inter;").append("\n");
    holder.append("let i=0;").append("\n");
    holder.append("let tick=0;").append("\n");
    holder.append("do{").append("\n");
    holder.append("tick=tickStt+i*inter;").append("\n");
    // toPrecision(8) removes accumulated float error, so 0.30000000000000004 becomes 0.3 before it
    // is drawn or tested.
    holder.append("tick=Number(tick.toPrecision(8));").append("\n");
    holder.append("ticks.push([tick,1]);").append("\n");
    holder.append("i++;").append("\n");
    holder.append("}while(tick<stt+span);").append("\n");
    holder.append("inter=this.tickInterval(span/ratio,true);").append("\n");
    holder.append("for(i=0;i<ticks.length;i++){").append("\n");
    holder.append("let t=ticks[i][0];").append("\n");
    // A tick is major when t/inter is within 0.001 of a whole number, allowing for rounding left
    // after toPrecision.
    holder.append("if(Math.abs(Math.round(t/inter)-(t/inter))<0.001){").append("\n");
    holder.append("ticks[i][1]=0;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("return ticks;").append("\n");
    holder.append("}").append("\n");

    // Picks minor or major spacing from span's mantissa: 5 or more gives 1 or 5 times the power, 3
    // up to 5 gives 0.2 or 2, 1.4 up to 3 gives 0.2 or 0.5, 0.8 up to 1.4 gives 0.1 or 0.5, below
    // that 0.1 or 0.2.
    holder.append("tickInterval(span,majorQ){").append("\n");
    holder.append("let pow10=Math.pow(10,Math.floor(Math.log(span)*Math.LOG10E));").append("\n");
    holder.append("let mantissa=span/pow10;").append("\n");
    holder.append("if(mantissa>=5){").append("\n");
    holder.append("if(majorQ){").append("\n");
    holder.append("return(5*pow10);").append("\n");
    holder.append("}else{").append("\n");
    holder.append("return(1*pow10);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("if(mantissa>=3){").append("\n");
    holder.append("if(majorQ){return(2*pow10);").append("\n");
    holder.append("}else{").append("\n");
    holder.append("return(0.2*pow10);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("if(mantissa>=1.4){").append("\n");
    holder.append("if(majorQ){").append("\n");
    holder.append("return(0.5*pow10);").append("\n");
    holder.append("}else{").append("\n");
    holder.append("return(0.2*pow10);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("if(mantissa>=0.8){").append("\n");
    holder.append("if(majorQ){").append("\n");
    holder.append("return(0.5*pow10);").append("\n");
    holder.append("}else{").append("\n");
    holder.append("return(0.1*pow10);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("if(majorQ){").append("\n");
    holder.append("return(0.2*pow10);").append("\n");
    holder.append("}else{").append("\n");
    holder.append("return(0.1*pow10);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    // Draws grid lines, numbers and both axes for model.coords; the constructor stores coords on
    // model, so both refer to the same object.
    holder.append("class Graph{").append("\n");
    holder.append("constructor(g,coords){").append("\n");
    holder.append("this.g=g;").append("\n");
    holder.append("model.coords=coords;").append("\n");
    holder.append("this.xLinesQ=true;").append("\n");
    holder.append("this.yLinesQ=true;").append("\n");
    holder.append("this.xValsQ=true;this.yValsQ=true;").append("\n");
    holder.append("this.majorTickClr='rgba(0,0,0,0.2)'").append("\n");
    holder.append("this.minorTickClr='rgba(0,0,0,0.07)'").append("\n");
    holder.append("this.skewQ=false;").append("\n");
    holder.append("}").append("\n");

    // Axis pixel positions are clamped to the canvas, so an axis outside the view is drawn along
    // the nearest edge; numbers shift inside when an axis is within 10 px of the bottom or left
    // edge.
    holder.append("drawGraph(){").append("\n");
    holder.append("this.hzAxisY=model.coords.toYPix(0);").append("\n");
    holder.append("if(this.hzAxisY<0)this.hzAxisY=0;").append("\n");
    holder.append("if(this.hzAxisY>model.coords.height)this.hzAxisY=model.coords.height;").append("\n");
    holder.append("this.hzNumsY=this.hzAxisY+14;").append("\n");
    holder.append("if(this.hzAxisY>model.coords.height-10)this.hzNumsY=model.coords.height-3;").append("\n");
    holder.append("this.vtAxisX=model.coords.toXPix(0);").append("\n");
    holder.append("if(this.vtAxisX<0)this.vtAxisX=0;").append("\n");
    holder.append("if(this.vtAxisX>model.coords.width)this.vtAxisX=model.coords.width;").append("\n");
    holder.append("this.vtNumsX=this.vtAxisX-5;").append("\n");
    holder.append("if(this.vtAxisX<10)this.vtNumsX=20;").append("\n");
    holder.append("if(model.coords.xLogQ){").append("\n");
    holder.append("this.drawLinesLogX();").append("\n");
    holder.append("}else{").append("\n");
    holder.append("if(this.xLinesQ){").append("\n");
    holder.append("this.drawHzLines();").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("if(model.coords.yLogQ){").append("\n");
    holder.append("this.drawLinesLogY();").append("\n");
    holder.append("}else{").append("\n");
    holder.append("if(this.yLinesQ){").append("\n");
    holder.append("this.drawVtLines();").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    // Vertical lines at each x tick, darker for majors which also get a number, then the y axis
    // line at vtAxisX unless skewQ is set.
    holder.append("drawVtLines(){").append("\n");
    holder.append("let g=this.g;g.lineWidth=1;").append("\n");
    holder.append("let ticks=model.coords.getTicks(model.coords.xStt,model.coords.xEnd-model.coords.xStt,model.graphWd/100);").append("\n");
    holder.append("for(let i=0;i<ticks.length;i++){").append("\n");
    holder.append("let tick=ticks[i];").append("\n");
    holder.append("let xVal=tick[0];").append("\n");
    holder.append("let tickLevel=tick[1];").append("\n");
    holder.append("if(tickLevel==0){").append("\n");
    holder.append("g.strokeStyle=this.majorTickClr;").append("\n");
    holder.append("}else{").append("\n");
    holder.append("g.strokeStyle=this.minorTickClr;").append("\n");
    holder.append("}").append("\n");
    holder.append("let xPix=model.coords.toXPix(xVal,false);").append("\n");
    holder.append("g.beginPath();").append("\n");
    holder.append("g.moveTo(xPix,model.coords.toYPix(model.coords.yStt,false));").append("\n");
    holder.append("g.lineTo(xPix,model.coords.toYPix(model.coords.yEnd,false));").append("\n");
    holder.append("g.stroke();").append("\n");
    holder.append("if(tickLevel==0&&this.xValsQ){").append("\n");
    holder.append("g.fillStyle='#000000';").append("\n");
    holder.append("g.font='12px';").append("\n");
    holder.append("g.textAlign='center';").append("\n");
    holder.append("g.fillText(fmt(xVal, 4),xPix,this.hzNumsY);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    holder.append("if(this.skewQ)").append("\n");
    holder.append("return;").append("\n");
    holder.append("g.lineWidth=1.5;").append("\n");
    holder.append("g.strokeStyle='#000000';").append("\n");
    holder.append("g.beginPath();").append("\n");
    holder.append("g.moveTo(this.vtAxisX,model.coords.toYPix(model.coords.yStt,false));").append("\n");
    holder.append("g.lineTo(this.vtAxisX,model.coords.toYPix(model.coords.yEnd,false));").append("\n");
    holder.append("g.stroke();").append("\n");
    holder.append("g.beginPath();").append("\n");
    holder.append("g.fillStyle=g.strokeStyle;").append("\n");
    holder.append("g.fill();").append("\n");
    holder.append("}").append("\n");

    // Horizontal lines at each y tick, with major numbers right-aligned beside the y axis, then
    // the x axis line at hzAxisY.
    holder.append("drawHzLines(){").append("\n");
    holder.append("let g=this.g;").append("\n");
    holder.append("g.lineWidth=1;").append("\n");
    holder.append("let ticks=model.coords.getTicks(model.coords.yStt,model.coords.yEnd-model.coords.yStt,model.graphHt/100);").append("\n");
    holder.append("for(let i=0;i<ticks.length;i++){").append("\n");
    holder.append("let tick=ticks[i];").append("\n");
    holder.append("let yVal=tick[0];").append("\n");
    holder.append("let tickLevel=tick[1];").append("\n");
    holder.append("if(tickLevel==0){").append("\n");
    holder.append("g.strokeStyle=this.majorTickClr;").append("\n");
    holder.append("}else{").append("\n");
    holder.append("g.strokeStyle=this.minorTickClr;").append("\n");
    holder.append("}").append("\n");
    holder.append("let yPix=model.coords.toYPix(yVal,false);").append("\n");
    holder.append("g.beginPath();").append("\n");
    holder.append("g.moveTo(model.coords.toXPix(model.coords.xStt,false),yPix);").append("\n");
    holder.append("g.lineTo(model.coords.toXPix(model.coords.xEnd,false),yPix);").append("\n");
    holder.append("g.stroke();").append("\n");
    holder.append("if(tickLevel==0&&this.yValsQ){").append("\n");
    holder.append("g.fillStyle='#000000';").append("\n");
    holder.append("g.font='12px';").append("\n");
    holder.append("g.textAlign='right';").append("\n");
    holder.append("g.fillText(fmt(yVal, 4),this.vtNumsX,yPix+5);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    holder.append("if(this.skewQ)").append("\n");
    holder.append("return;").append("\n");
    holder.append("g.lineWidth=2;").append("\n");
    holder.append("g.strokeStyle='#000000';").append("\n");
    holder.append("g.beginPath();").append("\n");
    holder.append("g.moveTo(model.coords.toXPix(model.coords.xStt,false),this.hzAxisY);").append("\n");
    holder.append("g.lineTo(model.coords.toXPix(model.coords.xEnd,false),this.hzAxisY);").append("\n");
    holder.append("g.stroke();g.beginPath();").append("\n");
    holder.append("g.fillStyle=g.strokeStyle;").append("\n");
    holder.append("g.fill();").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");

    // Functions to format numbers as strings...
    holder.append("function fmt(num,digits){").append("\n");
    holder.append("if(num==Number.POSITIVE_INFINITY)return 'undefined';").append("\n");
    holder.append("if(num==Number.NEGATIVE_INFINITY)return 'undefined';").append("\n");
    // Example: 0.1+0.2 becomes '0.30000000000000' here and '0.3' after Number().toString().
    holder.append("num=num.toPrecision(14);").append("\n");
    holder.append("num=Number(num).toString();").append("\n");
    holder.append("if(num.charAt(num.length-1)=='.')num=num.substr(0,num.length-1);").append("\n");
    holder.append("if(Math.abs(num)<1e-15)num=0;").append("\n");
    holder.append("var count, test, test1;").append("\n");

    // An exponent string such as '1.5e+21' becomes 1.5×10 with '+21' as superscript, trailing
    // zeros removed from the mantissa.
    holder.append("if(num.toString().toLowerCase().indexOf('e') != -1){").append("val = parseFloat(num.substr(0, num.indexOf('e')));").append("exp = num.substr(num.indexOf('e')+1);").append("return val.toFixed(digits).replace(/0+$/, '') + '&#215;10<sup><small>' + exp + '</small></sup>';").append("}");
    // Example: '0.00001234' has four zeros after '0.', so count ends at 5, the digits become
    // '1.234', and the result is 1.234×10 with superscript -5.
    holder.append("else if(num.toString().startsWith('0.0000')){").append("\n");
    holder.append("count = 1;").append("\n");
    holder.append("test = num.substr(2);").append("\n");
    holder.append("for(let i=0; i < test.length; i++){").append("\n");
    holder.append("if(test.charAt(i) == '0'){").append("\n");
    holder.append("count++;").append("\n");
    holder.append("} else {").append("\n");
    holder.append("test1 = test.substr(i);").append("\n");
    holder.append("break;").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    // Mantissa digits longer than four go through parseFloat now; either way parseFloat and
    // toFixed below round to digits places.
    holder.append("if(test1.substring(1).length > 4){").append("\n");
    holder.append("test1 = parseFloat(test1.substr(0,1) + '.' + test1.substring(1));").append("\n");
    holder.append("} else{").append("\n");
    holder.append("test1 = test1.substr(0,1) + '.' + test1.substring(1);").append("\n");
    holder.append("}").append("\n");
    holder.append("num = parseFloat(test1).toFixed(digits).replace(/0+$/, '') + '&#215;10<sup><small>-' + count + '</small></sup>';").append("\n");
    // More than four digits after the point: round to digits places and drop trailing zeros, so
    // 3.14159265 gives '3.1416' and 2.000001 gives '2.', which the next step trims to '2'.
    holder.append("} else if(num.toString().indexOf('.') != -1 && num.toString().substr(num.toString().indexOf('.')).length > 5){").append("\n");
    holder.append("num = parseFloat(num).toFixed(digits).replace(/0+$/, '');").append("\n");
    holder.append("}").append("\n");
    // Ensure last character not decimal dot...
    holder.append("if(num.toString().endsWith(\".\")) {");
    holder.append("num = num.toString().substring(0, num.toString().length-1);");
    holder.append("}");
    holder.append("return num;").append("\n");
    holder.append("}").append("\n");

    // Fixed decimals with an all-zero fraction removed: 3.00 gives '3' while 3.10 stays '3.10'; a
    // negative digN counts as 0.
    holder.append("function fmtFix(num,digN=14){").append("\n");
    holder.append("let s=Number(num).toFixed(Math.max(0,digN));").append("\n");
    holder.append("s=s.replace(/\\.0+$/g,'');").append("\n");
    holder.append("return s;").append("\n");
    holder.append("}").append("\n");

    // Draws a square of side radius with one corner at (midX,midY), rotated by angle, as the
    // right-angle marker; it strokes through the shared g context rather than this.
    holder.append("CanvasRenderingContext2D.prototype.drawBox=function(midX,midY,radius,angle){").append("\n");
    holder.append("g.beginPath();").append("\n");
    holder.append("let pts=[[0,0],[Math.cos(angle),Math.sin(angle)],[Math.cos(angle)+Math.cos(angle+Math.PI/2),Math.sin(angle)+Math.sin(angle+Math.PI/2)],[Math.cos(angle+Math.PI/2),Math.sin(angle+Math.PI/2)],[0,0]];").append("\n");
    holder.append("for(let i=0;i<pts.length;i++){").append("\n");
    holder.append("if(i==0){").append("\n");
    holder.append("g.moveTo(midX+radius*pts[i][0],midY+radius*pts[i][1]);").append("\n");
    holder.append("}else{").append("\n");
    holder.append("g.lineTo(midX+radius*pts[i][0],midY+radius*pts[i][1]);").append("\n");
    holder.append("}").append("\n");
    holder.append("}").append("\n");
    holder.append("g.stroke();").append("\n");
    holder.append("}").append("\n");
  }

  /**
   * Builds a JavaScript array literal of quoted strings, so {"a","b"} gives ["a", "b"]; entries
   * are inserted unescaped, so they must not contain double quotes or backslashes.
   */
  private String getJSArray(String[] str) {
    StringBuilder s = new StringBuilder();
    int n;
    s.append("[");
    for ( n = 0; n < str.length; n++) {
      if ( n == 0) {
        s.append("\"").append(str[n]).append("\"");
      } else {
        s.append(", \"").append(str[n]).append("\"");
      }
    }
    s.append("]");
    return s.toString();
  }

  private String getMyString(int theResourceId) {
    return getString(theResourceId);
  }

  /**
   * Reads the theme number from one of two list preferences chosen by a checkbox, then screen
   * options; when the custom layout is on and the theme is not a mono theme, design becomes 18 and
   * the custom colour string is split into layout_values. Called from onStart, so changes made
   * elsewhere apply when the screen returns.
   */
  private void getPrefs() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    String keyId = "prefs_list1";
    String defaultValue = "19";
    if (prefs.getBoolean( "prefs_checkbox73", false)) {
      keyId = "prefs_list23";
      defaultValue = "21";
    }
    // mode must be an integer string; parseInt throws on anything else.
    String mode = prefs.getString(keyId, defaultValue);
    //noinspection DataFlowIssue
    design = Integer.parseInt(mode);

    screen_on = prefs.getBoolean("prefs_checkbox7",false);
    full_screen = prefs.getBoolean("prefs_checkbox8",false);
    threed = prefs.getBoolean("prefs_checkbox15", true);
    // Custom mono theme...
    if (((custom_layout = prefs.getBoolean("prefs_checkbox46",false)))
            && (design < 21)){
      // Custom colours...
      design = 18;
      // The default holds 19 '|'-separated fields; layout_values is assigned inside the call, so
      // it is set even when doCustomMono returns false.
      String myCustomLayout = prefs.getString("cc_def",
              "#000000|#000000|#000000|#000000|#000000|" +
                      "#000000|#000000|#000000|#000000|#000000|" +
                      "#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|" +
                      "#503EC8|1|1|0");
      //noinspection DataFlowIssue
      custom_mono = CustomMono.doCustomMono(layout_values = myCustomLayout.split("\\|"));
    }
  }

  /**
   * Builds the x,y page: a JSXGraph board sized to dimens with its bounding box from limits, axes
   * from getAxes and the polygon from points, followed by the result table.
   */
  private String getSimpleLayout() {
    holder.setLength(0);
    String [] limit_values = limits.split(",");
    holder.append(getGraphHeader());
    holder.append("<center>");
    holder.append("<div id=\"container\" style=\"position: relative; width:").append(dimens).append("px; height:").append(dimens).append("px;\">");
    holder.append("<div id=\"jxgbox\" class=\"jxgbox\" style=\"width:");
    holder.append(dimens);
    holder.append("px; height:");
    holder.append(dimens);
    holder.append("px;\"></div>");

    // Add refresh button...
    holder.append("<div id=\"button\" style=\"position: absolute; z-index: 10; bottom: 0;\"><button id=\"restore\" style=\"font-size:20px;\">&#x21bb;</div></div>");
    holder.append("</center>");

    // Now let's initialise JS etc...
    holder.append("<script type=\"text/javascript\">");
    holder.append("var board;");
    holder.append("(function () {");
    holder.append("init = function () {");

    // First set up vertices and points...
    holder.append(vertices);
    // JSXGraph boundingbox order is [left, top, right, bottom], hence limits 0, 3, 1, 2; example:
    // limits -2,6,-1,4 give [-2, 4, 6, -1].
    holder.append("board = JXG.JSXGraph.initBoard('jxgbox', {boundingbox:[");
    holder.append(limit_values[0]).append(", ").append(limit_values[3]).append(", ").append(limit_values[1]).append(", ").append(limit_values[2]);
    holder.append("], axis: false, grid: true, pan: {enabled: true}, zoom: {enabled: true}, showCopyright:false, showNavigation:true});");

    // Now set up x and y axes...
    getAxes();

    // Now set up points and label sides...
    holder.append("p = ").append(points).append(",");
    // With isSimple and a non-empty label list, each border gets a label from sides; the comma
    // after points joins both assignments into one statement.
    if (isSimple && (sides.length() > 0)) {
      holder.append("cc1 = board.create('polygon', p, {hasInnerPoints: true, fillColor: '#FF00FF', borders: {strokeColor: '#FF00FF', names: [");
      holder.append(sides);
      holder.append("], withLabel: true, label: { offset: [5, 5], anchorX: 'middle', anchorY: 'bottom' }}, vertices: {visible:false}});");
    } else {
      holder.append("cc1 = board.create('polygon', p, {hasInnerPoints: true, fillColor: '#FF00FF', borders: {strokeColor: '#FF00FF'}, vertices: {visible:false}});");
    }
    holder.append("board.unsuspendUpdate();");
    holder.append("};");

    holder.append("init();");
    // The restore button frees the board and calls init again, which rebuilds it from the same
    // limits and points, giving back the starting view.
    holder.append("JXG.addEvent(document.getElementById('restore'), 'click', function () {");
    holder.append("JXG.JSXGraph.freeBoard(board); init();}, this);");
    holder.append("})();");
    holder.append("</script>");

    // Create simple table to display output...
    if (isSimple) {
      // The warning appears when there are no side labels or the checked flag is false; otherwise
      // a line break keeps the spacing.
      if((sides.length() == 0) || (!checked)) {
        holder.append("<p align=\"center\">").append(getString(R.string.two_sided_warning)).append("</p>");
      } else {
        holder.append("<br />");
      }

      int n;
      String[] area_parts = area.split("\\|");
      String[] area_units_parts = area_units.split("\\|");

      holder.append("<table align=\"center\">");

      holder.append("<tr style=\"height: 0;\"><td class=\"left\">").append(getString(R.string.description6));
      holder.append("</td><td class=\"inner\" rowspan=\"2\"><table class=\"nested\">");
      holder.append("<tr><td class=\"right_inner\">").append(perimeter);
      holder.append("</td><td class=\"left_inner\">").append(perimeter_units).append("</td></tr>");
      for (n = 0; n < area_parts.length; n++) {
        holder.append("<tr><td class=\"right_inner\">").append(area_parts[n]);
        holder.append("</td><td class=\"left_inner\">").append(area_units_parts[n]).append("</td></tr>");
      }
      holder.append("</table></td></tr>");
      holder.append("<tr><td class=\"left\">").append(getString(R.string.description7)).append("</td></tr>");
      holder.append("</table>");
    } else {
      holder.append("<p align=\"center\">").append(getString(R.string.no_simple)).append("</p>");
    }
    holder.append("</body></html>");
    return holder.toString().replace("WWW", text_color ).replace("ZZZ", background_color);
  }

  /**
   * Picks an OpenLayers zoom level from long_width: the width is doubled, or quadrupled below
   * 0.01, and each halving band of the result raises the level by one from 8 at 1.406. Example:
   * 0.05 gives 0.1, in [0.088,0.176), so 12; 0.005 gives 0.02, so 15. Results in [0.022,0.044) or
   * under 0.003, and an empty long_width, keep 14.
   */
  private String getZoom() {
    String zoom = "14";
    double myzoom;
    if (long_width.length() > 0) {
      double width = Double.parseDouble(long_width);
      if (width < 0.01) {
        myzoom = width * 4f;
      } else {
        myzoom = width * 2f;
      }
      if (myzoom >= 1.406) {
        zoom = "8";
      } else {
        if ((myzoom >= 0.703) && (myzoom < 1.406)) {
          zoom = "9";
        } else {
          if ((myzoom >= 0.352) && (myzoom < 0.703)) {
            zoom = "10";
          } else {
            if ((myzoom >= 0.176) && (myzoom < 0.352)) {
              zoom = "11";
            } else {
              if ((myzoom >= 0.088) && (myzoom < 0.176)) {
                zoom = "12";
              } else {
                if ((myzoom >= 0.044) && (myzoom < 0.088)) {
                  zoom = "13";
                } else {
                  if ((myzoom >= 0.022) && (myzoom < 0.044)) {
                    // Keep default zoom level...
                  } else {
                    if ((myzoom >= 0.011) && (myzoom < 0.022)) {
                      zoom = "15";
                    } else {
                      if ((myzoom >= 0.005) && (myzoom < 0.011)) {
                        zoom = "16";
                      } else {
                        if ((myzoom >= 0.003) && (myzoom < 0.005)) {
                          zoom = "17";
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return zoom;
  }

  /**
   * From API 23 the active network's transports decide: Wi-Fi, cellular, Ethernet or VPN count as
   * online. On API 23 exactly, a missing network or missing capabilities fall back to NetworkInfo;
   * later versions return false with no active network. Below API 23 only NetworkInfo.isConnected
   * is used.
   */
  private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Network activeNetwork = connectivityManager.getActiveNetwork();
      if ( activeNetwork == null) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
          NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
          return ((activeNetworkInfo != null) && (activeNetworkInfo.isConnected()));
        } else {
          return false;
        }
      } else {
        NetworkCapabilities getNetworkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if ((getNetworkCapabilities == null) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)) {
          NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
          return ((activeNetworkInfo != null) && (activeNetworkInfo.isConnected()));
        } else {
          return ((getNetworkCapabilities != null) && ((getNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) || (getNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) || (getNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) || (getNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))));
        }
      }
    } else {
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      return (activeNetworkInfo != null) && activeNetworkInfo.isConnected();
    }
  }

  /**
   * Returns isSimple and back_key 'notback' to the caller with RESULT_OK, then closes the screen.
   */
  private void onBackKeyPressed() {
    bundle.putString("back_key", "notback");
    bundle.putBoolean("isSimple",isSimple);
    Intent intent = new Intent();
    intent.putExtras(bundle);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Shows a message as a top-anchored Snackbar carrying the totals_layout view; its own view stays
   * invisible until onShown and is hidden again 3500 ms later, when the field is cleared. While
   * toast_snackBar is non-null, later calls are ignored. If building it throws
   * IllegalStateException, a custom long Toast shows the message instead.
   */
  private void showLongToast(String toastText) {
    final View snackbarView;

    try {
      if ( toast_snackBar == null) {
        LinearLayout theLayout = findViewById(R.id.poly_area_output_layout);
        // An empty-text Snackbar used only as a container; the inflated layout added at index 0
        // supplies the visible text.
        toast_snackBar = Snackbar.make(theLayout, "", 3500);
        View layout = getLayoutInflater().inflate(R.layout.totals_layout, findViewById(R.id.view_custom));
        snackbarView = toast_snackBar.getView();
        snackbarView.setVisibility(View.INVISIBLE);
        snackbarView.setBackgroundColor(Color.TRANSPARENT);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
        snackbarLayout.setPadding(0, 0, 0, 0);
        TextView toastTV = layout.findViewById(R.id.text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          toastTV.setText(Html.fromHtml(toastText, Html.FROM_HTML_MODE_LEGACY));
        } else {
          toastTV.setText(Html.fromHtml(toastText));
        }
        snackbarLayout.addView(layout, 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        snackbarView.setLayoutParams(params);
        toast_snackBar.addCallback(new Snackbar.Callback() {
          @Override
          public void onShown(Snackbar snackBar) {
            super.onShown(snackBar);
            snackbarView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                snackbarView.setVisibility(View.INVISIBLE);
                toast_snackBar = null;
              }
            }, 3500);
          }
        });
        toast_snackBar.show();
      }
    } catch (IllegalStateException ex) {
      // Retrieve the layout inflater so we can inflate it with our layout...
      @SuppressLint("InflateParams") View layout = getLayoutInflater().inflate(R.layout.speck_toast_layout, findViewById(R.id.speck_toast_layout_root));
      TextView text = layout.findViewById(R.id.speck_toast_text);

      // Set the text to user's message...
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        text.setText(Html.fromHtml(toastText, Html.FROM_HTML_MODE_LEGACY));
      } else {
        text.setText(Html.fromHtml(toastText));
      }

      if (toast != null) {
        toast.cancel();
        toast = null;
      }

      toast = new Toast(getApplicationContext());
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
      }
      toast.setDuration(Toast.LENGTH_LONG);
      toast.setView(layout);
      toast.show();
    }
  }

  /**
   * Bumps the number in filename until no such file exists in the TechCalc folder; the pattern
   * splits name, optional digits and extension. Example: 'x_1.pdf' gives 'x_', '1' and '.pdf',
   * then 'x_2.pdf'; 'x.pdf' has no digits and becomes 'x1.pdf'. The extension starts at the first
   * dot.
   */
  String getFilename(String filename) {
    File file = new File(Environment.getExternalStorageDirectory() + "/TechCalc");
    // In case my filename is used before, bump to the next available filename...
    if((new File(file, filename)).exists()) {
      Pattern pattern = Pattern.compile("(.*?)(\\d+)?(\\..*)?");
      do {
        Matcher matcher = pattern.matcher(filename);
        if (matcher.matches()) {
          filename = matcher.group(1) + (( matcher.group(2) != null)
                  ? (Integer.parseInt(matcher.group(2)) + 1) : 1)
                  + ( (matcher.group(3) == null) ? "" : matcher.group(3));
        }
      } while ((new File(file, filename)).exists());
    }
    return filename;
  }

  /**
   * Copies the launching extras into fields; the page is built later in onStart. Interactive mode
   * is chosen when the 'interactive' string is present, otherwise the geodesic flag selects the
   * map or x,y extras. Without extras the activity finishes at once with source 'indirect'.
   */
  @JavascriptInterface
  @Override
  @SuppressLint("SetJavaScriptEnabled")
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.poly_area_output_layout);

    Bundle b = getIntent().getExtras();
    if( b != null) {
      if (b.getString("interactive") != null) {
        isInteractive = true;
        // Interactive user input so get number of sides and units...
        sides = b.getString("sides");
        length_unit = b.getInt("length_unit");
        area_unit = b.getInt("area_unit");
      } else {
        // Not interactive so geodesic / xy input...
        geodesic = b.getBoolean("geodesic");
        // Get whether simple...
        isSimple = b.getBoolean("isSimple");
        checked = b.getBoolean("checked");
        // Get output strings
        perimeter = b.getString("perimeter");
        perimeter_units = b.getString("perimeter_units");
        area =  b.getString("area");
        area_units =  b.getString("area_units");

        if (geodesic) {
          long_width = b.getString("long_width");
          center_point = b.getString("center_point");
          lnglat = b.getString("lnglat");
          length = b.getInt("length");
        } else {
          // Get x,y variables...
          vertices = b.getString("vertices");
          points = b.getString("points");
          limits = b.getString("limits");
          sides = b.getString("sides");
        }
      }

      roboto = ResourcesCompat.getFont(this,R.font.roboto_regular);
    } else {
      // Bundle doesn't contain any data so return to calling activity...
      bundle.putString("source", "indirect");
      Intent intent = new Intent();
      intent.putExtras(bundle);
      setResult(RESULT_OK, intent);
      finish();
      // finish() does not end this method, so the return skips the setup below.
      return;
    }

    bundle.putString("back_key","notback");
    context = this;
  }

  // Override key down and key up so we can handle back button...
  @SuppressWarnings("deprecation")
  @Override
  public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
    // Only the first down event starts tracking, not key repeats; onKeyUp acts only on a tracked,
    // uncancelled release, giving one onBackKeyPressed per press.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      // Track the back key...
      event.startTracking();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @SuppressWarnings("deprecation")
  @SuppressLint("GestureBackNavigation")
  @Override
  public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
      onBackKeyPressed();
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      // A cancelled request gives empty arrays; the export starts only when the first result, the
      // storage permission, was granted.
      case MY_PERMISSIONS_REQUEST_READ_WRITE: {
        // If request is cancelled, the result arrays are empty...
        if ((grantResults.length > 0)
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
          // Permission granted...
          createWebPrintJob(wv);
        }
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Applies preferences and theme, computes dimens, then posts the page build so it runs after
   * these fields are set and the WebView is attached. Because it runs on every start, returning to
   * the screen rebuilds the page with current settings.
   */
  @Override
  @SuppressLint("SetJavaScriptEnabled")
  protected void onStart() {
    super.onStart();

    getPrefs();

    // Retrieve header of screen...
    header = findViewById(R.id.poly_area_output_heading);
    // Set background theme...
    LinearLayout mainLayout = findViewById(R.id.poly_area_output_layout);
    // Mono themes: header and page text are white for theme 22 and 38 to 43, black for the rest;
    // the background is the theme colour without alpha, so 0xFF373737 gives '#373737'.
    if (design > 20) {
      MonoThemes.doLinearLayoutBackground(this,design, mainLayout);
      // Set header colours...
      if (design == 22 || ((design > 37) && (design < 44))) {
        // White header and web text for these themes...
        header.setTextColor(Color.WHITE);
        text_color = "#FFFFFF";
      } else {
        // Black header and web text for the other mono themes...
        header.setTextColor(Color.BLACK);
        text_color = "#000000";
      }
      background_color = String.format("#%06X",
              (0xFFFFFF & MonoThemes.thecolors(this, design)));
    } else {
      // Set background theme...
      StandardThemes.doLinearLayoutBackground(mainLayout, design, threed, layout_values);
      // Get web background and text colors for current theme...
      text_color = StandardThemes.doWebTextColor(design, layout_values);
      // Standard and custom themes take page colours from StandardThemes, which receives
      // layout_values for the custom scheme.
      background_color = StandardThemes.doWebBackgroundColor(design, threed, layout_values);
      header.setTextColor(Color.WHITE);
    }

    // Set screen size to determine text size for webview...
    screensize = Screensize.getSize(this);


    // Populate output layout...
    @SuppressLint("JavascriptInterface") WebView webView = findViewById(R.id.poly_area_output_web_view);
    wv = webView;
    wv.getSettings().setJavaScriptEnabled(true);
    wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    // Check screensize...
    if( screensize > 4) {
      // Text zoom is 150% for size classes above 4, 75% below 3, and the WebView default
      // otherwise.
      wv.getSettings().setTextZoom(150);
    } else {
      if(screensize < 3) {
        wv.getSettings().setTextZoom(75);
      }
    }

    // Sends page console output to Logcat under 'MyTag'; returning true marks the message as
    // handled.
    wv.setWebChromeClient(new WebChromeClient() {
      public boolean onConsoleMessage(ConsoleMessage cmsg){
        String msg = cmsg.message();
        Log.d("MyTag",msg);
        return true;
      }
    });

    // Control export buttons...
    ImageButton exportButton = findViewById(R.id.poly_area_to_pdf_button);

    // Color icons by user's preference...
    ImageButtons.doEphemeridesResultButton(exportButton,design,layout_values);

    // ...and set their listeners...
    exportButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        doExport2PDF();
      }
    });

    // Set dimen size...
    float dpi = getResources().getDisplayMetrics().density;
    // dimens is 95% of the screen width in dp; 1080 px at density 2.625 is about 411.4 dp, giving
    // 390.
    float screenwidth = getResources().getDisplayMetrics().widthPixels
            / dpi;
    dimens = (int) ((screenwidth / 100f) * 95);

    // Loading about:blank first replaces any page from an earlier start; the asset base URL lets
    // the page's relative paths resolve.
    wv.post(new Runnable() {
      public void run() {
        wv.setVisibility(View.VISIBLE);
        wv.loadUrl("about:blank");
        if (isInteractive) {
          wv.loadDataWithBaseURL("file:///android_asset/", getInteractiveLayout(), "text/html", "utf-8", null);
        } else {
          if (! geodesic) {
            wv.loadDataWithBaseURL("file:///android_asset/", getSimpleLayout(), "text/html", "utf-8", null);
          } else {
            wv.loadDataWithBaseURL("file:///android_asset/", getGeodesicLayout(), "text/html", "utf-8", null);
          }
        }
        try {
          wv.performClick();
        } catch (Exception ignored) {
        }
      }
    });
  }

  /**
   * Dismisses any pending message and clears both fields, so the next showLongToast builds new
   * ones instead of treating an old Snackbar as still pending.
   */
  @Override
  protected void onStop() {
    super.onStop();
    if (toast_snackBar != null) {
      toast_snackBar.dismiss();
      toast_snackBar = null;
    }
    if (toast != null) {
      toast.cancel();
      toast = null;
    }
  }
}
