/*
 * Shows a numeric value passed in through the launching intent's "value" extra and asks the user
 * for a name for it. The name must be non-empty, contain only letters and digits once whitespace
 * is removed, and be at most 15 characters; a valid entry is returned with the unchanged value
 * string as a RESULT_OK intent. The back key also returns RESULT_OK, with "back_key" set to "back"
 * so the caller can tell the two cases apart. Shared preferences, read in both onCreate and
 * onStart, set the colour theme, the number of decimals, the number format and keep-screen-on.
 * Messages appear in a top-anchored snackbar, or in a custom Toast if the snackbar cannot be
 * built.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Objects;

public class AddMyconstants extends AppCompatActivity {

    /**
     * Fallback Toast used only after showLongToast catches IllegalStateException; it is cancelled
     * before a new one is made and in onStop.
     */
    private Toast toast = null;

    TextView tv1, tv2, tv3;
    Button btn;
    EditText et;
    int screensize;
    /**
     * Raw string from the "value" extra; it is returned to the caller exactly as received, and
     * formatNumber's output is used only for display.
     */
    String value = "";
    /**
     * Result extras built up over the activity's life: back_key is set in onCreate and replaced on
     * back, and name and value are added only on a successful save.
     */
    Bundle bundle = new Bundle();
    /**
     * Non-null while a message snackbar is pending or showing; showLongToast drops new messages
     * until the delayed hide or onStop sets it back to null.
     */
    Snackbar toast_snackBar;

    /**
     * Theme number from preferences; above 20 selects the MonoThemes colouring, and 18 means
     * custom colours taken from layout_values.
     */
    int design = 19;

    /**
     * Upper bound on the fraction digits formatNumber shows, read from prefs_list2.
     */
    int decimals = 4;

    boolean screen_on = false;

    boolean decimal_mark = false;

    boolean indian_format = false;

    /**
     * Formats 123.456 with the default locale; with only three integer digits no grouping
     * separator appears, so a comma in the result can only be the decimal separator.
     */
    private static boolean IsComma() {
        final String sepComma = "#,###.###";
        final double val = 123.456;

        return (new DecimalFormat(sepComma).format(val).contains(","));

    }

    boolean custom_layout = false;
    /**
     * Pipe-split custom colour string; only index 10, the background colour, is read here.
     */
    String[] layout_values;
    boolean custom_mono = false;

    Typeface roboto;
    Context ctx;

    /**
     * Returns true when any non-whitespace character is neither a letter nor a digit, e.g. "pi_2"
     * is true because of '_', while "my const" is false. Character.isLetter also accepts non-ASCII
     * letters.
     */
    private boolean check4others(String name) {
        name = name.replaceAll("\\s+", ""); //remove whitespace
        int len = name.length();
        char c;
        for (int i = 0; i < len; i++) {
            c = name.charAt(i);
            if (Character.isDigit(c)) {
                continue;
            } else if (Character.isLetter(c)) {
                continue;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds display HTML for the value: plain grouped decimals, or mantissa×10 with a superscript
     * exponent for negative exponents and exponents above 11.
     */
    private String formatNumber(double expression) {
        String text = Double.toString(expression);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        int sep_position;
        double mant;
        int input_decimal_size, i;
        // Rewrites the boolean Indian-format setting as list value "4" and clears it, so the read
        // just below takes the Indian path and this block runs at most once per stored flag.
        if (indian_format) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("prefs_checkbox64", false);
            indian_format = false;
            editor.putString("prefs_list22", "4");
            editor.apply();
        }
        String prefString = sharedPref.getString("prefs_list22", "2");
        Objects.requireNonNull(prefString);
        int format = Integer.parseInt(prefString);
        StringBuilder form = new StringBuilder();
        String base_exp_s = "";
        boolean exp = false;
        // Double.toString uses E notation, e.g. 1.23E-5 gives mant 1.23 and exponent "-5", and
        // 1.0E12 is split because 12 > 11; 1.0E10 stays on the plain path.
        if (text.contains("E-") || (text.contains("E") && Integer.parseInt(text.substring(text.indexOf("E") + 1)) > 11)) {
            exp = true;
            mant = Double.parseDouble(text.substring(0, text.indexOf("E")));
            base_exp_s = text.substring(text.indexOf("E") + 1);
        } else {
            mant = 0;
        }
        // Counts characters after the '.' in the toString text, capped by decimals, e.g. 3.14159
        // with decimals 4 gives pattern "#,###.####" and output "3.1416".
        sep_position = text.substring(text.indexOf(".") + 1).length();
        if (sep_position > decimals) {
            sep_position = decimals;
        }
        input_decimal_size = sep_position;

        form.append(".");
        for (i = 0; i < input_decimal_size; i++) {
            form.append("#");
        }
        String itsnumber;
        DecimalFormat decform;
        // Forces '.' for decimals and ',' for grouping under an Arabic locale, when the
        // decimal-mark option is on and the locale uses a decimal comma, or when format 4 is
        // selected.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar") || (decimal_mark && IsComma()) || (format == 4)) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(',');
            decform = new DecimalFormat("#,###" + form.toString(), symbols);
        } else {
            decform = new DecimalFormat("#,###" + form.toString());
        }

        if (exp) {
            itsnumber = decform.format(mant) + "\u00d7" + "<small>10</small>" + "<sup>" + "<small>" + base_exp_s + "</small>" + "</sup>";
        } else {
            itsnumber = decform.format(expression);
            // Indian grouping is applied only to plain numbers, never to the scientific form.
            if (format == 4) {
                itsnumber = FormatNumber.getIndianFormat(itsnumber);
            }
        }
        // Negative zero would otherwise print as "-0", e.g. -0.0 becomes "-0.0" under pattern
        // "#,###.#" and formats to "-0".
        return (itsnumber.equals("-0") || itsnumber.equals("-0.0")) ? "0" : itsnumber;
    }

    /**
     * Loads theme, decimals and display flags into fields; the fields it sets are used by
     * onCreate's styling and formatNumber, so it must run before both.
     */
    private void getPrefs() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AddMyconstants.this);
        String stuff;
        String midefaut;

        // Checkbox 73 switches which list key holds the theme and its default (prefs_list23/21
        // instead of prefs_list1/19).
        if (sharedPref.getBoolean("prefs_checkbox73", false)) {
            stuff = "prefs_list23";
            midefaut = "21";
        } else {
            stuff = "prefs_list1";
            midefaut = "19";
        }
        String prefDesign = sharedPref.getString(stuff, midefaut);
        Objects.requireNonNull(prefDesign);
        design = Integer.parseInt(prefDesign);
        String pref_decimals = sharedPref.getString("prefs_list2", "4");
        Objects.requireNonNull(pref_decimals);
        decimals = Integer.parseInt(pref_decimals);
        screen_on = sharedPref.getBoolean("prefs_checkbox7", false);
        decimal_mark = sharedPref.getBoolean("prefs_checkbox19", false);
        indian_format = sharedPref.getBoolean("prefs_checkbox64", false);
        custom_layout = sharedPref.getBoolean("prefs_checkbox46", false);
        custom_mono = false;

        // Custom colours apply only to themes below 21; the theme is then forced to 18, which
        // onCreate uses to colour views from layout_values.
        if (custom_layout && design < 21) {
            design = 18;
            String tmp_customcolors = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
            String cols = sharedPref.getString("cc_def", tmp_customcolors);
            Objects.requireNonNull(cols);
            layout_values = cols.split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
        }
    }

    private void showLongToast(String message) {
        try {
            // A second message while one is pending is ignored instead of queued.
            if (toast_snackBar == null) {
                toast_snackBar = Snackbar.make((LinearLayout) findViewById(R.id.mainlayout), "", 3500);
                final LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.snackbar_toast,
                        findViewById(R.id.my_toast));
                View snackbarView = toast_snackBar.getView();
                // The view stays invisible until onShown, then is hidden again after 3500 ms and
                // the field cleared so the next call can build a new snackbar.
                snackbarView.setVisibility(View.INVISIBLE);
                snackbarView.setBackgroundColor(Color.TRANSPARENT);
                Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                layout.setPadding(0, 0, 0, 0);
                TextView tv = (TextView) view.findViewById(R.id.update_mess);
                // Html.fromHtml lets messages carry markup; the flagged overload is only available
                // from API 24.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tv.setText(Html.fromHtml(message));
                }

                layout.addView(view, 0);
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                snackbarView.setLayoutParams(params);
                toast_snackBar.addCallback(new Snackbar.Callback() {

                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        snackbarView.setVisibility(View.VISIBLE);
                        new android.os.Handler().postDelayed((new Runnable() {

                            @Override
                            public void run() {
                                snackbarView.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }), 3500);
                    }
                });
                toast_snackBar.show();
            }
        } catch (IllegalStateException e) {
            final LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.toast,
                    findViewById(R.id.toast_layout));
            TextView text = (TextView) view.findViewById(R.id.toast_text);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                text.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                text.setText(Html.fromHtml(message));
            }
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            this.toast = new Toast(getApplicationContext());
            // Top gravity is set only below API 30.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            this.toast.setDuration(Toast.LENGTH_LONG);

            this.toast.setView(view);
            toast.show();
        }
    }

    /**
     * Validation order matters for the message shown: empty first, then invalid characters, then
     * length. The length limit counts whitespace, although the character check ignores it, and the
     * saved name keeps its whitespace.
     */
    public void myClickHandler(View view) {
        if (view.getId() == R.id.button1) {
            if (et.getText().toString().equals("")) {
                showLongToast(getString(R.string.noname));
            } else if (check4others(et.getText().toString())) {
                showLongToast(getString(R.string.wrongname));
            } else if (et.getText().toString().length() > 15) {
                showLongToast(getString(R.string.longname));
            } else {
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                String add_name = et.getText().toString();
                bundle.putString("name", add_name);
                bundle.putString("value", value);
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roboto = ResourcesCompat.getFont(AddMyconstants.this, R.font.roboto_med);
        setContentView(R.layout.activity_add_myconstants);

        screensize = Screensize.getSize(this);
        ctx = this;
        getPrefs();

        tv1 = (TextView) findViewById(R.id.textView1);
        tv1.setTypeface(roboto);
        tv2 = (TextView) findViewById(R.id.textView2);
        tv2.setTypeface(roboto);
        tv3 = (TextView) findViewById(R.id.textView3);
        tv3.setTypeface(roboto);
        et = (EditText) findViewById(R.id.editText1);
        et.setTypeface(roboto);
        btn = (Button) findViewById(R.id.button1);
        btn.setTypeface(roboto);

        if (screensize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        // Colouring is posted to run after layout; any exception inside it, such as a malformed
        // colour string, is swallowed and the views keep their default look.
        if (design > 20 || custom_mono) {
            try {
                tv1.post(new Runnable() {

                    public void run() {
                        try {
                            View mainlayer = (LinearLayout) findViewById(R.id.mainlayout);
                            btn.setBackgroundResource(R.drawable.button_design);
                            if (design == 18) {
                                mainlayer.setBackgroundColor(Color.parseColor(layout_values[10]));
                                btn.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[10])));

                                tv1.setBackgroundColor(Color.parseColor(layout_values[10]));
                                tv2.setBackgroundColor(Color.parseColor(layout_values[10]));
                                tv3.setBackgroundColor(Color.parseColor(layout_values[10]));
                                tv1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[10])));
                                tv2.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[10])));
                                tv3.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[10])));
                                et.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[10])));
                            } else {
                                mainlayer.setBackgroundColor(MonoThemes.thecolors(ctx, design));

                                MonoThemes.doTextViewBackground(ctx, design, tv1);
                                MonoThemes.doTextViewBackground(ctx, design, tv2);
                                MonoThemes.doTextViewBackground(ctx, design, tv3);
                                MonoThemes.doTextViewTextColor(ctx, design, tv1);
                                MonoThemes.doTextViewTextColor(ctx, design, tv2);
                                MonoThemes.doTextViewTextColor(ctx, design, tv3);
                                MonoThemes.doTextViewTextColor(ctx, design, et);

                                // && binds tighter than ||, so white button text applies to theme
                                // 22 and themes 38 to 43 only.
                                if(design == 22 || design > 37 && design < 44) {
                                    btn.setTextColor(Color.WHITE);
                                } else {
                                    btn.setTextColor(Color.BLACK);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }

        et.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Preset so a successful save reports "notback"; onKeyDown overwrites it with "back".
        bundle.putString("back_key", "notback");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            value = extras.getString("value");
            // A missing or non-numeric value shows the symsame message and closes the screen
            // without setting a result.
            try {
                Objects.requireNonNull(value);
                tv1.setText(Html.fromHtml("Value: "+formatNumber(Double.parseDouble(value))));
            } catch (Exception ignored) { showLongToast(getString(R.string.symsame));
            finish();}
        } else {
            showLongToast(getString(R.string.symsame));
            finish();
        }

    }

    /**
     * Handles only the first back event (repeat count 0); the bundle holds just back_key here,
     * since name and value are added only on the save path, which finishes the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            bundle.putString("back_key", "back");
            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            setResult(RESULT_OK, mIntent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-reads preferences each time the screen becomes visible, so the keep-screen-on flag
        // follows changes made while it was stopped.
        getPrefs();
        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onStop() {
        // Dismisses pending messages so they do not outlive the visible screen, and clears both
        // fields so showLongToast starts fresh.
        super.onStop();
        if(toast_snackBar != null) {
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }
        if(toast != null) {
            toast.cancel();
            toast = null;
        }
    }

}
