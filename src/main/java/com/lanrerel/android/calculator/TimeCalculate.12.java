package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.snackbar.Snackbar;
import dateformat.DatePattern;
import datetime.DateStamp;
import datetime.HourPeriod;
import java.util.Locale;

@SuppressLint({"ClickableViewAccessibility", "ApplySharedPref", "SetTextI18n", "CutPasteId", "RtlHardcoded"})
public class TimeCalculate extends AppCompatActivity implements
        GestureOverlayView.OnGesturePerformedListener {

    boolean noAds = true;

    TextView tv;
    TextView header;
    @SuppressWarnings("FieldCanBeLocal")
    Typeface roboto;

    Button[] timelayoutbutton;
    MyButton mylayoutbutton;
    ImageButton[] timerlayoutbutton;

    String division_sign = "\u00F7";

    boolean equals = false;
    boolean edit_mode = false;
    int function_type = 0;
    boolean timer = false;
    boolean timerset = false;
    @SuppressWarnings("FieldCanBeLocal")
    String minutes = "";
    @SuppressWarnings("FieldCanBeLocal")
    String seconds = "";

    int display_size = 0;
    int screensize = 0;
    int design = 19;

    boolean screen_on = false;
    boolean full_screen = false;
    boolean previous_full_screen = false;
    boolean landscape = false;
    boolean divider = false;
    boolean swiping = false;
    boolean autorotate = false;
    boolean previous_autorotate = false;
    String include_more_calcs = "";
    String previous_include_more_calcs = "";
    boolean talkback = false;
    boolean started = false;

    boolean moto_g_XT1032 = false;

    Snackbar toast_snackBar;
    private Toast toast = null;
    boolean custom_mono = false;

    float height_ratio = 1.0f;
    private GestureLibrary mLibrary;
    DatabaseHelper dh;
    String[] layout_values;
    private View.OnLayoutChangeListener mOnLayoutChangeListener;

    private final View.OnLongClickListener btn3Listener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final int id = v.getId();
            if (id == R.id.textView) {
                doEditMode();
            }
            return true;
        }
    };

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onStart() {
        super.onStart();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // detect the Spanish Moto G XT1032, which gets a smaller text size
        try {
            // The Build and Locale checks run inside a try, so a failure there just leaves the
            // default text sizes in use.
            if (Build.MANUFACTURER.equalsIgnoreCase("motorola") && Build.MODEL.equalsIgnoreCase("XT1032")
                    && (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) && (Locale.getDefault().getCountry().equalsIgnoreCase("es"))) {
                moto_g_XT1032 = true;
            }
        } catch (Exception e) {
            // do nothing
        }

        // set default values
        boolean check = readInstanceState(this);
        if (!check) {
            setInitialState();
        }
        getPrefs();

        // set full screen mode
        if (full_screen != previous_full_screen) {
            previous_full_screen = full_screen;
            writeInstanceState(this);
            doMakeNewActivity();
        }

        // if include more calcs changes
        if (!include_more_calcs.equals(previous_include_more_calcs)) {
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }

        // if autorotate changes
        if (autorotate != previous_autorotate) {
            previous_autorotate = autorotate;
            writeInstanceState(this);
            doMakeNewActivity();
        }

        // set landscape or portrait
        if (!autorotate) {
            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            // With autorotate on, the orientation comes from the current display shape. A square
            // screen counts as portrait.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            if (width > height) {
                landscape = true;
            } else {
                landscape = false;
            }
        }

        if (full_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // set always on
        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        int layout;
        if (landscape) {
            layout = R.layout.activity_time_calculate_landscape;
        } else {
            layout = R.layout.activity_time_calculate;
        }

        setContentView(layout);

        // no ads within 48 hours of the stored ad time
        try {
            dh = new DatabaseHelper(this);
            String adtime = dh.selectAdTime();
            if (!adtime.isEmpty()) {
                DateStamp bl_time = new DateStamp();
                // Ads stay off only while the stored ad time is no more than 48 hours old. A parse
                // or database error leaves noAds unchanged.
                if (HourPeriod.between(DateStamp.parse(adtime, DatePattern.forPattern("yyyy-MM-dd HH:mm:ss")), bl_time).getHours() <= 48) {
                    noAds = true;
                }
            }
            dh.close();
        } catch (Exception e) {
            // do nothing
        }

        if (!noAds) {
            AddToolbar.doToolbarWithAds(this, this.design, layout_values);
        } else {
            AddToolbar.doToolbar(this, this.design, layout_values);
        }

        // set navigation drawer
        setUpNavigation();
        setDrawerNav();

        // sets division sign
        if (divider) { // true = "/"
            division_sign = "/";
        } else {
            division_sign = "\u00F7";
        }

        // set swiping for all buttons
        if (swiping) {
            mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
            // If the gesture file cannot be loaded, the activity finishes instead of running swipe
            // mode without gestures.
            if (!mLibrary.load()) {
                finish();
            }

            GestureOverlayView gestures = findViewById(R.id.gestures);
            gestures.addOnGesturePerformedListener(this);
        }

        // check whether talkback is active
        try {
            // TalkBack counts as active only when accessibility and touch exploration are both
            // enabled.
            AccessibilityManager am = (AccessibilityManager) this.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if ((am != null) && am.isEnabled() && am.isTouchExplorationEnabled()) {
                talkback = true;
            }
        } catch (Exception e) {
            // do nothing
        }

        // set the title for talkback
        if (talkback) {
            this.setTitle(getString(R.string.app_name) + " " + getString(R.string.time_title));
        }

        // get Textviews
        header = findViewById(R.id.header);
        header.setTypeface(roboto);
        tv = findViewById(R.id.textView);
        tv.setTypeface(roboto);

        // set listeners
        tv.setOnLongClickListener(btn3Listener);
        tv.setOnTouchListener(tvOnTouchLister);

        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv.setClickable(false);
        // remove margins
        if (design > 20 || custom_mono) {
            ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).setMargins(0, 0, 0, 0);
        }

        screensize = Screensize.getSize(this);

        float scaleD = getResources().getDisplayMetrics().density;

        // get and set the text size
        String float_temp;
        float font_size = 0.0f;
        try {
            dh = new DatabaseHelper(this);
            // The default text size depends on the screen size class. The stored value overrides
            // it when one exists. If the database call or the parse fails, the default for the
            // same size class is used instead.
            if (screensize < 4) {
                float_temp = "20";
            } else if (screensize == 4) {
                if (moto_g_XT1032) {
                    float_temp = "19";
                } else {
                    float_temp = "25";
                }
            } else if (screensize == 5) {
                float_temp = "30";
            } else {
                float_temp = "50";
            }
            float_temp = dh.selectTextsize(float_temp);
            font_size = Float.parseFloat(float_temp);
            dh.close();
        } catch (Exception e) {
            // font_size is still 0 only when the failure came before the parse succeeded, so a
            // size that was read correctly is kept.
            if (font_size == 0.0f) {
                if (screensize < 4) {
                    float_temp = "20";
                } else if (screensize == 4) {
                    if (moto_g_XT1032) {
                        float_temp = "19";
                    } else {
                        float_temp = "25";
                    }
                } else if (screensize == 5) {
                    float_temp = "30";
                } else {
                    float_temp = "50";
                }
                font_size = Float.parseFloat(float_temp);
            }
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, font_size);

        // set the header text size for screen sizes 4 and 5
        if (screensize == 4 || screensize == 5) {
            if (moto_g_XT1032) {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            } else {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            }
        }

        // On smaller screens the height ratio stretches the display. Min and max height are set
        // equal, which pins the display to a fixed height. In portrait, a 25 dp font at density 2
        // with ratio 1.2 gives floor(1.2 × 25 × 0.85 × 2 × 5) = 255 px.
        if (screensize < 5 && height_ratio > 1) {
            if (landscape) {
                tv.setMinHeight((int) Math.floor(height_ratio * font_size * 0.85f * scaleD * 3.5f));
                tv.setMaxHeight((int) Math.floor(font_size * height_ratio * 0.85f * scaleD * 3.5f));
            } else {
                tv.setMinHeight((int) Math.floor(height_ratio * font_size * 0.85f * scaleD * 5.0f));
                tv.setMaxHeight((int) Math.floor(font_size * height_ratio * 0.85f * scaleD * 5.0f));
            }
        } else {
            if (landscape) {
                tv.setMinHeight((int) Math.floor(font_size * scaleD * 3.5f));
                tv.setMaxHeight((int) Math.floor(font_size * scaleD * 3.5f));
            } else {
                tv.setMinHeight((int) Math.floor(font_size * scaleD * 5.0f));
                tv.setMaxHeight((int) Math.floor(font_size * scaleD * 5.0f));
            }
        }

        // Timer and function results are centred; plain input stays right-aligned.
        if (function_type > 0 || started) {
            tv.setGravity(Gravity.CENTER);
        } else {
            tv.setGravity(Gravity.RIGHT);
        }

        // get buttons ids
        timelayoutbutton = new Button[25];

        timelayoutbutton[0] = findViewById(R.id.time0);
        timelayoutbutton[0].setContentDescription(getString(R.string.time0));
        timelayoutbutton[1] = findViewById(R.id.time1);
        timelayoutbutton[1].setContentDescription(getString(R.string.time1));
        timelayoutbutton[2] = findViewById(R.id.time2);
        timelayoutbutton[2].setContentDescription(getString(R.string.time2));
        timelayoutbutton[3] = findViewById(R.id.time3);
        timelayoutbutton[3].setContentDescription(getString(R.string.time3));
        timelayoutbutton[4] = findViewById(R.id.time4);
        timelayoutbutton[4].setContentDescription(getString(R.string.time4));
        timelayoutbutton[5] = findViewById(R.id.time5);
        timelayoutbutton[5].setContentDescription(getString(R.string.time5));
        timelayoutbutton[6] = findViewById(R.id.time6);
        timelayoutbutton[6].setContentDescription(getString(R.string.time6));
        timelayoutbutton[7] = findViewById(R.id.time7);
        timelayoutbutton[8] = findViewById(R.id.time8);
        timelayoutbutton[9] = findViewById(R.id.time9);
        timelayoutbutton[10] = findViewById(R.id.timea);
        timelayoutbutton[11] = findViewById(R.id.timeb);
        timelayoutbutton[12] = findViewById(R.id.timec);
        timelayoutbutton[13] = findViewById(R.id.timed);
        timelayoutbutton[13].setContentDescription(getString(R.string.time_d));
        timelayoutbutton[14] = findViewById(R.id.timee);
        timelayoutbutton[14].setContentDescription(getString(R.string.time_e));
        timelayoutbutton[15] = findViewById(R.id.timef);
        timelayoutbutton[16] = findViewById(R.id.timeg);
        timelayoutbutton[17] = findViewById(R.id.timeh);
        timelayoutbutton[17].setContentDescription(getString(R.string.time_h));
        timelayoutbutton[18] = findViewById(R.id.timei);
        timelayoutbutton[18].setContentDescription(getString(R.string.time_i));
        timelayoutbutton[19] = findViewById(R.id.timej);
        timelayoutbutton[20] = findViewById(R.id.timek);
        timelayoutbutton[21] = findViewById(R.id.timel);
        timelayoutbutton[21].setContentDescription(getString(R.string.time_l));
        timelayoutbutton[22] = findViewById(R.id.timem);
        timelayoutbutton[22].setContentDescription(getString(R.string.time_m));
        timelayoutbutton[23] = findViewById(R.id.timen);
        timelayoutbutton[24] = findViewById(R.id.timeo);

        // set listeners
        timelayoutbutton[4].setOnLongClickListener(myLongClickHandler);
        timelayoutbutton[5].setOnLongClickListener(myLongClickHandler);
        timelayoutbutton[20].setOnLongClickListener(myLongClickHandler);
        timelayoutbutton[21].setOnLongClickListener(myLongClickHandler);
        timelayoutbutton[22].setOnLongClickListener(myLongClickHandler);

        mylayoutbutton = findViewById(R.id.timep);

        // Designs above 17 get uniform margins: design 18 uses the value in layout_values[16],
        // designs above 20 use no margin, and the others use 3. The same value is applied to the
        // timer buttons below.
        if (design > 17) {
            // remove button padding
            int mh_value;
            if (design == 18) {
                mh_value = Integer.parseInt(layout_values[16]);
            } else if (design > 20) {
                mh_value = 0;
            } else {
                mh_value = 3;
            }
            // Each margin value goes through Utils.pixelsToDp before it is applied.
            mh_value = Utils.pixelsToDp(this, mh_value);
            for (Button button1 : timelayoutbutton) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) button1.getLayoutParams();
                lp.setMargins(mh_value, mh_value, mh_value, mh_value);
                button1.setLayoutParams(lp);
                button1.setPadding(0, 0, 0, 0);
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mylayoutbutton.getLayoutParams();
            lp.setMargins(mh_value, mh_value, mh_value, mh_value);
            mylayoutbutton.setLayoutParams(lp);
        } else {
            for (Button button1 : timelayoutbutton) {
                button1.setPadding(0, 0, 0, 0);
            }
        }
        mylayoutbutton.setPadding(0, 0, 0, 0);


        // get buttons ids
        timerlayoutbutton = new ImageButton[2];

        timerlayoutbutton[0] = findViewById(R.id.timer);
        timerlayoutbutton[0].setContentDescription(getString(R.string.timer));
        timerlayoutbutton[1] = findViewById(R.id.timerequals);
        timerlayoutbutton[1].setContentDescription(getString(R.string.time_equal));

        // set listeners
        timerlayoutbutton[0].setOnLongClickListener(myLongClickHandler);

        if (design > 17) {
            // remove button padding
            int mh_value;
            if (design == 18) {
                mh_value = Integer.parseInt(layout_values[16]);
            } else if (design > 20) {
                mh_value = 0;
            } else {
                mh_value = 3;
            }
            mh_value = Utils.pixelsToDp(this, mh_value);
            for (ImageButton imageButton : timerlayoutbutton) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageButton.getLayoutParams();
                lp.setMargins(mh_value, mh_value, mh_value, mh_value);
                imageButton.setLayoutParams(lp);
                imageButton.setPadding(0, 0, 0, 0);
            }
        } else {
            for (ImageButton imageButton : timerlayoutbutton) {
                imageButton.setPadding(0, 0, 0, 0);
            }
        }

        // load ads
        if (!noAds) {
            doAdBackground();
            doFetchAd();
        }

        LinearLayout test = findViewById(R.id.LinearMain);

        // onStart runs again each time the activity becomes visible. The listener from the
        // previous run is removed first so the sizing does not run twice.
        if (mOnLayoutChangeListener != null) {
            try {
                test.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            } catch (Exception e) {
                // do nothing
            }
            mOnLayoutChangeListener = null;
        }

        mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
                    View v,
                    int newLeft,
                    int newTop,
                    int newRight,
                    int newBottom,
                    int oldLeft,
                    int oldTop,
                    int oldRight,
                    int oldBottom) {
                // only react when the layout bounds have changed
                if ((newLeft == oldLeft) && (newTop == oldTop)
                        && (newRight == oldRight)
                        && (newBottom == oldBottom)) {
                    return;
                }

                test.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                int height = test.getHeight(); // total height of window/view
                                int adjust = 6;
                                if (landscape) {
                                    adjust = 8;
                                }
                                // Space left for the keypad is the container height minus the
                                // display, the header and a small margin. For example, 1800 px
                                // total, a 300 px display, a 100 px header, and 6 dp at density 3
                                // (18 px) leave 1382 px.
                                display_size = height - (tv.getHeight()) - (header.getHeight()) - ((int) Math.floor(adjust * scaleD));

                                doLayoutSize(screensize);

                                if (edit_mode) {
                                    doSetForEditMode();
                                }

                                // The global layout listener removes itself after one pass, so
                                // each bounds change measures only once and listeners do not pile
                                // up.
                                test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
            }
        };

        test.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    @Override
    protected void onStop() {

        super.onStop();

        // Any snackbar or toast still showing is dismissed when the activity stops, so it does not
        // stay on screen after the activity leaves.
        if (toast_snackBar != null) {
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }

        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public class MyCountDownTimer extends CountDownTimer {

        MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv.setText(getMyString(R.string.Time_up));

            // ALARM !!!
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                // alarm not played
            }


            timerset = false;
            timer = false;

            doWritestate();
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 125,900 ms gives 125 s, which shows as "02:05".
            // Minutes are not capped at 59, so 6,000 s shows as "100:00".
            long seconds_elapsed = millisUntilFinished / 1000;
            minutes = Long.toString((seconds_elapsed) / 60);
            // Pad to two digits so the display keeps the mm:ss shape; a three-digit minute count
            // is left as it is.
            if (minutes.length() == 1) {
                minutes = "0" + minutes;
            }
            seconds = Long.toString((seconds_elapsed) % 60);
            if (seconds.length() == 1) {
                seconds = "0" + seconds;
            }

            tv.setText(minutes + ":" + seconds);
        }
    }
}
