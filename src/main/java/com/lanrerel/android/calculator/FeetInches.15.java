package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.snackbar.Snackbar;
import java.util.Locale;

import org.xml.sax.XMLReader;

@SuppressWarnings({"deprecation","FieldCanBeLocal"})
@SuppressLint({"ClickableViewAccessibility", "SetTextI18n","RtlHardcoded","ApplySharedPref"})
public class FeetInches extends AppCompatActivity{

    TextView header;
    TextView tv, tv1, tv2;
    Button[] button;
    MyButton[] mylayoutbutton;
    ImageButton fractionsbutton;
    Typeface roboto, droidserif;
    Snackbar toast_snackBar;
    private Toast toast = null;
    MediaPlayer mp;
    AudioManager mAudioManager;
    String[] layout_values;
    String division_sign = "\u00F7", point = ".";
    float tvtextsize = 0;
    StringBuilder calctext = new StringBuilder();
    String fra_expression = "", dec_expression = "";
    String undefined = "undefined";
    boolean dec_mem_made = false, fra_mem_made = false;
    boolean fractions_mode = true;
    int screensize = 0, design = 19;
    boolean screen_on = false, full_screen = false, divider = false, roots_before = false, stacked = false;
    boolean paused = false;
    String include_more_calcs = "";
    String previous_include_more_calcs= "";
    boolean previous_roots_before = false;
    private Context context;
    String sourcepoint = "";
    private View.OnLayoutChangeListener mOnLayoutChangeListener;
    boolean edit_mode = false;
    boolean custom_mono = false;
    boolean old_stacked = false;
    boolean moto_g_XT1032 = false;
    int display_size = 0;
    boolean click = false;
    boolean userVolumeChanged = false;
    int userVolume;
    private final View.OnLongClickListener btn3Listener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.viewTopNum){
                doEditMode();
            }
            return true;
        }
    };

    //act on menu item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //execute method depending on which menu item was selected
        getMenuItems(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player and the volume change are only set up when click sounds are enabled, so
        // cleanup is skipped otherwise.
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null)
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            //return user volume to its original volume
            if (userVolumeChanged) {
                // Puts the music stream back to the volume saved before the click sound changed
                // it; the flag makes sure this happens only once between pause and destroy.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
        paused = true;
        // Recording the current setting lets onStart detect a change of the extra-calculators
        // preference made while the activity was away.
        previous_include_more_calcs = include_more_calcs;
        // The live expression is saved into the slot for the current mode, so switching mode later
        // does not mix fraction and decimal expressions.
        if (fractions_mode) {
            fra_expression = calctext.toString();
        } else{
            dec_expression = calctext.toString();
        }
        // The buffer is cleared after saving; onResume refills it from the saved expression of the
        // active mode.
        calctext.setLength(0);
        // These copies are compared in onResume against the freshly read preferences to decide
        // whether the saved calculation must be cleared.
        previous_roots_before = roots_before;
        old_stacked = stacked;
        // State is written in onPause, so it survives when the process is killed without onStop or
        // onDestroy running.
        writeInstanceState(this);
    }

    // releases the click sound player and restores the user volume
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null)
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            //return user volume to its original volume
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    // on stop cancels any snackbar or toast
    @Override
    protected void onStop(){
        super.onStop();
        if (toast_snackBar != null ){
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }
        if (toast != null){
            toast.cancel();
            toast = null;
        }
    }

    // hard key handle actions depending on the pressed key
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event is tracked, so a held back key does not trigger the action
        // repeatedly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Tell the framework to start tracking this event.
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back action runs on key up, and only for a tracked event that has not been canceled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // sets up the menu in the selected order
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is only built when sourcepoint is set; when it is empty no items are inflated.
        if (!sourcepoint.isEmpty()) {
            // Inflate the menu items for use in the action bar
            getMenuInflater().inflate(R.menu.menu_main, menu);

            if (design > 20) {
                // Designs 22 and 39 to 43 get white icons, the other designs above 20 get black
                // icons.
                if(design == 22 || (design > 37 && design < 44)) {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_history_white_36dp));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.info_white_36dp));
                } else {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_history_black_36dp));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.info_black_36dp));
                }
            }
            // The exit item from the shared menu is always removed in this activity.
            menu.removeItem(R.id.action_exit);
        }
        return true;
    }

    // restores the saved state and the display texts
    @Override
    protected void onResume() {
        super.onResume();
        //read instance
        if (!readInstanceState(this)) //only set default values/ arrays if nothing has been saved.
            setInitialState();
        getPrefs();
        //clear the calculation if the relevant settings changed
        if (previous_roots_before != roots_before && calctext.length() > 0) {
            doAllclear();
        }
        // The stacked setting only affects fraction layout, so decimal expressions are kept when
        // it changes.
        if (old_stacked != stacked && fractions_mode && calctext.length() > 0){
            doAllclear();
        }
        // The decimal separator is chosen again on every resume so that a change of the comma
        // setting takes effect.
        point = CheckForComma.isComma(this)? getString(R.string.comma):".";
        if (fractions_mode) {
            tv1.setText(getString(R.string.string_fractions));
            if (fra_mem_made) {
                tv2.setText("MEM");
            }
            calctext.setLength(0);
            calctext.append( fra_expression );
            if (calctext.length() != 0){
                doSetFractionOutputTexts();
            } else {
                // set initial text alignment
                tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);//for Center
                tv.setTypeface(roboto);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The two-argument fromHtml exists only from API 24; older versions use the
                    // deprecated one-argument form.
                    tv.setText(Html.fromHtml(getString(R.string.fractions_dot),0));
                }else{
                    tv.setText(Html.fromHtml(getString(R.string.fractions_dot)));
                }
            }

        } else {
            tv1.setText(getString(R.string.string_decimal));
            if (dec_mem_made) {
                tv2.setText("MEM");
            }
            calctext.setLength(0);
            calctext.append( dec_expression );
            if (calctext.length() != 0){
                doSetOutputTexts();
            } else {
                // set initial text alignment
                tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);//for Center
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv.setText(Html.fromHtml(getString(R.string.fractions_dot),0));
                }else{
                    tv.setText(Html.fromHtml(getString(R.string.fractions_dot)));
                }
            }
        }
        if (paused) {
            paused = false;
        }
    }

    // sets up the window, the layout, the display texts and the buttons
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onStart() {
        super.onStart();

        //get flag for showing the window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        //read instance
        if (!readInstanceState(this)) //only set default values/ arrays if nothing has been saved.
            setInitialState();
        getPrefs();

        // If the extra-calculators setting has changed, the state is saved first and a new
        // activity is created, so the new layout is built from what was saved.
        if (!include_more_calcs.equals(previous_include_more_calcs)){
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }

        //lock screen rotation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        //hide status bar if full screen else show it
        if (full_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //keep screen on if required
        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // set activity
        setContentView(R.layout.activity_main);

        if (!sourcepoint.isEmpty()) {
            //nav stuff
            AddToolbar.doToolbar(this, design, layout_values);
            setUpNavigation();
            setDrawerNav();
        } else {
            //remove side nav stuff
            try {
                LinearLayout parentLayout = (LinearLayout)findViewById(R.id.linParent);
                LinearLayout drawerView = (LinearLayout)findViewById(R.id.drawer);
                LinearLayout toolbarLayout = (LinearLayout)findViewById(R.id.toolbar_layout);
                DrawerLayout mDrawerLayout = (DrawerLayout)findViewById(R.id.activity_main);

                drawerView.removeAllViews();
                mDrawerLayout.removeView(drawerView);
                parentLayout.removeView(toolbarLayout);
            }catch (Exception ignore){}
        }

        try {
            // This flag is set only for that model with a Spanish language and a Spain country
            // locale.
            if (Build.MANUFACTURER.equalsIgnoreCase("motorola") && Build.MODEL.equalsIgnoreCase("XT1032")
                    && Locale.getDefault().getLanguage().equalsIgnoreCase("es") && Locale.getDefault().getCountry().equalsIgnoreCase("es")) {
                moto_g_XT1032 = true;
            }
        }catch (Exception ignore){}

        division_sign = divider ? "/": "\u00F7";
        undefined = getString(R.string.undefined);
        float scale = getResources().getDisplayMetrics().density;

        //get screensize
        screensize = Screensize.getSize(this);

        header = findViewById(R.id.viewTop);

        tv = findViewById(R.id.viewTopNum);
        tv.setOnTouchListener(tvOnTouchLister);
        tv.setOnLongClickListener(btn3Listener);
        tv1 = findViewById(R.id.viewTopDenom);
        tv2 = findViewById(R.id.viewTopRight);

        // remove margins if required
        if (design > 20 || custom_mono) {
            ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).setMargins(0, 0, 0, 0);
            ((ViewGroup.MarginLayoutParams) tv1.getLayoutParams()).setMargins(0, 0, 0, 0);
            ((ViewGroup.MarginLayoutParams) tv2.getLayoutParams()).setMargins(0, 0, 0, 0);
        }

        //set textsize for changes in screen size
        if (tvtextsize == 0) {
            switch (screensize) {
                case 1:
                    tvtextsize = 15;
                    break;
                case 2:
                    tvtextsize = 17;
                    break;
                case 3:
                    tvtextsize = 20;
                    break;
                case 4:
                    tvtextsize = 25;
                    break;
                case 5:
                    tvtextsize = 30;
                    break;
                case 6:
                    tvtextsize = 50;
                    break;
            }
        }
        switch (screensize) {
            case 1:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvtextsize);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // The display height is text size times density times a line factor; for example
                // at density 2 this gives floor(15 * 2 * 4.5) = 135 px.
                tv.setMinHeight((int) Math.floor(15f * scale * 4.5f));
                tv.setMaxHeight((int) Math.floor(15f * scale * 4.5f));
                break;
            case 2:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvtextsize);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setMinHeight((int) Math.floor(17f * scale * 4.5f));
                tv.setMaxHeight((int) Math.floor(17f * scale * 4.5f));
                break;
            case 3:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvtextsize);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv.setMinHeight((int) Math.floor(20f * scale * 5f));
                tv.setMaxHeight((int) Math.floor(20f * scale * 5f));
                break;
            case 4:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvtextsize);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv.setMinHeight((int) Math.floor(20f * scale * 5.5f));
                tv.setMaxHeight((int) Math.floor(20f * scale * 5.5f));
                break;
            case 5:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvtextsize);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tv.setMinHeight((int) Math.floor(30f * scale * 5.5f));
                tv.setMaxHeight((int) Math.floor(30f * scale * 5.5f));
                break;
            case 6:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvtextsize);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tv.setMinHeight((int) Math.floor(50f * scale * 5.5f));
                tv.setMaxHeight((int) Math.floor(50f * scale * 5.5f));
                break;
        }
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv.setClickable(false);

        //set typeface
        if (fractions_mode) {
            tv.setTypeface(droidserif);
        } else {
            tv.setTypeface(roboto);
        }

        // initiate main calc buttons
        button = new Button[32];
        button[0] = findViewById(R.id.a_rec_b_rad);
        button[1] = findViewById(R.id.a_deg_b_min);
        button[2] = findViewById(R.id.a_min_b_sec);
        button[3] = findViewById(R.id.convert_mm);
        button[4] = findViewById(R.id.button_one);
        button[5] = findViewById(R.id.button_two);
        button[6] = findViewById(R.id.button_three);
        button[7] = findViewById(R.id.button_four);
        button[8] = findViewById(R.id.button_five);
        button[9] = findViewById(R.id.button_six);
        button[10] = findViewById(R.id.button_seven);
        button[11] = findViewById(R.id.button_eight);
        button[12] = findViewById(R.id.button_nine);
        button[13] = findViewById(R.id.button_zero);
        button[13].setOnLongClickListener(btn2Listener);
        button[14] = findViewById(R.id.button_dot);
        button[14].setOnLongClickListener(btn2Listener);
        button[15] = findViewById(R.id.button_plus);
        button[16] = findViewById(R.id.button_slash);
        button[16].setText(division_sign);
        button[17] = findViewById(R.id.button_percent);
        button[18] = findViewById(R.id.button_times);
        button[19] = findViewById(R.id.button_clear);
        button[19].setOnLongClickListener(btn2Listener);
        button[20] = findViewById(R.id.button_equal);
        button[20].setOnLongClickListener(btn2Listener);
        button[21] = findViewById(R.id.button_memory_recall);
        button[22] = findViewById(R.id.button_one_upon_x);
        button[23] = findViewById(R.id.button_third_root);
        button[24] = findViewById(R.id.button_square_root);
        button[25] = findViewById(R.id.button_x_square);
        button[26] = findViewById(R.id.button_x_power_y);
        button[27] = findViewById(R.id.button_percent_change);
        button[28] = findViewById(R.id.button_y_root_x);
        button[29] = findViewById(R.id.button_log);
        button[30] = findViewById(R.id.button_ln);
        button[31] = findViewById(R.id.button_one_upon_y);

        mylayoutbutton = new MyButton[2]; // allocate the number of myButton objects
        mylayoutbutton[0] = findViewById(R.id.btn_fractions_and_decimals);
        mylayoutbutton[1] = findViewById(R.id.ac);
        fractionsbutton = findViewById(R.id.fractionsbutton);

        int rawMargin;
        // Designs above 17 get uniform margins: design 18 reads the margin from layout_values[16],
        // designs above 20 use 0, and designs 19 and 20 use 3.
        if (design > 17) {
            if (design == 18) {
                rawMargin = Integer.parseInt(layout_values[16]);
            } else if (design > 20) {
                rawMargin = 0;
            } else {
                rawMargin = 3;
            }
            int margin = Utils.pixelsToDp(this, rawMargin);
            for (Button b_ : button) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) b_.getLayoutParams();
                final ViewGroup.MarginLayoutParams margins = p;
                margins.setMargins(margin, margin, margin, margin);
                b_.setLayoutParams(p);
                b_.setPadding(0, 0, 0, 0);
            }

            for (MyButton mb_: mylayoutbutton){
                ViewGroup.MarginLayoutParams p1 = (ViewGroup.MarginLayoutParams) mb_.getLayoutParams();
                final ViewGroup.MarginLayoutParams margins2 = p1;
                margins2.setMargins(margin, margin, margin, margin);
                mb_.setLayoutParams(p1);
                mb_.setPadding(0, 0, 0, 0);
            }
            ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) fractionsbutton.getLayoutParams();
            ml.setMargins(margin, margin, margin, margin);
            fractionsbutton.setLayoutParams(ml);
        }else{
            for (Button b : button) {
                b.setPadding(0, 0, 0, 0);
            }
            for (MyButton mbutton : mylayoutbutton) {
                mbutton.setPadding(0, 0, 0, 0);
            }
        }
        fractionsbutton.setPadding(0,0,0,0);

        //get layout of main activity
        final LinearLayout test = findViewById(R.id.mainact);

        // An older listener from an earlier onStart is removed first, so repeated starts do not
        // stack up listeners on the same layout.
        if(mOnLayoutChangeListener != null) {
            try {
                test.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            } catch (Exception ignored) {}
            mOnLayoutChangeListener = null;
        }
        mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Sizes are recomputed only when the bounds actually change, not on every layout
                // pass.
                if ((left != oldLeft) || (top != oldTop) || (right != oldRight) || (bottom != oldBottom)) {
                    test.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The space left for the display is the container height minus the
                            // header, the mode label and the main text view.
                            display_size = test.getHeight() - header.getHeight() - tv1.getHeight() - tv.getHeight();
                            if (FeetInches.this.design > 20 || custom_mono) {
                                // Designs above 20 and custom mono also subtract 3 dp converted to
                                // pixels, for example floor(2 * 3) = 6 px at density 2.
                                display_size = display_size - (int) Math.floor(scale * 3f);
                            }
                            // The order matters: sizes are computed before the layout is applied,
                            // and the decimal point label is set after that.
                            FeetInches.this.doLayoutSize();
                            FeetInches.this.doLayout();
                            FeetInches.this.doSetPoint();
                            if (edit_mode){
                                doSetForEditMode();
                            }
                            // This one-shot listener removes itself, so each layout change adds
                            // and consumes exactly one listener.
                            test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        };
        // adds OnLayoutChangeListener
        test.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    // marks text between <afrc> tags with a FractionSpan
    private static class FractionTagHandler implements Html.TagHandler {

        /**
         * Returns the most recent span of the given kind that is still a zero-length
         * SPAN_MARK_MARK, meaning an opening <afrc> tag that has not been closed yet; returns null
         * if there is none.
         */
        private <T> Object getLast(Editable text, Class<T> kind) {
            Object[] objs = text.getSpans(0, text.length(), kind);

            if (objs.length == 0) {
                return null;
            } else {
                // Scans from the end so that with nested or repeated tags the innermost open mark
                // is matched to the closing tag.
                for (int i = objs.length - 1; i >= 0; i--) {
                    if (text.getSpanFlags(objs[i]) == Spannable.SPAN_MARK_MARK) {
                        return objs[i];
                    }
                }
                return null;
            }
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                              XMLReader xmlReader) {
            // Every tag other than afrc is ignored here and handled by Html's default processing.
            if (!"afrc".equalsIgnoreCase(tag))
                return;
            int len = output.length();

            if (opening) {
                // An opening tag only records its position as a zero-length mark; the real span is
                // created when the closing tag arrives and the end is known.
                output.setSpan(new FractionSpan(), len, len, Spannable.SPAN_MARK_MARK);
            } else {
                Object obj = getLast(output, FractionSpan.class);
                // Example: for "1<afrc>3/4</afrc>" the mark sits at 1 and the close comes at len
                // 4, so the span covers "3/4" from 1 to 4.
                int where = output.getSpanStart(obj);
                output.removeSpan(obj);
                // An empty tag pair leaves where equal to len, and then no span is set, so empty
                // fraction markup adds nothing.
                if (where != len) {
                    output.setSpan(new FractionSpan(), where, len,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    // applies the "afrc" font feature to the spanned text
    private static class FractionSpan extends MetricAffectingSpan {
        private static final String FONT_FEATURE_SETTINGS = "afrc";

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // Both the draw and the measure state need the same feature, otherwise the text would
            // be measured with different glyph widths from the ones drawn.
            textPaint.setFontFeatureSettings(FONT_FEATURE_SETTINGS);
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.setFontFeatureSettings(FONT_FEATURE_SETTINGS);
        }
    }

}
