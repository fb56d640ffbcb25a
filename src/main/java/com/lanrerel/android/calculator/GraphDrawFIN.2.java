package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "RtlHardcoded"})
public class GraphDrawFIN extends AppCompatActivity {

    WebView wv;
    private Toast toast = null;
    Typeface roboto;
    int type = 0;
    int size = 0;
    double pmt = 0;
    String point = "",principal="",term="",rate="",cashflow="";
    double cp_freq=0,pay_freq=0,cost=0,salvage=0;
    int life = 0;
    double months = 0;
    double dep_rate = 0;
    double unit_price=0, unit_cost=0, fixed_costs=0, interest_costs=0;
    double return_rate_costs = 0;
    double breakeven = 0;
    int be_position = 0;
    double[] balance, interest;
    double[] dep, accdep, dep_rates, bv1, bv2;
    double[] values;
    double[] cfs;
    double[] sales, total_cost, fixed_cost, var_cost;
    double[] var_cost_table, units_table, sales_table;
    double[] total_interest_cost;
    double[] total_return_rate_cost;
    int system = 0;
    int mysize = 0;
    int myindex=1;
    String[] cashflows;
    String filename = "";
    Bundle bundle = new Bundle();

    //TVM
    double p; //Present Value
    double f; //Future Value
    double n; //Number of periods
    double y; //Payment
    boolean t; //Payment at start of period
    double r; //Interest rate per period
    double dt; //Days in Year

    //Snackbar
    Snackbar toast_snackBar;

    //theme
    boolean landscape = false;
    boolean screen_on = false;
    boolean full_screen = false;
    boolean autorotate = false;

    StringBuilder table_values = new StringBuilder();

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

    // The result bundle is marked "notback" so the caller can tell an error return apart from a
    // return by the Back key.
    bundle.putString("back_key","notback");

    // With autorotate on, orientation is left to the system and landscape is only read from the
    // current display. Otherwise the screen is locked to the preferred orientation, still
    // following the sensor within it.
    if (autorotate) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        landscape = displayMetrics.widthPixels > displayMetrics.heightPixels;
    } else {
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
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

    wv=findViewById(R.id.webView1);

        // If there are no extras, type stays 0 and no case below matches, so nothing is built
        // before the activity finishes.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type");
        } else {
            finish();
        }

        try {
            switch(type) {

                case 1:
                    point = getIntent().getExtras().getString("point");
                    principal = getIntent().getExtras().getString("principal");
                    term = getIntent().getExtras().getString("term");
                    rate = getIntent().getExtras().getString("rate");
                    // The system extra arrives as a string. A non-numeric value throws here and is
                    // handled by the catch below.
                    system = Integer.parseInt(getIntent().getExtras().getString("system"));
                    cp_freq=getIntent().getExtras().getDouble("cpy");
                    pay_freq=getIntent().getExtras().getDouble("ppy");
                    size = getIntent().getExtras().getInt("size");
                    pmt = getIntent().getExtras().getDouble("pmt");
                    interest = new double[size];
                    balance = new double[size];

                    // These arrays replace the ones allocated just above, so their lengths come
                    // from the sender, not from size.
                    interest = getIntent().getExtras().getDoubleArray("interest");
                    balance = getIntent().getExtras().getDoubleArray("balance");

                    GraphHandler graphHandler = new GraphHandler(wv);
                    // JavaScript is enabled and the bridge is added before loadUrl, so the page's
                    // script can reach "testhandler" from its first run.
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(graphHandler, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/simple_table.html");
                    break;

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


                case 3:
                    point = getIntent().getExtras().getString("point");
                    cost = Double.parseDouble(getIntent().getExtras().getString("cost"));
                    salvage = Double.parseDouble(getIntent().getExtras().getString("salvage"));
                    life = Integer.parseInt(getIntent().getExtras().getString("life"));
                    months = Double.parseDouble(getIntent().getExtras().getString("months"));

                    // If the asset is held for fewer than 12 months in its first year, the
                    // schedule spreads over life + 1 rows. The first row is a partial year and the
                    // last row holds the remainder. For example, life 5 and months 4 give 6 rows.
                    if (months < 12) {
                        size = life + 1;

                        bv1 = new double[size];
                        bv2 = new double[size];
                        dep = new double[size];
                        accdep = new double[size];

                        for(int i = 0; i < size; i++) {
                            if (i == 0) {
                                // Each row's opening value bv1 is the previous row's closing value
                                // bv2, and accdep is the running sum of dep.
                                bv1[i] = cost;

                                //initialize year depreciation
                                dep[i] = (months / 12) * ((cost - salvage)/life);

                                accdep[i] = dep[i];

                                bv2[i] = bv1[i] - dep[i];
                            } else if (i == life) {
                                bv1[i] = bv2[i-1];

                                // The last row takes the rest of the year, (12 - months)/12. For
                                // example, 8/12 * 180 = 120. Across all rows this adds up to (cost
                                // - salvage), so bv2 ends at salvage.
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
                        // With a full first year, there is one row per year of life.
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

                                bv2[i] = bv1[i] - dep[i];

                        }
                    }

                    GraphHandler sld = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(sld, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/depreciation.html");
                    break;

                case 4:

                    point = getIntent().getExtras().getString("point");
                    cost = Double.parseDouble(getIntent().getExtras().getString("cost"));
                    life = Integer.parseInt(getIntent().getExtras().getString("life"));
                    months = Double.parseDouble(getIntent().getExtras().getString("months"));
                    // The rate arrives as a percentage and is stored as a fraction. For example,
                    // 20 becomes 0.2.
                    dep_rate = Double.parseDouble(getIntent().getExtras().getString("dep_rate"))/100;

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
                                dep_rates[i] = ((12 - months) / 12) * dep_rate;

                                bv1[i] = bv2[i - 1];

                                // A charge larger than the opening value is cut to the opening
                                // value, so the book value stops at zero rather than going
                                // negative.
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

                                // The charge is capped at the opening book value, so the book
                                // value never goes negative.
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

                                dep_rates[i] = dep_rate;
                                bv1[i] = cost;

                                //calculate tables depreciation
                                dep[i] = bv1[i] * dep_rates[i];

                                accdep[i] = dep[i];
                            } else {
                                dep_rates[i] = dep_rate;

                                bv1[i] = bv2[i - 1];

                                // The charge is capped at the opening book value, so the book
                                // value never goes negative.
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

                case 5:
                    point = getIntent().getExtras().getString("point");
                    cost = Double.parseDouble(getIntent().getExtras().getString("cost"));
                    salvage = Double.parseDouble(getIntent().getExtras().getString("salvage"));
                    life = Integer.parseInt(getIntent().getExtras().getString("life"));
                    months = Double.parseDouble(getIntent().getExtras().getString("months"));

                    // dy is the sum of the year digits 1 + 2 + ... + life. For example, life 5
                    // gives 15, so the yearly fractions run 5/15, 4/15, ... 1/15 and add up to 1.
                    double dy = (life + 1.0) * life / 2.0;

                    if (months < 12) {
                        size = life + 1;

                        dep_rates = new double[size];
                        bv1 = new double[size];
                        bv2 = new double[size];
                        dep = new double[size];
                        accdep = new double[size];

                        for (int i = 0; i < size; i++) {

                            if (i == 0) {
                                // The first row takes only months/12 of the first year's fraction.
                                // For example, life 5 and months 6 give (5/15) * 0.5, about
                                // 0.1667.
                                dep_rates[i] = ((life - i)/dy)*(months/12);

                            } else if (i == life) {
                                // The extra last row carries the leftover (12 - months)/12 of the
                                // final year's fraction. With this, the rates over all rows still
                                // add up to 1.
                                dep_rates[i] = ((12 - months)/12)*((life - i + 1)/dy);

                            } else {
                                //middle years blend the rates of two consecutive years, weighted by months
                                dep_rates[i] = ((life - i)/dy)*(months/12) + ((12 - months)/12)*((life - i + 1)/dy);
                            }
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
                    } else {
                        size = life;

                        dep_rates = new double[size];
                        bv1 = new double[size];
                        bv2 = new double[size];
                        dep = new double[size];
                        accdep = new double[size];

                        for (int i = 0; i < life; i++) {

                            // When there is no partial year, year i simply gets (life - i)/dy.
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


                case 6:
                    point = getIntent().getExtras().getString("point");
                    cost = Double.parseDouble(getIntent().getExtras().getString("cost"));
                    salvage = Double.parseDouble(getIntent().getExtras().getString("salvage"));
                    life = Integer.parseInt(getIntent().getExtras().getString("life"));
                    months = Double.parseDouble(getIntent().getExtras().getString("months"));

                    // This is the fixed rate that brings cost down to salvage over life years, so
                    // that cost * (1 - rate)^life = salvage. It is rounded to 4 decimals. For
                    // example, cost 1000, salvage 100 and life 3 give 1 - 0.1^(1/3), about 0.5358.
                    dep_rate = Math.round((1 - Math.pow(salvage / cost , 1/(double) life))*10000.0)/10000.0;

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
                                // Because the rate was rounded, the final row does not apply it.
                                // It books whatever is left above salvage, and its shown rate is
                                // that amount as a fraction of the opening value. The closing
                                // value therefore ends exactly at salvage.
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

                                // The last full year also absorbs the rounding of dep_rate, so the
                                // book value closes at exactly salvage.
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

                case 7:
                    point = getIntent().getExtras().getString("point");
                    cost = Double.parseDouble(getIntent().getExtras().getString("cost"));
                    salvage = Double.parseDouble(getIntent().getExtras().getString("salvage"));
                    life = Integer.parseInt(getIntent().getExtras().getString("life"));
                    months = Double.parseDouble(getIntent().getExtras().getString("months"));
                    // The declining rate is factor / life. For example, factor 2 and life 5 give
                    // 0.4 per year.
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

                                // If a full partial-year charge would take the book value below
                                // salvage, the charge is cut to reach salvage exactly. The rate is
                                // then restated as the fraction actually taken.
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

                                // Depreciation is capped so the book value never falls below
                                // salvage. dep_rates is rewritten to the effective fraction dep /
                                // bv1.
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

                                // Depreciation is capped so the book value never falls below
                                // salvage. dep_rates is rewritten to the effective fraction dep /
                                // bv1.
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

                case 8:

                    // The present value and the payment are negated before being passed to
                    // fv_array, so they enter opposite in sign to the input.
                    p = (-1)*(Double.parseDouble( getIntent().getExtras().getString("pv")));
                    n=Double.parseDouble( getIntent().getExtras().getString("nper"));
                    y=(-1)*(Double.parseDouble( getIntent().getExtras().getString("pmt")));
                    cp_freq = getIntent().getExtras().getDouble("cpy");
                    pay_freq = getIntent().getExtras().getDouble("ppy");

                    // rate per payment period
                    if(cp_freq == 1 && pay_freq == 1)
                    {
                        r=Double.parseDouble( getIntent().getExtras().getString("rate"))/100;
                    }
                    else
                    {
                        // The nominal annual percentage is compounded cpy times and converted into
                        // the effective rate per payment period. For example, 12 with cpy 12 and
                        // ppy 4 gives 1.01^3 - 1 = 0.030301.
                        r = Math.pow(1 + (Double.parseDouble( getIntent().getExtras().getString("rate"))/100)/cp_freq, cp_freq/pay_freq) - 1;
                    }

                    String when="";

                    if (getIntent().getExtras() != null) {
                        when = getIntent().getExtras().getString("pay_type");

                        // If pay_type is neither "1" nor "2", t keeps its current value, which
                        // starts as false.
                        if ( when != null) {
                            if (when.equals("1")){
                                t=false; // at start = false
                            } else if (when.equals("2")) {
                                t=true;
                            }
                        }

                        point = getIntent().getExtras().getString("point");
                    }

                    // This array is replaced by the one fv_array returns. Its length is set by
                    // that call, not by n + 1.
                    values = new double[(int) n + 1];

                    values = FinComputations.fv_array(r, n, y, p, t);

                    GraphHandler fv = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(fv, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/simple_graph.html");
                    break;

                case 9:

                    f = Double.parseDouble( getIntent().getExtras().getString("fv"));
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

                    // Slot 0 holds the future value itself, and the returned present-value series
                    // follows from slot 1 on. ck must have at most n entries, or the copy
                    // overflows values.
                    values[0] = f;

                    System.arraycopy(ck, 0, values, 1, ck.length);

                    GraphHandler pv = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(pv, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/simple_graph.html");
                    break;


                case 10:
                    p = Double.parseDouble(getIntent().getExtras().getString("pv"));
                    n = Double.parseDouble(getIntent().getExtras().getString("days"));
                    r=Double.parseDouble(getIntent().getExtras().getString("rate"))/(double)100;


                    String daystype="";
                    if (getIntent().getExtras() != null) {
                        daystype = getIntent().getExtras().getString("days_type");

                        // If days_type is neither "1" nor "2", dt is left at its current value,
                        // which starts as 0.
                        if ( daystype != null) {
                            if (daystype.equals("1")){
                                dt=365;
                            } else if (daystype.equals("2")) {
                                dt=360;
                            }
                        }

                        point = getIntent().getExtras().getString("point");
                    }

                    values = new double[(int) n];

                    values = FinComputations.smpl_array(r, n, dt, p);

                    GraphHandler sy = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(sy, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/simple_graph.html");
                    break;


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

                    // The pipe is escaped because split takes a regex, in which a bare | means
                    // alternation.
                    cashflows=cashflow.split("\\|");

                    cfs = new double[cashflows.length + 1]; /* initial investment followed by the n cashflows */

                    // The initial investment is stored negated as the period-0 outflow, followed
                    // by one element per cashflow.
                    cfs[0] = -Double.parseDouble(principal); /*1st array element=initial investment*/

                    for (int jg = 0; jg < cashflows.length; jg++){
                        cfs[jg + 1] = Double.parseDouble(cashflows[jg]); /*successive elements=each cashflows*/
                    }

                    values = new double[cfs.length];

                    values = FinComputations.npv_array(r,cfs);

                    GraphHandler nv = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(nv, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/lines_bars_graph.html");
                    break;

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

                    values = FinComputations.nfv_array(r,cfs);

                    GraphHandler nvs = new GraphHandler(wv);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.addJavascriptInterface(nvs, "testhandler");
                    wv.loadUrl("file:///android_asset/flot/lines_bars_graph.html");
                    break;


                case 13:
                    point = getIntent().getExtras().getString("point");
                    unit_price = Double.parseDouble( getIntent().getExtras().getString("sales"));
                    unit_cost = Double.parseDouble( getIntent().getExtras().getString("cost"));
                    fixed_costs = Double.parseDouble( getIntent().getExtras().getString("fixed"));
                    breakeven = Double.parseDouble( getIntent().getExtras().getString("be"));

                    // The int cast applies to breakeven before the multiply, so the fraction is
                    // dropped first. For example, breakeven 1234.7 gives 1234 * 2 + 2 = 2470
                    // slots, which covers about twice the break-even volume.
                    mysize = (int) breakeven * 2 + 2;
                    myindex = 1;

                    // Larger ranges are sampled every myindex units to keep the chart arrays
                    // short. For example, 2470 falls in the over-1000 band, so myindex is 2 and
                    // the arrays get 2470 / 2 = 1235 entries. Sizes above 5000 get their step from
                    // getIndex.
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

                    sales = FinComputations.operating_breakeven_array_price(unit_price, unit_cost, fixed_costs);
                    var_cost = FinComputations.operating_breakeven_array_cost(unit_price, unit_cost, fixed_costs);
                    total_cost = FinComputations.operating_breakeven_array_totalcost(unit_price, unit_cost, fixed_costs);

                    // Fixed cost does not vary with volume, so it is drawn as a flat line at the
                    // same value in every slot.
                    Arrays.fill(fixed_cost, fixed_costs);

                    // The tables take their lengths from the arrays returned by FinComputations,
                    // not from mysize / myindex. The arrays allocated just above are replaced by
                    // those calls.
                    units_table = new double[sales.length];
                    sales_table = new double[sales.length];
                    var_cost_table = new double[var_cost.length];

                    boolean verdict = false;

                    // The exact break-even volume is inserted as an extra row at the first step at
                    // or past it. From then on each row shows the sampled value one index back,
                    // and the last sampled point falls off the end. For example, with myindex 2
                    // and breakeven 5, the units run 0, 2, 4, then 5 (be_position = 3), then 6, 8,
                    // and so on.
                    for (int i = 0; i < sales_table.length; i++) {
                        // The verdict flag makes sure only one break-even row is ever inserted,
                        // even though every later i also satisfies the comparison.
                        if ((i*myindex >= breakeven) && !verdict) {

                            units_table[i] = breakeven;
                            sales_table[i] = unit_price*breakeven;
                            var_cost_table[i] = unit_cost*breakeven;
                            // be_position records the table row of the inserted break-even point,
                            // so the chart can mark it.
                            be_position = i;
                            verdict = true;
                        } else {
                            if (verdict) {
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


                case 14:

                    point = getIntent().getExtras().getString("point");
                    unit_price = Double.parseDouble( getIntent().getExtras().getString("sales"));
                    unit_cost = Double.parseDouble( getIntent().getExtras().getString("cost"));
                    fixed_costs = Double.parseDouble( getIntent().getExtras().getString("fixed"));
                    // The interest cost is the loan amount times the percentage rate. For example,
                    // a loan of 10000 at 8 gives 800.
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

                    // In this chart the flat line is fixed costs plus the yearly interest charge.
                    Arrays.fill(fixed_cost, fixed_costs + interest_costs);

                    units_table = new double[sales.length];
                    sales_table = new double[sales.length];
                    var_cost_table = new double[var_cost.length];

                    boolean verdict_i = false;

                    for (int i = 0; i < sales_table.length; i++) {
                        // This follows the same break-even row insertion as the operating chart.
                        // Rows after the inserted one read index i - 1.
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

                case 15:


                    point = getIntent().getExtras().getString("point");
                    unit_price = Double.parseDouble( getIntent().getExtras().getString("sales"));
                    unit_cost = Double.parseDouble( getIntent().getExtras().getString("cost"));
                    fixed_costs = Double.parseDouble( getIntent().getExtras().getString("fixed"));
                    interest_costs = Double.parseDouble( getIntent().getExtras().getString("loan"))*Double.parseDouble( getIntent().getExtras().getString("interest"))/100;
                    // The required return is equity times the percentage return rate. For example,
                    // equity of 5000 at 10 gives 500.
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

                    sales = FinComputations.investment_breakeven_array_price(unit_price, unit_cost, fixed_costs,interest_costs, return_rate_costs);
                    var_cost = FinComputations.investment_breakeven_array_cost(unit_price, unit_cost, fixed_costs, interest_costs, return_rate_costs);
                    total_cost = FinComputations.investment_breakeven_array_totaloperatingcost(unit_price, unit_cost, fixed_costs, interest_costs, return_rate_costs);
                    total_interest_cost = FinComputations.investment_breakeven_array_totalinterestcost(unit_price, unit_cost, fixed_costs, interest_costs, return_rate_costs);
                    total_return_rate_cost = FinComputations.investment_breakeven_array_totalcost(unit_price, unit_cost, fixed_costs, interest_costs, return_rate_costs);


                    // The flat line here also adds the required return on equity on top of fixed
                    // and interest costs.
                    Arrays.fill(fixed_cost, fixed_costs + interest_costs + return_rate_costs);

                    units_table = new double[sales.length];
                    sales_table = new double[sales.length];
                    var_cost_table = new double[var_cost.length];

                    boolean verdict_in = false;

                    for (int i = 0; i < sales_table.length; i++) {
                        // This follows the same break-even row insertion as the operating chart.
                        // Rows after the inserted one read index i - 1.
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
            setResult(-1, intent);

            finish();
        }

    }

    // This is the object handed to each loaded page under the name "testhandler". It holds the
    // WebView that the page is drawn in.
    public class GraphHandler {
        private final WebView mAppView;

        public GraphHandler(WebView view) {
            mAppView = view;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated down event of Back starts tracking, so that holding the key
        // does not repeat the action.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back action runs on key release, and only for a tracked press that was not
        // cancelled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();
        // The item id is handled by getMenuItems first, then passed on to the default handling.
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
        if (requestCode == 1) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    File datafolder= new File(Environment.getExternalStorageDirectory() + "/TechCalc");
                    // The folder is created if it is absent. If it already exists, the call leaves
                    // it as it is.
                    datafolder.mkdir();

                    File file = new File(datafolder, filename);

                    FileWriter out = new FileWriter(file);

                    // The file receives the entire text built in table_values, and is flushed and
                    // closed before the confirmation is shown.
                    out.append(table_values.toString());
                    out.flush();
                    out.close();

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
        super.onStart();
        //Enable hardware acceleration
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending snackbar and toast messages are dismissed when the screen stops, so they do not
        // stay on top of the next screen. The references are cleared so a later stop skips them.
        if (toast_snackBar != null) {
            toast_snackBar.y();
            toast_snackBar = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
