/*
 * Runs an empirical-formula calculator screen: the user picks element symbols, enters each one's
 * mass percentage and can add a molar mass, and the activity derives the empirical formula and,
 * when it can, the molecular formula, then shows them as HTML in a WebView. Input passes through
 * three stages tracked by the elements and percentages flags. calctext buffers whatever the
 * current stage is typing, while myelements and mypercentages hold the committed lists, separated
 * by '|'. Keypad handlers edit these buffers, and doNext validates each stage and finally calls
 * getSubs to turn percentages into whole-number subscripts. The state is written to a private
 * preferences file on pause and read back on start and resume, so every change made between those
 * points must be written before the next read.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The ApplySharedPref suppression matches the synchronous commit() used in writeInstanceState, and
 * the click-accessibility suppression covers the touch listener that is attached to every keypad
 * button in doLayout.
 */
@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class Empirical extends AppCompatActivity {

    // Holds this screen's session state (buffers, stage flags, edit targets). It is a separate
    // file from the default shared preferences that getPrefs reads the user settings from.
    public static final String PREFERENCES_FILE = "EmpiricalPrefs";
    // Request code for the element picker. onActivityResult treats every other request code as a
    // result coming back from some other screen.
    public static final int ELEMENT_RESULT = 1;
    // Base of the logarithmic click-volume curve in the touch listener. A soundVolume of 0 gives
    // silence, and values closer to 100 grow louder ever more steeply.
    private static final int MAX_VOLUME = 100;
    Snackbar toast_snackBar;
    MediaPlayer mp;
    AudioManager mAudioManager;
    Vibration vb;
    Typeface roboto;
    TextView header;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView title1;
    TextView title2;
    TextView title3;
    WebView wv;
    // Sixteen keypad buttons, looked up in onStart. doLayout iterates over every slot to style it
    // and attach listeners, so each slot must hold a view that was found.
    Button[] button;
    NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;
    @SuppressWarnings("FieldCanBeLocal")
    private Context context;
    private Toast toast = null;
    // Custom colour and size values produced by splitting the custom layout preference on '|'.
    // Only indexes 11, 14 and 16 are read directly in this class; the whole array is also handed
    // to the theme helpers.
    String[] layout_values;
    // Background and text colours are substituted into the HTML template for the WebView. doLayout
    // overwrites both defaults to match the active theme.
    String background_color = "#373737";
    String text_color = "#FFFFFF";
    // True when the number group now being typed already holds a point. It blocks a second point
    // and turns on the digit limit in doNumber; a '|' or a cleared point resets it.
    boolean decimal_point = false;
    // Stage flags. With elements false, the user is still picking symbols. With elements true and
    // percentages false, the user is typing percentages. With both true, the user may type a molar
    // mass and can compute the formula.
    boolean elements = false;
    boolean percentages = false;
    // At most one of these edit targets is true at a time, set by tapping a result field. While
    // one is set, keys edit the committed myelements or mypercentages (or the molar mass) instead
    // of calctext.
    boolean elements_touched = false;
    boolean percentages_touched = false;
    boolean mm_touched = false;
    // Separator shown on screen. Buffers always store '.', and it is swapped for point only when
    // text is displayed.
    String point = ".";
    // Typing buffer for the current stage: symbols joined by '|' in stage one, percentages joined
    // by '|' in stage two, and the optional molar mass in stage three.
    StringBuilder calctext = new StringBuilder();
    // HTML body of the last result. While it is non-empty, digit, point and next keys are ignored
    // unless a field was tapped for editing.
    StringBuilder output = new StringBuilder();
    String myelements = "";
    String mypercentages = "";
    String mymolarmass = "";
    // Size category from Screensize.getSize. Categories 1 to 6 choose font sizes and heights; any
    // other value keeps the layout defaults.
    int screensize = 0;
    int design = 19;
    int vibration = 3;
    // Greatest number of digits allowed after the point in any typed number, read from settings.
    int decimals = 4;
    boolean screen_on = false;
    boolean full_screen = false;
    boolean vibration_mode = true;
    boolean vibrate_after = false;
    boolean threed = true;
    boolean decimal_mark = false;
    boolean buttons_bold = false;
    boolean directback = false;
    boolean mono_borders = true;
    boolean pressed_color = true;
    boolean paused = false;
    // A change in this navigation setting between pause and start makes onStart restart the
    // activity. previous_include_more_calcs is the copy saved with the session state, used for
    // that comparison.
    String include_more_calcs = "";
    String previous_include_more_calcs = "";
    // Extras returned to the calling screen. It always carries back_key "notback", and a source
    // value is added before it is returned.
    Bundle bundle = new Bundle();
    // Value of the "from" extra; it stays empty when the screen was opened without one. A
    // non-empty value enables the toolbar, the drawer and the options menu.
    String sourcepoint = "";
    boolean actionbar = true;
    boolean menu_alphabetic_sorting = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    // HTML page for the WebView. XXX is replaced by the body, WWW by the text colour and ZZZ by
    // the background colour, and it is loaded with the asset folder as base URL so the linked
    // stylesheet resolves.
    final String instructions
            = "<html><head><LINK href=\"file:///android_asset/css/myStyle2.css\" type=\"text/css\" "
            + "rel=\"stylesheet\"/><style>body{color: WWW; background-color: ZZZ;}</style></head>"
            + "<body><p>XXX</p></body></html>";
    // click enables the key sound. was_clicked makes a held finger trigger feedback once, until
    // the finger is lifted.
    boolean click = false;
    boolean was_clicked = false;
    // Click loudness from settings, 0 to 100. userVolume saves the music-stream volume that was
    // raised to maximum for clicks, and userVolumeChanged records that it must be restored.
    int soundVolume = 50;
    boolean userVolumeChanged = false;
    int userVolume;

    /*
     * Functionality
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception from the ad check or from showing the ad is swallowed, so the calculator
        // still opens. The ads library's audio is muted before showing.
        try {
            if (Check4Ads.doCheck4Ads(this)) {
                MobileAds.setAppVolume(0.0f);
                AdManager.getAd().show(this);
            }
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);
        roboto = ResourcesCompat.getFont(this, R.font.roboto);
        vb = new Vibration(this);
        context = this;
        // With no "from" extra, sourcepoint stays empty and onStart strips out the toolbar and the
        // navigation drawer.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sourcepoint = extras.getString("from", "");
        }
        // Children returning to onActivityResult must send back_key "notback" to be handled. This
        // bundle carries the same marker when this screen returns to its own caller.
        bundle.putString("back_key", "notback");
    }

    // Resets only the flags. It runs when readInstanceState finds no saved state, and by then the
    // buffers it read back are already empty.
    private void setInitialState() {
        paused = false;
        percentages = false;
        elements = false;
        decimal_point = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            try {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String backKey = extras.getString("back_key");
                    // Results without back_key "notback" are ignored entirely.
                    if (backKey != null && backKey.equals("notback")) {
                        if (requestCode == ELEMENT_RESULT) {
                            // When the user is editing the committed element list, the symbol goes
                            // to myelements; otherwise it goes to the stage-one buffer. doElement
                            // opens the picker only when the target is empty or ends in '|', so
                            // every earlier symbol is followed by a bar. For example, with "C|H|"
                            // picking H finds "H|" and is rejected.
                            String element = extras.getString("symbol");
                            if (elements_touched && elements) {
                                if (myelements.contains(element + "|")) {
                                    showLongToast(getString(R.string.duplicate_element));
                                    return;
                                }
                                myelements = myelements + element;
                            } else {
                                if (calctext.toString().contains(element + "|")) {
                                    showLongToast(getString(R.string.duplicate_element));
                                    return;
                                }
                                calctext.append(element);
                            }
                            // Written immediately because onResume, which runs after this
                            // callback, reloads every field from the preferences file. Without
                            // this write the new symbol would be overwritten.
                            writeInstanceState(this);
                        } else {
                            // A result from any other screen marked source "direct" is passed back
                            // unchanged to this screen's caller, and this screen closes, so a
                            // chain of screens unwinds in one step.
                            String source = extras.getString("source");
                            if (source != null && source.equals("direct")) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtras(extras);
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, for example null result data, returns to the caller the same way
                // the back key does: source "direct" when opened from "sci", otherwise "indirect".
                if (sourcepoint.equals("sci")) {
                    bundle.putString("source", "direct");
                } else {
                    bundle.putString("source", "indirect");
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any message still visible so it does not outlive the screen. Clearing the
        // fields lets showLongToast build a fresh one later.
        if (toast_snackBar != null) {
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }

    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onStart() {
        super.onStart();

        this.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // The read replaces all session fields. On the very first run no "calctext" key exists, so
        // the flags are reset to stage one.
        if (!readInstanceState(this)) {
            setInitialState();
        }

        getPrefs();

        // The saved copy is updated before writing and restarting, so the restarted instance finds
        // both values equal and does not restart again.
        if (!include_more_calcs.equals(previous_include_more_calcs)) {
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }

        // The screen is always held in portrait, turning with the sensor only between the two
        // portrait directions.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        if (full_screen) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (screen_on) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The layout is inflated again on every start, so every view reference below is looked up
        // again. The keypad listeners are attached later in doLayout.
        this.setContentView(R.layout.activity_empirical);

        // Launched from another screen: add the themed toolbar and the drawer. Launched without a
        // source: remove the drawer pane and the navigation include, ignoring any error if a view
        // is absent.
        if (!sourcepoint.isEmpty()) {
            AddToolbar.doToolbar(this, design, layout_values);
            setUpNavigation();
            setDrawerNav();
        } else {
            try {
                LinearLayout ll = findViewById(R.id.ll_main);
                LinearLayout drawerPane = findViewById(R.id.drawer_pane);
                LinearLayout ll_inc_nav = findViewById(R.id.include_navigation);
                DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
                drawerPane.removeAllViews();
                mDrawerLayout.removeView(drawerPane);
                ll.removeView(ll_inc_nav);
            } catch (Exception e) {
            }
        }

        // Density converts the dip text sizes into pixel heights below.
        float scale = getResources().getDisplayMetrics().density;
        screensize = Screensize.getSize(this);

        header = findViewById(R.id.header);
        header.setTypeface(roboto);
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
            header.setText("Détermination de Formules Brutes");
        }
        tv1 = findViewById(R.id.tv_row1_col1);
        tv1.setTypeface(roboto);
        tv1.setOnClickListener(btn2Listener);
        tv2 = findViewById(R.id.tv_row1_col2);
        tv2.setTypeface(roboto);
        tv2.setOnClickListener(btn2Listener);
        tv3 = findViewById(R.id.tv_row1_col3);
        tv3.setTypeface(roboto);
        tv3.setOnClickListener(btn2Listener);
        title1 = findViewById(R.id.tv_row2_col1);
        title1.setTypeface(roboto);
        title2 = findViewById(R.id.tv_row2_col2);
        title2.setTypeface(roboto);
        title3 = findViewById(R.id.tv_row2_col3);
        title3.setTypeface(roboto);
        wv = findViewById(R.id.wv1);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = wv.getSettings();
        webSettings.setFixedFontFamily("sans");
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        // Categories above 4 enlarge the WebView text, and categories below 3 shrink it.
        if (screensize > 4) {
            wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        } else if (screensize < 3) {
            wv.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        }

        // Each field's height is fixed at floor(text size × density × 2.5). For example, category
        // 3 with density 2.0 gives floor(20 × 2.0 × 2.5) = 100 pixels, so a long list scrolls
        // inside the field instead of growing it.
        switch (screensize) {
            case 1:
            case 2:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv1.setMinHeight((int) Math.floor(15 * scale * 2.5f));
                tv1.setMaxHeight((int) Math.floor(15 * scale * 2.5f));
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv2.setMinHeight((int) Math.floor(15 * scale * 2.5f));
                tv2.setMaxHeight((int) Math.floor(15 * scale * 2.5f));
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv3.setMinHeight((int) Math.floor(15 * scale * 2.5f));
                tv3.setMaxHeight((int) Math.floor(15 * scale * 2.5f));
                title1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                title2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                title3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case 3:
            case 4:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tv1.setMinHeight((int) Math.floor(20 * scale * 2.5f));
                tv1.setMaxHeight((int) Math.floor(20 * scale * 2.5f));
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tv2.setMinHeight((int) Math.floor(20 * scale * 2.5f));
                tv2.setMaxHeight((int) Math.floor(20 * scale * 2.5f));
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tv3.setMinHeight((int) Math.floor(20 * scale * 2.5f));
                tv3.setMaxHeight((int) Math.floor(20 * scale * 2.5f));
                title1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                title2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                title3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                break;
            case 5:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                tv1.setMinHeight((int) Math.floor(30 * scale * 2.5f));
                tv1.setMaxHeight((int) Math.floor(30 * scale * 2.5f));
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                tv2.setMinHeight((int) Math.floor(30 * scale * 2.5f));
                tv2.setMaxHeight((int) Math.floor(30 * scale * 2.5f));
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                tv3.setMinHeight((int) Math.floor(30 * scale * 2.5f));
                tv3.setMaxHeight((int) Math.floor(30 * scale * 2.5f));
                title1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                title2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                title3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                break;
            case 6:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                tv1.setMinHeight((int) Math.floor(40 * scale * 2.5f));
                tv1.setMaxHeight((int) Math.floor(40 * scale * 2.5f));
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                tv2.setMinHeight((int) Math.floor(40 * scale * 2.5f));
                tv2.setMaxHeight((int) Math.floor(40 * scale * 2.5f));
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                tv3.setMinHeight((int) Math.floor(40 * scale * 2.5f));
                tv3.setMaxHeight((int) Math.floor(40 * scale * 2.5f));
                title1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                title2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                title3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                break;

            default:
                break;
        }

        // Scrolling movement lets lists longer than the fixed height be scrolled within each
        // field.
        tv1.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv1.setClickable(false);
        tv2.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv2.setClickable(false);
        tv3.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv3.setClickable(false);

        // The order of the array must match doLayout's loops, which treat index 10 as the point
        // key when showing a comma.
        button = new Button[16];
        button[0] = findViewById(R.id.btn_num1);
        button[1] = findViewById(R.id.btn_num2);
        button[2] = findViewById(R.id.btn_num3);
        button[3] = findViewById(R.id.btn_num4);
        button[4] = findViewById(R.id.btn_num5);
        button[5] = findViewById(R.id.btn_num6);
        button[6] = findViewById(R.id.btn_num7);
        button[7] = findViewById(R.id.btn_num8);
        button[8] = findViewById(R.id.btn_num9);
        button[9] = findViewById(R.id.btn_num0);
        button[10] = findViewById(R.id.btn_num10);
        button[11] = findViewById(R.id.btn_num11);
        button[12] = findViewById(R.id.btn_num12);
        button[13] = findViewById(R.id.btn_num13);
        button[14] = findViewById(R.id.btn_num14);
        button[15] = findViewById(R.id.btn_num15);

        // Styling waits until the middle block has been laid out. The listener removes itself
        // after one call, so later layout passes do not restyle the buttons. Each onStart attaches
        // a fresh listener to the freshly inflated view.
        final LinearLayout test = findViewById(R.id.ll_mid);
        ViewTreeObserver vto = test.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                doLayout();
                test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When key sounds are on, the player is released and a music volume that was raised for
        // clicks is put back to the saved user level.
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press of back is only tracked, and the action happens on key up. A long press or
        // a cancelled press therefore never triggers onBackKeyPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same release and volume restore as in onDestroy, so the raised volume is not kept while
        // another screen is in front.
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        userVolume, 0);
                userVolumeChanged = false;
            }
        }
        // Saving the current navigation setting as the previous one lets the next onStart spot a
        // change made in the settings screen meanwhile.
        previous_include_more_calcs = include_more_calcs;
        writeInstanceState(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the state, which may have been changed by onActivityResult just before this
        // call.
        if (!readInstanceState(this)) {
            setInitialState();
        }

        getPrefs();
        // The separator is refreshed here as well, because the comma setting may have changed
        // while the screen was paused.
        if (CheckForComma.isComma(this)) {
            point = getString(R.string.comma);
        } else {
            point = ".";
        }

        // Stage one: show the hint when nothing has been picked, otherwise show the picked symbols
        // with "; " between them.
        if (!elements && calctext.length() == 0) {
            if (Build.VERSION.SDK_INT < 24) {
                tv1.setText(Html.fromHtml(getString(R.string.defaulttext)));
            } else {
                tv1.setText(Html.fromHtml(getString(R.string.defaulttext), Html.FROM_HTML_MODE_LEGACY));
            }
        } else if (!elements && calctext.length() > 0) {
            tv1.setText(calctext.toString().replaceAll("\\|", "; ").trim());
        }

        // Stage two: the committed elements go in the first field, and the second field shows
        // either the prompt or the percentages typed so far, with "%; " between groups.
        if (elements && !percentages && calctext.length() == 0) {
            tv1.setText(myelements.replaceAll("\\|", "; ").trim());
            if (Build.VERSION.SDK_INT < 24) {
                tv2.setText(Html.fromHtml(getString(R.string.empiricalmessage)));
            } else {
                tv2.setText(Html.fromHtml(getString(R.string.empiricalmessage),
                        Html.FROM_HTML_MODE_LEGACY));
            }
        } else if (elements && !percentages && calctext.length() > 0) {
            tv2.setText(calctext.toString().replaceAll("\\.", point).replaceAll("\\|", "%; ")
                    .trim());
        }

        // Stage three with no molar mass typed. The third field shows the molar-mass hint, unless
        // a result is already shown, in which case it is cleared.
        if (elements && percentages && calctext.length() == 0) {
            tv1.setText(myelements.replaceAll("\\|", "; ").trim());
            // A final '%' is added only when the list ends in a digit. For example, "40|6.7" shows
            // "40%; 6.7%", while "40|6." shows "40%; 6." with no trailing '%'.
            if (!mypercentages.isEmpty() && Character.isDigit(mypercentages.charAt(mypercentages
                    .length() - 1))) {
                tv2.setText(mypercentages.replaceAll("\\.", point).replaceAll("\\|", "%; ").trim() +
                        "%");
            } else {
                tv2.setText(mypercentages.replaceAll("\\.", point).replaceAll("\\|", "%; ").trim());
            }
            if (output.length() > 0) {
                tv3.setText("");
            } else {
                if (Build.VERSION.SDK_INT < 24) {
                    tv3.setText(Html.fromHtml(getString(R.string.molarmassdefaulttext)));
                } else {
                    tv3.setText(Html.fromHtml(getString(R.string.molarmassdefaulttext),
                            Html.FROM_HTML_MODE_LEGACY));
                }
            }
        } else if (elements && percentages && calctext.length() > 0) {
            // Stage three with a molar mass typed: the third field shows that number.
            tv1.setText(myelements.replaceAll("\\|", "; ").trim());
            if (!mypercentages.isEmpty() && Character.isDigit(mypercentages.charAt(mypercentages
                    .length() - 1))) {
                tv2.setText(mypercentages.replaceAll("\\.", point).replaceAll("\\|", "%; ").trim() +
                        "%");
            } else {
                tv2.setText(mypercentages.replaceAll("\\.", point).replaceAll("\\|", "%; ").trim());
            }
            tv3.setText(calctext.toString().replaceAll("\\.", point));
        }
        // Any saved result containing the text "html" resets the whole calculation to stage one.
        if (output.toString().contains("html")) {
            doAllclear();
        }
        // The WebView is loaded in a posted task so it runs after this pass. It shows the saved
        // result, or the instructions when there is no result.
        if (output.length() > 0) {
            wv.post(new Runnable() {
                @Override
                public void run() {
                    wv.setVisibility(View.VISIBLE);
                    wv.loadDataWithBaseURL("file:///android_asset/", instructions.replace("XXX",
                            output.toString()).replace("WWW", text_color).replace("ZZZ",
                            background_color),
                            "text/html", "utf-8", null);
                }
            });
        } else if (output.length() == 0) {
            wv.post(new Runnable() {
                @Override
                public void run() {
                    wv.setVisibility(View.VISIBLE);
                    wv.loadDataWithBaseURL("file:///android_asset/", instructions.replace("XXX",
                            getMyString(R.string.empirical_instructions)).replace("WWW", text_color)
                            .replace("ZZZ", background_color),
                            "text/html", "utf-8", null);
                }
            });
        }

    }

    /*
     * Toolbar and Navigation Drawer
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is built only when the screen was opened from another one. The icons follow the
        // theme: designs above 20 get dark icons, except 22 and 38 to 43, which get light ones.
        if (!sourcepoint.isEmpty()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.empirical, menu);
            if (design > 20) {
                if (design != 22 && !(design >= 38 && design <= 43)) {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this,
                            R.drawable.ic_navigation_arrow_back_dark));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this,
                            R.drawable.ic_action_copy_dark));
                } else {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this,
                            R.drawable.ic_navigation_arrow_back_light));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this,
                            R.drawable.ic_action_copy_white));
                }
            }
            // The "previous" entry is always removed from this screen's menu.
            menu.removeItem(R.id.previous);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Menu items go through the same routing as drawer items.
        getMenuItems(menuItem.getItemId());

        return super.onOptionsItemSelected(menuItem);
    }

    // The navigation helper returns the drawer, which getMenuItems and onBackKeyPressed use later.
    // It stays null when the screen was opened without a source.
    private void setUpNavigation() {
        mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, threed,
                actionbar);

        // With an action bar, the image row is emptied. Without one, the toolbar icon is hidden
        // and a themed back arrow is shown instead.
        if (actionbar) {
            LinearLayout ll_img = findViewById(R.id.ll_img);
            ll_img.removeAllViews();
        } else {
            ImageView toolbar_icon = findViewById(R.id.toolbar_icon);
            toolbar_icon.setVisibility(View.GONE);

            ImageView back = findViewById(R.id.back_button);
            if (design > 20) {
                if (design != 22 && !(design >= 38 && design <= 43)) {
                    back.setImageResource(R.drawable.ic_navigation_arrow_back_dark);
                } else {
                    back.setImageResource(R.drawable.ic_navigation_arrow_back_light);
                }
            }
            // The back arrow returns to SciCalculate with CLEAR_TOP and EXIT true.
            // onBackKeyPressed sends EXIT false instead.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(getApplicationContext(), SciCalculate.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("EXIT", true);
                    startActivity(myIntent);

                }
            });
        }

        TextView tv_img1 = findViewById(R.id.change_theme);
        TextView tv_img2 = findViewById(R.id.help);
        ImageView iv_img1 = findViewById(R.id.iv_img1);
        ImageView iv_img2 = findViewById(R.id.iv_img2);

        Drawable[] image_values = Drawables.getMenuIconDrawables(this,
                design, custom_mono, layout_values);
        iv_img1.setImageDrawable(image_values[0]);
        iv_img2.setImageDrawable(image_values[1]);

        // The two labels get the TBACK colour for designs 21 to 37 other than 22, for design 44,
        // and for a custom mono layout whose colour at index 11 contrasts best with black.
        if (((design > 20 && design < 38) && design != 22) || design == 44
                || (custom_mono && Utils.blackOrWhiteContrastingColor(Color
                .parseColor(layout_values[11])) == Color.BLACK)) {
            tv_img1.setTextColor(getResources().getColor(R.color.TBACK));
            tv_img2.setTextColor(getResources().getColor(R.color.TBACK));
        }

        tv_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // start configuration activity
                Intent intent = new Intent().setClass(Empirical.this,
                        Preferences.class);
                Empirical.this.startActivity(intent);
            }
        });

        tv_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start help menu activity
                Intent intent = new Intent().setClass(Empirical.this,
                        Helplist.class);
                Empirical.this.startActivity(intent);
            }
        });

    }

    private void setDrawerNav() {
        // Built with this screen's own entry, so selecting that entry only closes the drawer.
        mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs,
                menu_alphabetic_sorting, full_screen, R.id.empirical, 2);
        mNavigationView.setNavigationItemSelectedListener(new NavigationView
                .OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The selected item is checked, then routed. Returning true tells the view the
                // selection was handled.
                menuItem.setChecked(true);
                getMenuItems(menuItem.getItemId());
                return true;
            }
        });
    }

    // This screen's own id just closes the drawer; any other id is handed to MenuItems to open
    // that screen.
    private void getMenuItems(int id) {
        if (id == R.id.empirical) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            MenuItems.getMenuItems(this, id, "others");
        }
    }

    /*
     * Button Click Listeners
     */

    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Feedback fires once per press. was_clicked stays true until ACTION_UP, so repeated
            // down events from the same press are ignored.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!was_clicked) {
                    was_clicked = true;

                    // If vibration is set to come first, it starts on touch and is cancelled on
                    // release. Otherwise btn1Listener vibrates after the key's action.
                    if (vibration_mode) {
                        if (!vibrate_after) {
                            vb.doSetVibration(vibration);
                        }
                    }

                    if (click) {
                        if (mAudioManager == null) {
                            mAudioManager = (AudioManager) context
                                    .getSystemService(Context.AUDIO_SERVICE);
                        }

                        // The user's music volume is saved and the stream raised to its maximum
                        // only when no music is playing and it has not already been raised.
                        // onPause and onDestroy restore it.
                        if (!(mAudioManager.isMusicActive()) && !userVolumeChanged) {
                            userVolume = mAudioManager
                                    .getStreamVolume(AudioManager.STREAM_MUSIC);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    mAudioManager
                                            .getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                                    0);
                            userVolumeChanged = true;
                        }
                        // The previous player is stopped and released before a new one is created,
                        // so rapid taps never hold more than one player.
                        if (mp != null) {
                            if (mp.isPlaying()) {
                                mp.stop();
                            }
                            mp.reset();
                            mp.release();
                            mp = null;
                        }
                        mp = MediaPlayer.create(context, R.raw.click);
                        // Volume is 1 − ln(100 − soundVolume) / ln(100). For example, 50 gives 1 −
                        // 3.912/4.605 ≈ 0.15, and 90 gives 1 − ln 10 / ln 100 = 0.5.
                        float volume = (float) (1 - Math.log(MAX_VOLUME - soundVolume)
                                / Math.log(MAX_VOLUME));
                        mp.setVolume(volume, volume);
                        mp.start();
                    }
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if (vibration_mode) {
                    if (!vibrate_after) {
                        vb.doCancelVibration();
                    }
                }

            }
            // Returning false lets the normal click handling continue, so btn1Listener still
            // receives the click.
            return false;
        }
    };

    private final View.OnClickListener btn1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The digit each key appends comes from this mapping: btn_num1 appends 0, btn_num2
            // appends 1, and so on up to btn_num0, which appends 9. Keys 10 to 15 are point, bar,
            // clear all, clear, element and next.
            if (v.getId() == R.id.btn_num1) {
                doNumber(0);
            } else if (v.getId() == R.id.btn_num2) {
                doNumber(1);
            } else if (v.getId() == R.id.btn_num3) {
                doNumber(2);
            } else if (v.getId() == R.id.btn_num4) {
                doNumber(3);
            } else if (v.getId() == R.id.btn_num5) {
                doNumber(4);
            } else if (v.getId() == R.id.btn_num6) {
                doNumber(5);
            } else if (v.getId() == R.id.btn_num7) {
                doNumber(6);
            } else if (v.getId() == R.id.btn_num8) {
                doNumber(7);
            } else if (v.getId() == R.id.btn_num9) {
                doNumber(8);
            } else if (v.getId() == R.id.btn_num0) {
                doNumber(9);
            } else if (v.getId() == R.id.btn_num10) {
                doDecimalPoint();
            } else if (v.getId() == R.id.btn_num11) {
                doVerticalBar();
            } else if (v.getId() == R.id.btn_num12) {
                doAllclear();
            } else if (v.getId() == R.id.btn_num13) {
                doClear();
            } else if (v.getId() == R.id.btn_num14) {
                doElement();
            } else if (v.getId() == R.id.btn_num15) {
                doNext();
            }

            // Errors from the vibrator after the action are ignored, so they cannot undo the key's
            // effect.
            if (vibration_mode && vibrate_after) {
                try {
                    vb.doSetVibration(vibration);
                } catch (Exception e) {
                }
            }
        }
    };
    private final View.OnClickListener btn2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first field becomes the edit target only once elements are committed. Selecting
            // one target clears the other two.
            if (v.getId() == R.id.tv_row1_col1) {
                if (elements) {
                    elements_touched = true;
                    percentages_touched = false;
                    mm_touched = false;
                }
            } else if (v.getId() == R.id.tv_row1_col2) {
                if (percentages) {
                    percentages_touched = true;
                    elements_touched = false;
                    mm_touched = false;
                    // decimal_point is rebuilt for the last percentage group. For example,
                    // "40|6.7" gives true and "40.5|6" gives false, because only the text from the
                    // last bar onwards is checked.
                    decimal_point = (mypercentages.contains("|") &&
                            mypercentages.substring(mypercentages.lastIndexOf("|")).contains
                                    (".")) || (!mypercentages.contains("|") && mypercentages
                            .contains("."));
                }
            } else if (v.getId() == R.id.tv_row1_col3) {
                // The molar mass field can be selected only in stage three. Its point state is
                // read from the displayed text, which holds '.' unless a comma separator is in
                // use.
                if (elements & percentages) {
                    mm_touched = true;
                    elements_touched = false;
                    percentages_touched = false;
                    decimal_point = tv3.getText().toString().contains(".");
                }
            }

        }
    };

    // get preferences
    private void getPrefs() {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        String d;
        // One checkbox switches the design source between two list preferences, each with its own
        // default.
        if (settings.getBoolean("prefs_checkbox73", false)) {
            d = settings.getString("prefs_list23", "21");
        } else {
            d = settings.getString("prefs_list1", "19");
        }
        // A null setting fails here with an exception, before the number is parsed.
        Objects.requireNonNull(d);
        design = Integer.parseInt(d);
        d = settings.getString("prefs_list8", "3");
        Objects.requireNonNull(d);
        vibration = Integer.parseInt(d);
        d = settings.getString("prefs_list2", "4");
        Objects.requireNonNull(d);
        decimals = Integer.parseInt(d);
        screen_on = settings.getBoolean("prefs_checkbox7", false);
        full_screen = settings.getBoolean("prefs_checkbox8", false);
        vibration_mode = settings.getBoolean("prefs_checkbox1", true);
        threed = settings.getBoolean("prefs_checkbox15", true);
        actionbar = settings.getBoolean("prefs_checkbox31", true);
        vibrate_after = settings.getBoolean("prefs_checkbox37", false);
        buttons_bold = settings.getBoolean("prefs_checkbox40", false);
        include_more_calcs = settings.getString("prefs_list17", "");
        decimal_mark = settings.getBoolean("prefs_checkbox19", false);
        custom_layout = settings.getBoolean("prefs_checkbox46", false);
        menu_alphabetic_sorting = settings.getBoolean("prefs_checkbox53", false);
        directback = settings.getBoolean("prefs_checkbox69", false);
        mono_borders = settings.getBoolean("prefs_checkbox74", true);
        pressed_color = settings.getBoolean("prefs_checkbox75", true);
        click = settings.getBoolean("prefs_checkbox76", false);
        String volume = settings.getString("prefs_list25", "50");
        Objects.requireNonNull(volume);
        soundVolume = Integer.parseInt(volume);

        // On one specific manufacturer and model, vibration is always turned off, whatever the
        // setting says.
        if (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("KFSOWI")) {
            vibration_mode = false;
        }

        custom_mono = false;
        // A custom layout applies only to designs below 21. It forces design 18 and loads the
        // '|'-separated custom values, which also decide custom_mono.
        if (custom_layout && design < 21) {
            design = 18;
            String cc_def = settings.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|"
                    + "#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
            Objects.requireNonNull(cc_def);
            doCustom_Layout_Values(cc_def);
        }

    }

    /*
     * Layout
     */

    private void doLayout() {
        Button btn;

        // Index 10 is the point key, and its label follows the separator setting.
        if (CheckForComma.isComma(this)) {
            button[10].setText(getString(R.string.comma));
            point = getString(R.string.comma);
        } else {
            point = ".";
        }

        // Designs above 17 get equal margins on all four sides: 3 dp by default, the custom value
        // at index 16 for design 18, and none above 20. Lower designs only lose their padding.
        if (design > 17) {
            int margin = 3;
            if (design == 18) {
                margin = Integer.parseInt(layout_values[16]);
            } else if (design > 20) {
                margin = 0;
            }
            int margindp = Utils.dpToPixels(this, margin);
            for (Button button : button) {
                ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
                llp.setMargins(margindp, margindp, margindp, margindp);
                button.setLayoutParams(llp);
                button.setPadding(0, 0, 0, 0);
            }
        } else {
            for (Button btn1 : button) {
                btn1.setPadding(0, 0, 0, 0);
            }
        }

        float scale = getResources().getDisplayMetrics().density;

        for (Button btn1 : button) {

            btn = btn1;

            btn.setTypeface(roboto);
            btn.setOnTouchListener(myOnTouchLister);
            btn.setOnClickListener(btn1Listener);

            // Button text size and height follow the same size categories as the result fields.
            // Any category other than 3 to 6 uses the smallest size.
            if (screensize == 3 || screensize == 4) {
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            } else if (screensize == 5) {
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            } else if (screensize == 6) {
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            } else {
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }

            ViewGroup.LayoutParams lp;

            lp = btn.getLayoutParams();
            if (screensize == 3 || screensize == 4) {
                lp.height = (int) Math.floor(20 * scale * 2.5f);
            } else if (screensize == 5) {
                lp.height = (int) Math.floor(25 * scale * 2.5f);
            } else if (screensize == 6) {
                lp.height = (int) Math.floor(35 * scale * 2.5f);
            } else {
                lp.height = (int) Math.floor(15 * scale * 2.5f);
            }

            // Mono themes choose one of four selectors from mono_borders × pressed_color. Their
            // text is the custom colour for design 18, white for designs 22 and 38 to 43, and
            // black otherwise.
            if (design > 20 || custom_mono) {
                btn.setBackgroundResource(mono_borders ? pressed_color ? R.drawable
                        .selector_btn_mono : R.drawable.selector_btn_mono_light : pressed_color ?
                        R.drawable.selector_btn_mono_nb : R.drawable
                        .selector_btn_mono_nb_light);
                btn.setTextColor((design == 18) ? Color.parseColor(layout_values[14]) : (design
                        != 22 && !(design >= 38 && design <= 43)) ?
                        Color.BLACK : Color.WHITE);
            } else {
                Buttons.doButtons(btn, this, design, threed, layout_values);
            }

        }

        LinearLayout llback = findViewById(R.id.ll_mid);
        // Mono themes show the three fields in black on white and take their HTML colours from the
        // theme. Other themes get every colour from StandardThemes.
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, llback);
            tv1.setBackgroundColor(Color.WHITE);
            tv1.setTextColor(Color.BLACK);
            tv2.setBackgroundColor(Color.WHITE);
            tv2.setTextColor(Color.BLACK);
            tv3.setBackgroundColor(Color.WHITE);
            tv3.setTextColor(Color.BLACK);
            MonoThemes.doTextViewTextColor(this, design, header);
            MonoThemes.doTextViewTextColor(this, design, title1);
            MonoThemes.doTextViewTextColor(this, design, title2);
            MonoThemes.doTextViewTextColor(this, design, title3);
            text_color = design != 22 && !(design >= 38 && design <= 43) ? "#000000" :
                    "#FFFFFF";
            // The alpha byte is masked off before formatting, so a theme colour of 0xFF373737
            // becomes "#373737" for the HTML template.
            background_color = String.format("#%06X", 0xFFFFFF & MonoThemes.thecolors(this, design));
        } else {
            StandardThemes.doLinearLayoutBackground(llback, design, threed, layout_values);
            StandardThemes.doOutputTextViews(tv1, design, threed, layout_values);
            StandardThemes.doOutputTextViews(tv2, design, threed, layout_values);
            StandardThemes.doOutputTextViews(tv3, design, threed, layout_values);
            StandardThemes.doTitleTextViews(header, design, layout_values);
            StandardThemes.doTitleTextViews(title1, design, layout_values);
            StandardThemes.doTitleTextViews(title2, design, layout_values);
            StandardThemes.doTitleTextViews(title3, design, layout_values);
            background_color = StandardThemes.doWebBackgroundColor(design, threed, layout_values);
            text_color = StandardThemes.doWebTextColor(design, layout_values);

            // Only designs 5, 6 and 7 colour the table rows behind the fields.
            if (design == 5 || design == 6 || design == 7) {
                TableRow tr1 = findViewById(R.id.tr1);
                TableRow tr2 = findViewById(R.id.tr2);
                TableRow tr3 = findViewById(R.id.tr3);
                StandardThemes.doTableRowBackground(tr1, design, layout_values);
                StandardThemes.doTableRowBackground(tr2, design, layout_values);
                StandardThemes.doTableRowBackground(tr3, design, layout_values);
            }

        }

    }

    /*
     * Logic
     */

    private String getMyString(int id) {
        return getString(id);
    }

    // Upper-cases the first non-space character after each space character and keeps every other
    // character as it is, so "abc  def" becomes "Abc  Def". On any exception, for example null
    // input, the argument is returned unchanged.
    private static String toTitleCase(String givenString) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            boolean nextTitleCase = true;

            for (char c : givenString.toCharArray()) {
                if (Character.isSpaceChar(c)) {
                    nextTitleCase = true;
                } else if (nextTitleCase) {
                    c = Character.toTitleCase(c);
                    nextTitleCase = false;
                }

                stringBuilder.append(c);
            }
        } catch (Exception e) {
            return givenString;
        }

        return stringBuilder.toString();
    }

    // Turns mass percentages into whole-number atom ratios. Each percentage is divided by its
    // atomic mass, and every quotient is divided by the smallest one, both at 2 places. A
    // multiplier then grows from 1 until every scaled ratio is, or rounds at one place to, a whole
    // number. If the result needs subscripts of 100 or more, sub > 0 retries with one percentage
    // nudged by 0.01 steps; answers is overwritten in place during these retries, while atoms
    // keeps the original values. All zeros means no answer was found.
    private double[] getSubs(String[] atoms, String[] answers, String[] atomicmasses,
                             MathContext mc, int sub) {
        BigDecimal[] decimals;
        BigDecimal[] answers2 = new BigDecimal[answers.length];
        decimals = new BigDecimal[answers.length];
        List<BigDecimal> decimallist;
        decimallist = new ArrayList<>();

        // For example, quotients 3.33, 6.65 and 3.33 give ratios 1.00, 2.00 and 1.00, which are
        // already whole at multiplier 1.
        for (int i = 0; i < answers.length; i++) {
            decimals[i] = new BigDecimal(answers[i]).divide(new BigDecimal(atomicmasses[i]), mc)
                    .setScale(2, RoundingMode.HALF_UP);
            decimallist.add(decimals[i]);
        }
        // The smallest quotient becomes 1, so each ratio is at least 1.
        BigDecimal lowestdecimal = Collections.min(decimallist);
        for (int i = 0; i < answers.length; i++) {
            answers2[i] = decimals[i].divide(lowestdecimal, mc).setScale(2, RoundingMode.HALF_UP);
            decimals[i] = answers2[i];
        }

        double[] d = new double[answers.length];
        BigDecimal e = BigDecimal.ONE;

        boolean loop = true;
        boolean loop2;
        int counter = 0;
        // Each failure restarts the scan over all elements with the next multiplier. For example,
        // ratios 1.00 and 1.33 fail at 1 (1.3) and at 2 (2.66 → 2.7), and pass at 3 (3.00 and 3.99
        // → 4.0), giving 3 and 4.
        do {
            loop2 = true;
            innerloop:
            for (int i = 0; i < decimals.length; i++) {
                counter++;
                // The counter counts element checks across all multipliers. Past 5000 the search
                // stops and the result becomes all zeros.
                if (counter > 5000) {
                    loop = false;
                    loop2 = false;
                    break innerloop;
                }
                decimals[i] = answers2[i].multiply(e);
                if (decimals[i].remainder(BigDecimal.ONE)
                        .compareTo(BigDecimal.ZERO) == 0) {
                    d[i] = decimals[i].doubleValue();
                    continue;
                }
                // A ratio within 0.05 of a whole number is accepted. For example, 5.97 rounds to
                // 6.0.
                d[i] = decimals[i].setScale(1, RoundingMode.HALF_UP)
                        .doubleValue();
                if (d[i] % 1 == 0) {
                    continue;
                }
                // Only in the final pass (sub 0), a value whose plain text contains ".0", such as
                // 2.04, is also accepted, truncated to its integer part.
                if (sub == 0) {
                    if (decimals[i].toPlainString().contains(".0")) {
                        d[i] = decimals[i].toBigInteger().doubleValue();
                        continue;
                    }
                }
                loop2 = false;
                e = e.add(BigDecimal.ONE);
                break;

            }
        } while (!loop2 && loop);
        if (!loop) {
            Arrays.fill(d, 0.0);
            return d;
        }

        // Retries run only when some subscript is above 99.99, sub is positive and sub has not
        // passed 20 × count + 1. A sub of 0 is the last try, and its result is returned whatever
        // its size.
        boolean repeat = checkSubsLength(d) > 2 && sub > 0 && sub <= (20 * answers.length + 1);
        if (repeat) {
            int i = sub + 1;
            // Every retry starts from the original percentages, so only one value differs from the
            // input at a time.
            System.arraycopy(atoms, 0, answers, 0, answers.length);
            BigDecimal newbd = new BigDecimal(".01");
            int value = sub - 1;
            // The element to change cycles as (sub − 1) mod count, and the offset grows by 0.01 on
            // each full cycle. For example, with 3 elements, sub 1 to 3 lower each value by 0.01
            // in turn, and sub 4 lowers the first by 0.02.
            if (i >= answers.length + 2) {
                do {
                    value -= answers.length;
                    newbd = newbd.add(new BigDecimal(".01"));
                } while (value >= answers.length);
            }
            BigDecimal newbd2;
            // Past ten cycles' worth of attempts, the offset has 0.05 taken off it and is added
            // instead of subtracted, trying values on the other side of the input.
            if (i > (10 * answers.length)) {
                BigDecimal newbd3 = new BigDecimal(".05");
                newbd = newbd.subtract(newbd3);
                newbd2 = new BigDecimal(atoms[value]).add(newbd);
            } else {
                newbd2 = new BigDecimal(atoms[value]).subtract(newbd);
            }
            answers[value] = newbd2.stripTrailingZeros().toPlainString();
            // After the last nudge, one final pass runs on the unchanged percentages with sub 0,
            // which allows the ".0" truncation rule.
            if (i == (20 * answers.length + 1)) {
                return getSubs(atoms, atoms, atomicmasses, mc, 0);
            }
            return getSubs(atoms, answers, atomicmasses, mc, i);
        }
        return d;
    }

    // Rough digit width of the largest subscript. It returns 2 when every value is at most 99.99,
    // 3 for a value between 99.99 and 999.99, and 4 as soon as one exceeds 999.99.
    private int checkSubsLength(double[] d) {
        int max = 2;
        for (double j : d) {
            if (j > 99.99 && j < 999.99) {
                max = 3;
            } else if (j > 999.99) {
                max = 4;
                break;
            }
        }
        return max;
    }

    // Restarts the screen with its own intent and no animation in either direction, so a change of
    // navigation setting applies as if nothing moved.
    private void doMakeNewActivity() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    // In stage one the element picker opens only at the start of the list or right after a '|'.
    // After that it opens only while the committed element list is the edit target and that list
    // is empty or ends with a bar. For example, "C|H" must get a bar before a third symbol can be
    // picked.
    private void doElement() {
        if (!elements && (calctext.length() == 0 || calctext.substring(calctext.length() - 1).equals("|"))) {
            Intent intent = new Intent(this, Elementlist.class);
            startActivityForResult(intent, ELEMENT_RESULT);
            return;
        }
        if (!elements_touched || !elements || !myelements.isEmpty() && !myelements.endsWith("|")) {
            return;
        }
        Intent intent = new Intent(this, Elementlist.class);
        startActivityForResult(intent, ELEMENT_RESULT);
    }

    private void doNext() {

        // Once a result is shown, pressing next does nothing until a field has been tapped for
        // editing.
        if (output.length() > 0 && (!elements_touched && !percentages_touched && !mm_touched)) {
            return;
        }

        // elements then percentages
        try {
            // Finishing an element edit: the counts must still match the percentages, and the old
            // result is dropped so the formula is recomputed below.
            if (elements_touched && elements) {
                elements_touched = false;
                if (percentages && myelements.split("\\|").length != mypercentages.split("\\|")
                        .length) {
                    showLongToast(getString(R.string.elements_percentages_do_not_match));
                    return;
                }
                tv1.setText(myelements.replaceAll("\\|", "; ").trim());
                output.setLength(0);
            } else if (percentages_touched && percentages) {
                // Finishing a percentage edit: the counts must match and the percentages must sum
                // to 98–102 before the old result is dropped.
                percentages_touched = false;
                decimal_point = tv3.getText().toString().contains(".");
                if (myelements.split("\\|").length != mypercentages.split("\\|").length) {
                    showLongToast(getString(R.string.elements_percentages_do_not_match));
                    return;
                }
                double total = 0;
                for (int i = 0; i < mypercentages.split("\\|").length; i++) {
                    total += Double.parseDouble(mypercentages.split("\\|")[i]);
                }
                // The sum may differ from 100 by up to 2 either way. For example, 40 + 6.7 + 53.3
                // = 100 passes, while 40 + 6.7 + 50 = 96.7 is rejected.
                if (total < 98 || total > 102) {
                    showLongToast(getString(R.string.percentage_total_out_of_range_zero_to_hundred));
                    return;
                }
                tv2.setText(mypercentages.replaceAll("\\.", point).replaceAll("\\|", "%; ").trim
                        () + "%");
                output.setLength(0);
            } else if (mm_touched && elements && percentages) {
                output.setLength(0);
            }

            // Stage one to stage two: a trailing bar is dropped and the typed symbols become the
            // committed list. calctext is emptied so the percentages can be typed into it.
            if (!elements && calctext.length() > 0) {
                if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("|")) {
                    calctext.delete(calctext.length() - 1, calctext.length());
                }
                tv1.setText(calctext.toString().replaceAll("\\|", "; ").trim());
                myelements = calctext.toString();
                calctext.setLength(0);
                elements = true;
                if (Build.VERSION.SDK_INT < 24) {
                    tv2.setText(Html.fromHtml(getString(R.string.empiricalmessage)));
                } else {
                    tv2.setText(Html.fromHtml(getString(R.string.empiricalmessage), Html.FROM_HTML_MODE_LEGACY));
                }
            } else if (!percentages && calctext.length() > 0) {
                if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("|")) {
                    calctext.delete(calctext.length() - 1, calctext.length());
                }
                // Stage two to stage three: the number of percentages must equal the number of
                // elements and their sum must pass the same 98–102 check before they are
                // committed.
                String[] elem = myelements.split("\\|");
                String[] percent = calctext.toString().split("\\|");
                if (elem.length != percent.length) {
                    showLongToast(getString(R.string.elements_percentages_do_not_match));
                    return;
                }
                int i;
                double total = 0;
                for (i = 0; i < percent.length; i++) {
                    total += Double.parseDouble(percent[i]);
                }
                if (total < 98 || total > 102) {
                    showLongToast(getString(R.string.percentage_total_out_of_range_zero_to_hundred));
                    return;
                }
                tv2.setText(calctext.toString().replaceAll("\\.", point).replaceAll("\\|", "%; ")
                        .trim() + "%");
                mypercentages = calctext.toString();
                calctext.setLength(0);
                percentages = true;
                decimal_point = false;
                if (Build.VERSION.SDK_INT < 24) {
                    tv3.setText(Html.fromHtml(getString(R.string.molarmassdefaulttext)));
                } else {
                    tv3.setText(Html.fromHtml(getString(R.string.molarmassdefaulttext),
                            Html.FROM_HTML_MODE_LEGACY));
                }
            } else if (elements & percentages) {
                // Divisions keep 308 significant digits. Dividing with a MathContext rounds
                // non-terminating results such as 1/3, where a plain BigDecimal division would
                // throw.
                MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
                String[] elem = myelements.split("\\|");
                String[] percent = mypercentages.split("\\|");

                // The element symbol of each entry is the text between its parentheses. massNo is
                // read as the parallel array of masses, so both resources must keep the same
                // order.
                String[] massElem = getResources().getStringArray(R.array.mass_and_element);
                String[] massNo = getResources().getStringArray(R.array.mass_number);
                String[] massS = new String[massElem.length];
                for (int j = 0; j < massElem.length; j++) {
                    massS[j] = massElem[j].substring(massElem[j].indexOf("(") + 1, massElem[j]
                            .indexOf(")"));
                }
                // If an element has no match, its mass stays null. The BigDecimal constructor then
                // throws, and the catch at the end of this method resets the screen.
                String[] atomicmasses = new String[elem.length];
                int h;
                for (h = 0; h < elem.length; h++) {
                    for (int j = 0; j < massS.length; j++) {
                        if (elem[h].equals(massS[j])) {
                            atomicmasses[h] = massNo[j];
                            break;
                        }
                    }
                }

                // atoms keeps the original percentages for getSubs' retries, while percent, passed
                // as answers, may be modified in place.
                String[] atoms = new String[percent.length];
                System.arraycopy(percent, 0, atoms, 0, percent.length);
                double[] d = getSubs(atoms, percent, atomicmasses, mc, 1);
                // No usable ratios (all zeros, so d[0] is 0) or a subscript above 999.99: the
                // empirical formula is reported as not determined, and only a molar mass can still
                // give a molecular formula.
                if (d[0] == 0 || checkSubsLength(d) >= 4) {

                    if (calctext.length() > 0) {

                        // molar mass

                        BigDecimal calctextvalue = new BigDecimal(calctext.toString());
                        // The atom count per molecule is percent × molar mass / (atomic mass at
                        // one place × 100). For example, 40% of 180 with mass 12.0 gives 7200 /
                        // 1200 = 6.
                        BigDecimal[] mass = new BigDecimal[d.length];
                        for (int i = 0; i < d.length; i++) {
                            mass[i] = new BigDecimal(percent[i])
                                    .multiply(calctextvalue)
                                    .divide(new BigDecimal(atomicmasses[i])
                                            .setScale(
                                                    1,
                                                    RoundingMode.HALF_UP)
                                            .multiply(new BigDecimal("100")), mc);
                        }
                        for (int f = 0; f < d.length; f++) {
                            d[f] = mass[f].setScale(1, RoundingMode.HALF_UP)
                                    .doubleValue();
                            // A count that is not whole at one place is accepted only when
                            // Computations.doIntFrac with argument 2 returns "0.1" or "0.9". It is
                            // then rounded to an integer; any other value ends with a
                            // multiple-solutions message.
                            if (d[f] % 1 != 0) {
                                String test = Computations.doIntFrac(Double
                                        .toString(d[f]), 2);
                                if (!test.equals("0.1") && !test.equals("0.9")) {
                                    showLongToast(getString(R.string.error) + " "
                                            + getString(R.string.multiple_solutions));
                                    return;
                                } else {
                                    d[f] = mass[f].setScale(0,
                                            RoundingMode.HALF_UP).doubleValue();
                                }
                            }
                        }

                        // element symbols sorted, with C and H first
                        String[] igg = new String[elem.length];
                        System.arraycopy(elem, 0, igg, 0, elem.length);
                        List<String> chemicals = new ArrayList<>();
                        Collections.addAll(chemicals, igg);
                        Collections.sort(chemicals);

                        // Symbols are sorted alphabetically, then C is moved to the front and H
                        // placed right after it, but only when C is present. For example, [Cl, H,
                        // C] becomes [C, H, Cl], and [O, H] becomes [H, O].
                        if (chemicals.contains("C")) {
                            chemicals.remove("C");
                            chemicals.add(0, "C");
                            if (chemicals.contains("H")) {
                                chemicals.remove("H");
                                chemicals.add(1, "H");
                            }
                        }

                        output.setLength(0);

                        // The result HTML is built in output, which also keeps editing keys
                        // blocked and is saved with the session state.
                        output.append("<center><h4>").append(getString(R.string
                                .empirical_formula)).append("</h4></center>");
                        output.append("<p><center>").append(toTitleCase(getString(R.string
                                .does_not_read))).append("</center></p>");
                        output.append("<center><h4>").append(getString(R.string
                                .molecular_formula)).append("</h4></center><p><center>");
                        int i, k;
                        for (i = 0; i < chemicals.size(); i++) {
                            output.append(chemicals.get(i));
                            for (k = 0; k < elem.length; k++) {
                                if (elem[k].equals(chemicals.get(i))) {
                                    if (d[k] > 1) {
                                        output.append(doSub(Double.toString(d[k])));
                                    }
                                    break;
                                }
                            }
                        }
                        BigDecimal total = BigDecimal.ZERO;
                        BigDecimal m;
                        for (k = 0; k < elem.length; k++) {
                            m = (new BigDecimal(atomicmasses[k]).multiply(BigDecimal
                                    .valueOf(d[k])));
                            total = total.add(m);
                        }

                        // The string resource is split on its parentheses: the text before '(' is
                        // the label, and the text inside is shown after the number as the unit.
                        // The total is the sum of atomic mass × count.
                        output.append("<br /><div style=\"margin-top: 0.2em;\">")
                                .append(getString(R.string.relative_molecular_mass)
                                        .substring(0, getString(R.string
                                                .relative_molecular_mass)
                                                .indexOf("(")).trim()).append(" = ")
                                .append(total
                                        .stripTrailingZeros().toPlainString().replaceAll("\\.",
                                        point)).append(" ")
                                .append(getString(R.string.relative_molecular_mass)
                                        .substring(
                                                getString(R.string.relative_molecular_mass)
                                                        .indexOf("(") + 1,
                                                getString(R.string.relative_molecular_mass)
                                                        .indexOf(")"))).append("</div>");
                        output.append("<br /><br />").append(getString(R.string
                                .check_the_results_by_multiplying));
                        output.append("</center></p>");

                        // Posted so the WebView loads after the current handler returns, using the
                        // colours set for the theme.
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.setVisibility(View.VISIBLE);
                                wv.loadDataWithBaseURL("file:///android_asset/", instructions
                                        .replace("XXX", output.toString()).replace("WWW",
                                                text_color).replace("ZZZ", background_color),
                                        "text/html", "utf-8", null);
                            }
                        });

                    } else if (calctext.length() == 0) {

                        // Without a molar mass nothing more can be derived, so only the
                        // not-determined notice is shown.
                        output.setLength(0);

                        output.append("<center><h4>").append(getString(R.string
                                .empirical_formula)).append("</h4></center>");
                        output.append("<p><center>").append(toTitleCase(getString(R.string
                                .does_not_read))).append("</center></p>");

                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.setVisibility(View.VISIBLE);
                                wv.loadDataWithBaseURL("file:///android_asset/", instructions
                                        .replace("XXX", output.toString())
                                        .replace("WWW", text_color)
                                        .replace("ZZZ", background_color), "text/html", "utf-8",
                                        null);
                            }
                        });

                    } else {
                        showLongToast(getString(R.string.error) + " "
                                + getString(R.string.multiple_solutions));
                    }

                } else {

                    // element symbols sorted, with C and H first
                    String[] igg = new String[elem.length];
                    System.arraycopy(elem, 0, igg, 0, elem.length);
                    List<String> chemicals = new ArrayList<>();
                    Collections.addAll(chemicals, igg);
                    Collections.sort(chemicals);

                    if (chemicals.contains("C")) {
                        chemicals.remove("C");
                        chemicals.add(0, "C");
                        if (chemicals.contains("H")) {
                            chemicals.remove("H");
                            chemicals.add(1, "H");
                        }
                    }

                    // Normal path: the ratios are usable. This branch appends to output without
                    // emptying it first, relying on the callers having cleared it before.
                    output.append("<center><h4>").append(getString(R.string
                            .empirical_formula)).append("</h4></center><p><center>");
                    int i, k, h2;

                    if (calctext.length() > 0) {

                        BigDecimal total = BigDecimal.ZERO;
                        BigDecimal m;
                        for (k = 0; k < elem.length; k++) {
                            m = (new BigDecimal(atomicmasses[k]).multiply(BigDecimal
                                    .valueOf(d[k])));
                            total = total.add(m);
                        }
                        // An entered molar mass smaller than the empirical formula's mass, both
                        // rounded to whole numbers, cannot be a multiple of it. For example, 25
                        // against 30 prints the not-determined notice and sets h2 to 1.
                        if (new BigDecimal(calctext.toString()).setScale(0, RoundingMode.HALF_UP)
                                .compareTo(total.setScale(0, RoundingMode.HALF_UP)) < 0) {
                            output.append("<p><center>").append(toTitleCase(getString(R.string
                                    .does_not_read))).append("</center></p>");
                            h2 = 1;
                        } else {

                            for (i = 0; i < chemicals.size(); i++) {
                                output.append(chemicals.get(i));
                                for (k = 0; k < elem.length; k++) {
                                    if (elem[k].equals(chemicals.get(i))) {
                                        if (d[k] > 1) {
                                            output.append(doSub(Double.toString(d[k])));
                                        }
                                        break;
                                    }
                                }
                            }

                            output.append("</center></p>");
                            h2 = 0;
                        }

                        output.append("<center><h4>").append(getString(R.string
                                .molecular_formula)).append("</h4></center><p><center>");

                        if (h2 == 0) {

                            // entered molar mass divided by the empirical formula mass
                            BigDecimal factor = new BigDecimal(calctext.toString()).divide(total, mc);
                            // The factor is the molar mass divided by the empirical mass. If it is
                            // not exact, it is rounded to one place and accepted when that is
                            // whole. For example, 180.16 / 30.03 ≈ 5.999 → 6.0, so every subscript
                            // is multiplied by 6.
                            boolean b = (factor.remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO)
                                    == 0) || ((factor = factor.setScale(1, RoundingMode.HALF_UP)).remainder
                                    (BigDecimal.ONE).compareTo(BigDecimal.ZERO) == 0);
                            if (b) {
                                double ha = factor.doubleValue();
                                for (i = 0; i < d.length; i++) {
                                    d[i] = d[i] * ha;
                                }
                                for (i = 0; i < chemicals.size(); i++) {
                                    output.append(chemicals.get(i));
                                    for (k = 0; k < elem.length; k++) {
                                        if (elem[k].equals(chemicals.get(i))) {
                                            if (d[k] > 1) {
                                                output.append(doSub(Double.toString(d[k])));
                                            }
                                            break;
                                        }
                                    }
                                }
                                total = BigDecimal.ZERO;
                                for (k = 0; k < elem.length; k++) {
                                    m = (new BigDecimal(atomicmasses[k]).multiply(BigDecimal
                                            .valueOf(d[k])));
                                    total = total.add(m);
                                }
                                output.append("<br /><div style=\"margin-top: 0.2em;\">")
                                        .append(getString(R.string.relative_molecular_mass)
                                                .substring(0, getString(R.string
                                                        .relative_molecular_mass)
                                                        .indexOf("(")).trim()).append(" = ")
                                        .append(total
                                                .stripTrailingZeros().toPlainString().replaceAll
                                                        ("\\.", point)).append(" ")
                                        .append(getString(R.string.relative_molecular_mass)
                                                .substring(getString(R.string
                                                                .relative_molecular_mass)
                                                                .indexOf("(") + 1,
                                                        getString(R.string.relative_molecular_mass)
                                                                .indexOf(")"))).append("</div>");

                                output.append("<br />").append(getString(R.string
                                        .check_the_results_by_multiplying));
                            } else {

                                // molar mass

                                BigDecimal calctextvalue = new BigDecimal(calctext.toString());
                                // A non-whole factor falls back to computing each count from the
                                // molar mass directly. One count that fails the doIntFrac check
                                // replaces the formula with the unreliable-data message, carrying
                                // the empirical mass.
                                BigDecimal[] mass = new BigDecimal[d.length];
                                for (i = 0; i < d.length; i++) {
                                    mass[i] = new BigDecimal(percent[i])
                                            .multiply(calctextvalue)
                                            .divide(new BigDecimal(atomicmasses[i])
                                                    .setScale(
                                                            1,
                                                            RoundingMode.HALF_UP)
                                                    .multiply(new BigDecimal("100")), mc);
                                }
                                boolean reliable = true;
                                for (int f = 0; f < d.length; f++) {
                                    d[f] = mass[f].setScale(1, RoundingMode.HALF_UP).doubleValue();
                                    if (d[f] % 1 != 0) {
                                        String test = Computations.doIntFrac(Double.toString(d[f]), 2);
                                        if (test.equals("0.1") || test.equals("0.9")) {
                                            d[f] = mass[f].setScale(0, RoundingMode.HALF_UP)
                                                    .doubleValue();
                                        } else {
                                            String equation = getString(R.string.experimental_data_unreliable)
                                                    .replace("XXX", total
                                                    .stripTrailingZeros().toPlainString().replaceAll
                                                            ("\\.", point));
                                            output.append(equation);
                                            reliable = false;
                                            break;
                                        }
                                    }
                                }

                                if (reliable) {
                                    for (i = 0; i < chemicals.size(); i++) {
                                        output.append(chemicals.get(i));
                                        for (k = 0; k < elem.length; k++) {
                                            if (elem[k].equals(chemicals.get(i))) {
                                                if (d[k] > 1) {
                                                    output.append(doSub(Double.toString(d[k])));
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    total = BigDecimal.ZERO;
                                    for (k = 0; k < elem.length; k++) {
                                        m = (new BigDecimal(atomicmasses[k]).multiply(BigDecimal
                                                .valueOf(d[k])));
                                        total = total.add(m);
                                    }

                                    output.append("<br /><div style=\"margin-top: 0.2em;\">")
                                            .append(getString(R.string.relative_molecular_mass)
                                                    .substring(0, getString(R.string
                                                            .relative_molecular_mass)
                                                            .indexOf("(")).trim()).append(" = ")
                                            .append(total
                                                    .stripTrailingZeros().toPlainString().replaceAll
                                                            ("\\.", point)).append(" ")
                                            .append(getString(R.string.relative_molecular_mass)
                                                    .substring(getString(R.string
                                                                    .relative_molecular_mass)
                                                                    .indexOf("(") + 1,
                                                            getString(R.string.relative_molecular_mass)
                                                                    .indexOf(")"))).append("</div>");

                                    output.append("<br /><br />").append(getString(R.string
                                            .check_the_results_by_multiplying));
                                }
                            }

                        } else {

                            // molar mass

                            BigDecimal calctextvalue = new BigDecimal(calctext.toString());
                            BigDecimal[] mass = new BigDecimal[d.length];
                            for (i = 0; i < d.length; i++) {
                                mass[i] = new BigDecimal(percent[i])
                                        .multiply(calctextvalue)
                                        .divide(new BigDecimal(atomicmasses[i])
                                                .setScale(
                                                        1,
                                                        RoundingMode.HALF_UP)
                                                .multiply(new BigDecimal("100")), mc);
                            }
                            for (int f = 0; f < d.length; f++) {
                                d[f] = mass[f].setScale(1, RoundingMode.HALF_UP).doubleValue();
                                if (d[f] % 1 != 0) {
                                    String test = Computations.doIntFrac(Double.toString(d[f]), 2);
                                    if (!test.equals("0.1") && !test.equals("0.9")) {
                                        showLongToast(getString(R.string.error) + " "
                                                + getString(R.string.multiple_solutions));
                                        return;
                                    } else {
                                        d[f] = mass[f].setScale(0, RoundingMode.HALF_UP)
                                                .doubleValue();
                                    }
                                }
                            }

                            for (i = 0; i < chemicals.size(); i++) {
                                output.append(chemicals.get(i));
                                for (k = 0; k < elem.length; k++) {
                                    if (elem[k].equals(chemicals.get(i))) {
                                        if (d[k] > 1) {
                                            output.append(doSub(Double.toString(d[k])));
                                        }
                                        break;
                                    }
                                }
                            }

                            total = BigDecimal.ZERO;
                            for (k = 0; k < elem.length; k++) {
                                m = (new BigDecimal(atomicmasses[k]).multiply(BigDecimal
                                        .valueOf(d[k])));
                                total = total.add(m);
                            }

                            output.append("<br /><div style=\"margin-top: 0.2em;\">")
                                    .append(getString(R.string.relative_molecular_mass)
                                            .substring(0, getString(R.string
                                                    .relative_molecular_mass)
                                                    .indexOf("(")).trim()).append(" = ")
                                    .append(total
                                            .stripTrailingZeros().toPlainString().replaceAll
                                                    ("\\.", point)).append(" ")
                                    .append(getString(R.string.relative_molecular_mass)
                                            .substring(getString(R.string
                                                            .relative_molecular_mass)
                                                            .indexOf("(") + 1,
                                                    getString(R.string.relative_molecular_mass)
                                                            .indexOf(")"))).append("</div>");

                            output.append("<br /><br />").append(getString(R.string
                                    .check_the_results_by_multiplying));
                        }

                        output.append("</center></p>");

                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.setVisibility(View.VISIBLE);
                                wv.loadDataWithBaseURL("file:///android_asset/", instructions
                                        .replace("XXX", output.toString()).replace("WWW",
                                                text_color).replace("ZZZ", background_color),
                                        "text/html", "utf-8", null);
                            }
                        });

                    } else if (calctext.length() == 0) {

                        // Without a molar mass, the third field's hint is cleared and only the
                        // empirical formula plus the check advice is shown.
                        tv3.setText("");

                        for (i = 0; i < chemicals.size(); i++) {
                            output.append(chemicals.get(i));
                            for (k = 0; k < elem.length; k++) {
                                if (elem[k].equals(chemicals.get(i))) {
                                    if (d[k] > 1) {
                                        output.append(doSub(Double.toString(d[k])));
                                    }
                                    break;
                                }
                            }
                        }

                        output.append("<br /><br />").append(getString(R.string
                                .check_the_results_by_multiplying)).append("</center></p>");

                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.setVisibility(View.VISIBLE);
                                wv.loadDataWithBaseURL("file:///android_asset/", instructions
                                        .replace("XXX", output.toString()).replace("WWW",
                                                text_color).replace("ZZZ", background_color),
                                        "text/html", "utf-8", null);
                            }
                        });
                    }

                }

            }
        } catch (Exception e) {
            // Any exception during the calculation, such as an unparsable number or a missing
            // atomic mass, resets the whole screen to stage one.
            doAllclear();
        }

    }

    // Returns everything to stage one: all buffers, stage flags and edit targets are emptied, and
    // the WebView goes back to the instructions. mymolarmass is reset here, though nothing else in
    // this class reads it.
    private void doAllclear() {

        if (Build.VERSION.SDK_INT < 24) {
            tv1.setText(Html.fromHtml(getString(R.string.defaulttext)));
        } else {
            tv1.setText(Html.fromHtml(getString(R.string.defaulttext), Html.FROM_HTML_MODE_LEGACY));
        }
        tv2.setText("");
        tv3.setText("");
        calctext.setLength(0);
        output.setLength(0);
        elements = false;
        percentages = false;
        decimal_point = false;
        myelements = "";
        mypercentages = "";
        mymolarmass = "";
        elements_touched = false;
        percentages_touched = false;
        mm_touched = false;

        wv.post(new Runnable() {
            @Override
            public void run() {
                wv.setVisibility(View.VISIBLE);
                wv.loadDataWithBaseURL("file:///android_asset/", instructions.replace("XXX",
                        getMyString(R.string.empirical_instructions)).replace("WWW",
                        text_color).replace("ZZZ", background_color),
                        "text/html", "utf-8", null);
            }
        });

    }

    // Deletes the last entry from whichever buffer is active: the committed elements, the
    // committed percentages, or calctext.
    private void doClear() {
        if (elements_touched && elements) {
            if (myelements.isEmpty()) {
                return;
            }
            // A symbol is removed whole. Up to two trailing lower-case letters go first, then the
            // character before them. For example, "C|Na" loses 'a' and then 'N', giving "C|". A
            // trailing bar alone is removed as a single character.
            if (Character.isLetter(myelements.charAt(myelements.length() - 1))) {
                if (Character.isLowerCase(myelements.charAt(myelements.length() - 1))) {
                    myelements = myelements.substring(0, myelements.length() - 1);
                }
                if (Character.isLowerCase(myelements.charAt(myelements.length() - 1))) {
                    myelements = myelements.substring(0, myelements.length() - 1);
                }
            }
            myelements = myelements.substring(0, myelements.length() - 1);
            tv1.setText(myelements.replaceAll("\\|", "; ").trim());
        } else if (percentages_touched && percentages) {
            if (mypercentages.isEmpty()) {
                return;
            }
            // decimal_point is set from the last group before deleting, so removing a digit after
            // the point keeps the point state. Removing the point itself clears it.
            if ((mypercentages.contains("|") && mypercentages.substring(mypercentages
                    .lastIndexOf("|")).contains(".")) || (!mypercentages.contains("|") &&
                    mypercentages.contains("."))) {
                decimal_point = true;
            }
            if (!Character.isDigit(mypercentages.charAt(mypercentages.length() - 1))) {
                if (mypercentages.charAt(mypercentages.length() - 1) == '.') {
                    mypercentages = mypercentages.substring(0, mypercentages.length() - 1);
                    decimal_point = false;
                } else {
                    mypercentages = mypercentages.substring(0, mypercentages.length() - 1);
                }
            } else {
                mypercentages = mypercentages.substring(0, mypercentages.length() - 1);
            }
            tv2.setText(mypercentages.replaceAll("\\.", point).replaceAll("\\|", "%; ").trim());
        } else if (calctext.length() > 0) {
            // Deleting while a result is shown discards the result and brings back the
            // instructions, which lets typing resume.
            if (output.length() > 0) {
                output.setLength(0);
                wv.post(new Runnable() {
                    @Override
                    public void run() {
                        wv.setVisibility(View.VISIBLE);
                        wv.loadDataWithBaseURL("file:///android_asset/", instructions.replace("XXX",
                                getMyString(R.string.empirical_instructions)).replace("WWW",
                                text_color).replace("ZZZ", background_color),
                                "text/html", "utf-8", null);
                    }
                });

            }

            if (Character.isLetter(calctext.toString().charAt(calctext.toString().length() - 1))) {
                if (Character.isLowerCase(calctext.toString().charAt(calctext.toString().length()
                        - 1))) {
                    calctext.delete(calctext.length() - 1, calctext.length());
                }
                if (Character.isLowerCase(calctext.toString().charAt(calctext.toString()
                        .length() - 1))) {
                    calctext.delete(calctext
                            .length() - 1, calctext.length());
                }
                calctext.delete(calctext.length() - 1, calctext.length());
            } else if (!Character.isDigit(calctext.toString().charAt(calctext.toString()
                    .length() - 1))) {
                if (calctext.toString().charAt(calctext.toString().length() - 1) == '.') {
                    calctext.delete(calctext.length() - 1, calctext.length());
                    decimal_point = false;
                } else {
                    calctext.delete(calctext.length() - 1, calctext.length());
                }
            } else {
                calctext.delete(calctext.length() - 1, calctext.length());
            }

            // Redisplays the buffer in the field of the current stage: first in stage one, second
            // in stage two, third in stage three.
            if (!elements) {
                tv1.setText(calctext.toString().replaceAll("\\|", "; ").trim());
            } else if (!percentages) {
                tv2.setText(calctext.toString().replaceAll("\\.", point).replaceAll("\\|", "%; ").trim());
            } else {
                tv3.setText(calctext.toString().replaceAll("\\.", point));
            }
        }
    }

    // Appends a digit to the percentage list being edited or to calctext in stages two and three.
    // In stage one this does nothing.
    private void doNumber(int number) {
        if (output.length() > 0 && (!percentages_touched && !mm_touched)) {
            return;
        }

        if (percentages_touched && percentages) {
            // The limit counts the point itself. With decimals at 4, ".345" (length 4) still
            // accepts a digit, but ".3456" (length 5) refuses any more.
            if (decimal_point) {
                if (mypercentages.contains(".")) {
                    if (mypercentages.substring(mypercentages.lastIndexOf(".")).length() >
                            decimals) {
                        return;
                    }
                }
            }

            // A group holding just "0" cannot take another 0. For example, "12|0" rejects a
            // further 0, while "10" still accepts one.
            if (number == 0 && (mypercentages.equals("0") || (mypercentages.length() > 1 &&
                    mypercentages.endsWith("|0")))) {
                return;
            }

            mypercentages = mypercentages.concat(Integer.toString(number));
            tv2.setText(mypercentages.replaceAll("\\.", point).replaceAll("\\|", "%; ").trim
                    ());
        } else if (elements) {
            // While elements are being edited, digits are ignored instead of going into calctext.
            if (elements_touched) {
                return;
            }

            if (decimal_point) {
                if (calctext.toString().contains(".")) {
                    if (calctext.substring(calctext.lastIndexOf(".")).length() > decimals) {
                        return;
                    }
                }
            }

            if (number == 0) {
                if (calctext.toString().equals("0")) {
                    return;
                }
                if (calctext.length() > 1) {
                    if (calctext.substring(calctext.length() - 2).equals("|0")) {
                        return;
                    }
                }
            }

            calctext.append(number);
            if (!percentages) {
                tv2.setText(calctext.toString().replaceAll("\\.", point).replaceAll("\\|", "%; ")
                        .trim());
            } else {
                tv3.setText(calctext.toString().replaceAll("\\.", point));
            }
        }
    }

    // Turns a count such as "12.0" into subscript digits: the fraction is cut off at the point,
    // then each digit maps to its subscript character, so "12.0" becomes "₁₂". Any other character
    // is dropped.
    private String doSub(String number) {
        if (number.contains(".")) {
            number = number.substring(0, number.indexOf("."));
        }
        StringBuilder subNum = new StringBuilder();
        String sub;
        for (int i = 0; i < number.length(); i++) {
            switch (number.charAt(i)) {
                case '1':
                    sub = "₁";
                    break;
                case '2':
                    sub = "₂";
                    break;
                case '3':
                    sub = "₃";
                    break;
                case '4':
                    sub = "₄";
                    break;
                case '5':
                    sub = "₅";
                    break;
                case '6':
                    sub = "₆";
                    break;
                case '7':
                    sub = "₇";
                    break;
                case '8':
                    sub = "₈";
                    break;
                case '9':
                    sub = "₉";
                    break;
                case '0':
                    sub = "₀";
                    break;
                default:
                    sub = "";
            }
            subNum.append(sub);
        }
        return subNum.toString();
    }

    // Adds a point to the number being typed, writing "0." when the group is empty.
    private void doDecimalPoint() {
        if (output.length() > 0 && (!percentages_touched && !mm_touched)) {
            return;
        }

        if (percentages_touched && percentages) {
            // Only the text after the last bar is checked, so each percentage group may have its
            // own single point. For example, "25|" becomes "25|0.".
            if (mypercentages.substring(mypercentages.lastIndexOf("|") + 1).contains(".")) {
                return;
            }
            if (!mypercentages.isEmpty() && !mypercentages.endsWith("|")) {
                mypercentages = mypercentages.concat(".");
            } else {
                mypercentages = mypercentages.concat("0.");
            }
            decimal_point = true;
            tv2.setText(mypercentages.replaceAll("\\.", point).replaceAll("\\|", "%; ").trim());
        } else if (elements) {
            if (elements_touched) {
                return;
            }
            if (decimal_point) {
                return;
            }

            // In calctext a point after a bar or at the start becomes "0.". decimal_point then
            // blocks a second point until a bar resets it.
            if (calctext.length() != 0) {
                if (calctext.length() > 0) {
                    if (calctext.substring(calctext.length() - 1).equals("|")) {
                        calctext.append("0.");
                    } else {
                        calctext.append(".");
                    }
                } else {
                    calctext.append(".");
                }
            } else {
                calctext.append("0.");
            }
            decimal_point = true;
            if (percentages) {
                tv3.setText(calctext.toString().replaceAll("\\.", point));
            } else {
                tv2.setText(calctext.toString().replaceAll("\\.", point).replaceAll("\\|", "%; ")
                        .trim());
            }

        }
    }

    // Adds the '|' separator that starts the next group. A bar is never doubled and never starts
    // an empty list.
    private void doVerticalBar() {
        if (elements && percentages) {
            if (elements_touched) {
                if (myelements.isEmpty() || myelements.endsWith("|")) {
                    return;
                }

                myelements = myelements.concat("|");
                tv1.setText(myelements.replaceAll("\\|", "; ").trim());
            } else if (percentages_touched) {
                if (mypercentages.isEmpty() || mypercentages.endsWith("|")) {
                    return;
                }

                mypercentages = mypercentages.concat("|");
                decimal_point = false;
                tv2.setText(mypercentages.replaceAll("\\.", point).replaceAll("\\|", "%; ").trim
                        ());
            }
        } else if (calctext.length() != 0) {
            if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("|")) {
                return;
            }

            calctext.append("|");
            if (!elements) {
                tv1.setText(calctext.toString().replaceAll("\\|", "; ").trim());
            } else if (!percentages) {
                tv2.setText(calctext.toString().replaceAll("\\.", point).replaceAll("\\|", "%; ")
                        .trim());
            }
            decimal_point = false;
        }
    }

    // Shows a message in a custom view at the top of the middle block. While an earlier message is
    // still showing, toast_snackBar is non-null and the new message is dropped.
    private void showLongToast(String message) {
        try {
            if (toast_snackBar == null) {
                toast_snackBar = Snackbar
                        .make(
                                (LinearLayout) findViewById(R.id.ll_mid),
                                "",
                                3500);
                View layout = getLayoutInflater().inflate(R.layout.toast,
                        (ViewGroup) findViewById(R.id.custom_toast_root));
                final View snackbarView = toast_snackBar.getView();
                // The bar starts invisible and transparent, becomes visible once shown, and is
                // hidden 3500 ms later. Nulling the field at that point lets the next message
                // show.
                snackbarView.setVisibility(View.INVISIBLE);
                snackbarView.setBackgroundColor(Color.TRANSPARENT);
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar
                        .getView();
                snackbarLayout.setPadding(0, 0, 0, 0);
                TextView tv = layout
                        .findViewById(R.id.custom_toast_text);
                if (Build.VERSION.SDK_INT < 24) {
                    //noinspection deprecation
                    tv.setText(Html.fromHtml(message));
                } else {
                    tv.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                }
                snackbarLayout.addView(layout, 0);
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
                params.gravity = Gravity.TOP
                        | Gravity.CENTER;
                snackbarView.setLayoutParams(params);
                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        snackbarView.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                snackbarView.
                                        setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });
                toast_snackBar.show();
            }
        } catch (IllegalStateException e) {
            // If the bar cannot be built, an IllegalStateException falls back to a long toast with
            // its own custom view. Any earlier toast is cancelled first.
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast2,
                    (ViewGroup) findViewById(R.id.toast_layout_root));
            TextView tv = layout
                    .findViewById(R.id.toast_text);
            if (Build.VERSION.SDK_INT < 24) {
                //noinspection deprecation
                tv.setText(Html.fromHtml(message));
            } else {
                tv.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            }
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            // Top gravity is set only below API level 30.
            if (Build.VERSION.SDK_INT < 30) {
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    // Back first closes an open drawer. Otherwise, if direct back is set and the screen was opened
    // from another one, it goes to SciCalculate; if not, it returns to the caller.
    private void onBackKeyPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (directback && !sourcepoint.isEmpty()) {
            Intent myIntent = new Intent(getApplicationContext(), SciCalculate.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.putExtra("EXIT", false);
            myIntent.putExtra("screen", "other");
            startActivity(myIntent);
        } else {
            // The caller is told the source: "direct" when opened from "sci", "indirect"
            // otherwise. onActivityResult passes a "direct" result straight on.
            if (sourcepoint.equals("sci")) {
                bundle.putString("source", "direct");
            } else {
                bundle.putString("source", "indirect");
            }
            Intent returnIntent = new Intent();
            returnIntent.putExtras(bundle);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    // Saves the session fields that readInstanceState restores; mymolarmass is not among them.
    // commit() writes synchronously, so a read that follows sees the values.
    private void writeInstanceState(Context context) {
        SharedPreferences.Editor ed = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
        ed.putString("calctext", calctext.toString());
        ed.putString("output", output.toString());
        ed.putString("myelements", myelements);
        ed.putString("mypercentages", mypercentages);
        ed.putString("previous_include_more_calcs", previous_include_more_calcs);
        ed.putBoolean("percentages", percentages);
        ed.putBoolean("elements", elements);
        ed.putBoolean("decimal_point", decimal_point);
        ed.putBoolean("paused", paused);
        ed.putBoolean("elements_touched", elements_touched);
        ed.putBoolean("percentages_touched", percentages_touched);
        ed.putBoolean("mm_touched", mm_touched);
        ed.commit();
    }

    // Both buffers are emptied before appending, so a missing key leaves them empty. The other
    // fields keep their current values as defaults.
    private boolean readInstanceState(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        calctext.setLength(0);
        output.setLength(0);
        calctext.append(settings.getString("calctext", calctext.toString()));
        output.append(settings.getString("output", output.toString()));
        myelements = settings.getString("myelements", myelements);
        mypercentages = settings.getString("mypercentages", mypercentages);
        previous_include_more_calcs = settings.getString("previous_include_more_calcs",
                previous_include_more_calcs);
        paused = settings
                .getBoolean("paused", paused);
        percentages = settings
                .getBoolean("percentages", percentages);
        elements = settings
                .getBoolean("elements", elements);
        decimal_point = settings
                .getBoolean("decimal_point", decimal_point);
        elements_touched = settings
                .getBoolean("elements_touched", elements_touched);
        percentages_touched = settings
                .getBoolean("percentages_touched", percentages_touched);
        mm_touched = settings
                .getBoolean("mm_touched", mm_touched);
        // Writing always stores "calctext", so this is false only until the first save. The caller
        // uses that to reset the flags.
        return (settings.contains("calctext"));
    }

    /*
     * Custom layout values
     */

    private void doCustom_Layout_Values(String values) {
        // The '|'-separated custom values feed layout_values, and CustomMono decides from them
        // whether buttons use the mono style.
        layout_values = values.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

}
