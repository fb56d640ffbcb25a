package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Locale;

import t0.c_2;
import t0.f_2;
import t0.g_2;
import t0.h_2;
import t0.l_2;

@SuppressLint({"ClickableViewAccessibility","ApplySharedPref","SetTextI18n","CutPasteId","RtlHardcoded"})
public class TimeCalculate extends androidx.appcompat.app.d_2 implements GestureOverlayView.OnGesturePerformedListener {
    private Context context;
    StringBuilder calctext = new StringBuilder();
    TextView tv;
    Vibration vb;
    String division_sign = "÷";
    String after_cursor = "";
    boolean edit_mode = false;
    boolean timer = false;
    boolean timerset = false;
    String point = ".";
    int display_size = 0;
    int design = 19;
    int vibration = 3;
    boolean vibration_mode = true;
    boolean landscape = false;
    boolean threed = true;
    boolean divider = false;
    boolean vibrate_after = false;
    boolean buttons_bold = false;
    boolean swap_ans = false;
    boolean mono_borders = true;
    boolean pressed_color = true;
    Bundle bundle = new Bundle();
    boolean started = false;
    boolean moto_g_XT1032 = false;
    ImageButton[] timerlayoutbutton;
    Button[] timelayoutbutton;
    MyButton mylayoutbutton;
    TextView header;
    Typeface roboto;
    boolean custom_mono = false;
    boolean ans_made = false;
    String[] swipe_order;
    String[] layout_values;
    private h_2 adView;

    private void doFetchAd() {
        if (isNetworkAvailable()) {
            try {
                // If WebViewDatabase is unavailable, no ad view is created. Any exception during
                // ad setup is ignored, so the screen still loads without an ad.
                if (WebViewDatabase.getInstance(this) == null) {
                    return;
                }
                LinearLayout ad_layout;
                ad_layout = findViewById(R.id.view_layout);
                adView = new h_2(this);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                layoutParams.gravity = Gravity.CENTER;
                adView.setLayoutParams(layoutParams);
                g_2 adsize = getAdSize();
                adView.setAdSize(adsize);
                ad_layout.removeAllViews();
                ad_layout.addView(adView);
                // The ad stays hidden until it has loaded. It goes back to hidden after a failed
                // request.
                adView.setVisibility(View.GONE);
                adView.setAdListener(new c_2() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(l_2 error) {
                        // Code to be executed when an ad request fails.
                        adView.setVisibility(View.GONE);
                    }
                });
                f_2 adRequest = new f_2.a_2().c();
                adView.b(adRequest);
            } catch (Exception ignored) {
            }
        } else {
            // With no network, the no-ad placeholder appears for every language except Russian.
            // For Russian, the ad area is left unchanged.
            if(!Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                ViewGroup ad_layout = findViewById(R.id.view_layout);
                ad_layout.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    View NoAd = inflater.inflate(R.layout.no_ad_space, ad_layout, false);
                    ad_layout.addView(NoAd);
                    TextView noAdText = findViewById(R.id.no_ad_space);
                    CharSequence a;
                    // API 24 and above need the flags overload of fromHtml. Older versions only
                    // have the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        a = Html.fromHtml(getString(R.string.no_ad_space), 0);
                    else a = Html.fromHtml(getString(R.string.no_ad_space));
                    noAdText.setText(a);
                }
            }
        }
    }

    private void doForwardActivity() {
        String next_activity = "";
        // The next activity is the entry that follows "6" in swipe_order. If "6" is the last entry
        // or is missing, next_activity stays empty and the code falls back to SciCalculate.
        for(int x = 0; x < swipe_order.length; x++) {
            if(swipe_order[x].equals("6")) {
                if((x + 1) < swipe_order.length) {
                    next_activity = swipe_order[x + 1];
                    break;
                } else break;
            }
        }
        if(!next_activity.isEmpty()) {
            Intent nextpage = GestureIntents.getIntents(this, next_activity);
            if (nextpage != null) {
                nextpage.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle mybundle = new Bundle();
                mybundle.putString("from", "any");
                nextpage.putExtras(mybundle);
                // Request code 5000 identifies the return from a swipe-opened activity.
                startActivityForResult(nextpage, 5000);
            }
        } else {
            bundle.putString("basic", "1");
            Intent main = new Intent(this, SciCalculate.class);
            main.putExtras(bundle);
            main.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // CLEAR_TOP together with finish() leaves a single calculator activity on the back
            // stack.
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            main.putExtra("EXIT", false);
            startActivity(main);
            finish();
        }
    }

    private void doFunctions() {
        // Function selection is blocked while editing, and whenever an answer, a stopwatch or a
        // timer is active. Otherwise the current input would be cleared.
        if(edit_mode) return;
        if (!ans_made && !started && !timer && !timerset) {
            // The input is cleared before the function list opens, so the chosen function starts
            // with an empty expression.
            doAllClear();
            Intent intent = new Intent(this, DateFunctionlist.class);
            startActivityForResult(intent, 3);
        }
    }

    private void doLayoutSize(int width) {
        // Under a comma locale, the decimal key at index 21 shows the comma, and point follows it,
        // so the entered text matches the key.
        if (CheckForComma.isComma(this)) {
            point = getString(R.string.decimal_comma);
            timelayoutbutton[21].setText(getString(R.string.decimal_comma));
        } else point = ".";
        if (divider) division_sign = "/";
        else division_sign = "÷";
        // Index 18 is the division key. Its label must always match division_sign.
        timelayoutbutton[18].setText(division_sign);
        float density = getResources().getDisplayMetrics().density;
        float add_size;
        // Widths below 4 use a different margin base. Adding 0.5f before any int truncation rounds
        // to the nearest pixel: 20 dp at density 2 gives 40.5.
        if (width < 4) {
            if (landscape) add_size = (17 * density) + 0.5f;
            else add_size = (20 * density) + 0.5f;
        }
        else add_size = (18 * density) + 0.5f;
        if (design == 18) {
            // Design 18 adds a margin that grows with the size value in layout_values[16]. There
            // are 7 gaps in portrait for 7 button rows, and 4 gaps in landscape for 4 rows.
            if (!landscape) add_size += Utils.pixelsToDp(this, (Integer.parseInt(layout_values[16]) * 2) - 1) * 7;
            else add_size += Utils.pixelsToDp(this, (Integer.parseInt(layout_values[16]) * 2) - 1) * 4;
        }
        else if (design == 19 || design == 20) {
            if (!landscape) add_size += Utils.pixelsToDp(this, 5) * 7;
            else add_size += Utils.pixelsToDp(this, 5) * 4;
        }
        else if (design > 20) add_size = 0;
        // The button area is the display height minus the margins computed above. For designs
        // above 20, add_size is 0, so the full display_size is used.
        float button_height = display_size - add_size;
        for (int x = 0; x < timerlayoutbutton.length; x++) {
            timerlayoutbutton[x].setOnClickListener(btn1Listener);
            timerlayoutbutton[x].setOnTouchListener(myOnTouchLister);
            ViewGroup.LayoutParams lp4 = timerlayoutbutton[x].getLayoutParams();
            // Portrait has 7 button rows and landscape has 4. Heights are floored, so any leftover
            // pixels are handled separately below.
            if (landscape) lp4.height = (int) Math.floor(button_height / 4);
            else lp4.height = (int) Math.floor(button_height / 7);
            timerlayoutbutton[x].setLayoutParams(lp4);
            if (design <= 20 && !custom_mono) {
                // Index 0 is the hourglass/stopwatch button. All other timer buttons get the
                // stopwatch style.
                if (x == 0)
                    ImageButtons.doHourglassButtons(timerlayoutbutton[x], this, design, threed, layout_values);
                else
                    ImageButtons.doStopwatchButtons(timerlayoutbutton[x], this, design, threed, layout_values);
            } else {
                if (mono_borders) {
                    if (pressed_color)
                        timerlayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_black);
                    else timerlayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_gray);
                } else {
                    if (pressed_color)
                        timerlayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_black_no_border);
                    else
                        timerlayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_gray_no_border);
                }
                if (design == 18) {
                    if (Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[1])) == Color.BLACK) {
                        if (x == 0)
                            timerlayoutbutton[x].setImageResource(R.drawable.library_stopwatch_normal_black);
                        else
                            timerlayoutbutton[x].setImageResource(R.drawable.library_timer_normal_black);
                    } else {
                        if (x == 0)
                            timerlayoutbutton[x].setImageResource(R.drawable.library_stopwatch_normal_white);
                        else
                            timerlayoutbutton[x].setImageResource(R.drawable.library_timer_normal_white);
                    }
                } else if (design == 22 || (design > 37 && design < 44)) {
                    if (x == 0)
                        timerlayoutbutton[x].setImageResource(R.drawable.library_stopwatch_normal_white);
                    else
                        timerlayoutbutton[x].setImageResource(R.drawable.library_timer_normal_white);
                } else if (x == 0)
                    timerlayoutbutton[x].setImageResource(R.drawable.library_stopwatch_normal_black);
                else timerlayoutbutton[x].setImageResource(R.drawable.library_timer_normal_black);

            }
        }
        FrameLayout delete_button = mylayoutbutton.findViewById(R.id.frame_b2);
        TextView delete = mylayoutbutton.findViewById(R.id.button_change);
        TextView ans = mylayoutbutton.findViewById(R.id.Button2);
        if (buttons_bold) {
            delete.setTypeface(roboto, Typeface.BOLD);
            ans.setTypeface(roboto, Typeface.BOLD);
        } else {
            if (design > 20) delete.setTypeface(roboto, Typeface.BOLD);
            else delete.setTypeface(roboto);
            ans.setTypeface(roboto);
        }
        delete_button.setClickable(true);
        delete_button.setFocusable(true);
        delete_button.setOnTouchListener(myOnTouchLister);
        ViewGroup.LayoutParams lp2 = mylayoutbutton.getLayoutParams();
        ViewGroup.LayoutParams lp3 = delete.getLayoutParams();
        ViewGroup.LayoutParams lp4 = ans.getLayoutParams();
        if (landscape) lp3.height = (int) Math.floor(button_height / 4);
        else lp3.height = (int) Math.floor(button_height / 7);
        // The container keeps the full row height, and DEL and ANS each take half. For a row of
        // 101 px, each half is 50.
        lp2.height = lp3.height;
        lp4.height = lp3.height / 2;
        lp3.height = lp4.height;
        // Text size is derived from the half-height in dp. At 50 px and density 2 that is 25 dp,
        // so ANS gets floor(25*0.75)=18 and DEL gets floor(25*0.7)=17.
        double ans_size = Math.floor((lp4.height / density) * .75f);
        double delete_size = Math.floor((lp3.height / density) * .7f);
        delete.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (long) delete_size);
        ans.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (long) ans_size);
        if (design <= 20 && !custom_mono)
            CustomButtons.doButtons(mylayoutbutton, context, design, threed, layout_values);
        else {
            if (design > 20) MonoThemes.doTextViews(this, design, delete, ans);
            else {
                delete.setTextColor(Color.parseColor(layout_values[15]));
                ans.setTextColor(Color.parseColor(layout_values[14]));
            }
            if (mono_borders) {
                if (pressed_color)
                    delete_button.setBackgroundResource(R.drawable.donut_buttons_black);
                else delete_button.setBackgroundResource(R.drawable.donut_buttons_gray);
            } else {
                if (pressed_color)
                    delete_button.setBackgroundResource(R.drawable.donut_buttons_black_no_border);
                else
                    delete_button.setBackgroundResource(R.drawable.donut_buttons_gray_no_border);
            }
        }
        // swap_ans swaps both the labels and the click and long-click actions. The content
        // descriptions follow the same order, so a screen reader announces what each press does.
        if (swap_ans) {
            ans.setText("ANS");
            ans.setContentDescription(getString(R.string.delete_) + " " + getString(R.string.last_answer) + ", ");
            delete.setText("DEL");
            delete.setContentDescription(getString(R.string.use_) + " " + getString(R.string.character) + " " + getString(R.string.left));
        } else {
            delete.setText("ANS");
            delete.setContentDescription(getString(R.string.use_) + " " + getString(R.string.last_answer) + ", ");
            ans.setText("DEL");
            ans.setContentDescription(getString(R.string.delete_) + " " + getString(R.string.character) + " " + getString(R.string.left));
        }
        View.OnClickListener Del_btn = new View.OnClickListener() {
            @Override
            public void onClick(View delete) {
                // A normal tap and a long press always trigger opposite actions. Which is which
                // depends on swap_ans.
                if (swap_ans) doPrevious();
                else doClear();
                if (vibration_mode && vibrate_after) vb.doSetVibration(vibration);
            }
        };
        View.OnLongClickListener Del_long_btn = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View del_button) {
                if (swap_ans) doClear();
                else doPrevious();
                if (vibration_mode && vibrate_after) vb.doSetVibration(vibration);
                return true;
            }
        };
        delete_button.setOnClickListener(Del_btn);
        delete_button.setOnLongClickListener(Del_long_btn);
        for (int x = 0; x < timelayoutbutton.length; x++) {
            timelayoutbutton[x].setOnClickListener(btn1Listener);
            timelayoutbutton[x].setOnTouchListener(myOnTouchLister);
            if (buttons_bold) timelayoutbutton[x].setTypeface(roboto, Typeface.BOLD);
            else timelayoutbutton[x].setTypeface(roboto);
            ViewGroup.LayoutParams lp4 = timelayoutbutton[x].getLayoutParams();
            double ibutton_size = 0;
            float ibutton_value;
            if (landscape) {
                ibutton_value = (float) Math.floor(button_height / 4f);
                // For design above 20, the buttons in the last row absorb the pixels lost to
                // flooring, so the rows fill button_height exactly. With button_height 703 in
                // portrait, each row is 100, and these buttons get 103.
                if (design > 20 && (x == 3 || x == 4 || x == 5 || x == 19 || x == 20 || x == 21 || x == 22)) {
                    ibutton_value += ((int) button_height - (ibutton_value * 4));
                }
                lp4.height = (int) ibutton_value;
            } else {
                ibutton_value = (float) Math.floor(button_height / 7f);
                if (design > 20 && (x == 19 || x == 20 || x == 21 || x == 22)) {
                    ibutton_value += ((int) button_height - (ibutton_value * 7));
                }
                lp4.height = (int) ibutton_value;
            }
            timelayoutbutton[x].setLayoutParams(lp4);
            // Portrait layouts at width 4 or 5 use smaller text ratios. Indices 23 and 24 always
            // get a smaller factor than the other buttons.
            if (!landscape && (width == 4 || width == 5)) {
                if (moto_g_XT1032) {
                    if (x == 23 || x == 24) {
                        ibutton_size = Math.floor((lp4.height / density) * .3f);
                    } else {
                        ibutton_size = Math.floor((lp4.height / density) * .35f);
                    }
                } else {
                    if (x == 23 || x == 24) ibutton_size = Math.floor((lp4.height / density) * .4f);
                    else ibutton_size = Math.floor((lp4.height / density) * .45f);
                }
            } else if (x == 23 || x == 24) {
                String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
                String model = Build.MODEL;
                DisplayMetrics dm = getResources().getDisplayMetrics();
                double screenInches = Screensize.getMySize(this);
                // This is a device-specific size for 540x960 screens between 4.2 and 4.6 inches,
                // and for matching Samsung models.
                if ((manufacturer.contains("samsung") && model.contains("919")) || (screenInches > 4.2 && screenInches < 4.6 && dm.widthPixels == 540 && dm.heightPixels == 960)) {
                    ibutton_size = Math.floor((lp4.height / density) * .4f);
                } else if (moto_g_XT1032) {
                    ibutton_size = Math.floor((lp4.height / density) * .34f);
                } else ibutton_size = Math.floor((lp4.height / density) * .45f);
            } else {
                if (moto_g_XT1032) ibutton_size = Math.floor((lp4.height / density) * .38f);
                else ibutton_size = Math.floor((lp4.height / density) * .5f);
            }
            timelayoutbutton[x].setTextSize(TypedValue.COMPLEX_UNIT_DIP, (long) ibutton_size);
            if (design <= 20 && !custom_mono) {
                Buttons.doButtons(timelayoutbutton[x], this, design, threed, layout_values);
            } else {
                if (mono_borders) {
                    if (pressed_color)
                        timelayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_black);
                    else
                        timelayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_gray);
                } else {
                    if (pressed_color)
                        timelayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_black_no_border);
                    else
                        timelayoutbutton[x].setBackgroundResource(R.drawable.donut_buttons_gray_no_border);
                }
                if (design == 18)
                    timelayoutbutton[x].setTextColor(Color.parseColor(layout_values[14]));
                else if (design == 22 || (design > 37 && design < 44))
                    timelayoutbutton[x].setTextColor(Color.WHITE);
                else timelayoutbutton[x].setTextColor(Color.BLACK);
            }
        }
        LinearLayout linear = findViewById(R.id.linear_layout);
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, linear);
            MonoThemes.doTextViewTextColor(this, design, header);
            MonoThemes.doTextViewBackground(this, design,header);
        }
        else {
            StandardThemes.doLinearLayoutBackground(linear, design, threed, layout_values);
            StandardThemes.doTitleTextViews(header, design, layout_values);
        }
        if (design > 20) {
            tv.setBackgroundColor(Color.WHITE);
            tv.setTextColor(Color.BLACK);
        }
        else StandardThemes.doOutputTextViews(tv, design, threed, layout_values);
    }

    private void doLeft() {
        // An empty expression leaves the cursor and the display unchanged.
        if (calctext.length() == 0) return;
        try {
            if (!(calctext.length() > 0)) return;
            // Multi-character tokens are moved past the cursor as a whole
            int subtract = 1;
            // A trailing '~' closes a "~...~" block. For "1+~12:30~", sub is "1+~12:30", remove is
            // "~12:30", and subtract becomes 7, so the whole block moves past the cursor at once.
            if (calctext.substring(calctext.length() - 1).equals("~")) {
                String sub = calctext.substring(0, calctext.length() - 1);
                String remove = sub.substring(sub.lastIndexOf("~"));
                subtract = 1 + remove.length();
            } else if (calctext.length() > 1) {
                if (calctext.substring(calctext.length() - 2, calctext.length()).equals("#[")
                        || calctext.substring(calctext.length() - 2, calctext.length()).equals("]#")
                        || calctext.substring(calctext.length() - 2, calctext.length()).equals("@(")
                        || calctext.substring(calctext.length() - 2, calctext.length()).equals(")@")
                        || calctext.substring(calctext.length() - 2, calctext.length() - 1).equals("$")) {
                    subtract = 2;
                }
            }
            // Characters are prepended to after_cursor, so the text after the cursor keeps its
            // original order. calctext + after_cursor always rebuilds the full expression.
            after_cursor = calctext.substring(calctext.length() - subtract, calctext.length()) + after_cursor;
            calctext.delete(calctext.length() - subtract, calctext.length());
            doUpdateSettings();
        }
        catch (Exception error) {
            calctext.append(after_cursor);
            after_cursor = "";
            doUpdateSettings();
        }
        setOutputTexts();
    }

    @SuppressWarnings({"ConstantConditions"})
    private void doMakeNewActivity() {
        Intent tocalc;
        tocalc = getIntent();
        tocalc.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The activity is finished and then restarted with its own intent. Zero transitions on
        // both calls hide the switch, so new settings take effect right away.
        finish();
        overridePendingTransition(0,0);
        startActivity(tocalc);
        overridePendingTransition(0,0);
    }

    // Returns the largest number of ':' in any single time value outside the '~' blocks. With no
    // '~' at all, every colon in the expression is counted.
    private int doMaxColonCount() {
        int max_colon_count = 0;
        if(calctext.toString().contains("~")) {
            // Only every other segment between '~' markers is counted
            String[] a = calctext.toString().split("~");
            // split("~") puts the text outside the markers at the even indices and the text inside
            // them at the odd indices. For "1:2~3:4:5~6", the segments "1:2" and "6" are counted,
            // giving 1.
            for (int x = 0; x < a.length; x+=2) {
                int temp = 0;
                for(int y = 0; y < a[x].length(); y++) {
                    if(a[x].charAt(y) == ':') ++temp;
                }
                if(temp > max_colon_count) max_colon_count = temp;
            }
        }
        else {
            String a = calctext.toString();
            for(int x = 0; x < a.length(); x++) {
                if(a.charAt(x) == ':') ++max_colon_count;
            }
        }
        return max_colon_count;
    }
}
