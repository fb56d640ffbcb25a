/*
 * Runs a two-level help screen in one RecyclerView. It starts on the top menu and, after a tap on
 * entry 0 or 1, swaps in the help list or the references list in place; a tap on a second-level
 * row opens Helpdetail with sort_position and type_position extras. getPrefs must run in onCreate
 * before any view is styled, because the theme, sorting and exclusion fields it fills are read by
 * onCreate, both adapters and the dialog listener. A back press on a list level restarts the
 * activity with its own intent, which drops back to the top menu. After the first layout pass a
 * posted runnable sizes a banner from the space below the list.
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import androidx.preference.PreferenceManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Holds all screen state in fields shared with the inner adapter classes, which read design,
 * custom_mono, layout_values and the item arrays directly.
 */
public class Helplist extends AppCompatActivity {

    /**
     * Created only inside doFetchAd, and only when every check there passes; it stays null
     * otherwise.
     */
    private AdView adView;

    /**
     * Fallback message shown when the Snackbar path throws IllegalStateException; kept so the
     * previous one can be cancelled by the next message or by onStop.
     */
    private Toast toast = null;

    /**
     * Non-null while a message is on screen; showLongToast does nothing while it is set, and the
     * delayed runnable clears it 3500 ms after the bar is shown.
     */
    Snackbar toast_snackBar;

    /**
     * Set to this in onCreate; the adapters and dialog listeners use it as their Context.
     */
    Context ctx;

    /**
     * Opened and closed within Check4Ads only.
     */
    DatabaseHelper dh;
    Typeface roboto;

    private RecyclerView recyclerView;

    TextView header;
    TextView myitem;
    ImageView myimage;
    /**
     * Reused for every click; each click overwrites both keys before it is attached to the Intent.
     */
    Bundle bundle = new Bundle();

    /**
     * items is the order on screen, base_items the resource order; getPosition(int) maps a row of
     * the first to an index in the second.
     */
    String[] items = null;
    String[] base_items = null;
    /**
     * Reference menu codes in the stored order, after the excluded codes have been removed.
     */
    String[] refs_menu_order;
    /**
     * Custom colour fields split from the cc_def preference; filled only when custom_layout is on
     * and design is below 21, and read at indices 0, 11 and 15.
     */
    String[] layout_values;

    /**
     * 0 means the top menu, 1 the help list and 2 the references list; onClickEvent and
     * onBackKeyPressed branch on it.
     */
    int sort_position = 0;
    /**
     * Theme number: values above 20 take the MonoThemes paths, and 18 marks the custom layout set
     * in getPrefs.
     */
    int design = 19;

    boolean screen_on = false;
    boolean landscape = false;
    boolean autorotate = false;
    boolean help_alphabetic = false;
    boolean ref_alphabetic = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean custom_mono_light = false;
    boolean black_background = false;
    boolean threed = true;
    boolean nav_bar_color = false;

    /**
     * Pipe-separated codes of entries to leave out of the references list; when it is empty
     * nothing is removed and the stored order is not rewritten.
     */
    String include_more_calcs = "";
    boolean reference = false;
    /**
     * doFetchAd loads a banner only when this is false; Check4Ads can set it to true but never to
     * false.
     */
    boolean noAds = true;

    /**
     * Reads the stored ad time, parses it with the pattern yyyy-MM-dd HH:mm:ss and counts the
     * whole hours between then and now. A count of 48 or less sets noAds. For example, a time 30
     * hours ago gives 30 and sets the flag, while one 49 hours ago leaves it unchanged. Any
     * exception, including a parse failure, is swallowed and leaves noAds as it was.
     */
    private void Check4Ads() {

        try {

            dh = new DatabaseHelper(this);

            String time = dh.selectAdTime();

            // An empty result means no time is stored, so noAds keeps its current value.
            if (!time.isEmpty()) {

                org.joda.time.DateTime now = new org.joda.time.DateTime();

                org.joda.time.DateTime time_old = org.joda.time.DateTime.parse(time, org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));

                // hoursBetween counts only full hours, so a gap of 48 hours and 59 minutes still
                // counts as 48.
                org.joda.time.Hours duration = org.joda.time.Hours.hoursBetween(time_old, now);

                long hours = duration.getHours();

                if (hours <= 48) {
                    noAds = true;
                }

            }

            dh.close();

        } catch (Exception e) {
        }

    }

    /**
     * height is the pixel height worked out by the runnable posted from onCreate. The banner is
     * built only when noAds is false, a network is available, the screen is in portrait,
     * Screensize reports 4, and a WebViewDatabase instance can be obtained. Any exception in the
     * build is swallowed, so the screen works without a banner.
     */
    private void doFetchAd(int height) {

        if  (!noAds) {

            if (isNetworkAvailable()) {

                try {

                    if (!landscape) {

                        if (Screensize.getSize(ctx) == 4) {

                            WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(this);

                            if (webViewDatabase != null) {

                                // Mutes the audio of any ad loaded by the SDK in this app.
                                MobileAds.setAppVolume(0.0F);

                                LinearLayout adView_Container = findViewById(R.id.adView_Container);

                                adView = new AdView(this);
                                adView.setAdUnitId(getString(R.string.banner_id));

                                // Weight 1 with a fixed pixel height makes the banner fill the
                                // given height and share the container's width.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                params.weight = 1;
                                params.gravity = Gravity.CENTER;
                                params.height = height;

                                adView.setLayoutParams(params);

                                AdSize ad_size;

                                ad_size = getAdSize();

                                adView.setAdSize(ad_size);

                                adView_Container.addView(adView);

                                // The view is added hidden; the failure callback also sets it to
                                // GONE, so a failed load takes up no space.
                                adView.setVisibility(View.GONE);

                                adView.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                    }

                                    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
                                        adView.setVisibility(View.GONE);
                                    }
                                });

                                AdRequest adRequest;

                                AdRequest.Builder builder = new AdRequest.Builder();

                                adRequest = builder.build();

                                adView.loadAd(adRequest);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Converts the display width from pixels to dp and asks the SDK for an anchored adaptive
     * banner of that width in the current orientation. For example, 1080 px at density 2.625 gives
     * 411 dp, because the cast to int truncates.
     */
    private AdSize getAdSize() {

        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float density = metrics.density;

        float adWidthPixels = metrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Maps each code to its index in references_menu and returns true as soon as one index is
     * smaller than the one before it, meaning the stored order is not the resource order. For
     * example, "a|c|b" gives 0,2,1 and returns true, while an ascending list or an empty array
     * returns false. Unknown codes map to 0, so an unknown code anywhere after the first position
     * also counts as out of order.
     */
    private boolean getMenuOrder(String[] my_array) {

        if (my_array.length == 0)
            return false;

        ArrayList<Integer> list = new ArrayList<>();

        for (String s : my_array) {
            list.add(getPosition(s));
        }

        for (int i = 0; i < list.size(); i++) {

            if (i < list.size() - 1) {

                if (list.get(i + 1) < list.get(i)) {
                    return true;
                }

            }

        }

        return false;

    }

    @SuppressLint("ApplySharedPref")
    private void getPrefs() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        String choice;

        boolean check3d = prefs.getBoolean("prefs_checkbox73", false);

        if (check3d) {
            choice = prefs.getString("prefs_list23", "21");
        } else {
            choice = prefs.getString("prefs_list1", "19");
        }

        design = Integer.parseInt(Objects.requireNonNull(choice));

        screen_on = prefs.getBoolean("prefs_checkbox7", false);

        autorotate = prefs.getBoolean("prefs_checkbox34", false);

        // With autorotate on, landscape is left false here and onCreate later derives it from the
        // screen size.
        if (!autorotate) {
            landscape = prefs.getBoolean("prefs_checkbox13", false);
        }

        help_alphabetic = prefs.getBoolean("prefs_checkbox55", false);

        ref_alphabetic = prefs.getBoolean("prefs_checkbox56", false);

        custom_layout = prefs.getBoolean("prefs_checkbox46", false);

        threed = prefs.getBoolean("prefs_checkbox15", true);

        nav_bar_color = prefs.getBoolean("prefs_checkbox82", false);

        include_more_calcs = prefs.getString("prefs_list17", "");

        String def_cc = "a|b|c|d|e|f|g|h|i|j|k|l|m|1|2|3|4|5|6|7|8|9|0|A|B|C|D|E|F|G|H|I|J|K|L|M|N|O|P|Q|R|S|T|U|V";

        String ref_menuitems = prefs.getString("refs_menu_order", def_cc);

        assert ref_menuitems != null;
        // Splits the stored pipe-separated order and removes the excluded codes, so
        // refs_menu_order never holds an entry that the references list has dropped.
        refs_menu_order = myReferences(ref_menuitems.split("\\|"));

        if (!include_more_calcs.isEmpty()) {

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < refs_menu_order.length; i++) {

                if (i > 0) {
                    sb.append("|");
                }

                sb.append(refs_menu_order[i]);

            }

            // Writes the filtered order back synchronously with commit, which the ApplySharedPref
            // suppression covers, so excluded codes stay out of the stored order on later
            // launches.
            prefs.edit().putString("refs_menu_order", sb.toString()).commit();

        }

        custom_mono = false;

        // A custom layout applies only to non-mono designs; it forces design to 18, which later
        // code treats as the custom colour path.
        if ((custom_layout) && (design < 21)) {

            design = 18;

            // Default colour string with 19 pipe-separated fields: ten colours, six further
            // colours and three trailing values, indexed from 0 after the split.
            def_cc = "#000000|#000000|#000000|#000000|#000000"
                    + "|#000000|#000000|#000000|#000000|#000000"
                    + "|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF"
                    + "|#503EC8|1|1|0";

            String cc = prefs.getString("cc_def", def_cc);

            assert cc != null;
            layout_values = cc.split("\\|");

            custom_mono = CustomMono.doCustomMono(layout_values);

            // When index 11 is light enough that black contrasts with it, custom_mono_light is
            // set, and MonoThemes uses it to style the dialog context.
            if (custom_mono) {

                int color = Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11]));

                if (color == Color.BLACK) {

                    custom_mono_light = true;

                }

            }

        }

        // black_background is only considered for non-mono designs, and is set when the
        // prefs_list24 theme string contains "C".
        if (design < 21) {

            if (!custom_mono) {

                String theme = prefs.getString("prefs_list24", "");

                assert theme != null;
                if (theme.contains("C")) {
                    black_background = true;
                }

            }

        }

    }

    /**
     * From API 23 on, checks the active network's capabilities and returns true for a Wi-Fi,
     * cellular, Ethernet or VPN transport. Exactly on API 23, a missing network or missing
     * capabilities falls back to the deprecated NetworkInfo.isConnected; on later APIs that case
     * returns false. Below API 23 only NetworkInfo is used, and a null NetworkInfo gives false.
     */
    private boolean isNetworkAvailable() {

        boolean result = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Network network = connectivityManager.getActiveNetwork();

            if (network == null) {

                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {

                    @SuppressWarnings({"deprecation"})
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                    if (networkInfo != null) {

                        result = networkInfo.isConnected();

                    }

                }

            } else {

                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

                if (networkCapabilities == null) {

                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {

                        @SuppressWarnings({"deprecation"})
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                        if (networkInfo != null) {

                            result = networkInfo.isConnected();

                        }

                    }

                } else {

                    result = (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)

                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)

                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)

                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));

                }

            }

        } else {

            @SuppressWarnings({"deprecation"})
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null) {

                result = networkInfo.isConnected();

            }

        }

        return result;

    }

    /**
     * On a list level, finishing and restarting the same intent rebuilds the activity from
     * scratch, so sort_position and the lists go back to the top menu. Zero transitions on both
     * sides make the swap look like it happens in place. On the top menu the activity just
     * finishes.
     */
    private void onBackKeyPressed() {

        if (sort_position > 0) {

            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);

        } else {

            finish();
        }

    }

    /**
     * position is the adapter row of the list now shown. On a list level, the row is converted to
     * its index in the unsorted resource array before Helpdetail is opened; on the top menu, rows
     * 0 and 1 switch the list in place, row 4 asks for confirmation, row 5 with noAds set only
     * shows a message, and every other row opens Helpdetail with sort_position 0 and the raw row.
     */
    private void onClickEvent(int position) {

        if (sort_position > 0) {

            bundle.putInt("sort_position", sort_position);

            // Converts the shown row to the resource index, because sorting or a custom order can
            // move entries. For example, with help_array ["B","A"] sorted to ["A","B"], a tap on
            // row 0 sends 1.
            bundle.putInt("type_position", getPosition(position));

            Intent intent = new Intent().setClass(this, Helpdetail.class);
            intent.putExtras(bundle);
            startActivity(intent);

        } else {

            if (position == 0) {

                if (getSupportActionBar() != null)
                    getSupportActionBar().setTitle(this.getString(R.string.help));

                header.setVisibility(View.VISIBLE);

                sort_position = 1;

                // base_items keeps the resource order that getPosition(int) compares against, and
                // only items is reordered below.
                base_items = getResources().getStringArray(R.array.help_array);

                items = getResources().getStringArray(R.array.help_array);

                if (help_alphabetic) {

                    Collator collator = MyCollator.getCollator();
                    ArrayList<String> list = new ArrayList<>();

                    Collections.addAll(list, items);

                    Collections.sort(list, collator);

                    // Writes the sorted strings back over items in place; the length does not
                    // change.
                    for (int j = 0; j < list.size(); j++) {
                        items[j] = list.get(j);
                    }

                }

                recyclerView = (RecyclerView) findViewById(R.id.rv);

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);

                recyclerView.setLayoutManager(layoutManager);

                recyclerView.setHasFixedSize(true);

                if ((design > 20) || (custom_mono)) {

                    DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                            DividerItemDecoration.VERTICAL);

                    itemDecoration.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.divider, null)));
                    recyclerView.addItemDecoration(itemDecoration);

                }

                // The help list reuses the plain-row adapter that the top menu uses; only the
                // references list uses the icon adapter.
                RecyclerAdapter mAdapter = new RecyclerAdapter(items);

                recyclerView.setAdapter(mAdapter);

            } else if (position == 1) {

                if (getSupportActionBar() != null)
                    getSupportActionBar().setTitle(this.getString(R.string.references));

                header.setVisibility(View.VISIBLE);

                sort_position = 2;

                reference = true;

                base_items = getResources().getStringArray(R.array.references_array);

                items = getResources().getStringArray(R.array.references_array);

                // Removes the excluded entries, so items can end up shorter than references_array.
                if (!include_more_calcs.isEmpty()) {
                    items = theReferences(items);
                }

                // A non-ascending stored order takes priority over alphabetic sorting. Each code
                // is mapped to its index in references_menu, and the references_array entry at
                // that same index is taken, so the two resource arrays must line up index by
                // index. For example, the order "b|a|..." puts references_array[1] at row 0 and
                // references_array[0] at row 1.
                if (getMenuOrder(refs_menu_order)) {

                    String[] my_base_array = getResources().getStringArray(R.array.references_array);

                    int cnt = refs_menu_order.length;

                    String[] this_array = new String[cnt];

                    for (int i = 0; i < cnt; i++) {

                        this_array[i] = my_base_array[getPosition(refs_menu_order[i])];

                    }

                    // Copies the custom order over the front of items; this needs refs_menu_order
                    // to be no longer than items, which holds when both were filtered by the same
                    // exclusions.
                    System.arraycopy(this_array, 0, items, 0, cnt);

                } else {

                    if (ref_alphabetic) {

                        Collator collator = MyCollator.getCollator();
                        ArrayList<String> list = new ArrayList<>();

                        Collections.addAll(list, items);

                        Collections.sort(list, collator);

                        for (int j = 0; j < list.size(); j++) {
                            items[j] = list.get(j);
                        }
                    }

                }

                recyclerView = (RecyclerView) findViewById(R.id.rv);

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);

                recyclerView.setLayoutManager(layoutManager);

                recyclerView.setHasFixedSize(true);

                if ((design > 20) || (custom_mono)) {

                    DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                            DividerItemDecoration.VERTICAL);
                    itemDecoration.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.divider, null)));
                    recyclerView.addItemDecoration(itemDecoration);

                }

                // The references list uses the adapter that adds an info or calc icon to each row.
                RecyclerAdapter1 mAdapter = new RecyclerAdapter1(items);

                recyclerView.setAdapter(mAdapter);

            } else if (position == 4) {

                // Builds the dialog on a context styled by the current theme, so its default
                // colours match before onShow adjusts them.
                Context context_style = MonoThemes.getStyledContext(this, design, custom_mono, custom_mono_light, black_background);

                AlertDialog.Builder builder = new AlertDialog.Builder(context_style);

                String message = getString(R.string.noads_message);

                String old_ok = "OK";

                String new_ok = getString(R.string.ok_button);

                // Replaces the literal OK in the message with the localized button label, so the
                // text names the button the user actually sees.
                message = message.replace(old_ok, new_ok);

                builder.setMessage(message);
                builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // sort_position is still 0 here, so Helpdetail receives the top-menu row 4
                        // unchanged.
                        bundle.putInt("sort_position", sort_position);
                        bundle.putInt("type_position", position);

                        Intent intent = new Intent().setClass(ctx, Helpdetail.class);
                        intent.putExtras(bundle);
                        ctx.startActivity(intent);

                    }

                });
                builder.setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    // for mono designs, colour the dialog's background, message and buttons
                    public void onShow(DialogInterface dialog_) {

                        if ((design > 20) || (custom_mono)) {

                            if (custom_mono) {

                                // The custom layout colours the dialog's parent panel with the
                                // background colour at index 0; the themed designs keep the styled
                                // background.
                                AlertDialogLayout dia_lay = ((AlertDialog) dialog_).findViewById(R.id.parentPanel);

                                if (dia_lay != null) {

                                    dia_lay.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));

                                }

                            }

                            TextView text_view = ((AlertDialog) dialog_).findViewById(android.R.id.message);

                            if (text_view != null) {

                                if (design > 20) {

                                    int mycolors = MonoThemes.mycolors(ctx, design);
                                    text_view.setTextColor(mycolors);

                                } else if (custom_mono) {

                                    int color = Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0]));
                                    text_view.setTextColor(color);

                                }

                                // Screen size classes above 4 get larger message and button text:
                                // 25 dp, or 30 dp for class 6.
                                int system_size = Screensize.getSize(ctx);

                                if (system_size > 4) {

                                    float my_size = 25;

                                    if (system_size == 6) {
                                        my_size = 30;
                                    }

                                    text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, my_size);

                                    ((AlertDialog) dialog_).getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, my_size);
                                    ((AlertDialog) dialog_).getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, my_size);

                                }

                            }

                            // Both buttons use the theme's text colour, or the accent colour at
                            // index 15 for the custom layout.
                            if (design > 20) {

                                ((AlertDialog) dialog_).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MonoThemes.mycolors(ctx, design));
                                ((AlertDialog) dialog_).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(MonoThemes.mycolors(ctx, design));

                            } else if (custom_mono) {

                                ((AlertDialog) dialog_).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(layout_values[15]));
                                ((AlertDialog) dialog_).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(layout_values[15]));

                            }

                        }

                    }

                });
                dialog.show();

            } else if ((position == 5) && (noAds)) {

                // While noAds is set, row 5 only shows the ad message and does not open a detail
                // screen.
                showLongToast(getString(R.string.ad_message));

            } else {

                bundle.putInt("sort_position", sort_position);

                bundle.putInt("type_position", position);

                Intent intent = new Intent().setClass(this, Helpdetail.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }

        }

    }

    @SuppressLint("RedundantSuppression")
    @SuppressWarnings({"ConstantValue", "deprecation"})
    private void showLongToast(final String text) {

        try {

            if (toast_snackBar == null) {

                // The bar's own text is empty and its view is made transparent and invisible, so
                // only the inflated custom layout added at index 0 is seen.
                toast_snackBar = Snackbar.make(findViewById(R.id.container),
                        "", 3500);

                LayoutInflater inflater = getLayoutInflater();

                View layout = inflater.inflate(R.layout.custom_snackbar,
                        findViewById(R.id.coordinator), false);

                final View finalView = toast_snackBar.getView();
                assert finalView != null;
                finalView.setVisibility(View.INVISIBLE);
                finalView.setBackgroundColor(Color.TRANSPARENT);

                final Snackbar.SnackbarLayout layout1 = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                layout1.setPadding(0, 0, 0, 0);

                // Fills the TextView found by a numeric id in the inflated layout with the
                // HTML-parsed text.
                TextView my_text = layout.findViewById(2131362219);
                my_text.setText((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                        Html.fromHtml(String.valueOf(text), Html.FROM_HTML_MODE_LEGACY)
                        : Html.fromHtml(String.valueOf(text)));

                layout1.addView(layout, 0);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) finalView.getLayoutParams();
                // Moves the bar to the top centre of its frame instead of the default bottom
                // position.
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                finalView.setLayoutParams(params);

                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar sb) {
                        super.onShown(sb);

                        finalView.setVisibility(View.VISIBLE);
                        // Hides the view and clears the field 3500 ms after it appears, which
                        // matches the bar's duration and lets the next call build a new bar.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finalView.setVisibility(View.INVISIBLE);

                                toast_snackBar = null;

                            }

                        }, 3500);

                    }

                });

                toast_snackBar.show();

            }
        } catch (IllegalStateException ignored) {

            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
            TextView textView = layout.findViewById(R.id.text);
            textView.setText((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                    Html.fromHtml(String.valueOf(text), Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(String.valueOf(text)));

            if (toast != null) {
                toast.cancel();
                toast = null;
            }

            toast = new Toast(getApplicationContext());
            // Gravity is set on the fallback Toast only below API 30.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)  {
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();

        }

    }

    /**
     * Linear search for the shown string items[position] in base_items, returning the first
     * matching index, or 0 when nothing matches. It needs base_items to be set, which is true only
     * on the help and references levels.
     */
    int getPosition(int position) {

        for (int i = 0; i < base_items.length; i++) {
            if (base_items[i].equals(items[position])) {
                return i;
            }
        }

        return 0;

    }

    /**
     * Looks up a menu code in references_menu and returns its index; an unknown code returns 0,
     * the same as the first code.
     */
    int getPosition(String item) {

        String my_array[] = getResources().getStringArray(R.array.references_menu);

        for (int i = 0; i < my_array.length; i++) {
            if (my_array[i].equals(item)) {
                return i;
            }
        }

        return 0;

    }

    /**
     * Returns in_array without the excluded codes that appear in references_menu; codes not in
     * that array are ignored. Removal by value drops only the first copy of each code. For
     * example, with exclusions "c|2", the input "a|b|c|1|2" becomes "a|b|1", provided both codes
     * are in references_menu.
     */
    String[] myReferences(String[] in_array) {

        String[] base_array = getResources().getStringArray(R.array.references_menu);

        String[] exclude_items = include_more_calcs.split("\\|");

        ArrayList<String> final_list = new ArrayList<>();

        Collections.addAll(final_list, in_array);

        if (exclude_items.length > 0) {

            for (String exclude_item : exclude_items) {

                for (String base_item : base_array) {

                    if (exclude_item.equals(base_item)) {
                        final_list.remove(base_item);
                        break;
                    }

                }

            }

        }

        String[] items = new String[final_list.size()];

        return final_list.toArray(items);

    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (CheckLanguage.isEnglish(this)) {
            CheckLanguage.updateResources(this, "en");
        }

        ctx = this;

        roboto = ResourcesCompat.getFont(this, R.font.roboto_regular);

        getPrefs();

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setElevation(0);

            getSupportActionBar().setTitle(getString(R.string.references_summary));

            Toolbar toolbar = findViewById(R.id.toolbar);

            if (toolbar != null) {

                toolbar.setTitleTextAppearance(this, R.style.CustomActionBarTheme);

                if (design > 20) {

                    // Designs 22 and 38 to 43 get white toolbar text and icons; every other design
                    // above 20 gets black.
                    if ((design == 22) || ((design > 37) && (design < 44)) ) {

                        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));

                        if (toolbar.getNavigationIcon() != null) {

                            toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);

                        }

                    } else {

                        toolbar.setTitleTextColor(Color.parseColor("#000000"));

                        if (toolbar.getNavigationIcon() != null) {

                            toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);

                        }

                    }

                    toolbar.setBackgroundColor(MonoThemes.thecolors(this, design));

                } else if (custom_mono) {

                    // For the custom layout, the title and icon take black or white, whichever
                    // contrasts with the background colour at index 0.
                    toolbar.setTitleTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));

                    if (toolbar.getNavigationIcon() != null) {

                        toolbar.getNavigationIcon().setColorFilter(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])),
                                PorterDuff.Mode.SRC_ATOP);

                    }

                    toolbar.setBackgroundColor(Color.parseColor(layout_values[0]));


                } else if (!black_background) {

                    toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));

                    if (toolbar.getNavigationIcon() != null) {

                        toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);

                    }

                    toolbar.setBackgroundColor(0xFF303030);

                } else {

                    // With a black background, Check4WhiteBackground picks between a black toolbar
                    // with white text and a white toolbar with black text.
                    if (!Check4WhiteBackground.isWhite(ctx)) {

                        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));

                        if (toolbar.getNavigationIcon() != null) {

                            toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);

                        }

                        toolbar.setBackgroundColor(Color.BLACK);

                    } else {

                        toolbar.setTitleTextColor(Color.parseColor("#000000"));

                        if (toolbar.getNavigationIcon() != null) {

                            toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);

                        }

                        toolbar.setBackgroundColor(Color.WHITE);

                    }

                }

            }

        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.helplist_layout);

        header = findViewById(R.id.header);

        header.setTypeface(roboto);

        // The header stays hidden on the top menu and is shown by onClickEvent when a list level
        // opens.
        header.setVisibility(View.GONE);

        View view2 = findViewById(R.id.view20);

        // The view20 element is shown only for mono, custom mono or black-background themes.
        if ((design < 21) && (!custom_mono) && (!black_background)) {

            view2.setVisibility(View.GONE);

        }


        LinearLayout coordinatorLayout = findViewById(R.id.container);

        if ((design > 20) || (custom_mono)) {

            // Design 18 is the custom layout, so its colours come from layout_values instead of
            // MonoThemes.
            if (design == 18) {

                coordinatorLayout.setBackgroundColor(Color.parseColor(layout_values[0]));

                header.setTextColor(Color.parseColor(layout_values[15]));

            } else {

                coordinatorLayout.setBackgroundColor(MonoThemes.thecolors(this, design));

                header.setTextColor(MonoThemes.mycolors(this, design));

            }

        } else {

            if (!black_background) {

                coordinatorLayout.setBackgroundColor(0xFF303030);

                header.setTextColor(getResources().getColor(R.color.white));

            } else {

                if (!(Check4WhiteBackground.isWhite(ctx))) {

                    // For a dark black-background theme, the background uses the colour resource
                    // with this numeric id.
                    coordinatorLayout.setBackgroundColor(getResources().getColor(2131100486));

                    header.setTextColor(getResources().getColor(R.color.white));

                } else {

                    coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.white));

                    header.setTextColor(getResources().getColor(R.color.black));

                }

            }

        }

        if (nav_bar_color) {

            // Navigation bar colouring needs API 26, because the light-navigation-bar flag used
            // here first exists there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if (design > 20) {

                    if ((design == 22) || ((design > 37) && (design < 44)) ) {

                        // The dark designs clear the system UI flags, which turns light navigation
                        // icons back on, and set a black bar.
                        getWindow().getDecorView().setSystemUiVisibility(0);

                        getWindow().setNavigationBarColor(Color.BLACK);

                    } else {

                        // A light navigation bar with dark icons needs
                        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS so the window paints the bar colour
                        // itself.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

                        getWindow().setNavigationBarColor(MonoThemes.thecolors(this, design));

                    }

                } else if (custom_mono) {

                    int panel_color = Color.parseColor(layout_values[0]);

                    // When black contrasts with the panel colour, the panel is light, so the bar's
                    // icons are switched to dark.
                    if (Utils.blackOrWhiteContrastingColor(panel_color) == Color.BLACK) {

                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

                    } else {

                        getWindow().getDecorView().setSystemUiVisibility(0);

                    }

                    getWindow().setNavigationBarColor(Color.parseColor(layout_values[0]));

                } else if (black_background) {

                    getWindow().getDecorView().setSystemUiVisibility(0);

                    if (Check4WhiteBackground.isWhite(ctx)) {

                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

                        getWindow().setNavigationBarColor(Color.parseColor("#FFFFFF"));

                    } else {

                        getWindow().setNavigationBarColor(Color.parseColor("#000000"));

                    }

                } else {

                    getWindow().getDecorView().setSystemUiVisibility(0);

                    getWindow().setNavigationBarColor(Color.parseColor("#303030"));

                }

            }

        } else {

            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    if (NavBar.hasNavigationBar()) {

                        // Without the nav bar preference, only night mode on a device with a
                        // navigation bar changes the bar, to Charcoal; any exception leaves the
                        // system default.
                        int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                        if (mode == Configuration.UI_MODE_NIGHT_YES) {

                            getWindow().getDecorView().setSystemUiVisibility(0);

                            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.Charcoal));

                        }

                    }

                }
            } catch (Exception ignored) {
            }

        }

        // The orientation is locked to the preferred one unless autorotate is on. With autorotate,
        // landscape is derived from the current metrics so that doFetchAd can skip the banner when
        // the screen is wider than it is tall.
        if (!autorotate) {

            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

        } else {

            DisplayMetrics metrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            if (screenWidth > screenHeight) {
                landscape = true;
            }

        }

        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Check4Ads();

        // The top menu uses the raw resource order; base_items stays null at this level, and
        // clicks use the row number directly.
        items = getResources().getStringArray(R.array.help_menu);

        recyclerView = (RecyclerView) findViewById(R.id.rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        // Unlike the list levels, the top menu also gets dividers for the black-background theme.
        if ((design > 20) || (custom_mono) || (black_background)) {

            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

            itemDecoration.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.divider, null)));

            recyclerView.addItemDecoration(itemDecoration);

        }

        RecyclerAdapter mAdapter = new RecyclerAdapter(items);

        recyclerView.setAdapter(mAdapter);

        // Posting defers the measurement until after layout, when both heights are known. The
        // banner gets 80% of the space the list leaves free; for example, a 2000 px container with
        // a 1700 px list gives 300 * 8 / 10 = 240 px. Multiplying before dividing keeps the
        // integer result exact to the pixel.
        coordinatorLayout.post(new Runnable() {

            @Override
            public void run() {

                try {

                    int ad_size = (coordinatorLayout.getHeight() - recyclerView.getHeight()) * 8 / 10;

                    doFetchAd(ad_size);

                } catch (Exception ignored) {
                }

            }

        });

    }

    /**
     * Adapter for the references list; each row shows an icon plus HTML text, styled by the same
     * theme fields as the activity. The two icons are built once per adapter from the theme and
     * then shared by all rows.
     */
    private class RecyclerAdapter1 extends RecyclerView.Adapter<RecyclerAdapter1.MyViewHolder> {

        private final String[] texts;
        Drawable info = Drawables.getInfoDrawable(ctx, design, custom_mono, layout_values);
        Drawable calc = Drawables.getCalcDrawable(ctx, design, custom_mono, layout_values);
        /**
         * Semi-transparent black and dark grey, alternated by row on the plain theme.
         */
        private final int[] greys = new int[]{ 0xdd000000, 0xdd4e4e4e};

        RecyclerAdapter1(String[] texts) {

            this.texts = texts;

        }

        @Override
        public RecyclerAdapter1.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_simple_row, parent, false);

            return new MyViewHolder(view);

        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            if ((design > 20) || (custom_mono) || (black_background)) {

                if ((design > 20) || (custom_mono)) {

                    // Design 18 paints rows with the custom background colour; the other themed
                    // designs use the MonoThemes background.
                    if (design == 18) {
                        holder.myview.setBackgroundColor(Color.parseColor(layout_values[0]));
                    } else {
                        holder.myview.setBackgroundColor(MonoThemes.thecolors(ctx, design));
                    }

                } else {

                    if (!(Check4WhiteBackground.isWhite(ctx))) {
                        holder.myview.setBackgroundColor(getResources().getColor(2131100486));
                    } else {
                        holder.myview.setBackgroundColor(getResources().getColor(R.color.white));
                    }

                }

            } else {

                // Alternates the two greys by row: row 0 is 0xdd000000, row 1 is 0xdd4e4e4e, row 2
                // is the first again.
                int colorPos = position % greys.length;
                holder.myview.setBackgroundColor(greys[colorPos]);

            }

            String current_value = texts[position];

            if (current_value != null) {

                myimage = holder.myview.findViewById(R.id.data_image);
                // The icon depends on the entry's resource index, not its row: the first 13
                // references_array entries get the info icon and the rest get the calc icon. For
                // example, if a custom order puts resource entry 15 on row 0, that row shows the
                // calc icon.
                if (getPosition(position) < 13) {
                    myimage.setImageDrawable(info);
                } else {
                    myimage.setImageDrawable(calc);
                }

                // myitem and myimage are activity fields, so after binding they refer to the views
                // of the last row bound.
                myitem = holder.myview.findViewById(R.id.data_row);

                if (myitem != null) {

                    Spanned markedUp = Html.fromHtml(current_value);

                    myitem.setTypeface(roboto);

                    if ((design > 20) || (custom_mono)) {

                        if (custom_mono) {

                            int mono_color = Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0]));
                            myitem.setTextColor(mono_color);

                        } else {

                            // Themed designs let MonoThemes set the text colour; the plain themes
                            // keep the row layout's own colour.
                            MonoThemes.doTextViewTextColor(ctx, design, myitem);

                        }

                    }

                    myitem.setText(markedUp, TextView.BufferType.SPANNABLE);

                }

            }

        }

        /**
         * Every row view is its own click listener and passes its current adapter position to
         * onClickEvent.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            View myview;

            MyViewHolder(View view) {
                super(view);
                myview = view;
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                onClickEvent(getAdapterPosition());
            }
        }

        @Override
        public int getItemCount() {
            return texts.length;
        }

    }

    /**
     * Adapter for the top menu and the help list; it shows HTML text rows whose background and
     * text colours follow the current theme.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        private final String[] texts;
        private final int[] greys = new int[]{ 0xdd000000, 0xdd4e4e4e};

        RecyclerAdapter(String[] texts) {
            this.texts = texts;
        }

        @Override
        public RecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_row, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            TextView textView = holder.myview.findViewById(R.id.data_row);

            // Themed rows get their colours here; on the plain theme, only the black-background
            // variant sets a text colour, and the alternating greys keep the layout's own text
            // colour.
            if ((design > 20) || (custom_mono)) {

                if (design == 18) {

                    textView.setBackgroundColor(Color.parseColor(layout_values[0]));
                    int mono_color = Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0]));
                    textView.setTextColor(mono_color);

                } else {

                    MonoThemes.doTextViewBackground(ctx, design, textView);

                    MonoThemes.doTextViewTextColor(ctx, design, textView);

                }

            } else {

                if (!black_background) {

                    int colorPos = position % greys.length;

                    textView.setBackgroundColor(greys[colorPos]);
                } else {

                    if (Check4WhiteBackground.isWhite(ctx)) {

                        textView.setBackgroundColor(getResources().getColor(R.color.white));

                        textView.setTextColor(getResources().getColor(R.color.black));

                    } else {

                        textView.setBackgroundColor(getResources().getColor(R.color.black));

                        textView.setTextColor(getResources().getColor(R.color.white));

                    }

                }

            }

            textView.setTypeface(roboto);

            String current_value = texts[position];

            // Rows that contain a font tag have the fixed gold colour #D4AF37 swapped for the
            // theme's accent, so highlighted words match the theme.
            if (current_value.contains("font")) {

                if ((design > 20) || (custom_mono)) {

                    String color = "#D4AF37";

                    if (design == 18) {

                        assert layout_values != null;

                        current_value = current_value.replace(color, layout_values[15]);

                    } else {

                        int mycolors = MonoThemes.mycolors(ctx, design);
                        // Masks off the alpha byte so the colour can be formatted as six hex
                        // digits. For example, 0xFF1E88E5 becomes 0x1E88E5, which prints as
                        // "#1E88E5".
                        mycolors = mycolors & 0x00ffffff;

                        current_value = current_value.replace(color, String.format("#%06X", (mycolors)));

                    }

                }

            }

            textView.setText((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    ? Html.fromHtml(String.valueOf(current_value), Html.FROM_HTML_MODE_LEGACY) :
                    Html.fromHtml(String.valueOf(current_value)));
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            View myview;

            MyViewHolder(View view) {
                super(view);
                myview = view;
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                onClickEvent(getAdapterPosition());
            }

        }

        @Override
        public int getItemCount() {
            return texts.length;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            // Return so super isn't called.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts only on a release that was tracked from onKeyDown and not cancelled, so a stray or
        // interrupted press does not navigate.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.isTracking()
                && !event.isCanceled()) {
            onBackKeyPressed();
            // Return so super isn't called.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // This is called when the Home (Back) button is pressed
            // in the Action Bar.
            onBackKeyPressed();
        }
        return super.onOptionsItemSelected(item);
    }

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

    /**
     * Removes from in_array the strings that match an excluded code, using two resource arrays
     * that line up by index: the one with the numeric id holds the codes compared against the
     * exclusions, and mydrawables holds the strings to remove. For example, if exclusion "x"
     * matches index 3 of the code array, mydrawables[3] is removed from the list. Only the first
     * match per code is used, and only the first copy of each string is removed.
     */
    String[] theReferences(String[] in_array) {

        String[] base_array = getResources().getStringArray(R.array.mydrawables);

        String[] base_array1 = getResources().getStringArray(2130903071);

        String[] exclude_items = include_more_calcs.split("\\|");

        ArrayList<String> final_list = new ArrayList<>();

        Collections.addAll(final_list, in_array);

        for (String exclude_item : exclude_items) {

            for (int j = 0; j < base_array1.length; j++) {

                if (exclude_item.equals(base_array1[j])) {
                    final_list.remove(base_array[j]);
                    break;
                }

            }

        }

        String[] items = new String[final_list.size()];

        return final_list.toArray(items);

    }

}
