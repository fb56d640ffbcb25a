/*
 * Shows the result of one of the financial calculations numbered 1 to 15 as a chart plus tables
 * inside a WebView. onCreate reads display preferences, builds the drawer and window flags, then
 * reads the integer extra "type" from the launching Intent. It fills the matching fields and
 * arrays (loan schedules, five depreciation schedules, time-value series, cash-flow series, three
 * break-even models) and loads a bundled HTML page. That page calls back into the inner
 * GraphHandler, registered as "testhandler", for titles, legends, HTML tables, chart points and
 * CSV export. Every handler method reads the fields onCreate filled for the same type, so those
 * fields must stay as loaded. Export keeps its CSV text in table_values so the permission callback
 * can write it later, and closing by back key or menu returns RESULT_OK with the shared result
 * bundle.
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Objects;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import androidx.core.content.res.ResourcesCompat;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import static com.lanrerel.android.calculator.FormatNumber.doFormatNumber;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
/**
 * Lint checks are silenced for the whole class because onCreate enables JavaScript and adds a
 * JavaScript interface to the WebView, and the drawer code uses Gravity.LEFT, which does not flip
 * for right-to-left layouts.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "RtlHardcoded"})
public class GraphDrawFIN extends AppCompatActivity {

    // Navigation
    private DrawerLayout mDrawerLayout;
    // Id that getMenuItems treats as the request to leave this screen; it is compared against ids
    // from both the options menu and the drawer.
    private static final int FINANCIAL_ID = R.id.financial;

    // Permissions
	private static final int MY_PERMISSIONS_REQUEST_READ_WRITE = 1;

    // Webview
    WebView wv;

    // Font
    Typeface roboto;

    // Preferences
    int design;
    // Display settings read by getPrefs before any layout work. landscape is only taken from
    // preferences when autorotate is off; when autorotate is on, onCreate overwrites it from the
    // display size.
    boolean custom_mono, autorotate, landscape, screen_on, full_screen, custom_layout;
    // Custom colour scheme split on '|'. It is only filled when custom_layout is on and design is
    // below 21, which is also the only place custom_mono can turn true, so code that indexes it
    // sits behind a custom_mono check.
    String[] layout_values;

    // Bundle
    Bundle bundle;

    // Navigation view (Drawer)
    NavigationView mNavigationView;
    
    // Toast
    private Toast toast = null;
    // Only one snackbar message is alive at a time: showLongToast does nothing while this field is
    // set, and it is cleared 3500 ms after showing or in onStop. The plain toast field above is
    // only used when building the snackbar throws.
    Snackbar toast_snackBar;

    // Values
    double f, p, dt, r, n, y;
    // Payment timing for types 8 and 9, set from the "pay_type" extra: "1" gives false, "2" gives
    // true, anything else leaves the previous value. The scalars declared just above hold the
    // time-value inputs: p and y come from the "pv" and "pmt" extras (negated for types 8 and 9),
    // f from "fv" negated, n from "nper" or "days", r is the rate per period and dt the day-count
    // basis.
    boolean t;

    // Table values
    double[] cfs, dep, bv1, bv2, accdep, dep_rates, fixed_cost, var_cost,
            var_cost_table, units_table, total_cost, total_return_rate_cost,
            total_interest_cost, sales_table, sales, interest, values, balance;

    
    // Defaults set before onCreate runs; getPrefs replaces design and the flags with saved values,
    // and onCreate may replace landscape, before any of them is read.
    public GraphDrawFIN() {
        // Result bundle shared by every setResult call in this class, so extras added to it, such
        // as "back_key" in onCreate, travel back to the caller on each result path.
        this.bundle = new Bundle();
	    this.design = 19;
	    this.custom_mono = false;
	    this.landscape = false;
	    this.screen_on = false;
	    this.autorotate = false;
        // Created once and reused; doExportTable empties it at the start of each call, and
        // onRequestPermissionsResult writes whatever the last export left in it.
        this.table_values = new StringBuilder();
    }

	
	
    // Function for number formatting check
    public static boolean IsComma() {
        // Reports whether the default locale writes a decimal comma. 123.456 has fewer than four
        // integer digits, so no grouping separator can appear and the only possible comma is the
        // decimal one: a '.' locale gives "123.456", a ',' locale gives "123,456".
        String pattern= "#,###.###";
        NumberFormat nf = new DecimalFormat(pattern);
        String numberAsString = nf.format(Double.parseDouble("123.456"));
        return numberAsString.contains(",");
    }

    // Function for deciding index based on size
    private static int getIndex(int size) {
        // The size is measured by its decimal digit count; 5001 has four digits, 20002 has five,
        // 999999 has six.
        int mylength = Integer.toString(size).length();
        int index = 1;
        // Each case builds its step by parsing "1" followed by zeros: four digits give 10, five
        // give 100, six give 1000, and any other length, including seven or more digits, gives
        // 10000. Callers only pass sizes above 5000, so lengths below four never arrive; e.g.
        // 20002 samples thinned by 100 leave 200.
        switch(mylength) {
            case 4 :
                index = Integer.parseInt("1" + "0");
                break;
            case 5 :
                index = Integer.parseInt("1" + "00");
                break;
            case 6 :
                index = Integer.parseInt("1" + "000");
                break;
            default :
                index = Integer.parseInt("1" + "0000");
        }
        return index;
    }

    // String (value) for table values
    StringBuilder table_values;
    // Inputs read by onCreate and reused by GraphHandler: pmt and the two frequencies for the loan
    // types, cost, salvage, months and dep_rate for depreciation, unit price, unit cost and cost
    // totals for break-even. The table arrays declared earlier carry the computed results: bv1,
    // dep, accdep, bv2 and dep_rates for types 3 to 7, interest and balance for types 1 and 2,
    // values for 8 to 12 with cfs for 11 and 12, and the cost and sales arrays for 13 to 15.
    double pmt, months, cp_freq, pay_freq, cost, salvage, dep_rate, unit_price, unit_cost,
            fixed_costs, interest_costs, return_rate_costs, breakeven;
    // type selects both the branch in onCreate and the branch in each GraphHandler method. size is
    // the row count of the loan or depreciation schedule, be_position the index of the inserted
    // break-even row in units_table, and factor the row stride for break-even tables, recomputed
    // on each use.
    int life, type, size, factor, be_position;
    // point is the decimal-point setting passed to FormatNumber. filename stays empty until the
    // first export and is then kept, so later exports from the same screen reuse the name and
    // overwrite that file.
    String point = "", filename = "", principal = "", term = "", rate = "", cashflow = "";
    // Raw pieces of the '|'-separated cash-flow string for types 11 and 12, before they are parsed
    // into cfs.
    String[] cashflows;
    // system selects the loan layout, 1 to 4, for types 1 and 2; mysize is the break-even sample
    // count before thinning and myindex the number of units each kept sample stands for.
    int system, mysize, myindex = 1;

    // Only the financial item acts: it finishes with RESULT_OK and "source" set to "indirect";
    // every other id is ignored here.
    private void getMenuItems(int item) {
        if (item == FINANCIAL_ID) {
            bundle.putString("source", "indirect");
            final Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    // String resource by id
    private String getMyString(int i) {
        // Thin wrapper so the inner GraphHandler can fetch string resources by id through one
        // method of the activity.
        return getString(i);
    }


    // Reads display settings into fields; onCreate calls it before setUpNavigation because the
    // drawer styling reads design, custom_mono and layout_values.
    private void getPrefs() {
        // Get shared preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Which design.
        String pref_list = "prefs_list1";
        // Defaults: design 19 from the first list; when the checkbox below is on, the second list
        // is read instead, with a default of 21.
        String stylenumber = "19";
        if (prefs.getBoolean("prefs_checkbox73", false)){
            pref_list = "prefs_list23";
            stylenumber = "21";
        }
        // Stored values are strings, so they are parsed; a non-numeric stored value throws
        // NumberFormatException here, before any layout exists.
        design = Integer.parseInt(Objects.requireNonNull(prefs.getString(pref_list, stylenumber)));

        // Keep screen on
        screen_on = prefs.getBoolean("prefs_checkbox7", false);

        // Check if autorotation of screen should be used
        autorotate = prefs.getBoolean("prefs_checkbox34", false);

        // Check if landscape should be fixed
        if (!autorotate) {
            // Fixed landscape is only read when autorotation is off; with it on, landscape stays
            // false here and is later set from the display's current shape.
            landscape = prefs.getBoolean("prefs_checkbox13", false);
        }

        // Is fullscreen?
        full_screen = prefs.getBoolean("prefs_checkbox8", false);

        // Custom color scheme
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);

        // A custom scheme forces design 18 and loads the saved scheme string; the default string
        // below keeps the same layout of entries as a saved one.
        if (custom_layout && design < 21) {
            design = 18;
            // The default has 19 '|'-separated entries: 16 colours followed by three further
            // values. Entries 0, 11 and 15 are read by index elsewhere in this class.
            String def = "#000000|#000000|#000000|#000000|"
                    + "#000000|#000000|#000000|#000000|"
                    + "#000000|#000000|#FFFFFF|#111D2E|"
                    + "#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
            // The pipe is escaped because split takes a regular expression, and a bare '|' would
            // match the empty string between every pair of characters.
            layout_values = Objects.requireNonNull(prefs.getString("cc_def", def))
                    .split("\\|");
            // custom_mono is only ever assigned here, so it stays false whenever the custom scheme
            // is off or design is 21 or above.
            custom_mono = CustomMono.doCustomMono(layout_values);
        }

    }

    // Action for back button
    private void onBackKeyPressed() {
        // Back first closes an open drawer; only with the drawer shut does it finish, returning
        // the same result as the financial menu item.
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

    // Drawer navigation
    private void setDrawerNav() {
        // The drawer contents come from a helper; this method only wires item taps to
        // getMenuItems.
        mNavigationView = AddDrawerNavigation.setDrawerNav4Graphs(this, full_screen, 2);

        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        // The tapped item is marked checked before handling, and returning true
                        // tells the NavigationView the selection was consumed.
                        menuItem.setChecked(true);
                        getMenuItems(menuItem.getItemId());
                        return true;
                    }
                });

    }

    // Set up navigation drawer
    private void setUpNavigation() {
        boolean fromMain = false;
        boolean shouldRedraw = false;
        // Both flags are false for this screen. The returned DrawerLayout is kept in a field
        // because onBackKeyPressed checks whether it is open.
        mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, fromMain, shouldRedraw);

        ImageView drawer_close = findViewById(R.id.nav_close);
        // The drawer's own close icon is hidden on this screen; the back arrow below is the
        // visible way out.
        drawer_close.setVisibility(View.GONE);
        ImageView back_arrow = findViewById(R.id.back_arrow2);
        int backarrow;
        // For designs above 20 the arrow image is replaced: designs 22 and 38 to 43 get the second
        // resource, every other design above 20 the first. Designs 20 and below keep the image set
        // in the layout.
        if (design > 20){
            backarrow = 2131230985;
            if (design < 44){
                if (design == 22 || design > 37)
                    backarrow = 2131230986;
            }

            back_arrow.setImageResource(backarrow);
        }
        back_arrow.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The back arrow returns no result: it restarts SciCalculate with CLEAR_TOP, which
                // finishes the activities above an existing SciCalculate in the task, this one
                // included, and passes an "EXIT" flag for that screen to read.
                final Intent tl = new Intent(getApplicationContext(), SciCalculate.class);
                tl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                tl.putExtra("EXIT", true);
                startActivity(tl);

            }
        });

        TextView manage_preferences = findViewById(R.id.nav_preferences);
        TextView manage_help = findViewById(R.id.nav_help);


        // Preferences icon at index 0 and help icon at index 1, matched by index to the two
        // drawables the helper returns for the current design and scheme.
        ImageView[] imageArray = new ImageView[2];
        imageArray[0] = findViewById(R.id.nav_preferences_icon);
        imageArray[1] = findViewById(R.id.nav_help_icon);
        Drawable d[] = Drawables.getMenuIconDrawables(this, design, custom_mono,
                layout_values);
        for (int y = 0; y < 2; y++) {
            imageArray[y].setImageDrawable(d[y]);
        }

        // The two text labels switch to a fixed colour resource only for designs 21 to 37 other
        // than 22, for design 44, or for a custom scheme whose entry 11 calls for black
        // contrasting text.
        if (custom_mono || design > 20){
            if ((design > 20 && design < 38 && design != 22 )
                    || design == 44
                    || (custom_mono && Utils.
                    blackOrWhiteContrastingColor(
                            Color.parseColor(layout_values[11]))
                            == Color.BLACK)){
                manage_preferences.setTextColor (getResources().getColor(2131099683));
                manage_help.setTextColor (getResources().getColor(2131099683));
            }
        }


        manage_preferences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries open their screens with explicit intents and ask for no result;
                // this screen stays underneath on the back stack.
                final Intent pre = new Intent().setClass(GraphDrawFIN.this
						, Preferences.class);
                startActivity(pre);
            }
        });
        manage_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent pre = new Intent().setClass(GraphDrawFIN.this
						, Helplist.class);
                startActivity(pre);
            }
        });
    }

    // Long toast message
    private void showLongToast(String message) {
        // Shows an HTML message at the top of the screen through a custom view placed inside a
        // snackbar. While one is showing, further calls are dropped because toast_snackBar is
        // still set. If building the snackbar throws IllegalStateException, a Toast with a second
        // custom layout shows the same text instead.
        try {
            if (toast_snackBar == null) {
                // The snackbar is anchored to the diagram container with empty text and a duration
                // of 3500 ms, the same delay the hide step below uses.
                toast_snackBar= Snackbar
                        .make((LinearLayout) findViewById(R.id.diagram_webview),
								"", 3500);

                //inflate view
                View v = getLayoutInflater().inflate(
                        2131558487,
                        (ViewGroup) findViewById(2131362370));

                // The cast to SnackbarLayout gives access to addView and padding on the bar
                // itself.
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                final View view = toast_snackBar.getView();
                // The bar's own view starts invisible and transparent, so nothing shows until
                // onShown, and then only the inflated custom view added at index 0 is seen.
                view.setVisibility(View.INVISIBLE);
                view.setBackgroundColor(Color.TRANSPARENT);

                // Padding is removed so the custom view reaches the edges of the bar.
                snackbarLayout.setPadding(0, 0, 0, 0);
                TextView t = v.findViewById(2131362219);
                Spanned res;
                // The Html.fromHtml overload taking a mode flag exists from API 24; older releases
                // use the one-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    res = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    res = Html.fromHtml(message);
                }
                t.setText(res);
                snackbarLayout.addView(v, 0);
                // The snackbar's view sits in a FrameLayout parent here, so its params can be cast
                // and its gravity moved to top centre.
                FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                parentParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                view.setLayoutParams(parentParams);
                // Visibility is switched on only once the snackbar reports it is shown, so the
                // custom view appears only after the bar is in place.
                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        view.setVisibility(View.VISIBLE);
                        // After 3500 ms the view is hidden and the field cleared, which lets the
                        // next showLongToast call build a fresh snackbar; new Handler() takes the
                        // looper of the calling thread, here the main thread running this
                        // callback.
                        new Handler().postDelayed(new Runnable() {
                            public void run() { view.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });
                (toast_snackBar).show();
            }
        } catch (IllegalStateException e) {
            //inflate view
            View v = getLayoutInflater().inflate(
                    2131558700,
                    (ViewGroup) findViewById(2131364058));

            // The fallback inflates a different layout and text view id, so both layouts must
            // exist for either path to show text.
            TextView t = v.findViewById(2131364059);
            Spanned res;
            if (Build.VERSION.SDK_INT >= 24) {
                res = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
            } else {
                res = Html.fromHtml(message);
            }
            t.setText(res);
            // Set up the toast
            if (toast != null) {
                // Any earlier fallback toast is cancelled first, so at most one of these toasts is
                // alive at a time.
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            // Gravity is only set below Android 11; from API 30 the toast keeps its default
            // position.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(v);
            toast.show();
        }
    }

    // Setup order matters: getPrefs before setUpNavigation and setDrawerNav, setContentView before
    // any findViewById, and each type branch fills its fields before loadUrl, because the page's
    // calls into GraphHandler read those fields.
    @JavascriptInterface
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    roboto= ResourcesCompat.getFont(this, R.font.roboto_mono_regular);
    setContentView(R.layout.activity_graph);
    //PREFERENCES
    getPrefs();

    //SET TOOLBAR
    setUpNavigation();

    //SET DRAWER NAV
    setDrawerNav();

    // Added to the shared result bundle, so each later result path reports "back_key" as
    // "notback".
    bundle.putString("back_key","notback");

    if (autorotate) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // With autorotation, landscape only records the current shape: a display wider than tall
        // counts as landscape.
        landscape = displayMetrics.widthPixels > displayMetrics.heightPixels;
    } else {
        // Without autorotation the orientation is locked to the sensor variant of the chosen side,
        // so the device can still flip between the two landscape or the two portrait directions.
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    if (full_screen) {
        // Both window flags are set or cleared explicitly, so the window follows the saved
        // preferences each time the activity is created.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    if (screen_on) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Looked up after setContentView; this one view is handed to every GraphHandler created below.
    wv=findViewById(R.id.webView1);

        if (getIntent().getExtras() != null) {
            // Extras are required: without them finish() is requested, type stays 0 and no case
            // below matches, so no page is loaded.
            type = getIntent().getExtras().getInt("type");
        } else {
            finish();
        }

        // Any failure while reading or parsing extras lands in the catch at the end of onCreate: a
        // missing string gives NullPointerException in Double.parseDouble and
        // NumberFormatException in Integer.parseInt, both caught as Exception.
        try {
            switch(type) {

                // Type 1, loan schedule: principal, term and rate are kept as the entered strings
                // for display, pmt and the frequencies as numbers, and the per-period interest and
                // balance arrays arrive precomputed from the caller.
                case 1:
                    point = getIntent().getExtras().getString("point");
                    principal = getIntent().getExtras().getString("principal");
                    term = getIntent().getExtras().getString("term");
                    rate = getIntent().getExtras().getString("rate");
                    // The repayment layout arrives as a string and must parse to an integer;
                    // values 1 to 4 have branches in the table, title and export code.
                    system = Integer.parseInt(getIntent().getExtras().getString("system"));
                    cp_freq=getIntent().getExtras().getDouble("cpy");
                    pay_freq=getIntent().getExtras().getDouble("ppy");
                    // size is the number of periods; the tables, the export and loadGraph all loop
                    // up to it.
                    size = getIntent().getExtras().getInt("size");
                    pmt = getIntent().getExtras().getDouble("pmt");
                    // These allocations are replaced on the next lines by the arrays in the
                    // extras, so the caller's arrays decide the real lengths; since GraphHandler
                    // loops to size, they must hold at least size entries.
                    interest = new double[size];
                    balance = new double[size];

                    interest = getIntent().getExtras().getDoubleArray("interest");
                    balance = getIntent().getExtras().getDoubleArray("balance");

                    // Each branch creates its own GraphHandler, enables JavaScript and adds the
                    // interface under "testhandler" before loadUrl; an interface added after a
                    // load only becomes visible to the page on the next load.
                    GraphHandler graphHandler = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(graphHandler, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/simple_table.html");
                    break;

                // Type 2 reads the same loan inputs without the balance array and loads a stacked
                // chart, for which loadGraph plots interest and principal per period.
                case 2:
                    point = getIntent().getExtras().getString("point");
                    principal = getIntent().getExtras().getString("principal");
                    term = getIntent().getExtras().getString("term");
                    rate = getIntent().getExtras().getString("rate");
                    system = Integer.parseInt(getIntent().getExtras().getString("system"));
                    cp_freq=getIntent().getExtras().getDouble("cpy");
                    pay_freq=getIntent().getExtras().getDouble("ppy");
                    size = getIntent().getExtras().getInt("size");
                    pmt = getIntent().getExtras().getDouble("pmt");
                    interest = new double[size];
                    interest = getIntent().getExtras().getDoubleArray("interest");
                    GraphHandler stacked = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(stacked, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/stacked_chart.html");
                    break;


                // Type 3, straight line: each full year is charged (cost - salvage) / life.
                case 3:
                    point = getIntent().getExtras().getString("point");
                    // Depreciation inputs arrive as strings and are parsed here, so a missing or
                    // non-numeric field ends in the catch at the end of onCreate.
                    cost = Double.parseDouble(getIntent().getExtras().getString("cost"));
                    salvage = Double.parseDouble(getIntent().getExtras().getString("salvage"));
                    life = Integer.parseInt(getIntent().getExtras().getString("life"));
                    months = Double.parseDouble(getIntent().getExtras().getString("months"));

                    // A months value below 12 splits the first year: the schedule gets life + 1
                    // rows, the first charged months/12 of a year and the last the remaining (12 -
                    // months)/12. Example cost 1000, salvage 100, life 3, months 6: charges 150,
                    // 300, 300, 150, so bv2 runs 850, 550, 250, 100 and accdep reaches 900.
                    if (months < 12) {
                        size = life + 1;

                        bv1 = new double[size];
                        bv2 = new double[size];
                        dep = new double[size];
                        accdep = new double[size];

                        for(int i = 0; i < size; i++) {
                            if (i == 0) {
                                bv1[i] = cost;

                                //initialize year depreciation
                                dep[i] = (months / 12) * ((cost - salvage)/life);

                                // accdep is a running total, so each later row adds its charge to
                                // the previous row's total.
                                accdep[i] = dep[i];

                                bv2[i] = bv1[i] - dep[i];
                            } else if (i == life) {
                                // Each row starts from the previous row's end value, which is why
                                // bv2 of row i - 1 must be set before row i runs.
                                bv1[i] = bv2[i-1];

                                dep[i] = ((12 - months) / 12) * ((cost - salvage)/life);

                                accdep[i] = accdep[i-1] + dep[i];

                                bv2[i] = bv1[i] - dep[i];
                            } else {
                                bv1[i] = bv2[i-1];

                                dep[i] = (cost - salvage)/life;

                                accdep[i] = accdep[i-1] + dep[i];

                                bv2[i] = bv1[i] - dep[i];
                            }
                        }
                    }
                    else {
                        // With months of 12 or more there is no split year and exactly life equal
                        // rows; e.g. cost 1000, salvage 100, life 3 charges 300 each year and ends
                        // at 100.
                        size = life;

                        bv1 = new double[size];
                        bv2 = new double[size];
                        dep = new double[size];
                        accdep = new double[size];

                        for(int i = 0; i < size; i++) {

                            if (i == 0) {
                                bv1[i] = cost;

                                //calculate year depreciation
                                dep[i] = (cost - salvage)/life;

                                accdep[i] = dep[i];
                            } else {
                                bv1[i] = bv2[i-1];

                                dep[i] = (cost - salvage)/life;

                                accdep[i] = accdep[i-1] + dep[i];
                            }

                                // Set after both branches, so every row ends at its start value
                                // minus that row's charge.
                                bv2[i] = bv1[i] - dep[i];

                        }
                    }

                    GraphHandler sld = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(sld, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/depreciation.html");
                    break;

                // Type 4, declining balance: each row's charge is a fixed fraction of the value at
                // the start of that row, so the value shrinks toward zero without a salvage
                // target; no salvage extra is read.
                case 4:

                    point = getIntent().getExtras().getString("point");
                    cost = Double.parseDouble(getIntent().getExtras().getString("cost"));
                    life = Integer.parseInt(getIntent().getExtras().getString("life"));
                    months = Double.parseDouble(getIntent().getExtras().getString("months"));
                    // Entered as a percentage and stored as a fraction: 20 becomes 0.2.
                    dep_rate = Double.parseDouble(getIntent().getExtras().getString("dep_rate"))/100;

                    // Split-year example cost 1000, rate 20%, life 3, months 6: row 0 charges 0.1
                    // of 1000 = 100, row 1 0.2 of 900 = 180, row 2 0.2 of 720 = 144, and row 3
                    // takes the remaining half year, 0.1 of 576 = 57.6, leaving 518.4.
                    if (months < 12) {
                        size = life + 1;

                        dep_rates = new double[size];
                        bv1 = new double[size];
                        bv2 = new double[size];
                        dep = new double[size];
                        accdep = new double[size];

                        for (int i = 0; i < size; i++) {
                            if (i == 0) {

                                //calculate table % depreciation
                                dep_rates[i] = (months / 12) * dep_rate;

                                bv1[i] = cost;

                                //calculate year depreciation
                                dep[i] = (months / 12) * bv1[i] * dep_rate;

                                accdep[i] = dep[i];

                                bv2[i] = bv1[i] - dep[i];
                            } else if (i == life) {
                                // The last row of a split schedule gets the rest of the year, (12
                                // - months)/12 of the rate.
                                dep_rates[i] = ((12 - months) / 12) * dep_rate;

                                bv1[i] = bv2[i - 1];

                                // The charge is capped at the remaining value: one that would take
                                // the value below zero writes off all of it, and a zero value is
                                // charged nothing. With a rate of at most 100% the first test
                                // cannot pass, so it only matters for larger rates.
                                if (bv1[i] - ((12 - months) / 12) * bv1[i] * dep_rate < 0) {
                                    dep[i] = bv1[i];
                                } else if (bv1[i] == 0) {
                                    dep[i] = 0;
                                } else {
                                    dep[i] = ((12 - months) / 12) * bv1[i] * dep_rate;
                                }

                                accdep[i] = accdep[i - 1] + dep[i];

                                bv2[i] = bv1[i] - dep[i];
                            } else {
                                dep_rates[i] = dep_rate;

                                bv1[i] = bv2[i - 1];

                                // The same cap as in the last row, applied to full-year middle
                                // rows.
                                if (bv1[i] - (bv1[i] * dep_rate) < 0) {
                                    dep[i] = bv1[i];
                                } else if (bv1[i] == 0) {
                                    dep[i] = 0;
                                } else {
                                    dep[i] = bv1[i] * dep_rate;
                                }

                                accdep[i] = accdep[i - 1] + dep[i];
                                bv2[i] = bv1[i] - dep[i];
                            }
                        }
                    } else {
                        size = life;

                        dep_rates = new double[size];
                        bv1 = new double[size];
                        bv2 = new double[size];
                        dep = new double[size];
                        accdep = new double[size];

                        for (int i = 0; i < size; i++) {

                            if (i == 0) {

                                // The first full-year row takes the whole rate with no cap check;
                                // bv2 is then set after the branch for every row.
                                dep_rates[i] = dep_rate;
                                bv1[i] = cost;

                                //calculate tables depreciation
                                dep[i] = bv1[i] * dep_rates[i];

                                accdep[i] = dep[i];
                            } else {
                                dep_rates[i] = dep_rate;

                                bv1[i] = bv2[i - 1];

                                if (bv1[i] - (bv1[i] * dep_rate) < 0) {
                                    dep[i] = bv1[i];
                                } else if (bv1[i] == 0) {
                                    dep[i] = 0;
                                } else {
                                    dep[i] = bv1[i] * dep_rate;
                                }

                                accdep[i] = accdep[i - 1] + dep[i];
                            }

                            bv2[i] = bv1[i] - dep[i];

                        }
                    }
                    GraphHandler dblb = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(dblb, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/depreciation.html");
                    break;

                // Type 5, sum of the years' digits: year k is charged (life - k) / (1 + 2 + ... +
                // life) of the fixed base cost - salvage, so charges fall by the same amount each
                // year.
                case 5:
                    point = getIntent().getExtras().getString("point");
                    cost = Double.parseDouble(getIntent().getExtras().getString("cost"));
                    salvage = Double.parseDouble(getIntent().getExtras().getString("salvage"));
                    life = Integer.parseInt(getIntent().getExtras().getString("life"));
                    months = Double.parseDouble(getIntent().getExtras().getString("months"));

                    // Built from doubles so the divisions below are floating point even though
                    // (life - i) is an int; e.g. life 4 gives 10 and life 3 gives 6.
                    double dy = (life + 1.0) * life / 2.0;

                    // With a split first year there are life + 1 rates, which still add up to 1 so
                    // the whole base is written off. Example life 3, months 6 (dy 6): 0.25,
                    // 0.4167, 0.25 and 0.0833.
                    if (months < 12) {
                        size = life + 1;

                        dep_rates = new double[size];
                        bv1 = new double[size];
                        bv2 = new double[size];
                        dep = new double[size];
                        accdep = new double[size];

                        for (int i = 0; i < size; i++) {

                            if (i == 0) {
                                dep_rates[i] = ((life - i)/dy)*(months/12);

                            } else if (i == life) {
                                // The last row takes the remaining (12 - months)/12 of the final
                                // year's rate, which is 1/dy.
                                dep_rates[i] = ((12 - months)/12)*((life - i + 1)/dy);

                            } else {
                                //middle years blend the rates of two consecutive years, weighted by months
                                dep_rates[i] = ((life - i)/dy)*(months/12) + ((12 - months)/12)*((life - i + 1)/dy);
                            }
                        }
                        // Charges come in a second pass; the base cost - salvage stays fixed, so
                        // unlike types 4, 6 and 7 the charge does not depend on the current book
                        // value.
                        for (int i = 0; i < size; i++) {
                            if (i == 0) {
                                bv1[i] = cost;

                                //calculate year depreciation
                                dep[i] = (cost - salvage)*dep_rates[i];

                                accdep[i] = dep[i];
                            } else {
                                bv1[i] = bv2[i-1];

                                dep[i] = (cost - salvage)*dep_rates[i];

                                accdep[i] = accdep[i-1] + dep[i];
                            }

                            bv2[i] = bv1[i] - dep[i];
                        }
                    } else {
                        size = life;

                        dep_rates = new double[size];
                        bv1 = new double[size];
                        bv2 = new double[size];
                        dep = new double[size];
                        accdep = new double[size];

                        // Full-year rates run from life/dy down to 1/dy. Example cost 1000,
                        // salvage 200, life 4: rates 0.4, 0.3, 0.2, 0.1 give charges 320, 240, 160
                        // and 80, and bv2 ends at 200.
                        for (int i = 0; i < life; i++) {

                            dep_rates[i] = ((life - i)/dy);

                        }
                        for (int i = 0; i < size; i++) {

                            if (i == 0) {
                                bv1[i] = cost;

                                //calculate year depreciation
                                dep[i] = (cost - salvage)*dep_rates[i];

                                accdep[i] = dep[i];
                            } else {
                                bv1[i] = bv2[i-1];

                                dep[i] = (cost - salvage)*dep_rates[i];

                                accdep[i] = accdep[i-1] + dep[i];
                            }

                            bv2[i] = bv1[i] - dep[i];

                        }

                    }

                    GraphHandler syd = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(syd, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/depreciation.html");
                    break;


                // Type 6, declining balance aimed at salvage: one rate is derived so that equal
                // fractional charges bring cost down to salvage over life years.
                case 6:
                    point = getIntent().getExtras().getString("point");
                    cost = Double.parseDouble(getIntent().getExtras().getString("cost"));
                    salvage = Double.parseDouble(getIntent().getExtras().getString("salvage"));
                    life = Integer.parseInt(getIntent().getExtras().getString("life"));
                    months = Double.parseDouble(getIntent().getExtras().getString("months"));

                    // The rate solves cost × (1 - rate)^life = salvage, i.e. 1 -
                    // (salvage/cost)^(1/life), rounded to four decimals. Example cost 1000,
                    // salvage 125, life 3: the cube root of 0.125 is 0.5, so the rate is 0.5. A
                    // salvage of 0 gives a rate of 1.
                    dep_rate = Math.round((1 - Math.pow(salvage / cost , 1/(double) life))*10000.0)/10000.0;

                    if (months < 12) {

                        size = life + 1;

                        dep_rates = new double[size];
                        bv1 = new double[size];
                        bv2 = new double[size];
                        dep = new double[size];
                        accdep = new double[size];

                        for (int i = 0; i < size; i++) {

                            // Split example with the same inputs and months 6: row 0 charges 0.25
                            // of 1000 = 250, rows 1 and 2 charge half the value, 375 and 187.5,
                            // and row 3 takes 187.5 - 125 = 62.5 to end at salvage.
                            if (i == 0) {
                                //calculate table of depreciation
                                dep_rates[i] = (months / 12) * dep_rate;

                                bv1[i] = cost;

                                //calculate year depreciation
                                dep[i] = (months / 12) * bv1[i] * dep_rate;

                                accdep[i] = dep[i];

                                bv2[i] = bv1[i] - dep[i];
                            } else if (i == life) {
                                // The closing row writes off exactly what is left above salvage
                                // and fixes bv2 at salvage, which absorbs the rounding of the
                                // rate; its shown rate is back-computed from that charge, 62.5 /
                                // 187.5 = 0.3333 in the example above.
                                dep_rates[i] = (bv2[i-1] - salvage)/bv2[i-1];

                                bv1[i] = bv2[i-1];

                                dep[i] = bv1[i] - salvage;

                                accdep[i] = accdep[i-1] + dep[i];

                                bv2[i] = salvage;


                            } else {

                                dep_rates[i] = dep_rate;

                                bv1[i] = bv2[i-1];

                                dep[i] = bv1[i]*dep_rates[i];

                                accdep[i] = accdep[i-1] + dep[i];

                                bv2[i] = bv1[i] - dep[i];

                            }
                        }
                    } else {
                        size = life;

                        dep_rates = new double[size];
                        bv1 = new double[size];
                        bv2 = new double[size];
                        dep = new double[size];
                        accdep = new double[size];

                        for (int i = 0; i < size; i++) {


                            if (i == 0) {

                                dep_rates[i] = dep_rate;

                                bv1[i] = cost;

                                //calculate year depreciation
                                dep[i] = bv1[i] * dep_rates[i];

                                accdep[i] = dep[i];

                                bv2[i] = bv1[i] - dep[i];
                            } else if (i == life - 1) {

                                // In the full-year schedule the closing row is index life - 1.
                                // Example cost 1000, salvage 125, life 3: charges 500, 250, then
                                // 250 - 125 = 125. With life 1 the first branch wins, so the
                                // single row ends at cost × (1 - rounded rate).
                                dep_rates[i] = (bv2[i-1] - salvage) / bv2[i-1];

                                bv1[i] = bv2[i-1];

                                dep[i] = bv1[i] - salvage;

                                accdep[i] = accdep[i-1] + dep[i];

                                bv2[i] = salvage;


                            } else {
                                dep_rates[i] = dep_rate;

                                bv1[i] = bv2[i-1];

                                dep[i] = bv1[i]*dep_rates[i];

                                accdep[i] = accdep[i-1] + dep[i];

                                bv2[i] = bv1[i] - dep[i];
                            }
                        }
                    }

                    GraphHandler dcdb = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(dcdb, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/depreciation.html");
                    break;

                // Type 7, declining balance with a chosen factor: the rate is factor / life, and
                // after the first row the book value is kept from falling below salvage.
                case 7:
                    point = getIntent().getExtras().getString("point");
                    cost = Double.parseDouble(getIntent().getExtras().getString("cost"));
                    salvage = Double.parseDouble(getIntent().getExtras().getString("salvage"));
                    life = Integer.parseInt(getIntent().getExtras().getString("life"));
                    months = Double.parseDouble(getIntent().getExtras().getString("months"));
                    // Example factor 2 and life 5 give 0.4 per full year.
                    dep_rate = (double)Double.parseDouble(getIntent().getExtras().getString("factor"))/(double)life;


                    if (months < 12) {

                        size = life + 1;

                        dep_rates = new double[size];
                        bv1 = new double[size];
                        bv2 = new double[size];
                        dep = new double[size];
                        accdep = new double[size];

                        for (int i = 0; i < size; i++) {

                            if (i == 0) {
                                //calculate table of depreciation
                                dep_rates[i] = (months / 12) * dep_rate;

                                bv1[i] = cost;

                                //calculate year depreciation
                                dep[i] = (months / 12) * bv1[i] * dep_rate;

                                accdep[i] = dep[i];

                                bv2[i] = bv1[i] - dep[i];
                            } else if (i == life) {
                                dep_rates[i] = ((12 - months) / 12) * dep_rate;

                                bv1[i] = bv2[i-1];

                                // When the partial last year would go below salvage it is cut to
                                // end exactly at salvage and its rate back-computed; otherwise it
                                // is charged the partial rate on its start value.
                                if(bv1[i] - ((12 - months) / 12) * bv1[i] * dep_rate < salvage) {
                                    dep_rates[i] = (bv2[i-1] - salvage)/bv2[i-1];

                                    bv1[i] = bv2[i-1];

                                    dep[i] = bv1[i] - salvage;

                                    accdep[i] = accdep[i-1] + dep[i];

                                    bv2[i] = salvage;

                                }
                                else {
                                    dep[i] = ((12 - months) / 12) * bv1[i] * dep_rate;

                                    accdep[i] = accdep[i-1] + dep[i];

                                    bv2[i] = bv1[i] - dep[i];

                                }

                            } else {

                                dep_rates[i] = dep_rate;

                                bv1[i] = bv2[i-1];

                                // A middle row that would cross salvage is cut to bv1 - salvage
                                // and its shown rate recomputed, so once the value sits at a
                                // positive salvage every later row charges 0 at a rate of 0.
                                if(bv1[i] - (bv1[i] * dep_rate) < salvage) {

                                    dep[i] = bv1[i] - salvage;

                                    dep_rates[i] = dep[i]/bv1[i];
                                }
                                else {
                                    dep[i] = bv1[i] * dep_rate;
                                }

                                accdep[i] = accdep[i-1] + dep[i];

                                bv2[i] = bv1[i] - dep[i];

                            }
                        }
                    } else {
                        size = life;

                        dep_rates = new double[size];
                        bv1 = new double[size];
                        bv2 = new double[size];
                        dep = new double[size];
                        accdep = new double[size];

                        // Full-year schedule; the first row below is charged the full rate with no
                        // salvage check, which only starts from row 1.
                        for (int i = 0; i < size; i++) {

                            if (i == 0) {

                                dep_rates[i] = dep_rate;

                                bv1[i] = cost;

                                //calculate year depreciation
                                dep[i] = bv1[i] * dep_rates[i];

                                accdep[i] = dep[i];
                            } else {
                                dep_rates[i] = dep_rate;

                                bv1[i] = bv2[i-1];

                                // Example cost 1000, salvage 100, factor 2, life 5: charges 400,
                                // 240, 144, 86.4, then 29.6 instead of 51.84, ending at 100 with a
                                // shown rate of 29.6 / 129.6, about 0.2284.
                                if(bv1[i] - (bv1[i] * dep_rate) < salvage) {

                                    dep[i] = bv1[i] - salvage;

                                    dep_rates[i] = dep[i]/bv1[i];
                                }
                                else {
                                    dep[i] = bv1[i] * dep_rate;
                                }
                                accdep[i] = accdep[i-1] + dep[i];
                            }

                            bv2[i] = bv1[i] - dep[i];

                        }
                    }

                    GraphHandler dfb = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(dfb, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/depreciation.html");
                    break;

                // Type 8, future value series over nper periods.
                case 8:

                    // pv and pmt are stored negated; getGraphTitle prints -p and -y, which shows
                    // the entered values again.
                    p = (-1)*(Double.parseDouble( getIntent().getExtras().getString("pv")));
                    n=Double.parseDouble( getIntent().getExtras().getString("nper"));
                    y=(-1)*(Double.parseDouble( getIntent().getExtras().getString("pmt")));
                    cp_freq = getIntent().getExtras().getDouble("cpy");
                    pay_freq = getIntent().getExtras().getDouble("ppy");

                    // rate per payment period
                    if(cp_freq == 1 && pay_freq == 1)
                    {
                        // When both frequencies are 1 the compound formula below reduces to the
                        // nominal rate, so it is used directly.
                        r=Double.parseDouble( getIntent().getExtras().getString("rate"))/100;
                    }
                    else
                    {
                        // With nominal annual rate R, cp_freq compounding periods and pay_freq
                        // payments per year, the period rate is (1 + R/cp_freq)^(cp_freq/pay_freq)
                        // - 1. Example 12% with 12 and 12 gives 1%; 12% with 12 compounding
                        // periods and 1 payment gives 1.01^12 - 1, about 12.68%.
                        r = Math.pow(1 + (Double.parseDouble( getIntent().getExtras().getString("rate"))/100)/cp_freq, cp_freq/pay_freq) - 1;
                    }

                    String when="";

                    if (getIntent().getExtras() != null) {
                        when = getIntent().getExtras().getString("pay_type");

                        if ( when != null) {
                            // t keeps its previous value, false by default, when pay_type is
                            // missing or neither "1" nor "2".
                            if (when.equals("1")){
                                t=false; // at start = false
                            } else if (when.equals("2")) {
                                t=true;
                            }
                        }

                        point = getIntent().getExtras().getString("point");
                    }

                    values = new double[(int) n + 1];

                    // The series comes from FinComputations; loadGraph reads entries 0 to n, so it
                    // needs at least n + 1 of them, while the table and export walk the array's
                    // full length.
                    values = FinComputations.fv_array(r, n, y, p, t);

                    GraphHandler fv = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(fv, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/simple_graph.html");
                    break;

                case 9:

                    // The future value is negated, as type 8 negates pv, so the series has the
                    // sign of the present value shown.
                    f = (-1)*(Double.parseDouble( getIntent().getExtras().getString("fv")));
                    // n is parsed as a double and cast with (int) wherever it sizes or bounds an
                    // array, so 10.7 periods act as 10.
                    n = Double.parseDouble( getIntent().getExtras().getString("nper"));
                    y=(-1)*(Double.parseDouble( getIntent().getExtras().getString("pmt")));
                    cp_freq=getIntent().getExtras().getDouble("cpy");
                    pay_freq=getIntent().getExtras().getDouble("ppy");



                    // rate per payment period
                    if(cp_freq == 1 && pay_freq == 1)
                    {
                        r= Double.parseDouble( getIntent().getExtras().getString("rate"))/100;
                    }
                    else
                    {
                        r= Math.pow(1 + (Double.parseDouble( getIntent().getExtras().getString("rate"))/100)/cp_freq, cp_freq/pay_freq) - 1;
                    }

                    String paytype="";

                    if (getIntent().getExtras() != null) {
                        paytype = getIntent().getExtras().getString("pay_type");

                        if ( paytype != null) {
                            if (paytype.equals("1")){
                                t=false; // at start = false
                            } else if (paytype.equals("2")) {
                                t=true;
                            }
                        }

                        point = getIntent().getExtras().getString("point");
                    }

                    values = new double[(int) n + 1];

                    double[] ck = FinComputations.pv_array(r, n, y, f, t);

                    // Slot 0 holds f, the negated future value, and the returned present-value
                    // series follows from slot 1 on. ck must have at most n entries, or the copy
                    // overflows values.
                    values[0] = f;

                    // The table, export and graph read values from the end back to 0 and label
                    // them from 0 upward, so f in slot 0 is shown at the last period.
                    System.arraycopy(ck, 0, values, 1, ck.length);

                    GraphHandler pv = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(pv, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/simple_graph.html");
                    break;


                case 10:
                    // Type 10, simple interest by days: pv keeps its entered sign, unlike types 8
                    // and 9, and n holds the number of days.
                    p = Double.parseDouble(getIntent().getExtras().getString("pv"));
                    n = Double.parseDouble(getIntent().getExtras().getString("days"));
                    r=Double.parseDouble(getIntent().getExtras().getString("rate"))/(double)100;


                    String daystype="";
                    if (getIntent().getExtras() != null) {
                        daystype = getIntent().getExtras().getString("days_type");

                        if ( daystype != null) {
                            if (daystype.equals("1")){
                                // dt is the day basis for the annual rate, 365 or 360; it keeps
                                // its previous value, 0 at first use, if days_type is missing or
                                // unrecognised.
                                dt=365;
                            } else if (daystype.equals("2")) {
                                dt=360;
                            }
                        }

                        point = getIntent().getExtras().getString("point");
                    }

                    values = new double[(int) n];

                    // The series is plotted for indices 0 to n - 1; the table and export add one
                    // more row holding the "total" extra.
                    values = FinComputations.smpl_array(r, n, dt, p);

                    GraphHandler sy = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(sy, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/simple_graph.html");
                    break;


                // Type 11, net present value of a cash-flow list.
                case 11:
                    point = getIntent().getExtras().getString("point");
                    principal = getIntent().getExtras().getString("invest");
                    cashflow = getIntent().getExtras().getString("cashflow");
                    cp_freq=getIntent().getExtras().getDouble("cpy");
                    pay_freq=getIntent().getExtras().getDouble("ppy");

                    // rate per payment period
                    if(cp_freq == 1 && pay_freq == 1)
                    {
                        r= Double.parseDouble( getIntent().getExtras().getString("rate"))/100;
                    }
                    else
                    {
                        r= Math.pow(1 + (Double.parseDouble( getIntent().getExtras().getString("rate"))/100)/cp_freq, cp_freq/pay_freq) - 1;
                    }

                    // split drops trailing empty strings, so "300|400|" yields the same two
                    // entries as "300|400".
                    cashflows=cashflow.split("\\|");

                    cfs = new double[cashflows.length + 1]; /* initial investment followed by the n cashflows */

                    cfs[0] = -Double.parseDouble(principal); /*1st array element=initial investment*/

                    // Example invest 1000 and cashflow "300|400|500": cfs = [-1000, 300, 400,
                    // 500]. A non-numeric entry throws and the catch at the end of onCreate
                    // finishes the activity.
                    for (int jg = 0; jg < cashflows.length; jg++){
                        cfs[jg + 1] = Double.parseDouble(cashflows[jg]); /*successive elements=each cashflows*/
                    }

                    values = new double[cfs.length];

                    // npv_array returns the series loadGraph plots from period 1 upward, next to
                    // the cash flows plotted from period 0.
                    values = FinComputations.npv_array(r,cfs);

                    GraphHandler nv = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(nv, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/lines_bars_graph.html");
                    break;

                // Type 12 parses the same inputs into the same cfs layout as type 11; only the
                // series function and the page texts differ.
                case 12:
                    point = getIntent().getExtras().getString("point");
                    principal = getIntent().getExtras().getString("invest");
                    cashflow = getIntent().getExtras().getString("cashflow");
                    cp_freq=getIntent().getExtras().getDouble("cpy");
                    pay_freq=getIntent().getExtras().getDouble("ppy");

                    // rate per payment period
                    if(cp_freq == 1 && pay_freq == 1)
                    {
                        r= Double.parseDouble( getIntent().getExtras().getString("rate"))/100;
                    }
                    else
                    {
                        r= Math.pow(1 + (Double.parseDouble( getIntent().getExtras().getString("rate"))/100)/cp_freq, cp_freq/pay_freq) - 1;
                    }

                    cashflows=cashflow.split("\\|");

                    cfs = new double[cashflows.length + 1]; /* initial investment followed by the n cashflows */

                    cfs[0] = -Double.parseDouble(principal); /*1st array element=initial investment*/

                    for (int jg = 0; jg < cashflows.length; jg++){
                        cfs[jg + 1] = Double.parseDouble(cashflows[jg]); /*successive elements=each cashflows*/
                    }

                    values = new double[cfs.length];

                    // nfv_array gives type 12's series; cfs is plotted and tabled beside it
                    // exactly as in type 11.
                    values = FinComputations.nfv_array(r,cfs);

                    GraphHandler nvs = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(nvs, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/lines_bars_graph.html");
                    break;


                // Type 13, operating break-even: sales, variable cost and total cost curves
                // against units, plus a flat fixed-cost line.
                case 13:
                    point = getIntent().getExtras().getString("point");
                    unit_price = Double.parseDouble( getIntent().getExtras().getString("sales"));
                    unit_cost = Double.parseDouble( getIntent().getExtras().getString("cost"));
                    fixed_costs = Double.parseDouble( getIntent().getExtras().getString("fixed"));
                    breakeven = Double.parseDouble( getIntent().getExtras().getString("be"));

                    // The cast binds to breakeven before doubling, so 12.7 gives 12 × 2 + 2 = 26
                    // samples.
                    mysize = (int) breakeven * 2 + 2;
                    myindex = 1;

                    // Long ranges are thinned: above 5000 samples the step comes from getIndex,
                    // above 3000 it is 4, above 1000 it is 2, otherwise 1. Example breakeven 2000:
                    // mysize 4002, step 4, 1000 slots.
                    if (mysize > 5000) {
                        myindex = getIndex(mysize);
                    } else {
                        if (mysize > 3000) {
                            myindex = 4;
                        } else {
                            if (mysize > 1000) {
                                myindex = 2;
                            }
                        }
                    }

                    sales = new double[mysize/myindex];
                    var_cost = new double[mysize/myindex];
                    fixed_cost = new double[mysize/myindex];
                    total_cost = new double[mysize/myindex];

                    // These three arrays are replaced by the ones FinComputations returns, so
                    // their lengths come from there; only fixed_cost keeps the mysize / myindex
                    // length set above.
                    sales = FinComputations.operating_breakeven_array_price(unit_price, unit_cost, fixed_costs);
                    var_cost = FinComputations.operating_breakeven_array_cost(unit_price, unit_cost, fixed_costs);
                    total_cost = FinComputations.operating_breakeven_array_totalcost(unit_price, unit_cost, fixed_costs);

                    // Fixed costs do not vary with units, so every sample gets the same value.
                    Arrays.fill(fixed_cost, fixed_costs);

                    // The display tables follow the returned sales length, not mysize / myindex.
                    units_table = new double[sales.length];
                    sales_table = new double[sales.length];
                    var_cost_table = new double[var_cost.length];

                    // Builds display tables with one exact break-even row inserted: rows before
                    // break-even copy sample i at units myindex × i, the first row whose units
                    // reach breakeven becomes the break-even row, and later rows shift back one
                    // sample, dropping the last. Example step 1, breakeven 3.5: rows 0 to 3 are
                    // units 0 to 3, row 4 is 3.5 (be_position 4), row 5 shows units 4 from sample
                    // 4.
                    boolean verdict = false;

                    for (int i = 0; i < sales_table.length; i++) {
                        if ((i*myindex >= breakeven) && !verdict) {

                            // The break-even row is computed from unit price and unit cost at the
                            // exact quantity rather than read from the sampled curves.
                            units_table[i] = breakeven;
                            sales_table[i] = unit_price*breakeven;
                            var_cost_table[i] = unit_cost*breakeven;
                            // Recorded so the HTML and CSV tables can print this row once,
                            // highlighted in the HTML.
                            be_position = i;
                            verdict = true;
                        } else {
                            if (verdict) {
                                // After the inserted row, row i shows sample i - 1 and its units.
                                units_table[i] = myindex*(i-1);
                                sales_table[i] = sales[i-1];
                                var_cost_table[i] = var_cost[i-1];

                            } else {

                                units_table[i] = myindex*i;
                                sales_table[i] = sales[i];
                                var_cost_table[i] = var_cost[i];
                            }
                        }
                    }

                    GraphHandler oper = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(oper, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/operating_bev_graph.html");
                    break;


                // Type 14 adds the loan's interest cost to the fixed costs.
                case 14:

                    point = getIntent().getExtras().getString("point");
                    unit_price = Double.parseDouble( getIntent().getExtras().getString("sales"));
                    unit_cost = Double.parseDouble( getIntent().getExtras().getString("cost"));
                    fixed_costs = Double.parseDouble( getIntent().getExtras().getString("fixed"));
                    // Interest cost is loan × interest percent; e.g. 10000 at 5 gives 500.
                    interest_costs = Double.parseDouble( getIntent().getExtras().getString("loan"))*Double.parseDouble( getIntent().getExtras().getString("interest"))/100;
                    breakeven = Double.parseDouble( getIntent().getExtras().getString("be"));

                    //set up array sizes


                    mysize = (int) breakeven * 2 + 2;
                    myindex = 1;

                    if (mysize > 5000) {
                        myindex = getIndex(mysize);
                    } else {
                        if (mysize > 3000) {
                            myindex = 4;
                        } else {
                            if (mysize > 1000) {
                                myindex = 2;
                            }
                        }
                    }

                    sales = new double[mysize/myindex];
                    var_cost = new double[mysize/myindex];
                    fixed_cost = new double[mysize/myindex];
                    total_cost = new double[mysize/myindex];
                    total_interest_cost = new double[mysize/myindex];

                    sales = FinComputations.interest_breakeven_array_price(unit_price, unit_cost, fixed_costs, interest_costs);
                    var_cost = FinComputations.interest_breakeven_array_cost(unit_price, unit_cost, fixed_costs, interest_costs);
                    total_cost = FinComputations.interest_breakeven_array_totaloperatingcost(unit_price, unit_cost, fixed_costs, interest_costs);
                    total_interest_cost = FinComputations.interest_breakeven_array_totalcost(unit_price, unit_cost, fixed_costs, interest_costs);

                    // The flat line carries fixed plus interest cost, while the tables below add
                    // the two separately.
                    Arrays.fill(fixed_cost, fixed_costs + interest_costs);

                    units_table = new double[sales.length];
                    sales_table = new double[sales.length];
                    var_cost_table = new double[var_cost.length];

                    boolean verdict_i = false;

                    for (int i = 0; i < sales_table.length; i++) {
                        // Same single insertion of an exact break-even row as in type 13.
                        if ((i*myindex >= breakeven) && !verdict_i) {

                            units_table[i] = breakeven;
                            sales_table[i] = unit_price*breakeven;
                            var_cost_table[i] = unit_cost*breakeven;
                            be_position = i;
                            verdict_i = true;
                        } else {
                            if (verdict_i) {
                                units_table[i] = myindex*(i-1);
                                sales_table[i] = sales[i-1];
                                var_cost_table[i] = var_cost[i-1];

                            } else {
                                units_table[i] = myindex*i;
                                sales_table[i] = sales[i];
                                var_cost_table[i] = var_cost[i];
                            }
                        }
                    }
                    GraphHandler inter = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(inter, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/interest_bev_graph.html");
                    break;

                // Type 15 adds a required return on equity as one more flat cost.
                case 15:


                    point = getIntent().getExtras().getString("point");
                    unit_price = Double.parseDouble( getIntent().getExtras().getString("sales"));
                    unit_cost = Double.parseDouble( getIntent().getExtras().getString("cost"));
                    fixed_costs = Double.parseDouble( getIntent().getExtras().getString("fixed"));
                    interest_costs = Double.parseDouble( getIntent().getExtras().getString("loan"))*Double.parseDouble( getIntent().getExtras().getString("interest"))/100;
                    // Return cost is equity × rate_return percent; e.g. 20000 at 10 gives 2000.
                    return_rate_costs = Double.parseDouble( getIntent().getExtras().getString("equity"))*Double.parseDouble( getIntent().getExtras().getString("rate_return"))/100;
                    breakeven = Double.parseDouble( getIntent().getExtras().getString("be"));

                    //set up array sizes

                    mysize = (int) breakeven * 2 + 2;
                    myindex = 1;

                    if (mysize > 5000) {
                        myindex = getIndex(mysize);
                    } else {
                        if (mysize > 3000) {
                            myindex = 4;
                        } else {
                            if (mysize > 1000) {
                                myindex = 2;
                            }
                        }
                    }

                    sales = new double[mysize/myindex];
                    var_cost = new double[mysize/myindex];
                    fixed_cost = new double[mysize/myindex];
                    total_cost = new double[mysize/myindex];
                    total_interest_cost = new double[mysize/myindex];
                    total_return_rate_cost = new double[mysize/myindex];

                    // Five series come from FinComputations; loadGraph later sends them after the
                    // fixed line as variable cost, total_cost, total with interest, total with
                    // return, then sales.
                    sales = FinComputations.investment_breakeven_array_price(unit_price, unit_cost, fixed_costs,interest_costs, return_rate_costs);
                    var_cost = FinComputations.investment_breakeven_array_cost(unit_price, unit_cost, fixed_costs, interest_costs, return_rate_costs);
                    total_cost = FinComputations.investment_breakeven_array_totaloperatingcost(unit_price, unit_cost, fixed_costs, interest_costs, return_rate_costs);
                    total_interest_cost = FinComputations.investment_breakeven_array_totalinterestcost(unit_price, unit_cost, fixed_costs, interest_costs, return_rate_costs);
                    total_return_rate_cost = FinComputations.investment_breakeven_array_totalcost(unit_price, unit_cost, fixed_costs, interest_costs, return_rate_costs);


                    // The flat line carries fixed, interest and return costs together.
                    Arrays.fill(fixed_cost, fixed_costs + interest_costs + return_rate_costs);

                    units_table = new double[sales.length];
                    sales_table = new double[sales.length];
                    var_cost_table = new double[var_cost.length];

                    boolean verdict_in = false;

                    for (int i = 0; i < sales_table.length; i++) {
                        if ((i*myindex >= breakeven) && !verdict_in) {

                            units_table[i] = breakeven;
                            sales_table[i] = unit_price*breakeven;
                            var_cost_table[i] = unit_cost*breakeven;
                            be_position = i;
                            verdict_in = true;
                        } else {
                            if (verdict_in) {
                                units_table[i] = myindex*(i-1);
                                sales_table[i] = sales[i-1];
                                var_cost_table[i] = var_cost[i-1];

                            } else {
                                units_table[i] = myindex*i;
                                sales_table[i] = sales[i];
                                var_cost_table[i] = var_cost[i];
                            }
                        }
                    }
                    GraphHandler invest = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(invest, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/invest_bev_graph.html");
                    break;

            }

        } catch (Exception e) {
            Intent intent=new Intent();
            intent.putExtras(bundle);
            // -1 is the value of RESULT_OK, so the result code alone does not mark this exit as a
            // failure.
            setResult(-1, intent);

            finish();
        }

    }

    // Object exposed to page scripts as window.testhandler; each @JavascriptInterface method is
    // callable from JavaScript. It reads the activity's fields directly, so each result depends on
    // the current type and the data onCreate loaded for it. Calls arrive on the WebView's
    // background bridge thread, which is why the methods that touch the WebView post to it rather
    // than calling loadUrl in place.
    public class GraphHandler {
        /**
         * Used only by loadGraph to post the javascript: call that hands chart data to the page.
         */
        private final WebView mAppView;

        public GraphHandler(WebView view) {
            mAppView = view;
        }

        /**
         * Builds the CSV for the current type in table_values, fixes a file name on first use,
         * writes the file and returns an HTML notice for the page's exportTable element. It
         * returns an empty string when permission must still be asked or when anything throws,
         * because the catch at the end swallows every exception.
         */
        @JavascriptInterface
        public String doExportTable() {
            String filePathExternal1 = "";
            try {

                DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
                symbols.setDecimalSeparator('.');
                // nf writes at most two decimals with '.' as the decimal point and no grouping, so
                // 1234.567 becomes "1234.57" and no separator can break a CSV column.
                NumberFormat nf = new DecimalFormat("#0.##", symbols);

                // type picks the table layout. Each case appends a header row and then one CSV
                // line per period. A type with no case exports an empty table.
                table_values.setLength(0);
                switch(type) {

                    case 1:
                        // table_values is cleared before the switch, so each export call writes
                        // the table once.
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131951690)).append(",")
                                .append(getMyString(2131953876)).append(",")
                                .append(getMyString(2131952959)).append(",").append(getMyString(2131951769)).append("\n");
                        for (int i = 0; i < size; i++) {
                            // A period counts as having no balance when FormatNumber renders it as
                            // an empty string; those rows write 0 in the last column. Apart from
                            // that column, both halves of this if write the same rows.
                            if (FormatNumber.doFormatNumber(Double.toString(balance[i]),point,1, 2,false, 12).isEmpty()) {

                                // Systems 1 and 2 begin with a period-0 row holding only the
                                // principal. System 2 writes pmt + interest then pmt, so there pmt
                                // is the principal part; otherwise pmt is the whole payment and
                                // the principal part is pmt - interest.
                                if (system == 1 || system == 2) {
                                    if (i == 0) {
                                        table_values.append(i).append(",").append("0").append(",")
                                                .append("0").append(",")
                                                .append("0").append(",").append(nf.format(Double.parseDouble(principal)))
                                                .append("\n");
                                    }
                                    table_values.append(i + 1).append(",").append(nf.format(system == 2 ? pmt + interest[i] : pmt)).append(",")
                                            .append(nf.format(system == 2 ? pmt : pmt - interest[i])).append(",")
                                            .append(nf.format(interest[i])).append(",")
                                            .append("0");
                                    table_values.append("\n");
                                } else if (system == 3) {
                                    // System 3 begins with a period-0 row whose second and fourth
                                    // columns are principal × period rate and whose third is 0;
                                    // e.g. 10000 at 12% with both frequencies 1 gives 1200.
                                    if (i == 0) {
                                        // interest rate per payment period
                                        double periodRate;
                                        // Same period-rate formula as onCreate uses for the
                                        // time-value types.
                                        if (cp_freq == 1.0 && pay_freq == 1.0) {
                                            periodRate = Double.parseDouble(rate) / 100.0;
                                        } else {
                                            periodRate = Math.pow(Double.parseDouble(rate) / 100.0 / cp_freq + 1.0, cp_freq / pay_freq) - 1.0;
                                        }
                                        table_values.append(i).append(",").append(nf.format(Double.parseDouble(principal) * periodRate)).append(",")
                                                .append("0").append(",")
                                                .append(nf.format(Double.parseDouble(principal) * periodRate)).append(",")
                                                .append(nf.format(Double.parseDouble(principal)))
                                                .append("\n");
                                    }
                                    table_values.append(i + 1).append(",").append(nf.format(pmt)).append(",")
                                            .append(nf.format(pmt - interest[i])).append(",")
                                            .append(nf.format(interest[i])).append(",")
                                            .append("0");
                                    table_values.append("\n");
                                } else if (system == 4) {
                                    // System 4 writes periods 0 and 1 together at the first index;
                                    // at the last index the payment is the principal plus that
                                    // period's interest and the principal column holds the whole
                                    // principal.
                                    if (i == 0) {
                                        table_values.append(i).append(",").append("0").append(",")
                                                .append("0").append(",")
                                                .append("0").append(",").append(nf.format(Double.parseDouble(principal)))
                                                .append("\n");
                                        table_values.append(i + 1).append(",").append(nf.format(pmt)).append(",")
                                                .append(nf.format(pmt - interest[i])).append(",")
                                                .append(nf.format(interest[i])).append(",")
                                                .append("0");
                                        table_values.append("\n");
                                    } else if (i == size - 1) {
                                        table_values.append(i).append(",")
                                                .append(nf.format(Double.parseDouble(principal) + interest[i])).append(",")
                                                .append(nf.format(Double.parseDouble(principal))).append(",")
                                                .append(nf.format(interest[i])).append(",").append("0").append("\n");
                                    } else {
                                        table_values.append(i + 1).append(",")
                                                .append(nf.format(pmt)).append(",")
                                                .append(nf.format(pmt - interest[i])).append(",")
                                                .append(nf.format(interest[i])).append(",")
                                                .append("0");
                                        table_values.append("\n");
                                    }
                                }
                            } else {
                                if (system == 1 || system == 2) {
                                    if (i == 0) {
                                        table_values.append(i).append(",").append("0").append(",")
                                                .append("0").append(",")
                                                .append("0").append(",").append(nf.format(Double.parseDouble(principal)))
                                                .append("\n");
                                    }
                                    table_values.append(i + 1).append(",").append(nf.format(system == 2 ? pmt + interest[i] : pmt)).append(",")
                                            .append(nf.format(system == 2 ? pmt : pmt - interest[i])).append(",")
                                            .append(nf.format(interest[i])).append(",")
                                            .append(nf.format(balance[i]));
                                    table_values.append("\n");
                                } else if (system == 3) {
                                    if (i == 0) {
                                        // interest rate per payment period
                                        double periodRate;
                                        if (cp_freq == 1.0 && pay_freq == 1.0) {
                                            periodRate = Double.parseDouble(rate) / 100.0;
                                        } else {
                                            periodRate = Math.pow(Double.parseDouble(rate) / 100.0 / cp_freq + 1.0, cp_freq / pay_freq) - 1.0;
                                        }
                                        table_values.append(i).append(",").append(nf.format(Double.parseDouble(principal) * periodRate)).append(",")
                                                .append("0").append(",")
                                                .append(nf.format(Double.parseDouble(principal) * periodRate)).append(",")
                                                .append(nf.format(Double.parseDouble(principal)))
                                                .append("\n");
                                    }
                                    table_values.append(i + 1).append(",").append(nf.format(pmt)).append(",")
                                            .append(nf.format(pmt - interest[i])).append(",")
                                            .append(nf.format(interest[i])).append(",")
                                            .append(nf.format(balance[i]));
                                    table_values.append("\n");
                                } else if (system == 4) {
                                    if (i == 0) {
                                        table_values.append(i).append(",").append("0").append(",")
                                                .append("0").append(",")
                                                .append("0").append(",").append(nf.format(Double.parseDouble(principal)))
                                                .append("\n");
                                        table_values.append(i + 1).append(",").append(nf.format(pmt)).append(",")
                                                .append(nf.format(pmt - interest[i])).append(",")
                                                .append(nf.format(interest[i])).append(",")
                                                .append(nf.format(balance[i]));
                                        table_values.append("\n");
                                    } else if (i == size - 1) {
                                        table_values.append(i).append(",")
                                                .append(nf.format(Double.parseDouble(principal) + interest[i])).append(",")
                                                .append(nf.format(Double.parseDouble(principal))).append(",")
                                                .append(nf.format(interest[i])).append(",")
                                                .append(nf.format(0)).append("\n");
                                    } else {
                                        table_values.append(i + 1).append(",")
                                                .append(nf.format(pmt)).append(",")
                                                .append(nf.format(pmt - interest[i])).append(",")
                                                .append(nf.format(interest[i])).append(",")
                                                .append(nf.format((balance[i])));
                                        table_values.append("\n");
                                    }
                                }
                            }
                        }
                        // The name is fixed on the first export and kept afterwards. From Android
                        // 11 a timestamp makes it unique; below that it starts at "_1.csv" and
                        // getFilename raises the number until no file of that name exists in the
                        // export folder.
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131951693).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131951693).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    // Types 3 to 7 write one row per schedule row, numbered from 1. When
                    // FormatNumber renders bv2 as empty, the raw double goes through
                    // StringBuilder.append(double), so it can appear in full or exponent form such
                    // as 1.0E-10 rather than through nf.
                    case 3:
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131951872)).append(",")
                                .append(getMyString(2131952267)).append(",").append(getMyString(2131951651)).append(",")
                                .append(getMyString(2131951871)).append("\n");
                        for (int i = 0; i < size; i++) {
                            if (FormatNumber.doFormatNumber(Double.toString(bv2[i]),point,1, 2,false, 12).isEmpty()) {
                                    table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep[i])).append(",")
                                            .append(nf.format(accdep[i])).append(",").append(bv2[i]);

                            } else {
                                table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep[i])).append(",")
                                        .append(nf.format(accdep[i])).append(",").append(nf.format(bv2[i]));
                            }
                            table_values.append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131954342).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131954342).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    // Types 4, 6 and 7 add the rate column as a fraction, so 20% is written 0.2,
                    // while the on-screen table multiplies by 100.
                    case 4:
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131951872)).append(",")
                                .append(getMyString(2131952268)).append(",").append(getMyString(2131952267)).append(",")
                                .append(getMyString(2131951651)).append(",")
                                .append(getMyString(2131951871)).append("\n");
                        for (int i = 0; i < size; i++) {
                            if (FormatNumber.doFormatNumber(Double.toString(bv2[i]),point,1, 2,false, 12).isEmpty()) {
                                    table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep_rates[i]))
                                            .append(",").append(nf.format(dep[i])).append(",").append(nf.format(accdep[i]))
                                            .append(",").append(bv2[i]);

                            } else {
                                table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep_rates[i]))
                                        .append(",").append(nf.format(dep[i])).append(",").append(nf.format(accdep[i]))
                                        .append(",").append(nf.format(bv2[i]));
                            }
                            table_values.append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131952641).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131952641).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    // Type 5 adds the constant base cost - salvage as a column before the rate.
                    case 5:
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131951872)).append(",")
                                .append(getMyString(2131952266)).append(",").append(getMyString(2131952268)).append(",")
                                .append(getMyString(2131952267)).append(",").append(getMyString(2131951651)).append(",")
                                .append(getMyString(2131951871)).append("\n");
                        for (int i = 0; i < size; i++) {
                            if (FormatNumber.doFormatNumber(Double.toString(bv2[i]),point,1, 2,false, 12).isEmpty()) {
                                    table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",")
                                            .append(nf.format(cost - salvage))
                                            .append(",").append(nf.format(dep_rates[i]))
                                            .append(",").append(nf.format(dep[i]))
                                            .append(",").append(nf.format(accdep[i])).append(",")
                                            .append(bv2[i]);
                            } else {
                                table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(cost - salvage))
                                        .append(",").append(nf.format(dep_rates[i]))
                                        .append(",").append(nf.format(dep[i]))
                                        .append(",").append(nf.format(accdep[i])).append(",")
                                        .append(nf.format(bv2[i]));
                            }
                            table_values.append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131954449).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131954449).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 6:
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131951872)).append(",")
                                .append(getMyString(2131952268)).append(",").append(getMyString(2131952267)).append(",")
                                .append(getMyString(2131951651)).append(",")
                                .append(getMyString(2131951871)).append("\n");
                        for (int i = 0; i < size; i++) {
                            if (FormatNumber.doFormatNumber(Double.toString(bv2[i]),point,1, 2,false, 12).isEmpty()) {
                                    table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep_rates[i]))
                                            .append(",").append(nf.format(dep[i])).append(",").append(nf.format(accdep[i]))
                                            .append(",").append(bv2[i]);

                            } else {
                                table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep_rates[i]))
                                        .append(",").append(nf.format(dep[i])).append(",").append(nf.format(accdep[i]))
                                        .append(",").append(nf.format(bv2[i]));
                            }
                            table_values.append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131952594).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131952594).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 7:
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131951872)).append(",")
                                .append(getMyString(2131952268)).append(",").append(getMyString(2131952267)).append(",")
                                .append(getMyString(2131951651)).append(",")
                                .append(getMyString(2131951871)).append("\n");
                        for (int i = 0; i < size; i++) {
                            if (FormatNumber.doFormatNumber(Double.toString(bv2[i]),point,1, 2,false, 12).isEmpty()) {
                                    table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep_rates[i]))
                                            .append(",").append(nf.format(dep[i])).append(",").append(nf.format(accdep[i]))
                                            .append(",").append(bv2[i]);

                            } else {
                                table_values.append(i + 1).append(",").append(nf.format(bv1[i])).append(",").append(nf.format(dep_rates[i]))
                                        .append(",").append(nf.format(dep[i])).append(",").append(nf.format(accdep[i]))
                                        .append(",").append(nf.format(bv2[i]));
                            }
                            table_values.append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131952215).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131952215).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 8:
                        // Two columns, period and value, one row per stored value numbered from 0.
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131952709)).append("\n");
                        for (int i = 0; i < values.length; i++) {
                            table_values.append(i).append(",").append(nf.format(values[i])).append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131952715).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131952715).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 9:
                        table_values.append(getMyString(2131953712)).append(",").append(getMyString(2131952709)).append("\n");
                        // values are stored in reverse order
                        for (int i = values.length - 1; i >= 0; i--) {
                            // The row label is values.length - 1 - i, so the last stored entry is
                            // labelled 0 and slot 0 gets the highest label, matching the graph.
                            table_values.append(values.length - 1 - i).append(",").append(nf.format(values[i])).append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131952715).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131952715).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 10:
                        String heading = getMyString(2131954346);
                        // drop the last character of the heading
                        String trimmedHeading = heading.substring(0, heading.length() - 1);
                        table_values.append(getMyString(2131953712)).append(",").append(trimmedHeading).append("\n");
                        for (int i = 0; i < values.length; i++) {
                            table_values.append(i).append(",").append(nf.format(values[i])).append("\n");
                        }
                        // After the values, an extra row numbered values.length holds the "total"
                        // extra; getDouble returns 0.0 when that key is absent.
                        if (getIntent().getExtras() != null) {
                            table_values.append(values.length).append(",").append(nf.format(getIntent().getExtras().getDouble("total"))).append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131954348).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131954348).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 11:
                        // Three columns: period, the cash-flow label from getLabel2 and the series
                        // label from getLabel1.
                        table_values.append(getMyString(2131953712)).append(",").append(getLabel2()).append(",").append(getLabel1()).append("\n");
                        for (int i = 0; i < values.length; i++) {

                            // Row i pairs cfs[i] with values[i] and is numbered i + 1; cfs has one
                            // more entry than the parsed list, so this needs values to be no
                            // longer than cfs.
                            table_values.append(i + 1).append(",")
                                    .append(nf.format(cfs[i])).append(",").append(nf.format(values[i]))
                                    .append("\n");
                        }
                        if (getIntent().getExtras() != null) {
                            table_values.append(values.length).append(",").append(nf.format(getIntent().getExtras().getDouble("total"))).append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131953603).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131953603).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 12:
                        table_values.append(getMyString(2131953712)).append(",").append(getLabel2()).append(",").append(getLabel1()).append("\n");
                        for (int i = 0; i < values.length; i++) {

                            table_values.append(i + 1).append(",")
                                    .append(nf.format(cfs[i])).append(",").append(nf.format(values[i]))
                                    .append("\n");
                        }
                        if (getIntent().getExtras() != null) {
                            table_values.append(values.length).append(",").append(nf.format(getIntent().getExtras().getDouble("total"))).append("\n");
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131953521).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131953521).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 13:
                        // Integer stride of length / 100, e.g. 2002 entries give 20, so about 100
                        // rows are written, starting at index 1.
                        factor = units_table.length / 100;
                        table_values.append(getMyString(2131954242)).append(",")
                                .append(getMyString(2131954241)).append(",")
                                .append(getMyString(2131954601)).append(",")
                                .append(getMyString(2131954508)).append(",")
                                .append(getMyString(2131953885)).append("\n");
                        boolean isBreakEven = false;
                        for (int i = 1; i < units_table.length; i = i + factor) {
                            // The exact break-even row from be_position is written once, when the
                            // first sampled row reaches breakeven; the sampled row is then skipped
                            // if it is be_position or repeats its units, so the quantity appears
                            // once. The last column is sales minus variable and fixed costs.
                            if (units_table[i] >= breakeven && isBreakEven == false) {
                                table_values.append(nf.format(units_table[be_position])).append(",").append(nf.format(sales_table[be_position])).append(",")
                                                .append(nf.format(var_cost_table[be_position])).append(",").append(nf.format(var_cost_table[be_position] + fixed_costs))
                                        .append(",").append(nf.format(sales_table[be_position] - (var_cost_table[be_position] + fixed_costs)))
                                        .append("\n");
                                isBreakEven = true;
                            }
                            if (!(isBreakEven && (i == be_position || units_table[i] == units_table[be_position]))) {
                                table_values.append(nf.format(units_table[i])).append(",").append(nf.format(sales_table[i])).append(",")
                                        .append(nf.format(var_cost_table[i])).append(",").append(nf.format(var_cost_table[i] + fixed_costs))
                                        .append(",").append(nf.format(sales_table[i] - (var_cost_table[i] + fixed_costs)))
                                        .append("\n");
                            }
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131951819).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131951819).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 14:
                        factor = units_table.length / 100;
                        table_values.append(getMyString(2131954242)).append(",")
                                .append(getMyString(2131954241)).append(",")
                                .append(getMyString(2131954601)).append(",")
                                .append(getMyString(2131954508)).append(",")
                                .append(getMyString(2131954509)).append(",")
                                .append(getMyString(2131953885)).append("\n");
                        boolean isBreakEven2 = false;
                        for (int i = 1; i < units_table.length; i = i + factor) {
                            if (units_table[i] >= breakeven && isBreakEven2 == false) {
                                // Type 14 adds a column with interest cost included and uses that
                                // total for the last column.
                                table_values.append(nf.format(units_table[be_position])).append(",").append(nf.format(sales_table[be_position])).append(",")
                                        .append(nf.format(var_cost_table[be_position])).append(",").append(nf.format(var_cost_table[be_position] + fixed_costs))
                                        .append(",").append(nf.format(var_cost_table[be_position] + fixed_costs + interest_costs))
                                        .append(",").append(nf.format(sales_table[be_position] - (var_cost_table[be_position] + fixed_costs + interest_costs)))
                                        .append("\n");
                                isBreakEven2 = true;
                            }
                            if (!(isBreakEven2 && (i == be_position || units_table[i] == units_table[be_position]))) {
                                table_values.append(nf.format(units_table[i])).append(",").append(nf.format(sales_table[i])).append(",")
                                                .append(nf.format(var_cost_table[i])).append(",").append(nf.format(var_cost_table[i] + fixed_costs))
                                        .append(",").append(nf.format(var_cost_table[i] + fixed_costs + interest_costs)).append(",")
                                        .append(nf.format(sales_table[i] - (var_cost_table[i] + fixed_costs + interest_costs)))
                                        .append("\n");
                            }
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131951815).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131951815).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    case 15:
                        factor = units_table.length / 100;
                        table_values.append(getMyString(2131954242)).append(",")
                                .append(getMyString(2131954241)).append(",")
                                .append(getMyString(2131954601)).append(",")
                                .append(getMyString(2131954508)).append(",")
                                .append(getMyString(2131954510)).append(",")
                                .append(getMyString(2131953885)).append("\n");
                        boolean isBreakEven3 = false;
                        for (int i = 1; i < units_table.length; i = i + factor) {
                            if (units_table[i] >= breakeven && isBreakEven3 == false) {
                                // Type 15 includes interest and return costs in the fifth column
                                // and in the last.
                                table_values.append(nf.format(units_table[be_position])).append(",").append(nf.format(sales_table[be_position])).append(",")
                                        .append(nf.format(var_cost_table[be_position])).append(",").append(nf.format(var_cost_table[be_position] + fixed_costs))
                                        .append(",").append(nf.format(var_cost_table[be_position] + fixed_costs + interest_costs + return_rate_costs))
                                        .append(",").append(nf.format(sales_table[be_position] - (var_cost_table[be_position] + fixed_costs + interest_costs + return_rate_costs)))
                                        .append("\n");
                                isBreakEven3 = true;
                            }
                            if (!(isBreakEven3 && (i == be_position || units_table[i] == units_table[be_position]))) {
                                table_values.append(nf.format(units_table[i])).append(",").append(nf.format(sales_table[i])).append(",")
                                                .append(nf.format(var_cost_table[i])).append(",").append(nf.format(var_cost_table[i] + fixed_costs))
                                                .append(",").append(nf.format(var_cost_table[i] + fixed_costs + interest_costs + return_rate_costs)).append(",")
                                                .append(nf.format(sales_table[i] - (var_cost_table[i] + fixed_costs + interest_costs + return_rate_costs)))
                                                .append("\n");
                            }
                        }
                        if (filename.isEmpty()) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filename = getMyString(2131951817).toLowerCase() + "_" + Timestamp.getTimestamp() + ".csv";
                            } else {
                                String tmpFileName = getMyString(2131951817).toLowerCase() + "_1.csv";
                                filename = getFilename(tmpFileName);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Below Android 11 export writes to a folder at the external storage root and
                // needs WRITE_EXTERNAL_STORAGE; from Android 11 it writes to the Download folder
                // without asking.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

                    if (ContextCompat.checkSelfPermission(GraphDrawFIN.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Without permission nothing is written now: after a previous refusal a
                        // themed dialog explains and asks again, otherwise a message is shown and
                        // permission is requested at once. The file is written later in
                        // onRequestPermissionsResult from the same table_values.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(GraphDrawFIN.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // The dialog is built on a context styled for the current design and
                            // scheme.
                            AlertDialog.Builder builder = new AlertDialog.Builder(MonoThemes.getStyledContext(GraphDrawFIN.this, design, custom_mono, false, false));
                            builder.setMessage(getString(2131954268));
                            builder.setPositiveButton(getString(2131953632), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The request carries the code onRequestPermissionsResult
                                    // checks before writing.
                                    ActivityCompat.requestPermissions(GraphDrawFIN.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_WRITE);
                                }
                            });
                            // The negative button only closes the dialog; no file is written and
                            // the export notice stays empty.
                            builder.setNegativeButton(getString(2131951919), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            Dialog dialog = builder.create();
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    // Styling runs in onShow, after the dialog has created its
                                    // views: a custom scheme colours the background from entry 0,
                                    // and message and buttons follow the design colour or, for a
                                    // custom scheme, the contrast of entry 0 and the colour of
                                    // entry 15.
                                    if (design > 20 || custom_mono) {
                                        AlertDialog alertDialog = (AlertDialog) dialog;
                                        if (custom_mono) {
                                            AlertDialogLayout dialogLayout = alertDialog.findViewById(2131363472);
                                            if (dialogLayout != null) {
                                                dialogLayout.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
                                            }
                                        }
                                        // The message view is the platform's android.R.id.message
                                        // inside the dialog; it is null-checked before use.
                                        TextView messageTxt = alertDialog.findViewById(android.R.id.message);
                                        if (messageTxt != null) {
                                            if (design > 20) {
                                                messageTxt.setTextColor(MonoThemes.mycolors(GraphDrawFIN.this, design));
                                            } else if (custom_mono) {
                                                messageTxt.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                                            }

                                            // Screen size classes above 4 enlarge the text: 6
                                            // gives 30dp, any other value above 4 gives 25dp,
                                            // applied to the message and both buttons.
                                            int screenSize = Screensize.getSize(GraphDrawFIN.this);
                                            if(screenSize > 4) {
                                                float textSize = (screenSize == 6) ? 30f: 25f;
                                                messageTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                                                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

                                            }

                                        }
                                        if (design > 20) {
                                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MonoThemes.mycolors(GraphDrawFIN.this, design));
                                            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(MonoThemes.mycolors(GraphDrawFIN.this, design));
                                        } else if (custom_mono) {
                                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(layout_values[15]));
                                            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(layout_values[15]));
                                        }
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            // With no earlier refusal the text goes through showLongToast and the
                            // system prompt follows at once.
                            showLongToast(getMyString(2131954268));
                            ActivityCompat.requestPermissions(GraphDrawFIN.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_WRITE);
                        }
                    } else {
                        File csv_file;
                        // The export folder sits directly under the external storage root; mkdir's
                        // result is ignored, and it returns false when the folder already exists,
                        // so the write goes ahead either way.
                        csv_file = new File(Environment.getExternalStorageDirectory() + "/" + "TechCalc");
                        csv_file.mkdir();
                        File file = new File(csv_file, filename);
                        // FileWriter replaces any file of the same name, so repeated exports with
                        // the kept filename overwrite the previous one.
                        FileWriter fw = new FileWriter(file);
                        fw.append(table_values.toString());
                        fw.flush();
                        fw.close();
                        // Notice returned for the page; its closing string differs from the one
                        // used in the Android 11 branch.
                        filePathExternal1 = "<center style='font-size: 12px;'>" + getMyString(2131952610) + " " + filename + " " + getMyString(2131952608) + "</center>";
                    }
                } else {
                    // From Android 11 the file goes to the Download folder under the external
                    // storage root.
                    File root = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS );
                       root.mkdir();
                       File file = new File(root, filename);
                        FileWriter fw = new FileWriter(file);
                        fw.append(table_values.toString());
                        fw.flush();
                        fw.close();
                        filePathExternal1 = "<center style='font-size: 12px;'>" + getMyString(2131952610) + " " + filename + " " + getMyString(2131952609) + "</center>";
                    }

            }
            catch(Exception e) {}
            // Still empty unless one of the write branches finished.
            return filePathExternal1;
        }

    

        @JavascriptInterface
        public String getButtons() {
            StringBuilder i = new StringBuilder();

            i.append("<table><tr><td><form><input type='button' style='font-size: 12px; text-align: center; white-space:normal; height: 50px; width: 60px;' value='" + getMyString(2131954325) + "' name='button1' onClick=\"document.getElementById('graphTable').innerHTML = window.testhandler.getGraphicTable(); doTableShow();\"></form></td>");
            i.append("<td><form><input type='button' style='font-size: 12px; text-align: center; white-space:normal; height: 50px; width: 60px;' value='" + getMyString(2131952839) + "' name='button2' onClick=\"document.getElementById('graphTable').innerHTML = ''; doTableHide();\"></form></td>");
            i.append("<td><form><input type='button' style='font-size: 12px; text-align: center; white-space:normal; height: 50px; width: 60px;' value='" + getMyString(2131952575) + "' name='exportbutton' onClick=\"document.getElementById('exportTable').innerHTML = window.testhandler.doExportTable();\"></form></td></tr></table>");

            return i.toString();
        }

        @JavascriptInterface
        public String getExportButton() {
            StringBuilder i = new StringBuilder();

            i.append("<center><table><tr>");
            i.append("<td><form><input type='button' style='font-size: 12px; text-align: center; white-space:normal; height: 50px; width: 60px;' ");
            i.append("value='" + getMyString(2131952575) + "' name='exportbutton' ");
            i.append("onClick=\"document.getElementById('exportTable').innerHTML = ");
            i.append("window.testhandler.doExportTable();\">");
            i.append("</form></td></tr></table></center>");

            return i.toString();
        }

        // Returns a name not yet used in the TechCalc folder by raising (or adding) a number before the extension
        @JavascriptInterface
        public String getFilename(String file) {
            // Only the pre-Android 11 export folder is checked, matching the only caller, which
            // runs below Android 11.
            File f = new File(Environment.getExternalStorageDirectory() + "/TechCalc");
            if (new File(f, file).exists()) {
                // The pattern splits a name into a lazy stem, an optional digit run and an
                // optional extension from the first dot after the stem. Example "x_1.csv": stem
                // "x_", digits 1, extension ".csv", giving "x_2.csv", then "x_3.csv" until a free
                // name is found; "x.csv" becomes "x1.csv".
                Pattern pt = Pattern.compile("(.*?)(\\d+)?(\\..*)?");
                do {
                    Matcher mt = pt.matcher(file);
                    if (mt.matches()) {
                        StringBuilder bld = new StringBuilder();
                        // Adds one to the digit run, or appends 1 when there is none, and keeps
                        // the extension.
                        bld.append(mt.group(1)).append(mt.group(2) != null ? (Integer.parseInt(mt.group(2)) + 1) : 1).append(mt.group(3) == null ? "" : mt.group(3));
                        file = bld.toString();
                    }
                } while (new File(f, file).exists());
            }
            return file;
        }

        @JavascriptInterface
        public String getGraphFooter() {
            StringBuilder i = new StringBuilder();

            switch (type) {
                case 2:
                    i.append("<ul id='menuitem'><li style='color: #D15668; font-weight: bold;'>&bull; ").append(getMyString(2131952959)).append("</li>");
                    i.append("<li style='color: #68D156; font-weight: bold;'>&bull; ").append(getMyString(2131953876)).append("</li></ul>");
                    break;

                case 3:
                case 4:
                case 5:
                case 6:
                case 7: i.append("<center style='font-size: 12px;'>").append(getMyString(2131954150)).append("</center>"); break;
                case 8:
                case 9: i.append("<center style='font-size: 12px;'>").append(getMyString(2131952716)).append("</center>"); break;
                case 10: i.append("<center style='font-size: 12px;'>").append(getMyString(2131954331)).append("</center>"); break;
                case 11: i.append("<center style='font-size: 12px;'>").append(getMyString(2131953604)).append("</center>"); break;
                case 12: i.append("<center style='font-size: 12px;'>").append(getMyString(2131953522)).append("</center>"); break;

                case 13:
                case 14:
                case 15: i.append("<center style='font-size: 12px;'>").append(getMyString(2131954242)).append("</center>"); break;
            }

            return i.toString();
        }
    

		@JavascriptInterface
		public String getGraphTable() {

			StringBuilder html = new StringBuilder();

			NumberFormat dc = new DecimalFormat("#,##0.00");
			// dc normally follows the default locale; for Arabic, or when the point setting is '.'
			// but the locale writes a decimal comma, it is forced to '.' decimals and ','
			// grouping, so 1234.5 prints as 1,234.50.
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar") || (point.equals(".") && IsComma())) {

				DecimalFormatSymbols p = new DecimalFormatSymbols(Locale.getDefault());
				p.setDecimalSeparator('.');
				p.setGroupingSeparator(',');
				dc = new DecimalFormat("#,##0.00", p);
			}

			switch (type) {
				case 1:

					html.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'><tbody style='background: #f0f0f0;'>");
					html.append("<tr><td style='padding-left: 5px; font-weight: bold; border: 1px solid white;'>").append(getMyString(R.string.period)).append("</td>");
					html.append("<td style='padding-left: 5px; font-weight: bold; border: 1px solid white;'>").append(getMyString(R.string.payment)).append("</td>");
					html.append("<td style='padding-left: 5px; font-weight: bold; border: 1px solid white;'>").append(getMyString(R.string.ppal)).append("</td>");
					html.append("<td style='padding-left: 5px; font-weight: bold; border: 1px solid white;'>").append(getMyString(R.string.interest)).append("</td>");
					html.append("<td style='padding-left:").append(" 5px; font-weight: bold; border: 1px solid white;'>").append(getMyString(R.string.end_bal)).append("</td></tr>");

					// Each index writes one row, and in each of the four systems i == 0 first
					// writes an extra period-0 row, so the table has size + 1 body rows.
					for (int i = 0; i < size; i++) {

						switch (system)	{

							// System 4 writes the period-0 row and then reopens a row for period 1
							// in the same pass; the i > 0 test below keeps a one-row schedule out
							// of the final-payment form.
							case 4:

								html.append("<tr>");

								html.append("<td style='padding-left: 10px; border: 1px solid white;'>");

								if (i == 0) {

									html.append(i).append("</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(Double.parseDouble(principal))).append("</td>");
									html.append("</tr><tr>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>");
								}

								html.append(i + 1).append("</td>");

								//the last payment also repays the principal
								if (i > 0 && i == (size - 1)) {

									// The final payment repays the principal in one sum, so the
									// principal column is that payment minus its interest.
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt + Double.parseDouble(principal))).append("</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format((pmt + Double.parseDouble(principal)) - interest[i])).append("</td>");
								}
								else {

									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt)).append("</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt - interest[i])).append("</td>");
								}

								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(interest[i])).append("</td>");

								// A balance that FormatNumber renders empty is shown as "-".
								if (FormatNumber.doFormatNumber(Double.toString(balance[i]), point, 1, 2, false, 12).isEmpty())
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
								else
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(balance[i])).append("</td>");

								html.append("</tr>");
								break;

							case 3:

								if (i == 0) {

									// This local r shadows the field r, so the period rate
									// computed here leaves the time-value rate untouched.
									double r;

									if ((cp_freq == 1) && (pay_freq == 1))
										r = Double.parseDouble(rate) / 100;
									else {

										//effective rate per payment period
										r = Double.parseDouble(rate) / 100;
										// Same period-rate formula as in onCreate; e.g. 12%
										// compounded 12 times with 12 payments gives 1%, so a
										// principal of 10000 shows 100 in the period-0 row.
										r = (r / cp_freq) + 1;
										r = Math.pow(r, cp_freq / pay_freq) - 1;
									}

									html.append("<tr>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i).append("</td>");
									// Period-0 row: payment equals interest, nothing is repaid,
									// and the balance is the full principal.
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(Double.parseDouble(principal) * r)).append("</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append("-").append("</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(Double.parseDouble(principal) * r)).append("</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(Double.parseDouble(principal))).append("</td>");
									html.append("</tr>");
								}

								html.append("<tr>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i + 1).append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt)).append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt - interest[i])).append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(interest[i])).append("</td>");

								if (FormatNumber.doFormatNumber(Double.toString(balance[i]), point, 1, 2, false, 12).isEmpty())
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
								else
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(balance[i])).append("</td>");

								html.append("</tr>");
								break;

							// System 2 shows pmt + interest as the payment and pmt as the
							// principal part, matching the CSV export.
							case 2:

							if (i == 0) {

								html.append("<tr>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i).append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append("-").append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append("-").append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append("-").append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(Double.parseDouble(principal))).append("</td>");
								html.append("</tr>");
							}

							html.append("<tr>");
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i + 1).append("</td>");
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt + interest[i])).append("</td>");
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt)).append("</td>");
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(interest[i])).append("</td>");

							if (FormatNumber.doFormatNumber(Double.toString(balance[i]), point, 1, 2, false, 12).isEmpty())
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
							else
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(balance[i])).append("</td>");

							html.append("</tr>");
							break;

							// System 1 splits a constant payment pmt into pmt - interest and
							// interest.
							case 1:

								html.append("<tr>");

								if (i == 0) {

									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i).append("</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(Double.parseDouble(principal))).append("</td>");
									html.append("</tr>");
									html.append("<tr>");
								}

								// Period rows are numbered from 1; at i == 0 this continues the
								// row opened after the period-0 row.
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i + 1).append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt)).append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt - interest[i])).append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(interest[i])).append("</td>");

								if (FormatNumber.doFormatNumber(Double.toString(balance[i]), point, 1, 2, false, 12).isEmpty())
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
								else
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(balance[i])).append("</td>");

								html.append("</tr>");

						}
					}

					html.append("</tbody></table>");
					break;

				// Depreciation tables use letter headers with a legend after the table; rates are
				// multiplied by 100 and followed by '%', so 0.25 is passed as 25.
				case 5:

					html.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'><tbody style='background: #f0f0f0;'>");
					html.append("<tr><td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>A</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>B</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>C</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>D</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>E</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>F</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>G</td>");

					for (int i = 0; i < size; i++) {

						html.append("<tr>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i + 1).append("</td>");
						// Type 5 adds column C, the constant base cost - salvage, so its table has
						// seven columns.
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(bv1[i]), point, 4, 2, false, 12)).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(cost - salvage), point, 4, 2, false, 12)).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(dep_rates[i] * 100), point, 4, 2, false, 12)).append("%</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(dep[i]), point, 4, 2, false, 12)).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(accdep[i]), point, 4, 2, false, 12)).append("</td>");

						// bv2 is formatted twice, once to test for empty and once to print.
						if (FormatNumber.doFormatNumber(Double.toString(bv2[i]), point, 4, 2, false, 12).isEmpty())
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
						else
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(bv2[i]), point, 4, 2, false, 12)).append("</td>");

						html.append("</tr>");
					}

					html.append("</tbody></table>");
					html.append("<ul class='NORMAL'><li style='font-size: 12px;'>A = ").append(getMyString(R.string.period)).append("</li>");
					html.append("<li style='font-size: 12px;'>B = ").append(getMyString(R.string.bv1)).append("</li>");
					html.append("<li style='font-size: 12px;'>C = ").append(getMyString(R.string.dep_base)).append("</li>");
					html.append("<li style='font-size: 12px;'>D = ").append(getMyString(R.string.dep_rate)).append("</li>");
					html.append("<li style='font-size: 12px;'>E = ").append(getMyString(R.string.dep_amt)).append("</li>");
					html.append("<li style='font-size: 12px;'>F = ").append(getMyString(R.string.accu_dep)).append("</li>");
					html.append("<li style='font-size: 12px;'>G = ").append(getMyString(R.string.bv2)).append("</li></ul>");
					break;

				// Types 4, 6 and 7 share one six-column layout; type 3 below has no rate column.
				case 4:
				case 6:
				case 7:

					html.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'><tbody style='background: #f0f0f0;'>");
					html.append("<tr><td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>A</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>B</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>C</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>D</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>E</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>F</td>");

					for (int i = 0; i < size; i++) {

						html.append("<tr>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i + 1).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(bv1[i]), point, 4, 2, false, 12)).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(dep_rates[i] * 100), point, 4, 2, false, 12)).append("%</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(dep[i]), point, 4, 2, false, 12)).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(accdep[i]), point, 4, 2, false, 12)).append("</td>");

						if (FormatNumber.doFormatNumber(Double.toString(bv2[i]), point, 4, 2, false, 12).isEmpty())
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
						else
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(bv2[i]), point, 4, 2, false, 12)).append("</td>");

						html.append("</tr>");
					}

					html.append("</tbody></table>");
					html.append("<ul class='NORMAL'><li style='font-size: 12px;'>A = ").append(getMyString(R.string.period)).append("</li>");
					html.append("<li style='font-size: 12px;'>B = ").append(getMyString(R.string.bv1)).append("</li>");
					html.append("<li style='font-size: 12px;'>C = ").append(getMyString(R.string.dep_rate)).append("</li>");
					html.append("<li style='font-size: 12px;'>D = ").append(getMyString(R.string.dep_amt)).append("</li>");
					html.append("<li style='font-size: 12px;'>E = ").append(getMyString(R.string.accu_dep)).append("</li>");
					html.append("<li style='font-size: 12px;'>F = ").append(getMyString(R.string.bv2)).append("</li></ul>");
					break;

				case 3:

					html.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'><tbody style='background: #f0f0f0;'>");
					html.append("<tr><td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>A</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>B</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>C</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>D</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>E</td>");

					for (int i = 0; i < size; i++) {

						html.append("<tr>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i + 1).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(bv1[i]), point, 4, 2, false, 12)).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(dep[i]), point, 4, 2, false, 12)).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(accdep[i]), point, 4, 2, false, 12)).append("</td>");

						if (FormatNumber.doFormatNumber(Double.toString(bv2[i]), point, 4, 2, false, 12).isEmpty())
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
						else
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(bv2[i]), point, 4, 2, false, 12)).append("</td>");

						html.append("</tr>");
					}

					html.append("</tbody></table>");
					html.append("<ul class='NORMAL'><li style='font-size: 12px;'>A = ").append(getMyString(R.string.period)).append("</li>");
					html.append("<li style='font-size: 12px;'>B = ").append(getMyString(R.string.bv1)).append("</li>");
					html.append("<li style='font-size: 12px;'>C = ").append(getMyString(R.string.dep_amt)).append("</li>");
					html.append("<li style='font-size: 12px;'>D = ").append(getMyString(R.string.accu_dep)).append("</li>");
					html.append("<li style='font-size: 12px;'>E = ").append(getMyString(R.string.bv2)).append("</li></ul>");
					break;
			}

			return html.toString();
		}
	
        /**
         * Builds the caption above the chart from stored inputs and, for types 7 to 12, some
         * extras read again from the Intent. Loan types list system, principal, term, rate, total
         * paid and frequencies; depreciation and break-even types show only a centred, underlined
         * title.
         */
        @JavascriptInterface
        public String getGraphTitle() {
            StringBuilder line = new StringBuilder();
            switch (type) {
                case 1:
                    // The first line names the repayment system; an unknown system adds no line.
                    switch (system) {
                        case 1:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951685)).append("<br />");
                            break;
                        case 2:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951684)).append("<br />");
                            break;
                        case 3:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951686)).append("<br />");
                            break;
                        case 4:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951683)).append("<br />");
                            break;
                    }
                    line.append(getMyString(2131953877)).append(" ").append(doFormatNumber(principal, point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131951706)).append(" ").append(doFormatNumber(term, point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131952962)).append(" ").append(doFormatNumber(rate, point, 5, 2, false, 0x0C)).append("%").append("<br />");

                    // Total paid depends on system: 1 is pmt × size; 2 adds all interest to pmt ×
                    // size; 3 adds one period's interest on the principal, the period-0 row of the
                    // table, to pmt × size; 4 adds all interest to the principal. Example system 1
                    // with pmt 500 over 24 periods gives 12000.
                    switch (system) {
                        case 1:
                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(pmt * size), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                        case 2:
                            double total1 = 0;
                            for (double element1 : interest)
                                total1 += element1;

                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(total1 + pmt * size), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                        case 3:
                            double intrst;
                            if ((cp_freq == 1) && (pay_freq == 1))
                                intrst = Double.parseDouble(rate) / 100;
                            else
                                intrst = Math.pow((Double.parseDouble(rate) / 100 / cp_freq) + 1, cp_freq / pay_freq) - 1;

                            double total3 = intrst * Double.parseDouble(principal);
                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(total3 + pmt * size), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                        case 4:
                            double total4 = 0;
                            for (double element2 : interest)
                                total4 += element2;

                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(total4 + Double.parseDouble(principal)), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                    }
                    // The compounding and payment frequencies are printed as numbers joined by a
                    // connecting string.
                    line.append(getMyString(2131952128)).append("=").append(doFormatNumber(Double.toString(cp_freq), point, 1, 2, false, 0x0C)).append(" ").append(getMyString(2131951694)).append(" ").append(getMyString(2131953850)).append("=").append(doFormatNumber(Double.toString(pay_freq), point, 1, 2, false, 0x0C)).append("<br />");
                    break;
                case 2:
                    switch (system) {
                        case 1:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951685)).append("<br />");
                            break;
                        case 2:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951684)).append("<br />");
                            break;
                        case 3:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951686)).append("<br />");
                            break;
                        case 4:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951683)).append("<br />");
                            break;
                    }
                    line.append(getMyString(2131953877)).append(" ").append(doFormatNumber(principal, point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131951706)).append(" ").append(doFormatNumber(term, point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131952962)).append(" ").append(doFormatNumber(rate, point, 5, 2, false, 0x0C)).append("%").append("<br />");
                    // Type 2 leaves out the payment line for system 2, whose pmt is only the
                    // principal part.
                    if (system != 2)
                        line.append(getMyString(2131953713)).append(" ").append(doFormatNumber(Double.toString(pmt), point, 4, 2, false, 0x0C)).append("<br />");

                    switch (system) {
                        case 1:
                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(pmt * size), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                        case 2:
                            double total1 = 0;
                            for (double element1 : interest)
                                total1 += element1;

                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(total1 + pmt * size), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                        case 3:
                            double intrst;
                            if ((cp_freq == 1) && (pay_freq == 1))
                                intrst = Double.parseDouble(rate) / 100;
                            else
                                intrst = Math.pow((Double.parseDouble(rate) / 100 / cp_freq) + 1, cp_freq / pay_freq) - 1;

                            double total3 = intrst * Double.parseDouble(principal);
                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(total3 + pmt * size), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                        case 4:
                            double total4 = 0;
                            for (double element2 : interest)
                                total4 += element2;

                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(total4 + Double.parseDouble(principal)), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                    }
                    line.append(getMyString(2131952128)).append("=").append(doFormatNumber(Double.toString(cp_freq), point, 1, 2, false, 0x0C)).append(" ").append(getMyString(2131951694)).append(" ").append(getMyString(2131953850)).append("=").append(doFormatNumber(Double.toString(pay_freq), point, 1, 2, false, 0x0C));
                    break;
                case 3:
                    line.append("<center><u>").append(getMyString(2131954341)).append("</u></center>");
                    break;
                case 4:
                    line.append("<center><u>").append(getMyString(2131952640)).append("</u></center>");
                    break;
                case 5:
                    line.append("<center><u>").append(getMyString(2131954448)).append("</u></center>");
                    break;
                case 6:
                    line.append("<center><u>").append(getMyString(2131952593)).append("</u></center>");
                    break;
                case 7:
                    line.append("<center><u>").append(getMyString(2131952214)).append("</u></center>");
                    // The factor is read again from the extras and appended as entered, without
                    // FormatNumber.
                    if (getIntent().getExtras() != null)
                        line.append("<center><u>").append(getMyString(2131952584)).append(" ").append(getIntent().getExtras().getString("factor")).append("</u></center>");
                    break;
                case 8:
                    // -p and -y undo the negation from onCreate, showing the values as entered.
                    line.append(getMyString(2131953899)).append(" ").append(doFormatNumber(Double.toString(-p), point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131953548)).append(" ").append(doFormatNumber(Double.toString(n), point, 1, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131953676)).append(" ").append(doFormatNumber(Double.toString(-y), point, 4, 2, false, 0x0C)).append("<br />");
                    if (getIntent().getExtras() != null) {
                        line.append(getMyString(2131952962)).append(" ");
                        // Rate and pay type come back from the extras as entered rather than from
                        // the derived period rate r.
                        line.append(doFormatNumber(getIntent().getExtras().getString("rate"), point, 5, 2, false, 0x0C)).append("%<br />");
                        String payTypeTVM = getIntent().getExtras().getString("pay_type");
                        if (payTypeTVM != null) {
                            if (payTypeTVM.equals("1"))
                                line.append(getMyString(2131953685)).append(" ").append(getMyString(2131953687)).append("<br />");
                            else if (payTypeTVM.equals("2"))
                                line.append(getMyString(2131953685)).append(" ").append(getMyString(2131953688)).append("<br />");
                        }
                    }
                    // The future value is read from the extras, since type 8 keeps no field for
                    // it.
                    line.append(getMyString(2131952712)).append(" ").append(doFormatNumber(getIntent().getExtras().getString("fv"), point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131952128)).append("=").append(doFormatNumber(Double.toString(cp_freq), point, 1, 2, false, 0x0C)).append(" ").append(getMyString(2131951694)).append(" ").append(getMyString(2131953850)).append("=").append(doFormatNumber(Double.toString(pay_freq), point, 1, 2, false, 0x0C)).append("<br />");
                    break;
                case 9:
                    // f and y are shown with their sign flipped back, as in type 8.
                    line.append(getMyString(2131952712)).append(" ").append(doFormatNumber(Double.toString(-f), point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131953548)).append(" ").append(doFormatNumber(Double.toString(n), point, 1, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131953676)).append(" ").append(doFormatNumber(Double.toString(-y), point, 4, 2, false, 0x0C)).append("<br />");
                    if (getIntent().getExtras() != null) {
                        line.append(getMyString(2131952962)).append(" ");
                        line.append(doFormatNumber(getIntent().getExtras().getString("rate"), point, 5, 2, false, 0x0C)).append("%<br />");
                        String payTypeTVM = getIntent().getExtras().getString("pay_type");
                        if (payTypeTVM != null) {
                            if (payTypeTVM.equals("1"))
                                line.append(getMyString(2131953685)).append(" ").append(getMyString(2131953687)).append("<br />");
                            else if (payTypeTVM.equals("2"))
                                line.append(getMyString(2131953685)).append(" ").append(getMyString(2131953688)).append("<br />");
                        }
                    }
                    line.append(getMyString(2131953899)).append(" ").append(doFormatNumber(getIntent().getExtras().getString("pv"), point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131952128)).append("=").append(doFormatNumber(Double.toString(cp_freq), point, 1, 2, false, 0x0C)).append(" ").append(getMyString(2131951694)).append(" ").append(getMyString(2131953850)).append("=").append(doFormatNumber(Double.toString(pay_freq), point, 1, 2, false, 0x0C)).append("<br />");
                    break;
                case 10:
                    // Type 10 kept p with its entered sign, so it is printed without negation.
                    line.append(getMyString(2131953899)).append(" ").append(doFormatNumber(Double.toString(p), point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131953548)).append(" ").append(doFormatNumber(Double.toString(n), point, 1, 2, false, 0x0C)).append("<br />");

                    if (getIntent().getExtras() != null) {
                        String days_type = getIntent().getExtras().getString("days_type");

                        if (days_type != null) {
                            // days_type "1" and "2" pick two different day-basis texts, matching
                            // dt 365 and 360 in onCreate.
                            if (days_type.equals("1"))
                                line.append(getMyString(2131952212)).append(" ").append(getMyString(2131952200)).append("<br />");
                            else if (days_type.equals("2"))
                                line.append(getMyString(2131952212)).append(" ").append(getMyString(2131952201)).append("<br />");
                        }
                    }
                    line.append(getMyString(2131952962)).append(" ").append(doFormatNumber(getIntent().getExtras().getString("rate"), point, 5, 2, false, 0x0C)).append("%").append("<br />");
                    // The interest amount and total are not computed here; they come ready from
                    // the extras, interest as a string and total as a double.
                    line.append(getMyString(2131954345)).append(" ").append(doFormatNumber(getIntent().getExtras().getString("interest"), point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131954346)).append(" ").append(doFormatNumber(Double.toString(getIntent().getExtras().getDouble("total")), point, 4, 2, false, 0x0C)).append("<br />");
                    break;
                case 11:
                    // principal holds the "invest" extra for types 11 and 12.
                    line.append(getMyString(2131952976)).append(" ").append(doFormatNumber(principal, point, 4, 2, false, 0x0C)).append("<br />");
                    String[] cfList = cashflow.split("\\|"); // \ needed to escape |
                    StringBuilder cashFlow = new StringBuilder();
                    String test2;

                    // Entries are joined with "; ", and a list that ended in '|' also gets a
                    // separator after its last entry: "100|200" becomes "100; 200" and "100|200|"
                    // becomes "100; 200; ", since split drops the empty trailing piece.
                    for (int z = 0; z < cfList.length; z++) {
                        if (z == cfList.length - 1) {
                            // the last entry gets no separator unless the list ended with "|"
                            if (!cashflow.endsWith("|")) {
                                cashFlow.append(doFormatNumber(cfList[z], point, 4, 2, false, 0x0C));
                                continue;
                            } else
                                test2 = cfList[z];
                        } else
                            test2 = cfList[z];

                        cashFlow.append(doFormatNumber(test2, point, 4, 2, false, 0x0C)).append("; ");
                    }

                    line.append(getMyString(2131951936)).append(" ").append(cashFlow).append("<br />");

                    if (getIntent().getExtras() != null) {
                        line.append(getMyString(2131952284)).append(" ");
                        line.append(doFormatNumber(getIntent().getExtras().getString("rate"), point, 4, 2, false, 0x0C)).append("%<br />");
                        // The present value shown comes from the "npv" extra; it is not recomputed
                        // from the series.
                        line.append(getMyString(2131953602)).append(": ").append(doFormatNumber(getIntent().getExtras().getString("npv"), point, 5, 2, false, 0x0C)).append("<br />");
                    }
                    line.append(getMyString(2131952128)).append("=").append(doFormatNumber(Double.toString(cp_freq), point, 1, 2, false, 0x0C)).append(" ").append(getMyString(2131951694)).append(" ").append(getMyString(2131953850)).append("=").append(doFormatNumber(Double.toString(pay_freq), point, 1, 2, false, 0x0C)).append("<br />");
                    break;
                case 12:
                    line.append(getMyString(2131952976)).append(" ").append(doFormatNumber(principal, point, 4, 2, false, 0x0C)).append("<br />");
                    String[] cfList2 = cashflow.split("\\|"); // \ needed to escape |
                    StringBuilder cashFlow2 = new StringBuilder();
                    String test;

                    for (int z = 0; z < cfList2.length; z++) {
                        if (z == cfList2.length - 1) {
                            // the last entry gets no separator unless the list ended with "|"
                            if (!cashflow.endsWith("|")) {
                                cashFlow2.append(doFormatNumber(cfList2[z], point, 4, 2, false, 0x0C));
                                continue;
                            } else
                                test = cfList2[z];
                        } else
                            test = cfList2[z];

                        cashFlow2.append(doFormatNumber(test, point, 4, 2, false, 0x0C)).append("; ");
                    }

                    line.append(getMyString(2131951936)).append(" ").append(cashFlow2).append("<br />");

                    if (getIntent().getExtras() != null) {
                        line.append(getMyString(2131952284)).append(" ");
                        line.append(doFormatNumber(getIntent().getExtras().getString("rate"), point, 5, 2, false, 0x0C)).append("%<br />");
                    }
                    // The result shown comes from the "nfv" extra, read without the null check
                    // used just above.
                    line.append(getMyString(2131953520)).append(": ").append(doFormatNumber(getIntent().getExtras().getString("nfv"), point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131952128)).append("=").append(doFormatNumber(Double.toString(cp_freq), point, 1, 2, false, 0x0C)).append(" ").append(getMyString(2131951694)).append(" ").append(getMyString(2131953850)).append("=").append(doFormatNumber(Double.toString(pay_freq), point, 1, 2, false, 0x0C)).append("<br />");
                    break;
                case 13:
                    line.append("<center><u>").append(getMyString(2131951818)).append("</u></center>");
                    break;
                case 14:
                    line.append("<center><u>").append(getMyString(2131951814)).append("</u></center>");
                    break;
                case 15:
                    line.append("<center><u>").append(getMyString(2131951816)).append("</u></center>");
                    break;
            }
            return line.toString();
        }
    
		/**
		 * Returns the data table the page shows on request (see getButtons) for types 8 to 15. The
		 * closing tags are added once at the end, so types without a case return just
		 * "</tbody></table>". Any exception finishes the activity and returns null to the page.
		 */
		@JavascriptInterface
		public String getGraphicTable()
		{
			StringBuilder data_table = new StringBuilder();
			try
			{
			switch (type)
			{
			case 8:
				data_table.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'>" +
						"<tbody style='background: #f0f0f0;'>");
				data_table.append("<tr><td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(getMyString(2131953712));
				data_table.append("</td>");
				data_table.append("<td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(getMyString(2131952709));
				data_table.append("</td>");
				// Rows from index 0 upward, numbered from 0.
				for (int counter =0; counter < values.length;counter++)
				{
					data_table.append("<tr><td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(counter);
					data_table.append("</td>");
					data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(FormatNumber.doFormatNumber(Double.toString
							(values[counter]), point, 1, 2, false, 12));

					data_table.append("</td></tr>");
				}
				break;
			case 9:
				data_table.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'>" +
						"<tbody style='background: #f0f0f0;'>");
				data_table.append("<tr><td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(getMyString(2131953712));
				data_table.append("</td>");
				data_table.append("<td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(getMyString(2131952709));
				data_table.append("</td>");
				// Reads the series backwards and labels rows from 0 upward, matching the export
				// and graph, so slot 0, the negated future value, is the last row.
				for (int counter =values.length-1; counter >=0;counter--)
				{
					data_table.append("<tr><td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(values.length-1-counter);
					data_table.append("</td>");
					data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(FormatNumber.doFormatNumber(Double.toString(values[counter]), point, 1, 2, false, 12));

					data_table.append("</td></tr>");
				}
				break;
			case 10:
			{
				String string = getMyString(2131954346);
				// The heading loses its last character, as in the type 10 export.
				String irr = string.substring(0, string.length() - 1);
				data_table.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'>" +
						"<tbody style='background: #f0f0f0;'>");
				data_table.append("<tr><td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(getMyString(2131953712));
				data_table.append("</td>");
				data_table.append("<td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(irr);
				data_table.append("</td>");
				for (int counter =0; counter < values.length;counter++)
				{
					data_table.append("<tr><td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(counter);
					data_table.append("</td>");
					data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(FormatNumber.doFormatNumber(Double.toString
							(values[counter]), point, 1, 2, false, 12));

					data_table.append("</td></tr>");
				}
				// A closing row numbered values.length carries the "total" extra; its value cell
				// is only written when extras exist.
				data_table.append("<tr><td style='padding-left: 10px; border: 1px solid white;'>");
				data_table.append(values.length);
				data_table.append("</td>");
				if (getIntent().getExtras() != null)
				{
					data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(FormatNumber.doFormatNumber(Double.toString
							(getIntent().getExtras().getDouble("total")), point, 1, 2, false, 12));
					data_table.append("</td></tr>");
				}
			}
			break;
			case 11:
			case 12:
				data_table.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'>" +
						"<tbody style='background: #f0f0f0;'>");
				data_table.append("<tr><td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(getMyString(2131953712));
				data_table.append("</td>");
				data_table.append("<td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(getLabel2());
				data_table.append("</td>");
				data_table.append("<td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(getLabel1());
				data_table.append("</td></tr>");
				// Rows are numbered from 1 and pair each series value with the cash flow at the
				// same index, cfs[counter].
				for (int counter =0; counter < values.length;counter++)
				{
					data_table.append("<tr><td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(counter+1);
					data_table.append("</td>");
					data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(FormatNumber.doFormatNumber(Double.toString(cfs[counter]), point, 1, 2, false, 12));
					data_table.append("</td>");
					data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(FormatNumber.doFormatNumber(Double.toString(values[counter]), point, 1, 2, false, 12));

					data_table.append("</td></tr>");
				}
				break;
			case 13:
			{
				// Integer stride of length / 100, as in the CSV export; e.g. 1000 rows give 10.
				factor = units_table.length/100;
				data_table.append("<ul class='NORMAL'>");
				data_table.append("<li style='font-size: 12px;'>A = ");
				data_table.append(getMyString(2131954242));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>B = ");
				data_table.append(getMyString(2131954241));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>C = ");
				data_table.append(getMyString(2131954601));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>D = ");
				data_table.append(getMyString(2131954508));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>E = ");
				data_table.append(getMyString(2131953885));
				data_table.append("</li></ul>");
				data_table.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'>" +
						"<tbody style='background: #f0f0f0;'>");
				data_table.append("<tr><td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>A</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>B</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>C</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>D</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>E</td>");

				boolean CF_set = false;
				for (int counter =1; counter < units_table.length;counter+=factor)
				{
					// highlighted break-even row, inserted once the break-even point is reached
					if ( units_table[counter] >= breakeven  && !CF_set)
					{
						data_table.append("<tr>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(units_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[be_position] + fixed_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( sales_table[be_position] -
										(var_cost_table[be_position] + fixed_costs)),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("</tr>");
						// Set once, so only one highlighted row is written however many samples
						// pass breakeven.
						CF_set = true;
					}
					// After the highlighted row is in, a sampled row is skipped when it is the
					// break-even index or repeats its units, so the break-even quantity is listed
					// once; before that every sampled row is kept.
					if (!CF_set || (counter != be_position && units_table[counter] != units_table[be_position]))
					{
						data_table.append("<tr>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(units_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[counter] + fixed_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[counter] -
										(var_cost_table[counter] +fixed_costs)),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("</tr>");
					}
				}
				break;
			}
			case 14:
			{
				// The type 14 table adds column E, variable + fixed + interest cost, and uses that
				// total for the profit column.
				factor = units_table.length/100;
				data_table.append("<ul class='NORMAL'>");
				data_table.append("<li style='font-size: 12px;'>A = ");
				data_table.append(getMyString(2131954242));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>B = ");
				data_table.append(getMyString(2131954241));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>C = ");
				data_table.append(getMyString(2131954601));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>D = ");
				data_table.append(getMyString(2131954508));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>E = ");
				data_table.append(getMyString(2131954509));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>F = ");
				data_table.append(getMyString(2131953885));
				data_table.append("</li></ul>");
				data_table.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'>" +
						"<tbody style='background: #f0f0f0;'>");
				data_table.append("<tr><td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>A</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>B</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>C</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>D</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>E</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>F</td>");

				boolean CF_set = false;
				for (int counter =1; counter < units_table.length;counter+=factor)
				{
					// highlighted break-even row, inserted once the break-even point is reached
					if ( units_table[counter] >= breakeven  && !CF_set)
					{
						data_table.append("<tr>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(units_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[be_position] + fixed_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[be_position] + fixed_costs + interest_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( sales_table[be_position] -
										(var_cost_table[be_position] + fixed_costs + interest_costs)),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("</tr>");
						CF_set = true;
					}
					if (!CF_set || (counter != be_position && units_table[counter] != units_table[be_position]))
					{
						data_table.append("<tr>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(units_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[counter] + fixed_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[counter] + fixed_costs + interest_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[counter] -
										(var_cost_table[counter] +fixed_costs + interest_costs)),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("</tr>");
					}
				}
				break;
			}
			case 15:
			{
				// The type 15 table uses fixed, interest and return costs together in column E and
				// in the profit column.
				factor = units_table.length/100;
				data_table.append("<ul class='NORMAL'>");
				data_table.append("<li style='font-size: 12px;'>A = ");
				data_table.append(getMyString(2131954242));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>B = ");
				data_table.append(getMyString(2131954241));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>C = ");
				data_table.append(getMyString(2131954601));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>D = ");
				data_table.append(getMyString(2131954508));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>E = ");
				data_table.append(getMyString(2131954510));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>F = ");
				data_table.append(getMyString(2131953885));
				data_table.append("</li></ul>");
				data_table.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'>" +
						"<tbody style='background: #f0f0f0;'>");
				data_table.append("<tr><td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>A</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>B</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>C</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>D</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>E</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>F</td>");

				boolean CF_set = false;
				for (int counter =1; counter < units_table.length;counter+=factor)
				{
					// highlighted break-even row, inserted once the break-even point is reached
					if ( units_table[counter] >= breakeven  && !CF_set)
					{
						data_table.append("<tr>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(units_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[be_position] + fixed_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[be_position] + fixed_costs + interest_costs +
												return_rate_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( sales_table[be_position] -
										(var_cost_table[be_position] + fixed_costs + interest_costs +
										return_rate_costs)),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("</tr>");
						CF_set = true;
					}
					if (!CF_set || (counter != be_position && units_table[counter] != units_table[be_position]))
					{
						data_table.append("<tr>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(units_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[counter] + fixed_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[counter] + fixed_costs + interest_costs +
										return_rate_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[counter] -
										(var_cost_table[counter] + fixed_costs + interest_costs +
												return_rate_costs)), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("</tr>");
					}
				}
				break;
			}
			}
			}
			catch (Exception e)
			{
				Intent rintent = new Intent();
				rintent.putExtras(bundle);
				setResult(RESULT_OK, rintent);
				finish();
				// null reaches the page script in place of a table while the activity is already
				// finishing.
				return null;
			}
			// The table is closed here once for every type.
			return data_table.append("</tbody></table>").toString();
		}
	
        


		/**
		 * Series labels for chart legends, chosen by type; each label method returns an empty
		 * string for types without that series.
		 */
		@JavascriptInterface
		public String getLabel1()
		{
			String label = "";
			switch (type)
			{
				case 11:
					label = getMyString(R.string.Rate);
					break;
				case 12:
					label = getMyString(R.string.computer_mode_series);
					break;
				case 13:
				case 14:
				case 15:
					label = getMyString(R.string.total_financial_profile);
					break;
			}
			return label;
		}

		@JavascriptInterface
		public String getLabel2()
		{
			String label = "";
			switch (type)
			{
				case 11:
				case 12:
					label = getMyString(R.string.Cashflows);
					// The last character of the cash-flow label is dropped, as with the type 10
					// heading in the export.
					label = label.substring(0, label.length() - 1);
					break;
				case 13:
				case 14:
				case 15:
					label = getMyString(R.string.sales);
					break;
			}
			return label;
		}

		/**
		 * Only the break-even types have a total-cost series label.
		 */
		@JavascriptInterface
		public String getLabel3()
		{
			String label = "";
			switch (type)
			{
				case 13:
				case 14:
				case 15:
					label = getMyString(R.string.total_cost);
					break;
			}
			return label;
		}

		/**
		 * The profit label moves one slot right for each extra cost series: it is label 4 for type
		 * 13, 5 for type 14 and 6 for type 15, while label 4 becomes the interest-cost label for
		 * 14 and 15.
		 */
		@JavascriptInterface
		public String getLabel4()
		{
			String label = "";
			switch (type)
			{
				case 13:
					label = getMyString(R.string.net_operating_profit);
					break;
				case 14:
				case 15:
					label = getMyString(R.string.total_interest_cost);
					break;
			}
			return label;
		}

		@JavascriptInterface
		public String getLabel5()
		{
			String label = "";
			switch (type)
			{
				case 14:
				{
					label = getMyString(R.string.net_operating_profit);
					break;
				}
				case 15:
					label = getMyString(R.string.total_return_rate_cost);
					break;
			}
			return label;
		}

		@JavascriptInterface
		public String getLabel6()
		{
			String label = "";
			switch (type)
			{
				case 15:
					label = getMyString(R.string.net_operating_profit);
					break;
			}
			return label;
		}

		/**
		 * Lets the page format axis values with the same FormatNumber settings and point setting
		 * as the tables.
		 */
		@JavascriptInterface
		public String getYaxis(String val)
		{
			String myValue = "";
			myValue = FormatNumber.doFormatNumber(val, point, 1, 2, false, 12);
			return myValue;
		}

        /**
         * Builds the chart data for the current type as JSON [x, y] pairs and hands it to the
         * page's GotGraph function through a javascript: URL. The call is posted to the WebView
         * because this method runs on the JavaScript bridge thread. For several types the JSON is
         * trimmed as text before being passed, so the series objects must keep the exact shape
         * built here. Any exception finishes the activity with RESULT_OK.
         */
        @JavascriptInterface
		public void loadGraph()
		{
			// Six series containers are made up front; each type fills as many as it has series.
			final JSONArray graphs1 = new JSONArray();
			final  JSONArray graphs2 = new JSONArray();
			final  JSONArray graphs3 = new JSONArray();
			final  JSONArray graphs4 = new JSONArray();
			final  JSONArray graphs5 = new JSONArray();
			final  JSONArray graphs6 = new JSONArray();
			JSONArray points1 = new JSONArray();
			JSONArray points2 = new JSONArray();
			JSONArray points3 = new JSONArray();
			JSONArray points4 = new JSONArray();
			JSONArray points5 = new JSONArray();
			JSONArray points6 = new JSONArray();
            JSONObject series1 = new JSONObject();
			JSONObject series2 = new JSONObject();
			JSONObject series3 = new JSONObject();
			JSONObject series4 = new JSONObject();
			JSONObject series5 = new JSONObject();
			JSONObject series6 = new JSONObject();

			try
			{
				switch (type)
				{
					case 2:
					{
						// Series 1 is the interest of each period, plotted at x = 1 to size.
						for (int g = 0; g < size; g++)	// Create Interest Points
						{
							JSONArray myPoint1 = new JSONArray();
							int point1 = g + 1;
							double point2 = interest[g];
							try
							{
								myPoint1.put(point1);
								myPoint1.put(point2);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(myPoint1);
						}
						try
						{
							series1.put("data", points1);
							// Explicit colours are only set for types 2 to 10, whose JSON is
							// passed whole; types 11 to 15 trim theirs as text and set none.
							series1.put("color", "#D15668");
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);

						for (int g = 0; g < size; g++)	// Create Payment Points
						{
							JSONArray myPoint2 = new JSONArray();
							int point1 = g + 1;
							double point2 = pmt;
							// Series 2 is the principal part: pmt itself for system 2, pmt -
							// interest for the other systems, as in the tables.
							if (system != 2)
							{
								point2 = pmt - interest[g];
							}
							try
							{
								myPoint2.put(point1);
								myPoint2.put(point2);
							}
							catch (JSONException ignored)
							{
							}
							points2.put(myPoint2);
						}
						try
						{
							series2.put("data", points2);
							series2.put("color", "#68D156");
						}
						catch (JSONException ignored)
						{
						}
						graphs2.put(series2);

						String graphs1String = graphs1.toString();
						String graphs2String = graphs2.toString();
						// The two one-element arrays are merged as text: the first loses its
						// closing ']' and the second its opening '[', giving [{...}, {...}] as one
						// argument; e.g. "[A]" and "[B]" become "[A, B]".
						String output = graphs1String.substring(0, graphs1String.length() - 1)
								+ ", "
								+ graphs2String.substring(1);

						View post = mAppView;
						String finalOutput = output;
						post.post(new Runnable()
						{
							@Override
							public void run()
							{
								mAppView.loadUrl("javascript:GotGraph(" + finalOutput + ")");
							}
						});
						break;
					}
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					{
						// g runs to size inclusive, giving size + 1 points: x = 0 is the cost
						// bv1[0] and x = g the end value of row g - 1. The type 3 example with
						// cost 1000, salvage 100 and 3 full years plots 1000, 700, 400, 100.
						for (int g = 0; g <= size; g++)	// Create Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g;
							double num2;
							// Get next y value from array
							num2 = g == 0 ? bv1[g] : bv2[g - 1];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
							series1.put("color", "#D15668");
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
                        mAppView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
								// Concatenation calls graphs1.toString, so the page gets an array
								// holding one series object with its data and colour.
								mAppView.loadUrl("javascript:GotGraph(" + graphs1 + ")");
                            }
                        });

                        break;
					}
					case 8:
					{
						// n + 1 points at x = 0 to n; the cast truncates a fractional period
						// count.
						for (int g = 0; g < (int) n + 1; g++)	// Create Data Points
						{
							JSONArray row = new JSONArray();
							int x = g;
							double y = values[g];
							try
							{
								row.put(x);
								row.put(y);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
							series1.put("color", "#D15668");
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
                        mAppView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
								mAppView.loadUrl("javascript:GotGraph(" + graphs1 + ")");
                            }
                        });

                        break;
					}
					case 9:
					{
						// Walks values from index n down to 0 and plots at x = n - g, so slot 0,
						// the negated future value, lands at x = n.
						for (int g = (int) n; g >= 0; g--)	// Create Data Points
						{
							JSONArray row = new JSONArray();
							int x = (int) n - g;
							double y = values[g];
							try
							{
								row.put(x);
								row.put(y);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
							series1.put("color", "#D15668");
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
                        mAppView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
								mAppView.loadUrl("javascript:GotGraph(" + graphs1 + ")");
                            }
                        });

                        break;
					}
					case 10:
					{
						// n points at x = 0 to n - 1; the total row shown in the tables is not
						// plotted.
						for (int g = 0; g < (int) n; g++)	// Create Data Points
						{
							JSONArray row = new JSONArray();
							int x = g;
							double y = values[g];
							try
							{
								row.put(x);
								row.put(y);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
							series1.put("color", "#D15668");
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
                        mAppView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
								mAppView.loadUrl("javascript:GotGraph(" + graphs1 + ")");
                            }
                        });

                        break;
					}
					case 11:
					case 12:
					{
						// Series values are plotted from x = 1, while the cash flows below start
						// at x = 0 with the negated investment.
						for (int g = 0; g < values.length; g++)	// Create Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g + 1;
							double num2 = values[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
						// Cash flows are plotted from x = 0, the negated investment, to the last
						// flow.
						for (int g = 0; g < cfs.length; g++)	// Create Cash Flow Data Points
						{
							JSONArray row2 = new JSONArray();
							int num1 = g;
							double num2 = cfs[g];
							try
							{
								row2.put(num1);
								row2.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points2.put(row2);
						}
						try
						{
							series2.put("data", points2);
						}
						catch (JSONException ignored)
						{
						}
						graphs2.put(series2);
						String graphs1String = graphs1.toString();
						String graphs2String = graphs2.toString();
						// Each string has the form [{"data":[...]}]; cutting after the first ':'
						// and dropping the last two characters, '}' and ']', leaves only the data
						// array, e.g. [{"data":[[1,5]]}] becomes [[1,5]]. This holds only while
						// "data" is the object's single key, as it is here with no colour set.
						String output1 = graphs1String.substring(graphs1String.indexOf(":") + 1, graphs1String.length() - 2);
						String output2 = graphs2String.substring(graphs2String.indexOf(":") + 1, graphs2String.length() - 2);

						View post = mAppView;
						String finalOutputOne = output1, finalOutputTwo = output2;
						post.post(new Runnable()
						{
							@Override
							public void run()
							{
								// GotGraph receives the series values first and the cash flows
								// second.
								mAppView.loadUrl("javascript:GotGraph(" + finalOutputOne + "," + finalOutputTwo + ")");
							}
						});
						break;
					}
					case 13:
					{
						// Fixed costs come from fixed_cost, whose length is mysize / myindex,
						// while the other series use the lengths FinComputations returned.
						for (int g = 0; g < fixed_cost.length; g++)	// Create Fixed Cost Data Points
						{
							JSONArray row = new JSONArray();
							// x is the sample index times myindex, the units the sample stands
							// for; with step 4, sample 250 sits at 1000 units.
							int num1 = g * myindex;
							double num2 = fixed_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
						for (int g = 0; g < var_cost.length; g++)	// Create Variable Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = var_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points2.put(row);
						}
						try
						{
							series2.put("data", points2);
						}
						catch (JSONException ignored)
						{
						}
						graphs2.put(series2);
						for (int g = 0; g < total_cost.length; g++)	// Create Total Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = total_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points3.put(row);
						}
						try
						{
							series3.put("data", points3);
						}
						catch (JSONException ignored)
						{
						}
						graphs3.put(series3);
						for (int g = 0; g < sales.length; g++)	// Create Sales Data Points
						{
							JSONArray row = new JSONArray();
							int x = g * myindex;
							double y = sales[g];
							try
							{
								row.put(x);
								row.put(y);
							}
							catch (JSONException ignored)
							{
							}
							points4.put(row);
						}
						try
						{
							series4.put("data", points4);
						}
						catch (JSONException ignored)
						{
						}
						graphs4.put(series4);
						String graphs1String = graphs1.toString();
						String graphs2String = graphs2.toString();
						String graphs3String = graphs3.toString();
						String graphs4String = graphs4.toString();
						// Same text trimming as types 11 and 12.
						String output1 = graphs1String.substring(graphs1String.indexOf(":") + 1, graphs1String.length() - 2);
						String output2 = graphs2String.substring(graphs2String.indexOf(":") + 1, graphs2String.length() - 2);
						String output3 = graphs3String.substring(graphs3String.indexOf(":") + 1, graphs3String.length() - 2);
						String output4 = graphs4String.substring(graphs4String.indexOf(":") + 1, graphs4String.length() - 2);

						View post = mAppView;
						String finalOutputOne = output1, finalOutputTwo = output2, finalOutputThree = output3,
								finalOutputFour = output4;
						post.post(new Runnable()
						{
							@Override
							public void run()
							{
								// GotGraph receives four data arrays in order: fixed cost,
								// variable cost, total cost, sales.
								mAppView.loadUrl("javascript:GotGraph(" + finalOutputOne + "," + finalOutputTwo + "," + finalOutputThree + "," + finalOutputFour + ")");
							}
						});
						break;
					}
					case 14:
					{
						for (int g = 0; g < fixed_cost.length; g++)	// Create Fixed Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = fixed_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
						for (int g = 0; g < var_cost.length; g++)	// Create Variable Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = var_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points2.put(row);
						}
						try
						{
							series2.put("data", points2);
						}
						catch (JSONException ignored)
						{
						}
						graphs2.put(series2);
						for (int g = 0; g < total_cost.length; g++)	// Create Total Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = total_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points3.put(row);
						}
						try
						{
							series3.put("data", points3);
						}
						catch (JSONException ignored)
						{
						}
						graphs3.put(series3);
						// Extra series for type 14: costs including interest.
						for (int g = 0; g < total_interest_cost.length; g++)	// Create Total Interest Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = total_interest_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points4.put(row);
						}
						try
						{
							series4.put("data", points4);
						}
						catch (JSONException ignored)
						{
						}
						graphs4.put(series4);
						for (int g = 0; g < sales.length; g++)	// Create Sales Data Points
						{
							JSONArray row = new JSONArray();
							int x = g * myindex;
							double y = sales[g];
							try
							{
								row.put(x);
								row.put(y);
							}
							catch (JSONException ignored)
							{
							}
							points5.put(row);
						}
						try
						{
							series5.put("data", points5);
						}
						catch (JSONException ignored)
						{
						}
						graphs5.put(series5);
						String graphs1String = graphs1.toString();
						String graphs2String = graphs2.toString();
						String graphs3String = graphs3.toString();
						String graphs4String = graphs4.toString();
						String graphs5String = graphs5.toString();
						String output1 = graphs1String.substring(graphs1String.indexOf(":") + 1, graphs1String.length() - 2);
						String output2 = graphs2String.substring(graphs2String.indexOf(":") + 1, graphs2String.length() - 2);
						String output3 = graphs3String.substring(graphs3String.indexOf(":") + 1, graphs3String.length() - 2);
						String output4 = graphs4String.substring(graphs4String.indexOf(":") + 1, graphs4String.length() - 2);
						String output5 = graphs5String.substring(graphs5String.indexOf(":") + 1, graphs5String.length() - 2);

						View post = mAppView;
						String finalOutputOne = output1, finalOutputTwo = output2, finalOutputThree = output3,
								finalOutputFour = output4, finalOutputFive = output5;
						post.post(new Runnable()
						{
							@Override
							public void run()
							{
								// Five arrays in order: fixed, variable, total, total with
								// interest, sales.
								mAppView.loadUrl("javascript:GotGraph(" + finalOutputOne + "," + finalOutputTwo + "," + finalOutputThree + "," + finalOutputFour + "," + finalOutputFive + ")");
							}
						});
						break;
					}
					case 15:
					{
						for (int g = 0; g < fixed_cost.length; g++)	// Create Fixed Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = fixed_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
						for (int g = 0; g < var_cost.length; g++)	// Create Variable Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = var_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points2.put(row);
						}
						try
						{
							series2.put("data", points2);
						}
						catch (JSONException ignored)
						{
						}
						graphs2.put(series2);
						for (int g = 0; g < total_cost.length; g++)	// Create Total Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = total_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points3.put(row);
						}
						try
						{
							series3.put("data", points3);
						}
						catch (JSONException ignored)
						{
						}
						graphs3.put(series3);
						for (int g = 0; g < total_interest_cost.length; g++)	// Create Total Interest Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = total_interest_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points4.put(row);
						}
						try
						{
							series4.put("data", points4);
						}
						catch (JSONException ignored)
						{
						}
						graphs4.put(series4);
						// Extra series for type 15: costs including interest and return.
						for (int g = 0; g < total_return_rate_cost.length; g++)	// Create Total Return Rate Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = total_return_rate_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points5.put(row);
						}
						try
						{
							series5.put("data", points5);
						}
						catch (JSONException ignored)
						{
						}
						graphs5.put(series5);
						for (int g = 0; g < sales.length; g++)	// Create Sales Data Points
						{
							JSONArray row = new JSONArray();
							int x = g * myindex;
							double y = sales[g];
							try
							{
								row.put(x);
								row.put(y);
							}
							catch (JSONException ignored)
							{
							}
							points6.put(row);
						}
						try
						{
							series6.put("data", points6);
						}
						catch (JSONException ignored)
						{
						}
						graphs6.put(series6);
						String graphs1String = graphs1.toString();
						String graphs2String = graphs2.toString();
						String graphs3String = graphs3.toString();
						String graphs4String = graphs4.toString();
						String graphs5String = graphs5.toString();
						String graphs6String = graphs6.toString();
						String output1 = graphs1String.substring(graphs1String.indexOf(":") + 1, graphs1String.length() - 2);
						String output2 = graphs2String.substring(graphs2String.indexOf(":") + 1, graphs2String.length() - 2);
						String output3 = graphs3String.substring(graphs3String.indexOf(":") + 1, graphs3String.length() - 2);
						String output4 = graphs4String.substring(graphs4String.indexOf(":") + 1, graphs4String.length() - 2);
						String output5 = graphs5String.substring(graphs5String.indexOf(":") + 1, graphs5String.length() - 2);
						String output6 = graphs6String.substring(graphs6String.indexOf(":") + 1, graphs6String.length() - 2);

						mAppView.post(new Runnable()
						{
							@Override
							public void run()
							{
								// Six arrays in order: fixed, variable, total, total with
								// interest, total with return, sales; the locals are effectively
								// final, so the Runnable captures them directly.
								mAppView.loadUrl("javascript:GotGraph(" + output1 + "," + output2 + "," + output3 + "," + output4 + "," + output5 + "," + output6 + ")");
							}
						});
						break;
					}
				}
			}
			catch (Exception exception)
			{
				Intent myIntent = new Intent();
				myIntent.putExtras(bundle);
				setResult(RESULT_OK, myIntent);
				// On any failure the activity finishes with RESULT_OK and the shared bundle, the
				// same result as a normal exit.
				GraphDrawFIN.this.finish();
			}
        }

    

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Back is tracked on its first press and handled on release in onKeyUp; repeated key
            // events fall through to the default handling.
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a tracked, uncancelled release of back runs onBackKeyPressed, so a press the system
        // cancels does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();
        // Options menu items go through the same handler as the drawer before the default
        // handling.
        getMenuItems(item_id);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //allow file exporting
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_WRITE) {

            // On a grant, the CSV already built in table_values is written under the filename
            // chosen by that export and a message is shown; a refusal or an IOException writes and
            // shows nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    // Same folder the pre-Android 11 export branch writes to.
                    File datafolder= new File(Environment.getExternalStorageDirectory() + "/TechCalc");
                    datafolder.mkdir();

                    File file = new File(datafolder, filename);

                    FileWriter out = new FileWriter(file);

                    out.append(table_values.toString());
                    out.flush();
                    out.close();

                    // Success message built from three strings around the file name, shown through
                    // showLongToast.
                    showLongToast(getMyString(R.string.saved_) +" - "+ getMyString(R.string.file) +" "+ filename+" "+ getMyString(R.string.exported));

                } catch (IOException ioe) {

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Hardware acceleration is requested on the window each time the activity starts.
        super.onStart();
        //Enable hardware acceleration
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending messages are removed when the screen stops; clearing the fields lets
        // showLongToast build a fresh one afterwards.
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
