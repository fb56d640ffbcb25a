/*
 * Solves a four-term proportion in which A·D equals B·C: the user fills three of the fields A, B,
 * C and D from an on-screen keypad, and the activity computes the missing one with BigDecimal
 * arithmetic. Each field keeps its value as a raw string in a, b, c or d, using '.' and 'E',
 * alongside flags for focus, decimal point and exponent. The keypad handlers edit whichever field
 * has focus, and formatNumber turns the raw string into the HTML that is shown, with the locale's
 * point and a ×10 superscript for exponents. The raw strings and flags are written to a private
 * preferences file in onPause and read back in onStart and onResume, which also reapply the user's
 * settings. onStart builds the whole screen, and the button styling in doLayout runs only after
 * the root layout has changed its bounds.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

/**
 * The suppressed lint checks match what the class does: touch listeners that return false without
 * calling performClick, Gravity.LEFT used for the drawer, and commit() instead of apply() when
 * saving state.
 */
@SuppressLint({"ClickableViewAccessibility", "RtlHardcoded", "ApplySharedPref"})
public class Proportion extends AppCompatActivity
{

    // Name of the private preferences file that writeInstanceState fills and readInstanceState
    // reads. It holds only this screen's field strings and flags; user settings come from the
    // default preferences in getPrefs and formatNumber.
    public static final String PREFERENCES_FILE = "ProportionPrefs";
    // Views looked up in onStart. tv1 to tv4 show the fields A to D, so every method that changes
    // a, b, c or d must also update the matching TextView. onResume looks the four fields up again
    // before drawing them.
    TextView header, subheader, tv1, tv2, tv3, tv4, spacer1, spacer2, spacer3;
    private Toast toast = null;
    Typeface roboto;
    // The sixteen keypad buttons, filled in onStart in a fixed order. Index 0 is the decimal
    // point, which doLayout relabels when the locale uses a comma. Then come clear all, clear and
    // equals, the digits 0 to 9 at indices 4 to 13, exponent, and sign.
    Button[] button;
    // Fields of the custom layout preference, split on '|' by doCustom_Layout_Values when getPrefs
    // switches to the custom design 18. doLayout reads indices 14 and 16 and setUpNavigation reads
    // index 11.
    String[] layout_values;
    Vibration vb;
    // Raw contents of fields A to D, with '.' for the decimal point and 'E' for the exponent
    // whatever the locale. An empty string means the field is unset and shows its letter.
    // doCalculate parses these with BigDecimal and Double, so they must stay in that form.
    String a = "", b = "", c = "", d = "";
    // Which field receives keypad input. doTextBoxes sets one of these flags and clears the rest,
    // while doCalculate and doAllClear clear all four. After that, keypad presses do nothing until
    // a field is tapped.
    boolean a_focus = false, b_focus = false, c_focus = false, d_focus = false;
    // Decimal separator used on screen. doLayout sets it to the comma string when
    // CheckForComma.isComma is true. formatNumber swaps '.' for it on output, and doCalculate
    // swaps it back.
    String point = ".";
    // Set when the field already has a point, so doDecimalpoint adds at most one. doClear resets
    // it when it deletes the point.
    boolean a_decimal_point = false, b_decimal_point = false, c_decimal_point = false, d_decimal_point = false;
    // Set when the field has an 'E'. It blocks a second exponent and any point after it, and it
    // makes doPlusMinus toggle the exponent's sign instead of the number's.
    boolean a_exp = false, b_exp = false, c_exp = false, d_exp = false;
    // screensize comes from Screensize.getSize in onStart and picks text sizes. design picks the
    // theme: 18 is the custom layout, and values above 20 take the mono-theme paths. decimals caps
    // fraction digits in doNumber and formatNumber. vibration is passed to
    // Vibration.doSetVibration. getPrefs replaces all of these initial values except screensize.
    int screensize = 0, design = 19, decimals = 4, vibration = 3;
    // Settings read by getPrefs. screen_on and full_screen set window flags in onStart.
    // vibration_mode and vibrate_after choose between vibrating on touch-down and vibrating after
    // the click. threed, mono_borders and pressed_color steer styling. directback changes the back
    // key's target.
    boolean screen_on = false, full_screen = false, vibration_mode = true, threed = true, vibrate_after = false,
            directback = false, mono_borders = true, pressed_color = true;
    // Preference value for the calculators listed in the drawer, and the value seen last time.
    // onStart restarts the activity when they differ, and onPause stores the current one as the
    // previous value.
    String include_more_calcs = "", previous_include_more_calcs = "";
    // Result extras returned to the caller. onCreate puts back_key "notback" in it, and
    // onBackKeyPressed adds source before setResult.
    Bundle bundle = new Bundle();
    // Value of the "from" extra, empty when absent. An empty value makes onStart strip the drawer
    // views and skip toolbar and navigation setup, and it also hides the options menu. The value
    // "sci" makes the result report source "direct".
    String sourcepoint = "";
    // click enables the key sound in myOnTouchLister. custom_mono is recomputed on every getPrefs
    // call.
    boolean actionbar = true, menu_alphabetic_sorting = false, custom_layout = false, custom_mono = false, click = false;
    // Set on the first ACTION_DOWN of a press and cleared on ACTION_UP, so a press gives one
    // vibration and one sound however many down events arrive.
    boolean was_clicked = false;
    private Context context;
    // Key-sound volume from preferences on a 0 to 100 scale, mapped to a player volume by a log
    // curve in myOnTouchLister.
    int soundVolume = 50;
    // When the key sound first plays, the music stream is raised to its maximum. userVolume keeps
    // the earlier level, and userVolumeChanged records that it must be put back, which onPause and
    // onDestroy do.
    boolean userVolumeChanged = false;
    AudioManager mAudioManager;
    int userVolume;
    // Player for the key sound. A new one is created for each press, and the previous one is
    // released first.
    MediaPlayer mp;
    // Top of the soundVolume scale, also used as the log base in the volume curve.
    private static final int MAX_VOLUME = 100;

    // Listener on the root layout added in onStart. It is kept so that a later onStart can remove
    // it before adding a new one.
    private View.OnLayoutChangeListener mOnLayoutChangeListener;
    private DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    // Snackbar showing the current message. It is non-null while one is pending, which makes
    // showLongToast skip new messages until it is reset.
    Snackbar toast_snackBar;


    // Empties all four fields and their flags and drops focus. It puts the placeholder letters
    // back on white backgrounds, which also removes the pink mark of a computed result.
    private void doAllClear()
    {
        a = "";
        b = "";
        c = "";
        d = "";
        a_focus = false;
        b_focus = false;
        c_focus = false;
        d_focus = false;
        a_decimal_point = false;
        b_decimal_point = false;
        c_decimal_point = false;
        d_decimal_point = false;
        a_exp = false;
        b_exp = false;
        c_exp = false;
        d_exp = false;
        tv1.setBackgroundColor(Color.WHITE);
        tv1.setText("A");
        tv2.setBackgroundColor(Color.WHITE);
        tv2.setText("B");
        tv3.setBackgroundColor(Color.WHITE);
        tv3.setText("C");
        tv4.setBackgroundColor(Color.WHITE);
        tv4.setText("D");
    }


    // Solves A·D = B·C for the one empty field. It first tidies unfinished input and rejects more
    // than one empty field. It then rejects a full set or any zero value, computes the missing
    // value and stores it back as a raw string. Each error is reported through showLongToast, and
    // the method returns early.
    private void doCalculate()
    {
        String message;

        // A lone minus sign, or a minus and a point, counts as empty. Without this step, parsing it
        // below would throw.
        if (a.equals("-") || a.equals("-."))
        {
            a = "";
            a_decimal_point = false;
            tv1.setText("A");
        }

        if (b.equals("-") || b.equals("-."))
        {
            b = "";
            b_decimal_point = false;
            tv2.setText("B");
        }

        if (c.equals("-") || c.equals("-."))
        {
            c = "";
            c_decimal_point = false;
            tv3.setText("C");
        }

        if (d.equals("-") || d.equals("-."))
        {
            d = "";
            d_decimal_point = false;
            tv4.setText("D");
        }

        // Counts empty fields; more than one means the proportion cannot be solved.
        int count = 0;

        if (a.isEmpty()) { ++count; }

        if (b.isEmpty()) { ++count; }

        if (c.isEmpty()) { ++count; }

        if (d.isEmpty()) { ++count; }

        if (count > 1)
        {
            message = getString(R.string.proportionerror);
            showLongToast(message);
            return;
        }

        // Trailing characters left by unfinished typing are cut off in this order: a point, then a
        // bare 'E', then 'E-'. For "3E-", only the last check matches, leaving "3".
        if (!a.isEmpty())
        {
            if (a.endsWith("."))
            {
                a = a.substring(0, a.length() - 1);
            }
        }

        if (!b.isEmpty())
        {
            if (b.endsWith("."))
            {
                b = b.substring(0, b.length() - 1);
            }
        }

        if (!c.isEmpty())
        {
            if (c.endsWith("."))
            {
                c = c.substring(0, c.length() - 1);
            }
        }

        if (!d.isEmpty())
        {
            if (d.endsWith("."))
            {
                d = d.substring(0, d.length() - 1);
            }
        }

        // After an exponent marker is cut, the field text is redrawn so that what is shown matches
        // the value that will be parsed.
        if (!a.isEmpty())
        {
            if (a.endsWith("E"))
            {
                a = a.substring(0, a.length() - 1);
                doSettv1outputtexts(formatNumber(a));
            }
        }

        if (!b.isEmpty())
        {
            if (b.endsWith("E"))
            {
                b = b.substring(0, b.length() - 1);
                doSettv2outputtexts(formatNumber(b));
            }
        }

        if (!c.isEmpty())
        {
            if (c.endsWith("E"))
            {
                c = c.substring(0, c.length() - 1);
                doSettv3outputtexts(formatNumber(c));
            }
        }

        if (!d.isEmpty())
        {
            if (d.endsWith("E"))
            {
                d = d.substring(0, d.length() - 1);
                doSettv4outputtexts(formatNumber(d));
            }
        }

        // "E-" needs its own pass because the 'E' pass above only sees strings ending in 'E'. For
        // example, "2.5E-" becomes "2.5".
        if (a.length() > 1)
        {
            if (a.endsWith("E-"))
            {
                a = a.substring(0, a.length() - 2);
                doSettv1outputtexts(formatNumber(a));
            }
        }

        if (b.length() > 1)
        {
            if (b.endsWith("E-"))
            {
                b = b.substring(0, b.length() - 2);
                doSettv2outputtexts(formatNumber(b));
            }
        }

        if (c.length() > 1)
        {
            if (c.endsWith("E-"))
            {
                c = c.substring(0, c.length() - 2);
                doSettv3outputtexts(formatNumber(c));
            }
        }

        if (d.length() > 1)
        {
            if (d.endsWith("E-"))
            {
                d = d.substring(0, d.length() - 2);
                doSettv4outputtexts(formatNumber(d));
            }
        }

        // Recounted after trimming. Three non-empty fields means one unknown to solve; four means
        // nothing is missing.
        count = 0;

        if (!a.isEmpty()) { ++count; }

        if (!b.isEmpty()) { ++count; }

        if (!c.isEmpty()) { ++count; }

        if (!d.isEmpty()) { ++count; }

        if (count != 4)
        {
            // Every given value must be non-zero. A zero divisor would make BigDecimal.divide
            // throw, and the test covers all three given values, so a zero anywhere gets its own
            // message. Double.parseDouble is used only for this test.
            if (!a.isEmpty() && Double.parseDouble(a) == 0 || !b.isEmpty() && Double.parseDouble(b) == 0 || !c.isEmpty()
                    && Double.parseDouble(c) == 0 || !d.isEmpty() && Double.parseDouble(d) == 0)
            {
                message = getString(R.string.proportionerror3);
                showLongToast(message);
                return;
            }


            // Focus and highlights are cleared before solving, so the next key press does nothing
            // until a field is tapped again.
            tv1.setBackgroundColor(Color.WHITE);
            tv2.setBackgroundColor(Color.WHITE);
            tv3.setBackgroundColor(Color.WHITE);
            tv4.setBackgroundColor(Color.WHITE);
            a_focus = false;
            b_focus = false;
            c_focus = false;
            d_focus = false;

            // 308 significant digits, rounded half up. With a MathContext, divide rounds results
            // such as 1 divided by 3 instead of throwing for a non-terminating expansion.
            MathContext m = new MathContext(308, RoundingMode.HALF_UP);

            // Each branch divides the cross product of two known values by the third. Example: B =
            // 2, C = 3, D = 4 gives A = 2 × 3 / 4 = 1.5. stripTrailingZeros and toPlainString then
            // give "1.5" rather than a padded or exponent form.
            if (a.isEmpty())
            {
                a = new BigDecimal(b).multiply(new BigDecimal(c)).divide(new BigDecimal(d), m).stripTrailingZeros().toPlainString();

                if (a.length() > 1)
                {
                    if (a.endsWith(".0"))
                    {
                        a = a.substring(0, a.length() - 2);
                    }
                }

                // The result goes through formatNumber, and the display markup is then turned back
                // into raw form: the locale point becomes '.', and the ×10 superscript becomes
                // 'E'. With decimals 4, a result of 0.000012345 is stored as "1.2345E-5", so the
                // field keeps the rounded, shortened value it shows.
                a = formatNumber(a).replaceAll("\\" + point, "\\.").replace("×<small>10</small><sup><small>", "E").replace("</small></sup>", "");
                // Pink marks the computed field. doAllClear, doLayout and doTextBoxes set it back
                // to white.
                tv1.setBackgroundColor(0xFFFF6891);
                doSettv1outputtexts(formatNumber(a));
            }
            else if (b.isEmpty())
            {
                // Solving for B as A·D / C; C is non-zero because of the zero test above.
                b = new BigDecimal(a).multiply(new BigDecimal(d)).divide(new BigDecimal(c), m).stripTrailingZeros().toPlainString();

                if (b.length() > 1)
                {
                    if (b.endsWith(".0"))
                    {
                        b = b.substring(0, b.length() - 2);
                    }
                }

                b = formatNumber(b).replaceAll("\\" + point, "\\.").replace("×<small>10</small><sup><small>", "E").replace("</small></sup>", "");
                tv2.setBackgroundColor(0xFFFF6891);
                doSettv2outputtexts(formatNumber(b));
            }
            else if (c.isEmpty())
            {
                // Solving for C as A·D / B.
                c = new BigDecimal(a).multiply(new BigDecimal(d)).divide(new BigDecimal(b), m).stripTrailingZeros().toPlainString();

                if (c.length() > 1)
                {
                    if (c.endsWith(".0"))
                    {
                        c = c.substring(0, c.length() - 2);
                    }
                }

                c = formatNumber(c).replaceAll("\\" + point, "\\.").replace("×<small>10</small><sup><small>", "E").replace("</small></sup>", "");
                tv3.setBackgroundColor(0xFFFF6891);
                doSettv3outputtexts(formatNumber(c));
            }
            else if (d.isEmpty())
            {
                // Solving for D as B·C / A.
                d = new BigDecimal(b).multiply(new BigDecimal(c)).divide(new BigDecimal(a), m).stripTrailingZeros().toPlainString();

                if (d.length() > 1)
                {
                    if (d.endsWith(".0"))
                    {
                        d = d.substring(0, d.length() - 2);
                    }
                }

                d = formatNumber(d).replaceAll("\\" + point, "\\.").replace("×<small>10</small><sup><small>", "E").replace("</small></sup>", "");
                tv4.setBackgroundColor(0xFFFF6891);
                doSettv4outputtexts(formatNumber(d));
            }
        }
        else
        {
            // All four fields are filled, so there is no unknown and nothing is computed.
            message = getString(R.string.proportionerror2);
            showLongToast(message);
        }
    }


    // Deletes the last character of the focused field. Deleting a point or an 'E' clears the
    // matching flag so it can be typed again. When the field becomes empty, its letter is shown
    // instead of blank text. With no focus, or an empty focused field, nothing changes. Example:
    // "2.5E" becomes "2.5" with the exponent flag cleared.
    private void doClear()
    {
        TextView tv;
        String label;
        if (a_focus)
        {
            if (a.isEmpty()) { return; }

            if (a.endsWith(".")) { a_decimal_point = false; }

            if (a.endsWith("E")) { a_exp = false; }

            a = a.substring(0, a.length() - 1);
            if (!a.isEmpty())
            {
                doSettv1outputtexts(formatNumber(a));
                return;
            }
            else
            {
                tv = tv1;
                label = "A";
            }
        }

        else if (b_focus)
        {
            if (b.isEmpty()) { return; }

            if (b.endsWith(".")) { b_decimal_point = false; }

            if (b.endsWith("E")) { b_exp = false; }

            b = b.substring(0, b.length() - 1);
            if (!b.isEmpty())
            {
                doSettv2outputtexts(formatNumber(b));
                return;
            }
            else
            {
                tv = tv2;
                label = "B";
            }
        }

        else if (c_focus)
        {
            if (c.isEmpty()) { return; }

            if (c.endsWith(".")) { c_decimal_point = false; }

            if (c.endsWith("E")) { c_exp = false; }

            c = c.substring(0, c.length() - 1);
            if (!c.isEmpty())
            {
                doSettv3outputtexts(formatNumber(c));
                return;
            }
            else
            {
                tv = tv3;
                label = "C";
            }
        }

        else if (d_focus)
        {
            if (d.isEmpty()) { return; }

            if (d.endsWith(".")) { d_decimal_point = false; }

            if (d.endsWith("E")) { d_exp = false; }

            d = d.substring(0, d.length() - 1);
            if (!d.isEmpty())
            {
                doSettv4outputtexts(formatNumber(d));
                return;
            }
            else
            {
                tv = tv4;
                label = "D";
            }
        }

        else { return; }

        // Reached only when the focused field has just become empty.
        tv.setText(label);
    }

    // split takes a regular expression, so the '|' separator is escaped. The result of
    // CustomMono.doCustomMono is stored in custom_mono, which sends doLayout and setUpNavigation
    // down their mono-theme paths.
    private void doCustom_Layout_Values(String value)
    {
        layout_values = value.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }


    // Adds a point to the focused field unless it already has one or has an exponent, where the
    // point would land in the exponent. An empty field gets "0.", so the value never starts with a
    // bare point. A field holding "-" becomes "-.", which doCalculate treats as empty.
    private void doDecimalpoint()
    {
        if (a_focus)
        {
            if (a_decimal_point || a_exp) { return; }

            if (a.isEmpty())
            {
                a = a + "0" + ".";
            }
            else
            {
                a = a + ".";
            }

            a_decimal_point = true;
            doSettv1outputtexts(formatNumber(a));
        }
        else if (b_focus)
        {
            if (b_decimal_point || b_exp) { return; }

            if (b.isEmpty())
            {
                b = b + "0" + ".";
            }
            else
            {
                b = b + ".";
            }

            b_decimal_point = true;
            doSettv2outputtexts(formatNumber(b));
        }
        else if (c_focus)
        {
            if (c_decimal_point || c_exp) { return; }

            if (c.isEmpty())
            {
                c = c + "0" + ".";
            }
            else
            {
                c = c + ".";
            }

            c_decimal_point = true;
            doSettv3outputtexts(formatNumber(c));
        }
        else if (d_focus)
        {
            if (d_decimal_point || d_exp) { return; }

            if (d.isEmpty())
            {
                d = d + "0" + ".";
            }
            else
            {
                d = d + ".";
            }

            d_decimal_point = true;
            doSettv4outputtexts(formatNumber(d));
        }
    }


    // Appends 'E' to start an exponent, at most once and never on an empty field. Until digits
    // follow, formatNumber shows the bare marker as ×10 to the power 0.
    private void doExp()
    {
        if (a_focus)
        {
            if (a_exp || a.isEmpty()) { return; }

            a = a + "E";
            a_exp = true;
            doSettv1outputtexts(formatNumber(a));
        }
        else if (b_focus)
        {
            if (b_exp || b.isEmpty()) { return; }

            b = b + "E";
            b_exp = true;
            doSettv2outputtexts(formatNumber(b));
        }
        else if (c_focus)
        {
            if (c_exp || c.isEmpty()) { return; }

            c = c + "E";
            c_exp = true;
            doSettv3outputtexts(formatNumber(c));
        }
        else if (d_focus)
        {
            if (d_exp || d.isEmpty()) { return; }

            d = d + "E";
            d_exp = true;
            doSettv4outputtexts(formatNumber(d));
        }
    }

    // Styles the keypad and field colours for the current design and locale. onStart runs it from
    // a one-shot global layout listener. It sets margins and padding, the point label, text size
    // and height by screen size, and button backgrounds and text colours. It then colours the
    // screen background, dividers and titles through MonoThemes or StandardThemes.
    private void doLayout()
    {
        int margin = 0;

        // Margins in dp by design: the custom design 18 reads them from layout_values[16], designs
        // above 20 use 0, and 19 and 20 use 3. Designs 17 and below keep their margins and only
        // lose padding.
        if (design > 17)
        {
            if (design == 18)
            {
                margin = Integer.parseInt(layout_values[16]);
            }
            else if (design > 20)
            {
                margin = 0;
            }
            else
            {
                margin = 3;
            }

            // The margin value is passed through Utils.dpToPixels before it is applied to each
            // button's margins.
            margin = Utils.dpToPixels(this, margin);

            for (Button button1 : button)
            {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) button1.getLayoutParams();
                params.setMargins(margin, margin, margin, margin);
                button1.setLayoutParams(params);
                button1.setPadding(0, 0, 0, 0);
            }
        }
        else
        {
            for (Button button1 : button)
            {
                button1.setPadding(0, 0, 0, 0);
            }
        }

        // Locales with a comma separator get the comma on button 0 and in point. formatNumber and
        // doCalculate use point to convert between shown and raw text.
        if (CheckForComma.isComma(this))
        {
            button[0].setText(getString(R.string.comma));
            point = getString(R.string.comma);
        }
        else
        {
            point = ".";
        }

        // Button height is the text size in dp times density times 2.5. Example: screensize 3 with
        // density 2.0 gives 20 × 2.0 × 2.5 = 100 pixels. Sizes 1 and 2 and unknown sizes use 15 dp
        // text, 4 uses 20, 5 uses 25 and 6 uses 35.
        float scale = getResources().getDisplayMetrics().density;
        int textsize = 0;

        for (Button button1 : button)
        {
            button1.setTypeface(roboto);
            // The buttons get their listeners only here, so keys respond only after doLayout has
            // run at least once.
            button1.setOnTouchListener(myOnTouchLister);
            button1.setOnClickListener(btn1Listener);
            ViewGroup.LayoutParams params = button1.getLayoutParams();

            switch (screensize)
            {
                case 1:
                case 2:
                    textsize = 15;
                    params.height = (int) Math.floor((15 * scale) * 2.5f);
                    button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                    break;
                case 3:
                case 4:
                    textsize = 20;
                    params.height = (int) Math.floor((20 * scale) * 2.5f);
                    button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                    break;
                case 5:
                    textsize = 25;
                    params.height = (int) Math.floor((25 * scale) * 2.5f);
                    button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                    break;
                case 6:
                    textsize = 35;
                    params.height = (int) Math.floor((35 * scale) * 2.5f);
                    button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                    break;
                default:
                    textsize = 15;
                    params.height = (int) Math.floor((15 * scale) * 2.5f);
                    button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                    break;
            }

            // Mono themes, and a custom layout judged mono, use plain drawables chosen by two
            // preferences: mono_borders picks the framed set, and pressed_color picks the variant
            // with a pressed colour. Text is black unless the custom layout supplies a colour at
            // index 14, or the design is 22 or 38 to 43, which use white.
            if (design > 20 || custom_mono)
            {
                int background;

                if (mono_borders)
                {
                    background = pressed_color ? R.drawable.frame_a_b_c_d : R.drawable.frame_a;
                }
                else
                {
                    background = pressed_color ? R.drawable.proportion_a_b_c_d : R.drawable.proportion_d;
                }

                button1.setBackgroundResource(background);
                int color = Color.BLACK;

                if (design == 18)
                {
                    color = Color.parseColor(layout_values[14]);
                }
                else if (design == 22 || (design > 37 && design < 44))
                {
                    color = Color.WHITE;
                }

                button1.setTextColor(color);
            }
            else
            {
                // Other designs leave all button styling to Buttons.doButtons.
                Buttons.doButtons(button1, this, design, threed, layout_values);
            }
        }

        // Fields are drawn black on white on each run, including a field that has focus or holds a
        // computed result.
        tv1.setTextColor(Color.BLACK);
        tv1.setBackgroundColor(Color.WHITE);
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundColor(Color.WHITE);
        tv3.setTextColor(Color.BLACK);
        tv3.setBackgroundColor(Color.WHITE);
        tv4.setTextColor(Color.BLACK);
        tv4.setBackgroundColor(Color.WHITE);
        LinearLayout main_linear_background = findViewById(R.id.main_linear_background);
        View v1 = findViewById(R.id.custom_calc_divide);
        View v2 = findViewById(R.id.custom_calc_divide1);

        // Designs above 20 colour the background, dividers and title texts through MonoThemes.
        // Other designs use StandardThemes with the 3D flag and the custom values.
        if (design > 20)
        {
            MonoThemes.doLinearLayoutBackground(this, design, main_linear_background);
            MonoThemes.doViewBackground(this, design, v1);
            MonoThemes.doViewBackground(this, design, v2);
            MonoThemes.doTextViewTextColor(this, design, header);
            MonoThemes.doTextViewTextColor(this, design, subheader);
            MonoThemes.doTextViewTextColor(this, design, spacer2);
        }
        else
        {
            StandardThemes.doLinearLayoutBackground(main_linear_background, design, threed, layout_values);
            StandardThemes.doViewBackground(v1, design, layout_values);
            StandardThemes.doViewBackground(v2, design, layout_values);
            StandardThemes.doTitleTextViews(header, design, layout_values);
            StandardThemes.doTitleTextViews(subheader, design, layout_values);
            StandardThemes.doTitleTextViews(spacer2, design, layout_values);
        }
    }

    // Restarts this screen with its own intent. Animations are turned off for both the finish and
    // the new start, so the swap shows no transition.
    private void doMakeNewActivity()
    {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }


    // Appends a digit to the focused field within length limits. Without an exponent, the fraction
    // holds at most decimals digits, and a number without a point stops at 12 characters, counting
    // a minus sign. Once an 'E' is present, those limits no longer apply. The exponent then holds
    // up to six digits after 'E', or five after 'E-', because both checks count the minus. Example
    // with decimals 4: "1.2345" ignores a further digit.
    private void doNumber(String number)
    {
        if (a_focus)
        {
            if (!a.contains("E") && a.contains("."))
            {
                if (a.substring(a.indexOf(".") + 1).length() == decimals) { return; }
            }
            if (!a.contains("E") && !a.contains("."))
            {
                if (a.length() > 11) { return; }
            }
            if (a.contains("E-"))
            {
                if (a.substring(a.indexOf("E-") + 2).length() > 5) { return; }
            }
            if (a.contains("E"))
            {
                if (a.substring(a.indexOf("E") + 1).length() > 5) { return; }
            }
            a = a + number;
            doSettv1outputtexts(formatNumber(a));
        }
        else if (b_focus)
        {
            if (!b.contains("E") && b.contains("."))
            {
                if (b.substring(b.indexOf(".") + 1).length() == decimals) { return; }
            }
            if (!b.contains("E") && !b.contains("."))
            {
                if (b.length() > 11) { return; }
            }
            if (b.contains("E-"))
            {
                if (b.substring(b.indexOf("E-") + 2).length() > 5) { return; }
            }
            if (b.contains("E"))
            {
                if (b.substring(b.indexOf("E") + 1).length() > 5) { return; }
            }
            b = b + number;
            doSettv2outputtexts(formatNumber(b));
        }
        else if (c_focus)
        {
            if (!c.contains("E") && c.contains("."))
            {
                if (c.substring(c.indexOf(".") + 1).length() == decimals) { return; }
            }
            if (!c.contains("E") && !c.contains("."))
            {
                if (c.length() > 11) { return; }
            }
            if (c.contains("E-"))
            {
                if (c.substring(c.indexOf("E-") + 2).length() > 5) { return; }
            }
            if (c.contains("E"))
            {
                if (c.substring(c.indexOf("E") + 1).length() > 5) { return; }
            }
            c = c + number;
            doSettv3outputtexts(formatNumber(c));
        }
        else if (d_focus)
        {
            if (!d.contains("E") && d.contains("."))
            {
                if (d.substring(d.indexOf(".") + 1).length() == decimals) { return; }
            }
            if (!d.contains("E") && !d.contains("."))
            {
                if (d.length() > 11) { return; }
            }
            if (d.contains("E-"))
            {
                if (d.substring(d.indexOf("E-") + 2).length() > 5) { return; }
            }
            if (d.contains("E"))
            {
                if (d.substring(d.indexOf("E") + 1).length() > 5) { return; }
            }
            d = d + number;
            doSettv4outputtexts(formatNumber(d));
        }
    }


    // Toggles a sign in the focused field. Without an exponent, it adds or removes the number's
    // leading minus, and an empty field becomes "-" so the sign can be typed first. With an
    // exponent, only the exponent's sign changes: "5E" becomes "5E-", "-5E3" becomes "-5E-3", and
    // "5E-3" goes back to "5E3". The mantissa's sign stays as it was.
    private void doPlusMinus()
    {
        if (a_focus)
        {
            if (a.isEmpty())
            {
                a = "-";
            }
            else if (!a_exp && !a.contains("-"))
            {
                a = "-" + a;
            }
            else if (!a_exp && a.contains("-"))
            {
                a = a.replace("-", "");
            }
            else if (a_exp && a.endsWith("E"))
            {
                a = a + "-";
            }
            else if (a_exp && !a.substring(a.indexOf("E")).contains("-"))
            {
                a = a.replace("E", "E-");
            }
            else if (a_exp && a.substring(a.indexOf("E")).contains("-"))
            {
                a = a.replace("E-", "E");
            }
            doSettv1outputtexts(formatNumber(a));
        }
        else if (b_focus)
        {
            if (b.isEmpty())
            {
                b = "-";
            }
            else if (!b_exp && !b.contains("-"))
            {
                b = "-" + b;
            }
            else if (!b_exp && b.contains("-"))
            {
                b = b.replace("-", "");
            }
            else if (b_exp && b.endsWith("E"))
            {
                b = b + "-";
            }
            else if (b_exp && !b.substring(b.indexOf("E")).contains("-"))
            {
                b = b.replace("E", "E-");
            }
            else if (b_exp && b.substring(b.indexOf("E")).contains("-"))
            {
                b = b.replace("E-", "E");
            }
            doSettv2outputtexts(formatNumber(b));
        }
        else if (c_focus)
        {
            if (c.isEmpty())
            {
                c = "-";
            }
            else if (!c_exp && !c.contains("-"))
            {
                c = "-" + c;
            }
            else if (!c_exp && c.contains("-"))
            {
                c = c.replace("-", "");
            }
            else if (c_exp && c.endsWith("E"))
            {
                c = c + "-";
            }
            else if (c_exp && !c.substring(c.indexOf("E")).contains("-"))
            {
                c = c.replace("E", "E-");
            }
            else if (c_exp && c.substring(c.indexOf("E")).contains("-"))
            {
                c = c.replace("E-", "E");
            }
            doSettv3outputtexts(formatNumber(c));
        }
        else if (d_focus)
        {
            if (d.isEmpty())
            {
                d = "-";
            }
            else if (!d_exp && !d.contains("-"))
            {
                d = "-" + d;
            }
            else if (!d_exp && d.contains("-"))
            {
                d = d.replace("-", "");
            }
            else if (d_exp && d.endsWith("E"))
            {
                d = d + "-";
            }
            else if (d_exp && !d.substring(d.indexOf("E")).contains("-"))
            {
                d = d.replace("E", "E-");
            }
            else if (d_exp && d.substring(d.indexOf("E")).contains("-"))
            {
                d = d.replace("E-", "E");
            }
            doSettv4outputtexts(formatNumber(d));
        }
    }


    // Shows formatted text in field A, parsed as HTML because formatNumber writes exponents with
    // small and sup tags. API 24 and later use the call with an explicit mode; older levels use
    // the single-argument form.
    private void doSettv1outputtexts(String outputtext)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            tv1.setText(Html.fromHtml(outputtext, Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            tv1.setText(Html.fromHtml(outputtext));
        }
    }


    // Same as for field A, for field B.
    private void doSettv2outputtexts(String outputtext)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            tv2.setText(Html.fromHtml(outputtext, Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            tv2.setText(Html.fromHtml(outputtext));
        }
    }


    // Same as for field A, for field C.
    private void doSettv3outputtexts(String outputtext)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            tv3.setText(Html.fromHtml(outputtext, Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            tv3.setText(Html.fromHtml(outputtext));
        }
    }


    // Same as for field A, for field D.
    private void doSettv4outputtexts(String outputtext)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            tv4.setText(Html.fromHtml(outputtext, Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            tv4.setText(Html.fromHtml(outputtext));
        }
    }


    // Gives keypad focus to field 1 to 4 and paints it yellow, with the other fields white. Case 4
    // paints tv4 itself and returns; the other cases fall through to whitening tv4 below the
    // switch. Any other number changes nothing.
    private void doTextBoxes(int number)
    {
        int color;
        switch (number)
        {
            case 1:
                a_focus = true;
                b_focus = false;
                c_focus = false;
                d_focus = false;
                color = 0xFFBFBF3E;
                tv1.setBackgroundColor(color);
                tv2.setBackgroundColor(Color.WHITE);
                tv3.setBackgroundColor(Color.WHITE);
                break;
            case 2:
                a_focus = false;
                b_focus = true;
                c_focus = false;
                d_focus = false;
                color = 0xFFBFBF3E;
                tv1.setBackgroundColor(Color.WHITE);
                tv2.setBackgroundColor(color);
                tv3.setBackgroundColor(Color.WHITE);
                break;
            case 3:
                a_focus = false;
                b_focus = false;
                c_focus = true;
                d_focus = false;
                color = 0xFFBFBF3E;
                tv1.setBackgroundColor(Color.WHITE);
                tv2.setBackgroundColor(Color.WHITE);
                tv3.setBackgroundColor(color);
                break;
            case 4:
                a_focus = false;
                b_focus = false;
                c_focus = false;
                d_focus = true;
                color = 0xFFBFBF3E;
                tv1.setBackgroundColor(Color.WHITE);
                tv2.setBackgroundColor(Color.WHITE);
                tv3.setBackgroundColor(Color.WHITE);
                tv4.setBackgroundColor(color);
                return;
            default:
                return;
        }

        tv4.setBackgroundColor(Color.WHITE);
    }


    // Turns a raw field string into display HTML. Fraction digits are rounded to decimals, and
    // integer parts over eleven digits and very small values move to scientific form. Exponents of
    // E-4 and below, and all positive exponents, are shown as a ×10 superscript, while E-1 to E-3
    // are written out as plain decimals. Finally '.' becomes the locale point. On any exception,
    // the partly converted string is returned with only the point swapped.
    private String formatNumber(final String string)
    {
        // A lone minus cannot be parsed, so it is shown as typed while the user starts a negative
        // number.
        if (string.equals("-"))
        {
            return string;
        }

        String string_to_return = string;

        try
        {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Grouping style from the default preferences, "2" if unset: 1 means no grouping, 3
            // means groups of four, and anything else means groups of three. A non-numeric value
            // makes Integer.parseInt throw, which lands in the catch below.
            String separators = sharedPrefs.getString("prefs_list22", "2");
            Objects.requireNonNull(separators);
            int setting = Integer.parseInt(separators);
            // Fraction pattern: one '#' per typed fraction digit, capped at decimals, and at least
            // one. Example with decimals 4: "3.14159" gives ".####", so the number is shown as
            // 3.1416, while "7" gives ".#".
            StringBuilder format = new StringBuilder(".");

            if (string.contains("."))
            {
                int length = string.substring(string.indexOf(".") + 1).length();

                if (length > decimals)
                {
                    length = decimals;
                }

                if (length != 0)
                {
                    for (int i = 0; i < length; ++i) { format.append("#"); }
                }
                else
                {
                    format.append("#");
                }
            }
            else
            {
                format.append("#");
            }

            // English symbols with '.' and ',' fix the formatter's output regardless of the device
            // locale. The later string steps can then search for '.' and strip ',', and the locale
            // point is put in only at the end.
            DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
            unusualSymbols.setDecimalSeparator('.');
            unusualSymbols.setGroupingSeparator(',');
            NumberFormat formatter = new DecimalFormat("#,###" + format, unusualSymbols);

            if (setting == 1)
            {
                formatter = new DecimalFormat("#" + format, unusualSymbols);
            } else if (setting == 3)
            {
                formatter = new DecimalFormat("#,####" + format, unusualSymbols);
            }

            // A plain positive integer longer than eleven digits is rewritten as the first digit,
            // a point, the remaining digits and an exponent. Example: "123456789012" becomes
            // "1.23456789012E11". The positive-exponent branch below then rounds the mantissa with
            // the ".#" pattern built from the input, so the field shows 1.2×10 to the power 11.
            if (!string.contains("-") && !string.contains(".") && !string.contains("E"))
            {
                if (string.length() > 11)
                {
                    string_to_return = string.charAt(0) + "." + string.substring(1) + "E" + (string.length() - 1);
                }
            }

            // Same rewrite when there is a fraction. The integer digits after the first and the
            // fraction digits form the mantissa, which is rounded here, and the exponent is the
            // integer digit count minus one. Example: a 13-digit integer part gives exponent 12.
            if (!string_to_return.contains("-") && string_to_return.contains(".") && !string_to_return.contains("E"))
            {
                if (string_to_return.substring(0, string_to_return.indexOf(".")).length() > 11)
                {
                    String string2 = string_to_return.substring(1, string_to_return.indexOf(".")) + string_to_return.substring(string_to_return.indexOf(".") + 1);
                    string_to_return = formatter.format(Double.parseDouble(string_to_return.charAt(0) + "." + string2)) + "E" +
                            string_to_return.substring(1, string_to_return.indexOf(".")).length();
                }
            }

            // This is the negative form of the rule above. The sign and the first digit stay
            // together, so "-123456789012" gives exponent 11 (length minus two, since the sign
            // is not a digit).
            if (string_to_return.contains("-") && !string_to_return.contains(".") && !string_to_return.contains("E"))
            {
                if (string_to_return.length() > 11)
                {
                    string_to_return = string_to_return.substring(0, 2) + "." + string_to_return.substring(2) + "E" + (string_to_return.length() - 2);
                }
            }

            // Negative form with a fraction: the sign and first digit stay before the new point,
            // and the exponent counts the integer digits after the first.
            if (string_to_return.contains("-") && string_to_return.contains(".") && !string_to_return.contains("E"))
            {
                if (string_to_return.substring(0, string_to_return.indexOf(".")).length() > 11)
                {
                    String string2 = string_to_return.substring(2, string_to_return.indexOf(".")) + string_to_return.substring(string_to_return.indexOf(".") + 1);
                    string_to_return = formatter.format(Double.parseDouble(string_to_return.substring(0, 2) + "." + string2)) + "E" +
                            string_to_return.substring(2, string_to_return.indexOf(".")).length();
                }
            }

            // Small numbers: this applies when the integer part is 0 or -0 and the fraction is
            // longer than decimals. The first decimals-1 fraction digits are then compared with
            // zeros below. If they are all zero, the value is rewritten in scientific form with a
            // negative exponent. Otherwise normal rounding applies later, so "0.0123456" with
            // decimals 4 shows 0.0123.
            if (string_to_return.contains(".") && (string_to_return.substring(0, string_to_return.indexOf(".")).equals("0")
                    || string_to_return.substring(0, string_to_return.indexOf(".")).equals("-0"))
                    && string_to_return.substring(string_to_return.indexOf(".") + 1).length() > decimals)
            {
                boolean negative = false;

                if (string_to_return.startsWith("-"))
                {
                    negative = true;
                }

                String zeros = "";

                // zeros holds decimals minus one zeros; a decimals value outside 2 to 15 leaves it
                // empty.
                switch (decimals)
                {
                    case 2:
                        zeros = "0";
                        break;
                    case 3:
                        zeros = "00";
                        break;
                    case 4:
                        zeros = "000";
                        break;
                    case 5:
                        zeros = "0000";
                        break;
                    case 6:
                        zeros = "00000";
                        break;
                    case 7:
                        zeros = "000000";
                        break;
                    case 8:
                        zeros = "0000000";
                        break;
                    case 9:
                        zeros = "00000000";
                        break;
                    case 10:
                        zeros = "000000000";
                        break;
                    case 11:
                        zeros = "0000000000";
                        break;
                    case 12:
                        zeros = "00000000000";
                        break;
                    case 13:
                        zeros = "000000000000";
                        break;
                    case 14:
                        zeros = "0000000000000";
                        break;
                    case 15:
                        zeros = "00000000000000";
                        break;
                }

                // Example with decimals 4: "0.0004567" has "000" as its first three fraction
                // digits, so it continues into the rewrite.
                if (string_to_return.substring(string_to_return.indexOf(".") + 1,
                        string_to_return.indexOf(".") + decimals).equals(zeros))
                {
                    String string2 = string_to_return.substring(string_to_return.indexOf(".") + 1);

                    // counter counts the leading fraction zeros, and the exponent is counter plus
                    // one. "0.0004567" has three zeros and becomes "4.567E-4"; "0.000012345"
                    // becomes "1.2345E-5".
                    int counter = 0;
                    String first_significant_number = "";

                    for (int i = 0; i < string2.length(); ++i)
                    {
                        if (!string2.startsWith("0", i))
                        {
                            first_significant_number = string2.substring(i, i + 1);
                            string2 = string2.substring(i + 1);
                            break;
                        }
                        ++counter;
                    }

                    // When the significant digit was the last one, "0" fills in as the remaining
                    // digits. For example, "0.000005" with decimals 4 gives "5.0E-6".
                    if (string2.isEmpty())
                    {
                        string2 = "0";
                    }

                    // A fraction of only zeros has no significant digit and becomes "0".
                    if (first_significant_number.isEmpty())
                    {
                        string_to_return = "0";
                    }
                    else
                    {
                        if (negative)
                        {
                            string_to_return = "-" + first_significant_number + "." + string2 + "E-" + (counter + 1);
                        }
                        else
                        {
                            string_to_return = first_significant_number + "." + string2 + "E-" + (counter + 1);
                        }
                    }
                }
            }

            // Negative exponents. A bare "E-" shows the superscript with only the minus. Exponents
            // above 3 keep the superscript form, with the mantissa rounded by formatter and commas
            // stripped. Exponents 1 to 3 are expanded by multiplying the mantissa by 0.1, 0.01 or
            // 0.001.
            if (string_to_return.contains("E-"))
            {
                if (string_to_return.endsWith("E-"))
                {
                    string_to_return = string_to_return.replace("E-", "×<small>10</small><sup><small>-</small></sup>");
                }
                else
                {
                    if (Double.parseDouble(string_to_return.substring(string_to_return.indexOf("E-") + 2)) > 3)
                    {
                        String string2 = formatter.format(Double.parseDouble(string_to_return.substring(0, string_to_return.indexOf("E-"))));
                        string2 = string2.replaceAll(",", "");

                        string_to_return = string2 + "×<small>10</small><sup><small>" +
                                string_to_return.substring(string_to_return.indexOf("E-") + 1) + "</small></sup>";
                    }
                    else
                    {
                        StringBuilder string2 = new StringBuilder();

                        // The loop adds exponent minus one zeros, so "0." + zeros + "1" equals ten
                        // to the minus exponent. Example: "2E-3" builds "0.001" and yields
                        // Double.toString(0.002), which is "0.002".
                        for (int i = 1; i < Integer.parseInt(string_to_return.substring(string_to_return.indexOf("E-") + 2)); ++i)
                        {
                            string2.append("0");
                        }

                        string_to_return = Double.toString(Double.parseDouble(string_to_return.substring(0, string_to_return.indexOf("E-"))) *
                                Double.parseDouble("0." + string2 + "1"));
                    }
                }
            }
            else if (!string_to_return.contains("E"))
            {
                // Without an exponent, the value is simply rounded by formatter. A trailing point
                // is cut before parsing and put back, so "12." stays "12." while the user is about
                // to type fraction digits. Grouping commas from the pattern are removed again
                // afterwards.
                if (string_to_return.contains(".") && string_to_return.endsWith("."))
                {
                    string_to_return = formatter.format(Double.parseDouble(string_to_return.substring(0, string_to_return.length() - 1))) + ".";
                }
                else
                {
                    string_to_return = formatter.format(Double.parseDouble(string_to_return));
                }
                string_to_return = string_to_return.replaceAll(",", "");
            }
            else
            {
                // Positive exponent: a bare 'E' is shown as ×10 to the power 0 until a digit
                // follows. Otherwise the mantissa is rounded and the exponent digits go into the
                // superscript unchanged, so "1.5E8" shows 1.5×10 to the power 8.
                if (string_to_return.endsWith("E"))
                {
                    string_to_return = string_to_return.replace("E", "×<small>10</small><sup><small>0</small></sup>");
                }
                else
                {
                    String string2 = formatter.format(Double.parseDouble(string_to_return.substring(0, string_to_return.indexOf("E"))));
                    string2 = string2.replaceAll(",", "");

                    string_to_return = string2 + "×<small>10</small><sup><small>" +
                            string_to_return.substring(string_to_return.indexOf("E") + 1) + "</small></sup>";
                }
            }

            // Rounding can leave a negative zero such as "-0", which is shown as "0".
            if (string_to_return.equals("-0") || string_to_return.equals("-0.0"))
            {
                string_to_return = "0";
            }

        } catch (Exception ex)
        {
            // Example: "-." reaches Double.parseDouble("-") in the trailing-point branch, which
            // throws, so the field shows "-." with the locale point.
            string_to_return = string_to_return.replaceAll("\\.", "\\" + point);
            return string_to_return;
        }

        // The backslash makes the point character literal in the replacement string, where '\' and
        // '$' are otherwise special.
        string_to_return = string_to_return.replaceAll("\\.", "\\" + point);

        return string_to_return;
    }

    // Choosing this screen's own drawer entry just closes the drawer. Every other id is handled by
    // MenuItems.getMenuItems with the "others" tag.
    private void getMenuItems(int id)
    {
        if (id == R.id.proportion)
        {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        else
        {
            MenuItems.getMenuItems(this, id, "others");
        }
    }


    // Loads user settings from the default preferences into the fields used by onStart, doLayout
    // and the listeners. It runs in both onStart and onResume, and it must run before doLayout and
    // setUpNavigation because it sets design and layout_values.
    private void getPrefs()
    {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        String next_syst = "";

        // The checkbox chooses between the mono theme list, with 21 as default, and the standard
        // list, with 19. design then takes the stored value from the chosen list.
        if (sharedPrefs.getBoolean("prefs_checkbox73", false))
        {
            next_syst = "prefs_list23";
            design = 21;
        }
        else
        {
            next_syst = "prefs_list1";
            design = 19;
        }

        String value = sharedPrefs.getString(next_syst, String.valueOf(design));
        Objects.requireNonNull(value);
        design = Integer.parseInt(value);

        // List preferences are stored as strings and parsed here; a non-numeric value makes
        // Integer.parseInt throw.
        value = sharedPrefs.getString("prefs_list2", "4");
        Objects.requireNonNull(value);
        decimals = Integer.parseInt(value);

        value = sharedPrefs.getString("prefs_list8", "3");
        Objects.requireNonNull(value);
        vibration = Integer.parseInt(value);

        vibration_mode = sharedPrefs.getBoolean("prefs_checkbox1", true);
        threed = sharedPrefs.getBoolean("prefs_checkbox15", true);
        screen_on = sharedPrefs.getBoolean("prefs_checkbox7", false);
        full_screen = sharedPrefs.getBoolean("prefs_checkbox8", false);
        include_more_calcs = sharedPrefs.getString("prefs_list17", "");
        actionbar = sharedPrefs.getBoolean("prefs_checkbox31", true);
        custom_layout = sharedPrefs.getBoolean("prefs_checkbox46", false);
        vibrate_after = sharedPrefs.getBoolean("prefs_checkbox37", false);
        menu_alphabetic_sorting = sharedPrefs.getBoolean("prefs_checkbox53", false);
        directback = sharedPrefs.getBoolean("prefs_checkbox69", false);
        mono_borders = sharedPrefs.getBoolean("prefs_checkbox74", true);
        pressed_color = sharedPrefs.getBoolean("prefs_checkbox75", true);
        click = sharedPrefs.getBoolean("prefs_checkbox76", false);

        value = sharedPrefs.getString("prefs_list25", "50");
        Objects.requireNonNull(value);
        soundVolume = Integer.parseInt(value);

        // One device model, matched by its manufacturer and model strings, has vibration turned
        // off whatever the setting.
        if (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("KFSOWI"))
        {
            vibration_mode = false;
        }

        // custom_mono is reset on every call, so it is true only while the custom layout is in
        // use.
        custom_mono = false;

        // The custom layout applies only to standard designs below 21, and it replaces the design
        // with 18. The default string has 19 '|'-separated fields, so indices 11, 14 and 16, which
        // are read elsewhere, exist even before the user edits the layout.
        if (custom_layout && design < 21)
        {
            design = 18;

            value = sharedPrefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|" +
                    "#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
            Objects.requireNonNull(value);
            doCustom_Layout_Values(value);
        }
    }

    // Back key handling in three steps. An open drawer is closed first. With directback set and a
    // caller known, SciCalculate is brought to the front with EXIT false and screen "other".
    // Otherwise the screen finishes with RESULT_OK and the result bundle, marked source "direct"
    // when opened from "sci" and "indirect" otherwise.
    private void onBackKeyPressed()
    {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT))
        {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        else if (directback && !sourcepoint.isEmpty())
        {
            Intent registerIntent = new Intent(getApplicationContext(), SciCalculate.class);
            registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            registerIntent.putExtra("EXIT", false);
            registerIntent.putExtra("screen", "other");
            startActivity(registerIntent);
        }
        else
        {
            if (sourcepoint.equals("sci"))
            {
                bundle.putString("source", "direct");
            }
            else
            {
                bundle.putString("source", "indirect");
            }

            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    // Loads the field strings and flags saved by writeInstanceState, using the current values as
    // defaults for missing keys. Returns whether a saved "a" exists, which callers take to mean
    // state was saved before. Focus is not stored, so it lasts only within one instance.
    private boolean readInstanceState(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        a = prefs.getString("a", a);
        a_decimal_point = prefs.getBoolean("a_decimal_point", a_decimal_point);
        b = prefs.getString("b", b);
        b_decimal_point = prefs.getBoolean("b_decimal_point", b_decimal_point);
        c = prefs.getString("c", c);
        c_decimal_point = prefs.getBoolean("c_decimal_point", c_decimal_point);
        d = prefs.getString("d", d);
        d_decimal_point = prefs.getBoolean("d_decimal_point", d_decimal_point);
        a_exp = prefs.getBoolean("a_exp", a_exp);
        b_exp = prefs.getBoolean("b_exp", b_exp);
        c_exp = prefs.getBoolean("c_exp", c_exp);
        d_exp = prefs.getBoolean("d_exp", d_exp);
        previous_include_more_calcs = prefs.getString("previous_include_more_calcs", previous_include_more_calcs);

        return prefs.contains("a");
    }


    // Builds the drawer menu through AddDrawerNavigation. Each selected item is marked checked and
    // routed to getMenuItems, and returning true keeps it shown as selected.
    private void setDrawerNav()
    {
        mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs, menu_alphabetic_sorting, full_screen, R.id.proportion, 2);
        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener()
                {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem)
                    {

                        menuItem.setChecked(true);
                        getMenuItems(menuItem.getItemId());

                        return true;
                    }
                }
        );
    }

    // Same reset of field strings and flags as doAllClear, without touching views, so it can run
    // in onStart before setContentView.
    private void setInitialState()
    {
        a = "";
        b = "";
        c = "";
        d = "";
        a_decimal_point = false;
        b_decimal_point = false;
        c_decimal_point = false;
        d_decimal_point = false;
        a_exp = false;
        b_exp = false;
        c_exp = false;
        d_exp = false;
    }

    // Sets up the drawer through AddNavigation and the toolbar look. With the action bar enabled,
    // the custom toolbar row is emptied. Without it, the logo is hidden and a close icon starts
    // SciCalculate with EXIT true; for designs above 20 the icon is white, except on 22 and 38 to
    // 43, where it is black. The settings and help entries then get theme icons, text colour and
    // click handlers that open Preferences and Helplist.
    private void setUpNavigation()
    {
        mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values,
                threed, actionbar);

        if (actionbar)
        {
            LinearLayout toolbar_layout = findViewById(R.id.toolbar_layout);
            toolbar_layout.removeAllViews();
        }
        else
        {
            ImageView logo = findViewById(R.id.main_toolbar_logo);
            logo.setVisibility(View.GONE);
            ImageView close_icon = findViewById(R.id.main_close_icon);

            if (design > 20)
            {
                int resource = R.drawable.ic_clear_white_48dp;

                if (design == 22 || (design > 37 && design < 44))
                {
                    resource = R.drawable.ic_clear_black_48dp;
                }

                close_icon.setImageResource(resource);
            }

            close_icon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent registerIntent = new Intent(getApplicationContext(), SciCalculate.class);
                    registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    registerIntent.putExtra("EXIT", true);
                    startActivity(registerIntent);
                }
            });
        }

        TextView settings_text = findViewById(R.id.main_drawer_settings);
        TextView help_text = findViewById(R.id.main_drawer_help);
        ImageView settings_icon = findViewById(R.id.main_drawer_icon_settings);
        ImageView help_icon = findViewById(R.id.main_drawer_icon_help);

        ImageView[] imageviews = {settings_icon, help_icon};

        Drawable[] drawables = Drawables.getMenuIconDrawables(this, design, custom_mono,
                layout_values);

        // Only the first two drawables are used: settings first, then help.
        for (int i = 0; i < 2; i++)
        {
            imageviews[i].setImageDrawable(drawables[i]);
        }

        if (custom_mono || design > 20)
        {
            // The darker secondary text colour is used for designs 21, 23 to 37 and 44. It is also
            // used for a custom mono layout whose colour at index 11 contrasts best with black.
            if (((design > 20 && (design < 38 && design != 22)) || design == 44) ||
                    (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK))
            {
                settings_text.setTextColor(getResources().getColor(R.color.secondary_text_default_material_light));
                help_text.setTextColor(getResources().getColor(R.color.secondary_text_default_material_light));
            }
        }

        settings_text.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent().setClass(Proportion.this, Preferences.class);
                startActivity(i);
            }
        });

        help_text.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent().setClass(Proportion.this, Helplist.class);
                startActivity(i);
            }
        });
    }

    // Shows a message for 3500 ms as a Snackbar with a custom text view, centred at the top. A new
    // Snackbar is made only when none is pending, so a message sent while another is on screen is
    // not shown. The Snackbar view stays invisible until onShown. If building it throws
    // IllegalStateException, a custom long Toast shows the message instead, replacing any earlier
    // one.
    private void showLongToast(String message)
    {
        try
        {
            if (toast_snackBar == null)
            {
                toast_snackBar = Snackbar.make(findViewById(R.id.main_linear_background), "", 3500);

                View customView = getLayoutInflater().inflate(R.layout.custom_snackbar_text_view,
                        (ViewGroup) findViewById(R.id.message_id));

                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();

                final View _view = toast_snackBar.getView();
                _view.setVisibility(View.INVISIBLE);

                _view.setBackgroundColor(Color.TRANSPARENT);

                snackbarLayout.setPadding(0, 0, 0, 0);

                TextView textView = customView.findViewById(R.id.tv_sanckbar);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    textView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                }
                else
                {
                    textView.setText(Html.fromHtml(message));
                }

                snackbarLayout.addView(customView, 0);

                FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) _view.getLayoutParams();
                parms.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                _view.setLayoutParams(parms);

                toast_snackBar.addCallback(new Snackbar.Callback()
                {
                    @Override
                    public void onShown(Snackbar snackbar)
                    {
                        super.onShown(snackbar);
                        _view.setVisibility(View.VISIBLE);
                        Handler handle = new Handler();
                        handle.postDelayed(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                _view.setVisibility(View.INVISIBLE);
                                // Clearing the reference ends the pending period, so the next
                                // showLongToast call builds a new Snackbar.
                                toast_snackBar = null;
                            }

                        }, 3500);
                    }
                });

                toast_snackBar.show();
            }

        }
        catch (IllegalStateException e)
        {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast_layout,
                    (ViewGroup) findViewById(R.id.toast_layout_root));
            final TextView text = layout.findViewById(R.id.custom_toast_message);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                text.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            }
            else
            {
                text.setText(Html.fromHtml(message));
            }

            if (toast != null)
            {
                toast.cancel();
                toast = null;
            }

            toast = new Toast(getApplicationContext());

            // Toast gravity is set only below API level 30.
            if (android.os.Build.VERSION.SDK_INT < 30)
            {
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
            }

            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }


    // Saves the four field strings, their point and exponent flags, and
    // previous_include_more_calcs. commit() writes synchronously, so in onStart the state is
    // stored before doMakeNewActivity starts the new instance that reads it.
    private void writeInstanceState(Context context)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
        prefs.putString("a", a);
        prefs.putBoolean("a_decimal_point", a_decimal_point);
        prefs.putString("b", b);
        prefs.putBoolean("b_decimal_point", b_decimal_point);
        prefs.putString("c", c);
        prefs.putBoolean("c_decimal_point", c_decimal_point);
        prefs.putString("d", d);
        prefs.putBoolean("d_decimal_point", d_decimal_point);
        prefs.putBoolean("a_exp", a_exp);
        prefs.putBoolean("b_exp", b_exp);
        prefs.putBoolean("c_exp", c_exp);
        prefs.putBoolean("d_exp", d_exp);
        prefs.putString("previous_include_more_calcs", previous_include_more_calcs);
        prefs.commit();
    }


    // Touch feedback shared by the keypad buttons and the fields. It returns false, so the view's
    // click listener still runs after the touch.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener()
    {

        public boolean onTouch(View v, MotionEvent event)
        {
            // When you touch the screen
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                if (!was_clicked)
                {
                    was_clicked = true;

                    // Unless vibrate_after is set, vibration starts on touch-down and is cancelled
                    // on release. With vibrate_after, btn1Listener vibrates after handling the key
                    // instead.
                    if (vibration_mode && !vibrate_after)
                    {
                        vb.doSetVibration(vibration);
                    }

                    if (click)
                    {
                        if (mAudioManager == null)
                        {
                            // Fetched lazily from context, which onCreate sets.
                            mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
                        }

                        // The music stream is raised to its maximum once, and only when no music
                        // is playing. The user's level is kept in userVolume and restored in
                        // onPause or onDestroy.
                        if (!mAudioManager.isMusicActive() && !userVolumeChanged)
                        {
                            userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager
                                    .STREAM_MUSIC), 0);
                            userVolumeChanged = true;
                        }

                        // The previous player is stopped if needed, reset and released before a
                        // new one is created, so at most one key-sound player is held at a time.
                        if (mp != null)
                        {
                            if (mp.isPlaying())
                            {
                                mp.stop();
                            }

                            mp.reset();
                            mp.release();
                            mp = null;
                        }

                        mp = MediaPlayer.create(context, R.raw.proportional);
                        // Log volume curve: 1 - ln(100 - soundVolume) / ln(100). soundVolume 50
                        // gives 1 - 3.912 / 4.605 ≈ 0.15, 0 gives 0, and 99 gives 1, so low
                        // settings stay quiet.
                        float log = (float) (1 - (Math.log(MAX_VOLUME - soundVolume)) / Math.log(MAX_VOLUME));
                        mp.setVolume(log, log);
                        mp.start();
                    }
                }
            }

            // And if you release it
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // Clearing the flag lets the next press give feedback again.
                was_clicked = false;

                if (vibration_mode && !vibrate_after)
                {
                    vb.doCancelVibration();
                }
            }

            return false;
        }
    };

    // Keypad dispatcher: each button id maps to one input method, and the digits pass their
    // character to doNumber. With vibrate_after set, vibration follows the action for every view
    // this listener is on.
    private final View.OnClickListener btn1Listener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (v.getId() == R.id.proportion_point)
            {
                doDecimalpoint();
            }
            else if (v.getId() == R.id.proportion_clear_all_clear)
            {
                doAllClear();
            }
            else if (v.getId() == R.id.proportion_clear)
            {
                doClear();
            }
            else if (v.getId() == R.id.proportion_equal_calculate)
            {
                doCalculate();
            }
            else if (v.getId() == R.id.proportion0)
            {
                doNumber("0");
            }
            else if (v.getId() == R.id.proportion1)
            {
                doNumber("1");
            }
            else if (v.getId() == R.id.proportion2)
            {
                doNumber("2");
            }
            else if (v.getId() == R.id.proportion3)
            {
                doNumber("3");
            }
            else if (v.getId() == R.id.proportion4)
            {
                doNumber("4");
            }
            else if (v.getId() == R.id.proportion5)
            {
                doNumber("5");
            }
            else if (v.getId() == R.id.proportion6)
            {
                doNumber("6");
            }
            else if (v.getId() == R.id.proportion7)
            {
                doNumber("7");
            }
            else if (v.getId() == R.id.proportion8)
            {
                doNumber("8");
            }
            else if (v.getId() == R.id.proportion9)
            {
                doNumber("9");
            }
            else if (v.getId() == R.id.proportion_exp)
            {
                doExp();
            }
            else if (v.getId() == R.id.proportion_plusminus)
            {
                doPlusMinus();
            }

            if (vibration_mode && vibrate_after)
            {
                vb.doSetVibration(vibration);
            }
        }
    };

    // Tapping a field's view gives it focus through doTextBoxes, using its position 1 to 4.
    private final View.OnClickListener btn2Listener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (v.getId() == R.id.a)
            {
                doTextBoxes(1);
            }
            else if (v.getId() == R.id.b)
            {
                doTextBoxes(2);
            }
            else if (v.getId() == R.id.c)
            {
                doTextBoxes(3);
            }
            else if (v.getId() == R.id.d)
            {
                doTextBoxes(4);
            }
        }
    };

    // Passes a result up the chain. When a screen started from here returns back_key "notback"
    // with source "direct", the same extras are returned and this screen finishes too. Other
    // results are ignored. Any exception, including a null data intent, makes this screen finish
    // with its own result bundle instead.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            try
            {
                Bundle extras = data.getExtras();

                if (extras != null)
                {
                    String backkey = extras.getString("back_key");

                    if (backkey != null && backkey.equals("notback"))
                    {
                        String source = extras.getString("source");

                        if (source != null)
                        {
                            if (source.equals("direct"))
                            {
                                Intent intent = new Intent();
                                intent.putExtras(extras);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }

            } catch (Exception ex)
            {
                if (sourcepoint.equals("sci"))
                {
                    bundle.putString("source", "direct");
                }
                else
                {
                    bundle.putString("source", "indirect");
                }

                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


    // Sets up only the parts that do not need the layout: an ad through AdManager when Check4Ads
    // allows it, with ad sound muted and any failure ignored, plus the font, the vibration helper
    // and the caller tag. The layout itself is built in onStart.
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            if (Check4Ads.doCheck4Ads(this))
            {
                MobileAds.setAppVolume(0);
                AdManager.getAd().show(this);
            }
        } catch (Exception ex)
        {

        }

        super.onCreate(savedInstanceState);
        roboto = ResourcesCompat.getFont(this, R.font.roboto);
        vb = new Vibration(this);
        context = this;
        Bundle i = getIntent().getExtras();

        if (i != null)
        {
            // getString with a default gives "" for a missing key, so sourcepoint is never null.
            sourcepoint = i.getString("from", "");
        }

        // Every result returned from this screen carries back_key "notback"; onActivityResult
        // looks for the same marker in results from screens it started.
        bundle.putString("back_key", "notback");
    }

    // The menu is filled only when a caller was given. Designs above 20 swap the icons of the
    // first two items, black on designs 22 and 38 to 43 and white otherwise, and the align-left
    // item is removed.
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        if (!sourcepoint.isEmpty())
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.main, menu);

            if (design > 20)
            {
                int image1 = R.drawable.proportion_hide_keyboard_white_48dp;
                int image2 = R.drawable.ic_clear_white_48dp;

                if (design == 22 || (design > 37 && design < 44))
                {
                    image1 = R.drawable.proportion_hide_keyboard_black_48dp;
                    image2 = R.drawable.ic_clear_black_48dp;
                }

                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, image1));
                menu.getItem(1).setIcon(ContextCompat.getDrawable(this, image2));
            }


            menu.removeItem(R.id.main_menu_align_left);
        }

        return true;
    }

    // Releases the key-sound player and puts back the saved music volume, as onPause does.
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (click)
        {
            if (mp != null)
            {
                mp.release();
                mp = null;
            }

            if (mAudioManager == null)
            {
                mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            }

            if (userVolumeChanged)
            {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    // Back is tracked only on its first down event and acted on in onKeyUp, so a held or cancelled
    // back press does nothing.
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // A tracked, uncancelled back release runs onBackKeyPressed and consumes the key.
    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled())
        {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // Options items are routed like drawer items, then passed to the superclass.
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        getMenuItems(id);
        return super.onOptionsItemSelected(item);
    }

    // Releases the key sound, restores the music volume and saves the field state. Storing
    // include_more_calcs as the previous value means the next onStart restarts only if that
    // setting changed while the screen was away.
    @Override
    protected void onPause()
    {
        super.onPause();

        if (click)
        {
            if (mp != null)
            {
                mp.release();
                mp = null;
            }

            if (mAudioManager == null)
            {
                mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            }

            if (userVolumeChanged)
            {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }

        previous_include_more_calcs = include_more_calcs;
        writeInstanceState(this);
    }


    // Reloads saved state and settings and redraws the four fields on white backgrounds: letters
    // for empty fields and formatNumber output otherwise. The field views are looked up again from
    // the current content view.
    @Override
    protected void onResume()
    {
        super.onResume();

        if (!readInstanceState(this))
        {
            setInitialState();
        }

        getPrefs();

        tv1 = findViewById(R.id.a);
        tv2 = findViewById(R.id.b);
        tv3 = findViewById(R.id.c);
        tv4 = findViewById(R.id.d);
        tv1.setBackgroundColor(Color.WHITE);
        tv2.setBackgroundColor(Color.WHITE);
        tv3.setBackgroundColor(Color.WHITE);
        tv4.setBackgroundColor(Color.WHITE);

        if (a.isEmpty())
        {
            tv1.setText("A");
        }
        else
        {
            doSettv1outputtexts(formatNumber(a));
        }

        if (b.isEmpty())
        {
            tv2.setText("B");
        }
        else
        {
            doSettv2outputtexts(formatNumber(b));
        }

        if (c.isEmpty())
        {
            tv3.setText("C");
        }
        else
        {
            doSettv3outputtexts(formatNumber(c));
        }

        if (d.isEmpty())
        {
            tv4.setText("D");
        }
        else
        {
            doSettv4outputtexts(formatNumber(d));
        }
    }

    // Builds the whole screen each time the activity becomes visible. It loads state and settings,
    // restarts itself if the drawer setting changed, and applies orientation and window flags. It
    // then sets the content view, adds the toolbar and drawer or removes the drawer's views, and
    // sizes texts and fields. Finally it collects the keypad buttons and defers doLayout until the
    // root layout has bounds.
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onStart()
    {
        super.onStart();

        if (!readInstanceState(this))
        {
            setInitialState();
        }

        getPrefs();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // After the new value is written, doMakeNewActivity finishes this instance and starts a
        // fresh one; the rest of onStart still runs on the finishing instance.
        if (!include_more_calcs.equals(previous_include_more_calcs))
        {
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }

        // Portrait only, in either direction by the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        if (full_screen)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (screen_on)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        // setContentView runs on every onStart and replaces the views, so the fields, buttons and
        // listeners below are looked up and attached again each time.
        setContentView(R.layout.proportion_main_layout);

        // Without a caller there is no toolbar or drawer. The drawer's scroll content is removed
        // from the layout, and any failure while removing it is ignored.
        if (!sourcepoint.isEmpty())
        {
            AddToolbar.doToolbar(this, design, layout_values);
            setUpNavigation();
            setDrawerNav();
        }
        else
        {
            try
            {
                LinearLayout main_content_layout = findViewById(R.id.main_content_layout);
                LinearLayout scrollviewlayout = findViewById(R.id.scroll_view_layout);
                LinearLayout mTBNestedScrollView = findViewById(R.id.nested_scrollview_without_navigation);
                DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);

                mTBNestedScrollView.removeAllViews();
                mDrawerLayout.removeView(mTBNestedScrollView);
                main_content_layout.removeView(scrollviewlayout);
            }
            catch (Exception e)
            {

            }
        }

        screensize = Screensize.getSize(this);
        header = findViewById(R.id.proportion_header);
        header.setTypeface(roboto);
        subheader = findViewById(R.id.proportion_subheader);
        subheader.setTypeface(roboto);
        tv1 = findViewById(R.id.a);
        tv1.setTypeface(roboto);
        tv2 = findViewById(R.id.b);
        tv2.setTypeface(roboto);
        tv3 = findViewById(R.id.c);
        tv3.setTypeface(roboto);
        tv4 = findViewById(R.id.d);
        tv4.setTypeface(roboto);
        spacer1 = findViewById(R.id.spacer1);
        spacer2 = findViewById(R.id.spacer2);
        spacer3 = findViewById(R.id.spacer3);
        // French titles are set in code when the device language is French and
        // CheckLanguage.isEnglish returns false.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr") && !CheckLanguage.isEnglish(this))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                header.setText(Html.fromHtml("Règle de Trois<br />(Calculs de Proportion)", Html.FROM_HTML_MODE_LEGACY));
                subheader.setText(Html.fromHtml(getString(R.string.proportiontiret3), Html.FROM_HTML_MODE_LEGACY));
            }
            else
            {
                header.setText(Html.fromHtml("Règle de Trois<br />(Calculs de Proportion)"));
                subheader.setText(Html.fromHtml(getString(R.string.proportiontiret3)));
            }
        }

        // Fields get the click listener for focus and the same touch feedback as the buttons.
        tv1.setOnClickListener(btn2Listener);
        tv1.setOnTouchListener(myOnTouchLister);
        tv2.setOnClickListener(btn2Listener);
        tv2.setOnTouchListener(myOnTouchLister);
        tv3.setOnClickListener(btn2Listener);
        tv3.setOnTouchListener(myOnTouchLister);
        tv4.setOnClickListener(btn2Listener);
        tv4.setOnTouchListener(myOnTouchLister);

        // Field heights are the text size in dp times density times 4. Example: screensize 2 with
        // density 3.0 gives 20 × 3.0 × 4 = 240 pixels. Screen sizes outside 1 to 6 keep the
        // layout's sizes.
        float scale = getResources().getDisplayMetrics().density;
        int textsize = 0;

        switch (screensize)
        {
            case 1:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                subheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                textsize = 12;
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                spacer2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv1.setMinHeight((int) Math.floor((12 * scale) * 4f));
                tv1.setMaxHeight((int) Math.floor((12 * scale) * 4f));
                tv2.setMinHeight((int) Math.floor((12 * scale) * 4f));
                tv2.setMaxHeight((int) Math.floor((12 * scale) * 4f));
                tv3.setMinHeight((int) Math.floor((12 * scale) * 4f));
                tv3.setMaxHeight((int) Math.floor((12 * scale) * 4f));
                tv4.setMinHeight((int) Math.floor((12 * scale) * 4f));
                tv4.setMaxHeight((int) Math.floor((12 * scale) * 4f));
                spacer1.setMinHeight((int) Math.floor((12 * scale) * 2f));
                spacer1.setMaxHeight((int) Math.floor((12 * scale) * 2f));
                spacer2.setMinHeight((int) Math.floor((12 * scale) * 1f));
                spacer1.setMaxHeight((int) Math.floor((12 * scale) * 1f));
                spacer3.setMinHeight((int) Math.floor((12 * scale) * 2f));
                spacer1.setMaxHeight((int) Math.floor((12 * scale) * 2f));
                break;
            case 2:
            case 3:
            case 4:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                subheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                textsize = 20;
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                spacer2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv1.setMinHeight((int) Math.floor((20 * scale) * 4f));
                tv1.setMaxHeight((int) Math.floor((20 * scale) * 4f));
                tv2.setMinHeight((int) Math.floor((20 * scale) * 4f));
                tv2.setMaxHeight((int) Math.floor((20 * scale) * 4f));
                tv3.setMinHeight((int) Math.floor((20 * scale) * 4f));
                tv3.setMaxHeight((int) Math.floor((20 * scale) * 4f));
                tv4.setMinHeight((int) Math.floor((20 * scale) * 4f));
                tv4.setMaxHeight((int) Math.floor((20 * scale) * 4f));
                spacer1.setMinHeight((int) Math.floor((20 * scale) * 2f));
                spacer1.setMaxHeight((int) Math.floor((20 * scale) * 2f));
                spacer2.setMinHeight((int) Math.floor((20 * scale) * 1f));
                spacer1.setMaxHeight((int) Math.floor((20 * scale) * 1f));
                spacer3.setMinHeight((int) Math.floor((20 * scale) * 2f));
                spacer1.setMaxHeight((int) Math.floor((20 * scale) * 2f));
                break;
            case 5:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                subheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                textsize = 25;
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                spacer2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv1.setMinHeight((int) Math.floor((25 * scale) * 4f));
                tv1.setMaxHeight((int) Math.floor((25 * scale) * 4f));
                tv2.setMinHeight((int) Math.floor((25 * scale) * 4f));
                tv2.setMaxHeight((int) Math.floor((25 * scale) * 4f));
                tv3.setMinHeight((int) Math.floor((25 * scale) * 4f));
                tv3.setMaxHeight((int) Math.floor((25 * scale) * 4f));
                tv4.setMinHeight((int) Math.floor((25 * scale) * 4f));
                tv4.setMaxHeight((int) Math.floor((25 * scale) * 4f));
                spacer1.setMinHeight((int) Math.floor((25 * scale) * 2f));
                spacer1.setMaxHeight((int) Math.floor((25 * scale) * 2f));
                spacer2.setMinHeight((int) Math.floor((25 * scale) * 1f));
                spacer1.setMaxHeight((int) Math.floor((25 * scale) * 1f));
                spacer3.setMinHeight((int) Math.floor((25 * scale) * 2f));
                spacer1.setMaxHeight((int) Math.floor((25 * scale) * 2f));
                break;
            case 6:
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                subheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                textsize = 30;
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                spacer2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                tv1.setMinHeight((int) Math.floor((30 * scale) * 4f));
                tv1.setMaxHeight((int) Math.floor((30 * scale) * 4f));
                tv2.setMinHeight((int) Math.floor((30 * scale) * 4f));
                tv2.setMaxHeight((int) Math.floor((30 * scale) * 4f));
                tv3.setMinHeight((int) Math.floor((30 * scale) * 4f));
                tv3.setMaxHeight((int) Math.floor((30 * scale) * 4f));
                tv4.setMinHeight((int) Math.floor((30 * scale) * 4f));
                tv4.setMaxHeight((int) Math.floor((30 * scale) * 4f));
                spacer1.setMinHeight((int) Math.floor((30 * scale) * 2f));
                spacer1.setMaxHeight((int) Math.floor((30 * scale) * 2f));
                spacer2.setMinHeight((int) Math.floor((30 * scale) * 1f));
                spacer1.setMaxHeight((int) Math.floor((30 * scale) * 1f));
                spacer3.setMinHeight((int) Math.floor((30 * scale) * 2f));
                spacer1.setMaxHeight((int) Math.floor((30 * scale) * 2f));
                break;
        }

        // The order matters: doLayout relabels button[0] as the point key.
        button = new Button[16];
        button[0] = findViewById(R.id.proportion_point);
        button[1] = findViewById(R.id.proportion_clear_all_clear);
        button[2] = findViewById(R.id.proportion_clear);
        button[3] = findViewById(R.id.proportion_equal_calculate);
        button[4] = findViewById(R.id.proportion0);
        button[5] = findViewById(R.id.proportion1);
        button[6] = findViewById(R.id.proportion2);
        button[7] = findViewById(R.id.proportion3);
        button[8] = findViewById(R.id.proportion4);
        button[9] = findViewById(R.id.proportion5);
        button[10] = findViewById(R.id.proportion6);
        button[11] = findViewById(R.id.proportion7);
        button[12] = findViewById(R.id.proportion8);
        button[13] = findViewById(R.id.proportion9);
        button[14] = findViewById(R.id.proportion_exp);
        button[15] = findViewById(R.id.proportion_plusminus);

        LinearLayout test = findViewById(R.id.main_linear_background);

        // onStart can run many times per instance, so the earlier layout listener is removed
        // before a new one is added; without this, each run would add another.
        if (mOnLayoutChangeListener != null)
        {
            try
            {
                test.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            } catch (Exception e)
            {

            }
            mOnLayoutChangeListener = null;
        }

        test.addOnLayoutChangeListener(mOnLayoutChangeListener =
                new View.OnLayoutChangeListener()
                {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom)
                    {
                        // On any change of the root layout's bounds, a one-shot global layout
                        // listener runs doLayout once the layout pass finishes and then removes
                        // itself, so styling does not repeat on every later pass.
                        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)
                        {
                            test.getViewTreeObserver().addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener()
                                    {
                                        @Override
                                        public void onGlobalLayout()
                                        {
                                            doLayout();
                                            test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        }
                                    });
                        }
                    }
                });
    }

    // A pending Snackbar or Toast is dismissed when the screen is left. Clearing toast_snackBar
    // also lets the next message show.
    @Override
    protected void onStop()
    {
        super.onStop();

        if (toast_snackBar != null)
        {
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }

        if (toast != null)
        {
            toast.cancel();
            toast = null;
        }
    }
}
