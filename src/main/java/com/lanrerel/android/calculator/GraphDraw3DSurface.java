/*
 * Plots a three-dimensional surface z = f(x, y), or a set of points read from a CSV file, inside a
 * WebView using the vis.js Graph3d script. onCreate reads preferences, sizes the graph from the
 * display metrics and takes either the CSV lists or an encoded function from the launching intent.
 * For a function, doParseFunction rewrites the encoded text into a JavaScript expression, and
 * getGraphHolder embeds it in an HTML page loaded with the asset folder as base URL. The page
 * calls back through GraphHandler, registered as "testhandler", to print itself to a PDF. onPause
 * and onResume keep the full-screen and dark-background flags in a private preferences file and
 * relaunch the activity when either changes.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import pdf.PdfPrintHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity whose fields are filled by getPrefs and onCreate before the posted page build in
 * onCreate reads them through getGraphHolder. Changing that order would embed empty bounds,
 * function text or colours in the page. The lint suppressions cover enabling JavaScript, adding
 * the JavaScript bridge and the hardcoded LEFT gravity that onBackKeyPressed uses for the drawer.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "RtlHardcoded"})
public class GraphDraw3DSurface extends AppCompatActivity {

    // Set preferences filename
    public static final String PREFERENCES_FILE = "GraphDraw3DSurfacePrefs";

    // Request code passed to both requestPermissions calls in GraphHandler;
    // onRequestPermissionsResult matches on it to start the PDF print once storage access is
    // granted.
    private static final int MY_PERMISSIONS_REQUEST_READ_WRITE = 1;
    // Menu item id compared in getMenuItems; selecting it returns the result bundle to the caller
    // and finishes the activity.
    private static final int GRAPH_ID = R.id.graph;

    // Set by setUpNavigation. onBackKeyPressed checks it for null before asking whether the left
    // drawer is open.
    private DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    // Fallback Toast used by showLongToast only when building the snackbar raises
    // IllegalStateException; it is cancelled before a replacement is shown and again in onStop.
    private Toast toast = null;
    // Non-null while a snackbar-styled message from showLongToast is on screen. showLongToast
    // shows nothing new while it is set, and its timer callback resets it to null after 3.5
    // seconds.
    Snackbar toast_snackBar;
    // The WebView that hosts the generated page. GraphHandler and createWebPrintJob reach it from
    // other threads only through wv.post.
    WebView wv;
    Typeface roboto;
    // function is display text shown above the graph, calctext is the encoded expression handed to
    // doParseFunction, and calc_func is the JavaScript result. x_min_3d and x_max_3d are pasted as
    // raw text into the page script as axis bounds, so they must be valid JavaScript numbers. file
    // is the CSV name shown instead of the function.
    String function = "", calctext = "", calc_func = "", x_min_3d = "", x_max_3d = "", file;
    // Parallel coordinate lists from the intent in CSV mode. getGraphHolder indexes y and z with
    // each index of x, so both need at least x.size() entries.
    ArrayList<String> x, y, z;
    // design selects the colour theme: values above 20 take the mono-theme paths, and getPrefs
    // forces 18 for a custom layout. dimens is the side of the square graph in CSS pixels.
    // td_width1 and td_width2 are the landscape column widths. screensize is the bucket from
    // Screensize.getSize that drives text sizes and zoom.
    int design = 19, dimens, decimals = 4, td_width1 = 0, td_width2 = 0, screensize = 0;
    // Preference flags loaded by getPrefs. previous_full_screen and old_dark_background hold the
    // values last saved by writeInstanceState, so onResume can detect a change and relaunch.
    boolean custom_layout = false, custom_mono = false, from_csv, screen_on = false, full_screen = false, landscape = false, exponententiation = false, autorotate = false, dark_background = false, previous_full_screen = false, old_dark_background = false;
    // Pipe-separated custom colours, loaded only when a custom layout is on with a non-mono
    // design. Entries 0, 11 and 15 are read elsewhere in this class.
    String[] layout_values;
    // Decimal separator from the intent. drawTable in the page uses it to replace the dot in every
    // printed coordinate.
    String point = "";
    // Result extras returned through setResult; the back key and the graph menu item both add
    // source "indirect" before finishing.
    Bundle bundle = new Bundle();

    // JAVASCRIPT SCREENSHOT HANDLER
    public class GraphHandler {
        /**
         * Chooses one of three paths before printing. On Android R and above, or when storage
         * write permission is already granted, it prints at once. If the system says a rationale
         * should be shown, it shows a themed dialog whose positive button asks for permission.
         * Otherwise it shows a message and asks directly. In both asking paths a grant resumes the
         * print in onRequestPermissionsResult.
         */
        @JavascriptInterface
        public void doTakeScreenshot() {
            // From Android R the write-permission check is skipped entirely; createWebPrintJob
            // then targets the Downloads folder instead of the app folder.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) || ContextCompat.checkSelfPermission(GraphDraw3DSurface.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                createWebPrintJob(wv);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(GraphDraw3DSurface.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // the page calls this on its JavaBridge thread; the dialog is built and shown on the UI thread
                wv.post(new Runnable() { public void run() {
                // The dialog takes its theme from a context styled with the current design and
                // custom-mono flag, so its base colours follow the calculator theme before onShow
                // adjusts them further.
                AlertDialog.Builder builder = new AlertDialog.Builder(MonoThemes.getStyledContext(GraphDraw3DSurface.this, design, custom_mono, false, false));
                builder.setMessage(getString(R.string.myread_write));
                builder.setPositiveButton(getString(R.string.mypositive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only asks for permission; nothing prints here. If the user grants it,
                        // the request code brings control back to onRequestPermissionsResult,
                        // which calls createWebPrintJob.
                        ActivityCompat.requestPermissions(GraphDraw3DSurface.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_WRITE);
                    }
                });
                builder.setNegativeButton(getString(R.string.mycancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stub
                    }
                });
                // The dialog is created, not shown, so the listener below can look up its message
                // view and buttons once they exist after show.
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Only mono themes (design above 20) or a custom mono layout are
                        // recoloured; any other theme keeps the dialog's styled defaults.
                        if (design > 20 || custom_mono) {
                            if(custom_mono){
                                AlertDialogLayout v = ((AlertDialog) dialog).findViewById(R.id.parentPanel);
                                if (v != null) {
                                    // The custom background comes from layout entry 0; the parent
                                    // panel lookup can fail, hence the null check.
                                    v.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
                                }
                            }
                            AlertDialog alert = (AlertDialog) dialog;
                            TextView messageView = alert.findViewById(android.R.id.message);
                            if (messageView != null) {
                                if (design > 20) {
                                    messageView.setTextColor(MonoThemes.mycolors(GraphDraw3DSurface.this, design));
                                } else if (custom_mono) {
                                    // For a custom mono layout the message text becomes black or
                                    // white, whichever contrasts with the entry 0 background, so
                                    // it stays readable on any chosen colour.
                                    messageView.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                                }
                                // This local shadows the field of the same name. Buckets 5 and 6
                                // enlarge the message and both buttons to 25 dip, and bucket 6
                                // raises that to 30 dip; smaller buckets keep the default size.
                                int screensize = Screensize.getSize(GraphDraw3DSurface.this);
                                if (screensize > 4) {
                                    float msgsize = 25;
                                    if (screensize == 6) {
                                        msgsize = 30;
                                    }
                                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, msgsize);
                                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, msgsize);
                                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, msgsize);
                                }
                            }
                            // Button text takes the mono theme colour, or for a custom layout
                            // entry 15, matching the message colour choice above.
                            if (design > 20) {
                                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MonoThemes.mycolors(GraphDraw3DSurface.this, design));
                                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(MonoThemes.mycolors(GraphDraw3DSurface.this, design));
                            } else if (custom_mono) {
                                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(layout_values[15]));
                                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(layout_values[15]));
                            }
                        }
                    }
                });
                dialog.show();
                }});
            } else {
                // Reached when no rationale is due, for example on the very first request. The
                // message is shown and the system permission prompt follows straight away.
                showLongToast(getMyString(R.string.myread_write));
                ActivityCompat.requestPermissions(GraphDraw3DSurface.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_WRITE);
            }
        }
    }

    // Prepare PDF Print Job
    private void createWebPrintJob(WebView webView) {

        // The try only guards the posting itself; the print work runs later inside the posted
        // runnable on the UI thread.
        try {
            // Posted because this method is called from the JavaScript bridge thread in
            // GraphHandler as well as from the permission callback, and WebView print adapters
            // must be created on the UI thread.
            wv.post(new Runnable() {
                @Override
                public void run() {

                    String jobName = getString(R.string.app_name) + " Document";

                    // Fixed page setup for every PDF: ISO A4 paper, 600 by 600 dpi and no minimum
                    // margins, handed to PdfPrintHelper below.
                    PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

                    String fileName;
                    File path;
                    String timeStamp;

                    // Android R and above write to the shared Downloads directory; older versions
                    // write to a TechCalc folder on external storage, which getFilename also
                    // scans.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        path = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
                    } else {
                        path = new File(Environment.getExternalStorageDirectory() + "/" + "TechCalc");
                    }

                    // On R and above the name gets a timestamp, so it is unique without checking
                    // the folder. Below R, getFilename bumps the trailing number until no file
                    // with that name exists, for example ..._1.pdf to ..._2.pdf.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        timeStamp = Timestamp.getTimestamp();
                        fileName = "3d_" + getMyString(R.string.mythree_dimensional).toLowerCase() + "_" + timeStamp +  ".pdf";
                    } else {
                        fileName = getFilename("3d_" + getMyString(R.string.mythree_dimensional).toLowerCase() + "_1.pdf");
                    }

                    // The adapter renders the WebView's current content, so whatever the page
                    // shows when this runnable executes is what goes into the PDF.
                    PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);

                    // PdfPrintHelper takes the page attributes and writes the adapter's output to
                    // the chosen folder and file name.
                    PdfPrintHelper helper = new PdfPrintHelper(attributes);
                    helper.print(printAdapter, path, fileName);

                    String savePath = getMyString(R.string.dir_techcalc);
                    // The folder label in the confirmation differs by version, matching the
                    // Downloads or TechCalc choice made above.
                    String savePath2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? getMyString(R.string.dir) : savePath;

                    // An indefinite snackbar stays until its action button is tapped, so the saved
                    // file name and folder remain visible.
                    Snackbar toast_snackBar = Snackbar.make(wv, getMyString(R.string.mysaved) + " " + fileName + " " + savePath2, BaseTransientBottomBar.LENGTH_INDEFINITE).setAction(getMyString(R.string.mypositive).toUpperCase(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // STUB
                        }
                    });
                    toast_snackBar.show();
                }
            });
        } catch (Exception e) {
            showLongToast(getMyString(R.string.myerror));
        }
    }

    // Make a new Activity
    private void doMakeNewActivity() {
        // Reuses the launching intent so the function or CSV extras carry over to the new
        // instance. The NEWACTIVITY flag is added and both transitions are set to zero so the swap
        // shows no animation. onResume calls this after a full-screen or dark-background change.
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("NEWACTIVITY", true);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    // CONVERT THE ENCODED FUNCTION INTO JAVASCRIPT
    private String doParseFunction(final String func) {

        // Rewrites the encoded calculator expression into JavaScript through a fixed series of
        // passes. Each pass loops while its two-character marker remains, splits the text at the
        // first occurrence, finds the operand by bracket matching or by a run of number
        // characters, and substitutes a Math.* expression. Each pass sees the output of the
        // earlier ones, so reordering passes changes what the operand scanners meet. Temporary
        // delimiters (#[ ]#, @( )@, [ ] and ~op~ operators) survive until the final replacements.
        String x_value = "", first = func, last = "", second = "", remainder = "", exponent = "";
        int counter = 0, position = 0;
        boolean exit = false;
        boolean changed = false;
        String parsefunc;

        // Fix for negation being outside parentheses
        if(first.length() > 3 && (func.startsWith("-x$") || func.startsWith("-\u00FF$"))){
            changed = true;
            first = first.substring(1);
        }

        // PARSE CONSTANTS
        parsefunc = first.replaceAll("\\$â", "Math.abs").replaceAll("\\$ä", "Math.round").replaceAll("\\$z", Double.toString(Math.E)).replaceAll("\\$y", Double.toString(Math.PI));

        // PARSE SQUARE ROOT
        while (parsefunc.contains("$Ĉ")) {
            x_value = parsefunc.substring(0, parsefunc.indexOf("$Ĉ"));
            remainder = parsefunc.substring(parsefunc.indexOf("$Ĉ"));

            if (remainder.length() > 2 && remainder.startsWith("#", 2)) {
                first = remainder.substring(2, remainder.indexOf("]#") + 2);
                last = remainder.substring(remainder.indexOf("]#") + 2);
            } else if (remainder.length() > 2 && remainder.startsWith("[", 2)) {
                first = remainder.substring(2, remainder.indexOf("]") + 1);
                last = remainder.substring(remainder.indexOf("]") + 1);
            } else if ((remainder.contains("~"))) {
                first = remainder.substring(2, remainder.indexOf("~"));
                last = remainder.substring(remainder.indexOf("~"));
            }  else {
                first = remainder.substring(2);
                last = "";
            }

            parsefunc = x_value + "Math.pow(" + first + ", 1/2)" + last;
        }

        // PARSE SQUARE
        while (parsefunc.contains("$A")) {
            x_value = parsefunc.substring(0, parsefunc.indexOf("$A"));

            if (x_value.endsWith("#")) {
                position = x_value.lastIndexOf("#[");
            } else if (x_value.contains("~") && !x_value.substring(x_value.lastIndexOf("~") + 1).contains("[") && !x_value.endsWith("]") && !x_value.substring(x_value.lastIndexOf("~") + 1).contains("$")) {
                position = x_value.lastIndexOf("~") + 1;
            } else if (x_value.endsWith("]")) {
                position = 0;
                counter = 0;
                // Starts one left of the closing bracket and counts inner closers so nested groups
                // are skipped. For "[a[b]]" the inner ']' raises the count, the inner '[' lowers
                // it, and the outer '[' at index 0 ends the scan. If no opener is found, position
                // stays 0 and the whole prefix becomes the base.
                for (int i = x_value.length() - 2; i >= 0; i--) {
                    if (x_value.charAt(i) == ']') {
                        counter++;
                    }
                    if (x_value.charAt(i) == '[' && counter > 0) {
                        counter--;
                    } else if (x_value.charAt(i) == '[' && counter == 0) {
                        position = i;
                        break;
                    }
                }
            } else if (x_value.endsWith(")")) {
                position = 0;
                counter = 0;
                for (int i = x_value.length() - 2; i >= 0; i--) {
                    if (x_value.charAt(i) == ')') {
                        counter++;
                    }
                    if (x_value.charAt(i) == '(' && counter > 0) {
                        counter--;
                    } else if (x_value.charAt(i) == '(' && counter == 0) {
                        position = i;
                        break;
                    }
                }
            } else {
                // Walks left while characters are digits, '.', '-', 'x' or 'ÿ'. Subtraction
                // arrives as ~minus~ and is only mapped at the end, so a bare '-' here is read as
                // a sign belonging to the operand.
                position = x_value.length();
                for (int i = x_value.length() - 1; i >= 0; i--) {
                    if (!Character.isDigit(x_value.charAt(i)) && (x_value.charAt(i) != '.') && (x_value.charAt(i) != '-') && (x_value.charAt(i) != 'x') && (x_value.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position--;
                }
            }

            first = "Math.pow(" + x_value.substring(position) + ", 2)";
            parsefunc = x_value.substring(0, position) + first + parsefunc.substring(parsefunc.indexOf("$A") + 2);
        }

        // PARSE SQUARE ROOT (NON BRACKETED)
        while (parsefunc.contains("$C")) {
            x_value = parsefunc.substring(0, parsefunc.indexOf("$C"));

            if (x_value.endsWith("#")) {
                position = x_value.lastIndexOf("#[");
            } else if ((x_value.contains("~")) && !x_value.substring(x_value.lastIndexOf("~") + 1).contains("[")  && !x_value.endsWith("]") && !x_value.substring(x_value.lastIndexOf("~") + 1).contains("$")) {
                position = x_value.lastIndexOf("~") + 1;
            } else if (x_value.endsWith("]")) {
                // PARSE BRACKETED ROOT - BASE
                position = 0;
                counter = 0;
                for (int i = x_value.length() - 2; i >= 0; i--) {
                    if (x_value.charAt(i) == ']') {
                        counter++;
                    }
                    if (x_value.charAt(i) == '[' && counter > 0) {
                        counter--;
                    } else if (x_value.charAt(i) == '[' && counter == 0) {
                        position = i;
                        break;
                    }
                }
            } else if (x_value.endsWith(")")) {
                // PARSE BRACKETED ROOT - BASE
                position = 0;
                counter = 0;
                for (int i = x_value.length() - 2; i >= 0; i--) {
                    if (x_value.charAt(i) == ')') {
                        counter++;
                    }
                    if (x_value.charAt(i) == '(' && counter > 0) {
                        counter--;
                    } else if (x_value.charAt(i) == '(' && counter == 0) {
                        position = i;
                        break;
                    }
                }
            } else {
                // PARSE DEFAULT ROOT - BASE
                position = x_value.length();
                for (int i = x_value.length() - 1; i >= 0; i--) {
                    if (!Character.isDigit(x_value.charAt(i)) && (x_value.charAt(i) != '.') && (x_value.charAt(i) != '-') && (x_value.charAt(i) != 'x')  && (x_value.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position--;
                }
            }

            first = "Math.pow(" + x_value.substring(position) + ", 1/2)";
            parsefunc = x_value.substring(0, position) + first + parsefunc.substring(parsefunc.indexOf("$C") + 2);
        }

        // PARSE NATURAL EXPONENT BASE e
        while (parsefunc.contains("$Ã")) {
            x_value = parsefunc.substring(0, parsefunc.indexOf("$Ã"));

            if (x_value.endsWith("#")) {
                position = x_value.lastIndexOf("#[");
            } else if ((x_value.contains("~")) && !x_value.substring(x_value.lastIndexOf("~") + 1).contains("[") && !x_value.endsWith("]") && !x_value.substring(x_value.lastIndexOf("~") + 1).contains("$")) {
                position = x_value.lastIndexOf("~") + 1;
            } else if (x_value.endsWith("]")) {
                // PARSE BRACKETED NATURAL EXPONENT BASE E - POWERS
                position = 0;
                counter = 0;
                for (int i = x_value.length() - 2; i >= 0; i--) {
                    if (x_value.charAt(i) == ']') {
                        counter++;
                    }
                    if (x_value.charAt(i) == '[' && counter > 0) {
                        counter--;
                    } else if (x_value.charAt(i) == '[' && counter == 0) {
                        position = i;
                        break;
                    }
                }
            } else if (x_value.endsWith(")")) {
                // PARSE BRACKETED NATURAL EXPONENT BASE E - POWERS
                position = 0;
                counter = 0;
                for (int i = x_value.length() - 2; i >= 0; i--) {
                    if (x_value.charAt(i) == ')') {
                        counter++;
                    }
                    if (x_value.charAt(i) == '(' && counter > 0) {
                        counter--;
                    } else if (x_value.charAt(i) == '(' && counter == 0) {
                        position = i;
                        break;
                    }
                }
            } else {
                // PARSE DEFAULT NATURAL EXPONENT BASE E - POWERS
                position = x_value.length();
                for (int i = x_value.length() - 1; i >= 0; i--) {
                    if (!Character.isDigit(x_value.charAt(i)) && (x_value.charAt(i) != '.') && (x_value.charAt(i) != '-') && (x_value.charAt(i) != 'x')  && (x_value.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position--;
                }
            }

            first = "Math.pow(Math.E, " + x_value.substring(position) + ")";
            parsefunc = x_value.substring(0, position) + first + parsefunc.substring(parsefunc.indexOf("$Ã") + 2);
        }

        // PARSE 10 EXPONENT BASE
        while (parsefunc.contains("$Ç")) {
            x_value = parsefunc.substring(0, parsefunc.indexOf("$Ç"));

            if (x_value.endsWith("#")) {
                position = x_value.lastIndexOf("#[");
            } else if ((x_value.contains("~")) && !x_value.substring(x_value.lastIndexOf("~") + 1).contains("[") && !x_value.endsWith("]") && !x_value.substring(x_value.lastIndexOf("~") + 1).contains("$")) {
                position = x_value.lastIndexOf("~") + 1;
            } else if (x_value.endsWith("]")) {
                // PARSE BRACKETED 10 EXPONENT BASE - POWERS
                position = 0;
                counter = 0;
                for (int i = x_value.length() - 2; i >= 0; i--) {
                    if (x_value.charAt(i) == ']') {
                        counter++;
                    }
                    if (x_value.charAt(i) == '[' && counter > 0) {
                        counter--;
                    } else if (x_value.charAt(i) == '[' && counter == 0) {
                        position = i;
                        break;
                    }
                }
            } else if (x_value.endsWith(")")) {
                // PARSE BRACKETED 10 EXPONENT BASE - POWERS
                position = 0;
                counter = 0;
                for (int i = x_value.length() - 2; i >= 0; i--) {
                    if (x_value.charAt(i) == ')') {
                        counter++;
                    }
                    if (x_value.charAt(i) == '(' && counter > 0) {
                        counter--;
                    } else if (x_value.charAt(i) == '(' && counter == 0) {
                        position = i;
                        break;
                    }
                }
            } else {
                // PARSE DEFAULT 10 EXPONENT BASE - POWERS
                position = x_value.length();
                for (int i = x_value.length() - 1; i >= 0; i--) {
                    if (!Character.isDigit(x_value.charAt(i)) && (x_value.charAt(i) != '.') && (x_value.charAt(i) != '-') && (x_value.charAt(i) != 'x')  && (x_value.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position--;
                }
            }

            first = "Math.pow(10, " + x_value.substring(position) + ")";
            parsefunc = x_value.substring(0, position) + first + parsefunc.substring(parsefunc.indexOf("$Ç") + 2);
        }

        // PARSE POWERS
        while (parsefunc.contains("$p")) {
            x_value = parsefunc.substring(0, parsefunc.indexOf("$p"));

            if (x_value.endsWith("#")) {
                position = x_value.lastIndexOf("#[");
            } else if (x_value.contains("~") && !x_value.substring(x_value.lastIndexOf("~") + 1).contains("[")  && !x_value.endsWith("]") && !x_value.substring(x_value.lastIndexOf("~") + 1).contains("(") && !x_value.endsWith(")") && !x_value.substring(x_value.lastIndexOf("~") + 1).contains("$")) {
                position = x_value.lastIndexOf("~") + 1;
            } else if (x_value.endsWith("]")) {
                // PARSE BRACKETED POWER - BASE
                position = 0;
                counter = 0;
                for (int i = x_value.length() - 2; i >= 0; i--) {
                    if (x_value.charAt(i) == ']') {
                        counter++;
                    }
                    if (x_value.charAt(i) == '[' && counter > 0) {
                        counter--;
                    } else if (x_value.charAt(i) == '[' && counter == 0) {
                        position = i;
                        break;
                    }
                }
            } else if (x_value.endsWith(")")) {
                // PARSE BRACKETED POWER - BASE
                position = 0;
                counter = 0;
                for (int i = x_value.length() - 2; i >= 0; i--) {
                    if (x_value.charAt(i) == ')') {
                        counter++;
                    }
                    if (x_value.charAt(i) == '(' && counter > 0) {
                        counter--;
                    } else if (x_value.charAt(i) == '(' && counter == 0) {
                        position = i;
                        break;
                    }
                }
            } else {
                // PARSE DEFAULT POWER - BASE
                position = x_value.length();
                for (int i = x_value.length() - 1; i >= 0; i--) {
                    if (!Character.isDigit(x_value.charAt(i)) && (x_value.charAt(i) != '.') && (x_value.charAt(i) != '-') && (x_value.charAt(i) != 'x')  && (x_value.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position--;
                }
            }

            first = x_value.substring(position);
            second = x_value.substring(0, position);

            remainder = parsefunc.substring(parsefunc.indexOf("$p") + 2);

            // A negative exponent is rewritten into an @(...)@ group so the next step takes it as
            // one unit. "x$p-2" gives remainder "@(-2)@" and then "Math.pow(x, @(-2)@)", which the
            // later @ replacements turn into "Math.pow(x, (-2))". An exponent already written as
            // -@(...)@ has its minus moved inside the group.
            if (remainder.startsWith("-")) {
                // PARSE NEGATIVE POWER - EXPONENT
                if (remainder.length() > 1 && remainder.startsWith("@", 1)) {
                    remainder = "@(-" + remainder.substring(2, remainder.indexOf(")@")) + ")" + remainder.substring(remainder.indexOf(")@"));
                } else if (remainder.contains("~")) {
                    remainder = "@(-" + remainder.substring(1, remainder.indexOf("~")) + ")@" + remainder.substring(remainder.indexOf("~"));
                } else {
                    remainder =  "@(-" + remainder.substring(1) + ")@";
                }
            }

            // An @ group ends after its first ")@" and a #[ group after its first "]#"; neither
            // search counts nesting.
            if (remainder.startsWith("@")) {
                // BRACKETED POWER - EXPONENT
                position = remainder.indexOf(")@") + 2;
            } else if (remainder.startsWith("#")) {
                // BRACKET GROUP POWER - EXPONENT
                position = remainder.indexOf("]#") + 2;
            } else if (remainder.startsWith("[")) {
                // INNER BRACKET GROUP POWER - EXPONENT
                position = 0;
                // Counts brackets forward from the opening '[' and stops where the count returns
                // to zero, so the exponent includes its matching ']'.
                counter = 0;
                for (int i = 0; i < remainder.length(); i++) {
                    if (remainder.startsWith("[", i)) {
                        counter++;
                    } else if (remainder.startsWith("]", i)) {
                        counter--;
                    }
                    if (counter == 0) {
                        position = i + 1;
                        break;
                    }
                }
            } else {
                // PARSE DEFAULT POWER - EXPONENT
                position = 0;
                // Without a bracket the exponent is the leading run of digits, '.', '-', 'x' and
                // 'ÿ'. For "x$p2~plus~1" the exponent is "2" and "~plus~1" is kept after the call.
                for (int i = 0; i < remainder.length(); i++) {
                    if (!Character.isDigit(remainder.charAt(i)) && remainder.charAt(i) != '.' && remainder.charAt(i) != '-' && (remainder.charAt(i) != 'x') && (remainder.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
            }
            exponent = remainder.substring(0, position);
            parsefunc = second + "Math.pow(" + first + ", " + exponent + ")" + remainder.substring(position);
        }

        // PARSE ROOTS WITH A PRECEDING INDEX
        while (parsefunc.contains("$Ď")) {
            // Indexed root: the index is taken from the left of the marker, the radicand from the
            // right, and the result is Math.pow(radicand, 1/index). "3$Ď[x]" gives "Math.pow([x],
            // 1/3)", which becomes "(Math.pow((x), 1/3))" after the final replacements.
            x_value = parsefunc.substring(0, parsefunc.indexOf("$Ď")); // INDEX
            first = parsefunc.substring(parsefunc.indexOf("$Ď") + 2); // RADICAND

            last = x_value.substring(x_value.length() - 1);
            if (last.equals("#")) {
                position = x_value.lastIndexOf("#[");
            } else if (last.equals("]")) {
                position = 0;
                counter = 0;
                // This scan starts on the closing ']' itself, counting it, and stops where the
                // count returns to zero, at the matching '['.
                for (int i = x_value.length() - 1; i >= 0; i--) {
                    if (x_value.startsWith("]", i)) {
                        counter++;
                    } else if (x_value.startsWith("[", i)) {
                        counter--;
                    }
                    if (counter == 0) {
                        position = i;
                        break;
                    }
                }
            } else {
                position = x_value.length();
                for (int i = x_value.length() - 1; i >= 0; i--) {
                    if (!Character.isDigit(x_value.charAt(i)) && (x_value.charAt(i) != '.') && (x_value.charAt(i) != '-') && (x_value.charAt(i) != 'x')  && (x_value.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position--;
                }
            }
            exponent = x_value.substring(position);
            second = x_value.substring(0, position);

            // The radicand is a #[...]# group, a bracket or parenthesis group matched by counting,
            // the text up to the next ~ operator, or else the whole rest with nothing after it.
            if (first.startsWith("#")) {
                last = first.substring(first.indexOf("]#") + 2);
                first = first.substring(0, first.indexOf("]#") + 2);
            } else if (first.startsWith("[")) {
                position = 0;
                counter = 0;
                for (int i = 0; i < first.length(); i++) {
                    if (first.startsWith("[", i)) {
                        counter++;
                    } else if (first.startsWith("]", i)) {
                        counter--;
                    }
                    if (counter == 0) {
                        position = i;
                        break;
                    }
                }
                last = first.substring(position + 1);
                first = first.substring(0, position + 1);
            } else if (first.startsWith("(")) {
                position = 0;
                counter = 0;
                for (int i = 0; i < first.length(); i++) {
                    if (first.startsWith("(", i)) {
                        counter++;
                    } else if (first.startsWith(")", i)) {
                        counter--;
                    }
                    if (counter == 0) {
                        position = i;
                        break;
                    }
                }
                last = first.substring(position + 1);
                first = first.substring(0, position + 1);
            } else if (first.contains("~")) {
                last = first.substring(first.indexOf("~"));
                first = first.substring(0, first.indexOf("~"));
            } else {
                last = "";
            }

            parsefunc = second + "Math.pow(" + first + ", 1/" + exponent + ")" + last;
        }

        // PARSE NON-BRACKETED ROOTS
        while (parsefunc.contains("$q")) {
            // Right-indexed root: the radicand is taken from the left, the index from the right,
            // and the result is Math.pow(radicand, 1/index). "x$q3" gives "Math.pow(x, 1/3)".
            // Besides the usual cases, a prefix containing an unclosed '[' or '(' takes only the
            // text after it, and a prefix containing '$' takes the text after that two-character
            // marker.
            x_value = parsefunc.substring(0, parsefunc.indexOf("$q"));

            if (x_value.endsWith("#")) {
                first = x_value.substring(x_value.lastIndexOf("#["));
                second = x_value.substring(0, x_value.lastIndexOf("#["));
            } else if (x_value.contains("~") && !x_value.substring(x_value.lastIndexOf("~") + 1).contains("[") && !x_value.endsWith("]") && !x_value.substring(x_value.lastIndexOf("~") + 1).contains("(") && !x_value.endsWith(")") && !x_value.substring(x_value.lastIndexOf("~") + 1).contains("$")) {
                first = x_value.substring(x_value.lastIndexOf("~") + 1);
                second = x_value.substring(0, x_value.lastIndexOf("~") + 1);
            } else if (x_value.endsWith("]")) {
                // PARSE BRACKETED ROOT - BASE
                position = 0;
                counter = 0;
                for (int i = x_value.length() - 2; i >= 0; i--) {
                    if (x_value.charAt(i) == ']') {
                        counter++;
                    }
                    if (x_value.charAt(i) == '[' && counter > 0) {
                        counter--;
                    } else if (x_value.charAt(i) == '[' && counter == 0) {
                        position = i;
                        break;
                    }
                }
                first = x_value.substring(position);
                second = x_value.substring(0, position);
            } else if (x_value.contains("[")) {
                // PARSE BRACKETED ROOT - BASE
                first = x_value.substring(x_value.lastIndexOf("[") + 1);
                second = x_value.substring(0, x_value.lastIndexOf("[") + 1);
            } else if (x_value.endsWith(")")) {
                // PARSE BRACKETED ROOT - BASE
                position = 0;
                counter = 0;
                for (int i = x_value.length() - 2; i >= 0; i--) {
                    if (x_value.charAt(i) == ')') {
                        counter++;
                    }
                    if (x_value.charAt(i) == '(' && counter > 0) {
                        counter--;
                    } else if (x_value.charAt(i) == '(' && counter == 0) {
                        position = i;
                        break;
                    }
                }
                first = x_value.substring(position);
                second = x_value.substring(0, position);
            } else if (x_value.contains("(")) {
                // PARSE BRACKETED ROOT - BASE
                first = x_value.substring(x_value.lastIndexOf("(") + 1);
                second = x_value.substring(0, x_value.lastIndexOf("(") + 1);
            } else if (x_value.contains("$")) {
                first = x_value.substring(x_value.lastIndexOf("$") + 2);
                second = x_value.substring(0, x_value.lastIndexOf("$") + 2);
            } else {
                // PARSE DEFAULT ROOT - BASE
                first = x_value;
                second = "";
            }

            last = parsefunc.substring(parsefunc.indexOf("$q") + 2);

            // The index may be an @ group, a parenthesis group optionally negated and matched with
            // nesting, a single variable letter optionally negated, or a number. If an @ or
            // parenthesis group has no closer, the whole remainder becomes the index.
            if (last.startsWith("@") || (last.length() > 1 && last.startsWith("-@"))) {
                // PARSE BRACKETED ROOT - EXPONENT
                if (last.contains(")@")) {
                    exponent = last.substring(0, last.indexOf(")@") + 2);
                    last = last.substring(last.indexOf(")@") + 2);
                } else {
                    exponent = last;
                    last = "";
                }
            } else if (last.startsWith("(") || (last.length() > 1 && last.startsWith("-("))) {
                // PARSE BRACKETED ROOT - EXPONENT
                exit = false;
                if (last.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < last.length(); i++) {
                    if (last.charAt(i) == '(') {
                        counter++;
                    }
                    if (last.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (last.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    exponent = last.substring(0, position);
                    last = last.substring(position);
                } else {
                    exponent = last;
                    last = "";
                }
            } else if (last.startsWith("x") || last.startsWith("ÿ") || last.startsWith("α") || last.startsWith("β") || last.startsWith("γ") || last.startsWith("δ") || last.startsWith("ε") || last.startsWith("ζ") || last.startsWith("η")) {
                exponent = last.substring(0, 1);
                last = last.substring(1);
            } else if (last.length() > 1 && (last.startsWith("-x") || last.startsWith("-ÿ") || last.startsWith("-α") || last.startsWith("-β") || last.startsWith("-γ") || last.startsWith("-δ") || last.startsWith("-ε") || last.startsWith("-ζ") || last.startsWith("-η"))) {
                exponent = last.substring(0, 2);
                last = last.substring(2);
            } else if (last.length() > 2 && (last.startsWith("-$y") || last.startsWith("-$z"))) {
                exponent = last.substring(0, 3);
                last = last.substring(3);
            } else if (last.length() > 1 && (last.startsWith("$y") || last.startsWith("$z"))) {
                exponent = last.substring(0, 2);
                last = last.substring(2);
            } else if (Character.isDigit(last.charAt(0)) || last.charAt(0) == '-') {
                // PARSE DEFAULT ROOT - EXPONENT
                exit = false;
                position = 0;
                // The number scan starts at the second character, so a leading digit or minus is
                // always kept. It also accepts '+' and 'E', so scientific text like "1.5E+3" stays
                // intact as one index.
                for (int i = 1; i < last.length(); i++) {
                    if (!Character.isDigit(last.charAt(i)) && last.charAt(i) != '.' && last.charAt(i) != '-' && last.charAt(i) != '+' && last.charAt(i) != 'E') {
                        exit = true;
                        position = i;
                        break;
                    }
                }

                if (exit) {
                    exponent = last.substring(0, position);
                    last = last.substring(position);
                } else {
                    exponent = last;
                    last = "";
                }
            }
            parsefunc = second + "Math.pow(" + first + ", 1/" + exponent + ")" + last;
        }

        // PARSE SINE
        parsefunc = parsefunc.replaceAll("@\\(", "(").replaceAll("\\)@", ")");

        // Before the trigonometric passes, the @( and )@ delimiters from the power pass become
        // plain parentheses. The sine marker is prefix. A #[ group gets Math.sin prepended to the
        // rest of the text, and that group turns into the call's parentheses at the end. A
        // parenthesis or bracket group, optionally negated, is matched by nesting and wrapped;
        // otherwise a number run is wrapped. "$a-(x)" gives "Math.sin(-(x))", and "$ax~plus~1"
        // gives "Math.sin(x)~plus~1".
        while (parsefunc.contains("$a")) {
            x_value = parsefunc.substring(0, parsefunc.indexOf("$a"));
            first = parsefunc.substring(parsefunc.indexOf("$a") + 2);

            if (first.startsWith("#")) {
                first = "Math.sin" + first;
                second = "";
            } else if (first.startsWith("(") || (first.length() > 1 && first.startsWith("-("))) {
                // PARSE BRACKETED SINE
                exit = false;
                if (first.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                // Scans from just inside the opening parenthesis, or after "-(". The count tracks
                // inner openers, and the first ')' seen at count zero closes the argument. With no
                // closer, the whole rest is wrapped.
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '(') {
                        counter++;
                    }
                    if (first.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.sin(" + first.substring(0, position) + ")";
                } else {
                    second = "";
                    first = "Math.sin(" + first + ")";
                }
            } else if (first.startsWith("[") || (first.length() > 1 && first.startsWith("-["))) {
                // PARSE BRACKETED SINE
                exit = false;
                if (first.startsWith("[")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '[') {
                        counter++;
                    }
                    if (first.charAt(i) == ']' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ']' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.sin(" + first.substring(0, position) + ")";
                } else {
                    second = "";
                    first = "Math.sin(" + first + ")";
                }
            } else {
                position = 0;
                for (int i = 0; i < first.length(); i++) {
                    if (!Character.isDigit(first.charAt(i)) && first.charAt(i) != '.' && first.charAt(i) != '-' && (first.charAt(i) != 'x') && (first.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
                second = first.substring(position);
                first = "Math.sin(" + first.substring(0, position) + ")";
            }
            parsefunc = x_value + first + second;
        }

        // PARSE COSINE
        while (parsefunc.contains("$b")) {
            x_value = parsefunc.substring(0, parsefunc.indexOf("$b"));
            first = parsefunc.substring(parsefunc.indexOf("$b") + 2);

            if (first.startsWith("#")) {
                first = "Math.cos" + first;
                second = "";
            } else if (first.startsWith("(") || (first.length() > 1 && first.startsWith("-("))) {
                // PARSE BRACKETED COSINE
                exit = false;
                if (first.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '(') {
                        counter++;
                    }
                    if (first.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.cos(" + first.substring(0, position) + ")";
                } else {
                    second = "";
                    first = "Math.cos(" + first + ")";
                }
            } else if (first.startsWith("[") || (first.length() > 1 && first.startsWith("-["))) {
                // PARSE BRACKETED COSINE
                exit = false;
                if (first.startsWith("[")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '[') {
                        counter++;
                    }
                    if (first.charAt(i) == ']' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ']' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.cos(" + first.substring(0, position) + ")";
                } else {
                    second = "";
                    first = "Math.cos(" + first + ")";
                }
            } else {
                position = 0;
                for (int i = 0; i < first.length(); i++) {
                    if (!Character.isDigit(first.charAt(i)) && first.charAt(i) != '.' && first.charAt(i) != '-' && (first.charAt(i) != 'x') && (first.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
                second = first.substring(position);
                first = "Math.cos(" + first.substring(0, position) + ")";
            }
            parsefunc = x_value + first + second;
        }

        // PARSE TANGENT
        while (parsefunc.contains("$c")) {
            x_value = parsefunc.substring(0, parsefunc.indexOf("$c"));
            first = parsefunc.substring(parsefunc.indexOf("$c") + 2);

            if (first.startsWith("#")) {
                first = "Math.tan" + first;
                second = "";
            } else if (first.startsWith("(") || (first.length() > 1 && first.startsWith("-("))) {
                // PARSE BRACKETED TANGENT
                exit = false;
                if (first.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '(') {
                        counter++;
                    }
                    if (first.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.tan(" + first.substring(0, position) + ")";
                } else {
                    second = "";
                    first = "Math.tan(" + first + ")";
                }
            } else if (first.startsWith("[") || (first.length() > 1 && first.startsWith("-["))) {
                // PARSE BRACKETED TANGENT
                exit = false;
                if (first.startsWith("[")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '[') {
                        counter++;
                    }
                    if (first.charAt(i) == ']' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ']' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.tan(" + first.substring(0, position) + ")";
                } else {
                    second = "";
                    first = "Math.tan(" + first + ")";
                }
            } else {
                position = 0;
                for (int i = 0; i < first.length(); i++) {
                    if (!Character.isDigit(first.charAt(i)) && first.charAt(i) != '.' && first.charAt(i) != '-' && (first.charAt(i) != 'x') && (first.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
                second = first.substring(position);
                first = "Math.tan(" + first.substring(0, position) + ")";
            }
            parsefunc = x_value + first + second;
        }

        // PARSE INVERSE SINE
        while (parsefunc.contains("$d")) {
            x_value = parsefunc.substring(0, parsefunc.indexOf("$d"));
            first = parsefunc.substring(parsefunc.indexOf("$d") + 2);

            if (first.startsWith("#")) {
                first = "Math.asin" + first;
                second = "";
            } else if (first.startsWith("(") || (first.length() > 1 && first.startsWith("-("))) {
                // PARSE BRACKETED INVERSE SINE
                exit = false;
                if (first.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '(') {
                        counter++;
                    }
                    if (first.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.asin(" + first.substring(0, position) + ")";
                } else {
                    second = "";
                    first = "Math.asin(" + first + ")";
                }
            } else if (first.startsWith("[") || (first.length() > 1 && first.startsWith("-["))) {
                // PARSE BRACKETED INVERSE SINE
                exit = false;
                if (first.startsWith("[")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '[') {
                        counter++;
                    }
                    if (first.charAt(i) == ']' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ']' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.asin(" + first.substring(0, position) + ")";
                } else {
                    second = "";
                    first = "Math.asin(" + first + ")";
                }
            } else {
                position = 0;
                for (int i = 0; i < first.length(); i++) {
                    if (!Character.isDigit(first.charAt(i)) && first.charAt(i) != '.' && first.charAt(i) != '-' && (first.charAt(i) != 'x') && (first.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
                second = first.substring(position);
                first = "Math.asin(" + first.substring(0, position) + ")";
            }
            parsefunc = x_value + first + second;
        }

        // PARSE INVERSE COSINE
        while (parsefunc.contains("$e")) {
            x_value = parsefunc.substring(0, parsefunc.indexOf("$e"));
            first = parsefunc.substring(parsefunc.indexOf("$e") + 2);

            if (first.startsWith("#")) {
                first = "Math.acos" + first;
                second = "";
            } else if (first.startsWith("(") || (first.length() > 1 && first.startsWith("-("))) {
                // PARSE BRACKETED INVERSE COSINE
                exit = false;
                if (first.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '(') {
                        counter++;
                    }
                    if (first.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.acos(" + first.substring(0, position) + ")";
                } else {
                    second = "";
                    first = "Math.acos(" + first + ")";
                }
            } else if (first.startsWith("[") || (first.length() > 1 && first.startsWith("-["))) {
                // PARSE BRACKETED INVERSE COSINE
                exit = false;
                if (first.startsWith("[")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '[') {
                        counter++;
                    }
                    if (first.charAt(i) == ']' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ']' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.acos(" + first.substring(0, position) + ")";
                } else {
                    second = "";
                    first = "Math.acos(" + first + ")";
                }
            } else {
                position = 0;
                for (int i = 0; i < first.length(); i++) {
                    if (!Character.isDigit(first.charAt(i)) && first.charAt(i) != '.' && first.charAt(i) != '-' && (first.charAt(i) != 'x') && (first.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
                second = first.substring(position);
                first = "Math.acos(" + first.substring(0, position) + ")";
            }
            parsefunc = x_value + first + second;
        }

        // PARSE INVERSE TANGENT
        while (parsefunc.contains("$f")) {
            x_value = parsefunc.substring(0, parsefunc.indexOf("$f"));
            first = parsefunc.substring(parsefunc.indexOf("$f") + 2);

            if (first.startsWith("#")) {
                first = "Math.atan" + first;
                second = "";
            } else if (first.startsWith("(") || (first.length() > 1 && first.startsWith("-("))) {
                // PARSE BRACKETED INVERSE TANGENT
                exit = false;
                if (first.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '(') {
                        counter++;
                    }
                    if (first.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.atan(" + first.substring(0, position) + ")";
                } else {
                    second = "";
                    first = "Math.atan(" + first + ")";
                }
            } else if (first.startsWith("[") || (first.length() > 1 && first.startsWith("-["))) {
                // PARSE BRACKETED INVERSE TANGENT
                exit = false;
                if (first.startsWith("[")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '[') {
                        counter++;
                    }
                    if (first.charAt(i) == ']' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ']' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.atan(" + first.substring(0, position) + ")";
                } else {
                    second = "";
                    first = "Math.atan(" + first + ")";
                }
            } else {
                position = 0;
                for (int i = 0; i < first.length(); i++) {
                    if (!Character.isDigit(first.charAt(i)) && first.charAt(i) != '.' && first.charAt(i) != '-' && (first.charAt(i) != 'x') && (first.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
                second = first.substring(position);
                first = "Math.atan(" + first.substring(0, position) + ")";
            }
            parsefunc = x_value + first + second;
        }

        // PARSE HYPERBOLIC SINE
        while (parsefunc.contains("$g")) {
            x_value = parsefunc.substring(0, parsefunc.indexOf("$g"));
            first = parsefunc.substring(parsefunc.indexOf("$g") + 2);

            if (first.startsWith("#")) {
                first = first.substring(1);
                last = first.substring(first.indexOf("#") + 1);
                second = first.substring(0, first.indexOf("#"));
                second = second.replaceAll("\\[", "(").replaceAll("]", ")");
            } else if (first.startsWith("(") || (first.length() > 1 && first.startsWith("-("))) {
                // PARSE BRACKETED HYPERBOLIC SINE
                exit = false;
                if (first.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '(') {
                        counter++;
                    }
                    if (first.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(0, position);
                    last = first.substring(position);
                } else {
                    second = first;
                    last = "";
                }
            } else if (first.startsWith("[") || (first.length() > 1 && first.startsWith("-["))) {
                // PARSE BRACKETED HYPERBOLIC SINE
                exit = false;
                if (first.startsWith("[")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '[') {
                        counter++;
                    }
                    if (first.charAt(i) == ']' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ']' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(0, position);
                    last = first.substring(position);
                } else {
                    second = first;
                    last = "";
                }
            } else {
                position = 0;
                for (int i = 0; i < first.length(); i++) {
                    if (!Character.isDigit(first.charAt(i)) && (first.charAt(i) != '.') && (first.charAt(i) != '-') && (first.charAt(i) != 'x') && (first.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
                second = first.substring(0, position);
                last = first.substring(position);
            }
            parsefunc = x_value + "(Math.pow((Math.E), 2 * " + second + ") - 1) / (2 * Math.pow((Math.E), " + second + "))" + last;
        }

        // PARSE HYPERBOLIC COSINE
        while (parsefunc.contains("$h")) {
            // Hyperbolic cosine is expanded as (e^(2a) + 1) / (2·e^a), with argument selection
            // identical to the hyperbolic sine pass.
            x_value = parsefunc.substring(0, parsefunc.indexOf("$h"));
            first = parsefunc.substring(parsefunc.indexOf("$h") + 2);

            if (first.startsWith("#")) {
                first = first.substring(1);
                last = first.substring(first.indexOf("#") + 1);
                second = first.substring(0, first.indexOf("#"));
                second = second.replaceAll("\\[", "(").replaceAll("]", ")");
            } else if (first.startsWith("(") || (first.length() > 1 && first.startsWith("-("))) {
                // PARSE BRACKETED HYPERBOLIC COSINE
                exit = false;
                if (first.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '(') {
                        counter++;
                    }
                    if (first.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(0, position);
                    last = first.substring(position);
                } else {
                    second = first;
                    last = "";
                }
            } else if (first.startsWith("[") || (first.length() > 1 && first.startsWith("-["))) {
                // PARSE BRACKETED HYPERBOLIC COSINE
                exit = false;
                if (first.startsWith("[")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '[') {
                        counter++;
                    }
                    if (first.charAt(i) == ']' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ']' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(0, position);
                    last = first.substring(position);
                } else {
                    second = first;
                    last = "";
                }
            } else {
                position = 0;
                for (int i = 0; i < first.length(); i++) {
                    if (!Character.isDigit(first.charAt(i)) && first.charAt(i) != '.' && first.charAt(i) != '-' && (first.charAt(i) != 'x') && (first.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
                second = first.substring(0, position);
                last = first.substring(position);
            }
            parsefunc = x_value + "(Math.pow((Math.E), 2 * " + second + ") + 1) / (2 * Math.pow((Math.E), " + second + "))" + last;
        }

        // PARSE HYPERBOLIC TANGENT
        while (parsefunc.contains("$i")) {
            // Hyperbolic tangent is expanded as (e^(2a) − 1) / (e^(2a) + 1), so the argument text
            // appears twice. At a = 0 this evaluates to 0/2 = 0.
            x_value = parsefunc.substring(0, parsefunc.indexOf("$i"));
            first = parsefunc.substring(parsefunc.indexOf("$i") + 2);

            if (first.startsWith("#")) {
                first = first.substring(1);
                last = first.substring(first.indexOf("#") + 1);
                second = first.substring(0, first.indexOf("#"));
                second = second.replaceAll("\\[", "(").replaceAll("]", ")");
            } else if (first.startsWith("(") || (first.length() > 1 && first.startsWith("-("))) {
                // PARSE BRACKETED HYPERBOLIC TANGENT
                exit = false;
                if (first.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '(') {
                        counter++;
                    }
                    if (first.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(0, position);
                    last = first.substring(position);
                } else {
                    second = first;
                    last = "";
                }
            } else if (first.startsWith("[") || (first.length() > 1 && first.startsWith("-["))) {
                // PARSE BRACKETED HYPERBOLIC TANGENT
                exit = false;
                if (first.startsWith("[")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '[') {
                        counter++;
                    }
                    if (first.charAt(i) == ']' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ']' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(0, position);
                    last = first.substring(position);
                } else {
                    second = first;
                    last = "";
                }
            } else {
                position = 0;
                for (int i = 0; i < first.length(); i++) {
                    if (!Character.isDigit(first.charAt(i)) && first.charAt(i) != '.' && first.charAt(i) != '-' && (first.charAt(i) != 'x') && (first.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
                second = first.substring(0, position);
                last = first.substring(position);
            }
            parsefunc = x_value + "(Math.pow((Math.E), 2 * " + second + ") - 1) / (Math.pow((Math.E), 2 * " + second + ") + 1)" + last;
        }

        // PARSE INVERSE HYPERBOLIC SINE
        while (parsefunc.contains("$j")) {
            // Inverse hyperbolic sine is expanded as ln(a + √(a² + 1)). In the #[ case the
            // brackets are left for the final replacements to turn into parentheses.
            x_value = parsefunc.substring(0, parsefunc.indexOf("$j"));
            first = parsefunc.substring(parsefunc.indexOf("$j") + 2);

            if (first.startsWith("#")) {
                first = first.substring(1);
                second = first.substring(0, first.indexOf("#"));
                last = first.substring(first.indexOf("#") + 1);
            } else if (first.startsWith("(") || (first.length() > 1 && first.startsWith("-("))) {
                // PARSE BRACKETED INVERSE HYPERBOLIC SINE
                exit = false;
                if (first.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '(') {
                        counter++;
                    }
                    if (first.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(0, position);
                    last = first.substring(position);
                } else {
                    second = first;
                    last = "";
                }
            } else if (first.startsWith("[") || (first.length() > 1 && first.startsWith("-["))) {
                // PARSE BRACKETED INVERSE HYPERBOLIC SINE
                exit = false;
                if (first.startsWith("[")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '[') {
                        counter++;
                    }
                    if (first.charAt(i) == ']' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ']' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(0, position);
                    last = first.substring(position);
                } else {
                    second = first;
                    last = "";
                }
            } else {
                position = 0;
                for (int i = 0; i < first.length(); i++) {
                    if (!Character.isDigit(first.charAt(i)) && (first.charAt(i) != '.') && (first.charAt(i) != '-') && (first.charAt(i) != 'x') && (first.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
                second = first.substring(0, position);
                last = first.substring(position);
            }
            parsefunc = x_value + "(Math.log(" + second + "+Math.pow((Math.pow(" + second + ",2)+1),1/2)))" + last;
        }

        // PARSE INVERSE HYPERBOLIC COSINE
        while (parsefunc.contains("$k")) {
            // Inverse hyperbolic cosine is expanded as ln(a + √(a² − 1)), with the same argument
            // rules as the inverse hyperbolic sine.
            x_value = parsefunc.substring(0, parsefunc.indexOf("$k"));
            first = parsefunc.substring(parsefunc.indexOf("$k") + 2);

            if (first.startsWith("#")) {
                first = first.substring(1);
                second = first.substring(0, first.indexOf("#"));
                last = first.substring(first.indexOf("#") + 1);
            } else if (first.startsWith("(") || (first.length() > 1 && first.startsWith("-("))) {
                // PARSE BRACKETED INVERSE HYPERBOLIC COSINE
                exit = false;
                if (first.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '(') {
                        counter++;
                    }
                    if (first.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(0, position);
                    last = first.substring(position);
                } else {
                    second = first;
                    last = "";
                }
            } else if (first.startsWith("[") || (first.length() > 1 && first.startsWith("-["))) {
                // PARSE BRACKETED INVERSE HYPERBOLIC COSINE
                exit = false;
                if (first.startsWith("[")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '[') {
                        counter++;
                    }
                    if (first.charAt(i) == ']' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ']' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(0, position);
                    last = first.substring(position);
                } else {
                    second = first;
                    last = "";
                }
            } else {
                position = 0;
                for (int i = 0; i < first.length(); i++) {
                    if (!Character.isDigit(first.charAt(i)) && first.charAt(i) != '.' && first.charAt(i) != '-' && (first.charAt(i) != 'x') && (first.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
                second = first.substring(0, position);
                last = first.substring(position);
            }
            parsefunc = x_value + "(Math.log(" + second + "+Math.pow((Math.pow(" + second + ",2)-1),1/2)))" + last;
        }

        // PARSE INVERSE HYPERBOLIC TANGENT
        while (parsefunc.contains("$l")) {
            // Inverse hyperbolic tangent is expanded as ln((1 + a) / (1 − a)) / 2. At a = 0.5 that
            // is ln(3)/2, about 0.549.
            x_value = parsefunc.substring(0, parsefunc.indexOf("$l"));
            first = parsefunc.substring(parsefunc.indexOf("$l") + 2);

            if (first.startsWith("#")) {
                first = first.substring(1);
                second = first.substring(0, first.indexOf("#"));
                last = first.substring(first.indexOf("#") + 1);
            } else if (first.startsWith("(") || (first.length() > 1 && first.startsWith("-("))) {
                // PARSE BRACKETED INVERSE HYPERBOLIC TANGENT
                exit = false;
                if (first.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '(') {
                        counter++;
                    }
                    if (first.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(0, position);
                    last = first.substring(position);
                } else {
                    second = first;
                    last = "";
                }
            } else if (first.startsWith("[") || (first.length() > 1 && first.startsWith("-["))) {
                // PARSE BRACKETED INVERSE HYPERBOLIC TANGENT
                exit = false;
                if (first.startsWith("[")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '[') {
                        counter++;
                    }
                    if (first.charAt(i) == ']' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ']' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(0, position);
                    last = first.substring(position);
                } else {
                    second = first;
                    last = "";
                }
            } else {
                position = 0;
                for (int i = 0; i < first.length(); i++) {
                    if (!Character.isDigit(first.charAt(i)) && first.charAt(i) != '.' && first.charAt(i) != '-' && (first.charAt(i) != 'x') && (first.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
                second = first.substring(0, position);
                last = first.substring(position);
            }
            parsefunc = x_value + "(Math.log((1 + " + second + ") / (1 - " + second + ")))/2" + last;
        }

        // PARSE NATURAL LOGARITHM BASE e
        while (parsefunc.contains("$m")) {
            // Natural logarithm becomes Math.log, with argument selection identical to the sine
            // pass.
            x_value = parsefunc.substring(0, parsefunc.indexOf("$m"));
            first = parsefunc.substring(parsefunc.indexOf("$m") + 2);

            if (first.startsWith("#")) {
                first = "Math.log" + first;
                second = "";
            } else if (first.startsWith("(") || (first.length() > 1 && first.startsWith("-("))) {
                // PARSE BRACKETED NATURAL LOGARITHM
                exit = false;
                if (first.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '(') {
                        counter++;
                    }
                    if (first.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.log(" + first.substring(0, position) + ")";
                } else {
                    second = "";
                    first = "Math.log(" + first + ")";
                }
            } else if (first.startsWith("[") || (first.length() > 1 && first.startsWith("-["))) {
                // PARSE BRACKETED NATURAL LOGARITHM
                exit = false;
                if (first.startsWith("[")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '[') {
                        counter++;
                    }
                    if (first.charAt(i) == ']' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ']' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.log(" + first.substring(0, position) + ")";
                } else {
                    second = "";
                    first = "Math.log(" + first + ")";
                }
            } else {
                position = 0;
                for (int i = 0; i < first.length(); i++) {
                    if (!Character.isDigit(first.charAt(i)) && first.charAt(i) != '.' && first.charAt(i) != '-' && (first.charAt(i) != 'x') && (first.charAt(i) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
                second = first.substring(position);
                first = "Math.log(" + first.substring(0, position) + ")";
            }
            parsefunc = x_value + first + second;
        }

        // PARSE COMMON LOGARITHM BASE 10
        while (parsefunc.contains("$n")) {
            // Common logarithm divides the natural log by Math.LN10, so "$n100" gives
            // "Math.log(100)/Math.LN10", which is 2. A #[ argument here ends at its first "]#",
            // and anything after it is kept.
            x_value = parsefunc.substring(0, parsefunc.indexOf("$n"));
            first = parsefunc.substring(parsefunc.indexOf("$n") + 2);

            if (first.startsWith("#")) {
                second = first.substring(first.indexOf("]#") + 2);
                first = "Math.log" + first.substring(0, first.indexOf("]#") + 2) + "/Math.LN10";
            } else if (first.startsWith("(") || (first.length() > 1 && first.startsWith("-("))) {
                // PARSE BRACKETED COMMON LOGARITHM
                exit = false;
                if (first.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '(') {
                        counter++;
                    }
                    if (first.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.log(" + first.substring(0, position) + ")/Math.LN10";
                } else {
                    second = "";
                    first = "Math.log(" + first + ")/Math.LN10";
                }
            } else if (first.startsWith("[") || (first.length() > 1 && first.startsWith("-["))) {
                // PARSE BRACKETED COMMON LOGARITHM
                exit = false;
                if (first.startsWith("[")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '[') {
                        counter++;
                    }
                    if (first.charAt(i) == ']' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ']' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    second = first.substring(position);
                    first = "Math.log(" + first.substring(0, position) + ")/Math.LN10";
                } else {
                    second = "";
                    first = "Math.log(" + first + ")/Math.LN10";
                }
            } else {
                position = 0;
                for (int j = 0; j < first.length(); j++) {
                    if (!Character.isDigit(first.charAt(j)) && first.charAt(j) != '.' && first.charAt(j) != '-' && (first.charAt(j) != 'x') && (first.charAt(j) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
                second = first.substring(position);
                first = "Math.log(" + first.substring(0, position) + ")/Math.LN10";
            }
            parsefunc = x_value + first + second;
        }

        // PARSE LOG
        while (parsefunc.contains("$o")) {
            // Logarithm with a base: the base comes from the left (a #[ group, the text after the
            // last '~', or the whole prefix) and the value from the right. The result is
            // Math.log(value)/Math.log(base), so "2$o8" gives 3.
            x_value = parsefunc.substring(0, parsefunc.indexOf("$o")); // BASE OF LOG
            first = parsefunc.substring(parsefunc.indexOf("$o") + 2); // VALUE FOR LOG

            // CHECK FOR BASE OF LOG
            if (x_value.endsWith("#")) {
                second = x_value.substring(x_value.lastIndexOf("#["));
                x_value = x_value.substring(0, x_value.lastIndexOf("#["));
            } else if ((x_value.contains("~"))) {
                second = x_value.substring(x_value.lastIndexOf("~") + 1);
                x_value = x_value.substring(0, x_value.lastIndexOf("~") + 1);
            } else {
                // DEFAULT BASE OF LOG
                second = x_value;
                x_value = "";
            }

            // CHECK FOR VALUE OF LOG
            if (first.startsWith("#")) {
                last = first.substring(first.indexOf("]#") + 2);
                first = first.substring(0, first.indexOf("]#") + 2);
            } else if ((first.startsWith("(") || (first.length() > 1 && first.startsWith("-(")))) {
                // PARSE BRACKETED LOG VALUE
                exit = false;
                if (first.startsWith("(")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '(') {
                        counter++;
                    }
                    if (first.charAt(i) == ')' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ')' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    last = first.substring(position);
                    first = first.substring(0, position);
                } else {
                    last = "";
                }
            } else if ((first.startsWith("[") || (first.length() > 1 && first.startsWith("-[")))) {
                // PARSE BRACKETED LOG VALUE
                exit = false;
                if (first.startsWith("[")) {
                    position = 1;
                } else {
                    position = 2;
                }
                counter = 0;
                for (int i = position; i < first.length(); i++) {
                    if (first.charAt(i) == '[') {
                        counter++;
                    }
                    if (first.charAt(i) == ']' && counter > 0) {
                        counter--;
                    } else if (first.charAt(i) == ']' && counter == 0) {
                        exit = true;
                        position = i + 1;
                        break;
                    }
                }

                if (exit) {
                    last = first.substring(position);
                    first = first.substring(0, position);
                } else {
                    last = "";
                }
            } else {
                // PARSE DEFAULT LOG VALUE
                position = 0;
                for (int j = 0; j < first.length(); j++) {
                    if (!Character.isDigit(first.charAt(j)) && first.charAt(j) != '.' && first.charAt(j) != '-' && (first.charAt(j) != 'x') && (first.charAt(j) != 'ÿ')) {
                        break;
                    }
                    position++;
                }
                last = first.substring(position);
                first = first.substring(0, position);
            }

            parsefunc =  x_value + "Math.log(" + first + ")/Math.log(" + second + ")" + last;
        }

        // REPLACE TEMPORARY STRINGS
        parsefunc = parsefunc.replaceAll("#\\[", "(").replaceAll("]#", ")");
        // After #[ and ]# have become parentheses, any stray '#' and '@' are removed, leftover
        // brackets become parentheses, and the ~op~ markers become JavaScript operators, with ×
        // mapped to * and ÷ to /.
        parsefunc = parsefunc.replaceAll("#", "");
        parsefunc = parsefunc.replaceAll("@", "");
        parsefunc = parsefunc.replaceAll("\\[", "(").replaceAll("]", ")");
        parsefunc = parsefunc.replaceAll("~plus~", "+").replaceAll("~minus~", "-").replaceAll("~×~", "*").replaceAll("~÷~", "/").replaceAll("~/~", "/");

        // The result is always parenthesised, so it can be pasted into "return ...;" in the page
        // script. When the leading negation was stripped earlier, it is restored around the whole
        // expression.
        if(changed){
            parsefunc = "-(" + parsefunc + ")";
        }
        else {
            parsefunc = "(" + parsefunc + ")";
        }

        return parsefunc;
    }

    private String getButtonStyle(){
        // Returns an inline style attribute for the page's two buttons. Font size is 12px for
        // buckets below 3. Bucket 4 gets 20px when Screensize.getMySize exceeds 5.2, 18px above
        // 4.8, else 15px. Bucket 5 gets 20px and bucket 6 gets 25px; bucket 3 keeps 15px. Mono
        // themes get a white background, others a different fixed grey.
        String font = "15", result;
        if(screensize < 3){
            font = "12";
        }
        else if(screensize == 4){
            if(Screensize.getMySize(GraphDraw3DSurface.this) > 5.2){
                font = "20";
            }
            else if(Screensize.getMySize(GraphDraw3DSurface.this) > 4.8){
                font = "18";
            }
        } else if(screensize == 5){
            font = "20";
        } else if(screensize == 6){
            font = "25";
        }

        if (design > 20) {
            result = "style=\"background-color: #FFFFFF; color: black; font-weight: normal; border-radius: 8px; outline: none; margin-bottom: 3px; margin-right: 3px; text-align: center; font-size: " + font + "px;\"";
        } else {
            result = "style=\"background-color: #C0C0C0; color: black; font-weight: normal; border-radius: 8px; outline: none; margin-bottom: 3px; margin-right: 3px; text-align: center; font-size: " + font + "px;\"";
        }
        return result;
    }

    private String getGraphHolder(){

        // Builds the whole HTML page as one string from fields set in onCreate. It runs inside the
        // runnable posted there, on the UI thread, which is why it may set the WebView background
        // directly.
        String output = "",  mystyle = "";

        // In dark mode the WebView turns black and the page body is inverted at 90% by a CSS
        // filter, rather than restyling each element.
        if (dark_background) {
            wv.setBackgroundColor(getResources().getColor(R.color.black));
            mystyle = "-webkit-filter: invert(90%); filter: invert(90%);";
        }

        output += "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">";
        output += "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">";

        output += "<meta name='viewport' content='width=device-width'/>";

        output += "<link href=\"file:///android_asset/css/myStyle6.css\" type=\"text/css\" rel=\"stylesheet\"/>";
        output +="<style type=\"text/css\">@font-face {font-family: MyFont; src: url(\"file:///android_res/font/roboto_regular.ttf\")} body {font-family: MyFont; " + mystyle + "}</style>";

        output += "<script src=\"vis/vis.min.js\" type=\"text/javascript\" ></script>";

        // Page globals: type switches between 'surface' and 'grid', and factor scales the axis
        // range from the slider. custom(x, y) returns the parsed expression, whose 'ÿ' was renamed
        // to y, so the loop variables feed it directly. isNumeric drops NaN and infinite results,
        // so a point where, say, a logarithm of a negative number is taken is simply not plotted.
        output += "<script type=\"text/javascript\">" +
                "var type = 'surface'; var value; var data = null; var graph = null; var factor = 1; var label = '" + getMyString(R.string.mylegend) + "'; var mytable = false; var point ='" + point + "';" +
                "function custom(x, y) { return " + calc_func + "; }" +
                "function isNumeric(n) { n = n.replace(\",\", \".\"); return !isNaN(parseFloat(n)) && isFinite(n);}" +
                "function drawVisualization() {" +
                "data = new vis.DataSet();" +
                "var counter = 0;";

            // INPUT FROM CSV FILE
            if(from_csv) {
                // CSV coordinates are pasted unquoted into the script with their list index as id,
                // so each entry must be a JavaScript number literal. The z value also sets the
                // point's style colour.
                for(int i = 0; i < x.size(); i++){
                    output += "data.add({id:" + i + ",x:" + x.get(i) + ",y:" + y.get(i) + ",z:" + z.get(i) + ",style:" + z.get(i) + "});";
                }
            }

            // INPUT FROM FUNCTION
            else{
                // The same bounds are used for both x and y, multiplied by factor. The step is one
                // fiftieth of the span, so roughly 50 × 50 samples are tried: bounds −5 and 5 at
                // factor 1 give a step of 0.2.
                output += "var axisMin = " + x_min_3d + " * factor;" +
                "var axisMax = " + x_max_3d + " * factor;" +
                "var axisStep = (axisMax-axisMin)/50;" +

                "for (var x = axisMin; x < axisMax; x+=axisStep) {" +
                "for (var y = axisMin; y < axisMax; y+=axisStep) {" +
                "value = custom(x,y);" +
                "if(isNumeric(value.toString())){" +
                "data.add({id:counter++,x:x,y:y,z:value,style:value});" +
                "}" +
                "}" +
                "}";
            }
            // Sizes the graph as a square of dimens pixels with perspective, a legend and a fixed
            // vertical ratio. drawVisualization rebuilds both the data set and the graph on every
            // call, which the grid checkbox and slider rely on. drawTable with source 1 lists
            // every point; otherwise about 20 evenly spaced rows. Values are rounded to two
            // decimals with the separator swapped.
            output += "var options = {" +
                "width: '" + dimens + "px'," +
                "height: '" + dimens + "px'," +
                "style: type," +
                "showPerspective: true," +
                "showLegend: true," +
                "legendLabel: label," +
                "keepAspectRatio: true," +
                "verticalRatio: 0.5" +

                "};" +

                "var container = document.getElementById('mygraph');" +

                "graph = new vis.Graph3d(container, data, options);" +

                "}" +

                "function drawTable(isTable, source) {" +

                    "var output;" +

                    "if(isTable){output = '<table style=\"width: 250px;\"><thead><th style=\"text-align: center;\">x</th><th style=\"text-align: center;\">y</th><th style=\"text-align: center;\">z</th></thead>';" +

                    "var steps = data.length / 20; if(source==1){steps = 1;}" +

                    "for (var i=0; i < data.length;){" +

                    "output+='<tr><td style=\"text-align: center;\">'+parseFloat(((data.get(i).x).toFixed(2))).toString().replace(\".\",point)+'</td><td style=\"text-align: center;\">'+parseFloat(((data.get(i).y).toFixed(2))).toString().replace(\".\",point)+'</td><td style=\"text-align: center;\">'+parseFloat(((data.get(i).z).toFixed(2))).toString().replace(\".\",point)+'</td></tr>';" +

                    "i+=steps;}" +

                    "output+='</table>';" +

                    "}" +

                    "else{output = '';}" +

                    "document.getElementById('mytable').innerHTML = output;" +

                "}" +

                "</script>" +

                "</head>" +

                "<body onload=\"drawVisualization();\">";

            // CHOOSE LAYOUT
            if(landscape) {
                // Landscape uses a two-column table, with the graph in a column td_width1 wide and
                // the controls in one td_width2 wide, both computed in onCreate.
                output += "<table style=\"width:100%;\"><tr><td style=\"width: " + td_width1 + "; vertical-align:top;\">" + "<div id=\"mygraph\" style=\"touch-action: manipulation;\"></div></td>" +
                        "<td style=\"width: " + td_width2 + "; vertical-align:top;\">";
                output += "<table style='width:100%; vertical-align:top;'><tr><td style='width:100%; display:inline-block; vertical-align:top;'>";
                // CSV mode shows the file name; function mode shows the display function followed
                // by spacing.
                output += from_csv ? file : (function + "<br /><br />");
                output += "</td></tr><td style='width:100%; text-align:left; display:inline-block; vertical-align:top;'><div id=\"check\">" +
                        "<label class=\"container\">" + getMyString(R.string.mygrid) + "<input type=\"checkbox\" id=\"myGrid\"><span class=\"checkmark\"></span></label>" +
                        "</div><br /></td></tr>";
                output += "</td></tr><td style='width:100%; text-align:left; display:inline-block; vertical-align:top;'><div class=\"slidecontainer\" id=\"slider\">";
                // The zoom slider exists only in function mode, since CSV points have fixed
                // coordinates that factor does not touch.
                if(!from_csv){ output += "<input type=\"range\" min=\"-10\" max=\"10\" value=\"0\" id=\"myRange\">"; }
                output += "</div></td></tr>";
                // The ids showtable, screenshot, buttons, myGrid, myRange and mytable must match
                // the lookups in the scripts appended below, or those scripts fail on a null
                // element.
                output += "<tr><td><br /><div id=\"buttons\"><center><input type=\"button\" id=\"showtable\" value=\"" + getString(R.string.show_table) + "\" " + getButtonStyle() + "/><input type=\"button\" id=\"screenshot\" value=\"PDF\" " + getButtonStyle() + "/></center></div></td></tr><tr><td><div id=\"mytable\"></div></td></tr></table>";
                output += "</td></tr></table>";
            } else {
                // Portrait stacks the caption, the centred graph, the grid checkbox, the slider,
                // the buttons and the table area vertically.
                output += (from_csv ? "<p>" + file + "</p>" : "<p>" + function + "</p>") + "<center><div id=\"mygraph\" style=\"touch-action: manipulation;\"></div></center>";
                output += "<br /><div id=\"check\">" +
                        "<label class=\"container\">" + getMyString(R.string.mygrid) + "<input type=\"checkbox\" id=\"myGrid\"><span class=\"checkmark\"></span></label>" +
                        "</div>";

                // FORMATTING
                if(!from_csv){
                    // The extra break only separates the checkbox from the slider, which CSV mode
                    // does not have.
                    output += "<br />";
                }

                output += "<div class=\"slidecontainer\" id=\"slider\">";
                if(!from_csv){ output += "<input type=\"range\" min=\"-10\" max=\"10\" value=\"0\" id=\"myRange\">"; }
                output += "</div>";

                output += "<br /><div id=\"buttons\"><center><input type=\"button\" id=\"showtable\" value=\"" + getMyString(R.string.show_table) + "\" " + getButtonStyle() + "/><input type=\"button\" id=\"screenshot\" value=\"PDF\" " + getButtonStyle() + "/></center></div>";
                output += "<div id=\"mytable\"></div>";
            }

            // RESETTING FUNCTIONS
            output += "<script type=\"text/javascript\">" +
                    "resetbuttons = function () { setTimeout(function(){ var x = document.getElementById('buttons'); var y = document.getElementById('slider'); var z = document.getElementById('myGrid'); x.style.display = 'block'; y.style.display = 'block';  z.style.display = 'block';}, 500); };" +
                    "document.getElementById('myGrid').onclick = function() { if(this.checked){type = 'grid';}else{type = 'surface';} drawVisualization();}" +
                    "</script>";

            // Emitted just before this point, the grid checkbox flips type between grid and
            // surface and redraws, and resetbuttons shows the buttons, slider and checkbox again
            // after 500 ms. The slider scripts below are only written in function mode, because
            // myRange exists only then.
            if(!from_csv) {
                // Maps slider value v to the zoom factor. 0 gives 1, 10 gives 10 and −10 gives
                // 0.1. Values 1 to 9 give 0.9v + 0.8333, for example 1.7333 at v = 1. Values −1 to
                // −9 give 0.09v + 0.9833, for example 0.1733 at v = −9. While dragging, an open
                // table is redrawn with sampled rows.
                output += "<script type=\"text/javascript\">" +
                        "var slider = document.getElementById('myRange');" +
                        "slider.oninput = function() {if(slider.value > 0){if(slider.value == 10){factor = 10}else{factor = 0.9*slider.value+0.8333333333;}}else if(slider.value < 0){if(slider.value == -10){factor = 0.1}else{factor = 0.09*slider.value+0.9833333333;}}else{factor = 1;} drawVisualization(); if(mytable){drawTable(mytable, 2);}}" +
                        "</script>";

                // When the slider is released, an open table is redrawn with all points (source 1)
                // instead of the sampled rows shown while dragging.
                output += "<script type=\"text/javascript\">" +
                        "slider.onchange = function() {if(mytable){drawTable(mytable, 1);}}" +
                        "</script>";
            }

            // SCREENSHOT HANDLER FUNCTION
            output += "<script type=\"text/javascript\">" +
                    "var datatable = document.getElementById('showtable'); var pdfbutton = document.getElementById('screenshot');" +
                    "datatable.onclick = function() { if(mytable){mytable = false; drawTable(mytable, 1); document.getElementById('showtable').value='" + getMyString(R.string.show_table) + "';}else{mytable = true; drawTable(mytable, 1); document.getElementById('showtable').value='" + getMyString(R.string.hide_table) + "';}};" +
                    "pdfbutton.onclick = function() {var x = document.getElementById('buttons'); var y = document.getElementById('slider'); var z = document.getElementById('myGrid'); x.style.display = 'none'; y.style.display = 'none'; z.style.display = 'none'; window.testhandler.doTakeScreenshot(); resetbuttons();}" +
                    "</script>";

            // The page's last script toggles the table and relabels its button, and hides the
            // buttons, slider and grid checkbox before calling
            // window.testhandler.doTakeScreenshot. The print itself is posted to the UI thread,
            // and resetbuttons restores the controls 500 ms later.
            output += "</body></html>";

        return output;
    }

    // RETURN RESULT AND CLOSE ACTIVITY
    private void getMenuItems(int item){

        // Only the graph item acts: it adds source "indirect" to the result extras, sets RESULT_OK
        // and finishes, as the back key does.
        if(item == GRAPH_ID){
            bundle.putString("source", "indirect");
            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    private String getMyString(int id){
        return getString(id);
    }

    // GET PREFERENCES
    private void getPrefs() {
        // The prefs_checkbox73 flag chooses which design list is read and its default,
        // prefs_list23 with "21" or prefs_list1 with "19". Integer.parseInt throws if a stored
        // value is not numeric. landscape is only read from preferences when autorotate is off;
        // otherwise onCreate and onResume derive it from the display size.
        boolean newfile = PreferenceManager.getDefaultSharedPreferences(GraphDraw3DSurface.this).getBoolean("prefs_checkbox73", false);
        design = Integer.parseInt(Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(GraphDraw3DSurface.this).getString(newfile ? "prefs_list23" : "prefs_list1", newfile ? "21" : "19")));
        decimals = Integer.parseInt(Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(GraphDraw3DSurface.this).getString("prefs_list2", "4")));
        screen_on = PreferenceManager.getDefaultSharedPreferences(GraphDraw3DSurface.this).getBoolean("prefs_checkbox7", false);
        full_screen = PreferenceManager.getDefaultSharedPreferences(GraphDraw3DSurface.this).getBoolean("prefs_checkbox8", false);
        autorotate = PreferenceManager.getDefaultSharedPreferences(GraphDraw3DSurface.this).getBoolean("prefs_checkbox34", false);
        if (!autorotate) {
            landscape = PreferenceManager.getDefaultSharedPreferences(GraphDraw3DSurface.this).getBoolean("prefs_checkbox13", false);
        }
        exponententiation = PreferenceManager.getDefaultSharedPreferences(GraphDraw3DSurface.this).getBoolean("prefs_checkbox27", false);
        custom_layout = PreferenceManager.getDefaultSharedPreferences(GraphDraw3DSurface.this).getBoolean("prefs_checkbox46", false);
        dark_background = PreferenceManager.getDefaultSharedPreferences(GraphDraw3DSurface.this).getBoolean("prefs_checkbox90", false);
        // A custom layout applies only over non-mono designs. It forces design 18 and loads the
        // colour list that the dialog, navigation and icon code index.
        if (custom_layout && design < 21) { 
            design = 18;
            // The default list holds 19 pipe-separated entries, so the indexes 0, 11 and 15 read
            // elsewhere exist even without a saved value.
            layout_values = Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(GraphDraw3DSurface.this).getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0")).split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
        }
    }

    private int getStatusBarHeight() {
        // In full screen no status bar is subtracted from the graph height in onCreate.
        if (full_screen) return 0;

        int result = 0;
        int resourceId = 0;

        try {
            // Looks up the platform's status bar dimension by name; a failed lookup leaves the id
            // at 0 and uses the fallback below.
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        } catch (Exception e) {
            // Stub
        }

        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The fallback is 24 dp rounded to pixels, for example density 2.0 gives floor(48.5) =
            // 48.
            result = (int) Math.floor(24 * metrics.density + 0.5f);
        }
        return result;
    }

    // BACK BUTTON
    private void onBackKeyPressed() {
        // A back press first closes an open left drawer and stays on the screen. Only a press with
        // the drawer closed returns the result bundle and finishes.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) { // close drawer if open
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            // BUNDLE BEING SENT BACK
            bundle.putString("source","indirect");
            Intent myIntent = new Intent();
            myIntent.putExtras(bundle);
            setResult(RESULT_OK, myIntent);
            finish();
        }
    }

    // CHECK INSTANCE STATE
    private boolean readInstanceState(Context context){
        // Stored values default to the current fields when missing. The return value tells
        // onResume whether this file was ever written, which decides whether setInitialState
        // resets the fields first.
        SharedPreferences p = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        previous_full_screen = p.getBoolean("previous_full_screen", previous_full_screen);
        old_dark_background = p.getBoolean("old_dark_background", old_dark_background);
        return p.contains("old_dark_background");
    }

    // SIDE NAVIGATION
    private void setDrawerNav(){

        // Builds the graph drawer through AddDrawerNavigation with the full-screen flag. Every
        // selected item is marked checked and passed to getMenuItems, which acts only on the graph
        // item.
        mNavigationView = AddDrawerNavigation.setDrawerNav4Graphs(GraphDraw3DSurface.this, full_screen, 1);

        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                menuItem.setChecked(true);
                getMenuItems(menuItem.getItemId());
                return true;
            }
        });
    }

    // SET INITIAL INSTANCE STATE
    private void setInitialState(){
        // Resets the saved copies so the first onResume compares the current preferences against
        // false.
        previous_full_screen = false;
        old_dark_background = false;
    }

    private void setUpNavigation(){

        // Must run after getPrefs and setContentView, because it reads design and layout_values
        // and looks up views in the graph_full layout.
        mDrawerLayout = AddNavigation.setUpNavigation(GraphDraw3DSurface.this, GraphDraw3DSurface.this, design, layout_values, false, false);

        ImageView menuImage = findViewById(R.id.optionsMenu);

        menuImage.setVisibility(View.GONE);

        ImageView exitButton = findViewById(R.id.exitButton);

        // EXIT BUTTON
        if (design > 20) {
            // Mono design 22, and designs 38 to 43, use the dark exit icon; other mono designs use
            // the standard one.
            exitButton.setImageResource(design == 22 || (design > 37 && design < 44) ? R.drawable.exit_image_24dp_dark : R.drawable.exit_image_24dp);
        }

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit goes to SciCalculate with CLEAR_TOP, which removes activities above it in
                // the task, and passes an EXIT flag for that activity to read.
                Intent myIntent = new Intent(GraphDraw3DSurface.this.getApplicationContext(), SciCalculate.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.putExtra("EXIT", true);
                startActivity(myIntent);
            }
        });

        // BOTTOM NAVIGATION BUTTON ACTIONS
        TextView settings = findViewById(R.id.drawerpreferences);
        TextView helplist = findViewById(R.id.drawerhelp);

        ImageView[] navigation = {findViewById(R.id.drawerpreferences_hole), findViewById(R.id.drawerhelp_hole)};
        // Only the first two drawables are used, for the preferences and help icons, in that
        // order.
        Drawable[] Icons = Drawables.getMenuIconDrawables(GraphDraw3DSurface.this, design, custom_mono, layout_values);

        // SET BUTTON ICONS
        for (int i = 0; i < 2; i++) {
            navigation[i].setImageDrawable(Icons[i]);
        }

        // SET BUTTON TEXT COLOUR DARK FOR LIGHT MODES
        if (custom_mono || design > 20) {
            // Grey text is chosen for the light mono designs (21 to 37 except 22, and 44), and for
            // a custom layout whose entry 11 colour contrasts best with black.
            if ((design > 20 && design < 38 && design != 22) || design == 44 || (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK)) {
                settings.setTextColor(getResources().getColor(R.color.darker_gray));
                helplist.setTextColor(getResources().getColor(R.color.darker_gray));
            }
        }

        settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent settingsActivity = new Intent().setClass(GraphDraw3DSurface.this, Preferences.class);
                startActivity(settingsActivity);
            }
        });

        helplist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent helpFiles = new Intent().setClass(GraphDraw3DSurface.this, Helplist.class);
                startActivity(helpFiles);
            }
        });
    }

    private void showLongToast(String stuff){

        // Shows a message as a snackbar styled like a toast. The snackbar's own view stays
        // invisible until onShown, then shows the inflated toast layout at the top for 3.5
        // seconds. While toast_snackBar is still set, a new message is not shown.
        try {
            if (toast_snackBar == null) {
                toast_snackBar = Snackbar.make((LinearLayout) findViewById(R.id.wrapper), "", 3500);
                View Toastview = getLayoutInflater().inflate(R.layout.toast_layout_view, (ViewGroup) findViewById(R.id.snackbar_toast_container));

                View snackbarview = toast_snackBar.getView();
                snackbarview.setVisibility(View.INVISIBLE);

                snackbarview.setBackgroundColor(Color.TRANSPARENT);
                Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                layout.setPadding(0, 0, 0, 0);
                TextView textView = (TextView) Toastview.findViewById(R.id.toastinfo);

                // The message is parsed as HTML, in legacy mode from Android N, so tags in the
                // string are rendered rather than shown as text.
                textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(stuff, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(stuff));

                layout.addView(Toastview, 0);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                        snackbarview.getLayoutParams();
                // The snackbar parent is cast to FrameLayout params and anchored at top centre, so
                // the message appears where a top toast would.
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                snackbarview.setLayoutParams(params);

                // Show the view once the snackbar is shown and hide it after 3.5 seconds
                final View finalSnackbarview = snackbarview;
                // The view is revealed only after the snackbar reports it is shown. A delayed
                // runnable then hides it and clears the field, which allows the next message.
                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        finalSnackbarview.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finalSnackbarview.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });

                // Show the Snackbar
                toast_snackBar.show();
            }
        } catch(IllegalStateException snackBarException) {
            // Fallback when building the snackbar raises IllegalStateException: the message goes
            // into a custom Toast layout instead.
            View Toastview = getLayoutInflater().inflate(R.layout.toast_times_out, (ViewGroup) findViewById(R.id.toast_layout_root_times_out));
            TextView textView = (TextView) Toastview.findViewById(R.id.txtvwTimesOutMessage);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(stuff, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textView.setText(Html.fromHtml(stuff));
            }

            // Cancels any earlier fallback toast so messages do not queue behind it.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }

            toast = new Toast(getApplicationContext());
            // Centre toast at the top
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(Toastview);
            toast.show();
        }
    }

    // WRITE INSTANCE STATE
    @SuppressLint("ApplySharedPref")
    private void writeInstanceState(Context context){
        // commit writes synchronously, so an activity relaunched right after this, from onResume,
        // reads the updated values in its own readInstanceState.
        SharedPreferences.Editor e = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
        e.putBoolean("previous_full_screen", previous_full_screen);
        e.putBoolean("old_dark_background", old_dark_background);
        e.commit();
    }

    // FIND A FILENAME NOT YET TAKEN BY INCREMENTING ITS NUMBER
    String getFilename(String filename){
        // Works only in the TechCalc folder that createWebPrintJob uses below Android R. The
        // pattern splits a name into a prefix, optional trailing digits and an optional extension.
        // "graph_1.pdf" becomes "graph_2.pdf", and a name without digits such as "a.pdf" becomes
        // "a1.pdf". This repeats until no file with that name exists.
        File path = new File(Environment.getExternalStorageDirectory() + "/" + "TechCalc");

        if (new File(path, filename).exists()) {
            Pattern pattern = Pattern.compile("(.*?)(\\d+)?(\\..*)?");
            do {
                Matcher matcher = pattern.matcher(filename);
                if (matcher.matches()) {
                    String name = matcher.group(1);
                    int number = 1;
                    if (matcher.group(2) != null) {
                        String digits = matcher.group(2);
                        Objects.requireNonNull(digits);
                        number = 1 + Integer.parseInt(digits);
                    }
                    filename = name + number + (matcher.group(3) == null ? "" : matcher.group(3));
                }
            } while (new File(path, filename).exists());
        }
        return filename;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must exist before setUpNavigation looks up views, and
        // getPrefs must set design and layout_values before the navigation is themed. The back_key
        // extra is set to "notback" in the result bundle.
        super.onCreate(savedInstanceState);

        roboto = ResourcesCompat.getFont(this, R.font.roboto_regular);

        setContentView(R.layout.graph_full);
        getPrefs();
        setUpNavigation();
        setDrawerNav();
        bundle.putString("back_key", "notback");

        // With autorotate off, orientation is locked to the preferred one. With it on, landscape
        // follows whichever display side is longer at creation time.
        if (!autorotate) {
            setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            landscape = metrics.widthPixels > metrics.heightPixels;
        }

        if (full_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The bucket stored here is read later by getButtonStyle and by the text zoom setting
        // below.
        screensize = Screensize.getSize(GraphDraw3DSurface.this);

        float density = GraphDraw3DSurface.this.getResources().getDisplayMetrics().density;
        int width = GraphDraw3DSurface.this.getResources().getDisplayMetrics().widthPixels;
        int height = GraphDraw3DSurface.this.getResources().getDisplayMetrics().heightPixels;

        // CALCULATE GRAPH SIZE
        if(width>height){
            // The graph side is 95% of the shorter screen side in dp. A landscape screen of 2340
            // by 1080 px at density 3 with a 72 px status bar gives (1008 / 3) × 0.95 = 319,
            // leaving 780 − 319 = 461 for the control column. Portrait at 1080 px width gives 360
            // × 0.95 = 342.
            dimens = (int) (((height - getStatusBarHeight()) / density) / 100f * 95f);
            td_width1 = (int) dimens;
            td_width2 = (int) (width / density) - td_width1;
        }
        else{
            dimens = (int) ((width / density) / 100f * 95f);
        }

        // JAVASCRIPT INTERFACE FOR SCREENSHOTS
        final GraphHandler graphHolder = new GraphHandler();

        // CREATE WEBVIEW
        wv = (WebView) findViewById(R.id.graphscreen);
        // JavaScript must be on for the generated page to draw anything, since the graph is built
        // entirely by its scripts.
        wv.getSettings().setJavaScriptEnabled(true);

        // HARDWARE ACCELERATION
        wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The bridge name must match window.testhandler in the page's PDF button script.
        wv.addJavascriptInterface(graphHolder, "testhandler");

        // TEXT ZOOM BY SCREEN SIZE
        if(screensize > 4) {
            // Large buckets zoom page text to 150% and buckets below 3 shrink it to 75%; buckets 3
            // and 4 keep the default.
            wv.getSettings().setTextZoom(150);
        }
        else if(screensize < 3){
            wv.getSettings().setTextZoom(75);
        }

        // LOCK WEBVIEW ZOOMING
        wv.getSettings().setSupportZoom(false);
        wv.getSettings().setBuiltInZoomControls(false);

        // Without extras the activity finishes, since there is nothing to plot. CSV mode reads the
        // file name and three serialized coordinate lists; function mode reads the display text,
        // the encoded expression and the bounds.
        if(getIntent().getExtras() != null) {
            if (getIntent().getBooleanExtra("csv", false)) {
                from_csv = true;
                file = getIntent().getExtras().getString("file");

                x = (ArrayList<String>) getIntent().getSerializableExtra("x_list");
                y = (ArrayList<String>) getIntent().getSerializableExtra("y_list");
                z = (ArrayList<String>) getIntent().getSerializableExtra("z_list");
            } else {
                from_csv = false;
                function = getIntent().getExtras().getString("function");
                calctext = getIntent().getExtras().getString("calctext");
                x_min_3d = getIntent().getExtras().getString("x_min_3d");
                // After these reads, calctext goes through doParseFunction and every 'ÿ' is then
                // renamed to y. This must happen after parsing, because the parser's operand scans
                // treat 'ÿ' as a variable character, and the page's custom(x, y) needs plain y.
                x_max_3d = getIntent().getExtras().getString("x_max_3d");

                // PARSE
                calc_func = doParseFunction(calctext);

                // SET Y VARIABLE
                calc_func = calc_func.replaceAll("ÿ", "y");
            }
            // The separator is read in both modes, because the table in the page formats every
            // coordinate with it.
            point = getIntent().getExtras().getString("point");
        }
        else{
            finish();
        }

        // Posted so the page is built and loaded after the view is laid out, on the UI thread.
        // Loading about:blank first clears any previous content, and the asset base URL lets the
        // page's relative script and stylesheet paths resolve.
        wv.post(new Runnable() {
            @Override
            public void run() {
                wv.setVisibility(View.VISIBLE);
                wv.loadUrl("about:blank");
                wv.loadDataWithBaseURL("file:///android_asset/", getGraphHolder(), "text/html", "utf-8", null);
                try{
                    wv.performClick();
                } catch (Exception ignored){
                    // stub
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back key-down is consumed and tracked, so the action happens on key-up. A held
        // key's repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back action runs only for a tracked, uncancelled key-up, matching the press recorded
        // in onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && ! event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu selections are passed to getMenuItems, where only the graph item returns the result
        // and finishes.
        getMenuItems(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Saves the current dark-background and full-screen flags as the comparison point for the
        // next onResume.
        super.onPause();
        old_dark_background = dark_background;
        previous_full_screen = full_screen;
        writeInstanceState(this);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // A grant for the storage request resumes the print that GraphHandler could not start. A
        // denial or an empty result array does nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_WRITE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createWebPrintJob(wv);
                }
                break;
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onResume() {
        super.onResume();

        // Rereading preferences here picks up changes made in the Preferences screen. Dark
        // background and full screen only take effect when the page and graph size are built in
        // onCreate, so a change in either saves the new values and relaunches the activity through
        // doMakeNewActivity.
        if (!readInstanceState(this)) {
            setInitialState();
        }

        getPrefs();

        boolean restart = false;
        if (old_dark_background != dark_background) {
            old_dark_background = dark_background;
            restart = true;
        }
        if (full_screen != previous_full_screen) {
            previous_full_screen = full_screen;
            restart = true;
        }
        if (restart) {
            writeInstanceState(this);
            doMakeNewActivity();
        }

        // Orientation, full-screen and keep-screen-on flags are reapplied on every resume, so a
        // preference change that needs no relaunch still takes effect.
        if (!autorotate) {
            setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            landscape = metrics.widthPixels > metrics.heightPixels;
        }

        if (full_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Dismisses any visible message so it does not outlive the screen, and clears both fields
        // so the next showLongToast call builds a fresh message.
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
