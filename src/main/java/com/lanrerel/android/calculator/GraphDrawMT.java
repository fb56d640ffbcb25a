/*
 * Shows up to seven function graphs in one view. onCreate reads preferences, then takes a decimal
 * mark and numbered function and calctext strings from the intent extras. It turns each calctext
 * into a plain expression with doParseFunction and each function into display text with
 * ParseNumber, then hands both arrays to GraphView once the container has been laid out. getPrefs
 * runs before that parsing, because the angle unit it reads decides how trig tokens are rewritten.
 * It runs again in onResume to reapply orientation and window flags. Leaving through the back key
 * or the graph menu item returns RESULT_OK with source set to indirect.
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * The lint suppression covers the Gravity.LEFT drawer checks in onBackPressed, which name a fixed
 * side instead of START.
 */
@SuppressLint("RtlHardcoded")
public class GraphDrawMT extends AppCompatActivity {
    /**
     * Held in a constant so getMenuItems can use it as a switch label; the drawer item listener
     * and onOptionsItemSelected both route item ids there.
     */
    private static final int GRAPH_ID = R.id.graph;
    /**
     * Plain expressions from doParseFunction, one slot per graph; a slot stays null when its
     * calctext extra was null or empty.
     */
    String[] functions;
    /**
     * Display texts made by ParseNumber from the matching function extra, kept index-aligned with
     * functions.
     */
    String[] functiontexts;
    public int width, height, mode;
    public Intent intent;
    /**
     * Drawer menu returned by AddDrawerNavigation.setDrawerNav4Graphs; its item listener forwards
     * every selection to getMenuItems.
     */
    NavigationView mNavigationView;

    /**
     * Set by setUpNavigation; onBackPressed checks it for null and closes its left drawer before
     * it lets the activity finish.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Colour strings split from the cc_def preference. getPrefs only assigns them when a custom
     * layout applies, so the field stays null until then.
     */
    String[] layout_values;
    Typeface roboto;
    /**
     * The toast currently held, if any; showLongToast replaces it and onStop cancels it.
     */
    private Toast toast = null;
    /**
     * Built once in onCreate and attached to linearLayout, so each change of its bounds triggers a
     * fresh draw.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener;

    /**
     * Reused for the result Intent in both getMenuItems and onBackPressed, which each put
     * source=indirect into it before finishing.
     */
    Bundle bundle = new Bundle();
    /**
     * Raw function strings from the extras, formatted into functiontexts. The extra names run
     * function, function1 up to function6, and an absent extra reads as null.
     */
    String function = "", function1 = "", function2 = "", function3 = "", function4 = "", function5 = "", function6 = "";
    /**
     * Token strings from the extras, the input to doParseFunction, paired by their suffix with the
     * function fields above.
     */
    String calctext = "", calctext1 = "", calctext2 = "", calctext3 = "", calctext4 = "", calctext5 = "", calctext6 = "";

    /**
     * Number of graphs, from 1 to 7, taken from the highest-numbered non-null function extra.
     */
    int graphs = 1;

    /**
     * Visible axis ranges, set in onCreate from the orientation and passed to GraphView.setWindow;
     * these zeros are overwritten before the listener first reads them.
     */
    double x_min = 0;
    double y_min = 0;
    double x_max = 0;
    double y_max = 0;

    /**
     * point is the decimal mark read from the extras and undefined is the R.string.undefined text;
     * both go to ParseNumber, and point also goes to GraphView.
     */
    String point = ".", undefined = "";

    /**
     * These defaults hold only until getPrefs overwrites them, which onCreate does before anything
     * reads them.
     */
    int design = 19;
    boolean custom_layout = false, custom_mono = false;
    /**
     * trig selects the angle unit used by doParseFunction. A value of 1 scales by PI/180
     * (degrees), 2 leaves arguments as they are, and 3 scales by PI/200 (gradians). decimals goes
     * to ParseNumber and GraphView.
     */
    int trig = 2, decimals = 4;
    boolean color_brackets = true, exponententiation = false, decimal_mark = false;
    /**
     * Window and orientation flags read by getPrefs and applied in onResume; landscape is computed
     * from the display size when autorotate is on.
     */
    boolean screen_on = false, full_screen = false, landscape = false, autorotate = false;
    /**
     * Filled from Screensize.getSize in onCreate and passed on to GraphView unchanged.
     */
    int screensize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout linearLayout;

        // The typeface is loaded once here and only used for the toast text in showLongToast.
        roboto = Typeface.createFromAsset(getApplicationContext().getAssets(), "Roboto-Regular.ttf");
        // Preferences must be read before the parsing below, because trig, decimals,
        // color_brackets and exponententiation feed doParseFunction and ParseNumber.
        getPrefs();
        intent = getIntent();
        undefined = getString(R.string.undefined);

        // getExtras() is dereferenced directly, so the starting Intent must carry an extras
        // Bundle; a key that is not present reads as null rather than throwing.
        point = intent.getExtras().getString("point");

        function = intent.getExtras().getString("function");
        function1 = intent.getExtras().getString("function1");
        function2 = intent.getExtras().getString("function2");
        function3 = intent.getExtras().getString("function3");
        function4 = intent.getExtras().getString("function4");
        function5 = intent.getExtras().getString("function5");
        function6 = intent.getExtras().getString("function6");

        // The calctext strings, not the function strings, are what gets parsed into plottable
        // expressions.
        calctext = intent.getExtras().getString("calctext");
        calctext1 = intent.getExtras().getString("calctext1");
        calctext2 = intent.getExtras().getString("calctext2");
        calctext3 = intent.getExtras().getString("calctext3");
        calctext4 = intent.getExtras().getString("calctext4");
        calctext5 = intent.getExtras().getString("calctext5");
        calctext6 = intent.getExtras().getString("calctext6");

        // Each later non-null extra raises the count, so the highest-numbered one present decides
        // it. For example, function1 null but function3 set gives graphs = 4, and slots 1 and 2
        // still depend on their own calctexts.
        if (function1 != null)
            graphs = 2;
        if (function2 != null)
            graphs = 3;
        if (function3 != null)
            graphs = 4;
        if (function4 != null)
            graphs = 5;
        if (function5 != null)
            graphs = 6;
        if (function6 != null)
            graphs = 7;

        // Both arrays get exactly graphs slots, and GraphView receives them as they are, null
        // slots included.
        functions = new String[graphs];
        functiontexts = new String[graphs];

        // The switch maps index i to its calctext and function pair, since those are separate
        // fields rather than an array.
        for (int i = 0; i < graphs; i++) {
            switch (i) {
                case 0:
                    if (calctext != null && calctext.length() > 0) {
                        // Only non-empty calctexts are parsed, and the display text is made in the
                        // same step, so both slots are filled or both stay null.
                        functions[i] = doParseFunction(calctext);
                        // The display text comes from the raw function string, formatted by
                        // ParseNumber with the current decimal mark, decimals, trig and bracket
                        // colour settings.
                        functiontexts[i] = ParseNumber.doParseNumber(function, point, 0, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                    }
                    break;
                case 1:
                    if (calctext1 != null && calctext1.length() > 0) {
                        functions[i] = doParseFunction(calctext1);
                        functiontexts[i] = ParseNumber.doParseNumber(function1, point, 0, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                    }
                    break;
                case 2:
                    if (calctext2 != null && calctext2.length() > 0) {
                        functions[i] = doParseFunction(calctext2);
                        functiontexts[i] = ParseNumber.doParseNumber(function2, point, 0, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                    }
                    break;
                case 3:
                    if (calctext3 != null && calctext3.length() > 0) {
                        functions[i] = doParseFunction(calctext3);
                        functiontexts[i] = ParseNumber.doParseNumber(function3, point, 0, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                    }
                    break;
                case 4:
                    if (calctext4 != null && calctext4.length() > 0) {
                        functions[i] = doParseFunction(calctext4);
                        functiontexts[i] = ParseNumber.doParseNumber(function4, point, 0, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                    }
                    break;
                case 5:
                    if (calctext5 != null && calctext5.length() > 0) {
                        functions[i] = doParseFunction(calctext5);
                        functiontexts[i] = ParseNumber.doParseNumber(function5, point, 0, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                    }
                    break;
                case 6:
                    if (calctext6 != null && calctext6.length() > 0) {
                        functions[i] = doParseFunction(calctext6);
                        functiontexts[i] = ParseNumber.doParseNumber(function6, point, 0, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                    }
                    break;
            }
        }

        // The layout must be set before setUpNavigation and setDrawerNav, because they look their
        // views up by id.
        setContentView(R.layout.graphview_mt);
        setUpNavigation();
        setDrawerNav();

        screensize = Screensize.getSize(this);

        // The default window is 6 units wide and 10 tall in portrait and swapped in landscape, so
        // the longer screen side gets the longer range.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            x_min = -3;
            y_min = -5;
            x_max = 3;
            y_max = 5;
        } else {
            x_min = -5;
            y_min = -3;
            x_max = 5;
            y_max = 3;
        }

        // Final so the inner listener classes can capture it.
        final GraphView mygraph = findViewById(R.id.graph_canvas);
        linearLayout = findViewById(R.id.linearLayout);

        // On a new instance the field is still null here, so the listener is built once per
        // activity.
        if (mOnLayoutChangeListener == null) {
            mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only a real change in position or size schedules a draw; a layout pass with
                    // the same bounds does nothing.
                    if ((left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)) {
                        // The size is read in a global-layout callback, after the pass has
                        // finished, so getWidth and getHeight return laid-out values.
                        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // These locals shadow the width and height fields, which stay
                                // unchanged.
                                int width = linearLayout.getWidth();
                                int height = linearLayout.getHeight();

                                // GraphView first gets the arrays, the pixel size, screensize,
                                // decimals and point, then the axis window, and only then is asked
                                // to draw.
                                mygraph.doGraphView(functions, functiontexts, width, height, screensize, decimals, point, GraphDrawMT.this);
                                mygraph.setWindow(x_min, y_min, x_max, y_max);

                                mygraph.drawGraph();

                                // The global listener removes itself after one run, so each bounds
                                // change gives one draw, and the outer layout listener adds a
                                // fresh one next time.
                                ViewTreeObserver obs = linearLayout.getViewTreeObserver();

                                // API 16 renamed the removal method; older versions only have
                                // removeGlobalOnLayoutListener.
                                if (Build.VERSION.SDK_INT >= 16)
                                    obs.removeOnGlobalLayoutListener(this);
                                else
                                    obs.removeGlobalOnLayoutListener(this);
                            }
                        });
                    }
                }
            };
        }

        // The listener is registered last. The first layout that gives linearLayout non-zero
        // bounds differs from the initial zeros and so triggers the first draw.
        linearLayout.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    public void setDrawerNav() {
        // Builds the graph drawer menu and routes each selected item to getMenuItems.
        mNavigationView = AddDrawerNavigation.setDrawerNav4Graphs(this, full_screen, 1);
        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        // The item is marked checked before handling. getMenuItems returns true on
                        // every path, so the selection is always reported as handled.
                        menuItem.setChecked(true);
                        return getMenuItems(menuItem.getItemId());
                    }
                });
    }

    private void setUpNavigation() {
        TextView footerItem1;
        TextView footerItem2;
        ImageView footerItemIcon1;
        ImageView footerItemIcon2;

        // AddNavigation builds the drawer from design and layout_values, which getPrefs must
        // already have set, and returns the DrawerLayout kept for onBackPressed.
        mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, false, false);
        ((ImageView) findViewById(R.id.paste_icon)).setVisibility(View.GONE);
        footerItem1 = findViewById(R.id.footer_item_1);
        footerItem2 = findViewById(R.id.footer_item_2);
        footerItemIcon1 = findViewById(R.id.footer_item_1_icon);
        footerItemIcon2 = findViewById(R.id.footer_item_2_icon);

        ((ImageView) findViewById(R.id.quit_icon)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quit starts SciCalculate with FLAG_ACTIVITY_CLEAR_TOP, which removes the
                // activities above an existing SciCalculate in the task, and passes EXIT=true for
                // it to read.
                Intent myIntent = new Intent(getApplicationContext(), SciCalculate.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.putExtra("EXIT", true);
                startActivity(myIntent);
            }
        });

        // The two footer icons take the first two drawables from getMenuIconDrawables in order,
        // icon 1 and then icon 2.
        View[] drawerNavImages = new ImageView[2];
        Drawable[] menuIcons;

        drawerNavImages[0] = footerItemIcon1;
        drawerNavImages[1] = footerItemIcon2;
        menuIcons = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);

        for (int i = 0; i < drawerNavImages.length; i++) {
            ((ImageView) drawerNavImages[i]).setImageDrawable(menuIcons[i]);
        }

        // Footer text turns black when the design value lies in 21 to 37 other than 22, or when a
        // custom mono layout has a second colour for which blackOrWhiteContrastingColor picks
        // black. layout_values[1] is only read when custom_mono is true, and getPrefs sets that
        // flag together with layout_values.
        if ((custom_mono || design > 20) && (((design > 20 && design < 38) && design != 22) || (custom_mono && blackOrWhiteContrastingColor(Color.parseColor(layout_values[1])) == Color.BLACK))) {
            footerItem1.setTextColor(getResources().getColor(R.color.black));
            footerItem2.setTextColor(getResources().getColor(R.color.black));
        }

        footerItem1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Footer item 1 opens Preferences; onResume rereads the preferences when this
                // screen returns.
                Intent intent = new Intent().setClass(GraphDrawMT.this, Preferences.class);
                startActivity(intent);
            }
        });

        footerItem2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Footer item 2 opens Helplist.
                Intent intent = new Intent().setClass(GraphDrawMT.this, Helplist.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns black or white, whichever contrasts with color, judged from its weighted brightness.
     */
    public int blackOrWhiteContrastingColor(int color) {
        int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};
        // The weights 0.299, 0.587 and 0.114 are scaled down by 100, so the sum runs from 0 to
        // 2.55, and black is chosen once the sum exceeds 0.5, a weighted brightness above 50 on
        // the 0 to 255 scale. For example, grey 40,40,40 gives 0.4 and 1 - 0.4 = 0.6, so white.
        // Grey 60,60,60 gives 0.4, so black. Pure white gives 2.55, so black.
        return 1 - (rgb[0] * 0.00299 + rgb[1] * 0.00587 + rgb[2] * 0.00114) < 0.5 ? Color.BLACK
                : Color.WHITE;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here keeps a long toast from staying on screen after the activity is hidden;
        // the field is cleared so showLongToast starts fresh.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are reread on every resume so changes made in Preferences apply here. The
        // already parsed functions are not rebuilt, so a changed angle unit only applies when
        // onCreate runs again.
        getPrefs();

        // Without autorotate, the orientation is locked to the sensor variant of the saved
        // landscape or portrait choice; with it, landscape is only recorded from the current
        // display.
        if (!autorotate) {
            if (landscape)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            //DEPRECATION IGNORED:
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // A display wider than tall counts as landscape; equal sides count as portrait.
            if (metrics.widthPixels > metrics.heightPixels)
                landscape = true;
            else
                landscape = false;
        }

        // Both flags are set or cleared on every resume, so switching an option off in Preferences
        // also takes effect here.
        if (full_screen)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (screen_on)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Rewrites a calctext token string into an expression GraphView can plot. Tokens are '$' plus
     * one character. Each while loop rewrites the leftmost token of one kind and repeats until
     * none are left, so every rewrite must remove that token. Operand extents come from markers:
     * '#[ ... ]#' groups, '[ ... ]' brackets, '~op~' operator words and '@( ... )@' wrappers.
     * Order matters: simple substitutions come first, then roots, exponentials and powers, then
     * trig, hyperbolic and log functions, and last the markers become plain brackets and
     * operators.
     */
    public String doParseFunction(String function) {
        String temp = "";

        // Fixed substitutions come first. $A becomes ^2, $C becomes ^(1/2), and two tokens become
        // abs and round. $z and $y become the decimal digits of Math.E and Math.PI, for example
        // 2.718281828459045 for $z.
        function = function.replaceAll("\\$A", "^2");
        function = function.replaceAll("\\$C", "^(1/2)");
        function = function.replaceAll("\\$\u00e2", "abs");
        function = function.replaceAll("\\$\u00e4", "round");
        function = function.replaceAll("\\$z", Double.toString(Math.E));
        function = function.replaceAll("\\$y", Double.toString(Math.PI));

        while (function.contains("$\u0108")) {
            String tempfront = function.substring(0, function.indexOf("$\u0108"));
            String tempback = function.substring(function.indexOf("$\u0108"));
            if (tempback.length() > 2 && "#".equals(tempback.substring(2, 3))) {
                temp = tempback.substring(2, tempback.indexOf("]#") + 2);
                tempback = tempback.substring(tempback.indexOf("]#") + 2);
            } else if (tempback.length() > 2 && "[".equals(tempback.substring(2, 3))) {
                temp = tempback.substring(2, tempback.indexOf("]") + 1);
                tempback = tempback.substring(tempback.indexOf("]") + 1);
            } else if (tempback.contains("~")) {
                temp = tempback.substring(2, tempback.indexOf("~"));
                tempback = tempback.substring(tempback.indexOf("~"));
            } else {
                temp = tempback.substring(2);
                tempback = "";
            }
            function = tempfront + temp + "^(1/2)" + tempback;
        }

        while (function.contains("$\u00c3")) {
            String tempfront = function.substring(0, function.indexOf("$\u00c3"));
            String tempback = function.substring(function.indexOf("$\u00c3") + 2);
            // tempfront must not be empty here; with nothing before the token, substring(-1)
            // throws StringIndexOutOfBoundsException.
            if ("#".equals(tempfront.substring(tempfront.length() - 1))) {
                temp = tempfront.substring(tempfront.lastIndexOf("#["));
                tempfront = tempfront.substring(0, tempfront.lastIndexOf("#["));
            } else if (tempfront.contains("~") && !tempfront.substring(tempfront.lastIndexOf("~") + 1).contains("[") && !tempfront.substring(tempfront.lastIndexOf("~") + 1).contains("$")) {
                temp = tempfront.substring(tempfront.lastIndexOf("~") + 1);
                tempfront = tempfront.substring(0, tempfront.lastIndexOf("~") + 1);
            } else if (tempfront.contains("[")) {
                temp = tempfront.substring(tempfront.lastIndexOf("[") + 1);
                tempfront = tempfront.substring(0, tempfront.lastIndexOf("[") + 1);
            } else if (tempfront.contains("$")) {
                // After the last '$' the two-character token is skipped, so only what follows it
                // becomes the exponent while the token itself stays in front.
                temp = tempfront.substring(tempfront.lastIndexOf("$") + 2);
                tempfront = tempfront.substring(0, tempfront.lastIndexOf("$") + 2);
            } else {
                temp = tempfront;
                tempfront = "";
            }
            function = tempfront + Double.toString(Math.E) + "^" + temp + tempback;
        }

        while (function.contains("$\u00c7")) {
            String tempfront = function.substring(0, function.indexOf("$\u00c7"));
            String tempback = function.substring(function.indexOf("$\u00c7") + 2);
            if ("#".equals(tempfront.substring(tempfront.length() - 1))) {
                temp = tempfront.substring(tempfront.lastIndexOf("#["));
                tempfront = tempfront.substring(0, tempfront.lastIndexOf("#["));
            } else if (tempfront.contains("~") && !tempfront.substring(tempfront.lastIndexOf("~") + 1).contains("[") && !tempfront.substring(tempfront.lastIndexOf("~") + 1).contains("$")) {
                temp = tempfront.substring(tempfront.lastIndexOf("~") + 1);
                tempfront = tempfront.substring(0, tempfront.lastIndexOf("~") + 1);
            } else if (tempfront.contains("[")) {
                temp = tempfront.substring(tempfront.lastIndexOf("[") + 1);
                tempfront = tempfront.substring(0, tempfront.lastIndexOf("[") + 1);
            } else if (tempfront.contains("$")) {
                temp = tempfront.substring(tempfront.lastIndexOf("$") + 2);
                tempfront = tempfront.substring(0, tempfront.lastIndexOf("$") + 2);
            } else {
                temp = tempfront;
                tempfront = "";
            }
            function = tempfront + "10^" + temp + tempback;
        }

        // Power: '$p' becomes '^'. A negative exponent is wrapped in '@( ... )@' so the root loop
        // below treats it as one unit. Example: '2$p-3~plus~x' gives '2^@(-3)@~plus~x', which the
        // '@' clean-up turns into '2^(-3)~plus~x'. The token must be followed by at least one
        // character, or substring(0, 1) throws.
        while (function.contains("$p")) {
            String tempfront = function.substring(0, function.indexOf("$p"));
            String tempback = function.substring(function.indexOf("$p") + 2);
            if ("-".equals(tempback.substring(0, 1))) {
                // When the exponent is already '-@( ... )@', the minus moves inside the wrapper,
                // so '-@(x)@' becomes '@(-(x))@'.
                if (tempback.length() > 1 && "@".equals(tempback.substring(1, 2))) {
                    tempback = "@(-" + tempback.substring(2, tempback.indexOf(")@")) + ")" + tempback.substring(tempback.indexOf(")@"));
                } else if (tempback.contains("~")) {
                    tempback = "@(-" + tempback.substring(1, tempback.indexOf("~")) + ")@" + tempback.substring(tempback.indexOf("~"));
                } else {
                    tempback = "@(-" + tempback.substring(1) + ")@";
                }
            }
            function = tempfront + "^" + tempback;
        }

        while (function.contains("$\u010e")) {
            String tempfront = function.substring(0, function.indexOf("$\u010e"));
            String tempback = function.substring(function.indexOf("$\u010e") + 2);

            if ("#".equals(tempfront.substring(tempfront.length() - 1, tempfront.length()))) {
                temp = tempfront.substring(tempfront.lastIndexOf("#["));
                tempfront = tempfront.substring(0, tempfront.lastIndexOf("#["));
            } else if ("]".equals(tempfront.substring(tempfront.length() - 1, tempfront.length()))) {
                // Backward scan: each ']' adds one and each '[' subtracts one, stopping where the
                // depth returns to 0, at the '[' that matches the final ']'. Example:
                // '1~plus~[2~plus~[3]]' stops at the first '[' and gives the degree
                // '[2~plus~[3]]'. If no match is found, temp3 falls to -1 and is reset to 0, so
                // the whole front is taken.
                int temp2 = 0;
                int temp3 = tempfront.length() - 1;
                for (temp3 = tempfront.length() - 1; temp3 >= 0; temp3--) {
                    if ("]".equals(tempfront.substring(temp3, temp3 + 1)))
                        temp2++;
                    else if ("[".equals(tempfront.substring(temp3, temp3 + 1)))
                        temp2--;
                    if (temp2 == 0)
                        break;
                }
                if (temp3 < 0)
                    temp3 = 0;

                temp = tempfront.substring(temp3);
                tempfront = tempfront.substring(0, temp3);
            } else if (tempfront.contains("~")) {
                temp = tempfront.substring(tempfront.lastIndexOf("~") + 1);
                tempfront = tempfront.substring(0, tempfront.lastIndexOf("~") + 1);
            } else {
                temp = tempfront;
                tempfront = "";
            }

            if ("#".equals(tempback.substring(0, 1))) {
                // Where the radicand is a "#[" group, the group and the tail both split at the
                // first "]#", so any later groups stay in the tail.
                String tempend = tempback.substring(tempback.indexOf("]#") + 2);
                tempback = tempback.substring(0, tempback.indexOf("]#") + 2);
                function = tempfront + tempback + "^(1/" + temp + ")" + tempend;
            } else if ("[".equals(tempback.substring(0, 1))) {
                // Forward scan for the radicand: it starts on the '[' itself, so the depth is 1 at
                // once, and it stops at the matching ']'.
                int temp2 = 0;
                int temp3 = 0;
                for (temp3 = 0; temp3 < tempback.length(); temp3++) {
                    if ("[".equals(tempback.substring(temp3, temp3 + 1)))
                        temp2++;
                    else if ("]".equals(tempback.substring(temp3, temp3 + 1)))
                        temp2--;

                    if (temp2 == 0)
                        break;
                }
                if (temp3 >= tempback.length())
                    temp3 = 0;

                String tempend = tempback.substring(temp3 + 1);
                tempback = tempback.substring(0, temp3 + 1);
                function = tempfront + tempback + "^(1/" + temp + ")" + tempend;
            } else if (tempback.contains("~")) {
                // Without a group, the radicand runs to the next '~' operator, or to the end of
                // the string on the branch below.
                String tempend = tempback.substring(tempback.indexOf("~"));
                tempback = tempback.substring(0, tempback.indexOf("~"));
                function = tempfront + tempback + "^(1/" + temp + ")" + tempend;
            } else {
                function = tempfront + tempback + "^(1/" + temp + ")";
            }
        }

        // Root with the degree on the right. It becomes "left^(1/degree)". The branches decide how
        // far the degree reaches: an "@(...)@" wrapper, a "#[ ... ]#" group, a balanced "( ... )"
        // or "[ ... ]" group, one variable letter (optionally negated), a pi or e token, or a run
        // of number characters.
        while (function.contains("$q")) {
            // Example: 'x$q3~plus~1' takes '3' through the number branch and gives
            // 'x^(1/3)~plus~1'. The text before the token is kept as it is, so the new exponent
            // applies to whatever precedes it.
            String tempfront = function.substring(0, function.indexOf("$q"));
            String tempback = function.substring(function.indexOf("$q") + 2);

            // An '@( ... )@' wrapper, as made by the power loop, runs to its first ')@'; without
            // one, the rest of the string becomes the degree.
            if ("@".equals(tempback.substring(0, 1)) || (tempback.length() > 1 && "-@".equals(tempback.substring(0, 2)))) {
                if (tempback.contains(")@")) {
                    temp = tempback.substring(0, tempback.indexOf(")@") + 2);
                    tempback = tempback.substring(tempback.indexOf(")@") + 2);
                } else {
                    temp = tempback;
                    tempback = "";
                }
            } else if ("#".equals(tempback.substring(0, 1)) || (tempback.length() > 1 && "-#".equals(tempback.substring(0, 2)))) {
                // A '#[' group, possibly negated, runs through the first ']#' after the token.
                temp = tempback.substring(0, tempback.indexOf("]#") + 2);
                tempback = tempback.substring(tempback.indexOf("]#") + 2);
            } else if ("(".equals(tempback.substring(0, 1)) || "[".equals(tempback.substring(0, 1)) || (tempback.length() > 1 && ("-(".equals(tempback.substring(0, 2)) || "-[".equals(tempback.substring(0, 2))))) {
                int temp2 = 0;
                int temp3 = 0;
                boolean closed = false;

                // The scan starts after the "(" or "[", or after "-(" or "-[" when negated, so the
                // first character is not counted as a nested open bracket.
                if ("(".equals(tempback.substring(0, 1)) || "[".equals(tempback.substring(0, 1))) {
                    temp3 = 1;
                } else {
                    temp3 = 2;
                }

                for (; temp3 < tempback.length(); temp3++) {
                    if ('(' == tempback.charAt(temp3) || '[' == tempback.charAt(temp3))
                        temp2++;
                    // A ")" or "]" met while the depth is 0 closes the degree group. Without any
                    // such bracket the whole rest of the string becomes the degree.
                    if ((')' == tempback.charAt(temp3) || ']' == tempback.charAt(temp3)) && temp2 > 0) {
                        temp2--;
                    } else if ((')' == tempback.charAt(temp3) || ']' == tempback.charAt(temp3)) && temp2 == 0) {
                        closed = true;
                        break;
                    }
                }

                // Example: '$q(2~plus~1)~plus~x' closes at the ')' met at depth 0 and gives the
                // degree '(2~plus~1)' and the tail '~plus~x'.
                if (closed) {
                    temp = tempback.substring(0, temp3 + 1);
                    tempback = tempback.substring(temp3 + 1);
                } else {
                    temp = tempback;
                    tempback = "";
                }
            } else if ("x".equals(tempback.substring(0, 1)) || "\u03b1".equals(tempback.substring(0, 1)) || "\u03b2".equals(tempback.substring(0, 1)) || "\u03b3".equals(tempback.substring(0, 1)) || "\u03b4".equals(tempback.substring(0, 1)) || "\u03b5".equals(tempback.substring(0, 1)) || "\u03b6".equals(tempback.substring(0, 1)) || "\u03b7".equals(tempback.substring(0, 1))) {
                // x or any of the seven other listed characters is taken as a one-character
                // degree.
                temp = tempback.substring(0, 1);
                tempback = tempback.substring(1);
            } else if (tempback.length() > 1 && ("-x".equals(tempback.substring(0, 2)) || "-\u03b1".equals(tempback.substring(0, 2)) || "-\u03b2".equals(tempback.substring(0, 2)) || "-\u03b3".equals(tempback.substring(0, 2)) || "-\u03b4".equals(tempback.substring(0, 2)) || "-\u03b5".equals(tempback.substring(0, 2)) || "-\u03b6".equals(tempback.substring(0, 2)) || "-\u03b7".equals(tempback.substring(0, 2)))) {
                temp = tempback.substring(0, 2);
                tempback = tempback.substring(2);
            } else if (tempback.length() > 2 && ("-$y".equals(tempback.substring(0, 3)) || "-$z".equals(tempback.substring(0, 3)))) {
                temp = tempback.substring(0, 3);
                tempback = tempback.substring(3);
            } else if (tempback.length() > 1 && ("$y".equals(tempback.substring(0, 2)) || "$z".equals(tempback.substring(0, 2)))) {
                temp = tempback.substring(0, 2);
                tempback = tempback.substring(2);
            } else if (Character.isDigit(tempback.charAt(0)) || tempback.charAt(0) == '-') {
                boolean notdigit = false;
                int u = 1;
                // Every character after the first is checked. When all of them pass, the whole
                // tail is taken as the degree.
                for (u = 1; u < tempback.length(); u++) {
                    if (!Character.isDigit(tempback.charAt(u)) && !('.' == tempback.charAt(u)) && !('-' == tempback.charAt(u)) && !('+' == tempback.charAt(u)) && !('E' == tempback.charAt(u))) {
                        notdigit = true;
                        break;
                    }
                }
                if (notdigit) {
                    temp = tempback.substring(0, u);
                    tempback = tempback.substring(u);
                } else {
                    temp = tempback;
                    tempback = "";
                }
            }
            // Any other token keeps the previously found root degree

            function = tempfront + "^(1/" + temp + ")" + tempback;
        }

        // Remove surrounding @s
        function = function.replaceAll("@\\(", "(");
        // This clean-up runs only after the power and root loops, which read the '@' markers to
        // find where a negative exponent or degree ends.
        function = function.replaceAll("\\)@", ")");

        // Sine: the argument is a '#[ ... ]#' group, the text up to the next '~', the text up to
        // the next ']', or the rest. trig 1 multiplies it by PI/180 and trig 3 by PI/200 inside
        // the call, while trig 2 keeps it unchanged. Example with trig 1: '$ax~plus~1' gives
        // 'sin((x)*(PI/180))~plus~1'.
        while (function.contains("$a")) {
            String tempfront = function.substring(0, function.indexOf("$a"));
            String tempback = function.substring(function.indexOf("$a") + 2);

            if ("#".equals(tempback.substring(0, 1))) {
                // trig must be 1, 2 or 3. For any other value no case runs, '$a' stays in function
                // and this loop repeats without end; the same holds for the other trig loops
                // below.
                switch (trig) {
                    case 1: {
                        function = tempfront + "sin(" + tempback.substring(0, tempback.indexOf("]#")) + ")*(PI/180)" + tempback.substring(tempback.indexOf("]#"));
                        break;
                    }
                    case 2: {
                        // With trig 2 the group keeps its markers, which the final symbol pass
                        // turns into parentheses, so '$a#[x]#' ends up as 'sin(x)'.
                        function = tempfront + "sin" + tempback;
                        break;
                    }
                    case 3: {
                        function = tempfront + "sin(" + tempback.substring(0, tempback.indexOf("]#")) + ")*(PI/200)" + tempback.substring(tempback.indexOf("]#"));
                        break;
                    }
                }
            } else if (tempback.contains("~")) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "sin((" + tempback.substring(0, tempback.indexOf("~")) + ")*(PI/180))" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "sin(" + tempback.substring(0, tempback.indexOf("~")) + ")" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                    case 3: {
                        function = tempfront + "sin((" + tempback.substring(0, tempback.indexOf("~")) + ")*(PI/200))" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                }
            } else if (tempback.contains("]")) {
                // Inside a bracket the argument ends at the first ']'. For example, '[$ax]' with
                // trig 2 gives '[sin(x)]'.
                switch (trig) {
                    case 1: {
                        function = tempfront + "sin((" + tempback.substring(0, tempback.indexOf("]")) + ")*(PI/180))" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "sin(" + tempback.substring(0, tempback.indexOf("]")) + ")" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                    case 3: {
                        function = tempfront + "sin((" + tempback.substring(0, tempback.indexOf("]")) + ")*(PI/200))" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                }
            } else {
                switch (trig) {
                    case 1: {
                        function = tempfront + "sin((" + tempback + ")*(PI/180))";
                        break;
                    }
                    case 2: {
                        function = tempfront + "sin(" + tempback + ")";
                        break;
                    }
                    case 3: {
                        function = tempfront + "sin((" + tempback + ")*(PI/200))";
                        break;
                    }
                }
            }
        }

        // Cosine, with the same argument rules and angle scaling as the sine loop.
        while (function.contains("$b")) {
            String tempfront = function.substring(0, function.indexOf("$b"));
            String tempback = function.substring(function.indexOf("$b") + 2);

            if ("#".equals(tempback.substring(0, 1))) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "cos(" + tempback.substring(0, tempback.indexOf("]#")) + ")*(PI/180)" + tempback.substring(tempback.indexOf("]#"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "cos" + tempback;
                        break;
                    }
                    case 3: {
                        function = tempfront + "cos(" + tempback.substring(0, tempback.indexOf("]#")) + ")*(PI/200)" + tempback.substring(tempback.indexOf("]#"));
                        break;
                    }
                }
            } else if (tempback.contains("~")) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "cos((" + tempback.substring(0, tempback.indexOf("~")) + ")*(PI/180))" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "cos(" + tempback.substring(0, tempback.indexOf("~")) + ")" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                    case 3: {
                        function = tempfront + "cos((" + tempback.substring(0, tempback.indexOf("~")) + ")*(PI/200))" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                }
            } else if (tempback.contains("]")) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "cos((" + tempback.substring(0, tempback.indexOf("]")) + ")*(PI/180))" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "cos(" + tempback.substring(0, tempback.indexOf("]")) + ")" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                    case 3: {
                        function = tempfront + "cos((" + tempback.substring(0, tempback.indexOf("]")) + ")*(PI/200))" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                }
            } else {
                switch (trig) {
                    case 1: {
                        function = tempfront + "cos((" + tempback + ")*(PI/180))";
                        break;
                    }
                    case 2: {
                        function = tempfront + "cos(" + tempback + ")";
                        break;
                    }
                    case 3: {
                        function = tempfront + "cos((" + tempback + ")*(PI/200))";
                        break;
                    }
                }
            }
        }

        // Tangent, with the same argument rules and angle scaling as the sine loop.
        while (function.contains("$c")) {
            String tempfront = function.substring(0, function.indexOf("$c"));
            String tempback = function.substring(function.indexOf("$c") + 2);

            if ("#".equals(tempback.substring(0, 1))) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "tan(" + tempback.substring(0, tempback.indexOf("]#")) + ")*(PI/180)" + tempback.substring(tempback.indexOf("]#"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "tan" + tempback;
                        break;
                    }
                    case 3: {
                        function = tempfront + "tan(" + tempback.substring(0, tempback.indexOf("]#")) + ")*(PI/200)" + tempback.substring(tempback.indexOf("]#"));
                        break;
                    }
                }
            } else if (tempback.contains("~")) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "tan((" + tempback.substring(0, tempback.indexOf("~")) + ")*(PI/180))" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "tan(" + tempback.substring(0, tempback.indexOf("~")) + ")" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                    case 3: {
                        function = tempfront + "tan((" + tempback.substring(0, tempback.indexOf("~")) + ")*(PI/200))" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                }
            } else if (tempback.contains("]")) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "tan((" + tempback.substring(0, tempback.indexOf("]")) + ")*(PI/180))" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "tan(" + tempback.substring(0, tempback.indexOf("]")) + ")" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                    case 3: {
                        function = tempfront + "tan((" + tempback.substring(0, tempback.indexOf("]")) + ")*(PI/200))" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                }
            } else {
                switch (trig) {
                    case 1: {
                        function = tempfront + "tan((" + tempback + ")*(PI/180))";
                        break;
                    }
                    case 2: {
                        function = tempfront + "tan(" + tempback + ")";
                        break;
                    }
                    case 3: {
                        function = tempfront + "tan((" + tempback + ")*(PI/200))";
                        break;
                    }
                }
            }
        }

        // Inverse sine: here the scaling applies to the result, converting radians back to degrees
        // with 180/PI for trig 1 or to gradians with 200/PI for trig 3. Example with trig 1: '$dx'
        // gives '(arcsin(x))*(180/PI)'.
        while (function.contains("$d")) {
            String tempfront = function.substring(0, function.indexOf("$d"));
            String tempback = function.substring(function.indexOf("$d") + 2);

            if ("#".equals(tempback.substring(0, 1))) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "(arcsin" + tempback.substring(0, tempback.indexOf("]#")) + "))*(180/PI" + tempback.substring(tempback.indexOf("]#"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "arcsin" + tempback;
                        break;
                    }
                    case 3: {
                        function = tempfront + "(arcsin" + tempback.substring(0, tempback.indexOf("]#")) + "))*(200/PI" + tempback.substring(tempback.indexOf("]#"));
                        break;
                    }
                }
            } else if (tempback.contains("~")) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "(arcsin(" + tempback.substring(0, tempback.indexOf("~")) + "))*(180/PI)" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "arcsin(" + tempback.substring(0, tempback.indexOf("~")) + ")" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                    case 3: {
                        function = tempfront + "(arcsin(" + tempback.substring(0, tempback.indexOf("~")) + "))*(200/PI)" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                }
            } else if (tempback.contains("]")) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "(arcsin(" + tempback.substring(0, tempback.indexOf("]")) + "))*(180/PI)" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "arcsin(" + tempback.substring(0, tempback.indexOf("]")) + ")" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                    case 3: {
                        function = tempfront + "(arcsin(" + tempback.substring(0, tempback.indexOf("]")) + "))*(200/PI)" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                }
            } else {
                switch (trig) {
                    case 1: {
                        function = tempfront + "(arcsin(" + tempback + "))*(180/PI)";
                        break;
                    }
                    case 2: {
                        function = tempfront + "arcsin(" + tempback + ")";
                        break;
                    }
                    case 3: {
                        function = tempfront + "(arcsin(" + tempback + "))*(200/PI)";
                        break;
                    }
                }
            }
        }

        // Inverse cosine, scaled on the result like the inverse sine loop.
        while (function.contains("$e")) {
            String tempfront = function.substring(0, function.indexOf("$e"));
            String tempback = function.substring(function.indexOf("$e") + 2);

            if ("#".equals(tempback.substring(0, 1))) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "(arccos" + tempback.substring(0, tempback.indexOf("]#")) + "))*(180/PI" + tempback.substring(tempback.indexOf("]#"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "arccos" + tempback;
                        break;
                    }
                    case 3: {
                        function = tempfront + "(arccos" + tempback.substring(0, tempback.indexOf("]#")) + "))*(200/PI" + tempback.substring(tempback.indexOf("]#"));
                        break;
                    }
                }
            } else if (tempback.contains("~")) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "(arccos(" + tempback.substring(0, tempback.indexOf("~")) + "))*(180/PI)" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "arccos(" + tempback.substring(0, tempback.indexOf("~")) + ")" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                    case 3: {
                        function = tempfront + "(arccos(" + tempback.substring(0, tempback.indexOf("~")) + "))*(200/PI)" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                }
            } else if (tempback.contains("]")) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "(arccos(" + tempback.substring(0, tempback.indexOf("]")) + "))*(180/PI)" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "arccos(" + tempback.substring(0, tempback.indexOf("]")) + ")" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                    case 3: {
                        function = tempfront + "(arccos(" + tempback.substring(0, tempback.indexOf("]")) + "))*(200/PI)" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                }
            } else {
                switch (trig) {
                    case 1: {
                        function = tempfront + "(arccos(" + tempback + "))*(180/PI)";
                        break;
                    }
                    case 2: {
                        function = tempfront + "arccos(" + tempback + ")";
                        break;
                    }
                    case 3: {
                        function = tempfront + "(arccos(" + tempback + "))*(200/PI)";
                        break;
                    }
                }
            }
        }

        // Inverse tangent, scaled on the result like the inverse sine loop.
        while (function.contains("$f")) {
            String tempfront = function.substring(0, function.indexOf("$f"));
            String tempback = function.substring(function.indexOf("$f") + 2);

            if ("#".equals(tempback.substring(0, 1))) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "(arctan" + tempback.substring(0, tempback.indexOf("]#")) + "))*(180/PI" + tempback.substring(tempback.indexOf("]#"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "arctan" + tempback;
                        break;
                    }
                    case 3: {
                        function = tempfront + "(arctan" + tempback.substring(0, tempback.indexOf("]#")) + "))*(200/PI" + tempback.substring(tempback.indexOf("]#"));
                        break;
                    }
                }
            } else if (tempback.contains("~")) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "(arctan(" + tempback.substring(0, tempback.indexOf("~")) + "))*(180/PI)" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "arctan(" + tempback.substring(0, tempback.indexOf("~")) + ")" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                    case 3: {
                        function = tempfront + "(arctan(" + tempback.substring(0, tempback.indexOf("~")) + "))*(200/PI)" + tempback.substring(tempback.indexOf("~"));
                        break;
                    }
                }
            } else if (tempback.contains("]")) {
                switch (trig) {
                    case 1: {
                        function = tempfront + "(arctan(" + tempback.substring(0, tempback.indexOf("]")) + "))*(180/PI)" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                    case 2: {
                        function = tempfront + "arctan(" + tempback.substring(0, tempback.indexOf("]")) + ")" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                    case 3: {
                        function = tempfront + "(arctan(" + tempback.substring(0, tempback.indexOf("]")) + "))*(200/PI)" + tempback.substring(tempback.indexOf("]"));
                        break;
                    }
                }
            } else {
                switch (trig) {
                    case 1: {
                        function = tempfront + "(arctan(" + tempback + "))*(180/PI)";
                        break;
                    }
                    case 2: {
                        function = tempfront + "arctan(" + tempback + ")";
                        break;
                    }
                    case 3: {
                        function = tempfront + "(arctan(" + tempback + "))*(200/PI)";
                        break;
                    }
                }
            }
        }

        // Hyperbolic sine is written as (e^(2a) - 1) / (2 e^a) with the Math.E digits, so the
        // argument text appears twice. For a '#' group, its brackets become parentheses and the
        // text after the closing '#' is kept. Example: '$g#[x]#~plus~1' gives
        // '(2.718281828459045^(2* (x)) - 1) / (2 * 2.718281828459045^(x))~plus~1'.
        while (function.contains("$g")) {
            String tempfront = function.substring(0, function.indexOf("$g"));
            String tempback = function.substring(function.indexOf("$g") + 2);

            if ("#".equals(tempback.substring(0, 1))) {
                tempback = tempback.substring(1);
                temp = tempback.substring(0, tempback.indexOf("#"));
                String temp2 = tempback.substring(tempback.indexOf("#") + 1);
                temp = temp.replaceAll("\\[", "(");
                temp = temp.replaceAll("]", ")");
                function = tempfront + "(" + Double.toString(Math.E) + "^(2* " + temp + ") - 1) / (2 * " + Double.toString(Math.E) + "^" + temp + ")" + temp2;
            } else if (tempback.contains("~")) {
                function = tempfront + "(" + Double.toString(Math.E) + "^(2* " + tempback.substring(0, tempback.indexOf("~")) + ") - 1) / (2 * " + Double.toString(Math.E) + "^" + tempback.substring(0, tempback.indexOf("~")) + ")" + tempback.substring(tempback.indexOf("~"));
            } else if (tempback.contains("]")) {
                function = tempfront + "(" + Double.toString(Math.E) + "^(2* " + tempback.substring(0, tempback.indexOf("]")) + ") - 1) / (2 * " + Double.toString(Math.E) + "^" + tempback.substring(0, tempback.indexOf("]")) + ")" + tempback.substring(tempback.indexOf("]"));
            } else {
                function = tempfront + "(" + Double.toString(Math.E) + "^(2* " + tempback + ") - 1) / (2 * " + Double.toString(Math.E) + "^" + tempback + ")";
            }
        }

        // Hyperbolic cosine, written as (e^(2a) + 1) / (2 e^a) with the same argument rules as the
        // hyperbolic sine.
        while (function.contains("$h")) {
            String tempfront = function.substring(0, function.indexOf("$h"));
            String tempback = function.substring(function.indexOf("$h") + 2);

            if ("#".equals(tempback.substring(0, 1))) {
                tempback = tempback.substring(1);
                temp = tempback.substring(0, tempback.indexOf("#"));
                String temp2 = tempback.substring(tempback.indexOf("#") + 1);
                temp = temp.replaceAll("\\[", "(");
                temp = temp.replaceAll("]", ")");
                function = tempfront + "(" + Double.toString(Math.E) + "^(2* " + temp + ") + 1) / (2 * " + Double.toString(Math.E) + "^" + temp + ")" + temp2;
            } else if (tempback.contains("~")) {
                function = tempfront + "(" + Double.toString(Math.E) + "^(2* " + tempback.substring(0, tempback.indexOf("~")) + ") + 1) / (2 * " + Double.toString(Math.E) + "^" + tempback.substring(0, tempback.indexOf("~")) + ")" + tempback.substring(tempback.indexOf("~"));
            } else if (tempback.contains("]")) {
                function = tempfront + "(" + Double.toString(Math.E) + "^(2* " + tempback.substring(0, tempback.indexOf("]")) + ") + 1) / (2 * " + Double.toString(Math.E) + "^" + tempback.substring(0, tempback.indexOf("]")) + ")" + tempback.substring(tempback.indexOf("]"));
            } else {
                function = tempfront + "(" + Double.toString(Math.E) + "^(2* " + tempback + ") + 1) / (2 * " + Double.toString(Math.E) + "^" + tempback + ")";
            }
        }

        // Hyperbolic tangent, written as (e^(2a) - 1) / (e^(2a) + 1), so the argument text appears
        // twice.
        while (function.contains("$i")) {
            String tempfront = function.substring(0, function.indexOf("$i"));
            String tempback = function.substring(function.indexOf("$i") + 2);

            if ("#".equals(tempback.substring(0, 1))) {
                tempback = tempback.substring(1);
                temp = tempback.substring(0, tempback.indexOf("#"));
                String temp2 = tempback.substring(tempback.indexOf("#") + 1);
                temp = temp.replaceAll("\\[", "(");
                temp = temp.replaceAll("]", ")");
                function = tempfront + "(" + Double.toString(Math.E) + "^(2* " + temp + ") - 1) / (" + Double.toString(Math.E) + "^(2* " + temp + ") + 1)" + temp2;
            } else if (tempback.contains("~")) {
                function = tempfront + "(" + Double.toString(Math.E) + "^(2* " + tempback.substring(0, tempback.indexOf("~")) + ") - 1) / (" + Double.toString(Math.E) + "^(2* " + tempback.substring(0, tempback.indexOf("~")) + ") + 1)" + tempback.substring(tempback.indexOf("~"));
            } else if (tempback.contains("]")) {
                function = tempfront + "(" + Double.toString(Math.E) + "^(2* " + tempback.substring(0, tempback.indexOf("]")) + ") - 1) / (" + Double.toString(Math.E) + "^(2* " + tempback.substring(0, tempback.indexOf("]")) + ") + 1)" + tempback.substring(tempback.indexOf("]"));
            } else {
                function = tempfront + "(" + Double.toString(Math.E) + "^(2* " + tempback + ") - 1) / (" + Double.toString(Math.E) + "^(2* " + tempback + ") + 1)";
            }
        }

        // Inverse hyperbolic sine is written as log(a + (a^2 + 1)^(1/2)). log here is the natural
        // logarithm, which is why the base-10 rewrite below divides by log(10). Example: '$jx'
        // gives '(log(x+((x^2)+1)^(1/2)))'.
        while (function.contains("$j")) {
            String tempfront = function.substring(0, function.indexOf("$j"));
            String tempback = function.substring(function.indexOf("$j") + 2);

            if ("#".equals(tempback.substring(0, 1))) {
                tempback = tempback.substring(1);
                temp = tempback.substring(0, tempback.indexOf("#"));
                String temp2 = tempback.substring(tempback.indexOf("#") + 1);
                // The '#' group keeps its '[ ]' brackets here; the final symbol pass converts
                // them.
                function = tempfront + "(log(" + temp + "+((" + temp + "^2)+1)^(1/2)))" + temp2;
            } else if (tempback.contains("~")) {
                function = tempfront + "(log(" + tempback.substring(0, tempback.indexOf("~")) + "+((" + tempback.substring(0, tempback.indexOf("~")) + "^2)+1)^(1/2)))" + tempback.substring(tempback.indexOf("~"));
            } else if (tempback.contains("]")) {
                function = tempfront + "(log(" + tempback.substring(0, tempback.indexOf("]")) + "+((" + tempback.substring(0, tempback.indexOf("]")) + "^2)+1)^(1/2)))" + tempback.substring(tempback.indexOf("]"));
            } else {
                function = tempfront + "(log(" + tempback + "+((" + tempback + "^2)+1)^(1/2)))";
            }
        }

        // Inverse hyperbolic cosine, written as log(a + (a^2 - 1)^(1/2)).
        while (function.contains("$k")) {
            String tempfront = function.substring(0, function.indexOf("$k"));
            String tempback = function.substring(function.indexOf("$k") + 2);

            if ("#".equals(tempback.substring(0, 1))) {
                tempback = tempback.substring(1);
                temp = tempback.substring(0, tempback.indexOf("#"));
                String temp2 = tempback.substring(tempback.indexOf("#") + 1);
                function = tempfront + "(log(" + temp + "+((" + temp + "^2)-1)^(1/2)))" + temp2;
            } else if (tempback.contains("~")) {
                function = tempfront + "(log(" + tempback.substring(0, tempback.indexOf("~")) + "+((" + tempback.substring(0, tempback.indexOf("~")) + "^2)-1)^(1/2)))" + tempback.substring(tempback.indexOf("~"));
            } else if (tempback.contains("]")) {
                function = tempfront + "(log(" + tempback.substring(0, tempback.indexOf("]")) + "+((" + tempback.substring(0, tempback.indexOf("]")) + "^2)-1)^(1/2)))" + tempback.substring(tempback.indexOf("]"));
            } else {
                function = tempfront + "(log(" + tempback + "+((" + tempback + "^2)-1)^(1/2)))";
            }
        }

        // Inverse hyperbolic tangent, written as log((1 + a) / (1 - a)) / 2. Example: '$lx' gives
        // '(log((1 + x) / (1 - x)))/2'.
        while (function.contains("$l")) {
            String tempfront = function.substring(0, function.indexOf("$l"));
            String tempback = function.substring(function.indexOf("$l") + 2);

            if ("#".equals(tempback.substring(0, 1))) {
                tempback = tempback.substring(1);
                temp = tempback.substring(0, tempback.indexOf("#"));
                String temp2 = tempback.substring(tempback.indexOf("#") + 1);
                function = tempfront + "(log((1 + " + temp + ") / (1 - " + temp + ")))/2" + temp2;
            } else if (tempback.contains("~")) {
                function = tempfront + "(log((1 + " + tempback.substring(0, tempback.indexOf("~")) + ") / (1 - " + tempback.substring(0, tempback.indexOf("~")) + ")))/2" + tempback.substring(tempback.indexOf("~"));
            } else if (tempback.contains("]")) {
                function = tempfront + "(log((1 + " + tempback.substring(0, tempback.indexOf("]")) + ") / (1 - " + tempback.substring(0, tempback.indexOf("]")) + ")))/2" + tempback.substring(tempback.indexOf("]"));
            } else {
                function = tempfront + "(log((1 + " + tempback + ") / (1 - " + tempback + ")))/2";
            }
        }

        // Natural log: 'log' is applied to the argument, and a '#' group supplies its own
        // parentheses later.
        while (function.contains("$m")) {
            String tempfront = function.substring(0, function.indexOf("$m"));
            String tempback = function.substring(function.indexOf("$m") + 2);

            if ("#".equals(tempback.substring(0, 1))) {
                function = tempfront + "log" + tempback;
            } else if (tempback.contains("~")) {
                function = tempfront + "log(" + tempback.substring(0, tempback.indexOf("~")) + ")" + tempback.substring(tempback.indexOf("~"));
            } else if (tempback.contains("]")) {
                function = tempfront + "log(" + tempback.substring(0, tempback.indexOf("]")) + ")" + tempback.substring(tempback.indexOf("]"));
            } else {
                function = tempfront + "log(" + tempback + ")";
            }
        }

        // Base-10 log, written as log(a)/log(10). Example: '$n100' gives 'log(100)/log(10)'.
        while (function.contains("$n")) {
            String tempfront = function.substring(0, function.indexOf("$n"));
            String tempback = function.substring(function.indexOf("$n") + 2);

            if ("#".equals(tempback.substring(0, 1))) {
                // A '#' group is taken through its ']#' closer, so '$n#[x]#' becomes
                // 'log#[x]#/log(10)' and later 'log(x)/log(10)'.
                function = tempfront + "log" + tempback.substring(0, tempback.indexOf("]#") + 2) + "/log(10)" + tempback.substring(tempback.indexOf("]#") + 2);
            } else if (tempback.contains("~")) {
                function = tempfront + "log(" + tempback.substring(0, tempback.indexOf("~")) + ")/log(10)" + tempback.substring(tempback.indexOf("~"));
            } else if (tempback.contains("]")) {
                function = tempfront + "log(" + tempback.substring(0, tempback.indexOf("]")) + ")/log(10)" + tempback.substring(tempback.indexOf("]"));
            } else {
                function = tempfront + "log(" + tempback + ")/log(10)";
            }
        }

        // Logarithm with the base before the token and the argument after it: 'b$oa' becomes
        // 'log(a)/log(b)'. temp2 collects everything left of the base and replaces tempfront in
        // the rebuilt string. Example: '1~plus~2$o8' gives '1~plus~log(8)/log(2)'.
        while (function.contains("$o")) {
            String tempfront = function.substring(0, function.indexOf("$o"));
            String tempfront0 = "";
            String tempback = function.substring(function.indexOf("$o") + 2);
            String temp2 = "";

            if (tempfront.length() > 0 && "#".equals(tempfront.substring(tempfront.length() - 1))) {
                temp = tempfront.substring(tempfront.lastIndexOf("#["));
                temp2 = tempfront.substring(0, tempfront.lastIndexOf("#["));
            } else if (tempfront.contains("~")) {
                temp2 = tempfront.substring(tempfront.lastIndexOf("~") + 1);

                // When the piece after the last '~' opens a bracket, the base starts after that
                // '[' and the bracket stays in front. For example, '1~plus~[2$o8]' gives
                // '1~plus~[log(8)/log(2)]'.
                if (temp2.contains("[")) {
                    temp = temp2.substring(temp2.lastIndexOf("[") + 1);
                    tempfront0 = temp2.substring(0, temp2.lastIndexOf("[") + 1);
                    temp2 = tempfront.substring(0, tempfront.lastIndexOf("~") + 1) + tempfront0;
                } else {
                    temp = tempfront.substring(tempfront.lastIndexOf("~") + 1);
                    temp2 = tempfront.substring(0, tempfront.lastIndexOf("~") + 1);
                }
            } else if (tempfront.contains("[")) {
                temp = tempfront.substring(tempfront.lastIndexOf("[") + 1);
                temp2 = tempfront.substring(0, tempfront.lastIndexOf("[") + 1);
            } else {
                temp = tempfront;
                temp2 = "";
            }

            if ("#".equals(tempback.substring(0, 1))) {
                // A '#' group argument runs through its first ']#' and is wrapped whole in log( ).
                String tempend = tempback.substring(tempback.indexOf("]#") + 2);
                tempback = tempback.substring(0, tempback.indexOf("]#") + 2);
                function = temp2 + "log(" + tempback + ")/log(" + temp + ")" + tempend;
            } else if (tempback.contains("~")) {
                String tempend = tempback.substring(tempback.indexOf("~"));
                tempback = tempback.substring(0, tempback.indexOf("~"));
                function = temp2 + "log(" + tempback + ")/log(" + temp + ")" + tempend;
            } else if (tempback.contains("]")) {
                String tempend = tempback.substring(tempback.indexOf("]"));
                tempback = tempback.substring(0, tempback.indexOf("]"));
                function = temp2 + "log(" + tempback + ")/log(" + temp + ")" + tempend;
            } else {
                function = temp2 + "log(" + tempback + ")/log(" + temp + ")";
            }
        }

        // Symbols
        function = function.replaceAll("#\\[", "(");
        function = function.replaceAll("]#", ")");
        // This runs after the '#[' and ']#' pairs have become parentheses, so only stray '#' marks
        // are dropped; '@' marks left over from the wrappers go the same way.
        function = function.replaceAll("#", "");
        function = function.replaceAll("@", "");
        function = function.replaceAll("\\[", "(");
        function = function.replaceAll("]", ")");
        // Operator words become their symbols last, after every loop that used '~' to find where
        // an operand ends. Example: '(x)~plus~1' becomes '(x)+1'.
        function = function.replaceAll("~plus~", "+");
        function = function.replaceAll("~minus~", "-");
        function = function.replaceAll("~×~", "*");
        function = function.replaceAll("~÷~", "/");
        function = function.replaceAll("~/~", "/");

        return function;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Toolbar items go through getMenuItems as well; its result is ignored and the superclass
        // decides the return value.
        getMenuItems(itemId);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the graph item acts: it returns RESULT_OK with source=indirect, the same result as the
     * back key, and finishes. Other ids do nothing, and every path returns true.
     */
    public boolean getMenuItems(int itemId) {
        switch (itemId) {
            case GRAPH_ID: {
                bundle.putString("source", "indirect");

                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);

                setResult(RESULT_OK, mIntent);

                finish();
                break;
            }
        }

        return true;
    }

    public void getPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // List preferences are stored as strings and parsed with Integer.parseInt, so a
        // non-numeric stored value throws NumberFormatException. The checkbox picks which of two
        // design list keys applies, with defaults 21 and 19.
        if (prefs.getBoolean("prefs_checkbox73", false)) {
            design = Integer.parseInt(prefs.getString("prefs_list23", "21"));
        } else {
            design = Integer.parseInt(prefs.getString("prefs_list1", "19"));
        }

        // trig and decimals default to 2 and 4, matching the field initialisers.
        trig = Integer.parseInt(prefs.getString("prefs_list3", "2"));
        decimals = Integer.parseInt(prefs.getString("prefs_list2", "4"));
        color_brackets = prefs.getBoolean("prefs_checkbox18", true);
        exponententiation = prefs.getBoolean("prefs_checkbox27", false);
        decimal_mark = prefs.getBoolean("prefs_checkbox19", false);

        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        full_screen = prefs.getBoolean("prefs_checkbox8", false);
        autorotate = prefs.getBoolean("prefs_checkbox34", false);

        // landscape is only taken from preferences when autorotate is off; otherwise onResume
        // derives it from the display size.
        if (!autorotate)
            landscape = prefs.getBoolean("prefs_checkbox13", false);

        custom_layout = prefs.getBoolean("prefs_checkbox46", false);

        // A custom layout only applies to design values below 21. It forces design to 18 and loads
        // the colour list from cc_def, split at '|' with an escape because split takes a regular
        // expression. custom_mono is only set here and never reset to false, so once true it stays
        // true for this instance.
        if (custom_layout == true && design < 21) {
            design = 18;
            layout_values = prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0").split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
        }
    }

    /**
     * Shows message as HTML in a custom toast at the top centre, using the Roboto typeface loaded
     * in onCreate.
     */
    public void showLongToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.special_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setTypeface(roboto);

        // Html.fromHtml with a mode flag exists from API 24 (N); older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            text.setText(Html.fromHtml(message));
        } else {
            text.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        }

        // Any toast still held is cancelled first, so at most one of these toasts is shown at a
        // time.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        // The new toast is built from the application context with the inflated layout as its view
        // and kept in the field for onStop to cancel.
        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (repeat count 0) is tracked and consumed, so the action waits for
        // the key release in onKeyUp; repeats fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back acts on release, and only when the press was tracked and not cancelled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackPressed();

            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // An open left drawer is closed first and the activity stays. Otherwise the result is set
        // as in getMenuItems and the activity finishes.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            bundle.putString("source", "indirect");

            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);

            setResult(RESULT_OK, mIntent);

            finish();
        }
    }
}
