/*
 * Shows one help page, picked by an integer "position" extra, in a WebView whose colors follow the
 * user's theme preferences. onCreate stores the position, calls getPrefs and colors the toolbar.
 * onStart calls getPrefs again, sets orientation and the keep-screen-on flag, then calls
 * doStartupLayout, which builds an HTML string in the shared StringBuilder output and loads it.
 * doAddStyle writes its style block into output, so it must be called while output holds an open
 * head element. The fields design, custom_mono, layout_values, justify and black_background are
 * written by getPrefs and read by both page and toolbar code, so getPrefs must run before either.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

/**
 * Activity whose screen is a single WebView help page plus a toolbar; the page is rebuilt from
 * string resources each time onStart runs.
 */
public class FinHelpdetail extends androidx.appcompat.app.AppCompatActivity
{



    // Instance Variables

    Context context;
    /**
     * Assigned in doStartupLayout after setContentView; it stays null until the first onStart, and
     * each later onStart points it at the newly inflated view.
     */
    WebView content;
    /**
     * Reused page buffer; doStartupLayout clears it with setLength(0) first, so a second onStart
     * rebuilds the page instead of appending to the old one.
     */
    StringBuilder output = new StringBuilder();
    /**
     * Help page index from the intent extra; the switch in doStartupLayout handles 0 to 11, and
     * any other value loads nothing into the WebView.
     */
    int position = 0;

    /**
     * Theme number parsed in getPrefs; values above 20 take the mono-theme branches, and 18 is
     * forced when the custom layout applies. The 19 here holds only until getPrefs runs.
     */
    int design = 19;
    /**
     * When true, onStart adds FLAG_KEEP_SCREEN_ON; when false it clears it.
     */
    boolean screen_on = false;
    /**
     * Read from preferences only when autorotate is off; with autorotate on, onStart recomputes it
     * from the display size.
     */
    boolean landscape = false;
    boolean autorotate = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean justify = false;
    /**
     * Filled only inside getPrefs' custom-layout branch. Index 0 is the main custom color and
     * index 15 the link color; the code reads it only when custom_mono is true, which getPrefs
     * sets only after filling this array.
     */
    String[] layout_values;
    /**
     * Becomes true only when a list preference contains "G"; getPrefs never sets it back to false,
     * so once set it stays true for this activity instance.
     */
    boolean black_background = false;


    // Methods

    private boolean isTablet()
    {
        // Starts false so any exception thrown by Screensize leaves the device treated as a phone.
        boolean retval = false;
        try
        {
            // A size value above 4 counts as a tablet; the result only enlarges the WebView text
            // size.
            retval = Screensize.getSize(this) > 4;
        }
        catch (Exception e) {}
        return retval;
    }



    /**
     * Appends the style block for the current theme to output. It chooses one of three schemes:
     * mono theme or custom mono, black_background, or the plain default. The resource lib_style
     * (when justify is on) or lib_nostyle is a template holding the tokens "#191970", "#F8F8FF"
     * and "PPPP", which are replaced with the chosen colors and an optional extra color rule. In
     * the default scheme only PPPP is removed, so the template's own colors remain.
     */
    public void doAddStyle()
    {
        // Mono branch: mono designs above 20, and the custom layout when CustomMono reported it as
        // mono (design is 18 then).
        if (design > 20 || custom_mono)
        {
            String colorbg = "#FFFFFF";
            // The value replacing "#191970" stays #FFFFFF only for design 22 and 38 through 43.
            // For example, design 30 gives #000000 and design 40 keeps #FFFFFF. Custom mono has
            // design 18, which satisfies this test, so it uses the black or white that contrasts
            // with layout_values[0].
            if (design != 22 && (design <= 37 || design >= 44))
            {
                if (custom_mono)
                {
                    colorbg = Utils.doblackOrWhiteContrastingColor(Color.parseColor(layout_values[0]));
                }
                else
                {
                    colorbg = "#000000";
                }
            }
            // The value replacing "#F8F8FF" comes from MonoThemes for the design, except under
            // custom mono, where the user's color at layout_values[0] overrides it.
            String colorfg = MonoThemes.thehexcolors(this, design);
            if (custom_mono)
            {
                colorfg = layout_values[0];
            }
            if (justify)
            {
                // PPPP is replaced with nothing in the mono branch, so no extra color rule is
                // inserted.
                output.append(getString(R.string.lib_style).replace("#191970", colorbg).replace("#F8F8FF", colorfg).replace("PPPP", ""));
            }
            else
            {
                output.append(getString(R.string.lib_nostyle).replace("#191970", colorbg).replace("#F8F8FF", colorfg).replace("PPPP",""));
            }
            // Adds a link color rule after the template. Design 18 can reach this point only with
            // custom mono, so layout_values[15] is filled; other designs take the color from
            // MonoThemes.myhexcolors.
            output.append("<style type=\"text/css\"> a { color: ");
            if (design == 18)
            {
                output.append(layout_values[15]);

            }
            else
            {
                output.append(MonoThemes.myhexcolors(this, design));
            }
            output.append("; } </style>");
        }
        else
        {
            String colorfg;
            // Non-mono designs (20 or below) without custom mono.
            if (black_background)
            {
                // Check4WhiteBackground decides the direction of the swap. When it returns true,
                // "#191970" becomes #000000, "#F8F8FF" becomes #FFFFFF and PPPP becomes "color:
                // blue;"; otherwise the two colors are exchanged and PPPP becomes "color:
                // turquoise;". It uses the context field, which onCreate sets before any call
                // here.
                if (Check4WhiteBackground.isWhite(context))
                {
                    colorfg = "color: blue;";
                    if (justify)
                    {
                        output.append(getString(R.string.lib_style).replace("#191970", "#000000").replace("#F8F8FF", "#FFFFFF").replace("PPPP", colorfg));
                    }
                    else
                    {
                        output.append(getString(R.string.lib_nostyle).replace("#191970", "#000000").replace("#F8F8FF", "#FFFFFF").replace("PPPP", colorfg));
                    }
                }
                else
                {
                    colorfg = "color: turquoise;";
                    if (justify)
                    {
                        output.append(getString(R.string.lib_style).replace("#191970", "#FFFFFF").replace("#F8F8FF", "#000000").replace("PPPP", colorfg));
                    }
                    else
                    {
                        output.append(getString(R.string.lib_nostyle).replace("#191970", "#FFFFFF").replace("#F8F8FF", "#000000").replace("PPPP", colorfg));
                    }
                }
            }
            else
            {
                // Default scheme: only PPPP is removed, leaving the template's own colors.
                if (justify)
                {
                    output.append(getString(R.string.lib_style).replace("PPPP", ""));
                }
                else
                {
                    output.append(getString(R.string.lib_nostyle).replace("PPPP", ""));
                }
            }
        }
    }


    /**
     * Inflates the layout, configures the WebView, builds the HTML for the current position and
     * loads it. Because onStart calls it, it runs again each time the activity becomes visible,
     * re-inflating the view tree and rebuilding output from scratch.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void doStartupLayout()
    {
        // setContentView replaces the whole view tree, so the WebView and layout views must be
        // found again below on every call.
        setContentView(R.layout.finhelp);

        content = findViewById(R.id.content);
        content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        content.getSettings().setFixedFontFamily("sans");
        // Pinch zoom is enabled, but the on-screen zoom buttons are hidden.
        content.getSettings().setSupportZoom(true);
        content.getSettings().setBuiltInZoomControls(true);
        content.getSettings().setDisplayZoomControls(false);
        // Tablets, as decided by isTablet, get the LARGER text size; phones keep the WebView
        // default.
        if (isTablet())
        {
            content.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        }

        LinearLayout linearMain = findViewById(R.id.linear_main);
        linearMain.setBackgroundColor(0xFF007D00);

        // Clears the buffer so a page built by an earlier onStart is not kept.
        output.setLength(0);
        // Generic head used as it stands only by case 9. Every other handled case calls
        // setLength(0) and builds its own head with the math scripts.
        output.append("<html><head>");
        output.append("<style> ul {list-style-type:disc;} </style>");
        output.append("<style> ol {list-style-type:decimal; list-style-position: outside;} </style>");
        if (position == 8)
        {
            output.append("<style> ol, ul, li {margin-left:0.6em; padding:0.5em; padding-bottom:0.1em; padding-top:0.1em;} </style>");
        }
        else
        {
            output.append("<style> ol, ul, li {margin-left:0.6em; padding:0.5em;} </style>");
        }
        // Must come after the list styles and before the closing head tag so the theme rules land
        // inside the head element.
        doAddStyle();
        output.append("</head><body>");
        switch (position)
        {
            case 0:
                output.setLength(0);
                output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head><link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.2.0_1.css\"><script src=\"flot/jquery.min.js\"></script><script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");
                output.append("<style> ul {list-style-type:disc;} </style>");
                output.append("<style> ol {list-style-type:decimal; list-style-position: outside;} </style>");
                output.append("<style> ol, ul, li {margin-left:0.6em; padding:0.5em; padding-bottom:0.1em; padding-top:0.1em;} </style>");
                doAddStyle();
                output.append("</head><body>").append(getString(R.string.lib_0)).append("</body></html>");
                content.setVisibility(View.VISIBLE);
                content.getSettings().setJavaScriptEnabled(true);
                content.loadUrl("about:blank");
                content.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "utf-8", null);
                break;
            // Same steps as case 0 with lib_1 as the body. Cases 2 to 8, 10 and 11 repeat this
            // pattern, and each differs only in the string resource appended to the body.
            case 1:
                output.setLength(0);
                output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head><link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.2.0_1.css\"><script src=\"flot/jquery.min.js\"></script><script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");
                output.append("<style> ul {list-style-type:disc;} </style>");
                output.append("<style> ol {list-style-type:decimal; list-style-position: outside;} </style>");
                output.append("<style> ol, ul, li {margin-left:0.6em; padding:0.5em; padding-bottom:0.1em; padding-top:0.1em;} </style>");
                doAddStyle();
                output.append("</head><body>").append(getString(R.string.lib_1)).append("</body></html>");
                content.setVisibility(View.VISIBLE);
                content.getSettings().setJavaScriptEnabled(true);
                content.loadUrl("about:blank");
                content.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "utf-8", null);
                break;
            case 2:
                output.setLength(0);
                output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head><link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.2.0_1.css\"><script src=\"flot/jquery.min.js\"></script><script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");
                output.append("<style> ul {list-style-type:disc;} </style>");
                output.append("<style> ol {list-style-type:decimal; list-style-position: outside;} </style>");
                output.append("<style> ol, ul, li {margin-left:0.6em; padding:0.5em; padding-bottom:0.1em; padding-top:0.1em;} </style>");
                doAddStyle();
                output.append("</head><body>").append(getString(R.string.lib_2)).append("</body></html>");
                content.setVisibility(View.VISIBLE);
                content.getSettings().setJavaScriptEnabled(true);
                content.loadUrl("about:blank");
                content.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "utf-8", null);
                break;
            case 3:
                output.setLength(0);
                output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head><link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.2.0_1.css\"><script src=\"flot/jquery.min.js\"></script><script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");
                output.append("<style> ul {list-style-type:disc;} </style>");
                output.append("<style> ol {list-style-type:decimal; list-style-position: outside;} </style>");
                output.append("<style> ol, ul, li {margin-left:0.6em; padding:0.5em; padding-bottom:0.1em; padding-top:0.1em;} </style>");
                doAddStyle();
                output.append("</head><body>").append(getString(R.string.lib_3)).append("</body></html>");
                content.setVisibility(View.VISIBLE);
                content.getSettings().setJavaScriptEnabled(true);
                content.loadUrl("about:blank");
                content.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "utf-8", null);
                break;
            case 4:
                output.setLength(0);
                output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head><link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.2.0_1.css\"><script src=\"flot/jquery.min.js\"></script><script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");
                output.append("<style> ul {list-style-type:disc;} </style>");
                output.append("<style> ol {list-style-type:decimal; list-style-position: outside;} </style>");
                output.append("<style> ol, ul, li {margin-left:0.6em; padding:0.5em; padding-bottom:0.1em; padding-top:0.1em;} </style>");
                doAddStyle();
                output.append("</head><body>").append(getString(R.string.lib_4)).append("</body></html>");
                content.setVisibility(View.VISIBLE);
                content.getSettings().setJavaScriptEnabled(true);
                content.loadUrl("about:blank");
                content.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "utf-8", null);
                break;
            case 5:
                output.setLength(0);
                output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head><link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.2.0_1.css\"><script src=\"flot/jquery.min.js\"></script><script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");
                output.append("<style> ul {list-style-type:disc;} </style>");
                output.append("<style> ol {list-style-type:decimal; list-style-position: outside;} </style>");
                output.append("<style> ol, ul, li {margin-left:0.6em; padding:0.5em; padding-bottom:0.1em; padding-top:0.1em;} </style>");
                doAddStyle();
                output.append("</head><body>").append(getString(R.string.lib_5)).append("</body></html>");
                content.setVisibility(View.VISIBLE);
                content.getSettings().setJavaScriptEnabled(true);
                content.loadUrl("about:blank");
                content.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "utf-8", null);
                break;
            case 6:
                output.setLength(0);
                output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head><link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.2.0_1.css\"><script src=\"flot/jquery.min.js\"></script><script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");
                output.append("<style> ul {list-style-type:disc;} </style>");
                output.append("<style> ol {list-style-type:decimal; list-style-position: outside;} </style>");
                output.append("<style> ol, ul, li {margin-left:0.6em; padding:0.5em; padding-bottom:0.1em; padding-top:0.1em;} </style>");
                doAddStyle();
                output.append("</head><body>").append(getString(R.string.lib_6)).append("</body></html>");
                content.setVisibility(View.VISIBLE);
                content.getSettings().setJavaScriptEnabled(true);
                content.loadUrl("about:blank");
                content.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "utf-8", null);
                break;
            case 7:
                output.setLength(0);
                output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head><link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.2.0_1.css\"><script src=\"flot/jquery.min.js\"></script><script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");
                output.append("<style> ul {list-style-type:disc;} </style>");
                output.append("<style> ol {list-style-type:decimal; list-style-position: outside;} </style>");
                output.append("<style> ol, ul, li {margin-left:0.6em; padding:0.5em; padding-bottom:0.1em; padding-top:0.1em;} </style>");
                doAddStyle();
                output.append("</head><body>").append(getString(R.string.lib_7)).append("</body></html>");
                content.setVisibility(View.VISIBLE);
                content.getSettings().setJavaScriptEnabled(true);
                content.loadUrl("about:blank");
                content.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "utf-8", null);
                break;
            case 8:
                output.setLength(0);
                output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head><link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.2.0_1.css\"><script src=\"flot/jquery.min.js\"></script><script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");
                output.append("<style> ul {list-style-type:disc;} </style>");
                output.append("<style> ol {list-style-type:decimal; list-style-position: outside;} </style>");
                output.append("<style> ol, ul, li {margin-left:0.6em; padding:0.5em; padding-bottom:0.1em; padding-top:0.1em;} </style>");
                doAddStyle();
                output.append("</head><body>").append(getString(R.string.lib_8)).append("</body></html>");
                content.setVisibility(View.VISIBLE);
                content.getSettings().setJavaScriptEnabled(true);
                content.loadUrl("about:blank");
                content.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "utf-8", null);
                break;
            // Keeps the generic head built above the switch and appends lib_9. This case has no
            // math scripts, does not touch the JavaScript setting and passes a null base URL.
            case 9:
                output.append(getString(R.string.lib_9)).append("</body></html>");
                content.setVisibility(View.VISIBLE);
                content.loadDataWithBaseURL(null, output.toString(), "text/html", "utf-8", null);
                break;
            // Same math-page steps as case 0, with lib_10 as the body.
            case 10:
                output.setLength(0);
                output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head><link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.2.0_1.css\"><script src=\"flot/jquery.min.js\"></script><script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");
                output.append("<style> ul {list-style-type:disc;} </style>");
                output.append("<style> ol {list-style-type:decimal; list-style-position: outside;} </style>");
                output.append("<style> ol, ul, li {margin-left:0.6em; padding:0.5em; padding-bottom:0.1em; padding-top:0.1em;} </style>");
                doAddStyle();
                output.append("</head><body>").append(getString(R.string.lib_10)).append("</body></html>");
                content.setVisibility(View.VISIBLE);
                content.getSettings().setJavaScriptEnabled(true);
                content.loadUrl("about:blank");
                content.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "utf-8", null);
                break;
            case 11:
                output.setLength(0);
                output.append("<html lang=\"en\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\"><head><link rel=\"stylesheet\" href=\"mathscribe/jqmath-0.2.0_1.css\"><script src=\"flot/jquery.min.js\"></script><script src=\"mathscribe/jqmath-etc-0.4.0.min.js\"></script>");
                output.append("<style> ul {list-style-type:disc;} </style>");
                output.append("<style> ol {list-style-type:decimal; list-style-position: outside;} </style>");
                output.append("<style> ol, ul, li {margin-left:0.6em; padding:0.5em; padding-bottom:0.1em; padding-top:0.1em;} </style>");
                doAddStyle();
                output.append("</head><body>").append(getString(R.string.lib_11)).append("</body></html>");
                content.setVisibility(View.VISIBLE);
                content.getSettings().setJavaScriptEnabled(true);
                content.loadUrl("about:blank");
                content.loadDataWithBaseURL("file:///android_asset/", output.toString(), "text/html", "utf-8", null);
                break;
        }
    }


    /**
     * Copies the default SharedPreferences into the fields. It is called in onCreate and again in
     * onStart, so preference changes made while the activity was stopped take effect when it
     * restarts.
     */
    public void getPrefs()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Backgrounds
        String design_s;
        // This checkbox selects which list preference supplies the design number, with defaults
        // "21" and "19" respectively.
        if (preferences.getBoolean("prefs_checkbox73", false))
        {
            design_s = preferences.getString("prefs_list23", "21");
        }
        else
        {
            design_s = preferences.getString("prefs_list1", "19");
        }

        // A stored value that is not a number makes parseInt throw, and nothing in this method
        // catches it.
        design = Integer.parseInt(Objects.requireNonNull(design_s));


        screen_on = preferences.getBoolean("prefs_checkbox7", false);


        autorotate = preferences.getBoolean("prefs_checkbox34", false);
        // The stored orientation preference matters only when autorotate is off; otherwise onStart
        // derives landscape from the display.
        if (!autorotate)
        {
            landscape = preferences.getBoolean("prefs_checkbox13", false);
        }


        // Chooses between the lib_style and lib_nostyle templates in doAddStyle.
        justify = preferences.getBoolean("prefs_checkbox54", false);


        custom_layout = preferences.getBoolean("prefs_checkbox46",false);
        // Reset on every call so a true left from an earlier call cannot persist after the custom
        // layout is turned off.
        custom_mono = false;
        // The custom layout applies only to non-mono designs (below 21). It forces design 18 and
        // splits the stored pipe-separated string into layout_values. The default string has 19
        // fields, so with it layout_values[0] is "#000000" and layout_values[15] is "#503EC8".
        if (custom_layout && design < 21)
        {
            design = 18;
            String cc_def = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
            layout_values = Objects.requireNonNull(preferences.getString("cc_def", cc_def)).split("\\|");
            // The result of CustomMono.doCustomMono decides whether the custom layout is drawn
            // through the mono branches of doAddStyle and onCreate.
            custom_mono = CustomMono.doCustomMono(layout_values);
        }


        // Only plain non-mono themes look at this list preference. Its empty default never
        // contains "G", so black_background stays unchanged then.
        if (design < 21 && !custom_mono)
        {
            if (Objects.requireNonNull(preferences.getString("prefs_list24","")).contains("G"))
            {
                black_background = true;
            }
        }


    }


    /**
     * Reads the page index, loads preferences and colors the toolbar; the page itself is built
     * later in onStart. Without extras finish() is called, which only schedules closing, so the
     * rest of this method still runs with position 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            position = extras.getInt("position");
        }
        else
        {
            finish();
        }

        // Set before getPrefs and before any call to Check4WhiteBackground.isWhite, which receives
        // this field.
        context = this;
        // Called here because the toolbar colors below depend on design, custom_mono,
        // layout_values and black_background.
        getPrefs();

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setElevation(0.0F);

            Toolbar actionBarToolbar = findViewById(R.id.toolbar);
            if (actionBarToolbar != null)
            {
                actionBarToolbar.setTitleTextAppearance(this, R.style.ActionBarThemeOverlay);
                int int_toolbar_final_color;
                // Uses the same theme split as doAddStyle. Designs 22 and 38 through 43 get white
                // title and icon, and other mono designs get black; in both cases the bar color
                // comes from MonoThemes.thecolors.
                if (design > 20)
                {
                    if (design == 22 || (design > 37 && design < 44))
                    {
                        actionBarToolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
                        if (actionBarToolbar.getNavigationIcon() != null)
                        {
                            actionBarToolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                    else
                    {
                        actionBarToolbar.setTitleTextColor(Color.parseColor("#000000"));
                        if (actionBarToolbar.getNavigationIcon() != null)
                        {
                            actionBarToolbar.getNavigationIcon().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                    int_toolbar_final_color = MonoThemes.thecolors(this, design);
                }
                else
                {
                    // With custom mono, the bar takes layout_values[0], and its title and icon
                    // take the contrasting black or white.
                    if (custom_mono)
                    {
                        actionBarToolbar.setTitleTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                        if (actionBarToolbar.getNavigationIcon() != null)
                        {
                            actionBarToolbar.getNavigationIcon().setColorFilter(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])), PorterDuff.Mode.SRC_ATOP);
                        }
                        int_toolbar_final_color = Color.parseColor(layout_values[0]);
                    }
                    else
                    {
                        // With black_background, isWhite true gives a white bar with black text
                        // and icon; false gives a black bar with white text and icon.
                        if (black_background)
                        {
                            if (Check4WhiteBackground.isWhite(context))
                            {
                                actionBarToolbar.setTitleTextColor(Color.parseColor("#000000"));
                                if (actionBarToolbar.getNavigationIcon() != null)
                                {
                                    actionBarToolbar.getNavigationIcon().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
                                }
                                int_toolbar_final_color = Color.WHITE;
                            }
                            else
                            {
                                actionBarToolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
                                if (actionBarToolbar.getNavigationIcon() != null)
                                {
                                    actionBarToolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
                                }
                                int_toolbar_final_color = Color.BLACK;
                            }
                        }
                        else
                        {
                            // Default scheme: #191970 text and icon on a #F8F8FF bar, the same two
                            // values that doAddStyle uses as template tokens.
                            actionBarToolbar.setTitleTextColor(Color.parseColor("#191970"));
                            if (actionBarToolbar.getNavigationIcon() != null)
                            {
                                actionBarToolbar.getNavigationIcon().setColorFilter(Color.parseColor("#191970"), PorterDuff.Mode.SRC_ATOP);
                            }
                            int_toolbar_final_color = Color.parseColor("#F8F8FF");
                        }
                    }
                }
                // Every branch above assigns int_toolbar_final_color, so the bar color is applied
                // once here.
                actionBarToolbar.setBackgroundColor(int_toolbar_final_color);
            }
            getSupportActionBar().setTitle(getString(R.string.lib_c));
        }
    }


    /**
     * The up arrow closes the activity; the item is still passed to the superclass, whose result
     * is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause()
    {
        super.onPause();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }


    /**
     * Re-reads preferences, applies orientation and the screen flag, then rebuilds the page. It
     * runs after onCreate and again each time the activity returns from the stopped state.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onStart()
    {
        super.onStart();

        getPrefs();

        // With autorotate off, the orientation is locked to one axis; the SENSOR variants still
        // allow either direction of that axis.
        if (!autorotate)
        {
            if (landscape)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        else
        {
            // With autorotate on, landscape is taken from the current display size; for example,
            // 1920 by 1080 pixels gives true.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            landscape = displayMetrics.widthPixels > displayMetrics.heightPixels;
        }

        // The flag is added or cleared on every start, so turning the preference off also takes
        // effect on return.
        if (screen_on)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Runs last so the page uses the preference values just read by getPrefs.
        doStartupLayout();
    }


    @Override
    protected void onStop()
    {
        super.onStop();
    }


}
