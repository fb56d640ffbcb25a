package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.snackbar.Snackbar;
import java.util.Locale;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class Regression extends AppCompatActivity {

    private final View.OnLongClickListener btn3Listener;
    String[] layout_values;
    Spinner spin1;
    Button[] button;
    TextView[] xy_titles = new TextView[7];
    TextView[] input_data = new TextView[7];
    TableRow[] x_data_rows = new TableRow[5];
    int variables = 2;
    TextView header;
    RelativeLayout radio_group_container;
    Typeface roboto;
    WebView wv;
    TextView radio_text;
    AppCompatRadioButton[] rb = new AppCompatRadioButton[5];
    int type_position = 0;
    int old_position = 0;
    String regression_mode = "";
    boolean edit_mode = false;
    Snackbar toast_snackBar;
    String point = ".";
    String[] regression_modes;
    int screensize = 0;
    int design = 19;
    RadioGroup rGroup;
    private Context context;
    private Toast toast = null;
    protected ArrayAdapter<CharSequence> mAdapter1;
    boolean screen_on = false;
    boolean full_screen = false;
    boolean black_background = false;
    boolean paused = false;
    String include_more_calcs = "";
    String previous_include_more_calcs = "";
    String sourcepoint = "";

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onStart() {
        super.onStart();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // readInstanceState reports whether saved state was found; only when it returns false are
        // the defaults from setInitialState applied, so saved values always win over defaults.
        if (!readInstanceState(this)) {
            setInitialState();
        }
        getPrefs();
        // When the include_more_calcs preference differs from the value recorded last time, the
        // new value is recorded and written out before doMakeNewActivity runs. Writing it first
        // means the rebuilt screen reads matching values and does not take this branch again.
        if (!include_more_calcs.equals(previous_include_more_calcs)) {
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }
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
        // setContentView must run before any findViewById below, or every lookup returns null.
        setContentView(R.layout.regression);
        // The toolbar and navigation drawer are built only when sourcepoint is non-empty.
        // Otherwise the toolbar views are removed from the layout. Any exception there is
        // swallowed, so a layout without one of these views still opens.
        if (!sourcepoint.isEmpty()) {
            AddToolbar.doToolbar(Regression.this, design, layout_values);
            setUpNavigation();
            setDrawerNav();
        } else {
            try {
                LinearLayout filler = findViewById(R.id.bar);
                LinearLayout mToolbar1 = findViewById(R.id.tool_bar);
                LinearLayout mToolbar = findViewById(R.id.toolbar);
                DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
                mToolbar1.removeAllViews();
                mDrawerLayout.removeView(mToolbar1);
                filler.removeView(mToolbar);
            } catch (Exception ignored) {
            }
        }
        screensize = Screensize.getSize(this);

        xy_titles[0] = findViewById(R.id.l3x1);
        xy_titles[1] = findViewById(R.id.l3x2);
        xy_titles[2] = findViewById(R.id.l3x3);
        xy_titles[3] = findViewById(R.id.l2x1);
        xy_titles[4] = findViewById(R.id.l2x2);
        xy_titles[5] = findViewById(R.id.l2x3);
        xy_titles[6] = findViewById(R.id.lxw);

        for (TextView textView : xy_titles) textView.setTypeface(roboto);

        input_data[0] = findViewById(R.id.l3x_data_input);
        input_data[1] = findViewById(R.id.l2x_data_input);
        input_data[2] = findViewById(R.id.w_data_input);
        input_data[3] = findViewById(R.id.l3x_data_input2);
        input_data[4] = findViewById(R.id.l2x_data_input2);
        input_data[5] = findViewById(R.id.l2x_data_input3);
        input_data[6] = findViewById(R.id.w_data_input2);

        for (TextView textView : input_data) {
            textView.setTypeface(roboto);
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            textView.setClickable(false);
        }

        // Only ACTION_UP is handled, so one tap gives one doTouchEvent call. Returning false
        // leaves the event unconsumed, so scrolling and the long-click listener still receive it.
        input_data[0].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                    doTouchEvent(event);
                return false;
            }
        });
        input_data[1].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                    doTouchEvent(event);
                return false;
            }
        });
        input_data[2].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                    doTouchEvent(event);
                return false;
            }
        });
        input_data[3].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                    doTouchEvent(event);
                return false;
            }
        });
        input_data[4].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                    doTouchEvent(event);
                return false;
            }
        });
        input_data[5].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                    doTouchEvent(event);
                return false;
            }
        });
        input_data[6].setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP)
                    doTouchEvent(event);
                return false;
            }
        });

        // All seven input fields share one long-click listener.
        for (TextView textView : input_data) {
            textView.setOnLongClickListener(btn3Listener);
        }

        radio_group_container = findViewById(R.id.r7adio_tab);
        x_data_rows[0] = findViewById(R.id.lxrow1);
        x_data_rows[1] = findViewById(R.id.lxrow2);
        x_data_rows[2] = findViewById(R.id.lxrow3);
        x_data_rows[3] = findViewById(R.id.xrow4);
        x_data_rows[4] = findViewById(R.id.xrow12);

        header = findViewById(R.id.heading);
        header.setTypeface(roboto);

        radio_text = findViewById(R.id.linreg_title);
        radio_text.setTypeface(roboto);

        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
            CharSequence french = "Analyse de R\u00e9gression Lin\u00e9aire";
            header.setText(french);
        }

        // Screen sizes below 4 use the categories1 title for the radio group.
        if (screensize < 4) radio_text.setText(getString(R.string.categories1));

        float scale = getResources().getDisplayMetrics().density;
        // Only sizes 1 to 6 are handled, and there is no default branch. Any other value keeps the
        // sizes from the layout file. Heights are a base value times density times 3.2. For
        // example, 15 × 2.0 × 3.2 = 96 px after floor.
        switch (screensize) {
            case 1:
            case 2:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                for (int i = 0; i < input_data.length; i++) {
                    input_data[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    input_data[i].setMinHeight((int) Math.floor((float) (15) * scale * 3.2f));
                    // Only the first four input fields get a maximum height. Fields 4 to 6 may
                    // grow taller than the minimum.
                    if (i < 4)
                        input_data[i].setMaxHeight((int) Math.floor((float) (15) * scale * 3.2f));
                }
                for (TextView textView : xy_titles) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    textView.setMinHeight((int) Math.floor((float) (15) * scale * 3.2f));
                }
                break;
            case 3:
            case 4:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                for (int i = 0; i < input_data.length; i++) {
                    input_data[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    input_data[i].setMinHeight((int) Math.floor((float) (20) * scale * 3.2f));
                    if (i < 4)
                        input_data[i].setMaxHeight((int) Math.floor((float) (20) * scale * 3.2f));
                }
                for (TextView textView : xy_titles) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    textView.setMinHeight((int) Math.floor((float) (20) * scale * 3.2f));
                }
                break;
            case 5:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                for (int i = 0; i < input_data.length; i++) {
                    input_data[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    input_data[i].setMinHeight((int) Math.floor((float) (30) * scale * 3.2f));
                    if (i < 4)
                        input_data[i].setMaxHeight((int) Math.floor((float) (30) * scale * 3.2f));
                }
                for (TextView textView : xy_titles) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    textView.setMinHeight((int) Math.floor((float) (30) * scale * 3.2f));
                }
                break;
            case 6:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
                for (int i = 0; i < input_data.length; i++) {
                    input_data[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    input_data[i].setMinHeight((int) Math.floor((float) (40) * scale * 3.2f));
                    if (i < 4)
                        input_data[i].setMaxHeight((int) Math.floor((float) (40) * scale * 3.2f));
                }
                for (TextView textView : xy_titles) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    textView.setMinHeight((int) Math.floor((float) (40) * scale * 3.2f));
                }
                break;
        }
        this.button = new Button[18];
        this.button[0] = findViewById(R.id.butA);
        this.button[1] = findViewById(R.id.but8);
        this.button[2] = findViewById(R.id.but7);
        this.button[3] = findViewById(R.id.but6);
        this.button[4] = findViewById(R.id.but5);
        this.button[5] = findViewById(R.id.but4);
        this.button[6] = findViewById(R.id.but3);
        this.button[7] = findViewById(R.id.but2);
        this.button[8] = findViewById(R.id.but1);
        this.button[9] = findViewById(R.id.butDec);
        this.button[10] = findViewById(R.id.butEqu);
        this.button[11] = findViewById(R.id.butChg);
        this.button[12] = findViewById(R.id.but9);
        this.button[13] = findViewById(R.id.but0);
        this.button[14] = findViewById(R.id.butE);
        this.button[15] = findViewById(R.id.butAC);
        this.button[16] = findViewById(R.id.butDel);
        this.button[17] = findViewById(R.id.butPlu);


        spin1 = findViewById(R.id.regreSpinner1);
        if (design > 20)
            spin1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.spinnerbackground, null));

        regression_modes = getResources().getStringArray(R.array.regression_array);
        mAdapter1 = new CustomArrayAdapter<>(this, regression_modes);
        spin1.setAdapter(mAdapter1);
        // getPosition returns -1 when the mode is not in the adapter. The selection is set only
        // for a non-empty saved mode.
        int regression_mode_spinner = mAdapter1.getPosition(regression_mode);
        if (!regression_mode.isEmpty()) spin1.setSelection(regression_mode_spinner);
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                regression_mode = regression_modes[position];
                type_position = position;
                // Data is cleared only when the user actually switches to a different mode and the
                // screen is not paused. The callback fired for a restored selection reports the
                // same position as old_position, so restored input survives.
                if (old_position != position && !paused) {
                    doAllclear();
                }
                old_position = type_position;
                // The layout is rebuilt on every selection, even when the data was not cleared.
                doModeLayouts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        rGroup = findViewById(R.id.radioGroup1);

        rb[0] = findViewById(R.id.radio2r);
        rb[1] = findViewById(R.id.radio3r);
        rb[2] = findViewById(R.id.radio4r);
        rb[3] = findViewById(R.id.radio5r);
        rb[4] = findViewById(R.id.radio6r);

        for (AppCompatRadioButton appCompatRadioButton : rb) {
            // The negative left padding pulls each radio button 2 dp leftward. For example, with
            // scale 1.5 this is -3 px.
            appCompatRadioButton.setPadding((int) (-2.0f * scale), 0, 0, 0);
        }
        // Index variables - 3 maps variables 3 to rb[0] and 7 to rb[4]. With variables = 2, no
        // button is checked. Values above 7 would index past the five-element array.
        if (variables > 2)
            rb[variables - 3].setChecked(true);
        // Changing the radio choice only rebuilds the layout and does not clear data, unlike a
        // spinner change.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                doModeLayouts();
            }
        });

        wv = findViewById(R.id.w2v1);

        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.getSettings().setFixedFontFamily("sans");
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        // Sizes 3 and 4 keep the WebView's default text size.
        if (screensize > 4) {
            wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        } else if (screensize < 3) {
            wv.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        }
        // point holds the decimal separator shown to the user. It is the localized string when
        // CheckForComma reports a comma locale, and "." otherwise.
        if (CheckForComma.isComma(this)) {
            point = getString(R.string.point);
        } else {
            point = ".";
        }

        final LinearLayout test = findViewById(R.id.r1adios_group);
        // Sizing and mode layouts need measured views, so they wait for the first global layout
        // pass. The listener removes itself so this runs once per onStart, not on every relayout.
        test.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                doLayoutSize();
                doLayout();
                doModeLayouts();
                // Edit mode is applied after the mode layouts so its settings are not overwritten
                // by doModeLayouts.
                if (edit_mode) {
                    doSetForEditMode();
                }
                test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pending messages are dismissed and the references dropped when the screen stops, so they
        // do not linger over another screen or hold onto this activity.
        if (toast_snackBar != null) {
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    // This adapter uses the spinner_item layout for both the closed spinner and its dropdown, and
    // applies the screen-size text and height rules to each row.
    class CustomArrayAdapter<T> extends ArrayAdapter<T> {

        public CustomArrayAdapter(Context context, T[] objects) {
            super(context, R.layout.spinner_item, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Dropdown rows are built with getView's layout, so the textvie2 lookup works for
            // both.
            View view = super.getView(position, convertView, parent);

            TextView tv = view.findViewById(R.id.textvie2);
            tv.setTypeface(roboto);
            int color;
            // Rows get light text on a dark background only when black_background is set and
            // Check4WhiteBackground does not report white. Every other case uses dark text on
            // white.
            if (black_background) {
                if (!Check4WhiteBackground.isWhite(context)) {
                    tv.setBackgroundColor(getResources().getColor(R.color.black_background));
                    color = getResources().getColor(R.color.white);
                } else {
                    tv.setBackgroundColor(getResources().getColor(R.color.white));
                    color = getResources().getColor(R.color.black_background);
                }
            } else {
                tv.setBackgroundColor(getResources().getColor(R.color.white));
                color = getResources().getColor(R.color.black_background);
            }
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            float scale = getResources().getDisplayMetrics().density;
            float dpAsPixels;
            switch (screensize) {
                case 1:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dpAsPixels = 20.0f; // dips
                    break;
                case 2:
                case 3:
                case 4:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dpAsPixels = 30.0f; // dips
                    break;
                case 5:
                case 6:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    dpAsPixels = 50.0f; // dips
                    break;
                // For an unknown screensize, the row is returned with colors set but no text size
                // or minimum height.
                default:
                    return view;
            }
            // Convert a dip value into its pixel equivalent
            int pixelsAsDips = (int) (dpAsPixels * scale + 0.5f);

            tv.setMinHeight(pixelsAsDips); // Minimum Height
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView tv = view.findViewById(R.id.textvie2);
            tv.setTypeface(roboto);
            tv.setGravity(Gravity.CENTER);
            float scale = getResources().getDisplayMetrics().density;
            float dpAsPixels;
            // These size rules mirror getDropDownView, so the closed spinner and its open list
            // keep the same text size and row height.
            switch (screensize) {
                case 1:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dpAsPixels = 20.0f; // dips
                    break;
                case 2:
                case 3:
                case 4:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dpAsPixels = 30.0f; // dips
                    break;
                case 5:
                case 6:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    dpAsPixels = 50.0f; // dips
                    break;
                // Unlike the dropdown, the closed view never sets colors, so it keeps the layout's
                // own colors.
                default:
                    return view;
            }
            // Convert a dip value into its pixel equivalent
            int pixelsAsDips = (int) (dpAsPixels * scale + 0.5f);

            tv.setMinHeight(pixelsAsDips); // Minimum Height
            return view;
        }

    }


}
