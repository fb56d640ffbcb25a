/*
 * Tests the proportion screen a : b = c : d, opened through StartMode category 19 with the "from"
 * extra set to sci. A box key (a, b, c or d) chooses where the following number keys type, and
 * equals fills the one empty box. The tests cover solving, a box holding only a sign and a point,
 * refusals, and the colour of the colons between boxes in two designs.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProportionTest {

    // SciCalculate opens category 19 through StartMode
    private Proportion open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(19, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("sci", intent.getStringExtra("from"));
        Proportion p = Robolectric.buildActivity(Proportion.class, intent).setup().get();
        // Idling runs the activity's posted work before any key is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        return p;
    }

    private static void press(Proportion p, int... keys) {
        // The keys are clicked in order, then the main looper is idled so any posted updates reach
        // the views before they are read.
        for (int key : keys) p.findViewById(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shown(Proportion p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    @Test
    public void theEmptyBoxIsSolved() {
        Proportion p = open();
        press(p, R.id.a, R.id.proportion2, R.id.b, R.id.proportion4, R.id.c, R.id.proportion3,
                R.id.proportion_equal_calculate);
        // 2 : 4 = 3 : d gives d = 4 × 3 / 2 = 6.
        assertEquals("6", shown(p, R.id.d));
        // All clear empties every box first, so this time only b, c and d are filled.
        press(p, R.id.proportion_clear_all_clear, R.id.b, R.id.proportion5, R.id.c, R.id.proportion3,
                R.id.d, R.id.proportion2, R.id.proportion_equal_calculate);
        // a : 5 = 3 : 2 gives a = 5 × 3 / 2 = 7.5.
        assertEquals("7.5", shown(p, R.id.a));
    }

    @Test
    public void aBoxHoldingOnlyMinusAndPointCountsAsEmpty() {
        Proportion p = open();
        press(p, R.id.a, R.id.proportion_plusminus, R.id.proportion_point, R.id.b, R.id.proportion4,
                R.id.c, R.id.proportion2, R.id.d, R.id.proportion1, R.id.proportion_equal_calculate);
        // "-." is no number, so a is the empty box: a = 4 × 2 / 1 = 8.
        assertEquals("8", shown(p, R.id.a));
    }

    @Test
    public void twoEmptyBoxesOrAZeroAreRefused() {
        Proportion p = open();
        press(p, R.id.a, R.id.proportion2, R.id.b, R.id.proportion4, R.id.proportion_equal_calculate);
        // With both c and d empty nothing is solved, and d still shows its letter.
        assertEquals("D", shown(p, R.id.d));
        press(p, R.id.c, R.id.proportion0, R.id.proportion_equal_calculate);
        // Filling c with 0 leaves a single empty box, yet the zero is refused and d still shows D.
        assertEquals("D", shown(p, R.id.d));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen drawn as it shows
    public void theColonsBetweenTheBoxesReadInTheDefaultDesignAndSand() {
        // null leaves prefs_list1 unset, so the first pass draws the default design and the second
        // draws design 4.
        for (String design : new String[] {null, "4"}) {
            if (design != null)
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                        .putString("prefs_list1", design).commit();
            Proportion p = open();
            View root = p.getWindow().getDecorView();
            // The whole window is drawn into a bitmap so the colour behind each colon can be
            // sampled.
            Bitmap shown = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shown));
            for (int id : new int[] {R.id.spacer1, R.id.spacer3}) {
                TextView colon = p.findViewById(id);
                int[] at = new int[2];
                colon.getLocationInWindow(at);
                // they were the theme's #8a000000 on the design's dark background
                assertEquals(design, Utils.blackOrWhiteContrastingColor(shown.getPixel(at[0], at[1] + 1)),
                        colon.getCurrentTextColor());
            }
        }
    }
}
