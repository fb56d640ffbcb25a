/*
 * Shows details for one chemical element in a WebView, picked by the "info_detail" index passed in
 * the launching intent. onCreate reads the extras and the accessibility state, then calls
 * getElementInfo. That method fills a two-column HTML table from parallel string-array resources,
 * all indexed by info, and onCreate loads the result as the page body. getPoint picks the decimal
 * separator used for numbers in the page. onStart reloads the keep-screen-on preference on every
 * start and locks the screen to landscape.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Objects;

public class Periodic_Table_Info extends Activity {

    /**
     * Mirrors the "prefs_checkbox7" preference; getPrefs fills it in onStart before the window
     * flag is set.
     */
    boolean screen_on=false;
    /**
     * True only when accessibility is enabled and touch exploration is on; it adds the
     * speaking-mode suffix to the title.
     */
    boolean talkback = false;

    /**
     * Index shared by every resource array read in getElementInfo; it stays 0 when the intent
     * carries no extras.
     */
    int info=0;
    /**
     * Language code from the intent; "ru" switches the isotope line to the Russian unit and
     * isotope names.
     */
    String lingo="";

    /**
     * Counts as a tablet when the Screensize value is above 4; any exception from that call leaves
     * the answer false.
     */
    private boolean isTablet(){

        boolean bool=false;
        try {

            if(Screensize.getSize(this)>4){bool=true;}
        }catch (Exception e){}
        return bool;

    }
    /**
     * Builds HTML for element info by taking entry info from each array and appending a labelled
     * line per property, each ending in a <br /> tag. Any exception here, such as a name entry
     * missing "(" or ":", reaches the catch in onCreate.
     */
    public String getElementInfo() {

        String br = "<br />";
        String point=".";
        String temp_;

        StringBuilder buff = new StringBuilder();

        // Chosen once, then used to replace every "." in weights, melting and boiling points,
        // densities, thermal conductivity, isotopes and group text.
        point=getPoint();
        // Passed on to ElectronShells together with the parsed atomic number and symbol.
        int size = Screensize.getSize(this);
        String[] names = getResources().getStringArray(R.array.elements);
        String[] atomic_weights = getResources().getStringArray(R.array.atomic_weights);
        String[] melting_points = getResources().getStringArray(R.array.melting_points);
        String[] b_points = getResources().getStringArray(R.array.b_points);
        String[] densities = getResources().getStringArray(R.array.densities);
        String[] oxidation_states = getResources().getStringArray(R.array.oxidation_states);
        String[] electron_config = getResources().getStringArray(R.array.electron_config);
        String[] acids = getResources().getStringArray(R.array.acids);
        String[] crystal_structures = getResources().getStringArray(R.array.crystal_structures);
        String[] thermal_conductivities = getResources().getStringArray(R.array.thermal_conductivities);
        String[] isotopes = getResources().getStringArray(R.array.isotopes);
        String[] types = getResources().getStringArray(R.array.types);
        String[] discoverers = getResources().getStringArray(R.array.discoverers);
        // Indexed by info like the other arrays; after the replacements below, its entry becomes
        // the electronegativity-type line.
        String[] bonding = getResources().getStringArray(2130903310);
        String[] notes = getResources().getStringArray(R.array.notes);

        String lang= Locale.getDefault().getLanguage();
        // Lowercasing happens only when the device language is Russian and the app is not set to
        // English.
        if(lang.equalsIgnoreCase("ru")){

            if(!CheckLanguage.isEnglish(this)) {
                for (int q = 0; q < oxidation_states.length; q++) {
                    oxidation_states[q] = oxidation_states[q].toLowerCase();
                }
                for (int p = 0; p < isotopes.length; p++) {
                    // Only isotope entries that are exactly this word are lowercased; all other
                    // isotope text keeps its case.
                    if (isotopes[p].equals("Нет")) {
                        isotopes[p] = isotopes[p].toLowerCase();
                    }
                }
            }
        }
        String name="";
        String symbol="";
        String number="";

        String awt="";
        String acid="";
        String type="";
        String note="";

        // Name entries are read as "Name (Sym) ...:number". For example, "Hydrogen (H) : 1" gives
        // name "Hydrogen", symbol "H" and number "1".
        name=names[info].substring(0,names[info].indexOf("(")).trim();
        symbol=names[info].substring(names[info].indexOf("(")+1,names[info].indexOf(")"));
        number=names[info].substring(names[info].indexOf(":")+1).trim();

        awt=atomic_weights[info];
        // A weight with no decimal point is put in parentheses, so "294" shows as "(294)".
        // Otherwise the point is swapped, so "1.008" becomes "1,008" when point is ",".
        awt=!awt.contains(".")?"("+awt+")":awt.replaceAll("\\.",point);

        acid=acids[info];

        // The full "depending" phrase must be tested first because it also contains "amphoteric".
        // The else-if chain replaces only the first phrase that matches.
        if(acid.contains("depending")){
            acid=
                    acid.replace("acidic, basic or amphoteric depending on the oxidation state", getString(R.string.chem_depending));
        }else if(acid.contains("amphoteric")){
            acid=acid.replace("amphoteric",getString(R.string.chem_amphoteric));
        }else if(acid.contains("mildly basic")){
            acid=acid.replace("mildly basic",getString(R.string.chem_mildly_basic));
        }else if(acid.contains("weakly basic")){
            acid=acid.replace("weakly basic",getString(R.string.chem_weakly_basic));
        }else if(acid.contains("strongly basic")){
            acid=acid.replace("strongly basic",getString(R.string.chem_strongly_basic));
        }else if(acid.contains("mildly acidic")){
            acid=acid.replace("mildly acidic",getString(R.string.chem_mildly_acidic));
        }else if(acid.contains("strongly acidic")){
            acid=acid.replace("strongly acidic",getString(R.string.chem_strongly_acidic));
        }else if(acid.contains("neutral")){
            acid=acid.replace("neutral",getString(R.string.chem_neutral));
        }

        // Checked on its own, outside the chain, so this phrase is translated even after one of
        // the phrases above was replaced.
        if(acid.contains("rarely more than 0")){
            acid=acid.replace("rarely more than 0",getString(R.string.chem_rarely_greater));
        }


        type=types[info];
        // When the group text equals either of these two labels, the element name is put in front
        // of it.
        if(type.equals(getString(R.string.chem_groups_1))){
            type=name+" "+getString(R.string.chem_groups_1);
        }else if(type.equals(getString(R.string.chem_groups_2))){
            type=name+" "+getString(R.string.chem_groups_2);
        }

        // Longer phrases are replaced before plain "independently", since that pass would
        // otherwise eat the "independently" inside them.
        note=bonding[info].replaceAll("&amp;",getString(R.string.chem_group_and)).

                replaceAll("both teams independently",getString(R.string.chem_group_both_independently)).

                replaceAll("all independently",getString(R.string.chem_group_all_independently)).

                replaceAll("independently",getString(R.string.chem_group_independently)).

                replaceAll("jointly",getString(R.string.chem_group_both_jointly));


        //Content begins
        buff.append("<h3 style=\"margin:0; padding:0\">"+name+"</h3>");
        // The left cell (60%) holds the physical properties, and the right cell (40%) holds the
        // electron configuration and shells.
        buff.append("<table style=\"width:100%\"><tr><td valign=\"top\" style=\"width:60%\">");
        buff.append(getString(R.string.chem_group_symbol)+" "+symbol+br);
        buff.append(getString(R.string.chem_group_index_num)+" "+number+br);
        buff.append(getString(R.string.chem_group_atomic_weight)+" "+awt+br);
        // Replaces every dot in the value, so any value with several dots gets the separator at
        // each one.
        buff.append(getString(R.string.chem_group_melting_point)+" "+melting_points[info].replaceAll("\\.",point)+br);
        buff.append(getString(R.string.chem_group_boiling_point)+" "+b_points[info].replaceAll("\\.",point)+br);
        buff.append(getString(R.string.chem_group_density)+" "+densities[info].replaceAll("\\.",point)+br);

        buff.append(getString(R.string.chem_group_oxidation_states)+" "+oxidation_states[info]+br);
        buff.append(getString(R.string.chem_group_nature)+" "+acid+br);
        buff.append(getString(R.string.chem_group_crystal_structure)+" "
                +crystal_structures[info]+br);
        buff.append(getString(R.string.chem_group_thermal_conductivity)
                +" "+thermal_conductivities[info].replaceAll("\\.",point)+br);
        buff.append("</td><td valign=\"top\" style=\"width:40%\">");

        buff.append(getString(R.string.chem_group_electron_configuration)+" "
                +electron_config[info].replaceAll("or",getString(R.string.chem_or))+br);
        // Integer.parseInt throws if the text after ":" is not a plain integer, and that exception
        // ends the activity through the catch in onCreate.
        temp_=ElectronShells.getElectronShells(Integer.parseInt(number),symbol,size);

        buff.append(temp_+br);
        buff.append("</td></tr></table>");

        // Compared without regard to case; the Russian branch also swaps " u" for the Russian
        // atomic-mass-unit text.
        if(lingo.equalsIgnoreCase("ru")){

            buff.append(getString(R.string.chem_group_isotopes)+" "
                    +isotopes[info].replaceAll("\\.",point)
                    .replaceAll(" u"," а. е. м.")
                    .replaceAll("Protium","Протий")
                    .replaceAll("Deuterium","Дейтерий")+br);

        }else{

            buff.append(getString(R.string.chem_group_isotopes)+" "
                    +isotopes[info].replaceAll("\\.",point)+br);

        }

        buff.append(getString(R.string.chem_group_group)+" "+type.replaceAll("\\.",point)+br);
        buff.append(getString(R.string.chem_group_discoverer)+" "+discoverers[info]+br);
        buff.append(getString(R.string.chem_group_electronegativity_type)+" "+note+br);



        // The notes line is added only when the entry is not empty.
        if(notes[info].length()>0) {

            buff.append(getString(R.string.chem_group_notes) + " " + notes[info]);

        }



        return buff.toString();

    }

    /**
     * Returns "," or "." as the decimal separator for numbers shown on this page.
     */
    public String getPoint(){

        SharedPreferences prefs;
        Context context= this;
        prefs=PreferenceManager.getDefaultSharedPreferences(context);

        String pattern = "#,###.###";
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        // Formats 123.456 in the default locale. A locale that uses a comma decimal mark yields
        // text with a comma, and the test below uses that to detect such locales.
        String format = decimalFormat.format(123.456);

        // "X" is the fallback when "prefs_list20" has never been set.
        String q1=prefs.getString("prefs_list20","X");


        // Because && binds tighter than ||, the result is "," either when the app is not English
        // and the locale text has a comma, or when the preference holds a value other than "X",
        // "de_CH" and "en_US".
        if(!CheckLanguage.isEnglish(this) && format.contains(",")||(!Objects.equals(q1, "X"))
                && !Objects.equals(q1, "de_CH")
                && !Objects.equals(q1, "en_US")){

            return ",";

        }else{

            return ".";

        }
    }

    /**
     * Read on each onStart, so a change made in settings applies when the user comes back.
     */
    public void getPrefs(){
        SharedPreferences prefs;
        Context context= this;
        prefs=PreferenceManager.getDefaultSharedPreferences(context);

        screen_on= prefs.getBoolean("prefs_checkbox7", false);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AccessibilityManager am;

        // Hardware acceleration is requested before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.periodic_table_webview);

        // Failures while querying the accessibility service are ignored, and talkback then stays
        // false.
        try {
            am =
                    (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);

            if(am != null){
                if ((am.isEnabled()) && (am.isTouchExplorationEnabled())) {
                    talkback=true;
                }}

        } catch (Exception ignored) { }
        if (talkback) {
            setTitle(getString(R.string.app_name_info)+" "+getString(R.string.chem)
                    +" "+getString(R.string.elements)+ ", "+getString(R.string.speaking_mode));
        }
        // Without extras the page shows index 0 and lingo stays an empty string.
        Bundle extras = getIntent().getExtras();
        if(extras !=null){
            info = extras.getInt("info_detail");
            lingo = extras.getString("lingo");
        }

        // Any exception while setting up the WebView or building the HTML closes the activity with
        // finish().
        try{

            WebView webView =  findViewById(R.id.webview);

            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            // Link clicks are loaded in this WebView rather than handed to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }
            });

            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

            webView.getSettings().setFixedFontFamily("sans");

            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            // On a tablet the WebView text size is raised by one step.
            if(isTablet()){
                webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
            }

            LinearLayout linearLayout=findViewById(R.id.table_webview);
            // Green backdrop behind the WebView, separate from the page colours set in customHtml.
            linearLayout.setBackgroundColor(Color.rgb(0, 125, 0));
            String text = getElementInfo();

            // Wraps the generated fragment in a full page with fixed text and background colours.
            String customHtml="<html><head><style type=\"text/css\">body{color: #380B00; background-color: #FFF68F;} " +
                    "</style></head><body>"
                    + text + "</body></html>";

            // Screen readers get the same content as plain text, converted from the HTML fragment
            // without the wrapper styles.
            webView.setContentDescription(Html.fromHtml(text));

            webView.setVisibility(View.VISIBLE);
            // Loaded with a null base URL as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);

        }catch (Exception e1){finish();}
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * The orientation lock and keep-screen-on flag are applied again on each start, after getPrefs
     * refreshes screen_on.
     */
    @Override
    protected void onStart() {
        super.onStart();

        getPrefs();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }

    }
    @Override
    protected void onStop() {
        super.onStop();

    }
}
