/*
 * Drives the aspect ratio screen with Robolectric by pressing its on-screen keys and reading its
 * output views. open() starts the main screen from the package's launch intent and asks StartMode
 * for the screen. It checks that the intent is marked as coming from "sci", then builds the
 * activity from that intent. press() clicks keys in order and then idles the looper. One test
 * renders the window to a bitmap and compares pixel brightness; the others type a width, a height
 * or a ratio and check what is solved.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioTest {

    // SciCalculate opens category 32 through StartMode
    private AspectRatio open() {
        // Uses the launch intent the package declares, so SciCalculate starts as it would from a
        // home screen.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(32, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("sci", intent.getStringExtra("from"));
        AspectRatio a = Robolectric.buildActivity(AspectRatio.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * The looper is idled once after all the clicks, so posted updates have run before any output
     * is read.
     */
    private static void press(AspectRatio a, int... keys) {
        for (int key : keys) a.findViewById(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shown(AspectRatio a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * NATIVE graphics makes draw() produce real pixels. The fixed screen size gives the decor view
     * a nonzero size to capture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public void listIconShowsOnTheDarkToolbar() {
        AspectRatio a = open();
        View root = a.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        View list = a.findViewById(R.id.list);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // the toolbar at the item's corner, against the icon in its middle
        int toolbar = brightness(shot.getPixel(at[0] + 1, at[1] + 1)), most = 0;
        for (int x = at[0] + list.getWidth() / 4; x < at[0] + list.getWidth() * 3 / 4; x++)
            for (int y = at[1] + list.getHeight() / 4; y < at[1] + list.getHeight() * 3 / 4; y++)
                most = Math.max(most, Math.abs(brightness(shot.getPixel(x, y)) - toolbar));
        // the default design's toolbar is #1f1f1f; the icon was #202020 on it
        assertTrue("brightness difference " + most, most > 125);
    }

    /**
     * Weighted luma on a 0–255 scale. #1f1f1f gives (299 + 587 + 114) × 31 / 1000 = 31 and #202020
     * gives 32, a gap of only 1.
     */
    private static int brightness(int colour) {
        return (299 * Color.red(colour) + 587 * Color.green(colour) + 114 * Color.blue(colour)) / 1000;
    }

    @Test
    public void widthAndHeightGiveTheRatio() {
        AspectRatio a = open();
        // Width 1920 and height 1080 give 1920 / 1080 = 1.7778. Dividing both by their greatest
        // common divisor, 120, gives 16:9.
        press(a, R.id.oneB, R.id.nineB, R.id.twoB, R.id.zeroB, R.id.nextB,
                R.id.oneB, R.id.zeroB, R.id.eightB, R.id.zeroB, R.id.nextB);
        assertEquals("1.7778\n16:9\nwider than tall", shown(a, R.id.output3));
    }

    @Test
    public void anEditedWidthIsKept() {
        AspectRatio a = open();
        // 1920 edited to 1280, then the height 720
        press(a, R.id.oneB, R.id.nineB, R.id.twoB, R.id.zeroB, R.id.nextB,
                R.id.output1, R.id.delB, R.id.delB, R.id.delB, R.id.delB,
                R.id.oneB, R.id.twoB, R.id.eightB, R.id.zeroB, R.id.nextB,
                R.id.sevenB, R.id.twoB, R.id.zeroB, R.id.nextB);
        // 1280 / 720 is 1.7778 and reduces by 80 to 16:9. Had 1920 stayed, the ratio would read
        // 2.6667, so the match shows the edited width replaced it.
        assertEquals("1.7778\n16:9\nwider than tall", shown(a, R.id.output3));
    }

    @Test
    public void widthAndRatioGiveTheHeight() {
        AspectRatio a = open();
        // The second next leaves the height empty and moves on to the ratio. 16:9 then gives 1920
        // × 9 / 16 = 1080.
        press(a, R.id.oneB, R.id.nineB, R.id.twoB, R.id.zeroB, R.id.nextB, R.id.nextB,
                R.id.oneB, R.id.sixB, R.id.colonB, R.id.nineB, R.id.nextB);
        assertEquals("1080", shown(a, R.id.output2));
    }

    @Test
    public void aRatioTakesNoDecimalPoint() {
        AspectRatio a = open();
        press(a, R.id.oneB, R.id.nineB, R.id.twoB, R.id.zeroB, R.id.nextB, R.id.nextB,
                R.id.oneB, R.id.dotB, R.id.fiveB, R.id.colonB);
        // The colon pressed after 1.5 adds nothing, so the ratio field still reads 1.5.
        assertEquals("1.5", shown(a, R.id.output3));
    }
}
