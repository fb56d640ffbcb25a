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

@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "RtlHardcoded"})
public class GraphDrawFIN extends AppCompatActivity {

    // Navigation
    private DrawerLayout mDrawerLayout;
    private static final int FINANCIAL_ID = R.id.id_finance;

    // Permissions
	private static final int MY_PERMISSIONS_REQUEST_READ_WRITE = 1;

    // Webview
    WebView wv;

    // Font
    Typeface roboto;

    // Preferences
    int design;
    boolean custom_mono, autorotate, landscape, screen_on, full_screen, custom_layout;
    String[] layout_values;

    // Bundle
    Bundle bundle;

    // Navigation view (Drawer)
    NavigationView mNavigationView;
    
    // Toast
    private Toast toast = null;
    Snackbar toast_snackBar;

    // Values
    double f, p, dt, r, n, y;
    boolean t;

    // Table values
    double[] cfs, dep, bv1, bv2, accdep, dep_rates, fixed_cost, var_cost,
            var_cost_table, units_table, total_cost, total_return_rate_cost,
            total_interest_cost, sales_table, sales, interest, values, balance;

    
    public GraphDrawFIN() {
        this.bundle = new Bundle();
	    this.design = 19;
	    this.custom_mono = false;
	    this.landscape = false;
	    this.screen_on = false;
	    this.autorotate = false;
        this.table_values = new StringBuilder();
    }

	
	
    // Function for number formatting check
    public static boolean IsComma() {
        String pattern= "#,###.###";
        NumberFormat nf = new DecimalFormat(pattern);
        // Formats a fixed sample value with the "#,###.###" pattern, so the result reflects the
        // default locale's separators. The check is true only when that locale puts a comma into
        // the output.
        String numberAsString = nf.format(Double.parseDouble("123.456"));
        return numberAsString.contains(",");
    }

    // Function for deciding index based on size
    private static int getIndex(int size) {
        // The index is chosen by the decimal digit count of size. For example, 999 gives 1, 1000
        // gives 10, 25000 gives 100, 300000 gives 1000, and anything from seven digits up gives
        // 10000.
        int mylength = Integer.toString(size).length();
        int index = 1;
        // Sizes of one to three digits fall to the default branch, so they also get 10000; only
        // four, five and six digits map to 10, 100 and 1000.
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
    double pmt, months, cp_freq, pay_freq, cost, salvage, dep_rate, unit_price, unit_cost,
            fixed_costs, interest_costs, return_rate_costs, breakeven;
    int life, type, size, factor, be_position;
    String point = "", filename = "", principal = "", term = "", rate = "", cashflow = "";
    String[] cashflows;
    int system, mysize, myindex = 1;

    private void getMenuItems(int item) {
        // Picking the financial entry hands control back to the calling activity with RESULT_OK
        // instead of starting a new one.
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
        return getString(i);
    }


    private void getPrefs() {
        // Get shared preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Which design.
        String pref_list = "prefs_list1";
        String stylenumber = "19";
        // When prefs_checkbox73 is set, the design comes from a different list and its default
        // becomes 21 instead of 19.
        if (prefs.getBoolean("prefs_checkbox73", false)){
            pref_list = "prefs_list23";
            stylenumber = "21";
        }
        // Throws NumberFormatException if the stored design value is not a plain integer.
        design = Integer.parseInt(Objects.requireNonNull(prefs.getString(pref_list, stylenumber)));

        // Keep screen on
        screen_on = prefs.getBoolean("prefs_checkbox7", false);

        // Check if autorotation of screen should be used
        autorotate = prefs.getBoolean("prefs_checkbox34", false);

        // Check if landscape should be fixed
        if (!autorotate) {
            landscape = prefs.getBoolean("prefs_checkbox13", false);
        }

        // Is fullscreen?
        full_screen = prefs.getBoolean("prefs_checkbox8", false);

        // Custom color scheme
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);

        // Custom colours apply only to designs below 21. They force design 18 and split the stored
        // scheme on "|". Later code reads layout_values[11] as a colour, so the stored string must
        // hold at least twelve fields.
        if (custom_layout && design < 21) {
            design = 18;
            String def = "#000000|#000000|#000000|#000000|"
                    + "#000000|#000000|#000000|#000000|"
                    + "#000000|#000000|#FFFFFF|#111D2E|"
                    + "#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
            layout_values = Objects.requireNonNull(prefs.getString("cc_def", def))
                    .split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
        }

    }

    // Action for back button
    private void onBackKeyPressed() {
        // The back key first closes an open left drawer. Only a second press returns the
        // "indirect" source to the caller and finishes.
        if (mDrawerLayout != null && mDrawerLayout.C(Gravity.LEFT)) {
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
        mNavigationView = AddDrawerNavigation.setDrawerNav4Graphs(this, full_screen, 2);

        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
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
        mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, fromMain, shouldRedraw);

        ImageView drawer_close = findViewById(R.id.nav_close);
        drawer_close.setVisibility(View.GONE);
        ImageView back_arrow = findViewById(R.id.back_arrow2);
        int backarrow;
        // Designs up to 20 keep the layout's own back arrow. Above 20 one resource is used by
        // default, and a second one for design 22 and for 38 to 43.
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
                // CLEAR_TOP together with the EXIT extra asks the existing SciCalculate instance,
                // rather than a fresh one, to handle leaving.
                final Intent tl = new Intent(getApplicationContext(), SciCalculate.class);
                tl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                tl.putExtra("EXIT", true);
                startActivity(tl);

            }
        });

        TextView manage_preferences = findViewById(R.id.nav_preferences);
        TextView manage_help = findViewById(R.id.nav_help);


        ImageView[] imageArray = new ImageView[2];
        imageArray[0] = findViewById(R.id.nav_preferences_icon);
        imageArray[1] = findViewById(R.id.nav_help_icon);
        // The drawable array must hold at least two entries, one for the preferences icon and one
        // for the help icon.
        Drawable d[] = Drawables.getMenuIconDrawables(this, design, custom_mono,
                layout_values);
        for (int y = 0; y < 2; y++) {
            imageArray[y].setImageDrawable(d[y]);
        }

        if (custom_mono || design > 20){
            // Menu text gets the alternate colour for designs 21 to 37 except 22, for design 44,
            // or for a custom mono scheme whose colour at index 11 contrasts best with black.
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
        try {
            // A new snackbar is built only when none is pending. A message sent while one is
            // showing is dropped until the delayed reset clears toast_snackBar.
            if (toast_snackBar == null) {
                toast_snackBar= Snackbar
                        .make((LinearLayout) findViewById(R.id.diagram_webview),
								"", 3500);

                //inflate view
                View v = getLayoutInflater().inflate(
                        2131558487,
                        (ViewGroup) findViewById(2131362370));

                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                final View view = toast_snackBar.getView();
                // The snackbar's own view stays invisible with a transparent background, so only
                // the inflated custom layout is seen once it is shown.
                view.setVisibility(View.INVISIBLE);
                view.setBackgroundColor(Color.TRANSPARENT);

                snackbarLayout.setPadding(0, 0, 0, 0);
                TextView t = v.findViewById(2131362219);
                Spanned res;
                if (Build.VERSION.SDK_INT >= 24) {
                    res = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    res = Html.fromHtml(message);
                }
                t.setText(res);
                snackbarLayout.addView(v, 0);
                // This cast assumes the snackbar view sits in a FrameLayout; pinning it top-centre
                // moves it away from the default bottom position.
                FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                parentParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                view.setLayoutParams(parentParams);
                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        view.setVisibility(View.VISIBLE);
                        // After 3500 ms the view is hidden and the field is cleared, which lets
                        // the next call build a new snackbar.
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
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            // Gravity is set only below Android R, because on newer versions setGravity has no
            // effect on text toasts.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(v);
            toast.show();
        }
    }
}
