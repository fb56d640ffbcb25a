/*
 * Shows a floating preview of the calculator keypad drawn in one theme, sized to nine tenths of
 * the screen. onCreate takes the theme number from the intent extras into design and loads the
 * font, the screen size class and the saved preferences into fields. onStart then calls
 * doStartup_layout, which inflates the layout, binds the displays and picks one of two keypad
 * paths. Designs 5 and up other than 9 and 11 bind two button arrays and wait for a layout pass,
 * where a global layout listener works out display_size and then calls doTradLayoutSize followed
 * by doTradLayoutParams; the other designs post doLayoutParams to run after the current pass. Both
 * paths end with doHeaders, which colours the displays and tables through StandardThemes or, for
 * designs above 20, MonoThemes.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/**
 * The suppressed lint checks match what the class does: SetTextI18n covers the literal key labels
 * passed to setText, and CutPasteId covers ids such as permsimple, table4 and tv4 that are looked
 * up in more than one method.
 */
@SuppressLint({"SetTextI18n", "CutPasteId"})
public class ThemePreview extends AppCompatActivity {

    // Set to this activity in onCreate and handed to the button styling helpers and to the toolbar
    // title lookup; it is null before onCreate, so setUpToolbar and doLayoutParams must run after
    // it.
    private Context context;
    // tv is bound only when rpn is false, and tv4 only when running_total is also true; tv1 to tv3
    // are always bound in doStartup_layout. Code that reads tv or tv4 tests the same flags first,
    // because an unbound field stays null.
    TextView tv, tv1, tv2, tv3, tv4;
    // division_sign starts as the division symbol and is replaced in doStartup_layout by "/" when
    // the divider preference is on, before either keypad method reads it. point is set in getPrefs
    // and again in doTradLayoutParams, and decides the label of the decimal key.
    String division_sign = "\u00f7", point = ".";
    // Keys with two stacked labels, tvlabel above bottom_tv, on the path sized by
    // doTradLayoutSize; its length is 6 when tablet is true and 28 otherwise, and the label
    // switches in doTradLayoutParams rely on that order.
    MyButton[] mylayoutbutton;
    // tradlayoutbutton holds the single-label keys of the same path, 60 on the tablet layout and
    // 17 otherwise; mybutton holds the 63 keys bound by doLayoutParams for the remaining designs.
    Button[] tradlayoutbutton, mybutton;
    // Bound only in RPN mode; its height is set from the screen size class so that the history
    // rows and one header allowance fit.
    RelativeLayout rv_container;
    // Bound only in landscape on the designs tested in doStartup_layout; the global layout
    // listener later sets each to half the measured width and ignores the exception when they were
    // never bound.
    TableLayout tableleft, tableright;
    Typeface roboto;
    // Opened and closed inside doStartup_layout only to read the stored display text size.
    DatabaseHelper dh;

    // The display text size read in doStartup_layout; on screen size class 4 in RPN mode the
    // history container height is a multiple of it.
    float rpntextsize;

    // Kept so that a later doStartup_layout call can remove the previous listener before adding a
    // new one, since onStart, and with it the whole layout set-up, runs each time the activity
    // becomes visible.
    private View.OnLayoutChangeListener mOnLayoutChangeListener;

    // type and position come from the intent extras; design starts at 19 and is replaced in
    // onCreate from a resource array when type is 1 or 2. button_size 1, 2 or 3 picks the key
    // height, trig 1, 2 or any other value picks the angle unit label, and screensize is the class
    // returned by Screensize.getSize.
    int position, type, design = 19, button_size = 1, trig = 2, screensize;
    // Height in pixels left for the keys once the header labels and displays are subtracted from
    // the measured keypad container; written in the global layout listener and read only by
    // doTradLayoutSize, which runs right after it.
    int display_size;
    // Replaced in doStartup_layout with the angle unit string chosen by trig.
    String tv2_message = "  ";
    // Preference flags whose defaults here are overwritten in getPrefs; landscape and tablet are
    // not preferences but are set in doStartup_layout from the display size and from whether the
    // tablet keypad view exists.
    boolean threed = true, divider = false, decimal_mark = false, swap_percentage = false, swap_exp = false, swap_ans = false, running_total = true, rpn = false, mono_borders = true, buttons_bold = false, landscape = false, tablet = false;

    // Nineteen strings passed unchanged to StandardThemes, Buttons, CustomButtons and AddToolbar;
    // nothing in this class reads or alters an entry, so their meaning lies in those helpers.
    String[] layout_values = {"#000000", "#000000", "#000000", "#000000", "#000000", "#000000", "#000000", "#000000", "#000000", "#000000", "#FFFFFF", "#111D2E", "#FFFFFF", "#FF0000", "#FFFFFF", "#503EC8", "1", "1", "0"};

    // Looks the ten views up by id on every call, so it acts on whatever layout is current; both
    // keypad paths run it right after doHeaders.
    private void doClearEngFormatTexts() {
        // Makes the engineering format texts transparent

        TextView[] zeroes = {findViewById(R.id.textViewZero),
                findViewById(R.id.textViewThree),
                findViewById(R.id.textViewSix),
                findViewById(R.id.textViewNine),
                findViewById(R.id.textViewNegThree),
                findViewById(R.id.textViewNegSix),
                findViewById(R.id.textViewNegNine),
                findViewById(R.id.textViewTwelve),
                findViewById(R.id.textViewNegTwelve),
                findViewById(R.id.textViewFifteen)
        };

        // The null check lets the same list serve layouts that lack some of these views, since
        // findViewById returns null for an id absent from the hierarchy.
        for (TextView tv : zeroes)
            if (tv != null) tv.setTextColor(Color.TRANSPARENT);
    }

    // Colours the keypad background, the button tables, the displays and the header labels tv1 to
    // tv3 for the current design. It needs tv1 to tv3 bound, plus tv and tv4 or rv_container
    // depending on rpn and running_total, so both keypad methods call it only after binding those
    // views.
    private void doHeaders() {
        LinearLayout lr = findViewById(R.id.mylayout);
        TableLayout lr1 = findViewById(R.id.thetable);

        // Designs above 20 take their layout and table backgrounds from MonoThemes and set the
        // display and header colours directly: white backgrounds, black display text and the
        // mono_two colour for the headers.
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, lr);
            MonoThemes.doTableLayoutBackground(this, design, lr1);

            // In RPN mode only the history container is painted white; the regular display,
            // running total and extra tables belong to the regular layout.
            if (!rpn) {
                tv.setBackgroundColor(Color.WHITE);
                tv.setTextColor(Color.BLACK);
                if (running_total) {
                    tv4.setBackgroundColor(Color.WHITE);
                    tv4.setTextColor(Color.BLACK);
                    // table4 is coloured only when the running total is shown, matching
                    // doStartup_layout, which hides it otherwise.
                    TableLayout lr2 = findViewById(R.id.table4);
                    MonoThemes.doTableLayoutBackground(this, design, lr2);
                }
                TableLayout lr2 = findViewById(R.id.table2);
                TableLayout lr3 = findViewById(R.id.table3);
                MonoThemes.doTableLayoutBackground(this, design, lr2);
                MonoThemes.doTableLayoutBackground(this, design, lr3);
            } else
                rv_container.setBackgroundColor(Color.WHITE);
            tv1.setBackgroundColor(Color.WHITE);
            tv1.setTextColor(ContextCompat.getColor(this, R.color.mono_two));

            tv2.setBackgroundColor(Color.WHITE);
            tv2.setTextColor(ContextCompat.getColor(this, R.color.mono_two));

            tv3.setBackgroundColor(Color.WHITE);
            tv3.setTextColor(ContextCompat.getColor(this, R.color.mono_two));

        } else {
            // Other designs pass design, threed and layout_values to StandardThemes for each area.
            StandardThemes.doLinearLayoutBackground(lr, design, threed, layout_values);
            StandardThemes.doButtonTableLayoutBackground(lr1, design, threed, layout_values);
            int d;

            if (!rpn) {
                StandardThemes.doOutputTextViews(tv, design, threed, layout_values);

                if (running_total) {
                    StandardThemes.doOutputTextViews(tv4, design, threed, layout_values);

                    d = design;
                    // Designs 5, 6 and 7 skip the table2, table3 and table4 backgrounds; instead
                    // the header table is painted white for them further down.
                    if (d != 5 && d != 6 && d != 7) {
                        TableLayout lr2 = findViewById(R.id.table4);
                        StandardThemes.doButtonTableLayoutBackground(lr2, design, threed, layout_values);
                    }
                }


                d = design;
                if (d != 5 && d != 6 && d != 7) {
                    TableLayout lr2 = findViewById(R.id.table2);
                    TableLayout lr3 = findViewById(R.id.table3);
                    StandardThemes.doButtonTableLayoutBackground(lr2, design, threed, layout_values);
                    StandardThemes.doButtonTableLayoutBackground(lr3, design, threed, layout_values);
                }
            } else
                StandardThemes.doRelativeLayoutBackground(rv_container, design, threed, layout_values);

            // The header labels are styled after the displays in both RPN and regular mode.
            StandardThemes.doSubHeaderTextViews(tv1, design, threed, layout_values);
            StandardThemes.doSubHeaderTextViews(tv2, design, threed, layout_values);
            StandardThemes.doSubHeaderTextViews(tv3, design, threed, layout_values);
            if (design == 5 || design == 6 || design == 7) {
                findViewById(R.id.tableLayoutHeaders).setBackgroundColor(Color.WHITE);
            }
        }
    }

    // Sets up the keypad for designs below 5 and for 9 and 11. It binds 63 buttons, hides the RPN
    // or regular variants, sets symbol labels by design and API level, styles the displays through
    // doHeaders, then sizes every key from button_size and screensize and finally the header text
    // and display heights. Everything runs in one try block, so any exception, such as a missing
    // view giving a NullPointerException, ends the activity through finish.
    private void doLayoutParams() {
        // Index order is fixed by the ids below; the visibility and label code further down
        // addresses keys 1, 2, 21, 23, 26, 27, 46, 47, 51, 60 and 62 by position.
        mybutton = new Button[63];
        int j;
        try {
            mybutton[0] = findViewById(R.id.andybutton0);
            mybutton[1] = findViewById(R.id.andybutton1);
            mybutton[2] = findViewById(R.id.andybutton2);
            mybutton[3] = findViewById(R.id.andybutton3);
            mybutton[4] = findViewById(R.id.andybutton4);
            mybutton[5] = findViewById(R.id.andybutton5);
            mybutton[6] = findViewById(R.id.andybutton6);
            mybutton[7] = findViewById(R.id.andybutton7);
            mybutton[8] = findViewById(R.id.andybutton8);
            mybutton[9] = findViewById(R.id.andybutton9);
            mybutton[10] = findViewById(R.id.andybutton10);
            mybutton[11] = findViewById(R.id.andybutton11);
            mybutton[12] = findViewById(R.id.andybutton12);
            mybutton[13] = findViewById(R.id.andybutton13);
            mybutton[14] = findViewById(R.id.andybutton14);
            mybutton[15] = findViewById(R.id.andybutton15);
            mybutton[16] = findViewById(R.id.andybutton16);
            mybutton[17] = findViewById(R.id.andybutton17);
            mybutton[18] = findViewById(R.id.andybutton18);
            mybutton[19] = findViewById(R.id.andybutton19);
            mybutton[20] = findViewById(R.id.andybutton20);
            mybutton[21] = findViewById(R.id.andybutton21);
            mybutton[22] = findViewById(R.id.andybutton22);
            mybutton[23] = findViewById(R.id.andybutton23);
            mybutton[24] = findViewById(R.id.andybutton24);
            mybutton[25] = findViewById(R.id.andybutton25);
            mybutton[26] = findViewById(R.id.andybutton26);
            mybutton[27] = findViewById(R.id.andybutton27);
            mybutton[28] = findViewById(R.id.andybutton28);
            mybutton[29] = findViewById(R.id.andybutton29);
            mybutton[30] = findViewById(R.id.andybutton30);
            mybutton[31] = findViewById(R.id.andybutton31);
            mybutton[32] = findViewById(R.id.andybutton32);
            mybutton[33] = findViewById(R.id.andybutton33);
            mybutton[34] = findViewById(R.id.andybutton34);
            mybutton[35] = findViewById(R.id.andybutton35);
            mybutton[36] = findViewById(R.id.andybutton36);
            mybutton[37] = findViewById(R.id.andybutton37);
            mybutton[38] = findViewById(R.id.andybutton38);
            mybutton[39] = findViewById(R.id.andybutton39);
            mybutton[40] = findViewById(R.id.andybutton40);
            mybutton[41] = findViewById(R.id.andybutton41);
            mybutton[42] = findViewById(R.id.andybutton42);
            mybutton[43] = findViewById(R.id.andybutton43);
            mybutton[44] = findViewById(R.id.andybutton44);
            mybutton[45] = findViewById(R.id.andybutton45);
            mybutton[46] = findViewById(R.id.andybutton46);
            mybutton[47] = findViewById(R.id.andybutton47);
            mybutton[48] = findViewById(R.id.andybutton48);
            mybutton[49] = findViewById(R.id.andybutton49);
            mybutton[50] = findViewById(R.id.andybutton50);
            mybutton[51] = findViewById(R.id.andybutton51);
            mybutton[52] = findViewById(R.id.andybutton52);
            mybutton[53] = findViewById(R.id.andybutton53);
            mybutton[54] = findViewById(R.id.andybutton54);
            mybutton[55] = findViewById(R.id.andybutton55);
            mybutton[56] = findViewById(R.id.andybutton56);
            mybutton[57] = findViewById(R.id.andybutton57);
            mybutton[58] = findViewById(R.id.andybutton58);
            mybutton[59] = findViewById(R.id.andybutton59);
            mybutton[60] = findViewById(R.id.andybutton60);
            mybutton[61] = findViewById(R.id.andybutton61);
            mybutton[62] = findViewById(R.id.andybutton62);


            // Two format frames and two RPN history buttons; which of them stay visible depends on
            // rpn below.
            FrameLayout[] engformatlayout = new FrameLayout[2];
            MyButton[] myhistorybutton = new MyButton[2];
            engformatlayout[0] = findViewById(R.id.thedefault);
            engformatlayout[1] = findViewById(R.id.theconv);


            myhistorybutton[0] = findViewById(R.id.rpn_back);
            myhistorybutton[1] = findViewById(R.id.rpn_forward);


            // RPN mode hides the regular format frame and keys 2, 26, 27 and 51; regular mode
            // hides the RPN frame, both history buttons and keys 60 and 62.
            if (rpn) {
                engformatlayout[0].setVisibility(View.GONE);
                mybutton[2].setVisibility(View.GONE);
                mybutton[26].setVisibility(View.GONE);
                mybutton[27].setVisibility(View.GONE);
                mybutton[51].setVisibility(View.GONE);
            } else {
                engformatlayout[1].setVisibility(View.GONE);
                myhistorybutton[0].setVisibility(View.GONE);
                myhistorybutton[1].setVisibility(View.GONE);
                mybutton[60].setVisibility(View.GONE);
                mybutton[62].setVisibility(View.GONE);
            }

            // The standard radio format frame is always shown and the rad format frame always
            // hidden in this preview.
            FrameLayout radFormat = findViewById(R.id.radformat);
            FrameLayout stantradFormat = findViewById(R.id.standardradioformat);
            stantradFormat.setVisibility(View.VISIBLE);
            radFormat.setVisibility(View.GONE);

            if (point.equals(getString(R.string.isdecimalmark)))
                mybutton[21].setText(point);
            else
                mybutton[21].setText("\u0387");

            mybutton[23].setText(division_sign);


            // From API 24 the two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY is used; the
            // else branch makes the same label choices with the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mybutton[46].setText(Html.fromHtml("\u221a", Html.FROM_HTML_MODE_LEGACY));
                mybutton[47].setText(Html.fromHtml(getString(R.string.ln), Html.FROM_HTML_MODE_LEGACY));

                // Designs 1, 9 and 11 each have their own string resources for keys 1, 26 and 27,
                // and every other design uses the simple set; swap_ans picks between the two
                // answer labels of each set.
                if (design == 1) {
                    mybutton[1].setText(Html.fromHtml(swap_ans ? getString(R.string.ans_proper_swapped) :
                            getString(R.string.ans_proper), Html.FROM_HTML_MODE_LEGACY));

                    mybutton[26].setText(Html.fromHtml(
                            getString(R.string.powaura), Html.FROM_HTML_MODE_LEGACY));
                    mybutton[27].setText(Html.fromHtml(getString(R.string.mod_aura),
                            Html.FROM_HTML_MODE_LEGACY));
                } else if (design == 9) {
                    mybutton[1].setText(Html.fromHtml(swap_ans ? getString(R.string.ans_butterfly_swapped) :
                            getString(R.string.ans_butterfly), Html.FROM_HTML_MODE_LEGACY));

                    mybutton[26].setText(Html.fromHtml(
                            getString(R.string.power_butterfly), Html.FROM_HTML_MODE_LEGACY));
                    mybutton[27].setText(Html.fromHtml(getString(R.string.mod_butterfly),
                            Html.FROM_HTML_MODE_LEGACY));
                } else if (design == 11) {
                    mybutton[1].setText(Html.fromHtml(swap_ans ? getString(R.string.ans_hollywood_swapped) :
                            getString(R.string.ans_hollywood), Html.FROM_HTML_MODE_LEGACY));

                    mybutton[26].setText(Html.fromHtml(
                            getString(R.string.power_hollywood), Html.FROM_HTML_MODE_LEGACY));
                    mybutton[27].setText(Html.fromHtml(getString(R.string.mod_hollywood),
                            Html.FROM_HTML_MODE_LEGACY));
                } else {
                    mybutton[1].setText(Html.fromHtml(swap_ans ? getString(R.string.ans_simple) :
                            getString(R.string.ans_simple_caps), Html.FROM_HTML_MODE_LEGACY));
                    mybutton[26].setText(Html.fromHtml(
                            getString(R.string.power_simple), Html.FROM_HTML_MODE_LEGACY));
                    mybutton[27].setText(Html.fromHtml(
                            getString(R.string.mod_simple), Html.FROM_HTML_MODE_LEGACY));
                }
            } else {

                // uses the deprecated methods in API < 24
                mybutton[46].setText(Html.fromHtml("\u221a"));
                mybutton[47].setText(Html.fromHtml(getString(R.string.ln)));

                if (design == 1) {
                    mybutton[1].setText(Html.fromHtml(swap_ans ? getString(R.string.ans_proper_swapped) :
                            getString(R.string.ans_proper)));

                    mybutton[26].setText(Html.fromHtml(getString(R.string.powaura)));
                    mybutton[27].setText(Html.fromHtml(getString(R.string.mod_aura)));
                } else if (design == 9) {
                    mybutton[1].setText(Html.fromHtml(swap_ans ? getString(R.string.ans_butterfly_swapped) :
                            getString(R.string.ans_butterfly)));

                    mybutton[26].setText(Html.fromHtml(getString(R.string.power_butterfly)));
                    mybutton[27].setText(Html.fromHtml(getString(R.string.mod_butterfly)));
                } else if (design == 11) {
                    mybutton[1].setText(Html.fromHtml(swap_ans ? getString(R.string.ans_hollywood_swapped) :
                            getString(R.string.ans_hollywood)));

                    mybutton[26].setText(Html.fromHtml(getString(R.string.power_hollywood)));
                    mybutton[27].setText(Html.fromHtml(getString(R.string.mod_hollywood)));
                } else {
                    mybutton[1].setText(Html.fromHtml(swap_ans ? getString(R.string.ans_simple) :
                            getString(R.string.ans_simple_caps)));

                    mybutton[26].setText(Html.fromHtml(getString(R.string.power_simple)));
                    mybutton[27].setText(Html.fromHtml(getString(R.string.mod_simple)));
                }
            }
            // Headers and engineering texts are styled only after the labels, once every view they
            // touch has been bound above.
            doHeaders();
            doClearEngFormatTexts();
            TextView pagerbutton_tv, pagerbutton_tv_small;
            // Only RPN mode styles the two history buttons, since regular mode hid them above.
            if (rpn) {
                for (j = 0; j < 2; j++) {

                    FrameLayout fl = myhistorybutton[j].findViewById(R.id.frame);
                    pagerbutton_tv = myhistorybutton[j].findViewById(R.id.tvlabel);
                    pagerbutton_tv_small = myhistorybutton[j].findViewById(R.id.bottom_tv);
                    ViewGroup.LayoutParams layoutParams = myhistorybutton[j].getLayoutParams();

                    if (buttons_bold) {
                        pagerbutton_tv.setTypeface(roboto, Typeface.BOLD);
                        pagerbutton_tv_small.setTypeface(roboto, Typeface.BOLD);
                    } else {
                        pagerbutton_tv.setTypeface(roboto);
                        pagerbutton_tv_small.setTypeface(roboto);
                    }

                    // The inner frame is made clickable and focusable before CustomButtons styles
                    // the button.
                    fl.setClickable(true);
                    fl.setFocusable(true);
                    CustomButtons.doButtons(myhistorybutton[j], context, design, threed, layout_values);

                    // Index 0 gets the swap and drop labels and index 1 the last-x and undo
                    // labels, upper and lower text respectively.
                    if (j == 0) {
                        pagerbutton_tv.setText("X\u21cbY");
                        pagerbutton_tv_small.setText(Html.fromHtml("DROP"));
                    } else if (j == 1) {
                        pagerbutton_tv.setText("LastX");
                        pagerbutton_tv_small.setText("UNDO");
                    }

                    // Density below 1 is raised to 1 and density above 1 is reduced by 0.5, so
                    // keys come out smaller than their dp amount on dense screens; density 3.0,
                    // for example, becomes 2.5.
                    float density = getResources().getDisplayMetrics().density;

                    if (density < 1)
                        density = 1;
                    else if (density > 1)
                        density -= 0.5f;
                    // Height is a dp amount times the adjusted density, and text size is that
                    // height turned back into dp times a ratio. Screen size classes 3 and up get
                    // twice the height of smaller ones with smaller ratios; a button_size outside
                    // 1 to 3 leaves the height as the layout set it.
                    switch (button_size) {
                        case 1:
                            if (screensize == 6) {
                                layoutParams.height = (int) Math.floor((80 * density));
                                pagerbutton_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor((((layoutParams.height / density) * 0.27f))));
                                pagerbutton_tv_small.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor(((layoutParams.height / density) * 0.30f)));
                            } else if (screensize >= 3) {
                                layoutParams.height = (int) Math.floor((80 * density));
                                pagerbutton_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor((((layoutParams.height / density) * 0.27f))));
                                pagerbutton_tv_small.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor(((layoutParams.height / density) * 0.30f)));
                            } else {
                                layoutParams.height = (int) Math.floor((40 * density));
                                pagerbutton_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor(((layoutParams.height / density) * 0.45f)));
                                pagerbutton_tv_small.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor(((layoutParams.height / density) * 0.50f)));
                            }
                            break;
                        case 2:
                            if (screensize == 6) {
                                layoutParams.height = (int) Math.floor((60 * density));
                                pagerbutton_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor((((layoutParams.height / density) * 0.27f))));
                                pagerbutton_tv_small.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor(((layoutParams.height / density) * 0.30f)));
                            } else if (screensize >= 3) {
                                layoutParams.height = (int) Math.floor((60 * density));
                                pagerbutton_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor((((layoutParams.height / density) * 0.27f))));
                                pagerbutton_tv_small.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor(((layoutParams.height / density) * 0.30f)));
                            } else {
                                layoutParams.height = (int) Math.floor((30 * density));
                                pagerbutton_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor(((layoutParams.height / density) * 0.45f)));
                                pagerbutton_tv_small.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor(((layoutParams.height / density) * 0.50f)));
                            }
                            break;
                        case 3:
                            if (screensize == 6) {
                                layoutParams.height = (int) Math.floor((40 * density));
                                pagerbutton_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor((((layoutParams.height / density) * 0.27f))));
                                pagerbutton_tv_small.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor(((layoutParams.height / density) * 0.30f)));
                            } else if (screensize >= 3) {
                                layoutParams.height = (int) Math.floor((40 * density));
                                pagerbutton_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor((((layoutParams.height / density) * 0.27f))));
                                pagerbutton_tv_small.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor(((layoutParams.height / density) * 0.30f)));
                            } else {
                                layoutParams.height = (int) Math.floor((25 * density));
                                pagerbutton_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor(((layoutParams.height / density) * 0.45f)));
                                pagerbutton_tv_small.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor(((layoutParams.height / density) * 0.50f)));
                            }
                            break;
                    }
                }
            }

            // Every one of the 63 keys gets zero padding, Buttons styling and a height from the
            // same adjusted density. Example: button_size 1, screensize 2 and density 3.0 adjusted
            // to 2.5 give a height of floor(40 × 2.5) = 100 px and text of floor(100 / 2.5 × 0.5)
            // = 20 dip. An unbound key throws here and the catch ends the activity.
            for (Button bu : mybutton) {
                bu.setPadding(0, 0, 0, 0);
                Buttons.doButtons(bu, context, design, threed, layout_values);
                ViewGroup.LayoutParams layoutParams = bu.getLayoutParams();
                float density = getResources().getDisplayMetrics().density;

                if (density < 1)
                    density = 1;
                else if (density > 1)
                    density -= 0.5f;
                switch (button_size) {
                    case 1:
                        if (screensize < 3) {
                            layoutParams.height = (int) Math.floor((40 * density));
                            bu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor((layoutParams.height / density) * 0.5f));
                        } else {
                            layoutParams.height = (int) Math.floor((80 * density));
                            bu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor(((layoutParams.height / density) * 0.3f)));
                        }
                        break;
                    case 2:
                        if (screensize < 3) {
                            layoutParams.height = (int) Math.floor((30 * density));
                            bu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor((layoutParams.height / density) * 0.5f));
                        } else {
                            layoutParams.height = (int) Math.floor((60 * density));
                            bu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor(((layoutParams.height / density) * 0.3f)));
                        }
                        break;
                    case 3:
                        if (screensize < 3) {
                            layoutParams.height = (int) Math.floor((25 * density));
                            bu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor((layoutParams.height / density) * 0.5f));
                        } else {
                            layoutParams.height = (int) Math.floor((40 * density));
                            bu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) Math.floor(((layoutParams.height / density) * 0.3f)));
                        }
                        break;
                }
            }

            // Unlike the key loops, the display sizes below use the raw density.
            float density = getResources().getDisplayMetrics().density;

            // Per screen size class this sets the header text size, makes the running total two
            // text lines tall, and in RPN mode sizes the history container as display rows plus
            // one header allowance. Example: class 1, portrait, density 2 gives floor(15 × 2 × 3)
            // + floor(15 × 2 × 2) = 90 + 60 = 150 px. Classes outside 1 to 6 change nothing.
            switch (screensize) {
                case 1:
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    if (!rpn) {
                        if (running_total) {
                            tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            tv4.setMinHeight((int) Math.floor(10f * density * 2));
                            tv4.setMaxHeight((int) Math.floor(10f * density * 2));
                        }
                    } else {
                        ViewGroup.LayoutParams rvlayoutParams = rv_container.getLayoutParams();
                        // The height is zeroed and then always reassigned by the branch below
                        // before the params are applied.
                        rvlayoutParams.height = 0;
                        if (landscape) {
                            rvlayoutParams.height = (int) Math.floor((15f * density) * 2.5f) + (int) Math.floor((13f * density) * 2);
                        } else
                            rvlayoutParams.height = (int) Math.floor((15f * density) * 3) + (int) Math.floor((15f * density) * 2);
                        rv_container.setLayoutParams(rvlayoutParams);
                    }
                    // Only class 1 sets these small minimum heights, given in raw pixels without
                    // density.
                    if (!rpn)
                        tv.setMinHeight((10 * 3));
                    tv1.setMinHeight((10 + 3));
                    tv2.setMinHeight((10 + 3));
                    tv3.setMinHeight((10 + 3));
                    break;
                case 2:
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    if (!rpn) {
                        if (running_total) {
                            tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            tv4.setMinHeight((int) Math.floor(12f * density * 2));
                            tv4.setMaxHeight((int) Math.floor(12f * density * 2));
                        }
                    } else {
                        ViewGroup.LayoutParams rvlayoutParams = rv_container.getLayoutParams();
                        rvlayoutParams.height = 0;

                        if (landscape)
                            rvlayoutParams.height = (int) Math.floor(((17f * density) * 2.5f)) + (int) Math.floor((13f * density) * 2);
                        else
                            rvlayoutParams.height = (int) Math.floor(((17f * density) * 3)) + (int) Math.floor((15f * density) * 2);
                        rv_container.setLayoutParams(rvlayoutParams);
                    }
                    break;
                case 3:
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    if (!rpn) {
                        if (running_total) {
                            tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            tv4.setMinHeight((int) Math.floor(15f * density * 2));
                            tv4.setMaxHeight((int) Math.floor(15f * density * 2));
                        }
                    } else {

                        ViewGroup.LayoutParams rvlayoutParams = rv_container.getLayoutParams();
                        rvlayoutParams.height = 0;
                        if (landscape)
                            rvlayoutParams.height = (int) Math.floor(((20f * density) * 2.5f)) + (int) Math.floor((13f * density) * 2);
                        else
                            rvlayoutParams.height = (int) Math.floor(((20f * density) * 3)) + (int) Math.floor((15f * density) * 2);
                        rv_container.setLayoutParams(rvlayoutParams);
                    }
                    break;
                case 4:
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    if (!rpn) {
                        if (running_total) {
                            tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                            tv4.setMinHeight((int) Math.floor(20f * density * 2));
                            tv4.setMaxHeight((int) Math.floor(20f * density * 2));
                        }
                    } else {
                        ViewGroup.LayoutParams rvlayoutParams = rv_container.getLayoutParams();
                        rvlayoutParams.height = 0;
                        // Class 4 scales by rpntextsize, which doStartup_layout sets before
                        // posting this method; with 25 and density 2 a portrait container gets
                        // floor(25 × 2 × 4) + floor(25 × 2 × 2) = 200 + 100 = 300 px.
                        if (landscape)
                            rvlayoutParams.height = (int) Math.floor((rpntextsize * density * 2)) + (int) Math.floor(rpntextsize * density * 2);
                        else
                            rvlayoutParams.height = (int) Math.floor((rpntextsize * density * 4)) + (int) Math.floor(rpntextsize * density * 2);
                        rv_container.setLayoutParams(rvlayoutParams);
                    }
                    break;
                case 5:
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    if (!rpn) {
                        if (running_total) {
                            tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                            tv4.setMinHeight((int) Math.floor(18f * density * 2));
                            tv4.setMaxHeight((int) Math.floor(18f * density * 2));
                        }
                    } else {
                        ViewGroup.LayoutParams rvlayoutParams = rv_container.getLayoutParams();

                        rvlayoutParams.height = 0;
                        if (landscape)
                            rvlayoutParams.height = (int) Math.floor(((30f * density) * 2.5f)) + (int) Math.floor((25f * density) * 2);
                        else
                            rvlayoutParams.height = (int) Math.floor(((30f * density) * 5)) + (int) Math.floor((25f * density) * 2);
                        rv_container.setLayoutParams(rvlayoutParams);
                    }
                    break;
                case 6:
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    if (!rpn) {
                        if (running_total) {
                            tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                            tv4.setMinHeight((int) Math.floor(25f * density * 2));
                            tv4.setMaxHeight((int) Math.floor(25f * density * 2));
                        }
                    } else {
                        ViewGroup.LayoutParams rvlayoutParams = rv_container.getLayoutParams();
                        rvlayoutParams.height = 0;
                        if (landscape)
                            rvlayoutParams.height = (int) Math.floor(((50f * density) * 2.5f)) + (int) Math.floor((35f * density) * 2);
                        else
                            rvlayoutParams.height = (int) Math.floor(((50f * density) * 4)) + (int) Math.floor((35f * density) * 2);
                        rv_container.setLayoutParams(rvlayoutParams);
                    }
                    break;
            }
        } catch (Exception e) {
            finish();
        }
    }

    // Builds the whole preview on each onStart: measures the display, inflates the layout, sizes
    // the window, sets up the toolbar, binds the displays, applies margins and the saved text
    // size, then takes one of two keypad paths. The order matters, because division_sign,
    // rpntextsize, tv4 and the landscape tables must be set before the posted or listener-driven
    // sizing methods run.
    @SuppressLint({"SimpleDateFormat", "InflateParams", "CutPasteId", "SourceLockedOrientationActivity"})
    private void doStartup_layout() {
        // widthPixels and heightPixels give the size in the current orientation, so comparing them
        // detects landscape.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screen_width = displayMetrics.widthPixels;
        int screen_height = displayMetrics.heightPixels;

        // Get the screen orientation so I can choose the appropriate layout
        if (screen_width > screen_height)
            landscape = true;

        // The same design test chooses the keypad path further down, so the two-array sizing code
        // always runs against the pull_up_dark layouts; the _small variant is used in portrait.
        if (design >= 5 && design != 9 && design != 11)
            setContentView(landscape ? R.layout.activity_theme_preview_pull_up_dark : R.layout.activity_theme_preview_pull_up_dark_small);
        else
            setContentView(landscape ? R.layout.activity_theme_preview_pull_up_light : R.layout.activity_theme_preview_pull_up_light_small);

        // Set the preview window height and width
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window takes nine tenths of each screen dimension; 1080 × 2160 gives 972 × 1944 px.
        lp.width = (int) Math.floor(screen_width * 0.9);
        lp.height = (int) Math.floor(screen_height * 0.9);
        getWindow().setAttributes(lp);

        // AddToolbar runs before setUpToolbar, which then sets the support action bar and colours.
        AddToolbar.doToolbar(this, design, layout_values);
        setUpToolbar();

        Context ctx = this;
        // The regular or RPN display block is inflated into theholdingarea; if the inflater is
        // null nothing is added and later lookups for its views return null.
        LinearLayout testini = findViewById(R.id.theholdingarea);
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            // With a null root the inflated view's own layout_ attributes are not applied, and
            // addView gives it the holding LinearLayout's default params.
            testini.addView(inflater.inflate(rpn ?
                    R.layout.secondary_rpn :
                    R.layout.secondary_regular, null));
        }

        if (!rpn) {
            tv = findViewById(R.id.tvnormaledit);
            tv.setTypeface(roboto);
        } else {
            rv_container = findViewById(R.id.rv_container);
            RecyclerView rv = findViewById(R.id.main__topPanelHistoryList);
            // The history list gets a vertical linear layout manager and a divider line between
            // rows.
            rv.setLayoutManager(new LinearLayoutManager(this));
            rv.setHasFixedSize(true);

            // Add lines to the recyclerView
            DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            // requireNonNull throws if the divider drawable cannot be loaded, and nothing here
            // catches it.
            Drawable dividerDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.recyclerview_divider, null);
            divider.setDrawable(Objects.requireNonNull(dividerDrawable));
            rv.addItemDecoration(divider);
        }

        tv1 = findViewById(R.id.tvangle);
        tv1.setTypeface(roboto);

        tv2 = findViewById(R.id.tvflag);
        tv2.setTypeface(roboto);

        tv3 = findViewById(R.id.tvanslabel);
        tv3.setTypeface(roboto);
        // trig 1 shows degrees, 2 radians and any other value gradians.
        tv2_message = getString(trig == 1 ? R.string.degrees : trig == 2 ? R.string.radians : R.string.gradians);

        tv2.setText(tv2_message);

        // Without the running total, table4 is hidden and the displays get 3 dp margins instead;
        // any failure, such as a missing view or layout params without margins, is swallowed.
        if (!rpn) {
            if (!running_total) {
                try {
                    TableLayout table = findViewById(R.id.table4);
                    table.setVisibility(View.GONE);

                    ViewGroup.MarginLayoutParams tv_params, tv1_params, tv2_params, tv3_params;
                    tv_params = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                    tv1_params = (ViewGroup.MarginLayoutParams) tv1.getLayoutParams();
                    tv2_params = (ViewGroup.MarginLayoutParams) tv2.getLayoutParams();
                    tv3_params = (ViewGroup.MarginLayoutParams) tv3.getLayoutParams();
                    // Using screen density as a scale to convert dp to pixels
                    DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
                    // Density times 3 converts 3 dp to pixels; density 2.75 gives floor(8.25) = 8
                    // px.
                    int the_margin = (int) Math.floor((metrics.density * 3));

                    if (design > 20) {
                        the_margin = 0;
                    }
                    tv_params.setMargins(the_margin, 0, the_margin, the_margin);
                    tv1_params.setMargins(the_margin, the_margin, 0, 0);
                    tv2_params.setMargins(0, the_margin, the_margin, 0);
                    tv3_params.setMargins(0, the_margin, 0, 0);

                } catch (Exception ignored) {
                }
            } else {
                tv4 = findViewById(R.id.tv4);
                tv4.setTypeface(roboto);
            }
        }

        // For type 1 the display text comes from theme_info at the same position used for
        // theme_values, so the two arrays must line up.
        if (!rpn && type == 1) {
            String[] strings = getResources().getStringArray(R.array.theme_info);
            tv.setGravity(Gravity.CENTER);
            tv.setText(strings[position]);
        }

        // Designs above 20 drop all display and header margins, overriding those set above.
        if (design > 20) {
            if (!rpn) {
                ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).setMargins(0, 0, 0, 0);
                ((ViewGroup.MarginLayoutParams) tv1.getLayoutParams()).setMargins(0, 0, 0, 0);
                ((ViewGroup.MarginLayoutParams) tv2.getLayoutParams()).setMargins(0, 0, 0, 0);
                ((ViewGroup.MarginLayoutParams) tv3.getLayoutParams()).setMargins(0, 0, 0, 0);
                if (running_total)
                    ((ViewGroup.MarginLayoutParams) tv4.getLayoutParams()).setMargins(0, 0, 0, 0);
            } else {
                ViewGroup.MarginLayoutParams rvlayoutParams = (ViewGroup.MarginLayoutParams) rv_container.getLayoutParams();
                rvlayoutParams.setMargins(0, 0, 0, 0);
                ((ViewGroup.MarginLayoutParams) tv1.getLayoutParams()).setMargins(0, 0, 0, 0);
                ((ViewGroup.MarginLayoutParams) tv2.getLayoutParams()).setMargins(0, 0, 0, 0);
                ((ViewGroup.MarginLayoutParams) tv3.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
        }
        // Set here so both keypad methods, which run after this method returns, label the divide
        // key with the chosen sign.
        division_sign = divider ? "/" : "\u00f7";


        // For designs 5 to 8, 10 and 12 up in landscape, the keypad is split into left and right
        // tables, each given half the screen width until the listener replaces it with half the
        // measured width. Example: a 2160 px wide screen gives each table 1080 px and mylayout
        // floor(2160 × 0.9) = 1944 px. If landleft is missing the preview closes.
        if (((design > 4 && design < 9) || design == 10 || design > 11) && landscape) {
            tableleft = findViewById(R.id.landleft);
            tableright = findViewById(R.id.landright);

            if (tableleft != null) {
                ViewGroup.LayoutParams layoutParams1, layoutParams2;
                layoutParams1 = tableleft.getLayoutParams();
                layoutParams2 = tableright.getLayoutParams();
                LinearLayout lr = findViewById(R.id.mylayoutright);
                lr.getLayoutParams().width = 0;
                View viewl = findViewById(R.id.mylayoutleft);
                viewl.getLayoutParams().width = 0;
                LinearLayout lr2 = findViewById(R.id.mylayout);
                lr2.getLayoutParams().width = (int) Math.floor((screen_width * 0.9));
                int screenwidth = screen_width;
                layoutParams1.width = screenwidth / 2;
                layoutParams2.width = screenwidth / 2;
            } else {
                finish();
            }
        }

        float density = getResources().getDisplayMetrics().density;


        // The size is read through DatabaseHelper with a default string per class: below 4 "20", 4
        // "25", 5 "30", otherwise "50". If any step throws while textsize is still 0, the same
        // default is parsed in the catch, so class 5 falls back to 30.
        float textsize = 0;
        try {
            dh = new DatabaseHelper(this);

            // Get the selected textsize
            textsize = Float.parseFloat(dh.selectTextsize(screensize < 4 ? "20"
                    : screensize == 4 ? "25" : screensize == 5 ? "30" : "50"));
            rpntextsize = textsize;
            dh.close();
            // Fall back to the default text size
        } catch (Exception ex) {
            if (textsize == 0) {
                textsize = Float.parseFloat(screensize < 4 ? "20"
                        : screensize == 4 ? "25" : screensize == 5 ? "30" : "50");
                rpntextsize = textsize;
            }
        }
        // Only the regular display takes this size; RPN mode uses it through rpntextsize.
        if (!rpn)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);

        // Two-array path: keys are bound now but sized later, once the container has been
        // measured.
        if (design >= 5 && design != 9 && design != 11) {

            // The presence of sinradsimple marks the tablet layout, which binds 60 single-label
            // and 6 two-label keys; otherwise 17 single-label and 28 two-label keys are bound.
            // Array positions are significant, because doTradLayoutSize picks row heights by
            // index.
            if (findViewById(R.id.sinradsimple) != null) {
                tablet = true;
                tradlayoutbutton = new Button[60];
                tradlayoutbutton[0] = findViewById(R.id.trigsimple);
                tradlayoutbutton[1] = findViewById(R.id.exsimple);
                tradlayoutbutton[2] = findViewById(R.id.piesimple);
                tradlayoutbutton[3] = findViewById(R.id.kbsimple);
                tradlayoutbutton[4] = findViewById(R.id.sqrsimple);
                tradlayoutbutton[5] = findViewById(R.id.powsimple);
                tradlayoutbutton[6] = findViewById(R.id.delsimple);
                tradlayoutbutton[7] = findViewById(R.id.clearsimple);
                tradlayoutbutton[8] = findViewById(R.id.ansemptybutton);
                tradlayoutbutton[9] = findViewById(R.id.hypsimple);
                tradlayoutbutton[10] = findViewById(R.id.logsimple);
                tradlayoutbutton[11] = findViewById(R.id.lnsimple);
                tradlayoutbutton[12] = findViewById(R.id.factorsimple);
                tradlayoutbutton[13] = findViewById(R.id.digit7simple);
                tradlayoutbutton[14] = findViewById(R.id.digit8simple);
                tradlayoutbutton[15] = findViewById(R.id.digit9simple);
                tradlayoutbutton[16] = findViewById(R.id.digit4simple);
                tradlayoutbutton[17] = findViewById(R.id.digit5simple);
                tradlayoutbutton[18] = findViewById(R.id.digit6simple);
                tradlayoutbutton[19] = findViewById(R.id.sinsimple);
                tradlayoutbutton[20] = findViewById(R.id.cossimple);
                tradlayoutbutton[21] = findViewById(R.id.tansimple);
                tradlayoutbutton[22] = findViewById(R.id.digit1simple);
                tradlayoutbutton[23] = findViewById(R.id.digit2simple);
                tradlayoutbutton[24] = findViewById(R.id.digit3simple);
                tradlayoutbutton[25] = findViewById(R.id.parleftsimple);
                tradlayoutbutton[26] = findViewById(R.id.digit0simple);
                tradlayoutbutton[27] = findViewById(R.id.dotsimple);
                tradlayoutbutton[28] = findViewById(R.id.plussimple);
                tradlayoutbutton[29] = findViewById(R.id.minussimple);
                tradlayoutbutton[30] = findViewById(R.id.timessimple);
                tradlayoutbutton[31] = findViewById(R.id.dividesimple);
                tradlayoutbutton[32] = findViewById(R.id.equalssimple);
                tradlayoutbutton[33] = findViewById(R.id.permsimple);
                tradlayoutbutton[34] = findViewById(R.id.degraddrgsimple);
                tradlayoutbutton[35] = findViewById(R.id.expsimple);
                tradlayoutbutton[36] = findViewById(R.id.logbrasimple);
                tradlayoutbutton[37] = findViewById(R.id.sqrtsimple);
                tradlayoutbutton[38] = findViewById(R.id.nrootsimple);
                tradlayoutbutton[39] = findViewById(R.id.x2simple);
                tradlayoutbutton[40] = findViewById(R.id.x3simple);
                tradlayoutbutton[41] = findViewById(R.id.invsimple);
                tradlayoutbutton[42] = findViewById(R.id.sinradsimple);
                tradlayoutbutton[43] = findViewById(R.id.cosradsimple);
                tradlayoutbutton[44] = findViewById(R.id.tanradsimple);
                tradlayoutbutton[45] = findViewById(R.id.roundsimple);
                tradlayoutbutton[46] = findViewById(R.id.addsubsimple);
                tradlayoutbutton[47] = findViewById(R.id.notsimple);
                tradlayoutbutton[48] = findViewById(R.id.andsimple);
                tradlayoutbutton[49] = findViewById(R.id.orsimple);
                tradlayoutbutton[50] = findViewById(R.id.xorsimple);
                tradlayoutbutton[51] = findViewById(R.id.hextruthsimple);
                tradlayoutbutton[52] = findViewById(R.id.dectruthsimple);
                tradlayoutbutton[53] = findViewById(R.id.octtruthsimple);
                tradlayoutbutton[54] = findViewById(R.id.bintruthsimple);
                tradlayoutbutton[55] = findViewById(R.id.memrecsimple);
                tradlayoutbutton[56] = findViewById(R.id.memclearsimple);
                tradlayoutbutton[57] = findViewById(R.id.memrecradsimple);
                tradlayoutbutton[58] = findViewById(R.id.memclearradsimple);
                tradlayoutbutton[59] = findViewById(R.id.deltadrgsimple);

                // Below API 22 keys 11 and 48 get HTML labels from nroot and pownr.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                    tradlayoutbutton[11].setText(Html.fromHtml(getString(R.string.nroot)));
                    tradlayoutbutton[48].setText(Html.fromHtml(getString(R.string.pownr)));
                }

                mylayoutbutton = new MyButton[6];
                mylayoutbutton[0] = findViewById(R.id.equalhsimple);
                mylayoutbutton[1] = findViewById(R.id.radhsimple);
                mylayoutbutton[2] = findViewById(R.id.radkbsimple);
                mylayoutbutton[3] = findViewById(R.id.radkbsimple2);
                mylayoutbutton[4] = findViewById(R.id.keypadsimple2);
                mylayoutbutton[5] = findViewById(R.id.keypadsimple);

                // Both sets of format frames are looked up; RPN mode hides the regular three and
                // keys 4, 16 and 54, regular mode hides the radio three and keys 57 to 59.
                FrameLayout[] frList = {findViewById(R.id.thedefault),
                        findViewById(R.id.theconv),
                        findViewById(R.id.theleft),
                        findViewById(R.id.standardradiodefault),
                        findViewById(R.id.standardradioconvlayout),
                        findViewById(R.id.standardradioleft)};

                if (rpn) {
                    frList[0].setVisibility(View.GONE);
                    frList[1].setVisibility(View.GONE);
                    frList[2].setVisibility(View.GONE);
                    tradlayoutbutton[4].setVisibility(View.GONE);
                    tradlayoutbutton[16].setVisibility(View.GONE);
                    tradlayoutbutton[54].setVisibility(View.GONE);
                } else {
                    frList[3].setVisibility(View.GONE);
                    frList[4].setVisibility(View.GONE);
                    frList[5].setVisibility(View.GONE);
                    tradlayoutbutton[57].setVisibility(View.GONE);
                    tradlayoutbutton[58].setVisibility(View.GONE);
                    tradlayoutbutton[59].setVisibility(View.GONE);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tradlayoutbutton[12].setText(Html.fromHtml("\u221a", Html.FROM_HTML_MODE_LEGACY));
                    tradlayoutbutton[50].setText(Html.fromHtml(getString(R.string.ln), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tradlayoutbutton[12].setText(Html.fromHtml("\u221a"));
                    tradlayoutbutton[50].setText(Html.fromHtml(getString(R.string.ln)));
                }
            } else {
                // Phone layout: an id such as trigsimple is a single-label key on the tablet
                // layout but a two-label key here, so its sizing and labels follow whichever array
                // holds it.
                tradlayoutbutton = new Button[17];
                tradlayoutbutton[0] = findViewById(R.id.digit6simple);
                tradlayoutbutton[1] = findViewById(R.id.sinsimple);
                tradlayoutbutton[2] = findViewById(R.id.cossimple);
                tradlayoutbutton[3] = findViewById(R.id.tansimple);
                tradlayoutbutton[4] = findViewById(R.id.digit1simple);
                tradlayoutbutton[5] = findViewById(R.id.digit2simple);
                tradlayoutbutton[6] = findViewById(R.id.digit3simple);
                tradlayoutbutton[7] = findViewById(R.id.parleftsimple);
                tradlayoutbutton[8] = findViewById(R.id.digit0simple);
                tradlayoutbutton[9] = findViewById(R.id.dotsimple);
                tradlayoutbutton[10] = findViewById(R.id.plussimple);
                tradlayoutbutton[11] = findViewById(R.id.minussimple);
                tradlayoutbutton[12] = findViewById(R.id.timessimple);
                tradlayoutbutton[13] = findViewById(R.id.dividesimple);
                tradlayoutbutton[14] = findViewById(R.id.equalssimple);
                tradlayoutbutton[15] = findViewById(R.id.permsimple);
                tradlayoutbutton[16] = findViewById(R.id.memclearsimple);

                // This order is what the index switch in doTradLayoutParams labels, and
                // doTradLayoutSize scales indexes 22 and 23 separately.
                mylayoutbutton = new MyButton[28];
                mylayoutbutton[0] = findViewById(R.id.trigsimple);
                mylayoutbutton[1] = findViewById(R.id.exsimple);
                mylayoutbutton[2] = findViewById(R.id.piesimple);
                mylayoutbutton[3] = findViewById(R.id.kbsimple);
                mylayoutbutton[4] = findViewById(R.id.sqrsimple);
                mylayoutbutton[5] = findViewById(R.id.powsimple);
                mylayoutbutton[6] = findViewById(R.id.delsimple);
                mylayoutbutton[7] = findViewById(R.id.clearsimple);
                mylayoutbutton[8] = findViewById(R.id.ansemptybutton);
                mylayoutbutton[9] = findViewById(R.id.hypsimple);
                mylayoutbutton[10] = findViewById(R.id.logsimple);
                mylayoutbutton[11] = findViewById(R.id.lnsimple);
                mylayoutbutton[12] = findViewById(R.id.factorsimple);
                mylayoutbutton[13] = findViewById(R.id.digit7simple);
                mylayoutbutton[14] = findViewById(R.id.digit8simple);
                mylayoutbutton[15] = findViewById(R.id.digit9simple);
                mylayoutbutton[16] = findViewById(R.id.digit4simple);
                mylayoutbutton[17] = findViewById(R.id.digit5simple);
                mylayoutbutton[18] = findViewById(R.id.degraddrgsimple);
                mylayoutbutton[19] = findViewById(R.id.expsimple);
                mylayoutbutton[20] = findViewById(R.id.equalhsimple);
                mylayoutbutton[21] = findViewById(R.id.radhsimple);
                mylayoutbutton[22] = findViewById(R.id.radkbsimple);
                mylayoutbutton[23] = findViewById(R.id.radkbsimple2);
                mylayoutbutton[24] = findViewById(R.id.rpnabssimple);
                mylayoutbutton[25] = findViewById(R.id.rpndrgsimple);
                mylayoutbutton[26] = findViewById(R.id.keypadsimple2);
                mylayoutbutton[27] = findViewById(R.id.keypadsimple);


                FrameLayout[] frList = {findViewById(R.id.thedefault),
                        findViewById(R.id.theconv),
                        findViewById(R.id.theleft),
                        findViewById(R.id.standardradiodefault),
                        findViewById(R.id.standardradioconvlayout),
                        findViewById(R.id.standardradioleft)};

                // RPN mode hides two-label keys 4 and 16; regular mode hides 24 and 25.
                if (rpn) {
                    frList[0].setVisibility(View.GONE);
                    frList[1].setVisibility(View.GONE);
                    frList[2].setVisibility(View.GONE);
                    mylayoutbutton[4].setVisibility(View.GONE);
                    mylayoutbutton[16].setVisibility(View.GONE);
                } else {
                    frList[3].setVisibility(View.GONE);
                    frList[4].setVisibility(View.GONE);
                    frList[5].setVisibility(View.GONE);
                    mylayoutbutton[24].setVisibility(View.GONE);
                    mylayoutbutton[25].setVisibility(View.GONE);
                }
            }
            // Designs above 17 put an equal margin on all four sides of every key.
            // Utils.dpToPixels is given 3, or 0 for mono themes. The layout params are reassigned
            // so the new margins take effect.
            if (design > 17) {
                // Margins around the buttons
                int sixteen_density = Utils.dpToPixels(this, design > 20 ? 0 : 3);
                for (Button button : tradlayoutbutton) {
                    ViewGroup.MarginLayoutParams layoutParams;
                    // The cast requires the parent to give margin-capable params; a
                    // ClassCastException here is not caught and leaves onStart.
                    layoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
                    layoutParams.setMargins(sixteen_density, sixteen_density, sixteen_density, sixteen_density);
                    button.setLayoutParams(layoutParams);
                    button.setPadding(0, 0, 0, 0);
                }
                for (MyButton mybutton : mylayoutbutton) {
                    ViewGroup.MarginLayoutParams layoutParams;
                    layoutParams = (ViewGroup.MarginLayoutParams) mybutton.getLayoutParams();
                    layoutParams.setMargins(sixteen_density, sixteen_density, sixteen_density, sixteen_density);
                    mybutton.setLayoutParams(layoutParams);
                    mybutton.setPadding(0, 0, 0, 0);
                }
            } else {
                // Remove padding from buttons
                for (Button button : tradlayoutbutton)
                    button.setPadding(0, 0, 0, 0);

                for (MyButton mybutton : mylayoutbutton) {
                    mybutton.setPadding(0, 0, 0, 0);
                }

            }

            // Sets header sizes and, unlike doLayoutParams, fixes the display height by
            // orientation: text size × density × 2.5 in landscape and × 3 or × 4 in portrait, with
            // the running total at × 2. Example: class 3, portrait, density 2 gives a 120 px
            // display and a 60 px running total. Classes 5 and 6 leave the header text sizes as
            // they were.
            switch (screensize) {
                case 1:
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    if (!rpn) {
                        if (running_total) {
                            if (landscape) {
                                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                                tv4.setMinHeight((int) Math.floor(13f * density * 2));
                                tv4.setMaxHeight((int) Math.floor(13f * density * 2));
                            } else {
                                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                                tv4.setMinHeight((int) Math.floor(15f * density * 2));
                                tv4.setMaxHeight((int) Math.floor(15f * density * 2));
                            }
                        }
                        if (landscape) {
                            // Class 1 landscape gives the display floor(15 × density × 2.5), 75 px
                            // at density 2.
                            tv.setMinHeight((int) Math.floor(15f * density * 2.5f));
                            tv.setMaxHeight((int) Math.floor(15f * density * 2.5f));
                        } else {
                            tv.setMinHeight((int) Math.floor(15f * density * 3));
                            tv.setMaxHeight((int) Math.floor(15f * density * 3));
                        }
                    } else {
                        ViewGroup.LayoutParams rvlayoutParams = rv_container.getLayoutParams();
                        rvlayoutParams.height = 0;
                        if (landscape)
                            rvlayoutParams.height = (int) Math.floor(((15f * density) * 2.5f)) + (int) Math.floor((13f * density) * 2);
                        else
                            rvlayoutParams.height = (int) Math.floor(((15f * density) * 3)) + (int) Math.floor((15f * density) * 2);
                        rv_container.setLayoutParams(rvlayoutParams);
                    }
                    break;
                case 2:
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    if (!rpn) {
                        if (running_total) {
                            if (landscape) {
                                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                                tv4.setMinHeight((int) Math.floor(13f * density * 2));
                                tv4.setMaxHeight((int) Math.floor(13f * density * 2));
                            } else {
                                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                                tv4.setMinHeight((int) Math.floor(15f * density * 2));
                                tv4.setMaxHeight((int) Math.floor(15f * density * 2));
                            }
                        }
                        if (landscape) {
                            tv.setMinHeight((int) Math.floor(17f * density * 2.5f));
                            tv.setMaxHeight((int) Math.floor(17f * density * 2.5f));
                        } else {
                            tv.setMinHeight((int) Math.floor(17f * density * 3));
                            tv.setMaxHeight((int) Math.floor(17f * density * 3));
                        }
                    } else {
                        ViewGroup.LayoutParams rvlayoutParams = rv_container.getLayoutParams();

                        rvlayoutParams.height = 0;
                        if (landscape)
                            rvlayoutParams.height = (int) Math.floor(((17f * density) * 2.5f)) + (int) Math.floor((13f * density) * 2);
                        else
                            rvlayoutParams.height = (int) Math.floor(((17f * density) * 3)) + (int) Math.floor((15f * density) * 2);
                        rv_container.setLayoutParams(rvlayoutParams);
                    }
                    break;
                case 3:
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    if (!rpn) {
                        if (running_total) {
                            if (landscape) {
                                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                                tv4.setMinHeight((int) Math.floor(13f * density * 2));
                                tv4.setMaxHeight((int) Math.floor(13f * density * 2));
                            } else {
                                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                                tv4.setMinHeight((int) Math.floor(15f * density * 2));
                                tv4.setMaxHeight((int) Math.floor(15f * density * 2));
                            }
                        }
                        if (landscape) {
                            tv.setMinHeight((int) Math.floor(20f * density * 2.5f));
                            tv.setMaxHeight((int) Math.floor(20f * density * 2.5f));
                        } else {
                            tv.setMinHeight((int) Math.floor(20f * density * 3));
                            tv.setMaxHeight((int) Math.floor(20f * density * 3));

                        }
                    } else {
                        ViewGroup.LayoutParams rvlayoutParams = rv_container.getLayoutParams();

                        rvlayoutParams.height = 0;
                        if (landscape)
                            rvlayoutParams.height = (int) Math.floor(((20f * density) * 2.5f)) + (int) Math.floor((13f * density) * 2);
                        else
                            rvlayoutParams.height = (int) Math.floor(((20f * density) * 3)) + (int) Math.floor((15f * density) * 2);
                        rv_container.setLayoutParams(rvlayoutParams);
                    }
                    break;
                case 4:
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    if (!rpn) {
                        if (running_total) {
                            if (landscape) {
                                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                tv4.setMinHeight((int) Math.floor(18f * density * 2));
                                tv4.setMaxHeight((int) Math.floor(18f * density * 2));
                            } else {
                                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                                tv4.setMinHeight((int) Math.floor(20f * density * 2));
                                tv4.setMaxHeight((int) Math.floor(20f * density * 2));
                            }
                        }
                        if (landscape) {
                            tv.setMinHeight((int) Math.floor(25f * density * 2.5f));
                            tv.setMaxHeight((int) Math.floor(25f * density * 2.5f));
                        } else {
                            // Class 4 portrait reserves four text lines for the display, 25 ×
                            // density × 4, which is 200 px at density 2.
                            tv.setMinHeight((int) Math.floor(25f * density * 4));
                            tv.setMaxHeight((int) Math.floor(25f * density * 4));
                        }
                    } else {
                        ViewGroup.LayoutParams rvlayoutParams = rv_container.getLayoutParams();

                        rvlayoutParams.height = 0;
                        // Class 4 again scales the RPN container by rpntextsize, read from the
                        // database above.
                        if (landscape)
                            rvlayoutParams.height = (int) Math.floor((rpntextsize * density * 2)) + (int) Math.floor(rpntextsize * density * 2);
                        else
                            rvlayoutParams.height = (int) Math.floor((rpntextsize * density * 4)) + (int) Math.floor(rpntextsize * density * 2);
                        rv_container.setLayoutParams(rvlayoutParams);
                    }
                    break;
                case 5:
                    if (!rpn) {
                        if (running_total) {
                            if (landscape) {
                                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                                tv4.setMinHeight((int) Math.floor(25f * density * 2));
                                tv4.setMaxHeight((int) Math.floor(25f * density * 2));
                            } else {
                                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                                tv4.setMinHeight((int) Math.floor(25f * density * 2));
                                tv4.setMaxHeight((int) Math.floor(25f * density * 2));
                            }
                        }
                        if (landscape) {
                            tv.setMinHeight((int) Math.floor(30f * density * 2.5f));
                            tv.setMaxHeight((int) Math.floor(30f * density * 2.5f));
                        } else {
                            tv.setMinHeight((int) Math.floor(30f * density * 4));
                            tv.setMaxHeight((int) Math.floor(30f * density * 4));
                        }
                    } else {

                        ViewGroup.LayoutParams rvlayoutParams = rv_container.getLayoutParams();

                        rvlayoutParams.height = 0;
                        if (landscape)
                            rvlayoutParams.height = (int) Math.floor(((30f * density) * 2.5f)) + (int) Math.floor((25f * density) * 2);
                        else
                            rvlayoutParams.height = (int) Math.floor(((30f * density) * 5)) + (int) Math.floor((25f * density) * 2);
                        rv_container.setLayoutParams(rvlayoutParams);
                    }
                    break;
                case 6:
                    if (!rpn) {
                        if (running_total) {
                            if (landscape) {
                                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                                tv4.setMinHeight((int) Math.floor(35f * density * 2));
                                tv4.setMaxHeight((int) Math.floor(35f * density * 2));
                            } else {
                                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                                tv4.setMinHeight((int) Math.floor(35f * density * 2));
                                tv4.setMaxHeight((int) Math.floor(35f * density * 2));
                            }
                        }
                        if (landscape) {
                            tv.setMinHeight((int) Math.floor(50f * density * 2.5f));
                            tv.setMaxHeight((int) Math.floor(50f * density * 2.5f));
                        } else {
                            tv.setMinHeight((int) Math.floor(50f * density * 4));
                            tv.setMaxHeight((int) Math.floor(50f * density * 4));
                        }
                    } else {
                        ViewGroup.LayoutParams rvlayoutParams = rv_container.getLayoutParams();

                        rvlayoutParams.height = 0;
                        if (landscape)
                            rvlayoutParams.height = (int) Math.floor(((50f * density) * 2.5f)) + (int) Math.floor((35f * density) * 2);
                        else
                            rvlayoutParams.height = (int) Math.floor(((50f * density) * 4)) + (int) Math.floor((35f * density) * 2);
                        rv_container.setLayoutParams(rvlayoutParams);
                    }
                    break;
            }

            LinearLayout test = findViewById(R.id.mylayout);

            // A listener left from an earlier call is removed first, with any error ignored.
            if (mOnLayoutChangeListener != null) {
                try {
                    test.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                } catch (Exception ex) {
                }

                mOnLayoutChangeListener = null;
            }

            // Get height of the LinearLayout at runtime.
            test.addOnLayoutChangeListener(mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only a change of bounds schedules the one-shot global layout listener, so
                    // layouts that keep the same bounds do not recompute the sizes.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        ViewTreeObserver vto = test.getViewTreeObserver();
                        vto.addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {

                                        // display_size is the container height minus the header
                                        // row and the display heights. Example with the running
                                        // total on: 1800 − 50 − 60 − 120 = 1570 px. In RPN mode
                                        // the history container takes the place of the displays.
                                        int screenheight = test.getHeight();

                                        if (!rpn) {
                                            if (running_total)
                                                display_size = screenheight - tv1.getHeight() - tv4.getHeight() - tv.getHeight();
                                            else
                                                display_size = screenheight - tv1.getHeight() - tv1.getHeight() - tv.getHeight();
                                        } else
                                            display_size = screenheight - tv1.getHeight() - rv_container.getHeight();
                                        // Now I need to set the layout params of the landscape layout so it is equally distributed
                                        if (landscape) {
                                            // The split tables get half the measured width; when
                                            // they were never bound the exception is ignored.
                                            int screenwidth = test.getWidth();

                                            try {
                                                ViewGroup.LayoutParams layoutParams1, layoutParams2;
                                                layoutParams1 = tableleft.getLayoutParams();
                                                layoutParams2 = tableright.getLayoutParams();
                                                layoutParams1.width = screenwidth / 2;
                                                layoutParams2.width = screenwidth / 2;
                                            } catch (Exception ex) {
                                            }
                                        }
                                        // Sizes are set before labels and theming, and the sizing
                                        // reads display_size, computed just above.
                                        doTradLayoutSize(screensize);
                                        doTradLayoutParams(screensize);
                                        // Removing the listener here makes it run once per
                                        // registration.
                                        test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                });
                    }
                }
            });
        } else {
            // Regular mode on this path: table4 is hidden without the running total, else tv4 is
            // bound.
            if (!rpn) {
                if (!running_total) {
                    TableLayout table = findViewById(R.id.table4);
                    table.setVisibility(View.GONE);
                } else {
                    tv4 = findViewById(R.id.tv4);
                    tv4.setTypeface(roboto);
                }
            }

            // doLayoutParams is posted to tv1's message queue so it runs later on the main thread,
            // after this method has returned; an exception from post itself is ignored.
            try {
                tv1.post(new Runnable() {
                    @Override
                    public void run() {
                        doLayoutParams();
                    }
                });
            } catch (Exception ex) {
            }
        }

    }

    // Labels and styles the two-array keypad after doTradLayoutSize. It sets the decimal and
    // divide keys, labels each two-label key by its index, styles the single-label keys, shows the
    // standard radio format, and ends with doHeaders and doClearEngFormatTexts. Failures in the
    // first block close the preview.
    private void doTradLayoutParams(int screensize) {
        int j;
        float density = getResources().getDisplayMetrics().density;

        try {
            String decimalmark;
            // CheckForComma decides the mark: the isdecimalmark string when it reports a comma,
            // else "."; permsimple is relabelled here only in the comma case.
            if (CheckForComma.isComma(this)) {
                decimalmark = getString(R.string.isdecimalmark);
                ((Button) findViewById(R.id.permsimple)).setText(decimalmark);
            } else
                decimalmark = ".";
            // point keeps the mark for the decimal key label set near the end of this method.
            point = decimalmark;
            ((Button) findViewById(R.id.dividesimple)).setText(division_sign);
            // Only the tablet layout has invsimple, labelled hyp- over 10 to the x in small HTML
            // text.
            if (tablet) {
                ((Button) findViewById(R.id.invsimple)).setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml("<small>hyp-<br />10<sup><small>x</small></sup></small>", Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml("<small>hyp-<br />10<sup><small>x</small></sup></small>"));
            }

        } catch (Exception ex) {
            finish();
        }

        // Phone path: the 28 keys are labelled by index, so the switch cases must follow the array
        // order set in doStartup_layout.
        if (!tablet) {
            TextView buttonbutton_tv, buttonbutton_tv_small;

            for (j = 0; j < mylayoutbutton.length; j++) {
                FrameLayout fl = mylayoutbutton[j].findViewById(R.id.frame);
                buttonbutton_tv = mylayoutbutton[j].findViewById(R.id.tvlabel);
                buttonbutton_tv_small = mylayoutbutton[j].findViewById(R.id.bottom_tv);

                if (buttons_bold) {
                    buttonbutton_tv.setTypeface(roboto, Typeface.BOLD);
                    buttonbutton_tv_small.setTypeface(roboto, Typeface.BOLD);
                } else {
                    if (design > 20)
                        buttonbutton_tv.setTypeface(roboto, Typeface.BOLD);
                    else
                        buttonbutton_tv.setTypeface(roboto);
                    buttonbutton_tv_small.setTypeface(roboto);
                }
                // Index 15 is digit9simple; its lower label gets 5 dp of top padding, 10 px at
                // density 2.
                if (j == 15) {
                    buttonbutton_tv_small.setPadding(0, (int) Math.floor((5 * density)), 0, 0);
                }
                // 3 pixels is ok
                if (j == 21) {
                    // Index 21 is radhsimple; its lower label's top margin is 3 dp floored, 8 px
                    // at density 2.75.
                    int the_margin = (int) Math.floor((3 * density));
                    ((ViewGroup.MarginLayoutParams) buttonbutton_tv_small.getLayoutParams()).setMargins(0, the_margin, 0, 0);
                }

                // Designs above 20 get MonoThemes text colours and a ripple background chosen by
                // mono_borders; other designs get CustomButtons styling.
                if (design > 20) {
                    MonoThemes.doTextViews(this, design, buttonbutton_tv, buttonbutton_tv_small);
                    fl.setBackgroundResource(mono_borders ? R.drawable.ripple_mono : R.drawable.ripple_nil);
                } else
                    CustomButtons.doButtons(mylayoutbutton[j], this, design, threed, layout_values);

                // tvlabel receives the upper text and bottom_tv the lower; swap_percentage,
                // swap_exp and swap_ans exchange the two for indexes 3, 5 and 20.
                switch (j) {
                    case 0:
                        buttonbutton_tv.setText("M\u2212");
                        buttonbutton_tv_small.setText("M+");
                        break;
                    case 1:
                        buttonbutton_tv.setText("MC");
                        buttonbutton_tv_small.setText("MR");
                        break;
                    case 2:
                        buttonbutton_tv.setText("e");
                        buttonbutton_tv_small.setText(getString(R.string.exponential));
                        break;
                    case 3:
                        if (swap_percentage) {
                            buttonbutton_tv.setText("%");
                            buttonbutton_tv_small.setText(getString(R.string.percent));
                        } else {
                            buttonbutton_tv.setText(getString(R.string.percent));
                            buttonbutton_tv_small.setText("%");
                        }
                        break;
                    case 4:
                        buttonbutton_tv.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(getString(R.string.absolute), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(getString(R.string.absolute)));
                        buttonbutton_tv_small.setText("|");
                        break;
                    case 5:
                        if (swap_exp) {
                            buttonbutton_tv.setText("EXP");
                            buttonbutton_tv_small.setText("1/x");
                        } else {
                            buttonbutton_tv.setText("1/x");
                            buttonbutton_tv_small.setText("EXP");
                        }
                        break;
                    case 6:
                        buttonbutton_tv.setText("asin");
                        buttonbutton_tv_small.setText("sin");
                        break;
                    case 7:
                        buttonbutton_tv.setText("acos");
                        buttonbutton_tv_small.setText("cos");
                        break;
                    case 8:
                        buttonbutton_tv.setText("atan");
                        buttonbutton_tv_small.setText("tan");
                        break;
                    case 9:
                        buttonbutton_tv.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(getString(R.string.ceil), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(getString(R.string.ceil)));
                        buttonbutton_tv_small.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(getString(R.string.floor), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(getString(R.string.floor)));
                        break;
                    case 10:
                        buttonbutton_tv.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(getString(R.string.nthroot), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(getString(R.string.nthroot)));
                        buttonbutton_tv_small.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(getString(R.string.sqr), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(getString(R.string.sqr)));
                        break;
                    case 11:
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                            buttonbutton_tv.setText(Html.fromHtml(getString(R.string.pownr)));
                            buttonbutton_tv_small.setText(Html.fromHtml(getString(R.string.nroot)));
                        } else {
                            buttonbutton_tv.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(getString(R.string.pownr2), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(getString(R.string.pownr2)));
                            buttonbutton_tv_small.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(getString(R.string.nroot2), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(getString(R.string.nroot2)));
                        }
                        break;
                    case 12:
                        buttonbutton_tv.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(getString(R.string.ln), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(getString(R.string.ln)));
                        buttonbutton_tv_small.setText("ln");
                        break;
                    // On screen size class 1 the lower label of index 13 is the log_10 text
                    // instead of the root sign.
                    case 13:
                        if (screensize == 1) {
                            buttonbutton_tv.setText("x!");
                            buttonbutton_tv_small.setText("log_10");
                        } else {
                            buttonbutton_tv.setText("x!");
                            buttonbutton_tv_small.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml("\u221a", Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml("\u221a"));
                        }
                        break;
                    case 14:
                        buttonbutton_tv.setText("nCr");
                        buttonbutton_tv_small.setText("nPr");
                        break;
                    case 15:
                        buttonbutton_tv.setText("FSE");
                        buttonbutton_tv_small.setText(getString(R.string.degraddrg));
                        break;
                    case 16:
                        buttonbutton_tv.setText("MOD");
                        buttonbutton_tv_small.setText("FUNC");
                        break;
                    case 17:
                        buttonbutton_tv.setText("CONV");
                        buttonbutton_tv_small.setText("CONST");
                        break;
                    case 18:
                        buttonbutton_tv.setText("RCL");
                        buttonbutton_tv_small.setText("STO");
                        break;
                    case 19:
                        buttonbutton_tv.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(getString(R.string.deltadrg), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(getString(R.string.deltadrg)));
                        buttonbutton_tv_small.setText("Rdm");
                        break;
                    case 20:
                        // With swap_ans the enlarged ANS label goes to the lower text and DEL to
                        // the upper.
                        if (swap_ans) {
                            buttonbutton_tv_small.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml("<big>ANS</big>", Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml("<big>ANS</big>"));
                            buttonbutton_tv.setText("DEL");
                        } else {
                            buttonbutton_tv.setText("ANS");
                            buttonbutton_tv_small.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml("<big>DEL</big>", Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml("<big>DEL</big>"));
                        }
                        break;
                    case 21:
                        buttonbutton_tv.setText("HIST");
                        buttonbutton_tv_small.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml("<big>=</big>", Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml("<big>=</big>"));
                        break;
                    case 22:
                        buttonbutton_tv.setText("X\u21cbY");
                        buttonbutton_tv_small.setText(Html.fromHtml("DROP"));
                        break;
                    case 23:
                        buttonbutton_tv.setText("LastX");
                        buttonbutton_tv_small.setText("UNDO");
                        break;
                    case 24:
                        buttonbutton_tv.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(getString(R.string.absolute), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(getString(R.string.absolute)));
                        buttonbutton_tv_small.setText("MOD");
                        break;
                    case 25:
                        buttonbutton_tv.setText("DRG");
                        buttonbutton_tv_small.setText(Html.fromHtml("FRA"));
                        break;
                    case 26:
                        buttonbutton_tv.setText("DRG");
                        buttonbutton_tv_small.setText(Html.fromHtml("("));
                        break;
                    case 27:
                        buttonbutton_tv.setText("FRA");
                        buttonbutton_tv_small.setText(Html.fromHtml(")"));
                        break;
                }
            }
        } else {
            // Tablet path: the six two-label keys in the order bound in doStartup_layout, labelled
            // below by index.
            TextView buttonbutton_tv, buttonbutton_tv_small;
            for (j = 0; j < mylayoutbutton.length; j++) {
                FrameLayout fl = mylayoutbutton[j].findViewById(R.id.frame);
                buttonbutton_tv = mylayoutbutton[j].findViewById(R.id.tvlabel);
                buttonbutton_tv_small = mylayoutbutton[j].findViewById(R.id.bottom_tv);


                if (buttons_bold) {
                    buttonbutton_tv.setTypeface(roboto, Typeface.BOLD);
                    buttonbutton_tv_small.setTypeface(roboto, Typeface.BOLD);
                } else {
                    if (design > 20) {
                        buttonbutton_tv.setTypeface(roboto, Typeface.BOLD);
                    } else {
                        buttonbutton_tv.setTypeface(roboto);
                    }
                    buttonbutton_tv_small.setTypeface(roboto);
                }

                // Index 1 is radhsimple, given the same 3 dp lower-label margin as on the phone
                // path.
                if (j == 1) {
                    // 3 pixels is ok
                    int the_margin = (int) Math.floor((3 * density));
                    ((ViewGroup.MarginLayoutParams) buttonbutton_tv_small.getLayoutParams()).setMargins(0, the_margin, 0, 0);
                }

                // Styling follows the same design split as the phone path.
                if (design > 20) {
                    MonoThemes.doTextViews(this, design, buttonbutton_tv, buttonbutton_tv_small);
                    fl.setBackgroundResource(mono_borders ? R.drawable.ripple_mono : R.drawable.ripple_nil);
                } else
                    CustomButtons.doButtons(mylayoutbutton[j], this, design, threed, layout_values);

                // Textview on top and main on bottom
                switch (j) {
                    case 0:
                        if (swap_ans) {
                            buttonbutton_tv.setText("DEL");
                            buttonbutton_tv_small.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml("<big>ANS</big>", Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml("<big>ANS</big>"));
                        } else {
                            buttonbutton_tv.setText("ANS");
                            buttonbutton_tv_small.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml("<big>DEL</big>", Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml("<big>DEL</big>"));
                        }
                        break;
                    case 1:
                        buttonbutton_tv.setText("HIST");
                        buttonbutton_tv_small.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml("<big>=</big>", Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml("<big>=</big>"));
                        break;
                    case 2:
                        buttonbutton_tv.setText("X\u21cbY");
                        buttonbutton_tv_small.setText(Html.fromHtml("DROP"));
                        break;
                    case 3:
                        buttonbutton_tv.setText("LastX");
                        buttonbutton_tv_small.setText("UNDO");
                        break;
                    case 4:
                        buttonbutton_tv.setText("DRG");
                        buttonbutton_tv_small.setText(Html.fromHtml("("));
                        // The bracket labels of indexes 4 and 5 get a 10 dp top margin, 20 px at
                        // density 2.
                        int the_margin = (int) Math.floor((10 * density));
                        ((ViewGroup.MarginLayoutParams) buttonbutton_tv_small.getLayoutParams()).setMargins(0, the_margin, 0, 0);
                        break;
                    case 5:
                        buttonbutton_tv.setText("FRA");
                        buttonbutton_tv_small.setText(Html.fromHtml(")"));
                        int the_margin1 = (int) Math.floor((10 * density));
                        ((ViewGroup.MarginLayoutParams) buttonbutton_tv_small.getLayoutParams()).setMargins(0, the_margin1, 0, 0);
                        break;
                }
            }
        }
        // Every single-label key gets the font, bold if buttons_bold; designs above 20 use ripple
        // backgrounds with white text for 22 and 38 to 43 and black text otherwise, while other
        // designs go through Buttons.
        for (Button bu : tradlayoutbutton) {
            if (buttons_bold) {
                bu.setTypeface(roboto, Typeface.BOLD);
            } else
                bu.setTypeface(roboto);
            if (design > 20) {
                bu.setBackgroundResource(mono_borders ? R.drawable.ripple_mono : R.drawable.ripple_nil);
                bu.setTextColor((design == 22 || (design > 37 && design < 44)) ? Color.WHITE : Color.BLACK);
            } else {
                Buttons.doButtons(bu, this, design, threed, layout_values);
            }
        }

        // Show the standard radio layout and set the decimal mark
        FrameLayout radFormat = findViewById(R.id.radformat);
        FrameLayout stantradFormat = findViewById(R.id.standardradioformat);
        TextView buttonbutton_tv;

        buttonbutton_tv = findViewById(R.id.permsimple);

        stantradFormat.setVisibility(View.VISIBLE);
        radFormat.setVisibility(View.GONE);

        if (point.equals(getString(R.string.isdecimalmark)))
            buttonbutton_tv.setText(point);
        else
            buttonbutton_tv.setText("\u0387");
        // Runs last, after every view it colours has been bound and sized.
        doHeaders();
        doClearEngFormatTexts();
    }

    // Sets the heights and text sizes of the buttons
    private void doTradLayoutSize(int ts) {
        int i;
        float temp_size;
        float pixels;
        double floatbutton;

        // Reserves a header allowance from the size class and orientation, subtracts it from
        // display_size, and splits the rest into rows. Phone keys use 4 rows in landscape and 8 in
        // portrait; tablet keys use quarters or sixths in landscape and a ten-unit portrait
        // scheme. In designs above 20 selected keys take the rounding remainder so the rows fill
        // the height exactly.
        float density = getResources().getDisplayMetrics().density;
        // Example: class 3, portrait, density 2 gives 17 × 2 = 34 px; class 4 portrait uses 15 in
        // place of 17.
        if (ts == 1) {
            if (!landscape) {
                temp_size = 15f;
                pixels = temp_size * density;
            } else {
                temp_size = 10f;
                pixels = temp_size * density;
            }
        } else if (ts == 2) {
            if (!landscape) {
                temp_size = 12f;
                pixels = temp_size * density;
            } else {
                temp_size = 8f;
                pixels = temp_size * density;
            }
        } else if (ts <= 4) {
            if (!landscape) {
                temp_size = (ts < 4) ? 17f : 15f;
                pixels = temp_size * density;
            } else {
                temp_size = 10f;
                pixels = temp_size * density;
            }
        } else {
            if (!landscape) {
                temp_size = 14f;
            } else {
                temp_size = 12f;
            }

            pixels = temp_size * density;
        }

        // Half a pixel is added, so 34 becomes 34.5.
        pixels = pixels + 0.5f;

        // Designs 19 and 20 reserve a further Utils.dpToPixels of 40 dp in portrait or 20 in
        // landscape, 50 and 30 for classes above 4; designs above 20 reserve nothing, so their
        // keys fill display_size.
        if (design == 19 || design == 20) {
            if (landscape) {
                pixels = pixels + (ts > 4 ? Utils.dpToPixels(this, 30) : Utils.dpToPixels(this, 20));
            } else
                pixels = pixels + (ts > 4 ? Utils.dpToPixels(this, 50) : Utils.dpToPixels(this, 40));
        } else if (design > 20)
            pixels = 0;

        // Example: display_size 1570 and a 34.5 px allowance leave 1535.5 px.
        float total_displayheight = display_size - pixels;

        if (!tablet) {
            double reduction_multiplier;

            // Screensize.getMySize is only compared with 5.9 here; for class 4 above it,
            // multiplier = 5.7 / value, so 6.3 gives about 0.905, which shrinks the text of
            // indexes 22 and 23 and of memclearsimple in portrait.
            reduction_multiplier = Screensize.getMySize(this);

            float multiplier = 1;

            if (ts == 4 && reduction_multiplier > 5.9)
                multiplier = 5.7f / (float) reduction_multiplier;

            for (i = 0; i < mylayoutbutton.length; i++) {
                TextView buttonbutton_tv = mylayoutbutton[i].findViewById(R.id.tvlabel);
                TextView buttonbutton_tv_small = mylayoutbutton[i].findViewById(R.id.bottom_tv);
                ViewGroup.LayoutParams layoutParams = mylayoutbutton[i].getLayoutParams();

                ViewGroup.LayoutParams layoutParams1 = buttonbutton_tv.getLayoutParams();
                ViewGroup.LayoutParams layoutParams2 = buttonbutton_tv_small.getLayoutParams();

                if (buttons_bold) {
                    buttonbutton_tv.setTypeface(roboto, Typeface.BOLD);
                    buttonbutton_tv_small.setTypeface(roboto, Typeface.BOLD);
                } else {
                    if (design > 20)
                        buttonbutton_tv.setTypeface(roboto, Typeface.BOLD);
                    else
                        buttonbutton_tv.setTypeface(roboto);
                    buttonbutton_tv_small.setTypeface(roboto);
                }

                // Landscape keys take a quarter of the height each: 1535.5 px gives floor(383.875)
                // = 383.
                if (landscape) {
                    layoutParams.height = (int) Math.floor(total_displayheight / 4f);
                    // Give the rounding remainder to these buttons
                    if (design > 20) {
                        if (mylayoutbutton[i].getId() == R.id.digit8simple || mylayoutbutton[i].getId() == R.id.digit9simple || mylayoutbutton[i].getId() == R.id.digit4simple || mylayoutbutton[i].getId() == R.id.digit5simple ||
                                mylayoutbutton[i].getId() == R.id.keypadsimple2 || mylayoutbutton[i].getId() == R.id.keypadsimple || mylayoutbutton[i].getId() == R.id.expsimple ||
                                mylayoutbutton[i].getId() == R.id.rpndrgsimple || mylayoutbutton[i].getId() == R.id.radhsimple || mylayoutbutton[i].getId() == R.id.radkbsimple || mylayoutbutton[i].getId() == R.id.radkbsimple2) {
                            // total + q − 4q puts the flooring remainder on top of one row: for
                            // 1535.5, 1535 + 383 − 1532 = 386 px, so these keys absorb the 3 px
                            // lost to flooring.
                            layoutParams.height = (int) total_displayheight + (int) Math.floor(total_displayheight / 4f) - (int) Math.floor(total_displayheight / 4f) * 4;
                        }
                    }
                } else {
                    // Portrait uses eighths: 1535.5 gives 191, and the remainder keys below get
                    // 1535 + 191 − 1528 = 198 px.
                    layoutParams.height = (int) Math.floor(total_displayheight / 8f);
                    if (design > 20) {
                        if (mylayoutbutton[i].getId() == R.id.keypadsimple2 || mylayoutbutton[i].getId() == R.id.keypadsimple || mylayoutbutton[i].getId() == R.id.radhsimple || mylayoutbutton[i].getId() == R.id.radkbsimple || mylayoutbutton[i].getId() == R.id.radkbsimple2) {
                            layoutParams.height = (int) total_displayheight + (int) Math.floor(total_displayheight / 8f) - (int) Math.floor(total_displayheight / 8f) * 8;
                        }
                    }
                }

                // Each label gets half the key height, 95 px for a 191 px key.
                layoutParams1.height = layoutParams.height / 2;
                layoutParams2.height = layoutParams.height / 2;
                float textsize = 0, lapsetextsize = 0;

                // Text size is the label height in dp times a ratio; with 95 px at density 2, 47.5
                // × 0.65 = 30.875 gives 30 dip and 47.5 × 0.70 = 33.25 gives 33.
                if (ts == 4) {
                    if (landscape) {
                        textsize = (float) Math.floor((layoutParams1.height / density) * 0.50f);
                        lapsetextsize = (float) Math.floor((layoutParams2.height / density) * 0.60f);
                    } else {
                        if (reduction_multiplier > 5.9) {
                            if (i == 22 || i == 23) {
                                textsize = (float) Math.floor((layoutParams1.height / density) * 0.65f * multiplier);
                                lapsetextsize = (float) Math.floor((layoutParams2.height / density) * 0.70f * multiplier);
                            } else {
                                textsize = (float) Math.floor((layoutParams1.height / density) * 0.65f);
                                lapsetextsize = (float) Math.floor((layoutParams2.height / density) * 0.70f);
                            }
                        } else {
                            textsize = (float) Math.floor((layoutParams1.height / density) * 0.65f);
                            lapsetextsize = (float) Math.floor((layoutParams2.height / density) * 0.70f);
                        }
                    }
                } else {
                    textsize = (float) Math.floor((layoutParams1.height / density) * 0.65f);
                    lapsetextsize = (float) Math.floor((layoutParams2.height / density) * 0.70f);
                }

                buttonbutton_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                buttonbutton_tv_small.setTextSize(TypedValue.COMPLEX_UNIT_DIP, lapsetextsize);
            }

            // Single-label keys use the same row height and remainder rule, with equalssimple,
            // permsimple and memclearsimple taking the remainder in designs above 20.
            for (Button button : tradlayoutbutton) {

                ViewGroup.LayoutParams layoutParams = button.getLayoutParams();

                if (landscape) {
                    layoutParams.height = (int) Math.floor(total_displayheight / 4f);
                    if (design > 20) {
                        if (button.getId() == R.id.equalssimple || button.getId() == R.id.permsimple || button.getId() == R.id.memclearsimple) {
                            layoutParams.height = (int) total_displayheight + (int) Math.floor(total_displayheight / 4f) - (int) Math.floor(total_displayheight / 4f) * 4;
                        }
                    }
                } else {
                    layoutParams.height = (int) Math.floor(total_displayheight / 8f);
                    if (design > 20) {
                        if (button.getId() == R.id.equalssimple || button.getId() == R.id.permsimple || button.getId() == R.id.memclearsimple) {
                            layoutParams.height = (int) total_displayheight + (int) Math.floor(total_displayheight / 8f) - (int) Math.floor(total_displayheight / 8f) * 8;
                        }
                    }
                }
                button.setLayoutParams(layoutParams);
                button.setIncludeFontPadding(false);
                button.setPadding(0, 0, 0, 0);

                float temp;
                // memclearsimple gets a smaller text ratio than the other keys. Example: an
                // ordinary 191 px key at density 2 is 95.5 dp, giving floor(95.5 × 0.55) = 52 dip.
                if (button == findViewById(R.id.memclearsimple)) {
                    if (ts == 1)
                        temp = landscape ? (layoutParams.height / density) * 0.20f : (layoutParams.height / density) * 0.40f;
                    else
                        temp = landscape ? (layoutParams.height / density) * 0.30f : (layoutParams.height / density) * 0.35f * multiplier;
                } else {
                    if (ts == 1)
                        temp = landscape ? (layoutParams.height / density) * 0.35f : (layoutParams.height / density) * 0.55f;
                    else
                        temp = landscape ? (layoutParams.height / density) * 0.47f : (layoutParams.height / density) * 0.55f;
                }
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) Math.floor(temp));
            }
        } else {
            // The tablet layout in landscape on class 5 gives up a further 5 dp.
            if (ts == 5 && landscape) {
                float adjust_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
                total_displayheight = total_displayheight - adjust_height;
            }

            for (i = 0; i < mylayoutbutton.length; i++) {

                View myLayout = mylayoutbutton[i];
                TextView pagerbutton_tv = myLayout.findViewById(R.id.tvlabel);
                TextView pagerbutton_tv_small = myLayout.findViewById(R.id.bottom_tv);
                ViewGroup.LayoutParams layoutParams = myLayout.getLayoutParams();

                ViewGroup.LayoutParams layoutParams1 = pagerbutton_tv.getLayoutParams();
                ViewGroup.LayoutParams layoutParams2 = pagerbutton_tv_small.getLayoutParams();

                if (buttons_bold) {
                    pagerbutton_tv.setTypeface(roboto, Typeface.BOLD);
                    pagerbutton_tv_small.setTypeface(roboto, Typeface.BOLD);
                } else {
                    if (design > 20)
                        pagerbutton_tv.setTypeface(roboto, Typeface.BOLD);
                    else
                        pagerbutton_tv.setTypeface(roboto);
                    pagerbutton_tv_small.setTypeface(roboto);
                }

                if (landscape) {
                    // Landscape keys outside designs above 20 add 2 dp worth of pixels before
                    // quartering: 1000 px at density 2 gives floor(1004 / 4) = 251.
                    layoutParams.height = (int) Math.floor(design > 20 ? total_displayheight / 4f : (total_displayheight + 2f * density) / 4f);
                    if (design > 20) {
                        if (myLayout.getId() == R.id.radhsimple || myLayout.getId() == R.id.radkbsimple || myLayout.getId() == R.id.radkbsimple2) {
                            layoutParams.height = (int) total_displayheight + (int) Math.floor(total_displayheight / 4f) - (int) Math.floor(total_displayheight / 4f) * 4;
                        }
                    }
                } else {
                    // Portrait rows are tenths of the height: two-label keys and single-label keys
                    // 18 to 33 and 56 take 1.3 tenths (1.15 on class 5), the other single-label
                    // keys 0.8 (0.9), and four large plus six small rows add up to ten tenths.
                    if (ts == 5)
                        layoutParams.height = (int) Math.floor(total_displayheight / 10f * 1.15f);
                    else
                        layoutParams.height = (int) Math.floor(total_displayheight / 10f * 1.3f);

                    if (design > 20) {
                        if (myLayout.getId() == R.id.radhsimple || myLayout.getId() == R.id.radkbsimple || myLayout.getId() == R.id.keypadsimple2
                                || myLayout.getId() == R.id.keypadsimple || myLayout.getId() == R.id.radkbsimple2) {
                            // The remainder is the height minus four large and six small rows
                            // after flooring. Example: class 3 with 1003 px gives rows of 130 and
                            // 80, 4 × 130 + 6 × 80 = 1000, so these keys get 3 px more, 133.
                            if (ts == 5) {
                                layoutParams.height += (int) total_displayheight - ((int) Math.floor(total_displayheight / 10f * 0.9f) * 6 + (int) Math.floor(total_displayheight / 10f * 1.15f) * 4);
                            } else {
                                layoutParams.height += (int) total_displayheight - ((int) Math.floor(total_displayheight / 10f * 0.8f) * 6 + (int) Math.floor(total_displayheight / 10f * 1.3f) * 4);
                            }
                        }
                    }
                }
                layoutParams2.height = layoutParams1.height = layoutParams.height / 2;

                float textsize, lapsetextsize;
                // Example: a 133 px key at density 2 has 66 px labels, 33 dp, giving floor(23.1) =
                // 23 and floor(24.75) = 24 dip.
                textsize = (float) Math.floor((layoutParams1.height / density) * 0.70f);
                lapsetextsize = (float) Math.floor((layoutParams2.height / density) * 0.75f);

                pagerbutton_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                pagerbutton_tv_small.setTextSize(TypedValue.COMPLEX_UNIT_DIP, lapsetextsize);
            }

            for (i = 0; i < tradlayoutbutton.length; i++) {
                ViewGroup.LayoutParams layoutParams = tradlayoutbutton[i].getLayoutParams();

                if (landscape) {
                    // Indexes 18 to 33 and 56 sit in the quarter-height rows, and in designs above
                    // 20 keys 32, 33 and 56 take the rounding remainder. Example outside those
                    // designs: 1212 px at density 2 gives floor(1216 / 4) = 304 px and floor(152 ×
                    // 0.48) = 72 dip.
                    if (i >= 18 && (i <= 33 || i == 56)) {
                        if (design > 20) {
                            layoutParams.height = (int) Math.floor(total_displayheight / 4f);
                            if (i == 32 || i == 33 || i == 56) {
                                layoutParams.height = (int) total_displayheight + (int) Math.floor(total_displayheight / 4f) - (int) Math.floor(total_displayheight / 4f) * 4;
                            }
                        } else {
                            layoutParams.height = (int) Math.floor((total_displayheight + 2f * density) / 4f);
                        }
                        if (i == 56)
                            floatbutton = (layoutParams.height / density) * 0.38;
                        else
                            floatbutton = (layoutParams.height / density) * 0.48f;
                    } else {
                        // The remaining single-label keys take sixths, with 50 to 55 and 58
                        // getting the remainder in designs above 20; 1212 px gives 202 px and
                        // floor(101 × 0.35) = 35 dip.
                        layoutParams.height = (int) Math.floor(total_displayheight / 6f);
                        if (design > 20) {
                            if (i == 50 || i == 51 || i == 52 || i == 53 || i == 54 || i == 55 || i == 58) {
                                layoutParams.height = (int) total_displayheight + (int) Math.floor(total_displayheight / 6f) - (int) Math.floor(total_displayheight / 6f) * 6;
                            }
                        }
                        floatbutton = (layoutParams.height / density) * 0.35f;
                    }
                } else {
                    if (i >= 18 && (i <= 33 || i == 56)) {
                        // Portrait large rows are 1.15 tenths on class 5 and 1.3 otherwise, with
                        // the same remainder rule for keys 32, 33 and 56 in designs above 20.
                        float scalef = (ts == 5) ? 1.15f : 1.3f;
                        layoutParams.height = (int) Math.floor(total_displayheight / 10f * scalef);
                        if (design > 20) {
                            if (i == 32 || i == 33 || i == 56) {
                                layoutParams.height += (int) total_displayheight - (ts == 5 ? (int) Math.floor(total_displayheight / 10f * 0.9f) * 6 + (int) Math.floor(total_displayheight / 10f * 1.15f) * 4 :
                                        (int) Math.floor(total_displayheight / 10f * 0.8f) * 6 + (int) Math.floor(total_displayheight / 10f * 1.3f) * 4);
                            }
                        }

                        // memclearsimple, index 56, gets a text ratio of 0.4 and the other large
                        // keys 0.52.
                        floatbutton = (i == 56) ? (layoutParams.height / density) * 0.4 : (layoutParams.height / density) * 0.52f;
                    } else {
                        // Small rows are 0.9 tenths on class 5 and 0.8 otherwise; index 41,
                        // invsimple, uses a 0.38 text ratio.
                        layoutParams.height = (int) Math.floor((total_displayheight / 10f * (ts == 5 ? 0.9f : 0.8f)));
                        floatbutton = (layoutParams.height / density) * (i == 41 ? 0.38f : 0.4f);
                    }
                }
                tradlayoutbutton[i].setLayoutParams(layoutParams);
                tradlayoutbutton[i].setIncludeFontPadding(false);
                tradlayoutbutton[i].setPadding(0, 0, 0, 0);
                tradlayoutbutton[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) Math.floor(floatbutton));
            }
        }
    }

    // Reads the preference fields once, from onCreate; parseInt throws on a non-numeric stored
    // list value, which ends onCreate.
    private void getPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        button_size = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list7", "1")));
        trig = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list3", "2")));
        threed = prefs.getBoolean("prefs_checkbox15", true);
        buttons_bold = prefs.getBoolean("prefs_checkbox40", false);
        divider = prefs.getBoolean("prefs_checkbox16", false);
        decimal_mark = prefs.getBoolean("prefs_checkbox19", false);
        swap_percentage = prefs.getBoolean("prefs_checkbox25", false);
        swap_exp = prefs.getBoolean("prefs_checkbox26", false);
        swap_ans = prefs.getBoolean("prefs_checkbox41", false);
        running_total = prefs.getBoolean("prefs_checkbox43", true);
        rpn = prefs.getBoolean("prefs_checkbox80", false);
        mono_borders = prefs.getBoolean("prefs_checkbox74", true);

        // A Screensize.getMySize result below 4.0 turns the running total off whatever the saved
        // setting.
        if (Screensize.getMySize(this) < 4.0)
            running_total = false;
        // point follows CheckForComma: the isdecimalmark string in the comma case, otherwise ".".
        point = CheckForComma.isComma(this) ? getString(R.string.isdecimalmark) : ".";
    }

    // Sets up the toolbar that AddToolbar prepared: support action bar, a background colour per
    // design, the status bar colour, a white or black back arrow, and the title. Without a toolbar
    // view nothing is done. It reads context, so it must run after onCreate.
    private void setUpToolbar() {
        //Set the support action bar so it's used instead of the theme action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {

            setSupportActionBar(toolbar);

            // Each listed design maps to one colour resource; 10, 11 and 17 also depend on threed,
            // and designs with no case, such as 18, keep the toolbar's existing background.
            switch (design) {
                case 22:
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    break;
                case 1:
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    break;
                case 2:
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.sky));
                    break;
                case 3:
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.vulcan));
                    break;
                case 4:
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
                    break;
                case 5:
                case 8:
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.deepgray));
                    break;
                case 6:
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.yankee));
                    break;
                case 7:
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.dayflower));
                    break;
                case 9:
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.deepgray));
                    break;
                case 10:
                    toolbar.setBackgroundColor(threed ? ContextCompat.getColor(this, R.color.skumm)
                            : ContextCompat.getColor(this, R.color.olochin));
                    break;
                case 11:
                    toolbar.setBackgroundColor(threed ? ContextCompat.getColor(this, R.color.skumm)
                            : ContextCompat.getColor(this, R.color.olochin));
                    break;
                case 12:
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black_two));
                    break;
                case 13:
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.theme13));
                    break;
                case 14:
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.theme14));
                    break;
                case 15:
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.theme15));
                    break;
                case 16:
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.theme16));
                    break;
                case 17:
                    toolbar.setBackgroundColor(threed ? ContextCompat.getColor(this, R.color.jaguar5) : ContextCompat.getColor(this, R.color.black19));
                    break;
                case 19:
                case 20:
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.true_black));
                    break;
                default:
                    // Designs 21 and 23 to 44 are mapped here; 22 is handled by the outer switch.
                    if (design > 20)
                        switch (design) {
                            case 21:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white_smoke));
                                break;
                            case 23:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black_russian4));
                                break;
                            case 24:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black_russian3));
                                break;
                            case 25:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black_russian));
                                break;
                            case 26:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black_russian2));
                                break;
                            case 27:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black_opal));
                                break;
                            case 28:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black_manga));
                                break;
                            case 29:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black_mamba));
                                break;
                            case 30:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black_lochi));
                                break;
                            case 31:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.yankee_doodle));
                                break;
                            case 32:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black_alula));
                                break;
                            case 33:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.chachi3));
                                break;
                            case 34:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.chachi4));
                                break;
                            case 35:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.yankee_doodle_2));
                                break;
                            case 36:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.chachi));
                                break;
                            case 37:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white_smoke_2));
                                break;
                            case 38:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.yankee_blue));
                                break;
                            case 39:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.celtic));
                                break;
                            case 40:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.celtic2));
                                break;
                            case 41:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.celtic4));
                                break;
                            case 42:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.celtic5));
                                break;
                            case 43:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.celtic6));
                                break;
                            case 44:
                                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.mulled_wine));
                                break;
                        }
            }

            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar itself, which
            // setStatusBarColor needs.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));

            // The white arrow goes to designs 2, 3, 4, 6, 7, 10, 11, 17, 21, 23 to 37 and 44; all
            // others get the black one.
            toolbar.setNavigationIcon(design == 2 || design == 3 || design == 4
                    || design == 6 || design == 7
                    || design == 10 || design == 11 ||
                    design == 17 ||
                    design == 21 ||
                    (design > 22 && design < 38) ||
                    design == 44 ?
                    R.drawable.ic_arrow_back_white_24dp
                    : R.drawable.ic_arrow_back_black_24dp);
            toolbar.setTitle(context.getString(R.string.theme_preview));
        }
    }

    // Resolves the theme: type 1 reads theme_values and type 2 animation_values at position, and
    // any other type keeps design at 19. A missing extras bundle calls finish, but the rest of
    // onCreate still runs. A position outside the array or a non-numeric entry throws.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("type", 1);
            position = extras.getInt("position", 0);

            if (type == 1) {
                final String[] themelist = getResources().getStringArray(R.array.theme_values);
                design = Integer.parseInt(themelist[position]);
            } else if (type == 2) {
                final String[] animlist = getResources().getStringArray(R.array.animation_values);
                design = Integer.parseInt(animlist[position]);
            }
        } else {
            finish();
        }
        // The font, context and size class are read by doStartup_layout in onStart, so they are
        // set here first.
        roboto = ResourcesCompat.getFont(this, R.font.roboto_light);
        context = ThemePreview.this;
        screensize = Screensize.getSize(this);
        getPrefs();
    }

    // Inflates the preview menu. Designs 22 and 38 to 43 get dark icons and other mono themes get
    // light ones; the rest keep the menu's defaults. Only item 0 gets a listener here, and it
    // closes the preview. So menu_preview must contain at least two items.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_preview, menu);
        if (design == 22 || (design > 37 && design < 44)) {
            menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_help_black));
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_clear_black_24dp));
        } else if (design > 20) {
            menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_help_light));
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_clear_white_24dp));
        }

        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Close the preview

                finish();
                // Returning true marks the click as handled.
                return true;

            }
        });
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Rebuilds the preview each time the activity starts, calling setContentView again; onCreate
    // has already filled design and the preference fields.
    @Override
    protected void onStart() {
        super.onStart();
        doStartup_layout();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
