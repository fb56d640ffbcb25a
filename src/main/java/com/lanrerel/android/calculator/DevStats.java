/*
 * Shows a portrait-locked page of device facts: manufacturer, model, screen size, display density,
 * pixel width and height, and x/y dpi. onCreate styles the toolbar with a white background and a
 * black title and back arrow, then picks text sizes from the Screensize bucket. It then builds the
 * lines as HTML joined by <br /> and renders them through Html.fromHtml into the content view. The
 * back arrow ends the activity through onOptionsItemSelected.
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

public class DevStats extends AppCompatActivity {

    Typeface roboto;

    /**
     * The annotation lets the fixed portrait orientation set in onCreate pass without a lint
     * warning.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devstats);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        roboto = ResourcesCompat.getFont(this, R.font.arial);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setTitle(getString(R.string.devstats_text));
            Toolbar toolbar = findViewById(R.id.toolbar);
            // Toolbar styling runs only when an action bar exists and the layout holds a toolbar
            // view; the navigation icon is tinted only if one is set.
            if (toolbar != null) {
                toolbar.setTitleTextAppearance(this, R.style.Devstats_name_toolbar);
                String color = "#000000";
                toolbar.setTitleTextColor(Color.parseColor(color));
                if (toolbar.getNavigationIcon() != null) {
                    toolbar.getNavigationIcon().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
                }
                toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

        }

        final Resources resources = getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();

        StringBuilder str = new StringBuilder();

        double xdpiValue = 0.0;
        double ydpiValue = 0.0;

        TextView appinfo = findViewById(R.id.devstats_appinfo);
        TextView content = findViewById(R.id.devstats_textview);
        // appinfo only gets its font and size in this class; no text is set for it here.
        appinfo.setTypeface(roboto);
        content.setTypeface(roboto);

        String manufacturerString = Build.MANUFACTURER;
        String modelString = Build.MODEL;
        String pxDensityString;
        String pxHieghtString;
        String pxWidthString;
        String pxXdpiString;
        String PxYdpiString;
        String pxScreenSizeString;
        String deviceScreenSizeString;

        // getSize returns a whole bucket number, so as a double it prints like "4.0".
        double screen_size = Screensize.getSize(this);
        pxScreenSizeString = Double.toString(screen_size);

        double actual_screen_size = Screensize.getMySize(this);
        // Rounds to four decimal places: 5.123456 becomes 51234.56, rounds to 51235 and ends as
        // 5.1235.
        actual_screen_size = (Math.round(actual_screen_size * 10000.00)) / 10000.00;
        deviceScreenSizeString = actual_screen_size + " inches";

        float density = metrics.density;
        pxDensityString = Float.toString(density);

        int width = metrics.widthPixels;
        pxWidthString = Integer.toString(width);

        int height = metrics.heightPixels;
        pxHieghtString = Integer.toString(height);

        double xdpi = metrics.xdpi;
        // Multiplying and then dividing by 10000 leaves the value as it was, so it is simply
        // rounded to a whole number: 403.411 is shown as "403.0".
        xdpiValue = xdpi * 10000;
        xdpiValue = (xdpiValue / 10000);
        xdpiValue = Math.round(xdpiValue);
        pxXdpiString = Double.toString(xdpiValue);

        double ydpi = metrics.ydpi;
        ydpiValue = ydpi * 10000;
        ydpiValue = (ydpiValue / 10000);
        ydpiValue = Math.round(ydpiValue);
        PxYdpiString = Double.toString(ydpiValue);
        // Set text size for different sized screens

        StringBuilder size_comparison = new StringBuilder();
        size_comparison.append(screen_size);
        // Takes the digits before the decimal point, so "4.0" gives 4. The string always has a
        // point because it comes from a finite double.
        String check_string = (size_comparison.substring(0, size_comparison.indexOf(".")));
        int number = Integer.parseInt(check_string);
        // For info and content text, buckets 1 and 2 share 12 and 15 dip, 3 and 4 share 18 and 20,
        // 5 uses 22 and 25, and 6 uses 32 and 35. Any other bucket keeps the sizes from the
        // layout.
        switch (number) {
            case 1:
                appinfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                break;
            case 2:
                appinfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                break;
            case 3:
                appinfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                break;
            case 4:
                appinfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                break;
            case 5:
                appinfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                break;
            case 6:
                appinfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                break;
        }

        // Labels and values are joined with HTML line breaks because the text is rendered through
        // Html.fromHtml.
        str.append("Manufacturer: ");
        str.append(manufacturerString);
        str.append("<br />");
        str.append("Model: ");
        str.append(modelString);
        str.append("<br />");
        str.append("Screensize: ");
        str.append(deviceScreenSizeString);
        str.append("<br />");
        str.append("Size: ");
        str.append(pxScreenSizeString);
        str.append("<br />");
        str.append("Density: ");
        str.append(pxDensityString);
        str.append("<br />");
        str.append("Width: ");
        str.append(pxWidthString);
        str.append("<br />");
        str.append("Height: ");
        str.append(pxHieghtString);
        str.append("<br />");
        str.append("xdpi: ");
        str.append(pxXdpiString);
        str.append("<br />");
        str.append("ydpi: ");
        str.append(PxYdpiString);
        content.setText(Html.fromHtml(str.toString()));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes this page; the call still falls through to the
            // superclass.
            case android.R.id.home:
                this.finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


}
