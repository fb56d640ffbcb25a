/*
 * Shows a precomputed ephemerides result as HTML in a WebView and lets the user export it to PDF.
 * onCreate only reads the intent extras "output", "sub_header_text" and "imageBase64", finishing
 * at once when there are none. onStart does the real setup each time the screen becomes visible:
 * it reads preferences, builds the layout, picks text and background colours for the theme, fills
 * the HTML template's placeholders and loads it. The PDF button goes through doExport2PDF, which
 * asks for storage permission below Android R; the grant callback or the direct path then reaches
 * createWebPrintJob. The back key returns RESULT_OK with "back_key" set to "notback".
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.print.PrintAttributes;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import pdf.PdfPrintHelper;

import java.io.File;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Ephemerides_Results extends AppCompatActivity {

    /**
     * Set at the end of onCreate and read by the permission dialog's show listener for theme
     * colours and screen size.
     */
    Context context;
    /**
     * Pipe-separated custom colours from the "cc_def" preference, filled only when custom_layout
     * is on and design is below 21, otherwise left null; the dialog styling uses index 0 as
     * background and index 15 as button text colour.
     */
    String[] layout_values;
    TextView tv, tv1;
    WebView wv;
    ImageButton button;

    /**
     * At most one Toast and one custom Snackbar are kept; both are cleared in onStop, and the
     * Snackbar field is also cleared by its own 3.5 second timer.
     */
    private Toast toast = null;
    Snackbar toast_snackBar;

    /**
     * Size class from Screensize.getSize, set in onStart; above 4 the WebView text is made larger,
     * below 3 smaller.
     */
    int screensize = 0;
    Typeface roboto;
    /**
     * Carries the result extras ("back_key" or "source") back to the calling activity.
     */
    Bundle bundle = new Bundle();

    /**
     * Theme number, overwritten by getPrefs; values above 20 take the MonoThemes paths, and 18 is
     * forced when a custom layout applies.
     */
    int design = 19;
    boolean screen_on = false;
    boolean full_screen = false;
    boolean threed = true;

    boolean custom_layout = false;
    boolean custom_mono = false;

    /**
     * Request code matched in onRequestPermissionsResult to resume the PDF export.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_WRITE = 1;

    /**
     * Default colour strings substituted into the HTML template; onStart overwrites both from the
     * active theme before the page is loaded.
     */
    String output, sub_header_text, imageBase64, background_color = "#373737", text_color = "#FFFFFF";

    /**
     * Runs the export on the WebView's message queue so it happens on the UI thread after pending
     * layout, then reports the file name in a Snackbar.
     */
    private void createWebPrintJob(WebView webView) {
        try {
            wv.post(new Runnable() {
                @Override
                public void run() {
                    final String jobName = getMyString(R.string.ephemerides_activity) + " Document";
                    final PrintAttributes attributes;
                    // A4 page at 600 dpi with no margins.
                    attributes = new PrintAttributes.Builder().
                            setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                            setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)).
                            setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
                    File file;
                    // From Android R on, the PDF goes to the public Downloads folder with a
                    // timestamped name; below R it goes to the TechCalc folder and getFilename
                    // picks the first unused numbered name.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                        file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
                    } else {
                        file = new File(Environment.getExternalStorageDirectory() + "/TechCalc");
                    }
                    String filename;
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                        String timestamp = Timestamp.getTimestamp();
                        filename = getMyString(R.string.ephemerides).toLowerCase() + "_" + timestamp + ".pdf";
                    } else {
                        filename = getFilename(getMyString(R.string.ephemerides).toLowerCase() + "_1.pdf");
                    }
                    PdfPrintHelper pdfPrintHelper = new PdfPrintHelper(attributes);
                    pdfPrintHelper.print(webView.createPrintDocumentAdapter(jobName), file, filename);
                    // The confirmation text differs by version, matching the two target folders
                    // chosen above.
                    String saved = getMyString(R.string.saved);
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                        saved = getMyString(R.string.saved2);
                    }
                    // Stays until the user taps OK; the empty action listener exists only so the
                    // button appears, and tapping an action dismisses a Snackbar.
                    Snackbar snackbar = Snackbar.make(wv, getMyString(R.string.pdf) + " " + filename + " " + saved, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(getMyString(R.string.ok).toUpperCase(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
                }
            });
        } catch (Exception e) {
            showLongToast(getMyString(R.string.print_error));
        }
    }

    /**
     * Splits on a literal pipe (escaped because split takes a regex), e.g. "#000000|#FFFFFF" gives
     * two entries, then derives custom_mono from those values.
     */
    private void doCustom_Layout_Values(String layouts) {
        layout_values = layouts.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    /**
     * Storage permission is only checked below Android R; from R on, and whenever it is already
     * granted, the export starts directly.
     */
    private void doExport2PDF() {
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.R && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // True when the user has declined before, so a themed dialog explains first; OK
            // requests the permission and Cancel does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MonoThemes.getStyledContext(this, design, custom_mono, false, false));
                builder.setMessage(getString(R.string.permission_rationale));
                builder.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Ephemerides_Results.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_READ_WRITE);
                            }
                        });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                Dialog dialog = builder.create();
                dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        // The dialog keeps its default look unless a mono theme (design above 20)
                        // or a custom mono layout is active.
                        if (design>20||custom_mono) {
                        if (custom_mono) {
                            AlertDialogLayout layout = ((AlertDialog) arg0).findViewById(R.id.parentPanel);
                            if (layout != null) {
                                layout.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
                            }
                        }
                        AlertDialog alert = (AlertDialog) arg0;
                        TextView mesageText = alert.findViewById(android.R.id.message);
                        if (mesageText != null) {
                            if (design>20) {
                                mesageText.setTextColor(MonoThemes.mycolors(context, design));
                            } else {
                                if (custom_mono) {
                                    mesageText.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                                }
                            }
                            // Local value shadowing the field; size 5 gives 25sp and size 6 gives
                            // 30sp for the message and both buttons.
                            int screensize = Screensize.getSize(context);
                            if (screensize>4) {
                                int font =25;
                                if (screensize==6) {
                                    font = 30;
                                }
                                mesageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, font);
                                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP,font);
                                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP,font);
                            }
                        }
                        if (design>20) {
                            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MonoThemes.mycolors(context, design));
                            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(MonoThemes.mycolors(context, design));
                        } else {
                            if (custom_mono) {
                                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(layout_values[15]));
                                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(layout_values[15]));
                            }
                        }
                        }
                    }
                });
                dialog.show();
            } else {
                // No explanation dialog is due, so the rationale is shown as a message and the
                // permission is requested straight away.
                showLongToast(getMyString(R.string.permission_rationale));
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_WRITE);
            }
        } else {
          createWebPrintJob(wv);
        }
    }

    private String getMyString(int id) {
        return getString(id);
    }

    /**
     * Loads the theme and window options; "prefs_checkbox73" chooses whether design comes from
     * "prefs_list23" (default 21) or "prefs_list1" (default 19), both stored as strings and parsed
     * here.
     */
    private void getPrefs() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPrefs.getBoolean("prefs_checkbox73", false)) {
            design = Integer.parseInt(sharedPrefs.getString("prefs_list23", "21"));
        } else {
            design = Integer.parseInt(sharedPrefs.getString("prefs_list1", "19"));
        }
        screen_on = sharedPrefs.getBoolean("prefs_checkbox7", false);
        full_screen = sharedPrefs.getBoolean("prefs_checkbox8", false);
        threed = sharedPrefs.getBoolean("prefs_checkbox15", true);
        custom_layout = sharedPrefs.getBoolean("prefs_checkbox46",false);
        // Reset on every call because onStart calls getPrefs each time, so a custom layout
        // switched off elsewhere does not leave a stale flag.
        custom_mono = false;
        if (custom_layout&&design<21) {
            design = 18;
            String s = sharedPrefs.getString( "cc_def","#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
            doCustom_Layout_Values(s);
        }
    }

    /**
     * Finishes with RESULT_OK and "back_key" set to "notback" so the caller can tell how this
     * screen was closed.
     */
    private void onBackKeyPressed() {
        bundle.putString("back_key", "notback");
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    /**
     * Shows an HTML-formatted message near the top of the screen for 3.5 seconds, and falls back
     * to a custom Toast if the Snackbar cannot be built.
     */
    private void showLongToast(String message) {
        try {
        // A call made while a message is still showing is ignored, because the field stays
        // non-null until the timer below clears it.
        if (toast_snackBar == null) {
            LinearLayout cl = findViewById(R.id.ll);
            toast_snackBar = Snackbar.make(cl, "", 3500);
            LayoutInflater inflaterT = getLayoutInflater();

            @SuppressLint("InflateParams") View snackView = inflaterT.inflate(R.layout.bnb_snackbar, findViewById(R.id.bnb_snackbar_view));
            final View view = toast_snackBar.getView();
            // The Snackbar's own view is hidden and transparent, and the custom bnb_snackbar view
            // is inserted at index 0 so only it is seen.
            view.setVisibility(View.INVISIBLE);
            view.setBackgroundColor(Color.TRANSPARENT);
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
            layout.setPadding(0,0,0,0);
            TextView tv = snackView.findViewById(R.id.bnb_snackbar_tv);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                tv.setText(Html.fromHtml(message));
            }
            layout.addView(snackView, 0);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            view.setLayoutParams(params);
            toast_snackBar.addCallback(new Snackbar.Callback() {
                @Override
                public void onShown(Snackbar sb) {
                    super.onShown(sb);
                    // Made visible only once shown, then hidden again after 3500 ms, the same as
                    // the Snackbar duration; clearing the field lets the next message through.
                    view.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.INVISIBLE);
                            toast_snackBar = null;
                        }
                    }, 3500);
                }
            });
            toast_snackBar.show();
        }
        } catch (IllegalStateException e) {
            // If the Snackbar cannot be built, a custom Toast shows the same HTML text, after
            // cancelling any earlier Toast.
            LayoutInflater inflaterT = getLayoutInflater();
            @SuppressLint("InflateParams") View snackView = inflaterT.inflate(R.layout.toast, findViewById(R.id.toast));
            TextView tv = snackView.findViewById(R.id.toast_tv);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                tv.setText(Html.fromHtml(message));
            }
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            // Top gravity is only set below Android R.
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(snackView);
            toast.show();
        }
    }

    /**
     * Returns the given name if no file of that name exists in TechCalc, otherwise bumps the
     * trailing number before the extension until a free name is found.
     */
    String getFilename(String originalname) {
        String tempname = originalname;
        File mydir = new File(Environment.getExternalStorageDirectory() + "/TechCalc");
        File file = new File(mydir, tempname);
        if (file.exists ()) {
            String rawName = tempname;
            // Group 1 is the shortest prefix, group 2 optional trailing digits, group 3 an
            // optional extension starting at a dot; "name_1.pdf" becomes "name_2.pdf", and
            // "report.pdf" with no digits becomes "report1.pdf".
            Pattern pattern = Pattern.compile("(.*?)(\\d+)?(\\..*)?");
            while (file.exists()) {
                Matcher matcher = pattern.matcher(rawName);
                if (matcher.matches())
                    rawName = matcher.group(1) +
                            ((matcher.group(2) == null) ? 1 : Integer.parseInt(Objects.requireNonNull(matcher.group(2))) + 1) +
                            ((matcher.group(3) == null) ? "" : matcher.group(3));
                file = new File(mydir, rawName);
            }
            tempname = rawName;
        }
        return tempname;
    }

    /**
     * Only reads the extras; all views are built in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = this.getIntent().getExtras();
        if (extra != null) {
            sub_header_text = extra.getString("sub_header_text");
            output = extra.getString("output");
            imageBase64 = extra.getString("imageBase64");
            roboto = ResourcesCompat.getFont(this, R.font.roboto);
            bundle.putString("back_key", "notback");
        } else {
            // Without extras the activity ends at once with "source" set to "indirect", returning
            // before context is set.
            Log.d("MyTag", "Looks like extras was null!");
            bundle.putString("source", "indirect");
            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            setResult(RESULT_OK, mIntent);
            finish();
            return;
        }
        this.context = this;
    }

    /**
     * The first back press (repeat count 0) is only tracked and consumed; the action happens on
     * key-up.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT)
                && (event.getRepeatCount() == 0)) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts only on a tracked, uncancelled press, so a cancelled back gesture does not close
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only the first result is checked because a single permission is requested; on denial nothing
     * happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_WRITE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createWebPrintJob(wv);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the whole screen on every start, so preference changes made while this activity was
     * stopped take effect when it returns.
     */
    @SuppressLint({"SetJavaScriptEnabled", "SourceLockedOrientationActivity"})
    @Override
    protected void onStart() {
        super.onStart();
        // Window flags are set before setContentView; fullscreen and keep-screen-on are added or
        // cleared to match the current preferences.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getPrefs();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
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
        setContentView(R.layout.ephemerides_result);

        screensize = Screensize.getSize(this);

        tv = findViewById(R.id.textView);
        tv1 = findViewById(R.id.textView2);
        tv.setTypeface(roboto);
        tv1.setTypeface(roboto);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv1.setText(Html.fromHtml(sub_header_text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            tv1.setText(Html.fromHtml(sub_header_text));
        }

        button = findViewById(R.id.pdf);
        // Styles the PDF button for the theme; layout_values is null unless a custom layout is
        // active.
        ImageButtons.doEphemeridesResultButton(button, design, layout_values);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doExport2PDF();
            }
        });

        wv = findViewById(R.id.ephemerides_results);
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wv.getSettings().setSupportZoom(false);
        // No scripts run and zoom is off; text size follows the screen size class.
        wv.getSettings().setJavaScriptEnabled(false);
        wv.getSettings().setBuiltInZoomControls(false);
        wv.getSettings().setDisplayZoomControls(false);
        if (screensize>4) {
            wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        } else if (screensize<3) {
            wv.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        }

        LinearLayout result_ll = findViewById(R.id.ll);

            // Mono themes: designs 22 and 38 to 43 use white text, all others black, and the HTML
            // text colour follows the same choice.
            if (design>20) {
                MonoThemes.doLinearLayoutBackground(this, design, result_ll);
                if (design==22||(design>37&&design<44)) {
                tv.setTextColor(Color.WHITE);
                tv1.setTextColor(Color.WHITE);
                text_color = "#FFFFFF";
                } else {
                text_color = "#000000";
                tv.setTextColor(Color.BLACK);
                tv1.setTextColor(Color.BLACK);
                }
                int intColor = MonoThemes.thecolors(this, design);
                // Keeps only the RGB bits of the theme colour, e.g. 0xFF1A2B3C becomes "#1A2B3C".
                background_color = String.format("#%06X", (0xFFFFFF & intColor));
            } else {
                // Standard themes supply the page colours, while the two header views are always
                // white.
                StandardThemes.doLinearLayoutBackground(result_ll, design, threed, layout_values);
                text_color = StandardThemes.doWebTextColor(design, layout_values);
                background_color = StandardThemes.doWebBackgroundColor(design, threed, layout_values);
                tv.setTextColor(Color.WHITE);
                tv1.setTextColor(Color.WHITE);
            }

        // Posted so the page loads after layout; the template's WWW, ZZZ, YYY and QQQQ
        // placeholders receive text colour, background colour, sub-header and the base64 image.
        wv.post(new Runnable() {
            @Override
            public void run() {
                wv.setVisibility(View.VISIBLE);
                String html = output.replace("WWW", text_color)
                        .replace("ZZZ", background_color)
                        .replaceAll("YYY", sub_header_text)
                        .replace("QQQQ", imageBase64);

                // The asset base URL lets relative references in the HTML resolve to the app's
                // assets.
                wv.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
            }
        });
}

    /**
     * Removes any pending message so it does not stay up after the screen is left, and nulls the
     * fields so the next showLongToast builds a fresh one.
     */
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
}
