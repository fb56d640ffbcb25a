/*
 * Shows an about screen whose text is built from HTML string resources. onCreate only loads the
 * font and keeps the context, and onStart does the rest each time the activity starts. It inflates
 * the layout, styles the toolbar, and reads preferences to set orientation and the keep-screen-on
 * flag. It then fills the text view with links drawn without underline. A tap counter, reset in
 * onResume, opens DevStats.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.Calendar;

public class About extends AppCompatActivity {

    boolean screen_on = false;
    /**
     * Read from preferences only when autorotate is off; otherwise onStart derives it from the
     * current display size.
     */
    boolean landscape = false;
    boolean autorotate = false;
    TextView selection;
    ImageView image;
    Context context;
    Typeface roboto;
    /**
     * Taps on the text since the last onResume.
     */
    int clicked = 0;

    /**
     * Takes the text between the first "<b>" and the first colon of a string resource and puts
     * "<p>" before it, so "<b>Title: rest" yields "<p>Title". Both markers must be present, with
     * the colon after the tag, or substring throws.
     */
    private String getVersion() {
        String html = getString(2131951950);
        String title = html.substring(html.indexOf("<b>") + 3, html.indexOf(":"));
        return "<p>" + title;
    }

    /**
     * Ignores null or whitespace-only input, aligns all of the text with one span, and separates
     * it from any text already shown by a blank line.
     */
    private void appendText(CharSequence text, Layout.Alignment a) {
        if (text == null || text.toString().trim().isEmpty())
            return;
        AlignmentSpan span = new AlignmentSpan.Standard(a);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(span, 0, text.length(), 0);
        if (selection.length() > 0)
            selection.append("\n\n");
        selection.append(spannableString);
    }

    private void getPrefs() {
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
        screen_on = SP.getBoolean("prefs_checkbox7", false);
        autorotate = SP.getBoolean("prefs_checkbox34", false);
        if (!autorotate)
            landscape = SP.getBoolean("prefs_checkbox13", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Loaded once here and applied to the text view in onStart.
        roboto = ResourcesCompat.getFont(this, 2131296259);
        context = this;

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow closes this screen; the event still reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Coming back to the screen, including from DevStats, starts the tap count over.
        clicked = 0;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onStart() {

        super.onStart();
        // Inflating here rather than in onCreate rebuilds the views and their text on every start.
        setContentView(2131558428);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setTitle(getString(2131951647));
            toolbar.bringToFront();
            toolbar.setTitleTextColor(ContextCompat.getColor(this, 2131100532));
            if (toolbar.getNavigationIcon() != null)
                toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(this, 2131100532), PorterDuff.Mode.SRC_ATOP);
            toolbar.setBackgroundColor(ContextCompat.getColor(this, 2131100509));
        }

        // Preferences must be read before the orientation and screen flags below use them.
        getPrefs();
        if (!autorotate)
            setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // With autorotate on, the display decides: 1080 wide by 1920 high gives false, so the
            // portrait image is chosen.
            landscape = (dm.widthPixels > dm.heightPixels);
        }
        if (screen_on)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        image = (ImageView) findViewById(R.id.imageView30);
        selection = (TextView) findViewById(R.id.textView30);
        selection.setTypeface(roboto);
        selection.setMovementMethod(LinkMovementMethod.getInstance());
        selection.setLinkTextColor(0xff00d7d7);
        if (landscape)
            image.setBackgroundResource(2131231133);
        else
            image.setBackgroundResource(2131231132);

        selection.setClickable(true);
        selection.setFocusable(true);

        // Eight taps on the text open the developer statistics screen
        selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked += 1;
                // Testing for equality means taps after the eighth do nothing until onResume
                // resets the count.
                if (clicked == 8) {
                    Intent intent = new Intent();
                    intent.setClass(context, DevStats.class);
                    startActivity(intent);
                }
            }
        });

        // Starting empty means appendText adds no leading blank line.
        selection.setText("");
        Calendar now = Calendar.getInstance();
        String year = Integer.toString(now.get(Calendar.YEAR));
        // Every XXXX in the body resource becomes the current four-digit year, and the heading
        // from getVersion is placed before it.
        Spannable html = (Spannable) Html.fromHtml(this.getVersion() + getString(2131951646).replace("XXXX", year));

        // Each link gets an overlapping span that turns underlining off, so links keep their
        // colour and stay clickable through LinkMovementMethod but show no underline.
        for (URLSpan span : html.getSpans(0, html.length(), URLSpan.class)) {
            UnderlineSpan underlineSpan = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setUnderlineText(false);
                }
            };
            html.setSpan(underlineSpan, html.getSpanStart(span), html.getSpanEnd(span), 0);
        }

        appendText(html, Layout.Alignment.ALIGN_NORMAL);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
