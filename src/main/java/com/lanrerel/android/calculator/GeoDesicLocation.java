/*
 * Collects one line of text from the user and returns it to the calling activity under "value",
 * with back_key set to "notback"; the back key instead returns back_key "back", in both cases with
 * RESULT_OK. The go button rejects empty input with a custom message shown by showLongToast, which
 * uses a top-centred Snackbar and falls back to a custom Toast. getPrefs runs in onCreate before
 * theme colours are applied in a task posted to tv1, and again in onStart to refresh the
 * keep-screen-on flag. A non-empty "function" extra swaps tv2's text for a resource string. onStop
 * dismisses any pending message.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

public class GeoDesicLocation extends AppCompatActivity {

    Bundle bundle = new Bundle();
    TextView tv1;
    TextView tv2;
    EditText et;
    Button btn;
    Typeface roboto;
    int screensize;
    Context ctx;
    /**
     * Non-null while a message snackbar exists; showLongToast uses it as a guard, so a call made
     * while one is pending shows nothing.
     */
    Snackbar toast_snackBar;
    private Toast toast = null;

    int design = 19;
    boolean screen_on = false;
    boolean custom_layout = false;
    boolean custom_mono = false;

    String[] layout_values;
    /**
     * Set from the "function" extra; when non-empty, tv2 shows the google_maps string resource
     * instead of its layout text.
     */
    String function = "";

    /**
     * Same theme selection as the other screens, minus the black-background lookup; a custom
     * layout below 21 forces design 18 and loads layout_values, which the posted colouring task
     * reads at index 10.
     */
    private void getPrefs(){

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(GeoDesicLocation.this);

        boolean theme0 = false;

        if (sharedPref.getBoolean("prefs_checkbox73", false)) {
            theme0 = true;
        }

        String theme1 = "19";

        if (theme0) {
            theme1 = sharedPref.getString("prefs_list23", "21");

        }else{
            theme1 = sharedPref.getString("prefs_list1", "19");
        }

        Objects.requireNonNull(theme1);
        design = Integer.parseInt(theme1);


        screen_on = sharedPref.getBoolean("prefs_checkbox7", false);

        custom_layout = sharedPref.getBoolean("prefs_checkbox46", false);
        custom_mono = false;

        if (custom_layout && (design< 21)) {
            design = 18;
            String cc_values = sharedPref.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
            Objects.requireNonNull(cc_values);
            layout_values = cc_values.split("\\|");

            custom_mono = CustomMono.doCustomMono(layout_values);
        }

    }

    /**
     * The Snackbar's own view stays invisible until onShown, shows the inflated snake_bar_layout
     * at the top centre, and is hidden again after 3500 ms. At that point the field is cleared so
     * the next call builds a new one.
     */
    @SuppressWarnings("deprecation")
    private void showLongToast(@NonNull String message){

        try {

            if (toast_snackBar == null) {

                // The duration is passed as a raw 3500 ms value, matching the delay of the hide
                // task posted in onShown.
                toast_snackBar = Snackbar.make(findViewById(R.id.parent), "", 3500);

                LayoutInflater inflater = getLayoutInflater();
                @SuppressLint("InflateParams")
                View layout = inflater.inflate(R.layout.snake_bar_layout, findViewById(R.id.snake_bar_parent));

                View snakeBarView = toast_snackBar.getView();
                snakeBarView.setVisibility(View.INVISIBLE);
                snakeBarView.setBackgroundColor(Color.TRANSPARENT);

                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();

                snackbarLayout.setPadding(0, 0, 0, 0);

                TextView textView = layout.findViewById(R.id.toast_info_text);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textView.setText(Html.fromHtml(message, 0));

                } else {
                    textView.setText(Html.fromHtml(message));
                }

                // Add the view into snackbar Layout
                snackbarLayout.addView(layout, 0);

                FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) snakeBarView.getLayoutParams();
                parentParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
                snakeBarView.setLayoutParams(parentParams);

                toast_snackBar.addCallback(new Snackbar.Callback (){
                    @Override
                    public void onShown(Snackbar snackbar){
                        super.onShown(snackbar);

                        snakeBarView.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new Runnable() {


                            @Override
                            public void run() {
                                snakeBarView.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;

                            }
                        }, 3500);

                    }
                });

                toast_snackBar.show();

            }
        }  catch (IllegalStateException ignored){
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams")
            View layout = inflater.inflate(R.layout.toast_layout, findViewById(R.id.lin_general_toast));
            TextView tv = layout.findViewById(R.id.txtvw);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(message, 0));

            } else {
                tv.setText(Html.fromHtml(message));
            }

            if (toast != null){
                toast.cancel();
                toast = null;
            }
            toast =  new Toast(getApplicationContext());
            // Gravity is set only below API 30 (R).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    public void myClickHandler(@NonNull View view){

        // Only the go button is handled; other views routed here do nothing.
        switch (view.getId()) {
            case R.id.go:
                // Empty input shows input_error and keeps the activity open; any other text, even
                // whitespace, is returned as typed.
                if(et.getText().toString().equals("")){
                    showLongToast(getString(R.string.input_error));
                }else {
                    et.setFocusable(true);
                    et.setFocusableInTouchMode(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The soft keyboard, forced open in onCreate, is hidden before the activity
                    // finishes.
                    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

                    String mfunction = et.getText().toString();

                    bundle.putString("value", mfunction);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();


                }
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        roboto = ResourcesCompat.getFont(this,R.font.roboto_light);

        // Extras are read before setContentView; an Intent with no extras leaves function as "",
        // so the length check below skips the tv2 swap.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            function = extras.getString("function");
        }

        setContentView(R.layout.geo_desic_loc_layout);

        screensize = Screensize.getSize(GeoDesicLocation.this);

        ctx = GeoDesicLocation.this;

        getPrefs();

        tv1 = findViewById(2131362840);
        tv1.setTypeface(roboto);
        tv2 = findViewById(R.id.textview2);
        tv2.setTypeface(roboto);
        et = findViewById(R.id.ed);
        et.setTypeface(roboto);
        btn = findViewById(R.id.go);
        btn.setTypeface(roboto);

        if(function.length()>0) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv2.setText(Html.fromHtml(getString(R.string.google_maps), 0));

            } else {
                tv2.setText(Html.fromHtml(getString(R.string.google_maps)));
            }
        }

        // Screen size class 1 gets a fixed 10sp text size on all four views.
        if(screensize == 1){
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
            et.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        }

        // Colours are applied in a task posted to tv1 so it runs after the view is attached, and
        // any exception there is swallowed, leaving layout defaults. With design 18 every colour
        // comes from layout_values[10], and text uses its contrasting black or white. Other mono
        // themes use MonoThemes, with white button text for design 22 or 38 to 43 (e.g. 40) and
        // black otherwise.
        if ((design > 20) || custom_mono){
            try {
                tv1.post(new Runnable()
                {
                    public void run()
                    {

                        try {
                            LinearLayout lin = findViewById(R.id.parent);
                            btn.setBackgroundResource(R.drawable.loc_button_ripple);
                            if(design == 18){
                                lin.setBackgroundColor(Color.parseColor(layout_values[10]));
                                btn.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[10])));
                                tv1.setBackgroundColor(Color.parseColor(layout_values[10]));
                                tv2.setBackgroundColor(Color.parseColor(layout_values[10]));
                                tv1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[10])));
                                tv2.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[10])));
                                et.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[10])));

                            }else {
                                lin.setBackgroundColor(MonoThemes.thecolors(ctx, design));
                                MonoThemes.doTextViewBackground(ctx, design, tv1);
                                MonoThemes.doTextViewBackground(ctx, design, tv2);
                                MonoThemes.doTextViewTextColor(ctx, design, tv1);
                                MonoThemes.doTextViewTextColor(ctx, design, tv2);
                                MonoThemes.doTextViewTextColor(ctx, design, et);
                                if((design == 22) || ((design > 37) && (design < 44)))
                                    btn.setTextColor(Color.WHITE);
                                else
                                    btn.setTextColor(Color.BLACK);
                            }
                        }catch (Exception ignored){}

                    }
                });
            }catch (Exception ignored){}
        }

        et.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Focus goes to the input and the keyboard is forced open so typing can start at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Default marker for the go result; onKeyDown replaces it with "back".
        bundle.putString("back_key", "notback");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Unlike Galleries, this finishes on the first down event of Back rather than on key
        // release.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            bundle.putString("back_key", "back");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
            return true; //true will prevent further processing of event
        }else
            return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Prefs are re-read on every start, so a keep-screen-on change made while this screen was
        // stopped takes effect on return.
        getPrefs();

        if(screen_on)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pending messages are dropped on stop so a snackbar's hide task or a Toast does not
        // outlive the visible screen; clearing the field also lets the next showLongToast build
        // afresh.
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
