/*
 * Lets the user choose which formula a numbered favourite button runs, and returns that choice to
 * the calling activity. onCreate reads the button number from the intent extras and that button's
 * stored position from DatabaseHelper. onStart reads preferences, styles the title, spinner and OK
 * button, fills the spinner and preselects the stored entry; the spinner listener then tracks the
 * current choice. Tapping OK saves the choice and finishes with it in the result, while the back
 * key finishes with a back marker instead. The touch listener adds vibration and a click sound,
 * and the media volume it raises is restored in onPause and onDestroy.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import static android.text.Html.FROM_HTML_MODE_LEGACY;

/**
 * The touch listener on the OK button returns false and leaves the click to the separate click
 * listener.
 */
@SuppressLint("ClickableViewAccessibility")

public class FavFormulas extends AppCompatActivity {

    /**
     * Adapter over types; a new one is built in every onStart.
     */
    protected ArrayAdapter<CharSequence> mAdapter1;
    Button ok_button;
    /**
     * Custom colour strings split from the "cc_def" preference. They are set only when custom
     * layout is on with a design below 21, and are read by the theme helpers and by the OK button
     * text colour for design 18.
     */
    String[] layout_values;
    /**
     * Spinner entries in position order; an index into this array is the value stored for each
     * button.
     */
    String[] types;
    TextView tv;
    Spinner spin1;
    DatabaseHelper dh;
    Typeface roboto;
    private Toast toast = null;
    Snackbar toast_snackBar;
    /**
     * type_position is the selected spinner index that do_OK saves; button_number is the favourite
     * slot from the intent extras, counted from 1.
     */
    int screensize, type_position, design, vibration, button_number;
    /**
     * was_clicked stays true from ACTION_DOWN until ACTION_UP, so one press starts at most one
     * vibration and one sound.
     */
    boolean vibration_mode, threed, vibrate_after, custom_mono, custom_layout, black_background, click, was_clicked;
    Vibration vb;
    MediaPlayer mp;
    /**
     * Shared by every result intent, so keys put earlier stay in it: an OK result also carries the
     * back_key value "notback" set in onCreate.
     */
    Bundle bundle = new Bundle();
    AudioManager mAudioManager;
    String type;
    private Context context;
    /**
     * soundVolume is the click volume preference from 0 to 100. userVolume holds the media volume
     * seen before it was raised and is valid only while userVolumeChanged is true.
     */
    int soundVolume, userVolume;
    private static final int MAX_VOLUME = 100;
    boolean userVolumeChanged;

    /**
     * These are defaults only; getPrefs overwrites the preference-backed fields before the views
     * are styled.
     */
    public FavFormulas() {
        screensize = 0;
        type_position = 0;
        type = "";
        design = 19;
        vibration = 3;
        vibration_mode = true;
        threed = true;
        vibrate_after = false;
        custom_layout = false;
        custom_mono = false;
        black_background = false;
        click = false;
        was_clicked = false;

        soundVolume = 50;
        userVolumeChanged = false;
    }

    //-------------------------------------------------------------------------

    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {

        // touch event set for every button
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Feedback starts on ACTION_DOWN and the vibration is cancelled on ACTION_UP; other
            // actions change nothing.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // start vibration in background
                if (!was_clicked) {

                    // remember that there was a click in order to prevent double clicks when using both touch events
                    was_clicked = true;

                    // Vibrates on press only when the vibration is not deferred to btn1Listener by
                    // vibrate_after.
                    if (vibration_mode && !vibrate_after) {
                        vb.doSetVibration(vibration);
                    }

                    if (click) {
                        if (mAudioManager == null) {
                            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        }
                        // raise the media volume to maximum only when no music is playing
                        if (!mAudioManager.isMusicActive()) {
                            // The original volume is captured only once, so later taps while it is
                            // raised do not record the maximum as the value to restore.
                            if (!userVolumeChanged) {
                                userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // remember current media volume
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                                userVolumeChanged = true;
                            }
                        }
                        // Any earlier player is stopped and released before a new one is created,
                        // so fast repeated taps do not pile up open players.
                        if (mp != null) {
                            if (mp.isPlaying()) {
                                mp.stop();
                            }
                            mp.reset();
                            mp.release();
                            mp = null;
                        }

                        mp = MediaPlayer.create(context, R.raw.click);

                        // Maps the 0 to 100 preference to a logarithmic gain: soundVolume 50 gives
                        // 1 - ln 50 / ln 100 ≈ 1 - 0.85 = 0.15, 0 gives 0, and 99 gives 1.
                        float log = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
                        mp.setVolume(log, log);

                        mp.start();
                    }
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if (vibration_mode && !vibrate_after) {
                    vb.doCancelVibration();
                }
            }
            // Returning false leaves the event unconsumed, so the button still gets the click that
            // runs btn1Listener.
            return false;
        }
    };

    //-------------------------------------------------------------------------

    private final View.OnClickListener btn1Listener = new View.OnClickListener() {

        // click event set for every button
        @Override
        public void onClick(View v) {
            // Only the OK button has an action; any other id just gets the optional after-click
            // vibration.
            switch (v.getId()) {
                case R.id.OK_button:
                    do_OK();
                    break;
                default:
                    break;
            }

            // vibrate after the click when configured
            if (vibration_mode && vibrate_after) {
                vb.doSetVibration(vibration);
            }
        }
    };

    /**
     * Spinner adapter that applies the roboto font, colours and a size class to both the closed
     * spinner and its drop-down rows.
     */
    class CustomArrayAdapter<T> extends ArrayAdapter<T> {
        public CustomArrayAdapter(Context context, T[] objects) {
            super(context, R.layout.layout_custom_spinneritem, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            // Builds the drop-down row with the base getView, so drop-down rows use the same item
            // layout as the closed spinner.
            View view = super.getView(position, convertView, parent);

            TextView tv = view.findViewById(R.id.text1);
            tv.setTypeface(roboto);

            // Rows are dark only with a legacy design and the black background option, and
            // Check4WhiteBackground can still switch them to black text on white.
            if ((design < 21) && black_background) {
                if (!Check4WhiteBackground.isWhite(context)) {
                    tv.setBackgroundColor(getResources().getColor(R.color.black));
                    tv.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv.setBackgroundColor(getResources().getColor(R.color.white));
                    tv.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                tv.setBackgroundColor(getResources().getColor(R.color.white));
                tv.setTextColor(getResources().getColor(R.color.black));
            }
            float dp;
            // The minimum height converts dp to pixels with rounding: 30 dp at density 2 gives
            // (int) (60 + 0.5) = 60 px. Size classes outside 1 to 6 keep the layout's defaults.
            switch (screensize) {
                case 1:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dp = 20 * (getResources().getDisplayMetrics().density);
                    tv.setMinHeight((int) (dp + 0.5f));
                    break;
                case 2:
                case 3:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dp = 30 * (getResources().getDisplayMetrics().density);
                    tv.setMinHeight((int) (dp + 0.5f));
                    break;
                case 4:
                case 5:
                case 6:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    dp = 40 * (getResources().getDisplayMetrics().density);
                    tv.setMinHeight((int) (dp + 0.5f));
                    break;
            }
            return view;
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // The closed spinner always gets a white background and centred text, with the same
            // size rules as the drop-down rows.
            View view = super.getView(position, convertView, parent);

            TextView tv = view.findViewById(R.id.text1);
            tv.setTypeface(roboto);
            tv.setBackgroundColor(getResources().getColor(R.color.white));
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            float dp;
            switch (screensize) {
                case 1:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dp = 20 * (getResources().getDisplayMetrics().density);
                    tv.setMinHeight((int) (dp + 0.5f));
                    break;
                case 2:
                case 3:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dp = 30 * (getResources().getDisplayMetrics().density);
                    tv.setMinHeight((int) (dp + 0.5f));
                    break;
                case 4:
                case 5:
                case 6:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    dp = 40 * (getResources().getDisplayMetrics().density);
                    tv.setMinHeight((int) (dp + 0.5f));
                    break;
            }
            return view;
        }
    }

    //-------------------------------------------------------------------------

    private void do_OK() {
        // Positions 0 to 2 hold the first label and the two add-formula entries built in onStart.
        // They are rejected with a message and the activity stays open.
        if (type_position < 3) {
            showLongToast(getString(R.string.choose_available_function));

        } else {
            // Database errors are ignored, so the result below still returns the chosen position
            // even if saving failed.
            try {
                dh = new DatabaseHelper(this);
                dh.updateFavFormulas(Integer.toString(type_position), Integer.toString(button_number));
                dh.close();
            } catch (Exception ignored) {
            }
            Intent intent = new Intent();
            // The position goes back as a decimal string under "position", the same form passed to
            // updateFavFormulas.
            bundle.putString("position", Integer.toString(type_position));
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    //-------------------------------------------------------------------------
    // get preferences
    private void getPrefs() {
        // Called from both onStart and onResume. The fields it sets drive the styling in onStart,
        // which runs before onResume.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        String design_s;

        // retrieve design

        if (prefs.getBoolean("prefs_checkbox73", false)) {
            // The checkbox73 option selects the design list whose default is 21, which takes the
            // 21-and-up styling paths in onStart; otherwise the legacy list with default 19 is
            // used.
            design_s = prefs.getString("prefs_list23", "21");
        } else {
            design_s = prefs.getString("prefs_list1", "19");
        }
        Objects.requireNonNull(design_s);
        // parseInt throws NumberFormatException on a non-numeric stored value; the same holds for
        // the vibration strength and sound volume below.
        design = Integer.parseInt(design_s);

        // retrieve vibration strength
        String stren_s = prefs.getString("prefs_list8", "3");
        Objects.requireNonNull(stren_s);
        vibration = Integer.parseInt(stren_s);

        // retrieve vibration mode
        vibration_mode = prefs.getBoolean("prefs_checkbox1", true);
        // retrieve threed mode
        threed = prefs.getBoolean("prefs_checkbox15", true);
        // retrieve vibrate_after mode
        vibrate_after = prefs.getBoolean("prefs_checkbox37", false);
        // retrieve custom_layout mode
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        // retrieve click mode
        click = prefs.getBoolean("prefs_checkbox76", false);
        // retrieve sound volume
        String soundVolume_s = prefs.getString("prefs_list25", "50");
        Objects.requireNonNull(soundVolume_s);
        soundVolume = Integer.parseInt(soundVolume_s);
        // retrieve custom_mono mode
        custom_mono = false;
        // when custom layout is enabled read the custom layout values from preferences
        if (custom_layout) {
            // Custom colours apply only to legacy designs. They switch the design to 18, which
            // onStart styles from layout_values.
            if (design < 21) {
                // use the custom design
                design = 18;
                // The value is split on the escaped pipe, and later code reads the fields by their
                // position.
                String layout_values_s = prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
                Objects.requireNonNull(layout_values_s);
                // split preference into its values
                layout_values = layout_values_s.split("\\|");
                // check for mono color
                custom_mono = CustomMono.doCustomMono(layout_values);
            }
        }
        // retrieve black background mode
        if ((design < 21) && !custom_mono) {
            // Any legacy layout value containing "D" turns black_background on.
            String legacy_layout = prefs.getString("prefs_list24", "");
            Objects.requireNonNull(legacy_layout);
            if (legacy_layout.contains("D")) {
                black_background = true;
            }
        }
    }

    //-------------------------------------------------------------------------

    private void onBackKeyPressed() {
        // Finishes with RESULT_OK just like do_OK, so the caller tells the two apart by back_key
        // being "back" rather than "notback".
        bundle.putString("back_key", "back");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    //-------------------------------------------------------------------------

    private void showLongToast(String toast_text) {

        // Shows the message as a Snackbar styled like a toast near the top. While one is still
        // pending (toast_snackBar not null), further calls show nothing.
        try {
            if (toast_snackBar == null) {
                LinearLayout linearLayout = findViewById(R.id.lay1);
                // Duration of 3500 ms, matched by the hide delay in the callback below.
                toast_snackBar = Snackbar.make(linearLayout, "", 3500);
                LayoutInflater inflater = getLayoutInflater();
                View layout_snack = inflater.inflate(R.layout.layout_custom_toast,
                        findViewById(R.id.toast_container));
                final View view = toast_snackBar.getView();
                // Kept invisible until onShown, so the default Snackbar look does not appear
                // before the custom view.
                view.setVisibility(View.INVISIBLE);

                view.setBackgroundColor(Color.TRANSPARENT);

                Snackbar.SnackbarLayout snackBarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                // no margins, full width of toast
                snackBarLayout.setPadding(0, 0, 0, 0);

                TextView tv = layout_snack
                        .findViewById(R.id.toast_text);

                // The text is parsed as HTML, with the legacy mode flag from API 24 up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv.setText(Html.fromHtml(toast_text, FROM_HTML_MODE_LEGACY));
                } else {
                    //noinspection deprecation
                    tv.setText(Html.fromHtml(toast_text));
                }

                // The inflated custom view goes first in the Snackbar layout and carries the
                // visible text, since the Snackbar's own text is empty.
                snackBarLayout.addView(layout_snack, 0);

                ViewGroup.LayoutParams param = view.getLayoutParams();
                // The cast assumes the Snackbar view sits in a FrameLayout parent; the gravity
                // pins it to the top centre.
                FrameLayout.LayoutParams parameter = (FrameLayout.LayoutParams) param;
                parameter.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                view.setLayoutParams(parameter);

                toast_snackBar.addCallback(new Snackbar.Callback() {
                    // make toast visible and invisible

                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        view.setVisibility(View.VISIBLE);

                        // After 3500 ms the view is hidden and the field is cleared, which lets
                        // the next call build a new Snackbar.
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
        } catch (IllegalStateException exc) {
            // Fallback when the Snackbar throws IllegalStateException: a Toast with the compat
            // layout replaces any toast still shown.
            final LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams") final View layout = inflater.inflate(R.layout.layout_custom_toast_compat,
                    findViewById(R.id.toast_container_compat));
            final TextView toast_tv = layout.findViewById(R.id.toast_text_compat);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                toast_tv.setText(Html.fromHtml(toast_text, FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                toast_tv.setText(Html.fromHtml(toast_text));
            }
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            // The gravity is set only below API 30.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    //-------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font is loaded first because every styled view and adapter row uses roboto.
        roboto = ResourcesCompat.getFont(this, R.font.roboto);

        /*
         * instantiate the Vibration class
         */
        vb = new Vibration(this);
        // Used by the touch listener, the adapter and the lifecycle methods for resources and
        // system services.
        context = this;
        setContentView(R.layout.fav_formulas_layout);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Counts from 1; without extras it stays 0.
            button_number = extras.getInt("button_number");
        }
        List<String> selectedColumns = new ArrayList<>();
        try {
            dh = new DatabaseHelper(this);
            selectedColumns = dh.selectFavFormulas();
            dh.close();
        } catch (Exception ignored) {
        }
        // Entry button_number - 1 holds this button's stored spinner position, so button 1 reads
        // entry 0. The stored string is parsed as an int.
        type_position = Integer.parseInt(selectedColumns.get(button_number - 1));
        // Marks any later result as not coming from back; onBackKeyPressed overwrites it.
        bundle.putString("back_key", "notback");
    }

    //-------------------------------------------------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restoring is tied to click, the same flag that allowed the touch listener to raise the
        // volume.
        if (click) {
            // destroy audio resource when exiting
            if (mp != null) {
                mp.release();
                mp = null;
            }

            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            // The flag is cleared after restoring, so onPause followed by onDestroy restores the
            // volume only once.
            if (userVolumeChanged) {
                // reset user media volume to original level
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    //-------------------------------------------------------------------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is tracked on its first down event and handled on key up; repeats from holding the
        // key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //-------------------------------------------------------------------------

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back release that is cancelled or untracked falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    //-------------------------------------------------------------------------

    @Override
    protected void onPause() {
        // Leaving the screen releases the click player and returns the media volume to the user's
        // level.
        super.onPause();
        // destroy audio resource when exiting
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }

            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                // reset user media volume to original level
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    //-------------------------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are read again on resume, but the views are styled only in onStart.
        getPrefs();

    }

    //-------------------------------------------------------------------------

    @Override
    protected void onStart() {
        super.onStart();
        // Enables hardware acceleration for this window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Must run before styling, because design, threed and layout_values select the theme
        // helpers below.
        getPrefs();
        /*
         * Get Screen size to be able to adjust display elements to real
         * screen size immediately when the program starts
         */
        screensize = Screensize.getSize(this);

        tv = findViewById(R.id.tv_title);
        spin1 = findViewById(R.id.spinner1);
        // Designs above 20 get the dark spinner background and MonoThemes; lower designs use
        // StandardThemes with threed and layout_values.
        if (design > 20) {
            spin1.setBackground(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.spinner_background_holo_dark, null));
        }
        ok_button = findViewById(R.id.OK_button);
        ok_button.setOnTouchListener(myOnTouchLister);
        ok_button.setOnClickListener(btn1Listener);

        tv.setTypeface(roboto);
        ok_button.setTypeface(roboto);

        // styling
        LinearLayout linearLayout = findViewById(R.id.lay1);
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, linearLayout);
            MonoThemes.doTextViewBackground(this, design, tv);
            MonoThemes.doTextViewTextColor(this, design, tv);
        } else {
            StandardThemes.doLinearLayoutBackground(linearLayout, design, threed, layout_values);
            StandardThemes.doOutputTextViews(tv, design, threed, layout_values);
        }
        // Designs 18 and 21 and up share the edittext background. Design 18 picks black or white
        // text contrasting with custom colour field 11, designs 22 and 38 to 43 use white, and the
        // rest use black.
        if ((design == 18) || (design > 20)) {
            ok_button.setBackgroundResource(R.drawable.edittext);
            // Dynamic font color
            if (design == 18) {
                ok_button.setTextColor(Utils
                        .blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])));
            } else if ((design == 22) || (design > 37 && design < 44)) {
                ok_button.setTextColor(Color.WHITE);
            } else {
                ok_button.setTextColor(Color.BLACK);
            }
        } else {
            Buttons.doButtons(ok_button, this, design, threed, layout_values);
        }

        // scale the button size and text sizes in dp
        ViewGroup.LayoutParams params = ok_button.getLayoutParams();
        // Example: at density 2 and size class 3 the button is 80 px by 160 px with text floor(80
        // / 2 * 0.5) = 20 dip; classes 1 and 2 give 70 px high and 17 dip text.
        float scale = getResources().getDisplayMetrics().density;

        // adjust button size and text sizes to the screen size
        switch (screensize) {
            case 1:
            case 2:
                params.height = (int) Math.floor(35.0f * scale);
                params.width = (int) Math.floor(70.0f * scale);
                ok_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        (int) Math.floor(params.height / scale * 0.5f));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                break;
            case 3:
                params.height = (int) Math.floor(40.0f * scale);
                params.width = (int) Math.floor(80.0f * scale);
                ok_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        (int) Math.floor(params.height / scale * 0.5f));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                break;
            case 4:
            case 5:
            case 6:
                params.height = (int) Math.floor(50.0f * scale);
                params.width = (int) Math.floor(100.0f * scale);
                ok_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        (int) Math.floor(params.height / scale * 0.5f));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                break;
        }
        // If the database fails, the list stays empty and the spinner shows only resource labels
        // and the two fixed entries.
        List<String> selectedFormulaNames = new ArrayList<>();
        try {
            dh = new DatabaseHelper(this);
            selectedFormulaNames = dh.selectAllFormulaNames();
            dh.close();
        } catch (Exception ignored) {
        }
        String[] formula_labels = getResources().getStringArray(R.array.type_items);

        // Room for every resource label, the two add-formula entries and every stored formula
        // name.
        types = new String[formula_labels.length + 2 + selectedFormulaNames.size()];

        for (int i = 0; i < formula_labels.length + 2 + selectedFormulaNames.size(); i++) {
            // Position 0 is label 0, positions 1 and 2 are the fixed entries, and positions 3 to
            // 61 are labels i - 2, that is labels 1 to 59. From position 62 on come the stored
            // names, so position 62 shows name 0.
            if (i == 0) {
                types[i] = formula_labels[i];
            } else if (i == 1) {
                types[i] = getString(R.string.add_formula_manually);
            } else if (i == 2) {
                types[i] = getString(R.string.add_formula_from_file);
            } else if (i > 61) {
                types[i] = selectedFormulaNames.get(i - 62);
            } else {
                types[i] = formula_labels[i - 2];
            }
        }
        // default the one that the user originally configured
        type = types[type_position];

        // create array adapter based on a simple spinner layout
        mAdapter1 = new CustomArrayAdapter<>(this, types);
        // set array adapter to main spinner
        spin1.setAdapter(mAdapter1);
        // set default selection of spinner to what was stored originally
        int spinner1_position = mAdapter1.getPosition(type);
        // With empty text no selection is set, and the spinner keeps its default position.
        if (!type.isEmpty()) {
            spin1.setSelection(spinner1_position);
        }
        spin1.setOnItemSelectedListener(

                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // The index recorded here is what do_OK saves, so the order of types must
                        // match the positions stored in the database.
                        type = types[position];
                        type_position = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                }

        );
    }

    //-------------------------------------------------------------------------

    @Override
    protected void onStop() {
        // Pending messages are dismissed once the activity is no longer visible, and the fields
        // are cleared so showLongToast builds new ones.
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

    //-------------------------------------------------------------------------
}
