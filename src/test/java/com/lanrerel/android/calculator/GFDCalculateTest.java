/*
 * Robolectric tests for the grouped frequency distribution screen, driven only through its keypad
 * and read back from its text views. Each test builds the main screen, has it open the grouped
 * frequency screen, types a key string with type(), and checks the statistics text, the echoed
 * input or a shown message. The main looper is idled after launch and after typing so that posted
 * work has updated the views before they are read. Layout tests pin the screen size so key
 * positions can be compared against the window.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GFDCalculateTest {

    // the grouped frequency screen as the main screen opens it: category 25
    private static GFDCalculate open() {
        return open(true);
    }

    private static GFDCalculate open(boolean actionbar) {
        // The preference is committed before either screen is built, so both start with this
        // action-bar setting; true gives a toolbar, false gives the custom home button, as the
        // toolbar test checks.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_checkbox31", actionbar).commit();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(25, main);
        // Robolectric's getNextStartedActivity removes the intent it returns, so the launch of the
        // grouped frequency screen must be read here, before anything else starts an activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GFDCalculate.class.getName(), intent.getComponent().getClassName());
        GFDCalculate gfd = Robolectric.buildActivity(GFDCalculate.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gfd;
    }

    // keys: button00..button09 digits, button14 "|", button15 ":", button16 next list, button17 "="
    private static String type(GFDCalculate gfd, String keys) {
        for (char c : keys.toCharArray()) {
            // Digits resolve by name, so '7' looks up button07; 'n' is button16, which closes the
            // first list and starts the frequencies.
            int id = c == '|' ? R.id.button14 : c == ':' ? R.id.button15 : c == 'n' ? R.id.button16
                    : c == '=' ? R.id.button17 : gfd.getResources().getIdentifier("button0" + c, "id", gfd.getPackageName());
            gfd.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the results box text after all keys, so a caller can also compare it to the
        // unchanged prompt.
        return ((TextView) gfd.findViewById(R.id.out)).getText().toString();
    }

    @Test
    public void discreteValuesGiveTheStatistics() {
        GFDCalculate gfd = open();
        // Values 1,2,3 with frequencies 4,5,6: N = 15 and Σfx = 4+10+18 = 32, mean 32/15 = 2.1333;
        // Σfx² = 78 gives 78/15 − 2.1333² = 0.6489, and the sample form is 0.6489 × 15/14 =
        // 0.6952. The 8th of 15 values falls in cumulative 4..9, so the median is 2, and frequency
        // 6 makes 3 the mode.
        String out = type(gfd, "1|2|3n4|5|6=");
        assertEquals("1\n2\n3", ((TextView) gfd.findViewById(R.id.input1)).getText().toString());
        assertTrue(out, out.contains("Total frequency: 15 — Sum of fx: 32"));
        assertTrue(out, out.contains("Mode: 3 — Median: 2.0"));
        assertTrue(out, out.contains("Arithmetic mean: 2.1333"));
        assertTrue(out, out.contains("Population variance: 0.6489"));
        assertTrue(out, out.contains("Sample variance: 0.6952"));
    }

    @Test
    public void classesAreTakenAtTheirMidpoints() {
        // Midpoints are 15, 25 and 35; with frequencies 1, 2, 1, Σfx = 15+50+35 = 100 and N = 4,
        // giving mean 25.
        String out = type(open(), "10:20|20:30|30:40n1|2|1=");
        assertTrue(out, out.contains("Arithmetic mean: 25"));
        assertTrue(out, out.contains("Sum of fx: 100"));
    }

    @Test
    public void aMedianInTheFirstClassIsInterpolated() {
        // N/2 = 7.5 of the first class's 10: 0 + 7.5 / 10 × 10
        String out = type(open(), "0:10|10:20|20:30n10|2|3=");
        assertTrue(out, out.contains("Median: 7.5"));
    }

    @Test
    public void tooFewOrUnmatchedEntriesAreRefused() {
        GFDCalculate gfd = open();
        String prompt = gfd.getString(R.string.gfd_output_prompt);
        // Two values with two frequencies, then three values with two frequencies: both leave the
        // results box at its prompt.
        assertEquals(prompt, type(gfd, "1|2n3|4="));
        // A new screen is opened so the second check does not inherit the first one's entries.
        assertEquals(prompt, type(open(), "1|2|3n3|4="));
    }

    @Test
    public void aClassNotStartingWhereTheLastEndedShowsTheMessage() {
        GFDCalculate gfd = open();
        // The class 12 to … starts at 12 while the previous one ended at 10; the input keeps "12"
        // and renders ranges with " - ".
        type(gfd, "0:10|12:");
        assertTrue(shows(gfd.getWindow().getDecorView(), gfd.getString(R.string.gfd_range_gap)));
        assertEquals("0 - 10\n12", ((TextView) gfd.findViewById(R.id.input1)).getText().toString());
    }

    @Test
    public void theToolbarShowsWithTheActionBarAndTheHomeButtonWithout() {
        GFDCalculate gfd = open(true);
        assertTrue(gfd.findViewById(R.id.toolbar) instanceof Toolbar && gfd.findViewById(R.id.toolbar).isShown());
        // With the action bar on, the custom home button is absent from the layout, not just
        // hidden.
        assertEquals(null, gfd.findViewById(R.id.custom_home));
        gfd = open(false);
        assertTrue(gfd.findViewById(R.id.custom_home).isShown());
        gfd.findViewById(R.id.custom_home).performClick();
        // The home button starts the main screen as an ordinary activity.
        assertEquals(SciCalculate.class.getName(), shadowOf(gfd).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void fromTheDrawerEveryKeyIsInsideTheWindowAndTheResultsShowTheirLastLineWhole() {
        // grouped frequency distribution (C) among the drawer's extra entries
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefs_list17", "C").commit();
        // Same launch as open(), but the screen is reached from the drawer, so the intent is read
        // with getNextStartedActivityForResult.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        ((NavigationView) main.findViewById(R.id.navview)).getMenu().performIdentifierAction(R.id.gfd, 0);
        GFDCalculate gfd = Robolectric.buildActivity(GFDCalculate.class, shadowOf(main).getNextStartedActivityForResult().intent)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = gfd.getWindow().getDecorView();
        // The toolbar must span the full decor view width.
        assertEquals(root.getWidth(), gfd.findViewById(R.id.toolbar).getWidth());
        ViewGroup keys = (ViewGroup) gfd.findViewById(R.id.tableRow1).getParent();
        int[] at = new int[2];
        for (int r = 0; r < keys.getChildCount(); r++) {
            for (int k = 0; k < ((ViewGroup) keys.getChildAt(r)).getChildCount(); k++) {
                View key = ((ViewGroup) keys.getChildAt(r)).getChildAt(k);
                key.getLocationInWindow(at);
                // Each key's bottom, measured in window coordinates, must not pass the window's
                // height.
                assertTrue(((TextView) key).getText() + " below the window", at[1] + key.getHeight() <= root.getHeight());
            }
        }
        // Midpoints 10, 20, 30 with frequencies 2, 6, 2: (20+120+60)/10 = 20.
        String out = type(gfd, "5:15|15:25|25:35n2|6|2=");
        assertTrue(out, out.contains("Arithmetic mean: 20"));
        // scrolled to its end, the results box shows the bottom of the last line
        TextView results = gfd.findViewById(R.id.out);
        // Scroll position plus the visible text height (view height minus paddings) must reach the
        // bottom of the last layout line.
        assertTrue(results.getScrollY() + results.getHeight() - results.getTotalPaddingTop() - results.getTotalPaddingBottom()
                >= results.getLayout().getLineBottom(results.getLineCount() - 1));
    }

    /**
     * Depth-first search for a TextView with exactly this text; a match returns its isShown(), and
     * a hidden match lets the search go on through later siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
